/*
 * A scrollable grid of items, columns cells wide, with each square cell baseX pixels on a side.
 * The inherited status field holds the selected cell index, and -1 means no selection. Key
 * presses, taps and onEnter change status and then call scrollToSelection or setItems. These
 * rebuild the soft-key and touch widgets from the createItems and createExtraItem hooks. drawHud
 * paints the visible rows, the grid lines and the popup for the selected item. The static columns
 * must be set, as initStatics does, before any constructor runs, because cell sizes and row counts
 * divide by it.
 */
package game6;

public class ItemGridMenu extends BattleInfoPanel {

    public ObjectList items    = new ObjectList((byte) 0);
    /**
     * Passed with the selected item to drawSelection when the popup is drawn.
     */
    public ObjectList previewItems = new ObjectList((byte) 0);
    /**
     * The touch-mode widgets drawn and given input each frame; setItems rebuilds it.
     */
    private ObjectList buttons  = new ObjectList();

    public GameItem selected;
    /**
     * Together with reselectPending, this lets onEnter find an item of the same category and
     * typeId after the list changes.
     */
    public static  GameItem lastSelected;
    public static  boolean  reselectPending;

    public byte     mode   =  0;

    public Widget    primaryButton;
    public Widget    secondaryButton;
    public MessageDialog hint;

    /**
     * Starts at 5 from initStatics and is reset to 0 by clearStatics.
     */
    public static int     columns;
    public static int     lastColumn;
    public ScrollView     scrollBar;
    public ScrollBar frame  = new ScrollBar();
    public static   boolean    refreshPending;
    /**
     * Lowered by one on each onEnter call until it reaches zero.
     */
    public int cooldown =  0;
    /**
     * Set to the most recently constructed menu.
     */
    public static   ItemGridMenu   current;


    public ItemGridMenu(String title, ObjectList items, int slotCount, int centerX) {
        current      = this;
        playerName       = title;
        this.items   = items;
        // The grid is exactly columns cells wide, centred in frameWidth around centerX and then
        // shifted 10 pixels right.
        contentWidth     = baseX * columns;
        contentX      = centerX + frameWidth / 2 - contentWidth / 2 + 10;
        contentY      = panelY + 32;
        // offsetY keeps the slot count; drawHud uses it for the empty cells and the grid lines,
        // even when items holds fewer entries.
        offsetY    = slotCount;

        // The scroll range is the height of all rows minus the visible height, plus cooldownTicks.
        // For example, 12 slots in 5 columns give (11 / 5 + 1) = 3 rows.
        int totalHeight = ((slotCount - 1) / columns + 1) * baseX - contentHeight + cooldownTicks;
        scrollBar = new ScrollView(contentX, contentY, contentWidth, contentHeight, totalHeight, true);

        // The scroll bar sits just to the right of the grid and is inset vertically by
        // cooldownTicks.
        frame.setBounds(contentX + contentWidth + cooldownTicks, contentY + cooldownTicks / 2, contentHeight - (cooldownTicks << 1), -7967666);
    }

    public final void open() {
    	super.visible = false;
        idleTicks = 0;
        // A pending refresh re-sorts the items once, before the buttons are built, so they act
        // on the item the cell shows.
        if (refreshPending) {
            items = GameItem.sortItems(items);
            refreshPending = false;
        }

        // In list mode the first cell is selected. Otherwise the selection is cleared to -1,
        // unless mode is 101, which also selects the first cell. Widgets are built only when there
        // are items.
        if (GameState.isListMode()) {
        	super.status = 0;
            if (items.size() > 0)
                setItems(createItems());
        } else {
        	super.status = -1;
            setItems((ObjectList)null);
            selected = null;

            if (mode == 101) {
            	super.status = 0;
                if (items.size() > 0)
                    setItems(createItems());
            }
        }
    }

    public final void drawHud(CanvasPainter g) {
    	GameState.drawHudLayer(g);
        UiPanels.drawTab(g, contentX, contentY, contentWidth, contentHeight - cooldownTicks, (byte) 0, 3);
        // The clip and the translations put drawing in grid coordinates, with (0,0) at the
        // top-left cell and rows shifted up by the scroll offset; restoreClip and restoreOrigin
        // below undo them.
        g.setClip(contentX - 1, contentY + 1, contentWidth + 2, contentHeight - 1 - cooldownTicks);
        CanvasPainter.saveClip();
        CanvasPainter.saveOrigin();
        g.translate(contentX, contentY);
        g.translate(0, -scrollBar.offset);

        int i = 0;
        while (i < items.size()) {
            // This draws only rows that overlap the viewport: the row's bottom, less 2 pixels,
            // must be at or below the scroll offset, and its top, plus 2, must be at or above the
            // offset plus the visible height.
            if (i / columns * baseX + baseX / 2 + baseX / 2 - 2 >= scrollBar.offset && i / columns * baseX + baseX / 2 - baseX / 2 + 2 <= scrollBar.offset + (contentHeight - 1 - cooldownTicks)) {
                GameItem item;
                // Categories 3, 102 and 103 get their slot background painted before the item
                // itself.
                if ((item = (GameItem)items.get(i)).category == 3 || item.category == 102 || item.category == 103) {
                    item.drawSlotBackground(g, i % columns * baseX + baseX / 2, i / columns * baseX + baseX / 2, baseX);
                }

                item.drawItem(g, i % columns * baseX + baseX / 2, i / columns * baseX + baseX / 2, baseX);

                // Items of category 4 get a cooldown overlay keyed by their weight, but only when
                // kind is 0.
                if (item.category == 4 && kind == 0) {
                    CooldownIndicator.getOrCreate(item.weight).draw(g, i % columns * baseX + 1, i / columns * baseX + 1, baseX - 1);
                }

                // The subclass hook receives the cell's bottom-right corner as the label anchor.
                paintItem(g, item, i % columns * baseX + baseX - 1, i / columns * baseX + baseX - 1);

                // The selected cell gets a white outline only while the panel has focus, and a
                // second inner outline unless reduced effects is on.
                if (status == i) {
                    if (PanelFocus.isSelectedActive()) {
                        g.setColor(-1);
                        g.drawRect(i % columns * baseX + 1, i / columns * baseX + 1, baseX - 2, baseX - 2);

                        if (!GameState.reducedEffects) {
                            g.drawRect(i % columns * baseX + 2, i / columns * baseX + 2, baseX - 4, baseX - 4);
                        }
                    }
                }
            }

            ++i;
        }

        // Fill the unused cells of the last row.
        if (offsetY % columns != 0) {
            // The loop runs from the slot count up to the next multiple of columns; for example,
            // 12 slots in 5 columns fill cells 12 to 14.
            for (i = offsetY; i < offsetY + (columns - offsetY % columns); ++i) {
                g.drawRegion(UiPanels.emptySlotImage, 0, 0, baseX - 1, baseX - 1, 0, i % columns * baseX + 1, i / columns * baseX + 1, 0);
            }
        }

        g.setColor(-2701384);

        // This draws columns - 1 vertical lines spanning every row, then one horizontal line per
        // row boundary, that is, rows + 1 lines.
        for (i = 0; i < columns - 1; ++i) {
            g.fillRect((i + 1) * baseX, 1, 1, baseX * ((offsetY - 1) / columns + 1));
        }

        for (i = 0; i <= (offsetY - 1) / columns + 1; ++i) {
            g.fillRect(1, i * baseX, contentWidth - 1, 1);
        }

        CanvasPainter.restoreClip();
        CanvasPainter.restoreOrigin();
        GameState.drawHudLayer(g);
        g.setColor(-9811158);
        g.drawRect(contentX, contentY + 2, 0, contentHeight - cooldownTicks - 4);

        // The subclass extras are anchored 22 pixels in from the panel's bottom-left corner.
        paintExtras(g, screenX + 22, panelY + frameHeight - 22);

        if (PanelFocus.isSelectedActive()) {
            // The scroll bar is drawn only when there is something to scroll.
            if (scrollBar.range > 0) {
                frame.paint(g);
            }

            if (visible && selected != null) {
                drawSelection(g, selected, previewItems, posX, posY, false, null, ItemMenu.selectedOffset);

                if (secondaryButton != null) {
                    secondaryButton.renderMovable(g, secondaryButton.posX, secondaryButton.posY);
                }
            }

            // Touch buttons are drawn only while the game accepts interaction.
            if (buttons != null && GameState.isInteractive()) {
                for (i = 0; i < buttons.size(); ++i) {
                    Widget button = (Widget) buttons.get(i);
                    button.render(g, button.posX, button.posY);
                }
            }

            super.drawHud(g);
        }
    }

    /**
     * This is an empty hook for subclasses to draw per-cell labels; paintExtras is the same for
     * panel-wide extras.
     */
    public void paintItem(CanvasPainter g, GameItem item, int labelX, int labelY) {
    }

    public void paintExtras(CanvasPainter g, int anchorX, int anchorY) {
    }

    public final void onEnter() {
        int oldOffset = scrollBar.offset;
        scrollBar.step();
        frame.setScroll(scrollBar.offset, scrollBar.range);

        // While the grid scrolls or is being dragged, the popup is hidden; once it is still,
        // visibility advances only when an item is selected.
        if (scrollBar.offset != oldOffset || scrollBar.dragging) {
        	super.visible = false;
        } else if (selected != null) {
        	super.tickVisibility();
        }

        // A selected item flagged usable is dropped, and the view is re-scrolled, which rebuilds
        // the widgets for the cell at status.
        if (selected != null && selected.isUsable) {
            selected = null;
            scrollToSelection();
        }

        // Find the previously selected item again after the list changed.
        if (reselectPending) {
            reselectPending = false;
            // The lookup runs only when both an item is selected and a previous item is recorded;
            // the first match by category and typeId becomes the status.
            if (selected != null && lastSelected != null) {
                for (int i = 0; i < items.size(); ++i) {
                    GameItem item;
                    if ((item = (GameItem)items.get(i)).category == lastSelected.category && item.typeId == lastSelected.typeId) {
                    	super.status = i;
                        onDeselect();
                        break;
                    }
                }
            }
        }

        onTick();

        if (cooldown > 0) {
            --cooldown;
        }

    }

    public void onTick() {
    }

    /**
     * Key 0 moves left, but from the first column it hands focus away instead. Key 2 moves right
     * with no bound here; scrollToSelection clamps it afterwards. Key 1 moves up one row unless
     * already in the first row. Key 3 moves down only when a cell exists a full row below. For
     * example, with 12 items and 5 columns, 6 goes to 11 but 7 stays put.
     */
    public final void triggerSoftKeys() {
        boolean consumed = false;

        if (GameState.isKeyPressed(0)) {
            if (status % columns == 0) {
            	PanelFocus.setSelectedState((byte)0);
            } else {
                --status;
            }
            GameState.consumeKey(0);
            consumed = true;
        } else if (GameState.isKeyPressed(2)) {
            ++status;
            GameState.consumeKey(2);
            consumed = true;
        } else if (GameState.isKeyPressed(1)) {
            if (status >= columns) {
                status -= columns;
            }
            GameState.consumeKey(1);
            consumed = true;
        } else if (GameState.isKeyPressed(3)) {
            if (status < items.size() - columns) {
                status += columns;
            }
            GameState.consumeKey(3);
            consumed = true;
        }

        // Re-scrolling and rebuilding the widgets happen only when an arrow key was used.
        if (consumed) {
            scrollToSelection();
        }

        super.triggerSoftKeys();
        handleKeyPress();
    }

    public final void handleTouch() {
        scrollBar.handleTouch();

        if (GameState.pointerInside(contentX, contentY, contentWidth, contentHeight)) {
            // The tapped index is the column plus the scrolled row times columns. For example,
            // with baseX 40 and a scroll offset of 40, a tap 90 pixels right and 50 down gives
            // column 2 and row 2, so index 12.
            int touchIndex = (GameState.pointerX - contentX) / baseX + (GameState.pointerY - contentY + scrollBar.offset) / baseX * columns;
            int count = items.size();

            if (touchIndex >= 0 && touchIndex < count) {
                GameState.pointerHandled = false;

                // Tapping the cell that is already selected activates the primary button; tapping
                // another cell selects it and rebuilds the widgets.
                if (touchIndex == status) {
                    new StringBuffer("menu perform id ").append(status);
                    primaryButton.activate();
                } else {
                	super.visible = false;
                	super.status = touchIndex;
                    setItems(createItems());
                }

                // Any tap on an item gives this panel focus.
                if (!PanelFocus.isSelectedActive()) {
                	PanelFocus.setSelectedState((byte)1);
                }
            } else {
                // A tap inside the grid but past the last item clears the selection and the
                // widgets.
                selected = null;
                super.visible = false;
                super.status = -1;
                setItems((ObjectList)null);
            }
        }

        if (buttons != null) {
            for (int i = 0; i < buttons.size(); ++i) {
                ((Widget)buttons.get(i)).handleInput();
            }
        }

        // The secondary button takes input only while the popup is shown.
        if (visible && secondaryButton != null) {
            secondaryButton.handleInput();
        }

        super.handleTouch();
    }

    /**
     * Returns null here, so setItems clears all widgets unless a subclass supplies a list.
     */
    public ObjectList createItems() {
        return null;
    }

    /**
     * setItems first empties all four soft-key slots and the touch buttons, then lays out new
     * ones. With more than two entries, after any extra from createExtraItem is added, only
     * primaryButton is used. With two or fewer, touch mode takes the list itself as buttons, first
     * at the bottom and second on the right; key mode puts the first in the centre and the second
     * on the left.
     */
    public final void setItems(ObjectList extras) {
        leftWidget   = null;
        centerWidget   = null;
        bottomWidget   = null;
        rightActionWidget   = null;
        buttons.clear();

        if (extras != null) {
            Widget extra;
            if ((extra = createExtraItem()) != null) {
                extras.add(extra);
            }

            if (extras.size() > 2) {
                if (GameState.isTouch) {
                    primaryButton = UiPanels.positionWidget(primaryButton, 0);
                    buttons.add(primaryButton);
                    bottomWidget = primaryButton;
                } else {
                    centerWidget = primaryButton;
                }
            } else {
                if (GameState.isTouch) {
                    // The passed list becomes the buttons list, so the next setItems call clears
                    // it.
                    buttons = extras;

                    for (int i = 0; i < buttons.size(); ++i) {
                        Widget button = UiPanels.positionWidget((Widget) buttons.get(i), i);

                        if (i == 0) {
                            bottomWidget = button;
                        }

                        if (i == 1) {
                            rightActionWidget = button;
                        }
                    }
                } else {
                    for (int i = 0; i < extras.size(); ++i) {
                        Widget button = (Widget) extras.get(i);

                        if (i == 0) {
                            centerWidget = button;
                        }

                        if (i == 1) {
                            leftWidget = button;
                        }
                    }
                }
            }
        }
    }

    public Widget createExtraItem() {
        return null;
    }

    public final void  onHidden() {
        // The popup is placed right of the content, just below the selected row as scrolled. For
        // example, status 7 in 5 columns is row 1, so y is contentY + 2 * baseX - offset + 4.
        placePopup(selected, contentX + frameWidth, contentY + (status / columns + 1) * baseX - scrollBar.offset + 4);

        if (GameState.isTouch)
            onLayoutUpdate();
    }

    public void onLayoutUpdate() {
    }

    public final void  onDeselect() {
        GameItem item;
        // status must index into items. The selected item is swapped, and the popup hidden, only
        // when something was already selected and the cell holds a different item.
        if ((item = (GameItem)items.get(status)) != null && selected != null && item != selected) {
            selected = item;
            visible = false;
        }
    }

    public final void scrollToSelection() {
        visible = false;
        // Status is clamped against the last index, then the view scrolls so the selected row's
        // bottom sits half a viewport down. For example, status 7 in 5 columns, with baseX 40 and
        // contentHeight 120, scrolls to 2 * 40 - 60 = 20.
        super.status = UiPanels.clampIndex(super.status, items.size() - 1, false);
        scrollBar.scrollTo((super.status / columns + 1) * baseX - contentHeight / 2);
        if (super.status >= 0) {
            setItems(createItems());
        }
    }

    /**
     * Sets the default of 5 columns that constructors depend on; clearStatics resets every static
     * to its zero value.
     */
    public static void initStatics() {
        reselectPending = false;
        columns = 5;
        refreshPending = false;
    }

    public static void clearStatics() {
        lastSelected = null;
        reselectPending = false;
        columns = 0;
        lastColumn = 0;
        refreshPending = false;
        current = null;
    }

    static {
        Static.regClass(14);
        initStatics();
    }
}
