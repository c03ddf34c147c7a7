/*
 * Shows one Actor in a modal panel: portrait, two stat bars, a percentage line with a progress
 * bar, and a grid of item slots with an info popup for the selected slot. The constructor sizes
 * the panel from the actor's carry load and bonus count, computes each slot's screen position, and
 * creates the buttons; drawButtons repaints everything from those positions. handleKeyInput and
 * handlePointerInput change selectedIndex and selectedItem6, and onEnter counts calls until the
 * popup opens and, on its first run, copies statA and statB from a matching world entity. The
 * static selectedEntry is shared with other code; when it names this unit, an extra button sends
 * an item action and removes that entry from the chat log.
 */
package game10;

// SkillPanel - unit skill/combat info panel.
public final class SkillPanel extends MessageDialog {
    private Actor unit;
    private int titleWidth = 120;
    private int timer;
    private int[][] slotPositions;
    private Item2 selectedItem6;
    private int popupX;
    private int popupY;
    private int bonusHeight;
    private int extraWidth = 0;
    private boolean popupShown = false;
    private boolean scanned = false;
    public static ChatEntry selectedEntry;
    private ActionButton extraButton;
    private int lastFrame = 0;
    private int frameIndex4 = 0;

    static {
        Static.regClass(69);
        cinitclone();
    }

    /**
     * The action ids passed to ActionButton here (1 for the primary button, 2 for the extra one)
     * are the codes onClick later receives.
     */
    public SkillPanel(Actor unit) {
		this.unit = unit;
		this.extraButton = null;
        this.items.clear();
        this.primaryButton = new ActionButton(Strings.labelMain, 1, this);
        this.primaryButton = HudPanel.positionButton(this.primaryButton, 2);
		// The extra button exists only when the shared selectedEntry carries the same name as this
		// unit.
		if (selectedEntry != null && selectedEntry.name.compareTo(this.unit.name) == 0) {
            this.extraButton = new ActionButton(Strings.labelAlt, 2, this);
            this.extraButton = HudPanel.positionButton(this.extraButton, 0);
			this.extraButton = HudPanel.positionButton(this.extraButton, 1);
			this.leftButton = this.extraButton;
        }
        this.rightButton = this.primaryButton;
        this.panelWidth = 160;
        this.extraWidth = 0;
        // Both terms add to the panel height beyond a 15 px allowance; for carryLoad 60 and
        // bonusCount 2, extraWidth is 8 + 15 = 23 and panelHeight becomes 140 + 8 = 148.
        if (unit.carryLoad > 52) {
            this.extraWidth += unit.carryLoad - 52;
        }
        if (unit.bonusCount > 0) {
            this.extraWidth += 15;
        }
        this.panelHeight = 140;
        if (extraWidth > 15) {
            this.panelHeight += this.extraWidth - 15;
        }
        this.panelX = GameCanvas.centerX - this.panelWidth / 2;
        this.panelY = GameCanvas.centerY - this.panelHeight / 2;
		this.slotSize = 27;
        // Slots form two columns: even indices on the left, odd on the right, with each pair
        // sharing a row. For width 160 and slot 27, colX is panelX + 26 - 13 = panelX + 13, the
        // right column sits (53 << 1) + 2 = 108 px further right, and each row is 27 px below the
        // previous one.
        this.slotPositions = new int[QuickSlotScreen.slotCount][];
        int rowY = this.panelY + this.slotSize - 7 + 15;
        int colX = this.panelX + this.panelWidth / 6 - this.slotSize / 2;
        for (int i = 0; i < this.slotPositions.length; i++) {
            this.slotPositions[i] = new int[2];
            // Slots 8 and 9 are lifted by three quarters of a slot (27 - 6 = 21 px) and pulled 33
            // px (27 * 5 / 4) toward the middle, so both sit at rowY + 74, between the columns.
            if (i == 8) {
				this.slotPositions[i][0] = colX + i % 2 * ((this.panelWidth / 3 << 1) + 2) + this.slotSize * 5 / 4;
				this.slotPositions[i][1] = rowY - this.slotSize / 2 + i / 2 * this.slotSize - this.slotSize + this.slotSize / 4;
            } else if (i == 9) {
				this.slotPositions[i][0] = colX + i % 2 * ((this.panelWidth / 3 << 1) + 2) - this.slotSize * 5 / 4;
				this.slotPositions[i][1] = rowY - this.slotSize / 2 + i / 2 * this.slotSize - this.slotSize + this.slotSize / 4;
            } else {
				this.slotPositions[i][0] = colX + i % 2 * ((this.panelWidth / 3 << 1) + 2);
				this.slotPositions[i][1] = rowY - this.slotSize / 2 + i / 2 * this.slotSize;
			}
        }
        // With input allowed, -1 means no slot is selected and the buttons join items so they are
        // drawn and clicked; otherwise the panel grows by 10 px and the item for the current
        // selectedIndex is preloaded.
        if (GameState2.allowInput) {
            this.selectedIndex = -1;
            this.primaryButton.setPlacement(this.panelX + this.maxWidth / 2 + this.titleWidth / 2, this.panelY - 20 + 8, ItemPanel.fontTitle, "");
            this.items.add(this.primaryButton);
            if (this.extraButton != null) {
				this.extraButton = HudPanel.positionButton(this.extraButton, 0);
				this.items.add(this.extraButton);
			}
		} else {
			this.panelHeight += 10;
            this.popupShown = false;
			this.selectedItem6 = (Item2) unit.properties.get("" + this.selectedIndex);
		}
        this.menuButton = this.primaryButton;
        this.scanned = false;
    }

    /**
     * Action 0 only clears selectedEntry and action 1 also closes every screen; both then reach
     * super.onClick. Action 2 returns without calling super.
     */
    public final void onClick(int action, int extra) {
        switch (action) {
            case 0: {
                selectedEntry = null;
                break;
			}
            case 1: {
                GameState2.closeAll();
                selectedEntry = null;
                break;
            }
			case 2: {
				if (selectedEntry != null) {
					// The chat entry's key identifies the item on the server; the loop below
					// reuses action as its counter and returns after the first identical entry is
					// removed, so at most one entry goes.
					Network.instance().sendItemAction((byte) 1, (short) selectedEntry.key, (byte) 0);
					if (GameState2.chatLog.messages != null) {
						for (action = 0; action < GameState2.chatLog.messages.size(); action++) {
							ChatEntry entry;
							if ((entry = (ChatEntry) GameState2.chatLog.messages.get(action)) == selectedEntry) {
								GameState2.chatLog.messages.remove(entry);
								return;
							}
						}
					}
				}
				return;
			}
			default:
				break;
        }
        super.onClick(action, extra);
    }

    /**
     * Paints back to front: frame and title, portrait, stat bars, percentage line, slots, status
     * and name, then buttons, with the item popup last so it lies above everything else.
     */
    public final void drawButtons(ScreenGraphics g) {
        GameState2.drawState(g);
        int rowY = this.panelY + 4;
        int centerX = this.panelX + this.panelWidth / 2;
        drawVerticalBar(g, this.panelX - 5, this.panelY - 32, this.maxWidth + 10, this.panelHeight + 44);
        g.setColor(-805042);
        g.fillRoundRect(this.panelX + this.panelWidth / 2 - this.titleWidth / 2, this.panelY - 20, this.titleWidth, 16);
        HudPanel.drawOutlinedText(g, this.unit.name, this.panelX + this.maxWidth / 2, this.panelY - 18, 2, 6, 5);
        g.setClip(GameCanvas.centerX - this.maxWidth / 2, this.panelY, this.maxWidth, this.panelHeight);
        ScreenGraphics.noOpC();
        int cx = GameCanvas.centerX;
        ScreenGraphics.noOpD();
        rowY += 4;
        if (this.unit.portraitInfo != null) {
            ImageCursor cursor;
            if ((cursor = DefinitionRegistry.lookup(this.unit.portraitInfo.iconId)) != null && cursor.source != null) {
                int nameOffset = -Fonts.smallFont.stringWidth(this.unit.portraitInfo.label) / 2;
                // A column count of -1 means it has not been computed yet.
                if (cursor.columns == -1) {
                    cursor.recalcColumns();
                }
                if (cursor.columns <= 1) {
                    g.drawImage(cursor.source, centerX + nameOffset, rowY, 3);
				} else {
					// Frames are square tiles stacked vertically in the source image. A frame
					// advances once more than threshold frames have passed, so the last frame is
					// held longer; with 4 columns, frames 0 to 2 step after 3 frames and frame 3
					// stays for 15 before wrapping to 0.
					byte threshold;
					if (this.frameIndex4 >= cursor.columns - 1) {
						threshold = 15;
					} else {
						threshold = 3;
					}
                    // The absolute value lets the gap count even when frameCount falls below
                    // lastFrame.
                    if (MathUtil.abs(GameState2.frameCount - this.lastFrame) > threshold) {
                        this.frameIndex4++;
                        if (this.frameIndex4 >= cursor.columns) {
                            this.frameIndex4 = 0;
                        }
                        this.lastFrame = GameState2.frameCount;
                    }
					g.drawRegion(cursor.source, 0, this.frameIndex4 * cursor.width, cursor.width, cursor.width, 0, centerX + nameOffset, rowY, 3);
				}
                Fonts.smallFont.drawString(g, this.unit.portraitInfo.label, centerX + 9, rowY - 6, 2);
			}
        }
        rowY += 15;
        GameImage headerImage;
		// Rank 100 gets the gold header and shows skillBase plus skillBonusTenths; any other rank
		// shows the rank plus skillRateTenths.
		if (this.unit.rank == 100) {
            headerImage = BattleScreen.panelGold;
		} else {
			headerImage = BattleScreen.panelNormal;
		}
        g.drawImage(headerImage, centerX - 47 + 7, rowY, 0);
        BattleScreen.drawStatBar(g, (byte) 1, this.unit.mainCurrent, this.unit.mainMax, centerX - 47 + 18, rowY, 0, 9, 66, 0, false, 0, false, this.unit.mainExtra);
        rowY += 11;
        BattleScreen.drawStatBar(g, (byte) 2, this.unit.subCurrent, this.unit.subMax, centerX - 47 + 18, rowY, 0, 9, 66, 0, false, 0, false, 0);
        rowY += 9;
        int barWidth;
        if (this.unit.rank == 100) {
            // Tenths are printed with a comma as decimal mark, so 125 shows "12,5%", and the bar
            // width becomes 125 / 10 * 70 / 100 = 8 px, truncated at both divisions.
            Fonts.bodyFont.drawString(g, new StringBuffer().append(this.unit.skillBase).append(" + ").append(this.unit.skillBonusTenths / 10).append(",").append(this.unit.skillBonusTenths % 10).append("%").toString(), centerX - 47 + 20, rowY, 0);
            rowY += 10;
            barWidth = this.unit.skillBonusTenths / 10 * 70 / 100;
        } else {
            Fonts.bodyFont.drawString(g, new StringBuffer().append(this.unit.rank).append(" + ").append(this.unit.skillRateTenths / 10).append(",").append(this.unit.skillRateTenths % 10).append("%").toString(), centerX - 47 + 20, rowY, 0);
            rowY += 10;
            barWidth = this.unit.skillRateTenths / 10 * 70 / 100;
        }
        g.setColor(-15519213);
        g.fillRect(centerX - 47 + 18, rowY, 65, 2);
        if (barWidth > 0) {
            g.setColor(-13263058);
            g.fillRect(centerX - 47 + 18, rowY, barWidth, 2);
		}
        // Four white ticks 13 px apart split the 65 px track into five equal parts.
        for (int i = 1; i < 5; i++) {
            g.setColor(-1);
            g.fillRect(centerX - 47 + 18 + i * 13, rowY, 1, 2);
		}
        for (int i = 0; i < QuickSlotScreen.slotCount; i++) {
            // Only the first eight slots get a card background; slots 8 and 9 show something only
            // when an item is stored under that key.
            if (i < 8) {
                HudPanel.drawSlotCard(g, this.slotPositions[i][0] - 1, this.slotPositions[i][1] - 1, this.slotSize - 2, this.slotSize - 2, (byte) 0, 3);
			}
            Item2 item;
			if ((item = (Item2) this.unit.properties.get(String.valueOf(i))) != null) {
				item.drawIcon(g, this.slotPositions[i][0] + this.slotSize / 2 - 1, this.slotPositions[i][1] + this.slotSize / 2 - 1, this.slotSize - 3);
				item.drawSelected(g, this.slotPositions[i][0] + this.slotSize / 2 - 1, this.slotPositions[i][1] + this.slotSize / 2 - 1, this.slotSize);
            }
            // Two nested rectangles give the selection frame a 2 px border.
            if (this.selectedIndex == i) {
                g.setColor(-1);
                g.drawRect(this.slotPositions[i][0], this.slotPositions[i][1], this.slotSize - 4, this.slotSize - 4);
                g.drawRect(this.slotPositions[i][0] + 1, this.slotPositions[i][1] + 1, this.slotSize - 6, this.slotSize - 6);
            }
        }
        // The status block moves down by extraWidth, which onEnter may enlarge after scanning.
        this.unit.drawStatus(g, rowY + 26 + this.extraWidth, centerX);
        rowY += 50 + this.extraWidth;
        this.unit.drawName(g, centerX, rowY, true);
        ScreenGraphics.noOpE();
        ScreenGraphics.noOpF();
        GameState2.drawState(g);
        ActionButton button;
		if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                (button = (ActionButton) this.items.get(i)).render(g, button.posX, button.posY);
			}
		}
        super.drawButtonRow(g);
        if (this.popupShown && this.selectedItem6 != null) {
            ItemPanel.drawItemInfo(g, this.selectedItem6, (ObjectList) null, (byte) 0, this.popupX, this.popupY, this.selectedItem6.panelWidth, this.selectedItem6.panelHeight, false, this.unit, 0);
        }
    }

    /**
     * While an item is selected and its popup is hidden, each call counts up; the 10th opens the
     * popup.
     */
    public final void onEnter() {
        if (this.selectedItem6 != null && !this.popupShown) {
            this.timer++;
            if (this.timer >= 10) {
                this.popupShown = true;
                // The popup hangs below the centre of the selected slot, centred horizontally,
                // then kept 8 px from the screen edges and above the bottom bar. With screenWidth
                // 240, width 100 and anchorX 220: popupX is 170, and since 270 > 232 it becomes
                // 132.
                int anchorX = this.slotPositions[this.selectedIndex][0] + this.slotSize / 2;
				int anchorY = this.slotPositions[this.selectedIndex][1] + this.slotSize;
                int x = anchorX;
				Item2 item = this.selectedItem6;
				int width = 100;
				int height = 40;
                if (item != null) {
                    width = item.panelWidth;
                    height = item.panelHeight;
                }
                this.popupX = x - width / 2;
                if (this.popupX + width > GameCanvas.screenWidth - 8) {
                    this.popupX = GameCanvas.screenWidth - width - 8;
                }
                if (this.popupX < 8) {
                    this.popupX = 8;
                }
				this.popupY = anchorY;
                if (this.popupY + height > GameCanvas.screenHeight - GameState2.bottomBarHeight - 8) {
                    this.popupY = GameCanvas.screenHeight - GameState2.bottomBarHeight - height - 8;
                }
                if (this.popupY < 8) {
                    this.popupY = 8;
                }
            }
        }
        // Runs once: the first visible entity with netId 0 and this unit's name supplies statA and
        // statB, each value of zero or more adds 15 px, and extraWidth only grows. The return
        // skips super.onEnter for that call.
        if (!this.scanned) {
            this.scanned = true;
            for (int i = 0; i < WorldScreen.entityList.size(); i++) {
                Actor other;
				if ((other = (Actor) WorldScreen.entityList.get(i)) != null && !other.hidden && other.netId == 0 && other.name.compareTo(this.unit.name) == 0) {
					this.unit.statA = other.statA;
					this.unit.statB = other.statB;
                    if (this.unit.statA >= 0) {
                        this.bonusHeight += 15;
                    }
					if (this.unit.statB >= 0) {
						this.bonusHeight += 15;
					}
                    if (this.bonusHeight > this.extraWidth) {
                        this.extraWidth = this.bonusHeight;
                    }
                    return;
                }
            }
        }
        super.onEnter();
    }

    public final void handleKeyInput() {
		boolean changed = false;
        int previous = this.selectedIndex;
		// From no selection, any of the four keys first selects slot 0 and is then applied as
		// well: key 2 ends on slot 1, while key 0 lands on -1 and the range check clears the
		// selection again.
		if (this.selectedIndex == -1 && (GameState2.isKeyPressed(0) || GameState2.isKeyPressed(2) || GameState2.isKeyPressed(1) || GameState2.isKeyPressed(3))) {
            this.selectedIndex = 0;
            GameState2.resetCursor();
            changed = true;
        }
        if (GameState2.isKeyPressed(0)) {
            this.selectedIndex--;
            GameState2.consumeKey(0);
            changed = true;
        } else if (GameState2.isKeyPressed(2)) {
            this.selectedIndex++;
            GameState2.consumeKey(2);
            changed = true;
        } else if (GameState2.isKeyPressed(1)) {
            // Keys 1 and 3 move two slots, one row in the two-column grid, and only when the
            // result stays in range; keys 0 and 2 move by one without a guard and may leave the
            // range.
            if (this.selectedIndex >= 2) {
                this.selectedIndex -= 2;
            }
            GameState2.consumeKey(1);
            changed = true;
        } else if (GameState2.isKeyPressed(3)) {
            if (this.selectedIndex < QuickSlotScreen.slotCount - 2) {
                this.selectedIndex += 2;
            }
            GameState2.consumeKey(3);
            changed = true;
        }
        if (changed) {
            // Slots 8 and 9 are optional: landing on an empty one jumps to the other if it holds
            // an item, otherwise the selection reverts and the method returns without calling
            // super.
            if (this.selectedIndex == 8) {
                if ((Item2) this.unit.properties.get("" + this.selectedIndex) == null) {
                    if ((Item2) this.unit.properties.get("9") == null) {
                        this.selectedIndex = previous;
                        return;
                    }
                    this.selectedIndex = 9;
                }
			} else if (this.selectedIndex == 9 && (Item2) this.unit.properties.get("" + this.selectedIndex) == null) {
				if ((Item2) this.unit.properties.get("8") == null) {
					this.selectedIndex = previous;
					return;
				}
				this.selectedIndex = 8;
			}
            // Leaving the range clears the selection; a real change reloads the item and hides the
            // popup, so the timer in onEnter can open it again.
            if (this.selectedIndex < 0 || this.selectedIndex >= QuickSlotScreen.slotCount) {
                this.selectedIndex = -1;
				this.popupShown = false;
				this.selectedItem6 = null;
            } else if (previous != this.selectedIndex) {
				this.popupShown = false;
				this.selectedItem6 = (Item2) this.unit.properties.get("" + this.selectedIndex);
			}
		}
        super.handleKeyInput();
    }

    public final void handlePointerInput() {
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                ((ActionButton) this.items.get(i)).checkClick();
			}
		}
        // Each slot's hit area is slotSize square, shifted 2 px up and left; empty slots 8 and 9
        // cannot be hit. A hit consumes pointerPressed before super runs, while a press that hits
        // no slot clears the selection.
        if (GameState2.pointerPressed) {
            boolean noneHit = true;
            for (int i = 0; i < QuickSlotScreen.slotCount; i++) {
                if ((i == 8 || i == 9) && (Item2) this.unit.properties.get(String.valueOf(i)) == null) {
                    continue;
                }
                if (GameState2.isPointerIn(this.slotPositions[i][0] - 2, this.slotPositions[i][1] - 2, this.slotSize, this.slotSize)) {
                    noneHit = false;
					if (i != this.selectedIndex) {
						this.selectedIndex = i;
						this.selectedItem6 = (Item2) this.unit.properties.get("" + this.selectedIndex);
						this.popupShown = false;
                    }
                    GameState2.pointerPressed = false;
                    break;
                }
            }
			if (noneHit) {
				this.selectedItem6 = null;
				this.popupShown = false;
				this.selectedIndex = -1;
			}
        }
        super.handlePointerInput();
    }

    /**
     * Run by the static initializer; together with clears it keeps selectedEntry from surviving a
     * reset.
     */
    public static void cinitclone() {
        selectedEntry = null;
    }
    
    public static void clears() {
        selectedEntry = null;
    }
}
