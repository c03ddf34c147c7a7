/*
 * Scrollable chat log drawn in a ChatBubble, with an input line and reply, copy, delete and close
 * widgets. setStyle appends each message as rows in sprites: a header row whose count spans the
 * block, its wrapped lines, then a row showing how long ago it was sent. lastIndex is the selected
 * header; tick, arrow keys and touches move it to rows with count above zero, and a tier-1 header
 * becomes selectedMessage for the dialog and network requests in onPointerDown. Periodic upkeep
 * caps the number of headers and refreshes the time-ago labels.
 */
package game6;

public final class ChatPanel extends ChatBubble {


	public ChatPanel(String title) {
		super(title, (byte) 3);
	}

	/**
	 * h becomes textY, border becomes tailSize, and visibleLines becomes anchorX, the number of
	 * rows past firstIndex that drawHud visits. The input starts 60 pixels in, leaving room for
	 * the tab drawHud paints at the left of the bottom line; only non-guests get the close button
	 * as center widget.
	 */
	public final void setBounds(int x, int y, int w, int h, int border, int visibleLines) {
		this.bubbleX = x;
		this.bubbleY = y;
		this.bubbleWidth = w;
		this.textY = h;
		this.tailSize = border;
		this.anchorX = visibleLines;
		this.input = new Settings(x + 60, y + h - Settings.lineHeight(), w - 60);
		this.input.setLabel(Strings.promptText);
		this.input.setEditable(true);
		updateScroll(0, (byte) 0);
		this.replyButton = new Widget(Strings.replyText, 0, this);
		this.copyButton = new Widget(Strings.copyText, 1, this);
		this.deleteButton = new Widget(Strings.deleteText, 2, this);
		this.closeButton = new Widget(Strings.closeText, 3, this);

		if (!GameState.isGuest)  {
			this.centerWidget = this.closeButton;
		}
	}

	/**
	 * The ids are those given to the widgets in setBounds: 0 offers copy and delete for the
	 * selected message, 1 and 2 send requests 18 and 20 with its name and target, and 3 sends the
	 * typed text.
	 */
	public final void onPointerDown(int id, int msgId) {
		ObjectList dialog;
		switch (id) {
		case 0:
			if (this.selectedMessage != null) {
				(dialog = new ObjectList()).add(this.copyButton);
				dialog.add(this.deleteButton);
				GameState.showDialog(
						this.selectedMessage.name + Strings.profileText, dialog, true);
			}

			return;
		case 1:
			GameState.resetInput();
			if (this.selectedMessage != null) {
				Network.getInstance().send((byte) 18, this.selectedMessage.name, this.selectedMessage.target);
			}

			return;
		case 2:
			GameState.resetInput();
			if (this.selectedMessage != null) {
				Network.getInstance().send((byte) 20, this.selectedMessage.name, this.selectedMessage.target);
			}

			return;
		case 3:
			flushText();
		}
	}

	public final void tick() {
		int i;

		// lastIndex moves to the newest header, the last row with count above zero; with no header
		// it stays at size - 1, which is -1 for an empty log.
		this.lastIndex = (this.sprites.size() - 1);

		for (i = this.lastIndex; i >= 0; --i) {
			if (((TimeAgoEntry) this.sprites.get(i)).count <= 0) {
				continue;
			}

			this.lastIndex = i;
			break;
		}

		// Trimming runs before scrolling, so scrollToSelection uses the index that trimLines has
		// adjusted.
		trimLines();
		scrollToSelection();
		expireLines();
	}

	public final void drawHud(CanvasPainter g2) {
		if (this.input != null) {
			this.input.draw(g2);
		}

		UiPanels.drawTab(g2, this.bubbleX, this.bubbleY + this.textY - Settings.lineHeight(), 60 - this.tailSize, Settings.lineHeight() + 1, (byte) 0, 1);

		if (GameState.isGuest) {
			g2.drawImage(UiPanels.frameImageF, this.bubbleX + 30 - this.tailSize / 2, this.bubbleY + this.textY - Settings.lineHeight() + 2 + 7, 3);

			if (BattleInfoPanel.bufferE.count <= 0) {
				Fonts.labelFont.drawText(g2, Strings.priceText, this.bubbleX + 30 - this.tailSize / 2, this.bubbleY + this.textY - Settings.lineHeight() + 17, 2);
			} else {
				BattleInfoPanel.bufferE.drawText(g2, Fonts.labelFont, this.bubbleX + 18 - this.tailSize / 2, this.bubbleY + this.textY - Settings.lineHeight() + 17);
			}
		} else if (BattleInfoPanel.bufferE.count <= 0) {
			g2.drawImage(UiPanels.frameImageF, this.bubbleX + 10 - this.tailSize / 2, this.bubbleY + this.textY - Settings.lineHeight() + 2 + 10, 3);
			Fonts.labelFont.drawText(g2, Strings.priceText, this.bubbleX + 37 - this.tailSize / 2, this.bubbleY + this.textY - Settings.lineHeight() + 17 - 12, 2);
		} else {
			g2.drawImage(UiPanels.frameImageF, this.bubbleX + 16 - this.tailSize / 2, this.bubbleY + this.textY - Settings.lineHeight() + 2 + 10, 3);
			BattleInfoPanel.bufferE.drawText(g2, Fonts.labelFont, this.bubbleX + 39 - this.tailSize / 2, this.bubbleY + this.textY - Settings.lineHeight() + 17 - 11);
		}

		// The clip covers the bubble plus tailSize on each side and stops above the input line;
		// without input it reaches tailSize below textY.
		g2.setClip(this.bubbleX - this.tailSize, this.bubbleY - 2, this.bubbleWidth + (this.tailSize << 1), this.textY - (this.input != null ? this.input.height : -this.tailSize) + 2);
		CanvasPainter.saveClip();
		CanvasPainter.saveTranslate();
		g2.translate(0, -this.scrollBar.offset);

		// Drawing starts four rows above the first visible row so a header block beginning just
		// above the top still draws: offset 200 with rowHeight 20 gives 10 - 4 = 6, clamped at 0,
		// and rows 6 to 6 + anchorX are visited.
		this.firstIndex = (this.scrollBar.offset / GameState.rowHeight - 4);

		if (this.firstIndex < 0) {
			this.firstIndex = 0;
		}

		this.lastIndex2 = (this.firstIndex + this.anchorX);

		for (int i = this.firstIndex; i <= this.lastIndex2; ++i) {
			if ((i >= this.sprites.size()) || (i < 0)) continue;
			TimeAgoEntry entry;
			if ((entry = (TimeAgoEntry) this.sprites.get(i)).count > 0) {
				// The header background spans its count rows and is highlighted when it is the row
				// at lastIndex.
				drawRow(g2, entry.level, entry.status, this.tailSize, GameState.rowHeight * entry.count - 2, this.bubbleY + i * GameState.rowHeight, i == this.lastIndex);

				if (entry.level == 2) {
					UiPanels.fontForSize(entry.kind).drawText(g2, entry.name, this.bubbleX + this.tailSize + 2, this.bubbleY + i * GameState.rowHeight, 0);
				} else {
					UiPanels.drawOutlinedText(g2, entry.name, this.bubbleX + this.tailSize + 2, this.bubbleY + i * GameState.rowHeight + 1, 0, entry.kind, 7);
				}

				// With tier 0 or more and ItemDef available, a reply tab is drawn on the block's
				// last row, (count - 1) rows below the header.
				if ((entry.tier >= 0) && (ItemDef.isAvailable())) {
					UiPanels.drawTab(g2, this.bubbleX + this.tailSize + 2, this.bubbleY + i * GameState.rowHeight + (entry.count - 1) * GameState.rowHeight - 2, 30, GameState.rowHeight - 5, (byte) 3, 1);
					Fonts.labelFont.drawText(g2, Strings.replyText, this.bubbleX + this.tailSize + 2 + 15, this.bubbleY + i * GameState.rowHeight + (entry.count - 1) * GameState.rowHeight - 2, 2);
				}
			}
			else if (entry.timestamp > -1L) {
				// A row with count 0 or less shows its time-ago text at the right edge when
				// timestamp is above -1, and otherwise shows its wrapped text.
				Fonts.smallFont.drawText(g2, entry.timeAgo, this.bubbleX - this.tailSize + this.bubbleWidth, this.bubbleY + i * GameState.rowHeight - 2, 1);
			} else {
				UiPanels.fontForSize(entry.kind).drawText(g2, entry.name, this.bubbleX + this.tailSize + 2, this.bubbleY + i * GameState.rowHeight, 0);
			}

			if (entry.subtitle.length() > 0) {
				Fonts.labelFont.drawText(g2, entry.subtitle, this.bubbleX + this.bubbleWidth - this.tailSize, this.bubbleY + i * GameState.rowHeight + 1, 1);
			}
		}

		CanvasPainter.restoreClip();
		CanvasPainter.restoreTranslate();
		super.drawHud(g2);
	}

	public final void onEnter() {
		this.scrollBar.update();

		if (this.input != null) {
			this.input.update();
		}

		// Every 500th frame refreshes the time-ago labels, and trims only while the scroll bar
		// sits at maxOffset.
		if (GameState.frameTick % 500 == 0) {
			expireLines();

			if (this.scrollBar.offset == this.scrollBar.maxOffset) {
				trimLines();
			}
		}
	}

	private void expireLines() {
		for (int i = 0; i < this.sprites.size(); ++i) {
			TimeAgoEntry o;
			// Rows whose timestamp is 0 or less are skipped.
			if ((o = (TimeAgoEntry) this.sprites.get(i)).timestamp <= 0L) {
				continue;
			}

			o.updateTimeAgo();
		}
	}

	public final void triggerSoftKeys() {
		int o = this.lastIndex;

		// Key 2 moves the candidate row up one and key 8 moves it down one, each consumed so it
		// acts once; the loops below then search in that direction for the nearest header.
		if (GameState.keys[2]) {
			GameState.consumeKey(2);

			if (o > 0) {
				--o;
			}
		} else if (GameState.keys[8]) {
			GameState.consumeKey(8);

			if (o < this.sprites.size() - 1) {
				++o;
			}
		}

		if (o != this.lastIndex) {
			TimeAgoEntry entry = null;

			if (o < this.lastIndex) {
				while (o >= 0) {
					if ((entry = (TimeAgoEntry) this.sprites.get(o)).count > 0) {
						this.lastIndex = o;
						break;
					}
					--o;
				}
			}
			else {
				while (o < this.sprites.size()) {
					if ((entry = (TimeAgoEntry) this.sprites.get(o)).count > 0) {
						this.lastIndex = o;
						break;
					}
					++o;
				}
			}

			// selectedLine is the last row examined, which is the new header when one was found;
			// its count feeds scrollToSelection.
			this.selectedLine = entry;

			// The left widget is cleared so that it shows the reply button only when pin finds a
			// tier-1 header.
			this.leftWidget = null;

			if (ItemDef.isAvailable()) {
				this.pin();
			}

			scrollToSelection();
		}

		super.triggerSoftKeys();
	}

	/**
	 * Walks back from lastIndex over header rows and stops at the first negative tier or at the
	 * nearest tier-1 header, which becomes selectedMessage.
	 */
	private void pin() {
		if ((this.lastIndex >= 0) && (this.lastIndex < this.sprites.size())) {
			for (int i = this.lastIndex; i >= 0; --i) {
				TimeAgoEntry entry;
				if ((entry = (TimeAgoEntry) this.sprites.get(i)).count <= 0) {
					continue;
				}
				if (entry.tier < 0) {
					break;
				}
				if (entry.tier != 1) {
					continue;
				}
				// messageId takes the header's sortOrder, name takes its detail (the name given to
				// setStyle), and target takes its sortKey; when no header qualifies, the earlier
				// selectedMessage stays.
				this.selectedMessage = new ChatMessage(entry.sortOrder);
				this.selectedMessage.name = entry.detail;
				this.selectedMessage.target = entry.sortKey;
				this.leftWidget = this.replyButton;
				break;
			}
		}
	}

	private void scrollToSelection() {
		int o = this.lastIndex;

		if (this.selectedLine != null) {
			o += this.selectedLine.count;
		}

		// Scrolls so the row after the selected block sits a quarter of textY below the top:
		// lastIndex 10, count 4, rowHeight 20 and textY 200 give 14 * 20 - 50 = 230.
		o = o * GameState.rowHeight - this.textY / 4;
		this.scrollBar.setOffset(o);
	}

	public final void handleTouch() {
		this.scrollBar.tick();

		if (this.input != null) {
			this.input.handleTouch();
		}

		// A press inside the log is consumed here. The row is (pointerY - bubbleY + offset) /
		// rowHeight, so pointerY 150, bubbleY 50, offset 40 and rowHeight 20 pick row 7.
		if ((GameState.pointerPressed) && (this.sprites.size() > 0) && (GameState.pointerInRect(this.bubbleX, this.bubbleY, this.bubbleWidth, this.textY))) {
			GameState.pointerPressed = false;

			int o;

			if ((o = (GameState.pointerY - this.bubbleY + this.scrollBar.offset) / GameState.rowHeight) >= 0) {
				if ((o < this.sprites.size()) && (o >= 0)) {
					this.lastIndex = o;

					if ((this.lastIndex >= 0) && (this.lastIndex < this.sprites.size())) {
						// Walks back to the header that owns the touched row. Reply is activated
						// only for a tier-1 header while ItemDef is available and
						// PlayerHero.maxLevel is 0, 1 or 2.
						for (int i = this.lastIndex; i >= 0; --i) {
							if (((TimeAgoEntry) this.sprites.get(i)).count <= 0) {
								continue;
							}

							this.lastIndex = i;

							TimeAgoEntry entry = (TimeAgoEntry) this.sprites.get(i);

							if (entry.tier < 0) break;
							if ((entry.tier != 1)
									|| (!ItemDef.isAvailable())
									|| ((PlayerHero.maxLevel != 0)
									&& (PlayerHero.maxLevel != 1)
									&& (PlayerHero.maxLevel != 2))) break;
							this.selectedMessage = new ChatMessage(entry.sortOrder);
							this.selectedMessage.name = entry.detail;
							this.selectedMessage.target = entry.sortKey;
							this.replyButton.activate();
							break;
						}
					}
				}
			}
		}
	}

	public final void setStyle(short key, String text, String name, String subtitle, byte status, byte tier, short sortOrder, long timestamp) {
		// Empty text adds nothing. Status 2 puts name and text on one line; other statuses put the
		// text on a new line under the name and set the subtitle.
		if (text.length() > 0) {
			if (status != 2) {
				text = name + "\n" + text;
			} else {
				text = name + " " + text;
			}
			String[] words = Fonts.textFont.wrapText(text, GameState.chatPanel.width - 12);

			TimeAgoEntry[] entries;

			if ((entries = toTextLines(words, (byte) 0)) != null) {
				for (int i = 0; i < entries.length; ++i) {
					if (i == 0) {
						if (status != 2) {
							entries[0].subtitle = subtitle;

							if (status == 1) {
								entries[0].status = 1;
							}
							else if (status == 0) {
								entries[0].status = 2;
							}
						}
						// count covers the wrapped lines plus the time-ago row added after the
						// loop, so three wrapped lines give count 4 and four rows in sprites;
						// every row of the block gets the same sortKey.
						entries[0].count = (byte) (entries.length + 1);
						entries[0].level = status;
						entries[0].tier = tier;
						entries[0].detail = name;
						entries[0].sortOrder = sortOrder;

						// A header whose first line equals WorldScreen.localPlayer.holeHeight is
						// shown as Strings.localTag in style 4.
						if (entries[0].name.compareTo(WorldScreen.localPlayer.holeHeight) == 0) {
							entries[0].name = Strings.localTag;
							entries[0].kind = 4;
						}
					}
					entries[i].sortKey = key;
					this.sprites.add(entries[i]);
				}

				TimeAgoEntry entry;
				(entry = new TimeAgoEntry("", (byte) 0)).timestamp = timestamp;
				entry.updateTimeAgo();
				entry.sortKey = key;
				this.sprites.add(entry);
			}

			updateHeight();

			if (this.contentHeight > 0)
				updateScroll(words.length, (byte) 1);
		}
	}

	// Keeps at most 30 message headers; older lines are dropped.
	private void trimLines() {
		// o counts headers from the newest down. The test runs before the increment, so the 31st
		// header still passes, while every older row and any null row is removed. lastIndex drops
		// by one for each removal below it so it keeps pointing at the same row.
		int o = 0;
		for (int i = this.sprites.size() - 1; i >= 0; --i) {
			TimeAgoEntry o2;
			if (((o2 = (TimeAgoEntry) this.sprites.get(i)) != null)
					&& (o <= 30)) {
				if (o2.count > 0) {
					++o;
				}
			}
			else {
				this.sprites.remove(i);
				if (i < this.lastIndex) {
					--this.lastIndex;
				}
			}
		}

		// Layout and scroll are rebuilt only when the count went past 30.
		if (o > 30) {
			updateHeight();

			if (this.contentHeight > 0) {
				updateScroll(0, (byte) 0);
			}
			scrollToSelection();
		}
	}

	public final void flushText() {
		// Sends request 15 only for non-empty input while this panel's kind is 3, then clears the
		// field.
		if ((this.input != null) && (this.input.getText().length() > 0) && (this.kind == 3)) {
			Network.getInstance().send((byte) 15, this.input.getText(), 0);
			this.input.setText("");
		}
	}

	private Widget replyButton;
	private Widget copyButton;
	private Widget deleteButton;
	private Widget closeButton;
	private ChatMessage selectedMessage;
	private TimeAgoEntry selectedLine;
	private int firstIndex;
	private int lastIndex2;
}
