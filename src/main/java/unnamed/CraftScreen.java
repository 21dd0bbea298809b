/*
 * Shows four equipment slots as 30-pixel icon boxes, an item list for the slot under the cursor,
 * and a help summary below. Input runs in two modes: mode 0 moves between slots, and mode 1 moves
 * between the selected slot's sockets and can open a ForgeScreen on one of them. onShow builds
 * every RichText label before any drawing. perform rebuilds the labels, and ForgeScreen triggers
 * it after writing a crafted item into the socket list it was given. Slots 0 and 1 read
 * player.hands, slot 2 reads player.torso and slot 3 reads player.legs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Crafting panel: shows equipped slots, navigation,
 * item list, and opens ForgeScreen for upgrading.
 */
public final class CraftScreen extends TimedPanel implements Action2 {

    private PlayerData player;
    private FrameAnimator cursor;
    private FrameAnimator selectCursor;

    // UI labels
    private RichText titleLabel;
    /**
     * buildLabels fills an entry only for a slot whose items are non-null, and drawBody reads an
     * entry only when getSelectedSlotItems is non-null, so the two checks stay in step.
     */
    private RichText[] slotHeaderLabels;   // per-slot header
    /**
     * Each inner array is sized to the slot's sockets.length when it is built. The text reflects
     * socket contents only as of the last onShow or perform.
     */
    private RichText[][] itemLabels;        // [slot][item] item descriptions
    private RichText helpLabel;

    // Selection state
    private int mode;
    /**
     * Clamped to 0..3 by onFinish. Slots 0 and 1 form the upper row and 2 and 3 the lower row, so
     * adding 2 moves down one row.
     */
    private int selectedSlot;
    /**
     * Index into the selected slot's sockets; reset to 0 on entering mode 1 and wrapped modulo the
     * socket count.
     */
    private int selectedItem;

    // Layout
    private static Rect panelRect = new Rect(4, 18, 232, 279);
    /**
     * Shared by every panel drawn here; ForgeScreen uses the same two values.
     */
    private static int[] panelColors = {0x000000, 0x94C7B5};

    private static Rect headerRect = new Rect(12, 6, 90, 26);
    /**
     * With panelRect at (4,18,232,279) this works out to (14,112,212,109).
     */
    private static Rect listRect = new Rect(
            panelRect.x + 10, panelRect.y + 94,
            panelRect.width - 20, 109);

    /**
     * Together with slotY this gives each slot box's top-left corner: slot 0 (61,38), slot 1
     * (145,34), slot 2 (67,71), slot 3 (151,67). Icons and cursors are centred 15 pixels in.
     */
    private static int[] slotX = {
            panelRect.x + 57, panelRect.x + 141,
            panelRect.x + 63, panelRect.x + 147
    };
    private static int[] slotY = {
            panelRect.y + 20, panelRect.y + 16,
            panelRect.y + 53, panelRect.y + 49
    };

    /**
     * Starts 4 pixels below the item list, at y = 112 + 109 + 4 = 225, giving (14,225,212,53). It
     * ends at y 278, inside the panel's bottom edge at 297.
     */
    private static Rect helpRect = new Rect(
            panelRect.x + 10,
            listRect.y + listRect.height + 4,
            panelRect.width - 20, 53);

    /**
     * Four slots: 0 and 1 are equipped items, 2 is the body armour and 3 the legs.
     */
    public CraftScreen(int startX, int startY,
                       PlayerData pd, FrameAnimator cursor) {
        super(startX, startY, 3, true, false);
        this.player = pd;
        this.cursor = cursor;
        // One entry per slot, matching the four entries of slotX and slotY; the inner label arrays
        // are created later by buildLabels.
        this.slotHeaderLabels = new RichText[4];
        this.itemLabels = new RichText[4][];
    }

    @Override
    public final void onShow() {
        super.onShow();
        // Building labels here rather than in the constructor makes each showing reflect the
        // player's current equipment and summary.
        buildLabels();
        mode = 0;
        selectedSlot = 0;
        selectedItem = 0;
        // A fresh animated cursor is created on every showing; onFinish advances it on each call.
        selectCursor = UiRenderer.getInstance().createLabel(new int[]{0});
    }

    public final Rect getRect() {
        return panelRect;
    }

    public final void drawBody(Graphics g) {
        // Background panel
        UiRenderer.getInstance().drawPanel(g, panelRect.x, panelRect.y,
                panelRect.width, panelRect.height, panelColors);

        // Title header
        UiRenderer.getInstance().drawFilledPanel(g,
                headerRect.x, headerRect.y, headerRect.width, headerRect.height,
                UiRenderer.filledPanelColors, 0);
        // titleLabel exists only after onShow, so drawBody must not run before it.
        titleLabel.paint(g, 0, headerRect.x + 5, headerRect.y + 5);

        // Equipment slots
        for (int slot = 0; slot < this.slotX.length; slot++) {
            UiRenderer.getInstance().drawFilledPanel(g,
                    this.slotX[slot], this.slotY[slot], 30, 30, UiRenderer.filledPanelColors, 0);

            // Get the item in this slot
            Cell equipped = null;
            // Same slot-to-field mapping as getSlotItems, tested in a different order.
            if (slot == 2) equipped = this.player.torso;
            else if (slot == 3) equipped = this.player.legs;
            else if (slot < 2) equipped = this.player.hands[slot];

            int iconIndex;
            if (equipped != null) {
                CompositeCell composite = (CompositeCell) equipped;
                // The icon comes from the equipped cell's data; an empty slot uses the icon
                // CellFactory returns for -1.
                iconIndex = equipped.data.iconId;
            } else {
                iconIndex = CellFactory.getInstance().getItemIconId(-1);
            }
            UiRenderer.getInstance().drawTextAligned(g, iconIndex,
                    this.slotX[slot] + 15, this.slotY[slot] + 15, 0, Graphics.VCENTER | Graphics.HCENTER);
        }

        // Slot cursor (mode 0)
        if (mode == 0) {
            // In mode 0 the animated selectCursor marks the slot. In mode 1 the slot gets a fixed
            // drawTextAt marker instead, while selectCursor marks the socket in the list.
            int cx = this.slotX[selectedSlot] + 15;
            int cy = this.slotY[selectedSlot] + 15;
            selectCursor.draw(g, cx, cy, 0);
        } else {
            UiRenderer.getInstance().drawTextAt(g, 25,
                    this.slotX[selectedSlot] + 15, this.slotY[selectedSlot] + 15);
        }

        // Indicator between slots and item list
        cursor.draw(g, panelRect.x + panelRect.width / 2, listRect.y - 10, 1);

        // Item list panel
        UiRenderer.getInstance().drawPanelRect(g, listRect, panelColors);

        CompositeCell currentItems = getSelectedSlotItems();
        if (currentItems != null) {
            int cursorX = listRect.x + 6;
            int cursorY = listRect.y + 6;
            // The header is drawn at (20,118). Item rows start 6 pixels further right and 4 pixels
            // below the header's height, then step down 24 pixels per socket.
            slotHeaderLabels[selectedSlot].paint(g, 0, cursorX, cursorY);

            int itemX = cursorX + 6;
            int itemY = cursorY + slotHeaderLabels[selectedSlot].getHeight() + 4;
            for (int i = 0; i < currentItems.sockets.length; i++) {
                itemLabels[selectedSlot][i].paint(g, 0, itemX, itemY);

                // The socket cursor shows only in mode 1, offset 19 and 9 pixels into the row.
                if (mode == 1 && selectedItem == i) {
                    selectCursor.draw(g, itemX + 19, itemY + 9, 0);
                }
                itemY += 24;
            }
        }

        // Help text
        UiRenderer.getInstance().drawPanelRect(g, helpRect, panelColors);
        helpLabel.paint(g, 0, helpRect.x + 10, helpRect.y + 5);

        // Counters
        int leftCount = 16;
        // The left counter gets -1 instead of 16 only while choosing slots and the highlighted
        // slot has no sockets. This is the same condition under which the confirm key does
        // nothing.
        if (mode == 0 && (getSelectedSlotItems() == null
                || getSelectedSlotItems().sockets.length == 0)) {
            leftCount = -1;
        }
        UiRenderer.getInstance().drawDualCounters(g, leftCount, 13);
    }

    public final void onFinish() {
        // Both animators advance once per call before input is read. Every key branch returns, so
        // at most one key is handled per call, checked in the order written.
        cursor.advance();
        selectCursor.advance();

        if (mode == 0) {
            // Slot selection mode
            if (KeyState.isJustPressed(131072)) {
                // In slot mode the back code passes this panel to GameCanvas.instance.addSprite;
                // ForgeScreen does the same with itself on the same code.
                GameCanvas.instance.addSprite(this);
                return;
            }
            if (KeyState.isJustPressed(260)) {
                // 260 and 1032 step through 0..3 one at a time and stop at the ends. For example,
                // 1032 from slot 1 gives slot 2, the first slot of the lower row.
                if (selectedSlot > 0) selectedSlot--;
                return;
            }
            if (KeyState.isJustPressed(1032)) {
                if (selectedSlot < 3) selectedSlot++;
                return;
            }
            if (KeyState.isJustPressed(4098)) {
                // 4098 moves from the upper row to the slot below it (0 to 2, 1 to 3), and 65
                // moves back up; each does nothing from the other row.
                if (selectedSlot < 2) selectedSlot += 2;
                return;
            }
            if (KeyState.isJustPressed(65)) {
                if (selectedSlot > 1) selectedSlot -= 2;
                return;
            }
            if (KeyState.isJustPressed(786944)) {
                // Mode 1 is entered only when the slot has a socket, so the mode 1 branches can
                // read getSelectedSlotItems().sockets without a null check. selectedSlot cannot
                // change while in mode 1.
                if (getSelectedSlotItems() != null
                        && getSelectedSlotItems().sockets.length > 0) {
                    selectedItem = 0;
                    mode = 1;
                }
                return;
            }
        } else if (mode == 1) {
            // Item selection mode
            if (KeyState.isJustPressed(131072)) {
                // selectedSlot is kept; selectedItem is reset on the next entry into mode 1.
                mode = 0;
                return;
            }
            if (KeyState.isJustPressed(4098)) {
                int count = getSelectedSlotItems().sockets.length;
                // Wraps forward: with 3 sockets, 2 becomes 0. The count test avoids a modulo by
                // zero.
                if (count != 0) selectedItem = (selectedItem + 1) % count;
                return;
            }
            if (KeyState.isJustPressed(65)) {
                int count = getSelectedSlotItems().sockets.length;
                // Adding count before the modulo keeps the result non-negative: with 3 sockets, 0
                // becomes (0 - 1 + 3) % 3 = 2.
                if (count != 0) selectedItem = (selectedItem - 1 + count) % count;
                return;
            }
            if (KeyState.isJustPressed(786944)) {
                // Works out to (14,33,212,190), since the height is 225 - 18 - 17. The overlay
                // covers the slots and list and ends at y 223, just above the help box.
                Rect forgeRect = new Rect(
                        panelRect.x + 10, panelRect.y + 15,
                        panelRect.width - 20,
                        helpRect.y - panelRect.y - 17);
                // The forge screen edits the selected slot's items in place and calls perform
                // when done.
                GameCanvas.instance.addOverlay(new ForgeScreen(
                        this.player, getSelectedSlotItems(),
                        selectedItem, forgeRect, this));
            }
        }
    }

    /**
     * Rebuilds every label from the current player state and is called from onShow and perform. A
     * slot whose items are null keeps whatever label entries it already had.
     */
    private void buildLabels() {
        // Title
        this.titleLabel = new RichText(
                "<p:xalign=left;yalign=center><m:id=0;param=205></m><m:id=2;param=4></m><m:id=3;param=12></m></p>",
                this.headerRect.width,
                RichText.defaultStyle, UiRenderer.getInstance().getMetrics());

        // Slot headers
        for (int slot = 0; slot < 4; slot++) {
            if (getSlotItems(slot) != null) {
                this.slotHeaderLabels[slot] = new RichText(
                        getSlotItems(slot).baseMarkup(),
                        this.listRect.width - 20, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
            }
        }

        // Help text
        this.helpLabel = new RichText(this.player.getSummary(),
                this.helpRect.width - 20, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());

        // Item descriptions for each slot
        for (int slot = 0; slot < 4; slot++) {
            if (getSlotItems(slot) != null) {
                // Each label array is sized from the socket count at this moment, and drawBody
                // loops over the same count.
                int count = getSlotItems(slot).sockets.length;
                this.itemLabels[slot] = new RichText[count];
                for (int i = 0; i < count; i++) {
                    this.itemLabels[slot][i] = new RichText(
                            getSlotItems(slot).socketMarkup(i),
                            this.listRect.width - 20, RichText.defaultStyle,
                            UiRenderer.getInstance().getMetrics());
                }
            }
        }
    }

    private CompositeCell getSelectedSlotItems() {
        return getSlotItems(selectedSlot);
    }

    /**
     * Slot-to-equipment mapping used for drawing, input and label building. Returns null for any
     * slot above 3 and for an empty equipment field.
     */
    private CompositeCell getSlotItems(int slot) {
        if (slot < 2) return this.player.hands[slot];
        if (slot == 2) return this.player.torso;
        if (slot == 3) return this.player.legs;
        return null;
    }

    @Override
    public final void perform() {
        // ForgeScreen calls this after a craft and when it is left with the back code. The socket
        // labels and the player summary are then rebuilt to reflect the changes.
        buildLabels();
    }
}
