package unnamed;

/**
 * One deed to do now: a menu entry, a dialog answer, or a deferred link or unlink of a widget.
 */
public interface Action2 {
	/**
	 * Runs the deed at once; the void result leaves nothing to collect afterwards.
	 */
	void perform();
}
