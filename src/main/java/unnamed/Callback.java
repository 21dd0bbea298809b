package unnamed;

/**
 * Told when the application is paused (onEnter) and when it is shown again (onExit).
 */
public interface Callback {
	/**
	 * Called on pause; onExit is its counterpart when the application shows again.
	 */
	void onEnter();

	void onExit();
}
