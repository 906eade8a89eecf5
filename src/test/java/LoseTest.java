/*
 * Starts from a saved game and loses a level twice. The first game over spends a continue and
 * keeps the level. The second, with none left, resets to five continues at level 0 and saves level
 * 1.1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoseTest {

    @Test
    public void gameOverSpendsAContinueAndWithNoneLeftTheGameGoesBackToLevelOneWithFive() throws Exception {
        // A saved game at level 2.3 with 2 continues left.
        Phone.startAgain(Phone.newHome(), "en", "BDMemoryCard=level23", "BDMemoryCard2=continues2");
        Phone.toMainMenu(false, false, "--rms", "file");
        // Saved level 2.3 is level 7, as the check after the first game over confirms.
        Phone.playLevel(7);
        Phone.clearEnemies();

        Phone.loseAllLives();
        assertEquals(1, GameCanvas.continuesLeft);
        assertEquals("continues1", Phone.record("BDMemoryCard2"));
        assertEquals(7, GameCanvas.modo);
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitFor("the main menu", () -> GameCanvas.phase == 4 && GameCanvas.resourcesLoaded);

        Phone.playLevel(7);
        Phone.clearEnemies();
        Phone.loseAllLives();
        // With no continues left, the count goes back to 5, and both stores are rewritten for
        // level 0.
        assertEquals(5, GameCanvas.continuesLeft);
        assertEquals("continues5", Phone.record("BDMemoryCard2"));
        assertEquals(0, GameCanvas.modo);
        assertEquals("level11", Phone.record("BDMemoryCard"));
    }
}
