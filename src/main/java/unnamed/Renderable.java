/*
 * Contract for objects that paint onto a canvas and report a boolean.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public interface Renderable {
    public boolean paint(Canvas canvas, Graphics g);
}
