package unnamed;

/**
 * Monster that follows the target and dies after 30 hits on its body.
 */
public final class BossEntity extends MonsterEntity {
    public int hitsRemaining = 30;
    private Movable target;

    public BossEntity(FrameAnimator sprites, FrameAnimator effectAnim, int direction, int lifeTime, int damage, byte bodyLayer, byte hurtLayer, boolean airborne, int knockX, int knockY, int attackInterval, int hp, Movable target) {
        // Most arguments are replaced by fixed values, the attack depth by 2000; attackInterval is
        // passed through.
        super(sprites, null, new Motion(0, 0, 0, true), direction, lifeTime, damage, bodyLayer, hurtLayer, false, 300, 0, false, attackInterval, 2000);
        this.target = target;
        this.body = new BossListener(this, bodyLayer, null, damage, 0, false, 300, 0, new int[]{this.posX, this.posY, this.posZ});
    }

    public final void update() {
        super.update();
        // Stick to the target's position
        this.posX = this.target.posX;
        this.posY = this.target.posY;
        this.posZ = this.target.posZ;
    }
}
