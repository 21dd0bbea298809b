/*
 * Leaves the pause menu: it passes the menu to addSprite first, then runs the callback that was
 * given to GameMenuScreen's constructor.
 */
package unnamed;

final class ExitToParentAction implements Action2 {

    private final Action2 callback;
    private final GameMenuScreen owner;

    ExitToParentAction(GameMenuScreen menu, Action2 callback) {
        this.owner = menu;
        this.callback = callback;
    }

    public final void perform() {
        // The menu goes to addSprite before the callback runs, so whatever the callback opens
        // comes after that step.
        GameCanvas.instance.addSprite(owner);
        callback.perform();
    }
}
