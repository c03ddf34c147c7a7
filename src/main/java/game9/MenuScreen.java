/*
 * A singleton side menu that slides in from the left edge. handleTouch builds one MapActor per
 * allowed menuLayout row with its icon, and sizes a vertical ScrollBar2 to the list. animate moves
 * slideOffset by scrollSpeed each call until it reaches 0. Once closing is set, animate slides the
 * menu back out and clears active past −width. onPointerPress maps each row id to one of
 * worldScreen's buttons or to a popup submenu, while id -1 starts closing.
 */
package game9;

public final class MenuScreen extends PopupMenu {

    /**
     * Set by a tap outside the strip or by command -1. animate then slides the menu out instead of
     * handling input.
     */
    private boolean closing = false;
    /**
     * Pixels that slideOffset moves per animate call.
     */
    private int scrollSpeed;
    public static AnimatedSprite[] menuIcons;
    public static GameImage tileImage;
    public static GameImage frameImage;
    private ScrollBar2 scroll;
    /**
     * Offset added to left when drawing: negative while off-screen, 0 when fully shown.
     */
    private int slideOffset;
    /**
     * Each row is {command id, icon index}, and the id also picks the label. Row order is display
     * order.
     */
    private static int[][] menuLayout;
    private static MenuScreen instance;
    /**
     * Two colour pairs for the edge lines; the pair at indexes 2 and 3 is used while sliding.
     */
    private int[] borderColors;

    static {
        // cinitclone fills menuLayout when the class loads.
        Static.regClass(88);
        cinitclone();
    }

    public MenuScreen() {
        super();
        this.borderColors = new int[]{-7387904, -1, -1, -5360};
        this.scrollSpeed = 10;
    }

    /**
     * Created on first use. clears resets it so the next call builds a fresh one.
     */
    public static MenuScreen getInstance() {
        return instance == null ? (instance = new MenuScreen()) : instance;
    }

    /**
     * Rebuilds the list and restarts the slide-in on every call. In keypad mode the first row
     * starts selected; with a pointer, nothing is highlighted.
     */
    @Override
    public final void handleTouch() {
        this.reset();
        this.closing = false;
        // The root item has command -1, which closes the menu, and it becomes the option soft key
        // at the end.
        this.rootItem = new MapActor("", -1, this);
        if (GameState.isKeypadMode()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }

        this.items = new ObjectList();
        for (int i = 0; i < MenuScreen.menuLayout.length; ++i) {
            // Ids 0 to 5 are always listed. Id 6 is listed only when partyMembers is not empty. Id 10
            // is listed only when clan is set. Ids 7 to 9 and 11 to 16 are always listed, and
            // any other id is skipped.
            if (MenuScreen.menuLayout[i][0] > 5) {
                if (MenuScreen.menuLayout[i][0] != 6 || HeroActor.partyMembers.size() <= 0) {
                    if (MenuScreen.menuLayout[i][0] != 7) {
                        if (MenuScreen.menuLayout[i][0] != 8) {
                            if (MenuScreen.menuLayout[i][0] != 9) {
                                if (MenuScreen.menuLayout[i][0] != 12) {
                                    if (MenuScreen.menuLayout[i][0] != 11) {
                                        if (MenuScreen.menuLayout[i][0] != 10 || WorldScreen.session.clan == null) {
                                            if (MenuScreen.menuLayout[i][0] != 13) {
                                                if (MenuScreen.menuLayout[i][0] != 14) {
                                                    if (MenuScreen.menuLayout[i][0] != 15) {
                                                        if (MenuScreen.menuLayout[i][0] != 16) {
                                                            continue;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            final int id = MenuScreen.menuLayout[i][0];
            // Ids outside menuLabels fall back to fallbackLabel.
            final MapActor button = new MapActor((id < 0 || id >= Strings.menuLabels.length) ? Strings.fallbackLabel : Strings.menuLabels[id], MenuScreen.menuLayout[i][0], this);
            button.setAnimation(MenuScreen.menuIcons[MenuScreen.menuLayout[i][1]]);
            this.items.add(button);
        }
        this.width = 60;
        // Starts 40 pixels to the left. Since 40 is a multiple of scrollSpeed 10, animate reaches
        // exactly 0 after 4 steps, which is what ends the sliding look in draw.
        this.slideOffset = -40;
        this.itemHeight = 50;
        this.left = 0;
        if (GameState.sidePanel) {
            this.left = 30;
        }
        this.top = 0;
        // The bar scrolls by the list height beyond one screen: 14 rows of 50 on a 320-pixel
        // screen give 700 − 320 = 380.
        this.scroll = new ScrollBar2(this.left, this.top, this.itemHeight, GameCanvas.screenHeight, this.items.size() * this.itemHeight - GameCanvas.screenHeight, true);
        this.resetDrag();
        this.active = true;
        GameState.focusMenu(getInstance());
        this.optionButton = this.rootItem;
    }

    /**
     * Ids 0 and 3 open a two-entry submenu through popupMenu. Id 11 closes the menu before
     * activating its button. Id 16 and unknown ids do nothing.
     */
    @Override
    public final void onPointerPress(final int command, final int arg) {
        switch (command) {
            case -1: {
                this.closing = true;
                return;
            }
            case 0: {
                final ObjectList list;
                (list = new ObjectList()).add(GameState.worldScreen.findPartyButton);
                list.add(GameState.worldScreen.rankingButton);
                GameState.popupMenu.showMenu(list, 2, Strings.optionsTitle);
                return;
            }
            case 1: {
                GameState.worldScreen.rankingButton.activate();
                return;
            }
            case 2: {
                GameState.worldScreen.mainMenuButton.activate();
                return;
            }
            case 3: {
                final ObjectList list;
                (list = new ObjectList()).add(GameState.worldScreen.pkModeButton);
                list.add(GameState.worldScreen.pkToggleButton);
                GameState.popupMenu.showMenu(list, 2, Strings.menuTitle);
                return;
            }
            case 4: {
                GameState.worldScreen.pkToggleButton.activate();
                return;
            }
            case 5: {
                GameState.worldScreen.typeTouchButton.activate();
                return;
            }
            case 6: {
                GameState.worldScreen.partyButton.activate();
                return;
            }
            case 7: {
                GameState.worldScreen.emoteButton.activate();
                return;
            }
            case 8: {
                GameState.worldScreen.viewMenuButton.activate();
                return;
            }
            case 9: {
                GameState.worldScreen.enterCodeButton.activate();
                return;
            }
            case 10: {
                GameState.worldScreen.clanButton.activate();
                return;
            }
            case 11: {
                GameState.closeMenu();
                GameState.worldScreen.registerAccountButton.activate();
                return;
            }
            case 12: {
                GameState.worldScreen.sideQuestButton.activate();
                return;
            }
            case 13: {
                GameState.worldScreen.statsButton.activate();
                return;
            }
            case 14: {
                GameState.worldScreen.exitButton.activate();
                return;
            }
            case 15: {
                GameState.worldScreen.fleeButton.activate();
                return;
            }
            case 16: {
                return;
            }
            default:
        }
    }

    public final void draw(final ScreenGraphics g) {
        GameState.resetClip(g);
        final int left = this.left + this.slideOffset;
        // Tiles are stacked every width pixels, one more than fits, so the last partial row is
        // covered. A side panel gets a second column 60 pixels further left.
        for (int tileY = 0, i = 0; i <= GameCanvas.screenHeight / this.width; tileY += this.width, ++i) {
            g.drawImage(MenuScreen.tileImage, left, tileY, 0);
        }
        if (GameState.sidePanel) {
            for (int i = 0, tileY = 0; i <= GameCanvas.screenHeight / this.width; tileY += this.width, ++i) {
                g.drawImage(MenuScreen.tileImage, left - 60, tileY, 0);
            }
        }
        int sliding = 0;
        // sliding is 1 while sliding in or out. It picks the second 24 px handle frame and the second
        // colour pair.
        if (this.slideOffset != 0) {
            sliding = 1;
        }
        // The 13×24 handle sits on the right edge at mid-height. The two 1-pixel edge lines stop
        // short above and below it to leave its gap.
        g.drawRegion(MenuScreen.frameImage, 0, sliding * 24, 13, 24, 0, left + this.width, GameCanvas.screenHeight / 2 - 12, 0);
        g.setColor(this.borderColors[sliding << 1]);
        g.fillRect(left + this.width + 1, 0, 1, GameCanvas.screenHeight / 2 - 12);
        g.fillRect(left + this.width + 1, GameCanvas.screenHeight / 2 + 12, 1, GameCanvas.screenHeight / 2 - 12);
        g.setColor(this.borderColors[(sliding << 1) + 1]);
        g.fillRect(left + this.width, 0, 1, GameCanvas.screenHeight / 2 - 11);
        g.fillRect(left + this.width, GameCanvas.screenHeight / 2 + 11, 1, GameCanvas.screenHeight / 2 - 11);
        // Only the rows are shifted by the scroll; the background and edge were drawn before this.
        g.translate(0, -this.scroll.offset);
        for (int i = 0; i < this.items.size(); ++i) {
            final MapActor button = (MapActor) this.items.get(i);
            byte highlight = 0;
            if (this.selected == i) {
                highlight = 1;
            }
            // Rows are 50 pixels apart. The icon centre sits 5 pixels above the row middle and the
            // label 7 below it.
            button.paintFrame(g, left + this.width / 2, this.top + this.itemHeight / 2 + i * this.itemHeight - 5, highlight);
            Fonts.defaultFont.drawString(g, button.text, left + this.width / 2, this.top + this.itemHeight / 2 + 7 + i * this.itemHeight, 2);
        }
    }

    @Override
    public final void animate() {
        if (!this.closing) {
            if (this.slideOffset < 0) {
                this.slideOffset += this.scrollSpeed;
            }
            this.scroll.update();
            this.handlePointer();
        } else {
            this.slideOffset -= this.scrollSpeed;
            if (this.slideOffset < -this.width) {
                this.active = false;
            }
        }
    }

    @Override
    public void handlePointer() {
        // A press outside the strip starts closing. Inside, the row is the scrolled y divided by
        // itemHeight; offset 0 and y 120 give row 2. Activating a row deactivates the menu at
        // once, with no slide-out.
        if (GameState.pointerDown) {
            if (!GameState.isPointerIn(this.left, this.top, this.width, GameCanvas.screenHeight)) {
                this.closing = true;
            } else {
                final int row = (this.scroll.offset + GameState.pointerY) / this.itemHeight;
                if (row >= 0 && row < this.items.size()) {
                    ((MapActor) this.items.get(row)).activate();
                    this.active = false;
                }
            }
        }
        this.scroll.handlePointer();
        super.handlePointer();
    }

    @Override
    public final void handleKeys() {
        int oldSelected = this.selected;
        // Keys 0 and 1 move up and keys 2 and 3 move down. Both keys of the pair are released.
        if ((GameState.isKeyPressed(0) || GameState.isKeyPressed(1))) {
            --this.selected;
            GameState.releaseKey(0);
            GameState.releaseKey(1);
        } else if (GameState.isKeyPressed(2) || GameState.isKeyPressed(3)) {
            ++this.selected;
            GameState.releaseKey(2);
            GameState.releaseKey(3);
        }
        this.selected = HudPanel.clamp(this.selected, this.items.size() - 1, false);
        if (GameState.keyPressed[5]) {
            GameState.consumeKey(5);
            if (this.selected < this.items.size() && this.selected >= 0) {
                ((MapActor) this.items.get(this.selected)).activate();
                this.active = false;
            }
        }
        // Keypad scrolling keeps the selected row near mid-screen: (selected + 1) × 50 minus half
        // the screen height.
        if (oldSelected != this.selected && GameState.isKeypadMode()) {
            this.scroll.scrollTo((this.selected + 1) * this.itemHeight - GameCanvas.screenHeight / 2);
        }
        this.handleSoftKeys();
    }

    /**
     * Drops the singleton and the static assets. cinitclone must run again before handleTouch,
     * which reads menuLayout.
     */
    public static void clears() {
        MenuScreen.instance = null;
        MenuScreen.menuIcons = null;
        MenuScreen.tileImage = null;
        MenuScreen.frameImage = null;
        MenuScreen.menuLayout = null;
    }

    public static void cinitclone() {
        MenuScreen.menuLayout = new int[][]{
                {16, 10},
                {0, 0},
                {12, 12},
                {7, 7},
                {2, 2},
                {14, 14},
                {15, 15},
                {13, 13},
                {3, 3},
                {5, 5},
                {6, 6},
                {9, 8},
                {10, 4},
                {11, 11},
                {8, 9}
        };

    }
}
