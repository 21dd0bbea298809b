/*
 * Modal option menu over a scrolling text box: the text is wrapped into a FrameCursor, and the
 * caller's Button2 array is stacked below the box with the current choice outlined. onShow resets
 * the choice, and paint draws the box, the position indicator and the buttons. onHide reads key
 * masks to move the choice, scroll the text, fire the chosen button or pass the dialog to
 * addSprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OptionDialog extends Widget {
   private Button2[] options;
   private int selectedIndex;
   private FrameCursor description;
   /**
    * Text is wrapped to width 160 and shown in height 135; the buttons start below the box at y
    * 199.
    */
   private static Rect bounds = new Rect(35, 35, 170, 160);

   public OptionDialog(Button2[] buttons, String text) {
      super(true, false);
      this.options = buttons;
      RichText view = new RichText(text, bounds.width - 10, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
      this.description = new FrameCursor(view, bounds.height - 25);
   }

   public final void onShow() {
      this.selectedIndex = 0;
   }

   public final void paint(Graphics g) {
      UiRenderer.getInstance().drawFilledPanel(g, bounds.x, bounds.y, bounds.width, bounds.height, UiRenderer.panelFill, 5404022);
      this.description.draw(g, bounds.x + 5, bounds.y + 5);
      UiRenderer.getInstance().drawStatRow(g, bounds.x + bounds.width / 2, bounds.y + bounds.height - 5, Graphics.BOTTOM, this.description.index + 1, this.description.count, TextRenderer.getInstance().font, 56);
      if (this.description.index > 0) {
         TextRenderer.getInstance().drawText(g, 43, bounds.x + bounds.width / 2 - 30, bounds.y + bounds.height - 5, Graphics.BOTTOM | Graphics.RIGHT);
      }

      if (this.description.index + 1 < this.description.count) {
         TextRenderer.getInstance().drawText(g, 44, bounds.x + bounds.width / 2 + 30, bounds.y + bounds.height - 5, Graphics.BOTTOM | Graphics.LEFT);
      }

      int y = bounds.y + bounds.height + 4;
      int x = 135;
      int w = 50;
      int h = 20;
      int startY = y;
      y += 5;
      // Buttons advance by h + 3 = 23, so the backing panel fits n of them plus 10 pixels; three
      // options give 79.
      int panelHeight = 23 * this.options.length + 10;
      UiRenderer.getInstance().drawPanel(g, x - 5, startY, w + 10, panelHeight, UiRenderer.panelFill);

      for(int i = 0; i < this.options.length; ++i) {
         this.options[i].draw(g, x, y, w, h);
         // The selected button gets two nested rounded outlines, 1 and 2 pixels outside its edge.
         if (i == this.selectedIndex) {
            g.setColor(5171455);
            g.drawRoundRect(x - 1, y - 1, w + 2, h + 2, 4, 4);
            g.setColor(2204919);
            g.drawRoundRect(x - 2, y - 2, w + 4, h + 4, 4, 4);
         }

         y += h + 3;
      }

   }

   public final void onHide() {
      if (KeyState.isJustPressed(131072)) {
         GameCanvas.instance.addSprite(this);
      } else if (KeyState.isJustPressed(786944)) {
         this.options[this.selectedIndex].fire();
         GameCanvas.instance.addSprite(this);
      } else if (KeyState.isJustPressed(65)) {
         // The choice is clamped to 0 through length - 1, with no wraparound.
         if (this.selectedIndex > 0) {
            --this.selectedIndex;
         }
      } else if (KeyState.isJustPressed(4098)) {
         if (this.selectedIndex < this.options.length - 1) {
            ++this.selectedIndex;
         }
      } else if (KeyState.isJustPressed(260)) {
         this.description.previous();
      } else if (KeyState.isJustPressed(1032)) {
         this.description.next();
      }

   }
}
