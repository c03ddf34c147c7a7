/*
 * Draws a panel centred on the canvas with a fixed set of route points: red connecting lines, an
 * icon per point, an optional ImageCache image and a label. labels and states are public arrays
 * indexed like routePoints and must be filled before drawing. State -1 selects icon cell 1 and
 * skips the image. The close widget, created with id -1, sits at the panel's top-right or becomes
 * rightButton, and onPointerPressed with -1 returns to the parent screen or re-enters the current
 * one.
 */
package game8;

public final class RouteScreen extends ScreenBase {

    public String title = "";

    public static RouteScreen instance;
    private SpriteSheet routeIcon;
    private Actor3 closeButton;
    public String labels[];
    public short[] states;
    private ObjectList widgets = new ObjectList();

    static {
        game8.Static.regClass(0x74);

        initStatics();
    }

    /**
     * Field initialisers run before this body, so width and height (260 by 215) are already set
     * when the origin is centred.
     */
    public RouteScreen() {
        originX = GameCanvas.centerX - (width / 2);
        originY = GameCanvas.centerY - (height / 2);

        closeButton = new Actor3(game8.Strings.close, -1, this);

        widgets.add(closeButton);

        // With hasClose the button sits 13 pixels in from the panel's top-right corner; otherwise
        // it is assigned to rightButton.
        if (GameState.hasClose) {

            closeButton.setSlot(originX + width - 13, originY + 13, InventoryPanel3.fontSmall, "");

        } else {
            rightButton = closeButton;
        }
    }

    public final void drawHud(game8.Painter g) {
        int iI = 0x00;

        // The parent and HUD are painted first so this panel overlays them.
        if (parentScreen != null) {
            parentScreen.drawHud(g);
        }

        GameState.drawHud(g);

        game8.Draw.drawFrame(g, originX, originY, width, height, iI);

        game8.Draw.drawGlowText(g, title,
                GameCanvas.centerX, originY - 20, 0x02, 0x06, 0x05);

        // connecting lines between route points
        for (iI = 1; iI < routePoints.length; iI++) {

            // Segment i joins point i to point i-1, so twelve points give eleven lines.
            g.setColor(0xFFFF0000);
            g.drawLine(originX + routePoints[iI][0], originY + routePoints[iI][1],
                    originX + routePoints[iI - 1][0], originY + routePoints[iI - 1][1]);
        }

        for (iI = 0; iI < routePoints.length; iI++) {

            // The icon sheet loads on the first point of the first paint, and that point draws no
            // icon on that pass.
            if (routeIcon == null) {
                routeIcon = new SpriteSheet(game8.Image2.loadFromPath("/interface/kham_hanh_trinh.png"), 2);
            } else {
                if (states[iI] == -1) {
                    routeIcon.drawCell(1, originX + routePoints[iI][0], originY + routePoints[iI][1],
                            0, 3, g);
                } else {
                    routeIcon.drawCell(0, originX + routePoints[iI][0], originY + routePoints[iI][1],
                            0, 3, g);
                }

            }

            if (states[iI] != -1) {
                // Any state other than -1 is used as an ImageCache id, and the entry's source is
                // drawn only if present.
                ProgressTracker entry = game8.ImageCache.get(states[iI], game8.ImageCache.defaultKind, (short) 2000);

                if (entry != null && entry.source != null) {

                    g.drawImage(entry.source, originX + routePoints[iI][0], originY + routePoints[iI][1], 0x03);

                }
            }

            // labels go below points near the bottom edge, above otherwise
            if (routePoints[iI][1] >= 175) {
                // The threshold is in panel coordinates: point (90, 175) gets its label 13 below,
                // while (45, 155) gets it 23 above.
                game8.Fonts.defaultFont.drawString(g, labels[iI],
                        originX + routePoints[iI][0], originY + routePoints[iI][1] + 13, 2);
            } else {
                game8.Fonts.defaultFont.drawString(g, labels[iI],
                        originX + routePoints[iI][0], originY + routePoints[iI][1] - 23, 2);
            }

        }

        game8.Actor3 onC = null;

        // Widgets paint last, over the route.
        for (iI = 0; iI < widgets.size(); iI++) {
            onC = (game8.Actor3) widgets.get(iI);

            onC.paintAt(g, onC.x, onC.y);
        }

    }

    /**
     * Only -1 is handled: with a parent, the parent is re-attached to its own parent; without one,
     * the current screen's onEnter runs.
     */
    public final void onPointerPressed(int iX, int iY) {

        switch (iX) {
            case -1:
                if (parentScreen != null) {
                    parentScreen.attachParent(parentScreen.parentScreen);
                } else {
                    GameState.currentScreen.onEnter();
                }
        }

    }

    /**
     * Widgets see input before the base screen's own handling.
     */
    public final void handlePointerInput() {
        if (widgets != null) {
            for (int iI = 0; iI < widgets.size(); iI++) {
                ((game8.Actor3) widgets.get(iI)).updateInput();
            }
        }

        super.handlePointerInput();
    }

    /**
     * Coordinates are offsets from the panel origin and lie within its 260 by 215 size.
     */
    public static void initStatics() {
        routePoints = new int[][]{{50, 55}, {60, 105}, {45, 155}, {90, 175},
                    {110, 125}, {100, 75}, {150, 45}, {210, 55}, {165, 95}, {210, 125}, {160, 155}, {210, 180}};
    }

    /**
     * Drawing needs initStatics to run again before routePoints is used.
     */
    public static void clearStatics() {

        instance = null;
        routePoints = null;

    }

    /**
     * Set once in the constructor from the canvas centre.
     */
    private int originX, originY;
    private int width = 260, height = 215;
    private static int[][] routePoints;
}
