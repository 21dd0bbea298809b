package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A group of monsters placed together on a map. Layout: byte count, each { short monster id,
 * byte script id (-1 none), short x, short y in pixels }.
 */
public final class MapGroup {

	public MonsterSpawn[] items;

	public MapGroup(DataInputStream in) throws IOException {
		items = new MonsterSpawn[in.readByte()];
		for (int i = 0; i < items.length; i++) {
			MonsterSpawn spawn = new MonsterSpawn();
			spawn.monsterId = in.readShort();
			// -1 means no script.
			spawn.variant = in.readByte();
			// Pixels to fixed point, shifted by 7 as in MapEntry.
			spawn.x = in.readShort() << 7;
			spawn.y = in.readShort() << 7;
			items[i] = spawn;
		}
	}
}
