/*
 * Draws a square outline with two trails of dots moving around its edges, driven by
 * GameState.frameCounter. seed picks the palette row, the dot count and whether the outline colour
 * cycles. phaseOffset is shared by both trail loops and orbitOffset and can flip during a call, so
 * each frame depends on earlier calls.
 */
package game7;

public final class OrbitSpinner {

    /**
     * Frame gap between one dot and the next in a trail.
     */
    private int speed = 1;

    /**
     * Each row is a colour scheme: columns 0 to 5 colour dots by their place in the trail, and
     * column 6 colours the outline.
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
     * Dot diameters per trail position: 6 dots for seeds up to 10, 8 for seed 11 and above, with
     * the leading dots 2 px wide.
     */
    private int[] smallDotSizes = {2, 1, 1, 1, 1, 1};
    private int[] largeDotSizes = {2, 2, 1, 1, 1, 1, 1, 1};

    private int phaseOffset = 0;
    private int level = 0;

    /**
     * Seeds 0 and below draw nothing. 1–2 map to row 0, 3–5 to 1, 6–8 to 2, 9 to 3, 10 to 4, 11–14
     * to rows 1–4 again, and 15 and above to row 5. So seed 12 uses row 2 with the 8-dot trail.
     */
    public final void drawOrbit(int x, int y, int seed, int radius, ScreenGraphics g, int scale) {
        if (seed > 0) {
            if (seed <= 2) {
                level = 0;
            } else if (seed <= 5) {
                level = 1;
            } else if (seed <= 8) {
                level = 2;
            } else if (seed <= 9) {
                level = 3;
            } else if (seed <= 10) {
                level = 4;
            } else if (seed <= 11) {
                level = 1;
            } else if (seed <= 12) {
                level = 2;
            } else if (seed <= 13) {
                level = 3;
            } else if (seed <= 14) {
                level = 4;
            } else {
                level = 5;
            }
            int levelIndex = level;
            if (seed >= 11) {
                // For the larger trail the outline steps through rows 0 to 4, one row every 6
                // frames.
                g.setColor(palette[GameState.frameCounter / 6 % 5][6]);
                g.drawRect(x - radius / 2 - scale, y - radius / 2 - scale, radius, radius);
            } else {
                g.setColor(palette[levelIndex][6]);
                g.drawRect(x - radius / 2 - scale, y - radius / 2 - scale, radius, radius);
            }
            int[] dotSizes;
            if (seed >= 11) {
                dotSizes = largeDotSizes;
            } else {
                dotSizes = smallDotSizes;
            }
            int i;
            for (i = 0; i < dotSizes.length; ++i) {
                // The first trail covers the first half of the perimeter: in quarter [0,r) x
                // follows pos along the top, and in [r,2r) x stays at r while y rises. With r 20
                // and pos 25 that gives x 20, y 5. A negative pos, early in the frame count, is
                // skipped.
                int pos = GameState.frameCounter - i * speed;
                pos += phaseOffset;
                pos %= radius << 2;
                int edgeX = (pos >= 0 && pos < radius) ? pos % radius : ((radius <= pos && pos < radius << 1) ? radius : -1);
                if (edgeX != -1) {
                    int dotX = x - radius / 2 + edgeX;
                    int offsetY = GameState.frameCounter - i * speed;
                    offsetY = orbitOffset(offsetY, radius);
                    int dotY = y - radius / 2 + offsetY;
                    int colorIndex = i;
                    // The 8-dot trail reuses colour 5 for its last dots.
                    if (i > 5) {
                        colorIndex = 5;
                    }
                    g.setColor(palette[levelIndex][colorIndex]);
                    int dotSize = dotSizes[i];
                    int nudge = 0;
                    if (edgeX <= radius && dotSize == 2) {
                        nudge = 1;
                    }
                    g.fillCircle(dotX - dotSize / 2 - scale, dotY - dotSize / 2 - scale + nudge, dotSize, dotSize);
                }
            }

            for (i = 0; i < dotSizes.length; ++i) {
                // Shifted by radius. This trail is drawn only in quarters [r,2r), down the left
                // edge with x 0, and [2r,3r), along the bottom with x = pos % r.
                int pos = GameState.frameCounter + radius - i * speed;
                pos += phaseOffset;
                pos %= radius << 2;
                int edgeX;
                if (radius <= pos && pos < radius << 1) {
                    edgeX = 0;
                } else if (radius << 1 <= pos && pos < radius * 3) {
                    edgeX = radius - (radius - pos % radius);
                } else {
                    // Each dot outside those quarters toggles phaseOffset between 0 and 2r. Later
                    // dots in this call and all later calls see the new value.
                    if (phaseOffset == 0) {
                        phaseOffset = radius << 1;
                    } else {
                        phaseOffset = 0;
                    }
                    edgeX = -1;
                }
                if (edgeX != -1) {
                    int dotX = x - radius / 2 + edgeX;
                    int offsetY = GameState.frameCounter + radius - i * speed;
                    offsetY = orbitOffset(offsetY, radius);
                    int dotY = y - radius / 2 + offsetY;
                    int colorIndex = i;
                    if (i > 5) {
                        colorIndex = 5;
                    }
                    g.setColor(palette[levelIndex][colorIndex]);
                    int dotSize = dotSizes[i];
                    int nudge = 0;
                    // 2 px dots on the left edge move one pixel right.
                    if (edgeX == 0 && dotSize == 2) {
                        nudge = 1;
                    }
                    g.fillCircle(dotX - dotSize / 2 - scale + nudge, dotY - dotSize / 2 - scale, dotSize, dotSize);
                }
            }
        }
    }

    /** Vertical offset of a dot for its position along the square's perimeter. */
    private int orbitOffset(int position, int side) {
        // For non-negative input, wrapped lies in [0,4·side). The quarters give 0, then rising,
        // then side, then falling: with side 20, wrapped 65 returns 20 − 5 = 15.
        int wrapped = (position + phaseOffset) % (side << 2);
        if (wrapped >= 0 && wrapped < side) {
            return 0;
        } else if (side <= wrapped && wrapped < side << 1) {
            return wrapped % side;
        } else {
            return side << 1 <= wrapped && wrapped < side * 3 ? side : side - wrapped % side;
        }
    }
}
