/*
 * A list screen whose constructor replaces the inherited controls with start and exit buttons.
 * Their codes 0 and 1 become network menu actions 1 and 2, and exit also re-enters the current
 * screen. Each row shows an icon with an overlay chosen by subKind, a name, and a group name.
 */
package game10;

public final class MainMenu extends ListScreen2 {
	public MainMenu(ObjectList items, String title) {
		super((byte) -4, items, title, 180, 180);
		controls.clear();
		// showHint must be set before construction for the start button to carry the hint text.
		if (showHint) {
			startButton.label = Strings.hintText;
		}
		rightButton = null;
		controls.add(startButton);
		controls.add(exitButton);
		layoutButtons(0, controls);
	}
	public final void onClick(int code, int arg) {
		switch (code) {
		case 0:
			Network.getInstance().sendMenuAction((byte) 1);
			return;
		case 1:
			Network.getInstance().sendMenuAction((byte) 2);
			GameState2.currentScreen.enter();
			return;
		default:
			super.onClick(code, arg);
		}
	}
	public final void drawRow(ScreenGraphics gfx, ChatEntry entry, int x, int y,
			int width, int height) {
		String text;
		text = entry.name;
		if (entry.slot >= 0) {
			text = new StringBuffer().append(text).append(" - ")
					.append(entry.slot).toString();
		}
		gfx.drawImage(HudPanel.image18, x + 8, y + 6,
				3);
		// subKind 1 overlays frame 2 and subKind 2 overlays frame 1; other values get only the
		// base image.
		if (entry.subKind == 1) {
			HudPanel.sprite07.drawFrame(2, x + 8, y + 6, 0,
					3, gfx);
		}
		if (entry.subKind == 2) {
			HudPanel.sprite07.drawFrame(1, x + 8, y + 6, 0,
					3, gfx);
		}
		HudPanel.drawText(gfx, text, x + 20, y);
		Fonts.small.drawText(gfx, GameState4.nameOf(entry.groupId),
				x + padding15, y + 17, 0);
	}
	private ActionButton startButton = new ActionButton(
			Strings.startText, 0, this);
	private ActionButton exitButton = new ActionButton(
			Strings.exitText, 1, this);
	public static ObjectList sharedList;
	public static boolean showHint;
	public static MainMenu instance;
	static {
		Static.regClass(95);
		cinitclone();
	}
	/**
	 * Runs from the static initializer; clears resets the same statics and also instance.
	 */
	public static void cinitclone() 
	{
		sharedList = new ObjectList((byte) 0);
		showHint = false;
	}
	public static void clears() {
		sharedList = null;
		showHint = false;
		instance = null;
	}

}
