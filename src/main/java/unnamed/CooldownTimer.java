/*
 * Tracks a cooldown as remaining out of duration and draws it as a sprite frame with a seconds
 * label. getOrCreate keeps one shared instance per integer key in PlayerUnit.namedValues.
 */
package unnamed;

public final class CooldownTimer {
	public byte type;
	public long startTime;
	public int remaining = 0;
	public int duration;

	public final void drawIcon(Graphics2 g, int x, int y, int size) {
		AnimatedSprite sprite = InterfaceRenderer.anim18;
		if (size > 32) {
			size = 32;
		}
		if (size <= 24) {
			sprite = InterfaceRenderer.anim19;
		}
		if (this.duration > 0) {
			if (this.remaining > 0) {
				int frame;
				// The frame rises as remaining falls, one step per fifth of duration; e.g.
				// duration 5000 and remaining 3000 give 4 - 3 = 1. Frames outside 0 to 5 are not
				// drawn.
				if ((frame = 4 - this.remaining / (this.duration / 5)) >= 0 && frame <= 5) {
					g.drawRegion(sprite.image, sprite.width / 2 - size / 2, sprite.width / 2 - size / 2 + frame * sprite.height, size, size, 0, x, y, 0);
				}
				int seconds;
				String label;
				// Under one second the label shows tenths, e.g. remaining 750 gives "0.7".
				if ((seconds = this.remaining / 1000) == 0) {
					label = new StringBuffer().append("0.").append(this.remaining % 1000 / 100).toString();
				} else {
					label = String.valueOf(seconds);
				}
				Font.normal.drawString(g, label, x + size / 2, y + size / 2 - 5, 2);
			} else if (this.remaining > -150) {
				g.setColor(-1118516);
				g.fillRect(x + 1, y + 1, size - 2, size - 2);
			}
		}
	}

	public final boolean isExpired() {
		return this.remaining <= 0;
	}

	public static CooldownTimer getOrCreate(int key) {
		CooldownTimer slot;
		if ((slot = (CooldownTimer)PlayerUnit.namedValues.get(String.valueOf(key))) == null) {
			slot = new CooldownTimer();
			slot.remaining = -150;
			slot.duration = 0;
			slot.startTime = GameState2.currentTime;
			PlayerUnit.namedValues.put(String.valueOf(key), slot);
		}
		return slot;
	}
}
