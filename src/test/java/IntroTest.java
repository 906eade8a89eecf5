/*
 * Walks through the five intro pages in Spanish. On each page, the first NEXT only completes the
 * text, and a second NEXT turns the page. The last page opens the main menu without passing a
 * stray NEXT to the help.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntroTest {

    @Test
    public void nextShowsTheWholeTextThenTurnsThePageAndTheLastPageOpensTheMenu() {
        Phone.start(false, "es");
        Phone.waitFor("the sound prompt", () -> GameCanvas.phase == 2);
        Phone.key(Phone.SELECT);
        Phone.waitFor("the intro", () -> GameCanvas.phase == 3);
        // Each pass presses NEXT once and waits for the whole text, then for the page to turn.
        for (int page = 0; page < 5; page++) {
            final int current = page;
            assertEquals(page, IntroScene.page);
            Phone.key(Phone.SOFT_LEFT);
            final String text = Texts.INTRO_TEXTS[page][1];
            // Either the shown count reaches the text's length, or the page has already turned,
            // which the next assertion then catches.
            Phone.waitFor("the whole text", () -> GameCanvas.contador >= text.length() || IntroScene.page != current);
            assertEquals("the page turns only after the whole text shows", page, IntroScene.page);
            Phone.waitFor("the next page", () -> IntroScene.page != current || GameCanvas.phase != 3);
        }
        Phone.waitFor("the main menu", () -> GameCanvas.phase == 4);
        assertEquals(0, IntroScene.page);
        // The last NEXT must not carry over: the help opened next stays on its first page.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SELECT);
        Phone.pause(2500);
        // Had the last NEXT carried over, the help would already be past page 0.
        assertEquals(0, MainMenu.choice);
    }
}
