/*
 * Builds and runs a popup menu about one player entry, whose data comes from the Item3 passed to
 * the constructor, and draws that entry's model, name, type and six stat lines above a column of
 * buttons. The constructor picks the buttons: when the entry's name differs from the local
 * player's panelH it offers actions on another player, otherwise it offers invite, join, leave,
 * block or spectate, depending on Player.levelCap. Every button calls back into onPointerUp with
 * its numeric id, which either sends a Network action, opens a submenu or prompt whose buttons
 * call back with further ids, or closes the menu. onTick drives the open and close animation and
 * routes key and pointer input to the buttons in items.
 */
package game7;

public final class PlayerMenu extends MessageDialog
{
	private Item3 info;
	private int barWidth;
	private ActionButton chatButton;
	private ActionButton giftButton;
	private ActionButton challengeButton;
	private ActionButton addFriendButton;
	private ActionButton tradeButton;
	private ActionButton profileButton;
	private ActionButton reportButton;
	private ActionButton inviteButton;
	private ActionButton leaveButton;
	private ActionButton joinButton;
	private ActionButton spectateButton;
	private ActionButton blockButton;
	private OptionDialog nameDialog;
	
	
	/**
	 * With a null itemInfo nothing is built, so items, okButton and the panel geometry keep
	 * whatever MessageDialog gives them, and paintHud would then read fields of a null info.
	 */
	public PlayerMenu(Item3 itemInfo)
	{
		barWidth = 120;
		
		info = itemInfo;
		
		if (info != null)
		{
			items.clear();
			okButton = new ActionButton(Strings.closeLabel, 1, this);
			
			// Only addFriend and chat go into items here; gift, trade, profile, report and
			// challenge are created now but reach the screen only through the submenu that id 2
			// opens.
			if (info.name.compareTo(GameScreen.player.panelH) != 0)
			{
				chatButton = new ActionButton(Strings.chatLabel, 2, this);
				giftButton = new ActionButton(Strings.giftLabel, 10, this);
				addFriendButton = new ActionButton(Strings.addFriendLabel, 4, this);
				tradeButton = new ActionButton(Strings.tradeLabel, 5, this);
				profileButton = new ActionButton(Strings.profileLabel, 6, this);
				reportButton = new ActionButton(Strings.reportLabel, 7, this);
				challengeButton = new ActionButton(Strings.challengeLabel, 8, this);
				items.add(addFriendButton);
				items.add(chatButton);
			}
			else
			{
				if (Player.levelCap == 0)
				{
					inviteButton = new ActionButton(Strings.inviteLabel, 14, this);
					items.add(inviteButton);
					leaveButton = new ActionButton(Strings.leaveLabel, 15, this);
					items.add(leaveButton);
					blockButton = new ActionButton(Strings.blockLabel, 17, this);
					items.add(blockButton);
				}
				else if (Player.levelCap == 1)
				{
					inviteButton = new ActionButton(Strings.inviteLabel, 14, this);
					items.add(inviteButton);
					joinButton = new ActionButton(Strings.joinLabel, 11, this);
					items.add(joinButton);
					leaveButton = new ActionButton(Strings.leaveLabel, 15, this);
					items.add(leaveButton);
				}
				else
				{
					joinButton = new ActionButton(Strings.joinLabel, 11, this);
					items.add(joinButton);
				}
				spectateButton = new ActionButton(Strings.spectateLabel, 12, this);
				items.add(spectateButton);
			}
			// On non-touch screens close is the last row in the list, so the keys can reach it; on
			// touch it is added after layout instead, further down.
			if (!GameState.isTouch)
				items.add(okButton);
			panelWidth = 160;
			panelHeight = 140;
			// One extra row of fontHeight + 10 is added when levelCap is 0 or 1, which adds three
			// or four rows before close, or when close itself takes a row; with levelCap 2 on
			// touch, only join and spectate are listed and the height stays 140.
			if (Player.levelCap == 1 || Player.levelCap == 0)
				panelHeight += GameState.fontHeight + 10;
			else if (!GameState.isTouch)
				panelHeight += GameState.fontHeight + 10;
			panelX = GameCanvas.centerX - panelWidth / 2;
			panelY = GameCanvas.centerY - panelHeight / 2;
			headerOffset = 27;
			// Only buttons already in items are placed here, so a touch okButton added afterwards
			// is left out of the column and positioned by hand beside the header.
			layoutButtons(15, false);
			if (GameState.isTouch)
			{
				items.add(okButton);
				okButton.setTarget(GameCanvas.centerX + (panelWidth - 50) / 2, panelY - GameState.fontHeight / 2, ItemTooltip.fontBig, "");
			}
			// Close becomes the secondary button, whatever the input mode.
			secondaryButton = okButton;
		}
	}
	
	/**
	 * btnId is the id given to the ActionButton; id is the extra value some buttons carry, used
	 * only by the challenge choices.
	 */
	public final void onPointerUp(int btnId, int id)
	{
		switch (btnId)
		{
		case 1:
			GameState.closeMenu();
			return;
		// Submenu of the buttons made for another player; challenge and gift are offered only when
		// levelCap is 0 or 1.
		case 2:
			ObjectList submenu = new ObjectList();
			submenu.add(tradeButton);
			submenu.add(profileButton);
			submenu.add(reportButton);
			if (Player.levelCap == 0 || Player.levelCap == 1)
			{
				submenu.add(challengeButton);
				submenu.add(giftButton);
			}
			GameState.popupMenu.showPopup(submenu, 2, info.name);
			return;
		// Id 3 belongs to the confirm button of the gift prompt opened by id 10, so action 1 is
		// sent only after that prompt is accepted.
		case 3:
			Network.getInstance().sendAction((byte)1, info.name, (short)info.channelId, (byte)0);
			GameState.closeMenu();
			return;
		case 4:
			Network.getInstance().sendAction((byte)2, info.name, (short)info.channelId, (byte)0);
			return;
		case 5:
			GameScreen instance = GameState.gameScreen;
			instance.sendChat(info.name);
			return;
		case 6:
			GameScreen instance2 = GameState.gameScreen;
			instance2.showChat(info.name);
			return;
		case 7:
			Network.getInstance().sendAction((byte)0, info.channelId);
			return;
		// Each choice uses id 13 and carries 1, 2 or 10 as its extra value; levelCap 1 drops the 1
		// choice, and any other levelCap shows an empty popup.
		case 8:
			ObjectList history = new ObjectList();
			ActionButton btn2 = null;
			ActionButton btn3 = null;
			ActionButton btn4 = null;
			if (Player.levelCap == 0)
			{
				btn2 = new ActionButton(Strings.challengeOneLabel, 13, 1, this);
				btn3 = new ActionButton(Strings.challengeTwoLabel, 13, 2, this);
				btn4 = new ActionButton(Strings.challengeTenLabel, 13, 10, this);
				history.add(btn2);
				history.add(btn3);
				history.add(btn4);
			}
			if (Player.levelCap == 1)
			{
				btn3 = new ActionButton(Strings.challengeTwoLabel, 13, 2, this);
				btn4 = new ActionButton(Strings.challengeTenLabel, 13, 10, this);
				history.add(btn3);
				history.add(btn4);
			}
			GameState.popupMenu.showPopup(history, 2, info.name);
			return;
		// Id 9 is the confirm button of the join prompt opened by id 11.
		case 9:
			Network.getInstance().sendAction((byte)4, "", (short)info.channelId, (byte)0);
			GameState.closeMenu();
			return;
		case 10:
			GameState.showPrompt((new StringBuffer()).append(Strings.promptPrefix).append(info.name).append(" ").append(Strings.promptSuffix).toString(), new ActionButton(Strings.giftLabel, 3, this), true);
			return;
		case 11:
			GameState.showPrompt((new StringBuffer()).append(Strings.promptPrefix).append(Strings.promptSuffix).toString(), new ActionButton(Strings.joinLabel, 9, this), true);
			return;
		case 12:
			Network.getInstance().sendAction((byte)15, "", 0, (byte)0);
			GameState.closeMenu();
			return;
		// The extra value from the challenge choice is sent as the last byte, so choosing the 10
		// button sends (byte)10.
		case 13:
			Network.getInstance().sendAction((byte)3, info.name, (short)info.channelId, (byte)id);
			return;
		// Closes this menu first, then builds a modal item dialog whose item list is set twice,
		// the second time to GameState.itemMenu.
		case 14:
			GameState.closeMenu();
			GameState.itemDialog = new Parent(ItemTooltip.panelX);
			ObjectList itemDialogText = new ObjectList();
			GameState.itemDialog.modal = true;
			GameState.actionMenu = new ItemActionMenu(Strings.inviteLabel, Player.reserves, (byte)4, ItemTooltip.panelX);
			GameState.actionMenu.createButtons();
			itemDialogText.add(GameState.actionMenu);
			GameState.itemDialog.setItems(itemDialogText);
			GameState.itemDialog.selected = 0;
			GameState.itemDialog.setItems(GameState.itemMenu);
			GameState.itemDialog.mode = 1;
			GameState.itemDialog.show();
			return;
		// The dialog is built once and kept; on later opens only its text is cleared, so the
		// submit button made here (id 16) stays the one in use.
		case 15:
			if (nameDialog == null)
			{
				nameDialog = new OptionDialog();
				ActionButton okMsg = new ActionButton(Strings.submitLabel, 16, this);
				nameDialog.show(Strings.nameDialogTitle, okMsg, false, Strings.leaveLabel);
			}
			else
				nameDialog.button.setText("");
			GameState.showDialog(nameDialog);
			return;
		// Reads the text typed into nameDialog, which id 15 always creates before this button can
		// be shown.
		case 16:
			Network.getInstance().sendRequest((byte)1, nameDialog.button.getText());
			GameState.closeMenu();
			return;
		case 17:
			Network.getInstance().sendFlag((byte) 0xa1, (byte) 1);
			break;
		}
	}

	/**
	 * Stat rows are spaced by whole multiples of lineSpacing from panelY + 4, one row per stat
	 * from two to six, with the model and name placed in the first rows beside them.
	 */
	public final void paintHud(Graphics2 gObj)
	{
		int tmpY = 0;
		int tmpX = 0;
		ActionButton tmpButton;
		
		GameState.paintHud(gObj);
		tmpY = panelY + 4;
		tmpX = panelX + padding10 * 3;
		// The frame reaches 32 pixels above panelY so the title bar drawn just after, at panelY -
		// 20, sits inside it.
		drawPanel(gObj, panelX - 5, panelY - 32, targetWidth + 10, panelHeight + 44);
		gObj.setColor(-805042);
		gObj.fillRoundRect(panelX + panelWidth / 2 - barWidth / 2, panelY - 20, barWidth, 16);
		Draw.drawOutlinedText(gObj, Strings.playerInfoTitle, panelX + targetWidth / 2, panelY - 18, 2, 6, 5);
		Actor.drawModel(gObj, info.originX, info.originY, info.originZ, tmpX + (padding10 << 1), tmpY + padding10 + 45, 2);
		Draw.drawOutlinedText(gObj, info.name, tmpX + (padding10 << 1) + 16, tmpY + padding10 / 2, 0, 0, 7);
		Font.titleFont.drawText(gObj, Item3.typeLabel(info.typeCode), tmpX + (padding10 << 1) + 16, tmpY + GameState.lineSpacing - 1, 0);
		Font.titleFont.drawText(gObj, (new StringBuffer()).append(Strings.slotLabel).append(": ").append(info.slot).toString(), tmpX, tmpY + (GameState.lineSpacing << 1) - 1, 0);
		Font.titleFont.drawText(gObj, (new StringBuffer()).append(Strings.cursorLabel).append(": ").append(info.cursor).toString(), tmpX, tmpY + GameState.lineSpacing * 3 - 1, 0);
		Font.titleFont.drawText(gObj, (new StringBuffer()).append(Strings.maxCountLabel).append(": ").append(info.maxCount).toString(), tmpX, tmpY + (GameState.lineSpacing << 2) - 1, 0);
		Font.titleFont.drawText(gObj, (new StringBuffer()).append(Strings.spectateLabel).append(": ").append(info.countA).append(" ").append(Strings.countAUnit).toString(), tmpX, tmpY + GameState.lineSpacing * 5 - 1, 0);
		Font.titleFont.drawText(gObj, (new StringBuffer()).append(Strings.countBLabel).append(": ").append(info.countB).append(" ").append(Strings.countBUnit).toString(), tmpX, tmpY + GameState.lineSpacing * 6 - 1, 0);
		// tmpY is reused here as the loop index; the text positions above no longer need it.
		if (items != null)
			for (tmpY = 0; tmpY < items.size(); tmpY++)
			{
				tmpButton = (ActionButton)items.get(tmpY);
				tmpButton.draw(gObj, tmpButton.posX, tmpButton.posY);
			}
	}
	
	/**
	 * While closing only the shrink animation runs, so input is ignored until the menu is gone.
	 */
	public final void onTick()
	{
		if (closing)
			shrink();
		else
		{
			expand();
			if (GameState.isNavigating())
				handleKeys();
			handlePointerClicks();
		}
	}
	
	/**
	 * Keys 0 and 2 move the selection up and down and wrap at both ends; with 4 items, moving up
	 * from 0 lands on 3. Key 5 activates the selected button.
	 */
	public final void handleKeys()
	{
		if (GameState.isKeyPressed(0))
		{
			if (selectedIndex > 0)
				selectedIndex--;
			else
				selectedIndex = items.size() - 1;
			GameState.clearKey(0);
		} else if (GameState.isKeyPressed(2))
			{
				if (selectedIndex < items.size() - 1)
					selectedIndex++;
				else
					selectedIndex = 0;
				GameState.clearKey(2);
				}
				else if (GameState.keyStates[5])
				{
					GameState.consumeKey(5);
					if (items != null && selectedIndex < items.size())
						((ActionButton)items.get(selectedIndex)).activate();
				}
		if (GameState.isNavigating())
		{
			// A selection resting on a button with an empty label is sent back to the first row.
			if (selectedIndex >= 0 && selectedIndex < items.size() && ((ActionButton)items.get(selectedIndex)).label.length() == 0)
				selectedIndex = 0;
			for (int i = 0; i < items.size(); i++)
			{
				ActionButton tmpButton = (ActionButton)items.get(i);
				if (i == selectedIndex)
					tmpButton.hovered = true;
				else
					tmpButton.hovered = false;
			}
		}
		// Runs after the selection and hover flags are updated, so it sees the current state.
		handleActionKeys();
	}
	
	/**
	 * The base handler runs before each button refreshes its own touch state.
	 */
	public final void handlePointerClicks()
	{
		super.handlePointerClicks();
		if (items != null)
			for (int i = 0; i < items.size(); i++)
				((ActionButton)items.get(i)).updateTouch();
	}
}
