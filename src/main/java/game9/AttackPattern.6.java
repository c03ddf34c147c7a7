package game9;

/**
 * Attack effect driven one tick at a time; each handler stages its work on tickCount against
 * scaleDivisor and calls onStart to end, and variant picks the sub-behaviour within a handler.
 */
public final class AttackPattern extends ChaserEntity {
    private byte variant = 0;

    private ObjectList particles = new ObjectList();

    /**
     * Tile-burst points kept apart from particles because they live to age 8, then spawn
     * projectile 63.
     */
    private ObjectList debris = new ObjectList();

    private Actor target12;

    /**
     * With delay, limits how long the restart handlers keep starting new cycles, measured against
     * GameState.currentTime.
     */
    private long startTime6;

    private int delay;

    private int burstCount = 0;
    /**
     * cellWidth, cellHeight and burstCount are only passed on to spawnRing when a cycle restarts.
     */
    private int cellWidth;
    private int cellHeight;

    private void spawnVolley2()
    {
        this.posX += this.scaledWidth;
        this.posY += this.scaledHeight;
        // On ticks 2, 4 and 6 the x position snaps back to maxSpeed less 24 per point of score.
        if (this.tickCount == 2 || this.tickCount == 4 || this.tickCount == 6)
            this.posX = this.maxSpeed - this.score * 24;
        // From tick 7 the horizontal step grows by twice score per tick, stopping once it exceeds
        // 20.
        if (this.tickCount >= 7 && this.scaledWidth <= 20)
            this.scaledWidth += this.score << 1;
        int i;
        for (i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).update();
            // For sprite index 0 the frame is reset to 0 when a particle reaches age 2.
            if (this.spriteIndex == 0 && particle.age == 2)
                particle.frame = 0;
            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                // Stepping i back after a removal keeps the entry that moves into slot i from
                // being skipped.
                --i;
            }
        }
        // frameTable is read at tickCount, so it needs at least scaleDivisor entries.
        if (this.tickCount < this.scaleDivisor)
            if (this.spriteIndex == 1) {
                // one row of particles per volley step, longer-lived towards the middle
                for (i = 0; i <= this.frameTable[this.tickCount]; ++i) {
                    Particle particle;
                    (particle = new Particle()).x = this.posX;
                    // Rows are 20 apart and centred on posY: with a frameTable value of 2 the
                    // three particles sit at -20, 0 and +20.
                    particle.y = this.posY - this.frameTable[this.tickCount] * 10 + i * 20;
                    // A value of 2 gives lifetimes 2,4,2; 3 gives 2,4,4,2; 4 or more give
                    // 2,4,6,4,2 with any further ones at 2; 0 or 1 give 2 throughout.
                    if (this.frameTable[this.tickCount] >= 2)
                        if (this.frameTable[this.tickCount] == 2) {
                            if (i == 1)
                                particle.lifetime = 4;
                            else
                                particle.lifetime = 2;
                        } else if (this.frameTable[this.tickCount] == 3) {
                            if (i == 1 || i == 2)
                                particle.lifetime = 4;
                            else
                                particle.lifetime = 2;
                        } else if (i == 2)
                            particle.lifetime = 6;
                        else if (i == 1 || i == 3)
                            particle.lifetime = 4;
                        else
                            particle.lifetime = 2;
                    else
                        particle.lifetime = 2;
                    this.particles.add(particle);
                }
            } else if (this.frameTable[this.tickCount] == 2) {
                // Outside sprite index 1, only a frameTable value of 2 spawns anything: one
                // particle with frame 1 living 4 ticks.
                Particle particle;
                (particle = new Particle()).x = this.posX;
                particle.y = this.posY;
                particle.frame = 1;
                particle.lifetime = 4;
                this.particles.add(particle);
            }
        // The pattern ends only once spawning is over and every particle has expired.
        if (this.tickCount >= this.scaleDivisor &&
                this.particles.size() == 0)
            onStart();
    }

    private void emitTrail() {
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).age++;
            if (particle.age >= 3) {
                this.particles.remove(particle);
                i--;
            }
        }
        if (this.tickCount >= this.scaleDivisor) {
            if (this.particles.size() == 0)
                onStart();
        } else if (this.variant == 2 || this.variant == 3) {
            // Trail points appear every second tick and die at age 3, so at most two are alive.
            if (this.tickCount % 2 == 0) {
                Particle particle = new Particle(this.posX + MathUtil.randomSpread(15), this.posY + MathUtil.randomSpread(20));
                this.particles.add(particle);
            }
        }
    }

    private void playChargeEffect() {
        if (this.tickCount == this.scaleDivisor) {
            applyAction(1, this.target12);
            if (this.variant == 1) {
                WorldScreen.createProjectileAt((short) 25, 0, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
            } else {
                WorldScreen.createProjectileAt((short) 8, 0, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
            }
            WorldScreen.createProjectileAt((short) 93, 2, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
        }
        if (this.tickCount >= this.scaleDivisor) {
            if (this.particles.size() == 0)
                onStart();
        } else if (this.tickCount > 0) {
            if (this.variant == 1) {
                Particle particle = new Particle(this.posX, this.posY);
                this.particles.add(particle);
            }
            this.posX += this.scaledWidth;
            this.posY += this.scaledHeight;
        }
        // dx and dy are measured after this tick's step, and scaleDivisor grows by 2, so the hit
        // comes two ticks later than first set.
        if (this.tickCount == 1) {
            // aim at the middle of the target's body
            if (this.target12 != null)
                this.offsetY = this.target12.y - this.target12.height / 2;
            int dx = this.offsetX - this.posX;
            int dy = this.offsetY - this.posY;
            this.scaleBase = 14;
            fitInto(dx, dy, null);
            this.scaleDivisor += 2;
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).age++;
            if (particle.age >= 4) {
                this.particles.remove(particle);
                i--;
            }
        }
    }

    private void emitSparkle() {
        if (this.tickCount < this.scaleDivisor)
            if (this.tickCount % 2 == 0) {
                Particle particle;
                (particle = new Particle()).x = this.posX + MathUtil.randomSpread(20);
                particle.y = this.posY + MathUtil.randomSpread(20);
                // Mode 138 gives each sparkle a random frame; other modes keep the default.
                if (this.mode == 138)
                    particle.frame = MathUtil.random(2);
                this.particles.add(particle);
            }
        // Unlike most handlers this waits for tickCount to pass scaleDivisor, not just reach it.
        if (this.tickCount > this.scaleDivisor &&
                this.particles.size() == 0)
            onStart();
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).age++;
            if (particle.age >= 6) {
                this.particles.remove(particle);
                i--;
            }
        }
    }

    private void emitTileBursts() {
        // Ending does not return early: the rings, particle aging and debris below still run on
        // this same tick.
        if (this.tickCount >= this.scaleDivisor)
            onStart();
        int counter;
        if (this.tickCount == 0) {
            counter = 0;
            for (int j = 0; j < 8; j++) {
                // cos and sin are divided by 1000; the x factor 45 and y factor 35 make the ring
                // wider than tall, and 8 steps of 45 close it at 360.
                Particle particle = new Particle(this.posX + MathUtil.cos(counter) * 45 / 1000, this.posY + MathUtil.sin(counter) * 35 / 1000);
                this.particles.add(particle);
                counter += 45;
            }
        }
        counter = 0;
        if (this.tickCount == 3) {
            int angle = 0;
            for (int j = 0; j < 12; j++) {
                Particle particle = new Particle(this.posX + MathUtil.cos(angle) * 75 / 1000, this.posY + MathUtil.sin(angle) * 45 / 1000);
                this.particles.add(particle);
                int tile;
                // Only points on tiles 0 or 2 become debris and get projectile 110.
                if ((this.variant == 11 || this.variant == 12) &&
                        ((tile = GameState.map.tileAt(particle.x, particle.y)) == 0 || tile == 2)) {
                    this.debris.add(particle);
                    WorldScreen.createProjectileAt((short) 110, 0, particle.x, particle.y, this.facing, this.chaseTarget);
                }
                angle += 30;
            }
        }
        if (this.tickCount == 6 && this.variant != 12) {
            int angle = 0;
            for (int j = 0; j < 24; j++) {
                // counter counts every point, passable or not, and starts at 0 on this tick, so
                // projectile 110 lands only on points with odd j.
                counter++;
                Particle particle = new Particle(this.posX + MathUtil.cos(angle) * 85 / 1000, this.posY + MathUtil.sin(angle) * 55 / 1000);
                this.particles.add(particle);
                int tile;
                if (this.variant == 1 &&
                        ((tile = GameState.map.tileAt(particle.x, particle.y)) == 0 || tile == 2)) {
                    this.debris.add(particle);
                    if (counter % 2 == 0)
                        WorldScreen.createProjectileAt((short) 110, 0, particle.x, particle.y, this.facing, this.chaseTarget);
                }
                angle += 15;
            }
        }
        if (this.tickCount == 10 && this.variant == 11) {
            int angle = 0;
            for (int j = 0; j < 32; j++) {
                counter++;
                Particle particle = new Particle(this.posX + MathUtil.cos(angle) * 115 / 1000, this.posY + MathUtil.sin(angle) * 80 / 1000);
                this.particles.add(particle);
                int tile;
                if (this.variant == 11 &&
                        ((tile = GameState.map.tileAt(particle.x, particle.y)) == 0 || tile == 2)) {
                    this.debris.add(particle);
                    if (counter % 2 == 0)
                        WorldScreen.createProjectileAt((short) 110, 0, particle.x, particle.y, this.facing, this.chaseTarget);
                }
                angle += 11;
            }
        }
        for (counter = 0; counter < this.particles.size(); counter++) {
            Particle particle;
            (particle = (Particle) this.particles.get(counter)).age++;
            if (particle.age >= 3) {
                this.particles.remove(particle);
                counter--;
            }
        }
        // counter restarts here, so among the debris expiring on one tick, every other one spawns
        // projectile 63, starting with the first.
        counter = 0;
        for (int i = 0; i < this.debris.size(); i++) {
            Particle particle;
            (particle = (Particle) this.debris.get(i)).age++;
            if (particle.age >= 8) {
                if (counter % 2 == 0)
                    WorldScreen.createProjectileAt((short) 63, 0, particle.x, particle.y, this.facing, this.chaseTarget);
                counter++;
                this.debris.remove(particle);
                i--;
            }
        }
    }

    private void restartCycle() {
        for (int i = 0; i < this.particles.size(); i++) {
            ScrollRect rect;
            (rect = (ScrollRect) this.particles.get(i)).update();
            if (this.tickCount >= this.scaleDivisor) {
                this.particles.remove(rect);
                i--;
            }
        }
        // Until delay has passed since startTime6, each finished cycle starts a fresh one with a
        // length from randomRange(4, 6) and a new ring.
        if (this.tickCount >= this.scaleDivisor)
            if (GameState.currentTime - this.startTime6 >= this.delay) {
                this.particles.clear();
                onStart();
            } else {
                this.scaleDivisor = MathUtil.randomRange(4, 6);
                this.tickCount = 0;
                spawnRing(this.scaleBase, this.cellWidth, this.cellHeight, 0, this.burstCount);
            }
    }

    private void restartCycleWithDelay() {
        for (int i = 0; i < this.particles.size(); i++) {
            ScrollRect rect;
            (rect = (ScrollRect) this.particles.get(i)).update();
            if (this.tickCount >= this.scaleDivisor) {
                this.particles.remove(rect);
                i--;
            }
        }
        if (this.tickCount >= this.scaleDivisor)
            if (GameState.currentTime - this.startTime6 >= this.delay) {
                this.particles.clear();
                onStart();
            } else {
                this.scaleDivisor = MathUtil.randomRange(4, 6);
                this.tickCount = 0;
                // Same as restartCycle except for the fourth spawnRing argument, 10 here and 0
                // there.
                spawnRing(this.scaleBase, this.cellWidth, this.cellHeight, 10, this.burstCount);
            }
    }

    private void updateBeam() {
        if (this.tickCount == this.scaleDivisor) {
            applyAction(1, this.target12);
            WorldScreen.createProjectileAt((short) 25, 0, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
        }
        if (this.tickCount >= this.scaleDivisor) {
            if (this.particles.size() == 0)
                onStart();
        } else if (this.tickCount > 0) {
            Particle particle = new Particle(this.posX, this.posY);
            this.particles.add(particle);
            this.posX += this.scaledWidth;
            this.posY += this.scaledHeight;
        }
        if (this.tickCount == 1) {
            if (this.target12 != null)
                this.offsetY = this.target12.y - this.target12.height / 2;
            int dx = this.offsetX - this.posX;
            int dy = this.offsetY - this.posY;
            this.scaleBase = 14;
            // As in playChargeEffect, the aim uses the position after this tick's step and adds
            // two ticks of travel.
            fitInto(dx, dy, null);
            this.scaleDivisor += 2;
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).age++;
            if (particle.age >= 4) {
                this.particles.remove(particle);
                i--;
            }
        }
    }

    private void updateRingBurst() {
        if (this.tickCount == this.scaleDivisor &&
                this.target12 != null) {
            applyAction(1, this.target12);
            if (this.variant == 5) {
                WorldScreen.createProjectileAt((short) 25, 4, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
            } else {
                WorldScreen.createProjectileAt((short) 25, 0, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
            }
        }
        if (this.tickCount >= this.scaleDivisor) {
            // With no target neither the hit nor the impact effect happens, but the pattern still
            // ends once the trail is gone.
            if (this.tickCount == this.scaleDivisor && this.target12 != null) {
                byte effectVariant = 0;
                if (this.variant == 5)
                    effectVariant = 3;
                WorldScreen.createProjectileAt((short) 93, effectVariant, this.posX, this.posY, this.facing, this.chaseTarget);
            }
            if (this.particles.size() == 0)
                onStart();
        } else {
            // Variant 0 moves without leaving a trail.
            if (this.variant > 0) {
                Particle particle = new Particle(this.posX, this.posY);
                this.particles.add(particle);
            }
            this.posX += this.scaledWidth;
            this.posY += this.scaledHeight;
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).age++;
            if (particle.age >= 3) {
                this.particles.remove(particle);
                i--;
            }
        }
    }

    private void updateDoubleLine() {
        if (this.tickCount == this.scaleDivisor) {
            applyAction(1, this.target12);
            if (this.target12 != null) {
                // Here tickCount equals scaleDivisor, so the variant is 0 only when scaleDivisor
                // is below 3; with 2 it is 0, with 3 or more it is 1.
                WorldScreen.createProjectileAt((short) 19, (this.tickCount / 3 == 0) ?
                        0 : 1, this.target12.x, this.target12.y - this.target12.height / 2, this.facing, this.chaseTarget);

                WorldScreen.createProjectileAt((short) 93, 0, this.target12.x, this.target12.y - this.target12.height / 2, this.facing, this.chaseTarget);

                if (this.variant == 2)
                    WorldScreen.createProjectileAt((short) 108, 6, this.target12.x, this.target12.y - this.target12.height / 2, this.facing, this.chaseTarget);
            }
        }
        if (this.tickCount >= this.scaleDivisor) {
            if (this.particles.size() == 0)
                onStart();
        } else {
            if (this.variant == 2) {
                Particle upper = new Particle(this.posX, this.posY - 16);
                this.particles.add(upper);
                Particle lower = new Particle(this.posX, this.posY + 16);
                this.particles.add(lower);
            }
            this.posX += this.scaledWidth;
            this.posY += this.scaledHeight;
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).age++;
            if (particle.age >= 3) {
                this.particles.remove(particle);
                i--;
            }
        }
    }

    private void followTarget() {
        if (this.target12 != null) {
            this.posX = this.target12.x;
            // Variant 0 centres on the target's body, variant 1 sits 8 above its top, and any
            // other variant follows in x only; with no target the position stays.
            if (this.variant == 0) {
                this.posY = this.target12.y - this.target12.height / 2;
            } else if (this.variant == 1) {
                this.posY = this.target12.y - this.target12.height - 8;
            }
        }
        if (this.tickCount >= this.scaleDivisor) {
            onStart();
        }
    }

    private void ageParticles() {
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).update();
            // Raising velocityY after update gives each particle a steady downward pull from the
            // next tick.
            particle.velocityY++;
        }
        // Ends at scaleDivisor even if particles are still in flight.
        if (this.tickCount >= this.scaleDivisor)
            onStart();
    }

    private void updateTileBullets() {
        if (this.tickCount == 10)
            this.fireCooldown = -1;
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).update();
            // Particles fall with growing speed for moveTicks ticks, then stop where they are.
            if (particle.age < particle.moveTicks) {
                particle.velocityY++;
            } else if (particle.age == particle.moveTicks) {
                particle.velocityX = 0;
                particle.velocityY = 0;
                int tile;
                // landing on a non-passable tile ends the particle at once
                if ((tile = GameState.map.tileAt(particle.x, particle.y)) != 0 && tile != 2)
                    particle.age = 100;
            }
            // Age 100 marks a particle for removal regardless of its lifetime.
            if (particle.age >= 100 || particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                i--;
            }
        }
        if (this.tickCount >= this.scaleDivisor)
            onStart();
    }

    private void updateGuided() {
        if (this.tickCount == 10)
            this.fireCooldown = -1;
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).update();
            if (particle.phase == 1) {
                // Phase 1 plays the closing frames: with lifetime 10, age 9 shows frame 1; any
                // frame outside 0 to 2 is forced to 2.
                if (particle.age > particle.lifetime - 2)
                    particle.frame = 2 - (particle.lifetime - particle.age);
                if (particle.frame > 2 || particle.frame < 0)
                    particle.frame = 2;
            }
            if (particle.age < particle.moveTicks) {
                particle.velocityY++;
            } else if (particle.age == particle.moveTicks) {
                particle.velocityX = 0;
                particle.velocityY = 0;
                int tile;
                if ((tile = GameState.map.tileAt(particle.x, particle.y)) != 0 && tile != 2) {
                    particle.age = 100;
                } else if (this.mode != 115) {
                    int frame;
                    if (MathUtil.random(2) == 0 &&
                            ((frame = particle.frame) == 2 || frame == 3)) {
                        particle.phase = 1;
                        particle.frame = 0;
                    }
                }
            }
            if (particle.age >= 100 || particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                i--;
            }
        }
        // Tick 80 ends the pattern even while particles remain.
        if ((this.tickCount >= this.scaleDivisor &&
                this.particles.size() == 0) || this.tickCount >= 80)
            onStart();
    }

    private void emitScatter() {
        // Uses <= so a last set of three is spawned on the final tick too.
        if (this.tickCount <= this.scaleDivisor) {
            for (int i = 0; i < 3; i++) {
                Particle particle;
                (particle = new Particle(this.posX + MathUtil.randomSpread(4), this.posY + MathUtil.randomSpread(4))).age = MathUtil.random(3);
                this.particles.add(particle);
            }
            this.posX += this.scaledWidth;
            this.posY += this.scaledHeight;
        }
        if (this.tickCount == this.scaleDivisor)
            WorldScreen.createProjectileAt((short) 1, 0, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
        if (this.tickCount >= this.scaleDivisor &&
                this.particles.size() == 0)
            onStart();
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).y += 2;
            particle.age++;
            if (particle.age >= 4) {
                this.particles.remove(particle);
                i--;
            }
        }
    }

    private void spawnShieldOrb() {
        // Aging runs before the spawn below, so the orb is not aged on the tick it appears.
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).age++;
            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                i--;
            }
        }
        if (this.tickCount == 2) {
            Particle particle;
            (particle = new Particle()).x = this.posX;
            particle.y = this.posY;
            particle.lifetime = 6;
            particle.sprite = new AnimatedSprite(this.variant + 1, 55, 55);
            this.particles.add(particle);
        }
        // With scaleDivisor below 2 this can end the pattern on an empty list before the orb
        // appears at tick 2.
        if (this.tickCount >= this.scaleDivisor &&
                this.particles.size() == 0)
            onStart();
    }
}
