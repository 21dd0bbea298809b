/*
 * Sensor in group 8 for a homing spawner: a hit marks the spawner dead, which removes it on its
 * next getCommands call.
 */
package unnamed;

final class TimedSpawnerListener extends HitSensor {
    private final TimedSpawner owner;

    TimedSpawnerListener(TimedSpawner owner, byte group, BoundingBox box, int dropType, int dropKind, int dropValue) {
        super((byte) 8, box, dropType, dropKind, dropValue);
        this.owner = owner;
    }

    public final void onHit(Object source, int[] pos) {
        this.owner.dead = true;
    }
}
