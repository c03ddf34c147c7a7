/*
 * Renders one effect actor per call by switching on the inherited typeCode. Each branch turns the
 * tick counter frame and the per-effect fields into frame indices on the inherited sheets
 * modelHead, modelBody, modelLegs and modelWeapon, or into lines and fills on the GraphicsContext.
 * The fields declared here are only read by render, so they must be filled before the matching
 * type is drawn. The one piece of state render writes is the inherited frameIndex, which cases
 * 121, 140 and 167 overwrite. Some types keep positions in hundredths or thousandths and divide
 * them back on the way out. An exception from any branch is caught and printed, so a faulty effect
 * skips its drawing instead of propagating.
 */
package game.ui2;

/**
 * Relies on state inherited from Actor2: typeCode, frame, duration, direction, facing, the pos,
 * start and boundary points, the model sheets and owner. The fields below hold the extras that
 * only some type codes read.
 */
public final class ActorEffectController extends Actor2 {
    /**
     * Sub-style selector read by many cases. It picks a sheet row (variant * columns), a fixed
     * block of frames (variant * 3 or variant << 2), or switches optional layers on, as in case
     * 25, where only variants 1, 2 and 3 add the body flash.
     */
    private byte variant = 0;
    /**
     * Holds the moving pieces of the effect. The element type depends on typeCode: Particle, Mover
     * and MoveBox are all cast out of this one list. A case that meets the wrong type throws
     * ClassCastException, which the catch at the end absorbs.
     */
    private ObjectList sprites = new ObjectList();
    /**
     * Second particle list, read only by case 54, where its Particles are drawn from modelBody
     * after the main sprites so they sit on top.
     */
    private ObjectList debris = new ObjectList();
    /**
     * Phase value added to the animation index in cases 13 and 23. Case 20 passes it in the facing
     * position, and case 161 subtracts it from the 20-tick threshold to move its phase change
     * earlier.
     */
    private int frameOffset = 0;
    /**
     * Selects which row of frameGroups case 161 plays during its second phase.
     */
    private int groupIndex = 0;
    /**
     * Number of ticks case 161 spends in its second phase. The row frameGroups[groupIndex] must
     * hold at least this many entries, because the lookup walks one entry per tick.
     */
    private int groupLength;
    /**
     * Actor the effect follows. Cases 69, 70, 83, 101, 130 and 131 draw relative to its x and y.
     * Cases 101, 130 and 131 skip drawing while it is null; the others expect it to be set.
     */
    private Actor target;
    /**
     * Gate for the main head frame in case 22; when false, only that case's particles are drawn.
     */
    private boolean revealed = true;
    /**
     * Per-tick lookup table. Most cases read pattern[frame] as a frame index, case 121 reads it as
     * colours, and cases 139 and 152 treat a negative entry as a tick with nothing drawn.
     */
    private int[] pattern;
    /**
     * Rows of frame indices. Case 136 draws every frame of row frame stacked at one point, and
     * case 161 plays one row as a frame sequence.
     */
    private int[][] frameGroups;
    /**
     * Vertical lift per tick for cases 127 and 179, subtracted from posY; ticks past the end of
     * the array draw at posY itself.
     */
    private int[] heights;
    /**
     * Colours for line effects. Cases 30 and 85 give each pair of boxes one entry, while cases 154
     * and 155 cycle through it by frame.
     */
    private int[] palette2;

    // Draws the effect for the current type code. Some types keep their coordinates
    // scaled by 100 or 1000 and divide them back down here.
    public final void render(GraphicsContext graphics) {
        // Every branch runs inside one try, so a missing sheet, a bad cast or an index past a
        // table ends only this call instead of reaching the caller.
        try {
            // Most branches derive the sheet frame as frame / direction % count, so direction is
            // the number of ticks each frame is held. With direction 2 and a three-frame sheet,
            // ticks 0 to 5 give frames 0, 0, 1, 1, 2, 2, and tick 6 wraps back to 0.
            switch (typeCode) {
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
                    // Plain looping animation at the effect position with the current facing. This
                    // group differs from the case 9 group only in the anchor value passed, 3
                    // rather than 33.
                    modelHead.drawFrame(frame / direction % modelHead.count, posX, posY, facing, 3, graphics);
                    break;

                case 2:
                    // The head shows only on ticks 0 to 3, as frames 0, 0, 1, 1 because of the
                    // halving, and is drawn five pixels above posY. The body plays the frame equal
                    // to the tick on every call.
                    if (frame < 4) {
                        modelHead.drawFrame(frame / 2, posX, posY - 5, 0, 3, graphics);
                    }

                    modelBody.drawFrame(frame, posX, posY, 0, 33, graphics);
                    break;

                case 6:
                    // Variant 3 adds trail particles whose positions are stored in hundredths of a
                    // pixel and divided by 100 before drawing. They are drawn from modelLegs in
                    // row sheetRow, laid out with the head sheet's column count.
                    if (variant == 3) {
                        for (int i = 0; i < sprites.size(); ++i) {
                            Particle p = (Particle) sprites.get(i);
                            modelLegs.drawFrameAt(sheetRow * modelHead.columns + p.index % modelHead.columns,
                                    p.x / 100, p.y / 100, 0, 3, graphics);
                        }
                    }

                    // The position is kept in hundredths here, so posX 12345 draws at x 123. The
                    // column wraps by columns rather than count, so the frame stays inside row
                    // sheetRow.
                    modelHead.drawFrameAt(sheetRow * modelHead.columns + frame / direction % modelHead.columns,
                            posX / 100, posY / 100, facing, 3, graphics);
                    // Optional overlay with a random frame on each call, which gives a flicker; it
                    // is skipped when the effect has no body sheet.
                    if (modelBody != null) {
                        modelBody.drawFrame(MathUtil.randomInt(modelBody.count), posX / 100, posY / 100, facing, 3,
                                graphics);
                    }
                    break;

                case 7:
                    for (int i = 0; i < sprites.size(); ++i) {
                        // Case 7 sprites are Mover objects. Each mover's timer is handed to
                        // drawPart as the frame, so every mover animates on its own clock.
                        Mover mover = (Mover) sprites.get(i);
                        drawPart(graphics, modelHead, mover.timer, mover.x, mover.y);
                    }
                    break;

                case 9:
                case 45:
                case 52:
                case 58:
                case 65:
                case 68:
                case 170:
                    modelHead.drawFrame(frame / direction % modelHead.count, posX, posY, facing, 33, graphics);
                    break;

                case 11:
                    // Each particle carries its own sheet, so pieces from different sheets can
                    // share one effect. The particle's index is scaled by direction, like the main
                    // animation.
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        FrameSheet sheet = p.sheet;
                        int num1 = p.index / direction % sheet.count;
                        sheet.drawFrame(num1, p.x, p.y, 0, 3, graphics);
                    }
                    break;

                case 13:
                    // Body particles are drawn before the head so the head stays on top. The head
                    // and its legs layer stop once frame passes duration, while the particles keep
                    // drawing.
                    if (modelBody != null) {
                        for (int i = 0; i < sprites.size(); ++i) {
                            Particle p = (Particle) sprites.get(i);
                            modelBody.drawFrame(p.index % modelBody.count, p.x, p.y, facing, 3, graphics);
                        }
                    }

                    if (frame <= duration) {
                        // frameOffset shifts the starting frame. With an offset of 2, direction 1
                        // and five frames, tick 0 shows frame 2 and tick 3 wraps to frame 0.
                        modelHead.drawFrame((frame / direction + frameOffset) % modelHead.count, posX, posY,
                                facing, 3, graphics);
                        if (modelLegs != null) {
                            modelLegs.drawFrame(frame % modelLegs.count, posX, posY, facing, 3, graphics);
                        }
                    }
                    break;

                case 14:
                    // Only ticks 0 to 3 draw, and the index frame / direction has no modulo, so
                    // the sheet must hold a frame for each tick shown.
                    if (frame < 4) {
                        modelHead.drawFrame(frame / direction, posX, posY, 0, 33, graphics);
                    }
                    break;

                case 16:
                    // The frame is MathUtil.lookup(variant) inside row sheetRow, so the variant
                    // fixes one column for the whole effect.
                    modelHead.drawFrameAt(sheetRow * modelHead.columns + MathUtil.lookup(variant),
                            posX, posY, facing, 3, graphics);
                    break;

                case 17: {
                    // The local frame shadows the field, which is why the comparisons use
                    // this.frame. The effect holds frame 2 while active and counts back down after
                    // duration. With duration 10, ticks 0 to 2 show frames 0 to 2 and ticks 3 to
                    // 10 stay on 2. Tick 13 shows 2 - 3 / 3 = 1, and tick 16 shows 0.
                    int frame = this.frame;
                    if (this.frame >= duration) {
                        frame = 2 - (this.frame - duration) / 3;
                    } else if (frame > 2) {
                        frame = 2;
                    }

                    modelHead.drawFrame(frame, posX, posY, 0, 3, graphics);
                    break;
                }

                case 19:
                    // The head plays for the first six ticks while the body starts from tick 2, so
                    // the two overlap on ticks 2 to 5.
                    if (frame < 6) {
                        modelHead.drawFrame(frame / direction % modelHead.count, posX, posY, facing, 3, graphics);
                    }

                    if (frame > 1) {
                        modelBody.drawFrame((frame - 2 / direction) % modelBody.count, posX, posY, facing, 3,
                                graphics);
                    }
                    break;

                case 20:
                    // frameOffset is passed where the other cases pass the inherited facing.
                    modelHead.drawFrame(frame / direction % modelHead.count, posX, posY, frameOffset, 3, graphics);
                    break;

                case 21:
                    // Particles show their fixed offset frame while the body burst plays at the
                    // effect position for six ticks.
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        modelHead.drawFrame(p.offset, p.x, p.y, 0, 3, graphics);
                    }

                    if (frame < 6) {
                        modelBody.drawFrame(frame / direction % modelBody.count, posX, posY, facing, 3, graphics);
                    }
                    break;

                case 22:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        modelBody.drawFrame(p.index / direction % modelBody.count, p.x, p.y, facing, 3, graphics);
                    }

                    // When revealed is false the head is left out, but the particles above are
                    // still drawn.
                    if (revealed) {
                        modelHead.drawFrame(frame / direction % modelHead.count, posX, posY, facing, 3, graphics);
                    }
                    break;

                case 23:
                    // The first six ticks draw a launch flash from modelLegs at the start point.
                    // It uses the same frameOffset phase as the head, which travels with posX and
                    // posY.
                    if (frame < 6) {
                        modelLegs.drawFrame((frame / direction + frameOffset) % modelLegs.count, startX, startY,
                                facing, 3, graphics);
                    }

                    if (frame <= duration) {
                        modelHead.drawFrame((frame / direction + frameOffset) % modelHead.count, posX, posY,
                                facing, 3, graphics);
                    }

                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        modelBody.drawFrame(p.index / direction % modelBody.count, p.x, p.y, facing, 3, graphics);
                    }
                    break;

                case 25:
                    modelHead.drawFrame(frame / direction % modelHead.count, posX, posY, facing, 3, graphics);
                    // Variants 1, 2 and 3 add a four-tick body flash at startX and the current
                    // posY, and only variant 2 adds the particle layer. Other variants draw the
                    // head alone.
                    if (variant == 1 || variant == 2 || variant == 3) {
                        if (frame < 4) {
                            modelBody.drawFrame(frame % modelBody.count, startX, posY, facing, 3, graphics);
                        }

                        if (variant == 2) {
                            for (int i = 0; i < sprites.size(); ++i) {
                                Particle p = (Particle) sprites.get(i);
                                modelLegs.drawFrame(p.index % modelLegs.count, p.x, p.y, facing, 3, graphics);
                            }
                        }
                    }
                    break;

                case 26:
                    // Draws pattern[frame] with the current facing, then the previous tick's entry
                    // again with the other facing code (0 becomes 2, anything else becomes 0), so
                    // each step lingers one tick. On tick pattern.length only the echo of the last
                    // entry is drawn.
                    if (frame < pattern.length) {
                        modelHead.drawFrame(pattern[frame], posX, posY, facing, 33, graphics);
                    }

                    if (frame > 0 && frame < pattern.length + 1) {
                        modelHead.drawFrame(pattern[frame - 1], posX, posY, facing == 0 ? 2 : 0, 33, graphics);
                    }
                    break;

                case 27:
                    if (frame <= duration) {
                        // The frame advances every two ticks but stops at variant, so variant also
                        // serves as the last frame index. With variant 2, ticks 0 to 5 show 0, 0,
                        // 1, 1, 2, 2, and later ticks hold 2 until duration.
                        int index = frame / 2;
                        if (index > variant) {
                            index = variant;
                        }

                        modelHead.drawFrame(index, posX, posY, facing, 3, graphics);
                    }

                    if (variant == 2) {
                        for (int i = 0; i < sprites.size(); ++i) {
                            Particle p = (Particle) sprites.get(i);
                            modelBody.drawFrame(p.index % modelBody.count, p.x, p.y, facing, 3, graphics);
                        }
                    }
                    break;

                case 29:
                    // Muzzle frames 0, 0, 1, 1 play at the start point for ticks 0 to 3.
                    // Projectile frame 0 appears at the moving position from tick 2 until the tick
                    // before duration.
                    if (frame >= 0 && frame < 4) {
                        modelHead.drawFrame(frame / 2, startX, startY, facing, 3, graphics);
                    }

                    if (frame < duration && frame > 1) {
                        modelBody.drawFrame(0, posX, posY, facing, 3, graphics);
                    }

                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        modelLegs.drawFrame(p.index % modelLegs.count, p.x, p.y, facing, 3, graphics);
                    }
                    break;

                case 30:
                    // MoveBox coordinates are stored in thousandths of a pixel, and each box
                    // becomes one line. Palette entry i / 2 colours the boxes in pairs, so boxes 0
                    // and 1 share palette2[0]. Boxes beyond twice the palette length fall back to
                    // colour 0.
                    for (int i = 0; i < sprites.size(); ++i) {
                        MoveBox box = (MoveBox) sprites.get(i);
                        if (box != null) {
                            int color = 0;
                            if (i / 2 < palette2.length) {
                                color = palette2[i / 2];
                            }
                            graphics.setColor(color);
                            graphics.drawLine(box.left / 1000, box.top / 1000, box.right / 1000, box.bottom / 1000);
                            // An active box gets a second line one pixel to the right, doubling
                            // its width.
                            if (box.active) {
                                graphics.drawLine(box.left / 1000 + 1, box.top / 1000, box.right / 1000 + 1,
                                        box.bottom / 1000);
                            }
                        }
                    }
                    break;

                case 31:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);

                        int temp;
                        // flip chooses the sheet. A value of 1 draws from modelHead, advancing
                        // every two ticks; 0 draws from modelBody, starting at the particle's
                        // offset. Any other flip value draws nothing.
                        if (p.flip == 1) {
                            temp = p.index / 2 % modelHead.count;
                            modelHead.drawFrameAt(temp, p.x, p.y, 0, 33, graphics);
                        } else if (p.flip == 0) {
                            temp = (p.offset + p.index / 2) % modelBody.count;
                            modelBody.drawFrameAt(temp, p.x, p.y, 0, 3, graphics);
                        }
                    }
                    break;

                case 32:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);

                        // Skipping an empty head sheet avoids the modulo by zero below, which
                        // would throw ArithmeticException.
                        if (modelHead.count == 0) {
                            continue;
                        }

                        if (p.flip == 1) {
                            // Flip 1 plays the head frames backwards. With four frames, index 0
                            // gives (4 - 0) % 4 = 0, index 2 gives 4 - 1 = 3, and index 4 gives 4
                            // - 2 = 2. The outer modulo turns the 4 produced by index 0 back into
                            // 0.
                            modelHead.drawFrameAt(
                                    (modelHead.count - p.index / 2 % modelHead.count) % modelHead.count,
                                    p.x,
                                    p.y,
                                    0,
                                    33,
                                    graphics);
                        } else if (p.flip == 0) {
                            modelBody.drawFrameAt(
                                    (p.offset + p.index / 2) % modelBody.count,
                                    p.x,
                                    p.y,
                                    0,
                                    3,
                                    graphics);
                        }
                    }
                    break;

                case 35:
                    modelHead.drawFrame(frame / direction % modelHead.count, posX, posY, facing, 3, graphics);
                    break;

                case 37:
                    // Particles are drawn first here so the muzzle and projectile frames lie on
                    // top of them.
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        modelLegs.drawFrame(p.index % modelLegs.count, p.x, p.y, facing, 3, graphics);
                    }

                    if (frame >= 0 && frame < 6) {
                        modelHead.drawFrame(frame / 2, startX, startY, facing, 3, graphics);
                    }

                    if (frame < duration && frame > 1) {
                        // The projectile frame grows with frame / 2 and is held at 2 from tick 4
                        // on, so ticks 2 and 3 show frame 1 and later ticks show frame 2.
                        int num = frame / 2;
                        if (num > 2) {
                            num = 2;
                        }

                        modelBody.drawFrame(num, posX, posY, facing, 3, graphics);
                    }
                    break;

                case 38:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        modelHead.drawFrame(p.index % modelHead.count, p.x, p.y, facing, 3, graphics);
                    }
                    break;

                case 39: {
                    // Ticks 0 to 2 play the opening frames. After that the frame is 2 plus
                    // MathUtil.randomInt(2), chosen afresh on each call so it flickers.
                    int temp = frame;
                    if (frame > 2) {
                        temp = 2 + MathUtil.randomInt(2);
                    }

                    modelHead.drawFrame(temp, posX, posY, facing, 3, graphics);
                    break;
                }

                case 40:
                    // Even ticks add the body frame 12 pixels below and the leg column; odd ticks
                    // show only head frame 3, so the lower parts blink.
                    if (frame % 2 == 0) {
                        modelBody.drawFrame(0, posX, posY + 12, facing, 3, graphics);
                    }

                    modelHead.drawFrame(3, posX, posY, facing, 3, graphics);
                    if (frame % 2 == 0) {
                        if (variant != 1 && variant != 2) {
                            // The leg sprite moves 14 pixels further down each tick, so at tick 4
                            // it sits at posY + 12 + 56 = posY + 68. Variants 1 and 2 draw two
                            // copies 12 pixels to either side, and variant 2 uses frame 1 for the
                            // right-hand copy.
                            modelLegs.drawFrameAt(0, posX, posY + 12 + frame * 14, facing, 33, graphics);
                        } else {
                            modelLegs.drawFrameAt(0, posX - 12, posY + 12 + frame * 14, facing, 33, graphics);
                            if (variant == 2) {
                                modelLegs.drawFrameAt(1, posX + 12, posY + 12 + frame * 14, facing, 33, graphics);
                            } else {
                                modelLegs.drawFrameAt(0, posX + 12, posY + 12 + frame * 14, facing, 33, graphics);
                            }
                        }
                    }
                    break;

                case 46:
                case 159:
                    // The head is hidden on ticks 2 and 5, where frame % 3 is 2, and shown on
                    // every tick from 6 on. The body covers ticks 2 to 7: frame 0 for ticks 2 to 4
                    // and frame 1 for ticks 5 to 7.
                    if (frame % 3 <= 1 || frame >= 6) {
                        modelHead.drawFrame(0, posX, posY, facing, 33, graphics);
                    }

                    if (frame >= 2 && frame <= 7) {
                        modelBody.drawFrame((frame - 2) / 3, posX, posY + 5, facing, 33, graphics);
                    }
                    break;

                case 47:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        modelHead.drawFrame(p.index / direction % modelHead.count, p.x, p.y, 0, 3, graphics);
                    }
                    break;

                case 48:
                case 50:

                    // The opening burst runs for ten ticks at frames 0 to 4. Each particle then
                    // draws from modelBody when its offset is below 2 and from modelLegs
                    // otherwise.
                    if (frame < 10) {
                        modelHead.drawFrame(frame / 2, posX, posY, facing, 3, graphics);
                    }

                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        if (p.offset < 2) {
                            modelBody.drawFrame(p.index / 2 % modelBody.count, p.x, p.y, 0, 3, graphics);
                        } else {
                            modelLegs.drawFrame(p.index / 2 % modelLegs.count, p.x, p.y, 0, 3, graphics);
                        }
                    }
                    break;

                case 49:
                    // A single piece drawn through drawPart, using the stored frameIndex rather
                    // than a value derived from frame.
                    drawPart(graphics, modelHead, frameIndex, posX, posY);
                    break;

                case 51:
                    // Both layers stop at duration; the head is an optional overlay with a random
                    // frame on each call.
                    if (frame < duration) {
                        modelBody.drawFrame(frame % modelBody.count, posX, posY, facing, 3, graphics);
                        if (modelHead != null) {
                            modelHead.drawFrame(MathUtil.randomInt(modelHead.count), posX, posY, facing, 3,
                                    graphics);
                        }
                    }
                    break;

                case 54:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // variant decides the particle frame layout. Variants 1, 3, 10, 11 and 12
                        // use the fixed frame 3, and 4 to 7 use row frameIndex. Variant 8
                        // alternates rows 2 and 3 between even and odd particles, and 9 alternates
                        // rows frameIndex and frameIndex + 1. All other variants loop the whole
                        // sheet.
                        if (variant != 1 && variant != 3 && variant != 10 && variant != 11 && variant != 12) {
                            if (variant >= 4 && variant <= 7) {
                                modelHead.drawFrameAt(frameIndex * modelHead.columns + p.index % modelHead.columns,
                                        p.x, p.y, facing, 3, graphics);
                            } else if (variant == 8) {
                                modelHead.drawFrameAt((2 + i % 2) * modelHead.columns + p.index % modelHead.columns,
                                        p.x, p.y, facing, 3, graphics);
                            } else if (variant == 9) {
                                modelHead.drawFrameAt(
                                        (frameIndex + i % 2) * modelHead.columns + p.index % modelHead.columns,
                                        p.x, p.y, facing, 3, graphics);
                            } else {
                                modelHead.drawFrame(p.index % modelHead.count, p.x, p.y, facing, 3, graphics);
                            }
                        } else {
                            modelHead.drawFrame(3, p.x, p.y, facing, 3, graphics);
                        }
                    }

                    // Debris is drawn last, one frame per two ticks of its own index, and only
                    // when a body sheet exists.
                    if (modelBody != null) {
                        for (int i = 0; i < debris.size(); ++i) {
                            Particle p = (Particle) debris.get(i);
                            modelBody.drawFrame(p.index / 2 % modelBody.count, p.x, p.y, facing, 33, graphics);
                        }
                    }
                    break;

                case 56:
                    // The first three ticks play frames 0 to 2 at the boundary point. Ticks 3, 4
                    // and 5 then play 2, 1 and 0 at the effect position, reversing the animation.
                    if (frame < 3) {
                        modelHead.drawFrame(frame, boundaryX, boundaryY, facing, 33, graphics);
                    } else {
                        modelHead.drawFrame(5 - frame, posX, posY, facing, 33, graphics);
                    }
                    break;

                case 59:
                case 107:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // Each particle's offset is used directly as its frame, with facing fixed
                        // at 0.
                        modelHead.drawFrame(p.offset, p.x, p.y, 0, 3, graphics);
                    }
                    break;

                case 60:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        modelHead.drawFrame(p.offset, p.x, p.y, 0, 3, graphics);
                    }

                    // Variant 2 plays the whole body sheet once and stops at count; other variants
                    // stop after six ticks.
                    if ((variant) == 2) {
                        if (frame < modelBody.count) {
                            modelBody.drawFrame(frame / direction % modelBody.count, posX, posY, facing, 3,
                                    graphics);
                        }
                    } else if (frame < 6) {
                        modelBody.drawFrame(frame / direction % modelBody.count, posX, posY, facing, 3, graphics);
                    }
                    break;

                case 62:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        int offset = p.offset;

                        // Near the end each frame is shifted by 3 into a later block. With
                        // duration 20, ticks from 17 on use offset + 3.
                        if (frame > duration - 4) {
                            offset += 3;
                        }

                        modelHead.drawFrame(offset, p.x, p.y, facing, 3, graphics);
                    }

                    break;

                case 63:
                    // Drawing for this type is handed to drawPhase.
                    drawPhase(graphics);
                    break;

                case 64:
                    // The same frame is drawn twice at one point, with facing 0 and facing 2.
                    // There is no modulo, so frame / direction must stay within the sheet.
                    modelHead.drawFrame(frame / direction, posX, posY, 0, 3, graphics);
                    modelHead.drawFrame(frame / direction, posX, posY, 2, 3, graphics);
                    break;

                case 66: {
                    // Each variant owns three frames starting at variant * 3. Frame 1 shows on the
                    // first two ticks and frame 0 in the middle; near the end the index is 2 -
                    // (duration - frame) / 2. With duration 20, ticks 17 and 18 give 1, and ticks
                    // 19 and 20 give 2.
                    int frame2 = 0;
                    if (frame < 2) {
                        frame2 = 1;
                    } else if (frame > duration - 4) {
                        frame2 = 2 - (duration - frame) / 2;
                    }

                    modelHead.drawFrameAt(variant * 3 + frame2, posX, posY, facing, 3, graphics);
                    break;
                }

                case 69:
                case 70:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // The pieces follow the target: x is the target's x and y is the target's
                        // y plus the particle's y. The particle's y is therefore an offset, not a
                        // screen position.
                        modelHead.drawFrame(p.offset, target.x, target.y + p.y, facing, 33, graphics);
                    }
                    break;

                case 72:
                    // The frame is MathUtil.lookup(variant) over the whole sheet, unlike case 16,
                    // which stays in row sheetRow.
                    modelHead.drawFrame(MathUtil.lookup(variant), posX, posY, facing, 3, graphics);
                    break;

                case 73:
                    graphics.setColor(0);
                    // A straight line from the effect position to the boundary point; case 74
                    // draws the same line in colour -1 instead of 0.
                    graphics.drawLine(posX, posY, boundaryX, boundaryY);
                    break;

                case 74:
                    graphics.setColor(-1);
                    graphics.drawLine(posX, posY, boundaryX, boundaryY);
                    break;

                case 75:
                case 78: {
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // An offset of 0 selects modelBody; any other offset selects modelLegs.
                        if (p.offset == 0) {
                            modelBody.drawFrame(p.index % modelBody.count, p.x, p.y, 0, 3, graphics);
                        } else {
                            modelLegs.drawFrame(p.index % modelLegs.count, p.x, p.y, 0, 3, graphics);
                        }
                    }

                    // Extra frames shrink as the bonus grows, never below one.
                    int num = (int) (10.0 / (1.0 + (GameState2.bonusBase + GameState2.bonusExtra) / 100.0));
                    if (num <= 0) {
                        num = 1;
                    }

                    // The head lingers num ticks past duration. With a bonus sum of 0, num is 10;
                    // with 100 it is 10 / 2 = 5; at 1000 the division gives 0, which is raised to
                    // 1. The head alternates frames 0 and 1 every two ticks.
                    if (frame < duration + num) {
                        modelHead.drawFrame(frame / 2 % 2, posX, posY, 0, 3, graphics);
                    }
                    break;
                }

                case 76:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // The same offset split as case 75, but between modelHead and modelBody
                        // and with no trailing head frame.
                        if (p.offset == 0) {
                            modelHead.drawFrame(p.index % modelHead.count, p.x, p.y, 0, 3, graphics);
                        } else {
                            modelBody.drawFrame(p.index % modelBody.count, p.x, p.y, 0, 3, graphics);
                        }
                    }
                    break;

                case 79:
                    // Odd ticks up to 6 draw nothing, so ticks 1, 3 and 5 blink out; from tick 7
                    // the frame shows on every tick. Case 177 repeats this.
                    if (frame <= 6 && frame % 2 != 0) {
                        break;
                    }
                    modelHead.drawFrame(frameIndex, posX, posY, 0, 3, graphics);
                    break;

                case 82:
                    // The body runs three frames ahead of the tick phase and loops; the head
                    // overlay plays only for the first four ticks.
                    modelBody.drawFrame((frame / direction + 3) % modelBody.count, posX, posY, facing, 33, graphics);
                    if (frame < 4) {
                        modelHead.drawFrame(frame / direction % modelHead.count, posX, posY, facing, 33, graphics);
                    }
                    break;

                case 83:
                    if (frame < 6) {
                        // The body burst is centred vertically on the target by subtracting half
                        // its height from target.y, and lasts six ticks.
                        modelBody.drawFrame(frame, target.x, target.y - target.height / 2, facing, 3, graphics);
                    }

                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        modelHead.drawFrame(p.offset, target.x, target.y + p.y, facing, 33, graphics);
                    }
                    break;

                case 84:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // Each particle carries its own facing in flip.
                        modelHead.drawFrame(p.offset, p.x, p.y, p.flip, 3, graphics);
                    }
                    break;

                case 85:
                    for (int i = 0; i < sprites.size(); ++i) {
                        MoveBox box = (MoveBox) sprites.get(i);
                        // Null entries are skipped. box.stage picks the look: below 4 a head
                        // frame, 4 to 7 a body frame, and 8 or more a line coloured as in case 30.
                        // box.frame drives the animation.
                        if (box != null) {
                            if (box.stage < 4) {
                                modelHead.drawFrame(box.frame % modelHead.count, box.left / 1000, box.top / 1000, 0,
                                        3, graphics);
                            } else if (box.stage < 8) {
                                modelBody.drawFrame(box.frame % modelBody.count, box.left / 1000, box.top / 1000, 0,
                                        3, graphics);
                            } else {
                                int color = 0;
                                if (i / 2 < palette2.length) {
                                    color = palette2[i / 2];
                                }
                                graphics.setColor(color);
                                graphics.drawLine(box.left / 1000, box.top / 1000, box.right / 1000,
                                        box.bottom / 1000);
                                if (box.active) {
                                    graphics.drawLine(box.left / 1000 + 1, box.top / 1000, box.right / 1000 + 1,
                                            box.bottom / 1000);
                                }
                            }
                        }
                    }
                    break;

                case 87:
                    // The fixed frame variant * 3 + 2, the last of each variant's three, drawn at
                    // a position stored in hundredths.
                    modelHead.drawFrame(variant * 3 + 2, posX / 100, posY / 100, facing, 3, graphics);
                    break;

                case 88:
                    // Bypasses drawFrame and cuts the frame straight out of the sheet image:
                    // column pattern[frame] times frameWidth, full frame height, from the top row.
                    // Nothing is drawn when the sheet has no image or frame is past the end of
                    // pattern.
                    if (frame < pattern.length && modelHead.getImage() != null) {
                        graphics.drawRegion(modelHead.getImage(), pattern[frame] * modelHead.frameWidth, 0,
                                modelHead.frameWidth, modelHead.frameHeight, 0, posX, posY, 33);
                    }
                    break;

                case 91:
                case 92:
                    if (frame < pattern.length) {
                        modelHead.drawFrame(pattern[frame], posX, posY, facing, 3, graphics);
                    }
                    break;

                case 93:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        modelHead.drawFrame(p.offset, p.x, p.y, 0, 3, graphics);
                    }
                    break;

                case 96:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Mover mover = (Mover) sprites.get(i);
                        // All movers show the same frame, cycling 0, 1, 2 at one step per three
                        // ticks.
                        modelHead.drawFrame(frame / 3 % 3, mover.x, mover.y, 0, 3, graphics);
                    }
                    break;

                case 97:
                    // Odd ticks show modelBody and even ticks modelHead, so the two alternate on
                    // every call.
                    if (frame % 2 == 1) {
                        modelBody.drawFrame(0, posX, posY, facing, 33, graphics);
                    } else {
                        modelHead.drawFrame(0, posX, posY, facing, 33, graphics);
                    }
                    break;

                case 98:
                    // The head plays frames 0 to 3, one per three ticks, for twelve ticks. The
                    // particles loop five body frames by their own index.
                    if (frame < 12) {
                        modelHead.drawFrameAt(frame / 3, posX, posY, 0, 33, graphics);
                    }

                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        modelBody.drawFrame(p.index % 5, p.x, p.y, 0, 3, graphics);
                    }

                    break;

                case 99:
                    // For the first eight ticks the body and head share frame frame / 2, from 0 to
                    // 3; the particles loop five leg frames.
                    if (frame < 8) {
                        modelBody.drawFrameAt(frame / 2, posX, posY, 0, 33, graphics);
                        modelHead.drawFrame(frame / 2, posX, posY, 0, 33, graphics);
                    }

                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        modelLegs.drawFrame(p.index % 5, p.x, p.y, 0, 3, graphics);
                    }
                    break;

                case 101:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // Particle positions are offsets from the target, and no particle is drawn
                        // while target is null.
                        if (target != null) {
                            modelHead.drawFrame(p.index, target.x + p.x, target.y + p.y, 0, 3, graphics);
                        }
                    }
                    break;

                case 102:
                    // Three phases: ticks 0 to 9 step through head frames, ticks 10 to 25 loop
                    // body frames 0 to 2, and from tick 26 body frames 3 and 4 alternate every two
                    // ticks.
                    if (frame < 10) {
                        modelHead.drawFrame((frame / 2) % modelHead.count, posX, posY, 0, 3, graphics);
                    } else if (frame < 26) {
                        modelBody.drawFrame((frame / 2) % 3, posX, posY, 0, 3, graphics);
                    } else {
                        modelBody.drawFrame(3 + (frame / 2) % 2, posX, posY, 0, 3, graphics);
                    }
                    break;

                case 103:
                    if (frame < pattern.length && frame >= 0) {
                        modelHead.drawFrame(pattern[frame], posX, posY, facing, 33, graphics);
                    }
                    break;

                case 104:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // x is measured from MapView.origin.x, while y is used as it stands.
                        modelHead.drawFrame(p.index, MapView.origin.x + p.x, p.y, 0, 3, graphics);
                    }
                    break;

                case 105:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        modelHead.drawFrame(p.offset, MapView.origin.x + p.x, p.y, 0, 3, graphics);
                    }
                    break;

                case 106:
                    modelHead.drawFrame(frame / 2 % modelHead.count, posX, posY, 0, 33, graphics);
                    break;

                case 108:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        if (p.flip != 0) {
                            // variant << 2 gives each variant a block of four frames, so variant 2
                            // with offset 1 draws frame 9. A non-zero flip picks modelBody, and
                            // zero picks modelHead.
                            modelBody.drawFrameAt(p.offset + (variant << 2), p.x, p.y, 0, 3, graphics);
                        } else {
                            modelHead.drawFrameAt(p.offset + (variant << 2), p.x, p.y, 0, 3, graphics);
                        }
                    }
                    break;

                case 109:
                    // The common looping animation, but with anchor 0.
                    modelHead.drawFrame(frame / direction % modelHead.count, posX, posY, facing, 0, graphics);
                    break;

                case 110:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // Particles of kind 1 use three body frames per variant, so variant 2 with
                        // offset 1 gives 7. All other particles use four head frames per variant,
                        // so the same values give 9.
                        if (p.kind == 1) {
                            modelBody.drawFrameAt(variant * 3 + p.offset, p.x, p.y, 0, 3, graphics);
                        } else {
                            modelHead.drawFrameAt((variant << 2) + p.offset, p.x, p.y, 0, 3, graphics);
                        }
                    }
                    break;

                case 111:
                    // Stacks five copies of head frame 0 upward, one frame height apart, starting
                    // five pixels below posY. Each copy's facing is MathUtil.randomInt(2) shifted
                    // left one bit, re-rolled on every call.
                    for (int i = 0; i < 5; ++i) {
                        modelHead.drawFrame(0, posX, posY - i * modelHead.frameHeight + 5,
                                MathUtil.randomInt(2) << 1, 33, graphics);
                    }

                    // The base legs loop below the column, and particle positions are offsets from
                    // posX and posY.
                    modelLegs.drawFrame(frame / 2 % modelLegs.count, posX, posY + 9, 0, 33, graphics);
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        modelBody.drawFrameAt(p.offset, posX + p.x, posY + p.y, facing, 33, graphics);
                    }
                    break;

                case 112:
                    // Variant 2 uses frames from 4 upward with anchor 36; other variants use a
                    // four-frame block starting at variant * 4.
                    if (variant == 2) {
                        modelHead.drawFrameAt(4 + frameIndex, posX, posY, facing, 36, graphics);
                    } else {
                        modelHead.drawFrameAt((variant << 2) + frameIndex, posX, posY, facing, 3, graphics);
                    }
                    break;

                case 113:
                    // Walking the list in reverse draws later particles first, so earlier ones end
                    // up on top. Positions are in thousandths, each particle's offset selects its
                    // row, and index / 3 walks the columns.
                    for (int i = sprites.size() - 1; i >= 0; --i) {
                        Particle p = (Particle) sprites.get(i);
                        modelBody.drawFrameAt(p.offset * modelBody.columns + p.index / 3 % modelBody.columns,
                                p.x / 1000, p.y / 1000, 0, 33, graphics);
                    }

                    // The head plays one frame every three ticks until the sheet runs out.
                    if (frame / 3 < modelHead.count) {
                        modelHead.drawFrame(frame / 3, posX, posY, facing, 33, graphics);
                    }
                    break;

                case 115:
                    // A static base frame from modelBody, then each particle with its offset frame
                    // on top.
                    modelBody.drawFrame(0, posX, posY, 0, 33, graphics);
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        modelHead.drawFrame(p.offset, p.x, p.y, 0, 3, graphics);
                    }
                    break;

                case 116:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        modelHead.drawFrame(p.index % modelHead.count, p.x, p.y, 0, 3, graphics);
                    }
                    break;

                case 117:
                    // Only tick duration - 1 shows frame 1. Every other tick shows frame 0,
                    // including duration itself, where duration - frame is 0.
                    if (frame > duration - 2 && frame <= duration) {
                        modelHead.drawFrame(duration - frame, posX, posY, 0, 3, graphics);
                    } else {
                        modelHead.drawFrame(0, posX, posY, 0, 3, graphics);
                    }
                    break;

                case 119:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // Each particle looks up pattern by its own index; particles past the end
                        // of pattern are not drawn.
                        if (p.index < pattern.length) {
                            modelHead.drawFrameAt(pattern[p.index], p.x, p.y, 0, 3, graphics);
                        }
                    }
                    break;

                case 120:
                case 168:
                    if (frame < 10) {
                        modelHead.drawFrame(frame / 2, posX, posY, facing, 3, graphics);
                    }

                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // Like case 48, but each particle also picks its row: row times columns
                        // plus the column index / 2, wrapped by columns.
                        if (p.offset < 2) {
                            modelBody.drawFrameAt(p.row * modelBody.columns + p.index / 2 % modelBody.columns,
                                    p.x, p.y, 0, 3, graphics);
                        } else {
                            modelLegs.drawFrameAt(p.row * modelLegs.columns + p.index / 2 % modelLegs.columns,
                                    p.x, p.y, 0, 3, graphics);
                        }
                    }
                    break;

                case 121:
                    // Overwrites the inherited frameIndex as a side effect. The value is frame /
                    // 2, clamped to the last entry, so the colour holds once the table runs out.
                    frameIndex = frame / 2;
                    if (frameIndex >= pattern.length) {
                        frameIndex = pattern.length - 1;
                    }

                    // From tick 10 on, odd ticks skip the fill, which makes the flash blink.
                    if (frame >= 10 && frame % 2 != 0) {
                        break;
                    }

                    // Here pattern holds colours, and the rectangle covers the whole screen
                    // starting at MapView.origin.
                    graphics.setColor(pattern[frameIndex]);
                    graphics.fillRect(MapView.origin.x, MapView.origin.y, Screen.width, Screen.height);
                    break;

                case 122:
                    // There is no modulo, so frame / direction must stay within the sheet.
                    modelHead.drawFrameAt(frame / direction, posX, posY, facing, 3, graphics);
                    break;

                case 123:
                    // Row variant, with column frame / direction and no wrap.
                    modelHead.drawFrameAt(variant * modelHead.columns + frame / direction, posX, posY, facing, 3,
                            graphics);
                    break;

                case 124:
                    // Entry 5 is drawn specially, as two 30 by 21 pieces from the image at source
                    // x 0 and 19, placed 15 pixels left and right of posX. Any other entry is a
                    // normal frame. pattern is indexed by frame without a length check, so frame
                    // must stay within it.
                    if (pattern[frame] != 5) {
                        modelHead.drawFrameAt(pattern[frame], posX, posY, 0, 3, graphics);
                    } else if (modelHead.getImage() != null) {
                        graphics.drawRegion(modelHead.getImage(), 0, 0, 30, 21, 0, posX - 15, posY, 3);
                        graphics.drawRegion(modelHead.getImage(), 19, 0, 30, 21, 0, posX + 15, posY, 3);
                    }
                    break;

                case 125: {
                    int x = posX;
                    // Horizontal jitter from MathUtil.randomOffset(3) on ticks 0 to 2 and 11 to
                    // 13. && binds tighter than ||, so the second range reads as frame > 10 and
                    // frame < 14.
                    if (frame < 3 || frame > 10 && frame < 14) {
                        x += MathUtil.randomOffset(3);
                    }

                    modelHead.drawFrameAt(pattern[frame], x, posY, 0, 33, graphics);
                    break;
                }

                case 126:
                    // Each frameIndex owns a pair of frames. The odd one, 2 * frameIndex + 1,
                    // shows while speedOffset is neither 0 nor 3; otherwise the even one, 2 *
                    // frameIndex, shows. The position is in hundredths.
                    if (speedOffset != 0 && speedOffset != 3) {
                        modelHead.drawFrame((frameIndex << 1) + 1, posX / 100, posY / 100, facing, 3, graphics);
                    } else {
                        modelHead.drawFrame((frameIndex << 1), posX / 100, posY / 100, facing, 3, graphics);
                    }

                    // When frameIndex is 1, body frame 0 (since 1 / 2 is 0) is drawn at the start
                    // point.
                    if (frameIndex == 1) {
                        modelBody.drawFrame(frameIndex / 2 % modelBody.count, startX, startY, facing, 3, graphics);
                    }

                    for (int i = 0; i < sprites.size(); ++i) {
                        Mover mover = (Mover) sprites.get(i);
                        // A mover with timer 0 shows a body frame animated by steps, and timer 1
                        // shows a static leg frame; other timers draw nothing.
                        if (mover.timer == 0) {
                            modelBody.drawFrame(mover.steps / 2 % modelBody.count, mover.x, mover.y, facing, 3,
                                    graphics);
                        }

                        if (mover.timer == 1) {
                            modelLegs.drawFrame(0, mover.x, mover.y, facing, 3, graphics);
                        }
                    }
                    break;

                case 127:
                case 179: {
                    int y = posY;
                    // Lift from heights applies only for ticks inside the table; for example,
                    // heights[3] = 6 draws tick 3 at posY - 6.
                    if (frame < heights.length) {
                        y = y - heights[frame];
                    }

                    // Uses the last decimal digit of variant. Digits 4, 5, 6, 8 and 9 alternate
                    // between 2 * frameIndex and the next frame every three ticks; digits 0 to 3
                    // and 7 hold 2 * frameIndex. So variant 14 animates while 17 does not.
                    if (variant % 10 > 3 && variant % 10 != 7) {
                        modelHead.drawFrameAt((frameIndex << 1) + frame / 3 % 2, posX, y, 0, 3, graphics);
                    } else {
                        modelHead.drawFrameAt((frameIndex << 1), posX, y, 0, 3, graphics);
                    }
                    break;
                }

                case 128:
                    // The even frame of the frameIndex pair, at a position stored in hundredths.
                    modelHead.drawFrame(frameIndex << 1, posX / 100, posY / 100, facing, 3, graphics);
                    break;

                case 130:
                    if (target != null) {
                        for (int i = 0; i < sprites.size(); ++i) {
                            Particle p = (Particle) sprites.get(i);
                            // Drawn only while a target exists; particle x and y are offsets from
                            // it.
                            modelHead.drawFrameAt(p.offset, target.x + p.x, target.y + p.y, 0, 33, graphics);
                        }
                    }
                    break;

                case 131:
                    if (target != null) {
                        // Frames start at column 3 and loop by columns, drawn four pixels below
                        // the target's y.
                        modelHead.drawFrameAt(3 + frame / 2 % modelHead.columns, target.x, target.y + 4, 0, 33,
                                graphics);
                    }
                    break;

                case 132:
                    // Variant 1 picks one of three columns at random; other variants count down 3
                    // - frame along their row.
                    if (variant == 1) {
                        modelHead.drawFrameAt(variant * modelHead.columns + MathUtil.randomInt(3), posX, posY, 0, 3,
                                graphics);
                    } else {
                        modelHead.drawFrameAt(variant * modelHead.columns + (3 - frame), posX, posY, 0, 3, graphics);
                    }
                    break;

                case 133:
                    // Frame 0 shows on the first two ticks and from duration - 2 on, frame 1 in
                    // between. With duration 10, ticks 0, 1, 8, 9 and 10 give 0, and ticks 2 to 7
                    // give 1. Case 134 uses the same window.
                    modelHead.drawFrame((frame < 2 || frame > duration - 3) ? 0 : 1, posX, posY,
                            0, 3, graphics);
                    break;

                case 134:
                    if (frame >= 2 && frame <= duration - 3) {
                        modelHead.drawFrame(1, posX, posY, 0, 3, graphics);
                        // During the active window a random body frame from row variant is drawn
                        // 38 pixels left of and 40 above the effect position, with anchor 0.
                        modelBody.drawFrameAt(variant * modelBody.columns + MathUtil.randomInt(3), posX - 38,
                                posY - 40, 0, 0, graphics);
                    } else {
                        modelHead.drawFrame(0, posX, posY, 0, 3, graphics);
                    }
                    break;

                case 136:

                    // Each tick draws every frame listed in frameGroups[frame] at one point,
                    // compositing them; once the table ends, nothing is drawn.
                    if (frame < this.frameGroups.length) {
                        for (int i = 0; i < this.frameGroups[frame].length; ++i) {
                            modelHead.drawFrameAt(this.frameGroups[frame][i], posX, posY, 0, 3, graphics);
                        }
                    }
                    break;

                case 137:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // Particle index / 4 slows each particle's loop to one frame per four
                        // ticks.
                        modelHead.drawFrame(p.index / 4 % modelHead.count, p.x, p.y, facing, 33, graphics);
                    }
                    break;

                case 138:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // The particle's offset picks a block of four frames (offset << 2), and
                        // index % count is added within it.
                        modelHead.drawFrameAt((p.offset << 2) + p.index % modelHead.count, p.x, p.y, facing, 3,
                                graphics);
                    }
                    break;

                case 139:
                    if (pattern[frame] >= 0) {
                        modelHead.drawFrameAt(pattern[frame], posX, posY, 0, 33, graphics);
                    }
                    break;

                case 140:
                case 167: {
                    // Start from a random particle so the order changes between frames.
                    int start = MathUtil.randomInt(2);
                    // When start is 1, the loop visits indices 1 to size - 1 and wraps the last
                    // step to 0, so every particle is still drawn once.
                    for (int k = 0; k < sprites.size(); ++k) {
                        int index = k + start;
                        if (index >= sprites.size()) {
                            index = 0;
                        }

                        Particle p = (Particle) sprites.get(index);
                        // Particles with offset 1 are drawn from modelHead, but only for type 140;
                        // type 167 skips them. Each branch overwrites the inherited frameIndex:
                        // frame 3 once frame passes duration - 2, a random frame before that.
                        if (p.offset == 1) {
                            if (frame > duration - 2) {
                                frameIndex = 3;
                            } else {
                                frameIndex = MathUtil.randomInt(3);
                            }

                            if (typeCode == 140) {
                                modelHead.drawFrameAt(frameIndex, p.x, p.y, 0, 33, graphics);
                            }
                        } else {
                            if (frame > duration - 2) {
                                frameIndex = 3;
                            } else {
                                frameIndex = MathUtil.randomInt(3);
                            }

                            byte dx = 0;
                            byte dy = 0;
                            // Type 167 moves the body pieces 10 pixels down and 10 pixels
                            // sideways: +10 for facing 0, -10 for facing 2, and no sideways shift
                            // for other facings.
                            if (typeCode == 167) {
                                if (facing == 0) {
                                    dx = 10;
                                } else if (facing == 2) {
                                    dx = -10;
                                }
                                dy = 10;
                            }

                            modelBody.drawFrameAt(frameIndex, p.x + dx, p.y + dy, 0, 33, graphics);
                        }
                    }
                    break;
                }

                case 141:
                    // Steps 2 and 3 of the four-step cycle use drawFrameAt, while steps 0 and 1
                    // use drawFrameAlt.
                    if (frame / direction % 4 > 1) {
                        modelHead.drawFrameAt(frame / direction % 4, posX, posY, facing, 33, graphics);
                    } else {
                        modelHead.drawFrameAlt(frame / direction % 4, posX, posY, facing, 33, graphics);
                    }
                    break;

                case 142:
                    if (frame < pattern.length && modelHead.getImage() != null) {
                        // Entry 4 draws only the lower half of its column. The source y is
                        // frameHeight - frameHeight / 2, so a 21-pixel frame starts at row 11 and
                        // copies 10 rows.
                        if (pattern[frame] == 4) {
                            graphics.drawRegion(modelHead.getImage(), pattern[frame] * modelHead.frameWidth,
                                    modelHead.frameHeight - modelHead.frameHeight / 2, modelHead.frameWidth,
                                    modelHead.frameHeight / 2, 0, posX, posY, 33);
                        } else {
                            graphics.drawRegion(modelHead.getImage(), pattern[frame] * modelHead.frameWidth, 0,
                                    modelHead.frameWidth, modelHead.frameHeight, 0, posX, posY, 33);
                        }
                    }
                    break;

                case 146:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // Each particle cycles frames 3 to 5, at a position stored in thousandths.
                        modelHead.drawFrame(3 + p.index % 3, p.x / 1000, p.y / 1000, facing, 3, graphics);
                    }
                    break;

                case 147:
                    // Drawing for this type is handed to drawFrames.
                    drawFrames(graphics);
                    break;

                case 148:
                    modelHead.drawFrameAt(0, posX, posY, 0, 3, graphics);
                    break;

                case 149:
                    modelHead.drawFrameAt(frame / direction % modelHead.count, posX, posY, facing, 33, graphics);
                    break;

                case 151:
                    modelHead.drawFrameAt(variant * modelHead.columns + frame / direction % modelHead.columns,
                            posX, posY, facing, 3, graphics);
                    break;

                case 152:
                    // pattern wraps with frame % length, so the sequence repeats; a negative entry
                    // is an empty tick.
                    if (pattern[frame % pattern.length] >= 0) {
                        modelHead.drawFrame(pattern[frame % pattern.length], posX, posY, facing, 33, graphics);
                    }
                    break;

                case 153:
                    // Head frame frameIndex, with a random body frame four pixels higher. Each
                    // particle then gets a leg frame from its own block of four (offset << 2), but
                    // only on calls where MathUtil.randomInt(2) returns 0.
                    modelHead.drawFrame(frameIndex, posX, posY, 0, 33, graphics);
                    modelBody.drawFrame(MathUtil.randomInt(4), posX, posY - 4, 0, 33, graphics);
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        if (MathUtil.randomInt(2) == 0) {
                            modelLegs.drawFrameAt(MathUtil.randomInt(4) + (p.offset << 2), p.x, p.y, facing, 3,
                                    graphics);
                        }
                    }
                    break;

                case 154:
                    // The colour cycles through palette2 by tick. The particles form a closed
                    // outline, each joined to the next and the last back to the first; with one
                    // particle, the line starts and ends on it.
                    graphics.setColor(palette2[frame % palette2.length]);
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p1 = (Particle) sprites.get(i);
                        Particle p2;
                        if (i < sprites.size() - 1) {
                            p2 = (Particle) sprites.get(i + 1);
                        } else {
                            p2 = (Particle) sprites.get(0);
                        }

                        graphics.drawLine(p1.x, p1.y, p2.x, p2.y);
                    }
                    break;

                case 155:
                    graphics.setColor(palette2[frame % palette2.length]);
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // The frame starts from the particle's index % 9 and is shifted by the
                        // tick modulo the head count.
                        modelHead.drawFrameAt((p.index % 9) + frame % modelHead.count, p.x, p.y, 0, 3, graphics);
                    }
                    break;

                case 156:
                    // The frame comes from the shared GameState2.effectFrame, and startY is added
                    // to posY as an offset.
                    modelHead.drawFrame(GameState2.effectFrame, posX, posY + startY, facing, 33, graphics);
                    break;

                case 157:
                    // Ticks 0 to 9 loop frames 0 to 2 at two ticks each; from tick 10 the sequence
                    // continues 3, 3, 4, 4 and so on.
                    if (frame >= 10) {
                        modelHead.drawFrameAt(3 + (frame - 10) / 2, posX, posY, facing, 33, graphics);
                    } else {
                        modelHead.drawFrameAt(frame / 2 % 3, posX, posY, facing, 33, graphics);
                    }
                    break;

                case 158:
                    if (frame < 35) {
                        // The body sits at the start point for 35 ticks, shifted by side * 3 in x
                        // and 12 down. The weapon shows for 30 ticks and rises one pixel every
                        // eight ticks via startY + 6 - frame / 8.
                        modelBody.drawFrame(0, startX - side * 3, startY + 12, facing, 33, graphics);
                    }

                    modelHead.drawFrame(frame / 3 % modelHead.count, posX, posY + 5, facing, 33, graphics);
                    if (frame < 30) {
                        modelWeapon.drawFrame(MathUtil.randomInt(4), startX - side * 13, startY + 6 - frame / 8,
                                facing, 3, graphics);
                    }

                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        if (MathUtil.randomInt(2) == 0) {
                            modelLegs.drawFrameAt(MathUtil.randomInt(4) + (p.offset << 2), p.x, p.y, facing, 3,
                                    graphics);
                        }
                    }
                    break;

                case 160:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // Hidden particles are skipped. Each visible one uses row variant, its
                        // offset as the column and its flip as the facing.
                        if (!p.hidden) {
                            modelHead.drawFrameAt(variant * modelHead.columns + p.offset, p.x, p.y, p.flip, 3,
                                    graphics);
                        }
                    }
                    break;

                case 161:
                    // Phase one draws head frame frameIndex until tick 20 - frameOffset. Phase two
                    // then plays groupLength body frames from frameGroups[groupIndex]; with
                    // frameOffset 0, tick 22 reads entry 2. Particle positions are in hundredths.
                    if (frame < 20 - frameOffset) {
                        modelHead.drawFrameAt(variant * modelHead.columns + frameIndex, posX, posY, 0, 3, graphics);
                    } else if (frame < 20 + groupLength - frameOffset) {
                        modelBody.drawFrameAt(variant * modelBody.columns
                                + frameGroups[groupIndex][frame - (20 - frameOffset)], posX, posY, 0, 3, graphics);
                    }

                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        modelHead.drawFrameAt(variant * modelHead.columns + p.offset, p.x / 100, p.y / 100, 0, 3,
                                graphics);
                    }
                    break;

                case 162:
                    // The head shows only between ticks 116 and 164, at a position stored in
                    // hundredths.
                    if (frame > 115 && frame < 165) {
                        modelHead.drawFrame(frame / 3 % modelHead.columns, posX / 100, posY / 100, facing,
                                3, graphics);
                    }

                    // The body image is revealed from the top: 30 rows at tick 20, growing by 15 a
                    // tick to 90 at tick 24, then held at 90 from tick 25.
                    if (frame >= 20 && frame < 25) {
                        if (modelBody.getImage() != null) {
                            graphics.drawRegion(modelBody.getImage(), 0, 0, modelBody.frameWidth,
                                    30 + (frame - 20) * 15, 0, startX, startY, 33);
                        }
                    } else if (frame >= 25) {
                        graphics.drawRegion(modelBody.getImage(), 0, 0, modelBody.frameWidth, 90, 0,
                                startX, startY, 33);
                    }

                    // The legs loop below the start point, and the weapon jitters horizontally for
                    // the first 60 ticks.
                    modelLegs.drawFrame(frame / 3 % modelLegs.columns, startX, startY + 5, facing,
                            33, graphics);

                    if (frame < 60) {
                        modelWeapon.drawFrame(0,
                                posX + MathUtil.randomOffset(2),
                                posY,
                                facing,
                                3,
                                graphics);
                    }
                    break;

                case 163:
                    // The head is drawn at the start point six pixels up, one frame per three
                    // ticks, wrapped by columns.
                    modelHead.drawFrame(frame / 3 % modelHead.columns, startX, startY - 6, facing, 33,
                            graphics);
                    break;

                case 164:
                    // Types 164 and 166 draw nothing in this method.
                    break;

                case 165:
                    // fixedFrame is drawn at the owner's vertical centre.
                    modelHead.drawFrame(fixedFrame, owner.x, owner.y - owner.height / 2, 0, 3, graphics);
                    break;

                case 166:
                    break;

                case 169:
                    if (frame < 10) {
                        modelHead.drawFrame(frame / 2, posX, posY, facing, 3, graphics);
                    }
                    break;

                case 172:
                    // The head plays frames 0 to 3 over twelve ticks. From tick 6, body frames
                    // (frame - 6) / 2 are drawn half the owner's height below posY, when a body
                    // sheet is present.
                    if (frame < 12) {
                        modelHead.drawFrameAt(frame / 3, posX, posY, 0, 33, graphics);
                    }

                    if (frame > 5 && modelBody != null) {
                        modelBody.drawFrame((frame - 6) / 2 % modelBody.count, posX, posY + owner.height / 2, 0,
                                33, graphics);
                    }
                    break;

                case 173:
                    modelHead.drawFrame(frame / direction % modelHead.count, posX, posY, facing, 3, graphics);
                    break;

                case 174:
                    // Follows the owner's position, one frame per two ticks.
                    modelHead.drawFrame(frame / 2 % modelHead.count, owner.x, owner.y, 0, 33, graphics);
                    break;

                case 175:
                    // The weapon sits 83 pixels below posY, and both it and the legs take a random
                    // facing each call. The body is added on even ticks, with head frame 3 on top.
                    modelWeapon.drawFrame(frame / 2 % modelWeapon.count, posX, posY + 73 + 10,
                            MathUtil.randomInt(2) << 1, 33, graphics);
                    modelLegs.drawFrame(0, posX, posY, MathUtil.randomInt(2) << 1, 17, graphics);
                    if (frame % 2 == 0) {
                        modelBody.drawFrame(0, posX, posY + 12, facing, 3, graphics);
                    }

                    modelHead.drawFrame(3, posX, posY, facing, 3, graphics);
                    break;

                case 176:
                    // The tick is used directly as the frame.
                    modelHead.drawFrame(frame, posX, posY, facing, 3, graphics);
                    break;

                case 177:
                    if (frame <= 6 && frame % 2 != 0) {
                        break;
                    }
                    modelHead.drawFrame(frameIndex, posX, posY, 0, 3, graphics);
                    break;

                case 178:
                    if (frame > 15) {
                        // After tick 15 the head loops 50 pixels above the boundary point. The
                        // legs are drawn at the boundary point and the body loops at the effect
                        // position.
                        modelHead.drawFrame(frame % modelHead.count, boundaryX, boundaryY - 50, 0, 3, graphics);
                    }

                    modelLegs.drawFrame(0, boundaryX, boundaryY, 0, 3, graphics);
                    modelBody.drawFrame(frame % modelBody.count, posX, posY, 0, 3, graphics);
                    break;

                case 180:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // Every particle shares the tick's body frame after tick 15, plus the head
                        // loop.
                        if (frame > 15) {
                            modelBody.drawFrameAt(frame % modelBody.count, p.x, p.y, facing, 3, graphics);
                        }

                        modelHead.drawFrame(frame / direction % modelHead.count, p.x, p.y, 0, 3, graphics);
                    }
                    break;

                case 181:
                    modelHead.drawFrame(frame / direction % modelHead.count, posX, posY, facing, 33,
                            graphics);
                    break;

                case 182:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle p = (Particle) sprites.get(i);
                        // Like case 119, but the particles keep the current facing.
                        if (p.index < pattern.length) {
                            modelHead.drawFrameAt(pattern[p.index], p.x, p.y, facing, 3, graphics);
                        }
                    }
                    break;

                case 183:
                    // Variant 0 draws one head at the effect position; any other variant draws one
                    // head per particle instead.
                    if (variant == 0) {
                        modelHead.drawFrame(frame / direction % modelHead.count, posX, posY, facing, 3, graphics);
                    } else {
                        for (int i = 0; i < sprites.size(); ++i) {
                            Particle p = (Particle) sprites.get(i);
                            modelHead.drawFrame(p.index / direction % modelHead.count, p.x, p.y, facing, 3,
                                    graphics);
                        }
                    }
                    break;

                case 184:
                    modelHead.drawFrame(frame / direction % modelHead.count, posX, posY, 0, 33, graphics);
                    break;

                case 185: {
                    // Same frame choice as case 39.
                    int temp = frame;
                    if (frame > 2) {
                        temp = 2 + MathUtil.randomInt(2);
                    }

                    modelHead.drawFrame(temp, posX, posY, facing, 3, graphics);
                    break;
                }

                // Unlisted type codes draw nothing.
                default:
                    break;
            }
        } catch (Exception ex) {
            new StringBuffer("loi End typeeff=").append(this.typeCode).append("   , error: ")
                    .append(ex.getMessage());
            // The stack trace goes to standard error and the method returns, so the next render
            // call tries again from scratch.
            ex.printStackTrace();
            return;
        }

    }
}
