/*
 * Shows a details panel for one contact, with a button list built in the constructor. It offers
 * actions on another player, or self-management options when the contact's name equals the local
 * player's. The number of self options depends on PlayerUnit.levelC. Each button carries an id
 * that comes back through onButtonPressed. There it either sends a network command, opens a popup
 * or prompt whose buttons call back here with further ids, or opens the item menu. update drives
 * the open and close animation and routes key and touch input to the button list.
 */
package unnamed;

public final class UnitInfoMenu extends Animations {

	/**
	 * Contact whose portrait, name and stats are drawn and whose name and id go into commands.
	 */
	private Contact contact;
	/**
	 * Width of the filled title bar behind the title text.
	 */
	private int titleWidth;
	/**
	 * The buttons for ids 5, 6, 7, 8 and 10 stay out of the panel's list. They are only put into
	 * the popup from case 2.
	 */
	private MenuButton firstActionButton;
	private MenuButton secondActionButton;
	private MenuButton thirdActionButton;
	private MenuButton fourthActionButton;
	private MenuButton fifthActionButton;
	private MenuButton sixthActionButton;
	private MenuButton seventhActionButton;
	private MenuButton ownerButton;
	private MenuButton infoButton;
	private MenuButton upgradeButton;
	private MenuButton promoteButton;
	private MenuButton dismissButton;
	/**
	 * Name-entry dialog, created on the first press of id 15 and reused after that.
	 */
	private OptionDialog dialog;

	/**
	 * With a null contact, nothing is built: no buttons, sizes or back button.
	 */
	public UnitInfoMenu(Contact contact) {
		titleWidth = 120;
		this.contact = contact;
		if (contact != null) {
			buttons.clear();
			backButton = new MenuButton(Strings.labelBack,
					1, this);
			// Another player gets only two visible buttons, ids 4 and 2.
			if (contact.name
					.compareTo(WorldScreen.localPlayer.displayName) != 0) {
				firstActionButton = new MenuButton(
						Strings.labelAction2, 2, this);
				secondActionButton = new MenuButton(
						Strings.labelAction10, 10, this);
				fourthActionButton = new MenuButton(
						Strings.labelAction4, 4, this);
				fifthActionButton = new MenuButton(
						Strings.labelAction5, 5, this);
				sixthActionButton = new MenuButton(
						Strings.labelAction6, 6, this);
				seventhActionButton = new MenuButton(
						Strings.labelAction7, 7, this);
				thirdActionButton = new MenuButton(
						Strings.labelAction8, 8, this);
				buttons.add(fourthActionButton);
				buttons.add(firstActionButton);
			} else {
				// levelC 0 gives ids 14, 15 and 17. levelC 1 gives 14, 11 and 15. Any other value
				// gives only 11. Id 12 is always added last.
				if (PlayerUnit.levelC == 0) {
					promoteButton = new MenuButton(
							Strings.labelAction14, 14, this);
					buttons.add(promoteButton);
					dismissButton = new MenuButton(
							Strings.labelAction15, 15, this);
					buttons.add(dismissButton);
					upgradeButton = new MenuButton(
							Strings.labelAction17, 17, this);
					buttons.add(upgradeButton);
				} else if (PlayerUnit.levelC == 1) {
					promoteButton = new MenuButton(
							Strings.labelAction14, 14, this);
					buttons.add(promoteButton);
					ownerButton = new MenuButton(
							Strings.labelAction11, 11, this);
					buttons.add(ownerButton);
					dismissButton = new MenuButton(
							Strings.labelAction15, 15, this);
					buttons.add(dismissButton);
				} else {
					ownerButton = new MenuButton(
							Strings.labelAction11, 11, this);
					buttons.add(ownerButton);
				}
				infoButton = new MenuButton(
						Strings.labelAction12, 12, this);
				buttons.add(infoButton);
			}
			// In key mode the back button is the last list entry, so it can be reached by
			// navigation.
			if (!GameState2.touchMode) {
				buttons.add(backButton);
			}
			panelWidth = 160;
			panelHeight = 140;
			// The extra buttonHeight + 10 is added when levelC is 0 or 1, even for another player.
			// It is also added in key mode.
			if (PlayerUnit.levelC == 1
					|| PlayerUnit.levelC == 0) {
				panelHeight += GameState2.buttonHeight + 10;
			} else if (!GameState2.touchMode) {
				panelHeight += GameState2.buttonHeight + 10;
			}
			panelX = GameCanvas.centerX - panelWidth / 2;
			panelY = GameCanvas.centerY - panelHeight / 2;
			rowSpacing = 27;
			// Runs with the back button in the list only in key mode. In touch mode it is added
			// afterwards at a hand-set position.
			setMode(15, false);
			// on touch screens the back button sits on the panel's title bar
			if (GameState2.touchMode) {
				buttons.add(backButton);
				backButton.setPositionAndLabel(GameCanvas.centerX
						+ (panelWidth - 50) / 2, panelY
						- GameState2.buttonHeight / 2,
						MenuPanel.primaryFont, "");
			}
			// Both input modes use the back button as the bottom-left button.
			bottomLeftButton = backButton;
		}
	}

	/**
	 * Ids 1..17 come from the panel, popup and prompt buttons made in this class. Commands carry
	 * the contact's name and id cast to a short.
	 */
	public final void onButtonPressed(int id, int arg) {
		switch (id) {

		// The popup buttons exist only for another player, which is the only case that creates the
		// id 2 button. Ids 8 and 10 are offered only when levelC is 0 or 1.
		case 2:
			ObjectList items;
			(items = new ObjectList()).add(fifthActionButton);
			items.add(sixthActionButton);
			items.add(seventhActionButton);
			if (PlayerUnit.levelC == 0
					|| PlayerUnit.levelC == 1) {
				items.add(thirdActionButton);
				items.add(secondActionButton);
			}
			GameState2.popupManager.openPopup(items, 2,
					contact.name);
			return;

		// Confirmation from the id 10 prompt: sends command 1, then closes the dialog.
		case 3:
			NetworkClient.instance().sendCommand((byte) 1, contact.name,
					(short) contact.contactId, (byte) 0);
			GameState2.closeDialog();
			return;

		case 4:
			NetworkClient.instance().sendCommand((byte) 2, contact.name,
					(short) contact.contactId, (byte) 0);
			return;

		// Hands the contact's name to the world screen, for selection or for chat in case 6.
		case 5:
			WorldScreen world = GameState2.world;
			world.selectUnit(contact.name);
			return;

		case 6:
			world = GameState2.world;
			world.sendChatMessage(contact.name);
			return;

		case 7:
			NetworkClient.instance().sendCommand((byte) 0,
					contact.contactId);
			return;

		// Builds option buttons that all use id 13 and carry an arg. levelC 0 offers args 1, 2 and
		// 10, and levelC 1 offers 2 and 10. Other levels open an empty popup.
		case 8:
			items = new ObjectList();
			MenuButton option;
			if (PlayerUnit.levelC == 0) {
				option = new MenuButton(Strings.labelOption1,
						13, 1, this);
				items.add(option);
				option = new MenuButton(Strings.labelOption2,
						13, 2, this);
				items.add(option);
				option = new MenuButton(Strings.labelOption10,
						13, 10, this);
				items.add(option);
			}
			if (PlayerUnit.levelC == 1) {
				option = new MenuButton(Strings.labelOption2,
						13, 2, this);
				items.add(option);
				option = new MenuButton(Strings.labelOption10,
						13, 10, this);
				items.add(option);
			}
			GameState2.popupManager.openPopup(items, 2,
					contact.name);
			return;

		case 9:
			NetworkClient.instance().sendCommand((byte) 4, "",
					(short) contact.contactId, (byte) 0);
			GameState2.closeDialog();
			return;

		// Asks for confirmation. The confirm button uses id 3, which sends the command.
		case 10:
			GameState2.showPrompt((new StringBuffer())
					.append(Strings.messagePrefix)
					.append(contact.name)
					.append(" ")
					.append(Strings.messageSuffix)
					.toString(),
					new MenuButton(Strings.labelAction10, 3,
							this), true);
			return;

		// The prompt's confirm button uses id 9, which sends command 4 with an empty name.
		case 11:
			GameState2.showPrompt((new StringBuffer())
					.append(Strings.messagePrefix)
					.append(Strings.messageSuffix)
					.toString(),
					new MenuButton(Strings.labelAction11, 9,
							this), true);
			return;

		case 12:
			NetworkClient.instance().sendCommand((byte) 15, "",
					0, (byte) 0);
			GameState2.closeDialog();
			return;

		// The option arg from case 8 is sent as a byte. For example, arg 10 becomes (byte) 10.
		case 13:
			NetworkClient.instance().sendCommand((byte) 3, contact.name,
					(short) contact.contactId, (byte) arg);
			return;

		// Closes this panel and opens a modal menu. Its item list is set to the item screen first,
		// then to the unit catalogue.
		case 14:
			GameState2.closeDialog();
			GameState2.menuPanel = new Menu2(
					MenuPanel.anchorX);
			items = new ObjectList();
			GameState2.menuPanel.modal = true;
			(GameState2.itemMenu = new ItemMenuScreen2(
					Strings.labelAction14,
					PlayerUnit.projectiles, (byte) 4,
					MenuPanel.anchorX)).buildMenu();
			items.add(GameState2.itemMenu);
			GameState2.menuPanel.setItems(items);
			GameState2.menuPanel.activeIndex = 0;
			GameState2.menuPanel.setItems(GameState2.unitCatalog);
			GameState2.menuPanel.columnCount = 1;
			GameState2.menuPanel.show();
			return;

		// On later presses, the text field is cleared instead of building a new dialog.
		case 15:
			if (dialog == null) {
				dialog = new OptionDialog();
				MenuButton button = new MenuButton(
						Strings.labelOk, 16, this);
				dialog.showMessage(Strings.messagePrompt, button,
						false, Strings.labelAction15);
			} else {
				dialog.singleItem.setText("");
			}
			GameState2.showDialog(dialog);
			return;

		// Only reachable through the dialog's OK button, so dialog is already set. Sends the
		// entered text.
		case 16:
			NetworkClient.instance().sendCommand((byte) 1, dialog.singleItem.getText());
			GameState2.closeDialog();
			return;

		case 17:
			NetworkClient.instance().sendRequest((byte) -95,
					(byte) 1);
			return;

		case 1:
			GameState2.closeDialog();
			return;
		}
	}

	public final void renderHud(Graphics2 g) {
		GameState2.drawHud(g);
		int boxY = panelY + 4;
		int boxX = panelX + spacing * 3;
		drawBox(g, panelX - 5, panelY - 32, contentWidth + 10,
				panelHeight + 44);
		// Fills the title bar, centred on the panel, with a fixed colour.
		g.setColor(-805042);
		g.fillRect(panelX + panelWidth / 2 - titleWidth / 2, panelY - 20,
				titleWidth, 16);
		InterfaceRenderer
				.drawOutlinedText(g, Strings.titleText, panelX
						+ contentWidth / 2, panelY - 18, 2, 6, 5);
		// Text columns start 3 spacings in from panelX. The portrait and name sit 2 spacings
		// further right, and the name and type label are a further 16 pixels over.
		Actor2.drawPortrait(g, contact.anchorX, contact.anchorY,
				contact.anchorZ, boxX + (spacing << 1), boxY + spacing + 45,
				2);
		InterfaceRenderer.drawOutlinedText(g, contact.name,
				boxX + (spacing << 1) + 16, boxY + spacing / 2, 0, 0, 7);
		Fonts.smallFont.drawText(g, Contact.typeLabel(contact.phase), boxX
				+ (spacing << 1) + 16,
				boxY + GameState2.lineHeight - 1, 0);
		// Stat rows sit at 2 to 6 lineHeights below boxY, each raised by one pixel.
		Fonts.smallFont.drawText(g, (new StringBuffer())
				.append(Strings.labelStatA).append(": ")
				.append(contact.selectedIndex).toString(), boxX,
				boxY + (GameState2.lineHeight << 1) - 1, 0);
		Fonts.smallFont.drawText(g,
				(new StringBuffer()).append(Strings.labelStatB)
						.append(": ").append(contact.count).toString(),
				boxX, boxY + GameState2.lineHeight * 3 - 1, 0);
		Fonts.smallFont.drawText(g,
				(new StringBuffer()).append(Strings.labelStatC)
						.append(": ").append(contact.level).toString(),
				boxX, boxY + (GameState2.lineHeight << 2) - 1, 0);
		Fonts.smallFont.drawText(g, (new StringBuffer())
				.append(Strings.labelAction12).append(": ")
				.append(contact.pageIndex).append(" ")
				.append(Strings.unitWordA).toString(), boxX, boxY
				+ GameState2.lineHeight * 5 - 1, 0);
		Fonts.smallFont.drawText(g, (new StringBuffer())
				.append(Strings.labelStatD).append(": ")
				.append(contact.pageCount).append(" ")
				.append(Strings.unitWordB).toString(), boxX, boxY
				+ GameState2.lineHeight * 6 - 1, 0);
		if (buttons != null) {
			for (int index = 0; index < buttons.size(); index++) {
				MenuButton button;
				(button = (MenuButton) buttons.get(index)).drawAt(g,
						button.x, button.y);
			}
		}
	}

	/**
	 * While closing, only the close animation runs and input is ignored.
	 */
	public final void update() {
		if (closing) {
			updateClosing();
		} else {
			updateOpening();
			if (GameState2.hasInput()) {
				handleKeys();
			}
			handleTouch();
		}
	}

	public final void handleKeys() {
		// Up and down wrap around. For example, up from index 0 with 4 buttons selects 3.
		if (GameState2.keyPressed(0)) {
			if (selectedIndex > 0) {
				selectedIndex--;
			} else {
				selectedIndex = buttons.size() - 1;
			}
			GameState2.consumeKey(0);
		} else if (GameState2.keyPressed(2)) {
			if (selectedIndex < buttons.size() - 1) {
				selectedIndex++;
			} else {
				selectedIndex = 0;
			}
			GameState2.consumeKey(2);
		} else if (GameState2.keys[5]) {
			GameState2.clearKey(5);
			if (buttons != null && selectedIndex < buttons.size()) {
				((MenuButton) buttons.get(selectedIndex)).activate();
			}
		}
		// An unlabelled button, such as the touch back button, cannot stay selected, so selection
		// resets to 0 before the hover flags are set.
		if (GameState2.hasInput()) {
			// skip to the first entry when the selected one has no label
			if (selectedIndex >= 0 && selectedIndex < buttons.size()
					&& ((MenuButton) buttons.get(selectedIndex)).label
							.length() == 0) {
				selectedIndex = 0;
			}
			for (int index = 0; index < buttons.size(); index++) {
				MenuButton button = (MenuButton) buttons.get(index);
				if (index == selectedIndex) {
					button.hovered = true;
				} else {
					button.hovered = false;
				}
			}
		}
		refreshSelection();
	}

	/**
	 * Unlike the prompt screen, the base class sees touches before the buttons do.
	 */
	public final void handleTouch() {
		super.handleTouch();
		if (buttons != null) {
			for (int index = 0; index < buttons.size(); index++) {
				((MenuButton) buttons.get(index)).checkTouch();
			}
		}
	}
}
