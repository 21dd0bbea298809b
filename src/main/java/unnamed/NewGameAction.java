/*
 * Starts a new game from the title screen. When a save exists, it first asks for confirmation that
 * the save will be deleted.
 */
package unnamed;

final class NewGameAction implements Action2 {

    private final TitleScreen owner;

    NewGameAction(TitleScreen titleScreen) {
        owner = titleScreen;
    }

    public final void perform() {
        if (SaveLoadManager.hasSavedModel())
            GameCanvas.instance.addOverlay(new CenteredMessageScene("<p>开始新游戏会删除存档,是否确认删除？</p>", owner, 200));
        else
            owner.startNewGame();
    }
}
