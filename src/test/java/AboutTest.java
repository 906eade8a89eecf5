/*
 * Checks the About screen: its back key returns to the menu, and left, right, left, right typed on
 * it opens the level select, whose chosen level is kept after going back to the menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AboutTest {

    @Test
    public void backReturnsAndLeftRightLeftRightOpensTheLevelSelect() {
        Phone.toMainMenu(false);
        // Right, then down, moves the selection from the first egg to the fourth, which opens the
        // credits.
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SELECT);
        assertEquals(MainMenu.stateCredits, MainMenu.state);
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(0, MainMenu.state);
        Phone.key(Phone.SELECT);
        assertEquals(MainMenu.stateCredits, MainMenu.state);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.RIGHT);
        Phone.waitFor("the level select", () -> GameCanvas.phase == GameCanvas.PHASE_LEVEL_SELECT);
        // Starting from level 0, two steps right and one back leave level 1.
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.LEFT);
        assertEquals(1, GameCanvas.modo);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitFor("the main menu", () -> GameCanvas.phase == 4);
        assertEquals(0, MainMenu.state);
        assertEquals(1, GameCanvas.modo);
    }
}
