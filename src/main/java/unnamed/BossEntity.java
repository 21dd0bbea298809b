package unnamed;

/**
 * Monster that follows the target and dies after 30 hits on its body.
 */
public final class BossEntity extends MonsterEntity {
    public int hitsRemaining = 30;
    private Movable target;

    public BossEntity(FrameAnimator sprites, FrameAnimator effectAnim, int direction, int health, int maxHealth, byte layer, byte layer2, boolean something, int frame, int enable, int attackInterval, int hp, Movable target) {
        // Most arguments are replaced by fixed values; attackInterval and the delay of 2000 are
        // passed through.
        super(sprites, null, new Motion(0, 0, 0, true), direction, health, maxHealth, layer, layer2, false, 300, 0, false, attackInterval, 2000);
        this.target = target;
        ((MonsterEntity) this).body = new BossListener(this, layer, null, maxHealth, 0, false, 300, 0, new int[]{this.posX, this.posY, this.posZ});
    }

    public final void update() {
        super.update();
        // Stick to the target's position
        this.posX = ((Movable) this.target).posX;
        this.posY = ((Movable) this.target).posY;
        this.posZ = ((Movable) this.target).posZ;
    }
}
