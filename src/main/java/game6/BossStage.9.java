/*
 * A boss attack plays out one tick at a time. The init methods set a duration in scale, pick
 * sprites and shift the start position. Each tick method is paced by tickCount and spawns
 * particles, projectiles and screen effects. The fields dinoAmmos and effects hold the short-lived
 * visuals, and cursor walks the actors list one entry per firing step. Each tick method ends in
 * onFinish once tickCount reaches scale, sometimes only after its lists have drained. onFinish
 * applies the queued hits in actors, shows the damage numbers, empties both lists and sets
 * tickCount to -1.
 */
package game6;

public final class BossStage extends MovableEntity {
    /**
     * Only initMode reads this, and only mode 0 gets a sprite there.
     */
    private int mode;
    /**
     * Index of the next actors entry to use. It moves up by one per firing step in
     * tickAttackPhases and tickSpreadShots, so each entry is used at most once per run.
     */
    private int cursor;
    /**
     * Gates every SoundEffects.trigger call in this class.
     */
    private boolean soundEnabled;
    /**
     * Second actor for the pattern: bombing destination in tickSpreadShots, target of applyAction
     * in tickFireStorm, effect anchor in tickShout, and the far end of the distance in initCharge.
     */
    private Actor target9;
    /**
     * The element type depends on the pattern: Particle in tickAttackPhases and tickFlameBurst,
     * Steering in tickSpreadShots. Each loop's cast must match what that pattern added.
     */
    private ItemList dinoAmmos;
    /**
     * Particles kept in tenths of a pixel in the patterns that divide by 10 before tile lookups
     * and effect placement.
     */
    private ItemList effects;
    private ItemList sparkList;
    private int[] pathX;
    private int[] pathY;
    /**
     * Horizontal offsets from posX, picked at random for the flame-burst hit effects.
     */
    private short[] spreadOffsets;
    private int baseX;
    /**
     * Drops by 120 per tick after tick 16 and is clamped at zero. Periodic emission starts only at
     * zero, so a value of 300 holds it back for three ticks.
     */
    private int cooldown;
    private int baseY;
    private int spawnIndex;
    private int spawnTimer;
    private int hitCount;
    private int[] hitTargets;
    private int waveIndex;
    private int waveTimer;
    /**
     * Only incremented, in tickFlameBurst, so the flash there can fire at most twice over the
     * object's life.
     */
    private int flashCount;

    private void tickAttackPhases() {
        // From tick 30 the target is posed through four frames: altitude -20 and -10 while rising,
        // then 10 and 20 with falling set on ticks 32 and 33.
        if (this.tickCount >= 30) {
            if (!isTargetDown(1) && this.tickCount == 30) {
                this.target.frozen = false;
                this.target.falling = false;
                this.target.altitude = -20;
            }
            if (!isTargetDown(1) && this.tickCount == 31) {
                this.target.frozen = false;
                this.target.falling = false;
                this.target.altitude = -10;
            }
            if (!isTargetDown(1) && this.tickCount == 32) {
                this.target.frozen = false;
                this.target.falling = true;
                this.target.altitude = 10;
            }
            if (!isTargetDown(1) && this.tickCount == 33) {
                this.target.frozen = false;
                this.target.falling = true;
                this.target.altitude = 20;
            }
        } else if (this.tickCount >= 2 && this.tickCount < 30 && !isTargetDown(1)) {
            this.target.frozen = true;
        }
        // Fires on ticks 10, 15, 20 and so on, one actors entry each time, until cursor passes the
        // end. With four actors that is ticks 10, 15, 20 and 25.
        if (this.tickCount >= 8 && this.tickCount % 5 == 0 && this.cursor < this.actors.size()) {
            playAttackSound();
            WorldObject worldObj = (WorldObject) this.actors.get(this.cursor);
            this.cursor++;
            Actor actor;
            if (worldObj != null && (actor = Actor.lookup((int) worldObj.kind, worldObj.level)) != null) {
                Particle particle = new Particle();
                particle.x = actor.x;
                particle.y = actor.y;
                particle.lifetime = 12;
                this.dinoAmmos.add(particle);
                Particle particle2 = new Particle();
                particle2.x = actor.x;
                particle2.y = actor.y + 10;
                particle2.lifetime = 20;
                this.effects.add(particle2);
                applyAction(2, actor);
            }
            // The quake runs on every firing step, even when the entry is null or Actor.lookup
            // finds nothing.
            startQuake(3, 5, 10, false);
        }
        for (int im = 0; im < this.dinoAmmos.size(); im++) {
            Particle particle = (Particle) this.dinoAmmos.get(im);
            particle.update();
            // Removing shifts later elements down, so im is stepped back to read the next one at
            // the same index.
            if (particle.age >= particle.lifetime) {
                this.dinoAmmos.remove(particle);
                im--;
            }
        }
        for (int im = 0; im < this.effects.size(); im++) {
            Particle particle2 = (Particle) this.effects.get(im);
            particle2.update();
            // ramps up over the first frames and down over the last ones
            if (particle2.age < 3) {
                particle2.variant = particle2.age;
            }
            // Mirror of the ramp-up at the end of life. With lifetime 20, ages 18 and 19 give
            // variants 2 and 1, and age 20 removes the particle.
            if (particle2.age > particle2.lifetime - 3) {
                particle2.variant = particle2.lifetime - particle2.age;
            }
            if (particle2.age >= particle2.lifetime) {
                this.effects.remove(particle2);
                im--;
            }
        }
        // Releases the freeze before finishing, so the target is not left frozen after a run cut
        // short before tick 30.
        if (this.tickCount >= this.scale) {
            if (!isTargetDown(1)) {
                this.target.frozen = false;
            }
            onFinish();
        }
    }

    private void tickFlameBurst() {
        // Every 20 world ticks, not pattern ticks, each non-null actors entry gets two hit effects
        // 200 above posY, with random vertical jitter of up to 10 pixels.
        if (GameWorld.tickCounter % 20 == 0) {
            for (int im = 0; im < this.actors.size(); im++) {
                WorldObject worldObj = (WorldObject) this.actors.get(im);
                if (worldObj != null) {
                    GameScreen.addHitEffect(this.target, worldObj,
                            this.posX + this.spreadOffsets[GameMath.randomBelow(this.spreadOffsets.length - 1)],
                            this.posY - 200 + GameMath.randomBetween(-10, 10));
                    GameScreen.addHitEffect(this.target, worldObj,
                            this.posX + this.spreadOffsets[GameMath.randomBelow(this.spreadOffsets.length - 1)],
                            this.posY - 200 + GameMath.randomBetween(-10, 10));
                }
            }
        }
        // A single flash at tick 16. flashCount is never reset here, so this fires on at most two
        // runs.
        if (this.tickCount == 16 && this.flashCount <= 1) {
            this.flashCount++;
            GameScreen.addEffect((short) 164, 0, this.posX, this.posY, this.facing, this.owner);
        }
        if (this.tickCount == 10 || this.tickCount == 16) {
            // four particles converging from the sides, positions kept in tenths
            for (int im = 0; im < 4; im++) {
                Particle particle = new Particle();
                if (im == 0) {
                    particle.x = (this.posX - 80) * 10;
                    particle.y = this.posY * 10;
                    particle.dx = GameMath.randomRange(30, 50);
                    particle.dy = GameMath.randomRange(30, 50);
                } else if (im == 1) {
                    particle.x = this.posX * 10;
                    particle.y = (this.posY - 40) * 10;
                    particle.dx = -GameMath.randomRange(40, 60);
                    particle.dy = GameMath.randomRange(20, 40);
                } else if (im == 2) {
                    particle.x = this.posX * 10;
                    particle.y = (this.posY + 40) * 10;
                    particle.dx = GameMath.randomRange(40, 60);
                    particle.dy = -GameMath.randomRange(25, 45);
                } else if (im == 3) {
                    particle.x = (this.posX + 80) * 10;
                    particle.y = this.posY * 10;
                    particle.dx = -GameMath.randomRange(30, 50);
                    particle.dy = -GameMath.randomRange(30, 50);
                }
                // Alternates which pairs are highlighted: particles 1 and 3 on tick 10, particles
                // 0 and 2 on tick 16.
                if (im % 2 == 1 && this.tickCount == 10 || im % 2 == 0 && this.tickCount == 16) {
                    particle.variant = 1;
                }
                particle.lifetime = 22;
                this.effects.add(particle);
            }
        }
        // Finishing waits for dinoAmmos to empty. New entries are added only while tickCount is
        // below scale, and each expires at age 6, so this is reached within a few ticks after
        // scale.
        if (this.tickCount >= this.scale && this.dinoAmmos.size() == 0) {
            onFinish();
        }
        // These particles are only aged here, never moved, so their position stays where they were
        // spawned.
        for (int im = 0; im < this.dinoAmmos.size(); im++) {
            Particle particle = (Particle) this.dinoAmmos.get(im);
            particle.age++;
            if (particle.age >= 6) {
                this.dinoAmmos.remove(particle);
                im--;
            }
        }
        if (this.tickCount > 16) {
            if (this.cooldown > 0) {
                this.cooldown -= 120;
                if (this.cooldown < 0) {
                    this.cooldown = 0;
                }
            }
            if (this.cooldown == 0 && this.tickCount < this.scale) {
                // On about half the eligible ticks a spark is spawned near posX, up to 20 pixels
                // to either side and just below posY.
                if (GameMath.randomBelow(2) == 0) {
                    Particle particle = new Particle(this.posX + GameMath.randomSpread(20),
                            this.posY + 5 + GameMath.randomSpread(10));
                    this.dinoAmmos.add(particle);
                }
                // Every fourth tick once emission has begun, effectCode is set to 105.
                if (this.tickCount % 4 == 0) {
                    GameState.effectCode = 105;
                }
            }
        }
    }

    private void tickFireStorm() {
        // By operator precedence the burst runs on tick 10 for every index, and on tick 16 only
        // when index is 237.
        if (this.tickCount == 10 || this.tickCount == 16 && this.index == 237) {
            for (int im = 0; im < 4; im++) {
                Particle particle = new Particle();
                if (im == 0) {
                    particle.x = (this.posX - 80) * 10;
                    particle.y = this.posY * 10;
                    particle.dx = GameMath.randomRange(30, 50);
                    particle.dy = GameMath.randomRange(30, 50);
                } else if (im == 1) {
                    particle.x = this.posX * 10;
                    particle.y = (this.posY - 40) * 10;
                    particle.dx = -GameMath.randomRange(40, 60);
                    particle.dy = GameMath.randomRange(20, 40);
                } else if (im == 2) {
                    particle.x = this.posX * 10;
                    particle.y = (this.posY + 40) * 10;
                    particle.dx = GameMath.randomRange(40, 60);
                    particle.dy = -GameMath.randomRange(25, 45);
                } else if (im == 3) {
                    particle.x = (this.posX + 80) * 10;
                    particle.y = this.posY * 10;
                    particle.dx = -GameMath.randomRange(30, 50);
                    particle.dy = -GameMath.randomRange(30, 50);
                }
                // Highlighting applies only to index 237, alternating pairs as in tickFlameBurst.
                if (this.index == 237 && (im % 2 == 1 && this.tickCount == 10 || im % 2 == 0 && this.tickCount == 16)) {
                    particle.variant = 1;
                }
                particle.lifetime = 22;
                this.effects.add(particle);
            }
            if (this.soundEnabled) {
                float volume = SoundEffects.volume;
                SoundEffects.trigger();
            }
        }
        // Five ticks before the end, target9 receives action 2 and an impact effect is placed 10
        // below posY.
        if (this.tickCount == this.scale - 5) {
            applyAction(2, this.target9);
            GameScreen.addEffect((short) 112, 0, this.posX, this.posY + 10, this.facing, this.owner);
        }
        if (this.tickCount >= this.scale && this.dinoAmmos.size() == 0) {
            onFinish();
        }
        for (int im = 0; im < this.dinoAmmos.size(); im++) {
            Particle particle = (Particle) this.dinoAmmos.get(im);
            particle.age++;
            // The trail lives twice the trailAnim frame count, so with 6 frames a particle is
            // removed at age 12.
            if (particle.age >= this.trailAnim.frameCount << 1) {
                this.dinoAmmos.remove(particle);
                im--;
            }
        }
        for (int im = 0; im < this.effects.size(); im++) {
            Particle particle = (Particle) this.effects.get(im);
            particle.update();
            int tile;
            // Every fifth age step the particle's pixel position (tenths divided by 10) is
            // checked, and a ground effect is added only on tile 0 or tile 2.
            if (particle.age % 5 == 0 && ((tile = GameWorld.map.tileAt(particle.x / 10, particle.y / 10)) == 0 || tile == 2)) {
                GameScreen.addEffect((short) 63, 0, particle.x / 10, particle.y / 10, this.facing, this.owner);
            }
            if (particle.age >= particle.lifetime) {
                this.effects.remove(particle);
                im--;
            }
        }
        // Tick 16 plays a second sound on top of the one from the tick-10 burst.
        if (this.tickCount == 16 && this.soundEnabled) {
            float volume = SoundEffects.volume;
            SoundEffects.trigger();
        }
        if (this.tickCount > 16) {
            if (this.cooldown > 0) {
                this.cooldown -= 120;
                if (this.cooldown < 0) {
                    this.cooldown = 0;
                }
            }
            if (this.cooldown == 0 && this.tickCount < this.scale) {
                // Adds one effect per eligible tick at a random height of up to 240 above posY.
                GameScreen.addEffect((short) 108, 6, this.posX, this.posY - GameMath.randomBelow(240), this.facing, this.owner);
                if (GameMath.randomBelow(2) == 0) {
                    Particle particle = new Particle(this.posX + GameMath.randomSpread(20),
                            this.posY + 5 + GameMath.randomSpread(10));
                    this.dinoAmmos.add(particle);
                }
                if (this.tickCount % 4 == 0) {
                    GameState.effectCode = 105;
                    GameScreen.addEffect((short) 110, 0, this.posX + GameMath.randomSpread(15),
                            this.posY + 5 + GameMath.randomSpread(5), this.facing, this.owner);
                }
            }
        }
    }

    private void tickSpreadShots() {
        // Shots are launched only on ticks 10 to 20. Each tick either uses the next actors entry
        // or, once those run out, bombs target9.
        if (this.tickCount >= 10 && this.tickCount <= 20) {
            if (this.soundEnabled && this.tickCount % 3 == 0) {
                float volume = SoundEffects.volume;
                SoundEffects.trigger();
            }
            if (this.cursor < this.actors.size()) {
                WorldObject worldObj = (WorldObject) this.actors.get(this.cursor);
                this.cursor++;
                Actor actor;
                if (worldObj != null && (actor = Actor.lookup((int) worldObj.kind, worldObj.level)) != null) {
                    // Each actor gets one or two projectiles. Only the first is marked to always
                    // make debris on landing.
                    int miniBombCount = 1 + GameMath.randomBelow(2);
                    for (int im = 0; im < miniBombCount; im++) {
                        Steering steering = new Steering();
                        steering.x = actor.x + 300;
                        // Projectiles start 400 above the actor and 300 to the side: to the left
                        // when facing is 2, otherwise to the right.
                        if (this.facing == 2) {
                            steering.x = actor.x - 300;
                        }
                        steering.y = actor.y - 400;
                        steering.dx = actor.x + GameMath.randomSpread(20);
                        steering.dy = actor.y + GameMath.randomSpread(10);
                        // forcePrepare receives the travel delta and both endpoints, and the
                        // Steering it returns is what gets configured and stored.
                        Steering dinoAmmo = forcePrepare(steering.dx - steering.x, steering.dy - steering.y, steering,
                                steering.x, steering.y, steering.dx, steering.dy);
                        // Ticks the projectile stays visible after arrival before removal.
                        dinoAmmo.lingerTicks = GameMath.randomRange(16, 30);
                        dinoAmmo.arcHeight = GameMath.randomRange(10, 25);
                        dinoAmmo.frame = GameMath.randomBelow(this.dinoAnimPort.frameCount);
                        if (im == 0) {
                            dinoAmmo.forceEffect = 1;
                        }
                        if (this.index == 238 && GameMath.randomBelow(2) == 0) {
                            dinoAmmo.variant = 1;
                        }
                        this.dinoAmmos.add(dinoAmmo);
                    }
                }
            } else if (!isTargetDown(2)) {
                // The integer division by 3 gives 1 only when randomBelow(4) returns 3 or more, so
                // a second bomb is rarer than one.
                int bombCount = 1 + GameMath.randomBelow(4) / 3;
                for (int im = 0; im < bombCount; im++) {
                    Steering steering = new Steering();
                    steering.x = this.target9.x + 300;
                    if (this.facing == 2) {
                        steering.x = this.target9.x - 300;
                    }
                    steering.y = this.target9.y - 400;
                    // Aimed at target9 with a much wider scatter (160 by 80) than the per-actor
                    // shots (20 by 10).
                    steering.dx = this.target9.x + GameMath.randomSpread(160);
                    steering.dy = this.target9.y + GameMath.randomSpread(80);
                    Steering dinoAmmo = forcePrepare(steering.dx - steering.x, steering.dy - steering.y, steering,
                            steering.x, steering.y, steering.dx, steering.dy);
                    dinoAmmo.lingerTicks = GameMath.randomRange(16, 30);
                    dinoAmmo.arcHeight = GameMath.randomRange(10, 25);
                    dinoAmmo.frame = GameMath.randomBelow(this.dinoAnimPort.frameCount);
                    if (this.index == 238 && GameMath.randomBelow(2) == 0) {
                        dinoAmmo.variant = 1;
                    }
                    this.dinoAmmos.add(dinoAmmo);
                }
            }
        }
        for (int im = 0; im < this.dinoAmmos.size(); im++) {
            Steering dinoAmmo = (Steering) this.dinoAmmos.get(im);
            dinoAmmo.Phy_advance();
            // landed on its destination
            if (dinoAmmo.tick == dinoAmmo.arrivalTick) {
                // On the arrival tick the projectile is snapped exactly to its destination and
                // stopped, so lingering frames do not drift.
                dinoAmmo.velX = 0;
                dinoAmmo.velY = 0;
                dinoAmmo.x = dinoAmmo.dx;
                dinoAmmo.y = dinoAmmo.dy;
                // Debris appears one time in three, or always for the first shot per actor. The
                // particle copies the projectile's variant and works in tenths.
                if (GameMath.randomBelow(3) == 0 || dinoAmmo.forceEffect == 1) {
                    Particle particle = new Particle();
                    particle.x = dinoAmmo.x * 10;
                    particle.y = dinoAmmo.y * 10;
                    particle.dx = GameMath.randomSpread(30);
                    particle.dy = GameMath.randomSpread(30);
                    particle.lifetime = 14 + GameMath.randomBelow(6);
                    particle.variant = dinoAmmo.variant;
                    this.effects.add(particle);
                    GameScreen.addEffect((short) 59, 0, dinoAmmo.x, dinoAmmo.y, this.facing, this.owner);
                }
                // A tile of -1 marks the projectile done, so it is removed this same tick. Any
                // other tile gets a ground effect.
                if (GameWorld.map.tileAt(dinoAmmo.x, dinoAmmo.y) == -1) {
                    dinoAmmo.done = true;
                } else {
                    GameScreen.addEffect((short) 63, 0, dinoAmmo.x, dinoAmmo.y, this.facing, this.owner);
                }
            }
            // Advances the frame every second tick and wraps at the sprite's column count.
            if (dinoAmmo.tick % 2 == 0) {
                dinoAmmo.frame++;
                if (dinoAmmo.frame >= this.dinoAnimPort.columns) {
                    dinoAmmo.frame = 0;
                }
            }
            if (dinoAmmo.tick >= dinoAmmo.arrivalTick + dinoAmmo.lingerTicks || dinoAmmo.done) {
                this.dinoAmmos.remove(dinoAmmo);
                im--;
            }
        }
        for (int im = 0; im < this.effects.size(); im++) {
            Particle particle = (Particle) this.effects.get(im);
            particle.update();
            int tile;
            if (particle.age % 8 == 0 && ((tile = GameWorld.map.tileAt(particle.x / 10, particle.y / 10)) == 0 || tile == 2)) {
                GameScreen.addEffect((short) 63, 0, particle.x / 10, particle.y / 10, this.facing, this.owner);
            }
            if (particle.age >= particle.lifetime) {
                this.effects.remove(particle);
                im--;
            }
        }
        // Ends only when both projectiles and debris are gone, which can be well after tick scale.
        if (this.tickCount >= this.scale && this.dinoAmmos.size() == 0 && this.effects.size() == 0) {
            onFinish();
        }
    }

    private void tickShout() {
        // Ticks 1 and 4 place effects at the target's mid-body (y minus altitude minus half
        // height), and ticks 2 and 5 place effects on target9, facing 0 then 2.
        if (this.tickCount == 1) {
            if (this.soundEnabled) {
                float volume = SoundEffects.volume;
                SoundEffects.trigger();
            }
            GameScreen.addEffect((short) 16, 0, this.target.x,
                    this.target.y - this.target.altitude - this.target.height / 2, this.facing, this.owner);
        }
        if (this.tickCount == 2) {
            GameScreen.addEffect((short) 26, 1, this.target9.x, this.target9.y, (byte) 0, this.owner);
        }
        if (this.tickCount == 4) {
            if (this.soundEnabled) {
                float volume = SoundEffects.volume;
                SoundEffects.trigger();
            }
            int xx = 10;
            // The second effect is shifted 10 pixels toward the facing side, with -10 when facing
            // is 0.
            if (this.facing == 0) {
                xx = -10;
            }
            GameScreen.addEffect((short) 16, 1, this.target.x + xx,
                    this.target.y - this.target.altitude - this.target.height / 2, this.facing, this.owner);
        }
        if (this.tickCount == 5) {
            GameScreen.addEffect((short) 26, 1, this.target9.x, this.target9.y, (byte) 2, this.owner);
        }
        if (this.tickCount >= this.scale) {
            onFinish();
        }
    }

    public final void onArrive() {
        // Arrival resolves the attack the same way as timing out.
        onFinish();
    }

    public final void onFinish() {
        // When the local player is the attacker and weatherMode is 1, screen particles are
        // cleared.
        if (this.target == GameScreen.localPlayer && GameScreen.weatherMode == 1) {
            GameScreen.clearParticles();
        }
        if (!this.noDamage) {
            // Every entry in actors is a pending hit, and only living victims are resolved.
            ItemList hits = this.actors;
            if (hits != null && hits.size() != 0) {
                for (int im = 0; im < hits.size(); im++) {
                    WorldObject worldObject = (WorldObject) hits.get(im);
                    Actor victim = Actor.lookup((int) worldObject.kind, worldObject.level);
                    if (victim != null && !victim.isDead()) {
                        boolean special = applyHit(worldObject, victim, this.target, this.owner);
                        // A victim whose hp reached zero and whose state is not 4 is killed here,
                        // credited to target.
                        if (victim.hp <= 0 && victim.state != 4) {
                            victim.onKilled(this.target);
                        }
                        // Style 15 is the default, and 13 when the local player attacks while not
                        // down. Team 1 overrides both with 14 and a negated number, so 40 damage
                        // shows as -40.
                        int textStyle = 15;
                        if (!isTargetDown(1) && this.target == GameScreen.localPlayer) {
                            textStyle = 13;
                        }
                        int damage = worldObject.damage;
                        if (this.target.team == 1) {
                            textStyle = 14;
                            damage = -damage;
                        }
                        // Numbers are shown only when the local player is involved, or when
                        // hideOtherNumbers is off.
                        if (this.target == GameScreen.localPlayer || victim == GameScreen.localPlayer
                                || !GameWorld.hideOtherNumbers) {
                            // Zero damage always uses style 17. Otherwise style 16 replaces the
                            // chosen style when applyHit reported a special hit.
                            if (worldObject.damage == 0) {
                                GameScreen.addFloatingText(damage, worldObject.damageType, victim.x,
                                        victim.y - victim.height, (byte) 17);
                            } else {
                                if (special) {
                                    textStyle = 16;
                                }
                                GameScreen.addFloatingText(damage, worldObject.damageType, victim.x,
                                        victim.y - victim.height, (byte) textStyle);
                            }
                            // first tag 1058 gets its own effect and extra number
                            int lindex = -1;
                            if (worldObject != null && victim != null && this.target != null) {
                                // Only the first 1058 entry counts. Its index selects the extra
                                // number in tagsB, which is shown only when positive.
                                for (int i = 0; i < worldObject.tagsA.length; i++) {
                                    if (worldObject.tagsA[i] == 1058) {
                                        GameScreen.addEffect((short) 20, 0, victim.x, victim.y - victim.height / 2,
                                                (byte) victim.direction, this.owner);
                                        lindex = i;
                                        break;
                                    }
                                }
                            }
                            if (lindex >= 0 && worldObject.tagsB[lindex] > 0) {
                                GameScreen.addFloatingText(worldObject.tagsB[lindex], worldObject.damageType, victim.x,
                                        victim.y - victim.height, (byte) 25);
                            }
                        }
                    }
                }
                // This sits outside the per-hit loop but inside the non-empty check, so the
                // attacker's own death is checked only when there were hits.
                if (this.target != GameScreen.localPlayer && this.target.hp <= 0 && this.target.state != 4) {
                    this.target.onKilled(this.target);
                }
            }
        }
        // Resets shared state: both lists are emptied, the entity is made visible, and tickCount
        // -1 marks the run as ended.
        this.dinoAmmos.clear();
        this.effects.clear();
        this.visible = true;
        this.tickCount = -1;
    }

    private void initMode() {
        // Every mode runs for 60 ticks.
        this.scale = 60;
        switch (this.mode) {
            case 0:
                this.dinoAnimPort = new AnimatedSprite(0, 14, 14);
                break;
            default:
                break;
        }
        this.attackRange = 8000;
        this.layer = 2;
        Actor target = this.target;
        if (target != null) {
            // Maps target direction 0 to 3 to headings 180, 270, 0 and 90. Any other direction
            // leaves heading as it was. A null target gives heading 0.
            switch (target.direction) {
                case 0:
                    this.heading = 180;
                    break;
                case 1:
                    this.heading = 270;
                    break;
                case 2:
                    this.heading = 0;
                    break;
                case 3:
                    this.heading = 90;
                    break;
                default:
                    break;
            }
        } else {
            this.heading = 0;
        }
        this.speed = 4096;
        this.dinoVel = 0;
        this.dinoVelY = 0;
        this.rotation = 0;
        // The shift by 10 divides the product by 1024, rounding toward negative infinity, to get
        // per-tick steps from speed and heading.
        this.stepX = this.speed * GameMath.Math_cos(this.heading) >> 10;
        this.stepY = this.speed * GameMath.Math_sin(this.heading) >> 10;
    }

    private void initRunner() {
        // Starts 6 above and 30 ahead of the origin (30 to the left when facing is 0), and lasts
        // 20 ticks.
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        this.scale = 20;
        this.attackRange = 10;
        this.layer = 2;
        this.dinoAnimPort = new AnimatedSprite(111, 40, 30, 40, 30);
        // Timed effect 30 is placed 3 above the target's mid-height and given 300 as its duration
        // argument.
        GameScreen.addTimedEffect((short) 30, 0, this.posX, this.target.y - this.target.height / 2 - 3, 300, this.facing, this.owner);
        if (this.soundEnabled) {
            float volume = SoundEffects.volume;
            SoundEffects.trigger();
        }
    }

    private void initSweeper() {
        this.posY -= 6;
        // facingSign replaces the facing branch used by initRunner for the same 30-pixel offset.
        this.posX += 30 * this.facingSign;
        this.scale = 20;
        this.attackRange = 10;
        this.layer = 2;
        this.dinoAnimPort = new AnimatedSprite(418, 6);
        GameScreen.addTimedEffect((short) 53, 0, this.posX, this.target.y - this.target.height / 2 - 3, 300, this.facing, this.owner);
        GameScreen.addTimedEffect((short) 30, 0, this.posX, this.target.y - this.target.height / 2 - 3, 300, this.facing, this.owner);
        if (this.soundEnabled) {
            float volume = SoundEffects.volume;
            SoundEffects.trigger();
        }
    }

    private void initHeavySweeper() {
        this.posY -= 6;
        this.posX += 30 * this.facingSign;
        this.scale = 20;
        this.attackRange = 10;
        this.layer = 2;
        this.dinoAnimPort = new AnimatedSprite(418, 6);
        // Same as initSweeper plus an extra body sprite.
        this.heavyBody = new AnimatedSprite(456, 10);
        GameScreen.addTimedEffect((short) 53, 0, this.posX, this.target.y - this.target.height / 2 - 3, 300, this.facing, this.owner);
        GameScreen.addTimedEffect((short) 30, 0, this.posX, this.target.y - this.target.height / 2 - 3, 300, this.facing, this.owner);
        if (this.soundEnabled) {
            float volume = SoundEffects.volume;
            SoundEffects.trigger();
        }
    }

    private void initSummoner() {
        // Three ticks per actor plus 6, at least 12. One actor gives 9, raised to 12; four actors
        // give 18.
        this.scale = this.actors.size() * 3 + 6;
        if (this.scale < 12) {
            this.scale = 12;
        }
        this.dinoAnimPort = new AnimatedSprite(1, 80, 40);
        // Only index 37 gets the second sprite.
        if (this.index == 37) {
            this.heavyBody = new AnimatedSprite(27, 24, 32);
        }
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        if (this.soundEnabled) {
            float volume = SoundEffects.volume;
            SoundEffects.trigger();
        }
    }

    private void initWaiting() {
        // Lines up vertically with the target and waits 12 ticks.
        this.posY = this.target.y;
        this.scale = 12;
    }

    private void initCharge() {
        this.dinoAnimPort = new AnimatedSprite(10, 40, 47);
        // Splits the horizontal gap to target9 into ticks and speed so it closes to within 24
        // pixels. A gap of 100 gives 5 ticks at 15, and a gap of 40 gives 3 ticks at 5.
        int distance = this.target.x - this.target9.x;
        if (GameMath.abs(distance) > 50) {
            this.scale = 5;
            this.dinoVel = (GameMath.abs(distance) - 24) / 5;
        } else if (GameMath.abs(distance) > 24) {
            this.dinoVel = 5;
            // Gaps of 25 to 28 give a scale of 0 here.
            this.scale = (GameMath.abs(distance) - 24) / 5;
        } else {
            this.scale = 1;
            this.dinoVel = 0;
        }
        // Facing 0 moves left (negative velocity) and draws 20 to the right. Otherwise the sprite
        // is drawn 20 to the left.
        if (this.facing == 0) {
            this.drawOffsetX = 20;
            this.dinoVel = -this.dinoVel;
        } else {
            this.drawOffsetX = -20;
        }
    }

    private void initPursuit() {
        this.dinoAnimPort = new AnimatedSprite(10, 40, 47);
        this.heavyBody = new AnimatedSprite(11, 40, 50);
        this.scale = 7;
        this.drawOffsetY = this.target9.height / 2;
        // The target is frozen and its brain is put in state 1 for the 7-tick pursuit.
        if (this.target != null) {
            this.target.frozen = true;
            if (this.target.brain != null) {
                this.target.brain.setState((byte) 1);
            }
        }
        // The destination is pulled 30 pixels back toward the facing side.
        if (this.facing == 0) {
            this.destX += 30;
        } else {
            this.destX -= 30;
        }
    }

    private void initDash() {
        // Lasts 15 ticks with a 24-pixel range. The marker uses the target's exact mid-height,
        // without initRunner's 3-pixel lift.
        this.dinoAnimPort = new AnimatedSprite(12, 15, 15);
        this.attackRange = 24;
        this.scale = 15;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        GameScreen.addTimedEffect((short) 30, 0, this.posX, this.target.y - this.target.height / 2, 300, this.facing, this.owner);
    }

    private void initHop() {
        // Same offsets as initDash but lasts 20 ticks and places no marker.
        this.dinoAnimPort = new AnimatedSprite(196, 15, 15);
        this.attackRange = 24;
        this.scale = 20;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
    }

    private void initBomb() {
        this.dinoAnimPort = new AnimatedSprite(197, 15, 10);
        // Facing is copied from the target before it is used for the 20-pixel offset and the
        // marker.
        this.facing = (byte) this.target.facing;
        this.attackRange = 12;
        this.scale = 20;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        // The marker gets 600 as its duration argument, twice that of the other markers.
        GameScreen.addTimedEffect((short) 30, 0, this.posX, this.target.y - this.target.height / 2, 600, this.facing, this.owner);
    }
}
