/*
 * Drives a chat-sending screen: a text box plus a left column of five selectable kinds. configure
 * turns each kind into a MenuItem preview with body, frames, sound, cost and label. The selected
 * item is drawn above the input box, and the selection changes by a tap on the column, by up/down
 * keys that wrap within 1 to 5, or by action 2. Action 0 sends the text with the selected kind and
 * body through Network, and action 1 leaves the screen. A single instance is shared through
 * getInstance and dropped, together with the pairs table, by clears.
 */
package game9;

public final class MenuScreen2 extends Screen {
    /**
     * Creates the instance lazily, so a call after clears builds a fresh screen and list.
     */
    public static MenuScreen2 getInstance() {
        return instance == null ? (instance = new MenuScreen2()) : instance;
    }

    public final void resetGrid() {
        GameState.gridW = 2;
        GameState.gridH = 2;
    }

    public final void showScreen(Screen screen) {
        super.showScreen(screen);
        // Each showing replaces the selected item with a new one at screen centre, 10 px above the
        // input row, with a kind from MathUtil.randomRange(1, 6), and empties the text box.
        selected = new MenuItem((short) 0, (byte) 0, "", GameCanvas.centerX, baseY - 10);
        selected.kind = (byte) MathUtil.randomRange(1, 6);
        selected = configure(selected, false);
        inputBox.setText("");
    }

    public MenuScreen2() {
        // The input row sits 55 px above the bottom, and the box is 80 px wide, centred by
        // starting 40 px left of centerX.
        baseY = GameCanvas.screenHeight - 55;
        int centerX = GameCanvas.centerX;
        inputBox = new Config(centerX - 40, baseY, 80);
        inputBox.setHint(Strings.inputHint);
        leftMenu = new MapActor(Strings.sendLabel, 0, this);
        rightMenu = new MapActor(Strings.cancelLabel, 1, this);

        // In key mode, centerButton takes leftMenu as laid out for slot 2 before leftMenu is laid
        // out again for slot 0. rightButton is the input box's own command.
        if (!GameState.touchMode) {
            rightMenu = HudPanel.layoutButton(rightMenu, 1);
            leftMenu = HudPanel.layoutButton(leftMenu, 2);
            centerButton = leftMenu;
            leftMenu = HudPanel.layoutButton(leftMenu, 0);
            rightButton = inputBox.command;
            leftButton = rightMenu;
        } else {
            rightMenu = HudPanel.layoutButton(rightMenu, 2);
            leftMenu = HudPanel.layoutButton(leftMenu, 1);
            leftButton = leftMenu;
            rightButton = rightMenu;
            optionButton = rightMenu;
            confirmButton = leftMenu;
        }

        // In keypad mode the box is focused at once, so typed keys reach the text without a tap.
        if (GameState.isKeypadMode()) {
            inputBox.setFocused(true);
        }

        // The guard stops a second constructor pass from adding duplicates. The column holds only
        // kinds 1 to 5, built at position 0,0 because their position is computed when painted.
        if (items.size() == 0) {
            for (int i = 1; i < 6; i++) {
                selected = new MenuItem((short) 0, (byte) 0, "", 0, 0);
                selected.kind = (byte) i;
                selected = configure(selected, false);
                items.add(selected);
            }
        }
    }

    public final void onPointerPress(int action, int arg) {
        switch (action) {
            case 0:
                // An empty message is not sent; a notice is shown instead.
                if (inputBox.getText().length() > 0) {
                    Network.getInstance().send(inputBox.getText(), selected.kind, selected.bodyType, selected.bodyId);
                } else {
                    GameState.showMessage(Strings.emptyMessage);
                }
                break;
            case 1:
                // Goes back to the parent's own parent screen, or to the world screen when this
                // screen has no parent.
                if (parent != null) {
                    parent.showScreen(parent.parent);
                } else {
                    GameState.worldScreen.onShow();
                }
                break;
            case 2:
                // cycle through the five kinds
                selected.kind += 1;
                // Wraps from kind 5 back to 1.
                if (selected.kind > 5) {
                    selected.kind = (byte) 1;
                }
                selected = configure(selected, false);
                break;
            default:
                break;
        }
        super.onPointerPress(action, arg);
    }

    public final void paint(ScreenGraphics graphics) {
        // Map effects are drawn first, so they sit behind the column and the input.
        if (GameState.mapEffects != null) {
            GameState.mapEffects.drawBack(graphics);
            GameState.mapEffects.drawFront(graphics);
            GameState.mapEffects.drawBorder(graphics);
        }

        for (int i = 0; i < items.size(); i++) {
            MenuItem menuItem = (MenuItem) items.get(i);
            byte frame = 0;

            // Frame 1 marks the row whose kind matches the current selection.
            if (menuItem.kind == selected.kind) {
                frame = 1;
            }

            // When the sprite is missing it is loaded instead of drawn, so that row's border first
            // appears on the next paint.
            if (HudPanel.borderSprite == null) {
                HudPanel.borderSprite = new AnimatedSprite(GameImage.loadImage("/interface/border.png"), 26, 26);
            } else {
                // For example, rowHeight 30, row 2 and scrollOffset 0 give x 15 and y 15 + 60 =
                // 75.
                HudPanel.borderSprite.drawFrame(frame, rowHeight / 2, (rowHeight / 2 + i * rowHeight) + WorldScreen.scrollOffset, 0, 3, graphics);
            }

            // The preview sits 37 px below the border's y, so row 2 gives 75 + 37 = 112.
            Actor.drawPreview(graphics, menuItem.bodyType, menuItem.bodyId, menuItem.bodyVariant, rowHeight / 2 + 2, (rowHeight / 2 + i * rowHeight + 32 + 5) + WorldScreen.scrollOffset, 2);
        }

        // The clip is reset so the box and the selected item are not cut by any clip left from the
        // column.
        GameState.resetClip(graphics);
        inputBox.paint(graphics);
        selected.drawShadow(graphics, selected.posX);
        selected.drawAt(graphics, selected.posX, selected.posY, true);
        if (selected.chatBubble != null) {
            selected.chatBubble.paint(graphics);
        }

        super.paint(graphics);
    }

    public final void onUpdate() {
        inputBox.onUpdate();
        selected.advance(10);
        if (GameState.mapEffects != null) {
            GameState.mapEffects.step();
        }
    }

    public final void handleKeys() {
        // The kind is copied to an int so that stepping past 5 or below 1 can be detected before
        // it is stored back.
        int i = selected.kind;
        super.handleKeys();
        if (GameState.keyPressed[8]) {
            GameState.consumeKey(8);
            i++;
        } else if (GameState.keyPressed[2]) {
            GameState.consumeKey(2);
            i--;
        }

        // For example, kind 5 plus one gives 6, stored as 1, and kind 1 minus one gives 0, stored
        // as 5.
        if (i != selected.kind) {
            if (i > 5) {
                selected.kind = (byte) 1;
            } else if (i <= 0) {
                selected.kind = (byte) 5;
            } else {
                selected.kind = (byte) i;
            }
            selected = configure(selected, false);
        }
    }

    public final void handlePointer() {
        inputBox.handlePointer();
        // The hit area is the left column, rowHeight wide and five rows tall, starting at the
        // scroll offset.
        if (GameState.isTappedIn(0, 0 + WorldScreen.scrollOffset, rowHeight, rowHeight * 5)) {
            // Row index, for example pointerY 70, scrollOffset 0 and rowHeight 30 give row 2, which
            // is kind 3. The clamp keeps a touch on the bottom edge in row 4.
            int i = (GameState.pointerY - WorldScreen.scrollOffset) / rowHeight;
            if (i > 4) {
                i = 4;
            }

            selected.kind = (byte) (i + 1);
            selected = configure(selected, false);
            // Clearing the press keeps super.handlePointer from acting on the same tap.
            GameState.pointerPressed = false;
        }

        super.handlePointer();
    }

    public final void onKey(int i) {
        inputBox.onKey(i);
    }

    /**
     * Mutates and returns the same item. Kinds outside 1 to 6 keep their previous body, frames,
     * sound and cost.
     */
    private static MenuItem configure(MenuItem menuItem, boolean z) {
        switch (menuItem.kind) {
            case 1:
                menuItem.bodyType = 0;
                menuItem.bodyId = 1;
                menuItem.bodyVariant = -1;
                menuItem.hoverFrame = 3;
                menuItem.pressFrame = 4;
                menuItem.soundId = -1;
                menuItem.cost = 33;
                break;
            case 2:
                menuItem.bodyType = 0;
                menuItem.bodyId = 24;
                menuItem.bodyVariant = -1;
                menuItem.hoverFrame = 26;
                menuItem.pressFrame = 27;
                menuItem.soundId = 5;
                menuItem.cost = 15;
                break;
            case 3:
                menuItem.bodyType = 0;
                menuItem.bodyId = 28;
                menuItem.bodyVariant = -1;
                menuItem.hoverFrame = 30;
                menuItem.pressFrame = 31;
                menuItem.soundId = 180;
                menuItem.cost = 44;
                break;
            case 4:
                menuItem.bodyType = 0;
                menuItem.bodyId = 32;
                menuItem.bodyVariant = -1;
                menuItem.hoverFrame = 34;
                menuItem.pressFrame = 35;
                menuItem.soundId = 6;
                menuItem.cost = 51;
                break;
            case 5:
                menuItem.bodyType = 0;
                menuItem.bodyId = 36;
                menuItem.bodyVariant = -1;
                menuItem.hoverFrame = 38;
                menuItem.pressFrame = 39;
                menuItem.soundId = 7;
                menuItem.cost = 7;
                break;
            case 6:
                menuItem.bodyType = 8;
                menuItem.bodyId = -1;
                menuItem.bodyVariant = 11;
                menuItem.hoverFrame = 9;
                menuItem.pressFrame = 10;
                menuItem.soundId = -1;
                menuItem.cost = 7;
                break;
            default:
                break;
        }

        // The label is set only when the kind indexes into Strings.labels; otherwise the old label
        // stays.
        if (menuItem.kind < Strings.labels.length) {
            menuItem.label = Strings.labels[menuItem.kind];
        }

        return menuItem;
    }

    public static MenuScreen2 instance = null;
    private Config inputBox;
    private MapActor leftMenu;
    private MapActor rightMenu;
    private int baseY;
    private MenuItem selected;
    private ObjectList items = new ObjectList((byte) 0);
    /**
     * Shared by the column hit test, the border positions and the preview positions.
     */
    private int rowHeight = 30;
    /**
     * Jagged table whose rows hold two or three values, some starting with -1. It is filled by
     * cinitclone and cleared by clears.
     */
    private static short[][] pairs;

    static {
        // Registration happens before cinitclone fills the table.
        Static.regClass(126);
        cinitclone();
    }

    public static void cinitclone() {
        pairs = new short[][]{{1, 41}, {-1, 2, 42}, {3, 43}, {44, 4}, {45, 24}, {-1, 46, 25}, {47, 26}, {48, 27}, {49, 28}, {-1, 29, 50}, {30, 51}, {31, 52}, {32, 53}, {-1, 33, 58}, {34, 55}, {35, 56}, {36, 57}, {-1, 37}, {38, 59}, {39, 60}};
    }

    /**
     * After this, getInstance builds a new instance, but pairs stays null until cinitclone runs
     * again.
     */
    public static void clears() {
        instance = null;
        pairs = null;
    }
}
