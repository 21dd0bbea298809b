package unnamed;

/**
 * Homing projectile that flies at a point above its target and speeds up by 100 each tick.
 */
public final class TimedSpawner extends TimedEntity {
    public HitSensor hitBody;
    private Movable target;
    private int speed;

    /**
     * The frame and lifeTime arguments are not used; the base gets frame 0 and a life of 1000.
     */
    public TimedSpawner(FrameAnimator sprites, FrameAnimator effectAnim, Motion motion, int frame, int lifeTime, int dropType, int dropKind, int dropValue, Movable target) {
        super(sprites, effectAnim, motion, 0, 1000);
        this.hitBody = new TimedSpawnerListener(this, (byte) 8, getCollisionBox(), dropType, dropKind, dropValue);
        this.target = target;
        this.speed = 1000;
    }

    public final Button[] getTriggers() {
        // The sensor box follows the current collision box each tick.
        this.hitBody.box = getCollisionBox();
        return new Button[]{this.hitBody};
    }

    public final void update() {
        super.update();
        int targetX = this.target.posX;
        int targetY = this.target.posY;
        // Aims 4500 units above the target.
        int targetZ = this.target.posZ + 4500;

        // Steer towards a point above the target, speeding up every tick
        int signX = this.posX < targetX ? 1 : -1;
        int distX = Math.abs(targetX - this.posX);
        int signY = this.posY < targetY ? 1 : -1;
        int distY = Math.abs(targetY - this.posY);
        int signZ = this.posZ < targetZ ? 1 : -1;
        int distZ = Math.abs(targetZ - this.posZ);
        // Dividing by the total distance splits the speed across the three axes; exactly on the
        // aim point it counts as 1, so the divide cannot throw.
        int totalDist = Math.max(1, distX + distY + distZ);

        // Example: speed 1000, distX 300, distZ 100, distY 0 gives dx 750 and dz 250.
        this.motion.dx = signX * this.speed * distX / totalDist;
        this.motion.dy = signY * this.speed * distY / totalDist;
        this.motion.dz = signZ * this.speed * distZ / totalDist;

        this.speed += 100;
    }

    public final int getLayer() {
        return Integer.MAX_VALUE;
    }
}
