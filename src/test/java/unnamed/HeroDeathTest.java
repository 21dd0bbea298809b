package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 17: the hero is clawed down; with a save the dialog's confirm loads it into a new game
 * scene, without one its back key returns to the title.
 */
public class HeroDeathTest {

	@Test
	public void fallenHeroLoadsTheSaveOrReturnsToTitle() {
		Harness.start();
		Harness.clearSaves();
		PlayerData saved = new PlayerData(1, 3);
		// The save is level 3 while the game starts at level 1, so reading level 3 later proves
		// the save was loaded.
		SaveLoadManager.saveModel(saved);
		SaveLoadManager.savePosition(new int[] { 1, 11 });
		GameScene s = Fight.stage(1, 11, new PlayerData(1, 1));
		fall(s);
		Harness.press(Harness.FIRE);
		GameScene loaded = (GameScene) Harness.waitFor(GameScene.class);
		assertNotSame(s, loaded);
		Fight.ready(loaded);
		assertEquals(3, loaded.playerData.level);

		// With no save, the second death's dialog offers only the way back to the title.
		Harness.clearSaves();
		fall(loaded);
		Harness.press(Harness.RIGHT_SOFT);
		Harness.waitFor(TitleScreen.class);
	}

	private static void fall(GameScene s) {
		final HeroController h = s.world.hero;
		Fight.clear(s);
		// Three hit points, so the walker's claws bring the hero down well within 400 frames.
		h.player.hp = 3;
		Fight.spawn(s, 3, 24);
		// The death dialog shows as a CenteredMessageScene on top.
		assertTrue(Fight.waitUntil(400, () -> Harness.top() instanceof CenteredMessageScene));
		assertTrue(h.done);
		assertEquals(0, h.player.hp);
	}
}
