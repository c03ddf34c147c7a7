/*
 * Draws a square outline of side size around (x, y), moved up and left by inset, with two trails
 * of dots running along its border as frameCount grows. level picks a palette row for the outline
 * and dot colors. At 11 and above, the outline color cycles through the first five rows every 6
 * frames and the longer radius list gives 8 dots instead of 6. A level of zero or less draws
 * nothing. Each dot's place comes from a perimeter position of length 4*size, shifted by offset.
 */
package game8;

public final class WaveEffect
{
  /**
   * Number of perimeter steps between consecutive dots in a trail.
   */
  private int phase = 1;

  /**
   * Row per color tier. Columns 0 to 5 color the dots from the head back, and column 6 is the
   * outline color.
   */
  private int[][] palette = { { -1, -1, -1052689, -1052689, -4079167, -4079167, -6250336 }, 
    { -14092490, -14092490, -14295246, -14295246, -14563796, -14563796, -14247637 }, 
    { -4947201, -4947201, -5801491, -5801491, -6656038, -6656038, -8562000 }, 
    { -197061, -197061, -1512905, -1512905, -2828750, -2828750, -5592279 }, 
    { -654281, -654281, -2030541, -2030541, -3472338, -3472338, -5504217 }, 
    { -14944764, -14944764, -654281, -654281, -1, -1, -1052689 }, 
    { -14944764, -14944764, -654281, -14092490, -1, -1, -1052689 }, 
    { -14944764, -14944764, -654281, -14092490, -4947201, -1, -1052689 } };

  private int[] smallRadii = { 2, 1, 1, 1, 1, 1 };

  private int[] largeRadii = { 2, 2, 1, 1, 1, 1, 1, 1 };
  private int offset = 0;
  private int lastLevel = 0;

  public final void drawBubbles(int x, int y, int level, int size, Painter g, int inset)
  {
    if (level > 0) {
      // Maps levels 1-2 to tier 0, 3-5 to 1, 6-8 to 2, 9 to 3 and 10 to 4. Levels 11-14 restart at
      // tiers 1-4, and 15 and above use tier 5, so only rows 0 to 5 are reached.
      lastLevel = 
        (level <= 2 ? 0 : level <= 5 ? 1 : level <= 8 ? 2 : level <= 9 ? 3 : level <= 10 ? 4 : level <= 11 ? 1 : level <= 
        12 ? 2 : level <= 13 ? 3 : level <= 14 ? 4 : 5);

      int colorIndex = lastLevel;

      if (level >= 11) {
        g.setColor(palette[(GameState2.frameCount / 6 % 5)][6]);
        g.drawRect(x - size / 2 - inset, y - size / 2 - inset, size, size);
      } else {
        g.setColor(palette[colorIndex][6]);
        g.drawRect(x - size / 2 - inset, y - size / 2 - inset, size, size);
      }

      int[] radii;
      if (level >= 11)
        radii = largeRadii;
      else {
        radii = smallRadii;
      }

      // first trail of dots moving along the border of the square
      for (int i = 0; i < radii.length; i++)
      {
        // Trail dot i lags i*phase steps behind the head. A negative sum keeps a negative
        // remainder, falls outside both ranges and is skipped.
        int pos = GameState2.frameCount - i * phase;
        pos = (pos + offset) % (size << 2);

        int wx = 0;
        boolean drawSide = false;

        if ((0 <= pos) && (pos < size))
        {
          // Positions 0 to size-1 run along the top edge left to right, and size to 2*size-1 run
          // down the right edge. waveOffset gives the matching y. With size 20, frameCount 25 and
          // offset 0, the head is on the right edge 5 px down.
          wx = pos % size;
          drawSide = true;
        }
        else if (size <= pos && pos < (size << 1))
        {
          wx = size;
          drawSide = true;
        }
        if (drawSide)
        {
          int dotX = x - size / 2 + wx;
          int dotY = y - size / 2 + waveOffset(GameState2.frameCount - i * phase, size);
          pos = i;
          if (i > 5) {
            pos = 5;
          }
          g.setColor(palette[colorIndex][pos]);

          int dotSize = radii[i];

          boolean nudge = false;
          // wx is at most size here, so every 2 px dot is moved down one pixel.
          if ((wx <= size) && (dotSize == 2))
            nudge = true;
          g.fillRect(dotX - dotSize / 2 - inset, dotY - dotSize / 2 - inset + (nudge ? 1 : 0), dotSize, dotSize);
        }
      }

      // second trail, started one side further along the border
      for (int i = 0; i < radii.length; i++) {
        // This trail runs size steps ahead. Positions size to 2*size-1 run down the left edge, and
        // 2*size to 3*size-1 run along the bottom edge.
        int pos = GameState2.frameCount + size - i * phase;
        pos = (pos + offset) % (size << 2);

        boolean drawSide = false;
        int wx = -1;

        if ((size <= pos) && (pos < (size << 1)))
        {
          wx = 0;
          drawSide = true;
        }
        else if (((size << 1) <= pos) && (pos < size * 3))
        {
          // This reduces to pos % size, the distance along the bottom edge.
          wx = size - (size - pos % size);

          drawSide = true;
        }
        else if (offset == 0) {
          offset = (size << 1);
        } else {
          offset = 0;
        }if (drawSide)
        {
          int dotX = x - size / 2 + wx;
          int dotY = y - size / 2 + waveOffset(GameState2.frameCount + size - i * phase, size);
          pos = i;
          if (i > 5) {
            pos = 5;
          }
          g.setColor(palette[colorIndex][pos]);
          int dotSize = radii[i];
          boolean nudge = false;
          // Two-pixel dots on the left edge are moved right one pixel.
          if ((wx == 0) && (dotSize == 2))
            nudge = true;
          g.fillRect(dotX - dotSize / 2 - inset + (nudge ? 1 : 0), dotY - dotSize / 2 - inset, dotSize, dotSize);
        }
      }
    }
  }

  /**
   * Turns a perimeter position into a y distance from the square's top: 0 along the top, rising
   * down the right side, size along the bottom, and falling back up the left. With s = 20 and
   * position 65, it returns 20 - 5 = 15.
   */
  private int waveOffset(int v, int s)
  {
    int pos = (v + offset) % (s << 2);

    if ((0 <= pos) && (pos < s))
      return 0;
    if ((s <= pos) && (pos < (s << 1)))
      return pos % s;
    if (((s << 1) <= pos) && (pos < s * 3))
      return s;
    return s - pos % s;
  }
}
