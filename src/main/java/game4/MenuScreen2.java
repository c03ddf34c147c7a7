/*
 * Screen base that, when opened, becomes GameState.currentScreen, clears pending input, refreshes
 * the view, zeroes the cooldown of each soft button present and sets both screen state fields to
 * 2. openFrom does the same and also records a back-link. The static helpers read or write the
 * mode of whichever of frameA, frameB or frameC is the current screen.
 */
package game4;

public class MenuScreen2 extends Draw {

	public MenuScreen2 previous;
	
	public static Menu sharedMenu;
	public static Menu sharedMenuAlt;

	static {
		Static.regClass(109);
		cinitclone();
	}

	public void open() {
		GameState.clearInput();
		GameState.inputState.pressed = false;
		GameState.refreshView();
		GameState.currentScreen = this;
		resetCounters();
		resetSpeeds();
	}

	/**
	 * A null source keeps the existing previous link. Unlike open, this path does not reset
	 * inputState.pressed, and it refreshes the view after the screen switch.
	 */
	public void openFrom(MenuScreen2 screen) {
		if (screen != null) {
			previous = screen;
		}
		GameState.clearInput();
		GameState.currentScreen = this;
		GameState.refreshView();
		resetCounters();
		resetSpeeds();
	}

	public void resetSpeeds() {
		GameState.screenState = 2;
		GameState.screenStateAlt = 2;
	}

	public final void resetCounters() {
		if (leftButton != null) {
			leftButton.cooldown = 0;
		}
		if (rightButton != null) {
			rightButton.cooldown = 0;
		}
		if (centerButton != null) {
			centerButton.cooldown = 0;
		}
	}

	public void onKey(int key) {
	}

	public void reset() {
	}

	public void renderHudFrame(ScreenGraphics graphics) {
		super.renderHudFrame(graphics);
	}

	/**
	 * Returns false whenever the current screen is none of the three frames, whatever their modes
	 * hold.
	 */
	public static boolean isSelected() {
		if (GameState.currentScreen == GameState.frameA && GameState.frameA.mode == 1) {
			return true;
		}
		if (GameState.currentScreen == GameState.frameB && GameState.frameB.mode == 1) {
			return true;
		}
		return (GameState.currentScreen == GameState.frameC && GameState.frameC.mode == 1);
	}
	
	/**
	 * When the current screen is none of the three frames, nothing is written.
	 */
	public static void setSelected(byte value) {
		if (GameState.currentScreen == GameState.frameA) {
			GameState.frameA.mode = value;
		}
		if (GameState.currentScreen == GameState.frameB) {
			GameState.frameB.mode = value;
		}
		if (GameState.currentScreen == GameState.frameC) {
			GameState.frameC.mode = value;
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {
		sharedMenu = null;
		sharedMenuAlt = null;
	}
	
}
