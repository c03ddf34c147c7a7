/*
 * Shows a two-page panel: page 0 (super.gap == 0) lists the current player's attributes with the
 * summed bonuses from equipped items and buffs, and page 1 (super.gap == 1) lists
 * GameData.rewards, on which the points in GameData.pickRadius can be spent. Each page has its own
 * ScrollBar and side Bar, and tick updates only the active pair while sliding the horizontal
 * offset currentY toward targetY. Key and pointer input switch pages and move the reward selection
 * in super.state. Spending opens a quantity menu whose buttons call back into onPointerPressed
 * with action 2, which sends the request through Network. itemScroller exists only after
 * initScrollers has run, so that call must come before page 1 is drawn or ticked.
 */
package game8;

public final class ShopPanel extends Colors2
{

    /**
     * Select button at the bottom centre; on page 1 in key mode it also serves as centerButton and
     * fireButton, and a tap on a reward row activates it when points remain.
     */
    private Button layout;
    private ScrollBar listScroller;
    private ScrollBar itemScroller;
    /**
     * Remembers the attribute list's scroll target so that initScrollers can rebuild listScroller
     * at the same position.
     */
    private int scrollOffset;
    private Bar topBar;
    private Bar bottomBar;
    /**
     * Pages sit side by side, with page 1 drawn one innerWidth to the right; drawHud shifts by
     * -currentY, so currentY == innerWidth shows page 1 and 0 shows page 0.
     */
    private int targetY;
    private int currentY;
    /**
     * Pixels moved per tick during a page slide; it is reset to 20 on each switch and grows by 10
     * each tick.
     */
    private int slideSpeed;
    /**
     * Height of one reward row, four text lines, set in initScrollers and used for drawing, hit
     * testing and auto-scrolling.
     */
    private int rowHeight16;
    /**
     * Ticks left for the tapped-row badge highlight; set to 5 on a tap and counted down in tick.
     */
    private int flashTimer;
    /**
     * Raw quantities offered in the spend menu before clamping to the available points and to the
     * remaining room below level 80.
     */
    private int quantityOptions[] = {
        1, 2, 10
    };
    /**
     * While false, drawHud skips the reward rows.
     */
    private static boolean dataLoaded;

    public ShopPanel(String title)
    {
        topBar = new Bar();
        bottomBar = new Bar();
        slideSpeed = 20;
        caption = title;
        initControls();
        listScroller = new ScrollBar();
        super.kind = 2;
    }

    public final void initScrollers()
    {
        // Scroll range is content height minus viewport plus padding; e.g. 10 attributes,
        // lineHeight 12, innerHeight 100, maxRows 4 give 120 - 100 + 8 = 28.
        int height = Player.current.attributes.size() * GameState2.lineHeight - innerHeight + (super.maxRows << 1);
        listScroller = new ScrollBar(labelX, labelY, innerWidth, innerHeight, height, true);
        topBar.setBounds(labelX + innerWidth + super.maxRows, labelY + super.maxRows / 2, innerHeight - (super.maxRows << 1), -7967666);
        listScroller.offset = scrollOffset;
        listScroller.target = scrollOffset;
        rowHeight16 = GameState2.lineHeight << 2;
        // Adds 1.5 lines for the points header; e.g. 5 rewards at lineHeight 12 (rowHeight16 48)
        // give 240 - 100 + 8 + 18 = 166.
        height = (GameData.rewards.length * rowHeight16 - innerHeight + (super.maxRows << 1)) + (GameState2.lineHeight * 3) / 2;
        itemScroller = new ScrollBar(labelX, labelY, innerWidth, innerHeight, height, true);
        bottomBar.setBounds(labelX + innerWidth + super.maxRows, labelY + super.maxRows / 2, innerHeight - (super.maxRows << 1), -7967666);
    }

    /**
     * action 0 opens the spend flow for the selected reward, 1 reads an amount from the active
     * InputDialog, and 2 spends the quantity carried by a menu button as value.
     */
    public final void onPointerPressed(int action, int value)
    {
        switch(action)
        {
        case 0:
            // Nothing happens for an out-of-range selection or for a reward already at level 80 or
            // higher.
            if(super.state < 0 || super.state >= GameData.rewards.length || GameData.rewards[super.state].kindId >= 80)
                return;
            // With fewer than two points no menu is built: one point is spent directly, and zero
            // shows a message.
            if(GameData.pickRadius <= 1)
            {
                if(GameData.pickRadius == 1)
                    Network.getInstance().sendSpendPoints((byte)super.state, (short)1);
                else
                    GameState2.showMessage(Strings.noPointsText);
                return;
            }
            ObjectList menu = new ObjectList();
            // value is reused to hold the last quantity added, so a quantity that clamps to the
            // same number as the one before it is skipped.
            value = 0;
            for(int optionIndex = 0; optionIndex < quantityOptions.length; optionIndex++)
            {
                int qty;
                // Example: 5 points and kindId 75 turn 1, 2, 10 into +1, +2, +5; with 3 points and
                // kindId 79 every option clamps to 1, so only +1 appears.
                if ((qty = quantityOptions[optionIndex]) > GameData.pickRadius)
                    qty = GameData.pickRadius;
                if (qty > 80 - GameData.rewards[super.state].kindId)
                    qty = 80 - GameData.rewards[super.state].kindId;
                Button option = new Button((new StringBuffer()).append("+").append(String.valueOf(qty)).toString(), 2, qty, this);
                if(GameState2.compactButtons)
                    option.stacks = 3;
                if(value != qty)
                {
                    value = qty;
                    menu.add(option);
                }
                // Stops once a raw option reaches the point total, because any larger option would
                // clamp to the same value.
                if(quantityOptions[optionIndex] >= GameData.pickRadius)
                    break;
            }

            GameState2.showMenu((new StringBuffer()).append(Strings.spendPrompt).append(Strings.rewardNames[super.state]).append("?").toString(), menu, Strings.rightTabLabel);
            break;

        case 1:
            // A negative or unparsable entry falls back to a single point
            try
            {
                // action is reused to hold the typed amount.
                if((action = Integer.parseInt(((InputDialog) GameState2.activeDialog).input.getText())) < 0)
                    action = 1;
            }
            catch(Exception ex)
            {
                action = 1;
            }
            // The reward index is narrowed to a byte and the amount to a short for the request.
            Network.getInstance().sendSpendPoints((byte)super.state, (short)action);
            GameState2.closeMenu();
            break;

        case 2:
            // value is the quantity passed into the Button when the menu was built.
            Network.getInstance().sendSpendPoints((byte)super.state, (short)value);
            GameState2.closeMenu();
            break;
        }
    }

    /**
     * Rebuilds the select button after a page switch; page 0 clears centerButton and fireButton,
     * page 1 sets them only in key mode and otherwise leaves them unchanged.
     */
    private void initControls()
    {
        layout = new Button(Strings.selectLabel, 0, this);
        layout.place(Screen2.centerX, Screen2.screenHeight - Button.slotHeight / 2, null, layout.label);
        if(super.gap == 1)
        {
            if(GameState2.isKeyMode())
            {
                super.centerButton = layout;
                super.fireButton = super.centerButton;
            }
        } else
        {
            super.centerButton = null;
            super.fireButton = null;
        }
    }

    /**
     * Draws the tab header, then the active page, clipped to the card area and shifted by the
     * slide and scroll offsets.
     */
    public final void drawHud(Graphics2 painter)
    {
        painter.setColor(-2573687);
        byte frame = 0;
        // In selected mode a rounded rectangle and glowing text mark the active tab, and frame
        // picks the tab icon cell: 0 for unselected, 1 for page 0, 2 for page 1.
        if(GameState2.modeManager.isSelectedMode())
        {
            if(super.gap == 1)
            {
                painter.fillRoundRect(Colors2.frameX + 22 + (Colors2.width - 22) / 2 - (Colors2.width / 4 * 3) / 2, Colors2.frameY + 7, Colors2.width / 4 * 3 / 2, 16);
                frame = 2;
                Draw.drawGlowText(painter, Strings.rightTabLabel, Colors2.frameX + 22 + (Colors2.width - 22) / 2 + 15, Colors2.frameY + 9, 0, 6, 5);
                Font.tabFont.drawString(painter, Strings.leftTabLabel, Colors2.frameX + 22 + (Colors2.width - 22) / 2 - 15, Colors2.frameY + 9, 1);
            } else
            if(super.gap == 0)
            {
                painter.fillRoundRect(Colors2.frameX + 22 + (Colors2.width - 22) / 2, Colors2.frameY + 7, Colors2.width / 4 * 3 / 2, 16);
                frame = 1;
                Font.tabFont.drawString(painter, Strings.rightTabLabel, Colors2.frameX + 22 + (Colors2.width - 22) / 2 + 15, Colors2.frameY + 9, 0);
                Draw.drawGlowText(painter, Strings.leftTabLabel, Colors2.frameX + 22 + (Colors2.width - 22) / 2 - 15, Colors2.frameY + 9, 1, 6, 5);
            }
        } else
        {
            Font.tabFont.drawString(painter, Strings.rightTabLabel, Colors2.frameX + 22 + (Colors2.width - 22) / 2 + 15, Colors2.frameY + 9, 0);
            Font.tabFont.drawString(painter, Strings.leftTabLabel, Colors2.frameX + 22 + (Colors2.width - 22) / 2 - 15, Colors2.frameY + 9, 1);
        }
        Draw.tabIcons.drawCell(frame, Colors2.frameX + 22 + (Colors2.width - 22) / 2, Colors2.frameY + 9 + 6, 0, 3, painter);
        // The points icon blinks while points remain, shown on 8 of every 10 frames.
        if(GameData.pickRadius > 0 && GameState2.frameCount % 10 < 8)
            painter.drawImage(Cursor.newIcon, Colors2.frameX + 22 + (Colors2.width - 22) / 2 + 9, Colors2.frameY + 9, 3);
        GameState2.drawOverlay(painter);
        Draw.drawCardFrame(painter, labelX, labelY, innerWidth, innerHeight - super.maxRows, (byte)0, 4);
        // The clip leaves out the bottom maxRows strip of the card.
        painter.setClip(labelX - 1, labelY + 1, innerWidth + 2, (innerHeight - 1 - super.maxRows) - 1);
        // Saved clip and origin are restored at the end of this method, after both page branches.
        Graphics2.saveClip();
        Graphics2.saveOrigin();
        painter.translate(labelX, labelY);
        if(super.gap == 1)
        {
            painter.translate(-currentY, -itemScroller.offset);
            Graphics2 graphics = painter;
            ShopPanel shop = this;
            // Key mode outlines the selected reward with four one-pixel lines at rowTop + state *
            // rowHeight16, offset by innerWidth like the rest of page 1.
            if(GameState2.isKeyMode())
            {
                int rowTop = (super.maxRows / 2 + (GameState2.lineHeight * 3) / 2);
                int left = innerWidth;
                painter.setColor(-330796);
                painter.fillRect((left + super.maxRows / 2), ((rowTop + (shop.state * rowHeight16))), 1, rowHeight16);
                painter.fillRect((left + innerWidth) - super.maxRows / 2 - 1, ((rowTop + (shop.state * rowHeight16))), 1, rowHeight16);
                painter.fillRect(left + super.maxRows / 2 + 1, ((rowTop + (shop.state * rowHeight16))) - 1, innerWidth - super.maxRows - 1, 1);
                painter.fillRect(left + super.maxRows / 2 + 1, (rowTop + (shop.state * rowHeight16)) + rowHeight16, innerWidth - super.maxRows - 1, 1);
            }
            int y = super.maxRows;
            int x = innerWidth;
            Font.headerFont.drawString(painter, (new StringBuffer()).append(Strings.pointsLabel).append(": ").append(GameData.pickRadius).toString(), x + super.maxRows, y, 0);
            int rowStep = GameState2.lineHeight;
            // Reward rows begin 1.5 lines below the points header, matching the offset used in
            // initScrollers and in pointer hit testing.
            y += rowStep + rowStep / 2;
            if (dataLoaded)
            {
                for(int rowIndex = 0; rowIndex < GameData.rewards.length; rowIndex++)
                {
                    UnitData unit = GameData.rewards[rowIndex];
                    Font.rowFont.drawString(graphics, (new StringBuffer()).append(unit.name).append(": ").append(unit.kindId).toString(), x + shop.maxRows, y, 0);
                    if(unit.bonus > 0)
                    {
                        // Width includes a trailing space, so the bonus text starts one space
                        // after the name and level.
                        int nameWidth = Font.rowFont.stringWidth((new StringBuffer()).append(unit.name).append(": ").append(unit.kindId).append(" ").toString());
                        Font.bonusFont.drawString(graphics, (new StringBuffer()).append("+").append(unit.bonus).toString(), x + shop.maxRows + nameWidth, y, 0);
                    }
                    for(int optionIndex = 0; optionIndex < unit.options.length; optionIndex++)
                    {
                        String optionText = Item2.getOptions(unit.options[optionIndex]);
                        // Each option line is indented twice the margin and spaced lineHeight - 2
                        // below the name.
                        Font.positiveFont.drawString(graphics, optionText, x + (shop.maxRows << 1), y + (GameState2.lineHeight - 2) * (optionIndex + 1), 0);
                    }

                    if(!GameState2.readOnly && !GameState2.locked)
                    {
                        // Badge cell 0 is normal, 1 highlights a freshly tapped row, and 2 marks a
                        // reward that cannot take points (no points left or level 80 reached).
                        byte badge = 0;
                        if(GameData.pickRadius > 0 && GameData.rewards[rowIndex].kindId < 80)
                        {
                            if(shop.flashTimer > 0 && rowIndex == shop.state)
                                badge = 1;
                        } else
                        {
                            badge = 2;
                        }
                        Draw.badgeIcons.drawCell(badge, x + shop.innerWidth - Draw.badgeIcons.cellWidth / 2 - (GameState2.lineHeight * 3 - Draw.badgeIcons.cellHeight / 2) / 2, (y + (GameState2.lineHeight * 3) / 2) - shop.maxRows / 2, 0, 3, graphics);
                    }
                    y += shop.rowHeight16;
                }

            }
            if(GameState2.modeManager.isSelectedMode())
            {
                // Draws the base-class HUD over the page, and the scroll bar only when the content
                // is taller than the viewport.
                shop.superDrawHud(graphics);
                if(shop.itemScroller.maxOffset > 0)
                    shop.bottomBar.paint(graphics);
            }
        } else
        if(super.gap == 0)
        {
            // Page 0 is drawn at x 0, so it is fully visible when currentY reaches 0.
            painter.translate(-currentY, -listScroller.offset);
            drawAttributes(painter);
        }
        Graphics2.restoreClip();
        Graphics2.restoreOrigin();
    }

    private void drawAttributes(Graphics2 painter)
    {
        for(int index = 0; index < Player.current.attributes.size(); index++)
        {
            Attribute attribute;
            String text = Item2.getOptions(attribute = (Attribute)Player.current.attributes.get(index));
            Font.statFont.drawString(painter, text, super.maxRows, super.maxRows + index * GameState2.lineHeight, 0);
            // Bonus totals, buffs included, are computed only while at least one item is equipped.
            if(Player.current.items.size() > 0)
            {
                int y = super.maxRows + index * GameState2.lineHeight;
                byte type = attribute.type;
                int total = 0;
                int i;
                // Sum the bonuses for this attribute from items and active effects
                for(i = 0; i < Player.current.items.size(); i++)
                {
                    Equipment item;
                    if((item = (Equipment)Player.current.items.get(i)).attributes.size() > 0)
                    {
                        for(int j = 0; j < item.attributes.size(); j++)
                        {
                            Attribute itemAttribute;
                            if((itemAttribute = (Attribute)item.attributes.get(j)).type == type)
                            {
                                total += itemAttribute.value;
                                // Only the first matching attribute on each item is counted.
                                break;
                            }
                        }
                    }
                }
                for(i = 0; i < Player.current.buffs.size(); i++)
                {
                    Attribute buff;
                    if((buff = (Attribute)Player.current.buffs.get(i)).type == type)
                    {
                        total += buff.value;
                        // Only the first buff of this type is added.
                        break;
                    }
                }
                if(total != 0)
                {
                    // i is reused here as the pixel width of the base text, so the bonus is drawn
                    // just after it.
                    i = Font.statFont.stringWidth(text);
                    String bonusText = Item2.formatValue(total, Item2.attributeTypes[type].displayType);
                    // Positive totals get a "+" prefix and positiveFont; the continue skips the
                    // negativeFont path used for negative totals.
                    if(total > 0)
                    {
                        bonusText = (new StringBuffer()).append("+").append(Item2.formatValue(total, Item2.attributeTypes[type].displayType)).toString();
                        Font.positiveFont.drawString(painter, bonusText, (super.maxRows << 1) + i, y, 0);
                        continue;
                    }
                    Font.negativeFont.drawString(painter, bonusText, (super.maxRows << 1) + i, y, 0);
                }
            }
        }
        if(GameState2.modeManager.isSelectedMode())
        {
            super.drawHud(painter);
            if(listScroller.maxOffset > 0)
                topBar.paint(painter);
        }
    }

    /**
     * Advances the active page's scroller, syncs its bar, counts down the flash, and moves the
     * page slide.
     */
    public final void tick()
    {
        if(super.gap == 0)
        {
            listScroller.update();
            topBar.setScroll(listScroller.offset, listScroller.maxOffset);
        } else
        if(super.gap == 1)
        {
            itemScroller.update();
            bottomBar.setScroll(itemScroller.offset, itemScroller.maxOffset);
        }
        if(flashTimer > 0)
            flashTimer--;
        // Each slide runs only in the direction its page needs; e.g. innerWidth 200 at speed 20
        // reaches 20, 50, 90, 140, 200, so it takes five ticks.
        if(currentY < targetY && super.gap == 1)
        {
            currentY += slideSpeed;
            slideSpeed += 10;
            if(currentY > targetY)
                currentY = targetY;
        }
        if(currentY > targetY && super.gap == 0)
        {
            currentY -= slideSpeed;
            slideSpeed += 10;
            if(currentY < targetY)
                currentY = targetY;
        }
    }

    /**
     * Key 1 and key 3 move up and down, key 0 goes back, and key 2 goes forward; page 0 scrolls by
     * Colors2.anchorX and page 1 moves the reward selection.
     */
    public final void handleKeys()
    {
        if(super.gap == 0)
        {
            if(GameState2.isKeyDown(1))
            {
                GameState2.clearKey(1);
                listScroller.scrollTo(listScroller.target - Colors2.anchorX);
                // Saves the target so a later initScrollers keeps the scroll position.
                scrollOffset = listScroller.target;
            } else
            if(GameState2.isKeyDown(3))
            {
                listScroller.scrollTo(listScroller.target + Colors2.anchorX);
                scrollOffset = listScroller.target;
                GameState2.clearKey(3);
            } else
            if(GameState2.isKeyDown(0))
            {
                GameState2.modeManager.setSelectedMode((byte)0);
                GameState2.clearKey(0);
            } else
            if(GameState2.isKeyDown(2))
            {
                GameState2.clearKey(2);
                super.gap = 1;
                targetY = super.innerWidth;
                slideSpeed = 20;
                currentY = 0;
                initControls();
            }
        } else
        if(super.gap == 1)
        {
            boolean moved = false;
            if(GameState2.isKeyDown(1))
            {
                GameState2.clearKey(1);
                --super.state;
                moved = true;
            } else
            if(GameState2.isKeyDown(3))
            {
                GameState2.clearKey(3);
                ++super.state;
                moved = true;
            } else
            if(GameState2.isKeyDown(0))
            {
                GameState2.clearKey(0);
                targetY = 0;
                slideSpeed = 20;
                currentY = super.innerWidth;
                super.gap = 0;
                initControls();
            }
            if(moved)
            {
                // Keeps the selection inside the reward list using Draw.clampIndex against the
                // last index.
                super.state = Draw.clampIndex(super.state, GameData.rewards.length - 1, true);
                if(GameState2.isKeyMode())
                    itemScroller.scrollTo((super.state + 1) * rowHeight16 - innerHeight / 2);
            }
        }
        // Base-class keys and soft keys are processed after the page-specific keys.
        super.handleKeys();
        handleSoftKeys();
    }

    public final void handlePointerInput()
    {
        // A tap on the tab strip switches pages; pointerDown is cleared so the same press is not
        // also handled as a row tap.
        if(GameState2.isTapped((Colors2.frameX + 22 + (Colors2.width - 22) / 2) - (Colors2.width / 4 * 3) / 2 - 6, Colors2.frameY + 7, (Colors2.width / 4 * 3) - 20, 28))
        {
            GameState2.pointerDown = false;
            if(super.gap == 0)
            {
                super.gap = 1;
                targetY = super.innerWidth;
                currentY = 0;
            } else
            if(super.gap == 1)
            {
                super.gap = 0;
                targetY = 0;
                currentY = super.innerWidth;
            }
            slideSpeed = 20;
            initControls();
        }
        if(super.gap == 0)
        {
            listScroller.handlePointer();
        } else
        if(super.gap == 1)
        {
            itemScroller.handlePointer();
            if(GameState2.pointerDown && GameState2.isPointerInside(labelX, labelY, innerWidth, innerHeight))
            {
                int slot;
                // Row index = (pointerY - list top + scroll offset) / rowHeight16; e.g. labelY 40,
                // maxRows 4, lineHeight 12 give a top of 62, so pointerY 150 with offset 30 and
                // rowHeight16 48 gives 118 / 48 = row 2.
                if((slot = (GameState2.pointerY - ((labelY + super.maxRows) + (GameState2.lineHeight * 3) / 2) + itemScroller.offset) / rowHeight16) >= 0 && slot < GameData.rewards.length)
                {
                    super.state = slot;
                    flashTimer = 5;
                    if(GameData.pickRadius > 0)
                        layout.activate();
                }
                GameState2.pointerDown = false;
            }
        }
        super.handlePointerInput();
    }

    /**
     * The flag is lowered while the array reference is replaced and raised again afterwards.
     */
    public static void setItems(UnitData items[])
    {
        dataLoaded = false;
        GameData.rewards = items;
        dataLoaded = true;
    }

    /**
     * Toggles the page but always aims the slide at innerWidth from 0; on page 0 tick then moves
     * nothing, so currentY stays at 0.
     */
    public final void onFocus()
    {
        if(super.gap == 0)
            super.gap = 1;
        else
            super.gap = 0;
        targetY = super.innerWidth;
        slideSpeed = 20;
        currentY = 0;
        initControls();
    }

    public static void initDataLoaded()
    {
        dataLoaded = true;
    }

    public static void clearDataLoaded()
    {
        dataLoaded = false;
    }

    private void superDrawHud(Graphics2 painter)
    {
        super.drawHud(painter);
    }

    /**
     * Registers this class with Static.regClass and starts with the reward list marked loaded.
     */
    static 
    {
        Static.regClass(31);
        initDataLoaded();
    }
}
