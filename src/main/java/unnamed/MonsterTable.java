/*
 * Lazily created singleton that reads every monster record from the /monster resource once, in its
 * constructor, and then serves the records by id. createMonsterSprite chooses a sprite class from
 * the record's kind. The sprite and image getters build ResourceLoader keys from the record's
 * names.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * 怪物表。
 */
public final class MonsterTable {
	private static MonsterTable instance;
	public static MonsterTable getInstance() {
		if (instance == null)
			instance = new MonsterTable();
		return instance;
	}
	private MonsterData[] monsters;
	/**
	 * 怪物表构造器。
	 */
	public MonsterTable() {
		loadMonsters();
	}
	/**
	 * 初始化怪物个体数据。
	 */
	private void loadMonsters() {
		DataInputStream ds;
		Disposer.assertNotNull(ds = new DataInputStream(getClass().getResourceAsStream("/monster")));
		try {
			short cnt = ds.readShort();
			// The array always has 256 slots whatever the count is, so getMonster accepts any id
			// below 256, and slots from cnt upward hold null.
			monsters = new MonsterData[256];
			for (short i = 0; i < cnt; ++i)
				monsters[i] = new MonsterData(ds);
			ds.close();
		} catch (IOException e) {
			// On a read error the trace is printed and the records read so far stay in the array.
			e.printStackTrace();
		}
	}
	/**
	 * 获取怪物数据。
	 * @param id 怪物ID
	 * @return 怪物数据
	 */
	public final MonsterData getMonster(int id) {
		Disposer.assertTrue(id >= 0 && id < monsters.length);
		return monsters[id];
	}
	/**
	 * 根据怪物数据创建怪物个体。
	 * @return 怪物个体
	 */
	public final SpriteActor createMonsterSprite(MonsterSpawn spawn) {
		MonsterData md = getMonster(spawn.monsterId);
		// Frame names go into a fresh array, so the sprite receives its own array and not the
		// record's.
		String[] names = new String[md.frameNames.length];
		for (int i = 0; i < names.length; ++i) {
			names[i] = md.frameNames[i];
		}
		// Kind 1 yields a Monster built on body data from the spawn variant; every other kind
		// yields a MultiImageSprite.
		if (md.kind == 1) {
			return new Monster(new MonsterBodyData(spawn.variant, md), "" + md.resourceName, names, md);   
		} else {
			return new MultiImageSprite(spawn.variant, "" + md.resourceName, names, md);
		}
	}
	/**
	 * 读取怪物图元。
	 * @param id 怪物ID
	 * @return 图元数据
	 */
	public final SpriteData getMonsterSprite(int id) {
		MonsterData md = getMonster(id);
		return (SpriteData)ResourceLoader.getInstance().load(0, "SPR:/" + md.resourceName);
	}
	/**
	 * 读取怪物图像。
	 * @param id 怪物ID
	 * @return 图像数组
	 */
	public final Image[] getMonsterImages(int id) {
		MonsterData md = getMonster(id);
		Image[] images = new Image[md.frameNames.length];
		for (int i = 0; i < images.length; ++i) {
			String s = "IMG:/" + md.frameNames[i];
			// Monster 0 loads through loader pool 1 and all other ids through pool 0; for example,
			// id 0 with two frame names makes two pool-1 loads, each keyed "IMG:/" plus a name.
			if (id == 0) {
				images[i] = (Image)ResourceLoader.getInstance().load(1, s);
			} else {
				images[i] = (Image)ResourceLoader.getInstance().load(0, s);
			}
		}
		return images;
	}
}
