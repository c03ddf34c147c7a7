/*
 * A screen that lists ChatEntry rows. It is built once and kept until clears() drops it. Choosing
 * a row other than the player's own offers a four-button menu through GameState2.sender. The use
 * and cancel buttons then report to the server through Network with codes 1 and 2.
 */
package game10;

public final class ItemMenu extends Screen {

	private Button useCommand;
	private Button cancelCommand;
	private static ItemMenu instance;

	static {
		Static.regClass(3);
		cinitclone();
	}

	public static boolean available;

	/**
	 * Hero.eventList is read as the parent only when the instance is built: on the first call, or
	 * on the first call after clears().
	 */
	public static ItemMenu getInstance() {
		return instance == null ? (instance = new ItemMenu(Hero.eventList))
				: instance;
	}

	private ItemMenu(ObjectList parent) {
		super((byte) -2, parent, Strings.title, 200, 180);
		useCommand = new Button(Strings.useText, 10, this);
		cancelCommand = new Button(Strings.cancelText, 11, this);
		controls.clear();
		// The tutorial flag is read only here, so a later change has no effect until clears()
		// forces a rebuild. Outside the tutorial, controls hold backButton then okButton. Inside
		// it, controls hold only cancelCommand, with okButton as the right button.
		if (!GameState2.tutorialActive) {
			controls.add(backButton);
		} else {
			controls.add(cancelCommand);
		}
		if (GameState2.tutorialActive) {
			rightButton = okButton;
		} else {
			controls.add(okButton);
		}
		menuButton = okButton;
		altButton = backButton;
		actionButton = backButton;
		focusIndex = 0;
		addPanel(0, controls);
	}

	@Override
	public final void onClick(int button, int index) {
		switch (button) {
		// Ids 10 and 11 are the ones given to useCommand and cancelCommand above. No use request
		// is sent while no row has been chosen.
		case 10:
			if (selectedItem != null) {
				Network.getInstance().send((byte) 1, selectedItem.key);
			}
			return;
		case 11:
			Network.getInstance().send((byte) 2, 0);
			return;
		}
		super.onClick(button, index);
	}

	@Override
	public final void onSelect() {
		if (listItems.size() == 0 || selectedRow < 0
				|| selectedRow >= listItems.size()) {
			return;
		}
		selectedItem = (ChatEntry) listItems.get(selectedRow);
		if (selectedItem == null
				|| selectedItem.key == WorldScreen.mainScreen.playerId) {
			return;
		}
		ObjectList list = new ObjectList();
		list.add(deleteButton);
		list.add(infoButton);
		list.add(useCommand);
		list.add(cancelButton);
		GameState2.sender.send(list, 2, selectedItem.name);
	}

	@Override
	public final void onCancel() {
		ObjectList list = new ObjectList();
		String name = Strings.none;
		// Unlike onSelect, a bad row still opens a menu holding only cancelCommand under
		// Strings.none, and the player's own entry is not skipped.
		if (selectedRow >= 0 && selectedRow < listItems.size()) {
			selectedItem = (ChatEntry) listItems.get(selectedRow);
			if (selectedItem != null) {
				list.add(deleteButton);
				list.add(infoButton);
				list.add(useCommand);
				list.add(cancelButton);
				name = selectedItem.name;
			}
		}
		list.add(cancelCommand);
		GameState2.sender.send(list, 2, name);
	}

	@Override
	public final void drawRow(ScreenGraphics g, ChatEntry task, int x, int y, int w,
			int h) {
		if (task == null) {
			return;
		}
		String name = task.name;
		// A slot of 3 appends " - ", levelLabel, " " and "3" to the name. Slot 0 is shown too, and
		// negative slots are left out.
		if (task.slot >= 0) {
			name = name + " - " + Strings.levelLabel + " " + task.slot;
		}
		HudPanel.sprite10.draw(task.subKind, x + 25, y + 5, 0, 3, g);
		Fonts.smallFont.draw(g, name, x + 30, y, 0);
		Fonts.bodyFont.draw(g, task.text, x + 25, y + GameState2.lineOffset, 0);
		Actor.drawIcon(g, task.posX, task.posY, task.posZ, x + 10, y
				+ (rowHeight / 2) + 32, 0);
	}

	public static void cinitclone() {
		available = false;
	}

	public static void clears() {
		available = false;
		instance = null;
	}
}
