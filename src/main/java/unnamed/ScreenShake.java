package unnamed;

/**
 * The hit-combo counter. Each hit adds to offset (the combo count), restarts duration (frames the
 * counter stays shown) and sets active (the counter jitters this frame); GameScene counts it down.
 */
public final class ScreenShake {

	private static ScreenShake instance;

	public int offset;

	public int duration;

	public boolean active;

	/**
	 * All callers share one counter, created on first use.
	 */
	public static ScreenShake getInstance() {
		if (instance == null) {
			instance = new ScreenShake();
		}
		return instance;
	}
}
