/*
 * Tracks keys as bit masks: pressKey and releaseKey update the current mask from key events, and
 * update, called once per frame, derives which keys were newly pressed and counts how long the
 * latest key stays held. A ten-entry ring records each press with its frame number from
 * GameCanvas.instance.frameCount.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyState {

	private static int justPressed = 0;
	private static int previous = 0;
	private static int current = 0;
	private static int pendingPress = 0;

	private static int holdMask = 0;
	private static int repeatCount = 0;
	private static int repeatLevel = 0;

	private static int[] codeHistory = new int[10];
	private static int[] stampHistory = new int[10];
	private static int[] durationHistory = new int[10];
	private static byte historyIndex = 0;

	public static void pressKey(int keyCode) {
		int mask = keyCodeToMask(keyCode);
		// Unmapped keys are ignored entirely, by releaseKey too.
		if (mask == 0) {
			return;
		}
		if (historyIndex == 9) {
			historyIndex = 0;
		} else {
			historyIndex++;
		}
		codeHistory[historyIndex] = mask;
		stampHistory[historyIndex] = GameCanvas.instance.frameCount;
		
		// Slot before the new one, wrapping 0 to 9, so durationHistory holds the frames since the
		// previous press.
		int previousSlot = -1 + historyIndex;
		if (previousSlot < 0) {
			previousSlot += 10;
		} else if (previousSlot > 9) {
			previousSlot -= 10;
		}
		durationHistory[historyIndex] = GameCanvas.instance.frameCount - stampHistory[(byte)previousSlot];
		
		current |= mask;
	}

	public static void releaseKey(int keyCode) {
		int mask = keyCodeToMask(keyCode);
		if (mask != 0) {
			if ((current & mask) != 0) {
				current &= ~mask;
			}
			
			// A key pressed and released within one frame would never be seen by update, so
			// pendingPress reports it as just pressed.
			if (mask == codeHistory[historyIndex] &&
					stampHistory[historyIndex] == GameCanvas.instance.frameCount) {
				pendingPress = mask;
			}
		}
	}

	public static void reset() {
		current = 0;
		pendingPress = 0;
		justPressed = 0;
		previous = 0;
	}

	private static int keyCodeToMask(int keyCode) {
		switch (keyCode) {
			case -1:
				return 1;
			case -2:
				return 2;
			case -3:
				return 4;
			case -4:
				return 8;
			case -5:
				return 262144;
			case -6:
				return 524288;
			case -7:
				return 131072;
			case Canvas.KEY_POUND:
				return 32768;
			case Canvas.KEY_STAR:
				return 16384;
			case Canvas.KEY_NUM0:
				return 16;
			case Canvas.KEY_NUM1:
				return 32;
			case Canvas.KEY_NUM2:
				return 64;
			case Canvas.KEY_NUM3:
				return 128;
			case Canvas.KEY_NUM4:
				return 256;
			case Canvas.KEY_NUM5:
				return 512;
			case Canvas.KEY_NUM6:
				return 1024;
			case Canvas.KEY_NUM7:
				return 2048;
			case Canvas.KEY_NUM8:
				return 4096;
			case Canvas.KEY_NUM9:
				return 8192;
			default:
				return 0;
		}
	}

	public static void update() {
		// Bits down now that were up at the last update.
		justPressed = ~previous & current;
		holdMask &= current;

		if (current != 0) {
			// While the same latest key stays held, repeatCount grows, and from the fifth
			// consecutive update repeatLevel rises by one each time; any change restarts at count
			// 1.
			if (holdMask != 0 && holdMask == (codeHistory[historyIndex] & current)) {
				if (++repeatCount > 4) {
					repeatLevel++;
				}
			} else {
				holdMask |= current & codeHistory[historyIndex];
				repeatCount = 1;
				repeatLevel = 0;
			}
		}

		if (pendingPress != 0) {
			justPressed = justPressed | pendingPress;
			pendingPress = 0;
		}

		previous = current;
	}

	public static boolean isJustPressed(int mask) {
		return (justPressed & mask) != 0;
	}

	public static boolean wasHeld(int mask) {
		return (previous & mask) != 0;
	}
}
