/*
 * Shows a scrollable list of entries with a row highlighted by keys or touch, and can request a
 * fresh list from the server. onResize must run first, since it creates the scroll bar and both
 * buttons that the paint, key and touch handlers use. Confirming opens a UnitInfoMenu for the
 * selected row, and cancelling sends a refresh request. The static cooldown links the parts:
 * onPress sets it, each reset call counts it down, and while it is above zero paint shows a
 * spinning icon instead of the rows and a new pull-to-refresh is blocked.
 */
package game5;

public final class ItemListPanel extends BasePanel {
    /**
     * Carries action 0, which opens the info menu for the selected row.
     */
    private Button confirmButton;

    /**
     * Row count copied from lines at the start of each paint; zero when lines is null.
     */
    private int itemCount;

    /**
     * Carries action 1, which sends the refresh request and starts the cooldown.
     */
    private Button cancelButton;

    // Ticks left to show the loading icon after a refresh request.
    public static int cooldown;

    public ItemListPanel(String title) {
        super(title, (byte) 4);
    }

    public final void onResize(int posX, int posY, int panelWidth, int panelHeight, int sideMargin, int innerPadding) {
        left = posX;
        top = posY;
        width = panelWidth;
        height = panelHeight;
        iconInset = sideMargin;
        padding = innerPadding;
        // Row height is fixed at 30 here, whatever size is passed in. The scroll range is the list
        // height minus the visible height: 10 rows with height 200 gives 10*30-200 = 100. With few
        // rows the range is negative.
        gap = 30;
        scroller = new ScrollBar(left, top, width, height, lines.size() * gap - height, true);
        confirmButton = new Button(Strings.confirmText, 0, this);
        cancelButton = new Button(Strings.cancelText, 1, this);
        // Narrow layouts map both actions to soft keys. Confirm is bound to bottomButton in both
        // layouts.
        if (!GameState2.wideLayout) {
            rightButton = confirmButton;
            leftButton = cancelButton;
        }
        bottomButton = confirmButton;
    }
   
    public final void onClick() {
        // Clearing the cooldown lets the rows draw again at once and re-enables pull-to-refresh.
        cooldown = 0;
    }
    
    public final void onPress(int actionId, int clickCount) {
        switch (actionId) {
            case 0: {
                // lastIndex can be -1 or stale after the list shrinks, so the range check keeps
                // get() in bounds.
                if (lastIndex >= 0 && lastIndex < lines.size()) {
                    Item3 items = (Item3) lines.get(lastIndex);
                    GameState2.openMenu(new UnitInfoMenu(items));
                }
                break;
            }
            case 1: {
                // Message type 17 with empty arguments asks the server for the list again. 40 is
                // the number of reset calls for which the loading icon replaces the rows.
                Network.getInstance().send((byte) 17, "", 0, (byte) 0);
                cooldown = 40;
                break;
            }
        }
    }

    public final void paint(Graphics2 g) {
        g.setClip(left - iconInset, top - 2, width + (iconInset << 1), height + 2);
        Graphics2.onPause();
        Graphics2.onResume();
        // Shifts all row drawing up by the scroll offset, so row i is drawn at top + i*gap and
        // still scrolls.
        g.translate(0, -scroller.position);
        itemCount = 0;
        if (lines != null) {
            itemCount = lines.size();
        }
        if (cooldown > 0) {
            // animTick/6 advances the icon one frame every six ticks, wrapping at frameCount.
            MenuScreen.loadingIcon.drawFrame(GameState2.animTick / 6 % MenuScreen.loadingIcon.frameCount,
                    left + width / 2, top + height / 2, 0, 3, g);
        } else {
            // The loop runs up to itemCount inclusive, and the check below keeps each get() within
            // the list.
            for (int i = 0; i <= itemCount; i++) {
                if (i < lines.size() && i >= 0) {
                    Item3 items = (Item3) lines.get(i);
                    int posY = top + i * gap;
                    // The row whose name equals Effects.instance.name gets fill type 5, all others
                    // 4. The same choice picks the colour of the small bar at the right.
                    int fillType = items.name.compareTo(Effects.instance.name) == 0 ? 5 : 4;
                    drawBubble(g, (byte) fillType, (byte) -1, 0, gap - 2, posY, i == lastIndex);
                    int lightColor;

                    switch (fillType) {
                        case 4:
                            lightColor = -6790581;
                            break;
                        default:
                            lightColor = -12537804;
                            break;
                    }
                    // Right-hand widgets are measured back from the right edge, left+width+2, so
                    // they stay aligned at any panel width.
                    g.drawImage(Draw.slotBgA, left - 2 + width + 4 - 47, posY - 1 + 2, 0);
                    g.setColor(lightColor);
                    g.fillRect(left - 2 + width + 4 - 51, posY - 1 + 17, 22, 9);
                    g.drawImage(Draw.slotBgB, left - 2 + width + 4 - 28, posY - 1 + 1, 0);
                    Draw.drawOutlinedText(g, items.name, left + (iconInset << 1) + 16, posY + iconInset / 2, 0, 0, 7);
                    Font.nameFont.drawString(g, Item3.typeLabel(items.flagA), left + (iconInset << 1) + 16 + 6, posY + GameState2.lineHeight - 1, 0);
                    Font.countFont.drawString(g, String.valueOf(items.tick), left - 2 + width + 4 - 40, posY + 15, 2);
                    Font.levelFont.drawString(g, String.valueOf(items.z), left - 2 + width + 4 - 15, posY + 7, 2);
                    Unit.drawFrameAt(g, items.fx, items.fy, items.fz, left + (iconInset << 1) + 2, posY + iconInset + 45, 2);
                    Draw.numberSprite.drawNumber(items.subKind, left + (iconInset << 1) + 16 + 1, posY + iconInset + GameState2.lineHeight, 0, 3, g);
                }
            }
        }
        Graphics2.onShow();
        Graphics2.onHide();
        super.paint(g);
    }

    public final void reset() {
        // Besides resetting the scroller, this is where the refresh cooldown counts down, one step
        // per call, stopping at zero.
        scroller.reset();
        if (cooldown > 0) {
            cooldown--;
        }
    }
    
    public final void handleKeys() {
        int prevSelection = lastIndex;
        if (GameState2.keyDown[2]) {
            GameState2.consumeKey(2);
            if (lastIndex > 0) {
                lastIndex--;
            }
        } else if (GameState2.keyDown[8]) {
            GameState2.consumeKey(8);
            if (lastIndex < lines.size() - 1) {
                lastIndex++;
            }
        }
        if (prevSelection != lastIndex) {
            // Scrolls so the selected row sits a quarter of the way down: index 5 with gap 30 and
            // height 200 gives 150-50 = 100.
            int scrollPos = lastIndex * gap - height / 4;
            scroller.setPosition(scrollPos);
        }
        super.handleKeys();
        handleFooterKeys();
    }

    public final void handleTouch() {
        scroller.update();
        if (GameState2.touchPressed && lines.size() > 0 && GameState2.touchStartIn(left, top, width, height)) {
            GameState2.touchPressed = false;
            // Converts the touch into a row by adding the scroll offset: a touch 45 px below top
            // with offset 60 gives (45+60)/30 = row 3.
            int index = (GameState2.touchY - top + scroller.position) / gap;
            if (index >= 0 && index < lines.size()) {
                lastIndex = index;
                confirmButton.activate();
            }
        }
        // Pull-to-refresh: releasing after the list is dragged more than one row above its top
        // (offset below -30) fires the cancel action, which sends the refresh request. The
        // cooldown check stops a second request while one is loading.
        if (GameState2.touchReleased && scroller.position < -gap && cooldown <= 0) {
            cancelButton.activate();
            GameState2.touchReleased = false;
        }
    }

    public final void updateScrollRange() {
        int range = lines.size() * gap - height;
        // A non-positive range leaves the previous maximum unchanged.
        if (range > 0) {
            scroller.maxPosition = range;
        }
    }

    public static void cinitclone() {
        cooldown = 0;
    }

    public static void clears() {
        cooldown = 0;
    }
    
    static {
        // Registers with id 20 and clears the cooldown when the class is loaded.
        Static.regClass(20);
        cinitclone();
    }
}
