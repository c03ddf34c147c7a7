/*
 * Draws one of several step-timed attack animations and updates or applies damage entries for
 * units. Each draw method reads the inherited step counter, spriteRow and the effects or vestSub
 * lists, then picks a pose and position for each sprite part per step. drawHud also writes the
 * inherited direction field, which drawVestSub, drawVestSubFacing, drawIntroBurst and
 * drawIntroLoop divide by. handleEvent copies incoming entries into the inherited effect list by
 * id. applyDamage looks up each entry's unit, lowers its hp and, for new damage, runs
 * applyEffects, shows a number and calls onKilled once hp reaches zero.
 */
package game5;

// Drawing routines for the attack animations, plus updating and applying damage entries.
public final class Stage2 extends Actor {
    /**
     * Holds Projectile objects for drawFigure, drawBuckets and the typeId 49/50 branch of
     * drawIntroBurst, and Particle objects for the other draw methods, so every element is cast to
     * the type the calling method expects.
     */
    private ObjectList effects;
    /**
     * Particle list read by the vest, midstage, finisher and intro draw methods, each of which
     * casts every element to Particle.
     */
    private ObjectList vestSub;
    /**
     * Fixed origin point: drawBuckets starts its beam rectangles here, and the intro methods draw
     * the arm sprite 5 pixels below it.
     */
    private int anchorX;
    private int anchorY;

    /**
     * The body is drawn only while step is below duration, but projectiles are drawn on every
     * call. Example: step 18 gives pose 22-18=4 at the unshifted x, and step 21 gives pose 1 with
     * x moved by twice counter.
     */
    private void drawFigure(Graphics2 graphics) {

        if (step < duration) {
            int x = spriteId_head;
            // Default for steps 0 to 3, so steps 0-1 use pose 0 and steps 2-3 use pose 1.
            int pose = step / 2;
            // From step 17 the pose counts down (17 gives 5, 20 gives 2). Steps 19-20 shift x by
            // counter, and steps from 21 on shift it by twice counter.
            if (step > 16) {
                pose = 22 - step;
                if (step > 20) {
                    x = spriteId_head + (counter << 1);
                } else if (step > 18) {
                    x = spriteId_head + counter;
                }
            } else if (step >= 4) {
                pose = 2;
            }
            // Checked after the branch above, so during steps 10 to 12 x is shifted by counter
            // even though the pose stays 2.
            if (step >= 10 && step <= 12) {
                x = spriteId_head + counter;
            }
            // The fifth argument (3 here) varies between calls across this class; its effect
            // depends on setPose and is not inferred here.
            spriteParts_head.setPose(pose, x, spriteId_endX, spriteRow, 3, graphics);
        }
        for (int i = 0; i < effects.size(); i++) {
            Projectile projectile = (Projectile) effects.elementAt(i);
            drawPart(graphics, spriteParts_arm, projectile.alternateSwoopCount, projectile.spriteId_init, projectile.spriteId_endY);
        }
    }


    /**
     * yShift and widthPad depend on step: before 28 the pad is 0; at exactly 28 the pad is 5 and
     * the arm is raised 6; after 28 the pad is 10 with no raise.
     */
    private void drawBuckets(Graphics2 graphics) {
        int yShift = 0;
        int widthPad = 5;

        if (step == 28) {
            yShift = -6;
        } else if (step > 28) {
            yShift = 0;
            widthPad = 10;
        } else {
            widthPad = 0;
        }
        // a three-layer beam from the anchor to each projectile
        for (int i = 0; i < effects.size(); i++) {
            Projectile projectile = (Projectile) effects.elementAt(i);
            // With spriteRow 2 the beam starts widthPad left of the anchor and runs right across
            // the distance to the projectile. Otherwise it starts that distance left of the
            // anchor, so it points the other way and widthPad only adds width. The layers are 14,
            // 12 and 8 tall and centered on anchorY, drawn widest first so the narrower ones show
            // on top.
            if (spriteRow == 2) {
                graphics.brushColor(0xFFF37A18);
                graphics.fillRect(anchorX - widthPad, anchorY - 7, MathUtil.abs(projectile.spriteId_init - anchorX) + widthPad, 14);
                graphics.brushColor(0xFFF3EB0B);
                graphics.fillRect(anchorX - widthPad, anchorY - 6, MathUtil.abs(projectile.spriteId_init - anchorX) + widthPad, 12);
                graphics.brushColor(0xFFFDFDFD);
                graphics.fillRect(anchorX - widthPad, anchorY - 4, MathUtil.abs(projectile.spriteId_init - anchorX) + widthPad, 8);
            } else {
                graphics.brushColor(0xFFF37A18);
                graphics.fillRect(anchorX - MathUtil.abs(projectile.spriteId_init - anchorX), anchorY - 7, MathUtil.abs(projectile.spriteId_init - anchorX) + widthPad, 14);
                graphics.brushColor(0xFFF3EB0B);
                graphics.fillRect(anchorX - MathUtil.abs(projectile.spriteId_init - anchorX), anchorY - 6, MathUtil.abs(projectile.spriteId_init - anchorX) + widthPad, 12);
                graphics.brushColor(0xFFFDFDFD);
                graphics.fillRect(anchorX - MathUtil.abs(projectile.spriteId_init - anchorX), anchorY - 4, MathUtil.abs(projectile.spriteId_init - anchorX) + widthPad, 8);
            }
            // Marks each projectile's end point with leg pose 0 after its beam, so the sprite
            // covers the beam's end.
            spriteParts_leg.setPose(0, projectile.spriteId_init, projectile.spriteId_endY, spriteRow, 3, graphics);

        }
        // The arm shows only between steps 9 and 41: pose 2 before 16, pose 1 at 16-17, then pose
        // 0. Negating widthPad for row 2 mirrors the horizontal offset. Example: step 30 with row
        // 2 places it at head minus 10, 38 below endX.
        if (step > 8 && step < 42) {
            if (spriteRow == 2) {
                widthPad = -widthPad;
            }
            int pose = 0;
            if (step < 16) {
                pose = 2;
            } else if (step == 16 || step == 17) {
                pose = 1;
            }
            spriteParts_arm.setPose(pose, spriteId_head + widthPad, spriteId_endX + 38 + yShift, spriteRow, 33, graphics);
        }
        if (step >= 18 && step <= 20) {
            // Cycles eye frames by step modulo the part's skeletonCount while the beam hits,
            // placed at the anchor.
            spriteParts_eye.setPose(step % spriteParts_eye.skeletonCount, anchorX, anchorY, spriteRow, 3, graphics);
        }
        if (step < 12) {
            // Alternates every two steps: steps 2-3 give pose 2 and 4-5 give pose 1, and steps
            // below 2 or above 9 fall back to pose 0.
            int pose = 1 + (step / 2) % 2;
            if (step < 2 || step > 9) {
                pose = 0;
            }
            spriteParts_head.setPose(pose, spriteId_head, spriteId_endX, spriteRow, 17, graphics);
        }
        if (step > 40) {
            // The same two-step alternation as the opening head, then pose 0 after step 46.
            int pose = 1 + (step / 2) % 2;
            if (step > 46) {
                pose = 0;
            }
            spriteParts_head.setPose(pose, spriteId_head, spriteId_endX, spriteRow, 17, graphics);
        }
    }

    /**
     * Each particle shows eye poses counting down 2, 1, 0 while alternateSwoopCount is under 3,
     * then the player's own sprite at the particle's position. From step 21 a head sprite is added
     * beside each particle and at the head point. The head frame is step divided by direction,
     * modulo skeletonCount, so direction must be non-zero or the division throws
     * ArithmeticException.
     */
    private void drawVestSub(Graphics2 graphics) {
        for (int i = 0; i < vestSub.size(); i++) {
            Particle particle = (Particle) vestSub.elementAt(i);
            if (particle.alternateSwoopCount < 3) {
                spriteParts_eye.setPose(2 - particle.alternateSwoopCount, particle.move_push, particle.move_carry, spriteRow, 33, graphics);
            } else {
                player.draw(graphics, particle.move_push, particle.move_carry, player.sprite, player.facing, true);
            }
            // Places the head 20 pixels to one side, mirrored to the other side for row 2, and
            // raised by half the player's map height.
            int offsetX = -20;
            if (spriteRow == 2) {
                offsetX = 20;
            }
            if (step > 20) {
                spriteParts_head.setPose(step / direction % spriteParts_head.skeletonCount, particle.move_push + offsetX, particle.move_carry - player.map_height / 2, spriteRow, 3, graphics);
            }
        }
        if (step > 20) {
            spriteParts_head.setPose(step / direction % spriteParts_head.skeletonCount, spriteId_head, spriteId_endX, spriteRow, 3, graphics);
        }
    }

    /**
     * Same sequence as drawVestSub, except the eye, player and per-particle head sprites use each
     * particle's own facing instead of spriteRow. The final head at the head point still uses
     * spriteRow.
     */
    private void drawVestSubFacing(Graphics2 graphics) {
        // debug text, built but never used
        new StringBuffer("vestsub size   = ").append(vestSub.size());
        for (int i = 0; i < vestSub.size(); i++) {
            Particle particle = (Particle) vestSub.elementAt(i);
            if (particle.alternateSwoopCount < 3) {
                spriteParts_eye.setPose(2 - particle.alternateSwoopCount, particle.move_push, particle.move_carry, particle.facing, 33, graphics);
            } else {
                player.draw(graphics, particle.move_push, particle.move_carry, player.sprite, particle.facing, true);
            }
            int offsetX = -20;
            if (spriteRow == 2) {
                offsetX = 20;
            }
            if (step > 20) {
                spriteParts_head.setPose(step / direction % spriteParts_head.skeletonCount, particle.move_push + offsetX, particle.move_carry - player.map_height / 2, particle.facing, 3, graphics);
            }
        }
        if (step > 20) {
            spriteParts_head.setPose(step / direction % spriteParts_head.skeletonCount, spriteId_head, spriteId_endX, spriteRow, 3, graphics);
        }
    }

    /**
     * Only the first block needs player; the later blocks use this actor's own point and the
     * effect particles. Arm poses at steps 12-15 run 0,0,1,1, and eye poses at 17-20 run the same
     * way.
     */
    private void drawBlocks(Graphics2 graphics) {
        if (player != null) {
            if (step == 1) {
                spriteParts_arm.setPose(0, spriteId_head, spriteId_endX + player.map_height / 2, spriteRow, 33, graphics);
            }
            // During steps 9-11 and 26-32, head pose 2 is drawn 16 pixels beside the player, 16 to
            // the left for row 0 and to the right for any other row, at mid height plus 2.
            if ((step >= 9 && step <= 11) || (step > 25 && step < 33)) {
                int offsetX = 16;
                if (spriteRow == 0) {
                    offsetX = -16;
                }
                spriteParts_head.setPose(2, player.spriteId_initX + offsetX, player.spriteId_initY - player.map_height / 2 + 2, spriteRow, 3, graphics);
            }
        }
        if (step >= 12 && step <= 15) {
            spriteParts_arm.setPose((step - 12) / 2, spriteId_head, spriteId_endX, spriteRow, 3, graphics);
        }
        if (step >= 17 && step <= 20) {
            spriteParts_eye.setPose((step - 17) / 2, spriteId_head, spriteId_endX, spriteRow, 3, graphics);
        }

        for (int i = 0; i < effects.size(); i++) {
            Particle particle = (Particle) effects.elementAt(i);
            // Each particle advances its arm frame every two counts of alternateSwoopCount, for
            // example count 5 gives frame 2.
            spriteParts_arm.setPose(particle.alternateSwoopCount / 2, particle.move_push, particle.move_carry, spriteRow, 33, graphics);
        }
    }


    /**
     * Follows drawBlocks' layout with earlier timing: the head marker shows at steps 2-3 and 17-21
     * and is raised further by player.initY. Arm poses at steps 3-6 run 0,0,1,1, and eye poses at
     * 8-11 run the same way.
     */
    private void drawMidstageEntry(Graphics2 graphics) {
        if (player != null && (step >= 2 && step <= 3 || (step > 16 && step < 22))) {
            int offsetX;
            offsetX = 16;
            if (spriteRow == 0) {
                offsetX = -16;
            }
            spriteParts_head.setPose(2, player.spriteId_initX + offsetX, player.spriteId_initY - player.map_height / 2 + 2 - player.initY, spriteRow, 3, graphics);
        }
        if (step >= 3 && step <= 6) {
            spriteParts_arm.setPose((step - 3) / 2, spriteId_head, spriteId_endX, spriteRow, 3, graphics);
        }
        if (step >= 8 && step <= 11) {
            spriteParts_eye.setPose((step - 8) / 2, spriteId_head, spriteId_endX, spriteRow, 3, graphics);
        }

        for (int i = 0; i < effects.size(); i++) {
            Particle particle = (Particle) effects.elementAt(i);
            spriteParts_arm.setPose(particle.alternateSwoopCount / 2, particle.move_push, particle.move_carry, spriteRow, 33, graphics);
        }

        // Leg-sprite particles from vestSub are drawn only for these two typeId values, using each
        // particle's variant as the pose.
        if (typeId == 213 || typeId == 272) {
            for (int i = 0; i < vestSub.size(); i++) {
                Particle particle = (Particle) vestSub.elementAt(i);
                spriteParts_leg.setPose(particle.variant, particle.move_push, particle.move_carry, spriteRow, 33, graphics);
            }
        }
    }

    /**
     * Identical to drawMidstageEntry except the vestSub leg particles are drawn for every typeId.
     */
    private void drawFinisher(Graphics2 graphics) {
        if (player != null && (step >= 2 && step <= 3 || (step > 16 && step < 22))) {
            int offsetX;
            offsetX = 16;
            if (spriteRow == 0) {
                offsetX = -16;
            }
            spriteParts_head.setPose(2, player.spriteId_initX + offsetX, player.spriteId_initY - player.map_height / 2 + 2 - player.initY, spriteRow, 3, graphics);
        }
        if (step >= 3 && step <= 6) {
            spriteParts_arm.setPose((step - 3) / 2, spriteId_head, spriteId_endX, spriteRow, 3, graphics);
        }
        if (step >= 8 && step <= 11) {
            spriteParts_eye.setPose((step - 8) / 2, spriteId_head, spriteId_endX, spriteRow, 3, graphics);
        }

        for (int i = 0; i < effects.size(); i++) {
            Particle particle = (Particle) effects.elementAt(i);
            spriteParts_arm.setPose(particle.alternateSwoopCount / 2, particle.move_push, particle.move_carry, spriteRow, 33, graphics);
        }
        for (int i = 0; i < vestSub.size(); i++) {
            Particle particle = (Particle) vestSub.elementAt(i);
            spriteParts_leg.setPose(particle.variant, particle.move_push, particle.move_carry, spriteRow, 33, graphics);
        }
    }


    /**
     * From step 4 until duration the head is drawn counter pixels left of the head point, with
     * frames advancing once per direction steps. The rest branches on typeId. For 49 and 50,
     * effects are read as projectiles. For 220 and 293, particles use variant and spreadIndex. All
     * other values take a simpler particle pass.
     */
    private void drawIntroBurst(Graphics2 graphics) {
        if (step >= 4 && step < duration) {
            spriteParts_head.setPose((step - 4) / direction % spriteParts_head.skeletonCount, spriteId_head - counter, spriteId_endX, spriteRow, 3, graphics);
        }
        if (typeId != 49 && typeId != 50) {
            if (typeId != 220 && typeId != 293) {
                // The arm loop runs from step 2 to duration-2 at one frame per two steps; a null
                // arm part is skipped.
                if (step > 1 && step < duration - 1 && spriteParts_arm != null) {
                    spriteParts_arm.setPose(step / 2 % spriteParts_arm.skeletonCount, anchorX, anchorY + 5, spriteRow, 33, graphics);
                }
                for (int i = 0; i < vestSub.size(); i++) {
                    Particle particle = (Particle) vestSub.elementAt(i);
                    // Particles with alternateSwoopCount 0 use eye pose 0; others use that count
                    // as the leg pose.
                    if (particle.alternateSwoopCount == 0) {
                        spriteParts_eye.setPose(particle.alternateSwoopCount, particle.move_push, particle.move_carry, spriteRow, 3, graphics);
                    } else {
                        spriteParts_leg.setPose(particle.alternateSwoopCount, particle.move_push, particle.move_carry, spriteRow, 3, graphics);
                    }
                }
            } else {
                if (step > 1 && step < duration - 1 && spriteParts_arm != null) {
                    spriteParts_arm.setPose(step / 2 % spriteParts_arm.skeletonCount, anchorX, anchorY + 5, spriteRow, 33, graphics);
                }
                for (int i = 0; i < vestSub.size(); i++) {
                    Particle particle = (Particle) vestSub.elementAt(i);
                    if (particle.alternateSwoopCount == 0) {
                        // Eye particles take their pose from variant and are nudged right by
                        // spreadIndex*5 and down 4. The remaining particles use the leg part when
                        // variant is 0 and the foot part otherwise.
                        spriteParts_eye.setPose(particle.variant, particle.move_push + spreadIndex * 5, particle.move_carry + 4, spriteRow, 3, graphics);
                    } else if (particle.variant == 0) {
                        spriteParts_leg.setPose(particle.alternateSwoopCount, particle.move_push, particle.move_carry, spriteRow, 3, graphics);
                    } else {
                        spriteParts_foot.setPose(particle.alternateSwoopCount, particle.move_push, particle.move_carry, spriteRow, 3, graphics);
                    }
                }
            }
        } else {
            for (int i = 0; i < effects.size(); i++) {
                Projectile projectile = (Projectile) effects.elementAt(i);
                if (spriteParts_arm != null) {
                    // The arm and eye frames both follow the projectile's tick, and the eye adds
                    // alternateSwoopCount so projectiles can be out of phase. Example: tick 5,
                    // count 2 and 4 eye frames give frame 3.
                    spriteParts_arm.setPose(projectile.tick % spriteParts_arm.skeletonCount, projectile.spriteId_init, projectile.spriteId_endY, spriteRow, 3, graphics);
                }
                spriteParts_eye.setPose((projectile.tick + projectile.alternateSwoopCount) % spriteParts_eye.skeletonCount, projectile.spriteId_init, projectile.spriteId_endY, spriteRow, 3, graphics);
            }
        }

    }

    /**
     * Matches the typeId 220/293 branch of drawIntroBurst without the typeId test, except eye
     * particles use each particle's own spriteRow.
     */
    private void drawIntroLoop(Graphics2 graphics) {
        if (step >= 4 && step < duration) {
            spriteParts_head.setPose((step - 4) / direction % spriteParts_head.skeletonCount, spriteId_head - counter, spriteId_endX, spriteRow, 3, graphics);
        }
        if (step > 1 && step < duration - 1 && spriteParts_arm != null) {
            spriteParts_arm.setPose(step / 2 % spriteParts_arm.skeletonCount, anchorX, anchorY + 5, spriteRow, 33, graphics);
        }
        for (int i = 0; i < vestSub.size(); i++) {
            Particle particle = (Particle) vestSub.elementAt(i);
            if (particle.alternateSwoopCount == 0) {
                spriteParts_eye.setPose(particle.variant, particle.move_push + spreadIndex * 5, particle.move_carry + 4, particle.spriteRow, 3, graphics);
            } else if (particle.variant == 0) {
                spriteParts_leg.setPose(particle.alternateSwoopCount, particle.move_push, particle.move_carry, spriteRow, 3, graphics);
            } else {
                spriteParts_foot.setPose(particle.alternateSwoopCount, particle.move_push, particle.move_carry, spriteRow, 3, graphics);
            }
        }
    }

    /**
     * Overwrites the inherited direction field, so later calls that divide by direction see 4 or
     * 2. Up to step 40 it shows two frames, each held 4 steps: steps 0-3 give 0, 4-7 give 1, 8
     * gives 0 again. After step 40 it runs through all frames every 2 steps, drawn at the player's
     * mid height. player must be non-null.
     */
    private void drawHud(Graphics2 graphics) {
        int frameCount = 2;
        direction = 4;
        if (step > 40) {
            frameCount = spriteParts_head.skeletonCount;
            direction = 2;
        }
        spriteParts_head.setPose((step / direction) % frameCount, player.spriteId_initX, player.spriteId_initY - player.map_height / 2, spriteRow, 3, graphics);
    }

    /**
     * The head is drawn at the player's feet, limited to its first three frames until step 20,
     * then all frames, changing every two steps.
     */
    private void drawBattle(Graphics2 graphics) {
        int frameCount = 3;
        if (step > 20) {
            frameCount = spriteParts_head.skeletonCount;
        }
        spriteParts_head.setPose((step / 2) % frameCount, player.spriteId_initX, player.spriteId_initY, spriteRow, 3, graphics);
        for (int i = 0; i < effects.size(); i++) {
            Particle particle = (Particle) effects.elementAt(i);

            // Each particle is drawn four times with rows 0, 2, 1 and 3 and different final
            // arguments. The pose alternates between variant and variant+1 every three counts:
            // counts 0-2 give variant, and 3-5 give variant+1.
            spriteParts_arm.setPose(particle.variant + (particle.alternateSwoopCount / 3) % 2, particle.move_push, particle.move_carry, 0, 40, graphics);

            spriteParts_arm.setPose(particle.variant + (particle.alternateSwoopCount / 3) % 2, particle.move_push, particle.move_carry, 2, 36, graphics);

            spriteParts_arm.setPose(particle.variant + (particle.alternateSwoopCount / 3) % 2, particle.move_push, particle.move_carry, 1, 24, graphics);

            spriteParts_arm.setPose(particle.variant + (particle.alternateSwoopCount / 3) % 2, particle.move_push, particle.move_carry, 3, 0, graphics);
        }
    }

    /**
     * Updates each non-null entry of the inherited effect list from the first incoming entry with
     * the same id. posX, depth and the three frame arrays are replaced; null and unmatched
     * incoming entries are ignored.
     */
    public final void handleEvent(ObjectList eventList) {
        for (int i = 0; i < effect.size(); i++) {
            SpawnEntry current = (SpawnEntry) effect.elementAt(i);

            if (current != null) {

                for (int j = 0; j < eventList.size(); j++) {
                    SpawnEntry incoming = (SpawnEntry) eventList.elementAt(j);

                    if (incoming != null && current.id == incoming.id) {
                        // Runs before the copy, so the debug line logs the old posX value.
                        if (Effects.flagF == true)
                            GameState2.chatLog.addMessage(Strings.debugChannel, "+DAM: ", "" + current.posX, (byte) 1, false);

                        current.posX = incoming.posX;
                        current.depth = incoming.depth;

                        // All three new arrays are sized from incoming.frameIndexes, so incoming
                        // frameDelays and frameSizes must be at least that long or the copy loop
                        // throws ArrayIndexOutOfBoundsException.
                        current.frameIndexes = new int[incoming.frameIndexes.length];
                        current.frameDelays = new int[incoming.frameIndexes.length];
                        current.frameSizes = new int[incoming.frameIndexes.length];

                        for (int k = 0; k < current.frameIndexes.length; k++) {
                            current.frameIndexes[k] = incoming.frameIndexes[k];
                            current.frameDelays[k] = incoming.frameDelays[k];
                            current.frameSizes[k] = incoming.frameSizes[k];
                        }
                        // Pushing j to the end stops the inner loop, so later incoming entries
                        // with the same id never overwrite this one.
                        j = eventList.size();
                    }
                }
            }
        }
    }

    /**
     * Changes eventList in place: entries whose unit cannot be found are removed. Entries whose
     * unit has state 4 are skipped. Otherwise hp is lowered to entry.posY, and new damage also
     * applies effects, shows the number and checks for death.
     */
    public static void applyDamage(ObjectList eventList, Unit AiDunit, boolean newDmg) {
        for (int i = 0; i < eventList.size(); i++) {
            Unit target;
            SpawnEntry entry = (SpawnEntry) eventList.elementAt(i);
            if ((target = Unit.find((int) entry.id, entry.kind)) == null) {
                eventList.removeElement(entry);
                // The removal shifts later elements down one slot, so stepping i back keeps the
                // next entry from being skipped.
                i--;
            } else if (target.state != 4) {
                // hp only ever goes down here; a posY at or above current hp leaves it unchanged.
                if (entry.posY < target.hp) {
                    target.hp = entry.posY;
                }
                if (newDmg) {
                    boolean triggered = applyEffects(entry, target, AiDunit, AiDunit);
                    // The style starts at 15, becomes 13 when the source is the local player, and
                    // 14 when the source is on team 1, which also negates the shown number.
                    // Example: a team-1 source with posX 30 and no trigger shows -30 in style 14.
                    int style = 15;
                    int shownDamage = entry.posX;
                    if (AiDunit == Effects.localPlayer) {
                        style = 13;
                    }
                    if (AiDunit.team == 1) {
                        style = 14;
                        shownDamage = -shownDamage;
                    }
                    if (AiDunit == Effects.localPlayer && Effects.flagF == true) {
                        GameState2.chatLog.addMessage(Strings.debugChannel, "+DAM: ", "" + entry.posX, (byte) 1, false);
                    }
                    // Numbers appear only when the local player deals or takes the hit, or when
                    // the game is not networked. A posX of 0 always uses style 17, and a triggered
                    // effect switches the style to 16.
                    if (AiDunit == Effects.localPlayer || target == Effects.localPlayer || !GameState2.networked) {
                        if (entry.posX == 0) {
                            Effects.showDamage(shownDamage, entry.depth, target.spriteId_initX, target.spriteId_initY - target.map_height, (byte) 17);
                        } else {
                            if (triggered) {
                                style = 16;
                            }
                            Effects.showDamage(shownDamage, entry.depth, target.spriteId_initX, target.spriteId_initY - target.map_height, (byte) style);
                        }
                    }
                    // The kill check sits outside the display test, so onKilled is called even
                    // when no number is shown.
                    if (target.hp <= 0) {
                        target.onKilled(AiDunit);
                    }
                }
            }
        }
    }

    /**
     * Returns false if the entry, target or source is null. It acts on each code in frameIndexes
     * in order, using the same index into frameSizes for status values. It returns true only when
     * code 1010 spawned its effect.
     */
    private static boolean applyEffects(SpawnEntry entry, Unit target, Unit source, Unit owner) {
        if (entry != null && target != null && source != null) {
            boolean triggered = false;

            for (int i = 0; i < entry.frameIndexes.length; ++i) {
                switch (entry.frameIndexes[i]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 15:
                    case 16:
                    case 17:
                        // Codes 1-10 and 15-17 become a status on the target, with the paired
                        // frameSizes entry as the second value.
                        target.addStatus((short) entry.frameIndexes[i], (short) entry.frameSizes[i]);
                        break;
                    case 12:
                        Effects.showPopup(entry.posX + Strings.popupSuffix, target.spriteId_initX, target.spriteId_initY - target.map_height, (byte) 11);
                        break;
                    case 1010:
                        // With posX at 1 or less this returns false at once, skipping the
                        // remaining codes and dropping any earlier trigger.
                        if (entry.posX <= 1) {
                            return false;
                        }

                        Effects.spawnEffect((short) 20, 0, target.spriteId_initX, target.spriteId_initY - target.map_height / 2, (byte) target.facing, owner);
                        triggered = true;
                        break;
                    case 1013:
                        Effects.spawnEffect((short) 21, 0, target.spriteId_initX, target.spriteId_initY - target.map_height / 2, (byte) target.facing, owner);
                        break;
                    case 1014:
                        Effects.spawnEffect((short) 23, 0, target.spriteId_initX, target.spriteId_initY - target.map_height / 2, source.spriteId_initX, source.spriteId_initY - source.map_height / 2, (byte) target.facing, owner);
                        break;
                    case 1021:
                    case 1022:
                        // Code 1021 passes 1 and code 1022 passes 0 as the second argument, along
                        // with the source's groupId, team and facing.
                        Effects.spawnEffect((short) 22, (byte) (entry.frameIndexes[i] == 1021 ? 1 : 0), target.spriteId_initX, target.spriteId_initY - target.map_height / 2, source.groupId, source.team, (byte) source.facing, owner);
                        break;
                    default:
                        break;
                }
            }

            return triggered;
        } else {
            return false;
        }
    }
}
