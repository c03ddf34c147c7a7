/*
 * Shows HeroActor.shopEntries as a list of Message rows in a single cached screen, which
 * getInstance builds on first use. Selecting or cancelling on a row opens a popup menu with player
 * info, message, sell and back entries; cancel also adds a close entry. Action 10 sends request 1
 * with the selected row's id, action 11 sends request 2, and every other action goes to
 * ListWindow. The static block registers id 3 with Static, which maps that id to cinitclone and
 * clears here.
 */
package game9;

public final class ShopScreen extends ListWindow
{
    /**
     * Both cinitclone and clears set this to false, and nothing else in this file changes it.
     */
    public static boolean initialized;
    private MapActor closeCommand;
    private MapActor sellCommand;
    private static ShopScreen instance;
    
    /**
     * Lazily built singleton over HeroActor.shopEntries. Once built, it keeps that list until
     * clears() sets instance back to null.
     */
    public static ShopScreen getInstance() {
        ShopScreen shopScreen;
        if (ShopScreen.instance == null) {
            shopScreen = (ShopScreen.instance = new ShopScreen(HeroActor.shopEntries));
        }
        else {
            shopScreen = ShopScreen.instance;
        }
        return shopScreen;
    }
    
    /**
     * Replaces the inherited widget list with the buttons for the current input mode before
     * layoutButtons places them.
     */
    private ShopScreen(final ObjectList list) {
        super((byte)(-2), list, Strings.title, 200, 180);
        this.sellCommand = new MapActor(Strings.sellLabel, 10, this);
        this.closeCommand = new MapActor(Strings.closeLabel, 11, this);
        this.widgets.clear();
        // Touch mode lists closeCommand and moves okButton to the right soft key. Otherwise
        // rowOptionsButton and okButton both sit in the widget list.
        if (!GameState.touchMode) {
            this.widgets.add(this.rowOptionsButton);
        }
        else {
            this.widgets.add(this.closeCommand);
        }
        if (GameState.touchMode) {
            this.rightButton = this.okButton;
        }
        else {
            this.widgets.add(this.okButton);
        }
        // optionButton is always okButton, while menuButton and confirmButton both point at
        // rowOptionsButton.
        this.optionButton = this.okButton;
        this.menuButton = this.rowOptionsButton;
        this.confirmButton = this.rowOptionsButton;
        this.focusIndex = 0;
        this.layoutButtons(0, this.widgets);
    }
    
    public final void onPointerPress(final int action, final int arg) {
        switch (action) {
            case 10: {
                // With no row selected, the sell action sends nothing.
                if (super.selectedEntry != null) {
                    Network.getInstance().send((byte)1, super.selectedEntry.id);
                }
                return;
            }
            case 11: {
                Network.getInstance().send((byte)2, 0);
                return;
            }
            default: {
                super.onPointerPress(action, arg);
                return;
            }
        }
    }
    
    public final void onSelect() {
        // An empty list or an out-of-range row leaves selectedEntry unchanged and opens no menu.
        if (super.items.size() != 0 && super.selectedRow >= 0) {
            if (super.selectedRow < super.items.size()) {
                super.selectedEntry = (Message)super.items.get(super.selectedRow);
                // Rows whose id equals the local session id open no menu.
                if (super.selectedEntry != null && super.selectedEntry.id != WorldScreen.session.id) {
                    final ObjectList list;
                    (list = new ObjectList()).add(super.playerInfoButton);
                    list.add(super.messageButton);
                    list.add(this.sellCommand);
                    list.add(super.backButton);
                    GameState.popupMenu.showMenu(list, 2, super.selectedEntry.sender);
                }
            }
        }
    }
    
    public final void onCancel() {
        // Unlike onSelect, rows matching the session id are not skipped here, and closeCommand is
        // always appended. With no valid row, the menu holds only closeCommand under emptyText.
        final ObjectList list = new ObjectList();
        String sender = Strings.emptyText;
        if (super.selectedRow >= 0) {
            if (super.selectedRow < super.items.size()) {
                super.selectedEntry = (Message)super.items.get(super.selectedRow);
                if (super.selectedEntry != null) {
                    list.add(super.playerInfoButton);
                    list.add(super.messageButton);
                    list.add(this.sellCommand);
                    list.add(super.backButton);
                    sender = super.selectedEntry.sender;
                }
            }
        }
        list.add(this.closeCommand);
        GameState.popupMenu.showMenu(list, 2, sender);
    }
    
    public final void paintItem(final ScreenGraphics screenGraphics, final Message message, int x, final int y, final int index, final int w) {
        if (message == null) {
            return;
        }
        String sender = message.sender;
        // A negative slot shows the sender alone. Slot 7 gives the sender, then " - ", levelLabel,
        // " " and 7.
        if (message.slot >= 0) {
            sender = new StringBuffer().append(sender).append(" - ").append(Strings.levelLabel).append(" ").append(message.slot).toString();
        }
        HudPanel.levelIcons.drawFrame(message.level, x + 25, y + 5, 0, 3, screenGraphics);
        Fonts.smallFont.drawString(screenGraphics, sender, x + 30, y, 0);
        Fonts.boldFont.drawString(screenGraphics, message.text, x + 25, y + GameState.lineHeight, 0);
        Actor.drawPreview(screenGraphics, message.posX, message.posY, message.posZ, x + 10, y + super.margin / 2 + 32, 0);
    }
    
    public static void cinitclone() {
        ShopScreen.initialized = false;
    }
    
    /**
     * Dropping instance makes the next getInstance build a fresh screen from the current
     * HeroActor.shopEntries.
     */
    public static void clears() {
        ShopScreen.initialized = false;
        ShopScreen.instance = null;
    }
    
    static {
        // Registers id 3, which both switches in Static map to this class, and then resets the
        // flag.
        Static.regClass(3);
        ShopScreen.cinitclone();
    }
}
