/*
 * Lists the hero's equipment entries with a non-negative ownerId and category 1 in a scrolling
 * column, with two item slots beside it. The constructor fixes the layout, clamped to the canvas,
 * then builds the list, the Scroller, the three buttons and the slot positions. paint draws the
 * parent screen first, then moves into scrolled list coordinates through paintBackdrop to draw
 * rows, then returns to screen coordinates for slots, info and widgets. Key and touch handlers
 * change selectedIndex and then call refreshSelection, which clamps it and passes the item's name
 * to the marquee. onPress turns the button codes -1, 0 and 1 into closing, a network send for the
 * selected row and a network send for the first slot.
 */
package game5;

public final class ItemListScreen extends ItemSlotScreen {
    /**
     * Filled only in the constructor, so later changes to Hero.equipList show up only in a newly
     * built screen.
     */
    private ObjectList listedItems;
    /**
     * Row pitch in pixels, shared by drawing, the scroll range, keyboard centring and touch
     * hit-testing.
     */
    private int itemHeight;
    private int textInset;
    /**
     * Scrolls the selected item's name inside a fixed width; it is rebuilt once the grid width is
     * known.
     */
    private FatalError marquee;
    public static ItemListScreen current;

    public ItemListScreen() {
        listedItems = new ObjectList((byte) 0);
        itemHeight = 34;
        textInset = 5;
        marquee = new FatalError(0);
        kind = 9;
        title = Strings.itemsTitle;
        mode = 0;
        margin = 10;
        width = 290;
        height = 180;
        // Both grid sizes come from the unclamped 290 x 180 panel, giving 145 and 150, even if the
        // clamps below shrink width or height.
        gridWidth = width / 2;
        gridHeight = height - margin * 3;
        cellSize = 24;
        if (GameState.smallScreen) {
            cellSize = 28;
        }
        if (width > GameCanvas.screenWidth) {
            width = GameCanvas.screenWidth;
        }
        // The bar height is doubled to leave room for a bar above and a bar below.
        if (height > GameCanvas.screenHeight - (GameState.barHeight << 1)) {
            height = GameCanvas.screenHeight - (GameState.barHeight << 1);
        }
        left = GameCanvas.centerX - width / 2;
        top = GameCanvas.centerY - height / 2 + 5;
        gridLeft = left + 5;
        gridTop = top + 20;
        labelX = gridLeft + gridWidth + 4;
        listedItems.clear();
        for (int i = 0; i < Hero.equipList.size(); ++i) {
            final Item item;
            if ((item = (Item) Hero.equipList.get(i)).ownerId >= 0 && item.category == 1) {
                listedItems.add(item);
            }
        }
        // Scroll range is the list height less the visible grid plus 10, e.g. 6 rows give 204 -
        // 150 + 10 = 64; few rows make it negative.
        final int n = listedItems.size() * itemHeight - gridHeight + 10;
        scroll = new Scroller(left, top + 30, width, gridHeight, n, true);
        closeButton = new MenuItem(Strings.okLabel, -1, this);
        primaryButton = new MenuItem(Strings.backLabel, 0, this);
        secondaryButton = new MenuItem(Strings.nextLabel, 1, this);
        if (GameState.smallScreen) {
            // Small screens place the buttons directly and register them as touch widgets, and
            // bind them to the soft keys only when GameState.hasFocus() is true.
            secondaryButton.setPosition(left + gridWidth + (width - margin * 3 - gridWidth) / 2 + cellSize / 2, top + height - MenuItem.itemMinHeight / 2 - 5, (SpriteSheet) null, secondaryButton.label);
            closeButton.setPosition(left + width - 15, top - 15 + 10 + 8, GamePanel.iconsA, "");
            primaryButton = UiPainter.placeArrow(primaryButton, 1);
            widgets.add(closeButton);
            widgets.add(secondaryButton);
            widgets.add(primaryButton);
            if (GameState.hasFocus()) {
                bottomLeftButton = closeButton;
                bottomRightButton = primaryButton;
                bottomButton = secondaryButton;
            }
        } else {
            // Larger screens use the three soft-key positions alone.
            centerButton = closeButton;
            leftButton = primaryButton;
            rightButton = secondaryButton;
        }
        // Two slot cells share one row: with d = (width - 3*margin - gridWidth)/6, i.e. 115/6 = 19
        // at full width, the first cell sits d right of the grid and the second 4d = 76 further
        // on.
        final int n2 = left + gridWidth + (width - margin * 3 - gridWidth) / 6;
        final int n3 = top + height / 2 - cellSize / 2;
        final boolean b = true;
        final int[] array = new int[2];
        array[0] = n2;
        array[1] = n3;
        final int[] array2 = new int[2];
        final int n4 = 1;
        final int n5 = n2 + ((width - margin * 3 - gridWidth) / 6 << 2);
        array2[0] = n5;
        array2[n4] = n3;
        cellPositions = new int[][]{array, array2};
        marquee = new FatalError(gridWidth - itemHeight - 10);
        resetSlots();
    }

    /**
     * Gives one empty slot per cell position and drops whatever the slots held before.
     */
    public final void resetSlots() {
        items = new GameItem[cellPositions.length];
    }

    public final void onPress(final int n, final int n2) {
        switch (n) {
            case -1:
                // A nested screen closes by handing its parent back the parent's own parent
                // instead of going back through the navigator.
                if (parent != null) {
                    parent.setParent(parent.parent);
                    break;
                }
                GameState.navigator.goBack();
                break;
            case 0:
                // Sends only when selectedIndex points at a listed row.
                if (selectedIndex >= 0 && selectedIndex < listedItems.size()) {
                    final GameItem gameItem;
                    Network.getInstance().send((byte) 9, (gameItem = (Item) listedItems.get(selectedIndex)).id, (byte) 104, (short) 0);
                    break;
                }
                break;
            case 1:
                // Sends the first slot's item together with its kind.
                if (items[0] != null) {
                    Network.getInstance().send((byte) 12, items[0].id, items[0].kind, (short) 0);
                    break;
                }
                break;
        }
    }

    @Override
    public final void paint(final Painter painter) {
        // The parent is painted first so this panel overlays it.
        if (parent != null) {
            parent.paint(painter);
        }
        GameState.prepare(painter);
        drawFrame(painter);
        // Leaves the painter clipped to the list and offset by the scroll, so row i is drawn at y
        // = i * itemHeight.
        paintBackdrop(painter);
        final ItemListScreen instance = this;
        final Painter painter2 = painter;
        final int n = textInset;
        int n2 = 0;
        // Visible row window: with a scroll offset of 70, first = 70/34 - 1 = 1 and last = 1 +
        // 150/34 + 2 = 7; rows outside it are skipped, yet n2 still moves on at the loop's end.
        final int n3 = instance.scroll.contentHeight / instance.itemHeight - 1;
        final int n4 = instance.gridHeight / instance.itemHeight + 2 + n3;
        // The highlight goes down before the rows so item art and text draw over it.
        if (selectedIndex >= 0 && selectedIndex < listedItems.size()) {
            painter.setColor(-2047864);
            painter.fillRect(instance.textInset + 2, selectedIndex * instance.itemHeight + 2, instance.gridWidth - 3, instance.itemHeight - 4);
            painter.fillRect(instance.textInset + instance.gridWidth - 1, selectedIndex * instance.itemHeight + 3, 1, instance.itemHeight - 5);
        }
        for (int i = 0; i < listedItems.size(); ++i) {
            if (i >= n3 && i <= n4) {
                final Item item;
                final String displayName = (item = (Item) listedItems.get(i)).displayName;
                item.draw(painter2, n + instance.itemHeight / 2, n2 + instance.itemHeight / 2);
                // Only row 0 gets a top border; every row gets a bottom border.
                if (i == 0) {
                    painter2.setColor(-2243683);
                    painter2.fillRect(n + 1, n2 - 1, instance.gridWidth - 1, 2);
                    painter2.fillRect(n + 1 + instance.gridWidth - 1, n2, 1, 2);
                }
                painter2.setColor(-2243683);
                painter2.fillRect(n + 1, n2 + instance.itemHeight - 1, instance.gridWidth - 1, 2);
                painter2.fillRect(n + 1 + instance.gridWidth - 1, n2 + instance.itemHeight, 1, 2);
                // The scrolling name is clipped to the marquee width and shifted by its offset,
                // then paintBackdrop brings back the list clip and translation for the rows that
                // follow.
                if (instance.selectedIndex == i && instance.marquee.active) {
                    painter2.setClip(n + instance.itemHeight + instance.textInset, n2, instance.marquee.width, instance.itemHeight);
                    Fonts.fontItem.drawText(painter2, displayName, n + instance.itemHeight + instance.textInset - instance.marquee.scrollOffset, n2 + instance.textInset / 2 + 1, 0);
                    instance.paintBackdrop(painter2);
                } else {
                    Fonts.fontItem.drawText(painter2, displayName, n + instance.itemHeight + instance.textInset, n2 + instance.textInset / 2 + 1, 0);
                }
                Fonts.fontDetail.drawText(painter2, new StringBuffer().append(Strings.priceLabel).append(item.bonusStat).append(" + ").append(item.bonusPercent).append("%").toString(), n + instance.itemHeight + instance.textInset, n2 + instance.textInset / 2 + GameState.lineSpacing + 1, 0);
            }
            n2 += instance.itemHeight;
        }
        // Back to screen coordinates before slots, info and widgets are drawn.
        GameState.prepare(painter);
        Formatter.drawCorner(painter, -Formatter.cornerX + 8, -Formatter.cornerY + 3);
        drawEffects(painter, -1);
        drawSlots(painter);
        drawInfo(painter);
        // Widgets are drawn only while GameState reports the menu as open.
        if (widgets != null && GameState.isMenuOpen()) {
            for (int j = 0; j < widgets.size(); ++j) {
                final MenuItem menuItem;
                (menuItem = (MenuItem) widgets.get(j)).drawItem(painter, menuItem.posX, menuItem.posY);
            }
        }
        drawBase(painter);
        Formatter.drawHeader(painter, GameCanvas.centerX - Formatter.headerWidth / 2, 0 + WorldScreen.cameraOffset, true, 0);
        drawEffects(painter, 0);
    }

    public final void drawInfo(final Painter painter) {
        Fonts.fontBody.drawText(painter, new StringBuffer().append(Strings.ownedLabel).append("50%").toString(), labelX, gridTop, 0);
    }

    /**
     * Clips in screen coordinates first, then moves the origin to the list's top and up by the
     * scroll offset; the order matters because the clip must not move with the content.
     */
    private void paintBackdrop(final Painter painter) {
        GameState.prepare(painter);
        painter.setClip(left + 2, top + 20 + 2, gridWidth + 4, gridHeight - 1 - textInset - 1 + 5);
        painter.translate(left, top + 25);
        painter.translate(0, -scroll.contentHeight);
    }

    /**
     * Besides scrolling and animation, ticks each effect sprite and removes paused ones.
     */
    @Override
    public final void reset() {
        if (parent != null) {
            parent.reset();
        }
        scroll.reset();
        for (int i = 0; i < effects.size(); ++i) {
            final Sprite sprite;
            (sprite = (Sprite) effects.get(i)).tick();
            if (sprite.paused) {
                effects.remove(sprite);
                // Stepping back after a removal keeps the element that slid into this index from
                // being skipped.
                --i;
            }
        }
        updateAnimation();
        marquee.reset();
    }

    @Override
    public final void updateState() {
        updateAnimation();
    }

    @Override
    public final void handleKeys() {
        // Keys are handled only in mode 0.
        if (mode == 0) {
            boolean b = false;
            // Key 1 moves the selection one row back in the list and key 3 one row forward; each
            // key is consumed so it acts once.
            if (GameState.isKeyPressed(1)) {
                --selectedIndex;
                GameState.consumeKey(1);
                b = true;
            } else if (GameState.isKeyPressed(3)) {
                ++selectedIndex;
                GameState.consumeKey(3);
                b = true;
            }
            if (b) {
                // Centres the selected row in the grid, e.g. index 5 gives 170 - 75 + 17 = 112.
                int n = selectedIndex * itemHeight - gridHeight / 2;
                if (selectedIndex > 0) {
                    n += itemHeight / 2;
                }
                scroll.scrollTo(n);
                refreshSelection();
            }
            updateBase();
            handleExtraKeys();
        }
    }

    public final void refreshSelection() {
        // With an empty list the upper bound is -1, so the range check below still guards the
        // lookup.
        selectedIndex = UiPainter.clamp(selectedIndex, listedItems.size() - 1, false);
        if (selectedIndex >= 0 && selectedIndex < listedItems.size()) {
            final GameItem gameItem;
            marquee.setText((gameItem = (Item) listedItems.get(selectedIndex)).baseName, Fonts.fontBody);
        }
    }

    @Override
    public final void handleTouch() {
        if (mode == 0) {
            scroll.update();
            if (GameState.inRect(left, top, gridWidth, gridHeight)) {
                // Maps the pointer to a row through the scroll offset, e.g. 50 px below gridTop
                // with an offset of 30 gives 80/34 = row 2.
                final int n = (GameState.pointerY - gridTop + scroll.contentHeight) / itemHeight;
                final int size = listedItems.size();
                if (n >= 0 && n < size) {
                    GameState.clickConsumed = false;
                    // Tapping the row that is already selected activates primaryButton instead of
                    // selecting it again.
                    if (n == selectedIndex) {
                        primaryButton.activate();
                    } else {
                        detailVisible = false;
                        selectedIndex = n;
                        refreshSelection();
                    }
                } else {
                    // A tap inside the grid but past the last row clears the selection and hides
                    // the detail.
                    detailVisible = false;
                    selectedIndex = -1;
                }
            }
            if (widgets != null) {
                for (int i = 0; i < widgets.size(); ++i) {
                    ((MenuItem) widgets.get(i)).handleTouch();
                }
            }
            handleBaseInput();
        }
    }

    /**
     * Finds the Hero.equipList entry whose id matches the first slot's item and copies its
     * slotType and setBonus onto the listed item with that id; the first match wins in both loops.
     */
    public final void checkRequiredItems() {
        if (items[0] != null) {
            GameItem setDefinition = null;
            for (int i = 0; i < Hero.equipList.size(); ++i) {
                final GameItem setDefinition2;
                if ((setDefinition2 = (Item) Hero.equipList.get(i)).id == items[0].id) {
                    setDefinition = setDefinition2;
                    break;
                }
            }
            if (setDefinition != null) {
                for (int j = 0; j < listedItems.size(); ++j) {
                    final GameItem gameItem;
                    if ((gameItem = (Item) listedItems.get(j)).id == items[0].id) {
                        gameItem.slotType = setDefinition.slotType;
                        gameItem.setBonus = setDefinition.setBonus;
                        break;
                    }
                }
            }
        }
    }
    static {
        Static.regClass(28);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Drops the static screen reference.
     */
    public static void clears() {
        current = null;
    }
}
