/*
 * Shows a fixed route of twelve points as a dialog panel painted over the previous screen.
 * Consecutive points are joined by lines, and each point gets a marker, an optional item icon
 * chosen by routeStates and a label from labels. The close widget or key -1 leaves the screen.
 * Before painting, labels and routeStates need at least one entry per route point, and initStatics
 * must have run.
 */
package game.ui;

public final class RouteScreen extends BaseScreen {

    // panel width
    private int panelWidth  = 260;

    // panel height
    private int panelHeight = 215;

    // node labels
    public  String[]      labels;
    // route point states
    public short[]       routeStates;
    // route map coords
    private static int[][] routePoints;
    public  String        title;
    // panel top-left
    private int           originX;
    private int           originY;
    private Sprite   routeIcon;
    // close button
    private Widget created;
    // widget list
    private ObjectList         widgets;
    public  static RouteScreen instance;

    public RouteScreen() {
        this.title   = "";
        this.widgets = new ObjectList();
        // Centres the 260 by 215 panel: half of 260 is 130, and 215 / 2 truncates to 107.
        this.originX = GameCanvas.centerX - 130;
        this.originY = GameCanvas.centerY - 107;

        this.created = new Widget(Strings.closeLabel, -1, this);
        this.widgets.add(this.created);
        // In touch mode the close widget sits near the panel's top-right corner; otherwise it is
        // assigned as the screen's right button.
        if (GameState.touchMode) {
            this.created.place(this.originX + 247, this.originY + 13, InventoryPanel.headerSlot, "");
        } else {
            rightButton = this.created;
        }
    }

    @Override
    public final void paint(final DrawContext graphics) {
        // The previous screen is painted first so this panel appears on top of it.
        if (previous != null) {
            previous.paint(graphics);
        }
        GameState.drawBackground(graphics);
        UiFrames.drawDialogFrame(graphics, this.originX, this.originY, this.panelWidth, this.panelHeight, 0);
        UiFrames.drawTextOutline(graphics, this.title, GameCanvas.centerX, this.originY - 20, 2, 6, 5);
        int i;
        // Each line joins point i to point i - 1, so the points form one open path in array order.
        for (i = 1; i < RouteScreen.routePoints.length; ++i) {
            graphics.setColor(-65536);
            graphics.drawLine(this.originX + RouteScreen.routePoints[i][0], this.originY + RouteScreen.routePoints[i][1], this.originX + RouteScreen.routePoints[i - 1][0], this.originY + RouteScreen.routePoints[i - 1][1]);
        }
        for (i = 0; i < RouteScreen.routePoints.length; ++i) {
            // The marker sprite loads lazily, so on the first paint point 0 gets no marker; if
            // loading returns null, the load is retried for every point.
            if (this.routeIcon == null) {
                this.routeIcon = new Sprite(SpriteImage.loadFromPath("/interface/kham_hanh_trinh.png"), 2);
            }
            else if (this.routeStates[i] == -1) {
                this.routeIcon.drawFrame(1, this.originX + RouteScreen.routePoints[i][0], this.originY + RouteScreen.routePoints[i][1], 0, 3, graphics);
            }
            else {
                this.routeIcon.drawFrame(0, this.originX + RouteScreen.routePoints[i][0], this.originY + RouteScreen.routePoints[i][1], 0, 3, graphics);
            }
            FrameCursor cursor;
            // A routeState of -1 selects the second marker frame and no item icon; any other value
            // is looked up as an item icon drawn over the first frame.
            if (this.routeStates[i] != -1 && (cursor = ItemIcons.getSprite(this.routeStates[i], ItemIcons.defaultSet, (short)2000)) != null && cursor.sheet != null) {
                graphics.drawImage(cursor.sheet, this.originX + RouteScreen.routePoints[i][0], this.originY + RouteScreen.routePoints[i][1], 3);
            }
            // Points with y of 175 or more get their label 13 pixels below, others 23 pixels
            // above: {210, 180} puts the label at originY + 193.
            if (RouteScreen.routePoints[i][1] >= 175) {
                Fonts.uiFont.drawText(graphics, this.labels[i], this.originX + RouteScreen.routePoints[i][0], this.originY + RouteScreen.routePoints[i][1] + 17 - 4, 2);
            }
            else {
                Fonts.uiFont.drawText(graphics, this.labels[i], this.originX + RouteScreen.routePoints[i][0], this.originY + RouteScreen.routePoints[i][1] - 25 + 2, 2);
            }
        }
        for (i = 0; i < this.widgets.size(); ++i) {
            final Widget w;
            (w = (Widget) this.widgets.get(i)).draw(graphics, w.x, w.y);
        }
    }

    @Override
    public final void onKeyEvent(final int keyCode, final int eventType) {
        // Only key code -1 is handled: it returns to the previous screen, restoring that screen's
        // own predecessor, or re-enters the current screen when there is none; eventType is
        // ignored.
        switch (keyCode) {
            case -1 : {
                if (previous != null) {
                    previous.enterFrom(previous.previous);
                }
                else {
                    GameState.currentScreen.enter();
                }
            }
        }
    }

    @Override
    public final void handleTouch() {
        // Every widget's hover state is refreshed before the base class processes the touch.
        if (this.widgets != null) {
            for (int i = 0; i < this.widgets.size(); ++i) {
                ((Widget) this.widgets.get(i)).updateHover();
            }
        }
        super.handleTouch();
    }

    public static void initStatics() {
        // Panel-relative coordinates; their order is the order of the drawn path.
        RouteScreen.routePoints = new int[][] { 
            { 50, 55 }, { 60, 105 }, { 45, 155 }, { 90, 175 }, { 110, 125 }, { 100, 75 }, 
            { 150, 45 }, { 210, 55 }, { 165, 95 }, { 210, 125 }, { 160, 155 }, { 210, 180 } 
        };
    }

    public static void clearStatics() {
        // After this, paint fails until initStatics restores the points.
        RouteScreen.instance = null;
        RouteScreen.routePoints = null;
    }

    static {
        Static.regClass(116);
        initStatics();
    }
}
