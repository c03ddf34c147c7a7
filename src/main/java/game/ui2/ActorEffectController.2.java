/*
 * Draws an actor's effect, picking the drawing path from shared inherited fields, mainly width,
 * frame, scale and stepCount. The sprites list holds Particle entries for the frame and shrapnel
 * paths and MoveBox entries for step counts 144 and 145. renderAt shifts by the given offsets,
 * while the two private helpers draw at fixed positions.
 */
package game.ui2;

public final class ActorEffectController extends Actor2 {

	private ObjectList sprites = new ObjectList();
	private int[] palette2;

	private void drawFrames(GraphicsContext graphics) {
		switch (this.width) {
		case 1:
			for (int itr = 0; itr < this.sprites.size(); itr++) {
				Particle f = (Particle) this.sprites.get(itr);
				// The model frame is drawn under each particle only when a model and its sheet
				// exist.
				if (this.modelBody != null && this.modelBody.sheet != null) {
					this.modelBody.drawFrame(MathUtil.frameOf(this.modelBody.tick), f.x, f.y, 0, 3, graphics);
				}
				display.drawFrame(6 +f.kind, f.x, f.y, 0, 3, graphics);
			}
			break;
		default:
			for (int itr = 0; itr < this.sprites.size(); itr++) {
				Particle f = (Particle) this.sprites.get(itr);
				display.drawFrame(6 + f.kind, f.x, f.y, 0, 3, graphics);
			}
			break;
		}
		if (this.frame < this.scale) {
			display.drawFrame(6 + this.waypointsX[this.frame], this.posX, this.posY, this.facing, 3, graphics);
		}
	}

	private void drawPhase(GraphicsContext graphics) {
		int index = 0;
		// Example with scale 10: frames 0 and 1 give index 1, frames 2 to 6 give 0, frames 7 and 8
		// give 1, and frame 9 gives 2.
		if (this.frame < 2) {
			index = 1;
		} else if (this.frame > this.scale - 4) {
			index = 2 - ((this.scale - this.frame) / 2);
		}
		display.drawFrame((this.width * 3) + index, this.posX, this.posY, this.facing, 3, graphics);
	}

	public final void renderAt(GraphicsContext graphics, int xOff, int yOff) {
		switch (this.stepCount) {
		case 95:
			for (int i = 0; i < this.sprites.size(); i++) {
				Particle shrapnel = (Particle) this.sprites.get(i);
				graphics.setColor(-1767416);
				graphics.fillRect(shrapnel.x + xOff, shrapnel.y + yOff, 1, shrapnel.angle);
			}
			return;
		case 100:
			// Dividing by direction slows the loop, and the modulo wraps it, so frame 7 with
			// direction 2 and 3 frames shows frame 0.
			display.drawLoopFrame((this.frame / this.direction) % display.frameCount, this.posX + xOff, this.posY + yOff, this.facing, 3, graphics);
			return;
		case 144:
		case 145:
			for (int i = 0; i < this.sprites.size(); i++) {
				MoveBox mv;
				if ((mv = (MoveBox) this.sprites.get(i)) != null) {
					int col = 0;
					// Each pair of boxes shares one palette entry, and boxes past the palette's
					// end use colour 0.
					if (i / 2 < this.palette2.length) {
						col = this.palette2[i / 2];
					}
					graphics.setColor(col);
					// box coordinates are stored in thousandths of a pixel
					graphics.drawLine(xOff + (mv.left / 1000), yOff + (mv.top / 1000), xOff + (mv.right / 1000), yOff + (mv.bottom / 1000));
					// Active boxes get a second line one pixel to the right, doubling their width.
					if (mv.active) {
						graphics.drawLine(xOff + (mv.left / 1000) + 1, yOff + (mv.top / 1000), xOff + (mv.right / 1000) + 1, yOff + (mv.bottom / 1000));
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
