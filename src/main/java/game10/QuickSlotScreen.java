/*
 * Shows a quick-slot panel: ten item slots in a two-column grid around a central card of bonus
 * pairs, timers and gold, with stat text along the bottom third. The constructor computes every
 * coordinate once into the static slotPositions table, which drawButtons, handlePointerInput,
 * onClick and onHidden then read by slot index. The selected slot is kept in enabledState (-1 for
 * none) and its item in selectedItem, looked up from WorldScreen.mainScreen.slotMap under the slot
 * index written as a decimal string. The key and pointer handlers keep these two in step. onClick
 * dispatches on the command numbers given to the ActionButtons this class creates.
 */
package game10;

public final class QuickSlotScreen extends ItemPanel {

    /**
     * One third of innerHeight. Slots and the central card use the upper two thirds (height1 <<
     * 1), and the stat text uses the last third.
     */
    private int height1;
    /**
     * One fifth of innerWidth. The right slot column sits four cell widths plus 3 px right of the
     * left one, and the central card is three cell widths wide.
     */
    private int cellWidth;
    /**
     * Number of stat lines stacked in each text column, computed as height1 / spacing1.
     */
    private int columns;
    /**
     * Column count of the slot grid (2). Vertical key moves step by this, and an index divisible
     * by it lies in the left column.
     */
    private int spacing2;
    /**
     * Number of text columns the stat labels spread over; innerWidth is split evenly among them.
     */
    private int pageCount;

    public static int slotCount;
    private int gridTop;
    private int gridLeft;
    private int textX;
    private int textY;
    private int spacing1;
    private Item2 selectedItem = null;
    private ActionButton primaryTab;
    private ActionButton secondaryTab;
    private ActionButton extraTab;
    /**
     * [slot][0] is x and [slot][1] is y of a slot's top-left corner. Every constructor call
     * overwrites this shared table.
     */
    public static int[][] slotPositions;
    /**
     * Vertical step between the five rows of the central card.
     */
    private int lineHeight = 0;
    /**
     * Extra upward shift of the slots and the central card: 3 when a compact layout hits the
     * minimum padding, 2 in the alternate layout.
     */
    private int slotSpacing = 0;
    /**
     * Default refId for each slot index, used by the primary action when the slot holds no item.
     * It has nine entries, for indices 0 to 8.
     */
    private byte[] slotKinds;

    static {
        Static.regClass(11);
        cinitclone();
    }

    /**
     * Computes the slot size (padding), the stat text origin, the grid origin and all slot
     * positions, then builds the action buttons. Padding must be capped and made odd before
     * gridTop, gridLeft and slotPositions read it.
     */
    public QuickSlotScreen(String label) {
        slotKinds = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
        this.label = label;
        this.enabledState = 0;
        if (GameState2.compactLayout) enabledState = -1;
        this.padding = ItemPanel.rowHeight;
        if (GameState2.compactLayout) {
            // A compact layout replaces rowHeight with 32 or 28, chosen by isSupported, before the
            // cap below applies.
            padding = isSupported ? 32 : 28;
        }
        this.height1 = (innerHeight / 3);
        this.cellWidth = (innerWidth / 5);
        this.lineHeight = GameState2.cellSize;
        int inset = cellSize;
        // Caps the slot size so six slots fit in innerHeight. For example, innerHeight 180 caps
        // padding at 31.
        if (this.padding > innerHeight / 6 + 1) {
            this.padding = innerHeight / 6 + 1;
        }
        if (GameState2.compactLayout) {
            // After the cap, a compact layout never goes below 23, and in that case the slots are
            // also raised by 3 px.
            if (this.padding < 23) {
                GameState2.refreshLayout();
                this.padding = 23;
                this.slotSpacing = 3;
            }
        }
        // Keeps the slot size odd: 32 becomes 31, so padding / 2 (15) leaves 15 px on each side of
        // a 1 px centre.
        if (this.padding % 2 == 0) {
            --this.padding;
        }
        this.spacing1 = GameState2.cellSize;
        // The alternate layout uses a 2 px inset, tighter stat lines (cellSize - 4) and a 2 px
        // upward shift.
        if (GameState2.alternateLayout) {
            inset = 2;
            this.spacing1 = GameState2.cellSize - 4;
            this.slotSpacing = 2;
        }
        this.textX = titleX + inset;
        this.textY = titleY + (this.height1 << 1) + inset;
        slotCount = 10;
        // For example, height1 60 and spacing1 16 give 3 lines per column.
        this.columns = this.height1 / this.spacing1;
        // Ceiling division: 7 labels over 3 lines gives 6 / 3 + 1 = 3 columns. The guard keeps at
        // least one column even when labels is empty.
        this.pageCount = (Hero.labels.length - 1) / this.columns + 1;
        if (this.pageCount <= 0) {
            this.pageCount = 1;
        }
        this.spacing2 = 2;
        // Vertical centring counts at most eight slots (four rows), because slots 8 and 9 are
        // placed relative to that grid.
        int n = slotCount;
        if (n > 8) {
            n = 8;
        }
        // (n + 1) / 2 - 1 is the number of row steps below the first row, which is 3 for eight
        // slots. With height1 60 and padding 31 this gives titleY + (120 - 93) / 2 - 2 = titleY +
        // 11.
        this.gridTop = titleY + ((this.height1 << 1) - ((n + 1) / 2 - 1) * this.padding) / 2 - 2;
        // Centres the left column in the first fifth of the width.
        this.gridLeft = titleX + this.cellWidth / 2 - this.padding / 2;
        this.kind = 1;
        slotPositions = new int[slotCount][2];
        // slots 8 and 9 are shifted sideways and up from the two-column grid
        for (int slot = 0; slot < slotPositions.length; ++slot) {
            if (slot == 8) {
                slotPositions[slot][0] = this.gridLeft + slot % 2 * ((this.cellWidth << 2) + 3) + this.padding * 5 / 4;
                slotPositions[slot][1] = this.gridTop - this.padding / 2 + slot / 2 * this.padding - this.padding * 5 / 4 - this.slotSpacing;
            } else if (slot == 9) {
                slotPositions[slot][0] = this.gridLeft + slot % 2 * ((this.cellWidth << 2) + 3) - this.padding * 5 / 4;
                slotPositions[slot][1] = this.gridTop - this.padding / 2 + slot / 2 * this.padding - this.padding * 5 / 4 - this.slotSpacing;
            } else {
                // Even slots go in the left column and odd slots 4 * cellWidth + 3 px further
                // right, each pair one padding lower. For example, slot 5 is in the right column,
                // third row.
                slotPositions[slot][0] = this.gridLeft + slot % 2 * ((this.cellWidth << 2) + 3);
                slotPositions[slot][1] = this.gridTop - this.padding / 2 + slot / 2 * this.padding - this.slotSpacing;
            }
        }
        // Commands 0, 1 and 3 given to these buttons are the cases that onClick dispatches on.
        this.primaryTab = new ActionButton(Strings.primaryLabel, 0, this);
        this.primaryTab = HudPanel.positionButton(this.primaryTab, 0);
        this.secondaryTab = new ActionButton(Strings.secondaryLabel, 1, this);
        this.secondaryTab = HudPanel.positionButton(this.secondaryTab, 1);
        // extraTab is not positioned; it only appears at the end of the list built by onClick case
        // 1.
        this.extraTab = new ActionButton(Strings.extraLabel, 3, this);
    }

    /**
     * Each time the panel is shown, selects slot 0 if GameState2.hasItems(), otherwise no slot,
     * and recomputes pageCount from the current Hero.labels length.
     */
    public final void show() {
        this.isSubMenuVisible = false;
        if (GameState2.hasItems()) {
            this.enabledState = 0;
            this.selectedItem = (Item2) WorldScreen.mainScreen.slotMap.get("" + this.enabledState);
        } else {
            this.enabledState = -1;
            this.selectedItem = null;
        }
        this.middleButton = this.primaryTab;
        this.pageCount = (Hero.labels.length - 1) / this.columns + 1;
        if (this.pageCount <= 0) {
            this.pageCount = 1;
        }
        this.leftButton = this.secondaryTab;
    }

    /**
     * Command 0 is the primary button, 1 the secondary, 3 the extra button, and 2 comes from the
     * tab buttons built in case 1, whose value is their list index.
     */
    public final void onClick(final int command, final int value) {
        switch (command) {
            case 2: {
                // Reuses a ProgressSlot whose state equals value. A new one is appended only when
                // none matches, and both paths refresh with refreshStates(false).
                for (int n = 0; n < Hero.recipeList.size(); ++n) {
                    final ProgressSlot progressSlot = (ProgressSlot) Hero.recipeList.get(n);
                    if (progressSlot.state == value) {
                        progressSlot.setSlot((byte) value);
                        ProgressSlot.refreshStates(false);
                        GameState2.logger.refresh();
                        return;
                    }
                }
                ProgressSlot newSlot = new ProgressSlot();
                newSlot.setSlot((byte) value);
                Hero.recipeList.add(newSlot);
                ProgressSlot.refreshStates(false);
                GameState2.logger.refresh();
                return;
            }
            case 0: {
                // With no selected slot there is nothing to fill.
                if (this.enabledState < 0) {
                    return;
                }
                final ObjectList list = new ObjectList();
                byte wantedKind;
                // The wanted kind is the occupying item's refId, or else the slot's default from
                // slotKinds. For example, an empty slot 3 looks for refId 3.
                if (this.selectedItem != null) {
                    wantedKind = this.selectedItem.refId;
                } else {
                    wantedKind = this.slotKinds[this.enabledState];
                }
                for (int n2 = 0; n2 < Hero.entityList.size(); ++n2) {
                    final Item2 item2 = (Item2) Hero.entityList.get(n2);
                    // Accepts category 3 entities of that kind. Tier 0 passes at any rank; any
                    // other tier passes only when it equals currentRank.
                    if (item2.category == 3 && item2.refId == wantedKind) {
                        if (item2.tier != 0) {
                            if (item2.tier != WorldScreen.mainScreen.currentRank) {
                                continue;
                            }
                        }
                        list.add(item2);
                    }
                }
                if (list.size() == 0) {
                    GameState2.showMessage(Strings.emptyMessage);
                    return;
                }
                final SlotPicker slotPicker = new SlotPicker();
                // Anchors the picker at the slot's top-left corner, lowered by baseX / 2 and sized
                // by padding. The last argument is 2 for left-column slots and 0 for right-column
                // ones.
                slotPicker.setItems(list, QuickSlotScreen.slotPositions[this.enabledState][0], QuickSlotScreen.slotPositions[this.enabledState][1] + ItemPanel.baseX / 2, this.padding, (this.enabledState % 2 == 0) ? 2 : 0);
                GameState2.pushPopup(slotPicker);
                return;
            }
            case 1: {
                final ObjectList list2 = new ObjectList();
                // Builds one button per tab label with command 2 and its index as value, then adds
                // the extra button (command 3), and shows them as a list titled with the secondary
                // label.
                for (int n3 = 0; n3 < Strings.tabLabels.length; ++n3) {
                    final ActionButton actionButton2 = new ActionButton(Strings.tabLabels[n3], 2, n3, this);
                    list2.add(actionButton2);
                }
                list2.add(this.extraTab);
                GameState2.dialog.showList(list2, 2, Strings.secondaryLabel);
                return;
            }
            case 3: {
                // Empties the recipe list. Unlike case 2, this calls refreshStates with true.
                Hero.recipeList.clear();
                GameState2.logger.refresh();
                ProgressSlot.refreshStates(true);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Draws, in order: the central card, the slots, the portrait and summary, the bottom stat card
     * and text, and finally the item detail and inherited buttons.
     */
    public final void drawButtons(final ScreenGraphics screenGraphics) {
        int n = 0;
        // The alternate layout shifts the card, portrait and summary 3 px left.
        if (GameState2.alternateLayout) {
            n = 3;
        }
        HudPanel.drawSlotCard(screenGraphics, titleX + innerWidth / 2 - this.cellWidth * 3 / 2 - n, titleY + cellSize - this.slotSpacing, this.cellWidth * 3, (this.height1 << 1) - (cellSize << 1) + this.slotSpacing, (byte) 0, 3);
        // The card's text column is 17 px inside its left edge. Row icons are drawn 8 px left of
        // it and 5 px lower.
        final int n2 = titleX + innerWidth / 2 - this.cellWidth * 3 / 2 - n + 3 + 14;
        final int n3 = titleY + cellSize + 4 - this.slotSpacing;
        HudPanel.sprite13.draw(2, n2 - 8, n3 + 5, 0, 3, screenGraphics);
        // When a frame's label is positive, animTick picks the view. onEnter sets animTick to
        // frameCounter % 120, so values 60 to 119 render the timer and 0 to 59 show the bonus
        // pair.
        if (ItemPanel.frameTop.label > 0) {
            if (ItemPanel.animTick >= 60) {
                ItemPanel.frameTop.renderAt(screenGraphics, Fonts.timerFont, n2, n3);
            } else {
                Fonts.bodyFont.draw(screenGraphics, Hero.bonusA + "/" + Hero.bonusD, n2, n3, 0);
            }
        } else {
            Fonts.bodyFont.draw(screenGraphics, Hero.bonusA + "/" + Hero.bonusD, n2, n3, 0);
        }
        HudPanel.sprite13.draw(4, n2 - 8, n3 + this.lineHeight + 5, 0, 3, screenGraphics);
        if (ItemPanel.frameMid.label > 0) {
            if (ItemPanel.animTick >= 60) {
                ItemPanel.frameMid.renderAt(screenGraphics, Fonts.timerFont, n2, n3 + this.lineHeight);
            } else {
                Fonts.bodyFont.draw(screenGraphics, Hero.bonusC + "/" + Hero.bonusF, n2, n3 + this.lineHeight, 0);
            }
        } else {
            Fonts.bodyFont.draw(screenGraphics, Hero.bonusC + "/" + Hero.bonusF, n2, n3 + this.lineHeight, 0);
        }
        HudPanel.sprite13.draw(3, n2 - 8, n3 + (this.lineHeight << 1) + 5, 0, 3, screenGraphics);
        if (ItemPanel.frameBottom.label > 0) {
            if (ItemPanel.animTick >= 60) {
                ItemPanel.frameBottom.renderAt(screenGraphics, Fonts.timerFont, n2, n3 + (this.lineHeight << 1));
            } else {
                Fonts.bodyFont.draw(screenGraphics, Hero.bonusB + "/" + Hero.bonusE, n2, n3 + (this.lineHeight << 1), 0);
            }
        } else {
            Fonts.bodyFont.draw(screenGraphics, Hero.bonusB + "/" + Hero.bonusE, n2, n3 + (this.lineHeight << 1), 0);
        }
        HudPanel.sprite13.draw(6, n2 - 8, n3 + this.lineHeight * 3 + 5, 0, 3, screenGraphics);
        // The fourth row has no bonus-pair fallback: it shows either frameLeft or "00:00".
        if (ItemPanel.frameLeft.label > 0) {
            ItemPanel.frameLeft.renderAt(screenGraphics, Fonts.timerFont, n2, n3 + this.lineHeight * 3);
        } else {
            Fonts.bodyFont.draw(screenGraphics, "00:00", n2, n3 + this.lineHeight * 3, 0);
        }
        HudPanel.sprite13.draw(5, n2 - 8, n3 + 5 + (this.lineHeight << 2), 0, 3, screenGraphics);
        Fonts.bodyFont.draw(screenGraphics, "" + WorldScreen.mainScreen.gold, n2, n3 + (this.lineHeight << 2), 0);
        int n4 = 0;
        // Cards are drawn only behind slots 0 to 7, so slots 8 and 9 show icons without a card. An
        // empty slot shows the sprite20 frame numbered by its index, when that sprite exists.
        while (n4 < QuickSlotScreen.slotCount) {
            if (n4 < 8) {
                HudPanel.drawSlotCard(screenGraphics, QuickSlotScreen.slotPositions[n4][0] - 1, QuickSlotScreen.slotPositions[n4][1] - 1, this.padding - 2, this.padding - 2, (byte) 0, 3);
            }
            final Item2 item2 = (Item2) WorldScreen.mainScreen.slotMap.get(String.valueOf(n4));
            if (item2 != null) {
                item2.drawIcon(screenGraphics, QuickSlotScreen.slotPositions[n4][0] + this.padding / 2 - 1, QuickSlotScreen.slotPositions[n4][1] + this.padding / 2 - 1, this.padding - 3);
                item2.drawSelected(screenGraphics, QuickSlotScreen.slotPositions[n4][0] + this.padding / 2 - 1, QuickSlotScreen.slotPositions[n4][1] + this.padding / 2 - 1, this.padding);
            } else if (HudPanel.sprite20 != null) {
                HudPanel.sprite20.draw(n4, QuickSlotScreen.slotPositions[n4][0] + this.padding / 2 - 1, QuickSlotScreen.slotPositions[n4][1] + this.padding / 2 - 1, 0, 3, screenGraphics);
            }
            // In nav mode, the selected slot gets two nested white rectangles, 1 px apart, inside
            // its bounds.
            if (this.enabledState == n4 && GameState2.navScreen.isMode()) {
                screenGraphics.setColor(-1);
                screenGraphics.drawRect(QuickSlotScreen.slotPositions[n4][0], QuickSlotScreen.slotPositions[n4][1], this.padding - 4, this.padding - 4);
                screenGraphics.drawRect(QuickSlotScreen.slotPositions[n4][0] + 1, QuickSlotScreen.slotPositions[n4][1] + 1, this.padding - 6, this.padding - 6);
            }
            ++n4;
        }
        // Places the portrait and summary at three fifths of the width, lowered by a quarter of
        // textOffset.
        screenGraphics.drawImage(Actor.portrait, titleX + innerWidth / 5 * 3 + 1 - n, titleY + this.height1 + WorldScreen.mainScreen.textOffset / 4, 3);
        WorldScreen.mainScreen.drawSummary(screenGraphics, titleX + innerWidth / 5 * 3 - n, titleY + this.height1 + WorldScreen.mainScreen.textOffset / 4, true);
        HudPanel.drawSlotCard(screenGraphics, titleX, titleY + (this.height1 << 1), innerWidth, this.height1 - cellSize, (byte) 0, 4);
        int n5;
        // Label i goes in text column i / columns and line i % columns. For example, with columns
        // 3, pageCount 2 and innerWidth 240, i = 4 is drawn at textX + 120 and textY + spacing1.
        if (GameState2.alternateLayout) {
            for (n5 = 0; n5 < Hero.labels.length; ++n5) {
                // Shows stat names for the first 20 of every 60 frames and values for the other
                // 40.
                if (GameState2.frameCounter % 60 < 20) {
                    Fonts.bodyFont.draw(screenGraphics, Strings.statLabels[n5], this.textX + n5 / this.columns * innerWidth / this.pageCount, this.textY + n5 % this.columns * this.spacing1, 0);
                } else {
                    Fonts.bodyFont.draw(screenGraphics, Hero.labels[n5], this.textX + n5 / this.columns * innerWidth / this.pageCount, this.textY + n5 % this.columns * this.spacing1, 0);
                }
            }
        } else {
            // With a line count other than 2, name and value are drawn together, the value 25 px
            // to the right of the name.
            if (this.columns != 2) {
                for (int i = 0; i < Hero.labels.length; ++i) {
                    Fonts.labelFont.draw(screenGraphics, Strings.statLabels[i], this.textX + i / this.columns * innerWidth / this.pageCount, this.textY + i % this.columns * this.spacing1, 0);
                    Fonts.bodyFont.draw(screenGraphics, Hero.labels[i], this.textX + i / this.columns * innerWidth / this.pageCount + 25, this.textY + i % this.columns * this.spacing1, 0);
                }
            } else {
                GameState2.refreshLayout();
                for (n5 = 0; n5 < Hero.labels.length; ++n5) {
                    if (GameState2.frameCounter % 60 < 20) {
                        Fonts.bodyFont.draw(screenGraphics, Strings.statLabels[n5], this.textX + n5 / this.columns * innerWidth / this.pageCount, this.textY + n5 % this.columns * this.spacing1, 0);
                    } else {
                        Fonts.bodyFont.draw(screenGraphics, Hero.labels[n5], this.textX + n5 / this.columns * innerWidth / this.pageCount, this.textY + n5 % this.columns * this.spacing1, 0);
                    }
                }
            }
        }
        GameState2.drawState(screenGraphics);
        // The detail panel and inherited buttons appear only in nav mode, with no dialog
        // sub-items, no pending popup and a slot selected. The detail panel also needs
        // isSubMenuVisible and an item.
        if (GameState2.navScreen.isMode()) {
            if (!GameState2.dialog.subItems) {
                if (GameState2.pendingPopup == null) {
                    if (this.enabledState >= 0) {
                        if (this.isSubMenuVisible && this.selectedItem != null) {
                            this.drawItem(screenGraphics, this.selectedItem, null, this.posX, this.posY, false, WorldScreen.mainScreen, 0);
                        }
                        super.drawButtons(screenGraphics);
                    }
                }
            }
        }
    }

    public final void onEnter() {
        if (this.selectedItem != null) {
            this.tickHide();
        }
        // Sets the phase within the 120-frame cycle that drawButtons reads.
        ItemPanel.animTick = GameState2.frameCounter % 120;
        ItemPanel.frameTop.wrapText();
        ItemPanel.frameMid.wrapText();
        ItemPanel.frameBottom.wrapText();
        ItemPanel.frameLeft.wrapText();
    }

    public final void handleKeyInput() {
        boolean moved = false;
        // Snapshot used to restore the index when a move lands on an empty 8/9 pair.
        final int enabledState = this.enabledState;
        if (GameState2.isPressed(0)) {
            // From slot 8, moves back two to 6. From any other left-column slot, it switches
            // navScreen to mode 0 without changing the index. Otherwise it moves one step back.
            if (this.enabledState == 8) {
                -- this.enabledState;
                -- this.enabledState;
            } else if (this.enabledState % this.spacing2 == 0) {
                GameState2.navScreen.setMode((byte) 0);
            } else {
                -- this.enabledState;
            }
            GameState2.consumeKey(0);
            moved = true;
        } else if (GameState2.isPressed(2)) {
            // From slot 9, moves back two to 7; otherwise moves forward one.
            if (this.enabledState == 9) {
                -- this.enabledState;
                -- this.enabledState;
            } else {
                ++this.enabledState;
            }
            GameState2.consumeKey(2);
            moved = true;
        } else if (GameState2.isPressed(1)) {
            // Row moves step by spacing2 and happen only while they stay in range. Moving down
            // stops below index 8, so 8 and 9 are reached from 6 and 7.
            if (this.enabledState >= this.spacing2) {
                this.enabledState -= this.spacing2;
            }
            GameState2.consumeKey(1);
            moved = true;
        } else if (GameState2.isPressed(3)) {
            if (this.enabledState < QuickSlotScreen.slotCount - this.spacing2) {
                this.enabledState += this.spacing2;
            }
            GameState2.consumeKey(3);
            moved = true;
        }
        if (moved) {
            this.isSubMenuVisible = false;
            this.enabledState = HudPanel.clampIndex(this.enabledState, QuickSlotScreen.slotCount - 1, false);
            // Slots 8 and 9 can only be selected when occupied: an empty 8 redirects to 9 and vice
            // versa. If both are empty, the old index is restored and the method returns without
            // calling super.handleKeyInput. For example, moving down from 6 with only 9 filled
            // lands on 9.
            if (this.enabledState == 8) {
                if ((Item2) WorldScreen.mainScreen.slotMap.get(new StringBuffer().append("").append(this.enabledState).toString()) == null) {
                    if ((Item2) WorldScreen.mainScreen.slotMap.get("9") == null) {
                        this.enabledState = enabledState;
                        return;
                    }
                    this.enabledState = 9;
                }
            } else if (this.enabledState == 9 && (Item2) WorldScreen.mainScreen.slotMap.get(new StringBuffer().append("").append(this.enabledState).toString()) == null) {
                if ((Item2) WorldScreen.mainScreen.slotMap.get("8") == null) {
                    this.enabledState = enabledState;
                    return;
                }
                this.enabledState = 8;
            }
            // After any move, reloads the item for the new index and hides the sub-menu.
            this.selectedItem = (Item2) WorldScreen.mainScreen.slotMap.get(new StringBuffer().append("").append(this.enabledState).toString());
        }
        super.handleKeyInput();
    }

    public final void handlePointerInput() {
        if (GameState2.isInside(titleX, titleY, innerWidth, innerHeight)) {
            for (int i = 0; i < QuickSlotScreen.slotCount; ++i) {
                // The hit box is a padding-sized square starting 2 px above and left of the slot.
                if (GameState2.isInside(QuickSlotScreen.slotPositions[i][0] - 2, QuickSlotScreen.slotPositions[i][1] - 2, this.padding, this.padding)) {
                    // Taps on an empty slot 8 or 9 are swallowed without changing the selection.
                    if (i == 8 || i == 9) {
                        if (((Item2) WorldScreen.mainScreen.slotMap.get(String.valueOf(i))) == null) {
                            GameState2.clickConsumed = false;
                            break;
                        }
                    }
                    // A second tap on the selected slot activates primaryTab. A tap on another
                    // slot selects it and hides the sub-menu.
                    if (i == this.enabledState) {
                        this.primaryTab.activate();
                    } else {
                        this.enabledState = i;
                        this.selectedItem = (Item2) WorldScreen.mainScreen.slotMap.get(new StringBuffer().append("").append(this.enabledState).toString());
                        this.middleButton = this.primaryTab;
                        this.labelButton = this.middleButton;
                        this.isSubMenuVisible = false;
                    }
                    GameState2.clickConsumed = false;
                    break;
                }
            }
        }
        // Runs whether or not a slot was hit.
        super.handlePointerInput();
    }

    /**
     * Wide screens (width 400 or more) place the detail panel at detailOffset from titleX, level
     * with the slot. Narrower screens place it just below the slot: right of a left-column slot,
     * left of a right-column one. For example, slot x 20, padding 31 and panelWidth 60 give x = 20
     * + 31 + 30 + 2 = 83.
     */
    public final void onHidden() {
        if (GameCanvas.screenWidth >= 400) {
            this.placeAt(this.selectedItem, titleX + ItemPanel.detailOffset, QuickSlotScreen.slotPositions[this.enabledState][1] + 1);
        } else if (this.enabledState % 2 == 0) {
            this.placeAt(this.selectedItem, QuickSlotScreen.slotPositions[this.enabledState][0] + this.padding + this.selectedItem.panelWidth / 2 + 2, QuickSlotScreen.slotPositions[this.enabledState][1] + this.padding);
        } else {
            this.placeAt(this.selectedItem, QuickSlotScreen.slotPositions[this.enabledState][0] - this.selectedItem.panelWidth / 2 - 6, QuickSlotScreen.slotPositions[this.enabledState][1] + this.padding);
        }
    }

    /**
     * Follows a change of the item object in the selected slot, compared by reference, and hides
     * the sub-menu. Nothing happens when either the map entry or the current selection is null.
     */
    public final void onOpen() {
        Item2 selectedItem;
        if ((selectedItem = (Item2) WorldScreen.mainScreen.slotMap.get(new StringBuffer().append("").append(this.enabledState).toString())) != null && this.selectedItem != null && selectedItem != this.selectedItem) {
            this.selectedItem = selectedItem;
            this.isSubMenuVisible = false;
        }
    }

    /**
     * The static initializer calls this. After clears(), slotPositions stays null until a
     * constructor call rebuilds it, and that call also sets slotCount back to 10.
     */
    public static void cinitclone() {
        slotCount = 10;
    }

    public static void clears() {
        slotCount = 0;
        slotPositions = null;
    }
}
