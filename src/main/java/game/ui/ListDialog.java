/*
 * Shows a list of TextLine entries, each row with an icon, a name, an x/target count and a second
 * line that may scroll, show a badge or show plain text. extraHeight holds the selected row index,
 * with -1 meaning none. Taps and up/down keys change it, and confirm, or a tap on an ALIGN_LEFT
 * row, sends it to the server. updateSelection rebuilds the buttons so confirm appears only for
 * ALIGN_LEFT rows. The static optionEntries list is shared by every instance and replaced on each
 * openDialog.
 */
package game.ui;

public final class ListDialog extends MsgDialog
{
    public static ObjectList optionEntries;
    private Widget actionButton;

    static
    {
        Static.regClass(53);
        cinitclone();
    }

    public final void openDialog(String var1, ObjectList var2)
    {
        optionEntries.clear();
        optionEntries = var2;
        // The size is fixed at 260 by 180 and narrowed to the canvas, then the dialog is centred
        // with its top pushed 13 pixels down.
        super.width = 260;
        super.height = 180;

        if (super.width > GameCanvas.width)
        {
            super.width = GameCanvas.width;
        }

        if (super.height > GameCanvas.height - 26)
        {
            super.height = GameState.maxHeight - 26;
        }

        super.x = GameCanvas.width / 2 - super.width / 2;
        super.y = GameCanvas.height / 2 - super.height / 2 + 13;
        super.rowHeight = 46;
        super.title = var1;
        // The scroll range is the list's total height minus the visible part: 5 rows of 46 give
        // 230 - (180 - 60) = 110. A short list gives a negative range.
        super.scrollBar = new ScrollPane(super.x, super.y + 38, super.width, super.height - 40, var2.size() * super.rowHeight - (super.height - 60), false);
        // Confirm uses id 13 and close uses -1, matching the cases in onPress.
        this.actionButton = new Widget(Strings.labelConfirm, 13, this);
        this.actionButton = UiFrames.positionButton(this.actionButton, 0);
        super.mainButton = new Widget(Strings.labelClose, -1, this);

        if (!GameState.touchEnabled)
        {
            // Key input starts on the first row, with close as the right soft button. Touch input
            // starts with no selection unless in scroll mode.
            super.extraHeight = 0;
            super.rightButton = super.mainButton;
            super.mainButton = UiFrames.positionButton(super.mainButton, 2);
            this.updateSelection();
        }
        else
        {
            if (GameState.isScrollMode())
            {
                super.extraHeight = 0;
            }
            else
            {
                super.extraHeight = -1;
            }

            super.mainButton.place(super.x + super.width / 2 + 72, super.y - 14, InventoryPanel.headerSlot, "");
            Widget var3;

            if (UiFrames.panelFrames == null)
            {
                var3 = super.mainButton;
                // Without panel frames the close button is moved 19 pixels down, matching the
                // title that paint draws 19 pixels lower in that case.
                var3.y += 19;
            }
        }

        super.secondaryButton = super.mainButton;
        super.items.add(super.mainButton);
    }

    public final void onPress(int var1, int var2)
    {
        switch (var1)
        {
            case 13:
                // The selected index goes to the server as a byte, which is -1 when nothing is
                // selected.
                NetworkClient.getInstance().sendSelect((byte)super.extraHeight);
                return;

            case -1:
                GameState.refreshUi();
        }
    }

    public final void paint(DrawContext var1)
    {
        UiFrames.drawDialogFrame(var1, super.x, super.y, super.width, super.height, 0);
        int var3;

        if (UiFrames.panelFrames == null)
        {
            UiFrames.drawTextOutline(var1, super.title, super.x + super.width / 2, super.y, 2, 0, 8);
        }
        else
        {
            UiFrames.drawTextOutline(var1, super.title, super.x + super.width / 2, super.y - 19, 2, 0, 8);
        }

        // The list area starts 30 pixels in and 38 pixels below the top and is 60 pixels narrower
        // than the dialog; handleTouch uses the same bounds.
        int var2 = super.x + 30;
        var3 = super.y + 38;
        int var4 = super.width - 60;
        DrawContext.flushFrame();
        DrawContext.beginFrame();
        this.clipScrollArea(var1);
        int var5 = 0;

        int var6;

        for (var5 = 0; var5 < optionEntries.size(); var5++)
        {
            var1.setColor(-6124184);

            // The selected row is first filled one pixel larger on every side to form a border,
            // then refilled in a different colour.
            if (super.extraHeight == var5)
            {
                var1.setColor(-4948685);
                var1.fillRect(var2 - 1, var3 + 5 - 1, var4 + 2, super.rowHeight - 10 + 2);
                var1.setColor(-2044008);
            }

            var1.fillRect(var2, var3 + 5, var4, super.rowHeight - 10);
            var1.drawImage(UiFrames.iconSlotImage, var2 + 2 + 16, var3 + super.rowHeight / 2, 3);
            TextLine var7;
            short var8 = (var7 = (TextLine)optionEntries.get(var5)).kind;

            // Rows with ALIGN_NONE show icon 19 and the empty label instead of their own kind and
            // name.
            if (var7.align == TextLine.ALIGN_NONE)
            {
                var8 = 19;
            }

            FrameCursor var9;

            // The icon is looked up in ItemIcons.iconSheet and drawn only when a sheet came back.
            if ((var9 = ItemIcons.getIcon(var8, ItemIcons.iconSheet, (short)9000)).sheet != null)
            {
                var1.drawImage(var9.sheet, var2 + 2 + 16, var3 + super.rowHeight / 2, 3);
            }

            var1.setColor(-3561096);

            if (super.extraHeight == var5)
            {
                var1.setColor(-595792);
            }

            var1.fillRect(var2 + 40, var3 + 5 + 4, var4 - 44, 12);

            if (var7.align == TextLine.ALIGN_NONE)
            {
                Fonts.nameFont.drawString(var1, Strings.labelEmpty, var2 + 42, var3 + 9, 0);
            }
            else
            {
                Fonts.nameFont.drawString(var1, var7.name, var2 + 42, var3 + 9, 0);
                Fonts.valueFont.drawString(var1, var7.x + "/" + var7.target, var2 + var4 - 6, var3 + 9, 1);
            }

            // The second line is drawn only when its scrolled position, 24 pixels below the row
            // top, falls inside the visible band from y + 36 to y + 36 + height - 70.
            if (-super.scrollBar.scrollOffset + var3 + 12 + 12 > super.y + 38 - 2 && -super.scrollBar.scrollOffset + var3 + 12 + 12 < super.y + 38 - 2 + super.height - 70)
            {
                // Marquee text shifts left as tick grows and jumps back every width ticks; for
                // example, width 100 at tick 250 shifts it 50 pixels. A temporary clip keeps it in
                // the row, and clipScrollArea restores the list clip.
                if (var7.width > 0 && var7.align == 0)
                {
                    var1.setClipRect(var2 + 40, var3 + 5 + 12, var4 - 44, 20);
                    Fonts.valueFont.drawString(var1, var7.text, var2 + 42 + 13 - GameState.tick % var7.width, var3 + 12 + 12, 0);
                    this.clipScrollArea(var1);
                }
                else if (var7.align == TextLine.ALIGN_LEFT)
                {
                    var1.drawRegion(UiFrames.badgeSheet, 0, 0, 28, 15, 0, var2 + var4 - 20, var3 + 30, 3);
                    Fonts.headerFont.drawString(var1, Strings.labelConfirm, var2 + var4 - 30, var3 + 25, 1);
                }
                else if (var7.align == TextLine.ALIGN_RIGHT)
                {
                    var1.drawRegion(UiFrames.badgeSheet, 0, 15, 28, 15, 0, var2 + var4 - 20, var3 + 30, 3);
                    Fonts.altFont.drawString(var1, Strings.labelSecond, var2 + var4 - 30, var3 + 25, 1);
                }
                else if (var7.align == TextLine.ALIGN_NONE)
                {
                    var1.drawRegion(UiFrames.badgeSheet, 0, 30, 28, 15, 0, var2 + var4 - 20, var3 + 30, 3);
                    Fonts.altFont.drawString(var1, Strings.labelThird, var2 + var4 - 30, var3 + 25, 1);
                }
                else
                {
                    Fonts.valueFont.drawString(var1, var7.text, var2 + 42, var3 + 12 + 12, 0);
                }
            }

            // var3 advances one row, so the separator lands at the bottom of the row just painted
            // and is skipped after the last row.
            var3 += super.rowHeight;

            if (var5 < optionEntries.size() - 1)
            {
                var1.setColor(-2573687);
                var1.fillRect(var2 + 6, var3 - 1, var4 - 12, 2);
            }
        }

        DrawContext.endFrame();
        DrawContext.resetFrame();
        GameState.drawOverlay(var1);

        if (super.items != null)
        {
            for (var5 = 0; var5 < super.items.size(); ++var5)
            {
                Widget var10;
                var6 = (var10 = (Widget)super.items.get(var5)).x;
                int var11 = var10.y;
                var10.draw(var1, var6, var11);
            }
        }
    }

    private void clipScrollArea(DrawContext var1)
    {
        GameState.drawOverlay(var1);
        // The clip keeps a 2-pixel margin around the list area. The translation shifts rows up by
        // scrollOffset, so they can be drawn at their unscrolled positions.
        var1.setClipRect(super.x + 30 - 2, super.y + 38 - 2, super.width - 60 + 4, super.height - 60);
        var1.translate(0, -super.scrollBar.scrollOffset);
    }

    public final void onEnter()
    {
        super.scrollBar.update();
        this.handleTouch();
        this.handleKeys();

        // In touch mode, an open dialog in GameState clears the selection.
        if (GameState.touchEnabled && GameState.dialogOpen && super.extraHeight != -1)
        {
            super.extraHeight = -1;
        }
    }

    public final void handleTouch()
    {
        super.scrollBar.handleTouch();

        if (GameState.tapped && optionEntries.size() > 0)
        {
            int var1 = super.x + 30;
            int var2 = super.y + 38;
            int var3 = super.width - 60;
            int var4 = super.height - 60;

            if (GameState.isPointerIn(var1, var2, var3, var4))
            {
                // The row comes from the tap's offset within the scrolled content: 100 pixels
                // below the list top with scrollOffset 0 gives 100 / 46 = row 2.
                var1 = GameState.pointerY - var2 + super.scrollBar.scrollOffset;

                if ((var2 = var1 / super.rowHeight) >= 0 && var2 < optionEntries.size())
                {
                    // Tapping an ALIGN_LEFT row sends its index at once; other rows are only
                    // selected.
                    if (((TextLine)optionEntries.get(var2)).align == TextLine.ALIGN_LEFT)
                    {
                        NetworkClient.getInstance().sendSelect((byte)var2);
                    }

                    super.extraHeight = var2;
                }

                // The tap is consumed only inside the list area, so taps elsewhere stay pending
                // for super.handleTouch.
                GameState.tapped = false;
            }
        }

        super.handleTouch();
    }

    public final void handleKeys()
    {
        boolean var1 = false;

        if (GameState.isKeyPressed(1))
        {
            --super.extraHeight;
            GameState.consumeKey(1);
            var1 = true;
        }
        else if (GameState.isKeyPressed(3))
        {
            ++super.extraHeight;
            GameState.consumeKey(3);
            var1 = true;
        }

        if (var1)
        {
            // After a move the index is clamped to the last entry. In scroll mode the list then
            // scrolls to put the row mid-view: row 2 gives 3 * 46 - 120 / 2 = 78 with the default
            // height.
            super.extraHeight = UiFrames.clampIndex(super.extraHeight, optionEntries.size() - 1, false);
            this.updateSelection();

            if (GameState.isScrollMode())
            {
                super.scrollBar.scrollTo((super.extraHeight + 1) * super.rowHeight - (super.height - 60) / 2);
            }
        }

        super.handleSoftKeys();

        if (!GameState.touchEnabled)
        {
            this.updateBase();
        }
    }

    private void updateSelection()
    {
        super.items.clear();

        // An out-of-range selection leaves centerButton and primaryButton as they were and shows
        // only close.
        if (super.extraHeight >= 0 && super.extraHeight < optionEntries.size())
        {
            if (((TextLine)optionEntries.get(super.extraHeight)).align == TextLine.ALIGN_LEFT)
            {
                super.centerButton = this.actionButton;
                super.primaryButton = this.actionButton;
                super.items.add(this.actionButton);
            }
            else
            {
                super.centerButton = null;
                super.primaryButton = null;
            }
        }

        super.items.add(super.mainButton);
    }

    public static void cinitclone()
    {
        // optionEntries starts empty, so openDialog's clear has a list to work on before any list
        // is passed in.
        optionEntries = new ObjectList((byte)0);
    }

    public static void clears()
    {
        optionEntries = null;
    }
}
