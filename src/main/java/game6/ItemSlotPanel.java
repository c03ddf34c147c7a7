/*
 * Shows a paged list of ChatMessage entries in a ListDialog, each row drawn as a rank badge box
 * beside a detail box. Button codes 12 and 13 ask the server through Network.sendRequest for the
 * neighbouring page, and 14 returns to the battle menu. Type 15 panels let the user give an entry
 * a new position through a slot menu (code 16) and send the reordered list with code 17. onSelect
 * and onCancel build the action menus, drawEntry picks the badge and detail layout by panel type,
 * and the shared frame counters animate icons for the special types.
 */
package game6;

// Paged list dialog whose rows carry a rank badge and entry details
public final class ItemSlotPanel extends ListDialog {

    /**
     * Widget codes 12 to 17 are the action codes handled in onPointerDown.
     */
    private Widget upButton;
    private Widget downButton;
    private Widget backButton;
    private Widget itemsButton;
    private Widget removeButton;
    /**
     * Zero-based page index; page requests send index plus or minus 1, and the footer shows index
     * + 1.
     */
    private byte index;
    public static ItemSlotPanel instance;
    /**
     * Animation state shared by every row of the panel, so all animated icons in it step together.
     */
    private int lastFrameTick = 0;
    private int frameIndex = 0;

    public ItemSlotPanel(final byte n, final ObjectList list, final String s, final byte b) {
        super(n, list, s, 200, 180);
        this.index = b;
        this.upButton = new Widget(Strings.upLabel, 12, this);
        this.downButton = new Widget(Strings.downLabel, 13, this);
        this.backButton = new Widget(Strings.backLabel, 14, this);
        this.itemsButton = new Widget(Strings.itemsLabel, 15, this);
        this.removeButton = new Widget(Strings.removeLabel, 17, this);
        // In read-only mode the confirm button moves to the top right and becomes the right-hand
        // widget.
        if (GameState.readOnly) {
            this.confirmButton.placeAt(this.posX + 20 + this.width - 34, this.posY - 10, BattleInfoPanel.bigFont, "");
            this.rightWidget = this.confirmButton;
        }
        // Type 15 replaces the button row with confirm, items (left out when read-only) and
        // remove, in that order.
        if (n == 15) {
            this.itemsButton = UiPanels.positionWidget(this.itemsButton, 0);
            this.removeButton = UiPanels.positionWidget(this.removeButton, 1);
            this.centerWidget = this.itemsButton;
            this.leftWidget = this.removeButton;
            this.widgets.clear();
            this.widgets.add(this.confirmButton);
            if (!GameState.readOnly) {
                this.widgets.add(this.itemsButton);
            }
            this.widgets.add(this.removeButton);
        } else {
            this.layoutButtons(GameState.lineHeight + 12, this.widgets);
        }
    }

    @Override
    public final void onPointerDown(final int n, final int extraC) {
        // Codes 12 to 14 return without calling super.onPointerDown; every other code falls
        // through to it.
        switch (n) {
            case 12: {
                // Only the request is sent; index itself is not changed here.
                Network.get().sendRequest((byte)3, this.type, (byte)(this.index + 1));
                return;
            }
            case 13: {
                Network.get().sendRequest((byte)3, this.type, (byte)(this.index - 1));
                return;
            }
            case 14: {
                GameState.worldScreen.battleMenu.onEnter();
                this.loading = true;
                return;
            }
            case 15: {
                this.addItemButtons();
                break;
            }
            case 16: {
                // Swap positions: the entry that held the chosen position takes the selected entry's old one
                if (this.entry != null) {
                    // extraC is the chosen position. If the selected entry holds 4 and position 1
                    // is chosen, the entry at 1 becomes 4 and the selected one becomes 1.
                    final int extraC2 = this.entry.extraC;
                    for (int i = 0; i < this.entries.size(); ++i) {
                        final ChatMessage chatMessage;
                        if ((chatMessage = this.entries.get(i)).extraC == extraC) {
                            chatMessage.extraC = extraC2;
                        }
                    }
                    this.entry.extraC = extraC;
                }
                break;
            }
            case 17: {
                // Sorts the entries with MathUtil.sort before sending the whole list, then
                // activates the confirm button.
                MathUtil.sort(this.entries);
                Network.get().sendRemove(this.entries);
                this.confirmButton.activate();
                break;
            }
        }
        super.onPointerDown(n, extraC);
    }

    private void addItemButtons() {
        if (this.entry != null) {
            final ObjectList list = new ObjectList();
            for (int size = this.entries.size(), i = 0; i < size; ++i) {
                // Labels count from 1, but each widget carries the zero-based position i, which
                // returns as extraC to case 16.
                final Widget widget = new Widget(Strings.slotPrefix + (i + 1), 16, i, this);
                list.add(widget);
            }
            GameState.menuDialog.show(list, 2, Strings.itemsLabel);
        }
    }

    @Override
    public final void onSelect() {
        // An empty list makes selection a no-op, so selectedRow is never used to index an empty
        // list here.
        if (this.entries.size() == 0) {
            return;
        }
        this.entry = this.entries.get(this.selectedRow);
        if (this.type == 15) {
            this.addItemButtons();
        } else if (this.entry != null && this.entry.messageId != WorldScreen.localPlayer.pendingHints) {
            final ObjectList list2 = new ObjectList();
            if (this.entry.slot == 1) {
                list2.add(ActionDialog.secondaryButton);
            }
            if (this.type == 2) {
                list2.add(ActionDialog.clearButton);
            }
            if (list2.size() > 0) {
                GameState.actionDialog.show(list2, 2, this.entry.name);
            }
        }
    }

    @Override
    public final void onCancel() {
        // The menu is shown even when empty; its title stays Strings.defaultTitle unless a
        // selected entry exists outside read-only mode.
        final ObjectList list = new ObjectList();
        String t = Strings.defaultTitle;
        if (this.entries.size() > 0) {
            this.entry = this.entries.get(this.selectedRow);
            if (this.entry != null && !GameState.readOnly) {
                list.add(ActionDialog.secondaryButton);
                t = this.entry.name;
            }
        }
        // Types 4, 6, 7, 11, 12, 13, 14, 16 and 17 get the paging buttons; type 2 gets back, plus
        // clear when writable; type 15 gets items; any other type adds nothing.
        if (this.type != 7 && this.type != 6 && this.type != 4 && this.type != 11 && this.type != 12 && this.type != 13 && this.type != 14 && this.type != 17 && this.type != 16) {
            if (this.type != 2) {
                if (this.type == 15) {
                    list.add(this.itemsButton);
                }
            } else {
                list.add(this.backButton);
                if (!GameState.readOnly) {
                    list.add(ActionDialog.clearButton);
                }
            }
        } else {
            list.add(this.upButton);
            list.add(this.downButton);
        }
        GameState.actionDialog.show(list, 2, t);
    }

    @Override
    public final void drawEntry(final CanvasPainter canvasPainter, final ChatMessage chatMessage, int n, final int n2, final int n3, final int n4) {
        if (chatMessage != null) {
            canvasPainter.setColor(-4942486);
            canvasPainter.fillRect(n, n2 - 1, 28, 29);
            canvasPainter.fillRect(n + 32, n2 - 1, this.width - 32 - 60, 29);
            canvasPainter.setColor(-7373732);
            canvasPainter.fillRect(n + 1, n2, 26, 27);
            canvasPainter.fillRect(n + 32 + 1, n2, this.width - 34 - 60, 27);
            if (this.type == 15) {
                // Type 15 shows the one-based position number instead of a rank icon.
                Fonts.numberFont.drawText(canvasPainter, String.valueOf(chatMessage.extraC + 1), n + 14, n2 + 8, 2);
            }
            else if (chatMessage.extraC < 10) {
                // The first call only creates the icon strip and leaves this badge empty until the
                // next repaint; positions 0 to 2 use their own frame, and 3 to 9 share frame 3.
                if (UiPanels.rankIcons == null) {
                    UiPanels.rankIcons = new AnimatedSprite(GameImage.loadFromPath("/interface/icontop.png"), 24, 24);
                }
                else if (chatMessage.extraC < 3) {
                    UiPanels.rankIcons.drawFrame(chatMessage.extraC, n + 14, n2 + 14, 0, 3, canvasPainter);
                }
                else {
                    UiPanels.rankIcons.drawFrame(3, n + 14, n2 + 14, 0, 3, canvasPainter);
                }
            }
            else {
                // Positions 10 and above fall back to the one-based number.
                Fonts.numberFont.drawText(canvasPainter, String.valueOf(chatMessage.extraC + 1), n + 14, n2 + 8, 2);
            }
            // From here on, n is the left edge of the detail box.
            n += 32;
            if (isSpecialType(this.type)) {
                final ImageCursor value;
                if ((value = AnimationCache.get(chatMessage.imageId)) != null) {
                    if (value.source != null) {
                        // A frameCount of -1 makes the cache entry call reset before its frame
                        // count is read.
                        if (value.frameCount == -1) {
                            value.reset();
                        }
                        if (value.frameCount > 1) {
                            // Hold the last frame longer before looping
                            byte b;
                            // The tick gap must exceed 3, or 15 on the last frame; with 4 frames,
                            // frames 0 to 2 each last about 4 ticks and frame 3 about 16.
                            if (this.frameIndex >= value.frameCount - 1) {
                                b = 15;
                            }
                            else {
                                b = 3;
                            }
                            if (MathUtil.abs(GameState.currentTick - this.lastFrameTick) > b) {
                                this.frameIndex = this.frameIndex + 1;
                                if (this.frameIndex >= value.frameCount) {
                                    this.frameIndex = 0;
                                }
                                this.lastFrameTick = GameState.currentTick;
                            }
                            // Frames are squares value.width on a side, stacked vertically, so
                            // frame k starts at y = k * value.width.
                            canvasPainter.drawRegion(value.source, 0, this.frameIndex * value.width, value.width, value.width, 0, n + 10, n2 + 8, 3);
                        }
                        else {
                            canvasPainter.drawImage(value.source, n + 10, n2 + 8, 3);
                        }
                    }
                }
                Fonts.body.drawText(canvasPainter, chatMessage.name, n + 20, n2 + 2, 0);
                Fonts.caption.drawText(canvasPainter, chatMessage.text, n + 2, n2 + 1 + GameState.textOffsetY, 0);
            }
            else if (this.type == 15) {
                final String name = chatMessage.name;
                if (chatMessage.visible) {
                    UiPanels.drawOutlinedText(canvasPainter, name, n + 31 + 20, n2, 2, 0, 7);
                }
                else {
                    Fonts.body.drawText(canvasPainter, name, n + 30 + 20, n2, 2);
                }
                Fonts.caption.drawText(canvasPainter, chatMessage.text, n + 25 + 25, n2 + GameState.textOffsetY, 2);
            }
            else {
                final String name2 = chatMessage.name;
                UiPanels.slotIcons.drawFrame(chatMessage.slot, n + 25, n2 + 5, 0, 3, canvasPainter);
                if (chatMessage.visible) {
                    UiPanels.drawOutlinedText(canvasPainter, name2, n + 31, n2, 0, 0, 7);
                }
                else {
                    Fonts.body.drawText(canvasPainter, name2, n + 30, n2, 0);
                }
                // Clips the caption to an 80x100 area, then clears the translation, restores the
                // list's content clip and reapplies the scroll offset, so the model is drawn in
                // the same scrolled coordinates as the rows.
                canvasPainter.setClip(n + 25, this.firstRowY, 80, 100);
                Fonts.caption.drawText(canvasPainter, chatMessage.text, n + 25, n2 + GameState.textOffsetY);
                canvasPainter.translate(-canvasPainter.getOriginX(), -canvasPainter.getOriginY());
                canvasPainter.setClip(this.posX, this.posY + GameState.lineHeight + this.padding, this.width - 30, this.contentHeight - this.padding);
                canvasPainter.translate(0, -this.scroll.offset);
                Actor.drawModel(canvasPainter, chatMessage.anchorX, chatMessage.anchorY, chatMessage.anchorZ, n + 10, n2 + this.rowHeight / 2 + 32);
            }
        }
    }

    @Override
    public final void drawFrame(final CanvasPainter canvasPainter) {
        UiPanels.drawPanel(canvasPainter, this.posX, this.posY - 20, this.width, this.height + 20, 1);
        Fonts.heading.drawText(canvasPainter, this.title, this.posX + this.width / 2, this.posY + GameState.lineHeight / 2 + 3, 2);
        if (this.type != 15) {
            Fonts.body.drawText(canvasPainter, Strings.indexPrefix + (this.index + 1), this.posX + this.width / 2, this.posY + this.height - GameState.lineHeight / 2 - 20, 2);
        }
    }

    @Override
    public final void drawRowHighlight(final CanvasPainter canvasPainter, final int n, final int n2, final int n3) {
        canvasPainter.setColor(-4840926);
        canvasPainter.fillRect(n, n2 + this.selectedRow * this.rowHeight, 29, 30);
        canvasPainter.fillRect(n + 31, n2 + this.selectedRow * this.rowHeight, this.width - 32 - 60 + 1, 30);
    }

    /**
     * Types whose rows show a cached animated icon with the name and caption.
     */
    public static boolean isSpecialType(final byte b) {
        return b == 6 || b == 11 || b == 12 || b == 14 || b == 13;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Drops the static instance reference.
        ItemSlotPanel.instance = null;
    }

    static {
        // Runs when the class loads: registers id 9 with Static, then calls cinitclone.
        Static.regClass(9);
        cinitclone();
    }
}
