package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Map data of one stage, read from "/stage" + number: its map blocks, then its entries.
 * Layout: byte block count, the blocks (see MapBlock), byte entry count, the entries (see
 * MapEntry).
 */
public final class MapData {

	public MapBlock[] maps;

	public MapEntry[] entries;

	public MapData(DataInputStream in) throws IOException {
		// Blocks must be read in full before the entries, since the stream holds no offsets.
		maps = new MapBlock[in.readByte()];
		for (int i = 0; i < maps.length; i++) {
			maps[i] = new MapBlock(in);
		}
		entries = new MapEntry[in.readByte()];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new MapEntry(in);
		}
	}
}
