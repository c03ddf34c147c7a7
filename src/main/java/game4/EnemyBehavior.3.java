/*
 * Draws one frame of a visual effect, choosing what to draw from the inherited pathState and the
 * current tick. render reads the inherited sprite models (idleModel, walkModel, runModel,
 * attackModel), the anchor coordinates and the per-effect fields declared here, then issues
 * drawFrame, drawFrameFlipped, drawRegion, drawLine or fillRect calls on the ScreenGraphics it is
 * given. The lists entities and effects hold Particle, Mover or MovingRect objects, and each state
 * casts them to the one type it expects, so the list contents must match the state being drawn.
 * render writes only the inherited targetX, in states 121, 140 and 167, and treats every other
 * field as input. Any exception raised while drawing is caught inside render, so a state whose
 * data does not fit stops drawing for that frame and the call still returns normally.
 */
package game4;

/**
 * Adds the per-effect parameters and lookup tables that render combines with Actor2's models, tick
 * counter and coordinates; the class is final, so render's switch is the only drawing path defined
 * for it here.
 */
public final class EnemyBehavior extends Actor2
{
    /**
     * Sub-style selector whose meaning depends on pathState: in some states it picks a sprite row
     * (variant times framesPerRow, times 3 or shifted left by 2), in others it picks a branch
     * (case 54, 112, 183) or caps a frame index (case 27); it defaults to 0.
     */
    private byte variant = 0;
    /**
     * Per-effect objects drawn in list order; depending on pathState each element is cast to
     * Particle, Mover or MovingRect, so a wrong type makes the cast throw and the catch block ends
     * that frame's drawing.
     */
    private ObjectList entities = new ObjectList();
    /**
     * Secondary particle list, read only by state 54, where its particles are drawn with walkModel
     * after the main entities so they appear on top of them.
     */
    private ObjectList effects = new ObjectList();
    /**
     * Used as a frame phase shift in states 13 and 23, as the facing argument in state 20, and in
     * state 161 to move the phase boundaries earlier by that many ticks.
     */
    private int delay = 0;
    /**
     * In state 161, selects which row of frameGroups supplies the second-phase frame sequence.
     */
    private int counter = 0;
    /**
     * In state 161, the number of ticks the second phase (walkModel frames taken from frameGroups)
     * lasts after the first phase ends.
     */
    private int delay2;

    /**
     * Actor whose screenX and screenY anchor the drawing in states 69, 70, 83, 101, 130 and 131;
     * states 101, 130 and 131 skip drawing when it is null, while 69, 70 and 83 read it without a
     * check.
     */
    private Actor target2;

    /**
     * Only state 22 reads this flag: when false, the main body is no longer drawn but its
     * particles still are.
     */
    private boolean active = true;

    /**
     * Tick-indexed frame sequence: cells[tick] names the sprite frame for the current tick in
     * states such as 26, 88, 91, 103, 124, 125 and 139, holds colour values in state 121, and is
     * indexed by particle.frame in states 119 and 182.
     */
    private int[] cells;
    /**
     * Two-level frame table: in state 136 the row for the current tick lists several frames drawn
     * stacked at one spot, and in state 161 row counter gives the frame sequence for the second
     * phase.
     */
    private int[][] frameGroups;

    /**
     * Per-tick vertical lift for states 127 and 179: the value for the current tick is subtracted
     * from worldY, and ticks past the end of the array draw with no lift.
     */
    private int[] frameYOffsets;
    /**
     * Colour values for line drawing: states 30 and 85 use one entry per pair of MovingRects
     * (index i / 2) and fall back to 0 past the end, while states 154 and 155 cycle through it
     * with tick % colors.length.
     */
    private int[] colors;

    /**
     * Draws the current frame of this effect onto graphics and changes no drawing state beyond the
     * colour it sets; it must be called after tick and the effect's tables for the current
     * pathState have been set, since every branch derives its frame index from them.
     */
    public final void render(ScreenGraphics graphics)
    {
        try
        {
            // Each case is one effect type; states with no case here fall to default and draw
            // nothing.
            switch (pathState)
            {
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
                // Shared looping animation: frame = tick / walkDirection % frameCount, so
                // walkDirection acts as ticks per frame; with tick 7, walkDirection 2 and
                // frameCount 3 it gives 7 / 2 = 3, then 3 % 3 = 0. A walkDirection of 0 throws
                // ArithmeticException, which the catch block absorbs.
                this.idleModel.drawFrame(this.tick/this.walkDirection%this.idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, graphics);
                break;
            case 2:
                // For the first four ticks idleModel shows frames 0, 0, 1, 1 (tick / 2) drawn 5
                // units above the anchor, with no modulo, so those frame indices must exist in the
                // sheet.
                if (this.tick < 4)
                {
                    this.idleModel.drawFrame(this.tick / 2, this.worldX, this.worldY - 5, 0, 3, graphics);
                }
                // walkModel is indexed directly by tick with no modulo, so this state relies on
                // the sheet holding at least as many frames as the effect lasts ticks.
                this.walkModel.drawFrame(this.tick, this.worldX, this.worldY, 0, 33, graphics);
                break;
            case 6:
                // Only variant 3 draws a trail of particles before the body; in this state
                // particle and world coordinates are stored times 100, so a posX of 12345 draws at
                // 123.
                if (this.variant == 3)
                {
                    for (int i = 0; i < this.entities.size(); ++i)
                    {
                        Particle particle = (Particle) this.entities.get(i);
                        // The sprite row is weaponId and the column is the particle's frame
                        // wrapped by framesPerRow, so each particle cycles within that one row.
                        this.runModel.drawFrameFlipped(this.weaponId * this.idleModel.framesPerRow + particle.frame % this.idleModel.framesPerRow, particle.posX / 100, particle.posY / 100, 0, 3, graphics);
                    }
                }
                // Body uses the same row-plus-column scheme as the particles but with the shared
                // tick / walkDirection timing, also divided down from the times-100 coordinates.
                this.idleModel.drawFrameFlipped(this.weaponId * this.idleModel.framesPerRow + this.tick/this.walkDirection%this.idleModel.framesPerRow, this.worldX / 100, this.worldY / 100, this.facing, 3, graphics);
                if (this.walkModel != null)
                {
                    // When present, walkModel adds a frame picked at random each draw, so it
                    // changes on every render call rather than following the tick.
                    this.walkModel.drawFrame(RandomUtil.nextInt(this.walkModel.frameCount), this.worldX / 100, this.worldY / 100, this.facing, 3, graphics);
                    break;
                }
                break;
            case 7:
                // Movers are drawn through drawPart, passing each mover's kind as the part
                // selector and its x and y unscaled.
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Mover mover = (Mover) this.entities.get(i);
                    this.drawPart(graphics, this.idleModel, mover.kind, mover.x, mover.y);
                }
                break;
            case 9:
            case 45:
            case 52:
            case 58:
            case 65:
            case 68:
            case 170:
                // Same looping animation as the shared group above, differing only in the anchor
                // argument passed (33 instead of 3).
                this.idleModel.drawFrame(this.tick/this.walkDirection%this.idleModel.frameCount, this.worldX, this.worldY, this.facing, 33, graphics);
                break;
            case 11:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // Each particle carries its own sheet, so particles in one effect can use
                    // different sprite sheets while sharing walkDirection as ticks per frame.
                    particle.sheet.drawFrame(particle.frame / this.walkDirection % particle.sheet.frameCount, particle.posX, particle.posY, 0, 3, graphics);
                }
                break;
            case 13:
                // Particles are drawn only when walkModel exists; each uses its own frame counter
                // wrapped by the sheet's frameCount.
                if (this.walkModel != null)
                {
                    for (int i = 0; i < this.entities.size(); ++i)
                    {
                        Particle particle = (Particle) this.entities.get(i);
                        this.walkModel.drawFrame(particle.frame % this.walkModel.frameCount, particle.posX, particle.posY, this.facing, 3, graphics);
                    }
                }
                // The body and its overlay appear only until tick passes scaleDivisor, after which
                // only the particles remain.
                if (this.tick <= scaleDivisor)
                {
                    // delay shifts the animation phase: with tick 4, walkDirection 2, delay 1 and
                    // frameCount 4 the frame is (2 + 1) % 4 = 3.
                    this.idleModel.drawFrame((this.tick / this.walkDirection + this.delay) % this.idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, graphics);
                    if (this.runModel != null)
                    {
                        this.runModel.drawFrame(this.tick % this.runModel.frameCount, this.worldX, this.worldY, this.facing, 3, graphics);
                        break;
                    }
                    break;
                }
                break;
            case 14:
                if (this.tick < 4)
                {
                    this.idleModel.drawFrame(this.tick/this.walkDirection, this.worldX, this.worldY, 0, 33, graphics);
                    break;
                }
                break;
            case 16:
                // Row weaponId with a column taken from RandomUtil.nextIndex(variant), so the
                // column changes with each render call.
                this.idleModel.drawFrameFlipped(this.weaponId * this.idleModel.framesPerRow + RandomUtil.nextIndex(this.variant), this.worldX, this.worldY, this.facing, 3, graphics);
                break;
            case 17:
            {
                // Frame grows with tick up to a cap of 2, holds there, and from scaleDivisor on
                // counts back down one frame per three ticks.
                int n5 = this.tick;
                if (this.tick >= scaleDivisor)
                {
                    // With scaleDivisor 10, ticks 10 to 12 give 2, ticks 13 to 15 give 1 and ticks
                    // 16 to 18 give 0.
                    n5 = 2 - (this.tick - scaleDivisor) / 3;
                }
                else if (n5 > 2)
                {
                    n5 = 2;
                }
                this.idleModel.drawFrame(n5, this.worldX, this.worldY, 0, 3, graphics);
            }
            break;
            case 19:
                if (this.tick < 6)
                {
                    this.idleModel.drawFrame(this.tick/this.walkDirection%this.idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, graphics);
                }

                if (this.tick > 1)
                {
                    this.walkModel.drawFrame((this.tick-2/this.walkDirection)%this.walkModel.frameCount, this.worldX, this.worldY, this.facing, 3, graphics);
                }
                break;
            case 20:
                // delay is passed where other states pass facing, so this state's orientation
                // comes from delay rather than from facing.
                this.idleModel.drawFrame(this.tick/this.walkDirection%this.idleModel.frameCount, this.worldX, this.worldY, this.delay, 3, graphics);
                break;
            case 21:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // Each particle's offset is used as a fixed frame index, so particles do not
                    // animate by themselves; only their positions change.
                    this.idleModel.drawFrame(particle.offset, particle.posX, particle.posY, 0, 3, graphics);
                }
                if (this.tick < 6)
                {
                    this.walkModel.drawFrame(this.tick/this.walkDirection%this.walkModel.frameCount, this.worldX, this.worldY, this.facing, 3, graphics);
                    break;
                }
                break;
            case 22:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    this.walkModel.drawFrame(particle.frame/this.walkDirection%this.walkModel.frameCount, particle.posX, particle.posY, this.facing, 3, graphics);
                }
                // Particles keep drawing after active turns false; only the body at worldX, worldY
                // is gated by it.
                if (this.active)
                {
                    this.idleModel.drawFrame(this.tick/this.walkDirection%this.idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, graphics);
                    break;
                }
                break;
            case 23:
                if (this.tick < 6)
                {
                    // The burst at the second anchor (stepIndex, health) is drawn only in the
                    // first six ticks, while the body below lasts until tick reaches scaleDivisor,
                    // with both shifted in phase by delay.
                    this.runModel.drawFrame((this.tick / this.walkDirection + this.delay) % this.runModel.frameCount, this.stepIndex, this.health, this.facing, 3, graphics);
                }
                if (this.tick <= scaleDivisor)
                {
                    this.idleModel.drawFrame((this.tick / this.walkDirection + this.delay) % this.idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, graphics);
                }
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    this.walkModel.drawFrame(particle.frame / this.walkDirection % this.walkModel.frameCount, particle.posX, particle.posY, this.facing, 3, graphics);
                }
                break;
            case 25:
                this.idleModel.drawFrame(this.tick/this.walkDirection%this.idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, graphics);
                // Variants 1 to 3 add a short walkModel burst at stepIndex, worldY for the first
                // four ticks, and variant 2 also draws its particles with runModel.
                if (this.variant == 1 || this.variant == 2 || this.variant == 3)
                {
                    if (this.tick < 4)
                    {
                        this.walkModel.drawFrame(this.tick % this.walkModel.frameCount, this.stepIndex, this.worldY, this.facing, 3, graphics);
                    }
                    if (this.variant == 2)
                    {
                        for (int i = 0; i < this.entities.size(); ++i)
                        {
                            Particle particle = (Particle) this.entities.get(i);
                            this.runModel.drawFrame(particle.frame % this.runModel.frameCount, particle.posX, particle.posY, this.facing, 3, graphics);
                        }
                    }
                }
                break;
            case 26:
                // cells holds the frame for each tick; once tick reaches cells.length the current
                // frame is no longer drawn and only the mirrored trailing copy below remains for
                // one more tick.
                if (this.tick < this.cells.length)
                {
                    this.idleModel.drawFrame(this.cells[this.tick], this.worldX, this.worldY, this.facing, 33, graphics);
                }
                // the previous frame is drawn mirrored on top
                if (this.tick > 0 && this.tick < this.cells.length + 1)
                {
                    // With cells of length 4, tick 4 skips the first block and draws only cells[3]
                    // with the opposite facing, after which nothing is drawn.
                    this.idleModel.drawFrame(this.cells[this.tick - 1], this.worldX, this.worldY, this.facing == 0 ? 2 : 0, 33, graphics);
                    break;
                }
                break;
            case 27:
                if (this.tick <= scaleDivisor)
                {
                    // The frame steps up every two ticks and is capped at variant, so variant sets
                    // the last frame reached: with variant 2, ticks 0 to 1 show frame 0, 2 to 3
                    // frame 1, and 4 onward frame 2.
                    int n2 = this.tick / 2;
                    if (n2 > this.variant)
                    {
                        n2 = this.variant;
                    }
                    this.idleModel.drawFrame(n2, this.worldX, this.worldY, this.facing, 3, graphics);
                }
                // Only variant 2 adds walkModel particles; the capped body above is drawn for
                // every variant until scaleDivisor.
                if (this.variant == 2)
                {
                    for (int i = 0; i < this.entities.size(); ++i)
                    {
                        Particle particle = (Particle) this.entities.get(i);
                        this.walkModel.drawFrame(particle.frame % this.walkModel.frameCount, particle.posX, particle.posY, this.facing, 3, graphics);
                    }
                    break;
                }
                break;
            case 29:
                if (this.tick >= 0 && this.tick < 4)
                {
                    // Frames 0 and 1 (tick / 2) play at the second anchor stepIndex, health during
                    // ticks 0 to 3, while walkModel frame 0 holds at worldX, worldY from tick 2
                    // until scaleDivisor.
                    this.idleModel.drawFrame(this.tick / 2, this.stepIndex, this.health, this.facing, 3, graphics);
                }
                if (this.tick < scaleDivisor && this.tick > 1)
                {
                    this.walkModel.drawFrame(0, this.worldX, this.worldY, this.facing, 3, graphics);
                }
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    this.runModel.drawFrame(particle.frame % this.runModel.frameCount, particle.posX, particle.posY, this.facing, 3, graphics);
                }
                break;
            case 30:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    // In this state entities holds MovingRect line segments whose endpoints are
                    // stored times 1000, so left 45000 draws at 45; null entries are skipped.
                    MovingRect movingRect = (MovingRect) this.entities.get(i);
                    if (movingRect != null)
                    {
                        int calculator = 0;
                        // Colour is chosen per pair of segments (i / 2), so segments 4 and 5 both
                        // use colors[2]; any segment past the table's range gets colour 0.
                        if (i / 2 < this.colors.length)
                        {
                            calculator = this.colors[i / 2];
                        }
                        graphics.setColor(calculator);
                        graphics.drawLine(movingRect.left / 1000, movingRect.top / 1000, movingRect.right / 1000, movingRect.bottom / 1000);
                        // An active segment is drawn again one unit to the right, giving a
                        // two-unit-wide line.
                        if (movingRect.active)
                        {
                            graphics.drawLine(movingRect.left / 1000 + 1, movingRect.top / 1000, movingRect.right / 1000 + 1, movingRect.bottom / 1000);
                        }
                    }
                }
                break;
            case 31:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    if (particle.kind == 1)
                    {
                        // Kind 1 particles play idleModel forward at half speed (frame / 2), kind
                        // 0 particles play walkModel starting at their own offset; particles of
                        // any other kind are not drawn.
                        this.idleModel.drawFrameFlipped(particle.frame / 2 % this.idleModel.frameCount, particle.posX, particle.posY, 0, 33, graphics);
                    }
                    else if (particle.kind == 0)
                    {
                        this.walkModel.drawFrameFlipped((particle.offset + particle.frame / 2) % this.walkModel.frameCount, particle.posX, particle.posY, 0, 3, graphics);
                    }
                }
                break;
            case 32:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // The guard keeps the modulo below from dividing by a frameCount of 0; when it
                    // is 0, no particle of either kind is drawn.
                    if (this.idleModel.frameCount != 0)
                    {
                        if (particle.kind == 1)
                        {
                            // Plays idleModel in reverse: with frameCount 4, frame / 2 values 0,
                            // 1, 2, 3 map to frames 0, 3, 2, 1, and the outer modulo turns 4 - 0
                            // back into 0.
                            this.idleModel.drawFrameFlipped((this.idleModel.frameCount - particle.frame / 2 % this.idleModel.frameCount) % this.idleModel.frameCount, particle.posX, particle.posY, 0, 33, graphics);
                        }
                        else if (particle.kind == 0)
                        {
                            this.walkModel.drawFrameFlipped((particle.offset + particle.frame / 2) % this.walkModel.frameCount, particle.posX, particle.posY, 0, 3, graphics);
                        }
                    }
                }
                break;
            case 35:
                this.idleModel.drawFrame(this.tick/this.walkDirection%this.idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, graphics);
                break;
            case 37:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    this.runModel.drawFrame(particle.frame % this.runModel.frameCount, particle.posX, particle.posY, this.facing, 3, graphics);
                }
                // The idle burst runs for ticks 0 to 5 at the second anchor stepIndex, health,
                // using frames 0 to 2.
                if (this.tick >= 0 && this.tick < 6)
                {
                    this.idleModel.drawFrame(this.tick / 2, this.stepIndex, this.health, this.facing, 3, graphics);
                }
                if (this.tick < scaleDivisor && this.tick > 1)
                {
                    // walkModel steps one frame per two ticks from tick 2 and stops at frame 2,
                    // staying there until tick reaches scaleDivisor.
                    int n2 = this.tick / 2;
                    if (n2 > 2)
                    {
                        n2 = 2;
                    }
                    this.walkModel.drawFrame(n2, this.worldX, this.worldY, this.facing, 3, graphics);
                    break;
                }
                break;
            case 38:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // Particles loop idleModel at one frame per tick, ignoring walkDirection.
                    this.idleModel.drawFrame(particle.frame % this.idleModel.frameCount, particle.posX, particle.posY, this.facing, 3, graphics);
                }
                break;
            case 39:
            {
                int n6 = this.tick;
                if (n6 > 2)
                {
                    // Frames 0, 1, 2 play once over the first ticks, then the frame flickers at
                    // random between 2 and 3 on each render call.
                    n6 = 2 + RandomUtil.nextInt(2);
                }
                this.idleModel.drawFrame(n6, this.worldX, this.worldY, this.facing, 3, graphics);
                break;
            }
            case 40:
                // On even ticks only, a walkModel frame is drawn 12 units below the anchor beneath
                // the fixed idle frame 3, and runModel sprites fall 14 units per tick from that
                // point.
                if (this.tick % 2 == 0)
                {
                    this.walkModel.drawFrame(0, this.worldX, this.worldY + 12, this.facing, 3, graphics);
                }
                this.idleModel.drawFrame(3, this.worldX, this.worldY, this.facing, 3, graphics);
                if (this.tick % 2 == 0)
                {
                    if (this.variant == 1 || this.variant == 2)
                    {
                        // Variants 1 and 2 draw two falling sprites 12 units either side of the
                        // anchor, variant 2 using frame 1 for the right one; every other variant
                        // draws a single centred sprite.
                        this.runModel.drawFrameFlipped(0, this.worldX - 12, this.worldY + 12 + this.tick * 14, this.facing, 33, graphics);
                        if (this.variant == 2)
                        {
                            this.runModel.drawFrameFlipped(1, this.worldX + 12, this.worldY + 12 + this.tick * 14, this.facing, 33, graphics);
                        }
                        else
                        {
                            this.runModel.drawFrameFlipped(0, this.worldX + 12, this.worldY + 12 + this.tick * 14, this.facing, 33, graphics);
                        }
                    }
                    else
                    {
                        this.runModel.drawFrameFlipped(0, this.worldX, this.worldY + 12 + this.tick * 14, this.facing, 33, graphics);
                    }
                }
                break;
            case 46:
            case 159:
                // idleModel frame 0 blinks early on: it is hidden on ticks 2 and 5 (tick % 3 == 2)
                // and shown on every tick from 6 onward.
                if (this.tick % 3 <= 1 || this.tick >= 6)
                {
                    this.idleModel.drawFrame(0, this.worldX, this.worldY, this.facing, 33, graphics);
                }
                // Ticks 2 to 7 play walkModel frames 0, 0, 0, 1, 1, 1, drawn 5 units below the
                // anchor.
                if (this.tick >= 2 && this.tick <= 7)
                {
                    this.walkModel.drawFrame((this.tick - 2) / 3, this.worldX, this.worldY + 5, this.facing, 33, graphics);
                }
                break;
            case 47:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    this.idleModel.drawFrame(particle.frame / this.walkDirection % this.idleModel.frameCount, particle.posX, particle.posY, 0, 3, graphics);
                }
                break;
            case 48:
            case 50:
                if (this.tick < 10)
                {
                    // The body plays frames 0 to 4 over the first ten ticks with no modulo, so
                    // idleModel must hold at least five frames.
                    this.idleModel.drawFrame(this.tick / 2, this.worldX, this.worldY, this.facing, 3, graphics);
                }
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // Particles with offset 0 or 1 use walkModel and any larger offset uses
                    // runModel, both advancing one frame every two ticks.
                    if (particle.offset < 2)
                    {
                        this.walkModel.drawFrame(particle.frame / 2 % this.walkModel.frameCount, particle.posX, particle.posY, 0, 3, graphics);
                    }
                    else
                    {
                        this.runModel.drawFrame(particle.frame / 2 % this.runModel.frameCount, particle.posX, particle.posY, 0, 3, graphics);
                    }
                }
                break;
            case 49:
                // Draws a single part chosen by targetX at the world anchor via drawPart.
                this.drawPart(graphics, this.idleModel, this.targetX, this.worldX, this.worldY);
                break;
            case 51:
                if (this.tick < scaleDivisor)
                {
                    this.walkModel.drawFrame(this.tick % this.walkModel.frameCount, this.worldX, this.worldY, this.facing, 3, graphics);
                    if (this.idleModel != null)
                    {
                        this.idleModel.drawFrame(RandomUtil.nextInt(this.idleModel.frameCount), this.worldX, this.worldY, this.facing, 3, graphics);
                        break;
                    }
                    break;
                }
                break;
            case 54:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // Variants 1, 3, 10, 11 and 12 show the fixed frame 3 for every particle; the
                    // branches below cover the remaining variants.
                    if (this.variant != 1 && this.variant != 3 && this.variant != 10 && this.variant != 11 && this.variant != 12)
                    {
                        // Variants 4 to 7 draw every particle from sprite row targetX, cycling
                        // within that row by the particle's frame.
                        if (this.variant >= 4 && this.variant <= 7)
                        {
                            this.idleModel.drawFrameFlipped(this.targetX * this.idleModel.framesPerRow + particle.frame % this.idleModel.framesPerRow, particle.posX, particle.posY, this.facing, 3, graphics);
                        }
                        else if (this.variant == 8)
                        {
                            // Variant 8 alternates particles between rows 2 and 3 by index parity,
                            // so particle 0 uses row 2 and particle 1 row 3.
                            this.idleModel.drawFrameFlipped((2 + i % 2) * this.idleModel.framesPerRow + particle.frame % this.idleModel.framesPerRow, particle.posX, particle.posY, this.facing, 3, graphics);
                        }
                        else if (this.variant == 9)
                        {
                            // Variant 9 alternates between rows targetX and targetX + 1 in the
                            // same way as variant 8.
                            this.idleModel.drawFrameFlipped((this.targetX + i % 2) * this.idleModel.framesPerRow + particle.frame % this.idleModel.framesPerRow, particle.posX, particle.posY, this.facing, 3, graphics);
                        }
                        else
                        {
                            this.idleModel.drawFrame(particle.frame % this.idleModel.frameCount, particle.posX, particle.posY, this.facing, 3, graphics);
                        }
                    }
                    else
                    {
                        // The listed variants draw every particle with the single idle frame 3
                        // instead of animating.
                        this.idleModel.drawFrame(3, particle.posX, particle.posY, this.facing, 3, graphics);
                    }
                }
                // Effects from the second list are drawn after the main particles, at half speed,
                // and only when walkModel is set.
                if (this.walkModel != null)
                {
                    for (int i = 0; i < this.effects.size(); ++i)
                    {
                        Particle particle = (Particle) this.effects.get(i);
                        this.walkModel.drawFrame(particle.frame / 2 % this.walkModel.frameCount, particle.posX, particle.posY, this.facing, 33, graphics);
                    }
                    break;
                }
                break;
            case 56:
                // For the first three ticks frames 0 to 2 play at turnThreshold, tileSpanY; after
                // that the frame counts down as 5 - tick at worldX, worldY, so ticks 3, 4 and 5
                // give frames 2, 1 and 0.
                if (this.tick < 3)
                {
                    this.idleModel.drawFrame(this.tick, this.turnThreshold, this.tileSpanY, this.facing, 33, graphics);
                    break;
                }
                this.idleModel.drawFrame(5 - this.tick, this.worldX, this.worldY, this.facing, 33, graphics);
                break;
            case 59:
            case 107:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    this.idleModel.drawFrame(particle.offset, particle.posX, particle.posY, 0, 3, graphics);
                }
                break;
            case 60:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    this.idleModel.drawFrame(particle.offset, particle.posX, particle.posY, 0, 3, graphics);
                }
                // Variant 2 plays walkModel for as many ticks as it has frames; every other
                // variant plays it for six ticks only.
                if (this.variant == 2)
                {
                    if (this.tick < this.walkModel.frameCount)
                    {
                        this.walkModel.drawFrame(this.tick / this.walkDirection % this.walkModel.frameCount, this.worldX, this.worldY, this.facing, 3, graphics);
                        break;
                    }
                    break;
                }
                else
                {
                    if (this.tick < 6)
                    {
                        this.walkModel.drawFrame(this.tick / this.walkDirection % this.walkModel.frameCount, this.worldX, this.worldY, this.facing, 3, graphics);
                        break;
                    }
                    break;
                }
            case 62:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    int frame = particle.offset;
                    // In the last three ticks before scaleDivisor each particle switches to the
                    // frame three further on: with scaleDivisor 20, ticks 17 and later use offset
                    // + 3.
                    if (this.tick > scaleDivisor - 4)
                    {
                        frame += 3;
                    }
                    this.idleModel.drawFrame(frame, particle.posX, particle.posY, this.facing, 3, graphics);
                }
                break;
            case 63:
                // The whole drawing for this state is delegated to drawOverlay.
                this.drawOverlay(graphics);
                break;
            case 64:
                // The same frame is drawn twice, once with facing 0 and once with facing 2, at one
                // anchor.
                this.idleModel.drawFrame(this.tick / this.walkDirection, this.worldX, this.worldY, 0, 3, graphics);
                this.idleModel.drawFrame(this.tick / this.walkDirection, this.worldX, this.worldY, 2, 3, graphics);
                break;
            case 66:
            {
                int n2 = 0;
                // Column within the variant's group of three frames: 1 for the first two ticks, 0
                // in the middle and rising again in the last four ticks before scaleDivisor.
                if (this.tick < 2)
                {
                    n2 = 1;
                }
                else if (this.tick > scaleDivisor - 4)
                {
                    // With scaleDivisor 20: tick 17 gives 2 - 3 / 2 = 1, tick 18 gives 1, tick 19
                    // and 20 give 2; with variant 2 the drawn frame is then 6 + that column.
                    n2 = 2 - (scaleDivisor - this.tick) / 2;
                }
                this.idleModel.drawFrameFlipped(this.variant * 3 + n2, this.worldX, this.worldY, this.facing, 3, graphics);
                break;
            }
            case 69:
            case 70:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // Particles are pinned to target2's screen position horizontally and use their
                    // posY as a vertical offset from it, so the effect follows the target as it
                    // moves.
                    this.idleModel.drawFrame(particle.offset, this.target2.screenX, this.target2.screenY + particle.posY, this.facing, 33, graphics);
                }
                break;
            case 72:
                this.idleModel.drawFrame(RandomUtil.nextIndex(this.variant), this.worldX, this.worldY, this.facing, 3, graphics);
                break;
            case 73:
                graphics.setColor(0);
                // Draws a line from the world anchor to turnThreshold, tileSpanY in colour 0;
                // state 74 draws the same line with colour -1.
                graphics.drawLine(this.worldX, this.worldY, this.turnThreshold, this.tileSpanY);
                break;
            case 74:
                graphics.setColor(-1);
                graphics.drawLine(this.worldX, this.worldY, this.turnThreshold, this.tileSpanY);
                break;
            case 75:
            case 78:
            {
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    if (particle.offset == 0)
                    {
                        // Particles with offset 0 loop walkModel and any other offset loops
                        // runModel, each at one frame per tick.
                        this.walkModel.drawFrame(particle.frame % this.walkModel.frameCount, particle.posX, particle.posY, 0, 3, graphics);
                    }
                    else
                    {
                        this.runModel.drawFrame(particle.frame % this.runModel.frameCount, particle.posX, particle.posY, 0, 3, graphics);
                    }
                }
                // the extra ticks shrink as the speed bonuses grow, but never below one
                int extraTicks = (int) (10.0 / (1.0 + (GameState.attackSpeedBonus + GameState.extraSpeedBonus) / 100.0));
                if (extraTicks <= 0)
                {
                    extraTicks = 1;
                }
                // With attackSpeedBonus 25 and extraSpeedBonus 0 the extra is 10 / 1.25 = 8 ticks;
                // with bonuses totalling 1000 it would be 10 / 11, truncated to 0 and raised to 1,
                // so the body lasts scaleDivisor + 1 ticks.
                if (this.tick < scaleDivisor + extraTicks)
                {
                    // The body alternates frames 0 and 1 every two ticks (0, 0, 1, 1, ...).
                    this.idleModel.drawFrame(this.tick / 2 % 2, this.worldX, this.worldY, 0, 3, graphics);
                    break;
                }
                break;
            }
            case 76:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    if (particle.offset == 0)
                    {
                        this.idleModel.drawFrame(particle.frame % this.idleModel.frameCount, particle.posX, particle.posY, 0, 3, graphics);
                    }
                    else
                    {
                        this.walkModel.drawFrame(particle.frame % this.walkModel.frameCount, particle.posX, particle.posY, 0, 3, graphics);
                    }
                }
                break;
            case 79:
                // Blinks during the first ticks: ticks 1, 3 and 5 draw nothing, and from tick 7
                // the targetX frame is shown on every tick.
                if (this.tick <= 6 && this.tick % 2 != 0)
                {
                    break;
                }
                this.idleModel.drawFrame(this.targetX, this.worldX, this.worldY, 0, 3, graphics);
                break;
            case 82:
                // walkModel loops starting three frames ahead, while idleModel plays on top only
                // during the first four ticks.
                this.walkModel.drawFrame((this.tick / this.walkDirection + 3) % this.walkModel.frameCount, this.worldX, this.worldY, this.facing, 33, graphics);
                if (this.tick < 4)
                {
                    this.idleModel.drawFrame(this.tick / this.walkDirection % this.idleModel.frameCount, this.worldX, this.worldY, this.facing, 33, graphics);
                    break;
                }
                break;
            case 83:
                if (this.tick < 6)
                {
                    // walkModel plays directly by tick for six ticks at the vertical middle of
                    // target2's body (screenY minus half of bodyHeight).
                    this.walkModel.drawFrame(this.tick, this.target2.screenX, this.target2.screenY - this.target2.bodyHeight / 2, this.facing, 3, graphics);
                }
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    this.idleModel.drawFrame(particle.offset, this.target2.screenX, this.target2.screenY + particle.posY, this.facing, 33, graphics);
                }
                break;
            case 84:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // Each particle supplies its own facing through kind and a fixed frame through
                    // offset.
                    this.idleModel.drawFrame(particle.offset, particle.posX, particle.posY, particle.kind, 3, graphics);
                }
                break;
            case 85:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    MovingRect movingRect = (MovingRect) this.entities.get(i);
                    if (movingRect != null)
                    {
                        // Each MovingRect draws according to extra: 0 to 3 as an idleModel sprite,
                        // 4 to 7 as a walkModel sprite, 8 and above as a coloured line like state
                        // 30; its position is stored times 1000.
                        if (movingRect.extra < 4)
                        {
                            this.idleModel.drawFrame(movingRect.ticks % this.idleModel.frameCount, movingRect.left / 1000, movingRect.top / 1000, 0, 3, graphics);
                        }
                        else if (movingRect.extra < 8)
                        {
                            this.walkModel.drawFrame(movingRect.ticks % this.walkModel.frameCount, movingRect.left / 1000, movingRect.top / 1000, 0, 3, graphics);
                        }
                        else
                        {
                            int calculator = 0;
                            if (i / 2 < this.colors.length)
                            {
                                calculator = this.colors[i / 2];
                            }
                            graphics.setColor(calculator);
                            graphics.drawLine(movingRect.left / 1000, movingRect.top / 1000, movingRect.right / 1000, movingRect.bottom / 1000);
                            if (movingRect.active)
                            {
                                graphics.drawLine(movingRect.left / 1000 + 1, movingRect.top / 1000, movingRect.right / 1000 + 1, movingRect.bottom / 1000);
                            }
                        }
                    }
                }
                break;
            case 87:
                // Shows the third frame of the variant's group of three, so variant 1 draws frame
                // 5; coordinates are stored times 100 here.
                this.idleModel.drawFrame(this.variant * 3 + 2, this.worldX / 100, this.worldY / 100, this.facing, 3, graphics);
                break;
            case 88:
                // Draws the sheet's top strip directly, taking the horizontal slot cells[tick]
                // times frameWidth, and stops once tick passes the end of cells or the sheet has
                // no image.
                if (this.tick < this.cells.length && this.idleModel.getImage() != null)
                {
                    graphics.drawRegion(this.idleModel.getImage(), this.cells[this.tick] * this.idleModel.frameWidth, 0, this.idleModel.frameWidth, this.idleModel.frameHeight, 0, this.worldX, this.worldY, 33);
                    break;
                }
                break;
            case 91:
            case 92:
                if (this.tick < this.cells.length)
                {
                    // Plays the cells sequence once and draws nothing after it ends.
                    this.idleModel.drawFrame(this.cells[this.tick], this.worldX, this.worldY, this.facing, 3, graphics);
                    break;
                }
                break;
            case 93:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    this.idleModel.drawFrame(particle.offset, particle.posX, particle.posY, 0, 3, graphics);
                }
                break;
            case 96:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Mover mover = (Mover) this.entities.get(i);
                    // Every mover shows the same frame, cycling 0, 1, 2 every three ticks, so all
                    // movers animate in step.
                    this.idleModel.drawFrame(this.tick / 3 % 3, mover.x, mover.y, 0, 3, graphics);
                }
                break;
            case 97:
                // Alternates each tick between walkModel frame 0 on odd ticks and idleModel frame
                // 0 on even ticks.
                if (this.tick % 2 == 1)
                {
                    this.walkModel.drawFrame(0, this.worldX, this.worldY, this.facing, 33, graphics);
                }
                else
                {
                    this.idleModel.drawFrame(0, this.worldX, this.worldY, this.facing, 33, graphics);
                }
                break;
            case 98:
                // idleModel plays frames 0 to 3, one per three ticks, during the first twelve
                // ticks only.
                if (this.tick < 12)
                {
                    this.idleModel.drawFrameFlipped(this.tick / 3, this.worldX, this.worldY, 0, 33, graphics);
                }
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // Particle frames wrap at a fixed count of 5 rather than the sheet's
                    // frameCount.
                    this.walkModel.drawFrame(particle.frame % 5, particle.posX, particle.posY, 0, 3, graphics);
                }
                break;
            case 99:
                if (this.tick < 8)
                {
                    // Both models play frames 0 to 3 at one per two ticks during the first eight
                    // ticks, walkModel drawn first so idleModel appears over it.
                    this.walkModel.drawFrameFlipped(this.tick / 2, this.worldX, this.worldY, 0, 33, graphics);
                    this.idleModel.drawFrame(this.tick / 2, this.worldX, this.worldY, 0, 33, graphics);
                }
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    this.runModel.drawFrame(particle.frame % 5, particle.posX, particle.posY, 0, 3, graphics);
                }
                break;
            case 101:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // target2 is checked inside the loop, so with no target nothing is drawn;
                    // particle positions are offsets from its screen position.
                    if (this.target2 != null)
                    {
                        this.idleModel.drawFrame(particle.frame, this.target2.screenX + particle.posX, this.target2.screenY + particle.posY, 0, 3, graphics);
                    }
                }
                break;
            case 102:
                // Three phases: ticks 0 to 9 play idleModel at half speed, ticks 10 to 25 cycle
                // walkModel frames 0 to 2, and from tick 26 on walkModel alternates frames 3 and
                // 4.
                if (this.tick < 10)
                {
                    this.idleModel.drawFrame(this.tick / 2 % this.idleModel.frameCount, this.worldX, this.worldY, 0, 3, graphics);
                    break;
                }
                if (this.tick < 26)
                {
                    this.walkModel.drawFrame(this.tick / 2 % 3, this.worldX, this.worldY, 0, 3, graphics);
                    break;
                }
                this.walkModel.drawFrame(3 + this.tick / 2 % 2, this.worldX, this.worldY, 0, 3, graphics);
                break;
            case 103:
                if (this.tick < this.cells.length && this.tick >= 0)
                {
                    this.idleModel.drawFrame(this.cells[this.tick], this.worldX, this.worldY, this.facing, 33, graphics);
                }
                break;
            case 104:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // Particle posX is added to GameScreen.current.offsetX while posY is used as
                    // stored, so particles keep their place horizontally relative to that offset.
                    this.idleModel.drawFrame(particle.frame, GameScreen.current.offsetX + particle.posX, particle.posY, 0, 3, graphics);
                }
                break;
            case 105:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    this.idleModel.drawFrame(particle.offset, GameScreen.current.offsetX + particle.posX, particle.posY, 0, 3, graphics);
                }
                break;
            case 106:
                this.idleModel.drawFrame(this.tick / 2 % this.idleModel.frameCount, this.worldX, this.worldY, 0, 33, graphics);
                break;
            case 108:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    if (particle.kind != 0)
                    {
                        // Each variant owns a group of four frames (variant shifted left by 2, so
                        // variant 2 starts at 8), and the particle's offset picks within it; a
                        // nonzero kind switches to walkModel.
                        this.walkModel.drawFrameFlipped(particle.offset + (this.variant << 2), particle.posX, particle.posY, 0, 3, graphics);
                    }
                    else
                    {
                        this.idleModel.drawFrameFlipped(particle.offset + (this.variant << 2), particle.posX, particle.posY, 0, 3, graphics);
                    }
                }
                break;
            case 109:
                // Same looping body as the shared states but with anchor argument 0.
                this.idleModel.drawFrame(this.tick/this.walkDirection%this.idleModel.frameCount, this.worldX, this.worldY, this.facing, 0, graphics);
                break;
            case 110:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // Flagged particles use walkModel with groups of three frames per variant,
                    // while the others use idleModel with groups of four.
                    if (particle.flagged == 1)
                    {
                        this.walkModel.drawFrameFlipped(this.variant * 3 + particle.offset, particle.posX, particle.posY, 0, 3, graphics);
                    }
                    else
                    {
                        this.idleModel.drawFrameFlipped((this.variant << 2) + particle.offset, particle.posX, particle.posY, 0, 3, graphics);
                    }
                }
                break;
            case 111:
                for (int i = 0; i < 5; ++i)
                {
                    // Five copies of frame 0 are stacked upward one frame height apart, starting 5
                    // units below the anchor, each with a facing value chosen at random as 0 or 2
                    // on every draw.
                    this.idleModel.drawFrame(0, this.worldX, this.worldY - i * this.idleModel.frameHeight + 5, RandomUtil.nextInt(2) << 1, 33, graphics);
                }
                this.runModel.drawFrame(this.tick / 2 % this.runModel.frameCount, this.worldX, this.worldY + 9, 0, 33, graphics);
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // Particle positions here are offsets from the world anchor, and offset is
                    // used as a fixed frame.
                    this.walkModel.drawFrameFlipped(particle.offset, this.worldX + particle.posX, this.worldY + particle.posY, this.facing, 33, graphics);
                }
                break;
            case 112:
                if (this.variant == 2)
                {
                    // Variant 2 takes frame 4 + targetX with a different anchor argument (36); the
                    // other variants pick targetX within a group of four frames per variant.
                    this.idleModel.drawFrameFlipped(4 + this.targetX, this.worldX, this.worldY, this.facing, 36, graphics);
                    break;
                }
                this.idleModel.drawFrameFlipped((this.variant << 2) + this.targetX, this.worldX, this.worldY, this.facing, 3, graphics);
                break;
            case 113:
                // Particles are visited from last to first, so lower-indexed particles are drawn
                // later and appear over higher-indexed ones.
                for (int i = this.entities.size() - 1; i >= 0; --i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // Each particle's offset picks its sprite row and frame / 3 advances within
                    // the row; positions are stored times 1000.
                    this.walkModel.drawFrameFlipped(particle.offset * this.walkModel.framesPerRow + particle.frame / 3 % this.walkModel.framesPerRow, particle.posX / 1000, particle.posY / 1000, 0, 33, graphics);
                }
                // The body plays one frame per three ticks and stops once tick / 3 passes the
                // sheet's frameCount.
                if (this.tick / 3 < this.idleModel.frameCount)
                {
                    this.idleModel.drawFrame(this.tick / 3, this.worldX, this.worldY, this.facing, 33, graphics);
                    break;
                }
                break;
            case 115:
                this.walkModel.drawFrame(0, this.worldX, this.worldY, 0, 33, graphics);
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    this.idleModel.drawFrame(particle.offset, particle.posX, particle.posY, 0, 3, graphics);
                }
                break;
            case 116:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    this.idleModel.drawFrame(particle.frame % this.idleModel.frameCount, particle.posX, particle.posY, 0, 3, graphics);
                }
                break;
            case 117:
                // In the last two ticks up to scaleDivisor the frame is scaleDivisor - tick, so
                // tick scaleDivisor - 1 shows frame 1 and tick scaleDivisor frame 0; every other
                // tick, including those after, shows frame 0.
                if (this.tick > scaleDivisor - 2 && this.tick <= scaleDivisor)
                {
                    this.idleModel.drawFrame(scaleDivisor - this.tick, this.worldX, this.worldY, 0, 3, graphics);
                    break;
                }
                this.idleModel.drawFrame(0, this.worldX, this.worldY, 0, 3, graphics);
                break;
            case 119:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // Each particle steps through cells by its own frame counter and disappears
                    // once the counter passes the end of the table.
                    if (particle.frame < this.cells.length)
                    {
                        this.idleModel.drawFrameFlipped(this.cells[particle.frame], particle.posX, particle.posY, 0, 3, graphics);
                    }
                }
                break;
            case 120:
                if (this.tick < 10)
                {
                    this.idleModel.drawFrame(this.tick / 2, this.worldX, this.worldY, this.facing, 3, graphics);
                }
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    if (particle.offset < 2)
                    {
                        // group selects the sprite row and frame / 2 advances within it; offsets 0
                        // and 1 use walkModel, larger offsets runModel.
                        this.walkModel.drawFrameFlipped(particle.group * this.walkModel.framesPerRow + particle.frame / 2 % this.walkModel.framesPerRow, particle.posX, particle.posY, 0, 3, graphics);
                    }
                    else
                    {
                        this.runModel.drawFrameFlipped(particle.group * this.runModel.framesPerRow + particle.frame / 2 % this.runModel.framesPerRow, particle.posX, particle.posY, 0, 3, graphics);
                    }
                }
                break;
            case 121:
                // full-screen flash, cells holds the colours
                this.targetX = this.tick / 2;
                // targetX is overwritten here with the colour index tick / 2, clamped to the last
                // entry: with three colours, ticks 0 to 1 use entry 0, 2 to 3 entry 1 and 4 onward
                // entry 2.
                if (this.targetX >= this.cells.length)
                {
                    this.targetX = this.cells.length - 1;
                }
                // From tick 10 the flash is drawn only on even ticks, so it flickers while holding
                // the last colour.
                if (this.tick >= 10 && this.tick % 2 != 0)
                {
                    break;
                }
                graphics.setColor(this.cells[this.targetX]);
                // The rectangle starts at the current screen's offsets and covers Viewport.width
                // by Viewport.height.
                graphics.fillRect(GameScreen.current.offsetX, GameScreen.current.offsetY, Viewport.width, Viewport.height);
                break;
            case 122:
                this.idleModel.drawFrameFlipped(this.tick/this.walkDirection, this.worldX, this.worldY, this.facing, 3, graphics);
                break;
            case 123:
                // Row variant with the column tick / walkDirection not wrapped, so the effect must
                // end before the column passes framesPerRow.
                this.idleModel.drawFrameFlipped(this.variant * this.idleModel.framesPerRow + this.tick / this.walkDirection, this.worldX, this.worldY, this.facing, 3, graphics);
                break;
            case 124:
                // cells must hold an entry for every tick this state lasts, as it is indexed
                // without a bounds check; an entry of 5 is replaced by two regions copied straight
                // from the image.
                if (this.cells[this.tick] != 5)
                {
                    this.idleModel.drawFrameFlipped(this.cells[this.tick], this.worldX, this.worldY, 0, 3, graphics);
                }
                else if (this.idleModel.getImage() != null)
                {
                    // The two regions are source columns 0 and 19 of the image, each 30 by 21,
                    // placed 15 units left and right of the anchor.
                    graphics.drawRegion(this.idleModel.getImage(), 0, 0, 30, 21, 0, this.worldX - 15, this.worldY, 3);
                    graphics.drawRegion(this.idleModel.getImage(), 19, 0, 30, 21, 0, this.worldX + 15, this.worldY, 3);
                }
                break;
            case 125:
            {
                int n4 = this.worldX;
                // The horizontal position jitters by RandomUtil.nextOffset(3) during ticks 0 to 2
                // and again during ticks 11 to 13.
                if (this.tick < 3 || (this.tick > 10 && this.tick < 14))
                {
                    n4 += RandomUtil.nextOffset(3);
                }
                this.idleModel.drawFrameFlipped(this.cells[this.tick], n4, this.worldY, 0, 33, graphics);
                break;
            }
            case 126:
                // maxHealth 0 or 3 selects the even frame of the pair for targetX (targetX shifted
                // left by 1), any other value the odd frame; coordinates are stored times 100.
                if (this.maxHealth == 0 || this.maxHealth == 3)
                {
                    this.idleModel.drawFrame(this.targetX << 1, this.worldX / 100, this.worldY / 100, this.facing, 3, graphics);
                }
                else
                {
                    this.idleModel.drawFrame((this.targetX << 1) + 1, this.worldX / 100, this.worldY / 100, this.facing, 3, graphics);
                }
                if (this.targetX == 1)
                {
                    // When targetX is 1, walkModel also draws at the second anchor stepIndex,
                    // health.
                    this.walkModel.drawFrame(this.targetX / 2 % this.walkModel.frameCount, this.stepIndex, this.health, this.facing, 3, graphics);
                }
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Mover mover = (Mover) this.entities.get(i);
                    // Mover kind 0 loops walkModel by its own steps counter, kind 1 shows runModel
                    // frame 0, and other kinds are not drawn.
                    if (mover.kind == 0)
                    {
                        this.walkModel.drawFrame(mover.steps / 2 % this.walkModel.frameCount, mover.x, mover.y, this.facing, 3, graphics);
                    }
                    if (mover.kind == 1)
                    {
                        this.runModel.drawFrame(0, mover.x, mover.y, this.facing, 3, graphics);
                    }
                }
                break;
            case 127:
            case 179:
            {
                int n3 = this.worldY;
                if (this.tick < this.frameYOffsets.length)
                {
                    // The lift applies only while tick indexes inside frameYOffsets, so the sprite
                    // drops back to worldY once the table runs out.
                    n3 -= this.frameYOffsets[this.tick];
                }
                // When variant % 10 is above 3 and not 7, the sprite alternates between the two
                // frames of its pair every three ticks; variant 14 animates, while variant 17 or
                // 12 holds the first frame of the pair.
                if (this.variant % 10 > 3 && this.variant % 10 != 7)
                {
                    this.idleModel.drawFrameFlipped((this.targetX << 1) + this.tick / 3 % 2, this.worldX, n3, 0, 3, graphics);
                    break;
                }
                this.idleModel.drawFrameFlipped(this.targetX << 1, this.worldX, n3, 0, 3, graphics);
                break;
            }
            case 128:
                // Shows the first frame of the pair for targetX at coordinates stored times 100.
                this.idleModel.drawFrame(this.targetX << 1, this.worldX / 100, this.worldY / 100, this.facing, 3, graphics);
                break;
            case 130:
                if (this.target2 != null)
                {
                    for (int i = 0; i < this.entities.size(); ++i)
                    {
                        Particle particle = (Particle) this.entities.get(i);
                        // Particles are offsets from target2's screen position and use offset as a
                        // fixed frame; with no target2 nothing is drawn.
                        this.idleModel.drawFrameFlipped(particle.offset, this.target2.screenX + particle.posX, this.target2.screenY + particle.posY, 0, 33, graphics);
                    }
                    break;
                }
                break;
            case 131:
                if (this.target2 != null)
                {
                    // Cycles frames from 3 across framesPerRow at half speed, 4 units below
                    // target2's screen position.
                    this.idleModel.drawFrameFlipped(3 + this.tick / 2 % this.idleModel.framesPerRow, this.target2.screenX, this.target2.screenY + 4, 0, 33, graphics);
                    break;
                }
                break;
            case 132:
                if (this.variant == 1)
                {
                    // Variant 1 flickers between the first three frames of its row; other variants
                    // count down as 3 - tick.
                    this.idleModel.drawFrameFlipped(this.variant * this.idleModel.framesPerRow + RandomUtil.nextInt(3), this.worldX, this.worldY, 0, 3, graphics);
                }
                else
                {
                    this.idleModel.drawFrameFlipped(this.variant * this.idleModel.framesPerRow + (3 - this.tick), this.worldX, this.worldY, 0, 3, graphics);
                }
                break;
            case 133:
            {
                byte b2 = 1;
                // Frame 0 shows during the first two ticks and from tick scaleDivisor - 2 on,
                // frame 1 in between: with scaleDivisor 12, ticks 0, 1 and 10 onward show frame 0.
                if (this.tick < 2 || this.tick > scaleDivisor - 3)
                {
                    b2 = 0;
                }
                this.idleModel.drawFrame(b2, this.worldX, this.worldY, 0, 3, graphics);
            }
            break;
            case 134:
                // Between tick 2 and scaleDivisor - 3, frame 1 is drawn with a randomly flickering
                // walkModel frame from the variant's row offset 38 left and 40 up; outside that
                // window only frame 0 is drawn.
                if (this.tick >= 2 && this.tick <= scaleDivisor - 3)
                {
                    this.idleModel.drawFrame(1, this.worldX, this.worldY, 0, 3, graphics);
                    this.walkModel.drawFrameFlipped(this.variant * this.walkModel.framesPerRow + RandomUtil.nextInt(3), this.worldX - 38, this.worldY - 40, 0, 0, graphics);
                    break;
                }
                this.idleModel.drawFrame(0, this.worldX, this.worldY, 0, 3, graphics);
                break;
            case 136:
                if (this.tick < this.frameGroups.length)
                {
                    // Every frame listed for the current tick is drawn at the same anchor in list
                    // order, building one composite image; nothing is drawn once tick passes the
                    // table.
                    for (int i = 0; i < this.frameGroups[this.tick].length; ++i)
                    {
                        this.idleModel.drawFrameFlipped(this.frameGroups[this.tick][i], this.worldX, this.worldY, 0, 3, graphics);
                    }
                    break;
                }
                break;
            case 137:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    this.idleModel.drawFrame(particle.frame / 4 % this.idleModel.frameCount, particle.posX, particle.posY, this.facing, 33, graphics);
                }
                break;
            case 138:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    this.idleModel.drawFrameFlipped((particle.offset << 2) + particle.frame % this.idleModel.frameCount, particle.posX, particle.posY, this.facing, 3, graphics);
                }
                break;
            case 139:
                if (this.cells[this.tick] >= 0)
                {
                    this.idleModel.drawFrameFlipped(this.cells[this.tick], this.worldX, this.worldY, 0, 33, graphics);
                    break;
                }
                break;
            case 140:
            case 167:
            {
                // start from a random entity so the draw order varies
                int start = RandomUtil.nextInt(2);
                // Because start is only 0 or 1, resetting an overflowing index to 0 still visits
                // every entity exactly once, as a rotation by start.
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    int index = i + start;
                    if (index >= this.entities.size())
                    {
                        index = 0;
                    }
                    Particle particle = (Particle) this.entities.get(index);
                    if (particle.offset == 1)
                    {
                        // targetX, shared by both particle kinds, is re-rolled among frames 0 to 2
                        // for each particle and fixed at 3 in the last ticks after scaleDivisor -
                        // 2.
                        if (this.tick > scaleDivisor - 2)
                        {
                            this.targetX = 3;
                        }
                        else
                        {
                            this.targetX = RandomUtil.nextInt(3);
                        }
                        // Offset 1 particles are drawn only in state 140; state 167 still rolls
                        // targetX for them but draws nothing.
                        if (this.pathState == 140)
                        {
                            this.idleModel.drawFrameFlipped(this.targetX, particle.posX, particle.posY, 0, 33, graphics);
                        }
                    }
                    else
                    {
                        if (this.tick > scaleDivisor - 2)
                        {
                            this.targetX = 3;
                        }
                        else
                        {
                            this.targetX = RandomUtil.nextInt(3);
                        }
                        byte shiftX = 0;
                        byte shiftY = 0;
                        // State 167 shifts the other particles 10 units down and 10 units toward
                        // the facing side: facing 0 moves them right, facing 2 left.
                        if (this.pathState == 167)
                        {
                            if (this.facing == 0)
                            {
                                shiftX = 10;
                            }
                            else if (this.facing == 2)
                            {
                                shiftX = -10;
                            }
                            shiftY = 10;
                        }
                        this.walkModel.drawFrameFlipped(this.targetX, particle.posX + shiftX, particle.posY + shiftY, 0, 33, graphics);
                    }
                }
                break;
            }
            case 141:
                // Frames 2 and 3 of each four-frame loop are drawn with drawFrameFlipped and
                // frames 0 and 1 with drawFrameAlt.
                if (this.tick/this.walkDirection%4 > 1)
                {
                    this.idleModel.drawFrameFlipped(this.tick/this.walkDirection%4, this.worldX, this.worldY, this.facing, 33, graphics);
                }
                else
                {
                    this.idleModel.drawFrameAlt(this.tick / this.walkDirection % 4, this.worldX, this.worldY, this.facing, 33, graphics);
                }
                break;
            case 142:
                if (this.tick < this.cells.length && this.idleModel.getImage() != null)
                {
                    // A cell value of 4 draws only the lower half of its frame: with frameHeight 9
                    // the source starts at row 5 and is 4 rows tall.
                    if (this.cells[this.tick] == 4)
                    {
                        graphics.drawRegion(this.idleModel.getImage(), this.cells[this.tick] * this.idleModel.frameWidth, this.idleModel.frameHeight - this.idleModel.frameHeight / 2, this.idleModel.frameWidth, this.idleModel.frameHeight / 2, 0, this.worldX, this.worldY, 33);
                        break;
                    }
                    graphics.drawRegion(this.idleModel.getImage(), this.cells[this.tick] * this.idleModel.frameWidth, 0, this.idleModel.frameWidth, this.idleModel.frameHeight, 0, this.worldX, this.worldY, 33);
                    break;
                }
                break;
            case 146:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // Particles loop frames 3, 4 and 5 at coordinates stored times 1000.
                    this.idleModel.drawFrame(3 + particle.frame % 3, particle.posX / 1000, particle.posY / 1000, this.facing, 3, graphics);
                }
                break;
            case 147:
                // The whole drawing for this state is delegated to drawItems.
                this.drawItems(graphics);
                break;
            case 148:
                this.idleModel.drawFrameFlipped(0, this.worldX, this.worldY, 0, 3, graphics);
                break;
            case 149:
                this.idleModel.drawFrameFlipped(this.tick / this.walkDirection % this.idleModel.frameCount, this.worldX, this.worldY, this.facing, 33, graphics);
                break;
            case 151:
                this.idleModel.drawFrameFlipped(this.variant * this.idleModel.framesPerRow + this.tick/this.walkDirection%this.idleModel.framesPerRow, this.worldX, this.worldY, this.facing, 3, graphics);
                break;
            case 152:
                // cells is cycled with a modulo so the sequence repeats, and a negative entry
                // leaves that tick blank.
                if (this.cells[this.tick % this.cells.length] >= 0)
                {
                    this.idleModel.drawFrame(this.cells[this.tick % this.cells.length], this.worldX, this.worldY, this.facing, 33, graphics);
                    break;
                }
                break;
            case 153:
                this.idleModel.drawFrame(this.targetX, this.worldX, this.worldY, 0, 33, graphics);
                this.walkModel.drawFrame(RandomUtil.nextInt(4), this.worldX, this.worldY - 4, 0, 33, graphics);
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    if (RandomUtil.nextInt(2) == 0)
                    {
                        this.runModel.drawFrameFlipped(RandomUtil.nextInt(4) + (particle.offset << 2), particle.posX, particle.posY, this.facing, 3, graphics);
                    }
                }
                break;
            case 154:
                // The colour cycles through the table one entry per tick.
                graphics.setColor(this.colors[this.tick % this.colors.length]);
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    Particle particle2;
                    // Each particle is joined to the next and the last back to the first, drawing
                    // a closed outline; one particle draws a zero-length line to itself and an
                    // empty list draws nothing.
                    if (i < this.entities.size() - 1)
                    {
                        particle2 = (Particle) this.entities.get(i + 1);
                    }
                    else
                    {
                        particle2 = (Particle) this.entities.get(0);
                    }
                    graphics.drawLine(particle.posX, particle.posY, particle2.posX, particle2.posY);
                }
                break;
            case 155:
                // Sets the cycling colour as state 154 does, but then draws sprites: frame % 9
                // plus tick % frameCount.
                graphics.setColor(this.colors[this.tick % this.colors.length]);
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    this.idleModel.drawFrameFlipped(particle.frame % 9 + this.tick % this.idleModel.frameCount, particle.posX, particle.posY, 0, 3, graphics);
                }
                break;
            case 156:
                // The frame index comes from GameState.cursorX and the vertical position is offset
                // by health.
                this.idleModel.drawFrame(GameState.cursorX, this.worldX, this.worldY+this.health,
                        this.facing, 33, graphics);
                break;
            case 157:
                // Ticks 0 to 9 loop frames 0 to 2 at one per two ticks; from tick 10 the frame
                // advances from 3 by one every two ticks without wrapping.
                if (this.tick >= 10)
                {
                    this.idleModel.drawFrameFlipped(3 + (this.tick - 10) / 2, this.worldX, this.worldY, this.facing, 33, graphics);
                    break;
                }
                this.idleModel.drawFrameFlipped(this.tick / 2 % 3, this.worldX, this.worldY, this.facing, 33, graphics);
                break;
            case 158:
                if (this.tick < 35)
                {
                    // The extra layers sit at the second anchor stepIndex, health and shift left
                    // by deathTimer times 3 and 13 respectively; one disappears after tick 35, the
                    // other after tick 30.
                    this.walkModel.drawFrame(0, this.stepIndex - this.deathTimer * 3, this.health + 12, this.facing, 33, graphics);
                }
                this.idleModel.drawFrame(this.tick / 3 % this.idleModel.frameCount, this.worldX, this.worldY + 5, this.facing, 33, graphics);
                if (this.tick < 30)
                {
                    // This layer rises one unit every eight ticks and flickers among frames 0 to
                    // 3.
                    this.attackModel.drawFrame(RandomUtil.nextInt(4), this.stepIndex - this.deathTimer * 13, this.health + 6 - this.tick / 8, this.facing, 3, graphics);
                }
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    if (RandomUtil.nextInt(2) == 0)
                    {
                        this.runModel.drawFrameFlipped(RandomUtil.nextInt(4) + (particle.offset << 2), particle.posX, particle.posY, this.facing, 3, graphics);
                    }
                }
                break;
            case 160:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    if (!particle.hidden)
                    {
                        // Hidden particles are skipped; each visible one picks its column through
                        // offset and its facing through kind.
                        this.idleModel.drawFrameFlipped(this.variant * this.idleModel.framesPerRow + particle.offset, particle.posX, particle.posY, particle.kind, 3, graphics);
                    }
                }
                break;
            case 161:
                // Three phases: with delay 5 and delay2 8, ticks 0 to 14 show frame targetX of the
                // variant's row, ticks 15 to 22 play walkModel frames frameGroups[counter][tick -
                // 15], and later ticks show only the particles.
                if (this.tick < 20 - this.delay)
                {
                    this.idleModel.drawFrameFlipped(this.variant * this.idleModel.framesPerRow + this.targetX, this.worldX, this.worldY, 0, 3, graphics);
                }
                else if (this.tick < 20 + this.delay2 - this.delay)
                {
                    this.walkModel.drawFrameFlipped(this.variant * this.walkModel.framesPerRow + this.frameGroups[this.counter][this.tick - (20 - this.delay)], this.worldX, this.worldY, 0, 3, graphics);
                }
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // Particles here use coordinates stored times 100 and a fixed column from
                    // offset.
                    this.idleModel.drawFrameFlipped(this.variant * this.idleModel.framesPerRow + particle.offset, particle.posX / 100, particle.posY / 100, 0, 3, graphics);
                }
                break;
            case 162:
                // Between ticks 116 and 164 the body loops its row at one frame per three ticks,
                // at coordinates stored times 100.
                if (this.tick > 115 && this.tick < 165)
                {
                    this.idleModel.drawFrame(this.tick / 3 % this.idleModel.framesPerRow, this.worldX / 100, this.worldY / 100, this.facing, 3, graphics);
                }
                // From tick 20 the walkModel region grows 15 rows per tick, 30, 45, 60, 75, 90,
                // and stays 90 rows tall from tick 25 on.
                if (this.tick >= 20 && this.tick < 25)
                {
                    if (this.walkModel.getImage() != null)
                    {
                        graphics.drawRegion(this.walkModel.getImage(), 0, 0, this.walkModel.frameWidth, 30 + (this.tick - 20) * 15, 0, this.stepIndex, this.health, 33);
                    }
                }
                else if (this.tick >= 25)
                {
                    graphics.drawRegion(this.walkModel.getImage(), 0, 0, this.walkModel.frameWidth, 90, 0, this.stepIndex, this.health, 33);
                }
                this.runModel.drawFrame(this.tick / 3 % this.runModel.framesPerRow, this.stepIndex, this.health + 5, this.facing, 33, graphics);
                if (this.tick < 60)
                {
                    // Until tick 60 the attackModel frame jitters horizontally by
                    // RandomUtil.nextOffset(2).
                    this.attackModel.drawFrame(0, this.worldX + RandomUtil.nextOffset(2), this.worldY, this.facing, 3, graphics);
                }
                break;
            case 163:
                // Loops the row at one frame per three ticks, 6 units above the second anchor
                // stepIndex, health.
                this.idleModel.drawFrame(this.tick / 3 % this.idleModel.framesPerRow, this.stepIndex, this.health - 6, this.facing, 33, graphics);
                break;
            // States 164 and 166 draw nothing.
            case 164:
                break;
            case 165:
                // Shows the fixed frameIndex at the vertical middle of the attacker's body, so the
                // effect follows the attacker.
                this.idleModel.drawFrame(this.frameIndex, this.attacker.screenX, this.attacker.screenY - this.attacker.bodyHeight / 2, 0, 3, graphics);
                break;
            case 166:
                break;
            case 168:
                if (this.tick < 10)
                {
                    this.idleModel.drawFrame(this.tick / 2, this.worldX, this.worldY, this.facing, 3, graphics);
                }
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    if (particle.offset < 2)
                    {
                        this.walkModel.drawFrameFlipped(particle.group * this.walkModel.framesPerRow + particle.frame / 2 % this.walkModel.framesPerRow, particle.posX, particle.posY, 0, 3, graphics);
                    }
                    else
                    {
                        this.runModel.drawFrameFlipped(particle.group * this.runModel.framesPerRow + particle.frame / 2 % this.runModel.framesPerRow, particle.posX, particle.posY, 0, 3, graphics);
                    }
                }
                break;
            case 169:
                if (this.tick < 10)
                {
                    this.idleModel.drawFrame(this.tick / 2, this.worldX, this.worldY, this.facing, 3, graphics);
                    break;
                }
                break;
            case 172:
                if (this.tick < 12)
                {
                    this.idleModel.drawFrameFlipped(this.tick / 3, this.worldX, this.worldY, 0, 33, graphics);
                }
                if (this.tick > 5 && this.walkModel != null)
                {
                    // From tick 6 walkModel plays at half speed, offset downward by half of the
                    // attacker's bodyHeight.
                    this.walkModel.drawFrame((this.tick - 6) / 2 % this.walkModel.frameCount, this.worldX, this.worldY + this.attacker.bodyHeight / 2, 0, 33, graphics);
                    break;
                }
                break;
            case 173:
                this.idleModel.drawFrame(this.tick/this.walkDirection%this.idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, graphics);
                break;
            case 174:
                this.idleModel.drawFrame(this.tick / 2 % this.idleModel.frameCount, this.attacker.screenX, this.attacker.screenY, 0, 33, graphics);
                break;
            case 175:
                // attackModel is drawn 83 units below the anchor and runModel frame 0 at the
                // anchor, each with a facing chosen at random as 0 or 2 on every draw.
                this.attackModel.drawFrame(this.tick / 2 % this.attackModel.frameCount, this.worldX, this.worldY + 73 + 10, RandomUtil.nextInt(2) << 1, 33, graphics);
                this.runModel.drawFrame(0, this.worldX, this.worldY, RandomUtil.nextInt(2) << 1, 17, graphics);
                if (this.tick % 2 == 0)
                {
                    this.walkModel.drawFrame(0, this.worldX, this.worldY + 12, this.facing, 3, graphics);
                }
                this.idleModel.drawFrame(3, this.worldX, this.worldY, this.facing, 3, graphics);
                break;
            case 176:
                // Uses tick directly as the frame, so the effect must end before tick passes the
                // sheet's frame count.
                this.idleModel.drawFrame(this.tick, this.worldX, this.worldY, this.facing, 3, graphics);
                break;
            case 177:
                if (this.tick <= 6 && this.tick % 2 != 0)
                {
                    break;
                }
                this.idleModel.drawFrame(this.targetX, this.worldX, this.worldY, 0, 3, graphics);
                break;
            case 178:
                // After tick 15 an extra idleModel loop is drawn 50 units above turnThreshold,
                // tileSpanY, over the fixed runModel frame there.
                if (this.tick > 15)
                {
                    this.idleModel.drawFrame(this.tick % this.idleModel.frameCount, this.turnThreshold, this.tileSpanY - 50, 0, 3, graphics);
                }
                this.runModel.drawFrame(0, this.turnThreshold, this.tileSpanY, 0, 3, graphics);
                this.walkModel.drawFrame(this.tick % this.walkModel.frameCount, this.worldX, this.worldY, 0, 3, graphics);
                break;
            case 180:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    // After tick 15 each particle also gets a looping walkModel layer beneath its
                    // idleModel animation.
                    if (this.tick > 15)
                    {
                        this.walkModel.drawFrameFlipped(this.tick % this.walkModel.frameCount, particle.posX, particle.posY, this.facing, 3, graphics);
                    }
                    this.idleModel.drawFrame(this.tick/this.walkDirection%this.idleModel.frameCount, particle.posX, particle.posY, 0, 3, graphics);
                }
                break;
            case 181:
                this.idleModel.drawFrame(this.tick/this.walkDirection%this.idleModel.frameCount, this.worldX, this.worldY, this.facing, 33, graphics);
                break;
            case 182:
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    if (particle.frame < this.cells.length)
                    {
                        this.idleModel.drawFrameFlipped(this.cells[particle.frame], particle.posX, particle.posY, this.facing, 3, graphics);
                    }
                }
                break;
            case 183:
                // Variant 0 draws a single body at the world anchor; any other variant draws one
                // animated sprite per particle instead.
                if (this.variant == 0)
                {
                    this.idleModel.drawFrame(this.tick/this.walkDirection%this.idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, graphics);
                    break;
                }
                for (int i = 0; i < this.entities.size(); ++i)
                {
                    Particle particle = (Particle) this.entities.get(i);
                    this.idleModel.drawFrame(particle.frame / this.walkDirection % this.idleModel.frameCount, particle.posX, particle.posY, this.facing, 3, graphics);
                }
                break;
            case 184:
                this.idleModel.drawFrame(this.tick / this.walkDirection % this.idleModel.frameCount, this.worldX, this.worldY, 0, 33, graphics);
                break;
            case 185:
            {
                int n6 = this.tick;
                if (n6 > 2)
                {
                    n6 = 2 + RandomUtil.nextInt(2);
                }
                this.idleModel.drawFrame(n6, this.worldX, this.worldY, this.facing, 3, graphics);
                break;
            }
            // Any pathState without a case of its own draws nothing.
            default:
                break;
            }
        }
        catch (final Exception ex)
        {
            // A message naming the failing pathState is assembled here, and the stack trace is
            // printed; render then returns normally without rethrowing.
            new StringBuffer("loi End typeeff=").append(this.pathState).append("   , error: ").append(ex.getMessage());
            ex.printStackTrace();
        }
    }
}
