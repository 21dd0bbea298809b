/*
 * Checks saves as the running game makes and reads them. Some tests write through the stage
 * script's save point or the crystal tower and compare stored bytes, others plant a save directly
 * and confirm on the title to see which stage, entry and player come back, and the last calls the
 * script's opcodes on the scene. hero() gives one known player, and encodeModel's bytes serve as
 * the equality check between what was saved and what was loaded.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Saves as the program makes and reads them: the stage script's save point (job 21), continue
 * (5) and the title's dungeons entry (6), and the script's rewards and checks (22).
 */
public class SaveTest {

	/**
	 * Started once for the class; each test that needs empty saves clears them itself.
	 */
	@BeforeClass
	public static void start() {
		Harness.start();
		Harness.toTitle(false);
	}

	/**
	 * A level 4 player with a sword, a recovery item, small amounts of both moneys and the tower
	 * enabled, recalculated so its stats match the sword.
	 */
	static PlayerData hero() {
		PlayerData p = new PlayerData(1, 4);
		p.money[0] = 7;
		p.money[1] = 9;
		p.hands[0] = (Hand) CellFactory.getInstance().createItem(13);
		p.inventory.addItem(CellFactory.getInstance().createItem(45));
		p.towerEnabled = true;
		p.recalc();
		return p;
	}

	/**
	 * Opening with false throws RecordStoreNotFoundException when the store does not exist; only
	 * record 1 is read.
	 */
	static byte[] stored(String name) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(name, false);
		byte[] data = rs.getRecord(1);
		rs.closeRecordStore();
		return data;
	}

	@Test
	public void savePointWritesThePlayerAndThePosition() throws Exception {
		Harness.clearSaves();
		PlayerData p = hero();
		GameScene s = StageTest.play(1, 11, p);
		StageTest.read(s);
		StageTest.walkTo(s, 110, 155);                       // the save point
		assertTrue(StageTest.dialogue(s).choice);
		// LEFT moves the choice onto yes before the confirm.
		Harness.press(Harness.LEFT);                         // yes
		Harness.press(Harness.FIRE);
		StageTest.read(s);
		// The stored model must match the player byte for byte, and the position must be stage 1,
		// entry 11.
		assertArrayEquals(SaveLoadManager.encodeModel(p), stored("model"));
		assertArrayEquals(new int[] { 1, 11 }, SaveLoadManager.loadPosition());
	}

	/** The title with the cursor moved by the keys, then confirm. */
	static Widget title(int... keys) {
		StageTest.show(new TitleScreen());
		Harness.waitFor(TitleScreen.class);
		for (int i = 0; i < keys.length; i++) {
			Harness.press(keys[i]);
		}
		Harness.press(Harness.FIRE);
		Harness.frames(3);
		return Harness.top();
	}

	@Test
	public void continueBringsBackTheSavedStageEntryAndPlayer() {
		Harness.clearSaves();
		assertTrue(title(Harness.RIGHT) instanceof CenteredMessageScene);   // no save: the notice
		PlayerData p = hero();
		SaveLoadManager.saveModel(p);
		SaveLoadManager.savePosition(new int[] { 1, 12 });
		// With no keys the confirm lands on continue.
		GameScene s = (GameScene) title();                   // the cursor starts on "continue"
		assertEquals(1, s.startStage);
		assertEquals(12, s.startEntry);
		// Compares the encoded bytes and also the attack power, which is not stored but rebuilt
		// from the equipment.
		assertArrayEquals(SaveLoadManager.encodeModel(p), SaveLoadManager.encodeModel(s.playerData));
		assertEquals(p.attackPower, s.playerData.attackPower);
	}

	@Test
	public void continueAfterATowerSaveBringsBackItsStageEntryAndPlayer() {
		Harness.clearSaves();
		PlayerData p = hero();
		p.money[0] = p.money[1] = 100;
		// Played from entry 12 and then saved only by the tower, never by the save point.
		GameScene played = StageTest.play(1, 12, p);
		StageTest.read(played);
		Fight.clear(played);
		assertTrue(MenuTest.open(4) instanceof CraftScreen);   // the crystal tower
		// Confirms the sword, its first socket and recipe 0; that purchase alone must write the
		// model and the position.
		MenuTest.keys(Harness.FIRE, Harness.FIRE, Harness.FIRE);   // the sword, its first socket, recipe 0
		assertEquals(0, p.hands[0].sockets[0].kind);
		GameScene s = (GameScene) title();                   // continue, no save point used
		assertEquals(1, s.startStage);
		assertEquals(12, s.startEntry);
		assertArrayEquals(SaveLoadManager.encodeModel(p), SaveLoadManager.encodeModel(s.playerData));
	}

	@Test
	public void dungeonsEntryOpensStageZeroWithTheSavedPlayer() {
		Harness.clearSaves();
		// With no save, one or two RIGHT presses both end on the notice.
		assertTrue(title(Harness.RIGHT, Harness.RIGHT) instanceof CenteredMessageScene);
		PlayerData p = hero();
		SaveLoadManager.saveModel(p);
		SaveLoadManager.savePosition(new int[] { 1, 12 });
		// With a save, one RIGHT opens stage 0, entry 11, not the saved stage 1, entry 12, but
		// with the saved player.
		GameScene s = (GameScene) title(Harness.RIGHT);
		assertEquals(0, s.startStage);
		assertEquals(11, s.startEntry);
		assertArrayEquals(SaveLoadManager.encodeModel(p), SaveLoadManager.encodeModel(s.playerData));
	}

	/**
	 * Wraps each int argument in a Variant, runs the opcode on the scene and returns its result.
	 */
	static Variant op(GameScene s, int op, int... args) {
		Variant[] v = new Variant[args.length];
		for (int i = 0; i < args.length; i++) {
			v[i] = new Variant(args[i]);
		}
		s.dispatch(op, v);
		return s.getResult();
	}

	@Test
	public void scriptRewardsAndChecksWorkOnThePlayer() {
		PlayerData p = new PlayerData(1, 1);
		GameScene s = StageTest.play(1, 11, p);
		StageTest.read(s);
		StageTest.walkTo(s, 495, 155);                       // the shrine: money, items, pay
		StageTest.read(s);
		// Each money received 100 and then had 50 paid, leaving 50.
		assertEquals(50, p.money[0]);                        // 100 awarded, 50 paid
		assertEquals(50, p.money[1]);
		assertEquals(1, p.inventory.findItemById(45).level);
		assertFalse(p.isEquipped(13));
		// Near Integer.MAX_VALUE, allowing for the frames the hero has already counted it down.
		assertTrue(p.invincible > Integer.MAX_VALUE - 1000);   // counted down by the hero
		// Equips item 13 from its grid cell so opcode 51 on 13 then returns 1.
		p.useInventoryItem(p.inventory.indexOfItemId(13));
		assertEquals(1, op(s, 51, 13).getInt());             // equipped now
		// Asking to pay 51 while holding 50 fails and leaves the money as it was.
		assertFalse(op(s, 61, 51, 0).toBoolean());           // short: nothing is paid
		assertEquals(50, p.money[0]);
		op(s, 63, 0);
		assertEquals(0, p.invincible);
		// Opcode 52 on 3 turns from 0 to 1 after opcodes 53 and 57, and 54 from 0 to 1 after 55;
		// together they must leave unlocked, visited and passed set for index 3.
		assertEquals(0, op(s, 52, 3).getInt());
		op(s, 53, 3);
		op(s, 57, 3);
		assertEquals(1, op(s, 52, 3).getInt());
		assertEquals(1, op(s, 56, 3).getInt());
		assertEquals(0, op(s, 54, 3).getInt());
		op(s, 55, 3);
		assertEquals(1, op(s, 54, 3).getInt());
		assertTrue(p.unlocked[3] && p.visited[3] && p.passed[3]);
	}
}
