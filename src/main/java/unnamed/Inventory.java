package unnamed;

/**
 * Inventory and equipment management
 */
public final class Inventory
{
	// Item slots.
	public Cell[] items = new Cell[100];

	/** Returns the item in the given slot. */
	public final Cell getItem(int index) {
		Disposer.assertTrue((index >= 0) && (index < 100));
		return items[index];
	}

	/** Finds item that matches given id. */
	public final Cell findItemById(int id) {
		Disposer.assertTrue(id >= 0);

		// The match in the lowest slot wins.
		for (int i = 0; i < 100; i++) {
			if ((items[i] != null) && (items[i].data.id == id))
				return items[i];
		}

		return null;
	}

	/** Finds item index that matches given id. */
	public final int indexOfItemId(int id) {
		Disposer.assertTrue(id >= 0);

		for (int i = 0; i < 100; i++) {
			if ((items[i] != null) && (items[i].data.id == id))
				return i;
		}

		return -1;
	}

	/**
	 * Adds an item into the list. If an item with the same id is already
	 * present, items with a type of 4 or more get their count raised (capped
	 * at 99) and other items are not added again.
	 */
	public final void addItem(Cell item) {
		// Types below 4 are ignored if already present. For other types the passed Cell is dropped
		// and the existing one's count grows, e.g. 98 becomes 99 and then stays at 99.
		if (findItemById(item.data.id) != null) {
			if (item.canUpgrade() == false) {
				item = findItemById(item.data.id);

				if (item.level + 1 < 99)
					item.level++;
				else
					item.level = 99;
			}

			return;
		}

		// Add the item to an empty slot; a full inventory takes no more.
		int i;

		// Fills the lowest empty slot.
		for (i = 0; i < 100; ++i) {
			if (items[i] == null)
				break;
		}

		if (i >= 100) 
			return;

		setItem(item, i);
	}

	/** Puts an item on the slot at given index. */
	public final void setItem(Cell item, int index) {
		Disposer.assertTrue((index >= 0) && (index < 100));
		items[index] = item;
	}

	/**  Removes the specified item from inventory. */
	public final void removeItem(Cell item) {
		// Matches by reference, not by id, and clears every slot holding that same instance.
		for (int i = 0; i < 100; i++) {
			if (items[i] == item)
				items[i] = null;
		}
	}
}
