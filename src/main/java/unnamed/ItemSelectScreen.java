/*
 * Shows a scrollable list of Contact rows and lets the user pick one by keys or by touch. Each row
 * is a fixed-height panel holding a name, a type label, two counts, an anchor marker and a group
 * icon. layoutItem sets the geometry, the 30-pixel row height, the scroll bar and both buttons
 * that the other methods use. handleKeys and handleTouch move lastIndex and scroll the list, and
 * onPointerDown opens a UnitInfoMenu or sends a close message. The static flashTimer is shared by
 * every instance: while it is positive, renderHud draws a spinner instead of rows, and update
 * counts it down once per call.
 */
package unnamed;

public final class ItemSelectScreen
extends ChatLine {
    private MenuButton selectButton;
    private MenuButton closeButton;
    private int itemCount;
    public static int flashTimer;

    public ItemSelectScreen(String title) {
        super(title, (byte)4);
    }

    public final void layoutItem(int x, int y, int width, int height, int arrowRadius, int originX) {
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.baseY = height;
        this.arrowWidth = arrowRadius;
        this.originX = originX;
        // Row height in pixels; row offsets, hit testing and scroll targets all derive from it.
        this.padding = 30;
        // Maximum scroll is total list height minus visible height, e.g. 10 items × 30 − 200 =
        // 100; it is negative when the list fits, and it uses the item count at layout time.
        this.scrollBar = new ScrollBar2(x, y, width, height, this.items.size() * this.padding - height, true);
        this.selectButton = new MenuButton(Strings.textSelect, 0, this);
        this.closeButton = new MenuButton(Strings.textClose, 1, this);
        // In key mode Select becomes the centre soft key and Close the left one; touch mode only
        // sets the bottom-centre button.
        if (!GameState2.touchMode) {
            this.centerButton = this.selectButton;
            this.leftButton = this.closeButton;
        }
        this.bottomCenterButton = this.selectButton;
    }

    public final void onIdle() {
        flashTimer = 0;
    }

    /**
     * command is the id each MenuButton was built with: 0 for Select, 1 for Close.
     */
    public final void onPointerDown(int command, int tag) {
        switch (command) {
            case 0: {
                // Guards against no selection (negative) or an index left past the end after the
                // list shrank.
                if (this.lastIndex < 0 || this.lastIndex >= this.items.size()) break;
                Contact selectedContact = (Contact)this.items.get(this.lastIndex);
                GameState2.pushScreen(new UnitInfoMenu(selectedContact));
                break;
            }
            case 1: {
                NetworkClient.getInstance().send((byte)17, "", 0, (byte)0);
                // Starts a 40-update busy period: the spinner replaces the rows, and drag-to-close
                // is ignored.
                flashTimer = 40;
            }
        }
    }

    public final void renderHud(Graphics2 g) {
        // The clip is widened by arrowWidth on both sides for the selection arrows, and starts 2
        // pixels higher so the top row's frame is not cut.
        g.setClip(this.posX - this.arrowWidth, this.posY - 2, this.width + (this.arrowWidth << 1), this.baseY + 2);
        Graphics2.saveState();
        Graphics2.beginLayer();
        // Shifting by the negative scroll offset makes each row y (i × padding + posY) scroll with
        // the bar.
        g.translate(0, -this.scrollBar.offset);
        this.itemCount = 0;
        if (this.items != null) {
            this.itemCount = this.items.size();
        }
        if (flashTimer > 0) {
            // The spinner advances one frame every 6 ticks and wraps, e.g. frameCounter 50 with 8
            // frames gives 50/6 = 8, and 8 % 8 = 0.
            Animations.spinner.drawFrame(GameState2.frameCounter / 6 % Animations.spinner.frameCount, this.posX + this.width / 2, this.posY + this.baseY / 2, 0, 3, g);
        } else {
            for (int i = 0; i <= this.itemCount; ++i) {
                // Skips indices outside the list.
                if (i >= this.items.size() || i < 0) continue;
                Contact contact = (Contact)this.items.get(i);
                int frameIndex = i * this.padding + this.posY;
                // The local player's own entry uses panel kind 5 and every other entry uses 4; the
                // kind also picks the colour of the bar filled below.
                int panelKind = contact.name.compareTo(WorldScreen.localPlayer.name) == 0 ? 5 : 4;
                this.drawFrame(g, (byte)panelKind, (byte)-1, 0, this.padding - 2, frameIndex, i == this.lastIndex);
                int panelX = this.posX - 2;
                int panelWidth = this.width + 4;
                // Right-edge elements are placed from the panel's right side, the panel being
                // widened by 2 pixels on each side.
                g.drawImage(InterfaceRenderer.uiSprite31, panelX + panelWidth - 47, frameIndex - 1 + 2, 0);
                int actionColor = -12537804;
                switch (panelKind) {
                    case 4: {
                        actionColor = -6790581;
                    }
                }
                g.setColor(actionColor);
                g.fillRect(panelX + panelWidth - 51, frameIndex - 1 + 17, 22, 9);
                g.drawImage(InterfaceRenderer.uiSprite32, panelX + panelWidth - 28, frameIndex - 1 + 1, 0);
                InterfaceRenderer.drawOutlinedText(g, contact.name, this.posX + (this.arrowWidth << 1) + 16, frameIndex + this.arrowWidth / 2, 0, 0, 7);
                Font.textFont.draw(g, Contact.typeLabel(contact.phase), this.posX + (this.arrowWidth << 1) + 16 + 6, frameIndex + GameState2.lineOffset - 1, 0);
                Font.numberFont.draw(g, String.valueOf(contact.count), this.posX - 2 + this.width + 4 - 40, frameIndex + 15, 2);
                Font.countFont.draw(g, String.valueOf(contact.selectedIndex), this.posX - 2 + this.width + 4 - 15, frameIndex + 7, 2);
                Actor2.drawAnchor(g, contact.anchorX, contact.anchorY, contact.anchorZ, this.posX + (this.arrowWidth << 1) + 2, frameIndex + this.arrowWidth + 45, 2);
                InterfaceRenderer.anim12.drawFrame(contact.groupIndex, this.posX + (this.arrowWidth << 1) + 16 + 1, frameIndex + this.arrowWidth + GameState2.lineOffset, 0, 3, g);
            }
        }
        // Closes the layer and saved state opened before the rows, before the base class draws its
        // HUD.
        Graphics2.endLayer();
        Graphics2.endFrame();
        super.renderHud(g);
    }

    public final void update() {
        this.scrollBar.update();
        // One decrement per update, so the value 40 set by Close lasts 40 updates.
        if (flashTimer > 0) {
            --flashTimer;
        }
    }

    public final void handleKeys() {
        int previousIndex = this.lastIndex;
        // Key 2 moves the selection back and key 8 forward, clamped to 0 and size − 1.
        if (GameState2.keyDown[2]) {
            GameState2.consumeKey(2);
            if (this.lastIndex > 0) {
                --this.lastIndex;
            }
        } else if (GameState2.keyDown[8]) {
            GameState2.consumeKey(8);
            if (this.lastIndex < this.items.size() - 1) {
                ++this.lastIndex;
            }
        }
        if (previousIndex != this.lastIndex) {
            // Places the selected row a quarter of the view from the top, e.g. index 5, padding
            // 30, baseY 200 gives 150 − 50 = 100.
            int scrollTarget = this.lastIndex * this.padding - this.baseY / 4;
            this.scrollBar.scrollTo(scrollTarget);
        }
        super.handleKeys();
        this.handleSoftKeys();
    }

    public final void handleTouch() {
        this.scrollBar.handleTouch();
        if (GameState2.pointerPressed && this.items.size() > 0 && GameState2.isPointerIn(this.posX, this.posY, this.width, this.baseY)) {
            // Cleared so the same press is not handled again.
            GameState2.pointerPressed = false;
            // Converts the pointer to content coordinates and divides by row height, e.g. (100 −
            // 40 + 60) / 30 = row 4; a tap both selects and activates Select.
            int index = (GameState2.pointerY - this.posY + this.scrollBar.offset) / this.padding;
            if (index >= 0 && index < this.items.size()) {
                this.lastIndex = index;
                this.selectButton.activate();
            }
        }
        // Pulling the list down more than one row (offset below −30) and releasing closes the
        // screen once, unless the busy timer is running.
        if (!GameState2.dragReleased || !(this.scrollBar.offset < -this.padding) || flashTimer > 0) return;
        this.closeButton.activate();
        GameState2.dragReleased = false;
    }

    public final void clampScroll() {
        // Recomputes the range from the current item count; if the list fits, the previous maximum
        // is kept.
        int scrollRange = this.items.size() * this.padding - this.baseY;
        if (scrollRange > 0) {
            this.scrollBar.maxOffset = scrollRange;
        }
    }

    /**
     * Both static resets clear the shared timer; the static block registers class id 20 and runs
     * this one.
     */
    public static void cinitclone() {
        flashTimer = 0;
    }

    public static void clears() {
        flashTimer = 0;
    }

    static {
        Static.regClass(20);
        cinitclone();
    }
}
