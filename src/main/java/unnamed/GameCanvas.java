/*
 * Full-screen canvas that drives a fixed-rate frame loop and paints a chain of widgets. run
 * repaints and waits for serviceRepaints each frame, then ends the MIDlet once running is cleared.
 * paint gives the mode renderer first claim on each frame; otherwise it flushes the Disposer
 * queue, updates KeyState and walks the widget chain between the head and tail sentinels. Hide and
 * show events fan out to the registered Callback components.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {

	public MIDlet midlet;
	public boolean running;
	/**
	 * Sentinels: sibling links run forward from _head and parent links run back from _tail; the
	 * constructor joins them, so an empty chain is head then tail.
	 */
	Widget _head = new Widget(false, false);
	Widget _tail = new Widget(false, false);
	public int frameCount;
	private int _interval;
	public Callback[] components;
	public int componentCount;
	private Renderable _mode;
	public static GameCanvas instance;
	private Player _player;

	public GameCanvas(MIDlet midlet, int interval, Renderable mode) {
		this.midlet = midlet;
		this._interval = interval;
		this.running = true;
		this.components = new Callback[10];
		this.componentCount = 0;
		this._mode = mode;
		setFullScreenMode(true);
		this._head.sibling = this._tail;
		this._tail.parent = this._head;
	}

	public static GameCanvas getInstance() {
		return instance;
	}

	public final void run() {
		long delta = 0L;
		long start = 0L;
		try {
			this._player = Manager.createPlayer(getClass().getResourceAsStream("/1.mid"), "audio/midi");
			this._player.realize();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
		// The player is closed and cleared straight after creation, so no music handle is kept
		// past this point.
		if (this._player != null) {
			this._player.close();
		}
		this._player = null;
		this.frameCount = 0;
		try {
			while (this.running) {
				this.frameCount++;
				start = System.currentTimeMillis();
				repaint();
				serviceRepaints();
				// Sleeps only the rest of the interval: with a 50 ms interval and a 20 ms frame it
				// sleeps 30 ms, and a frame over 50 ms starts the next one at once.
				if ((delta = System.currentTimeMillis() - start) < this._interval) {
					Thread.sleep(this._interval - delta);
				}
			}
			// Reached only after running turns false; an InterruptedException skips it.
			this.midlet.notifyDestroyed();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public final void paint(Graphics g) {
		// A true result means the mode drew the whole frame, so disposal, key state and widgets
		// are left untouched for that frame.
		if (this._mode.paint(this, g)) {
			return;
		}
		Disposer.disposeAll();
		KeyState.update();
		// Walks back from the tail, notifying widgets until the first focusable one, which
		// receives the call too.
		Widget w = this._tail;
		while (w != null) {
			w.onHide();
			if (w.focusable) {
				break;
			}
			w = w.parent;
		}
		// Drawing starts from the nearest visible widget behind the tail link, or the head if
		// none, and proceeds forward so later widgets paint on top.
		w = this._tail;
		while (w != null) {
			if (w.visible) {
				break;
			}
			w = w.parent;
		}
		if (w == null) {
			w = this._head;
		}
		while (w != null) {
			w.paint(g);
			w = w.sibling;
		}
		// Focus notifications mirror the hide pass, walking back from the tail up to and including
		// the first focusable widget.
		w = this._tail;
		while (w != null) {
			w.onFocusGained();
			if (w.focusable) {
				break;
			}
			w = w.parent;
		}
	}

	public final void keyPressed(int keyCode) {
		KeyState.pressKey(keyCode);
	}

	public final void keyReleased(int keyCode) {
		KeyState.releaseKey(keyCode);
	}

	public final void addOverlay(Widget component) {
		Disposer.assertNotNull(component);
		// Only registers an entry with Disposer; paint calls Disposer.disposeAll at the start of
		// each frame the mode does not handle.
		Disposer.register(new NodeUnlinker(this, component));
	}

	public final void addSprite(Widget component) {
		Disposer.assertNotNull(component);
		Disposer.register(new SaveLoadManager(this, component));
	}

	public final void pauseComponents() {
		// The newest registered component is notified first.
		for (int i = this.componentCount - 1; i >= 0; i--) {
			this.components[i].onEnter();
		}
	}

	public final void resumeComponents() {
		for (int i = this.componentCount - 1; i >= 0; i--) {
			this.components[i].onExit();
		}
	}

	protected final void hideNotify() {
		pauseComponents();
	}

	protected final void showNotify() {
		resumeComponents();
	}

	public final void addComponent(Callback component) {
		// Capacity is fixed at 10; an eleventh call throws ArrayIndexOutOfBoundsException.
		this.components[this.componentCount++] = component;
	}

	public final boolean isTopWidget(Widget component) {
		// Top means the last real widget, the one linked just before the tail sentinel.
		if (component == this._tail.parent) {
			return true;
		}
		return false;
	}
}
