/*
 * Shows a modal panel with a scrollable column of unlocked entries that have type 1 and a slot
 * index, two item slots on the right and a fixed chance label. The constructor sizes and centres
 * the panel to the screen, filters the entries, creates the scroll bar and three buttons, and
 * places them per layout. Key and touch input move selected, scroll so the selected row sits
 * mid-view, and load its name into the tooltip marquee. Button id -1 returns to the parent screen,
 * 0 sends action 9 for the selected entry, 1 sends action 12 for the item in slot 0.
 */
package game6;

public final class ItemListScreen extends Player {

    /**
     * Rows shown in the list, filled once in the constructor from GameData.unlockedList.
     */
    private ObjectList items = new ObjectList((byte) 0);

    /**
     * Row height in pixels; it sets row spacing, visible-row maths, touch hit rows and icon width.
     */
    private int itemHeight = 34;
    private int padding = 5;
    /**
     * Marquee for the selected row's name; its width, offset and visible fields drive the clipped,
     * shifted text in drawHud.
     */
    private ImageLoader tooltip = new ImageLoader(0);

    public static ItemListScreen instance15;

    static {
        // Registers class id 28, then runs the empty cinitclone.
        Static.regClass(28);
        cinitclone();
    }

    public ItemListScreen() {
        panelType = 9;
        title = Strings.itemListTitle;
        state = 0;
        spacing = 10;
        width = 290;
        height = 180;
        // The grid sizes come from the unclamped 290 by 180, so gridWidth is 145 and gridHeight is
        // 180 - 30 = 150 even when the panel is later shrunk to fit the screen.
        gridWidth = width / 2;
        gridHeight = height - spacing * 3;
        slotSize = 24;
        if (GameState2.wideLayout) {
            slotSize += 4;
        }
        if (width > Screen2.screenWidth) {
            width = Screen2.screenWidth;
        }
        // Height is limited to the screen minus two bar heights so the panel fits between the top
        // and bottom bars.
        if (height > Screen2.screenHeight - (GameState2.barHeight << 1)) {
            height = Screen2.screenHeight - (GameState2.barHeight << 1);
        }
        originX = Screen2.centerX - width / 2;
        // The panel is centred, then pushed 5 px down.
        originY = Screen2.centerY - height / 2 + 5;
        gridX = originX + 5;
        gridY = originY + 20;
        titleX = gridX + gridWidth + 4;
        items.clear();
        for (int i = 0; i < GameData.unlockedList.size(); ++i) {
            ListItem listItem;
            if ((listItem = (ListItem) GameData.unlockedList.get(i)).slotIndex >= 0 && listItem.type == 1) {
                items.add(listItem);
            }
        }
        // Scrollable extent is total rows minus the visible column plus 10: 10 rows give 340 - 150
        // + 10 = 200, while 3 rows give -38.
        int contentHeight = items.size() * itemHeight - gridHeight + 10;
        scrollBar = new ScrollBar2(originX, originY + 30, width, gridHeight, contentHeight, true);
        closeButton = new Button(Strings.backLabel, -1, this);
        primaryButton = new Button(Strings.actionLabel, 0, this);
        confirmButton = new Button(Strings.secondaryLabel, 1, this);
        // The wide layout places the buttons itself and renders them from widgets, and touch
        // devices also bind them to action keys; otherwise they go to the soft key slots.
        if (GameState2.wideLayout) {
            confirmButton.placeAt(originX + gridWidth + (width - spacing * 3 - gridWidth) / 2 + slotSize / 2, originY + height - Button.defaultHeight / 2 - 5, (Sprite) null, confirmButton.label);
            closeButton.placeAt(originX + width - 15, originY - 15 + 10 + 8, Colors2.bigFont, "");
            primaryButton = Draw.positionWidget(primaryButton, 1);
            widgets.add(closeButton);
            widgets.add(confirmButton);
            widgets.add(primaryButton);
            if (GameState2.hasTouch()) {
                bottomWidget = closeButton;
                rightActionWidget = primaryButton;
                centerActionWidget = confirmButton;
            }
        } else {
            rightWidget = closeButton;
            leftWidget = primaryButton;
            centerWidget = confirmButton;
        }
        // The right-hand area is width - 30 - gridWidth wide (115 at full size); the left slot
        // starts a sixth of it (19) in, and the right slot four sixths (76) further on.
        int slotLeft = originX + gridWidth + (width - spacing * 3 - gridWidth) / 6;
        int slotRight = slotLeft + ((width - spacing * 3 - gridWidth) / 6 << 2);
        int slotY = originY + height / 2 - slotSize / 2;
        boolean slotHasItem = true;
        slotPositions = new int[2][2];
        slotPositions[0][0] = slotLeft;
        slotPositions[0][1] = slotY;
        slotPositions[1][0] = slotRight;
        slotPositions[1][1] = slotY;
        // The marquee gets the row width left after the icon and spacing: 145 - 34 - 10 = 101.
        tooltip = new ImageLoader(gridWidth - itemHeight - spacing);
        resetSlots();
    }

    /**
     * Replaces the shared static slot array with an empty one per slot position, so any items
     * previously placed in slots are dropped.
     */
    public final void resetSlots() {
        Player.slots = new Item2[slotPositions.length];
    }

    public final void onPointerDown(int buttonId, int i) {
        switch (buttonId) {
            case -1:
                // Back reopens the parent with its own parent as the next back target, or
                // re-enters the current screen when there is no parent.
                if (parentScreen != null) {
                    parentScreen.open(parentScreen.parentScreen);
                } else {
                    GameState2.currentScreen.enter();
                }
                break;
            case 0:
                if (selected >= 0 && selected < items.size()) {
                    Item2 listItem = (ListItem) items.get(selected);
                    Network.getInstance().sendAction((byte) 9, listItem.typeId, (byte) 104, (short) 0);
                    break;
                }
                break;
            case 1:
                // Only slot 0 is sent; action 12 carries its type id and category.
                if (Player.slots[0] != null) {
                    Network.getInstance().sendAction((byte) 12, Player.slots[0].typeId, Player.slots[0].category, (short) 0);
                }
                break;
        }
    }

    /**
     * Draws the parent first so this panel overlays it, then the frame, the list rows in list
     * space, the right-hand slots and info, the buttons and the header.
     */
    public final void drawHud(Graphics2 g) {
        if (parentScreen != null) {
            parentScreen.drawHud(g);
        }
        GameState2.prepare(g);
        drawFrame(g);
        drawFrame3(g);
        Graphics2 g2 = g;
        ItemListScreen list = this;
        int currentY = 0;
        int currentX = list.padding;
        // The scroll offset picks the rows to draw with one row of margin above and two below:
        // offset 100 gives rows 100 / 34 - 1 = 1 to 1 + 150 / 34 + 2 = 7.
        int minVisibleIndex = list.scrollBar.contentHeight / list.itemHeight - 1;
        int maxVisibleIndex = minVisibleIndex + (list.gridHeight / list.itemHeight + 2);
        // The highlight is drawn after drawFrame3, so selected * itemHeight is already in scrolled
        // list space.
        if (selected >= 0 && selected < items.size()) {
            g.setColor(-2047864);
            g.fillRect(padding + 2, selected * itemHeight + 2, gridWidth - 3, itemHeight - 4);
            g.fillRect(padding + gridWidth - 1, selected * itemHeight + 3, 1, itemHeight - 5);
        }
        for (int i = 0; i < list.items.size(); ++i) {
            ListItem listItem;
            if (i >= minVisibleIndex && i <= maxVisibleIndex) {
                String displayName = (listItem = (ListItem) list.items.get(i)).displayName;
                listItem.draw(g2, currentX + list.itemHeight / 2, currentY + list.itemHeight / 2);
                // Only the first row gets a top border; every row draws its own bottom border.
                if (i == 0) {
                    g2.setColor(-2243683);
                    g2.fillRect(currentX + 1, currentY - 1, list.gridWidth - 1, 2);
                    g2.fillRect(currentX + 1 + list.gridWidth - 1, currentY, 1, 2);
                }
                g2.setColor(-2243683);
                g2.fillRect(currentX + 1, currentY + list.itemHeight - 1, list.gridWidth - 1, 2);
                g2.fillRect(currentX + 1 + list.gridWidth - 1, currentY + list.itemHeight, 1, 2);
                // The selected row's name is clipped to the marquee width and shifted left by its
                // offset; drawFrame3 then restores the list clip and translation for the next
                // rows.
                if (list.selected == i && list.tooltip.visible) {
                    g2.setClip(currentX + list.itemHeight + list.padding, currentY, list.tooltip.width, list.itemHeight);
                    Font.itemFont.drawText(g2, displayName, (currentX + list.itemHeight + list.padding) - list.tooltip.offset, currentY + list.padding / 2 + 1, 0);
                    list.drawFrame3(g2);
                } else {
                    Font.itemFont.drawText(g2, displayName, currentX + list.itemHeight + list.padding, currentY + list.padding / 2 + 1, 0);
                }
                Font.countFont.drawText(g2, new StringBuffer().append(Strings.priceLabel).append(listItem.bonusBase).append(" + ").append(listItem.bonusPercent).append("%").toString(), currentX + list.itemHeight + list.padding, currentY + list.padding / 2 + GameState2.textOffsetY + 1, 0);
            }
            // currentY advances for skipped rows too, keeping each row at i * itemHeight.
            currentY += list.itemHeight;
        }
        GameState2.prepare(g);
        // Transforms are reset before the right-hand content so it is not drawn scrolled or
        // clipped.
        Format.applyOffset(g, -Format.offsetX + 8, -Format.offsetY + 3);
        drawEffects(g, -1);
        drawSlots(g);
        drawInfo(g);
        // Buttons are rendered only while GameState2.isActive() is true.
        if (widgets != null && GameState2.isActive()) {
            int i = 0;
            while (i < widgets.size()) {
                Button button;
                (button = (Button) widgets.get(i)).render(g, button.posX, button.posY);
                ++i;
            }
        }
        drawBase(g);
        Format.drawHeader(g, Screen2.centerX - Format.headerWidth / 2, 0 + Effects.hudOffsetY, true, 0);
        drawEffects(g, 0);
    }

    public final void drawInfo(Graphics2 graphics2) {
        Font.tooltipFont.drawText(graphics2, new StringBuffer().append(Strings.chanceLabel).append("50%").toString(), titleX, gridY, 0);
    }

    /**
     * Resets the graphics, clips to the list column and translates to the list origin and up by
     * the scroll offset, so row i draws at y = i * itemHeight.
     */
    private void drawFrame3(Graphics2 graphics2) {
        GameState2.prepare(graphics2);
        graphics2.setClip(originX + 2, originY + 20 + 2, gridWidth + 4, gridHeight - 1 - padding - 1 + 5);
        graphics2.translate(originX, originY + 25);
        graphics2.translate(0, -scrollBar.contentHeight);
    }

    /**
     * Per tick: forwards to the parent, updates the scroll bar, and advances effects, removing
     * finished ones; the index is decremented after a removal so the next effect is not skipped.
     */
    public final void onEnter() {
        if (parentScreen != null) {
            parentScreen.onEnter();
        }
        scrollBar.update();
        for (int i = 0; i < effects.size(); ++i) {
            Actor actor;
            (actor = (Actor) effects.get(i)).advance();
            if (actor.finished) {
                effects.remove(actor);
                --i;
            }
        }
        updateTimers();
        tooltip.reset();
    }

    public final void updateAnimation() {
        updateTimers();
    }

    public final void triggerSoftKeys() {
        if (state == 0) {
            boolean moved = false;
            if (GameState2.isKeyPressed(1)) {
                --selected;
                GameState2.consumeKey(1);
                moved = true;
            } else if (GameState2.isKeyPressed(3)) {
                ++selected;
                GameState2.consumeKey(3);
                moved = true;
            }
            if (moved) {
                // The target centres the selected row: row 4 spans 136 to 170, so 136 - 75 + 17 =
                // 78 puts its middle 153 at mid-view.
                int scrollTarget = selected * itemHeight - gridHeight / 2;
                if (selected > 0) {
                    scrollTarget += itemHeight / 2;
                }
                scrollBar.setScroll(scrollTarget);
                refreshSelection();
            }
            updateBase();
            handleKeyPress();
        }
    }

    /**
     * Clamps selected against the last row and, when it is then a valid index, loads that row's
     * name into the marquee.
     */
    public final void refreshSelection() {
        selected = Draw.clampIndex(selected, items.size() - 1, false);
        if (selected >= 0 && selected < items.size()) {
            Item2 listItem = (ListItem) items.get(selected);
            tooltip.setText(listItem.displayName, Font.tooltipFont);
        }
    }

    public final void handleTouch() {
        if (state == 0) {
            scrollBar.press();
            if (GameState2.isPointerIn(originX, originY + 25, gridWidth, gridHeight - 25)) {
                // Row under the pointer, in list space. A pointer 50 px below the top of row 0
                // with a 30 px offset hits row 80 / 34 = 2.
                int itemIndex = (GameState2.pointerY - (originY + 25) + scrollBar.contentHeight) / itemHeight;
                int itemCount = items.size();
                if (itemIndex >= 0 && itemIndex < itemCount) {
                    GameState2.pointerHandled = false;
                    // A tap on the already selected row activates the primary button; a tap on
                    // another row only selects it.
                    if (itemIndex == selected) {
                        primaryButton.activate();
                    } else {
                        autoRepeat = false;
                        selected = itemIndex;
                        refreshSelection();
                    }
                } else {
                    // A tap in the list area below the last row clears the selection.
                    autoRepeat = false;
                    selected = -1;
                }
            }
            if (widgets != null) {
                int i = 0;
                while (i < widgets.size()) {
                    ((Button) widgets.get(i)).handleInput();
                    ++i;
                }
            }
            handleBaseInput();
        }
    }

    /**
     * Finds the unlocked entry with the same type id as the item in slot 0 and copies its bonus
     * values onto the matching list row; only the first match in each list is used, and nothing
     * happens when slot 0 is empty.
     */
    public final void applyPurchases() {
        if (Player.slots[0] != null) {
            Item2 listItem = null;
            int i = 0;
            while (i < GameData.unlockedList.size()) {
                Item2 listItem2;
                if ((listItem2 = (ListItem) GameData.unlockedList.get(i)).typeId == Player.slots[0].typeId) {
                    listItem = listItem2;
                    break;
                }
                ++i;
            }
            if (listItem != null) {
                i = 0;
                while (i < items.size()) {
                    Item2 listItem3;
                    if ((listItem3 = (ListItem) items.get(i)).typeId == Player.slots[0].typeId) {
                        listItem3.bonusBase = listItem.bonusBase;
                        listItem3.bonusPercent = listItem.bonusPercent;
                        break;
                    }
                    ++i;
                }
            }
            return;
        }
    }

    public static void cinitclone() {}

    public static void clears() {
        instance15 = null;
    }
}
