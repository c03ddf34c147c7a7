/*
 * A grid menu whose behaviour is chosen by the numeric mode passed as kind. The constructor builds
 * a set of static ActionButtons, each carrying an action code that leads back into onClick, where
 * the code is turned into a confirmation dialog, an amount picker or a Network send about the
 * current target entry. createItems makes the entry at selectedEntry the target, builds its popup
 * items and updates the shared sprite. onFrame rewrites every idle entry's status line and row,
 * then re-runs createItems through applyLayout. The single static Actor sprite is created by the
 * static initializer via cinitclone, drawn by paintExtra, animated by onTick and set to null by
 * clears.
 */
package game10;

public final class CityBuilding extends GridMenu
{
    /**
     * These buttons are static and every constructor call replaces them with buttons bound to the
     * new instance, so clicks reach the most recently built menu.
     */
    public static ActionButton buyOneButton;
    public static ActionButton buyAmountButton;
    public static ActionButton autoOnButton;
    public static ActionButton autoOffButton;
    public static ActionButton repairButton;
    public static ActionButton repairButtonAlt;
    public static ActionButton confirmButton;
    public static ActionButton sellConfirmButton;
    private static ActionButton tradeButton;
    private static ActionButton shopButton;
    /**
     * When false, createItems still updates target but returns null, so action 10 opens no popup
     * and onFrame lays out no items.
     */
    public boolean detailsEnabled = true;
    /**
     * Each value becomes an "x"+n button with action 14 and value n, so the chosen amount reaches
     * onClick as its value argument.
     */
    private int[] amountChoices = {
        1, 5, 20, 999
    };
    /**
     * Holds the icon last set through setSpriteState(7, ...); onTick compares it with 772 in mode
     * 103 and uses it as the base of the overlay cycle.
     */
    private short spriteId = -1;
    /**
     * Shared by every instance; created in cinitclone and set to null in clears, so it is null
     * from a clears call until cinitclone runs again.
     */
    private static Actor sprite;
    /**
     * Counts steps of the overlay animation in onTick; only its value modulo 3 is used.
     */
    private short frameCounter = 0;

    public CityBuilding(String title, ObjectList items, byte kind, int options)
    {
        // The item count is taken from the list as it is at construction time.
        super(title, items, items.size(), options);

        mode = kind;
        gridSize = 1;

        // Kind 6 gets a grid size of 8; every other kind keeps 1.
        if (kind == 6)
        {
            gridSize = 8;
        }

        // State -1 copies the main screen's icons, draw indices and cell stride into the shared
        // sprite before any entry is selected.
        if (mode == 103)
        {
            setSpriteState(-1, 0);
        }
        else if (mode == 112)
        {
            setSpriteState(-1, 0);
        }
        else if (mode == 105 || mode == 113 || mode == 114)
        {
            // With state -1 only the main-screen copy runs and the null layout is never applied.
            setSpriteLayout(-1, (short[])null);
        }

        // Codes 11 and 12 switch auto mode on and off in onClick; both repair buttons share code
        // 13, so they behave the same.
        autoOnButton = new ActionButton(Strings.labelFirst, 11, this);
        autoOffButton = new ActionButton(Strings.labelSecond, 12, this);
        repairButton = new ActionButton(Strings.labelThird, 13, this);
        repairButtonAlt = new ActionButton(Strings.labelFourth, 13, this);
        primaryAction = new ActionButton(Strings.labelCommon, 10, this);
        // Action 3 buttons differ only by value: 0 gives the "buy 1" prompt, 1 the buy prompt with
        // price, 2 the sell prompt with silver.
        confirmButton = new ActionButton(Strings.labelCommon, 3, 1, this);
        buyAmountButton = new ActionButton(Strings.labelEdit, 4, this);
        buyOneButton = new ActionButton(Strings.labelEdit, 3, 0, this);
        sellConfirmButton = new ActionButton(Strings.labelCommon, 3, 2, this);
        tradeButton = new ActionButton(Strings.labelTrade, 15, this);
        shopButton = new ActionButton(Strings.labelTitle, 16, this);

        // In modes 113 and 114 the confirm button carries value 3 instead, which gives the plain
        // sell question without price text.
        if (mode == 113 || mode == 114)
        {
            confirmButton = new ActionButton(Strings.labelCommon, 3, 3, this);
        }

        // Shown only after every button exists, since the menu can hand them out as soon as it is
        // visible.
        show();
    }

    /**
     * Dispatches on the button's action code; value is the button's second number. Cases 3 and 4
     * only open dialogs whose buttons come back here as actions 5, 14 or 6, and those later cases
     * do the Network send.
     */
    public final void onClick(int action, int value)
    {
        int choice;

        switch (action)
        {
            case 3:
                // Every action that reads target returns early when no entry has been selected
                // through createItems.
                if (target == null)
                {
                    return;
                }

                choice = value;

                // Modes 116 and 118 skip the choice text and show a single message built from
                // target.label.
                if (mode == 116 || mode == 118)
                {
                    GameState2.show(Strings.labelSellPrefix + target.label + ".", new ActionButton(Strings.labelPanel, 5, 1, this), true);
                    return;
                }

                // Price wording: exp is shown as gold, but when exp is 0 durability is shown as
                // silver; when both are zero or below the price line is empty. For example exp 0
                // and durability 30 gives "30 silver".
                if (choice == 1)
                {
                    String priceText = Strings.labelHave + " " + target.exp + " " + Strings.labelGold + ".";

                    if (target.exp == 0)
                    {
                        priceText = Strings.labelHave + " " + target.durability + " " + Strings.labelSilver + ".";
                    }

                    if (target.exp <= 0 && target.durability <= 0)
                    {
                        priceText = "";
                    }

                    GameState2.show(Strings.labelBuyPrefix + target.name + "?\n" + priceText, new ActionButton(Strings.labelEdit, 5, 1, this), true);
                }
                else if (choice == 2)
                {
                    // A durability of 0 leaves the silver amount off the sell prompt.
                    if (target.durability == 0)
                    {
                        GameState2.show(Strings.labelSellPrefix + target.name + Strings.labelSellSuffix, new ActionButton(Strings.labelCommon, 5, 1, this), true);
                    }
                    else
                    {
                        GameState2.show(Strings.labelSellPrefix + target.name + Strings.labelSellSuffix + " " + Strings.labelHave + " " + target.durability + " " + Strings.labelSilver + ".", new ActionButton(Strings.labelCommon, 5, 1, this), true);
                    }
                }
                else if (choice == 3)
                {
                    GameState2.show(Strings.labelSellPrefix + target.name + "?", new ActionButton(Strings.labelCommon, 5, 1, this), true);
                }
                else
                {
                    // Any other value, including 0 from buyOneButton, asks about buying one unit.
                    GameState2.show(Strings.labelBuyPrefix + "1 " + target.name + "?", new ActionButton(Strings.labelEdit, 5, 1, this), true);
                }

                break;

            // Opens an amount picker: one button per amountChoices entry, with a price line
            // showing exp as gold when it is positive and durability as silver otherwise.
            case 4:
                if (target == null)
                {
                    return;
                }

                if (mode == 116 || mode == 118)
                {
                    GameState2.show(Strings.labelSellPrefix + target.label + ".", new ActionButton(Strings.labelPanel, 5, 1, this), true);
                    return;
                }

                ObjectList amountItems = new ObjectList();
                String priceLine = "";

                if (target.exp > 0)
                {
                    priceLine = "(" + target.exp + " " + Strings.labelGold + " / 1 " + Strings.labelPerUnit + ")";
                }
                else
                {
                    priceLine = "(" + target.durability + " " + Strings.labelSilver + " / 1 " + Strings.labelPerUnit + ")";
                }

                for (int i = 0; i < amountChoices.length; i++)
                {
                    ActionButton button = new ActionButton("x" + amountChoices[i], 14, amountChoices[i], this);

                    if (GameState2.compactMode)
                    {
                        // In compact mode each amount button has its stackCount set to 3.
                        button.stackCount = 3;
                    }

                    amountItems.add(button);
                }

                GameState2.show(Strings.labelAmount + "\n" + priceLine, amountItems, target.name);

                break;

            case 5:
                if (target == null)
                {
                    return;
                }

                // The confirmation always sends a count of 1, whichever choice led to the dialog,
                // with the menu's mode as the first argument.
                Network.getInstance().send(mode, target.itemId, (short)1, target.category);
                GameState2.show(Strings.labelDone, true);
                break;

            case 6:
                if (target == null)
                {
                    return;
                }

                int count;

                try
                {
                    // Text that does not parse becomes 1, and so does a negative number; 0 passes
                    // through unchanged. The cast to short wraps values above 32767, for example
                    // 40000 is sent as -25536.
                    count = Integer.parseInt(inputDialog.singleButton.getText());

                    if (count < 0)
                    {
                        count = 1;
                    }
                }
                catch (Exception e)
                {
                    count = 1;
                }

                // The input dialog is closed before the "done" message is shown and the request is
                // sent.
                GameState2.close();
                GameState2.show(Strings.labelDone);
                Network.getInstance().send(mode, target.itemId, (short) count, target.category);
                break;

            case 10:
                // createItems returns null when nothing is selected or details are off, and then
                // no popup opens.
                ObjectList actions = createItems();

                if (actions != null)
                {
                    GameState2.popupMenu.open(actions, 2, Strings.labelTitle);
                }

                break;

            case 11:
                Network.getInstance().setAutoMode((byte) 1);
                break;

            case 12:
                Network.getInstance().setAutoMode((byte) 0);
                break;

            case 13:
                if (target == null)
                {
                    return;
                }

                Network.getInstance().sendRepair(target.itemId, target.category);
                GameState2.show(Strings.labelDone);
                break;

            case 14:
                // Clicks are ignored while cooldown is above zero; each accepted send sets it to 5
                // and sends value as the count.
                if (cooldown > 0)
                {
                    return;
                }

                Network.getInstance().send(mode, target.itemId, (short) value, target.category);
                cooldown = 5;
                break;

            case 15:
                // UnitGridPanel.currentKind picks which send form is used for command 7: kinds 18
                // and 15 each have their own call, and every other kind uses the three-argument
                // sendCommand.
                if (UnitGridPanel.currentKind == 18)
                {
                    Network.getInstance().sendCommand((byte) 7, (short) 0, (byte) 0, (byte) 0);
                }
                else
                {
                    if (UnitGridPanel.currentKind == 15)
                    {
                        Network.getInstance().send((byte) 7, (short) 0, (byte) 0, (byte) 0);
                    }
                    else
                    {
                        Network.getInstance().sendCommand((byte) 7, (short) 0, (byte) 0);
                    }
                }

                break;

            case 16:
                // The tabs are listed in the order 9, 12, 10, 13. Each uses action 17, and that
                // case sends its value as the command byte.
                ObjectList tabs = new ObjectList();
                ActionButton tab = new ActionButton(Strings.labelTabOne, 17, 9, this);
                tabs.add(tab);
                tab = new ActionButton(Strings.labelTabFour, 17, 12, this);
                tabs.add(tab);
                tab = new ActionButton(Strings.labelTabTwo, 17, 10, this);
                tabs.add(tab);
                tab = new ActionButton(Strings.labelTabThree, 17, 13, this);
                tabs.add(tab);
                GameState2.sideMenu.open(tabs, 2, Strings.labelTitle);

                break;

            case 17:
                Network.getInstance().sendCommand((byte)value, (short)0, (byte)0);
                break;
        }
    }

    /**
     * Makes the selected entry the target, builds its item list for the current mode and points
     * the sprite at that entry. When nothing is selected, modes 103, 112 and 105 restore
     * main-screen defaults, while 113 and 114 keep whatever the sprite already shows.
     */
    public final ObjectList createItems()
    {
        ObjectList items = null;
        Item2 item;
        // A null result means no entry is selected and is handled by the else branch.
        item = (Item2) entries.get(selectedEntry);

        if (item != null)
        {
            // target is assigned before the detailsEnabled check, so onClick actions still act on
            // the newest selection when details are disabled.
            target = item;

            if (detailsEnabled == false)
            {
                return null;
            }

            items = item.buildSkillList(mode);

            if (mode == 103)
            {
                setSpriteState(7, item.iconId);
            }
            else if (mode == 112)
            {
                setSpriteState(6, item.iconId);
            }
            else if (mode == 105 || mode == 113 || mode == 114)
            {
                setSpriteLayout(7, item.layout);
            }
        }
        else
        {
            if (mode == 103)
            {
                setSpriteState(7, WorldScreen.mainScreen.defaultIcon);
            }
            else if (mode == 112)
            {
                setSpriteState(6, WorldScreen.mainScreen.overlays);
            }
            else if (mode == 105)
            {
                setSpriteLayout(-1, (short[])null);
            }
        }

        return items;
    }

    /**
     * Marks the entry that matches GridMenu.lastTarget by both category and itemId with an extra
     * image. This happens only in mode 101.
     */
    public final void paintItem(ScreenGraphics graphics, Item2 item, int drawX, int drawY)
    {
        if (GridMenu.lastTarget != null)
        {
            if (item.category == GridMenu.lastTarget.category && item.itemId == GridMenu.lastTarget.itemId && mode == 101)
            {
                graphics.drawImage(HudPanel.image13, drawX, drawY, 40);
            }
        }
    }

    public final void paintExtra(ScreenGraphics graphics, int drawX, int drawY)
    {
        if (mode == 102)
        {
            if (WorldScreen.mainScreen.slotIcons != null)
            {
                // Draws one icon per main-screen slot, but for the target's slot it draws
                // target.defense in place of the stored slot icon.
                for (int slotIndex = 0; slotIndex < WorldScreen.mainScreen.slotIcons.length; slotIndex++)
                {
                    if (target != null && slotIndex == target.slot)
                    {
                        ItemKind.drawItemIcon(graphics, target.defense, target.slot, drawX, drawY, 0, 0);
                    }
                    else
                    {
                        ItemKind.drawItemIcon(graphics, WorldScreen.mainScreen.slotIcons[slotIndex], slotIndex, drawX, drawY, 0, 0);
                    }
                }

                // After the slot loop, one more icon is drawn with value 0 and slot argument 100.
                ItemKind.drawItemIcon(graphics, (short) 0, 100, drawX, drawY, 0, 0);
            }
        }
        else if (mode == 103 || mode == 105 || mode == 112 || mode == 113 || mode == 114)
        {
            // The sprite is drawn twice at the same spot, the second time with the extra true
            // flag.
            sprite.draw(graphics, drawX, drawY + 4);
            sprite.draw(graphics, drawX, drawY + 4, true);
        }
    }

    /**
     * Resets the first entry matching itemId and category to the ready state: exp and durability
     * become 0, effects are cleared, row becomes 1 and its text line is added again. Because exp
     * and durability are then zero, onFrame's status passes handle the entry from then on.
     */
    public final void onCommand(short itemId, byte category)
    {
        Item2 item;

        for (int index = 0; index < entries.size(); index++)
        {
            item = (Item2) entries.get(index);

            if (item.category == category && item.itemId == itemId)
            {
                item.exp = 0;
                item.durability = 0;
                item.effects.clear();
                item.removeLine(Strings.labelReady, (byte) 1);
                item.hideCount = true;

                if (item.text != null && item.text.length() > 0)
                {
                    item.addLine(item.text);
                }

                item.row = 1;
                // Returns at the first match, so later entries with the same key are left
                // unchanged.
                return;
            }
        }
    }

    /**
     * Recomputes the status of entries whose exp and durability are both zero. An entry matching
     * what the main screen currently holds gets the busy line and row 4; the others get the ready
     * line and row 1. Mode 103 compares iconId with defaultIcon, 112 with overlays, 102 compares
     * defense with the icon of the entry's slot, and 105/113 compare itemId with Hero.lastY.
     */
    public final void onFrame()
    {
        Item2 item;

        if (mode == 103 || mode == 112)
        {
            short icon = WorldScreen.mainScreen.defaultIcon;

            if (mode == 112)
            {
                icon = WorldScreen.mainScreen.overlays;
            }

            for (int index = 0; index < entries.size(); ++index)
            {
                item = (Item2) entries.get(index);

                if (item.exp != 0 || item.durability != 0)
                {
                    continue;
                }

                item.effects.clear();

                if (item.iconId == icon)
                {
                    item.removeLine(Strings.labelBusy, (byte) 4);
                    item.row = 4;
                }
                else
                {
                    item.removeLine(Strings.labelReady, (byte) 1);
                    item.row = 1;
                }
            }
        }
        else if (mode == 102)
        {
            for (int index = 0; index < entries.size(); ++index)
            {
                item = (Item2) entries.get(index);

                if (item.exp != 0 || item.durability != 0)
                {
                    continue;
                }

                // Only the iteration where slotIndex equals item.slot does anything, so an entry
                // whose slot is outside the array gets no status update.
                for (int slotIndex = 0; slotIndex < WorldScreen.mainScreen.slotIcons.length; ++slotIndex)
                {
                    if (item.slot != slotIndex)
                    {
                        continue;
                    }

                    item.effects.clear();

                    if (item.defense == WorldScreen.mainScreen.slotIcons[slotIndex])
                    {
                        item.row = 4;
                        item.removeLine(Strings.labelBusy, (byte) 4);
                    }
                    else
                    {
                        item.row = 1;
                        item.removeLine(Strings.labelReady, (byte) 1);
                    }
                }
            }
        }
        else if (mode == 105 || mode == 113)
        {
            for (int index = 0; index < entries.size(); ++index)
            {
                item = (Item2) entries.get(index);

                if (item.exp != 0 || item.durability != 0)
                {
                    continue;
                }

                item.effects.clear();

                if (item.itemId == Hero.lastY)
                {
                    item.removeLine(Strings.labelBusy, (byte) 4);
                    item.row = 4;
                    item.hideCount = true;

                    if (item.text.length() > 0)
                    {
                        item.addLine(item.text);
                    }
                }
                else
                {
                    item.removeLine(Strings.labelReady, (byte) 1);
                    item.row = 1;
                    item.hideCount = true;

                    if (item.text.length() > 0)
                    {
                        item.addLine(item.text);
                    }
                }
            }
        }

        // Runs on every frame, so the target and sprite are re-synced to the current selection
        // each time.
        applyLayout(createItems());
    }

    /**
     * State -1 copies the whole main-screen look into the sprite, and does so only when a main
     * screen exists. State 7 resets the sprite to one overlay icon and records it in spriteId.
     * State 6 changes only the base icon. Any other state does nothing.
     */
    private void setSpriteState(int state, int icon)
    {
        if (state == -1)
        {
            if (WorldScreen.mainScreen != null)
            {
                sprite.setBaseIcon(WorldScreen.mainScreen.overlays);
                sprite.setOverlayIcon(WorldScreen.mainScreen.defaultIcon);
                sprite.drawIndexA = WorldScreen.mainScreen.drawIndexA;
                sprite.drawIndexB = WorldScreen.mainScreen.drawIndexB;
                sprite.drawIndexC = WorldScreen.mainScreen.drawIndexC;
                sprite.cellStride = WorldScreen.mainScreen.cellStride;
                sprite.offsetX = 0;
                sprite.offsetY = 0;
                sprite.refresh();
            }

            return;
        }

        if (state == 7)
        {
            sprite.reset();
            sprite.setOverlayIcon((short) icon);
            spriteId = (short) icon;
            sprite.offsetX = 0;
            sprite.offsetY = 0;
        }
        else if (state == 6)
        {
            sprite.setBaseIcon((short) icon);
        }
    }

    /**
     * First refreshes the sprite from the main screen, including cellOffset, which setSpriteState
     * does not copy. Then, unless state is -1, it applies the entry's layout and refreshes again
     * with the main screen's cell stride.
     */
    private static void setSpriteLayout(int state, short[] layout)
    {
        if (WorldScreen.mainScreen != null)
        {
            sprite.setBaseIcon(WorldScreen.mainScreen.overlays);
            sprite.setOverlayIcon(WorldScreen.mainScreen.defaultIcon);
            sprite.drawIndexA = WorldScreen.mainScreen.drawIndexA;
            sprite.drawIndexB = WorldScreen.mainScreen.drawIndexB;
            sprite.drawIndexC = WorldScreen.mainScreen.drawIndexC;
            sprite.cellOffset = WorldScreen.mainScreen.cellOffset;
            sprite.offsetX = 0;
            sprite.offsetY = 0;
            sprite.cellStride = WorldScreen.mainScreen.cellStride;
            sprite.refresh();
        }

        if (state != -1)
        {
            sprite.setLayout(layout);
            sprite.cellStride = WorldScreen.mainScreen.cellStride;
            sprite.refresh();
        }
    }

    /**
     * Mode 6 gets the trade button and mode 111 the shop button as header; every other mode gets
     * null.
     */
    public final ActionButton createHeader()
    {
        if (mode == 6)
        {
            return tradeButton;
        }

        if (mode == 111)
        {
            return shopButton;
        }

        return null;
    }

    public final void onTick()
    {
        if (mode == 103 || mode == 105 || mode == 112 || mode == 113 || mode == 114)
        {
            if (sprite != null)
            {
                // blinkPhase flips between 0 and 1 whenever frameTick is a multiple of 100, for
                // example at ticks 100 and 200.
                if (GameState2.frameTick % 100 == 0)
                {
                    if (sprite.blinkPhase == 1)
                    {
                        sprite.blinkPhase = 0;
                    }
                    else
                    {
                        sprite.blinkPhase = 1;
                    }
                }

                if (mode == 103)
                {
                    if (spriteId == 772)
                    {
                        // cycles the overlay through three consecutive icons
                        if (GameState2.frameTick % 60 == 0)
                        {
                            // Every 60 ticks the overlay becomes spriteId plus frameCounter mod 3,
                            // so counters 0, 1, 2, 3 give offsets 0, 1, 2, 0.
                            sprite.setOverlayIcon((short)(spriteId + frameCounter % 3));
                            sprite.offsetX = 0;
                            frameCounter++;
                        }
                    }
                }
            }
        }
    }
    /**
     * Creates the shared sprite; the static initializer calls it, and it must run again after
     * clears before the sprite is used.
     */
    public static void cinitclone()
    {
        sprite = new Actor();
    }

    /**
     * Drops every static reference. The buttons are rebuilt by the next constructor, but the
     * sprite only comes back through cinitclone.
     */
    public static void clears()
    {
        buyOneButton = null;
        buyAmountButton = null;
        autoOnButton = null;
        autoOffButton = null;
        repairButton = null;
        repairButtonAlt = null;
        confirmButton = null;
        sellConfirmButton = null;
        tradeButton = null;
        shopButton = null;
        sprite = null;
    }

    static
    {
        // Registers this class with Static under id 66 before the sprite is created.
        Static.regClass(66);
        cinitclone();
    }
}
