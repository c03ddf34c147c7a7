/*
 * Shows a scrollable shop list whose rows come from the static iconCache as ChatMessage entries,
 * one per 48-pixel row. A buy widget opens a ShopAction dialog for the selected row. A sell widget
 * sends request 2 through Network and shows a loading animation until flashTimer runs down in
 * onEnter or tick clears it. Selection moves with keys 2 and 8 or by touch.
 */
package game6;

public final class ShopList extends BasePanel {

    private Widget buyButton;
    private Widget sellButton;
    public static ObjectList iconCache;
    /**
     * Loading-animation countdown: set to 40 by a sell request, reduced once per onEnter, cleared
     * by tick.
     */
    private static int flashTimer;

    static {
        Static.regClass(100);
        cinitclone();
    }

    public ShopList(String title) {
        super(title, (byte) 4);
    }

    public final void setBounds(int x, int y, int width, int height, int tail, int anchor) {
        bubbleX = x;
        bubbleY = y;
        bubbleWidth = width;
        textY = height;
        tailSize = tail;
        anchorX = anchor;
        padding = 48;
        // Scroll range is the list height minus the view: 5 rows and height 150 give 5*48 - 150 =
        // 90.
        scrollBar = new ScrollBar2(x, y, width, height, iconCache.size() * padding - height, true);
        buyButton = new Widget(Strings.buyLabel, 0, this);
        sellButton = new Widget(Strings.sellLabel, 1, this);
        // Soft-key slots get the widgets only without touch input; bottomWidget is set in both
        // modes.
        if (!GameState.touchMode) {
            centerWidget = buyButton;
            leftWidget = sellButton;
        }
        bottomWidget = buyButton;
    }

    public final void tick() {
        flashTimer = 0;
    }

    public final void onPointerDown(int button, int y) {
        // Button values 0 and 1 match the ids given to the buy and sell widgets; a buy with no
        // valid selection does nothing.
        switch (button) {
            case 0:
                if (lastIndex >= 0 && lastIndex < iconCache.size()) {
                    final ChatMessage item = (ChatMessage) iconCache.get(lastIndex);
                    GameState.showDialog(new ShopAction(item));
                }
                break;
            case 1:
                Network.getInstance().sendRequest((byte) 2);
                flashTimer = 40;
                break;
            default:
                break;
        }
    }

    public final void drawHud(CanvasPainter canvas) {
        // The clip reaches tailSize past each side, and translating by the negative scroll offset
        // moves rows up as the list scrolls. Both are restored before the base panel draws.
        canvas.setClip(bubbleX - tailSize, bubbleY - 2, bubbleWidth + (tailSize << 1), textY + 2);
        CanvasPainter.saveClip();
        CanvasPainter.saveTranslation();
        canvas.translate(0, -scrollBar.offset);
        if (iconCache != null) {
            iconCache.size();
        }

        if (flashTimer > 0) {
            MsgDialog.loadingAnim.drawFrame(GameState.tick / 6 % MsgDialog.loadingAnim.frameCount, bubbleX + bubbleWidth / 2, bubbleY + textY / 2, 0, 3, canvas);
        } else {
            for (int index = 0; index < iconCache.size(); ++index) {
                int y = bubbleY + index * padding;
                int x = bubbleX - 2;
                int width = bubbleWidth + 4;
                ChatMessage item = (ChatMessage) iconCache.get(index);
                if (item != null) {
                    // Each row is a 40-pixel tab in its 48-pixel slot, with a title strip beside a
                    // portrait frame and an icon, count image and expiry value on the lower line.
                    UiPanels.drawTab(canvas, x, y, width - 1, 40, (byte) 1, 3);
                    UiPanels.drawTab(canvas, x + 45, y + 2, width - 42 - 10, 14, (byte) 1, 1);
                    Fonts.largeFont.drawString(canvas, item.title, x + 45 + (width - 52) / 2, y + 3, 2);
                    Fonts.smallFont.drawString(canvas, item.name, x + 45 + (width - 52) / 2, y + 22, 2);
                    canvas.drawImage(UiPanels.slotFrameImage, x + 4 + 16, y + 4 + 16, 3);
                    Actor.drawPortrait(canvas, item.anchorX, item.anchorY, item.anchorZ, x + 2 + 16, y + 54, 0);
                    UiPanels.smallIcons.drawFrame(item.slot, x + 45 + (width - 52) / 10, y + 22 + 6, 0, 3, canvas);
                    canvas.drawImage(UiPanels.countIcon, x + 45 + ((width - 52) / 5 << 2) + 5, y + 22 - 5, 0);
                    Fonts.smallFont.drawString(canvas, String.valueOf(item.expiry), x + 45 + ((width - 52) / 5 << 2) + 18, y + 22 + 2, 2);
                }
            }

        }

        CanvasPainter.restoreClip();
        CanvasPainter.restoreTranslation();
        super.drawHud(canvas);
    }

    public final void onEnter() {
        scrollBar.update();
        if (flashTimer > 0) {
            --flashTimer;
        }
    }

    public final void triggerSoftKeys() {
        int previous = lastIndex;
        if (GameState.keys[2]) {
            // Releasing the key makes one press move the selection by one row, clamped to the list
            // ends.
            GameState.releaseKey(2);
            if (lastIndex > 0) {
                --lastIndex;
            }
        } else if (GameState.keys[8]) {
            GameState.releaseKey(8);
            if (lastIndex < iconCache.size() - 1) {
                ++lastIndex;
            }
        }

        if (previous != lastIndex) {
            // Scrolls so the selected row sits a quarter of the view below the top: index 3 with
            // textY 160 gives 144 - 40 = 104.
            int offset = lastIndex * padding - textY / 4;
            scrollBar.scrollTo(offset);
        }

        super.triggerSoftKeys();
        handleKeyPress();
    }

    public final void handleTouch() {
        scrollBar.handleInput();
        if (GameState.pointerPressed && iconCache.size() > 0 && GameState.isPointerIn(bubbleX, bubbleY, bubbleWidth, textY)) {
            GameState.pointerPressed = false;
            int index;
            // The row is found in list coordinates: a press 30 pixels below the top with offset
            // 100 gives (30 + 100) / 48 = 2.
            if ((index = (GameState.pointerY - bubbleY + scrollBar.offset) / padding) >= 0 && index < iconCache.size()) {
                lastIndex = index;
                buyButton.activate();
            }
        }

        // Releasing while the list is pulled more than one row past its top, with no load running,
        // triggers the sell widget.
        if (GameState.pointerReleased && scrollBar.offset < -padding && flashTimer <= 0) {
            sellButton.activate();
            GameState.pointerReleased = false;
        }
    }

    public static void cinitclone() {
        iconCache = new ObjectList();
        flashTimer = 0;
    }

    public static void clears() {
        iconCache = null;
        flashTimer = 0;
    }
}
