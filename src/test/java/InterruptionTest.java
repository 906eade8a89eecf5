/*
 * Checks that when another screen takes the display, the menu tune is stopped and a running
 * level's pause menu opens. After the canvas comes back, the tune starts again and the pause menu
 * stays open until it is closed.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

public class InterruptionTest {

    /** Another screen takes the display, as an incoming call does, then the game comes back. */
    private static void interrupt() {
        // Making a Form current hides the game's canvas, as an incoming call does.
        Phone.display().setCurrent(new Form("call"));
        Phone.pause(500);
    }

    private static void resume() {
        Phone.display().setCurrent(MidletPBSP.ms_vMain);
        Phone.pause(500);
    }

    @Test
    public void hidingTheCanvasStopsTheMusicAndPausesARunningLevel() {
        Phone.toMainMenu(false, true);
        Phone.waitFor("mainmenu.mid", () -> Phone.state("initPlayer") == Player.STARTED);
        interrupt();
        // -1 means the player field was left null, not just paused.
        assertEquals(-1, Phone.state("initPlayer"));
        resume();
        Phone.waitFor("mainmenu.mid again", () -> Phone.state("initPlayer") == Player.STARTED);

        Phone.playLevel(0);
        assertEquals(false, GameRenderer.pauseMenuOpen);
        interrupt();
        assertEquals(true, GameRenderer.pauseMenuOpen);
        resume();
        // Coming back does not close the pause menu by itself; SELECT on its first row resumes
        // play.
        assertEquals(true, GameRenderer.pauseMenuOpen);
        Phone.key(Phone.SELECT);
        assertEquals(false, GameRenderer.pauseMenuOpen);
    }
}
