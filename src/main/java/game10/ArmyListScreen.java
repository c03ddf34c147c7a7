/*
 * Shows the hero's placed items as a scrolling list in up to six groups, and lets the player use
 * an item (after a quantity prompt or a confirmation) or assign it to a battle slot. show sorts
 * Hero.items into the groups and stores each group's size, first list index and header row in
 * static fields. drawButtons, the key and pointer handlers and toItemIndex all read those fields
 * to convert between screen rows and list indexes. Selection goes through selectFocusedItem, which
 * sets currentItem, fills the buttons from the item's options and passes its name to the name
 * scroller. onClick receives each button press with a menu position and context and chains the
 * dialogs; show needs the list that cinitclone creates, which clears sets to null.
 */
package game10;

public final class ArmyListScreen extends ItemPanel {

    /* ------------------------------------------------------------------ */
    /*  Constants                                                          */
    /* ------------------------------------------------------------------ */
    private static final byte MODE_STATS = 0;
    /**
     * The constructor sets this as the initial currentViewMode.
     */
    private static final byte MODE_BASIC = 3;

    /* ------------------------------------------------------------------ */
    /*  State                                                              */
    /* ------------------------------------------------------------------ */
    private Item currentItem;           // item under the selection
    /**
     * The options for the selected item. In touch mode fillButtons replaces this with the list it
     * receives, and drawButtons and handlePointerInput draw it and check it for clicks; in key
     * mode it stays empty.
     */
    private ObjectList menuOptions = new ObjectList();

    /**
     * The assign button, with menu position 3, so pressing it reaches case 3 of onClick; clears
     * sets it to null.
     */
    public static ActionButton okButton;

    private ChoiceDialog inputDialog;       // quantity input dialog
    /**
     * show replaces this with a bar sized to the list, and scrollY from it offsets every drawn row
     * and every pointer hit test.
     */
    private ScrollBar2 scrollBar2;
    /**
     * The constructor replaces this with one whose width is the space left for the name text
     * beside the icon.
     */
    private ImageLoader previewImage = new ImageLoader(0);  // scrolling name of the selected item
    private ScrollBar menuBar = new ScrollBar();

    // List layout: item counts, first item index and header row of each group
    private static int totalCount;
    /**
     * A header row is a row number counted from the top of the list, where row 0 is the title. It
     * stays 0 when its group is empty, so toItemIndex and the pointer guard treat 0 as "no
     * header".
     */
    private static int levelOneHeaderRow;
    private static int supportsHeaderRow;
    private static int lifeSupportHeaderRow;
    private static int levelTwoHeaderRow;
    private static int specialsHeaderRow;
    /**
     * A start is the index in inventoryItems of a group's first item. It is only read together
     * with a non-zero count, because it stays 0 for an empty group.
     */
    private static int levelOneStart;
    private static int supportsStart;
    private static int lifeSupportStart;
    private static int levelTwoStart;
    private static int specialsStart;
    /**
     * The first group gets no header row of its own; its items follow the title row directly.
     */
    private static int mainCount;
    private static int levelOneCount;
    private static int supportsCount;
    /**
     * drawButtons prints this in the life support header as "count/Hero.resultCode".
     */
    public static int lifeSupportCount;
    private static int levelTwoCount;
    private static int specialsCount;

    /**
     * The flat, display-ordered list that highlighted indexes into; show refills it, and clears
     * sets it to null.
     */
    private static ObjectList inventoryItems;

    /* ------------------------------------------------------------------ */
    /*  Construction / cleanup                                             */
    /* ------------------------------------------------------------------ */
    static {
        // Runs once on class load: registers the class and sets the layout state, including a
        // fresh inventoryItems list.
        Static.regClass(10);
        cinitclone();
    }

    /**
     * The rows are 32 pixels high, or 36 with scrollableLayout. The name scroller gets innerWidth
     * minus the icon slot, twice the padding and 3 pixels. For example, with innerWidth 200 and
     * padding 4 that is 200 - (32 + 8 + 3) = 157.
     */
    public ArmyListScreen(String title) {
        headerText = title;
        // A "use" button with menu position 0; its presses arrive in case 0 of onClick.
        new ActionButton(Strings.useLabel, 0, this);
        okButton = new ActionButton(Strings.assignLabel, 3, this);
        scrollBar2 = new ScrollBar2();
        currentViewMode = MODE_BASIC;
        slotSize = 32;
        if (scrollableLayout) {
            slotSize = 36;
        }
        previewImage = new ImageLoader(innerWidth - (slotSize + (maskPadding << 1) + 3));
    }

    /* ================================================================== */
    /*  show                                                               */
    /* ================================================================== */
    public final void show() {
        // Rebuilds the whole layout from Hero.items each time the screen opens. It clears every
        // count, start and header row first, because each group block below only writes its fields
        // when the group is non-empty.
        currentItem = null;
        levelOneHeaderRow = 0;
        supportsHeaderRow = 0;
        lifeSupportHeaderRow = 0;
        levelTwoHeaderRow = 0;
        specialsHeaderRow = 0;
        levelOneStart = 0;
        supportsStart = 0;
        lifeSupportStart = 0;
        levelTwoStart = 0;
        specialsStart = 0;
        mainCount = 0;
        levelOneCount = 0;
        supportsCount = 0;
        lifeSupportCount = 0;
        levelTwoCount = 0;
        specialsCount = 0;

        ObjectList mainItems = new ObjectList();
        ObjectList levelOneItems = new ObjectList();
        ObjectList supportItems = new ObjectList();
        ObjectList lifeSupportItems = new ObjectList();
        ObjectList levelTwoItems = new ObjectList();
        ObjectList specialItems = new ObjectList();

        int i;

        // The list is shared and static, so it is emptied here rather than replaced; it must not
        // be null at this point.
        inventoryItems.clear();

        // Sort the hero's items into groups
        for (i = 0; i < Hero.items.size(); i++) {
            Item item;
            // Items with placed == -1 are left out. Each kept item goes to the first matching
            // group, in this order: main (tech 0 and type 1 or 4), tech 1, tech 2, type 6, type 2,
            // type 3. A tech 0 item of any other type is dropped.
            if ((item = (Item) Hero.items.get(i)).placed != -1) {
                if (item.technologyLevel == 0 && (item.itemType == 1 || item.itemType == 4)) {
                    mainItems.add(item);
                    mainCount++;
                } else if (item.technologyLevel == 1) {
                    levelOneItems.add(item);
                    levelOneCount++;
                } else if (item.technologyLevel == 2) {
                    levelTwoItems.add(item);
                    levelTwoCount++;
                } else if (item.itemType == 6) {
                    specialItems.add(item);
                    specialsCount++;
                } else if (item.itemType == 2) {
                    supportItems.add(item);
                    supportsCount++;
                } else if (item.itemType == 3) {
                    lifeSupportItems.add(item);
                    lifeSupportCount++;
                }
            }
        }

        // Lay the groups out one after another, each non-empty group taking one header row
        int offset = 1;
        // offset is the row of the next group header and listIndex the inventory index of its
        // first item. For example, with 3 main, 2 tech 1 and 1 life support items: rows 1-3 are
        // main, the tech 1 header is row 4 with its items on rows 5-6, and the life support header
        // is row 7 with its item on row 8. The starts are 3 and 5.
        int listIndex = 0;
        // separatorCount ends up as 1 for the title row plus 1 for each non-empty group after
        // main, whether or not main has items.
        int separatorCount = mainCount > 0 ? 0 : 1;
        if (mainCount > 0) {
            i = 0;
            while (i < mainCount) {
                Item item = (Item) mainItems.get(i);
                inventoryItems.add(item);
                i++;
            }

            // With no main items listIndex stays 0 and offset stays 1, so the next group's header
            // takes row 1, directly below the title.
            listIndex = mainCount;
            offset = mainCount + 1;
            separatorCount++;
        }
        if (levelOneCount > 0) {
            i = 0;
            while (i < levelOneCount) {
                Item item = (Item) levelOneItems.get(i);
                inventoryItems.add(item);
                i++;
            }

            levelOneStart = listIndex;
            listIndex += levelOneCount;
            levelOneHeaderRow = offset;
            offset = offset + levelOneCount + 1;
            separatorCount++;
        }
        if (supportsCount > 0) {
            i = 0;
            while (i < supportsCount) {
                Item item = (Item) supportItems.get(i);
                inventoryItems.add(item);
                i++;
            }

            supportsStart = listIndex;
            listIndex += supportsCount;
            supportsHeaderRow = offset;
            offset = offset + supportsCount + 1;
            separatorCount++;
        }
        if (lifeSupportCount > 0) {
            i = 0;
            while (i < lifeSupportCount) {
                Item item = (Item) lifeSupportItems.get(i);
                inventoryItems.add(item);
                i++;
            }

            lifeSupportStart = listIndex;
            listIndex += lifeSupportCount;
            lifeSupportHeaderRow = offset;
            offset = offset + lifeSupportCount + 1;
            separatorCount++;
        }
        if (levelTwoCount > 0) {
            i = 0;
            while (i < levelTwoCount) {
                Item item = (Item) levelTwoItems.get(i);
                inventoryItems.add(item);
                i++;
            }

            levelTwoStart = listIndex;
            listIndex += levelTwoCount;
            levelTwoHeaderRow = offset;
            offset = offset + levelTwoCount + 1;
            separatorCount++;
        }
        if (specialsCount > 0) {
            i = 0;
            while (i < specialsCount) {
                Item item = (Item) specialItems.get(i);
                inventoryItems.add(item);
                i++;
            }

            // Specials are the last group, so listIndex and offset need no further update.
            specialsStart = listIndex;
            specialsHeaderRow = offset;
            separatorCount++;
        }

        // Compute total scroll height
        int totalHeight = ((totalCount = inventoryItems.size()) + separatorCount) * slotSize
                       - innerHeight + maskPadding * 3;
        // The total height is the maximum scroll distance: all rows times slotSize, minus the
        // visible height, plus three paddings. For example, (6 items + 3 headers) * 32 = 288, then
        // 288 - 200 + 12 = 100.
        scrollBar2 = new ScrollBar2(titleX, titleY, innerWidth, innerHeight, totalHeight, true);

        // The side bar sits just right of the list and is kept in step with scrollBar2 in onEnter.
        menuBar.setBounds(titleX + innerWidth + maskPadding, titleY + maskPadding / 2,
                innerHeight - (maskPadding << 1), 8809550);

        tooltipVisible = false;
        // With key navigation the first item is highlighted and selected at once. Otherwise
        // nothing is highlighted, and fillButtons(null) removes any options left from an earlier
        // visit.
        if (GameState2.isKeyNavigation()) {
            highlighted = 0;
            selectFocusedItem();
        } else {
            highlighted = -1;
            fillButtons((ObjectList) null);
        }
    }

    /* ================================================================== */
    /*  onClick                                                            */
    /* ================================================================== */
    public final void onClick(int menuPos, int context) {
        // The loop repeats only through the continue in case 0. That continue re-enters the switch
        // as case 2 with context 0; every other path returns after one pass.
        while (true) {
            switch (menuPos) {
                case 0:
                    if (currentItem != null) {
                        // Guard: already at the maximum count
                        if (Hero.ownedCounts[currentItem.typeIndex] >= Item.maxCount) {
                            GameState2.showMessage(Strings.limitReachedText);
                            // The options are rebuilt from the item even though the action is
                            // refused, so the shown buttons match its current state.
                            menuOptions = currentItem.updateHeight();
                            return;
                        }
                        // Ask for a quantity
                        if (Hero.limit > 1) {
                            // The confirm button of the dialog sends menu position 1 with context
                            // 0, so case 1 reads the typed quantity from this dialog.
                            inputDialog = GameState2.showInputDialog(Strings.quantityPrompt,
                                    new ActionButton(Strings.confirmLabel, 1, 0, this),
                                    Strings.useLabel);
                            GameState2.activeDialog = inputDialog;
                            return;
                        }
                        // Only one possible: ask for confirmation
                        if (Hero.limit == 1) {
                            // With a limit of exactly one there is nothing to type, so a
                            // confirmation is asked instead. A limit of 0 or less falls through to
                            // the break, and nothing happens.
                            context = 0;
                            menuPos = 2;
                            continue;
                        }
                    }
                    break;
                case 1:
                    if (currentItem != null) {
                        if (context == 0) {
                            // Quantity from the input dialog, 1 when invalid
                            int inputQuantity;
                            // A negative or unparsable text gives 1, but 0 is passed on as it is.
                            // The cast to short keeps only the low 16 bits, so 40000 is sent as
                            // -25536.
                            try {
                                if ((inputQuantity = Integer.parseInt(inputDialog.singleButton.getText())) < 0) {
                                    inputQuantity = 1;
                                }
                            } catch (Exception e) {
                                inputQuantity = 1;
                            }
                            Network.getInstance().requestItem(currentItem.typeIndex, (short) inputQuantity);
                            GameState2.closeDialog();
                            return;
                        }

                        // Context 1 comes from the confirmation in case 2, so exactly one item is
                        // requested.
                        Network.getInstance().requestItem(currentItem.typeIndex, (short) 1);
                        GameState2.closeDialog();
                        return;
                    }
                    break;
                case 2:
                    // The confirm button returns as menu position 1 with context 1.
                    GameState2.showConfirm(Strings.useConfirmText, new ActionButton(Strings.useLabel, 1, 1, this), true);
                    return;
                case 3:
                    // Only items with a positive amount can be assigned. Mode 4 refuses type 1
                    // items, and every other mode refuses type 4 items.
                    if (currentItem != null && currentItem.placed > 0) {
                        // Guard: item type not allowed in the current mode
                        if (currentItem != null && (GameState4.mode == 4 && currentItem.itemType == 1
                                || GameState4.mode != 4 && currentItem.itemType == 4)) {
                            GameState2.showMessage(Strings.cannotAssignText);
                            return;
                        }
                        // One button per slot
                        ObjectList slotButtons = new ObjectList();
                        // Slot 2 is never offered, and slot 5 only on touch screens. That leaves 5
                        // buttons for touch and 4 for keys, each sending menu position 4 with its
                        // slot as context.
                        for (int slot = 0; slot < 6; slot++) {
                            if (slot != 2 && (GameState2.touchScreen || slot != 5)) {
                                ActionButton opt;
                                if (GameState2.touchScreen) {
                                    opt = new ActionButton(Strings.slotLabel + " " + (slot + 1), 4, slot, this);
                                } else if (Config.useSlotNames) {
                                    opt = new ActionButton(Strings.slotLabel + " " + Strings.slotNames[slot], 4, slot, this);
                                } else {
                                    // Without slot names the label is 2*slot+1, so slots 0, 1, 3
                                    // and 4 read 1, 3, 7 and 9.
                                    opt = new ActionButton(Strings.slotLabel + " " + ((slot << 1) + 1), 4, slot, this);
                                }

                                slotButtons.add(opt);
                            }
                        }

                        GameState2.popupMenu.show(slotButtons, 2, Strings.assignLabel);
                        return;
                    }
                    return;
                case 4:
                    if (currentItem != null) {
                        // Put the current item into the chosen slot
                        Action actionItem = new Action(currentItem.templateId, (short) -1);
                        actionItem.typeIndex = currentItem.typeIndex;
                        actionItem.level = currentItem.level;
                        actionItem.ranged = currentItem.itemType == 2;
                        Hero.setSlot(context, actionItem, (Item2) null);
                        // Setting a slot also sets the battle screen's trade cooldown to 100.
                        BattleScreen.tradeCooldown = 100;
                    }
                    break;
                default:
                    break;
            }
            return;
        }
    }

    /* ================================================================== */
    /*  drawButtons                                                        */
    /* ================================================================== */
    public final void drawButtons(ScreenGraphics gfx) {
        // The list frame is drawn before the graphics state and clip are saved, so it is not
        // scrolled with the rows.
        GameState2.prepareGraphics(gfx);
        HudPanel.drawSlotCard(gfx, titleX, titleY, innerWidth, innerHeight - maskPadding,
            (byte) 0, 4);
        ScreenGraphics.saveState();
        ScreenGraphics.saveClip();

        // Scissor: clip content to the list area
        applyListClip(gfx);

        // x is the left margin inside the list; the title is drawn on row 0, and py starts on row
        // 1.
        int x = maskPadding;
        HudPanel.drawShadowText(gfx, Strings.weaponsTitle, x, 0 + slotSize / 2 - 2, 0);

        int py = 0 + slotSize;

        if (highlighted >= 0 && highlighted < totalCount) {
            if (NavScreen.isMode()) {
                // Row of the highlighted item, skipping the group header rows above it
                int nscroll = slotSize;
                // nscroll is the y of row 0 plus one row for the title and one for each header
                // above the highlight. For example, highlight 5 below two headers gives 32 + 64 +
                // 5*32 = 256, which is row 8.
                if (levelOneCount > 0 && highlighted >= levelOneStart) {
                    nscroll += slotSize;
                }
                if (supportsCount > 0 && highlighted >= supportsStart) {
                    nscroll += slotSize;
                }
                if (lifeSupportCount > 0 && highlighted >= lifeSupportStart) {
                    nscroll += slotSize;
                }
                if (levelTwoCount > 0 && highlighted >= levelTwoStart) {
                    nscroll += slotSize;
                }
                if (specialsCount > 0 && highlighted >= specialsStart) {
                    nscroll += slotSize;
                }

                gfx.setColor(0xFFFAF3D4);
                // Line: left border of highlighted item
                gfx.fillRect(x / 2, nscroll + highlighted * slotSize, 1, slotSize);
                // Line: right border of highlighted item
                gfx.fillRect(innerWidth - x / 2 - 1, nscroll + highlighted * slotSize, 1, slotSize);
                // Line: top border of highlighted item
                gfx.fillRect(x / 2 + 1, nscroll + highlighted * slotSize - 1, innerWidth - x - 1, 1);
                // Line: bottom border of highlighted item
                gfx.fillRect(x / 2 + 1, nscroll + highlighted * slotSize + slotSize,
                    innerWidth - x - 1, 1);
            }
        }

        // Compute visible scroll range
        int first = scrollBar2.scrollY / slotSize;
        // first and last are the visible rows from scrollY, plus one extra row. They are turned
        // into inventory indexes so that only items in that range are drawn, while every header
        // still advances py.
        int last = innerHeight / slotSize + 1 + first;
        first = toItemIndex(first);
        last = toItemIndex(last);

        int i;
        // A header is drawn just before the first item of its group and pushes that item down one
        // row, which keeps py in step with the header rows set in show.
        for (i = 0; i < totalCount; i++) {
            // Group headers
            if (levelOneCount > 0 && i == levelOneStart) {
                HudPanel.drawShadowText(gfx, Strings.levelOneTitle, x,
                    py + slotSize / 2 - 6, 0);
                py += slotSize;
            }
            if (supportsCount > 0 && i == supportsStart) {
                HudPanel.drawShadowText(gfx, Strings.supportsTitle, x,
                    py + slotSize / 2 - 6, 0);
                py += slotSize;
            }
            if (lifeSupportCount > 0 && i == lifeSupportStart) {
                // Format: group label with count and max
                String text = Strings.lifeSupportTitle
                    + ": " + lifeSupportCount + "/" + Hero.resultCode;
                HudPanel.drawShadowText(gfx, text, x,
                    py + slotSize / 2 - 6, 0);
                py += slotSize;
            }
            if (levelTwoCount > 0 && i == levelTwoStart) {
                HudPanel.drawShadowText(gfx, Strings.levelTwoTitle, x,
                    py + slotSize / 2 - 6, 0);
                py += slotSize;
            }
            if (specialsCount > 0 && i == specialsStart) {
                HudPanel.drawShadowText(gfx, Strings.specialsTitle, x,
                    py + slotSize / 2 - 6, 0);
                py += slotSize;
            }

            if (i >= first && i <= last) {
                Item item;
                String name = (item = (Item) inventoryItems.get(i)).name;
                item.draw(gfx, x + slotSize / 2,
                    py + slotSize / 2);
                // The name gets the maxed suffix only when placed equals Item.maxCount exactly.
                if (item.placed == Item.maxCount) {
                    name = item.name + " " + Strings.maxedSuffix;
                }
                // Negative amounts other than -1 reach this point and are drawn in the disabled
                // font; show has already left out -1.
                if (item.placed < 0) {
                    Fonts.disabledFont.drawString(gfx, name, x + slotSize + maskPadding,
                        py + maskPadding / 2 + 1, 0);
                } else if (highlighted == i) {
                    if (NavScreen.isMode() && previewImage.scrolling) {
                        // Scissor: scrolling name area
                        gfx.setClip(x + slotSize + maskPadding, py, previewImage.width - 1, slotSize);
                        // The name is clipped to the scroller's width and shifted left by its
                        // offset, so a long name scrolls in place. The list clip and translation
                        // are then set again for the following rows.
                        Fonts.itemFont.drawString(gfx, name, x + slotSize
                            + maskPadding - previewImage.offset, py + maskPadding / 2 + 1, 0);
                        applyListClip(gfx);
                    } else {
                        Fonts.itemFont.drawString(gfx, name, x + slotSize + maskPadding,
                            py + maskPadding / 2 + 1, 0);
                    }
                } else {
                    Fonts.itemFont.drawString(gfx, name, x + slotSize + maskPadding,
                        py + maskPadding / 2 + 1, 0);
                }

                // Second line: item details
                if (item.technologyLevel == 1) {
                    String propName;
                    if (item.itemType == 1) {
                        propName = Strings.levelOneWeaponText;
                    } else if (item.itemType == 3) {
                        propName = Strings.levelOneLifeSupportText;
                    } else {
                        propName = Strings.levelOneOtherText;
                    }

                    Fonts.detailFont.drawString(gfx, propName, x + slotSize + maskPadding,
                        py + maskPadding / 2 + GameState2.lineHeight + 1, 0);
                } else if (item.technologyLevel == 2) {
                    String propName;
                    if (item.itemType == 1) {
                        propName = Strings.levelTwoWeaponText;
                    } else if (item.itemType == 3) {
                        propName = Strings.levelTwoLifeSupportText;
                    } else {
                        propName = Strings.levelTwoOtherText;
                    }

                    Fonts.detailFont.drawString(gfx, propName, x + slotSize + maskPadding,
                        py + maskPadding / 2 + GameState2.lineHeight + 1, 0);
                } else if (item.itemType != 3 && item.itemType != 2) {
                    // Items that are not type 2 or 3, and not tech 1 or 2, show the maxed text
                    // once placed reaches maxCount. Otherwise they show their amount, with the
                    // secondary value either added as formatted text or drawn as a bar out of 100.
                    if (item.placed >= Item.maxCount) {
                        Fonts.detailFont.drawString(gfx, Strings.maxedText, x + slotSize + maskPadding,
                            py + maskPadding / 2 + GameState2.lineHeight + 1, 0);
                    } else if (GameState2.showBonus) {
                        Fonts.detailFont.drawString(gfx, Strings.amountLabel + ": " + item.placed + "+"
                            + Item2.formatValue(item.secondaryValue, (byte) 1), x + slotSize + maskPadding,
                            py + maskPadding / 2 + GameState2.lineHeight + 1, 0);
                    } else {
                        Fonts.detailFont.drawString(gfx, Strings.amountLabel + ": " + item.placed,
                            x + slotSize + maskPadding, py + maskPadding / 2 + GameState2.lineHeight + 1, 0);
                        // Progress bar of the secondary value
                        BattleScreen.drawBar(gfx, (byte) 3, item.secondaryValue, 100,
                            x + (slotSize << 1), py + maskPadding / 2 + GameState2.lineHeight + 1, 0,
                            maskPadding << 1, innerWidth / 2, 1, false, 0, false, 0);
                    }
                } else {
                    // Format: amount with type name
                    String text = Strings.amountLabel + ": " + item.placed + " ";
                    String type;
                    switch (item.itemType) {
                        case 1:
                            type = Strings.weaponsTitle;
                            break;
                        case 2:
                            type = Strings.supportsTitle;
                            break;
                        case 3:
                            type = Strings.lifeSupportTitle;
                            break;
                        case 4:
                            type = Strings.secondaryWeaponsTitle;
                            break;
                        case 6:
                            type = Strings.specialsTitle;
                            break;
                        default:
                            type = "";
                            break;
                    }
                    Fonts.detailFont.drawString(gfx, text + type, x + slotSize + maskPadding,
                        py + maskPadding / 2 + GameState2.lineHeight + 1, 0);
                }

                // energy/5 below 20 gives heights 1 to 20; 20 or more gives 22. For example,
                // energy 37 gives 7, so the gauge is 8 pixels high.
                if (item.currentEnergy > 0) {
                    // Gauge height 1..22 from the energy
                    int hbHeight;
                    if ((hbHeight = item.currentEnergy / 5) < 20) {
                        hbHeight++;
                    } else if (hbHeight == 20) {
                        hbHeight += 2;
                    } else {
                        hbHeight = 22;
                    }

                    // The region starts at 22 - height, so only the bottom part of the 22-pixel
                    // image is drawn and the gauge fills upward as energy grows.
                    gfx.drawRegion(HudPanel.energyImage, 0, 22 - hbHeight, 22, hbHeight, 0,
                        x + slotSize / 2, py + slotSize / 2 + 11, 33);
                }
            }

            py += slotSize;
        }

        // This undoes the clip and translation set by applyListClip, so the bar, tooltip and
        // buttons below are drawn in screen coordinates.
        ScreenGraphics.restoreState();
        ScreenGraphics.restoreClip();

        GameState2.prepareGraphics(gfx);

        if (NavScreen.isMode()) {
            // The side bar is only drawn when the list is taller than the view.
            if (scrollBar2.maxScroll > 0) {
                menuBar.draw(gfx);
            }

            if (tooltipVisible && currentItem != null) {
                boolean weaponInfo = false;
                // Type 1 and 4 items get the weapon form of the info popup.
                if (currentItem.itemType == 1 || currentItem.itemType == 4) {
                    weaponInfo = true;
                }
                // Tooltip: item info popup
                drawItemInfo(gfx, currentItem, (ObjectList) null, posX, posY,
                    weaponInfo, (Actor) null, 0);
            }

            // menuOptions is only filled in touch mode, so in key mode this loop draws nothing.
            if (menuOptions != null && GameState2.buttonsVisible()) {
                for (i = 0; i < menuOptions.size(); i++) {
                    ActionButton opt = (ActionButton) menuOptions.get(i);
                    opt.draw(gfx, opt.posX, opt.posY);
                }
            }
            super.drawButtons(gfx);
        }
    }

    /**
     * Clips to the list area, a little inside the frame, then moves the origin to the list's top
     * left and up by scrollY. After this, rows are drawn at list y values, and rows scrolled out
     * of view are cut off.
     */
    private void applyListClip(ScreenGraphics gfx) {
        GameState2.prepareGraphics(gfx);
        gfx.setClip(titleX + 2, titleY + 1, innerWidth - 4, innerHeight - 1 - maskPadding - 1);
        gfx.translate(titleX, titleY);
        gfx.translate(0, -scrollBar2.scrollY);
    }

    /* ================================================================== */
    /*  onEnter                                                            */
    /* ================================================================== */
    public final void onEnter() {
        // Called every tick. A scroll change or a moving bar hides the tooltip; otherwise tickHide
        // runs only while an item is selected.
        int scroll = scrollBar2.scrollY;
        scrollBar2.update();
        menuBar.setScroll(scrollBar2.scrollY, scrollBar2.maxScroll);
        if (scrollBar2.scrollY != scroll || scrollBar2.moving) {
            tooltipVisible = false;
        } else if (currentItem != null) {
            tickHide();
        }

        // Tick: item name scroller
        previewImage.tick();
    }

    /* ================================================================== */
    /*  handleKeyInput                                                     */
    /* ================================================================== */
    public final void handleKeyInput() {

        // conditionMet records that up (key 1) or down (key 3) moved the highlight; only one moves
        // per call, and the key is cleared so it does not repeat.
        boolean conditionMet = false;

        if (GameState2.isKeyPressed(1)) {
            highlighted--;
            GameState2.clearKey(1);
            conditionMet = true;
        } else if (GameState2.isKeyPressed(3)) {
            highlighted++;
            GameState2.clearKey(3);
            conditionMet = true;
        }

        // Keys 0 and 2 switch NavScreen to the stats mode and are cleared.
        if (GameState2.isKeyPressed(0)
            || GameState2.isKeyPressed(2)) {
            NavScreen.setMode((byte) MODE_STATS);
            GameState2.clearKey(0);
            GameState2.clearKey(2);
        }

        if (conditionMet) {
            // The index is clamped to the last item; with an empty list the limit is -1, which
            // leads to the else branch that drops currentItem.
            highlighted = HudPanel.clampIndex(highlighted, totalCount - 1, false);
            if (highlighted >= 0) {
                if (GameState2.isKeyNavigation()) {
                    // Scroll so the highlighted row sits in the middle, counting header rows above it
                    int sv = (highlighted + 2) * slotSize - innerHeight / 2;
                    // The target is the bottom edge of the highlighted row, counting the title row
                    // and any headers above, minus half the view height. For example, highlight 5
                    // below two headers: 7*32 - 100 + 64 = 188, which is row 8's bottom (288)
                    // minus 100.
                    if (levelOneCount > 0 && highlighted >= levelOneStart) {
                        sv += slotSize;
                    }
                    if (supportsCount > 0 && highlighted >= supportsStart) {
                        sv += slotSize;
                    }
                    if (lifeSupportCount > 0 && highlighted >= lifeSupportStart) {
                        sv += slotSize;
                    }
                    if (levelTwoCount > 0 && highlighted >= levelTwoStart) {
                        sv += slotSize;
                    }
                    if (specialsCount > 0 && highlighted >= specialsStart) {
                        sv += slotSize;
                    }

                    scrollBar2.scrollTo(sv);
                }

                selectFocusedItem();
                tooltipVisible = false;
            } else {
                currentItem = null;
            }
        }

        // The base class handles its own keys, and the buttons are refreshed after the selection
        // may have changed.
        super.handleKeyInput();
        refreshButtons();
    }

    /* ================================================================== */
    /*  handlePointerInput                                                 */
    /* ================================================================== */
    public final void handlePointerInput() {
        // The scroll bar takes the pointer first, and its scrollY is then used to find the row
        // under a press.
        scrollBar2.handlePointer();
        if (GameState2.pointerPressed && totalCount > 0 &&
            GameState2.isPointerIn(titleX, titleY, innerWidth,
                innerHeight)) {
            int item = (GameState2.pointerY - titleY + scrollBar2.scrollY) / slotSize;
            // Guard: skip category headers
            if (item != 0 && item != levelOneHeaderRow && item != supportsHeaderRow
                && item != lifeSupportHeaderRow && item != levelTwoHeaderRow && item != specialsHeaderRow) {
                // Translate row to inventory index
                item = toItemIndex(item);
                // Header rows never reach this point: row 0 and every non-zero header row are
                // excluded above, and an empty group's header is 0, which is already covered.
                // Pressing the selected row again does nothing.
                if (item != highlighted) {
                    if (item >= 0 && item < totalCount) {
                        highlighted = item;
                        selectFocusedItem();
                    }
                }
            }
            // The press is consumed whether or not it hit an item, so it is not handled a second
            // time.
            GameState2.pointerPressed = false;
        }

        // In touch mode each option button checks itself for a click, which can lead to onClick.
        if (menuOptions != null) {
            for (int i = 0; i < menuOptions.size(); i++) {
                ActionButton opt = (ActionButton) menuOptions.get(i);
                opt.checkClick();
            }
        }

        super.handlePointerInput();
    }

    // Translates a list row to an inventory index, skipping the header rows
    private static int toItemIndex(int item) {
        // Subtracts one for the title and one for each header row strictly above the row. For
        // example, in the layout with headers at 4 and 7, row 8 gives 7 - 1 - 1 = 5. A header row
        // maps to the first item of its own group.
        int result = (item - 1);
        if (levelOneHeaderRow > 0 && item > levelOneHeaderRow) {
            result--;
        }
        if (supportsHeaderRow > 0 && item > supportsHeaderRow) {
            result--;
        }
        if (lifeSupportHeaderRow > 0 && item > lifeSupportHeaderRow) {
            result--;
        }
        if (levelTwoHeaderRow > 0 && item > levelTwoHeaderRow) {
            result--;
        }
        if (specialsHeaderRow > 0 && item > specialsHeaderRow) {
            result--;
        }

        return result;
    }

    /* ================================================================== */
    /*  selectFocusedItem                                                  */
    /* ================================================================== */
    private void selectFocusedItem() {
        // Does nothing when the highlight is out of range.
        if (highlighted < 0 || highlighted >= totalCount) {
            return;
        }

        Item item = (Item) inventoryItems.get(highlighted);
        // An item with placed == -1 clears the selection and leaves the buttons unchanged.
        if (item.placed == -1) {
            currentItem = null;
            return;
        }

        // Picking the same item again returns early, so the name scroller is not reset and the
        // buttons are not rebuilt.
        if (currentItem != null && currentItem == item) {
            return;
        }

        currentItem = item;
        if (currentItem != null) {
            fillButtons(currentItem.updateHeight());
        }

        // The scroller measures the name with measureFont to decide whether it needs to scroll.
        previewImage.setText(item.name, Fonts.measureFont);
    }

    /* ================================================================== */
    /*  onHidden                                                           */
    /* ================================================================== */
    public final void onHidden() {
        // Reads currentItem before any null check, so it must only run while an item is selected.
        if (currentItem.placed == -1) {
            return;
        }

        if (currentItem != null) {
            currentItem.buildDescription(currentItem.details);
        }

        // The details appear to the right of the list. Their y is the highlighted index plus one
        // row, moved by scrollY and twice the padding; header rows are not counted.
        showItemDetails(currentItem, titleX + panelWidth18,
            titleY + (highlighted + 1) * slotSize - scrollBar2.scrollY + 1
                + (maskPadding << 1));
    }

    /* ================================================================== */
    /*  fillButtons                                                        */
    /* ================================================================== */
    private void fillButtons(ObjectList src) {
        // Both soft buttons and the option list are reset first, so a null source leaves no
        // buttons at all.
        leftButton = null;
        middleButton = null;
        menuOptions.clear();
        if (src == null) {
            return;
        }

        // On touch screens the item's own list becomes menuOptions; each button is placed by its
        // column, and the first two are also kept as the primary and secondary touch buttons.
        if (GameState2.touchScreen) {
            // Touch: keep the options and place them on screen
            menuOptions = src;
            int col = 0;
            while (col < menuOptions.size()) {
                ActionButton opt = HudPanel.positionButton((ActionButton) menuOptions.get(col), col);

                if (col == 0) {
                    touchPrimaryButton = opt;
                }

                if (col == 1) {
                    touchSecondaryButton = opt;
                }

                col++;
            }

        } else {
            // With keys only, the first option goes to the middle button and the second to the
            // left button; any more are ignored.
            for (int i = 0; i < src.size(); i++) {
                ActionButton opt = (ActionButton) src.get(i);

                if (i == 0) {
                    middleButton = opt;
                }

                if (i == 1) {
                    leftButton = opt;
                }
            }
        }
    }

    /**
     * Resets the layout counts and starts and creates a new inventoryItems list; the static
     * initializer calls it, and show needs the list it creates.
     */
    public static void cinitclone() {
        totalCount = 0;
        supportsHeaderRow = 0;
        lifeSupportHeaderRow = 0;
        levelTwoHeaderRow = 0;
        specialsHeaderRow = 0;
        levelOneStart = 0;
        supportsStart = 0;
        lifeSupportStart = 0;
        levelTwoStart = 0;
        specialsStart = 0;
        mainCount = 0;
        levelOneCount = 0;
        supportsCount = 0;
        lifeSupportCount = 0;
        levelTwoCount = 0;
        specialsCount = 0;
        inventoryItems = new ObjectList();
    }

    /**
     * Sets the button and the item list to null and zeroes the layout. After this, show needs
     * cinitclone to run again, because it clears inventoryItems without creating it.
     */
    public static void clears() {
        okButton = null;
        totalCount = 0;
        levelOneHeaderRow = 0;
        supportsHeaderRow = 0;
        lifeSupportHeaderRow = 0;
        levelTwoHeaderRow = 0;
        specialsHeaderRow = 0;
        levelOneStart = 0;
        supportsStart = 0;
        lifeSupportStart = 0;
        levelTwoStart = 0;
        specialsStart = 0;
        mainCount = 0;
        levelOneCount = 0;
        supportsCount = 0;
        lifeSupportCount = 0;
        levelTwoCount = 0;
        specialsCount = 0;
        inventoryItems = null;
    }
}
