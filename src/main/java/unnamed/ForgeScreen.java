/*
 * Lists the forging recipes the player's level unlocks and applies one to a single socket of the
 * CompositeCell passed in by CraftScreen. onShow builds the recipes and their labels. paint draws
 * a header with the socket's current markup, a list of up to four recipes and the selected
 * recipe's costs. onHide handles one key per call. Confirming checks player.canPay, then either
 * crafts at once into an empty socket or opens a Dialog that has this screen as its Action2, whose
 * perform crafts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Forge screen: displays a list of forging recipes based on player level.
 */
public final class ForgeScreen extends Widget implements Action2 {

    // Layout rects
    private Rect headerRect;
    private Rect listRect;
    private Rect detailRect;
    /**
     * Number of rows drawn, set in paint to min(4, recipeCount).
     */
    private int visibleCount;
    // Minimum player level per element and level
    private static int[][] requiredLevelTable = {
            {2, 14, 26},
            {4, 16, 28},
            {6, 18, 30},
            {10, 22, 34},
            {12, 24, 36},
            {8, 20, 32}
    };
    /**
     * requiredLevelTable, priceTable and recipeMaterials are indexed [element 0..5][level 0..2],
     * and elementIds and levelIds give each index's markup param. For example, a level-16 player
     * unlocks 8 recipes: levels 0 and 1 of elements 0 and 1, and level 0 of elements 2 to 5.
     */
    public static final int[] elementIds = {
            123, 124, 125,
            127, 128, 126
    };
    public static final int[] levelIds = {
            120, 121, 122
    };

    // Recipe data tables
    private static int[][] priceTable = {
            {20, 280, 780}, {40, 320, 840}, {60, 360, 900},
            {80, 400, 960}, {100, 440, 1020}, {120, 480, 1080}
    };

    /**
     * Supplies soulCost while priceTable supplies materialCost for the same [element][level]. For
     * example, element 2 at level 1 costs 360 of each.
     */
    private static int[][] secondaryPriceTable = {
            {20, 280, 780}, {40, 320, 840}, {60, 360, 900},
            {80, 400, 960}, {100, 440, 1020}, {120, 480, 1080}
    };

    /**
     * Used as the second CellRef argument in ForgeRecipe.createItem.
     */
    public static final int[][] recipeMaterials = {
            {1, 3, 5}, {1, 3, 5}, {1, 2, 3},
            {2, 4, 6},{2, 5, 8},{1, 2, 3}
    };

    // State
    private PlayerData player;
    /**
     * Owned by the caller. craftSelected writes into sockets[slotIndex] in place, and that is what
     * CraftScreen sees after perform.
     */
    private CompositeCell slots;
    private int slotIndex;
    /**
     * Index into recipes, kept within 0..recipeCount-1 by the wrapping in onHide.
     */
    private int selectedIndex;
    /**
     * Changed only in paint, which moves it just enough to keep selectedIndex among the drawn
     * rows.
     */
    private int scrollOffset;
    private FrameAnimator cursor;
    /**
     * Its perform is called after each craft and when the screen is left with the back code.
     */
    private Action2 listener;

    // Recipes
    private int recipeCount;
    /**
     * Sized 18, the 6 x 3 maximum; only the first recipeCount entries are filled.
     */
    private ForgeRecipe[] recipes;
    private RichText descriptionLabel;
    private RichText[] recipeLabels;
    private RichText[] recipeDetailLabels;

    private static int[] panelColors = {
            0x000000, 0x94C7B5
    };

    public ForgeScreen(PlayerData pd, CompositeCell slots, int slotIndex,
                       Rect area, Action2 listener) {
        super(true, false);
        this.player = pd;
        this.slots = slots;
        // The area is split into a 36-pixel header, a 1-pixel gap, a 106-pixel list, another gap,
        // and the remainder as the detail box. For CraftScreen's (14,33,212,190), the detail box
        // sits at y 177 with height 190 - 36 - 106 - 2 = 46.
        this.slotIndex = slotIndex;

        // Header: top
        this.headerRect = new Rect(
                area.x, area.y,
                area.width, 36);

        // List: middle
        this.listRect = new Rect(
                area.x,
                headerRect.y + headerRect.height + 1,
                area.width, 106);


        // Detail: bottom
        this.detailRect = new Rect(
                area.x,
                listRect.y + listRect.height + 1,
                area.width,
                area.height - headerRect.height - listRect.height - 2);

        this.listener = listener;
    }

    @Override
    public final void onShow() {
        // Recipes are rebuilt on every showing, so the current player level applies.
        recipeCount = 0;
        recipes = new ForgeRecipe[18];
        recipeLabels = new RichText[18];
        recipeDetailLabels = new RichText[18];

        // Element-major, then level, which is also the list order shown.
        for (int elem = 0; elem < 6; elem++) {
            for (int level = 0; level < 3; level++) {
                if (this.player.level >= requiredLevelTable[elem][level]) {
                    recipes[recipeCount++] = new ForgeRecipe(
                            this, elem, level,
                            requiredLevelTable[elem][level],
                            priceTable[elem][level],
                            secondaryPriceTable[elem][level]);
                }
            }
        }

        // Each recipe gets a list row (two fixed markers plus its level and element params) and a
        // detail label (its getDescription followed by material and soul costs). Both wrap to
        // headerRect.width - 10.
        for (int index = 0; index < recipeCount; index++) {
            ForgeRecipe recipe = recipes[index];
            StringBuffer headerText = new StringBuffer();
            headerText.append("<p:xalign=left;yalign=center;gapbefore=2>");
            headerText.append("<m:id=0;param=").append("181").append("></m>");
            headerText.append("<m:id=2;param=").append("6").append("></m>");
            headerText.append("<m:id=3;param=").append(levelIds[recipe.level]).append("></m>");
            headerText.append("<m:id=3;param=").append(elementIds[recipe.elementType]).append("></m>");
            headerText.append("</p>");
            recipeLabels[index] = new RichText(headerText.toString(), this.headerRect.width - 10, RichText.defaultStyle,
                    UiRenderer.getInstance().getMetrics());
            StringBuffer costDescription = new StringBuffer();
            costDescription.append("<p:xalign=left;yalign=center;gapbefore=4><m:id=3;param=27></m>");
            costDescription.append("<m:id=3;param=28></m>");
            costDescription.append("<m:id=1;param=").append(recipe.materialCost).append("></m>");
            costDescription.append("<m:id=3;param=34></m>");
            costDescription.append("<m:id=3;param=29></m>");
            costDescription.append("<m:id=1;param=").append(recipe.soulCost).append("></m></p>");
            recipeDetailLabels[index] = new RichText(
                    recipe.getDescription() + costDescription.toString(),
                    this.headerRect.width - 10, RichText.defaultStyle,
                    UiRenderer.getInstance().getMetrics());
        }

        // descriptionLabel must exist before the first paint.
        refreshDescription();
        selectedIndex = 0;
        scrollOffset = 0;
        cursor = UiRenderer.getInstance().createLabel(new int[]{0});
    }

    /**
     * Advances the cursor, then handles at most one key per call, checked in the order written.
     */
    public final void onHide() {
        cursor.advance();
        if (KeyState.isJustPressed(131072)) {
            // listener.perform runs before this screen goes to addSprite, so the caller rebuilds
            // its labels even when nothing was crafted.
            listener.perform();
            GameCanvas.instance.addSprite(this);
            return;
        }
        if (KeyState.isJustPressed(4098)) {
            // Wraps forward: with 8 recipes, 7 becomes 0. The previous-step formula adds
            // recipeCount - 1 so that 0 becomes 7 without going negative.
            selectedIndex = (selectedIndex + 1) % recipeCount;
            return;
        }
        if (KeyState.isJustPressed(65)) {
            selectedIndex = (selectedIndex + recipeCount - 1) % recipeCount;
            return;
        }
        if (KeyState.isJustPressed(786944)) {
            // Payment is checked before the occupied-socket question, so a player who cannot pay
            // never reaches the overwrite dialog. This Dialog gets a null Action2.
            if (!(player.canPay(
                    recipes[selectedIndex].materialCost,
                    recipes[selectedIndex].soulCost))) {
                Dialog dialog = new Dialog("<p:xalign=left;yalign=top>\u9b42\u9b44\u4e0d\u8db3\uff0c\u591a\u79ef\u6512\u4e9b\u9b42\u9b44\u518d\u6765\u7cbe\u94f8\u5427</p>",
                        null, 209);
                GameCanvas.instance.addOverlay(dialog);
                return;
            }
            // An empty socket is crafted into immediately. For an occupied socket the Dialog gets
            // this screen as its Action2, and perform is the only other route to craftSelected.
            if (slots.sockets[slotIndex] == null) {
                craftSelected();
                return;
            }
            Dialog dialog = new Dialog("<p:xalign=left;yalign=top>\u672c\u6b21\u7cbe\u94f8\u5c06\u4f1a\u66ff\u4ee3\u539f\u6709\u7684\u6676\u77f3\u6548\u679c\uff0c\u662f\u5426\u786e\u8ba4\u8986\u76d6</p>",
                    this, 209);
            GameCanvas.instance.addOverlay(dialog);
        }
    }

    private void craftSelected() {
        // Pays, then replaces the socket with a new CellRef. saveGame runs after the write, so the
        // saved state includes the new item.
        player.pay(recipes[selectedIndex].materialCost, recipes[selectedIndex].soulCost);

        slots.sockets[slotIndex] = recipes[selectedIndex].createItem();
        player.saveGame();
        // The header shows the socket's markup, so it must be rebuilt after the write.
        refreshDescription();
        StringBuffer messageText = new StringBuffer();
        messageText.append("<p:xalign=left;yalign=top>");
        messageText.append("<m:id=3;param=119></m>");
        messageText.append("</p>");
        // The result message is a fixed marker paragraph followed by the recipe's description.
        messageText.append(recipes[selectedIndex].getDescription());
        Dialog dialog = new Dialog(messageText.toString(), null, 209);
        GameCanvas.instance.addOverlay(dialog);
        // Lets CraftScreen rebuild its labels while this screen stays open.
        listener.perform();
    }

    @Override
    public final void perform() {
        craftSelected();
    }

    @Override
    public final void paint(Graphics g) {
        // Header
        UiRenderer.getInstance().drawFilledPanelRect(g, headerRect, panelColors, 0);
        descriptionLabel.paint(g, 0, headerRect.x + 6, headerRect.y + 6);

        // List
        this.visibleCount = Math.min(4, recipeCount);
        // Keeps the selection visible. With 4 visible rows and offset 0, moving to index 5 sets
        // the offset to 5 - 4 + 1 = 2, so rows 2..5 show; wrapping back to 0 resets the offset to
        // 0.
        if (selectedIndex < scrollOffset) scrollOffset = selectedIndex;
        else if (selectedIndex >= scrollOffset + visibleCount)
            scrollOffset = selectedIndex - visibleCount + 1;

        UiRenderer.getInstance().drawFilledPanelRect(g, listRect, panelColors, 0);
        int drawX = listRect.x + 6;
        int drawY = listRect.y + 6;
        for (int i = scrollOffset; i < scrollOffset + visibleCount; i++) {
            recipeLabels[i].paint(g, 0, drawX, drawY);

            if (selectedIndex == i) {
                cursor.draw(g, drawX + 9, drawY + 9, 0);
            }
            // Rows are 25 pixels apart, so four rows fill 100 of the list's 106 pixels.
            drawY += 25;
        }

        // A 9-pixel-wide bar on the list's right edge, inset 2 pixels vertically, fed with the
        // offset, visible count and total.
        UiRenderer.getInstance().drawProgressBar(g,
                listRect.x + listRect.width - 12, listRect.y + 2,
                9, listRect.height - 4,
                scrollOffset, visibleCount, recipeCount);

        // Detail
        UiRenderer.getInstance().drawFilledPanelRect(g, detailRect, panelColors, 0);
        recipeDetailLabels[selectedIndex].paint(g, 0, detailRect.x + 6, detailRect.y + 6);
    }

    private void refreshDescription() {
        // The header text is the socket's current markup from the caller's CompositeCell.
        descriptionLabel = new RichText(slots.socketMarkup(slotIndex), this.headerRect.width - 10, RichText.defaultStyle,
                UiRenderer.getInstance().getMetrics());
    }


}
