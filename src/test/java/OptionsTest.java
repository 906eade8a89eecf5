/*
 * On the touch phone, taps on the options rows turn sound on and off, switch the touch style and
 * cycle the language. Leaving the options saves the chosen language.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void theTappedRowsToggleSoundCycleTheLanguageAndSwitchTheTouchStyle() throws Exception {
        Phone.toMainMenu(true);
        Phone.tap(180, 200);
        Phone.waitFor("the options", () -> MainMenu.state == MainMenu.stateOptions);
        // Sound starts off because toMainMenu answered NO on the prompt.
        Phone.tap(120, 100);
        assertEquals(true, GameCanvas.music);
        Phone.tap(120, 100);
        assertEquals(false, GameCanvas.music);
        Phone.tap(120, 330);
        assertEquals(1, LayoutConstants.controlMode);
        Phone.tap(120, 250);
        Phone.tap(120, 250);
        Phone.tap(120, 250);
        assertEquals(0, LayoutConstants.language);
        // A fourth tap on the language row moves it from 0 to 1, which is saved as espanol.
        Phone.tap(120, 250);
        assertEquals(1, LayoutConstants.language);
        Phone.tap(225, 390);
        assertEquals(0, MainMenu.state);
        // Back returns to the menu with the options egg, 1, still selected.
        assertEquals(1, MainMenu.selection);
        assertEquals("espanol", Phone.record("BDlang"));
    }
}
