/*
 * Draws a visual effect in one of several modes: drawSprites and drawIndicator paint headPart
 * frames, and optionally bodyPart frames, at particle or entity positions, while renderAt draws at
 * a given offset and chooses by pathIndex between an animated sprite, coloured points or coloured
 * line segments. The effects list is shared by all three methods and is read as Particle entries
 * in the sprite and point modes but as MovingBox entries in modes 144 and 145, so its contents
 * must match the mode that reads it.
 */
package game10;

public final class ActionScript extends MobileEntity {

    private void drawSprites(ScreenGraphics animFrame3) {
        // Mode 1 also draws bodyPart, facing its own direction, under each particle; every other
        // mode draws only the head frame, offset by 6.
        switch (this.frameIndex) {
            case 1:
                for (int partIndex = 0; partIndex < this.effects.size(); 
                        ++partIndex) {
                    Particle explosion = (Particle) this.effects.get(partIndex);
                    if (this.bodyPart != null && this.bodyPart.image != null) {
                        this.bodyPart.drawFrame(
                                MathUtil.directionFrame(this.bodyPart.direction), explosion.x,
                            explosion.y, 0, 3, animFrame3);
                    }
                    this.headPart.drawFrame(
                            explosion.frame + 6, explosion.x, explosion.y, 0, 3, 
                            animFrame3);
                }
                break;
            default:
                for (int partIndex = 0; partIndex < this.effects.size(); 
                        ++partIndex) {
                    Particle explosion = (Particle) this.effects.get(partIndex);
                    this.headPart.drawFrame(
                            explosion.frame + 6, explosion.x, explosion.y, 0, 3, 
                            animFrame3);
                }
                break;
        }
        // pathXs is indexed by tickCount, so this extra frame appears only while tickCount is
        // below stepResolveTicks.
        if (this.tickCount < this.stepResolveTicks) {
            this.headPart
                .drawFrame(this.pathXs[this.tickCount] + 6, this.posX, this.posY, 
                        this.turnSide, 3, animFrame3);
        }
    }

    /* the frame offset depends on how far the effect has run */
    private void drawIndicator(ScreenGraphics animFrame) {
        // Each frameIndex owns three consecutive frames: offset 1 for the first two ticks, 0 in
        // the middle, and 1 or 2 near the end; with stepResolveTicks 20, ticks 17 and 18 give 1
        // and ticks 19 and 20 give 2.
        int animFrame2 = 0;
        if (this.tickCount < 2) {
            animFrame2 = 1;
        } else if (this.tickCount > this.stepResolveTicks - 4) {
            animFrame2 = 2 - (
                    this.stepResolveTicks - this.tickCount) / 2;
        }
        this.headPart.drawFrame(this.frameIndex * 3 + animFrame2, this.posX, 
                this.posY, this.turnSide, 3, animFrame);
    }

    /**
     * Holds Particle or MovingBox entries, depending on the mode that reads it.
     */
    private ObjectList effects = new ObjectList();
    private int[] colors;

    public final void renderAt(ScreenGraphics g, int x, int y) {
        switch (this.pathIndex) {
        case 100:
            // The sprite advances one frame every moveMode ticks and wraps; tickCount 7, moveMode
            // 2 and 3 frames give frame 0.
            int fFrameIdx = this.tickCount / this.moveMode % this.headPart.frameCount;
            this.headPart.drawFrameAt(fFrameIdx, this.posX + x, this.posY + y, 
                    this.turnSide, 3, g);
            break;
        case 95:
            for (int i = 0; i < this.effects.size(); ++i) {
                Particle entityId = (Particle) this.effects.get(i);
                g.setColor(-1767416);
                g.drawPoint(entityId.x + x, entityId.y + y, 1, entityId.size);
            }
            break;
        case 144:
        case 145:
            for (int i = 0; i < this.effects.size(); ++i) {
                MovingBox k;
                if ((k = (MovingBox) this.effects.get(i)) == null) {
                    continue;
                }
                int j = 0;
                // Each pair of boxes shares one colour, so box i uses colors[i / 2]; boxes beyond
                // the table draw in colour 0.
                if (i / 2 < this.colors.length) {
                    j = this.colors[i / 2];
                }
                g.setColor(j);
                /* coordinates are stored in thousandths of a pixel */
                g.drawLine(x + k.x1 / 1000, y + k.y1 / 1000, x + k.x2 / 1000, 
                        y + k.y2 / 1000);
                /* thick lines get a second line one pixel to the right */
                if (k.thick) {
                    g.drawLine(x + k.x1 / 1000 + 1, y + k.y1 / 1000, x + k.x2 / 1000 + 
                            1, y + k.y2 / 1000);
                }
            }
            break;
        }
    }
}
