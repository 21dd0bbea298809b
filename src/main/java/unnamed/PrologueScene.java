/*
 * Plays a timed opening sequence between black bars. onShow pushes music track 2 and loads every
 * layer, monster animation and caption up front. onHide starts the music before the first tick,
 * and each onFocusGained call advances frame. paint draws parallax tile layers, animated monster
 * sprites and a caption for the current range of frame, with drawFade softening some range edges.
 * At frame 250 the scene goes to addSprite and opens a TitleScreen overlay, and onFocusLost pops
 * the music, drops assets and releases loader slots 0 and 1.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PrologueScene extends Widget
{
    /**
     * Tick counter: 0 paints only black, 1-249 select a range through phaseTicks, and 250 ends the
     * scene.
     */
    private int frame;

    // Frame at which each phase of the scene begins
    private static int[] phaseTicks = { 0, 50, 100, 150, 200, 250 };



    /**
     * paint draws slots 0-4 in the first three ranges and 5-8 in the fourth, each with the
     * mapImages entry of the same index.
     */
    private TileMap[] maps;

    private Image[][] mapImages;

    /**
     * Fetched from MonsterTable ids 0, 2 and 1 in that order, so animations[1] holds monster 2 and
     * animations[2] holds monster 1.
     */
    private SpriteData[] animations;

    private Image[][] animationImages;

    /**
     * paint uses animators 0-3 in the second range, 4-5 in the third and 6-7 in the fourth.
     */
    private FrameAnimator[] sprites;

    /**
     * One caption for each of the first four ranges, wrapped to Screen.width - 40 and painted at
     * (10, 260) over the lower bar.
     */
    private RichText[] captions;

    public final void onShow()
    {
        AudioManager.getInstance().pushMusic(2);

        try
        {

            // An IOException from a map or image file stops this block at that file, leaving every
            // field after it unassigned.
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
            this.maps[9] = new TileMap("/33.map");
            this.maps[10] = new TileMap("/34.map");
            this.maps[11] = new TileMap("/35.map");
            this.maps[12] = new TileMap("/36.map");
            this.maps[13] = new TileMap("/37.map");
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

            this.animations = new SpriteData[3];
            this.animations[0] = MonsterTable.getInstance().getMonsterSprite(0);
            this.animations[1] = MonsterTable.getInstance().getMonsterSprite(2);
            this.animations[2] = MonsterTable.getInstance().getMonsterSprite(1);

            this.animationImages = new Image[3][];
            this.animationImages[0] = MonsterTable.getInstance().getMonsterImages(0);
            this.animationImages[1] = MonsterTable.getInstance().getMonsterImages(2);
            this.animationImages[2] = MonsterTable.getInstance().getMonsterImages(1);

            this.sprites = new FrameAnimator[8];
            this.sprites[0] = new FrameAnimator(
                    this.animations[0],
                    this.animationImages[0],
                    new int[]{ 0 },
                    (short)0
            );
            this.sprites[1] = new FrameAnimator(
                    this.animations[2],
                    this.animationImages[2],
                    new int[]{ 0 },
                    (short)0
            );
            this.sprites[2] = new FrameAnimator(
                    this.animations[2],
                    this.animationImages[2],
                    new int[]{ 25 },
                    (short)0
            );
            this.sprites[3] = new FrameAnimator(
                    this.animations[2],
                    this.animationImages[2],
                    new int[]{ 33 },
                    (short)0
            );
            this.sprites[4] = new FrameAnimator(
                    this.animations[0],
                    this.animationImages[0],
                    new int[]{ 9 },
                    (short)0
            );
            this.sprites[5] = new FrameAnimator(
                    this.animations[2],
                    this.animationImages[2],
                    new int[]{ 9 },
                    (short)0
            );
            this.sprites[6] = new FrameAnimator(
                    this.animations[0],
                    this.animationImages[0],
                    new int[]{ 71 },
                    (short)0
            );
            this.sprites[7] = new FrameAnimator(
                    this.animations[1],
                    this.animationImages[1],
                    new int[]{ 0 },
                    (short)0
            );

            this.captions = new RichText[4];
            this.captions[0] = new RichText("<p>重生血魔再次消散于虚空之中</p><p>一场劫难就此化解</p>",
                    Screen.width - 40);
            this.captions[1] = new RichText("<p>残酷的战争</p><p>让陆云清楚了自己的责任</p>",
                    Screen.width - 40);
            this.captions[2] = new RichText("在无尽的神魔大战之中", Screen.width - 40);
            this.captions[3] = new RichText("<p>战胜命运的强者</p><p>将会勇敢面对一切挑战！<p>",
                    Screen.width - 40);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Undoes onShow: pops its music, drops the tile and monster references and releases loader
     * slots 0 and 1 before requesting garbage collection.
     */
    public final void onFocusLost()
    {
        AudioManager.getInstance().popMusic();
        this.maps = null;
        this.mapImages = null;
        this.animations = null;
        this.animationImages = null;
        ResourceLoader.getInstance().release(0);
        ResourceLoader.getInstance().release(1);
        System.gc();
    }

    public final void onHide()
    {
        // Only before the first tick, so music is started just once at the start of the scene.
        if (this.frame == 0)
        {
            AudioManager.getInstance().playMusic();
        }
    }

    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        if (this.frame == 0) {
            return;
        }
        if (this.frame < phaseTicks[1])
        {
            // The layers scroll vertically toward rest: the offset is (50 - frame) times 3/4, 3/2,
            // 3/2, 3 and 3. Frame 10 gives 30, 60, 60, 120 and 120, reaching 0 at frame 50.
            this.maps[0].drawTiles(g, this.mapImages[0], 0, 0, 0, (phaseTicks[1] - this.frame) * 3 / 4, 240, 320);
            this.maps[1].drawTiles(g, this.mapImages[1], 0, 0, 0, (phaseTicks[1] - this.frame) * 3 / 2, 240, 320);
            this.maps[2].drawTiles(g, this.mapImages[2], 0, 0, 0, (phaseTicks[1] - this.frame) * 3 / 2, 240, 320);
            this.maps[3].drawTiles(g, this.mapImages[3], 0, 0, 0, (phaseTicks[1] - this.frame) * 3, 240, 320);
            this.maps[4].drawTiles(g, this.mapImages[4], 0, 0, 0, (phaseTicks[1] - this.frame) * 3, 240, 320);
            drawBars(g);

            this.captions[0].paint(g, 0, 10, 260);

            // This range has only a fade-in, with positive steps for frames 1-9 (frame 1 gives 9).
            // It ends with no fade-out.
            if (this.frame - phaseTicks[0] < 20)
            {
                drawFade(g, 10 - (this.frame - phaseTicks[0]));
            }
        }
        else
        {
            if (this.frame < phaseTicks[2])
            {
                // Unary minus binds before the shift, so map 0 moves left 4 pixels per frame since
                // 50, maps 1-2 move left 2 and maps 3-4 move right 2. At frame 60 the x offsets
                // are -40, -20, -20, 20 and 20.
                this.maps[0].drawTiles(g, this.mapImages[0], 0, 0, -((this.frame - phaseTicks[1]) << 1) << 1, 35, 240, 320);
                this.maps[1].drawTiles(g, this.mapImages[1], 0, 0, -((this.frame - phaseTicks[1]) << 1), 70, 240, 320);
                this.maps[2].drawTiles(g, this.mapImages[2], 0, 0, -((this.frame - phaseTicks[1]) << 1), 70, 240, 320);
                this.maps[3].drawTiles(g, this.mapImages[3], 0, 0, (this.frame - phaseTicks[1]) << 1, 140, 240, 320);
                this.maps[4].drawTiles(g, this.mapImages[4], 0, 0, (this.frame - phaseTicks[1]) << 1, 140, 240, 320);
                // Animators advance on each paint call rather than each tick, so their speed
                // follows how often paint runs.
                this.sprites[0].advance();
                this.sprites[1].advance();
                this.sprites[2].advance();
                this.sprites[3].advance();
                // The shift binds after the subtraction, so each sprite slides left 2 pixels per
                // frame. At frame 60 the x positions are 120, 180, 200 and 220.
                this.sprites[0].draw(g, 140 - (this.frame - phaseTicks[1] << 1), 240, 0);
                this.sprites[1].draw(g, 200 - (this.frame - phaseTicks[1] << 1), 220, 0);
                this.sprites[2].draw(g, 220 - (this.frame - phaseTicks[1] << 1), 240, 0);
                this.sprites[3].draw(g, 240 - (this.frame - phaseTicks[1] << 1), 260, 0);
                drawBars(g);

                this.captions[1].paint(g, 0, 10, 260);

                return;
            }
            if (this.frame < phaseTicks[3])
            {
                // The layers scroll horizontally toward rest at (150 - frame) times 3/2, 3 and 3,
                // giving 60, 120 and 120 at frame 110. The two sprites stay fixed.
                this.maps[0].drawTiles(g, this.mapImages[0], 0, 0, (phaseTicks[3] - this.frame) * 6 / 4, 10, 240, 320);
                this.maps[1].drawTiles(g, this.mapImages[1], 0, 0, (phaseTicks[3] - this.frame) * 6 / 2, 20, 240, 320);
                this.maps[2].drawTiles(g, this.mapImages[2], 0, 0, (phaseTicks[3] - this.frame) * 6 / 2, 20, 240, 320);
                this.sprites[4].advance();
                this.sprites[4].draw(g, 140, 180, 0);
                this.sprites[5].advance();
                this.sprites[5].draw(g, 50, 180, 0);

                drawBars(g);

                this.captions[2].paint(g, 0, 10, 260);

                return;
            }
            if (this.frame < phaseTicks[4])
            {
                // With k = 180 - frame, the y offsets are k, 2k, 4k and 12k: 30, 60, 120 and 360
                // at frame 150, all 0 at frame 180, and negative after that.
                this.maps[5].drawTiles(g, this.mapImages[5], 0, 0, 7, ((phaseTicks[4] - this.frame - 20) << 2) / 4, 240, 320);
                this.maps[6].drawTiles(g, this.mapImages[6], 0, 0, 15, ((phaseTicks[4] - this.frame - 20) << 2) / 2, 240, 320);
                this.maps[7].drawTiles(g, this.mapImages[7], 0, 0, 30, (phaseTicks[4] - this.frame - 20) << 2, 240, 320);
                this.maps[8].drawTiles(g, this.mapImages[8], 0, 0, 30, ((phaseTicks[4] - this.frame - 20) << 2) * 3, 240, 320);
                this.sprites[6].advance();
                // Both sprites use y = 340 - 4k: 220 at frame 150, 340 at frame 180 and 416 at
                // frame 199. Sprite 6 passes 1 as the last draw argument, where every other call
                // passes 0.
                this.sprites[6].draw(g, 60, 340 - ((phaseTicks[4] - this.frame - 20) << 2), 1);
                this.sprites[7].advance();
                this.sprites[7].draw(g, 240, 340 - ((phaseTicks[4] - this.frame - 20) << 2), 0);

                drawBars(g);

                this.captions[3].paint(g, 0, 10, 260);

                // This range has only a fade-out, with positive steps from frame 191: frame 195
                // gives 5 and frame 199 gives 9.
                if (phaseTicks[4] - this.frame < 20)
                {
                    drawFade(g, 10 - (phaseTicks[4] - this.frame));
                }

                return;
            }
            UiRenderer.getInstance().drawTextAligned(g, 295, 120, 160, 0, Graphics.HCENTER | Graphics.VCENTER);

            // The fade-in is positive for frames 200-209, and frame 200 gives step 10, drawn as
            // seven passes of gradient 3. The fade-out covers frames 241-249.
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
     * Each call advances one tick. At 250 the scene passes itself to addSprite and opens a
     * TitleScreen, and any further call repeats both steps.
     */
    public final void onFocusGained()
    {
        this.frame++;

        if (this.frame < phaseTicks[5])
        {
            return;
        }
        GameCanvas.instance.addSprite(this);
        GameCanvas.instance.addOverlay(new TitleScreen());
    }

    /**
     * Black strips 70 pixels tall at the top (0-69) and bottom (250-319), leaving a 180-pixel
     * band.
     */
    private static void drawBars(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, 240, 70);
        g.fillRect(0, 250, 240, 70);
    }

    // Darkens the screen; higher steps darken more, 10 and above blanks it
    private static void drawFade(Graphics g, int step)
    {
        // Steps 1-5 draw that many passes of gradient 6, and steps 6-10 draw step minus 3 passes
        // of gradient 3. Zero or negative steps draw nothing, and only steps above 10 reach
        // fillRect, using g's current colour.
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
