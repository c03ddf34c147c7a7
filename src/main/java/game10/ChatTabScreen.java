/*
 * Shows a tabbed chat panel in which each ChatMessage in tabs is one conversation. The tabs are
 * drawn as a strip of half-width tabs, with the selected one at full width, above a scrolling list
 * of its lines and an optional text field. Messages arrive through addMessage, addMessageWithFlags
 * and addMessageEntry, which find or create a tab by matching its fullText. selectTab makes a tab
 * current, marks it read and rebuilds the vertical scroll through updateScrollState. Two
 * ScrollBar2 objects hold the shared scroll state: tabScroll shifts the tab strip sideways and
 * listScroll moves the lines, and both drawing and pointer hit tests use their currentOffset.
 */
package game10;

public class ChatTabScreen extends NavScreen
{

	public int xValue5;

	public int yValue5;

	/**
	 * Holds the outer panel width until the constructor runs, then the constructor overwrites it
	 * with the inner content width.
	 */
	public int width5 = 225;

	/**
	 * Holds the outer panel height until the constructor runs, then the constructor overwrites it
	 * with the inner content height.
	 */
	public int height5 = 194;

	public int padding5 = 5;

	public int panelX5;

	public int panelY5;

	public int panelWidth5;

	public int panelHeight5;

	public int headerHeight5;

	public int visibleRows;

	public int tabWidth5;

	public ObjectList tabs;

	/**
	 * The ChatMessage at tabIndex, set only by selectTab; null until a valid index has been
	 * selected.
	 */
	public ChatMessage selectedTab;

	/**
	 * Index into tabs; selectTab stores it even when it is out of range, so readers bounds-check
	 * it before calling get.
	 */
	public int tabIndex = 0;

	private ScrollBar2 listScroll;

	private ScrollBar2 tabScroll;

	private ActionButton menuButton5;

	private ActionButton clearButton5;

	private ActionButton sendButton5;

	/**
	 * Range of line indices drawn in the last frame, recomputed on every draw from listScroll.
	 */
	private int firstVisible;

	private int lastVisible;


	public ChatTabScreen()
	{
		// một class con của lớp cha NavScreen

		//khởi tạo panelWidth5, panelHeight5 là một khung mà nó bao trùm lên vùng hiển thị của thiết bị
		this.panelWidth5 = this.width5;
		// The panel is clamped to the screen, and its height also leaves room for the bottom bar
		// plus 10 pixels.
		if(this.panelWidth5 > GameCanvas.screenWidth)
			this.panelWidth5 = GameCanvas.screenWidth;

		this.panelHeight5 = this.height5;
		if(this.panelHeight5 > GameCanvas.screenHeight - GameState2.bottomBarHeight-10)
			this.panelHeight5 = GameCanvas.screenHeight - GameState2.bottomBarHeight-10;

		this.panelX5 = GameCanvas.centerX - this.panelWidth5 / 2;
		// On larger layouts the panel is raised by half the bottom bar so it stays centred in the
		// space above that bar.
		if(!GameState2.compactLayout)
			this.panelY5 = GameCanvas.centerY - this.panelHeight5 / 2 - GameState2.bottomBarHeight/2;
		else // nếu đúng thì tức là thiết bị có kích thước nhỏ
				this.panelY5 = GameCanvas.centerY - this.panelHeight5 / 2 ;
		this.headerHeight5 = 24;
		// The header height also serves as the side margin, so the content starts one header plus
		// one padding in from the panel edge.
		this.xValue5 = this.panelX5 + this.headerHeight5 + this.padding5;
		this.yValue5 = this.panelY5 + this.headerHeight5 + this.padding5;
		// Inner area: with the defaults on a large screen, the height is 194 - 24 - 15 = 155 and
		// the width is 225 - 48 - 10 = 167.
		this.height5 = this.panelHeight5 - this.headerHeight5 - this.padding5 - (this.padding5 << 1);
		this.width5 = this.panelWidth5 - (this.headerHeight5 << 1) - (this.padding5 << 1);
		// Two extra rows allow for partly visible lines at both edges while scrolling.
		this.visibleRows = this.height5 / GameState2.lineHeight + 2;
		this.tabs = new ObjectList((byte)0);
		this.listScroll = new ScrollBar2();
		this.tabScroll = new ScrollBar2();
		this.tabWidth5 = 60;

		this.menuButton5 = new ActionButton(Strings.labelClose, 0, this);

		if(GameState2.compactLayout)
		{
			//đặt vị trí nút đóng chat
			this.menuButton5.setPlacement(this.panelX5 + this.panelWidth5 - this.headerHeight5/2, this.panelY5 + this.headerHeight5/10 + this.padding5/2+(this.headerHeight5/5<<1), ItemPanel.fontTitle, "");
		}
		else
			this.menuButton5 = HudPanel.positionButton(this.menuButton5, 1);

		// The close button doubles as the left soft key and the alternate key, which key 12
		// triggers on compact layouts.
		this.leftButton5 = this.menuButton5;
		this.altButton5 = this.leftButton5;

		//nút xóa
		this.clearButton5 = new ActionButton(Strings.labelClose + " " + Strings.labelClear, 1, this);

		new ActionButton(Strings.labelClose + " " + Strings.labelOptions, 2, this);

		//nút send chat
		this.sendButton5 = new ActionButton(Strings.labelSend, 3, this);
	}

	/**
	 * Sets both the current and the last tab mode to 2.
	 */
	public final void resetCounters()
	{
		//thay đổi dạng tab mode
		GameState2.tabModeLast = GameState2.tabMode = 2;
	}

	public final void setParent(NavScreen abstractWidget)
	{
		// Before the parent is attached, long histories are trimmed so that switching back to the
		// chat does not keep unbounded lines.
		Object obj = this;
		//duyệt qua từng tab trong danh sách tab
		for(int j = 0; j < ((ChatTabScreen)(obj)).tabs.size(); j++)
		{
			//lấy ra msg của tab đang duyệt qua
			ChatMessage chatMessage;
			//bỏ qua tab loại 3 và 5, chỉ cắt khi có hơn 40 dòng
			if((chatMessage = (ChatMessage)((ChatTabScreen)(obj)).tabs.get(j)).kind3 != 3 && chatMessage.kind3 != 5 && chatMessage.lines.size() > 40)
			{
				//xóa các dòng đầu cho đến khi còn 30 dòng
				int size = chatMessage.lines.size()-30;
				// Drops the oldest lines from the front; for example, 45 lines loses 15 and keeps
				// the newest 30.
				for(int k=0;k<size;k++)
					chatMessage.lines.remove(0);
			}
		}
		//chọn lại tab hiện tại
		selectTab(tabIndex);
		// The tab is reselected before the parent is attached, so the scroll state already matches
		// the trimmed line counts.
		super.setParent(abstractWidget);
	}


	public void onClick(int i, int j)
	{
		System.out.println("commandPointer trong ChatTabScreen:"+i);
		switch(i)
		{
		default:
			break;

		case 0: // '\0'
			//gọi nút clearButton nếu nhấn vào nút clear
			clearButton5.activate();
			break;

		// Closing returns control to the parent screen by reattaching it to its own parent; with
		// no parent, the item menu is entered instead.
		case 1: // '\001'
		{
			//nhấn vào nút close
			if(parent != null){
				//trở về item
				parent.setParent(parent.parent);
			} else{
				//Item Menu
				GameState2.itemMenu.enter();
			}
			break;
		}

		// The first tab can never be removed; closing it falls back to the clear button.
		case 2: // '\002'
		{
			//nút close và để xóa 1 tab cụ thể
			if(tabIndex == 0)
			{
				clearButton5.activate();
				break;
			}
			if(tabIndex >= 0 && tabIndex < tabs.size())
				tabs.remove(tabIndex);
			// After a removal the index is clamped to the new last tab, so closing the last tab
			// selects the one before it.
			tabIndex = HudPanel.clampIndex(tabIndex, tabs.size() - 1, false);
			selectTab(tabIndex);
			// A single remaining tab puts the plain close label back on the menu button.
			if(tabs.size() == 1 && !GameState2.compactLayout)
				menuButton5.label = Strings.labelClose;
			break;
		}

		//gửi chat
		case 3: // '\003'
			// Only tabs that own a text field can send.
			if(selectedTab != null && selectedTab.textField != null)
				selectedTab.scrollTo(WorldScreen.mainScreen.shakeSpan);
			break;
		}
	}

	//vẽ các tab chat
	public void drawButtons(ScreenGraphics ScreenGraphics)
	{
		//vẽ màn hình cha trước
		if(parent != null)
			parent.drawButtons(ScreenGraphics);

		// The parent screen is painted first, so the chat panel and background overlay it.
		GameState2.drawBackground(ScreenGraphics);
		ItemPanel.drawSideTabs(ScreenGraphics, panelX5, panelY5, panelWidth5, panelHeight5);
		//hiển thị nội dung chính của chat trong 1 cái panel
		HudPanel.drawSlotCard(ScreenGraphics, xValue5 - padding5, yValue5 - padding5, width5 + (padding5 << 1), height5 + (padding5 << 1), (byte)0, 4);
		// Clips to the header strip and shifts left by the tab scroll, so tabs beyond the panel
		// width are hidden.
		ScreenGraphics.setClip(panelX5 + headerHeight5 / 2, panelY5, panelWidth5 - headerHeight5, headerHeight5 + (padding5 << 1));
		ScreenGraphics.noOpC();
		ScreenGraphics.noOpD();
		ScreenGraphics.translate(-tabScroll.currentOffset, 0);
		//duyệt qua các tab trước tab hiện tại
		for(int i = 0,j = xValue5; i < tabIndex && i < tabs.size(); i++)
		{
			ChatMessage chatMessage1 = (ChatMessage)tabs.get(i);
			byte byte0 = 2;
			// Unread tabs blink: the style alternates between 1 and 2 every four ticks of (state +
			// blinkTick).
			if(chatMessage1.dirty && (chatMessage1.state + GameState2.blinkTick) % 8 < 4)
				byte0 = 1;
			//vẽ nên panel tab
			HudPanel.drawSlotCard(ScreenGraphics, j, panelY5 + headerHeight5 / 10 + padding5 / 2, tabWidth5 / 2, headerHeight5 / 5 << 2, (byte)1, byte0);
			//text của tab
			Fonts.textFont.drawText(ScreenGraphics, chatMessage1.shortText, j + 2, panelY5 + headerHeight5 / 10 + padding5 / 2 + 2, 0);
			//khoang cách của text các tab
			j += tabWidth5 / 2;
		}

		// Tabs right of the selected one are drawn from the last back toward it, so nearer tabs
		// paint over farther ones. Each starts one extra half width to the right because the
		// selected tab takes two slots. For example, with tabIndex 1, tab 0 sits at xValue5, the
		// selected tab at xValue5+30 and tab 2 at xValue5+90.
		for(int k = tabs.size()-1; k > tabIndex && k < tabs.size() && k >= 0;k--)
		{
			ChatMessage chatMessage2 = (ChatMessage)tabs.get(k);
			byte byte1 = 2;
			if(chatMessage2.dirty && (chatMessage2.state + GameState2.blinkTick) % 8 < 4)
				byte1 = 1;
			HudPanel.drawSlotCard(ScreenGraphics, xValue5 + tabWidth5/2 + k * (tabWidth5/2), panelY5 + headerHeight5 / 10 + padding5 / 2, tabWidth5/2+1, headerHeight5 / 5 << 2, (byte)1, byte1);
			Fonts.textFont.drawText(ScreenGraphics, chatMessage2.shortText, xValue5 + tabWidth5/2 + k * (tabWidth5/2)+4, panelY5 + headerHeight5 / 10 + padding5 / 2+2, 0);
		}

		//vẽ tab đang chọn và nội dung chat của nó
		if(selectedTab != null)
		{
			HudPanel.drawSlotCard(ScreenGraphics, xValue5 + tabWidth5 / 2 * tabIndex, panelY5 + headerHeight5 / 10 + padding5 / 2, tabWidth5, headerHeight5 / 5 << 2, (byte)1, 4);
			byte byte2 = 0;
			// The first tab also shows a status icon. Indices from 3 up are shifted by one, frame
			// 3 is used whenever statusMode is not 0, and the label moves 9 pixels to make room.
			if(tabIndex == 0)
			{
				GameState2.refreshStats();
				byte2 = 9;
				//vẽ icon trạng thái
				int status = GameState2.statusIndex;
				if (GameState2.statusIndex >= 3)
					status = GameState2.statusIndex + 1;
				BattleScreen.iconSheetAlt.drawIcon(GameState2.statusMode == 0 ? status : 3, xValue5 + tabWidth5 / 2 * tabIndex + 9, panelY5 + headerHeight5 / 10 + padding5 / 2 + 2 + 5, 0, 3, ScreenGraphics);
			}
			Fonts.boldFont.drawText(ScreenGraphics, selectedTab.previewText, xValue5 + tabWidth5 / 2 * tabIndex + tabWidth5 / 2 + byte2, panelY5 + headerHeight5 / 10 + padding5 / 2 + 2, 2);

			ScreenGraphics.noOpE();
			ScreenGraphics.noOpF();

			GameState2.drawBackground(ScreenGraphics);

			if(selectedTab.textField != null)
				selectedTab.textField.drawButtons(ScreenGraphics);

			// Clips the message area above the text field; without a text field the clip extends
			// one padding lower instead.
			ScreenGraphics.setClip(xValue5 - padding5, yValue5 - padding5, width5 + (padding5 << 1), height5 - (selectedTab.textField != null ? selectedTab.textField.inputHeight : -padding5) + 2);
			ScreenGraphics.noOpC();
			ScreenGraphics.noOpD();
			ScreenGraphics.translate(0, -listScroll.currentOffset);
			// Only rows near the scroll position are drawn: from two lines above the top for
			// visibleRows+1 rows, skipping any index past the end of the list.
			firstVisible = listScroll.currentOffset / GameState2.lineHeight - 2;
			if(firstVisible < 0)
				firstVisible = 0;
			lastVisible = firstVisible + visibleRows;
			for(int i1 = firstVisible; i1 <= lastVisible; i1++)
				if(i1 < selectedTab.lines.size() && i1 >= 0)
				{
					TimestampedEntry timestampedEntry;
					HudPanel.getTextStyle((timestampedEntry = (TimestampedEntry)selectedTab.lines.get(i1)).type).drawText(ScreenGraphics, timestampedEntry.name, xValue5, yValue5 + i1 * GameState2.lineHeight, 0);
				}

			ScreenGraphics.noOpE();
			ScreenGraphics.noOpF();
		}

		super.drawButtons(ScreenGraphics);

		// The scroll indicator is drawn last, and only when the list is long enough to scroll.
		if(selectedTab != null && listScroll.maxOffset > 0)
			selectedTab.background.drawButtons(ScreenGraphics);
	}

	/**
	 * Advances both scroll animations, passes the current list bounds to the scroll indicator, and
	 * lets the parent and the text field update first or alongside.
	 */
	public void onEnter()
	{
		if(parent != null)
			parent.onEnter();

		tabScroll.updateMotion();
		listScroll.updateMotion();

		if(selectedTab != null)
			selectedTab.background.setBounds(listScroll.currentOffset, listScroll.maxOffset);

		if(selectedTab != null && selectedTab.textField != null)
			selectedTab.textField.onEnter();

		super.onEnter();
	}

	public void handleKeyInput()
	{
		// The previous index is kept so the tab is reselected only when a key actually changed it.
		int i = tabIndex;

		//4/6: đổi tab, 2/8: cuộn nội dung chat
		if(GameState2.keyStates[4])
		{
			GameState2.consumeKey(4);
			if(tabIndex > 0)
				tabIndex--;
		}
		else if(GameState2.keyStates[6])
		{
			GameState2.consumeKey(6);
			if(tabIndex < tabs.size() - 1)
				tabIndex++;
		}
		else if(GameState2.keyStates[2])
		{
			GameState2.consumeKey(2);
			// Up and down move the scroll target by one line, clamped to between 0 and maxOffset;
			// listScroll animates toward it.
			listScroll.targetOffset -= GameState2.lineHeight;
			if(listScroll.targetOffset < 0)
				listScroll.targetOffset = 0;
		}
		else if(GameState2.keyStates[8])
		{
			GameState2.consumeKey(8);
			listScroll.targetOffset += GameState2.lineHeight;
			if(listScroll.targetOffset > listScroll.maxOffset)
				listScroll.targetOffset = listScroll.maxOffset;
		}
		//khi đổi tab thì chọn tab mới và cuộn thanh tab tới nó
		if(i != tabIndex)
		{
			selectTab(tabIndex);
			// Snaps the tab strip so that the middle of the selected full-width tab lines up with
			// the panel centre.
			tabScroll.snapTo(xValue5 + tabIndex * tabWidth5/2 + tabWidth5/2 - panelWidth5/2);
		}

		super.handleKeyInput();
		//nếu tab đang có nút key center được nhấn
		if(GameState2.keyPressed(5))
		{
			if(actionButton != null)
			{
				GameState2.setKeyHandled(5);
				GameState2.consumeKey(5);
				actionButton.activate();
			}
		} else if(GameState2.compactLayout && GameState2.keyPressed(12))
		{
			if(altButton5 != null)
			{
				GameState2.setKeyHandled(12);
				GameState2.consumeKey(12);
				altButton5.activate();
			}
		} else if(GameState2.compactLayout && GameState2.keyPressed(13))
		{
			if(menuButton != null)
			{
				GameState2.setKeyHandled(13);
				GameState2.consumeKey(13);
				menuButton.activate();
			}
		}

	}

	/**
	 * Runs only the base NavScreen key handling, bypassing the tab switching and scrolling keys.
	 */
	public final void updateBase()
	{
		super.handleKeyInput();
	}
	//xu li su kien cam ung
	public void handlePointerInput()
	{
		//lay su kien cam ung
		tabScroll.pointerHeld();
		//click vao vung ScrollBar2
		listScroll.pointerPressed();
		//click vao title name cua tab nao
		if(GameState2.pointerInRect(panelX5 + headerHeight5 / 2, panelY5, panelWidth5 - headerHeight5, headerHeight5 + (padding5 << 1)))
		{
			int i;
			// Converts the pointer to a half-width slot in strip coordinates. Slots past the
			// selected tab are shifted back by one because it is two slots wide; for example, with
			// tabIndex 1 and offset 0, x = xValue5+95 gives slot 3, which maps to tab 2.
			if((i = (tabScroll.currentOffset + GameState2.pointerX - xValue5) / (tabWidth5/2)) > tabIndex)
				i--;
			if(i >= 0 && i < tabs.size() && i != tabIndex)
				selectTab(i);
		}

		if(selectedTab != null && selectedTab.textField != null)
			selectedTab.textField.handlePointerInput();

		super.handlePointerInput();
	}

	public final void onKey(int key)
	{
		if(selectedTab != null && selectedTab.textField != null)
			selectedTab.textField.onKey(key);
		super.onKey(key);
	}

	/**
	 * i is the number of lines just added, and byte0 chooses between update mode 1 and rebuild
	 * mode 0.
	 */
	public final void updateScrollState(int i, byte byte0)
	{
		// Visible list height, reduced by the text field so the last line is not hidden under the
		// input.
		int boxHeader8 = height5;
		//chiều cao vùng chat trừ đi ô nhập
		if(selectedTab.textField != null)
			boxHeader8 -= selectedTab.textField.inputHeight;
		if(selectedTab != null)
		{
			//byte0 == 1: cập nhật độ dài, giữ hoặc dời vị trí cuộn; byte0 == 0: tạo lại và cuộn xuống cuối
			if(byte0 == 1)
			{
				int k = listScroll.targetOffset;
				byte byte1;
				// A list at the top or the bottom follows new lines to the bottom, so a list too
				// short to scroll keeps tracking the end. A list further than one page from the
				// bottom keeps its exact position. A list within the last page moves down by the
				// added lines.
				if(k == 0 || k == listScroll.maxOffset)
					byte1 = 0;
				else if(k < listScroll.maxOffset - height5)
					byte1 = 1;
				else
					byte1 = 2;
				if(listScroll == null)
					listScroll = new ScrollBar2(xValue5, yValue5, width5, boxHeader8, selectedTab.lines.size() * GameState2.lineHeight - boxHeader8, true);
				else
				{
					// Content height minus visible height, never negative; for example, 20 lines
					// at 10 pixels with 130 visible gives 70.
					listScroll.maxOffset = selectedTab.lines.size() * GameState2.lineHeight - boxHeader8;
					if(listScroll.maxOffset < 0)
						listScroll.maxOffset = 0;
				}
				if(byte1 == 0)
					listScroll.snapTo(listScroll.maxOffset);
				else if(byte1 == 1)
				{
					listScroll.snapTo(k);
					// Setting currentOffset as well as the target stops any animation, so the view
					// does not jump while the user is reading.
					listScroll.currentOffset = k;
				} else
					listScroll.snapTo(k + i * GameState2.lineHeight);
			} else if(byte0 == 0)
			{
				listScroll = new ScrollBar2(xValue5, yValue5, width5, boxHeader8, selectedTab.lines.size() * GameState2.lineHeight - boxHeader8, true);
				listScroll.snapTo(listScroll.maxOffset);
				// A rebuilt list starts already at the bottom, with no scroll animation.
				listScroll.currentOffset = listScroll.maxOffset;
			}
		}
	}

	public final void addMessage(String s, String s1, String s2)
	{
		// When this check fails the message is added, creating its tab if needed. Otherwise it is
		// added only to a tab already named s, and no new tab is opened.
		if(!SpamSettingsScreen.isUnlocked(2, s)){
			addMessageWithFlags(s, s1, s2, (byte)0, false);
			return;
		}
		for(int i = 0; i < tabs.size(); i++)
			if(((ChatMessage)tabs.get(i)).fullText.compareTo(s) == 0)
			{
				addMessageWithFlags(s, s1, s2, (byte)0, false);
				return;
			}

	}

	public final void addMessageWithFlags(String s, String s1, String s2, byte byte0, boolean flag)
	{
		// Passes -1 as the entry argument that addMessageEntry hands on to ChatMessage.addMessage.
		addMessageEntry(s, s1, s2, byte0, flag, -1);
	}

	/**
	 * s names the tab, s1 is a prefix and s2 the text; a null s2 does nothing at all.
	 */
	public final void addMessageEntry(String s, String s1, String s2, byte byte0, boolean flag, int i)
	{
		String s3;
		if(s2 != null)
		{
			if(s2.length() > 0)
			{
				String as[];
				// The first wrapped line of the text, with "..." added when it wraps further, is
				// posted as a type-2 chat log notice.
				s3 = (as = Fonts.textFont.wrapText(s2, ItemMenuScreen.textWidth - 50))[0];
				if(as.length > 1)
					s3 = s3 + "...";
				ChatEntry.postMessage(-1, (byte)2, s, s3, 0, 0);
			}
			for(int j = 0; j < tabs.size(); j++)
			{
				ChatMessage chatMessage;
				if((chatMessage = (ChatMessage)tabs.get(j)).fullText.compareTo(s) == 0)
				{
					// flag only sets tabIndex and does not call selectTab, so selectedTab changes
					// on the next selectTab call.
					if(flag)
						tabIndex = j;
					if(s2.length() > 0)
						chatMessage.addMessage(s1 + s2, s, i);
					return;
				}
			}

			// No tab matches, so one is created; an empty s2 creates a tab with no lines.
			ChatMessage chatMessage1 = new ChatMessage(s, byte0);
			if(s2.length() > 0)
				chatMessage1.addMessage(s1 + s2, s, i);
			tabs.add(chatMessage1);
			if(flag)
				tabIndex = tabs.size() - 1;
			if(!GameState2.compactLayout)
				menuButton5.label = Strings.labelClose;
			int l;
			// Widens the tab strip scroll once the tabs overflow; for example, with a content
			// width of 167, five tabs give 6*30 - 167 = 13.
			if((l = (tabs.size() + 1) * tabWidth5 / 2 - width5) > 0)
				tabScroll.maxOffset = l;
		}
	}

	public void selectTab(int i)
	{
		tabIndex = i;
		if(tabIndex >= 0 && tabIndex < tabs.size())
		{
			selectedTab = (ChatMessage)tabs.get(tabIndex);
			// Clears the unread flag on the first type-2 log entry named after this tab.
			if(GameState2.chatLog != null && GameState2.chatLog.entries != null)
				for(i = 0; i < GameState2.chatLog.entries.size(); i++)
				{
					ChatEntry chatEntry;
					if((chatEntry = (ChatEntry)GameState2.chatLog.entries.get(i)).name.compareTo(selectedTab.fullText) == 0 && chatEntry.type == 2)
					{
						chatEntry.unread = false;
						break;
					}
				}

			selectedTab.dirty = false;
			// Selecting a tab always rebuilds the list scroll and jumps to its newest line.
			updateScrollState(0, (byte)0);

			// On touch devices a tab with a text field takes focus and puts the send button in the
			// middle slot; the input button is set only on larger layouts.
			if(GameState2.isTouchEnabled() && selectedTab != null)
			{
				if(selectedTab.textField != null)
				{
					if(!GameState2.compactLayout)
						inputButton5 = selectedTab.textField.textFieldButton;
					selectedTab.textField.setFocus(true);
					middleButton5 = sendButton5;

				} else
				{
					inputButton5 = null;
					middleButton5 = null;
				}
			}

			if(selectedTab.fullText.compareTo(Strings.defaultChatName) == 0)
				Hero.logText = "";
		}
	}

	public final void rebuildScroll()
	{
		// Uses the same overflow formula as addMessageEntry, (tabs + 1) half widths minus the
		// content width.
		tabScroll = new ScrollBar2(panelX5, panelY5, width5, headerHeight5 + (padding5 << 1), (tabs.size() + 1) * tabWidth5 / 2 - width5, true);
	}
}
