package unnamed;

/**
 * The group argument is not used; the sensor group is always 8.
 */
final class TimedSpawnerListener extends HitSensor {
    private final TimedSpawner owner;

    TimedSpawnerListener(TimedSpawner owner, byte group, BoundingBox box, int layer2, int layer3, int layer4) {
        super((byte) 8, box, layer2, layer3, layer4);
        this.owner = owner;
    }

    /**
     * Any hit destroys the projectile.
     */
    public final void onHit(Object source, int[] idxs) {
        this.owner.dead = true;
    }
}
