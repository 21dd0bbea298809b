/*
 * Limits how often ids in four fixed categories may be used, with caps of 3, 2, 1 and 1; ids in no
 * category are never limited. record counts a use, canUse compares the count with the cap, and
 * reset clears all counts.
 */
package unnamed;

public final class UsageLimiter {

	private static int[] _rgLimits = {
		3, 2, 1, 1
	};

	private static int[] _rgFirst = {
		31, 32, 33, 34
	};

	private static int[] _rgSecond = {
		9, 10
	};

	private static int[] _rgThird = {
		19, 20
	};

	private static int[] _rgFourth = {
		11, 14
	};

	private static int[] _rgIndirect = {
		26, 28, 30, 35, 37
	};

	private int[] _rgUsages = new int[_rgLimits.length];

	public final void record(int id) {
		int i;
		if ((i = catagorize(id)) < 0) {
			return;
		}
		_rgUsages[i]++;
		// A category-0 use clears category 3: after id 11 is used once, using 31 lets 11 be used
		// again.
		if (i == 0) {
			_rgUsages[3] = 0;
		}
	}

	private int catagorize(int id) {
		// The lists are checked in order and the first match wins; the four lists share no id.
		if (contains(id, _rgFirst)) {
			return 0;
		}
		if (contains(id, _rgSecond)) {
			return 1;
		}
		if (contains(id, _rgThird)) {
			return 2;
		}
		if (contains(id, _rgFourth)) {
			return 3;
		}
		return -1;
	}

	private static boolean contains(int id, int[] rgList) {
		for (int i = 0; i < rgList.length; i++) {
			if (rgList[i] == id) {
				return true;
			}
		}
		return false;
	}

	public final boolean canUse(int id) {
		int i;
		if ((i = catagorize(id)) < 0) {
			return true;
		}
		if (_rgUsages[i] < _rgLimits[i]) {
			return true;
		}
		return false;
	}

	public final void reset() {
		for (int i = 0; i < _rgUsages.length; i++) {
			_rgUsages[i] = 0;
		}
	}

	/**
	 * Checks a separate list that plays no part in the counts.
	 */
	public static boolean isWatched(int id) {
		for (int i = 0; i < _rgIndirect.length; i++) {
			if (id == _rgIndirect[i]) {
				return true;
			}
		}
		return false;
	}
}
