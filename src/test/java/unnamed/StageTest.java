package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stage jobs as a player meets them: GameScene loading stage 1 and stage 0 through StageLoader,
 * their scripts run by the Interpreter, the world moved and drawn by TileWorld and GameScene.
 */
public class StageTest {

	/**
	 * GameScene's state values, as read from its private state field.
	 */
	static final int LOADING = 0, TRANS_OUT = 1, TRANS_IN = 2, RUN = 3, DIALOGUE = 4, ANIM = 5;

	@BeforeClass
	public static void title() {
		Harness.start();
		Harness.clearSaves();
		Harness.toTitle(false);
	}

	/**
	 * getDeclaredField finds only fields declared on the object's own class, not inherited ones.
	 */
	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int state(GameScene s) {
		return ((Byte) field(s, "state")).intValue();
	}

	static BattleMenu dialogue(GameScene s) {
		return (BattleMenu) field(s, "dialogue");
	}

	/** Waits until the scene is in the state (fails after maxFrames). */
	static void until(GameScene s, int state, int maxFrames) {
		// Stops as soon as the state is reached; the assert fails if it never is.
		for (int i = 0; i < maxFrames && state(s) != state; i++) Harness.frames(1);
		assertEquals(state, state(s));
	}

	/** Replaces whatever is shown with the widget. */
	static void show(Widget shown) {
		// Removes every widget between head and tail; addSprite is deferred, so the loop walks
		// links that are still in place.
		for (Widget w = GameCanvas.instance._tail.parent; w != null && w != GameCanvas.instance._head; w = w.parent) {
			GameCanvas.instance.addSprite(w);
		}
		GameCanvas.instance.addOverlay(shown);
		// The frames let the deferred removals and the add take effect.
		Harness.frames(2);
	}

	/** Shows a new game scene at the stage and entry, once it is playable. */
	static GameScene play(int stage, int entry, PlayerData player) {
		GameScene s = new GameScene(stage, entry, player);
		show(s);
		// Up to 100 frames through loading and the transition out.
		for (int i = 0; i < 100 && (state(s) == LOADING || state(s) == TRANS_OUT); i++) Harness.frames(1);
		// RUN or any later state counts as playable; the arrival may open a dialogue at once.
		assertTrue("playable, not " + state(s), state(s) >= RUN);
		Harness.frames(1);                                     // the arrival script has run
		return s;
	}

	/** Confirms dialogue pages until the scene runs again. */
	static void read(GameScene s) {
		// At most 30 pages, so a dialogue that never closes fails the assert.
		for (int i = 0; i < 30 && state(s) == DIALOGUE; i++) Harness.press(Harness.FIRE);
		assertEquals(RUN, state(s));
	}

	/** Puts the hero at a place of the map (pixels) and waits for what it touches to react. */
	static void walkTo(GameScene s, int x, int y) {
		// Positions are fixed point with 7 fraction bits: 110 px is 110 << 7 = 14080.
		s.world.hero.posX = x << 7;
		s.world.hero.posY = y << 7;
		// Three frames let the touched zones react.
		Harness.frames(3);
	}

	@Test
	public void newGameDeletesTheSaveOpensAndPlaysStageOne() {
		SaveLoadManager.saveModel(new PlayerData(1, 1));
		SaveLoadManager.savePosition(new int[] { 1, 11 });
		show(new TitleScreen());
		// Left from "continue" is the new game entry.
		Harness.press(Harness.LEFT);                       // the cursor starts on "continue"
		Harness.press(Harness.FIRE);
		Harness.waitFor(CenteredMessageScene.class);
		Harness.press(Harness.FIRE);                       // confirm: the save goes
		Harness.waitFor(EpilogueScene.class);
		assertFalse(SaveLoadManager.hasSavedModel());
		// 400 frames cover the epilogue.
		GameScene s = (GameScene) Harness.waitFor(GameScene.class, 400);
		until(s, DIALOGUE, 60);
		assertEquals(1, s.startStage);
		read(s);
		int x = s.world.hero.posX;
		// Holding right for 6 frames must move the hero right.
		GameCanvas.instance.keyPressed(Harness.RIGHT);
		Harness.frames(6);
		GameCanvas.instance.keyReleased(Harness.RIGHT);
		assertTrue(s.world.hero.posX > x);
	}

	@Test
	public void loadingBarThenWaveTransitionsBetweenMaps() {
		GameScene s = play(1, 11, new PlayerData(1, 1));
		// The loading bar's target is 100 once loading is done.
		assertEquals(100, s.progressTarget);
		read(s);
		// Every monster is killed so portal0 takes the hero across; with one still standing it
		// only talks.
		for (int i = 0; i < s.world.actors.size(); i++) {
			if (s.world.actors.get(i) instanceof Monster) ((Monster) s.world.actors.get(i)).level.applyDamage(100000);
		}
		walkTo(s, 612, 250);                                // portal0: to entry 12
		StringBuffer path = new StringBuffer();
		for (int i = 0; i < 80 && state(s) != DIALOGUE; i++) {
			int now = state(s);
			// Each non-RUN state is recorded once per run of equal states; 2, 0, 1 are TRANS_IN,
			// LOADING, TRANS_OUT.
			if (now != RUN && (path.length() == 0 || path.charAt(path.length() - 1) != (char) ('0' + now))) path.append(now);
			if (now == TRANS_IN || now == TRANS_OUT) {
				Transition t = (Transition) field(s, "transition");   // cleared only as the state moves on
				// During a transition state the transition holds a snapshot; if it is null, the
				// state must already have moved on.
				assertTrue(t != null ? t.snapshot != null : state(s) != now);
			}
			Harness.frames(1);
		}
		assertEquals("201", path.toString());                  // then the new map's dialogue
		assertEquals(12, s.startEntry);
		// Entry 12 puts the hero at x 60 px.
		assertEquals(s.world.hero.posX, 60 << 7);
	}

	@Test
	public void theMapScrollsWithParallaxAndSortsSpritesByDepth() {
		GameScene s = play(1, 11, new PlayerData(1, 1));      // stays in the arrival dialogue
		// The leaves are removed so they cannot cover the pixels checked.
		s.world.actors.remove(s.particleSystem);
		for (int i = 0; i < 10 && dialogue(s).state == 0; i++) Harness.frames(1);   // the box is open
		s.world.hero.posX = 500 << 7;
		Image view = Image.createImage(240, 320);
		s.paint(view.getGraphics());
		// Camera x 380 is the hero's 500 minus half the 240 px width.
		assertEquals(380, s.world.cameraX);                    // centred on the hero
		assertEquals(64, s.world.cameraY);                     // held inside the map
		// above the ground only the far layer shows: 2x2 squares every 4 tiles, at half the camera
		int[] rgb = new int[1];
		for (int sx = 4; sx < 240; sx += 8) {
			view.getRGB(rgb, 0, 1, sx, 8, 1, 1);
			// The far layer moves at half the camera: 380 / 2 + sx, wrapped at 256 px wide and 192
			// px high, in 16 px tiles.
			int fx = (380 / 2 + sx) % 256 / 16, fy = (64 / 2 + 8) % 192 / 16;
			assertEquals("x " + sx, fx % 4 < 2 && fy % 4 < 2 ? 0x203060 : 0, rgb[0] & 0xFFFFFF);
		}
		Character npc = s.world.findActor(2);
		npc.posX = 500 << 7;
		npc.posY = s.world.hero.posY - (4 << 7);
		assertEquals(drawn(s, s.world.hero), drawn(s, null));   // the hero is nearer: in front
		// NPC 4 px below the hero: now the NPC draws in front.
		npc.posY = s.world.hero.posY + (4 << 7);
		assertEquals(drawn(s, npc), drawn(s, null));
	}

	/** Pixels where the hero and the NPC overlap, drawn with only `front` shown (null: both). */
	static String drawn(GameScene s, Character front) {
		// Four renders: hero only, NPC only, neither, both.
		Character npc = s.world.findActor(2), hero = s.world.hero;
		int[][] px = new int[4][240 * 240];
		Character[][] shown = { { hero }, { npc }, {}, { hero, npc } };
		for (int k = 0; k < 4; k++) {
			hero.setVisible(false);
			npc.setVisible(false);
			for (int j = 0; j < shown[k].length; j++) shown[k][j].setVisible(true);
			Image view = Image.createImage(240, 320);
			s.renderWorld(view.getGraphics());
			view.getRGB(px[k], 0, 240, 0, 0, 240, 240);
		}
		int[] mine = px[front == hero ? 0 : front == npc ? 1 : 3];
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < px[0].length; i++) {
			// Only pixels where each sprite differs from the background and from the other count,
			// so whichever is drawn in front decides them.
			if (px[0][i] != px[2][i] && px[1][i] != px[2][i] && px[0][i] != px[1][i]) b.append(Integer.toHexString(mine[i]));
		}
		// Fails if the two sprites never overlap.
		assertTrue(b.length() > 0);
		return b.toString();
	}

	@Test
	public void triggerZonesRunDialoguePagesAndChoices() {
		GameScene s = play(1, 11, new PlayerData(1, 1));
		read(s);
		walkTo(s, 200, 220);                                   // the NPC's zone
		until(s, DIALOGUE, 20);
		assertTrue(dialogue(s).choice);
		Harness.press(Harness.FIRE);                           // nothing picked yet: stays
		assertEquals(DIALOGUE, state(s));
		Harness.press(Harness.LEFT);
		// Left picks the first choice, index 0.
		assertEquals(0, dialogue(s).choiceIndex);
		Harness.press(Harness.FIRE);
		BattleMenu d = dialogue(s);
		assertFalse(d.choice);
		assertTrue(d.lines.length > 1);
		Harness.press(Harness.FIRE);                           // opens the box
		Harness.press(Harness.FIRE);                           // next page
		assertEquals(1, d.line);
		read(s);
		// Zones react on entry; standing still inside does not run them again.
		assertEquals(200 << 7, s.world.hero.posX);            // still inside: no second run
		Harness.frames(5);
		assertEquals(RUN, state(s));
		// The VM stack depth before the save point is run repeatedly.
		int top = s.interpreter.stackTop;
		for (int i = 0; i < 3; i++) {
			walkTo(s, 110, 155);                               // the save point, declined
			until(s, DIALOGUE, 20);
			Harness.press(Harness.RIGHT);
			Harness.press(Harness.FIRE);
			until(s, RUN, 20);
			// Leaving the zone lets the next walk enter it again.
			walkTo(s, 60, 250);
		}
		// Three runs of the zone must leave the VM stack where it was.
		assertEquals(top, s.interpreter.stackTop);
	}

	@Test
	public void cutsceneMovesTurnsHidesAndShowsActors() {
		GameScene s = play(1, 11, new PlayerData(1, 1));
		read(s);
		walkTo(s, 200, 220);
		until(s, DIALOGUE, 20);
		Character npc = s.world.findActor(2), hero = s.world.hero;
		int heroX = hero.posX, heroY = hero.posY;
		Harness.press(Harness.RIGHT);
		Harness.press(Harness.FIRE);
		// The right choice starts the cutscene; the state stays ANIM until the moves end.
		assertEquals(ANIM, state(s));
		until(s, DIALOGUE, 100);                               // the moves are done
		// The NPC ends 40 px right of the hero, on the same row.
		assertEquals(heroX + (40 << 7), npc.posX);
		assertEquals(heroY, npc.posY);
		assertEquals(0, hero.frame);                           // faces the NPC on its right
		Harness.press(Harness.FIRE);
		Harness.press(Harness.FIRE);
		assertFalse(npc.visible);
		Harness.press(Harness.FIRE);
		Harness.press(Harness.FIRE);
		assertTrue(npc.visible);
		// Shown again at its own place, 200, 220.
		assertEquals(200 << 7, npc.posX);
		assertEquals(220 << 7, npc.posY);
		read(s);
	}

	@Test
	public void portalsAndStageChanges() {
		GameScene s = play(1, 11, new PlayerData(1, 1));
		read(s);
		walkTo(s, 612, 250);                                   // portal0 while the enemy stands
		// With the enemy still standing, portal0 only talks.
		until(s, DIALOGUE, 20);
		read(s);
		walkTo(s, 580, 250);                                   // out of the zone
		for (int i = 0; i < s.world.actors.size(); i++) {
			if (s.world.actors.get(i) instanceof Monster) ((Monster) s.world.actors.get(i)).level.applyDamage(100000);
		}
		// Entering the zone again after the kill takes the portal.
		walkTo(s, 612, 250);
		until(s, DIALOGUE, 80);
		assertEquals(12, s.startEntry);
		read(s);
		walkTo(s, 210, 135);                                   // to the dungeons: stage 0, entry 11
		until(s, DIALOGUE, 80);
		assertEquals(0, s.startStage);
		assertEquals(11, s.startEntry);
		// Entry 11 of stage 0 also puts the hero at x 60 px.
		assertEquals(60 << 7, s.world.hero.posX);
	}

	@Test
	public void weatherDriftsOverTheMap() {
		GameScene s = play(1, 11, new PlayerData(1, 1));
		ParticleSystem leaves = s.particleSystem;
		assertTrue(s.world.actors.contains(leaves));
		// Stage 1 has 20 leaves; stage 0 has 15 snowflakes.
		assertEquals(20, leaves.getDrawables().length);
		int x = leaves.sprites[0].posX, y = leaves.sprites[0].posY;
		Harness.frames(3);
		// Both coordinates change within three frames.
		assertTrue(x != leaves.sprites[0].posX && y != leaves.sprites[0].posY);
		GameScene hub = play(0, 11, new PlayerData(1, 1));
		assertEquals(15, hub.particleSystem.sprites.length);   // snow
	}

	@Test
	public void bothEndingsThenTheTitle() {
		GameScene s = play(1, 12, new PlayerData(1, 1));
		read(s);
		walkTo(s, 420, 200);
		until(s, DIALOGUE, 20);
		Harness.press(Harness.FIRE);                           // the last words, then ending 0
		Harness.press(Harness.FIRE);
		Harness.waitFor(PrologueScene2.class, 60);
		Harness.frames(22);                                    // until "press 5" shows
		Harness.press(Harness.FIRE);
		Harness.waitFor(CenteredMessageScene.class);
		assertNotNull(Harness.find(TitleScreen.class));

		// An armed player gets the other ending.
		PlayerData armed = new PlayerData(1, 1);
		armed.hands[0] = (Hand) CellFactory.getInstance().createItem(13);
		s = play(1, 12, armed);
		read(s);
		walkTo(s, 420, 200);
		until(s, DIALOGUE, 20);
		Harness.press(Harness.FIRE);
		Harness.press(Harness.FIRE);
		Harness.waitFor(PrologueScene.class, 60);
		// That ending goes back to the title by itself.
		Harness.waitFor(TitleScreen.class, 400);
	}
}
