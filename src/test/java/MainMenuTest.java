/*
 * Moves around the four menu eggs with the arrows. It opens and leaves the play screen, and
 * answers the exit prompt first with no and then with yes. It checks that yes ends the MIDlet and
 * drops the background image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {

    @Test
    public void theArrowsMoveBetweenTheEggsAndExitAsksThenEndsTheMidlet() {
        Phone.toMainMenu(false);
        // The eggs form a grid of two columns, 0 and 1 above 2 and 3, so RIGHT, DOWN, LEFT and UP
        // go round the grid and back to 0.
        Phone.key(Phone.RIGHT);
        assertEquals(1, MainMenu.selection);
        Phone.key(Phone.DOWN);
        assertEquals(3, MainMenu.selection);
        Phone.key(Phone.LEFT);
        assertEquals(2, MainMenu.selection);
        Phone.key(Phone.UP);
        assertEquals(0, MainMenu.selection);
        Phone.key(Phone.SELECT);
        assertEquals(MainMenu.statePlay, MainMenu.state);
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(0, MainMenu.state);

        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(MainMenu.stateExit, MainMenu.state);
        // SELECT on the prompt's first row is no, which returns to the menu.
        Phone.key(Phone.SELECT);
        assertEquals(0, MainMenu.state);
        Phone.key(Phone.SOFT_RIGHT);
        // DOWN moves to yes before SELECT.
        Phone.key(Phone.DOWN);
        assertNotNull(MIDletBridge.getMIDletContext(MidletPBSP.midlet));
        Phone.key(Phone.SELECT);
        // The emulator drops the MIDlet's context once the MIDlet has been destroyed.
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(MidletPBSP.midlet) == null);
        assertNull(GameCanvas.backgroundImage);
    }
}
