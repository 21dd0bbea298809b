package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 16: a beaten walker gives its experience (enough here for a level) and souls of the
 * weapon's kind, a beaten shooter its potion; the drops fly to the hero and are credited.
 */
public class DropTest {

	@Test
	public void dropsFlyToTheHeroAndAreCredited() {
		final PlayerData p = new PlayerData(1, 1);
		// Five below the next level, so the walker's experience is enough to level up once.
		p.exp = p.maxExp - 5;
		final GameScene s = Fight.stage(1, 11, p);
		final HeroController h = s.world.hero;
		Fight.clear(s);
		// Keeps the hero from being hurt, so no hit can cut into the attacks or the waiting below.
		p.invincible = Integer.MAX_VALUE;

		final Monster walker = Fight.spawn(s, 3, 28);
		walker.level.hp = 1;
		Harness.press('5');
		assertTrue(Fight.waitUntil(20, () -> walker.done));
		assertEquals(2, p.level);
		assertEquals(7, p.exp);
		// The souls fly in as TimedSpawner actors. Once none is left and money[0] reads 5, every
		// drop has been credited.
		assertTrue(Fight.waitUntil(100, () -> p.money[0] == 5 && Fight.count(s, TimedSpawner.class) == 0));
		assertEquals(0, p.money[1]);

		// Waits for the hero's state 1 after the last attack, so the next 5 begins a fresh attack.
		Fight.waitUntil(30, () -> h.state == 1);
		final Monster shooter = Fight.spawn(s, 4, -28);
		shooter.level.hp = 1;
		Harness.press('5');
		assertTrue(Fight.waitUntil(20, () -> shooter.done));
		// The shooter adds 4 souls to the walker's 5, and none of the second kind.
		assertTrue(Fight.waitUntil(100, () -> p.money[0] == 9 && Fight.count(s, TimedSpawner.class) == 0));
		assertNotNull(p.inventory.findItemById(45));
	}
}
