package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 平铺的背景图。
 */
public final class TileBackground extends Movable implements Drawable {
	private FrameAnimator tileSprite;
	public Motion animation;
	private int tileWidth;
	private int tileHeight;

	/**
	 * 创建背景图。
	 * @param posX 背景图的X坐标
	 * @param posY 背景图的Y坐标
	 * @param posZ 背景图的Z坐标
	 * @param motion 背景图的运动规则
	 * @param tiles 背景图图块
	 * @param wid 图块宽度
	 * @param hei 图块高度
	 */
	public TileBackground(int posX, int posY, int posZ, Motion motion, FrameAnimator tiles, int wid, int hei) {
		this.posX = posX;
		this.posY = posY;
		this.posZ = posZ;
		collidable = false;
		tileSprite = tiles;
		animation = motion;
		tileWidth = wid;
		tileHeight = hei;
	}
	// 行为
	public final void render(Graphics g, Rect cl, int mx, int my) {
		// The fixed-point position (scale 128) is turned into pixels.
		int tx = posX / 128;
		int ty = posY / 128;
		while (tx + mx < 0) tx += tileWidth;
		while (ty + my < 0) ty += tileHeight;
		// This assumes the tile sprite covers the screen from that wrapped offset; it is drawn
		// only once.
		tileSprite.draw(g, (tx + mx) % tileWidth - cl.x, (ty + my) % tileHeight - cl.y, 0);
	}
	// 空间
	public final Rect getOffset() {
		return null;
	}
	public final int getLayer() {
		// Sits just under the top layers such as SkillEffect.
		return Integer.MAX_VALUE - 2;
	}
}
