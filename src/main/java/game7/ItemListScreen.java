/*
 * Builds and drives a scrollable inventory screen. open() sorts every Equipment in
 * Player.abilityDefs whose count is not -1 into six groups and flattens them into the shared
 * static items list. For each group it records the count, the first index in items and the visual
 * row of its header. paintHud, handleKeys, handlePointerClicks and onTimerEnd all use these static
 * values to translate between item indices and visual rows, so open() must run again whenever the
 * item data changes. The highlighted entry is the inherited status field: refreshSelection turns
 * it into selectedItem and its option buttons, onTick waits for the scroll to settle before
 * running the tooltip timer, and onPointerUp dispatches button presses by action number.
 */
package game7;

public final class ItemListScreen extends ItemTooltip {

    /**
     * Item whose options and tooltip are shown; null after open(), when status is out of range, or
     * when the highlighted entry has a count of -1.
     */
    private Equipment selectedItem;
    /**
     * In touch mode this holds the option buttons drawn and touch-updated each frame; it is the
     * very list passed to setOptions, kept by reference.
     */
    private ObjectList options;
    public static ActionButton menu;
    /**
     * Dialog opened by action 0; action 1 with arg 0 reads the typed amount from its button text.
     */
    private OptionDialog inputDialog;
    /**
     * Vertical scroll state in pixels; open() replaces it with one sized to the current list.
     */
    private ScrollBar2 scroller;
    /**
     * Scrolls the selected item's name when it is wider than the text column; its width is what
     * remains of a row after the icon and margins.
     */
    private ImageLoader infoBox;
    /**
     * Scroll indicator kept in step with scroller in onTick and drawn only when there is something
     * to scroll.
     */
    private ScrollBar scrollBar;
    private static int itemCount;
    /**
     * Visual row of each group header, with row 0 being the title row, or 0 when that group is
     * empty; consumables have no header.
     */
    private static int weaponHeader;
    private static int armorHeader;
    private static int accessoryHeader;
    private static int relicHeader;
    private static int materialHeader;
    /**
     * Index in items of the first entry of each group, meaningful only when that group's count is
     * above zero.
     */
    private static int weaponStart;
    private static int armorStart;
    private static int accessoryStart;
    private static int relicStart;
    private static int materialStart;
    private static int consumableCount;
    private static int weaponCount;
    private static int armorCount;
    public static int accessoryCount;
    private static int relicCount;
    private static int materialCount;
    /**
     * Flat list of shown items grouped in the order consumables, weapons, armor, accessories,
     * relics, materials; shared by all instances.
     */
    private static ObjectList items;

    static {
        Static.regClass(10);

        cinitclone();
    }

    public ItemListScreen(String title) {
        this.options = new ObjectList();
        this.infoBox = new ImageLoader(0);
        this.scrollBar = new ScrollBar();
        label = title;
        new ActionButton(Strings.cancel, 0, this);
        // menu is static, so each new screen's menu button replaces the previous one; action 3
        // opens the slot menu in onPointerUp.
        menu = new ActionButton(Strings.menuTitle, 3, this);
        scroller = new ScrollBar2();
        kind = 3;
        // Row height in pixels, used for every row including the title and headers.
        listOffset = 32;
        if (modernUi) {
            listOffset = 36;
        }
        // Item text starts at displayTime + listOffset + displayTime from the content's left edge,
        // so this width is the rest of contentWidth minus 3; e.g. contentWidth 240, displayTime 4
        // and listOffset 32 give 240 - 43 = 197.
        this.infoBox = new ImageLoader(contentWidth - (listOffset + (displayTime << 1) + 3));
    }

    /**
     * Rebuilds the grouped list and resets layout, scroll and selection; items must be non-null
     * here, so cinitclone must have run after any clears().
     */
    public final void open() {
        this.selectedItem = null;
        weaponHeader = 0;
        armorHeader = 0;
        accessoryHeader = 0;
        relicHeader = 0;
        materialHeader = 0;
        weaponStart = 0;
        armorStart = 0;
        accessoryStart = 0;
        relicStart = 0;
        materialStart = 0;
        consumableCount = 0;
        weaponCount = 0;
        armorCount = 0;
        accessoryCount = 0;
        relicCount = 0;
        materialCount = 0;
        ObjectList consumables = new ObjectList();
        ObjectList weapons = new ObjectList();
        ObjectList armors = new ObjectList();
        ObjectList accessories = new ObjectList();
        ObjectList relics = new ObjectList();
        ObjectList materials = new ObjectList();
        items.clear();
        int i = 0;
        while (i < Player.abilityDefs.size()) {
            Equipment item;
            item = (Equipment) Player.abilityDefs.get(i);
            // Classification is tried in order: grade 0 with kind 1 or 4 is a consumable; grade 1
            // is a weapon and grade 2 a relic, whatever their kind; otherwise kinds 6, 2 and 3
            // give materials, armor and accessories, and anything else is dropped.
            if (item.count != -1) {
                if (item.grade == 0 && (item.kind == 1 || item.kind == 4)) {
                    consumables.add(item);
                    consumableCount++;
                } else if (item.grade == 1) {
                    weapons.add(item);
                    weaponCount++;
                } else if (item.grade == 2) {
                    relics.add(item);
                    relicCount++;
                } else if (item.kind == 6) {
                    materials.add(item);
                    materialCount++;
                } else if (item.kind == 2) {
                    armors.add(item);
                    armorCount++;
                } else if (item.kind == 3) {
                    accessories.add(item);
                    accessoryCount++;
                }
            }
            i++;
        }
        // row is the next visual row (row 0 is the title), start the next index in items, and
        // groups the number of non-empty groups.
        int row = 1;
        int start = 0;
        int groups = 0;
        if (consumableCount > 0) {
            i = 0;
            while (i < consumableCount) {
                Equipment entry;
                entry = (Equipment) consumables.get(i);
                items.add(entry);
                i++;
            }
            // Consumables take rows 1 to consumableCount with no header, so the next header lands
            // on row consumableCount + 1.
            start = consumableCount;
            row = consumableCount + 1;
            groups = 0 + 1;
        }
        if (weaponCount > 0) {
            i = 0;
            while (i < weaponCount) {
                Equipment entry;
                entry = (Equipment) weapons.get(i);
                items.add(entry);
                i++;
            }
            // Each later group has a header at row followed by its entries, so row advances by
            // count + 1; e.g. 2 consumables and 3 weapons give weaponHeader 3, weapon rows 4 to 6
            // and the next header at 7.
            weaponStart = start;
            start += weaponCount;
            weaponHeader = row;
            row = row + weaponCount + 1;
            groups++;
        }
        if (armorCount > 0) {
            i = 0;
            while (i < armorCount) {
                Equipment entry;
                entry = (Equipment) armors.get(i);
                items.add(entry);
                i++;
            }
            armorStart = start;
            start += armorCount;
            armorHeader = row;
            row = row + armorCount + 1;
            groups++;
        }
        if (accessoryCount > 0) {
            i = 0;
            while (i < accessoryCount) {
                Equipment entry;
                entry = (Equipment) accessories.get(i);
                items.add(entry);
                i++;
            }
            accessoryStart = start;
            start += accessoryCount;
            accessoryHeader = row;
            row = row + accessoryCount + 1;
            groups++;
        }
        if (relicCount > 0) {
            i = 0;
            while (i < relicCount) {
                Equipment entry;
                entry = (Equipment) relics.get(i);
                items.add(entry);
                i++;
            }
            relicStart = start;
            start += relicCount;
            relicHeader = row;
            row = row + relicCount + 1;
            groups++;
        }
        if (materialCount > 0) {
            i = 0;
            while (i < materialCount) {
                Equipment entry;
                entry = (Equipment) materials.get(i);
                items.add(entry);
                i++;
            }
            // Materials come last, so start and row need not advance.
            materialStart = start;
            materialHeader = row;
            groups++;
        }
        itemCount = items.size();
        // Scrollable range is the rows of items plus groups times the row height, minus the
        // visible height, plus three displayTime margins; e.g. 6 items in 3 groups with rows of
        // 32, contentHeight 200 and displayTime 4 give 288 - 200 + 12 = 100.
        int height = (itemCount + groups) * listOffset - contentHeight + displayTime * 3;
        scroller = new ScrollBar2(contentX, contentY, contentWidth, contentHeight, height, true);
        // The bar sits displayTime to the right of the content and spans contentHeight minus two
        // displayTime margins.
        this.scrollBar.setBounds(contentX + contentWidth + displayTime, contentY + displayTime / 2, contentHeight - (displayTime << 1), 8809550);
        active = false;
        // In list mode the first entry is highlighted and selected at once; otherwise nothing is
        // highlighted and the option buttons are cleared.
        if (GameState.isListMode()) {
            status = 0;
            this.refreshSelection();
            return;
        }
        status = -1;
        this.setOptions(null);
    }

    /**
     * Handles button presses by action number. Actions 0 and 2 open dialogs whose buttons come
     * back as action 1. Action 3 opens a slot menu whose buttons come back as action 4, with the
     * slot index in arg.
     */
    public final void onPointerUp(int action, int arg) {
        switch (action) {
            case 0: {
                if (this.selectedItem != null) {
                    // When the player's stored value for this binding already reaches
                    // Equipment.defaultValue, no dialog is shown and the item's option buttons are
                    // rebuilt instead.
                    if (Player.keyBindings[this.selectedItem.bindingId] >= Equipment.defaultValue) {
                        GameState.showMessage(Strings.cannotEquip);
                        this.options = this.selectedItem.updateLayout();
                    } else if (Player.maxRange > 1) {
                        this.inputDialog = GameState.showConfirm(Strings.confirmTitle, new ActionButton(Strings.confirmLabel, 1, 0, this), Strings.cancel);
                        GameState.dialog = this.inputDialog;
                    } else if (Player.maxRange == 1) {
                        // a single unit needs no amount input, go straight to the prompt
                        this.onPointerUp(2, 0);
                        return;
                    }
                }
                break;
            }
            case 1: {
                if (this.selectedItem != null) {
                    // arg 0 comes from the amount dialog; any other arg comes from the prompt of
                    // case 2, which sends 1.
                    if (arg == 0) {
                        int amount;
                        try {
                            // Negative or unparsable input falls back to 1; e.g. "-3" and "abc"
                            // both send 1, while "5" sends 5.
                            amount = Integer.parseInt(this.inputDialog.button.getText());
                            if (amount < 0) {
                                amount = 1;
                            }
                        }
                        catch (Exception ex) {
                            amount = 1;
                        }
                        Network.instance().setValue(this.selectedItem.bindingId, (short) amount);
                        GameState.closeDialog();
                        break;
                    }
                    Network.instance().setValue(this.selectedItem.bindingId, (short) 1);
                    GameState.closeDialog();
                    break;
                }
                break;
            }
            case 2: {
                // The prompt's button returns action 1 with arg 1, so confirming sends an amount
                // of 1.
                GameState.showPrompt(Strings.confirmPrompt, new ActionButton(Strings.cancel, 1, 1, this), true);
                break;
            }
            case 3: {
                // Only items with a positive count can be assigned to a slot.
                if (this.selectedItem != null && this.selectedItem.count > 0) {
                    // In Settings.mode 4 items of kind 1 are refused; in any other mode items of
                    // kind 4 are refused.
                    if (this.selectedItem != null && (Settings.mode == 4 && this.selectedItem.kind == 1 || Settings.mode != 4 && this.selectedItem.kind == 4)) {
                        GameState.showMessage(Strings.slotUnavailable);
                        break;
                    }
                    ObjectList menuItems = new ObjectList();
                    int i = 0;
                    // Slot 2 is never offered and slot 5 only in touch mode, so touch mode lists
                    // five entries (0, 1, 3, 4, 5) and key mode four. Labels are i + 1 in touch
                    // mode, a name from Strings.slotNames when useNames is set, and otherwise 2i +
                    // 1; e.g. slot 3 reads 4 or 7.
                    while (i < 6) {
                        if (i != 2 && (GameState.touchMode || i != 5)) {
                            ActionButton entry;
                            if (GameState.touchMode) {
                                entry = new ActionButton(String.valueOf(Strings.slotPrefix) + " " + (i + 1), 4, i, this);
                            } else if (ChatTextField.useNames) {
                                entry = new ActionButton(String.valueOf(Strings.slotPrefix) + " " + Strings.slotNames[i], 4, i, this);
                            } else {
                                entry = new ActionButton(String.valueOf(Strings.slotPrefix) + " " + ((i << 1) + 1), 4, i, this);
                            }
                            menuItems.add(entry);
                        }
                        i++;
                    }
                    GameState.listDialog.showList(menuItems, 2, Strings.menuTitle);
                    break;
                }
                break;
            }
            case 4: {
                if (this.selectedItem != null) {
                    // Builds the action for the chosen slot from the item's event id, binding id
                    // and event argument; arg is the slot index set by a button from case 3.
                    Action action1 = new Action(this.selectedItem.eventId, (short) -1);
                    action1.target = this.selectedItem.bindingId;
                    action1.param = this.selectedItem.eventArg;
                    action1.ranged = this.selectedItem.kind == 2;
                    Player.placeSlot(arg, action1, null);
                    NumberFormat.scale = 100;
                    break;
                }
                break;
            }
        }
    }

    /**
     * Draws the card first. Then, in the clipped and translated list space set up by applyClip, it
     * draws the title row, the group headers and the visible item rows. Afterwards it draws the
     * scroll bar, tooltip and option buttons.
     */
    public final void paintHud(ScreenGraphics graphics) {
        int i;
        GameState.paintState(graphics);
        UiRenderer.drawCard(graphics, contentX, contentY, contentWidth, contentHeight - displayTime, (byte) 0, 4);
        ScreenGraphics.prepareCaches();
        ScreenGraphics.prepareBuffers();
        this.applyClip(graphics);
        int offsetX = displayTime;
        String text;
        int offsetY = 0;
        UiRenderer.drawShadowText(graphics, Strings.titleText, offsetX, 0 + listOffset / 2 - 2, 0);
        offsetY += listOffset;
        // The highlight frame is drawn only while status is a valid index and GameScreen2 reports
        // its mode active.
        if (status >= 0 && status < itemCount) {
            if (GameScreen2.isModeActive()) {
                // Start one row down for the title, then add a row for each non-empty group whose
                // header is at or before status; e.g. status 5 with headers at rows 3 and 7 gives
                // 3 rows, so the frame sits at y = 8 * listOffset.
                i = listOffset;
                if (weaponCount > 0 && status >= weaponStart) {
                    i += listOffset;
                }
                if (armorCount > 0 && status >= armorStart) {
                    i += listOffset;
                }
                if (accessoryCount > 0 && status >= accessoryStart) {
                    i += listOffset;
                }
                if (relicCount > 0 && status >= relicStart) {
                    i += listOffset;
                }
                if (materialCount > 0 && status >= materialStart) {
                    i += listOffset;
                }
                graphics.setColor(-330796);
                // Four one-pixel lines: the left and right edges, then top and bottom just outside
                // the row.
                graphics.fillRect(displayTime / 2, i + status * listOffset, 1, listOffset);
                graphics.fillRect(contentWidth - displayTime / 2 - 1, i + status * listOffset, 1, listOffset);
                graphics.fillRect(displayTime / 2 + 1, i + status * listOffset - 1, contentWidth - displayTime - 1, 1);
                graphics.fillRect(displayTime / 2 + 1, i + status * listOffset + listOffset, contentWidth - displayTime - 1, 1);
            }
        }
        // Visible range in visual rows, converted to item indices so only rows near the viewport
        // are drawn; offsetY still advances for every item and header.
        int row = scroller.offset / listOffset;
        int endRow = contentHeight / listOffset + 1 + row;
        int startItem = ItemListScreen.toItemIndex(row);
        int endItem = ItemListScreen.toItemIndex(endRow);
        i = 0;
        while (i < itemCount) {
            // A header is drawn just before the first entry of its group; the consumable group has
            // none.
            if (weaponCount > 0 && i == weaponStart) {
                UiRenderer.drawShadowText(graphics, Strings.weaponsTitle, offsetX, offsetY + listOffset / 2 - 6, 0);
                offsetY += listOffset;
            }
            if (armorCount > 0 && i == armorStart) {
                UiRenderer.drawShadowText(graphics, Strings.armorTitle, offsetX, offsetY + listOffset / 2 - 6, 0);
                offsetY += listOffset;
            }
            if (accessoryCount > 0 && i == accessoryStart) {
                // The accessory header also shows accessoryCount against Player.startLevel.
                text = String.valueOf(Strings.accessoryTitle) + ": " + accessoryCount + "/" + Player.startLevel;
                UiRenderer.drawShadowText(graphics, text, offsetX, offsetY + listOffset / 2 - 6, 0);
                offsetY += listOffset;
            }
            if (relicCount > 0 && i == relicStart) {
                UiRenderer.drawShadowText(graphics, Strings.relicTitle, offsetX, offsetY + listOffset / 2 - 6, 0);
                offsetY += listOffset;
            }
            if (materialCount > 0 && i == materialStart) {
                UiRenderer.drawShadowText(graphics, Strings.materialTitle, offsetX, offsetY + listOffset / 2 - 6, 0);
                offsetY += listOffset;
            }
            if (i >= startItem && i <= endItem) {
                Equipment item;
                item = (Equipment) items.get(i);
                text = item.name;
                item.drawIcon(graphics, offsetX + listOffset / 2, offsetY + listOffset / 2);
                // An item whose count equals Equipment.defaultValue gets maxSuffix after its name.
                if (item.count == Equipment.defaultValue) {
                    text = String.valueOf(item.name) + " " + Strings.maxSuffix;
                }
                // Negative counts use the title font; on the highlighted row a name wider than
                // infoBox scrolls by scrollOffset inside a clip of infoBox's width.
                if (item.count < 0) {
                    Fonts.fontTitle.drawText(graphics, text, offsetX + listOffset + displayTime, offsetY + displayTime / 2 + 1, 0);
                } else if (status == i) {
                    if (GameScreen2.isModeActive() && this.infoBox.scrolling) {
                        graphics.setClip(offsetX + listOffset + displayTime, offsetY, this.infoBox.width - 1, listOffset);
                        Fonts.fontBody.drawText(graphics, text, offsetX + listOffset + displayTime - this.infoBox.scrollOffset, offsetY + displayTime / 2 + 1, 0);
                        // The marquee clip replaced the list clip, so applyClip sets it again.
                        this.applyClip(graphics);
                    } else {
                        Fonts.fontBody.drawText(graphics, text, offsetX + listOffset + displayTime, offsetY + displayTime / 2 + 1, 0);
                    }
                } else {
                    Fonts.fontBody.drawText(graphics, text, offsetX + listOffset + displayTime, offsetY + displayTime / 2 + 1, 0);
                }
                // The second line depends on the item. Grade 1 and grade 2 items show a type label
                // chosen by kind, and armor and accessories show their count with their group
                // name. Others show a maxed label, their count plus formatted durability when
                // showPrices is set, or their count with a durability bar.
                if (item.grade == 1) {
                    text = item.kind == 1 ? Strings.typeOne : (item.kind == 3 ? Strings.typeThree : Strings.typeOther);
                    Fonts.fontSmall.drawText(graphics, text, offsetX + listOffset + displayTime, offsetY + displayTime / 2 + GameState.lineSpacing + 1, 0);
                } else if (item.grade == 2) {
                    text = item.kind == 1 ? Strings.kindOne : (item.kind == 3 ? Strings.kindThree : Strings.kindOther);
                    Fonts.fontSmall.drawText(graphics, text, offsetX + listOffset + displayTime, offsetY + displayTime / 2 + GameState.lineSpacing + 1, 0);
                } else if (item.kind == 3 || item.kind == 2) {
                    Fonts font = Fonts.fontSmall;
                    String levelText = String.valueOf(Strings.levelLabel) + ": " + item.count + " ";
                    // Only kinds 3 and 2 reach this branch, so kindName is always armorTitle or
                    // accessoryTitle.
                    String kindName = item.kind == 1 ? Strings.titleText : (item.kind == 2 ? Strings.armorTitle : (item.kind == 3 ? Strings.accessoryTitle : (item.kind == 4 ? Strings.statFour : (item.kind == 6 ? Strings.materialTitle : ""))));
                    font.drawText(graphics, String.valueOf(levelText) + kindName, offsetX + listOffset + displayTime, offsetY + displayTime / 2 + GameState.lineSpacing + 1, 0);
                } else if (item.count >= Equipment.defaultValue) {
                    Fonts.fontSmall.drawText(graphics, Strings.maxedLabel, offsetX + listOffset + displayTime, offsetY + displayTime / 2 + GameState.lineSpacing + 1, 0);
                } else if (GameState.showPrices) {
                    Fonts.fontSmall.drawText(graphics, String.valueOf(Strings.levelLabel) + ": " + item.count + "+" + GameItem.formatValue(item.durability, (byte) 1), offsetX + listOffset + displayTime, offsetY + displayTime / 2 + GameState.lineSpacing + 1, 0);
                } else {
                    Fonts.fontSmall.drawText(graphics, String.valueOf(Strings.levelLabel) + ": " + item.count, offsetX + listOffset + displayTime, offsetY + displayTime / 2 + GameState.lineSpacing + 1, 0);
                    NumberFormat.drawNumber(graphics, (byte) 3, item.durability, 100, offsetX + (listOffset << 1), offsetY + displayTime / 2 + GameState.lineSpacing + 1, 0, displayTime << 1, contentWidth / 2, 1, false, 0, false, 0);
                }
                // Overlay height grows with flashTimer: flashTimer / 5 below 20 gives that value
                // plus 1, exactly 20 gives 22, and anything larger is capped at 22; e.g. 37 gives
                // 8, so the bottom 8 rows of the 22-pixel image are drawn.
                if (item.flashTimer > 0) {
                    int scaleIndex = item.flashTimer / 5;
                    scaleIndex = scaleIndex < 20 ? scaleIndex + 1 : (scaleIndex == 20 ? scaleIndex + 2 : 22);
                    graphics.drawRegion(UiRenderer.uiImage43, 0, 22 - scaleIndex, 22, scaleIndex, 0, offsetX + listOffset / 2, offsetY + listOffset / 2 + 11, 33);
                }
            }
            offsetY += listOffset;
            ++i;
        }
        ScreenGraphics.prepareFonts();
        ScreenGraphics.prepareLayers();
        GameState.paintState(graphics);
        if (GameScreen2.isModeActive()) {
            // The scroll bar appears only when the list is taller than the viewport.
            if (this.scroller.maxOffset > 0) {
                this.scrollBar.paint(graphics);
            }
            // open, onTick and handleKeys clear active when the list moves or the selection
            // changes, so the tooltip shows only for a settled selection.
            if (this.active && this.selectedItem != null) {
                boolean consumable = false;
                // Kinds 1 and 4 are passed to the tooltip as consumables.
                if (this.selectedItem.kind == 1 || this.selectedItem.kind == 4) {
                    consumable = true;
                }
                drawItem(graphics, this.selectedItem, null, popupX, popupY, consumable, null, 0);
            }
            if (this.options != null && GameState.isVisible()) {
                i = 0;
                while (i < this.options.size()) {
                    ActionButton entry;
                    entry = (ActionButton) this.options.get(i);
                    entry.drawAt(graphics, entry.posX, entry.posY);
                    ++i;
                }
            }
            super.paintHud(graphics);
        }
    }

    /**
     * Clips to the content area inside a small border and above a bottom margin, then moves the
     * origin to the content corner and up by the scroll offset, so list rows are drawn at their
     * unscrolled y.
     */
    private void applyClip(ScreenGraphics graphics) {
        GameState.paintState(graphics);
        graphics.setClip(contentX + 2, contentY + 1, contentWidth - 4, contentHeight - 1 - displayTime - 1);
        graphics.translate(contentX, contentY);
        graphics.translate(0, -scroller.offset);
    }

    /**
     * Advances the scroll and keeps the bar in step; the tooltip timer runs only while the list is
     * still and not dragged, and any movement hides the tooltip.
     */
    public final void onTick() {
        int offset = scroller.offset;
        scroller.step();
        this.scrollBar.setScrollPosition(scroller.offset, scroller.maxOffset);
        if (scroller.offset == offset && !scroller.dragging) {
            if (this.selectedItem != null) {
                this.updateTimer();
            }
        } else {
            active = false;
        }
        // The name marquee advances whether or not the list moved.
        this.infoBox.advance();
    }

    /**
     * Keys 1 and 3 move the highlight by one entry; keys 0 and 2 reset the GameScreen2 mode flag.
     */
    public final void handleKeys() {
        boolean repainted = false;
        if (GameState.isKeyDown(1)) {
            --status;
            GameState.clearKey(1);
            repainted = true;
        } else if (GameState.isKeyDown(3)) {
            ++status;
            GameState.clearKey(3);
            repainted = true;
        }
        if (GameState.isKeyDown(0) || GameState.isKeyDown(2)) {
            GameScreen2.setModeFlag((byte) 0);
            GameState.clearKey(0);
            GameState.clearKey(2);
        }
        if (repainted) {
            // status is clamped against itemCount - 1; a negative result clears the selection.
            status = UiRenderer.clampIndex(status, itemCount - 1, false);
            if (status >= 0) {
                if (GameState.isListMode()) {
                    // Scrolls so the bottom edge of the highlighted row sits mid-viewport: that
                    // edge is status + 2 rows down plus one row per header above it; e.g. status 5
                    // with two headers above and rows of 32 gives 224 + 64 - contentHeight / 2.
                    int offset = (status + 2) * listOffset - contentHeight / 2;
                    if (weaponCount > 0 && status >= weaponStart) {
                        offset += listOffset;
                    }
                    if (armorCount > 0 && status >= armorStart) {
                        offset += listOffset;
                    }
                    if (accessoryCount > 0 && status >= accessoryStart) {
                        offset += listOffset;
                    }
                    if (relicCount > 0 && status >= relicStart) {
                        offset += listOffset;
                    }
                    if (materialCount > 0 && status >= materialStart) {
                        offset += listOffset;
                    }
                    scroller.setOffset(offset);
                }
                this.refreshSelection();
                // A new highlight hides any tooltip until the timer runs again.
                active = false;
            } else {
                this.selectedItem = null;
            }
        }
        super.handleKeys();
        this.handleActionKeys();
    }

    public final void handlePointerClicks() {
        scroller.update();
        if (GameState.pointerDown && itemCount > 0 && GameState.pointerIn(contentX, contentY, contentWidth, contentHeight)) {
            int row;
            // The row under the pointer comes from its y plus the scroll offset. Title and header
            // rows are skipped because toItemIndex maps a header onto the first entry of its
            // group; e.g. header row 3 would give index 2.
            if ((row = (GameState.pointerY - contentY + scroller.offset) / listOffset) != 0 && row != weaponHeader && row != armorHeader && row != accessoryHeader && row != relicHeader && row != materialHeader && (row = ItemListScreen.toItemIndex(row)) != status && row >= 0 && row < itemCount) {
                status = row;
                this.refreshSelection();
            }
            // The press is consumed whenever items exist and it lands in the list area, even on a
            // header.
            GameState.pointerDown = false;
        }
        // Only touch mode fills options, so only then do the buttons get touch updates.
        if (this.options != null) {
            int i = 0;
            while (i < this.options.size()) {
                ((ActionButton) this.options.get(i)).updateTouch();
                ++i;
            }
        }
        super.handlePointerClicks();
    }

    // converts a visual row (including the title and group header rows) into an index into items
    private static int toItemIndex(int index) {
        // Subtracts one for the title row and one for each header above the row; e.g. with headers
        // at 3 and 7, row 8 gives 8 - 1 - 2 = 5. paintHud also passes rows past the list end, so
        // results can exceed the last index.
        int result = index - 1;
        if (weaponHeader > 0 && index > weaponHeader) {
            --result;
        }
        if (armorHeader > 0 && index > armorHeader) {
            --result;
        }
        if (accessoryHeader > 0 && index > accessoryHeader) {
            --result;
        }
        if (relicHeader > 0 && index > relicHeader) {
            --result;
        }
        if (materialHeader > 0 && index > materialHeader) {
            --result;
        }
        return result;
    }

    private void refreshSelection() {
        if (status >= 0 && status < itemCount) {
            Equipment item;
            // An entry with count -1 clears the selection instead of selecting it.
            if ((item = (Equipment) items.get(status)).count == -1) {
                this.selectedItem = null;
                return;
            }
            // Buttons and marquee text are rebuilt only when the highlighted item changes, so
            // re-selecting the same entry keeps the current buttons.
            if (this.selectedItem == null || this.selectedItem != item) {
                this.selectedItem = item;
                if (this.selectedItem != null) {
                    this.setOptions(this.selectedItem.updateLayout());
                }
                this.infoBox.setText(item.name, Fonts.fontLabel);
            }
        }
    }

    /**
     * Rebuilds the selected item's description at its descWidth. Places the popup panelWidth14
     * from the content's left edge, at status + 1 rows down minus the scroll offset, plus a 1 + 2
     * * displayTime margin.
     */
    public final void onTimerEnd() {
        if (this.selectedItem.count != -1) {
            if (this.selectedItem != null) {
                this.selectedItem.buildDescription(this.selectedItem.descWidth);
            }
            this.placePopup(this.selectedItem, contentX + ItemTooltip.panelWidth14, contentY + (status + 1) * listOffset - scroller.offset + 1 + (displayTime << 1));
        }
    }

    /**
     * Clears the softkey buttons and options. In touch mode it keeps list as options, lays out
     * each button by index and makes the first two the primary and tertiary buttons. In key mode
     * options stays empty and the first two become the center and left buttons. A null list leaves
     * everything cleared.
     */
    private void setOptions(ObjectList list) {
        leftButton = null;
        centerButton = null;
        this.options.clear();
        if (list != null) {
            if (GameState.touchMode) {
                // Because list is held by reference, the next setOptions call empties this same
                // list object through options.clear().
                this.options = list;
                int idx = 0;
                while (idx < this.options.size()) {
                    ActionButton entry;
                    entry = (ActionButton) this.options.get(idx);
                    entry = UiRenderer.positionButton(entry, idx);
                    if (idx == 0) {
                        primaryButton = entry;
                    }
                    if (idx == 1) {
                        tertiaryButton = entry;
                    }
                    ++idx;
                }
            } else {
                int idx = 0;
                while (idx < list.size()) {
                    ActionButton entry;
                    entry = (ActionButton) list.get(idx);
                    if (idx == 0) {
                        centerButton = entry;
                    }
                    if (idx == 1) {
                        leftButton = entry;
                    }
                    ++idx;
                }
            }
        }
    }

    /**
     * Resets the static counters and gives items a new empty list; it runs from the static
     * initializer and must run again after clears() before open().
     */
    public static void cinitclone() {
        itemCount = 0;
        armorHeader = 0;
        accessoryHeader = 0;
        relicHeader = 0;
        materialHeader = 0;
        weaponStart = 0;
        armorStart = 0;
        accessoryStart = 0;
        relicStart = 0;
        materialStart = 0;
        consumableCount = 0;
        weaponCount = 0;
        armorCount = 0;
        accessoryCount = 0;
        relicCount = 0;
        materialCount = 0;
        items = new ObjectList();
    }

    /**
     * Drops the static menu button and the items list and zeroes every counter and header row.
     */
    public static void clears() {
        menu = null;
        itemCount = 0;
        weaponHeader = 0;
        armorHeader = 0;
        accessoryHeader = 0;
        relicHeader = 0;
        materialHeader = 0;
        weaponStart = 0;
        armorStart = 0;
        accessoryStart = 0;
        relicStart = 0;
        materialStart = 0;
        consumableCount = 0;
        weaponCount = 0;
        armorCount = 0;
        accessoryCount = 0;
        relicCount = 0;
        materialCount = 0;
        items = null;
    }
}
