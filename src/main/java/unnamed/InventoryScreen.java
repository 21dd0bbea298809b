/*
 * Runs an equipment and inventory screen for a PlayerData, with one cursor moving between four
 * equipped slots, a 9 by 6 grid of 54 inventory cells and two side buttons. mode says which area
 * the cursor is in and cursor is the index inside that area. onFinish changes both from key masks,
 * selectedItem maps them to a Cell, and drawBody paints every area and the highlight from the same
 * pair. Confirming on an item opens an OptionDialog whose actions call back here, either to use
 * the item or to set dragIndex; the next confirm in the grid then swaps the two cells.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class InventoryScreen extends TimedPanel {
   private PlayerData player;
   private RichText titleText;
   /**
    * Index within the current area: 0 to 3 for slots laid out as 0 1 over 2 3, or 0 to 53 for the
    * grid read row by row. It is public so SelectSlotAction can copy it.
    */
   public int cursor;
   // 0: equipped slots, 1: inventory grid, 2 and 3: the two side buttons
   private int mode;
   /**
    * Grid index of the cell picked for a swap, or -1 when none. It is set by SelectSlotAction and
    * cleared by a swap, by the 131072 mask, or by onShow.
    */
   public int dragIndex;
   /**
    * Created in onShow and advanced once per onFinish; drawCursor reuses it for every highlighted
    * spot.
    */
   private FrameAnimator animator;
   /**
    * Supplied by the caller, advanced alongside animator, and drawn just above the item info row.
    */
   private FrameAnimator portrait;
   private static Rect panelBounds = new Rect(4, 18, 232, 279);
   private static int[] panelColors = new int[]{0, 9750453};
   private static Rect titleBounds = new Rect(12, 6, 90, 26);
   private static int[] slotX;
   private static int[] slotY;
   private static int[] buttonX;
   private static int[] buttonY;
   private static Rect itemBounds;
   private static Rect gridBounds;

   public InventoryScreen(int centerX, int topY, PlayerData playerData, FrameAnimator anim) {
      super(centerX, topY, 3, true, false);
      this.player = playerData;
      this.portrait = anim;
   }

   public final void onShow() {
      super.onShow();
      String markup = "<p:xalign=left;yalign=center><m:id=0;param=12></m><m:id=2;param=4></m><m:id=3;param=12></m></p>";
      this.titleText = new RichText(markup, titleBounds.width, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
      // Each showing starts on the first equipped slot with no swap pending.
      this.cursor = 0;
      this.mode = 0;
      this.animator = UiRenderer.getInstance().createLabel(new int[]{0});
      this.dragIndex = -1;
   }

   public final void onFinish() {
      // Both animations advance before input is read, so they keep moving while no key is pressed.
      this.animator.advance();
      this.portrait.advance();
      int delta;
      // With a swap pending this mask only cancels it; otherwise the screen is passed to
      // addSprite.
      if (KeyState.isJustPressed(131072)) {
         if (this.isDragging()) {
            this.dragIndex = -1;
         } else {
            GameCanvas.instance.addSprite(this);
         }
      } else if (KeyState.isJustPressed(260)) {
         // Left move: from the right button back to slot 1, from the left slot column (0 or 2) out
         // to the left button, otherwise one index back. In the grid this crosses rows, so cursor
         // 9 becomes 8.
         if (this.mode == 3) {
            this.mode = 0;
            this.cursor = 1;
         } else if (this.mode == 0 && (this.cursor == 0 || this.cursor == 2)) {
            this.mode = 2;
         } else {
            if (this.cursor > 0) {
               --this.cursor;
            }

         }
      } else if (KeyState.isJustPressed(1032)) {
         // Mirror of the left move: slot 1 or 3 moves onto the right button, the left button moves
         // back to slot 0, and otherwise the cursor steps up to the last index (3 for slots, 53
         // for the grid).
         if (this.mode == 2) {
            this.mode = 0;
            this.cursor = 0;
         } else if (this.mode == 0 && (this.cursor == 1 || this.cursor == 3)) {
            this.mode = 3;
         } else {
            delta = this.mode == 0 ? 4 : 54;
            if (this.cursor < delta - 1) {
               ++this.cursor;
            }

         }
      } else if (KeyState.isJustPressed(65)) {
         // Moves up one row: 2 indexes in the slot block, 9 in the grid. Grid 12 becomes 3. From
         // the grid's top row the cursor returns to slot 0, unless a swap is pending, in which
         // case it stays put.
         delta = this.mode == 0 ? 2 : 9;
         if (this.cursor < delta) {
            if (this.mode == 1 && !this.isDragging()) {
               this.mode = 0;
               this.cursor = 0;
            }

         } else {
            this.cursor -= delta;
         }
      } else if (KeyState.isJustPressed(4098)) {
         // Moves down one row; the last row starts at delta * (limit - 1), which is index 2 for
         // slots and 45 for the grid. From the lower slot row the cursor enters the grid at 0,
         // while in the grid's last row it stops. Either side button jumps to grid cell 0.
         if (this.mode != 2 && this.mode != 3) {
            delta = this.mode == 0 ? 2 : 9;
            int limit = this.mode == 0 ? 2 : 6;
            if (this.cursor >= delta * (limit - 1)) {
               if (this.mode == 0) {
                  this.mode = 1;
                  this.cursor = 0;
               }

            } else {
               this.cursor += delta;
            }
         } else {
            this.mode = 1;
            this.cursor = 0;
         }
      } else if (KeyState.isJustPressed(786944)) {
         // On confirm, the side buttons call autoEquip or sortInventory. A selected item with no
         // swap pending opens the option menu. A pending swap in the grid exchanges the cells at
         // dragIndex and cursor, even when the cursor cell is empty.
         if (this.mode == 2) {
            this.player.autoEquip();
         } else if (this.mode == 3) {
            this.player.sortInventory();
         } else if (this.selectedItem() != null && !this.isDragging()) {
            GameCanvas.instance.addOverlay(new OptionDialog(this.buildMenu(), this.selectedItem().toMarkup()));
         } else if (this.isDragging() && this.mode == 1) {
            // The cell at dragIndex is read before it is overwritten, so the two setItem calls
            // exchange the cells rather than copying one over the other.
            Cell other = this.player.inventory.getItem(this.dragIndex);
            this.player.inventory.setItem(this.selectedItem(), this.dragIndex);
            this.player.inventory.setItem(other, this.cursor);
            this.dragIndex = -1;
         }
      }

   }

   public final void drawBody(Graphics g) {
      UiRenderer.getInstance().drawPanel(g, panelBounds.x, panelBounds.y, panelBounds.width, panelBounds.height, panelColors);
      UiRenderer.getInstance().drawFilledPanel(g, titleBounds.x, titleBounds.y, titleBounds.width, titleBounds.height, UiRenderer.panelFill, 0);
      this.titleText.paint(g, 0, titleBounds.x + 5, titleBounds.y + 5);
      int iconSize = 30;
      int[] slotColors = new int[]{0, 32357, 2369323};

      int i;
      Cell slot;
      int icon;
      // Each slot is drawn at the fixed coordinates from the static block; an empty slot uses the
      // icon id that CellFactory returns for -1.
      for(i = 0; i < slotX.length; ++i) {
         UiRenderer.getInstance().drawFilledPanel(g, slotX[i], slotY[i], iconSize, iconSize, slotColors, 4480864);
         // Slot indexes 2 and 3 read separate fields, not hands[]. This must match the mapping
         // in selectedItem().
         if (i == 2) {
            slot = this.player.torso;
         } else if (i == 3) {
            slot = this.player.legs;
         } else if (i < 2) {
            slot = this.player.hands[i];
         } else {
            slot = null;
         }

         if (slot != null) {
            icon = slot.data.iconId;
         } else {
            icon = CellFactory.getInstance().getItemIconId(-1);
         }

         UiRenderer.getInstance().drawTextAligned(g, icon, slotX[i] + iconSize / 2, slotY[i] + iconSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
      }

      // cursor indexes slotX directly here, so in mode 0 it must stay within 0 to 3.
      if (this.mode == 0) {
         this.drawCursor(g, slotX[this.cursor] + iconSize / 2, slotY[this.cursor] + iconSize / 2);
      }

      this.portrait.draw(g, panelBounds.x + panelBounds.width / 2, itemBounds.y - 10, 1);
      UiRenderer.getInstance().drawFilledPanel(g, buttonX[0], buttonY[0], iconSize, iconSize, slotColors, 4480864);
      UiRenderer.getInstance().drawTextAligned(g, 1, buttonX[0] + iconSize / 2, buttonY[0] + iconSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
      if (this.mode == 2) {
         this.drawCursor(g, buttonX[0] + iconSize / 2, buttonY[0] + iconSize / 2);
      }

      UiRenderer.getInstance().drawFilledPanel(g, buttonX[1], buttonY[1], iconSize, iconSize, slotColors, 4480864);
      UiRenderer.getInstance().drawTextAligned(g, 2, buttonX[1] + iconSize / 2, buttonY[1] + iconSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
      if (this.mode == 3) {
         this.drawCursor(g, buttonX[1] + iconSize / 2, buttonY[1] + iconSize / 2);
      }

      UiRenderer.getInstance().drawPanel(g, itemBounds.x, itemBounds.y, itemBounds.width, itemBounds.height, panelColors);

      // The info row describes the selected Cell. With none selected, it shows label 184 or 185
      // for the highlighted side button, or stays empty.
      if (this.selectedItem() != null) {
         int textX = itemBounds.x + 16;
         int textY = itemBounds.y + itemBounds.height / 2;
         CellFactory.getInstance();
         int tier = 11 - this.selectedItem().data.type;
         int nameId = CellFactory.getInstance().getItemNameId(this.selectedItem().data.id);
         int count = this.selectedItem().level;
         int nameX = textX;
         // Items that canUpgrade show text id 11 - type (type 3 gives 8) before the name; other
         // items show their level number. The name starts 5 pixels after whichever of the two was
         // drawn.
         if (this.selectedItem().canUpgrade()) {
            TextRenderer.getInstance().drawText(g, tier, textX, textY, Graphics.LEFT | Graphics.VCENTER);
            nameX = textX + TextRenderer.getInstance().getGlyphWidth(tier) + 5;
         } else {
            UiRenderer.getInstance().drawNumber(g, TextRenderer.getInstance().font, count, textX, textY, Graphics.LEFT | Graphics.VCENTER);
            nameX = textX + UiRenderer.getInstance().measureNumberWidth(TextRenderer.getInstance().font, count) + 5;
         }

         TextRenderer.getInstance().drawText(g, nameId, nameX, textY, Graphics.LEFT | Graphics.VCENTER);
      } else {
         int buttonTextId = -1;
         if (this.mode == 2) {
            buttonTextId = 184;
         } else if (this.mode == 3) {
            buttonTextId = 185;
         }

         if (buttonTextId >= 0) {
            int textX = itemBounds.x + 16;
            int textY = itemBounds.y + itemBounds.height / 2;
            TextRenderer.getInstance().drawText(g, buttonTextId, textX, textY, Graphics.LEFT | Graphics.VCENTER);
         }
      }

      UiRenderer.getInstance().drawPanel(g, gridBounds.x, gridBounds.y, gridBounds.width, gridBounds.height, panelColors);
      int gridX = gridBounds.x + 6;
      int gridY = gridBounds.y + 5;
      int x = gridX;
      int cellY = gridY;
      int cellW = UiRenderer.getInstance().getGlyphWidth(23);
      int cellH = UiRenderer.getInstance().getGlyphHeight(23);

      // Cells are drawn row by row, stepping by the size of glyph 23, which is also the picture
      // for an empty cell; the inventory index is row * 9 + col.
      for(int row = 0; row < 6; ++row) {
         for(int col = 0; col < 9; ++col) {
            Cell c = this.player.inventory.getItem(row * 9 + col);
            int spriteId = 23;
            if (c != null) {
               spriteId = c.data.iconId;
            }

            UiRenderer.getInstance().drawTextAligned(g, spriteId, x + cellW / 2, cellY + cellH / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
            // A number badge appears only on items that cannot upgrade and have a level above 1.
            if (c != null && !c.canUpgrade() && c.level > 1) {
               UiRenderer.getInstance().drawNumber(g, TextRenderer.getInstance().numberFont, c.level, x + cellW - 3, cellY + cellH - 3, Graphics.RIGHT | Graphics.BOTTOM);
            }

            x += cellW;
         }

         cellY += cellH;
         x = gridX;
      }

      // The cursor maps back to column cursor % 9 and row cursor / 9; cursor 20 sits at column 2,
      // row 2.
      if (this.mode == 1) {
         x = gridX + this.cursor % 9 * cellW;
         cellY = gridY + this.cursor / 9 * cellH;
         this.drawCursor(g, x + cellW / 2, cellY + cellH / 2);
      }

      // The swap source gets its own highlight, so both cells stay marked while the cursor moves.
      if (this.isDragging()) {
         x = gridX + this.dragIndex % 9 * cellW;
         cellY = gridY + this.dragIndex / 9 * cellH;
         this.drawCursor(g, x + cellW / 2, cellY + cellH / 2);
      }

      // Counter icon 16 is shown unless there is nothing to act on, which is an empty slot, or an
      // empty grid cell with no swap pending.
      icon = 16;
      if (this.selectedItem() == null) {
         if (this.mode == 1 && !this.isDragging()) {
            icon = -1;
         } else if (this.mode == 0) {
            icon = -1;
         }
      }

      UiRenderer.getInstance().drawDualCounters(g, icon, 13);
   }

   private void drawCursor(Graphics g, int x, int y) {
      this.animator.draw(g, x, y, 0);
   }

   /**
    * Slots 0 and 1 read hands, slot 2 reads torso and slot 3 reads legs; the grid reads inventory,
    * and the side buttons give null.
    */
   private Cell selectedItem() {
      if (this.mode == 0) {
         if (this.cursor < 2) {
            return this.player.hands[this.cursor];
         } else if (this.cursor == 2) {
            return this.player.torso;
         } else {
            return this.cursor == 3 ? this.player.legs : null;
         }
      } else if (this.mode == 1) {
         return this.player.inventory.getItem(this.cursor);
      } else {
         return null;
      }
   }

   /**
    * Called only after selectedItem returned non-null, so c can be dereferenced in grid mode. In
    * slot mode the menu gets only the final entry.
    */
   private Button2[] buildMenu() {
      Cell c = this.selectedItem();
      ObjectList l = new ObjectList();
      if (this.mode == 1) {
         // Menu entries depend on mode. The grid gets the use option (only for equipment)
         // and the swap option. The last entry has no action.
         if (c.canUpgrade()) {
            l.add(new Button2(12, new UseItemAction(this)));
         }

         l.add(new Button2(3, new SelectSlotAction(this)));
      }

      l.add(new Button2(2, null));
      if (l.size > 0) {
         Button2[] arr = new Button2[l.size];

         for(int i = 0; i < l.size; ++i) {
            arr[i] = (Button2)l.get(i);
         }

         return arr;
      } else {
         return null;
      }
   }

   private boolean isDragging() {
      return this.dragIndex >= 0;
   }

   /**
    * Acts only in grid mode, where cursor is an inventory index; it is reached from the menu's use
    * entry.
    */
   public final void useItem() {
      if (this.mode == 1) {
         this.player.useInventoryItem(this.cursor);
      }
   }

   public final Rect getRect() {
      return panelBounds;
   }

   static {
      // With panelBounds at (4, 18), slots 0 and 2 sit at x 57 and slots 1 and 3 at x 151, with
      // the top row at y 39 and the lower row at y 73.
      slotX = new int[]{panelBounds.x + 53, panelBounds.x + 147, panelBounds.x + 53, panelBounds.x + 147};
      slotY = new int[]{panelBounds.y + 21, panelBounds.y + 21, panelBounds.y + 55, panelBounds.y + 55};
      // The side buttons sit at x 21 and 187, y 57, to the left and right of the slot block.
      buttonX = new int[]{panelBounds.x + 17, panelBounds.x + 183};
      buttonY = new int[]{panelBounds.y + 39, panelBounds.y + 39};
      // itemBounds is (14, 112, 212, 28). gridBounds starts 2 pixels below it at y 142, and its
      // height of 297 - 14 - 112 - 28 = 143 ends it 14 pixels above the panel bottom.
      itemBounds = new Rect(panelBounds.x + 10, panelBounds.y + 94, panelBounds.width - 20, 28);
      gridBounds = new Rect(itemBounds.x, itemBounds.y + itemBounds.height + 2, itemBounds.width, panelBounds.y + panelBounds.height - 14 - itemBounds.y - itemBounds.height);
   }
}
