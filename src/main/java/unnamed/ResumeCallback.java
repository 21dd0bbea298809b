package unnamed;

/**
 * Resumes the scene's script that waits for an overlay, when the overlay closes.
 */
final class ResumeCallback implements Action2 {

	private final GameScene scene;

	ResumeCallback(GameScene scene) {
		this.scene = scene;
	}

	public final void perform() {
		// The interpreter must be set, as StageLoader does when the stage is ready.
		scene.interpreter.resume();
		scene.endRun();
	}
}
