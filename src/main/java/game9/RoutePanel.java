/*
 * Draws a fixed-size panel centred on the canvas, over its parent screen. It shows a route of
 * twelve points joined by red lines, and each point has a marker, an optional item icon and a
 * label. The labels and itemIds arrays are indexed by route point, so each needs at least as many
 * entries as routePoints. The close button is created with action -1, which onPointerPress
 * handles.
 */
package game9;

public final class RoutePanel extends Screen {
    public String title = "";
    public static RoutePanel instance;
    private int panelX;
    private int panelY;
    private int panelWidth = 260;
    private int panelHeight = 215;
    /**
     * These are offsets from the panel's top-left corner, and all of them lie inside the 260 by
     * 215 panel.
     */
    private static int[][] routePoints;
    private AnimatedSprite routeIcon;
    private MapActor closeButton;
    private ObjectList widgets = new ObjectList();
    public String[] labels;
    public short[] itemIds;

    static {
        Static.regClass(116);
        cinitclone();
    }

    public RoutePanel() {
        // With the centre at (160, 120), the panel sits at (30, 13), since 215 / 2 truncates to
        // 107.
        this.panelX = GameCanvas.centerX - this.panelWidth / 2;
        this.panelY = GameCanvas.centerY - this.panelHeight / 2;
        this.closeButton = new MapActor(Strings.closeLabel, -1, this);
        this.widgets.add(this.closeButton);
        if (GameState.touchMode) {
            // On touch devices the button goes 13 pixels in from the right edge and the top.
            // Otherwise it becomes the screen's rightButton.
            this.closeButton.setPosition(this.panelX + this.panelWidth - 13, this.panelY + 13, ItemMenu2.headerStyle, "");
        } else {
            this.rightButton = this.closeButton;
        }

    }

    public final void paint(ScreenGraphics g) {
        if (this.parent != null) {
            this.parent.paint(g);
        }

        GameState.resetClip(g);
        HudPanel.drawFramedPanel(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0);
        HudPanel.drawOutlinedText(g, this.title, GameCanvas.centerX, this.panelY - 20, 2, 6, 5);

        int index;
        // Starting at 1 joins each point to the previous one, so twelve points give eleven
        // segments and the route is left open. The low 24 bits of -65536 are 0xFF0000, which is
        // red.
        for(index = 1; index < routePoints.length; ++index) {
            g.setColor(-65536);
            g.drawLine(this.panelX + routePoints[index][0], this.panelY + routePoints[index][1], this.panelX + routePoints[index - 1][0], this.panelY + routePoints[index - 1][1]);
        }

        for(index = 0; index < routePoints.length; ++index) {
            // The marker sprite is loaded on first use. Frame 1 marks a point with no item (id -1)
            // and frame 0 marks a point with an item.
            if (this.routeIcon == null) {
                this.routeIcon = new AnimatedSprite(GameImage.loadImage("/interface/kham_hanh_trinh.png"), 2);
            } else if (this.itemIds[index] == -1) {
                this.routeIcon.drawFrame(1, this.panelX + routePoints[index][0], this.panelY + routePoints[index][1], 0, 3, g);
            } else {
                this.routeIcon.drawFrame(0, this.panelX + routePoints[index][0], this.panelY + routePoints[index][1], 0, 3, g);
            }

            AnimState icon;
            // The icon is drawn centred on the marker only when the loader returns something that
            // has a sprite.
            if (this.itemIds[index] != -1 && (icon = IconLoader.load(this.itemIds[index], IconLoader.mobImages, (short)2000)) != null && icon.sprite != null) {
                g.drawImage(icon.sprite, this.panelX + routePoints[index][0], this.panelY + routePoints[index][1], 3);
            }

            // Labels of the lowest points go below the marker, the others above it
            if (routePoints[index][1] >= 175) {
                // Only (90, 175) and (210, 180) reach the cutoff, so only those labels sit 13
                // pixels below their marker.
                Fonts.defaultFont.drawString(g, this.labels[index], this.panelX + routePoints[index][0], this.panelY + routePoints[index][1] + 13, 2);
            } else {
                Fonts.defaultFont.drawString(g, this.labels[index], this.panelX + routePoints[index][0], this.panelY + routePoints[index][1] - 23, 2);
            }
        }

        for(index = 0; index < this.widgets.size(); ++index) {
            MapActor widget;
            (widget = (MapActor)this.widgets.get(index)).paint(g, widget.posX, widget.posY);
        }

    }

    public final void onPointerPress(int action, int param) {
        switch(action) {
        case -1:
            // The parent is given its own parent to show. With no parent, the world screen's
            // onShow runs instead, and other actions fall through to the empty default.
            if (this.parent != null) {
                this.parent.showScreen(this.parent.parent);
                return;
            }
            GameState.worldScreen.onShow();
        default:
        }
    }

    public final void handlePointer() {
        // The widgets see the touch before the base screen handles it.
        if (this.widgets != null) {
            for(int index = 0; index < this.widgets.size(); ++index) {
                ((MapActor)this.widgets.get(index)).updateTouch();
            }
        }

        super.handlePointer();
    }

    public static void cinitclone() {
        routePoints = new int[][]{{50, 55}, {60, 105}, {45, 155}, {90, 175}, {110, 125}, {100, 75}, {150, 45}, {210, 55}, {165, 95}, {210, 125}, {160, 155}, {210, 180}};
    }

    /**
     * After this call, paint needs cinitclone to run again, because routePoints is null.
     */
    public static void clears() {
        instance = null;
        routePoints = null;
    }

}
