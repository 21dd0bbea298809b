package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A way into a stage: its number, the map block it opens (the script "enter" + blockIndex runs on
 * arrival), the first monster group still to fight there, and where the hero stands. Layout: short
 * id, byte blockIndex, byte firstGroup, short x, short y in pixels.
 */
public final class MapEntry {

	public int id;

	public int blockIndex;

	public int firstGroup;

	/**
	 * Hero position, fixed point.
	 */
	public int x;
	public int y;

	public MapEntry(DataInputStream in) throws IOException {
		id = in.readShort();
		// Signed byte, so block and group indexes stay within 0..127.
		blockIndex = in.readByte();
		firstGroup = in.readByte();
		// Pixels times 128: a short of 100 gives 12800.
		x = in.readShort() << 7;
		y = in.readShort() << 7;
	}
}
