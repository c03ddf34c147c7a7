package b;

public class MenuScreen2 extends Draw
{

    /**
     * Clears per-menu state at the start of every open method: it builds a fresh header button,
     * empties items, drops textArea and rightButton, and points altButton at the header. It sets
     * the static initialized to false, so draw skips content until the open method sets it true
     * again. Because an open method stores the caller's list in items, items.clear() empties
     * whatever list the previous open call was given.
     */
    public final void reset4() {
        // The open methods either append the header as the last row or place it as rightButton in
        // the title bar, so building it anew keeps no placement from an earlier menu.
        header = new Button(Strings.defaultLabel, 1, this);

        initialized = false;
        snapTimer = 0;
        textArea = null;
        rightButton = null;
        selectedIndex = 0;
        items.clear();
        altButton = header;
    }

    /**
     * Holds the Button rows. The open methods point this at the caller's list and usually append
     * the header, so in those layouts the last index is the header.
     */
    public ObjectList items = new ObjectList((byte) 0);

    /** Currently highlighted/selected item index */
    public int selectedIndex;

    /** Left edge of the menu on screen */
    public int left;

    /** Top edge of the menu on screen */
    public int top;

    /** Height of each menu item row in pixels */
    public int itemHeight;

    /** Total height of the menu panel */
    public int height;

    /** Animated drawing Y (slides in from below) */
    public int drawY;

    /** Height of the menu title bar */
    private int lineHeight;

    /** Target scroll offset */
    public int scrollOffset;

    /** Displayed scroll offset, eased toward the target */
    public int snapOffset;

    /** Maximum scroll offset */
    private int maxScroll;

    /** Intro animation timer */
    private int fadeTimer;

    /** Layout mode (-1=horizontal strip, 0=bottom left, 1=bottom right, 2 and 4=centered, 3=top left) */
    private int alignment;

    /** Number of visible item rows */
    public int visibleCount;

    /** Menu title text */
    private String title = "";

    /** Wrapped text lines for textArea messages */
    private String[] textLines;

    /** Multi-line text area for dialog screens */
    public TextRenderer textArea;

    /** Whether this menu is open */
    public boolean menuActive;

    /** Whether menus are enabled */
    private static boolean enabled;

    /** Whether the menu contents are ready to draw */
    private static boolean initialized;

    /** Current menu type (0=list, 1=dialog, 2=horizontal) */
    private static byte kind;

    /** Input cooldown in frames */
    public byte cooldown = 0;

    /** Default button appended to the menu */
    public Button header;

    /** Choice option number */
    public int option;

    /** Unit type ID */
    private int itemId;

    /** Unit subtype */
    private byte style;

    /** Pending slide action (0=idle, positive=sliding in, negative=sliding out then close) */
    private byte pendingAction = 0;

    /** Slide animation progress */
    private int slideOffset;

    /** Text color for overlay messages */
    private int textColor;

    /** Half the width of the dialog button row */
    private int rowSpan;

    /** Menu panel width in pixels */
    public int width;

    /** Drag frame counter */
    private int dragFrames;

    /** Pointer position when the drag started */
    private int lastTouch;

    /** Touch position history for velocity calculation */
    private int[] touchHistory = new int[3];

    /** Whether currently dragging the menu */
    private boolean dragging;

    /** Whether fling was active before this drag */
    private boolean wasFlinging;

    /** Frames until the selected item is activated */
    private int snapTimer;

    /** Fling velocity in hundredths of a pixel per frame */
    private int velocity;

    /** Frames a press must hold still before it selects an item */
    private int dragThreshold = 2;

    /** Current smooth-scroll step */
    private int springForce;

    /** Sub-step accumulator for smooth scrolling */
    private int springVelocity;

    /** Panel border padding */
    private int padding = 10;

    static {
        // Runs once when the class loads; cinitclone then sets enabled and initialized to true
        // before any menu is opened.
        Static.regClass(113); // MenuScreen2
        cinitclone();
    }

    /**
     * Open a scrolling list menu.
     * 
     * @param entries menu item buttons
     * @param alignment layout mode (-1=horizontal strip, otherwise see layoutPosition)
     * @param title menu title
     */
    public final void openMenu(ObjectList entries, int alignment,
                          String title) {
        // Resetting first stops the header, textArea and items of a previous menu from showing in
        // this one; kind 0 selects list handling in update, draw and animate.
        this.reset4();
        this.kind = 0;
        this.title = title;
        this.alignment = alignment;
        // With null or empty entries the method returns while initialized is still false from
        // reset4, so draw shows nothing; menuActive keeps whatever value it had before.
        if (entries == null || entries.size() == 0)
            return;
        items = entries;
        menuActive = true;

        // Horizontal strip: square 60 px cells and no title bar height.
        if (alignment == -1) {
            // items and entries are now the same list, so the header counts in every
            // entries.size() below.
            items.add(this.header);
            lineHeight = 0;
            itemHeight = 60;
            height = 60;
            // The alignment parameter is reused as the loop counter; the field already holds -1,
            // so the layout mode is unaffected.
            for (alignment = 0; alignment < entries.size(); alignment++) {
                Button item = (Button) entries.get(alignment);
                // A label wider than the cell minus an 8 px margin is shortened into textLines by
                // the ellipsis font.
                if (Fonts.itemFont.measure(item.label) > itemHeight - 8) {
                    item.textLines = Fonts.ellipsisFont.truncate(item.label,
                            itemHeight - 8);
                }
            }
            // Example: 5 entries plus the header give 6 cells, so 6*60-1 = 359 px, then capped at
            // screenWidth-2 to leave 1 px on each side.
            width = entries.size() * itemHeight - 1;
            if (width > Screen2.screenWidth - 2)
                width = Screen2.screenWidth - 2;
            // The strip is centred; on a screen narrower than the strip, left is floored at 1.
            left = Screen2.centerX - width / 2;
            if (left <= 0)
                left = 1;
            // The strip sits above a bottom row of rowHeight+1 px, 3 px higher in compact layout,
            // then moved 27 px down.
            top = Screen2.screenHeight - height - (GameState2.rowHeight + 1);
            if (GameState2.compactLayout)
                top -= 3;
            top += 27;
            drawY = top;
            // Overflow is measured against the full screen width, not the panel width. Example: 6
            // cells = 360 px on a 240 px screen gives maxScroll 120.
            maxScroll = entries.size() * itemHeight - Screen2.screenWidth;
            if (maxScroll < 0)
                maxScroll = 0;
            scrollOffset = 0;
            snapOffset = 0;
            // animate halves this each frame: 50, 25, 12, 6, 3, 1, 0.
            fadeTimer = 50;
        } else {
            // Vertical list: rows are one rowHeight tall, or a fixed 32 px in compact layout.
            itemHeight = GameState2.rowHeight;
            if (GameState2.compactLayout)
                itemHeight = 32;
            // Three quarters of the screen height in whole rows, minus one. Example: screenHeight
            // 320 and itemHeight 32 give 240/32 = 7, so 6 visible rows.
            visibleCount = Screen2.screenHeight / 4 * 3 / itemHeight - 1;
            // Width starts at a third of the screen and grows to fit the title plus 30 px.
            width = Screen2.screenWidth / 3;
            if (width < Fonts.measureFont.measure(title)
                    + 30)
                width = Fonts.measureFont.measure(title)
                        + 30;
            lineHeight = GameState2.rowHeight;
            // The local alignment now serves as the running widest-row measure, starting at 120;
            // the field still holds the layout mode.
            alignment = 120;

            for (int i = 0; i < entries.size(); i++) {
                Button item = (Button) entries.get(i);
                // A row needs its label width plus 30 px, plus drawWidth when drawWidth is
                // positive.
                int rw = Fonts.measureFont.measure(item.label) + 30;
                if (rw > alignment)
                    alignment = rw;
                if (item.drawWidth > 0) {
                    rw += item.drawWidth;
                    if (rw > alignment)
                        alignment = rw;
                }
            }
            if (width < alignment)
                width = alignment;
            if (width > Screen2.screenWidth)
                width = Screen2.screenWidth;

            scrollOffset = 0;
            snapOffset = 0;
            // In compact layout the header is not a row; it becomes rightButton in the title bar.
            // Otherwise it is appended as the last row.
            Button extra = null;
            if (GameState2.compactLayout)
                extra = this.header;
            else
                items.add(this.header);
            // entries includes the header when it was appended, because entries and items are the
            // same list. Example: 10 rows, visibleCount 6, itemHeight 32 give height 6*32+8 = 200
            // and maxScroll 4*32 = 128.
            if (entries.size() > visibleCount) {
                height = visibleCount * itemHeight + 8;
                maxScroll = (entries.size() - visibleCount) * itemHeight;
            } else {
                height = entries.size() * itemHeight + 8;
                maxScroll = 0;
            }

            // layoutPosition reads width, height and itemHeight, so it must run after they are
            // set. drawY starts at top, so this menu does not slide in.
            layoutPosition();
            drawY = top;

            if (extra != null) {
                // The title-bar button goes 11 px inside the right edge, vertically inside the
                // title bar above top.
                extra.setPlacement(left + width - 11, top - lineHeight
                                + GameState2.rowHeight / 2 + 1 + 3,
                        Colors2.buttonPrimary, "");
                rightButton = extra;
            }
        }
        // Touch mode preselects the first row. Key mode starts at -1, so draw shows no highlight
        // until an arrow key moves the selection.
        if (GameState2.isTouchMode()) {
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }
        // Turns drawing back on after reset4 turned it off; resetDrag then clears any drag or
        // fling left from the last menu.
        initialized = true;
        resetDrag();
        GameState2.setState(GameState2.idleState);
    }

    /**
     * Open a choice menu; the picked index is sent with sendChoice.
     * 
     * @param entries choice buttons
     * @param alignment layout mode
     * @param option option number for choices
     * @param itemId unit type ID
     * @param title popup title
     */
    public final void openPopup(ObjectList entries, int alignment,
                           int option, int itemId,
                           String title) {
        // Same list layout as openMenu, but each entry is set up to send its index as a choice,
        // together with option and itemId.
        this.reset4();
        this.kind = 0;
        this.title = title;
        this.option = option;
        this.itemId = itemId;
        this.alignment = alignment;
        menuActive = true;
        // This empty list is replaced by entries once the widths are measured.
        this.items = new ObjectList();

        itemHeight = GameState2.rowHeight;
        if (GameState2.compactLayout)
            itemHeight = 32;
        visibleCount = Screen2.screenHeight / 4 * 3 / itemHeight - 1;
        width = Screen2.screenWidth / 3;
        lineHeight = GameState2.rowHeight;
        // The parameter was already stored in the field, so the local is reused as the widest-row
        // measure; here the title needs 45 extra px.
        alignment = 120;
        if (alignment < Fonts.measureFont.measure(title)
                + 45)
            alignment = Fonts.measureFont.measure(title)
                    + 45;

        int i;
        for (i = 0; i < entries.size(); i++) {
            Button item = (Button) entries.get(i);
            // Style 2 with this as renderer makes activateItem call onPointerPressed(2, slot),
            // which sends selectedIndex as the choice.
            item.style = 2;
            item.renderer = this;
            // Row width is label plus 30 px, plus the animation width and 20 px more when a sprite
            // is attached.
            int rw = Fonts.measureFont.measure(item.label) + 30;
            if (item.animation != null) {
                rw += item.animation.width;
            }
            if (item.spriteRef != null) {
                rw += 20;
            }
            if (rw > alignment)
                alignment = rw;
        }
        items = entries;
        Button pin = null;
        if (GameState2.compactLayout)
            pin = this.header;
        else
            items.add(this.header);
        // Unlike openMenu, the width is exactly the widest row, not at least a third of the
        // screen; it is capped at the screen width.
        width = alignment;
        if (width > Screen2.screenWidth)
            width = Screen2.screenWidth;
        // Counts items after the header may have been appended, so the header row counts toward
        // scrolling.
        if (items.size() > visibleCount) {
            height = visibleCount * itemHeight + 8;
            maxScroll = (items.size() - visibleCount) * itemHeight;
        } else {
            height = items.size() * itemHeight + 8;
            maxScroll = 0;
        }
        scrollOffset = 0;
        snapOffset = 0;

        layoutPosition();
        drawY = top;

        if (pin != null) {
            // The compact-layout header goes 8 px inside the right edge of the title bar.
            pin.setPlacement(left + width - 8,
                    top - lineHeight + GameState2.rowHeight / 2 + 1 + 3,
                    Colors2.buttonPrimary, "");
            rightButton = pin;
        }
        if (GameState2.isTouchMode()) {
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }
        initialized = true;
        resetDrag();
        GameState2.setState(GameState2.idleState);
    }

    /**
     * Open a text message overlay with wrapped text and action buttons.
     * 
     * @param entries action buttons
     * @param message text content
     * @param itemId unit type ID
     * @param style unit style
     * @param compact whether to skip loading wrapped button text
     * @param color text color
     * @param showButtons whether the buttons report their slot to this menu
     */
    public final void openTextMessage(ObjectList entries,
                                String message, int itemId, byte style,
                                boolean compact, int color, boolean showButtons) {
        // Builds a kind 1 dialog: wrapped message text above a centred row of buttons, with the
        // header appended as the last button.
        this.reset4();
        this.kind = 1;
        this.title = message;
        this.itemId = itemId;
        this.style = style;
        this.textColor = color;

        // Null or empty entries give an empty list; the header is still added below, so the dialog
        // always has at least one button.
        if (entries == null || entries.size() == 0) {
            this.items = new ObjectList();
        } else {
            this.items = entries;
        }
        int i;
        for (i = 0; i < this.items.size(); i++) {
            Button item = (Button) this.items.get(i);
            // compact skips loadWrappedText for every button and for the header.
            if (!compact) {
                item.loadWrappedText();
            }
            // With showButtons, style 3 and slot i make activating button i call
            // onPointerPressed(3, i), which sends i as the choice.
            if (showButtons) {
                item.style = 3;
                item.slot = i;
                item.renderer = this;
            }
            // The first button starts hovered unless the compact layout is on.
            if (i == 0 && !GameState2.compactLayout)
                item.hovered = true;
        }
        menuActive = true;
        itemHeight = GameState2.rowHeight;
        if (GameState2.compactLayout)
            itemHeight = 32;
        visibleCount = 0;
        // The panel is the screen width minus 10, capped at 300; text wraps 20 px narrower to
        // leave 10 px margins on both sides.
        width = Screen2.screenWidth - 10;
        if (width > 300)
            width = 300;
        this.textLines = Fonts.wrapFont.wrap(message,
                width - 20);
        lineHeight = GameState2.rowHeight;
        scrollOffset = 0;
        snapOffset = 0;
        i = this.textLines.length;
        Button d = header;
        if (!compact) {
            d.loadWrappedText();
        }
        this.items.add(d);
        // Height is the wrapped line count plus two line spacings, plus a tall button and 5 px.
        // Example: 3 lines, lineSpacing 14, tallHeight 30 give 5*14+30+5 = 105.
        this.height = (i + 2) * GameState2.lineSpacing
                + Button.tallHeight + 5;
        maxScroll = 0;
        // Centred horizontally, with the bottom edge 10 px above the bottom of the screen.
        left = Screen2.centerX - width / 2;
        top = Screen2.screenHeight - height - 10;
        drawY = top;
        this.textArea = new TextRenderer();
        // Text starts 10 px in and one line below top+10, leaving the first line for the unit name
        // that draw writes at the top of the card.
        this.textArea.setText(message, left + 10, top + 10
                + GameState2.lineSpacing, width - 20,
                Fonts.textFont);

        int bh = Button.tallHeight;
        i = this.items.size();
        // rowSpan is half the total button row width, with each button taking defaultWidth+6 and
        // no gap after the last. Example: 2 buttons, defaultWidth 60, width 300, left 0 give
        // rowSpan 63 and centres at 117 and 183, so the pair sits around x 150.
        this.rowSpan = i * ((Button.defaultWidth + 6) / 2) - 3;
        for (int j = 0; j < i; j++) {
            Button btn = (Button) this.items.get(j);
            btn.setPlacement(left + Button.defaultWidth / 2 + width / 2 - rowSpan
                    + j * (Button.defaultWidth + 6),
                    top + height - bh / 2 - 5, (Sprite) null, btn.label);
            // In touch mode the first button also shows as hovered.
            if (GameState2.isTouchMode() && j == 0)
                btn.hovered = true;
        }
        if (GameState2.isTouchMode()) {
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }
        initialized = true;
        resetDrag();
        GameState2.setState(GameState2.idleState);
    }

    /**
     * Open a text message overlay with wrapped text and action buttons.
     * 
     * @param entries menu item buttons
     * @param message text content
     * @param itemId unit type ID
     * @param style unit style
     */
    public final void openDialog(ObjectList entries, String message,
                            int itemId, byte style) {
        // Dialog like openTextMessage but with no header button: message text with every entry
        // button stacked at the bottom-right corner.
        this.reset4();
        this.kind = 1;
        this.title = message;
        this.itemId = itemId;
        this.style = style;
        this.textColor = 0;
        // entries.size() is called directly here, so entries must not be null, unlike in
        // openTextMessage.
        if (entries.size() == 0) {
            items = new ObjectList();
        } else {
            items = entries;
        }
        menuActive = true;
        itemHeight = GameState2.rowHeight;
        if (GameState2.compactLayout)
            itemHeight = 32;
        visibleCount = 0;
        width = Screen2.screenWidth - 10;
        if (width > 300)
            width = 300;
        this.textLines = Fonts.wrapFont.wrap(message,
                width - 20);
        lineHeight = GameState2.rowHeight;
        scrollOffset = 0;
        snapOffset = 0;

        // At least three lines are reserved, so a short message still gets a card of minimum
        // height.
        int size = this.textLines.length;
        if (size < 3)
            size = 3;
        this.height = (size + 2) * GameState2.lineSpacing
                + Button.compactWidth / 2;
        maxScroll = 0;
        left = Screen2.centerX - width / 2;
        top = Screen2.screenHeight - height - 10;
        drawY = top;
        this.textArea = new TextRenderer();
        this.textArea.setText(message, left + 10, top + 10
                + GameState2.lineSpacing, width - 20,
                Fonts.textFont);

        // Every button gets the same position, its right edge at the card's right edge; its hit
        // box covers the whole card and it starts blinking.
        for (int i = 0; i < entries.size(); i++) {
            Button btn = (Button) entries.get(i);
            btn.setPlacement(left + width - Button.defaultWidth / 2,
                    top + height - Button.compactWidth / 2, (Sprite) null, btn.label);
            btn.setHitBox(left, top, width, height);
            btn.startBlink();
        }
        if (GameState2.isTouchMode()) {
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }
        initialized = true;
        resetDrag();
        GameState2.setState(GameState2.idleState);
    }

    /**
     * Open a scrollable item list in the current panel bounds.
     * 
     * @param entries list entries
     */
    public final void openItems(ObjectList entries) {
        // Reuses height and itemHeight from the last layout and computes no new geometry, so
        // itemHeight must be nonzero. No header is appended and the game state is not changed.
        this.reset4();
        this.kind = 0;
        // Overwritten below by the touch-mode choice.
        selectedIndex = 0;
        this.items = entries;
        menuActive = true;
        lineHeight = GameState2.rowHeight;
        visibleCount = this.height / this.itemHeight;
        scrollOffset = 0;
        snapOffset = 0;
        // Scrolling is needed once the entries exceed visibleCount-1; the range is the content
        // height minus the panel height. Example: 10 entries, itemHeight 32, height 200 give
        // maxScroll 120.
        if (visibleCount - 1 < entries.size()) {
            maxScroll = entries.size() * this.itemHeight - this.height;
        } else {
            maxScroll = 0;
        }
        // Keeps the range non-negative when the content is shorter than the panel.
        if (maxScroll < 0)
            maxScroll = 0;
        if (GameState2.isTouchMode()) {
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }
        initialized = true;
        resetDrag();
    }

    /**
     * Reset drag state for touch-based scrolling.
     */
    public final void resetDrag() {
        // Clears the touch history, drag counters, fling velocity, pending snap and slide action,
        // so the next press starts from rest.
        for (int i = 0; i < touchHistory.length; i++) {
            touchHistory[i] = 0;
        }
        dragFrames = 0;
        lastTouch = 0;
        dragging = false;
        wasFlinging = false;
        snapTimer = 0;
        velocity = 0;
        pendingAction = 0;
        if (Effects.localPlayer != null) {
            Effects.localPlayer.reset();
        }
    }

    /**
     * Position the menu based on alignment mode.
     */
    private void layoutPosition() {
        // Sets left and top from the layout mode. Modes 0 and 1 sit in the bottom corners above a
        // rowHeight bar with a 2 px margin, mode 3 sits at the top left, and modes 2 and 4 are
        // centred. Any other value, including -1, leaves left and top as they are.
        switch (alignment) {
        case 0:
            left = 2;
            top = Screen2.screenHeight - GameState2.rowHeight - height - 2;
            // In compact layout the bottom bar offset is dropped, moving the panel down by one
            // row.
            if (GameState2.compactLayout)
                top += GameState2.rowHeight;
            break;
        case 1:
            left = Screen2.screenWidth - width - 2;
            top = Screen2.screenHeight - GameState2.rowHeight - height - 2;
            if (GameState2.compactLayout)
                top += GameState2.rowHeight;
            break;
        case 3:
            // top-left corner
            left = 2;
            top = 2;
            break;
        case 2:
        case 4:
            left = Screen2.centerX - width / 2;
            // Example: screenHeight 320, height 200, itemHeight 32, rowHeight 32 give
            // 160-100-2+16+6-16 = 64.
            top = Screen2.screenHeight / 2 - height / 2 - 2 + itemHeight / 2 + 6 - GameState2.rowHeight / 2;
            break;
        default:
            break;
        }
    }

    /**
     * Called by activateItem with the button's style as command and its slot as param, so what
     * happens depends on how the open method set up the button.
     */
    public void onPointerPressed(int command, int param) {
        switch (command) {
        case 0:
            Button btn;
            // Reads the current selection, so selectedIndex must be a valid index here; a disabled
            // item leaves the menu open.
            if (!(btn = (Button) items.get(selectedIndex)).disabled) {
                menuActive = false;
            }
            activateItem(btn);
            break;
        case 1:
            close();
            break;
        case 2:
            // Style 2 (openPopup) sends the highlighted index as the choice, with itemId and
            // option narrowed to short and byte.
            Network.getInstance().sendChoice((short) itemId, (byte) option,
                    (byte) selectedIndex);
            menuActive = false;
            // Clearing tapReleased stops the same tap from also triggering the close-on-tap check
            // in update.
            GameState2.tapReleased = false;
            break;
        case 3:
            // Style 3 (openTextMessage with showButtons) sends the button's own slot instead of
            // the highlighted index.
            Network.getInstance().sendChoice((short) itemId, (byte) option,
                    (byte) param);
            menuActive = false;
            GameState2.tapReleased = false;
            break;
        default:
            break;
        }
        // The base class handles the command after this class has acted on it.
        super.onPointerPressed(command, param);
    }

    /**
     * Runs per frame only while menus are enabled and this menu is active: keys, then pointer
     * dragging, then soft and action keys.
     */
    public void update() {
        if (enabled && menuActive) {
            if (cooldown > 0)
                cooldown--;
            boolean moved = false;

            // Dialog keys: 0 or 1 step back and 2 or 3 step forward; both keys of the pair are
            // consumed so one press moves once.
            if (kind == 1) {
                int tmp = this.selectedIndex;
                if (GameState2.isKeyDown(0) || GameState2.isKeyDown(1)) {
                    this.selectedIndex--;
                    GameState2.consumeKey(0);
                    GameState2.consumeKey(1);
                } else if (GameState2.isKeyDown(2) || GameState2.isKeyDown(3)) {
                    this.selectedIndex++;
                    GameState2.consumeKey(2);
                    GameState2.consumeKey(3);
                }
                // Passes the new index through Draw.clampIndex with the last index as its bound.
                this.selectedIndex = Draw.clampIndex(this.selectedIndex, this.items.size() - 1, false);
                // In touch mode, when the selection changed, only the selected button is left
                // hovered.
                if (tmp != this.selectedIndex && GameState2.isTouchMode()) {
                    for (tmp = 0; tmp < this.items.size(); tmp++) {
                        Button btn = (Button) this.items.get(tmp);
                        if (tmp == this.selectedIndex)
                            btn.hovered = true;
                        else
                            btn.hovered = false;
                    }
                }
                // Key 5 activates the selected button directly through its activate method when
                // the index is in range.
                if (GameState2.keyPressed[5]) {
                    GameState2.clearKey(5);
                    if (this.selectedIndex < this.items.size() && this.selectedIndex >= 0) {
                        ((Button) this.items.get(this.selectedIndex)).activate();
                    }
                }
            } else if (kind == 0) {
                // The strip moves with keys 0 and 2 and vertical lists with keys 1 and 3; both
                // wrap around. Example: with 4 items, stepping back from 0 lands on 3.
                if (alignment == -1) {
                    if (GameState2.isKeyDown(0)) {
                        moved = true;
                        selectedIndex--;
                        if (selectedIndex < 0)
                            selectedIndex = items.size() - 1;
                        GameState2.consumeKey(0);
                    } else if (GameState2.isKeyDown(2)) {
                        moved = true;
                        selectedIndex++;
                        if (selectedIndex > items.size() - 1)
                            selectedIndex = 0;
                        GameState2.consumeKey(2);
                    }
                } else {
                    if (GameState2.isKeyDown(1)) {
                        moved = true;
                        selectedIndex--;
                        if (selectedIndex < 0)
                            selectedIndex = items.size() - 1;
                        GameState2.consumeKey(1);
                    } else if (GameState2.isKeyDown(3)) {
                        moved = true;
                        selectedIndex++;
                        if (selectedIndex > items.size() - 1)
                            selectedIndex = 0;
                        GameState2.consumeKey(3);
                    }
                }
            }

            // After a key move the scroll target centres the selection: the strip puts the
            // selected cell's right edge at mid-screen, the list puts the selected row's bottom at
            // mid-panel. Example: itemHeight 32, height 200, selectedIndex 5 give 192-100 = 92,
            // then clamped to 0..maxScroll.
            if (moved) {
                if (alignment == -1) {
                    scrollOffset = itemHeight * selectedIndex + itemHeight
                            - Screen2.screenWidth / 2;
                } else {
                    scrollOffset = itemHeight * (selectedIndex + 1)
                            - height / 2;
                }
                if (scrollOffset > maxScroll)
                    scrollOffset = maxScroll;
                if (scrollOffset < 0)
                    scrollOffset = 0;
                // At either end snapOffset jumps straight to the target, so wrapping from last to
                // first does not animate across the whole list.
                if (selectedIndex == items.size() - 1
                        || selectedIndex == 0) {
                    snapOffset = scrollOffset;
                }
            }

            // The strip drags sideways through dragScroll; vertical lists use the same logic
            // inline on pointerY.
            if (kind == 0) {
                if (alignment == -1) {
                    dragScroll();
                } else {
                    // vertical drag scrolling
                    if (GameState2.keyStates[5]) {
                        // Clearing pressed and released input stops the selection key from firing
                        // again next frame. An enabled item closes the menu before its callback
                        // runs, and with no selection activateItem gets null and does nothing.
                        GameState2.clearPressed();
                        GameState2.clearReleased();
                        Button chosen = selectedIndex >= 0 ? (Button) items.get(selectedIndex) : null;
                        if (chosen != null && !chosen.disabled) {
                            close();
                        }
                        activateItem(chosen);
                    } else if (GameState2.keyStates[12]) {
                        GameState2.clearPressed();
                        GameState2.clearReleased();
                        Button chosen = selectedIndex >= 0 ? (Button) items.get(selectedIndex) : null;
                        if (chosen != null && !chosen.disabled) {
                            close();
                        }
                        activateItem(chosen);
                    }
                    // A press inside the panel starts a drag. The history is filled with the
                    // current Y so the first delta is zero, and wasFlinging records that this
                    // press stopped a fling, so it will not count as a tap.
                    if (GameState2.pointerDown) {
                        if (!dragging
                                && GameState2.isPointerInside(left, top, width, height)) {
                            for (int j = 0; j < touchHistory.length; j++) {
                                touchHistory[j] = GameState2.pointerY;
                            }
                            lastTouch = GameState2.pointerY;
                            dragging = true;
                            wasFlinging = velocity != 0;
                            velocity = 0;
                        } else if (dragging) {
                            // After more than dragThreshold frames held at the starting Y without
                            // a fling, the row under the pointer is selected; setting lastTouch to
                            // -1000 makes this happen once. Example: scrollOffset 64, pointerY
                            // 150, top 60, itemHeight 32 give 154/32 = row 4.
                            dragFrames++;
                            if (dragFrames > dragThreshold && lastTouch == GameState2.pointerY && !wasFlinging) {
                                lastTouch = -1000;
                                selectedIndex = (scrollOffset + GameState2.pointerY - top) / itemHeight;
                            }
                            // Any movement since the last frame cancels the selection, so a drag
                            // never picks a row. The history then shifts so index 0 is always the
                            // newest sample.
                            int delta = GameState2.pointerY - touchHistory[0];
                            if (delta != 0 && selectedIndex != -1) {
                                selectedIndex = -1;
                            }
                            for (int j = touchHistory.length - 1; j > 0; j--) {
                                touchHistory[j] = touchHistory[j - 1];
                            }
                            touchHistory[0] = GameState2.pointerY;
                            // The target stays inside 0..maxScroll, but snapOffset follows the
                            // finger past the ends at half speed; animate's spring then pulls it
                            // back.
                            scrollOffset -= delta;
                            if (scrollOffset < 0) scrollOffset = 0;
                            if (scrollOffset > maxScroll) scrollOffset = maxScroll;
                            if (snapOffset < 0 || snapOffset > maxScroll) delta /= 2;
                            snapOffset -= delta;
                        }
                    }
                    if (GameState2.pointerReleased && dragging) {
                        // A release counts as a tap when the last frame and the whole drag each
                        // moved less than 20 px, no fling was interrupted and tapReleased is set.
                        // The row under the pointer is then chosen and snapTimer 1 lets animate
                        // activate it next frame.
                        int delta = GameState2.pointerY - touchHistory[0];
                        GameState2.pointerReleased = false;
                        if (MathUtil.abs(delta) < 20
                                && MathUtil.abs(GameState2.pointerY - lastTouch) < 20
                                && !wasFlinging
                                && GameState2.tapReleased) {
                            velocity = 0;
                            scrollOffset = snapOffset;
                            lastTouch = -1000;
                            selectedIndex = (scrollOffset + GameState2.pointerY - top) / itemHeight;
                            dragFrames = 0;
                            snapTimer = 1;
                        } else if (selectedIndex != -1 && dragFrames > dragThreshold) {
                            dragFrames = 0;
                            snapTimer = 1;
                        } else if (selectedIndex == -1 && !wasFlinging) {
                            cooldown = 0;
                            if (snapOffset < 0) scrollOffset = 0;
                            else if (snapOffset > maxScroll) scrollOffset = maxScroll;
                            else {
                                int av = (GameState2.pointerY - touchHistory[0])
                                        + (touchHistory[0] - touchHistory[1])
                                        + (touchHistory[1] - touchHistory[2]);
                                int vel = av > 10 ? 10 : (av < -10 ? -10 : 0);
                                velocity = -(vel * 100);
                            }
                        }
                        dragging = false;
                        dragFrames = 0;
                    }
                    // While a row is selected under a held pointer and dragLocked is off, cooldown
                    // is kept at 5.
                    if (selectedIndex != -1 && GameState2.pointerDown && !GameState2.dragLocked) {
                        cooldown = 5;
                    }
                    // A cancelled pointer ends the drag without the release handling above.
                    if (GameState2.pointerCancel && dragging) {
                        dragging = false;
                    }
                }
                // Closes when a tap release arrives while this menu has focus and isPointerOutside
                // returns false for the panel box, title bar included, widened by 5 px on each
                // side.
                if (GameState2.tapReleased && GameState2.focusedMenu == this
                        && !GameState2.isPointerOutside(left - 5, drawY - 5
                        - lineHeight, width + 10, height
                                + 10 + lineHeight)) {
                    close();
                }

            } else if (kind == 2) {
                dragScroll();
                if (GameState2.tapReleased
                        && !GameState2.isPointerOutside(left - 5, top - 5,
                                width + 10, height + 10)) {
                    // Kind 2 starts the slide-out; animate closes the menu once slideOffset
                    // reaches 0.
                    pendingAction = -1;
                }
            }
            // Soft keys and action keys are handled on every active frame, whatever the kind.
            super.handleSoftKeys();
            handleActionKeys();
        }
    }

    /**
     * Handle horizontal touch drag scrolling for the menu.
     */
    private void dragScroll() {
        // Horizontal version of the vertical drag in update, using pointerX and left. Its
        // long-press threshold is a fixed 5 frames instead of dragThreshold, its tap test does not
        // check tapReleased, and it does not touch cooldown.
        if (GameState2.pointerDown) {
            if (!dragging
                    && GameState2.isPointerInside(left, top, width, height)) {
                for (int i = 0; i < touchHistory.length; i++) {
                    touchHistory[i] = GameState2.pointerX;
                }
                lastTouch = GameState2.pointerX;
                dragging = true;
                wasFlinging = velocity != 0;
                velocity = 0;
            } else if (dragging) {
                dragFrames++;
                if (dragFrames > 5 && lastTouch == GameState2.pointerX && !wasFlinging) {
                    lastTouch = -1000;
                    // Example: scrollOffset 120, pointerX 100, left 1, itemHeight 60 give 219/60 =
                    // cell 3.
                    selectedIndex = (scrollOffset + GameState2.pointerX - left) / itemHeight;
                }
                int delta = GameState2.pointerX - touchHistory[0];
                if (delta != 0 && selectedIndex != -1) {
                    selectedIndex = -1;
                }
                for (int i = touchHistory.length - 1; i > 0; i--) {
                    touchHistory[i] = touchHistory[i - 1];
                }
                touchHistory[0] = GameState2.pointerX;

                scrollOffset -= delta;
                if (scrollOffset < 0) scrollOffset = 0;
                if (scrollOffset > maxScroll) scrollOffset = maxScroll;
                // Beyond either end the displayed offset moves at half the finger speed, giving
                // the rubber-band feel that animate's spring undoes.
                if (snapOffset < 0 || snapOffset > maxScroll) delta /= 2;
                snapOffset -= delta;
            }
        }
        if (GameState2.pointerReleased && dragging) {
            // Same tap, long-press and fling rules as the vertical release, measured on X.
            int delta = GameState2.pointerX - touchHistory[0];
            GameState2.pointerReleased = false;
            if (MathUtil.abs(delta) < 20
                    && MathUtil.abs(GameState2.pointerX - lastTouch) < 20
                    && !wasFlinging) {
                velocity = 0;
                scrollOffset = snapOffset;
                lastTouch = -1000;
                selectedIndex = (scrollOffset + GameState2.pointerX - left) / itemHeight;
                dragFrames = 0;
                snapTimer = 1;
            } else if (selectedIndex != -1 && dragFrames > 5) {
                dragFrames = 0;
                snapTimer = 1;
            } else if (selectedIndex == -1 && !wasFlinging) {
                if (snapOffset < 0) scrollOffset = 0;
                else if (snapOffset > maxScroll) scrollOffset = maxScroll;
                else {
                    int av = (GameState2.pointerX - touchHistory[0])
                            + (touchHistory[0] - touchHistory[1])
                            + (touchHistory[1] - touchHistory[2]);
                    int vel = av > 10 ? 10 : (av < -10 ? -10 : 0);
                    velocity = -(vel * 100);
                }
            }
            dragging = false;
            dragFrames = 0;
            GameState2.pointerReleased = false;
        }
        if (GameState2.pointerCancel && dragging) {
            dragging = false;
        }
    }

    /**
     * Draws nothing beyond beginFrame until an open method has set initialized.
     */
    public void draw(Graphics2 g) {
        GameState2.beginFrame(g);
        if (initialized) {
            if (kind == 1) {
                int cx = this.left + 6;
                int cy = this.top + 8;
                // The dialog card is drawn at drawY. Everything inside it is drawn only when
                // Unit.lookup finds an entry for itemId and style.
                drawSelectableCard(g, left, drawY, width, height, (byte) 2, 4);
                Unit def = Unit.lookup(this.itemId, this.style);
                if (def != null) {
                    Draw.drawShadowText(g, def.label,
                            cx + 10, cy, 0);

                    if (this.textArea != null) {
                        // The text area draws at the position given to setText, and the buttons at
                        // the posX and posY set by the open method.
                        this.textArea.drawText(g, this.textColor);
                    }
                    GameState2.beginFrame(g);
                    for (int i = 0; i < this.items.size(); i++) {
                        Button listItem = (Button) this.items.get(i);
                        listItem.drawAt(g, listItem.posX, listItem.posY);
                    }
                }
            } else if (kind == 0) {
                // The list frame extends padding px past the sides and bottom and one rowHeight
                // above drawY for the title bar.
                int sx = left - padding;
                int sy = drawY - GameState2.rowHeight;
                int sw = width + (padding << 1);
                int sh = height + GameState2.rowHeight + padding;
                int rh = GameState2.rowHeight;
                drawScrollPanel(g, sx, sy, sw, sh);
                g.setColor(-805042);
                g.fillRoundRect(left + padding, drawY - GameState2.rowHeight
                        + padding / 2 + 3, width - (padding << 1), 16);
                drawOutlinedText(g, title,
                        left + width / 2, drawY - lineHeight
                                + GameState2.rowHeight / 4 + 1 + 3, 2,
                        6, 5);
                // With menus disabled only the frame and title are drawn.
                if (!enabled) {
                    return;
                }
                // Strip mode draws nothing in this method past the frame and title.
                if (alignment != -1) {
                    // Clipping to the interior with a 3 px inset and translating by -snapOffset
                    // lets rows be drawn at content positions top + i*itemHeight while scrolling
                    // with the eased offset.
                    g.setClip(left + 3, top + 3, width - 6, height
                            - 6);
                    Graphics2.initRender();
                    Graphics2.releaseRender();
                    g.translate(0, -snapOffset);

                    g.setColor(Draw.highlightColors[4]);

                    // row separators
                    if (alignment == 2 || alignment == 4 || alignment == 0) {
                        // Modes 0, 2 and 4 get a double-line separator under every row except the
                        // last, drawn for all rows rather than only the visible slice.
                        for (int i = 0; i < items.size() - 1; i++) {
                            g.setColor(Draw.highlightColors[4]);
                            g.fillRect(left + 8, top + 3 + itemHeight + i * itemHeight - 1, width - 16, 2);
                            g.fillRect(left + 8 + 1, top + 3 + itemHeight + i * itemHeight - 2, width - 16 - 2, 4);
                        }
                    }

                    // visible slice
                    int from = snapOffset / itemHeight - 1;
                    if (from < 0) from = 0;
                    int to = from + visibleCount + 2;
                    if (to > items.size()) {
                        to = items.size();
                        from = to - visibleCount - 2;
                        if (from < 0) from = 0;
                    }
                    if (selectedIndex >= 0) {
                        // The highlight is drawn in translated coordinates, so it scrolls with its
                        // row.
                        fillRect(g, left + 10, top + 7 + selectedIndex
                                * itemHeight, width - 20,
                                itemHeight - 8);
                    }

                    for (int i = from; i < to; i++) {
                        Button btn = (Button) items.get(i);
                        boolean isSel = false;
                        if (selectedIndex == i) {
                            isSel = true;
                        }
                        // The mode picks the text anchor: mode 2 centres (anchor 2), modes 0, 3
                        // and 4 align left at left+12 (anchor 0), and mode 1 aligns right at the
                        // right edge minus 6 (anchor 1).
                        if (alignment == 2) {
                            btn.drawText(g, left + width / 2, top
                                    + 6 + itemHeight / 4
                                    + i * itemHeight, 2, isSel);
                        } else if (alignment == 0
                                || alignment == 3) {
                            btn.drawText(g, left + 12, top + 6
                                    + itemHeight / 4 + i
                                    * itemHeight, 0, isSel);
                        } else if (alignment == 1) {
                            btn.drawText(g, left + width - 6,
                                    top + 6 + itemHeight / 4
                                            + i * itemHeight, 1,
                                    isSel);
                        } else if (alignment == 4) {
                            btn.drawText(g, left + 12, top + 6
                                    + itemHeight / 4 + i
                                    * itemHeight, 0, isSel);
                        }
                    }
                    // After the render pass ends, beginFrame runs again, as at the start of draw,
                    // before the action buttons are drawn.
                    Graphics2.flushRender();
                    Graphics2.disposeRender();
                    GameState2.beginFrame(g);
                    drawActionButtons(g);
                }
            }
        }
    }

    /**
     * Close this menu and clear the pending tap.
     */
    public final void close() {
        // Only the focused menu clears its own menuActive here. For any caller the pending tap and
        // release are consumed and closeRequested is raised for GameState2 to act on.
        if (this == GameState2.focusedMenu) {
            menuActive = false;
        }
        GameState2.tapReleased = false;
        GameState2.pointerReleased = false;
        GameState2.closeRequested = true;
    }

    /**
     * Advance animation one frame.
     */
    public void animate() {
        // Slide animation: a positive pendingAction grows slideOffset by height each frame up to
        // width, and a negative one shrinks it to 0 and then closes; only the sign of
        // pendingAction is read. Example: width 300, height 105 give 105, 210, then 300, so the
        // slide ends after 3 frames.
        if (pendingAction > 0) {
            pendingAction++;
            if (slideOffset < width) {
                slideOffset += height;
                if (slideOffset >= width) {
                    slideOffset = width;
                    pendingAction = 0;
                }
            }
        } else if (pendingAction < 0) {
            pendingAction--;
            if (slideOffset > 0) {
                slideOffset -= height;
                if (slideOffset <= 0) {
                    slideOffset = 0;
                    pendingAction = 0;
                    close();
                }
            }
        }
        if (initialized) {
            // Fling velocity is in hundredths of a pixel per frame. At an end the target is
            // clamped and snapOffset is left for the spring. Velocity decays by a tenth each frame
            // and stops once under 100. Example: 1000, 900, 810, 729 move 10, 9, 8, 7 px.
            if (velocity != 0 && !dragging) {
                scrollOffset += velocity / 100;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                } else if (scrollOffset > maxScroll) {
                    scrollOffset = maxScroll;
                } else {
                    snapOffset = scrollOffset;
                }
                velocity = velocity * 9 / 10;
                if (velocity < 100 && velocity > -100) {
                    velocity = 0;
                }
            }
            if (snapOffset != scrollOffset && !dragging) {
                // Shift binds looser than minus, so this is the gap times 4. Whole sixteenths of
                // the accumulator move snapOffset, and the low 4 bits carry over, so each frame
                // covers about a quarter of the gap. Example: a gap of 64 moves 16, then a gap of
                // 48 moves 12.
                this.springForce = scrollOffset - snapOffset << 2;
                this.springVelocity += this.springForce;
                snapOffset += this.springVelocity >> 4;
                this.springVelocity &= 15;
            }
            // Dialogs update their text and button hover state. Kind 2 checks hover against the
            // scrolled position only when dragLocked is off and no slide is running.
            if (kind == 1) {
                if (this.textArea != null) {
                    this.textArea.update();
                }
                for (int i = 0; i < this.items.size(); i++) {
                    ((Button) this.items.get(i)).updateHover();
                }
            } else if (kind == 2) {
                if (!GameState2.dragLocked
                        && pendingAction == 0) {
                    for (int i = 0; i < items.size(); i++) {
                        ((Button) items.get(i)).checkHover(snapOffset);
                    }
                }
            }
            // Slide-in: each frame drawY closes half its gap to top, by at least 1 px. Example: a
            // 40 px gap goes 20, 10, 5, 3, 2, 1, 0.
            if (drawY > top) {
                int step = drawY - top >> 1;
                if (step <= 0)
                    step = 1;
                drawY -= step;
            }
            if (fadeTimer != 0) {
                // Halves toward zero each frame.
                fadeTimer >>= 1;
                if (fadeTimer < 0)
                    fadeTimer = 0;
            }
            // snapTimer set to 1 on release fires on the next animate call. An out-of-range
            // selection just closes the menu. Otherwise an enabled item closes it first, the item
            // is activated even when disabled, and the input is cleared with a 5-frame cooldown.
            if (snapTimer > 0) {
                snapTimer--;
                if (snapTimer == 0) {
                    if (selectedIndex < 0 || selectedIndex >= items.size()) {
                        if (this == GameState2.focusedMenu) {
                            menuActive = false;
                        } else {
                            close();
                        }
                    } else {
                        Button picked = (Button) items.get(selectedIndex);
                        if (!picked.disabled) {
                            if (this == GameState2.focusedMenu) {
                                menuActive = false;
                            } else {
                                close();
                            }
                        }
                        activateItem(picked);
                        cooldown = 5;
                        GameState2.clearPressed();
                        GameState2.clearReleased();
                        GameState2.closeRequested = true;
                        GameState2.tapReleased = false;
                    }
                }
            }
            // The base class handles its touch buttons every frame while the menu is initialized.
            super.handleTouchButtons();
        }
    }

    /**
     * Activate a button: runs its callback and clears the tap state.
     * 
     * @param btn the button to activate
     */
    private static void activateItem(Button btn) {
        // A null button is ignored. A button without an image calls back its renderer with its
        // style and slot, which in this class sends a choice or closes. Every non-null button
        // clears tapReleased and shuts down SoundPlayer.
        if (btn != null) {
            if (btn.image == null) {
                if (btn.renderer != null) {
                    btn.renderer.onPointerPressed(btn.style, btn.slot);
                } else {
                    BaseScreen screen = GameState2.baseScreen;
                }
            }
            GameState2.tapReleased = false;
            float factor = SoundPlayer.bounceFactor;
            SoundPlayer.shutdown();
        }
    }

    /**
     * Static, so it turns menus on for every instance at once; the static initializer calls it
     * when the class loads.
     */
    public static void cinitclone() {
        enabled = true;
        initialized = true;
    }

    /**
     * Turns menus off for every instance: update does nothing, draw skips content, and kind
     * returns to list mode.
     */
    public static void clears() {
        enabled = false;
        initialized = false;
        kind = 0;
    }
}
