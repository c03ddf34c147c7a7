/*
 * Runs a boss's timed attack phases off the inherited tick counter `age` and the phase length
 * `scale`. Setup methods move the boss, set `scale` and sprites and play an opening sound. An
 * update method then spawns effects and particles at fixed ticks and steps the `bullets` and
 * `particles` lists. Once `age` reaches `scale` (in some phases only after the lists have
 * emptied), the update calls onReset. onReset applies hits to each entry in `controller`, clears
 * both lists and marks the effect finished. Phases also share `spawnIndex4` as a cursor into
 * `controller`, `savedY2` as a countdown, and `flashCount`.
 */
package unnamed;

/**
 * Timed effect phases: entrance animations, hit effects on affected entities,
 * particle and projectile spawning.
 */
public final class BossAi extends MovingEntity {

    private int bossType;
    /**
     * Cursor into `controller` that moves up by one for each spawn. Once it reaches
     * `controller.size()`, the attack phase stops spawning and the bomb phase aims at `target15`
     * instead.
     */
    private int spawnIndex4;
    /**
     * Gates every `SoundPlayer.play()` call in this class.
     */
    private boolean soundOn;
    /**
     * Second actor used for the lunge distance, the jump height offset, the bomb fallback target,
     * the final spread shot and the intro effects.
     */
    private Actor2 target15;
    /**
     * In the bomb phase this list holds `Mover` objects, and its update loop casts them back to
     * `Mover`. onReset clears the list between phases.
     */
    private ObjectList bullets;      // projectile sprites
    private ObjectList particles;    // visual effects
    private ObjectList attackList;
    private int[] hitTable;
    private int[] frameTable5;
    /**
     * Horizontal offsets added to `posX`; the ballistics phase picks one at random for each effect
     * it spawns.
     */
    private short[] offsets2;
    private int savedX2;
    /**
     * Countdown used after tick 16, lowered by 120 per tick and clamped at zero. For example, 300
     * goes to 180, then 60, then 0, so trail spawning begins on the third tick.
     */
    private int savedY2;

    private int velocityX;
    private int velocityY;
    private int burstIndex;
    private int angle;
    private int[] angleSteps;
    private int moveStep;
    private int fireRate;
    /**
     * Caps the tick-16 effect in the ballistics phase: it fires at 0 and at 1, then stops once the
     * count reaches 2.
     */
    private int flashCount;

    /** Holds the target, spawns hit effects on each affected entity, then updates the effects. */
    private void updateAttackPhase() {
        // Lock the target's input, then release it with a camera offset at ticks 30 to 33
        if (age < 30) {
            // The lock is re-applied on every tick from 2 to 29 while the target lives, so
            // anything that clears it in between is overridden on the next tick.
            if (age >= 2 && !isTargetDead(1)) target.lockInput = true;
        } else {
            // Ticks 30 to 33 release input and step `cameraOffset` through -20, -10, 10, 20.
            // `lockedDown` turns true from tick 32.
            if (!isTargetDead(1) && age == 30) {
                target.lockInput = false; target.lockedDown = false; target.cameraOffset = -20;
            }
            if (!isTargetDead(1) && age == 31) {
                target.lockInput = false; target.lockedDown = false; target.cameraOffset = -10;
            }
            if (!isTargetDead(1) && age == 32) {
                target.lockInput = false; target.lockedDown = true; target.cameraOffset = 10;
            }
            if (!isTargetDead(1) && age == 33) {
                target.lockInput = false; target.lockedDown = true; target.cameraOffset = 20;
            }
        }

        // Spawn attack projectiles periodically
        if (age >= 8 && age % 5 == 0 && spawnIndex4 < controller.size()) {
            playSoundIfEnabled();
            SpriteData data = (SpriteData) controller.get(spawnIndex4);
            spawnIndex4++;

            if (data != null) {
                // If creation fails, no projectile appears, yet the cursor has already moved on
                // and a random target is still chosen below.
                Actor2 entity = Actor2.create((int) data.kind, data.level);
                if (entity != null) {
                    Particle p1 = new Particle();
                    // The bullet lives 12 ticks at the entity's position; the particle lives 20
                    // ticks, drawn 10 units lower.
                    p1.x = entity.x; p1.y = entity.y; p1.lifetime = 12;
                    bullets.add(p1);
                    Particle p2 = new Particle();
                    p2.x = entity.x; p2.y = entity.y + 10; p2.lifetime = 20;
                    particles.add(p2);
                    spawnAttack(2, entity);
                }
            }
            setRandomTarget(3, 5, 10, false);
        }

        // Update projectile sprites
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            p.advance();
            // Stepping `i` back after removal keeps the following element from being skipped.
            if (p.age >= p.lifetime) { bullets.remove(p); i--; }
        }

        // Update particles
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.advance();
            // Frames fade in and out. Ages 0, 1, 2 show frames 0, 1, 2, and with lifetime 20 ages
            // 18 and 19 show frames 2 and 1. Middle ages keep whatever frame they had.
            if (p.age < 3) p.frame = p.age;
            if (p.age > p.lifetime - 3) p.frame = p.lifetime - p.age;
            if (p.age >= p.lifetime) { particles.remove(p); i--; }
        }

        // Stage transitions
        if (age >= scale) {
            // onReset does not touch `lockInput`, so the input lock must be released here before
            // it runs.
            if (!isTargetDead(1)) target.lockInput = false;
            onReset();
        }
    }

    /** Projectile phase — timed particle bursts around the position. */
    private void updateBallistics() {
        // Spawn effects periodically
        if (GameState2.tickCount % 20 == 0) {
            for (int i = 0; i < controller.size(); i++) {
                SpriteData data = (SpriteData) controller.get(i);
                if (data != null) {
                    WorldScreen.spawnEffect(target, data, posX + offsets2[RandomUtil.randomBelow(offsets2.length - 1)], posY - 200 + RandomUtil.randomBetween(-10, 10));
                    WorldScreen.spawnEffect(target, data, posX + offsets2[RandomUtil.randomBelow(offsets2.length - 1)], posY - 200 + RandomUtil.randomBetween(-10, 10));
                }
            }
        }

        // Effect at tick 16, at most twice
        if (age == 16 && flashCount <= 1) {
            flashCount++;
            WorldScreen.spawnEffect((short) 164, 0, posX, posY, facing, owner);
        }

        // Launch particles
        int count = 4;
        // Particles keep positions in tenths, so positions are multiplied by 10 here and divided
        // by 10 wherever tiles are read. Particles 0 and 3 start 80 left and right of center with
        // horizontal velocity pointing back inward. Particles 1 and 2 start 40 off vertically with
        // vertical velocity pointing back inward.
        if (age == 10 || age == 16) {
            for (int i = 0; i < count; i++) {
                Particle p = new Particle();
                if (i == 0) {
                    p.x = (posX - 80) * 10; p.y = (posY) * 10;
                    p.velX = RandomUtil.randomRange(30, 50); p.velY = RandomUtil.randomRange(30, 50);
                } else if (i == 1) {
                    p.x = (posX) * 10; p.y = (posY - 40) * 10;
                    p.velX = -RandomUtil.randomRange(40, 60); p.velY = RandomUtil.randomRange(20, 40);
                } else if (i == 2) {
                    p.x = (posX) * 10; p.y = (posY + 40) * 10;
                    p.velX = RandomUtil.randomRange(40, 60); p.velY = -RandomUtil.randomRange(25, 45);
                } else if (i == 3) {
                    p.x = (posX + 80) * 10; p.y = (posY) * 10;
                    p.velX = -RandomUtil.randomRange(30, 50); p.velY = -RandomUtil.randomRange(30, 50);
                }
                // `&&` binds tighter than `||`, so odd indices get frame 1 at tick 10 and even
                // indices at tick 16.
                if (i % 2 == 1 && age == 10 || i % 2 == 0 && age == 16)
                    p.frame = 1;
                p.lifetime = 22;
                particles.add(p);
            }
        }

        // Waits for `bullets` to drain. New bullets are only added while `age < scale` and die at
        // age 6, so the phase ends within a few ticks after `scale`.
        if (age >= scale && bullets.size() == 0) onReset();

        // Update projectile sprites
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            // Ages bullets by hand rather than calling advance(), so these sparks stay in place
            // until removed at age 6.
            p.age++;
            if (p.age >= 6) { bullets.remove(p); i--; }
        }

        // After tick 16, count savedY2 down, then keep spawning particles until the end
        if (age > 16) {
            // The countdown holds back the trail spawning below until `savedY2` reaches zero.
            if (savedY2 > 0) { savedY2 -= 120; if (savedY2 < 0) savedY2 = 0; }
            if (savedY2 == 0 && age < scale) {
                if (RandomUtil.randomBelow(2) == 0) {
                    Particle p = new Particle(
                            posX + RandomUtil.randomSymmetric(20),
                            posY + 5 + RandomUtil.randomSymmetric(10));
                    bullets.add(p);
                }
                // Sets the shared cooldown to 105 on every fourth tick while the trail runs.
                if (age % 4 == 0) GameState3.cooldown = 105;
            }
        }
    }

    /** Spread shot phase — particle bursts, a final shot and trail effects. */
    private void updateSpreadShots() {
        int count = 4;
        // Launch particle burst
        if (age == 10 || age == 16 && state == 237) {
            for (int i = 0; i < count; i++) {
                Particle p = new Particle();
                if (i == 0) {
                    p.x = (posX - 80) * 10; p.y = (posY) * 10;
                    p.velX = RandomUtil.randomRange(30, 50); p.velY = RandomUtil.randomRange(30, 50);
                } else if (i == 1) {
                    p.x = (posX) * 10; p.y = (posY - 40) * 10;
                    p.velX = -RandomUtil.randomRange(40, 60); p.velY = RandomUtil.randomRange(20, 40);
                } else if (i == 2) {
                    p.x = (posX) * 10; p.y = (posY + 40) * 10;
                    p.velX = RandomUtil.randomRange(40, 60); p.velY = -RandomUtil.randomRange(25, 45);
                } else if (i == 3) {
                    p.x = (posX + 80) * 10; p.y = (posY) * 10;
                    p.velX = -RandomUtil.randomRange(30, 50); p.velY = -RandomUtil.randomRange(30, 50);
                }
                // Outside state 237, every burst particle keeps its default frame.
                if (state == 237 && (i % 2 == 1 && age == 10 || i % 2 == 0 && age == 16))
                    p.frame = 1;
                p.lifetime = 22;
                particles.add(p);
            }
            if (soundOn) { float v = SoundPlayer.volume; SoundPlayer.play(); }
        }

        // Final shot
        if (age == scale - 5) {
            // Fires five ticks before the end; with `scale` 20 that is tick 15.
            spawnAttack(2, target15);
            WorldScreen.spawnEffect((short) 112, 0, posX, posY + 10, facing, owner);
        }

        // The phase only ends once `bullets` is empty. Bullets are only added while `age < scale`,
        // so the end waits for the last ones to expire.
        if (age >= scale && bullets.size() == 0) onReset();

        // Update projectile sprites
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            p.age++;
            // Lifetime is twice the attack sprite's frame count; 6 frames gives 12 ticks.
            if (p.age >= attackSprite.frameCount << 1) { bullets.remove(p); i--; }
        }

        // Spawn trail particles
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.advance();
            // Every fifth tick of a particle's age, the tile under it is sampled. Tiles 0 and 2
            // leave a trail effect.
            if (p.age % 5 == 0) {
                int tile = GameState2.terrain.tileAt(p.x / 10, p.y / 10);
                if (tile == 0 || tile == 2)
                    WorldScreen.spawnEffect((short) 63, 0, p.x / 10, p.y / 10, facing, owner);
            }
            if (p.age >= p.lifetime) { particles.remove(p); i--; }
        }

        // Sound at tick 16
        if (age == 16 && soundOn) { float v = SoundPlayer.volume; SoundPlayer.play(); }

        // Same countdown as in the ballistics phase, plus an effect up to 240 units above `posY`
        // on each tick.
        if (age > 16) {
            if (savedY2 > 0) { savedY2 -= 120; if (savedY2 < 0) savedY2 = 0; }
            if (savedY2 == 0 && age < scale) {
                WorldScreen.spawnEffect((short) 108, 6, posX,
                        posY - RandomUtil.randomBelow(240), facing, owner);
                if (RandomUtil.randomBelow(2) == 0) {
                    Particle p = new Particle(
                            posX + RandomUtil.randomSymmetric(20),
                            posY + 5 + RandomUtil.randomSymmetric(10));
                    bullets.add(p);
                }
                if (age % 4 == 0) {
                    GameState3.cooldown = 105;
                    WorldScreen.spawnEffect((short) 110, 0,
                            posX + RandomUtil.randomSymmetric(15),
                            posY + 5 + RandomUtil.randomSymmetric(5), facing, owner);
                }
            }
        }
    }

    /** Falling projectile phase — movers drop from above onto their targets. */
    private void updateRandomBombs() {
        // Spawn bombs at intervals
        if (age >= 10 && age <= 20) {
            if (soundOn && age % 3 == 0) { float v = SoundPlayer.volume; SoundPlayer.play(); }

            // Takes one `controller` entry per tick. Once they run out, bombs go to `target15`
            // while it lives, with wider scatter of 160 by 80.
            if (spawnIndex4 < controller.size()) {
                SpriteData data = (SpriteData) controller.get(spawnIndex4);
                spawnIndex4++;
                if (data != null) {
                    Actor2 entity = Actor2.create((int) data.kind, data.level);
                    if (entity != null) {
                        int c = 1 + RandomUtil.randomBelow(2);
                        for (int j = 0; j < c; j++) {
                            Mover p = new Mover();
                            // Each bomb starts 300 units to the side (mirrored when `facing` is 2)
                            // and 400 above the entity. It aims at the entity's position with
                            // jitter of 20 by 10. configureMover receives both the delta and the
                            // end points.
                            p.x = entity.x + 300;
                            if (facing == 2) p.x = entity.x - 300;
                            p.y = entity.y - 400;
                            p.targetX = entity.x + RandomUtil.randomSymmetric(20);
                            p.targetY = entity.y + RandomUtil.randomSymmetric(10);
                            Mover mover = configureMover(p.targetX - p.x, p.targetY - p.y, p, p.x, p.y, p.targetX, p.targetY);
                            // `originX` is reused as the linger time after impact; see the removal
                            // test below.
                            mover.originX = RandomUtil.randomRange(16, 30);
                            mover.tolerance = RandomUtil.randomRange(10, 25);
                            mover.elapsed = RandomUtil.randomBelow(idleSprite.frameCount);
                            // The first mover per entity gets `cols = 1`, which forces a splash on
                            // impact.
                            if (j == 0) mover.cols = 1;
                            if (state == 238 && RandomUtil.randomBelow(2) == 0)
                                mover.layer = 1;
                            bullets.add(mover);
                        }
                    }
                }
            } else if (!isTargetDead(2)) {
                // Integer division by 3 truncates, so small random results add no second bomb.
                int count = 1 + RandomUtil.randomBelow(4) / 3;
                for (int i = 0; i < count; i++) {
                    Mover p = new Mover();
                    p.x = target15.x + 300;
                    if (facing == 2) p.x = target15.x - 300;
                    p.y = target15.y - 400;
                    p.targetX = target15.x + RandomUtil.randomSymmetric(160);
                    p.targetY = target15.y + RandomUtil.randomSymmetric(80);
                    Mover mover = configureMover(p.targetX - p.x, p.targetY - p.y, p, p.x, p.y, p.targetX, p.targetY);
                    mover.originX = RandomUtil.randomRange(16, 30);
                    mover.tolerance = RandomUtil.randomRange(10, 25);
                    mover.elapsed = RandomUtil.randomBelow(idleSprite.frameCount);
                    if (state == 238 && RandomUtil.randomBelow(2) == 0)
                        mover.layer = 1;
                    bullets.add(mover);
                }
            }
        }

        // Update mover sprites
        for (int i = 0; i < bullets.size(); i++) {
            Mover p = (Mover) bullets.get(i);
            p.advance();
            // When `moves` equals `originY`, the mover lands: it stops, snaps to its target, and
            // may splash.
            if (p.moves == p.originY) {
                p.velX = 0; p.velY = 0;
                p.x = p.targetX; p.y = p.targetY;
                if (RandomUtil.randomBelow(3) == 0 || p.cols == 1) {
                    Particle s = new Particle();
                    s.x = p.x * 10; s.y = p.y * 10;
                    s.velX = RandomUtil.randomSymmetric(30);
                    s.velY = RandomUtil.randomSymmetric(30);
                    s.lifetime = 14 + RandomUtil.randomBelow(6);
                    s.frame = p.layer;
                    particles.add(s);
                    WorldScreen.spawnEffect((short) 59, 0, p.x, p.y, facing, owner);
                }
                int tile = GameState2.terrain.tileAt(p.x, p.y);
                // A tile of -1 marks the mover arrived, so it is removed at once. Other tiles
                // spawn an impact effect and let it linger.
                if (tile == -1) {
                    p.arrived = true;
                } else {
                    WorldScreen.spawnEffect((short) 63, 0, p.x, p.y, facing, owner);
                }
            }
            // The animation frame advances every second move and wraps at the sprite's column
            // count.
            if (p.moves % 2 == 0) {
                p.elapsed++;
                if (p.elapsed >= idleSprite.columns) p.elapsed = 0;
            }
            // Removed after lingering `originX` ticks past impact, or as soon as it is flagged
            // arrived.
            if (p.moves >= p.originY + p.originX || p.arrived) { bullets.remove(p); i--; }
        }

        // Update particles
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.advance();
            if (p.age % 8 == 0) {
                int tile = GameState2.terrain.tileAt(p.x / 10, p.y / 10);
                if (tile == 0 || tile == 2)
                    WorldScreen.spawnEffect((short) 63, 0, p.x / 10, p.y / 10, facing, owner);
            }
            if (p.age >= p.lifetime) { particles.remove(p); i--; }
        }
        // Ends only when no movers or particles remain, so the last bombs finish their impacts
        // first.
        if (age >= scale && bullets.size() == 0 && particles.size() == 0) onReset();
    }

    /** Short sequence — spawns effects on the target and on target15 at fixed ticks. */
    private void updateIntroPhase() {
        // Plays at fixed ticks 1, 2, 4 and 5. Effect 16 is placed at the target's mid-height
        // adjusted by `cameraOffset`; effect 26 lands on `target15` with direction 0, then 2.
        if (age == 1) {
            if (soundOn) { float v = SoundPlayer.volume; SoundPlayer.play(); }
            WorldScreen.spawnEffect((short) 16, 0,
                    target.x, target.y - target.cameraOffset - target.height / 2, facing, owner);
        }
        if (age == 2)
            WorldScreen.spawnEffect((short) 26, 1, target15.x, target15.y, (byte) 0, owner);
        if (age == 4) {
            if (soundOn) { float v = SoundPlayer.volume; SoundPlayer.play(); }
            // The second hit is shifted 10 units against `facing` 0 and with it otherwise.
            int d = facing == 0 ? -10 : 10;
            WorldScreen.spawnEffect((short) 16, 1,
                    target.x + d, target.y - target.cameraOffset - target.height / 2, facing, owner);
        }
        if (age == 5)
            WorldScreen.spawnEffect((short) 26, 1, target15.x, target15.y, (byte) 2, owner);
        // Tick 5 is the last event, so a `scale` below 5 cuts part of the sequence.
        if (age >= scale) onReset();
    }

    /** Ends the effect at once. */
    public final void onArrive() { onReset(); }

    /* ── Reset ───────────────────────────────────────── */

    public final void onReset() {
        // Clears effects only when the target is the local player and `introState` is 1.
        if (target == WorldScreen.localPlayer && WorldScreen.introState == 1)
            WorldScreen.clearEffects();

        // Hit resolution is skipped when `selected` is set or `controller` is null or empty. The
        // lists are still cleared and `age` still rewound below.
        if (!selected && controller != null && controller.size() != 0) {
            for (int i = 0; i < controller.size(); i++) {
                SpriteData data = (SpriteData) controller.get(i);
                Actor2 entity = Actor2.create((int) data.kind, data.level);
                // Entries that fail to create or are invulnerable get no hit and no effect.
                if (entity == null || entity.isInvulnerable()) continue;

                boolean flag = applyHitEffects(data, entity, target, owner);
                // A defeated entity outside faction 4 calls `attack` on the target.
                if (entity.health <= 0 && entity.faction != 4)
                    entity.attack(target);

                // Picks the effect type. It is 15 by default and 13 when the target is the live
                // local player. Mirroring makes it 14 and negates the id, and a true `flag` makes
                // it 16. For example, a live local player with `mirror` 1 and `originX` 5 gives
                // type 14 and id -5.
                int type = 15;
                if (!isTargetDead(1) && target == WorldScreen.localPlayer) type = 13;
                int effectId = data.originX;
                if (target.mirror == 1) { type = 14; effectId = -effectId; }

                // Effects are shown only when the local player is involved or `showEffects` is
                // off.
                if (target == WorldScreen.localPlayer || entity == WorldScreen.localPlayer || !GameState2.showEffects) {
                    // An `originX` of zero uses the fixed type 17 and ignores `flag`.
                    if (data.originX == 0) {
                        WorldScreen.spawnEffect(effectId, data.originZ,
                                entity.x, entity.y - entity.height, (byte) 17);
                    } else {
                        if (flag) type = 16;
                        WorldScreen.spawnEffect(effectId, data.originZ,
                                entity.x, entity.y - entity.height, (byte) type);
                    }

                    // Find the first key frame 1058 and show its effect
                    Actor2 attacker = owner, defender = target;
                    int frameIndex = -1;
                    if (data != null && entity != null && defender != null) {
                        // Scans `keyFrames` for the first 1058, spawns effect 20 for it and stops.
                        // `frameIndex` stays -1 if there is none.
                        for (int j = 0; j < data.keyFrames.length; j++) {
                            switch (data.keyFrames[j]) {
                                case 1058: {
                                    WorldScreen.spawnEffect((short) 20, 0,
                                            entity.x, entity.y - entity.height / 2,
                                            (byte) entity.direction, attacker);
                                    frameIndex = j;
                                    break;
                                }
                            }
                            if (frameIndex >= 0) break;
                        }
                    }

                    // Extra effect for that key frame's timing
                    if (frameIndex >= 0 && data.timings[frameIndex] > 0)
                        WorldScreen.spawnEffect(data.timings[frameIndex], data.originZ,
                                entity.x, entity.y - entity.height, (byte) 25);
                }
            }
            // After all entries, a target that is not the local player and has fallen outside
            // faction 4 calls `attack` on itself.
            if (target != WorldScreen.localPlayer && target.health <= 0
                    && target.faction != 4) target.attack(target);
        }
        // Emptying both lists keeps Particle and Mover objects from carrying into the next phase.
        // Together with `blocked` and `age = -1`, this marks the effect finished.
        bullets.clear();
        particles.clear();
        blocked = true;
        age = -1;
    }

    /* ── Configuration ───────────────────────────────── */

    /** Configure parameters by type. */
    private void configure() {
        // The default phase length is 60 ticks.
        scale = 60;
        // Only `bossType` 0 sets a sprite here; other types keep the current `idleSprite`.
        switch (bossType) {
            case 0:
                idleSprite = new AnimatedSprite(0, 14, 14);
                break;
        }
        scaleFactor = 8000;
        layer = 2;
        // Target directions 0 to 3 map to headings 180, 270, 0 and 90. Any other direction leaves
        // `heading` unchanged, and a null target gives 0.
        if (target != null)
            switch (target.direction) {
                case 0: heading = 180; break;
                case 1: heading = 270; break;
                case 2: heading = 0; break;
                case 3: heading = 90; break;
            }
        else heading = 0;
        speed = 4096; speedX = 0; speedY = 0; stepCount = 0;
        // The deltas are derived from `speed` and `heading`, so both must be set before these
        // lines.
        deltaX = speed * RandomUtil.cos(heading) >> 10;
        deltaY = speed * RandomUtil.sin(heading) >> 10;
    }

    /** Setup the slash attack phase. */
    private void setupSlash() {
        // Raises the boss 6 units and moves it 30 units one way or the other, depending on
        // `facing`.
        posY -= 6;
        if (facing == 0) posX -= 30; else posX += 30;
        scale = 20; scaleFactor = 10; layer = 2;
        idleSprite = new AnimatedSprite(111, 40, 30 , 40, 30);
        WorldScreen.spawnEffect((short) 30, 0, posX, target.y - target.height / 2 - 3, 300, facing, owner);
        if (soundOn) { float v = SoundPlayer.volume; SoundPlayer.play(); }
    }

    /** Setup the dash attack phase. */
    private void setupDash() {
        posY -= 6;
        // `facingSign` sets the direction of the 30-unit shift here, where the slash phase tests
        // `facing`.
        posX += 30 * facingSign;
        scale = 20; scaleFactor = 10; layer = 2;
        idleSprite = new AnimatedSprite(418, 6);
        WorldScreen.spawnEffect((short) 53, 0, posX, target.y - target.height / 2 - 3, 300, facing, owner);
        WorldScreen.spawnEffect((short) 30, 0, posX, target.y - target.height / 2 - 3, 300, facing, owner);
        if (soundOn) { float v = SoundPlayer.volume; SoundPlayer.play(); }
    }

    /** Setup the double-dash attack phase. */
    private void setupDoubleDash() {
        posY -= 6;
        posX += 30 * facingSign;
        scale = 20; scaleFactor = 10; layer = 2;
        idleSprite = new AnimatedSprite(418, 6);
        // Same as the dash phase, plus a walk sprite.
        walkSprite = new AnimatedSprite(456, 10);
        WorldScreen.spawnEffect((short) 53, 0, posX, target.y - target.height / 2 - 3, 300, facing, owner);
        WorldScreen.spawnEffect((short) 30, 0, posX, target.y - target.height / 2 - 3, 300, facing, owner);
        if (soundOn) { float v = SoundPlayer.volume; SoundPlayer.play(); }
    }

    /** Setup the charge attack phase. */
    private void setupCharge() {
        // Three ticks per `controller` entry plus 6, with a floor of 12. One entry gives 9, raised
        // to 12; four entries give 18.
        scale = controller.size() * 3 + 6;
        if (scale < 12) scale = 12;
        idleSprite = new AnimatedSprite(1, 80, 40);
        // The walk sprite is set only in state 37.
        if (state == 37) walkSprite = new AnimatedSprite(27, 24, 32);
        if (facing == 0) posX -= 20; else posX += 20;
        if (soundOn) { float v = SoundPlayer.volume; SoundPlayer.play(); }
    }

    /** Setup the hover attack phase. */
    private void setupHover() { posY = target.y; scale = 12; }

    /** Setup the lunge attack phase. */
    private void setupLunge() {
        idleSprite = new AnimatedSprite(10, 40, 47);
        // Horizontal gap between the two actors; 24 units of it are left uncovered. A gap over 50
        // is crossed in 5 ticks, so 74 gives a speed of 10. A gap from 25 to 50 moves at 5, so 40
        // gives 3 ticks. A gap of 24 or less means no movement and one tick.
        int dx = target.x - target15.x;
        if (RandomUtil.abs(dx) > 50) {
            scale = 5; speedX = (RandomUtil.abs(dx) - 24) / 5;
        } else if (RandomUtil.abs(dx) > 24) {
            speedX = 5; scale = (RandomUtil.abs(dx) - 24) / 5;
        } else { scale = 1; speedX = 0; }
        // With `facing` 0, the speed is negated and `turnRate` is +20; otherwise the turn rate is
        // -20.
        if (facing == 0) { turnRate = 20; speedX = -speedX; } else turnRate = -20;
    }

    /** Setup the jump attack phase. */
    private void setupJump() {
        idleSprite = new AnimatedSprite(10, 40, 47);
        walkSprite = new AnimatedSprite(11, 40, 50);
        // Runs 7 ticks, with the height offset at half of `target15`'s height.
        scale = 7; heightOffset = target15.height / 2;
        if (target != null) {
            // Locks the target's input and, if it has a behavior, sets that behavior to mode 1.
            target.lockInput = true;
            if (target.behavior != null) target.behavior.setMode((byte) 1);
        }
        // Shifts `limitX` by 30 units, positive when `facing` is 0 and negative otherwise.
        if (facing == 0) limitX += 30; else limitX -= 30;
    }

    /** Setup the throw attack phase. */
    private void setupThrow() {
        idleSprite = new AnimatedSprite(12, 15, 15);
        scaleFactor = 24; scale = 15;
        posY -= 6;
        // Same 20-unit shift as the burst and fireball phases, plus an effect at the target's
        // mid-height.
        if (facing == 0) posX -= 20; else posX += 20;
        WorldScreen.spawnEffect((short) 30, 0, posX, target.y - target.height / 2, 300, facing, owner);
    }

    /** Setup the burst attack phase. */
    private void setupBurst() {
        idleSprite = new AnimatedSprite(196, 15, 15);
        scaleFactor = 24; scale = 20;
        posY -= 6;
        if (facing == 0) posX -= 20; else posX += 20;
    }

    /** Setup the fireball attack phase. */
    private void setupFireball() {
        idleSprite = new AnimatedSprite(197, 15, 10);
        // `facing` is copied from the target's side first, so the 20-unit shift and the effect
        // both follow the target's side.
        facing = (byte) target.side;
        scaleFactor = 12; scale = 20;
        posY -= 6;
        if (facing == 0) posX -= 20; else posX += 20;
        WorldScreen.spawnEffect((short) 30, 0, posX, target.y - target.height / 2, 600, facing, owner);
    }

}
