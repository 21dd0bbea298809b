/*
 * Continues from a save but always at a fixed point: when a saved model exists, it loads the
 * player data and opens a GameScene at stage 0, portal 11, ignoring the saved position.
 */
package unnamed;

final class ContinueDefaultAction implements Action2 {

    private final TitleScreen owner;

    ContinueDefaultAction(TitleScreen titleScreen) {
        owner = titleScreen;
    }

    public final void perform() {
        if (SaveLoadManager.hasSavedModel()) {
            PlayerData model = SaveLoadManager.loadModel();
            GameCanvas.instance.addSprite(owner);
            GameCanvas.instance.addOverlay(new GameScene(0, 11, model));
        } else {
            // With no save, shows the no-save notice and starts nothing; the null second argument
            // means no follow-up action is passed.
            GameCanvas.instance.addOverlay(new CenteredMessageScene("<p>您还没有存档，请开始新游戏</p>", null, 200));
        }
    }

}
