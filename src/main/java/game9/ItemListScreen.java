/*
 * Builds a grouped, scrollable equipment list from HeroActor.skillBook and handles its selection,
 * painting, upgrading and slot assignment. open() sorts the items into six buckets and flattens
 * them into the shared allItems list. For each group it records the item index where the group
 * starts and the screen row of its header. paint, handlePointer, handleKeys and adjustIndex use
 * those values to convert between item indices and screen rows. Buttons, dialogs and slot options
 * made here pass action codes 0 to 4 back to onPointerPress, which chains prompts into network and
 * slot calls. open() needs allItems to exist: cinitclone creates it and clears() sets it to null.
 */
package game9;

/**
 * Lists the hero's equipment in up to six groups, each under a header row, with one row per item.
 * Every row is cellSize pixels tall. All layout state is static, so every instance shares the last
 * list built by open().
 */
public final class ItemListScreen extends ItemMenu2 
{
    /**
     * Item under the focus row, or null when nothing is focused or the focused item has sellValue
     * -1; most actions in onPointerPress do nothing while it is null.
     */
    private Equipment selected;
    /**
     * In touch mode this is the focused item's own button list after layout; otherwise it stays
     * empty and only the soft-key fields are set.
     */
    private ObjectList menuButtons; 
    public static MapActor backButton;
    /**
     * Amount-input dialog opened by action 0; action 1 with param 0 reads its text field.
     */
    private Dialog dialog;
    /**
     * Vertical scroll state; its offset is subtracted from every row position, and open() replaces
     * it with one sized to the current content.
     */
    private ScrollBar2 scroller;
    /**
     * Scrolling name marquee for the focused row; paint reads its width, offset and scrolling
     * flag, and onUpdate advances it.
     */
    private ImageLoader tooltip;
    /**
     * Scroll indicator drawn to the right of the list, only while the content is taller than the
     * viewport.
     */
    private ScrollBar statusBar;
    private static int rowCount;
    /**
     * Screen row of each group's header, counting the title as row 0; 0 means the group is empty,
     * so adjustIndex skips it. First to fifth map to the body, hand, category3, category2 and
     * category6 groups.
     */
    private static int firstGroupRow;
    private static int secondGroupRow;
    private static int thirdGroupRow; 
    private static int fourthGroupRow;
    private static int fifthGroupRow;
    /**
     * Index in allItems of each group's first item, in the same group order as the header rows;
     * only read together with that group's count being above zero.
     */
    private static int firstGroupSlot;
    private static int secondGroupSlot;
    private static int thirdGroupSlot;
    private static int fourthGroupSlot;
    private static int fifthGroupSlot;
    private static int headCount;
    private static int bodyCount;
    private static int handCount;
    public static int category3Count;
    private static int category2Count;
    private static int category6Count;
    private static ObjectList allItems;

    static {
        Static.regClass(10);
        cinitclone();
    }
    
    {
        // Runs before the constructor body, which replaces tooltip with one sized to the row
        // width.
        this.menuButtons = new ObjectList();
        this.tooltip = new ImageLoader(0);
        this.statusBar = new ScrollBar();
    }
    
    public ItemListScreen(String label) {
        this.label = label;
        new MapActor(Strings.confirmLabel, 0, this);
        // Action 3 of onPointerPress opens the slot menu; the field is static, so the last
        // constructed screen owns it.
        backButton = new MapActor(Strings.labelSlots, 3, this);
        this.scroller = new ScrollBar2();
        this.kind = 3;
        this.cellSize = 32;
        // Compact layouts use taller rows, which changes every row, header and scroll computation.
        if (compact) {
            this.cellSize = 36;
        }

        // The name marquee spans the row width to the right of the icon. With innerWidth 240,
        // cellSize 32 and margin 4 it is 240 - (32 + 8 + 3) = 197.
        this.tooltip = new ImageLoader(innerWidth - (this.cellSize + (this.margin << 1) + 3));
    }

    public final void open() {
        // Every layout value is reset first because the fields are static and still hold the
        // previous build.
        this.selected = null;
        firstGroupRow = 0;
        secondGroupRow = 0;
        thirdGroupRow = 0;
        fourthGroupRow = 0;
        fifthGroupRow = 0;
        firstGroupSlot = 0;
        secondGroupSlot = 0;
        thirdGroupSlot = 0;
        fourthGroupSlot = 0;
        fifthGroupSlot = 0;
        headCount = 0;
        bodyCount = 0;
        handCount = 0;
        category3Count = 0;
        category2Count = 0;
        category6Count = 0;
        ObjectList headItems = new ObjectList();
        ObjectList bodyItems = new ObjectList();
        ObjectList handItems = new ObjectList();
        ObjectList category3Items = new ObjectList();
        ObjectList category2Items = new ObjectList();
        ObjectList category6Items = new ObjectList();
        // allItems is reused, so this throws if clears() ran without a later cinitclone.
        allItems.clear();

        int row;
        Equipment item;
        // Items with sellValue -1 are never listed. Tier is tested before equipType, so a tier 1 or
        // tier 2 item lands in the body or category2 group whatever its equipType. Items that match no
        // branch are dropped.
        for(row = 0; row < HeroActor.skillBook.size(); ++row) {
            item = (Equipment)HeroActor.skillBook.get(row);
            if (item.sellValue != -1) {
                if (item.tier == 0 && (item.equipType == 1 || item.equipType == 4)) {
                    headItems.add(item);
                    ++headCount;
                } else if (item.tier == 1) {
                    bodyItems.add(item);
                    ++bodyCount;
                } else if (item.tier == 2) {
                    category2Items.add(item);
                    ++category2Count;
                } else if (item.equipType == 6) {
                    category6Items.add(item);
                    ++category6Count;
                } else if (item.equipType == 2) {
                    handItems.add(item);
                    ++handCount;
                } else if (item.equipType == 3) {
                    category3Items.add(item);
                    ++category3Count;
                }
            }
        }

        // rows are numbered with one header row before each group after the first
        row = 1;
        // slot is the next item index in allItems and row the next screen row; each non-empty
        // group records both before advancing them. Example: 2 head, 3 body, 0 hand, 1 category3
        // gives body slot 2 at header row 3, then row 3 + 3 + 1 = 7, and category3 slot 5 at
        // header row 7.
        int slot = 0;
        // groupCount always ends at least 1 because the title row sits above the head items even
        // when there are none, so an empty head group is counted up front.
        int groupCount = headCount > 0 ? 0 : 1;
        Equipment entry;
        if (headCount > 0) {
            for(int i = 0; i < headCount; ++i) {
                entry = (Equipment)headItems.get(i);
                allItems.add(entry);
            }

            // Head items need no header row of their own; they sit under the title at row 0, so
            // the next group's header comes right after them.
            slot = headCount;
            row = headCount + 1;
            ++groupCount;
        }

        if (bodyCount > 0) {
            for(int i = 0; i < bodyCount; ++i) {
                entry = (Equipment)bodyItems.get(i);
                allItems.add(entry);
            }

            firstGroupSlot = slot;
            slot += bodyCount;
            firstGroupRow = row;
            row = row + bodyCount + 1;
            ++groupCount;
        }

        if (handCount > 0) {
            for(int i = 0; i < handCount; ++i) {
                entry = (Equipment)handItems.get(i);
                allItems.add(entry);
            }

            secondGroupSlot = slot;
            slot += handCount;
            secondGroupRow = row;
            row = row + handCount + 1;
            ++groupCount;
        }

        if (category3Count > 0) {
            for(int i = 0; i < category3Count; ++i) {
                entry = (Equipment)category3Items.get(i);
                allItems.add(entry);
            }

            thirdGroupSlot = slot;
            slot += category3Count;
            thirdGroupRow = row;
            row = row + category3Count + 1;
            ++groupCount;
        }

        if (category2Count > 0) {
            for(int i = 0; i < category2Count; ++i) {
                entry = (Equipment)category2Items.get(i);
                allItems.add(entry);
            }

            fourthGroupSlot = slot;
            slot += category2Count;
            fourthGroupRow = row;
            row = row + category2Count + 1;
            ++groupCount;
        }

        if (category6Count > 0) {
            for(int i = 0; i < category6Count; ++i) {
                entry = (Equipment)category6Items.get(i);
                allItems.add(entry);
            }

            // The last group records its start but leaves slot and row unchanged, since nothing
            // follows it.
            fifthGroupSlot = slot;
            fifthGroupRow = row;
            ++groupCount;
        }

        // This equals the sum of the six counts because each bucketed item is appended exactly
        // once.
        rowCount = allItems.size();
        // Content height is one row per item plus one per group header or title, less the
        // viewport. For example, 6 items in 3 groups with cellSize 32, innerHeight 200 and
        // margin 4 give 9 * 32 - 200 + 12 = 100.
        int scrollHeight = (rowCount + groupCount) * this.cellSize - innerHeight + this.margin * 3;
        // The scroll bar is rebuilt on every open so its range matches the new content height.
        this.scroller = new ScrollBar2(innerX, innerY, innerWidth, innerHeight, scrollHeight, true);
        this.statusBar.setBounds(innerX + innerWidth + this.margin, innerY + this.margin / 2, innerHeight - (this.margin << 1), 8809550);
        ready = false;
        // Keypad mode focuses and selects the first item at once; pointer mode starts unfocused
        // with no buttons. With an empty list, updateSelection leaves the selection null.
        if (GameState.isKeypadMode()) {
            this.focusState = 0;
            this.updateSelection();
        } else {
            this.focusState = -1;
            this.setItems((ObjectList)null);
        }

    }

    public final void onPointerPress(int action, int param) {
        switch(action) {
        // Action 0 starts an upgrade: a maxed slot only shows a message and refreshes the buttons;
        // more than one skill point asks for an amount; exactly one skips to the confirm step;
        // zero points does nothing.
        case 0:
            if (this.selected != null) {
                if (HeroActor.slotKinds[this.selected.rarityLevel] >= Equipment.maxLevelCap) {
                    GameState.showMessage(Strings.maxReachedMsg);
                    this.menuButtons = this.selected.buildMenuButtons();
                    return;
                }

                if (HeroActor.skillPoints > 1) {
                    // The dialog's enter button calls back with action 1 and param 0, which reads
                    // the typed amount.
                    this.dialog = GameState.showInput(Strings.amountPrompt, new MapActor(Strings.enterLabel, 1, 0, this), Strings.confirmLabel);
                    GameState.activeDialog = this.dialog;
                    return;
                }

                if (HeroActor.skillPoints == 1) {
                    // a single option skips the amount prompt and goes straight to confirmation
                    this.onPointerPress(2, 0);
                    return;
                }
            }
            break;
        // Action 1 sends the level change. Param 0 parses the dialog text and falls back to 1 on a
        // parse failure or a negative number; 0 passes through. The cast to short wraps numbers
        // outside its range. Any other param sends 1.
        case 1:
            if (this.selected != null) {
                if (param == 0) {
                    int amount;
                    try {
                        amount = Integer.parseInt(this.dialog.textField.getText());
                        if (amount < 0) {
                            amount = 1;
                        }
                    } catch (Exception e) {
                        amount = 1;
                    }

                    Network.getInstance().setItemLevel(this.selected.rarityLevel, (short)amount);
                    GameState.closeDialog();
                } else {
                    Network.getInstance().setItemLevel(this.selected.rarityLevel, (short)1);
                    GameState.closeDialog();
                }
            }
            break;
        case 2:
            // The confirm button calls back with action 1 and param 1, so this path always sends
            // an amount of 1.
            GameState.showConfirm(Strings.confirmMsg, new MapActor(Strings.confirmLabel, 1, 1, this), true);
            break;
        case 3:
            // Action 3 opens the slot menu; items with sellValue 0 or below cannot be placed.
            if (this.selected == null || this.selected.sellValue <= 0) {
                return;
            }

            // Which equipType is refused depends on Config3.mapType: equipType 1 under mode 4, and equipType 4 in
            // any other mode.
            if (this.selected != null && (Config3.mapType == 4 && this.selected.equipType == 1 || Config3.mapType != 4 && this.selected.equipType == 4)) {
                GameState.showMessage(Strings.cannotEquipMsg);
                return;
            }

            ObjectList options = new ObjectList();

            // Slot 2 never gets an option and slot 5 only in touch mode. Labels are 1-based in
            // touch mode, named when Config3.useSlotNames is set, and otherwise odd numbers, e.g.
            // slot 3 shows 7. Each option calls back with action 4 and its slot as param.
            for(int slot = 0; slot < 6; ++slot) {
                if (slot != 2 && (GameState.touchMode || slot != 5)) {
                    MapActor option;
                    if (GameState.touchMode) {
                        option = new MapActor(Strings.slotPrefix + " " + (slot + 1), 4, slot, this);
                    } else if (Config3.useSlotNames) {
                        option = new MapActor(Strings.slotPrefix + " " + Strings.slotNames[slot], 4, slot, this);
                    } else {
                        option = new MapActor(Strings.slotPrefix + " " + ((slot << 1) + 1), 4, slot, this);
                    }

                    options.add(option);
                }
            }

            GameState.popupMenu.showMenu(options, 2, Strings.labelSlots);
            return;
        case 4:
            // Action 4 writes the selected item into skill slot param as a command built from its
            // id, rarityLevel and itemId.
            if (this.selected != null) {
                Command2 command = new Command2(this.selected.id, (short)-1);
                command.targetId = this.selected.rarityLevel;
                command.amount = this.selected.itemId;
                // flag marks hand items (equipType 2).
                command.flag = this.selected.equipType == 2;
                HeroActor.setSkillSlot(param, command, (Item)null);
                Camera.tradeIconDelay = 100;
            }
        }

    }

    public final void paint(ScreenGraphics g) {
        GameState.resetClip(g);
        // The tab frame is drawn unscrolled before setupClip shifts the origin for the list
        // content.
        HudPanel.drawTab(g, innerX, innerY, innerWidth, innerHeight - this.margin, (byte)0, 4);
        ScreenGraphics.flushBuffer();
        ScreenGraphics.beginFrame();
        this.setupClip(g);
        int left = this.margin;
        // y is in list coordinates: title at 0, then one cellSize per header and per item, with
        // scroll applied by setupClip's translate.
        int y = 0;
        HudPanel.drawText(g, Strings.weaponGroupLabel, left, y + this.cellSize / 2 - 2, 0);
        y += this.cellSize;
        int firstVisible;
        int lastVisible;
        if (this.focusState >= 0 && this.focusState < rowCount) {
            if (Screen.isActiveState()) {
                // The highlight's top starts one row down for the title and adds a row for each
                // non-empty group whose first item is at or before the focus. It is drawn as four
                // one-pixel lines around the row.
                int top = this.cellSize;
                if (bodyCount > 0 && this.focusState >= firstGroupSlot) {
                    top += this.cellSize;
                }

                if (handCount > 0 && this.focusState >= secondGroupSlot) {
                    top += this.cellSize;
                }

                if (category3Count > 0 && this.focusState >= thirdGroupSlot) {
                    top += this.cellSize;
                }

                if (category2Count > 0 && this.focusState >= fourthGroupSlot) {
                    top += this.cellSize;
                }

                if (category6Count > 0 && this.focusState >= fifthGroupSlot) {
                    top += this.cellSize;
                }

                g.setColor(-330796);
                g.fillRect(this.margin / 2, top + this.focusState * this.cellSize, 1, this.cellSize);
                g.fillRect(innerWidth - this.margin / 2 - 1, top + this.focusState * this.cellSize, 1, this.cellSize);
                g.fillRect(this.margin / 2 + 1, top + this.focusState * this.cellSize - 1, innerWidth - this.margin - 1, 1);
                g.fillRect(this.margin / 2 + 1, top + this.focusState * this.cellSize + this.cellSize, innerWidth - this.margin - 1, 1);
            }
        }

        // The visible range is converted from screen rows to item indices, and one extra row
        // covers a partly shown row at the bottom.
        firstVisible = this.scroller.offset / this.cellSize;
        lastVisible = innerHeight / this.cellSize + 1 + firstVisible;
        firstVisible = adjustIndex(firstVisible);
        lastVisible = adjustIndex(lastVisible);

        // The loop visits every item, not just visible ones, so that y and the header placement
        // stay correct; only rows in the visible range are drawn.
        for(int i = 0; i < rowCount; ++i) {
            if (bodyCount > 0 && i == firstGroupSlot) {
                HudPanel.drawText(g, Strings.firstGroupLabel, left, y + this.cellSize / 2 - 6, 0);
                y += this.cellSize;
            }

            if (handCount > 0 && i == secondGroupSlot) {
                HudPanel.drawText(g, Strings.secondGroupLabel, left, y + this.cellSize / 2 - 6, 0);
                y += this.cellSize;
            }

            if (category3Count > 0 && i == thirdGroupSlot) {
                // This header also shows the group's item count next to HeroActor.unusedB.
                HudPanel.drawText(g, Strings.thirdGroupLabel + ": " + category3Count + "/" + HeroActor.unusedB, left, y + this.cellSize / 2 - 6, 0);
                y += this.cellSize;
            }

            if (category2Count > 0 && i == fourthGroupSlot) {
                HudPanel.drawText(g, Strings.fourthGroupLabel, left, y + this.cellSize / 2 - 6, 0);
                y += this.cellSize;
            }

            if (category6Count > 0 && i == fifthGroupSlot) {
                HudPanel.drawText(g, Strings.fifthGroupLabel, left, y + this.cellSize / 2 - 6, 0);
                y += this.cellSize;
            }

            if (i >= firstVisible && i <= lastVisible) {
                Equipment item;
                String text = (item = (Equipment)allItems.get(i)).baseName;
                item.drawEquipmentIcon(g, left + this.cellSize / 2, y + this.cellSize / 2);
                if (item.sellValue == Equipment.maxLevelCap) {
                    text = item.baseName + " " + Strings.maxSuffix;
                }

                // A negative sellValue draws the name in the small font; the focused row scrolls
                // it when the marquee is active.
                if (item.sellValue < 0) {
                    Fonts.smallFont.drawString(g, text, left + this.cellSize + this.margin, y + this.margin / 2 + 1, 0);
                } else if (this.focusState == i) {
                    if (Screen.isActiveState() && this.tooltip.scrolling) {
                        // The marquee clips to its own width and shifts the text left by its
                        // offset; setupClip then restores the list clip and translation for the
                        // rows that follow.
                        g.setClip(left + this.cellSize + this.margin, y, this.tooltip.width - 1, this.cellSize);
                        Fonts.defaultFont.drawString(g, text, left + this.cellSize + this.margin - this.tooltip.offset, y + this.margin / 2 + 1, 0);
                        this.setupClip(g);
                    } else {
                        Fonts.defaultFont.drawString(g, text, left + this.cellSize + this.margin, y + this.margin / 2 + 1, 0);
                    }
                } else {
                    Fonts.defaultFont.drawString(g, text, left + this.cellSize + this.margin, y + this.margin / 2 + 1, 0);
                }

                // The second line shows a tier label for tier 1 or 2. Other items show their
                // level, or a maxed label once sellValue reaches the cap. Hand and category3 items
                // instead show their level followed by the group name.
                if (item.tier == 1) {
                    if (item.equipType == 1) {
                        text = Strings.weaponTier1Label;
                    } else if (item.equipType == 3) {
                        text = Strings.supportTier1Label;
                    } else {
                        text = Strings.otherTier1Label;
                    }

                    Fonts.boldFont.drawString(g, text, left + this.cellSize + this.margin, y + this.margin / 2 + GameState.textOffset + 1, 0);
                } else if (item.tier == 2) {
                    if (item.equipType == 1) {
                        text = Strings.weaponTier2Label;
                    } else if (item.equipType == 3) {
                        text = Strings.supportTier2Label;
                    } else {
                        text = Strings.otherTier2Label;
                    }

                    Fonts.boldFont.drawString(g, text, left + this.cellSize + this.margin, y + this.margin / 2 + GameState.textOffset + 1, 0);
                } else if (item.equipType != 3 && item.equipType != 2) {
                    if (item.sellValue >= Equipment.maxLevelCap) {
                        Fonts.boldFont.drawString(g, Strings.maxedLabel, left + this.cellSize + this.margin, y + this.margin / 2 + GameState.textOffset + 1, 0);
                    } else if (GameState.showBonus) {
                        Fonts.boldFont.drawString(g, Strings.levelLabel + ": " + item.sellValue + "+" + Item.formatValue(item.cooldown, (byte)1), left + this.cellSize + this.margin, y + this.margin / 2 + GameState.textOffset + 1, 0);
                    } else {
                        // Without the bonus text, the cooldown is drawn as a bar out of 100 next
                        // to the level.
                        Fonts.boldFont.drawString(g, Strings.levelLabel + ": " + item.sellValue, left + this.cellSize + this.margin, y + this.margin / 2 + GameState.textOffset + 1, 0);
                        Camera.drawBar(g, (byte)3, item.cooldown, 100, left + (this.cellSize << 1), y + this.margin / 2 + GameState.textOffset + 1, 0, this.margin << 1, innerWidth / 2, 1, false, 0, false, 0);
                    }
                } else {
                    Fonts font = Fonts.boldFont;
                    StringBuffer line = new StringBuffer(Strings.levelLabel + ": " + item.sellValue + " ");
                    String groupName;
                    switch(item.equipType) {
                    case 1:
                        groupName = Strings.weaponGroupLabel;
                        break;
                    case 2:
                        groupName = Strings.secondGroupLabel;
                        break;
                    case 3:
                        groupName = Strings.thirdGroupLabel;
                        break;
                    case 4:
                        groupName = Strings.subWeaponLabel;
                        break;
                    case 6:
                        groupName = Strings.fifthGroupLabel;
                        break;
                    default:
                        groupName = "";
                        break;
                    }

                    font.drawString(g, line.append(groupName).toString(), left + this.cellSize + this.margin, y + this.margin / 2 + GameState.textOffset + 1, 0);
                }

                // The gauge height is useFlags / 5 plus one below 20, and 22 from 20 upward. For
                // example, 50 gives 11 and 100 gives 22. Only the bottom part of the 22-pixel
                // gauge image is drawn, so it fills upward.
                if (item.useFlags > 0) {
                    int barHeight;
                    if ((barHeight = item.useFlags / 5) < 20) {
                        ++barHeight;
                    } else if (barHeight == 20) {
                        barHeight += 2;
                    } else {
                        barHeight = 22;
                    }

                    g.drawRegion(HudPanel.fillGauge, 0, 22 - barHeight, 22, barHeight, 0, left + this.cellSize / 2, y + this.cellSize / 2 + 11, 33);
                }
            }

            y += this.cellSize;
        }

        ScreenGraphics.endFrame();
        ScreenGraphics.resetFrame();
        // The popup, scroll indicator and buttons are drawn after the clip is reset, so they are
        // neither clipped nor scrolled with the list.
        GameState.resetClip(g);
        if (Screen.isActiveState()) {
            if (this.scroller.maxOffset > 0) {
                this.statusBar.draw(g);
            }

            // ready gates the detail popup; scrolling, dragging or focus changes set it false
            // until tickOpen runs again.
            if (ready && this.selected != null) {
                boolean headItem = false;
                if (this.selected.equipType == 1 || this.selected.equipType == 4) {
                    headItem = true;
                }

                drawItemAt(g, this.selected, (ObjectList)null, popupX, popupY, headItem, (Actor)null, 0);
            }

            MapActor button;
            if (this.menuButtons != null && !GameState.isModalOpen()) {
                for(int i = 0; i < this.menuButtons.size(); ++i) {
                    (button = (MapActor)this.menuButtons.get(i)).paint(g, button.posX, button.posY);
                }
            }

            super.paint(g);
        }

    }

    /**
     * Clips to the inner panel, inset by a pixel or two, and moves the origin so that drawing at
     * list coordinates lands at the right scrolled place.
     */
    private void setupClip(ScreenGraphics g) {
        GameState.resetClip(g);
        g.setClip(innerX + 2, innerY + 1, innerWidth - 4, innerHeight - 1 - this.margin - 1);
        g.translate(innerX, innerY);
        g.translate(0, -this.scroller.offset);
    }

    public final void onUpdate() {
        // Any scroll movement or drag hides the popup; it only advances toward opening while the
        // list is still.
        int previousOffset = this.scroller.offset;
        this.scroller.update();
        this.statusBar.updateThumb(this.scroller.offset, this.scroller.maxOffset);
        if (this.scroller.offset != previousOffset || this.scroller.dragging) {
            ready = false;
        } else if (this.selected != null) {
            tickOpen();
        }

        this.tooltip.update();
    }

    public final void handleKeys() {
        boolean moved = false;
        if (GameState.isKeyPressed(1)) {
            --this.focusState;
            GameState.consumeKey(1);
            moved = true;
        } else if (GameState.isKeyPressed(3)) {
            ++this.focusState;
            GameState.consumeKey(3);
            moved = true;
        }

        if (GameState.isKeyPressed(0) || GameState.isKeyPressed(2)) {
            Screen.setActiveState((byte)0);
            GameState.consumeKey(0);
            GameState.consumeKey(2);
        }

        if (moved) {
            // When the clamped focus is negative the selection is cleared. Otherwise the selection
            // updates and the popup restarts.
            this.focusState = HudPanel.clamp(this.focusState, rowCount - 1, false);
            if (this.focusState >= 0) {
                if (GameState.isKeypadMode()) {
                    // Scrolls so the focused row's bottom edge sits at mid-viewport. The row's top
                    // is (focus + 1 + headers above) * cellSize, and one more row gives its bottom.
                    int offset = (this.focusState + 2) * this.cellSize - innerHeight / 2;
                    if (bodyCount > 0 && this.focusState >= firstGroupSlot) {
                        offset += this.cellSize;
                    }

                    if (handCount > 0 && this.focusState >= secondGroupSlot) {
                        offset += this.cellSize;
                    }

                    if (category3Count > 0 && this.focusState >= thirdGroupSlot) {
                        offset += this.cellSize;
                    }

                    if (category2Count > 0 && this.focusState >= fourthGroupSlot) {
                        offset += this.cellSize;
                    }

                    if (category6Count > 0 && this.focusState >= fifthGroupSlot) {
                        offset += this.cellSize;
                    }

                    this.scroller.scrollTo(offset);
                }

                this.updateSelection();
                ready = false;
            } else {
                this.selected = null;
            }
        }

        // The base class and soft keys run after focus handling so they see the new selection.
        super.handleKeys();
        this.handleSoftKeys();
    }

    public final void handlePointer() {
        this.scroller.handlePointer();
        if (GameState.pointerDown && rowCount > 0 && GameState.isPointerIn(innerX, innerY, innerWidth, innerHeight)) {
            int row;
            // The touched screen row is converted to an item index. Row 0 and header rows are
            // ignored, and so are rows that give the current focus or fall outside the list.
            // Example: with 2 head and 3 body items the body header is row 3, so row 4 gives index
            // 2, the first body item.
            if ((row = (GameState.pointerY - innerY + this.scroller.offset) / this.cellSize) != 0 && row != firstGroupRow && row != secondGroupRow && row != thirdGroupRow && row != fourthGroupRow && row != fifthGroupRow && (row = adjustIndex(row)) != this.focusState && row >= 0 && row < rowCount) {
                this.focusState = row;
                this.updateSelection();
            }

            // The press is consumed whether or not it changed the focus.
            GameState.pointerDown = false;
        }

        if (this.menuButtons != null) {
            for(int i = 0; i < this.menuButtons.size(); ++i) {
                ((MapActor)this.menuButtons.get(i)).updateTouch();
            }
        }

        super.handlePointer();
    }

    // converts a screen row into an item index by skipping the header rows
    private static int adjustIndex(int row) {
        // Every row loses one for the title and one more for each non-empty group header above it.
        // For example, with headers at rows 3 and 7, row 8 gives 8 - 1 - 2 = 5.
        int index = row - 1;
        if (firstGroupRow > 0 && row > firstGroupRow) {
            --index;
        }

        if (secondGroupRow > 0 && row > secondGroupRow) {
            --index;
        }

        if (thirdGroupRow > 0 && row > thirdGroupRow) {
            --index;
        }

        if (fourthGroupRow > 0 && row > fourthGroupRow) {
            --index;
        }

        if (fifthGroupRow > 0 && row > fifthGroupRow) {
            --index;
        }

        return index;
    }

    private void updateSelection() {
        // Menu buttons and the marquee are only rebuilt when the focused item changes; refocusing
        // the same item keeps them.
        if (this.focusState >= 0 && this.focusState < rowCount) {
            Equipment item = (Equipment)allItems.get(this.focusState);
            if (item.sellValue == -1) {
                this.selected = null;
            } else {
                if (this.selected == null || this.selected != item) {
                    this.selected = item;
                    if (this.selected != null) {
                        this.setItems(this.selected.buildMenuButtons());
                    }

                    this.tooltip.setText(item.baseName, Fonts.titleFont);
                }

            }
        }
    }

    public final void onOpened() {
        if (this.selected != null && this.selected.sellValue != -1) {
            if (this.selected != null) {
                // The popup's description is rebuilt at the item's panel width before it is
                // positioned beside the list.
                this.selected.buildDescription(this.selected.panelWidth);
            }

            // The popup's y comes from the focus index plus the title row, less the scroll offset;
            // header rows are not added here.
            this.positionAt(this.selected, innerX + ItemMenu2.slotWidth, innerY + (this.focusState + 1) * this.cellSize - this.scroller.offset + 1 + (this.margin << 1));
        }

    }

    private void setItems(ObjectList buttons) {
        // Both soft-key fields and the old touch buttons are dropped first, so a null list leaves
        // no buttons at all.
        leftButton = null;
        centerButton = null;
        this.menuButtons.clear();
        if (buttons != null) {
            int i;
            MapActor button;
            // In touch mode the first two laid-out buttons become the confirm and menu buttons.
            // Otherwise the first two become the center and left soft keys.
            if (GameState.touchMode) {
                this.menuButtons = buttons;

                for(i = 0; i < this.menuButtons.size(); ++i) {
                    button = HudPanel.layoutButton((MapActor)this.menuButtons.get(i), i);
                    if (i == 0) {
                        confirmButton = button;
                    }

                    if (i == 1) {
                        menuButton = button;
                    }
                }
            } else {
                for(i = 0; i < buttons.size(); ++i) {
                    button = (MapActor)buttons.get(i);
                    if (i == 0) {
                        centerButton = button;
                    }

                    if (i == 1) {
                        leftButton = button;
                    }
                }
            }
        }

    }

    /**
     * Called from the static initializer, and again after clears() before the screen can open,
     * since it is the only place allItems is created.
     */
    public static void cinitclone() {
        rowCount = 0;
        secondGroupRow = 0;
        thirdGroupRow = 0;
        fourthGroupRow = 0;
        fifthGroupRow = 0;
        firstGroupSlot = 0;
        secondGroupSlot = 0;
        thirdGroupSlot = 0;
        fourthGroupSlot = 0;
        fifthGroupSlot = 0;
        headCount = 0;
        bodyCount = 0;
        handCount = 0;
        category3Count = 0;
        category2Count = 0;
        category6Count = 0;
        allItems = new ObjectList();
    }

    /**
     * Drops the shared list and back button; open() cannot run again until cinitclone recreates
     * allItems.
     */
    public static void clears() {
        backButton = null;
        rowCount = 0;
        firstGroupRow = 0;
        secondGroupRow = 0;
        thirdGroupRow = 0;
        fourthGroupRow = 0;
        fifthGroupRow = 0;
        firstGroupSlot = 0;
        secondGroupSlot = 0;
        thirdGroupSlot = 0;
        fourthGroupSlot = 0;
        fifthGroupSlot = 0;
        headCount = 0;
        bodyCount = 0;
        handCount = 0;
        category3Count = 0;
        category2Count = 0;
        category6Count = 0;
        allItems = null;
    }
}
