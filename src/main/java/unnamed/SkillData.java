package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One record of "/skill": the animations an attack plays, its reach, damage and cost, and the
 * per-tick records (see RecordReader) read while it runs.
 */
public final class SkillData {

	public final int id;

	/**
	 * Animation ids in the caster's sprite, played in turn.
	 */
	public final int[] frames;

	/**
	 * Reach in pixels on x, y (depth; the attack box is this deep) and z.
	 */
	public final int rangeX;
	public final int rangeY;
	public final int rangeZ;

	/**
	 * Damage in percent of the caster's attack power.
	 */
	public final int damageRatio;

	/**
	 * Spirit (mp) the hero spends on it.
	 */
	public final int cost;

	public final byte[] data;

	/**
	 * Layout: u8 id; u8 n, n x short animation id; short rangeX, rangeY, rangeZ, damageRatio,
	 * cost; short length, then the records.
	 */
	public SkillData(DataInputStream ds) throws IOException {
		// An unsigned byte, 0..255, matching the skill ids in MonsterData.
		id = ds.readUnsignedByte();
		frames = new int[ds.readUnsignedByte()];
		for (int i = 0; i < frames.length; i++) {
			// Signed shorts, like MonsterData.animBase.
			frames[i] = ds.readShort();
		}
		rangeX = ds.readShort();
		rangeY = ds.readShort();
		rangeZ = ds.readShort();
		damageRatio = ds.readShort();
		cost = ds.readShort();
		// The length is a signed short, so 0..32767 is usable; readFully fills all of it or throws
		// EOFException.
		data = new byte[ds.readShort()];
		ds.readFully(data);
	}
}
