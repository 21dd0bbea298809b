/*
 * Loads a packed sprite resource into parallel arrays and draws its frames. The constructor reads,
 * in a fixed order, module rectangles on source images, frame placements, frame rectangles,
 * per-frame records, one box per frame, animation frame entries and animation ranges, each section
 * starting with its count in the variable-length integer format. A frame is drawn as a run of
 * placements starting at frameStart, each drawing one module or recursing into another frame. A
 * frame's rectangles are found through frameOffset, a running total of frameLength.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteData {
	private final static int[][][] FRAMES = { { { 0, 0, 6, 9 },

	{ 6, 0, 16, 9 },

	{ 22, 0, 7, 9 }

	}

	};

	private short moduleCount = 0;

	private short[] moduleX = null;

	private short[] moduleY = null;

	private short[] moduleWidth = null;

	private short[] moduleHeight = null;

	private byte[] moduleImage = null;

	private short frameModuleCount = 0;

	private short[] frameModuleId = null;

	private short[] frameOffsetX = null;

	private short[] frameOffsetY = null;

	private byte[] frameModuleFlags = null;

	private short frameRectCount = 0;

	private short[][] frameRects = null;

	private short frameCount = 0;

	private short[] frameModuleTotal = null;

	private short[] frameStart = null;

	private short[] frameOffset = null;

	private byte[] frameLength = null;

	private short boxCount = 0;

	private short[][] animRects = null;

	private short afrCount = 0;

	public short[] afrIndex = null;

	public byte[] afrType = null;

	public short[] afrX = null;

	public short[] afrY = null;

	public byte[] afrFlags = null;

	private short animationCount = 0;

	public short[] animationLength = null;

	public short[] animationStart = null;

	/**
	 * The resource name is the argument plus the .bsprite suffix, looked up relative to this
	 * class; an IOException is printed and swallowed, so any arrays not yet read stay null.
	 */
	public SpriteData(String aFile) {

		DataInputStream dis = new DataInputStream(this.getClass()
				.getResourceAsStream(aFile.concat(".bsprite")));
		try {
			readData(dis);
			dis.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	private void readData(DataInputStream dis) throws IOException {

		// The first packed value is read and discarded, which keeps the stream aligned with the
		// module count that follows.
		readPackedInt(dis);
		moduleCount = (short) readPackedInt(dis);

		System.out.println("module count: " + moduleCount);

		moduleImage = new byte[moduleCount];
		moduleX = new short[moduleCount];
		moduleY = new short[moduleCount];
		moduleWidth = new short[moduleCount];
		moduleHeight = new short[moduleCount];
		for (int i = 0; i < moduleCount; i++) {
			moduleImage[i] = (byte) readPackedInt(dis);
			moduleX[i] = (short) readPackedInt(dis);
			moduleY[i] = (short) readPackedInt(dis);
			moduleWidth[i] = (short) readPackedInt(dis);
			moduleHeight[i] = (short) readPackedInt(dis);
		}

		frameModuleCount = (short) readPackedInt(dis);

		System.out.println("frame module count: " + frameModuleCount);

		frameModuleId = new short[frameModuleCount];
		frameOffsetX = new short[frameModuleCount];
		frameOffsetY = new short[frameModuleCount];
		frameModuleFlags = new byte[frameModuleCount];
		for (int i = 0; i < frameModuleCount; i++) {
			frameModuleId[i] = (short) readPackedInt(dis);
			frameOffsetX[i] = (short) readPackedInt(dis);
			frameOffsetY[i] = (short) readPackedInt(dis);
			frameModuleFlags[i] = (byte) readPackedInt(dis);
		}

		frameRectCount = (short) readPackedInt(dis);
		frameRects = new short[frameRectCount][];
		System.out.println("frame rect count: " + frameRectCount);
		for (int i = 0; i < frameRectCount; i++) {
			frameRects[i] = new short[4];

			frameRects[i][0] = (short) readPackedInt(dis);
			frameRects[i][1] = (short) readPackedInt(dis);
			frameRects[i][2] = (short) readPackedInt(dis);
			frameRects[i][3] = (short) readPackedInt(dis);
		}

		frameCount = (short) readPackedInt(dis);
		System.out.println("frameCount=" + frameCount);
		frameModuleTotal = new short[frameCount];
		frameStart = new short[frameCount];
		frameOffset = new short[frameCount];
		frameLength = new byte[frameCount];
		// off accumulates frame lengths, so each frame's rectangles start right after the previous
		// frame's: lengths 2 and 3 give offsets 0 and 2.
		short off = 0;

		System.out.println("frame count: " + frameCount);

		for (int i = 0; i < frameCount; i++) {
			frameModuleTotal[i] = (short) readPackedInt(dis);
			frameStart[i] = (short) readPackedInt(dis);
			frameOffset[i] = off;
			frameLength[i] = (byte) readPackedInt(dis);
			off += frameLength[i];
		}

		// This section has no count of its own; the file holds exactly one four-value box per
		// frame.
		boxCount = frameCount;
		animRects = new short[boxCount][];
		for (int i = 0; i < boxCount; i++) {
			animRects[i] = new short[4];

			animRects[i][0] = (short) readPackedInt(dis);
			animRects[i][1] = (short) readPackedInt(dis);
			animRects[i][2] = (short) readPackedInt(dis);
			animRects[i][3] = (short) readPackedInt(dis);
		}

		afrCount = (short) readPackedInt(dis);

		System.out.println("afr count: " + afrCount);

		afrIndex = new short[afrCount];
		afrType = new byte[afrCount];
		afrX = new short[afrCount];
		afrY = new short[afrCount];
		afrFlags = new byte[afrCount];
		for (int i = 0; i < afrCount; i++) {
			afrIndex[i] = (short) readPackedInt(dis);
			afrType[i] = (byte) readPackedInt(dis);
			afrX[i] = (short) readPackedInt(dis);
			afrY[i] = (short) readPackedInt(dis);
			afrFlags[i] = (byte) readPackedInt(dis);
		}

		animationCount = (short) readPackedInt(dis);

		System.out.println("animation count: " + animationCount);

		animationLength = new short[animationCount];
		animationStart = new short[animationCount];
		for (int i = 0; i < animationCount; i++) {
			animationLength[i] = (short) readPackedInt(dis);
			animationStart[i] = (short) readPackedInt(dis);
		}

	}

	// variable-length integer: the low bits of the first byte tell how many
	// more bytes follow
	private static int readPackedInt(InputStream dis) throws IOException {
		// The position of the lowest set bit picks the width: one byte carries a signed 7-bit
		// value, two bytes 14 bits, three 21 and four 28. When the low four bits are all zero, the
		// next four bytes form a little-endian 32-bit value and the first byte's upper bits are
		// dropped. At end of stream read() returns -1, whose low bit is set, so -1 comes back
		// without an exception.
		byte firstByte = (byte) dis.read();

		if ((firstByte & 1) != 0) {
			return firstByte >> 1;
		}

		// For example, first byte 10 and next byte 1 give (1 << 6) + (10 >> 2) = 66; the top byte
		// keeps its sign, so negative values extend.
		if ((firstByte & 3) != 0) {
			byte[] dat = new byte[1];
			dis.read(dat);
			return (dat[0] << 6) + ((firstByte & 255) >> 2);
		}

		if ((firstByte & 7) != 0) {
			byte[] dat = new byte[2];
			dis.read(dat);
			return (dat[1] << 13) + ((dat[0] & 255) << 5)
					+ ((firstByte & 255) >> 3);

		}

		if ((firstByte & 15) != 0) {
			byte[] dat = new byte[3];
			dis.read(dat);
			return (dat[2] << 20) + ((dat[1] & 255) << 12)
					+ ((dat[0] & 255) << 4) + ((firstByte & 255) >> 4);
		}

		byte[] dat = new byte[4];
		dis.read(dat);
		return ((dat[3] & 255) << 24) + ((dat[2] & 255) << 16)
				+ ((dat[1] & 255) << 8) + (dat[0] & 255);
	}

	/**
	 * Returns the second rectangle of the frame's run, or null for index -1 or for frames with
	 * fewer than two rectangles.
	 */
	final short[] getFrameBounds(int frameIndex) {
		if (frameIndex == -1) {
			return null;
		}

		if (frameLength[frameIndex] < 2) {
			return null;
		}

		return frameRects[frameOffset[frameIndex] + 1];

	}

	/**
	 * Uses the first rectangle of the frame's run; a rectangle whose values at indices 2 and 3 are
	 * both zero counts as absent and yields null, as do index -1 and frames without rectangles.
	 */
	final short[] getFrameHitBox(int frameIndex) {
		if (frameIndex == -1) {
			return null;
		}

		if (frameLength[frameIndex] <= 0) {
			return null;
		}

		if ((frameRects[frameOffset[frameIndex]][2] == 0)
				&& (frameRects[frameOffset[frameIndex]][3] == 0))
			return null;
		else
			return frameRects[frameOffset[frameIndex]];

	}

	/**
	 * Only -1 is screened; any other index outside the frame count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	final short[] getAnimRect(int index) {
		if (index == -1) {
			return null;
		}

		return animRects[index];

	}

	/**
	 * Placements frameStart[frameIndex] up to frameStart plus frameModuleTotal minus one are drawn
	 * in order, so later ones paint over earlier ones.
	 */
	public final void drawFrame(Graphics g, Image[] images,
			int frameIndex, int x, int y, int flip) {

		short moduleTotal = frameModuleTotal[frameIndex];

		for (int m = 0; m < moduleTotal; m++) {

			int frameModuleIndex = this.frameStart[frameIndex] + m;

			int flags = this.frameModuleFlags[frameModuleIndex];
			int moduleId = this.frameModuleId[frameModuleIndex];

			int moduleOx = this.frameOffsetX[frameModuleIndex];
			int moduleOy = this.frameOffsetY[frameModuleIndex];

			// bit 0 of flip mirrors horizontally, bit 1 vertically
			if ((flip & 1) != 0)
				moduleOx = x + -moduleOx;
			else
				moduleOx = x + moduleOx;

			if ((flip & 2) != 0)
				moduleOy = y + -moduleOy;
			else
				moduleOy = y + moduleOy;

			// flag 16 marks a nested frame instead of a module
			if ((flags & 16) != 0) {

				// The nested frame inherits the parent's position and a flip combined by XOR, so
				// flipping twice cancels out.
				this.drawFrame(g, images, moduleId, moduleOx, moduleOy,
						flip ^ (flags & 15));
				continue;
			}

			short moduleWidth = this.moduleWidth[moduleId];
			short moduleHeight = this.moduleHeight[moduleId];

			// After mirroring, the offset marks the module's far edge, so the size is subtracted:
			// x 100, offset 10 and width 6 with a horizontal flip give 90, then 84, covering 84 to
			// 90, the mirror of 110 to 116.
			if ((flip & 1) != 0)
				moduleOx = moduleOx - moduleWidth;
			
			if ((flip & 2) != 0)
				moduleOy = moduleOy - moduleHeight;

			// Only bits 0 and 1 of the combined value choose the transform below.
			int moduleFlip = flip ^ (flags & 15);

			try {
				int moduleImageId = this.moduleImage[moduleId];
				Image moduleImage = images[moduleImageId];

				// A null entry in images skips the module without drawing.
				if (moduleImage != null) {
					// Both bits map to a 180-degree turn, bit 0 alone to a mirror, and bit 1 alone
					// to a mirror plus a 180-degree turn, which flips vertically.
					if ((moduleFlip & 1) != 0) {
						if ((moduleFlip & 2) != 0) {

							GfxUtil
									.drawRegion(
											g,
											moduleImage,
											this.moduleX[moduleId],
											this.moduleY[moduleId],
											moduleWidth,
											moduleHeight,
											Sprite.TRANS_ROT180,
											moduleOx,
											moduleOy,
											Graphics.TOP | Graphics.LEFT

							);

						} else {

							GfxUtil.drawRegion(

									g,
									moduleImage,
									this.moduleX[moduleId],
									this.moduleY[moduleId],
									moduleWidth,
									moduleHeight,
									Sprite.TRANS_MIRROR,
									moduleOx,
									moduleOy,
									Graphics.TOP | Graphics.LEFT

							);

						}

					} else if ((moduleFlip & 2) != 0) {
						GfxUtil
								.drawRegion(
										g,
										moduleImage,
										this.moduleX[moduleId],
										this.moduleY[moduleId],
										moduleWidth,
										moduleHeight,
										Sprite.TRANS_MIRROR_ROT180,
										moduleOx,
										moduleOy,
										Graphics.TOP | Graphics.LEFT

						);

					} else {
						GfxUtil
								.drawRegion(
										g,
										moduleImage,
										this.moduleX[moduleId],
										this.moduleY[moduleId],
										moduleWidth,
										moduleHeight,
										Sprite.TRANS_NONE,
										moduleOx,
										moduleOy,
										Graphics.TOP | Graphics.LEFT

						);
					}
				}

			} catch (Exception ex) {
				// A failure is logged with the module id, its image index and the image count,
				// then drawing continues with the next placement.
				System.out.println(moduleId);
				System.out.println(this.moduleImage[moduleId]);
				System.out.println(images.length);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reads the third of the four values stored for the given frame's box.
	 */
	public final short getAnimWidth(int anim) {
		return this.getAnimRect(anim)[2];
	}

	public final short getAnimHeight(int anim) {
		return this.getAnimRect(anim)[3];
	}

}
