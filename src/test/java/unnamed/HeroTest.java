package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 14: on stage 1 the hero walks, attacks with 5 (chaining while the attack runs), launches
 * on 1 and relaunches in the air as often as allowed, casts the special on 3 and the spirit slash
 * on 9 (spending the spirit the HUD slots show), and the combo counter counts the hits.
 */
public class HeroTest {

	@Test
	public void heroMovesAttacksAndUsesSkills() {
		PlayerData p = new PlayerData(1, 1);
		// Item 1 in the hand decides the second skill, which is checked below against its skillId.
		p.hands[0] = (Hand) CellFactory.getInstance().createItem(1);
		final GameScene s = Fight.stage(1, 11, p);
		final HeroController h = s.world.hero;
		Fight.clear(s);
		int x = h.posX, y = h.posY;
		Fight.hold(Harness.RIGHT, 6);
		assertTrue(h.posX > x);
		assertEquals(1, h.frame);
		// Key 8 moves the hero so that posY grows.
		Fight.hold('8', 3);
		assertTrue(h.posY > y);

		final Monster m = Fight.spawn(s, 3, 28);
		// ScreenShake's offset counts the combo hits here. Pressing stops as soon as it reaches 2.
		for (int i = 0; i < 12 && ScreenShake.getInstance().offset < 2; i++) {
			Harness.press('5');                              // attacks, chaining while one runs
		}
		assertTrue(ScreenShake.getInstance().offset >= 2);   // the combo counter
		assertTrue(m.level.hp < m.level.maxHp);
		// The monster is taken away, so the launches and skills below hit nothing.
		s.world.actors.remove(m);
		assertTrue(Fight.waitUntil(400, () -> h.state == 1 && h.posZ == 0));

		Harness.press('1');
		assertTrue(Fight.waitUntil(40, () -> h.posZ > 0));
		// State 1 while posZ > 0 means the launch has ended in the air, where a relaunch is
		// allowed.
		assertTrue(Fight.waitUntil(200, () -> h.state == 1 && h.posZ > 0));
		// Held, not pressed, until the relaunch state 11 shows.
		GameCanvas.instance.keyPressed('2');
		assertTrue(Fight.waitUntil(20, () -> h.state == 11));
		GameCanvas.instance.keyReleased('2');
		assertTrue(Fight.waitUntil(200, () -> h.state == 1 && h.posZ > 0));
		// The relaunch is spent until landing; after landing it must be ready again within 20
		// frames.
		assertFalse(h.isSkillReady(h.firstSkill));
		assertTrue(Fight.waitUntil(200, () -> h.posZ == 0));
		assertTrue(Fight.waitUntil(20, () -> h.isSkillReady(h.firstSkill)));

		assertTrue(Fight.waitUntil(200, () -> h.state == 1));
		assertEquals(h.player.hands[0].data.skillId, h.secondSkill);
		int mp = h.player.mp;
		Harness.press('3');
		assertTrue(Fight.waitUntil(20, () -> h.player.mp < mp));
		assertTrue(Fight.waitUntil(200, () -> h.state == 1));
		// Full spirit makes the spirit slash ready. Casting it spends all spirit, down to 0.
		h.player.mp = h.player.maxMp;
		assertTrue(h.isSkillReady(h.thirdSkill));
		Harness.press('9');
		assertTrue(Fight.waitUntil(20, () -> h.player.mp == 0));
		assertFalse(h.isSkillReady(h.thirdSkill));
	}
}
