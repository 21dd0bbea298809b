/*
 * Hurt box for a monster: any hit on it marks the owning monster dead.
 */
package unnamed;

final class MonsterSpriteListener extends Controller {
    private final MonsterEntity owner;

    MonsterSpriteListener(MonsterEntity owner, byte kind, BoundingBox box) {
        super(kind, null);
        this.owner = owner;
    }

    public final void onHit(Object source, int[] pos) {
        this.owner.dead = true;
    }
}
