/*
 * Wins the last level and checks the win tune. It then checks that the ending shows two pages with
 * its own tune before the main menu, with the page counter reset to 0.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class EndingTest {

    @Test
    public void winningTheLastLevelOpensTheEndingsTwoPagesThenTheMenu() {
        // Sound is turned on so that the win and ending tunes can be seen playing.
        Phone.toMainMenu(false, true);
        Phone.playLevel(14);
        // With the enemies off the map, no lost life cuts the walk short.
        Phone.clearEnemies();
        // Eight brothers: five down column 16, three down column 35; rows 28 and 12 are clear.
        Phone.walkTo(27, 28);
        Phone.walkTo(16, 31);
        Phone.walkTo(16, 12);
        Phone.walkTo(35, 12);
        Phone.walkTo(35, 31);
        Phone.waitFor("LEVEL COMPLETED", () -> GameRenderer.levelWon);
        Phone.waitFor("win.mid", () -> Phone.state("musicPlayerEvento") == Player.STARTED);

        // The left soft key on the win screen opens the ending.
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitFor("the ending", () -> GameCanvas.phase == 7);
        assertEquals(0, IntroScene.page);
        Phone.waitFor("ending.mid", () -> Phone.state("musicPlayerEnding") == Player.STARTED);
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(1, IntroScene.page);
        // The left soft key on the second page leaves the ending.
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitFor("the main menu", () -> GameCanvas.phase == 4);
        assertEquals(0, IntroScene.page);
    }
}
