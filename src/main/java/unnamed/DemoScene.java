/*
 * Scene actor that clears its target area to black and draws a frame animation at its centre.
 * getCommands asks for focus on its first call and returns nothing while the animation runs. Once
 * the animation's finished flag is set, it asks to drop focus and to remove this actor. update
 * steps the animation once per call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DemoScene implements Drawable, Actor {

	private BoundingBox camera;
	private FrameAnimator animation;
	private boolean started = false;

	public DemoScene(FrameAnimator animation) {
		Disposer.assertNotNull(animation);
		this.animation = animation;
	}

	public final Drawable[] getDrawables() {
		return new Drawable[]{this};
	}

	public final Effect[] getBodies() {
		return null;
	}

	public final Command[] getCommands() {
		if (!this.started) {
			this.started = true;
			return new Command[]{new Command(Command.SET_FOCUS, this)};
		} else if (this.animation.finished) {
			return new Command[]{new Command(Command.UNSET_FOCUS, null), new Command(Command.REMOVE_ACTOR, this)};
		} else {
			return null;
		}
	}

	public final void update() {
		this.animation.advance();
	}

	public final void render(Graphics g, Rect target, int centerX, int centerY) {
		if (this.camera == null) {
			// Built once, on the first render, in units shifted left by 7 (times 128); a centre x
			// of 120 gives a left edge of -15360.
			this.camera = new BoundingBox(-centerX << 7, 0, -centerY << 7, target.width << 7, Integer.MAX_VALUE, target.height << 7);
		}
		g.setColor(0);
		g.fillRect(target.x, target.y, target.width, target.height);
		this.animation.draw(g, (target.width >> 1) + target.x, (target.height >> 1) + target.y, 0);
	}

	public final Rect getOffset() {
		return null;
	}

	public final int getLayer() {
		return Integer.MAX_VALUE;
	}

	public final Button[] getTriggers() {
		return null;
	}
}
