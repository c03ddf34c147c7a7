/*
 * Draws one spell effect per call by switching on its integer mode. Each mode combines the tick
 * counter with up to four sprite slots (head, body, tail, left), the effect's position and the
 * particle list to choose frames and draw spots. Some modes also read per-mode tables (pattern,
 * frameTable2, offsets, colors), which must be filled before those modes are drawn, or the target
 * actors. Apart from spareI, which modes 121, 140 and 167 overwrite as scratch, drawing only reads
 * the effect's state and changes nothing that later ticks depend on.
 */
package game7;

/**
 * A steering actor that also carries the drawing state for one effect instance: a variant byte,
 * particle lists and several lookup tables read by drawEffect.
 */
public final class SpellEffect extends SteeringActor {
    /**
     * Sub-kind inside a mode. Some modes use it as a sprite-sheet row (variant * framesPerRow), as
     * a cell stride (variant * 3 or variant << 2), or to turn parts of the drawing on and off.
     */
    private byte variant = 0;
    /**
     * Holds Particle, Projectile or ScrollRect objects depending on the mode, and each mode casts
     * entries to the one type it expects. Mixing types in one mode's list would make the cast
     * throw, and the catch in drawEffect would then swallow it.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Second particle list, read only by mode 54 and drawn with the body sprite after the main
     * particles, so it lands on top of them.
     */
    private ObjectList overlayItems = new ObjectList();
    /**
     * Used as a frame offset added before the modulo in modes 13 and 23, as the facing argument in
     * mode 20, and as a shift of the phase boundary in mode 161.
     */
    private int animTick = 0;
    /**
     * Row of frameTable2 that mode 161 plays during its second phase.
     */
    private int animFrame = 0;
    /**
     * Length in ticks of mode 161's second phase, which follows the first phase of 20 - animTick
     * ticks.
     */
    private int extraCount;
    /**
     * Actor some modes draw around. Modes 101, 130 and 131 skip drawing while it is null, but
     * modes 69, 70 and 83 read it without a check.
     */
    private Actor target;
    /**
     * Gates only mode 22's head sprite; the particles of that mode are drawn either way.
     */
    private boolean active = true;
    /**
     * Per-tick lookup indexed by tickCount or by particle age. Depending on the mode it holds
     * frame numbers, cell numbers, or colour values (mode 121). A negative entry means draw
     * nothing in modes 139 and 152.
     */
    private int[] pattern;
    /**
     * Table of cell lists. Mode 136 draws every cell of row tickCount stacked in one spot, and
     * mode 161 reads row animFrame one entry per tick.
     */
    private int[][] frameTable2;
    /**
     * Vertical lift subtracted from posY during the first offsets.length ticks of modes 127 and
     * 179.
     */
    private int[] offsets;
    /**
     * Colour values for line and polyline modes. Modes 30 and 85 index it by particle pair, and
     * modes 154 and 155 cycle it by tick.
     */
    private int[] colors;

    // Draws the effect according to its mode.
    public final void drawEffect(ScreenGraphics gfx) {
        // Any exception thrown by a branch, such as a cast, a null sprite or an out-of-range table
        // index, is caught and its stack trace printed. The method then returns normally, so a
        // broken effect only loses its drawing for this frame.
        try {
            // Most modes animate with tickCount / layer % frameCount, so layer is the number of
            // ticks each frame is held. For example, with layer 2 and 4 frames, ticks 0 to 7 show
            // frames 0,0,1,1,2,2,3,3 and then the cycle repeats.
            switch (mode) {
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
                    // A single looping head animation at the effect position, used unchanged by
                    // all the modes listed above.
                    headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, facing, 3, gfx);
                    break;
                case 2:
                    // Head shows frames 0 and 1 for two ticks each, 5 above the effect position,
                    // during ticks 0 to 3. The body below uses the raw tick as its frame.
                    if (tickCount < 4) {
                        headSprite.drawFrame(tickCount / 2, posX, posY - 5, 0, 3, gfx);
                    }
                    bodySprite.drawFrame(tickCount, posX, posY, 0, 33, gfx);
                    break;
                case 6:
                    // In this mode positions are divided by 100 before drawing, so they are kept
                    // at one hundred times the drawing scale.
                    if (variant == 3) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle p = (Particle) particles.elementAt(i);
                            // The cell row is chosen by score and the column by particle age. For
                            // example, with framesPerRow 4, score 2 and age 5, the cell is 8 + 1 =
                            // 9. The tail sprite is drawn with the head sprite's row width.
                            tailSprite.drawCell(score * headSprite.framesPerRow + p.age % headSprite.framesPerRow,
                                    p.x / 100, p.y / 100, 0, 3, gfx);
                        }
                    }
                    // The head uses the same score row, stepped by tick instead of particle age.
                    headSprite.drawCell(score * headSprite.framesPerRow + tickCount / layer % headSprite.framesPerRow,
                            posX / 100, posY / 100, facing, 3, gfx);
                    if (bodySprite != null) {
                        // Overlays a randomly chosen body frame on every draw, which gives a
                        // flicker.
                        bodySprite.drawFrame(MathUtil.random(bodySprite.frameCount), posX / 100, posY / 100, facing, 3, gfx);
                    }
                    break;
                case 7:
                    for (int i = 0; i < particles.size(); i++) {
                        Projectile p = (Projectile) particles.elementAt(i);
                        // Projectile speed is passed to drawSprite in the same slot where mode 49
                        // passes spareI.
                        drawSprite(gfx, headSprite, p.speed, p.x, p.y);
                    }
                    break;
                case 9:
                case 45:
                case 52:
                case 58:
                case 65:
                case 68:
                case 170:
                    // The same looping head animation as the first group, but passed 33 instead of
                    // 3 as the argument before gfx.
                    headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, facing, 33, gfx);
                    break;
                case 11:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // Each particle carries its own sprite and animates by its own age rather
                        // than the effect's tick.
                        p.sprite.drawFrame(p.age / layer % p.sprite.frameCount, p.x, p.y, 0, 3, gfx);
                    }
                    break;
                case 13:
                    // Particles are drawn only when a body sprite exists; otherwise they are
                    // skipped silently.
                    if (bodySprite != null) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle p = (Particle) particles.elementAt(i);
                            bodySprite.drawFrame(p.age % bodySprite.frameCount, p.x, p.y, facing, 3, gfx);
                        }
                    }
                    // The head and tail stop once tickCount passes zoomDivisor. animTick shifts
                    // the head's frame cycle.
                    if (tickCount <= zoomDivisor) {
                        headSprite.drawFrame((tickCount / layer + animTick) % headSprite.frameCount, posX, posY, facing, 3, gfx);
                        if (tailSprite != null) {
                            tailSprite.drawFrame(tickCount % tailSprite.frameCount, posX, posY, facing, 3, gfx);
                        }
                    }
                    break;
                case 14:
                    if (tickCount < 4) {
                        // Frames 0 and 1 play during ticks 0 to 3 when layer is 2; with a
                        // different layer the frame index comes out differently.
                        headSprite.drawFrame(tickCount / layer, posX, posY, 0, 33, gfx);
                    }
                    break;
                case 16:
                    // Row score, column MathUtil.frameOf(variant); the column does not depend on
                    // the tick.
                    headSprite.drawCell(score * headSprite.framesPerRow + MathUtil.frameOf(variant), posX, posY, facing, 3, gfx);
                    break;
                case 17: {
                    // Ramps up, holds, then ramps down. With zoomDivisor 10: ticks 0 to 2 show
                    // frames 0 to 2, ticks 3 to 9 hold frame 2, and then 2 - (tick - 10) / 3 gives
                    // frame 2 at ticks 10 to 12, frame 1 at 13 to 15 and frame 0 at 16 to 18.
                    int f = tickCount;
                    if (tickCount >= zoomDivisor) {
                        f = 2 - (tickCount - zoomDivisor) / 3;
                    } else if (f > 2) {
                        f = 2;
                    }
                    headSprite.drawFrame(f, posX, posY, 0, 3, gfx);
                    break;
                }
                case 19:
                    // Head plays only during the first 6 ticks, and the body loop starts after
                    // tick 1.
                    if (tickCount < 6) {
                        headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, facing, 3, gfx);
                    }
                    if (tickCount > 1) {
                        bodySprite.drawFrame((tickCount - 2 / layer) % bodySprite.frameCount, posX, posY, facing, 3, gfx);
                    }
                    break;
                case 20:
                    // animTick is passed as the facing argument, so the effect's flip comes from
                    // it rather than from facing.
                    headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, animTick, 3, gfx);
                    break;
                case 21:
                    // Particles draw their stored frame without any tick animation. The body burst
                    // is limited to the first 6 ticks.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        headSprite.drawFrame(p.frame, p.x, p.y, 0, 3, gfx);
                    }
                    if (tickCount < 6) {
                        bodySprite.drawFrame(tickCount / layer % bodySprite.frameCount, posX, posY, facing, 3, gfx);
                    }
                    break;
                case 22:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        bodySprite.drawFrame(p.age / layer % bodySprite.frameCount, p.x, p.y, facing, 3, gfx);
                    }
                    // The head is shown only while active is true; the trailing particles keep
                    // animating after it is cleared.
                    if (active) {
                        headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, facing, 3, gfx);
                    }
                    break;
                case 23:
                    if (tickCount < 6) {
                        // The tail burst is drawn at (targetY, turnRate) used as x and y, not at
                        // the effect position.
                        tailSprite.drawFrame((tickCount / layer + animTick) % tailSprite.frameCount, targetY, turnRate, facing, 3, gfx);
                    }
                    if (tickCount <= zoomDivisor) {
                        headSprite.drawFrame((tickCount / layer + animTick) % headSprite.frameCount, posX, posY, facing, 3, gfx);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        bodySprite.drawFrame(p.age / layer % bodySprite.frameCount, p.x, p.y, facing, 3, gfx);
                    }
                    break;
                case 25:
                    headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, facing, 3, gfx);
                    // Variants 1 to 3 add a short body burst at x = targetY during ticks 0 to 3.
                    // Only variant 2 adds the tail particles.
                    if (variant == 1 || variant == 2 || variant == 3) {
                        if (tickCount < 4) {
                            bodySprite.drawFrame(tickCount % bodySprite.frameCount, targetY, posY, facing, 3, gfx);
                        }
                        if (variant == 2) {
                            for (int i = 0; i < particles.size(); i++) {
                                Particle p = (Particle) particles.elementAt(i);
                                tailSprite.drawFrame(p.age % tailSprite.frameCount, p.x, p.y, facing, 3, gfx);
                            }
                        }
                    }
                    break;
                case 26:
                    // Draws pattern[tick] normally and, one tick behind, pattern[tick - 1] with
                    // facing swapped between 0 and 2. With a 4-entry pattern, tick 0 draws one
                    // copy, ticks 1 to 3 draw two, tick 4 draws only the mirrored pattern[3], and
                    // tick 5 onwards draws nothing.
                    if (tickCount < pattern.length) {
                        headSprite.drawFrame(pattern[tickCount], posX, posY, facing, 33, gfx);
                    }
                    if (tickCount > 0 && tickCount < pattern.length + 1) {
                        headSprite.drawFrame(pattern[tickCount - 1], posX, posY, facing == 0 ? 2 : 0, 33, gfx);
                    }
                    break;
                case 27:
                    // The head grows by one frame every 2 ticks but is capped at variant. With
                    // variant 2, ticks 0 to 5 give frames 0,0,1,1,2,2. It disappears after
                    // zoomDivisor.
                    if (tickCount <= zoomDivisor) {
                        int v = tickCount / 2;
                        if (v > variant) {
                            v = variant;
                        }
                        headSprite.drawFrame(v, posX, posY, facing, 3, gfx);
                    }
                    if (variant == 2) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle p = (Particle) particles.elementAt(i);
                            bodySprite.drawFrame(p.age % bodySprite.frameCount, p.x, p.y, facing, 3, gfx);
                        }
                    }
                    break;
                case 29:
                    // Start burst at (targetY, turnRate) with frames 0 and 1 for ticks 0 to 3. A
                    // still body frame 0 is shown from tick 2 until zoomDivisor - 1.
                    if (tickCount >= 0 && tickCount < 4) {
                        headSprite.drawFrame(tickCount / 2, targetY, turnRate, facing, 3, gfx);
                    }
                    if (tickCount < zoomDivisor && tickCount > 1) {
                        bodySprite.drawFrame(0, posX, posY, facing, 3, gfx);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        tailSprite.drawFrame(p.age % tailSprite.frameCount, p.x, p.y, facing, 3, gfx);
                    }
                    break;
                case 30:
                    // Each entry is a line segment whose coordinates are divided by 1000. Entries
                    // are coloured in pairs from colors[i / 2], so entries 4 and 5 use colors[2].
                    // Entries past the table's reach use colour 0.
                    for (int i = 0; i < particles.size(); i++) {
                        ScrollRect p = (ScrollRect) particles.elementAt(i);
                        if (p != null) {
                            int color = 0;
                            if (i / 2 < colors.length) {
                                color = colors[i / 2];
                            }
                            gfx.setColor(color);
                            gfx.drawLine(p.left / 1000, p.top / 1000, p.right / 1000, p.bottom / 1000);
                            // A visible segment gets a second line one unit to the right, which
                            // makes it two units thick.
                            if (p.visible) {
                                gfx.drawLine(p.left / 1000 + 1, p.top / 1000, p.right / 1000 + 1, p.bottom / 1000);
                            }
                        }
                    }
                    break;
                case 31:
                    // Kind 1 particles use head cells stepped every 2 ages, and kind 0 particles
                    // use body cells offset by their own frame. Any other kind is not drawn.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        if (p.kind == 1) {
                            headSprite.drawCell(p.age / 2 % headSprite.frameCount, p.x, p.y, 0, 33, gfx);
                        } else if (p.kind == 0) {
                            bodySprite.drawCell((p.frame + p.age / 2) % bodySprite.frameCount, p.x, p.y, 0, 3, gfx);
                        }
                    }
                    break;
                case 32:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // This check keeps the modulo below from dividing by zero. The head cells
                        // here run backwards, from frameCount down.
                        if (headSprite.frameCount != 0) {
                            if (p.kind == 1) {
                                headSprite.drawCell(headSprite.frameCount - p.age / 2 % headSprite.frameCount, p.x, p.y, 0, 33, gfx);
                            } else if (p.kind == 0) {
                                bodySprite.drawCell((p.frame + p.age / 2) % bodySprite.frameCount, p.x, p.y, 0, 3, gfx);
                            }
                        }
                    }
                    break;
                case 35:
                    headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, facing, 3, gfx);
                    break;
                case 37:
                    for (int i = 0; i < particles.size(); i++) {
                        // Tail particles are drawn first, so the head burst and body frame that
                        // follow appear on top of them.
                        Particle p = (Particle) particles.elementAt(i);
                        tailSprite.drawFrame(p.age % tailSprite.frameCount, p.x, p.y, facing, 3, gfx);
                    }
                    if (tickCount >= 0 && tickCount < 6) {
                        headSprite.drawFrame(tickCount / 2, targetY, turnRate, facing, 3, gfx);
                    }
                    if (tickCount < zoomDivisor && tickCount > 1) {
                        // Body frame is tick / 2 capped at 2, so frames 1 and 2 cover ticks 2 to
                        // zoomDivisor - 1.
                        int f = tickCount / 2;
                        if (f > 2) f = 2;
                        bodySprite.drawFrame(f, posX, posY, facing, 3, gfx);
                    }
                    break;
                case 38:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        headSprite.drawFrame(p.age % headSprite.frameCount, p.x, p.y, facing, 3, gfx);
                    }
                    break;
                case 39: {
                    // Frames 0 to 2 follow the tick, and after that 2 plus MathUtil.random(2) is
                    // chosen on each draw.
                    int f = tickCount;
                    if (f > 2) {
                        f = 2 + MathUtil.random(2);
                    }
                    headSprite.drawFrame(f, posX, posY, facing, 3, gfx);
                    break;
                }
                case 40: {
                    // Even ticks draw the body and tail, and odd ticks leave them out, which makes
                    // them blink. The tail moves 14 down per tick, so at tick 4 it sits at posY +
                    // 12 + 56.
                    int u = tickCount % 2;
                    if (u == 0) {
                        bodySprite.drawFrame(0, posX, posY + 12, facing, 3, gfx);
                    }
                    headSprite.drawFrame(3, posX, posY, facing, 3, gfx);
                    if (u == 0) {
                        // Variants 1 and 2 draw two tail columns 12 to each side; only variant 2
                        // uses cell 1 for the right one. Other variants draw a single centred
                        // column.
                        if (variant == 1 || variant == 2) {
                            tailSprite.drawCell(0, posX - 12, posY + 12 + tickCount * 14, facing, 33, gfx);
                            if (variant == 2) {
                                tailSprite.drawCell(1, posX + 12, posY + 12 + tickCount * 14, facing, 33, gfx);
                            } else {
                                tailSprite.drawCell(0, posX + 12, posY + 12 + tickCount * 14, facing, 33, gfx);
                            }
                        } else {
                            tailSprite.drawCell(0, posX, posY + 12 + tickCount * 14, facing, 33, gfx);
                        }
                    }
                    break;
                }
                case 46:
                case 159:
                    // The head blinks: it is hidden on ticks 2 and 5 and always shown from tick 6.
                    // Body frame (tick - 2) / 3 gives frame 0 for ticks 2 to 4 and frame 1 for
                    // ticks 5 to 7.
                    if (tickCount % 3 <= 1 || tickCount >= 6) {
                        headSprite.drawFrame(0, posX, posY, facing, 33, gfx);
                    }
                    if (tickCount >= 2 && tickCount <= 7) {
                        int f = (tickCount - 2) / 3;
                        bodySprite.drawFrame(f, posX, posY + 5, facing, 33, gfx);
                    }
                    break;
                case 47:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        headSprite.drawFrame(p.age / layer % headSprite.frameCount, p.x, p.y, 0, 3, gfx);
                    }
                    break;
                case 48:
                case 50:
                    // Head frames 0 to 4 over the first 10 ticks. Particles with frame below 2 use
                    // the body sprite and the rest use the tail sprite.
                    if (tickCount < 10) {
                        headSprite.drawFrame(tickCount / 2, posX, posY, facing, 3, gfx);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        if (p.frame < 2) {
                            bodySprite.drawFrame(p.age / 2 % bodySprite.frameCount, p.x, p.y, 0, 3, gfx);
                        } else {
                            tailSprite.drawFrame(p.age / 2 % bodySprite.frameCount, p.x, p.y, 0, 3, gfx);
                        }
                    }
                    break;
                case 49:
                    // Uses spareI as the frame argument of drawSprite.
                    drawSprite(gfx, headSprite, spareI, posX, posY);
                    break;
                case 51:
                    if (tickCount < zoomDivisor) {
                        // The body loops with the tick, and a random head frame is drawn over it
                        // on every draw while the head sprite exists, until zoomDivisor.
                        bodySprite.drawFrame(tickCount % bodySprite.frameCount, posX, posY, facing, 3, gfx);
                        if (headSprite != null) {
                            headSprite.drawFrame(MathUtil.random(headSprite.frameCount), posX, posY, facing, 3, gfx);
                        }
                    }
                    break;
                case 54:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // Variants 1, 3, 10, 11 and 12 draw every particle as fixed frame 3.
                        // Variants 4 to 7 use row spareI, variant 8 alternates rows 2 and 3 by
                        // particle index, variant 9 alternates rows spareI and spareI + 1, and all
                        // others cycle frames by age.
                        if (variant != 1 && variant != 3 && variant != 10 && variant != 11 && variant != 12) {
                            if (variant >= 4 && variant <= 7) {
                                headSprite.drawCell(spareI * headSprite.framesPerRow + p.age % headSprite.framesPerRow,
                                        p.x, p.y, facing, 3, gfx);
                            } else if (variant == 8) {
                                headSprite.drawCell((2 + i % 2) * headSprite.framesPerRow + p.age % headSprite.framesPerRow,
                                        p.x, p.y, facing, 3, gfx);
                            } else if (variant == 9) {
                                headSprite.drawCell((spareI + i % 2) * headSprite.framesPerRow + p.age % headSprite.framesPerRow,
                                        p.x, p.y, facing, 3, gfx);
                            } else {
                                headSprite.drawFrame(p.age % headSprite.frameCount, p.x, p.y, facing, 3, gfx);
                            }
                        } else {
                            headSprite.drawFrame(3, p.x, p.y, facing, 3, gfx);
                        }
                    }
                    if (bodySprite != null) {
                        for (int i = 0; i < overlayItems.size(); i++) {
                            Particle p = (Particle) overlayItems.elementAt(i);
                            bodySprite.drawFrame(p.age / 2 % bodySprite.frameCount, p.x, p.y, facing, 33, gfx);
                        }
                    }
                    break;
                case 56:
                    // Frames 0 to 2 play at the boundary point, then 5 - tick plays frames 2, 1, 0
                    // at ticks 3 to 5 at the effect position. Later ticks give negative frame
                    // numbers.
                    if (tickCount < 3) {
                        headSprite.drawFrame(tickCount, boundaryX, boundaryY, facing, 33, gfx);
                    } else {
                        headSprite.drawFrame(5 - tickCount, posX, posY, facing, 33, gfx);
                    }
                    break;
                case 59:
                case 107:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        headSprite.drawFrame(p.frame, p.x, p.y, 0, 3, gfx);
                    }
                    break;
                case 60:
                    // Particles keep their stored frames. Variant 2 plays the body for
                    // bodySprite.frameCount ticks; other variants play it for 6 ticks.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        headSprite.drawFrame(p.frame, p.x, p.y, 0, 3, gfx);
                    }
                    if (variant == 2) {
                        if (tickCount < bodySprite.frameCount) {
                            bodySprite.drawFrame(tickCount / layer % bodySprite.frameCount, posX, posY, facing, 3, gfx);
                        }
                    } else if (tickCount < 6) {
                        bodySprite.drawFrame(tickCount / layer % bodySprite.frameCount, posX, posY, facing, 3, gfx);
                    }
                    break;
                case 62:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        int f = p.frame;
                        // During the final ticks (tick > zoomDivisor - 4) every particle switches
                        // to its frame + 3.
                        if (tickCount > zoomDivisor - 4) {
                            f += 3;
                        }
                        headSprite.drawFrame(f, p.x, p.y, facing, 3, gfx);
                    }
                    break;
                case 63:
                    drawOverlay(gfx);
                    break;
                case 64:
                    // Draws the same frame twice, once with facing 0 and once with facing 2, so a
                    // mirrored copy overlays the effect.
                    headSprite.drawFrame(tickCount / layer, posX, posY, 0, 3, gfx);
                    headSprite.drawFrame(tickCount / layer, posX, posY, 2, 3, gfx);
                    break;
                case 66: {
                    // Cell index variant * 3 + f, so each variant owns three cells. f is 1 for
                    // ticks 0 and 1 and 0 in the middle. With zoomDivisor 20, ticks 17 and 18 give
                    // 2 - 1 = 1 and ticks 19 and 20 give 2.
                    int f = 0;
                    if (tickCount < 2) {
                        f = 1;
                    } else if (tickCount > zoomDivisor - 4) {
                        f = 2 - (zoomDivisor - tickCount) / 2;
                    }
                    headSprite.drawCell(variant * 3 + f, posX, posY, facing, 3, gfx);
                    break;
                }
                case 69:
                case 70:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // The particle's own x is ignored. Every particle is drawn at target.x and
                        // stacked by target.y + p.y, which requires target to be set.
                        headSprite.drawFrame(p.frame, target.x, target.y + p.y, facing, 33, gfx);
                    }
                    break;
                case 72:
                    // Static frame MathUtil.frameOf(variant), not animated by tick.
                    headSprite.drawFrame(MathUtil.frameOf(variant), posX, posY, facing, 3, gfx);
                    break;
                case 73:
                    // Straight line from the effect position to the boundary point. Modes 73 and
                    // 74 differ only in the colour value set.
                    gfx.setColor(0);
                    gfx.drawLine(posX, posY, boundaryX, boundaryY);
                    break;
                case 74:
                    gfx.setColor(-1);
                    gfx.drawLine(posX, posY, boundaryX, boundaryY);
                    break;
                case 75:
                case 78: {
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // Particles with frame 0 use the body sprite and all others the tail
                        // sprite, each cycling by age.
                        if (p.frame == 0) {
                            bodySprite.drawFrame(p.age % bodySprite.frameCount, p.x, p.y, 0, 3, gfx);
                        } else {
                            tailSprite.drawFrame(p.age % tailSprite.frameCount, p.x, p.y, 0, 3, gfx);
                        }
                    }
                    // Extra ticks shrink as the speed bonuses grow, never below one
                    int holdTicks = (int) (10.0 / (1.0 + (FnStateHolder.speedBonus + FnStateHolder.hasteBonus) / 100.0));
                    if (holdTicks <= 0) {
                        holdTicks = 1;
                    }
                    if (tickCount < zoomDivisor + holdTicks) {
                        // The head alternates frames 0 and 1 every 2 ticks and stays for holdTicks
                        // ticks past zoomDivisor.
                        headSprite.drawFrame(tickCount / 2 % 2, posX, posY, 0, 3, gfx);
                    }
                    break;
                }
                case 76:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // Particles with frame 0 use the head sprite and all others the body
                        // sprite.
                        if (p.frame == 0) {
                            headSprite.drawFrame(p.age % headSprite.frameCount, p.x, p.y, 0, 3, gfx);
                        } else {
                            bodySprite.drawFrame(p.age % bodySprite.frameCount, p.x, p.y, 0, 3, gfx);
                        }
                    }
                    break;
                case 79:
                    // Blinks during the opening: ticks 0, 2, 4 and 6 are drawn, odd ticks up to 5
                    // are skipped, and every tick from 7 is drawn.
                    if (tickCount <= 6 && tickCount % 2 != 0) break;
                    headSprite.drawFrame(spareI, posX, posY, 0, 3, gfx);
                    break;
                case 82:
                    // The body loop starts 3 frames into its cycle, and the head is drawn over it
                    // only for ticks 0 to 3.
                    bodySprite.drawFrame((tickCount / layer + 3) % bodySprite.frameCount, posX, posY, facing, 33, gfx);
                    if (tickCount < 4) {
                        headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, facing, 33, gfx);
                    }
                    break;
                case 83:
                    // Body frames follow the raw tick for 6 ticks, centred at half the target's
                    // height above target.y. The particles then stack on the target as in modes 69
                    // and 70.
                    if (tickCount < 6) {
                        bodySprite.drawFrame(tickCount, target.x, target.y - target.height / 2, facing, 3, gfx);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        headSprite.drawFrame(p.frame, target.x, target.y + p.y, facing, 33, gfx);
                    }
                    break;
                case 84:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // The particle's kind is passed as the facing argument, so each particle
                        // has its own flip.
                        headSprite.drawFrame(p.frame, p.x, p.y, p.kind, 3, gfx);
                    }
                    break;
                case 85:
                    for (int i = 0; i < particles.size(); i++) {
                        // Null entries are skipped. Order below 4 uses head frames and order 4 to
                        // 7 uses body frames, both at coordinates divided by 1000. Higher orders
                        // draw coloured segments exactly as in mode 30.
                        ScrollRect sr = (ScrollRect) particles.elementAt(i);
                        if (sr == null) continue;
                        if (sr.order < 4) {
                            headSprite.drawFrame(sr.frames % headSprite.frameCount, sr.left / 1000, sr.top / 1000, 0, 3, gfx);
                        } else if (sr.order < 8) {
                            bodySprite.drawFrame(sr.frames % bodySprite.frameCount, sr.left / 1000, sr.top / 1000, 0, 3, gfx);
                        } else {
                            int color = 0;
                            if (i / 2 < colors.length) {
                                color = colors[i / 2];
                            }
                            gfx.setColor(color);
                            gfx.drawLine(sr.left / 1000, sr.top / 1000, sr.right / 1000, sr.bottom / 1000);
                            if (sr.visible) {
                                gfx.drawLine(sr.left / 1000 + 1, sr.top / 1000, sr.right / 1000 + 1, sr.bottom / 1000);
                            }
                        }
                    }
                    break;
                case 87:
                    // Static cell variant * 3 + 2, at coordinates kept at one hundred times the
                    // drawing scale.
                    headSprite.drawFrame(variant * 3 + 2, posX / 100, posY / 100, facing, 3, gfx);
                    break;
                case 88:
                    // Copies frame pattern[tick] straight from the top row of the head image. The
                    // source x is pattern value times frameWidth, so with frameWidth 24 and value
                    // 3 the copy starts at x 72.
                    if (tickCount < pattern.length && headSprite.getImage() != null) {
                        gfx.drawRegion(headSprite.getImage(), pattern[tickCount] * headSprite.frameWidth, 0,
                                headSprite.frameWidth, headSprite.frameHeight, 0, posX, posY, 33);
                    }
                    break;
                case 91:
                case 92:
                    // Plays the pattern table once and draws nothing after its last entry.
                    if (tickCount < pattern.length) {
                        headSprite.drawFrame(pattern[tickCount], posX, posY, facing, 3, gfx);
                    }
                    break;
                case 93:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        headSprite.drawFrame(p.frame, p.x, p.y, 0, 3, gfx);
                    }
                    break;
                case 96:
                    for (int i = 0; i < particles.size(); i++) {
                        Projectile p = (Projectile) particles.elementAt(i);
                        // Every projectile shows the same shared frame, which cycles 0, 1, 2 every
                        // 3 ticks.
                        headSprite.drawFrame(tickCount / 3 % 3, p.x, p.y, 0, 3, gfx);
                    }
                    break;
                case 97:
                    // Alternates each tick: odd ticks show the body and even ticks show the head.
                    if (tickCount % 2 == 1) {
                        bodySprite.drawFrame(0, posX, posY, facing, 33, gfx);
                    } else {
                        headSprite.drawFrame(0, posX, posY, facing, 33, gfx);
                    }
                    break;
                case 98:
                    // Head cells 0 to 3 over the first 12 ticks, three ticks each. Particles cycle
                    // five body frames by age.
                    if (tickCount < 12) {
                        headSprite.drawCell(tickCount / 3, posX, posY, 0, 33, gfx);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        bodySprite.drawFrame(p.age % 5, p.x, p.y, 0, 3, gfx);
                    }
                    break;
                case 99:
                    // Body cell and head frame both step every 2 ticks for the first 8 ticks.
                    // Particles cycle five tail frames.
                    if (tickCount < 8) {
                        bodySprite.drawCell(tickCount / 2, posX, posY, 0, 33, gfx);
                        headSprite.drawFrame(tickCount / 2, posX, posY, 0, 33, gfx);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        tailSprite.drawFrame(p.age % 5, p.x, p.y, 0, 3, gfx);
                    }
                    break;
                case 101:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // Particle positions are offsets from the target, and the particle's age
                        // is used directly as the frame number. Nothing is drawn while target is
                        // null.
                        if (target != null) {
                            headSprite.drawFrame(p.age, target.x + p.x, target.y + p.y, 0, 3, gfx);
                        }
                    }
                    break;
                case 102:
                    // Three phases: head frames for ticks 0 to 9, body frames 0 to 2 for ticks 10
                    // to 25, then body frames 3 and 4 alternating every 2 ticks.
                    if (tickCount < 10) {
                        headSprite.drawFrame(tickCount / 2 % headSprite.frameCount, posX, posY, 0, 3, gfx);
                    } else if (tickCount < 26) {
                        bodySprite.drawFrame(tickCount / 2 % 3, posX, posY, 0, 3, gfx);
                    } else {
                        bodySprite.drawFrame(3 + tickCount / 2 % 2, posX, posY, 0, 3, gfx);
                    }
                    break;
                case 103:
                    // Unlike modes 91 and 92, this also skips negative ticks before indexing the
                    // pattern.
                    if (tickCount < pattern.length && tickCount >= 0) {
                        headSprite.drawFrame(pattern[tickCount], posX, posY, facing, 33, gfx);
                    }
                    break;
                case 104:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // x is an offset from the primary screen's x while y is used as given, so
                        // the particles follow horizontal scrolling only. Mode 104 uses age as the
                        // frame and mode 105 uses the stored frame.
                        headSprite.drawFrame(p.age, GameScreen2.primaryScreen.x + p.x, p.y, 0, 3, gfx);
                    }
                    break;
                case 105:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        headSprite.drawFrame(p.frame, GameScreen2.primaryScreen.x + p.x, p.y, 0, 3, gfx);
                    }
                    break;
                case 106:
                    headSprite.drawFrame(tickCount / 2 % headSprite.frameCount, posX, posY, 0, 33, gfx);
                    break;
                case 108:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // Cell p.frame + variant * 4, so each variant owns a block of four cells.
                        // For example, variant 2 with frame 1 gives 9. Kind 0 uses the head sprite
                        // and any other kind the body sprite.
                        if (p.kind != 0) {
                            bodySprite.drawCell(p.frame + (variant << 2), p.x, p.y, 0, 3, gfx);
                        } else {
                            headSprite.drawCell(p.frame + (variant << 2), p.x, p.y, 0, 3, gfx);
                        }
                    }
                    break;
                case 109:
                    // The same looping head animation as the first group, but passed 0 instead of
                    // 3 as the argument before gfx.
                    headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, facing, 0, gfx);
                    break;
                case 110:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // Group 1 uses body cells with a stride of 3 per variant; all other groups
                        // use head cells with a stride of 4.
                        if (p.group == 1) {
                            bodySprite.drawCell(variant * 3 + p.frame, p.x, p.y, 0, 3, gfx);
                        } else {
                            headSprite.drawCell((variant << 2) + p.frame, p.x, p.y, 0, 3, gfx);
                        }
                    }
                    break;
                case 111:
                    // Stacks five head copies upward, each one frameHeight higher than the last.
                    // Each copy gets a doubled MathUtil.random(2) as its facing, so the flips
                    // change from draw to draw.
                    for (int a = 0; a < 5; a++) {
                        headSprite.drawFrame(0, posX, posY - a * headSprite.frameHeight + 5, MathUtil.random(2) << 1, 33, gfx);
                    }
                    tailSprite.drawFrame(tickCount / 2 % tailSprite.frameCount, posX, posY + 9, 0, 33, gfx);
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // Particle positions are offsets from the effect position.
                        bodySprite.drawCell(p.frame, posX + p.x, posY + p.y, facing, 33, gfx);
                    }
                    break;
                case 112:
                    // Variant 2 uses cell 4 + spareI with 36 as the argument before gfx. Other
                    // variants use cell variant * 4 + spareI.
                    if (variant == 2) {
                        headSprite.drawCell(4 + spareI, posX, posY, facing, 36, gfx);
                    } else {
                        headSprite.drawCell((variant << 2) + spareI, posX, posY, facing, 3, gfx);
                    }
                    break;
                case 113:
                    // Walks the list backwards, so particle 0 is drawn last and ends up on top.
                    // The row comes from the particle's frame, the column steps every 3 ages, and
                    // coordinates are divided by 1000.
                    for (int i = particles.size() - 1; i >= 0; i--) {
                        Particle p = (Particle) particles.elementAt(i);
                        bodySprite.drawCell(p.frame * bodySprite.framesPerRow + p.age / 3 % bodySprite.framesPerRow,
                                p.x / 1000, p.y / 1000, 0, 33, gfx);
                    }
                    // The head burst plays each frame for 3 ticks and stops after the last frame.
                    if (tickCount / 3 < headSprite.frameCount) {
                        headSprite.drawFrame(tickCount / 3, posX, posY, facing, 33, gfx);
                    }
                    break;
                case 115:
                    // A still body frame 0 under particles that keep their stored frames.
                    bodySprite.drawFrame(0, posX, posY, 0, 33, gfx);
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        headSprite.drawFrame(p.frame, p.x, p.y, 0, 3, gfx);
                    }
                    break;
                case 116:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        headSprite.drawFrame(p.age % headSprite.frameCount, p.x, p.y, 0, 3, gfx);
                    }
                    break;
                case 117:
                    // The head holds frame 0 and then, in the last two ticks, shows zoomDivisor -
                    // tick: frame 1 at zoomDivisor - 1 and frame 0 at zoomDivisor.
                    if (tickCount > zoomDivisor - 2 && tickCount <= zoomDivisor) {
                        headSprite.drawFrame(zoomDivisor - tickCount, posX, posY, 0, 3, gfx);
                    } else {
                        headSprite.drawFrame(0, posX, posY, 0, 3, gfx);
                    }
                    break;
                case 119:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // Each particle plays the pattern by its own age and is no longer drawn
                        // once its age reaches the pattern's length.
                        if (p.age < pattern.length) {
                            headSprite.drawCell(pattern[p.age], p.x, p.y, 0, 3, gfx);
                        }
                    }
                    break;
                case 120:
                case 168:
                    // Like modes 48 and 50, but each particle chooses its sheet row from p.row and
                    // steps the column every 2 ages.
                    if (tickCount < 10) {
                        headSprite.drawFrame(tickCount / 2, posX, posY, facing, 3, gfx);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        if (p.frame < 2) {
                            bodySprite.drawCell(p.row * bodySprite.framesPerRow + p.age / 2 % bodySprite.framesPerRow,
                                    p.x, p.y, 0, 3, gfx);
                        } else {
                            tailSprite.drawCell(p.row * tailSprite.framesPerRow + p.age / 2 % tailSprite.framesPerRow,
                                    p.x, p.y, 0, 3, gfx);
                        }
                    }
                    break;
                case 121:
                    // spareI is reused as the index into pattern, which here holds colours. It is
                    // tick / 2 capped at the last entry, so the fill holds the final colour once
                    // the table runs out.
                    spareI = tickCount / 2;
                    if (spareI >= pattern.length) {
                        spareI = pattern.length - 1;
                    }
                    // From tick 10 on, odd ticks skip the fill, so the screen-sized colour flashes
                    // on every other tick.
                    if (tickCount >= 10 && tickCount % 2 != 0) break;
                    gfx.setColor(pattern[spareI]);
                    // The rectangle starts at the primary screen's position and spans the full
                    // canvas size, so it covers the visible screen area.
                    gfx.fillRect(GameScreen2.primaryScreen.x, GameScreen2.primaryScreen.y, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    break;
                case 122:
                    // The head cell is tick / layer with no wrap.
                    headSprite.drawCell(tickCount / layer, posX, posY, facing, 3, gfx);
                    break;
                case 123:
                    // Row variant, column tick / layer, with no wrap within the row.
                    headSprite.drawCell(variant * headSprite.framesPerRow + tickCount / layer, posX, posY, facing, 3, gfx);
                    break;
                case 124:
                    // Pattern value 5 is special-cased: two 30 by 21 regions from the head image
                    // are drawn 15 to each side of posX instead of a single cell.
                    if (pattern[tickCount] != 5) {
                        headSprite.drawCell(pattern[tickCount], posX, posY, 0, 3, gfx);
                    } else if (headSprite.getImage() != null) {
                        gfx.drawRegion(headSprite.getImage(), 0, 0, 30, 21, 0, posX - 15, posY, 3);
                        gfx.drawRegion(headSprite.getImage(), 19, 0, 30, 21, 0, posX + 15, posY, 3);
                    }
                    break;
                case 125: {
                    int x = posX;
                    // Shakes horizontally by MathUtil.randomRange(3) during ticks 0 to 2 and ticks
                    // 11 to 13.
                    if (tickCount < 3 || tickCount > 10 && tickCount < 14) {
                        x += MathUtil.randomRange(3);
                    }
                    headSprite.drawCell(pattern[tickCount], x, posY, 0, 33, gfx);
                    break;
                }
                case 126:
                    // A hitRadius of 0 or 3 selects even frame spareI * 2; any other value selects
                    // the odd frame after it. For example, spareI 2 gives frame 4 or 5.
                    if (hitRadius != 0 && hitRadius != 3) {
                        headSprite.drawFrame((spareI << 1) + 1, posX / 100, posY / 100, facing, 3, gfx);
                    } else {
                        headSprite.drawFrame(spareI << 1, posX / 100, posY / 100, facing, 3, gfx);
                    }
                    // The body burst at (targetY, turnRate) is drawn only when spareI is 1.
                    if (spareI == 1) {
                        bodySprite.drawFrame(spareI / 2 % bodySprite.frameCount, targetY, turnRate, facing, 3, gfx);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Projectile p1 = (Projectile) particles.elementAt(i);
                        // Projectile speed selects the look: 0 uses an animated body frame by the
                        // projectile's ticks, 1 uses still tail frame 0, and other values draw
                        // nothing.
                        if (p1.speed == 0) {
                            bodySprite.drawFrame(p1.ticks / 2 % bodySprite.frameCount, p1.x, p1.y, facing, 3, gfx);
                        }
                        if (p1.speed == 1) {
                            tailSprite.drawFrame(0, p1.x, p1.y, facing, 3, gfx);
                        }
                    }
                    break;
                case 127:
                case 179: {
                    int yOffset = posY;
                    // The vertical lift applies only while tick is within offsets; after that the
                    // cell sits at posY.
                    if (tickCount < offsets.length) {
                        yOffset -= offsets[tickCount];
                    }
                    // When variant % 10 is above 3 and not 7, the cell alternates between spareI *
                    // 2 and spareI * 2 + 1 every 3 ticks. Otherwise it stays on the even cell.
                    if (variant % 10 > 3 && variant % 10 != 7) {
                        headSprite.drawCell((spareI << 1) + tickCount / 3 % 2, posX, yOffset, 0, 3, gfx);
                    } else {
                        headSprite.drawCell(spareI << 1, posX, yOffset, 0, 3, gfx);
                    }
                    break;
                }
                case 128:
                    // Even frame spareI * 2 at coordinates kept at one hundred times the drawing
                    // scale.
                    headSprite.drawFrame(spareI << 1, posX / 100, posY / 100, facing, 3, gfx);
                    break;
                case 130:
                    // Particle positions are offsets from the target. Nothing is drawn while
                    // target is null.
                    if (target != null) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle p = (Particle) particles.elementAt(i);
                            headSprite.drawCell(p.frame, target.x + p.x, target.y + p.y, 0, 33, gfx);
                        }
                    }
                    break;
                case 131:
                    if (target != null) {
                        // Cycles cells from 3 onward every 2 ticks, 4 below the target's position.
                        headSprite.drawCell(3 + tickCount / 2 % headSprite.framesPerRow, target.x, target.y + 4, 0, 33, gfx);
                    }
                    break;
                case 132:
                    // Variant 1 picks a random column in its row on every draw. Other variants
                    // count the column down as 3 - tick.
                    if (variant == 1) {
                        headSprite.drawCell(variant * headSprite.framesPerRow + MathUtil.random(3), posX, posY, 0, 3, gfx);
                    } else {
                        headSprite.drawCell(variant * headSprite.framesPerRow + (3 - tickCount), posX, posY, 0, 3, gfx);
                    }
                    break;
                case 133: {
                    byte f = 1;
                    // Frame 0 at the start (ticks 0 and 1) and the end (after zoomDivisor - 3),
                    // frame 1 in between.
                    if (tickCount < 2 || tickCount > zoomDivisor - 3) {
                        f = 0;
                    }
                    headSprite.drawFrame(f, posX, posY, 0, 3, gfx);
                    break;
                }
                case 134:
                    // Uses the same middle window as mode 133, adding a random body cell from row
                    // variant at a fixed offset up and to the left.
                    if (tickCount >= 2 && tickCount <= zoomDivisor - 3) {
                        headSprite.drawFrame(1, posX, posY, 0, 3, gfx);
                        bodySprite.drawCell(variant * bodySprite.framesPerRow + MathUtil.random(3), posX - 38, posY - 40, 0, 0, gfx);
                    } else {
                        headSprite.drawFrame(0, posX, posY, 0, 3, gfx);
                    }
                    break;
                case 136:
                    // Draws every cell listed in row tickCount on top of one another, and stops
                    // when the table runs out.
                    if (tickCount < frameTable2.length) {
                        for (int k = 0; k < frameTable2[tickCount].length; k++) {
                            headSprite.drawCell(frameTable2[tickCount][k], posX, posY, 0, 3, gfx);
                        }
                    }
                    break;
                case 137:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // Particles step one frame every 4 ages.
                        headSprite.drawFrame(p.age / 4 % headSprite.frameCount, p.x, p.y, facing, 33, gfx);
                    }
                    break;
                case 138:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // Cell p.frame * 4 + age % frameCount, so each particle's frame selects a
                        // block of four cells.
                        headSprite.drawCell((p.frame << 2) + p.age % headSprite.frameCount, p.x, p.y, facing, 3, gfx);
                    }
                    break;
                case 139:
                    // A negative pattern entry leaves the tick blank.
                    if (pattern[tickCount] >= 0) {
                        headSprite.drawCell(pattern[tickCount], posX, posY, 0, 33, gfx);
                    }
                    break;
                case 140:
                case 167: {
                    // A random start offset rotates the drawing order by one. With three particles
                    // an offset of 1 draws 1, 2, 0, which changes which particle lands on top.
                    int offset = MathUtil.random(2);
                    for (int i = 0; i < particles.size(); i++) {
                        int idx = i + offset;
                        if (idx >= particles.size()) {
                            idx = 0;
                        }
                        Particle p = (Particle) particles.elementAt(idx);
                        if (p.frame == 1) {
                            // spareI is scratch here: a random cell while the effect runs, and
                            // fixed cell 3 in the final ticks (tick > zoomDivisor - 2).
                            if (tickCount > zoomDivisor - 2) {
                                spareI = 3;
                            } else {
                                spareI = MathUtil.random(3);
                            }
                            // Frame 1 particles are drawn only in mode 140; mode 167 leaves them
                            // out.
                            if (mode == 140) {
                                headSprite.drawCell(spareI, p.x, p.y, 0, 33, gfx);
                            }
                        } else {
                            if (tickCount > zoomDivisor - 2) {
                                spareI = 3;
                            } else {
                                spareI = MathUtil.random(3);
                            }
                            int dx = 0;
                            int dy = 0;
                            // Mode 167 moves the other particles 10 down and 10 toward the facing
                            // side: +10 for facing 0, -10 for facing 2, and no horizontal shift
                            // for any other facing.
                            if (mode == 167) {
                                if (facing == 0) {
                                    dx = 10;
                                } else if (facing == 2) {
                                    dx = -10;
                                }
                                dy = 10;
                            }
                            bodySprite.drawCell(spareI, p.x + dx, p.y + dy, 0, 33, gfx);
                        }
                    }
                    break;
                }
                case 141:
                    // Cycles through four cells. Values 2 and 3 go through drawCell and values 0
                    // and 1 through drawRaw.
                    if (tickCount / layer % 4 > 1) {
                        headSprite.drawCell(tickCount / layer % 4, posX, posY, facing, 33, gfx);
                    } else {
                        headSprite.drawRaw(tickCount / layer % 4, posX, posY, facing, 33, gfx);
                    }
                    break;
                case 142:
                    if (tickCount < pattern.length && headSprite.getImage() != null) {
                        // Pattern value 4 copies only the lower half of its frame. The source y is
                        // frameHeight - frameHeight / 2, so with height 21 it copies 10 rows
                        // starting at row 11.
                        if (pattern[tickCount] == 4) {
                            gfx.drawRegion(headSprite.getImage(), pattern[tickCount] * headSprite.frameWidth,
                                    headSprite.frameHeight - headSprite.frameHeight / 2, headSprite.frameWidth,
                                    headSprite.frameHeight / 2, 0, posX, posY, 33);
                        } else {
                            gfx.drawRegion(headSprite.getImage(), pattern[tickCount] * headSprite.frameWidth, 0,
                                    headSprite.frameWidth, headSprite.frameHeight, 0, posX, posY, 33);
                        }
                    }
                    break;
                case 146:
                    for (int k = 0; k < particles.size(); k++) {
                        Particle p = (Particle) particles.elementAt(k);
                        // Frames 3 to 5 cycle by particle age, at coordinates divided by 1000.
                        headSprite.drawFrame(3 + p.age % 3, p.x / 1000, p.y / 1000, facing, 3, gfx);
                    }
                    break;
                case 147:
                    drawOutline(gfx);
                    break;
                case 148:
                    headSprite.drawCell(0, posX, posY, 0, 3, gfx);
                    break;
                case 149:
                    headSprite.drawCell(tickCount / layer % headSprite.frameCount, posX, posY, facing, 33, gfx);
                    break;
                case 151:
                    headSprite.drawCell(variant * headSprite.framesPerRow + tickCount / layer % headSprite.framesPerRow,
                            posX, posY, facing, 3, gfx);
                    break;
                case 152:
                    // Loops the pattern by tick modulo its length; negative entries leave the tick
                    // blank.
                    if (pattern[tickCount % pattern.length] >= 0) {
                        headSprite.drawFrame(pattern[tickCount % pattern.length], posX, posY, facing, 33, gfx);
                    }
                    break;
                case 153:
                    // Still head frame spareI with a random body frame 4 above it.
                    headSprite.drawFrame(spareI, posX, posY, 0, 33, gfx);
                    bodySprite.drawFrame(MathUtil.random(4), posX, posY - 4, 0, 33, gfx);
                    for (int k = 0; k < particles.size(); k++) {
                        Particle p = (Particle) particles.elementAt(k);
                        // Each particle is drawn on roughly half the draws, at a random cell
                        // within its own block of four (p.frame * 4), so the particles sparkle.
                        if (MathUtil.random(2) == 0) {
                            tailSprite.drawCell(MathUtil.random(4) + (p.frame << 2), p.x, p.y, facing, 3, gfx);
                        }
                    }
                    break;
                case 154:
                    // Closed polyline through all particles
                    gfx.setColor(colors[tickCount % colors.length]);
                    for (int i = 0; i < particles.size(); i++) {
                        Particle current = (Particle) particles.elementAt(i);
                        Particle next;
                        if (i < particles.size() - 1) {
                            next = (Particle) particles.elementAt(i + 1);
                        } else {
                            next = (Particle) particles.elementAt(0);
                        }
                        gfx.drawLine(current.x, current.y, next.x, next.y);
                    }
                    break;
                case 155:
                    gfx.setColor(colors[tickCount % colors.length]);
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // The cell mixes particle age modulo 9 with a tick cycle over frameCount.
                        headSprite.drawCell(p.age % 9 + tickCount % headSprite.frameCount, p.x, p.y, 0, 3, gfx);
                    }
                    break;
                case 156:
                    // The frame comes from the static FnStateHolder.frameIndex, so every effect in
                    // this mode shows the same frame at once. turnRate is used as a vertical
                    // offset.
                    headSprite.drawFrame(FnStateHolder.frameIndex, posX, posY + turnRate, facing, 33, gfx);
                    break;
                case 157:
                    // Cycles cells 0 to 2 every 2 ticks for the first 10 ticks, then moves one
                    // cell up every 2 ticks from cell 3: tick 10 gives 3 and tick 12 gives 4.
                    if (tickCount >= 10) {
                        headSprite.drawCell(3 + (tickCount - 10) / 2, posX, posY, facing, 33, gfx);
                    } else {
                        headSprite.drawCell(tickCount / 2 % 3, posX, posY, facing, 33, gfx);
                    }
                    break;
                case 158:
                    // The body and left sprites are placed relative to (targetY, turnRate), moved
                    // left by multiples of lifeTime. The left sprite also rises by one every 8
                    // ticks.
                    if (tickCount < 35) {
                        bodySprite.drawFrame(0, targetY - lifeTime * 3, turnRate + 12, facing, 33, gfx);
                    }
                    headSprite.drawFrame(tickCount / 3 % headSprite.frameCount, posX, posY + 5, facing, 33, gfx);
                    if (tickCount < 30) {
                        leftSprite.drawFrame(MathUtil.random(4), targetY - lifeTime * 13, turnRate + 6 - tickCount / 8, facing, 3, gfx);
                    }
                    for (int l = 0; l < particles.size(); l++) {
                        Particle p = (Particle) particles.elementAt(l);
                        if (MathUtil.random(2) == 0) {
                            tailSprite.drawCell(MathUtil.random(4) + (p.frame << 2), p.x, p.y, facing, 3, gfx);
                        }
                    }
                    break;
                case 160:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // Hidden particles are skipped. Each shown particle uses row variant and
                        // its own frame, with its kind as the facing.
                        if (!p.hidden) {
                            headSprite.drawCell(variant * headSprite.framesPerRow + p.frame, p.x, p.y, p.kind, 3, gfx);
                        }
                    }
                    break;
                case 161:
                    // Two phases. With animTick 4, ticks 0 to 15 show the head cell spareI, and
                    // the next extraCount ticks show body cells read from frameTable2[animFrame]
                    // from index 0. After that only the particles are drawn.
                    if (tickCount < 20 - animTick) {
                        headSprite.drawCell(variant * headSprite.framesPerRow + spareI, posX, posY, 0, 3, gfx);
                    } else if (tickCount < 20 + extraCount - animTick) {
                        bodySprite.drawCell(variant * bodySprite.framesPerRow + frameTable2[animFrame][tickCount - (20 - animTick)],
                                posX, posY, 0, 3, gfx);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // These particles use coordinates divided by 100, unlike the effect
                        // position in this mode.
                        headSprite.drawCell(variant * headSprite.framesPerRow + p.frame, p.x / 100, p.y / 100, 0, 3, gfx);
                    }
                    break;
                case 162:
                    // The head appears only between ticks 116 and 164, cycling within one sprite
                    // row.
                    if (tickCount > 115 && tickCount < 165) {
                        headSprite.drawFrame(tickCount / 3 % headSprite.framesPerRow, posX / 100, posY / 100, facing, 3, gfx);
                    }
                    // The body image is revealed from the top: 30 rows at tick 20, growing by 15
                    // per tick to 90 at tick 24. From tick 25 it stays at 90 rows.
                    if (tickCount >= 20 && tickCount < 25) {
                        if (bodySprite.getImage() != null) {
                            gfx.drawRegion(bodySprite.getImage(), 0, 0, bodySprite.frameWidth, 30 + (tickCount - 20) * 15,
                                    0, targetY, turnRate, 33);
                        }
                    } else if (tickCount >= 25) {
                        gfx.drawRegion(bodySprite.getImage(), 0, 0, bodySprite.frameWidth, 90, 0, targetY, turnRate, 33);
                    }
                    // Tail frames loop within one row at (targetY, turnRate + 5).
                    tailSprite.drawFrame(tickCount / 3 % tailSprite.framesPerRow, targetY, turnRate + 5, facing, 33, gfx);
                    if (tickCount < 60) {
                        // For the first 60 ticks the left sprite shakes horizontally by
                        // MathUtil.randomRange(2).
                        leftSprite.drawFrame(0, posX + MathUtil.randomRange(2), posY, facing, 3, gfx);
                    }
                    break;
                case 163:
                    // Head frames loop within one row at (targetY, turnRate - 6).
                    headSprite.drawFrame(tickCount / 3 % headSprite.framesPerRow, targetY, turnRate - 6, facing, 33, gfx);
                    break;
                case 164:
                    // Modes 164 and 166 draw nothing.
                    break;
                case 165:
                    // The frame comes from flags, and the sprite is centred halfway up lastTarget.
                    headSprite.drawFrame(flags, lastTarget.x, lastTarget.y - lastTarget.height / 2, 0, 3, gfx);
                    break;
                case 166:
                    break;
                case 169:
                    if (tickCount < 10) {
                        headSprite.drawFrame(tickCount / 2, posX, posY, facing, 3, gfx);
                    }
                    break;
                case 172:
                    if (tickCount < 12) {
                        // Head cells 0 to 3 for the first 12 ticks. From tick 6 the body loops,
                        // placed half of lastTarget's height below the effect position.
                        headSprite.drawCell(tickCount / 3, posX, posY, 0, 33, gfx);
                    }
                    if (tickCount > 5 && bodySprite != null) {
                        bodySprite.drawFrame((tickCount - 6) / 2 % bodySprite.frameCount, posX, posY + lastTarget.height / 2, 0, 33, gfx);
                    }
                    break;
                case 173:
                    headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, facing, 3, gfx);
                    break;
                case 174:
                    // Follows lastTarget's position rather than the effect's.
                    headSprite.drawFrame(tickCount / 2 % headSprite.frameCount, lastTarget.x, lastTarget.y, 0, 33, gfx);
                    break;
                case 175:
                    // Like mode 40, but it adds a left sprite 83 below and a tail frame, both with
                    // a random even facing. The body is drawn only on even ticks.
                    leftSprite.drawFrame(tickCount / 2 % leftSprite.frameCount, posX, posY + 73 + 10, MathUtil.random(2) << 1, 33, gfx);
                    tailSprite.drawFrame(0, posX, posY, MathUtil.random(2) << 1, 17, gfx);
                    if (tickCount % 2 == 0) {
                        bodySprite.drawFrame(0, posX, posY + 12, facing, 3, gfx);
                    }
                    headSprite.drawFrame(3, posX, posY, facing, 3, gfx);
                    break;
                case 176:
                    // The raw tick is the frame, with no wrap.
                    headSprite.drawFrame(tickCount, posX, posY, facing, 3, gfx);
                    break;
                case 177:
                    // The same opening blink as mode 79.
                    if (tickCount <= 6 && tickCount % 2 != 0) break;
                    headSprite.drawFrame(spareI, posX, posY, 0, 3, gfx);
                    break;
                case 178:
                    // After tick 15 the head loops 50 above the boundary point. The tail stays
                    // still at that point while the body loops at the effect position.
                    if (tickCount > 15) {
                        headSprite.drawFrame(tickCount % headSprite.frameCount, boundaryX, boundaryY - 50, 0, 3, gfx);
                    }
                    tailSprite.drawFrame(0, boundaryX, boundaryY, 0, 3, gfx);
                    bodySprite.drawFrame(tickCount % bodySprite.frameCount, posX, posY, 0, 3, gfx);
                    break;
                case 180:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // For each particle, the body loop starts after tick 15 under the head
                        // loop.
                        if (tickCount > 15) {
                            bodySprite.drawCell(tickCount % bodySprite.frameCount, p.x, p.y, facing, 3, gfx);
                        }
                        headSprite.drawFrame(tickCount / layer % headSprite.frameCount, p.x, p.y, 0, 3, gfx);
                    }
                    break;
                case 181:
                    headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, facing, 33, gfx);
                    break;
                case 182:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        // Same as mode 119, but passes the effect's facing.
                        if (p.age < pattern.length) {
                            headSprite.drawCell(pattern[p.age], p.x, p.y, facing, 3, gfx);
                        }
                    }
                    break;
                case 183:
                    // Variant 0 draws one looping head at the effect position; other variants draw
                    // it once per particle, animated by each particle's age.
                    if (variant == 0) {
                        headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, facing, 3, gfx);
                        break;
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.elementAt(i);
                        headSprite.drawFrame(p.age / layer % headSprite.frameCount, p.x, p.y, facing, 3, gfx);
                    }
                    break;
                case 184:
                    headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, 0, 33, gfx);
                    break;
                case 185: {
                    // Frames 0 to 2 follow the tick, and after that 2 plus MathUtil.random(2) is
                    // chosen on each draw, the same as mode 39.
                    int f = tickCount;
                    if (f > 2) {
                        f = 2 + MathUtil.random(2);
                    }
                    headSprite.drawFrame(f, posX, posY, facing, 3, gfx);
                    break;
                }
                default:
                    // Any mode without a case draws nothing.
                    break;
            }
        } catch (Exception ex) {
            new StringBuffer("loi End typeeff=").append(mode).append("   , error: ").append(ex.getMessage());
            ex.printStackTrace();
        }
    }
}
