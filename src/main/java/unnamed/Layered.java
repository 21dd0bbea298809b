package unnamed;

/**
 * Told when the actor with the given id has been finished off.
 */
public interface Layered {
	/**
	 * id is the finished actor's cellIndex, its script id.
	 */
	void markFinished(int id);
}
