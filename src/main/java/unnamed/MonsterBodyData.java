package unnamed;

/**
 * The stats of one placed monster or figure, taken from its record; variant is its script id.
 */
public final class MonsterBodyData extends Level {

	private final MonsterData data;

	public MonsterBodyData(int variant, MonsterData md) {
		data = md;
		// The script id is kept as cellIndex, -1 when the actor has none.
		cellIndex = variant;
		// HP starts full: hp and maxHp both take the record's value.
		hp = maxHp = md.hp;
		attackPower = md.attackPower;
	}

	public int getExpValue() {
		return data.exp;
	}

	public int getDropId() {
		return data.dropId;
	}

	public int getEquipSlot() {
		return data.equipSlot;
	}
}
