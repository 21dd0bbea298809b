/*
 * Character status screen built from rich-text labels and coloured bars. onShow formats the title,
 * level, type, HP, MP, experience, profile and resource texts from the player. drawBody lays them
 * over framed boxes and draws the three bars from the player's live values, and onFinish watches
 * for one key each frame. Labels are rebuilt only on onShow, while the bars are read at every
 * draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Character status panel; attack, defence and critical chance are copied at construction, while the other
 * values are read from the player when shown.
 */
public final class StatusPanel extends TimedPanel {

	private PlayerData _player;
	private RichText _title;
	private RichText _level;
	private RichText _type;
	private RichText _hp;
	private RichText _mp;
	private RichText _exp;
	private RichText _profile;
	private RichText _resource;
	private int _attack;
	private int _defense;
	private int _critChance;
	/**
	 * The static block chains these boxes: _avatar sits at (15, 41) and is 62 square; _rank_bound
	 * and _info start at x 15+62+5 = 82, with _info at y 41+22+2 = 65 and width 236-16-15-62 =
	 * 143; _profile_bound sits at y 65+71+2 = 138 and is 82+143-15 = 210 wide; _resource_bound
	 * follows at y 138+82+2 = 222.
	 */
	private static Rect _menu = new Rect(4, 25, 232, 270),
	_title_bound,
	_avatar,
	_rank_bound,
	_info,
	_profile_bound,
	_resource_bound;
	private static int[] _rgBgColors = {
		0x0, 0x94C7B5
	};

	static {
		_title_bound = new Rect(12, 10, 90, 26);
		_avatar = new Rect(_menu.x + 11, _menu.y + 16, 62, 62);
		_rank_bound = new Rect(_avatar.x + _avatar.width + 5, _avatar.y, 86, 22);
		_info = new Rect(_avatar.x + _avatar.width + 5, _rank_bound.y + _rank_bound.height + 2, _menu.x + _menu.width - 16 - _avatar.x - _avatar.width, 71);
		_profile_bound = new Rect(_avatar.x, _info.y + _info.height + 2, _info.x + _info.width - _avatar.x, 82);
		_resource_bound = new Rect(_profile_bound.x, _profile_bound.y + _profile_bound.height + 2, _profile_bound.width, 60);
	}

	public StatusPanel(int x, int y, PlayerData player) {
		super(x, y, 3, true, false);
		this._player = player;
		// Because these three are copied here, the profile text keeps the construction-time values
		// even when onShow runs again later.
		this._attack = player.attackPower;
		this._defense = player.defense;
		this._critChance = player.critChance;
	}

	public final void onShow() {
		super.onShow();
		// Every label is recreated on each show, so the HP, MP, experience and level text reflect
		// the player as it was at that moment.
		this._title = new RichText("<p:xalign=left;yalign=center>".concat(String.valueOf("<m:id=0;param=205></m>")).concat(String.valueOf("<m:id=2;param=4>")).concat(String.valueOf("<m:id=3;param=22></m>")).concat(String.valueOf("</p>")), _title_bound.width, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
		this._level = new RichText("<p:xalign=center;yalign=center>".concat(String.valueOf("<m:id=3;param=21></m>")).concat(String.valueOf("<m:id=2;param=2>")).concat(String.valueOf("<m:id=1;param=".concat(String.valueOf(this._player.level))).concat(String.valueOf("></m>"))).concat(String.valueOf("</p>")), _avatar.width, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
		this._type = new RichText("<p:xalign=center;yalign=top>".concat(String.valueOf("<m:id=3;param=23></m>")).concat(String.valueOf("</p>")), _rank_bound.width, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
		// Each line is laid out as label, a space, current value, separator id 56, then maximum
		// value.
		this._hp = new RichText("<p:xalign=left;yalign=top>".concat(String.valueOf("<m:id=3;param=20></m>")).concat(String.valueOf(" ")).concat(String.valueOf("<m:id=1;param=".concat(String.valueOf(this._player.hp))).concat(String.valueOf("></m>"))).concat(String.valueOf("<m:id=3;param=56".concat(String.valueOf("></m>")))).concat(String.valueOf("<m:id=1;param=".concat(String.valueOf(this._player.maxHp))).concat(String.valueOf("></m>"))).concat(String.valueOf("</p>")), _info.width - 20, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
		this._mp = new RichText("<p:xalign=left;yalign=top>".concat(String.valueOf("<m:id=3;param=19></m>")).concat(String.valueOf(" ")).concat(String.valueOf("<m:id=1;param=".concat(String.valueOf(this._player.mp))).concat(String.valueOf("></m>"))).concat(String.valueOf("<m:id=3;param=56></m>")).concat(String.valueOf("<m:id=1;param=".concat(String.valueOf(this._player.maxMp))).concat(String.valueOf("></m>"))).concat(String.valueOf("</p>")), _info.width - 20, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
		this._exp = new RichText("<p:xalign=left;yalign=top>".concat(String.valueOf("<m:id=3;param=18></m>")).concat(String.valueOf(" ")).concat(String.valueOf("<m:id=1;param=".concat(String.valueOf(this._player.exp))).concat(String.valueOf("></m>"))).concat(String.valueOf("<m:id=3;param=56></m>")).concat(String.valueOf("<m:id=1;param=".concat(String.valueOf(this._player.maxExp))).concat(String.valueOf("></m>"))).concat(String.valueOf("</p>")), _info.width - 20, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
		// Three paragraphs, one each for attack, defence and critical chance; the last value is
		// followed by text id 41.
		this._profile = new RichText("<p:xalign=left;yalign=center>".concat(String.valueOf("<m:id=0;param=19></m>")).concat(String.valueOf("<m:id=2;param=10></m>")).concat(String.valueOf("<m:id=3;param=17></m>")).concat(String.valueOf("<m:id=2;param=10></m>")).concat(String.valueOf("<m:id=1;param=".concat(String.valueOf(this._attack))).concat(String.valueOf("></m>"))).concat(String.valueOf("</p>")).concat("<p:xalign=left;yalign=center>").concat(String.valueOf("<m:id=0;param=20></m>")).concat(String.valueOf("<m:id=2;param=10></m>")).concat(String.valueOf("<m:id=3;param=16></m>")).concat(String.valueOf("<m:id=2;param=10></m>")).concat(String.valueOf("<m:id=1;param=".concat(String.valueOf(this._defense))).concat(String.valueOf("></m>"))).concat(String.valueOf("</p>")).concat("<p:xalign=left;yalign=center>").concat(String.valueOf("<m:id=0;param=17></m>")).concat(String.valueOf("<m:id=2;param=10></m>")).concat(String.valueOf("<m:id=3;param=15></m>")).concat(String.valueOf("<m:id=2;param=10></m>")).concat(String.valueOf("<m:id=1;param=".concat(String.valueOf(this._critChance))).concat(String.valueOf("></m>"))).concat(String.valueOf("<m:id=3;param=41".concat(String.valueOf("></m>")))).concat(String.valueOf("</p>")), _profile_bound.width - 20, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
		// The footer text comes straight from the player's own summary string.
		this._resource = new RichText(this._player.getSummary(), _resource_bound.width - 20, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
	}

	public final void drawBody(Graphics g) {
		UiRenderer.getInstance().drawPanel(g, _menu.x, _menu.y, _menu.width, _menu.height, _rgBgColors);
		UiRenderer.getInstance();
		UiRenderer.drawFilledPanel(g, _title_bound.x, _title_bound.y, _title_bound.width, _title_bound.height, UiRenderer.frameColors, 0x0);
		this._title.paint(g, 0x0, _title_bound.x + 5, _title_bound.y + 5);
		UiRenderer.getInstance().drawPanelRect(g, _avatar, _rgBgColors);
		// Glyph 9 is centred in the avatar box, at (15+31, 41+31) = (46, 72).
		UiRenderer.getInstance().drawTextAligned(g, 0x9, _avatar.x + (_avatar.width >> 1), _avatar.y + (_avatar.height >> 1), 0x0, Graphics.VCENTER | Graphics.HCENTER);
		UiRenderer.getInstance();
		// The level box sits 3 px below the avatar, at y 41+62+3 = 106, with its text 4 px lower.
		UiRenderer.drawPanel(g, _avatar.x, _avatar.y + _avatar.height + 3, _avatar.width, 23, _rgBgColors);
		this._level.paint(g, 0x0, _avatar.x, _avatar.y + _avatar.height + 3 + 4);
		UiRenderer.getInstance().drawPanelRect(g, _rank_bound, _rgBgColors);
		this._type.paint(g, 0x0, _rank_bound.x, _rank_bound.y + 3);
		UiRenderer.getInstance().drawPanelRect(g, _info, _rgBgColors);
		int x = _info.x + 10;
		int y = _info.y + 4;
		this._hp.paint(g, 0x0, x, y);
		// Each bar starts 30 px right of and 12 px below its label; the lines are 20 px apart.
		drawBar(g, x + 30, y + 12, 0x60, 0x5, this._player.maxHp, this._player.hp, 0xEC0000);
		y += 0x14;
		this._mp.paint(g, 0x0, x, y);
		drawBar(g, x + 30, y + 12, 0x60, 0x5, this._player.maxMp, this._player.mp, 0xA8FF);
		y += 0x14;
		this._exp.paint(g, 0x0, x, y);
		drawBar(g, x + 30, y + 12, 0x60, 0x5, this._player.maxExp, this._player.exp, 0x0EC500);
		UiRenderer.getInstance().drawPanelRect(g, _profile_bound, _rgBgColors);
		// Profile and resource text start 20 px in and 10 px down from their boxes.
		this._profile.paint(g, 0x0, _profile_bound.x + 20, _profile_bound.y + 10);
		UiRenderer.getInstance().drawPanelRect(g, _resource_bound, _rgBgColors);
		this._resource.paint(g, 0x0, _resource_bound.x + 20, _resource_bound.y + 10);
		// Passes -1 as the first counter argument.
		UiRenderer.getInstance().drawDualCounters(g, -1, 0xD);
	}

	public final void onFinish() {
		// The key check passes this panel to GameCanvas.addSprite; every other key is ignored
		// here.
		if (KeyState.isJustPressed(131072)) {
			GameCanvas.instance.addSprite(this);
		}
	}

	/**
	 * Draws a 96 by 5 outline, a grey 94 by 3 track inside it, then a fill scaled to value over
	 * nMax; 30 of 60 gives 94*30/60 = 47 px, and an nMax of 0 throws ArithmeticException.
	 */
	private static void drawBar(Graphics g, int x, int y, int w, int h, int nMax, int value, int fillColor) {
		g.setColor(0x0);
		g.drawRect(x, y, 0x60, 0x5);
		g.setColor(0x67696F);
		g.fillRect(x + 1, y + 1, 0x5E, 0x3);
		int fillWidth = (value * 0x5E) / nMax;
		g.setColor(fillColor);
		g.fillRect(x + 1, y + 1, fillWidth, 0x3);
	}

	public final Rect getRect() {
		return _menu;
	}
}
