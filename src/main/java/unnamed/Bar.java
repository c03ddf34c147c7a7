/*
 * Draws a vertical scroll bar as a one-pixel frame with a three-pixel-wide slider inside it.
 * setBounds fixes the track and must run before setScroll, which maps a scroll position onto the
 * track. draw then paints the slider from the stored offset and overscroll shift.
 */
package unnamed;

/**
 *  Vertical scroll bar.
 */
public final class Bar {

  static {
    Static.regClass(29);
    cinitclone();
  }

  // Position and dimensions
  private int x;
  private int y;
  private int height;
  private int color;
  
  // Slider state - maintained for update operations
  private int offset;
  private int scrollRange;
  private int scrollShift = 0;
  
  // Slider heights
  public static int barSize;
  private static int defaultBarSize;
    

  public final void setBounds(int x, int y, int height, int color) {
    this.x = x;
    this.y = y;
    this.height = height;
    this.color = color;
    
    // barSize is static and shared, so this restores the slider height for every bar. With the
    // default 24, a height of 100 gives a scrollRange of 76.
    barSize = defaultBarSize;
    scrollRange = height - defaultBarSize;
  }

  public final void draw(Graphics2 graphics) {
  // Draw the vertical slider bar
  
    graphics.setColor(color);
    
    // Draw the frame
    graphics.fillRect(x-2, y-1, 3, 1);
    graphics.fillRect(x-3, y, 1, height-1);
    graphics.fillRect(x+1, y, 1, height-1);
    graphics.fillRect(x-2, y+height-1, 3, 1);
    
    // Draw the slider position indicator, shrunk when scrolled past an end
    if (scrollShift <= 0) {
      graphics.fillRect(x-2, y + offset, 3, 
        barSize - MathUtil.abs(scrollShift));
    } else {
      graphics.fillRect(x-2, y + offset + MathUtil.abs(scrollShift), 3, 
        barSize - MathUtil.abs(scrollShift));
    }
  }

  public final void setScroll(int position, int max) {
    if (max > 0) {
      // With scrollRange 76, position 150 of max 100 gives 114, so scrollShift becomes 38 / 18 = 2
      // and the slider is pinned at 76 and drawn two pixels shorter. The shift is capped at ±12,
      // and max of 0 or less changes nothing.
      offset = position * scrollRange / max;
      if (offset < 0 || offset > scrollRange) {
        if (offset > scrollRange) {
          scrollShift = (offset - scrollRange) / 18;
          offset = scrollRange;
        }
        if (offset < 0) {
          scrollShift = offset / 18;
          offset = 0;
        }
        if (scrollShift > 12) {
          scrollShift = 12;
        } else if (scrollShift < -12) {
          scrollShift = -12;
        }
      } else {
        scrollShift = 0;
      }
    }
  }

  public static void cinitclone() {
    barSize = 24;
    defaultBarSize = 24;
  }

  public static void clears() {
    barSize = 0;
    defaultBarSize = 0;
  }
  

}
