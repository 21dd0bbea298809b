/*
 * Keeps a static queue of at most 30 Action2 callbacks that disposeAll runs in registration order
 * and then empties, alongside assertion helpers that throw AssertionFailure on a false condition.
 */
package unnamed;

public final class Disposer {
	private static Action2[] array;
	private static int cursor;
	private static int maxMem;

	public static void assertTrue(boolean condition) {
		if(!condition) {
			throw new AssertionFailure("assert Failed!");
		}
	}

	public static void assertNotNull(Object value) {
		assertTrue(value != null);
	}

	public static void disposeAll() {
		for(int i = 0; i < cursor; ++i) {
			array[i].perform();
			array[i] = null;
		}

		cursor = 0;
	}

	public static void register(Action2 action) {
		assertNotNull(action);
		array[cursor++] = action;
	}

	static {
		cursor = 0;
		maxMem = 30;
		array = new Action2[30];
	}
}
