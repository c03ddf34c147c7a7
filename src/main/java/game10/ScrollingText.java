/*
 * One line of banner text with its own font, position, fade and lifetime. start prepares it, and
 * each update advances it until done is set.
 */
package game10;

public final class ScrollingText {

	public String text;
	public boolean done = false;
	public boolean active = true;
	public short priority = -1;
	public Fonts font = Fonts.regular;
	public int age = 0;
	public int x;
	public int alpha;
	private int textWidth;
	private int dx;
	private int lifetime;
	public byte kind;

	public ScrollingText(String text, byte kind) {
		this.text = text;
		this.kind = kind;
	}

	public final void start(Fonts newFont) {
		// Null or empty text is marked done at once. Kind 10 stays centred for 70 updates. Other
		// text shorter than the panel stays still for 150, and longer text moves 2 pixels per
		// update for up to 500.
		if (this.text != null && this.text.length() != 0) {
			this.age = 0;
			this.done = false;
			this.setFont(newFont);
			if (this.kind == 10) {
				this.dx = 0;
				this.lifetime = 70;
				this.x = BattleScreen.panelWidth / 2;
			} else {
				this.textWidth = this.font.measure(this.text);
				if (this.priority >= 0) {
					this.textWidth += 30;
				}

				this.x = 0;
				this.lifetime = 500;
				// alpha drops by 10 per update and stops at 0: 25, 15, 5, 0.
				this.alpha = 25;
				// short text stays centred, long text scrolls across
				if (this.textWidth < BattleScreen.panelWidth) {
					this.dx = 0;
					this.lifetime = 150;
					this.x = BattleScreen.panelWidth / 2 + this.textWidth / 2;
				} else {
					this.dx = 2;
				}
			}

		} else {
			this.done = true;
		}
	}

	public final void setFont(Fonts newFont) {
		if (newFont == null) {
			// Without a font, kinds 0, 1, 2, 5 and 10 pick a fixed font; other kinds keep the
			// current one.
			switch (this.kind) {
			case 0:
				this.font = Fonts.regular;
				return;
			case 1:
				this.font = Fonts.bold;
				return;
			case 2:
				this.font = Fonts.small;
				return;
			case 3:
			case 4:
			default:
				break;
			case 5:
				this.font = Fonts.bold;
				break;
			case 6:
			case 7:
			case 8:
			case 9:
				break;
			case 10:
				this.font = Fonts.regular;
				return;
			}

		} else {
			this.font = newFont;
		}
	}

	public final void update() {
		// Inactive text neither ages nor moves.
		if (this.active) {
			++this.age;
			this.x += this.dx;
		}

		// Moving text ends once x passes its width plus the panel width. For example, a 300-pixel
		// text on a 176-pixel panel ends after 239 updates.
		if (this.age <= this.lifetime
				&& this.x <= this.textWidth + BattleScreen.panelWidth) {
			if (this.alpha > 0) {
				this.alpha -= 10;
				if (this.alpha < 0) {
					this.alpha = 0;
				}
			}
		} else {
			this.done = true;
		}
	}
}
