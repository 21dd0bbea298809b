package unnamed;

/**
 * Fixed open-addressing map with 101 slots and no resize or delete. Probes step one slot at a
 * time, so from home h the slots tried are h+1, h+2, h+3, and so on, and every slot is reached.
 */
public final class StringMap {
	public final String[] keys = new String[101];
	public final Object[] values;

	public StringMap() {
		this.values = new Object[101];
	}

	public final Object get(String key) {
		Disposer.assertNotNull(key);
		// Taking % before abs keeps the index in 0..100 even for Integer.MIN_VALUE hash codes.
		int index = Math.abs(key.hashCode() % 101);
		int step = 1;

		// A missing key stops at the first empty slot and returns null. With all slots full and no
		// match, the loop never ends.
		while(this.keys[index] != null && !this.keys[index].equals(key)) {
			index = (index + step) % 101;
			System.out.println(index);
		}

		return this.values[index];
	}

	public final void put(String key, Object value) {
		Disposer.assertNotNull(key);
		Disposer.assertNotNull(value);
		int index = Math.abs(key.hashCode() % 101);
		int step = 1;

		// Duplicate keys are not replaced. A second put goes into a later slot, and get still
		// returns the first value.
		while(this.keys[index] != null) {
			index = (index + step) % 101;
		}

		this.keys[index] = key;
		this.values[index] = value;
	}
}
