/*
 * Draws the frame-by-frame layers of a multi-part attack animation and applies the damage results
 * that go with it. Each private draw routine reads the shared tick counter. It picks which model
 * frames to paint at the entity's position, at its home point, at the target's anchor, or at
 * positions held in the projectiles and particles lists, so tick and those lists must be set
 * before drawing. The static part takes Placement records and looks up the actor each one names.
 * It lowers that actor's threshold, shows effects and floating numbers through WorldScreen, and
 * kills actors whose threshold reaches zero. setPath copies values from a fresh list into matching
 * entries of path.
 */
package game6;

public final class BossStage extends MovableEntity {
    /**
     * Entries are cast to Steering in drawShotTrails and in the index 49/50 branch of
     * drawGroundLayers, and to Particle everywhere else. The list must hold the type the active
     * routine expects.
     */
    private ObjectList projectiles;
    /**
     * Particle entries whose stage, variant, heading and position select and place the
     * per-particle sprites.
     */
    private ObjectList particles;
    /**
     * Origin from which drawShotTrails measures each beam's length, also used by drawGroundLayers
     * and drawMidLayers for head frames.
     */
    private int homeX;
    private int homeY;

    private void drawShotTrails(CanvasPainter painter) {
        // i shifts the head frame vertically and j extends the beam behind the origin. Tick 28
        // gives i=-6 and j=5, later ticks give j=10, and earlier ticks give j=0, so the beam
        // starts exactly at homeX.
        int i = 0, j = 5;
        if (this.tick == 28) {
            i = -6;
        } else if (this.tick > 28) {
            i = 0;
            j = 10;
        } else {
            j = 0;
        }
        // Each band's width is the horizontal distance to the projectile plus j. With homeX 100,
        // mp.x 160 and j 10, all three bands are 70 wide.
        for (int k = 0; k < this.projectiles.size(); k++) {
            Steering mp = (Steering) this.projectiles.get(k);
            // For facing 2 the beam starts j pixels before homeX and runs toward the projectile.
            // Otherwise it starts the full distance left of homeX and ends j pixels past it.
            if (this.facing == 2) {
                // Three bands of heights 14, 12 and 8 share homeY as their vertical center, and
                // each is painted over the previous one.
                painter.setColor(-820712);
                painter.fillRect(this.homeX - j, this.homeY - 7, MathUtil.abs(mp.x - this.homeX) + j, 14);
                painter.setColor(-791797);
                painter.fillRect(this.homeX - j, this.homeY - 6, MathUtil.abs(mp.x - this.homeX) + j, 12);
                painter.setColor(-131587);
                painter.fillRect(this.homeX - j, this.homeY - 4, MathUtil.abs(mp.x - this.homeX) + j, 8);
            } else {
                painter.setColor(-820712);
                painter.fillRect(this.homeX - MathUtil.abs(mp.x - this.homeX), this.homeY - 7, MathUtil.abs(mp.x - this.homeX) + j, 14);
                painter.setColor(-791797);
                painter.fillRect(this.homeX - MathUtil.abs(mp.x - this.homeX), this.homeY - 6, MathUtil.abs(mp.x - this.homeX) + j, 12);
                painter.setColor(-131587);
                painter.fillRect(this.homeX - MathUtil.abs(mp.x - this.homeX), this.homeY - 4, MathUtil.abs(mp.x - this.homeX) + j, 8);
            }
            // The projectile sprite is drawn after its bands so it sits on top of them.
            this.weaponModel.drawFrame(0, mp.x, mp.y, this.facing, 3, painter);
        }
        if (this.tick > 8 && this.tick < 42) {
            int k = 0;
            if (this.facing == 2) {
                // j is reused as a horizontal head offset, negated for facing 2.
                j = -j;
            }
            // The head uses frame 2 for ticks 9-15, frame 1 for ticks 16-17, and frame 0 for ticks
            // 18-41.
            if (this.tick < 16) {
                k = 2;
            } else if (this.tick == 16 || this.tick == 17) {
                k = 1;
            }
            this.headModel.drawFrame(k, this.posX + j, this.posY + 38 + i, this.facing, 33, painter);
        }
        if (this.tick >= 18 && this.tick <= 20) {
            this.legModel.drawFrame(this.tick % this.legModel.frameCount, this.homeX, this.homeY, this.facing, 3, painter);
        }
        if (this.tick < 12) {
            // Alternates frames 1 and 2 every two ticks: tick 4 gives 1 + 2%2 = 1 and tick 6 gives
            // 1 + 3%2 = 2. Ticks 0-1 and 10-11 fall back to frame 0.
            int k = 1 + this.tick / 2 % 2;
            if (this.tick < 2 || this.tick > 9) {
                k = 0;
            }
            this.bodyModel.drawFrame(k, this.posX, this.posY, this.facing, 17, painter);
        }
        if (this.tick > 40) {
            // The same alternation runs after tick 40 and settles on frame 0 once tick passes 46.
            int k = 1 + this.tick / 2 % 2;
            if (this.tick > 46) {
                k = 0;
            }
            this.bodyModel.drawFrame(k, this.posX, this.posY, this.facing, 17, painter);
        }
    }

    /**
     * Each particle shows a leg frame that counts down (stage 0 shows frame 2) until stage 3, and
     * from then on the target sprite is drawn at the particle. After tick 20 a body frame also
     * trails each particle 20 pixels to the side set by facing, raised by half the target's
     * height.
     */
    private void drawVestSubsA(CanvasPainter painter) {
        for (int i = 0; i < this.particles.size(); i++) {
            Particle pt;
            if ((pt = (Particle) this.particles.get(i)).stage < 3) {
                this.legModel.drawFrame(2 - pt.stage, pt.posX, pt.posY, this.facing, 33, painter);
            } else {
                this.target.drawAt(painter, pt.posX, pt.posY, this.target.fadeLevel, this.target.tier, true);
            }
            int j = -20;
            if (this.facing == 2) {
                j = 20;
            }
            if (this.tick > 20) {
                // The frame cycles at one step per speedLevel ticks, which must be nonzero. For
                // example tick 24, speedLevel 4 and frameCount 3 give 6 % 3 = 0.
                this.bodyModel.drawFrame(this.tick / this.speedLevel % this.bodyModel.frameCount, pt.posX + j, pt.posY - this.target.spriteHeight / 2, this.facing, 3, painter);
            }
        }
        if (this.tick > 20) {
            this.bodyModel.drawFrame(this.tick / this.speedLevel % this.bodyModel.frameCount, this.posX, this.posY, this.facing, 3, painter);
        }
    }

    /**
     * Same layout as drawVestSubsA, except each particle's own heading replaces facing for its
     * sprites and is also passed as the target's tier argument.
     */
    private void drawVestSubsB(CanvasPainter painter) {
        new StringBuffer("vestsub size   = ").append(this.particles.size());
        for (int i = 0; i < this.particles.size(); i++) {
            Particle pt;
            if ((pt = (Particle) this.particles.get(i)).stage < 3) {
                this.legModel.drawFrame(2 - pt.stage, pt.posX, pt.posY, pt.heading, 33, painter);
            } else {
                this.target.drawAt(painter, pt.posX, pt.posY, this.target.fadeLevel, pt.heading, true);
            }
            int j = -20;
            if (this.facing == 2) {
                j = 20;
            }
            if (this.tick > 20) {
                this.bodyModel.drawFrame(this.tick / this.speedLevel % this.bodyModel.frameCount, pt.posX + j, pt.posY - this.target.spriteHeight / 2, pt.heading, 3, painter);
            }
        }
        if (this.tick > 20) {
            this.bodyModel.drawFrame(this.tick / this.speedLevel % this.bodyModel.frameCount, this.posX, this.posY, this.facing, 3, painter);
        }
    }

    private void drawHeadLayers(CanvasPainter painter) {
        // Target-anchored frames are skipped when there is no target; the layers below still draw.
        if (this.target != null) {
            if (this.tick == 1) {
                this.headModel.drawFrame(0, this.posX, this.posY + this.target.spriteHeight / 2, this.facing, 33, painter);
            }
            if (this.tick >= 9 && this.tick <= 11 || this.tick > 25 && this.tick < 33) {
                int i = 16;
                // The body frame sits 16 pixels to one side of the target, mirrored to the left
                // for facing 0.
                if (this.facing == 0) {
                    i = -16;
                }
                this.bodyModel.drawFrame(2, this.target.anchorX + i, this.target.anchorY - this.target.spriteHeight / 2 + 2, this.facing, 3, painter);
            }
        }
        if (this.tick >= 12 && this.tick <= 15) {
            // Ticks 12-15 map to frames 0, 0, 1, 1.
            this.headModel.drawFrame((this.tick - 12) / 2, this.posX, this.posY, this.facing, 3, painter);
        }
        if (this.tick >= 17 && this.tick <= 20) {
            this.legModel.drawFrame((this.tick - 17) / 2, this.posX, this.posY, this.facing, 3, painter);
        }
        for (int j = 0; j < this.projectiles.size(); j++) {
            Particle p = (Particle) this.projectiles.get(j);
            // stage/2 advances each projectile's frame every two stages.
            this.headModel.drawFrame(p.stage / 2, p.posX, p.posY, this.facing, 33, painter);
        }
    }

    private void drawBodyLayers(CanvasPainter painter) {
        // Same offset rule as drawHeadLayers, with earlier tick windows and the target's lift
        // subtracted from the frame's height.
        if (this.target != null && (this.tick >= 2 && this.tick <= 3 || this.tick > 16 && this.tick < 22)) {
            int i = 16;
            if (this.facing == 0) {
                i = -16;
            }
            this.bodyModel.drawFrame(2, this.target.anchorX + i, this.target.anchorY - this.target.spriteHeight / 2 + 2 - this.target.lift, this.facing, 3, painter);
        }
        if (this.tick >= 3 && this.tick <= 6) {
            this.headModel.drawFrame((this.tick - 3) / 2, this.posX, this.posY, this.facing, 3, painter);
        }
        if (this.tick >= 8 && this.tick <= 11) {
            this.legModel.drawFrame((this.tick - 8) / 2, this.posX, this.posY, this.facing, 3, painter);
        }
        // Every projectile is drawn first. Once the list runs out, particle weapon frames follow
        // only when index is 213 or 272, and then the method returns.
        int j = 0;
        while (true) {
            if (j >= this.projectiles.size()) {
                if (this.index == 213 || this.index == 272) {
                    j = 0;
                    while (true) {
                        if (j >= this.particles.size()) {
                            break;
                        }
                        Particle p = (Particle) this.particles.get(j);
                        this.weaponModel.drawFrame(p.variant, p.posX, p.posY, this.facing, 33, painter);
                        ++j;
                    }
                }
                return;
            }
            Particle p = (Particle) this.projectiles.get(j);
            this.headModel.drawFrame(p.stage / 2, p.posX, p.posY, this.facing, 33, painter);
            ++j;
        }
    }

    /**
     * Draws the same layers as drawBodyLayers, except the particle weapon frames are drawn for
     * every index.
     */
    private void drawFullLayers(CanvasPainter painter) {
        if (this.target != null) {
            if (this.tick >= 2 && this.tick <= 3 || this.tick > 16 && this.tick < 22) {
                int i = 16;
                if (this.facing == 0) {
                    i = -16;
                }
                this.bodyModel.drawFrame(2, this.target.anchorX + i, this.target.anchorY - this.target.spriteHeight / 2 + 2 - this.target.lift, this.facing, 3, painter);
            }
        }
        if (this.tick >= 3 && this.tick <= 6) {
            this.headModel.drawFrame((this.tick - 3) / 2, this.posX, this.posY, this.facing, 3, painter);
        }
        if (this.tick >= 8 && this.tick <= 11) {
            this.legModel.drawFrame((this.tick - 8) / 2, this.posX, this.posY, this.facing, 3, painter);
        }
        int j = 0;
        while (true) {
            if (j >= this.projectiles.size()) {
                for (j = 0; j < this.particles.size(); j++) {
                    Particle pt = (Particle) this.particles.get(j);
                    this.weaponModel.drawFrame(pt.variant, pt.posX, pt.posY, this.facing, 33, painter);
                }
                return;
            }
            Particle p = (Particle) this.projectiles.get(j);
            this.headModel.drawFrame(p.stage / 2, p.posX, p.posY, this.facing, 33, painter);
            ++j;
        }
    }

    private void drawGroundLayers(CanvasPainter painter) {
        // The body frame plays from tick 4 until scale, shifted left by lifeTime.
        // (tick-4)/speedLevel makes the cycle start at frame 0 on tick 4.
        if (this.tick >= 4 && this.tick < this.scale) {
            this.bodyModel.drawFrame((this.tick - 4) / this.speedLevel % this.bodyModel.frameCount, this.posX - this.lifeTime, this.posY, this.facing, 3, painter);
        }
        // Index 49 or 50 draws Steering projectiles, 220 or 293 picks models by stage and variant,
        // and any other index picks leg or weapon by stage.
        if (this.index != 49 && this.index != 50) {
            if (this.index != 220 && this.index != 293) {
                // headModel may be null here, so its frame is guarded. When present it shows from
                // tick 2 to scale-2, 5 pixels below homeY.
                if (this.tick > 1 && this.tick < this.scale - 1 && this.headModel != null) {
                    this.headModel.drawFrame(this.tick / 2 % this.headModel.frameCount, this.homeX, this.homeY + 5, this.facing, 33, painter);
                }
                for (int i = 0; i < this.particles.size(); i++) {
                    Particle pt;
                    // Stage 0 particles use the leg model and later stages the weapon model, both
                    // with stage as the frame index.
                    if ((pt = (Particle) this.particles.get(i)).stage == 0) {
                        this.legModel.drawFrame(pt.stage, pt.posX, pt.posY, this.facing, 3, painter);
                    } else {
                        this.weaponModel.drawFrame(pt.stage, pt.posX, pt.posY, this.facing, 3, painter);
                    }
                }
            } else {
                if (this.tick > 1 && this.tick < this.scale - 1 && this.headModel != null) {
                    this.headModel.drawFrame(this.tick / 2 % this.headModel.frameCount, this.homeX, this.homeY + 5, this.facing, 33, painter);
                }
                for (int j = 0; j < this.particles.size(); j++) {
                    Particle pt;
                    if ((pt = (Particle) this.particles.get(j)).stage == 0) {
                        // Stage 0 leg frames use variant as the frame, drift right 5 pixels per
                        // stateTime unit, and sit 4 pixels lower.
                        this.legModel.drawFrame(pt.variant, pt.posX + this.stateTime * 5, pt.posY + 4, this.facing, 3, painter);
                    } else if (pt.variant == 0) {
                        this.weaponModel.drawFrame(pt.stage, pt.posX, pt.posY, this.facing, 3, painter);
                    } else {
                        this.shadowModel.drawFrame(pt.stage, pt.posX, pt.posY, this.facing, 3, painter);
                    }
                }
            }
        } else {
            for (int i = 0; i < this.projectiles.size(); i++) {
                Steering sp = (Steering) this.projectiles.get(i);
                if (this.headModel != null) {
                    this.headModel.drawFrame(sp.ticks % this.headModel.frameCount, sp.x, sp.y, this.facing, 3, painter);
                }
                // Adding accelLimit to ticks lets each projectile's leg frame run at its own
                // phase.
                this.legModel.drawFrame((sp.ticks + sp.accelLimit) % this.legModel.frameCount, sp.x, sp.y, this.facing, 3, painter);
            }
        }
    }

    /**
     * Matches the 220/293 branch of drawGroundLayers, except stage 0 leg frames use the particle's
     * flip value instead of facing.
     */
    private void drawMidLayers(CanvasPainter painter) {
        if (this.tick >= 4 && this.tick < this.scale) {
            this.bodyModel.drawFrame((this.tick - 4) / this.speedLevel % this.bodyModel.frameCount, this.posX - this.lifeTime, this.posY, this.facing, 3, painter);
        }
        if (this.tick > 1 && this.tick < this.scale - 1 && this.headModel != null) {
            this.headModel.drawFrame(this.tick / 2 % this.headModel.frameCount, this.homeX, this.homeY + 5, this.facing, 33, painter);
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Particle pt;
            if ((pt = (Particle) this.particles.get(i)).stage == 0) {
                this.legModel.drawFrame(pt.variant, pt.posX + this.stateTime * 5, pt.posY + 4, pt.flip, 3, painter);
            } else if (pt.variant == 0) {
                this.weaponModel.drawFrame(pt.stage, pt.posX, pt.posY, this.facing, 3, painter);
            } else {
                this.shadowModel.drawFrame(pt.stage, pt.posX, pt.posY, this.facing, 3, painter);
            }
        }
    }

    private void drawLowerLayer2(CanvasPainter painter) {
        int i = 2;
        // Overwrites speedLevel, which the other routines divide by when cycling frames.
        this.speedLevel = 4;
        // Up to tick 40 only frames 0 and 1 loop, one step per 4 ticks. After that the full cycle
        // plays at one step per 2 ticks.
        if (this.tick > 40) {
            i = this.bodyModel.frameCount;
            this.speedLevel = 2;
        }
        this.bodyModel.drawFrame(this.tick / this.speedLevel % i, this.target.anchorX, this.target.anchorY - this.target.spriteHeight / 2, this.facing, 3, painter);
    }

    private void drawArmLayers(CanvasPainter painter) {
        // target is used without a null check, so it must be set. The first three frames loop
        // until tick 20, then all frames play.
        int i = 3;
        if (this.tick > 20) {
            i = this.bodyModel.frameCount;
        }
        this.bodyModel.drawFrame(this.tick / 2 % i, this.target.anchorX, this.target.anchorY, this.facing, 3, painter);
        for (i = 0; i < this.projectiles.size(); i++) {
            Particle pt = (Particle) this.projectiles.get(i);
            // Each projectile is drawn four times at one point, with the four flip values 0-3 and
            // different last arguments. The frame toggles between variant and variant+1 every
            // three stages.
            this.headModel.drawFrame(pt.variant + pt.stage / 3 % 2, pt.posX, pt.posY, 0, 40, painter);
            this.headModel.drawFrame(pt.variant + pt.stage / 3 % 2, pt.posX, pt.posY, 2, 36, painter);
            this.headModel.drawFrame(pt.variant + pt.stage / 3 % 2, pt.posX, pt.posY, 1, 24, painter);
            this.headModel.drawFrame(pt.variant + pt.stage / 3 % 2, pt.posX, pt.posY, 3, 0, painter);
        }
    }

    /**
     * Each non-null path entry takes x, z and the three tag arrays from the first list entry of
     * the same kind. Entries with no match stay unchanged.
     */
    public final void setPath(ObjectList list) {
        for (int i = 0; i < this.path.size(); i++) {
            Placement pl;
            if ((pl = (Placement) this.path.get(i)) != null) {
                for (int j = 0; j < list.size(); j++) {
                    Placement npl;
                    if ((npl = (Placement) list.get(j)) != null && pl.kind == npl.kind) {
                        if (WorldScreen.autoLogin) {
                            // Logs the old x before it is overwritten, only when autoLogin is set.
                            GameState.log.post(Strings.damageTag, "+DAM: ", "" + pl.x, (byte) 1, false);
                        }
                        pl.x = npl.x;
                        pl.z = npl.z;
                        // All three arrays are sized from npl.tagsA, so npl.tagsB and npl.tagsC
                        // must be at least that long.
                        pl.tagsA = new int[npl.tagsA.length];
                        pl.tagsB = new int[npl.tagsA.length];
                        pl.tagsC = new int[npl.tagsA.length];
                        int k = 0;
                        while (true) {
                            if (k >= pl.tagsA.length) {
                                break;
                            }
                            pl.tagsA[k] = npl.tagsA[k];
                            pl.tagsB[k] = npl.tagsB[k];
                            pl.tagsC[k] = npl.tagsC[k];
                            k++;
                        }
                        // Only the first match is used; later list entries of the same kind are
                        // ignored.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Makes one pass over list. Each resolvable actor not in state 4 has its threshold lowered to
     * the entry's remaining value. When flag is set, effects and floating text are also applied,
     * and the actor is killed at zero.
     */
    public static void applyDamageList(ObjectList list, Actor source, boolean flag) {
        int i = 0;
        while (true) {
            if (i >= list.size()) {
                return;
            }
            Placement pl;
            Actor target;
            // Entries whose actor can no longer be found are dropped from the list.
            if ((target = Actor.find((int) (pl = (Placement) list.get(i)).kind, pl.level)) == null) {
                list.remove(pl);
                // Decrementing i after the removal means the entry that shifts into this slot is
                // not skipped.
                i--;
            } else if (target.state != 4) {
                // Threshold only decreases here: remaining 30 against a threshold of 50 sets it to
                // 30, while remaining 60 leaves it at 50.
                if (pl.remaining < target.threshold) {
                    target.threshold = pl.remaining;
                }
                if (flag) {
                    // source is passed both as the hit's source and as the owner of any effect
                    // spawned.
                    boolean crit = applyDamageEffects(pl, target, source, source);
                    // The tag defaults to 15 and becomes 13 when the local player dealt the hit.
                    // It becomes 14, with the value negated, when source.side is 1, and this last
                    // check overrides the others.
                    int dmgTag = 15;
                    int dmgVal = pl.x;
                    if (source == WorldScreen.localPlayer) {
                        dmgTag = 13;
                    }
                    if (source.side == 1) {
                        dmgTag = 14;
                        dmgVal = -dmgVal;
                    }
                    if (source == WorldScreen.localPlayer && WorldScreen.autoLogin) {
                        GameState.log.post(Strings.damageTag, "+DAM: ", "" + pl.x, (byte) 1, false);
                    }
                    // Floating text is shown for hits involving the local player, or for all hits unless hidden.
                    if (source == WorldScreen.localPlayer || target == WorldScreen.localPlayer || !GameState.hideOthersDamage) {
                        // A zero x always uses tag 17. Otherwise a true result from
                        // applyDamageEffects switches the tag to 16.
                        if (pl.x == 0) {
                            WorldScreen.addFloatingText(dmgVal, pl.z, target.anchorX, target.anchorY - target.spriteHeight, (byte) 17);
                        } else {
                            if (crit) {
                                dmgTag = 16;
                            }
                            WorldScreen.addFloatingText(dmgVal, pl.z, target.anchorX, target.anchorY - target.spriteHeight, (byte) dmgTag);
                        }
                    }
                    // The kill check runs only on the flagged path, after the text is queued.
                    if (target.threshold <= 0) {
                        target.kill(source);
                    }
                }
            }
            ++i;
        }
    }

    /**
     * Processes each code in tagsA in order and returns true only if code 1010 spawned its effect.
     * Any null argument returns false with no effect.
     */
    private static boolean applyDamageEffects(Placement pl, Actor target, Actor source, Actor owner) {
        if (pl != null && target != null && source != null) {
            boolean hit = false;
            for (int i = 0; i < pl.tagsA.length; i++) {
                switch (pl.tagsA[i]) {
                    // Codes not listed are ignored.
                    default -> {
                    }

                    // These codes are passed to the target together with the matching tagsC value,
                    // so tagsC must be at least as long as tagsA.
                    case 1,
                            2,
                            3,
                            4,
                            5,
                            6,
                            7,
                            8,
                            9,
                            10,
                            15,
                            16,
                            17 ->
                        target.applyTag((short) pl.tagsA[i], (short) pl.tagsC[i]);

                    case 1010 -> {
                        // When x is at most 1, code 1010 returns false at once, and codes after it
                        // in tagsA are not processed.
                        if (pl.x <= 1) {
                            return false;
                        }
                        WorldScreen.addEffect((short) 20, 0, target.anchorX, target.anchorY - target.spriteHeight / 2, (byte) target.tier, owner);
                        hit = true;
                    }

                    case 1014 -> {
                        WorldScreen.addEffect((short) 23, 0, target.anchorX, target.anchorY - target.spriteHeight / 2, source.anchorX, source.anchorY - source.spriteHeight / 2, (byte) target.tier, owner);
                    }

                    case 1013 -> {
                        WorldScreen.addEffect((short) 21, 0, target.anchorX, target.anchorY - target.spriteHeight / 2, (byte) target.tier, owner);
                    }

                    case 1021,
                            1022 ->
                        WorldScreen.addEffect((short) 22, (byte) (pl.tagsA[i] == 1021 ? 1 : 0), target.anchorX, target.anchorY - target.spriteHeight / 2, source.slot, source.side, (byte) source.tier, owner);

                    case 12 ->
                        WorldScreen.addFloatingText(pl.x + Strings.hitLabel, target.anchorX, target.anchorY - target.spriteHeight, (byte) 11);
                }
            }

            return hit;
        }
        return false;
    }
}
