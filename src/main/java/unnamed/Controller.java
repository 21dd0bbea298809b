package unnamed;

/**
 * A hurt box: the attack boxes of a shared kind hit it.
 */
public class Controller extends Button {

	public Controller(byte kind, BoundingBox box) {
		// Passive: only active boxes sharing a mask bit reach it.
		super(true, kind, box);
	}
}
