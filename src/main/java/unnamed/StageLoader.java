package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads the scene's stage in the background: the map data "/stage" + n and the script
 * "/stage" + n + ".rvsc", every resource of the entry's map block, then builds the world with the
 * hero at the entry, the monsters and the trigger zones. Progress goes to scene.onSelect, 100 when
 * the world is ready.
 */
public final class StageLoader extends Thread {

	private final GameScene scene;

	public StageLoader(GameScene scene) {
		this.scene = scene;
	}

	public void run() {
		try {
			MapData mapData = new MapData(new DataInputStream(getClass().getResourceAsStream("/stage" + scene.startStage)));
			Interpreter scripts = new Interpreter(scene);
			scripts.load(getClass().getResourceAsStream("/stage" + scene.startStage + ".rvsc"));
			MapEntry entry = GameScene.findEntry(mapData, scene.startEntry);

			ResourceLoader loader = ResourceLoader.getInstance();
			// The old stage's pool is dropped first; pool 1, the hero's, stays.
			loader.release(0);
			String[] paths = GameScene.collectResourcePaths(mapData, entry);
			for (int i = 0; i < paths.length; i++) {
				loader.load(0, paths[i]);
				// Loading fills 1..90 percent: 3 paths give 30, 60, 90. 100 is sent only once the
				// world is built.
				scene.onSelect((i + 1) * 90 / paths.length);
			}

			MapBlock block = mapData.maps[entry.blockIndex];
			TileWorld world = new TileWorld();
			world.layers = new TileMap[block.layerMaps.length];
			world.tileImages = new Image[block.layerMaps.length][];
			for (int i = 0; i < world.layers.length; i++) {
				// A key already loaded above is taken from pool 0.
				world.layers[i] = (TileMap) loader.load(0, "MAP:/" + block.layerMaps[i] + ".map");
				// The " TLS" key gives the image already cut into tiles, an Image[].
				world.tileImages[i] = (Image[]) loader.load(0, "IMG:/" + block.images[i] + " TLS");
			}
			world.parallax = block.parallax;
			world.tileMap = (TileMap) loader.load(0, "MAP:/" + block.name + ".map");
			// drawTiles is given these two as the width and height of the view
			world.viewWidth = Screen.width;
			world.viewHeight = Screen.height;
			world.actors = new ObjectList();
			world.enemyLevels = new ObjectList();

			Board board = new Board();
			HeroController hero = new HeroController(scene.playerData);
			hero.posX = entry.x;
			hero.posY = entry.y;
			hero.board = board;
			world.actors.add(hero);
			world.hero = hero;
			// the scene is told of the hero's death once, on its first stage
			if (scene.world == null) scene.playerData.addListener(scene);

			// Groups before the entry's firstGroup are not placed.
			for (int k = entry.firstGroup; k < block.groups.length; k++) {
				MonsterSpawn[] spawns = block.groups[k].items;
				for (int i = 0; i < spawns.length; i++) {
					SpriteActor actor = MonsterTable.getInstance().createMonsterSprite(spawns[i]);
					// Only x and y are set; z stays as built.
					actor.posX = spawns[i].x;
					actor.posY = spawns[i].y;
					// Only Characters get the board, and only Monsters get the hero as target and
					// their level listed.
					if (actor instanceof Character) ((Character) actor).board = board;
					if (actor instanceof Monster) {
						((Monster) actor).player = hero;
						world.enemyLevels.add(((Monster) actor).level);
					}
					world.actors.add(actor);
				}
			}
			for (int i = 0; i < block.zones.length; i++) {
				// zones and zoneScripts are read in parallel; zoneScripts needs at least as many
				// entries.
				world.actors.add(new PickupTrigger((byte) 1, block.zones[i], block.zoneScripts[i]));
			}

			scene.mapData = mapData;
			scene.interpreter = scripts;
			scene.cinematicController = board;
			// Set after the null check above, so the listener is added only on the first stage;
			// setting it earlier would skip that.
			scene.world = world;
			scene.onSelect(100);
		} catch (IOException e) {
			// On failure the scene keeps its old fields and 100 is never reported.
			e.printStackTrace();
		}
	}
}
