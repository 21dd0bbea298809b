package unnamed;

/**
 * Test helper for the fight jobs: a stage as StageLoader builds it (opening talk done), monsters
 * placed the way Spawner and StageLoader place them, keys held for a while, and waiting for a
 * condition.
 */
final class Fight {

	interface Until {
		boolean met();
	}

	static GameScene stage(int stage, int entry, PlayerData player) {
		Harness.start();
		GameScene s = new GameScene(stage, entry, player);
		GameCanvas.instance.addOverlay(s);
		return ready(s);
	}

	/** Waits for the scene's stage to load and pages through its opening talk. */
	static GameScene ready(GameScene s) {
		// The stage loads over several frames; allows up to 300 for the world and its hero to
		// exist.
		for (int i = 0; i < 300 && (s.world == null || s.world.hero == null); i++) {
			Harness.frames(1);
		}
		final Board board = s.cinematicController;
		waitUntil(60, () -> board.visible);
		// At most 20 pages, so a talk that never closes cannot hang the test.
		for (int i = 0; i < 20 && board.visible; i++) {
			Harness.press(Harness.FIRE);
			waitUntil(5, () -> !board.visible);
		}
		return s;
	}

	/** Takes the stage's own monsters away, so a test meets only the ones it places. */
	static void clear(GameScene s) {
		// Walks backwards so a removal does not shift the next actor past the index.
		for (int i = s.world.actors.size() - 1; i >= 0; i--) {
			if (s.world.actors.get(i) instanceof Monster) {
				s.world.actors.remove(s.world.actors.get(i));
			}
		}
	}

	/** Monster record id, dx pixels beside the hero (the hero turned to face it). */
	static Monster spawn(GameScene s, int id, int dx) {
		HeroController h = s.world.hero;
		MonsterSpawn r = new MonsterSpawn();
		r.monsterId = id;
		r.variant = -1;
		// Positions carry 7 fraction bits: dx 28 pixels is 28 << 7 = 3584 units.
		r.x = h.posX + (dx << 7);
		r.y = h.posY;
		Monster m = (Monster) Spawner.getInstance().spawn(r);
		m.board = s.cinematicController;
		m.player = h;
		// Frame 1 faces right and 0 faces left, so the hero turns toward the monster.
		h.frame = dx > 0 ? 1 : 0;
		s.world.actors.add(m);
		return m;
	}

	static void hold(int key, int frames) {
		GameCanvas.instance.keyPressed(key);
		Harness.frames(frames);
		GameCanvas.instance.keyReleased(key);
		// One extra frame after the release, so it is sampled before the next input.
		Harness.frames(1);
	}

	static boolean waitUntil(int frames, Until u) {
		for (int i = 0; i < frames; i++) {
			if (u.met()) {
				return true;
			}
			Harness.frames(1);
		}
		// Checks once more after the last frame, so a condition met on that frame still counts.
		// With frames 0, only this check runs.
		return u.met();
	}

	static int count(GameScene s, Class type) {
		int n = 0;
		for (int i = 0; i < s.world.actors.size(); i++) {
			if (type.isInstance(s.world.actors.get(i))) {
				n++;
			}
		}
		return n;
	}
}
