/*
 * Draws a square outline with short trails of dots running round it, coloured by level. drawOrbit
 * maps level to a palette row and draws the outline in column 6 of that row. It then runs two dot
 * loops whose positions come from frameTick modulo four side lengths, and orbitOffset gives the
 * matching vertical offset. The offset field is shared by both loops and orbitOffset and flips
 * during drawing, so each call changes later frames.
 */
package game6;

public final class WaveEffect {

	private int speed = 1;
	private int[][] palette = {{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336},{-14092490, -14092490, -14295246, -14295246, -14563796, -14563796, -14247637},
							{-4947201, -4947201, -5801491, -5801491, -6656038, -6656038, -8562000},{-197061, -197061, -1512905, -1512905, -2828750, -2828750, -5592279},
							{-654281, -654281, -2030541, -2030541, -3472338, -3472338, -5504217}, {-14944764, -14944764, -654281, -654281, -1, -1, -1052689},
							{-14944764, -14944764, -654281, -14092490, -1, -1, -1052689}, {-14944764, -14944764, -654281, -14092490, -4947201, -1, -1052689}};
	private int[] smallRingSizes = {2, 1, 1, 1, 1, 1};
	private int[] largeRingSizes = {2, 2, 1, 1, 1, 1, 1, 1};
	private int offset = 0;
	private int frame = 0;

	public WaveEffect() {
		super();
	}

	public final void drawOrbit(int centerX, int centerY, int level, int size, CanvasPainter painter, int shift) {
		// Levels 1-2, 3-5, 6-8, 9 and 10 map to rows 0-4, levels 11-14 to rows 1-4 again, and 15
		// upward to row 5; a level of 0 or less draws nothing.
		if (level > 0) {
			if (level <= 2) {
				this.frame = 0;
			} else if (level <= 5) {
				this.frame = 1;
			} else if (level <= 8) {
				this.frame = 2;
			} else if (level <= 9) {
				this.frame = 3;
			} else if (level <= 10) {
				this.frame = 4;
			} else if (level <= 11) {
				this.frame = 1;
			} else if (level <= 12) {
				this.frame = 2;
			} else if (level <= 13) {
				this.frame = 3;
			} else if (level <= 14) {
				this.frame = 4;
			} else {
				this.frame = 5;
			}

			int colorRow = this.frame;
			// From level 11 the outline colour cycles through rows 0-4 every 6 ticks, and the
			// longer 8-dot trail is used.
			if (level >= 11) {
				painter.setColor(this.palette[GameState.frameTick / 6 % 5][6]);
				painter.drawRect(centerX - size / 2 - shift, centerY - size / 2 - shift, size, size);
			} else {
				painter.setColor(this.palette[colorRow][6]);
				painter.drawRect(centerX - size / 2 - shift, centerY - size / 2 - shift, size, size);
			}

			int[] dotSizes;
			if (level >= 11) {
				dotSizes = this.largeRingSizes;
			} else {
				dotSizes = this.smallRingSizes;
			}

			int dot;
			// dots running along the top and right edges
			for (dot = 0; dot < dotSizes.length; ++dot) {
				// Example with size 20, offset 0, speed 1: dot 0 at tick 25 gives position 25, so
				// along is 20 and orbitOffset gives 5, putting the dot on the right side 5 px
				// down.
				int position = GameState.frameTick - dot * this.speed;
				position = (position + this.offset) % (size << 2);
				int along;
				if (position >= 0 && position < size) {
					along = position % size;
				} else if (size <= position && position < size << 1) {
					along = size;
				} else {
					along = -1;
				}

				if (along != -1) {
					int x = centerX - size / 2 + along;
					int y = centerY - size / 2 + this.orbitOffset(GameState.frameTick - dot * this.speed, size);
					int shade = dot;
					// Shades stop at column 5, so column 6 is used only by the outline.
					if (dot > 5) {
						shade = 5;
					}

					painter.setColor(this.palette[colorRow][shade]);
					int dotSize = dotSizes[dot];
					int nudge = 0;
					// along never exceeds size here, so every 2 px dot is moved down one pixel.
					if (along <= size && dotSize == 2) {
						nudge = 1;
					}

					painter.fillRect(x - dotSize / 2 - shift, y - dotSize / 2 - shift + nudge, dotSize, dotSize);
				}
			}

			// dots running along the bottom and left edges
			for (dot = 0; dot < dotSizes.length; ++dot) {
				// Runs one side length ahead of the first loop: while that loop is on the top edge
				// this one is on the left edge, and it is on the bottom while that loop is on the
				// right.
				int position = GameState.frameTick + size - dot * this.speed;
				position = (position + this.offset) % (size << 2);
				int along;
				if (size <= position && position < size << 1) {
					along = 0;
				} else if (size << 1 <= position && position < size * 3) {
					along = size - (size - position % size);
				} else {
					// A dot outside this loop's spans flips offset between 0 and twice the size,
					// moving both loops by half a lap; this can happen once for each such dot in a
					// call.
					if (this.offset == 0) {
						this.offset = size << 1;
					} else {
						this.offset = 0;
					}

					along = -1;
				}

				if (along != -1) {
					int x = centerX - size / 2 + along;
					int y = centerY - size / 2 + this.orbitOffset(GameState.frameTick + size - dot * this.speed, size);
					int shade = dot;
					if (dot > 5) {
						shade = 5;
					}

					painter.setColor(this.palette[colorRow][shade]);
					int dotSize = dotSizes[dot];
					int nudge = 0;
					if (along == 0 && dotSize == 2) {
						nudge = 1;
					}

					painter.fillRect(x - dotSize / 2 - shift + nudge, y - dotSize / 2 - shift, dotSize, dotSize);
				}
			}
		}

	}

	/**
	 * Maps a tick to a vertical offset: 0, then rising from 0 to size, then size, then falling
	 * back.
	 */
	private int orbitOffset(int tick, int size) {
		tick = (tick + this.offset) % (size << 2);
		if (tick >= 0 && tick < size) {
			return 0;
		} else if (size <= tick && tick < size << 1) {
			return tick % size;
		} else {
			return size << 1 <= tick && tick < size * 3 ? size : size - tick % size;
		}
	}

}
