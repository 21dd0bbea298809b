/*
 * A single sprite frame placed by a fixed-point position in which posX, posY and posZ hold 128
 * units per pixel; it draws itself, reports one body when it has a motion, and derives screen and
 * collision rectangles from the frame bounds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpriteActor extends Movable implements Drawable, Actor {

	public FrameAnimator sprites;

	public Motion motion;

	public boolean visible = true;

	public int frame;

	public SpriteActor() {

	}

	public SpriteActor(FrameAnimator sprites, Motion motion, int frame) {

		this.sprites = sprites;
		this.motion = motion;
		this.frame = frame;

	}

	public Button[] getTriggers() {
		return null;
	}

	public Drawable[] getDrawables() {
		return new Drawable[] { this };
	}

	/**
	 * A fresh Effect is built on each call; returning null when there is no motion makes the
	 * physics loop skip this actor.
	 */
	public Effect[] getBodies() {

		if (motion != null) {
			return new Effect[] { new Effect(this, motion) };
		}

		return null;
	}

	public Command[] getCommands() {
		return null;
	}

	public void update() {

	}

	public void render(Graphics g, Rect clip, int offsetX, int offsetY) {

		if (this.visible) {
			// Height is subtracted so a raised sprite draws higher on screen; the coordinates are
			// divided separately here but together in getOffset, so rounding can differ by one
			// pixel.
			sprites.draw(g, posX / 128 + offsetX - clip.x, posY
					/ 128 - posZ / 128 + offsetY
					- clip.y, frame);	
		}
		
	}

	public Rect getOffset() {
		return sprites.getFrameBounds(frame).offset(
				posX / 128,
				(posY - posZ) / 128);
	}

	public int getLayer() {
		return posY;
	}

	public BoundingBox getCollisionBox() {

		Rect offset = sprites.getFrameBounds(frame);

		offset = offset.offset(posX / 128, -posZ
				/ 128);

		// The shifts turn pixel bounds back into 128-per-pixel units; the second span reaches 1000
		// units either side of posY.
		return new BoundingBox(offset.x << 7, posY - 1000,
				-(offset.y + offset.height) << 7,
				offset.width << 7, 2000, offset.height
						<< 7

		);

	}
	
	public final void setVisible(boolean aVisible) {
		visible = aVisible;
	}

}
