/*
 * Body for monsters built with dieOnHit; its onHit marks the owning monster dead, so the monster
 * is removed after it strikes.
 */
package unnamed;

final class MonsterListener extends Body {
    private final MonsterEntity owner;

    MonsterListener(MonsterEntity owner, byte kind, BoundingBox box, int damage, int unused, boolean airborne, int knockX, int knockY, int[] sourcePos) {
        super(kind, null, damage, 0, airborne, knockX, knockY, sourcePos);
        this.owner = owner;
    }

    public final void onHit(Object source, int[] pos) {
        this.owner.dead = true;
    }
}
