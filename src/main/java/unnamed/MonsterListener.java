package unnamed;

/**
 * Body that kills its owner on any hit it lands.
 */
final class MonsterListener extends Body {
    private final MonsterEntity owner;

    MonsterListener(MonsterEntity owner, byte type, BoundingBox box, int health, int maxHealth, boolean flipX, int offsetX, int offsetY, int[] patrol) {
        super(type, null, health, 0, flipX, offsetX, offsetY, patrol);
        this.owner = owner;
    }

    /**
     * Any hit kills the owning monster.
     */
    public final void onHit(Object source, int[] params) {
        ((TimedEntity) this.owner).dead = true;
    }
}
