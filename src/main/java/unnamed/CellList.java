/*
 * Keeps a row of cells as a singly linked list with a tail pointer for constant-time append,
 * tracking their summed width and tallest height; rows chain through nextRow.
 */
package unnamed;

final class CellList {

	public Cell2 head;
	public int totalWidth;
	public short top;
	private Cell2 tail;
	public int maxHeight;
	public CellList nextRow;

	public CellList(RichText richText) {
		this.totalWidth = 0;
		this.maxHeight = 0;
	}

	public final void append(Cell2 cell) {
		if (this.head == null) {
			this.tail = cell;
			this.head = cell;
		} else {
			this.tail.next = cell;
			this.tail = cell;
		}
		this.totalWidth += cell.width;
		this.maxHeight = Math.max(this.maxHeight, cell.height);
	}
}
