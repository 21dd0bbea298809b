/*
 * Asks the player to confirm leaving and warns that unsaved data is lost; confirming runs the
 * menu's backAction.
 */
package unnamed;

final class ExitConfirmAction implements Action2 {

    private final GameMenuScreen owner;

    ExitConfirmAction(GameMenuScreen menu) {
        this.owner = menu;
    }

    public final void perform() {
        GameCanvas.instance.addOverlay(new Dialog("<p>未保存的游戏数据将会丢失，是否确认离开？</p>", owner.backAction, -1));
    }
}
