import javax.microedition.lcdui.Graphics;

public final class FrameRenderer {

    public static byte stateFlag;
    public static int counter;
    public static int boxWidth;
    public static int boxHeight;
    public static int boxOffset;

    /**
     * Three nested rounded boxes on the fixed 240-pixel width: grey, then black, then white inset
     * by 4 pixels, trimmed on both sides by GameCanvas.margin.
     */
    public static void drawFrame(Graphics g)
    {
        g.setColor(200,200,200);
        g.fillRoundRect(GameCanvas.margin,220,240 - (GameCanvas.margin << 1),110-GameCanvas.margin,10,10);
        g.setColor(0,0,0);

        // One pixel bigger than the white box drawn next on the top, left and right, which leaves
        // a thin black outline.
        g.fillRoundRect(GameCanvas.margin+4 -1,224-1, 240 - (GameCanvas.margin << 1)-8+1, 95,10,10);

        g.setColor(255,255,255);
        g.fillRoundRect(GameCanvas.margin + 4 ,224, 240 - (GameCanvas.margin << 1)-8, 94,10,10);
    }
}
