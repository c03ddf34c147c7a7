/*
 * Animates a square border for a grade. A frame line is drawn, and two trains of dots chase around
 * its edges. The grade picks a palette row; grades of 11 and up also get a frame colour that
 * cycles over time and an 8-dot train instead of 6. Each loop moves its train along two sides,
 * using positions taken modulo four side lengths. The phase field, shared by both loops and
 * wrapOffset, jumps between 0 and 2·size to move the trains half a lap. Nothing is drawn for a
 * grade of 0 or less.
 */
package game.ui2;

public final class SpinnerEffect {
    private int speed = 1;
    /**
     * Each row is one colour set: columns 0 to 5 shade the dots from head to tail, and column 6
     * colours the frame.
     */
    private int[][] palette = new int[][] { { -1, -1, -1052689, -1052689, -4079167, -4079167, -6250336 },
            { -14092490, -14092490, -14295246, -14295246, -14563796, -14563796, -14247637 },
            { -4947201, -4947201, -5801491, -5801491, -6656038, -6656038, -8562000 },
            { -197061, -197061, -1512905, -1512905, -2828750, -2828750, -5592279 },
            { -654281, -654281, -2030541, -2030541, -3472338, -3472338, -5504217 },
            { -14944764, -14944764, -654281, -654281, -1, -1, -1052689 },
            { -14944764, -14944764, -654281, -14092490, -1, -1, -1052689 },
            { -14944764, -14944764, -654281, -14092490, -4947201, -1, -1052689 } };
    /**
     * Dot sizes in pixels by position in the train; the leading dots are bigger.
     */
    private int[] smallSizes = new int[] { 2, 1, 1, 1, 1, 1 };
    private int[] largeSizes = new int[] { 2, 2, 1, 1, 1, 1, 1, 1 };
    private int phase = 0;
    private int level = 0;

    public final void draw(int centerX, int centerY, int grade, int size, GraphicsContext g, int shift) {
        if (grade > 0) {
            // Grades 1–2 map to row 0, 3–5 to 1, 6–8 to 2, 9 to 3, 10 to 4, 11 to 1, 12 to 2, 13
            // to 3, 14 to 4 and above to 5, e.g. grade 7 and grade 12 both use row 2.
            this.level = grade <= 2 ? 0
                    : (grade <= 5 ? 1
                            : (grade <= 8 ? 2
                                    : (grade <= 9 ? 3
                                            : (grade <= 10 ? 4
                                                    : (grade <= 11 ? 1
                                                            : (grade <= 12 ? 2 : (grade <= 13 ? 3 : (grade <= 14 ? 4 : 5))))))));
            int colorRow = this.level;
            if (grade >= 11) {
                // For grades of 11 and up the frame colour changes every 6 ticks across rows 0 to
                // 4.
                g.setColor(this.palette[GameState2.frameTick / 6 % 5][6]);
                g.drawRect(centerX - size / 2 - shift, centerY - size / 2 - shift, size, size);
            } else {
                g.setColor(this.palette[colorRow][6]);
                g.drawRect(centerX - size / 2 - shift, centerY - size / 2 - shift, size, size);
            }

            int[] dotSizes;
            if (grade >= 11) {
                dotSizes = this.largeSizes;
            } else {
                dotSizes = this.smallSizes;
            }

            int dot;
            for (dot = 0; dot < dotSizes.length; ++dot) {
                // For the first loop, pos below size runs along the top edge and the next size
                // values hold it on the right edge. E.g. size 10, phase 0, tick 5, dot 0: pos 5
                // puts the dot at x = centre, top edge. Java's % keeps the sign, so a negative pos
                // on early ticks falls into the hidden case.
                int pos = (GameState2.frameTick - dot * this.speed + this.phase) % (size << 2);
                int offset;
                if (pos >= 0 && pos < size) {
                    offset = pos % size;
                } else if (size <= pos && pos < size << 1) {
                    offset = size;
                } else {
                    offset = -1;
                }

                if (offset != -1) {
                    int x = centerX - size / 2 + offset;
                    int y = centerY - size / 2
                            + this.wrapOffset(GameState2.frameTick - dot * this.speed, size);
                    // Dots beyond the sixth reuse shade 5, so column 6 is left for the frame.
                    int shade = dot;
                    if (dot > 5) {
                        shade = 5;
                    }

                    g.setColor(this.palette[colorRow][shade]);
                    int dotSize = dotSizes[dot];
                    int nudge = 0;
                    // offset never exceeds size here, so every 2 px dot is moved down one pixel.
                    if (offset <= size && dotSize == 2) {
                        nudge = 1;
                    }

                    g.fillRect(x - dotSize / 2 - shift, y - dotSize / 2 - shift + nudge, dotSize,
                            dotSize);
                }
            }

            for (dot = 0; dot < dotSizes.length; ++dot) {
                // Adding size shifts this train a quarter lap, so it covers the left edge and then
                // the bottom. E.g. size 10, tick 5: pos 15 gives offset 0 and wrapOffset gives y
                // 5, halfway down the left edge.
                int pos = GameState2.frameTick + size - dot * this.speed;
                pos = (pos + this.phase) % (size << 2);
                int offset;
                if (size <= pos && pos < size << 1) {
                    offset = 0;
                } else if (size << 1 <= pos && pos < size * 3) {
                    offset = size - (size - pos % size);
                } else {
                    // alternate the starting phase once the lead dot leaves the visible range
                    if (dot == 0) {
                        if (this.phase == 0) {
                            this.phase = size << 1;
                        } else {
                            this.phase = 0;
                        }
                    }
                    offset = -1;
                }

                if (offset != -1) {
                    int x = centerX - size / 2 + offset;
                    int y = centerY - size / 2
                            + this.wrapOffset(GameState2.frameTick + size - dot * this.speed,
                                    size);
                    int shade = dot;
                    if (dot > 5) {
                        shade = 5;
                    }

                    g.setColor(this.palette[colorRow][shade]);
                    int dotSize = dotSizes[dot];
                    int nudge = 0;
                    // 2 px dots on the left edge move right by one pixel.
                    if (offset == 0 && dotSize == 2) {
                        nudge = 1;
                    }

                    g.fillRect(x - dotSize / 2 - shift + nudge, y - dotSize / 2 - shift, dotSize,
                            dotSize);
                }
            }

        }
    }

    /**
     * Turns a lap position into the vertical offset on the square. It is 0 in the first quarter,
     * rises in the second, equals size in the third and falls in the fourth. E.g. size 10, phase
     * 0: 15 gives 5, 25 gives 10 and 35 gives 5.
     */
    private int wrapOffset(int value, int size) {
        int wrapped;

        if ((wrapped = (value + this.phase) % (size << 2)) >= 0 && wrapped < size) {
            return 0;
        } else if (size <= wrapped && wrapped < (size << 1)) {
            return wrapped % size;
        } else {
            return (size << 1) <= wrapped && wrapped < size * 3
                    ? size
                    : size - wrapped % size;
        }
    }
}
