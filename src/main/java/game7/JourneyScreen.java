/*
 * Shows a modal journey map: a 260 by 215 dialog centred on the canvas and drawn over the parent
 * screen's HUD. It contains twelve fixed waypoints joined by lines, each with a marker, an
 * optional sprite and a label. Outside code fills labels and markerStates, and each must hold an
 * entry for every waypoint. The close button is created with id -1, the only value onPointerUp
 * handles. It sits in the dialog's top-right corner on touch devices and otherwise becomes the
 * right soft key.
 */
package game7;

public final class JourneyScreen extends GameScreen2 {

    public String title = "";

    private int originX;

    private int originY;

    private int width = 260;

    private int height = 215;

    private AnimatedSprite marker;

    private ActionButton closeButton;

    private ObjectList widgets = new ObjectList();

    public String[] labels;

    public short[] markerStates;

    public static JourneyScreen instance;

    private static int[][] waypoints;

    /**
     * Displays the journey map screen.
     */
    public JourneyScreen() {
        // Centres the dialog; with centerX 160, originX is 160 - 130 = 30.
        originX = GameCanvas.centerX - width / 2;
        originY = GameCanvas.centerY - height / 2;
        closeButton = new ActionButton(Strings.closeLabel, -1, this);
        widgets.add(closeButton);
        if (GameState.touchEnabled) {
            closeButton.setTarget(originX + width - 13, originY + 13,
                    ItemTooltip.fontBig, "");
        } else {
            rightButton = closeButton;
        }
    }

    public final void paintHud(ScreenGraphics g) {
        if (parent != null) {
            parent.paintHud(g);
        }
        GameState.drawHud(g);
        UiRenderer.drawDialogFrame(g, originX, originY, width, height, 0);
        UiRenderer.drawOutlinedText(g, title, GameCanvas.centerX, originY - 20,
                2, 6, 5);
        int i;
        // Starts at 1 so that each segment joins waypoint i to waypoint i-1, tracing the route in
        // array order.
        for (i = 1; i < waypoints.length; ++i) {
            g.setColor(-65536);
            g.drawLine(originX + waypoints[i][0], originY + waypoints[i][1],
                    originX + waypoints[i - 1][0],
                    originY + waypoints[i - 1][1]);
        }
        for (i = 0; i < waypoints.length; ++i) {
            // The marker sheet is loaded lazily, the first time the screen paints.
            if (marker == null) {
                marker = new AnimatedSprite(
                        GameImage.loadFromPath("/interface/kham_hanh_trinh.png"),
                        2);
            } else if (markerStates[i] == -1) {
                marker.drawFrame(1, originX + waypoints[i][0],
                        originY + waypoints[i][1], 0, 3, g);
            } else {
                marker.drawFrame(0, originX + waypoints[i][0],
                        originY + waypoints[i][1], 0, 3, g);
            }
            SpriteState sprite;
            if (markerStates[i] != -1 && (sprite = SpriteCache
                    .load(markerStates[i], SpriteCache.defaultSet,
                            (short) 2000)) != null && sprite.image != null) {
                g.drawImage(sprite.image, originX + waypoints[i][0],
                        originY + waypoints[i][1], 3);
            }
            // Points with y of 175 or more get their label 13 px below them, and the rest get it
            // 23 px above. For example, {90,175} is labelled below and {50,55} above.
            if (waypoints[i][1] >= 175) {
                Fonts.regular.drawString(g, labels[i],
                        originX + waypoints[i][0],
                        originY + waypoints[i][1] + 13, 2);
            } else {
                Fonts.regular.drawString(g, labels[i],
                        originX + waypoints[i][0],
                        originY + waypoints[i][1] - 23, 2);
            }
        }
        for (i = 0; i < widgets.size(); ++i) {
            ActionButton button = (ActionButton) widgets.get(i);
            button.drawAt(g, button.posX, button.posY);
        }
    }

    public final void onPointerUp(int x, int y) {
        switch (x) {
        case -1:
            // With a parent present, that parent is re-parented to its own parent; otherwise the
            // game screen is shown again.
            if (parent != null) {
                parent.setParent(parent.parent);
                return;
            }
            GameState.screen.show();
            break;
        }
    }

    public final void handlePointerClicks() {
        if (widgets != null) {
            for (int i = 0; i < widgets.size(); ++i) {
                ((ActionButton) widgets.get(i)).updateTouch();
            }
        }
        super.handlePointerClicks();
    }

    public static void cinitclone() {
        waypoints = new int[][] { { 50, 55 }, { 60, 105 }, { 45, 155 },
                { 90, 175 }, { 110, 125 }, { 100, 75 }, { 150, 45 },
                { 210, 55 }, { 165, 95 }, { 210, 125 }, { 160, 155 },
                { 210, 180 } };
    }

    /**
     * After clears, cinitclone must run again before paintHud, because paintHud reads
     * waypoints.length.
     */
    public static void clears() {
        instance = null;
        waypoints = null;
    }

    static {
        Static.regClass(116);
        cinitclone();
    }
}
