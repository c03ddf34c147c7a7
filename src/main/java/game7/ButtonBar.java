/*
 * Places a list of ActionButtons inside the bar's left/top/width/height box in a two-column grid.
 * layoutButtons stacks the rows upward from the bar's bottom edge, shifted by yOffset, while
 * layoutButtonsCentered puts every button on one line just above the bottom of the screen. Both
 * recompute the shared startX and gap fields on each call and mark the first button hovered only
 * when the layout is not wide.
 */
package game7;

public class ButtonBar extends GameScreen2
{
	public byte style;
	public int left;
	public int top;
	public int width;
	public int height;
	public int padding;

	private int startX;
	private int gap;
	
	public ButtonBar (byte bStyle) {
		style = bStyle;
	}

	/**
	 * Sets both soft-key states in GameState to 2 and touches none of this bar's own fields.
	 */
	public final void resetRefresh () {
		GameState.softLeft = 2;
		GameState.softRight = 2;
	}

	public void paintHud (ScreenGraphics g) {
	}

	public void onPointerUp (int x, int y) {
	}

	public void layoutButtons (int yOffset, ObjectList list) {
		if (list != null && list.size() > 0)
		{
			int size = list.size();
			
			if (size == 1)
			{
				// A single button is centred on the bar's midpoint with no gap.
				startX = left + width / 2;
				gap = 0;
			}
			else
			{
				gap = 10;
				// With a 10 px gap, column 0 is centred at midpoint − 5 − baseWidth/2 and column
				// 1, offset by baseWidth + gap, at midpoint + 5 + baseWidth/2, so the pair sits
				// symmetrically about the centre.
				startX = left + width / 2 - gap/2 - ActionButton.baseWidth/2;
			}			
			
			for (int i = 0; i < size; i++)
			{
				ActionButton b = (ActionButton)list.get(i);
				b.hovered = false;
				
				// With exactly three buttons, the third (row i/2 = 1) is centred horizontally
				// under the first two instead of taking column 0.
				if (size == 3 && i == 2)
				{
					b.setTarget(left+width/2, 
					            top + height - ActionButton.baseHeight - (size-1)/2 * (ActionButton.baseHeight+5) + ActionButton.baseHeight/2 + 2 + i/2 * (ActionButton.baseHeight+5) + yOffset - 5,
								null, 
								b.label);		
				}
				else
				{
					b.setTarget(startX + i % 2 * (ActionButton.baseWidth + gap), 
					            top + height - ActionButton.baseHeight/2 - ((size-1)/2 * ActionButton.baseHeight+5) + 2 + i/2 * (ActionButton.baseHeight+5) + yOffset - 5,
								null, 
								b.label);
				}

				// hovered is cleared for every button above, so at most the first one ends up
				// hovered.
				if (i == 0 && !GameState.wideLayout)
				{
					b.hovered = true;
				}
			}
		}
	}

	/**
	 * Uses the same column arithmetic as layoutButtons, but every button gets one shared y near
	 * the screen bottom, so top and height play no part.
	 */
	public final void layoutButtonsCentered (ObjectList list) {
		int size;
		
		if (list != null && list.size() > 0)
		{
			size = list.size();
			
			if (size == 1)
			{
				startX = left + width / 2;
				gap = 0;
			}
			else
			{
				gap = 10;
				startX = left + width / 2 - gap/2 - ActionButton.baseWidth/2;
			}
			
			for (int i = 0; i < size; i++)
			{
				ActionButton b = (ActionButton)list.get(i);
				b.hovered = false;
				
				if (size == 3 && i == 2)
				{
					b.setTarget(left+width/2, 
								GameCanvas.screenHeight - ActionButton.baseHeight/2 + 2,
								null, 
								b.label);		
				}
				else
				{
					b.setTarget(startX + i % 2 * (ActionButton.baseWidth + gap), 
								GameCanvas.screenHeight - ActionButton.baseHeight/2 + 2,
								null, 
								b.label);
				}

				if (i == 0 && !GameState.wideLayout)
				{
					b.hovered = true;
				}
			}
		}
	}
}
