/*
 * Draws a square outline and two trains of dots that run around its edges, coloured by a tier
 * derived from value; nothing is drawn when value is 0 or less. Both trains follow
 * GameState.frameCount, and dot i lags the lead dot by i*speed frames. The first train covers the
 * top edge left to right and then the right edge downward. The second, a side length ahead, covers
 * the left edge downward and then the bottom left to right. ringOffset gives each dot's vertical
 * position, and the shared offset field shifts the phase of both trains.
 */
package game9;

public final class SpinnerAnimation {
   private int speed;
   /**
    * Each row is a tier: columns 0 to 5 colour dots by position in the train, and column 6 colours
    * the outline.
    */
   private int[][] palette;
   private int[] smallRingSizes;
   private int[] largeRingSizes;
   private int offset;
   private int level;

   public SpinnerAnimation() {
      this.speed = 1;
      this.palette = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14092490, -14092490, -14295246, -14295246, -14563796, -14563796, -14247637}, {-4947201, -4947201, -5801491, -5801491, -6656038, -6656038, -8562000}, {-197061, -197061, -1512905, -1512905, -2828750, -2828750, -5592279}, {-654281, -654281, -2030541, -2030541, -3472338, -3472338, -5504217}, {-14944764, -14944764, -654281, -654281, -1, -1, -1052689}, {-14944764, -14944764, -654281, -14092490, -1, -1, -1052689}, {-14944764, -14944764, -654281, -14092490, -4947201, -1, -1052689}};
      this.smallRingSizes = new int[]{2, 1, 1, 1, 1, 1};
      this.largeRingSizes = new int[]{2, 2, 1, 1, 1, 1, 1, 1};
      this.offset = 0;
      this.level = 0;
   }

   public final void drawRings(int x, int y, int value, int size, ScreenGraphics graphics, int margin) {
      if (value > 0) {
         // Maps value to a tier: 7 gives 2, 12 gives 2 again, and 15 or more gives 5.
         this.level = value <= 2 ? 0 : (value <= 5 ? 1 : (value <= 8 ? 2 : (value <= 9 ? 3 : (value <= 10 ? 4 : (value <= 11 ? 1 : (value <= 12 ? 2 : (value <= 13 ? 3 : (value <= 14 ? 4 : 5))))))));
         int tier = this.level;
         int[] sizes;
         if (value >= 11) {
            // From 11 upward the outline colour cycles through rows 0 to 4, changing every 6
            // frames.
            graphics.setColor(this.palette[GameState.frameCount / 6 % 5][6]);
            graphics.drawRectOutline(x - size / 2 - margin, y - size / 2 - margin, size, size);
         } else {
            graphics.setColor(this.palette[tier][6]);
            graphics.drawRectOutline(x - size / 2 - margin, y - size / 2 - margin, size, size);
         }

         if (value >= 11) {
            sizes = this.largeRingSizes;
         } else {
            sizes = this.smallRingSizes;
         }

         int i;
         for(i = 0; i < sizes.length; ++i) {
            int pos = GameState.frameCount - i * this.speed;
            // Wraps into one lap of 4*size; an early frame makes pos negative, and such a dot is
            // not drawn.
            pos = (pos + this.offset) % (size << 2);
            int phase;
            if (pos >= 0 && pos < size) {
               phase = pos % size;
            } else if (size <= pos && pos < size << 1) {
               phase = size;
            } else {
               phase = -1;
            }

            if (phase != -1) {
               pos = x - size / 2 + phase;
               int yPos = y - size / 2 + this.ringOffset(GameState.frameCount - i * this.speed, size);
               int dot = i;
               // Dots past the sixth reuse colour column 5.
               if (i > 5) {
                  dot = 5;
               }

               graphics.setColor(this.palette[tier][dot]);
               dot = sizes[i];
               byte nudge = 0;
               // In this loop a drawn dot always has phase at most size, so every 2-pixel dot is
               // pushed down 1 pixel.
               if (phase <= size && dot == 2) {
                  nudge = 1;
               }

               graphics.fillRect(pos - dot / 2 - margin, yPos - dot / 2 - margin + nudge, dot, dot);
            }
         }

         for(i = 0; i < sizes.length; ++i) {
            int pos = GameState.frameCount + size - i * this.speed;
            pos = (pos + this.offset) % (size << 2);
            int phase;
            if (size <= pos && pos < size << 1) {
               phase = 0;
            } else if (size << 1 <= pos && pos < size * 3) {
               // This reduces to pos%size, moving the dot left to right along the bottom.
               phase = size - (size - pos % size);
            } else {
               // The lead dot of this train outside its two sides toggles offset between 0 and
               // 2*size. This moves both trains by half a lap.
               if (i == 0) {
                  if (this.offset == 0) {
                     this.offset = size << 1;
                  } else {
                     this.offset = 0;
                  }
               }

               phase = -1;
            }

            if (phase != -1) {
               pos = x - size / 2 + phase;
               int yPos = y - size / 2 + this.ringOffset(GameState.frameCount + size - i * this.speed, size);
               int dot = i;
               if (i > 5) {
                  dot = 5;
               }

               graphics.setColor(this.palette[tier][dot]);
               dot = sizes[i];
               byte nudge = 0;
               // Only 2-pixel dots on the left edge (phase 0) are pushed right 1 pixel.
               if (phase == 0 && dot == 2) {
                  nudge = 1;
               }

               graphics.fillRect(pos - dot / 2 - margin + nudge, yPos - dot / 2 - margin, dot, dot);
            }
         }
      }

   }

   // Vertical offset of a dot travelling around the edges of a square of the given side.
   private int ringOffset(int value, int period) {
      // With period 10, value 25 falls in [20,30) and returns 10 for the bottom, while 35 returns
      // 10-5=5 on the way back up.
      value = (value + this.offset) % (period << 2);
      if (value >= 0 && value < period) {
         return 0;
      } else if (period <= value && value < period << 1) {
         return value % period;
      } else {
         return period << 1 <= value && value < period * 3 ? period : period - value % period;
      }
   }
}
