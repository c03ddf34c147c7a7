/*
 * Paints a spell-effect actor, with paint choosing the style from mode: particles become vertical
 * bars, line segments, or the head sprite is animated. The particles list holds Particle objects
 * or ScrollRect entries depending on mode. Private helpers draw particle heads and a timed frame
 * sequence from tickCount and spareI.
 */
package game7;

public final class SpellEffect extends Actor {

	private ObjectList particles = new ObjectList();

	private int[] colors;

	private void drawOutline(Graphics2 gfx) {
		// When spareI is 1, each particle also gets the body sprite under its head, skipped until
		// the body image is loaded.
		if (spareI == 1) {
			for (int i = 0; i < particles.size(); i++) {
				Particle particle = (Particle) particles.get(i);
				if (bodySprite != null && bodySprite.image != null) {
					bodySprite.drawSprite(
						MathUtil.scaleIndex(bodySprite.frame),
						particle.x,
						particle.y,
						0,
						3,
						gfx
					);
				}
				headSprite.drawSprite(
					6 + particle.frame,
					particle.x,
					particle.y,
					0,
					3,
					gfx
				);
			}
		} else {
			for (int i = 0; i < particles.size(); i++) {
				Particle particle = (Particle) particles.get(i);
				headSprite.drawSprite(
					6 + particle.frame,
					particle.x,
					particle.y,
					0,
					3,
					gfx
				);
			}
		}
		// Indexed by tickCount, so pathXs needs at least zoomDivisor entries.
		if (tickCount < zoomDivisor) {
			headSprite.drawSprite(6 + pathXs[tickCount], posX, posY, facing, 3, gfx);
		}
	}

	private void drawFrame(Graphics2 gfx) {
		int frameOffset = 0;
		// The first two ticks use offset 1 and the final ticks ramp toward 2; with zoomDivisor 10,
		// ticks 7 and 8 give 1 and tick 9 gives 2.
		if (tickCount < 2) {
			frameOffset = 1;
		} else if (tickCount > zoomDivisor - 4) {
			frameOffset = 2 - (zoomDivisor - tickCount) / 2;
		}
		// Each spareI value owns a block of three frames.
		headSprite.drawSprite(spareI * 3 + frameOffset, posX, posY, facing, 3, gfx);
	}

	public final void paint(Graphics2 gfx, int offsetX, int offsetY) {
		switch (mode) {
			case 95:
				for (int i = 0; i < particles.size(); i++) {
					Particle particle = (Particle) particles.get(i);
					gfx.setColor(-1767416);
					// Each particle is a one-pixel-wide bar, particle.size pixels tall.
					gfx.fillRect(particle.x + offsetX, particle.y + offsetY, 1, particle.size);
				}
				break;
			case 100:
				// The frame advances every layer ticks and wraps at frameCount; with layer 3 and 4
				// frames, tick 13 gives 13/3=4, 4%4=0.
				headSprite.drawAnimationFrame(
					tickCount / layer % headSprite.frameCount,
					posX + offsetX,
					posY + offsetY,
					facing,
					3,
					gfx
				);
				break;
			case 144:
			case 145:
				for (int i = 0; i < particles.size(); i++) {
					ScrollRect rect = (ScrollRect) particles.get(i);
					if (rect == null) {
						continue;
					}
					int color = 0;
					// Each pair of consecutive rects shares one color, and rects beyond the colors
					// array draw in 0.
					if (i / 2 < colors.length) {
						color = colors[i / 2];
					}
					gfx.setColor(color);
					// rectangle coordinates are kept in thousandths of a pixel
					gfx.drawLine(
						offsetX + rect.left / 1000,
						offsetY + rect.top / 1000,
						offsetX + rect.right / 1000,
						offsetY + rect.bottom / 1000
					);
					// Visible rects get a second line one pixel to the right, doubling the width.
					if (rect.visible) {
						gfx.drawLine(
							offsetX + rect.left / 1000 + 1,
							offsetY + rect.top / 1000,
							offsetX + rect.right / 1000 + 1,
							offsetY + rect.bottom / 1000
						);
					}
				}
				break;
			default:
				break;
		}
	}
}
