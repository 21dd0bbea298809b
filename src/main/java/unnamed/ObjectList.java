/*
 * A list of objects backed by a plain array and matched with equals; size counts the used prefix
 * of elements, slots past it are null, add appends at the end and remove shifts later items left
 * to close the gap.
 */
package unnamed;

public final class ObjectList {
	public transient Object[] elements;
	public int size;
	private int initialCapacity;

	private ObjectList(int capacity, int increment) {
		this.initialCapacity = 5;
		this.elements = new Object[10];
	}

	public ObjectList() {
		this(10, 5);
	}

	public final int size() {
		return this.size;
	}

	public final boolean contains(Object item) {
		return this.indexOf(item) >= 0;
	}

	public final Object get(int index) {
		this.checkIndex(index);
		return this.elements[index];
	}

	public final boolean add(Object item) {
		int needed;
		// When full, the array is replaced by one exactly one slot longer, so past the first 10
		// items every add copies the whole array: size 10 with length 10 becomes length 11.
		if((needed = this.size + 1) > this.elements.length) {
			Object[] old = this.elements;
			this.elements = new Object[needed];
			System.arraycopy(old, 0, this.elements, 0, old.length);
		}

		this.elements[this.size++] = item;
		return true;
	}

	public final boolean remove(Object item) {
		int index;
		if((index = this.indexOf(item)) >= 0) {
			this.removeAt(index);
			return true;
		} else {
			return false;
		}
	}

	private int indexOf(Object item) {
		if(item == null) {
			for(int i = 0; i < this.size; ++i) {
				if(this.elements[i] == null) {
					return i;
				}
			}
		} else {
			for(int i = 0; i < this.size; ++i) {
				if(item.equals(this.elements[i])) {
					return i;
				}
			}
		}

		return -1;
	}

	private void removeAt(int index) {
		int moved;
		// moved counts the items after index; with size 5 and index 1, items 2 to 4 shift one
		// place left.
		if((moved = this.size - index - 1) > 0) {
			System.arraycopy(this.elements, index + 1, this.elements, index, moved);
		}

		// Nulling the vacated last slot keeps the rule that slots past size hold no reference.
		this.elements[--this.size] = null;
	}

	public final void checkIndex(int index) {
		// Only the upper bound is tested here; a negative index reaches the array access in get,
		// which throws ArrayIndexOutOfBoundsException.
		if(index >= this.size) {
			throw new IndexOutOfBoundsException(new StringBuffer().append("Index: ").append(index).append(", Size: ").append(this.size).toString());
		}
	}
}
