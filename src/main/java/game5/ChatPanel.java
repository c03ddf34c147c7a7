/*
 * Scrolling chat log that holds rows in the inherited lines list. onEvent wraps each incoming
 * message into rows and then appends a timestamp row. The first row of each message, its head row,
 * has state > 0 and carries the sender, rank, index and the message id (count). paint draws only
 * rows near the scroll offset, and lastIndex always points at a head row that is highlighted.
 * handleKeys and handleTouch move that selection; in menu state, a rank-1 head row becomes
 * selectedEntry, whose primary button opens a dialog whose two actions are sent through Network.
 * onResize creates the input field and the four buttons that onPress and the navigation code
 * reference.
 */
package game5;

public final class ChatPanel extends ChatLine{
	/**
	 * Together with lastVisibleRow, this bounds the rows drawn in the current paint pass.
	 */
	private int firstVisibleRow;
	/**
	 * Built from a rank-1 head row; onPress cases 0 to 2 do nothing while it is null.
	 */
	private ChatEntry selectedEntry;
	private int lastVisibleRow;
	private MenuItem tertiaryButton;
	private MenuItem secondaryButton;
	private MenuItem defaultButton;
	private MenuItem primaryButton;
	/**
	 * The row last reached by key navigation; scrollToSelection adds its state so the whole
	 * selected block is scrolled into view.
	 */
	private Time selectedRow;
	
	public ChatPanel(final String s) {
		super(s, (byte)3);
	}
	
	/**
	 * The input field sits along the bottom edge, starting 60 px right of left, which leaves a
	 * strip for the gold display drawn in paint. topMargin is stored in padding, which paint uses
	 * as the number of extra rows to draw after firstVisibleRow.
	 */
	public final void onResize(final int nMsgMaxWidth, final int nPosY, final int nPanelWidth, final int nPanelHeight, final int nTitleWidth, final int topMargin) {
		left = nMsgMaxWidth;
		top = nPosY;
		width = nPanelWidth;
		height = nPanelHeight;
		iconInset = nTitleWidth;
		padding = topMargin;
		input = new ChatInputField(left + 60, top + height - ChatInputField.defaultHeight(), width - 60);
		input.setHint(Strings.hintText);
		input.setFocus(true);
		updateScrollState(0, (byte)0);
		primaryButton = new MenuItem(Strings.labelPrimary, 0, this);
		secondaryButton = new MenuItem(Strings.labelSecondary, 1, this);
		tertiaryButton = new MenuItem(Strings.labelTertiary, 2, this);
		defaultButton = new MenuItem(Strings.labelDefault, 3, this);
		if (!GameState.touchMode) {
			rightButton = defaultButton;
		}
	}
	
	/**
	 * Button ids 0 to 3 are the ids given to the MenuItems in onResize.
	 */
	public final void onPress(final int nButtonId, final int nScrollWheelDir) {
		switch (nButtonId) {
		case 0: {
			if (selectedEntry != null) {
				final ObjectList list;
				(list = new ObjectList()).add(secondaryButton);
				list.add(tertiaryButton);
				// Dialog titled with the selected name plus a suffix, offering secondary (id 1)
				// and tertiary (id 2).
				GameState.openDialog(new StringBuffer().append(selectedEntry.name).append(Strings.labelSuffix).toString(), list, true);
				break;
			}
			break;
		}
		case 1: {
			GameState.closeMenu();
			if (selectedEntry != null) {
				// The selected entry's name and level (the message id it was taken from) go with
				// the request.
				Network.getInstance().sendAction((byte)7, selectedEntry.name, (short)selectedEntry.level, (byte)0);
				break;
			}
			break;
		}
		case 2: {
			GameState.closeMenu();
			if (selectedEntry != null) {
				Network.getInstance().sendAction((byte)16, selectedEntry.name, (short)selectedEntry.level, (byte)0);
				break;
			}
			break;
		}
		case 3: {
			flushPending();
			break;
		}
		}
	}
	
	/**
	 * Scans from the end so lastIndex lands on the newest head row. If none exists, it stays at
	 * lines.size() - 1, which is -1 for an empty log. Trimming runs before scrolling because
	 * trimming can shift lastIndex.
	 */
	public final void onClick() {
		lastIndex = lines.size() - 1;
		for (int i = lastIndex; i >= 0; --i) {
			if (((Time)lines.get(i)).state > 0) {
				lastIndex = i;
				break;
			}
		}
		trimMessages();
		scrollToSelection();
		expireTimers();
	}
	
	public final void paint(final Painter g) {
		if (input != null) {
			input.paint(g);
		}
		UiPainter.drawTabbedPanel(g, left, top + height - ChatInputField.defaultHeight(), 60 - iconInset, ChatInputField.defaultHeight() + 1, (byte)0, 1);
		if (GameState.touchMode) {
			// The touch and key layouts differ only in icon and text offsets; zero gold shows a
			// label instead of an amount.
			g.drawImage(UiPainter.slotBgA, left + 30 - iconInset / 2, top + height - ChatInputField.defaultHeight() + 2 + 7, 3);
			if (GamePanel.gold.amount <= 0) {
				Fonts.labelFont.drawText(g, Strings.labelGold, left + 30 - iconInset / 2, top + height - ChatInputField.defaultHeight() + 17, 2);
			} else {
				GamePanel.gold.drawAmount(g, Fonts.labelFont, left + 18 - iconInset / 2, top + height - ChatInputField.defaultHeight() + 17);
			}
		} else if (GamePanel.gold.amount <= 0) {
			g.drawImage(UiPainter.slotBgA, left + 10 - iconInset / 2, top + height - ChatInputField.defaultHeight() + 2 + 10, 3);
			Fonts.labelFont.drawText(g, Strings.labelGold, left + 37 - iconInset / 2, top + height - ChatInputField.defaultHeight() + 17 - 12, 2);
		} else {
			g.drawImage(UiPainter.slotBgA, left + 16 - iconInset / 2, top + height - ChatInputField.defaultHeight() + 2 + 10, 3);
			GamePanel.gold.drawAmount(g, Fonts.labelFont, left + 39 - iconInset / 2, top + height - ChatInputField.defaultHeight() + 17 - 11);
		}
		// The clip height leaves out the input field. Without one, it grows by iconInset instead.
		g.setClip(left - iconInset, top - 2, width + (iconInset << 1), height - ((input != null) ? input.height : (-iconInset)) + 2);
		Painter.onPause();
		Painter.onResume();
		g.translate(0, -scroller.offset);
		// Only rows near the scrolled viewport are drawn
		firstVisibleRow = scroller.offset / GameState.lineHeight - 4;
		if (firstVisibleRow < 0) {
			firstVisibleRow = 0;
		}
		lastVisibleRow = firstVisibleRow + padding;
		for (int n = firstVisibleRow; n <= lastVisibleRow; ++n) {
			if (n < lines.size() && n >= 0) {
				final Time rtd;
				if ((rtd = (Time)lines.get(n)).state > 0) {
					// The head row's background spans state lines (its wrapped rows plus the
					// timestamp row) and is highlighted when it is the selected row.
					drawRow(g, rtd.level, rtd.status, iconInset, GameState.lineHeight * rtd.state - 2, top + n * GameState.lineHeight, n == lastIndex);
					// Level 2 marks inline one-line messages from onEvent; these use a plain font,
					// while other messages get outlined text.
					if (rtd.level == 2) {
						UiPainter.fontFor(rtd.kind).drawText(g, rtd.title, left + iconInset + 2, top + n * GameState.lineHeight, 0);
					} else {
						UiPainter.drawOutlinedText(g, rtd.title, left + iconInset + 2, top + n * GameState.lineHeight + 1, 0, rtd.kind, 7);
					}
					// In menu state, a head row with a non-negative rank shows a small tab with
					// the primary label on the last line of its block.
					if (rtd.rank >= 0 && ItemDef.isInMenuState()) {
						UiPainter.drawTabbedPanel(g, left + iconInset + 2, top + n * GameState.lineHeight + (rtd.state - 1) * GameState.lineHeight - 2, 30, GameState.lineHeight - 5, (byte)3, 1);
						Fonts.labelFont.drawText(g, Strings.labelPrimary, left + iconInset + 2 + 15, top + n * GameState.lineHeight + (rtd.state - 1) * GameState.lineHeight - 2, 2);
					}
				} else if (rtd.timestamp > -1L) {
					Fonts.timeFont.drawText(g, rtd.timeText, left - iconInset + width, top + n * GameState.lineHeight - 2, 1);
				} else {
					UiPainter.fontFor(rtd.kind).drawText(g, rtd.title, left + iconInset + 2, top + n * GameState.lineHeight, 0);
				}
				if (rtd.subtitle.length() > 0) {
					Fonts.labelFont.drawText(g, rtd.subtitle, left + width - iconInset, top + n * GameState.lineHeight + 1, 1);
				}
			}
		}
		Painter.onShow();
		Painter.onHide();
		super.paint(g);
	}
	
	/**
	 * Ticks the scroller and input every frame. Every 500 frames it refreshes time texts. It trims
	 * only when the view sits at the bottom, so rows do not vanish from under a view scrolled back
	 * into history.
	 */
	public final void reset() {
		scroller.tick();
		if (input != null) {
			input.update();
		}
		if (GameState.frameTick % 500 == 0) {
			expireTimers();
			if (scroller.offset == scroller.maxOffset) {
				trimMessages();
			}
		}
	}
	
	/**
	 * Rows with timestamp 0 or less are skipped; only time rows built in onEvent get a positive
	 * value there.
	 */
	private void expireTimers() {
		for (int i = 0; i < lines.size(); ++i) {
			final Time rtd;
			if ((rtd = (Time)lines.get(i)).timestamp > 0L) {
				rtd.updateTimeText();
			}
		}
	}
	
	/**
	 * Key 2 steps back one row and key 8 forward. The scan then continues in that direction to the
	 * nearest head row, leaving lastIndex unchanged if none is found. leftButton is cleared on
	 * every move and restored only when a rank-1 entry is found.
	 */
	public final void handleKeys() {
		int n = lastIndex;
		if (GameState.keys[2]) {
			GameState.consumeKey(2);
			if (n > 0) {
				--n;
			}
		} else if (GameState.keys[8]) {
			GameState.consumeKey(8);
			if (n < lines.size() - 1) {
				++n;
			}
		}
		if (n != lastIndex) {
			Time rtd = null;
			if (n < lastIndex) {
				for (int i = n; i >= 0; --i) {
					if ((rtd = (Time)lines.get(i)).state > 0) {
						lastIndex = i;
						break;
					}
				}
			} else {
				for (int i = n; i < lines.size(); ++i) {
					if ((rtd = (Time)lines.get(i)).state > 0) {
						lastIndex = i;
						break;
					}
				}
			}
			// This is the last row the scan examined, which is the head row whenever one was
			// found.
			selectedRow = rtd;
			leftButton = null;
			if (ItemDef.isInMenuState()) {
				ChatPanel this2 = this;
				if (lastIndex >= 0 && lastIndex < this2.lines.size()) {
					// Walks back over head rows until one has a negative rank or a rank-1 match
					// is found.
					for (int n2 = lastIndex; n2 >= 0; --n2) {
						final Time rtd2;
						if ((rtd2 = (Time)this2.lines.get(n2)).state > 0) {
							if (rtd2.rank < 0) {
								break;
							}
							if (rtd2.rank == 1) {
								(this2.selectedEntry = new ChatEntry(rtd2.index)).name = rtd2.detail;
								this2.selectedEntry.level = rtd2.count;
								this2.leftButton = this2.primaryButton;
								break;
							}
						}
					}
				}
			}
			scrollToSelection();
		}
		super.handleKeys();
	}
	
	/**
	 * Aims a quarter of the panel height above the end of the selected block. Example: lastIndex
	 * 10, state 3, lineHeight 20 and height 200 give 13 * 20 - 50 = 210.
	 */
	private void scrollToSelection() {
		int n = lastIndex;
		if (selectedRow != null) {
			n += selectedRow.state;
		}
		n = n * GameState.lineHeight - height / 4;
		scroller.scrollTo(n);
	}
	
	/**
	 * The touched row is (touchY - top + offset) / lineHeight; for example, touchY 150, top 50,
	 * offset 40 and lineHeight 20 give row 7. The scan then walks back to that row's head row and
	 * returns there. A rank-1 entry in menu state with maxMode 0, 1 or 2 triggers the primary
	 * button at once instead of waiting for a soft key.
	 */
	public final void handleTouch() {
		scroller.stopScroll();
		if (input != null) {
			input.handleTouch();
		}
		if (GameState.touchPressed && lines.size() > 0 && GameState.touchInside(left, top, width, height)) {
			GameState.touchPressed = false;
			int n;
			if ((n = (GameState.touchY - top + scroller.offset) / GameState.lineHeight) >= 0 && n < lines.size()) {
				lastIndex = n;
				ChatPanel this2 = this;
				if (lastIndex < 0 || lastIndex >= this2.lines.size()) {
					return;
				}
				for (int n2 = lastIndex; n2 >= 0; --n2) {
					final Time rtd;
					if ((rtd = (Time)this2.lines.get(n2)).state > 0) {
						this2.lastIndex = n2;
						if (rtd.rank >= 0 && rtd.rank == 1 && ItemDef.isInMenuState() && (GameData.maxMode == 0 || GameData.maxMode == 1 || GameData.maxMode == 2)) {
							(this2.selectedEntry = new ChatEntry(rtd.index)).name = rtd.detail;
							this2.selectedEntry.level = rtd.count;
							this2.primaryButton.activate();
						}
						return;
					}
				}
			}
		}
	}
	
	/**
	 * s is the text, s2 the sender, s3 a right-hand subtitle, b the message type, b2 the rank, n2
	 * an index, n3 the timestamp and n the message id. Type 2 joins sender and text on one line;
	 * other types put the sender on its own line. Empty text adds nothing.
	 */
	public final void onEvent(final short n, final String s, final String s2, final String s3, final byte b, final byte b2, final short n2, final long n3) {
		if (s.length() > 0) {
			String s4;
			if (b != 2) {
				s4 = new StringBuffer().append(s2).append("\n").append(s).toString();
			} else {
				s4 = new StringBuffer().append(s2).append(" ").append(s).toString();
			}
			String[] wrapText = Fonts.wrapFont.wrapText(s4, GameState.chatLayout.wrapWidth - 12);
			Time[] rows;
			if ((rows = ChatLine.toTextLines(wrapText, (byte)0)) != null) {
				for (int i = 0; i < rows.length; ++i) {
					// The first row of a message carries its metadata
					if (i == 0) {
						if (b != 2) {
							rows[0].subtitle = s3;
							if (b == 1) {
								rows[0].status = 1;
							} else if (b == 0) {
								rows[0].status = 2;
							}
						}
						// Counts the timestamp row too, so a message wrapped into 2 rows gets
						// state 3 and a 3-line highlight.
						rows[0].state = (byte)(rows.length + 1);
						rows[0].level = b;
						rows[0].rank = b2;
						rows[0].detail = s2;
						rows[0].index = n2;
						// A title equal to that default string is swapped for the placeholder name
						// and drawn with font kind 4.
						if (rows[0].title.compareTo(WorldScreen.defaults.mapHeight) == 0) {
							rows[0].title = Strings.placeholderName;
							rows[0].kind = 4;
						}
					}
					// Every row, including the timestamp row below, carries the message id so
					// removeMessages can find the whole block.
					rows[i].count = n;
					lines.add(rows[i]);
				}
				// A timestamp row follows every message
				final Time rtd;
				(rtd = new Time("", (byte)0)).timestamp = n3;
				rtd.updateTimeText();
				rtd.count = n;
				lines.add(rtd);
			}
			updateContentHeight();
			if (contentHeight > 0) {
				updateScrollState(wrapText.length, (byte)1);
			}
		}
	}
	
	/**
	 * Removes only the first contiguous run of rows with message id n, stepping the index back
	 * after each removal so no row is skipped. Max scroll is then the rows' height minus the
	 * visible height, and it is updated only when that value is positive.
	 */
	public final void removeMessages(final short n) {
		boolean b = false;
		int n2 = 0;
		while (n2 < lines.size()) {
			if (((Time)lines.get(n2)).count == n) {
				lines.removeAt(n2);
				--n2;
				b = true;
			} else if (b) {
				break;
			}
			++n2;
		}
		int n3 = height;
		if (input != null) {
			n3 -= input.height;
		}
		if ((contentHeight = lines.size() * GameState.lineHeight - n3) > 0 && contentHeight != scroller.maxOffset) {
			scroller.maxOffset = contentHeight;
		}
	}
	
	// Walks from the newest row back and removes the older rows once more than 30 messages are counted
	private void trimMessages() {
		int n = 0;
		// Counts head rows from the end. Once more than 30 have been passed, every earlier row is
		// removed, and lastIndex is decremented so it keeps pointing at the same row.
		for (int i = lines.size(); i >= 0; --i) {
			Time rtd;
			if ((rtd = (Time)lines.get(i)) == null || n > 30) {
				lines.removeAt(i);
				if (i < lastIndex) {
					--lastIndex;
				}
			} else if (rtd.state > 0) {
				++n;
			}
		}
		// Scroll limits and position are recomputed only when rows were actually dropped.
		if (n > 30) {
			updateContentHeight();
			if (contentHeight > 0) {
				updateScrollState(0, (byte)0);
			}
			scrollToSelection();
		}
	}
}
