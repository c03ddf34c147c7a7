/*
 * Draws a narrow vertical scroll bar: an outline around a three-pixel track, with a filled thumb
 * placed by setScroll. setBounds must run first, because it sets the track geometry and the
 * thumb's travel range (maxOffset) that setScroll maps into. Scrolling past either end is kept as
 * an overflow that shortens the thumb when it is painted.
 */
package game8;

public final class Bar
{
    private int x;
    private int y;
    private int height;
    private int color;
    private int thumbOffset;
    private int maxOffset;
    /**
     * Shared by every Bar; each setBounds call resets it to the default size.
     */
    public static int thumbSize;
    private static int defaultThumbSize;
    private int overflow;
    
    public Bar()
    {
        overflow = 0;
    }
    
    public final void setBounds(int x, int y, int height, int color)
    {
        this.x = x;
        this.y = y;
        this.height = height;
        this.color = color;
        thumbSize = defaultThumbSize;
        maxOffset = height - defaultThumbSize;
    }
    
    public final void paint(Graphics2 graphics)
    {
        graphics.setColor(color);
        graphics.fillRect(x - 2, y - 1, 3, 1);
        graphics.fillRect(x - 3, y, 1, height - 1);
        graphics.fillRect(x + 1, y, 1, height - 1);
        graphics.fillRect(x - 2, y + height - 1, 3, 1);
        // the thumb shrinks while scrolled past either end
        if( overflow <= 0 )
        {
            graphics.fillRect(x - 2, y + thumbOffset , 3, thumbSize - MathUtil.abs( overflow ) );
        } else {
            // Past the bottom, the thumb is pushed down by as much as it shrinks, so its lower
            // edge stays at the track end.
            graphics.fillRect(x - 2, y + thumbOffset + MathUtil.abs( overflow ), 3, thumbSize - MathUtil.abs( overflow ) );
        }
        
    }
    
    public final void setScroll(int scroll, int total)
    {
        if(total > 0)
        {
            // Example: height 100 gives maxOffset 76; scroll 150 of total 100 gives 114, so
            // overflow becomes (114 - 76) / 18 = 2 and the thumb is pinned at 76.
            thumbOffset = (scroll * maxOffset) / total;
            
            if( thumbOffset >= 0 && thumbOffset <= maxOffset )
			{
				overflow = 0;
			}
			else
			{
				if( thumbOffset > maxOffset ) 
				{
					overflow = ( thumbOffset - maxOffset ) / 18;
					thumbOffset = maxOffset;
				}
				
				if( thumbOffset < 0 ) 
				{
					overflow = thumbOffset / 18;
					thumbOffset = 0;
				}
				
				// The clamp limits the shrink to at most 12 pixels of the 24-pixel thumb.
				if( overflow > 12 )
				{
					overflow = 12;
				}
				else if( overflow < -12 )
				{
					overflow = -12;
				}
			}
        }
    }
    
    public static void cinitclone() {
        thumbSize = 24;
        defaultThumbSize = 24;
    }
    public static void clears() {
        thumbSize = 0;
        defaultThumbSize = 0;
    }
    static {
        Static.regClass(29);
        cinitclone();
    }
}
