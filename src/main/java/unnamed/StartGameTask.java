package unnamed;

/**
 * Replaces the fallen game with the saved one: the saved stage, entry and player.
 */
final class StartGameTask implements Action2 {

	private final GameScene scene;

	StartGameTask(GameScene scene) {
		this.scene = scene;
	}

	public final void perform() {
		// [stage, entry], as saveGame stores them.
		int[] position = SaveLoadManager.loadPosition();
		GameCanvas.instance.addSprite(scene);
		GameCanvas.instance.addOverlay(new GameScene(position[0], position[1], SaveLoadManager.loadModel()));
	}
}
