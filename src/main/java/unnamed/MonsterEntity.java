/*
 * Timed monster actor with two collision shapes: an attack Body that deals damage and a hurt
 * Controller that marks the monster dead when struck. Each getTriggers call rebuilds both boxes
 * from the current frame's attack and hit rectangles, placed around the monster's position in
 * fixed point. update clears the attack body's hit list every attackInterval ticks, so it can
 * strike the same targets again. getBodies adds the frame's sprite step to the motion, subtracting
 * it when facing 1.
 */
package unnamed;

public class MonsterEntity extends TimedEntity {
    public Body body;
    private Controller hurtBody;
    private int attackInterval;
    private int attackDepth;

    public MonsterEntity(FrameAnimator sprites, FrameAnimator effectAnim, Motion motion, int direction, int lifeTime, int damage, byte bodyLayer, byte hurtLayer, boolean airborne, int knockX, int knockY, boolean dieOnHit, int attackInterval, int attackDepth) {
        super(sprites, effectAnim, motion, direction, lifeTime);
        // Sets the life counter again, to the value the base constructor already stored.
        super.lifeTicks = lifeTime;

        int[] sourcePos;
        // Direction 0 puts Integer.MAX_VALUE in the first slot of the sourcePos array.
        if (direction == 0) {
            sourcePos = new int[]{Integer.MAX_VALUE, this.posY, this.posZ};
        } else {
            sourcePos = new int[]{0, this.posY, this.posZ};
        }

        // dieOnHit picks a body whose onHit marks this monster dead; otherwise a plain Body is
        // used.
        if (dieOnHit) {
            this.body = new MonsterListener(this, bodyLayer, null, damage, 0, airborne, knockX, knockY, sourcePos);
        } else {
            this.body = new Body(bodyLayer, null, damage, 0, airborne, knockX, knockY, sourcePos);
        }

        this.hurtBody = new MonsterSpriteListener(this, hurtLayer, null);
        this.attackInterval = attackInterval;
        this.attackDepth = attackDepth;
    }

    public void update() {
        super.update();
        // The interval check also avoids a modulo by zero. With interval 3 and life 100, the list
        // is cleared at lifeTicks 99, 96, 93 and so on as the counter runs down.
        if (this.attackInterval > 0 && super.lifeTicks % this.attackInterval == 0) {
            System.out.println("reseting attack");
            this.body.hitList = new ObjectList();
        }
    }

    public final Button[] getTriggers() {
        Body b = null;
        if (this.body != null) {
            Rect hit = this.sprites.getAttackBounds(this.frame);
            if (hit != null) {
                // Converts position from fixed point to pixels by dividing by 128, then scales the
                // box back up by shifting left 7. The Y depth is centred on posY and is
                // attackDepth units deep.
                Rect rect = hit.offset(this.posX / 128, -this.posZ / 128);
                b = this.body;
                // z starts at minus the rectangle's bottom edge, turning screen y, which grows
                // downward, into height.
                b.box = new BoundingBox(rect.x << 7, this.posY - (this.attackDepth / 2), -(rect.y + rect.height) << 7, rect.width << 7, this.attackDepth, rect.height << 7);
            }
        }

        Controller c = null;
        if (this.hurtBody != null) {
            Rect hit2 = this.sprites.getHitBounds(this.frame);
            if (hit2 != null) {
                Rect rect2 = hit2.offset(this.posX / 128, -this.posZ / 128);
                c = this.hurtBody;
                // The hurt box has a fixed depth of 2000 centred on posY, independent of
                // attackDepth.
                c.box = new BoundingBox(rect2.x << 7, this.posY - 1000, -(rect2.y + rect2.height) << 7, rect2.width << 7, 2000, rect2.height << 7);
            }
        }

        // A slot is null when the animator has no rectangle for this frame.
        return new Button[]{b, c};
    }

    public final Effect[] getBodies() {
        if (this.motion == null) {
            return null;
        }
        int dx = this.motion.dx;
        int dz = this.motion.dz;
        int dy = this.motion.dy;
        boolean floating = this.motion.floating;

        int ax;
        int az;
        // Facing 1 subtracts the frame's step and any other facing adds it; steps are pixels
        // shifted into fixed point.
        if (this.frame == 1) {
            ax = dx - (super.sprites.getOffsetX() << 7);
            az = dz - (super.sprites.getOffsetY() << 7);
        } else {
            ax = dx + (super.sprites.getOffsetX() << 7);
            az = dz + (super.sprites.getOffsetY() << 7);
        }
        return new Effect[]{new Effect(this, new Motion(ax, dy, az, floating))};
    }
}
