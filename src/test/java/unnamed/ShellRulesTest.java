/*
 * Drives a GameCanvas frame by frame onto an off-screen 240x320 Graphics. Probe widgets log their
 * hooks into the shared calls buffer, showing when overlays are linked or unlinked and which
 * widgets update, paint and get focus. Other tests check KeyState masks, the music stack and
 * RichText wrapping. The canvas and calls are static and shared by every test, so tests clear
 * calls and remove the probes they add.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the shell jobs rest on, on a canvas of the test's own whose frames the test paints:
 * KeyState's masks and same-frame tap, Disposer's deferred link and unlink, the widget ring, the
 * sound stack, RichText's line wrap.
 */
public class ShellRulesTest {
	static GameCanvas canvas;
	static Graphics g = null;
	static StringBuffer calls = new StringBuffer();

	/** Records its hooks as "name:hook " in calls. */
	static class Probe extends Widget {
		final String name;

		Probe(String name, boolean modal, boolean opaque) {
			super(modal, opaque);
			this.name = name;
		}

		public void onShow() { calls.append(name + ":show "); }
		/**
		 * The labels differ from the hook names: onHide logs "update" and onFocusGained logs
		 * "tick", and the expected strings use these labels.
		 */
		public void onHide() { calls.append(name + ":update "); }
		public void paint(Graphics g) { calls.append(name + ":paint "); }
		public void onFocusGained() { calls.append(name + ":tick "); }
		public void onFocusLost() { calls.append(name + ":lost "); }
	}

	@BeforeClass
	public static void canvas() {
		Harness.host();
		// The renderable paints nothing and returns false; setting instance makes this the canvas
		// that code reading GameCanvas.instance uses.
		canvas = new GameCanvas(null, 100, new Renderable() {
			public boolean paint(Canvas c, Graphics g) {
				return false;
			}
		});
		GameCanvas.instance = canvas;
		g = Image.createImage(240, 320).getGraphics();
	}

	static void frame() {
		// Counting the frame before painting makes each call one tick of the canvas, which the key
		// and widget tests rely on.
		canvas.frameCount++;
		canvas.paint(g);
	}

	@Test
	public void richTextWrapsAPieceOntoANewLineBelowTheTallestOne() {
		// glyph 0 is 20x20 and a 5 px gap follows; the number 7 (7x10) no longer fits in 30
		RichText t = new RichText("<p:xalign=left;yalign=top><m:id=0;param=0></m><m:id=2;param=5></m><m:id=1;param=7></m></p>",
				30, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
		// The first line is reached by reflection. Its nextRow is the wrapped line holding the 7,
		// which starts at x 0 and at y 20, below the 20 px glyph, so the text is 20 + 10 = 30
		// high.
		CellList second = ((CellList) Harness.field(t, "firstLine")).nextRow;
		assertEquals(0, second.head.posX);
		assertEquals(20, second.top);
		assertEquals(30, t.getHeight());
	}

	@Test
	public void keyMasksAndSameFrameTap() {
		int[][] keys = { { -5, 0xC0200 }, { 53, 0xC0200 }, { -6, 0xC0200 }, { -6, 524288 },
				{ -7, 0x20000 }, { -4, 1032 }, { 54, 1032 }, { -3, 260 }, { 52, 260 }, { -1, 65 },
				{ 50, 65 }, { -2, 4098 }, { 56, 4098 } };
		// Each key goes through press, frame (new press), frame (held), release and frame, so no
		// key is still down when the next one starts; several codes share one mask.
		for (int i = 0; i < keys.length; i++) {
			canvas.keyPressed(keys[i][0]);
			frame();
			assertTrue("key " + keys[i][0], KeyState.isJustPressed(keys[i][1]));
			frame();
			assertFalse("held is not a new press", KeyState.isJustPressed(keys[i][1]));
			canvas.keyReleased(keys[i][0]);
			frame();
		}
		// Once every key is up, neither of the ORed masks reports a press.
		assertFalse(KeyState.isJustPressed(0x20000 | 0xC0200));
		// Pressed and released between two frames, -5 must still count, but only for the next
		// frame.
		canvas.keyPressed(-5);
		canvas.keyReleased(-5);
		frame();
		assertTrue("a tap inside one frame still counts", KeyState.isJustPressed(0xC0200));
		frame();
		assertFalse(KeyState.isJustPressed(0xC0200));
	}

	@Test
	public void overlaysAreLinkedAndUnlinkedAtTheNextFrame() {
		Probe p = new Probe("p", true, true);
		calls.setLength(0);
		// addOverlay only queues p: until a frame runs, the ring's tail is unchanged and no hook
		// has fired.
		canvas.addOverlay(p);
		assertTrue(canvas._tail.parent != p);
		assertEquals("", calls.toString());
		frame();
		assertSame(p, canvas._tail.parent);
		assertEquals("p:show p:update p:paint p:tick ", calls.toString());
		calls.setLength(0);
		// addSprite is the removal used here; it also waits for the next frame, where p is
		// unlinked and only its focus-lost hook fires.
		canvas.addSprite(p);
		assertSame(p, canvas._tail.parent);
		frame();
		assertTrue(canvas._tail.parent != p);
		assertEquals("p:lost ", calls.toString());
	}

	@Test
	public void topmostWidgetsUpdateDownToTheFirstModalAndPaintFromTheFirstOpaque() {
		Probe low = new Probe("low", true, true), mid = new Probe("mid", true, true),
				top = new Probe("top", false, false);
		canvas.addOverlay(low);
		canvas.addOverlay(mid);
		canvas.addOverlay(top);
		frame();
		calls.setLength(0);
		// With all three linked, updates run from top down to mid, the first modal, so low is
		// skipped. Painting starts at mid, the first opaque, and goes upward, and ticks go top
		// then mid.
		frame();
		assertEquals("top:update mid:update mid:paint top:paint top:tick mid:tick ", calls.toString());
		assertTrue(canvas.isTopWidget(top));
		// Removing all three probes, applied by the frame below, leaves the shared canvas empty
		// for later tests.
		canvas.addSprite(top);
		canvas.addSprite(mid);
		canvas.addSprite(low);
		frame();
	}

	@Test
	public void musicStackPlaysItsTopAndDisabledAudioLoadsNothing() {
		AudioManager audio = AudioManager.getInstance();
		audio.musicEnabled = true;
		// With music on, pushing a track plays and loads it; pushing -1 stops it, and popping
		// returns to track 1.
		audio.pushMusic(1);
		assertEquals(1, Harness.music());
		assertNotNull(Harness.field(audio, "currentMusic"));
		audio.pushMusic(-1);
		assertNull(Harness.field(audio, "currentMusic"));
		audio.popMusic();
		assertEquals(1, Harness.music());
		assertNotNull(Harness.field(audio, "currentMusic"));
		// Once audio is disabled, a pushed track is still reported as 2 but nothing is loaded;
		// popping both entries leaves no track, reported as -1.
		audio.disableAudio();
		assertNull(Harness.field(audio, "currentMusic"));
		audio.pushMusic(2);
		assertEquals(2, Harness.music());
		assertNull(Harness.field(audio, "currentMusic"));
		audio.popMusic();
		audio.popMusic();
		assertEquals(-1, Harness.music());
	}
}
