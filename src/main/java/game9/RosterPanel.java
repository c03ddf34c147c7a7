/*
 * Lists Message entries as 48 px cards spaced margin (53) px apart, each with a price strip and
 * the entry's owner drawn in the middle. The constructor makes one row button per entry, and its
 * kind (7 view, 8 buy, 9 cancel) routes presses through onPointerPress. There, kind 7 opens an
 * ItemMenu, and kinds 8 and 9 send Network.requestAction with the message id. updateScrollArea
 * sizes scrollArea from the item count; paint and handlePointer both convert between row index and
 * y using originY + yOffset, margin and scrollArea.offset. The header shows the money passed to
 * the constructor.
 */
package game9;

public final class RosterPanel extends ListWindow
{

	/**
	 * Amount shown in the header by paintFrame; it is set only in the constructor.
	 */
	private int money;
	/**
	 * One button per item, at the same index as items; setRowMode, onCancel, paintItem and
	 * handlePointer all index it by row.
	 */
	private ObjectList rowButtons;
	/**
	 * Holds the boxWidth of the first row button whose width is non-zero, or 0 when there are no
	 * items. In touch mode, paintItem subtracts it from the card width.
	 */
	private int firstButtonId;
	private ScrollBar dividerBar;
	/**
	 * Width of the column where paintItem draws the owner, centred in the card.
	 */
	private int labelWidth;
	public static RosterPanel instance;
	static 
	{
		Static.regClass(80);
		cinitclone();
	}

	public RosterPanel(ObjectList items, int money)
	{
		super((byte)0, items, Strings.rosterTitle, 200, 180);
		this.money = 0;
		rowButtons = new ObjectList();
		firstButtonId = 0;
		dividerBar = new ScrollBar();
		labelWidth = 93;
		this.money = money;
		if(!GameState.touchMode)
		{
			// Outside touch mode the panel is capped at 160 px wide and recentred on the screen.
			if(width > 160)
				width = 160;
			originX = GameCanvas.centerX - width / 2;
		}
		// yOffset is the distance from originY to the top of the list, and margin is the row
		// pitch. listHeight takes the rest of the height minus 10 px; with height 180 that is 180
		// - 55 - 10 = 115.
		yOffset = 55;
		margin = 53;
		listHeight = height - yOffset - 10;
		widgets.clear();
		if(!GameState.touchMode)
			widgets.add(rowOptionsButton);
		// In touch mode okButton is placed at the top-right corner; otherwise it goes into widgets
		// and is laid out with the other dialog buttons.
		if(GameState.touchMode)
			okButton.setPosition((originX + 20 + width - 8) - 28, ((originY + 16) - 8) + 16, ItemMenu2.headerStyle, "");
		else
			widgets.add(okButton);
		// Pressing playerInfoButton lands in onPointerPress case 7, the view case.
		playerInfoButton.kind = 7;
		playerInfoButton.frame = -1;
		for(int i = 0; i < this.items.size(); i++)
		{
			Message message = (Message)this.items.get(i);
			MapActor button;
			// owner.state chooses the row button: state 0 gives view (kind 7), state 1 gives
			// disabled buy (kind 8), and anything else gives highlighted cancel (kind 9). These
			// kinds are the cases handled in onPointerPress.
			if(message.owner.state == 0)
				button = new MapActor(Strings.viewLabel, 7, i, this);
			else
			if(message.owner.state == 1)
			{
				button = new MapActor(Strings.buyLabel, 8, i, this);
				button.setDisabled();
			} else
			{
				button = new MapActor(Strings.cancelLabel, 9, i, this);
				button.setHighlight();
			}
			// The row button y is originY + 55 + 53*i + 28. handlePointer recomputes the same y
			// minus the scroll offset, so the two formulas must stay in step.
			button.setPosition(originX + 150, originY + yOffset + margin * i + 28, HudPanel.listButtonBox, button.text);
			rowButtons.add(button);
			// Only the first button with a non-zero width is recorded.
			if(firstButtonId == 0)
				firstButtonId = button.boxWidth;
		}

		layoutDialogButtons(widgets);
		dividerBar.setBounds((originX + width) - 20 + itemPadding, originY + yOffset - 1, listHeight - itemPadding, -7967666);
	}

	/**
	 * Turns the row button at index mode into a highlighted cancel (kind 9) button, which then
	 * takes the case 9 path.
	 */
	public final void setRowMode(byte mode)
	{
		MapActor act = (MapActor)rowButtons.get(mode);
		act.text = Strings.cancelLabel;
		act.kind = 9;
		act.setHighlight();
	}

	public final void onPointerPress(int level, int data)
	{
		switch(level)
		{
		case 7:
			// playerInfoButton carries param -1, so on that path the current selectedRow is kept.
			if(data != -1)
				selectedRow = data;
			Message _message = (Message)items.get(selectedRow);
			ItemMenu im = new ItemMenu(layoutStyle, _message);
			im.showScreen(GameState.currentScreen);
			break;

		// Cases 8 and 9 both send the message id, cast to byte, so an id above 127 wraps to a
		// negative value.
		case 8:
			selectedRow = data;
			_message = (Message)items.get(selectedRow);
			Network.getInstance().requestAction((byte)_message.id);
			break;

		case 9:
			selectedRow = data;
			_message = (Message)items.get(selectedRow);
			Network.getInstance().requestAction((byte)_message.id);
			break;
		}
		// The base class sees every press, after this class has handled it.
		super.onPointerPress(level, data);
	}

	public final void onSelect()
	{
		// With no items, no options menu is shown.
		if(items.size() == 0)
			return;
		selectedEntry = (Message)items.get(selectedRow);
		if(selectedEntry != null)
		{
			ObjectList options = new ObjectList();
			options.add(playerInfoButton);
			// The only option is playerInfoButton, which returns to case 7 with data -1.
			GameState.popupMenu.showMenu(options, 2, Strings.optionsTitle);
		}
	}

	/**
	 * Outside touch mode the menu holds the selected row's button. In touch mode, or with no
	 * items, it opens empty with the menu title.
	 */
	public final void onCancel()
	{
		ObjectList settings = new ObjectList();
		String title = Strings.menuTitle;
		if(items.size() > 0)
		{
			selectedEntry = (Message)items.get(selectedRow);
			if(selectedEntry != null && !GameState.touchMode)
			{
				MapActor button = (MapActor)rowButtons.get(selectedRow);
				settings.add(button);
			}
		}
		GameState.popupMenu.showMenu(settings, 2, title);
	}

	public final void paint(ScreenGraphics out)
	{
		// The parent screen is drawn first so this panel overlays it; nothing more is drawn on the
		// empty screen.
		if(parent != null)
			parent.paint(out);
		if(GameState.currentScreen == GameState.emptyScreen)
			return;
		GameState.resetClip(out);
		paintFrame(out);
		okButton.paint(out, okButton.posX, okButton.posY);
		int x = originX + 20;
		int y = originY + yOffset;
		paintClipped(out);
		if(loading)
		{
			// While loading, a spinner replaces the rows. Each icon frame is held for 6 ticks and
			// the cycle wraps at the icon set's frameCount.
			MsgDialog.iconSet.drawFrame(GameState.frameCount / 6 % MsgDialog.iconSet.frameCount, originX + width / 2, y + margin, 0, 3, out);
		} else
		{
			if(selectedRow >= 0)
				paintRowBackground(out, x, y - 1, width - 40);
			for(int i = 0; i < items.size(); i++)
			{
				// only rows inside the visible list area are drawn
				if(y - scrollArea.offset + margin >= yOffset + originY && y - scrollArea.offset - margin <= yOffset + listHeight + originY)
				{
					Message item = (Message)items.get(i);
					paintItem(out, item, x, y, i, width - 40);
				}
				y += margin;
			}

		}
		ScreenGraphics.endFrame();
		ScreenGraphics.resetFrame();
		GameState.resetClip(out);
		// The divider is drawn only when the list overflows, and it is drawn after the clip reset
		// so the list clip does not hide it.
		if(scrollArea.maxOffset > 0)
			dividerBar.draw(out);
		if(widgets != null)
		{
			for(int i = 0; i < widgets.size(); i++)
			{
				MapActor button = (MapActor)widgets.get(i);
				button.paint(out, button.posX, button.posY);
			}

		}
		if(rightButton != null)
			rightButton.paint(out, rightButton.posX, rightButton.posY);
	}

	/**
	 * Draws one 48 px card: a filled body, an 11 px strip with priceLabel, the formatted owner
	 * value and the currency name, the row button in touch mode, and the owner centred in the
	 * labelWidth column.
	 */
	public final void paintItem(ScreenGraphics out, Message item, int x, int y, int index, int width)
	{
		if(item == null)
			return;
		out.setColor(-2573687);
		out.fillRect(x, y, width, 48);
		out.setColor(-5271191);
		out.fillRect(x + 2, y + 2, width - 4, 11);
		HudPanel.drawTextStyled(out, (new StringBuffer()).append(Strings.priceLabel).append(" ").append(Camera.formatNumber(item.owner.value)).append(" ").append(Strings.currencyName).toString(), x + width / 2, y + 2, 2, (byte)5);
		if(GameState.touchMode)
		{
			MapActor button = (MapActor)rowButtons.get(index);
			button.paintStatic(out);
		}
		// Here width becomes the left offset that centres the owner column. For example, a 120 px
		// card outside touch mode gives (120 - 93)/2 = 13, and a negative result is clamped to 0.
		if(GameState.touchMode)
			width = (width - labelWidth - firstButtonId - 5) / 2;
		else
			width = (width - labelWidth) / 2;
		if(width < 0)
			width = 0;
		// The owner is drawn selected, under its own clip, only when its top + 16 and bottom + 45
		// both lie inside the list, above itemPadding.
		if(selectedRow == index && (y - scrollArea.offset) + 16 > originY + yOffset && (((y - scrollArea.offset) + 16) + 29 < (originY + yOffset + listHeight) - itemPadding))
		{
			// The selected owner gets its own clip, one row tall, so it stays inside its card.
			// paintClipped afterwards restores the list clip.
			out.setClip(x + width, y, labelWidth + 1, margin);
			ScreenGraphics.flushBuffer();
			ScreenGraphics.beginFrame();
			// The highlighted flag is rewritten on every paint, so only the selected, fully
			// visible card shows as highlighted.
			item.owner.highlighted = true;
			item.owner.paint(out, x + width, (y + 2) + 14);
			ScreenGraphics.resetFrame();
			paintClipped(out);
		} else
		{
			item.owner.highlighted = false;
			item.owner.paint(out, x + width, (y + 2) + 14);
		}
	}

	public final void paintRowBackground(ScreenGraphics out, int x, int y, int width)
	{
		out.setColor(-4840926);
		// The outline is 49 px tall, one more than the card, and sits at the selected row's slot.
		out.drawRectOutline(x - 1, y + selectedRow * margin, width + 1, 49);
	}

	public final void paintFrame(ScreenGraphics out)
	{
		HudPanel.drawPanelFrame(out, originX, originY, width, height, 0);
		out.setColor(-805042);
		out.fillRoundRect(originX + 20, originY + 16, width - 40, 16);
		HudPanel.drawOutlinedText(out, heading, originX + width / 2, originY + 18, 2, 6, 5);
		HudPanel.drawOutlinedText(out, (new StringBuffer()).append(Strings.currencyName).append(" :").toString(), (originX + width / 2) - 2, originY + 37, 1, 1, 7);
		Fonts.defaultFont.drawString(out, Camera.formatNumber(money), originX + width / 2 + 2, originY + 38, 0);
	}

	public final void onUpdate()
	{
		super.onUpdate();
		// Every owner is updated each tick, whether or not its row is visible.
		for(int i = 0; i < items.size(); i++)
		{
			((Message)items.get(i)).owner.update();
		}

		dividerBar.updateThumb(scrollArea.offset, scrollArea.maxOffset);
	}

	public final void handlePointer()
	{
		scrollArea.handlePointer();
		// In touch mode, each soft button either handles its own touch, if it has a position, or
		// reacts to a tap in a bottom-bar zone that is barWidth*2 wide and barHeight+10 tall,
		// starting 5 px above the bar.
		if(GameState.touchMode)
		{
			if(leftButton != null)
			{
				if(leftButton.isPositioned())
					leftButton.updateTouch();
				else
				if(GameState.isTappedIn(0, (GameCanvas.screenHeight - GameState.barHeight) - 5, GameState.barWidth << 1, GameState.barHeight + 10))
					leftButton.activate();
			}
			if(rightButton != null)
			{
				if(rightButton.isPositioned())
					rightButton.updateTouch();
				else
				if(GameState.isTappedIn(GameCanvas.screenWidth - (GameState.barWidth << 1), (GameCanvas.screenHeight - GameState.barHeight) - 5, GameState.barWidth << 1, GameState.barHeight + 10))
					rightButton.activate();
			}
			if(centerButton != null)
			{
				if(centerButton.isPositioned())
					centerButton.updateTouch();
				else
				if(GameState.isTappedIn(GameCanvas.centerX - GameState.barWidth, (GameCanvas.screenHeight - GameState.barHeight) - 5, GameState.barWidth << 1, GameState.barHeight + 10))
					centerButton.activate();
			}
		}
		if(widgets != null)
		{
			for(int i = 0; i < widgets.size(); i++)
				((MapActor)widgets.get(i)).updateTouch();

		}
		for(int i = 0; i < rowButtons.size(); i++)
		{
			int rowY = originY + yOffset + margin * i + 28 - scrollArea.offset;
			MapActor button = (MapActor)rowButtons.get(i);
			button.updateTouchAt(originX + 150, rowY);
		}

		if(GameState.pointerPressed && items.size() > 0 && GameState.isPointerIn(originX, originY + yOffset, width, listHeight))
		{
			int index;
			GameState.pointerPressed = false;
			// first tap selects a row, a second tap on it opens it
			if((index = (GameState.pointerY - (originY + yOffset) + scrollArea.offset) / margin) >= 0 && index < items.size())
				if(selectedRow != index)
					selectedRow = index;
				else
					onSelect();
		}
	}

	public final void updateScrollArea()
	{
		// The range is items*margin - listHeight + 2: 5 items with listHeight 115 give 265 - 115 +
		// 2 = 152. After building the scroll area, this scrolls so the selected row sits near the
		// middle.
		int scrollRange = items.size() * margin - listHeight + 2;
		scrollArea = new ScrollBar2(originX + 20, originY + GameState.barHeight, width - 40, listHeight, scrollRange, true);
		scrollArea.scrollTo((selectedRow + 1) * margin - listHeight / 2);
	}

	public static void cinitclone()
	{
	}

	/**
	 * Drops the static instance reference.
	 */
	public static void clears()
	{
		instance = null;
	}
}
