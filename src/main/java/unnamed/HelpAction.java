/*
 * An Action2 that, when performed, adds an InfoScreen overlay to GameCanvas.instance. The overlay
 * holds Chinese help text in <p> paragraphs listing the keys for movement, ground and aerial
 * attacks, the special move and weapon switching.
 */
package unnamed;

final class HelpAction implements Action2 {
	HelpAction(TitleScreen owner) {
	}

	public final void perform() {
		// A new InfoScreen is built on every perform. Paragraphs containing a single space
		// separate the sections of the text.
		GameCanvas.instance
				.addOverlay(new InfoScreen(
						120,
						250,
						"<p>操作说明：</p>"
								+ "<p>人物移动：</p>"
								+ "<p>在地面按数字键2可以向上移动（方向键上和数字键2功能相同）；</p>"
								+ "<p>在地面按数字键4可以向左移动（方向键左和数字键4功能相同）；</p>"
								+ "<p>在地面按数字键6可以向右移动（方向键右和数字键6功能相同）；</p>"
								+ "<p>在地面按数字键8可以向下移动（方向键下和数字键8功能相同）。</p>"
								+ "<p> </p>"
								+ "<p>普通攻击/连续攻击：</p>"
								+ "<p>在地面按数字键5就可以施展普通攻击（中心键和数字键5功能相同）；</p>"
								+ "<p>在地面连续按数字键5就可以施展连续攻击。</p>"
								+ "<p> </p>"
								+ "<p>空中动作：</p>"
								+ "<p>在地面按数字键1可以发动上挑攻击；</p>"
								+ "<p>在空中按数字键5就可以施展空中追击；</p>"
								+ "<p>在空中连续按数字键5就可以施展空中连续追击；</p>"
								+ "<p>在空中按数字键1或数字键2可以再次上挑；</p>"
								+ "<p>在空中按数字键4可以向左冲刺；</p>"
								+ "<p>在空中按数字键6可以向右冲刺；</p>"
								+ "<p>在空中按数字键8可以施展空中下斩。</p>" + "<p> </p>"
								+ "<p>必杀技：</p>" + "<p>按数字键3可以发动必杀技。</p>"
								+ "<p>发动必杀技可以中断普通攻击。</p>" + "<p> </p>"
								+ "<p>切换武器：</p>" + "<p>按数字键9可以切换武器。</p>"
								+ "<p>当元神充足时，右下角切换武器图标会发光，此时切换武器会发动元神斩。</p>"
								+ "<p>关闭声音可以提高游戏速度</p>"));
	}
}
