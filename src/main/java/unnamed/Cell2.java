/*
 * One laid-out item of a row, either a run of text measured with its font or a grid item sized by
 * a Renderer; items link into a chain through next.
 */
package unnamed;

final class Cell2 {

	public Cell2 next;
	public short posX;
	public short posY;
	public FontBox font;
	public String text;
	public int gridX;
	public int gridY;
	public boolean isGrid;
	public int width;
	public int height;

	public Cell2(RichText richText, short posX, short posY, FontBox font, String text) {
		this.isGrid = false;
		this.posX = posX;
		this.posY = posY;
		this.font = font;
		this.text = text;
		this.next = null;
		// Width is the pixel width of the whole string in this font, and height is the font's line
		// height.
		this.width = font.font.charsWidth(text.toCharArray(), 0, text.length());
		this.height = font.font.getHeight();
	}

	public Cell2(RichText richText, short posX, short posY, Renderer renderer, int gridX, int gridY) {
		this.isGrid = true;
		this.gridX = gridX;
		this.gridY = gridY;
		this.posX = posX;
		this.posY = posY;
		this.width = renderer.getWidth(gridX, gridY);
		this.height = renderer.getHeight(gridX, gridY);
	}
}
