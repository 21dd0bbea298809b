/*
 * Builds a two-tile sheet whose quadrants all have distinct colours, writes small .map files onto
 * the test classpath and loads them as TileMap. Drawing is checked by sampling each quadrant's
 * centre, so the colours show which tile was drawn and how it was flipped, or black where nothing
 * was. getTile checks how 8-bit and 4-bit cells are unpacked. The sheet is built once in host and
 * shared by every test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules of the tile maps the stages draw: storage modes, empty tiles, flips, tile animation and
 * scrolling.
 */
public class TileMapTest {

	/** Quadrant colours (top left, top right, bottom left, bottom right) of tiles 0 and 1. */
	static final int[][] QUAD = { { 0x100000, 0x200000, 0x300000, 0x400000 }, { 0x000010, 0x000020, 0x000030, 0x000040 } };
	static Image[] tiles;

	@BeforeClass
	public static void host() {
		Harness.start();
		Image sheet = Image.createImage(32, 16);
		Graphics g = sheet.getGraphics();
		for (int t = 0; t < 2; t++) {
			for (int q = 0; q < 4; q++) {
				g.setColor(QUAD[t][q]);
				// Tile t covers x 16t to 16t+15, and quadrant q sits at column q % 2 and row q /
				// 2; for example, q 3 of tile 1 fills (24, 8) to (31, 15).
				g.fillRect(t * 16 + q % 2 * 8, q / 2 * 8, 8, 8);
			}
		}
		tiles = TileMap.sliceTiles(sheet);
	}

	/** Writes a .map beside the test classes and loads it. */
	static TileMap map(String name, int w, int h, int flags, int[] anims, byte[] cells) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The header holds width and height as shorts, then a flags byte; the tests pass 0 with
		// 16-bit cells, 1 with 8-bit, 2 with 4-bit and 4 with an animation table.
		out.writeShort(w);
		out.writeShort(h);
		out.writeByte(flags);
		if (anims != null) {
			// The table is a short of 1 and the pair count, followed by each animation step as a
			// tile short and a tick byte.
			out.writeShort(1);
			out.writeByte(anims.length / 2);
			for (int i = 0; i < anims.length; i += 2) {
				out.writeShort(anims[i]);
				out.writeByte(anims[i + 1]);
			}
		}
		out.write(cells);
		// The class file lies in the unnamed package folder, so two getParentFile steps reach the
		// classpath root, where "/name" resolves as a resource.
		File root = new File(TileMapTest.class.getResource("TileMapTest.class").toURI()).getParentFile().getParentFile();
		FileOutputStream file = new FileOutputStream(new File(root, name));
		file.write(bytes.toByteArray());
		file.close();
		return new TileMap("/" + name);
	}

	static byte[] shorts(int... v) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Each value goes out as two big-endian bytes into the one shared byte stream.
		for (int i = 0; i < v.length; i++) new DataOutputStream(bytes).writeShort(v[i]);
		return bytes.toByteArray();
	}

	/** Draws the map from (x, y) onto a 32x16 black view; gives the colour at each quadrant centre. */
	static String draw(TileMap m, int x, int y) {
		Image view = Image.createImage(32, 16);
		Graphics g = view.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 32, 16);
		m.drawTiles(g, tiles, 0, 0, x, y, 32, 16);
		StringBuffer s = new StringBuffer();
		int[] rgb = new int[1];
		for (int t = 0; t < 2; t++) {
			for (int q = 0; q < 4; q++) {
				// Sampling 4 px into each 8x8 quadrant avoids its edges; pixels left undrawn stay
				// black and read as "0".
				view.getRGB(rgb, 0, 1, t * 16 + q % 2 * 8 + 4, q / 2 * 8 + 4, 1, 1);
				s.append(Integer.toHexString(rgb[0] & 0xFFFFFF)).append(q < 3 ? "," : t == 0 ? " | " : "");
			}
		}
		return s.toString();
	}

	@Test
	public void sixteenBitTilesFlipAndLeaveEmptiesUndrawn() throws Exception {
		TileMap m = map("t16.map", 3, 1, 0, null, shorts(0x0000, 0x8001, 0xFFFF));
		// 0x8001 shows tile 1 with its left and right quadrants swapped, which is a horizontal
		// flip, and 0xFFFF leaves black.
		assertEquals("100000,200000,300000,400000 | 20,10,40,30", draw(m, 0, 0));
		// scrolled one tile on: tile 1 flipped, then the empty one
		assertEquals("20,10,40,30 | 0,0,0,0", draw(m, 16, 0));
		TileMap flips = map("t16f.map", 2, 1, 0, null, shorts(0x4001, 0xC000));
		// 0x4001 swaps the top and bottom of tile 1, and 0xC000 flips tile 0 both ways; getTile
		// still returns the flip bits.
		assertEquals("30,40,10,20 | 400000,300000,200000,100000", draw(flips, 0, 0));
		assertEquals(0xC000, flips.getTile(1, 0));
	}

	@Test
	public void animatedTilesFollowTheMapClock() throws Exception {
		// animation 0: tile 0 for 2 ticks, tile 1 for 3 ticks
		TileMap m = map("t16a.map", 2, 1, 4, new int[] { 0, 2, 1, 3 }, shorts(0x2000, 0x0000));
		// The cell 0x2000 follows animation 0, which shows tile 0 at time 0, next to the plain
		// tile 0.
		assertEquals("100000,200000,300000,400000 | 100000,200000,300000,400000", draw(m, 0, 0));
		m.animationTime = 2;
		assertEquals("10,20,30,40 | 100000,200000,300000,400000", draw(m, 0, 0));
		// Time 5 is one whole cycle of 2 + 3 ticks, so the first frame, tile 0, shows again.
		m.animationTime = 5;
		assertEquals("100000,200000,300000,400000 | 100000,200000,300000,400000", draw(m, 0, 0));
	}

	@Test
	public void eightAndFourBitMapsAsCollisionMaps() throws Exception {
		TileMap eight = map("t8.map", 3, 2, 1, null, new byte[] { 0, 15, 1, 4, 0, 8 });
		// Cells are stored row by row: (1,0) is the second byte, (0,1) the fourth and (2,1) the
		// sixth.
		assertEquals(15, eight.getTile(1, 0));
		assertEquals(4, eight.getTile(0, 1));
		assertEquals(8, eight.getTile(2, 1));
		assertEquals("100000,200000,300000,400000 | 10,20,30,40", draw(map("t8d.map", 2, 1, 1, null, new byte[] { 0, 1 }), 0, 0));
		// 0xFF is empty; 0x81 is tile 1 flipped
		assertEquals("0,0,0,0 | 20,10,40,30", draw(map("t8f.map", 2, 1, 1, null, new byte[] { (byte) 0xFF, (byte) 0x81 }), 0, 0));
		TileMap four = map("t4.map", 4, 1, 2, null, new byte[] { 0x21, 0x0F });
		// Each byte holds two cells, low nibble first: 0x21 gives 1 then 2, and 0x0F gives 15 then
		// 0.
		assertEquals(1, four.getTile(0, 0));
		assertEquals(2, four.getTile(1, 0));
		assertEquals(15, four.getTile(2, 0));
		assertEquals(0, four.getTile(3, 0));
		TileMap odd = map("t4o.map", 3, 1, 2, null, new byte[] { (byte) 0x90, 0x0F });
		// With an odd width of 3, cell 1 is the high nibble 9 of 0x90 and cell 2 is the low nibble
		// 15 of 0x0F.
		assertEquals(9, odd.getTile(1, 0));
		assertEquals(15, odd.getTile(2, 0));
	}
}
