/*
 * Base screen behavior. enter and open make this the current screen, clear game state and input,
 * zero the soft-key widget cooldowns and set the menu state, and open also records a parent.
 * Static helpers set or test mode on whichever of three scenes is current.
 */
package game6;

public class GameScreen2 extends UiPanels {

	public GameScreen2 parentScreen;

	public static Screen2 previousScreen,
			 pendingScreen;

	public void enter() {
		GameState.clearState();
		GameState.touchState.held = false;
		GameState.resetInput();
		GameState.currentScreen = this;
		resetCounters();
		resetLayout();
	}

	public void open(GameScreen2 parent) {
		if (parent != null) {
			// A null parent keeps the earlier parentScreen.
			this.parentScreen = parent;
		}
		GameState.clearState();
		GameState.currentScreen = this;
		GameState.resetInput();
		resetCounters();
		resetLayout();
	}

	public void resetLayout() {
		GameState.menuState = 2;
		GameState.menuMode = 2;
	}

	public final void resetCounters() {
		if (this.leftWidget != null) {
			this.leftWidget.cooldown = 0;
		}

		if (this.rightWidget != null) {
			this.rightWidget.cooldown = 0;
		}

		if (this.centerWidget != null) {
			this.centerWidget.cooldown = 0;
		}
	}

	public void drawHud(CanvasPainter g2) {
		super.drawHud(g2);
	}

	public void onEnter() {
	}

	public void onKey(int key) {
	}

	public static void setSelectedState(byte state) {
		if (GameState.currentScreen == GameState.sceneA) {
			GameState.sceneA.mode = state;
		}

		if (GameState.currentScreen == GameState.sceneB) {
			GameState.sceneB.mode = state;
		}

		if (GameState.currentScreen == GameState.sceneC) {
			GameState.sceneC.mode = state;
		}
	}

	/**
	 * True only when the current screen is sceneA, sceneB or sceneC and that scene's mode is 1.
	 */
	public static boolean isSelectedActive() {
		if ((GameState.currentScreen == GameState.sceneA)
		 && (GameState.sceneA.mode == 1)) {
			return true;
		}

		if ((GameState.currentScreen == GameState.sceneB)
		 && (GameState.sceneB.mode == 1)) {
			return true;
		}

		return (GameState.currentScreen == GameState.sceneC)
		 && (GameState.sceneC.mode == 1);
	}

 public static void cinitclone() {
 }


 /**
  * Drops both static screen references.
  */
 public static void clears() {
  previousScreen = null;
  pendingScreen = null;
 }
 static { Static.regClass(109); cinitclone(); }
}
