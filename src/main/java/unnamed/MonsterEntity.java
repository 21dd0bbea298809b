package unnamed;

/**
 * Has an attack body and a hurtbox listener; touching the listener's box kills the monster.
 */
public class MonsterEntity extends TimedEntity {
    public Body body;
    private Controller renderBody;
    private int attackInterval;
    private int delay;

    public MonsterEntity(FrameAnimator sprites, FrameAnimator effectAnim, Motion motion, int direction, int health, int maxHealth, byte bodyLayer, byte renderLayer, boolean useGravityOnDeath, int gravityAccel, int groundY, boolean unused, int attackInterval, int delay) {
        super(sprites, effectAnim, motion, direction, health);
        // Life and health are the same counter here, so the entity dies when its health runs out
        // over time.
        super.lifeTicks = health;

        int[] bounds;
        // Direction 0 puts Integer.MAX_VALUE in the first slot of the bounds array.
        if (direction == 0) {
            bounds = new int[]{Integer.MAX_VALUE, this.posY, this.posZ};
        } else {
            bounds = new int[]{0, this.posY, this.posZ};
        }

        // When this flag is true the body dies when it lands a hit; otherwise it is a plain body.
        if (unused) {
            this.body = new MonsterListener(this, bodyLayer, null, maxHealth, 0, useGravityOnDeath, gravityAccel, groundY, bounds);
        } else {
            this.body = new Body(bodyLayer, null, maxHealth, 0, useGravityOnDeath, gravityAccel, groundY, bounds);
        }

        this.renderBody = new MonsterSpriteListener(this, renderLayer, null);
        this.attackInterval = attackInterval;
        this.delay = delay;
    }

    public void update() {
        super.update();
        // Every attackInterval ticks the hit list is cleared, so targets that were already hit can
        // be hit again.
        if (this.attackInterval > 0 && super.lifeTicks % this.attackInterval == 0) {
            System.out.println("reseting attack");
            Body body2 = this.body;
            body2.hitList = new ObjectList();
        }
    }

    public final Button[] getTriggers() {
        Body b = null;
        if (this.body != null) {
            Rect hit = this.sprites.getAttackBounds(this.frame);
            if (hit != null) {
                // Converts position from fixed point to pixels by dividing by 128, then scales the
                // box back up by shifting left 7. The Y depth is centred on posY and is delay
                // units deep.
                Rect rect = hit.offset(this.posX / 128, -this.posZ / 128);
                b = this.body;
                b.box = new BoundingBox(rect.x << 7, this.posY - (this.delay / 2), -(rect.y + rect.height) << 7, rect.width << 7, this.delay, rect.height << 7);
            }
        }

        Controller c = null;
        if (this.renderBody != null) {
            Rect hit2 = this.sprites.getHitBounds(this.frame);
            if (hit2 != null) {
                Rect rect2 = hit2.offset(this.posX / 128, -this.posZ / 128);
                c = this.renderBody;
                c.box = new BoundingBox(rect2.x << 7, this.posY - 1000, -(rect2.y + rect2.height) << 7, rect2.width << 7, 2000, rect2.height << 7);
            }
        }

        // Either entry can be null when the frame has no matching box.
        return new Button[]{b, c};
    }

    public final Effect[] getBodies() {
        if (this.motion == null) {
            return null;
        }
        int dx = this.motion.dx;
        int dz = this.motion.dz;
        int dy = this.motion.dy;
        boolean grounded = this.motion.floating;

        int ax;
        int az;
        // Facing 1 reverses the frame's root motion.
        if (this.frame == 1) {
            ax = dx - (super.sprites.getOffsetX() << 7);
            az = dz - (super.sprites.getOffsetY() << 7);
        } else {
            ax = dx + (super.sprites.getOffsetX() << 7);
            az = dz + (super.sprites.getOffsetY() << 7);
        }
        return new Effect[]{new Effect(this, new Motion(ax, dy, az, grounded))};
    }
}
