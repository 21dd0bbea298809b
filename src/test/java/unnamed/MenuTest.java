package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The character menu as the right soft key opens it in play (jobs 26-30), driven by keys: status,
 * inventory, forge, spring and crystal tower, with their rules (forge tree states and costs, skill
 * rank gates and payment, socket overwrite, equip swapping).
 */
public class MenuTest {

	/**
	 * All tests share one scene and one player. Each test sets the fields it checks, since the
	 * earlier ones change them.
	 */
	static GameScene scene;
	static PlayerData p;

	@BeforeClass
	public static void play() {
		Harness.start();
		Harness.toTitle(false);
		Harness.clearSaves();
		p = new PlayerData(1, 12);
		scene = StageTest.play(1, 11, p);
		StageTest.read(scene);
		Fight.clear(scene);
	}

	static Cell item(int id) {
		return CellFactory.getInstance().createItem(id);
	}

	static void keys(int... codes) {
		for (int i = 0; i < codes.length; i++) {
			Harness.press(codes[i]);
		}
	}

	/** Back to play, then the right soft key and the menu's entry; returns what is on top. */
	static Widget open(int entry) {
		// Up to 10 backs, to leave any panel an earlier test left open.
		for (int i = 0; i < 10 && !(Harness.top() instanceof GameScene); i++) {
			Harness.press(Harness.RIGHT_SOFT);
		}
		Harness.press(Harness.RIGHT_SOFT);
		Harness.waitFor(TownMenuScene.class);
		// Menu entries: 0 status, 1 inventory, 2 forge, 3 spring, 4 tower.
		for (int i = 0; i < entry; i++) {
			Harness.press(Harness.DOWN);
		}
		Harness.press(Harness.FIRE);
		Harness.frames(6);                 // a panel grows before it takes keys
		return Harness.top();
	}

	@Test
	public void statusShowsTheHeroStats() {
		p.torso = (Torso) item(30);
		p.hands[0] = (Hand) item(13);
		// The socketed crystal gives the crit chance of 7 that is checked below.
		p.hands[0].sockets[0] = new CellRef(2, 7);
		// Recomputes attackPower and defense from the new gear before the panel reads them.
		p.recalc();
		Widget w = open(0);
		assertTrue(w instanceof StatusPanel);
		assertEquals(p.attackPower, StageTest.field(w, "_attack"));
		assertEquals(p.defense, StageTest.field(w, "_defense"));
		assertEquals(7, StageTest.field(w, "_critChance"));
		Harness.press(Harness.RIGHT_SOFT);
		assertTrue(Harness.top() instanceof TownMenuScene);
	}

	@Test
	public void inventoryEquipsMovesAndUsesTheSideButtons() {
		p.hands[0] = (Hand) item(1);
		p.torso = null;
		p.inventory = new Inventory();
		p.inventory.setItem(item(13), 0);
		p.inventory.setItem(item(26), 1);
		p.inventory.setItem(item(45), 2);
		InventoryScreen inv = (InventoryScreen) open(1);
		Harness.press(Harness.FIRE);                     // details of the sword in hand: close only
		assertTrue(Harness.top() instanceof OptionDialog);
		keys(Harness.FIRE, Harness.DOWN, Harness.DOWN);  // into the grid, cell 0
		keys(Harness.FIRE, Harness.FIRE);                // details, "use": equips it
		assertEquals(13, p.hands[0].data.id);
		// Equipping swaps: the old sword (item 1) takes cell 0.
		assertEquals(1, p.inventory.getItem(0).data.id);
		keys(Harness.FIRE, Harness.DOWN, Harness.FIRE);  // "move" cell 0
		assertEquals(0, inv.dragIndex);
		keys(Harness.RIGHT, Harness.FIRE);               // onto cell 1: they swap
		assertEquals(26, p.inventory.getItem(0).data.id);
		assertEquals(1, p.inventory.getItem(1).data.id);
		keys(Harness.UP, Harness.LEFT, Harness.FIRE);    // left side button: auto-equip
		assertEquals(26, p.torso.data.id);
		assertNull(p.inventory.getItem(0));
		assertEquals(13, p.hands[0].data.id);            // better than the sword in the grid
		keys(Harness.RIGHT, Harness.RIGHT, Harness.RIGHT, Harness.FIRE);   // right one: tidy up
		assertEquals(1, p.inventory.getItem(0).data.id);
		assertEquals(45, p.inventory.getItem(1).data.id);
		assertNull(p.inventory.getItem(2));
		Harness.press(Harness.RIGHT_SOFT);
		assertTrue(Harness.top() instanceof TownMenuScene);
	}

	@Test
	public void forgeTreeForgesWithSoulsAndRefusesWhenShort() {
		p.inventory = new Inventory();
		p.inventory.addItem(item(4));                    // story weapons, the roots of the tree
		p.inventory.addItem(item(10));
		p.inventory.addItem(item(20));
		p.money[0] = 300;
		p.money[1] = 400;
		ForgeScene forge = (ForgeScene) open(2);
		NetworkGrid grid = (NetworkGrid) StageTest.field(forge, "recipeGrid");
		assertEquals(4, grid.getSelectedNode().id);
		assertEquals(0, grid.getSelectionState());       // owned
		Harness.press(Harness.DOWN);
		assertEquals(1, grid.getSelectedNode().id);
		assertEquals(1, grid.getSelectionState());       // its one requirement (4) is owned
		keys(Harness.FIRE, Harness.FIRE);                // forge
		// Forging node 1 costs 216 and 324 souls: 300 - 216 = 84 and 400 - 324 = 76.
		assertEquals(300 - 216, p.money[0]);
		assertEquals(400 - 324, p.money[1]);
		// The forged weapon is the same object in the inventory and as equipment 1.
		assertSame(p.inventory.findItemById(1), p.getEquipment(1));
		assertEquals(0, grid.getSelectionState());
		keys(Harness.RIGHT_SOFT, Harness.RIGHT, Harness.DOWN);
		assertEquals(14, grid.getSelectedNode().id);     // needs 20, 10 and 1: all owned now
		assertEquals(1, grid.getSelectionState());
		keys(Harness.FIRE, Harness.FIRE);                // costs 910 and 650: souls short
		assertTrue(Harness.top() instanceof Dialog);
		assertNull(p.getEquipment(14));
		// The refused forge charges nothing; 84 souls remain.
		assertEquals(84, p.money[0]);
		keys(Harness.RIGHT_SOFT, Harness.RIGHT);
		assertEquals(21, grid.getSelectedNode().id);     // needs 17, not owned: locked
		assertEquals(2, grid.getSelectionState());
		Harness.press(Harness.FIRE);
		// A locked node ignores fire, so the forge stays on top.
		assertSame(forge, Harness.top());
	}

	@Test
	public void springTeachesRankGatedSkillsForSoulsThenRecovers() {
		p.springEnabled = false;
		assertTrue(open(3) instanceof Dialog);           // "opens with the story"
		p.springEnabled = true;                          // as loadLevel(2, 51) sets it
		p.money[0] = 60;
		p.money[1] = 60;
		p.hp = 1;
		assertTrue(open(3) instanceof SkillMenu);
		Harness.press(Harness.FIRE);                     // skill 0 (rank 5) for 25 and 25
		assertEquals(35, p.money[0]);
		assertEquals(p.maxHp, p.hp);                     // meditation restores
		keys(Harness.RIGHT_SOFT, Harness.DOWN, Harness.FIRE);   // skill 1 costs 50: short
		assertTrue(Harness.top() instanceof Dialog);
		// The refused purchase leaves 60 - 25 = 35 of the second kind.
		assertEquals(35, p.money[1]);
		keys(Harness.RIGHT_SOFT, Harness.DOWN, Harness.FIRE);   // skill 2 needs rank 15
		assertTrue(Harness.top() instanceof SkillMenu);
		// The rank gate refuses without a dialog and charges nothing.
		assertEquals(35, p.money[0]);
		// After a lesson the spring recovers, so opening it only shows a dialog.
		assertTrue(open(3) instanceof Dialog);           // the spring is recovering
		assertTrue(p.isSpringRecovering());
		for (int i = 0; i < 10 && !(Harness.top() instanceof GameScene); i++) {
			Harness.press(Harness.RIGHT_SOFT);
		}
		assertEquals(29, scene.world.hero.firstSkill);  // row 0's icon is skill 29's slot
		final int mp = p.mp;
		Harness.press('1');
		// Skill 29 costs 25 spirit when cast.
		assertTrue(Fight.waitUntil(100, () -> p.mp == mp - 25));
	}

	@Test
	public void towerCastsCrystalsIntoSocketsAndSaves() {
		p.towerEnabled = false;
		assertTrue(open(4) instanceof Dialog);
		p.towerEnabled = true;                           // as loadLevel(3, 61) sets it
		p.hands[0] = (Hand) item(13);
		p.torso = null;
		p.money[0] = 1000;
		p.money[1] = 1000;
		assertTrue(open(4) instanceof CraftScreen);
		keys(Harness.FIRE, Harness.FIRE);                // the sword, its first socket
		assertTrue(Harness.top() instanceof ForgeScreen);
		Harness.press(Harness.FIRE);                     // recipe 0: element 0, level 0, 20 and 20
		// The first crystal costs 20 of each kind: 1000 - 20 = 980.
		assertEquals(0, p.hands[0].sockets[0].kind);
		assertEquals(980, p.money[0]);
		// The cast is saved at once: loading the model reads the crystal back.
		assertEquals(0, SaveLoadManager.loadModel().hands[0].sockets[0].kind);
		keys(Harness.RIGHT_SOFT, Harness.DOWN, Harness.FIRE);   // element 1 over it: confirm first
		assertEquals(0, p.hands[0].sockets[0].kind);
		Harness.press(Harness.FIRE);
		assertEquals(1, p.hands[0].sockets[0].kind);
		// The second crystal costs 40 of the second kind: 1000 - 20 - 40 = 940.
		assertEquals(940, p.money[1]);
		// There is no torso, so the defense of 1 comes from the crystal alone.
		assertEquals(1, p.defense);                      // the crystal counts at once
		assertEquals(1, SaveLoadManager.loadModel().hands[0].sockets[0].kind);
		Harness.press(Harness.RIGHT_SOFT);
		Harness.press(Harness.RIGHT_SOFT);
		assertTrue(Harness.top() instanceof CraftScreen);
	}
}
