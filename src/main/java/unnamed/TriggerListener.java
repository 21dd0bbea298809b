package unnamed;

/**
 * The passive and mask arguments are not used; the button is always built with true and 4.
 */
final class TriggerListener extends Button {
    private final PickupTrigger owner;

    TriggerListener(PickupTrigger owner, boolean passive, byte mask, BoundingBox box) {
        super(true, (byte) 4, box);
        this.owner = owner;
    }

    /**
     * Kind 0 asks for the script on every tick the area is touched.
     */
    public final void onHit(Object source, int[] pos) {
        this.owner.active = true;
        if (this.owner.kind == 0) {
            this.owner.pendingScript = this.owner.active;
        } else if (this.owner.kind == 1) {
            // Only fire on the tick the trigger becomes active
            this.owner.pendingScript = !this.owner.wasActive && this.owner.active;
        }
    }
}
