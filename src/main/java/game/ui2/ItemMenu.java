/*
 * Shows the hero's items as a scrollable list split into up to six groups, each group after a
 * header row. open() sorts the items into groups and joins them into the static allItems. For each
 * group it records the first item index (the *Offset fields) and the header row (the *Start
 * fields); drawing, keys, touch and adjustIndex all use these statics to convert between item
 * indices and screen rows. selectCurrent loads the chosen item's buttons through setDetailList,
 * and onReleased runs those buttons' actions: sending a count to the network, confirming it, or
 * putting the item in a slot. Because the layout is static, open must run before a new list is
 * drawn or handles input, and cinitclone must run after clears before open is used again.
 */
package game.ui2;

public final class ItemMenu extends ItemPanel2
{
    /**
     * The item under the cursor, or null when nothing usable is selected; every action in
     * onReleased is skipped while it is null.
     */
    private Item selectedItem;
    /**
     * Buttons drawn and touched by this panel; filled only in simple mode by setDetailList, or set
     * directly when a send is refused for lack of space.
     */
    private ObjectList actionButtons = new ObjectList();
    public static MenuItem backButton;
    /**
     * The count-entry dialog opened by action 0; action 1 with value 0 reads the typed count from
     * its text box.
     */
    private OptionDialog confirmDialog;
    private ScrollBar2 scroller;
    /**
     * Scrolling text for the selected item's name, as wide as the space left of the row after the
     * icon column; drawHud shifts the name by its offset while it is active.
     */
    private Marquee tooltip = new Marquee(0);
    /**
     * Scroll indicator beside the list, sized in open and kept in step with the scroller on every
     * tick.
     */
    private ScrollBar header = new ScrollBar();
    /**
     * Number of entries in allItems, i.e. selectable rows, header rows excluded.
     */
    private static int itemCount2;
    /**
     * Row index of the second group's header, or 0 when that group is empty; the next four fields
     * do the same for the third through sixth groups. Row 0 always holds the top header, so 0 can
     * safely mean absent.
     */
    private static int weaponStart;
    private static int armorStart;
    private static int accessoryStart;
    private static int consumableStart;
    private static int keyStart;
    /**
     * Item index in allItems where the second group begins; the following offsets do the same for
     * later groups and stay 0 when their group is empty.
     */
    private static int secondGroupOffset;
    private static int thirdGroupOffset;
    private static int fourthGroupOffset;
    private static int fifthGroupOffset;
    private static int sixthGroupOffset;
    /**
     * Group sizes counted during open; drawing and row math test each for non-zero before using
     * the matching offset or header row.
     */
    private static int firstGroupCount;
    private static int secondGroupCount;
    private static int thirdGroupCount;
    public static int spellCount;
    private static int fifthGroupCount;
    private static int sixthGroupCount;
    private static ObjectList allItems;

    public ItemMenu(String label)
    {
        this.label = label;
        // Row height in pixels is held in itemCount: 32, or 36 with the large font.
        new MenuItem(Strings.labelOk, 0, this);
        backButton = new MenuItem(Strings.labelBack, 3, this);
        scroller = new ScrollBar2();
        type = 3;
        itemCount = 32;

        if (useLargeFont)
        {
            itemCount = 36;
        }

        // Text starts at itemCount + 2*frameDelay (icon column plus both margins), so this width
        // is whatever room the row has left after that, minus 3.
        tooltip = new Marquee(iconWidth - (itemCount + (frameDelay << 1) + 3));
    }

    /**
     * Rebuilds the grouped list from Hero2.itemList and resets the scroller and header to fit the
     * new length.
     */
    public final void open()
    {
        selectedItem = null;
        ItemMenu.weaponStart = 0;
        ItemMenu.armorStart = 0;
        ItemMenu.accessoryStart = 0;
        ItemMenu.consumableStart = 0;
        ItemMenu.keyStart = 0;
        secondGroupOffset = 0;
        thirdGroupOffset = 0;
        fourthGroupOffset = 0;
        fifthGroupOffset = 0;
        sixthGroupOffset = 0;
        firstGroupCount = 0;
        secondGroupCount = 0;
        thirdGroupCount = 0;
        spellCount = 0;
        fifthGroupCount = 0;
        sixthGroupCount = 0;
        ObjectList weaponList = new ObjectList();
        ObjectList armorList = new ObjectList();
        ObjectList attackList = new ObjectList();
        ObjectList spellList = new ObjectList();
        ObjectList altList6 = new ObjectList();
        ObjectList keyList = new ObjectList();
        // allItems must exist here, which cinitclone ensures; after clears it is null until
        // cinitclone runs again.
        allItems.clear();
        int k;

        for (k = 0; k < Hero2.itemList.size(); ++k)
        {
            Item item;

            // Items at level -1 are never listed. Tests run in order, so extra 0 with type 1 or 4
            // wins first, then extra 1, then extra 2, then type 6, 2 and 3; an item matching none
            // of these is dropped.
            if ((item = (Item)Hero2.itemList.get(k)).level != -1)
            {
                if (item.extra == 0 && (item.type == 1 || item.type == 4))
                {
                    weaponList.add(item);
                    ++ItemMenu.firstGroupCount;
                }
                else if (item.extra == 1)
                {
                    armorList.add(item);
                    ++ItemMenu.secondGroupCount;
                }
                else if (item.extra == 2)
                {
                    altList6.add(item);
                    ++ItemMenu.fifthGroupCount;
                }
                else if (item.type == 6)
                {
                    keyList.add(item);
                    ++ItemMenu.sixthGroupCount;
                }
                else if (item.type == 2)
                {
                    attackList.add(item);
                    ++ItemMenu.thirdGroupCount;
                }
                else if (item.type == 3)
                {
                    spellList.add(item);
                    ++ItemMenu.spellCount;
                }
            }
        }

        // Each non-empty group is preceded by a header row; k tracks the row index of the next header
        k = 1;
        int offset = 0;
        // Starting groupCount at 1 when the first group is empty means the always-present top
        // header row is counted exactly once either way.
        int groupCount = firstGroupCount > 0 ? 0 : 1;

        if (firstGroupCount > 0)
        {
            for (int i = 0; i < firstGroupCount; ++i)
            {
                Item item = (Item)weaponList.get(i);
                allItems.add(item);
            }

            offset = firstGroupCount;
            // Example: with 3 items in the first group, rows 1 to 3 hold them and k becomes 4, the
            // row of the next header.
            k = firstGroupCount + 1;
            ++groupCount;
        }

        if (secondGroupCount > 0)
        {
            for (int i = 0; i < secondGroupCount; ++i)
            {
                Item item = (Item)armorList.get(i);
                allItems.add(item);
            }

            // The second group's items start at allItems index offset, and its header sits at row
            // k. Example: first 3, second 2 gives secondGroupOffset 3, header row 4, items on rows
            // 5 and 6, and k 7.
            ItemMenu.secondGroupOffset = offset;
            offset += secondGroupCount;
            ItemMenu.weaponStart = k;
            k = k + secondGroupCount + 1;
            ++groupCount;
        }

        if (thirdGroupCount > 0)
        {
            for (int i = 0; i < thirdGroupCount; ++i)
            {
                Item item = (Item)attackList.get(i);
                allItems.add(item);
            }

            ItemMenu.thirdGroupOffset = offset;
            offset += thirdGroupCount;
            ItemMenu.armorStart = k;
            k = k + thirdGroupCount + 1;
            ++groupCount;
        }

        if (spellCount > 0)
        {
            for (int i = 0; i < spellCount; ++i)
            {
                Item item = (Item)spellList.get(i);
                allItems.add(item);
            }

            ItemMenu.fourthGroupOffset = offset;
            offset += spellCount;
            // The spell group's header row goes into accessoryStart; continuing the example, with
            // no third group it lands on row 7 and spells occupy rows 8 onward.
            ItemMenu.accessoryStart = k;
            k = k + spellCount + 1;
            ++groupCount;
        }

        if (fifthGroupCount > 0)
        {
            for (int i = 0; i < fifthGroupCount; ++i)
            {
                Item item = (Item)altList6.get(i);
                allItems.add(item);
            }

            ItemMenu.fifthGroupOffset = offset;
            offset += fifthGroupCount;
            ItemMenu.consumableStart = k;
            k = k + fifthGroupCount + 1;
            ++groupCount;
        }

        if (sixthGroupCount > 0)
        {
            for (int i = 0; i < sixthGroupCount; ++i)
            {
                Item item = (Item)keyList.get(i);
                allItems.add(item);
            }

            ItemMenu.sixthGroupOffset = offset;
            // Being last, the sixth group does not advance offset or k.
            ItemMenu.keyStart = k;
            ++groupCount;
        }

        ItemMenu.itemCount2 = allItems.size();
        // Total content height is (items + header rows) × row height; subtracting the visible
        // height iconHeight and adding three frameDelay margins gives the value passed to the new
        // scroller. Example: 9 items, 3 headers, 32px rows, 200px view: 384 - 200 + 3*frameDelay.
        int height = (ItemMenu.itemCount2 + groupCount) * itemCount - iconHeight + frameDelay * 3;
        scroller = new ScrollBar2(labelX, labelY, iconWidth, iconHeight, height, true);
        header.setBounds(labelX + iconWidth + frameDelay, labelY + frameDelay / 2, iconHeight - (frameDelay << 1), 8809550);
        isIdle = false;

        // In detail view the first item is selected at once; otherwise no row is selected and the
        // detail buttons are cleared.
        if (GameState2.isDetailView())
        {
            state = 0;
            selectCurrent();
        }
        else
        {
            state = -1;
            setDetailList((ObjectList)null);
        }
    }

    /**
     * Dispatches button actions: 0 starts a send, 1 sends the count, 2 asks for confirmation, 3
     * opens the slot menu, 4 assigns the item to the chosen slot.
     */
    public final void onReleased(int action, int value)
    {
        switch (action)
        {
            case 0:
                if (selectedItem != null)
                {
                    // When the selected kind already holds Item.sizeLimit or more, the send is
                    // refused and the button list is reloaded from the item without going through
                    // setDetailList.
                    if (Hero2.slotKinds[selectedItem.itemId] >= Item.sizeLimit)
                    {
                        GameState2.showMessage(Strings.msgNoSpace);
                        actionButtons = selectedItem.updateHeight();
                        break;
                    }

                    // More than one spare opens a count dialog whose Yes button comes back as
                    // action 1 value 0; exactly one skips the dialog via action 2, whose OK comes
                    // back as action 1 value 1 and sends a count of 1; zero does nothing.
                    if (Hero2.spareCount > 1)
                    {
                        confirmDialog = GameState2.showDialog(Strings.titleCount, new MenuItem(Strings.labelYes, 1, 0, this), Strings.labelOk);
                        GameState2.activeDialog = confirmDialog;
                        break;
                    }

                    if (Hero2.spareCount == 1)
                    {
                        onReleased(2, 0);
                    }
                }

                break;

            case 1:
                if (selectedItem != null)
                {
                    if (value == 0)
                    {
                        int itemCount;

                        try
                        {
                            // Negative or unparsable input falls back to 1; 0 is sent as typed.
                            // The value is narrowed to short when sent, so inputs above 32767
                            // wrap, e.g. 40000 becomes -25536.
                            if ((itemCount = Integer.parseInt(confirmDialog.textBox.getText())) < 0)
                            {
                                itemCount = 1;
                            }
                        }
                        catch (Exception e)
                        {
                            itemCount = 1;
                        }

                        Network.instance().sendItemCount(selectedItem.itemId, (short)itemCount);
                        GameState2.closeDialog();
                    }
                    else
                    {
                        Network.instance().sendItemCount(selectedItem.itemId, (short)1);
                        GameState2.closeDialog();
                    }
                }

                break;

            case 2:
                GameState2.showConfirm(Strings.msgConfirm, new MenuItem(Strings.labelOk, 1, 1, this), true);
                break;

            case 3:
                // Only items above level 0 can be slotted, and in game mode 4 type 1 is refused
                // while in other modes type 4 is refused.
                if (selectedItem != null && selectedItem.level > 0)
                {
                    if (selectedItem != null && (Config.gameMode == 4 && selectedItem.type == 1 || Config.gameMode != 4 && selectedItem.type == 4))
                    {
                        GameState2.showMessage(Strings.msgNotAllowed);
                        break;
                    }

                    ObjectList options = new ObjectList();

                    for (int i = 0; i < 6; ++i)
                    {
                        // Index 2 is always skipped and index 5 only appears in simple mode,
                        // giving options 0, 1, 3, 4 (plus 5 in simple mode); each keeps its index
                        // as the value for action 4.
                        if (i != 2 && (GameState2.simpleMode || i != 5))
                        {
                            MenuItem option;

                            if (GameState2.simpleMode)
                            {
                                option = new MenuItem(Strings.labelAmount + " " + (i + 1), 4, i, this);
                            }
                            else if (Scrollbar.useUnitLabels)
                            {
                                option = new MenuItem(Strings.labelAmount + " " + Strings.unitLabels[i], 4, i, this);
                            }
                            else
                            {
                                // Without unit labels the shown amount is 2i+1, so the four
                                // options read 1, 3, 7 and 9.
                                option = new MenuItem(Strings.labelAmount + " " + ((i << 1) + 1), 4, i, this);
                            }

                            options.add(option);
                        }
                    }

                    GameState2.optionMenu.show(options, 2, Strings.labelBack);
                }

                break;

            case 4:
                if (selectedItem != null)
                {
                    Attack attack;
                    (attack = new Attack(selectedItem.code, (short)-1)).itemId = selectedItem.itemId;
                    attack.dataId = selectedItem.dataId;
                    attack.isAttack = selectedItem.type == 2;
                    Hero2.setSlot(value, attack, (Item2)null);
                    Format.alpha = 100;
                }
        }
    }

    /**
     * Draws the list inside the panel with group headers, the selection outline, each visible
     * item's icon, name, second line and cooldown, then the popup and buttons when the panel is
     * current.
     */
    public final void drawHud(GraphicsContext gc)
    {
        GameState2.setGraphics(gc);
        HudPanel2.drawCard(gc, labelX, labelY, iconWidth, iconHeight - frameDelay, (byte)0, 4);
        GraphicsContext.prepareStatics();
        GraphicsContext.releaseStatics();
        drawFrame(gc);
        final int spacing = frameDelay;
        int y = 0;
        // The top header always occupies row 0, so item rows start one row down.
        HudPanel2.drawText(gc, Strings.labelEquip, spacing, y + itemCount / 2 - 2, 0);
        y += itemCount;

        if (state >= 0 && state < ItemMenu.itemCount2)
        {
            if (ChatScreen2.isCurrentOn())
            {
                // The outline's top adds one row for the top header plus one for every non-empty
                // group header at or before the selected item, matching the rows open laid out.
                int top = itemCount;

                if (secondGroupCount > 0 && state >= ItemMenu.secondGroupOffset)
                {
                    top = top + itemCount;
                }

                if (ItemMenu.thirdGroupCount > 0 && state >= ItemMenu.thirdGroupOffset)
                {
                    top = top + itemCount;
                }

                if (ItemMenu.spellCount > 0 && state >= ItemMenu.fourthGroupOffset)
                {
                    top = top + itemCount;
                }

                if (ItemMenu.fifthGroupCount > 0 && state >= ItemMenu.fifthGroupOffset)
                {
                    top = top + itemCount;
                }

                if (ItemMenu.sixthGroupCount > 0 && state >= ItemMenu.sixthGroupOffset)
                {
                    top = top + itemCount;
                }

                gc.setColor(-330796);
                // Four one-pixel lines, left, right, top and bottom, frame the selected row just
                // inside the panel margin.
                gc.fillRect(frameDelay / 2, top + state * itemCount, 1, itemCount);
                gc.fillRect(iconWidth - frameDelay / 2 - 1, top + state * itemCount, 1, itemCount);
                gc.fillRect(frameDelay / 2 + 1, top + state * itemCount - 1, iconWidth - frameDelay - 1, 1);
                gc.fillRect(frameDelay / 2 + 1, top + state * itemCount + itemCount, iconWidth - frameDelay - 1, 1);
            }
        }

        // Converts the scroll offset into the first and last visible row (one extra row covers a
        // partly shown row), then into item indices. Example: offset 100, 32px rows, 200px view
        // gives rows 3 to 10.
        int first = scroller.offset / itemCount;
        int last = iconHeight / itemCount + 1 + first;
        first = adjustIndex(first);
        last = adjustIndex(last);

        for (int i = 0; i < ItemMenu.itemCount2; ++i)
        {
            Item item2;

            // Headers are emitted just before the first item of their group and always advance y,
            // even when off screen, so every row keeps its content position.
            if (secondGroupCount > 0 && i == ItemMenu.secondGroupOffset)
            {
                HudPanel2.drawText(gc, Strings.labelGroup2, spacing, y + itemCount / 2 - 6, 0);
                y += itemCount;
            }

            if (ItemMenu.thirdGroupCount > 0 && i == ItemMenu.thirdGroupOffset)
            {
                HudPanel2.drawText(gc, Strings.labelGroup3, spacing, y + itemCount / 2 - 6, 0);
                y += itemCount;
            }

            if (ItemMenu.spellCount > 0 && i == ItemMenu.fourthGroupOffset)
            {
                HudPanel2.drawText(gc, Strings.labelSpell + ": " + ItemMenu.spellCount + "/" + Hero2.lastPhase, spacing, y + itemCount / 2 - 6, 0);
                y += itemCount;
            }

            if (ItemMenu.fifthGroupCount > 0 && i == ItemMenu.fifthGroupOffset)
            {
                HudPanel2.drawText(gc, Strings.labelGroup5, spacing, y + itemCount / 2 - 6, 0);
                y += itemCount;
            }

            if (ItemMenu.sixthGroupCount > 0 && i == ItemMenu.sixthGroupOffset)
            {
                HudPanel2.drawText(gc, Strings.labelGroup6, spacing, y + itemCount / 2 - 6, 0);
                y += itemCount;
            }

            // Only items in the visible range are drawn; the others just advance y.
            if (i >= first && i <= last)
            {
                String text = (item2 = (Item)ItemMenu.allItems.get(i)).name;
                item2.drawItem(gc, spacing + itemCount / 2, y + itemCount / 2);

                if (item2.level == Item.sizeLimit)
                {
                    text = item2.name + " " + Strings.tagMax;
                }

                if (item2.level < 0)
                {
                    Fonts.fontDisabled.drawText(gc, text, spacing + itemCount + frameDelay, y + frameDelay / 2 + 1, 0);
                }
                else if (state == i)
                {
                    if (ChatScreen2.isCurrentOn() && tooltip.active)
                    {
                        // While the name scrolls, it is clipped to the tooltip width and shifted
                        // left by the tooltip offset; drawFrame then restores the list's clip for
                        // later rows.
                        gc.setClipRect(spacing + itemCount + frameDelay, y, tooltip.width - 1, itemCount);
                        Fonts.fontNormal.drawText(gc, text, spacing + itemCount + frameDelay - tooltip.offset, y + frameDelay / 2 + 1, 0);
                        drawFrame(gc);
                    }
                    else
                    {
                        Fonts.fontNormal.drawText(gc, text, spacing + itemCount + frameDelay, y + frameDelay / 2 + 1, 0);
                    }
                }
                else
                {
                    Fonts.fontNormal.drawText(gc, text, spacing + itemCount + frameDelay, y + frameDelay / 2 + 1, 0);
                }

                if (item2.extra == 1)
                {
                    if (item2.type == 1)
                    {
                        text = Strings.labelFirst;
                    }
                    else if (item2.type == 3)
                    {
                        text = Strings.labelThird;
                    }
                    else
                    {
                        text = Strings.labelOther;
                    }

                    Fonts.fontInfo.drawText(gc, text, spacing + itemCount + frameDelay, y + frameDelay / 2 + GameState2.lineHeight + 1, 0);
                }
                else if (item2.extra == 2)
                {
                    if (item2.type == 1)
                    {
                        text = Strings.labelAltFirst;
                    }
                    else if (item2.type == 3)
                    {
                        text = Strings.labelAltThird;
                    }
                    else
                    {
                        text = Strings.labelAltOther;
                    }

                    Fonts.fontInfo.drawText(gc, text, spacing + itemCount + frameDelay, y + frameDelay / 2 + GameState2.lineHeight + 1, 0);
                }
                else if (item2.type != 3 && item2.type != 2)
                {
                    if (item2.level >= Item.sizeLimit)
                    {
                        Fonts.fontInfo.drawText(gc, Strings.labelMax, spacing + itemCount + frameDelay, y + frameDelay / 2 + GameState2.lineHeight + 1, 0);
                    }
                    else if (GameState2.showBonus)
                    {
                        Fonts.fontInfo.drawText(gc, Strings.labelLevel + ": " + item2.level + "+" + Item2.formatValue(item2.durability2, (byte)1), spacing + itemCount + frameDelay, y + frameDelay / 2 + GameState2.lineHeight + 1, 0);
                    }
                    else
                    {
                        Fonts.fontInfo.drawText(gc, Strings.labelLevel + ": " + item2.level, spacing + itemCount + frameDelay, y + frameDelay / 2 + GameState2.lineHeight + 1, 0);
                        // Without the bonus text, the level is followed by a bar drawn from
                        // durability2 against 100.
                        Format.drawValue(gc, (byte)3, item2.durability2, 100, spacing + (itemCount << 1), y + frameDelay / 2 + GameState2.lineHeight + 1, 0, frameDelay << 1, iconWidth / 2, 1, false, 0, false, 0);
                    }
                }
                else
                {
                    Fonts font = Fonts.fontInfo;
                    final StringBuffer sb = new StringBuffer(String.valueOf(Strings.labelLevel)).append(": ").append(item2.level).append(" ");
                    String typeName;

                    switch (item2.type)
                    {
                        case 1:
                            typeName = Strings.labelEquip;
                            break;

                        case 2:
                            typeName = Strings.labelGroup3;
                            break;

                        case 3:
                            typeName = Strings.labelSpell;
                            break;

                        case 4:
                            typeName = Strings.labelType4;
                            break;

                        case 6:
                            typeName = Strings.labelGroup6;
                            break;

                        default:
                            typeName = "";
                            break;
                    }

                    font.drawText(gc, sb.append(typeName).toString(), spacing + itemCount + frameDelay, y + frameDelay / 2 + GameState2.lineHeight + 1, 0);
                }

                if (item2.cooldown > 0)
                {
                    int h;

                    // Bar height is cooldown/5 plus 1 up to 20, and 22 from there on. Example:
                    // cooldown 50 gives 10+1 = 11, so the lower 11 rows of the 22-pixel cooldown
                    // image are drawn over the icon.
                    if ((h = item2.cooldown / 5) < 20)
                    {
                        h = h + 1;
                    }
                    else if (h == 20)
                    {
                        h = h + 2;
                    }
                    else
                    {
                        h = 22;
                    }

                    gc.drawRegion(HudPanel2.cooldownImage, 0, 22 - h, 22, h, 0, spacing + itemCount / 2, y + itemCount / 2 + 11, 33);
                }
            }

            y += itemCount;
        }

        GraphicsContext.loadStatics();
        GraphicsContext.unloadStatics();
        GameState2.setGraphics(gc);

        // Scroll indicator, item popup and action buttons are drawn only while this panel is the
        // current one.
        if (ChatScreen2.isCurrentOn())
        {
            if (scroller.range > 0)
            {
                header.draw(gc);
            }

            // The detail popup appears only after the list has stopped moving, as tracked by
            // isIdle in onTick; items of type 1 or 4 are drawn as equipment.
            if (isIdle && selectedItem != null)
            {
                boolean isEquipment = false;

                if (selectedItem.type == 1 || selectedItem.type == 4)
                {
                    isEquipment = true;
                }

                drawItem(gc, selectedItem, (ObjectList)null, popupX, popupY, isEquipment, (Actor)null, 0);
            }

            if (actionButtons != null && GameState2.hasFocus())
            {
                for (int i = 0; i < actionButtons.size(); ++i)
                {
                    MenuItem param;
                    (param = (MenuItem)actionButtons.get(i)).render(gc, param.x, param.y);
                }
            }

            super.drawHud(gc);
        }
    }

    /**
     * Clips to the list's inner area and translates by the panel origin and the scroll offset, so
     * rows can be drawn at their content y.
     */
    private void drawFrame(GraphicsContext gc)
    {
        GameState2.setGraphics(gc);
        gc.setClipRect(labelX + 2, labelY + 1, iconWidth - 4, iconHeight - 1 - frameDelay - 1);
        gc.translate(labelX, labelY);
        gc.translate(0, -scroller.offset);
    }

    /**
     * Advances scrolling each frame; any scroll movement or drag clears isIdle, and only a still
     * list with a selection lets tickIdle run. The tooltip steps either way.
     */
    public final void onTick()
    {
        int offset = scroller.offset;
        scroller.advance();
        header.setScroll(scroller.offset, scroller.range);

        if (scroller.offset != offset || scroller.dragging)
        {
            isIdle = false;
        }
        else if (selectedItem != null)
        {
            tickIdle();
        }

        tooltip.step();
    }

    /**
     * Keys 1 and 3 move the selection up and down; keys 0 and 2 set the current state to 0 and are
     * consumed.
     */
    public final void handleKeys()
    {
        boolean isScroll = false;

        if (GameState2.isKeyPressed(1))
        {
            --state;
            GameState2.consumeKey(1);
            isScroll = true;
        }
        else if (GameState2.isKeyPressed(3))
        {
            ++state;
            GameState2.consumeKey(3);
            isScroll = true;
        }

        if (GameState2.isKeyPressed(0) || GameState2.isKeyPressed(2))
        {
            ChatScreen2.setCurrentState((byte)0);
            GameState2.consumeKey(0);
            GameState2.consumeKey(2);
        }

        if (isScroll)
        {
            // The moved index is passed through wrapIndex against the last item index; a negative
            // result clears the selection.
            state = HudPanel2.wrapIndex(state, ItemMenu.itemCount2 - 1, false);

            if (state >= 0)
            {
                if (GameState2.isDetailView())
                {
                    // In detail view the list scrolls to bring the selected row near the middle,
                    // adding one row per header above it. Example: state 5, one extra header, 32px
                    // rows, 200px view: 7*32 - 100 + 32 = 156.
                    int offset = (state + 2) * itemCount - iconHeight / 2;

                    if (secondGroupCount > 0 && state >= ItemMenu.secondGroupOffset)
                    {
                        offset = offset + itemCount;
                    }

                    if (ItemMenu.thirdGroupCount > 0 && state >= ItemMenu.thirdGroupOffset)
                    {
                        offset = offset + itemCount;
                    }

                    if (ItemMenu.spellCount > 0 && state >= ItemMenu.fourthGroupOffset)
                    {
                        offset = offset + itemCount;
                    }

                    if (ItemMenu.fifthGroupCount > 0 && state >= ItemMenu.fifthGroupOffset)
                    {
                        offset = offset + itemCount;
                    }

                    if (ItemMenu.sixthGroupCount > 0 && state >= ItemMenu.sixthGroupOffset)
                    {
                        offset = offset + itemCount;
                    }

                    scroller.setOffset(offset);
                }

                selectCurrent();
                isIdle = false;
            }
            else
            {
                selectedItem = null;
            }
        }

        super.handleKeys();
        handleActionKeys();
    }

    /**
     * Maps a tap inside the list to a row, ignores the top header and every group header row, and
     * selects the item under it.
     */
    public final void handleTouch()
    {
        scroller.reset();
        int i;

        if (GameState2.touchPending && ItemMenu.itemCount2 > 0 && GameState2.isTouchIn(labelX, labelY, iconWidth, iconHeight))
        {
            // Row = (touch y within the panel + scroll offset) / row height. Header rows are
            // compared before adjustIndex, because after conversion they would look like the
            // previous item. Example: touch 150px down, offset 100, 32px rows gives row 7.
            if ((i = (GameState2.touchY - labelY + scroller.offset) / itemCount) != 0 && i != ItemMenu.weaponStart && i != ItemMenu.armorStart && i != ItemMenu.accessoryStart && i != ItemMenu.consumableStart && i != ItemMenu.keyStart && (i = adjustIndex(i)) != state && i >= 0 && i < ItemMenu.itemCount2)
            {
                state = i;
                selectCurrent();
            }

            // The touch is consumed whenever it lands inside a non-empty list, even on a header.
            GameState2.touchPending = false;
        }

        if (actionButtons != null)
        {
            for (i = 0; i < actionButtons.size(); ++i)
            {
                ((MenuItem)actionButtons.get(i)).updateTouch();
            }
        }

        super.handleTouch();
    }

    // Converts a row index into an item index by skipping the group header rows above it
    private static int adjustIndex(final int row)
    {
        int k = row;
        --k;

        if (ItemMenu.weaponStart > 0 && row > ItemMenu.weaponStart)
        {
            --k;
        }

        if (ItemMenu.armorStart > 0 && row > ItemMenu.armorStart)
        {
            --k;
        }

        if (ItemMenu.accessoryStart > 0 && row > ItemMenu.accessoryStart)
        {
            --k;
        }

        if (ItemMenu.consumableStart > 0 && row > ItemMenu.consumableStart)
        {
            --k;
        }

        if (ItemMenu.keyStart > 0 && row > ItemMenu.keyStart)
        {
            --k;
        }

        return k;
    }

    /**
     * Selects the item at state. A level -1 entry clears the selection; reselecting the same item
     * does not reload its buttons or tooltip text.
     */
    private void selectCurrent()
    {
        if (state >= 0 && state < ItemMenu.itemCount2)
        {
            Item item;

            if ((item = (Item)ItemMenu.allItems.get(state)).level == -1)
            {
                selectedItem = null;
            }
            else if (selectedItem == null || selectedItem != item)
            {
                selectedItem = item;

                if (selectedItem != null)
                {
                    setDetailList(selectedItem.updateHeight());
                }

                tooltip.setText(item.name, Fonts.fontTooltip);
            }
        }
    }

    /**
     * Rebuilds the selected item's tooltip and places it beside the selected row, using state+1
     * rows down from the panel top minus the scroll offset.
     */
    public final void onClose()
    {
        if (selectedItem != null && selectedItem.level != -1)
        {
            if (selectedItem != null)
            {
                selectedItem.buildTooltip(selectedItem.maxWidth);
            }

            int xx = labelX + ItemPanel2.panelWidth5;
            int yy = labelY + (state + 1) * itemCount - scroller.offset + 1 + (frameDelay << 1);
            placeAt(selectedItem, xx, yy);
        }
    }

    /**
     * Loads buttons: simple mode adopts the given list as actionButtons and positions each button,
     * with the first two also stored as menu and bottom buttons; otherwise the first two become
     * the center and left soft buttons and actionButtons stays empty.
     */
    private void setDetailList(ObjectList buttons)
    {
        leftButton = null;
        centerButton = null;
        // In simple mode actionButtons may be a list passed in earlier, so this clear empties that
        // list object itself.
        actionButtons.clear();

        if (buttons != null)
        {
            int i;

            if (GameState2.simpleMode)
            {
                actionButtons = buttons;

                for (i = 0; i < actionButtons.size(); ++i)
                {
                    MenuItem button = (MenuItem)actionButtons.get(i);
                    MenuItem newLabel = HudPanel2.positionButton(button, i);

                    if (i == 0)
                    {
                        menuButton = newLabel;
                    }

                    if (i == 1)
                    {
                        bottomButton = newLabel;
                    }
                }
            }
            else
            {
                for (i = 0; i < buttons.size(); ++i)
                {
                    MenuItem button = (MenuItem)buttons.get(i);

                    if (i == 0)
                    {
                        centerButton = button;
                    }

                    if (i == 1)
                    {
                        leftButton = button;
                    }
                }
            }
        }
    }

    /**
     * Resets every layout field and drops backButton and allItems; allItems stays null until
     * cinitclone runs, so open cannot run before then.
     */
    public static void clears()
    {
        ItemMenu.backButton = null;
        ItemMenu.itemCount2 = 0;
        ItemMenu.weaponStart = 0;
        ItemMenu.armorStart = 0;
        ItemMenu.accessoryStart = 0;
        ItemMenu.consumableStart = 0;
        ItemMenu.keyStart = 0;
        secondGroupOffset = 0;
        thirdGroupOffset = 0;
        fourthGroupOffset = 0;
        fifthGroupOffset = 0;
        sixthGroupOffset = 0;
        firstGroupCount = 0;
        secondGroupCount = 0;
        thirdGroupCount = 0;
        spellCount = 0;
        fifthGroupCount = 0;
        sixthGroupCount = 0;
        ItemMenu.allItems = null;
    }

    /**
     * Zeroes the layout fields except weaponStart and gives allItems a fresh empty list; the
     * static block runs it at class load.
     */
    public static void cinitclone()
    {
        ItemMenu.itemCount2 = 0;
        ItemMenu.armorStart = 0;
        ItemMenu.accessoryStart = 0;
        ItemMenu.consumableStart = 0;
        ItemMenu.keyStart = 0;
        secondGroupOffset = 0;
        thirdGroupOffset = 0;
        fourthGroupOffset = 0;
        fifthGroupOffset = 0;
        sixthGroupOffset = 0;
        firstGroupCount = 0;
        secondGroupCount = 0;
        thirdGroupCount = 0;
        spellCount = 0;
        fifthGroupCount = 0;
        sixthGroupCount = 0;
        ItemMenu.allItems = new ObjectList();
    }

    static
    {
        Static.regClass(10);
        cinitclone();
    }
}
