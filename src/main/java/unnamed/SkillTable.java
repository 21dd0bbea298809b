/*
 * Lazily created singleton that loads skill records from the /skill resource into a 256-entry
 * array indexed by each record's id, with a static table mapping ids to slot values.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SkillTable {

	private static SkillTable instance;
	private SkillData[] skills;
	private static int slots[] = {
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
		if (instance == null) {
			instance = new SkillTable();
		}

		return instance;
	}

	public SkillTable() {
		loadSkills();
	}

	private void loadSkills() {
		DataInputStream in;
		Disposer.assertNotNull(in = new DataInputStream(this.getClass().getResourceAsStream("/skill")));
		skills = new SkillData[256];
		try {
			// The resource starts with a short record count; ids absent from it stay null, and a
			// repeated id keeps its last record.
			short count = in.readShort();
			for (int i = 0; i < count; i++) {
				SkillData skill;
				Disposer.assertTrue((skill = new SkillData(in)).id >= 0 && skill.id < 256);
				skills[skill.id] = skill;
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final SkillData getSkill(int id) {
		Disposer.assertTrue(id >= 0 && id < 256);
		return this.skills[id];
	}

	public static int toSlot(int id) {
		// For example, toSlot(9) gives 0x87, while id 0 (stored -1) and id 40 (past the table)
		// give 127.
		if (id >= slots.length || id < 0 || slots[id] < 0) {
			return 127;
		}
		return slots[id];
	}

}
