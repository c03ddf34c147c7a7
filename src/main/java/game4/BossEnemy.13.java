/*
 * Runs the per-tick script of a boss's attack phases. Each stepPhase method reads the inherited
 * tick counter and, at fixed ticks or tick multiples, spawns effects through PlayScene.spawnEffect
 * around target and target3, then calls onStart once tick reaches endTick; some phases first wait
 * for their lists to empty. Two ObjectLists carry state between ticks: bullets and effects. Phases
 * one and four launch Movers aimed with offsetTable2 or with actors built from spawnEntries. Each
 * phase casts every bullets entry to one type (Mover in phases one and four, Particle in two and
 * three), so entries left by a phase of the other kind would fail the cast.
 */
package game4;

/**
 * Everything here leans on inherited state and helpers: tick, endTick, target, facing, pathState,
 * deathTimer, attacker, isReady, onStart, applyStance and setRandomJitter.
 */
public final class BossEnemy extends Actor2 {
    /**
     * Index into spawnEntries of the next entry phase four consumes. It only ever grows here;
     * nothing in this class resets it.
     */
    private int spawnIndex;
    /**
     * Rows of {x, y} offsets added to target's position in phase one. Each row needs at least two
     * columns. Phase one picks the row as (tick - 2) / 2 and only from tick 4 on, so row 0 is
     * never read there.
     */
    private int[][] offsetTable2;
    /**
     * Gates every cue block in the phases; when false those blocks do nothing.
     */
    private boolean soundEnabled;
    /**
     * Actor most hits land on. Several blocks dereference it without a null check, so those phases
     * need it set.
     */
    private Actor target3;
    /**
     * In-flight objects shared between ticks: Movers in phases one and four, Particles in phases
     * two and three.
     */
    private ObjectList bullets;
    /**
     * Movers advanced with a stagger in phase one; Particles updated and aged out in phase seven
     * (path state 212) and phases eight and nine.
     */
    private ObjectList effects;

    /** Movers launched from offsets around the target toward target3. */
    private void stepPhaseOne() {
        // Ends when time is up and no movers remain, or at once when isReady(1) holds. The method
        // does not return afterwards, so the rest of this tick still runs after onStart.
        if ((this.tick >= this.endTick && this.bullets.size() == 0) || isReady(1)) {
            if (this.target != null) {
                this.target.active = false;
            }
            onStart();
        }

        // Cue at ticks 2, 6, 10 and 14.
        if (this.tick == 2 || this.tick == 6 || this.tick == 10 || this.tick == 14) {
            if (this.soundEnabled) {
                float scale = GameSettings.scale;
                GameSettings.shutdown();
            }
        }

        // Each Mover is advanced one step. Once its steps reach its duration, three impact effects
        // are spawned at its targetX/targetY and it is removed. The k-- after the removal keeps
        // the loop on the element that slid into the freed slot.
        for (int k = 0; k < this.bullets.size(); k++) {
            Mover mover = (Mover) this.bullets.get(k);
            mover.advance();
            if (mover.steps >= mover.duration) {
                setRandomJitter(5, 5, 10, true);
                // Effect variant 4, or 3 for kind 2.
                int n = 4;
                if (mover.kind == 2) {
                    n = 3;
                }
                // The first impact is scattered by randomBelow(20) on each axis; the other two sit
                // exactly on the target point.
                PlayScene.spawnEffect((short) 25, n, mover.targetX + RandomUtil.randomBelow(20), mover.targetY + RandomUtil.randomBelow(20), this.facing, this.attacker);
                PlayScene.spawnEffect((short) 108, 7, mover.targetX, mover.targetY, this.facing, this.attacker);
                PlayScene.spawnEffect((short) 35, 0, mover.targetX, mover.targetY, this.facing, this.attacker);
                this.bullets.remove(mover);
                k--;
            }
        }

        // The target is set active at tick 2 and cleared at tick 15.
        if (this.tick == 2) {
            // Unlike the check at the top, target is not null-checked here, so phase one needs a
            // target by tick 2.
            this.target.active = true;
        } else if (this.tick == 15) {
            this.target.active = false;
        }

        // Every second tick past 3, launch a mover from the next offset entry.
        if (this.tick > 3 && this.tick % 2 == 0 && !isReady(3)) {
            // Worked values: tick 4 gives row 1, tick 6 gives row 2 and tick 14 gives row 6.
            // Returning when the row runs past the table also skips the effects update at the end
            // of this method for that tick.
            int idx = (this.tick - 2) / 2;
            if (idx >= this.offsetTable2.length) {
                return;
            }
            // The launch point sits 25 units to one side of target: facing 0 puts it at -25, any
            // other facing at +25.
            int spawnX = 25;
            if (this.facing == 0) {
                spawnX = -25;
            }
            Mover m = new Mover();
            // The arguments are the launch point's offset from target3's centre, the launch point
            // itself, and target3's centre, where the centre is worldY minus half the height.
            // Example: target.worldX 100, offset x 10 and facing 1 give a launch x of 135; with
            // target3.worldX 300 the first argument is -165. The Mover returned by setDrawSize
            // replaces the fresh one.
            m = setDrawSize(this.target.worldX + this.offsetTable2[idx][0] - this.target3.worldX + spawnX,
                    this.target.worldY - this.target.height / 2 + this.offsetTable2[idx][1] - (this.target3.worldY - this.target3.height / 2),
                    m,
                    this.target.worldX + this.offsetTable2[idx][0] + spawnX,
                    this.target.worldY - this.target.height / 2 + this.offsetTable2[idx][1],
                    this.target3.worldX,
                    this.target3.worldY - this.target3.height / 2);
            // Kind 2 later picks effect variant 3 instead of 4 when the Mover lands.
            m.kind = 1;
            // Kind 2 at ticks 8 and 14.
            if (this.tick == 8 || this.tick == 14) {
                m.kind = 2;
            }
            // A flash is spawned 10 units above the launch point as the Mover leaves.
            PlayScene.spawnEffect((short) 1, 0, this.target.worldX + this.offsetTable2[idx][0] + spawnX, this.target.worldY - this.target.height / 2 + this.offsetTable2[idx][1] - 10, this.facing, this.attacker);
            this.bullets.add(m);
        }

        // The entries are staggered: entry k only advances once tick exceeds 4k (k << 2). For
        // example, entry 2 starts moving at tick 9.
        for (int k = 0; k < this.effects.size(); k++) {
            if (this.tick > k << 2) {
                Mover mover2 = (Mover) this.effects.get(k);
                mover2.advance();
            }
        }
    }

    /** Repeated hits on target3, with extra variants for path states 189, 221 and 311. */
    private void stepPhaseTwo() {
        // On the ending tick nothing new is spawned, but the aging loop after the else still runs.
        if (this.tick >= this.endTick) {
            onStart();
        } else {
            // Cue at tick 8.
            if (this.soundEnabled && this.tick == 8) {
                float scale = GameSettings.scale;
                GameSettings.shutdown();
            }
            // Cue at ticks 5 and 15.
            if (this.tick == 5 || this.tick == 15) {
                if (this.soundEnabled) {
                    float scale = GameSettings.scale;
                    GameSettings.shutdown();
                }
            }
            // One-shot effect at tick 5 for path state 311.
            if (this.tick == 5 && this.pathState == 311) {
                PlayScene.spawnEffect((short) 174, 0, this.target3.worldX, this.target3.worldY, this.facing, this.target3);
            }
            // A hit on target3 every 5 ticks.
            if (this.tick > 4 && this.tick % 5 == 0 && this.target3 != null) {
                setRandomJitter(5, 5, 10, true);
                applyStance(1, this.target3);
                // Burst variant 1 by default; path states 221 and 311 switch it to 3 on about half
                // the hits.
                int burst = 1;
                // Path states 221 and 311 add random variants.
                if (this.pathState == 221 || this.pathState == 311) {
                    if (RandomUtil.randomIndex(2) == 0) {
                        burst = 3;
                    }
                }
                // Vertical scatter uses integer division before the multiply: a target3 height of
                // 50 gives 50/4*3 = 36, so the effect lands between 0 and 36 units above worldY.
                PlayScene.spawnEffect((short) 38, burst, this.target3.worldX + RandomUtil.randomBelow(15), this.target3.worldY - RandomUtil.randomBetween(0, this.target3.height / 4 * 3), this.facing, this.attacker);
                // A second effect fires on the tick-10 hit in every state, and on every hit in
                // path states 221 and 311.
                if (this.tick == 10 || this.pathState == 221 || this.pathState == 311) {
                    int variant = 3;
                    if (this.pathState == 221 || this.pathState == 311) {
                        if (RandomUtil.randomIndex(2) == 0) {
                            variant = 8;
                        }
                    }
                    PlayScene.spawnEffect((short) 108, variant, this.target3.worldX + RandomUtil.randomBelow(15), this.target3.worldY - RandomUtil.randomBetween(0, this.target3.height / 4 * 3), this.facing, this.attacker);
                }
            }
            // Extra effect every 3 ticks for path states 189, 221 and 311.
            if ((this.pathState == 189 || this.pathState == 221 || this.pathState == 311) && this.tick > 4 && this.tick % 3 == 0) {
                if (this.target3 != null) {
                    int escort = 38;
                    if (this.pathState == 221 || this.pathState == 311) {
                        if (RandomUtil.randomIndex(2) == 0) {
                            escort = 138;
                        }
                    }
                    PlayScene.spawnEffect((short) escort, 2, this.target3.worldX + RandomUtil.randomBelow(15), this.target3.worldY - RandomUtil.randomBetween(0, this.target3.height / 4 * 3), this.facing, this.attacker);
                }
            }
            // A short-lived particle in front of the boss each tick.
            if (this.target != null && !GameState.paused) {
                // The x position is 20 units behind or ahead of the boss depending on facing
                // (facing 0 gives +20). The y range is half of target's height, falling back to 25
                // when the height is 0 or 1, since half of either would be 0.
                int[] ey = new int[1];
                int[] ex = new int[1];
                ex[0] = this.worldX - 20;
                if (this.facing == 0) {
                    ex[0] = this.worldX + 20;
                }
                ey[0] = 25;
                if (this.target.height > 1) {
                    ey[0] = this.target.height / 2;
                }
                // Each particle lands up to 19 units right of ex and up to ey below worldY. New
                // particles are skipped while GameState.paused is set.
                Particle sb = new Particle(ex[0] + RandomUtil.randomBelow(20), this.worldY + RandomUtil.randomBelow(ey[0]));
                if (this.pathState == 221 || this.pathState == 311) {
                    if (RandomUtil.randomIndex(2) == 0) {
                        sb.mode = 1;
                    }
                }
                this.bullets.add(sb);
            }
        }

        // Aging runs even while paused. Each Particle gains one age per tick and is removed once
        // its age reaches 4; the k-- keeps the index on the shifted element.
        for (int k = 0; k < this.bullets.size(); k++) {
            Particle sb2 = (Particle) this.bullets.get(k);
            sb2.age++;
            if (sb2.age >= 4) {
                this.bullets.remove(sb2);
                k--;
            }
        }
    }

    /** Repeated hits on target3 with random variants, pushing it along at set ticks. */
    private void stepPhaseThree() {
        // As in phase two, the ending tick spawns nothing new but still ages the particles below.
        if (this.tick >= this.endTick) {
            onStart();
        } else {
            // Cues at ticks 8, 5 and 15.
            if (this.soundEnabled && this.tick == 8) {
                float scale = GameSettings.scale;
                GameSettings.shutdown();
            }
            if (this.tick == 5 || this.tick == 15) {
                if (this.soundEnabled) {
                    float scale = GameSettings.scale;
                    GameSettings.shutdown();
                }
            }
            // One effect on target3 for each of ticks 4, 3, 2 and 1.
            if (this.tick == 4) {
                PlayScene.spawnEffect((short) 138, 0, this.target3.worldX, this.target3.worldY, this.facing, this.target3);
            } else if (this.tick == 3) {
                PlayScene.spawnEffect((short) 38, 2, this.target3.worldX, this.target3.worldY, this.facing, this.target3);
            } else if (this.tick == 2) {
                PlayScene.spawnEffect((short) 38, 1, this.target3.worldX, this.target3.worldY, this.facing, this.target3);
            } else if (this.tick == 1) {
                PlayScene.spawnEffect((short) 38, 3, this.target3.worldX, this.target3.worldY, this.facing, this.target3);
            } else if (this.tick == 6 || this.tick == 10 || this.tick == 14 || this.tick == 18) {
                // Push target3 along the facing direction.
                this.target3.worldX += this.deathTimer * 18;
                // At tick 10 this push coincides with the 5-tick hit, so applyStance(2, target3)
                // runs twice on that tick. With deathTimer 1 each push adds 18 to worldX, or 72
                // over the four push ticks.
                applyStance(2, this.target3);
            }
            // A hit on target3 every 5 ticks.
            if (this.tick > 4 && this.tick % 5 == 0 && this.target3 != null) {
                setRandomJitter(5, 5, 10, true);
                applyStance(2, this.target3);
                int burst2 = 1;
                // Unlike phase two, the burst, aimed and follow-up variants are randomised in
                // every path state.
                if (RandomUtil.randomIndex(2) == 0) {
                    burst2 = 3;
                }
                // Scatter is the same as in phase two: up to 14 units sideways and up to three
                // quarters of target3's height upward.
                PlayScene.spawnEffect((short) 38, burst2, this.target3.worldX + RandomUtil.randomBelow(15), this.target3.worldY - RandomUtil.randomBetween(0, this.target3.height / 4 * 3), this.facing, this.attacker);
                int aimed = 3;
                if (RandomUtil.randomIndex(2) == 0) {
                    aimed = 8;
                }
                PlayScene.spawnEffect((short) 108, aimed, this.target3.worldX + RandomUtil.randomBelow(15), this.target3.worldY - RandomUtil.randomBetween(0, this.target3.height / 4 * 3), this.facing, this.attacker);
            }
            // Extra effect every 3 ticks.
            if (this.tick > 4 && this.tick % 3 == 0 && this.target3 != null) {
                int pursuit = 38;
                if (RandomUtil.randomIndex(2) == 0) {
                    pursuit = 138;
                }
                PlayScene.spawnEffect((short) pursuit, 2, this.target3.worldX + RandomUtil.randomBelow(15), this.target3.worldY - RandomUtil.randomBetween(0, this.target3.height / 4 * 3), this.facing, this.attacker);
            }
            // A short-lived particle each tick, half of them in mode 1.
            if (this.target != null && !GameState.paused) {
                int[] ey2 = new int[1];
                int[] ex2 = new int[1];
                ex2[0] = this.worldX - 20;
                if (this.facing == 0) {
                    ex2[0] = this.worldX + 20;
                }
                ey2[0] = 25;
                if (this.target.height > 1) {
                    ey2[0] = this.target.height / 2;
                }
                Particle sb3 = new Particle(ex2[0] + RandomUtil.randomBelow(20), this.worldY + RandomUtil.randomBelow(ey2[0]));
                // Unlike phase two, mode 1 is chosen on about half the particles whatever the path
                // state.
                if (RandomUtil.randomIndex(2) == 0) {
                    sb3.mode = 1;
                }
                this.bullets.add(sb3);
            }
        }

        // The same four-tick aging as phase two; entries must be Particles or the cast fails.
        for (int k = 0; k < this.bullets.size(); k++) {
            Particle sb4 = (Particle) this.bullets.get(k);
            sb4.age++;
            if (sb4.age >= 4) {
                this.bullets.remove(sb4);
                k--;
            }
        }
    }

    /** Movers sent out toward the actors listed in the spawn entries. */
    private void stepPhaseFour() {
        // Nothing is spawned before tick 4. From then on the cue and the counter change happen on
        // every tick, not only on spawn ticks.
        if (this.tick >= 4) {
            if (this.soundEnabled) {
                float scale = GameSettings.scale;
                GameSettings.shutdown();
            }
            // Randomly change the target's counter half of the time.
            if (this.target != null && RandomUtil.randomIndex(2) == 0) {
                // The counter is set from randomBelow(2) and mirrored into combatLevel, which
                // keeps the two equal after every change here.
                this.target.counter = RandomUtil.randomBelow(2);
                this.combatLevel = this.target.counter;
            }
            // Every second tick, take the next spawn entry and send a mover toward its actor.
            if (this.tick % 2 == 0 && this.spawnIndex < this.spawnEntries.size()) {
                Mesh ent = (Mesh) this.spawnEntries.get(this.spawnIndex);
                this.spawnIndex++;
                Actor spawned;
                if (ent != null && (spawned = Actor.createActor((int) ent.kind, ent.level)) != null) {
                    Mover m2 = new Mover();
                    final int xOff = spawned.worldX - this.worldX;
                    // The vertical offset is measured from a point above the spawned actor's
                    // worldY by half of target's height, not the spawned actor's own height, so
                    // target must be non-null here.
                    final int yOff = (spawned.worldY - this.target.height / 2) - this.worldY;
                    m2 = computeDrawSize(xOff, yOff, m2);
                    // The kind is chosen by randomIndex(6).
                    m2.kind = RandomUtil.randomIndex(6);
                    this.bullets.add(m2);
                }
            }
        }
        // Ends only after tick reaches endTick and every Mover has landed. The counter is put back
        // to 0 first, and the Mover loop below still runs after onStart.
        if (this.tick >= this.endTick && this.bullets.size() == 0) {
            if (this.target != null) {
                this.target.counter = 0;
            }
            onStart();
        }
        for (int k = 0; k < this.bullets.size(); k++) {
            Mover m3 = (Mover) this.bullets.get(k);
            m3.advance();
            if (m3.steps >= m3.duration) {
                // Unlike phase one, landing effects use the Mover's current x and y. Path states
                // 49 and 50 each add one extra effect; every landing spawns effect 93.
                if (this.pathState == 49) {
                    PlayScene.spawnEffect((short) 1, 0, m3.x, m3.y, this.facing, this.attacker);
                } else if (this.pathState == 50) {
                    PlayScene.spawnEffect((short) 35, 0, m3.x, m3.y, this.facing, this.attacker);
                }
                PlayScene.spawnEffect((short) 93, 2, m3.x, m3.y, this.facing, this.attacker);
                this.bullets.remove(m3);
                k--;
            }
        }
    }

    /** A hit on target3 every 5 ticks while it has height. */
    private void stepPhaseFive() {
        // Only runs while target3 exists with positive height. Tick 0 passes the % 5 test too, so
        // the first hit can fire on tick 0.
        if (this.target3 != null && this.target3.height > 0) {
            if (this.tick % 5 == 0) {
                // varStart is 2 for path state 33 and 0 otherwise. It is used both as the
                // applyStance argument and as the variant of effect 25.
                int varStart = 0;
                if (this.pathState == 33) {
                    varStart = 2;
                    if (!isReady(2)) {
                        PlayScene.spawnEffect((short) 8, 0, this.target3.worldX, this.target3.worldY - this.target3.height / 2, this.facing, this.attacker);
                    }
                }
                applyStance(varStart, this.target3);
                if (!isReady(1)) {
                    // The side comes from target's facing rather than the boss's, so target must
                    // be set here.
                    int impactDir = 28;
                    if (this.target.facing == 0) {
                        impactDir = -28;
                    }
                    if (this.soundEnabled) {
                        float scale = GameSettings.scale;
                        GameSettings.shutdown();
                    }
                    if (this.pathState == 176) {
                        // The height term is (height / 3) * 2: a target of height 60 gives 40, so
                        // the effect sits 40 - 5 = 35 units above worldY minus elevation. The 176
                        // variant also shifts x by deathTimer * 8 (deathTimer << 3).
                        PlayScene.spawnEffect((short) 114, 0, this.target.worldX + impactDir - (this.deathTimer << 3), (this.target.worldY - this.target.elevation) - (this.target.height / 3 << 1) + 5, (byte) this.target.facing, this.attacker);
                        PlayScene.spawnEffect((short) 10, 0, this.target3.worldX, this.target3.worldY - this.target3.elevation - this.target3.height / 2, this.facing, this.attacker);
                    } else {
                        PlayScene.spawnEffect((short) 25, varStart, this.target.worldX + impactDir, (this.target.worldY - this.target.elevation) - (this.target.height / 3 << 1) + 10, this.facing, this.attacker);
                        PlayScene.spawnEffect((short) 93, 0, this.target.worldX + impactDir, (this.target.worldY - this.target.elevation) - (this.target.height / 3 << 1) + 10, this.facing, this.attacker);
                    }
                }
            }
        }
        // At the end, path state 176 adds a closing effect on target3 without the null and height
        // check used above.
        if (this.tick >= this.endTick) {
            if (this.pathState == 176) {
                if (!isReady(1)) {
                    PlayScene.spawnEffect((short) 10, 0, this.target3.worldX, this.target3.worldY - this.target3.elevation - this.target3.height / 2, this.facing, this.attacker);
                }
            }
            onStart();
        }
    }

    /** Hits every 5 ticks up to tick 20, a beam at tick 20 and a last hit at tick 32. */
    private void stepPhaseSix() {
        // Hits fire on ticks 0, 5, 10 and 15.
        if (this.tick < 20 && this.tick % 5 == 0) {
            if (this.soundEnabled) {
                float scale = GameSettings.scale;
                GameSettings.shutdown();
            }
            int impactDir2 = 28;
            if (this.facing == 0) {
                impactDir2 = -28;
            }
            if (!isReady(2)) {
                // When isReady(2) is false, target3 gets a stance delay of -6. If its kind is 1
                // and its state is not 4, its state becomes 3. The effect's height offset uses
                // target's height, not target3's.
                Actor2.setStanceDelay(-6, this.target3);
                if (this.target3.kind == 1 && this.target3.state != 4) {
                    this.target3.state = 3;
                }
                PlayScene.spawnEffect((short) 8, 0, this.target3.worldX, this.target3.worldY - this.target.height / 2, this.facing, this.attacker);
            }
            // Impact effects are positioned with the same (height / 3) * 2 formula as phase five,
            // offset 10 downward.
            if (!isReady(1)) {
                PlayScene.spawnEffect((short) 25, 2, this.target.worldX + impactDir2, (this.target.worldY - this.target.elevation) - (this.target.height / 3 << 1) + 10, this.facing, this.attacker);
            }
        }
        // Beam effect at tick 20.
        if (this.tick == 20) {
            if (this.soundEnabled) {
                float scale = GameSettings.scale;
                GameSettings.shutdown();
            }
            int beamX = -15;
            if (this.facing == 0) {
                beamX = 15;
            }
            // This call uses the spawnEffect overload with the extra argument 450.
            PlayScene.spawnEffect((short) 171, 0, this.worldX + beamX, this.worldY, 450, this.facing, this.attacker);
        }
        if (this.tick == 32) {
            if (this.soundEnabled) {
                float scale = GameSettings.scale;
                GameSettings.shutdown();
            }
            // The last hit at tick 32 uses effect 54 instead of 25 for the impact.
            setRandomJitter(5, 5, 10, true);
            applyStance(2, this.target3);
            int impactDir3 = 28;
            if (this.facing == 0) {
                impactDir3 = -28;
            }
            if (!isReady(2)) {
                PlayScene.spawnEffect((short) 8, 0, this.target3.worldX, this.target3.worldY - this.target.height / 2, this.facing, this.attacker);
            }
            if (!isReady(1)) {
                PlayScene.spawnEffect((short) 54, 2, this.target.worldX + impactDir3, (this.target.worldY - this.target.elevation) - (this.target.height / 3 << 1) + 10, this.facing, this.attacker);
            }
        }
        // The end check is not tied to the scripted ticks; it is tested every call after the
        // effects above.
        if (this.tick >= this.endTick) {
            onStart();
        }
    }

    /** A hit at tick 4, a beam at tick 5, then later hits that depend on path state 83, 180 or 212. */
    private void stepPhaseSeven() {
        // The opening hit mirrors phase six's 5-tick hit, including the state change on target3.
        if (this.tick == 4) {
            if (this.soundEnabled) {
                float scale = GameSettings.scale;
                GameSettings.shutdown();
            }
            int impactDir4 = 28;
            if (this.facing == 0) {
                impactDir4 = -28;
            }
            if (!isReady(2)) {
                Actor2.setStanceDelay(-6, this.target3);
                if (this.target3.kind == 1 && this.target3.state != 4) {
                    this.target3.state = 3;
                }
                PlayScene.spawnEffect((short) 8, 0, this.target3.worldX, this.target3.worldY - this.target.height / 2, this.facing, this.attacker);
            }
            if (!isReady(1)) {
                PlayScene.spawnEffect((short) 25, 2, this.target.worldX + impactDir4, (this.target.worldY - this.target.elevation) - (this.target.height / 3 << 1) + 10, this.facing, this.attacker);
            }
        }
        // Beam effect at tick 5.
        if (this.tick == 5) {
            if (this.soundEnabled) {
                float scale = GameSettings.scale;
                GameSettings.shutdown();
            }
            int beamX2 = -15;
            if (this.facing == 0) {
                beamX2 = 15;
            }
            // Same beam placement as phase six, but effect 30 with the extra argument 150.
            PlayScene.spawnEffect((short) 30, 0, this.worldX + beamX2, this.worldY, 150, this.facing, this.attacker);
        }

        // The labelled block lets each path state skip its hit with break variants, jumping
        // straight to the end check below. Other path states get no hit at all.
        variants:
        if (this.pathState == 83) {
            if (this.tick != 15) {
                break variants;
            }
            if (this.soundEnabled) {
                float scale = GameSettings.scale;
                GameSettings.shutdown();
            }
            setRandomJitter(5, 5, 10, true);
            applyStance(2, this.target3);
            int impactDir5 = 28;
            if (this.facing == 0) {
                impactDir5 = -28;
            }
            if (!isReady(2)) {
                PlayScene.spawnEffect((short) 8, 0, this.target3.worldX, this.target3.worldY - this.target.height / 2, this.facing, this.attacker);
                // Both effects use target3's x with target's half height as the vertical offset.
                PlayScene.spawnEffect((short) 108, 0, this.target3.worldX, this.target3.worldY - this.target.height / 2, this.facing, this.attacker);
            }
            if (!isReady(1)) {
                PlayScene.spawnEffect((short) 25, 2, this.target.worldX + impactDir5, (this.target.worldY - this.target.elevation) - (this.target.height / 3 << 1) + 10, this.facing, this.attacker);
                PlayScene.spawnEffect((short) 54, 0, this.target.worldX + impactDir5, (this.target.worldY - this.target.elevation) - (this.target.height / 3 << 1) + 10, this.facing, this.attacker);
            }
        } else if (this.pathState == 180) {
            if (this.tick != 13 && this.tick != 17) {
                break variants;
            }
            if (this.soundEnabled) {
                float scale = GameSettings.scale;
                GameSettings.shutdown();
            }
            setRandomJitter(5, 5, 10, true);
            applyStance(2, this.target3);
            int impactDir6 = 28;
            if (this.facing == 0) {
                impactDir6 = -28;
            }
            if (!isReady(2)) {
                PlayScene.spawnEffect((short) 8, 0, this.target3.worldX, this.target3.worldY - this.target.height / 2, this.facing, this.attacker);
                PlayScene.spawnEffect((short) 108, 0, this.target3.worldX, this.target3.worldY - this.target.height / 2, this.facing, this.attacker);
            }
            if (!isReady(1)) {
                PlayScene.spawnEffect((short) 25, 2, this.target.worldX + impactDir6, (this.target.worldY - this.target.elevation) - (this.target.height / 3 << 1) + 10, this.facing, this.attacker);
                // Variant 7 at tick 13 and 6 at tick 17.
                PlayScene.spawnEffect((short) 54, (this.tick == 13) ? 7 : 6, this.target.worldX + impactDir6, (this.target.worldY - this.target.elevation) - (this.target.height / 3 << 1) + 10, this.facing, this.attacker);
            }
        } else if (this.pathState == 212) {
            // Update the particles, and add a new one every 3 ticks.
            for (int k = 0; k < this.effects.size(); k++) {
                Particle e2 = (Particle) this.effects.get(k);
                e2.update();
                if (e2.age >= e2.lifetime) {
                    this.effects.remove(e2);
                    k--;
                }
            }
            // A new particle every third tick while time remains and the game is not paused. It
            // gets a random spot near the boss, a small sideways speed, an upward (negative)
            // vertical speed and a lifetime chosen by randomBetween(10, 14).
            if (this.tick < this.endTick && this.tick % 3 == 0 && !GameState.paused) {
                Particle e3 = new Particle();
                e3.x = this.worldX + RandomUtil.randomBelow(15);
                e3.y = this.worldY + 15 + RandomUtil.randomBelow(5);
                e3.velX = RandomUtil.randomBelow(2);
                e3.velY = -RandomUtil.randomBetween(1, 4);
                e3.lifetime = RandomUtil.randomBetween(10, 14);
                this.effects.add(e3);
            }
            if (this.tick != 13 && this.tick != 17) {
                break variants;
            }
            if (this.soundEnabled) {
                float scale = GameSettings.scale;
                GameSettings.shutdown();
            }
            setRandomJitter(5, 5, 10, true);
            applyStance(2, this.target3);
            int impactDir7 = 28;
            if (this.facing == 0) {
                impactDir7 = -28;
            }
            if (!isReady(2)) {
                PlayScene.spawnEffect((short) 8, 0, this.target3.worldX, this.target3.worldY - this.target.height / 2, this.facing, this.attacker);
                PlayScene.spawnEffect((short) 108, 0, this.target3.worldX, this.target3.worldY - this.target.height / 2, this.facing, this.attacker);
            }
            if (!isReady(1)) {
                PlayScene.spawnEffect((short) 25, 2, this.target.worldX + impactDir7, (this.target.worldY - this.target.elevation) - (this.target.height / 3 << 1) + 10, this.facing, this.attacker);
                // Variant 7 at tick 13 and 9 at tick 17.
                PlayScene.spawnEffect((short) 54, (this.tick == 13) ? 7 : 9, this.target.worldX + impactDir7, (this.target.worldY - this.target.elevation) - (this.target.height / 3 << 1) + 10, this.facing, this.attacker);
            }
        }

        // Path state 212 waits for its last particles to expire before onStart. Particle creation
        // stops at endTick, so the list does drain; other states end as soon as tick reaches
        // endTick.
        if (this.tick >= this.endTick && (this.pathState != 212 || this.effects.size() == 0)) {
            onStart();
        }
    }

    /** A beam at tick 1, hits at ticks 10 and 14, with particles throughout. */
    private void stepPhaseEight() {
        // The end check runs first and does not return, so a finishing tick still updates the
        // particles. No new particle is added then, since creation requires tick below endTick.
        if (this.tick >= this.endTick && this.effects.size() == 0) {
            onStart();
        }
        // Beam effect at tick 1.
        if (this.tick == 1) {
            if (this.soundEnabled) {
                float scale = GameSettings.scale;
                GameSettings.shutdown();
            }
            int beamX3 = -15;
            if (this.facing == 0) {
                beamX3 = 15;
            }
            // Beam at tick 1 with the 450 overload, placed 15 units ahead of or behind the boss
            // according to facing.
            PlayScene.spawnEffect((short) 171, 0, this.worldX + beamX3, this.worldY, 450, this.facing, this.attacker);
        }
        if (this.tick == 10) {
            if (this.soundEnabled) {
                float scale = GameSettings.scale;
                GameSettings.shutdown();
            }
            setRandomJitter(5, 5, 10, true);
            applyStance(2, this.target3);
            int impactDir8 = 28;
            if (this.facing == 0) {
                impactDir8 = -28;
            }
            if (!isReady(2)) {
                PlayScene.spawnEffect((short) 8, 0, this.target3.worldX, this.target3.worldY - this.target.height / 2, this.facing, this.attacker);
                PlayScene.spawnEffect((short) 108, 5, this.target3.worldX, this.target3.worldY - this.target.height / 2, this.facing, this.attacker);
            }
            if (!isReady(1)) {
                PlayScene.spawnEffect((short) 54, 5, this.target.worldX + impactDir8, (this.target.worldY - this.target.elevation) - (this.target.height / 3 << 1) + 10, this.facing, this.attacker);
            }
            // This extra effect is placed deathTimer * 20 from target's x and 2 units below its
            // mid-height. It fires even when both isReady checks pass.
            PlayScene.spawnEffect((short) 119, 3, this.target.worldX + this.deathTimer * 20, (this.target.worldY - this.target.height / 2) + 2, this.facing, this.attacker);
        }
        // Tick 14 only adds an impact effect, with no jitter or stance change.
        if (this.tick == 14) {
            int impactDir9 = 28;
            if (this.facing == 0) {
                impactDir9 = -28;
            }
            if (!isReady(1)) {
                PlayScene.spawnEffect((short) 54, 6, this.target.worldX + impactDir9, (this.target.worldY - this.target.elevation) - (this.target.height / 3 << 1) + 10, this.facing, this.attacker);
            }
        }
        // Update the particles, and add a new one every 3 ticks.
        for (int k = 0; k < this.effects.size(); k++) {
            Particle e4 = (Particle) this.effects.get(k);
            e4.update();
            if (e4.age >= e4.lifetime) {
                this.effects.remove(e4);
                k--;
            }
        }
        if (this.tick < this.endTick && this.tick % 3 == 0 && !GameState.paused) {
            Particle e5 = new Particle();
            e5.x = this.worldX + RandomUtil.randomBelow(15);
            e5.y = this.worldY + 15 + RandomUtil.randomBelow(5);
            e5.velX = RandomUtil.randomBelow(2);
            e5.velY = -RandomUtil.randomBetween(1, 4);
            e5.lifetime = RandomUtil.randomBetween(10, 14);
            this.effects.add(e5);
        }
    }

    /** A beam at tick 0, hits at ticks 10 and 14, with particles throughout. */
    private void stepPhaseNine() {
        // Matches phase eight except that the beam fires at tick 0 with variant 1 and the tick-10
        // extra effect is 182.
        if (this.tick >= this.endTick && this.effects.size() == 0) {
            onStart();
        }
        // Beam effect at tick 0.
        if (this.tick == 0) {
            if (this.soundEnabled) {
                float scale = GameSettings.scale;
                GameSettings.shutdown();
            }
            int beamX5 = -15;
            if (this.facing == 0) {
                beamX5 = 15;
            }
            PlayScene.spawnEffect((short) 171, 1, this.worldX + beamX5, this.worldY, 450, this.facing, this.attacker);
        }
        if (this.tick == 10) {
            if (this.soundEnabled) {
                float scale = GameSettings.scale;
                GameSettings.shutdown();
            }
            setRandomJitter(5, 5, 10, true);
            applyStance(2, this.target3);
            int impactDir10 = 28;
            if (this.facing == 0) {
                impactDir10 = -28;
            }
            if (!isReady(2)) {
                PlayScene.spawnEffect((short) 8, 0, this.target3.worldX, this.target3.worldY - this.target.height / 2, this.facing, this.attacker);
                PlayScene.spawnEffect((short) 108, 5, this.target3.worldX, this.target3.worldY - this.target.height / 2, this.facing, this.attacker);
            }
            if (!isReady(1)) {
                PlayScene.spawnEffect((short) 54, 5, this.target.worldX + impactDir10, (this.target.worldY - this.target.elevation) - (this.target.height / 3 << 1) + 10, this.facing, this.attacker);
            }
            // Placed deathTimer * 20 from target's x, as in phase eight, regardless of the isReady
            // checks.
            PlayScene.spawnEffect((short) 182, 3, this.target.worldX + this.deathTimer * 20, (this.target.worldY - this.target.height / 2) + 2, this.facing, this.attacker);
        }
        if (this.tick == 14) {
            int impactDir11 = 28;
            if (this.facing == 0) {
                impactDir11 = -28;
            }
            if (!isReady(1)) {
                PlayScene.spawnEffect((short) 54, 6, this.target.worldX + impactDir11, (this.target.worldY - this.target.elevation) - (this.target.height / 3 << 1) + 10, this.facing, this.attacker);
            }
        }
        // Update the particles, and add a new one every 3 ticks.
        for (int k = 0; k < this.effects.size(); k++) {
            Particle e6 = (Particle) this.effects.get(k);
            e6.update();
            if (e6.age >= e6.lifetime) {
                this.effects.remove(e6);
                k--;
            }
        }
        if (this.tick < this.endTick && this.tick % 3 == 0 && !GameState.paused) {
            Particle e7 = new Particle();
            e7.x = this.worldX + RandomUtil.randomBelow(15);
            e7.y = this.worldY + 15 + RandomUtil.randomBelow(5);
            e7.velX = RandomUtil.randomBelow(2);
            e7.velY = -RandomUtil.randomBetween(1, 4);
            e7.lifetime = RandomUtil.randomBetween(10, 14);
            this.effects.add(e7);
        }
    }
}
