import javax.microedition.lcdui.Graphics;

public final class IntroScene {

    public static byte page;
    public static int st;
    public static int wi;
    public static int meteorOffset;
    public static int offst;

    /**
     * Three nested rounded boxes on the fixed 240-pixel width: grey, then black, then white inset
     * by 4 pixels, trimmed on both sides by GameCanvas.leftMenuMargin.
     */
    public static void drawFrame(Graphics g)
    {
        g.setColor(200,200,200);
        // With leftMenuMargin 20 the grey box starts at x 20 and is 200 wide and 90 tall. A larger
        // margin makes it both narrower and shorter.
        g.fillRoundRect(GameCanvas.leftMenuMargin,220,240 - (GameCanvas.leftMenuMargin << 1),110-GameCanvas.leftMenuMargin,10,10);
        g.setColor(0,0,0);

        // One pixel bigger than the white box drawn next on the top, left and right, which leaves
        // a thin black outline.
        g.fillRoundRect(GameCanvas.leftMenuMargin+4 -1,224-1, 240 - (GameCanvas.leftMenuMargin << 1)-8+2, 95,10,10);

        g.setColor(255,255,255);
        g.fillRoundRect(GameCanvas.leftMenuMargin + 4 ,224, 240 - (GameCanvas.leftMenuMargin << 1)-8, 94,10,10);
    }
}
