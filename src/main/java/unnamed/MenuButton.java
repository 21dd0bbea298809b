package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text-only button that draws its text id centred in the given box. Anchor 3 centres the text both
 * ways.
 */
public final class MenuButton extends Button2 {

    public MenuButton(GameMenuScreen menu, int i, Action2 action2) {
        super(i, action2);
    }

    public final void draw(Graphics g, int i, int j, int k, int l) {
        // The centre point is (i + k/2, j + l/2). For example, box 75,90,80,20 gives (115, 100).
        TextRenderer.getInstance().drawText(g, textId,i + k / 2, j + l / 2, 3);
    }
}
