/*
 * Shows a scrollable dialog of Contact entries; each row shows its ownerMenu's cost and reward and
 * draws that menu in a centred area. The constructor builds one MenuButton per entry into
 * itemSlots, in the same order as entries, so selectedRow indexes both lists. handleTouch
 * hit-tests soft keys, controls, slot buttons and rows: a first tap on a row selects it and a
 * second calls onSelect. Tag 8 buttons send the row's reward through onPointerDown. update rewraps
 * each menu and keeps the separator in step with scroll.
 */
package unnamed;

public final class ItemListPanel6 extends ListDialog {

    public static ItemListPanel6 instance;
    private ObjectList itemSlots = new ObjectList();
    /**
     * Width of the first slot button, reserved beside the menu area in the touch layout.
     */
    private int firstSlotKey = 0;
    private ScrollIndicator separator = new ScrollIndicator();
    /**
     * Width of the area each row's menu is drawn into.
     */
    private int contentWidth = 93;

    static {
        Static.regClass(112);
        cinitclone();
    }

    @Override
    public final void drawTitle(Graphics2 painter) {
        InterfaceRenderer.drawScrollBar(painter, x, y, width, height, 0);
        painter.setColor(-805042);
        // The title band is 16 px tall and inset 20 px from each side, with the title centred in
        // it.
        painter.drawRect(x + 20, y + 16, width - 40, 16);
        InterfaceRenderer.drawOutlinedText(painter, title, x + (width / 2), y + 18, 2, 6, 5);
    }

    @Override
    public final void drawRowDivider(Graphics2 painter, int posX, int posY, int width) {
        painter.setColor(-4840926);
        // The highlight band sits selectedRow times rowHeight below the given top.
        painter.fillHighlight(posX - 1, posY + selectedRow * rowHeight, width + 1, 60);
    }

    @Override
    public final void drawRow(Graphics2 painter, Contact icon, int posX, int posY, int slotIndex, int rowWidth) {
        if (icon == null) {
            return;
        }
        painter.setColor(-2573687);
        painter.fillRect(posX, posY, rowWidth, 59);
        painter.setColor(-5271191);
        painter.fillRect(posX + 2, posY + 2, rowWidth - 4, 22);
        // The count label ends just left of the dialog centre, and its value starts just right of
        // it.
        InterfaceRenderer.drawOutlinedText(painter, Strings.countLabel + " :", x + width / 2 - 2, posY + 2, 1, 1, 7);
        Font.labelFont.drawText(painter, Layout.format(icon.ownerMenu.cost)  + "K", x + width / 2 + 2, posY + 2, 0);
        posY += 11;
        InterfaceRenderer.drawTextStyled(painter, Strings.rewardLabel + " " + Layout.format(icon.ownerMenu.reward)  + "K " + Strings.countLabel, posX + rowWidth / 2, posY + 2, 2, (byte) 5);
        if (GameState2.touchMode) {
            ((MenuButton) itemSlots.get(slotIndex)).drawSelectable(painter);
        }
        // rowWidth is reused as the left margin that centres the menu area. A non-touch width of
        // 120 gives (120 - 93) / 2 = 13; the touch layout also subtracts firstSlotKey and 5, and
        // negative results clamp to 0.
        if (GameState2.touchMode) {
            rowWidth = (rowWidth - contentWidth - firstSlotKey - 5) / 2;
        } else {
            rowWidth = (rowWidth - contentWidth) / 2;
        }
        if (rowWidth < 0) {
            rowWidth = 0;
        }
        // The highlighted draw runs only for the selected row, and only while that row lies fully
        // inside the visible list area after scrolling; every other row draws plainly with
        // highlighted cleared.
        if (selectedRow != slotIndex || posY - scroll.offset + 16 <= y + yOffset || posY - scroll.offset + 16 + 29 >= (y + yOffset + listAreaHeight) - padding) {
            icon.ownerMenu.highlighted = false;
            icon.ownerMenu.drawAt(painter, posX + rowWidth, posY + 2 + 14);
            return;
        }
        // Clipped to the menu area and bracketed by push and pop so the highlight mode stays
        // local; the frame is redrawn afterwards.
        painter.setClip(posX + rowWidth, posY, contentWidth + 1, rowHeight);
        Graphics2.pushState();
        Graphics2.setHighlightMode();
        icon.ownerMenu.highlighted = true;
        icon.ownerMenu.drawAt(painter, posX + rowWidth, posY + 2 + 14);
        Graphics2.popState();
        drawFrame(painter);
    }

    public final void renderHud(Graphics2 painter) {
        // The previous screen is drawn first so this dialog lies over it.
        if (previousScreen != null) {
            previousScreen.renderHud(painter);
        }
        // Nothing of the dialog is drawn while the playing state is active.
        if (GameState2.currentState != GameState2.playingState) {
            int listTop;
            GameState2.drawHud(painter);
            drawTitle(painter);
            ListDialog.okButton.drawAt(painter, ListDialog.okButton.x, ListDialog.okButton.y);
            int posX = x + 20;
            listTop = y + yOffset;
            drawFrame(painter);
            if (loading) {
                // The spinner frame advances every sixth tick and wraps at its frame count.
                Animations.spinner.draw((GameState2.frameCounter / 6) % Animations.spinner.frameCount, x + (width / 2), listTop + rowHeight, 0, 3, painter);
            } else {
                if (selectedRow >= 0) {
                    drawRowDivider(painter, posX, listTop - 1, width - 40);
                }
                int i = 0;
                while (i < entries.size()) {
                    int lastVisibleRow = listTop - scroll.offset + rowHeight;
                    // A row is skipped when its bottom is above the list top or its top is below
                    // the list bottom, both measured after scrolling.
                    if (!(lastVisibleRow < yOffset + y || listTop - scroll.offset - rowHeight > (yOffset + listAreaHeight) + y)) {
                        drawRow(painter, (Contact) entries.get(i), posX, listTop, i, width - 40);
                    }
                    listTop += rowHeight;
                    i++;
                }
            }
            Graphics2.resetMode();
            Graphics2.popState();
            // The HUD is drawn again after the rows, so it lies over anything drawn in the list.
            GameState2.drawHud(painter);
            if (scroll.range > 0) {
                separator.draw(painter);
            }
            if (controls != null) {
                // listTop is reused here as the control index.
                for (listTop = 0; listTop < controls.size(); listTop++) {
                    MenuButton button = (MenuButton) controls.get(listTop);
                    button.drawAt(painter, button.x, button.y);
                }
            }
            if (ListDialog.rightButton != null) {
                ListDialog.rightButton.drawAt(painter, ListDialog.rightButton.x, ListDialog.rightButton.y);
            }
        }
    }

    public ItemListPanel6(ObjectList menus) {
        super((byte) 0, menus, Strings.listTitle, 200, 180);
        // Without touch input the width is capped at 160 and the dialog is recentred on the
        // canvas.
        if (!(GameState2.touchMode)) {
            if (width > 160) {
                width = 160;
            }
            x = GameCanvas.centerX - width / 2;
        }
        yOffset = 35;
        rowHeight = 53;
        // A height of 180 would give 180 - 35 - 10 = 135.
        listAreaHeight = (height - yOffset) - 10;
        controls.clear();
        if (!GameState2.touchMode) {
            controls.add(closeButton);
        }
        // The touch layout places the ok button at the right end of the title band instead of in
        // the control list.
        if (GameState2.touchMode) {
            okButton.setPositionAndLabel(((x + 20) + width) - 36, (y + 16) + 8, MenuPanel.primaryFont, "");
        } else {
            controls.add(okButton);
        }
        cancelButton.column = 7;
        cancelButton.row = -1;
        int i = 0;
        while (i < entries.size()) {
            MenuButton selector;
            Contact icon = (Contact) entries.get(i);
            // Menu kind picks the button: 0 opens with tag 7, 1 equips with tag 8 and a hover
            // look, and any other kind removes with tag 9 and a pressed look.
            if (icon.ownerMenu.kind == 0) {
                selector = new MenuButton(Strings.openLabel, 7, i, this);
            } else if (icon.ownerMenu.kind == 1) {
                selector = new MenuButton(Strings.equipLabel, 8, i, this);
                selector.setHoverState();
            } else {
                selector = new MenuButton(Strings.removeLabel, 9, i, this);
                selector.setPressedState();
            }
            // Buttons sit at x + 150, rowHeight apart, 39 px below each row's top.
            selector.setPositionAndLabel((x + 150), ((y + yOffset) + (rowHeight * i)) + 28 + 11, InterfaceRenderer.anim52, selector.label);
            itemSlots.add(selector);
            if (firstSlotKey == 0) {
                firstSlotKey = selector.boxWidth;
            }
            i++;
        }
        setControls(controls);
        separator.setBounds((x + width) - 20 + padding, y + yOffset - 1, listAreaHeight - padding, -7967666);
    }

    public final void onPointerDown(int tag, int index) {
        switch (tag) {
            // Equip buttons select their row and send its reward, cut to a short, before the base
            // handler runs.
            case 8: {
                selectedRow = index;
                Contact entry = (Contact) entries.get(selectedRow);
                NetworkClient.get().sendSelection((short) entry.ownerMenu.reward);
                break;
            }
            default:
                break;
        }
        super.onPointerDown(tag, index);
    }

    @Override
    public final void onSelect() {
        // Needs a non-empty list and a selectedRow that is a valid index; the popup carries only
        // the cancel button.
        if (entries.size() == 0) {
            return;
        }
        selectedEntry = (Contact) entries.get(selectedRow);
        if (selectedEntry == null) {
            return;
        }
        ObjectList list;
        list = new ObjectList();
        list.add(ListDialog.cancelButton);
        GameState2.popups.show(list, 2, Strings.confirmMessage);
    }

    public final void onCancel() {
        ObjectList list = new ObjectList();
        String description = Strings.emptyMessage;
        if (entries.size() > 0) {
            selectedEntry = (Contact) entries.get(selectedRow);
            // The message is always the empty message; in non-touch mode the popup also gets the
            // selected row's slot button.
            if (selectedEntry != null && !(GameState2.touchMode)) {
                MenuButton backBtn = (MenuButton) itemSlots.get(selectedRow);
                list.add(backBtn);
            }
        }
        GameState2.popups.show(list, 2, description);
    }

    public final void update() {
        int index;
        super.update();
        index = 0;
        // Every frame, each entry's menu text is rewrapped.
        while (index < entries.size()) {
            ((Contact) entries.get(index)).ownerMenu.wrapLines();
            index++;
        }
        separator.setScroll(scroll.offset, scroll.range);
    }

    public final void handleTouch() {
        int index = 0;
        scroll.update();
        // In touch mode each soft button checks its own touch when positioned; otherwise it
        // answers a tap in its fallback zone. That zone is the left, right or centre part of a
        // band buttonHeight + 10 tall that starts buttonHeight + 5 above the bottom.
        if (GameState2.touchMode) {
            if (ListDialog.leftButton != null) {
                if (ListDialog.leftButton.isPositioned()) {
                    ListDialog.leftButton.checkTouch();
                } else if (GameState2.touchInside(0, (GameCanvas.height - GameState2.buttonHeight) - 5, GameState2.buttonHalfWidth * 2, GameState2.buttonHeight + 10)) {
                    ListDialog.leftButton.activate();
                }
            }
            if (ListDialog.rightButton != null) {
                if (ListDialog.rightButton.isPositioned()) {
                    ListDialog.rightButton.checkTouch();
                } else if (GameState2.touchInside((GameCanvas.width - (GameState2.buttonHalfWidth * 2)), (GameCanvas.height - GameState2.buttonHeight) - 5, GameState2.buttonHalfWidth * 2, GameState2.buttonHeight + 10)) {
                    ListDialog.rightButton.activate();
                }
            }
            if (ListDialog.centerButton != null) {
                if (ListDialog.centerButton.isPositioned()) {
                    ListDialog.centerButton.checkTouch();
                } else if (GameState2.touchInside(GameCanvas.centerX - GameState2.buttonHalfWidth, (GameCanvas.height - GameState2.buttonHeight) - 5, GameState2.buttonHalfWidth * 2, GameState2.buttonHeight + 10)) {
                    ListDialog.centerButton.activate();
                }
            }
        }
        if (controls != null) {
            int j = 0;
            while (j < controls.size()) {
                MenuButton control = (MenuButton) controls.get(j);
                control.checkTouch();
                j++;
            }
        }
        while (index < itemSlots.size()) {
            // Slot buttons are tested at their scrolled row positions.
            int slotY = ((y + yOffset) + (rowHeight * index)) + 28 - scroll.offset;
            MenuButton itemSlot = (MenuButton) itemSlots.get(index);
            itemSlot.checkTouchAt(x + 150, slotY);
            index++;
        }
        if (GameState2.pointerPressed && entries.size() > 0) {
            int max = index;
            if (GameState2.pointerInside(x, y + yOffset, width, listAreaHeight)) {
                GameState2.pointerPressed = false;
                // The tapped row is the pointer's offset into the list plus the scroll, divided by
                // rowHeight: a list top of 100, pointerY 180 and offset 20 give (80 + 20) / 53 =
                // 1. The first tap selects the row, a tap on the already selected row calls
                // onSelect, and a press inside the list is consumed.
                max = (((GameState2.pointerY - (y + yOffset)) + scroll.offset) / rowHeight);
                if (max >= 0 && max < entries.size()) {
                    if (selectedRow != max) {
                        selectedRow = max;
                        return;
                    }
                    onSelect();
                }
            }
        }
    }

    public final void rebuildScroll() {
        // The scroll range is the content height minus the visible area, plus 2, and the view
        // centres the selected row. Five rows of 53 with 135 visible give 132, and selectedRow 2
        // scrolls to 159 - 67 = 92.
        int listHeight = (entries.size() * rowHeight) - listAreaHeight;
        listHeight += 2;
        scroll = new ScrollBar2((x + 20), (y + GameState2.buttonHeight), width - 40, listAreaHeight, listHeight, true);
        scroll.scrollTo(((selectedRow + 1) * rowHeight) - (listAreaHeight / 2));
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
