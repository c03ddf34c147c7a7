/*
 * Paints a mobile object's effects from its particle list and head and body models. renderAt picks
 * a style from ticksIdle, drawing bars, a cycling animation or line segments offset by the
 * viewport; drawParts and drawFrame choose head frames from stepCount and frameIndex.
 */
package game.ui;

/**
 * Rendu des effets : particules, rectangles mobiles et animations image par image.
 */
public final class EffectPainter extends Mobile {

	private void drawParts(DrawContext c) {
		// With frameIndex 1, each particle also gets the body frame for its angle beneath head
		// frame 6 plus the particle's frame.
		if (frameIndex == 1) {
			for (int i = 0; i < particles.size(); i++) {
				Particle p = (Particle) particles.elementAt(i);
				if (this.bodyModel != null && this.bodyModel.frames != null) {
					this.bodyModel.paint(MathUtil.angleToFrame(this.bodyModel.angle), p.x, p.y, 0, 3, c);
				}
				this.headModel.paint(6 + p.frame, p.x, p.y, 0, 3, c);
			}
		} else {
			for (int i = 0; i < particles.size(); i++) {
				Particle p2 = (Particle) particles.elementAt(i);
				this.headModel.paint(6 + p2.frame, p2.x, p2.y, 0, 3, c);
			}
		}
		// This guard keeps stepCount below maxAttempts when it indexes xPoints.
		if (stepCount < maxAttempts) {
			this.headModel.paint(6 + xPoints[stepCount], x, y, facing, 3, c);
		}
	}

	private void drawFrame(DrawContext c) {
		// décalage d'image : début et fin de l'animation
		int frameOffset = 0;
		if (stepCount < 2) {
			frameOffset = 1;
		} else if (stepCount > maxAttempts - 4) {
			// With maxAttempts 10, stepCount 7 gives 2 - 3/2 = 1 and stepCount 9 gives 2, while
			// steps 2 to 6 keep 0.
			frameOffset = 2 - (maxAttempts - stepCount) / 2;
		}
		// Each frameIndex owns three consecutive head frames.
		this.headModel.paint(frameIndex * 3 + frameOffset, x, y, facing, 3, c);
	}

	public final void renderAt(DrawContext c, int vpDx, int vpDy) {
		switch (ticksIdle) {
		case 95: {
			for (int i = 0; i < particles.size(); i++) {
				Particle p = (Particle) particles.elementAt(i);
				c.setColor(-1767416);
				c.fillRect(p.x + vpDx, p.y + vpDy, 1, p.length);
			}
			return;
		}
		case 100: {
			// Each frame is held for size steps and wraps at the model's frame count.
			this.headModel.draw(stepCount / size % this.headModel.frameCount, x + vpDx, y + vpDy, facing, 3, c);
			return;
		}
		case 144:
		case 145: {
			for (int index = 0; index < particles.size(); index++) {
				MovingRect r;
				if ((r = (MovingRect) particles.elementAt(index)) == null) {
					continue;
				}
				int color = 0;
				// Each pair of rectangles shares one color, and rectangles past the table's end
				// use 0.
				if (index / 2 < this.colors.length) {
					color = this.colors[index / 2];
				}
				c.setColor(color);
				// Coordinates are stored in thousandths of a pixel.
				c.drawLine(vpDx + r.left / 1000, vpDy + r.top / 1000, vpDx + r.right / 1000, vpDy + r.bottom / 1000);
				// A visible rectangle gets a second line one pixel to the right.
				if (r.visible) {
					c.drawLine(vpDx + r.left / 1000 + 1, vpDy + r.top / 1000, vpDx + r.right / 1000 + 1,
							vpDy + r.bottom / 1000);
				}
			}
		}
		}

	}

	private int[] colors;
	private ObjectList particles = new ObjectList();
}
