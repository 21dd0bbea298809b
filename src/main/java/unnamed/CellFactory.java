package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Generates and loads all items.
 */
public final class CellFactory
{
	/** Instance of the factory. */
	private static CellFactory instance;

	/** Returns the shared factory, creating it on first use. */
	public static CellFactory getInstance()
	{
		if (instance == null)
			instance = new CellFactory();

		return instance;
	}

	/** All loaded items. */
	private ItemData[] items;

	public CellFactory()
	{
		// Load item data.
		loadItems();
	}

	/**
	 * Loads all item definitions from the /item resource.
	 */
	private void loadItems()
	{
		DataInputStream dis = new DataInputStream(
				getClass().getResourceAsStream("/item")
		);

		Disposer.assertNotNull(dis);

		// Create item box and read out all items.
		this.items = new ItemData[99];
		short itemCount = 0;

		try {
			// First set is the count, followed by all item data.
			itemCount = dis.readShort();			

			for (int i = 0; i < itemCount; ++i) {
				// Create the item from stream into item list.
				ItemData item = new ItemData(dis);
				Disposer.assertTrue((item.id >= 0) && (item.id < 99));

				// Items are stored in read order, but createItem looks them up by id, so the
				// resource must list items in id order starting at 0.
				this.items[i] = item;
			}

			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Creates an item for the given id, or null if the id or its type is invalid. */
	public final Cell createItem(int id)
	{
		if ((id >= items.length) || (items[id] == null)) {
			System.out.println("invalid item id");
			return null;
		}

		Cell createdItem = null;

		// Types 0 to 3 become socketed items. Type 4 becomes a plain Cell, which can stack. Any
		// other type gives null.
		switch (items[id].type) {
		case 0:
		case 1:
			createdItem = new Hand(items[id]);
			break;

		case 2:
			createdItem = new Torso(items[id]);
			break;

		case 3:
			createdItem = new Legs(items[id]);
			break;

			// Create generic item without any socket.
		case 4:
			createdItem = new Cell(items[id]);
			break;

		default:
			createdItem = null;
			break;
		}

		return createdItem;
	}

	public final int getItemIconId(int id)
	{
		// Out-of-range ids fall back to icon 127 here rather than throwing.
		if ((id >= items.length) || (id < 0))
			return 127;

		return items[id].iconId;
	}

	/**
	 * Returns the name glyph of an item, or 99 when the id is out of range.
	 */
	public final int getItemNameId(int id)
	{
		if ((id >= items.length) || (id < 0))
			return 99;

		return items[id].nameId;
	}
}
