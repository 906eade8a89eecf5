/*
 * Covers a 240 by 400 pixel area from the top left by repeating one image in a grid.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledDrawer {

    public static void drawTiled(Graphics g, Image img)
    {
            // The extra column covers the remainder: width 64 gives 240/64+1 = 4 columns, 256
            // pixels.
            for (int j=0;j<240/img.getWidth()+1;j++)
            {
                    g.drawImage(img,j*img.getWidth(),0,Graphics.TOP|Graphics.LEFT);
                    for (int k=0;k<400/img.getHeight()+1;k++)
                    {
                            g.drawImage(img,j*img.getWidth(),k*img.getHeight(),Graphics.TOP|Graphics.LEFT);
                    }
            }
    }

}
