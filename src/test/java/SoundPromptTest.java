/*
 * Starts a touch phone in English, waits for the sound prompt, taps its yes area, and checks that
 * the intro opens with music on.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundPromptTest {

    @Test
    public void yesTappedOnTheTouchPhoneTurnsTheMusicOnAndOpensTheIntro() {
        Phone.start(true, "en");
        Phone.waitFor("the sound prompt", () -> GameCanvas.phase == 2);
        assertEquals(true, GameCanvas.touch);
        Phone.tap(120, 260);
        Phone.waitFor("the intro", () -> GameCanvas.phase == 3);
        assertEquals(true, GameCanvas.music);
    }
}
