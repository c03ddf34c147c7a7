/*
 * Draws a spell effect's visuals in several styles, chosen by `flags` in `drawAt` or by `originX`
 * and `tickCount` in the private helpers. The shared `particles` list holds either `Particle` or
 * `MovingRect` objects, depending on the style.
 */
package game8;

public final class SpellEffect extends Actor2 {
    private ObjectList particles = new ObjectList();
    private int[] palette2;

    private void drawParts(Painter painter) {
        // When `originX` is 1, each particle first gets a random `walkAnim` frame beneath its idle
        // frame, but only if `walkAnim` has frames.
        if (originX == 1) {
            for (int index = 0; index < particles.size(); index++) {
                Particle particle = (Particle) particles.get(index);
                if (walkAnim != null && walkAnim.frames != null) {
                    walkAnim.drawFrame(RandomUtil.nextInt(walkAnim.randomFrameCount), particle.x, particle.y, 0, 3, painter);
                }
                idleAnim.drawFrame(6 + particle.frame, particle.x, particle.y, 0, 3, painter);
            }
        } else {
            for (int index = 0; index < particles.size(); index++) {
                Particle particle = (Particle) particles.get(index);
				idleAnim.drawFrame(6 + particle.frame, particle.x, particle.y, 0, 3, painter);
            }
        }

        // While `tickCount` is below `zoom`, `pathX` is indexed by tick, so it needs at least
        // `zoom` entries.
        if (tickCount < zoom) {
			idleAnim.drawFrame(6 + pathX[tickCount], posX, posY, facing, 3, painter);
        }
    }

    private void drawDirectional(Painter painter) {
        int frame = 0;
        // The first two ticks use frame 1, and the last few ticks ramp upward; with `zoom` 10,
        // ticks 7 and 8 give 2-3/2=1 and 2-2/2=1, and tick 9 gives 2.
        if (tickCount < 2) {
            frame = 1;
        } else if (tickCount > zoom - 4) {
            frame = 2 - (zoom - tickCount) / 2;
        }

		// Each `originX` value owns three consecutive frames.
		idleAnim.drawFrame(originX * 3 + frame, posX, posY, facing, 3, painter);
    }

    public final void drawAt(Painter painter, int i, int j) {
        switch (flags) {
            case 95: // '_'
                for (int index = 0; index < particles.size(); index++) {
                    Particle particle = (Particle) particles.get(index);
                    painter.setColor(0xffe50808);
                    painter.fillRect(particle.x + i, particle.y + j, 1, particle.length);
                }
                break;
            case 100: // 'd'
				// The frame advances once every `moveStep` ticks and wraps at `frameCount`, so
				// `moveStep` must be nonzero.
				idleAnim.drawAnimFrame(tickCount / moveStep % idleAnim.frameCount, posX + i, posY + j, facing, 3, painter);
                break;
            case 144: 
            case 145: // '\221'
                for (int index = 0; index < particles.size(); index++) {
                    MovingRect fragment;
                    if ((fragment = (MovingRect) particles.get(index)) == null) {
                        continue;
                    }
                    int color = 0;
                    // Fragments pair up to share a palette colour, and any fragments past the
                    // palette use colour 0.
                    if (index / 2 < palette2.length) {
                        color = palette2[index / 2];
                    }
                    painter.setColor(color);
                    // Endpoints are in thousandths of a pixel; for example, x1=12500 plots at 12.
                    painter.drawLine(i + fragment.x1 / 1000, j + fragment.y1 / 1000, i + fragment.x2 / 1000, j + fragment.y2 / 1000);
                    if (fragment.thick) {
                        painter.drawLine(i + fragment.x1 / 1000 + 1, j + fragment.y1 / 1000, i + fragment.x2 / 1000 + 1, j + fragment.y2 / 1000);
                    }
                }

                break;
            default:
                break;
        }
    }
}
