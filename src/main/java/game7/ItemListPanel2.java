/*
 * A list panel that shows ChatMessage entries ten per page, with its caption, category button and
 * entry action chosen by listType. computePages derives itemsOnPage and pageCount from the entry
 * count and pageIndex. Every lookup uses selectedRow + pageIndex * 10. Button ids 12 and 13 change
 * pages and recompute. Ids 14–16 request other list types through Network. Id 20 sends an action
 * for the chosen entry's channelId, after onConfirm or onCancel has set entry. paintHud draws the
 * frame, then the visible rows of the current page inside a scrolled clip, then the widget
 * buttons.
 */
package game7;

public final class ItemListPanel2 extends ListPanel {
    public static ItemListPanel2 instance;

    private byte pageIndex;
    private int categoryIndex;
    private int itemsOnPage;
    private int pageCount;
    static {
        Static.regClass(74);

        cinitclone();
    }


    private ActionButton firstActionButton;

    private ActionButton secondActionButton;

    private ActionButton thirdActionButton;

    private ActionButton nextPageButton;

    private ActionButton prevPageButton;

    private ObjectList buttonGroup = new ObjectList();


    public ItemListPanel2(byte listType, ObjectList panel) {
        super(listType, panel, "", 190, 180);

        if (listType == 0) {
            caption = Strings.captionAll;
        } else if (listType == 3) {
            caption = Strings.captionRare;
        }
        pageIndex = 0;
        rowHeight = 42;
        emptyMessage = Strings.emptyText;
        computePages();
        // Types 0, 3 and 4 map to button positions 0, 1 and 2 so onCancel can hide the button for
        // the list already open. Other types keep the field default 0.
        switch (this.listType) {
            case 0:
                categoryIndex = 0;
                break;
            case 3:
                categoryIndex = 1;
                break;
            case 4:
                categoryIndex = 2;
                break;
            default:
                break;
        }

        nextPageButton = new ActionButton(Strings.labelNextPage, 12, this);
        prevPageButton = new ActionButton(Strings.labelPrevPage, 13, this);

        // Presses on the entry button arrive as id 20 in onPointerUp.
        itemButton.type = 20;


        firstActionButton = new ActionButton(Strings.labelFirst, 14, this);
        secondActionButton = new ActionButton(Strings.labelSecond, 15, this);
        thirdActionButton = new ActionButton(Strings.labelThird, 16, this);
        buttonGroup.add(firstActionButton);
        buttonGroup.add(secondActionButton);
        buttonGroup.add(thirdActionButton);

        // In the modern layout the ok button sits near the top-right corner and also serves as the
        // right soft button.
        if (GameState.modernUi) {
            okButton.setTarget(this.x + 20 + this.width - 34, this.y - 10, ItemTooltip.fontBig, "");
            rightButton = okButton;
        }

        setWidgets(this.widgets);
        // The icon sheets are needed by drawEntry for the type-0 status icon.
        if (NumberFormat.icons == null) {
            NumberFormat.loadIcons();
        }
    }

    @Override
    public final void onPointerUp(int index, int buttonRef) {
        boolean refreshed = false;
        byte prevPage = pageIndex;
        switch (index) {
            case 12: {
                // The page is passed through clampIndex with pageCount - 1 as the bound. If it
                // comes back unchanged, the move had nowhere to go and a notice is shown instead
                // of a refresh.
                ++pageIndex;
                pageIndex = (byte) UiRenderer.clampIndex(pageIndex, pageCount - 1, false);
                if (prevPage != pageIndex) {
                    refreshed = true;
                } else {
                    ObjectList empty = new ObjectList();
                    GameState.showList(Strings.noNextPage, empty, true);
                }
                break;
            }
            case 13: {
                --pageIndex;
                pageIndex = (byte) UiRenderer.clampIndex(pageIndex, pageCount - 1, false);
                if (prevPage != pageIndex) {
                    refreshed = true;
                } else {
                    ObjectList empty = new ObjectList();
                    GameState.showList(Strings.noPrevPage, empty, true);
                }
                break;
            }
            case 14: {
                byte byte14 = 0;
                Network.getInstance().requestList(byte14, (short) -1);
                break;
            }
            case 15: {
                byte byte15 = 3;
                Network.getInstance().requestList(byte15, (short) -1);
                break;
            }
            case 16: {
                byte byte16 = 4;
                byte up0 = (byte) 0;
                Network.getInstance().sendAction(byte16, (short) -1, up0);
                break;
            }
            case 20: {
                // Type-0 lists send action 1 and type-3 lists send action 5. Other types send
                // nothing, and this case returns without reaching the base handler.
                if (listType == 0) {
                    byte byte20 = 1;
                    byte up20 = (byte) 0;
                    Network.getInstance().sendAction(byte20, (short) entry.channelId, up20);
                    return;
                }
                if (listType != 3) {
                    return;
                }

                byte actType = 5;
                byte up1 = (byte) 0;
                Network.getInstance().sendAction(actType, (short) entry.channelId, up1);
                return;
            }
        }
        // After a page change the selection returns to the first row and the page counts are
        // recomputed before redrawing. Every other id, including 14–16, also goes to the base
        // handler.
        if (refreshed) {
            selectedRow = 0;
            computePages();
            refresh();
        } else {
            super.onPointerUp(index, buttonRef);
        }
    }

    @Override
    public final void onConfirm() {
        if (entries.size() == 0) return;
        // With pageIndex 1 and selectedRow 3 this reads entry 13.
        entry = (ChatMessage) entries.get(selectedRow + pageIndex * 10);
        if (entry == null) return;

        ObjectList selectionRef = new ObjectList();
        selectionRef.add(itemButton);
        GameState.menu.showOptions(selectionRef, 2, entry.avatar.label);
    }

    @Override
    public final void onCancel() {
        ObjectList selectionRef = new ObjectList();
        // With no entries the menu is titled with the default title and offers only paging and
        // category buttons.
        String nameLevel = Strings.defaultTitle;
        if (entries.size() > 0 && 
                (entry = (ChatMessage) entries.get(selectedRow + pageIndex * 10)) != null){
            selectionRef.add(itemButton);
            nameLevel = entry.avatar.label;
        }

        selectionRef.add(nextPageButton);
        selectionRef.add(prevPageButton);

        for (int i = 0; i < buttonGroup.size(); i++) {
            if (i == categoryIndex) continue;
            selectionRef.add(buttonGroup.get(i));
        }
        GameState.menu.showOptions(selectionRef, 2, nameLevel);
    }

    @Override
    public final void paintHud(ScreenGraphics gfx) {
        // The parent screen is painted first so this panel is drawn over it.
        if (parent != null) {
            parent.paintHud(gfx);
        }
        if (GameState.currentState != GameState.pendingState) {
            GameState.paintHud(gfx);
            this.drawFrame(gfx);
            int clipBottomMargin = this.padding9;
            gfx.setClip(this.x, this.y + GameState.hudHeight + clipBottomMargin, this.width, this.viewHeight - clipBottomMargin);
            ScreenGraphics.prepareCaches();
            int hudHeight = GameState.hudHeight;
            ScreenGraphics.prepareBuffers();
            gfx.translate(0, -this.scroll.offset);
            int rowX = this.x + 30;
            int rowY = this.y + GameState.hudHeight + 10;
            if (this.loading) {
                int centerX = this.x + this.width / 2;
                int loaderY = rowY + this.rowHeight;
                // The loader frame advances once every 6 ticks and wraps at the animation's frame
                // count.
                MessageDialog.loadingAnimation.drawFrame(GameState.frameCount / 6 % MessageDialog.loadingAnimation.frameCount, centerX, loaderY, 0, 3, gfx);
            } else if (this.entries.size() == 0) {
                int msgX = this.x + this.width / 2;
                int msgY = this.y + (this.height - 20) / 2;
                Fonts.body.drawText(gfx, this.emptyMessage, msgX, msgY, 2);
            } else {
                if (this.selectedRow >= 0) {
                    this.drawSelection(gfx, rowX, rowY - 2, this.width - 40);
                }
                for (int i = 0; i < 10; i++) {
                    // A row is drawn only if it overlaps the scrolled viewport, with one row
                    // height of slack on each side.
                    boolean visible = rowY - this.scroll.offset + this.rowHeight >= GameState.hudHeight + this.y
                            && rowY - this.scroll.offset - this.rowHeight <= GameState.hudHeight + this.viewHeight + this.y;
                    if (visible) {
                        ChatMessage row = (ChatMessage) this.entries.get(i + this.pageIndex * 10);
                        int rowWidth = this.width - 60;
                        this.drawEntry(gfx, row, rowX, rowY, i, rowWidth);
                    }
                    rowY += this.rowHeight;
                }
            }
            ScreenGraphics.prepareFonts();
            ScreenGraphics.prepareLayers();
            GameState.paintHud(gfx);
            if (this.widgets != null) {
                for (int i = 0; i < this.widgets.size(); i++) {
                    ActionButton button = (ActionButton) this.widgets.get(i);
                    button.drawAt(gfx, button.posX, button.posY);
                }
            }

            if (this.rightButton != null) {
                this.rightButton.drawAt(gfx, this.rightButton.posX, this.rightButton.posY);
            }
        }
    }

    @Override
    public final void drawEntry(ScreenGraphics gfx, ChatMessage row, int x, int y, int rowIndex, int listWidth) {
        if (row == null) {
            return;
        }
        // Each entry is a 39 px box in a 42 px row, with text starting 42 px in to leave room for
        // the avatar.
        UiRenderer.drawCornerBox(gfx, x + 1, y, this.width - 61, 39);
        int pad7 = x + 42;
        Fonts.small.drawText(gfx, row.avatar.label, pad7, y + 1, 0);
        // Type-0 lists show the name and type-3 lists show the raw text as a count.
        if (this.listType == 0) {
            Fonts.body.drawText(gfx, Strings.nameLabel + ": " + row.name, pad7, y + GameState.lineHeight - 2, 0);
        } else if (this.listType == 3) {
            Fonts.body.drawText(gfx, Strings.countLabel + ": " + row.rawText, pad7, y + GameState.lineHeight - 2, 0);
        }
        UiRenderer.coinIcon.drawFrame(0, x + 42 - 1, y + (GameState.lineHeight << 1) - 6, 0, 0, gfx);

        Fonts.body.drawText(gfx, UiRenderer.formatScaled(row.avatar.points), pad7 + 12, y + (GameState.lineHeight << 1) - 5, 0);
        if (this.listType == 3 && row.rank == 1) {
            gfx.drawImage(UiRenderer.rankBadge, x + (this.width - 60) / 2 - 7, y + 1, 0);
        }
        if (this.listType == 0) {
            // colorId 0 selects the region at 14, and any other colorId the one at 7, from icon
            // sheet 3.
            byte semanticIndex = (row.colorId == 0) ? (byte) 14 : (byte) 7;

            gfx.drawRegion(NumberFormat.icons[3], 0, semanticIndex, 7, 7, 0, x + this.width - 60 - 10 - 1, y + (GameState.lineHeight << 1) - 3, 0);
        }
        int inset = 21;
        int spacing = 35;
        Actor.drawSprite(gfx, row.avatar.spriteA, row.avatar.spriteB, row.avatar.spriteC, x + 42 - inset, y + this.rowHeight / 2 + spacing - 4, 0);


        gfx.drawRegion(NumberFormat.iconImage, 0,  22, 10, 11, 0, x + 42 - 31, y + (GameState.lineHeight << 1) - 3, 0);
        Fonts.body.drawText(gfx, String.valueOf(row.avatar.level), x + 42 - 18, y + (GameState.lineHeight << 1) - 5, 0);
    }


    @Override
    public final void drawFrame(ScreenGraphics gfx) {
        UiRenderer.drawDialogFrame(gfx, this.x, this.y - 20, this.width, this.height + 20, 1);
        int barHeight = GameState.hudHeight;
        // The frame extends 20 px above y to hold the caption. The footer shows the page as
        // pageIndex + 1 over pageCount, e.g. "1/3".
        Fonts.title.drawText(gfx, this.caption, this.x + this.width / 2, this.y + barHeight / 2 + 3, 2);
        Fonts.small.drawText(gfx, Strings.pageLabel + (pageIndex + 1) + "/" + pageCount, this.x + this.width / 2, this.y + this.height - barHeight / 2 - 20, 2);
    }

    public final void drawSelection(ScreenGraphics gfx, int x, int y, int rowWidth) {
        gfx.setColor(-4840926);
        // The box is offset by whole rows; with rowHeight 42, row 2 starts 85 px below y.
        gfx.drawRect(x, y + selectedRow * rowHeight + 1, this.width - 60, rowHeight - 2);
    }

    @Override
    public final void handleKeys() {
        super.handleKeys();
        // The base handler may move past the current page, so the selection is limited to the rows
        // present on this page.
        selectedRow = UiRenderer.clampIndex(selectedRow, itemsOnPage - 1, false);
    }

    @Override
    public final void handlePointerClicks() {
        super.handlePointerClicks();
    }

    @Override
    public final void updateScrollBounds() {
        // With 10 rows of 42, a viewHeight of 300 and padding 9, the scroll length is 420 - 300 +
        // 18 = 138. The view then centres on the bottom of the selected row.
        int scrollLength = this.itemsOnPage * this.rowHeight - this.viewHeight + (this.padding9 << 1);
        this.scroll = new ScrollBar2(this.x, this.y + GameState.hudHeight, this.width, this.viewHeight, scrollLength, true);
        this.scroll.scrollTo((this.selectedRow + 1) * this.rowHeight - this.viewHeight / 2);
    }

    private void computePages() {
        // With 23 entries and pageIndex 2, 3 items remain and pageCount is 2 + 1 = 3. An empty
        // list still counts one page so the footer and the clamp bound stay valid.
        itemsOnPage = entries.size() - pageIndex * 10;
        itemsOnPage = UiRenderer.clampIndex(itemsOnPage, itemsOnPage >= 10 ? 10 : itemsOnPage, false);
        pageCount = entries.size() / 10;
        if (entries.size() % 10 != 0) {
            pageCount += 1;
        }
        if (pageCount == 0) {
            pageCount = 1;
        }
    }

    @Override
    public final void layoutButtons(int originX, ObjectList buttons) {
        x = x;
        super.layoutButtons(originX, buttons);
        x = x;
    }

    
    public static void cinitclone() {
    }

    /**
     * Drops the static instance reference.
     */
    public static void clears() {
        instance = null;
    }
}
