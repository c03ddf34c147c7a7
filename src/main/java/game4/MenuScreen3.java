/*
 * Shows a screen where the player types text, picks one of five item kinds, and sends both through
 * NetworkSender. The constructor places a text box and send and back buttons, assigns them to the
 * inherited button slots according to touch mode, and fills a list with one configured item for
 * each kind from 1 to 5. The selected kind changes through pointer id 2, keys 8 and 2, or a tap on
 * the left column, and each change wraps within 1 to 5 and runs configureItem again.
 * renderHudFrame draws the column with the selected row highlighted, then the text box and the
 * selected item. getInstance creates one shared instance lazily, and clears drops it along with
 * the static table.
 */
package game4;

public final class MenuScreen3
extends MenuScreen2 {
    public static MenuScreen3 instance;
    private Button textBox;
    private UiButton leftPanel;
    private UiButton rightPanel;
    /**
     * Set to 55 px above the bottom of the screen; the text box sits on this row and the selected
     * item 10 px above it.
     */
    private int listY;
    private MenuItem selected;
    /**
     * Holds one MenuItem per kind from 1 to 5, filled in the constructor and drawn as the left
     * column.
     */
    private ObjectList items = new ObjectList((byte)0);
    /**
     * Used both to draw the column and to hit-test taps on it, so changing it moves the drawing
     * and the touch areas together.
     */
    private int rowHeight = 30;
    private static short[][] table;

    public static MenuScreen3 getInstance() {
        if (instance == null) {
            instance = new MenuScreen3();
        }
        return instance;
    }

    @Override
    public final void openFrom(MenuScreen2 screen) {
        super.openFrom(screen);
        // A new item each time the screen opens, centred horizontally 10 px above the text box.
        this.selected = new MenuItem((short)0, (byte)0, "", GameCanvas.centerX, this.listY - 10);
        // configureItem has a case for every kind from 1 to 6, so any value
        // RandomUtil.randomInt(1, 6) returns in that range gets part indices.
        this.selected.kind = (byte)RandomUtil.randomInt(1, 6);
        this.selected = MenuScreen3.configureItem(this.selected, false);
        this.textBox.setText("");
    }

    @Override
    public final void resetSpeeds() {
        GameState.menuAltItemB = 2;
        GameState.countSprites = 2;
    }

    public MenuScreen3() {
        this.listY = GameCanvas.screenHeight - 55;
        int cx = GameCanvas.centerX;
        this.textBox = new Button(GameCanvas.centerX - 40, this.listY, 80);
        this.textBox.setHint(Strings.hint);
        this.leftPanel = new UiButton(Strings.sendLabel, 0, this);
        this.rightPanel = new UiButton(Strings.backLabel, 1, this);
        // Without touch, send becomes centerButton, back becomes leftButton and the text input
        // becomes rightButton; with touch, send fills leftButton and confirmButton and back fills
        // rightButton and altButton.
        if (!GameState.touchMode) {
            this.rightPanel = HudRenderer.positionWidget(this.rightPanel, 1);
            this.leftPanel = HudRenderer.positionWidget(this.leftPanel, 2);
            this.centerButton = this.leftPanel;
            this.leftPanel = HudRenderer.positionWidget(this.leftPanel, 0);
            this.rightButton = this.textBox.input;
            this.leftButton = this.rightPanel;
        } else {
            this.rightPanel = HudRenderer.positionWidget(this.rightPanel, 2);
            this.leftPanel = HudRenderer.positionWidget(this.leftPanel, 1);
            this.leftButton = this.leftPanel;
            this.rightButton = this.rightPanel;
            this.altButton = this.rightPanel;
            this.confirmButton = this.leftPanel;
        }
        if (GameState.isReady()) {
            this.textBox.setEnabled(true);
        }
        // The list entries sit at (0, 0) because renderHudFrame positions each row by its index.
        // selected ends up as the kind-5 entry itself, and openFrom replaces it with a separate
        // item.
        if (this.items.size() == 0) {
            for (int i = 1; i < 6; ++i) {
                this.selected = new MenuItem((short)0, (byte)0, "", 0, 0);
                this.selected.kind = (byte)i;
                this.selected = MenuScreen3.configureItem(this.selected, false);
                this.items.add(this.selected);
            }
        }
    }

    @Override
    public final void onPointerPressed(int id, int action) {
        switch (id) {
            case 0: {
                // Sends only non-empty text, together with the selected kind, partA and partB;
                // empty text shows a message instead.
                if (this.textBox.getText().length() > 0) {
                    NetworkSender.getInstance().send(this.textBox.getText(), this.selected.kind, this.selected.partA, this.selected.partB);
                    break;
                }
                GameState.showMessage(Strings.emptyMessage);
                break;
            }
            case 1: {
                // Back reopens the previous screen, passing that screen's own previous, or opens
                // the search menu when there is none.
                if (this.previous != null) {
                    this.previous.openFrom(this.previous.previous);
                    break;
                }
                GameState.menuSearchItem.open();
                break;
            }
            case 2: {
                // Moves to the next kind and wraps 5 around to 1.
                MenuItem menuItem = this.selected;
                ++menuItem.kind;
                if (this.selected.kind > 5) {
                    this.selected.kind = 1;
                }
                this.selected = MenuScreen3.configureItem(this.selected, false);
                break;
            }
        }
        // The parent handler runs for every id, including ids this switch ignores.
        super.onPointerPressed(id, action);
    }

    @Override
    public final void renderHudFrame(ScreenGraphics g) {
        if (GameState.menuReportItem != null) {
            GameState.menuReportItem.renderBack(g);
            GameState.menuReportItem.renderFront(g);
            GameState.menuReportItem.renderBorder(g);
        }
        for (int i = 0; i < this.items.size(); ++i) {
            MenuItem menuitem = (MenuItem)this.items.get(i);
            byte imgIndex = 0;
            // Frame 1 of the border sprite marks the row whose kind matches the selection, and
            // frame 0 marks every other row.
            if (menuitem.kind == this.selected.kind) {
                imgIndex = 1;
            }
            // The sprite is loaded the first time it is needed, so on that frame row 0 gets no
            // border; the image is split into 26 by 26 frames.
            if (HudRenderer.effectAnimMx == null) {
                HudRenderer.effectAnimMx = new AnimatedSprite(TileImage.loadFromResource("/interface/border.png"), 26, 26);
            } else {
                // Row i is centred at x 15 and y 15 + 30·i + offsetY; for example, row 2 is at y
                // 75 + offsetY.
                HudRenderer.effectAnimMx.drawFrame(imgIndex, this.rowHeight / 2, this.rowHeight / 2 + i * this.rowHeight + PlayScene.offsetY, 0, 3, g);
            }
            // The icon goes at x 17 and y 52 + 30·i + offsetY, which is 37 px below the border
            // centre of its row.
            Actor.drawItem(g, menuitem.partA, menuitem.partB, menuitem.partC, this.rowHeight / 2 + 2, this.rowHeight / 2 + i * this.rowHeight + 37 + PlayScene.offsetY, 2);
        }
        GameState.renderGame(g);
        this.textBox.draw(g);
        this.selected.drawBack(g, this.selected.posX);
        this.selected.drawAt(g, this.selected.posX, this.selected.posY, true);
        if (this.selected.overlay != null) {
            this.selected.overlay.render(g);
        }
        super.renderHudFrame(g);
    }

    @Override
    public final void reset() {
        this.textBox.reset();
        this.selected.setDelay(10);
        if (GameState.menuReportItem != null) {
            GameState.menuReportItem.update();
        }
    }

    @Override
    public final void handleSoftKeys() {
        // Taken before the parent handles keys so the new value can be compared with it; key 8
        // adds one, key 2 subtracts one, 6 wraps to 1 and 0 wraps to 5.
        int kind = this.selected.kind;
        super.handleSoftKeys();
        if (GameState.keys[8]) {
            GameState.consumeKey(8);
            ++kind;
        } else if (GameState.keys[2]) {
            GameState.consumeKey(2);
            --kind;
        }
        if (kind != this.selected.kind) {
            if (kind > 5) {
                this.selected.kind = 1;
            } else if (kind <= 0) {
                this.selected.kind = 5;
            } else {
                this.selected.kind = (byte)kind;
            }
            this.selected = MenuScreen3.configureItem(this.selected, false);
        }
    }

    @Override
    public final void handleTouchButtons() {
        this.textBox.update();
        // The hit area is the 30 px wide column and five rows tall (150 px). (pointerY − offsetY)
        // / 30 picks the row: 95 gives 3, which means kind 4, and 150 gives 5, which is clamped to
        // 4.
        if (GameState.isTouched(0, 0 + PlayScene.offsetY, this.rowHeight, this.rowHeight * 5)) {
            int tab;
            if ((tab = (GameState.pointerY - PlayScene.offsetY) / this.rowHeight) > 4) {
                tab = 4;
            }
            this.selected.kind = (byte)(tab + 1);
            this.selected = MenuScreen3.configureItem(this.selected, false);
            GameState.touchConsumed = false;
        }
        super.handleTouchButtons();
    }

    @Override
    public final void onKey(int key) {
        // Key presses go only to the text box; kind changes come through handleSoftKeys.
        this.textBox.onKey(key);
    }

    /**
     * Sets the part indices and price for kinds 1 to 6 and takes the description from
     * Strings.descriptions by kind, then returns the same object. For other kinds the parts stay
     * as they were, and a kind past the end of the array keeps its old description.
     */
    private static MenuItem configureItem(MenuItem it, boolean b) {
        switch (it.kind) {
            case 1: {
                it.partA = 0;
                it.partB = 1;
                it.partC = -1;
                it.partD = 3;
                it.partE = 4;
                it.partF = -1;
                it.price = 33;
                break;
            }
            case 2: {
                it.partA = 0;
                it.partB = 24;
                it.partC = -1;
                it.partD = 26;
                it.partE = 27;
                it.partF = 5;
                it.price = 15;
                break;
            }
            case 3: {
                it.partA = 0;
                it.partB = 28;
                it.partC = -1;
                it.partD = 30;
                it.partE = 31;
                it.partF = 180;
                it.price = 44;
                break;
            }
            case 4: {
                it.partA = 0;
                it.partB = 32;
                it.partC = -1;
                it.partD = 34;
                it.partE = 35;
                it.partF = 6;
                it.price = 51;
                break;
            }
            case 5: {
                it.partA = 0;
                it.partB = 36;
                it.partC = -1;
                it.partD = 38;
                it.partE = 39;
                it.partF = 7;
                it.price = 7;
                break;
            }
            case 6: {
                it.partA = 8;
                it.partB = -1;
                it.partC = 11;
                it.partD = 9;
                it.partE = 10;
                it.partF = -1;
                it.price = 7;
                break;
            }
        }
        if (it.kind < Strings.descriptions.length) {
            it.description = Strings.descriptions[it.kind];
        }
        return it;
    }

    public static void cinitclone() {
        // Twenty rows of two or three shorts, rebuilt when the class loads and set to null by
        // clears.
        table = new short[][]{{1, 41}, {-1, 2, 42}, {3, 43}, {44, 4}, {45, 24}, {-1, 46, 25}, {47, 26}, {48, 27}, {49, 28}, {-1, 29, 50}, {30, 51}, {31, 52}, {32, 53}, {-1, 33, 58}, {34, 55}, {35, 56}, {36, 57}, {-1, 37}, {38, 59}, {39, 60}};
    }

    public static void clears() {
        instance = null;
        table = null;
    }

    static {
        // Registers this class under index 126 and builds the table as soon as the class is
        // loaded.
        Static.regClass(126);
        MenuScreen3.cinitclone();
    }
}
