/*
 * A lazily created singleton that draws translucent tiled fills, nested rounded frames, panels,
 * anchored sprite glyphs, digit strings, bottom counters, a vertical progress bar and growing-rect
 * animation frames. The constructor builds one 32x32 tile per gradient colour and loads thirteen
 * uimodule images with their SpriteData. It then wraps them in a RenderAdapter and three
 * GlyphSets. Static helpers reach the singleton through getInstance, so the first static draw call
 * can trigger all of this loading.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Portions of the UI can be drawn using this facility. It is distinguished from
 * the TextRenderer as it provides facilities for drawing panels, frames, bars
 * and numbers of the game's UI.
 */
public final class UiRenderer {
	public UiRenderer() {
		// Order matters: loadUiImages must run before the GlyphSets are built, because each
		// GlyphSet captures uiSprites and uiImages at construction.
		loadGradientImages();

		this.loadUiImages();

		metrics = new RenderAdapter(this);

		// Each GlyphSet offsets the requested type by its base frame. For example, type 5 of
		// hudDigits draws frame 141.
		hudDigits = new GlyphSet(uiSprites, uiImages, 136);
		hudLabels = new GlyphSet(uiSprites, uiImages, 187);
		hudNumbers = new GlyphSet(uiSprites, uiImages, 214);
	}

	private void loadGradientImages() {
		if (gradientImages == null) {
			gradientImages = new Image[gradients.length];

			for (int i = 0; i < gradients.length; i++) {
				// 1024 pixels make one 32x32 tile of a single ARGB colour. With processAlpha set
				// to true, the tile keeps that colour's alpha, so 0xBB000000 becomes a
				// semi-transparent black tile.
				int[] pixels = new int[1024];

				for (int j = 0; j < 1024; j++) {
					pixels[j] = gradients[i];
				}

				gradientImages[i] = Image.createRGBImage(pixels, 32, 32, true);
			}
		}
	}

	private void loadUiImages() {
		uiSprites = new SpriteData("/uimodule");
		uiImages = new Image[IMAGE_COUNT];

		try {
			// An IOException on any image ends the loop, so that image and all later slots stay
			// null.
			for (int i = 0; i < IMAGE_COUNT; i++) {
				uiImages[i] = Image.createImage("/uimodule" + i + ".png");
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public final Renderer getMetrics() {
		return this.metrics;
	}

	public static UiRenderer getInstance() {
		if (instance == null) {
			instance = new UiRenderer();
		}
		return instance;
	}

	// //////////////////////
	// The following are functions for drawing common aspects within the UI.
	// //////////////////////
	public final void drawGradientImage(Graphics g, int gradientId, int x, int y,
			int width, int height) {
		// gradientId indexes gradientImages, so it must lie between 0 and 6.
		GfxUtil.tileImage(g, this.gradientImages[gradientId], x, y, width, height);
	}

	public static void drawPanel(Graphics g, int x, int y, int width, int height,
			int[] colorIds) {
		// A zero or negative size draws nothing. The fill is inset one pixel inside the frame, so
		// a 40x20 panel at (10, 10) fills 38x18 at (11, 11).
		if (width > 0 && height > 0) {
			getInstance().drawGradientImage(g, 0, x + 1, y + 1, width - 2,
					height - 2);
			getInstance().drawRoundedFrame(g, x, y, width, height, colorIds);
		}
	}

	public final void drawPanelRect(Graphics g, Rect bounds, int[] colorIds) {
		drawPanel(g, bounds.x, bounds.y, bounds.width, bounds.height, colorIds);
	}

	public static void drawFilledPanel(Graphics g, int x, int y, int width, int height,
			int[] colorIds, int filledColorId) {
		g.setColor(filledColorId);
		// Unlike drawPanel, this method has no size check. The solid fill is inset one pixel on
		// each side.
		g.fillRect(x + 1, y + 1, width - 2, height - 2);
		getInstance().drawRoundedFrame(g, x, y, width, height, colorIds);
	}

	public final void drawFilledPanelRect(Graphics g, Rect bounds, int[] colorIds,
			int filledColorId) {
		drawFilledPanel(g, bounds.x, bounds.y, bounds.width, bounds.height, colorIds,
				filledColorId);
	}

	private static void drawRoundedFrame(Graphics g, int x, int y, int width,
			int height, int[] colorIds) {
		final int arcWidth = 4;
		final int arcHeight = 4;
		int offX = x;
		int offY = y;
		int offH = height;
		int offW = width;

		// One slightly rounded box per color, each nested inside the previous.
		for (int i = 0; i <= colorIds.length; i++) {
			if (i < colorIds.length) {
				g.setColor(colorIds[i]);
				// Draw a rounded box.
				g.drawRoundRect(offX, offY, offW, offH, arcWidth, arcHeight);
			}

			// The loop runs colorIds.length + 1 times. With colours A and B, pass 1 draws box B
			// and puts A dots at its corners, and pass 2 draws no box but puts B dots at the
			// corners of the next inset rectangle.
			if (i > 0) {
				g.setColor(colorIds[i - 1]);
				// Also draw some accents on each corner.
				g.drawLine(offX, offY, offX, offY);
				g.drawLine(offX + offW, offY, offX + offW, offY);
				g.drawLine(offX, offY + offH, offX, offY + offH);
				g.drawLine(offX + offW, offY + offH, offX + offW, offY + offH);
			}

			// Shrink inwards for the next, inner box.
			offX++;
			offY++;
			// Width and height shrink by 2 so that each box stays one pixel inside the previous
			// one on every side.
			offW -= 2;
			offH -= 2;
		}
	}

	public final FrameAnimator createLabel(int[] frames) {
		// The animator shares the UI sprite data and images, so its frames come from the uimodule
		// set.
		return new FrameAnimator(this.uiSprites, this.uiImages, frames, (short) 0);
	}

	public final int getGlyphWidth(int glyphId) {
		return this.uiSprites.getAnimWidth(glyphId);
	}

	public final int getGlyphHeight(int glyphId) {
		return this.uiSprites.getAnimHeight(glyphId);
	}

	public final void drawText(Graphics g, int textId, int x, int y, int id) {
		// Always draws with no flip and a top-left anchor.
		this.drawTextAligned(g, textId, x, y, 0, Graphics.LEFT | Graphics.TOP);
	}

	public final void drawTextAligned(Graphics g, int textId, int x, int y,
			int flip, int srcAnchor) {
		final int textWidth = getGlyphWidth(textId);
		final int textHeight = getGlyphHeight(textId);

		// Bits 1 and 2 of flip move the point by a full glyph width or height before the
		// Graphics anchor adjustment.
		if ((flip & 1) != 0) {
			x += textWidth;
		}

		if ((flip & 2) != 0) {
			y += textHeight;
		}

		// RIGHT beats HCENTER and BOTTOM beats VCENTER. For a glyph 20 wide with flip 1 and RIGHT
		// at x 50, x goes to 70 and back to 50.
		if ((srcAnchor & Graphics.RIGHT) != 0) {
			x -= textWidth;
		} else if ((srcAnchor & Graphics.HCENTER) != 0) {
			x -= textWidth / 2;
		}

		if ((srcAnchor & Graphics.BOTTOM) != 0) {
			y -= textHeight;
		} else if ((srcAnchor & Graphics.VCENTER) != 0) {
			y -= textHeight / 2;
		}

		this.uiSprites.drawFrame(g, this.uiImages, textId, x, y, flip);
	}

	public final void drawTextAt(Graphics g, int textId, int x, int y) {
		this.drawText(g, textId, x, y, 0);
	}

	public final void drawDualCounters(Graphics g, int firstGlyph, int secondGlyph) {
		// Each counter is a 32-pixel square at y 283, the left one at x 15 and the right one at x
		// 193. A negative glyph hides that counter. The glyph is centred on the square, at (31,
		// 299) for the left one.
		final int counterSize = 32;
		if (firstGlyph >= 0) {
			drawFilledPanel(g, 15, 283, counterSize, counterSize, counterColors,
					0x445f60);
			drawTextAligned(g, firstGlyph, 15 + (counterSize / 2),
					283 + (counterSize / 2), 0,
					Graphics.HCENTER | Graphics.VCENTER);
		}
		if (secondGlyph >= 0) {
			drawFilledPanel(g, 193, 283, counterSize, counterSize, counterColors,
					0x445f60);
			drawTextAligned(g, secondGlyph, 193 + (counterSize / 2),
					283 + (counterSize / 2), 0,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public static void drawScaledRect(Graphics g, int maxTicks, int tick, int sx,
			int sy, Rect targetRect) {
		// Interpolate from the start point towards the target rect.
		final int width = (targetRect.width * tick) / maxTicks;
		final int height = (targetRect.height * tick) / maxTicks;
		// Position moves linearly from (sx, sy) to the target origin while size grows from 0. With
		// maxTicks 3, tick 1, sx 120, target x 30 and target width 180, the result is x 90 and
		// width 60. Tick equal to maxTicks gives the full target, and maxTicks must be non-zero.
		final int x = sx + (((targetRect.x - sx) * tick) / maxTicks);
		final int y = sy + (((targetRect.y - sy) * tick) / maxTicks);
		g.setColor(0);
		getInstance().drawGradientImage(g, 0, x, y, width, height);
	}

	public static int getMetricHeight(Renderer metrics) {
		// Uses type 0 with aux 0 as the height of every digit.
		return metrics.getHeight(0, 0);
	}

	public static int measureNumberWidth(Renderer metrics, int num) {
		// Counts one cell for a minus sign plus one per decimal digit, so 0 and 7 give 1, 42 gives
		// 2 and -105 gives 4. The width is that count times the type-0 width.
		int digitCount = 0;

		if (num < 0) {
			num = -num;
			digitCount++;
		}

		// Dividing once before the loop ensures at least one digit, so 0 counts as a single cell.
		num /= 10;
		digitCount++;

		while (num > 0) {
			digitCount++;
			num /= 10;
		}

		return digitCount * metrics.getWidth(0, 0);
	}

	public static void drawNumber(Graphics g, Renderer metrics, int value,
			int x, int y, int anchor) {
		// Converts the value to glyph types, 0 to 9 for each digit and 10 for minus, then paints
		// them left to right through metrics in cells of a fixed width. The digit count is worked
		// out the same way as in measureNumberWidth.
		int num = value;
		int digitCount = 0;

		if (num < 0) {
			num = -num;
			digitCount++;
		}

		num /= 10;
		digitCount++;

		while (num > 0) {
			digitCount++;
			num /= 10;
		}

		final byte[] digits = new byte[digitCount];
		num = value;
		if (num < 0) {
			num = -num;
			// Glyph 10 stands for the minus sign.
			digits[0] = 10;
		}

		int pos = digits.length - 1;

		// Digits are filled from the right. For -42 the array becomes {10, 4, 2}. For 0 the loop
		// never runs and digits[0] stays 0, so a single zero is drawn.
		while (num > 0) {
			digits[pos--] = (byte) (num % 10);
			num /= 10;
		}

		final int digitWidth = metrics.getWidth(0, 0);
		final int digitHeight = metrics.getHeight(0, 0);
		int left = x;
		int top = y;

		// LEFT is tested before HCENTER and RIGHT, and TOP before VCENTER and BOTTOM; if no
		// horizontal bit is set, left stays at x. With HCENTER, three digits 8 wide at x 100 start
		// at 88.
		if ((anchor & Graphics.LEFT) > 0) {
			left = x;
		} else if ((anchor & Graphics.HCENTER) > 0) {
			left = x - digitWidth * digits.length / 2;
		} else if ((anchor & Graphics.RIGHT) > 0) {
			left = x - digitWidth * digits.length;
		}

		if ((anchor & Graphics.TOP) > 0) {
			top = y;
		} else if ((anchor & Graphics.VCENTER) > 0) {
			top = y - digitHeight / 2;
		} else if ((anchor & Graphics.BOTTOM) > 0) {
			top = y - digitHeight;
		}

		for (int k = 0; k < digits.length; k++) {
			// The digit value is passed as the Renderer type, so with a GlyphSet it selects frame
			// firstFrame + digit.
			metrics.paint(g, digits[k], 0, left + k * digitWidth, top);
		}
	}

	public final GlyphSet getHudDigits() {
		return this.hudDigits;
	}

	public final GlyphSet getHudLabels() {
		return this.hudLabels;
	}

	public final GlyphSet getHudNumbers() {
		return this.hudNumbers;
	}

	public final void drawProgressBar(Graphics g, int x, int y, int width,
			int height, int progressValue, int progressHeight, int maxProgress) {
		final int[] fillColors = { 0x1c543a, 0x8ff2ee, 0x389d76, 0x448a6a };
		final int iconGlyph = 171;

		this.drawTextAt(g, iconGlyph, x, y);
		// Flip 2 adds the glyph height and BOTTOM subtracts it, so drawFrame gets y + height with
		// flip 2 for the bottom cap.
		this.drawTextAligned(g, iconGlyph, x, y + height, 2,
				Graphics.BOTTOM | Graphics.LEFT);
		final int startX = x;
		// The track lies between the two caps. It starts one pixel below the top cap and is height
		// - 2 * cap height - 1 pixels long.
		final int startY = y + this.getGlyphHeight(iconGlyph) + 1;
		final int scaledHeight = height - (2
				* this.getGlyphHeight(iconGlyph)) - 1;
		// Scales both values to track pixels. With a track of 89, maxProgress 100, progressValue
		// 50 and progressHeight 20, the marker sits at offset 44 and is 17 pixels tall.
		// maxProgress must be non-zero.
		final int magnitude = (scaledHeight * progressValue) / maxProgress;
		final int endY = startY + magnitude;
		final int outlineHeight = (scaledHeight * progressHeight) / maxProgress;
		final int outlineEndY = endY + outlineHeight + 1;
		final int[] outlineColors = new int[2];

		outlineColors[0] = fillColors[0];

		outlineColors[1] = fillColors[1];

		// fillColors[3] fills the track above and below the marker. The marker is then filled with
		// fillColors[2] and framed in fillColors[0] and fillColors[1].
		g.setColor(fillColors[3]);
		g.fillRect(startX, startY, 9, endY - startY - 1);
		g.fillRect(startX, outlineEndY, 9,
				(startY + scaledHeight) - outlineEndY);
		g.setColor(fillColors[2]);
		g.fillRect(startX + 1, endY + 1, 7, outlineHeight - 2);
		drawRoundedFrame(g, startX, endY, 9, outlineHeight, outlineColors);
	}

	public static void drawStatRow(Graphics g, int x, int y, int flags,
			int leftValue, int rightValue, Renderer metrics, int icon) {
		// A rightValue of exactly 1 skips the whole row. Otherwise the icon is centred at x,
		// leftValue is right-aligned 8 pixels to its left and rightValue is left-aligned 8 pixels
		// to its right, with flags combined into each anchor.
		if (rightValue == 1) {
			return;
		}
		TextRenderer.getInstance().drawText(g, icon, x, y, flags | Graphics.HCENTER);
		getInstance().drawNumber(g, metrics, leftValue, x - 8, y,
				flags | Graphics.RIGHT);
		getInstance().drawNumber(g, metrics, rightValue, x + 8, y,
				flags | Graphics.LEFT);
	}

	private static UiRenderer instance;

	// Translucent fill colors; each becomes a 32x32 pixel tile used to paint
	// larger areas.
	private Image[] gradientImages;
	/**
	 * Order matters: drawPanel, drawScaledRect and SplashScreen use tile 0, and gradientId indexes
	 * this array.
	 */
	private static int[] gradients = { 0xBB000000, 0x88FFFFFF, 0x88068FF9, 0x88000000, 0x80FF0000, 0x800000FF, 0x3F000000 };

	private SpriteData uiSprites;
	private Image[] uiImages;
	/**
	 * Images /uimodule0.png through /uimodule12.png are loaded.
	 */
	private static final int IMAGE_COUNT = 13;

	private GlyphSet hudDigits;
	private GlyphSet hudLabels;
	private GlyphSet hudNumbers;

	// Exposes the UI glyphs through the Renderer interface.
	private Renderer metrics;

	/**
	 * The four names on the next line refer to this same array object, so changing one element
	 * changes it for all of them.
	 */
	public static final int[] counterColors = { 0x000000, 0x56e3b1 };
	public static final int[] panelColors = counterColors, panelFill = counterColors, frameColors = counterColors, filledPanelColors = counterColors;
}
