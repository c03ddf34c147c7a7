package game9;

/**
 * A screen that shows one of several item panels at a time, in the slot at originX: the menus
 * menuA to menuC (the game menu, one panel per tab; the shop; the equipment) and the panels the
 * server and ProfileMenu open. open shows the panel at index layer. In menuA to menuC the keys
 * first move along the tab list (up and down), and right or fire gives them to the panel shown
 * (state 1, Screen.isActiveState), which draws and moves its focused cell or row and hands them
 * back (state 0) at its left edge; a tap on a grid's cell gives it the keys too. In the other Modes
 * left and right switch panels. A modal Mode keeps the screen it opened over drawn beneath it
 * and goes back to it when closed.
 */
public final class Mode extends Screen {
    /** Left x of the panels' slot (ItemMenu2.originX). */
    public int originX;
    /** True to draw the screen underneath and return to it. */
    public boolean modal;
    /** Index of the panel shown first by open. */
    public int layer;
    /** What the panels are opened for; 1 when giving an item to another player. */
    public int kind;
    /** 1 while the panel shown has the key focus (Screen.isActiveState), 0 otherwise. */
    public byte state;
    /** The panel shown now. */
    public ItemMenu2 currentPanel;
    /** The panels, one per tab. */
    public ObjectList panels = new ObjectList();

    static {
        Static.regClass(83);
        cinitclone();
    }

    public Mode(int originX) {
        this.originX = originX;
        // The right soft key, which no panel takes, closes the screen.
        this.rightButton = new MapActor(Strings.closeLabel, 0, this);
    }

    /** The close button: back to the screen this one was opened over. */
    public final void onPointerPress(int command, int value) {
        // command and value are ignored, since the close button is the only button this screen
        // creates.
        this.parent.showScreen(null);
    }

    /**
     * Adds the panels of list after those already added; null adds none.
     */
    public final void setItems(ObjectList list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                this.panels.add(list.get(i));
            }
        }
    }

    /**
     * Shows the panel at index layer (the first one when layer is out of range) and makes this
     * the current screen; a modal Mode returns to the screen that was current. Without panels
     * nothing happens.
     */
    public final void open() {
        // A non-modal Mode passes null and so keeps whatever parent it had before.
        this.open(this.modal ? GameState.currentScreen : null);
    }

    /**
     * As open(), returning to parent when closed (null keeps the earlier one).
     */
    public final void open(Screen parent) {
        if (this.panels.size() == 0) {
            return;
        }
        // Opening always starts with the tab list holding the keys, whichever panel had them when
        // the screen was last closed.
        this.state = 0;
        this.refresh();
        this.showScreen(parent);
    }

    /**
     * Shows the panel of tab layer, the first one when layer is out of range.
     */
    public final void refresh() {
        if (this.panels.size() == 0) {
            return;
        }
        // A layer left over from a longer panel list, or set by a caller, would otherwise index
        // past the end.
        if (this.layer < 0 || this.layer >= this.panels.size()) {
            this.layer = 0;
        }
        this.select(this.layer);
    }

    /** Shows the panel at index; an item menu shown is the one whose commands the items offer. */
    private void select(int index) {
        this.layer = index;
        this.currentPanel = (ItemMenu2) this.panels.get(index);
        // Other panel kinds leave GameState.itemMenu pointing at the last item menu shown.
        if (this.currentPanel instanceof ItemActionMenu) {
            GameState.itemMenu = (ItemActionMenu) this.currentPanel;
        }
        this.currentPanel.open();
    }

    public final void paint(ScreenGraphics g) {
        if (this.modal && this.parent != null) {
            this.parent.paint(g);
            GameState.resetClip(g);                  // the world view leaves its camera's translation
        }
        // The slot's frame under the header, then the tab list (one icon per panel, the title of
        // the one shown) down its left side.
        ItemMenu2.drawPanel(g, this.originX, false, (byte) 0);
        ItemMenu2.drawItemList(g, this.originX, this.panels, this.layer);
        if (this.currentPanel != null) {
            this.currentPanel.paint(g);
        }
        super.paint(g);
    }

    public final void onUpdate() {
        if (this.currentPanel != null) {
            this.currentPanel.onUpdate();
        }
    }

    /**
     * In menuA to menuC with the tab list focused, up and down move to the previous or next panel,
     * wrapping around, and right or fire focus the panel shown; otherwise left and right switch
     * panels there and in the other Modes, and other keys go to the panel shown.
     */
    public final void handleKeys() {
        boolean menu = this == GameState.menuA || this == GameState.menuB || this == GameState.menuC;
        if (menu && this.state == 0) {
            // With a single panel, up and down are left unconsumed and the fire check below is
            // made instead.
            if (this.panels.size() > 1 && (GameState.isKeyPressed(1) || GameState.isKeyPressed(3))) {
                // Adding size - 1 steps back one without going negative: with 3 panels, layer 0
                // goes to (0 + 2) % 3 = 2.
                int step = GameState.isKeyPressed(1) ? this.panels.size() - 1 : 1;
                // Both keys are consumed, so pressing both in one frame moves only once.
                GameState.consumeKey(1);
                GameState.consumeKey(3);
                this.select((this.layer + step) % this.panels.size());
            } else if (GameState.isKeyPressed(2) || GameState.keyPressed[5]) {
                GameState.consumeKey(2);
                GameState.consumeKey(5);
                this.state = 1;
            }
        } else if (menu && this.currentPanel != null) {
            this.currentPanel.handleKeys();
        } else if (this.panels.size() > 1 && GameState.isKeyPressed(0)) {
            GameState.consumeKey(0);
            this.select(this.layer > 0 ? this.layer - 1 : this.panels.size() - 1);
        } else if (this.panels.size() > 1 && GameState.isKeyPressed(2)) {
            GameState.consumeKey(2);
            this.select(this.layer < this.panels.size() - 1 ? this.layer + 1 : 0);
        } else if (this.currentPanel != null) {
            this.currentPanel.handleKeys();
        }
        super.handleKeys();
    }

    public final void handlePointer() {
        if (this.currentPanel != null) {
            this.currentPanel.handlePointer();
        }
        super.handlePointer();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
