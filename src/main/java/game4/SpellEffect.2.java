/*
 * Renders a spell effect from a list of entities, choosing how to draw from the inherited
 * pathState and tick counters. renderAt draws particle bars, a looping animation or colored lines,
 * each shifted by the given screen offset. The private helpers draw particles and a flashing
 * sprite, picking model frames from tick, targetX and each particle's age. The list holds Particle
 * or MovingRect objects depending on the state, and the casts rely on it matching that state.
 */
package game4;

public final class SpellEffect extends Actor2 {

    private ObjectList entities = new ObjectList();
    /**
     * Line colors for states 144 and 145; each entry colors two consecutive lines.
     */
    private int[] colors;

    private void drawItems(ScreenGraphics g) {
        if (targetX == 1) {
            // Each particle also gets a randomly chosen frame from the secondary model
            for (int i = 0; i < entities.size(); i++) {
                Particle frond = (Particle) entities.get(i);
                if (walkModel != null && walkModel.frames != null) {
                    walkModel.drawFrameAt(RandomUtil.nextInt(walkModel.variantCount),
                            frond.x, frond.y, 0, 3, g);
                }
                idleModel.drawFrameAt(6 + frond.age, frond.x, frond.y, 0, 3, g);
            }
        } else {
            for (int i = 0; i < entities.size(); i++) {
                Particle p = (Particle) entities.get(i);
                idleModel.drawFrameAt(6 + p.age, p.x, p.y, 0, 3, g);
            }
        }
        // The center sprite shows only while tick is below scaleDivisor, with pathX giving its
        // frame offset for that tick.
        if (tick < scaleDivisor) {
            idleModel.drawFrameAt(6 + pathX[tick], worldX, worldY, facing, 3, g);
        }
    }

    // Frame offset is 1 for the first two ticks, 0 in between, and ramps up over the last ticks
    private void drawSelection(ScreenGraphics g) {
        int flash = 0;
        if (tick < 2) {
            flash = 1;
        } else if (tick > scaleDivisor - 4) {
            // With scaleDivisor 10, ticks 7 and 8 give 1 and tick 9 gives 2, because integer
            // division rounds down.
            flash = 2 - (scaleDivisor - tick) / 2;
        }
        idleModel.drawFrameAt(targetX * 3 + flash, worldX, worldY, facing, 3, g);
    }

    public final void renderAt(ScreenGraphics g, int ox, int oy) {
        // Any other state draws nothing.
        switch (pathState) {
            case 95:
                // Each particle is a one-pixel-wide red bar whose height is its size.
                for (int i = 0; i < entities.size(); i++) {
                    Particle p = (Particle) entities.get(i);
                    g.setColor(0xFFE50808);
                    g.fillRect(p.x + ox, p.y + oy, 1, p.size);
                }
                return;

            case 100:
                // Cycles through every frame, advancing one frame each walkDirection ticks, so
                // walkDirection must be nonzero.
                idleModel.drawFrame(tick / walkDirection % idleModel.frameCount,
                        worldX + ox, worldY + oy, facing, 3, g);
                return;

            // Line coordinates are stored in thousandths of a pixel; active lines are drawn twice as wide
            case 144:
            case 145:
                for (int i = 0; i < entities.size(); i++) {
                    MovingRect r;
                    // Null entries are skipped rather than drawn.
                    if ((r = (MovingRect) entities.get(i)) != null) {
                        int c = 0;
                        // Lines beyond twice the color count fall back to color 0.
                        if (i / 2 < colors.length)
                            c = colors[i / 2];
                        g.setColor(c);
                        g.drawLine(ox + r.left / 1000, oy + r.top / 1000,
                                ox + r.right / 1000, oy + r.bottom / 1000);
                        if (r.active)
                            g.drawLine(ox + r.left / 1000 + 1, oy + r.top / 1000,
                                    ox + r.right / 1000 + 1, oy + r.bottom / 1000);
                    }
                }
                return;
        }
    }
}
