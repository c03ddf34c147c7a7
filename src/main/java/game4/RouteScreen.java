/*
 * A modal screen that draws a fixed route of twelve points inside a centered 260 by 215 panel. The
 * points are joined by lines, and each is marked with a two-frame sprite, an optional item icon
 * and a label. routeStatus and labels are indexed like routePoints, so both need an entry for
 * every point before rendering. Its one button, the close button, reopens the previous screen or
 * closes the main dialog.
 */
package game4;

public final class RouteScreen extends BaseScreen
{
    public String title = "";

    private ObjectList widgets = new ObjectList();
    private Button       closeButton;
    public static RouteScreen instance;

    private int panelX;
    private int panelY;
    private int panelWidth2 = 260;
    private int panelHeight2 = 215;
    private Sprite routeSprite;

    public short[] routeStatus;
    public String[] labels;

    private static int[][] routePoints;

    public RouteScreen()
    {
        // The panel's origin is fixed once from the screen center, and every route point is an
        // offset from it.
        this.panelX = Screen2.centerX - this.panelWidth2 / 2;
        this.panelY = Screen2.centerY - this.panelHeight2 / 2;

        // Command -1 is what onPointerPressed reacts to.
        this.closeButton = new Button(Strings.closeText, -1, this);
        widgets.add(this.closeButton);

        // In touch mode, the button sits 13 px inside the panel's top-right corner; otherwise it
        // becomes the default key button.
        if (GameState2.touchMode)
        {
            this.closeButton.setPlacement((this.panelX + this.panelWidth2) - 13, this.panelY + 13, Colors2.buttonPrimary, "");
        }
        else
        {
            defaultButton = this.closeButton;
        }
    }

    public final void renderHudFrame(Graphics2 graphics)
    {
        // The previous screen is drawn first so that it shows behind the backdrop and the panel.
        if (previous != null)
        {
            previous.renderHudFrame(graphics);
        }

        GameState2.drawBackdrop(graphics);

        Draw.drawLargeFrame(graphics, this.panelX, this.panelY, this.panelWidth2, this.panelHeight2, 0);

        Draw.drawOutlinedText(graphics, this.title, Screen2.centerX, this.panelY - 20, 2, 6, 5);


        int i;
        // Starting from 1, each point is joined to the one before it, giving eleven segments for
        // twelve points in array order.
        for (i = 1; i < routePoints.length; i++)
        {
            graphics.setColor(-65536);
            graphics.drawLine(this.panelX + routePoints[i][0], this.panelY + routePoints[i][1], this.panelX + routePoints[i - 1][0], this.panelY + routePoints[i - 1][1]);
        }


        for (i = 0; i < routePoints.length; i++)
        {
            // The sprite is loaded lazily, so on the first render the first point gets no marker
            // that frame.
            if (routeSprite == null)
            {
                routeSprite = new Sprite(ImageLoader2.loadFromResource("/interface/kham_hanh_trinh.png"), 2);
            }
            else if (routeStatus[i] == -1)
            {
                // Frame 1 marks a point whose status is -1, and frame 0 marks every other point.
                routeSprite.drawFrame(1, this.panelX + routePoints[i][0], this.panelY + routePoints[i][1], 0, 3, graphics);
            }
            else
            {
                routeSprite.drawFrame(0, this.panelX + routePoints[i][0], this.panelY + routePoints[i][1], 0, 3, graphics);
            }

            Sprite2 icon;
            // The icon is drawn only when the status holds an id and the icon and its image have
            // loaded.
            if (routeStatus[i] != -1 && (icon = SpriteLoader.getIcon(routeStatus[i], SpriteLoader.itemIcons, (short)2000)) != null && icon.source != null)
            {
                graphics.drawImage(icon.source, this.panelX + routePoints[i][0], this.panelY + routePoints[i][1], 3);
            }

            // labels of the lowest points go below the marker, the rest above
            if (routePoints[i][1] >= 175)
            {
                // For example, point (90, 175) meets the limit and gets its label 13 px below,
                // while (45, 155) gets its label 23 px above.
                Font.labelFont.drawText(graphics, this.labels[i], this.panelX + routePoints[i][0], this.panelY + routePoints[i][1] + 13, 2);
            }
            else
            {
                Font.labelFont.drawText(graphics, this.labels[i], this.panelX + routePoints[i][0], this.panelY + routePoints[i][1] - 23, 2);
            }
        }


        for (i = 0; i < widgets.size(); i++)
        {
            Button btn;
            (btn = (Button) widgets.get(i)).drawAt(graphics, btn.posX, btn.posY);
        }
    }

    /**
     * Only command -1 is handled. It returns to the previous screen, passing that screen's own
     * predecessor, or closes the main dialog when there is none.
     */
    public final void onPointerPressed(int cmd, int i1)
    {
        switch (cmd)
        {
            case -1:
            {
                if (previous != null)
                {
                    previous.openFrom(previous.previous);
                    return;
                }
                
                GameState2.mainScreen.closeDialog();
            }
        }
    }

    public final void handleTouchButtons()
    {
        if (this.widgets != null)
        {
            // Hover states are refreshed before the base class processes touches.
            for (int i = 0; i < this.widgets.size(); i++)
            {
                ((Button) this.widgets.get(i)).updateHover();
            }
        }

        super.handleTouchButtons();
    }

    /**
     * Points are panel-relative pixel offsets, and their order sets both the line path and the
     * indexes used for routeStatus and labels.
     */
    public static void cinitclone()
    {
        routePoints = new int[][]
        {
           { 50, 55 }, { 60, 105 }, { 45, 155 }, { 90, 175 }, { 110, 125 }, { 100, 75 }, { 150, 45 }, { 210, 55 }, { 165, 95 }, { 210, 125 }, { 160, 155 }, { 210, 180 }
        };
    }

    static
    {
        Static.regClass(116);
        cinitclone();
    }

    /**
     * Once clears has set routePoints to null, cinitclone has to run again before this screen
     * renders.
     */
    public static void clears()
    {
        instance = null;
        routePoints = null;
    }
}
