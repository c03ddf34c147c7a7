/*
 * Shows the shared items list as scrollable 48 px rows, each with a title, a name, an avatar, a
 * color frame and the item's slot number. onResize must run first, since it builds the scroll bar
 * and the two buttons the other methods use. Keys 2 and 8, or a tap, move the highlighted row kept
 * in lastIndex. The select command turns that row into a ShopAction. The cancel command, also
 * reached by pulling the list down more than one row, sends network request 2 and shows a loading
 * animation for 40 ticks in place of the rows.
 */
package game7;

public final class ItemListScreen3 extends BasePanel {
    private Button selectButton;
    private Button cancelButton;
    /**
     * Rows shown by the panel; initStatics creates the list and clearStatics sets it to null.
     */
    public static ObjectList items;
    /**
     * Ticks left of the loading animation; while it is above zero, rows are not drawn and pulling
     * down cannot trigger the request again.
     */
    private static int scrollDelay;

    static {
        Static.regClass(100);
        initStatics();
    }

    public ItemListScreen3(String title) {
        super(title, (byte) 4);
    }

    public final void onResize(final int x, final int y, final int w, final int h, final int tail, final int anchor) {
        this.left = x;
        this.inset = y;
        this.width = w;
        this.anchorY = h;
        this.tailOffset = tail;
        this.anchorX = anchor;
        this.margin = 48;
        // The scrollable length is the total row height minus the visible height; for example, 10
        // items in a 200 px panel give 480 - 200 = 280.
        this.scrollBar = new ScrollBar(x, y, w, h, items.size() * this.margin - h, true);
        this.selectButton = new Button(Strings.selectText, 0, this);
        this.cancelButton = new Button(Strings.cancelText, 1, this);
        // Without touch input, select sits on the center key and cancel on the left key.
        if (!GameState2.touchMode) {
            this.centerButton = this.selectButton;
            this.leftButton = this.cancelButton;
        }
        this.primaryButton = this.selectButton;
    }

    public final void reset() {
        scrollDelay = 0;
    }

    public final void onPointerUp(final int commandId, final int param) {
        switch (commandId) {
            case 0: {
                // Ignores select when no row is highlighted or the index is outside the list.
                if (this.lastIndex < 0 || this.lastIndex >= items.size()) {
                    return;
                }
                final Item3 item = (Item3) items.elementAt(this.lastIndex);
                GameState2.runAction(new ShopAction(item));
                return;
            }
            case 1: {
                Network.getInstance().sendRequest((byte) 2);
                ItemListScreen3.scrollDelay = 40;
                break;
            }
        }
    }

    public final void paintHud(final Graphics2 g1) {
        // The clip extends tailOffset past each side and 2 px above the panel, and the translate
        // then lets rows be drawn in list coordinates.
        g1.setClip(this.left - this.tailOffset, this.inset - 2, this.width + (this.tailOffset << 1), this.anchorY + 2);
        Graphics2.prepareCaches();
        Graphics2.prepareBuffers();
        g1.translate(0, -this.scrollBar.offset);
        if (ItemListScreen3.items != null) {
            ItemListScreen3.items.size();
        }
        if (ItemListScreen3.scrollDelay > 0) {
            MenuScreen.loadingAnimation.drawFrame(GameState2.tick / 6 % MenuScreen.loadingAnimation.frameCount, this.left + this.width / 2, this.inset + this.anchorY / 2, 0, 3, g1);
        } else {
            for (int i = 0; i < items.size(); i++) {
                int rowY = this.inset + i * this.margin;
                final int rowX = this.left - 2;
                final int rowWidth = this.width + 4;
                final Item3 item;
                if ((item = (Item3) ItemListScreen3.items.elementAt(i)) != null) {
                    // Each row is a 40 px card inside its 48 px slot; the text and markers sit
                    // right of a 45 px avatar area.
                    UiRenderer.drawCard(g1, rowX, rowY, rowWidth - 1, 40, (byte) 1, 3);
                    UiRenderer.drawCard(g1, rowX + 45, rowY + 2, rowWidth - 42 - 10, 14, (byte) 1, 1);
                    Fonts.titleFont.drawString(g1, item.titleText, rowX + 45 + (rowWidth - 52) / 2, rowY + 3, 2);
                    Fonts.textFont.drawString(g1, item.name, rowX + 45 + (rowWidth - 52) / 2, rowY + 22, 2);
                    g1.drawImage(UiRenderer.uiImage37, rowX + 4 + 16, rowY + 4 + 16, 3);
                    Unit.drawAvatar(g1, item.originX, item.originY, item.originZ, rowX + 2 + 16, rowY + 54, 0);
                    UiRenderer.uiAnim12.drawFrame(item.colorId, rowX + 45 + (rowWidth - 52) / 10, rowY + 22 + 6, 0, 3, g1);
                    g1.drawImage(UiRenderer.uiImage32, rowX + 45 + ((rowWidth - 52) / 5 << 2) + 5, rowY + 22 - 5, 0);
                    Fonts.textFont.drawString(g1, String.valueOf(item.slot), rowX + 45 + ((rowWidth - 52) / 5 << 2) + 18, rowY + 22 + 2, 2);
                }
            }
        }
        Graphics2.prepareFonts();
        Graphics2.prepareLayers();
        super.paintHud(g1);
    }

    public final void onTick() {
        this.scrollBar.tick();
        if (scrollDelay > 0) {
            scrollDelay--;
        }
    }

    public final void handleKeys() {
        final int lastIndex = this.lastIndex;
        if (GameState2.keys[2]) {
            GameState2.clearKey(2);
            if (this.lastIndex > 0) {
                this.lastIndex--;
            }
        } else if (GameState2.keys[8]) {
            GameState2.clearKey(8);
            if (this.lastIndex < ItemListScreen3.items.size() - 1) {
                this.lastIndex++;
            }
        }
        if (lastIndex != this.lastIndex) {
            // Scrolls so the newly highlighted row sits about a quarter of the panel height below
            // the top.
            this.scrollBar.scrollTo(this.lastIndex * this.margin - this.anchorY / 4);
        }
        super.handleKeys();
        this.handleActionKeys();
    }

    public final void handlePointerClicks() {
        this.scrollBar.handlePointer();
        if (GameState2.pointerPressed && items.size() > 0 && GameState2.isPointerIn(this.left, this.inset, this.width, this.anchorY)) {
            GameState2.pointerPressed = false;
            final int row;
            // Converts pointer y into a row in list coordinates: inset 20, offset 100 and pointerY
            // 70 give (70 - 20 + 100) / 48 = 3.
            if ((row = (GameState2.pointerY - this.inset + this.scrollBar.offset) / this.margin) >= 0 && row < items.size()) {
                this.lastIndex = row;
                this.selectButton.press();
            }
        }
        // pulling the list down past one row triggers the second button
        if (GameState2.pointerReleased && this.scrollBar.offset < -this.margin && ItemListScreen3.scrollDelay <= 0) {
            this.cancelButton.press();
            // Clearing the release flag keeps the same release from pressing the button again.
            GameState2.pointerReleased = false;
        }
    }

    public static void initStatics() {
        ItemListScreen3.items = new ObjectList();
        ItemListScreen3.scrollDelay = 0;
    }

    public static void clearStatics() {
        ItemListScreen3.items = null;
        ItemListScreen3.scrollDelay = 0;
    }
}
