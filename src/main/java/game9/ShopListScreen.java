package game9;

/**
 * A list window that adds a Buy entry to its options menu.
 */
public final class ShopListScreen extends ListWindow {
    public static ShopListScreen instance;
    private MapActor buyButton;
    static {
        Static.regClass(96);
        initStatics();
    }
    public ShopListScreen(byte var1, ObjectList var2, String var3) {
        super(var1, var2, var3, 200, 180);
        this.buyButton = new MapActor(Strings.buyLabel, 14, this);
    }

    /**
     * Buy triggers the world screen's chest button and marks this window as loading.
     */
    public final void onPointerPress(int var1, int var2) {
        switch(var1) {
            case 14:
                GameState.worldScreen.chestButton.activate();
                this.loading = true;
                return;
            default:
                super.onPointerPress(var1, var2);
        }
    }

    /**
     * Selecting an entry opens next/back options, except when the entry's id matches the current
     * session's own typeId.
     */
    public final void onSelect() {
        if(this.items.size() != 0) {
            this.selectedEntry = (Message)this.items.get(this.selectedRow);
            if(this.selectedEntry != null && this.selectedEntry.id != WorldScreen.session.id) {
                ObjectList var1;
                (var1 = new ObjectList()).add(this.nextButton);
                var1.add(this.backButton);
                if(var1.size() > 0) {
                    GameState.popupMenu.showMenu(var1, 2, this.selectedEntry.sender);
                }
            }
        }
    }

    /**
     * Next is offered only when an entry exists and the game is not busy. Buy is always offered,
     * and Back only when not busy. The title falls back to the default when Next is absent.
     */
    public final void onCancel() {
        ObjectList var1 = new ObjectList();
        String var2 = Strings.defaultMenuTitle;
        if(this.items.size() > 0) {
            this.selectedEntry = (Message)this.items.get(this.selectedRow);
            if(this.selectedEntry != null && !GameState.busy) {
                var1.add(this.nextButton);
                var2 = this.selectedEntry.sender;
            }
        }

        var1.add(this.buyButton);
        if(!GameState.busy) {
            var1.add(this.backButton);
        }

        GameState.popupMenu.showMenu(var1, 2, var2);
    }

    /**
     * Null entries are skipped. A slot of 0 or more is shown after the slot label.
     */
    public final void paintItem(ScreenGraphics var1, Message var2, int var3, int var4, int var5, int var6) {
        if(var2 != null) {
            String var8 = var2.sender;
            if(var2.slot >= 0) {
                var8 = new StringBuffer().append(var8).append(" - ").append(Strings.slotLabel).append(" ").append(var2.slot).toString();
            }

            var6 = var3 + 25;
            var5 = var4 + 5;
            HudPanel.levelIcons.drawFrame(var2.level, var6, var5, 0, 3, var1);
            Fonts.titleFont.drawString(var1, var8, var3 + 30, var4, 0);
            Fonts.smallFont.drawString(var1, var2.text, var3 + 25, var4 + GameState.lineHeight, 0);
            Actor.drawPreview(var1, var2.posX, var2.posY, var2.posZ, var3 + 10, var4 + this.margin / 2 + 32, 0);
        }
    }

    public static void initStatics() {
    }

    public static void clearStatics() {
        instance = null;
    }
}
