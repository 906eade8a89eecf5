/*
 * Chooses a language on the first start and checks that the choice is saved to a record store. A
 * second start in another JVM on the same home reads the saved choice and goes straight to the
 * sound prompt.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class LanguageTest {

    @Test
    public void theChosenLanguageIsStoredAndTheNextStartSkipsTheScreen() throws Exception {
        // File-backed record stores under a fresh home let the next JVM read what this one saves.
        File home = Phone.newHome();
        Phone.start(false, "fr", "--rms", "file");
        Phone.waitFor("the language screen", () -> GameCanvas.phase == 1);
        // The three choices wrap around: UP from 0 gives 2, then DOWN twice gives 0 and then 1.
        Phone.key(Phone.UP);
        assertEquals(2, GameCanvas.selecmenu);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        assertEquals(1, GameCanvas.selecmenu);
        Phone.key(Phone.SELECT);
        Phone.waitFor("the sound prompt", () -> GameCanvas.phase == 2);
        assertEquals(1, LayoutConstants.language);
        assertEquals("espanol", Phone.record("BDlang"));

        String next = Phone.startAgain(home, "fr");
        // The printed line shows phase 2, the sound prompt, so the language screen was skipped.
        assertTrue(next, next.contains("phase 2 language 1"));
    }
}
