/*
 * Shows a side menu that slides in from the left edge, with a vertical scroll list of icon buttons
 * built from the command and icon pairs in menuEntries. dragScroll builds and filters the buttons,
 * sets up the geometry and scroller, and shows the single instance as an overlay. Each frame,
 * animate slides the panel in or out, and while it is open, update (keys) and handleTouchButtons
 * (pointer) can activate a button. Button commands come back through onPointerPressed, which maps
 * them to game screen commands or popups. clears drops the instance and static assets, so
 * menuEntries must be rebuilt through cinitclone before dragScroll runs again.
 */
package game4;

public final class MainMenuScreen extends MenuScreen2 {
    private static MainMenuScreen instance;
    public static Sprite[] menuIcons;
    public static ImageLoader2 background;
    public static ImageLoader2 arrowSprite2;
    private ScrollBar scroller;
    private boolean closing = false;
    private int scrollSpeed = 10;
    private int scrollOffset2;
    private static int[][] menuEntries;
    /**
     * Index type * 2 is the outer edge line and type * 2 + 1 is the inner one. Type 0 is used when
     * the panel is fully open and type 1 while it is sliding.
     */
    private int[] menuColors = new int[]{0xff8f4500, 0xffffffff, 0xffffffff, 0xffffeb10};

    static {
        Static.regClass(88);
        cinitclone();
    }
    public static MainMenuScreen layoutPosition() {
        // Creates the single instance on first use and returns the same one afterwards.
        return instance == null ? (instance = new MainMenuScreen()) : instance;
    }
    public final void dragScroll() {
        resetDrag();
        closing = false;
        header = new Button("", -1, this);
        if (GameState2.isKeypadMode()) {
            // Keypad mode highlights the first entry, while -1 means no entry is highlighted.
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }
        items = new ObjectList();

        for (int index = 0; index < menuEntries.length; index++) {
            // Command 6 appears only when GameData.modifiers is not empty and command 10 only when
            // the local player has a zone. The other ids checked here are always added.
            if (menuEntries[index][0] <= 5
                    || (menuEntries[index][0] == 6 && GameData.modifiers.size() > 0) || menuEntries[index][0] == 7
                    || menuEntries[index][0] == 8 || menuEntries[index][0] == 9
                    || menuEntries[index][0] == 12 || menuEntries[index][0] == 11
                    || (menuEntries[index][0] == 10
                    && Effects.localPlayer.zone != null)
                    || menuEntries[index][0] == 13 || menuEntries[index][0] == 14 || menuEntries[index][0] == 15 || menuEntries[index][0] == 16) {
                int id = menuEntries[index][0];
                // Ids outside Strings.menuLabels fall back to the default label.
                Button button = new Button((id >= 0 && id < Strings.menuLabels.length)
                        ? Strings.menuLabels[id] : Strings.defaultMenuLabel,
                        menuEntries[index][0], this);
                button.setAnimation(menuIcons[menuEntries[index][1]]);
                items.add(button);
            }
        }
        width = 60;
        // The panel starts 40 pixels off to the left, and animate slides it to 0.
        scrollOffset2 = -40;
        itemHeight = 50;
        left = 0;
        if (GameState2.wideLayout) {
            left = 30;
        }
        top = 0;
        // With 14 buttons 50 pixels high, the list can scroll 700 - screenHeight pixels.
        scroller = new ScrollBar(left, top, itemHeight, Screen2.screenHeight, items.size() * itemHeight - Screen2.screenHeight, true);

        reset4();
        active = true;
        GameState2.showOverlay(layoutPosition());
        // The header button's command -1 closes the menu, so the alt key also closes it.
        altButton = header;
    }
    public final void onPointerPressed(int command, int arg) {
        switch (command) {
            case -1:
                closing = true;
                break;
            case 0:
                ObjectList list;
                (list = new ObjectList()).add(GameState2.gameScreen.characterCommand);
                list.add(GameState2.gameScreen.characterDetailCommand);
                GameState2.popupMenu.show(list, 2, Strings.characterMenuTitle);
                break;
            case 1:
                GameState2.gameScreen.characterDetailCommand.activate();
                break;
            case 2:
                GameState2.gameScreen.mailCommand.activate();
                break;
            case 3:
                ObjectList list2;
                (list2 = new ObjectList()).add(GameState2.gameScreen.questCommand);
                list2.add(GameState2.gameScreen.questListCommand);
                GameState2.popupMenu.show(list2, 2, Strings.questMenuTitle);
                break;
            case 4:
                GameState2.gameScreen.questListCommand.activate();
                break;
            case 5:
                GameState2.gameScreen.leaderboardCommand.activate();
                break;
            case 6:
                GameState2.gameScreen.saveCommand.activate();
                break;
            case 7:
                GameState2.gameScreen.soundCommand.activate();
                break;
            case 8:
                GameState2.gameScreen.contactCommand.activate();
                break;
            case 9:
                GameState2.gameScreen.aboutCommand.activate();
                break;
            case 10:
                GameState2.gameScreen.zoneCommand.activate();
                break;
            case 11:
                // GameState2.logout runs before the logout command is activated.
                GameState2.logout();
                GameState2.gameScreen.logoutCommand.activate();
                break;
            case 12:
                GameState2.gameScreen.notificationsCommand.activate();
                break;
            case 13:
                GameState2.gameScreen.marketCommand.activate();
                break;
            case 14:
                GameState2.gameScreen.rankCommand.activate();
                break;
            case 15:
                GameState2.gameScreen.settingsCommand.activate();
                break;
            case 16:
            	break;
            default:
                break;
        }
    }
    public final void draw(Graphics2 graphics) {
        GameState2.resetClip(graphics);

        int offsetX = left + scrollOffset2;

        // The background is tiled down the screen in steps of width pixels, with one extra tile to
        // cover the remainder. The wide layout adds a second column 60 pixels further left to fill
        // its 30-pixel inset.
        for (int i = 0; i <= Screen2.screenHeight / width; i++) {
            graphics.drawImage(background, offsetX, i * width, 0);
        }

        if (GameState2.wideLayout) {
            for (int i = 0; i <= Screen2.screenHeight / width; i++) {
                graphics.drawImage(background, offsetX - 60, i * width, 0);
            }
        }
        byte type = 0;
        if (scrollOffset2 != 0) {
            type = 1;
        }
        // The 13 by 24 arrow is centred vertically on the right edge, and its sprite row is chosen
        // by type.
        graphics.drawRegion(arrowSprite2, 0, type * 24, 13, 24, 0, offsetX + width, Screen2.screenHeight / 2 - 12, 0);
        graphics.setColor(menuColors[(type << 1)]);
        // The edge lines stop 12 pixels (outer) and 11 pixels (inner) above and below the centre,
        // leaving a gap for the arrow.
        graphics.fillRect(offsetX + width + 1, 0, 1, Screen2.screenHeight / 2 - 12);
        graphics.fillRect(offsetX + width + 1, Screen2.screenHeight / 2 + 12, 1, Screen2.screenHeight / 2 - 12);
        graphics.setColor(menuColors[(type << 1) + 1]);
        graphics.fillRect(offsetX + width, 0, 1, Screen2.screenHeight / 2 - 11);
        graphics.fillRect(offsetX + width, Screen2.screenHeight / 2 + 11, 1, Screen2.screenHeight / 2 - 11);

        graphics.translate(0, -scroller.offset);
        for (int i = 0; i < items.size(); i++) {
            Button button = (Button) items.get(i);
            byte stateType = 0;
            if (selectedIndex == i) {
                stateType = 1;
            }
            // The icon frame is drawn 5 pixels above the centre of each 50-pixel row, and the
            // label 7 pixels below it.
            button.drawFrame(graphics, offsetX + width / 2, top + itemHeight / 2 + i * itemHeight - 5, stateType);
            Font.normal.drawString(graphics, button.label, offsetX + width / 2, top + itemHeight / 2 + 7 + i * itemHeight, 2);
        }
    }
    public final void animate() {
        if (!closing) {
            // Opening from -40 at 10 pixels per frame takes four frames. Input is read only while
            // the menu is not closing.
            if (scrollOffset2 < 0) {
                scrollOffset2 += scrollSpeed;
            }
            scroller.update();
            handleTouchButtons();
        } else {
            scrollOffset2 -= scrollSpeed;
            // Closing from 0 ends once the offset passes -60, which takes seven frames.
            if (scrollOffset2 < -width) {
                active = false;
            }
        }
    }
    public final void handleTouchButtons() {
        if (GameState2.pointerPressed) {
            // A press outside the menu strip starts the slide-out, while a press inside picks the
            // row under it. With offset 30 and pointerY 80, the row is 110 / 50 = 2.
            if (!GameState2.isPointerDownIn(left, top, itemHeight, Screen2.screenHeight)) {
                closing = true;
            } else {
                int index;
                if ((index = (scroller.offset + GameState2.pointerY) / itemHeight) >= 0 && index < items.size()) {
                    ((Button) items.get(index)).activate();
                    // Choosing an entry by touch hides the menu at once, with no slide-out.
                    active = false;
                }
            }
        }
        scroller.handleTouch();
        super.handleTouchButtons();
    }
    public final void update() {
        int prevSelectedIndex = selectedIndex;
        // Keys 0 and 1 move up and keys 2 and 3 move down, and the result is then clamped to the
        // list.
        if (GameState2.isKeyDown(0) || GameState2.isKeyDown(1)) {
            selectedIndex--;
            GameState2.clearKeyDown(0);
            GameState2.clearKeyDown(1);
        } else if (GameState2.isKeyDown(2) || GameState2.isKeyDown(3)) {
            selectedIndex++;
            GameState2.clearKeyDown(2);
            GameState2.clearKeyDown(3);
        }
        selectedIndex = Draw.clampIndex(selectedIndex, items.size() - 1, false);
        if (GameState2.keyStates[5]) {
            GameState2.clearKeyState(5);
            if (selectedIndex < items.size() && selectedIndex >= 0) {
                ((Button) items.get(selectedIndex)).activate();
                active = false;
            }
        }
        if (prevSelectedIndex != selectedIndex && GameState2.isKeypadMode()) {
            // Keeps the selected row near the middle of the screen. With index 5 and a 320-pixel
            // screen, the target is 300 - 160 = 140.
            scroller.scrollTo((selectedIndex + 1) * itemHeight - Screen2.screenHeight / 2);
        }
        updateSoftKeys();
    }
    // Each entry: command id, icon index
    public static void cinitclone() {
        // Array order is the display order. Commands 8 and 9 use each other's icon index.
        menuEntries = (new int[][]{
                new int[]{16, 10}, new int[]{0, 0},
        		new int[]{12, 12}, new int[]{7, 7}, new int[]{2, 2}, new int[]{14, 14}, new int[]{15, 15}, new int[]{13, 13}, new int[]{3, 3}
        		, new int[]{5, 5}, new int[]{6, 6},
                new int[]{9, 8}, new int[]{11, 11}, new int[]{8, 9}});
    }
    public static void clears() {
        // Releasing the instance makes the next layoutPosition call build a new menu.
        instance = null;
        menuIcons = null;
        background = null;
        arrowSprite2 = null;
        menuEntries = null;
    }
}
