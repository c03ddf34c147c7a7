/*
 * A dialog of seven on/off toggles drawn as check boxes, labelled from Strings.spamOptions. The
 * toggles are held in a static array, so isAllowed can filter a message by type without an
 * instance. initLayout resets the array (entry 0 off, the rest on) and places the close button.
 * handleKeys moves the cursor and flips an entry on key 5, and handlePointer flips a tapped row
 * and shows its tip. sendSpamSetting saves only the last entry as a one-byte record.
 */
package game9;

public final class SpamBlockMenu extends MsgDialog
{

	/**
	 * 1 means checked. The array is null until initLayout runs and after clears, and isAllowed
	 * returns false while it is null.
	 */
	private static int toggles[];
	private int rowHeight;
	public static boolean warned;
	static 
	{
		Static.regClass(76);
		cinitclone();
	}

	public final void initLayout()
	{
		// Every initLayout overwrites any earlier choices with the defaults.
		toggles = new int[7];
		for(int i = 0; i < toggles.length; i++)
			if(i != 0)
				toggles[i] = 1;

		dialogWidth = 180;
		maxWidth = dialogWidth;
		rowHeight = 24;
		lineHeight = 26;
		if(dialogWidth < 210)
			lineHeight = 20;
		dialogHeight = 190;
		dialogX = GameCanvas.centerX - dialogWidth / 2;
		dialogY = GameCanvas.centerY - dialogHeight / 2 + 10;
		if(GameState.touchMode)
			borderSize = 28;
		items = new ObjectList();
		MapActor button = new MapActor(Strings.closeLabel, 15, this);
		if(GameState.touchMode)
		{
			button.setPosition(dialogX + dialogWidth + 3, dialogY - 5, ItemMenu2.headerStyle, "");
			optionButton = button;
		} else
		{
			button = HudPanel.layoutButton(button, 2);
			rightButton = button;
		}
		items.add(button);
	}

	public final void paint(ScreenGraphics out)
	{
		GameState.resetClip(out);
		int height = dialogY + rowHeight / 2;
		int spacing = dialogX + 15;
		HudPanel.drawPanelFrame(out, GameCanvas.centerX - currentWidth / 2, dialogY - 7, currentWidth, dialogHeight, 0);
		out.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
		ScreenGraphics.flushBuffer();
		int clipLeft = GameCanvas.centerX;
		int clipTop = GameCanvas.screenHeight;
		ScreenGraphics.beginFrame();
		if(GameState.isKeypadMode())
		{
			// highlight behind the row under the cursor
			out.setColor(-2458);
			out.fillRect((spacing + 3) - borderSize, (height - rowHeight / 4 - 1) + this.cursor * rowHeight, (dialogWidth - 36) + (borderSize << 1), rowHeight);
		}
		for(int i = 0; i < Strings.spamOptions.length; i++)
		{
			int left = spacing + 5;
			Fonts.defaultFont.drawString(out, Strings.spamOptions[i], left + 14, height, 0);
			out.drawRegion(HudPanel.checkBox, 0, 0, 20, 20, 0, left, height + 6, 3);
			// Check mark frame 2 means on and frame 1 means off.
			if(toggles[i] == 1)
				HudPanel.checkMarks.drawFrame(2, left, height + 5, 0, 3, out);
			else
				HudPanel.checkMarks.drawFrame(1, left, height + 5, 0, 3, out);
			height += rowHeight;
		}

		paintOverlay(out);
		ScreenGraphics.resetFrame();
		GameState.resetClip(out);
		if(items != null)
		{
			for(int i = 0; i < items.size(); i++)
			{
				MapActor button = (MapActor)items.get(i);
				button.paint(out, button.posX, button.posY);
			}

		}
	}

	public final void handleKeys()
	{
		if(GameState.isKeyPressed(1))
		{
			if(cursor > 0)
				cursor--;
			GameState.releaseKey(1);
		} else
		if(GameState.isKeyPressed(3))
		{
			// The cursor stays within 0 to 6, the toggle indices.
			if(cursor < toggles.length - 1)
				cursor++;
			GameState.releaseKey(3);
		} else
		if(GameState.keyPressed[5])
		{
			GameState.releaseKey(5);
			// Key 5 flips the entry under the cursor.
			if(toggles[cursor] == 1)
			{
				toggles[cursor] = 0;
				return;
			}
			toggles[cursor] = 1;
		}
	}

	public final void handlePointer()
	{
		int height = dialogY + 5;
		int width = dialogX;
		for(int i = 0; i < toggles.length; i++)
		{
			// Row i's hit zone starts at dialogY + 5 + 24*i and is 24 px tall, so a tap at dialogY
			// + 60 hits row 2. The tap is consumed and the method returns, so super.handlePointer
			// is skipped.
			if(GameState.isTappedIn(width + 5, height, dialogWidth - 25, rowHeight))
			{
				if(toggles[i] == 1)
					toggles[i] = 0;
				else
					toggles[i] = 1;
				GameState.pointerPressed = false;
				showToast(Strings.spamTips[i]);
				cursor = i;
				return;
			}
			height += rowHeight;
		}

		super.handlePointer();
	}

	// Entry 0 lets everything through; entry 1 still admits senders found in the book.
	public static boolean isAllowed(int type, String sender)
	{
		// Returns false for a null array or an out-of-range type.
		if(toggles == null)
			return false;
		if(type < 0 || type >= toggles.length)
			return false;
		if(toggles[0] == 1)
			return true;
		if(toggles[type] == 1)
			return false;
		if(type == 1)
		{
			// Until ShopScreen is initialized, type 1 is allowed. The first such check also sends
			// request 2 once, guarded by warned.
			if(ShopScreen.initialized)
			{
				// For type 1, a sender that matches an entry in shopEntries gets false. Any other
				// sender gets true.
				for(int i = 0; i < HeroActor.shopEntries.size(); i++)
					if(((Message)HeroActor.shopEntries.get(i)).sender.compareTo(sender) == 0)
						return false;

			} else
			if(!warned)
			{
				Network.getInstance().sendRequest((byte)2, 0);
				warned = true;
			}
			return true;
		} else
		{
			return toggles[type] == 0;
		}
	}

	/**
	 * Saves only the last toggle, index 6, as a one-byte record under "SUB_SPAM"; it does nothing
	 * before initLayout has run.
	 */
	public static void sendSpamSetting()
	{
		if(toggles != null)
		{
			byte data[] = new byte[1];
			data[0] = (byte)toggles[toggles.length - 1];
			MathUtil.saveRecord("SUB_SPAM", data);
		}
	}

	public static void cinitclone()
	{
		warned = false;
	}

	/**
	 * Drops the toggles, so isAllowed returns false until initLayout runs again, and lets the next
	 * type 1 check send its request again.
	 */
	public static void clears()
	{
		toggles = null;
		warned = false;
	}

}
