/*
 * Draws a window over the previous screen's HUD showing a fixed route of twelve points joined by
 * red lines. Each point gets a two-frame marker, an optional catalog image and a text label.
 * Callers fill labels and markerStates, which share the point index, so each must hold at least as
 * many entries as points. The close button's action -1 either returns to the previous screen or
 * re-enters the current one. The points table is built when the class loads and is dropped by
 * clears.
 */
package unnamed;

public final class RouteScreen extends Screen 
{
	public RouteScreen() 
	{
	     // Field initializers run before this body, so width is already 260 here and originX is
	     // centerX minus 130.
	     originX = GameCanvas.centerX - (width / 2);
	     originY = GameCanvas.centerY - (height / 2);
	     closeButton = new MenuButton(Strings.closeLabel, -1, this);
	     widgets.add(closeButton);

	     // On touch devices the button sits 13 pixels inside the top-right corner with an empty
	     // label; otherwise it becomes the inherited right soft key.
	     if(GameState2.touchEnabled)
	     { 
		  closeButton.setPositionAndLabel((originX + width) - 0xd, originY + 0xd, MenuPanel.primaryFont, "");
	     }
	     else 
	     {
	    	  rightButton = closeButton;
	     }
	}

	public final void renderHud(Graphics2 graph)
	{
		ProgressCounter ref;
		int idx;
		int renderY;

		if(previousScreen != null) 
		{
			previousScreen.renderHud(graph);
		}

		GameState2.renderHud(graph);
		InterfaceRenderer.drawWindowFrame(graph, originX, originY, width, height, 0);
	        InterfaceRenderer.drawOutlinedText(graph, title, GameCanvas.centerX, originY - 20, 2, 0x6, 0x5);

	        // Starting at 1 joins each point to the one before it, so twelve points give eleven
	        // segments.
	        for(idx = 1; idx < points.length; idx++) 
	        {
	            graph.setColor(0xffff0000);
	            graph.drawLine(originX + points[idx][0], originY + points[idx][1], originX + points[idx-1][0], originY + points[idx-1][1]);
	        }

	        for(idx = 0; idx < points.length; idx++) 
		{
	            	// The sprite is created lazily on the first pass, so in the very first frame
	            	// point 0 draws no marker.
	            	if(marker == null)
		    	{
		    		marker = new AnimatedSprite(ImageHolder.fromResource("/interface/kham_hanh_trinh.png"), 2);
		    	}
	            	else
		    	{
		    		// Frame 1 marks a point whose state is -1; any other state uses frame 0.
		    		if((markerStates[idx] == -1)) 
		    		{
		    			marker.drawFrame(1, originX + points[idx][0], originY + points[idx][1], 0, 3, graph);	
		    		} 
		    		else 
		    		{
		    			marker.drawFrame(0, originX + points[idx][0], originY + points[idx][1], 0, 3, graph);
		    		}
		    	}

		    	if(markerStates[idx] != -1) 
		    	{
				// A catalog image is drawn only when the lookup finds an entry that has a source.
				ref = CatalogLookup.find(markerStates[idx], CatalogLookup.table, (short)2000);

				if((ref != null) && (ref.source != null)) 
				{
					graph.drawImage(ref.source, originX + points[idx][0], originY + points[idx][1], 3);
				}
		    	}

			// labels near the bottom edge go below the marker, the rest above it
        	        renderY = (points[idx][1] >= 0xaf) ? 0xd : -0x17;
                        // For example, point (90,175) meets the 175 threshold and its label sits
                        // 13 below; point (45,155) gets -23.
                        Font.defaultFont.drawText(graph, labels[idx], originX + points[idx][0], (originY + points[idx][1]) + renderY, 2);
		}

	        // Widgets are drawn last, so the close button appears above the route.
	        for(idx = 0; idx < widgets.size(); idx++) 
	        {
	        	MenuButton widget = (MenuButton)widgets.get(idx);
	        	widget.drawAt(graph, widget.x, widget.y);
	        }
	}

	public final void onPointerDown(int actionId, int value) 
	{
		switch(actionId) 
		{
			// Only -1, the id given to the close button, is handled; other actions do nothing.
			case -1:
	                        if(previousScreen != null) 
	                        {
	                            previousScreen.switchTo(previousScreen.previousScreen);
	
	                        } 
	                        else 
	                        {
	                            GameState2.currentScreen.enter();
	                        }
			break;
	        	default:
	        		break;
		}
	}

	public final void handleTouch()
	{
		MenuButton btn;
		int i;

		if(widgets != null) 
		{
		    for(i = 0; i < widgets.size(); i++) 
		    {
		    	btn = (MenuButton)widgets.get(i);
		        // Buttons check for touches before the base class handles the touch.
		        btn.checkTouch();
		    }
		}
	
		super.handleTouch();
	}

	public static RouteScreen instance = null;

	private int originX;
	private int originY;
	private int width = 260;
	private int height = 215;
	public String labels[];
	public short markerStates[];

	// route marker positions, relative to the window origin
	private static int points[][];

	private AnimatedSprite marker;
	private MenuButton closeButton;
	private ObjectList widgets = new ObjectList();
	public String title = "";

	public static void cinitclone()
	{
		points = new int[][]
		{
			{ 50, 55 }, 
			{ 60, 105 }, 
			{ 45, 155 }, 
			{ 90, 175 }, 
			{ 110, 125 }, 
			{ 100, 75 }, 
			{ 150, 45 }, 
			{ 210, 55 }, 
			{ 165, 95 },
			{ 210, 125 }, 
			{ 160, 155 }, 
			{ 210, 180 }
		};
	}
    
	/**
	 * After this, cinitclone must run again before renderHud, which reads points.
	 */
	public static void clears()
	{
	    	instance = null;
	    	points = null;
	}

	static 
	{
	    // Runs once when the class loads: it registers with Static, then builds the points table.
	    Static.regClass(0x74);
	    cinitclone();
	}
}
