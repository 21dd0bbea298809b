/*
 * MIDlet entry point that starts the game on a background thread and also acts as the first scene
 * component. startApp hands this object to a GameBootstrap thread. On its first call,
 * startApp0123456789 builds the single GameCanvas, queues a sound prompt overlay, registers this
 * object as a component, shows the canvas and starts the canvas thread; later calls only resume
 * components. As a component, paint covers a landscape screen with a notice, and onEnter queues a
 * press-key overlay.
 */
package com.talsalia.shenmojie;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.Callback;
import unnamed.GameCanvas;
import unnamed.KeyState;
import unnamed.PressKeyScene;
import unnamed.Renderable;
import unnamed.SoundPromptScene;

public class MID extends MIDlet implements Callback, Renderable   {
	private static GameCanvas game;
    public static MID instance;
    
	public MID() {
		instance = this;
	}

	public void startApp() {
		new Thread(new GameBootstrap(this)).start();
	}
	public void pauseApp() {
		notifyPaused();
		// A pause before startApp0123456789 has created game has nothing to pause.
		if (game != null)
			game.pauseComponents();
	}
	public void destroyApp(boolean unconditional) {
	}
	public void pauseApp0123456789() {
		pauseApp();
	}
	public void destroyApp0123456789(boolean unconditional) {
		destroyApp(unconditional);
	}
	
	public void startApp0123456789() {
		if (game == null) {
			game = new GameCanvas(this, 100, this);
			// The canvas is published through the static GameCanvas.instance before anything else
			// uses it, because onEnter reaches the canvas only through that static.
			GameCanvas.instance = game;
            game.addOverlay(new SoundPromptScene((byte) 0));
			game.addComponent(this);
			System.gc();
			Display.getDisplay(game.midlet).setCurrent(game);
			new Thread(game).start();
		} else {
			game.resumeComponents();
		}
	}

	
	// 游戏事件响应
	public final boolean paint(Canvas canvas, Graphics g) {
		// Landscape means height strictly below width, so a square screen counts as portrait. This
		// branch returns true after blanking the screen and drawing the notice; portrait returns
		// false without drawing.
		if (canvas.getHeight() < canvas.getWidth()) {
			int cw = canvas.getWidth();
			int ch = canvas.getHeight();
			g.setColor(0);
			g.fillRect(0, 0, cw, ch);
			g.setColor(0xFFFFFF);
			// The notice is centred horizontally and its top edge sits 10 pixels above mid-height.
			g.drawString("本游戏不支持横屏模式", cw / 2, ch / 2 - 10, Graphics.TOP | Graphics.HCENTER);
			return true;
		} else {
			return false;
		}
	}
	public final void onEnter() {
		GameCanvas.instance.addOverlay(new PressKeyScene(this, true, true));
	}
	public final void onExit() {
		KeyState.reset();
	}
}
