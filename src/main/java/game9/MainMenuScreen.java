package game9;

public final class MainMenuScreen extends ListWindow {
    public static ObjectList menuItems;
    public static boolean devMode;
    private MapActor firstButton;
    private MapActor secondButton;
    public static MainMenuScreen instance;
    static {
        Static.regClass(95);
        initStatics();
    }
    /**
     * Two fixed buttons replace the list's widgets, and the right soft key is dropped. devMode
     * only renames the first button.
     */
    public MainMenuScreen(ObjectList var1, String var2) {
        super((byte)-4, var1, var2, 180, 180);
        this.firstButton = new MapActor(Strings.firstOptionLabel, 0, this);
        this.secondButton = new MapActor(Strings.secondOptionLabel, 1, this);
        this.widgets.clear();
        if(devMode) {
            this.firstButton.text = Strings.devOptionLabel;
        }

        this.rightButton = null;
        this.widgets.add(this.firstButton);
        this.widgets.add(this.secondButton);
        this.layoutButtons(0, this.widgets);
    }

    /**
     * Ids 0 and 1 are the button ids given above. Choosing 1 also re-enters the world screen right
     * away.
     */
    public final void onPointerPress(int var1, int var2) {
        switch(var1) {
            case 0:
                Network.getInstance().sendMenu((byte)1);
                return;
            case 1:
                Network.getInstance().sendMenu((byte)2);
                GameState.worldScreen.onShow();
                return;
            default:
                super.onPointerPress(var1, var2);
        }
    }

    /**
     * The sender gets a " - slot" suffix only when slot is 0 or more. Levels 1 and 2 overlay
     * different status frames.
     */
    public final void paintItem(ScreenGraphics var1, Message var2, int var3, int var4, int var5, int var6) {
        String var8 = var2.sender;
        if(var2.slot >= 0) {
            var8 = new StringBuffer().append(var8).append(" - ").append(var2.slot).toString();
        }

        var1.drawImage(HudPanel.checkBox, var3 + 8, var4 + 6, 3);
        if(var2.level == 1) {
            HudPanel.checkMarks.drawFrame(2, var3 + 8, var4 + 6, 0, 3, var1);
        }

        if(var2.level == 2) {
            HudPanel.checkMarks.drawFrame(1, var3 + 8, var4 + 6, 0, 3, var1);
        }

        HudPanel.drawTextSmall(var1, var8, var3 + 20, var4);
        Fonts.smallFont.drawString(var1, Config3.nameOf(var2.x), var3 + this.itemPadding, var4 + 17, 0);
    }

    public static void initStatics() {
        menuItems = new ObjectList((byte)0);
        devMode = false;
    }

    public static void clearStatics() {
        menuItems = null;
        devMode = false;
        instance = null;
    }
}
