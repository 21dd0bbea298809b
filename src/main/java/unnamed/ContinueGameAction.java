/*
 * Resumes from the saved position: when a saved model exists, it reads the stored stage and portal
 * plus the player data, logs them and opens a GameScene there; otherwise it shows the no-save
 * notice.
 */
package unnamed;

final class ContinueGameAction implements Action2 {

    private final TitleScreen owner;

    ContinueGameAction(TitleScreen titleScreen) {
        owner = titleScreen;
    }

    public final void perform() {
        if (SaveLoadManager.hasSavedModel()) {
            // Index 0 is the stage and index 1 the portal, as the log line and the GameScene
            // arguments show; it is read only after hasSavedModel returns true.
            int position[] = SaveLoadManager.loadPosition();
            PlayerData playerdata = SaveLoadManager.loadModel();
            System.out.println("stage=" + position[0] + " portal=" + position[1]);
            GameCanvas.instance.addSprite(owner);
            GameCanvas.instance.addOverlay(new GameScene(position[0], position[1], playerdata));
        } else {
            GameCanvas.instance.addOverlay(new CenteredMessageScene("<p>您还没有存档，请开始新游戏</p>", null, 200));
        }
    }


}
