package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen overlay loaded from one image that holds frameCount frames side by side; each update
 * steps to the next frame. It is drawn at the camera's origin.
 */
public final class AnimatedBarSprite {
	private final Image image;
	private final int frameCount;
	private final int frameWidth;
	private int frame;

	/**
	 * The name is taken from the jar root.
	 */
	public AnimatedBarSprite(String name, int frameCount) throws IOException {
		this.image = Image.createImage("/" + name);
		this.frameCount = frameCount;
		// Integer division drops leftover columns past the last whole frame; a frameCount of 0
		// throws.
		this.frameWidth = image.getWidth() / frameCount;
	}

	public void update() {
		// Wraps to the first frame after the last; with 4 frames it goes 0, 1, 2, 3, 0.
		frame = (frame + 1) % frameCount;
	}

	public void render(Graphics g, Rect camera, int dx, int dy) {
		GfxUtil.drawRegion(g, image, frame * frameWidth, 0, frameWidth, image.getHeight(), 0,
				dx - camera.x, dy - camera.y, Graphics.TOP | Graphics.LEFT);
	}
}
