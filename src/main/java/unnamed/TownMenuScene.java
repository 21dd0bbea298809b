/*
 * Runs the town menu: paint lists five text ids in a panel and marks the selected row.
 * onFocusGained handles one key per call, going back, opening the selected screen, or moving the
 * selection with wrap-around. Each opened screen gets the selected index's entry in iconXs and
 * iconYs as its start position plus the shared PlayerData, and the inventory and craft screens
 * also get the FrameAnimator. The fourth and fifth entries check player flags first and show a
 * Dialog when they fail.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TownMenuScene extends Widget  
{  
  
    public TownMenuScene(PlayerData data, FrameAnimator animator)  
    {  
        super(true, true);  
        player = data;  
        // itemCount bounds the wrap-around of the selection. It has to agree with menuTextIds
        // (the rows painted) and with switch cases 0..4; all are 5 long.
        itemCount = (byte)iconXs.length;  
        portrait = animator;  
    }  
    //初始化标题
    public final void onShow()  
    {  
        // Each show starts at the first entry and rebuilds titleText to titleRect's 90 px width.
        selectedIndex = 0;  
        tick = 0;  
        titleText = new RichText("<p:xalign=left;yalign=center><m:id=0;param=198></m><m:id=2;param=4><m:id=0;param=296></m></p>", titleRect.width, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());  
    }  
   //隐藏 
    public final void onHide()  
    {  
    }  
    //绘制菜单和标题
    public final void paint(Graphics g)  
    {  
        UiRenderer.getInstance().drawPanelRect(g, frameRect, panelColors);  
          
        // Rows start at frameRect.y + 60 = 85 and step 33: 85, 118, 151, 184 and 217.
        int y = frameRect.y + 60;  
        for(int j = 0; j < menuTextIds.length; j++)  
        {  
            // Entries of menuTextIds are passed as the text id argument of drawTextAligned.
            UiRenderer.getInstance().drawTextAligned(g, menuTextIds[j], 120, y, 0, Graphics.TOP | Graphics.HCENTER);  
            if(j == selectedIndex)  
            {  
                // Text 117 is drawn on both sides of the selected row, ending at x 160 and
                // starting at x 80, around the label centred at 120.
                UiRenderer.getInstance().drawTextAligned(g, 117, 160, y, 0, Graphics.TOP | Graphics.RIGHT);  
                UiRenderer.getInstance().drawTextAligned(g, 117, 80, y, 1, Graphics.TOP | Graphics.LEFT);  
            }  
            y += 33;  
        }  
  
        UiRenderer.getInstance();  
        // The title panel is drawn after the rows and overlaps the frame's top edge.
        UiRenderer.drawFilledPanel(g, titleRect.x, titleRect.y, titleRect.width, titleRect.height, UiRenderer.panelColors, 0);  
        titleText.paint(g, 0, titleRect.x + 5, titleRect.y + 5);  
        // Key labels are drawn only while GameCanvas reports this menu as its top widget.
        if(GameCanvas.instance.isTopWidget(this))  
            UiRenderer.getInstance().drawDualCounters(g, 16, 13);  
    }  
    //进行打开界面等操作
    public final void onFocusGained()  
    {  
        // Keys are checked in the order back, confirm, up, down, so at most one acts per call.
        if(KeyState.isJustPressed(0x20000))  
            GameCanvas.instance.addSprite(this);  
        else  
        if(KeyState.isJustPressed(0xc0200))  
        {  
            // selectedIndex also indexes iconXs and iconYs; index 2, for example, opens ForgeScene
            // at (141, 227).
            switch(selectedIndex)  
            {  
            case 0:
                GameCanvas.instance.addOverlay(new StatusPanel(iconXs[selectedIndex], iconYs[selectedIndex], player));  
                break;  
  
            case 1:
                GameCanvas.instance.addOverlay(new InventoryScreen(iconXs[selectedIndex], iconYs[selectedIndex], player, portrait));  
                break;  
  
            case 2:
                GameCanvas.instance.addOverlay(new ForgeScene(iconXs[selectedIndex], iconYs[selectedIndex], player));  
                break;  
  
            case 3:
                // springEnabled is checked before isSpringRecovering; both failures show a Dialog
                // with icon 206 and no confirm action, and SkillMenu opens only when both pass.
                if(!player.springEnabled)  
                {  
                    GameCanvas.instance.addOverlay(new Dialog("<p>\u65E0\u60F3\u6CC9\u4F1A\u6839\u636E\u5267\u60C5\u53D1\u5C55\u5F00\u542F\u3002</p>", null, 206));  
                    break;  
                }  
                if(player.isSpringRecovering())//看是否允许开启 
                {  
                    GameCanvas.instance.addOverlay(new Dialog("<p>\u6CC9\u6C34\u5C1A\u672A\u6062\u590D\uFF0C\u8BF7\u7A0D\u540E\u518D\u6765\u51A5\u60F3\u5427</p>", null, 206));  
                } else  
                {  
                    SkillMenu skillMenu = new SkillMenu(iconXs[selectedIndex], iconYs[selectedIndex], player);  
                    GameCanvas.instance.addOverlay(skillMenu);  
                }  
                break;  
  
            case 4:
				// Requires both towerEnabled and a level of at least 2 (the tower's first recipes); otherwise only the
				// message is shown.
				if (player.towerEnabled && player.level >= 2) {
                    GameCanvas.instance.addOverlay(new CraftScreen(iconXs[selectedIndex], iconYs[selectedIndex], player, portrait));
                    break;
                }
                // Reached when either tower condition fails; this Dialog uses icon 209.
                GameCanvas.instance.addOverlay(new Dialog("<p>\u6d6e\u5c60\u5854\u4f1a\u6839\u636e\u5267\u60c5\u53d1\u5c55\u5f00\u542f\u3002</p>", null, 209));
                break;                      

            default:
                break;
            }  
        }  
        else  
        if(KeyState.isJustPressed(65))//上下键对指针进行移动 
        {  
            // Moving up from 0 wraps to itemCount - 1 = 4; moving down from 4 wraps to 0.
            if(selectedIndex > 0)  
                selectedIndex--;  
            else  
                selectedIndex = (byte)(itemCount - 1);  
        }  
        else  
        if(KeyState.isJustPressed(4098))  
            if(selectedIndex < itemCount - 1)  
                selectedIndex++;  
            else  
                selectedIndex = 0;  
        // tick counts every call, whichever key was handled, and onShow resets it.
        tick++;  
    }  
  
    /**
     * Parallel to menuTextIds: entry i opens at (iconXs[i], iconYs[i]).
     */
    private static int iconXs[] = {   194, 188, 141, 141, 72    };  
    private static int iconYs[] = { 269, 138, 227, 188, 84};  
    private PlayerData player;  
    private FrameAnimator portrait;  
    private byte selectedIndex;  
    private int tick;  
    private byte itemCount;  
    private RichText titleText;  
    private static int menuTextIds[] = {116, 115, 114, 113, 112};  
    private static Rect titleRect = new Rect(12, 10, 90, 26);  
    private static Rect frameRect = new Rect(4, 25, 232, 270);  
    private static int panelColors[] = {0, 0x94c7b5};  
  
    static   
    {  
       int[] unusedIds = {75, 72, 74, 73, 71};
       new Rect(30, 60, 180, 160);
    }  
}
