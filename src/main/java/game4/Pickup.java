/*
 * Builds an item of kind 9 whose attack holds baseId plus value, with tier 6 only when value is
 * 1500. It is drawn from the sprite sheet, or from an animation when no sprite image is available.
 */
package game4;

public final class Pickup extends Item {

	public Pickup(short iconId, short baseId, int value) {
		attack = (short)(baseId + value);
		this.iconId = iconId;
		this.baseId = baseId;

		kind = 9;
		if (value == 1500) {
			tier = 6;
		} else {
			tier = 0;
		}
	}

	public void drawSized(ScreenGraphics graphics, int x, int y, int width, int height) {
		Gauge gauge = spriteForDraw();
		if (gauge == null || gauge.source == null) {
			// The animation frame is chosen by frameCounter modulo frameCount, so it loops in step
			// with the game frames.
			Draw.effectAnimMz.drawFrame(GameState.frameCounter % Draw.effectAnimMz.frameCount, x, y, 0, 3, graphics);
		} else {
			graphics.drawImage(gauge.source, x, y, 3);
		}
	}

	public Gauge spriteForDraw() {
		return SpriteLoader.load(iconId, SpriteLoader.sheet, (short) 4500);
	}
}
