/*
 * Shows one Contact at a time from a list in a dialog drawn over the previous screen. The left or
 * right key, or a tap on the left or right half of the screen, moves selectedIndex within 0 to
 * size-1. The list-taking constructor sizes and centers the dialog and gives the back soft key id
 * -1. onPointerDown turns that id into a request for previousScreen to switch to its own
 * previousScreen. Drawing and updating go to previousScreen first, then to the base Screen.
 */
package unnamed;

public final class CarouselScreen extends Screen{
    private MenuButton button;
    private int previewX, previewY;
    private int previewWidth, previewHeight;
    private int selectedIndex;
    private ObjectList items;

    /**
     * Leaves the dialog size at zero and sets no back soft key; only the list-taking constructor
     * lays the screen out.
     */
    public CarouselScreen() {
        items = new ObjectList();
    }

    public CarouselScreen(ObjectList contacts) {
        items = new ObjectList();
        // The list is held by reference, so the empty ObjectList created just above is dropped and
        // later changes to contacts show in the carousel.
        items = contacts;
        previewWidth = InterfaceRenderer.dialogWidth;
        previewHeight = InterfaceRenderer.dialogHeight;
        // Centering example: with centerX 120 and previewWidth 100, previewX is 70.
        previewX = GameCanvas.centerX - previewWidth / 2;
        previewY = GameCanvas.centerY - previewHeight / 2;
        button = new MenuButton(Strings.back, -1, this);
        // The object that positionButton returns replaces button, and that object becomes the
        // right soft key.
        button = InterfaceRenderer.positionButton(button, 2);
        CarouselScreen carouselScreen = this;
        carouselScreen.rightSoftKey = button;
    }

    public final void onPointerDown(int i, int j) {
        switch (i) {
        case -1:
            if (previousScreen != null)
                previousScreen.switchTo(previousScreen.previousScreen);
            break;
        }
    }


    public final void renderHud(Graphics2 g) {
        if (previousScreen != null)
            previousScreen.renderHud(g);
        GameState2.prepareGraphics(g);
        int i = previewY;
        int j = previewX;
        // Picks the dialog style by position: 3 for a single item, 1 on the first, 0 on the last,
        // 2 between; with three items, index 0 gives 1, index 1 gives 2 and index 2 gives 0.
        byte byte0 = 2;
        if (items.size() == 1)
            byte0 = 3;
        else if (selectedIndex == 0)
            byte0 = 1;
        else if (selectedIndex == items.size() - 1)
            byte0 = 0;
        InterfaceRenderer.drawDialog(g, j, i, previewWidth, previewHeight, byte0);
        // With an empty list, index 0 is not below size 0, so no contact is read.
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            Contact contact = (Contact)items.elementAt(selectedIndex);
            drawItemInfo(g, contact, previewX, previewY, previewWidth);
        }
        super.drawSoftKeys(g);
    }

    /**
     * Also called by PartyScreen. The name is drawn at y+102, the avatar at y+80 and the health
     * percentage at y+130, all centered on the width. A null contact draws nothing, and a contact
     * without an owner gets only its name.
     */
    public static void drawItemInfo(Graphics2 g, Contact info, int x, int y, int width) {
        if (info != null) {
            InterfaceRenderer.drawOutlinedText(g, info.name, x + width / 2, y + 102, 2, 0, 8);
            if (info.owner != null) {
                info.owner.drawAvatar(g, x + width / 2, y + 80, false);
                TargetHud.drawPercentage(g, info.owner.healthPercent, x + width / 2 + 4, y + 130);
            }
        }
    }

    @Override
    public final void update() {
        if (previousScreen != null)
            previousScreen.update();
        super.update();
    }

    @Override
    public final void handleKeys() {
        // Key 0 steps back and key 2 steps forward, clamped at both ends; the key is cleared so
        // one press moves one step.
        if (GameState2.isKeyPressed(0)) {
            if (selectedIndex > 0)
                selectedIndex--;
            GameState2.clearKey(0);
        } else if (GameState2.isKeyPressed(2)) {
            if (selectedIndex < items.size() - 1)
                selectedIndex++;
            GameState2.clearKey(2);
        }
        super.handleKeys();
    }

    @Override
    public final void handleTouch() {
        super.handleTouch();
        // Clearing pointerTapped on the first match stops the right-half test below from also
        // using the same tap.
        if (GameState2.pointerTapped && GameState2.isPointerIn(0, 0, GameCanvas.centerX, GameCanvas.height)) {
            GameState2.pointerTapped = false;
            if (selectedIndex > 0)
                selectedIndex--;
        }
        if (GameState2.pointerTapped && GameState2.isPointerIn(GameCanvas.centerX, 0, GameCanvas.centerX, GameCanvas.height)) {
            GameState2.pointerTapped = false;
            if (selectedIndex < items.size() - 1)
                selectedIndex++;
        }
    }
}
