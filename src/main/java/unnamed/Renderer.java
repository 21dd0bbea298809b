/*
 * Sizes and paints grid-addressed items; Cell2 reads the size when built.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Renderer {
	public int getWidth(int gridX, int gridY);
	public int getHeight(int gridX, int gridY);
	public void paint(Graphics g, int gridX, int gridY, int x, int y);
}
