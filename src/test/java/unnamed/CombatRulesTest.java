/*
 * Checks the fight rules by calling them directly, outside the game loop. Harness starts the
 * MIDlet once for the class, so sprites and tables are loaded. Each test builds a hero with its
 * own Board at x 20000 and places monsters beside it, giving them the hero's board and the hero as
 * target the way StageLoader does. Positions are in fixed point, 128 units to a pixel.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the fight rests on: which boxes meet in Button.handleAll, damage, crits and the
 * knockback states of a hit monster, the hero's hurt box, gravity and bounce, how monsters pick
 * their moves, and the crediting of drops.
 */
public class CombatRulesTest {

	/** Remembers what it met and where. */
	static class Probe extends Button {
		Object met;
		int[] at;

		Probe(boolean passive, int mask, BoundingBox box) {
			super(passive, (byte) mask, box);
		}

		public void onHit(Object other, int[] pos) {
			met = other;
			at = pos;
		}
	}

	@BeforeClass
	public static void start() {
		Harness.start();
	}

	/**
	 * y is the hero's, so the two share a depth and only x sets how far apart they are.
	 */
	private static Monster monster(int id, HeroController hero, int x) {
		MonsterSpawn r = new MonsterSpawn();
		r.monsterId = id;
		r.variant = -1;
		r.x = x;
		r.y = hero.posY;
		Monster m = (Monster) Spawner.getInstance().spawn(r);
		m.board = hero.board;
		m.player = hero;
		return m;
	}

	private static HeroController hero() {
		HeroController h = new HeroController(new PlayerData(1, 1));
		h.board = new Board();
		h.posX = 20000;
		return h;
	}

	@Test
	public void activeBoxesMeetPassiveBoxesOfASharedMask() {
		// attack is the one active box; the passive ones each test one rule: a shared mask, no
		// shared mask, edges that only touch, and a box of zero size.
		Probe attack = new Probe(false, 1, new BoundingBox(0, 0, 0, 100, 100, 100));
		Probe hurt = new Probe(true, 1 | 2, new BoundingBox(50, 80, 0, 100, 100, 100));
		Probe zone = new Probe(true, 4, new BoundingBox(0, 0, 0, 100, 100, 100));
		Probe far = new Probe(true, 1, new BoundingBox(100, 0, 0, 100, 100, 100));
		Probe empty = new Probe(true, 1, new BoundingBox(10, 10, 10, 0, 0, 0));
		Probe other = new Probe(false, 1, new BoundingBox(0, 0, 0, 100, 100, 100));
		// The count 7 covers the nulls at both ends, which are skipped. hurt overlaps attack on x
		// 50..100, y 80..100 and z 0..100, and the point reported is that overlap's centre: 75,
		// 90, 50.
		Button.handleAll(new Button[] { null, attack, hurt, zone, far, empty, null }, 7);
		assertTrue(hurt.met == attack);
		assertArrayEquals(new int[] { 75, 90, 50 }, hurt.at);
		assertTrue(attack.met == hurt);
		assertNull(zone.met);
		assertNull(far.met);
		assertNull(empty.met);
		// Two active boxes never meet each other.
		Button.handleAll(new Button[] { attack, other }, 2);
		assertNull(other.met);
	}

	@Test
	public void hitsDamageOnceCritAndKnockBack() {
		HeroController h = hero();
		Monster walker = monster(3, h, 24000);
		Body body = new Body((byte) 1, null, 10, 0, false, 400, 900, new int[] { 20000, 0, 0 });
		// The second hit with the same Body does no damage.
		walker.controller.onHit(body, new int[3]);
		walker.controller.onHit(body, new int[3]);
		assertEquals(50, walker.level.hp);
		assertEquals(6, walker.state);
		assertEquals(0, walker.frame);
		// The body at 20000 is left of the walker at 24000, so it is pushed right by +400; with
		// the flag false dz stays 0.
		assertEquals(400, walker.motion.dx);
		assertEquals(0, walker.motion.dz);

		// A critChance of 101 makes every hit a crit. This one takes 15 hp, where a plain hit of
		// 10 takes 10. Its flag is true, which gives state 7 and a lift of dz 900.
		h.player.critChance = 101;
		Body up = new Body((byte) 1, null, 10, 0, true, 400, 900, new int[] { 30000, 0, 0 });
		walker.controller.onHit(up, new int[3]);
		assertEquals(35, walker.level.hp);
		assertEquals(7, walker.state);
		assertEquals(1, walker.frame);
		assertEquals(-400, walker.motion.dx);
		assertEquals(900, walker.motion.dz);

		// Monster 5 keeps its state when hit and is not knocked back. A hit that empties its hp
		// leaves it done, in state 10.
		Monster brute = monster(5, h, 24000);
		int still = brute.state;
		brute.controller.onHit(up, new int[3]);
		assertEquals(still, brute.state);
		assertEquals(285, brute.level.hp);
		brute.level.hp = 1;
		brute.controller.onHit(new Body((byte) 1, null, 10, 0, false, 0, 0, new int[3]), new int[3]);
		assertTrue(brute.done);
		assertEquals(10, brute.state);
	}

	@Test
	public void heroIsHurtOncePerAttackUnlessInvincible() {
		HeroController h = hero();
		// Trigger 1 is the hero's hurt box; the claw at 30000 is to the hero's right, so the hero
		// is pushed left.
		Button hurt = h.getTriggers()[1];
		Body claw = new Body((byte) 2, null, 10, 0, false, 500, 0, new int[] { 30000, 0, 0 });
		hurt.onHit(claw, new int[3]);
		hurt.onHit(claw, new int[3]);
		assertEquals(h.player.maxHp - 10, h.player.hp);
		assertEquals(6, h.state);
		assertEquals(-500, h.motion.dx);
		h.player.setInvincible(3);
		hurt.onHit(new Body((byte) 2, null, 10, 0, false, 0, 0, new int[3]), new int[3]);
		assertEquals(h.player.maxHp - 10, h.player.hp);
	}

	@Test
	public void gravityPullsAndBouncesDieOut() {
		TileWorld w = new TileWorld();
		w.layers = new TileMap[0];
		w.actors = new ObjectList();
		SpriteActor a = new SpriteActor(null, new Motion(300, 0, 1000, false), 0);
		a.motion.bounces = true;
		w.actors.add(a);
		// Each update moves posZ by dz and then takes 250 from dz: 0 + 1000 gives 1000, and dz
		// drops to 750.
		w.updatePhysics();
		assertEquals(1000, a.posZ);
		assertEquals(750, a.motion.dz);
		for (int i = 0; i < 9; i++) {
			w.updatePhysics();
		}
		// it lands at -1500: a third comes back, and the ground halves dx
		assertEquals(0, a.posZ);
		assertEquals(500, a.motion.dz);
		assertEquals(150, a.motion.dx);
		for (int i = 0; i < 6; i++) {
			w.updatePhysics();
		}
		// the next landing at -1000 gives back less than 500, which stops
		assertEquals(0, a.posZ);
		assertEquals(0, a.motion.dz);
		assertEquals(75, a.motion.dx);
	}

	@Test
	public void monstersPickTheirMoves() {
		HeroController h = hero();
		// 20 pixels away, the walker is in reach and reaches state 11 within 300 updates.
		Monster walker = monster(3, h, 20000 + (20 << 7));
		boolean attacked = false;
		for (int i = 0; i < 300 && !attacked; i++) {
			walker.update();
			attacked = walker.state == 11;
		}
		assertTrue(attacked);

		Monster brute = monster(5, h, 20000 + (100 << 7));
		Monster called = null;
		for (int i = 0; i < 400 && called == null; i++) {
			brute.update();
			Command[] cmds = brute.getCommands();
			for (int j = 0; j < cmds.length; j++) {
				if (cmds[j] != null && cmds[j].payload instanceof Monster) {
					called = (Monster) cmds[j].payload;
				}
			}
		}
		// The brute, 100 pixels away, never moves; it calls in a monster that gets its target and
		// board.
		assertEquals(20000 + (100 << 7), brute.posX);
		assertTrue(called != null && called.player == h && called.board == h.board);
	}

	@Test
	public void dropsAreCreditedByKind() {
		HeroController h = hero();
		// For kind 0 the fourth value picks the money slot and the fifth is the amount; for kind 1
		// they are the item id and its level.
		h.probe.onHit(new HitSensor((byte) 8, null, 0, 1, 7), null);
		h.probe.onHit(new HitSensor((byte) 8, null, 0, 0, 3), null);
		h.probe.onHit(new HitSensor((byte) 8, null, 1, 45, 2), null);
		assertEquals(3, h.player.money[0]);
		assertEquals(7, h.player.money[1]);
		assertEquals(2, h.player.inventory.findItemById(45).level);
	}
}
