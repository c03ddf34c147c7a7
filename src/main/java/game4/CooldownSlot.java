/*
 * Keeps one countdown per slot and draws it as a progress-icon frame with a seconds label, or as a
 * short flash box just after it ends. forSlot looks up the slot's entry in Player.buffs under the
 * slot index as a string key, and creates and stores an entry if none exists, so repeated calls
 * for a slot return the same object.
 */
package game4;

public final class CooldownSlot {
	public int countdown;
	public byte type;
	public long startTime;
	public int maxCount;
	
	public CooldownSlot() {
		this.countdown = 0;
	}

	public final void draw(ScreenGraphics graphics, int centerX, int centerY, int radius) {
		AnimatedSprite progressIcon = HudRenderer.effectAnimNh;
		// Radius is capped at 32, and a radius of 24 or less switches to the smaller sprite sheet.
		if(radius > 32) radius = 32;
		if(radius <= 24) progressIcon = HudRenderer.effectAnimNi;
		if (this.maxCount > 0) {
			if (this.countdown > 0) {
				int frameIndex;
				// maxCount / 5 is the time per frame, so maxCount must be at least 5 to avoid
				// dividing by zero; e.g. maxCount 5000 and countdown 3000 give 4 - 3 = frame 1.
				if ((frameIndex = 4 - this.countdown / (this.maxCount / 5)) >= 0 && frameIndex <= 5) {
					graphics.drawRegion(progressIcon.image, progressIcon.width / 2 - radius / 2, progressIcon.width / 2 - radius / 2 + frameIndex * progressIcon.frameHeight, radius, radius, 0, centerX, centerY, 0);
				}

				String label;
				int numericCountdown;
				// Under one second the label shows tenths, e.g. 750 gives "0.7"; otherwise it
				// shows whole seconds, e.g. 3400 gives "3".
				if ((numericCountdown = this.countdown / 1000) == 0) {
					label = "0." + this.countdown % 1000 / 100;
				} else {
					label = String.valueOf(numericCountdown);
				}

				Fonts.countFont.draw(graphics, label, centerX + radius / 2, centerY + radius / 2 - 5, 2);
			}
			else if (this.countdown > -150) {
				graphics.setColor(-1118516);
				graphics.fillRoundRect(centerX + 1, centerY + 1, radius - 2, radius - 2);
			}
		}
	}
	 
	public final boolean isExpired() {
		return this.countdown <= 0;
	}
	 
	 public static CooldownSlot forSlot(int slotIndex) {
	 	CooldownSlot cooldown;
	 	if((cooldown = (CooldownSlot) Player.buffs.get(String.valueOf(slotIndex))) == null) {
	 		(cooldown = new CooldownSlot()).countdown = -150;
	 		cooldown.maxCount = 0;
	 		cooldown.startTime = GameState.currentTime;
	 		Player.buffs.put(String.valueOf(slotIndex), cooldown);
	 	}
	 	
	 	return cooldown;
	 }
}
