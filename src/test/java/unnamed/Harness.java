package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Shared test harness: runs the MIDlet in this JVM under MicroEmulator's Headless host (record
 * stores in memory, the 240x320 large device, MIDlet classes from the test classpath, so tests see
 * its statics). One MIDlet per JVM: the build forks a fresh JVM for every test class.
 *
 * <pre>
 * Harness.start();                       // starts the MIDlet once, waits for the first frames
 * Harness.clearSaves();                  // deletes the "model" and "portal" stores
 * Harness.toTitle(false);                // sound prompt (no sound), skips logos and intro
 * Harness.press(Harness.RIGHT);          // a phone key: down for 2 frames, then up
 * Harness.frames(5);                     // waits 5 painted frames
 * TitleScreen t = (TitleScreen) Harness.waitFor(TitleScreen.class);   // until one is on top
 * Harness.top();  Harness.find(GameScene.class);  Harness.urls;   // top widget, any widget, URLs asked for
 * Harness.music();  Harness.field(obj, "name");  // top of the music stack; a private field
 * Harness.host();                        // the host only, for tests that build their own GameCanvas
 * </pre>
 */
public final class Harness {
	/**
	 * Navigation and soft keys arrive as negative codes. Number keys are passed as their
	 * characters, such as '5'.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6,
			RIGHT_SOFT = -7;
	/** URLs the MIDlet handed to platformRequest, in order. */
	public static final Vector urls = new Vector();
	/**
	 * The 240x320 device that start() uses unless other host arguments are given.
	 */
	private static final String[] LARGE = { "--device", "org/microemu/device/large/device.xml" };
	/**
	 * The host announces each platformRequest as a message with this prefix. The listener strips
	 * the prefix and keeps the URL.
	 */
	private static final String URL_PREFIX = "MIDlet requests that the device handle the following URL: ";

	/** Starts the MIDlet; extra host arguments (e.g. "--resizableDevice", "320", "240") replace the device. */
	public static synchronized void start(String[] host) {
		// Only the first call starts a MIDlet. Later calls return at once, even with other device
		// arguments.
		if (GameCanvas.instance != null) {
			return;
		}
		// Set before the host starts, so AWT opens no window.
		System.setProperty("java.awt.headless", "true");
		// Registered before the MIDlet runs, so no early URL is missed.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable e) {
				if (text != null && text.startsWith(URL_PREFIX)) {
					urls.addElement(text.substring(URL_PREFIX.length()));
				}
			}
		});
		// Argument order: the class-loader flag, then the host arguments, then the MIDlet class
		// last. LARGE gives 4 entries.
		String[] args = new String[host.length + 2];
		System.arraycopy(host, 0, args, 1, host.length);
		// The system class loader makes GameCanvas.instance and the other statics the same ones
		// the tests read.
		args[0] = "--usesystemclassloader";
		args[args.length - 1] = "com.talsalia.shenmojie.MID";
		Headless.main(args);
		long end = System.currentTimeMillis() + 20000;
		// Two painted frames show the game loop is running. It fails after 20 seconds.
		while (GameCanvas.instance == null || GameCanvas.instance.frameCount < 2) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the MIDlet did not start");
			}
			sleep(20);
		}
	}

	public static void start() {
		start(LARGE);
	}

	/** Only the host (no MIDlet), so a test can build its own canvas and drive paint itself. */
	public static void host() {
		// Starts no MIDlet, so GameCanvas.instance is whatever canvas the test builds.
		System.setProperty("java.awt.headless", "true");
		Headless.main(LARGE);
	}

	/** The music id on top of AudioManager's stack (the track that should be playing). */
	public static int music() {
		// stackTop counts the entries, so the top entry is at index stackTop - 1.
		return ((int[]) field(AudioManager.getInstance(), "musicStack"))[((Integer) field(
				AudioManager.getInstance(), "stackTop")).intValue() - 1];
	}

	/** A private field of the object, for checks the program offers no getter for. */
	public static Object field(Object o, String name) {
		try {
			// Finds only fields declared on the object's own class, not inherited ones.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			// Wrapped unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/** Waits until n more frames have been painted (or the loop has ended). */
	public static void frames(int n) {
		int target = GameCanvas.instance.frameCount + n;
		// Allows 1 second per frame plus 5 seconds. It also returns early once running is false,
		// as after quitting.
		long end = System.currentTimeMillis() + 1000L * n + 5000;
		while (GameCanvas.instance.frameCount < target && GameCanvas.instance.running
				&& System.currentTimeMillis() < end) {
			sleep(10);
		}
	}

	/** The last URL handed to platformRequest; the host reports it from a thread of its own. */
	public static String lastUrl() {
		// Up to about 5 seconds (500 x 10 ms) for the host's thread to report. Returns null if
		// nothing came.
		for (int i = 0; i < 500 && urls.isEmpty(); i++) {
			sleep(10);
		}
		return urls.isEmpty() ? null : (String) urls.lastElement();
	}

	/** Presses and releases a key the way the phone does, so KeyState samples it in a frame. */
	public static void press(int keyCode) {
		GameCanvas.instance.keyPressed(keyCode);
		// Two frames down so KeyState samples the press. Two frames up so it sees the release
		// before the next key.
		frames(2);
		GameCanvas.instance.keyReleased(keyCode);
		frames(2);
	}

	/** The topmost widget (the last one linked in), or null when the ring is empty. */
	public static Widget top() {
		// The ring has sentinels: _tail.parent is the last widget linked in, and it equals _head
		// when the ring is empty.
		Widget w = GameCanvas.instance._tail.parent;
		return w == GameCanvas.instance._head ? null : w;
	}

	/** The topmost widget of the class anywhere in the ring, or null. */
	public static Widget find(Class type) {
		// Follows parent links from the newest widget backwards, so the topmost match wins.
		for (Widget w = GameCanvas.instance._tail.parent; w != null; w = w.parent) {
			if (type.isInstance(w)) {
				return w;
			}
		}
		return null;
	}

	public static Widget waitFor(Class type) {
		return waitFor(type, 300);
	}

	/** Waits up to maxFrames frames until a widget of the class is on top; fails otherwise. */
	public static Widget waitFor(Class type, int maxFrames) {
		// Checks before each frame, so a widget already on top returns without waiting.
		for (int i = 0; i < maxFrames; i++) {
			if (type.isInstance(top())) {
				return top();
			}
			frames(1);
		}
		throw new AssertionError("no " + type.getName() + " on top, but " + top());
	}

	/** From the start: answers the sound prompt (confirm = sound on), skips the intro to the title. */
	public static TitleScreen toTitle(boolean sound) {
		start();
		waitFor(SoundPromptScene.class);
		frames(12);
		press(sound ? FIRE : RIGHT_SOFT);
		waitFor(IntroScene.class);
		press(FIRE);
		return (TitleScreen) waitFor(TitleScreen.class);
	}

	public static void clearSaves() {
		String[] names = { "model", "portal" };
		for (int i = 0; i < names.length; i++) {
			try {
				// A missing store throws, and that is ignored, so clearing also works before
				// anything was saved.
				RecordStore.deleteRecordStore(names[i]);
			} catch (RecordStoreException e) {
				// not there
			}
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt becomes an unchecked failure, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
