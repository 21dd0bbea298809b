package unnamed;

/**
 * Builds the actor a spawn request names, through the monster table, and puts it in place. The
 * caller adds it to the world and hands it its board and target.
 */
public final class Spawner {

	private static Spawner instance;

	public static Spawner getInstance() {
		if (instance == null) {
			instance = new Spawner();
		}
		return instance;
	}

	public final Movable spawn(MonsterSpawn request) {
		// The request's x, y and z are applied; StageLoader sets only x and y.
		SpriteActor actor = MonsterTable.getInstance().createMonsterSprite(request);
		actor.posX = request.x;
		actor.posY = request.y;
		actor.posZ = request.z;
		return actor;
	}
}
