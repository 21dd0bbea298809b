/*
 * Closing story scene. When shown, it pushes music track 2, loads five tile maps with their tile
 * sheets and lays out the final text. paint layers the maps, masks the top and bottom bands, fades
 * in and blinks a key prompt. onFocusGained advances a frame counter; from frame 20 the 5 key
 * hands this scene to addSprite and stacks a title screen and a message about multiple endings.
 * onFocusLost pops the music and releases the maps and both loader pools.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PrologueScene2 extends Widget {
	/**
	 * thresholds[0] is the frame where the fade-in starts, and thresholds[1] is the frame from
	 * which the prompt shows and the key is read.
	 */
	private static int[] thresholds = { 0, 20 };
	private int frameCounter;
	private TileMap[] maps;
	private Image[][] mapImages;
	private RichText storyText;

	public final void onShow() {
		AudioManager.getInstance().pushMusic(2);
		try {
			// Both arrays have 18 slots, but only indices 0 to 4 are filled and painted.
			maps = new TileMap[18];
			maps[0] = new TileMap("/10.map");
			maps[1] = new TileMap("/11.map");
			maps[2] = new TileMap("/12.map");
			maps[3] = new TileMap("/13.map");
			maps[4] = new TileMap("/14.map");
			mapImages = new Image[18][];
			mapImages[0] = TileMap.sliceTiles(Image.createImage("/48.png"));
			mapImages[1] = TileMap.sliceTiles(Image.createImage("/49.png"));
			mapImages[2] = TileMap.sliceTiles(Image.createImage("/50.png"));
			mapImages[3] = TileMap.sliceTiles(Image.createImage("/51.png"));
			mapImages[4] = TileMap.sliceTiles(Image.createImage("/52.png"));
			storyText = new RichText("道法无边，命运无常，陆云阻止了血魔重生，也结束了自己的悲剧人生，然而剑仙一门与魔道的战争将永远延续。", 180);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public final void onFocusLost() {
		AudioManager.getInstance().popMusic();
		maps = null;
		mapImages = null;
		ResourceLoader.getInstance().release(0);
		ResourceLoader.getInstance().release(1);
		System.gc();
	}
	public final void onHide() {
		// Music is started only if the scene is hidden before its first update.
		if (frameCounter == 0) {
			AudioManager.getInstance().playMusic();
		}
	}
	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		maps[0].drawTiles(g, mapImages[0], 0, 0, 50, 20, 240, 320);
		maps[1].drawTiles(g, mapImages[1], 0, 0, 100, 40, 240, 320);
		maps[2].drawTiles(g, mapImages[2], 0, 0, 100, 40, 240, 320);
		maps[3].drawTiles(g, mapImages[3], 0, 0, 200, 80, 240, 320);
		maps[4].drawTiles(g, mapImages[4], 0, 0, 200, 80, 240, 320);
		g.setColor(0);
		// Black bands cover y 0 to 70 and 250 to 320, leaving a 180-pixel strip for the maps.
		g.fillRect(0, 0, 240, 70);
		g.fillRect(0, 250, 240, 70);
		drawFadeOverlay(g, 2);
		storyText.paint(g, 0, 30, 100);
		// Fade-in trace: frame 0 gives level 10 (seven passes of image 3), frame 5 gives level 5
		// (five passes of image 6), and from frame 10 on the level is zero or below, so nothing is
		// drawn.
		if (frameCounter - thresholds[0] < 20) {
			drawFadeOverlay(g, 10 - (frameCounter - thresholds[0]));
		}
		if (frameCounter >= thresholds[1]) {
			// The prompt blinks on for 10 frames out of every 20: frames 20 to 29 on, 30 to 39
			// off.
			if (frameCounter % 20 < 10) {
				g.setColor(0xFFFFFF);
				g.drawString("按5键继续", 120, 270, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}
	public final void onFocusGained() {
		frameCounter += 1;
		if (frameCounter >= thresholds[1]) {
			// 5键
			if (KeyState.isJustPressed(786944)) {
				GameCanvas.instance.addSprite(this);
				GameCanvas.instance.addOverlay(new TitleScreen());
				GameCanvas.instance.addOverlay(new CenteredMessageScene("<p:gapafter=5>本游戏有多重结局。继续游戏，" +
					"装备宿命神器</p>" + CellFactory.getInstance().createItem(13).toMarkup() +
					"<p:gapbefore=5>进入六合阵场景挑战影子道人，完成游戏后可以观赏圆满结局。</p>",
					null, 220));
			}
		}
	}
	/**
	 * 叠加遮罩。
	 * @param g 画布
	 * @param level 淡化程度
	 */
	private static void drawFadeOverlay(Graphics g, int level) {
		// Levels up to 5 draw image 6 that many times. Levels 6 to 10 draw image 3 level-minus-3
		// times, so 6 gives three passes and 10 gives seven. Only levels above 10 fill the screen,
		// and zero or negative levels draw nothing.
		if (level <= 5) {
			for (int i = 0; i < level; ++i) {
				UiRenderer.getInstance().drawGradientImage(g, 6, 0, 0, 240, 320);
			}
		} else if (level > 5 && level <= 10) {
			for (int i = 0; i < level - 3; ++i) {
				UiRenderer.getInstance().drawGradientImage(g, 3, 0, 0, 240, 320);
			}
		} else if (level >= 10) {
			g.fillRect(0, 0, 240, 320); // 用当前颜色填满画面
		}
	}
}
