/*
 * Draws one spell or hit effect each frame. The inherited flags value picks one of many drawing
 * recipes through a single switch. Each recipe combines the inherited animations (idleAnim,
 * walkAnim, attackAnim, deathAnim) with the tick counter tickCount, the anchor posX/posY and
 * per-type state kept here: a variant byte, two particle lists and several lookup tables. Apart
 * from originX, which types 121, 140 and 167 overwrite while drawing, draw only reads state. Any
 * Exception thrown inside a recipe is caught and printed rather than leaving draw.
 */
package game8;

/**
 * Extends Actor, which supplies flags, tickCount, moveStep, the animations and the numeric fields
 * that draw reuses as coordinates, rows or frame indices. What a field means depends on the effect
 * type being drawn.
 */
public final class SpellEffect extends Actor {
    /**
     * Variant selector inside a type. It picks rows (kind * framesPerRow, kind * 3, kind << 2),
     * caps frames (type 27) or switches whole sub-branches (types 25, 40, 54, 60, 112, 132, 183).
     * It starts at 0, which several branches treat as the plain variant.
     */
    private byte kind = 0;
    /**
     * Main particle list. Depending on the type it holds Particle, Projectile or MovingRect
     * objects, and each branch casts to the one it expects. Types 30 and 85 tolerate null entries;
     * the other branches do not check for them.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Second Particle list, read only by type 54, which draws it with walkAnim on top of the main
     * particles.
     */
    private ObjectList animTimer = new ObjectList();
    /**
     * Per-type offset: added to the frame in types 13 and 23, passed as the facing argument in
     * type 20, and used to shift the phase boundary in type 161.
     */
    private int currentFrame = 0;
    /**
     * Row into animationSteps used by type 161 during its second phase.
     */
    private int index = 0;
    /**
     * Length in ticks of the second phase of type 161.
     */
    private int count;
    /**
     * Unit whose screen position anchors the particles of types 69, 70, 83, 101, 130 and 131. Only
     * types 101 and 130/131 check it for null before use.
     */
    private Unit target10;
    /**
     * When false, type 22 draws only its particles and skips the central idle animation.
     */
    private boolean active6 = true;
    /**
     * Per-tick lookup table, mostly of frame or cell indices. Type 121 uses it as a color list
     * instead. Negative entries mean "draw nothing" in types 139 and 152, and the values 4 and 5
     * select special drawing in types 142 and 124.
     */
    private int[] pattern;
    /**
     * Table of cell lists: type 136 draws every cell of row tickCount, and type 161 reads row
     * index.
     */
    private int[][] animationSteps;
    /**
     * Vertical lift per tick for types 127 and 179, subtracted from posY while tickCount is inside
     * the table.
     */
    private int[] offsets;
    /**
     * Colors for the line-based types 30, 85, 154 and 155. Types 154 and 155 index it with
     * tickCount % palette2.length, so it must hold at least one entry there.
     */
    private int[] palette2;

    // Draws the effect according to its effect type.
    public final void draw(Graphics2 graphics) {
        // Every branch runs inside this try, so an exception from one effect type ends that type's
        // drawing for this call without reaching the caller.
        try {
            // flags is the effect type. Each case returns on its own, so the fall-through labels
            // below only group types that share a recipe.
            switch (flags) {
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
                    // The frame is tickCount / moveStep % frameCount, so moveStep sets how many
                    // ticks each frame lasts. With moveStep 2 and 4 frames: tick 5 gives frame 2,
                    // tick 9 gives 4 % 4 = 0, and the loop starts over.
                    idleAnim.drawFrame(tickCount / moveStep % idleAnim.frameCount, posX, posY, facing, 3, graphics);
                    return;
                case 2:
                    // A short lead-in of idle frames 0 and 1, lifted 5 pixels, shown only over the
                    // first four ticks. walkAnim then runs with tickCount used directly as its
                    // frame.
                    if (tickCount < 4) {
                        idleAnim.drawFrame(tickCount / 2, posX, posY - 5, 0, 3, graphics);
                    }
                    walkAnim.drawFrame(tickCount, posX, posY, 0, 33, graphics);
                    return;
                case 6:
                    // Variant 3 adds trailing particles. Their cell is taken from row cooldown of
                    // attackAnim, with the column cycling on the particle age.
                    if (kind == 3) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle effect = (Particle) particles.get(i);
                            // Particle positions for this type are kept at 100 times pixel scale.
                            // A particle at x 12345 draws at pixel 123.
                            attackAnim.drawCell(cooldown * idleAnim.framesPerRow + effect.age % idleAnim.framesPerRow, effect.x / 100, effect.y / 100, 0, 3, graphics);
                        }
                    }
                    // The central body uses row cooldown of idleAnim and cycles columns over time.
                    // Like the particles, posX and posY are divided by 100.
                    idleAnim.drawCell(cooldown * idleAnim.framesPerRow + tickCount / moveStep % idleAnim.framesPerRow, posX / 100, posY / 100, facing, 3, graphics);
                    if (walkAnim != null) {
                        // The overlay frame is picked at random on every draw, so it changes each
                        // time the effect is drawn.
                        walkAnim.drawFrame(MathUtil.random(walkAnim.frameCount), posX / 100, posY / 100, facing, 3, graphics);
                        return;
                    }
                    return;
                case 7:
                    for (int i = 0; i < particles.size(); i++) {
                        Projectile projectile = (Projectile) particles.get(i);
                        // Each Projectile is drawn by drawPart, passing its ticks count where the
                        // other types pass a frame.
                        drawPart(graphics, idleAnim, projectile.ticks, projectile.x, projectile.y);
                    }
                    return;
                case 9:
                case 45:
                case 52:
                case 58:
                case 65:
                case 68:
                case 170:
                    // Same time-based cycle as the first group, but with 33 as the fifth argument
                    // instead of 3.
                    idleAnim.drawFrame(tickCount / moveStep % idleAnim.frameCount, posX, posY, facing, 33, graphics);
                    return;
                case 11:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Each particle carries its own animation, and each one steps through its
                        // frames at the shared moveStep rate.
                        effect.anim.drawFrame(effect.age / moveStep % effect.anim.frameCount, effect.x, effect.y, 0, 3, graphics);
                    }
                    return;
                case 13:
                    if (walkAnim != null) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle effect = (Particle) particles.get(i);
                            walkAnim.drawFrame(effect.age % walkAnim.frameCount, effect.x, effect.y, facing, 3, graphics);
                        }
                    }
                    // zoom is the last tick at which the central body is drawn; particles keep
                    // drawing after it. currentFrame shifts the starting frame, so two effects of
                    // this type can show different frames on the same tick.
                    if (tickCount <= zoom) {
                        idleAnim.drawFrame((tickCount / moveStep + currentFrame) % idleAnim.frameCount, posX, posY, facing, 3, graphics);
                        if (attackAnim != null) {
                            attackAnim.drawFrame(tickCount % attackAnim.frameCount, posX, posY, facing, 3, graphics);
                            return;
                        }
                    }
                    return;
                case 14:
                    // Only the first four ticks draw anything; after that the effect is invisible
                    // while it still exists.
                    if (tickCount < 4) {
                        idleAnim.drawFrame(tickCount / moveStep, posX, posY, 0, 33, graphics);
                        return;
                    }
                    return;
                case 16:
                    // The column comes from MathUtil.frameOf(kind) inside row cooldown, so the
                    // picture depends on the variant, not on time.
                    idleAnim.drawCell(cooldown * idleAnim.framesPerRow + MathUtil.frameOf(kind), posX, posY, facing, 3, graphics);
                    return;
                case 17: {
                    // The frame rises with the tick and stops at 2, then counts down every 3 ticks
                    // once zoom is reached. With zoom 10: tick 1 gives 1, tick 5 gives 2, tick 13
                    // gives 2 - 1 = 1, tick 16 gives 0.
                    int frame = tickCount;
                    if (tickCount >= zoom) {
                        frame = 2 - (tickCount - zoom) / 3;
                    } else if (frame > 2) {
                        frame = 2;
                    }
                    idleAnim.drawFrame(frame, posX, posY, 0, 3, graphics);
                    return;
                }
                case 19:
                    // The idle burst shows only for the first six ticks. walkAnim starts from tick
                    // 2.
                    if (tickCount < 6) {
                        idleAnim.drawFrame(tickCount / moveStep % idleAnim.frameCount, posX, posY, facing, 3, graphics);
                    }
                    if (tickCount > 1) {
                        walkAnim.drawFrame((tickCount - 2 / moveStep) % walkAnim.frameCount, posX, posY, facing, 3, graphics);
                        return;
                    }
                    return;
                case 20:
                    // currentFrame is passed as the facing argument here, not as a frame offset.
                    idleAnim.drawFrame(tickCount / moveStep % idleAnim.frameCount, posX, posY, currentFrame, 3, graphics);
                    return;
                case 21:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Each particle shows its stored frame rather than one derived from age.
                        idleAnim.drawFrame(effect.frame, effect.x, effect.y, 0, 3, graphics);
                    }
                    // The central walk frame is drawn only for the first six ticks.
                    if (tickCount < 6) {
                        walkAnim.drawFrame(tickCount / moveStep % walkAnim.frameCount, posX, posY, facing, 3, graphics);
                        return;
                    }
                    return;
                case 22:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        walkAnim.drawFrame(effect.age / moveStep % walkAnim.frameCount, effect.x, effect.y, facing, 3, graphics);
                    }
                    // The trail particles are drawn first, so the central idle frame, when active6
                    // allows it, is painted over them.
                    if (active6) {
                        idleAnim.drawFrame(tickCount / moveStep % idleAnim.frameCount, posX, posY, facing, 3, graphics);
                        return;
                    }
                    return;
                case 23:
                    if (tickCount < 6) {
                        // The opening attack frame is placed at maxHealth/level, which this type
                        // uses as a second point; the main body stays at posX/posY.
                        attackAnim.drawFrame((tickCount / moveStep + currentFrame) % attackAnim.frameCount, maxHealth, level, facing, 3, graphics);
                    }
                    if (tickCount <= zoom) {
                        idleAnim.drawFrame((tickCount / moveStep + currentFrame) % idleAnim.frameCount, posX, posY, facing, 3, graphics);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        walkAnim.drawFrame(effect.age / moveStep % walkAnim.frameCount, effect.x, effect.y, facing, 3, graphics);
                    }
                    return;
                case 25:
                    idleAnim.drawFrame(tickCount / moveStep % idleAnim.frameCount, posX, posY, facing, 3, graphics);
                    // Variants other than 1, 2 and 3 show only the base animation.
                    if (kind != 1
                            && kind != 2 && kind != 3) return;
                    // The overlay lasts four ticks and is placed at x = maxHealth with the usual
                    // posY.
                    if (tickCount < 4)
                        walkAnim.drawFrame(tickCount % walkAnim.frameCount, maxHealth, posY, facing, 3, graphics);
                    // Only variant 2 adds its attackAnim particles.
                    if (kind == 2)
                        for (int i = 0; i < particles.size(); i++) {
                            Particle effect = (Particle) particles.get(i);
                            attackAnim.drawFrame(effect.age % attackAnim.frameCount, effect.x, effect.y, facing, 3, graphics);
                        }
                    return;
                case 26:
                    // pattern gives the frame for each tick. A second copy shows the previous
                    // tick's frame, drawn with facing swapped between 0 and 2. On tick 0 only
                    // pattern[0] shows, and on tick pattern.length only the last frame shows, in
                    // swapped form.
                    if (tickCount < pattern.length) {
                        idleAnim.drawFrame(pattern[tickCount], posX, posY, facing, 33, graphics);
                    }
                    if (tickCount > 0 && tickCount < pattern.length + 1) {
                        idleAnim.drawFrame(pattern[tickCount - 1], posX, posY, facing == 0 ? 2 : 0, 33, graphics);
                        return;
                    }
                    return;
                case 27:
                    // The frame advances every 2 ticks but never passes kind. With kind 2: tick 3
                    // gives 1, tick 7 gives 3, which is capped to 2.
                    if (tickCount <= zoom) {
                        int frame = tickCount / 2;
                        if (frame > kind) {
                            frame = kind;
                        }
                        idleAnim.drawFrame(frame, posX, posY, facing, 3, graphics);
                    }
                    if (kind == 2) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle effect = (Particle) particles.get(i);
                            walkAnim.drawFrame(effect.age % walkAnim.frameCount, effect.x, effect.y, facing, 3, graphics);
                        }
                        return;
                    }
                    return;
                case 29:
                    // The opening frames (0 and 1) show at the maxHealth/level point for four
                    // ticks. The walk frame holds at 0 from tick 2 until zoom.
                    if (tickCount >= 0 && tickCount < 4) {
                        idleAnim.drawFrame(tickCount / 2, maxHealth, level, facing, 3, graphics);
                    }
                    if (tickCount < zoom && tickCount > 1) {
                        walkAnim.drawFrame(0, posX, posY, facing, 3, graphics);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        attackAnim.drawFrame(effect.age % attackAnim.frameCount, effect.x, effect.y, facing, 3, graphics);
                    }
                    return;
                case 30:
                    for (int i = 0; i < particles.size(); i++) {
                        MovingRect t = (MovingRect) particles.get(i);
                        if (t != null) {
                            int color = 0;
                            if (i / 2 < palette2.length) color = palette2[i / 2];
                            graphics.setColor(color);
                            graphics.drawLine(t.left / 1000, t.top / 1000, t.right / 1000, t.bottom / 1000);
                            // An active line gets a second stroke one pixel to the right, which
                            // doubles its width.
                            if (t.active) {
                                graphics.drawLine(t.left / 1000 + 1, t.top / 1000, t.right / 1000 + 1, t.bottom / 1000);
                            }
                        }
                    }
                    return;
                case 31:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // transform chooses the animation: 1 uses idleAnim, 0 uses walkAnim with a
                        // per-particle frame start, and any other value draws nothing.
                        if (effect.transform == 1) {
                            idleAnim.drawCell(effect.age / 2 % idleAnim.frameCount, effect.x, effect.y, 0, 33, graphics);
                        } else if (effect.transform == 0) {
                            walkAnim.drawCell((effect.frame + effect.age / 2) % walkAnim.frameCount, effect.x, effect.y, 0, 3, graphics);
                        }
                    }
                    return;
                case 32:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // This check keeps the modulo below from dividing by zero on an empty idle
                        // sheet.
                        if (idleAnim.frameCount != 0) {
                            if (effect.transform == 1) {
                                // Plays idleAnim backwards. With 4 frames: age 2 gives (4 - 1) % 4
                                // = 3, and age 0 gives 4 % 4 = 0, so the outer modulo folds the
                                // full count back to frame 0.
                                idleAnim.drawCell((idleAnim.frameCount - effect.age / 2 % idleAnim.frameCount) % idleAnim.frameCount, effect.x, effect.y, 0, 33, graphics);
                            } else if (effect.transform == 0) {
                                walkAnim.drawCell((effect.frame + effect.age / 2) % walkAnim.frameCount, effect.x, effect.y, 0, 3, graphics);
                            }
                        }
                    }
                    return;
                case 35:
                    idleAnim.drawFrame(tickCount / moveStep % idleAnim.frameCount, posX, posY, facing, 3, graphics);
                    return;
                case 37:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        attackAnim.drawFrame(effect.age % attackAnim.frameCount, effect.x, effect.y, facing, 3, graphics);
                    }
                    // The opening idle frames 0 to 2 appear at the maxHealth/level point during
                    // the first six ticks.
                    if (tickCount >= 0 && tickCount < 6) {
                        idleAnim.drawFrame(tickCount / 2, maxHealth, level, facing, 3, graphics);
                    }
                    if (tickCount < zoom && tickCount > 1) {
                        // From tick 2 until zoom, the walk frame advances every 2 ticks and holds
                        // at 2.
                        int frame = tickCount / 2;
                        if (frame > 2) {
                            frame = 2;
                        }
                        walkAnim.drawFrame(frame, posX, posY, facing, 3, graphics);
                        return;
                    }
                    return;
                case 38:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        idleAnim.drawFrame(effect.age % idleAnim.frameCount, effect.x, effect.y, facing, 3, graphics);
                    }
                    return;
                case 39: {
                    int frame = tickCount;
                    // The first three ticks play frames 0, 1 and 2. After that the frame is 2 plus
                    // MathUtil.random(2), chosen anew on each draw.
                    if (frame > 2) frame = 2 + MathUtil.random(2);
                    idleAnim.drawFrame(frame, posX, posY, facing, 3, graphics);
                    return;
                }
                case 40:
                    // Only even ticks draw the under-layer and the falling cells. The falling
                    // cells drop 14 pixels per tick: tick 2 puts them at posY + 40.
                    if (tickCount % 2 == 0) {
                        walkAnim.drawFrame(0, posX, posY + 12, facing, 3, graphics);
                    }
                    idleAnim.drawFrame(3, posX, posY, facing, 3, graphics);
                    if (tickCount % 2 == 0) {
                        // Variants 1 and 2 draw a pair of cells 12 pixels either side; all other
                        // variants draw one centered cell.
                        if (kind != 1 && kind != 2) {
                            attackAnim.drawCell(0, posX, posY + 12 + tickCount * 14, facing, 33, graphics);
                            return;
                        }
                        attackAnim.drawCell(0, posX - 12, posY + 12 + tickCount * 14, facing, 33, graphics);
                        // Variant 2 uses cell 1 on the right side; variant 1 repeats cell 0.
                        if (kind == 2) {
                            attackAnim.drawCell(1, posX + 12, posY + 12 + tickCount * 14, facing, 33, graphics);
                            return;
                        }
                        attackAnim.drawCell(0, posX + 12, posY + 12 + tickCount * 14, facing, 33, graphics);
                        return;
                    }
                    return;
                case 46:
                case 159:
                    // The idle frame is hidden on ticks 2 and 5 and shown on every other tick,
                    // from tick 6 onward too.
                    if (tickCount % 3 <= 1 || tickCount >= 6)
                        idleAnim.drawFrame(0, posX, posY, facing, 33, graphics);
                    if (tickCount >= 2 && tickCount <= 7) {
                        // The walk frame is (tickCount - 2) / 3: ticks 2 to 4 give 0 and ticks 5
                        // to 7 give 1. It stops after tick 7.
                        walkAnim.drawFrame((tickCount - 2) / 3, posX, posY + 5, facing, 33, graphics);
                        return;
                    }
                    return;
                case 47:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        idleAnim.drawFrame(effect.age / moveStep % idleAnim.frameCount, effect.x, effect.y, 0, 3, graphics);
                    }
                    return;
                case 48:
                case 50:
                    if (tickCount < 10) {
                        idleAnim.drawFrame(tickCount / 2, posX, posY, facing, 3, graphics);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Particles with frame 0 or 1 use walkAnim; any other frame value switches
                        // them to attackAnim.
                        if (effect.frame < 2) {
                            walkAnim.drawFrame(effect.age / 2 % walkAnim.frameCount, effect.x, effect.y, 0, 3, graphics);
                        } else {
                            attackAnim.drawFrame(effect.age / 2 % attackAnim.frameCount, effect.x, effect.y, 0, 3, graphics);
                        }
                    }
                    return;
                case 49:
                    // originX is handed to drawPart in the slot where type 7 passes a projectile's
                    // ticks.
                    drawPart(graphics, idleAnim, originX, posX, posY);
                    return;
                case 51:
                    // Nothing is drawn once tickCount reaches zoom. Before that, idleAnim, when
                    // present, adds a random frame over the walk cycle.
                    if (tickCount < zoom) {
                        walkAnim.drawFrame(tickCount % walkAnim.frameCount, posX, posY, facing, 3, graphics);
                        if (idleAnim != null) {
                            idleAnim.drawFrame(MathUtil.random(idleAnim.frameCount), posX, posY, facing, 3, graphics);
                            return;
                        }
                        return;
                    }
                    return;
                case 54:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Variants choose the particle picture: 1, 3, 10, 11 and 12 show fixed
                        // frame 3. Variants 4 to 7 cycle within row originX. Variant 8 alternates
                        // rows 2 and 3 by particle index, and variant 9 alternates rows originX
                        // and originX + 1. Any other variant cycles the whole sheet.
                        if (kind == 1 || kind == 3 || kind == 10 || kind == 11 || kind == 12) {
                            idleAnim.drawFrame(3, effect.x, effect.y, facing, 3, graphics);
                        } else {
                            if (kind >= 4 && kind <= 7)
                                idleAnim.drawCell(originX * idleAnim.framesPerRow + effect.age % idleAnim.framesPerRow, effect.x, effect.y, facing, 3, graphics);
                            else {
                                if (kind == 8)
                                    idleAnim.drawCell((2 + i % 2) * idleAnim.framesPerRow + effect.age % idleAnim.framesPerRow, effect.x, effect.y, facing, 3, graphics);
                                else if (kind == 9)
                                    idleAnim.drawCell((originX + i % 2) * idleAnim.framesPerRow + effect.age % idleAnim.framesPerRow, effect.x, effect.y, facing, 3, graphics);
                                else idleAnim.drawFrame(effect.age % idleAnim.frameCount, effect.x, effect.y, facing, 3, graphics);
                            }
                        }
                    }
                    // The second list draws over the first with walkAnim, at half the particle age
                    // rate.
                    if (walkAnim != null) {
                        for (int i = 0; i < animTimer.size(); i++) {
                            Particle effect = (Particle) animTimer.get(i);
                            walkAnim.drawFrame(effect.age / 2 % walkAnim.frameCount, effect.x, effect.y, facing, 33, graphics);
                        }
                        return;
                    }
                    return;
                case 56:
                    // The first three ticks play frames 0 to 2 at the boundWidth/boundHeight
                    // point. After that, frame 5 - tickCount plays at posX/posY: tick 3 gives 2,
                    // tick 4 gives 1, tick 5 gives 0.
                    if (tickCount < 3) {
                        idleAnim.drawFrame(tickCount, boundWidth, boundHeight, facing, 33, graphics);
                        return;
                    }
                    idleAnim.drawFrame(5 - tickCount, posX, posY, facing, 33, graphics);
                    return;
                case 59:
                case 107:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        idleAnim.drawFrame(effect.frame, effect.x, effect.y, 0, 3, graphics);
                    }
                    return;
                case 60:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        idleAnim.drawFrame(effect.frame, effect.x, effect.y, 0, 3, graphics);
                    }
                    // Variant 2 plays walkAnim once through its frame count; other variants cut it
                    // off after six ticks.
                    if (kind == 2) {
                        if (tickCount < walkAnim.frameCount)
                            walkAnim.drawFrame(tickCount / moveStep % walkAnim.frameCount, posX, posY, facing, 3, graphics);
                    } else {
                        if (tickCount < 6)
                            walkAnim.drawFrame(tickCount / moveStep % walkAnim.frameCount, posX, posY, facing, 3, graphics);
                    }
                    return;
                case 62:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        int frame = effect.frame;
                        // During the last four ticks before zoom every particle moves 3 frames
                        // ahead in the sheet.
                        if (tickCount > zoom - 4) frame += 3;
                        idleAnim.drawFrame(frame, effect.x, effect.y, facing, 3, graphics);
                    }
                    return;
                case 63:
                    // Drawing for this type is delegated entirely to drawDirectional.
                    drawDirectional(graphics);
                    return;
                case 64:
                    // The same frame is drawn twice, once with facing 0 and once with facing 2.
                    idleAnim.drawFrame(tickCount / moveStep, posX, posY, 0, 3, graphics);
                    idleAnim.drawFrame(tickCount / moveStep, posX, posY, 2, 3, graphics);
                    return;
                case 66: {
                    int frame = 0;
                    // The frame is 1 on the first two ticks, 0 in the middle, and climbs toward 2
                    // near zoom. With zoom 20: tick 17 gives 2 - 3 / 2 = 1, and tick 19 gives 2.
                    // The cell sits in a block of three chosen by kind.
                    if (tickCount < 2) {
                        frame = 1;
                    } else if (tickCount > zoom - 4) {
                        frame = 2 - (zoom - tickCount) / 2;
                    }
                    idleAnim.drawCell(kind * 3 + frame, posX, posY, facing, 3, graphics);
                    return;
                }
                case 69:
                case 70:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Particles take only their y from the stored offset. x is always
                        // target10.screenX, so they stack in a column on the unit.
                        idleAnim.drawFrame(effect.frame, target10.screenX, target10.screenY + effect.y, facing, 33, graphics);
                    }
                    return;
                case 72:
                    // The frame depends on the variant alone through MathUtil.frameOf.
                    idleAnim.drawFrame(MathUtil.frameOf(kind), posX, posY, facing, 3, graphics);
                    return;
                case 73:
                    graphics.setColor(0);
                    // Draws a plain line from the anchor to the boundWidth/boundHeight point, in
                    // color 0 here and -1 for type 74.
                    graphics.drawLine(posX, posY, boundWidth, boundHeight);
                    return;
                case 74:
                    graphics.setColor(-1);
                    graphics.drawLine(posX, posY, boundWidth, boundHeight);
                    return;
                case 75:
                case 78: {
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Particles with frame 0 use walkAnim; all others use attackAnim.
                        if (effect.frame == 0)
                            walkAnim.drawFrame(effect.age % walkAnim.frameCount, effect.x, effect.y, 0, 3, graphics);
                        else attackAnim.drawFrame(effect.age % attackAnim.frameCount, effect.x, effect.y, 0, 3, graphics);
                    }
                    // Linger time shrinks as the speed bonuses grow.
                    int delay = (int) (10.0 / (1.0 + (GameState2.speedBonus + GameState2.extraSpeedBonus) / 100.0));
                    // A total bonus above 900 makes the quotient drop below 1, so the cast gives
                    // 0; this keeps at least one extra tick. With a total bonus of 50, delay is
                    // (int) 6.67 = 6.
                    if (delay <= 0) delay = 1;
                    // The central frame keeps alternating between 0 and 1 every two ticks until
                    // delay ticks past zoom.
                    if (tickCount < zoom + delay) {
                        idleAnim.drawFrame(tickCount / 2 % 2, posX, posY, 0, 3, graphics);
                        return;
                    }
                    return;
                }
                case 76:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        if (effect.frame == 0)
                            idleAnim.drawFrame(effect.age % idleAnim.frameCount, effect.x, effect.y, 0, 3, graphics);
                        else walkAnim.drawFrame(effect.age % walkAnim.frameCount, effect.x, effect.y, 0, 3, graphics);
                    }
                    return;
                case 79:
                    // Up to tick 6, odd ticks draw nothing, which makes the effect blink in. After
                    // tick 6 frame originX is drawn on every tick.
                    if (tickCount <= 6 && tickCount % 2 != 0) return;
                    idleAnim.drawFrame(originX, posX, posY, 0, 3, graphics);
                    return;
                case 82:
                    // walkAnim starts three frames into its cycle. The idle burst covers it for
                    // the first four ticks.
                    walkAnim.drawFrame((tickCount / moveStep + 3) % walkAnim.frameCount, posX, posY, facing, 33, graphics);
                    if (tickCount < 4) {
                        idleAnim.drawFrame(tickCount / moveStep % idleAnim.frameCount, posX, posY, facing, 33, graphics);
                        return;
                    }
                    return;
                case 83:
                    if (tickCount < 6) {
                        // The head burst is placed half the unit's height above target10's screen
                        // point, using tickCount directly as the frame.
                        walkAnim.drawFrame(tickCount, target10.screenX, target10.screenY - target10.height / 2, facing, 3, graphics);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        idleAnim.drawFrame(effect.frame, target10.screenX, target10.screenY + effect.y, facing, 33, graphics);
                    }
                    return;
                case 84:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Each particle's transform is passed as its facing argument.
                        idleAnim.drawFrame(effect.frame, effect.x, effect.y, effect.transform, 3, graphics);
                    }
                    return;
                case 85:
                    for (int i = 0; i < particles.size(); i++) {
                        MovingRect t = (MovingRect) particles.get(i);
                        if (t != null) {
                            // type picks the look: below 4 uses idleAnim, 4 to 7 uses walkAnim,
                            // and 8 or more draws a line colored from palette2, as in type 30.
                            // Positions are at 1000 times pixel scale.
                            if (t.type < 4) {
                                idleAnim.drawFrame(t.frame % idleAnim.frameCount, t.left / 1000, t.top / 1000, 0, 3, graphics);
                            } else if (t.type < 8) {
                                walkAnim.drawFrame(t.frame % walkAnim.frameCount, t.left / 1000, t.top / 1000, 0, 3, graphics);
                            } else {
                                int color = 0;
                                if (i / 2 < palette2.length) color = palette2[i / 2];
                                graphics.setColor(color);
                                graphics.drawLine(t.left / 1000, t.top / 1000, t.right / 1000, t.bottom / 1000);
                                if (t.active) {
                                    graphics.drawLine(t.left / 1000 + 1, t.top / 1000, t.right / 1000 + 1, t.bottom / 1000);
                                }
                            }
                        }
                    }
                    return;
                case 87:
                    // Uses the last frame of the three-frame block for the variant, with positions
                    // at 100 times pixel scale.
                    idleAnim.drawFrame(kind * 3 + 2, posX / 100, posY / 100, facing, 3, graphics);
                    return;
                case 88:
                    // pattern[tick] picks a column of the sheet image. The source x is pattern
                    // value × frameWidth, and the source y is 0.
                    if (tickCount < pattern.length && idleAnim.getImage() != null) {
                        graphics.drawRegion(idleAnim.getImage(), pattern[tickCount] * idleAnim.frameWidth, 0, idleAnim.frameWidth, idleAnim.frameHeight, 0, posX, posY, 33);
                    }
                    return;
                case 91:
                case 92:
                    // pattern can be shorter than the effect's life; after it runs out nothing is
                    // drawn.
                    if (tickCount < pattern.length)
                        idleAnim.drawFrame(pattern[tickCount], posX, posY, facing, 3, graphics);
                    return;
                case 93:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        idleAnim.drawFrame(effect.frame, effect.x, effect.y, 0, 3, graphics);
                    }
                    return;
                case 96:
                    for (int i = 0; i < particles.size(); i++) {
                        Projectile projectile = (Projectile) particles.get(i);
                        // Every projectile shares one frame sequence (0, 1, 2, each held three
                        // ticks) based on the effect's own tick.
                        idleAnim.drawFrame(tickCount / 3 % 3, projectile.x, projectile.y, 0, 3, graphics);
                    }
                    return;
                case 97:
                    // Odd ticks show walkAnim and even ticks show idleAnim, alternating two
                    // stills.
                    if (tickCount % 2 == 1) {
                        walkAnim.drawFrame(0, posX, posY, facing, 33, graphics);
                        return;
                    }
                    idleAnim.drawFrame(0, posX, posY, facing, 33, graphics);
                    return;
                case 98:
                    // Cells 0 to 3 each show for three ticks during the first twelve ticks.
                    // Particles use the first five frames of walkAnim.
                    if (tickCount < 12) {
                        idleAnim.drawCell(tickCount / 3, posX, posY, 0, 33, graphics);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        walkAnim.drawFrame(effect.age % 5, effect.x, effect.y, 0, 3, graphics);
                    }
                    return;
                case 99:
                    // For eight ticks the walk cell and the idle frame advance together every two
                    // ticks.
                    if (tickCount < 8) {
                        walkAnim.drawCell(tickCount / 2, posX, posY, 0, 33, graphics);
                        idleAnim.drawFrame(tickCount / 2, posX, posY, 0, 33, graphics);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        attackAnim.drawFrame(effect.age % 5, effect.x, effect.y, 0, 3, graphics);
                    }
                    return;
                case 101:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Without a target nothing is drawn. Otherwise each particle's age is used
                        // directly as its frame, offset from target10's screen point.
                        if (target10 != null) {
                            idleAnim.drawFrame(effect.age, target10.screenX + effect.x, target10.screenY + effect.y, 0, 3, graphics);
                        }
                    }
                    return;
                case 102:
                    // Three phases: ticks 0 to 9 play idle frames 0 to 4. Ticks 10 to 25 cycle
                    // walk frames 0 to 2. From tick 26 walk frames 3 and 4 alternate every two
                    // ticks.
                    if (tickCount < 10) {
                        idleAnim.drawFrame(tickCount / 2 % idleAnim.frameCount, posX, posY, 0, 3, graphics);
                        return;
                    } else if (tickCount < 26) {
                        walkAnim.drawFrame(tickCount / 2 % 3, posX, posY, 0, 3, graphics);
                        return;
                    } else {
                        walkAnim.drawFrame(3 + tickCount / 2 % 2, posX, posY, 0, 3, graphics);
                        return;
                    }
                case 103:
                    // Draws nothing for ticks outside the pattern table, including negative ones.
                    if (tickCount < pattern.length && tickCount >= 0) {
                        idleAnim.drawFrame(pattern[tickCount], posX, posY, facing, 33, graphics);
                    }
                    return;
                case 104:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // x is measured from BaseScreen.cachedSlotA.x, while y is used as stored.
                        idleAnim.drawFrame(effect.age, BaseScreen.cachedSlotA.x + effect.x, effect.y, 0, 3, graphics);
                    }
                    return;
                case 105:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Same placement as type 104, but shows the particle's stored frame
                        // instead of its age.
                        idleAnim.drawFrame(effect.frame, BaseScreen.cachedSlotA.x + effect.x, effect.y, 0, 3, graphics);
                    }
                    return;
                case 106:
                    idleAnim.drawFrame(tickCount / 2 % idleAnim.frameCount, posX, posY, 0, 33, graphics);
                    return;
                case 108:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Any nonzero transform switches a particle to walkAnim. Both sheets use a
                        // four-cell row per variant (kind << 2).
                        if (effect.transform != 0) {
                            walkAnim.drawCell(effect.frame + (kind << 2), effect.x, effect.y, 0, 3, graphics);
                        } else {
                            idleAnim.drawCell(effect.frame + (kind << 2), effect.x, effect.y, 0, 3, graphics);
                        }
                    }
                    return;
                case 109:
                    // The same cycle as the first group, with 0 as the fifth argument.
                    idleAnim.drawFrame(tickCount / moveStep % idleAnim.frameCount, posX, posY, facing, 0, graphics);
                    return;
                case 110:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Layer 1 particles take cells from blocks of three per variant in
                        // walkAnim; others take blocks of four in idleAnim.
                        if (effect.layer == 1) {
                            walkAnim.drawCell(kind * 3 + effect.frame, effect.x, effect.y, 0, 3, graphics);
                        } else {
                            idleAnim.drawCell((kind << 2) + effect.frame, effect.x, effect.y, 0, 3, graphics);
                        }
                    }
                    return;
                case 111:
                    // Five idle frames are stacked upward one frameHeight apart, starting 5 pixels
                    // below posY. Each gets a random facing of 0 or 2.
                    for (int i = 0; i < 5; i++) {
                        idleAnim.drawFrame(0, posX, posY - i * idleAnim.frameHeight + 5,
                                MathUtil.random(2) << 1, 33,
                                graphics);
                    }
                    attackAnim.drawFrame(tickCount / 2 % attackAnim.frameCount, posX, posY + 9, 0, 33, graphics);
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Particle positions here are offsets from the anchor.
                        walkAnim.drawCell(effect.frame, posX + effect.x, posY + effect.y, facing, 33, graphics);
                    }
                    return;
                case 112:
                    // Variant 2 takes cell 4 + originX with 36 as the fifth argument. Other
                    // variants take cell (kind × 4) + originX.
                    if (kind == 2) idleAnim.drawCell(4 + originX, posX, posY, facing, 36, graphics);
                    else idleAnim.drawCell((kind << 2) + originX, posX, posY, facing, 3, graphics);
                    return;
                case 113:
                    // Iterates backwards, so particle 0 is painted last and ends up on top of the
                    // others.
                    for (int i = particles.size() - 1; i >= 0; i--) {
                        Particle effect = (Particle) particles.get(i);
                        // Particle positions are at 1000 times pixel scale. Each particle's frame
                        // selects its row, and the column cycles every three ticks of its age.
                        walkAnim.drawCell(effect.frame * walkAnim.framesPerRow + effect.age / 3 % walkAnim.framesPerRow, effect.x / 1000, effect.y / 1000, 0, 33,
                                graphics);
                    }
                    // The central burst plays once, three ticks per frame, and stops after its
                    // last frame.
                    if (tickCount / 3 < idleAnim.frameCount) {
                        idleAnim.drawFrame(tickCount / 3, posX, posY, facing, 33, graphics);
                        return;
                    }
                    return;
                case 115:
                    // A fixed base frame from walkAnim is drawn under the particles.
                    walkAnim.drawFrame(0, posX, posY, 0, 33, graphics);
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        idleAnim.drawFrame(effect.frame, effect.x, effect.y, 0, 3, graphics);
                    }
                    return;
                case 116:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        idleAnim.drawFrame(effect.age % idleAnim.frameCount, effect.x, effect.y, 0, 3, graphics);
                    }
                    return;
                case 117:
                    // Only the last two ticks up to zoom change the picture: tick zoom - 1 shows
                    // frame 1 and tick zoom shows frame 0. Every other tick shows frame 0.
                    if (tickCount > zoom - 2 && tickCount <= zoom) {
                        idleAnim.drawFrame(zoom - tickCount, posX, posY, 0, 3, graphics);
                        return;
                    }
                    idleAnim.drawFrame(0, posX, posY, 0, 3, graphics);
                    return;
                case 119:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // A particle's age indexes pattern, and it vanishes once its age passes
                        // the table.
                        if (effect.age < pattern.length) idleAnim.drawCell(pattern[effect.age], effect.x, effect.y, 0, 3, graphics);
                    }
                    return;
                case 120:
                    // The opening idle frames play for ten ticks. Particles choose their sheet by
                    // frame (below 2 uses walkAnim) and their row by the row field.
                    if (tickCount < 10) {
                        idleAnim.drawFrame(tickCount / 2, posX, posY, facing, 3, graphics);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        if (effect.frame < 2) {
                            walkAnim.drawCell(effect.row * walkAnim.framesPerRow + effect.age / 2 % walkAnim.framesPerRow, effect.x, effect.y, 0, 3, graphics);
                        } else {
                            attackAnim.drawCell(effect.row * attackAnim.framesPerRow + effect.age / 2 % attackAnim.framesPerRow, effect.x, effect.y, 0, 3, graphics);
                        }
                    }
                    return;
                case 121:
                    // Here pattern holds colors, one per two ticks. The index is clamped at the
                    // last entry, so with four colors tick 9 gives index 4, which becomes 3. The
                    // result is stored in originX.
                    originX = tickCount / 2;
                    if (originX >= pattern.length) originX = pattern.length - 1;
                    // From tick 10, odd ticks skip the fill, so the final color flashes.
                    if (tickCount >= 10 && tickCount % 2 != 0) return;
                    graphics.setColor(pattern[originX]);
                    // The fill covers a screen-sized rectangle starting at BaseScreen.cachedSlotA.
                    graphics.fillRect(BaseScreen.cachedSlotA.x, BaseScreen.cachedSlotA.y, Screen2.width, Screen2.height);
                    return;
                case 122:
                    idleAnim.drawCell(tickCount / moveStep, posX, posY, facing, 3, graphics);
                    return;
                case 123:
                    // The cell is row kind, column tickCount / moveStep. There is no wrap, so the
                    // effect's life must fit in one row.
                    idleAnim.drawCell(kind * idleAnim.framesPerRow + tickCount / moveStep, posX, posY, facing, 3, graphics);
                    return;
                case 124:
                    // tickCount must lie inside pattern here. The entry 5 is handled apart: it
                    // draws two 30 by 21 regions of the sheet image, 15 pixels either side of the
                    // anchor.
                    if (pattern[tickCount] != 5) {
                        idleAnim.drawCell(pattern[tickCount], posX, posY, 0, 3, graphics);
                        return;
                    }
                    if (idleAnim.getImage() != null) {
                        graphics.drawRegion(idleAnim.getImage(), 0, 0, 30, 21, 0, posX - 15, posY, 3);
                        graphics.drawRegion(idleAnim.getImage(), 19, 0, 30, 21, 0, posX + 15, posY, 3);
                        return;
                    }
                    return;
                case 125: {
                    int x = posX;
                    // The anchor jitters horizontally by MathUtil.randomOffset(3) on ticks 0 to 2
                    // and 11 to 13.
                    if (tickCount < 3 || tickCount > 10 && tickCount < 14) {
                        x += MathUtil.randomOffset(3);
                    }
                    idleAnim.drawCell(pattern[tickCount], x, posY, 0, 33, graphics);
                    return;
                }
                case 126:
                    // Modes 0 and 3 show the even frame of the pair chosen by originX; other modes
                    // show the odd frame.
                    if (mode != 0 && mode != 3) {
                        idleAnim.drawFrame((originX << 1) + 1, posX / 100, posY / 100, facing, 3, graphics);
                    } else {
                        idleAnim.drawFrame(originX << 1, posX / 100, posY / 100, facing, 3, graphics);
                    }
                    // When originX is 1, an extra walk frame is drawn at the maxHealth/level
                    // point.
                    if (originX == 1) {
                        walkAnim.drawFrame(originX / 2 % walkAnim.frameCount, maxHealth, level, facing, 3, graphics);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Projectile projectile = (Projectile) particles.get(i);
                        // Projectiles with ticks 0 animate with walkAnim; those with ticks 1 show
                        // attackAnim's first frame. Other values draw nothing.
                        if (projectile.ticks == 0) {
                            walkAnim.drawFrame(projectile.age / 2 % walkAnim.frameCount, projectile.x, projectile.y, facing, 3, graphics);
                        }
                        if (projectile.ticks == 1) {
                            attackAnim.drawFrame(0, projectile.x, projectile.y, facing, 3, graphics);
                        }
                    }
                    return;
                case 179:
                case 127: {
                    int y = posY;
                    // The drawing rises by offsets[tick] while the table lasts and then rests at
                    // posY.
                    if (tickCount < offsets.length) {
                        y -= offsets[tickCount];
                    }
                    // Uses the last digit of kind: digits 4, 5, 6, 8 and 9 alternate the two cells
                    // of pair originX every three ticks, for example kind 14. Digits 0 to 3 and 7
                    // hold the first cell, for example kind 17.
                    if (kind % 10 > 3 && kind % 10 != 7) {
                        idleAnim.drawCell((originX << 1) + tickCount / 3 % 2, posX, y, 0, 3, graphics);
                    } else {
                        idleAnim.drawCell(originX << 1, posX, y, 0, 3, graphics);
                    }
                    return;
                }
                case 128:
                    // Shows the even frame of pair originX at 100 times pixel scale.
                    idleAnim.drawFrame(originX << 1, posX / 100, posY / 100, facing, 3, graphics);
                    return;
                case 130:
                    // Particle positions are offsets from target10's screen point. Nothing is
                    // drawn without a target.
                    if (target10 != null) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle effect = (Particle) particles.get(i);
                            idleAnim.drawCell(effect.frame, target10.screenX + effect.x, target10.screenY + effect.y, 0, 33, graphics);
                        }
                        return;
                    }
                    return;
                case 131:
                    if (target10 != null)
                        idleAnim.drawCell(3 + tickCount / 2 % idleAnim.framesPerRow, target10.screenX, target10.screenY + 4, 0, 33, graphics);
                    return;
                case 132:
                    // Variant 1 flickers randomly within its row. Other variants count down
                    // columns 3, 2, 1, 0 as ticks pass.
                    if (kind == 1) idleAnim.drawCell(kind * idleAnim.framesPerRow + MathUtil.random(3), posX, posY, 0, 3, graphics);
                    else idleAnim.drawCell(kind * idleAnim.framesPerRow + (3 - tickCount), posX, posY, 0, 3, graphics);
                    return;
                case 133: {
                    byte frame = 1;
                    // Frame 0 shows on the first two ticks and from tick zoom - 2 on; frame 1
                    // shows in between. Type 134 draws its overlay only in that middle span.
                    if (tickCount < 2 || tickCount > zoom - 3) {
                        frame = 0;
                    }
                    idleAnim.drawFrame(frame, posX, posY, 0, 3, graphics);
                    return;
                }
                case 134:
                    if (tickCount >= 2 && tickCount <= zoom - 3) {
                        idleAnim.drawFrame(1, posX, posY, 0, 3, graphics);
                        // The overlay is a random cell from the variant's row, drawn at a fixed
                        // offset of -38, -40 from the anchor with 0 as the fifth argument.
                        walkAnim.drawCell(kind * walkAnim.framesPerRow + MathUtil.random(3), posX - 38, posY - 40, 0, 0, graphics);
                    } else {
                        idleAnim.drawFrame(0, posX, posY, 0, 3, graphics);
                    }
                    return;
                case 136:
                    // Each tick draws every cell listed in its row of animationSteps, painted in
                    // list order on the same point.
                    if (tickCount < animationSteps.length) {
                        for (int i = 0; i < animationSteps[tickCount].length; i++) {
                            idleAnim.drawCell(animationSteps[tickCount][i], posX, posY, 0, 3, graphics);
                        }
                    }
                    return;
                case 137:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Particles step one frame every four ticks of age.
                        idleAnim.drawFrame(effect.age / 4 % idleAnim.frameCount, effect.x, effect.y, facing, 33, graphics);
                    }
                    return;
                case 138:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Each particle's frame picks a block of four cells, and its age selects
                        // within that block.
                        idleAnim.drawCell((effect.frame << 2) + effect.age % idleAnim.frameCount, effect.x, effect.y, facing, 3, graphics);
                    }
                    return;
                case 139:
                    if (pattern[tickCount] >= 0) {
                        idleAnim.drawCell(pattern[tickCount], posX, posY, 0, 33, graphics);
                        return;
                    }
                    return;
                case 140:
                case 167: {
                    // Start from a random particle so the drawing order varies.
                    int start = MathUtil.random(2);
                    // The rotation only ever wraps to slot 0. With start 1 and three particles the
                    // order is 1, 2, 0.
                    for (int i = 0; i < particles.size(); i++) {
                        int slot = i + start;
                        if (slot >= particles.size()) slot = 0;
                        Particle effect = (Particle) particles.get(slot);
                        // Particles with frame 1 are drawn only for type 140; type 167 skips them.
                        // Both branches store the chosen cell in originX: 3 during the last two
                        // ticks, otherwise a MathUtil.random(3) result.
                        if (effect.frame == 1) {
                            if (tickCount > zoom - 2) {
                                originX = 3;
                            } else {
                                originX = MathUtil.random(3);
                            }
                            if (flags == 140) idleAnim.drawCell(originX, effect.x, effect.y, 0, 33, graphics);
                        } else {
                            if (tickCount > zoom - 2) {
                                originX = 3;
                            } else {
                                originX = MathUtil.random(3);
                            }
                            byte x = 0;
                            byte y = 0;
                            // Type 167 shifts the other particles 10 pixels down, and 10 pixels
                            // sideways by facing: +10 for facing 0, -10 for facing 2, none
                            // otherwise.
                            if (flags == 167) {
                                if (facing == 0) {
                                    x = 10;
                                } else {
                                    if (facing == 2) x = -10;
                                }
                                y = 10;
                            }
                            walkAnim.drawCell(originX, effect.x + x, effect.y + y, 0, 33, graphics);
                        }
                    }
                    return;
                }
                case 141:
                    // With steps counted as tickCount / moveStep, steps 2 and 3 of each four use
                    // drawCell and steps 0 and 1 use drawFrameVariant.
                    if (tickCount / moveStep % 4 > 1) {
                        idleAnim.drawCell(tickCount / moveStep % 4, posX, posY, facing, 33, graphics);
                    } else {
                        idleAnim.drawFrameVariant(tickCount / moveStep % 4, posX, posY, facing, 33, graphics);
                    }
                    return;
                case 142:
                    if (tickCount < pattern.length && idleAnim.getImage() != null) {
                        // The entry 4 draws only the lower half of its column. With frameHeight 21
                        // the source starts at y 21 - 10 = 11 and is 10 pixels tall.
                        if (pattern[tickCount] == 4) {
                            graphics.drawRegion(idleAnim.getImage(),
                                    pattern[tickCount] * idleAnim.frameWidth,
                                    idleAnim.frameHeight - idleAnim.frameHeight / 2,
                                    idleAnim.frameWidth,
                                    idleAnim.frameHeight / 2, 0,
                                    posX,
                                    posY, 33);
                        } else {
                            graphics.drawRegion(idleAnim.getImage(),
                                    pattern[tickCount] * idleAnim.frameWidth,
                                    0,
                                    idleAnim.frameWidth,
                                    idleAnim.frameHeight, 0,
                                    posX,
                                    posY, 33);
                        }
                    }
                    return;
                case 146:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Positions are at 1000 times pixel scale, and frames cycle through 3, 4
                        // and 5 by age.
                        idleAnim.drawFrame(3 + effect.age % 3, effect.x / 1000, effect.y / 1000, facing, 3, graphics);
                    }
                    return;
                case 147:
                    // Drawing for this type is delegated entirely to drawParts.
                    drawParts(graphics);
                    return;
                case 148:
                    idleAnim.drawCell(0, posX, posY, 0, 3, graphics);
                    return;
                case 149:
                    idleAnim.drawCell(tickCount / moveStep % idleAnim.frameCount, posX, posY, facing, 33, graphics);
                    return;
                case 151:
                    // Cycles through row kind at the moveStep rate, wrapping within framesPerRow.
                    idleAnim.drawCell(kind * idleAnim.framesPerRow + tickCount / moveStep % idleAnim.framesPerRow, posX, posY, facing, 3, graphics);
                    return;
                case 152:
                    // pattern repeats through the modulo, so the effect can outlive the table.
                    // Negative entries leave that tick blank.
                    if (pattern[tickCount % pattern.length] >= 0) {
                        idleAnim.drawFrame(pattern[tickCount % pattern.length], posX, posY, facing, 33, graphics);
                        return;
                    }
                    return;
                case 153:
                    // Over the base frame originX, a random walk frame is drawn 4 pixels higher.
                    // Each particle is drawn only when MathUtil.random(2) returns 0, so a
                    // different subset shows on each draw.
                    idleAnim.drawFrame(originX, posX, posY, 0, 33, graphics);
                    walkAnim.drawFrame(MathUtil.random(4), posX, posY - 4, 0, 33, graphics);
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        if (MathUtil.random(2) == 0) {
                            attackAnim.drawCell(MathUtil.random(4) + (effect.frame << 2), effect.x, effect.y, facing, 3, graphics);
                        }
                    }
                    return;
                case 154:
                    // The line color follows the palette by tick.
                    graphics.setColor(palette2[tickCount % palette2.length]);
                    // Connect each particle to the next one, closing the loop.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle from = (Particle) particles.get(i);
                        Particle to;
                        if (i < particles.size() - 1) {
                            to = (Particle) particles.get(i + 1);
                        } else {
                            to = (Particle) particles.get(0);
                        }
                        graphics.drawLine(from.x, from.y, to.x, to.y);
                    }
                    return;
                case 155:
                    graphics.setColor(palette2[tickCount % palette2.length]);
                    // The color set here is left on graphics, as drawCell follows it; each
                    // particle's cell mixes its age (mod 9) with the tick.
                    for (int index = 0; index < particles.size(); index++) {
                        Particle currentParticle;
                        currentParticle = (Particle) particles.get(index);
                        idleAnim.drawCell(currentParticle.age % 9 + tickCount % idleAnim.frameCount, currentParticle.x, currentParticle.y, 0, 3, graphics);
                    }
                    return;
                case 156:
                    // The frame comes from the shared GameState2.globalFrame, so every effect of
                    // this type shows the same frame. posY is offset by level.
                    idleAnim.drawFrame(GameState2.globalFrame, posX, posY + level, facing, 33, graphics);
                    return;
                case 157:
                    // Before tick 10, cells 0 to 2 loop every two ticks. From tick 10, cells 3
                    // upward play once, one per two ticks.
                    if (tickCount >= 10) {
                        idleAnim.drawCell(3 + (tickCount - 10) / 2, posX, posY, facing, 33, graphics);
                    } else {
                        idleAnim.drawCell(tickCount / 2 % 3, posX, posY, facing, 33, graphics);
                    }
                    return;
                case 158:
                    // The support pieces sit relative to the maxHealth/level point and are shifted
                    // left by multiples of speed. The walk piece lasts 35 ticks, and the death
                    // piece lasts 30 ticks while rising one pixel every 8 ticks.
                    if (tickCount < 35) {
                        walkAnim.drawFrame(0, maxHealth - speed * 3, level + 12, facing, 33, graphics);
                    }
                    idleAnim.drawFrame(tickCount / 3 % idleAnim.frameCount, posX, posY + 5, facing, 33, graphics);
                    if (tickCount < 30) {
                        deathAnim.drawFrame(MathUtil.random(4), maxHealth - speed * 13, level + 6 - tickCount / 8, facing, 3, graphics);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        if (MathUtil.random(2) == 0) {
                            attackAnim.drawCell(MathUtil.random(4) + (effect.frame << 2), effect.x, effect.y, facing, 3, graphics);
                        }
                    }
                    return;
                case 160:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Hidden particles are skipped. The rest use row kind, with transform
                        // passed as their facing.
                        if (!effect.hidden)
                            idleAnim.drawCell(kind * idleAnim.framesPerRow + effect.frame, effect.x, effect.y, effect.transform, 3, graphics);
                    }
                    return;
                case 161:
                    // Ticks before 20 - currentFrame show the idle cell originX. The next count
                    // ticks play animationSteps[index] in walkAnim. With currentFrame 5 and count
                    // 3: ticks 0 to 14 are idle, and ticks 15, 16 and 17 read steps 0, 1 and 2.
                    if (tickCount < 20 - currentFrame) {
                        idleAnim.drawCell(kind * idleAnim.framesPerRow + originX, posX, posY, 0, 3, graphics);
                    } else if (tickCount < 20 + count - currentFrame) {
                        walkAnim.drawCell(kind * walkAnim.framesPerRow + animationSteps[index][tickCount - (20 - currentFrame)], posX, posY, 0, 3, graphics);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Particle positions are at 100 times pixel scale.
                        idleAnim.drawCell(kind * idleAnim.framesPerRow + effect.frame, effect.x / 100, effect.y / 100, 0, 3, graphics);
                    }
                    return;
                case 162:
                    // The idle layer appears only between ticks 116 and 164, with positions at 100
                    // times pixel scale.
                    if (tickCount > 115 && tickCount < 165) {
                        idleAnim.drawFrame(tickCount / 3 % idleAnim.framesPerRow, posX / 100, posY / 100, facing, 3, graphics);
                    }
                    // The walk image is revealed in height: 30, 45, 60, 75 and 90 pixels over
                    // ticks 20 to 24, then a fixed 90 from tick 25.
                    if (tickCount >= 20 && tickCount < 25) {
                        if (walkAnim.getImage() != null) {
                            graphics.drawRegion(walkAnim.getImage(), 0, 0, walkAnim.frameWidth, 30 + (tickCount - 20) * 15, 0, maxHealth, level, 33);
                        }
                    } else {
                        if (tickCount >= 25) {
                            graphics.drawRegion(walkAnim.getImage(), 0, 0, walkAnim.frameWidth, 90, 0, maxHealth, level, 33);
                        }
                    }
                    // The attack layer runs for the whole effect, 5 pixels below the
                    // maxHealth/level point. The death layer shakes horizontally until tick 60.
                    attackAnim.drawFrame(tickCount / 3 % attackAnim.framesPerRow, maxHealth, level + 5, facing, 33, graphics);
                    if (tickCount < 60) {
                        deathAnim.drawFrame(0, posX + MathUtil.randomOffset(2), posY, facing, 3, graphics);
                    }
                    return;
                case 163:
                    // Placed 6 pixels above the maxHealth/level point, cycling within the first
                    // row.
                    idleAnim.drawFrame(tickCount / 3 % idleAnim.framesPerRow, maxHealth, level - 6, facing, 33, graphics);
                    return;
                case 164:
                    // Types 164 and 166 draw nothing.
                    return;
                case 165:
                    // Drawn half the caster's height above its screen point, using the inherited
                    // spriteFrame.
                    idleAnim.drawFrame(spriteFrame, caster.screenX, caster.screenY - caster.height / 2, 0, 3, graphics);
                    return;
                case 166:
                    return;
                case 168:
                    // From tick 6 the walk layer starts at its frame 0, half the caster's height
                    // below the anchor.
                    if (tickCount < 10) {
                        idleAnim.drawFrame(tickCount / 2, posX, posY, facing, 3, graphics);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        if (effect.frame < 2) {
                            walkAnim.drawCell(effect.row * walkAnim.framesPerRow + effect.age / 2 % walkAnim.framesPerRow, effect.x, effect.y, 0, 3, graphics);
                        } else {
                            attackAnim.drawCell(effect.row * attackAnim.framesPerRow + effect.age / 2 % attackAnim.framesPerRow, effect.x, effect.y, 0, 3, graphics);
                        }
                    }
                    return;
                case 169:
                    if (tickCount < 10) idleAnim.drawFrame(tickCount / 2, posX, posY, facing, 3, graphics);
                    return;
                case 172:
                    if (tickCount < 12) {
                        idleAnim.drawCell(tickCount / 3, posX, posY, 0, 33, graphics);
                    }
                    if (tickCount > 5 && walkAnim != null) {
                        walkAnim.drawFrame((tickCount - 6) / 2 % walkAnim.frameCount, posX, posY + caster.height / 2, 0, 33, graphics);
                        return;
                    }
                    return;
                case 173:
                    idleAnim.drawFrame(tickCount / moveStep % idleAnim.frameCount, posX, posY, facing, 3, graphics);
                    return;
                case 174:
                    // Follows the caster's screen point rather than posX/posY.
                    idleAnim.drawFrame(tickCount / 2 % idleAnim.frameCount, caster.screenX, caster.screenY, 0, 33, graphics);
                    return;
                case 175:
                    // The death layer sits 83 pixels below the anchor. It and the attack frame get
                    // a random facing on each draw; the walk layer shows on even ticks only.
                    deathAnim.drawFrame(tickCount / 2 % deathAnim.frameCount, posX, posY + 73 + 10, MathUtil.random(2) << 1, 33, graphics);
                    attackAnim.drawFrame(0, posX, posY, MathUtil.random(2) << 1, 17, graphics);
                    if (tickCount % 2 == 0) {
                        walkAnim.drawFrame(0, posX, posY + 12, facing, 3, graphics);
                    }
                    idleAnim.drawFrame(3, posX, posY, facing, 3, graphics);
                    return;
                case 176:
                    // tickCount is used directly as the frame, with no wrap.
                    idleAnim.drawFrame(tickCount, posX, posY, facing, 3, graphics);
                    return;
                case 177:
                    // Same blink-in as type 79: odd ticks up to 6 are skipped.
                    if (tickCount <= 6 && tickCount % 2 != 0) return;
                    idleAnim.drawFrame(originX, posX, posY, 0, 3, graphics);
                    return;
                case 178:
                    // The idle loop begins after tick 15, 50 pixels above the
                    // boundWidth/boundHeight point, where the attack frame stays fixed.
                    if (tickCount > 15) {
                        idleAnim.drawFrame(tickCount % idleAnim.frameCount, boundWidth, boundHeight - 50, 0, 3, graphics);
                    }
                    attackAnim.drawFrame(0, boundWidth, boundHeight, 0, 3, graphics);
                    walkAnim.drawFrame(tickCount % walkAnim.frameCount, posX, posY, 0, 3, graphics);
                    return;
                case 180:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        // Each particle gets the same idle cycle. After tick 15 a walk cell is
                        // added under it.
                        if (tickCount > 15) {
                            walkAnim.drawCell(tickCount % walkAnim.frameCount, effect.x, effect.y, facing, 3, graphics);
                        }
                        idleAnim.drawFrame(tickCount / moveStep % idleAnim.frameCount, effect.x, effect.y, 0, 3, graphics);
                    }
                    return;
                case 181:
                    idleAnim.drawFrame(tickCount / moveStep % idleAnim.frameCount, posX, posY, facing, 33, graphics);
                    return;
                case 182:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        if (effect.age < pattern.length) idleAnim.drawCell(pattern[effect.age], effect.x, effect.y, facing, 3, graphics);
                    }
                    return;
                case 183:
                    // Variant 0 draws one central animation; other variants draw one per particle,
                    // each cycling on its own age.
                    if (kind == 0) {
                        idleAnim.drawFrame(tickCount / moveStep % idleAnim.frameCount, posX, posY, facing, 3, graphics);
                        return;
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle effect = (Particle) particles.get(i);
                        idleAnim.drawFrame(effect.age / moveStep % idleAnim.frameCount, effect.x, effect.y, facing, 3, graphics);
                    }
                    return;
                case 184:
                    idleAnim.drawFrame(tickCount / moveStep % idleAnim.frameCount, posX, posY, 0, 33, graphics);
                    return;
                case 185: {
                    int frame = tickCount;
                    if (frame > 2) frame = 2 + MathUtil.random(2);
                    idleAnim.drawFrame(frame, posX, posY, facing, 3, graphics);
                    // Same frame rule as type 39. The break reaches the return after the switch.
                    break;
                }
                default:
                    return;
            }
            return;
        } catch (Exception ex) {
            // Any failure inside a recipe lands here and its stack trace is printed.
            new StringBuffer("loi End typeeff=").append(flags).append("   , error: ").append(ex.getMessage());
            ex.printStackTrace();
            return;
        }
    }
}
