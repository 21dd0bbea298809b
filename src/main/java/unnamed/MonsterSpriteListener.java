package unnamed;

/**
 * Hurtbox for a monster; a touch kills its owner.
 */
final class MonsterSpriteListener extends Controller {
    private final MonsterEntity owner;

    MonsterSpriteListener(MonsterEntity owner, byte opcode, BoundingBox box) {
        super(opcode, null);
        this.owner = owner;
    }

    public final void onHit(Object source, int[] params) {
        ((TimedEntity) this.owner).dead = true;
    }
}
