import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchTest {

    /**
     * Waits 300 ms after the release so the camera has settled before the caller reads it.
     */
    private static void hold(int x, int y, long ms) {
        Phone.display().pointerPressed(x, y);
        Phone.pause(ms);
        Phone.display().pointerReleased(x, y);
        Phone.pause(300);
    }

    /**
     * The field is read by name and holds a byte, so the cast must stay Byte.
     */
    private static byte eggsLanded() {
        return (Byte) Phone.read(GameRenderer.class, "eggsLanded");
    }

    @Test
    public void fullTouchAndVirtualPadSteerTapsLayEggsAndThePauseCornerAndRowsWork() {
        Phone.toMainMenu(true);
        Phone.tap(60, 200);
        assertEquals(MainMenu.statePlay, MainMenu.state);
        Phone.tap(120, 200);
        Phone.waitFor("the map", () -> GameCanvas.phase == 6 && GameCanvas.resourcesLoaded);
        Phone.tap(20, 390);
        Phone.waitFor("the level", () -> GameCanvas.phase == 5 && GameRenderer.canControl);
        // With no enemies, nothing but the finger moves the camera.
        Phone.clearEnemies();

        // FULL TOUCH: the finger held right of the centre steers right, and the arrow shows.
        int x = GameRenderer.cameraX;
        Phone.display().pointerPressed(200, 200);
        Phone.waitFor("the right arrow", () -> Phone.pixel(170, 195) == 0xffffff);
        // The finger stays down long enough for the camera to move before release.
        Phone.pause(300);
        Phone.display().pointerReleased(200, 200);
        Phone.pause(300);
        assertTrue(GameRenderer.cameraX > x);
        // Down and left of it steers down-left.
        x = GameRenderer.cameraX;
        int y = GameRenderer.cameraY;
        hold(60, 260, 500);
        assertTrue(GameRenderer.cameraX < x && GameRenderer.cameraY > y);
        // The egg button at the bottom right, then a tap on the player.
        Phone.tap(220, 380);
        assertEquals(1, eggsLanded());
        // The first egg must blow up and control must return before the second one can be laid.
        Phone.waitFor("the blast", () -> eggsLanded() == 0 && GameRenderer.canControl);
        // A tap on the player at (120, 200) lays an egg, where a held finger would steer.
        Phone.tap(120, 200);
        assertEquals(1, eggsLanded());
        Phone.walkTo(16, 17);

        // The top right corner pauses; the rows are tapped: CONTINUE, then MENU and YES.
        Phone.tap(220, 30);
        assertEquals(true, GameRenderer.pauseMenuOpen);
        Phone.tap(120, 90);
        assertEquals(false, GameRenderer.pauseMenuOpen);
        Phone.tap(220, 30);
        // MENU only asks; the level is left on YES.
        Phone.tap(120, 170);
        assertEquals(true, GameRenderer.touchMode);
        Phone.tap(120, 260);
        Phone.waitFor("the main menu", () -> GameCanvas.phase == 4 && GameCanvas.resourcesLoaded);

        // VIRTUAL PAD, chosen in the options: the drag from where the finger went down steers.
        Phone.tap(180, 200);
        Phone.tap(120, 330);
        // Control mode 1 is the virtual pad.
        assertEquals(1, LayoutConstants.controlMode);
        Phone.tap(225, 390);
        Phone.tap(60, 200);
        Phone.tap(120, 200);
        Phone.waitFor("the map", () -> GameCanvas.phase == 6 && GameCanvas.resourcesLoaded);
        Phone.tap(20, 390);
        Phone.waitFor("the level", () -> GameCanvas.phase == 5 && GameRenderer.canControl);
        Phone.clearEnemies();
        x = GameRenderer.cameraX;
        Phone.display().pointerPressed(120, 300);
        Phone.display().pointerDragged(170, 300);
        // The pad's circle shows where the finger went down.
        Phone.waitFor("the pad", () -> Phone.pixel(100, 300) == 0xc8c8c8);
        Phone.pause(300);
        Phone.display().pointerReleased(170, 300);
        Phone.pause(300);
        assertTrue(GameRenderer.cameraX > x);
        x = GameRenderer.cameraX;
        // In pad mode a tap with no drag lays an egg and leaves the camera where it was.
        Phone.tap(120, 300);
        assertEquals(x, GameRenderer.cameraX);
        assertEquals(1, eggsLanded());
    }

    @Test
    public void aSwipeFarMoreAcrossThanDownStillReadsAsAcross() {
        FixedMath.setPrecision(12);
        // 180 * angle / maxFixed gives degrees: ratios of 300 and -800 to 1 must still come out at
        // 89 and -89.
        assertEquals(89, 180 * FixedMath.arcTangent(66 * 300, 66) / FixedMath.maxFixed);
        assertEquals(-89, 180 * FixedMath.arcTangent(-66 * 800, 66) / FixedMath.maxFixed);
    }
}
