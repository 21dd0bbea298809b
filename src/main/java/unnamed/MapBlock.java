package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One map of a stage: its collision map, its drawn layers, its monster groups and its trigger
 * zones. Layout: UTF collision map name; byte layer count, each { UTF layer map name, UTF tile
 * image path, byte parallax divisor }; byte group count, the groups (see MapGroup); byte zone
 * count, each { short x, y, width, depth in pixels, UTF script function }.
 */
public final class MapBlock {

	/**
	 * Collision map, "/" + name + ".map".
	 */
	public String name;

	public String[] layerMaps;

	public String[] images;

	/**
	 * Per layer, the camera is divided by this to scroll the layer.
	 */
	public int[] parallax;

	public MapGroup[] groups;

	/**
	 * Trigger zones on the ground plane, fixed point, and the script function each one runs.
	 */
	public Rect[] zones;

	public String[] zoneScripts;

	public MapBlock(DataInputStream in) throws IOException {
		name = in.readUTF();
		// Counts are signed bytes; one above 127 reads negative and the array creation throws.
		int layers = in.readByte();
		layerMaps = new String[layers];
		images = new String[layers];
		parallax = new int[layers];
		for (int i = 0; i < layers; i++) {
			layerMaps[i] = in.readUTF();
			images[i] = in.readUTF();
			// A divisor of 1 scrolls with the camera, and a larger one scrolls slower.
			parallax[i] = in.readByte();
		}
		groups = new MapGroup[in.readByte()];
		for (int i = 0; i < groups.length; i++) {
			groups[i] = new MapGroup(in);
		}
		zones = new Rect[in.readByte()];
		zoneScripts = new String[zones.length];
		for (int i = 0; i < zones.length; i++) {
			// Java evaluates arguments left to right, so the order is x, y, width, depth. 10
			// pixels become 1280.
			zones[i] = new Rect(in.readShort() << 7, in.readShort() << 7, in.readShort() << 7, in.readShort() << 7);
			zoneScripts[i] = in.readUTF();
		}
	}
}
