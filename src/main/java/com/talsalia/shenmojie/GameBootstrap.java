package com.talsalia.shenmojie;

/**
 * Runs the MIDlet's startup on its own thread, so startApp returns at once.
 */
final class GameBootstrap implements Runnable {
	private final MID mid;

	GameBootstrap(MID mid) {
		this.mid = mid;
	}

	/**
	 * All startup work happens here, off the thread that called startApp.
	 */
	public void run() {
		mid.startApp0123456789();
	}
}
