/*
 * Number shown at a source actor's position. Kind 0 lives 10 ticks, and other kinds live 15 ticks
 * with a bobbing offset. update decrements the timer and swaps in an all-zero Motion at 5.
 * getCommands asks for removal once the timer reaches zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SkillEffect extends SpriteActor {
	private int kind;
    private int value;
	private int timer;
	private int bobDir = 5;

	public SkillEffect(int kind, int value, Movable source) {
		this.kind = kind;
        this.value = value;
		posX = source.posX;
		posY = source.posY;
		posZ = source.posZ;
		if (kind == 0) {
			timer = 10;
			motion = new Motion(0, 0, 1000, true);
		} else {
			timer = 15;
			motion = new Motion(0, 0, 0, true);
		}
	}
	// 行为
	public final void update() {
		--timer;
		if (timer == 5) {
			// For kind 0 this swap comes after 5 updates; for other kinds it comes after 10.
			motion = new Motion(0, 0, 0, true);
		}
	}
	public final void render(Graphics g, Rect cl, int mx, int my) {
		if (kind == 0) {
			UiRenderer.getInstance();
			// Positions are held at 128 times pixel scale, and posZ lifts the number on screen.
			UiRenderer.drawNumber(g,  UiRenderer.getInstance().getHudNumbers(), value, posX / 128 + mx - cl.x,
				posY / 128 - posZ / 128 + my - cl.y, Graphics.BOTTOM | Graphics.HCENTER);
		} else {
			// 上下浮动
			if (bobDir > 0) {
				// Each paint flips the sign and shrinks the offset: 5, -4, 3, -2, 1, then 0, where
				// it stays.
				bobDir = -bobDir + 1;
			} else if (bobDir < 0) {
				bobDir = -bobDir - 1;
			}
			UiRenderer.getInstance();
			UiRenderer.drawNumber(g,  UiRenderer.getInstance().getHudDigits(), value, posX / 128 + mx - cl.x,
				posY / 128 - posZ / 128 + my - cl.y + bobDir, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
	public final Command[] getCommands() {
		// A timer at or below zero asks for this actor's removal; otherwise the method returns
		// null.
		if (timer <= 0) {
			return new Command[]{new Command(Command.REMOVE_ACTOR, this)};
		}
		return null;
	}
	// 空间
	public final Rect getOffset() {
		return null;
	}
	public final int getLayer() {
		return Integer.MAX_VALUE;
	}
}
