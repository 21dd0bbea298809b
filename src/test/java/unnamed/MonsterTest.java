/*
 * Runs one stage through a single long test in three phases: the first monster already on stage
 * must close in and hurt the hero, then monsters spawned by kind must shoot or call in help, and
 * finally the hero's key-driven blows are checked against a walker and the brute. Monsters are
 * watched only through their state codes, positions and hit points, and Fight.waitUntil polls a
 * condition for up to a given count of frames.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 15: stage 1's walker comes for the hero and claws it; a shooter shoots, a brute calls in a
 * walker; the hero's blows stagger a walker, launch it, and kill it (it stays down), while the
 * brute does not stagger.
 */
public class MonsterTest {

	@Test
	public void monstersThinkAttackAndAreBeaten() {
		final GameScene s = Fight.stage(1, 11, new PlayerData(1, 1));
		final HeroController h = s.world.hero;
		Monster walker = null;
		// Scans the actors from index 0 until the first Monster, so the stage must place at least
		// one among its actors.
		for (int i = 0; walker == null; i++) {
			if (s.world.actors.get(i) instanceof Monster) {
				walker = (Monster) s.world.actors.get(i);
			}
		}
		// The starting gap, so the later check proves the walker moved toward the hero.
		int far = Math.abs(walker.posX - h.posX);
		assertTrue(Fight.waitUntil(400, () -> h.player.hp < h.player.maxHp));
		assertTrue(Math.abs(walker.posX - h.posX) < far);
		Fight.clear(s);
		// A huge invincibility count, so the spawned monsters cannot wear the hero down for the
		// rest of the test.
		h.player.invincible = Integer.MAX_VALUE;
		Fight.waitUntil(30, () -> h.state == 1);

		final Monster shooter = Fight.spawn(s, 4, 120);
		// Any MonsterEntity on stage counts as the shooter's shot.
		assertTrue(Fight.waitUntil(300, () -> Fight.count(s, MonsterEntity.class) > 0));
		s.world.actors.remove(shooter);
		final Monster brute = Fight.spawn(s, 5, 30);
		// More than one Monster means the brute has called in another.
		assertTrue(Fight.waitUntil(300, () -> Fight.count(s, Monster.class) > 1));
		Fight.clear(s);

		final Monster m = Fight.spawn(s, 3, 28);
		Harness.press('5');
		assertTrue(Fight.waitUntil(20, () -> m.state == 6));
		Fight.waitUntil(30, () -> h.state == 1 && m.state == 1);
		// Puts the monster back at h.posX + 3584 (28 << 7), so each blow starts from the same
		// spacing.
		m.posX = h.posX + (28 << 7);
		Harness.press('1');
		assertTrue(Fight.waitUntil(20, () -> m.state == 7 && m.posZ > 0));
		Fight.waitUntil(60, () -> h.state == 1 && h.posZ == 0 && m.state == 1);
		// One hit point left makes the next blow lethal.
		m.level.hp = 1;
		m.posX = h.posX + (28 << 7);
		Harness.press('5');
		assertTrue(Fight.waitUntil(20, () -> m.done));
		assertTrue(Fight.waitUntil(80, () -> m.state == 10));
		// Twenty more frames must leave it in state 10 and still among the actors.
		Harness.frames(20);
		assertTrue(m.state == 10 && s.world.actors.contains(m));

		// The brute spawned earlier is put back and placed at the same spacing.
		s.world.actors.add(brute);
		brute.posX = h.posX + (28 << 7);
		h.frame = 1;
		Fight.waitUntil(30, () -> h.state == 1);
		int hp = brute.level.hp;
		Harness.press('5');
		assertTrue(Fight.waitUntil(20, () -> brute.level.hp < hp));
		assertFalse(brute.state == 6 || brute.state == 7);
	}
}
