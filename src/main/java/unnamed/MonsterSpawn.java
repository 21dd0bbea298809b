package unnamed;

/**
 * Where a monster of the /monster table is to be placed: by the stage's map data, or summoned by
 * another monster. Positions are fixed point, 128 units per pixel.
 */
public final class MonsterSpawn {

	/**
	 * Record in /monster.
	 */
	public int monsterId;

	/**
	 * Script id of the placed actor, -1 for none.
	 */
	public int variant;

	/**
	 * Fixed point, 128 units per pixel: x = 1280 is 10 pixels.
	 */
	public int x;
	public int y;
	public int z;

	public int flags;
}
