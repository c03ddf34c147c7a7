/*
 * Draws a vertical scroll indicator: a thin outline of a given height with a filled thumb that
 * tracks a scroll offset. setBounds fixes the geometry and the distance the thumb can travel.
 * setScrollPosition maps a content offset into that distance. Scrolling past either end becomes an
 * overflow value, and paint uses it to shrink the thumb. size and defaultSize are static, so every
 * Bar shares them.
 */
package game7;

public final class Bar {
	private int x, y, height, color, offset, range;
	public static int size;
	private static int defaultSize;
	
	private int overflow = 0;
	
	static {
		Static.regClass(29);
		cinitclone();
	}
	
	public void setBounds(final int x, final int y,
							final int h, final int color)
	{
		this.x = x;
		this.y = y;
		this.height = h;
		this.color = color;
		// Resets the shared static size, so this affects every Bar, not just this one.
		size = defaultSize;
		// Travel distance for the thumb's top edge: with h = 100 and the default size 24, range is
		// 76.
		range = h - defaultSize;
	}
	
	public void paint(Graphics2 g) {
		g.setColor(color);
		g.fillRect(x - 2, y - 1, 3, 1);
		g.fillRect(x - 2 - 1, y,
					1, height - 1);
		g.fillRect(x + 2 - 1, y,
					1, height - 1);
		g.fillRect(x - 2, y + height - 1,
					3, 1);
		// current
		if (overflow <= 0) {
			g.fillRect(x - 2, 
					y + offset,
					3,
					size - MathUtils.abs(overflow));
		} else {
			// Positive overflow moves the top edge down by the same amount, so a squeezed thumb
			// stays flush with the bottom end.
			g.fillRect(x - 2, 
					y + offset + MathUtils.abs(overflow),
					3,
					size - MathUtils.abs(overflow));
		}
	}
	
	public void setScrollPosition(final int offset, final int maxScroll) {
		if (maxScroll > 0) {
			// Scales content offset to track pixels: offset 150 of maxScroll 300 with range 76
			// gives 38. With maxScroll at zero or below, the previous position and overflow are
			// kept.
			this.offset = offset * range / maxScroll;
			
			if (this.offset >= 0 &&			// within scroll limits
				this.offset <= range) 
			{
				overflow = 0;
			}
			
			// over-scrolling
			if (this.offset > range) {		// over limit
				// Each 18 px past the end counts as one unit of overflow, and the thumb is pinned
				// at the end.
				this.overflow = (this.offset - range) / 18;
				this.offset = range;
			}
			
			if (this.offset < 0) {			// under limit
				this.overflow = this.offset / 18;
				this.offset = 0;
			}
			
			// Clamping to ±12 keeps the shrunken thumb at least 12 px tall with the default size
			// of 24.
			if (this.overflow > 12) {
				this.overflow = 12;
			} else if (this.overflow < -12) {
				this.overflow = -12;
			}
		}
	}
	
	public static void cinitclone() {
		size = 24;
		defaultSize = 24;
	}
	
	public static void clears() {
		size = 0;
		defaultSize = 0;
	}

}
