package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One record of "/monster": the sprite and images to load, how the monster is built and fights,
 * and its stats. Record 0 is the hero.
 */
public final class MonsterData {

	/**
	 * Sprite file, loaded as "SPR:/" + resourceName.
	 */
	public final String resourceName;

	/**
	 * Images, loaded as "IMG:/" + name; the sprite's modules index this list.
	 */
	public final String[] frameNames;

	/**
	 * 1 builds a Monster; any other kind an actor without a fight (MultiImageSprite).
	 */
	public final int kind;

	/**
	 * Depth of the hurt box in pixels; 0 takes the default.
	 */
	public final int heightTiles;

	/**
	 * First of the monster's animation ids in its sprite.
	 */
	public final int animBase;

	/**
	 * 0 walks and chases; any other type stands still.
	 */
	public final int strategyType;

	/**
	 * True when hits stagger and launch the monster.
	 */
	public final boolean aggressive;

	/**
	 * Ids in "/skill".
	 */
	public final int[] skillIds;

	public final int hp;

	public final int attackPower;

	public final int exp;

	/**
	 * Souls dropped on death, 0 for none.
	 */
	public final int dropId;

	/**
	 * Item dropped on death, -1 for none.
	 */
	public final int equipSlot;

	/**
	 * Layout: UTF resourceName; u8 n, n x UTF frame name; byte kind; u8 heightTiles; short
	 * animBase; byte strategyType; boolean aggressive; u8 m, m x u8 skill id; short hp, attackPower,
	 * exp, dropId; byte equipSlot.
	 */
	public MonsterData(DataInputStream ds) throws IOException {
		// Fields are read strictly in file order; moving any read shifts every field after it.
		resourceName = ds.readUTF();
		// Counts are unsigned bytes, so there are at most 255 frame names and 255 skills.
		frameNames = new String[ds.readUnsignedByte()];
		for (int i = 0; i < frameNames.length; i++) {
			frameNames[i] = ds.readUTF();
		}
		kind = ds.readByte();
		heightTiles = ds.readUnsignedByte();
		// readShort is signed: a stored value above 32767 comes back negative.
		animBase = ds.readShort();
		strategyType = ds.readByte();
		aggressive = ds.readBoolean();
		skillIds = new int[ds.readUnsignedByte()];
		for (int i = 0; i < skillIds.length; i++) {
			// Skill ids are unsigned bytes, 0..255, the same range as SkillData.id.
			skillIds[i] = ds.readUnsignedByte();
		}
		// hp, attackPower, exp and dropId are signed shorts, -32768..32767.
		hp = ds.readShort();
		attackPower = ds.readShort();
		exp = ds.readShort();
		dropId = ds.readShort();
		// A signed byte, so the -1 that means no item is read back as -1.
		equipSlot = ds.readByte();
	}
}
