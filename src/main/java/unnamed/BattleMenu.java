/*
 * Holds the state of a text menu box. The text is laid out at width 226, with line breaks taken
 * for 51. The box has from and to rectangles and a duration of 4, and the counters start at zero.
 * The constructor also loads one label animator for each of four option buttons.
 */
package unnamed;

/**
 * 操作菜单。
 */
public final class BattleMenu {
	public final RichText text;
	public final int[] lines;
	public int line;
	public Rect from;
	public Rect to;
	public int duration;
	public int t;
	public byte state;
	public int choiceIndex;
	public int speaker;
	public int pose;
	public int mode;
	public boolean choice;
	int tick;
	FrameAnimator[] options;
	/**
	 * Each row lists image ids; rows 0, 6 and 7 are identical.
	 */
	public final int[][] portraits = new int[][]{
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
	public BattleMenu(String s, int speaker, int pose, int mode, boolean choice) {
		text = new RichText(s, 226);
		lines = text.getLineBreaks(51);
		line = 0;
		from = new Rect(120, 160, 0, 0);
		to = new Rect(3, 245, 234, 70);
		duration = 4;
		t = 0;
		state = 0;
		// The speaker, pose and mode arguments are stored as they are given.
		this.speaker = speaker;
		this.pose = pose;
		this.mode = mode;
		this.choice = choice;
		if (choice) {
			// Only choice menus start at -1; other menus keep the field default of 0.
			choiceIndex = -1;
		}
		tick = 0;
		// load menu button images
		options = new FrameAnimator[4];
		options[0] = UiRenderer.getInstance().createLabel(new int[]{24});
		options[1] = UiRenderer.getInstance().createLabel(new int[]{25});
		options[2] = UiRenderer.getInstance().createLabel(new int[]{26});
		options[3] = UiRenderer.getInstance().createLabel(new int[]{27});
	}
}
