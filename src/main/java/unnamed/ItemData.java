package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One item definition from /item: id, kind (0 sword, 1 claw, 2 body, 3 legs, 4 stackable),
 * icon and name glyphs, the weapon's skill and power (for a stackable, the HP it restores),
 * the number of crystal sockets and the item's own attributes.
 */
public final class ItemData {

	public final int id;

	public final int type;

	/** UI glyph of the icon. */
	public final int iconId;

	/** Text glyph of the name. */
	public final int nameId;

	public final int skillId;

	/** Text glyph of the weapon skill's name. */
	public final int skillText;

	public final int power;

	public final int socketCount;

	/** Built-in attributes, null when there are none. */
	public final CellRef[] cellRefs;

	/**
	 * Record: byte id, byte type, short icon, short name, byte skillId, short skillText,
	 * short power, byte socketCount, byte attribute count, then per attribute byte kind, short value.
	 */
	public ItemData(DataInputStream in) throws IOException {
		// Fields are signed: a byte above 127 reads back negative.
		id = in.readByte();
		type = in.readByte();
		iconId = in.readShort();
		nameId = in.readShort();
		skillId = in.readByte();
		skillText = in.readShort();
		power = in.readShort();
		socketCount = in.readByte();
		// A count of 0 or less gives null cellRefs and reads no attributes.
		int count = in.readByte();
		cellRefs = count > 0 ? new CellRef[count] : null;
		for (int i = 0; i < count; i++) {
			// Each attribute is three bytes: a kind byte, then a big-endian short value.
			cellRefs[i] = new CellRef(in.readByte(), in.readShort());
		}
	}
}
