/*
 * Draws a thin outlined vertical track with a thumb that follows a scroll offset; past either end
 * the thumb is pinned there and shortened by an overshoot amount. setBounds must run before
 * setScroll because it sets trackLength. thumbSize is static, so every scrollbar shares it.
 */
package game4;

public final class Scrollbar {
	private int x;
	private int y;
	private int height;
	private int color;
	public static int thumbSize;
	private int thumbOffset;
	private int trackLength;
	private static int defaultThumbSize;
	private int overshoot;
	
	static {
		Static.regClass(29);
		initStatics();
	}
	
	public Scrollbar() {
		this.overshoot = 0;
	}
	 
	public final void setBounds(int x, int y, int height, int color) {
		this.x = x;
		this.y = y;
		this.height = height;
		this.color = color;
		thumbSize = defaultThumbSize;
		// The thumb travels the height minus the default thumb size of 24.
		this.trackLength = height - defaultThumbSize;
	}
	 
	public final void paint(ScreenGraphics graphics) {
		graphics.setColor(this.color);  
		graphics.fillRect(this.x - 2, this.y-1, 3, 1);
		graphics.fillRect(this.x - 3, this.y, 1, this.height-1);
		graphics.fillRect(this.x + 1, this.y, 1, this.height-1);
		graphics.fillRect(this.x - 2, this.y+this.height-1, 3, 1);
		
 
		// A negative overshoot shortens the thumb at its bottom end; a positive one moves its top
		// down and shortens it by the same amount, so its bottom stays at the track end.
		if (this.overshoot <= 0) {
			graphics.fillRect(this.x - 2, this.y + this.thumbOffset, 3, thumbSize - RandomUtil.abs(this.overshoot));
		} else {
			graphics.fillRect(this.x - 2, this.y + this.thumbOffset + RandomUtil.abs(this.overshoot), 3, thumbSize - RandomUtil.abs(this.overshoot));
		}
	}
	 
	public final void setScroll(int scrollOffset, int maxScroll) {
		if (maxScroll > 0) {
			// E.g. trackLength 100 and max 200: offset 50 gives 25, while offset 290 gives 145,
			// which pins the thumb at 100 with overshoot 45/18 = 2, capped at ±12. A max of 0 or
			// less leaves the previous state.
			this.thumbOffset = scrollOffset * this.trackLength / maxScroll;
			if (this.thumbOffset >= 0 && this.thumbOffset <= this.trackLength) {
				this.overshoot = 0;
			} else {
				if (this.thumbOffset > this.trackLength) {
					this.overshoot = (this.thumbOffset - this.trackLength) / 18;
					this.thumbOffset = this.trackLength;
				}
 
				if (this.thumbOffset < 0) {
					this.overshoot = this.thumbOffset / 18;
					this.thumbOffset = 0;
				}
 
				if (this.overshoot > 12) {
					this.overshoot = 12;
				} else if (this.overshoot < -12) {
					this.overshoot = -12;
				}
			}
		}
	}

	public static void initStatics() {
		defaultThumbSize = 24;
		thumbSize = 24;
	}

	public static void clearStatics() {
		defaultThumbSize = 0;
		thumbSize = 0;
	}

}
