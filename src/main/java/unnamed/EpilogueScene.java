/*
 * Plays a timed ending sequence between black bars on a 240x320 screen. Each onFocusGained call
 * advances a counter, and paint uses it to pick one of six frame ranges. Each range stacks tile
 * layers scrolled at different speeds behind one banner frame. onShow starts music track 2 and
 * loads only the banner, while onHide loads every tile layer on the tick where the counter is 1,
 * and paint needs those layers from frame 1 on. drawFade passes darken the start and end of the
 * ranges, and at frame 250 the scene passes itself to addSprite and opens a GameScene overlay.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EpilogueScene extends Widget
{
    /**
     * Tick counter compared against phaseTicks: 0 shows only the banner, 1-249 select a range, and
     * 250 ends the scene.
     */
    private int frame;

    // Frame at which each phase of the scene begins
    private static int[] phaseTicks = { 0, 50, 100, 150, 200, 250 };

    /**
     * Eighteen tile layers grouped by range: slots 0-4 for frames 1-49, 5-8 for 50-99, 9-13 for
     * 100-149 and 14-17 for 150-199. Each slot pairs with the same index in mapImages.
     */
    private TileMap[] maps;

    /**
     * Tile sets sliced from one PNG per layer, kept in step with maps so drawTiles gets the right
     * tiles for each layer.
     */
    private Image[][] mapImages;

    /**
     * Banner whose frame index follows the range: frame 0 up to frame 49, then 1, 2, 3 and 4 for
     * the later ranges.
     */
    private SpriteData banner;

    private Image[] bannerImages;

    /**
     * If loading throws IOException, the trace is printed and the banner fields stay null, so
     * paint's first drawFrame call would throw NullPointerException.
     */
    public final void onShow()
    {
        AudioManager.getInstance().pushMusic(2);

        try
        {
            this.banner = new SpriteData("/sub");
            this.bannerImages = new Image[]{ Image.createImage("/sub.png") };
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Drops every layer and banner reference, pops the music pushed in onShow and requests garbage
     * collection so the images can be reclaimed.
     */
    public final void onFocusLost()
    {
        this.maps = null;
        this.mapImages = null;
        this.banner = null;
        this.bannerImages = null;
        AudioManager.getInstance().popMusic();
        System.gc();
    }

    public final void onHide()
    {
        // Loading happens only on the tick where frame equals 1, so repeated calls neither reload
        // the layers nor restart the music.
        if (this.frame != 1) {
            return;
        }
        try
        {
            UiRenderer.getInstance();

            // All eighteen layers and tile sets load in one block. An IOException stops it at the
            // failing file, leaving the later slots unassigned.
            this.maps = new TileMap[18];
            this.maps[0] = new TileMap("/10.map");
            this.maps[1] = new TileMap("/11.map");
            this.maps[2] = new TileMap("/12.map");
            this.maps[3] = new TileMap("/13.map");
            this.maps[4] = new TileMap("/14.map");
            this.maps[5] = new TileMap("/5.map");
            this.maps[6] = new TileMap("/6.map");
            this.maps[7] = new TileMap("/7.map");
            this.maps[8] = new TileMap("/8.map");
            this.maps[9] = new TileMap("/34.map");
            this.maps[10] = new TileMap("/35.map");
            this.maps[11] = new TileMap("/36.map");
            this.maps[12] = new TileMap("/37.map");
            this.maps[13] = new TileMap("/38.map");
            this.maps[14] = new TileMap("/0.map");
            this.maps[15] = new TileMap("/1.map");
            this.maps[16] = new TileMap("/2.map");
            this.maps[17] = new TileMap("/3.map");

            this.mapImages = new Image[18][];
            this.mapImages[0] = TileMap.sliceTiles(Image.createImage("/48.png"));
            this.mapImages[1] = TileMap.sliceTiles(Image.createImage("/49.png"));
            this.mapImages[2] = TileMap.sliceTiles(Image.createImage("/50.png"));
            this.mapImages[3] = TileMap.sliceTiles(Image.createImage("/51.png"));
            this.mapImages[4] = TileMap.sliceTiles(Image.createImage("/52.png"));
            this.mapImages[5] = TileMap.sliceTiles(Image.createImage("/44.png"));
            this.mapImages[6] = TileMap.sliceTiles(Image.createImage("/45.png"));
            this.mapImages[7] = TileMap.sliceTiles(Image.createImage("/46.png"));
            this.mapImages[8] = TileMap.sliceTiles(Image.createImage("/47.png"));
            this.mapImages[9] = TileMap.sliceTiles(Image.createImage("/53.png"));
            this.mapImages[10] = TileMap.sliceTiles(Image.createImage("/54.png"));
            this.mapImages[11] = TileMap.sliceTiles(Image.createImage("/55.png"));
            this.mapImages[12] = TileMap.sliceTiles(Image.createImage("/56.png"));
            this.mapImages[13] = TileMap.sliceTiles(Image.createImage("/57.png"));
            this.mapImages[14] = TileMap.sliceTiles(Image.createImage("/39.png"));
            this.mapImages[15] = TileMap.sliceTiles(Image.createImage("/40.png"));
            this.mapImages[16] = TileMap.sliceTiles(Image.createImage("/41.png"));
            this.mapImages[17] = TileMap.sliceTiles(Image.createImage("/42.png"));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Plays the music whenever the maps were loaded, even if a load failed.
        AudioManager.getInstance().playMusic();
    }

    /**
     * Clears the screen to black, then draws the content of the range that frame falls in. At 250
     * or more only the black fill remains.
     */
    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        if (this.frame == 0)
        {
            this.banner.drawFrame(g, this.bannerImages, 0, 120, 160, 0);
        }
        else if (this.frame < phaseTicks[1])
        {
            // Vertical parallax: each layer's y offset grows with frame at its own rate. At frame
            // 10 the five layers sit at 5, 10, 10, 20 and 20 pixels.
            this.maps[0].drawTiles(g, this.mapImages[0], 0, 0, 0, (this.frame - phaseTicks[0]) * 2 / 4, 240, 320);
            this.maps[1].drawTiles(g, this.mapImages[1], 0, 0, 0, (this.frame - phaseTicks[0]) * 2 / 2, 240, 320);
            this.maps[2].drawTiles(g, this.mapImages[2], 0, 0, 0, (this.frame - phaseTicks[0]) * 2 / 2, 240, 320);
            this.maps[3].drawTiles(g, this.mapImages[3], 0, 0, 0, (this.frame - phaseTicks[0]) * 2, 240, 320);
            this.maps[4].drawTiles(g, this.mapImages[4], 0, 0, 0, (this.frame - phaseTicks[0]) * 2, 240, 320);
            drawBars(g);
            // The fade-in is drawn before the banner, so only the layers darken. Frame 1 gives
            // step 9 and frame 5 gives step 5, and from frame 10 the step is zero or negative and
            // drawFade adds nothing.
            if (this.frame - phaseTicks[0] < 20)
            {
                drawFade(g, 10 - (this.frame - phaseTicks[0]));
            }

            this.banner.drawFrame(g, this.bannerImages, 0, 120, 160, 0);

            // The fade-out is drawn after the banner, so the banner darkens too. The check admits
            // frames 31-49, but the step is positive only from frame 41: frame 45 gives 5 and
            // frame 49 gives 9.
            if (phaseTicks[1] - this.frame < 20)
            {
                drawFade(g, 10 - (phaseTicks[1] - this.frame));
            }
        }
        else if (this.frame < phaseTicks[2])
        {
            // Horizontal parallax: the x offset is six pixels per frame since 50, scaled by 1/4,
            // 1/2, 1 and 1. At frame 60 the offsets are 15, 30, 60 and 60, with fixed y offsets.
            this.maps[5].drawTiles(g, this.mapImages[5], 0, 0, (this.frame - phaseTicks[1]) * 6 / 4, 10, 240, 320);
            this.maps[6].drawTiles(g, this.mapImages[6], 0, 0, (this.frame - phaseTicks[1]) * 6 / 2, 20, 240, 320);
            this.maps[7].drawTiles(g, this.mapImages[7], 0, 0, (this.frame - phaseTicks[1]) * 6, 40, 240, 320);
            this.maps[8].drawTiles(g, this.mapImages[8], 0, 0, (this.frame - phaseTicks[1]) * 6, 40, 240, 320);

            this.banner.drawFrame(g, this.bannerImages, 1, 120, 160, 0);

            drawBars(g);

            // From here on the fade-in and fade-out share one if/else, because a 50-frame range
            // never falls in both 20-frame windows. At frame 50 the step is 10, which drawFade
            // handles in its middle branch.
            if (this.frame - phaseTicks[1] < 20)
            {
                drawFade(g, 10 - (this.frame - phaseTicks[1]));
            }
            else if (phaseTicks[2] - this.frame < 20)
            {
                drawFade(g, 10 - (phaseTicks[2] - this.frame));
            }
        }
        else if (this.frame < phaseTicks[3])
        {
            // Uses the same scroll rates as the previous range, with layers 9-13 and banner frame
            // 2.
            this.maps[9].drawTiles(g, this.mapImages[9], 0, 0, (this.frame - phaseTicks[2]) * 6 / 4, 10, 240, 320);
            this.maps[10].drawTiles(g, this.mapImages[10], 0, 0, (this.frame - phaseTicks[2]) * 6 / 2, 20, 240, 320);
            this.maps[11].drawTiles(g, this.mapImages[11], 0, 0, (this.frame - phaseTicks[2]) * 6 / 2, 20, 240, 320);
            this.maps[12].drawTiles(g, this.mapImages[12], 0, 0, (this.frame - phaseTicks[2]) * 6, 40, 240, 320);
            this.maps[13].drawTiles(g, this.mapImages[13], 0, 0, (this.frame - phaseTicks[2]) * 6, 40, 240, 320);

            this.banner.drawFrame(g, this.bannerImages, 2, 120, 160, 0);

            drawBars(g);

            if (this.frame - phaseTicks[2] < 20)
            {
                drawFade(g, 10 - (this.frame - phaseTicks[2]));
            }
            else if (phaseTicks[3] - this.frame < 20)
            {
                drawFade(g, 10 - (phaseTicks[3] - this.frame));
            }
        }
        else if (this.frame < phaseTicks[4])
        {
            // Layers 14-17 use larger fixed y offsets of 25, 50 and 100.
            this.maps[14].drawTiles(g, this.mapImages[14], 0, 0, (this.frame - phaseTicks[3]) * 6 / 4, 25, 240, 320);
            this.maps[15].drawTiles(g, this.mapImages[15], 0, 0, (this.frame - phaseTicks[3]) * 6 / 2, 50, 240, 320);
            this.maps[16].drawTiles(g, this.mapImages[16], 0, 0, (this.frame - phaseTicks[3]) * 6, 100, 240, 320);
            this.maps[17].drawTiles(g, this.mapImages[17], 0, 0, (this.frame - phaseTicks[3]) * 6, 100, 240, 320);

            this.banner.drawFrame(g, this.bannerImages, 3, 120, 160, 0);

            drawBars(g);

            if (this.frame - phaseTicks[3] < 20)
            {
                drawFade(g, 10 - (this.frame - phaseTicks[3]));
            }
            else if (phaseTicks[4] - this.frame < 20)
            {
                drawFade(g, 10 - (phaseTicks[4] - this.frame));
            }
        }
        else if (this.frame < phaseTicks[5])
        {
            // The last range shows only banner frame 4 between the bars, with the same fades as
            // the earlier ranges.
            this.banner.drawFrame(g, this.bannerImages, 4, 120, 160, 0);

            drawBars(g);

            if (this.frame - phaseTicks[4] < 20)
            {
                drawFade(g, 10 - (this.frame - phaseTicks[4]));
            }
            else if (phaseTicks[5] - this.frame < 20)
            {
                drawFade(g, 10 - (phaseTicks[5] - this.frame));
            }
        }
    }

    /**
     * Each call advances one tick. Once frame reaches phaseTicks[5], any further call repeats both
     * hand-off steps, since frame keeps rising.
     */
    public final void onFocusGained()
    {
        this.frame++;
        if (this.frame < phaseTicks[5])
        {
            return;
        }
        GameCanvas.instance.addSprite(this);
        GameCanvas.instance.addOverlay(new GameScene(1, 11, new PlayerData(1, 1)));
    }

    /**
     * Black strips 60 pixels tall at the top (0-59) and bottom (260-319), leaving a 200-pixel band
     * for the scene.
     */
    private static void drawBars(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, 240, 60);
        g.fillRect(0, 260, 240, 60);
    }

    // Darkens the screen; higher steps darken more, 10 and above blanks it
    private static void drawFade(Graphics g, int step)
    {
        // Steps 1-5 draw that many passes of gradient 6, and steps 6-10 draw step minus 3 passes
        // of gradient 3 (step 10 gives seven). Zero or negative steps draw nothing, and only steps
        // above 10 reach fillRect, which uses g's current colour.
        if (step <= 5)
        {
            for (int i = 0; i < step; i++)
                UiRenderer.getInstance().drawGradientImage(g, 6, 0, 0, 240, 320);
        }
        else if (step > 5 && step <= 10)
        {
            for (int i = 0; i < step - 3; i++)
                UiRenderer.getInstance().drawGradientImage(g, 3, 0, 0, 240, 320);
        }
        else if (step >= 10)
            g.fillRect(0, 0, 240, 320);
    }
}
