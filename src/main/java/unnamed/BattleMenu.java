package unnamed;

/**
 * 操作菜单。
 */
public final class BattleMenu {
	public final RichText text;
	public final int[] textLines;
	public int index;
	public Rect bounds;
	public Rect buttonArea;
	public int rows;
	public int cols;
	public byte state;
	public int selected;
	public int width;
	public int height;
	public int depth;
	public boolean isPlayer;
	int frame;
	FrameAnimator[] icons;
	/**
	 * The row is picked by an index from 0 to 7; rows 6 and 7 repeat row 0.
	 */
	public final int[][] skillIds = new int[][]{
		{30, 35, 36, 38, 37, 39, 40},
		{33, 41, 43, 42},
		{32, 44, 45, 46},
		{31, 47, 49, 48, 50},
		{206, 208, 207},
		{209, 210, 211},
		{30, 35, 36, 38, 37, 39, 40},
		{30, 35, 36, 38, 37, 39, 40}
	};

	/**
	 * 创建菜单。
	 */
	public BattleMenu(String s, int x, int y, int side, boolean isPlayer) {
		text = new RichText(s, 226);
		// The line-break positions are computed once, at a width of 51, when the menu is created.
		textLines = (text.getLineBreaks(51));
		index = 0;
		bounds = (new Rect(120, 160, 0, 0));
		buttonArea = (new Rect(3, 245, 234, 70));
		rows = (4);
		cols = (0);
		state = 0;
		// The x, y and side arguments are stored in width, height and depth as they are given.
		width = (x);
		height = (y);
		depth = (side);
		this.isPlayer = (isPlayer);
		if (isPlayer) {
			// A player menu starts with no selection (-1); other menus keep 0.
			selected = -1;
		}
		frame = (0);
		// load menu button images
		icons = (new FrameAnimator[4]);
		// One label per button, taking UI frames 24 to 27 in button order.
		icons[0] = (UiRenderer.getInstance().createLabel(new int[]{24}));
		icons[1] = (UiRenderer.getInstance().createLabel(new int[]{25}));
		icons[2] = (UiRenderer.getInstance().createLabel(new int[]{26}));
		icons[3] = (UiRenderer.getInstance().createLabel(new int[]{27}));
	}
}
