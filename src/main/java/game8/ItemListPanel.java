/*
 * Shows a scrollable list of ScreenItem entries, each with its own Actor3 row button. The button's
 * label and kind are picked from the item's animator.state: view (7), a disabled request (8), or
 * selected (9). Pointer events of kind 7 open an ItemListScreen2 for the item, and kinds 8 and 9
 * send requestItem with its serverId. drawHud paints the frame, the rows near the visible list
 * area, the scroll divider and the widgets. handlePointerInput handles soft keys, widgets and row
 * hovers, then maps a press in the list to a row. entries, selectedRow and scroll come from
 * ListWindow and are shared by all of these.
 */
package game8;

public final class ItemListPanel extends ListWindow {
    private int itemSlot = 0;
    private ObjectList rows = new ObjectList();
    private int firstRowY3 = 0;
    private ScrollBar divider = new ScrollBar();
    private int textWidth = 93;

    static {
        // Registers the class under id 106 before any instance is built.
        Static.regClass(106);
        cinitclone();
    }

    public ItemListPanel(ObjectList list, int slot) {
        super((byte) 0, list, Strings.itemListTitle, 200, 180);
        itemSlot = slot;
        if (!GameState.touchMode) {
            // Outside touch mode the panel is at most 160 wide and re-centred on the canvas.
            if (width > 160) width = 160;
            originX = GameCanvas.centerX - width / 2;
        }
        bottomY = 55;
        rowHeight = 53;
        // The list area starts bottomY below the top and leaves 10 pixels under it.
        listHeight = height - bottomY - 10;
        widgets.clear();
        if (!GameState.touchMode) widgets.add(closeButton);
        if (GameState.touchMode) {
            // In touch mode the confirm button is placed at the top right and painted directly by
            // drawHud instead of joining widgets.
            confirmButton.setSlot(originX + 20 + width - 36, originY + 16 + 8, InventoryPanel3.fontSmall, "");
        } else {
            widgets.add(confirmButton);
        }

        // extraButton1 is the single option offered by onConfirm's menu.
        extraButton1.kind = 7;
        extraButton1.subtype = -1;
        for (int i = 0; i < entries.size(); i++) {
            ScreenItem item = (ScreenItem) entries.get(i);
            Actor3 button;
            if (item.animator.state == 0) {
                button = new Actor3(Strings.viewLabel, 7, i, this);
            } else {
                if (item.animator.state == 1) {
                    button = new Actor3(Strings.requestLabel, 8, i, this);
                    button.setDisabled();
                } else {
                    button = new Actor3(Strings.selectedLabel, 9, i, this);
                    button.setHighlighted();
                }
            }
            // Row buttons sit at x originX+150, 28 below each row's top; handlePointerInput must
            // use the same offsets for hovers to line up.
            button.setSlot(originX + 150, originY + bottomY + rowHeight * i + 28, Draw.carSprites, button.label);
            rows.add(button);
            // firstRowY3 keeps the first button's hitWidth, which paintRow subtracts when centring
            // in touch mode.
            if (firstRowY3 == 0) firstRowY3 = button.hitWidth;
        }
        registerWidgets(widgets);

        divider.setBounds(originX + width - 20 + padding, originY + bottomY - 1, listHeight - padding, 0xFF866C4E);
    }

    public final void setRowState(byte state) {
        // state is used as the row index; that row's button is switched to the selected look and
        // kind 9.
        Actor3 button = ((Actor3) rows.get(state));
        button.label = Strings.selectedLabel;
        button.kind = 9;
        button.setHighlighted();
    }

    public final void onPointerPressed(int kind, int touchIndex) {
        switch (kind) {
            case 7:
                // A touchIndex of -1 keeps the current selection, e.g. a key press rather than a
                // tap.
                if (touchIndex != -1) selectedRow = touchIndex;
                ScreenItem item = (ScreenItem) entries.get(selectedRow);
                new ItemListScreen2(this.owner, item).open(GameState.display);
                break;
            case 8:
                ScreenItem item8 = (ScreenItem) entries.get(touchIndex);
                selectedRow = touchIndex;
                NetworkSender.getInstance().requestItem((byte) item8.serverId);
                break;
            case 9:
                selectedRow = touchIndex;
                ScreenItem item9 = (ScreenItem) entries.get(selectedRow);
                NetworkSender.getInstance().requestItem((byte) item9.serverId);
                break;
            default:
                break;
        }
        // Every kind, handled or not, is also passed to ListWindow.
        super.onPointerPressed(kind, touchIndex);
    }

    public final void onConfirm() {
        // With no entries nothing opens; otherwise a confirm menu holding extraButton1 is shown.
        if (entries.size() == 0) return;
        selectedOption = (ScreenItem) entries.get(selectedRow);
        if (selectedOption == null) return;
        ObjectList objectlist = new ObjectList();
        objectlist.add(extraButton1);
        GameState.screenManager.showMenu(objectlist, 2, Strings.confirmTitle);
    }

    public final void onClose() {
        ObjectList dummy = new ObjectList();
        String s = Strings.closeTitle;
        if (entries.size() > 0) {
            selectedOption = (ScreenItem) entries.get(selectedRow);
            // Only outside touch mode does the close menu offer the selected row's button;
            // otherwise the menu is empty.
            if(selectedOption != null && !GameState.touchMode) {
                Actor3 button = (Actor3) rows.get(selectedRow);
                dummy.add(button);
            }
        }

        GameState.screenManager.showMenu(dummy, 2, s);
    }


    public final void drawHud(Painter g) {
        if (parentScreen != null) parentScreen.drawHud(g);

        // While the chat screen is current, only the parent is drawn.
        if (GameState.currentScreen == GameState.chatScreen) return;
        GameState.resetClip(g);

        paintFrame(g);
        confirmButton.paintAt(g, confirmButton.x, confirmButton.y);
        int oy = originX + 20;
        int cy = originY + bottomY;
        paint_bottom(g);
        if (loading) {
            // The cursor frame advances once every 6 frames and wraps at the sprite's frame count.
            MessageDialog.cursorSprite.drawFrame(GameState.frameCount / 6 % MessageDialog.cursorSprite.frameCount, originX + width / 2, cy + rowHeight, 0, 3, g);
        } else {
            if (selectedRow >= 0) drawDivider(g, oy, cy - 1, width - 20 - 20);
            for (int i = 0; i < entries.size(); i++) {
                // only rows inside the visible list area
                if (cy - scroll.offset + rowHeight >= originY + bottomY &&
                        cy - scroll.offset - rowHeight <= originY + bottomY + listHeight){
                    ScreenItem item = (ScreenItem) entries.get(i);
                    // The last argument is the row width: the panel width less 20 on each side.
                    paintRow(g, item, oy, cy, i, width - 20 - 20);
                }

                cy += rowHeight;
            }
        }
        Painter.noOpE();
        Painter.noOpF();

        GameState.resetClip(g);

        if (scroll.maxScroll > 0) divider.paint(g);

        if (widgets != null) {
            for (int i = 0; i < widgets.size(); i++) {
                Actor3 btn = (Actor3) widgets.get(i);
                btn.paintAt(g, btn.x, btn.y);
            }
        }


        if (rightButton != null) rightButton.paintAt(g, rightButton.x, rightButton.y);
    }

    public final void paintRow(Painter g, ScreenItem item, int x, int y, int index, int top) {
        if (!(item != null)) return;
        // Each row is a 48-high box with an 11-high title strip inset by 2 pixels.
        g.setColor(0xFFD8BA89);
        g.fillRect(x, y, top, 48);
        g.setColor(0xFFAF9169);
        g.fillRect(x + 2, y + 2, top - 4, 11);
        Draw.drawTextInFont(g, new StringBuffer().append(Strings.itemListTitle).append(" ").append(Background.formatNumber(item.animator.value)).append(" ").append(Strings.unitLabel).toString(), x + top / 2, y + 2, 2, (byte) 5);

        if (GameState.touchMode)
            ((Actor3) rows.get(index)).paintFixed(g);
        if(GameState.touchMode)
            top = (top - textWidth - firstRowY3 - 5) / 2;
        else top = (top - textWidth) / 2;
        if(top < 0) top = 0;
        // The selected look and clip apply only when the animator's area lies fully inside the
        // list, so it is not clipped by the list edges.
        if (selectedRow == index && y - scroll.offset + 16 > originY + bottomY &&
                y - scroll.offset + 16 + 29 < originY + bottomY + listHeight - padding){
            g.setClip(x+top, y, textWidth + 1, rowHeight);
            Painter.noOpC();
            Painter.noOpD();

            int oy = y + 2 + 14;
            item.animator.selected = true;
            item.animator.paint(g, x+top, oy);
            Painter.noOpF();
            paint_bottom(g);
        } else {
            item.animator.selected = false;
            item.animator.paint(g, x+top, y + 2 + 14);
        }
    }

    public final void drawDivider(Painter g, int x, int y, int width) {
        g.setColor(0xFFB62222);
        // The outline is 49 high, one more than the row box, and is moved down by selectedRow rows
        // from y.
        g.drawRect(x - 1, y + selectedRow * rowHeight, width + 1, 49);
    }

    public final void paintFrame(Painter g) {
        Draw.drawScrollbar(g, originX, originY, width, height, 0);
        g.setColor(0xFFF3B74E);
        g.fillRoundRect(originX + 20, originY + 16, width - 40, 16);
        Draw.drawGlowText(g, caption, originX + width / 2, originY + 18, 2, 6, 5);
        Draw.drawGlowText(g, new StringBuffer().append(Strings.unitLabel).append(" :").toString(), originX + width / 2 - 2, originY + 37, 1, 1, 7);
        // itemSlot, from the constructor, is shown beside the unit label.
        Fonts.valueFont.drawString(g, Background.formatNumber(itemSlot), originX + width / 2 + 2, originY + 38, 0);
    }

    public final void onActivate() {
        super.onActivate();
        for (int i = 0; i < entries.size(); i++) {
            ((ScreenItem) entries.get(i)).animator.reset();
        }
        // The divider is synced to the current scroll position and range.
        divider.setScroll(scroll.offset, scroll.maxScroll);
    }

    public final void handlePointerInput() {
        scroll.update();
        if (GameState.touchMode) {
            if (leftButton != null) {
                // A soft key that cannot take touches itself is activated by a press anywhere in
                // its bottom-edge zone, 5 pixels taller above and below.
                if (leftButton.isTouchable()) {
                    leftButton.updateInput();
                } else if (GameState.pointerInRect(0, GameCanvas.screenHeight - GameState.softKeyHeight - 5,
                        GameState.softKeyHalfWidth << 1, GameState.softKeyHeight + 10)) {
                    leftButton.activate();
                }
            }

            if (rightButton != null) {
                if (rightButton.isTouchable()) {
                    rightButton.updateInput();
                } else if (GameState.pointerInRect(GameCanvas.screenWidth - (GameState.softKeyHalfWidth << 1),
                        GameCanvas.screenHeight - GameState.softKeyHeight - 5,
                        GameState.softKeyHalfWidth << 1, GameState.softKeyHeight + 10)) {
                    rightButton.activate();
                }
            }

            if (centerButton != null) {
                if (centerButton.isTouchable()) {
                    centerButton.updateInput();
                } else if (GameState.pointerInRect(GameCanvas.centerX - GameState.softKeyHalfWidth, GameCanvas.screenHeight - GameState.softKeyHeight - 5,
                        GameState.softKeyHalfWidth << 1, GameState.softKeyHeight + 10)) {
                    centerButton.activate();
                }
            }
        }
        if (widgets != null)
            for (int i = 0; i < widgets.size(); i++)
                ((Actor3) widgets.get(i)).updateInput();

        int iTouchIndex;
        for (iTouchIndex = 0; iTouchIndex < rows.size(); iTouchIndex++) {
            // Same row button position as set in the constructor, shifted by the scroll offset.
            int oy = originY + bottomY + rowHeight * iTouchIndex + 28 - scroll.offset;
            ((Actor3) rows.get(iTouchIndex)).updateHover(originX + 150, oy);
        }

        // Only a press inside the list area is handled here; presses elsewhere are left for
        // others.
        if (!GameState.pointerPressed ||
                entries.size() <= 0 ||
                !GameState.pressedInRect(originX, originY + bottomY, width, listHeight)) return;
        // The press is consumed so later handlers in this frame do not act on it again.
        GameState.pointerPressed = false;
        // e.g. pointerY 150, list top 100, offset 30, rowHeight 53 gives (50+30)/53 = row 1.
        iTouchIndex = (GameState.pointerY - (originY + bottomY) + scroll.offset) / rowHeight;
        if (iTouchIndex < 0 || iTouchIndex >= entries.size()) return;
        // first tap selects the row, a second tap on it confirms
        if (selectedRow != iTouchIndex)
            selectedRow = iTouchIndex;
        else onConfirm();
    }

    public final void updateScrollArea() {
        // fh is how far the rows overflow the list, plus 2.
        int fh = entries.size() * rowHeight - listHeight + 2;
        scroll = new ScrollBar3(originX + 20, originY + GameState.softKeyHeight, width - 40, listHeight, fh, true);
        // Centres the selected row, e.g. row 3 with listHeight 115 scrolls to 4*53 - 57 = 155.
        scroll.scrollTo((selectedRow + 1) * rowHeight - listHeight / 2);
    }

    public static ItemListPanel instance;

    public static void cinitclone() {
    }

    public static void clears() {
        // Drops the static reference to the shared panel.
        instance = null;
    }
}
