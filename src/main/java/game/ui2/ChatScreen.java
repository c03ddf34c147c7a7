/*
 * Singleton HUD panel around one chat text input, reached through getInstance. The constructor
 * places the input just above the bottom menu bar; key, touch and paint calls go to the input
 * alongside the base panel. Command 0 closes the screen and command 1 sends the typed text. The
 * static open flag tracks visibility, and clears drops the instance so the next getInstance builds
 * a fresh one.
 */
package game.ui2;

public final class ChatScreen extends HudPanel2 {

	public Scrollbar input = new Scrollbar();

	public static boolean open;

	private static ChatScreen instance;

	static {
		Static.regClass(19);
		cinitclone();
	}

	public static ChatScreen getInstance() {
		// Created lazily on first call and reused until clears sets the field back to null.
		return instance == null ? (instance = new ChatScreen()) : instance;
	}

	/**
	 * The command codes match the MenuItem codes given in the constructor: 0 for the close button
	 * and 1 for the chat button.
	 */
	public final void onPressed(int commandTab, int pagePressed) {
		System.out.println("commandTab trong ChatTextField:" + commandTab);
		switch (commandTab) {
		case 0:
			GameState2.closeScreen();
			this.input.setText("");
			open = false;
			if (!GameState2.touchScreen) {
				this.input.setFocused(true);
			}
			break;
		case 1:
			this.submit();
		}
	}

	protected ChatScreen() {
		this.input.showFrame = false;
		this.input.setFocused(true);
		// Sits 5 pixels above the menu bar at the bottom of the screen.
		this.input.y = GameCanvas.screenHeight - MenuItem.screenHeight - this.input.height - 5;
		this.input.width = GameCanvas.screenWidth - 20;
		// The width leaves 20 pixels spare, so this gives a 10-pixel margin on each side.
		this.input.x = (GameCanvas.screenWidth - this.input.width) / 2;
		this.input.setMaxLength(70);
		this.input.setTitle(Strings.chatLabel);
		if (!GameState2.touchScreen) {
			leftButton= new MenuItem(Strings.closeLabel, 0);
			centerButton= new MenuItem(Strings.chatLabel, 1);
			rightButton= this.input.actionButton;
		}
	}

	public final void handleKeys() {
		this.input.updateKeys();
		super.handleKeys();
	}

	public final void drawHud(GraphicsContext graphics) {
		super.drawHud(graphics);
		this.input.paint(graphics);
	}

	public final void handleTouch() {
		this.input.handleTouch();
		super.handleTouch();
	}

	public final void submit() {
		// Empty text is not sent, but the touch-screen branch below still runs.
		if (this.input.getText().length() > 0) {
			MapScene.defaultPlayer.bgColor = this.input.getText();
			Network.getInstance().sendChat(this.input.getText());
			this.input.setText("");
		}

		// On keypad devices the screen stays open after sending; only touch screens clear the flag
		// here.
		if (GameState2.touchScreen) {
			open = false;
		}

	}

    public static void cinitclone() {
        open = false;
    }

    public static void clears() {
        instance = null;
        open = false;
    }

}
