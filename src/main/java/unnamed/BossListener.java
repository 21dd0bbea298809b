package unnamed;

final class BossListener extends Body {
    private final BossEntity owner;

    BossListener(BossEntity owner, byte kind, BoundingBox box, int layer, int maxSpeed, boolean useGravity, int gravityAccel, int groundY, int[] bounds) {
        super(kind, null, layer, 0, useGravity, gravityAccel, groundY, bounds);
        this.owner = owner;
    }

    /**
     * The death check tests for exactly zero, so further hits push the count below zero without
     * killing the boss again.
     */
    public final void onHit(Object source, int[] params) {
        BossEntity bossEntity = this.owner;
        int i = this.owner.hitsRemaining - 1;
        this.owner.hitsRemaining = i;
        if (i == 0) {
            ((TimedEntity) bossEntity).dead = true;
        }
    }
}
