/*
 * Seeds a saved game at level 2.3 with three continues, then checks that the menu offers to
 * continue it and that the map opens at that level. NEW GAME asks first; choosing delete resets
 * the continues and level and removes both save stores. The map that follows opens at level 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PlayScreenTest {

    @Test
    public void continueOpensTheSavedLevelAndDeleteClearsTheSaveForANewGame() throws Exception {
        // A saved game at level 2.3 with 3 continues left, written by an earlier start.
        String earlier = Phone.startAgain(Phone.newHome(), "en", "BDMemoryCard=level23", "BDMemoryCard2=continues3");
        // At the logo of that earlier start the stores were still empty, because they are only
        // written after the logo.
        assertTrue(earlier, earlier.contains("saved false"));
        Phone.toMainMenu(false, false, "--rms", "file");
        assertEquals(true, GameCanvas.continueSelect);
        // With five levels per world, world 2 level 3 is 5 * (2 - 1) + (3 - 1) = 7.
        assertEquals(7, GameCanvas.modo);
        assertEquals(3, GameCanvas.continuesLeft);

        // SELECT on the first egg opens the play screen, and SELECT again continues the saved
        // game.
        Phone.key(Phone.SELECT);
        Phone.key(Phone.SELECT);
        Phone.waitFor("the map", () -> GameCanvas.phase == 6);
        assertEquals(7, GameCanvas.modo);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitFor("the main menu", () -> GameCanvas.phase == 4 && GameCanvas.resourcesLoaded);

        // NEW GAME asks first; DELETE GAME clears both stores.
        Phone.key(Phone.SELECT);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SELECT);
        assertEquals(MainMenu.stateNewGame, MainMenu.state);
        // DOWN picks the answer that deletes the saved game, and the play screen is shown again.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SELECT);
        assertEquals(MainMenu.statePlay, MainMenu.state);
        assertEquals(false, GameCanvas.continueSelect);
        assertEquals(5, GameCanvas.continuesLeft);
        assertEquals(0, GameCanvas.modo);
        String[] stores = RecordStore.listRecordStores();
        // RecordStore.listRecordStores returns null when no store exists at all, so both null and
        // a list without the store pass.
        assertTrue(Arrays.toString(stores), stores == null || !Arrays.asList(stores).contains("BDMemoryCard"));
        assertTrue(Arrays.toString(stores), stores == null || !Arrays.asList(stores).contains("BDMemoryCard2"));

        // With the save gone, SELECT on the play screen starts from level 0.
        Phone.key(Phone.SELECT);
        Phone.waitFor("the map", () -> GameCanvas.phase == 6);
        assertEquals(0, GameCanvas.modo);
    }
}
