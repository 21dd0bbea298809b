/*
 * Shows the same credits text as the pause menu's CreditsAction, opened from the title screen; the
 * constructor argument is not stored.
 */
package unnamed;

final class StaffInfoAction implements Action2 {

    StaffInfoAction(TitleScreen titleScreen) {
    }

    public final void perform() {
        GameCanvas.instance.addOverlay(new InfoScreen(120, 250, "<p>蜀山（示例正版）</p>" +
            "<p>内容提供：</p>" + 
            "<p>全称：示例内容提供商</p>" + 
            "<p>简称：示例</p>" + 
            "<p>客服电话：4000000000</p>" +
            "<p>客服邮箱：support@provider.example</p>"));
    }

}
