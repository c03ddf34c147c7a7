/*
 * A list window of entries, each showing a level icon, sender, text and preview. A selected entry
 * that is not the current session's own id opens a message/back menu. Cancel builds a menu of
 * message, buy and back buttons, dropping message and back while busy. Buy activates the world
 * screen's ranking button and marks the window as loading.
 */
package game9;

public final class ShopListScreen extends ListWindow {
    public static ShopListScreen instance;
    private MapActor buyButton;
    static {
        Static.regClass(96);
        initStatics();
    }
    public ShopListScreen(byte type, ObjectList list, String headingText) {
        super(type, list, headingText, 200, 180);
        // Command id 14, which onPointerPress handles. Only onCancel adds it to a menu.
        this.buyButton = new MapActor(Strings.buyLabel, 14, this);
    }

    public final void onPointerPress(int command, int value) {
        switch(command) {
            case 14:
                // Triggers the world screen's ranking button, and sets loading for the window to
                // show.
                GameState.worldScreen.rankingButton.activate();
                this.loading = true;
                return;
            default:
                super.onPointerPress(command, value);
        }
    }

    /**
     * Selecting an entry opens message/back options, except when the entry's id matches the current
     * session's own typeId.
     */
    public final void onSelect() {
        if(this.items.size() != 0) {
            this.selectedEntry = (Message)this.items.get(this.selectedRow);
            if(this.selectedEntry != null && this.selectedEntry.id != WorldScreen.session.id) {
                ObjectList menuButtons;
                (menuButtons = new ObjectList()).add(this.messageButton);
                menuButtons.add(this.backButton);
                if(menuButtons.size() > 0) {
                    GameState.popupMenu.showMenu(menuButtons, 2, this.selectedEntry.sender);
                }
            }
        }
    }

    public final void onCancel() {
        // The menu title is the selected entry's sender when one exists and nothing is busy.
        // Otherwise it is the default title.
        ObjectList menuButtons = new ObjectList();
        String title = Strings.defaultMenuTitle;
        if(this.items.size() > 0) {
            this.selectedEntry = (Message)this.items.get(this.selectedRow);
            if(this.selectedEntry != null && !GameState.busy) {
                menuButtons.add(this.messageButton);
                title = this.selectedEntry.sender;
            }
        }

        // The buy button is always offered. The back button is left out while busy.
        menuButtons.add(this.buyButton);
        if(!GameState.busy) {
            menuButtons.add(this.backButton);
        }

        GameState.popupMenu.showMenu(menuButtons, 2, title);
    }

    public final void paintItem(ScreenGraphics g, Message entry, int x, int y, int index, int width) {
        if(entry != null) {
            String label = entry.sender;
            if(entry.slot >= 0) {
                // A non-negative slot adds " - " and the slot label, then the number.
                label = new StringBuffer().append(label).append(" - ").append(Strings.slotLabel).append(" ").append(entry.slot).toString();
            }

            // The width and index parameters are reused to hold the icon position, 25 across and 5
            // down from the row origin.
            width = x + 25;
            index = y + 5;
            // The entry's level selects the frame of levelIcons.
            HudPanel.levelIcons.drawFrame(entry.level, width, index, 0, 3, g);
            Fonts.titleFont.drawString(g, label, x + 30, y, 0);
            Fonts.smallFont.drawString(g, entry.text, x + 25, y + GameState.lineHeight, 0);
            // The preview is built from the entry's posX, posY and posZ and drawn at the row's
            // left edge.
            Actor.drawPreview(g, entry.posX, entry.posY, entry.posZ, x + 10, y + this.margin / 2 + 32, 0);
        }
    }

    public static void initStatics() {
    }

    public static void clearStatics() {
        instance = null;
    }
}
