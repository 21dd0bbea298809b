/*
 * Plays a frame-counted intro cutscene on a 240 by 320 area and, on a key press, hands off to a
 * TitleScreen. onShow loads the tilemaps, tile images and monster sprite sheets, and builds every
 * animator and stage effect up front. onFocusGained advances the frame counter. paint picks one of
 * ten stages by comparing that counter with stageTimes, then draws the full-screen flashes listed
 * by frame number on top. Some animators and the light sprite appear in more than one stage, so
 * their state carries over. onFocusLost drops most loaded resources, pops the music pushed in
 * onShow and calls release on ResourceLoader for 0 and 1.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The intro sequence; a key press skips ahead to the title screen.
 */
public final class IntroScene extends Widget
{
    /**
     * Indices into the sprite sheet arrays.
     */
    private static final int SPRITE_LUMINA_RUNNING = 0, SPRITE_HOPE_SITTING = 1, SPRITE_LUMINA = 2;

    /**
     * When each stage of the intro starts.
     */
    private static int[] stageTimes = { 10, 40, 60, 80, 100,
                                        140, 150, 155, 160,
                                        175, 290, 10000000 };

    /**
     * All tilemaps used in the intro.
     */
    private TileMap[] mapLayers;

    /**
     * Image arrays for each tilemap.
     */
    private Image[][] layerImages;

    /**
     * The two splash screen images.
     */
    private Image[] splashImages;

    /**
     * Spritemaps for all the sprites we need.
     */
    private SpriteData[] spriteSheets;

    /**
     * Pixel data for all the sprites we need.
     */
    private Image[][] sprites;

    /**
     * Light overlay drawn above the background layers.
     */
    private AnimatedBarSprite lightImage;

    /**
     * Animators drawn in the individual stages.
     */
    private FrameAnimator[] actors;

    /**
     * Animated effects for the stages.
     */
    private StageEffect[] animations;

    /**
     * Frames used in animations.
     */
    private FrameAnimator[][] animationFrames;

    /**
     * Indicates when to draw a flash screen.
     */
    private boolean[] redFlashFrames, blueFlashFrames;

    /**
     * The current frame.
     */
    private int frame;

    /**
     * Animated overlay drawn in the last stage.
     */
    private FrameAnimator overlay;

    /**
     * Loads everything the stages draw and resets the frame counter to zero; paint indexes these
     * arrays directly, so it depends on this having run first. Music 0 is pushed here and popped
     * in onFocusLost, so the two calls stay paired.
     */
    @Override
    public final void onShow()
    {
        AudioManager.getInstance().pushMusic(0);
        // An IOException stops setup at the failing load and is only printed, so fields assigned
        // after that point are left as they were.
        try
        {
            // Make sure the UI renderer is initialised.
            UiRenderer.getInstance();

            // Input tilemaps for intro.
            this.mapLayers = new TileMap[12];
            // Layers 0–2 are drawn only in the first stage, 3–7 by drawLayers and 8–11 in the
            // frames 80–99 stage; indices 0 and 3 load the same file, as do 2 and 5, but as
            // separate objects.
            mapLayers[0] = new TileMap("/10.map");
            mapLayers[1] = new TileMap("/25.map");
            mapLayers[2] = new TileMap("/12.map");
            mapLayers[3] = new TileMap("/10.map");
            mapLayers[4] = new TileMap("/11.map");
            mapLayers[5] = new TileMap("/12.map");
            mapLayers[6] = new TileMap("/13.map");
            mapLayers[7] = new TileMap("/14.map");
            mapLayers[8] = new TileMap("/0.map");
            mapLayers[9] = new TileMap("/1.map");
            mapLayers[10] = new TileMap("/2.map");
            mapLayers[11] = new TileMap("/3.map");

            // Input tiles for intro.
            this.layerImages = new Image[9][];
            // Images 0–4 pair with map layers 0–2 and 3–7. Images 5–8 take a palette and pair with
            // map layers 8–11.
            layerImages[0] = TileMap.sliceTiles(Image.createImage("/48.png"));
            layerImages[1] = TileMap.sliceTiles(Image.createImage("/49.png"));
            layerImages[2] = TileMap.sliceTiles(Image.createImage("/50.png"));
            layerImages[3] = TileMap.sliceTiles(Image.createImage("/51.png"));
            layerImages[4] = TileMap.sliceTiles(Image.createImage("/52.png"));
            layerImages[5] = TileMap.sliceTiles(GfxUtil.loadImageWithPalette("/39.png", "/63.act"));
            layerImages[6] = TileMap.sliceTiles(GfxUtil.loadImageWithPalette("/40.png", "/64.act"));
            layerImages[7] = TileMap.sliceTiles(GfxUtil.loadImageWithPalette("/41.png", "/65.act"));
            layerImages[8] = TileMap.sliceTiles(GfxUtil.loadImageWithPalette("/42.png", "/66.act"));

            // Load the sprite sheets for the intro.
            this.spriteSheets = new SpriteData[3];
            // Sheet indices follow the SPRITE_ constants, but monster numbers do not match them:
            // SPRITE_HOPE_SITTING (1) takes monster 2 and SPRITE_LUMINA (2) takes monster 1.
            spriteSheets[SPRITE_LUMINA_RUNNING] = MonsterTable.getInstance().getMonsterSprite(0);
            spriteSheets[SPRITE_HOPE_SITTING] = MonsterTable.getInstance().getMonsterSprite(2);
            spriteSheets[SPRITE_LUMINA] = MonsterTable.getInstance().getMonsterSprite(1);

            // Each image array uses the same monster number as the sheet at its index, since each
            // FrameAnimator below pairs spriteSheets[i] with sprites[i].
            this.sprites = new Image[3][];
            sprites[SPRITE_LUMINA_RUNNING] = MonsterTable.getInstance().getMonsterImages(0);
            sprites[SPRITE_HOPE_SITTING] = MonsterTable.getInstance().getMonsterImages(2);
            sprites[SPRITE_LUMINA] = MonsterTable.getInstance().getMonsterImages(1);

            // Assemble frame animators so we don't have to do it every frame.
            this.actors = new FrameAnimator[11];
            // Actors 0–9 each cycle the listed frame indices of one sheet; actors 4 and 6 have two
            // frames, the rest one. Actor 1 is drawn in both the frames 60–79 and 160–174 stages,
            // so the later stage resumes its state.
            actors[0] = new FrameAnimator(spriteSheets[SPRITE_LUMINA], sprites[SPRITE_LUMINA],
                                          new int[] { 0 }, (short) 0);
            actors[1] = new FrameAnimator(spriteSheets[SPRITE_LUMINA_RUNNING], sprites[SPRITE_LUMINA_RUNNING],
                                          new int[] { 9 }, (short) 0);
            actors[2] = new FrameAnimator(spriteSheets[SPRITE_LUMINA_RUNNING], sprites[SPRITE_LUMINA_RUNNING],
                                          new int[] { 1 }, (short) 0);
            actors[3] = new FrameAnimator(spriteSheets[SPRITE_HOPE_SITTING], sprites[SPRITE_HOPE_SITTING],
                                          new int[] { 8 }, (short) 0);
            actors[4] = new FrameAnimator(spriteSheets[SPRITE_LUMINA_RUNNING], sprites[SPRITE_LUMINA_RUNNING],
                                          new int[] { 17, 18 }, (short) 0);
            actors[5] = new FrameAnimator(spriteSheets[SPRITE_LUMINA_RUNNING], sprites[SPRITE_LUMINA_RUNNING],
                                          new int[] { 57 }, (short) 0);
            actors[6] = new FrameAnimator(spriteSheets[SPRITE_LUMINA_RUNNING], sprites[SPRITE_LUMINA_RUNNING],
                                          new int[] { 13, 14 }, (short) 0);
            actors[7] = new FrameAnimator(spriteSheets[SPRITE_LUMINA_RUNNING], sprites[SPRITE_LUMINA_RUNNING],
                                          new int[] { 63 }, (short) 0);
            actors[8] = new FrameAnimator(spriteSheets[SPRITE_LUMINA_RUNNING], sprites[SPRITE_LUMINA_RUNNING],
                                          new int[] { 57 }, (short) 0);
            actors[9] = new FrameAnimator(spriteSheets[SPRITE_LUMINA_RUNNING], sprites[SPRITE_LUMINA_RUNNING],
                                          new int[] { 26 }, (short) 0);
            // Actor 10 comes from UiRenderer rather than a sprite sheet; paint checks its finished
            // flag to decide when to start the music.
            actors[10] = UiRenderer.getInstance().createLabel(new int[] { 11 });

            // Start this actor a few frames ahead.
            actors[8].advance();
            // Three advance calls put it three steps into its cycle before its first draw in the
            // frames 160–174 stage.
            actors[8].advance();
            actors[8].advance();

            // These are the splashes and flare.
            splashImages = new Image[2];
            splashImages[0] = Image.createImage("/splash0.png");
            splashImages[1] = Image.createImage("/splash1.png");
            // The light sprite is rendered by drawLayers and by the last stage, and is passed to
            // TitleScreen on a key press.
            lightImage = new AnimatedBarSprite("light.png", 1);

            // Animators for the stage effects.
            this.animationFrames = new FrameAnimator[5][];
            
            // Row i of animationFrames feeds animations[i] through an AnimatorGroup; paint
            // advances each row's animators itself before updating the matching effect.
            animationFrames[0] = new FrameAnimator[3];
            animationFrames[0][0] = UiRenderer.getInstance().createLabel(new int[] { 4 });
            animationFrames[0][1] = UiRenderer.getInstance().createLabel(new int[] { 4 });
            animationFrames[0][2] = UiRenderer.getInstance().createLabel(new int[] { 4 });
            
            animationFrames[1] = new FrameAnimator[2];
            animationFrames[1][0] = UiRenderer.getInstance().createLabel(new int[] { 1 });
            animationFrames[1][1] = UiRenderer.getInstance().createLabel(new int[] { 2 });

            animationFrames[2] = new FrameAnimator[3];
            animationFrames[2][0] = UiRenderer.getInstance().createLabel(new int[] { 6 });
            animationFrames[2][1] = UiRenderer.getInstance().createLabel(new int[] { 7 });
            animationFrames[2][2] = UiRenderer.getInstance().createLabel(new int[] { 20 });

            animationFrames[3] = new FrameAnimator[1];
            animationFrames[3][0] = UiRenderer.getInstance().createLabel(new int[] { 3 });

            animationFrames[4] = new FrameAnimator[2];
            animationFrames[4][0] = UiRenderer.getInstance().createLabel(new int[] { 9 });
            animationFrames[4][1] = UiRenderer.getInstance().createLabel(new int[] { 10 });

            // Put the three animators out of step with each other.
            animationFrames[0][1].advance();
            // Zero, one and two advance calls give the three copies of label 4 distinct starting
            // steps.
            animationFrames[0][2].advance();
            animationFrames[0][2].advance();

            // Effect i is updated and drawn only in the stage that also advances
            // animationFrames[i]: 0 at frames 40–59, 1 at 60–79, 2 at 80–99, 3 at 100–139 and 4
            // from 175 on.
            this.animations = new StageEffect[5];
            animations[0] = new StageEffect(60, new Rect(0, 220, 240, 0), new Rect(-3, -4, +2, +3),
                                   new Point(0, 2), new Point(5, 20), new AnimatorGroup(animationFrames[0]), false);
            animations[1] = new StageEffect(40, new Rect(0, 100, 240, 120), new Rect(-10, -5, +5, +5),
                                   new Point(0, 1), new Point(5, 10), new AnimatorGroup(animationFrames[1]), true);
            animations[2] = new StageEffect(40, new Rect(0, 100, 240, 120), new Rect(-2, +2, +4, +4),
                                   new Point(0, 2), new Point(5, 10), new AnimatorGroup(animationFrames[2]), true);
            animations[3] = new StageEffect(4, new Rect(50, 130, 140, 60), new Rect(+1, -1, 0, 0),
                                   new Point(0, 0), new Point(-1, -1), new AnimatorGroup(animationFrames[3]), false);
            animations[4] = new StageEffect(6, new Rect(-120, 220, 360, 70), new Rect(-3, 0, +1, 0),
                                   new Point(0, 1), new Point(-1, -1), new AnimatorGroup(animationFrames[4]), true);
            
            // Frames on which a full-screen flash is drawn.
            this.redFlashFrames = new boolean[203];
            // The lengths only bound the lookup in paint, which checks frame against each length;
            // every entry not set here stays false.
            this.blueFlashFrames = new boolean[208];
            // Flashes fall at 143 and 148 in the white frames 140–149 stage, at 153 and 157 on
            // either side of frame 155, and at 163 and 168 in the frames 160–174 stage.
            blueFlashFrames[143] = true;
            blueFlashFrames[148] = true;
            redFlashFrames[153] = true;
            redFlashFrames[157] = true;
            blueFlashFrames[163] = true;
            blueFlashFrames[168] = true;

            // Restarting at zero replays from the first stage each time onShow runs.
            frame = 0;
            // The overlay is advanced on every onFocusGained call but drawn only in the last
            // stage.
            this.overlay = UiRenderer.getInstance().createLabel(new int[] { 23 });
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Updates the light sprite, which drawLayers and the last stage render; nothing else in the
     * scene is stepped here.
     */
    @Override
    public final void onHide()
    {
        lightImage.update();
    }

    /**
     * Exactly one stage branch runs per call: the first while frame is below stageTimes[1], each
     * later one while stageTimes[k] <= frame < stageTimes[k+1], and the last from stageTimes[9]
     * on. Animators are advanced inside paint, so their playback rate follows how often paint
     * runs.
     */
    @Override
    public final void paint(Graphics g)
    {
        if (frame < stageTimes[1])
        {
            // Layers 0–2 get fixed offsets, so the opening scene does not scroll.
            mapLayers[0].drawTiles(g, layerImages[0], 0, 0, 100,   0, 240, 320);
            mapLayers[1].drawTiles(g, layerImages[1], 0, 0, 440,   0, 240, 320);
            mapLayers[2].drawTiles(g, layerImages[2], 0, 0, 440,   0, 240, 320);

            actors[10].advance();
            // Once the label has played through, the music is started and the label is no longer
            // drawn.
            if (actors[10].finished)
            {
                // playMusic is called on every paint after the label finishes, up to frame 39.
                AudioManager.getInstance().playMusic();
            }
            else
            {
                actors[10].draw(g, 120, 160, 0);
            }

            // In the six frames before stageTimes[1] the black bands grow: at frame 34 the size is
            // 100 - 600/7 = 15 and at frame 39 it is 100 - 100/7 = 86, approaching the 100 used by
            // the next stages.
            if (frame > stageTimes[1] - 7)
            {
                drawLetterbox(g, 100 - 100 * (stageTimes[1] - frame) / 7);
            }
        }

        else if (frame < stageTimes[2])
        {
            // The vertical offset frame - 90 runs from -50 at frame 40 to -31 at frame 59, while
            // the horizontal offset stays 0.
            drawLayers(g, 0, frame - 90);
            actors[0].advance();
            actors[0].draw(g, 50, 220, 0);
            animationFrames[0][0].advance();
            animationFrames[0][1].advance();
            animationFrames[0][2].advance();
            animations[0].update();
            animations[0].draw(g);
            // The second coordinate is fixed at 220 and the first moves one pixel per frame, from
            // 100 to 119.
            UiRenderer.getInstance().drawTextAt(g, 33, 100 + (frame - stageTimes[1]), 220);
            // A size of 100 leaves only the band from 100 to 220 of the 320-pixel height
            // uncovered.
            drawLetterbox(g, 100);
        }

        else if (frame < stageTimes[3])
        {
            // Drift right.
            drawLayers(g, 20 + 10 * (frame - stageTimes[2]), 110);

            // The drawLayers offset above grows from 20 at frame 60 to 210 at frame 79.
            actors[1].advance();
            actors[1].draw(g, 60, 180, 1);
            animationFrames[1][0].advance();
            animationFrames[1][1].advance();
            animations[1].update();
            animations[1].draw(g);
            // This text moves the other way, from 120 down to 101.
            UiRenderer.getInstance().drawTextAt(g, 30, 120 - (frame - stageTimes[2]), 220);
            drawLetterbox(g, 100);
        }

        else if (frame < stageTimes[4])
        {
            // Unlike the other stages, x uses the absolute frame, so it spans 820 at frame 80 to
            // 1010 at frame 99; the far layer gets x/4 (205 to 252) and the next x/2 + 240 (650 to
            // 745).
            final int x = frame * 10 + 20;
            mapLayers[8].drawTiles(g, layerImages[5], 0, 0, x / 4, 42, 240, 320);
            mapLayers[9].drawTiles(g, layerImages[6], 0, 0, x / 2 + 240, 85, 240, 320);
            mapLayers[10].drawTiles(g, layerImages[7], 0, 0, x, 170, 240, 320);
            mapLayers[11].drawTiles(g, layerImages[8], 0, 0, x, 170, 240, 320);

            actors[2].advance();
            actors[2].draw(g, 200, 210, 1);
            actors[3].advance();
            actors[3].draw(g, 0, 230, 1);
            animationFrames[2][0].advance();
            animationFrames[2][1].advance();
            animationFrames[2][2].advance();
            animations[2].update();
            animations[2].draw(g);
            drawLetterbox(g, 100);
        }

        else if (frame < stageTimes[5])
        {
            // x stays at 200 while y falls by 2 per frame, from 140 at frame 100 to 62 at frame
            // 139.
            drawLayers(g, 20 + 180, 110 + 30 - 2 * (frame - stageTimes[4]));
            animationFrames[3][0].advance();
            animations[3].update();
            animations[3].draw(g);
            
            int offset;
            // The texts slide 25 pixels per frame for the first five frames, then 1 per frame:
            // offset is 130 at frame 100, 30 at 104, 29 at 105 and 0 at 134, after which it goes
            // negative and they cross.
            if (frame - stageTimes[4] <= 4)
            {
                offset = 30 - 25 * (frame - stageTimes[4] - 4);
            }
            else
            {
                offset = 30 - (frame - stageTimes[4] - 4);
            }
            
            // One text is anchored TOP|RIGHT at 120 + offset and the other placed at 120 - offset,
            // so they meet at the centre line when offset is 0.
            UiRenderer.getInstance().drawTextAligned(g, 31, 120 + offset, 220, 1, Graphics.TOP | Graphics.RIGHT);
            UiRenderer.getInstance().drawText(g, 32, 120 - offset, 220, 0);
            drawLetterbox(g, 100);
        }

        else if (frame < stageTimes[6])
        {
            // The whole 240x320 area is filled white instead of drawing background layers.
            g.setColor(0xffffff);
            g.fillRect(0, 0, 240, 320);
            actors[4].advance();
            actors[4].draw(g, 60, 200, 1);
            actors[5].advance();
            actors[5].draw(g, 180, 200, 0);
            drawLetterbox(g, 100);
        }

        else if (frame < stageTimes[7])
        {
            // x drifts left 2 per frame, from 20 at frame 150 to 12 at frame 154.
            drawLayers(g, 20 + -2 * (frame - stageTimes[6]), 100);
            actors[6].advance();
            actors[6].draw(g, 120, 190, 0);

            // White bands that shrink towards the end of the stage.
            final int edgeSize = 100 * (stageTimes[7] - frame) / (stageTimes[7] - stageTimes[6]);
            // edgeSize is 100 at frame 150, 80 at 151 and 20 at 154, so the white bands shrink
            // from letterbox size without reaching zero.
            g.setColor(0xffffff);
            g.fillRect(0, 0, 240, edgeSize);
            g.fillRect(0, 320 - edgeSize, 240, edgeSize);
        }

        else if (frame < stageTimes[8])
        {
            // Frames 155–159 show a single actor on black.
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            actors[7].advance();
            actors[7].draw(g, 120, 160, 0);
        }

        else if (frame < stageTimes[9])
        {
            // Same offset formula as the frames 60–79 stage, here running from 20 to 160.
            drawLayers(g, 20 + 10 * (frame - stageTimes[8]),  110);

            // distance is 20 per frame since 160, capped at 100: 0 at frame 160 and 100 from frame
            // 165. Each coloured band is centred on y 60 or y 260 and grows by half the distance
            // in each direction.
            final int distance = Math.min(100, 20 * (frame - stageTimes[8]));

            g.setColor(0x407a);
            g.fillRect(0, 60 - distance / 2, 240, distance);

            g.setColor(0x53b1);
            g.fillRect(0, 260 - distance / 2, 240, distance);

            // Actor 1 resumes from where the frames 60–79 stage left it, while actor 8 starts
            // three steps in.
            actors[1].advance();
            actors[1].draw(g, 55, 180, 1);
            actors[8].advance();
            actors[8].draw(g, 180, 100, 0);
            actors[9].advance();
            actors[9].draw(g, 195, 300, 0);
        }

        // Splash and light.
        else
        {
            // This branch has no upper frame bound, so it keeps drawing for every frame from 175
            // on.
            g.drawImage(splashImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(splashImages[1], 0, 185, Graphics.TOP | Graphics.LEFT);
            lightImage.render(g, Screen.bounds, 0, 0);

            animationFrames[4][0].advance();
            animationFrames[4][1].advance();
            animations[4].update();
            animations[4].draw(g);

            // Fade in.
            g.setColor(0xffffff);
            // For five frames two white panels open outward from the centre: at frame 175 each is
            // 120 wide and together they cover the screen; at frame 179 each is 24 wide, at x 0
            // and x 216; from frame 180 none are drawn.
            if (frame - stageTimes[9] < 5)
            {
                g.fillRect(0, 0, 120 - 120 * (frame - stageTimes[9]) / 5, 320);
                g.fillRect(120 + 120 * (frame - stageTimes[9]) / 5, 0, 120 - 120 * (frame - stageTimes[9]) / 5, 320);
            }

            // overlay is advanced only in onFocusGained, so it plays at the rate of that call.
            overlay.draw(g, 120, 280, 0);
        }

        // The flash lookups run after every stage branch so the gradient covers the stage; the
        // length checks keep frames past each array's end from indexing out of range.
        if (frame < redFlashFrames.length && redFlashFrames[frame])
        {
            // Gradient image 4 covers the full 240x320 area on redFlashFrames and gradient image 5
            // on blueFlashFrames.
            UiRenderer.getInstance().drawGradientImage(g, 4, 0, 0, 240, 320);
        }

        if (frame < blueFlashFrames.length && blueFlashFrames[frame])
        {
            UiRenderer.getInstance().drawGradientImage(g, 5, 0, 0, 240, 320);
        }
    }

    /**
     * One frame is counted per call, which is what moves paint through the stages, and the
     * last-stage overlay is stepped with it.
     */
    @Override
    public final void onFocusGained()
    {
        frame++;
        overlay.advance();
        // The check runs on every call, so a press during any stage passes this scene to addSprite
        // and adds a TitleScreen built from the splash images, the last stage effect, its animator
        // row and the light sprite.
        if (KeyState.isJustPressed(786944))
        {
            GameCanvas.instance.addSprite(this);
            GameCanvas.instance.addOverlay(new TitleScreen(splashImages, animations[4], animationFrames[4], lightImage));
        }
    }

    /**
     * Draws the parallax background layers and the light overlay.
     */
    private void drawLayers(Graphics g, int x, int y)
    {
        // Parallax: layer 3 gets a quarter of the offsets, layers 4–5 half with x shifted by 240,
        // and 6–7 the full values; with x 200 and y 140 that is (50, 35), (340, 70) and (200,
        // 140). The light sprite is rendered last, over all five.
        mapLayers[3].drawTiles(g, layerImages[0], 0, 0, x / 4, y / 4,            240, 320);
        mapLayers[4].drawTiles(g, layerImages[1], 0, 0, x / 2 + 240, y / 2,      240, 320);
        mapLayers[5].drawTiles(g, layerImages[2], 0, 0, x / 2 + 240, y / 2,      240, 320);
        mapLayers[6].drawTiles(g, layerImages[3], 0, 0, x, y,                    240, 320);
        mapLayers[7].drawTiles(g, layerImages[4], 0, 0, x, y,                    240, 320);
        lightImage.render(g, Screen.bounds, 0, 0);
    }

    /**
     * Draws letterbox-style bands to obscure part of the scene.
     */
    private static void drawLetterbox(Graphics g, int size)
    {
        // A size of 0 draws nothing, and 160 or more covers the whole 320-pixel height.
        g.setColor(0);
        g.fillRect(0, 0, 240, size);
        g.fillRect(0, 320 - size, 240, size);
    }

    @Override
    public final void onFocusLost()
    {
        // paint indexes several of the arrays nulled here, so onShow has to run again before the
        // next paint.
        mapLayers = null;
        layerImages = null;
        splashImages = null;
        spriteSheets = null;
        sprites = null;
        lightImage = null;
        actors = null;
        animations = null;
        AudioManager.getInstance().popMusic();
        // release is called for 0 and 1, and System.gc then requests a collection once the
        // references above are dropped.
        ResourceLoader.getInstance().release(0);
        ResourceLoader.getInstance().release(1);
        System.gc();
    }
}
