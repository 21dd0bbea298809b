/*
 * Adapts a SpriteData and its images to the Renderer interface by mapping each type to animation
 * firstFrame + type. The arg parameter is ignored by all three methods.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GlyphSet implements Renderer {
	public GlyphSet(SpriteData sprites, Image[] images, int baseGlyph) {
		this.sprites = sprites;
		this.images = images;
		this.firstFrame = baseGlyph;
	}

	public final int getHeight(int type, int arg) {
		return this.sprites.getAnimHeight(this.firstFrame + type);
	}

	public final int getWidth(int type, int arg) {
		return this.sprites.getAnimWidth(this.firstFrame + type);
	}

	public final void paint(Graphics g, int type, int arg, int x, int y) {
		// Passes 0 as the last drawFrame argument. For example, base glyph 45 with type 3 draws
		// frame 48.
		this.sprites.drawFrame(g, this.images, this.firstFrame + type, x, y, 0);
	}

	private SpriteData sprites;
	private Image[] images;
	private int firstFrame;
}
