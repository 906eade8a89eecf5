import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapsTest {

    /** The floor colour of the placeholder tiles of each world: jungle, mountain, volcano. */
    private static final int[] FLOOR = {0x469632, 0x968c6e, 0x6e3c32};
    /** Where the map draws its marker for each world. */
    private static final int[][] MARKER = {{53, 225}, {189, 175}, {117, 125}};

    @Test
    public void eachOfTheFifteenLevelsLoadsItsMapAndDrawsItsWorldsTiles() {
        Phone.toMainMenu(false);
        for (int modo = 0; modo < 15; modo++) {
            Phone.toMap(modo);
            // Five levels a world: levels 0 to 4 are the jungle.
            final int[] marker = MARKER[modo / 5];
            // The screen is read while the game draws it: a pixel may show an earlier layer.
            Phone.waitFor("the marker of level " + modo, () -> Phone.pixel(marker[0], marker[1]) == 0x3cc83c);
            Phone.startLevel();
            // Every level's map is 50 tiles across and 60 down.
            assertEquals(50, Phone.read(GameRenderer.class, "mapCols"));
            assertEquals(60, Phone.read(GameRenderer.class, "mapRows"));
            // Brothers on the right half (moved one tile back) use the mirrored frames, the others not.
            byte[] brotherType = (byte[]) Phone.read(GameRenderer.class, "brotherType");
            for (int i = 0; i < GameRenderer.brotherPositions.length; i++) {
                // 25 * 27 = 675 px, the left edge of tile 27.
                assertEquals("brother " + i + " of level " + modo, GameRenderer.brotherPositions[i][0] > 25 * 27 ? 2 : 0, brotherType[i]);
            }
            // The floor tile left of the player, as drawn on the screen.
            final int floor = FLOOR[modo / 5];
            // Pixel (102, 210) lies in the floor tile left of the player.
            Phone.waitFor("the floor of level " + modo, () -> Phone.pixel(102, 210) == floor);
            Phone.leaveLevel();
        }
    }
}
