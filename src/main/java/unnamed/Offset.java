package unnamed;

/**
 * An effect a skill record places: it shifts the view by (dx, dy) on the tick after it is added,
 * then removes itself.
 */
public final class Offset implements Actor {

	private final byte[] shift;

	public Offset(byte dx, byte dy) {
		// Bytes limit each shift to -128..127.
		shift = new byte[] { dx, dy };
	}

	public final void update() {
		// the shift is handed out through getCommands
	}

	public final Drawable[] getDrawables() {
		return null;
	}

	public final Effect[] getBodies() {
		return null;
	}

	public final Button[] getTriggers() {
		return null;
	}

	/**
	 * Every call hands out both the shift and this actor's removal, so the shift is applied once.
	 */
	public final Command[] getCommands() {
		return new Command[] { new Command(Command.SET_VIEW_SHIFT, shift), new Command(Command.REMOVE_ACTOR, this) };
	}
}
