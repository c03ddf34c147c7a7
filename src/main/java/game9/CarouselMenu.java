/*
 * Shows a list of messages one at a time over its parent screen, each as a card with the sender
 * name and an icon with a counter. Keys 0 and 2, or a press on the left or right half of the
 * screen, move the selection one step within the list's bounds. The back button, with id -1,
 * leaves the menu.
 */
package game9;

/// Carousel item picker menu.
/// Shows one item at a time; left and right step through the list.
public final class CarouselMenu extends Screen {

    private MapActor backButton;
    private int x, y;
    private int itemWidth, itemHeight;
    /**
     * Starts at 0 and is only changed by single steps that stop at either end. paint checks the
     * range before drawing a card, so an empty list draws only the frame.
     */
    private int selected; // currently selected index
    private ObjectList items = new ObjectList();

    public CarouselMenu() {
        // default constructor
    }

    /// Shows the given items in a panel centred on screen.
    public CarouselMenu(ObjectList list) {
        items = list;
        itemWidth = HudPanel.panelWidth;
        itemHeight = HudPanel.panelHeight;
        x = GameCanvas.centerX - itemWidth / 2;
        y = GameCanvas.centerY - itemHeight / 2;
        backButton = new MapActor(Strings.backText, -1, this);
        backButton = HudPanel.layoutButton(backButton, 2);
        rightButton = backButton;
    }

    public final void onPointerPress(int itemId, int value) {
        switch (itemId) {
            // Id -1 is the back button built in the constructor. The parent is asked to show its
            // own parent, which leaves this menu.
            case -1: if (parent != null) parent.showScreen(parent.parent); break;
        }
    }

    public final void paint(ScreenGraphics g) {
        // The parent is painted first so that the card is drawn over it.
        if (parent != null) parent.paint(g);
        GameState.resetClip(g);
        int posY = y, posX = x;

        // draw scroll frame
        int mode;
        // The frame mode follows the position: 3 for a single item, 1 on the first, 0 on the last
        // and 2 between. With five items and selected 4 the mode is 0.
        if (items.size() == 1) mode = 3;
        else if (selected == 0) mode = 1;
        else if (selected == items.size() - 1) mode = 0;
        else mode = 2;
        HudPanel.drawScroll(g, posX, posY, itemWidth, itemHeight, (byte) mode);

        // draw selected item
        if (selected >= 0 && selected < items.size()) {
            paintItem(g, (Message)items.get(selected), x, y, itemWidth);
        }
        super.paintButtons(g);
    }

    /// Renders a single item card.
    public static void paintItem(ScreenGraphics g, Message msg, int x, int y, int w) {
        if (msg == null) return;

        // sender name
        HudPanel.drawOutlinedText(g, msg.sender, x + w / 2, y + 102, 2, 0, 8);

        // icon and its counter
        if (msg.icon != null) {
            msg.icon.draw(g, x + w / 2, y + 80, false);
            AutoTravel2.drawCounter(g, msg.icon.frame, x + w / 2 + 4, y + 130);
        }
    }

    public final void onUpdate() {
        if (parent != null) parent.onUpdate();
        super.onUpdate();
    }

    public final void handleKeys() {
        // key 0 steps left, key 2 steps right
        if (GameState.isKeyPressed(0)) {
            if (selected > 0) selected--;
            GameState.consumeKey(0);
        } else if (GameState.isKeyPressed(2)) {
            if (selected < items.size() - 1) selected++;
            GameState.consumeKey(2);
        }
        super.handleKeys();
    }

    public final void handlePointer() {
        super.handlePointer();
        // pointerPressed is cleared after the first match, so one press moves at most one step.
        if (GameState.pointerPressed && GameState.isPointerIn(0, 0, GameCanvas.centerX, GameCanvas.screenHeight)) {
            GameState.pointerPressed = false;
            if (selected > 0) selected--;
        }
        if (GameState.pointerPressed && GameState.isPointerIn(GameCanvas.centerX, 0, GameCanvas.centerX, GameCanvas.screenHeight)) {
            GameState.pointerPressed = false;
            if (selected < items.size() - 1) selected++;
        }
    }
}
