/*
 * Hit receiver for a boss: each hit lowers the owner's hitsRemaining by one, and the owner is
 * marked dead when the count reaches exactly zero.
 */
package unnamed;

final class BossListener extends Body {
    private final BossEntity owner;

    BossListener(BossEntity owner, byte kind, BoundingBox box, int damage, int unused, boolean airborne, int knockX, int knockY, int[] sourcePos) {
        super(kind, null, damage, 0, airborne, knockX, knockY, sourcePos);
        this.owner = owner;
    }

    public final void onHit(Object source, int[] pos) {
        this.owner.hitsRemaining--;
        if (this.owner.hitsRemaining == 0) {
            this.owner.dead = true;
        }
    }
}
