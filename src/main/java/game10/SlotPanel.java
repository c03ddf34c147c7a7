/*
 * Paged list panel for ChatEntry rows. It sends page requests through Network, opens context and
 * popup menus from the selected row, and draws each row according to the list mode. Mode 15 is a
 * reorder mode: each entry's limit acts as its position, the edit popup swaps two positions, and
 * the new order is sent back with sendList. Buttons report back through onClick using the action
 * codes 12 to 17 set in the constructor. Every click except paging and select is passed on to the
 * parent class afterwards.
 */
package game10;

public final class SlotPanel extends ListScreen2 {
    private ActionButton nextButton;
    private ActionButton prevButton;
    private ActionButton selectButton;
    private ActionButton editButton;
    private ActionButton deleteButton2;
    /**
     * Zero-based page number; it is shown one-based and sent plus or minus one when paging.
     */
    private byte index;
    public static SlotPanel instance;

    public SlotPanel(byte mode, ObjectList items, String title, byte index) {
        super(mode, items, title, 200, 180);
        this.index = index;
        this.nextButton = new ActionButton(Strings.nextPage, 12, this);
        this.prevButton = new ActionButton(Strings.prevPage, 13, this);
        this.selectButton = new ActionButton(Strings.select, 14, this);
        this.editButton = new ActionButton(Strings.edit, 15, this);
        this.deleteButton2 = new ActionButton(Strings.delete, 17, this);
        if (GameState2.compactMode) {
            // In compact mode the OK button moves to the panel's top-right corner and doubles as
            // the right soft key.
            this.okButton.setup(this.left + 20 + this.width - 34, this.top - 10, ItemPanel.fontTitle, "");
            this.rightButton = this.okButton;
        }
        if (mode == 15) {
            this.editButton = HudPanel.positionButton(this.editButton, 0);
            this.deleteButton2 = HudPanel.positionButton(this.deleteButton2, 1);
            this.middleButton = this.editButton;
            this.leftButton = this.deleteButton2;
            // Reorder mode replaces the inherited controls with OK, edit (left out in compact
            // mode) and delete.
            this.controls.clear();
            this.controls.add(this.okButton);
            if (!GameState2.compactMode) {
                this.controls.add(this.editButton);
            }
            this.controls.add(this.deleteButton2);
        } else {
            this.layoutControls(GameState2.headerHeight + 12, this.controls);
        }
    }

    @Override
    public final void onClick(int code, int value) {
        switch (code) {
            case 12: {
                // Codes 12 and 13 ask the server for the adjacent page of this mode; the result is
                // cast to byte, and nothing here bounds it at either end.
                Network.getInstance().request((byte) 3, this.mode, (byte)(this.index + 1));
                return;
            }
            case 13: {
                Network.getInstance().request((byte) 3, this.mode, (byte)(this.index - 1));
                return;
            }
            // Select refreshes the active screen's content and marks the panel as loading,
            // returning without calling the parent handler.
            case 14: {
                GameState2.activeScreen.contentView.refresh();
                this.loading = true;
                return;
            }
            case 15: {
                this.buildItemButtons();
                break;
            }
            case 16: {
                // swap positions with the entry that currently holds the chosen one
                if (this.selectedItem != null) {
                    ChatEntry entry;
                    int oldLimit = this.selectedItem.limit;
                    for (int i = 0; i < this.listItems.size(); ++i) {
                        if ((entry = (ChatEntry)this.listItems.get(i)).limit != value) continue;
                        entry.limit = oldLimit;
                    }
                    this.selectedItem.limit = value;
                }
                break;
            }
            // Normalises the list with prepareList before sending the whole list, then resets the
            // OK button; the parent handler still runs after this case.
            case 17: {
                MathUtil.prepareList(this.listItems);
                Network.getInstance().sendList(this.listItems);
                this.okButton.reset();
            }
        }
        super.onClick(code, value);
    }
    
    /**
     * Offers one button per list entry, labelled with a one-based position, while the button value
     * stays zero-based (label 3 carries 2), which matches the limit values that code 16 swaps.
     */
    private void buildItemButtons() {
        if (this.selectedItem != null) {
            ObjectList items = new ObjectList();
            int count = this.listItems.size();
            for (int i = 0; i < count; ++i) {
                ActionButton button = new ActionButton(new StringBuffer().append(Strings.positionPrefix).append(i + 1).toString(), 16, i, this);
                items.add(button);
            }
            GameState2.popupMenu.show(items, 2, Strings.edit);
        }
    }

    @Override
    public final void onSelect() {
        // Only runs with a non-empty list, since selectedRow indexes listItems directly.
        if (this.listItems.size() != 0) {
            this.selectedItem = (ChatEntry)this.listItems.get(this.selectedRow);
            if (this.mode == 15) {
                this.buildItemButtons();
            } else if (this.selectedItem != null && this.selectedItem.key != WorldScreen.mainScreen.playerId) {
                ObjectList buttons = new ObjectList();
                if (this.selectedItem.subKind == 1) {
                    buttons.add(this.deleteButton);
                }
                if (this.mode == 2) {
                    buttons.add(this.cancelButton);
                }
                if (buttons.size() > 0) {
                    GameState2.contextMenu.show(buttons, 2, this.selectedItem.name);
                }
            }
        }
    }

    @Override
    public final void onCancel() {
        // Builds the soft-key menu. It is shown even when empty, titled with the selected entry's
        // name or the default title.
        ObjectList buttons = new ObjectList();
        String title = Strings.menuTitle;
        if (this.listItems.size() > 0) {
            this.selectedItem = (ChatEntry)this.listItems.get(this.selectedRow);
            if (this.selectedItem != null && !GameState2.compactMode) {
                buttons.add(this.deleteButton);
                title = this.selectedItem.name;
            }
        }
        // Modes 4, 6, 7, 11 to 14, 16 and 17 get paging buttons. Mode 2 gets select and cancel,
        // mode 15 gets edit, and any other mode adds nothing here.
        if (this.mode != 7 && this.mode != 6 && this.mode != 4 && this.mode != 11 && this.mode != 12 && this.mode != 13 && this.mode != 14 && this.mode != 17 && this.mode != 16) {
            if (this.mode == 2) {
                buttons.add(this.selectButton);
                if (!GameState2.compactMode) {
                    buttons.add(this.cancelButton);
                }
            } else if (this.mode == 15) {
                buttons.add(this.editButton);
            }
        } else {
            buttons.add(this.nextButton);
            buttons.add(this.prevButton);
        }
        GameState2.contextMenu.show(buttons, 2, title);
    }

    @Override
    public final void drawRow(ScreenGraphics graphics, ChatEntry item, int x, int y, int rowIndex, int rowCount) {
        if (item != null) {
            graphics.setColor(-4942486);
            graphics.fillRect(x, y - 1, 28, 29);
            // Two boxes per row: a 28-pixel rank box and a content box 92 pixels narrower than the
            // panel, each framed by a one-pixel border drawn underneath.
            graphics.fillRect(x + 32, y - 1, this.width - 32 - 60, 29);
            graphics.setColor(-7373732);
            graphics.fillRect(x + 1, y, 26, 27);
            graphics.fillRect(x + 32 + 1, y, this.width - 34 - 60, 27);
            if (this.mode == 15) {
                Fonts.numbers.drawString(graphics, String.valueOf(item.limit + 1), x + 14, y + 8, 2);
            } else if (item.limit < 10) {
                if (HudPanel.sprite33 == null) {
                    HudPanel.sprite33 = new AnimatedSprite(GameImage.loadFromPath("/interface/icontop.png"), 24, 24);
                } else if (item.limit < 3) {
                    HudPanel.sprite33.drawFrame(item.limit, x + 14, y + 14, 0, 3, graphics);
                } else {
                    HudPanel.sprite33.drawFrame(3, x + 14, y + 14, 0, 3, graphics);
                }
            } else {
                Fonts.numbers.drawString(graphics, String.valueOf(item.limit + 1), x + 14, y + 8, 2);
            }
            x += 32;
            if (SlotPanel.isSpecialType(this.mode)) {
                ImageCursor cursor;
                if ((cursor = DefinitionRegistry.get(item.groupId)) != null && cursor.source != null) {
                    // A column count of -1 means it has not been worked out yet and is
                    // recalculated before use.
                    if (cursor.columns == -1) {
                        cursor.recalcColumns();
                    }
                    if (cursor.columns <= 1) {
                        graphics.drawImage(cursor.source, x + 10, y + 8, 3);
                    } else {
                        byte frameDelay;
                        // The animation steps every 3 ticks and holds the last frame for 15, so
                        // each loop pauses at its end. frameIndex and lastTick are shared by all
                        // rows, so once the counter steps, lastTick is current and rows later in
                        // the same pass see no new step.
                        if (this.frameIndex >= cursor.columns - 1) {
                            frameDelay = 15;
                        } else {
                            frameDelay = 3;
                        }
                        if (MathUtil.abs(GameState2.tick - this.lastTick) > frameDelay) {
                            ++this.frameIndex;
                            if (this.frameIndex >= cursor.columns) {
                                this.frameIndex = 0;
                            }
                            this.lastTick = GameState2.tick;
                        }
                        // Frames are square, cut width by width down the image; the modulo keeps
                        // the shared index inside this icon's own frame count.
                        graphics.drawRegion(cursor.source, 0, (this.frameIndex % cursor.columns) * cursor.width, cursor.width, cursor.width, 0, x + 10, y + 8, 3);
                    }
                }
                Fonts.regular.drawString(graphics, item.name, x + 20, y + 2, 0);
                Fonts.small.drawString(graphics, item.text, x + 2, y + 1 + GameState2.textOffsetY, 0);
            } else if (this.mode == 15) {
                String label = item.name;
                if (item.pinned) {
                    HudPanel.drawOutlinedText(graphics, label, x + 31 + 20, y, 2, 0, 7);
                } else {
                    Fonts.regular.drawString(graphics, label, x + 30 + 20, y, 2);
                }
                Fonts.small.drawString(graphics, item.text, x + 25 + 25, y + GameState2.textOffsetY, 2);
            } else {
                String label = item.name;
                HudPanel.sprite10.drawFrame(item.subKind, x + 25, y + 5, 0, 3, graphics);
                if (item.pinned) {
                    HudPanel.drawOutlinedText(graphics, label, x + 31, y, 0, 0, 7);
                } else {
                    Fonts.regular.drawString(graphics, label, x + 30, y, 0);
                }
                // Message text is clipped to an 80 by 100 box starting at the first row.
                graphics.setClip(x + 25, this.firstRowY, 80, 100);
                Fonts.small.drawText(graphics, item.text, x + 25, y + GameState2.textOffsetY);
                // Translation is reset to the origin and the list clip and scroll offset are set
                // again, so the actor preview and later rows draw in the list's scrolled
                // coordinates.
                graphics.translate(-graphics.getTranslatedX(), -graphics.getTranslatedY());
                graphics.setClip(this.left, this.top + GameState2.headerHeight + this.padding15, this.width - 30, this.contentHeight - this.padding15);
                graphics.translate(0, -this.scrollClip.scrollY);
                Actor.drawPreview(graphics, item.posX, item.posY, item.posZ, x + 10, y + this.rowHeight / 2 + 32);
            }
        }
    }

    @Override
    public final void drawFrame(ScreenGraphics graphics) {
        // The frame extends 20 pixels above top to make room for the title band.
        HudPanel.drawLargeFrame(graphics, this.left, this.top - 20, this.width, this.height + 20, 1);
        Fonts.title.drawString(graphics, this.title, this.left + this.width / 2, this.top + GameState2.headerHeight / 2 + 3, 2);
        if (this.mode != 15) {
            Fonts.regular.drawString(graphics, new StringBuffer().append(Strings.pagePrefix).append(this.index + 1).toString(), this.left + this.width / 2, this.top + this.height - GameState2.headerHeight / 2 - 20, 2);
        }
    }

    @Override
    public final void drawRowHighlight(ScreenGraphics graphics, int x, int y, int rowIndex) {
        graphics.setColor(-4840926);
        // The highlight boxes are one pixel larger than the row boxes in drawRow, so they show as
        // a border behind the selected row. Their position comes from selectedRow, not rowIndex.
        graphics.fillRect(x, y + this.selectedRow * this.rowHeight, 29, 30);
        graphics.fillRect(x + 31, y + this.selectedRow * this.rowHeight, this.width - 32 - 60 + 1, 30);
    }
    /**
     * Animation state for the icons in special modes, advanced inside drawRow.
     */
    private int lastTick = 0;
    private int frameIndex = 0;

    /**
     * Modes 6 and 11 to 14 draw an animated definition icon with a name and text line instead of
     * the actor preview.
     */
    public static boolean isSpecialType(byte type) {
        return type == 6 || type == 11 || type == 12 || type == 14 || type == 13;
    }

    /**
     * Drops the static reference so the panel can be released.
     */
    public static void clears() {
        instance = null;
    }

    public static void cinitclone() {
    }

    static {
        Static.regClass(9);
        SlotPanel.cinitclone();
    }
}
