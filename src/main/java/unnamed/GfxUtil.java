/*
 * Static image helpers: a loader that overwrites one chunk's data with a second resource and
 * rewrites that chunk's CRC, pixel recolouring, a row-by-row wave draw and tiling. Clips nest on a
 * stack where pushClip intersects a new rectangle with the current one and popClip restores the
 * one below, so the two calls must pair up.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GfxUtil {

	/**
	 * Fixed ten-slot stack whose base is a 240 by 320 rectangle; popClip asserts the depth stays
	 * above one, so at most nine pushed clips fit on top.
	 */
	private static Rect[] clipStack = new Rect[]{
		new Rect(0, 0, 240, 320), null, null, null, null, null, null, null, null, null
	};
	private static int clipDepth = 1;
	
	private static Class resourceClass;
	/**
	 * Returns null for an empty resource.
	 */
	private static byte[] readResource(String resName) throws IOException {
		DataInputStream resStream = new DataInputStream((resourceClass == null ? (resourceClass = loadClass("unnamed.GfxUtil")) : resourceClass).getResourceAsStream(resName));
		try {
			int length = resStream.available();
			if (length == 0) return null;
			byte[] fileData = new byte[length];
			resStream.readFully(fileData);
			return fileData;
		} finally {
			resStream.close();
		}
	}
	
	public static Image loadImageWithPalette(String imagePath, String palettePath) {
		try {
			byte[] imageData = readResource(imagePath);
			byte[] paletteData = readResource(palettePath);

			Disposer.assertNotNull(imageData);
			Disposer.assertNotNull(paletteData);
			Disposer.assertTrue(imageData.length > 0);
			Disposer.assertTrue(paletteData.length > 0);

			// Chunks are read from offset 8 on, each as a 4-byte big-endian length, a 4-byte type,
			// the data and a 4-byte CRC, which is why the skip below adds chunkLen + 12.
			int scanPos = 8;
			while (true) {
				int chunkLen = (imageData[scanPos] << 24) + (imageData[scanPos + 1] << 16) +
						(imageData[scanPos + 2] << 8) + (imageData[scanPos + 3] & 255);
				int chunkType = (imageData[scanPos + 4] << 24) + (imageData[scanPos + 5] << 16) +
						(imageData[scanPos + 6] << 8) + imageData[scanPos + 7];
				
				// Only the first chunk of this type is rewritten, and the image is built at once,
				// so later chunks stay as they are.
				if (chunkType == 1347179589) {
					// PLTE chunk - replace palette data with the second resource
					System.arraycopy(paletteData, 0, imageData, scanPos + 8, chunkLen);

					// Recalculate CRC32
					scanPos += 4;
					// The CRC covers the type bytes plus the data; scanPos now points at the type,
					// so a 48-byte chunk hashes 52 bytes.
					int dataLen = chunkLen + 4;
					int dataOffset = scanPos;

					// CRC32 table
					int crcValue = -1;
					int[] crc32Table = new int[256];
					for (int i = 0; i < crc32Table.length; i++) {
						int entry = i;
						for (int j = 0; j < 8; j++) {
							if ((entry & 1) == 1) {
								entry = 0xEDB88320 ^ (entry >>> 1);
							} else {
								entry >>>= 1;
							}
						}
						crc32Table[i] = entry;
					}

					// Byte-at-a-time table update; the & 0xFF keeps the index in 0 to 255 even
					// though the byte is sign-extended.
					for (int k = dataOffset; k < dataOffset + dataLen; k++) {
						crcValue = crc32Table[(crcValue ^ imageData[k]) & 0xFF] ^ (crcValue >>> 8);
					}
					
					// After the final inversion scanPos moves to the data start, so crcPos falls
					// just past the data, where the CRC is written big-endian.
					int finalCrc = crcValue ^ -1;
					scanPos += 4;
					int crcPos = scanPos + chunkLen;
					imageData[crcPos] = (byte) (finalCrc >>> 24);
					imageData[crcPos + 1] = (byte) (finalCrc >> 16);
					imageData[crcPos + 2] = (byte) (finalCrc >> 8);
					imageData[crcPos + 3] = (byte) finalCrc;

					return Image.createImage(imageData, 0, imageData.length);
				}
				
				// Skip to next chunk
				scanPos += chunkLen + 12;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static Image scaleAlpha(Image original, int alphaScale, int alphaOffset, int brightness) {
		Disposer.assertNotNull(original);
		Disposer.assertTrue(true);
		Disposer.assertTrue(true);
		int width = original.getWidth();
		int height = original.getHeight();
		int area = width * height;
		int[] newPixels = new int[area];
		int[] originalPixels = new int[area];
		original.getRGB(originalPixels, 0, width, 0, 0, width, height);

		// Caps alpha at 127 and halves each colour, tinting it towards blue
		for (int i = 0; i < area; i++) {
			int alpha = originalPixels[i] >>> 24;
			int newAlpha = alpha < 127 ? alpha : 127;
			// Each channel becomes c * 129 >> 8, about half: a white opaque pixel gives alpha 127,
			// red and green 128, and blue (32895 + 32385) >> 8 = 255, while black gets blue 126.
			int newRed = (129 * (originalPixels[i] >> 16 & 255) + 0) >> 8;
			int newGreen = (129 * (originalPixels[i] >> 8 & 255) + 0) >> 8;
			int newBlue = (129 * (originalPixels[i] & 255) + 32385) >> 8;
			newPixels[i] = (newAlpha << 24) + (newRed << 16) + (newGreen << 8) + newBlue;
		}

		return Image.createRGBImage(newPixels, width, height, true);
	}

	/**
	 * Draws img one pixel row at a time, shifting each row sideways by a triangular offset that
	 * repeats every 40 rows.
	 */
	public static void drawWave(Graphics g, Image img, int x, int y, int unused1, boolean direction, int unused2, int amplitude) {
		int w = img.getWidth();
		int h = img.getHeight();

		for (int row = 0; row < h; row++) {
			// Calculate wave offset for this row
			// Creates a triangular wave pattern: up, down, up, down
			int waveOffset;
			// With amplitude 10, row 5 gives 5, row 10 gives 10, row 20 gives 0, row 30 gives -10
			// and row 35 gives -5; integer division truncates towards zero.
			if (row % 40 < 10) {
				// Rising edge
				waveOffset = amplitude * (row % 40) / 10;
			} else if (row % 40 < 30) {
				// Falling edge
				waveOffset = amplitude * (20 - row % 40) / 10;
			} else {
				// Return to zero
				waveOffset = amplitude * (row % 40 - 40) / 10;
			}

			int drawX = x + waveOffset;
			int drawY = row + y;
			drawRegion(g, img, 0, row, w, 1, 0, drawX, drawY, Graphics.LEFT | Graphics.TOP);
		}
	}

	private static void applyClip(Graphics g, Rect rect) {
		g.setClip(rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * A disjoint rect yields zero width or height, so nothing draws. Example: current
	 * (0,0,240,320) with rect (200,300,100,100) gives (200,300,40,20).
	 */
	public static void pushClip(Graphics g, Rect rect) {
		Rect current = clipStack[clipDepth - 1];
		int left = current.x < rect.x ? rect.x : current.x;
		int top = current.y < rect.y ? rect.y : current.y;
		int right = current.x + current.width < rect.x + rect.width ? current.x + current.width : rect.x + rect.width;
		int bottom = current.y + current.height < rect.y + rect.height ? current.y + current.height : rect.y + rect.height;
		
		Rect newClip = new Rect(left, top, right > left ? right - left : 0, bottom > top ? bottom - top : 0);
		clipStack[clipDepth++] = newClip;
		applyClip(g, newClip);
	}

	public static void popClip(Graphics g) {
		Disposer.assertTrue(clipDepth > 1);
		clipStack[--clipDepth] = null;
		applyClip(g, clipStack[clipDepth - 1]);
	}

	public static void drawRegion(Graphics g, Image src, int x, int y, int width, int height, int transform, int dx, int dy, int anchor) {
		g.drawRegion(src, x, y, width, height, transform, dx, dy, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Unpacks RGB565 values held in the low 16 bits of each pixel into separate
	 * channels; bits 16-23 of the source pixel become the alpha.
	 */
	public static Image quantize565(Image original) {
		int width = original.getWidth();
		int height = original.getHeight();
		int[] pixels = new int[width * height];
		original.getRGB(pixels, 0, width, 0, 0, width, height);

		// Channels keep their packed ranges, red and blue 0 to 31 and green 0 to 63, with no
		// scaling; a low half of 0xF800 gives red 31 and green and blue 0.
		for (int i = 0; i < width * height; i++) {
			int alpha = (pixels[i] >> 16) & 255;
			int red = (pixels[i] >> 11) & 31;
			int green = (pixels[i] >> 5) & 63;
			int blue = pixels[i] & 31;
			pixels[i] = (alpha << 24) | (red << 16) | (green << 8) | blue;
		}

		return Image.createRGBImage(pixels, width, height, true);
	}

	/**
	 * Copies img from the area's top-left corner in steps of its size; the pushed clip trims the
	 * last row and column, and a null image draws nothing.
	 */
	public static void tileImage(Graphics g, Image img, int x, int y, int width, int height) {
		if (img != null) {
			pushClip(g, new Rect(x, y, width, height));
			int imgWidth = img.getWidth();
			int imgHeight = img.getHeight();

			for (int row = y; row < y + height; row += imgHeight) {
				for (int col = x; col < x + width; col += imgWidth) {
					g.drawImage(img, col, row, Graphics.LEFT | Graphics.TOP);
				}
			}

			popClip(g);
		}
	}

	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
