/*
 * Passes the pause menu to GameCanvas.instance.addSprite when its button fires; nothing else
 * happens.
 */
package unnamed;

final class BackAction implements Action2 {

    private final GameMenuScreen owner;

    BackAction(GameMenuScreen menu) {
        this.owner = menu;
    }

    public final void perform() {
        GameCanvas.instance.addSprite(owner);
    }
}
