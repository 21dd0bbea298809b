/*
 * Immutable message an actor hands to the world: a type byte, one of the six constants below, and
 * an untyped payload whose meaning depends on that type.
 */
package unnamed;

public final class Command {
	public final static byte ADD_ACTOR = 0;

	public final static byte REMOVE_ACTOR = 1;

	public final static byte SET_FOCUS = 2;

	public final static byte UNSET_FOCUS = 3;
	
	public final static byte SET_TAG = 4;
	
	public final static byte SET_VIEW_SHIFT = 5;
	
	public final byte type;

	public final Object payload;

	public Command(byte type, Object payload) {
		this.type = type;
		this.payload = payload;
	}

}
