/*
 * Follows the music from menu to map to level to game over and back to the menu. It then turns
 * sound off in the options and checks that the menu tune no longer plays.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {

    @Test
    public void theMenuTunePlaysOnMenuAndMapGameOverHasItsTuneAndSoundOffPlaysNone() {
        Phone.toMainMenu(false, true);
        Phone.waitFor("mainmenu.mid on the menu", () -> Phone.state("initPlayer") == Player.STARTED);
        Phone.toMap(0);
        Phone.waitFor("mainmenu.mid on the map", () -> Phone.state("initPlayer") == Player.STARTED);
        Phone.startLevel();
        // Starting the level releases the menu player, so its field is null.
        assertEquals("stopAllMusic dropped the menu tune", -1, Phone.state("initPlayer"));

        Phone.clearEnemies();
        Phone.loseAllLives();
        Phone.waitFor("gameover.mid", () -> Phone.state("musicPlayerGameOver") == Player.STARTED);
        Phone.key(Phone.SOFT_LEFT);
        // Both conditions are polled because the menu tune restarts only after the menu is shown
        // again.
        Phone.waitFor("mainmenu.mid again", () -> GameCanvas.phase == 4 && Phone.state("initPlayer") == Player.STARTED);
        // The game over player is released on leaving.
        assertEquals(-1, Phone.state("musicPlayerGameOver"));

        // Sound off in the options: the menu tune stops and none plays.
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.SELECT);
        Phone.key(Phone.SELECT);
        assertEquals(false, GameCanvas.music);
        Phone.pause(1000);
        assertNotEquals(Player.STARTED, Phone.state("initPlayer"));
    }
}
