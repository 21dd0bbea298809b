/*
 * Asks whether to quit the game; confirming runs a QuitConfirmAction that is built once in the
 * constructor.
 */
package unnamed;

final class QuitAction implements Action2 {

    /**
     * Package-visible so that QuitConfirmAction can reach the title screen.
     */
    final TitleScreen owner;
    private Action2 confirmAction;

    QuitAction(TitleScreen titleScreen) {
        owner = titleScreen;
        confirmAction = new QuitConfirmAction(this);
    }

    public final void perform() {
        GameCanvas.instance.addOverlay(new CenteredMessageScene("<p:xalign=center;yalign=top>是否退出游戏？</p>", confirmAction, 200));
    }
}
