package game.ui2;

/**
 * Paginated item browser showing ten rows per page.
 */
public final class InventoryPanel extends ListScreen
{
    /**
     * Static handle; clears() resets it to null.
     */
    public static InventoryPanel current;

    /** The 2 page-nav + 3 action MenuItems. */
    private MenuItem nextPageButton, prevPageButton;
    private MenuItem actionButton1, actionButton2, actionButton3;

    /** The action buttons combined into one ObjectList. */
    private ObjectList  actionButtons;

    /** zero-based current page index. */
    private byte pageIndex;

    /** total page count. */
    private int pageCount;

    /** number of items on the current page. */
    private int itemsOnPage;

    /** index of the action button left out of the menu for the current mode (0/1/2). */
    private int tabIndex;

    static {
        Static.regClass(74);
        cinitclone();
    }

    {
        actionButtons = new ObjectList();
    }

    /**
     * Construct an inventory panel with the given mode.
     * Presets rowHeight to 42, sets the heading text by mode, computes the
     * page count and picks the action button to omit.
     */
    public InventoryPanel(byte mode, ObjectList items) {

        super(mode, items, "", 190, 180);

        if (mode == 0) {
            super.heading = Strings.titleTab0;
        } else if (mode == 3) {
            super.heading = Strings.titleTab3;
        }

        // recomputePages reads pageIndex, so it must be reset first.
        pageIndex = 0;
        super.rowHeight = 42;
        super.title = Strings.defaultTitle;
        recomputePages();

        // Modes other than 0, 3 and 4 keep the field default 0, omitting the first action button.
        switch (super.mode) {
            case 0:
                tabIndex = 0;
                break;

            case 3:
                tabIndex = 1;
                break;

            case 4:
                tabIndex = 2;
                break;

            default:
                break;
        }

        nextPageButton = new MenuItem(Strings.labelPageForward, 12, this);
        prevPageButton = new MenuItem(Strings.labelPageBack, 13, this);

        // Kind 20 routes OK presses to case 20 in onReleased.
        super.okButton.kind = 20;
        actionButton1 = new MenuItem(Strings.labelEquip, 14, this);
        actionButton2 = new MenuItem(Strings.labelCraft, 15, this);
        actionButton3 = new MenuItem(Strings.labelDrop, 16, this);

        actionButtons.add(actionButton1);
        actionButtons.add(actionButton2);
        actionButtons.add(actionButton3);

        if (GameState2.touch) {
            super.backButton.reposition(super.left + 20 + super.width - 34, super.top - 10, ItemPanel2.fontTitle, "");
            // On touch the repositioned back button also acts as the right button.
            super.rightButton = super.backButton;
        }

        super.setButtons(super.buttons);

        // Load the icon array if not built yet.
        if (Format.icons == null) {
            // drawRow reads Format.icons in mode 0, so the icons are loaded here if missing.
            Format.loadIcons();
            return;
        }
    }

    /**
     * menu-action dispatcher. cases 12/13 advance/retreat the page,
     * 14/15/16 send inventory actions, case 20 acts on the
     * pending item in modes 0 and 3.
     */
    public final void onReleased(int action, int deviceId) {
        boolean reset = false;
        byte oldIndex = pageIndex;

        switch (action) {
            case 12: // next page
                pageIndex++;
                // If wrapping leaves the page unchanged, a message is shown instead of a page
                // change.
                pageIndex = (byte) HudPanel2.wrapIndex(pageIndex, pageCount - 1, false);
                if (oldIndex == pageIndex) {
                    GameState2.showDialog(Strings.msgLastPage, new ObjectList(), true);
                } else {
                    reset = true;
                }
                break;

            case 13: // prev page
                pageIndex--;
                pageIndex = (byte) HudPanel2.wrapIndex(pageIndex, pageCount - 1, false);
                if (oldIndex == pageIndex) {
                    GameState2.showDialog(Strings.msgFirstPage, new ObjectList(), true);
                } else {
                    reset = true;
                }
                break;

            case 14:
                Network.getInstance().sendItemAction((byte) 0, (short) -1);
                break;

            case 15:
                Network.getInstance().sendItemAction((byte) 3, (short) -1);
                break;

            case 16:
                Network.getInstance().sendInventoryAction((byte) 4, (short) -1, (byte) 0);
                break;

            case 20: // confirm the pending item
                if (super.mode == 0) {
                    Network.getInstance().sendInventoryAction((byte) 1, (short) super.pendingItem.serial, (byte) 0);
                } else if (super.mode == 3) {
                    Network.getInstance().sendInventoryAction((byte) 5, (short) super.pendingItem.serial, (byte) 0);
                }
                // Confirm sends the pending item's serial and skips the superclass handler.
                return;

            default:
                break;
        }

        // Only a real page change resets the selection and layout. Actions 14–16 and unknown ids
        // go on to the superclass.
        if (reset) {
            super.selectedRow = 0;
            recomputePages();
            super.refreshLayout();
        } else {
            super.onReleased(action, deviceId);
        }
    }

    /**
     * confirm hook — offer the OK action for the currently-selected item.
     */
    public final void onConfirm() {
        if (items.size() != 0) {
            // Item index is row plus ten per page. Example: pageIndex 1, row 3 gives item 13.
            super.pendingItem = (ChatMessage) items.get(super.selectedRow + pageIndex * 10);
            if (super.pendingItem != null) {
                ObjectList menu = new ObjectList();
                menu.add(super.okButton);
                GameState2.messages.show(menu, 2, super.pendingItem.avatar.label);
            }
        }
    }

    /**
     * dismiss hook — open the full menu: OK when an item is selected,
     * the page-nav buttons, and the action buttons except the omitted one.
     */
    public final void onCancel() {

        // Menu order is OK (when an item is selected), next, previous, then the action buttons
        // minus tabIndex.
        ObjectList menu = new ObjectList();
        String itemLabel = Strings.menuTitle;

        if (items.size() > 0) {
            super.pendingItem = (ChatMessage) items.get(super.selectedRow + pageIndex * 10);
            if (super.pendingItem != null) {
                menu.add(super.okButton);
                itemLabel = super.pendingItem.avatar.label;
            }
        }

        menu.add(nextPageButton);
        menu.add(prevPageButton);

        for (int i = 0; i < actionButtons.size(); i++) {
            if (i != tabIndex) {
                menu.add(actionButtons.get(i));
            }
        }

        GameState2.messages.show(menu, 2, itemLabel);
    }

    public final void drawHud(GraphicsContext g) {
        if (super.parentScreen != null) {
            super.parentScreen.drawHud(g);
        }
        if (GameState2.currentScreen != GameState2.blankScreen) {
            GameState2.drawOverlay(g);
            drawFrame(g);
            // Rows are clipped to the list area and shifted by the scroll offset.
            g.setClipRect(super.left, super.top + GameState2.gap + super.padding, super.width, super.listHeight - super.padding);
            GraphicsContext.prepareStatics();
            GraphicsContext.releaseStatics();
            g.translate(0, -super.scrollArea.offset);
            int rowX = super.left + 30;
            int rowY = super.top + GameState2.gap + 10;
            if (super.loading) {
                Animations.spinner.draw(GameState2.frameTick / 6 % Animations.spinner.frameCount, super.left + super.width / 2, rowY + super.rowHeight, 0, 3, g);
            } else if (items.size() == 0) {
                Fonts.body.drawString(g, super.title, super.left + super.width / 2, super.top + (super.height - 20) / 2, 2);
            } else {
                if (super.selectedRow >= 0) {
                    drawRowHighlight(g, rowX, rowY - 2, super.width - 40);
                }
                // Each of the ten row slots is drawn when it falls within one rowHeight of the
                // visible band.
                for (int i = 0; i < 10; i++) {
                    // draw only rows that overlap the visible list area
                    if (rowY - super.scrollArea.offset + super.rowHeight >= GameState2.gap + super.top
                            && rowY - super.scrollArea.offset - super.rowHeight <= GameState2.gap + super.listHeight + super.top) {
                        ChatMessage item = (ChatMessage) items.get(i + pageIndex * 10);
                        drawRow(g, item, rowX, rowY, i, super.width - 60);
                    }
                    rowY += super.rowHeight;
                }
            }
            GraphicsContext.loadStatics();
            GraphicsContext.unloadStatics();
            GameState2.drawOverlay(g);
            if (super.buttons != null) {
                for (int i = 0; i < super.buttons.size(); i++) {
                    MenuItem button = (MenuItem) super.buttons.get(i);
                    button.render(g, button.x, button.y);
                }
            }
            if (super.rightButton != null) {
                super.rightButton.render(g, super.rightButton.x, super.rightButton.y);
            }
        }
    }

    /**
     * Draw a single inventory row at (x, y).
     *
     * @param g        the GraphicsContext
     * @param item     the ChatMessage being rendered
     * @param x        left edge of the row
     * @param y        top edge of the row
     * @param index    index within the page (unused)
     * @param rowWidth row width (unused; width - 60 is used)
     */
    public final void drawRow(GraphicsContext g, ChatMessage item, int x, int y, int index, int rowWidth) {

        // A null item draws nothing, so an empty slot is left blank.
        if (item == null) return;

        // Row backdrop.
        HudPanel2.drawBevelBox(g, x + 1, y, super.width - 61, 39);

        // Text block, shifted +42:
        x += 42;

        // Text sits 42 pixels right of the row's left edge, clear of the sprite drawn at x + 21.
        Fonts.small.drawString(g, item.avatar.label, x, y + 1, 0);

        if (super.mode == 0) {
            Fonts.body.drawString(g, Strings.labelLevel + ": " + item.name, x, y + GameState2.textHeight - 2, 0);
        } else if (super.mode == 3) {
            Fonts.body.drawString(g, Strings.labelCount + ": " + item.senderName, x, y + GameState2.textHeight - 2, 0);
        }

        // Price icon + price.
        HudPanel2.priceIcon.draw(0, x - 1, y + (GameState2.textHeight << 1) - 6, 0, 0, g);
        Fonts.body.drawString(g, HudPanel2.formatNumber(item.avatar.price), x + 12, y + (GameState2.textHeight << 1) - 5, 0);

        // Back to the row's left edge:
        x -= 42;

        if (super.mode == 3 && item.subKind == 1) {
            g.drawImage(HudPanel2.sharedIcon, x + (super.width - 60) / 2 - 7, y + 1, 0);
        }

        // State glyph.
        if (super.mode == 0) {
            if (item.kindFlag == 0) {
                g.drawRegion(Format.icons[3], 0, 14, 7, 7, 0, x + super.width - 60 - 10 - 1, y + (GameState2.textHeight << 1) - 3, 0);
            } else {
                g.drawRegion(Format.icons[3], 0, 7, 7, 7, 0, x + super.width - 60 - 10 - 1, y + (GameState2.textHeight << 1) - 3, 0);
            }
        }

        // Item sprite.
        Actor.drawSprite(g, item.avatar.spriteA, item.avatar.spriteB, item.avatar.spriteC, x + 21, y + rowHeight / 2 + 35 - 4, 0);

        // Group icon and value.
        g.drawRegion(Format.coin, 0, 22, 10, 11, 0, x + 11, y + (GameState2.textHeight << 1) - 3, 0);
        Fonts.body.drawString(g, String.valueOf(item.avatar.group), x + 24, y + (GameState2.textHeight << 1) - 5, 0);
    }

    /**
     * draw frame chrome.
     */
    public final void drawFrame(GraphicsContext g) {

        HudPanel2.drawFrameBorder(g, super.left, super.top - 20, super.width, super.height + 20, 1);
        Fonts.title.drawString(g, super.heading, super.left + super.width / 2, super.top + GameState2.gap / 2 + 3, 2);

        // The page number is one-based. Example: pageIndex 0 of 3 shows "1/3".
        Fonts.small.drawString(g, Strings.labelPageOf + (pageIndex + 1) + "/" + pageCount, super.left + super.width / 2, super.top + super.height - GameState2.gap / 2 - 20, 2);
    }

    /**
     * highlight rect for the selected row.
     */
    public final void drawRowHighlight(GraphicsContext g, int x, int y, int rowWidth) {
        g.setColor(-4840926);
        g.drawRect(x, y + selectedRow * super.rowHeight + 1, super.width - 60, super.rowHeight - 2);
    }

    /**
     * keyboard input — wraps the selected row within the page
     * length (not the items length).
     */
    public final void handleKeys() {
        super.handleKeys();
        // The selection is bounded by rows on this page, not by the whole item list.
        super.selectedRow = HudPanel2.wrapIndex(super.selectedRow, itemsOnPage - 1, false);
    }

    /**
     * touch input.
     */
    public final void handleTouch() {

        super.handleTouch();

        return;
    }

    /**
     * rebuild the scrollable region for the current itemsOnPage.
     */
    public final void refreshScrollArea() {

        // Example: 10 rows of 42, listHeight 300, padding 5 give 420 - 300 + 10 = 130 scrollable
        // pixels.
        int contentHeight = itemsOnPage * rowHeight - listHeight +
                (padding << 1);

        super.scrollArea = new ScrollBar2(super.left, super.top + GameState2.gap, super.width, super.listHeight, contentHeight, true);
        // The position puts the selected row's bottom edge at the middle of the view.
        super.scrollArea.setPosition((super.selectedRow + 1) * super.rowHeight - super.listHeight / 2);
    }

    /**
     * page recompute.
     */
    private void recomputePages() {
        // Items left from this page on. Example: 23 items on pageIndex 2 leaves 3.
        itemsOnPage = items.size() - pageIndex * 10;
        itemsOnPage = HudPanel2.wrapIndex(itemsOnPage, (itemsOnPage >= 10) ? 10 : itemsOnPage, false);

        pageCount = items.size() / 10 +
                (items.size() % 10 != 0 ? 1 : 0);
        // pageCount is ceil(size / 10), at least 1. Example: 23 items give 3 pages, 0 items give
        // 1.
        if (pageCount == 0) pageCount = 1;
    }

    public final void layoutButtonsWithOffset(int yPos, ObjectList menu) {
        super.left = super.left;
        super.layoutButtonsWithOffset(yPos, menu);
        super.left = super.left;
    }

    public static void cinitclone() {}

    public static void clears() {
        current = null;
    }
}
