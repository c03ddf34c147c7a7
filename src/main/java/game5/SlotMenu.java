/*
 * Lays out and runs an equipment screen of ten slots, a stat readout and a label grid. The
 * constructor derives all geometry from the panel area and writes slot corners into the static
 * slotPositions. The inherited state field holds the focused slot index, or -1 when nothing can be
 * focused. Keys and touches move state, and selected is refreshed by looking up the slot's decimal
 * string in WorldScreen.instance.items. onPress handles the button actions: 0 opens an item picker
 * for the slot, 1 lists gift kinds, 2 adds or updates a gift and 3 clears all gifts. cinitclone
 * and clears set and reset the static slot data.
 */
package game5;

public final class SlotMenu extends GamePanel {
    private int sectionHeight;
    private int unitWidth;
    private int itemRows;
    private int rowStep;
    private int pageCount;
    /**
     * Static, so every SlotMenu shares it; cinitclone and the constructor set it to 10, and clears
     * sets it to 0.
     */
    public static int slotCount;
    private int slotsTop;
    private int slotsLeft;
    private int labelX;
    private int labelY;
    private int labelSpacing;
    /**
     * Item in the focused slot, or null when the slot is empty or no slot is focused.
     */
    private GameItem selected;
    private MenuItem firstButton;
    private MenuItem secondButton;
    private MenuItem extraButton;
    /**
     * Static [slot][0 = x, 1 = y] top-left corners; each constructor call replaces the array, so
     * the most recently built SlotMenu decides the layout for all.
     */
    public static int[][] slotPositions;
    private int lineHeight2;
    private int yOffset;
    /**
     * Item kind used for an empty slot when picking candidates in onPress; it has entries for
     * slots 0 to 8 only.
     */
    private byte[] slotKeys;

    static {
        // Registers the class before the static slot count is set.
        Static.regClass(11);
        cinitclone();
    }

    public SlotMenu(String title) {
        this.selected = null;
        this.lineHeight2 = 0;
        this.yOffset = 0;
        // Slot index n maps to item kind n.
        this.slotKeys = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
        this.title = title;
        // On small screens the panel opens with no slot focused.
        if (GameState.smallScreen) {
            this.state = -1;
        } else {
            this.state = 0;
        }

        this.slotSize = GamePanel.rowHeight;
        if (GameState.smallScreen) {
            if (wide) {
                this.slotSize = 32;
            } else {
                this.slotSize = 28;
            }
        }

        // The area is split into thirds vertically, with slots and stats in the top two and labels
        // in the bottom one, and into fifths horizontally.
        this.sectionHeight = this.areaHeight / 3;
        this.unitWidth = this.areaWidth / 5;
        this.lineHeight2 = GameState.lineSize;
        int value = margin;
        // Caps the slot so six rows fit the area height; for an areaHeight of 180 the cap is 31.
        if (this.slotSize > this.areaHeight / 6 + 1) {
            this.slotSize = this.areaHeight / 6 + 1;
        }

        // Tiny small-screen slots are raised to a 23-pixel floor, and the layout is recalculated
        // first.
        if (GameState.smallScreen && this.slotSize < 23) {
            GameState.recalcLayout();
            this.slotSize = 23;
            this.yOffset = 3;
        }

        // Leaves slotSize odd after every path above, for example 28 becomes 27.
        if (this.slotSize % 2 == 0) {
            --this.slotSize;
        }

        this.labelSpacing = GameState.lineSize;
        // Landscape uses a 2-pixel inset instead of margin and tighter label rows.
        if (GameState.landscape) {
            value = 2;
            this.labelSpacing = GameState.lineSize - 4;
            this.yOffset = 2;
        }

        this.labelX = this.areaX + value;
        this.labelY = this.areaY + (this.sectionHeight << 1) + value;
        slotCount = 10;
        // Requires sectionHeight to be at least labelSpacing, otherwise itemRows is 0 and the next
        // division throws ArithmeticException.
        this.itemRows = this.sectionHeight / this.labelSpacing;
        // Ceiling division of label count by rows: 7 labels in 3 rows gives 6/3+1 = 3 columns; an
        // empty label array gives -1/3+1 = 1.
        this.pageCount = (Hero.labels.length - 1) / this.itemRows + 1;
        if (this.pageCount <= 0) {
            this.pageCount = 1;
        }

        // Two slots per row, so an even index is the left column and an odd one the right.
        this.rowStep = 2;
        if ((value = slotCount) > 8) {
            value = 8;
        }

        // Only the first eight slots form the grid, four rows spanning 3 slot heights, centred in
        // the top two thirds; with sectionHeight 60 and slotSize 27 this is areaY + (120-81)/2 - 2
        // = areaY + 17.
        this.slotsTop = this.areaY + ((this.sectionHeight << 1) - ((value + 1) / 2 - 1) * this.slotSize) / 2 - 2;
        // Centres the left column inside the first fifth of the width.
        this.slotsLeft = this.areaX + this.unitWidth / 2 - this.slotSize / 2;
        this.kind = 1;
        slotPositions = new int[slotCount][2];

        // Regular slots step right by four fifths plus 3 pixels for odd indices and down one slot
        // height per pair.
        for (value = 0; value < slotPositions.length; ++value) {
            // Slot 8 lies in the left column and slot 9 in the right, both on row 4 lifted by 5/4
            // of a slot and pushed inward by the same amount; with slotSize 27 the offset is 33.
            if (value == 8) {
                slotPositions[value][0] = this.slotsLeft + value % 2 * ((this.unitWidth << 2) + 3) + this.slotSize * 5 / 4;
                slotPositions[value][1] = this.slotsTop - this.slotSize / 2 + value / 2 * this.slotSize - this.slotSize * 5 / 4 - this.yOffset;
            } else if (value == 9) {
                slotPositions[value][0] = this.slotsLeft + value % 2 * ((this.unitWidth << 2) + 3) - this.slotSize * 5 / 4;
                slotPositions[value][1] = this.slotsTop - this.slotSize / 2 + value / 2 * this.slotSize - this.slotSize * 5 / 4 - this.yOffset;
            } else {
                slotPositions[value][0] = this.slotsLeft + value % 2 * ((this.unitWidth << 2) + 3);
                slotPositions[value][1] = this.slotsTop - this.slotSize / 2 + value / 2 * this.slotSize - this.yOffset;
            }
        }

        this.firstButton = new MenuItem(Strings.backLabel, 0, this);
        // placeArrow returns the button that is kept, so the field is overwritten with its result.
        this.firstButton = UiPainter.placeArrow(this.firstButton, 0);
        this.secondButton = new MenuItem(Strings.okLabel, 1, this);
        this.secondButton = UiPainter.placeArrow(this.secondButton, 1);
        // Action 3 clears all gifts; it is appended to the gift menu built in onPress case 1.
        this.extraButton = new MenuItem(Strings.extraLabel, 3, this);
    }

    public final void onOpen() {
        this.visible = false;
        // Focuses slot 0 when there are items, otherwise no slot.
        if (GameState.hasItems()) {
            this.state = 0;
            this.selected = (GameItem) WorldScreen.instance.items.get("" + this.state);
        } else {
            this.state = -1;
            this.selected = null;
        }

        this.leftButton = this.firstButton;
        // Recomputed on every open because Hero.labels may have changed size since construction.
        this.pageCount = (Hero.labels.length - 1) / this.itemRows + 1;
        if (this.pageCount <= 0) {
            this.pageCount = 1;
        }

        this.bottomButton = this.secondButton;
    }

    public final void onHide() {
        GameItem item;
        // Refreshes selected and hides the info panel only when a focused, occupied slot now holds
        // a different item; with state -1 the key "-1" is looked up.
        if ((item = (GameItem) WorldScreen.instance.items.get("" + this.state)) != null && this.selected != null && item != this.selected) {
            this.selected = item;
            this.visible = false;
        }

    }

    public final void onPress(int action, int value) {
        switch (action) {
            case 0:
                GameItem item;
                int index;
                byte kind;
                // No focused slot, nothing to equip.
                if (this.state < 0) {
                    return;
                }

                ObjectList candidates = new ObjectList();
                if (this.selected != null) {
                    // An occupied slot filters by its item's kind, and an empty one by the slot's
                    // default kind.
                    kind = this.selected.kind;
                } else {
                    kind = this.slotKeys[this.state];
                }

                for (index = 0; index < Hero.inventory.size(); ++index) {
                    // Keeps type-3 inventory items of the same kind that are unrestricted
                    // (ownerClass 0) or belong to the hero's class.
                    if ((item = (GameItem) Hero.inventory.get(index)).itemType == 3 && item.kind == kind && (item.ownerClass == 0 || item.ownerClass == WorldScreen.instance.heroClassId)) {
                        candidates.add(item);
                    }
                }

                if (candidates.size() == 0) {
                    GameState.showNotice(Strings.noItemsText);
                    return;
                }

                ItemPopup popup;
                (popup = new ItemPopup()).setItems(candidates, slotPositions[this.state][0], slotPositions[this.state][1] + GamePanel.gap / 2, this.slotSize, this.state % 2 == 0 ? 2 : 0);
                GameState.showPopup(popup);
                return;
            case 1:
                ObjectList entries = new ObjectList();

                // Each gift kind becomes an action-2 entry whose value is its index in slotLabels.
                for (index = 0; index < Strings.slotLabels.length; ++index) {
                    MenuItem entry = new MenuItem(Strings.slotLabels[index], 2, index, this);
                    entries.add(entry);
                }

                entries.add(this.extraButton);
                GameState.popupStack.show(entries, 2, Strings.okLabel);
                return;
            case 2:
                EquipSet gift;
                // At most one gift per kind is added here: an existing gift of the chosen kind is
                // set to the same kind again and only the slots are refreshed.
                for (index = 0; index < Hero.gifts.size(); ++index) {
                    if ((gift = (EquipSet) Hero.gifts.get(index)).kind == value) {
                        gift.setKind((byte) value);
                        EquipSet.refreshGiftSlots(false);
                        GameState.achievements.updateSlots();
                        return;
                    }
                }

                gift = new EquipSet();
                gift.setKind((byte) value);
                Hero.gifts.add(gift);
                EquipSet.refreshGiftSlots(false);
                GameState.achievements.updateSlots();
                return;
            case 3:
                // Gifts are cleared before the slot display updates, and the refresh then runs
                // with its flag set to true.
                Hero.gifts.clear();
                GameState.achievements.updateSlots();
                EquipSet.refreshGiftSlots(true);
                return;
            default:
                return;
        }
    }


    public final void paint(Painter g) {
        byte shift = 0;
        if (GameState.landscape) {
            shift = 3;
        }


        // Stat box three fifths wide, centred horizontally, nudged 3 pixels left in landscape and
        // spanning the top two thirds less the margins.
        UiPainter.drawTabbedPanel(g, this.areaX + this.areaWidth / 2 - this.unitWidth * 3 / 2 - shift, this.areaY + margin - this.yOffset, this.unitWidth * 3, (this.sectionHeight << 1) - (margin << 1) + this.yOffset, (byte) 0, 3);
        int n = this.areaX + this.areaWidth / 2 - this.unitWidth * 3 / 2 - shift + 3 + 14;
        int textY = this.areaY + margin + 4 - this.yOffset;
        UiPainter.spriteNe.drawSprite(2, n - 8, textY + 5, 0, 3, g);
        // reset sets frameCount to frameCounter % 120, so an animating counter shows in big font
        // for frames 60 to 119 of each cycle, and otherwise the static pair of hero values is
        // drawn.
        if (GamePanel.statHp.value > 0 && GamePanel.frameCount >= 60) {
            GamePanel.statHp.drawValue(g, Fonts.bigFont, n, textY);
        } else {
            Fonts.textFont.drawString(g, Hero.strength + "/" + Hero.vitality, n, textY, 0);
        }

        UiPainter.spriteNe.drawSprite(4, n - 8, textY + this.lineHeight2 + 5, 0, 3, g);
        if (GamePanel.statMp.value > 0 && GamePanel.frameCount >= 60) {
            GamePanel.statMp.drawValue(g, Fonts.bigFont, n, textY + this.lineHeight2);
        } else {
            Fonts.textFont.drawString(g, Hero.intellect + "/" + Hero.wisdom, n, textY + this.lineHeight2, 0);
        }

        UiPainter.spriteNe.drawSprite(3, n - 8, textY + (this.lineHeight2 << 1) + 5, 0, 3, g);
        if (GamePanel.statExp.value > 0 && GamePanel.frameCount >= 60) {
            GamePanel.statExp.drawValue(g, Fonts.bigFont, n, textY + (this.lineHeight2 << 1));
        } else {
            Fonts.textFont.drawString(g, Hero.agility + "/" + Hero.luck, n, textY + (this.lineHeight2 << 1), 0);
        }

        UiPainter.spriteNe.drawSprite(6, n - 8, textY + this.lineHeight2 * 3 + 5, 0, 3, g);
        // The time row shows a fixed 00:00 until its counter is positive.
        if (GamePanel.statTime.value <= 0) {
            Fonts.textFont.drawString(g, "00:00", n, textY + this.lineHeight2 * 3, 0);
        } else {
            GamePanel.statTime.drawValue(g, Fonts.bigFont, n, textY + this.lineHeight2 * 3);
        }

        UiPainter.spriteNe.drawSprite(5, n - 8, textY + 5 + (this.lineHeight2 << 2), 0, 3, g);
        Fonts.textFont.drawString(g, "" + WorldScreen.instance.money, n, textY + (this.lineHeight2 << 2), 0);

        GameItem item;
        for (n = 0; n < slotCount; ++n) {
            // Only grid slots 0 to 7 get a frame panel; slots 8 and 9 show only their item or
            // placeholder.
            if (n < 8) {
                UiPainter.drawTabbedPanel(g, slotPositions[n][0] - 1, slotPositions[n][1] - 1, this.slotSize - 2, this.slotSize - 2, (byte) 0, 3);
            }

            if ((item = (GameItem) WorldScreen.instance.items.get(String.valueOf(n))) != null) {
                item.drawSubImage(g, slotPositions[n][0] + this.slotSize / 2 - 1, slotPositions[n][1] + this.slotSize / 2 - 1, this.slotSize - 3);
                item.drawSelected(g, slotPositions[n][0] + this.slotSize / 2 - 1, slotPositions[n][1] + this.slotSize / 2 - 1, this.slotSize);
            } else if (UiPainter.spriteNl != null) {
                UiPainter.spriteNl.drawSprite(n, slotPositions[n][0] + this.slotSize / 2 - 1, slotPositions[n][1] + this.slotSize / 2 - 1, 0, 3, g);
            }

            // Focus is drawn as two nested rectangles in colour -1, and only while the status flag
            // is set.
            if (this.state == n && GameState.status.isStatusSet()) {
                g.setColor(-1);
                g.drawRect(slotPositions[n][0], slotPositions[n][1], this.slotSize - 4, this.slotSize - 4);
                g.drawRect(slotPositions[n][0] + 1, slotPositions[n][1] + 1, this.slotSize - 6, this.slotSize - 6);
            }
        }

        // The cursor sits at three fifths of the width, on the boundary of the first third, offset
        // down by pickSeed/4.
        g.drawImage(Actor.cursorIcon, this.areaX + this.areaWidth / 5 * 3 + 1 - shift, this.areaY + this.sectionHeight + WorldScreen.instance.pickSeed / 4, 3);
        WorldScreen.instance.drawCursor(g, this.areaX + this.areaWidth / 5 * 3 - shift, this.areaY + this.sectionHeight + WorldScreen.instance.pickSeed / 4, true);
        UiPainter.drawTabbedPanel(g, this.areaX, this.areaY + (this.sectionHeight << 1), this.areaWidth, this.sectionHeight - margin, (byte) 0, 4);
        label103:
        {
            if (!GameState.landscape) {
                // Portrait with more than two rows: name in title font, then value 25 pixels
                // right. Label n goes to column n/itemRows and row n%itemRows; with 3 rows, 3
                // columns and width 240, label 4 sits at labelX + 80, row 1.
                if (this.itemRows != 2) {
                    for (n = 0; n < Hero.labels.length; ++n) {
                        Fonts.titleFont.drawString(g, Strings.itemNames[n], this.labelX + n / this.itemRows * this.areaWidth / this.pageCount, this.labelY + n % this.itemRows * this.labelSpacing, 0);
                        Fonts.textFont.drawString(g, Hero.labels[n], this.labelX + n / this.itemRows * this.areaWidth / this.pageCount + 25, this.labelY + n % this.itemRows * this.labelSpacing, 0);
                    }
                    break label103;
                }
                // Portrait with exactly two rows recalculates the layout and then uses the
                // alternating form below.
                GameState.recalcLayout();
            }

            for (n = 0; n < Hero.labels.length; ++n) {
                // Names show for 20 frames of every 60 and values for the other 40.
                if (GameState.frameCounter % 60 < 20) {
                    Fonts.textFont.drawString(g, Strings.itemNames[n], this.labelX + n / this.itemRows * this.areaWidth / this.pageCount, this.labelY + n % this.itemRows * this.labelSpacing, 0);
                } else {
                    Fonts.textFont.drawString(g, Hero.labels[n], this.labelX + n / this.itemRows * this.areaWidth / this.pageCount, this.labelY + n % this.itemRows * this.labelSpacing, 0);
                }
            }
        }

        GameState.render(g);
        // Item info and the inherited buttons are painted only when status is set, the popup stack
        // is unlocked, no popup is open and a slot is focused.
        if (GameState.status.isStatusSet() && !GameState.popupStack.locked && GameState.activePopup == null && this.state >= 0) {
            if (this.visible && this.selected != null) {
                drawItemInfo(g, this.selected, null, this.posX, this.posY, false, WorldScreen.instance, 0);
            }

            super.paint(g);
        }
    }

    public final void reset() {
        if (this.selected != null) {
            // Drives the blink whose end calls onBlinkEnd, which requires a non-null selected.
            this.tickBlink();
        }

        GamePanel.frameCount = GameState.frameCounter % 120;
        GamePanel.statHp.update();
        GamePanel.statMp.update();
        GamePanel.statExp.update();
        GamePanel.statTime.update();
    }

    public final void handleKeys() {
        boolean moved = false;
        int previous = this.state;
        if (GameState.isKeyPressed(0)) {
            // Left from slot 8 returns to slot 6, and left from a left-column slot calls
            // setStatus(0) and keeps the slot.
            if (this.state == 8) {
                this.state = 6;
            } else if (this.state % this.rowStep == 0) {
                GameState.status.setStatus((byte) 0);
            } else {
                --this.state;
            }

            GameState.consumeKey(0);
            moved = true;
        } else if (GameState.isKeyPressed(2)) {
            // Right from slot 9 returns to slot 7; right from a left-column slot moves to its
            // partner, and from a right-column slot to the next row.
            if (this.state == 9) {
                this.state = 7;
            } else {
                ++this.state;
            }

            GameState.consumeKey(2);
            moved = true;
        } else if (GameState.isKeyPressed(1)) {
            if (this.state >= this.rowStep) {
                this.state -= this.rowStep;
            }

            GameState.consumeKey(1);
            moved = true;
        } else if (GameState.isKeyPressed(3)) {
            // Down from row 3 (slots 6 and 7) reaches 8 or 9; from 8 and 9 nothing moves.
            if (this.state < slotCount - this.rowStep) {
                this.state += this.rowStep;
            }

            GameState.consumeKey(3);
            moved = true;
        }

        if (moved) {
            this.visible = false;
            this.state = UiPainter.clamp(this.state, slotCount - 1, false);
            // slots 8 and 9 can only be selected while they hold an item
            if (this.state == 8) {
                if ((GameItem) WorldScreen.instance.items.get("" + this.state) == null) {
                    if ((GameItem) WorldScreen.instance.items.get("9") == null) {
                        this.state = previous;
                        return;
                    }

                    this.state = 9;
                }
            } else if (this.state == 9 && (GameItem) WorldScreen.instance.items.get("" + this.state) == null) {
                if ((GameItem) WorldScreen.instance.items.get("8") == null) {
                    this.state = previous;
                    return;
                }

                this.state = 8;
            }

            this.selected = (GameItem) WorldScreen.instance.items.get("" + this.state);
        }

        super.handleKeys();
    }

    public final void handleTouch() {
        if (GameState.inRect(this.areaX, this.areaY, this.areaWidth, this.areaHeight)) {
            for (int slot = 0; slot < slotCount; ++slot) {
                // Hit boxes start 2 pixels up and left of the slot corner.
                if (GameState.inRect(slotPositions[slot][0] - 2, slotPositions[slot][1] - 2, this.slotSize, this.slotSize)) {
                    if (slot == 8 || slot == 9) {
                        // Touching an empty extra slot ends the scan without changing focus.
                        if ((GameItem) WorldScreen.instance.items.get(String.valueOf(slot)) == null) {
                            GameState.inputConsumed = false;
                            break;
                        }
                    }

                    // A first tap focuses the slot and resets focus to the first button; a second
                    // tap on the same slot activates that button.
                    if (slot != this.state) {
                        this.state = slot;
                        this.selected = (GameItem) WorldScreen.instance.items.get("" + this.state);
                        this.leftButton = this.firstButton;
                        this.focusButton = this.leftButton;
                        this.visible = false;
                    } else {
                        this.firstButton.activate();
                    }

                    GameState.inputConsumed = false;
                    break;
                }
            }
        }

        super.handleTouch();
    }

    public final void onBlinkEnd() {
        // On screens at least 400 wide the info panel sits at a fixed x level with the slot;
        // otherwise it goes right of a left-column slot or left of a right-column one, just below
        // the slot.
        if (GameCanvas.screenWidth >= 400) {
            this.placeAt(this.selected, this.areaX + GamePanel.panelWidth9, slotPositions[this.state][1] + 1);
        } else if (this.state % 2 == 0) {
            this.placeAt(this.selected, slotPositions[this.state][0] + this.slotSize + this.selected.panelWidth / 2 + 2, slotPositions[this.state][1] + this.slotSize);
        } else {
            this.placeAt(this.selected, slotPositions[this.state][0] - this.selected.panelWidth / 2 - 6, slotPositions[this.state][1] + this.slotSize);
        }

    }

    public static void cinitclone() {
        // Run from the static initialiser; clears undoes it by zeroing the count and dropping the
        // position array.
        slotCount = 10;
    }

    public static void clears() {
        slotCount = 0;
        slotPositions = null;
    }
}
