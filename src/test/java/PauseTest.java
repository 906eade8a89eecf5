/*
 * Checks that the left soft key pauses only when no direction is held. The pause menu's rows
 * resume play, toggle sound and switch the touch style. Leaving the level asks for confirmation,
 * then returns to the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest {

    @Test
    public void theLeftSoftKeyPausesAndTheMenuResumesTogglesSoundAndLeavesAfterAsking() {
        Phone.toLevel(0);
        Phone.clearEnemies();
        // Not while a direction is held.
        Phone.display().keyPressed(Phone.RIGHT);
        Phone.key(Phone.SOFT_LEFT);
        Phone.display().keyReleased(Phone.RIGHT);
        assertEquals(false, GameRenderer.pauseMenuOpen);

        Phone.key(Phone.SOFT_LEFT);
        assertEquals(true, GameRenderer.pauseMenuOpen);
        // The second row toggles sound from off to on.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SELECT);
        assertEquals(true, GameCanvas.music);
        Phone.key(Phone.UP);
        Phone.key(Phone.SELECT);
        assertEquals(false, GameRenderer.pauseMenuOpen);
        // A walk only succeeds if play has resumed.
        Phone.walkTo(17, 14);

        // The third row switches touch mode on and then off again.
        Phone.key(Phone.SOFT_LEFT);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SELECT);
        assertEquals(true, GameRenderer.touchMode);
        Phone.key(Phone.SELECT);
        assertEquals(false, GameRenderer.touchMode);
        // Switching the style keeps the level running.
        assertEquals(5, GameCanvas.phase);
        // The fifth row asks to leave, and DOWN picks yes.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SELECT);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SELECT);
        Phone.waitFor("the main menu", () -> GameCanvas.phase == 4 && GameCanvas.resourcesLoaded);
        assertEquals(0, MainMenu.state);
    }
}
