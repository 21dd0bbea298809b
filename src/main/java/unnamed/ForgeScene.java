/*
 * Runs the forge panel. onShow loads 25 recipe nodes, keyed by item type id, into a NetworkGrid
 * and links them. onFinish moves the grid cursor and opens an OptionDialog for the selected
 * recipe, and drawBody scrolls the grid toward the selection, shows a delayed tooltip and the
 * player's summary. The grid's selection state (0, 1 or 2) picks the tooltip text and whether
 * confirm opens anything, and only state 1 offers the forge button. That button gets this scene as
 * its Action2, whose perform checks and deducts the two costs from soul0Costs and soul1Costs, adds
 * the item and rebuilds every text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ForgeScene extends TimedPanel  
    implements Action2, NodeLock  
{  
    public ForgeScene(int initialX, int initialY, PlayerData data)  
    {  
        super(initialX, initialY, 3, true, false);  
        // The grid is given this scene as its NodeLock; isLocked answers through
        // player.getEquipment.
        recipeGrid = new NetworkGrid(6, 21, this);  
        player = data;  
    }  
  
  
    public final void onShow()//导入所有的配方
    {  
        super.onShow();  
        // listX caches the grid's left edge; the grid is always painted at this x, and only its y
        // scrolls.
        listX = listRect.x;  
        // scrollTarget holds the computed target and scrollY the eased value the grid is drawn
        // at. Both start at the list top plus 4.
        scrollTarget = scrollY = listRect.y + 4;  
        // The second arguments run 0 to 4 and the third 0 to 20; 21 rows of 18 px match the 378 px
        // grid height drawBody scrolls against. The ids 1 to 25 index soul0Costs and soul1Costs.
        recipeGrid.addNode(4, 1, 0);  
        recipeGrid.addNode(20, 3, 0);  
        recipeGrid.addNode(1, 1, 2);  
        recipeGrid.addNode(10, 2, 2);  
        recipeGrid.addNode(17, 4, 2);  
        recipeGrid.addNode(2, 0, 4);  
        recipeGrid.addNode(14, 2, 4);  
        recipeGrid.addNode(21, 4, 4);  
        recipeGrid.addNode(7, 1, 6);  
        recipeGrid.addNode(5, 2, 6);  
        recipeGrid.addNode(23, 3, 6);  
        recipeGrid.addNode(15, 2, 8);  
        recipeGrid.addNode(18, 4, 8);  
        recipeGrid.addNode(8, 1, 10);  
        recipeGrid.addNode(11, 2, 10);  
        recipeGrid.addNode(16, 3, 10);  
        recipeGrid.addNode(6, 1, 12);  
        recipeGrid.addNode(22, 3, 12);  
        recipeGrid.addNode(24, 4, 12);  
        recipeGrid.addNode(3, 1, 14);  
        recipeGrid.addNode(12, 2, 14);  
        recipeGrid.addNode(19, 3, 16);  
        recipeGrid.addNode(9, 2, 18);  
        recipeGrid.addNode(25, 4, 18);  
        recipeGrid.addNode(13, 2, 20);    
        // Links name nodes by item type id, each added above, and every id from 1 to 25 appears in
        // at least one link.
        recipeGrid.connectNodes(4, 1);
        recipeGrid.connectNodes(20, 14);
        recipeGrid.connectNodes(10, 14);
        recipeGrid.connectNodes(17, 21);
        recipeGrid.connectNodes(2, 7);
        recipeGrid.connectNodes(2, 11);
        recipeGrid.connectNodes(14, 5);
        recipeGrid.connectNodes(21, 5);
        recipeGrid.connectNodes(7, 15);
        recipeGrid.connectNodes(5, 15);
        recipeGrid.connectNodes(23, 18);
        recipeGrid.connectNodes(23, 11);
        recipeGrid.connectNodes(18, 22);
        recipeGrid.connectNodes(8, 6);
        recipeGrid.connectNodes(11, 6);
        recipeGrid.connectNodes(16, 22);
        recipeGrid.connectNodes(6, 3);
        recipeGrid.connectNodes(22, 3);
        recipeGrid.connectNodes(24, 19);
        recipeGrid.connectNodes(12, 19);
        recipeGrid.connectNodes(3, 9);
        recipeGrid.connectNodes(19, 9);
        recipeGrid.connectNodes(9, 13);
        recipeGrid.connectNodes(25, 13);
        recipeGrid.connectNodes(1, 14);
        recipeGrid.connectNodes(15, 11);

        // The selection is set before buildTexts because buildInfoText reads
        // recipeGrid.getSelectedNode().id.
        recipeGrid.selectFirstNode();
        buildTexts();  
        // Resetting timer hides the tooltip until onFocusGained has counted past 5 again.
        timer = 0;  
    }  
  
    public final void onFinish()  
    {  
        // While the 0x20000 key is handled nothing else in this chain runs, though the cursor-key
        // check at the end still does.
        if(KeyState.isJustPressed(0x20000))  
            GameCanvas.instance.addSprite(this);//返回 
        else  
        if(!isActive())//判断是否处于激活状态 
        {  
            if(KeyState.isJustPressed(0xc0200))  
            {  
                timer = 0;  
                // In state 2 confirm opens nothing, and drawBody also drops the confirm label.
                if(recipeGrid.getSelectionState() != 2)  
                {  
                    StringBuffer details = new StringBuffer();  
                    ObjectList buttonList = new ObjectList();  
                    if(recipeGrid.getSelectionState() == 1)//看是否有配方限制 
                    {  
                        // The forge button (text 26) is offered only in state 1, after the cost
                        // lines, with this scene as its Action2.
                        buttonList.add(new Button2(26, this));  
                        details.append(buildFormulaText(getSelectedRecipeId()));
                    }  
                    // The item description follows any cost lines, and the button with text 2 and
                    // no action is always last.
                    details.append(CellFactory.getInstance().createItem(getSelectedRecipeId()).toMarkup());  
                    buttonList.add(new Button2(2, null));  
                    // The ObjectList is copied into a Button2 array for OptionDialog: two buttons
                    // in state 1, one otherwise.
                    Button2 buttons[] = new Button2[buttonList.size];  
                    for(int i = 0; i < buttonList.size; i++)  
                        buttons[i] = (Button2)buttonList.get(i);  
                      
                    GameCanvas.instance.addOverlay(new OptionDialog(buttons, details.toString()));//添加到显示器上，准备刷新改变咯！ 
                }  
            }  
            // The cursor moves only while the panel is not active, after confirm was handled for
            // the old selection.
            recipeGrid.moveCursor();  
        }  
        if(KeyState.isJustPressed(4098) || KeyState.isJustPressed(65) || KeyState.isJustPressed(260) || KeyState.isJustPressed(1032))//移动光标后更新提示信息 
        {  
            // Rebuilding infoText here keeps the tooltip in step with the node the cursor just
            // moved to.
            buildInfoText();  
            timer = 0;  
        }  
    }  
  
    public final void onFocusGained()  
    {  
        super.onFocusGained();  
        // timer counts calls since the last reset; drawBody shows the tooltip once it exceeds 5,
        // that is after six calls.
        timer++;  
    }  
  
    public final void drawBody(Graphics g)  
    {  
        UiRenderer.getInstance();  
        UiRenderer.drawPanel(g, panelRect.x, panelRect.y, panelRect.width, panelRect.height, colors);
        UiRenderer.getInstance();  
        UiRenderer.drawFilledPanel(g, titleRect.x, titleRect.y, titleRect.width, titleRect.height, UiRenderer.panelColors, 0x445f60);  
        titleText.paint(g, 0, titleRect.x + 5, titleRect.y + 5);//添加文字 
          
        UiRenderer.getInstance();  
        UiRenderer.drawPanel(g, listRect.x, listRect.y, listRect.width, listRect.height, colors);  
        // listScissor insets the list by 4 px; with listRect (14, 33, 212, 195) it is (18, 37,
        // 204, 187).
        Rect listScissor = new Rect(listRect.x + 4, listRect.y + 4, listRect.width - 8, listRect.height - 8);//创建新的rect用于滚动，依赖建立新框架 
          
        // For the selected node, row is its row (18 px each) and col is its column (35 px
        // each).
        int selectedRowY = recipeGrid.getSelectedNode().row * 18;  
        // The scissor centre is 37 + 93 = 130, so row 10 (180 px down) gives 130 - 180 = -50.
        scrollTarget = (listScissor.y + listScissor.height / 2) - selectedRowY;  
        // Keeps the grid top from dropping below the scissor top: row 0 gives 130, clamped to 37.
        if(scrollTarget > listScissor.y)//滚动效果 
            scrollTarget = listScissor.y;  
        // The bottom limit is 37 + 187 - 15 = 209; row 20 gives -230, and -230 + 378 = 148 < 209,
        // so the target becomes 209 - 378 = -169.
        int listBottomLimit = listScissor.y + listScissor.height - 15;  
        if(scrollTarget + 378 < listBottomLimit)//滚动效果 
            scrollTarget = listBottomLimit - 378;  
        // scrollY halves its distance each paint with integer division truncating toward zero:
        // from 37 toward -50 it goes -6, then -28, then -39.
        scrollY = (scrollY + scrollTarget) / 2;  
        GfxUtil.pushClip(g, listScissor);//限制绘制区域 
        recipeGrid.paint(g, listX, scrollY);  
        GfxUtil.popClip(g);//恢复绘制区域 
        if(timer > 5)//计数器完成之后显示提示框 
        {  
            // The anchor is the far corner of the selected node's 35 by 18 slot at the eased
            // scroll position.
            int anchorY = scrollY + 18 * (1 + recipeGrid.getSelectedNode().row);  
            int anchorX = listX + 35 * (1 + recipeGrid.getSelectedNode().col);  
            int tooltipHeight = 10 + infoText.getHeight();
            int maxX = listRect.x + listRect.width;  
            int padding = 3;  
            int tooltipWidth = detailWidth;  
            // The tooltip's right edge sits 15 px right of the anchor, and x is clamped to
            // 17..123; column 0 (anchorX 49 with listX 14) gives -36, clamped to 17.
            int tooltipX = anchorX + 15 - tooltipWidth;//准备根据菜单的位置展示所有的东西 
            int tooltipY = anchorY + 15;
            int tooltipXMin = listRect.x + padding;  
            int tooltipXLimit = maxX - padding - tooltipWidth;  
            if(tooltipX < tooltipXMin)  
                tooltipX = tooltipXMin;
            else  
            if(tooltipX > tooltipXLimit)  
                tooltipX = tooltipXLimit;  
            // The limit is 33 + 195 - 10 = 218.
            if(tooltipY + tooltipHeight > listRect.y + listRect.height - 10)  //下方放不下时显示在上方 
                tooltipY = (anchorY - 15) - tooltipHeight;  
            UiRenderer.getInstance();  
            UiRenderer.drawFilledPanel(g, tooltipX, tooltipY, tooltipWidth, tooltipHeight, UiRenderer.panelColors, 0x527576);  
            infoText.paint(g, 0, tooltipX + 4, tooltipY + 4);  
        }  
        UiRenderer.getInstance();  
        UiRenderer.drawPanel(g, costRect.x, costRect.y, costRect.width, costRect.height, colors);  
          
        // The summary, wrapped to 192 px in buildTexts, gets 52 - 6 = 46 px of height.
        costText.paintScrolled(g, 0, costRect.x + 10, costRect.y + 4, costRect.height - 6);  
          
        int confirmLabel = 0x10;  
        if(recipeGrid.getSelectionState() == 2)  
            confirmLabel = -1;  
        UiRenderer.getInstance().drawDualCounters(g, confirmLabel, 13);
    }  
  
    private void buildTexts()  
    {  
        titleText = new RichText("<p:xalign=left;yalign=center><m:id=0;param=205></m><m:id=2;param=4></m><m:id=3;param=26></p>", titleRect.width, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());  
        // costText reads player.getSummary() now; perform calls buildTexts after paying so the
        // summary is re-read.
        costText = new RichText(player.getSummary(), costRect.width - 20, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());  
        buildInfoText();  
    }  
  
    public final boolean isLocked(int typeId)  
    {  
        // Returns true once getEquipment(typeId) is non-null; perform asserts the opposite before
        // forging.
        return player.getEquipment(typeId) != null;  
    }
    //构造信息
    private void buildInfoText()  
    {  
        // The header always shows the icon and name looked up with the node id as an item type id.
        int selectedNodeId = recipeGrid.getSelectedNode().id;  
        StringBuffer resultText = new StringBuffer();  
        resultText.append("<p:xalign=left;yalign=center>").append("<m:id=0;param=").append(CellFactory.getInstance().getItemIconId(selectedNodeId)).append("></m>").append("<m:id=2;param=2></m>").append("<m:id=3;param=").append(CellFactory.getInstance().getItemNameId(selectedNodeId)).append("></m>").append("</p>");//需要封装的结果
        // State 2 shows text 183 or 31 from specialRecipeTextId, state 0 shows text 30, and any other
        // state shows the two cost lines.
        if(recipeGrid.getSelectionState() == 2)  
            resultText.append("<p:xalign=left;yalign=center>").append("<m:id=3;param=").append(specialRecipeTextId(selectedNodeId)).append("></m></p>");  
        else  
        if(recipeGrid.getSelectionState() == 0)  
            resultText.append("<p:xalign=left;yalign=center>").append("<m:id=3;param=").append(30).append("></m></p>");  
        else  
            resultText.append(buildFormulaText(selectedNodeId));  
        infoText = new RichText(resultText.toString(), detailWidth, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());  
    }  
    //构造合成的公式  
    private String buildFormulaText(int typeId)  
    {  
        StringBuffer formulaText = new StringBuffer();  
        // Two paragraphs, each with text 27, then 28 or 29, and a number: the first carries
        // cost[0] from soul0Costs, the second cost[1] from soul1Costs; for id 14 they show 910 and
        // 650.
        formulaText.append("<p:xalign=left;yalign=center>").append("<m:id=3;param=").append(27).append("></m>").append("<m:id=3;param=").append(28).append("></m>").append("<m:id=2;param=3></m>").append("<m:id=1;param=").append(getRecipeCost(typeId)[0]).append("></m>").append("</p>");//构造出公式的数值 
        formulaText.append("<p:xalign=left;yalign=center>").append("<m:id=3;param=").append(27).append("></m>").append("<m:id=3;param=").append(29).append("></m>").append("<m:id=2;param=3></m>").append("<m:id=1;param=").append(getRecipeCost(typeId)[1]).append("></m>").append("</p>");  
        return formulaText.toString();  
    }  
  
    private static int specialRecipeTextId(int typeId)  
    {  
        // Linear scan of the 11 listed ids: 20 gives 183, 14 gives 31.
        for(int i = 0; i < specialRecipeIds.length; i++)  
            if(typeId == specialRecipeIds[i])  
                return 183;  
  
        return 31;  
    }  
    //根据typeId找到对应的花费和魂力 
    private static int[] getRecipeCost(int typeId)  
    {  
        // Ids outside 0..25, the length of both tables, cost {0, 0}; each call builds a new array.
        // Id 5 gives {1120, 1400}.
        if(typeId >= soul0Costs.length || typeId < 0)  
            return (new int[] {  0, 0});  
        else  
            return (new int[] {  soul0Costs[typeId], soul1Costs[typeId]});  
    }  
  
    private int getSelectedRecipeId()  
    {  
        return recipeGrid.getSelectedNode().id;  
    }  
    //锻造函数
    public final void perform()  
    {  
        // Both costs are checked before anything changes; on failure a Dialog with icon 33 is
        // shown and the method returns with the player untouched.
        if(!player.canPay(getRecipeCost(getSelectedRecipeId())[0], getRecipeCost(getSelectedRecipeId())[1])) //花费太多 
        {  
            String text = (new StringBuffer()).append("<p:xalign=left;yalign=top>").append("\u60A8\u7684\u9B42\u9B44\u4E0D\u8DB3\uFF0C\u591A\u6512\u4E9B\u9B42\u9B44\u518D\u6765\u5427").append("</p>").toString();  
            Dialog dialog = new Dialog(text, null, 33);  
            GameCanvas.instance.addOverlay(dialog);  
            return;  
        }  
        // These assertions restate the preconditions: the player can still pay and does not yet
        // own this type id.
        Disposer.assertTrue(player.canPay(getRecipeCost(getSelectedRecipeId())[0], getRecipeCost(getSelectedRecipeId())[1]));  
        Disposer.assertTrue(player.getEquipment(getSelectedRecipeId()) == null);//找不到锻造完成的东西 
        StringBuffer messageBuilder = new StringBuffer();  
        messageBuilder.append("<p:xalign=left;yalign=top>").append("\u606D\u559C\uFF01\u70BC\u5316\u6210\u529F \uFF01\u83B7\u5F97\u6B66\u5668\uFF1A").append("</p>");//结果展示，合成成功的字眼 
        messageBuilder.append("<p:xalign=left;yalign=center>");  
        messageBuilder.append("<m:id=0;param=").append(CellFactory.getInstance().getItemIconId(getSelectedRecipeId())).append("></m>");  
        messageBuilder.append("<m:id=2;param=10></m>");  
        messageBuilder.append("<m:id=3;param=").append(CellFactory.getInstance().getItemNameId(getSelectedRecipeId())).append("></m>").append("</p>");//第二部分，展示数量  
        System.out.println(messageBuilder.toString());  
        // The success dialog is queued before the payment and the item grant, which follow in the
        // same call.
        GameCanvas.instance.addOverlay(new Dialog(messageBuilder.toString(), null, 33));  
        // Arguments go in the same order as canPay: cost[0] first, then cost[1].
        player.pay(getRecipeCost(getSelectedRecipeId())[0], getRecipeCost(getSelectedRecipeId())[1]);//减掉锻造花费的数 
        player.inventory.addItem(CellFactory.getInstance().createItem(getSelectedRecipeId()));//将新锻造的物品加入背包 
        // Runs last so costText and infoText are rebuilt after pay and addItem.
        buildTexts();//整个panel重新开始 
    }  
  
    public final Rect getRect()  
    {  
        // panelRect is static, so every ForgeScene returns the same rectangle.
        return panelRect;  
    }  
  
    private PlayerData player;  
    private NetworkGrid recipeGrid;  
    private int scrollTarget;  
    private int scrollY;  
    private RichText titleText;  
    private int listX;  
    private int timer;  
    private static Rect titleRect = new Rect(12, 6, 90, 26);  
    private static Rect panelRect = new Rect(4, 18, 232, 280);//位置  
    private static int colors[] = { 0, 0x7e65};  
    private static Rect listRect;  
    private static int detailWidth = 100;//宽度 
    private RichText infoText;  
    private static Rect costRect;  
    /**
     * Searched or indexed by item type id; both cost tables hold 26 entries, so ids 1 to 25 are
     * all in range.
     */
    private static final int specialRecipeIds[];  
    private static final int soul1Costs[] = {  
        0, 324, 0, 6000, 0, 1400, 5000, 2500, 0, 6500, 
        0, 3800, 0, 9000, 650, 2200, 0, 0, 3150, 4500, 
        0, 1600, 4300, 0, 0, 0 
    };  
    private static final int soul0Costs[] = {  
        0, 216, 0, 4200, 0, 1120, 3280, 1940, 0, 5620, 
        0, 2560, 0, 9000, 910, 3200, 0, 0, 4170, 6660, 
        0, 1880, 4940, 0, 0, 0 
    };  
    private RichText costText;  
  
    static   
    {  
        // Static initializers run in textual order, so panelRect is already set here; listRect
        // becomes (14, 33, 212, 195) and costRect (14, 230, 212, 52), 2 px below the list.
        listRect = new Rect(panelRect.x + 10, panelRect.y + 15, panelRect.width - 20, 195);  
        costRect = new Rect(listRect.x, listRect.y + listRect.height + 2, listRect.width, 52);  
        specialRecipeIds = new int[] {2, 4, 8, 10, 12, 16, 17, 20, 23, 24, 25};
    }  
}
