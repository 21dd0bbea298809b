package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads resources by key and keeps them per pool until the pool is released. Pool 0 holds the
 * stage, pool 1 the hero. Keys: "IMG:/name" an image, "IMG:/name TLS" the image cut into 16-pixel
 * tiles, "MAP:/name.map" a tile map, "SPR:/name" the sprite "/name.bsprite".
 */
public final class ResourceLoader {

	private static ResourceLoader instance;

	/**
	 * Only pools 0 and 1 exist; any other index throws.
	 */
	private final StringMap[] pools = { new StringMap(), new StringMap() };

	public static ResourceLoader getInstance() {
		if (instance == null) {
			instance = new ResourceLoader();
		}
		return instance;
	}

	/**
	 * A failed load is printed and gives null, which is not kept.
	 */
	public Object load(int pool, String key) {
		// A cached value is the same object for every caller of the key.
		Object value = pools[pool].get(key);
		if (value != null) {
			return value;
		}
		// Every prefix is four characters, so the path starts with '/': "IMG:/a.png" gives
		// "/a.png".
		String path = key.substring(4);
		try {
			if (key.startsWith("IMG:")) {
				if (path.endsWith(" TLS")) {
					// Strips " TLS": "/tiles TLS" loads "/tiles".
					value = TileMap.sliceTiles(Image.createImage(path.substring(0, path.length() - 4)));
				} else {
					value = Image.createImage(path);
				}
			} else if (key.startsWith("MAP:")) {
				value = new TileMap(path);
			} else if (key.startsWith("SPR:")) {
				// An unknown prefix leaves value null, so nothing is kept.
				value = new SpriteData(path);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (value != null) {
			pools[pool].put(key, value);
		}
		return value;
	}

	/**
	 * Drops everything the pool holds.
	 */
	public void release(int pool) {
		// A fresh map; objects already handed out stay valid for whoever holds them.
		pools[pool] = new StringMap();
	}
}
