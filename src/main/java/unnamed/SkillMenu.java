/*
 * Skill panel listing seven skills in a five-row scrolling window, with a detail box and a footer
 * summary. onShow rebuilds all RichText from the player's current state. onFinish runs each frame,
 * moving the selection and unlocking the selected skill when the player's level and MP/TP allow
 * it. drawBody paints the layout and adjusts the scroll offset, and the parallel static tables are
 * all indexed by the same row number.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SkillMenu extends TimedPanel {

	/**
	 * All row tables must keep the same length, since _index wraps on _rgNameIds.length; skillOf
	 * matches these icons against SkillTable slot values.
	 */
	private static final int[] _rgIcons = {
		0x81, 0x14, 0x79, 0xCA, 0x87, 0x15, 0x80
	};
	private static final int[] _rgNameIds = {
		0x66, 0x67, 0x68, 0x69, 0x6A, 0x6B, 0x6C
	};
	private static final int[] _rgDescriptionIds = {
		0x6E, 0x6F, 0x70, 0x71, 0x72, 0x73, 0x74
	};
	private static final int[] _rgMpCosts = {
		25, 50, 75, 100, 125, 150, 175
	};
	private static final int[] _rgTpCosts = {
		25, 50, 75, 100, 125, 150, 175
	};
	private static final int[] _rgLevels = {
		5, 10, 15, 20, 25, 30, 35
	};
	private PlayerData _player;
	private RichText _title;
	private RichText _footer;
	private RichText[] _rgDetails;
	private int _index;
	private int _offset;
	private FrameAnimator _arrow;
	/**
	 * Regions below the title stack downward in the static block: _list starts at y 6+26+2 = 34,
	 * _detail at 34+128+1 = 163 and _status at 163+66+1 = 230, each at x 14 and 212 wide.
	 */
	private static Rect _menu = new Rect(4, 18, 232, 279),
	_title_bound,
	_list,
	_detail,
	_status;
	private static int[] _rgBgColors = {
		0x0, 0x94C7B5
	};
	private int _itTitle = 0x6D;

	static {
		_title_bound = new Rect(12, 6, 90, 26);
		_list = new Rect(_menu.x + 10, _title_bound.y + _title_bound.height + 2, _menu.width - 20, 128);
		_detail = new Rect(_menu.x + 10, _list.y + _list.height + 1, _menu.width - 20, 66);
		_status = new Rect(_menu.x + 10, _detail.y + _detail.height + 1, _menu.width - 20, 53);
	}

	public SkillMenu(int x, int y, PlayerData player) {
		super(x, y, 3, true, false);
		this._player = player;
		this._arrow = UiRenderer.getInstance().createLabel(new int[]{0x0});
	}

	public final void onShow() {
		super.onShow();
		buildItems();
	}

	public final void onFinish() {
		this._arrow.advance();
		if (KeyState.isJustPressed(131072)) {
			GameCanvas.instance.addSprite(this);
		} else if (KeyState.isJustPressed(0x1002)) {
			// Selection wraps: row 6 moves to 0, and in the branch below, row 0 moves to (0+7-1)%7
			// = 6.
			this._index = (this._index + 1) % _rgNameIds.length;
		} else if (KeyState.isJustPressed(0x41)) {
			this._index = (this._index + _rgNameIds.length - 1) % _rgNameIds.length;
		} else if (KeyState.isJustPressed(0xC0200) && canUnlock(this._index)) {
			if (this._player.canPay(_rgMpCosts[this._index], _rgTpCosts[this._index])) {
				String text = "<p:xalign=left;yalign=top>".concat(String.valueOf("<m:id=3;param=101></m>")).concat(String.valueOf("</p>")).concat(String.valueOf(buildInfoText(this._index)));
				GameCanvas.instance.addOverlay(new Dialog(text, null, 206));
				// Pays, unlocks and refreshes the player, then buildItems rebuilds the cached
				// footer and detail texts so they show the new state.
				this._player.pay(_rgMpCosts[this._index], _rgTpCosts[this._index]);
				this._player.unlockSkill(this._index);
				this._player.refresh();
				buildItems();
			} else {
				// Shown instead when canPay refuses the costs; nothing is paid or unlocked.
				GameCanvas.instance.addOverlay(new Dialog("<p:xalign=left;yalign=top>".concat("\u9B42\u9B44\u4E0D\u8DB3\uFF0C\u591A\u79EF\u6512\u4E9B\u9B42\u9B44\u518D\u6765\u51A5\u60F3\u5427</p>"), null, 206));
			}
		}
	}

	public final void drawBody(Graphics g) {
		UiRenderer.getInstance().drawPanel(g, _menu.x, _menu.y, _menu.width, _menu.height, _rgBgColors);
		UiRenderer.getInstance();
		UiRenderer.drawFilledPanel(g, _title_bound.x, _title_bound.y, _title_bound.width, _title_bound.height, UiRenderer.frameColors, 0x0);
		this._title.paint(g, 0x0, _title_bound.x + 5, _title_bound.y + 5);
		// Keeps the selection inside the five visible rows: with _index 6 and _offset 0, the
		// offset becomes 6-5+1 = 2, showing rows 2 to 6.
		if (this._index < this._offset) {
			this._offset = this._index;
		} else if (this._index >= this._offset + 5) {
			this._offset = (this._index - 5) + 1;
		}
		UiRenderer.getInstance().drawPanelRect(g, _list, _rgBgColors);
		int x = _list.x + 7;
		int y = _list.y + 15;
		// Always draws five rows; with seven entries the offset never exceeds 2, so i stays within
		// the tables.
		for (int i = this._offset; i < this._offset + 5; i++) {
			int text = _rgNameIds[i];
			int icon = _rgIcons[i];
			// Rows above the player's level show text id 99 and icon 127 instead of the skill's
			// own.
			if (!canUnlock(i)) {
				text = 99;
				icon = 127;
			}
			UiRenderer.getInstance().drawTextAligned(g, icon, x, y, 0x0, Graphics.VCENTER | Graphics.LEFT);
			if (this._index == i) {
				this._arrow.draw(g, x + UiRenderer.getInstance().getGlyphWidth(icon) / 2, y, 0x0);
			}
			TextRenderer.getInstance().drawText(g, text, x + 38, y, Graphics.VCENTER | Graphics.LEFT);
			y += 0x18;
		}
		// The scrollbar takes the offset, the five visible rows and the seven rows in all.
		UiRenderer.getInstance().drawProgressBar(g, _list.x + _list.width - 12, _list.y + 2, 9, _list.height - 4, this._offset, 5, _rgNameIds.length);
		UiRenderer.getInstance().drawPanelRect(g, _detail, _rgBgColors);
		this._rgDetails[this._index].paint(g, 0x0, _detail.x + 6, _detail.y + 6);
		UiRenderer.getInstance().drawPanelRect(g, _status, _rgBgColors);
		this._footer.paint(g, 0x0, _status.x + 10, _status.y + 5);
		UiRenderer.getInstance().drawDualCounters(g, ((!canUnlock(this._index)) ? -1 : 0x10), 0xD);
	}

	public final Rect getRect() {
		return _menu;
	}

	private void buildItems() {
		this._title = new RichText("<p:xalign=left;yalign=center>".concat(String.valueOf("<m:id=0;param=205></m>")).concat(String.valueOf("<m:id=2;param=4></m>")).concat(String.valueOf("<m:id=3;param=100></m>")).concat(String.valueOf("</p>")), _title_bound.width, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
		this._rgDetails = new RichText[_rgNameIds.length];
		for (int i = 0; i < _rgNameIds.length; i++) {
			if (canUnlock(i)) {
				this._rgDetails[i] = new RichText(buildInfoText(i), _detail.width - 10, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
			} else {
				// Locked rows describe the level requirement instead; for example, row 2 puts
				// param=15 into its number tag.
				this._rgDetails[i] = new RichText("<p:xalign=left;yalign=center>".concat(String.valueOf("<m:id=3;param=117></m>")).concat(String.valueOf("<m:id=2;param=2></m>")).concat(String.valueOf("<m:id=1;param=".concat(String.valueOf(_rgLevels[i]))).concat(String.valueOf("></m>"))).concat(String.valueOf("</p>")), _detail.width - 10, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
			}
		}

		this._footer = new RichText(this._player.getSummary(), _status.width - 20, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
	}

	private String buildInfoText(int i) {
		StringBuffer sb;
		(sb = new StringBuffer()).append("<p:xalign=left;yalign=center;>");
		// Paragraphs follow in order: title, description, then one costs line with the MP and TP
		// numbers; row 3 writes param=100 for both.
		sb.append("<m:id=3;param=".concat(String.valueOf(this._itTitle)));
		sb.append("></m></p>");
		sb.append("<p:xalign=left;yalign=center;gapbefore=4>");
		sb.append("<m:id=3;param=".concat(String.valueOf(_rgDescriptionIds[i])));
		sb.append("></m></p>");
		sb.append("<p:xalign=left;yalign=center;gapbefore=4><m:id=3;param=27></m>");
		sb.append("<m:id=3;param=28></m>");
		sb.append("<m:id=1;param=".concat(String.valueOf(_rgMpCosts[i])));
		sb.append("></m>");
		sb.append("<m:id=3;param=34></m>");
		sb.append("<m:id=3;param=29></m>");
		sb.append("<m:id=1;param=".concat(String.valueOf(_rgTpCosts[i])));
		sb.append("></m></p>");
		return sb.toString();
	}

	/**
	 * The skill whose slot icon is the row's icon, or -1 when the row has none.
	 */
	static int skillOf(int row) {
		// Returns the lowest id whose slot equals the icon: row 0 (0x81) gives 29, while row 1
		// (0x14) matches no slot and gives -1.
		for (int id = 0; id < 256; id++) {
			if (SkillTable.toSlot(id) == _rgIcons[row]) {
				return id;
			}
		}
		return -1;
	}

	private boolean canUnlock(int i) {
		// A player at level 10 can unlock rows 0 and 1, whose requirements are 5 and 10.
		if (this._player.level >= _rgLevels[i]) {
			return true;
		}
		return false;
	}
}
