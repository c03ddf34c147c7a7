/*
 * Scrollable grid of item cells laid out `columns` wide in baseX-pixel squares, where enabledState
 * is the highlighted index (-1 for none) and target is the item whose detail popup is shown. Key
 * and pointer input move the cursor; scrollToCursor clamps it and recentres the scroller. Each
 * cursor change rebuilds the action buttons through createItems and setItems2. On each call,
 * onEnter syncs the side scroll bar, drops a sold target and reselects lastTarget when
 * refreshPending is set. Subclasses supply createItems, createHeader and the paint and tick hooks,
 * which do nothing here.
 */
package game10;

public class GridMenu extends ItemPanel {
    /**
     * Items in the grid; index i sits at column i % columns and row i / columns.
     */
    public ObjectList entries = new ObjectList((byte) 0);
    /**
     * Passed to the detail drawing of target in drawButtons.
     */
    public ObjectList pending = new ObjectList((byte) 0);
    /**
     * Touch-mode buttons rendered and click-checked by this grid; setItems2 may replace this list
     * with the one it was given.
     */
    private ObjectList subItems = new ObjectList();
    public Item2 target;
    /**
     * Item that onEnter looks up by category and itemId when refreshPending is set.
     */
    public static Item2 lastTarget;
    public static boolean refreshPending = false;
    public byte mode = 0;
    public ActionButton primaryAction;
    public ActionButton secondaryAction;
    public ChoiceDialog helpPanel;
    /**
     * Grid width in cells; every index-to-position calculation in this class divides or multiplies
     * by it.
     */
    public static int columns = 5;
    public static int lastValue = 0;
    public ScrollBar2 scroller;
    public ScrollBar border = new ScrollBar();
    public static boolean needsReload = false;
    public int cooldown = 0;
    /**
     * Holds the most recently constructed grid.
     */
    public static GridMenu instance;

    public GridMenu(String label, ObjectList items, int slotCount, int centerX) {
        instance = this;
        this.label = label;
        this.entries = items;
        this.innerWidth = baseX * columns;
        // Centres the grid horizontally on centerX within the frame width, then shifts it 10
        // pixels right.
        this.titleX = centerX + frameWidth / 2 - this.innerWidth / 2 + 10;
        this.titleY = panelY + 32;
        // extraPad holds slotCount, the number of slots drawButtons pads and rules lines for,
        // which can differ from entries.size().
        this.extraPad = slotCount;
        // Scroll range is content height minus viewport: 12 slots in 5 columns give (11/5+1) = 3
        // rows, so 3*baseX - innerHeight + maxSlots.
        int scrollRange = ((slotCount - 1) / columns + 1) * baseX - this.innerHeight + maxSlots;
        this.scroller = new ScrollBar2(this.titleX, this.titleY, this.innerWidth, this.innerHeight, scrollRange, true);
        // The side scroll bar sits just right of the grid and is maxSlots shorter at each end.
        this.border.setBounds(this.titleX + this.innerWidth + maxSlots, this.titleY + maxSlots / 2, this.innerHeight - (maxSlots << 1), -7967666);
    }

    public final void show() {
        this.active = false;
        this.hideTimer = 0;
        // A pending re-sort runs before the buttons are built, so they act on the item the cell
        // shows.
        if (needsReload) {
            this.entries = Item2.sortItems(this.entries);
            needsReload = false;
        }
        // With a selection, the cursor starts at the first cell and buttons are built for it.
        // Without one, cursor, buttons and target are cleared, except that mode 101 still starts
        // at the first cell.
        if (GameState2.hasSelection()) {
            this.enabledState = 0;
            if (this.entries.size() > 0) {
                setItems2(createItems());
            }
        } else {
            this.enabledState = -1;
            setItems2((ObjectList) null);
            this.target = null;
            if (this.mode == 101) {
                this.enabledState = 0;
                if (this.entries.size() > 0) {
                    setItems2(createItems());
                }
            }
        }

    }

    public final void drawButtons(ScreenGraphics g) {
        GameState2.beginDraw(g);
        HudPanel.drawSlotCard(g, this.titleX, this.titleY, this.innerWidth, this.innerHeight - maxSlots, (byte) 0, 3);
        g.setClip(this.titleX - 1, this.titleY + 1, this.innerWidth + 2, this.innerHeight - 1 - maxSlots);
        ScreenGraphics.noOpC();
        ScreenGraphics.noOpD();
        g.translate(this.titleX, this.titleY);
        // Translating by the negative scroll offset lets every cell be drawn at its unscrolled
        // grid coordinates.
        g.translate(0, -this.scroller.offset);

        int slot;
        for (slot = 0; slot < this.entries.size(); ++slot) {
            // only cells that intersect the visible scroll area are drawn
            if (baseX / 2 + slot / columns * baseX + baseX / 2 - 2 >= this.scroller.offset && baseX / 2 + slot / columns * baseX - baseX / 2 + 2 <= this.scroller.offset + (this.innerHeight - 1 - maxSlots)) {
                Item2 entry;
                // Categories 3, 102 and 103 get their icon drawn before drawItem paints the item
                // over it.
                if ((entry = (Item2) this.entries.get(slot)).category == 3 || entry.category == 102 || entry.category == 103) {
                    entry.drawIcon(g, slot % columns * baseX + baseX / 2, slot / columns * baseX + baseX / 2, baseX);
                }

                entry.drawItem(g, slot % columns * baseX + baseX / 2, slot / columns * baseX + baseX / 2, baseX);
                // A cooldown badge, keyed by the item's power, is drawn only for category 4 items
                // while the inherited static kind is 0.
                if (entry.category == 4 && kind == 0) {
                    CooldownBadge.forKey(entry.power).draw(g, slot % columns * baseX + 1, slot / columns * baseX + 1, baseX - 1);
                }

                paintItem(g, entry, slot % columns * baseX + baseX - 1, slot / columns * baseX + baseX - 1);
                // The cursor outline shows only in navigation mode; the second, inner rectangle is
                // skipped in low-detail mode.
                if (this.enabledState == slot) {
                    if (NavScreen.isMode()) {
                        g.setColor(-1);
                        g.drawRect(slot % columns * baseX + 1, slot / columns * baseX + 1, baseX - 2, baseX - 2);
                        if (!GameState2.lowDetail) {
                            g.drawRect(slot % columns * baseX + 2, slot / columns * baseX + 2, baseX - 4, baseX - 4);
                        }
                    }
                }
            }
        }

        // Pads the last row with empty-slot images; with extraPad 12 and 5 columns, 12 % 5 = 2, so
        // slots 12 to 14 are filled.
        if (this.extraPad % columns != 0) {
            for (slot = this.extraPad; slot < this.extraPad + (columns - this.extraPad % columns); ++slot) {
                g.drawRegion(HudPanel.emptySlotImage, 0, 0, baseX - 1, baseX - 1, 0, slot % columns * baseX + 1, slot / columns * baseX + 1, 0);
            }
        }

        g.setColor(-2701384);

        // Vertical rules between columns, each as tall as all rows of extraPad slots.
        for (slot = 0; slot < columns - 1; ++slot) {
            g.fillRect(baseX + slot * baseX, 1, 1, baseX * ((this.extraPad - 1) / columns + 1));
        }

        // Horizontal rules at every row boundary, top and bottom included, so 3 rows give 4 lines.
        for (slot = 0; slot <= (this.extraPad - 1) / columns + 1; ++slot) {
            g.fillRect(1, slot * baseX, this.innerWidth - 1, 1);
        }

        ScreenGraphics.noOpE();
        ScreenGraphics.noOpF();
        GameState2.beginDraw(g);
        g.setColor(-9811158);
        g.drawRect(this.titleX, this.titleY + 2, 0, this.innerHeight - maxSlots - 4);
        this.paintExtra(g, panelX + 22, panelY + frameHeight - 22);

        // Scroll bar, detail popup, touch buttons and inherited buttons are drawn only while
        // NavScreen.isMode() is true; the bar also needs a positive range.
        if (NavScreen.isMode()) {
            if (this.scroller.range > 0) {
                this.border.draw(g);
            }

            if (this.active && this.target != null) {
                drawItem(g, this.target, this.pending, this.posX, this.posY, false, (Actor) null, ItemMenu3.pendingBonus);
                if (this.secondaryAction != null) {
                    this.secondaryAction.renderAt(g, this.secondaryAction.posX, this.secondaryAction.posY);
                }
            }

            if (this.subItems != null && GameState2.isActive()) {
                for (slot = 0; slot < this.subItems.size(); ++slot) {
                    ActionButton button;
                    (button = (ActionButton) this.subItems.get(slot)).render(g, button.posX, button.posY);
                }
            }

            super.drawButtons(g);
        }

    }

    public void paintItem(ScreenGraphics g, Item2 item, int x, int y) {
    }

    public void paintExtra(ScreenGraphics g, int x, int y) {
    }

    public final void onEnter() {
        int previousOffset = this.scroller.offset;
        this.scroller.update();
        this.border.setScroll(this.scroller.offset, this.scroller.range);
        // Any scroll movement or an active drag hides the detail popup; a still grid lets the hide
        // timer run for the current target.
        if (this.scroller.offset == previousOffset && !this.scroller.dragging) {
            if (this.target != null) {
                this.tickHide();
            }
        } else {
            this.active = false;
        }

        // A sold target is dropped, and the cursor is clamped to the current list and its buttons
        // rebuilt.
        if (this.target != null && this.target.isSold) {
            this.target = null;
            this.scrollToCursor();
        }

        // When refreshPending is set and a target is shown, the cursor follows lastTarget to the
        // first entry with the same category and itemId; without a match the cursor stays put.
        if (refreshPending) {
            refreshPending = false;
            if (this.target != null && lastTarget != null) {
                for (int index = 0; index < this.entries.size(); ++index) {
                    Item2 entry;
                    if ((entry = (Item2) this.entries.get(index)).category == lastTarget.category && entry.itemId == lastTarget.itemId) {
                        this.enabledState = index;
                        this.onOpen();
                        break;
                    }
                }
            }
        }

        this.onTick();
        // cooldown drops by one per call and stops at zero.
        if (this.cooldown > 0) {
            --this.cooldown;
        }

    }

    public void onTick() {
    }

    public final void handleKeyInput() {
        boolean moved = false;
        if (GameState2.isKeyPressed(0)) {
            // Left from the first column hands focus back through NavScreen.setMode(0) instead of
            // wrapping to the previous row.
            if (this.enabledState % columns == 0) {
                NavScreen.setMode((byte) 0);
            } else {
                --this.enabledState;
            }
            GameState2.consumeKey(0);
            moved = true;
        } else if (GameState2.isKeyPressed(2)) {
            // Right is not bounded here; scrollToCursor afterwards clamps the index with
            // HudPanel.clampIndex against the last entry.
            ++this.enabledState;
            GameState2.consumeKey(2);
            moved = true;
        } else if (GameState2.isKeyPressed(1)) {
            // Up from the top row leaves the cursor unchanged.
            if (this.enabledState >= columns) {
                this.enabledState -= columns;
            }
            GameState2.consumeKey(1);
            moved = true;
        } else if (GameState2.isKeyPressed(3)) {
            // Down moves only when an item lies a full row below; with 12 items and 5 columns,
            // index 6 moves to 11, but index 7 stays.
            if (this.enabledState < this.entries.size() - columns) {
                this.enabledState += columns;
            }
            GameState2.consumeKey(3);
            moved = true;
        }

        // Any arrow key recentres the scroller on the cursor and rebuilds the buttons.
        if (moved) {
            this.scrollToCursor();
        }

        super.handleKeyInput();
        handleKeyButtons();
    }

    public final void handlePointerInput() {
        this.scroller.handleInput();
        if (GameState2.isPointerIn(this.titleX, this.titleY, this.innerWidth, this.innerHeight)) {
            // Converts the pointer to a cell index, adding the scroll offset to y. With baseX 40,
            // a point 90 px right and 50 px down at offset 30 gives column 2, row 80/40 = 2, slot
            // 2 + 2*5 = 12.
            int slot = (GameState2.pointerX - this.titleX) / baseX + (GameState2.pointerY - this.titleY + this.scroller.offset) / baseX * columns;
            int count = this.entries.size();
            if (slot >= 0 && slot < count) {
                GameState2.pointerConsumed = false;
                // Tapping the highlighted cell again runs its primary action; tapping another cell
                // only moves the highlight, hides the popup and rebuilds the buttons.
                if (slot == this.enabledState) {
                    new StringBuffer("menu perform id ").append(this.enabledState);
                    this.primaryAction.activate();
                } else {
                    this.active = false;
                    this.enabledState = slot;
                    this.setItems2(this.createItems());
                }

                if (!NavScreen.isMode()) {
                    NavScreen.setMode((byte) 1);
                }
            } else {
                // A tap inside the grid area but past the last item clears target, cursor and
                // buttons.
                this.target = null;
                this.active = false;
                this.enabledState = -1;
                this.setItems2((ObjectList) null);
            }
        }

        // Touch buttons are click-checked on every pointer pass, and the popup's secondary action
        // only while the popup is active.
        if (this.subItems != null) {
            for (int index = 0; index < this.subItems.size(); ++index) {
                ((ActionButton) this.subItems.get(index)).checkClick();
            }
        }

        if (this.active && this.secondaryAction != null) {
            this.secondaryAction.checkClick();
        }

        super.handlePointerInput();
    }

    public ObjectList createItems() {
        return null;
    }

    /**
     * Routes the buttons either to the touch list or to the soft-key slots, after clearing both
     * left and middle slots and the touch list. A header from createHeader is appended to the
     * caller's list first, so it counts toward the size test below.
     */
    public final void setItems2(ObjectList buttons) {
        this.leftButton = null;
        this.middleButton = null;
        this.subItems.clear();
        if (buttons != null) {
            ActionButton header;
            if ((header = this.createHeader()) != null) {
                buttons.add(header);
            }

            // More than two buttons collapse to primaryAction alone: placed as the first touch
            // button, or set as the middle soft key.
            if (buttons.size() > 2) {
                if (GameState2.touchMode) {
                    this.primaryAction = HudPanel.positionButton(this.primaryAction, 0);
                    this.subItems.add(this.primaryAction);
                    this.actionButton = this.primaryAction;
                } else {
                    this.middleButton = this.primaryAction;
                }
            } else if (GameState2.touchMode) {
                // The touch list becomes the passed list itself, so the next setItems2 call clears
                // that list. The first two buttons are also kept as actionButton and altButton.
                this.subItems = buttons;

                for (int index = 0; index < this.subItems.size(); ++index) {
                    ActionButton placed = HudPanel.positionButton((ActionButton) this.subItems.get(index), index);
                    if (index == 0) {
                        this.actionButton = placed;
                    }

                    if (index == 1) {
                        this.altButton = placed;
                    }
                }
            } else {
                // Key mode maps the first button to the middle soft key and the second to the left
                // one; any further buttons get no slot.
                for (int index = 0; index < buttons.size(); ++index) {
                    ActionButton button = (ActionButton) buttons.get(index);
                    if (index == 0) {
                        this.middleButton = button;
                    }

                    if (index == 1) {
                        this.leftButton = button;
                    }
                }
            }

        }
    }

    public ActionButton createHeader() {
        return null;
    }

    public final void onHidden() {
        // Places the popup right of the frame, just below the cursor's row: row r gives y = titleY
        // + (r+1)*baseX - offset + 4.
        this.placeAt(this.target, this.titleX + frameWidth, this.titleY + (this.enabledState / columns + 1) * baseX - this.scroller.offset + 4);
        if (GameState2.touchMode) {
            this.onCursorMoved();
        }

    }

    public void onCursorMoved() {
    }

    public final void onOpen() {
        Item2 selected;
        // Switches target only when one is already shown and the cursor's item differs from it;
        // with no target, target stays null.
        if ((selected = (Item2) this.entries.get(this.enabledState)) != null && this.target != null && selected != this.target) {
            this.target = selected;
            this.active = false;
        }

    }

    public final void scrollToCursor() {
        this.active = false;
        this.enabledState = HudPanel.clampIndex(this.enabledState, this.entries.size() - 1, false);
        // Centres the cursor's row: the offset is that row's bottom edge minus half the viewport
        // height.
        this.scroller.setOffset((this.enabledState / columns + 1) * baseX - this.innerHeight / 2);
        // If the clamped cursor is negative, the buttons are left as they were.
        if (this.enabledState >= 0) {
            this.setItems2(this.createItems());
        }

    }

    /**
     * Restores the statics to their defaults; the static initializer calls it.
     */
    public static void cinitclone() {
        refreshPending = false;
        columns = 5;
        needsReload = false;
    }

    /**
     * Releases the shared references; columns stays 0 until cinitclone runs again.
     */
    public static void clears() {
        lastTarget = null;
        refreshPending = false;
        columns = 0;
        lastValue = 0;
        needsReload = false;
        instance = null;
    }

    static {
        Static.regClass(14);
        cinitclone();
    }
}
