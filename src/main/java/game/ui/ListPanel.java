/*
 * Shows and drives a modal list panel or text box whose update, animate and paint2 methods are
 * called by the host each frame. One of the open methods sizes and places the panel, fills the
 * items list and switches the game to the panel input mode. Each tick, update turns keys and
 * pointer drags into a new selectedIndex or scroll movement. animate eases the drawn scroll
 * position, applies flick momentum and fires the chosen widget one tick after a tap. mode, running
 * and shown are static, so every instance shares them, and a fired widget reaches its hotspot's
 * onPress through activate.
 */
package game.ui;

/**
 * On-screen list panel: a horizontal bar, a vertical menu or a text box with buttons.
 */
public class ListPanel extends UiFrames {
    /**
     * While false, update returns at once and paint2 draws only the frame and title of a list. It
     * is set by cinitclone, including at class load, and cleared by clears.
     */
    private static boolean running;
    /**
     * paint2 draws nothing and animate stops after the close swipe while this is false. reset
     * clears it and each open method sets it as its last step.
     */
    private static boolean shown;
    // 0 for item lists, 1 for a text box with buttons
    private static byte mode;
    /**
     * update does nothing while this is false. It is cleared by close (only when this is the
     * active panel), by pressing a non-selectable widget and by sending a choice.
     */
    public boolean active;
    /**
     * Widgets in row or cell order; several open methods append the header widget as the last
     * entry.
     */
    public ObjectList items = new ObjectList((byte) 0);
    /**
     * -1 means no row is selected, which is the start state under pointer input; key navigation
     * starts at 0.
     */
    public int selectedIndex;
    /**
     * Decremented once per update down to 0; set to 5 after a widget fires or while the pointer
     * rests on a selected row.
     */
    public byte repeatDelay = 0;
    /**
     * Panel box in screen pixels; for the horizontal bar, height equals one cell.
     */
    public int x, y, width, height;
    private String title = "";
    /**
     * Logical scroll position in pixels, always clamped to 0..maxScroll by the code that moves it.
     */
    public int scrollOffset;
    /**
     * Drawn scroll position; it may pass either end while dragging and is eased back towards
     * scrollOffset in animate.
     */
    public int scrollTarget;
    /**
     * Largest scroll position, e.g. 10 rows of 32 px with 6 visible gives (10 - 6) * 32 = 128.
     */
    private int maxScroll;
    /**
     * Set to 50 when the bar opens and halved on each animate call until it reaches 0.
     */
    private int scrollVelocity;
    public int visibleItems;
    /**
     * Row height for vertical lists; for the bar it is the width of each 60 px cell.
     */
    public int itemHeight;
    // -1 lays the items out as a horizontal bar, other values pick a screen corner or the centre
    private int alignment;
    /**
     * Height of the title band above y; used to place the title and widen the outside-click test
     * upwards.
     */
    private int textOffset;
    /**
     * Wrapped title lines; only their count is used, to size text boxes.
     */
    private String[] lines;
    /**
     * Start offset handed to the text layer when it is drawn.
     */
    private int textScroll;
    public TextLayer textPanel;
    /**
     * Recreated by reset on every open; used as the back button on touch screens or as the last
     * row or button.
     */
    public Widget header;

    /**
     * Positive values widen swipeOffset each animate tick and negative values narrow it, calling
     * close when it reaches 0.
     */
    private byte closeState = 0;
    /**
     * Swipe progress in pixels, moved by height per tick between 0 and width.
     */
    private int swipeOffset;
    /**
     * Half the width of the button row in openText, used to centre the buttons.
     */
    private int rowOffset;
    /**
     * Ticks since the current press started inside the panel.
     */
    private int dragFrames;
    /**
     * Pointer coordinate at the start of a press (X in handleDrag); -1000 marks a press that has
     * already become a selection.
     */
    private int lastPointerY;
    /**
     * The last three pointer coordinates, newest at index 0.
     */
    private int[] pointerHistory = new int[3];
    private boolean dragging;
    /**
     * True when the press began while a flick was still moving, so that press only stops the
     * scroll and never selects.
     */
    private boolean wasMoving;
    /**
     * Countdown read by animate; open code sets it to 1 so the selected widget fires on the next
     * animate tick.
     */
    private int snapFrames;
    /**
     * Scroll speed in hundredths of a pixel per tick; animate moves by momentum / 100 and decays
     * it.
     */
    private int momentum;
    /**
     * Ticks a vertical-list press must stay still before it selects; the bar uses 5 instead.
     */
    private int dragThreshold = 2;
    /**
     * Spring step, four times the gap between scrollOffset and scrollTarget.
     */
    private int springDelta;
    /**
     * Spring accumulator; after each step only its low four bits are kept as a remainder.
     */
    private int springVelocity;
    /**
     * Margin in pixels added around the list when its frame is drawn.
     */
    private int padding = 10;
    /**
     * Sent as a byte with each choice in onPress.
     */
    public int style;
    /**
     * Drawn top of the panel; animate moves it towards y by half the gap each tick, at least 1 px.
     */
    public int contentY;
    /**
     * Sent as a short with each choice, and used with panelStyle to find the actor drawn in a text
     * box.
     */
    private int panelId;
    private byte panelStyle;

    public ListPanel() {
    }

    /**
     * Recreates the header widget and clears the item list before a panel is opened.
     */
    public final void reset() {
        // A fresh header per open, so placement or hover from an earlier panel is not reused.
        header = new Widget(UiStyles.STYLE_LABEL, 1, this);
        shown = false;
        snapFrames = 0;
        textPanel = null;
        rightButton = null;
        selectedIndex = 0;
        items = new ObjectList((byte) 0);
        // Points the inherited secondary button at the new header.
        secondaryButton = header;
    }

    /**
     * Opens either a horizontal bar (alignment -1) or a vertical menu placed by layout, measuring
     * every label to size the panel.
     */
    public final void openList(ObjectList items, int alignment, String title) {
        reset();
        mode = 0;
        this.title = title;
        this.alignment = alignment;
        // A null or empty list stops here, after reset has left shown false, so nothing is drawn
        // and the input mode is not switched.
        if (items == null || items.size() == 0) return;
        this.items = items;
        active = true;
        if (alignment == -1) {
            // The header becomes the last cell of the bar.
            items.add(header);
            textOffset = 0;
            itemHeight = 60;
            height = itemHeight;
            for (int i = 0; i < items.size(); i++) {
                Widget w = (Widget) items.get(i);
                // Labels wider than the cell minus an 8 px margin are wrapped into lines.
                if (Fonts.barFont.stringWidth(w.label) > itemHeight - 8)
                    w.lines = Fonts.barWrapFont.wrap(w.label, itemHeight - 8);
            }
            // e.g. 5 cells give 5 * 60 - 1 = 299 px, then clamped to the screen width minus 2.
            width = items.size() * itemHeight - 1;
            if (width > GameCanvas.width - 2) width = GameCanvas.width - 2;
            x = GameCanvas.centerX - width / 2;
            if (x <= 0) x = 1;
            // The bar sits above the bottom row band, 3 px higher on touch screens, then is moved
            // down 27 px.
            y = GameCanvas.height - height - (GameState.rowHeight + 1);
            if (GameState.touchScreen) y -= 3;
            y += 27;
            contentY = y;
            // Scroll range is the content width beyond the screen, e.g. 8 cells on a 240 px screen
            // give 480 - 240 = 240.
            maxScroll = items.size() * itemHeight - GameCanvas.width;
            if (maxScroll < 0) maxScroll = 0;
            scrollOffset = 0;
            scrollTarget = 0;
            scrollVelocity = 50;
        } else {
            itemHeight = GameState.touchScreen ? 32 : GameState.rowHeight;
            // Rows fitting in three quarters of the screen, minus one; e.g. a 320 px screen with
            // 32 px rows gives 240 / 32 - 1 = 6.
            visibleItems = GameCanvas.height / 4 * 3 / itemHeight - 1;
            width = GameCanvas.width / 3;
            if (width < Fonts.menuFont.stringWidth(title) + 30) width = Fonts.menuFont.stringWidth(title) + 30;
            textOffset = GameState.rowHeight;
            int minWidth = 120;
            for (int i = 0; i < items.size(); i++) {
                Widget w = (Widget) items.get(i);
                int ww = Fonts.menuFont.stringWidth(w.label) + 30;
                if (ww > minWidth) minWidth = ww;
                // An icon widens the row only when label plus icon exceeds the widest row so far.
                if (w.iconWidth > 0 && ww + w.iconWidth > minWidth) minWidth = ww + w.iconWidth;
            }
            if (width < minWidth) width = minWidth;
            if (width > GameCanvas.width) width = GameCanvas.width;
            scrollOffset = 0;
            scrollTarget = 0;
            Widget backBtn = null;
            // On touch screens the header is placed as a corner back button instead of being added
            // as a row.
            if (GameState.touchScreen) {
                backBtn = header;
            } else {
                items.add(header);
            }
            // e.g. 10 rows, 6 visible, 32 px: height 6 * 32 + 8 = 200 and maxScroll 4 * 32 = 128.
            if (items.size() > visibleItems) {
                height = visibleItems * itemHeight + 8;
                maxScroll = (items.size() - visibleItems) * itemHeight;
            } else {
                height = items.size() * itemHeight + 8;
                maxScroll = 0;
            }
            // Must run after width and height are known, because corner placement depends on them.
            layout();
            contentY = y;
            if (backBtn != null) {
                backBtn.place(x + width - 11, y - textOffset + GameState.rowHeight / 2 + 1 + 3, InventoryPanel.headerSlot, "");
                rightButton = backBtn;
            }
        }
        // Key navigation starts on the first row; pointer input starts with nothing selected.
        if (GameState.keyNavigation()) selectedIndex = 0; else selectedIndex = -1;
        shown = true;
        // Clears leftover drag state so a press from before the panel opened does not scroll or
        // select.
        clearPointer();
        GameState.setInputMode(GameState.panelInputMode);
    }

    /**
     * Opens a vertical menu whose rows send the chosen index back through onPress mode 2, with the
     * width taken from the widest label or title.
     */
    public final void openListAt(ObjectList items, int alignment, int style, int panelId, String title) {
        reset();
        this.title = title;
        mode = 0;
        this.style = style;
        this.panelId = panelId;
        this.alignment = alignment;
        active = true;
        this.items = new ObjectList();
        this.itemHeight = GameState.touchScreen ? 32 : GameState.rowHeight;
        visibleItems = GameCanvas.height / 4 * 3 / this.itemHeight - 1;
        width = GameCanvas.width / 3;
        textOffset = GameState.rowHeight;
        int minWidth = 120;
        // The title needs 45 px of spare width here, so the back button fits beside it.
        if (minWidth < Fonts.menuFont.stringWidth(title) + 45) minWidth = Fonts.menuFont.stringWidth(title) + 45;
        for (int i = 0; i < items.size(); i++) {
            Widget w = (Widget) items.get(i);
            // Each row is routed to this panel's onPress with mode 2, which sends panelId, style
            // and the selected index.
            w.targetX = 2;
            w.hotspot = this;
            int ww = Fonts.menuFont.stringWidth(w.label) + 30;
            // Icons add their width and portraits a fixed 20 px to the row's needed width.
            if (w.icon != null) ww += w.icon.width;
            if (w.portrait != null) ww += 20;
            if (ww > minWidth) minWidth = ww;
        }
        this.items = items;
        Widget backBtn = null;
        if (GameState.touchScreen) {
            backBtn = header;
        } else {
            this.items.add(header);
        }
        // Width is the measured minimum, not a third of the screen as in openList.
        width = minWidth;
        if (width > GameCanvas.width) width = GameCanvas.width;
        if (this.items.size() > visibleItems) {
            height = visibleItems * this.itemHeight + 8;
            maxScroll = (this.items.size() - visibleItems) * this.itemHeight;
        } else {
            height = this.items.size() * this.itemHeight + 8;
            maxScroll = 0;
        }
        scrollOffset = 0;
        scrollTarget = 0;
        layout();
        contentY = y;
        if (backBtn != null) {
            // The back button sits 8 px from the right edge here, against 11 px in openList.
            backBtn.place(x + width - 8, y - textOffset + GameState.rowHeight / 2 + 1 + 3, InventoryPanel.headerSlot, "");
            rightButton = backBtn;
        }
        if (GameState.keyNavigation()) selectedIndex = 0; else selectedIndex = -1;
        shown = true;
        clearPointer();
        GameState.setInputMode(GameState.panelInputMode);
    }

    /**
     * Opens a text box with the title as body text and the widgets as a centred button row along
     * the bottom.
     */
    public final void openText(ObjectList items, String title, int panelId, byte style, boolean isEditable, int textStartOffset, boolean hasCloseButton) {
        reset();
        mode = 1;
        this.title = title;
        this.panelId = panelId;
        this.panelStyle = style;
        this.textScroll = textStartOffset;
        // A missing list is replaced by an empty one so the close button can still be added.
        if (items == null || items.size() == 0) {
            this.items = new ObjectList();
        } else {
            this.items = items;
        }
        for (int i = 0; i < this.items.size(); i++) {
            Widget w = (Widget) this.items.get(i);
            // Widgets are loaded unless the box is editable; the close button follows the same
            // rule below.
            if (!isEditable) w.load();
            // With a close button, each widget sends its own position i as the choice id through
            // onPress mode 3.
            if (hasCloseButton) {
                w.targetX = 3;
                w.targetY = i;
                w.hotspot = this;
            }
            if (i == 0 && !GameState.touchScreen) w.hovered = true;
        }
        active = true;
        itemHeight = GameState.touchScreen ? 32 : GameState.rowHeight;
        visibleItems = 0;
        width = GameCanvas.width - 10;
        // Width is the screen minus 10, capped at 300.
        if (width > 300) width = 300;
        // Wrapped 20 px narrower than the box, matching the 10 px text inset on each side.
        lines = Fonts.textWrapFont.wrap(title, width - 20);
        textOffset = GameState.rowHeight;
        scrollOffset = 0;
        scrollTarget = 0;
        int lineCount = lines.length;
        Widget closeBtn = header;
        if (!isEditable) {
            closeBtn.load();
        }
        this.items.add(closeBtn);
        // e.g. 4 lines, lineHeight 12, slotHeight 30: 30 + 5 + 6 * 12 = 107 px.
        height = Widget.slotHeight + 5 + (lineCount + 2) * GameState.lineHeight;
        maxScroll = 0;
        x = GameCanvas.centerX - width / 2;
        y = GameCanvas.height - height - 10;
        contentY = y;
        textPanel = new TextLayer();
        textPanel.setText(title, x + 10, y + 10 + GameState.lineHeight, width - 20, Fonts.textFont);
        int activeCount = this.items.size();
        // e.g. 3 buttons with maxWidth 40: 3 * 23 - 3 = 66.
        rowOffset = activeCount * ((Widget.maxWidth + 6) / 2) - 3;
        for (int i = 0; i < activeCount; i++) {
            Widget w = (Widget) this.items.get(i);
            // Buttons are spaced maxWidth + 6 apart; with the numbers above they land at centre -
            // 46, centre and centre + 46.
            w.place(x + Widget.maxWidth / 2 + width / 2 - rowOffset + i * (Widget.maxWidth + 6),
                    y + height - Widget.slotHeight / 2 - 5, null, w.label);
            if (GameState.keyNavigation() && i == 0) w.hovered = true;
        }
        if (GameState.keyNavigation()) selectedIndex = 0; else selectedIndex = -1;
        shown = true;
        clearPointer();
        GameState.setInputMode(GameState.panelInputMode);
    }

    /**
     * Opens a text box with at least three lines of height and every widget placed at the
     * bottom-right corner; no close button is added and no hotspot is set.
     */
    public final void openTextSimple(ObjectList items, String title, int panelId, byte style) {
        reset();
        mode = 1;
        this.title = title;
        this.panelId = panelId;
        this.panelStyle = style;
        this.textScroll = 0;
        if (items.size() == 0) {
            this.items = new ObjectList();
        } else {
            this.items = items;
        }
        active = true;
        itemHeight = GameState.touchScreen ? 32 : GameState.rowHeight;
        visibleItems = 0;
        width = GameCanvas.width - 10;
        if (width > 300) width = 300;
        lines = Fonts.textWrapFont.wrap(title, width - 20);
        textOffset = GameState.rowHeight;
        scrollOffset = 0;
        scrollTarget = 0;
        int lineCount = lines.length;
        // Short text still gets a three-line box.
        if (lineCount < 3) lineCount = 3;
        height = (lineCount + 2) * GameState.lineHeight + Widget.minWidth / 2;
        maxScroll = 0;
        x = GameCanvas.centerX - width / 2;
        y = GameCanvas.height - height - 10;
        contentY = y;
        textPanel = new TextLayer();
        textPanel.setText(title, x + 10, y + 10 + GameState.lineHeight, width - 20, Fonts.textFont);
        for (int i = 0; i < items.size(); i++) {
            Widget w = (Widget) items.get(i);
            // All widgets share the same position; each gets the whole panel as its zone and
            // starts blinking.
            w.place(x + width - Widget.maxWidth / 2, y + height - Widget.minWidth / 2, null, w.label);
            w.setZone(x, y, width, height);
            w.startBlinking();
        }
        if (GameState.keyNavigation()) selectedIndex = 0; else selectedIndex = -1;
        shown = true;
        clearPointer();
        GameState.setInputMode(GameState.panelInputMode);
    }

    /**
     * Reuses a list area sized earlier, since reset does not change height or itemHeight;
     * alignment and position are also left as they were.
     */
    public final void openItems(ObjectList items) {
        reset();
        mode = 0;
        selectedIndex = 0;
        this.items = items;
        active = true;
        textOffset = GameState.rowHeight;
        // e.g. height 200 with 32 px rows gives 6 visible rows.
        visibleItems = height / itemHeight;
        scrollOffset = 0;
        scrollTarget = 0;
        // Scrolling is allowed once the list has at least visibleItems rows; e.g. 10 rows gives
        // 320 - 200 = 120.
        if (visibleItems - 1 < items.size()) {
            maxScroll = items.size() * itemHeight - height;
        } else {
            maxScroll = 0;
        }
        if (maxScroll < 0) maxScroll = 0;
        if (GameState.keyNavigation()) selectedIndex = 0; else selectedIndex = -1;
        shown = true;
        clearPointer();
    }

    /**
     * Zeroes every drag, flick, snap and swipe value so a new gesture starts clean.
     */
    public final void clearPointer() {
        for (int i = 0; i < pointerHistory.length; i++) pointerHistory[i] = 0;
        dragFrames = 0;
        lastPointerY = 0;
        dragging = false;
        wasMoving = false;
        snapFrames = 0;
        momentum = 0;
        closeState = 0;
        // Also stops the player's current action while a panel takes the input.
        SpriteActor p = WorldScene.player;
        if (p != null) p.stopAction();
    }

    /**
     * Sets x and y from alignment: 0 bottom-left, 1 bottom-right, 2 and 4 centred, 3 top-left; any
     * other value leaves them unchanged.
     */
    private void layout() {
        switch (alignment) {
            case 0:
                x = 2;
                y = GameCanvas.height - GameState.rowHeight - height - 2;
                // On touch screens the bottom corners drop by one row, into the band left free
                // above the screen edge.
                if (GameState.touchScreen) y += GameState.rowHeight;
                break;
            case 1:
                x = GameCanvas.width - width - 2;
                y = GameCanvas.height - GameState.rowHeight - height - 2;
                if (GameState.touchScreen) y += GameState.rowHeight;
                break;
            case 2:
            case 4:
                x = GameCanvas.centerX - width / 2;
                // Centred vertically, with half a row added and half the row band removed.
                y = GameCanvas.height / 2 - height / 2 - 2 + itemHeight / 2 + 6 - GameState.rowHeight / 2;
                break;
            case 3:
                x = 2;
                y = 2;
                break;
        }
    }

    /**
     * Runs a widget's press with the widget's targetX as the mode: 0 activates the selected row, 1
     * closes, and 2 and 3 send a choice to the server. The base class handler always runs
     * afterwards.
     */
    public void onPress(int mode, int id) {
        switch (mode) {
            case 0:
                Widget w = (Widget) items.get(selectedIndex);
                // A non-selectable row deactivates the panel before its action runs.
                if (!w.selectable) active = false;
                activate(w);
                break;
            case 1:
                close();
                break;
            case 2:
                // Mode 2 sends the currently selected row index as the choice.
                NetManager.getInstance().sendChoice((short) panelId, (byte) style, (byte) selectedIndex);
                active = false;
                GameState.pointerClicked = false;
                break;
            case 3:
                // Mode 3 sends the id passed in, which openText sets to the button's position.
                NetManager.getInstance().sendChoice((short) panelId, (byte) style, (byte) id);
                active = false;
                GameState.pointerClicked = false;
                break;
        }
        super.onPress(mode, id);
    }

    /**
     * Reads input once per tick. Text boxes step through the buttons, while lists move the
     * selection by key, by drag or by tap.
     */
    public void update() {
        if (!running || !active) return;
        if (repeatDelay > 0) repeatDelay--;
        boolean scrolled = false;
        if (mode == 1) {
            int oldSel = selectedIndex;
            // Keys 0 and 1 move back and keys 2 and 3 move forward; releasing them makes a held
            // key move only once.
            if (GameState.isKeyDown(0) || GameState.isKeyDown(1)) {
                selectedIndex--;
                GameState.releaseKey(0);
                GameState.releaseKey(1);
            } else if (GameState.isKeyDown(2) || GameState.isKeyDown(3)) {
                selectedIndex++;
                GameState.releaseKey(2);
                GameState.releaseKey(3);
            }
            // Keeps the index within the buttons, with items.size() - 1 as the upper bound.
            selectedIndex = clampIndex(selectedIndex, items.size() - 1, false);
            // Hover is repainted only under key navigation and only when the selection changed.
            if (oldSel != selectedIndex && GameState.keyNavigation()) {
                for (int j = 0; j < items.size(); j++) {
                    Widget w = (Widget) items.get(j);
                    if (j == selectedIndex) w.hovered = true;
                    else w.hovered = false;
                }
            }
            // Key 5 calls the widget's own activate, not this class's static activate.
            if (GameState.pressedKeys[5]) {
                GameState.clearPressedKey(5);
                if (selectedIndex < items.size() && selectedIndex >= 0) {
                    Widget w = (Widget) items.get(selectedIndex);
                    w.activate();
                }
            }
        } else if (mode == 0) {
            // The bar uses keys 0 and 2 and a vertical list uses keys 1 and 3; both wrap from one
            // end to the other.
            if (alignment == -1) {
                if (GameState.isKeyDown(0)) {
                    scrolled = true;
                    selectedIndex--;
                    if (selectedIndex < 0) selectedIndex = items.size() - 1;
                    GameState.releaseKey(0);
                } else if (GameState.isKeyDown(2)) {
                    scrolled = true;
                    selectedIndex++;
                    if (selectedIndex > items.size() - 1) selectedIndex = 0;
                    GameState.releaseKey(2);
                }
            } else {
                if (GameState.isKeyDown(1)) {
                    scrolled = true;
                    selectedIndex--;
                    if (selectedIndex < 0) selectedIndex = items.size() - 1;
                    GameState.releaseKey(1);
                } else if (GameState.isKeyDown(3)) {
                    scrolled = true;
                    selectedIndex++;
                    if (selectedIndex > items.size() - 1) selectedIndex = 0;
                    GameState.releaseKey(3);
                }
            }
        }
        if (scrolled) {
            if (alignment == -1) {
                // e.g. cell 5 of 60 px on a 240 px screen: 300 + 60 - 120 = 240, before clamping.
                scrollOffset = selectedIndex * itemHeight + itemHeight - GameCanvas.width / 2;
            } else {
                scrollOffset = (selectedIndex + 1) * itemHeight - height / 2;
            }
            if (scrollOffset > maxScroll) scrollOffset = maxScroll;
            if (scrollOffset < 0) scrollOffset = 0;
            // At either end the drawn position jumps straight there, so a wrap does not spring the
            // whole list across.
            if (selectedIndex == items.size() - 1 || selectedIndex == 0) scrollTarget = scrollOffset;
        }
        if (mode == 0) {
            if (alignment == -1) {
                handleDrag();
            } else {
                // Key 5 and key 12 both fire the selected row when released; input is reset first
                // so the same release is not handled again.
                if (GameState.releasedKeys[5]) {
                    GameState.resetKeys();
                    GameState.resetPointer();
                    if (selectedIndex >= 0 && selectedIndex < items.size()) {
                        Widget w = (Widget) items.get(selectedIndex);
                        if (!w.selectable) close();
                        activate(w);
                    }
                } else if (GameState.releasedKeys[12]) {
                    GameState.resetKeys();
                    GameState.resetPointer();
                    if (selectedIndex >= 0 && selectedIndex < items.size()) {
                        Widget w = (Widget) items.get(selectedIndex);
                        if (!w.selectable) close();
                        activate(w);
                    }
                }
                if (GameState.pointerDown) {
                    // A new press inside the panel fills the history with the current Y, so the
                    // first delta is 0.
                    if (!dragging && GameState.isPressedInside(x, y, width, height)) {
                        for (int j = 0; j < pointerHistory.length; j++) pointerHistory[j] = GameState.pointerY;
                        lastPointerY = GameState.pointerY;
                        dragging = true;
                        wasMoving = momentum != 0;
                        momentum = 0;
                    } else if (dragging) {
                        dragFrames++;
                        // A press held still longer than dragThreshold ticks selects the row under
                        // it, e.g. (64 + 150 - 100) / 32 = 3.
                        if (dragFrames > dragThreshold && lastPointerY == GameState.pointerY && !wasMoving) {
                            lastPointerY = -1000;
                            selectedIndex = (scrollOffset + GameState.pointerY - y) / itemHeight;
                        }
                        int dy = GameState.pointerY - pointerHistory[0];
                        if (dy != 0) {
                            // Any movement drops the selection, so a drag never fires a row.
                            if (selectedIndex != -1) selectedIndex = -1;
                        }
                        for (int j = pointerHistory.length - 1; j > 0; j--)
                            pointerHistory[j] = pointerHistory[j - 1];
                        pointerHistory[0] = GameState.pointerY;
                        // The logical position follows the finger within range, while the drawn
                        // position moves half as far once past an end.
                        scrollOffset -= dy;
                        if (scrollOffset < 0) scrollOffset = 0;
                        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
                        if (scrollTarget < 0 || scrollTarget > maxScroll) dy /= 2;
                        scrollTarget -= dy;
                    }
                }
                if (GameState.pointerReleased && dragging) {
                    int dy = GameState.pointerY - pointerHistory[0];
                    GameState.pointerReleased = false;
                    // A tap moves less than 20 px, does not stop a flick and is a click; it
                    // selects the row under the pointer and fires it on the next animate.
                    if (MathUtil.abs(dy) < 20 && MathUtil.abs(GameState.pointerY - lastPointerY) < 20 && !wasMoving && GameState.pointerClicked) {
                        momentum = 0;
                        scrollOffset = scrollTarget;
                        lastPointerY = -1000;
                        selectedIndex = (scrollOffset + GameState.pointerY - y) / itemHeight;
                        dragFrames = 0;
                        snapFrames = 1;
                    } else if (selectedIndex != -1 && dragFrames > dragThreshold) {
                        dragFrames = 0;
                        snapFrames = 1;
                    } else if (selectedIndex == -1 && !wasMoving) {
                        repeatDelay = 0;
                        byte direction;
                        if (scrollTarget < 0) {
                            scrollOffset = 0;
                        } else if (scrollTarget > maxScroll) {
                            scrollOffset = maxScroll;
                        } else {
                            // flick speed over the last three samples
                            dy = GameState.pointerY - pointerHistory[0] + (pointerHistory[0] - pointerHistory[1]) + (pointerHistory[1] - pointerHistory[2]);
                            if (dy > 10) direction = 10;
                            else if (dy < -10) direction = -10;
                            else direction = 0;
                            momentum = -direction * 100;
                        }
                    }
                    dragging = false;
                    dragFrames = 0;
                }
                // Holding a selected row without moving keeps the repeat delay at 5.
                if (selectedIndex != -1 && GameState.pointerDown && !GameState.pointerMoving) repeatDelay = 5;
                if (GameState.pointerCancelled && dragging) dragging = false;
            }
            // A click outside the panel, title band and a 5 px margin closes the panel when it is
            // the active one.
            if (GameState.pointerClicked && GameState.activePanel == this && !GameState.isPointerInside(x - 5, contentY - 5 - textOffset, width + 10, height + 10 + textOffset))
                close();
        } else if (mode == 2) {
            handleDrag();
            if (GameState.pointerClicked && !GameState.isPointerInside(x - 5, y - 5, width + 10, height + 10)) closeState = -1;
        }
        // The inherited key handling and soft keys run every tick after the panel's own input.
        super.handleKeys();
        handleSoftKeys();
    }

    /**
     * Horizontal version of the vertical drag in update, working on pointer X, with a fixed 5-tick
     * hold and no click check for taps. lastPointerY holds an X value here.
     */
    private void handleDrag() {
        if (GameState.pointerDown) {
            if (!dragging && GameState.isPressedInside(x, y, width, height)) {
                for (int j = 0; j < pointerHistory.length; j++) pointerHistory[j] = GameState.pointerX;
                lastPointerY = GameState.pointerX;
                dragging = true;
                wasMoving = momentum != 0;
                momentum = 0;
            } else if (dragging) {
                dragFrames++;
                if (dragFrames > 5 && lastPointerY == GameState.pointerX && !wasMoving) {
                    lastPointerY = -1000;
                    // e.g. scroll 120, pointer X 200, panel x 10 with 60 px cells: 310 / 60 = 5.
                    selectedIndex = (scrollOffset + GameState.pointerX - x) / itemHeight;
                }
                int dy = GameState.pointerX - pointerHistory[0];
                if (dy != 0) {
                    if (selectedIndex != -1) selectedIndex = -1;
                }
                for (int j = pointerHistory.length - 1; j > 0; j--)
                    pointerHistory[j] = pointerHistory[j - 1];
                pointerHistory[0] = GameState.pointerX;
                scrollOffset -= dy;
                if (scrollOffset < 0) scrollOffset = 0;
                if (scrollOffset > maxScroll) scrollOffset = maxScroll;
                // Past either end the drawn position moves half as far, giving a rubber-band pull.
                if (scrollTarget < 0 || scrollTarget > maxScroll) dy /= 2;
                scrollTarget -= dy;
            }
        }
        if (GameState.pointerReleased && dragging) {
            int dy = GameState.pointerX - pointerHistory[0];
            GameState.pointerReleased = false;
            if (MathUtil.abs(dy) < 20 && MathUtil.abs(GameState.pointerX - lastPointerY) < 20 && !wasMoving) {
                momentum = 0;
                scrollOffset = scrollTarget;
                lastPointerY = -1000;
                selectedIndex = (scrollOffset + GameState.pointerX - x) / itemHeight;
                dragFrames = 0;
                snapFrames = 1;
            } else if (selectedIndex != -1 && dragFrames > 5) {
                dragFrames = 0;
                snapFrames = 1;
            } else if (selectedIndex == -1 && !wasMoving) {
                byte direction;
                if (scrollTarget < 0) {
                    scrollOffset = 0;
                } else if (scrollTarget > maxScroll) {
                    scrollOffset = maxScroll;
                } else {
                    // Same three-sample flick measure as the vertical list, on X.
                    dy = GameState.pointerX - pointerHistory[0] + (pointerHistory[0] - pointerHistory[1]) + (pointerHistory[1] - pointerHistory[2]);
                    if (dy > 10) direction = 10;
                    else if (dy < -10) direction = -10;
                    else direction = 0;
                    momentum = -direction * 100;
                }
            }
            dragging = false;
            dragFrames = 0;
            GameState.pointerReleased = false;
        }
        if (GameState.pointerCancelled && dragging) dragging = false;
    }

    /**
     * Draws a text box with its actor image, text and buttons, or a list frame with title,
     * separators, highlight and visible rows.
     */
    public void paint2(DrawContext g) {
        GameState.resetClip(g);
        if (!shown) return;
        if (mode == 1) {
            int dx = x + 6;
            int dy = y + 8;
            UiFrames.drawTabFrame(g, x, contentY, width, height, (byte) 2, 4);
            // Text and buttons are drawn only when an actor is found for panelId and panelStyle.
            Actor actor = Actor.find(panelId, panelStyle);
            if (actor != null) {
                UiFrames.drawImage(g, actor.image, dx + 10, dy, 0);
                if (textPanel != null) textPanel.draw(g, textScroll);
                GameState.resetClip(g);
                for (int i = 0; i < items.size(); i++) {
                    Widget w = (Widget) items.get(i);
                    w.draw(g, w.x, w.y);
                }
            }
        } else if (mode == 0) {
            int dx = x - padding;
            int dy = contentY - GameState.rowHeight;
            // The frame extends padding on each side and a row band above contentY for the title.
            int dw = width + (padding << 1);
            int dh = height + GameState.rowHeight + padding;
            int titleHeight = GameState.rowHeight;
            drawSideFrame(g, dx, dy, dw, dh);
            g.setColor(-805042);
            g.fillRoundRect(x + padding, contentY - GameState.rowHeight + padding / 2 + 3, width - (padding << 1), 16);
            UiFrames.drawTextOutline(g, title, x + width / 2, contentY - textOffset + GameState.rowHeight / 4 + 1 + 3, 2, 6, 5);
            // While running is false, only the frame and title are drawn.
            if (!running) return;
            if (alignment != -1) {
                g.setClipRect(x + 3, y + 3, width - 6, height - 6);
                DrawContext.flushFrame();
                DrawContext.beginFrame();
                // Rows are drawn in list coordinates, shifted by the eased drawn position.
                g.translate(0, -scrollTarget);
                g.setColor(UiFrames.accentColors[4]);
                if (alignment == 2 || alignment == 4 || alignment == 0) {
                    // Separators go between rows, so there is one fewer than the rows, and only
                    // for alignments 0, 2 and 4.
                    for (int i = 0; i < items.size() - 1; i++) {
                        g.setColor(UiFrames.accentColors[4]);
                        g.fillRect(x + 8, y + 3 + itemHeight + i * itemHeight - 1, width - 16, 2);
                        g.fillRect(x + 8 + 1, y + 3 + itemHeight + i * itemHeight - 2, width - 16 - 2, 4);
                    }
                }
                // Draws from one row above the top, visibleItems + 2 rows in all; e.g.
                // scrollTarget 64 with 32 px rows gives rows 1 to 8.
                int drawStart = (scrollTarget / itemHeight) - 1;
                if (drawStart < 0) drawStart = 0;
                int drawEnd = drawStart + visibleItems + 2;
                if (drawEnd > items.size()) {
                    drawEnd = items.size();
                    // Near the end the window is moved back so it still spans visibleItems + 2
                    // rows where possible.
                    drawStart = drawEnd - visibleItems - 2;
                    if (drawStart < 0) drawStart = 0;
                }
                if (selectedIndex >= 0) {
                    // The highlight is drawn before the text so the row label sits on top of it.
                    drawRectOverlay(g, x + 10, y + 7 + selectedIndex * itemHeight, width - 20, itemHeight - 8);
                }
                for (int i = drawStart; i < drawEnd; i++) {
                    Widget w = (Widget) items.get(i);
                    boolean isSelected = selectedIndex == i;
                    // Alignment sets the text anchor: 2 centred, 0, 3 and 4 left with a 12 px
                    // inset, 1 right with a 6 px inset.
                    if (alignment == 2) {
                        w.drawText(g, x + width / 2, y + 6 + itemHeight / 4 + i * itemHeight, 2, isSelected);
                    } else if (alignment == 0 || alignment == 3) {
                        w.drawText(g, x + 12, y + 6 + itemHeight / 4 + i * itemHeight, 0, isSelected);
                    } else if (alignment == 1) {
                        w.drawText(g, x + width - 6, y + 6 + itemHeight / 4 + i * itemHeight, 1, isSelected);
                    } else if (alignment == 4) {
                        w.drawText(g, x + 12, y + 6 + itemHeight / 4 + i * itemHeight, 0, isSelected);
                    }
                }
                DrawContext.endFrame();
                DrawContext.resetFrame();
                // The clip is reset before the buttons so they are not cut to the list area.
                GameState.resetClip(g);
                paintButtons(g);
            }
        }
    }

    /**
     * Deactivates only when this panel is the active one, but always consumes this tick's click
     * and release.
     */
    public final void close() {
        if (this == GameState.activePanel) active = false;
        GameState.pointerClicked = false;
        GameState.pointerReleased = false;
        GameState.inputConsumed = true;
    }

    /**
     * Runs once per frame: the close swipe, flick momentum, the scroll spring, the slide towards y
     * and the delayed firing of a tapped row.
     */
    public void animate() {
        if (closeState > 0) {
            closeState++;
            if (swipeOffset < width) {
                swipeOffset += height;
                if (swipeOffset >= width) {
                    swipeOffset = width;
                    closeState = 0;
                }
            }
        } else if (closeState < 0) {
            closeState--;
            if (swipeOffset > 0) {
                swipeOffset -= height;
                if (swipeOffset <= 0) {
                    swipeOffset = 0;
                    closeState = 0;
                    close();
                }
            }
        }
        if (!shown) return;
        // e.g. momentum 1000 moves 10 px, then 900 moves 9 and 810 moves 8, until it drops below
        // 100 and stops; while clamped at an end, scrollTarget is left for the spring.
        if (momentum != 0 && !dragging) {
            scrollOffset += momentum / 100;
            if (scrollOffset < 0) scrollOffset = 0;
            else if (scrollOffset > maxScroll) scrollOffset = maxScroll;
            else scrollTarget = scrollOffset;
            momentum = momentum * 9 / 10;
            if (momentum < 100 && momentum > -100) momentum = 0;
        }
        // eases the drawn scroll position towards the logical one
        if (scrollTarget != scrollOffset && !dragging) {
            // Closes a quarter of the gap each tick: offset 64 and target 0 give 256, so the
            // target moves 16; the low four bits carry over as a remainder.
            springDelta = scrollOffset - scrollTarget << 2;
            springVelocity += springDelta;
            scrollTarget += springVelocity >> 4;
            springVelocity &= 0xF;
        }
        if (mode == 1) {
            if (textPanel != null) textPanel.update();
            for (int i = 0; i < items.size(); i++) {
                Widget w = (Widget) items.get(i);
                w.updateHover();
            }
        } else if (mode == 2 && !GameState.pointerMoving && closeState == 0) {
            for (int i = 0; i < items.size(); i++) {
                Widget w = (Widget) items.get(i);
                w.checkHover(scrollTarget);
            }
        }
        if (contentY > y) {
            // Halves the gap each tick, with at least a 1 px step, so the panel settles on y.
            int dy = contentY - y >> 1;
            if (dy <= 0) dy = 1;
            contentY -= dy;
        }
        if (scrollVelocity != 0) {
            scrollVelocity >>= 1;
            if (scrollVelocity < 0) scrollVelocity = 0;
        }
        if (snapFrames > 0) {
            snapFrames--;
            // When the countdown ends, the selected row fires, and input is cleared so the same
            // tap reaches nothing else; with no valid row the panel just closes.
            if (snapFrames == 0) {
                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    Widget w = (Widget) items.get(selectedIndex);
                    if (!w.selectable) {
                        // A non-selectable row ends the panel: it deactivates if this is the
                        // active panel, otherwise it closes.
                        if (this == GameState.activePanel) active = false;
                        else close();
                    }
                    activate(w);
                    repeatDelay = 5;
                    GameState.resetKeys();
                    GameState.resetPointer();
                    GameState.inputConsumed = true;
                    GameState.pointerClicked = false;
                } else {
                    if (this == GameState.activePanel) active = false;
                    else close();
                }
            }
        }
        // Inherited touch handling runs after the panel's own animation.
        super.handleTouch();
    }

    /**
     * A widget with an overlay is not forwarded. Otherwise its hotspot receives targetX as the
     * press mode and targetY as the id. The click is always consumed and settings refreshed.
     */
    private static void activate(Widget w) {
        if (w == null) return;
        if (w.overlay == null) {
            if (w.hotspot != null) {
                w.hotspot.onPress(w.targetX, w.targetY);
            } else {
                BaseScreen hud = GameState.screen;
            }
        }
        GameState.pointerClicked = false;
        float fade = GameSettings.fadeRate;
        GameSettings.refresh();
    }

    /**
     * Stops updates and drawing for every panel and resets the shared mode to list.
     */
    public static void clears() {
        running = false;
        shown = false;
        mode = 0;
    }

    static {
        // Runs once when the class loads; cinitclone then sets running and shown.
        Static.regClass(113);
        cinitclone();
    }

    /**
     * Turns updates and drawing back on for all panels.
     */
    public static void cinitclone() {
        running = true;
        shown = true;
    }
}
