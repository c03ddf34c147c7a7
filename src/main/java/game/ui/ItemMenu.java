/*
 * Shows a scrollable list of Message rows, each drawn with an icon, a title and a subtitle, and
 * turns button presses into network requests on the selected entry. Button ids 15 to 26 are routed
 * through onPress, and most of the network actions drop the row and refresh the UI right after
 * sending. onCancel opens a popup for the row under the cursor, and onRowSelected removes a row
 * along with any matching chat line. The slot size and drawers are static and shared by every
 * instance and by drawItemSlot.
 */
package game.ui;

public final class ItemMenu extends ListWindow
{
    private Widget backButton;
    public Widget discardButton;
    public Widget sellButton;
    public Widget removeButton;
    public Widget equipButton;
    public Widget unequipButton;
    public Widget detailsButton;
    public Widget tradeButton;
    public Widget inspectButton;
    public Widget enableButton;
    public Widget disableButton;
    public Widget examineButton;
    public static Widget useItemButton;
    public static Sprite iconDrawer;
    public static SpriteImage selectedMarker;
    public static int slotWidth;
    public static int slotHeight;

    /**
     * The class registers itself with Static under 52 before cinitclone sets the default slot
     * size.
     */
    static
    {
        Static.regClass(52);
        cinitclone();
    }

    public ItemMenu(ObjectList var1)
    {
        super((byte)-3, var1, Strings.menuTitle, 180, 180);
        // The list area is the window height less GameState.maxHeight and a 10-pixel margin.
        // Without touch input it also gives up Widget.minWidth, and updateScrollArea must follow
        // so the scroll range matches.
        super.listHeight = super.height - GameState.maxHeight - 10;

        if (!GameState.touchEnabled)
        {
            super.listHeight -= Widget.minWidth;
        }

        super.updateScrollArea();
        this.backButton = new Widget(Strings.labelBack, 15, this);
        this.discardButton = new Widget(Strings.labelDiscard, 16, this);
        this.sellButton = new Widget(Strings.labelAction, 17, this);
        this.removeButton = new Widget(Strings.labelRemove, 18, this);
        useItemButton = new Widget(Strings.labelAction, 19, this);
        this.equipButton = new Widget(Strings.labelAction, 20, this);
        this.unequipButton = new Widget(Strings.labelAction, 21, this);
        this.detailsButton = new Widget(Strings.labelDetails, 22, this);
        this.tradeButton = new Widget(Strings.labelBack, 23, this);
        this.inspectButton = new Widget(Strings.labelAction, 24, this);
        // Enable and disable share id 25 and differ only in the extra argument, which onPress
        // turns into action code 1 or 2.
        this.enableButton = new Widget(Strings.labelAction, 25, 0, this);
        this.disableButton = new Widget(Strings.labelDisable, 25, 1, this);
        this.examineButton = new Widget(Strings.labelAction, 26, this);
        // The visible controls are rebuilt from scratch. Without touch input they hold back and
        // confirm; with touch input, confirm moves to rightButton instead.
        super.controls.clear();

        if (!GameState.touchEnabled)
        {
            super.controls.add(this.backButton);
        }

        if (GameState.touchEnabled)
        {
            super.rightButton = super.confirmButton;
        }
        else
        {
            super.controls.add(super.confirmButton);
        }

        super.secondaryButton = super.confirmButton;
        super.primaryButton = this.backButton;
        super.focusIndex = 0;
        super.touchMode = true;
        super.setControls(0, super.controls);
    }

    public final void onOpen()
    {
        if (!GameState.touchEnabled)
        {
            super.focusIndex = 0;
        }

        super.setControls(0, super.controls);
    }

    public final void onPress(int var1, int var2)
    {
        // Cases that return here skip super.onPress. Cases 22, 24, 25 and 26, and any id not
        // listed, break out and still reach it.
        switch (var1)
        {
            case 2:
                // Id 2 recounts units, then goes back to the screen this one was entered from, or
                // to the world scene when there is none.
                WorldScene.countActiveUnits();

                if (super.previous != null)
                {
                    super.previous.enterFrom(super.previous.previous);
                    return;
                }

                GameState.worldScene.enter();
                return;

            case 15:
                // The entry is resynced from selectedRow first, since the cursor may have moved
                // since the entry was last set. An out-of-range row keeps the old entry.
                if (super.selectedRow >= 0 && super.selectedRow < super.rows.size())
                {
                    super.selectedEntry = (Message)super.rows.get(super.selectedRow);
                }

                if (super.selectedEntry != null)
                {
                    super.selectedEntry.openMenu();
                }

                return;

            case 16:
                if (super.selectedEntry != null)
                {
                    NetworkClient.getInstance().send((byte)3, super.selectedEntry.messageId);
                    super.rows.remove(super.selectedEntry);
                    super.refreshSelection();
                    GameState.refreshUi();
                }

                return;

            case 17:
                if (super.selectedEntry != null)
                {
                    NetworkClient.getInstance().sendAction((byte)4, (short)super.selectedEntry.messageId);
                    super.rows.remove(super.selectedEntry);
                    super.refreshSelection();
                    GameState.refreshUi();
                }

                return;

            case 18:
                // Remove goes through onRowSelected, which also drops any matching chat line and
                // clamps the cursor.
                this.onRowSelected(super.selectedEntry);
                GameState.refreshUi();
                return;

            case 19:
                if (super.selectedEntry != null)
                {
                    NetworkClient.getInstance().send((byte)1, (short)super.selectedEntry.messageId, super.selectedEntry.variant);
                    super.rows.remove(super.selectedEntry);
                    super.refreshSelection();
                    GameState.refreshUi();
                }

                return;

            case 20:
                if (super.selectedEntry != null)
                {
                    NetworkClient.getInstance().send((byte)6, (short)super.selectedEntry.messageId, (byte)0, 1, "");
                    super.rows.remove(super.selectedEntry);
                    super.refreshSelection();
                    GameState.refreshUi();
                }

                return;

            case 21:
                if (super.selectedEntry != null)
                {
                    NetworkClient.getInstance().sendAction((byte)6, (short)super.selectedEntry.messageId);
                    super.rows.remove(super.selectedEntry);
                    super.refreshSelection();
                    GameState.refreshUi();
                }

                return;

            case 22:
                if (super.selectedEntry != null)
                {
                    // Details sends the title as chat and remembers the entry in UnitPanel, then
                    // falls through to super.onPress.
                    WorldScene.sendChat(super.selectedEntry.title);
                    UnitPanel.selectedMessage = super.selectedEntry;
                }

                break;

            case 23:
                // Nothing happens when there is no entry or the chat screen is already showing, so
                // the chat screen is never entered from itself.
                if (super.selectedEntry == null || GameState.activeScreen == GameState.chatScreen)
                {
                    return;
                }

                GameState.chatScreen.addMessage(super.selectedEntry.title, "", "", (byte)0, true);
                GameState.chatScreen.enterFrom(GameState.activeScreen);
                return;

            case 24:
                if (super.selectedEntry != null)
                {
                    NetworkClient.getInstance().send((byte)12, "", (short)super.selectedEntry.messageId, (byte)0);
                }

                break;

            case 25:
                if (super.selectedEntry != null)
                {
                    // var2 picks the code: 0 from the enable button gives 1, and the disable
                    // button's 1 gives 2. Unlike the other actions, the row stays in the list.
                    NetworkClient.getInstance().sendAction((byte)(var2 == 0 ? 1 : 2), (short)super.selectedEntry.messageId, super.selectedEntry.variant);
                    GameState.refreshUi();
                }

                break;

            case 26:
                if (super.selectedEntry != null)
                {
                    NetworkClient.getInstance().send((byte)18, super.selectedEntry.title, (short)super.selectedEntry.messageId);
                }
        }

        super.onPress(var1, var2);
    }

    public final void onItemChosen()
    {
        this.backButton.onEnter();
    }

    public final void onCancel()
    {
        if (super.rows.size() != 0 && super.selectedRow >= 0 && super.selectedRow < super.rows.size())
        {
            super.selectedEntry = (Message)super.rows.get(super.selectedRow);

            if (super.selectedEntry != null)
            {
                // No popup opens for the entry whose id equals the player's ownerIds.
                if (super.selectedEntry.messageId == WorldScene.player.ownerIds)
                {
                    return;
                }

                ObjectList var1 = new ObjectList();
                var1.add(this.backButton);

                // The first row gets only the back button, so it can't be removed from this popup;
                // later rows also get remove.
                if (super.selectedRow != 0)
                {
                    var1.add(this.removeButton);
                }

                GameState.popupMenu.show(var1, 2, super.selectedEntry.title);
            }
        }
    }

    public final void drawRow(DrawContext var1, Message var2, int var3, int var4, int var5, int var6)
    {
        if (var2 != null)
        {
            String var7 = var2.title;
            // The title sits 25 pixels in and the subtitle 30 pixels in, one line height lower.
            // The icon frame, chosen by the entry's state, is centred vertically 10 pixels in.
            Fonts.nameFont.drawString(var1, var7, var3 + 25, var4, 0);
            Fonts.valueFont.drawString(var1, var2.subtitle, var3 + 30, var4 + GameState.lineHeight, 0);
            iconDrawer.drawFrame(var2.state, var3 + 10, var4 + super.rowHeight / 2, 0, 3, var1);

            if (var2.pending)
            {
                // Pending entries get a marker offset 8 pixels right of the icon centre and 8
                // pixels up.
                var1.drawImage(selectedMarker, var3 + 10 + 8, var4 + super.rowHeight / 2 - 8, 3);
            }

            // Every row except the last gets a separator. With y as the row top, the 2-pixel strip
            // starts at y + rowHeight - 4, and the 4-pixel strip, inset by 1 on each side, starts
            // one pixel higher.
            if (var5 < super.rows.size() - 1)
            {
                int var8 = var4 - 6;
                var1.setColor(UiFrames.accentColors[4]);
                var1.fillRect(var3 + 4, var8 + 3 + super.rowHeight - 1, var6 - 8, 2);
                var1.fillRect(var3 + 4 + 1, var8 + 3 + super.rowHeight - 2, var6 - 8 - 2, 4);
            }

            // On touch screens every row but the first shows an arrow at its right edge.
            if (var5 != 0 && GameState.touchEnabled)
            {
                var1.drawImage(UiFrames.rowArrow, var3 + var6, var4 + super.rowHeight / 2, 3);
            }
        }
    }

    public static void drawItemSlot(DrawContext var0, int var1, int var2, Message var3)
    {
        if (var3 != null)
        {
            // var1 arrives as the slot's centre and is turned into its left edge; for example, 200
            // becomes 140 with the default width of 120.
            var1 -= slotWidth / 2;
            UiFrames.drawTabFrame(var0, var1, var2, slotWidth, slotHeight, (byte)1, 2);
            iconDrawer.drawFrame(var3.state, var1 + 15, var2 + slotHeight / 2, 0, 3, var0);
            Fonts.nameFont.drawString(var0, var3.title, var1 + 30, var2 + GameState.lineHeight / 2, 0);
            // Integer division runs first, so with a line height of 15 the title sits 7 pixels
            // down and the subtitle 21.
            Fonts.valueFont.drawString(var0, var3.subtitle, var1 + 35, var2 + GameState.lineHeight / 2 * 3, 0);
        }
    }

    public final void onRowSelected(Message var1)
    {
        if (var1 != null)
        {
            if (var1.pending)
            {
                var1.pending = false;
            }

            if (var1.messageType == 2)
            {
                String var2 = var1.title;
                ChatTabScreen var3 = GameState.chatScreen;

                // For type 2 messages, only the first chat line whose full text equals the title
                // exactly is removed. The chat selection is then clamped to the shorter list.
                for (int var4 = 0; var4 < var3.items.size(); ++var4)
                {
                    if (((ChatLine)var3.items.get(var4)).fullText.compareTo(var2) == 0)
                    {
                        var3.items.removeAt(var4);
                        break;
                    }
                }

                var3.selectedIndex = UiFrames.clampIndex(var3.selectedIndex, var3.items.size() - 1, false);
            }

            super.rows.remove(var1);
            super.refreshSelection();

            // In scroll mode the cursor is clamped to the last remaining row, so it can't point
            // past the end after the removal.
            if (GameState.isScrollMode())
            {
                super.selectedRow = UiFrames.clampIndex(super.selectedRow, super.rows.size() - 1, false);
            }

            WorldScene.countActiveUnits();
        }
    }

    public static void cinitclone()
    {
        slotWidth = 120;
        slotHeight = 40;
    }

    public static void clears()
    {
        // Drops the shared references and sizes, so iconDrawer, selectedMarker and the slot size
        // must be set again before any row or slot is drawn.
        useItemButton = null;
        iconDrawer = null;
        selectedMarker = null;
        slotWidth = 0;
        slotHeight = 0;
    }
}
