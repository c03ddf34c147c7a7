/*
 * A dialog pages through a list of Contact entries, ten per page, and mode 0, 3 or 4 picks its
 * title and layout. Rows are addressed as selectedRow plus pageIndex times 10, so updatePageCounts
 * must run after any change of page or entries to keep visibleCount and pageCount in step. Next
 * and previous actions move the page, reset the selection and rebuild the scroll area. Three list
 * buttons ask the network client for another list, and action 20 sends a request about the
 * selected entry. The options menu lists the page buttons and the two list buttons for lists other
 * than the one shown. Keys, pointer and other actions go to ListDialog.
 */
package unnamed;

public final class ItemPagePanel extends ListDialog
{
    public static ItemPagePanel instance;
    private MenuButton nextPageButton;
    private MenuButton prevPageButton;
    private MenuButton useButton;
    private MenuButton discardButton;
    private MenuButton actionButton;
    /**
     * Holds the three list buttons in the order that equipSlot indexes.
     */
    private ObjectList buttonGroup;
    private byte pageIndex;
    private int pageCount;
    private int visibleCount;
    /**
     * Position in buttonGroup of the button matching the current mode, which the options menu
     * leaves out.
     */
    private int equipSlot;

    static 
    {
        Static.regClass(74);
        cinitclone();
    }

    public ItemPagePanel(byte byte0, ObjectList objectlist)
    {
        super(byte0, objectlist, "", 190, 180);
        buttonGroup = new ObjectList();
        // Only modes 0 and 3 set a title here; in any other mode the title stays as the superclass
        // set it from the empty string.
        if(byte0 == 0)
            title = Strings.primaryListTitle;
        else
        if(byte0 == 3)
            title = Strings.secondaryListTitle;
        pageIndex = 0;
        rowHeight = 42;
        message = Strings.emptyListMessage;
        updatePageCounts();
        // Mode 0 maps to slot 0, mode 3 to slot 1 and mode 4 to slot 2. Any other mode keeps the
        // default slot 0.
        switch(mode)
        {
        case 0:
            equipSlot = 0;
            break;
        case 3:
            equipSlot = 1;
            break;
        case 4:
            equipSlot = 2;
            break;
        default:
            break;
        }
        nextPageButton = new MenuButton(Strings.nextPageLabel, 12, this);
        prevPageButton = new MenuButton(Strings.previousPageLabel, 13, this);
        // Sets the cancel button's column to 20, the same code that onAction handles as a request
        // about the selected entry.
        cancelButton.column = 20;
        useButton = new MenuButton(Strings.firstTabLabel, 14, this);
        discardButton = new MenuButton(Strings.secondTabLabel, 15, this);
        actionButton = new MenuButton(Strings.thirdTabLabel, 16, this);
        buttonGroup.add(useButton);
        buttonGroup.add(discardButton);
        buttonGroup.add(actionButton);
        // On touch screens the OK button goes into the top-right corner of the panel and serves as
        // the right button.
        if(GameState2.touchMode)
        {
            okButton.place(x + 20 + width - 34, y - 10, MenuPanel.okIcon, "");
            rightButton = okButton;
        }
        layoutButtons(controls);
        // drawEntry uses the icon sheets, so they are loaded once when missing.
        if(Layout.iconSheets == null)
            Layout.loadIcons();
    }

    /**
     * Only a page change that actually moves is handled fully here. Codes 14 to 16, unknown codes
     * and a page move stopped at the edge still go on to ListDialog.onAction, while code 20
     * returns without calling it.
     */
    public final void onAction(int i, int j)
    {
        boolean flag = false;
        byte byte0 = pageIndex;
        switch(i)
        {
        case 12:
            pageIndex++;
            // If clamping leaves the index where it was, the page could not move, so a notice is
            // shown. For example, with three pages and pageIndex 2, pressing next shows the
            // last-page message.
            pageIndex = (byte)InterfaceRenderer.clamp(pageIndex, pageCount - 1, false);
            if(byte0 == pageIndex)
                GameState2.showMessage(Strings.lastPageMessage, new ObjectList(), true);
            else
                flag = true;
            break;

        case 13:
            pageIndex--;
            pageIndex = (byte)InterfaceRenderer.clamp(pageIndex, pageCount - 1, false);
            if(byte0 == pageIndex)
                GameState2.showMessage(Strings.firstPageMessage, new ObjectList(), true);
            else
                flag = true;
            break;

        default:
            break;

        case 14:
            // Buttons 14 to 16 request lists 0, 3 and 4, the lists that modes 0, 3 and 4 show.
            NetworkClient.getInstance().requestList((byte)0, (short)-1);
            break;

        case 15:
            NetworkClient.getInstance().requestList((byte)3, (short)-1);
            break;

        case 16:
            NetworkClient.getInstance().requestEntries((byte)4, (short)-1, (byte)0);
            break;

        case 20:
            // The request code depends on the mode: 1 in mode 0 and 5 in mode 3; in other modes
            // nothing is sent. selectedEntry must already be set by one of the menu openers.
            if(mode == 0)
                NetworkClient.getInstance().requestEntries((byte)1, (short)selectedEntry.id, (byte)0);
            else
            if(mode == 3)
                NetworkClient.getInstance().requestEntries((byte)5, (short)selectedEntry.id, (byte)0);
            return;
        }
        // A real page move puts the selection back on the first row and recomputes counts before
        // the scroll area is rebuilt for the new page size.
        if(flag)
        {
            selectedRow = 0;
            updatePageCounts();
            rebuildScroll();
        } else
        {
            super.onAction(i, j);
        }
    }

    public final void openSelectedMenu()
    {
        if(entries.size() != 0)
        {
            // The absolute entry index combines the row on the page with the page offset. For
            // example, row 3 on page 2 (pageIndex 1) is entry 13.
            selectedEntry = (Contact)entries.get(selectedRow + pageIndex * 10);
            if(selectedEntry != null)
            {
                ObjectList objectlist;
                (objectlist = new ObjectList()).add(cancelButton);
                GameState2.contextMenu.show(objectlist, 2, selectedEntry.profile.displayName);
            }
        }
    }

    /**
     * The title falls back to the default when the list is empty or the chosen entry is null; in
     * that case the cancel button is left out too.
     */
    public final void openOptionsMenu()
    {
        ObjectList objectlist = new ObjectList();
        String s = Strings.defaultMenuTitle;
        if(entries.size() > 0)
        {
            selectedEntry = (Contact)entries.get(selectedRow + pageIndex * 10);
            if(selectedEntry != null)
            {
                objectlist.add(cancelButton);
                s = selectedEntry.profile.displayName;
            }
        }
        objectlist.add(nextPageButton);
        objectlist.add(prevPageButton);
        // The button of the list that is already shown is left out
        for(int i = 0; i < buttonGroup.size(); i++)
            if(i != equipSlot)
                objectlist.add(buttonGroup.get(i));

        GameState2.contextMenu.show(objectlist, 2, s);
    }

    /**
     * The list is drawn clipped to its area and shifted by the scroll offset. Clip and translation
     * are restored before the buttons are drawn, so the buttons do not scroll.
     */
    public final void render(Graphics2 graphics2)
    {
        if(overlay != null)
            overlay.render(graphics2);
        if(GameState2.currentScreen != GameState2.blockingScreen)
        {
            GameState2.resetClip(graphics2);
            drawHeader(graphics2);
            graphics2.setClip(x, y + GameState2.headerHeight + padding, width, listAreaHeight - padding);
            Graphics2.saveClip();
            Graphics2.saveTranslation();
            graphics2.translate(0, -scroll.offset);
            int j = x + 30;
            int l = y + GameState2.headerHeight + 10;
            if(loading)
            {
                // The spinner changes frame every six game ticks and cycles through its frames.
                Animations.loadingSpinner.draw(GameState2.tick / 6 % Animations.loadingSpinner.frameCount, x + width / 2, l + rowHeight, 0, 3, graphics2);
            } else
            if(entries.size() == 0)
                Font.small.drawString(graphics2, message, x + width / 2, y + (height - 20) / 2, 2);
            else
            {
                if(selectedRow >= 0)
                    drawSelection(graphics2, j, l - 2, width - 40);
                // The loop always covers ten row slots of the current page, moving down one
                // rowHeight per slot.
                for(int i1 = 0; i1 < 10; i1++)
                {
                    // Only rows inside the visible list area are drawn
                    if(l - scroll.offset + rowHeight >= GameState2.headerHeight + y && l - scroll.offset - rowHeight <= GameState2.headerHeight + listAreaHeight + y)
                    {
                        Contact contact = (Contact)entries.get(i1 + pageIndex * 10);
                        drawEntry(graphics2, contact, j, l, i1, width - 60);
                    }
                    l += rowHeight;
                }

            }
            Graphics2.restoreClip();
            Graphics2.restoreTranslation();
            GameState2.resetClip(graphics2);
            if(controls != null)
            {
                for(int j1 = 0; j1 < controls.size(); j1++)
                {
                    MenuButton menubutton;
                    (menubutton = (MenuButton)controls.get(j1)).draw(graphics2, menubutton.drawX, menubutton.drawY);
                }

            }
            if(rightButton != null)
                rightButton.draw(graphics2, rightButton.drawX, rightButton.drawY);
        }
    }

    /**
     * The text column starts 42 pixels to the right for the name and values, then moves back for
     * the mark, status icon, avatar and level, which are placed from the row's left edge.
     */
    public final void drawEntry(Graphics2 graphics2, Contact contact, int i, int j, int k, int l)
    {
        if(contact != null)
        {
            InterfaceRenderer.drawRowBox(graphics2, i + 1, j, width - 61, 39);
            i += 42;
            Font.normal.drawString(graphics2, contact.profile.displayName, i, j + 1, 0);
            if(mode == 0)
                Font.small.drawString(graphics2, (new StringBuffer()).append(Strings.primaryValueLabel).append(": ").append(contact.primaryValue).toString(), i, (j + GameState2.lineHeight) - 2, 0);
            else
            if(mode == 3)
                Font.small.drawString(graphics2, (new StringBuffer()).append(Strings.secondaryValueLabel).append(": ").append(contact.secondaryValue).toString(), i, (j + GameState2.lineHeight) - 2, 0);
            InterfaceRenderer.valueIcon.draw(0, i - 1, (j + (GameState2.lineHeight << 1)) - 6, 0, 0, graphics2);
            Font.small.drawString(graphics2, InterfaceRenderer.formatNumber(contact.profile.wealth), i + 12, (j + (GameState2.lineHeight << 1)) - 5, 0);
            i -= 42;
            // Only in mode 3 do marked entries show the mark image, centred over the row.
            if(mode == 3 && contact.marked == 1)
                graphics2.drawImage(InterfaceRenderer.markImage, (i + (width - 60) / 2) - 7, j + 1, 0);
            // In mode 0 the status icon comes from the same sheet column: region row 14 when
            // status is 0, row 7 otherwise.
            if(mode == 0)
                if(contact.status == 0)
                    graphics2.drawRegion(Layout.iconSheets[3], 0, 14, 7, 7, 0, (i + width - 60) - 10 - 1, (j + (GameState2.lineHeight << 1)) - 3, 0);
                else
                    graphics2.drawRegion(Layout.iconSheets[3], 0, 7, 7, 7, 0, (i + width - 60) - 10 - 1, (j + (GameState2.lineHeight << 1)) - 3, 0);
            Actor2.drawAvatar(graphics2, contact.profile.avatarType, contact.profile.avatarVariant, contact.profile.avatarColor, i + 21, j + rowHeight / 2 + 35 - 4, 0);
            graphics2.drawRegion(Layout.levelIcon, 0, 22, 10, 11, 0, i + 11, (j + (GameState2.lineHeight << 1)) - 3, 0);
            Font.small.drawString(graphics2, String.valueOf(contact.profile.baseHealth), i + 24, (j + (GameState2.lineHeight << 1)) - 5, 0);
        }
    }

    public final void drawHeader(Graphics2 graphics2)
    {
        InterfaceRenderer.drawPanel(graphics2, x, y - 20, width, height + 20, 1);
        Font.title.drawString(graphics2, title, x + width / 2, (y + GameState2.headerHeight / 2) + 3, 2);
        // Page numbers are shown from 1, so pageIndex 0 of 3 reads 1/3.
        Font.normal.drawString(graphics2, (new StringBuffer()).append(Strings.pageLabel).append(pageIndex + 1).append("/").append(pageCount).toString(), x + width / 2, ((y + height) - GameState2.headerHeight / 2) - 20, 2);
    }

    public final void drawSelection(Graphics2 graphics2, int i, int j, int k)
    {
        graphics2.setColor(-4840926);
        // The highlight starts one pixel below the row's top and is two pixels shorter than the
        // row.
        graphics2.fillRect(i, (j + selectedRow * rowHeight) + 1, width - 60, rowHeight - 2);
    }

    public final void processKeys()
    {
        super.processKeys();
        // After the superclass moves the selection, it is held within the rows present on this
        // page, so a short last page cannot select an empty slot.
        selectedRow = InterfaceRenderer.clamp(selectedRow, visibleCount - 1, false);
    }

    public final void processPointer()
    {
        super.processPointer();
    }

    public final void createScroll()
    {
        // The scroll range is the height of this page's rows less the visible area, plus padding
        // at both ends. For example, 10 rows of 42 in a 300-pixel area with padding 5 gives 420 -
        // 300 + 10 = 130.
        int i = visibleCount * rowHeight - listAreaHeight + (padding << 1);
        scroll = new ScrollBar2(x, y + GameState2.headerHeight, width, listAreaHeight, i, true);
        // The scroll starts with the selected row near the middle of the list area.
        scroll.scrollTo((selectedRow + 1) * rowHeight - listAreaHeight / 2);
    }

    // Ten entries are shown per page
    private void updatePageCounts()
    {
        // visibleCount is what remains after the earlier pages, capped at 10. pageCount rounds up.
        // For example, 23 entries on pageIndex 2 give visibleCount 3 and pageCount 3.
        visibleCount = entries.size() - pageIndex * 10;
        visibleCount = InterfaceRenderer.clamp(visibleCount, visibleCount >= 10 ? 10 : visibleCount, false);
        pageCount = entries.size() / 10 + (entries.size() % 10 != 0 ? 1 : 0);
        // An empty list still counts as one page, so the header reads 1/1 and page clamping has a
        // valid upper bound of 0.
        if(pageCount == 0)
            pageCount = 1;
    }

    public final void reload(int i, ObjectList objectlist)
    {
        x = x;
        super.reload(i, objectlist);
        x = x;
    }

    public static void cinitclone()
    {
    }

    /**
     * Clears the shared instance.
     */
    public static void clears()
    {
        instance = null;
    }

}
