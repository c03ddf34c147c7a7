/*
 * Draws an animated square outline around a point: a frame rectangle plus a trail of dots that
 * move along the edges as GameState2.frameCounter grows. The level picks a row of palette colours,
 * and levels 11 and up also cycle the frame colour and use a longer trail. Two loops draw the dots
 * on opposite paths around the square, both timed by a cycle of four times size frames.
 * computeOffset gives the vertical position for a time, and phase, which the second loop toggles,
 * shifts every later position.
 */
package game5;

public final class RingAnimation {

    /**
     * Number of frames each dot lags behind the dot before it.
     */
    private int step = 1;
    /**
     * Each row is one colour stage. Columns 0 to 5 colour the dots by their place in the trail,
     * and column 6 colours the frame rectangle.
     */
    private int[][] palette = {
        {-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336},
        {-14092490, -14092490, -14295246, -14295246, -14563796, -14563796, -14247637},
        {-4947201, -4947201, -5801491, -5801491, -6656038, -6656038, -8562000},
        {-197061, -197061, -1512905, -1512905, -2828750, -2828750, -5592279},
        {-654281, -654281, -2030541, -2030541, -3472338, -3472338, -5504217},
        {-14944764, -14944764, -654281, -654281, -1, -1, -1052689},
        {-14944764, -14944764, -654281, -14092490, -1, -1, -1052689},
        {-14944764, -14944764, -654281, -14092490, -4947201, -1, -1052689}
    };
    /**
     * One entry per dot giving its square size in pixels, so the length is the trail length: 6
     * dots for levels below 11.
     */
    private int[] smallRingSizes = {2, 1, 1, 1, 1, 1};
    /**
     * Trail for levels 11 and up: 8 dots, the first two 2 pixels wide.
     */
    private int[] largeRingSizes = {2, 2, 1, 1, 1, 1, 1, 1};
    /**
     * Added to every time before it is wrapped into the cycle; it holds either 0 or twice size.
     */
    private int phase = 0;
    private int stage = 0;

    /**
     * Nothing is drawn for level 0 or below. Levels 1 to 2 use row 0, 3 to 5 row 1, 6 to 8 row 2,
     * 9 row 3, 10 row 4, 11 to 14 rows 1 to 4 again, and 15 and up row 5.
     */
    public final void drawRing(int centerX, int centerY, int level, int size, Graphics2 g, int border) {
        if (level > 0) {
            int stageIndex;
            if (level <= 2) {
                stageIndex = 0;
            } else if (level <= 5) {
                stageIndex = 1;
            } else if (level <= 8) {
                stageIndex = 2;
            } else if (level <= 9) {
                stageIndex = 3;
            } else if (level <= 10) {
                stageIndex = 4;
            } else if (level <= 11) {
                stageIndex = 1;
            } else if (level <= 12) {
                stageIndex = 2;
            } else if (level <= 13) {
                stageIndex = 3;
            } else if (level <= 14) {
                stageIndex = 4;
            } else {
                stageIndex = 5;
            }
            stage = stageIndex;
            if (level >= 11) {
                // The frame colour moves through rows 0 to 4, changing every 6 frames.
                int ticks = (GameState2.frameCounter / 6) % 5;
                g.setColor(palette[ticks][6]);
                g.drawRect(centerX - (size / 2) - border, centerY - (size / 2) - border, size, size);
            } else {
                g.setColor(palette[stage][6]);
                g.drawRect(centerX - (size / 2) - border, centerY - (size / 2) - border, size, size);
            }
            int[] ringSizes;
            if (level >= 11) {
                ringSizes = largeRingSizes;
            } else {
                ringSizes = smallRingSizes;
            }
            int length = ringSizes.length;

            for (int i = 0; i < length; i++) {
                int tick = GameState2.frameCounter - i * step;
                int offset = -1;
                // Position in a cycle of 4 * size frames. In the first quarter the dot moves right
                // along the top edge. In the second quarter it stays at x = size while
                // computeOffset moves it down the right edge. In the other two quarters it is not
                // drawn.
                tick = (tick + phase) % (size << 2);
                if (tick >= 0 && tick < size) {
                    offset = tick % size;
                } else if (size <= tick && tick < size << 1) {
                    offset = size;
                }
                if (offset != -1) {
                    tick = (centerX - (size / 2)) + offset;
                    int yOffset = (centerY - (size / 2)) + computeOffset(GameState2.frameCounter - i * step, size);
                    int colorIndex = i;
                    // Dots after the sixth reuse colour column 5.
                    if (i > 5) {
                        colorIndex = 5;
                    }
                    g.setColor(palette[stage][colorIndex]);
                    int lineLength = ringSizes[i];
                    byte shift = 0;
                    // Every dot drawn here has offset of at most size, so each 2-pixel dot is
                    // moved down one pixel.
                    if (offset <= size && lineLength == 2) {
                        shift = 1;
                    }
                    g.fillRect((tick - lineLength / 2) - border, (yOffset - lineLength / 2) - border + shift, lineLength, lineLength);
                }
            }

            for (int tick = 0; tick < length; tick++) {
                int offset;
                // Runs size frames ahead of the first loop. In the second quarter the dot stays at
                // x = 0 and moves down the left edge. In the third quarter it moves right along
                // the bottom edge.
                int i = GameState2.frameCounter + size - tick * step;
                i = (i + phase) % (size << 2);
                if (size <= i && i < size << 1) {
                    offset = 0;
                } else if (size << 1 <= i && i < size * 3) {
                    // This reduces to i % size. With size 20 and i 50, the offset is 10.
                    offset = size - (size - (i % size));
                } else {
                    // Past the drawn edges: flip the phase for the next pass.
                    if (phase == 0) {
                        phase = size << 1;
                    } else {
                        phase = 0;
                    }
                    offset = -1;
                }
                if (offset != -1) {
                    i = (centerX - (size / 2)) + offset;
                    int yOffset = (centerY - (size / 2)) + computeOffset(GameState2.frameCounter + size - tick * step, size);
                    int colorIndex = tick;
                    if (tick > 5) {
                        colorIndex = 5;
                    }
                    g.setColor(palette[stage][colorIndex]);
                    int lineLength = ringSizes[tick];
                    byte shift = 0;
                    // Only 2-pixel dots on the left edge are moved right one pixel.
                    if (offset == 0 && lineLength == 2) {
                        shift = 1;
                    }
                    g.fillRect((i - lineLength / 2) - border + shift, (yOffset - lineLength / 2) - border, lineLength, lineLength);
                }
            }

        }
    }

    /**
     * Vertical offset for a time after it is wrapped by phase: 0 in the first quarter, rising in
     * the second, size in the third, falling back in the fourth. With size 20, phase 0 and i 25,
     * 25 falls in [20, 40) and the result is 5.
     */
    private int computeOffset(int i, int size) {
        i = (i + phase) % (size << 2);
        if (i >= 0 && i < size) {
            return 0;
        }
        if (size <= i && i < size << 1) {
            return i % size;
        }
        if (size << 1 <= i && i < size * 3) {
            return size;
        }
        return size - (i % size);
    }

}
