/*
 * Lays out a list of Button objects inside a window given by x, y, width and height, two per row
 * in columns centred on the window, with the third of exactly three buttons centred on the window
 * instead. One layoutButtons overload stacks rows above the window's bottom edge, shifted by a
 * caller offset; the other puts every button at one fixed height near the bottom of the screen.
 * Both first clear every button's hover state, then hover the first button when there is no touch
 * screen.
 */
package game4;

public class BaseWindow extends BaseScreen
{
	public byte kind;
	public int x, y, width, height, padding;
	/**
	 * startX and spacing are overwritten by each layoutButtons call and only hold the column
	 * origin and gap of the most recent layout.
	 */
	private int startX, spacing;

	public BaseWindow(final byte kind)
	{
		this.kind = kind;
	}

	/**
	 * Puts the shared static GameState2 horizontal and vertical speeds back to 2, which affects
	 * every reader of those fields, not just this window.
	 */
	public final void resetSpeeds()
	{
		GameState2.horizontalSpeed = 2;
		GameState2.verticalSpeed = 2;
	}
	
	public void layoutButtons(final int yOffset, final ObjectList buttons)
	{
		if (buttons != null && buttons.size() > 0) 
		{
		    final int count = buttons.size();
		    if (count == 1) 
		    {
		        this.startX = this.x + this.width / 2;
		        this.spacing = 0;
		    }
		    else 
		    {
		        this.spacing = 10;
		        // With x = 0, width = 200 and Button.defaultWidth = 60, startX is 100 - 5 - 30 =
		        // 65 and the second column lands at 65 + 70 = 135, so the two columns sit equally
		        // far from the window centre at 100.
		        this.startX = this.x + this.width / 2 - this.spacing / 2 - Button.defaultWidth / 2;
		    }
		    for (int i = 0; i < count; ++i) 
		    {
		        final Button button;
		        (button = (Button)buttons.elementAt(i)).hovered = false;
		        // i % 2 picks the column and i / 2 the row, each row compactWidth + 5 lower than
		        // the one before; with exactly three buttons the third is centred on the window
		        // rather than placed in column 0.
		        if (count == 3 && i == 2) 
		        {
		            button.setPlacement(
		            		this.x + this.width / 2, 
		            		this.y + this.height - Button.compactWidth - (count - 1) / 2 * (Button.compactWidth + 5) + Button.compactWidth / 2 + 2 + i / 2 * (Button.compactWidth + 5) 
		            		+ yOffset - 5, 
		            		null, 
		            		button.label);
		        }
		        else 
		        {
		            button.setPlacement(this.startX + i % 2 * (Button.defaultWidth + this.spacing), 
		            		this.y + this.height - Button.compactWidth / 2 - ((count - 1) / 2 * Button.compactWidth + 5) + 2 + i / 2 * (Button.compactWidth + 5) 
		            		+ yOffset - 5, 
		            		null, 
		            		button.label);
		        }
		        if (i == 0 && !GameState2.touchScreen) 
		        {
		            button.hovered = true;
		        }
		    }
		}
	}
	
	public final void layoutButtons(final ObjectList buttons)
	{
	    if (buttons != null && buttons.size() > 0) 
	    {
	        final int count = buttons.size();
	        if (count == 1) 
	        {
	            this.startX = this.x + this.width / 2;
	            this.spacing = 0;
	        }
	        else 
	        {
	            this.spacing = 10;
	            this.startX = this.x + this.width / 2 - this.spacing / 2 - Button.defaultWidth / 2;
	        }
	        for (int i = 0; i < count; ++i) 
	        {
	            final Button button;
	            (button = (Button)buttons.elementAt(i)).hovered = false;
	            if (count == 3 && i == 2) 
	            {
	                // Every button gets the same height here, so rows are not stacked; only the
	                // column choice and the centring of the third of three differ from the offset
	                // version.
	                button.setPlacement(this.x + this.width / 2, Screen2.screenHeight - Button.compactWidth / 2 + 2, null, button.label);
	            }
	            else 
	            {
	                button.setPlacement(this.startX + i % 2 * (Button.defaultWidth + this.spacing), Screen2.screenHeight - Button.compactWidth / 2 + 2, null, button.label);
	            }
	            if (i == 0 && !GameState2.touchScreen) 
	            {
	                button.hovered = true;
	            }
	        }
	    }
	}
	
	/**
	 * Both hooks do nothing in this class, so a plain window draws no frame and ignores button
	 * presses.
	 */
	public void renderHudFrame(Graphics2 g)
	{
	}

	public void onPointerPressed(final int buttonIndex, final int arg)
	{
	}
}
