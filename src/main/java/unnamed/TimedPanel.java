package unnamed;

import javax.microedition.lcdui.Graphics;

// A component wherein a "frame" is rendered in increasing sizes depending
// on the "tick" index. See UiRenderer.drawScaledRect
public abstract class TimedPanel extends Widget {
	private int startX;
	private int startY;
	private int duration;
	public int tick;

	/**
	 * The rectangle grows over ticks 0 to 3, whatever maxTicks is, and the body is drawn only once
	 * tick passes 3.
	 */
	public TimedPanel(int startX, int startY, int maxTicks,
			boolean addFirst, boolean popOnOutsideClick) {
		super(true, false);
		this.startX = startX;
		this.startY = startY;
		this.duration = 3;
	}

	public void onShow() {
		this.tick = 0;
	}

	public void onFocusGained() {
		// Each focus gain advances the animation by one step.
		this.tick++;
	}

	public final void onHide() {
		// onFinish runs only if the grow animation has already completed.
		if (!this.isActive()) {
			this.onFinish();
		}
	}

	public void onFinish() {
	}

	public final void paint(Graphics g) {
		if (this.isActive()) {
			// Draw the lerped rect before the active animation completes.
			UiRenderer.getInstance().drawScaledRect(g, this.duration, this.tick,
					this.startX, this.startY, this.getRect());
		} else {
			this.drawBody(g);
		}
	}

	public abstract void drawBody(Graphics g);

	public abstract Rect getRect();

	public final boolean isActive() {
		return this.tick <= this.duration;
	}
}
