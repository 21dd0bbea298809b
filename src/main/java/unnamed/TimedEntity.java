/*
 * Sprite actor with a countdown life. Each update advances its animation and decrements lifeTicks,
 * marking it dead once the counter is below zero. When dead, getCommands asks for its removal. If
 * it has an effect animation, it also adds an AnimationTracker playing that effect at its last
 * position.
 */
package unnamed;

public class TimedEntity extends SpriteActor {
    public int lifeTicks;
    public boolean dead;
    private FrameAnimator effectAnim;

    public TimedEntity(FrameAnimator sprites, FrameAnimator effectAnim, Motion motion, int frame, int lifeTime) {
        super(sprites, motion, frame);
        this.lifeTicks = lifeTime;
        this.effectAnim = effectAnim;
    }

    public final void setPosition(int x, int y, int z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }

    public void update() {
        this.sprites.advance();

        // The post-decrement tests the old value: a life of 2 dies on the fourth update.
        if (this.lifeTicks-- < 0) {
            this.dead = true;
        }
    }

    public Button[] getTriggers() {
        return null;
    }

    public final Command[] getCommands() {
        if (!this.dead) {
            return null;
        }
        if (this.effectAnim == null) {
            return new Command[]{new Command(Command.REMOVE_ACTOR, this)};
        }
        return new Command[]{
                new Command(Command.REMOVE_ACTOR, this),
                new Command(Command.ADD_ACTOR, new AnimationTracker(this.effectAnim, this.posX, this.posY, this.posZ))
        };
    }
}
