/*
 * A paged list dialog of ChatMessage entries that shows ten rows per page. The panel type (0, 3 or
 * 4) chooses the title, the tab that is current, the info line drawn per row and which network
 * command a selection sends. onPointerDown steps pages, switches tabs through network requests and
 * sends selections; a page change resets the selection and recomputes the page counts. drawHud
 * clips to the content area, draws the current page's rows through drawEntry and then draws the
 * widgets. onSelect and onCancel build softkey menus from the entry at selectedRow + pageIndex *
 * 10.
 */
package game6;

public final class InventoryScreen2 extends ListDialog {
    /**
     * Shared reference that clearInstance resets to null.
     */
    public static InventoryScreen2 instance;
    /**
     * Tab buttons, in the order whose positions tabIndex refers to.
     */
    private ObjectList buttonList;
    private Widget equipButton;
    private Widget unequipButton;
    private Widget useButton;
    private Widget dropButton;
    private Widget detailButton;
    /**
     * Zero-based page number; each page covers ten entries, so a row maps to entry index
     * selectedRow + pageIndex * 10.
     */
    private byte pageIndex;
    private int pageCount;
    /**
     * Number of entries on the current page, at most 10; it bounds the selection in
     * triggerSoftKeys and sizes the scroll range in rebuildScroll.
     */
    private int itemsOnPage;
    /**
     * Position in buttonList of the current tab's button; onCancel leaves that button out of the
     * menu.
     */
    private int tabIndex;

    static {
        Static.regClass(74);
        initStatics();
    }

    public InventoryScreen2(byte panelType, ObjectList dataProvider) {
        super(panelType, dataProvider, "", 190, 180);
        buttonList = new ObjectList();

        if (panelType == 0) {
            this.title = Strings.firstTabTitle;
        } else if (panelType == 3) {
            this.title = Strings.secondTabTitle;
        }

        pageIndex = 0;
        rowHeight = 42;
        emptyMessage = Strings.emptyListText;
        // Runs before any button exists and reads entries as the superclass constructor left them,
        // so pageCount is valid from the start.
        computePageCount();

        switch (this.panelType) {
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

        // These two buttons carry commands 12 and 13, which onPointerDown treats as next and
        // previous page.
        equipButton = new Widget(Strings.nextPageLabel, 12, this);
        unequipButton = new Widget(Strings.previousPageLabel, 13, this);
        // Re-targets the inherited select button to command 20 so that choosing it reaches the
        // selection branch of onPointerDown.
        selectButton.commandId = 20;

        useButton = new Widget(Strings.firstTabLabel, 14, this);
        dropButton = new Widget(Strings.secondTabLabel, 15, this);
        detailButton = new Widget(Strings.thirdTabLabel, 16, this);

        // The order of adds must match the tabIndex values set above: index 0 sends command 14,
        // index 1 sends 15 and index 2 sends 16.
        buttonList.add(useButton);
        buttonList.add(dropButton);
        buttonList.add(detailButton);

        if (GameState.touchEnabled) {
            // Puts the confirm button at the panel's top-right corner; panelX + 20 + panelWidth -
            // 34 works out to 14 pixels in from the right edge.
            confirmButton.placeAt(panelX + 20 + panelWidth - 34, panelY - 10,
                BattleInfoPanel.bigFont, "");
            primaryButton = confirmButton;
        }

        setButtons(widgets);

        // Icons are loaded on first need, because drawEntry draws from Format.icons[3].
        if (Format.icons == null) {
            Format.loadIcons();
        }
    }

    public final void onPointerDown(int commandId, int caller) {
        boolean recreateList = false;
        // Kept so the page branches can tell whether bounding the new value against the last page
        // undid the step.
        byte oldPage = pageIndex;

        switch (commandId) {
            case 12: // next page

                pageIndex++;
                // Bounds the new page against pageCount - 1. With 3 pages, a step from page 2
                // gives 3, which is bounded back to 2; it then equals oldPage, so the last-page
                // message is shown.
                pageIndex = (byte) UiPanels.clampIndex(pageIndex, pageCount - 1, false);

                if (oldPage == pageIndex) {
                    GameState.showMessage(Strings.lastPageMessage, new ObjectList(), true);
                } else {
                    recreateList = true;
                }

                break;

            case 13: // previous page

                pageIndex--;
                pageIndex = (byte) UiPanels.clampIndex(pageIndex, pageCount - 1, false);

                if (oldPage == pageIndex) {
                    GameState.showMessage(Strings.firstPageMessage, new ObjectList(), true);
                } else {
                    recreateList = true;
                }

                break;

            case 14:
                // Asks for list type 0, the same type that gets the first tab title in the
                // constructor; the -1 argument is passed as shown.
                Network.getInstance().requestList((byte) 0, (short) -1);

                break;

            case 15:
                // Asks for list type 3, the panel type that gets the second tab title.
                Network.getInstance().requestList((byte) 3, (short) -1);

                break;

            case 16:
                Network.getInstance().sendCommand((byte) 4, (short) -1, (byte) 0);

                break;

            case 20: // List selection
                // Sends command 1 for panel type 0 and command 5 for panel type 3, with the
                // selected entry's message id; any other panel type sends nothing.
                if (panelType == 0) {
                    Network.getInstance().sendCommand((byte) 1, (short) selectedEntry.messageId,
                        (byte) 0);
                } else if (panelType == 3) {
                    Network.getInstance().sendCommand((byte) 5, (short) selectedEntry.messageId,
                        (byte) 0);
                }

                // Returns at once, so a selection neither resets the page nor reaches the
                // superclass handler.
                return;

            default:
                break;
        }

        // A real page change puts the selection back on the first row and recomputes itemsOnPage
        // for the new page before clamping. Every other command, including a page step that did
        // not move, goes on to the superclass handler.
        if (recreateList) {
            selectedRow = 0;
            computePageCount();
            clampSelection();
        } else {
            super.onPointerDown(commandId, caller);
        }
    }

    public final void onSelect() {
        ObjectList subList;

        // With no entries there is nothing to select, so no menu opens.
        if (entries.size() == 0) {
            // Empty

        } else {
            // Turns the row on the page into an absolute index; for example, row 3 on page 1 reads
            // entry 13.
            selectedEntry = ((ChatMessage) (entries.get(selectedRow +
                (pageIndex * 10))));

            if (selectedEntry != null) {
                subList = new ObjectList();
                subList.add(selectButton);
                // The menu holds only the select button and is titled with the entry icon's name.
                GameState.softkeyMenu.show(subList, 2, selectedEntry.icon.name);
            }
        }
    }

    public final void onCancel() {
        ObjectList commandList = new ObjectList();
        // Falls back to the generic menu title when there is no entry or no selection.
        String commandCancel = Strings.menuTitle;

        if (entries.size() > 0) {
            selectedEntry = ((ChatMessage) (entries.get(selectedRow +
                (pageIndex * 10))));

            if (selectedEntry != null) {
                commandList.add(this.selectButton);
                commandCancel = selectedEntry.icon.name;
            }
        }

        // Menu order: select (if there is an entry), next page, previous page, then every tab
        // except the current one. For example, tabIndex 1 adds useButton and detailButton.
        commandList.add(equipButton);
        commandList.add(unequipButton);

        for (int i = 0; i < buttonList.size(); ++i) {
            if (i != tabIndex) {
                commandList.add(buttonList.get(i));
            }
        }

        GameState.softkeyMenu.show(commandList, 2, commandCancel);
    }

    public final void drawHud(CanvasPainter g) {
        if (popup != null) {
            popup.draw(g);
        }

        // When the blank screen is current, only the popup is drawn.
        if (GameState.currentScreen != GameState.blankScreen) {
            GameState.resetClip(g);
            drawFrame(g);
            // Clip the usable content area of the panel
            g.setClip(panelX, (panelY + GameState.headerHeight) + padding, panelWidth,
                contentHeight - padding);
            CanvasPainter.saveClip();

            int yPos = GameState.headerHeight;

            CanvasPainter.applyClip();
            // Shifts the row drawing by the scroll offset inside the saved clip; restoreClip and
            // resetTranslation below undo this before the widgets are drawn.
            g.translate(0, -scroll.offset);
            // Place the cursor for the first row to be drawn
            int xPos = panelX + 30;
            yPos = (panelY + GameState.headerHeight) + 10;

            if (loading) {
                // Dividing the tick by 6 advances the loading animation one frame every six ticks,
                // wrapping at frameTotal.
                MsgDialog.loadingAnim.drawFrame(((GameState.tick / 6) %
                    MsgDialog.loadingAnim.frameTotal), panelX + (panelWidth / 2),
                    yPos + rowHeight, 0, 3, g);

            } else {
                if (entries.size() == 0) {
                    Fonts.small.drawString(g, emptyMessage, panelX + (panelWidth / 2),
                        panelY + ((panelHeight - 20) / 2), 2);

                } else {
                    // Draw row highlights before everything else
                    if (selectedRow >= 0) {
                        // Drawn before the rows so that they paint over it. The y passed is the
                        // top of the page, because drawRowHighlight adds the selected row's offset
                        // itself.
                        drawRowHighlight(g, xPos, yPos - 2, panelWidth - 10 - 30);

                    }

                    ChatMessage entry;

                    // Always walks ten row slots. Rows outside the visible band are skipped but
                    // still advance yPos, so the rows after them stay aligned.
                    for (int i = 0; i < 10; ++i) {
                        if ((((yPos - scroll.offset) + rowHeight) < (GameState.headerHeight +
                            panelY)) ||
                            (((yPos - scroll.offset) - rowHeight) >
                            (GameState.headerHeight + contentHeight + panelY))) {
                            // Not on screen at the moment
                            yPos += rowHeight;
                            continue;

                        }

                        // On a partly filled page, the later slots point past the page's entries;
                        // drawEntry draws nothing for a null entry.
                        entry = ((ChatMessage) (entries.get(i +
                            (pageIndex * 10))));
                        // Draw row
                        drawEntry(g, entry, xPos, yPos, i, panelWidth - 10 - 50);

                        yPos += rowHeight;
                    }
                }
            }

            // Clip and translation are restored here so the buttons below are drawn unscrolled and
            // over the whole screen.
            CanvasPainter.restoreClip();
            CanvasPainter.resetTranslation();

            // Draw widgets
            GameState.resetClip(g);

            if (widgets != null) {
                Widget button;

                for (int i = 0; i < widgets.size(); i++) {
                    button = (Widget) widgets.get(i);
                    button.render(g, button.posX, button.posY);
                }
            }

            if (primaryButton != null) {
                primaryButton.render(g, primaryButton.posX, primaryButton.posY);
            }
        }
    }

    public final void drawEntry(CanvasPainter g, ChatMessage e,
        int xPos, int yPos, int pos, int entryWidth) {
        if (e == null) {
            // Empty, skip
        } else {
            // myX is shifted 42 pixels into the text column and shifted back before the icons are
            // placed; that spacing matches the 42-pixel row height the constructor sets.
            int myX = xPos;
            int myY = yPos;

            // Border
            UiPanels.drawCornerFrame(g, myX + 1, myY, panelWidth - 61, 39);

            myX += 42;
            // Name
            Fonts.regular.drawString(g, e.icon.name, myX, myY + 1, 0);

            // The second line shows the entry's name on panel type 0 and its label on panel type
            // 3.
            if (panelType == 0) {
                Fonts.small.drawString(g, Strings.firstTabInfoLabel + ": " + e.name,
                    myX, (myY + GameState.lineHeight) - 2, 0);
            } else if (panelType == 3) {
                Fonts.small.drawString(g, Strings.secondTabInfoLabel + ": " + e.label,
                    myX, (myY + GameState.lineHeight) - 2, 0);
            }

            // The third line (twice lineHeight down) holds the stat icon with the formatted power
            // value.
            UiPanels.statIcon.drawFrame(0, myX - 1,
                (myY + (GameState.lineHeight << 1)) - 6, 0,
                0, g);
            Fonts.small.drawString(g, UiPanels.formatDecimal(e.icon.power),
                myX + 12, (myY + (GameState.lineHeight << 1)) - 5, 0);
            myX -= 42;

            // On panel type 3 only, entries with priority 1 get a marker centred over the row.
            if ((panelType == 3) && (e.priority == 1)) {
                g.drawImage(UiPanels.markerIcon,
                    myX + ((panelWidth - 10 - 50) / 2) - 7,
                    myY + 1, 0);
            }

            // On panel type 0, a 7x7 cell of icons[3] is chosen by status: source y 14 when status
            // is 0, source y 7 otherwise.
            if (panelType == 0) {
                if (e.status == 0) {
                    g.drawRegion(Format.icons[3],
                        0, 14, 7, 7, 0,
                        myX + (panelWidth - 10 - 50) - 10 - 1,
                        (myY + (GameState.lineHeight << 1)) - 3, 0);
                } else {
                    g.drawRegion(Format.icons[3],
                        0, 7, 7, 7, 0,
                        myX + (panelWidth - 10 - 50) - 10 - 1,
                        (myY + (GameState.lineHeight << 1)) - 3, 0);
                }
            }

            // The entry's sprite sits in the left column, then the weight icon and the weight
            // value.
            Actor.drawModel(g, e.icon.spriteSet,
                e.icon.spriteFrame, e.icon.spriteColor, myX + 21,
                myY + (rowHeight / 2) + 35 - 4, 0);
            g.drawRegion(Format.miscIcons, 0, 22, 10, 11, 0,
                myX + 11, (myY + (GameState.lineHeight << 1)) - 3, 0);
            Fonts.small.drawString(g,
                String.valueOf(e.icon.weight),
                myX + 24,
                (myY + (GameState.lineHeight << 1)) - 5, 0);
        }
    }

    // Draw background for the list
    public final void drawFrame(CanvasPainter g) {
        // The panel is drawn 20 pixels above panelY so the title fits over the list area.
        UiPanels.drawPanel(g, panelX, panelY - 20, panelWidth,
            panelHeight + 20, 1);

        // Draw title
        Fonts.heading.drawString(g, title,
            panelX + (panelWidth / 2),
            panelY + (GameState.headerHeight / 2) + 3,
            2);

        // Draw page index
        Fonts.regular.drawString(g,
            Strings.pageLabel + (pageIndex + 1) + "/" + pageCount,
            panelX + (panelWidth / 2),
            (panelY + panelHeight) - (GameState.headerHeight / 2) - 20,
            2);
    }

    /**
     * Moves down by selectedRow rows; for example, row 2 with a 42-pixel row height starts 85
     * pixels below yPos.
     */
    public final void drawRowHighlight(CanvasPainter g, int xPos, int yPos, int width) {
        g.setColor(0xFFB62222);
        g.fillRect(xPos, yPos + (selectedRow * rowHeight) + 1, panelWidth - 10 - 50,
            rowHeight - 2);
    }

    public final void triggerSoftKeys() {
        super.triggerSoftKeys();
        // The superclass may move the selection; it is bounded again by the rows actually on this
        // page, so with 3 entries on the last page the largest row is 2.
        selectedRow = UiPanels.clampIndex(selectedRow, itemsOnPage - 1, false);
    }

    public final void handleTouch() {
        super.handleTouch();
    }

    public final void rebuildScroll() {
        // Scroll range is the height of the page's rows minus the visible height, plus padding at
        // both ends.
        int scrollHeight = (itemsOnPage * rowHeight) - contentHeight +
            (padding << 1);
        scroll = new ScrollBar2(panelX, panelY + GameState.headerHeight, panelWidth,
                contentHeight, scrollHeight, true);
        // Scrolls so the bottom of the selected row sits in the middle of the view.
        scroll.scrollTo(((selectedRow + 1) * rowHeight) - contentHeight / 2);
    }

    private void computePageCount() {
        // Counts the entries from the start of this page onward, then bounds the count at 10. For
        // example, 23 entries on page 2 give 23 - 20 = 3.
        itemsOnPage = entries.size() - (pageIndex * 10);
        itemsOnPage = UiPanels.clampIndex(itemsOnPage,
            (itemsOnPage >= 10)
            ? 10 : itemsOnPage, false);
        // Rounds up: 23 entries give 2 + 1 = 3 pages, and exactly 20 give 2.
        pageCount = (entries.size() / 10) +
            ((entries.size() % 10) != 0 ? 1 : 0);

        // An empty list still counts as one page, so the label reads 1/1 and page bounding uses 0
        // as the last page.
        if (pageCount == 0) {
            pageCount = 1;
        }
    }

    public final void layoutButtons(int buttonY, ObjectList buttons) {
        panelX = panelX;
        super.layoutButtons(buttonY, buttons);
        panelX = panelX;
    }


    public static void initStatics() {
    }

    public static void clearInstance() {
        instance = null;
    }
}
