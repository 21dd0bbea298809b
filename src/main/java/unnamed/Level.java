package unnamed;

/**
 * Stats of one actor: its script id, speed, attack and hit points. Whoever is registered through
 * addListener is told, with the script id, when the hit points run out.
 */
public class Level {

	/**
	 * Script id of the actor and its slot on the cutscene board.
	 */
	public int cellIndex;

	public int moveSpeed;

	public int attackPower;

	public int hp;

	public int maxHp;

	private final ObjectList listeners = new ObjectList();

	public void addListener(Layered listener) {
		listeners.add(listener);
	}

	/**
	 * Takes the damage; the blow that brings hp to 0 tells every listener at once.
	 */
	public void applyDamage(int damage) {
		// Already at 0: further blows change nothing and tell no one again.
		if (hp <= 0) {
			return;
		}
		hp -= damage;
		if (hp <= 0) {
			// Clamped so an overkill never leaves hp negative.
			hp = 0;
			for (int i = 0; i < listeners.size(); i++) {
				((Layered) listeners.get(i)).markFinished(cellIndex);
			}
		}
	}

	public int getExpValue() {
		return 0;
	}

	public int getDropId() {
		return 0;
	}

	public int getEquipSlot() {
		return -1;
	}
}
