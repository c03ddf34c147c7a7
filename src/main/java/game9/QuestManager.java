package game9;

/**
 * The screen opened by action 15 of the combine packet (setupButtons): a framed panel whose heading
 * and text the server sends with actions 16 and 17. instance is the one screen, built on first use.
 */
public final class QuestManager extends Screen {
    public static QuestManager instance;
    private String heading = "";
    private String[] lines = new String[0];
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;

    static {
        Static.regClass(90);
        cinitclone();
    }

    /**
     * The panel is the screen width less 30, at most 200, and half the screen tall, centred; the
     * right soft key closes it.
     */
    public QuestManager() {
        this.panelWidth = GameCanvas.screenWidth - 30;
        if (this.panelWidth > 200) {
            this.panelWidth = 200;
        }
        this.panelHeight = GameCanvas.screenHeight / 2;
        this.panelX = GameCanvas.centerX - this.panelWidth / 2;
        this.panelY = GameCanvas.screenHeight / 4;
        this.rightButton = new MapActor(Strings.closeLabel, -1, this);
    }

    /**
     * Binds the option buttons of the packet to the soft keys, the first to the centre key and the
     * second to the left one (the right key closes), and shows this screen over the current one.
     */
    public final void setupButtons(ObjectList buttons) {
        this.centerButton = null;
        this.leftButton = null;
        if (buttons != null) {
            if (buttons.size() > 0) {
                this.centerButton = (MapActor) buttons.get(0);
            }
            if (buttons.size() > 1) {
                this.leftButton = (MapActor) buttons.get(1);
            }
        }
        this.showScreen(GameState.currentScreen);
    }

    /**
     * Action 16 sets the heading and 17 the text, which is wrapped to the panel.
     */
    public final void updateData(int action, String data) {
        if (action == 16) {
            this.heading = data;
        } else if (action == 17) {
            this.lines = Fonts.defaultFont.wrap(data, this.panelWidth - 20);
        }
    }

    /**
     * The close key goes back to the screen this one was opened from.
     */
    public final void onPointerPress(int action, int arg) {
        if (action == -1 && this.parent != null) {
            this.parent.showScreen(null);
        }
    }

    public final void paint(ScreenGraphics g) {
        if (this.parent != null) {
            this.parent.paint(g);
        }
        HudPanel.drawPanelFrame(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0);
        Fonts.titleFont.drawString(g, this.heading, GameCanvas.centerX, this.panelY + 8, 2);
        int y = this.panelY + 12 + GameState.lineHeight;
        for (int i = 0; i < this.lines.length; i++) {
            Fonts.defaultFont.drawString(g, this.lines[i], this.panelX + 10, y, 0);
            y += GameState.lineHeight;
        }
        super.paint(g);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
