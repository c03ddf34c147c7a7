/*
 * Drives a timed text banner: start picks font, position, motion and time limit from the kind and
 * the measured width. Then advance is called once per tick; it moves the banner and sets finished
 * once the time limit or the right edge is passed. Empty or null text finishes at once.
 */
package game6;

public final class FloatingText {
	public String text;
	public boolean finished = false;
	public boolean animating = true;
	public short iconIndex = -1;
	public Fonts font;
	public int elapsed = 0;
	public int offsetX;
	public int remaining;
	private int textWidth;
	private int phase;
	private int limit;
	public byte kind;

	public FloatingText(String text, byte kind) {
		this.font = Fonts.REGULAR;
		this.text = text;
		this.kind = kind;
	}

	public final void start(Fonts preferred) {
		if (this.text != null && this.text.length() != 0) {
			this.elapsed = 0;
			this.finished = false;
			this.applyFont(preferred);
			// Kind 10 stays still at mid-screen for 70 ticks; textWidth is not measured for it.
			if (this.kind == 10) {
				this.phase = 0;
				this.limit = 70;
				this.offsetX = Format.screenWidth / 2;
			} else {
				this.textWidth = this.font.stringWidth(this.text);
				if (this.iconIndex >= 0) {
					this.textWidth += 30;
				}

				this.offsetX = 0;
				this.limit = 500;
				this.remaining = 25;
				// Text that fits is centred at half screen plus half its width and stays still for
				// 150 ticks; wider text moves 2 px per tick from 0 for up to 500 ticks.
				if (this.textWidth < Format.screenWidth) {
					this.phase = 0;
					this.limit = 150;
					this.offsetX = Format.screenWidth / 2 + this.textWidth / 2;
				} else {
					this.phase = 2;
				}
			}
		} else {
			this.finished = true;
		}
	}

	public final void applyFont(Fonts preferred) {
		if (preferred == null) {
			switch (this.kind) {
				case 0:
					this.font = Fonts.REGULAR;
					return;
				case 1:
					this.font = Fonts.BOLD;
					return;
				case 2:
					this.font = Fonts.TITLE;
					return;
				case 3:
				case 4:
				case 6:
				case 7:
				case 8:
				case 9:
				default:
					return;
				case 5:
					this.font = Fonts.BOLD;
					return;
				case 10:
					this.font = Fonts.REGULAR;
			}
		} else {
			this.font = preferred;
		}
	}

	public final void advance() {
		if (this.animating) {
			++this.elapsed;
			this.offsetX += this.phase;
		}

		// Example: width 400 on a 240 px screen passes 640 after 321 ticks, before elapsed exceeds
		// 500.
		if (this.elapsed <= this.limit && this.offsetX <= this.textWidth + Format.screenWidth) {
			// remaining steps 25, 15, 5, 0 and then stays at 0.
			if (this.remaining > 0) {
				this.remaining -= 10;
				if (this.remaining < 0) {
					this.remaining = 0;
				}
			}
		} else {
			this.finished = true;
		}

	}
}
