/*
 * Checks that an egg's blast takes a hit off a cannon, which only then starts to move. It also
 * steers the player into a walker until a life is lost, giving up after 20 seconds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class EnemiesTest {

    @Test
    public void anEggHurtsTheCannonWhichThenMovesAndAWalkerHurtsThePlayer() {
        Phone.toLevel(2);
        // The array is read once; the same array object is polled below, so later changes to it
        // are seen.
        byte[] cannonHealth = (byte[]) Phone.read(GameRenderer.class, "cannonHealth");
        assertEquals(3, cannonHealth[0]);
        int cannonX = GameRenderer.cannonPositions[0][0];

        // The cannon stands still at tile (34, 23) until an egg laid beside it goes off.
        Phone.walkTo(26, 25);
        Phone.walkTo(33, 23);
        assertEquals(cannonX, GameRenderer.cannonPositions[0][0]);
        // Key code 53 lays an egg next to the cannon, and the walk that follows takes the player
        // out of the blast.
        Phone.key(53);
        Phone.walkTo(30, 25);
        Phone.waitFor("the cannon hit", () -> cannonHealth[0] == 2);
        Phone.pause(500);
        assertNotEquals(cannonX, GameRenderer.cannonPositions[0][0]);

        // A walker met on the way takes a life.
        final int lives = GameRenderer.lives;
        long end = System.currentTimeMillis() + 20000;
        while (GameRenderer.lives == lives && System.currentTimeMillis() < end) {
            int[] walker = GameRenderer.walkerPositions[4];
            // The player is taken to stand at camera plus (112, 188), so dx and dy are the
            // walker's offset from him.
            int dx = walker[0] - (GameRenderer.cameraX + 112);
            int dy = walker[1] - (GameRenderer.cameraY + 188);
            // Steps along the larger gap first; for example, dx 40 and dy -10 press RIGHT.
            int code = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? Phone.RIGHT : Phone.LEFT) : (dy > 0 ? Phone.DOWN : Phone.UP);
            Phone.display().keyPressed(code);
            Phone.pause(150);
            Phone.display().keyReleased(code);
        }
        assertEquals(lives - 1, GameRenderer.lives);
    }
}
