/*
 * Lists ChatEntry rows, each with an icon, name, optional level, text and drawn position.
 * Selecting a row opens a delete/cancel menu; cancel opens a menu with close and, when allowed,
 * delete and cancel. onClick handles the close code itself and passes every other code to
 * ListScreen2.
 */
package game10;

public final class ItemListPanel extends ListScreen2 {
	/**
	 * Code 14 comes from closeButton.
	 */
	public final void onClick(int code, int arg) {
		switch (code) {
		case 14:
			GameState2.currentScreen.menu.onEnter();
			loading = true;
			return;
		default:
			super.onClick(code, arg);
		}
	}
	public final void onSelect() {
		if (listItems.size() == 0) {
			return;
		}
		selectedItem = (ChatEntry) listItems.get(selectedRow);
		if (selectedItem != null) {
			// No menu opens for the entry whose key equals the main screen's netId.
			if (selectedItem.key != WorldScreen.mainScreen.netId) {
				ObjectList list;
				(list = new ObjectList()).add(deleteButton);
				list.add(cancelButton);
				if (list.size() > 0) {
					GameState2.dialogs.showMenu(list, 2,
							selectedItem.name);
				}
			}
		}
	}
	/**
	 * Delete is offered only for a selected row while GameState2 is not busy; close is always
	 * added, and cancel only when not busy. The title falls back to Strings.defaultTitle.
	 */
	public final void onCancel() {
		ObjectList list;
		list = new ObjectList();
		String title;
		title = Strings.defaultTitle;
		if (listItems.size() > 0) {
			selectedItem = (ChatEntry) listItems.get(selectedRow);
			if (selectedItem != null && !GameState2.busy) {
				list.add(deleteButton);
				title = selectedItem.name;
			}
		}
		list.add(closeButton);
		if (!GameState2.busy) {
			list.add(cancelButton);
		}
		GameState2.dialogs.showMenu(list, 2, title);
	}
	public final void drawRow(ScreenGraphics gfx, ChatEntry entry, int x, int y,
			int width, int height) {
		if (entry == null) {
			return;
		}
		String text;
		text = entry.name;
		// A slot of 0 or more adds a level suffix after the name.
		if (entry.slot >= 0) {
			text = new StringBuffer().append(text).append(" - ")
					.append(Strings.levelLabel).append(" ").append(entry.slot)
					.toString();
		}
		HudPanel.sprite10.drawFrame(entry.subKind, x + 25, y + 5, 0,
				3, gfx);
		Fonts.title.drawText(gfx, text, x + 30, y, 0);
		Fonts.small.drawText(gfx, entry.text, x + 25, y + GameState2.lineSpacing,
				0);
		Actor.drawPosition(gfx, entry.posX, entry.posY, entry.posZ, x + 10, y
				+ rowHeight / 2 + 32, 0);
	}
	public ItemListPanel(byte style, ObjectList items, String title) {
		super(style, items, title, 200, 180);
	}
	private ActionButton closeButton = new ActionButton(
			Strings.closeText, 14, this);
	public static ItemListPanel instance;
	static {
		Static.regClass(96);
		cinitclone();
	}
	public static void cinitclone() 
	{
	}
	public static void clears() {
		instance = null;
	}

}
