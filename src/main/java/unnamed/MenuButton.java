package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text-only button that draws its text id centred in the given box. Anchor HCENTER | VCENTER
 * centres the text both ways.
 */
public final class MenuButton extends Button2 {

    public MenuButton(GameMenuScreen menu, int textId, Action2 action) {
        super(textId, action);
    }

    public final void draw(Graphics g, int x, int y, int width, int height) {
        // The centre point is (x + width/2, y + height/2). For example, box 75,90,80,20 gives
        // (115, 100).
        TextRenderer.getInstance().drawText(g, textId,x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
}
