/*
 * Runs one play session as a state machine stored in state: loading a stage in the background,
 * revealing it with a transition, running play, showing a script dialogue or waiting on a script
 * animation, and fading out into the next load or an ending screen. onHide advances loading
 * progress, transitions and world physics one step per call. onFocusGained reads keys and resumes
 * the script interpreter, and paint draws whichever screen the state selects. dispatch carries out
 * script commands by opcode, and getResult hands back the returnValue that query commands leave.
 * loadLevel and startEnding both lead through STATE_TRANS_IN, whose end decides between reloading
 * and an ending.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

// In-game scene: loading screen, level transitions, world and HUD rendering, and script commands.
public final class GameScene extends Widget implements IntListener, Callback, Layered, Host {

    /**
     * Holds one of the STATE_ constants below; onShow replaces the initial STATE_RUN with
     * STATE_LOADING before anything is drawn.
     */
    private byte state = STATE_RUN;

    /**
     * The three -1 values mean no previous selection, no open animation sequence and no pending
     * ending; the last makes a finished fade-out reload a stage rather than show an ending.
     */
    public GameScene(int startStage, int startEntry, PlayerData playerData) {
        new Random();
        lastSelection = -1;
        activeSequence = -1;
        this.startStage = startStage;
        this.startEntry = startEntry;
        this.playerData = playerData;
        // Links the player data back to this scene before any other setup is done.
        playerData.scene = this;
        pendingEnding = -1;
    }

    /**
     * Muting the music with -1 and starting the background load must happen before the charging
     * sprite is requested, so loading state is set up when the scene is first shown.
     */
    public final void onShow() {
        state = STATE_LOADING;
        AudioManager.getInstance().pushMusic(-1);
        beginLoading();
        chargingSprite = UiRenderer.getInstance().createLabel(new int[]{17});
        // Registers this scene as a Callback component; onFocusLost removes it from the same
        // components array.
        GameCanvas.instance.addComponent((Callback) this);
    }

    /**
     * Advances the state machine by one step per call. The default case covers running, dialogue
     * and animation, where the screen shake decays and the world's physics step runs.
     */
    public final void onHide() {
        switch (state) {
        default:
            ScreenShake shake = ScreenShake.getInstance();
            shake.active = false;
            // duration counts down each step, and offset is reset only once it reaches zero;
            // renderWorld shows offset only while duration is above zero.
            if (shake.duration > 0) shake.duration--;
            else shake.offset = 0;
            world.updatePhysics();
            break;

        case STATE_LOADING:
            // The bar rises by 10 per step but never passes progressTarget, which onSelect sets.
            // For example, with target 35 and progress 30, the step gives 40, which is capped to
            // 35.
            if (loadProgress < 100) {
                loadProgress += 10;
                if (loadProgress > progressTarget) loadProgress = progressTarget;
            } else {
                // Only a progress of 100 reaches this branch, so the reveal starts only after
                // onSelect has allowed the full value. The transition captures its snapshot before
                // the first step.
                transition = new Transition(this, true);
                transition.captureSnapshot();
                state = STATE_TRANS_OUT;
            }
            break;

        case STATE_TRANS_OUT:
            transition.step();
            if (transition.isFinished()) {
                state = STATE_RUN;
                // Once the reveal finishes, the entry script named "enter" plus the entry's map
                // block index is pushed. An interpreter state other than 1 means a script is now
                // running, so cinematics are shown.
                interpreter.callEntry("enter" + findEntry(mapData, startEntry).blockIndex);
                endRun();
                if (interpreter.state != 1) cinematicController.visible = true;
            }
            break;

        case STATE_TRANS_IN:
            transition.step();
            if (transition.isFinished()) {
                // A pending ending of 0 or 1 set by startEnding replaces this scene with an ending
                // screen. Any other value reloads the next stage.
                if (pendingEnding == 0) {
                    // An ending screen is installed with the same pair of GameCanvas calls that
                    // returnToMenu uses.
                    GameCanvas.instance.addSprite(this);
                    GameCanvas.instance.addOverlay(new PrologueScene2());
                } else if (pendingEnding == 1) {
                    GameCanvas.instance.addSprite(this);
                    GameCanvas.instance.addOverlay(new PrologueScene());
                } else {
                    // Any other pendingEnding, including the constructor's -1, restarts loading
                    // with the startStage and startEntry that loadLevel or startEnding left in
                    // place.
                    transition = null;
                    state = STATE_LOADING;
                    beginLoading();
                }
            }
            break;
        }
    }

    /**
     * Clears the whole screen to black first, so each branch draws on an empty frame.
     */
    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Screen.width, Screen.height);
        if (state == STATE_LOADING) {
            // Glyph 28 is centred in a 240x320 area, and glyph 29 is then drawn at the same spot,
            // clipped to a height that shrinks as loadProgress grows.
            UiRenderer.getInstance().drawTextAt(g, 28, 0 + (240 - UiRenderer.getInstance().getGlyphWidth(28)) / 2, 0 + (320 - UiRenderer.getInstance().getGlyphHeight(28)) / 2);
            // The clip bottom is the glyph's top plus its height times the share still to load.
            // For example, with glyph height 40 and progress 25: (320-40)/2 + 40*75/100 = 140+30 =
            // 170, so 30 rows of glyph 29 show. At 100, none show.
            GfxUtil.pushClip(g, new Rect(0, 0, 240, 0 + (320 - UiRenderer.getInstance().getGlyphHeight(28)) / 2 + UiRenderer.getInstance().getGlyphHeight(28) * (100 - loadProgress) / 100));
            UiRenderer.getInstance().drawTextAt(g, 29, 0 + (240 - UiRenderer.getInstance().getGlyphWidth(28)) / 2, 0 + (320 - UiRenderer.getInstance().getGlyphHeight(28)) / 2);
            GfxUtil.popClip(g);
            // tipIndex is chosen at random by beginLoading for each load.
            tips[tipIndex].paint(g, 0, 10, 220);
        } else if (state == STATE_TRANS_OUT || state == STATE_TRANS_IN) {
            transition.render(g);
        } else {
            renderWorld(g);
        }
    }

    /**
     * World positions are fixed point at 128 units per pixel. For example, a hero posX of 12800 is
     * pixel 100; with a viewWidth of 240, 100-120 = -20 is clamped to a camera of 0.
     */
    public final void renderWorld(Graphics g) {
        // The camera centres on the hero and stays inside the last layer.
        world.cameraX = Math.max(0, Math.min(world.hero.posX / 128 - world.viewWidth / 2, world.layers[world.layers.length - 1].getPixelWidth() - world.viewWidth));
        // The vertical centre uses posY minus posZ, so the camera follows the hero's drawn height
        // and not only its ground position.
        world.cameraY = Math.max(0, Math.min((world.hero.posY - world.hero.posZ) / 128 - world.viewHeight / 2, world.layers[world.layers.length - 1].getPixelHeight() - world.viewHeight));
        int[] yAdd = {0, 0, 0, 0, 0};
        // Each tile layer is scrolled by the camera divided by that layer's parallax factor, which
        // gives parallax. yAdd holds per-layer vertical offsets, all currently zero.
        for (int i = 0; i < world.layers.length; i++) {
            world.layers[i].drawTiles(g, world.tileImages[i], 0, 0,
                    (world.cameraX + world.viewShiftX) / world.parallax[i],
                    (world.cameraY + yAdd[i] + world.viewShiftY) / world.parallax[i],
                    world.viewWidth, world.viewHeight);
        }

        // Gathers every drawable from every actor into one flat array, so actors are not drawn in
        // list order.
        Drawable[] zones = new Drawable[100];
        int zi = 0;
        for (int i = 0; i < world.actors.size; i++) {
            Actor a = (Actor) world.actors.get(i);
            Drawable[] z = a.getDrawables();
            if (z == null) continue;
            for (int k = 0; k < z.length; k++) zones[zi++] = z[k];
        }

        // An exchange sort puts drawables in ascending getLayer order, since a strict > leaves
        // equal layers unswapped; higher layers are rendered later and so appear on top.
        for (int i = 0; i < zi; i++)
            for (int j = 0; j < i; j++)
                if (zones[j].getLayer() > zones[i].getLayer()) {
                    Drawable tmp = zones[j];
                    zones[j] = zones[i];
                    zones[i] = tmp;
                }

        // The viewport is the screen rectangle. Drawables get the negative camera as their offset
        // to convert world coordinates to screen coordinates.
        Rect vp = new Rect(0, 0, Screen.width, Screen.height);
        for (int i = 0; i < zi; i++) {
            zones[i].getOffset();
            zones[i].render(g, vp, -world.cameraX, -world.cameraY);
        }

        final ScreenShake screenShake = ScreenShake.getInstance();
        int tx = 0;
        int ty = 0;
        g.setColor(0);
        // While the shake is active, the HUD number and label are jittered by the random offsets
        // tx and ty each frame.
        if (screenShake.active) {
            tx = Util.randomInt(0, 20) - 10;
            ty = Util.randomInt(0, 20) - 10;
        }
        // The shake's offset value is drawn right-aligned ending at x 176, and glyph 147 is drawn
        // left-aligned from x 180, on a shared bottom line at y 60.
        if (screenShake.duration > 0) {
            UiRenderer.getInstance().drawNumber(g, UiRenderer.getInstance().getHudDigits(), screenShake.offset, tx + 176, ty + 60, Graphics.BOTTOM | Graphics.RIGHT);
            UiRenderer.getInstance().drawTextAligned(g, 147, tx + 180, ty + 60, 0, Graphics.BOTTOM | Graphics.LEFT);
        }
        g.setColor(0);

        // State 0 of the dialogue animates the box open, and state 1 draws its full contents;
        // state 2 is handled by onFocusGained.
        if (state == STATE_DIALOGUE) {
            if (dialogue.state == 0) {
                // The dialogue box grows linearly from "from" to "to" over duration frames. For
                // example, with duration=10, t=5, from.x=0 and to.x=100, x is 50.
                Rect dr = new Rect(
                        (dialogue.from.x * (dialogue.duration - dialogue.t) + dialogue.to.x * dialogue.t) / dialogue.duration,
                        (dialogue.from.y * (dialogue.duration - dialogue.t) + dialogue.to.y * dialogue.t) / dialogue.duration,
                        (dialogue.from.width * (dialogue.duration - dialogue.t) + dialogue.to.width * dialogue.t) / dialogue.duration,
                        (dialogue.from.height * (dialogue.duration - dialogue.t) + dialogue.to.height * dialogue.t) / dialogue.duration);
                UiRenderer.getInstance().drawPanelRect(g, dr, new int[]{0, 32357});
                // When t reaches duration, the box is fully open and state 1 starts drawing text.
                if (dialogue.t < dialogue.duration) dialogue.t++;
                else dialogue.state = 1;
            } else if (dialogue.state == 1) {
                UiRenderer.getInstance().drawPanelRect(g, dialogue.to, new int[]{0, 32357});
                // A plain dialogue shows the current line together with the following one while
                // there is a following one, and the last line on its own.
                if (!dialogue.choice) {
                    if (dialogue.line < dialogue.lines.length - 1) {
                        dialogue.text.paintLines(g, dialogue.lines[dialogue.line], dialogue.lines[dialogue.line + 1], 8, 255);
                    } else {
                        dialogue.text.paint(g, dialogue.lines[dialogue.line], 8, 255);
                    }
                    if (dialogue.speaker >= 0) {
                        // A mode of 0 puts the speaker portrait at the box's top-left corner; any
                        // other mode right-aligns it to the box's right edge.
                        if (dialogue.mode == 0) {
                            UiRenderer.getInstance().drawTextAt(g, dialogue.portraits[dialogue.speaker][dialogue.pose], dialogue.to.x, dialogue.to.y);
                        } else {
                            UiRenderer.getInstance().drawTextAligned(g, dialogue.portraits[dialogue.speaker][dialogue.pose], dialogue.to.x + dialogue.to.width, dialogue.to.y, 1, Graphics.RIGHT);
                        }
                    }
                    // tick is increased by onFocusGained, so the arrow moves up 0, 1 or 2 pixels
                    // in a repeating cycle.
                    int arrowBob = dialogue.tick % 3;
                    UiRenderer.getInstance().drawTextAligned(g, 224, dialogue.to.x + dialogue.to.width / 2, 320 - arrowBob, 0, Graphics.BOTTOM | Graphics.HCENTER);
                } else {
                    if (dialogue.speaker >= 0) {
                        if (dialogue.mode == 0) {
                            UiRenderer.getInstance().drawTextAt(g, dialogue.portraits[dialogue.speaker][dialogue.pose], dialogue.to.x, dialogue.to.y);
                        } else {
                            UiRenderer.getInstance().drawTextAligned(g, dialogue.portraits[dialogue.speaker][dialogue.pose], dialogue.to.x + dialogue.to.width, dialogue.to.y, 1, Graphics.RIGHT);
                        }
                    }
                    dialogue.text.paint(g, dialogue.lines[0], 8, 250);
                    // By default options 2 and 3 fill the left and right slots. The chosen index
                    // swaps in option 0 on the left or option 1 on the right. For example, with
                    // choiceIndex 1, options 2 and 1 are drawn.
                    int sel0 = 2, sel1 = 3;
                    if (dialogue.choiceIndex == 0) {
                        sel0 = 0;
                    } else if (dialogue.choiceIndex == 1) {
                        sel1 = 1;
                    }
                    dialogue.options[sel0].draw(g, 80, 300, 0);
                    dialogue.options[sel1].draw(g, 160, 300, 0);
                }
            }
        }

        // The running HUD draws only in STATE_RUN, so dialogue and animation frames show the world
        // without it.
        if (state == STATE_RUN) {
            UiRenderer.getInstance().drawTextAt(g, 3, 0, 0);
            UiRenderer.getInstance().drawNumber(g, TextRenderer.getInstance().font, world.hero.player.level, 38, 26, Graphics.TOP | Graphics.HCENTER);

            int cureY = 42;
            // Item ids 45, 46 and 47 use fixed icons; every other recovery item uses its own
            // iconId. The icon, glyph 156 and the count are laid out left to right with 1-pixel
            // gaps.
            Cell cure = ((PlayerData) world.hero.player).getRecoveryItem();
            if (cure != null) {
                int count = cure.level;
                int iconId;
                if (cure.data.id == 47) {
                    iconId = 150;
                } else if (cure.data.id == 46) {
                    iconId = 148;
                } else if (cure.data.id == 45) {
                    iconId = 149;
                } else {
                    iconId = cure.data.iconId;
                }
                UiRenderer.getInstance().drawTextAligned(g, iconId, 0, cureY, 0, Graphics.VCENTER | Graphics.LEFT);
                int px = UiRenderer.getInstance().getGlyphWidth(iconId) + 1;
                UiRenderer.getInstance().drawTextAligned(g, 156, px, cureY, 0, Graphics.VCENTER | Graphics.LEFT);
                px += UiRenderer.getInstance().getGlyphWidth(156) + 1;
                UiRenderer.getInstance().drawNumber(g, UiRenderer.getInstance().getHudLabels(), count, px, cureY, Graphics.VCENTER | Graphics.LEFT);
            }
            Rect hud = Screen.rect;
            int barX = hud.x + 50;
            int barY = hud.y + 9;
            // The HP bar is 76 pixels at full health. For example, hp 30 of maxHp 120 gives
            // 76*30/120 = 19 pixels.
            drawGradientBar(g, barX, barY, 76 * world.hero.player.hp / world.hero.player.maxHp,
                    new int[]{15466496, 15466496, 12124160, 12124160, 15466496});
            UiRenderer.getInstance().drawStatRow(g, barX + 38, barY, Graphics.TOP,
                    ((PlayerData) world.hero.player).hp,
                    ((PlayerData) world.hero.player).maxHp, TextRenderer.getInstance().font, 98);
            // The MP bar sits 5 pixels right of and 10 pixels below the HP bar.
            barX += 5;
            barY += 10;
            drawGradientBar(g, barX, barY, 76 * ((PlayerData) world.hero.player).mp / ((PlayerData) world.hero.player).maxMp,
                    new int[]{43263, 43263, 32447, 32447, 43263});
            UiRenderer.getInstance().drawStatRow(g, barX + 38, barY, Graphics.TOP,
                    ((PlayerData) world.hero.player).mp,
                    ((PlayerData) world.hero.player).maxMp, TextRenderer.getInstance().font, 98);
            // The experience bar spans Screen.rect's width minus 76, just above its bottom edge.
            // For example, with a width of 240 and exp 50 of 200, the frame is 164 pixels and the
            // fill is 41.
            barX = hud.x + 38;
            barY = hud.y + hud.height - 3;
            int expWidth = hud.width - 76;
            fillBox(g, barX - 1, barY - 1, expWidth, 5, 0, 2304051);
            drawGradientBar(g, barX, barY, expWidth * ((PlayerData) world.hero.player).exp / ((PlayerData) world.hero.player).maxExp,
                    new int[]{53775, 53775, 41484});

            drawStatusIcons(g);
            // The enemy list is copied into an array because drawHealthBars takes Level[].
            Level[] enemies = new Level[world.enemyLevels.size()];
            for (int i = 0; i < world.enemyLevels.size(); i++) enemies[i] = (Level) world.enemyLevels.get(i);
            drawHealthBars(g, enemies, 38, 284, 164, 6);
            UiRenderer.getInstance().drawTextAligned(g, 107, 240, 320, 0, Graphics.BOTTOM | Graphics.RIGHT);
            UiRenderer.getInstance().drawTextAligned(g, 106, 0, 320, 0, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    /**
     * Handles input and script progress. It does nothing while loading or during a transition, and
     * world events are processed before any state-specific work.
     */
    public final void onFocusGained() {
        if (state == STATE_LOADING || state == STATE_TRANS_OUT || state == STATE_TRANS_IN) return;

        world.processEvents();

        if (state == STATE_RUN) {
            // A tag set on the world takes priority over keys and is called as a script entry.
            // Otherwise one key opens the town menu with the hero's animation 1, and another opens
            // the game menu.
            if (world.tag != null) {
                interpreter.callEntry(world.tag);
                endRun();
                if (interpreter.state != 1) cinematicController.visible = true;
            } else if (KeyState.isJustPressed(131072)) {
                GameCanvas.instance.addOverlay(new TownMenuScene((PlayerData) world.hero.player, world.hero.animations[1]));
            } else if (KeyState.isJustPressed(524288)) {
                showPrompt();
            }
        } else if (state == STATE_ANIM) {
            // Animation mode returns to running only when the interpreter is idle again (state 1),
            // and only if a script did not start a transition meanwhile.
            if (cinematicController.isEmpty()) interpreter.resume();
            if (interpreter.state == 1) {
                endRun();
                cinematicController.visible = false;
                if (state != STATE_TRANS_OUT && state != STATE_TRANS_IN) state = STATE_RUN;
            }
        } else if (state == STATE_DIALOGUE) {
            // Advancing tick here drives the bobbing arrow in renderWorld.
            dialogue.tick++;
            if (!dialogue.choice) {
                // Confirming while the box is still growing skips straight to its open state;
                // otherwise it moves to the next line, and after the last line it marks the
                // dialogue finished with state 2.
                if (KeyState.isJustPressed(786944)) {
                    if (dialogue.state == 0) {
                        dialogue.state = 1;
                    } else if (dialogue.line < dialogue.lines.length - 1) {
                        dialogue.line++;
                    } else {
                        dialogue.state = 2;
                    }
                }
            } else if (KeyState.isJustPressed(786944)) {
                // A choice can be confirmed only after left or right has set choiceIndex to 0 or
                // 1.
                if (dialogue.choiceIndex >= 0) dialogue.state = 2;
            } else if (KeyState.isJustPressed(260)) {
                dialogue.choiceIndex = 0;
            } else if (KeyState.isJustPressed(1032)) {
                dialogue.choiceIndex = 1;
            }
            // All four option animators advance every call, including the two not drawn, so they
            // stay in step.
            for (int ob = 0; ob < 4; ob++) dialogue.options[ob].advance();

            if (dialogue.state == 2) {
                // An interpreter state of 3 is taken to mean the script that opened this dialogue
                // is waiting for it. The choice index becomes the script's return value before the
                // script is resumed.
                if (interpreter.state == 3 && cinematicController.isEmpty()) {
                    returnValue = new Variant(dialogue.choiceIndex);
                    interpreter.resume();
                }
                if (interpreter.state == 1) {
                    endRun();
                    cinematicController.visible = false;
                    if (state != STATE_TRANS_OUT && state != STATE_TRANS_IN) state = STATE_RUN;
                }
            }
        }

        // Reached only outside loading and transitions, so the charge animation pauses during
        // those states.
        chargingSprite.advance();
    }

    /**
     * Finds this scene in the components array and closes the gap by shifting the later entries
     * left. For example, with 4 entries and this scene at index 1, entries 2 and 3 move to 1 and
     * 2, and the count becomes 3.
     */
    public final void onFocusLost() {
        GameCanvas manager = GameCanvas.instance;
        for (int i = 0; i < manager.componentCount; i++) {
            if (manager.components[i] == this) {
                System.arraycopy(manager.components, i + 1, manager.components, i, manager.componentCount - i - 1);
                manager.componentCount--;
                break;
            }
        }
        // Pops the music pushed by onShow, drops the world, and releases loader slots 0 and 1
        // before asking for garbage collection.
        AudioManager.getInstance().popMusic();
        world = null;
        ResourceLoader.getInstance().release(0);
        ResourceLoader.getInstance().release(1);
        System.gc();
    }

    /**
     * Unknown opcodes return 0, like most commands. Opcodes 1, 20, 21 and 64 return 1 after
     * handing control to an animation, a dialogue or an overlay. Opcodes 30, 31, 42 and 70 return
     * 2 after starting a stage change or an ending. Query commands store their answer in
     * returnValue for getResult.
     */
    public final int dispatch(int op, Variant args[]) {
        Movable actor;
        SpriteActor sprite;
        switch (op) {
        default:
            return 0;

        case 0:
            System.out.println("beginAnimation");
            return 0;

        case 1:
            System.out.println("endAnimation");
            // STATE_ANIM waits in onFocusGained until the cinematic controller is empty, then
            // resumes the interpreter.
            state = STATE_ANIM;
            return 1;

        case 2:
            System.out.println("beginAnimationSeq " + args[0].getInt());
            // Opcodes 4 to 6 index cells with activeSequence, so they need a sequence opened by
            // opcode 2 first; opcode 3 sets the index back to -1.
            activeSequence = args[0].getInt();
            return 0;

        case 3:
            System.out.println("endAnimationSeq ");
            activeSequence = -1;
            return 0;

        case 4:
            System.out.println("move " + args[0].getInt() + args[1].getInt() + args[2].getInt() + args[3].getInt());
            if (cinematicController.cells[activeSequence] == null) cinematicController.cells[activeSequence] = new ObjectList();
            // Positions are shifted left by 7 into fixed point with 128 units per pixel. For
            // example, 10 becomes 1280. The direction is passed unshifted.
            cinematicController.cells[activeSequence].add(Board.createType1(args[0].getInt() << 7, args[1].getInt() << 7, args[2].getInt() << 7, args[3].getInt()));
            return 0;

        case 5:
            System.out.println("wait " + args[0].getInt());
            if (cinematicController.cells[activeSequence] == null) cinematicController.cells[activeSequence] = new ObjectList();
            cinematicController.cells[activeSequence].add(Board.createType0(args[0].getInt()));
            return 0;

        case 6:
            System.out.println("animation " + args[0].getInt());
            if (cinematicController.cells[activeSequence] == null) cinematicController.cells[activeSequence] = new ObjectList();
            cinematicController.cells[activeSequence].add(Board.createType2(args[0].getInt()));
            return 0;

        case 10:
            System.out.println("getActorX " + args[0].getInt());
            // The actor's coordinates are returned in pixels, dividing the fixed-point value by
            // 128.
            if ((actor = world.findActor(args[0].getInt())) != null) returnValue = new Variant(actor.posX / 128);
            return 0;

        case 11:
            System.out.println("getActorY " + args[0].getInt());
            if ((actor = world.findActor(args[0].getInt())) != null) returnValue = new Variant(actor.posY / 128);
            return 0;

        case 12:
            System.out.println("getActorDir " + args[0].getInt());
            // frame doubles as facing, so only 0 and 1 are ever reported or set here.
            if ((sprite = world.findActor(args[0].getInt())) != null) returnValue = new Variant(sprite.frame == 0 ? 0 : 1);
            return 0;

        case 13:
            System.out.println("setActorX " + args[0].getInt() + " " + args[1].getInt());
            if ((actor = world.findActor(args[0].getInt())) != null) actor.posX = args[1].getInt() << 7;
            return 0;

        case 14:
            System.out.println("setActorY " + args[0].getInt() + " " + args[1].getInt());
            if ((actor = world.findActor(args[0].getInt())) != null) actor.posY = args[1].getInt() << 7;
            return 0;

        case 15:
            System.out.println("setActorDir " + args[0].getInt() + " " + args[1].getInt());
            if ((sprite = world.findActor(args[0].getInt())) != null) sprite.frame = args[1].getInt() == 0 ? 0 : 1;
            return 0;

        case 16:
            System.out.println("setActorDirTo " + args[0].getInt() + " " + args[1].getInt());
            Character subject = world.findActor(args[0].getInt());
            Movable target = world.findActor(args[1].getInt());
            // Turns the subject toward the target: frame 0 when the subject is left of it. For
            // example, with subject posX 1280 and target posX 2560, the subject gets frame 0.
            if (subject != null && target != null) subject.frame = subject.posX < target.posX ? 0 : 1;
            return 0;

        case 17:
            System.out.println("showActor " + args[0].getInt());
            if ((sprite = world.findActor(args[0].getInt())) != null) sprite.setVisible(true);
            else if ((sprite = world.findSpriteAlt(args[0].getInt())) != null) sprite.setVisible(true);
            return 0;

        case 18:
            System.out.println("hideActor " + args[0].getInt());
            if ((sprite = world.findActor(args[0].getInt())) != null) sprite.setVisible(false);
            else if ((sprite = world.findSpriteAlt(args[0].getInt())) != null) sprite.setVisible(false);
            return 0;

        case 20:
            System.out.println("dialogue " + args[3].getString());
            // args[3] is the text, and args[0] to args[2] are passed to BattleMenu. The last
            // flag is false for plain dialogue and true for a choice.
            dialogue = new BattleMenu(args[3].getString(), args[0].getInt(), args[1].getInt(), args[2].getInt(), false);
            // Opening a dialogue makes the cinematic layer visible and switches state. The script
            // waits until onFocusGained finishes the dialogue and resumes it.
            cinematicController.visible = true;
            state = STATE_DIALOGUE;
            return 1;

        case 21:
            System.out.println("choice " + args[3].getString());
            dialogue = new BattleMenu(args[3].getString(), args[0].getInt(), args[1].getInt(), args[2].getInt(), true);
            cinematicController.visible = true;
            state = STATE_DIALOGUE;
            return 1;

        case 30:
            System.out.println("portal " + args[0].getInt());
            // A portal keeps the current stage and changes only the entry point; opcode 31 instead
            // changes the stage and always uses entry 11.
            enterPortal(args[0].getInt());
            return 2;

        case 31:
            System.out.println("stage " + args[0].getInt());
            enterStage(args[0].getInt());
            return 2;

        case 40:
            System.out.println("saveModel");
            SaveLoadManager.saveModel(playerData);
            return 0;

        case 41:
            System.out.println("savePosition");
            // Saves the stage and entry that the current level was loaded with; opcode 42 reads
            // that pair back and loads it through the same transition.
            SaveLoadManager.savePosition(new int[]{startStage, startEntry});
            return 0;

        case 42:
            System.out.println("load");
            int[] loc = SaveLoadManager.loadPosition();
            loadLevel(loc[0], loc[1]);
            return 2;

        case 43:
            System.out.println("isInCombat");
            returnValue = new Variant(world.isInCombat() ? 1 : 0);
            return 0;

        case 50:
            System.out.println("award " + args[0].getString());
            playerData.inventory.addItem(CellFactory.getInstance().createItem(args[0].getInt()));
            return 0;

        case 51:
            System.out.println("isEquipped" + args[0].getString());
            returnValue = new Variant(playerData.isEquipped(args[0].getInt()) ? 1 : 0);
            return 0;

        case 52:
            System.out.println("isDungeonUnlocked" + args[0].getString());
            returnValue = new Variant(playerData.isDungeonUnlocked(args[0].getInt()) ? 1 : 0);
            return 0;

        case 53:
            System.out.println("unlockDungeon" + args[0].getString());
            playerData.unlockDungeon(args[0].getInt());
            return 0;

        case 54:
            System.out.println("isDungeonPassed" + args[0].getString());
            returnValue = new Variant(playerData.isDungeonPassed(args[0].getInt()) ? 1 : 0);
            return 0;

        case 55:
            System.out.println("passDungeon" + args[0].getString());
            playerData.passDungeon(args[0].getInt());
            return 0;

        case 56:
            System.out.println("isDungeonEntered" + args[0].getString());
            returnValue = new Variant(playerData.isDungeonEntered(args[0].getInt()) ? 1 : 0);
            return 0;

        case 57:
            System.out.println("enterDungeon" + args[0].getString());
            playerData.enterDungeon(args[0].getInt());
            return 0;

        case 58:
            System.out.println(args[0].getString());
            return 0;

        case 59:
            System.out.println("effect " + args[0].getString());
            spawnEffect(args[0].getInt());
            return 0;

        case 60:
            System.out.println("effect " + args[0].getString());
            return 0;

        case 61:
            System.out.println("pay " + args[0].getString() + " " + args[1].getString());
            // Money is deducted only after canPay agrees, and returnValue reports whether payment
            // happened.
            if (playerData.canPay(args[0].getInt(), args[1].getInt())) {
                playerData.pay(args[0].getInt(), args[1].getInt());
                returnValue = new Variant(true);
            } else {
                returnValue = new Variant(false);
            }
            return 0;

        case 62:
            System.out.println("awardMoney " + args[0].getString() + " " + args[1].getString());
            // The two money amounts are added to their own slots, index 0 and index 1.
            playerData.money[0] += args[0].getInt();
            playerData.money[1] += args[1].getInt();
            return 0;

        case 63:
            System.out.println("wudi " + args[0].getString());
            // An argument of exactly 1 sets invincibility to Integer.MAX_VALUE; any other value
            // sets it to 0.
            if (args[0].getInt() == 1) playerData.setInvincible(Integer.MAX_VALUE);
            else playerData.setInvincible(0);
            return 0;

        case 64:
            SmsPromptScreen action = new SmsPromptScreen(args[0].getInt());
            // The prompt overlay gets a ResumeCallback bound to this scene, and the command
            // returns 1.
            action.setCallback(new ResumeCallback(this));
            GameCanvas.getInstance().addOverlay(action);
            return 1;

        case 65:
            returnValue = new Variant(SmsPurchase.isUnlocked(args[0].getInt()));
            return 0;

        case 70:
            System.out.println("ending " + args[0].getString());
            // The ending id is only recorded here and is acted on when the fade-out ends in
            // onHide.
            startEnding(args[0].getInt());
            return 2;
        }
    }

    private void enterPortal(int entry) {
        loadLevel(startStage, entry);
    }

    /**
     * Records the destination and starts the fade-out; onHide reloads from startStage and
     * startEntry once it ends. The state is set before the spawner scan, so the early return below
     * does not stop the transition.
     */
    public final void loadLevel(int stage, int entry) {
        startStage = stage;
        startEntry = entry;
        transition = new Transition(this, false);
        transition.captureSnapshot();
        state = STATE_TRANS_IN;
        // Two specific stage and entry pairs switch on flags in playerData when they are entered.
        if (startStage == 2 && startEntry == 51) {
            playerData.springEnabled = true;
        } else if (startStage == 3 && startEntry == 61) {
            playerData.towerEnabled = true;
        }
        final ObjectList results = new ObjectList();
        // Every TimedSpawner actor in the current world has its hit body handed to the hero's
        // probe before the world is replaced.
        for (int i = 0; i < world.actors.size; i++) {
            if (world.actors.get(i) == null) continue;
            if (world.actors.get(i) instanceof TimedSpawner) {
                results.add(world.actors.get(i));
            }
        }
        // The array stays null when no spawner was found, and the method then returns without
        // touching the hero.
        TimedSpawner[] spawners = results.size > 0 ? new TimedSpawner[results.size] : null;
        if (spawners != null) {
            for (int j = 0; j < results.size; j++) spawners[j] = (TimedSpawner) results.get(j);
        }
        if (spawners == null || spawners.length <= 0) return;
        for (int j = 0; j < spawners.length; j++) {
            HeroController controller = world.hero;
            TimedSpawner spawner = spawners[j];
            if (spawner != null) {
                controller.probe.onHit(spawner.hitBody, null);
            }
        }
    }

    /**
     * A finished run leaves its return value on the interpreter's stack; it is taken off, as
     * ScriptEngine does. A run that left the stage has emptied the stack already.
     */
    final void endRun() {
        // A stack top of 0 means there is nothing to pop, so the stack is left alone.
        if (interpreter.state == 1 && interpreter.stackTop > 0) interpreter.pop();
    }

    private void startEnding(int endingId) {
        // Only 0 and 1 lead to ending screens. Any other id makes the finished fade reload the
        // unchanged startStage and startEntry.
        pendingEnding = endingId;
        transition = new Transition(this, false);
        transition.captureSnapshot();
        state = STATE_TRANS_IN;
    }

    private void enterStage(int stage) {
        loadLevel(stage, 11);
    }

    // --- Initiates a background load of the next area

    private void beginLoading() {
        // Both counters are reset so the bar starts empty, and loading can finish only after
        // onSelect raises progressTarget to 100.
        progressTarget = 0;
        loadProgress = 0;
        tipIndex = Util.randomInt(0, tips.length - 1);
        new StageLoader(this).start();
    }

    private void spawnEffect(int type) {
        // Any running particle system is removed first. A type of -1 only clears it, and any other
        // negative type also stops here.
        if (type == -1 || particleSystem != null) world.actors.remove(particleSystem);
        if (type < 0) return;
        final int ew = Screen.width;
        final int eh = Screen.height;
        FrameAnimator frames;
        int emitters, speed, minX, maxX, minY, maxY;
        // Snow, rain and leaves each have their own emitter count, sprite, velocity ranges and
        // speed; every other non-negative type uses the last set.
        if (type == EFFECT_SNOW) {
            emitters = 15;
            frames = UiRenderer.getInstance().createLabel(new int[]{4});
            minX = -200; maxX = 200; minY = -500; maxY = -200; speed = 4;
        } else if (type == EFFECT_RAIN) {
            emitters = 20;
            frames = UiRenderer.getInstance().createLabel(new int[]{2});
            minX = -500; maxX = 500; minY = 200; maxY = 500; speed = 5;
        } else if (type == EFFECT_LEAVES) {
            emitters = 20;
            frames = UiRenderer.getInstance().createLabel(new int[]{7});
            minX = -300; maxX = 300; minY = 300; maxY = 900; speed = 1;
        } else {
            emitters = 5;
            frames = UiRenderer.getInstance().createLabel(new int[]{22});
            minX = -200; maxX = 200; minY = -500; maxY = -200; speed = 5;
        }
        ParticleSystem ps = new ParticleSystem(emitters, speed, ew, eh);
        ps.layers = new FrameAnimator[ps.count];
        // Each layer is a copy of the animation shifted by its index so particles are out of phase
        for (int i = 0; i < ps.count; i++) {
            ps.layers[i] = frames.copy();
            // Layer i is advanced i times. For example, layer 3 starts three frames ahead of layer
            // 0.
            for (int j = 0; j < i; j++) ps.layers[i].advance();
        }
        for (int i = 0; i < emitters; i++) {
            // Start positions are random over the whole screen in fixed point (screen size shifted
            // left by 7). Velocities come from the effect's ranges, and each particle picks a
            // random phase layer.
            int px = Util.randomInt(0, ew << 7);
            int py = Util.randomInt(0, eh << 7);
            int vx = Util.randomInt(minX, maxX);
            int vy = Util.randomInt(minY, maxY);
            Motion m = new Motion(vx, vy, 0, true);
            int layer = Util.randomInt(0, ps.count - 1);
            ps.sprites[i] = new TileBackground(px, py, 0, m, ps.layers[layer], ps.wrapWidth, ps.wrapHeight);
        }
        // The new system is both remembered and added to the world's actors, so the next call can
        // remove it.
        particleSystem = ps;
        if (particleSystem != null) {
            world.actors.add(particleSystem);
        }
    }

    // --- Locates the named entry from the chosen map, if any

    public static MapEntry findEntry(final MapData mapData, final int id) {
        // A linear scan that returns the first entry with a matching id, or null when none
        // matches; onHide reads blockIndex from the result without a null check.
        for (int i = 0; i < mapData.entries.length; i++) {
            if (mapData.entries[i].id == id) return mapData.entries[i];
        }
        return null;
    }

    public final Variant getResult() {
        return returnValue;
    }

    // BUILDS THE LIST OF IMAGES, TILESETS, AND SPRITES THE MAP NEEDS
    //
    // --- Scans the chosen area for everything it must pre-load before play begins
    public static String[] collectResourcePaths(final MapData mapData, final MapEntry entry) {
        // Paths use the prefixes MAP:/, IMG:/ and SPR:/ to mark the kind of resource.
        ObjectList paths = new ObjectList();
        // The map block is chosen by entry.blockIndex. Its own map comes first, then each layer's
        // tileset image and layer map.
        MapBlock area = mapData.maps[entry.blockIndex];
        paths.add("MAP:/" + area.name + ".map");
        for (int i = 0; i < area.layerMaps.length; i++) {
            paths.add("IMG:/" + area.images[i] + " TLS");
            paths.add("MAP:/" + area.layerMaps[i] + ".map");
        }
        // Only sprite groups from index entry.firstGroup onward are preloaded.
        for (int k = entry.firstGroup; k < area.groups.length; k++) {
            MapGroup group = area.groups[k];
            for (int i = 0; i < group.items.length; i++) {
                MonsterSpawn spawn = group.items[i];
                // Each spawn adds every frame image of its monster and then the monster's sprite,
                // so a monster used by several spawns is listed more than once.
                MonsterData monster = MonsterTable.getInstance().getMonster(spawn.monsterId);
                for (int j = 0; j < monster.frameNames.length; j++) {
                    paths.add("IMG:/" + monster.frameNames[j]);
                }
                paths.add("SPR:/" + monster.resourceName);
            }
        }
        // Monster 0's sprite is always added last, whatever the entry.
        MonsterData hero = MonsterTable.getInstance().getMonster(0);
        paths.add("SPR:/" + hero.resourceName);
        String[] result = new String[paths.size];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) paths.get(i);
        }
        return result;
    }

    /**
     * Stores the highest progress the loading bar may reach; onHide moves loadProgress toward it
     * in steps of 10.
     */
    public final void onSelect(int progress) {
        progressTarget = progress;
    }

    // Draws one bar per enemy along the bottom strip
    private void drawHealthBars(Graphics g, Level[] members, int x, int y, int width, int height) {
        if (members != null && members.length != 0) {
            int totalHp = 0;
            for (int i = 0; i < members.length; i++) {
                totalHp += members[i].hp;
            }
            // If the enemies together have no HP, nothing is drawn.
            if (totalHp <= 0) {
                return;
            }
            int length;
            if ((length = members.length) != 0) {
                int barWidth = (164 - 4 * (length - 1)) / length;
                for (int i = 0; i < length; i++) {
                    // Drawing stops at the first member with a maxHp of 0 or less, so the bars
                    // after it are not drawn.
                    if (members[i] == null || members[i].maxHp <= 0) {
                        return;
                    }
                    fillBox(g, x, 284, barWidth, 6, 0, 2304051);
                    // The fill leaves 1 pixel on each side. For example, in a 52-pixel bar, hp 10
                    // of 100 gives 50*10/100 = 5 pixels.
                    int fill = (barWidth - 2) * members[i].hp / members[i].maxHp;
                    // A living member always shows at least one pixel
                    if (members[i].hp > 0 && fill == 0) {
                        fill = 1;
                    }
                    drawGradientBar(g, x + 1, 285, fill, new int[]{16774656, 16774656, 16754688, 16754688});
                    x += barWidth + 4;
                }
            }
        }
    }

    // Draws the three skill slots with their key numbers, greying out skills that are not ready
    private void drawStatusIcons(Graphics g) {
        UiRenderer.getInstance().drawTextAligned(g, 102, 120, 320, 0, 0);
        int iconX = 89;
        HeroController controller = world.hero;
        int[] skills = {controller.firstSkill, controller.secondSkill, controller.thirdSkill};
        int[] keys = {1, 3, 9};
        Disposer.assertTrue(skills.length >= 3);
        for (int i = 0; i < 3; i++) {
            Rect box = new Rect(iconX - 11, 290, 22, 22);
            UiRenderer renderer = UiRenderer.getInstance();
            renderer.drawTextAligned(g, SkillTable.toSlot(skills[i]), iconX, 301, 0, Graphics.HCENTER | Graphics.VCENTER);
            if (!world.hero.isSkillReady(skills[i])) {
                UiRenderer.getInstance().drawGradientImage(g, 3, box.x, box.y, box.width, box.height);
            }
            UiRenderer.getInstance().drawTextAligned(g, 184, iconX, 301, 0, Graphics.HCENTER | Graphics.VCENTER);
            // The charge animation is shown only on the third slot, and only while the player data
            // reports being charged.
            if (i == 2 && ((PlayerData) world.hero.player).isCharged()) {
                chargingSprite.draw(g, box.x, box.y, 0);
            }
            // Key numbers 1, 3 and 9 are drawn inside each box, 15 pixels right of and 13 pixels
            // below its corner.
            UiRenderer.getInstance().drawNumber(g, TextRenderer.getInstance().font, keys[i], box.x + 15, box.y + 13, Graphics.TOP | Graphics.LEFT);
            iconX += 31;
        }
    }

    // Draws one horizontal line per colour, stacked downwards
    private static void drawGradientBar(Graphics g, int x, int y, int width, int[] colors) {
        if (width <= 0) {
            return;
        }
        for (int i = 0; i < colors.length; i++) {
            g.setColor(colors[i]);
            g.drawLine(x, y, x + width, y);
            y++;
        }
    }

    /**
     * Fills the rectangle and then draws a black outline over the same rectangle.
     */
    private static void fillBox(Graphics g, int x, int y, int width, int height, int border, int fill) {
        g.setColor(2304051);
        g.fillRect(x, y, width, height);
        g.setColor(0);
        g.drawRect(x, y, width, height);
    }

    // Offers to load the save or start over when the player's character has fallen
    public final void markFinished(int id) {
        // Reacts only when the finished id is the hero's own cellIndex. The load option is offered
        // only when a saved model exists; otherwise ok is null and only the restart task remains.
        if (id == world.hero.player.cellIndex) {
            final RestartTask fail = new RestartTask(this);
            String message;
            StartGameTask ok;
            if (SaveLoadManager.hasSavedModel()) {
                ok = new StartGameTask(this);
                message = "<p>胜败乃兵家常事！是否读取存档？</p>";
            } else {
                message = "<p>胜败乃兵家常事！英雄请重新来过。</p>";
                ok = null;
            }
            CenteredMessageScene dialog = new CenteredMessageScene(message, ok, fail, 200);
            GameCanvas.instance.addOverlay(dialog);
        }
    }

    // --- Opens the in-game menu when this scene is on top and running

    public final void onEnter() {
        // Opening the menu here needs both this scene to be the top widget and play to be running,
        // so it never opens over an overlay or during a transition.
        if (GameCanvas.instance.isTopWidget(this) && state == STATE_RUN) {
            showPrompt();
        }
    }

    public final void onExit() {
    }

    // --- Displays the in-game menu

    private void showPrompt() {
        // The game menu is placed at 20, 300 and given a ScriptReloadTask bound to this scene.
        GameCanvas.instance.addOverlay(new GameMenuScreen(20, 300, new ScriptReloadTask(this)));
    }

    static void returnToMenu(final GameScene scene) {
        // Uses the same addSprite and addOverlay pair as the endings in onHide, with the title
        // screen as the new overlay.
        GameCanvas.instance.addSprite(scene);
        GameCanvas.instance.addOverlay(new TitleScreen());
    }

    /**
     * These values are kept in the byte field state, so they must stay within byte range.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_TRANS_OUT = 1;
    private static final int STATE_TRANS_IN = 2;
    private static final int STATE_RUN = 3;
    private static final int STATE_DIALOGUE = 4;
    private static final int STATE_ANIM = 5;

    /**
     * spawnEffect treats any non-negative type other than these three as its fourth effect.
     */
    private static final int EFFECT_SNOW = 0;
    private static final int EFFECT_RAIN = 1;
    private static final int EFFECT_LEAVES = 2;

    /**
     * Public so the loading path can raise it; loadProgress follows it from 0 up to 100 in steps
     * of 10.
     */
    public int progressTarget = 0;
    private int loadProgress = 0;

    private BattleMenu dialogue;
    public Board cinematicController;
    public TileWorld world;
    public Interpreter interpreter;
    public MapData mapData;
    private Transition transition;
    public PlayerData playerData;
    private FrameAnimator chargingSprite;
    public int lastSelection;
    public int startStage, startEntry;
    private int pendingEnding;
    public ParticleSystem particleSystem;
    /**
     * Static, so the chosen tip is shared by every GameScene instance.
     */
    private static int tipIndex;
    public Variant returnValue;
    /**
     * -1 while no animation sequence is open; otherwise the index into cinematicController.cells
     * that opcodes 4 to 6 append to.
     */
    private int activeSequence;

    /**
     * Each tip is laid out at width 220, the same width paint uses when drawing it.
     */
    private static RichText[] tips = {
        new RichText("在“修为镜”中选择“自动装备”可以自动为你装备合适的装备。", 220),
        new RichText("你必须消灭场景中的所有敌人才能离开场景。", 220),
        new RichText("“无想泉”的恢复时间大约为一分钟。", 220),
        new RichText("“元神斩”的普通恢复时间大约为一分钟。", 220),
        new RichText("除了关卡中的“精灵石”，你还可以通过主菜单的“挑战副本”选项进入副本。", 220),
        new RichText("已经挑战过的副本入口呈蓝色，新开启的副本入口呈绿色，尚未开启的副本入口以灰色表示。", 220),
        new RichText("在关卡中，你无法返回已经完成的剧情。", 220),
        new RichText("本游戏有多重结局，装备宿命神器“紫清灵焰剑”再次挑战最后首领，可以观赏不同的结局剧情。", 220),
        new RichText("你会自动获得敌人掉落的物品而不需要拾取它们。", 220),
        new RichText("当你使用仙剑时，敌人将掉落“仙魂”；使用魔爪时，敌人将掉落“魔魂”。", 220),
        new RichText("不同的必杀技消耗的精力不同。", 220),
        new RichText("你的体力和力量会随着等级提升提高，而你的精力上限总是100。", 220),
        new RichText("某些必杀技只能在地面释放。", 220),
        new RichText("当你生命较低时，会自动使用恢复品恢复生命。", 220),
        new RichText("你能持有的每种恢复品的上限都是99个。", 220),
    };

}
