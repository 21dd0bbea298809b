/*
 * Holds a message, optional confirm and cancel actions and an optional icon, and draws them as a
 * panel that grows upward from y 316. In onHide it runs the action that matches a just-pressed
 * key, then passes itself to GameCanvas.instance.addSprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Dialog extends Widget  
{  
  
    public Dialog(String text, Action2 onConfirm, Action2 onCancel, int icon)  
    {  
        super(true, false);  
        this.onConfirm = onConfirm;  
        this.onCancel = onCancel;  
        iconId = icon;  
        this.text = new RichText(text, 215, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());  
    }  
  
    public Dialog(String text, Action2 onConfirm, int icon)  
    {  
        this(text, onConfirm, null, icon);  
    }  
    //在屏幕底部绘制对话框
    public void paint(Graphics g)  
    {  
        // The panel grows upward from y 316: text height 40 gives boxHeight 70 and top 246,
        // spanning x 9 to 231.
        int boxHeight = 30 + text.getHeight();  
        int top = 316 - boxHeight;  
        UiRenderer.getInstance();  
        UiRenderer.drawFilledPanel(g, 9, top, 222, boxHeight, UiRenderer.panelColors, 4480864);  
        text.paint(g, 0, 14, top + 5);  
        if(onConfirm != null)  
            UiRenderer.getInstance().drawTextAligned(g, 16, 4, 316, 0, Graphics.BOTTOM | Graphics.LEFT);  
        UiRenderer.getInstance().drawTextAligned(g, 13, 236, 316, 0, Graphics.BOTTOM | Graphics.RIGHT);  
        // A negative icon id, such as the -1 that CenteredMessageScene passes, draws no icon;
        // otherwise the icon is right-aligned at x 231, the panel's right edge.
        if(iconId >= 0)  
            UiRenderer.getInstance().drawTextAligned(g, iconId, 231, top, 1, Graphics.TOP | Graphics.RIGHT);  
    }  
  
    public final void onHide()  
    {  
        // The 0x20000 key is tested first, so it wins if both are pressed; the confirm key does
        // nothing while onConfirm is null.
        if(KeyState.isJustPressed(0x20000))  
        {  
            if(onCancel != null)  
                onCancel.perform();  
            GameCanvas.instance.addSprite(this);  
        } else  
        if(KeyState.isJustPressed(0xc0200) && onConfirm != null)  
        {  
            onConfirm.perform();  
            GameCanvas.instance.addSprite(this);  
        }  
    }  
  
    public Action2 onConfirm;  
    private Action2 onCancel;  
    public RichText text;  
    private int iconId;  
}
