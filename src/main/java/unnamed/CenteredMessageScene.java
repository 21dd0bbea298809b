/*
 * Shows a Dialog's message and key labels inside a panel centred on the point (120, 160), sized
 * from the given width and the wrapped text height, while key handling stays with the inherited
 * onHide.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class CenteredMessageScene extends Dialog  
{  
  
    public CenteredMessageScene(String text, Action2 onConfirm, Action2 onCancel, int width)  
    {  
        super(text, onConfirm, onCancel, -1);  
        // Replaces the text the Dialog constructor wrapped at 215 px; width - 36 leaves 18 px on
        // each side, matching the +18 offsets in paint.
        this.text = new RichText(text, width - 36, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());  
        boxRect = new Rect(0, 0, 0, 0);  
        boxRect.width = width;  
        boxRect.x = 120 - width / 2;  
        boxRect.height = 36 + this.text.getHeight();  
        // Example: width 200 and text height 40 give x 20, height 76 and y 122.
        boxRect.y = 160 - boxRect.height / 2;  
    }  
  
    public CenteredMessageScene(String text, Action2 onConfirm, int width)  
    {  
        this(text, onConfirm, null, width);  
    }  
  
    public void paint(Graphics g)  
    {  
        UiRenderer.getInstance().drawPanelRect(g, boxRect, boxColors);  
        text.paint(g, 0, boxRect.x+18, boxRect.y+18);  
        int confirmLabel = 16;  
        if(onConfirm == null)  
            confirmLabel = -1;  
        UiRenderer.getInstance().drawDualCounters(g, confirmLabel, 13);  
    }  
  
    public Rect boxRect;  
    private static int boxColors[] = {0, 0x94c7b5};  
  
}
