/*
 * Draws one frame of a spell effect. The value of ticksIdle selects one drawing recipe from a
 * large switch, and each recipe combines the inherited sprites (headModel, bodyModel, legsModel,
 * handsModel) with the step counters stepCount, size, maxAttempts and frameIndex and with this
 * class's particle lists and tables. Most recipes only read state. Cases 121, 140 and 167 also
 * write frameIndex. The particle lists, frameSequence, frameLinks, speeds, colors and target must
 * be filled in for the chosen recipe before render runs, because the recipes index them without
 * setting them up. Any exception raised while drawing is caught inside render, so a failing recipe
 * only loses this effect's drawing for that frame.
 */
package game;

// This file shows part of the class SpellEffect: the code that draws its particles, frames and
// effects for each stage of a spell.
// Used here, declared in other parts:
//   private void drawParts(DrawContext graphics)
//   private void drawFrame(DrawContext graphics)
public final class SpellEffect extends Mobile
{
    /**
     * Variant selector inside a recipe. It picks extra layers (cases 25, 27, 40), a block of cells
     * (kind * 3 in case 66, kind << 2 in cases 108 and 110, kind * columns in cases 123 and 151),
     * or a frame cap (case 27). As a byte it holds values from -128 to 127.
     */
    private byte kind = 0;
    /**
     * Per-recipe elements that are drawn one by one. Depending on ticksIdle, the list holds
     * Particle objects, PointMover objects (cases 7, 96, 126) or MovingRect objects (cases 30,
     * 85). Each case casts to the type it expects, so a wrong element type throws
     * ClassCastException, which the catch in render absorbs.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Second particle list, drawn only by case 54 with bodyModel as an overlay above the main
     * particles.
     */
    private ObjectList effects = new ObjectList();
    /**
     * Extra offset added to the animation frame in cases 13 and 23, used as the facing argument in
     * case 20, and in case 161 subtracted from 20 to shorten the first phase.
     */
    private int tickCount = 0;
    /**
     * Row of frameLinks that case 161 reads its second-phase cells from.
     */
    private int counter = 0;
    /**
     * Length in steps of the second phase of case 161, which runs from step 20 - tickCount for
     * animFrame steps.
     */
    private int animFrame;
    /**
     * Actor that some recipes draw relative to (cases 69, 70, 83, 101, 130, 131). Cases 101, 130
     * and 131 check it for null first; the others rely on it being set.
     */
    private Actor target;
    /**
     * When false, case 22 draws only its particles and leaves out the main headModel sprite.
     */
    private boolean active = true;
    /**
     * Per-step table. Most recipes use its entries as cell or frame numbers indexed by stepCount
     * or by particle age. Case 121 uses its entries as colors instead. Negative entries mean "draw
     * nothing" in cases 139 and 152.
     */
    private int[] frameSequence;
    /**
     * Per-step lists of cells. In case 136, row stepCount lists every cell drawn layered at one
     * point. In case 161, row counter is read by step offset during the second phase.
     */
    private int[][] frameLinks;
    /**
     * Per-step vertical lift for cases 127 and 179. Steps beyond the table end get no lift.
     */
    private int[] speeds;
    /**
     * Color table. Cases 30 and 85 use one entry per pair of segments, and cases 154 and 155 cycle
     * through it by stepCount.
     */
    private int[] colors;

    /**
     * Called once per drawn frame. Nothing is drawn when ticksIdle matches no case. Frame numbers
     * passed to the sprites are derived from stepCount, so advancing stepCount between calls is
     * what animates every recipe.
     */
    public final void render(DrawContext graphics) {
        try {
            // The recipes below read several fields without checking them: frameCount and size are
            // used as divisors, and frameSequence and target are dereferenced. A zero divisor, a
            // null field or an index past a table end throws, and the catch at the end of render
            // stops the rest of the drawing for this frame.
            switch (this.ticksIdle) {
                case 0:
                case 1:
                case 3:
                case 4:
                case 5:
                case 8:
                case 10:
                case 12:
                case 18:
                case 24:
                case 28:
                case 34:
                case 36:
                case 41:
                case 42:
                case 53:
                case 55:
                case 57:
                case 61:
                case 71:
                case 77:
                case 80:
                case 81:
                case 86:
                case 89:
                case 90:
                case 114:
                case 118:
                case 135:
                case 143:
                case 150:
                case 171:
                    // Plain looping animation. frame = stepCount / size % frameCount; with size 2
                    // and 4 frames, step 9 gives 9 / 2 = 4 and 4 % 4 = 0, so the cycle restarts.
                    // Each frame is held for size steps.
                    this.headModel.draw(this.stepCount / this.size % this.headModel.frameCount, this.x, this.y, this.facing, 3, graphics);
                    break;
                case 2: {
                    // Only the first four steps show the head, raised by 5 pixels. stepCount / 2
                    // gives frames 0, 0, 1, 1.
                    if (this.stepCount < 4) {
                        this.headModel.draw(this.stepCount / 2, this.x, this.y - 5, 0, 3, graphics);
                    }
                    // The body is drawn every step with frame = stepCount and no modulo, so its
                    // frame count must cover the effect's lifetime.
                    this.bodyModel.draw(this.stepCount, this.x, this.y, 0, 33, graphics);
                    break;
                }
                case 6: {
                    // With kind 3, a trail is drawn first so the main sprite lands over it. Each
                    // trail cell sits in the row given by rotation, with its column taken from the
                    // particle's age.
                    if (this.kind == 3) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            Particle particle = (Particle) this.particles.elementAt(i);
                            // Trail positions are divided by 100 like the main sprite's, so a
                            // particle at x = 12345 draws at pixel 123. Column count comes from
                            // headModel, though the drawing uses legsModel.
                            this.legsModel.drawCell(this.rotation * this.headModel.columns + particle.age % this.headModel.columns, particle.x / 100, particle.y / 100, 0, 3, graphics);
                        }
                    }
                    // Cell = rotation * columns + animated column; with 5 columns, rotation 2 and
                    // column 3, the cell is 13. The main position is also divided by 100.
                    this.headModel.drawCell(this.rotation * this.headModel.columns + this.stepCount / this.size % this.headModel.columns, this.x / 100, this.y / 100, this.facing, 3, graphics);
                    if (this.bodyModel != null) {
                        // Overlay frame chosen at random each call, so it flickers rather than
                        // animates.
                        this.bodyModel.draw(MathUtil.random(this.bodyModel.frameCount), this.x / 100, this.y / 100, this.facing, 3, graphics);
                        break;
                    }
                    break;
                }
                case 7: {
                    // The PointMover's hold value is passed to drawPart as the part to draw, at
                    // the mover's current position.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        PointMover mover = (PointMover) this.particles.elementAt(i);
                        this.drawPart(graphics, this.headModel, mover.hold, mover.posX, mover.posY);
                    }
                    break;
                }
                case 9:
                case 45:
                case 52:
                case 58:
                case 65:
                case 68:
                case 170:
                    // Same looping frame as the first group, but with 33 as the final argument
                    // instead of 3.
                    this.headModel.draw(this.stepCount / this.size % this.headModel.frameCount, this.x, this.y, this.facing, 33, graphics);
                    break;
                case 11: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Each particle animates from its own age, so particles created at
                        // different steps are out of phase with each other.
                        particle.sprite.draw(particle.age / this.size % particle.sprite.frameCount, particle.x, particle.y, 0, 3, graphics);
                    }
                    break;
                }
                case 13: {
                    // Body layer per particle, drawn only when bodyModel exists.
                    if (this.bodyModel != null) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            Particle particle = (Particle) this.particles.elementAt(i);
                            this.bodyModel.draw(particle.age % this.bodyModel.frameCount, particle.x, particle.y, this.facing, 3, graphics);
                        }
                    }
                    // The head and legs stop once stepCount passes maxAttempts, while particles
                    // keep drawing. tickCount shifts the head's starting frame.
                    if (this.stepCount <= this.maxAttempts) {
                        this.headModel.draw((this.stepCount / this.size + this.tickCount) % this.headModel.frameCount, this.x, this.y, this.facing, 3, graphics);
                        if (this.legsModel != null) {
                            this.legsModel.draw(this.stepCount % this.legsModel.frameCount, this.x, this.y, this.facing, 3, graphics);
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 14: {
                    if (this.stepCount < 4) {
                        // Four-step burst. With size 1 it shows frames 0 to 3; with size 2 it
                        // shows frames 0, 0, 1, 1.
                        this.headModel.draw(this.stepCount / this.size, this.x, this.y, 0, 33, graphics);
                        break;
                    }
                    break;
                }
                case 16: {
                    // Row from rotation; column from MathUtil.pickFrame applied to kind.
                    this.headModel.drawCell(this.rotation * this.headModel.columns + MathUtil.pickFrame(this.kind), this.x, this.y, this.facing, 3, graphics);
                    break;
                }
                case 17: {
                    // Rises to frame 2 and holds it until maxAttempts, then counts down one frame
                    // per three steps. With maxAttempts 10: steps 10 to 12 give 2, steps 13 to 15
                    // give 1, step 16 gives 0.
                    int i = this.stepCount;
                    if (this.stepCount >= this.maxAttempts) {
                        i = 2 - (this.stepCount - this.maxAttempts) / 3;
                    } else if (i > 2) {
                        i = 2;
                    }
                    this.headModel.draw(i, this.x, this.y, 0, 3, graphics);
                    break;
                }
                case 19: {
                    // The head covers steps 0 to 5.
                    if (this.stepCount < 6) {
                        this.headModel.draw(this.stepCount / this.size % this.headModel.frameCount, this.x, this.y, this.facing, 3, graphics);
                    }
                    // Body from step 2 on. Division binds before the subtraction, so the offset is
                    // 2 / size: size 1 subtracts 2, size 2 subtracts 1, size 3 or more subtracts
                    // nothing.
                    if (this.stepCount > 1) {
                        this.bodyModel.draw((this.stepCount - 2 / this.size) % this.bodyModel.frameCount, this.x, this.y, this.facing, 3, graphics);
                        break;
                    }
                    break;
                }
                case 20: {
                    // tickCount is passed as the facing argument here, not added to the frame.
                    this.headModel.draw(this.stepCount / this.size % this.headModel.frameCount, this.x, this.y, this.tickCount, 3, graphics);
                    break;
                }
                case 21: {
                    // Particles are drawn using their stored frame, not their age.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.headModel.draw(particle.frame, particle.x, particle.y, 0, 3, graphics);
                    }
                    // The body covers only the first six steps and is drawn over the particles.
                    if (this.stepCount < 6) {
                        this.bodyModel.draw(this.stepCount / this.size % this.bodyModel.frameCount, this.x, this.y, this.facing, 3, graphics);
                        break;
                    }
                    break;
                }
                case 22: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Particles cycle bodyModel frames by age; the main headModel is drawn
                        // after them, so it ends up on top.
                        this.bodyModel.draw(particle.age / this.size % this.bodyModel.frameCount, particle.x, particle.y, this.facing, 3, graphics);
                    }
                    if (this.active) {
                        this.headModel.draw(this.stepCount / this.size % this.headModel.frameCount, this.x, this.y, this.facing, 3, graphics);
                        break;
                    }
                    break;
                }
                case 23: {
                    if (this.stepCount < 6) {
                        // The legs layer is placed at (hitY, hitWidth), which this recipe uses as
                        // a second anchor point, and it is shown for steps 0 to 5.
                        this.legsModel.draw((this.stepCount / this.size + this.tickCount) % this.legsModel.frameCount, this.hitY, this.hitWidth, this.facing, 3, graphics);
                    }
                    // The head runs through maxAttempts inclusive, with tickCount shifting its
                    // frame.
                    if (this.stepCount <= this.maxAttempts) {
                        this.headModel.draw((this.stepCount / this.size + this.tickCount) % this.headModel.frameCount, this.x, this.y, this.facing, 3, graphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.bodyModel.draw(particle.age / this.size % this.bodyModel.frameCount, particle.x, particle.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 25: {
                    // The head is always drawn; kinds other than 1, 2 and 3 stop here.
                    this.headModel.draw(this.stepCount / this.size % this.headModel.frameCount, this.x, this.y, this.facing, 3, graphics);
                    if (this.kind != 1 && this.kind != 2 && this.kind != 3) {
                        break;
                    }
                    if (this.stepCount < 4) {
                        // Body burst for the first four steps at x = hitY, y = y.
                        this.bodyModel.draw(this.stepCount % this.bodyModel.frameCount, this.hitY, this.y, this.facing, 3, graphics);
                    }
                    // Only kind 2 adds particles, each drawn with legsModel.
                    if (this.kind == 2) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            Particle particle = (Particle) this.particles.elementAt(i);
                            this.legsModel.draw(particle.age % this.legsModel.frameCount, particle.x, particle.y, this.facing, 3, graphics);
                        }
                        break;
                    }
                    break;
                }
                case 26: {
                    // Guard so that frameSequence[stepCount] stays inside the table.
                    if (this.stepCount < this.frameSequence.length) {
                        this.headModel.draw(this.frameSequence[this.stepCount], this.x, this.y, this.facing, 33, graphics);
                    }
                    // Second copy lags one step with facing toggled (0 becomes 2, anything else
                    // becomes 0). At stepCount == length only this trailing copy is drawn, so the
                    // effect lasts one step longer than the table.
                    if (this.stepCount > 0 && this.stepCount < this.frameSequence.length + 1) {
                        this.headModel.draw(this.frameSequence[this.stepCount - 1], this.x, this.y, (this.facing == 0) ? 2 : 0, 33, graphics);
                        break;
                    }
                    break;
                }
                case 27: {
                    if (this.stepCount <= this.maxAttempts) {
                        // Frame grows by one every two steps and is capped at kind. With kind 2:
                        // steps 0 and 1 give 0, steps 2 and 3 give 1, step 4 onward gives 2.
                        int frame = this.stepCount / 2;
                        if (frame > this.kind) {
                            frame = this.kind;
                        }
                        this.headModel.draw(frame, this.x, this.y, this.facing, 3, graphics);
                    }
                    if (this.kind == 2) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            Particle particle = (Particle) this.particles.elementAt(i);
                            this.bodyModel.draw(particle.age % this.bodyModel.frameCount, particle.x, particle.y, this.facing, 3, graphics);
                        }
                        break;
                    }
                    break;
                }
                case 29: {
                    // The head is drawn at (hitY, hitWidth) for steps 0 to 3, using frames 0, 0,
                    // 1, 1.
                    if (this.stepCount >= 0 && this.stepCount < 4) {
                        this.headModel.draw(this.stepCount / 2, this.hitY, this.hitWidth, this.facing, 3, graphics);
                    }
                    // The still body frame appears only between step 2 and maxAttempts - 1.
                    if (this.stepCount < this.maxAttempts && this.stepCount > 1) {
                        this.bodyModel.draw(0, this.x, this.y, this.facing, 3, graphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.legsModel.draw(particle.age % this.legsModel.frameCount, particle.x, particle.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 30: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        MovingRect movingRect = (MovingRect) this.particles.elementAt(i);
                        // Null entries are allowed in the list and skipped.
                        if (movingRect != null) {
                            int color = 0;
                            // Each pair of segments shares one color: segments 0 and 1 use
                            // colors[0], 2 and 3 use colors[1]. Pairs beyond the table end use
                            // color 0.
                            if (i / 2 < this.colors.length) {
                                color = this.colors[i / 2];
                            }
                            graphics.setColor(color);
                            // Segment ends are divided by 1000, so left = 45600 draws at pixel 45.
                            graphics.drawLine(movingRect.left / 1000, movingRect.top / 1000, movingRect.right / 1000, movingRect.bottom / 1000);
                            // A visible segment gets a second line one pixel to the right,
                            // doubling its width.
                            if (movingRect.visible) {
                                graphics.drawLine(movingRect.left / 1000 + 1, movingRect.top / 1000, movingRect.right / 1000 + 1, movingRect.bottom / 1000);
                            }
                        }
                    }
                    break;
                }
                case 31: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Mode 1 particles use the head, mode 0 particles use the body, and any
                        // other mode is not drawn.
                        if (particle.mode == 1) {
                            // Frame advances once every two ages and loops over the head's frames.
                            this.headModel.drawCell(particle.age / 2 % this.headModel.frameCount, particle.x, particle.y, 0, 33, graphics);
                        } else if (particle.mode == 0) {
                            // Body particles start from their own frame offset, so neighbours need
                            // not be in step.
                            this.bodyModel.drawCell((particle.frame + particle.age / 2) % this.bodyModel.frameCount, particle.x, particle.y, 0, 3, graphics);
                        }
                    }
                    break;
                }
                case 32: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // With zero head frames the modulo below would throw, so every particle is
                        // skipped, including body ones.
                        if (this.headModel.frameCount == 0) {
                            continue;
                        }
                        if (particle.mode == 1) {
                            // Head frames run backwards: frameCount minus a looping count. With 4
                            // frames, ages 0 and 1 give 4, ages 2 and 3 give 3, down to 1 at ages
                            // 6 and 7.
                            this.headModel.drawCell(this.headModel.frameCount - particle.age / 2 % this.headModel.frameCount, particle.x, particle.y, 0, 33, graphics);
                        } else if (particle.mode == 0) {
                            this.bodyModel.drawCell((particle.frame + particle.age / 2) % this.bodyModel.frameCount, particle.x, particle.y, 0, 3, graphics);
                        }
                    }
                    break;
                }
                case 35: {
                    this.headModel.draw(this.stepCount / this.size % this.headModel.frameCount, this.x, this.y, this.facing, 3, graphics);
                    break;
                }
                case 37: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Particles are drawn first so the head and body land over them.
                        this.legsModel.draw(particle.age % this.legsModel.frameCount, particle.x, particle.y, this.facing, 3, graphics);
                    }
                    if (this.stepCount >= 0 && this.stepCount < 6) {
                        // The head appears at (hitY, hitWidth) for steps 0 to 5, giving frames 0,
                        // 0, 1, 1, 2, 2.
                        this.headModel.draw(this.stepCount / 2, this.hitY, this.hitWidth, this.facing, 3, graphics);
                    }
                    if (this.stepCount < this.maxAttempts && this.stepCount > 1) {
                        // Body frame = stepCount / 2 capped at 2, shown only between step 2 and
                        // maxAttempts - 1.
                        int frame = this.stepCount / 2;
                        if (frame > 2) {
                            frame = 2;
                        }
                        this.bodyModel.draw(frame, this.x, this.y, this.facing, 3, graphics);
                        break;
                    }
                    break;
                }
                case 38: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.headModel.draw(particle.age % this.headModel.frameCount, particle.x, particle.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 39: {
                    int frame = this.stepCount;
                    // Steps 0 to 2 show frames 0 to 2; later steps show 2 plus MathUtil.random(2),
                    // so the frame is re-rolled every call.
                    if (frame > 2) {
                        frame = 2 + MathUtil.random(2);
                    }
                    this.headModel.draw(frame, this.x, this.y, this.facing, 3, graphics);
                    break;
                }
                case 40: {
                    // On even steps a body layer is drawn 12 pixels below the head's fixed frame
                    // 3.
                    if (this.stepCount % 2 == 0) {
                        this.bodyModel.draw(0, this.x, this.y + 12, this.facing, 3, graphics);
                    }
                    this.headModel.draw(3, this.x, this.y, this.facing, 3, graphics);
                    if (this.stepCount % 2 == 0) {
                        // The falling column moves down 14 pixels per step: at step 2 it is at y +
                        // 12 + 28 = y + 40. Kinds other than 1 and 2 get one centred column.
                        if (this.kind != 1 && this.kind != 2) {
                            this.legsModel.drawCell(0, this.x, this.y + 12 + this.stepCount * 14, this.facing, 33, graphics);
                            break;
                        }
                        // Kinds 1 and 2 get two columns, 12 pixels left and right of x. Kind 2
                        // uses cell 1 for the right one, kind 1 uses cell 0 for both.
                        this.legsModel.drawCell(0, this.x - 12, this.y + 12 + this.stepCount * 14, this.facing, 33, graphics);
                        if (this.kind == 2) {
                            this.legsModel.drawCell(1, this.x + 12, this.y + 12 + this.stepCount * 14, this.facing, 33, graphics);
                            break;
                        }
                        this.legsModel.drawCell(0, this.x + 12, this.y + 12 + this.stepCount * 14, this.facing, 33, graphics);
                        break;
                    }
                    break;
                }
                case 46:
                case 159: {
                    // Head blinks: it is skipped at steps 2 and 5 (stepCount % 3 == 2) and shown
                    // every step from 6 on.
                    if (this.stepCount % 3 <= 1 || this.stepCount >= 6) {
                        this.headModel.draw(0, this.x, this.y, this.facing, 33, graphics);
                    }
                    if (this.stepCount >= 2 && this.stepCount <= 7) {
                        // For steps 2 to 7 the body shows frame (stepCount - 2) / 3, which is 0
                        // for steps 2 to 4 and 1 for steps 5 to 7, drawn 5 pixels lower.
                        this.bodyModel.draw((this.stepCount - 2) / 3, this.x, this.y + 5, this.facing, 33, graphics);
                        break;
                    }
                    break;
                }
                case 47: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Particle frames advance once per size ages.
                        this.headModel.draw(particle.age / this.size % this.headModel.frameCount, particle.x, particle.y, 0, 3, graphics);
                    }
                    break;
                }
                case 48:
                case 50: {
                    if (this.stepCount < 10) {
                        // The head runs steps 0 to 9, holding each frame for two steps.
                        this.headModel.draw(this.stepCount / 2, this.x, this.y, this.facing, 3, graphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Particles with frame 0 or 1 use the body; higher values use the legs.
                        // Both branches take the modulo from bodyModel's frame count.
                        if (particle.frame < 2) {
                            this.bodyModel.draw(particle.age / 2 % this.bodyModel.frameCount, particle.x, particle.y, 0, 3, graphics);
                        } else {
                            this.legsModel.draw(particle.age / 2 % this.bodyModel.frameCount, particle.x, particle.y, 0, 3, graphics);
                        }
                    }
                    break;
                }
                case 49: {
                    // The part drawn is the current frameIndex, at the effect's own position.
                    this.drawPart(graphics, this.headModel, this.frameIndex, this.x, this.y);
                    break;
                }
                case 51: {
                    // Until maxAttempts, the body animates by step and the head overlay picks a
                    // random frame each call.
                    if (this.stepCount < this.maxAttempts) {
                        this.bodyModel.draw(this.stepCount % this.bodyModel.frameCount, this.x, this.y, this.facing, 3, graphics);
                        if (this.headModel != null) {
                            this.headModel.draw(MathUtil.random(this.headModel.frameCount), this.x, this.y, this.facing, 3, graphics);
                            break;
                        }
                    }
                    break;
                }
                case 54: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Kinds 1, 3, 10, 11 and 12 show a fixed frame 3 for every particle.
                        if (this.kind == 1 || this.kind == 3 || this.kind == 10 || this.kind == 11 || this.kind == 12) {
                            this.headModel.draw(3, particle.x, particle.y, this.facing, 3, graphics);
                        } else if (this.kind >= 4 && this.kind <= 7) {
                            // Kinds 4 to 7 use row frameIndex, with the column cycling by the
                            // particle's age.
                            this.headModel.drawCell(this.frameIndex * this.headModel.columns + particle.age % this.headModel.columns, particle.x, particle.y, this.facing, 3, graphics);
                        } else if (this.kind == 8) {
                            // Kind 8 alternates rows 2 and 3 between neighbouring particles. With
                            // 4 columns, particle 3 at age 5 draws cell (2 + 1) * 4 + 1 = 13.
                            this.headModel.drawCell((2 + i % 2) * this.headModel.columns + particle.age % this.headModel.columns, particle.x, particle.y, this.facing, 3, graphics);
                        } else if (this.kind == 9) {
                            // Kind 9 alternates between rows frameIndex and frameIndex + 1 by
                            // particle index.
                            this.headModel.drawCell((this.frameIndex + i % 2) * this.headModel.columns + particle.age % this.headModel.columns, particle.x, particle.y, this.facing, 3, graphics);
                        } else {
                            this.headModel.draw(particle.age % this.headModel.frameCount, particle.x, particle.y, this.facing, 3, graphics);
                        }
                    }
                    if (this.bodyModel != null) {
                        // Secondary particles from effects are drawn after the main list, with a
                        // frame per two ages.
                        for (int i = 0; i < this.effects.size(); ++i) {
                            Particle particle = (Particle) this.effects.elementAt(i);
                            this.bodyModel.draw(particle.age / 2 % this.bodyModel.frameCount, particle.x, particle.y, this.facing, 33, graphics);
                        }
                        break;
                    }
                    break;
                }
                case 56: {
                    if (this.stepCount < 3) {
                        // Steps 0 to 2 play frames 0 to 2 at (offsetX, offsetY). Steps 3 to 5 play
                        // 5 - stepCount, that is 2, 1, 0, back at (x, y), so the animation
                        // reverses at the second point.
                        this.headModel.draw(this.stepCount, this.offsetX, this.offsetY, this.facing, 33, graphics);
                    } else {
                        this.headModel.draw(5 - this.stepCount, this.x, this.y, this.facing, 33, graphics);
                    }
                    break;
                }
                case 59:
                case 107: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.headModel.draw(particle.frame, particle.x, particle.y, 0, 3, graphics);
                    }
                    break;
                }
                case 60: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.headModel.draw(particle.frame, particle.x, particle.y, 0, 3, graphics);
                    }
                    if (this.kind == 2) {
                        // Kind 2 plays the body once through its frame count; other kinds show it
                        // for six steps.
                        if (this.stepCount < this.bodyModel.frameCount) {
                            this.bodyModel.draw(this.stepCount / this.size % this.bodyModel.frameCount, this.x, this.y, this.facing, 3, graphics);
                        }
                    } else if (this.stepCount < 6) {
                        this.bodyModel.draw(this.stepCount / this.size % this.bodyModel.frameCount, this.x, this.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 62: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        int value = particle.frame;
                        // In the last steps (those above maxAttempts - 4), each particle switches
                        // to its frame plus 3. With maxAttempts 20, steps 17 onward are switched.
                        if (this.stepCount > this.maxAttempts - 4) {
                            value += 3;
                        }
                        this.headModel.draw(value, particle.x, particle.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 63: {
                    this.drawFrame(graphics);
                    break;
                }
                case 64: {
                    // The same frame is drawn twice, once with facing 0 and once with facing 2.
                    this.headModel.draw(this.stepCount / this.size, this.x, this.y, 0, 3, graphics);
                    this.headModel.draw(this.stepCount / this.size, this.x, this.y, 2, 3, graphics);
                    break;
                }
                case 66: {
                    int frame = 0;
                    // Frame 1 for steps 0 and 1 and frame 0 in the middle. In the closing steps it
                    // is 2 - (maxAttempts - stepCount) / 2: with maxAttempts 10, steps 7 and 8
                    // give 1 and steps 9 and 10 give 2.
                    if (this.stepCount < 2) {
                        frame = 1;
                    } else if (this.stepCount > this.maxAttempts - 4) {
                        frame = 2 - (this.maxAttempts - this.stepCount) / 2;
                    }
                    // Each kind owns three consecutive cells, so kind 2 uses cells 6 to 8.
                    this.headModel.drawCell(this.kind * 3 + frame, this.x, this.y, this.facing, 3, graphics);
                    break;
                }
                case 69:
                case 70: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Particles stack on the target's x; only the particle's y is used, as an
                        // offset from target.y.
                        this.headModel.draw(particle.frame, this.target.x, this.target.y + particle.y, this.facing, 33, graphics);
                    }
                    break;
                }
                case 72: {
                    // Frame from MathUtil.pickFrame applied to kind, with no step animation.
                    this.headModel.draw(MathUtil.pickFrame(this.kind), this.x, this.y, this.facing, 3, graphics);
                    break;
                }
                case 73: {
                    graphics.setColor(0);
                    // Line from (x, y) to (offsetX, offsetY) in color 0.
                    graphics.drawLine(this.x, this.y, this.offsetX, this.offsetY);
                    break;
                }
                case 74: {
                    graphics.setColor(-1);
                    // Same line as the previous case, but with color -1.
                    graphics.drawLine(this.x, this.y, this.offsetX, this.offsetY);
                    break;
                }
                case 75:
                case 78: {
                    for (int j = 0; j < this.particles.size(); ++j) {
                        Particle particle = (Particle) this.particles.elementAt(j);
                        // Frame 0 marks body particles; any other value marks legs particles.
                        if (particle.frame == 0) {
                            this.bodyModel.draw(particle.age % this.bodyModel.frameCount, particle.x, particle.y, 0, 3, graphics);
                        } else {
                            this.legsModel.draw(particle.age % this.legsModel.frameCount, particle.x, particle.y, 0, 3, graphics);
                        }
                    }
                    // The lingering time shrinks as the speed bonuses grow, but never below one step.
                    int i = (int) (10.0 / (1.0 + (GameState.attackSpeedBonus + GameState.extraSpeedBonus) / 100.0));
                    // Worked example: bonuses summing to 25 give 10 / 1.25 = 8 steps, summing to
                    // 100 give 5, and summing to 1000 give 0.9, which truncates to 0 and is raised
                    // to 1.
                    if (i <= 0) {
                        i = 1;
                    }
                    // The head stays past maxAttempts for the extra steps, alternating frames 0
                    // and 1 every two steps.
                    if (this.stepCount < this.maxAttempts + i) {
                        this.headModel.draw(this.stepCount / 2 % 2, this.x, this.y, 0, 3, graphics);
                        break;
                    }
                    break;
                }
                case 76: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Frame 0 marks head particles; any other value marks body particles.
                        if (particle.frame == 0) {
                            this.headModel.draw(particle.age % this.headModel.frameCount, particle.x, particle.y, 0, 3, graphics);
                        } else {
                            this.bodyModel.draw(particle.age % this.bodyModel.frameCount, particle.x, particle.y, 0, 3, graphics);
                        }
                    }
                    break;
                }
                case 79: {
                    // Flicker: before step 7 only even steps draw; from step 7 on every step
                    // draws.
                    if (this.stepCount > 6 || this.stepCount % 2 == 0) {
                        this.headModel.draw(this.frameIndex, this.x, this.y, 0, 3, graphics);
                        break;
                    }
                    break;
                }
                case 82: {
                    // The body loop starts three frames ahead of the head, which plays only for
                    // steps 0 to 3.
                    this.bodyModel.draw((this.stepCount / this.size + 3) % this.bodyModel.frameCount, this.x, this.y, this.facing, 33, graphics);
                    if (this.stepCount < 4) {
                        this.headModel.draw(this.stepCount / this.size % this.headModel.frameCount, this.x, this.y, this.facing, 33, graphics);
                        break;
                    }
                    break;
                }
                case 83: {
                    if (this.stepCount < 6) {
                        // The body plays at the middle of the target: target.height / 2 above its
                        // y.
                        this.bodyModel.draw(this.stepCount, this.target.x, this.target.y - this.target.height / 2, this.facing, 3, graphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Same stacking on the target as cases 69 and 70.
                        this.headModel.draw(particle.frame, this.target.x, this.target.y + particle.y, this.facing, 33, graphics);
                    }
                    break;
                }
                case 84: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // The particle's mode is passed as the facing argument.
                        this.headModel.draw(particle.frame, particle.x, particle.y, particle.mode, 3, graphics);
                    }
                    break;
                }
                case 85: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        MovingRect movingRect = (MovingRect) this.particles.elementAt(i);
                        // Null entries are skipped, as in case 30.
                        if (movingRect == null) {
                            continue;
                        }
                        // Phase picks the look: below 4 head, below 8 body, otherwise a colored
                        // line drawn as in case 30.
                        if (movingRect.phase < 4) {
                            this.headModel.draw(movingRect.ticks % this.headModel.frameCount, movingRect.left / 1000, movingRect.top / 1000, 0, 3, graphics);
                        } else if (movingRect.phase < 8) {
                            this.bodyModel.draw(movingRect.ticks % this.bodyModel.frameCount, movingRect.left / 1000, movingRect.top / 1000, 0, 3, graphics);
                        } else {
                            int color = 0;
                            if (i / 2 < this.colors.length) {
                                color = this.colors[i / 2];
                            }
                            graphics.setColor(color);
                            graphics.drawLine(movingRect.left / 1000, movingRect.top / 1000, movingRect.right / 1000, movingRect.bottom / 1000);
                            if (movingRect.visible) {
                                graphics.drawLine(movingRect.left / 1000 + 1, movingRect.top / 1000, movingRect.right / 1000 + 1, movingRect.bottom / 1000);
                            }
                        }
                    }
                    break;
                }
                case 87: {
                    // Fixed frame kind * 3 + 2, position divided by 100.
                    this.headModel.draw(this.kind * 3 + 2, this.x / 100, this.y / 100, this.facing, 3, graphics);
                    break;
                }
                case 88: {
                    // Draws straight from the sprite strip: the source column is
                    // frameSequence[stepCount] * frameWidth, at full frame height. It is skipped
                    // once the table ends or when there is no image.
                    if (this.stepCount < this.frameSequence.length && this.headModel.getImage() != null) {
                        graphics.drawRegion(this.headModel.getImage(), this.frameSequence[this.stepCount] * this.headModel.frameWidth, 0, this.headModel.frameWidth, this.headModel.frameHeight, 0, this.x, this.y, 33);
                        break;
                    }
                    break;
                }
                case 91:
                case 92: {
                    if (this.stepCount < this.frameSequence.length) {
                        this.headModel.draw(this.frameSequence[this.stepCount], this.x, this.y, this.facing, 3, graphics);
                        break;
                    }
                    break;
                }
                case 93: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.headModel.draw(particle.frame, particle.x, particle.y, 0, 3, graphics);
                    }
                    break;
                }
                case 96: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        PointMover mover = (PointMover) this.particles.elementAt(i);
                        // All movers share one frame that steps every three steps through 0 to 2.
                        this.headModel.draw(this.stepCount / 3 % 3, mover.posX, mover.posY, 0, 3, graphics);
                    }
                    break;
                }
                case 97: {
                    // Odd steps show the body and even steps the head, so the two alternate.
                    if (this.stepCount % 2 == 1) {
                        this.bodyModel.draw(0, this.x, this.y, this.facing, 33, graphics);
                        break;
                    }
                    this.headModel.draw(0, this.x, this.y, this.facing, 33, graphics);
                    break;
                }
                case 98: {
                    // Cells 0 to 3 over steps 0 to 11, held three steps each.
                    if (this.stepCount < 12) {
                        this.headModel.drawCell(this.stepCount / 3, this.x, this.y, 0, 33, graphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Particle frames loop over five frames by age, regardless of the sprite's
                        // frame count.
                        this.bodyModel.draw(particle.age % 5, particle.x, particle.y, 0, 3, graphics);
                    }
                    break;
                }
                case 99: {
                    // Body cells and head frames advance together every two steps, for steps 0 to
                    // 7.
                    if (this.stepCount < 8) {
                        this.bodyModel.drawCell(this.stepCount / 2, this.x, this.y, 0, 33, graphics);
                        this.headModel.draw(this.stepCount / 2, this.x, this.y, 0, 33, graphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.legsModel.draw(particle.age % 5, particle.x, particle.y, 0, 3, graphics);
                    }
                    break;
                }
                case 101: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Particle positions are offsets from the target, and nothing is drawn
                        // without one.
                        if (this.target != null) {
                            this.headModel.draw(particle.age, this.target.x + particle.x, this.target.y + particle.y, 0, 3, graphics);
                        }
                    }
                    break;
                }
                case 102: {
                    // Three phases: steps 0 to 9 animate the head, steps 10 to 25 loop body frames
                    // 0 to 2, and from step 26 on the body alternates frames 3 and 4.
                    if (this.stepCount < 10) {
                        this.headModel.draw(this.stepCount / 2 % this.headModel.frameCount, this.x, this.y, 0, 3, graphics);
                    } else if (this.stepCount < 26) {
                        this.bodyModel.draw(this.stepCount / 2 % 3, this.x, this.y, 0, 3, graphics);
                    } else {
                        this.bodyModel.draw(3 + this.stepCount / 2 % 2, this.x, this.y, 0, 3, graphics);
                    }
                    break;
                }
                case 103: {
                    // The stepCount >= 0 check also rules out a negative index.
                    if (this.stepCount < this.frameSequence.length && this.stepCount >= 0) {
                        this.headModel.draw(this.frameSequence[this.stepCount], this.x, this.y, this.facing, 33, graphics);
                        break;
                    }
                    break;
                }
                case 104: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Particle x is relative to BaseScreen.sharedFirst.x, while particle y is
                        // used as is.
                        this.headModel.draw(particle.age, BaseScreen.sharedFirst.x + particle.x, particle.y, 0, 3, graphics);
                    }
                    break;
                }
                case 105: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.headModel.draw(particle.frame, BaseScreen.sharedFirst.x + particle.x, particle.y, 0, 3, graphics);
                    }
                    break;
                }
                case 106: {
                    // Every two steps the frame advances, with 33 as the final argument.
                    this.headModel.draw(this.stepCount / 2 % this.headModel.frameCount, this.x, this.y, 0, 33, graphics);
                    break;
                }
                case 108: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // A nonzero mode means body, zero means head. kind << 2 gives each kind a
                        // block of four cells, so kind 2 uses cells 8 to 11.
                        if (particle.mode != 0) {
                            this.bodyModel.drawCell(particle.frame + (this.kind << 2), particle.x, particle.y, 0, 3, graphics);
                        } else {
                            this.headModel.drawCell(particle.frame + (this.kind << 2), particle.x, particle.y, 0, 3, graphics);
                        }
                    }
                    break;
                }
                case 109: {
                    // Looping frame as in the first group, but with 0 as the final argument.
                    this.headModel.draw(this.stepCount / this.size % this.headModel.frameCount, this.x, this.y, this.facing, 0, graphics);
                    break;
                }
                case 110: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Type 1 particles use body cells in blocks of three per kind; the rest
                        // use head cells in blocks of four.
                        if (particle.type == 1) {
                            this.bodyModel.drawCell(this.kind * 3 + particle.frame, particle.x, particle.y, 0, 3, graphics);
                        } else {
                            this.headModel.drawCell((this.kind << 2) + particle.frame, particle.x, particle.y, 0, 3, graphics);
                        }
                    }
                    break;
                }
                case 111: {
                    // Five head copies are stacked upward one frame height apart, starting 5
                    // pixels below y. Each copy's facing is MathUtil.random(2) shifted left by
                    // one, re-rolled every call.
                    for (int i = 0; i < 5; ++i) {
                        this.headModel.draw(0, this.x, this.y - i * this.headModel.frameHeight + 5, MathUtil.random(2) << 1, 33, graphics);
                    }
                    // The legs are drawn 9 pixels below, with particles after them, offset from
                    // the effect's position.
                    this.legsModel.draw(this.stepCount / 2 % this.legsModel.frameCount, this.x, this.y + 9, 0, 33, graphics);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.bodyModel.drawCell(particle.frame, this.x + particle.x, this.y + particle.y, this.facing, 33, graphics);
                    }
                    break;
                }
                case 112: {
                    // Kind 2 uses cells 4 + frameIndex with 36 as the final argument. Other kinds
                    // use their own block of four cells.
                    if (this.kind == 2) {
                        this.headModel.drawCell(4 + this.frameIndex, this.x, this.y, this.facing, 36, graphics);
                        break;
                    }
                    this.headModel.drawCell((this.kind << 2) + this.frameIndex, this.x, this.y, this.facing, 3, graphics);
                    break;
                }
                case 113: {
                    // Iterates from last to first, so particle 0 is drawn last and ends up on top.
                    for (int i = this.particles.size() - 1; i >= 0; --i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Row from the particle's frame, column changing every three ages;
                        // positions divided by 1000.
                        this.bodyModel.drawCell(particle.frame * this.bodyModel.columns + particle.age / 3 % this.bodyModel.columns, particle.x / 1000, particle.y / 1000, 0, 33, graphics);
                    }
                    // The head plays once, three steps per frame, and stops after its last frame.
                    if (this.stepCount / 3 < this.headModel.frameCount) {
                        this.headModel.draw(this.stepCount / 3, this.x, this.y, this.facing, 33, graphics);
                        break;
                    }
                    break;
                }
                case 115: {
                    // Body frame 0 is drawn first as a base under the particles.
                    this.bodyModel.draw(0, this.x, this.y, 0, 33, graphics);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.headModel.draw(particle.frame, particle.x, particle.y, 0, 3, graphics);
                    }
                    break;
                }
                case 116: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.headModel.draw(particle.age % this.headModel.frameCount, particle.x, particle.y, 0, 3, graphics);
                    }
                    break;
                }
                case 117: {
                    // Frame 0 on all steps except maxAttempts - 1, which shows frame 1. At
                    // maxAttempts itself, maxAttempts - stepCount gives frame 0 again.
                    if (this.stepCount <= this.maxAttempts - 2 || this.stepCount > this.maxAttempts) {
                        this.headModel.draw(0, this.x, this.y, 0, 3, graphics);
                        break;
                    }
                    this.headModel.draw(this.maxAttempts - this.stepCount, this.x, this.y, 0, 3, graphics);
                    break;
                }
                case 119: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Each particle walks frameSequence by its own age; particles older than
                        // the table are not drawn.
                        if (particle.age < this.frameSequence.length) {
                            this.headModel.drawCell(this.frameSequence[particle.age], particle.x, particle.y, 0, 3, graphics);
                        }
                    }
                    break;
                }
                case 120:
                case 168: {
                    if (this.stepCount < 10) {
                        this.headModel.draw(this.stepCount / 2, this.x, this.y, this.facing, 3, graphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Like cases 48 and 50, but each particle also picks its row. Cell = row *
                        // columns + age / 2 % columns.
                        if (particle.frame < 2) {
                            this.bodyModel.drawCell(particle.row * this.bodyModel.columns + particle.age / 2 % this.bodyModel.columns, particle.x, particle.y, 0, 3, graphics);
                        } else {
                            this.legsModel.drawCell(particle.row * this.legsModel.columns + particle.age / 2 % this.legsModel.columns, particle.x, particle.y, 0, 3, graphics);
                        }
                    }
                    break;
                }
                case 121: {
                    // frameIndex is rewritten here: stepCount / 2 clamped to the last table entry,
                    // so the last color holds.
                    this.frameIndex = this.stepCount / 2;
                    if (this.frameIndex >= this.frameSequence.length) {
                        this.frameIndex = this.frameSequence.length - 1;
                    }
                    // From step 10 on, odd steps skip the fill and the flash flickers.
                    if (this.stepCount >= 10 && this.stepCount % 2 != 0) {
                        break;
                    }
                    // frameSequence entries serve as colors here. The rectangle starts at
                    // BaseScreen.sharedFirst and is sized GameCanvas.width by GameCanvas.height,
                    // covering the screen.
                    graphics.setColor(this.frameSequence[this.frameIndex]);
                    graphics.fillRect(BaseScreen.sharedFirst.x, BaseScreen.sharedFirst.y, GameCanvas.width, GameCanvas.height);
                    break;
                }
                case 122: {
                    // Cell = stepCount / size, with no modulo, so the cell count must cover the
                    // lifetime.
                    this.headModel.drawCell(this.stepCount / this.size, this.x, this.y, this.facing, 3, graphics);
                    break;
                }
                case 123: {
                    // Row kind, column stepCount / size without wrapping.
                    this.headModel.drawCell(this.kind * this.headModel.columns + this.stepCount / this.size, this.x, this.y, this.facing, 3, graphics);
                    break;
                }
                case 124: {
                    // An entry of 5 is not drawn as a cell; two 30 by 21 slices of the image are
                    // drawn instead, 15 pixels left and right of x.
                    if (this.frameSequence[this.stepCount] != 5) {
                        this.headModel.drawCell(this.frameSequence[this.stepCount], this.x, this.y, 0, 3, graphics);
                    } else if (this.headModel.getImage() != null) {
                        graphics.drawRegion(this.headModel.getImage(), 0, 0, 30, 21, 0, this.x - 15, this.y, 3);
                        graphics.drawRegion(this.headModel.getImage(), 19, 0, 30, 21, 0, this.x + 15, this.y, 3);
                    }
                    break;
                }
                case 125: {
                    int n = this.x;
                    // The x position gets MathUtil.randomSigned(3) added at steps 0 to 2 and 11 to
                    // 13, making the sprite jitter sideways.
                    if (this.stepCount < 3 || (this.stepCount > 10 && this.stepCount < 14)) {
                        n += MathUtil.randomSigned(3);
                    }
                    this.headModel.drawCell(this.frameSequence[this.stepCount], n, this.y, 0, 33, graphics);
                    break;
                }
                case 126: {
                    // hitHeight 0 or 3 selects the even frame frameIndex * 2; other values select
                    // the odd frame after it.
                    if (this.hitHeight == 0 || this.hitHeight == 3) {
                        this.headModel.draw(this.frameIndex << 1, this.x / 100, this.y / 100, this.facing, 3, graphics);
                    } else {
                        this.headModel.draw((this.frameIndex << 1) + 1, this.x / 100, this.y / 100, this.facing, 3, graphics);
                    }
                    // With frameIndex 1, a body frame is added at (hitY, hitWidth). frameIndex / 2
                    // is 0 there, so it is always frame 0.
                    if (this.frameIndex == 1) {
                        this.bodyModel.draw(this.frameIndex / 2 % this.bodyModel.frameCount, this.hitY, this.hitWidth, this.facing, 3, graphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        PointMover mover = (PointMover) this.particles.elementAt(i);
                        // hold 0 animates the body by the mover's ticks, hold 1 draws still legs,
                        // and other values draw nothing.
                        if (mover.hold == 0) {
                            this.bodyModel.draw(mover.ticks / 2 % this.bodyModel.frameCount, mover.posX, mover.posY, this.facing, 3, graphics);
                        }
                        if (mover.hold == 1) {
                            this.legsModel.draw(0, mover.posX, mover.posY, this.facing, 3, graphics);
                        }
                    }
                    break;
                }
                case 127:
                case 179: {
                    int y = this.y;
                    // Lift per step from speeds, for instance y - speeds[3] at step 3; no lift
                    // once the table ends.
                    if (this.stepCount < this.speeds.length) {
                        y -= this.speeds[this.stepCount];
                    }
                    // Kinds whose last decimal digit is 0 to 3 or 7 stay on cell frameIndex * 2.
                    // Others, such as kind 15, alternate with the next cell every three steps:
                    // step 3 gives frameIndex * 2 + 1.
                    if (this.kind % 10 <= 3 || this.kind % 10 == 7) {
                        this.headModel.drawCell(this.frameIndex << 1, this.x, y, 0, 3, graphics);
                        break;
                    }
                    this.headModel.drawCell((this.frameIndex << 1) + this.stepCount / 3 % 2, this.x, y, 0, 3, graphics);
                    break;
                }
                case 128: {
                    // Even frame frameIndex * 2, at position divided by 100.
                    this.headModel.draw(this.frameIndex << 1, this.x / 100, this.y / 100, this.facing, 3, graphics);
                    break;
                }
                case 130: {
                    if (this.target != null) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            Particle particle = (Particle) this.particles.elementAt(i);
                            // Particle offsets are relative to the target, with nothing drawn when
                            // target is null.
                            this.headModel.drawCell(particle.frame, this.target.x + particle.x, this.target.y + particle.y, 0, 33, graphics);
                        }
                        break;
                    }
                    break;
                }
                case 131: {
                    if (this.target != null) {
                        // Cells start at 3 and advance every two steps, drawn 4 pixels below the
                        // target's y.
                        this.headModel.drawCell(3 + this.stepCount / 2 % this.headModel.columns, this.target.x, this.target.y + 4, 0, 33, graphics);
                        break;
                    }
                    break;
                }
                case 132: {
                    // Kind 1 picks a random column within its row; other kinds count down from
                    // column 3 by stepCount.
                    if (this.kind == 1) {
                        this.headModel.drawCell(this.kind * this.headModel.columns + MathUtil.random(3), this.x, this.y, 0, 3, graphics);
                        break;
                    }
                    this.headModel.drawCell(this.kind * this.headModel.columns + (3 - this.stepCount), this.x, this.y, 0, 3, graphics);
                    break;
                }
                case 133: {
                    int i = 1;
                    // Frame 1 from step 2 to maxAttempts - 3; frame 0 in the first two and last
                    // steps.
                    if (this.stepCount < 2 || this.stepCount > this.maxAttempts - 3) {
                        i = 0;
                    }
                    this.headModel.draw(i, this.x, this.y, 0, 3, graphics);
                    break;
                }
                case 134: {
                    // The middle phase adds a random body cell from row kind, at (x - 38, y - 40)
                    // with final argument 0.
                    if (this.stepCount >= 2 && this.stepCount <= this.maxAttempts - 3) {
                        this.headModel.draw(1, this.x, this.y, 0, 3, graphics);
                        this.bodyModel.drawCell(this.kind * this.bodyModel.columns + MathUtil.random(3), this.x - 38, this.y - 40, 0, 0, graphics);
                        break;
                    }
                    this.headModel.draw(0, this.x, this.y, 0, 3, graphics);
                    break;
                }
                case 136: {
                    // Every cell listed for this step is drawn at the same point; steps past the
                    // table draw nothing.
                    if (this.stepCount < this.frameLinks.length) {
                        for (int i = 0; i < this.frameLinks[this.stepCount].length; ++i) {
                            this.headModel.drawCell(this.frameLinks[this.stepCount][i], this.x, this.y, 0, 3, graphics);
                        }
                        break;
                    }
                    break;
                }
                case 137: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Particle frames advance once per four ages.
                        this.headModel.draw(particle.age / 4 % this.headModel.frameCount, particle.x, particle.y, this.facing, 33, graphics);
                    }
                    break;
                }
                case 138: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Row block of four from the particle's frame, with an offset taken modulo
                        // frameCount.
                        this.headModel.drawCell((particle.frame << 2) + particle.age % this.headModel.frameCount, particle.x, particle.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 139: {
                    // A negative entry skips the step. stepCount must stay inside the table, since
                    // there is no length check here.
                    if (this.frameSequence[this.stepCount] >= 0) {
                        this.headModel.drawCell(this.frameSequence[this.stepCount], this.x, this.y, 0, 33, graphics);
                        break;
                    }
                    break;
                }
                case 140:
                case 167: {
                    // Drawing starts one particle later when the random value is 1. The wrap below
                    // then moves the last index back to 0, so with three particles the order
                    // becomes 1, 2, 0 and each is drawn once.
                    int random_value = MathUtil.random(2);
                    for (int j = 0; j < this.particles.size(); ++j) {
                        int index = j + random_value;
                        if (index >= this.particles.size()) {
                            index = 0;
                        }
                        Particle particle = (Particle) this.particles.elementAt(index);
                        // frame 1 marks head particles, which only case 140 draws; case 167 leaves
                        // them out.
                        if (particle.frame == 1) {
                            // frameIndex is rewritten per particle: a random cell while running,
                            // then fixed cell 3 in the final two steps (above maxAttempts - 2).
                            if (this.stepCount > this.maxAttempts - 2) {
                                this.frameIndex = 3;
                            } else {
                                this.frameIndex = MathUtil.random(3);
                            }
                            if (this.ticksIdle == 140) {
                                this.headModel.drawCell(this.frameIndex, particle.x, particle.y, 0, 33, graphics);
                            }
                        } else {
                            if (this.stepCount > this.maxAttempts - 2) {
                                this.frameIndex = 3;
                            } else {
                                this.frameIndex = MathUtil.random(3);
                            }
                            int offX = 0;
                            int offY = 0;
                            // Case 167 shifts body particles 10 pixels down, and 10 pixels toward
                            // the side given by facing 0 or 2.
                            if (this.ticksIdle == 167) {
                                if (this.facing == 0) {
                                    offX = 10;
                                } else if (this.facing == 2) {
                                    offX = -10;
                                }
                                offY = 10;
                            }
                            this.bodyModel.drawCell(this.frameIndex, particle.x + offX, particle.y + offY, 0, 33, graphics);
                        }
                    }
                    break;
                }
                case 141: {
                    // Of every four phases, the first two use drawTile and the last two use
                    // drawCell, each held for size steps.
                    if (this.stepCount / this.size % 4 > 1) {
                        this.headModel.drawCell(this.stepCount / this.size % 4, this.x, this.y, this.facing, 33, graphics);
                    } else {
                        this.headModel.drawTile(this.stepCount / this.size % 4, this.x, this.y, this.facing, 33, graphics);
                    }
                    break;
                }
                case 142: {
                    if (this.stepCount < this.frameSequence.length && this.headModel.getImage() != null) {
                        // An entry of 4 draws only the lower half of its frame. With a frame
                        // height of 21, the slice starts at row 21 - 10 = 11 and is 10 rows tall.
                        if (this.frameSequence[this.stepCount] == 4) {
                            graphics.drawRegion(this.headModel.getImage(), this.frameSequence[this.stepCount] * this.headModel.frameWidth, this.headModel.frameHeight - this.headModel.frameHeight / 2, this.headModel.frameWidth, this.headModel.frameHeight / 2, 0, this.x, this.y, 33);
                        } else {
                            graphics.drawRegion(this.headModel.getImage(), this.frameSequence[this.stepCount] * this.headModel.frameWidth, 0, this.headModel.frameWidth, this.headModel.frameHeight, 0, this.x, this.y, 33);
                        }
                        break;
                    }
                    break;
                }
                case 146: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Frames 3 to 5 cycle by age; positions are divided by 1000.
                        this.headModel.draw(3 + particle.age % 3, particle.x / 1000, particle.y / 1000, this.facing, 3, graphics);
                    }
                    break;
                }
                case 147: {
                    this.drawParts(graphics);
                    break;
                }
                case 148: {
                    this.headModel.drawCell(0, this.x, this.y, 0, 3, graphics);
                    break;
                }
                case 149: {
                    this.headModel.drawCell(this.stepCount / this.size % this.headModel.frameCount, this.x, this.y, this.facing, 33, graphics);
                    break;
                }
                case 151: {
                    this.headModel.drawCell(this.kind * this.headModel.columns + this.stepCount / this.size % this.headModel.columns, this.x, this.y, this.facing, 3, graphics);
                    break;
                }
                case 152: {
                    // The sequence loops with stepCount modulo its length; negative entries leave
                    // a gap.
                    if (this.frameSequence[this.stepCount % this.frameSequence.length] >= 0) {
                        this.headModel.draw(this.frameSequence[this.stepCount % this.frameSequence.length], this.x, this.y, this.facing, 33, graphics);
                        break;
                    }
                    break;
                }
                case 153: {
                    this.headModel.draw(this.frameIndex, this.x, this.y, 0, 33, graphics);
                    // Body frame chosen at random from MathUtil.random(4), 4 pixels above y.
                    this.bodyModel.draw(MathUtil.random(4), this.x, this.y - 4, 0, 33, graphics);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Each particle is drawn on about half of the calls, picked by
                        // MathUtil.random(2), using a random cell in its own block of four.
                        if (MathUtil.random(2) == 0) {
                            this.legsModel.drawCell(MathUtil.random(4) + (particle.frame << 2), particle.x, particle.y, this.facing, 3, graphics);
                        }
                    }
                    break;
                }
                case 154: {
                    // One color per step, cycling through colors.
                    graphics.setColor(this.colors[this.stepCount % this.colors.length]);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        Particle next;
                        // Each particle links to the next and the last links back to the first,
                        // closing the shape. A single particle draws a zero-length line to itself.
                        if (i < this.particles.size() - 1) {
                            next = (Particle) this.particles.elementAt(i + 1);
                        } else {
                            next = (Particle) this.particles.elementAt(0);
                        }
                        graphics.drawLine(particle.x, particle.y, next.x, next.y);
                    }
                    break;
                }
                case 155: {
                    graphics.setColor(this.colors[this.stepCount % this.colors.length]);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Cell = age % 9 + stepCount % frameCount, so age and step both shift the
                        // cell.
                        this.headModel.drawCell(particle.age % 9 + this.stepCount % this.headModel.frameCount, particle.x, particle.y, 0, 3, graphics);
                    }
                    break;
                }
                case 156: {
                    // The frame comes from GameState.currentFrame, not from this effect's step;
                    // the sprite is drawn hitWidth below y.
                    this.headModel.draw(GameState.currentFrame, this.x, this.y + this.hitWidth, this.facing, 33, graphics);
                    break;
                }
                case 157: {
                    // Steps 0 to 9 loop cells 0 to 2 every two steps; from step 10 the cells run
                    // 3, 4 and so on, one every two steps.
                    if (this.stepCount >= 10) {
                        this.headModel.drawCell(3 + (this.stepCount - 10) / 2, this.x, this.y, this.facing, 33, graphics);
                    } else {
                        this.headModel.drawCell(this.stepCount / 2 % 3, this.x, this.y, this.facing, 33, graphics);
                    }
                    break;
                }
                case 158: {
                    if (this.stepCount < 35) {
                        // The body shows until step 35, shifted left by paused * 3 from hitY and
                        // 12 pixels below hitWidth.
                        this.bodyModel.draw(0, this.hitY - this.paused * 3, this.hitWidth + 12, this.facing, 33, graphics);
                    }
                    this.headModel.draw(this.stepCount / 3 % this.headModel.frameCount, this.x, this.y + 5, this.facing, 33, graphics);
                    if (this.stepCount < 30) {
                        // The hands show until step 30, rising one pixel every eight steps, with a
                        // random frame each call.
                        this.handsModel.draw(MathUtil.random(4), this.hitY - this.paused * 13, this.hitWidth + 6 - this.stepCount / 8, this.facing, 3, graphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        if (MathUtil.random(2) == 0) {
                            this.legsModel.drawCell(MathUtil.random(4) + (particle.frame << 2), particle.x, particle.y, this.facing, 3, graphics);
                        }
                    }
                    break;
                }
                case 160: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        if (!particle.hidden) {
                            this.headModel.drawCell(this.kind * this.headModel.columns + particle.frame, particle.x, particle.y, particle.mode, 3, graphics);
                        }
                    }
                    break;
                }
                case 161: {
                    // Two phases. With tickCount 5 and animFrame 4, steps 0 to 14 show head cell
                    // frameIndex, and steps 15 to 18 show body cells from frameLinks[counter]
                    // entries 0 to 3.
                    if (this.stepCount < 20 - this.tickCount) {
                        this.headModel.drawCell(this.kind * this.headModel.columns + this.frameIndex, this.x, this.y, 0, 3, graphics);
                    } else if (this.stepCount < 20 + this.animFrame - this.tickCount) {
                        this.bodyModel.drawCell(this.kind * this.bodyModel.columns + this.frameLinks[this.counter][this.stepCount - (20 - this.tickCount)], this.x, this.y, 0, 3, graphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Particles use the head row of this kind; their positions are divided by
                        // 100.
                        this.headModel.drawCell(this.kind * this.headModel.columns + particle.frame, particle.x / 100, particle.y / 100, 0, 3, graphics);
                    }
                    break;
                }
                case 162: {
                    // The head plays only between steps 116 and 164.
                    if (this.stepCount > 115 && this.stepCount < 165) {
                        this.headModel.draw(this.stepCount / 3 % this.headModel.columns, this.x / 100, this.y / 100, this.facing, 3, graphics);
                    }
                    // The body is revealed downward: clipped heights 30, 45, 60, 75 and 90 over
                    // steps 20 to 24, then the full 90 rows from step 25.
                    if (this.stepCount >= 20 && this.stepCount < 25) {
                        if (this.bodyModel.getImage() != null) {
                            graphics.drawRegion(this.bodyModel.getImage(), 0, 0, this.bodyModel.frameWidth, 30 + (this.stepCount - 20) * 15, 0, this.hitY, this.hitWidth, 33);
                        }
                    } else if (this.stepCount >= 25) {
                        graphics.drawRegion(this.bodyModel.getImage(), 0, 0, this.bodyModel.frameWidth, 90, 0, this.hitY, this.hitWidth, 33);
                    }
                    this.legsModel.draw(this.stepCount / 3 % this.legsModel.columns, this.hitY, this.hitWidth + 5, this.facing, 33, graphics);
                    // The hands jitter sideways by MathUtil.randomSigned(2) until step 60.
                    if (this.stepCount < 60) {
                        this.handsModel.draw(0, this.x + MathUtil.randomSigned(2), this.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 163: {
                    this.headModel.draw(this.stepCount / 3 % this.headModel.columns, this.hitY, this.hitWidth - 6, this.facing, 33, graphics);
                    break;
                }
                case 164: {
                    break;
                }
                case 165: {
                    // targetX is used as the frame number, and the sprite is drawn halfway up
                    // lastTarget.
                    this.headModel.draw(this.targetX, this.lastTarget.x, this.lastTarget.y - this.lastTarget.height / 2, 0, 3, graphics);
                    break;
                }
                case 166: {
                    break;
                }
                case 169: {
                    if (this.stepCount < 10) {
                        this.headModel.draw(this.stepCount / 2, this.x, this.y, this.facing, 3, graphics);
                        break;
                    }
                    break;
                }
                case 172: {
                    if (this.stepCount < 12) {
                        this.headModel.drawCell(this.stepCount / 3, this.x, this.y, 0, 33, graphics);
                    }
                    if (this.stepCount <= 5 || this.bodyModel == null) {
                        break;
                    }
                    // Body starts at step 6, two steps per frame, half of lastTarget's height
                    // below y; skipped when bodyModel is null.
                    this.bodyModel.draw((this.stepCount - 6) / 2 % this.bodyModel.frameCount, this.x, this.y + this.lastTarget.height / 2, 0, 33, graphics);
                    break;
                }
                case 173: {
                    this.headModel.draw(this.stepCount / this.size % this.headModel.frameCount, this.x, this.y, this.facing, 3, graphics);
                    break;
                }
                case 174: {
                    this.headModel.draw(this.stepCount / 2 % this.headModel.frameCount, this.lastTarget.x, this.lastTarget.y, 0, 33, graphics);
                    break;
                }
                case 175: {
                    // The hands are drawn 83 pixels below y with a random facing each call; the
                    // legs use 17 as the final argument.
                    this.handsModel.draw(this.stepCount / 2 % this.handsModel.frameCount, this.x, this.y + 73 + 10, MathUtil.random(2) << 1, 33, graphics);
                    this.legsModel.draw(0, this.x, this.y, MathUtil.random(2) << 1, 17, graphics);
                    if (this.stepCount % 2 == 0) {
                        this.bodyModel.draw(0, this.x, this.y + 12, this.facing, 3, graphics);
                    }
                    this.headModel.draw(3, this.x, this.y, this.facing, 3, graphics);
                    break;
                }
                case 176: {
                    // Frame = stepCount with no wrap, so the frame count must cover the lifetime.
                    this.headModel.draw(this.stepCount, this.x, this.y, this.facing, 3, graphics);
                    break;
                }
                case 177: {
                    if (this.stepCount > 6 || this.stepCount % 2 == 0) {
                        this.headModel.draw(this.frameIndex, this.x, this.y, 0, 3, graphics);
                        break;
                    }
                    break;
                }
                case 178: {
                    if (this.stepCount > 15) {
                        // After step 15 the head loops 50 pixels above (offsetX, offsetY); the
                        // legs stay at that point and the body at (x, y).
                        this.headModel.draw(this.stepCount % this.headModel.frameCount, this.offsetX, this.offsetY - 50, 0, 3, graphics);
                    }
                    this.legsModel.draw(0, this.offsetX, this.offsetY, 0, 3, graphics);
                    this.bodyModel.draw(this.stepCount % this.bodyModel.frameCount, this.x, this.y, 0, 3, graphics);
                    break;
                }
                case 180: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Every particle gets the head; after step 15 it also gets a body cell,
                        // all particles sharing one frame.
                        if (this.stepCount > 15) {
                            this.bodyModel.drawCell(this.stepCount % this.bodyModel.frameCount, particle.x, particle.y, this.facing, 3, graphics);
                        }
                        this.headModel.draw(this.stepCount / this.size % this.headModel.frameCount, particle.x, particle.y, 0, 3, graphics);
                    }
                    break;
                }
                case 181: {
                    this.headModel.draw(this.stepCount / this.size % this.headModel.frameCount, this.x, this.y, this.facing, 33, graphics);
                    break;
                }
                case 182: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Same per-particle walk of frameSequence as case 119, but with this
                        // effect's facing.
                        if (particle.age < this.frameSequence.length) {
                            this.headModel.drawCell(this.frameSequence[particle.age], particle.x, particle.y, this.facing, 3, graphics);
                        }
                    }
                    break;
                }
                case 183: {
                    // Kind 0 draws one sprite at the effect's position; other kinds draw the
                    // particles instead.
                    if (this.kind == 0) {
                        this.headModel.draw(this.stepCount / this.size % this.headModel.frameCount, this.x, this.y, this.facing, 3, graphics);
                        break;
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.headModel.draw(particle.age / this.size % this.headModel.frameCount, particle.x, particle.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 184: {
                    this.headModel.draw(this.stepCount / this.size % this.headModel.frameCount, this.x, this.y, 0, 33, graphics);
                    break;
                }
                case 185: {
                    int i = this.stepCount;
                    // Steps 0 to 2 play frames 0 to 2; later steps use 2 plus MathUtil.random(2),
                    // as in case 39.
                    if (this.stepCount > 2) {
                        i = 2 + MathUtil.random(2);
                    }
                    this.headModel.draw(i, this.x, this.y, this.facing, 3, graphics);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // The message is assembled from ticksIdle and the error text, and the stack trace is
            // printed. The exception does not leave render.
            new StringBuffer("loi End typeeff=").append(this.ticksIdle).append("   , error: ").append(e.getMessage());
            e.printStackTrace();
        }
    }
}
