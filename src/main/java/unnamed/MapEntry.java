package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A way into a stage: its number, the map block it opens (the script "enter" + b runs on arrival),
 * the first monster group still to fight there, and where the hero stands. Layout: short id, byte
 * b, byte c, short x, short y in pixels.
 */
public final class MapEntry {

	public int id;

	public int b;

	public int c;

	/**
	 * Hero position, fixed point.
	 */
	public int x;
	public int y;

	public MapEntry(DataInputStream in) throws IOException {
		id = in.readShort();
		b = in.readByte();
		c = in.readByte();
		x = in.readShort() << 7;
		y = in.readShort() << 7;
	}
}
