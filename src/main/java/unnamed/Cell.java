package unnamed;

/**
 * Base class for all items.
 */
public class Cell
{
	/** The data that describes this item. */
	public ItemData data;
	/** Stacked count of this item; starts at 1. */
	public int level;

	/**
	 * Every item starts at a count of 1. Inventory.addItem raises it when another item of the same
	 * id and type 4 or more is added.
	 */
	public Cell(ItemData data)
	{
		this.data = data;
		this.level = 1;
	}

	/**
	 * Creates the item markup with all properties.
	 */
	public String toMarkup() {
		return baseMarkup();
	}

	/** Creates the item's icon and name line. */
	public final String baseMarkup()
	{
		StringBuffer sbuf = new StringBuffer();

		sbuf.append("<p:xalign=left;yalign=center>");

		sbuf.append("<m:id=0;param=").append(data.iconId).append("></m>");
		sbuf.append("<m:id=2;param=6></m>");
		sbuf.append("<m:id=3;param=").append(CellFactory.getInstance().getItemNameId(data.id)).append("></m>");

		sbuf.append("</p>");

		return sbuf.toString();
	}

	/** @return Whether the item's type is below 4; such items do not stack. */
	public final boolean canUpgrade() {
		if (data.type < 4)
			return true;
		else
			return false;
	} 
}
