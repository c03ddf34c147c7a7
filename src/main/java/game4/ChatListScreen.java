/*
 * Lists Message rows drawn from Player.waypoints in a single shared screen, and opens an action
 * dialog for the chosen row. The send and back buttons post requests through NetworkSender. The
 * static block registers id 3 with Static so the registry can later re-run cinitclone or clears.
 * clears drops the instance, so the next getInstance builds a new screen over whatever
 * Player.waypoints then holds. Compact mode changes which soft buttons carry the close, back and
 * select commands.
 */
package game4;

public final class ChatListScreen extends Screen {
	/**
	 * Only written here: cinitclone and clears both set it to false.
	 */
	public static boolean ready;
	private UiButton sendCommand;
	private UiButton backCommand;
	private static ChatListScreen instance;

	static {
		Static.regClass(3);
		cinitclone();
	}

	/**
	 * Builds the screen lazily on first use and after each clears(); otherwise returns the same
	 * object, so its selection state persists between uses.
	 */
	public static ChatListScreen getInstance() {
		if (ChatListScreen.instance == null) {
			ChatListScreen.instance = new ChatListScreen(Player.waypoints);
		}
		return ChatListScreen.instance;
	}

	private ChatListScreen(final ObjectList objectList) {
		super((byte) (-2), objectList,
				Strings.title,
				200, 180);
		// The codes 10 and 11 passed here are the ones onPointerPressed matches to tell these two
		// buttons apart.
		this.sendCommand = new UiButton(Strings.sendLabel, 10, this);
		this.backCommand = new UiButton(Strings.backLabel, 11, this);
		this.menu.clear();
		// In compact mode back takes close's place in the menu, and select goes to the right
		// button instead of the menu; in both modes select is the alt button and close serves as
		// menu and confirm.
		if (!GameState.compactMode) {
			this.menu.add(this.closeCommand);
		} else {
			this.menu.add(this.backCommand);
		}
		if (GameState.compactMode) {
			this.rightButton = this.selectCommand;
		} else {
			this.menu.add(this.selectCommand);
		}
		this.altButton = this.selectCommand;
		this.menuButton = this.closeCommand;
		this.confirmButton = this.closeCommand;
		this.selectedIndex = 0;
		this.setMenu(0, this.menu);
	}

	/**
	 * Code 10 sends request type 1 with the selected row's id and does nothing until a row has
	 * been selected; code 11 sends type 2 with 0; other codes are left to Screen.
	 */
	public final void onPointerPressed(final int n, final int n2) {
		switch (n) {
		case 10:
			if (this.selectedItem != null) {
				NetworkSender.getInstance().sendRequest((byte) 1,
						this.selectedItem.id);
			}
			return;
		case 11:
			NetworkSender.getInstance().sendRequest((byte) 2, 0);
			return;
		default:
			super.onPointerPressed(n, n2);
			return;
		}
	}

	/**
	 * Does nothing on an empty list or an out-of-range row, and rows whose id equals the local
	 * player's playerId open no dialog.
	 */
	public final void onSelect() {
		if (this.items.size() != 0 && this.selectedRow >= 0
				&& this.selectedRow < this.items.size()) {
			this.selectedItem = (Message) this.items.get(this.selectedRow);
			if (this.selectedItem != null
					&& this.selectedItem.id != PlayScene.localPlayer.playerId) {
				final ObjectList objectList;
				(objectList = new ObjectList()).add(this.viewCommand);
				objectList.add(this.editCommand);
				objectList.add(this.sendCommand);
				objectList.add(this.deleteCommand);
				GameState.dialog.show(objectList, 2, this.selectedItem.name);
			}
		}
	}

	/**
	 * Unlike onSelect, always shows a dialog: with no valid row it holds only backCommand and is
	 * titled Strings.emptyText.
	 */
	public final void onCancel() {
		final ObjectList objectList = new ObjectList();
		String s = Strings.emptyText;
		if (this.selectedRow >= 0 && this.selectedRow < this.items.size()) {
			this.selectedItem = (Message) this.items
					.get(this.selectedRow);
			if (this.selectedItem != null) {
				objectList.add(this.viewCommand);
				objectList.add(this.editCommand);
				objectList.add(this.sendCommand);
				objectList.add(this.deleteCommand);
				s = this.selectedItem.name;
			}
		}
		objectList.add(this.backCommand);
		GameState.dialog.show(objectList, 2, s);
	}

	public final void drawItem(final ScreenGraphics screenGraphics,
			final Message message, final int n, final int n2,
			final int n3, final int n4) {
		if (message != null) {
			String s = message.name;
			// endX serves as the level here: a negative value shows the bare name, while name "A"
			// with endX 5 shows "A - " + levelLabel + " 5".
			if (message.endX >= 0) {
				s = new StringBuffer().append(s)
						.append(" - ")
						.append(Strings.levelLabel)
						.append(" ")
						.append(message.endX)
						.toString();
			}
			HudRenderer.effectAnimation.draw(message.state, n + 25, n2 + 5,
					0, 3, screenGraphics);
			Fonts.nameFont.drawString(screenGraphics, s, n + 30, n2, 0);
			Fonts.levelFont.drawString(screenGraphics, message.shortName, n + 25,
					n2 + GameState.lineSpacing, 0);
			// The actor is anchored halfway down the panel plus 32, so its position follows
			// panelHeight rather than the text lines.
			Actor.drawActor(screenGraphics, message.width, message.height,
					message.depth, n + 10,
					n2 + super.panelHeight / 2 + 32, 0);
		}
	}

	/**
	 * Resets only the flag and keeps the instance; clears also discards it.
	 */
	public static void cinitclone() {
		ChatListScreen.ready = false;
	}

	public static void clears() {
		ChatListScreen.ready = false;
		ChatListScreen.instance = null;
	}
}
