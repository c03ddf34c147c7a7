/*
 * Runs the equipment screen: ten item slots in the top two thirds (eight in a two-column grid plus
 * slots 8 and 9), a stat panel and character preview beside them, and a label table in the bottom
 * third. The constructor works out every size and fills the static slotPositions table, which
 * paint, handlePointer, onPointerPress and onOpened then read. Keys and taps move focusState
 * between slots, and selectedItem follows the equipment entry keyed by that slot's index as a
 * string. onPointerPress switches on the ids that the constructor and its own case 1 give to their
 * MapActor buttons. clears() drops the table and zeroes slotCount, so only a newly built
 * SlotScreen fills them again.
 */
package game9;

public final class SlotScreen
extends ItemMenu2 {
    /**
     * Button with id 0; it is also the center button, and tapping an already focused slot
     * activates it.
     */
    private MapActor primaryTab;
    /**
     * Button with id 1, set as the left button in open().
     */
    private MapActor secondaryTab;
    /**
     * Button with id 3. It is placed only at the end of the popup list built in case 1.
     */
    private MapActor closeTab;
    /**
     * Shared by all instances. Slots 0-7 form the grid and 8 and 9 are the extra slots; paint, the
     * tap test and the lower key bound all use it.
     */
    public static int slotCount;
    /**
     * Indexed [slot][0] for the cell's left x and [slot][1] for its top y.
     */
    public static int[][] slotPositions;
    /**
     * Equipped item in the focused slot. It is null when that slot is empty or nothing has focus.
     */
    private Item selectedItem = null;
    /**
     * A fifth of innerWidth. The right column sits 4 * slotSize + 3 pixels right of the left one.
     */
    private int slotSize;
    /**
     * A third of innerHeight: slots and stats fill two thirds and the label table fills the last
     * third.
     */
    private int sectionHeight;
    private int gridLeft;
    private int gridTop;
    /**
     * Vertical lift applied to slots and the stat tab in touch mode.
     */
    private int offsetY = 0;
    private int infoX;
    private int infoY;
    private int lineHeight;
    private int lineSpacing = 0;
    /**
     * Number of label lines that fit in one column of the bottom third.
     */
    private int rowCount;
    private int columnCount;
    /**
     * Number of label columns: the label count divided by rowCount, rounded up.
     */
    private int pageCount;
    /**
     * Indexed by focusState, it gives the baseId that bag items must match when the focused slot
     * is empty.
     */
    private byte[] slotKeys = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8};

    public SlotScreen(String title) {
        this.label = title;
        // In touch mode nothing is focused until a slot is tapped; with a keypad, slot 0 starts
        // focused.
        if (GameState.touchMode) {
            this.focusState = -1;
        } else {
            this.focusState = 0;
        }
        this.cellSize = ItemMenu2.rowSpacing;
        if (GameState.touchMode) {
            this.cellSize = compact ? 32 : 28;
        }
        this.sectionHeight = this.innerHeight / 3;
        this.slotSize = this.innerWidth / 5;
        this.lineSpacing = GameState.lineHeight;
        int n = this.margin;
        // The cap lets six cells fit the inner height: with innerHeight 180 the cell can be at
        // most 31.
        if (this.cellSize > this.innerHeight / 6 + 1) {
            this.cellSize = this.innerHeight / 6 + 1;
        }
        // In touch mode the size is raised to a floor of 23, after the layout is refreshed.
        if (GameState.touchMode && this.cellSize < 23) {
            GameState.refreshLayout();
            this.cellSize = 23;
            this.offsetY = 3;
        }
        // After this step cellSize is odd: 28 becomes 27.
        if (this.cellSize % 2 == 0) {
            --this.cellSize;
        }
        this.lineHeight = GameState.lineHeight;
        if (GameState.touchMode) {
            n = 2;
            this.lineHeight = GameState.lineHeight - 4;
            this.offsetY = 2;
        }
        this.infoX = this.innerX + n;
        // The label table starts at the top of the bottom third, moved in by the margin.
        this.infoY = this.innerY + (this.sectionHeight << 1) + n;
        slotCount = 10;
        this.rowCount = this.sectionHeight / this.lineHeight;
        // Example: 7 labels and rowCount 3 give 6 / 3 + 1 = 3 columns.
        this.pageCount = (HeroActor.labels.length - 1) / this.rowCount + 1;
        if (this.pageCount <= 0) {
            this.pageCount = 1;
        }
        this.columnCount = 2;
        int gridSlots = slotCount;
        if (gridSlots > 8) {
            gridSlots = 8;
        }
        // This centres the grid rows vertically in the top two thirds. Only slots 0-7 form the
        // grid, so gridSlots is capped at 8, which gives 4 rows. With sectionHeight 60 and cellSize 25 the
        // offset is (120 - 3*25)/2 - 2 = 20.
        this.gridTop = this.innerY + ((this.sectionHeight << 1) - ((gridSlots + 1) / 2 - 1) * this.cellSize) / 2 - 2;
        // Centres a cell in the first fifth: with slotSize 48 and cellSize 25, gridLeft is innerX
        // + 24 - 12 = innerX + 12.
        this.gridLeft = this.innerX + this.slotSize / 2 - this.cellSize / 2;
        this.kind = 1;
        slotPositions = new int[slotCount][2];
        // The constructor's margin variable n is reused here as the slot index.
        for (n = 0; n < slotPositions.length; ++n) {
            // slots 8 and 9 sit above the two-column grid, pulled towards the centre
            if (n == 8) {
                // Slot 8 starts at row 4 of the left column, then moves right and up by 1.25
                // cells. With cellSize 25 that is 31 pixels each way, leaving it 69 pixels below the
                // first row.
                SlotScreen.slotPositions[n][0] = this.gridLeft + n % 2 * ((this.slotSize << 2) + 3) + this.cellSize * 5 / 4;
                SlotScreen.slotPositions[n][1] = this.gridTop - this.cellSize / 2 + n / 2 * this.cellSize - this.cellSize * 5 / 4 - this.offsetY;
                continue;
            }
            if (n == 9) {
                // Slot 9 mirrors slot 8. It is odd, so it starts from the right column and moves
                // left by 1.25 cells, and it shares slot 8's row because 9 / 2 = 4.
                SlotScreen.slotPositions[n][0] = this.gridLeft + n % 2 * ((this.slotSize << 2) + 3) - this.cellSize * 5 / 4;
                SlotScreen.slotPositions[n][1] = this.gridTop - this.cellSize / 2 + n / 2 * this.cellSize - this.cellSize * 5 / 4 - this.offsetY;
                continue;
            }
            // Even slots go in the left column and odd slots in the right, one row per pair: with
            // slotSize 48, slot 3 sits 195 pixels right of slot 2, one cell lower.
            SlotScreen.slotPositions[n][0] = this.gridLeft + n % 2 * ((this.slotSize << 2) + 3);
            SlotScreen.slotPositions[n][1] = this.gridTop - this.cellSize / 2 + n / 2 * this.cellSize - this.offsetY;
        }
        this.primaryTab = new MapActor(Strings.primaryText, 0, this);
        this.primaryTab = HudPanel.layoutButton(this.primaryTab, 0);
        this.secondaryTab = new MapActor(Strings.slotTitle, 1, this);
        this.secondaryTab = HudPanel.layoutButton(this.secondaryTab, 1);
        this.closeTab = new MapActor(Strings.shortcutText, 3, this);
    }

    /**
     * Re-entry resets the detail panel through ready. With a keypad it also focuses slot 0 and
     * picks up its current item.
     */
    public final void open() {
        this.ready = false;
        if (GameState.isKeypadMode()) {
            this.focusState = 0;
            this.selectedItem = (Item)WorldScreen.session.equipment.get(this.focusState + "");
        } else {
            this.focusState = -1;
            this.selectedItem = null;
        }
        this.centerButton = this.primaryTab;
        // Recomputed from the current label count, since it can differ from the one used in the
        // constructor.
        this.pageCount = (HeroActor.labels.length - 1) / this.rowCount + 1;
        if (this.pageCount <= 0) {
            this.pageCount = 1;
        }
        this.leftButton = this.secondaryTab;
    }

    public final void onPointerPress(int n, int value) {
        switch (n) {
            case 2: {
                // A quest slot already in state `value` is reloaded in place and the method returns, so
                // each state appears in equipmentSets at most once.
                for (int i = 0; i < HeroActor.equipmentSets.size(); ++i) {
                    QuestSlot questSlot = (QuestSlot)HeroActor.equipmentSets.get(i);
                    if (questSlot.state != value) continue;
                    questSlot.load((byte)value);
                    QuestSlot.refreshAll(false);
                    Controller.refresh();
                    return;
                }
                QuestSlot questSlot = new QuestSlot();
                questSlot.load((byte)value);
                HeroActor.equipmentSets.add(questSlot);
                QuestSlot.refreshAll(false);
                Controller.refresh();
                break;
            }
            case 3: {
                // Removes every QuestSlot, then refreshes with true instead of the false used when
                // one is loaded.
                HeroActor.equipmentSets.clear();
                Controller.refresh();
                QuestSlot.refreshAll(true);
                break;
            }
            case 1: {
                ObjectList objectList = new ObjectList();
                // Adds one entry per tab name, each with id 2 and its index as the value, followed
                // by closeTab.
                for (n = 0; n < Strings.tabNames.length; ++n) {
                    MapActor mapActor = new MapActor(Strings.tabNames[n], 2, n, this);
                    objectList.add(mapActor);
                }
                objectList.add(this.closeTab);
                GameState.popupMenu.showMenu(objectList, 2, Strings.slotTitle);
                break;
            }
            case 0: {
                // Does nothing unless a slot has focus.
                if (this.focusState < 0) break;
                ObjectList objectList = new ObjectList();
                // An equipped item's baseId takes priority; an empty slot falls back to slotKeys.
                byte slotBaseId = this.selectedItem != null ? this.selectedItem.baseId : this.slotKeys[this.focusState];
                if (this.selectedItem != null) {
                    slotBaseId = this.selectedItem.baseId;
                }
                for (int i = 0; i < HeroActor.bagItems.size(); ++i) {
                    Item item;
                    // Keeps only bag items of type 3 with the wanted baseId whose ownerId is 0 or
                    // the player's class.
                    if (((Item)HeroActor.bagItems.get(i)).type != 3 || ((Item)HeroActor.bagItems.get(i)).baseId != slotBaseId || ((Item)HeroActor.bagItems.get(i)).ownerId != 0 && ((Item)HeroActor.bagItems.get(i)).ownerId != WorldScreen.session.playerClass) continue;
                    item = (Item)HeroActor.bagItems.get(i);
                    objectList.add(item);
                }
                // With no matching item a message is shown and no picker opens.
                if (objectList.size() == 0) {
                    GameState.showMessage(Strings.noItemsText);
                    return;
                }
                ItemPicker itemPicker = new ItemPicker();
                // The picker opens at the slot, half of cellSide lower. The last argument is 2 for
                // even slots and 0 for odd ones.
                itemPicker.open(objectList, SlotScreen.slotPositions[this.focusState][0], SlotScreen.slotPositions[this.focusState][1] + ItemMenu2.cellSide / 2, this.cellSize, this.focusState % 2 == 0 ? 2 : 0);
                GameState.showDialog(itemPicker);
            }
        }
    }

    public final void paint(ScreenGraphics screenGraphics) {
        // In touch mode the stat tab, its text, the gold icon and the preview move 3 pixels left.
        byte shiftX = 0;
        if (GameState.touchMode) {
            shiftX = 3;
        }
        // The stat tab is three slot widths wide, centred across the width, and spans the top two
        // thirds less the margins.
        HudPanel.drawTab(screenGraphics, this.innerX + this.innerWidth / 2 - this.slotSize * 3 / 2 - shiftX, this.innerY + this.margin - this.offsetY, this.slotSize * 3, (this.sectionHeight << 1) - (this.margin << 1) + this.offsetY, (byte)0, 3);
        // Text starts 17 pixels inside the tab, leaving room for the icon drawn 8 pixels to its
        // left.
        int textX = this.innerX + this.innerWidth / 2 - this.slotSize * 3 / 2 - shiftX + 3 + 14;
        int textY = this.innerY + this.margin + 4 - this.offsetY;
        HudPanel.statIcons.drawFrame(2, textX - 8, textY + 5, 0, 3, screenGraphics);
        // onUpdate keeps frameCounter in 0-119, so raw "value/max" shows in frames 0-59 and the
        // cache's text in frames 60-119, but only while the cache has time remaining.
        if (ItemMenu2.slotCache.remaining <= 0 || ItemMenu2.frameCounter < 60) {
            Fonts.valueFont.drawString(screenGraphics, HeroActor.statA + "/" + HeroActor.statAMax, textX, textY, 0);
        } else {
            ItemMenu2.slotCache.drawFormatted(screenGraphics, Fonts.smallFont, textX, textY);
        }
        HudPanel.statIcons.drawFrame(4, textX - 8, textY + this.lineSpacing + 5, 0, 3, screenGraphics);
        if (ItemMenu2.nameCache.remaining <= 0 || ItemMenu2.frameCounter < 60) {
            Fonts.valueFont.drawString(screenGraphics, HeroActor.statC + "/" + HeroActor.statCMax, textX, textY + this.lineSpacing, 0);
        } else {
            ItemMenu2.nameCache.drawFormatted(screenGraphics, Fonts.smallFont, textX, textY + this.lineSpacing);
        }
        HudPanel.statIcons.drawFrame(3, textX - 8, textY + (this.lineSpacing << 1) + 5, 0, 3, screenGraphics);
        if (ItemMenu2.goldCache.remaining <= 0 || ItemMenu2.frameCounter < 60) {
            Fonts.valueFont.drawString(screenGraphics, HeroActor.statB + "/" + HeroActor.statBMax, textX, textY + (this.lineSpacing << 1), 0);
        } else {
            ItemMenu2.goldCache.drawFormatted(screenGraphics, Fonts.smallFont, textX, textY + (this.lineSpacing << 1));
        }
        HudPanel.statIcons.drawFrame(6, textX - 8, textY + this.lineSpacing * 3 + 5, 0, 3, screenGraphics);
        // This line has no raw value to switch to; it shows "00:00" once its cache has run out.
        if (ItemMenu2.iconCache.remaining <= 0) {
            Fonts.valueFont.drawString(screenGraphics, "00:00", textX, textY + this.lineSpacing * 3, 0);
        } else {
            ItemMenu2.iconCache.drawFormatted(screenGraphics, Fonts.smallFont, textX, textY + this.lineSpacing * 3);
        }
        HudPanel.statIcons.drawFrame(5, textX - 8, textY + 5 + (this.lineSpacing << 2), 0, 3, screenGraphics);
        Fonts.valueFont.drawString(screenGraphics, "" + WorldScreen.session.gold, textX, textY + (this.lineSpacing << 2), 0);
        // Only grid slots 0-7 get a frame. Items and empty-slot icons are drawn at the cell's
        // centre for all slots.
        for (int i = 0; i < slotCount; ++i) {
            if (i < 8) {
                HudPanel.drawTab(screenGraphics, SlotScreen.slotPositions[i][0] - 1, SlotScreen.slotPositions[i][1] - 1, this.cellSize - 2, this.cellSize - 2, (byte)0, 3);
            }
            Item item;
            if ((item = (Item)WorldScreen.session.equipment.get(String.valueOf(i))) != null) {
                item.drawBackground(screenGraphics, SlotScreen.slotPositions[i][0] + this.cellSize / 2 - 1, SlotScreen.slotPositions[i][1] + this.cellSize / 2 - 1, this.cellSize - 3);
                item.drawSelected(screenGraphics, SlotScreen.slotPositions[i][0] + this.cellSize / 2 - 1, SlotScreen.slotPositions[i][1] + this.cellSize / 2 - 1, this.cellSize);
            } else if (HudPanel.emptySlotIcons != null) {
                HudPanel.emptySlotIcons.drawFrame(i, SlotScreen.slotPositions[i][0] + this.cellSize / 2 - 1, SlotScreen.slotPositions[i][1] + this.cellSize / 2 - 1, 0, 3, screenGraphics);
            }
            // The double outline marks the focused slot, and only while this screen is the active
            // state.
            if (this.focusState != i || !GameState.currentScreen.isActiveState()) continue;
            screenGraphics.setColor(-1);
            screenGraphics.drawRectOutline(SlotScreen.slotPositions[i][0], SlotScreen.slotPositions[i][1], this.cellSize - 4, this.cellSize - 4);
            screenGraphics.drawRectOutline(SlotScreen.slotPositions[i][0] + 1, SlotScreen.slotPositions[i][1] + 1, this.cellSize - 6, this.cellSize - 6);
        }
        // The gold icon and the session's preview share a point three fifths across, in the middle
        // third.
        screenGraphics.drawImage(Actor.goldIcon, this.innerX + this.innerWidth / 5 * 3 + 1 - shiftX, this.innerY + this.sectionHeight + WorldScreen.session.drawGap / 4, 3);
        WorldScreen.session.drawAt(screenGraphics, this.innerX + this.innerWidth / 5 * 3 - shiftX, this.innerY + this.sectionHeight + WorldScreen.session.drawGap / 4, true);
        HudPanel.drawTab(screenGraphics, this.innerX, this.innerY + (this.sectionHeight << 1), this.innerWidth, this.sectionHeight - this.margin, (byte)0, 4);
        if (!GameState.touchMode && this.rowCount != 2) {
            // enough room: names and values side shiftX side
            for (int i = 0; i < HeroActor.labels.length; ++i) {
                // Label i goes in column i / rowCount and row i % rowCount. With rowCount 3,
                // pageCount 3 and innerWidth 180, label 4 lands 60 pixels right and one line down,
                // and its value 25 pixels further right.
                Fonts.boldFont.drawString(screenGraphics, Strings.labelNames[i], this.infoX + i / this.rowCount * this.innerWidth / this.pageCount, this.infoY + i % this.rowCount * this.lineHeight, 0);
                Fonts.valueFont.drawString(screenGraphics, HeroActor.labels[i], this.infoX + i / this.rowCount * this.innerWidth / this.pageCount + 25, this.infoY + i % this.rowCount * this.lineHeight, 0);
            }
        } else {
            if (!GameState.touchMode) {
                GameState.refreshLayout();
            }
            // little room: alternate between names and values
            for (int i = 0; i < HeroActor.labels.length; ++i) {
                // Names show for 20 of every 60 frames and values for the other 40, in one shared
                // column.
                if (GameState.frameCount % 60 < 20) {
                    Fonts.valueFont.drawString(screenGraphics, Strings.labelNames[i], this.infoX + i / this.rowCount * this.innerWidth / this.pageCount, this.infoY + i % this.rowCount * this.lineHeight, 0);
                    continue;
                }
                Fonts.valueFont.drawString(screenGraphics, HeroActor.labels[i], this.infoX + i / this.rowCount * this.innerWidth / this.pageCount, this.infoY + i % this.rowCount * this.lineHeight, 0);
            }
        }
        GameState.resetClip(screenGraphics);
        // The item detail and the base painting appear only with no popup menu or popup screen
        // open and a slot focused. The detail also waits for ready, which focus changes clear.
        if (GameState.currentScreen.isActiveState() && !GameState.popupMenu.active && GameState.popupScreen == null && this.focusState >= 0) {
            if (this.ready && this.selectedItem != null) {
                this.drawItemAt(screenGraphics, this.selectedItem, null, this.popupX, this.popupY, false, WorldScreen.session, 0);
            }
            super.paint(screenGraphics);
        }
    }

    public final void onUpdate() {
        // The detail panel is advanced only while an item is selected.
        if (this.selectedItem != null) {
            this.tickOpen();
        }
        // The 120-frame cycle drives the value/text switch in paint. All four caches are ticked
        // every frame.
        ItemMenu2.frameCounter = GameState.frameCount % 120;
        ItemMenu2.slotCache.tick();
        ItemMenu2.nameCache.tick();
        ItemMenu2.goldCache.tick();
        ItemMenu2.iconCache.tick();
    }

    public final void handleKeys() {
        boolean moved = false;
        int previousFocus = this.focusState;
        // Left: slot 8 jumps to 6, and an even slot hands control back through setActiveState(0).
        if (GameState.isKeyPressed(0)) {
            if (this.focusState == 8) {
                this.focusState = 6;
            } else if (this.focusState % this.columnCount == 0) {
                GameState.currentScreen.setActiveState((byte)0);
            } else {
                --this.focusState;
            }
            GameState.consumeKey(0);
            moved = true;
        } else if (GameState.isKeyPressed(2)) {
            // Right: slot 9 jumps to 7, while slot 7 steps on to 8.
            if (this.focusState == 9) {
                this.focusState = 7;
            } else {
                ++this.focusState;
            }
            GameState.consumeKey(2);
            moved = true;
        } else if (GameState.isKeyPressed(1)) {
            // Up and down move a whole row of two. Down is allowed only below slotCount - 2, so
            // from slot 6 it reaches 8.
            if (this.focusState >= this.columnCount) {
                this.focusState -= this.columnCount;
            }
            GameState.consumeKey(1);
            moved = true;
        } else if (GameState.isKeyPressed(3)) {
            if (this.focusState < SlotScreen.slotCount - this.columnCount) {
                this.focusState += this.columnCount;
            }
            GameState.consumeKey(3);
            moved = true;
        }
        if (moved) {
            this.ready = false;
            // The new focus is passed through HudPanel.clamp with the last slot index.
            this.focusState = HudPanel.clamp(this.focusState, SlotScreen.slotCount - 1, false);
            // slots 8 and 9 can only take focus while they hold an item
            if (this.focusState == 8) {
                // An empty slot 8 passes focus to 9 if 9 holds an item. If both are empty, focus
                // goes back and the method returns before super.handleKeys.
                if ((Item)WorldScreen.session.equipment.get(this.focusState + "") == null) {
                    if ((Item)WorldScreen.session.equipment.get("9") == null) {
                        this.focusState = previousFocus;
                        return;
                    }
                    this.focusState = 9;
                }
            } else if (this.focusState == 9 && (Item)WorldScreen.session.equipment.get(this.focusState + "") == null) {
                if ((Item)WorldScreen.session.equipment.get("8") == null) {
                    this.focusState = previousFocus;
                    return;
                }
                this.focusState = 8;
            }
            this.selectedItem = (Item)WorldScreen.session.equipment.get(this.focusState + "");
        }
        super.handleKeys();
    }

    public final void handlePointer() {
        // Each cell's hit box starts 2 pixels up and left of its drawn position. A tap on an empty
        // slot 8 or 9 is still consumed but changes nothing.
        if (GameState.isTappedIn(this.innerX, this.innerY, this.innerWidth, this.innerHeight)) {
            for (int i = 0; i < SlotScreen.slotCount; ++i) {
                if (!GameState.isTappedIn(SlotScreen.slotPositions[i][0] - 2, SlotScreen.slotPositions[i][1] - 2, this.cellSize, this.cellSize)) continue;
                if (i != 8 && i != 9 || (Item)WorldScreen.session.equipment.get(String.valueOf(i)) != null) {
                    // A first tap on a slot focuses it and makes primaryTab both center and
                    // confirm button; a second tap on it activates primaryTab.
                    if (i != this.focusState) {
                        this.focusState = i;
                        this.selectedItem = (Item)WorldScreen.session.equipment.get(this.focusState + "");
                        this.centerButton = this.primaryTab;
                        this.confirmButton = this.centerButton;
                        this.ready = false;
                    } else {
                        this.primaryTab.activate();
                    }
                }
                // Clearing the press keeps super.handlePointer from handling the same tap again.
                GameState.pointerPressed = false;
                break;
            }
        }
        super.handlePointer();
    }

    public final void onSelect() {
        Item item;
        // When the focused slot's equipped item has changed while one was selected, the new item
        // is taken and ready is cleared.
        if ((item = (Item)WorldScreen.session.equipment.get(this.focusState + "")) != null && this.selectedItem != null && item != this.selectedItem) {
            this.selectedItem = item;
            this.ready = false;
        }
    }

    public final void onOpened() {
        // Wide screens put the panel at a fixed x level with the slot. Otherwise a left-column
        // slot puts it to the right, for example x 30 + 25 + 40 + 2 = 97 with cellSize 25 and
        // panelWidth 80, and a right-column slot puts it to the left.
        if (GameCanvas.screenWidth >= 400) {
            this.positionAt(this.selectedItem, this.innerX + ItemMenu2.slotWidth, SlotScreen.slotPositions[this.focusState][1] + 1);
        } else if (this.focusState % 2 == 0) {
            this.positionAt(this.selectedItem, SlotScreen.slotPositions[this.focusState][0] + this.cellSize + this.selectedItem.panelWidth / 2 + 2, SlotScreen.slotPositions[this.focusState][1] + this.cellSize);
        } else {
            this.positionAt(this.selectedItem, SlotScreen.slotPositions[this.focusState][0] - this.selectedItem.panelWidth / 2 - 6, SlotScreen.slotPositions[this.focusState][1] + this.cellSize);
        }
    }

    /**
     * Restores the slot count that the static block sets; the constructor sets it to 10 as well.
     */
    public static void cinitclone() {
        slotCount = 10;
    }

    /**
     * Afterwards paint draws no slots and tap tests check none, until a constructor rebuilds the
     * table.
     */
    public static void clears() {
        slotCount = 0;
        SlotScreen.slotPositions = null;
    }

    static {
        // Runs once when the class loads: registers it with Static, then sets the slot count.
        Static.regClass(11);
        SlotScreen.cinitclone();
    }
}
