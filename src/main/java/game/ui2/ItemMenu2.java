/*
 * Runs a screen where the user picks one of five item slots from a left-hand column and submits
 * typed text along with that choice. The constructor builds five fixed column entries, and a
 * separate selectedItem holds the current choice. Button 2, key slots 8 and 2, and a touch in the
 * column each change its index and rewrite it through configureItem. drawHud and the request sent
 * by button 0 both read the fields that configureItem sets. Button 1 leaves the screen, and one
 * shared instance is created lazily by getInstance.
 */
package game.ui2;

public final class ItemMenu2 extends ChatScreen2 {

    /**
     * Created by getInstance on first use and set back to null by clears, so the next getInstance
     * builds a fresh screen.
     */
    public static ItemMenu2 instance;
    /**
     * Pixel height of each slot row; the five rows cover 150 pixels starting at
     * MapScene.bannerOffset, which handleTouch relies on.
     */
    private int rowHeight = 30;
    private int baseY;
    private ObjectList items;
    private UnitEntity selectedItem;
    private MenuItem rightMenu;
    private MenuItem leftMenu;
    private Scrollbar inputBox;

    public static ItemMenu2 getInstance() {
        if (instance == null) {
            instance = new ItemMenu2();
        }
        return instance;
    }

    /**
     * Switches to this screen.
     */
    public final void switchTo(ChatScreen2 x) {
        super.switchTo(x);
        // A new entity on every visit, centered horizontally 10 pixels above the input box, so no
        // earlier selection carries over.
        selectedItem = new UnitEntity((short) 0, (byte) 0, "", GameCanvas.centerX, baseY - 10);
        // The starting slot is random; configureItem covers indexes 1 to 6, and handleKeys wraps
        // anything above 5 back to 1.
        selectedItem.index = (byte) MathUtil.randomRange(1, 6);
        selectedItem = configureItem(selectedItem, false);
        inputBox.setText("");
    }

    public final void resetCursor() {
        GameState2.modeMain = 2;
        GameState2.modeSub = 2;
    }

    public ItemMenu2() {
        items = new ObjectList((byte) 0);
        baseY = GameCanvas.screenHeight - 55;
        int centerX = GameCanvas.centerX;
        // With baseY at screenHeight - 55, the 80-pixel box spans centerX - 40 to centerX + 40.
        inputBox = new Scrollbar(GameCanvas.centerX - 40, baseY, 80);
        inputBox.setLabel(Strings.titleText);
        leftMenu = new MenuItem(Strings.labelLeft, 0, this);
        rightMenu = new MenuItem(Strings.labelRight, 1, this);
        // In the default layout, leftMenu is positioned twice: first at slot 2, which becomes
        // centerButton, and then at slot 0, while the input box's own button serves as
        // rightButton. The alternate layout uses slots 2 and 1 and binds the two menus to the
        // left, right, top and menu buttons.
        if (!GameState2.useAltLayout) {
            rightMenu = HudPanel2.positionButton(rightMenu, 1);
            leftMenu = HudPanel2.positionButton(leftMenu, 2);
            centerButton = leftMenu;
            leftMenu = HudPanel2.positionButton(leftMenu, 0);
            rightButton = inputBox.button;
            leftButton = rightMenu;
        } else {
            rightMenu = HudPanel2.positionButton(rightMenu, 2);
            leftMenu = HudPanel2.positionButton(leftMenu, 1);
            leftButton = leftMenu;
            rightButton = rightMenu;
            topButton = rightMenu;
            menuButton = leftMenu;
        }
        if (GameState2.hasOption()) {
            inputBox.setEnabled(true);
        }
        // The list is always empty at this point, so this builds the column entries for indexes 1
        // to 5; selectedItem is left as the slot-5 entry until switchTo replaces it.
        if (items.size() == 0) {
            for (int slot = 1; slot < 6; slot++) {
                selectedItem = new UnitEntity((short) 0, (byte) 0, "", 0, 0);
                selectedItem.index = (byte) slot;
                selectedItem = configureItem(selectedItem, false);
                items.add(selectedItem);
            }
        }
    }

    public final void onReleased(int buttonId, int y) {
        switch (buttonId) {
            case 0:
                if (inputBox.getText().length() > 0) {
                    Network.getInstance().sendRequest(inputBox.getText(), selectedItem.index, selectedItem.offsetX, selectedItem.offsetY);
                } else {
                    GameState2.showMessage(Strings.msgEmpty);
                }
                break;
            case 1:
                // Going back switches the parent screen in with its own parent as the back target;
                // with no parent, the route screen is entered.
                if (parentScreen != null) {
                    parentScreen.switchTo(parentScreen.parentScreen);
                } else {
                    GameState2.routeScreen.enter();
                }
                break;
            case 2:
                // Cycles through 1 to 5: from 5 the increment gives 6, which wraps to 1.
                selectedItem.index++;
                if (selectedItem.index > 5) {
                    selectedItem.index = 1;
                }
                selectedItem = configureItem(selectedItem, false);
                break;
        }
        // Runs for every id, including ones this switch ignores.
        super.onReleased(buttonId, y);
    }

    /**
     * Renders HUD.
     */
    public final void drawHud(GraphicsContext g) {
        if (GameState2.feedback != null) {
            GameState2.feedback.drawBack(g);
            GameState2.feedback.drawFront(g);
            GameState2.feedback.drawTop(g);
        }
        for (int row = 0; row < items.size(); row++) {
            UnitEntity item = (UnitEntity) items.get(row);
            byte frame = 0;
            if (item.index == selectedItem.index) {
                frame = 1;
            }
            // The border sheet is loaded lazily; on the pass that loads it, that row's frame is
            // skipped but its icon is still drawn.
            if (HudPanel2.uiSpriteMx == null) {
                HudPanel2.uiSpriteMx = new SpriteSheet(GameImage.loadImage("/interface/border.png"), 26, 26);
            } else {
                HudPanel2.uiSpriteMx.drawFrame(frame, rowHeight / 2, (rowHeight / 2) + (row * rowHeight) + MapScene.bannerOffset, 0, 3, g);
            }
            // The icon is drawn 2 pixels right of and 37 pixels below the frame center. For
            // example, row 0 has its frame at y 15 and its icon at y 52, both plus bannerOffset.
            Actor.drawIcon(g, item.offsetX, item.offsetY, item.offsetZ, (rowHeight / 2) + 2, (rowHeight / 2) + (row * rowHeight) + 37 + MapScene.bannerOffset, 2);
        }
        GameState2.drawHud(g);
        inputBox.drawHud(g);
        selectedItem.drawTitle(g, selectedItem.labelIndex);
        selectedItem.drawItem(g, selectedItem.labelIndex, selectedItem.labelCount, true);
        if (selectedItem.effect != null) {
            selectedItem.effect.drawHud(g);
        }
        super.drawHud(g);
    }

    public final void onTick() {
        inputBox.onTick();
        selectedItem.advance(10);
        if (GameState2.feedback != null) {
            GameState2.feedback.update();
        }
    }

    public final void handleKeys() {
        // Read before super.handleKeys so that the comparison below reacts only to the change made
        // here.
        int newIndex = selectedItem.index;
        super.handleKeys();
        if (GameState2.keys[8]) {
            GameState2.consumeKey(8);
            newIndex++;
        } else if (GameState2.keys[2]) {
            GameState2.consumeKey(2);
            newIndex--;
        }
        if (newIndex != selectedItem.index) {
            // Wraps both ways: 6 becomes 1 and 0 becomes 5.
            if (newIndex > 5) {
                selectedItem.index = 1;
            } else if (newIndex <= 0) {
                selectedItem.index = 5;
            } else {
                selectedItem.index = (byte) newIndex;
            }
            selectedItem = configureItem(selectedItem, false);
        }
    }

    public final void handleTouch() {
        inputBox.handleTouch();
        if (GameState2.isTouchIn(0, 0 + MapScene.bannerOffset, rowHeight, rowHeight * 5)) {
            // A touch 95 pixels below bannerOffset gives row 95 / 30 = 3 and index 4. A touch on
            // the bottom edge gives row 5, which is clamped to 4.
            int row = (GameState2.touchY - MapScene.bannerOffset) / rowHeight;
            if (row > 4) {
                row = 4;
            }
            selectedItem.index = (byte) (row + 1);
            selectedItem = configureItem(selectedItem, false);
            GameState2.touchHandled = false;
        }
        super.handleTouch();
    }

    public final void onKey(int charCode) {
        inputBox.onKey(charCode);
    }

    // Fills in the display data that belongs to the item's index.
    private static UnitEntity configureItem(UnitEntity object, boolean flag) {
        // Mutates the given entity in place and returns it. An index outside 1 to 6 leaves the
        // offsets, sprites and cost unchanged.
        switch (object.index) {
            case 1:
                object.offsetX = 0;
                object.offsetY = 1;
                object.offsetZ = -1;
                object.spriteA = 3;
                object.spriteB = 4;
                object.spriteC = -1;
                object.cost = 33;
                break;
            case 2:
                object.offsetX = 0;
                object.offsetY = 24;
                object.offsetZ = -1;
                object.spriteA = 26;
                object.spriteB = 27;
                object.spriteC = 5;
                object.cost = 15;
                break;
            case 3:
                object.offsetX = 0;
                object.offsetY = 28;
                object.offsetZ = -1;
                object.spriteA = 30;
                object.spriteB = 31;
                object.spriteC = 180;
                object.cost = 44;
                break;
            case 4:
                object.offsetX = 0;
                object.offsetY = 32;
                object.offsetZ = -1;
                object.spriteA = 34;
                object.spriteB = 35;
                object.spriteC = 6;
                object.cost = 51;
                break;
            case 5:
                object.offsetX = 0;
                object.offsetY = 36;
                object.offsetZ = -1;
                object.spriteA = 38;
                object.spriteB = 39;
                object.spriteC = 7;
                object.cost = 7;
                break;
            case 6:
                object.offsetX = 8;
                object.offsetY = -1;
                object.offsetZ = 11;
                object.spriteA = 9;
                object.spriteB = 10;
                object.spriteC = -1;
                object.cost = 7;
                break;
        }
        // The icon is set only when the index is within Strings.icons; otherwise the previous icon
        // remains.
        if (object.index < Strings.icons.length) {
            object.icon = Strings.icons[object.index];
        }
        return object;
    }

    private static short[][] pairTable;

    static {
        Static.regClass(126);
        cinitclone();
    }

    public static void cinitclone() {
        pairTable = new short[][]{{1, 41}, {-1, 2, 42}, {3, 43}, {44, 4}, {45, 24}, {-1, 46, 25}, {47, 26}, {48, 27}, {49, 28}, {-1, 29, 50}, {30, 51}, {31, 52}, {32, 53}, {-1, 33, 58}, {34, 55}, {35, 56}, {36, 57}, {-1, 37}, {38, 59}, {39, 60}};
    }

    public static void clears() {
        // After this, getInstance builds a new screen, but pairTable stays null until cinitclone
        // runs again.
        instance = null;
        pairTable = null;
    }
}
