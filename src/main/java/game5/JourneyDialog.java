/*
 * Draws a modal route map over its parent screen: a fixed list of waypoint offsets from the
 * window's top-left corner is joined by lines, and each point gets a marker, an optional icon and
 * a label, while a close button leaves the dialog. Callers must fill states and labels with at
 * least as many entries as there are waypoints before painting; a state of -1 selects the second
 * marker frame and skips the icon.
 */
package game5;

public final class JourneyDialog extends GameScreen {

	public static JourneyDialog instance;

	public String title = "";

	public short[] states;

	public String[] labels;

	private SpriteSheet iconSprite;

	private MenuItem closeButton;

	private int left;

	private int top;

	private int width = 260;

	private int height = 215;

	private static int[][] waypoints;

	private ObjectList widgets = new ObjectList();

	public JourneyDialog() {
		// Centres the window on the canvas; with the default 260 by 215 size it starts 130 pixels
		// left of and 107 above the centre.
		left = GameCanvas.centerX - width / 2;
		top = GameCanvas.centerY - height / 2;
		closeButton = new MenuItem(Strings.closeLabel, -1, this);
		widgets.add(closeButton);
		if (GameState.touchScreen) {
			closeButton.setPosition(left + width - 13, top + 13, GamePanel.iconsA, "");
		} else {
			softKeyItem = closeButton;
		}
	}

	public final void paint(Painter g) {
		if (parent != null) {
			parent.paint(g);
		}
		GameState.dimBackground(g);
		UiPainter.drawWindowFrame(g, left, top, width, height, 0);
		UiPainter.drawOutlinedText(g, title, GameCanvas.centerX, top - 20, 2, 6, 5);
		// connect consecutive waypoints with red lines
		for (int i = 1; i < waypoints.length; ++i) {
			g.setColor(-65536);
			g.drawLine(left + waypoints[i][0], top + waypoints[i][1], left + waypoints[i - 1][0], top + waypoints[i - 1][1]);
		}
		int i = 0;
		while (i < waypoints.length) {
			if (iconSprite == null) {
				// The sprite sheet is created lazily on the first waypoint of the first paint, so
				// that waypoint gets no marker on that frame.
				iconSprite = new SpriteSheet(ImageHolder.loadImage("/interface/kham_hanh_trinh.png"), 2);
			} else {
				if (states[i] == -1) {
					iconSprite.drawFrame(1, left + waypoints[i][0], top + waypoints[i][1], 0, 3, g);
				} else {
					iconSprite.drawFrame(0, left + waypoints[i][0], top + waypoints[i][1], 0, 3, g);
				}
			}
			AnimState state;
			if (states[i] != -1 && (state = ImageCache2.find(states[i], ImageCache2.iconGroup, (short) 2000)) != null
					&& state.sprite != null) {
				g.drawImage(state.sprite, left + waypoints[i][0], top + waypoints[i][1], 3);
			}
			// Points low on the map, at y 175 or more, put their label below the point; all others
			// put it above.
			if (waypoints[i][1] >= 175) {
				Fonts.small.drawString(g, labels[i], left + waypoints[i][0], top + waypoints[i][1] + 13, 2);
			} else {
				Fonts.small.drawString(g, labels[i], left + waypoints[i][0], top + waypoints[i][1] - 23, 2);
			}
			++i;
		}
		i = 0;
		while (i < widgets.size()) {
			MenuItem action;
			(action = (MenuItem) widgets.get(i)).drawItem(g, action.posX, action.posY);
			++i;
		}
	}

	public final void onPress(int action, int menu) {
		switch (action) {
			// Action -1 is the close button's id, set in the constructor.
			case -1: {
				if (parent != null) {
					parent.setParent(parent.parent);
					return;
				}
				GameState.mainScreen.activate();
				break;
			}
		}
	}

	public final void handleTouch() {
		if (widgets != null) {
			for (int i = 0; i < widgets.size(); ++i) {
				((MenuItem) widgets.get(i)).handleTouch();
			}
		}
		super.handleTouch();
	}

	public static void initStatics() {
		waypoints = new int[][] { { 50, 55 }, { 60, 105 }, { 45, 155 }, { 90, 175 }, { 110, 125 }, { 100, 75 },
				{ 150, 45 }, { 210, 55 }, { 165, 95 }, { 210, 125 }, { 160, 155 }, { 210, 180 } };
	}

	public static void clearStatics() {
		instance = null;
		waypoints = null;
	}

	static {
		Static.regClass(116);
		JourneyDialog.initStatics();
	}

}
