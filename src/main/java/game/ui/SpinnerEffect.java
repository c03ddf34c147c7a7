/*
 * Draws a square outline colored by level, with two trains of small dots that move around its
 * edges as Game.frameCount grows. The first train covers the top and right edges, and the second
 * covers the left and bottom. computeRingOffset gives each dot's vertical position from the same
 * time value. rotationOffset is shared by both trains and is flipped by the second loop. Every
 * position is moved up and left by step.
 */
package game.ui;

/**
 * 沿方框边缘移动的光点特效。
 * 先绘制方框，再绘制两组沿边缘移动的光点。
 */
public final class SpinnerEffect {
    /** 相邻光点之间的帧差。 */
    private int spacing = 1;
    /** 8 组颜色，每组 7 个；下标 6 为方框颜色。 */
    private int[][] palette = new int[][] {
            {-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336},
            {-14092490, -14092490, -14295246, -14295246, -14563796, -14563796, -14247637},
            {-4947201, -4947201, -5801491, -5801491, -6656038, -6656038, -8562000},
            {-197061, -197061, -1512905, -1512905, -2828750, -2828750, -5592279},
            {-654281, -654281, -2030541, -2030541, -3472338, -3472338, -5504217},
            {-14944764, -14944764, -654281, -654281, -1, -1, -1052689},
            {-14944764, -14944764, -654281, -14092490, -1, -1, -1052689},
            {-14944764, -14944764, -654281, -14092490, -4947201, -1, -1052689}};

    /** 小环尺寸：{2, 1, 1, 1, 1, 1}。 */
    private int[] smallRingSizes = new int[] {2, 1, 1, 1, 1, 1};
    /** 大环尺寸：{2, 2, 1, 1, 1, 1, 1, 1}。 */
    private int[] largeRingSizes = new int[] {2, 2, 1, 1, 1, 1, 1, 1};

    /** 旋转偏移值，在 0 与 boxSize*2 之间切换。 */
    private int rotationOffset = 0;

    /** 上次计算的颜色索引。 */
    private int lastLevel = 0;

    /**
     * 绘制特效。
     *
     * @param cx 中心 X
     * @param cy 中心 Y
     * @param level 效果等级，大于 0 时绘制，决定颜色组
     * @param boxSize 方块整体尺寸（像素）
     * @param g 图形上下文
     * @param step 偏移步长
     */
    public final void drawSpinner(int cx, int cy, int level, int boxSize,
                                  DrawContext g, int step) {
        int[] sizes;
        int colorIdx;

        if (level > 0) {

            // 根据 level 选择颜色索引（0-5）
            colorIdx = (level <= 2) ? 0
                    : ((level <= 5) ? 1
                    : ((level <= 8) ? 2 : ((level <= 9) ? 3 : (
                    (level <= 10) ? 4 : ((level <= 11) ? 1
                    : ((level <= 12) ? 2
                    : ((level <= 13) ? 3
                    : ((level <= 14) ? 4 : 5))))))));
            this.lastLevel = colorIdx;

            // 绘制外框
            if (level >= 11) {
                // From level 11 up, the outline color steps through rows 0 to 4, changing every 6
                // frames.
                g.setColor(this.palette[(Game.frameCount / 6 % 5)][6]);
                g.drawRect(cx - boxSize / 2 - step,
                        cy - boxSize / 2 - step, boxSize, boxSize);
            } else {
                g.setColor(this.palette[colorIdx][6]);
                g.drawRect(cx - boxSize / 2 - step,
                        cy - boxSize / 2 - step, boxSize, boxSize);
            }

            if (level >= 11) {
                sizes = this.largeRingSizes;
            } else {
                sizes = this.smallRingSizes;
            }

            int i;

            for (i = 0; i < sizes.length; i++) {
                int t = (Game.frameCount - (i * this.spacing)) + this.rotationOffset;
                // One lap is four box sides. On the first side the dot is on the top edge at x =
                // pos, and on the second it is on the right edge at x = boxSize. The rest of the
                // lap, and any negative time, hides the dot. For example, boxSize 20 and t 25 give
                // pos 25, x 20 and a vertical offset of 5.
                int pos = t % (boxSize << 2);
                int offset;
                offset = (pos >= 0 && pos < boxSize) ? pos % boxSize
                        : ((boxSize <= pos && pos < (boxSize << 1)) ? boxSize
                        : -1);

                if (offset != -1) {
                    int bx = cx - boxSize / 2 + offset;
                    int by = cy - boxSize / 2 + this.computeRingOffset(
                            (Game.frameCount - (i * this.spacing)), boxSize);
                    int colorIndex = i;

                    // Dots past the sixth reuse color 5, because index 6 holds the outline color.
                    if (i > 5) {
                        colorIndex = 5;
                    }

                    g.setColor(this.palette[colorIdx][colorIndex]);

                    int ringSize = sizes[i];
                    boolean nearOffset = false;

                    // Offset never exceeds boxSize here, so every 2-pixel dot in this train is
                    // moved down one pixel.
                    if (offset <= boxSize && ringSize == 2) {
                        nearOffset = true;
                    }

                    g.fillRect(bx - ringSize / 2 - step, by - ringSize / 2 - step
                                    + (nearOffset ? 1 : 0),
                            ringSize, ringSize);
                }
            }

            // 第二组光点，比第一组超前 boxSize 帧
            for (i = 0; i < sizes.length; i++) {
                // This train runs boxSize frames ahead of the first.
                int t = (Game.frameCount + boxSize - (i * this.spacing)) + this.rotationOffset;
                int pos = t % (boxSize << 2);
                int offset = -1;

                // Here the second side is the left edge (x 0, moving down) and the third is the
                // bottom edge (x = pos % boxSize, y = boxSize).
                if (boxSize <= pos && pos < (boxSize << 1)) {
                    offset = 0;
                } else if ((boxSize << 1) <= pos && pos < (boxSize * 3)) {
                    offset = boxSize - (boxSize - (pos % boxSize));
                } else {
                    // Each hidden dot in this train flips rotationOffset between 0 and 2 *
                    // boxSize. That half-lap shift applies to every position computed afterwards,
                    // including the remaining dots of this frame.
                    if (this.rotationOffset == 0) {
                        this.rotationOffset = boxSize << 1;
                    } else {
                        this.rotationOffset = 0;
                    }

                    offset = -1;
                }

                if (offset != -1) {
                    int bx = cx - boxSize / 2 + offset;
                    int by = cy - boxSize / 2 + this.computeRingOffset(
                            (Game.frameCount + boxSize - (i * this.spacing)), boxSize);

                    int colorIndex = i;

                    if (i > 5) {
                        colorIndex = 5;
                    }

                    g.setColor(this.palette[colorIdx][colorIndex]);

                    int ringSize = sizes[i];
                    boolean nearOffset = false;

                    if (offset == 0 && ringSize == 2) {
                        nearOffset = true;
                    }

                    g.fillRect(bx - ringSize / 2 - step + (nearOffset ? 1 : 0),
                            by - ringSize / 2 - step,
                            ringSize, ringSize);
                }
            }
        }
    }

    /** 计算光点的纵向偏移值。 */
    private int computeRingOffset(int t, int boxSize) {
        // Returns 0 on the first side, pos % boxSize on the second and boxSize on the third.
        // Otherwise it returns boxSize - pos % boxSize, which also covers a negative remainder.
        int offset = (t + this.rotationOffset) % (boxSize << 2);

        if (offset >= 0 && offset < boxSize) {
            return 0;
        }

        if (boxSize <= offset && offset < (boxSize << 1)) {
            return offset % boxSize;
        }

        return (boxSize << 1) <= offset && offset < (boxSize * 3) ? boxSize
                : (boxSize - (offset % boxSize));
    }

}
