/*
 * A scrolling panel drawn as three bubble sections: a header with an entity preview, a block that
 * formats the first four entries of the static listItems, and a block listing every later entry.
 * onLayout must run first, because it sets padding and creates the scroll bar and the three action
 * buttons. Pointer areas and the key-selected section originY map onto those buttons or onto
 * direct Network sends, gated by Hero.cursorSlot and the main screen's stock counts. onClick
 * handles the button codes, including a rename flow in which action 2 opens a ChoiceDialog and
 * action 4 reads its text. The constructor publishes itself in the static instance.
 */
package game10;

public final class MenuPanel extends ChatMessage
{
    public static MenuPanel instance;
    private int[] labelWidths;
    private int pendingCount = 0;
    /**
     * Passed to drawStatBar as the current value against a maximum of 100.
     */
    public short selectedIndex;
    public FnTriple parent;
    private ChoiceDialog inputDialog;
    /**
     * Sizes the third bubble at 1 + 2 * rowCount rows and its click area at rowCount + 1 rows.
     */
    private int rowCount = 2;
    private static Fonts font;
    public static ObjectList listItems;
    private ActionButton tab1Button;
    private ActionButton tab2Button;
    private ActionButton tab3Button;
    /**
     * Row offsets in padding units, indexed by originY, from which the key-scroll target is taken;
     * entries 0 and 3 are overridden by top and bottom.
     */
    private int[] tabOffsets = {
        0, 4, 8, 16, 20, 20
    };

    public MenuPanel(String title, FnTriple owner)
    {
        super(title, (byte) 5);
        selectedIndex = 0;
        parent = owner;
        MenuPanel.instance = this;
    }

    /**
     * Case 4 reads the dialog created in case 2, so it needs the rename dialog to have been opened
     * first. It sends a name only when the text is non-empty, but closes the dialog either way.
     */
    public final void onClick(int action, int value)
    {
        switch (action)
        {
            case 1:
                Network.getInstance().send((byte) 6, "", 1, (byte) 0);
                break;

            case 2:
                inputDialog = new ChoiceDialog();
                inputDialog.showMessage(Strings.labelRename, new ActionButton(Strings.labelOk, 4, this), false, Strings.labelCancel);
                GameState2.show(inputDialog);
                break;

            case 3:
                Network.getInstance().send((byte) 13, "", 0, (byte) 0);
                break;

            case 4:
                String name = inputDialog.singleButton.getText();

                if (name.length() > 0)
                {
                    Network.getInstance().send((byte) 5, name, 0, (byte) 0);
                }

                GameState2.close();
                break;
        }
    }

    /**
     * Stores the geometry and derives padding from rowHeight plus 4. It then rebuilds the scroll
     * bar and buttons, so a new layout also resets the scroll position.
     */
    public final void onLayout(int left, int top, int newWidth, int newHeight, int newDrawOffset, int style)
    {
        x = left;
        y = top;
        width = newWidth;
        height = newHeight;
        drawOffset = newDrawOffset;

        layoutStyle = style;
        padding = GameState2.rowHeight + 4;
        font = Fonts.fontBold;
        Fonts normalFont = Fonts.fontNormal;
        labelWidths = new int[Strings.rowLabels.length];

        for (int index = 0; index < Strings.rowLabels.length; index++)
        {
            labelWidths[index] = font.measure(Strings.rowLabels[index]);
        }

        createScroller();
        originY = 0;
        // Action codes: tab2Button sends option 0 (code 1), tab1Button opens rename (code 2),
        // tab3Button sends request 13 (code 3).
        tab2Button = new ActionButton(Strings.labelFirstAction, 1, this);
        tab1Button = new ActionButton(Strings.labelOk, 2, this);
        tab3Button = new ActionButton(Strings.labelThirdAction, 3, this);
    }

    /**
     * Content height is 5 + rows * padding, and the scroll range is that minus the visible height.
     * With 4 row labels, 3 option labels, rowCount 2, padding 20 and height 150: rows = 4+3+3+1 =
     * 11, range = 5+220-150 = 75.
     */
    public final void createScroller()
    {
        int rows = Strings.rowLabels.length + 3 + Strings.optionLabels.length;
        rowCount = 2;

        if (rowCount < 2)
        {
            rowCount = 2;
        }

        rows += rowCount - 1;
        scrollBar = new ScrollBar2(x, y, width, height, 5 + rows * padding - height, true);
    }

    public final void drawButtons(ScreenGraphics graphics)
    {
        // The clip extends drawOffset beyond each side, and content is shifted up by the scroll
        // offset.
        graphics.setClip(x - drawOffset, y - 2, width + (drawOffset << 1), height + 2);
        ScreenGraphics.noOpC();
        ScreenGraphics.noOpD();
        graphics.translate(0, -scrollBar.offset);

        int rowY = y;
        int textX = x + 2;

        // Each bubble is highlighted when originY selects it: 0, 1 and 3 for the three sections.
        drawBubble(graphics, (byte) 3, (byte) -1, 0, padding * 6, rowY, originY == 0);
        // The header strip is drawn as two 51-pixel halves meeting at the centre, the second with
        // transform 2; the source y (0, 20, 40) picks each section's strip.
        graphics.drawRegion(HudPanel.image32, 0, 0, 51, 20, 0, x + width / 2 - 51, rowY + 1, 0);
        graphics.drawRegion(HudPanel.image32, 0, 0, 51, 20, 2, x + width / 2, rowY + 1, 0);
        Fonts.fontSmall.drawText(graphics, Strings.labelSectionOne, textX + width / 2, rowY + 3, 2);
        rowY += padding + 2;
        HudPanel.drawSlotCard(graphics, textX + width / 2 - 30, rowY, 60, 66, (byte) 0, 4);

        int previewY = rowY + 40;

        WorldScreen.mainScreen.drawEntityPreview(graphics, textX + width / 2, previewY + WorldScreen.mainScreen.spinOffset / 4 + 5, true);
        Fonts.fontSmall.drawText(graphics, WorldScreen.mainScreen.shakeSpan, textX + width / 2, rowY + 72, 2);
        rowY += padding * 5;
        drawBubble(graphics, (byte) 0, (byte) -1, 0, padding * 5, rowY, originY == 1);
        graphics.drawRegion(HudPanel.image32, 0, 20, 51, 20, 0, x + width / 2 - 51, rowY + 1, 0);
        graphics.drawRegion(HudPanel.image32, 0, 20, 51, 20, 2, x + width / 2, rowY + 1, 0);
        Fonts.fontSmall.drawText(graphics, Strings.labelSectionTwo, textX + width / 2, rowY + 3, 2);
        rowY += padding + 2;

        PackedEntry entry;
        int index;

        if (listItems.size() > 0)
        {
            // Indices 0 to 3 each get their own format: plain label, bold label with its value at
            // x+80, bold label, and normal label with a stat bar.
            for (index = 0; index < 4; index++)
            {
                entry = (PackedEntry)listItems.get(index);

                if (index == 0)
                {
                    Fonts.fontPlain.drawText(graphics, entry.label, textX + 5, rowY, 0);
                }
                else if (index == 1)
                {
                    Fonts.fontBold.drawText(graphics, entry.label, textX + 5, rowY, 0);
                    Fonts.fontNormal.drawText(graphics, String.valueOf(entry.value), textX + 80, rowY, 0);
                }
                else if (index == 2)
                {
                    Fonts.fontBold.drawText(graphics, entry.label, textX + 5, rowY, 0);
                }
                else
                {
                    Fonts.fontNormal.drawText(graphics, entry.label, textX + 5, rowY, 0);

                    BattleScreen.drawStatBar(graphics, (byte) 2, selectedIndex, 100, x + width / 3, rowY, 0, (drawOffset << 1) + 2, width / 5 * 3, 1, false, 0, false, 0);
                }

                rowY += padding;
            }
        }

        drawBubble(graphics, (byte) 1, (byte) -1, 0, padding * (1 + (rowCount << 1)), rowY, originY == 3);
        graphics.drawRegion(HudPanel.image32, 0, 40, 51, 20, 0, x + width / 2 - 51, rowY + 1, 0);
        graphics.drawRegion(HudPanel.image32, 0, 40, 51, 20, 2, x + width / 2, rowY + 1, 0);
        Fonts.fontSmall.drawText(graphics, Strings.labelSectionThree, textX + width / 2, rowY + 3, 2);
        rowY += padding + 2;

        if (listItems.size() >= 4)
        {
            // Every entry from index 4 onward is listed as a dashed line, one padding row each.
            for (index = 4; index < listItems.size(); index++)
            {
                entry = (PackedEntry)listItems.get(index);
                Fonts.fontPlain.drawText(graphics, "- " + entry.label, textX + 5, rowY, 0);
                rowY += padding;
            }
        }

        ScreenGraphics.noOpE();
        ScreenGraphics.noOpF();
        super.drawButtons(graphics);
    }

    public final void onEnter()
    {
        scrollBar.reset();
    }

    /**
     * Click areas are computed in content coordinates minus the scroll offset. Each one clears the
     * pending click flag only when its cursor and stock gates pass.
     */
    public final void handlePointerInput()
    {
        scrollBar.update();

        if (GameState2.clickConsumed && GameState2.isHovered(x, y, width, height))
        {
            int areaY = y;

            // The rename area starts after all row labels, all option labels and two section
            // headers.
            areaY += (Strings.rowLabels.length + 1 + Strings.optionLabels.length + 1) * padding - scrollBar.offset;

            if (GameState2.isPointerIn(x, areaY, width, (rowCount + 1) * padding))
            {
                if (Hero.cursorSlot == 0 || Hero.cursorSlot == 1)
                {
                    tab1Button.activate();
                    GameState2.clickConsumed = false;
                }
            }

            areaY = y;
            areaY += 4 * padding - scrollBar.offset;

            if (GameState2.isPointerIn(x, areaY, width, 5 * padding))
            {
                if (Hero.cursorSlot == 0 && WorldScreen.mainScreen.resources.secondaryStock > 0)
                {
                    tab3Button.activate();
                    GameState2.clickConsumed = false;
                }
            }

            areaY = y;
            areaY += (Strings.rowLabels.length + 2) * padding - scrollBar.offset;

            if (GameState2.isPointerIn(x, areaY, width, Strings.optionLabels.length * padding))
            {
                if (WorldScreen.mainScreen.resources.primaryStock > 0 && Hero.cursorSlot == 0)
                {
                    // The clicked option is the pixel offset divided by padding: with padding 20,
                    // a click 45 pixels below areaY gives row 2, which is sent as the option byte.
                    int row = GameState2.mouseY - areaY;
                    row /= padding;

                    if (row >= 0 && row < Strings.optionLabels.length)
                    {
                        Network.getInstance().send((byte) 6, "", 1, (byte) row);
                    }

                    GameState2.clickConsumed = false;
                }
            }
        }
    }

    public final void handleKeyInput()
    {
        int previousRow = originY;

        if (originY == 2)
        {
            byte cursor = Hero.cursorSlot;
        }

        // Keys 2 and 8 move the selected section up and down, clamped to 0..3.
        if (GameState2.keysDown[2])
        {
            GameState2.consumeKey(2);

            if (originY > 0)
            {
                originY--;
            }
        }
        else if (GameState2.keysDown[8])
        {
            GameState2.consumeKey(8);

            if (originY < 3)
            {
                originY++;
            }
        }

        if (previousRow != originY)
        {
            int scrollTarget = 0;

            if (originY >= 0 && originY < tabOffsets.length)
            {
                // For example originY 1 with padding 20 and height 200 scrolls to 4*20 - 50 = 30.
                scrollTarget = tabOffsets[originY] * padding - height / 4;
            }

            if (originY == 0)
            {
                scrollTarget = 0;
            }

            if (originY == 3)
            {
                scrollTarget = scrollBar.maxOffset;
            }

            scrollBar.scrollTo(scrollTarget);
        }

        if (previousRow != originY)
        {
            // Focus is cleared and then set only when the new section's gate passes, so a blocked
            // section leaves nothing focused.
            focusButton = null;

            if (originY == 2 && WorldScreen.mainScreen.resources.primaryStock > 0 && Hero.cursorSlot == 0)
            {
                focusButton = tab2Button;
            }
            else if (originY == 1 && WorldScreen.mainScreen.resources.secondaryStock > 0 && Hero.cursorSlot == 0)
            {
                focusButton = tab3Button;
            }
            else if (originY == 3 && (Hero.cursorSlot == 0 || Hero.cursorSlot == 1))
            {
                focusButton = tab1Button;
            }
        }

        // The parent key handling runs after originY and focusButton have been updated.
        super.handleKeyInput();
    }
/**
 * Creates the shared entry list that drawButtons reads; it is null after clears until this runs
 * again.
 */
public static void cinitclone()
{
    listItems = new ObjectList();
}
public static void clears()
{
    MenuPanel.instance = null;
    MenuPanel.font = null;
    MenuPanel.listItems = null;
}
    static
    {
        // Registers this class with Static under id 68 before the list is created.
        Static.regClass(68);
        cinitclone();
    }
}
