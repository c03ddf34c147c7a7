/*
 * Shows a dialog with a paged list of Message rows, drawing a rank cell and a content cell for
 * each row, and asks the server for neighbouring pages through NetworkClient. The constructor
 * creates buttons whose ids (12–15, 17) are dispatched in onPress, and onItemChosen and onCancel
 * put those buttons into action menus. For type 15 the rows' level values act as editable
 * positions: buildPageList offers one id-16 button per row, onPress swaps levels, and id 17 sorts
 * and sends the whole list. One animation state is shared by every row drawn.
 */
package game.ui;

public final class PageBrowser extends ListWindow {
    public static PageBrowser instance;
    /**
     * Frame counter value when frameIndex last advanced; together with frameIndex it belongs to
     * the window, not to a row, so all animated icons in the list step in lockstep.
     */
    private int lastFrameTime;
    private int frameIndex;

    static {
        Static.regClass(9);
        cinitclone();
    }

    public PageBrowser(byte type, ObjectList pages, String caption, byte currentPage) {
        super(type, pages, caption, 200, 180);
        this.lastFrameTime = 0;
        this.frameIndex = 0;
        // Stored as given; drawFrame shows it plus one, and the paging buttons send it plus or
        // minus one.
        this.pageIndex = currentPage;
        // These ids are the ones onPress switches on; id 16 is reserved for the per-row buttons
        // made in buildPageList.
        this.increaseButton = new Widget(Strings.increaseLabel, 12, this);
        this.decreaseButton = new Widget(Strings.decreaseLabel, 13, this);
        this.closeButton2 = new Widget(Strings.closeLabel, 14, this);
        this.pagesButton = new Widget(Strings.pagesLabel, 15, this);
        this.deleteButton = new Widget(Strings.deleteLabel, 17, this);
        if (GameState2.readOnly) {
            // Puts the confirm button at x + width - 14, y - 10, inside the 20-pixel band that
            // drawFrame adds above the list.
            this.confirmButton.place(this.x + 20 + this.width - 34, this.y - 10, InventoryPanel.headerSlot, "");
            this.rightButton = this.confirmButton;
        }
        // Type 15 replaces the default controls with confirm, pages (left out when read-only) and
        // delete; every other type keeps the inherited controls laid out below the title line.
        if (type == 15) {
            this.pagesButton = UiFrames.positionButton(this.pagesButton, 0);
            this.deleteButton = UiFrames.positionButton(this.deleteButton, 1);
            this.centerButton = this.pagesButton;
            this.leftButton = this.deleteButton;
            this.controls.clear();
            this.controls.add(this.confirmButton);
            if (!GameState2.readOnly) {
                this.controls.add(this.pagesButton);
            }
            this.controls.add(this.deleteButton);
        } else {
            this.layoutButtons(GameState2.lineHeight + 12, this.controls);
        }
    }

    @Override
    public final void onPress(int id, int index) {
        // Ids 12, 13 and 14 return early and skip super.onPress; the other ids also reach the base
        // handler.
        switch (id) {
            case 15: {
                this.buildPageList();
                break;
            }
            case 16: {
                if (this.selectedEntry != null) {
                    // Swaps positions: any row already at the chosen index takes the selected
                    // row's old level. For example, selected level 2 and index 0: the row at 0
                    // becomes 2 and the selected row becomes 0.
                    int current = this.selectedEntry.level;
                    for (int i = 0; i < this.rows.size(); ++i) {
                        final Message row;
                        if ((row = (Message) this.rows.get(i)).level == index) {
                            row.level = current;
                        }
                    }
                    this.selectedEntry.level = index;
                    break;
                }
                break;
            }
            case 12: {
                // Only a request is sent; pageIndex is left unchanged here.
                NetworkClient.getInstance().send((byte) 3, this.type, (byte) (this.pageIndex + 1));
                return;
            }
            case 13: {
                NetworkClient.getInstance().send((byte) 3, this.type, (byte) (this.pageIndex - 1));
                return;
            }
            case 17: {
                // The list is sorted before it is sent, so the server receives the rows in
                // MathUtil.sort order.
                MathUtil.sort(this.rows);
                NetworkClient.getInstance().sendList(this.rows);
                this.confirmButton.activate();
                break;
            }
            case 14: {
                // Re-enters the current screen and marks this window busy.
                GameState2.screenManager.current.onEnter();
                this.busy = true;
                return;
            }
        }
        super.onPress(id, index);
    }

    /**
     * Does nothing until a row is selected; each button carries its zero-based row number j as the
     * index that onPress receives for id 16, while its label shows j + 1.
     */
    private void buildPageList() {
        if (this.selectedEntry != null) {
            final ObjectList buttons = new ObjectList();
            int i = this.rows.size();
            for (int j = 0; j < i; ++j) {
                final Widget button = new Widget(String.valueOf(new StringBuffer().append(Strings.pageLabelPrefix).append(j + 1)), 16, j, this);
                buttons.add(button);
            }
            GameState2.menuPanel.show(buttons, (byte) 2, Strings.pagesLabel);
        }
    }

    @Override
    public final void onItemChosen() {
        // With no rows, nothing is selected and no menu opens.
        if (this.rows.size() != 0) {
            this.selectedEntry = (Message) this.rows.get(this.selectedRow);
            if (this.type == 15) {
                this.buildPageList();
                return;
            }
            // Rows whose messageId equals the player's ownerIds get no menu; the menu opens only
            // if at least one button applies.
            if (this.selectedEntry != null && this.selectedEntry.messageId != WorldScene.player.ownerIds) {
                final ObjectList buttons = new ObjectList();
                if (this.selectedEntry.previousType == 1) {
                    buttons.add(this.actionButton);
                }
                if (this.type == 2) {
                    buttons.add(this.closeButton);
                }
                if (buttons.size() > 0) {
                    GameState2.actionMenu.show(buttons, (byte) 2, this.selectedEntry.title);
                }
            }
        }
    }

    @Override
    public final void onCancel() {
        // Unlike onItemChosen, the menu is always shown, even with no buttons, titled with
        // emptyText when nothing is selected.
        final ObjectList buttons = new ObjectList();
        String note = Strings.emptyText;
        if (this.rows.size() > 0) {
            this.selectedEntry = (Message) this.rows.get(this.selectedRow);
            if (this.selectedEntry != null && !GameState2.readOnly) {
                buttons.add(this.actionButton);
                note = this.selectedEntry.title;
            }
        }
        if (this.type == 7 || this.type == 6 || this.type == 4 || this.type == 11 || this.type == 12 || this.type == 13 || this.type == 14 || this.type == 17 || this.type == 16) {
            buttons.add(this.increaseButton);
            buttons.add(this.decreaseButton);
        } else if (this.type == 2) {
            buttons.add(this.closeButton2);
            if (!GameState2.readOnly) {
                buttons.add(this.closeButton);
            }
        } else if (this.type == 15) {
            buttons.add(this.pagesButton);
        }
        GameState2.actionMenu.show(buttons, (byte) 2, note);
    }

    @Override
    public final void drawRow(DrawContext g, Message data, int absX, int absY, int clipWidth, int clipHeight) {
        if (data != null) {
            // Outer fills are 28x29 for the rank cell and width - 92 wide for the content cell;
            // the second colour draws them again one pixel inset.
            g.setColor(-4942486);
            g.fillRect(absX, absY - 1, 28, 29);
            g.fillRect(absX + 32, absY - 1, this.width - 32 - 60, 29);
            g.setColor(-7373732);
            g.fillRect(absX + 1, absY, 26, 27);
            g.fillRect(absX + 32 + 1, absY, this.width - 34 - 60, 29 - 2);
            if (this.type == 15) {
                Fonts.numberFont.draw(g, String.valueOf(data.level + 1), absX + 14, absY + 8, 2);
            } else if (data.level < 10) {
                if (UiFrames.starSprite == null) {
                    // The star sheet is loaded lazily on the first such row, and nothing is drawn
                    // for that row on that frame.
                    UiFrames.starSprite = new Sprite(SpriteImage.loadFromPath("/interface/icontop.png"), 24, 24);
                } else if (data.level < 3) {
                    UiFrames.starSprite.drawFrame(data.level, absX + 14, absY + 14, 0, 3, g);
                } else {
                    UiFrames.starSprite.drawFrame(3, absX + 14, absY + 14, 0, 3, g);
                }
            } else {
                Fonts.numberFont.draw(g, String.valueOf(data.level + 1), absX + 14, absY + 8, 2);
            }
            absX += 32;
            if (isSpecialType(this.type)) {
                final FrameCursor icon = Catalog.find(data.imageId);
                if (icon != null && icon.sheet != null) {
                    if (icon.frameSize == -1) {
                        ((FrameCursor) icon).computeFrameSize();
                    }
                    if (icon.frameSize <= 1) {
                        g.drawImage(icon.sheet, absX + 10, absY + 8, 3);
                    } else {
                        // Normal frames advance after more than 3 counter ticks; the last frame
                        // waits more than 15. With frameSize 4, frames 0–2 each last 4 ticks and
                        // frame 3 lasts 16 before wrapping to 0.
                        int offset = 3;
                        if (this.frameIndex >= icon.frameSize - 1) {
                            offset = 15;
                        }
                        if (MathUtil.abs(GameState2.frameCounter - this.lastFrameTime) > offset) {
                            ++this.frameIndex;
                            if (this.frameIndex >= icon.frameSize) {
                                this.frameIndex = 0;
                            }
                            this.lastFrameTime = GameState2.frameCounter;
                        }
                        // Frames are squares of side frameCount stacked vertically; the modulo
                        // keeps the shared frameIndex inside this icon's range.
                        g.drawRegion(icon.sheet, 0, this.frameIndex % icon.frameSize * icon.frameCount, icon.frameCount, icon.frameCount, 0, absX + 10, absY + 8, 3);
                    }
                }
                Fonts.bodyFont.draw(g, data.title, absX + 20, absY + 2, 0);
                Fonts.smallFont.draw(g, data.subtitle, absX + 2, absY + 1 + GameState2.textOffset, 0);
            } else if (this.type == 15) {
                final String title = data.title;
                if (data.hidden) {
                    UiFrames.drawTextOutline(g, title, absX + 31 + 20, absY, 2, 0, 7);
                } else {
                    Fonts.bodyFont.draw(g, title, absX + 30 + 20, absY, 2);
                }
                Fonts.smallFont.draw(g, data.subtitle, absX + 25 + 25, absY + GameState2.textOffset, 2);
            } else {
                final String title2 = data.title;
                UiFrames.iconSprite.drawFrame(data.previousType, absX + 25, absY + 5, 0, 3, g);
                if (data.hidden) {
                    UiFrames.drawTextOutline(g, title2, absX + 31, absY, 0, 0, 7);
                } else {
                    Fonts.bodyFont.draw(g, title2, absX + 30, absY, 0);
                }
                // The subtitle is clipped to 80x100 pixels; the translation is then cleared, the
                // list clip restored and the view shifted up by scroll.contentHeight before the
                // icons are drawn.
                g.setClipRect(absX + 25, this.firstRowY, 80, 100);
                Fonts.smallFont.draw(g, data.subtitle, absX + 25, absY + GameState2.textOffset);
                g.translate(-g.getOriginX(), -g.getOriginY());
                g.setClipRect(this.x, this.y + GameState2.lineHeight + this.padding, this.width - 30, this.listHeight - this.padding);
                g.translate(0, -this.scroll.contentHeight);
                Actor.drawIcons(g, data.iconLeft, data.iconMiddle, data.iconRight, absX + 10, absY + this.rowHeight / 2 + 32);
            }
        }
    }

    @Override
    public final void drawFrame(DrawContext g) {
        // The frame starts 20 pixels above y to make room for the top band.
        UiFrames.drawDialogFrame(g, this.x, this.y - 20, this.width, this.height + 20, 1);
        Fonts.titleFont.draw(g, this.caption, this.x + this.width / 2, this.y + GameState2.lineHeight / 2 + 3, 2);
        if (this.type != 15) {
            Fonts.bodyFont.draw(g, String.valueOf(new StringBuffer().append(Strings.pageNumberPrefix).append(this.pageIndex + 1)), this.x + this.width / 2, this.y + this.height - GameState2.lineHeight / 2 - 20, 2);
        }
    }

    @Override
    public final void drawRowHighlight(DrawContext g, int absX, int absY, int clipWidth) {
        g.setColor(-4840926);
        // Matches the outer rank and content cells of drawRow, offset by selectedRow * rowHeight
        // and one pixel larger.
        g.fillRect(absX, absY + this.selectedRow * this.rowHeight, 29, 29 + 1);
        g.fillRect(absX + 31, absY + this.selectedRow * this.rowHeight, this.width - 32 - 60 + 1, 29 + 1);
    }

    public static boolean isSpecialType(byte type) {
        // These types draw a catalog icon with title and subtitle instead of the star/number
        // layout's plain text.
        return type == 6 || type == 11 || type == 12 || type == 14 || type == 13;
    }

    public static void cinitclone() {}

    // Resets the static state.
    public static void clears() {
        instance = null;
    }

    private Widget increaseButton;
    private Widget decreaseButton;
    private Widget closeButton2;
    private Widget pagesButton;
    private Widget deleteButton;
    private byte pageIndex;
}
