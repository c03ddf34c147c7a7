/*
 * Runs a centered chat window: a header strip holds one tab per ChatBubble in messages, and the
 * body lists the lines of the selected tab. addMessage and receiveMessage create or extend tabs.
 * selectMessage makes a tab current, clears its pending flags, rebuilds the vertical contentScroll
 * and sets the soft buttons. paintHud draws the tab strip, scrolled sideways by listScroll, and
 * the visible slice of lines. Key and pointer changes of selectedIndex pass through selectMessage
 * so that selectedTab stays in step. The selected tab is drawn a full itemWidth wide and every
 * other tab half as wide, and the tab layout, hit test and listScroll range all rely on that.
 */
package game7;

public class ChatTabScreen extends GameScreen2
{
	public int left;
	public int top;
	public int width;
	public int height;
	public int padding;
	public int listLeft;
	public int listTop;
	public int listWidth;
	public int listHeight;
	public int headerHeight;
	public int visibleCount;
	public int itemWidth;
	public ObjectList messages;
	public ChatBubble selectedTab;
	public int selectedIndex;
	private ScrollBar2 contentScroll;
	private ScrollBar2 listScroll;
	private int scrollPos;
	private int visibleEnd;
	private ActionButton backButton;
	private ActionButton clearButton;
	private ActionButton closeButton;

	/**
	 * Sets both global scroll modes to 2; none of this screen's own fields change.
	 */
	public final void applyScrollModes()
	{
		GameState.scrollModeX = 2;
		GameState.scrollModeY = 2;
	}

	public ChatTabScreen()
	{
		// Default window is 225 by 194, shrunk below to fit the screen, with the height also
		// leaving room for the bottom bar and a 10 px margin.
		this.width = 225;
		this.height = 194;
		this.padding = 5;
		this.messages = new ObjectList ((byte) 0);
		this.selectedIndex = 0;
		if (this.width > GameCanvas.screenWidth)
		{
			this.width = GameCanvas.screenWidth;
		}
		if (this.height > GameCanvas.screenHeight - GameState.bottomBarHeight - 10)
		{
			this.height = GameCanvas.screenHeight - GameState.bottomBarHeight - 10;
		}
		this.left = GameCanvas.centerX - this.width / 2;
		if (GameState.modernUi)
		{
			this.top = GameCanvas.centerY - this.height / 2;
		}
		else
		{
			// Without the modern UI the window is raised by half the bottom bar, so it centers in
			// the area above that bar.
			this.top = GameCanvas.centerY - this.height / 2 - GameState.bottomBarHeight / 2;
		}
		this.headerHeight = 24;
		this.listLeft = this.left + this.headerHeight + this.padding;
		this.listTop = this.top + this.headerHeight + this.padding;
		// Body height is the window height less the header and three paddings: 194 - 24 - 15 = 155
		// with the defaults.
		this.listHeight = this.height - this.headerHeight - this.padding - (this.padding << 1);
		// Body width removes two header heights and two paddings: 225 - 48 - 10 = 167 with the
		// defaults.
		this.listWidth = this.width - (this.headerHeight << 1) - (this.padding << 1);
		// Two extra rows cover the two-row margin paintHud starts above the scroll offset, plus
		// partly visible rows.
		this.visibleCount = this.listHeight / GameState.rowHeight + 2;
		this.contentScroll = new ScrollBar2();
		this.listScroll = new ScrollBar2();
		// The selected tab uses the full 60 px and each other tab uses 30 px (itemWidth / 2).
		this.itemWidth = 60;
		// The back button carries command 0, the clear button 1 and the close button 3;
		// onPointerUp maps these numbers to actions.
		this.backButton = new ActionButton(Strings.send, 0, this);
		if (GameState.modernUi)
		{
			this.backButton.setTarget(this.left + this.width - this.headerHeight / 2, this.top + this.headerHeight / 10 + this.padding / 2 + (this.headerHeight / 5 << 1), ItemTooltip.fontBig, "");
		}
		else
		{
			this.backButton = UiRenderer.positionButton(this.backButton, 1);
		}
		// The back button serves as both the left and the tertiary soft key.
		this.leftButton = this.backButton;
		this.tertiaryButton = this.leftButton;
		this.clearButton = new ActionButton(Strings.send + " " + Strings.all, 1, this);
		new ActionButton(Strings.send + " " + Strings.selected, 2, this);
		this.closeButton = new ActionButton(Strings.cancel, 3, this);
	}

	/**
	 * Caps the history of each tab whose kind is not 3 or 5 before the screen is shown, then
	 * reselects the current tab so that scroll bounds match the trimmed lists.
	 */
	public final void setParent(GameScreen2 parent)
	{
		for (int idx = 0; idx < this.messages.size(); idx++)
		{
			ChatBubble bubble;
			// Trimming starts only above 40 lines and then cuts down to 30 by removing the oldest
			// entries from the front, e.g. 45 lines lose 15 and keep 30.
			if ((bubble = (ChatBubble) this.messages.get(idx)).kind != 3 && bubble.kind != 5 && bubble.lines.size() > 40)
			{
				int extra = bubble.lines.size() - 30;
				for (int trim = 0; trim < extra; trim++)
				{
					bubble.lines.removeAt(0);
				}
			}
		}
		selectMessage(this.selectedIndex);
		super.setParent(parent);
	}

	public void paintHud(ScreenGraphics graphics)
	{
		// The parent screen is painted first so this window overlays it.
		if (this.parent != null)
		{
			this.parent.paintHud(graphics);
		}
		GameState.paintHud(graphics);
		ItemTooltip.drawSideTabs(graphics, this.left, this.top, this.width, this.height);
		UiRenderer.drawCard(graphics, this.listLeft - this.padding, this.listTop - this.padding, this.listWidth + (this.padding << 1), this.listHeight + (this.padding << 1), (byte) 0, 4);
		// Tab drawing is clipped to the header band, and the strip is shifted left by the
		// horizontal scroll offset.
		graphics.setClip(this.left + this.headerHeight / 2, this.top, this.width - this.headerHeight, this.headerHeight + (this.padding << 1));
		ScreenGraphics.prepareCaches();
		ScreenGraphics.prepareBuffers();
		graphics.translate(-this.listScroll.offset, 0);
		int x = this.listLeft;
		int idx;
		// Tabs before the selected one are laid out left to right, 30 px apart, starting at
		// listLeft.
		for (idx = 0; idx < this.selectedIndex && idx < this.messages.size(); idx++)
		{
			ChatBubble bubble = (ChatBubble) this.messages.get(idx);
			byte style = 2;
			// A pending (unread) tab blinks, switching to style 1 for 4 of every 8 animation
			// ticks, offset per tab by its wobble value.
			if (bubble.pending && (bubble.wobble + GameState.animTick) % 8 < 4)
			{
				style = 1;
			}
			UiRenderer.drawCard(graphics, x, this.top + this.headerHeight / 10 + this.padding / 2, this.itemWidth / 2, this.headerHeight / 5 << 2, (byte) 1, style);
			Fonts.body.drawText(graphics, bubble.shortText, x + 2, this.top + this.headerHeight / 10 + this.padding / 2 + 2, 0);
			x += this.itemWidth / 2;
		}
		// Tabs after the selected one are placed by index with an extra half width added, because
		// the selected tab takes a full width. For example, with selectedIndex 2, tab 3 starts at
		// listLeft + 30 + 90 = listLeft + 120, which is exactly where the 60 px selected tab at
		// listLeft + 60 ends.
		for (idx = this.messages.size() - 1; idx > this.selectedIndex && idx < this.messages.size() && idx >= 0; idx--)
		{
			ChatBubble bubble = (ChatBubble) this.messages.get(idx);
			byte style = 2;
			if (bubble.pending && (bubble.wobble + GameState.animTick) % 8 < 4)
			{
				style = 1;
			}
			UiRenderer.drawCard(graphics, this.listLeft + this.itemWidth / 2 + idx * (this.itemWidth / 2), this.top + this.headerHeight / 10 + this.padding / 2, this.itemWidth / 2 + 1, this.headerHeight / 5 << 2, (byte) 1, style);
			Fonts.body.drawText(graphics, bubble.shortText, this.listLeft + this.itemWidth / 2 + idx * (this.itemWidth / 2) + 4, this.top + this.headerHeight / 10 + this.padding / 2 + 2, 0);
		}
		if (this.selectedTab != null)
		{
			// The selected tab is drawn last and twice as wide, so it covers the edges of its
			// neighbours.
			UiRenderer.drawCard(graphics, this.listLeft + this.itemWidth / 2 * this.selectedIndex, this.top + this.headerHeight / 10 + this.padding / 2, this.itemWidth, this.headerHeight / 5 << 2, (byte) 1, 4);
			byte shift = 0;
			// Only the first tab shows a badge number, and its label is moved 9 px right to make
			// room for it.
			if (this.selectedIndex == 0)
			{
				GameState.refreshBadge();
				shift = 9;
				int badge = GameState.badgeCount;
				if (GameState.badgeCount >= 3)
				{
					badge = GameState.badgeCount + 1;
				}
				NumberFormat.renderer.drawNumber((GameState.iconStyle == 0) ? badge : 3, this.listLeft + this.itemWidth / 2 * this.selectedIndex + 9, this.top + this.headerHeight / 10 + this.padding / 2 + 2 + 5, 0, 3, graphics);
			}
			Fonts.headerFont.drawText(graphics, this.selectedTab.clippedText, this.listLeft + this.itemWidth / 2 * this.selectedIndex + this.itemWidth / 2 + shift, this.top + this.headerHeight / 10 + this.padding / 2 + 2, 2);
			ScreenGraphics.prepareFonts();
			ScreenGraphics.prepareLayers();
			GameState.paintHud( graphics );
			if (this.selectedTab.input != null)
			{
				this.selectedTab.input.paintHud(graphics);
			}
			// The body clip shrinks by the input box height when the tab has an input box; without
			// one it grows by a padding instead.
			graphics.setClip(this.listLeft - this.padding, this.listTop - this.padding, this.listWidth + (this.padding << 1), this.listHeight - ((this.selectedTab.input != null) ? this.selectedTab.input.extent : (-this.padding)) + 2);
			ScreenGraphics.prepareCaches();
			ScreenGraphics.prepareBuffers();
			graphics.translate(0, -this.contentScroll.offset);
			// Drawing starts two rows above the first row at the scroll offset, clamped at 0. For
			// example, with rowHeight 12 and offset 60, rows 3 through 3 + visibleCount are drawn,
			// and indexes past the end of the list are skipped.
			this.scrollPos = this.contentScroll.offset / GameState.rowHeight - 2;
			if (this.scrollPos < 0)
			{
				this.scrollPos = 0;
			}
			this.visibleEnd = this.scrollPos + this.visibleCount;
			for (int line = this.scrollPos; line <= this.visibleEnd; line++)
			{
				if (line < this.selectedTab.lines.size() && line >= 0)
				{
					RecentEntry entry;
					UiRenderer.getSmallFont((entry = (RecentEntry) this.selectedTab.lines.get(line)).type).drawText(graphics, entry.name, this.listLeft, this.listTop + line * GameState.rowHeight, 0);
				}
			}
			ScreenGraphics.prepareFonts();
			ScreenGraphics.prepareLayers();
		}
		else
		{
			ScreenGraphics.prepareFonts();
			ScreenGraphics.prepareLayers();
			GameState.paintHud( graphics );
		}
		super.paintHud(graphics);
		// The scroll indicator backdrop is painted only when the lines overflow the body.
		if (this.selectedTab != null && this.contentScroll.range > 0)
		{
			this.selectedTab.backdrop.paintHud(graphics);
		}
	}

	public void onTick()
	{
		// The parent keeps ticking beneath this window. Both scroll bars are then stepped before
		// the backdrop reads the updated offset and range.
		if (this.parent != null)
		{
			this.parent.onTick();
		}
		this.listScroll.step();
		this.contentScroll.step();
		if (this.selectedTab != null)
		{
			this.selectedTab.backdrop.setScroll(this.contentScroll.offset, this.contentScroll.range);
		}
		if (this.selectedTab != null && this.selectedTab.input != null)
		{
			this.selectedTab.input.onTick();
		}
		super.onTick();
	}

	public void handleKeys()
	{
		int previous = this.selectedIndex;
		// Only one navigation key is handled per call: keys 4 and 6 move between tabs within
		// bounds, and keys 2 and 8 scroll the body one row, clamped to 0..range.
		if (GameState.keyDown[4])
		{
			GameState.consumeKey(4);
			if (this.selectedIndex > 0)
			{
				this.selectedIndex--;
			}
		}
		else if (GameState.keyDown[6])
		{
			GameState.consumeKey(6);
			if (this.selectedIndex < this.messages.size() - 1)
			{
				this.selectedIndex++;
			}
		}
		else if (GameState.keyDown[2])
		{
			GameState.consumeKey(2);
			ScrollBar2 scroll = this.contentScroll;
			scroll.target -= GameState.rowHeight;
			if (this.contentScroll.target < 0)
			{
				this.contentScroll.target = 0;
			}
		}
		else if (GameState.keyDown[8])
		{
			GameState.consumeKey(8);
			ScrollBar2 scroll = this.contentScroll;
			scroll.target += GameState.rowHeight;
			if (this.contentScroll.target > this.contentScroll.range)
			{
				this.contentScroll.target = this.contentScroll.range;
			}
		}
		// On a tab change, the strip scrolls so the selected tab's center sits at the window's
		// center. Here selectedIndex * itemWidth / 2 evaluates as (selectedIndex * 60) / 2.
		if (previous != this.selectedIndex)
		{
			this.selectMessage(this.selectedIndex);
			this.listScroll.setPosition(this.listLeft + this.selectedIndex * this.itemWidth / 2 + this.itemWidth / 2 - this.width / 2);
		}
		super.handleKeys();
		// Soft keys are checked after the base handler. Key 5 fires the primary button, and in the
		// modern UI keys 12 and 13 fire the tertiary and secondary buttons. Each is cleared and
		// consumed before activation, and the method then returns.
		if (GameState.wasPressed( 5 ))
		{
			if (this.primaryButton != null)
			{
				GameState.clearKey( 5 );
				GameState.consumeKey( 5 );
				this.primaryButton.activate();
				return;
			}
		}
		else if (GameState.modernUi && GameState.wasPressed( 12 ))
		{
			if (this.tertiaryButton != null)
			{
				GameState.clearKey( 12 );
				GameState.consumeKey(12);
				this.tertiaryButton.activate();
				return;
			}
		}
		else if (GameState.modernUi && GameState.wasPressed( 13 ))
		{
			if (this.secondaryButton != null)
			{
				GameState.clearKey( 13 );
				GameState.consumeKey( 13 );
				this.secondaryButton.activate();
				return;
			}
		}
	}

	/**
	 * Runs only the base key handling, skipping tab switching, body scrolling and soft keys.
	 */
	public final void updateParent()
	{
		super.handleKeys();
	}

	public void handlePointerClicks()
	{
		this.listScroll.press();
		this.contentScroll.release();
		if (GameState.isPointerIn(this.left + this.headerHeight / 2, this.top, this.width - this.headerHeight, this.headerHeight + (this.padding << 1)))
		{
			int index;
			// The tab index is the strip-relative x divided by 30. An index past the selected tab
			// is reduced by one because the selected tab spans two slots. For example, with tab 1
			// selected, x = 100 gives 3, which is reduced to 2 (tab 2 occupies 90..120), and x =
			// 70 gives 2, which is reduced to 1.
			if ((index = (this.listScroll.offset + GameState.pointerX - this.listLeft) / (this.itemWidth / 2)) > this.selectedIndex)
			{
				index--;
			}
			if (index >= 0 && index < this.messages.size())
			{
				if (index != this.selectedIndex)
				{
					this.selectMessage(index);
				}
			}
		}
		if (this.selectedTab != null && this.selectedTab.input != null)
		{
			this.selectedTab.input.handlePointerClicks();
		}
		super.handlePointerClicks();
	}

	public final void onKey(int key)
	{
		// Typed keys go to the selected tab's input box before the base handler.
		if (this.selectedTab != null && this.selectedTab.input != null)
		{
			this.selectedTab.input.onKey(key);
		}
		super.onKey(key);
	}

	public void onPointerUp(int command, int arg)
	{
		System.out.println("commandPointer trong ChatTabScreen:" + command);
		switch (command)
		{
			// Back button: forwards to the clear button.
			case 0:
			{
				this.clearButton.activate();
				return;
			}
			// Clear button: hands the parent back its own parent when there is one; otherwise the
			// game screen is shown.
			case 1:
			{
				if (this.parent != null)
				{
					this.parent.setParent(this.parent.parent);
					return;
				}
				GameState.gameScreen.show();
				return;
			}
			// Removing the first tab is refused, and the clear button's action runs instead. Any
			// other tab is removed and the clamped index is reselected.
			case 2:
			{
				if (this.selectedIndex == 0)
				{
					this.clearButton.activate();
					return;
				}
				if (this.selectedIndex >= 0 && this.selectedIndex < this.messages.size())
				{
					this.messages.removeAt(this.selectedIndex);
				}
				this.selectedIndex = UiRenderer.clampIndex(this.selectedIndex, this.messages.size() - 1, false);
				this.selectMessage(this.selectedIndex);
				// With one tab left and the legacy UI, the back button label is reset.
				if (this.messages.size() == 1 && !GameState.modernUi)
				{
					this.backButton.label = Strings.send;
					break;
				}
				break;
			}
			// Close button: resizes the selected tab's input panel to the player's panel height.
			case 3:
			{
				if (this.selectedTab != null && this.selectedTab.input != null)
				{
					this.selectedTab.setHeight(GameScreen.player.panelH);
				}
				break;
			}
		}
	}

	/**
	 * Recomputes the body scroll range, which is the total line height minus the body height less
	 * the input box height. For example, 20 lines at 12 px with a 120 px body give 240 - 120 =
	 * 120. Action 0 builds a fresh scroll bar jumped straight to the bottom. Action 1 keeps the
	 * reader's place as the lines change, and idx is the number of rows to shift by.
	 */
	public final void updateScrollBounds(int idx, byte action)
	{
		int height = this.listHeight;
		if (this.selectedTab.input != null)
		{
			height -= this.selectedTab.input.extent;
		}
		if (this.selectedTab != null)
		{
			if (action == 1)
			{
				byte scrollMode;
				int target;
				// The mode is chosen from the target before the range changes. A target at the top
				// or bottom follows the new bottom. A target well above the bottom stays where it
				// is with no animation. A target near the bottom moves down by idx rows.
				if ((target = this.contentScroll.target) == 0 || target == this.contentScroll.range)
				{
					scrollMode = 0;
				}
				else if (target < this.contentScroll.range - this.listHeight)
				{
					scrollMode = 1;
				}
				else {
					scrollMode = 2;
				}
				if (this.contentScroll == null)
				{
					this.contentScroll = new ScrollBar2(this.listLeft, this.listTop, this.listWidth, height, this.selectedTab.lines.size() * GameState.rowHeight - height, true);
				}
				else
				{
					// The range is clamped at 0 when all lines fit.
					this.contentScroll.range = this.selectedTab.lines.size() * GameState.rowHeight - height;
					if (this.contentScroll.range < 0)
					{
						this.contentScroll.range = 0;
					}
				}
				if (scrollMode == 0)
				{
					this.contentScroll.setPosition(this.contentScroll.range);
					return;
				}
				if (scrollMode == 1)
				{
					this.contentScroll.setPosition(target);
					this.contentScroll.offset = target;
					return;
				}
				this.contentScroll.setPosition(target + idx * GameState.rowHeight);
			}
			else if (action == 0)
			{
				// Unlike action 1, this range is not clamped, so a short list gives a negative
				// range and offset.
				this.contentScroll = new ScrollBar2(this.listLeft, this.listTop, this.listWidth, height, this.selectedTab.lines.size() * GameState.rowHeight - height, true);
				this.contentScroll.setPosition(this.contentScroll.range);
				this.contentScroll.offset = this.contentScroll.range;
			}
		}
	}

	/**
	 * When SpamFilterScreen.isAllowed(2, name) is false, the message is added directly and may
	 * open a new tab. Otherwise it is delivered only if a tab named name already exists.
	 */
	public final void receiveMessage(String name, String system, String text)
	{
		if (!SpamFilterScreen.isAllowed(2, name))
		{
			this.addMessage(name, system, text, (byte) 0, false);
			return;
		}
		for (int idx = 0; idx < this.messages.size(); idx++)
		{
			if (((ChatBubble) this.messages.get(idx)).text.compareTo(name) == 0)
			{
				this.addMessage(name, system, text, (byte) 0, false);
				return;
			}
		}
	}

	public final void addMessage(String name, String text, String body, byte type, boolean fromUi)
	{
		this.addMessage(name, text, body, type, fromUi, -1);
	}

	/**
	 * index is passed to ChatBubble.addMessage, and the shorter overload passes -1. A null body
	 * does nothing. An empty body creates or selects the tab without adding a line or a
	 * notification.
	 */
	public final void addMessage(String name, String text, String body, byte type, boolean fromUi, int index)
	{
		String preview;
		if (body != null)
		{
			if (body.length() > 0)
			{
				// The body is wrapped to the cell width minus 50. Its first line, with "..." when
				// more lines follow, becomes a type-2 ChatMessage preview.
				int limit = InventoryScreen2.cellWidth - 50;
				String[] vx = Fonts.body.wrapText(body, limit);
				preview = vx[0];
				if (vx.length > 1)
				{
					preview += "...";
				}
				ChatMessage.addMessage(-1, (byte) 2, name, preview, 0, 0);
			}
			// Tabs are matched by exact name. A match only sets selectedIndex when fromUi is true,
			// without calling selectMessage.
			for (int idx = 0; idx < this.messages.size(); idx++)
			{
				ChatBubble bubble;
				if ((bubble = (ChatBubble) this.messages.get(idx)).text.compareTo(name) == 0)
				{
					if (fromUi)
					{
						this.selectedIndex = idx;
					}
					if (body.length() > 0)
					{
						bubble.addMessage(text + body, name, index);
					}
					return;
				}
			}
			// New tabs go at the end of the list.
			ChatBubble bubble = new ChatBubble(name, type);
			if (body.length() > 0)
			{
				bubble.addMessage(text + body, name, index);
			}
			this.messages.add(bubble);
			if (fromUi)
			{
				this.selectedIndex = this.messages.size() - 1;
			}
			if (!GameState.modernUi)
			{
				this.backButton.label = Strings.send;
			}
			int range;
			// The strip scrolls only when its tabs overflow. It counts one slot more than there
			// are tabs because the selected tab is double width. For example, 6 tabs give 7 * 30 -
			// 167 = 43.
			if ((range = (this.messages.size() + 1) * this.itemWidth / 2 - this.listWidth) > 0)
			{
				this.listScroll.range = range;
			}
		}
	}

	/**
	 * selectedIndex is stored even when it is out of range; in that case selectedTab keeps its old
	 * value.
	 */
	public void selectMessage(int index)
	{
		this.selectedIndex = index;
		if (this.selectedIndex >= 0 && this.selectedIndex < this.messages.size())
		{
			this.selectedTab = (ChatBubble) this.messages.get(this.selectedIndex);
			// Only the first inventory entry of type 2 whose name matches the tab has its pending
			// flag cleared.
			if (GameState.inventory != null && GameState.inventory.items != null)
			{
				for (index = 0; index < GameState.inventory.items.size(); index++)
				{
					ChatMessage item;
					if ((item = (ChatMessage) GameState.inventory.items.get(index)).name.compareTo(this.selectedTab.text) == 0 && item.type == 2)
					{
						item.pending = false;
						break;
					}
				}
			}
			this.selectedTab.pending = false;
			// The scroll bar is rebuilt at the bottom, so the newest lines show.
			this.updateScrollBounds(0, (byte) 0);
			// Soft buttons are set only when connected. A tab with an input box gets the close
			// button in the center and, on the legacy UI, the input's action button on the right.
			// A tab without one clears both buttons.
			if (GameState.isConnected() && this.selectedTab != null)
			{
				if (this.selectedTab.input != null)
				{
					if (!GameState.modernUi)
					{
						this.rightButton = this.selectedTab.input.actionButton;
					}
					this.selectedTab.input.setActive(true);
					this.centerButton = this.closeButton;
				}
				else
				{
					this.rightButton = null;
					this.centerButton = null;
				}
			}
			// Selecting the system sender's tab empties Player.log.
			if (this.selectedTab.text.compareTo(Strings.systemSender) == 0)
			{
				Player.log = "";
			}
		}
	}

	/**
	 * Rebuilds the strip scroll bar with the same overflow formula as addMessage, but the range is
	 * not clamped at zero.
	 */
	public final void resetScrollBar()
	{
		this.listScroll = new ScrollBar2(this.left, this.top, this.listWidth, this.headerHeight + (this.padding << 1), (this.messages.size() + 1) * this.itemWidth / 2 - this.listWidth, true);
	}
}
