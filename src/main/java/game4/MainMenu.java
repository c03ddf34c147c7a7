/*
 * Start screen that lists Item3 rows under a play and a quit button. Play sends choice 1 to
 * Network; quit sends choice 2 and opens the main panel.
 */
package game4;

public final class MainMenu extends Screen
{
    private Button playButton;
    private Button quitButton;
    public static ObjectList items3;
    public static boolean debugMode;
    public static MainMenu instance;
    
    public MainMenu(final ObjectList list, final String s) {
        super((byte)(-4), list, s, 180, 180);
        this.playButton = new Button(Strings.playLabel, 0, this);
        this.quitButton = new Button(Strings.quitLabel, 1, this);
        // Widgets are cleared first so that only play and quit are passed to showButtons.
        this.widgets.clear();
        // In debug mode only the play button's label changes; its action is still choice 1.
        if (MainMenu.debugMode) {
            this.playButton.label = Strings.debugPlayLabel;
        }
        this.rightButton = null;
        this.widgets.add(this.playButton);
        this.widgets.add(this.quitButton);
        this.showButtons(0, this.widgets);
    }
    
    @Override
    public final void onPointerPressed(final int n, final int n2) {
        switch (n) {
            case 0: {
                Network.getInstance().sendChoice((byte)1);
                return;
            }
            case 1: {
                Network.getInstance().sendChoice((byte)2);
                GameState2.mainPanel.open();
                return;
            }
            default: {
                super.onPointerPressed(n, n2);
            }
        }
    }
    
    @Override
    public final void drawItem(final Graphics2 g, final Item3 item3, final int n, final int n2, final int n3, final int n4) {
        // Each row shows the name with endX appended when endX is not negative, and a medal icon.
        // State 1 overlays marker frame 2 and state 2 overlays frame 1, and a description of
        // iconId is drawn beneath.
        String str = item3.name;
        if (item3.endX >= 0) {
            str = str + " - " + item3.endX;
        }
        g.drawImage(Draw.medalSprite, n + 8, n2 + 6, 3);
        if (item3.state == 1) {
            Draw.markerAnim.drawFrame(2, n + 8, n2 + 6, 0, 3, g);
        }
        if (item3.state == 2) {
            Draw.markerAnim.drawFrame(1, n + 8, n2 + 6, 0, 3, g);
        }
        Draw.drawText(g, str, n + 20, n2);
        Fonts.small.drawString(g, GameState4.describe(item3.iconId), n + this.itemPadding, n2 + 17, 0);
    }
    
    /**
     * Resets the statics to a new empty list with debug mode off; clears nulls the list and the
     * instance instead.
     */
    public static void cinitclone() {
        MainMenu.items3 = new ObjectList((byte)0);
        MainMenu.debugMode = false;
    }
    
    public static void clears() {
        MainMenu.items3 = null;
        MainMenu.debugMode = false;
        MainMenu.instance = null;
    }
    
    static {
        Static.regClass(95);
        cinitclone();
    }
}
