/*
 * Draws a square frame with a chain of small coloured squares moving round it, driven by
 * GameState.frameCount. drawBubbles picks a colour row from pushSeed and outlines the square. It
 * then runs two passes: one places bubbles on the top and right edges, the other on the left and
 * bottom edges, with verticalOffset giving each bubble's height. The phase field lasts between
 * calls, and the second pass switches it between 0 and twice bubbleCount, which shifts later
 * positions in both passes.
 */
package game4;

public final class BubbleAnimation {
	private int step = 1;
	private int phase = 0;
	private int type = 0;

	public final void drawBubbles(int cx, int cy, int pushSeed, int bubbleCount, ScreenGraphics g, int radius) {

		if (pushSeed <= 0) {
			return;
		}
		// pushSeed 1-2 gives row 0, 3-5 row 1, 6-8 row 2, 9 row 3, 10 row 4, 11-14 rows 1-4 again,
		// and anything above 14 gives row 5.
		this.type = (pushSeed <= 2)  ? 0 : (pushSeed <= 5)  ? 1 : (pushSeed <= 8)  ? 2 : (pushSeed <= 9)  ? 3 : (pushSeed <= 10) ? 4 : (pushSeed <= 11) ? 1 : (pushSeed <= 12) ? 2 : (pushSeed <= 13) ? 3 : (pushSeed <= 14) ? 4 : 5;
		int bg;
		// From pushSeed 11 up, the frame colour cycles through rows 0-4, changing every 6 frames,
		// and the longer largeSizes chain is used.
		if (pushSeed >= 11) {
			bg = palette[GameState.frameCount / 6 % 5][6];
			g.setColor(bg);
			g.drawRect(cx - bubbleCount / 2 - radius, cy - bubbleCount / 2 - radius, bubbleCount, bubbleCount);
		} else {
			bg = palette[this.type][6];
			g.setColor(bg);
			g.drawRect(cx - bubbleCount / 2 - radius, cy - bubbleCount / 2 - radius, bubbleCount, bubbleCount);
		}
		int bubblesToDraw[];
		if (pushSeed >= 11) {
			bubblesToDraw = this.largeSizes;
		} else {
			bubblesToDraw = this.smallSizes;
		}
		for (int i = 0; i < bubblesToDraw.length; i++) {
			int index = GameState.frameCount;// frame anim cua bubble
			index -= (i * step);
			// Gives a path position below 4*bubbleCount; if frameCount - i*step + phase is
			// negative, the remainder stays negative, matches neither range and the bubble is
			// skipped. Example with bubbleCount 10, phase 0 and i 0 at frame 13: index 13 gives bi
			// 10 and verticalOffset 3, which is three pixels down the right edge.
			index = (index + phase) % (bubbleCount * 4);

			int bi = -1;

			if ((0 <= index) && (index < bubbleCount)) {
				bi = index % bubbleCount;
			} else if ((bubbleCount <= index) && (index < bubbleCount * 2)) {
				bi = bubbleCount;
			}
			if (bi == -1)
				continue;
			int x = cx - bubbleCount / 2 + bi;
			int y = cy - bubbleCount / 2 + verticalOffset(GameState.frameCount - (i * step), bubbleCount);
			int colorIndex = i;
			// Bubbles after the sixth share colour column 5; column 6 is used only for the frame.
			if (i > 5)
				colorIndex = 5;
			bg = this.palette[this.type][colorIndex];
			g.setColor(bg);
			int size = bubblesToDraw[i];
			int offsetY = 0;
			if (bi <= bubbleCount) {
				if (size == 2) {
					offsetY = 1;
				}
			}
			g.fillRect(x - size / 2 - radius, y - size / 2 - radius + offsetY, size, size);
		}
		for (int i = 0; i < bubblesToDraw.length; i++) {
			int index = GameState.frameCount;
			index += (bubbleCount - i * step);

			index = (index + phase) % (bubbleCount * 4);

			int bi = -1;

			if ((bubbleCount <= index) && (index < bubbleCount * 2)) {
				bi = 0;
			} else if ((bubbleCount * 2 <= index) && (index < bubbleCount * 3)) {
				// This equals index % bubbleCount, so on this stretch the bubble moves left to
				// right along the bottom edge, where verticalOffset returns bubbleCount.
				bi = bubbleCount - (bubbleCount - index % bubbleCount);
			} else if (phase == 0) {
				// outside the drawn part of the path: flip the phase
				phase = bubbleCount * 2;
				bi = -1;
			} else {
				phase = 0;
				bi = -1;
			}

			if (bi == -1)
				continue;

			int x = cx - bubbleCount / 2 + bi;
			int y = cy - bubbleCount / 2 + verticalOffset(GameState.frameCount + bubbleCount - (i * step), bubbleCount);

			int colorIndex = i;
			if (i > 5)
				colorIndex = 5;
			bg = this.palette[this.type][colorIndex];
			g.setColor(bg);
			int size = bubblesToDraw[i];

			int offsetX = 0;
			if ((bi == 0) && (size == 2)) {
				offsetX = 1;
			}
			g.fillRect(x - size / 2 - radius + offsetX, y - size / 2 - radius, size, size);
		}
	}

	// Vertical position on the square path for the given frame.
	private int verticalOffset(int index, int bubbleCount) {
		// Maps a path position to a height: 0 on the top edge, 0 to n-1 going down the right edge,
		// n on the bottom edge, and n minus the remainder going up the left edge. With n 10,
		// position 25 gives 10 and position 35 gives 5.
		index = (index + phase) % (bubbleCount * 4);

		if ((0 <= index) && (index < bubbleCount)) {
			return 0;
		}
		if ((bubbleCount <= index) && (index < bubbleCount * 2)) {
			return index % bubbleCount;
		}
		if ((bubbleCount * 2 <= index) && (index < bubbleCount * 3)) {
			return bubbleCount;
		}
		return bubbleCount - index % bubbleCount;

	}

	private int palette[][] = { { -1, -1, -1052689, -1052689,
			-4079167, -4079167, -6250336 },
			{ -14092490, -14092490, -14295246, -14295246, -14563796,
					-14563796, -14247637 },
			{ -4947201, -4947201, -5801491, -5801491, -6656038,
					-6656038, -8562000 },
			{ -197061, -197061, -1512905, -1512905, -2828750,
					-2828750, -5592279 },
			{ -654281, -654281, -2030541, -2030541, -3472338,
					-3472338, -5504217 },
			{ -14944764, -14944764, -654281, -654281, -1,
					-1, -1052689 },
			{ -14944764, -14944764, -654281, -14092490, -1,
					-1, -1052689 },
			{ -14944764, -14944764, -654281, -14092490, -4947201,
					-1, -1052689 } };

	private int largeSizes[] = { 2, 2, 1, 1, 1, 1, 1, 1 };
	private int smallSizes[] = { 2, 1, 1, 1, 1, 1 };

}
