package game9;

public final class AttackPattern extends ChaserEntity {
    private ObjectList particles = new ObjectList();
    private int[] colors;

    private void drawParticles(Renderer g) {
        if (style == 1) {
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                // Overlay sprite is drawn under each particle when it is loaded
                if (overlayPart != null && overlayPart.frames != null) {
                    overlayPart.drawFrame(FrameMap.lookup(overlayPart.paletteIndex), particle.x, particle.y, 0, 3, g);
                }
                headPart.drawFrame(6 + particle.frame, particle.x, particle.y, 0, 3, g);
            }
        } else {
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                headPart.drawFrame(6 + particle.frame, particle.x, particle.y, 0, 3, g);
            }
        }
        // frameSequence is indexed by tickCount, so the lead frame is drawn only while tickCount
        // is below scaleDivisor. The array needs at least scaleDivisor entries.
        if (tickCount < scaleDivisor) {
            headPart.drawFrame(6 + frameSequence[tickCount], posX, posY, facing, 3, g);
        }
    }

    private void drawBody(Renderer g) {
        // Frame 1 at the start, then 0, then stepping up to 2 near the end
        int frameOffset = 0;
        if (tickCount < 2) {
            frameOffset = 1;
        } else if (tickCount > scaleDivisor - 4) {
            // With scaleDivisor 10, ticks 7 and 8 give offset 1 and tick 9 gives 2. The start
            // check runs first, so it wins when the ranges overlap.
            frameOffset = 2 - (scaleDivisor - tickCount) / 2;
        }
        // Each style owns three consecutive body frames.
        headPart.drawFrame(style * 3 + frameOffset, posX, posY, facing, 3, g);
    }

    public final void drawOverlay(Renderer g, int offsetX, int offsetY) {
        switch (mode) {
            case 95:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    g.setColor(-1767416);
                    g.fillRect(particle.x + offsetX, particle.y + offsetY, 1, particle.length);
                }
                return;
            case 100:
                // Each frame is held for moveStep ticks and the sequence wraps. With moveStep 3
                // and 4 frames, tick 13 shows frame 0. Both values must be nonzero.
                headPart.drawSequenceFrame(tickCount / moveStep % headPart.frameCount, posX + offsetX, posY + offsetY, facing, 3, g);
                return;
            case 144:
            case 145:
                for (int i = 0; i < particles.size(); i++) {
                    ScrollRect rect;
                    if ((rect = (ScrollRect) particles.get(i)) != null) {
                        // Two lines share one color; coordinates are stored in thousandths
                        int color = 0;
                        // Lines past the end of colors are drawn in color 0.
                        if (i / 2 < colors.length) {
                            color = colors[i / 2];
                        }
                        g.setColor(color);
                        // Division truncates toward zero, so 12999 draws at 12.
                        g.drawLine(offsetX + rect.left / 1000, offsetY + rect.top / 1000, offsetX + rect.right / 1000,
                                offsetY + rect.bottom / 1000);
                        // Active lines get a copy one pixel to the right, which doubles their
                        // width.
                        if (rect.active) {
                            g.drawLine(offsetX + rect.left / 1000 + 1, offsetY + rect.top / 1000,
                                    offsetX + rect.right / 1000 + 1, offsetY + rect.bottom / 1000);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
