package unnamed;

/**
 * Base item type that can contain cells in sockets.
 */
public class CompositeCell extends Cell
{
	/** All cells associated with this item. */
	public final CellRef[] sockets;

	/**
	 * Sockets start out null, so each one renders as an empty socket until a CellRef is placed in
	 * it.
	 */
	public CompositeCell(ItemData data)
	{
		super(data);

		// Create the slots to hold the cells.
		sockets = new CellRef[data.socketCount];
	}

	/**
	 * Creates the markup for the item's attribute list and all its sockets.
	 */
	public final String socketsMarkup()
	{
		StringBuffer sbuf = new StringBuffer();

		// The item data's fixed attributes come first, one paragraph each. A null list means the
		// item has none.
		if (super.data.cellRefs != null) {
			for (int i = 0; i < super.data.cellRefs.length; ++i) {
				sbuf.append("<p:xalign=left;yalign=center;gapbefore=2>");
				sbuf.append("<m:id=2;param=").append("10").append("></m>");
				sbuf.append(super.data.cellRefs[i].toMarkup());
				sbuf.append("</p>");
			}
		}

		if (sockets != null) {
			// Appends each socket.
			for (int i = 0; i < sockets.length; i++)
				sbuf.append(socketMarkup(i));
		}

		return sbuf.toString();
	}

	/**
	 * Creates the markup for each socket.
	 */
	public final String socketMarkup(int index)
	{
		StringBuffer sbuf = new StringBuffer();

		// Empty and filled sockets differ only in the icon (180 or 181) and in whether the
		// CellRef's markup follows.
		if (sockets[index] == null) {
			// If no cell is equipped on this socket, output default socket markup.
			sbuf.append("<p:xalign=left;yalign=center;gapbefore=2>");
			sbuf.append("<m:id=2;param=").append("10").append("></m>");
			sbuf.append("<m:id=0;param=").append("180").append("></m>");
			sbuf.append("<m:id=2;param=").append("6").append("></m>");
			sbuf.append("<m:id=3;param=").append("4").append("></m>");
			sbuf.append("</p>");

		} else {
			sbuf.append("<p:xalign=left;yalign=center;gapbefore=2>");
			sbuf.append("<m:id=2;param=").append("10").append("></m>");
			sbuf.append("<m:id=0;param=").append("181").append("></m>");
			sbuf.append("<m:id=2;param=").append("6").append("></m>");
			sbuf.append(sockets[index].toMarkup());
			sbuf.append("</p>");
		}

		return sbuf.toString();
	}
}
