package unnamed;

/**
 * Invisible trigger zone that asks the world to run its script when something enters it.
 */
public final class PickupTrigger implements Actor {
    public byte kind;
    private Rect bounds;
    private String script;
    public boolean wasActive;
    public boolean active;
    public boolean pendingScript;

    public PickupTrigger(byte kind, Rect bounds, String script) {
        // The kind argument is not used; kind is always 1, so the script runs only on entry.
        this.kind = (byte) 1;
        this.bounds = bounds;
        this.script = script;
        this.wasActive = false;
        this.pendingScript = false;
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
     * Hands out the pending script once, then clears the flag so it is not repeated.
     */
    public final Command[] getCommands() {
        if (this.pendingScript) {
            this.pendingScript = false;
            return new Command[]{new Command(Command.SET_TAG, this.script)};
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
