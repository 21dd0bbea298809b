package unnamed;

/**
 * The hero's lasting state: level and experience, 精力 (mp), the four equipment slots, the
 * inventory, the two soul currencies (money[0] 仙魂, money[1] 魔魂), the dungeon and story flags.
 * HP and strength grow with the level, the mp ceiling is always 100; equipment and its crystals
 * add attack, defence and critical chance; recovery items are used by themselves when HP runs low.
 */
public final class PlayerData extends Level {

	public int level;

	public int exp;

	public int maxExp;

	/**
	 * 精力: filled by landing hits, spent by the hero's special skills.
	 */
	public int mp;

	public int maxMp;

	public int defense;

	/**
	 * Chance in percent that a hit is critical.
	 */
	public int critChance;

	/**
	 * The two soul currencies: 0 仙魂 (dropped while the sword is used), 1 魔魂 (the claw).
	 */
	public int[] money = new int[2];

	/**
	 * True while the sword (仙剑) is the weapon in use, so beaten enemies drop 仙魂; false for the
	 * claw (魔爪) and 魔魂.
	 */
	public boolean swordInHand = true;

	/**
	 * Equipment: hands[0] the sword, hands[1] the claw, then body and legs.
	 */
	public Hand[] hands = new Hand[2];

	public Torso torso;

	public Legs legs;

	public Inventory inventory = new Inventory();

	/**
	 * Per dungeon: opened, entered, passed.
	 */
	public boolean[] unlocked = new boolean[14], visited = new boolean[14], passed = new boolean[14];

	/**
	 * Story flags that open the spring (无想泉) and the crystal tower (浮屠塔).
	 */
	public boolean springEnabled, towerEnabled;

	private long springTime;

	/**
	 * The spring's row learned last, -1 before any.
	 */
	public int skillRow = -1;

	/**
	 * Ticks of invincibility left; the hero counts them down and ignores hits meanwhile.
	 */
	public int invincible;

	/**
	 * The scene being played; a save stores its stage and entry as the position.
	 */
	public GameScene scene;

	/**
	 * The spring needs about a minute to recover after each meditation.
	 */
	private static final long SPRING_RECOVERY = 60000;

	public PlayerData(int id, int level) {
		cellIndex = id;
		this.level = level;
		maxMp = 100;
		// Set a full recovery period in the past, so isSpringRecovering is false from the start.
		springTime = -SPRING_RECOVERY;
		refresh();
		recalc();
	}

	/**
	 * Sets the level's ceilings (HP, experience) and fills HP and 精力.
	 */
	public void refresh() {
		// Level 1 gives maxHp 100 and maxExp 100; level 2 gives 120 and 300.
		maxHp = 80 + 20 * level;
		maxExp = 50 * level * (level + 1);
		hp = maxHp;
		mp = maxMp;
	}

	/**
	 * Rebuilds attack, defence and critical chance from the level and what is equipped: a weapon's
	 * power, the items' own attributes and the crystals in their sockets.
	 */
	public void recalc() {
		// Base attack from the level alone, 10 at level 1; equipment is added below.
		attackPower = 8 + 2 * level;
		defense = 0;
		critChance = 0;
		for (int slot = 0; slot < 4; slot++) {
			// Every equipped piece must be a CompositeCell, or this cast throws.
			CompositeCell item = (CompositeCell) equipped(slot);
			if (item == null) {
				continue;
			}
			// Only the sword and claw add their power; body and leg pieces count only their
			// attributes.
			if (item instanceof Hand) {
				attackPower += item.data.power;
			}
			addBonus(item.data.cellRefs);
			addBonus(item.sockets);
		}
	}

	private void addBonus(CellRef[] refs) {
		if (refs == null) {
			return;
		}
		for (int i = 0; i < refs.length; i++) {
			if (refs[i] == null) {
				continue;
			}
			// Kinds other than 0, 1 and 2 add nothing.
			if (refs[i].kind == 0) {
				attackPower += refs[i].value;
			} else if (refs[i].kind == 1) {
				defense += refs[i].value;
			} else if (refs[i].kind == 2) {
				critChance += refs[i].value;
			}
		}
	}

	/**
	 * A landed hit charges 精力, up to its ceiling.
	 */
	public void chargeMp() {
		// Two per hit, capped: 99 becomes 100, not 101; 50 hits fill it from empty.
		mp = Math.min(maxMp, mp + 2);
	}

	/**
	 * True once 精力 is full: the special on key 9 is charged.
	 */
	public boolean isCharged() {
		return mp >= maxMp;
	}

	/**
	 * Experience from a beaten enemy; each full bar is a level.
	 */
	public void addExp(int amount) {
		exp += amount;
		// One large award can give several levels. Example: level 1, 350 exp: 100 used, level 2
		// needs 300, 250 stays.
		while (exp >= maxExp) {
			exp -= maxExp;
			level++;
			// Each level-up refills HP and 精力, then rebuilds attack for the new level.
			refresh();
			recalc();
		}
	}

	/**
	 * Defence takes off its part (a hit does at least 1). When HP falls below a third, recovery
	 * items are used until it is back above or none is left.
	 */
	public void applyDamage(int damage) {
		// Defence applies before the base class sees the damage: 10 against defence 15 still does
		// 1.
		super.applyDamage(Math.max(1, damage - defense));
		Cell cure;
		// A dead hero uses nothing. Example: maxHp 100, hp 20, a cure of 10: 30, then 40, which is
		// a third or more, so it stops.
		while (hp > 0 && hp * 3 < maxHp && (cure = getRecoveryItem()) != null) {
			hp = Math.min(maxHp, hp + cure.data.power);
			// level serves as the stack count; one unit is used per cure and an emptied stack is
			// removed.
			if (--cure.level <= 0) {
				inventory.removeItem(cure);
			}
		}
	}

	/**
	 * Invincible for the given ticks; 0 ends it.
	 */
	public void setInvincible(int ticks) {
		invincible = ticks;
	}

	/**
	 * The recovery item used next when HP runs low: the first stack in the inventory whose item
	 * restores HP.
	 */
	public Cell getRecoveryItem() {
		// Cells 0..99 in order, so the first stack wins. Equipment answers canUpgrade true
		// (autoEquip takes only those); cures are the others.
		for (int i = 0; i < 100; i++) {
			Cell c = inventory.getItem(i);
			if (c != null && !c.canUpgrade() && c.data.power > 0) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The item in equipment slot 0..3 (sword, claw, body, legs).
	 */
	private Cell equipped(int slot) {
		// Slots 0 and 1 are the two hands.
		if (slot < 2) {
			return hands[slot];
		}
		return slot == 2 ? (Cell) torso : legs;
	}

	public boolean isEquipped(int id) {
		for (int slot = 0; slot < 4; slot++) {
			if (equipped(slot) != null && equipped(slot).data.id == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The item with this id, equipped or in the inventory, or null when not owned.
	 */
	public Cell getEquipment(int id) {
		for (int slot = 0; slot < 4; slot++) {
			if (equipped(slot) != null && equipped(slot).data.id == id) {
				return equipped(slot);
			}
		}
		return inventory.findItemById(id);
	}

	/**
	 * Equips the piece of equipment in grid cell index; what its slot held goes into that cell.
	 */
	public void useInventoryItem(int index) {
		Cell item = inventory.getItem(index);
		// The item's type is its slot and must match its class (Hand, Torso, Legs), or the cast in
		// equip throws.
		int slot = item.data.type;
		// The piece in the slot is read before equip overwrites it, so it lands in the emptied
		// cell; an empty slot leaves the cell null.
		inventory.setItem(equipped(slot), index);
		equip(slot, item);
		recalc();
	}

	private void equip(int slot, Cell item) {
		if (slot < 2) {
			hands[slot] = (Hand) item;
		} else if (slot == 2) {
			torso = (Torso) item;
		} else {
			legs = (Legs) item;
		}
	}

	/**
	 * Auto-equip (自动装备): each slot takes the best piece of its kind in the inventory, the piece
	 * it held goes back into that cell.
	 */
	public void autoEquip() {
		for (int slot = 0; slot < 4; slot++) {
			int best = -1;
			// The equipped piece sets the bar, so only a strictly better one replaces it; an empty
			// slot starts at -1.
			int bestRating = equipped(slot) == null ? -1 : rating((CompositeCell) equipped(slot));
			for (int i = 0; i < 100; i++) {
				Cell c = inventory.getItem(i);
				if (c != null && c.canUpgrade() && c.data.type == slot && rating((CompositeCell) c) > bestRating) {
					best = i;
					bestRating = rating((CompositeCell) c);
				}
			}
			if (best >= 0) {
				// The displaced piece goes into cell best; being of this slot's type, no later
				// slot can take it.
				useInventoryItem(best);
			}
		}
	}

	/**
	 * Worth of a piece: weapon power plus its attributes and crystals.
	 */
	private static int rating(CompositeCell item) {
		// Power counts for every kind here, while recalc adds it only for hands.
		int sum = item.data.power;
		CellRef[][] lists = {item.data.cellRefs, item.sockets};
		for (int l = 0; l < 2; l++) {
			for (int i = 0; lists[l] != null && i < lists[l].length; i++) {
				if (lists[l][i] != null) {
					sum += lists[l][i].value;
				}
			}
		}
		return sum;
	}

	/**
	 * Tidies the inventory: items close up in id order, empty cells go to the end.
	 */
	public void sortInventory() {
		// Insertion sort in place. An empty cell counts as larger than any item, and equal ids
		// keep their order. Example: [empty, id 5, id 2] becomes [id 2, id 5, empty].
		Cell[] items = inventory.items;
		for (int i = 1; i < items.length; i++) {
			Cell c = items[i];
			int j = i - 1;
			while (j >= 0 && c != null && (items[j] == null || items[j].data.id > c.data.id)) {
				items[j + 1] = items[j];
				j--;
			}
			items[j + 1] = c;
		}
	}

	public boolean canPay(int souls0, int souls1) {
		return money[0] >= souls0 && money[1] >= souls1;
	}

	public void pay(int souls0, int souls1) {
		// Nothing is checked here; without canPay first a count can go below zero.
		money[0] -= souls0;
		money[1] -= souls1;
	}

	/**
	 * Markup of both soul counts, as the menus show them under their costs.
	 */
	public String getSummary() {
		// The first line shows money[0], the second money[1].
		return "<p:xalign=left;yalign=center><m:id=3;param=28></m><m:id=2;param=4></m><m:id=1;param=" + money[0] + "></m></p>"
				+ "<p:xalign=left;yalign=center;gapbefore=4><m:id=3;param=29></m><m:id=2;param=4></m><m:id=1;param=" + money[1] + "></m></p>";
	}

	/**
	 * Takes the skill at index of the spring's list; the spring then recovers for a while.
	 */
	public void unlockSkill(int index) {
		skillRow = index;
		// Wall-clock time, so the recovery also runs while the game is paused or closed.
		springTime = System.currentTimeMillis();
	}

	public boolean isSpringRecovering() {
		// True for SPRING_RECOVERY ms after unlockSkill.
		return System.currentTimeMillis() - springTime < SPRING_RECOVERY;
	}

	public boolean isDungeonUnlocked(int i) {
		// Dungeon indexes are 0..13; any other throws ArrayIndexOutOfBoundsException.
		return unlocked[i];
	}

	public void unlockDungeon(int i) {
		unlocked[i] = true;
	}

	public boolean isDungeonEntered(int i) {
		return visited[i];
	}

	public void enterDungeon(int i) {
		visited[i] = true;
	}

	public boolean isDungeonPassed(int i) {
		return passed[i];
	}

	public void passDungeon(int i) {
		passed[i] = true;
	}

	/**
	 * Brings the stats up to date with the equipment (a crystal was just cast) and stores the model
	 * and the position, as a save point does.
	 */
	public void saveGame() {
		// recalc runs before the model is stored, so the saved stats match the equipment. scene
		// must be set for the position.
		recalc();
		SaveLoadManager.saveModel(this);
		SaveLoadManager.savePosition(new int[]{scene.startStage, scene.startEntry});
	}
}
