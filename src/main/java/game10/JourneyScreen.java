/*
 * Modal journey screen that draws a framed panel centred on the canvas, a red polyline through
 * twelve fixed points, a marker with item icon and label at each point, and a close button. The
 * static initializer fills the point table and clears() drops it. labels and states must hold at
 * least as many entries as the table before drawing, since both are indexed per point. The close
 * button reports id -1 to onClick, which returns to the parent screen or re-enters the game
 * screen.
 */
package game10;

public final class JourneyScreen extends NavScreen
{

    public String title;
	public static  JourneyScreen instance;

    private int ox, oy;
	private int width, height;

    private static int lines[][];
    private AnimatedSprite icon1;
	private ActionButton closeButton;

    private ObjectList gridItems;
    public String labels[];
	public short states[];

	static {
		Static.regClass(116);
		cinitclone();
	}

    public JourneyScreen()
    {
        title = "";
        width = 260;
        height = 215;
        gridItems = new ObjectList ();
        // Centres the 260x215 box; every offset in lines is relative to this origin.
        ox = GameCanvas.centerX - width / 2;
        oy = GameCanvas.centerY - height / 2;
        closeButton = new ActionButton(Strings.close, -1, this);
        gridItems.add(closeButton);
		// With touch input the close button sits near the panel's top-right corner; otherwise it
		// is bound to the right soft key.
		if(Game.touchEnabled)
			closeButton.setPlacement( ox + width  - 13, oy + 13, ItemPanel.fontTitle, "");
		else
			rightSoftKey = closeButton;
    }
    public final void drawButtons(ScreenGraphics g)
    {
        if(parent != null)
            parent.drawButtons(g);
        Game.drawOverlay(g);
        HudPanel.drawLargeFrame(g, ox, oy, width, height, 0);
        HudPanel.drawOutlinedText(g, title, GameCanvas.centerX, oy - 20, 2, 6, 5);
        int i = 1;
	    // Starts at 1 so each segment joins point i to point i-1; the 12 points give 11 segments.
	    while(i < lines.length)
	    {
	        g.setColor(0xffff0000);
			g.drawLine(ox +lines[i][0], oy+ lines[i][1], ox+ lines[i - 1][0], oy +lines[i - 1][1]);
	        i++;
	    }
	    int is = 0;
	    while(is < lines.length)
	    {
	    	// The sprite is loaded lazily on the first pass, so point 0 gets no marker that frame.
	    	// Frame 1 marks points whose state is -1 and frame 0 marks the rest.
	    	if(icon1 == null)  icon1 =  new AnimatedSprite(GameImage.loadFromPath("/interface/kham_hanh_trinh.png"),2);
	    	 else {
	    		if(states[is] == -1){
	    		icon1.drawFrame(1,ox + lines[is][0], oy +lines[is][1],0,3, g);
	    	 	}else {
	    	 		icon1.drawFrame(0,ox + lines[is][0], oy +lines[is][1],0,3, g);

	    	 	}
	    	 }
	         ImageCursor cursor;
	         // An item icon is drawn only when the state holds an id and the cache already has its
	         // image.
	         if(states[is] != -1 && (cursor = SpriteCache.getIcon(states[is], SpriteCache.itemGroup, (short)2000)) != null && cursor.source != null)
	            g.drawImage(cursor.source,ox + lines[is][0], oy+ lines[is][1], 3);
	        // Points with a y offset of 175 or more put the label 13 below the marker, others 23
	        // above; point (90,175) gets its label below.
	        if(  lines[is][1] >= 175)
	        	Fonts.small.drawString(g, labels[is], ox + lines[is][0], oy + lines[is][1]+13, 2);
	        else
	        	Fonts.small.drawString(g, labels[is], ox + lines[is][0], oy + lines[is][1]-23, 2);
	        is++;
	    }

	    for(int i1 = 0; i1 < gridItems.size(); i1++)
	    {
	        ActionButton button = (ActionButton)gridItems.get(i1);
	        button.render(g, button.posX, button.posY);
	    }

    }

    public final void onClick(int N, int unused)
    {
        switch(N)
        {
        default:
            break;

        // -1 is the id given to the close button.
        case -1:
            if(parent != null)
                parent.setParent(parent.parent);
            else
            	Game.screen.enter();
            break;
        }
    }

    public final void handlePointerInput()
    {
        if(gridItems != null)
        {
            for(int i = 0; i < gridItems.size(); i++)
                ((ActionButton)gridItems.get(i)).checkClick();

        }
        super.handlePointerInput();
    }

 public static void cinitclone(){ int[][]  sourceArray = {{50,   55},
        {60,  105},
        {45,  155},
        {90,  175},
        {110, 125},
        {100,  75},
        {150,  45},
        {210,  55},
        {165,  95},
        {210, 125},
		{160, 155},
		{210, 180}};
lines =  sourceArray ; }public static void clears() { instance =  null;  lines =  null; }
}
