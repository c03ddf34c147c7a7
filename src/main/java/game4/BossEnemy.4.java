/*
 * Draws a boss enemy's current attack or pose for one frame. render first asks SkillEffectAnimator
 * whether pathState is a skill effect and, if so, hands the whole draw to it. Otherwise it
 * switches on pathState to a drawing routine that combines the sprite models, the tick counter,
 * this object's positions and the tracked target's position. Many ids share one body, and several
 * bodies test pathState again for small variants. Projectiles and effects come from the bullets,
 * effects and effects2 lists, whose elements each case casts to Particle or Mover, together with
 * offset tables and anchor points held in fields that render only reads. Whatever fills those
 * fields must therefore match the state being drawn, and any exception thrown while drawing ends
 * drawing for that frame.
 */
package game4;

/**
 * Overrides render and adds the per-attack drawing state; tick, facing, worldX, worldY, gameState,
 * the sprite models and several counters the switch reads are not declared in this class.
 */
public final class BossEnemy extends Actor2 {

    /**
     * Actor whose posX, posY and height place sprites over it in cases 59, 60, 140, 278, 279, 291,
     * 491 and 511; most draw at posY minus half its height, its vertical middle. It must be
     * non-null whenever one of those states is drawn, or the frame's remaining draws are skipped.
     */
    private Actor target3;
    /**
     * Rows indexed by tick / 2 in case 168, which runs for ticks 0 to 11, so it needs at least six
     * rows; column 1 is an x offset, mirrored in sign when gameState.stance is 2, and column 2 is
     * a y offset.
     */
    private int[][] swingOffsets;
    /**
     * Rows of {x, y} offsets added to worldX and worldY; case 5 reads rows 0 to 2 and multiplies
     * the x part by deathTimer, while case 120 reads rows 0 to 4 and uses them unscaled.
     */
    private int[][] offsetTable;
    /**
     * Offset rows read in two layouts: cases 224, 301 and 501 use {x, y} rows indexed by (tick -
     * 2) / 2, while cases 245, 251, 249 and 252 read rows as {grid frame, x offset, height above
     * the body}.
     */
    private int[][] offsetTable2;
    /**
     * Upper bound on tick, exclusive, for the single-frame bodies of cases 23, 57, 64, 66, 206 and
     * 207; once tick reaches it those bodies stop drawing.
     */
    private int limit;
    /**
     * Extra sprite set indexed 0 to 2 by case 140 only: index 2 animates its projectiles, index 1
     * draws random sparks above target3, and index 0 draws a three-stage marker over target3.
     */
    private AnimatedSprite[] effectSprites;
    /**
     * Main projectile list; each case casts its elements to either Particle or Mover, so the list
     * must hold the type that case expects, or the cast throws and the rest of the frame is not
     * drawn.
     */
    private ObjectList bullets;
    /**
     * Secondary list drawn by many cases, usually before or after bullets to set the layering;
     * like bullets, its element type depends on the state.
     */
    private ObjectList effects;
    /**
     * Third list read only by cases 10006, 10007, 10011 and 10024, which always cast its entries
     * to Mover.
     */
    private ObjectList effects2;
    /**
     * Second draw point or length used by many cases: the far end of the beam in case 40, an
     * offset from the target in cases 101 and 116, and a thousandths-scaled x in cases 205 and
     * 10012.
     */
    private int anchorX;
    /**
     * Companion to anchorX; case 171 also uses it as the beam height, and cases 169 and 10028
     * raise their pillar by it and draw the base flash only when it is 0.
     */
    private int anchorY;
    /**
     * Mover at whose x and y case 303 and 503 draw a part picked by leftIndex; it must be non-null
     * in those states.
     */
    private Mover lastTarget;
    /**
     * Mover at whose x and y case 303 and 503 draw a part picked by rightIndex; it must be
     * non-null in those states.
     */
    private Mover nextTarget;
    /**
     * Part index passed to drawPart for the lastTarget position in cases 303 and 503.
     */
    private int leftIndex;
    /**
     * Part index passed to drawPart for the nextTarget position in cases 303 and 503.
     */
    private int rightIndex;

    @Override
    public final void render(ScreenGraphics screen) {
        // The skill-effect check runs before the switch, so a state that SkillEffectAnimator
        // claims never reaches the per-state bodies below, even if a case for that id exists.
        if (SkillEffectAnimator.isSkillEffect(pathState)) {
            SkillEffectAnimator.drawEffect(this, screen);
            return;
        }
        // One try wraps the entire switch, so an exception in one draw call also skips every later
        // draw in that case for this frame; the next call starts fresh.
        try {
            // Ids that share a body appear in one case label; ids with no label fall to default
            // and draw nothing.
            switch (pathState) {
                case 0, 61, 71, 76, 81, 143, 145, 146, 148, 36 -> // idle
                        idleModel.drawFrame(this.tick / walkDirection % idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, screen);
                case 1, 37 -> { // idle + particles
                    // Body first, then every particle over it, so particles appear in front of the
                    // idle pose.
                    idleModel.drawFrame(this.tick / walkDirection % idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, screen);
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        // Each particle animates from its own age, so particles spawned at
                        // different times run out of phase.
                        walkModel.drawFrame(p.age % walkModel.frameCount, p.x, p.y, this.facing, 3, screen);
                    }
                }
                case 2 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        // p.kind picks the grid cell directly, giving each particle kind a fixed
                        // image.
                        idleModel.drawFrameGrid(p.kind, p.x, p.y, 0, 33, screen);
                    }
                }
                case -1 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        // age / 2 holds each frame for two ticks.
                        walkModel.drawFrame(p.age / 2 % walkModel.frameCount, p.x, p.y, 0, 3, screen);
                    }
                }
                // Particle positions in these states are stored in thousandths and divided by 1000
                // before drawing.
                case 3, 229, 262, 263, 264 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        if (p.kind == 0) {
                            int f;
                            // While more than three ticks remain the sprite loops; in its last
                            // three ticks it plays the final three columns as an ending: with 5
                            // columns and duration 20, age 17 gives 5 - 3 = 2 and age 19 gives 5 -
                            // 1 = 4.
                            if (p.age < p.duration - 3) {
                                f = p.age % 2;
                            } else {
                                f = walkModel.columns - (p.duration - p.age);
                            }
                            walkModel.drawOffsetFrame(f, p.x / 1000, p.y / 1000, 0, 3, screen);
                        } else {
                            int f;
                            if (p.age < p.duration - 3) {
                                // Adding p.tier shifts the three-frame loop so particles of
                                // different tiers do not flash in step.
                                f = (p.age + p.tier) % 3;
                            } else {
                                f = idleModel.columns - (p.duration - p.age);
                            }
                            idleModel.drawOffsetFrame(f, p.x / 1000, p.y / 1000, 0, 3, screen);
                        }
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        // Kind 0 effects loop the walk columns, kind 1 plays the run sprite at
                        // half speed; any other kind is not drawn.
                        if (effect.kind == 0) {
                            walkModel.drawOffsetFrame(effect.age % walkModel.columns, effect.x, effect.y, 0, 3, screen);
                        } else if (effect.kind == 1) {
                            runModel.drawOffsetFrame(effect.age / 2 % 3, effect.x, effect.y, 0, 33, screen);
                        }
                    }
                    // The body shows only for ticks 8 to 28: the idle frames at y + 3 in ticks 8
                    // to 12 and 24 to 28, and the attack frames, changing every two ticks, at y +
                    // 8 in ticks 13 to 23.
                    if (this.tick >= 8 && this.tick <= 28) {
                        if (this.tick < 13 || this.tick > 23) {
                            idleModel.drawOffsetFrame(this.tick % 5, this.worldX, this.worldY + 3, 0, 33, screen);
                        } else {
                            attackModel.drawOffsetFrame(this.tick / 2 % 3, this.worldX, this.worldY + 8, 0, 33, screen);
                        }
                    }
                }
                case 4, 230 -> {
                    // The bounds check keeps tick inside frameOrder, so ticks past the table's end
                    // show no run frame rather than throwing.
                    if (this.tick >= 0 && this.tick < frameOrder.length) {
                        runModel.drawFrame(frameOrder[this.tick], this.worldX, this.worldY + 4, 0, 33, screen);
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        attackModel.drawFrame(effect.age / 2 % attackModel.frameCount, effect.x, effect.y, 0, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        // A particle stays hidden until its age reaches its tier, so tier works as
                        // a spawn delay.
                        if (p.age >= p.tier) {
                            if (p.kind == 0) {
                                idleModel.drawFrame(0, p.x, p.y, 0, 3, screen);
                            } else if (p.kind == 1 && idleModel.getImage() != null) {
                                screen.drawRegion(idleModel.getImage(), 0, 0, idleModel.width, idleModel.frameHeight - p.level, 0, p.x, p.y, 33);
                            }
                        }
                    }
                }
                case 5, 231 -> {
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        attackModel.drawFrame(effect.age / 2 % attackModel.frameCount, effect.x, effect.y, 0, 3, screen);
                    }
                    // Three timed phases: idle frame 0 at offset row 0 for ticks 10 to 15, idle
                    // frame 1 at row 1 for ticks 16 and 17, then walk frames 0 to 2 at row 2 for
                    // ticks 18 to 26, each held three ticks.
                    if (this.tick >= 10 && this.tick <= 15) {
                        // deathTimer scales only the x offset: an offset of 12 with deathTimer -1
                        // lands 12 pixels on the other side of worldX.
                        idleModel.drawFrame(0, this.worldX + this.offsetTable[0][0] * this.deathTimer, this.worldY + this.offsetTable[0][1], this.facing, 3, screen);
                    }
                    if (this.tick > 15 && this.tick <= 17) {
                        idleModel.drawFrame(1, this.worldX + this.offsetTable[1][0] * this.deathTimer, this.worldY + this.offsetTable[1][1], this.facing, 3, screen);
                    }
                    if (this.tick > 17 && this.tick <= 26) {
                        walkModel.drawFrame((this.tick - 18) / 3, this.worldX + this.offsetTable[2][0] * this.deathTimer, this.worldY + this.offsetTable[2][1], this.facing, 3, screen);
                    }
                }
                case 6, 232 -> {
                    // Body appears only in ticks 20 to 24, frames 0 to 2 held two ticks each.
                    if (this.tick >= 20 && this.tick <= 24) {
                        idleModel.drawFrame((this.tick - 20) / 2, this.worldX, this.worldY, this.facing, 3, screen);
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        // Kind 1 effects use attack frames 3 to 5; every other kind loops the
                        // whole run sprite.
                        if (effect.kind == 1) {
                            attackModel.drawFrame(3 + effect.age % 3, effect.x, effect.y, 0, 3, screen);
                        } else {
                            runModel.drawFrame(effect.age % runModel.frameCount, effect.x, effect.y, 0, 3, screen);
                        }
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile = (Mover) bullets.get(i);
                        // Mover.frame advances each step, so frame / 2 shows each projectile frame
                        // for two steps.
                        walkModel.drawFrame(projectile.frame / 2, projectile.x, projectile.y, this.facing, 3, screen);
                    }
                }
                case 7, 141 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile2 = (Mover) bullets.get(i);
                        // Each projectile's frame field is passed to drawPart as the part index,
                        // not as an animation frame.
                        this.drawPart(screen, idleModel, projectile2.frame, projectile2.x, projectile2.y);
                    }
                }
                case 9, 53, 163 -> {
                    // First three ticks play the idle wind-up frames 0 to 2; from tick 3 on only
                    // the projectiles are drawn.
                    if (this.tick < 3) {
                        idleModel.drawFrame(this.tick, this.worldX, this.worldY, this.facing, 3, screen);
                    } else {
                        for (int i = 0; i < bullets.size(); ++i) {
                            final Mover projectile3 = (Mover) bullets.get(i);
                            // weaponId picks the row of the walk grid and steps loops its columns:
                            // with 4 columns, weaponId 2 and steps 5, the cell is 2 * 4 + 5 % 4 =
                            // 9.
                            walkModel.drawFrameGrid(this.weaponId * walkModel.columns + projectile3.steps % walkModel.columns, projectile3.x, projectile3.y, 0, 3, screen);
                            // States 53 and 163 add a random run frame over each projectile every
                            // frame, a flicker that state 9 leaves out.
                            if (pathState != 9) {
                                runModel.drawFrame(RandomUtil.randomBelow(runModel.frameCount), projectile3.x, projectile3.y, 0, 3, screen);
                            }
                        }
                    }
                }
                case 10, 234 -> {
                    // isReady(1) being false gates every draw placed on gameState's position, so
                    // once it is ready those overlays stop.
                    if (!this.isReady(1)) {
                        if (this.tick >= 7) {
                            idleModel.drawFrame((this.tick - 7) / 2, gameState.posX, gameState.posY, this.facing, 33, screen);
                        }
                        if (this.tick >= 7 && this.tick <= 16) {
                            walkModel.drawFrame(((this.tick - 11) / 2) % walkModel.frameCount, gameState.posX, gameState.posY - gameState.offset + 5, this.facing, 33, screen);
                        }
                        if (this.tick >= 24 && this.tick <= 29) {
                            walkModel.drawFrame(((2 - (this.tick - 34)) / 2) % walkModel.frameCount, gameState.posX, gameState.posY - gameState.offset + 5, this.facing, 33, screen);
                        }
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        // Kind 1 effects use death frames 3 to 5; other kinds loop the attack
                        // sprite.
                        if (effect.kind == 1) {
                            deathModel.drawFrame(3 + effect.age % 3, effect.x, effect.y, 0, 3, screen);
                        } else {
                            attackModel.drawFrame(effect.age % attackModel.frameCount, effect.x, effect.y, 0, 3, screen);
                        }
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile4 = (Mover) bullets.get(i);
                        runModel.drawFrame(projectile4.steps / 2 % runModel.frameCount, projectile4.x, projectile4.y, this.facing, 3, screen);
                    }
                }
                case 11 -> {
                    // Ticks 4 to 11 show a weapon-row run frame and a random attack frame at
                    // effectX, effectY, plus a walk frame at the boss itself.
                    if (this.tick > 3 && this.tick < 12) {
                        runModel.drawFrameGrid(this.weaponId * runModel.columns + this.tick % runModel.columns, this.effectX, this.effectY, this.facing, 3, screen);
                        attackModel.drawFrame(RandomUtil.randomBelow(attackModel.frameCount), this.effectX, this.effectY, this.facing, 3, screen);
                        walkModel.drawFrame(this.tick % walkModel.frameCount, this.worldX, this.worldY, 0, 33, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover p = (Mover) bullets.get(i);
                        idleModel.drawFrame(p.steps % idleModel.frameCount, p.x, p.y, 0, 33, screen);
                    }
                }
                case 12, 49, 50, 188, 220, 293 ->                     this.drawBody2(screen);
                case 13, 258 -> {
                    // Overlays on gameState draw only while isReady(1) is false; the bullets and
                    // effects below are drawn regardless.
                    if (!this.isReady(1)) {
                        if (this.tick >= 7 && this.tick <= 12) {
                            idleModel.drawFrame((this.tick - 7) / 2, gameState.posX, gameState.posY, this.facing, 33, screen);
                        }
                        if (this.tick >= 9 && this.tick <= 11) {
                            walkModel.drawFrame((this.tick - 9) % walkModel.frameCount, gameState.posX, gameState.posY - gameState.offset + 5, this.facing, 33, screen);
                        }
                        if (this.tick >= 18 && this.tick <= 20) {
                            walkModel.drawFrame((2 - (this.tick - 18)) % walkModel.frameCount, gameState.posX, gameState.posY - gameState.offset + 5, this.facing, 33, screen);
                        }
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile4 = (Mover) bullets.get(i);
                        // State 13 draws run frame 0; state 258 draws a fixed 62-pixel-tall strip
                        // from the top of the run image, and nothing if the image is null.
                        if (pathState == 13) {
                            runModel.drawFrame(0, projectile4.x, projectile4.y, this.facing, 3, screen);
                        } else if (runModel.getImage() != null) {
                            screen.drawRegion(runModel.getImage(), 0, 0, runModel.width, 62, 0, projectile4.x, projectile4.y, 33);
                        }
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle p = (Particle) effects.get(i);
                        attackModel.drawFrame(p.age % attackModel.frameCount, p.x, p.y, 0, 3, screen);
                    }
                }
                case 16, 51 -> {
                    // Drawn only while tick is below scaleDivisor; the idle column is random every
                    // frame, so the overlay flickers.
                    if (this.tick < this.scaleDivisor) {
                        walkModel.drawFrameGrid(this.weaponId * walkModel.columns + this.tick % walkModel.columns, this.worldX, this.worldY, this.facing, 3, screen);
                        if (idleModel != null) {
                            idleModel.drawFrameGrid(this.weaponId * idleModel.columns + RandomUtil.randomBelow(idleModel.columns), this.worldX, this.worldY, this.facing, 3, screen);
                        }
                    }
                }
                case 18 -> {
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        walkModel.drawFrame(effect.age / 2 % walkModel.frameCount, effect.x, effect.y, this.facing, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile4 = (Mover) bullets.get(i);
                        // targetX is passed in the transform slot, so all projectiles share one
                        // orientation taken from it.
                        idleModel.drawFrame(0, projectile4.x, projectile4.y, this.targetX, 3, screen);
                    }
                }
                case 19 -> {
                    // Idle frames advance every two ticks for ticks 1 to 12, at gameState's
                    // position.
                    if (!this.isReady(1) && this.tick > 0 && this.tick <= 12) {
                        idleModel.drawFrame((this.tick / 2) % idleModel.frameCount, gameState.posX, gameState.posY, 0, 33, screen);
                    }
                }
                case 20 -> {
                    // Frames 0 to 3 for ticks 17 to 24, each held two ticks.
                    if (this.tick >= 17 && this.tick <= 24) {
                        idleModel.drawFrame((this.tick - 17) / 2, this.worldX, this.worldY, this.facing, 33, screen);
                    }
                }
                case 22, 98 -> {
                    if (!this.isReady(1)) {
                        // Walk frames for the first five ticks, then idle frames for ticks 10 to
                        // 14, both raised by gameState.offset.
                        if (this.tick < 5) {
                            walkModel.drawFrame(this.tick % walkModel.frameCount, gameState.posX, gameState.posY - gameState.offset, 0, 33, screen);
                        }
                        if (this.tick >= 10 && this.tick <= 14) {
                            idleModel.drawFrame(this.tick % idleModel.frameCount, gameState.posX, gameState.posY - gameState.offset, 0, 33, screen);
                        }
                    }
                }
                case 23 -> {
                    // A single still frame held until tick reaches limit.
                    if (this.tick < limit) {
                        idleModel.drawFrame(3, this.worldX, this.worldY, 0, 3, screen);
                    }
                }
                case 25, 235 ->                     this.drawCounters(screen);
                case 26, 236 ->                     this.updateConfig(screen);
                case 27 -> {
                    // Alternates models every two ticks: ticks 0 and 1 use idleModel, 2 and 3 use
                    // walkModel, then the cycle repeats; targetX is the part index.
                    if (this.tick % 4 < 2) {
                        this.drawPart(screen, idleModel, this.targetX, this.worldX, this.worldY);
                    } else {
                        this.drawPart(screen, walkModel, this.targetX, this.worldX, this.worldY);
                    }
                }
                case 28 ->                     idleModel.drawFrame(this.tick / 2 % idleModel.frameCount, this.worldX, this.worldY, 0, 3, screen);
                case 29 ->                     idleModel.drawFrame(this.tick % idleModel.frameCount, gameState.posX, gameState.posY + 5, this.facing, 33, screen);
                case 30 -> {
                    // Idle frames for the first three ticks at the boss, then walk frame 0 at the
                    // anchor point.
                    if (this.tick < 3) {
                        idleModel.drawFrame(this.tick / walkDirection % idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, screen);
                    } else {
                        walkModel.drawFrame(0, this.anchorX, this.anchorY, this.facing, 3, screen);
                    }
                }
                case 31, 55, 56, 191, 223, 313 -> {
                    // Shares the weapon-row sweep of the 16 group and adds runModel over the sweep
                    // and over each projectile when runModel is non-null.
                    if (this.tick < this.scaleDivisor) {
                        walkModel.drawFrameGrid(this.weaponId * walkModel.columns + this.tick % walkModel.columns, this.worldX, this.worldY, this.facing, 3, screen);
                        if (runModel != null) {
                            runModel.drawFrame(this.tick % walkModel.frameCount, this.worldX, this.worldY, this.facing, 3, screen);
                        }
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile4 = (Mover) bullets.get(i);
                        idleModel.drawFrame(projectile4.steps % idleModel.frameCount, projectile4.x, projectile4.y, this.facing, 3, screen);
                        if (runModel != null) {
                            runModel.drawFrame(projectile4.steps % runModel.frameCount, projectile4.x, projectile4.y, this.facing, 3, screen);
                        }
                    }
                }
                case 32 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        // Kind 0 particles show a still idle frame; other kinds animate the walk
                        // sprite at half speed.
                        if (p.kind == 0) {
                            idleModel.drawFrame(0, p.x, p.y, this.facing, 33, screen);
                        } else {
                            walkModel.drawFrame(p.age / 2 % walkModel.frameCount, p.x, p.y, this.facing, 33, screen);
                        }
                    }
                }
                case 34 -> {
                    // Tick 0 draws walk frame 0 at the boss, lowered by half of gameState's
                    // height; tick 1 draws walk frame 1 at gameState's position; from tick 7 idle
                    // frame 2 is held beside gameState.
                    if (this.tick <= 1 && gameState != null) {
                        if (this.tick == 0) {
                            walkModel.drawFrame(this.tick, this.worldX, this.worldY + gameState.height / 2, this.facing, 33, screen);
                        } else {
                            walkModel.drawFrame(this.tick, gameState.posX, gameState.posY, this.facing, 33, screen);
                        }
                    }
                    if (this.tick >= 7 && gameState != null) {
                        int n = 16;
                        // The held frame sits 16 pixels to one side of gameState, to the left when
                        // facing is 0 and to the right otherwise, 2 pixels below its mid-height.
                        if (this.facing == 0) {
                            n = -16;
                        }
                        idleModel.drawFrame(2, gameState.posX + n, gameState.posY - gameState.height / 2 + 2, this.facing, 3, screen);
                    }
                }
                case 35 -> {
                    // Same beside-target frame as case 34, starting at tick 5 instead of 7, plus
                    // walk particles.
                    if (this.tick == 0 && gameState != null) {
                        walkModel.drawFrame(0, this.worldX, this.worldY + gameState.height / 2, this.facing, 33, screen);
                    }
                    if (this.tick >= 5 && gameState != null) {
                        int n = 16;
                        if (this.facing == 0) {
                            n = -16;
                        }
                        idleModel.drawFrame(2, gameState.posX + n, gameState.posY - gameState.height / 2 + 2, this.facing, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        walkModel.drawFrame(p.age / 2, p.x, p.y, this.facing, 33, screen);
                    }
                }
                case 39 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile4 = (Mover) bullets.get(i);
                        // Every projectile shows the same still frame 2.
                        idleModel.drawFrame(2, projectile4.x, projectile4.y, this.facing, 33, screen);
                    }
                }
                case 40 -> {
                    // Beam drawn as three bands centred on worldY, 6, 4 and 2 pixels tall, each
                    // later band over the last; width is the distance to anchorX, so with worldX
                    // 100 and anchorX 260 facing 0 the bands cover x 100 to 259. The other facing
                    // draws from anchorX to worldX instead.
                    if (this.facing == 0) {
                        screen.setColor(-820712);
                        screen.fillRect(this.worldX, this.worldY - 3, this.anchorX - this.worldX, 6);
                        screen.setColor(-791797);
                        screen.fillRect(this.worldX, this.worldY - 2, this.anchorX - this.worldX, 4);
                        screen.setColor(-1);
                        screen.fillRect(this.worldX, this.worldY - 1, this.anchorX - this.worldX, 2);
                    } else {
                        screen.setColor(-820712);
                        screen.fillRect(this.anchorX, this.worldY - 3, this.worldX - this.anchorX, 6);
                        screen.setColor(-791797);
                        screen.fillRect(this.anchorX, this.worldY - 2, this.worldX - this.anchorX, 4);
                        screen.setColor(-1);
                        screen.fillRect(this.anchorX, this.worldY - 1, this.worldX - this.anchorX, 2);
                    }
                }
                case 45 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile4 = (Mover) bullets.get(i);
                        // Each projectile carries its own transform in flip, so projectiles can
                        // face different ways.
                        idleModel.drawFrame(1, projectile4.x, projectile4.y, projectile4.flip, 3, screen);
                    }
                }
                case 52, 189, 221, 311 -> {
                    // Weapon-row sweep plus a random idle grid cell 12 + random column: with 4
                    // columns that is 12 to 15, and states 221 and 311 shift it back by 4 to 8 to
                    // 11 half the time.
                    if (this.tick < this.scaleDivisor) {
                        walkModel.drawFrameGrid(this.weaponId * walkModel.columns + this.tick % walkModel.columns, this.worldX, this.worldY, this.facing, 3, screen);
                        int n2 = 12 + RandomUtil.randomBelow(idleModel.columns);
                        if ((pathState == 221 || pathState == 311) && RandomUtil.randomBelow(2) == 0) {
                            n2 -= 4;
                        }
                        idleModel.drawFrameGrid(n2, this.worldX, this.worldY, this.facing, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        // Particle cell is 12 - kind * 4 + age: kind 1 at age 2 gives 10.
                        idleModel.drawFrameGrid(12 - (p.kind << 2) + p.age, p.x, p.y, this.facing, 3, screen);
                    }
                }
                case 54 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile4 = (Mover) bullets.get(i);
                        // A Mover with frame 0 is a still idle image; any other frame animates the
                        // run sprite over three frames every two steps.
                        if (projectile4.frame == 0) {
                            idleModel.drawFrame(0, projectile4.x, projectile4.y, projectile4.flip, 3, screen);
                        } else {
                            runModel.drawFrame(projectile4.steps / 2 % 3, projectile4.x, projectile4.y, projectile4.flip, 3, screen);
                        }
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        // Effects follow their owner rather than their own coordinates and are
                        // skipped once the owner is null or dead; effect.level supplies the
                        // transform.
                        if (effect.owner != null && !effect.owner.isDead()) {
                            if (effect.kind == 0) {
                                idleModel.drawFrame(2, effect.owner.posX, effect.owner.posY - effect.owner.height / 2, effect.level, 3, screen);
                            } else if (effect.kind == 1) {
                                walkModel.drawFrame((effect.age / 2) % walkModel.frameCount, effect.owner.posX, effect.owner.posY - effect.owner.height / 2 + 5, effect.level, 33, screen);
                            }
                        }
                    }
                }
                case 57, 64, 66 -> {
                    // Still frame 0 held until tick reaches limit.
                    if (this.tick < limit) {
                        idleModel.drawFrame(0, this.worldX, this.worldY, 0, 3, screen);
                    }
                }
                case 58 -> idleModel.drawFrame(2, this.worldX, this.worldY, 0, 3, screen);
                case 59 -> {
                    // Drawn over target3's mid-height while isReady(2) is false: frames 0 to 2
                    // during the first six ticks, then frame 3 blinking two ticks on and two off.
                    if (!this.isReady(2)) {
                        if (this.tick < 6) {
                            idleModel.drawFrame(this.tick / 2, this.target3.posX, this.target3.posY - this.target3.height / 2, 0, 3, screen);
                        } else if (this.tick % 4 < 2) {
                            idleModel.drawFrame(3, this.target3.posX, this.target3.posY - this.target3.height / 2, 0, 3, screen);
                        }
                    }
                }
                case 60 -> {
                    if (!this.isReady(2)) {
                        // Frames 4 to 6 for the first nine ticks, three ticks each, then frame 7
                        // shown three ticks out of every four.
                        if (this.tick < 9) {
                            idleModel.drawFrame(4 + this.tick / 3, this.target3.posX, this.target3.posY - this.target3.height / 2, 0, 3, screen);
                        } else if (this.tick % 4 < 3) {
                            idleModel.drawFrame(7, this.target3.posX, this.target3.posY - this.target3.height / 2, 0, 3, screen);
                        }
                    }
                }
                case 62 ->
                    idleModel.drawFrame(this.tick / walkDirection % idleModel.frameCount, this.markX, this.markY, 0, 33, screen);
                case 63, 190, 222, 312 -> {
                    // Body frame tick % 10 shows in two three-tick windows, 10 to 12 and 20 to 22,
                    // giving frames 0 to 2 in each.
                    if ((this.tick >= 20 && this.tick < 23) || (this.tick >= 10 && this.tick < 13)) {
                        idleModel.drawFrame(this.tick % 10, this.worldX, this.worldY, this.facing, 3, screen);
                    }
                    // Only 222 and 312 draw the effect list here.
                    if (pathState == 222 || pathState == 312) {
                        for (int i = 0; i < effects.size(); ++i) {
                            final Particle effect = (Particle) effects.get(i);
                            attackModel.drawFrame(effect.age / 2, effect.x, effect.y, 0, 3, screen);
                        }
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover p = (Mover) bullets.get(i);
                        walkModel.drawFrameGrid(this.weaponId * walkModel.columns + p.steps % walkModel.columns, p.x, p.y, 0, 3, screen);
                        runModel.drawFrame(RandomUtil.randomBelow(runModel.frameCount), p.x, p.y, 0, 3, screen);
                    }
                }
                case 65, 107 -> {
                    // Idle frames 0 and 1 for the first four ticks.
                    if (this.tick < 4) {
                        idleModel.drawFrame(this.tick / 2, this.worldX, this.worldY, this.facing, 33, screen);
                    }
                }
                case 67, 68, 69, 194, 226 -> {
                    // Part drawn from tick 10 through scaleDivisor inclusive.
                    if (this.tick >= 10 && this.tick <= this.scaleDivisor) {
                        this.drawPart(screen, idleModel, this.targetX, this.worldX, this.worldY);
                    }
                }
                case 70 -> {
                    // Idle frames 0 and 1 for four ticks, then a looping walk sprite.
                    if (this.tick < 4) {
                        idleModel.drawFrame(this.tick / 2, this.worldX, this.worldY, this.facing, 33, screen);
                    } else {
                        walkModel.drawFrame(this.tick % walkModel.frameCount, this.worldX, this.worldY, this.facing, 33, screen);
                    }
                }
                case 72, 92 -> idleModel.drawFrame(3, this.worldX, this.worldY, this.facing, 3, screen);
                case 73, 74 -> {
                    // Frame 0 visible for the first two ticks only.
                    if (this.tick < 2) {
                        idleModel.drawFrame(0, this.worldX, this.worldY, this.facing, 3, screen);
                    }
                }
                case 75 -> {
                    // Walk frame 0 at the anchor for two ticks; the idle frame at the boss uses
                    // targetX as its frame index and stays every tick.
                    if (this.tick < 2) {
                        walkModel.drawFrame(0, this.anchorX, this.anchorY, this.facing, 3, screen);
                    }
                    idleModel.drawFrame(this.targetX, this.worldX, this.worldY, this.facing, 3, screen);
                }
                case 77 -> {
                    int y = this.worldY;
                    final int x = this.worldX;
                    // After tick 7 an idle frame and a walk frame 15 pixels below it are drawn
                    // together.
                    if (this.tick > 7) {
                        idleModel.drawFrame(0, x, y, this.facing, 3, screen);
                        y += 15;
                        walkModel.drawFrame(0, x, y, this.facing, 3, screen);
                    }
                }
                case 82, 144 -> {
                    // Drawn through scaleDivisor inclusive.
                    if (this.tick <= scaleDivisor) {
                        idleModel.drawFrame(this.tick / walkDirection % idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, screen);
                    }
                }
                case 84, 181, 213, 272 ->                     this.drawOverlayA(screen);
                case 85, 182, 214, 273 ->                     this.drawVestMarks(screen);
                case 86, 157, 183, 215 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover p = (Mover) bullets.get(i);
                        // Visible height is steps * frameHeight / 3 + frameHeight / 3, capped at
                        // frameHeight, and the source starts that far above the bottom of frame
                        // steps % frameCount: with a 30-pixel frame, steps 0 shows the bottom 10
                        // rows, 1 the bottom 20, 2 and beyond the full frame.
                        int n3 = p.steps * idleModel.frameHeight / 3 + idleModel.frameHeight / 3;
                        if (n3 > idleModel.frameHeight) {
                            n3 = idleModel.frameHeight;
                        }
                        if (idleModel.getImage() != null) {
                            screen.drawRegion(idleModel.getImage(), 0, idleModel.frameHeight - n3 + p.steps % idleModel.frameCount * idleModel.frameHeight, idleModel.width, n3, 0, p.x, p.y, 33);
                        }
                    }
                }
                case 87, 184, 216 -> {
                    // Four two-tick windows, at 13 to 14, 23 to 24, 29 to 30 and 35 to 36, each
                    // play frames 0 and 1 ten pixels above gameState.
                    if (this.tick > 12 && this.tick < 15) {
                        idleModel.drawFrame(this.tick - 13, gameState.posX, gameState.posY - 10, this.facing, 33, screen);
                    } else if (this.tick > 22 && this.tick < 25) {
                        idleModel.drawFrame(this.tick - 23, gameState.posX, gameState.posY - 10, this.facing, 33, screen);
                    } else if (this.tick > 28 && this.tick < 31) {
                        idleModel.drawFrame(this.tick - 29, gameState.posX, gameState.posY - 10, this.facing, 33, screen);
                    } else if (this.tick > 34 && this.tick < 37) {
                        idleModel.drawFrame(this.tick - 35, gameState.posX, gameState.posY - 10, this.facing, 33, screen);
                    }
                }
                case 93 -> {
                    // Ticks 3 to 5 play frames 0 to 2, ticks 9 to 11 play them back as 2 to 0
                    // through 11 - tick, and ticks 27 and 28 play frames 0 and 1.
                    if (this.tick > 2 && this.tick < 6) {
                        idleModel.drawFrame(this.tick - 3, gameState.posX, gameState.posY - 10, this.facing, 33, screen);
                    }
                    if (this.tick > 8 && this.tick < 12) {
                        idleModel.drawFrame(11 - this.tick, gameState.posX, gameState.posY - 10, this.facing, 33, screen);
                    }
                    if (this.tick > 26 && this.tick < 29) {
                        idleModel.drawFrame(this.tick - 27, gameState.posX, gameState.posY - 10, this.facing, 33, screen);
                    }
                }
                case 94 -> {
                    // Ticks 0 to 3 play frames 0 and 1 with the current facing; ticks 4 to 7
                    // replay them with transform 2 for facing 0 and 0 otherwise.
                    if (this.tick <= 3) {
                        idleModel.drawFrame(this.tick / 2, this.worldX, this.worldY, this.facing, 33, screen);
                    }
                    if (this.tick > 3 && this.tick <= 7) {
                        idleModel.drawFrame((this.tick - 4) / 2, this.worldX, this.worldY, (this.facing == 0) ? 2 : 0, 33, screen);
                    }
                }
                case 95 -> {
                    // Two wind-up frames 3 pixels lower, then each projectile with its own frame.
                    if (this.tick < 2) {
                        idleModel.drawFrame(this.tick, this.worldX, this.worldY + 3, this.facing, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover p = (Mover) bullets.get(i);
                        idleModel.drawFrame(p.frame, p.x, p.y, this.facing, 3, screen);
                    }
                }
                case 96 ->                     this.drawHits(screen);
                case 97 -> {
                    // The first four ticks play run frames 0 to 3; every projectile uses the
                    // shared tick for its frame and p.frame only picks idleModel or walkModel.
                    if (this.tick < 4) {
                        runModel.drawFrame(this.tick, this.worldX, this.worldY, this.facing, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover p = (Mover) bullets.get(i);
                        if (p.frame == 0) {
                            idleModel.drawFrame(this.tick % idleModel.frameCount, p.x, p.y, this.facing, 3, screen);
                        } else {
                            walkModel.drawFrame(this.tick % walkModel.frameCount, p.x, p.y, this.facing, 3, screen);
                        }
                    }
                }
                case 99 -> {
                    // For the first eight ticks frame tick % 4 is drawn twice, rising 2 pixels per
                    // frame; the second copy is 20 pixels higher with transform 1, or 3 when
                    // facing is 2.
                    final int n4 = this.tick % 4;
                    if (n4 < 4 && this.tick < 8) {
                        idleModel.drawFrame(n4, this.worldX, this.worldY - (n4 << 1) + 5, this.facing, 3, screen);
                        int n5 = 1;
                        if (this.facing == 2) {
                            n5 = 3;
                        }
                        idleModel.drawFrame(n4, this.worldX, this.worldY - (n4 << 1) - 15, n5, 3, screen);
                    }
                }
                case 100 -> {
                    // Still frame at gameState's position during ticks 5 to 11.
                    if (this.tick >= 5 && this.tick <= 11) {
                        idleModel.drawFrame(0, gameState.posX, gameState.posY, this.facing, 33, screen);
                    }
                }
                case 101 -> {
                    // Same rising pair as case 99 for ticks 6 to 15, placed at gameState's
                    // mid-height shifted by anchorX; the frame is (tick - 2) % 4, so tick 6 starts
                    // at frame 0.
                    if (this.tick >= 6 && this.tick <= 15) {
                        final int n4 = (this.tick - 2) % 4;
                        idleModel.drawFrame(n4, gameState.posX + this.anchorX, gameState.posY - gameState.height / 2 - (n4 << 1) + 5, this.facing, 3, screen);
                        int n5 = 1;
                        if (this.facing == 2) {
                            n5 = 3;
                        }
                        idleModel.drawFrame(n4, gameState.posX + this.anchorX, gameState.posY - gameState.height / 2 - (n4 << 1) - 15, n5, 3, screen);
                    }
                }
                case 102 -> {
                    // Run frames 0 to 3 for four ticks; effects add their kind to age, offsetting
                    // each kind's walk animation.
                    if (this.tick < 4) {
                        runModel.drawFrame(this.tick, this.worldX, this.worldY, this.facing, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover p = (Mover) bullets.get(i);
                        idleModel.drawFrame(p.steps % idleModel.frameCount, p.x, p.y, this.facing, 3, screen);
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        walkModel.drawFrame((effect.age + effect.kind) % walkModel.frameCount, effect.x, effect.y, this.facing, 3, screen);
                    }
                }
                case 103 -> {
                    if (this.tick < 4) {
                        walkModel.drawFrame(0, this.worldX, this.worldY, this.facing, 33, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        byte facing = this.facing;
                        // Particle kind is the frame index, and kind 2 switches to transform 5.
                        if (p.kind == 2) {
                            facing = 5;
                        }
                        idleModel.drawFrame(p.kind, p.x, p.y, facing, 3, screen);
                    }
                }
                case 104 -> {
                    // Walk frame 0 blinks on odd ticks during the first eight.
                    if (this.tick < 8 && this.tick % 2 == 1) {
                        walkModel.drawFrame(0, this.worldX, this.worldY, this.facing, 33, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        // Kind 4 shows walk frame 0; kind 2 keeps frame 2 with transform 5; kind 3
                        // uses frame 2 with its own level as transform; others use kind as frame
                        // and level as transform.
                        if (p.kind == 4) {
                            walkModel.drawFrame(0, p.x, p.y, this.facing, 33, screen);
                        } else {
                            int level = p.level;
                            int kind = p.kind;
                            if (p.kind == 2) {
                                level = 5;
                            } else if (p.kind == 3) {
                                kind = 2;
                            }
                            idleModel.drawFrame(kind, p.x, p.y, level, 3, screen);
                        }
                    }
                }
                case 106 -> {
                    // Bullets show every tick for the first ten ticks, then two ticks of every
                    // four.
                    if (this.tick < 10 || this.tick % 4 > 1) {
                        for (int i = 0; i < bullets.size(); ++i) {
                            final Particle p = (Particle) bullets.get(i);
                            idleModel.drawFrame((this.tick / 2 + p.kind) % 3, p.x, p.y, this.facing, 3, screen);
                        }
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        // Effects here are Movers; the walk frame under each one shows on even
                        // steps only.
                        final Mover p2 = (Mover) effects.get(i);
                        idleModel.drawFrame((this.tick + p2.frame) % 3, p2.x, p2.y - 4, this.facing, 3, screen);
                        if (p2.steps % 2 == 0) {
                            walkModel.drawFrame(0, p2.x, p2.y + 4, this.facing, 3, screen);
                        }
                    }
                }
                case 108 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        // p.level divides tick, setting each particle's speed: kind 1, level 3 at
                        // tick 7 gives 1 + 2 = 3 before the modulo. A level of 0 throws.
                        idleModel.drawFrame((p.kind + this.tick / p.level) % idleModel.frameCount, p.x, p.y, this.facing, 3, screen);
                    }
                }
                case 109 ->                     this.drawBodyWithShots(screen);
                case 110 ->                     this.drawBody(screen);
                case 111 ->                     this.drawCharge(screen);
                // Plain looping idle pose, same formula as the idle group.
                case 112, 270 ->                     idleModel.drawFrame(this.tick / walkDirection % idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, screen);
                case 113, 150 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile4 = (Mover) bullets.get(i);
                        idleModel.drawFrame(this.tick % idleModel.frameCount, projectile4.x, projectile4.y, this.facing, 3, screen);
                    }
                }
                case 114, 115 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile4 = (Mover) bullets.get(i);
                        // Every projectile shows still frame 4.
                        idleModel.drawFrame(4, projectile4.x, projectile4.y, this.facing, 3, screen);
                    }
                }
                case 116 -> {
                    // Two walk plays of frames 0 and 1, ticks 11 to 16 and 26 to 31, held three
                    // ticks each and placed anchorX from the boss.
                    if (this.tick >= 11 && this.tick <= 16) {
                        walkModel.drawFrame((this.tick - 11) / 3, this.worldX + this.anchorX, this.worldY, this.facing, 3, screen);
                    } else if (this.tick >= 26 && this.tick <= 31) {
                        walkModel.drawFrame((this.tick - 26) / 3, this.worldX + this.anchorX, this.worldY, this.facing, 3, screen);
                    }
                }
                case 117 ->                     this.drawArms(screen);
                case 118 -> {
                    // With at most one entry in animation the body is drawn; otherwise the
                    // particles replace it, each using its level as transform.
                    if (this.animation.size() <= 1) {
                        idleModel.drawFrame(this.tick / 2, this.worldX, this.worldY, this.facing, 3, screen);
                    } else {
                        for (int i = 0; i < bullets.size(); ++i) {
                            final Particle p = (Particle) bullets.get(i);
                            idleModel.drawFrame(p.age / 2, p.x, p.y, p.level, 3, screen);
                        }
                    }
                }
                case 119 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover p2 = (Mover) bullets.get(i);
                        idleModel.drawFrame(0, p2.x, p2.y, p2.flip, 3, screen);
                        walkModel.drawFrame(0, p2.x, p2.y + 30, p2.flip, 3, screen);
                        // On even ticks each projectile gets a random run trail 25 pixels behind
                        // it, left for flip 0 and right and mirrored for flip 2; other flips get
                        // no trail.
                        if (this.tick % 2 == 0) {
                            if (p2.flip == 0) {
                                runModel.drawFrame(RandomUtil.randomBelow(2), p2.x - 25, p2.y, 0, 3, screen);
                            } else if (p2.flip == 2) {
                                runModel.drawFrame(RandomUtil.randomBelow(2), p2.x + 25, p2.y, 2, 3, screen);
                            }
                        }
                    }
                }
                case 120 -> {
                    // Up to tick 9 only walk frame 0 at offset row 2; ticks 10 and 11 pair idle 0
                    // at row 0 with walk 1 at row 3; ticks 12 and 13 pair idle 1 at row 1 with
                    // walk 2 at row 4.
                    if (this.tick <= 9) {
                        walkModel.drawFrame(0, this.worldX + this.offsetTable[2][0], this.worldY + this.offsetTable[2][1], this.facing, 3, screen);
                    } else if (this.tick >= 10 && this.tick <= 11) {
                        idleModel.drawFrame(0, this.worldX + this.offsetTable[0][0], this.worldY + this.offsetTable[0][1], this.facing, 3, screen);
                        walkModel.drawFrame(1, this.worldX + this.offsetTable[3][0], this.worldY + this.offsetTable[3][1], this.facing, 3, screen);
                    } else if (this.tick >= 12 && this.tick <= 13) {
                        idleModel.drawFrame(1, this.worldX + this.offsetTable[1][0], this.worldY + this.offsetTable[1][1], this.facing, 3, screen);
                        walkModel.drawFrame(2, this.worldX + this.offsetTable[4][0], this.worldY + this.offsetTable[4][1], this.facing, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        runModel.drawFrame(p.kind, p.x, p.y, this.facing, 33, screen);
                    }
                }
                case 121 -> {
                    // Looping idle body from tick 13 on.
                    if (this.tick >= 13) {
                        idleModel.drawFrame((this.tick / 2) % idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, screen);
                    }
                }
                case 122 -> {
                    // From tick 16 the body loops and walkModel alternates frames 0 and 1 every
                    // two ticks at the anchor point.
                    if (this.tick >= 16) {
                        idleModel.drawFrame((this.tick / 2) % idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, screen);
                        walkModel.drawFrame((this.tick / 2) % 2, this.anchorX, this.anchorY, this.facing, 0, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile5 = (Mover) bullets.get(i);
                        runModel.drawFrame(projectile5.steps % runModel.frameCount, projectile5.x, projectile5.y, this.facing, 33, screen);
                    }
                }
                case 123, 185, 217, 283 -> {
                    // Death frame 0 flashes on gameState in ticks 9 to 11 and 24 to 26, framing
                    // the stretch in which the body is hidden.
                    if ((this.tick >= 9 && this.tick <= 11) || (this.tick >= 24 && this.tick <= 26)) {
                        deathModel.drawFrame(0, gameState.posX, gameState.posY, this.facing, 33, screen);
                    }
                    if (this.tick <= 11 || this.tick >= 26) {
                        // 185, 217 and 283 use a grid cell shifted 5 * deathTimer in x, and 217
                        // and 283 start two cells later.
                        if (pathState == 185 || pathState == 217 || pathState == 283) {
                            int n6 = (this.tick / 2) % idleModel.frameCount;
                            if (pathState == 217 || pathState == 283) {
                                n6 += 2;
                            }
                            idleModel.drawFrameGrid(n6, this.worldX + this.deathTimer * 5, this.worldY, this.facing, 3, screen);
                        } else {
                            idleModel.drawFrame((this.tick / 2) % idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, screen);
                        }
                        walkModel.drawFrame((this.tick / 2) % 2, this.anchorX, this.anchorY, this.facing, 0, screen);
                    }
                    // Non-283 particles play two layers from age: attack frames 0 to 2 for ages 0
                    // to 5, then run frames 0 to 2 for ages 3 to 8, so they overlap in ages 3 to
                    // 5.
                    if (pathState != 283) {
                        for (int i = 0; i < bullets.size(); ++i) {
                            final Particle p = (Particle) bullets.get(i);
                            if (p.age >= 3 && (p.age - 3) / 2 < 3) {
                                runModel.drawFrame((p.age - 3) / 2, p.x, p.y, this.facing, 3, screen);
                            }
                            if (p.age / 2 < 3) {
                                attackModel.drawFrame(p.age / 2, p.x, p.y, this.facing, 3, screen);
                            }
                        }
                    } else {
                        // State 283 treats its bullets as Movers and loops the run sprite.
                        for (int i = 0; i < bullets.size(); ++i) {
                            final Mover projectile4 = (Mover) bullets.get(i);
                            runModel.drawFrame(projectile4.steps % runModel.frameCount, projectile4.x, projectile4.y, this.facing, 33, screen);
                        }
                    }
                }
                case 124, 186, 218 -> {
                    // Still frame on gameState for ticks 0 to 5.
                    if (this.tick >= 0 && this.tick <= 5) {
                        idleModel.drawFrame(0, gameState.posX, gameState.posY - gameState.offset, this.facing, 33, screen);
                    }
                }
                case 125, 162, 187 -> {
                    // Drawn only while gameState.visible is set.
                    if (gameState.visible) {
                        idleModel.drawFrame(0, gameState.posX, gameState.posY - gameState.offset, this.facing, 33, screen);
                    }
                }
                case 126, 159, 192 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        idleModel.drawFrame(2, this.worldX, this.worldY, 0, 3, screen);
                    }
                    if (gameState.visible) {
                        walkModel.drawFrame(0, gameState.posX, gameState.posY - gameState.offset, this.facing, 33, screen);
                    }
                }
                case 127, 193, 225, 302 -> {
                    // Only state 302 draws the attack frame on the first projectile, so it expects
                    // at least one bullet; the frame is tick / 3 clamped to the last, so with 4
                    // frames tick 14 gives 4, clamped to 3. facing ^ 2 swaps transforms 0 and 2.
                    if (pathState == 302 && this.tick > 2 && this.tick < 15) {
                        final Mover projectile6 = (Mover) bullets.get(0);
                        attackModel.drawFrame((this.tick / 3 < attackModel.frameCount) ? (this.tick / 3) : (attackModel.frameCount - 1), projectile6.x, projectile6.y, this.facing ^ 0x2, 3, screen);
                    }
                    // Idle frames at 40 * deathTimer from gameState, 10 pixels above its
                    // mid-height, during ticks 7 to 15.
                    if (this.tick >= 7 && this.tick <= 15) {
                        idleModel.drawFrame((this.tick / 2) % idleModel.frameCount, gameState.posX + this.deathTimer * 40, gameState.posY - gameState.height / 2 - 10, this.facing, 3, screen);
                    }
                    // From tick 15 a run frame 50 pixels below and a walk frame picked from
                    // frameOrder, cycling every two ticks.
                    if (this.tick >= 15) {
                        runModel.drawFrame(0, this.worldX, this.worldY + 50, this.facing, 3, screen);
                        walkModel.drawFrame(frameOrder[(this.tick / 2) % frameOrder.length], this.worldX, this.worldY, this.facing, 3, screen);
                    }
                }
                case 133 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile5 = (Mover) bullets.get(i);
                        // Each projectile's own frame offsets its animation, and randomBetween(3)
                        // jitters its position every frame.
                        idleModel.drawFrame((projectile5.frame + projectile5.steps / 2) % idleModel.frameCount, projectile5.x + RandomUtil.randomBetween(3), projectile5.y + RandomUtil.randomBetween(3), projectile5.flip, 3, screen);
                    }
                    if (this.tick >= 2 && this.tick <= 4) {
                        walkModel.drawFrame(this.tick - 7, this.worldX + this.deathTimer * 17, this.worldY, (this.facing == 2) ? 0 : 2, 3, screen);
                    }
                    if (this.tick >= 10 && this.tick <= 12) {
                        walkModel.drawFrame(this.tick - 15, this.worldX + this.deathTimer * 17, this.worldY, (this.facing == 2) ? 0 : 2, 3, screen);
                    }
                }
                case 134, 135 -> {
                    if (attackModel != null) {
                        for (int i = 0; i < effects.size(); ++i) {
                            final Particle effect = (Particle) effects.get(i);
                            attackModel.drawFrame(1 + effect.age / 2, effect.x, effect.y, 0, 3, screen);
                        }
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile5 = (Mover) bullets.get(i);
                        // arriveRadius 1 picks a run grid frame; other projectiles use the idle
                        // animation; both jitter via randomBetween(5).
                        if (projectile5.arriveRadius == 1) {
                            runModel.drawFrameGrid(projectile5.frame % runModel.frameCount, projectile5.x + RandomUtil.randomBetween(5), projectile5.y + RandomUtil.randomBetween(5), projectile5.flip, 3, screen);
                        } else {
                            idleModel.drawFrame((projectile5.frame + projectile5.steps / 2) % idleModel.frameCount, projectile5.x + RandomUtil.randomBetween(5), projectile5.y + RandomUtil.randomBetween(5), projectile5.flip, 3, screen);
                        }
                    }
                    if (this.tick >= 2 && this.tick <= 4) {
                        walkModel.drawFrame(this.tick - 7, this.worldX + this.deathTimer * 17, this.worldY, (this.facing == 2) ? 0 : 2, 3, screen);
                    }
                    if (this.tick >= 5 && this.tick <= 7) {
                        walkModel.drawFrame(this.tick - 15, this.worldX + this.deathTimer * 17, this.worldY, (this.facing == 2) ? 0 : 2, 3, screen);
                    }
                    // The last overlay is also gated on isReady(1) and lifted by gameState.offset.
                    if (!this.isReady(1) && this.tick >= 10 && this.tick <= 13) {
                        walkModel.drawFrame(this.tick - 15, this.worldX + this.deathTimer * 17, this.worldY - gameState.offset, (this.facing == 2) ? 0 : 2, 3, screen);
                    }
                }
                case 136 -> {
                    // Single-tick flashes on gameState: walk frame on ticks 4, 10 and 14, idle
                    // frame on 1, 3, 11 and 13.
                    if (this.tick == 4 || this.tick == 10 || this.tick == 14) {
                        walkModel.drawFrame(0, gameState.posX, gameState.posY, this.facing, 33, screen);
                    }
                    if (this.tick == 1 || this.tick == 3 || this.tick == 11 || this.tick == 13) {
                        idleModel.drawFrame(0, gameState.posX, gameState.posY, 0, 33, screen);
                    }
                }
                case 137, 138 -> {
                    // Same alternating flashes as case 136 on ticks 2, 13 and 18 for walk and 3,
                    // 12 and 19 for idle.
                    if (this.tick == 2 || this.tick == 13 || this.tick == 18) {
                        walkModel.drawFrame(0, gameState.posX, gameState.posY, this.facing, 33, screen);
                    }
                    if (this.tick == 3 || this.tick == 12 || this.tick == 19) {
                        idleModel.drawFrame(0, gameState.posX, gameState.posY, 0, 33, screen);
                    }
                }
                case 139 -> {
                    // Like case 11 but over ticks 3 to 15, and each projectile also gets a random
                    // attack frame scattered around it.
                    if (this.tick > 2 && this.tick < 16) {
                        runModel.drawFrameGrid(this.weaponId * runModel.columns + this.tick % runModel.columns, this.effectX, this.effectY, this.facing, 3, screen);
                        attackModel.drawFrame(RandomUtil.randomBelow(attackModel.frameCount), this.effectX, this.effectY, this.facing, 3, screen);
                        walkModel.drawFrame(this.tick % walkModel.frameCount, this.worldX, this.worldY, 0, 33, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover p = (Mover) bullets.get(i);
                        idleModel.drawFrame(p.steps % idleModel.frameCount, p.x, p.y, 0, 33, screen);
                        attackModel.drawFrame(RandomUtil.randomBelow(attackModel.frameCount), p.x + RandomUtil.randomBetween(10), p.y - RandomUtil.randomBelow(10), 0, 33, screen);
                    }
                }
                case 140 -> {
                    if (this.tick > 2 && this.tick < 18) {
                        runModel.drawFrameGrid(this.weaponId * runModel.columns + this.tick % runModel.columns, this.effectX, this.effectY, this.facing, 3, screen);
                        attackModel.drawFrame(RandomUtil.randomBelow(attackModel.frameCount), this.effectX, this.effectY, this.facing, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover p = (Mover) bullets.get(i);
                        this.effectSprites[2].drawFrame(p.steps % this.effectSprites[2].frameCount, p.x, p.y, 0, 3, screen);
                    }
                    // Sparks appear in ticks 32 to 36 while isReady(2) is false, on three of four
                    // frames, with randomRange(1, 5) of them per frame, each at target3.posX +
                    // randomSpan(0, 25), 70 pixels above target3.
                    if (this.tick >= 32 && this.tick <= 36 && !this.isReady(2) && RandomUtil.randomBelow(4) != 0) {
                        for (int n7 = RandomUtil.randomRange(1, 5), j = 0; j < n7; ++j) {
                            final int n8 = RandomUtil.randomSpan(0, 25) + this.target3.posX;
                            this.effectSprites[1].drawFrame(RandomUtil.randomBelow(this.effectSprites[1].frameCount), n8, this.target3.posY - 70, 0, 0, screen);
                        }
                    }
                    // Marker 60 pixels above target3: frame 0 in ticks 20 to 23 and 36 to 38,
                    // frame 1 in 24 to 27, frame 2 in 28 to 35.
                    if (this.tick >= 20 && this.tick <= 38) {
                        if (this.tick >= 24 && this.tick < 36) {
                            if (this.tick < 28) {
                                this.effectSprites[0].drawFrame(1, this.target3.posX, this.target3.posY - 60, 0, 33, screen);
                            } else if (this.tick < 36) {
                                this.effectSprites[0].drawFrame(2, this.target3.posX, this.target3.posY - 60, 0, 33, screen);
                            }
                        } else {
                            this.effectSprites[0].drawFrame(0, this.target3.posX, this.target3.posY - 60, 0, 33, screen);
                        }
                    }
                }
                case 142 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile5 = (Mover) bullets.get(i);
                        // Projectile positions here are in tenths and divided by 10.
                        idleModel.drawFrame((projectile5.frame + this.tick) % idleModel.frameCount, projectile5.x / 10, projectile5.y / 10, projectile5.flip, 3, screen);
                    }
                }
                case 147 ->                     idleModel.drawFrame(5, this.worldX, this.worldY, this.facing, 3, screen);
                case 149 -> {
                    // Frame follows tick until 2 and then holds at 2.
                    final boolean b = this.tick > 2;
                    int tick = this.tick;
                    if (b) {
                        tick = 2;
                    }
                    idleModel.drawFrame(tick, this.worldX, this.worldY, this.facing, 3, screen);
                }
                case 151, 152, 153 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile5 = (Mover) bullets.get(i);
                        // targetX picks a pair of frames, targetX * 3 and the next, alternating
                        // every two ticks: targetX 2 gives frames 6 and 7.
                        idleModel.drawFrame(this.targetX * 3 + this.tick / 2 % 2, projectile5.x, projectile5.y, this.facing, 3, screen);
                    }
                }
                case 154 ->                     idleModel.drawFrame(this.tick % idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, screen);
                case 155 -> {
                    // Idle loops for ticks 0, 1 and 6 on; ticks 2 to 5 show walk frames 0, 1, 1, 0
                    // through the +1 added after tick 3. effectX is an x offset here.
                    if (this.tick < 2 || this.tick > 5) {
                        idleModel.drawFrame(this.tick % idleModel.frameCount, this.worldX + this.effectX, this.worldY, this.facing, 3, screen);
                    }
                    if (this.tick < 6 && this.tick > 1) {
                        walkModel.drawFrame((this.tick + ((this.tick > 3) ? 1 : 0)) % 2, this.worldX + this.effectX, this.worldY, 0, 3, screen);
                    }
                }
                case 158, 177 -> {
                    // Still frame on gameState, raised by its offset, for ticks 20 to 25.
                    if (this.tick >= 20 && this.tick <= 25) {
                        idleModel.drawFrame(0, gameState.posX, gameState.posY - gameState.offset, this.facing, 33, screen);
                    }
                }
                case 160 ->                     this.drawIcons2(screen);
                case 161 ->                     this.drawBanner(screen);
                case 164, 227 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        // Level 0 particles use idleModel, others walkModel, with kind as frame.
                        if (p.level == 0) {
                            idleModel.drawFrame(p.kind, p.x, p.y, this.facing, 3, screen);
                        } else {
                            walkModel.drawFrame(p.kind, p.x, p.y, this.facing, 3, screen);
                        }
                    }
                }
                case 165, 166 -> {
                    // A twelve-tick cycle of tick / 2 % 6, in which only the first four ticks show
                    // frames 0 and 1.
                    final int n4 = this.tick / 2 % 6;
                    if (n4 < 2) {
                        idleModel.drawFrame(n4, this.worldX, this.worldY, this.facing, 33, screen);
                    }
                }
                case 167 -> {
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        runModel.drawFrame(effect.kind, effect.x, effect.y, 0, 33, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        attackModel.drawFrameGrid(p.age / 3, p.x, p.y, 0, 33, screen);
                    }
                    if (this.tick >= 4 && this.tick <= 5) {
                        // Ticks 4 and 5 draw the death image cropped to full then half its frame
                        // height, because the height is divided by tick - 3.
                        screen.drawRegion(deathModel.getImage(), 0, 0, deathModel.width, deathModel.frameHeight / (this.tick - 3), 0, this.anchorX, this.anchorY, 33);
                    }
                    if (this.tick > 4) {
                        // After tick 4 the run sprite holds frame 3, then counts down in the last
                        // four ticks: with scaleDivisor 30, tick 27 shows 3 and tick 29 shows 1.
                        if (this.tick > this.scaleDivisor - 4) {
                            runModel.drawFrame(this.scaleDivisor - this.tick, this.anchorX, this.anchorY, 0, 33, screen);
                        } else {
                            runModel.drawFrame(3, this.anchorX, this.anchorY, 0, 33, screen);
                        }
                    }
                    if (this.tick < 8) {
                        walkModel.drawFrame(this.tick / 2, this.anchorX, this.anchorY, 0, 33, screen);
                    }
                }
                case 168 -> {
                    if (this.tick < 12) {
                        // Offsets come from swingOffsets row tick / 2; when isReady(1) is false
                        // and gameState.stance is 2 the x offset is negated and transform 2
                        // mirrors the frame.
                        int n9 = this.swingOffsets[this.tick / 2][1];
                        final int n5 = this.swingOffsets[this.tick / 2][2];
                        int n2 = 0;
                        if (!this.isReady(1) && gameState.stance == 2) {
                            n2 = 2;
                            n9 = -this.swingOffsets[this.tick / 2][1];
                        }
                        idleModel.drawFrameGrid(this.tick / 2 % idleModel.frameCount, this.worldX + n9, this.worldY + n5, n2, 3, screen);
                    }
                }
                case 169, 237 -> {
                    // Random death frame on gameState, 3 pixels below its mid-height, through tick
                    // 20 while isReady(1) is false.
                    if (this.tick <= 20 && !this.isReady(1)) {
                        deathModel.drawFrame(RandomUtil.randomBelow(deathModel.frameCount), gameState.posX, gameState.posY - gameState.height / 2 + 3, 0, 3, screen);
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        // Odd-indexed effects draw here, before the pillar and the bullets, and
                        // even-indexed ones draw at the end, so alternate columns sit behind and
                        // in front.
                        if (i % 2 == 1) {
                            final Particle effect = (Particle) effects.get(i);
                            // Effect positions are in tenths; effect.kind picks the grid row and
                            // the shared GameState.frameTick clock animates it.
                            walkModel.drawFrameGrid(effect.kind * walkModel.columns + GameState.frameTick / 2 % walkModel.columns, effect.x / 10, effect.y / 10, 0, 3, screen);
                            // Four segments stacked 73 pixels apart upward, each randomly mirrored
                            // every frame.
                            for (int j = 0; j < 4; ++j) {
                                idleModel.drawFrameGrid(effect.kind * idleModel.columns, effect.x / 10, effect.y / 10 - j * 73, (RandomUtil.randomBelow(2) == 0) ? 0 : 2, 33, screen);
                            }
                        }
                    }
                    // After tick 16 a 360-pixel pillar rises from 350 above worldY, lifted by
                    // anchorY; the attack flash at its base shows only when anchorY is 0.
                    if (this.tick > 16) {
                        final int n10 = GameState.frameTick % 2 << 1;
                        if (this.anchorY == 0) {
                            attackModel.drawFrameGrid(GameState.frameTick / 3 % attackModel.frameCount, this.worldX, this.worldY + 7, 0, 3, screen);
                        }
                        screen.setColor(-16369695);
                        // Subtracting -4 adds 4, so the bands are centred on worldX: the first
                        // spans worldX - 16 for 32 pixels and each next one is 2 pixels narrower
                        // on each side.
                        screen.fillRect(this.worldX - 20 - -4, this.worldY - 350 - this.anchorY, 32, 360);
                        screen.setColor(-16745233);
                        screen.fillRect(this.worldX - 18 - -4, this.worldY - 350 - this.anchorY, 28, 360);
                        screen.setColor(-5116164);
                        screen.fillRect(this.worldX - 16 - -4, this.worldY - 350 - this.anchorY, 24, 360);
                        screen.setColor(-16745233);
                        // The three inner bands move in by n10, which is 0 or 2 on alternate
                        // frameTicks, and shrink by twice that: for n10 2 the band starts at
                        // worldX - 8 and is 16 wide, so the core pulses while staying centred.
                        screen.fillRect(this.worldX - 14 - -4 + n10, this.worldY - 350 - this.anchorY, 20 - (n10 << 1), 360);
                        screen.setColor(-5116164);
                        screen.fillRect(this.worldX - 12 - -4 + n10, this.worldY - 350 - this.anchorY, 16 - (n10 << 1), 360);
                        screen.setColor(-262402);
                        screen.fillRect(this.worldX - 10 - -4 + n10, this.worldY - 350 - this.anchorY, 12 - (n10 << 1), 360);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        runModel.drawFrame(p.age / 2, p.x, p.y, 0, 3, screen);
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        if (i % 2 == 0) {
                            final Particle effect = (Particle) effects.get(i);
                            walkModel.drawFrameGrid(effect.kind * walkModel.columns + GameState.frameTick / 2 % walkModel.columns, effect.x / 10, effect.y / 10, 0, 3, screen);
                            for (int j = 0; j < 4; ++j) {
                                idleModel.drawFrameGrid(effect.kind * idleModel.columns, effect.x / 10, effect.y / 10 - j * 73, (RandomUtil.randomBelow(2) == 0) ? 0 : 2, 33, screen);
                            }
                        }
                    }
                }
                case 170, 238 -> {
                    if (this.tick <= 20 && !this.isReady(1)) {
                        deathModel.drawFrame(RandomUtil.randomBelow(deathModel.frameCount), gameState.posX, gameState.posY - gameState.height / 2 + 3, 0, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile5 = (Mover) bullets.get(i);
                        // Transform 2 mirrors projectiles when facing is 2.
                        int n5 = 0;
                        if (this.facing == 2) {
                            n5 = 2;
                        }
                        // Before startAt a projectile is a grid frame picked by column and frame;
                        // from startAt on, for eight steps, a cropped region of that same cell is
                        // drawn with height arriveRadius, and after that nothing. Both phases skip
                        // every step where steps % 5 is 2, a regular blink.
                        if (projectile5.steps >= projectile5.startAt) {
                            if (idleModel.getImage() != null && projectile5.steps % 5 != 2 && projectile5.steps < projectile5.startAt + 8) {
                                screen.drawRegion(idleModel.getImage(), projectile5.column * idleModel.width, projectile5.frame * idleModel.frameHeight, idleModel.width, projectile5.arriveRadius, n5, projectile5.x, projectile5.y, 33);
                            }
                        } else if (projectile5.steps % 5 != 2) {
                            idleModel.drawFrameGrid(projectile5.column * idleModel.columns + projectile5.frame, projectile5.x, projectile5.y, n5, 3, screen);
                        }
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        // Same scaled, four-segment columns as case 169, using the attack and run
                        // sprites and drawn after the projectiles.
                        attackModel.drawFrameGrid(effect.kind * attackModel.columns + GameState.frameTick / 2 % attackModel.columns, effect.x / 10, effect.y / 10, 0, 3, screen);
                        for (int j = 0; j < 4; ++j) {
                            runModel.drawFrameGrid(effect.kind * runModel.columns, effect.x / 10, effect.y / 10 - j * 73, (RandomUtil.randomBelow(2) == 0) ? 0 : 2, 33, screen);
                        }
                    }
                }
                case 171, 239 -> {
                    // Attack frames on gameState, below it by offset, in ticks 0 to 8 and 13 to
                    // 19.
                    if (this.tick < 20 && !this.isReady(1) && (this.tick <= 8 || this.tick >= 13)) {
                        attackModel.drawFrame(this.tick / 2 % attackModel.frameCount, gameState.posX, gameState.posY + gameState.offset, this.facing, 33, screen);
                    }
                    // Particles are walked from the end in two passes around the beam: kind 0 at
                    // tier 2 or more and kind 1 at tier 3 draw behind it, the rest in front.
                    // Positions are in thousandths.
                    for (int i = bullets.size() - 1; i >= 0; --i) {
                        final Particle p = (Particle) bullets.get(i);
                        if (p.kind == 0 && p.tier >= 2) {
                            idleModel.drawFrame(p.age / 2 % idleModel.frameCount, p.x / 1000, p.y / 1000, 0, 33, screen);
                        } else if (p.kind == 1 && p.tier == 3) {
                            walkModel.drawFrame(p.age / 2 % walkModel.frameCount, p.x / 1000, p.y / 1000, 0, 33, screen);
                        }
                    }
                    // Beam from tick 7 up to scaleDivisor, anchorY tall, ending at worldY, with
                    // the same six centred bands and pulse as the pillar in case 169.
                    if (this.tick > 6 && this.tick < this.scaleDivisor) {
                        final int n4 = GameState.frameTick % 2 << 1;
                        runModel.drawFrame(GameState.frameTick / 3 % runModel.frameCount, this.worldX, this.worldY - 3, 0, 3, screen);
                        screen.setColor(-54784);
                        screen.fillRect(this.worldX - 20 - -4, this.worldY - this.anchorY, 32, this.anchorY);
                        screen.setColor(-31744);
                        screen.fillRect(this.worldX - 18 - -4, this.worldY - this.anchorY, 28, this.anchorY);
                        screen.setColor(-12032);
                        screen.fillRect(this.worldX - 16 - -4, this.worldY - this.anchorY, 24, this.anchorY);
                        screen.setColor(-31744);
                        screen.fillRect(this.worldX - 14 - -4 + n4, this.worldY - this.anchorY, 20 - (n4 << 1), this.anchorY);
                        screen.setColor(-12032);
                        screen.fillRect(this.worldX - 12 - -4 + n4, this.worldY - this.anchorY, 16 - (n4 << 1), this.anchorY);
                        screen.setColor(-131);
                        screen.fillRect(this.worldX - 10 - -4 + n4, this.worldY - this.anchorY, 12 - (n4 << 1), this.anchorY);
                    }
                    for (int i = bullets.size() - 1; i >= 0; --i) {
                        final Particle p = (Particle) bullets.get(i);
                        if (p.kind == 0 && p.tier < 2) {
                            idleModel.drawFrame(p.age / 2 % idleModel.frameCount, p.x / 1000, p.y / 1000, 0, 33, screen);
                        } else if (p.kind == 1 && p.tier != 3) {
                            walkModel.drawFrame(p.age / 2 % walkModel.frameCount, p.x / 1000, p.y / 1000, 0, 33, screen);
                        }
                    }
                }
                case 172, 240 -> {
                    // Same tick windows as case 171 with the idle sprite instead.
                    if (this.tick < 20 && !this.isReady(1) && (this.tick <= 8 || this.tick >= 13)) {
                        idleModel.drawFrame(this.tick / 2 % idleModel.frameCount, gameState.posX, gameState.posY + gameState.offset, this.facing, 33, screen);
                    }
                }
                case 173 ->                     this.drawOverlay(screen);
                case 174 -> {
                    // Frame 0 for ticks 4 and 5, then frame 1, placed 36 * deathTimer from
                    // gameState, 25 above it, with gameState's own flip.
                    if (this.tick >= 4 && this.tick <= this.scaleDivisor && !this.isReady(1)) {
                        int frame = 1;
                        if (this.tick < 6) {
                            frame = 0;
                        }
                        idleModel.drawFrame(frame, gameState.posX + this.deathTimer * 36, gameState.posY - 25, gameState.flip, 3, screen);
                    }
                }
                case 175 ->                     this.drawPiecesReversed(screen);
                case 178 ->                     this.drawIcons(screen);
                case 179, 241 -> {
                    // Body flashes on ticks 1 and 2 and 24 and 25, 5 * deathTimer off worldX.
                    if ((this.tick > 0 && this.tick <= 2) || (this.tick >= 24 && this.tick <= 25)) {
                        idleModel.drawFrame(0, this.worldX + this.deathTimer * 5, this.worldY, this.facing, 3, screen);
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle p = (Particle) effects.get(i);
                        if (p.kind == 0) {
                            // targetX 1 selects the fuller variant: kind 0 effects use death
                            // frames, bullets add attack and run layers, and kind 1 effects are
                            // drawn after the bullets; otherwise only walk grid frames are drawn.
                            if (this.targetX == 1) {
                                deathModel.drawFrameGrid(p.age / 2 % deathModel.frameCount, p.x, p.y, p.level, 3, screen);
                            } else {
                                walkModel.drawFrameGrid((p.age + p.kind) % walkModel.frameCount, p.x, p.y, p.level, 3, screen);
                            }
                        }
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        if (this.targetX == 1) {
                            walkModel.drawFrame(p.age % walkModel.frameCount, p.x, p.y, p.level, 3, screen);
                            attackModel.drawFrame(0, p.x, p.y + 60, p.level, 3, screen);
                            // On even ages a run grid cell from row maxHealth, advancing every
                            // three ages, is placed 10 * deathTimer beside the particle.
                            if (p.age % 2 == 0) {
                                runModel.drawFrameGrid(this.maxHealth * runModel.columns + p.age / 3 % runModel.columns, p.x + this.deathTimer * 10, p.y + 5, p.level, 3, screen);
                            }
                        } else {
                            walkModel.drawFrameGrid(p.age % walkModel.frameCount, p.x, p.y, p.level, 3, screen);
                        }
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        if (effect.kind == 1 && this.targetX == 1) {
                            deathModel.drawFrameGrid(effect.age / 2 % deathModel.frameCount, effect.x, effect.y, effect.level, 3, screen);
                        }
                    }
                }
                case 195 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        // Four segments from 73 pixels above the particle upward, 73 apart, and a
                        // walk frame 15 right and 4 down, all randomly mirrored; positions are in
                        // tenths.
                        for (int j = 0; j < 4; ++j) {
                            idleModel.drawFrame(0, p.x / 10, p.y / 10 - 73 - j * 73, RandomUtil.randomBelow(2) << 1, 0, screen);
                        }
                        walkModel.drawFrame(p.age / 2 % walkModel.frameCount, p.x / 10 + 15, p.y / 10 + 4, RandomUtil.randomBelow(2) << 1, 33, screen);
                    }
                }
                case 196 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        idleModel.drawFrame(p.age % idleModel.frameCount, p.x, p.y, this.facing, 3, screen);
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        // Kind 0 effects loop the run sprite; others draw a walk pair 50 pixels
                        // up, one 50 to the left and one mirrored in place.
                        if (effect.kind == 0) {
                            runModel.drawFrame(effect.age % runModel.frameCount, effect.x, effect.y, this.facing, 3, screen);
                        } else {
                            walkModel.drawFrame(effect.age / 2 % walkModel.frameCount, effect.x - 50, effect.y - 50, 0, 0, screen);
                            walkModel.drawFrame(effect.age / 2 % walkModel.frameCount, effect.x, effect.y - 50, 2, 0, screen);
                        }
                    }
                }
                case 197 -> {
                    // Width grows by 15 every two ticks from 30 and stops at 76: tick 0 gives 30,
                    // tick 6 gives 75, tick 8 would give 90, capped to 76.
                    int width = 30 + this.tick / 2 * 15;
                    int shift = 0;
                    if (width > 76) {
                        width = 76;
                    }
                    // For facing 0 the strip is shifted left by its width, so it grows leftward
                    // from worldX; other facings grow rightward.
                    if (this.facing == 0) {
                        shift = width;
                    }
                    if (idleModel.getImage() != null) {
                        screen.drawRegion(idleModel.getImage(), 0, 0, width, 27, this.facing, this.worldX - shift, this.worldY - 13, 0);
                    }
                }
                case 198 -> {
                    // Frames 0 and 1 for eight ticks, held four ticks each.
                    if (this.tick < 8) {
                        idleModel.drawFrame(this.tick / 4, this.worldX, this.worldY, this.facing, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile7 = (Mover) bullets.get(i);
                        idleModel.drawFrame(projectile7.frame, projectile7.x, projectile7.y, 0, 3, screen);
                    }
                }
                case 199 -> {
                    // Still frame while isReady(1) is false and gameState is visible.
                    if (!this.isReady(1) && gameState.visible) {
                        idleModel.drawFrame(0, this.worldX, this.worldY, this.facing, 33, screen);
                    }
                }
                case 200 -> {
                    if (this.tick < 20) {
                        // Body bobs between worldY + 2 and worldY - 1 every two ticks, since (tick
                        // % 4) / 2 * 3 is 0 or 3, and is shifted 4 * deathTimer in x.
                        walkModel.drawFrame((this.tick / 2) % walkModel.frameCount, this.worldX + 4 * this.deathTimer, this.worldY - (this.tick % 4) / 2 * 3 + 2, this.facing, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile7 = (Mover) bullets.get(i);
                        idleModel.drawFrame((projectile7.frame + projectile7.steps) % idleModel.frameCount, projectile7.x, projectile7.y, this.facing, 3, screen);
                    }
                }
                case 202 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile7 = (Mover) bullets.get(i);
                        // Projectiles alternate frames 0 and 1 every two steps.
                        idleModel.drawFrame((projectile7.steps / 2) % 2, projectile7.x, projectile7.y, 0, 3, screen);
                    }
                    if (!this.isReady(1)) {
                        // Before tick 10 frames 0 to 4 play 15 pixels above gameState's full
                        // height at this worldX; ticks 10 and 11 hold frame 2 at 20 * deathTimer,
                        // 20 above mid-height.
                        if (this.tick < 10) {
                            idleModel.drawFrame(this.tick / 2, this.worldX, gameState.posY - gameState.height - 15, 0, 3, screen);
                        } else if (this.tick < 12) {
                            idleModel.drawFrame(2, this.worldX + this.deathTimer * 20, gameState.posY - gameState.height / 2 - 20, 0, 3, screen);
                        }
                    }
                }
                case 203 -> {
                    if (!this.isReady(1) && gameState.visible) {
                        idleModel.drawFrame(0, this.worldX, this.worldY, this.facing, 33, screen);
                    }
                }
                case 204 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle projectile5 = (Particle) bullets.get(i);
                        // Each particle gets a walk frame with a run frame 60 pixels below, both
                        // using its level as transform.
                        walkModel.drawFrame(projectile5.age % walkModel.frameCount, projectile5.x, projectile5.y, projectile5.level, 3, screen);
                        runModel.drawFrame(0, projectile5.x, projectile5.y + 60, projectile5.level, 3, screen);
                    }
                }
                case 205 -> {
                    // anchorX and anchorY are offsets in thousandths here; the frame shows from
                    // tick 11 through scaleDivisor.
                    if (this.tick > 10 && this.tick <= scaleDivisor) {
                        idleModel.drawFrame(0, this.worldX + this.anchorX / 1000, this.worldY + this.anchorY / 1000, 0, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle projectile7 = (Particle) bullets.get(i);
                        // Particles advance one frame every three ages, starting at frame 1.
                        idleModel.drawFrame(1 + projectile7.age / 3, projectile7.x, projectile7.y, 0, 3, screen);
                    }
                }
                case 206 -> {
                    // Part shown until tick reaches limit, with walk particles drawn after it.
                    if (this.tick < limit) {
                        this.drawPart(screen, idleModel, this.targetX, this.worldX, this.worldY);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle projectile8 = (Particle) bullets.get(i);
                        walkModel.drawFrame(projectile8.age / 2 % walkModel.frameCount, projectile8.x, projectile8.y, 0, 3, screen);
                    }
                }
                case 207 -> {
                    if (this.tick < limit) {
                        idleModel.drawFrame(3, this.worldX, this.worldY, 0, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle projectile8 = (Particle) bullets.get(i);
                        walkModel.drawFrame(projectile8.age / 2 % walkModel.frameCount, projectile8.x, projectile8.y, 0, 3, screen);
                    }
                }
                case 208 ->                     this.drawBodyParts(screen);
                case 209, 242 -> {
                    // For the first 11 ticks of state 242 a mirrored copy of gameState's hero
                    // sprite is drawn 120 * deathTimer away.
                    if (pathState == 242 && gameState != null && this.tick < 11) {
                        gameState.drawHero(screen, gameState.posX + this.deathTimer * 120, gameState.posY, gameState.sprite, (gameState.flip == 0) ? 2 : 0, true);
                    }
                    if (this.targetX == 1) {
                        for (int i = 0; i < bullets.size(); ++i) {
                            final Particle p = (Particle) bullets.get(i);
                            // With targetX 1 each particle gets a random walk frame behind it,
                            // skipped when walkModel or its image is null.
                            if (walkModel != null && walkModel.image != null) {
                                walkModel.drawFrameGrid(RandomUtil.randomBelow(walkModel.columns), p.x, p.y, 0, 3, screen);
                            }
                            idleModel.drawFrameGrid(6 + p.kind, p.x, p.y, 0, 3, screen);
                        }
                    } else {
                        for (int i = 0; i < bullets.size(); ++i) {
                            final Particle p = (Particle) bullets.get(i);
                            idleModel.drawFrameGrid(6 + p.kind, p.x, p.y, 0, 3, screen);
                        }
                    }
                    // Body cell is 6 plus the frameOrder entry for this tick, so frameOrder must
                    // cover every tick below scaleDivisor.
                    if (this.tick < this.scaleDivisor) {
                        idleModel.drawFrameGrid(6 + this.frameOrder[this.tick], this.worldX, this.worldY, this.facing, 3, screen);
                    }
                }
                case 210, 243 ->                     this.drawPanels(screen);
                case 211, 244 ->                     this.drawBlocks(screen);
                case 212, 271, 274, 275 -> {
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        // Effects loop the idle sprite by age; other lists are not drawn in these
                        // states.
                        idleModel.drawFrame(effect.age % idleModel.frameCount, effect.x, effect.y, 0, 3, screen);
                    }
                }
                case 219, 292 -> {
                    // Walk frame 0 appears at the boss on tick 4 and at the anchor on tick 24.
                    if (this.tick == 4) {
                        walkModel.drawFrame(0, this.worldX, this.worldY, this.facing, 3, screen);
                    }
                    if (this.tick == 24) {
                        walkModel.drawFrame(0, this.anchorX, this.anchorY, this.facing, 33, screen);
                    }
                    // A negative frameOrder entry means no body frame for that tick; the table
                    // must reach every tick this state runs.
                    if (frameOrder[this.tick] >= 0) {
                        idleModel.drawFrame(frameOrder[this.tick], this.worldX, this.worldY + 5, this.facing, 33, screen);
                    }
                }
                case 224 -> {
                    // Idle frame 0 on ticks 1 and 15; while gameState is visible a walk frame
                    // follows offset row (tick - 2) / 2.
                    if (this.tick == 1 || this.tick == 15) {
                        idleModel.drawFrame(0, this.worldX, this.worldY, 0, 33, screen);
                    }
                    if (gameState.visible) {
                        walkModel.drawFrame((this.tick / 2) % walkModel.frameCount, this.worldX + this.offsetTable2[(this.tick - 2) / 2][0], this.worldY + this.offsetTable2[(this.tick - 2) / 2][1], this.facing, 33, screen);
                    }
                }
                case 228, 259, 260, 261 -> {
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        // drawOffsetFrame takes effect.age and particle kind directly as frame
                        // indices.
                        runModel.drawOffsetFrame(effect.age, effect.x, effect.y, 0, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle projectile8 = (Particle) bullets.get(i);
                        idleModel.drawOffsetFrame(projectile8.kind, projectile8.x, projectile8.y, 0, 33, screen);
                    }
                    // Walk frame 20 * deathTimer behind gameState and 15 above its offset during
                    // ticks 4 to 12.
                    if (!this.isReady(1) && this.tick >= 4 && this.tick <= 12) {
                        walkModel.drawOffsetFrame(this.tick % walkModel.columns, gameState.posX - this.deathTimer * 20, gameState.posY - gameState.offset - 15, gameState.flip, 3, screen);
                    }
                }
                // Nothing is drawn for 233.
                case 233 -> {
                }
                case 245, 251 -> {
                    // The length check keeps tick - 8 a valid row; the row gives the grid frame,
                    // an x offset that has 20 added before deathTimer scales it, and a height
                    // subtracted from gameState's mid-height.
                    if (!this.isReady(1) && this.tick >= 8 && this.tick <= 19 && this.tick - 8 < this.offsetTable2.length) {
                        idleModel.drawFrameGrid(this.offsetTable2[this.tick - 8][0], gameState.posX + this.deathTimer * (this.offsetTable2[this.tick - 8][1] + 20), gameState.posY - gameState.height / 2 - this.offsetTable2[this.tick - 8][2] - gameState.offset, gameState.flip, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        walkModel.drawFrame(p.age / 2 % walkModel.frameCount, p.x, p.y, p.level, 3, screen);
                    }
                }
                case 246, 253 -> {
                    // Walk frames from tick 10 to four ticks before scaleDivisor, skipped when
                    // tick % 3 is 2.
                    if (this.tick >= 10 && this.tick <= this.scaleDivisor - 4 && this.tick % 3 != 2) {
                        walkModel.drawFrame((this.tick / 2) % walkModel.frameCount, this.worldX, this.worldY + 3, this.facing, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        // Kind 0 is whole frame 0; kinds 1 to 3 crop frames 0, 1 and 2 by p.level
                        // rows from the bottom.
                        if (p.kind == 0) {
                            idleModel.drawFrame(0, p.x, p.y, 0, 3, screen);
                        } else if (p.kind == 1) {
                            if (idleModel.getImage() != null) {
                                screen.drawRegion(idleModel.getImage(), 0, 0, idleModel.width, idleModel.frameHeight - p.level, 0, p.x, p.y, 33);
                            }
                        } else if (p.kind == 2 || p.kind == 3) {
                            if (idleModel.getImage() != null) {
                                screen.drawRegion(idleModel.getImage(), 0, (p.kind - 1) * idleModel.frameHeight, idleModel.width, idleModel.frameHeight - p.level, 0, p.x, p.y, 33);
                            }
                        }
                    }
                }
                case 247, 254 -> {
                    // Ticks 5 to 7 reveal a quarter, half and three quarters of the idle image's
                    // width: with a width of 80 that is 20, 40 and 60 pixels.
                    if (this.tick >= 5 && this.tick <= 7) {
                        if (idleModel.getImage() != null) {
                            screen.drawRegion(idleModel.getImage(), 0, 0, idleModel.width / 4 * (this.tick - 4), idleModel.frameHeight, this.facing, this.worldX, this.worldY, 3);
                        }
                        if (!this.isReady(1)) {
                            runModel.drawFrame(0, this.worldX - this.deathTimer * 10, gameState.posY - gameState.height + 10, this.facing, 3, screen);
                        }
                    }
                    // Ticks 7, 8, 14 and 15 draw the full body 14 * deathTimer back; tick 7 draws
                    // both the reveal and this frame.
                    if (this.tick == 7 || this.tick == 8 || this.tick == 14 || this.tick == 15) {
                        idleModel.drawFrame((this.tick / 2) % idleModel.frameCount, this.worldX - this.deathTimer * 14, this.worldY, this.facing, 3, screen);
                        if (!this.isReady(1)) {
                            runModel.drawFrame(0, this.worldX - this.deathTimer * 10, gameState.posY - gameState.height + 10, this.facing, 3, screen);
                        }
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile9 = (Mover) bullets.get(i);
                        // Only 254 adds random attack sparks before and after each projectile,
                        // each with an even chance; projectile positions are in tenths and mode
                        // sets the transform.
                        if (pathState == 254 && RandomUtil.randomBelow(2) == 0) {
                            attackModel.drawFrame(RandomUtil.randomBelow(5), projectile9.x / 10 + RandomUtil.randomBetween(5) + this.deathTimer * 5, projectile9.y / 10 - 8, projectile9.mode, 3, screen);
                        }
                        idleModel.drawFrame(projectile9.steps / 2 % idleModel.frameCount, projectile9.x / 10, projectile9.y / 10, projectile9.mode, 3, screen);
                        if (pathState == 254 && RandomUtil.randomBelow(2) == 0) {
                            attackModel.drawFrame(RandomUtil.randomBelow(5), projectile9.x / 10 + RandomUtil.randomBetween(5) + this.deathTimer * 20, projectile9.y / 10 - 8, projectile9.mode, 3, screen);
                        }
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle p = (Particle) effects.get(i);
                        // Effects with duration 5 use attack frames; all others use walk frames.
                        if (p.duration == 5) {
                            attackModel.drawFrame(p.age % attackModel.frameCount, p.x, p.y, 0, 3, screen);
                        } else {
                            walkModel.drawFrame(p.age % walkModel.frameCount, p.x, p.y, 0, 3, screen);
                        }
                    }
                }
                case 248, 255 -> {
                    if (!this.isReady(1)) {
                        // Walk frame 0 on ticks 5, 6, 10, 11 and 14, then idle frames for ticks 15
                        // to 19, all on gameState.
                        if (this.tick == 5 || this.tick == 6 || this.tick == 10 || this.tick == 11 || this.tick == 14) {
                            walkModel.drawFrame(0, gameState.posX, gameState.posY - gameState.offset, 0, 33, screen);
                        }
                        if (this.tick >= 15 && this.tick <= 19) {
                            idleModel.drawFrame((this.tick / 2) % idleModel.frameCount, gameState.posX, gameState.posY - gameState.offset, 0, 33, screen);
                        }
                    }
                }
                case 249, 252 -> {
                    if (!this.isReady(1) && (this.tick == 6 || this.tick == 8 || this.tick == 19 || this.tick == 21)) {
                        runModel.drawFrame(0, gameState.posX, gameState.posY, 0, 33, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        // (age + kind) % length cycles through offsetTable2 and staggers particles
                        // by kind; p.lift raises both sprites, and p.tier scales the row's x
                        // offset, to which 20 is added first.
                        final int n14 = (p.age + p.kind) % this.offsetTable2.length;
                        walkModel.drawFrameGrid(p.age % walkModel.frameCount, p.x, p.y - p.lift, p.level, 3, screen);
                        idleModel.drawFrameGrid(this.offsetTable2[n14][0], p.x + p.tier * (this.offsetTable2[n14][1] + 20), p.y - this.offsetTable2[n14][2] - p.lift, p.level, 3, screen);
                    }
                }
                case 250 ->                     this.drawPieceEdges(screen);
                case 266 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        // Projectile i appears once tick exceeds 3 + 4 * i: index 0 from tick 4,
                        // index 1 from 8, index 2 from 12.
                        if (this.tick > 3 + (i << 2)) {
                            final Mover projectile9 = (Mover) bullets.get(i);
                            int flip = 0;
                            if (this.facing == 2) {
                                flip = 2;
                            }
                            idleModel.drawFrame(0, projectile9.x, projectile9.y, flip, 3, screen);
                        }
                    }
                }
                case 267 -> {
                    // All projectiles appear from tick 3, 5 pixels higher, mirrored when facing is
                    // 2.
                    if (this.tick > 2) {
                        for (int i = 0; i < bullets.size(); ++i) {
                            final Mover projectile9 = (Mover) bullets.get(i);
                            int flip = 0;
                            if (this.facing == 2) {
                                flip = 2;
                            }
                            idleModel.drawFrame(0, projectile9.x, projectile9.y - 5, flip, 3, screen);
                        }
                    }
                }
                case 268 -> {
                    // Frame alternates with GameState.phase instead of tick, drawn at anchorX in
                    // ticks 2 to 11 and 16 to 25.
                    if ((this.tick >= 2 && this.tick <= 11) || (this.tick >= 16 && this.tick <= 25)) {
                        idleModel.drawFrame(GameState.phase % 2, this.anchorX, this.worldY + 3, 0, 3, screen);
                    }
                }
                case 269 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        idleModel.drawFrame(GameState.phase % 2, p.x, p.y, this.facing, 3, screen);
                    }
                }
                case 276, 277 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile9 = (Mover) bullets.get(i);
                        idleModel.drawFrame((projectile9.frame + projectile9.steps) % idleModel.frameCount, projectile9.x, projectile9.y, this.facing, 3, screen);
                    }
                }
                case 278, 279 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        // Particle x is relative to target3.posX and y to worldY; the grid cell is
                        // kind + level * 5 for bullets and kind + level * 4 for effects.
                        idleModel.drawFrameGrid(p.kind + p.level * 5, this.target3.posX + p.x, this.worldY + p.y, 0, 3, screen);
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        walkModel.drawFrameGrid(effect.kind + (effect.level << 2), this.target3.posX + effect.x, this.worldY + effect.y, 0, 3, screen);
                    }
                }
                case 280 -> {
                    // Walk loop at the boss and still idle frame 0 at markX, markY.
                    walkModel.drawFrame(this.tick % walkModel.frameCount, this.worldX, this.worldY, 0, 3, screen);
                    idleModel.drawFrame(0, this.markX, this.markY, 0, 3, screen);
                }
                case 281 -> {
                    // Same bottom-up reveal as the 86 group, followed by effects that appear one
                    // by one once tick exceeds 8 + 4 * i.
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover p = (Mover) bullets.get(i);
                        int n13 = p.steps * idleModel.frameHeight / 3 + idleModel.frameHeight / 3;
                        if (n13 > idleModel.frameHeight) {
                            n13 = idleModel.frameHeight;
                        }
                        if (idleModel.getImage() != null) {
                            screen.drawRegion(idleModel.getImage(), 0, idleModel.frameHeight - n13 + p.steps % idleModel.frameCount * idleModel.frameHeight, idleModel.width, n13, 0, p.x, p.y, 33);
                        }
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        if (this.tick > 8 + (i << 2)) {
                            final Mover effect = (Mover) effects.get(i);
                            int flip = 0;
                            if (this.facing == 2) {
                                flip = 2;
                            }
                            runModel.drawFrame(this.tick % runModel.frameCount, effect.x, effect.y, flip, 3, screen);
                        }
                    }
                }
                case 282 -> {
                    // Same four two-tick windows as case 87, then particles drawn from walkModel
                    // with the kind and level rules of case 104.
                    if (this.tick > 12 && this.tick < 15) {
                        idleModel.drawFrame(this.tick - 13, gameState.posX, gameState.posY - 10, this.facing, 33, screen);
                    } else if (this.tick > 22 && this.tick < 25) {
                        idleModel.drawFrame(this.tick - 23, gameState.posX, gameState.posY - 10, this.facing, 33, screen);
                    } else if (this.tick > 28 && this.tick < 31) {
                        idleModel.drawFrame(this.tick - 29, gameState.posX, gameState.posY - 10, this.facing, 33, screen);
                    } else if (this.tick > 34 && this.tick < 37) {
                        idleModel.drawFrame(this.tick - 35, gameState.posX, gameState.posY - 10, this.facing, 33, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        int level = p.level;
                        int kind = p.kind;
                        if (p.kind == 2) {
                            level = 5;
                        } else if (p.kind == 3) {
                            kind = 2;
                        }
                        walkModel.drawFrame(kind, p.x, p.y, level, 3, screen);
                    }
                }
                case 291 -> {
                    // Walk frame at the anchor on tick 4; the body uses frameOrder at 30 *
                    // deathTimer behind target3.
                    if (this.tick == 4) {
                        walkModel.drawFrame(0, this.anchorX, this.anchorY, this.facing, 33, screen);
                    }
                    if (frameOrder[this.tick] >= 0) {
                        idleModel.drawFrame(frameOrder[this.tick], this.target3.posX - this.deathTimer * 30, this.target3.posY + 5, this.facing, 33, screen);
                    }
                }
                case 301 -> {
                    // Same as case 224, plus effects that appear once tick exceeds 4 * i, mirrored
                    // when facing is 0.
                    if (this.tick == 1 || this.tick == 15) {
                        idleModel.drawFrame(0, this.worldX, this.worldY, 0, 33, screen);
                    }
                    if (gameState.visible) {
                        walkModel.drawFrame((this.tick / 2) % walkModel.frameCount, this.worldX + this.offsetTable2[(this.tick - 2) / 2][0], this.worldY + this.offsetTable2[(this.tick - 2) / 2][1], this.facing, 33, screen);
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        if (this.tick > i << 2) {
                            final Mover projectile9 = (Mover) effects.get(i);
                            int flip = 0;
                            if (this.facing == 0) {
                                flip = 2;
                            }
                            runModel.drawFrame(this.tick % runModel.frameCount, projectile9.x, projectile9.y, flip, 3, screen);
                        }
                    }
                }
                case 303, 503 -> {
                    // Three parts drawn together from tick 10 through scaleDivisor: one at the
                    // boss, one at lastTarget and one at nextTarget.
                    if (this.tick >= 10 && this.tick <= this.scaleDivisor) {
                        this.drawPart(screen, idleModel, this.targetX, this.worldX, this.worldY);
                        this.drawPart(screen, idleModel, this.leftIndex, this.lastTarget.x, this.lastTarget.y);
                        this.drawPart(screen, idleModel, this.rightIndex, this.nextTarget.x, this.nextTarget.y);
                    }
                }
                // Nothing is drawn for 401.
                case 401 -> {
                }
                case 402 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        // Only the kind-other-than-0 particles of case 3 are drawn, with the same
                        // loop-then-ending frame choice.
                        if (p.kind != 0) {
                            int f;
                            if (p.age < p.duration - 3) {
                                f = (p.age + p.tier) % 3;
                            } else {
                                f = idleModel.columns - (p.duration - p.age);
                            }
                            idleModel.drawOffsetFrame(f, p.x / 1000, p.y / 1000, 0, 3, screen);
                        }
                    }
                }
                case 471 -> {
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        idleModel.drawFrame(effect.age % idleModel.frameCount, effect.x, effect.y, 0, 3, screen);
                    }
                }
                case 472 ->                     this.drawOverlayB(screen);
                case 473 ->                     this.drawVestList(screen);
                case 481 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover p4;
                        final Mover p = p4 = (Mover) bullets.get(i);
                        // Reveal like the 86 group but in frameCount steps and always at worldX,
                        // worldY: with a 40-pixel frame and 4 frames, steps 0 shows 10 rows and
                        // steps 2 shows 30.
                        int n15 = p4.steps * idleModel.frameHeight / idleModel.frameCount + idleModel.frameHeight / idleModel.frameCount;
                        if (n15 > idleModel.frameHeight) {
                            n15 = idleModel.frameHeight;
                        }
                        if (idleModel.getImage() != null) {
                            screen.drawRegion(idleModel.getImage(), 0, idleModel.frameHeight - n15 + p.steps % idleModel.frameCount * idleModel.frameHeight, idleModel.width, n15, 0, this.worldX, this.worldY, 33);
                        }
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        final Mover effect = (Mover) effects.get(i);
                        int flip = 2;
                        if (this.facing == 2) {
                            flip = 0;
                        }
                        // After tick 8 each effect plays the run sprite, advancing every
                        // walkDirection ticks, mirrored opposite to the boss's facing.
                        if (this.tick > 8) {
                            runModel.drawFrame((this.tick - 8) / walkDirection % runModel.frameCount, effect.x, effect.y + 5, flip, 3, screen);
                        }
                    }
                }
                case 482 -> {
                    if (frameOrder[this.tick] >= 0) {
                        idleModel.drawFrame(frameOrder[this.tick], gameState.posX, gameState.posY - 10, this.facing, 33, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p;
                        // pathY, indexed by particle age, gives the walk frame; a negative entry
                        // hides the particle for that age, so pathY must cover every age reached.
                        if (pathY[(p = (Particle) bullets.get(i)).age] >= 0) {
                            walkModel.drawFrame(pathY[p.age], p.x, p.y, (this.facing == 2) ? 0 : 2, 3, screen);
                        }
                    }
                    // After tick 30 effects show walk frame 7; the first effect is mirrored
                    // opposite to the rest.
                    if (this.tick > 30) {
                        for (int i = 0; i < effects.size(); ++i) {
                            final Mover effect = (Mover) effects.get(i);
                            if (this.facing == 2) {
                                walkModel.drawFrame(7, effect.x, effect.y, (i == 0) ? 2 : 0, 3, screen);
                            } else {
                                walkModel.drawFrame(7, effect.x, effect.y, (i == 0) ? 0 : 2, 3, screen);
                            }
                        }
                    }
                }
                case 483 -> {
                    if ((this.tick >= 9 && this.tick <= 11) || (this.tick >= 24 && this.tick <= 26)) {
                        deathModel.drawFrame(0, gameState.posX, gameState.posY, this.facing, 33, screen);
                    }
                    if (this.tick <= 11 || this.tick >= 26) {
                        idleModel.drawFrameGrid((this.tick / walkDirection) % idleModel.frameCount, this.worldX + this.deathTimer * 5, this.worldY, (this.facing == 0) ? 2 : 0, 3, screen);
                    }
                    // Walk loop 20 below gameState every tick, mirrored against facing, alongside
                    // the hidden-body flashes of the 123 group.
                    walkModel.drawFrame(this.tick % walkModel.frameCount, gameState.posX, gameState.posY + 20, (this.facing == 0) ? 2 : 0, 33, screen);
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover projectile10 = (Mover) bullets.get(i);
                        runModel.drawFrame(projectile10.steps / walkDirection % runModel.frameCount, projectile10.x, projectile10.y, this.facing, 33, screen);
                    }
                }
                case 491 -> {
                    if (this.tick == 4) {
                        walkModel.drawFrame(0, this.anchorX, this.anchorY, this.facing, 33, screen);
                    }
                    // Run frames over target3 from tick 5 until scaleDivisor, shifted 30 *
                    // deathTimer.
                    if (this.tick > 4 && this.tick < this.scaleDivisor) {
                        runModel.drawFrame((this.tick - 5) / 2 % runModel.frameCount, this.target3.posX - this.deathTimer * 30, this.target3.posY, this.facing, 33, screen);
                    }
                    if (frameOrder[this.tick] >= 0) {
                        idleModel.drawFrame(frameOrder[this.tick], this.target3.posX - this.deathTimer * 30, this.target3.posY + 5, this.facing, 33, screen);
                    }
                }
                case 492 -> {
                    if (this.tick == 4) {
                        walkModel.drawFrame(0, this.worldX, this.worldY, this.facing, 3, screen);
                    }
                    if (this.tick == 24) {
                        walkModel.drawFrame(0, this.anchorX, this.anchorY, this.facing, 33, screen);
                    }
                    if (frameOrder[this.tick] >= 0) {
                        idleModel.drawFrame(frameOrder[this.tick], this.worldX, this.worldY + 5, this.facing, 33, screen);
                    }
                }
                case 493 ->                     this.drawBodyAlt(screen);
                case 501 -> {
                    if (this.tick == 1 || this.tick == 15) {
                        idleModel.drawFrame(0, this.worldX, this.worldY, 0, 33, screen);
                    }
                    if (gameState.visible) {
                        walkModel.drawFrame((this.tick / 2) % walkModel.frameCount, this.worldX + this.offsetTable2[(this.tick - 2) / 2][0], this.worldY + this.offsetTable2[(this.tick - 2) / 2][1], this.facing, 33, screen);
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        if (this.tick > i << 2) {
                            final Mover p2 = (Mover) effects.get(i);
                            runModel.drawFrame(this.tick % runModel.frameCount, p2.x, p2.y, this.facing, 3, screen);
                        }
                    }
                }
                case 502 -> {
                    if (this.tick > 2 && this.tick < 15) {
                        final Mover projectile10 = (Mover) bullets.get(0);
                        attackModel.drawFrame((this.tick / 3 < attackModel.frameCount) ? (this.tick / 3) : (attackModel.frameCount - 1), projectile10.x, projectile10.y, this.facing ^ 0x2, 3, screen);
                    }
                    if (this.tick >= 7 && this.tick <= 15) {
                        idleModel.drawFrame((this.tick / 2) % idleModel.frameCount, gameState.posX + this.deathTimer * 40, gameState.posY - gameState.height / 2 - 10, this.facing, 3, screen);
                    }
                    if (this.tick >= 15) {
                        // Two copies from tick 15: the second sits 40 pixels ahead, or behind when
                        // facing is 2, and 20 pixels higher.
                        int n9 = 40;
                        if (this.facing == 2) {
                            n9 = -40;
                        }
                        runModel.drawFrame(0, this.worldX, this.worldY + 50, this.facing, 3, screen);
                        walkModel.drawFrame(this.frameOrder[(this.tick / 2) % this.frameOrder.length], this.worldX, this.worldY, this.facing, 3, screen);
                        runModel.drawFrame(0, this.worldX + n9, this.worldY - 20 + 50, this.facing, 3, screen);
                        walkModel.drawFrame(this.frameOrder[(this.tick / 2) % this.frameOrder.length], this.worldX + n9, this.worldY - 20, this.facing, 3, screen);
                    }
                }
                case 511 -> {
                    if (this.tick < this.scaleDivisor) {
                        walkModel.drawFrameGrid(this.weaponId * walkModel.columns + this.tick % walkModel.columns, this.worldX, this.worldY, this.facing, 3, screen);
                        int n9 = 12 + RandomUtil.randomBelow(idleModel.columns);
                        // Unlike case 52, the back-shift by 4 applies in every frame with an even
                        // chance.
                        if (RandomUtil.randomBelow(2) == 0) {
                            n9 -= 4;
                        }
                        idleModel.drawFrameGrid(n9, this.worldX, this.worldY, this.facing, 3, screen);
                    }
                    if (this.tick >= 5 && this.tick < this.scaleDivisor) {
                        runModel.drawFrame((this.tick - 5) / 2 % runModel.frameCount, this.target3.posX - this.deathTimer * 30, this.target3.posY, this.facing, 33, screen);
                    }
                    // From tick 6 an attack grid frame flashes over target3 every fourth tick.
                    if (this.tick > 5 && this.tick % 4 == 0) {
                        attackModel.drawFrameGrid(this.tick % attackModel.frameCount, this.target3.posX - this.deathTimer * 30, this.target3.posY, this.facing, 33, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p5 = (Particle) bullets.get(i);
                        idleModel.drawFrameGrid(12 - (p5.kind << 2) + p5.age, p5.x, p5.y, this.facing, 3, screen);
                    }
                }
                case 512 -> {
                    if ((this.tick >= 20 && this.tick < 23) || (this.tick >= 10 && this.tick < 13)) {
                        idleModel.drawFrame(this.tick % 10, this.worldX, this.worldY, this.facing, 3, screen);
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        attackModel.drawFrame(effect.age / 2, effect.x, effect.y, 0, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover p6 = (Mover) bullets.get(i);
                        walkModel.drawFrameGrid(this.weaponId * walkModel.columns + p6.steps % walkModel.columns, p6.x, p6.y, 0, 3, screen);
                        runModel.drawFrame(RandomUtil.randomBelow(runModel.frameCount), p6.x, p6.y, 0, 3, screen);
                    }
                }
                case 513 -> {
                    if (this.tick < this.scaleDivisor) {
                        walkModel.drawFrameGrid(this.weaponId * walkModel.columns + this.tick % walkModel.columns, this.worldX, this.worldY, this.facing, 3, screen);
                        if (runModel != null) {
                            runModel.drawFrame(this.tick % walkModel.frameCount, this.worldX, this.worldY, this.facing, 3, screen);
                        }
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Mover p = (Mover) bullets.get(i);
                        idleModel.drawFrame(p.steps % idleModel.frameCount, p.x, p.y, this.facing, 3, screen);
                        if (runModel != null) {
                            runModel.drawFrame(p.steps % runModel.frameCount, p.x, p.y, this.facing, 3, screen);
                        }
                    }
                }
                case 1998, 1999 ->                     this.draw2(screen);
                // attackDelay is used as the frame index, 22 pixels above the body.
                case 2000 ->                     idleModel.drawFrame(this.attackDelay, this.worldX, this.worldY - 22, 0, 3, screen);
                case 10001 ->                     this.drawMarkers2(screen);
                case 10002 -> {
                    // Idle frames for six ticks at the boss, then walk frames on gameState in
                    // ticks 13 to 18, both raised by gameState.offset.
                    if (this.tick < 6) {
                        idleModel.drawFrame(this.tick % idleModel.frameCount, this.worldX, this.worldY - gameState.offset, this.facing, 33, screen);
                    }
                    if (this.tick >= 13 && this.tick <= 18) {
                        walkModel.drawFrame(this.tick % walkModel.frameCount, gameState.posX, gameState.posY - gameState.offset, this.facing, 33, screen);
                    }
                }
                case 10003 ->                     this.drawHud(screen);
                case 10004 -> {
                    if (this.tick < 4) {
                        // Walk frames 0 and 1 for four ticks, then particles animate at half
                        // speed.
                        walkModel.drawFrame((this.tick / 2) % walkModel.frameCount, this.worldX, this.worldY, this.facing, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        idleModel.drawFrame(p.age / 2 % idleModel.frameCount, p.x, p.y, this.facing, 33, screen);
                    }
                }
                case 10006, 10011 -> {
                    for (int i = 0; i < effects2.size(); ++i) {
                        final Mover projectile1 = (Mover) effects2.get(i);
                        // Frame alternates between frame and frame + 1 every three steps; four
                        // copies with transforms 0, 2, 1 and 3 form a four-way symmetric shape,
                        // capped by a 3 by 3 square centred on the projectile.
                        walkModel.drawFrame(projectile1.frame + projectile1.steps / 3 % 2, projectile1.x, projectile1.y, 0, 40, screen);
                        walkModel.drawFrame(projectile1.frame + projectile1.steps / 3 % 2, projectile1.x, projectile1.y, 2, 36, screen);
                        walkModel.drawFrame(projectile1.frame + projectile1.steps / 3 % 2, projectile1.x, projectile1.y, 1, 24, screen);
                        walkModel.drawFrame(projectile1.frame + projectile1.steps / 3 % 2, projectile1.x, projectile1.y, 3, 0, screen);
                        screen.setColor(0);
                        screen.fillRect(projectile1.x - 1, projectile1.y - 1, 3, 3);
                    }
                }
                case 10007 -> {
                    for (int i = 0; i < effects2.size(); ++i) {
                        final Mover projectile2 = (Mover) effects2.get(i);
                        // Idle and walk sprites layered on each projectile at half speed.
                        idleModel.drawFrame(projectile2.steps / 2 % idleModel.frameCount, projectile2.x, projectile2.y, this.facing, 33, screen);
                        walkModel.drawFrame(projectile2.steps / 2 % walkModel.frameCount, projectile2.x, projectile2.y, this.facing, 3, screen);
                    }
                }
                case 10008 -> {
                    for (int i = 0; i < effects.size(); ++i) {
                        final Particle effect = (Particle) effects.get(i);
                        // Each effect's kind is its frame.
                        idleModel.drawFrame(effect.kind, effect.x, effect.y, this.facing, 3, screen);
                    }
                }
                // Animated from the global GameState.frameTick, not from tick, at gameState's
                // mid-height.
                case 10010, 10013 ->                     idleModel.drawFrame(GameState.frameTick / walkDirection % idleModel.frameCount, gameState.posX, gameState.posY - gameState.height / 2, this.facing, 3, screen);
                case 10012 -> {
                    if (this.tick <= this.scaleDivisor) {
                        // anchorX is in thousandths while anchorY is used as is; each particle
                        // draws with its own sprite.
                        idleModel.drawFrame(1, this.anchorX / 1000, this.anchorY, this.facing, 3, screen);
                    }
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        p.sprite.drawFrame(p.age / 2, p.x, p.y, this.facing, 3, screen);
                    }
                }
                case 10015 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        // All particles share gameState.posX; only their y is used, as an offset
                        // from gameState.posY.
                        idleModel.drawFrame(p.kind, gameState.posX, gameState.posY + p.y, this.facing, 33, screen);
                    }
                }
                // Same clock-driven loop placed a quarter of gameState's height up instead of
                // half.
                case 10017 ->                     idleModel.drawFrame(GameState.frameTick / walkDirection % idleModel.frameCount, gameState.posX, gameState.posY - gameState.height / 4, this.facing, 3, screen);
                case 10018 -> {
                    for (int i = 0; i < bullets.size(); ++i) {
                        final Particle p = (Particle) bullets.get(i);
                        // Particle kind picks the frame.
                        idleModel.drawFrame(p.kind, p.x, p.y, this.facing, 33, screen);
                    }
                }
                case 10020, 10021, 10022, 10026 ->                     idleModel.drawFrame(GameState.frameTick / walkDirection % idleModel.frameCount, gameState.posX, gameState.posY - gameState.height / 2, this.facing, 3, screen);
                case 10024 -> {
                    // Idle loop on gameState combined with the four-way effects2 copies of case
                    // 10006, without the centre square.
                    idleModel.drawFrame(GameState.frameTick / walkDirection % idleModel.frameCount, gameState.posX, gameState.posY - gameState.height / 2, this.facing, 3, screen);
                    for (int i = 0; i < effects2.size(); ++i) {
                        final Mover projectile2 = (Mover) effects2.get(i);
                        walkModel.drawFrame(projectile2.frame + projectile2.steps / 3 % 2, projectile2.x, projectile2.y, 0, 40, screen);
                        walkModel.drawFrame(projectile2.frame + projectile2.steps / 3 % 2, projectile2.x, projectile2.y, 2, 36, screen);
                        walkModel.drawFrame(projectile2.frame + projectile2.steps / 3 % 2, projectile2.x, projectile2.y, 1, 24, screen);
                        walkModel.drawFrame(projectile2.frame + projectile2.steps / 3 % 2, projectile2.x, projectile2.y, 3, 0, screen);
                    }
                }
                // Idle frames advance every two ticks.
                case 10025 ->                     idleModel.drawFrame((this.tick / 2) % idleModel.frameCount, this.worldX, this.worldY, this.facing, 3, screen);
                case 10028 -> {
                    // Same pillar geometry as case 169 with a different colour set and no columns
                    // or particles.
                    if (this.tick > 16) {
                        final int n10 = GameState.frameTick % 2 << 1;
                        if (this.anchorY == 0) {
                            attackModel.drawFrameGrid(GameState.frameTick / 3 % attackModel.frameCount, this.worldX, this.worldY + 7, 0, 3, screen);
                        }
                        screen.setColor(-15263716);
                        screen.fillRect(this.worldX - 20 - -4, this.worldY - 350 - this.anchorY, 32, 360);
                        screen.setColor(-14868960);
                        screen.fillRect(this.worldX - 18 - -4, this.worldY - 350 - this.anchorY, 28, 360);
                        screen.setColor(-9736336);
                        screen.fillRect(this.worldX - 16 - -4, this.worldY - 350 - this.anchorY, 24, 360);
                        screen.setColor(-14276565);
                        screen.fillRect(this.worldX - 14 - -4 + n10, this.worldY - 350 - this.anchorY, 20 - (n10 << 1), 360);
                        screen.setColor(-7236459);
                        screen.fillRect(this.worldX - 12 - -4 + n10, this.worldY - 350 - this.anchorY, 16 - (n10 << 1), 360);
                        screen.setColor(-262402);
                        screen.fillRect(this.worldX - 10 - -4 + n10, this.worldY - 350 - this.anchorY, 12 - (n10 << 1), 360);
                    }
                }
                // Nothing is drawn for 10030.
                case 10030 -> {
                }
                // Unlisted states draw nothing.
                default -> {
                }
            }
        } catch (final Exception ex) {
            // drawing errors are ignored for this frame
        }
    }
}
