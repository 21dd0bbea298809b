package unnamed;

/**
 * Gives up the fallen game and returns to the title.
 */
final class RestartTask implements Action2 {

	private final GameScene scene;

	RestartTask(GameScene scene) {
		this.scene = scene;
	}

	public final void perform() {
		// The same action as ScriptReloadTask: back to the title.
		GameScene.returnToMenu(scene);
	}
}
