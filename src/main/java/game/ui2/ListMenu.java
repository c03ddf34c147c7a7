/*
 * A pop-up HUD menu that sizes itself from a list of buttons, moves a selection by keys or touch,
 * animates scrolling and sends the chosen button to a handler. Each open method calls reset first,
 * then sets menuMode, the size and position of the card, and opened. All of them except
 * openCompact then switch the game to the menu state. Each frame, handleInput moves the selection,
 * tracks drags and may queue a choice in pendingSelect; animate then decays flings, eases
 * scrollTarget toward scrollPos and fires the queued button. render scrolls rows by scrollTarget,
 * and the static enabled, opened and menuMode are shared by every instance.
 */
package game.ui2;

public class ListMenu extends HudPanel2 {
    /**
     * Layout codes stored in layout, read by layout() and render. CARD_SIMPLE selects the
     * horizontal strip in openList and the X-axis drag in handleDrag.
     */
    private static final byte CARD_BOTTOM_LEFT = 0;
    private static final byte CARD_BOTTOM_RIGHT = 1;
    private static final byte CARD_CENTER = 2;
    private static final byte CARD_SIDE = 3;
    private static final byte CARD_TITLE_BELOW = 4;
    private static final byte CARD_SIMPLE = -1;
    /**
     * menuMode values: openText and openDialog set MODE_DIALOG, while openList, openAction and
     * openCompact set MODE_TEXT_BUTTONS.
     */
    private static final byte MODE_TEXT_BUTTONS = 0;
    private static final byte MODE_DIALOG = 1;
    private static final byte MODE_COMPACT = 2;
    /**
     * These are static, so every ListMenu instance shares them. cinitclone sets both to true when
     * the class loads, and clears sets both to false.
     */
    private static boolean enabled;
    private static boolean opened;
    private static byte menuMode;
    /**
     * handleInput lowers this by one per call while it is positive; it is set to 5 after a touch
     * selection or a queued activation.
     */
    public byte cooldown = 0;
    public boolean active;
    /**
     * An index into items, or -1 when nothing is highlighted: touch without focus navigation, or
     * once a drag has moved the pointer.
     */
    public int selected;
    public int x;
    public int y;
    public int width;
    public int height;
    public int itemHeight;
    public int pageSize;
    /**
     * animate moves drawY toward y by half the gap each frame (at least 1), but only while drawY
     * is greater than y; the open methods set it equal to y.
     */
    public int drawY;
    private int titleHeight;
    /**
     * scrollPos is the logical offset, kept within 0..maxScroll. scrollTarget is what render
     * translates by; animate eases it toward scrollPos, and a drag may push it past either end.
     */
    public int scrollPos;
    public int scrollTarget;
    /**
     * The largest allowed scrollPos; 0 when every row fits.
     */
    private int maxScroll;
    /**
     * Set to 50 only for the strip. animate halves it each frame: 50, 25, 12, 6, 3, 1, 0.
     */
    private int fadeTimer;
    private int layout;
    private String title = "";
    private int padding = 10;
    /**
     * The open methods point this at the caller's list, so when backItem is added it is added to
     * that same list object.
     */
    public ObjectList items = new ObjectList((byte) 0);
    /**
     * Rebuilt by every reset. It becomes either the last row of the list or, in compact mode, the
     * corner close button.
     */
    public Button backItem;
    /**
     * actionId and actionCode go out with the choice in onReleased cases 2 and 3; in dialog mode,
     * actionCode and iconStyle select the Actor whose portrait render draws.
     */
    public int actionId;
    private int actionCode;
    private byte iconStyle;
    private String[] lines;
    public ScrollText textArea;
    /**
     * While positive, animate widens slideWidth by height each frame until it reaches width. While
     * negative, animate narrows it to 0 and then closes the menu. Compact mode sets -1 on a tap
     * outside the card.
     */
    private byte flingState = 0;
    private int slideWidth;
    private int textScroll;
    private int centerOffset;
    /**
     * Counts the frames of the current drag. Holding the pointer still at dragAnchor for longer
     * than the limit (dragFrameLimit vertically, 5 in the strip) selects the row under it.
     */
    private int dragFrames;
    /**
     * The pointer coordinate at press time; -1000 marks that a hold or tap has already picked a
     * row.
     */
    private int dragAnchor;
    /**
     * The last three pointer coordinates, newest at index 0. They give the per-frame movement and
     * the release speed used for a fling.
     */
    private int[] touchHistory = new int[3];
    private boolean dragging;
    /**
     * True when a fling was still running at press time. That press then only stops the fling, and
     * the release cannot select a row.
     */
    private boolean wasFlicked;
    /**
     * animate decrements this, and on reaching 0 it activates selected. A value of 1 therefore
     * defers activation to the next animate pass.
     */
    private int pendingSelect;
    /**
     * Measured in hundredths of a pixel per frame: animate adds flingVelocity / 100 to scrollPos
     * and then scales it by 9/10.
     */
    private int flingVelocity;
    private int dragFrameLimit = 2;
    /**
     * Fixed-point spring for easing scrollTarget. springForce is four times the remaining gap, and
     * springVelocity keeps only its low four bits between frames as a carried fraction.
     */
    private int springForce;
    private int springVelocity;

    static {
        Static.regClass(113);
        cinitclone();
    }

    /**
     * Every open method calls this first. It makes a new empty-text backItem and sets it as
     * cancelButton. clear() empties whatever list items referred to, which may be a list a caller
     * passed in earlier.
     */
    public final void reset() {
        backItem = new Button(Strings.empty, 1, this);
        opened = false;
        pendingSelect = 0;
        textArea = null;
        cornerButton = null;
        selected = 0;
        items.clear();
        cancelButton = backItem;
    }

    /**
     * A null or empty list returns right after reset, so opened stays false, active is not set and
     * the game state is unchanged. Otherwise it builds either the strip (CARD_SIMPLE) or a
     * vertical card placed by layout().
     */
    public final void openList(ObjectList listButtons, int cardLayout, String title) {
        reset();
        menuMode = MODE_TEXT_BUTTONS;
        this.title = title;
        layout = cardLayout;
        if (listButtons == null || listButtons.size() == 0) {
            return;
        }
        items = listButtons;
        active = true;
        if (cardLayout == CARD_SIMPLE) {
            // horizontal strip of fixed-size cells
            items.add(backItem);
            titleHeight = 0;
            itemHeight = 60;
            height = 60;
            for (int b = 0; b < listButtons.size(); b++) {
                Button button = (Button) listButtons.get(b);
                // Labels wider than 52 pixels (cell size 60 minus 8) are wrapped into lines that
                // fit the cell.
                int w = this.itemHeight - 8;
                if (Fonts.fontItem.measure(button.text) > w) {
                    button.lines = Fonts.fontWrap.wrap(button.text, w);
                }
            }
            // One 60-pixel cell per entry, backItem included. For example, 4 buttons plus back
            // give 5*60-1 = 299, which is then clamped to screenWidth-2.
            width = listButtons.size() * this.itemHeight - 1;
            if (width > GameCanvas.screenWidth - 2) {
                width = GameCanvas.screenWidth - 2;
            }
            x = GameCanvas.centerX - width / 2;
            if (x <= 0) {
                x = 1;
            }
            // Places the strip above the bottom cell row (3 pixels higher in compact mode), then
            // moves it 27 pixels down.
            y = GameCanvas.screenHeight - height - (GameState2.cellSize + 1);
            if (GameState2.compact) {
                y -= 3;
            }
            y += 27;
            drawY = y;
            // The strip scrolls horizontally. For example, 5 cells on a 240-pixel screen give
            // 300-240 = 60; if everything fits, the value is clamped to 0.
            maxScroll = items.size() * this.itemHeight - GameCanvas.screenWidth;
            if (maxScroll < 0) {
                maxScroll = 0;
            }
            scrollPos = 0;
            scrollTarget = 0;
            fadeTimer = 50;
        } else {
            itemHeight = GameState2.cellSize;
            if (GameState2.compact) {
                itemHeight = 32;
            }
            // The number of rows that fit in three quarters of the screen, minus one. For example,
            // height 320 with 32-pixel rows: 320/4*3 = 240, 240/32 = 7, minus 1 gives 6.
            pageSize = GameCanvas.screenHeight / 4 * 3 / itemHeight - 1;
            width = GameCanvas.screenWidth / 3;
            // Width grows to fit the title plus 30, then to at least 120 or the widest label plus
            // 30 (plus its extraWidth), and is finally capped at the screen width.
            if (width < Fonts.fontLabel.measure(title) + 30) {
                width = Fonts.fontLabel.measure(title) + 30;
            }
            titleHeight = GameState2.cellSize;
            int minWidth = 120;
            for (int b = 0; b < listButtons.size(); b++) {
                Button button = (Button) listButtons.get(b);
                int totalWidth = Fonts.fontLabel.measure(button.text) + 30;
                if (totalWidth > minWidth) {
                    minWidth = totalWidth;
                }
                if (button.extraWidth > 0 && totalWidth + button.extraWidth > minWidth) {
                    minWidth = totalWidth + button.extraWidth;
                }
            }
            if (width < minWidth) {
                width = minWidth;
            }
            if (width > GameCanvas.screenWidth) {
                width = GameCanvas.screenWidth;
            }
            scrollPos = 0;
            scrollTarget = 0;
            Button closeButton = null;
            // In compact mode, back becomes a close button on the title bar instead of a row.
            if (GameState2.compact) {
                closeButton = backItem;
            } else {
                items.add(backItem);
            }
            // The size here includes backItem when it was added. For example, 8 entries with
            // pageSize 6 and 32-pixel rows give height 6*32+8 = 200 and maxScroll 2*32 = 64.
            if (listButtons.size() > pageSize) {
                height = pageSize * itemHeight + 8;
                maxScroll = (listButtons.size() - pageSize) * itemHeight;
            } else {
                height = listButtons.size() * itemHeight + 8;
                maxScroll = 0;
            }
            // layout() needs width, height and itemHeight set first, and drawY takes the y it
            // produces.
            layout();
            drawY = y;
            if (closeButton != null) {
                // Puts the close button near the right end of the title bar, which sits
                // titleHeight above y.
                closeButton.reposition(x + width - 11, y - titleHeight + GameState2.cellSize / 2 + 1 + 3, ItemPanel2.fontTitle, "");
                cornerButton = closeButton;
            }
        }
        // Key users start on the first row; touch users start with no highlight.
        if (GameState2.hasFocusNav()) {
            selected = 0;
        } else {
            selected = -1;
        }
        opened = true;
        // Drops any drag or fling left over from the previous menu.
        resetTouch();
        GameState2.setState(GameState2.stateMenu);
    }

    /**
     * Builds a vertical list in which every button has kind 2 and this menu as iconPainter.
     * activateItem therefore routes a tap to onReleased case 2, which sends the selected index
     * with actionCode and actionId. Unlike openList, an empty list is not rejected.
     */
    public final void openAction(ObjectList listButtons, int cardLayout, int network, int networkCode, String title) {
        reset();
        this.title = title;
        menuMode = MODE_TEXT_BUTTONS;
        actionId = network;
        actionCode = networkCode;
        layout = cardLayout;
        active = true;
        items = new ObjectList();
        itemHeight = GameState2.cellSize;
        if (GameState2.compact) {
            itemHeight = 32;
        }
        pageSize = GameCanvas.screenHeight / 4 * 3 / itemHeight - 1;
        width = GameCanvas.screenWidth / 3;
        titleHeight = GameState2.cellSize;
        int minWidth = 120;
        // The minimum width is 120, or the title plus 45 when that is wider.
        if (120 < Fonts.fontLabel.measure(title) + 45) {
            minWidth = Fonts.fontLabel.measure(title) + 45;
        }
        for (int b = 0; b < listButtons.size(); b++) {
            Button button = (Button) listButtons.get(b);
            button.kind = 2;
            button.iconPainter = this;
            int totalWidth = Fonts.fontLabel.measure(button.text) + 30;
            // Icon frame width and a 20-pixel allowance for a badge are added to the label width.
            if (button.icon != null) {
                totalWidth += button.icon.frameWidth;
            }
            if (button.badge != null) {
                totalWidth += 20;
            }
            if (totalWidth > minWidth) {
                minWidth = totalWidth;
            }
        }
        items = listButtons;
        Button closeButton = null;
        if (GameState2.compact) {
            closeButton = backItem;
        } else {
            items.add(backItem);
        }
        // This replaces the screenWidth/3 start value, so width follows the content alone.
        width = minWidth;
        if (width > GameCanvas.screenWidth) {
            width = GameCanvas.screenWidth;
        }
        if (items.size() > pageSize) {
            height = pageSize * itemHeight + 8;
            maxScroll = (items.size() - pageSize) * itemHeight;
        } else {
            height = items.size() * itemHeight + 8;
            maxScroll = 0;
        }
        scrollPos = 0;
        scrollTarget = 0;
        layout();
        drawY = y;
        if (closeButton != null) {
            closeButton.reposition(x + width - 8, y - titleHeight + GameState2.cellSize / 2 + 1 + 3, ItemPanel2.fontTitle, "");
            cornerButton = closeButton;
        }
        if (GameState2.hasFocusNav()) {
            selected = 0;
        } else {
            selected = -1;
        }
        opened = true;
        resetTouch();
        GameState2.setState(GameState2.stateMenu);
    }

    /**
     * Shows title as scrollable body text, starting at textOffset, with a centred row of buttons
     * below it; backItem is always added as the last button. noWrap skips wrapText. markupMode
     * gives each button kind 3 and its index as frame, so onReleased case 3 sends that index.
     */
    public final void openText(ObjectList buttons, String title, int networkCode, byte nameType, boolean noWrap, int textOffset, boolean markupMode) {
        reset();
        menuMode = MODE_DIALOG;
        this.title = title;
        actionCode = networkCode;
        iconStyle = nameType;
        textScroll = textOffset;
        if (buttons != null && buttons.size() != 0) {
            items = buttons;
        } else {
            items = new ObjectList();
        }
        int b = 0;
        while (b < items.size()) {
            Button button = (Button) items.get(b);
            if (!noWrap) {
                button.wrapText();
            }
            if (markupMode) {
                button.kind = 3;
                button.frame = b;
                button.iconPainter = this;
            }
            // In non-compact mode the first button starts highlighted.
            if (b == 0 && !GameState2.compact) {
                button.hovered = true;
            }
            ++b;
        }
        active = true;
        itemHeight = GameState2.cellSize;
        if (GameState2.compact) {
            itemHeight = 32;
        }
        pageSize = 0;
        width = GameCanvas.screenWidth - 10;
        if (width > 300) {
            width = 300;
        }
        // The wrapped lines are used only for their count, which sets the card height.
        this.lines = Fonts.fontLines.wrap(title, width - 20);
        titleHeight = GameState2.cellSize;
        scrollPos = 0;
        scrollTarget = 0;
        int lineCount = this.lines.length;
        Button closeButton = backItem;
        if (!noWrap) {
            closeButton.wrapText();
        }
        items.add(closeButton);
        // Height is (lines + 2) * lineSpacing + Button.lineHeight + 5. The card is anchored 10
        // pixels above the bottom of the screen.
        height = (lineCount + 2) * GameState2.lineSpacing + Button.lineHeight + 5;
        maxScroll = 0;
        x = GameCanvas.centerX - width / 2;
        y = GameCanvas.screenHeight - height - 10;
        drawY = y;
        textArea = new ScrollText();
        textArea.setText(title, x + 10, y + 10 + GameState2.lineSpacing, width - 20, Fonts.fontBody);
        // lineCount is reused from here on to hold the button line height.
        lineCount = Button.lineHeight;
        int buttonCount = items.size();
        int buttonSpacing = Button.screenWidth + 6;
        // buttons are laid out in a row centred along the bottom edge
        centerOffset = buttonCount * (buttonSpacing / 2) - 3;
        for (int b2 = 0; b2 < buttonCount; ++b2) {
            Button button = (Button) items.get(b2);
            int xPos = x + Button.screenWidth / 2 + width / 2 - centerOffset + b2 * buttonSpacing;
            // Buttons are centred vertically half a line height plus 5 pixels above the bottom
            // edge.
            int i = y + height - lineCount / 2 - 5;
            button.reposition(xPos, i, (SpriteSheet) null, button.text);
            if (GameState2.hasFocusNav() && b2 == 0) {
                button.hovered = true;
            }
        }
        if (GameState2.hasFocusNav()) {
            selected = 0;
        } else {
            selected = -1;
        }
        opened = true;
        resetTouch();
        GameState2.setState(GameState2.stateMenu);
    }

    /**
     * Like openText, but backItem is not added, the body is at least three lines tall, and every
     * button goes to the same bottom-right spot. Each button gets the whole card as its touch area
     * and starts blinking.
     */
    public final void openDialog(ObjectList buttons, String title, int networkCode, byte nameType) {
        reset();
        menuMode = MODE_DIALOG;
        this.title = title;
        actionCode = networkCode;
        iconStyle = nameType;
        textScroll = 0;
        if (buttons.size() == 0) {
            items = new ObjectList();
        } else {
            items = buttons;
        }
        active = true;
        itemHeight = GameState2.cellSize;
        if (GameState2.compact) {
            itemHeight = 32;
        }
        pageSize = 0;
        width = GameCanvas.screenWidth - 10;
        if (width > 300) {
            width = 300;
        }
        this.lines = Fonts.fontLines.wrap(title, width - 20);
        titleHeight = GameState2.cellSize;
        scrollPos = 0;
        scrollTarget = 0;
        int lineCount = this.lines.length;
        if (lineCount < 3) {
            lineCount = 3;
        }
        // Height uses half of Button.screenHeight for the button area, unlike openText.
        height = (lineCount + 2) * GameState2.lineSpacing + Button.screenHeight / 2;
        maxScroll = 0;
        x = GameCanvas.centerX - width / 2;
        y = GameCanvas.screenHeight - height - 10;
        drawY = y;
        textArea = new ScrollText();
        textArea.setText(title, x + 10, y + 10 + GameState2.lineSpacing, width - 20, Fonts.fontBody);
        lineCount = 0;
        while (lineCount < buttons.size()) {
            Button button = (Button) buttons.get(lineCount);
            int rightEdge = x + width - Button.screenWidth / 2;
            int bottomEdge = y + height - Button.screenHeight / 2;
            button.reposition(rightEdge, bottomEdge, (SpriteSheet) null, button.text);
            button.setTouchArea(x, y, width, height);
            button.startBlink();
            ++lineCount;
        }
        if (GameState2.hasFocusNav()) {
            selected = 0;
        } else {
            selected = -1;
        }
        opened = true;
        resetTouch();
        GameState2.setState(GameState2.stateMenu);
    }

    /**
     * Recomputes neither height nor itemHeight, so both must already hold values from earlier
     * (itemHeight nonzero). It also leaves the game state unchanged.
     */
    public final void openCompact(ObjectList listButtons) {
        reset();
        menuMode = MODE_TEXT_BUTTONS;
        selected = 0;
        items = listButtons;
        active = true;
        titleHeight = GameState2.cellSize;
        pageSize = height / itemHeight;
        scrollPos = 0;
        scrollTarget = 0;
        // For example, height 200 and itemHeight 40 give pageSize 5. Six items give maxScroll
        // 240-200 = 40; four items give 0.
        if (pageSize - 1 < listButtons.size()) {
            maxScroll = listButtons.size() * itemHeight - height;
        } else {
            maxScroll = 0;
        }
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        if (GameState2.hasFocusNav()) {
            selected = 0;
        } else {
            selected = -1;
        }
        opened = true;
        resetTouch();
    }

    /**
     * Clearing pendingSelect here also cancels an activation that animate had not yet fired.
     */
    public final void resetTouch() {
        for (int i = 0; i < this.touchHistory.length; ++i) {
            this.touchHistory[i] = 0;
        }
        this.dragFrames = 0;
        this.dragAnchor = 0;
        this.dragging = false;
        this.wasFlicked = false;
        this.pendingSelect = 0;
        this.flingVelocity = 0;
        this.flingState = 0;
        if (SoundPlayer.instance != null) {
            SoundPlayer.instance.refresh();
        }
    }

    /**
     * Sets x and y from width, height and itemHeight. CARD_SIMPLE and any other unlisted value
     * leave x and y unchanged.
     */
    private void layout() {
        switch (layout) {
            case CARD_BOTTOM_LEFT: {
                x = 2;
                y = GameCanvas.screenHeight - GameState2.cellSize - height - 2;
                // In compact mode the bottom-anchored cards drop by one cell.
                if (GameState2.compact) {
                    y += GameState2.cellSize;
                    break;
                }
                break;
            }
            case CARD_BOTTOM_RIGHT: {
                x = GameCanvas.screenWidth - width - 2;
                y = GameCanvas.screenHeight - GameState2.cellSize - height - 2;
                if (GameState2.compact) {
                    y += GameState2.cellSize;
                }
                break;
            }
            case CARD_CENTER:
            case CARD_TITLE_BELOW: {
                x = GameCanvas.centerX - width / 2;
                // Centres the card vertically, then shifts it by half a row plus 4, less half a
                // cell. For example, screen 320, height 200, itemHeight 32, cellSize 32:
                // 160-100-2+16+6-16 = 64.
                y = GameCanvas.screenHeight / 2 - height / 2 - 2 + itemHeight / 2 + 6 - GameState2.cellSize / 2;
                break;
            }
            case CARD_SIDE: {
                x = 2;
                y = 2;
            }
        }
    }

    /**
     * activateItem calls this with the button's kind and frame. Case 0 runs the highlighted row,
     * case 1 closes the menu, case 2 sends the highlighted index, and case 3 sends networkId as
     * the choice. Every case then passes on to the base class.
     */
    public void onReleased(int action, int networkId) {
        byte choice;
        switch (action) {
            case 0: {
                Button button = (Button) items.get(selected);
                if (!button.selectable) {
                    active = false;
                }
                activateItem(button);
                break;
            }
            case 1: {
                close();
                break;
            }
            case 2: {
                // The index is narrowed to a byte, and actionCode to a short, for sendChoice.
                choice = (byte) selected;
                Network.instance().sendChoice((short) actionCode, (byte) actionId, choice);
                active = false;
                GameState2.pressed = false;
                break;
            }
            case 3: {
                choice = (byte) networkId;
                Network.instance().sendChoice((short) actionCode, (byte) actionId, (byte) choice);
                active = false;
                GameState2.pressed = false;
                break;
            }
        }
        super.onReleased(action, networkId);
    }

    /**
     * Runs once per frame and does nothing while the menu is disabled or inactive. It handles keys
     * by mode, then touch dragging, then a tap outside the card.
     */
    public void handleInput() {
        int moveRate;
        if (!enabled || !active) {
            return;
        }
        if (cooldown > 0) {
            --cooldown;
        }
        boolean selectionMoved = false;
        if (menuMode == MODE_DIALOG) {
            int oldsel = selected;
            // In dialog mode, keys 0 and 1 step back and keys 2 and 3 step forward. wrapIndex
            // keeps the index between 0 and the last button.
            if (GameState2.isKeyDown(0) || GameState2.isKeyDown(1)) {
                selected--;
                GameState2.consumeKey(0);
                GameState2.consumeKey(1);
            } else if (GameState2.isKeyDown(2) || GameState2.isKeyDown(3)) {
                ++selected;
                GameState2.consumeKey(2);
                GameState2.consumeKey(3);
            }
            selected = HudPanel2.wrapIndex(selected, items.size() - 1, false);
            if (oldsel != selected && GameState2.hasFocusNav()) {
                for (int b = 0; b < items.size(); ++b) {
                    Button button = (Button) items.get(b);
                    if (b == selected) {
                        button.hovered = true;
                        continue;
                    }
                    button.hovered = false;
                }
            }
            // Confirm in dialog mode calls the button's own activate, not activateItem.
            if (GameState2.keyPressed[5]) {
                GameState2.consumeKeyPressed(5);
                if (selected < items.size() && selected >= 0) {
                    Button button = (Button) items.get(selected);
                    button.activate();
                }
            }
        } else if (menuMode == MODE_TEXT_BUTTONS) {
            // The strip moves with keys 0 and 2 and the vertical list with keys 1 and 3. Both wrap
            // from one end to the other.
            if (layout == CARD_SIMPLE) {
                if (GameState2.isKeyDown(0)) {
                    selectionMoved = true;
                    selected--;
                    if (selected < 0) {
                        selected = items.size() - 1;
                    }
                    GameState2.consumeKey(0);
                } else if (GameState2.isKeyDown(2)) {
                    selectionMoved = true;
                    ++selected;
                    if (selected > items.size() - 1) {
                        selected = 0;
                    }
                    GameState2.consumeKey(2);
                }
            } else if (GameState2.isKeyDown(1)) {
                selectionMoved = true;
                selected--;
                if (selected < 0) {
                    selected = items.size() - 1;
                }
                GameState2.consumeKey(1);
            } else if (GameState2.isKeyDown(3)) {
                selectionMoved = true;
                ++selected;
                if (selected > items.size() - 1) {
                    selected = 0;
                }
                GameState2.consumeKey(3);
            }
        }
        // Scrolls so the selection sits near the middle. In the strip, for example, index 3 with
        // 60-pixel cells on a 240-pixel screen gives 180+60-120 = 120, then clamped. Only at the
        // first or last item does scrollTarget jump directly; elsewhere animate eases it.
        if (selectionMoved) {
            if (layout == CARD_SIMPLE) {
                scrollPos = selected * itemHeight + itemHeight - GameCanvas.screenWidth / 2;
            } else {
                scrollPos = (selected + 1) * itemHeight - height / 2;
            }
            if (scrollPos > maxScroll) {
                scrollPos = maxScroll;
            }
            if (scrollPos < 0) {
                scrollPos = 0;
            }
            if (selected == items.size() - 1 || selected == 0) {
                scrollTarget = scrollPos;
            }
        }
        if (menuMode == MODE_TEXT_BUTTONS) {
            if (layout == CARD_SIMPLE) {
                handleDrag();
            } else {
                // Keys 5 and 12 both confirm. Keys and events are cleared first so that the same
                // press is not read again. A non-selectable button closes the menu before it runs.
                if (GameState2.keyDown[5] && selected >= 0 && selected < items.size()) {
                    GameState2.clearKeys();
                    GameState2.clearKeyEvents();
                    Button button = (Button) items.get(selected);
                    if (!button.selectable) {
                        close();
                    }
                    activateItem(button);
                } else if (GameState2.keyDown[12] && selected >= 0 && selected < items.size()) {
                    GameState2.clearKeys();
                    GameState2.clearKeyEvents();
                    Button button = (Button) items.get(selected);
                    if (!button.selectable) {
                        close();
                    }
                    activateItem(button);
                }
                if (GameState2.touchActive) {
                    if (!dragging && GameState2.pressedIn(x, y, width, height)) {
                        // Filling the history with the press point makes the first movement zero.
                        for (int b = 0; b < touchHistory.length; ++b) {
                            touchHistory[b] = GameState2.pointerY;
                        }
                        dragAnchor = GameState2.pointerY;
                        dragging = true;
                        wasFlicked = flingVelocity != 0;
                        flingVelocity = 0;
                    } else if (dragging) {
                        ++dragFrames;
                        // With dragFrameLimit 2, three frames held at the anchor pick the row
                        // under the pointer. For example, scrollPos 64, pointerY 150, y 100,
                        // itemHeight 32: 114/32 = 3.
                        if (dragFrames > dragFrameLimit && dragAnchor == GameState2.pointerY && !wasFlicked) {
                            dragAnchor = -1000;
                            selected = (scrollPos + GameState2.pointerY - y) / itemHeight;
                        }
                        // Any movement clears the selection, so a scroll gesture never activates a
                        // row.
                        if ((moveRate = GameState2.pointerY - touchHistory[0]) != 0) {
                            selected = -1;
                        }
                        for (int b = touchHistory.length - 1; b > 0; --b) {
                            touchHistory[b] = touchHistory[b - 1];
                        }
                        touchHistory[0] = GameState2.pointerY;
                        scrollPos -= moveRate;
                        if (scrollPos < 0) {
                            scrollPos = 0;
                        }
                        if (scrollPos > maxScroll) {
                            scrollPos = maxScroll;
                        }
                        // Past either end, only half the movement is applied to scrollTarget, and
                        // it is not clamped. The list resists and overshoots, then animate springs
                        // it back toward the clamped scrollPos.
                        if (scrollTarget < 0 || scrollTarget > maxScroll) {
                            moveRate /= 2;
                        }
                        scrollTarget -= moveRate;
                    }
                }
                if (GameState2.dragReleased && dragging) {
                    moveRate = GameState2.pointerY - touchHistory[0];
                    GameState2.dragReleased = false;
                    // A tap is movement under 20 pixels, both in the last frame and from the
                    // anchor, with no fling stopped and the press still held. It selects the row
                    // under the pointer and queues it for animate.
                    if (MathUtil.abs(moveRate) < 20 && MathUtil.abs(GameState2.pointerY - dragAnchor) < 20 && !wasFlicked && GameState2.pressed) {
                        flingVelocity = 0;
                        scrollPos = scrollTarget;
                        dragAnchor = -1000;
                        selected = (scrollPos + GameState2.pointerY - y) / itemHeight;
                        dragFrames = 0;
                        pendingSelect = 1;
                    } else if (selected != -1 && dragFrames > dragFrameLimit) {
                        dragFrames = 0;
                        pendingSelect = 1;
                    } else if (selected == -1 && !wasFlicked) {
                        cooldown = 0;
                        if (scrollTarget < 0) {
                            scrollPos = 0;
                        } else if (scrollTarget > maxScroll) {
                            scrollPos = maxScroll;
                        } else {
                            // a quick release keeps the list scrolling
                            moveRate = GameState2.pointerY - touchHistory[0];
                            moveRate += touchHistory[0] - touchHistory[1];
                            moveRate += touchHistory[1] - touchHistory[2];
                            moveRate = moveRate > 10 ? (byte) 10 : (moveRate < -10 ? -10 : (byte) 0);
                            flingVelocity = -moveRate * 100;
                        }
                    }
                    dragging = false;
                    dragFrames = 0;
                }
                // While a touch holds a selection, cooldown is kept at 5.
                if (selected != -1 && GameState2.touchActive && !GameState2.locked) {
                    cooldown = 5;
                }
                if (GameState2.touchCancel && dragging) {
                    dragging = false;
                }
            }
            // A press outside the card, with a 5-pixel margin and the title bar included, closes
            // the menu. This applies to both the strip and the vertical list.
            if (GameState2.pressed && GameState2.activeScreen == this && !GameState2.hoveredIn(x - 5, drawY - 5 - titleHeight, width + 10, height + 10 + titleHeight)) {
                close();
            }
        } else if (menuMode == MODE_COMPACT) {
            this.handleDrag();
            // In compact mode a tap outside starts the closing slide instead of closing at once.
            if (GameState2.pressed && !GameState2.hoveredIn(x - 5, y - 5, width + 10, height + 10)) {
                flingState = -1;
            }
        }
        super.handleKeys();
        handleActionKeys();
    }

    /**
     * The strip version of the vertical drag, on the X axis. It uses a fixed 5-frame hold, treats
     * a tap without checking pressed, and does not reset cooldown. The row is (scrollPos +
     * pointerX - x) / itemHeight.
     */
    private void handleDrag() {
        int moveRate;
        if (GameState2.touchActive) {
            if (!dragging && GameState2.pressedIn(x, y, width, height)) {
                for (int b = 0; b < touchHistory.length; ++b) {
                    touchHistory[b] = GameState2.pointerX;
                }
                dragAnchor = GameState2.pointerX;
                dragging = true;
                wasFlicked = flingVelocity != 0;
                flingVelocity = 0;
            } else if (dragging) {
                ++dragFrames;
                if (dragFrames > 5 && dragAnchor == GameState2.pointerX && !wasFlicked) {
                    dragAnchor = -1000;
                    selected = (scrollPos + GameState2.pointerX - x) / itemHeight;
                }
                if ((moveRate = GameState2.pointerX - touchHistory[0]) != 0) {
                    selected = -1;
                }
                for (int b = touchHistory.length - 1; b > 0; --b) {
                    touchHistory[b] = touchHistory[b - 1];
                }
                touchHistory[0] = GameState2.pointerX;
                scrollPos -= moveRate;
                if (scrollPos < 0) {
                    scrollPos = 0;
                }
                if (scrollPos > maxScroll) {
                    scrollPos = maxScroll;
                }
                if (scrollTarget < 0 || scrollTarget > maxScroll) {
                    moveRate /= 2;
                }
                scrollTarget -= moveRate;
            }
        }
        if (GameState2.dragReleased && dragging) {
            moveRate = GameState2.pointerX - touchHistory[0];
            GameState2.dragReleased = false;
            // For example, a release 8 pixels from the anchor with no fling stopped counts as a
            // tap on the cell under the pointer.
            if (MathUtil.abs(moveRate) < 20 && MathUtil.abs(GameState2.pointerX - dragAnchor) < 20 && !wasFlicked) {
                flingVelocity = 0;
                scrollPos = scrollTarget;
                dragAnchor = -1000;
                selected = (scrollPos + GameState2.pointerX - x) / itemHeight;
                dragFrames = 0;
                pendingSelect = 1;
            } else if (selected != -1 && dragFrames > 5) {
                dragFrames = 0;
                pendingSelect = 1;
            } else if (selected == -1 && !wasFlicked) {
                if (scrollTarget < 0) {
                    scrollPos = 0;
                } else if (scrollTarget > maxScroll) {
                    scrollPos = maxScroll;
                } else {
                    moveRate = GameState2.pointerX - touchHistory[0];
                    moveRate += touchHistory[0] - touchHistory[1];
                    moveRate += touchHistory[1] - touchHistory[2];
                    // Same clamp as the vertical list: only a summed move past ±10 pixels starts a
                    // fixed-speed fling.
                    moveRate = moveRate > 10 ? (byte) 10 : (moveRate < -10 ? -10 : (byte) 0);
                    flingVelocity = -moveRate * 100;
                }
            }
            dragging = false;
            GameState2.dragReleased = false;
            dragFrames = 0;
        }
        if (GameState2.touchCancel && dragging) {
            dragging = false;
        }
    }

    /**
     * Draws the overlay, then the card if opened. The dialog draws its portrait, text and buttons
     * only when Actor.find returns an actor. The list draws its frame and title, then, if enabled
     * and not the strip, the clipped rows and buttons.
     */
    public void render(GraphicsContext graphics) {
        GameState2.drawOverlay(graphics);
        if (opened) {
            if (menuMode == MODE_DIALOG) {
                int portraitX = x + 6;
                int portraitY = y + 8;
                HudPanel2.drawCard(graphics, x, drawY, width, height, (byte) 2, 4);
                Actor actor = Actor.find(actionCode, iconStyle);
                if (actor != null) {
                    HudPanel2.drawPortrait(graphics, actor.drawX, portraitX + 10, portraitY, 0);
                    if (textArea != null) {
                        textArea.draw(graphics, textScroll);
                    }
                    GameState2.drawOverlay(graphics);
                    for (int b = 0; b < items.size(); ++b) {
                        Button button = (Button) items.get(b);
                        button.render(graphics, button.x, button.y);
                    }
                }
            } else if (menuMode == MODE_TEXT_BUTTONS) {
                int boxX = x - padding;
                int boxY = drawY - GameState2.cellSize;
                int cardW = width + (padding << 1);
                int cardH = height + GameState2.cellSize + padding;
                // The frame extends padding pixels past each side and one cell above drawY to hold
                // the title bar.
                this.drawVerticalScroll(graphics, boxX, boxY, cardW, cardH);
                graphics.setColor(-805042);
                graphics.fillRoundRect(x + padding, drawY - GameState2.cellSize + padding / 2 + 3, width - (padding << 1), 16);
                HudPanel2.drawGlowText(graphics, this.title, x + width / 2, drawY - titleHeight + GameState2.cellSize / 4 + 1 + 3, 2, 6, 5);
                if (!enabled) {
                    return;
                }
                if (layout != CARD_SIMPLE) {
                    graphics.setClip(x + 3, y + 3, width - 6, height - 6);
                    GraphicsContext.prepareStatics();
                    GraphicsContext.releaseStatics();
                    // Rows are drawn at full-list positions, and the translation by -scrollTarget
                    // brings the visible ones into the clip.
                    graphics.translate(0, -scrollTarget);
                    graphics.setColor(HudPanel2.accentColors[4]);
                    if (layout == CARD_CENTER || layout == CARD_TITLE_BELOW || layout == CARD_BOTTOM_LEFT) {
                        // A separator goes under every row except the last.
                        for (int n2 = 0; n2 < items.size() - 1; ++n2) {
                            graphics.setColor(HudPanel2.accentColors[4]);
                            graphics.fillRect(x + 8, y + 3 + itemHeight + n2 * itemHeight - 1, width - 16, 2);
                            graphics.fillRect(x + 8 + 1, y + 3 + itemHeight + n2 * itemHeight - 2, width - 16 - 2, 4);
                        }
                    }
                    // only rows near the visible window are drawn
                    int startItem = scrollTarget / itemHeight - 1;
                    if (startItem < 0) {
                        startItem = 0;
                    }
                    int endItem = startItem + pageSize + 2;
                    if (endItem > items.size()) {
                        endItem = items.size();
                        startItem = endItem - pageSize - 2;
                        if (startItem < 0) {
                            startItem = 0;
                        }
                    }
                    if (selected >= 0) {
                        // The highlight is drawn before the rows so that the labels sit on top of
                        // it.
                        this.fillRect(graphics, x + 10, y + 7 + selected * itemHeight, width - 20, itemHeight - 8);
                    }
                    for (int i = startItem; i < endItem; ++i) {
                        Button button = (Button) items.get(i);
                        boolean focused = false;
                        if (selected == i) {
                            focused = true;
                        }
                        // CARD_CENTER anchors labels at the card centre, CARD_BOTTOM_RIGHT at the
                        // right edge, and the other layouts 12 pixels in from the left.
                        if (layout == CARD_CENTER) {
                            button.drawWithIcon(graphics, x + width / 2, y + 6 + itemHeight / 4 + i * itemHeight, 2, focused);
                            continue;
                        }
                        if (layout == CARD_BOTTOM_LEFT || layout == CARD_SIDE) {
                            button.drawWithIcon(graphics, x + 12, y + 6 + itemHeight / 4 + i * itemHeight, 0, focused);
                            continue;
                        }
                        if (layout == CARD_BOTTOM_RIGHT) {
                            button.drawWithIcon(graphics, x + width - 6, y + 6 + itemHeight / 4 + i * itemHeight, 1, focused);
                            continue;
                        }
                        if (layout != CARD_TITLE_BELOW) continue;
                        button.drawWithIcon(graphics, x + 12, y + 6 + itemHeight / 4 + i * itemHeight, 0, focused);
                    }
                    GraphicsContext.loadStatics();
                    GraphicsContext.unloadStatics();
                    GameState2.drawOverlay(graphics);
                    this.drawButtons(graphics);
                }
            }
        }
    }

    /**
     * Deactivates only when this menu is the active screen, but always clears the press and drag
     * flags so that the closing tap is not reused. It then sets requestClose.
     */
    public final void close() {
        if (this == GameState2.activeScreen) {
            active = false;
        }
        GameState2.pressed = false;
        GameState2.dragReleased = false;
        GameState2.requestClose = true;
    }

    /**
     * Runs once per frame: the open or close slide, fling decay, spring easing, per-mode button
     * updates, drawY slide-in, fadeTimer and, last, the queued activation.
     */
    public void animate() {
        int step;
        if (flingState > 0) {
            ++flingState;
            if (slideWidth < width) {
                slideWidth += height;
                if (slideWidth >= width) {
                    slideWidth = width;
                    flingState = 0;
                }
            }
        } else if (flingState < 0) {
            --flingState;
            if (slideWidth > 0) {
                slideWidth -= height;
                if (slideWidth <= 0) {
                    slideWidth = 0;
                    flingState = 0;
                    this.close();
                }
            }
        }
        if (opened) {
            // The fling moves scrollPos by velocity/100 each frame and decays by a tenth: 1000,
            // 900, 810 and so on move it 10, 9, 8 pixels until the velocity drops below 100. At
            // either end scrollPos is clamped while the velocity keeps decaying.
            if (flingVelocity != 0 && !dragging) {
                scrollPos += flingVelocity / 100;
                if (scrollPos < 0) {
                    scrollPos = 0;
                } else if (scrollPos > maxScroll) {
                    scrollPos = maxScroll;
                } else {
                    scrollTarget = scrollPos;
                }
                flingVelocity = flingVelocity * 9 / 10;
                if (flingVelocity < 100 && flingVelocity > -100) {
                    flingVelocity = 0;
                }
            }
            // ease the drawn offset toward the scroll position in 1/16 steps
            if (scrollTarget != scrollPos && !dragging) {
                // For example, a gap of 32 with no carry gives a velocity of 128, a step of 8 and
                // a carry of 0. Each frame closes about a quarter of the gap, and the low bits
                // carry the fraction forward.
                springForce = scrollPos - scrollTarget << 2;
                springVelocity += springForce;
                scrollTarget += springVelocity >> 4;
                springVelocity &= 15;
            }
            if (menuMode == MODE_DIALOG) {
                if (textArea != null) {
                    textArea.update();
                }
                for (int b = 0; b < items.size(); ++b) {
                    ((Button) items.get(b)).updateTouch();
                }
            } else if (menuMode == MODE_COMPACT) {
                // Compact buttons track hover using the drawn offset, but only while input is
                // unlocked and no slide is running.
                if (!(GameState2.locked || flingState != 0)) {
                    for (int b = 0; b < items.size(); ++b) {
                        ((Button) items.get(b)).updateHover(scrollTarget);
                    }
                }
            }
            if (drawY > y) {
                // For example, a gap of 10 moves by 5, then 2, then 1 per frame, and the minimum
                // step of 1 lets it reach y.
                step = drawY - y >> 1;
                if (step <= 0) {
                    step = 1;
                }
                drawY -= step;
            }
            if (fadeTimer != 0) {
                fadeTimer >>= 1;
                if (fadeTimer < 0) {
                    fadeTimer = 0;
                }
            }
            // The queued choice fires here, one frame after the release. A selection out of range
            // only deactivates or closes the menu. A valid one runs, and keys are then cleared and
            // a close requested.
            if (pendingSelect > 0) {
                --pendingSelect;
                if (pendingSelect == 0) {
                    if (selected < 0 || selected >= items.size()) {
                        if (this == GameState2.activeScreen) {
                            active = false;
                        } else {
                            this.close();
                        }
                    } else {
                        Button button = (Button) items.get(selected);
                        if (!button.selectable) {
                            if (this == GameState2.activeScreen) {
                                active = false;
                            } else {
                                close();
                            }
                        }
                        activateItem(button);
                        cooldown = 5;
                        GameState2.clearKeys();
                        GameState2.clearKeyEvents();
                        GameState2.requestClose = true;
                        GameState2.pressed = false;
                    }
                }
            }
            super.handleTouch();
        }
    }

    /**
     * Null buttons are ignored. Only buttons without a graphic dispatch, calling
     * iconPainter.onReleased with their kind and frame. For openAction and markup openText, that
     * painter is this menu.
     */
    private static void activateItem(Button button) {
        if (button != null) {
            if (button.graphic == null) {
                if (button.iconPainter != null) {
                    button.iconPainter.onReleased(button.kind, button.frame);
                } else {
                    ChatScreen2 chat = GameState2.currentScreen;
                }
            }
            GameState2.pressed = false;
            float muteSmoothing = GameConfig.smoothing;
            GameConfig.finishFrame();
        }
    }

    /**
     * The static initialiser calls this, so both flags start true.
     */
    public static void cinitclone() {
        enabled = true;
        opened = true;
    }

    /**
     * With enabled false, handleInput returns at once; with opened false, render draws only the
     * overlay.
     */
    public static void clears() {
        enabled = false;
        opened = false;
        menuMode = MODE_TEXT_BUTTONS;
    }
}
