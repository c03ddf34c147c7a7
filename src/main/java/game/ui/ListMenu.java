/*
 * Shows the static items list as scrollable Item3 rows, with a select button that consumes a
 * ShopAction for the highlighted row and a refresh button that sends request 2 and shows a
 * spinner. Arrow keys and touches move lastIndex, and pulling the list past its top then releasing
 * also refreshes. scrollTimer counts down in onEnter and is cleared by onUpdate, and while it is
 * positive paint draws the spinner instead of rows. onLayout sizes the scroll range from
 * items.size(), so that range reflects the list as it was at layout time.
 */
package game.ui;

public final class ListMenu extends BasePanel {

    private Button upButton;
    private Button downButton;
    public static ObjectList items;
    private static int scrollTimer;

    public ListMenu(String title) {
        super(title, (byte) 4);
    }

    @Override
    public final void onLayout(int left, int top, int width, int height, int arrowSize, int margin) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.arrowSize = arrowSize;
        this.margin = margin;
        padding = 48;
        scrollBar = new ScrollBar2(left, top, width, height, (items.size() * padding) - height, true);
        upButton = new Button(Strings.select, 0, this);
        downButton = new Button(Strings.refresh, 1, this);
        if (!GameState.touchOnly) {
            centerButton = upButton;
            leftButton = downButton;
        }
        primaryButton = upButton;
    }

    @Override
    public final void onUpdate() { scrollTimer = 0; }

    @Override
    public final void onPress(int button, int value) {
        switch (button) {
            // lastIndex is bounds-checked so an empty or shrunk list issues no action.
            case 0 -> {
                if (lastIndex >= 0 && lastIndex < items.size()) {
                    final Item3 item = (Item3) items.get(lastIndex);
                    GameState.consume(new ShopAction(item));
                }
            }
            case 1 -> {
                NetworkClient.getInstance().sendRequest((byte) 2);
                // The spinner stays on for 40 onEnter ticks unless onUpdate clears it first.
                scrollTimer = 40;
            }
        }
    }

    @Override
    public final void paint(Graphics2 g) {
        // The clip widens by arrowSize on each side, and translating by the scroll offset lets
        // rows be drawn in content coordinates.
        g.setClipRect(left - arrowSize, top - 2, width + (arrowSize << 1), height + 2);
        Graphics2.flushFrame();
        Graphics2.beginFrame();
        g.translate(0, -scrollBar.offset);
        if (items != null) {
            items.size();
        }
        // While refreshing the spinner is drawn instead of the list
        if (scrollTimer > 0) {
            Icons.spinner.drawFrame((GameState.tick / 6) % Icons.spinner.frameCount, left + width / 2, top + height / 2, 0, 3, g);
        } else {
            for (int i = 0; i < items.size(); ++i) {
                // Each row is a 40-pixel frame inside its 48-pixel slot, and its text column
                // starts 45 pixels in.
                final int rowY = top + i * padding;
                final int rowX = left - 2;
                final int rowWidth = width + 4;
                final Item3 item = (Item3) items.get(i);
                if (item != null) {
                    Draw.drawTabFrame(g, rowX, rowY, rowWidth - 1, 40, (byte) 1, 3);
                    Draw.drawTabFrame(g, rowX + 45, rowY + 2, rowWidth - 42 - 10, 14, (byte) 1, 1);
                    Fonts.title.drawText(g, item.label, rowX + 45 + (rowWidth - 52) / 2, rowY + 3, 2);
                    Fonts.text.drawText(g, item.title, rowX + 45 + (rowWidth - 52) / 2, rowY + 22, 2);
                    g.drawImage(Draw.uiImage37, rowX + 4 + 16, rowY + 4 + 16, 3);
                    Unit.drawIcons(g, item.iconLeft, item.iconMiddle, item.iconRight, rowX + 2 + 16, rowY + 54, 0);
                    Draw.animSprite12.drawFrame(item.previousType, rowX + 45 + (rowWidth - 52) / 10, rowY + 22 + 6, 0, 3, g);
                    g.drawImage(Draw.uiImage32, rowX + 45 + ((rowWidth - 52) / 5 << 2) + 5, rowY + 22 - 5, 0);
                    Fonts.text.drawText(g, String.valueOf(item.groupIndex), rowX + 45 + ((rowWidth - 52) / 5 << 2) + 18, rowY + 22 + 2, 2);
                }
            }
        }
        Graphics2.endFrame();
        Graphics2.resetFrame();
        super.paint(g);
    }

    @Override
    public final void onEnter() {
        scrollBar.tick();
        if (scrollTimer > 0) {
            --scrollTimer;
        }
    }

    @Override
    public final void handleKeys() {
        final int previousIndex = lastIndex;
        if (GameState.keys[2]) {
            GameState.consumeKey(2);
            if (lastIndex > 0) {
                --lastIndex;
            }
        } else if (GameState.keys[8]) {
            GameState.consumeKey(8);
            if (lastIndex < items.size() - 1) {
                ++lastIndex;
            }
        }
        if (previousIndex != lastIndex) {
            // Scrolls so the selected row sits a quarter of the view below the top: index 5 in a
            // 200-pixel view gives offset 240 - 50 = 190.
            scrollBar.setOffset((lastIndex * padding) - height / 4);
        }
        super.handleKeys();
        handleSoftKeys();
    }

    @Override
    public final void handleTouch() {
        scrollBar.reset();
        if (GameState.touched && items.size() > 0 && GameState.touchedIn(left, top, width, height)) {
            GameState.touched = false;
            // Converts the touch to a row in content space: a touch 100 below top with offset 50
            // gives (100 + 50) / 48 = row 3, which is then selected and activated.
            int touch = (GameState.touchY - top + scrollBar.offset) / padding;
            if (touch >= 0 && touch < items.size()) {
                lastIndex = touch;
                upButton.activate();
            }
        }
        // Releasing after pulling the list past its top triggers a refresh
        if (GameState.released && scrollBar.offset < -padding && scrollTimer <= 0) {
            // Requires the spinner to be idle so a refresh cannot be started again while one is
            // showing; clearing released consumes the gesture.
            downButton.activate();
            GameState.released = false;
        }
    }

    /**
     * items must be recreated here before the menu is laid out or painted, since clearStatics
     * leaves it null.
     */
    public static void initStatics() {
        items = new ObjectList();
        scrollTimer = 0;
    }

    public static void clearStatics() {
        items = null;
        scrollTimer = 0;
    }

    static {
        Static.regClass(100);
        initStatics();
    }
}
