/*
 * Shows a fixed-size text panel whose body text is wrapped into a FrameCursor, with a small title
 * box above it. The constructor picks a title id by comparing the content with one built-in help
 * string. onShow then builds the title markup from that id. onFinish reads key masks and sets the
 * redraw flag, and drawBody paints the title, body, position indicator, arrows and counters from
 * that shared state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class InfoScreen extends TimedPanel {
   /**
    * Shared by all instances and returned by getRect; the body text is wrapped to its width minus
    * 20 (192) and shown in its height minus 30 (217).
    */
   private static Rect panelBounds = new Rect(14, 33, 212, 247);
   private FrameCursor textView;
   private RichText titleText;
   /**
    * Set on each onFinish call and cleared once drawBody has painted the counters, so the counters
    * are drawn once per input pass that precedes a draw.
    */
   private boolean dirty;
   private int titleLabel;
   private static int[] bgColors = new int[]{0, 9750453};
   private static Rect titleBounds = new Rect(14, 4, 90, 26);

   public InfoScreen(int width, int height, String content) {
      super(120, 250, 3, true, false);
      // Exact string match: only this one content string gets title id 175, and any other content
      // gets 176.
      if (content.equals("<p>操作说明：</p><p>人物移动：</p><p>在地面按数字键2可以向上移动（方向键上和数字键2功能相同）；</p><p>在地面按数字键4可以向左移动（方向键左和数字键4功能相同）；</p><p>在地面按数字键6可以向右移动（方向键右和数字键6功能相同）；</p><p>在地面按数字键8可以向下移动（方向键下和数字键8功能相同）。</p><p> </p><p>普通攻击/连续攻击：</p><p>在地面按数字键5就可以施展普通攻击（中心键和数字键5功能相同）；</p><p>在地面连续按数字键5就可以施展连续攻击。</p><p> </p><p>空中动作：</p><p>在地面按数字键1可以发动上挑攻击；</p><p>在空中按数字键5就可以施展空中追击；</p><p>在空中连续按数字键5就可以施展空中连续追击；</p><p>在空中按数字键1或数字键2可以再次上挑；</p><p>在空中按数字键4可以向左冲刺；</p><p>在空中按数字键6可以向右冲刺；</p><p>在空中按数字键8可以施展空中下斩。</p><p> </p><p>必杀技：</p><p>按数字键3可以发动必杀技。</p><p>发动必杀技可以中断普通攻击。</p><p> </p><p>切换武器：</p><p>按数字键9可以切换武器。</p><p>当元神充足时，右下角切换武器图标会发光，此时切换武器会发动元神斩。</p><p>关闭声音可以提高游戏速度</p>")) {
         this.titleLabel = 175;
      } else {
         this.titleLabel = 176;
      }

      RichText rt = new RichText(content, panelBounds.width - 20, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
      this.textView = new FrameCursor(rt, panelBounds.height - 30);
   }

   public final void onShow() {
      super.onShow();
      // titleLabel must be set in the constructor before this markup is built.
      String markup = "<p:xalign=left;yalign=center><m:id=0;param=198></m><m:id=2;param=4><m:id=3;param=" + this.titleLabel + "></m></p>";
      this.titleText = new RichText(markup, titleBounds.width, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
   }

   public final Rect getRect() {
      return panelBounds;
   }

   public final void onFinish() {
      this.dirty = true;
      // Only the first matching mask in the chain is handled per call; 260 and 1032 step the body
      // view back and forward.
      if (KeyState.isJustPressed(131072)) {
         GameCanvas.instance.addSprite(this);
      } else if (KeyState.isJustPressed(260)) {
         this.textView.previous();
      } else if (KeyState.isJustPressed(1032)) {
         this.textView.next();
      }

   }

   public final void drawBody(Graphics g) {
      UiRenderer.getInstance().drawFilledPanel(g, titleBounds.x, titleBounds.y, titleBounds.width, titleBounds.height, UiRenderer.panelFill, 4480864);
      this.titleText.paint(g, 0, titleBounds.x + 5, titleBounds.y + 5);
      UiRenderer.getInstance().drawPanelRect(g, panelBounds, bgColors);
      this.textView.draw(g, panelBounds.x + 10, panelBounds.y + 8);
      // Shows the view position as index + 1 over count, so position 0 reads as 1.
      UiRenderer.getInstance().drawStatRow(g, panelBounds.x + panelBounds.width / 2, panelBounds.y + panelBounds.height - 5, Graphics.BOTTOM, this.textView.index + 1, this.textView.count, TextRenderer.getInstance().font, 56);
      // Arrow 43 is drawn only when an earlier position exists and arrow 44 only when a later one
      // does, so with a single position neither appears.
      if (this.textView.index > 0) {
         TextRenderer.getInstance().drawText(g, 43, panelBounds.x + panelBounds.width / 2 - 30, panelBounds.y + panelBounds.height - 5, Graphics.BOTTOM | Graphics.RIGHT);
      }

      if (this.textView.index + 1 < this.textView.count) {
         TextRenderer.getInstance().drawText(g, 44, panelBounds.x + panelBounds.width / 2 + 30, panelBounds.y + panelBounds.height - 5, Graphics.BOTTOM | Graphics.LEFT);
      }

      if (this.dirty) {
         UiRenderer.getInstance().drawDualCounters(g, -1, 13);
         this.dirty = false;
      }

   }
}
