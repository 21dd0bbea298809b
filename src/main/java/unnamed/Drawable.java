package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A drawable component of an actor
 */
public interface Drawable {
	/**
     * Draws an object to the screen
     * 
     * @param graphics Surface to draw to
     * @param camera   Camera bounds
     * @param dx       Game screen left
     * @param dy       Game screen top
     */
    void render(Graphics graphics, Rect camera, int dx, int dy);

    /**
     * Gets the rectangular visual offset from an object's base position
     * 
     * @return Relative rectangle to draw the object
     */
    Rect getOffset();

    /**
     * Gets the layer to draw the object on
     * 
     * @return Component layer to draw the object on
     */
    int getLayer();
}
