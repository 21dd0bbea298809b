package unnamed;

/**
 * Leaves the game from the pause menu and returns to the title.
 */
final class ScriptReloadTask implements Action2 {

	private final GameScene scene;

	ScriptReloadTask(GameScene scene) {
		this.scene = scene;
	}

	public final void perform() {
		// The same action as RestartTask: back to the title.
		GameScene.returnToMenu(scene);
	}
}
