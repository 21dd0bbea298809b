/*
 * A scripted actor that runs one state per tick and takes its orders from a queue of actions kept
 * in board.cells at level.cellIndex. loadAnimations fills one animator per state and makes idle
 * current, and update first advances that animator and then runs the handler for the current
 * state. In idle, processAction reads the head of the queue, and startAction turns it into a
 * state. Handlers call popAction when an action is complete, which starts the next action or
 * clears the cell. Both board and level must be set before the character goes idle.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Character extends SpriteActor implements Layered {
    /**
     * Set by markFinished. After FINISH2 it selects FINISHWAIT instead of FINISH3, and it drops
     * the shadow from getDrawables.
     */
    public boolean done = false;
    /**
     * Holds one of the STATE_ constants and doubles as the index into animations, because every
     * transition calls switchAnimation with the new state. ShadowRenderer compares it against 11
     * (SPEAK).
     */
    public byte state;
    public SpriteData sprite;
    public Image[] images;
    /**
     * Indexed by state, with entries left null wherever the label in loadAnimations is -1.
     */
    public FrameAnimator[] animations;
    public Body body;
    public Controller controller;
    private Drawable shadow;
    /**
     * Zero disables the shadow; otherwise ShadowRenderer divides it by 128 to get the ellipse
     * height.
     */
    public int shadowSize;
    public Level level;
    public Board board;
    private static final byte STATE_START = 0;
    private static final byte STATE_IDLE = 1;
    private static final byte STATE_WALK = 2;
    private static final byte STATE_HIT = 3;
    private static final byte STATE_DIE = 4;
    private static final byte STATE_GETUP = 5;
    private static final byte STATE_SPECIAL1 = 6;
    private static final byte STATE_FLY = 7;
    private static final byte STATE_FINISH2 = 8;
    private static final byte STATE_FINISH3 = 9;
    private static final byte STATE_FINISHWAIT = 10;
    private static final byte STATE_SPEAK = 11;
            
    public Character(int group, Level level, String sprite_path, String[] image_paths) {
        new Random();
        
        // Load Images
        images = new Image[image_paths.length];
        // Each image path gets the "IMG:/" prefix and is loaded from the given group, while the
        // sprite is always loaded from group 0.
        for (int image_index = 0; image_index < image_paths.length; image_index++)  {
            images[image_index] = (Image)ResourceLoader.getInstance().load(group, "IMG:/" + image_paths[image_index]);
        }
        
        // Load Sprites
        sprite = (SpriteData)ResourceLoader.getInstance().load(0, "SPR:/" + sprite_path);
        
        // Initialize character
        posX = 20000;
        posY = 30000;
        frame = 0;
        boxHeight = 1600;
        boxWidth = 1600;
        this.motion = new Motion();
        collidable = true;
        
        // Initialize character controller
        state = STATE_START;
      
        this.level = level;
        // The shadow shares this character's position and state; getDrawables returns it next to
        // the character while done is false.
        shadow = new ShadowRenderer(this);
    }

    /**
     * Fills animations the way Monster does: the animation of each state is animBase plus that
     * state's offset, and states 0 to 2 loop; idle plays first.
     */
    protected final void loadAnimations(int animBase) {
        // Indexed by state. For example, with animBase 10, WALK (2) gets sequence 11, SPECIAL1 (6)
        // gets 13 and SPEAK (11) gets 18. The last argument is 0 for states 0 to 2 and 1 for the
        // rest.
        int[] labels = { -1, 0, 1, -1, -1, -1, 3, 4, 5, 7, 6, 8 };
        animations = new FrameAnimator[labels.length];
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] >= 0) {
                animations[i] = new FrameAnimator(sprite, images, new int[] { labels[i] + animBase }, (short) (i < 3 ? 0 : 1));
            }
        }
        sprites = animations[STATE_IDLE];
    }

    /**
     * Resets every playback counter, so the loopCount and finished checks in update count from the
     * start of the new animation rather than the old one.
     */
    public final void switchAnimation(int which) {
        sprites = animations[which];
        sprites.seqIndex = 0;
        sprites.frameIndex = 0;
        sprites.tickCount = 0;
        sprites.holdTicks = 0;
        sprites.loopCount = 0;
        sprites.finished = false;
    }
    
    public void update() {
        // Advancing before the state switch lets this tick's loopCount and finished values decide
        // the transitions below.
        sprites.advance();
        
        switch(state) {
            case STATE_START:
                // START becomes IDLE without switching animation, since the idle animator is
                // already current after loadAnimations.
                state = STATE_IDLE;
                break;
            case STATE_IDLE:
                // Idle state, do action if one is ready
                processAction();
                break;
            case STATE_WALK:
                moveToTarget();
                break;
            case STATE_HIT:
                waitForFrame();
                break;
            case STATE_DIE:
                startRecover();
                break;
            case STATE_GETUP:
                // Returns to idle once the get-up animation has looped at least twice.
                if (sprites.loopCount > 1) {
                    state = STATE_IDLE;
                    switchAnimation(STATE_IDLE);
                }
                break;
            case STATE_SPECIAL1:
                waitForThreshold();
                break;
            case STATE_FLY:
                // Restarting the fly animation on every tick while rising fast or high keeps it
                // pinned to its first frame until the rise slows.
                motion.bounces = true;
                if (motion.dz > 400 || (posZ > 4000 && motion.dz > 0)) {
                    switchAnimation(STATE_FLY);
                }
                // The character has landed only when height and vertical speed are both zero;
                // horizontal drift is then stopped.
                if (posZ == 0 && motion.dz == 0) {
                    state = STATE_FINISH2;
                    switchAnimation(STATE_FINISH2);
                    motion.dx = motion.dy = 0;
                }
                break;
            case STATE_FINISH2:
                // Waits for more than three loops, then branches on done.
                if (sprites.loopCount > 3) {
                    if (done) {
                        state = STATE_FINISHWAIT;
                        switchAnimation(STATE_FINISHWAIT);
                        break;
                    } else {
                        state = STATE_FINISH3;
                        switchAnimation(STATE_FINISH3);
                        motion.dx = motion.dy = 0;
                    }
                }
                break;
            case STATE_FINISH3:
                waitForFinish();
                break;
            case STATE_FINISHWAIT:
                waitForComplete();
                break;
            case STATE_SPEAK:
                finishIfReady();
                break;
        }
    }
    
    /**
     * Does nothing until the board is ready. A type 0 action is a wait that lasts value ticks, and
     * any other type starts its own state.
     */
    public void processAction() {
        // Actors without a script id (cellIndex -1) have no board cell and wait out cutscenes.
        if(!board.visible || level.cellIndex < 0) {
            return;
        }
        ObjectList cell_actions;
        // Grab list of actions for this cell
        cell_actions = board.cells[level.cellIndex];
        if (cell_actions == null || cell_actions.size == 0)
            return;

        Action action;
        // Get the action
        action = (Action)(cell_actions.get(0));
        // A wait action counts down once per idle tick, so value 3 is popped on the third tick.
        if (action.type == 0) {
            // Waiting action: count down, then move on
            action.value -= 1;
            if (action.value == 0)
                popAction();
        } else {
            startAction(action);
        }
        // Zeroing motion every idle tick keeps a waiting character from drifting.
        motion.dx = motion.dy = motion.dz = 0;
    }
    
    /**
     * Moves at most speed per axis toward the target of a type 1 head action, clamped to the
     * remaining distance. For example, posX 1000, target 1300 and speed 200 give dx 200 and then
     * dx 100. The action is popped when both axes match, and the character goes idle if the cell
     * is null.
     */
    public void moveToTarget() {
        if (!board.visible || level.cellIndex < 0)
            return;
        ObjectList cell_actions;
        Action action;
        cell_actions = board.cells[level.cellIndex];
        if (cell_actions != null) {
            // Only movement actions (type 1) are handled here
            if ((action = (Action)(cell_actions.get(0))).type == 1) {
                if (posX < action.targetX()) {
                    // Picks facing frame 1 or 0 from the direction of travel, swapped when the
                    // action's direction is nonzero.
                    frame = action.direction()==0?1:0;
                    motion.dx = Math.min(action.speed(), action.targetX() - posX);
                } else if (posX > action.targetX()) {
                    frame = action.direction()==0?0:1;
                    motion.dx = Math.max(-action.speed(), action.targetX() - posX);
                } else {
                    motion.dx = 0;
                }
                if (posY < action.targetY()) {
                    motion.dy = Math.min(action.speed(), action.targetY() - posY);
                } else if (posY > action.targetY()) {
                    motion.dy = Math.max(-action.speed(), action.targetY() - posY);
                } else {
                    motion.dy = 0;
                }
                if (posX == action.targetX() && posY == action.targetY()) {
                    popAction();
                }
            }
        } else {
            state = STATE_IDLE;
            switchAnimation(STATE_IDLE);
            motion.dx = motion.dy = 0;
        }
    }
    
    /**
     * HIT returns to idle after one full loop of its animation.
     */
    public void waitForFrame() {
        if (sprites.loopCount > 0) {
            state = STATE_IDLE;
            switchAnimation(STATE_IDLE);
        }
    }
    
    public void startRecover() {
        // Falling from DIE does not bounce; getting up starts on touchdown.
        motion.bounces = false;
        if (posZ == 0) {
            state = STATE_GETUP;
            switchAnimation(STATE_GETUP);
            motion.dx = motion.dy = 0;
        }
    }
    
    public void waitForThreshold() {
        // SPECIAL1 returns to idle after three loops.
        if (sprites.loopCount >= 3) {
            state = STATE_IDLE;
            switchAnimation(STATE_IDLE);
            motion.dx = motion.dy = 0;
        }
    }
    
    public void waitForFinish() {
        // Waits for a non-looping animation to report finished.
        if (sprites.finished) {
            state = STATE_IDLE;
            switchAnimation(STATE_IDLE);
            motion.dx = motion.dy = 0;
        }
    }
    
    public void waitForComplete() {
        if (sprites.finished) {
            state = STATE_IDLE;
            switchAnimation(STATE_IDLE);
            motion.dx = motion.dy = 0;
        }
    }
    
    /**
     * Ends a speak action once its ad hoc animator finishes, then advances the queue.
     */
    public void finishIfReady() {
        if (!board.visible || level.cellIndex < 0)
            return;
        if (sprites.finished) {
            state = STATE_IDLE;
            switchAnimation(STATE_IDLE);
            popAction();
        }
    }
    
    /**
     * Type 0 becomes idle, 1 becomes walk and 2 becomes speak. Any other type leaves the state
     * unchanged.
     */
    private void startAction(Action action) {
        switch (action.type) {
            case 0:
                state = STATE_IDLE;
                switchAnimation(STATE_IDLE);
                break;
            case 1:
                state = STATE_WALK;
                switchAnimation(STATE_WALK);
                break;
            case 2:
                state = STATE_SPEAK;
                Disposer.assertTrue(action.type == 2);
                // A speak action reuses value as the single frame-sequence id for a new animator
                // instead of using a preset animation.
                sprites = new FrameAnimator(sprite, images, new int[] { action.value }, (short) 1);
                break;
        }        
    }
    
    /**
     * Removes the head action, then either starts the next action or sets the cell to null.
     */
    private void popAction() {
        ObjectList cell_actions;
        // Pop the action just completed
        Action action;
        cell_actions = board.cells[level.cellIndex];
        if (cell_actions != null) {
            if (cell_actions.size > 0) {
                cell_actions.remove(cell_actions.get(0));
            }
        }
        
        // Get next action
        if ((cell_actions == null) || (cell_actions.size <= 0)) {
            // If there are no more actions, change the state to idle
            board.cells[level.cellIndex] = null;
            // With the cell now null, processAction returns early and moveToTarget falls back to
            // its idle branch.
            state = STATE_IDLE;
            switchAnimation(STATE_IDLE);
        } else {
            // If there is another action, set the state to that action type
            action = (Action)(cell_actions.get(0));
            // A null head is treated like an empty queue.
            if (action != null) {
                startAction(action);
            } else {
                board.cells[level.cellIndex] = null;
                state = STATE_IDLE;
                switchAnimation(STATE_IDLE);                
            }
        }
    }
    
    public Effect[] getBodies() {
        return super.getBodies();
    }

    public Button[] getTriggers() {
        return null;
    }

    /**
     * The id is ignored; any call marks the character done.
     */
    public void markFinished(int id) {
        done = true;
    }

    public final BoundingBox getCollisionBox() {
        return super.getCollisionBox();
    }

    public final Drawable[] getDrawables() {
        // Visible and not done draws the character with its shadow; visible and done draws the
        // character alone; invisible returns null.
        if (this.visible && !done) {
            return new Drawable[] { this, shadow };
        } else if (this.visible && done) {
            return new Drawable[] { this };
        } else {
            return null;
        }
    }

    public void render(Graphics graphics, Rect camera, int originX, int originY) {
        super.render(graphics, camera, originX, originY);
    }
}
