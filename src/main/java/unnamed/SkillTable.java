package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Singleton holding up to 256 skills, indexed by id, loaded from the "/skill" resource.
 */
public final class SkillTable {

	private static SkillTable _table;
	private SkillData[] _rgSkills;
	private static int _rgIndex[] = {
		-1, -1, -1, -1, -1,
		-1, -1, -1, -1, 0x87,
		0x84, -1, -1, -1, -1,
		-1, -1, -1, -1, -1,
		-1, -1, 0x7E, -1, 0x7E,
		0x80, 0x82, 0x79, 0x86, 0x81,
		0xE, -1, -1, -1, -1,
		0xCB, 0xC5, 0x83
	};

	public static SkillTable getInstance() {
		if (_table == null) {
			_table = new SkillTable();
		}

		return _table;
	}

	public SkillTable() {
		_loadSkills();
	}

	private void _loadSkills() {
		DataInputStream v;
		Disposer.assertNotNull(v = new DataInputStream(this.getClass().getResourceAsStream("/skill")));
		_rgSkills = new SkillData[256];
		int c = 0;
		try {
			short count = v.readShort();
			for (int i = 0; i < count; i++) {
				SkillData d;
				// Each record's id must lie in 0..255 because it is used directly as the array
				// index.
				Disposer.assertTrue((d = new SkillData(v)).id >= 0 && d.id < 256);
				_rgSkills[d.id] = d;
			}
			v.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final SkillData getSkill(int id) {
		Disposer.assertTrue(id >= 0 && id < 256);
		return this._rgSkills[id];
	}

	/**
	 * Ids outside the table or mapped to -1 fall back to slot 127.
	 */
	public static int toSlot(int id) {
		if (id >= _rgIndex.length || id < 0 || _rgIndex[id] < 0) {
			return 127;
		}
		return _rgIndex[id];
	}

}
