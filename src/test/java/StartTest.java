/*
 * Starts a keypad phone in English and follows it from the logo, phase 0, to the sound prompt,
 * phase 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void logoGoesToTheSoundPromptAndSelectOpensTheIntro() {
        Phone.start(false, "en");
        assertEquals(0, GameCanvas.phase);
        Phone.waitFor("the sound prompt", () -> GameCanvas.phase == 2);
        assertEquals(false, GameCanvas.touch);
        // Pressing SELECT on the prompt opens the intro at page 0, with music left off.
        Phone.key(Phone.SELECT);
        Phone.waitFor("the intro", () -> GameCanvas.phase == 3);
        assertEquals(false, GameCanvas.music);
        assertEquals(0, IntroScene.page);
    }
}
