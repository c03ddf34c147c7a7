/*
 * Shows a scrollable list of the units from PlayerUnit.skillDefs that have a slot index of zero or
 * more and kind 1, beside two item slots, and sends use or remove commands through NetworkClient.
 * The constructor sets the layout, fills items, builds the scroller and buttons and places the
 * slots. handleKeys and handleTouch change selectedIndex, and refreshSelection passes it through
 * clampIndex and loads the name into the tooltip. update advances the scroller, the effects and
 * the tooltip, and renderHud draws the rows inside a translated, clipped frame. selectedIndex,
 * slots and items are state shared by all of these.
 */
package unnamed;

public final class EquipmentScreen extends CraftWindow {
    /**
     * Filtered rows; row i sits at y = i * rowHeight in list coordinates.
     */
    private ObjectList items = new ObjectList((byte) 0);
    private int rowHeight = 34;
    private int textPadding = 5;
    /**
     * Holds the selected row's name; when its scrolling flag is set, renderHud shifts that name
     * left by its offset inside a clip of its visibleWidth.
     */
    private ImageLoader tooltip = new ImageLoader(0);
    public static EquipmentScreen instance;

    static {
        Static.regClass(28);
        cinitclone();
    }

    public EquipmentScreen() {
        mode = 9;
        title = Strings.equipmentTitle;
        state = 0;
        padding = 10;
        width = 290;
        height = 180;
        // The list takes the left half of the window, and its height leaves three paddings free;
        // e.g. 180 - 30 = 150. Both values come from the size before it is clamped below.
        gridWidth = width / 2;
        gridHeight = height - padding * 3;
        cellSize = 24;
        if (GameState2.isTouch) {
            cellSize = 28;
        }

        // The window shrinks to fit the canvas and leaves room for two soft-key heights
        // (softKeyHeight doubled).
        if (width > GameCanvas.width) {
            width = GameCanvas.width;
        }
        if (height > GameCanvas.height - (GameState2.softKeyHeight << 1)) {
            height = GameCanvas.height - (GameState2.softKeyHeight << 1);
        }

        left = GameCanvas.centerX - width / 2;
        top = GameCanvas.centerY - height / 2 + 5;
        gridX = left + 5;
        gridY = top + 20;
        infoX = gridX + gridWidth + 4;

        items.clear();
        for (int index = 0; index < PlayerUnit.skillDefs.size(); ++index) {
            GameUnit unit;
            if ((unit = (GameUnit) PlayerUnit.skillDefs.get(index)).slotIndex >= 0 && unit.kind == 1) {
                items.add(unit);
            }
        }

        // The scroll range is the total row height minus the view plus 10; e.g. 6 rows give 204 -
        // 150 + 10 = 64. A short list gives a negative value.
        int contentHeight = items.size() * rowHeight - gridHeight + 10;
        scroller = new ScrollBar2(left, top + 30, width, gridHeight, contentHeight, true);

        // Ids -1, 0 and 1 are the cases onPointerDown handles: close, use the selected row, and
        // remove slot 0.
        confirmButton = new MenuButton(Strings.close, -1, this);
        primaryButton = new MenuButton(Strings.useLabel, 0, this);
        cancelButton = new MenuButton(Strings.removeLabel, 1, this);

        // On touch devices the buttons are placed and added to widgets for drawing and hit tests;
        // otherwise they are bound to the soft keys.
        if (GameState2.isTouch) {
            cancelButton.setPositionAndLabel(
                    left + gridWidth + (width - padding * 3 - gridWidth) / 2 + cellSize / 2,
                    top + height - MenuButton.defaultWidth / 2 - 5, (AnimatedSprite) null, cancelButton.label);
            confirmButton.setPositionAndLabel(left + width - 15, top - 15 + 10 + 8, MenuPanel.primaryFont, "");
            primaryButton = InterfaceRenderer.positionButton(primaryButton, 1);
            widgets.add(confirmButton);
            widgets.add(cancelButton);
            widgets.add(primaryButton);
            // When a keypad is also present, the same buttons are bound to the touch key slots as
            // well.
            if (GameState2.hasKeypad()) {
                touchBackButton = confirmButton;
                touchPrimaryButton = primaryButton;
                touchSecondaryButton = cancelButton;
            }
        } else {
            softKeyBack = confirmButton;
            softKeyPrimary = primaryButton;
            softKeySecondary = cancelButton;
        }

        // Two slots sit on one row in the right panel: the first one sixth in, the second four
        // sixths further on. e.g. a panel width of 290 - 30 - 145 = 115 gives offsets of 19 and 19
        // + 76.
        int slotX = left + gridWidth + (width - padding * 3 - gridWidth) / 6;
        int slotY = top + height / 2 - cellSize / 2;
        boolean twoSlots = true;

        slotPositions = new int[2][2];
        slotPositions[0][0] = slotX;
        slotPositions[0][1] = slotY;
        slotPositions[1][0] = slotX + ((width - padding * 3 - gridWidth) / 6 << 2);
        slotPositions[1][1] = slotY;

        // The tooltip width is the list width minus the icon column and 10.
        tooltip = new ImageLoader(gridWidth - rowHeight - 10);
        clearSlots();
    }

    public final void clearSlots() {
        // Creates one empty slot per entry in slotPositions, so the slot count follows the number
        // of positions.
        slots = new InventoryItem[slotPositions.length];
    }

    public final void onPointerDown(int buttonId, int flags) {
        switch (buttonId) {
            case -1:
                // With an overlay open, close calls setOverlay on it with that overlay's own
                // overlay field and returns; gameScreen is resumed only when there is no overlay.
                if (overlay != null) {
                    overlay.setOverlay(overlay.overlay);
                    return;
                }
                GameState2.gameScreen.resume();
                return;
            case 0:
                // Use sends command 9 with the selected unit's id; nothing is sent when the
                // selection is outside the list.
                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    GameUnit unit = (GameUnit) items.get(selectedIndex);
                    NetworkClient.getInstance().sendItemCommand((byte) 9, unit.id, (byte) 104, (short) 0);
                    return;
                }
                break;
            case 1:
                // Remove sends command 12 with the id and item type of whatever is in the first
                // slot, and only if that slot is filled.
                if (slots[0] != null) {
                    NetworkClient.getInstance().sendItemCommand((byte) 12, slots[0].id, slots[0].itemType, (short) 0);
                }
        }
    }

    public final void renderHud(Graphics2 g) {
        // The overlay is drawn before this screen, so this screen paints over it.
        if (overlay != null) {
            overlay.renderHud(g);
        }

        GameState2.resetClip(g);
        drawHeader(g);
        drawListFrame(g);
        int rowX = textPadding;
        int rowY = 0;
        // Only rows inside the scrolled viewport are drawn
        int firstVisible = scroller.offset / rowHeight - 1;
        // Rows are drawn from one row above the top of the view to two rows past its height; e.g.
        // offset 100, rowHeight 34 and gridHeight 150 give rows 1 through 7.
        int lastVisible = gridHeight / rowHeight + 2 + firstVisible;

        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            g.setColor(-2047864);
            // The selection box is drawn in list coordinates, which relies on the translation that
            // drawListFrame set just before.
            g.drawRect(textPadding + 2, selectedIndex * rowHeight + 2, gridWidth - 3, rowHeight - 4);
            g.drawRect(textPadding + gridWidth - 1, selectedIndex * rowHeight + 3, 1, rowHeight - 5);
        }

        for (int i = 0; i < items.size(); ++i) {
            if (i >= firstVisible && i <= lastVisible) {
                GameUnit unit = (GameUnit) items.get(i);
                String name = unit.itemName;
                unit.drawIcon(g, rowX + rowHeight / 2, rowY + rowHeight / 2);
                // The first row also gets a divider above it; every row gets one below.
                if (i == 0) {
                    g.setColor(-2243683);
                    g.drawRect(rowX + 1, rowY - 1, gridWidth - 1, 2);
                    g.drawRect(rowX + 1 + gridWidth - 1, rowY, 1, 2);
                }

                g.setColor(-2243683);
                g.drawRect(rowX + 1, rowY + rowHeight - 1, gridWidth - 1, 2);
                g.drawRect(rowX + 1 + gridWidth - 1, rowY + rowHeight, 1, 2);
                // For a scrolling name, the text is clipped to the tooltip's visible width and
                // shifted left by its offset. drawListFrame is then called again to set the list
                // clip and translation back for the following rows.
                if (selectedIndex == i && tooltip.scrolling) {
                    g.setClip(rowX + rowHeight + textPadding, rowY, tooltip.visibleWidth, rowHeight);
                    Font.bold.drawString(g, name, rowX + rowHeight + textPadding - tooltip.offset, rowY + textPadding / 2 + 1, 0);
                    drawListFrame(g);
                } else {
                    Font.bold.drawString(g, name, rowX + rowHeight + textPadding, rowY + textPadding / 2 + 1, 0);
                }

                Font.small.drawString(g, new StringBuffer().append(Strings.statPrefix).append(unit.power).append(" + ").append(unit.bonusRate).append("%").toString(), rowX + rowHeight + textPadding, rowY + textPadding / 2 + GameState2.lineHeight + 1, 0);
            }
            // rowY advances for every row, drawn or not, so the visible rows land at their true
            // positions.
            rowY += rowHeight;
        }

        GameState2.resetClip(g);
        Layout.drawDecor(g, -Layout.decorOffsetX + 8, -Layout.decorOffsetY + 3);
        drawEffects(g, -1);
        drawSlots(g);
        drawStatus(g);
        // Widgets are drawn only when touch buttons are shown, each at its own stored position.
        if (widgets != null && GameState2.showTouchButtons()) {
            for (int i = 0; i < widgets.size(); ++i) {
                MenuButton button;
                (button = (MenuButton) widgets.get(i)).drawAt(g, button.x, button.y);
            }
        }

        drawBase(g);
        Layout.drawBanner(g, GameCanvas.centerX - Layout.bannerWidth / 2, 0 + HudBar.offsetY, true, 0);
        drawEffects(g, 0);
    }

    public final void drawStatus(Graphics2 graphics2) {
        // Draws the rate label followed by the literal 50% at infoX, gridY.
        String text = new StringBuffer().append(Strings.rateLabel).append("50%").toString();
        Font.outline.drawString(graphics2, text, infoX, gridY, 0);
    }

    private void drawListFrame(Graphics2 graphics2) {
        GameState2.resetClip(graphics2);
        // Clips to the list area inside its border, then moves the origin to the list top (top +
        // 25) and up by the scroll offset, so row y values are relative to the list.
        graphics2.setClip(left + 2, top + 20 + 2, gridWidth + 4, gridHeight - 1 - textPadding - 1 + 5);
        graphics2.translate(left, top + 25);
        graphics2.translate(0, -scroller.offset);
    }

    public final void update() {
        if (overlay != null) {
            overlay.update();
        }
        scroller.update();

        // After an effect advances, it is removed if its blocked flag is set, and idx steps back
        // so the element that moves into that index is not skipped.
        for (int idx = 0; idx < effects.size(); ++idx) {
            MovingEntity entity;
            (entity = (MovingEntity) effects.get(idx)).advance();
            if (entity.blocked) {
                effects.remove(entity);
                idx--;
            }
        }

        updateFinish();
        tooltip.update();
    }

    public final void advanceState() {
        updateFinish();
    }

    public final void handleKeys() {
        if (state == 0) {
            boolean moved = false;
            // Keys 1 and 3 move the selection up or down one row; clearKey stops a single press
            // from moving it again.
            if (GameState2.isKeyDown(1)) {
                --selectedIndex;
                GameState2.clearKey(1);
                moved = true;
            } else if (GameState2.isKeyDown(3)) {
                ++selectedIndex;
                GameState2.clearKey(3);
                moved = true;
            }

            if (moved) {
                // Scrolls so the selected row sits near the middle; e.g. index 4, rowHeight 34 and
                // gridHeight 150 give 136 - 75 + 17 = 78. Index 0 and below skip the half-row.
                int scrollPos = selectedIndex * rowHeight - gridHeight / 2;
                if (selectedIndex > 0) {
                    scrollPos += rowHeight / 2;
                }

                scroller.scrollTo(scrollPos);
                refreshSelection();
            }

            tickBase();
            processSoftKeys();
        }

    }

    public final void refreshSelection() {
        // Passes the index and the last valid index to clampIndex. The tooltip text is set only
        // when the result lies inside the list.
        selectedIndex = InterfaceRenderer.clampIndex(selectedIndex, items.size() - 1, false);
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            GameUnit unit = (GameUnit) items.get(selectedIndex);
            tooltip.setText(unit.itemName, Font.outline);
        }
    }

    public final void handleTouch() {
        if (state == 0) {
            scroller.handleTouch();
            // The tapped row is (pointerY - list top + scroll offset) / rowHeight; e.g. a tap 20
            // pixels into the list with offset 34 gives row 1.
            if (GameState2.isPointerIn(left, top + 25, gridWidth, gridHeight - 5)) {
                int pointerIndex = (GameState2.pointerY - (top + 25) + scroller.offset) / rowHeight;
                int count = items.size();
                if (pointerIndex >= 0 && pointerIndex < count) {
                    GameState2.touchPending = false;
                    // Tapping the row that is already selected activates the use button; tapping
                    // another row selects it.
                    if (pointerIndex == selectedIndex) {
                        primaryButton.activate();
                    } else {
                        confirmPending = false;
                        selectedIndex = pointerIndex;
                        refreshSelection();
                    }
                } else {
                    // A tap inside the list area but past the last row clears the selection.
                    confirmPending = false;
                    selectedIndex = -1;
                }
            }

            if (widgets != null) {
                for (int i = 0; i < widgets.size(); ++i) {
                    ((MenuButton) widgets.get(i)).checkTouch();
                }
            }

            updateBase();
        }

    }

    /**
     * Finds the unit in skillDefs with slot 0's id and copies its power and bonusRate onto the row
     * in items with the same id. Nothing changes if slot 0 is empty or either search finds no
     * match.
     */
    public final void consumeItems() {
        if (slots[0] != null) {
            GameUnit source = null;

            int scanIndex;
            GameUnit scanned;
            for (scanIndex = 0; scanIndex < PlayerUnit.skillDefs.size(); ++scanIndex) {
                scanned = (GameUnit) PlayerUnit.skillDefs.get(scanIndex);
                if (scanned.id == slots[0].id) {
                    source = scanned;
                    break;
                }
            }

            if (source != null) {
                for (scanIndex = 0; scanIndex < items.size(); ++scanIndex) {
                    scanned = (GameUnit) items.get(scanIndex);
                    if (scanned.id == slots[0].id) {
                        scanned.power = source.power;
                        scanned.bonusRate = source.bonusRate;
                        return;
                    }
                }
            }
        }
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
