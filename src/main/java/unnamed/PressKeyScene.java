/*
 * Shows a black screen with a key prompt and pushes music track -1 while it is shown. When
 * KeyState reports the checked key as just pressed, it passes itself to addSprite. On focus loss
 * it pops the music stack and plays what is left.
 */
package unnamed;

import com.talsalia.shenmojie.MID;

import javax.microedition.lcdui.Graphics;

public final class PressKeyScene extends Widget
{
    public PressKeyScene(MID mid, boolean flagA, boolean flagB)
    {
        super(true, true);
    }

    public final void onShow()
    {
        AudioManager.getInstance().pushMusic(-1);
    }

    public final void paint(Graphics g)
    {
        g.fillRect(0, 0, 240, 320);
        g.setColor(16777215);
        // Centred horizontally at the top of the text.
        g.drawString("按5键继续", 120, 160, Graphics.HCENTER | Graphics.TOP);
    }

    public final void onHide()
    {
        if (KeyState.isJustPressed(786944))
        {
            GameCanvas.instance.addSprite(this);
        }
    }

    public final void onFocusLost()
    {
        AudioManager.getInstance().popMusic();
        AudioManager.getInstance().playMusic();
    }
}
