package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Transition {
	/** The scene that is being transited. */
	public final GameScene owner;
	/** If true, transition in; else, transition out. */
	public final boolean opening;
	/** Progress value. */
	public int progress;
	/** Determines frame count to finish playing. */
	public final int steps;
	/** Rendered scene for fade effect. */
	public Image snapshot;

	/** Captures an image of current scene for fade effect. */
	public void captureSnapshot() {
		// The snapshot is fixed at 240x320, matching GameConfig's screen size.
		snapshot = Image.createImage(240, 320);
		Graphics g = snapshot.getGraphics();
		// on black, as GameScene.paint draws the world
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		owner.renderWorld(g);
	}
	public void step() {
		if (opening) {
			progress += 1;
		} else {
			progress -= 1;
		}
	}

	/**
	 * 使用当前进度值渲染切换效果。
	 * @param g 画布
	 */
	public void render(Graphics g) {
		// The wave amplitude is 100 at progress 0 and 0 at progress 10.
		GfxUtil.drawWave(g, snapshot, 0, 0, 20, true, 10, (10 - progress) * 10);
	}

	/**
	 * 判断是否已完成切换效果。
	 * @return true - 切换完成，控制权可转移
	 */
	public boolean isFinished() {
		if (opening) {
			// An exact-equality check: step must stop being called once the transition is done, or
			// progress runs past the end and never finishes.
			return progress == 10;
		} else {
			return progress == 0;
		}
	}

	/**
	 * 为场景创建切换效果。
	 * @param owner 场景
	 * @param opening true - 进入，false - 退出
	 */
	public Transition(GameScene owner, boolean opening) {
		this.owner = owner;
		// An opening transition starts at 0 and counts up.
		this.opening = opening;
		steps = 10;
		if (opening) {
			progress = 0;
		} else {
			progress = 10;
		}
	}
}
