/*
 * Exercises the player's data directly, without driving the game by keys: PlayerData's stats,
 * paying and levels, Inventory's stacking and capacity, and SaveLoadManager's model encoding and
 * parsing. Items are built fresh by id from CellFactory for each test, and recalc must run after
 * equipment changes so the checked stats follow the gear.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Rules of the player's data: the saved model record, stacking, a full inventory, paying,
 * equipping, levels and recovery items.
 */
public class PlayerDataTest {

	/**
	 * Each call makes a new Cell; callers cast it to Hand or Torso, relying on the id's kind.
	 */
	private static Cell item(int id) {
		return CellFactory.getInstance().createItem(id);
	}

	@Test
	public void modelRecordRoundTrip() {
		// Fills every part the record holds: level, exp, a socketed sword, a torso, a stacked and
		// a placed item, flags, spring, tower and both moneys.
		PlayerData p = new PlayerData(1, 3);
		p.exp = 17;
		p.hands[0] = (Hand) item(13);
		p.hands[0].sockets[0] = new CellRef(2, 5);
		p.torso = (Torso) item(26);
		p.inventory.addItem(item(45));
		p.inventory.addItem(item(45));
		p.inventory.setItem(item(5), 7);
		p.unlocked[2] = p.visited[3] = p.passed[13] = true;
		p.springEnabled = p.towerEnabled = true;
		p.money[0] = 120;
		p.money[1] = 340;
		p.recalc();

		// Encodes and parses in memory, with no record store involved.
		PlayerData q = SaveLoadManager.parseModel(SaveLoadManager.encodeModel(p));
		assertEquals(3, q.level);
		assertEquals(17, q.exp);
		assertEquals(13, q.hands[0].data.id);
		assertEquals(2, q.hands[0].sockets[0].kind);
		assertEquals(5, q.hands[0].sockets[0].value);
		assertNull(q.hands[1]);
		assertEquals(26, q.torso.data.id);
		assertNull(q.legs);
		assertEquals(45, q.inventory.getItem(0).data.id);
		// The two id 45 items share slot 0, with level used as the stack count.
		assertEquals(2, q.inventory.getItem(0).level);
		assertEquals(5, q.inventory.getItem(7).data.id);
		assertTrue(q.unlocked[2] && q.visited[3] && q.passed[13] && !q.unlocked[3]);
		assertTrue(q.springEnabled && q.towerEnabled);
		assertEquals(120, q.money[0]);
		assertEquals(340, q.money[1]);
		// the stats are rebuilt from the loaded equipment and crystal
		assertEquals(p.attackPower, q.attackPower);
		assertEquals(p.defense, q.defense);
		// The crit chance comes from the kind 2 socket's value, 5.
		assertEquals(5, q.critChance);
		// A fresh level 1 player encodes to exactly 168 bytes.
		assertEquals(168, SaveLoadManager.encodeModel(new PlayerData(1, 1)).length);
	}

	@Test
	public void stacksAreCappedAt99AndEquipmentIsNotDoubled() {
		Inventory inv = new Inventory();
		for (int i = 0; i < 120; i++) {
			inv.addItem(item(46));
		}
		// 120 adds stop at 99 in slot 0; the other 21 are placed nowhere, since slot 1 then takes
		// id 3.
		assertEquals(99, inv.getItem(0).level);
		inv.addItem(item(3));
		inv.addItem(item(3));
		assertEquals(3, inv.getItem(1).data.id);
		assertEquals(1, inv.getItem(1).level);
		// The second id 3 neither raises its level nor fills slot 2.
		assertNull(inv.getItem(2));
	}

	@Test
	public void fullInventoryTakesNoMore() {
		Inventory inv = new Inventory();
		for (int i = 0; i < 100; i++) {
			// Fills all 100 cells with ids cycling 1 to 25, leaving no room for id 30.
			inv.setItem(item(1 + i % 25), i);
		}
		inv.addItem(item(30));
		assertNull(inv.findItemById(30));
	}

	@Test
	public void payIsRefusedWhenShort() {
		PlayerData p = new PlayerData(1, 1);
		p.money[0] = 10;
		p.money[1] = 10;
		// Each currency is checked on its own, and paying exactly what is held is allowed.
		assertFalse(p.canPay(10, 11));
		assertFalse(p.canPay(11, 0));
		assertTrue(p.canPay(10, 10));
		// From 10 and 10, paying 4 and 10 leaves 6 and 0.
		p.pay(4, 10);
		assertEquals(6, p.money[0]);
		assertEquals(0, p.money[1]);
	}

	@Test
	public void equippingSwapsWithTheGridCell() {
		PlayerData p = new PlayerData(1, 1);
		Cell first = item(1), second = item(13);
		p.hands[0] = (Hand) first;
		p.inventory.setItem(second, 4);
		p.recalc();
		int before = p.attackPower;
		p.useInventoryItem(4);
		assertSame(second, p.hands[0]);
		assertSame(first, p.inventory.getItem(4));
		// The attack changes by the swapped items' power difference.
		assertEquals(before - first.data.power + second.data.power, p.attackPower);
		// a claw goes to the second hand, the sword stays
		p.inventory.setItem(item(2), 5);
		p.useInventoryItem(5);
		assertEquals(2, p.hands[1].data.id);
		assertNull(p.inventory.getItem(5));
		assertSame(second, p.hands[0]);
	}

	@Test
	public void levelsRaiseHpAndAttackAndRecoveryItemsAreUsedWhenLow() {
		PlayerData p = new PlayerData(1, 1);
		int hp = p.maxHp, attack = p.attackPower;
		// maxExp + 1 exp raises level 1 to 2 with 1 exp carried over.
		p.addExp(p.maxExp + 1);
		assertEquals(2, p.level);
		assertEquals(1, p.exp);
		assertTrue(p.maxHp > hp && p.attackPower > attack);
		assertEquals(100, p.maxMp);

		p.inventory.addItem(item(45));
		p.inventory.addItem(item(45));
		// Leaves 5 hp, so one id 45 item from the stack of 2 is used at once, adding its power
		// capped at maxHp.
		p.applyDamage(p.maxHp - 5);
		assertEquals(Math.min(p.maxHp, 5 + item(45).data.power), p.hp);
		assertEquals(1, p.inventory.getItem(0).level);
		// A 1 point hit after the heal uses no second item.
		p.applyDamage(1);
		assertEquals(1, p.inventory.getItem(0).level);
	}
}
