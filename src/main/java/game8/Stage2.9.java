/*
 * Runs the timed phases of one staged action. Each update routine looks at the inherited tickCount
 * to decide, on that call, whether to launch Projectile objects into projectiles, play sounds
 * (only when soundEnabled is set) and spawn Effects at given ticks. On each call a routine also
 * advances everything in flight, drops entries once their steps reach startY (plus a margin in
 * some phases), and fires hit effects. Most routines call onUpdate only once tickCount has reached
 * zoom and their list is empty. The two spawn phases share spawnIndex as a cursor into the
 * inherited effect list; the debris phase keeps Particle objects in projectiles.
 */
package game8;

public final class Stage2 extends Actor
{
    /**
     * Cursor into this.effect used by the two spawn phases; it also keeps counting past the end of
     * that list in their fallback branch, and its value mod 2 or mod 4 becomes each new
     * projectile's ticks.
     */
    private int spawnIndex;
    /**
     * Gates every SoundPlayer.play call in this class; when false, all phases run silently but
     * otherwise behave the same.
     */
    private boolean soundEnabled;

    /**
     * Unit whose x, y and height serve as aim point and effect position in most phases, and the
     * unit passed to applyAction when a volley shot lands.
     */
    private Unit target11;

    /**
     * Objects in flight, removed once they arrive; most phases hold Projectile here, but
     * updateDebrisPhase casts every entry to Particle, so that phase needs the list filled with
     * particles.
     */
    private ObjectList projectiles;
    /**
     * Trail and spark particles, aged each call and removed against stage.maxAge or their own
     * duration depending on the phase.
     */
    private ObjectList particles;

    /**
     * Recomputed on every call of the spread phases as posX + 30 * speed, so the launch offset n
     * is always 30 * speed, e.g. 30 for speed 1 and -30 for speed -1.
     */
    private int anchorX;
    /**
     * Index limit in updateDebrisPhase: pieces at a list index below it are respawned when they
     * fall past y 40, and pieces at or above it are dropped.
     */
    private int cooldown5;

    /**
     * Fires two shots at ticks 12 and 22; the second, marked with ticks 1, gets the heavier hit
     * effects, and flags 190, 222 and 312 raise the effect levels used on each hit.
     */
    private void updateVolleyPhase() {
        if (this.tickCount == 12 || this.tickCount == 22) {
            // posY is never restored, so each launch starts 5 higher in y than the last and posY
            // ends 10 above where it started.
            this.posY += 5;
            final Projectile proj = this.fitRect(this.boundWidth - this.posX, this.boundHeight - this.posY, new Projectile());
            if (this.tickCount == 22) {
                proj.ticks = 1;
            }
            this.projectiles.add(proj);
            if (this.soundEnabled) {
                SoundPlayer.play();
            }
        }
        // Only flags 222 and 312 age trail particles; age is halved before the compare, so with
        // maxAge 4 a particle lasts until its age reaches 8.
        if (this.flags == 222 || this.flags == 312) {
            for (int i = 0; i < this.particles.size(); ++i) {
                final Particle particle;
                final Particle particle2 = particle = (Particle)this.particles.get(i);
                ++particle.age;
                if (particle2.age / 2 >= this.stage.maxAge) {
                    this.particles.removeAt(i);
                    // removeAt shifts later entries down, so the index steps back to visit the one
                    // that moved into slot i.
                    --i;
                }
            }
        }
        if (this.tickCount > 1) {
            for (int j = 0; j < this.projectiles.size(); ++j) {
                final Projectile proj2 = (Projectile)this.projectiles.get(j);
                // Trail particles are only dropped while GameState.running is false, and only for
                // the two flags that also age them.
                if ((this.flags == 222 || this.flags == 312) && !GameState.running) {
                    final Particle particle3 = new Particle(proj2.x, proj2.y);
                    this.particles.add(particle3);
                }
                proj2.advance();
                // A shot lands only once steps is strictly greater than startY, one step later
                // than the >= test in the homing phases.
                if (proj2.steps > proj2.startY) {
                    if (this.soundEnabled) {
                        SoundPlayer.play();
                    }
                    this.applyAction(1, this.target11);
                    // Level for effect 6 on each hit: 1 by default, 2 for flag 190, 3 for flags
                    // 222 and 312.
                    int n3 = 1;
                    if (this.flags == 190) {
                        n3 = 2;
                    }
                    else if (this.flags == 222 || this.flags == 312) {
                        n3 = 3;
                    }
                    if (this.soundEnabled) {
                        SoundPlayer.play();
                    }
                    this.applyRandomVariance(5, 5, 10, true);
                    // Heavy shot: level 8 for the three special flags (with an extra effect 108 at
                    // level 3), otherwise level 2.
                    if (proj2.ticks == 1) {
                        int n4 = 2;
                        if (this.flags == 190 || this.flags == 222 || this.flags == 312) {
                            n4 = 8;
                            Effects.createEffectFull((short)108, 3, this.boundWidth, this.boundHeight, this.facing, this.owner);
                        }
                        Effects.createEffectFull((short)54, n4, this.boundWidth, this.boundHeight, this.facing, this.owner);
                    }
                    else if (!GameState.running) {
                        if (this.flags == 222) {
                            Effects.createEffectFull((short)139, 0, this.boundWidth, this.boundHeight, this.facing, this.owner);
                        }
                        if (this.flags == 312) {
                            Effects.createEffectFull((short)139, 1, this.target11.x, this.target11.y, this.facing, this.owner);
                        }
                    }
                    Effects.createEffectFull((short)42, 0, this.boundWidth, this.boundHeight, this.facing, this.owner);
                    Effects.createEffectFull((short)6, n3, this.boundWidth, this.boundHeight, this.facing, this.owner);
                    Effects.createEffectFull((short)108, 8, this.boundWidth, this.boundHeight, this.facing, this.owner);
                    this.projectiles.remove(proj2);
                    --j;
                }
            }
        }
        // Both tests are needed, so a shot still flying holds the phase open past zoom, and
        // reaching zoom alone never ends it.
        if (this.tickCount >= this.zoom && this.projectiles.size() == 0) {
            this.onUpdate();
        }
    }

    /**
     * Same two-shot schedule as updateVolleyPhase, but particle aging and trails run for every
     * flag and all hit effect levels are fixed, as with the special flags there.
     */
    private void updateAimedVolleyPhase() {
        if (this.tickCount == 12 || this.tickCount == 22) {
            this.posY += 5;
            final Projectile proj = this.fitRect(this.boundWidth - this.posX, this.boundHeight - this.posY, new Projectile());
            if (this.tickCount == 22) {
                proj.ticks = 1;
            }
            this.projectiles.add(proj);
            if (this.soundEnabled) {
                SoundPlayer.play();
            }
        }
        // Ages trails on every call, even before tick 2 when projectiles do not move yet; age is
        // halved before comparing with stage.maxAge.
        for (int i = 0; i < this.particles.size(); ++i) {
            final Particle particle;
            final Particle particle2 = particle = (Particle)this.particles.get(i);
            ++particle.age;
            if (particle2.age / 2 >= this.stage.maxAge) {
                this.particles.removeAt(i);
                --i;
            }
        }
        if (this.tickCount > 1) {
            for (int j = 0; j < this.projectiles.size(); ++j) {
                final Projectile proj2 = (Projectile)this.projectiles.get(j);
                if (!GameState.running) {
                    final Particle particle3 = new Particle(proj2.x, proj2.y);
                    this.particles.add(particle3);
                }
                proj2.advance();
                if (proj2.steps > proj2.startY) {
                    if (this.soundEnabled) {
                        SoundPlayer.play();
                    }
                    this.applyAction(1, this.target11);
                    if (this.soundEnabled) {
                        SoundPlayer.play();
                    }
                    this.applyRandomVariance(5, 5, 10, true);
                    if (proj2.ticks == 1) {
                        Effects.createEffectFull((short)108, 3, this.boundWidth, this.boundHeight, this.facing, this.owner);
                        Effects.createEffectFull((short)54, 8, this.boundWidth, this.boundHeight, this.facing, this.owner);
                    }
                    else if (!GameState.running) {
                        Effects.createEffectFull((short)184, 0, this.target11.x, this.target11.y, this.facing, this.owner);
                    }
                    Effects.createEffectFull((short)42, 0, this.boundWidth, this.boundHeight, this.facing, this.owner);
                    Effects.createEffectFull((short)6, 3, this.boundWidth, this.boundHeight, this.facing, this.owner);
                    Effects.createEffectFull((short)108, 8, this.boundWidth, this.boundHeight, this.facing, this.owner);
                    this.projectiles.remove(proj2);
                    --j;
                }
            }
        }
        if (this.tickCount >= this.zoom && this.projectiles.size() == 0) {
            this.onUpdate();
        }
    }

    /**
     * One shot toward target11, launched at tick 10 unless isInactive(2); its hit effects are only
     * spawned when the phase ends, not on arrival.
     */
    private void updateHomingPhase() {
        if (this.tickCount == 4 && this.soundEnabled) {
            SoundPlayer.play();
        }
        // When isInactive(2) holds, nothing is launched, so the list stays empty and the phase
        // ends as soon as tickCount reaches zoom.
        if (this.tickCount == 10 && !this.isInactive(2)) {
            final Projectile proj = this.fitRect(this.target11.x - this.posX, this.target11.y - this.posY, new Projectile());
            this.projectiles.add(proj);
        }
        for (int i = 0; i < this.projectiles.size(); ++i) {
            final Projectile proj2;
            (proj2 = (Projectile)this.projectiles.get(i)).advance();
            // Arrival uses >=, so a shot with startY 0 is removed on its first advance.
            if (proj2.steps >= proj2.startY) {
                this.projectiles.remove(proj2);
                --i;
            }
        }
        if (this.tickCount >= this.zoom && this.projectiles.size() == 0) {
            if (!this.isInactive(2)) {
                if (this.soundEnabled) {
                    SoundPlayer.play();
                }
                // Effects are placed at target11's mid-height, y minus half its height; e.g. y 100
                // and height 40 give 80.
                Effects.createEffectFull((short)8, 0, this.target11.x, this.target11.y - this.target11.height / 2, this.facing, this.owner);
                Effects.createEffectFull((short)93, 1, this.target11.x, this.target11.y - this.target11.height / 2, this.facing, this.owner);
            }
            this.onUpdate();
        }
    }

    /**
     * Same flow as updateHomingPhase with a tick 14 launch, but it also controls
     * target.inputBlocked while the phase runs.
     */
    private void updateDropPhase() {
        if (this.tickCount == 8 && this.soundEnabled) {
            SoundPlayer.play();
        }
        // inputBlocked is cleared only for ticks 2 through 16 and only if isInactive(1) is false;
        // inside that window an inactive target keeps its value, and outside it the flag is always
        // set.
        if (this.tickCount >= 2 && this.tickCount <= 16) {
            if (!this.isInactive(1)) {
                this.target.inputBlocked = false;
            }
        }
        else {
            this.target.inputBlocked = true;
        }
        if (this.tickCount == 14 && !this.isInactive(2)) {
            final Projectile proj = this.fitRect(this.target11.x - this.posX, this.target11.y - this.posY, new Projectile());
            this.projectiles.add(proj);
        }
        for (int i = 0; i < this.projectiles.size(); ++i) {
            final Projectile proj2;
            (proj2 = (Projectile)this.projectiles.get(i)).advance();
            if (proj2.steps >= proj2.startY) {
                this.projectiles.remove(proj2);
                --i;
            }
        }
        if (this.tickCount >= this.zoom && this.projectiles.size() == 0) {
            if (!this.isInactive(2)) {
                if (this.soundEnabled) {
                    SoundPlayer.play();
                }
                Effects.createEffectFull((short)41, 0, this.target11.x, this.target11.y - this.target11.height / 2, this.facing, this.owner);
                Effects.createEffectFull((short)8, 0, this.target11.x, this.target11.y - this.target11.height / 2, this.facing, this.owner);
            }
            this.onUpdate();
        }
    }

    /**
     * Same input window as updateDropPhase, plus random sparks near target11 late in the phase and
     * two arcing shots at ticks 10 and 16.
     */
    private void updateScatterPhase() {
        if (this.tickCount == 2 && this.soundEnabled) {
            SoundPlayer.play();
        }
        if (this.tickCount >= 2 && this.tickCount <= 16) {
            if (!this.isInactive(1)) {
                this.target.inputBlocked = false;
            }
        }
        else {
            this.target.inputBlocked = true;
        }
        // On ticks 24 to 34, unless randomBelow(4) returns 0, spawns randomRange(1, 3) copies of
        // effect 90, each shifted by randomSpan(0, 25) in x and set 10 above target11's y.
        if (this.tickCount >= 24 && this.tickCount <= 34 && !this.isInactive(2) && MathUtil.randomBelow(4) != 0) {
            for (int randomRange = MathUtil.randomRange(1, 3), j = 0; j < randomRange; ++j) {
                Effects.createEffectFull((short)90, 1, MathUtil.randomSpan(0, 25) + this.target11.x, this.target11.y - 10, this.facing, this.owner);
            }
        }
        // The advance loop runs before the launch below, so a shot added on this call first moves
        // on the next call.
        for (int i = 0; i < this.projectiles.size(); ++i) {
            final Projectile proj;
            (proj = (Projectile)this.projectiles.get(i)).advance();
            if (proj.steps >= proj.startY) {
                this.projectiles.remove(proj);
                --i;
            }
        }
        // fitRectAt also receives a start point at posX and the acting target's mid-height, and an
        // end point 70 above target11; the aim offset itself is 60 above target11.
        if ((this.tickCount == 10 || this.tickCount == 16) && !this.isInactive(3)) {
            final Projectile proj;
            (proj = this.fitRectAt(this.target11.x - this.posX, this.target11.y - 60 - this.posY, new Projectile(), this.posX, this.target.y - this.target.height / 2, this.target11.x, this.target11.y - 70)).ticks = 1;
            this.projectiles.add(proj);
        }
        // Variance and hit effects happen once at the end of the phase, centred on target11, and
        // only if isInactive(2) is false.
        if (this.tickCount >= this.zoom && this.projectiles.size() == 0) {
            if (!this.isInactive(2)) {
                if (this.soundEnabled) {
                    SoundPlayer.play();
                }
                this.applyRandomVariance(5, 5, 10, true);
                Effects.createEffectFull((short)41, 0, this.target11.x, this.target11.y - this.target11.height / 2, this.facing, this.owner);
                Effects.createEffectFull((short)8, 0, this.target11.x, this.target11.y - this.target11.height / 2, this.facing, this.owner);
                Effects.createEffectFull((short)108, 8, this.target11.x, this.target11.y - this.target11.height / 2, this.facing, this.owner);
            }
            this.onUpdate();
        }
    }

    /**
     * From tick 6 to zoom, fires one projectile every third tick (6, 9, 12 and so on) at the unit
     * named by the next effect entry, then random shots once the entries run out.
     */
    private void updateSingleSpawnPhase() {
        if (this.tickCount == 4) {
            this.applyRandomVariance(5, 5, 10, true);
        }
        if (this.tickCount >= 6 && this.tickCount <= this.zoom) {
            // On about half the ticks, if isInactive(1) is false, target.spawnRate gets a new
            // randomInt(2) value and lifetime copies it; the spawnRate is set to 0 at the end.
            if (!this.isInactive(1) && MathUtil.randomBelow(2) == 0) {
                this.target.spawnRate = MathUtil.randomInt(2);
                this.lifetime = this.target.spawnRate;
            }
            if (this.tickCount % 3 == 0) {
                if (this.soundEnabled) {
                    SoundPlayer.play();
                }
                // A null entry or one whose Unit.find returns null still uses up its index, so
                // that tick fires nothing.
                if (this.spawnIndex < this.effect.size()) {
                    final SpawnEntry spawnEntry = (SpawnEntry)this.effect.get(this.spawnIndex);
                    ++this.spawnIndex;
                    if (spawnEntry != null) {
                        final Unit find;
                        if ((find = Unit.find((int)spawnEntry.kind, spawnEntry.flag)) != null) {
                            final int n = find.x - this.posX;
                            // The vertical aim uses the acting target's height, not the found
                            // unit's, to reach the found unit's mid-line.
                            final int n2 = find.y - this.target.height / 2 - this.posY;
                            final Projectile proj;
                            // launch height is jittered for this projectile only
                            final int posY = this.posY;
                            this.posY += MathUtil.randomInt(15);
                            final Projectile proj2 = this.fitRect(n, n2, proj = new Projectile());
                            this.posY = posY;
                            // startX 1 marks shots aimed at a found unit; only those spawn the
                            // arrival effects below.
                            proj2.startX = 1;
                            proj2.arriveDist = 0;
                            // Flags 220 and 293 keep the shot alive 5 extra steps past arrival;
                            // otherwise it is removed as it arrives.
                            if (this.flags == 220 || this.flags == 293) {
                                proj2.arriveDist = 5;
                            }
                            // Taken after the increment, so entry 0 gets ticks 1, entry 1 gets 0,
                            // and so on alternately; the trail particles copy it as their frame.
                            proj2.ticks = this.spawnIndex % 2;
                            this.projectiles.add(proj2);
                        }
                    }
                }
                else if (!GameState.running) {
                    ++this.spawnIndex;
                    final int n3 = speed * 140 + MathUtil.randomInt(20);
                    final int n4 = MathUtil.randomInt(80);
                    final Projectile proj3;
                    final int posY2 = this.posY;
                    this.posY += MathUtil.randomInt(15);
                    final Projectile proj4 = this.fitRect(n3, n4, proj3 = new Projectile());
                    this.posY = posY2;
                    proj4.startX = 0;
                    if (this.flags == 220 || this.flags == 293) {
                        proj4.arriveDist = 5;
                    }
                    proj4.ticks = this.spawnIndex % 2;
                    this.projectiles.add(proj4);
                }
            }
        }
        // Completion waits on particles, not projectiles, and runs before this call's trails are
        // added, so it can fire while shots are still in flight.
        if (this.tickCount >= this.zoom && this.particles.size() == 0) {
            if (!this.isInactive(1)) {
                this.target.spawnRate = 0;
            }
            this.onUpdate();
        }
        for (int i = 0; i < this.particles.size(); ++i) {
            final Particle particle;
            final Particle particle2 = particle = (Particle)this.particles.get(i);
            ++particle.age;
            // Unlike the volley phases, age is not halved here: a particle goes once its age
            // reaches stage.maxAge.
            if (particle2.age >= this.stage.maxAge) {
                this.particles.remove(particle2);
                --i;
            }
        }
        for (int j = 0; j < this.projectiles.size(); ++j) {
            final Projectile proj5;
            (proj5 = (Projectile)this.projectiles.get(j)).advance();
            // leave a trail particle at the projectile's current position
            final Particle trail = new Particle(proj5.x, proj5.y);
            trail.frame = proj5.ticks;
            this.particles.add(trail);
            // The arrival effect needs steps to equal startY exactly, so it fires once per aimed
            // shot; flag 293 uses level 0 for effect 108 instead of 7.
            if (proj5.steps == proj5.startY && proj5.startX == 1) {
                Effects.createEffectFull((short)35, 0, proj5.x, proj5.y, this.facing, this.owner);
                int n8 = 7;
                if (this.flags == 293) {
                    n8 = 0;
                }
                Effects.createEffectFull((short)108, n8, proj5.x, proj5.y, this.facing, this.owner);
            }
            if (proj5.steps >= proj5.startY + proj5.arriveDist) {
                this.projectiles.remove(proj5);
                --j;
            }
        }
    }

    /**
     * Like updateSingleSpawnPhase, but each spawn adds a mirrored pair with opposite x offsets and
     * opposite dir values, ticks cycles mod 4, and every shot lingers 5 steps past arrival.
     */
    private void updatePairedSpawnPhase() {
        if (this.tickCount == 4) {
            this.applyRandomVariance(5, 5, 10, true);
        }
        if (this.tickCount >= 6 && this.tickCount <= this.zoom) {
            if (!this.isInactive(1) && MathUtil.randomBelow(2) == 0) {
                this.target.spawnRate = MathUtil.randomInt(2);
                this.lifetime = this.target.spawnRate;
            }
            if (this.tickCount % 3 == 0) {
                if (this.soundEnabled) {
                    SoundPlayer.play();
                }
                if (this.spawnIndex < this.effect.size()) {
                    final SpawnEntry spawnEntry = (SpawnEntry)this.effect.get(this.spawnIndex);
                    ++this.spawnIndex;
                    if (spawnEntry != null) {
                        final Unit find;
                        if ((find = Unit.find((int)spawnEntry.kind, spawnEntry.flag)) != null) {
                            final int n = find.x - this.posX;
                            final int n2 = find.y - this.target.height / 2 - this.posY;
                            final Projectile proj;
                            final int posY = this.posY;
                            this.posY += MathUtil.randomInt(15);
                            final Projectile proj2 = this.fitRect(n, n2, proj = new Projectile());
                            this.posY = posY;
                            proj2.startX = 1;
                            proj2.arriveDist = 0;
                            // The assignment of 5 replaces the 0 just above, so the margin here
                            // does not depend on flags.
                            proj2.arriveDist = 5;
                            proj2.ticks = this.spawnIndex % 4;
                            // With facing 2 the first shot gets dir 2 and its twin 0; any other
                            // facing swaps them. Trails copy dir as their style.
                            if (this.facing == 2) {
                                proj2.dir = 2;
                            }
                            else {
                                proj2.dir = 0;
                            }
                            this.projectiles.add(proj2);
                            // mirrored twin on the other side
                            final Projectile proj3 = this.fitRect(-n, n2, new Projectile());
                            proj3.startX = 1;
                            proj3.arriveDist = 5;
                            proj3.ticks = this.spawnIndex % 4;
                            if (this.facing == 2) {
                                proj3.dir = 0;
                            }
                            else {
                                proj3.dir = 2;
                            }
                            this.projectiles.add(proj3);
                        }
                    }
                }
                else if (!GameState.running) {
                    ++this.spawnIndex;
                    final int n3 = speed * 140 + MathUtil.randomInt(20);
                    final int n4 = MathUtil.randomInt(80);
                    final Projectile proj4;
                    final int posY2 = this.posY;
                    this.posY += MathUtil.randomInt(15);
                    final Projectile proj5 = this.fitRect(n3, n4, proj4 = new Projectile());
                    this.posY = posY2;
                    proj5.startX = 0;
                    proj5.arriveDist = 5;
                    proj5.ticks = this.spawnIndex % 4;
                    if (this.facing == 2) {
                        proj5.dir = 2;
                    }
                    else {
                        proj5.dir = 0;
                    }
                    this.projectiles.add(proj5);
                    // Here the twin's fields are set before fitRect is called, in the opposite
                    // order to the aimed pair above.
                    final Projectile proj6 = new Projectile();
                    proj6.startX = 0;
                    proj6.arriveDist = 5;
                    proj6.ticks = this.spawnIndex % 4;
                    final Projectile fitRect2 = this.fitRect(-n3, n4, proj6);
                    if (this.facing == 2) {
                        fitRect2.dir = 0;
                    }
                    else {
                        fitRect2.dir = 2;
                    }
                    this.projectiles.add(fitRect2);
                }
            }
        }
        if (this.tickCount >= this.zoom && this.particles.size() == 0) {
            if (!this.isInactive(1)) {
                this.target.spawnRate = 0;
            }
            this.onUpdate();
        }
        for (int i = 0; i < this.particles.size(); ++i) {
            final Particle particle;
            final Particle particle2 = particle = (Particle)this.particles.get(i);
            ++particle.age;
            if (particle2.age >= this.stage.maxAge) {
                this.particles.remove(particle2);
                --i;
            }
        }
        for (int j = 0; j < this.projectiles.size(); ++j) {
            final Projectile proj7;
            (proj7 = (Projectile)this.projectiles.get(j)).advance();
            final Particle trail = new Particle(proj7.x, proj7.y);
            trail.frame = proj7.ticks;
            trail.style = proj7.dir;
            this.particles.add(trail);
            if (proj7.steps == proj7.startY && proj7.startX == 1) {
                Effects.createEffectFull((short)35, 0, proj7.x, proj7.y, this.facing, this.owner);
                Effects.createEffectFull((short)108, 0, proj7.x, proj7.y, this.facing, this.owner);
            }
            if (proj7.steps >= proj7.startY + proj7.arriveDist) {
                this.projectiles.remove(proj7);
                --j;
            }
        }
    }

    /**
     * Launches nothing itself; it moves projectiles already in the list, one after another, and
     * ends with effect 1 at the bound point.
     */
    private void updateWavePhase() {
        if (this.tickCount >= 3 && this.soundEnabled) {
            SoundPlayer.play();
        }
        for (int i = 0; i < this.projectiles.size(); ++i) {
            // each projectile starts four ticks after the previous one
            if (this.tickCount > 3 + (i << 2)) {
                final Projectile proj;
                (proj = (Projectile)this.projectiles.get(i)).advance();
                // The single & evaluates both tests; only the entry currently at index 0 spawns
                // the impact effects, at its targetX and targetY, on the step it arrives.
                if (i == 0 & proj.steps == proj.startY) {
                    Effects.createEffectFull((short)19, 0, proj.targetX, proj.targetY, this.facing, this.owner);
                    Effects.createEffectFull((short)108, 8, proj.targetX, proj.targetY, this.facing, this.owner);
                }
                // Each projectile lingers 15 steps past startY before it is removed.
                if (proj.steps >= proj.startY + 15) {
                    this.projectiles.removeAt(i);
                    --i;
                }
            }
        }
        if (this.tickCount >= this.zoom && this.projectiles.size() == 0) {
            Effects.createEffectFull((short)1, 0, this.boundWidth, this.boundHeight, this.facing, this.owner);
            this.onUpdate();
        }
    }

    /**
     * Launches two shots at y offsets -8 and 8 on tick 2 and a centre shot on tick 4, all from
     * anchorX at posY toward the bound point.
     */
    private void updateDoubleSpreadPhase() {
        if (this.tickCount >= 2 && this.soundEnabled) {
            SoundPlayer.play();
        }
        this.anchorX = this.posX + 30 * speed;
        final int n = this.anchorX - this.posX;
        if (this.tickCount == 2) {
            this.projectiles.add(this.fitRectAt(n, -8, new Projectile(), this.anchorX, this.posY, this.boundWidth, this.boundHeight));
            this.projectiles.add(this.fitRectAt(n, 8, new Projectile(), this.anchorX, this.posY, this.boundWidth, this.boundHeight));
        }
        if (this.tickCount == 4) {
            this.projectiles.add(this.fitRectAt(n, 0, new Projectile(), this.anchorX, this.posY, this.boundWidth, this.boundHeight));
        }
        for (int i = 0; i < this.projectiles.size(); ++i) {
            final Projectile proj;
            (proj = (Projectile)this.projectiles.get(i)).advance();
            if (i == 0 & proj.steps == proj.startY) {
                Effects.createEffectFull((short)123, 3, proj.targetX, proj.targetY, this.facing, this.owner);
                Effects.createEffectFull((short)108, 3, proj.targetX, proj.targetY, this.facing, this.owner);
            }
            // Shots stay 25 steps past arrival, which keeps the phase open that long before
            // onUpdate.
            if (proj.steps >= proj.startY + 25) {
                this.projectiles.removeAt(i);
                --i;
            }
        }
        if (this.tickCount >= this.zoom && this.projectiles.size() == 0) {
            Effects.createEffectFull((short)1, 0, this.boundWidth, this.boundHeight, this.facing, this.owner);
            this.onUpdate();
        }
    }

    /**
     * Five shots in three waves: offsets -14 and 14 on tick 2, -8 and 8 on tick 4, and 0 on tick
     * 6.
     */
    private void updateTripleSpreadPhase() {
        if (this.tickCount >= 2 && this.soundEnabled) {
            SoundPlayer.play();
        }
        this.anchorX = this.posX + 30 * speed;
        final int n = this.anchorX - this.posX;
        if (this.tickCount == 2) {
            this.projectiles.add(this.fitRectAt(n, -14, new Projectile(), this.anchorX, this.posY, this.boundWidth, this.boundHeight));
            this.projectiles.add(this.fitRectAt(n, 14, new Projectile(), this.anchorX, this.posY, this.boundWidth, this.boundHeight));
        }
        if (this.tickCount == 4) {
            this.projectiles.add(this.fitRectAt(n, -8, new Projectile(), this.anchorX, this.posY, this.boundWidth, this.boundHeight));
            this.projectiles.add(this.fitRectAt(n, 8, new Projectile(), this.anchorX, this.posY, this.boundWidth, this.boundHeight));
        }
        if (this.tickCount == 6) {
            this.projectiles.add(this.fitRectAt(n, 0, new Projectile(), this.anchorX, this.posY, this.boundWidth, this.boundHeight));
        }
        for (int i = 0; i < this.projectiles.size(); ++i) {
            final Projectile proj;
            (proj = (Projectile)this.projectiles.get(i)).advance();
            // As in the other spread phase, only the entry at index 0 fires impact effects, here
            // with level 7 for effect 108.
            if (i == 0 & proj.steps == proj.startY) {
                Effects.createEffectFull((short)19, 0, proj.targetX, proj.targetY, this.facing, this.owner);
                Effects.createEffectFull((short)108, 7, proj.targetX, proj.targetY, this.facing, this.owner);
            }
            if (proj.steps >= proj.startY + 25) {
                this.projectiles.removeAt(i);
                --i;
            }
        }
        if (this.tickCount >= this.zoom && this.projectiles.size() == 0) {
            Effects.createEffectFull((short)1, 0, this.boundWidth, this.boundHeight, this.facing, this.owner);
            this.onUpdate();
        }
    }

    /**
     * Moves falling pieces kept in projectiles by their velocity and, when a piece respawns,
     * leaves a short-lived spark in particles; it ends at zoom without waiting for either list.
     */
    private void updateDebrisPhase() {
        if (this.tickCount >= 4 && this.soundEnabled) {
            SoundPlayer.play();
        }
        if (this.tickCount == 5) {
            Effects.createEffectFull((short)19, 0, this.target11.x, this.target11.y - this.target11.height / 2, this.facing, this.owner);
        }
        for (int i = 0; i < this.projectiles.size(); ++i) {
            final Particle particle;
            (particle = (Particle)this.projectiles.get(i)).x += particle.velX;
            particle.y += particle.velY;
            // A piece counts as landed once its y reaches 40; e.g. y 36 with velY 5 lands at 41 on
            // the next call.
            if (particle.y >= 40) {
                // pieces beyond the limit are dropped, the rest are respawned
                if (i >= cooldown5) {
                    this.projectiles.removeAt(i);
                    --i;
                }
                else {
                    this.initParticle(particle);
                    final Particle particle3 = new Particle();
                    // Spark position is randomInt(40) in x and randomInt(30) in y; style is 5, or
                    // randomBelow(10) for flag 279.
                    particle3.x = MathUtil.randomInt(40);
                    particle3.y = MathUtil.randomInt(30);
                    particle3.style = 5;
                    if (this.flags == 279) {
                        particle3.style = MathUtil.randomBelow(10);
                    }
                    particle3.frame = 0;
                    particle3.duration = 3;
                    this.particles.add(particle3);
                }
            }
        }
        for (int j = 0; j < this.particles.size(); ++j) {
            final Particle particle2;
            final Particle particle4 = particle2 = (Particle)this.particles.get(j);

            // A spark starts at frame 0 and with duration 3 is removed on the third pass of this
            // loop, counting the call that created it.
            particle2.frame += 1;
            if (particle4.frame >= particle4.duration) {
                this.particles.removeAt(j);
                --j;
            }
        }
        if (this.tickCount >= this.zoom) {
            this.onUpdate();
        }
    }

    /**
     * From tick 3 advances the shots in flight, spawns impact effects at their target point on
     * tick 4, and ends at zoom whether or not anything is still in flight.
     */
    private void updateFinalePhase() {
        if (this.tickCount > 2) {
            for (int i = 0; i < this.projectiles.size(); ++i) {
                final Projectile proj;
                (proj = (Projectile)this.projectiles.get(0)).advance();
                if (this.tickCount == 4) {
                    Effects.createEffectFull((short)35, 0, proj.targetX, proj.targetY, this.facing, this.owner);
                    Effects.createEffectFull((short)108, 5, proj.targetX, proj.targetY, this.facing, this.owner);
                }
            }
        }
        if (this.tickCount >= this.zoom) {
            Effects.createEffectFull((short)1, 0, this.boundWidth, this.boundHeight, this.facing, this.owner);
            this.onUpdate();
        }
    }
}
