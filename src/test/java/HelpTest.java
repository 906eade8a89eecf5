/*
 * Turns the three help pages with the left soft key, and checks that the last one returns to the
 * menu with the help egg still selected.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {

    @Test
    public void threePagesThenTheMenuWithHelpSelected() {
        Phone.toMainMenu(false);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SELECT);
        assertEquals(MainMenu.stateHelp, MainMenu.state);
        for (int page = 0; page < 3; page++) {
            final int current = page;
            // MainMenu.choice holds the page being shown.
            assertEquals(page, MainMenu.choice);
            Phone.key(Phone.SOFT_LEFT);
            Phone.waitFor("the next page", () -> MainMenu.choice != current || MainMenu.state != MainMenu.stateHelp);
        }
        assertEquals(0, MainMenu.state);
        // Selection 2 is the help egg, the one opened above with DOWN.
        assertEquals(2, MainMenu.selection);
    }
}
