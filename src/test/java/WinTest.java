import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class WinTest {

    @Test
    public void touchingEveryBrotherWinsAndNextSavesTheNextLevelForTheNextStart() throws Exception {
        File home = Phone.newHome();
        // The file record store keeps the save under the new home, so the restart can read it.
        Phone.toMainMenu(false, false, "--rms", "file");
        Phone.playLevel(0);
        // This test is about the rescue, not the dodging.
        Phone.clearEnemies();

        // The brothers stand at tiles (35, 13) and (35, 30), reached from column 36; row 17 is
        // clear of blocks.
        Phone.walkTo(18, 17);
        Phone.walkTo(36, 14);
        Phone.walkTo(36, 30);
        Phone.waitFor("LEVEL COMPLETED", () -> GameRenderer.levelWon);
        // The next level is saved as soon as the win shows, before NEXT.
        assertEquals("level12", Phone.record("BDMemoryCard"));

        // SOFT_LEFT is NEXT on the win screen.
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitFor("the map", () -> GameCanvas.phase == 6);
        assertEquals(1, GameCanvas.modo);
        String next = Phone.startAgain(home, "en");
        // The restarted game reports the saved level, 1 after level 0.
        assertTrue(next, next.contains("saved true level 1 "));
    }
}
