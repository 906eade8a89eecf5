/*
 * Lays an egg beside breakable blocks and checks which tiles the blast leaves behind. It then
 * collects the items that appear and checks the gains in egg count, egg speed and lives. Finally,
 * it checks that a wall blocks movement.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTest {

    @Test
    public void anEggBreaksTheBlocksAroundItAndTheItemsTakenGiveEggRangeAndLife() {
        Phone.toLevel(0);
        // By walkTo's rule the camera is at (25 * (x - 5), 25 * (y - 8)), so (325, 150) puts the
        // player on tile (18, 14).
        assertEquals(25 * 13, GameRenderer.cameraX);
        assertEquals(25 * 6, GameRenderer.cameraY);
        assertEquals(3, GameRenderer.lives);
        assertEquals(21, Phone.tile(21, 14));

        Phone.walkTo(20, 14);
        // The egg goes down at (20, 14) with block 21 to its right.
        Phone.key(53);
        // The egg's sound request stops the music once and is then done.
        Phone.waitFor("the egg's stop request handled", () -> !GameCanvas.stopAllInit);
        Phone.walkTo(17, 14);
        // Tile 20 at (21, 14) shows the blast has happened; the checks below are of the other
        // tiles it changed.
        Phone.waitFor("the blast", () -> Phone.tile(21, 14) == 20);
        assertEquals(25, Phone.tile(20, 13));
        assertEquals(27, Phone.tile(20, 15));
        assertEquals(6, Phone.tile(21, 13));
        assertEquals(3, GameRenderer.lives);

        Phone.walkTo(21, 14);
        Phone.walkTo(20, 14);
        Phone.walkTo(20, 13);
        // A taken item leaves floor: grass (1) under a wall, plain floor (5) elsewhere.
        assertEquals(1, Phone.tile(21, 14));
        assertEquals(5, Phone.tile(20, 15));
        assertEquals(5, Phone.tile(20, 13));
        // eggsTotal and eggSpeed are private, so they are read by reflection and compared as
        // bytes.
        assertEquals((byte) 3, Phone.read(GameRenderer.class, "eggsTotal"));
        assertEquals((byte) 2, Phone.read(GameRenderer.class, "eggSpeed"));
        assertEquals(4, GameRenderer.lives);

        // The wall above row 12 stops him.
        Phone.walkTo(20, 12);
        Phone.display().keyPressed(Phone.UP);
        Phone.pause(1000);
        Phone.display().keyReleased(Phone.UP);
        // Row 11 would put cameraY at 25 * 3 = 75, so any value above 75 means he stayed lower.
        assertTrue("stopped at the wall, not in row 11", GameRenderer.cameraY > 25 * (11 - 8));
    }
}
