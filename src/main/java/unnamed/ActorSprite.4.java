/*
 * Draws one visual effect per frame by switching on the inherited integer state and painting one
 * or more of the inherited sprite sheets (idle, walk, attack, death). Frame numbers come from the
 * age counter divided by layer, from kind, or from per-particle ticks and frames. Positions come
 * from the entity, from each entry in the particle list, or from a followed actor. The particle
 * list holds Particle, Mover or MovingRect entries depending on state, so each case's cast must
 * match how the list was filled. render is the main entry, renderAt handles a few states with an
 * added offset, and two private helpers serve states 147 and 63.
 */
package unnamed;

public final class ActorSprite extends MovingEntity {
    /**
     * Variant selector read by many states: a sheet row (123, 151, 160, 161), a frame cap (27), a
     * group of 3 or 4 cells (66, 87, 108, 110, 112), or a switch between drawing styles (6, 25,
     * 40, 54, 60, 127, 183).
     */
    private byte kind = 0;
    /**
     * Entries of differing runtime types: Particle in most states, Mover in 7, 96 and 126,
     * MovingRect in 30 and 85; each case casts to the type it expects.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Second particle list, read only by state 54, where its entries are drawn with the walk sheet
     * on top of the main particles.
     */
    private ObjectList effects = new ObjectList();
    /**
     * Phase shift added to the animated frame in states 13 and 23, passed as the facing argument
     * in state 20, and in state 161 it moves the switch point from 20 to 20 - frameOffset.
     */
    private int frameOffset = 0;
    /**
     * Row index into frameSequences, read only by state 161.
     */
    private int counter = 0;
    /**
     * Length in ticks of state 161's second phase, which runs from age 20 - frameOffset until
     * animationStep ticks later.
     */
    private int animationStep;
    /**
     * Actor whose drawX and drawY anchor states 69, 70, 83, 101, 130 and 131; states 101, 130 and
     * 131 check it for null, the others read it directly.
     */
    private Actor2 followTarget;
    /**
     * Read only by state 22, where the main idle sprite is drawn only while this is true; the
     * particles are drawn either way.
     */
    private boolean active = true;
    /**
     * Table indexed by age (or by particle tick in 119 and 182) that gives the frame or cell to
     * draw; state 121 reads its entries as colours instead.
     */
    private int[] pattern;
    /**
     * Per-step lists of cells: state 136 layers every cell in frameSequences[age], and state 161
     * picks row counter and indexes it by the ticks since its second phase began.
     */
    private int[][] frameSequences;
    /**
     * Vertical offsets subtracted from posY per age in states 127 and 179; ages past its end use
     * posY unchanged.
     */
    private int[] buffer;
    /**
     * Colour table: states 30, 85 and renderAt 144/145 index it by particle index / 2, and states
     * 154 and 155 cycle it by age.
     */
    private int[] cmp;

    /** Draws the effect according to its type and current tick. */
    public final void render(final Graphics2 graphics2) {
        try {
            switch (state) {
                // Shared looping animation for many states: the frame is age / layer % frameCount,
                // so layer sets how many ticks each frame lasts. With layer 2 and 4 frames, age 9
                // gives 9 / 2 = 4 and 4 % 4 = 0, back to the first frame; layer 0 would throw and
                // end up in the catch.
                case 24:
                case 28:
                case 8:
                case 71:
                case 77:
                case 18:
                case 4:
                case 10:
                case 89:
                case 1:
                case 5:
                case 41:
                case 57:
                case 0:
                case 3:
                case 61:
                case 80:
                case 90:
                case 135:
                case 55:
                case 118:
                case 12:
                case 53:
                case 81:
                case 86:
                case 42:
                case 143:
                case 114:
                case 34:
                case 171:
                case 36:
                case 150:
                    idleSprite.paint(age / layer % idleSprite.frameCount, posX, posY, facing, 3, graphics2);
                    return;

                // The idle sheet plays frames 0, 0, 1, 1 five pixels above posY during the first
                // four ticks; the walk frame is age itself with no wrap, so the effect has to end
                // before age passes the walk sheet's last frame.
                case 2:
                    if (age < 4) {
                        idleSprite.paint(age / 2, posX, posY - 5, 0, 3, graphics2);
                    }
                    walkSprite.paint(age, posX, posY, 0, 33, graphics2);
                    break;

                case 6:
                    // Positions in this state are stored multiplied by 100 and divided back when
                    // painting. Cell numbers are damage * columns + column, so damage selects the
                    // sheet row: 4 columns, damage 2 and tick 5 give 8 + 1 = 9.
                    if (kind == 3) {
                        for (int idx = 0; idx < particles.size(); ++idx) {
                            final Particle part = (Particle) particles.get(idx);
                            attackSprite.paintCell(damage * idleSprite.columns + part.tick % idleSprite.columns, part.x / 100, part.y / 100, 0, 3, graphics2);
                        }
                    }
                    idleSprite.paintCell(damage * idleSprite.columns + (age / layer % idleSprite.columns), posX / 100, posY / 100, facing, 3, graphics2);
                    // The walk sheet is optional here and takes a random frame on every call, so
                    // it flickers independently of age.
                    if (walkSprite != null) {
                        walkSprite.paint(RandomUtil.nextInt(walkSprite.frameCount), posX / 100, posY / 100, facing, 3, graphics2);
                    }
                    break;

                case 9:
                case 52:
                case 45:
                case 68:
                case 65:
                case 58:
                case 170:
                    idleSprite.paint(age / layer % idleSprite.frameCount, posX, posY, facing, 33, graphics2);
                    return;

                case 7:
                    // Movers carry their own frame in elapsed; all are painted with the idle sheet
                    // through the inherited drawFrame.
                    for (int idx2 = 0; idx2 < particles.size(); ++idx2) {
                        final Mover mover = (Mover) particles.get(idx2);
                        drawFrame(graphics2, idleSprite, mover.elapsed, mover.x, mover.y);
                    }
                    break;

                // Each particle carries its own sheet, so particles in one effect may use
                // different graphics; the frame still advances by layer like the main sprite.
                case 11:
                    for (int idx3 = 0; idx3 < particles.size(); ++idx3) {
                        final Particle particle = (Particle) particles.get(idx3);
                        particle.sprite.paint(particle.tick / layer % particle.sprite.frameCount, particle.x, particle.y, 0, 3, graphics2);
                    }
                    break;

                // Walk-sheet particles are drawn first, so the centre sprites drawn afterwards
                // appear over them; they are skipped when no walk sheet is loaded.
                case 13:
                    if (walkSprite != null) {
                        for (int idx4 = 0; idx4 < particles.size(); ++idx4) {
                            final Particle particle2 = (Particle) particles.get(idx4);
                            walkSprite.paint(particle2.tick % walkSprite.frameCount, particle2.x, particle2.y, facing, 3, graphics2);
                        }
                    }
                    // The centre stops being drawn once age passes scale, while particles
                    // continue. frameOffset shifts the loop: layer 1, offset 2, 5 frames and age 4
                    // give (4 + 2) % 5 = 1.
                    if (age <= scale) {
                        idleSprite.paint((age / layer + frameOffset) % idleSprite.frameCount, posX, posY, facing, 3, graphics2);
                        if (attackSprite != null) {
                            attackSprite.paint(age % attackSprite.frameCount, posX, posY, facing, 3, graphics2);
                        }
                    }
                    break;

                // Only the first four ticks are drawn; age / layer has no wrap, so with layer 1
                // the frames run 0 to 3 and with layer 2 they run 0, 0, 1, 1.
                case 14:
                    if (age < 4) {
                        idleSprite.paint(age / layer, posX, posY, 0, 33, graphics2);
                    }
                    break;

                // The column is random within kind, re-chosen each call; damage still selects the
                // row as in state 6.
                case 16:
                    idleSprite.paintCell(damage * idleSprite.columns + RandomUtil.randomIndex(kind), posX, posY, facing, 3, graphics2);
                    break;

                // Frame rises 0, 1, 2 and holds at 2; from age == scale it counts back down one
                // frame every 3 ticks. With scale 10: age 10 gives 2 - 0 = 2, age 13 gives 1, age
                // 16 gives 0.
                case 17:
                    int n1 = age;
                    if (age >= scale) {
                        n1 = 2 - (age - scale) / 3;
                    } else if (n1 > 2) {
                        n1 = 2;
                    }
                    idleSprite.paint(n1, posX, posY, 0, 3, graphics2);
                    return;

                case 19:
                    if (age < 6) {
                        idleSprite.paint(age / layer % idleSprite.frameCount, posX, posY, facing, 3, graphics2);
                    }
                    if (age > 1) {
                        walkSprite.paint((age - 2 / layer) % walkSprite.frameCount, posX, posY, facing, 3, graphics2);
                    }
                    break;

                // frameOffset is passed in the facing slot here, so it selects the orientation
                // rather than shifting the frame.
                case 20:
                    idleSprite.paint(age / layer % idleSprite.frameCount, posX, posY, frameOffset, 3, graphics2);
                    return;

                // Particles keep a fixed frame each; the walk burst at the centre is shown only
                // for the first six ticks.
                case 21:
                    for (int idx5 = 0; idx5 < particles.size(); ++idx5) {
                        final Particle particle3 = (Particle) particles.get(idx5);
                        idleSprite.paint(particle3.frame, particle3.x, particle3.y, 0, 3, graphics2);
                    }
                    if (age < 6) {
                        walkSprite.paint(age / layer % walkSprite.frameCount, posX, posY, facing, 3, graphics2);
                    }
                    break;

                // Particles animate by their own tick; the centre sprite shows only while active
                // is true.
                case 22:
                    for (int idx6 = 0; idx6 < particles.size(); ++idx6) {
                        final Particle particle4 = (Particle) particles.get(idx6);
                        walkSprite.paint(particle4.tick / layer % walkSprite.frameCount, particle4.x, particle4.y, facing, 3, graphics2);
                    }
                    if (active) {
                        idleSprite.paint(age / layer % idleSprite.frameCount, posX, posY, facing, 3, graphics2);
                        return;
                    }
                    break;

                // The attack sheet uses heightHint and offsetX as a second x/y pair, not the
                // entity position, for the first six ticks; the centre runs until age passes scale
                // and particles draw after both.
                case 23:
                    if (age < 6) {
                        attackSprite.paint((age / layer + frameOffset) % attackSprite.frameCount, heightHint, offsetX, facing, 3, graphics2);
                    }
                    if (age <= scale) {
                        idleSprite.paint((age / layer + frameOffset) % idleSprite.frameCount, posX, posY, facing, 3, graphics2);
                    }
                    for (int idx7 = 0; idx7 < particles.size(); ++idx7) {
                        final Particle particle5 = (Particle) particles.get(idx7);
                        walkSprite.paint(particle5.tick / layer % walkSprite.frameCount, particle5.x, particle5.y, facing, 3, graphics2);
                    }
                    return;

                // Kinds other than 1, 2 and 3 stop after the base loop. For those kinds the walk
                // sheet plays for four ticks at x = heightHint, y = posY, and kind 2 also draws
                // attack-sheet particles.
                case 25:
                    idleSprite.paint(age / layer % idleSprite.frameCount, posX, posY, facing, 3, graphics2);
                    if (kind != 1 && kind != 2 && kind != 3) {
                        return;
                    }
                    if (age < 4) {
                        walkSprite.paint(age % walkSprite.frameCount, heightHint, posY, facing, 3, graphics2);
                    }
                    if (kind == 2) {
                        for (int idx8 = 0; idx8 < particles.size(); ++idx8) {
                            final Particle particle6 = (Particle) particles.get(idx8);
                            attackSprite.paint(particle6.tick % attackSprite.frameCount, particle6.x, particle6.y, facing, 3, graphics2);
                        }
                    }
                    return;

                // Draws pattern[age] and, over it, the previous step mirrored (facing 0 becomes 2,
                // anything else becomes 0). At age 0 only the first entry shows; at age ==
                // pattern.length only the mirrored last one shows; the + 1 bound keeps age - 1
                // within the table.
                case 26:
                    if (age < pattern.length) {
                        idleSprite.paint(pattern[age], posX, posY, facing, 33, graphics2);
                    }
                    if (age > 0 && age < pattern.length + 1) {
                        idleSprite.paint(pattern[age - 1], posX, posY, (facing == 0) ? 2 : 0, 33, graphics2);
                        return;
                    }
                    break;

                // kind caps the frame: with kind 2, age 7 gives 7 / 2 = 3, which is lowered to 2.
                // The centre stops after scale; kind 2 also draws walk-sheet particles.
                case 27:
                    if (age <= scale) {
                        int n2;
                        if ((n2 = age / 2) > kind) {
                            n2 = kind;
                        }
                        idleSprite.paint(n2, posX, posY, facing, 3, graphics2);
                    }
                    if (kind == 2) {
                        for (int idx9 = 0; idx9 < particles.size(); ++idx9) {
                            final Particle particle7 = (Particle) particles.get(idx9);
                            walkSprite.paint(particle7.tick % walkSprite.frameCount, particle7.x, particle7.y, facing, 3, graphics2);
                        }
                    }
                    return;

                // Opening frames 0, 0, 1, 1 play at (heightHint, offsetX) during ticks 0 to 3;
                // walk frame 0 shows at the entity from age 2 to scale - 1; attack-sheet particles
                // are drawn on top.
                case 29:
                    if (age >= 0 && age < 4) {
                        idleSprite.paint(age / 2, heightHint, offsetX, facing, 3, graphics2);
                    }
                    if (age < scale && age > 1) {
                        walkSprite.paint(0, posX, posY, facing, 3, graphics2);
                    }
                    for (int idx10 = 0; idx10 < particles.size(); ++idx10) {
                        final Particle particle8 = (Particle) particles.get(idx10);
                        attackSprite.paint(particle8.tick % attackSprite.frameCount, particle8.x, particle8.y, facing, 3, graphics2);
                    }
                    return;

                // MovingRect ends are stored multiplied by 1000. Each pair of consecutive entries
                // shares one colour, cmp[index / 2] (index 5 reads cmp[2]); indices past the table
                // use colour 0, and null entries are skipped.
                case 30:
                    for (int idx11 = 0; idx11 < particles.size(); ++idx11) {
                        final MovingRect movingRect;
                        if ((movingRect = (MovingRect) particles.get(idx11)) != null) {
                            int color = 0;
                            if (idx11 / 2 < this.cmp.length) {
                                color = this.cmp[idx11 / 2];
                            }
                            graphics2.setColor(color);
                            graphics2.drawLine(movingRect.left / 1000, movingRect.top / 1000, movingRect.right / 1000, movingRect.bottom / 1000);
                            // A second line one pixel to the right makes active segments two
                            // pixels wide.
                            if (movingRect.active) {
                                graphics2.drawLine(movingRect.left / 1000 + 1, movingRect.top / 1000, movingRect.right / 1000 + 1, movingRect.bottom / 1000);
                            }
                        }
                    }
                    return;

                case 31:
                    // flag 1 draws with the idle sheet and flag 0 with the walk sheet starting
                    // from the particle's own frame; any other flag value draws nothing. Both
                    // advance one frame every 2 ticks.
                    for (int idx12 = 0; idx12 < particles.size(); ++idx12) {
                        final Particle particle9 = (Particle) particles.get(idx12);
                        if (particle9.flag == 1) {
                            idleSprite.paintCell(particle9.tick / 2 % idleSprite.frameCount, particle9.x, particle9.y, 0, 33, graphics2);
                        } else if (particle9.flag == 0) {
                            walkSprite.paintCell((particle9.frame + particle9.tick / 2) % walkSprite.frameCount, particle9.x, particle9.y, 0, 3, graphics2);
                        }
                    }
                    return;

                case 32:
                    for (int idx13 = 0; idx13 < particles.size(); ++idx13) {
                        final Particle particle10 = (Particle) particles.get(idx13);
                        // Every particle is skipped when the idle sheet has no frames, which also
                        // keeps the modulo on the next lines from dividing by zero.
                        if (idleSprite.frameCount != 0) {
                            if (particle10.flag == 1) {
                                idleSprite.paintCell(idleSprite.frameCount - particle10.tick / 2 % idleSprite.frameCount, particle10.x, particle10.y, 0, 33, graphics2);
                            } else if (particle10.flag == 0) {
                                walkSprite.paintCell((particle10.frame + particle10.tick / 2) % walkSprite.frameCount, particle10.x, particle10.y, 0, 3, graphics2);
                            }
                        }
                    }
                    return;

                case 35:
                    idleSprite.paint(age / layer % idleSprite.frameCount, posX, posY, facing, 3, graphics2);
                    return;

                case 37:
                    // Attack-sheet particles are drawn first so they sit under the centre sprites.
                    // The opening frames 0 to 2 play at (heightHint, offsetX) for six ticks; the
                    // walk frame follows age / 2 capped at 2, from age 2 to scale - 1.
                    for (int idx14 = 0; idx14 < particles.size(); ++idx14) {
                        final Particle particle11 = (Particle) particles.get(idx14);
                        attackSprite.paint(particle11.tick % attackSprite.frameCount, particle11.x, particle11.y, facing, 3, graphics2);
                    }
                    if (age >= 0 && age < 6) {
                        idleSprite.paint(age / 2, heightHint, offsetX, facing, 3, graphics2);
                    }
                    if (age < scale && age > 1) {
                        int n3;
                        if ((n3 = age / 2) > 2) {
                            n3 = 2;
                        }
                        walkSprite.paint(n3, posX, posY, facing, 3, graphics2);
                        return;
                    }
                    break;

                case 38:
                    for (int idx15 = 0; idx15 < particles.size(); ++idx15) {
                        final Particle particle12 = (Particle) particles.get(idx15);
                        idleSprite.paint(particle12.tick % idleSprite.frameCount, particle12.x, particle12.y, facing, 3, graphics2);
                    }
                    return;

                // Frames 0, 1, 2 play on the first three ticks, then each call picks 2 or 3 at
                // random so the end flickers; state 185 does the same.
                case 39:
                    int n13;
                    if ((n13 = age) > 2) {
                        n13 = 2 + RandomUtil.nextInt(2);
                    }
                    idleSprite.paint(n13, posX, posY, facing, 3, graphics2);
                    return;

                case 40:
                    // Walk frame 0 blinks on even ticks 12 pixels below; idle frame 3 stays fixed.
                    if (age % 2 == 0) {
                        walkSprite.paint(0, posX, posY + 12, facing, 3, graphics2);
                    }
                    idleSprite.paint(3, posX, posY, facing, 3, graphics2);
                    // On even ticks attack cells fall from posY + 12 by 14 pixels per tick (age 4
                    // puts them at posY + 68). Kinds 1 and 2 draw two cells 12 pixels either side,
                    // kind 2 using cell 1 on the right; other kinds draw one centred cell.
                    if (age % 2 == 0) {
                        if (kind == 1 || kind == 2) {
                            attackSprite.paintCell(0, posX - 12, posY + 12 + age * 14, facing, 33, graphics2);
                            if (kind == 2) {
                                attackSprite.paintCell(1, posX + 12, posY + 12 + age * 14, facing, 33, graphics2);
                                return;
                            }
                            attackSprite.paintCell(0, posX + 12, posY + 12 + age * 14, facing, 33, graphics2);
                            return;
                        } else {
                            attackSprite.paintCell(0, posX, posY + 12 + age * 14, facing, 33, graphics2);
                            return;
                        }
                    }
                    break;

                case 159:
                case 46:
                    // The idle frame blinks: shown at ages 0, 1, 3, 4, hidden at 2 and 5, then
                    // steady from age 6. The walk sheet plays frames 0, 0, 0, 1, 1, 1 for ages 2
                    // to 7, five pixels lower.
                    if (age % 3 <= 1 || age >= 6) {
                        idleSprite.paint(0, posX, posY, facing, 33, graphics2);
                    }
                    if (age >= 2 && age <= 7) {
                        walkSprite.paint((age - 2) / 3, posX, posY + 5, facing, 33, graphics2);
                        return;
                    }
                    break;

                case 47:
                    for (int idx16 = 0; idx16 < particles.size(); ++idx16) {
                        final Particle particle13 = (Particle) particles.get(idx16);
                        idleSprite.paint(particle13.tick / layer % idleSprite.frameCount, particle13.x, particle13.y, 0, 3, graphics2);
                    }
                    return;

                case 48:
                case 50:
                    // The centre plays frames 0 to 4 during the first 10 ticks; particles with
                    // frame below 2 use the walk sheet.
                    if (age < 10) {
                        idleSprite.paint(age / 2, posX, posY, facing, 3, graphics2);
                    }
                    for (int idx17 = 0; idx17 < particles.size(); ++idx17) {
                        final Particle particle14 = (Particle) particles.get(idx17);
                        if (particle14.frame < 2) {
                            walkSprite.paint(particle14.tick / 2 % walkSprite.frameCount, particle14.x, particle14.y, 0, 3, graphics2);
                        } else {
                            attackSprite.paint(particle14.tick / 2 % walkSprite.frameCount, particle14.x, particle14.y, 0, 3, graphics2);
                        }
                    }
                    return;

                case 49:
                    drawFrame(graphics2, idleSprite, frame, posX, posY);
                    return;

                case 51:
                    // The walk loop runs while age is below scale; the idle sheet, when present,
                    // adds a random frame on top each call.
                    if (age < scale) {
                        walkSprite.paint(age % walkSprite.frameCount, posX, posY, facing, 3, graphics2);
                        if (idleSprite != null) {
                            idleSprite.paint(RandomUtil.nextInt(idleSprite.frameCount), posX, posY, facing, 3, graphics2);
                            return;
                        }
                    }
                    break;

                case 54:
                    for (int idx18 = 0; idx18 < particles.size(); ++idx18) {
                        final Particle particle15 = (Particle) particles.get(idx18);
                        // kind chooses how each particle is drawn: kinds 1, 3, 10, 11, 12 use
                        // fixed frame 3; 4 to 7 use row frame; 8 alternates rows 2 and 3 by index
                        // parity; 9 alternates rows frame and frame + 1; any other kind loops all
                        // frames. Kind 8 with 4 columns, index 3 and tick 6 gives (2 + 1) * 4 + 2
                        // = 14.
                        if (kind == 1 || kind == 3 || kind == 10 || kind == 11 || kind == 12) {
                            idleSprite.paint(3, particle15.x, particle15.y, facing, 3, graphics2);
                        } else if (kind >= 4 && kind <= 7) {
                            idleSprite.paintCell(frame * idleSprite.columns + particle15.tick % idleSprite.columns, particle15.x, particle15.y, facing, 3, graphics2);
                        } else if (kind == 8) {
                            idleSprite.paintCell((2 + idx18 % 2) * idleSprite.columns + particle15.tick % idleSprite.columns, particle15.x, particle15.y, facing, 3, graphics2);
                        } else if (kind == 9) {
                            idleSprite.paintCell((frame + idx18 % 2) * idleSprite.columns + particle15.tick % idleSprite.columns, particle15.x, particle15.y, facing, 3, graphics2);
                        } else {
                            idleSprite.paint(particle15.tick % idleSprite.frameCount, particle15.x, particle15.y, facing, 3, graphics2);
                        }
                    }
                    // The second list is drawn after the first with the walk sheet, one frame
                    // every 2 ticks.
                    if (walkSprite != null) {
                        for (int idx19 = 0; idx19 < effects.size(); ++idx19) {
                            final Particle particle16 = (Particle) effects.get(idx19);
                            walkSprite.paint(particle16.tick / 2 % walkSprite.frameCount, particle16.x, particle16.y, facing, 33, graphics2);
                        }
                    }
                    return;

                case 56:
                    // Frames 0 to 2 play at (limitX, limitY) on the first three ticks, then the
                    // sprite moves to the entity and counts down 5 - age: age 3 gives 2, age 5
                    // gives 0.
                    if (age < 3) {
                        idleSprite.paint(age, limitX, limitY, facing, 33, graphics2);
                        return;
                    }
                    idleSprite.paint(5 - age, posX, posY, facing, 33, graphics2);
                    return;

                case 107:
                case 59:
                    for (int idx20 = 0; idx20 < particles.size(); ++idx20) {
                        final Particle particle17 = (Particle) particles.get(idx20);
                        idleSprite.paint(particle17.frame, particle17.x, particle17.y, 0, 3, graphics2);
                    }
                    return;

                case 60:
                    for (int idx21 = 0; idx21 < particles.size(); ++idx21) {
                        final Particle particle18 = (Particle) particles.get(idx21);
                        idleSprite.paint(particle18.frame, particle18.x, particle18.y, 0, 3, graphics2);
                    }
                    // Kind 2 plays the walk burst for as many ticks as the walk sheet has frames;
                    // other kinds stop after six ticks.
                    if (kind == 2) {
                        if (age < walkSprite.frameCount) {
                            walkSprite.paint(age / layer % walkSprite.frameCount, posX, posY, facing, 3, graphics2);
                            return;
                        }
                    } else if (age < 6) {
                        walkSprite.paint(age / layer % walkSprite.frameCount, posX, posY, facing, 3, graphics2);
                        return;
                    }
                    break;

                case 62:
                    for (int idx22 = 0; idx22 < particles.size(); ++idx22) {
                        final Particle particle19 = (Particle) particles.get(idx22);
                        int frame = particle19.frame;
                        // In the last four ticks each particle shifts to the frame three higher:
                        // with scale 20, age 17 gives frame + 3.
                        if (age > scale - 4) {
                            frame += 3;
                        }
                        idleSprite.paint(frame, particle19.x, particle19.y, facing, 3, graphics2);
                    }
                    return;

                case 63:
                    drawIcon(graphics2);
                    return;

                case 64:
                    // The same frame is drawn twice, with facing 0 and facing 2, the two values
                    // state 26 swaps between, giving a mirrored pair.
                    idleSprite.paint(age / layer, posX, posY, 0, 3, graphics2);
                    idleSprite.paint(age / layer, posX, posY, 2, 3, graphics2);
                    return;

                case 66:
                    // Each kind owns 3 cells: cell 1 for the first two ticks, cell 0 in the
                    // middle, and cell 2 - (scale - age) / 2 near the end. With scale 20: age 17
                    // gives 2 - 1 = 1, age 19 and age 20 give 2.
                    int n6 = 0;
                    if (age < 2) {
                        n6 = 1;
                    } else if (age > scale - 4) {
                        n6 = 2 - (scale - age) / 2;
                    }
                    idleSprite.paintCell(kind * 3 + n6, posX, posY, facing, 3, graphics2);
                    return;

                case 69:
                case 70:
                    for (int idx23 = 0; idx23 < particles.size(); ++idx23) {
                        final Particle particle20 = (Particle) particles.get(idx23);
                        // Particles keep only a vertical offset from the followed actor; x is the
                        // actor's drawX itself, and followTarget is not checked for null in this
                        // state.
                        idleSprite.paint(particle20.frame, followTarget.drawX, followTarget.drawY + particle20.y, facing, 33, graphics2);
                    }
                    return;

                case 72:
                    idleSprite.paint(RandomUtil.randomIndex(kind), posX, posY, facing, 3, graphics2);
                    return;

                case 73:
                    // States 73 and 74 draw a single line from the entity position to (limitX,
                    // limitY); they differ only in the colour value passed.
                    graphics2.setColor(0);
                    graphics2.drawLine(posX, posY, limitX, limitY);
                    return;

                case 74:
                    graphics2.setColor(-1);
                    graphics2.drawLine(posX, posY, limitX, limitY);
                    return;

                case 78:
                case 75:
                    for (int idx24 = 0; idx24 < particles.size(); ++idx24) {
                        final Particle particle21 = (Particle) particles.get(idx24);
                        if (particle21.frame == 0) {
                            walkSprite.paint(particle21.tick % walkSprite.frameCount, particle21.x, particle21.y, 0, 3, graphics2);
                        } else {
                            attackSprite.paint(particle21.tick % attackSprite.frameCount, particle21.x, particle21.y, 0, 3, graphics2);
                        }
                    }

                    // How long the centre lingers after scale shrinks as GameState2.level + bonus
                    // grows: a sum of 0 gives 10 extra ticks, 100 gives 10 / 2 = 5, and 2000 gives
                    // 10 / 21, truncated to 0 and raised to 1 so at least one extra tick remains.
                    int n7;
                    if ((n7 = (int) (10.0 / (1.0 + (GameState2.level + GameState2.bonus) / 100.0))) <= 0) {
                        n7 = 1;
                    }
                    if (age < scale + n7) {
                        // The centre alternates frames 0, 0, 1, 1 every two ticks.
                        idleSprite.paint(age / 2 % 2, posX, posY, 0, 3, graphics2);
                        return;
                    }
                    break;

                case 76:
                    for (int idx25 = 0; idx25 < particles.size(); ++idx25) {
                        final Particle particle22 = (Particle) particles.get(idx25);
                        if (particle22.frame == 0) {
                            idleSprite.paint(particle22.tick % idleSprite.frameCount, particle22.x, particle22.y, 0, 3, graphics2);
                        } else {
                            walkSprite.paint(particle22.tick % walkSprite.frameCount, particle22.x, particle22.y, 0, 3, graphics2);
                        }
                    }
                    return;

                case 79:
                    // During the first seven ticks the sprite shows only on even ticks, a blink;
                    // from age 7 on it shows every tick.
                    if (age > 6 || age % 2 == 0) {
                        idleSprite.paint(frame, posX, posY, 0, 3, graphics2);
                        return;
                    }
                    break;

                case 82:
                    // The walk loop starts three frames in, and the idle sheet overlays it for the
                    // first four ticks.
                    walkSprite.paint((age / layer + 3) % walkSprite.frameCount, posX, posY, facing, 33, graphics2);
                    if (age < 4) {
                        idleSprite.paint(age / layer % idleSprite.frameCount, posX, posY, facing, 33, graphics2);
                        return;
                    }
                    break;

                case 83:
                    if (age < 6) {
                        // The walk burst is centred half the target's height above its drawY;
                        // particles hang at vertical offsets from the target. followTarget is read
                        // without a null check.
                        walkSprite.paint(age, followTarget.drawX, followTarget.drawY - followTarget.height / 2, facing, 3, graphics2);
                    }
                    for (int idx26 = 0; idx26 < particles.size(); ++idx26) {
                        final Particle particle23 = (Particle) particles.get(idx26);
                        idleSprite.paint(particle23.frame, followTarget.drawX, followTarget.drawY + particle23.y, facing, 33, graphics2);
                    }
                    return;

                case 84:
                    for (int idx27 = 0; idx27 < particles.size(); ++idx27) {
                        final Particle particle24 = (Particle) particles.get(idx27);
                        // Each particle's flag is passed as its facing, so particles in one effect
                        // can face different ways.
                        idleSprite.paint(particle24.frame, particle24.x, particle24.y, particle24.flag, 3, graphics2);
                    }
                    return;

                case 85:
                    for (int idx28 = 0; idx28 < particles.size(); ++idx28) {
                        final MovingRect movingRect2;
                        if ((movingRect2 = (MovingRect) particles.get(idx28)) != null) {
                            // extra picks the look of each entry: below 4 the idle sheet, 4 to 7
                            // the walk sheet, 8 or more a coloured line drawn as in state 30;
                            // positions are stored multiplied by 1000.
                            if (movingRect2.extra < 4) {
                                idleSprite.paint(movingRect2.age % idleSprite.frameCount, movingRect2.left / 1000, movingRect2.top / 1000, 0, 3, graphics2);
                            } else if (movingRect2.extra < 8) {
                                walkSprite.paint(movingRect2.age % walkSprite.frameCount, movingRect2.left / 1000, movingRect2.top / 1000, 0, 3, graphics2);
                            } else {
                                int color2 = 0;
                                if (idx28 / 2 < this.cmp.length) {
                                    color2 = this.cmp[idx28 / 2];
                                }
                                graphics2.setColor(color2);
                                graphics2.drawLine(movingRect2.left / 1000, movingRect2.top / 1000, movingRect2.right / 1000, movingRect2.bottom / 1000);
                                if (movingRect2.active) {
                                    graphics2.drawLine(movingRect2.left / 1000 + 1, movingRect2.top / 1000, movingRect2.right / 1000 + 1, movingRect2.bottom / 1000);
                                }
                            }
                        }
                    }
                    return;

                case 87:
                    // Each kind owns 3 frames and this always shows the third; coordinates are
                    // stored multiplied by 100.
                    idleSprite.paint(kind * 3 + 2, posX / 100, posY / 100, facing, 3, graphics2);
                    return;

                case 88:
                    // Copies one frame-wide column of the sheet image straight to the canvas:
                    // source x is pattern[age] * frameWidth, for as many ticks as pattern has
                    // entries and only when the image exists.
                    if (age < pattern.length && idleSprite.getImage() != null) {
                        graphics2.drawRegion(idleSprite.getImage(), pattern[age] * idleSprite.frameWidth, 0, idleSprite.frameWidth, idleSprite.frameHeight, 0, posX, posY, 33);
                        return;
                    }
                    break;

                case 91:
                case 92:
                    if (age < pattern.length) {
                        idleSprite.paint(pattern[age], posX, posY, facing, 3, graphics2);
                        return;
                    }
                    break;

                case 93:
                    for (int idx29 = 0; idx29 < particles.size(); ++idx29) {
                        final Particle particle25 = (Particle) particles.get(idx29);
                        idleSprite.paint(particle25.frame, particle25.x, particle25.y, 0, 3, graphics2);
                    }
                    return;

                case 96:
                    for (int idx30 = 0; idx30 < particles.size(); ++idx30) {
                        final Mover mover3 = (Mover) particles.get(idx30);
                        // Every mover shares the same frame, cycling 0, 1, 2 with each frame held
                        // for 3 ticks.
                        idleSprite.paint(age / 3 % 3, mover3.x, mover3.y, 0, 3, graphics2);
                    }
                    return;

                case 97:
                    // The two sheets alternate by tick parity, the walk sheet on odd ticks and the
                    // idle sheet on even ones.
                    if (age % 2 == 1) {
                        walkSprite.paint(0, posX, posY, facing, 33, graphics2);
                        return;
                    }
                    idleSprite.paint(0, posX, posY, facing, 33, graphics2);
                    return;

                case 98:
                    // Cells 0 to 3 play for 12 ticks; particles wrap their tick at a fixed 5
                    // frames, so the walk sheet must have at least 5.
                    if (age < 12) {
                        idleSprite.paintCell(age / 3, posX, posY, 0, 33, graphics2);
                    }
                    for (int idx31 = 0; idx31 < particles.size(); ++idx31) {
                        final Particle particle26 = (Particle) particles.get(idx31);
                        walkSprite.paint(particle26.tick % 5, particle26.x, particle26.y, 0, 3, graphics2);
                    }
                    return;

                case 99:
                    // Both sheets step one frame every 2 ticks for the first 8 ticks; particles
                    // wrap at 5 attack frames.
                    if (age < 8) {
                        walkSprite.paintCell(age / 2, posX, posY, 0, 33, graphics2);
                        idleSprite.paint(age / 2, posX, posY, 0, 33, graphics2);
                    }
                    for (int idx32 = 0; idx32 < particles.size(); ++idx32) {
                        final Particle particle27 = (Particle) particles.get(idx32);
                        attackSprite.paint(particle27.tick % 5, particle27.x, particle27.y, 0, 3, graphics2);
                    }
                    return;

                case 101:
                    for (int idx33 = 0; idx33 < particles.size(); ++idx33) {
                        final Particle particle28 = (Particle) particles.get(idx33);
                        // Offsets are relative to the followed actor, and the particle's tick is
                        // used directly as the frame with no wrap.
                        if (followTarget != null) {
                            idleSprite.paint(particle28.tick, followTarget.drawX + particle28.x, followTarget.drawY + particle28.y, 0, 3, graphics2);
                        }
                    }
                    return;

                case 102:
                    // Three phases: idle frames 0 to 4 over the first 10 ticks, walk frames 0 to 2
                    // looping until age 25, then frames 3 and 4 alternating; age 30 gives 3 + 15 %
                    // 2 = 4.
                    if (age < 10) {
                        idleSprite.paint(age / 2 % idleSprite.frameCount, posX, posY, 0, 3, graphics2);
                        return;
                    }
                    if (age < 26) {
                        walkSprite.paint(age / 2 % 3, posX, posY, 0, 3, graphics2);
                        return;
                    }
                    walkSprite.paint(3 + age / 2 % 2, posX, posY, 0, 3, graphics2);
                    return;

                case 103:
                    if (age < pattern.length && age >= 0) {
                        idleSprite.paint(pattern[age], posX, posY, facing, 33, graphics2);
                        return;
                    }
                    break;

                case 104:
                    for (int idx34 = 0; idx34 < particles.size(); ++idx34) {
                        final Particle particle29 = (Particle) particles.get(idx34);
                        // Only x is shifted by Screen.spriteCacheA.x; y is used as stored. State
                        // 105 does the same with the particle's fixed frame.
                        idleSprite.paint(particle29.tick, Screen.spriteCacheA.x + particle29.x, particle29.y, 0, 3, graphics2);
                    }
                    return;

                case 105:
                    for (int idx35 = 0; idx35 < particles.size(); ++idx35) {
                        final Particle particle30 = (Particle) particles.get(idx35);
                        idleSprite.paint(particle30.frame, Screen.spriteCacheA.x + particle30.x, particle30.y, 0, 3, graphics2);
                    }
                    return;

                case 106:
                    idleSprite.paint(age / 2 % idleSprite.frameCount, posX, posY, 0, 33, graphics2);
                    return;

                case 108:
                    for (int idx36 = 0; idx36 < particles.size(); ++idx36) {
                        final Particle particle31 = (Particle) particles.get(idx36);
                        if (particle31.flag != 0) {
                            // kind << 2 equals kind * 4, so each kind owns a block of 4 cells;
                            // particles with a non-zero flag use the walk sheet.
                            walkSprite.paintCell(particle31.frame + (kind << 2), particle31.x, particle31.y, 0, 3, graphics2);
                        } else {
                            idleSprite.paintCell(particle31.frame + (kind << 2), particle31.x, particle31.y, 0, 3, graphics2);
                        }
                    }
                    return;

                case 109:
                    idleSprite.paint(age / layer % idleSprite.frameCount, posX, posY, facing, 0, graphics2);
                    return;

                case 110:
                    for (int idx37 = 0; idx37 < particles.size(); ++idx37) {
                        final Particle particle32 = (Particle) particles.get(idx37);
                        // Mode 1 particles index walk cells in blocks of 3 per kind; others index
                        // idle cells in blocks of 4 per kind, as in state 108.
                        if (particle32.mode == 1) {
                            walkSprite.paintCell(kind * 3 + particle32.frame, particle32.x, particle32.y, 0, 3, graphics2);
                        } else {
                            idleSprite.paintCell((kind << 2) + particle32.frame, particle32.x, particle32.y, 0, 3, graphics2);
                        }
                    }
                    return;

                case 111:
                    // Five copies are stacked upward one frame height apart, each given facing 0
                    // or 2 at random (nextInt(2) << 1), so the column shimmers.
                    for (int idx38 = 0; idx38 < 5; ++idx38) {
                        idleSprite.paint(0, posX, posY - idx38 * idleSprite.frameHeight + 5, RandomUtil.nextInt(2) << 1, 33, graphics2);
                    }
                    attackSprite.paint(age / 2 % attackSprite.frameCount, posX, posY + 9, 0, 33, graphics2);
                    for (int idx39 = 0; idx39 < particles.size(); ++idx39) {
                        final Particle particle33 = (Particle) particles.get(idx39);
                        walkSprite.paintCell(particle33.frame, posX + particle33.x, posY + particle33.y, facing, 33, graphics2);
                    }
                    return;

                case 112:
                    // Kind 2 uses cell 4 + frame with the literal 36 in the fifth argument; other
                    // kinds use blocks of 4 cells per kind.
                    if (kind == 2) {
                        idleSprite.paintCell(4 + frame, posX, posY, facing, 36, graphics2);
                        return;
                    }
                    idleSprite.paintCell((kind << 2) + frame, posX, posY, facing, 3, graphics2);
                    return;

                case 113:
                    // Particles are drawn last to first, so the first particle ends on top;
                    // coordinates are stored multiplied by 1000 and frame picks each one's row.
                    for (int j = particles.size() - 1; j >= 0; --j) {
                        final Particle flame;
                        walkSprite.paintCell((flame = (Particle) particles.get(j)).frame * walkSprite.columns + flame.tick / 3 % walkSprite.columns, flame.x / 1000, flame.y / 1000, 0, 33, graphics2);
                    }
                    // The centre plays one frame every 3 ticks until the idle sheet runs out.
                    if (age / 3 < idleSprite.frameCount) {
                        idleSprite.paint(age / 3, posX, posY, facing, 33, graphics2);
                        return;
                    }
                    break;

                case 115:
                    walkSprite.paint(0, posX, posY, 0, 33, graphics2);
                    for (int idx40 = 0; idx40 < particles.size(); ++idx40) {
                        final Particle particle34 = (Particle) particles.get(idx40);
                        idleSprite.paint(particle34.frame, particle34.x, particle34.y, 0, 3, graphics2);
                    }
                    return;

                case 116:
                    for (int idx41 = 0; idx41 < particles.size(); ++idx41) {
                        final Particle particle35 = (Particle) particles.get(idx41);
                        idleSprite.paint(particle35.tick % idleSprite.frameCount, particle35.x, particle35.y, 0, 3, graphics2);
                    }
                    return;

                case 117:
                    // Frame 0 holds until the final two ticks, which show frame 1 at age scale - 1
                    // and frame 0 again at age scale.
                    if (age > scale - 2 && age <= scale) {
                        idleSprite.paint(scale - age, posX, posY, 0, 3, graphics2);
                        return;
                    }
                    idleSprite.paint(0, posX, posY, 0, 3, graphics2);
                    return;

                case 119:
                    for (int idx42 = 0; idx42 < particles.size(); ++idx42) {
                        final Particle particle36 = (Particle) particles.get(idx42);
                        // Each particle looks its cell up in pattern by its own tick and
                        // disappears once the tick passes the table.
                        if (particle36.tick < pattern.length) {
                            idleSprite.paintCell(pattern[particle36.tick], particle36.x, particle36.y, 0, 3, graphics2);
                        }
                    }
                    return;

                case 120:
                    if (age < 10) {
                        idleSprite.paint(age / 2, posX, posY, facing, 3, graphics2);
                    }
                    for (int idx43 = 0; idx43 < particles.size(); ++idx43) {
                        final Particle particle37 = (Particle) particles.get(idx43);
                        // Like state 48, but each particle's row field selects the sheet row and
                        // the column advances every 2 ticks.
                        if (particle37.frame < 2) {
                            walkSprite.paintCell(particle37.row * walkSprite.columns + particle37.tick / 2 % walkSprite.columns, particle37.x, particle37.y, 0, 3, graphics2);
                        } else {
                            attackSprite.paintCell(particle37.row * attackSprite.columns + particle37.tick / 2 % attackSprite.columns, particle37.x, particle37.y, 0, 3, graphics2);
                        }
                    }
                    return;

                case 121:
                    // Writes the inherited frame field as a side effect: age / 2, clamped to the
                    // last pattern entry, which is read here as a colour.
                    frame = age / 2;
                    if (frame >= pattern.length) {
                        frame = pattern.length - 1;
                    }
                    // The colour fills the whole canvas from the spriteCacheA origin, every tick
                    // for the first 10 ticks and then only on even ticks, a flash.
                    if (age < 10 || age % 2 == 0) {
                        graphics2.setColor(pattern[frame]);
                        graphics2.fillRect(Screen.spriteCacheA.x, Screen.spriteCacheA.y, GameCanvas.width, GameCanvas.height);
                        return;
                    }
                    break;

                case 122:
                    // age / layer is used without a wrap, so the cell index keeps growing for as
                    // long as the effect lives.
                    idleSprite.paintCell(age / layer, posX, posY, facing, 3, graphics2);
                    return;

                case 123:
                    // kind picks the row and age / layer the column, again without a wrap.
                    idleSprite.paintCell(kind * idleSprite.columns + age / layer, posX, posY, facing, 3, graphics2);
                    return;

                case 124:
                    // pattern[age] is read without a bounds check, so age must stay below
                    // pattern.length here; entry value 5 switches to drawing two 30 by 21 regions
                    // of the sheet image, from x 0 and x 19, placed 15 pixels either side of posX.
                    if (pattern[age] != 5) {
                        idleSprite.paintCell(pattern[age], posX, posY, 0, 3, graphics2);
                        return;
                    }
                    if (idleSprite.getImage() != null) {
                        graphics2.drawRegion(idleSprite.getImage(), 0, 0, 30, 21, 0, posX - 15, posY, 3);
                        graphics2.drawRegion(idleSprite.getImage(), 19, 0, 30, 21, 0, posX + 15, posY, 3);
                        return;
                    }
                    break;

                case 125:
                    // x is shaken by a random offset from RandomUtil.randomOffset(3) during ages 0
                    // to 2 and 11 to 13; otherwise posX is used as is.
                    int n4 = posX;
                    if (age < 3 || (age > 10 && age < 14)) {
                        n4 += RandomUtil.randomOffset(3);
                    }
                    idleSprite.paintCell(pattern[age], n4, posY, 0, 33, graphics2);
                    return;

                case 126:
                    // Each frame owns two cells; offsetY 0 or 3 shows the even cell and any other
                    // value the odd one.
                    if (offsetY == 0 || offsetY == 3) {
                        idleSprite.paint(frame << 1, posX / 100, posY / 100, facing, 3, graphics2);
                    } else {
                        idleSprite.paint((frame << 1) + 1, posX / 100, posY / 100, facing, 3, graphics2);
                    }
                    if (frame == 1) {
                        walkSprite.paint(frame / 2 % walkSprite.frameCount, heightHint, offsetX, facing, 3, graphics2);
                    }
                    for (int idx44 = 0; idx44 < particles.size(); ++idx44) {
                        final Mover mover2;
                        // A mover with elapsed 0 plays the walk sheet from its move count, one
                        // with elapsed 1 shows attack frame 0; other values draw nothing.
                        if ((mover2 = (Mover) particles.get(idx44)).elapsed == 0) {
                            walkSprite.paint(mover2.moves / 2 % walkSprite.frameCount, mover2.x, mover2.y, facing, 3, graphics2);
                        }
                        if (mover2.elapsed == 1) {
                            attackSprite.paint(0, mover2.x, mover2.y, facing, 3, graphics2);
                        }
                    }
                    return;

                case 127:
                    // buffer[age] lifts the sprite for a bounce. When kind % 10 is 4, 5, 6, 8 or 9
                    // the two cells of frame alternate every 3 ticks (kind 14 animates, kind 17
                    // stays still); other kinds show only the first cell.
                    int n5 = posY;
                    if (age < buffer.length) {
                        n5 -= buffer[age];
                    }
                    if (kind % 10 > 3 && kind % 10 != 7) {
                        idleSprite.paintCell((frame << 1) + age / 3 % 2, posX, n5, 0, 3, graphics2);
                        return;
                    }
                    idleSprite.paintCell(frame << 1, posX, n5, 0, 3, graphics2);
                    break;

                case 128:
                    idleSprite.paint(frame << 1, posX / 100, posY / 100, facing, 3, graphics2);
                    return;

                case 130:
                    // Without a followed actor nothing is drawn; otherwise particles are placed
                    // relative to it.
                    if (followTarget != null) {
                        for (int idx45 = 0; idx45 < particles.size(); ++idx45) {
                            final Particle particle38 = (Particle) particles.get(idx45);
                            idleSprite.paintCell(particle38.frame, followTarget.drawX + particle38.x, followTarget.drawY + particle38.y, 0, 33, graphics2);
                        }
                        return;
                    }
                    break;

                case 131:
                    if (followTarget != null) {
                        // The cell starts at column 3 and advances every 2 ticks, centred 4 pixels
                        // below the target's drawY.
                        idleSprite.paintCell(3 + age / 2 % idleSprite.columns, followTarget.drawX, followTarget.drawY + 4, 0, 33, graphics2);
                        return;
                    }
                    break;

                case 132:
                    // Kind 1 picks a random one of the first three cells in its row each call;
                    // other kinds count the column down as 3 - age.
                    if (kind == 1) {
                        idleSprite.paintCell(kind * idleSprite.columns + RandomUtil.nextInt(3), posX, posY, 0, 3, graphics2);
                        return;
                    }
                    idleSprite.paintCell(kind * idleSprite.columns + (3 - age), posX, posY, 0, 3, graphics2);
                    return;

                case 133:
                    // Frame 0 at both ends and frame 1 in between: with scale 10, ages 0, 1 and 8
                    // onward show frame 0.
                    byte b2 = 1;
                    if (age < 2 || age > scale - 3) {
                        b2 = 0;
                    }
                    idleSprite.paint(b2, posX, posY, 0, 3, graphics2);
                    return;

                case 134:
                    // Same ends as state 133; in the middle it adds a random walk cell from kind's
                    // row at offset (-38, -40).
                    if (age < 2 || age > scale - 3) {
                        idleSprite.paint(0, posX, posY, 0, 3, graphics2);
                        return;
                    }
                    idleSprite.paint(1, posX, posY, 0, 3, graphics2);
                    walkSprite.paintCell(kind * walkSprite.columns + RandomUtil.nextInt(3), posX - 38, posY - 40, 0, 0, graphics2);
                    return;

                case 136:
                    // Every cell listed for this age is painted in list order, so later cells
                    // cover earlier ones; past the last step nothing is drawn.
                    if (age < frameSequences.length) {
                        for (int idx46 = 0; idx46 < frameSequences[age].length; ++idx46) {
                            idleSprite.paintCell(frameSequences[age][idx46], posX, posY, 0, 3, graphics2);
                        }
                        return;
                    }
                    break;

                case 137:
                    for (int idx47 = 0; idx47 < particles.size(); ++idx47) {
                        final Particle particle39;
                        // Each particle advances one frame every 4 ticks.
                        idleSprite.paint((particle39 = (Particle) particles.get(idx47)).tick / 4 % idleSprite.frameCount, particle39.x, particle39.y, facing, 33, graphics2);
                    }
                    return;

                case 138:
                    for (int idx48 = 0; idx48 < particles.size(); ++idx48) {
                        final Particle particle40 = (Particle) particles.get(idx48);
                        // frame << 2 starts each particle at a block of 4 cells, and tick picks
                        // the cell within the block.
                        idleSprite.paintCell((particle40.frame << 2) + particle40.tick % idleSprite.frameCount, particle40.x, particle40.y, facing, 3, graphics2);
                    }
                    return;

                case 139:
                    // A negative pattern entry leaves that tick blank; pattern[age] is read
                    // without a bounds check.
                    if (pattern[age] >= 0) {
                        idleSprite.paintCell(pattern[age], posX, posY, 0, 33, graphics2);
                        return;
                    }
                    break;

                case 141:
                    // The four phases split between two paint calls: phases 2 and 3 use paintCell,
                    // phases 0 and 1 use paintVariant.
                    if (age / layer % 4 > 1) {
                        idleSprite.paintCell(age / layer % 4, posX, posY, facing, 33, graphics2);
                        return;
                    }
                    idleSprite.paintVariant(age / layer % 4, posX, posY, facing, 33, graphics2);
                    return;

                case 146:
                    for (int idx59 = 0; idx59 < particles.size(); ++idx59) {
                        final Particle particle51 = (Particle) particles.get(idx59);
                        // Coordinates are stored multiplied by 1000; each particle cycles frames
                        // 3, 4, 5.
                        idleSprite.paint(3 + particle51.tick % 3, particle51.x / 1000, particle51.y / 1000, facing, 3, graphics2);
                    }
                    return;

                case 147:
                    drawSprites(graphics2);
                    return;

                case 148:
                    idleSprite.paintCell(0, posX, posY, 0, 3, graphics2);
                    return;

                case 149:
                    idleSprite.paintCell(age / layer % idleSprite.frameCount, posX, posY, facing, 33, graphics2);
                    return;

                case 151:
                    idleSprite.paintCell(kind * idleSprite.columns + age / layer % idleSprite.columns, posX, posY, facing, 3, graphics2);
                    return;

                case 152:
                    // Like state 139, but age wraps around pattern so the sequence repeats.
                    if (pattern[age % pattern.length] >= 0) {
                        idleSprite.paint(pattern[age % pattern.length], posX, posY, facing, 33, graphics2);
                        return;
                    }
                    break;

                case 162:
                    // The idle loop plays only between ages 116 and 164, at coordinates stored
                    // multiplied by 100.
                    if (age > 115 && age < 165) {
                        idleSprite.paint(age / 3 % idleSprite.columns, posX / 100, posY / 100, facing, 3, graphics2);
                    }
                    // The walk image is revealed downward: its height is 30 + (age - 20) * 15, so
                    // age 20 shows 30 rows and age 24 shows 90, which stays fixed from age 25 on.
                    if (age >= 20 && age < 25) {
                        if (walkSprite.getImage() != null) {
                            graphics2.drawRegion(walkSprite.getImage(), 0, 0, walkSprite.frameWidth, 30 + (age - 20) * 15, 0, heightHint, offsetX, 33);
                        }
                    } else if (age >= 25) {
                        graphics2.drawRegion(walkSprite.getImage(), 0, 0, walkSprite.frameWidth, 90, 0, heightHint, offsetX, 33);
                    }
                    // The attack sheet sits at (heightHint, offsetX + 5) for the whole effect; the
                    // death sheet shakes horizontally at the entity until age 60.
                    attackSprite.paint(age / 3 % attackSprite.columns, heightHint, offsetX + 5, facing, 33, graphics2);
                    if (age < 60) {
                        deathSprite.paint(0, posX + RandomUtil.randomOffset(2), posY, facing, 3, graphics2);
                        return;
                    }
                    break;

                case 142:
                    if (age < pattern.length && idleSprite.getImage() != null) {
                        // Entry value 4 copies only the lower half of that frame: for a frame
                        // height of 21 the source starts at row 21 - 10 = 11 and is 10 rows tall.
                        if (pattern[age] == 4) {
                            graphics2.drawRegion(idleSprite.getImage(), pattern[age] * idleSprite.frameWidth, idleSprite.frameHeight - idleSprite.frameHeight / 2, idleSprite.frameWidth, idleSprite.frameHeight / 2, 0, posX, posY, 33);
                            return;
                        }
                        graphics2.drawRegion(idleSprite.getImage(), pattern[age] * idleSprite.frameWidth, 0, idleSprite.frameWidth, idleSprite.frameHeight, 0, posX, posY, 33);
                        return;
                    }
                    break;

                case 153:
                    // The walk sheet flickers among frames 0 to 3 four pixels above, and each
                    // particle has a 50% chance per call of drawing a random cell from its block
                    // of 4.
                    idleSprite.paint(frame, posX, posY, 0, 33, graphics2);
                    walkSprite.paint(RandomUtil.nextInt(4), posX, posY - 4, 0, 33, graphics2);
                    for (int idx49 = 0; idx49 < particles.size(); ++idx49) {
                        final Particle particle41 = (Particle) particles.get(idx49);
                        if (RandomUtil.nextInt(2) == 0) {
                            attackSprite.paintCell(RandomUtil.nextInt(4) + (particle41.frame << 2), particle41.x, particle41.y, facing, 3, graphics2);
                        }
                    }
                    return;

                case 154:
                    // Joins the particles into a closed outline: each connects to the next and the
                    // last connects back to the first, in a colour cycling through cmp by age; a
                    // single particle draws a zero-length line to itself.
                    graphics2.setColor(this.cmp[age % this.cmp.length]);
                    for (int idx50 = 0; idx50 < particles.size(); ++idx50) {
                        final Particle particle42 = (Particle) particles.get(idx50);
                        Particle particle43;
                        if (idx50 < particles.size() - 1) {
                            particle43 = (Particle) particles.get(idx50 + 1);
                        } else {
                            particle43 = (Particle) particles.get(0);
                        }
                        graphics2.drawLine(particle42.x, particle42.y, particle43.x, particle43.y);
                    }
                    return;

                case 155:
                    // The colour is set but only sprite cells are drawn; the cell is the
                    // particle's tick wrapped at 9 plus age wrapped at the sheet's frame count.
                    graphics2.setColor(this.cmp[age % this.cmp.length]);
                    for (int idx51 = 0; idx51 < particles.size(); ++idx51) {
                        final Particle particle44 = (Particle) particles.get(idx51);
                        idleSprite.paintCell(particle44.tick % 9 + age % idleSprite.frameCount, particle44.x, particle44.y, 0, 3, graphics2);
                    }
                    return;

                case 156:
                    // GameState2.cursorX serves as the frame index, and offsetX is added to y
                    // rather than x.
                    idleSprite.paint(GameState2.cursorX, posX, posY + offsetX, facing, 33, graphics2);
                    return;

                case 157:
                    // Frames 0 to 2 loop every 2 ticks for the first 10 ticks, then the cell
                    // climbs from 3 one step per 2 ticks.
                    if (age >= 10) {
                        idleSprite.paintCell(3 + (age - 10) / 2, posX, posY, facing, 33, graphics2);
                        return;
                    }
                    idleSprite.paintCell(age / 2 % 3, posX, posY, facing, 33, graphics2);
                    return;

                case 158:
                    // heightHint and offsetX anchor the walk and death sprites, with targetX
                    // scaling their horizontal shift (3 and 13 times); the death sprite rises one
                    // pixel every 8 ticks until age 30.
                    if (age < 35) {
                        walkSprite.paint(0, heightHint - this.targetX * 3, offsetX + 12, facing, 33, graphics2);
                    }
                    idleSprite.paint(age / 3 % idleSprite.frameCount, posX, posY + 5, facing, 33, graphics2);
                    if (age < 30) {
                        deathSprite.paint(RandomUtil.nextInt(4), heightHint - this.targetX * 13, offsetX + 6 - age / 8, facing, 3, graphics2);
                    }
                    for (int idx52 = 0; idx52 < particles.size(); ++idx52) {
                        final Particle particle45 = (Particle) particles.get(idx52);
                        if (RandomUtil.nextInt(2) == 0) {
                            attackSprite.paintCell(RandomUtil.nextInt(4) + (particle45.frame << 2), particle45.x, particle45.y, facing, 3, graphics2);
                        }
                    }
                    return;

                case 160:
                    for (int idx53 = 0; idx53 < particles.size(); ++idx53) {
                        final Particle orbitRing;
                        // Particles marked done are skipped; each particle's flag is its facing
                        // and kind selects the row.
                        if (!(orbitRing = (Particle) particles.get(idx53)).done) {
                            idleSprite.paintCell(kind * idleSprite.columns + orbitRing.frame, orbitRing.x, orbitRing.y, orbitRing.flag, 3, graphics2);
                        }
                    }
                    return;

                case 161:
                    // First phase shows the fixed idle cell; the second phase indexes
                    // frameSequences[counter] by ticks since the switch. With frameOffset 5 and
                    // animationStep 4, ages 0 to 14 show idle, 15 to 18 use entries 0 to 3, and
                    // later ages draw nothing at the centre.
                    if (age < 20 - frameOffset) {
                        idleSprite.paintCell(kind * idleSprite.columns + frame, posX, posY, 0, 3, graphics2);
                    } else if (age < 20 + animationStep - frameOffset) {
                        walkSprite.paintCell(kind * walkSprite.columns + frameSequences[counter][age - (20 - frameOffset)], posX, posY, 0, 3, graphics2);
                    }
                    for (int idx54 = 0; idx54 < particles.size(); ++idx54) {
                        final Particle particle46;
                        // Particle coordinates are stored multiplied by 100.
                        idleSprite.paintCell(kind * idleSprite.columns + (particle46 = (Particle) particles.get(idx54)).frame, particle46.x / 100, particle46.y / 100, 0, 3, graphics2);
                    }
                    return;

                case 163:
                    idleSprite.paint(age / 3 % idleSprite.columns, heightHint, offsetX - 6, facing, 33, graphics2);
                    return;

                // States 164 and 166 draw nothing.
                case 164:
                    return;

                case 165:
                    // Drawn half the owner's height above its drawY using the inherited
                    // effectFrame, independent of age.
                    idleSprite.paint(effectFrame, ownerActor.drawX, ownerActor.drawY - ownerActor.height / 2, 0, 3, graphics2);
                    return;

                case 166:
                    return;

                case 168:
                    if (age < 10) {
                        idleSprite.paint(age / 2, posX, posY, facing, 3, graphics2);
                    }
                    for (int idx60 = 0; idx60 < particles.size(); ++idx60) {
                        final Particle particle52 = (Particle) particles.get(idx60);
                        if (particle52.frame < 2) {
                            walkSprite.paintCell(particle52.row * walkSprite.columns + particle52.tick / 2 % walkSprite.columns, particle52.x, particle52.y, 0, 3, graphics2);
                        } else {
                            attackSprite.paintCell(particle52.row * attackSprite.columns + particle52.tick / 2 % attackSprite.columns, particle52.x, particle52.y, 0, 3, graphics2);
                        }
                    }
                    return;

                case 172:
                    if (age < 12) {
                        idleSprite.paintCell(age / 3, posX, posY, 0, 33, graphics2);
                    }
                    // From age 6 the walk sheet plays one frame every 2 ticks, placed half the
                    // owner's height below posY.
                    if (age > 5 && walkSprite != null) {
                        walkSprite.paint((age - 6) / 2 % walkSprite.frameCount, posX, posY + ownerActor.height / 2, 0, 33, graphics2);
                        return;
                    }
                    break;

                case 173:
                    idleSprite.paint(age / layer % idleSprite.frameCount, posX, posY, facing, 3, graphics2);
                    return;

                case 174:
                    idleSprite.paint(age / 2 % idleSprite.frameCount, ownerActor.drawX, ownerActor.drawY, 0, 33, graphics2);
                    return;

                case 175:
                    // Each call gives the death and attack sprites a random facing of 0 or 2; the
                    // death sprite sits 83 pixels below posY.
                    deathSprite.paint(age / 2 % deathSprite.frameCount, posX, posY + 73 + 10, RandomUtil.nextInt(2) << 1, 33, graphics2);
                    attackSprite.paint(0, posX, posY, RandomUtil.nextInt(2) << 1, 17, graphics2);
                    if (age % 2 == 0) {
                        walkSprite.paint(0, posX, posY + 12, facing, 3, graphics2);
                    }
                    idleSprite.paint(3, posX, posY, facing, 3, graphics2);
                    return;

                case 176:
                    // age is the frame directly, so the effect must end before age passes the last
                    // frame.
                    idleSprite.paint(age, posX, posY, facing, 3, graphics2);
                    return;

                case 183:
                    // Kind 0 draws one looping sprite at the entity; any other kind draws the same
                    // loop at every particle instead.
                    if (kind == 0) {
                        idleSprite.paint(age / layer % idleSprite.frameCount, posX, posY, facing, 3, graphics2);
                        return;
                    }
                    for (int idx56 = 0; idx56 < particles.size(); ++idx56) {
                        final Particle particle48 = (Particle) particles.get(idx56);
                        idleSprite.paint(particle48.tick / layer % idleSprite.frameCount, particle48.x, particle48.y, facing, 3, graphics2);
                    }
                    return;

                case 184:
                    idleSprite.paint(age / layer % idleSprite.frameCount, posX, posY, 0, 33, graphics2);
                    return;

                case 177:
                    // Odd ticks up to age 5 are skipped, so the sprite blinks before staying
                    // visible.
                    if (age <= 6 && age % 2 != 0) {
                        return;
                    }
                    idleSprite.paint(frame, posX, posY, 0, 3, graphics2);
                    break;

                case 178:
                    // From age 16 the idle loop plays 50 pixels above (limitX, limitY), where the
                    // attack sprite sits; the walk loop plays at the entity.
                    if (age > 15) {
                        idleSprite.paint(age % idleSprite.frameCount, limitX, limitY - 50, 0, 3, graphics2);
                    }
                    attackSprite.paint(0, limitX, limitY, 0, 3, graphics2);
                    walkSprite.paint(age % walkSprite.frameCount, posX, posY, 0, 3, graphics2);
                    return;

                case 179:
                    // Same bounce and two-cell animation rule as state 127.
                    int n12 = posY;
                    if (age < buffer.length) {
                        n12 -= buffer[age];
                    }
                    if (kind % 10 > 3 && kind % 10 != 7) {
                        idleSprite.paintCell((frame << 1) + age / 3 % 2, posX, n12, 0, 3, graphics2);
                        return;
                    }
                    idleSprite.paintCell(frame << 1, posX, n12, 0, 3, graphics2);
                    return;

                case 167:
                case 140:
                    // A random start of 0 or 1 changes draw order each call; an index past the end
                    // wraps to 0. With 3 particles and start 1 the order is 1, 2, 0, so every
                    // particle is still visited once.
                    int n8 = RandomUtil.nextInt(2);
                    for (int idx57 = 0; idx57 < particles.size(); ++idx57) {
                        int n9;
                        if ((n9 = idx57 + n8) >= particles.size()) {
                            n9 = 0;
                        }
                        final Particle particle49;
                        // Writes the inherited frame field: a random cell 0 to 2, or 3 in the last
                        // ticks. Particles with frame 1 are drawn only in state 140; state 167
                        // skips them.
                        if ((particle49 = (Particle) particles.get(n9)).frame == 1) {
                            if (age > scale - 2) {
                                frame = 3;
                            } else {
                                frame = RandomUtil.nextInt(3);
                            }
                            if (state == 140) {
                                idleSprite.paintCell(frame, particle49.x, particle49.y, 0, 33, graphics2);
                            }
                        } else {
                            if (age > scale - 2) {
                                frame = 3;
                            } else {
                                frame = RandomUtil.nextInt(3);
                            }
                            int n10 = 0;
                            int n11 = 0;
                            // State 167 shifts walk cells 10 pixels down and 10 pixels toward the
                            // facing side (+10 for facing 0, -10 for facing 2).
                            if (state == 167) {
                                if (facing == 0) {
                                    n10 = 10;
                                } else if (facing == 2) {
                                    n10 = -10;
                                }
                                n11 = 10;
                            }
                            walkSprite.paintCell(frame, particle49.x + n10, particle49.y + n11, 0, 33, graphics2);
                        }
                    }
                    return;

                case 180:
                    for (int idx58 = 0; idx58 < particles.size(); ++idx58) {
                        final Particle particle50 = (Particle) particles.get(idx58);
                        // After age 15 a walk-sheet loop is added under each particle's idle loop.
                        if (age > 15) {
                            walkSprite.paintCell(age % walkSprite.frameCount, particle50.x, particle50.y, facing, 3, graphics2);
                        }
                        idleSprite.paint(age / layer % idleSprite.frameCount, particle50.x, particle50.y, 0, 3, graphics2);
                    }
                    return;

                case 181:
                    idleSprite.paint(age / layer % idleSprite.frameCount, posX, posY, facing, 33, graphics2);
                    return;

                case 169:
                    // Frames 0 to 4 play over the first 10 ticks, then nothing.
                    if (age < 10) {
                        idleSprite.paint(age / 2, posX, posY, facing, 3, graphics2);
                        return;
                    }
                    break;

                case 182:
                    for (int idx61 = 0; idx61 < particles.size(); ++idx61) {
                        final Particle particle53 = (Particle) particles.get(idx61);
                        // Like state 119, but with the effect's facing.
                        if (particle53.tick < pattern.length) {
                            idleSprite.paintCell(pattern[particle53.tick], particle53.x, particle53.y, facing, 3, graphics2);
                        }
                    }
                    return;

                case 185:
                    int n14;
                    if ((n14 = age) > 2) {
                        n14 = 2 + RandomUtil.nextInt(2);
                    }
                    idleSprite.paint(n14, posX, posY, facing, 3, graphics2);
                    return;

                // Unlisted states draw nothing.
                default:
                    return;
            }
        } catch (Exception ex) {
            new StringBuffer("loi End typeeff=").append(state).append("   , error: ").append(ex.getMessage());
            // Prints the stack trace of whatever the failing case threw.
            ex.printStackTrace();
        }
    }

    /**
     * Draws state 147: idle cells are offset by 6, both for particles and for the centre. When
     * frame is 1 and the walk sheet has an overlay, a random walk cell is added beneath each
     * particle.
     */
    private void drawSprites(final Graphics2 graphics2) {
        if (frame == 1) {
            for (int i = 0; i < particles.size(); ++i) {
                final Particle particle = (Particle) particles.get(i);
                if (walkSprite != null && walkSprite.overlay != null) {
                    walkSprite.paintCell(RandomUtil.nextInt(walkSprite.columns), particle.x, particle.y, 0, 3, graphics2);
                }
                idleSprite.paintCell(6 + particle.frame, particle.x, particle.y, 0, 3, graphics2);
            }
        } else {
            for (int j = 0; j < particles.size(); ++j) {
                final Particle particle2 = (Particle) particles.get(j);
                idleSprite.paintCell(6 + particle2.frame, particle2.x, particle2.y, 0, 3, graphics2);
            }
        }
        // The centre cell comes from the inherited path table indexed by age, so path needs at
        // least scale entries.
        if (age < scale) {
            idleSprite.paintCell(6 + path[age], posX, posY, facing, 3, graphics2);
        }
    }

    /**
     * Draws state 63 from three cells per frame value: cell 1 for the first two ticks, cell 0 in
     * the middle, and 2 - (scale - age) / 2 near the end. With scale 20, age 18 gives 2 - 1 = 1
     * and age 20 gives 2; state 66 uses the same rule with kind in place of frame.
     */
    private void drawIcon(final Graphics2 g) {
        int n = 0;
        if (age < 2) {
            n = 1;
        } else if (age > scale - 4) {
            n = 2 - (scale - age) / 2;
        }
        idleSprite.paintCell(frame * 3 + n, posX, posY, facing, 3, g);
    }

    /** Draws the effect shifted by the given offset; only some effect types support this. */
    public final void renderAt(final Graphics2 graphics2, final int n, final int n2) {
        switch (this.state) {
            // Draws one-pixel-wide vertical bars at each offset particle position, with the
            // particle's flag as the bar height.
            case 95:
                for (int i = 0; i < this.particles.size(); ++i) {
                    final Particle particle = (Particle) this.particles.get(i);
                    graphics2.setColor(-1767416);
                    graphics2.fillRect(particle.x + n, particle.y + n2, 1, particle.flag);
                }
                return;
            // Same looping frame as render's shared case, shifted by (n, n2).
            case 100:
                this.idleSprite.paint(this.age / this.layer % this.idleSprite.frameCount, this.posX + n, this.posY + n2, this.facing, 3, graphics2);
                return;
            // Same coloured-pair line drawing as render's state 30, with (n, n2) added to every
            // end after the division by 1000.
            case 144:
            case 145:
                for (int j = 0; j < this.particles.size(); ++j) {
                    final MovingRect movingRect;
                    if ((movingRect = (MovingRect) this.particles.get(j)) != null) {
                        int color = 0;
                        if (j / 2 < this.cmp.length) {
                            color = this.cmp[j / 2];
                        }
                        graphics2.setColor(color);
                        graphics2.drawLine(n + movingRect.left / 1000, n2 + movingRect.top / 1000, n + movingRect.right / 1000, n2 + movingRect.bottom / 1000);
                        if (movingRect.active) {
                            graphics2.drawLine(n + movingRect.left / 1000 + 1, n2 + movingRect.top / 1000, n + movingRect.right / 1000 + 1, n2 + movingRect.bottom / 1000);
                        }
                    }
                }
                break;
            // Every other state draws nothing through this method.
            default:
                break;
        }
    }
}
