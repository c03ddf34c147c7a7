/*
 * Shows chat-style history as rows of ElapsedEntry, with a text input under the list. onEvent
 * wraps each incoming message into rows: a header row whose count spans the message, plus a
 * trailing timestamp row. trimLines caps the history by header count. Keys, taps and refresh move
 * lastIndex to a header row. In buy mode a level 1 header becomes the selected Message, which the
 * buttons act on. renderHudFrame draws only the rows near the scroll position.
 */
package game4;

public final class MessageList extends ChatBubble {

	private Message selected;
	private ElapsedEntry selectedLine;
	
	private int firstVisible;
	private int lastVisible;
	
	private UiButton openButton;
	private UiButton sortButton;
	private UiButton filterButton;
	private UiButton deleteButton;

	public MessageList(String title) {
		super(title, (byte) 3);
	}

	/**
	 * The input sits to the right of a 60-pixel strip on the bottom line. Button ids 0 to 3 route
	 * back to onPointerPressed.
	 */
	public void layout(int left, int top, int width, int anchorY, int arrowWidth, int spacing) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.anchorY = anchorY;
		this.arrowWidth = arrowWidth;
		this.spacing = spacing;

		input = new Button(left + 60, top + anchorY - Button.getHeight(), width - 60);
		input.setHint(Strings.tradePrefix);
		input.setEditable(true);

		rebuildScroll(0, (byte) 0);

		openButton = new UiButton(Strings.openLabel, 0, this);
		sortButton = new UiButton(Strings.sortLabel, 1, this);
		filterButton = new UiButton(Strings.filterLabel, 2, this);

		deleteButton = new UiButton(Strings.deleteLabel, 3, this);
		if (!GameState.touchMode) {
			// The delete button is bound to the centre soft key only outside touch mode.
			centerButton = deleteButton;
		}
	}

	/**
	 * 0 offers the sort and filter buttons for the selected message. 1 and 2 send codes 18 and 20
	 * with the selected name and level, and do nothing but refresh when there is no selection. 3
	 * sends the input.
	 */
	public void onPointerPressed(int buttonIndex, int subIndex) {		
		switch (buttonIndex) {
			case 0:
				if (selected != null) {
					ObjectList list = new ObjectList();
					list.add(sortButton);
					list.add(filterButton);
					GameState.showChoices(selected.name + Strings.whisperTitleSuffix, list, true);
				}
				break;
			case 1:
				GameState.refreshView();
				if (selected != null) {
					NetworkSender.instance().send((byte) 18, selected.name, selected.level);
				}
				break;
			case 2:
				GameState.refreshView();
				if (selected != null) {
					NetworkSender.instance().send((byte) 20, selected.name, selected.level);
				}
				break;
			case 3:
				sendInput();
				break;
		}
	}

	/**
	 * lastIndex lands on the last header row. If there is none, it stays at size minus one, which
	 * is -1 for an empty list.
	 */
	public void refresh() {
		lastIndex = items.size() - 1;
		for (int i = lastIndex; i >= 0; i--) {
			ElapsedEntry entry = (ElapsedEntry) items.get(i);
			if (entry.count > 0) {
				lastIndex = i;
				break;
			}
		}
		
		trimLines();
		scrollToSelected();
		refreshLines();
	}

	@Override
	public void renderHudFrame(ScreenGraphics graphics) {
		int height = anchorY;

		if (input != null) {
			input.draw(graphics);
		}
		
		Draw.drawSelectableCard(graphics, left, top + height - Button.getHeight(), 60 - arrowWidth, Button.getHeight() + 1, (byte) 0, 1);

		if (GameState.touchMode) {
			graphics.drawImage(Draw.keySprite, left + 30 - arrowWidth / 2, top + height - Button.getHeight() + 2 + 7, 3);
			if (MenuPanel.slotAmulet.count <= 0) {
				Fonts.smallFont.drawText(graphics, Strings.okLabel, left + 30 - arrowWidth / 2, top + height - Button.getHeight() + 17, 2);
			} else {
				MenuPanel.slotAmulet.drawOverlayAt(graphics, Fonts.smallFont, left + 18 - arrowWidth / 2, top + height - Button.getHeight() + 17);
			}
		} else {
			if (MenuPanel.slotAmulet.count <= 0) {
				graphics.drawImage(Draw.keySprite, left + 10 - arrowWidth / 2, top + height - Button.getHeight() + 2 + 10, 3);
				Fonts.smallFont.drawText(graphics, Strings.okLabel, left + 37 - arrowWidth / 2, top + height - Button.getHeight() + 17 - 12, 2);
			} else {
				graphics.drawImage(Draw.keySprite, left + 16 - arrowWidth / 2, top + height - Button.getHeight() + 2 + 10, 3);
				MenuPanel.slotAmulet.drawOverlayAt(graphics, Fonts.smallFont, left + 39 - arrowWidth / 2, top + height - Button.getHeight() + 17 - 11);
			}
		}

		// With an input, its height is subtracted; without one, arrowWidth is added instead.
		int clipHeight = height - ((input != null) ? input.height : -arrowWidth) + 2;

		graphics.setClip(left - arrowWidth, top - 2, width + (arrowWidth << 1), clipHeight);
		ScreenGraphics.initRender();
		ScreenGraphics.releaseRender();
		graphics.translate(0, -scrollBar.position);

		// Drawing starts four rows above the scrolled line. For example, a position of 150 with
		// lineHeight 15 gives row 10 - 4 = 6, and rows 6 through 6 + spacing are drawn.
		firstVisible = scrollBar.position / GameState.lineHeight - 4;
		if (firstVisible < 0) {
			firstVisible = 0;
		}
		lastVisible = firstVisible + spacing;

		for (int i = firstVisible; i <= lastVisible; i++) {
			if (i < items.size() && i >= 0) {
				ElapsedEntry entry = (ElapsedEntry) items.get(i);

				// Header rows get a bubble as tall as their count of lines. Timestamp rows show
				// their age right-aligned, and other rows show plain text.
				if (entry.count > 0) {
					drawBubble(graphics, entry.flag, entry.state, arrowWidth, (GameState.lineHeight * entry.count) - 2, top + GameState.lineHeight * i, i == lastIndex);

					if (entry.flag == 2) {
						Draw.getFontByStyle(entry.kind).drawText(graphics, entry.name, left + arrowWidth + 2, top + i * GameState.lineHeight, 0);
					} else {
						Draw.drawStyledText(graphics, entry.name, left + arrowWidth + 2, top + GameState.lineHeight * i + 1, 0, entry.kind, 7);
					}

					if (entry.level >= 0) {
						if (ItemDef.isBuyMode()) {
							Draw.drawSelectableCard(graphics, left + arrowWidth + 2, top + i * GameState.lineHeight + (entry.count - 1) * GameState.lineHeight - 2, 30, GameState.lineHeight - 5, (byte) 3, 1);
							Fonts.smallFont.drawText(graphics, Strings.openLabel, left + arrowWidth + 2 + 15, top + i * GameState.lineHeight + (entry.count - 1) * GameState.lineHeight - 2, 2);
						}
					}
				} else if (entry.timestamp > -1) {
					Fonts.tinyFont.drawText(graphics, entry.ageText, left - arrowWidth + width, top + i * GameState.lineHeight - 2, 1);
				} else {
					Draw.getFontByStyle(entry.kind).drawText(graphics, entry.name, left + arrowWidth + 2, top + i * GameState.lineHeight, 0);
				}

				if (entry.author.length() > 0) {
					Fonts.smallFont.drawText(graphics, entry.author, left + width - arrowWidth, top + i * GameState.lineHeight + 1, 1);
				}
			}
		}
		
		ScreenGraphics.flushRender();
		ScreenGraphics.disposeRender();

		super.renderHudFrame(graphics);
	}

	/**
	 * Age texts refresh every 500 frames. Trimming then happens only when the list is scrolled to
	 * the end, so old rows stay while the user reads them.
	 */
	public void reset() {
		scrollBar.tick();

		if (input != null) {
			input.update();
		}
		
		if (GameState.frameCounter % 500 == 0) {
			refreshLines();

			if (scrollBar.position == scrollBar.max) {
				trimLines();
			}
		} 
	}

	private void refreshLines() {
		ElapsedEntry entry;
		for (int i = 0; i < items.size(); i++) {
			entry = (ElapsedEntry) items.get(i);
			if (entry.timestamp > 0) {
				entry.updateAgeText();
			}
		}
	}

	/**
	 * Keys 2 and 8 move one row up or down, then scan in that direction for the nearest header. If
	 * no header is found, lastIndex keeps its old value.
	 */
	public void handleSoftKeys() {
		int index = lastIndex;
		
		if (GameState.keys[2]) {
			GameState.consumeKey(2);
			if (index > 0) {
				index--;
			} 
		} else if (GameState.keys[8]) {
			GameState.consumeKey(8);
			if (index < items.size() - 1) {
				index++;
			}
		}
		
		if (index != lastIndex) {
			ElapsedEntry entry = null;

			if (index < lastIndex) {
				for (int i = index; i >= 0; i--) {
					entry = (ElapsedEntry) items.get(i);
					if (entry.count > 0) {
						lastIndex = i;
						break;
					}
				}
			} else {
				for (int i = index; i < items.size(); i++) {
					entry = (ElapsedEntry) items.get(i);
					if (entry.count > 0) {
						lastIndex = i;
						break;
					}
				}
			}
			
			// This is the last row examined, which is the header when one was found.
			selectedLine = entry;
			// Cleared first, so open is offered only when the buy-mode scan below finds a level 1
			// header.
			leftButton = null;

			// Scans back from lastIndex and stops at the first start with a negative level or at
			// the nearest level 1 start, which becomes selected.
			if (ItemDef.isBuyMode()) {
				if (lastIndex >= 0 && lastIndex < items.size()) {
					int i;
					for (i = lastIndex; i >= 0; i--) {
						entry = (ElapsedEntry) items.get(i);
						if (entry.count > 0) {
							if (entry.level < 0) {
								break;
							}
							if (entry.level == 1) {
								selected = new Message(entry.slot);
								selected.name = entry.detail;
								selected.level = entry.index;
								leftButton = openButton;
								break;
							}
						}
					}
				}
			}
			
			scrollToSelected();
		}
		
		super.handleSoftKeys();
	}
	
	/**
	 * The target is (lastIndex + selected line count) × lineHeight − anchorY / 4. For example,
	 * index 10 with count 3, lineHeight 15 and anchorY 200 gives 13 × 15 − 50 = 145.
	 */
	private void scrollToSelected() {
		int index = lastIndex;

		if (selectedLine != null) {
			index += selectedLine.count;
		}
		
		index = index * GameState.lineHeight - anchorY / 4;
		scrollBar.setPosition(index);
	}

	/**
	 * A tap in the list area maps to a row: (pointerY − top + scroll) / lineHeight. For example,
	 * 40 pixels down with scroll 20 and lineHeight 15 gives row 4. The tap is consumed, and
	 * lastIndex walks back to the owning header. A negative level stops there. A level 1 header is
	 * selected and opened only in buy mode with Player.maxLevel 0, 1 or 2.
	 */
	public void handleTouchButtons() {
		int result;

		scrollBar.update();

		if (input != null) {
			input.handleTouchButtons();
		}

		if (GameState.tapPending && items.size() > 0 && GameState.isPointerIn(left, top, width, anchorY)) {

			GameState.tapPending = false;
			result = (GameState.pointerY - top + scrollBar.position) / GameState.lineHeight;

			if (result >= 0 && result < items.size()) {
				lastIndex = result;

				for (int i = lastIndex; i >= 0; i--) {
					ElapsedEntry entry = (ElapsedEntry) items.get(i);
					if (entry.count > 0) {
						lastIndex = i;
						if (entry.level < 0) {
							return;
						}
						if (entry.level == 1) {
							if (ItemDef.isBuyMode()) {
								if (Player.maxLevel == 0 || Player.maxLevel == 1 || Player.maxLevel == 2) {
									selected = new Message(entry.slot);
									selected.name = entry.detail;
									selected.level = entry.index;
									openButton.activate();
								}
							}
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Empty text is ignored. For kinds other than 2, detail goes on its own line above the text;
	 * kind 2 joins them with a space. The result is wrapped to the chat panel width minus 12.
	 */
	public void onEvent(short index, String text, String detail, String author, byte kind, byte level, short slot, long timestamp) {
		if (text.length() > 0) {
			String[] lines;
			ElapsedEntry[] entries;

			if (kind != 2) {
				text = detail + "\n" + text;
			} else {
				text = detail + " " + text;
			}

			lines = Fonts.wrapFont.wrap(text, GameState.chatPanel.width - 12);
			entries = ChatBubble.createItems(lines, (byte) 0);

			if (entries != null) {
				for (int i = 0; i < entries.length; i++) {
					if (i == 0) {
						if (kind != 2) {
							entries[0].author = author;

							if (kind == 1) {
								entries[0].state = 1;
							} else if (kind == 0) {
								entries[0].state = 2;
							}
						}
						// The count covers the wrapped lines plus the timestamp row added after
						// them. Every row of the message, the timestamp row included, shares the
						// same index.
						entries[0].count = (byte) (entries.length + 1);
						entries[0].flag = kind;
						entries[0].level = level;
						entries[0].detail = detail;
						entries[0].slot = slot;

						// A first line equal to localPlayer.bubbleCountB is shown as
						// Strings.unknownName in style 4.
						if (entries[0].name.compareTo(PlayScene.localPlayer.bubbleCountB) == 0) {
							entries[0].name = Strings.unknownName;
							entries[0].kind = 4;
						}
					}
					entries[i].index = index;
					items.add(entries[i]);
				}

				ElapsedEntry entry = new ElapsedEntry("", (byte) 0);
				entry.timestamp = timestamp;
				entry.updateAgeText();
				entry.index = index;
				items.add(entry);
			}

			updateScrollRange();
			if (scrollRange > 0) {
				rebuildScroll(lines.length, (byte) 1);
			}
		}
	}

	/**
	 * When a row before lastIndex is removed, lastIndex is decremented so it keeps pointing at the
	 * same row. Null rows are removed at any position. The limit test runs before a row is
	 * counted, so the header that lifts pos to 31 is kept and only rows above it go.
	 */
	private void trimLines() {
		int i;
		int pos = 0;
		ElapsedEntry entry;

		// walk from the newest line back and drop everything beyond the newest 30 messages
		for (i = items.size() - 1; i >= 0; i--) {
			entry = (ElapsedEntry) items.get(i);
			if (entry == null || pos > 30) {
				items.remove(i);
				if (i < lastIndex) {
					lastIndex--;
				}
			} else {
				if (entry.count > 0) {
					pos++;
				}
			}
		}

		// The scroll is rebuilt and repositioned only when rows were dropped.
		if (pos > 30) {
			updateScrollRange();
			if (scrollRange > 0) {
				rebuildScroll(0, (byte) 0);
			}
			scrollToSelected();
		}
	}

	/**
	 * Sends code 15 only when kind is 3 and the text is non-empty. The input is cleared only after
	 * a send.
	 */
	public void sendInput() {
		if (input != null) {
			if (input.getText().length() > 0) {
				if (kind == 3) {
					NetworkSender.instance().send((byte) 15, input.getText(), 0);
					input.setText("");
				}
			}
		}
	}
}
