package unnamed;

/**
 * Invisible area that asks for a sound command when something enters it.
 */
public final class PickupTrigger implements Actor {
    public byte kind;
    private Rect bounds;
    private String soundPath;
    public boolean wasActive;
    public boolean active;
    public boolean pendingSound;

    public PickupTrigger(byte kind, Rect bounds, String soundPath) {
        // The kind argument is not used; kind is always 1, so the sound fires only on entry.
        this.kind = (byte) 1;
        this.bounds = bounds;
        this.soundPath = soundPath;
        this.wasActive = false;
        this.pendingSound = false;
    }

    public final Button[] getTriggers() {
        // active is cleared each time triggers are rebuilt and set again by the listener on a hit,
        // so it reflects the current tick only.
        this.active = false;
        return new Button[]{new TriggerListener(this, true, (byte) 4, new BoundingBox(this.bounds.x, this.bounds.y, 0, this.bounds.width, this.bounds.height, Integer.MAX_VALUE))};
    }

    public final Drawable[] getDrawables() {
        return null;
    }

    public final Effect[] getBodies() {
        return null;
    }

    /**
     * Hands out the pending sound once, then clears the flag so it is not repeated.
     */
    public final Command[] getCommands() {
        if (this.pendingSound) {
            this.pendingSound = false;
            return new Command[]{new Command((byte) 4, this.soundPath)};
        }
        return null;
    }

    /**
     * Stores this tick's state so the listener can spot the change from inactive to active.
     */
    public final void update() {
        this.wasActive = this.active;
    }
}
