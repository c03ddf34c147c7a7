/*
 * Draws a square outline whose colour depends on a value, with a short trail of dots chasing
 * around its edges. drawRings maps the value to a palette row and a dot-size array. Two loops then
 * place dots along the top and right edges and along the left and bottom edges, timed by
 * GameState2.frameCounter. orbitOffset supplies each dot's vertical offset on the square's
 * perimeter. The phase field is shared by both loops and orbitOffset, and it changes while
 * drawing.
 */
package game10;

public final class ColorWheelAnimator {

	private int speed = 1;
	/**
	 * Each row is one colour scheme: columns 0 to 5 colour trail dots by their index, and column 6
	 * colours the outline.
	 */
	private int[][] palette = new int[][] {
			{ -1, -1, -1052689, -1052689, -4079167, -4079167, -6250336 },
			{ -14092490, -14092490, -14295246, -14295246, -14563796,
					-14563796, -14247637 },
			{ -4947201, -4947201, -5801491, -5801491, -6656038, -6656038,
					-8562000 },
			{ -197061, -197061, -1512905, -1512905, -2828750, -2828750,
					-5592279 },
			{ -654281, -654281, -2030541, -2030541, -3472338, -3472338,
					-5504217 },
			{ -14944764, -14944764, -654281, -654281, -1, -1, -1052689 },
			{ -14944764, -14944764, -654281, -14092490, -1, -1, -1052689 },
			{ -14944764, -14944764, -654281, -14092490, -4947201, -1,
					-1052689 } };
	/**
	 * Dot sizes in pixels for each trail; the array length sets how many dots are drawn, 6 for
	 * values below 11 and 8 from 11 up.
	 */
	private int[] smallRingSizes = new int[] { 2, 1, 1, 1, 1, 1 };
	private int[] largeRingSizes = new int[] { 2, 2, 1, 1, 1, 1, 1, 1 };
	private int phase = 0;
	private int level = 0;

	public final void drawRings(int centerX, int centerY, int value, int size,
			ScreenGraphics g, int offset) {
		// Non-positive values draw nothing. Values 11 to 14 reuse levels 1 to 4 but get the larger
		// trail and a flashing outline. For example, 7 gives level 2 with six dots, and 12 gives
		// level 2 with eight dots.
		if (value > 0) {
			if (value <= 2) {
				this.level = 0;
			} else if (value <= 5) {
				this.level = 1;
			} else if (value <= 8) {
				this.level = 2;
			} else if (value <= 9) {
				this.level = 3;
			} else if (value <= 10) {
				this.level = 4;
			} else if (value <= 11) {
				this.level = 1;
			} else if (value <= 12) {
				this.level = 2;
			} else if (value <= 13) {
				this.level = 3;
			} else if (value <= 14) {
				this.level = 4;
			} else {
				this.level = 5;
			}

			int colorRow = this.level;
			int[] dotSizes;
			if (value >= 11) {
				// From 11 up, the outline colour steps through palette rows 0 to 4, changing every
				// 6 frames.
				g.setColor(this.palette[GameState2.frameCounter / 6 % 5][6]);
				g.drawRect(centerX - size / 2 - offset,
						centerY - size / 2 - offset, size, size);
			} else {
				g.setColor(this.palette[colorRow][6]);
				g.drawRect(centerX - size / 2 - offset,
						centerY - size / 2 - offset, size, size);
			}

			if (value >= 11) {
				dotSizes = this.largeRingSizes;
			} else {
				dotSizes = this.smallRingSizes;
			}

			// dots running along the top and right edges
			for (int i = 0; i < dotSizes.length; ++i) {
				// Each later dot lags by speed frames, so the trail follows its head. Positions
				// wrap over a perimeter of four times size: on the top edge dx follows pos, and on
				// the right edge it is pinned at size.
				int pos = GameState2.frameCounter - i * this.speed;
				pos = (pos + this.phase) % (size << 2);

				int dx;
				if (pos >= 0 && pos < size) {
					dx = pos % size;
				} else if (size <= pos && pos < size << 1) {
					dx = size;
				} else {
					dx = -1;
				}

				if (dx != -1) {
					int dotX = centerX - size / 2 + dx;
					int dotY = centerY
							- size
							/ 2
							+ this.orbitOffset(GameState2.frameCounter - i
									* this.speed, size);
					int shade = i > 5 ? 5 : i;
					g.setColor(this.palette[colorRow][shade]);
					int dotSize = dotSizes[i];
					int shift = 0;
					// dx never exceeds size here, so every 2-pixel dot on these edges is shifted
					// one pixel down.
					if (dx <= size && dotSize == 2) {
						shift = 1;
					}

					g.fillRect(dotX - dotSize / 2 - offset,
							dotY - dotSize / 2 - offset + shift, dotSize,
							dotSize);
				}
			}

			// dots running along the bottom and left edges
			for (int i = 0; i < dotSizes.length; ++i) {
				int pos = GameState2.frameCounter + size - i * this.speed;
				pos = (pos + this.phase) % (size << 2);

				int dx;
				if (size <= pos && pos < size << 1) {
					dx = 0;
				} else if (size << 1 <= pos && pos < size * 3) {
					// This equals pos % size, so the dot moves right along the bottom edge.
					dx = size - (size - pos % size);
				} else {
					// Whenever a dot falls outside its visible stretch, phase flips between 0 and
					// twice size, which moves later position calculations by half the perimeter.
					if (this.phase == 0) {
						this.phase = size << 1;
					} else {
						this.phase = 0;
					}

					dx = -1;
				}

				if (dx != -1) {
					int dotX = centerX - size / 2 + dx;
					int dotY = centerY
							- size
							/ 2
							+ this.orbitOffset(GameState2.frameCounter + size
									- i * this.speed, size);
					int shade = i > 5 ? 5 : i;
					g.setColor(this.palette[colorRow][shade]);
					int dotSize = dotSizes[i];
					int shift = 0;
					// Only on the left edge is a 2-pixel dot shifted one pixel right.
					if (dx == 0 && dotSize == 2) {
						shift = 1;
					}

					g.fillRect(dotX - dotSize / 2 - offset + shift,
							dotY - dotSize / 2 - offset, dotSize, dotSize);
				}
			}
		}

	}

	/**
	 * Returns the vertical offset of a perimeter point: 0 on the first quarter, rising on the
	 * second, size on the third and falling on the fourth. With size 10 and phase 0, time 15 gives
	 * 5 and time 25 gives 10. A negative remainder falls through to the last branch.
	 */
	private int orbitOffset(int time, int size) {
		time = (time + this.phase) % (size << 2);
		if (time >= 0 && time < size) {
			return 0;
		}
		if (size <= time && time < size << 1) {
			return time % size;
		}
		return size << 1 <= time && time < size * 3 ? size : size - time
				% size;
	}
}
