package game5;

/**
 * Attack animation controller.
 * Runs the tick-by-tick scripts of the attack animations and their effects.
 */
public final class BossStage extends Sprite {

    private int[][]    offsets;

    private int        attackTimer;

    private int        spawnIndex;

    private int        cooldown;

    private int        maxCooldown;

    private int[][]    offsetTable;

    private int[][]    paramTable;

    private int        savedTimer;

    private SpriteSheet[] animations;

    private boolean    soundEnabled;

    private Actor      target;

    private ObjectList bullets;

    private int        savedX;

    private int        savedY;

    private int        loopCount;

/**
     * Updates the spawned projectiles that fly to the registered targets.
     * Moves projectiles, applies their hits, and launches new ones when tickCounter == 11.
     */
    private void updateTargets() {
        // Update all active projectiles
        for (int i = 0; i < bullets.size(); i++) {
            Mover p = (Mover) bullets.get(i);
            p.advance();

            // Past its last step the projectile follows its target
            if (p.steps > p.height) {
                // Past its last step, a locked projectile is pinned to its target's middle on
                // every tick, so it follows a moving target until it expires.
                if (p.target != null) {
                    p.x = p.target.x;
                    p.y = p.target.y - p.target.height / 2;
                }
            }

            // Projectile expires a few steps after arriving
            if (p.steps > p.height + 5) {
                // Expiry needs steps above height + 5. A removed projectile is then past height,
                // so the arrival check below cannot remove it a second time.
                WorldScreen.spawnEffect((short) 123, 0, p.x, p.y, facing, followEntity);

                // Apply the hit to the projectile's target
                applyCommand(2, p.target);

                // i-- keeps the element that shifts into slot i from being skipped.
                bullets.removeAt(i);
                i--;
            }

            // Check if projectile reached its target
            if (p.steps == p.height) {
                // Random-aimed projectiles (target null) vanish on arrival; locked ones stop and
                // snap to their target.
                if (p.target == null) {
                    // No target locked - destroy immediately
                    WorldScreen.spawnEffect((short) 123, 0, p.x, p.y, facing, followEntity);
                    bullets.removeAt(i);
                    i--;
                } else {
                    // Lock to target position
                    p.velocityX = 0;
                    p.velocityY = 0;
                    p.x = p.target.x;
                    p.y = p.target.y - p.target.height / 2;
                }
            }
        }

        // At tick 11, launch the projectiles
        if (tickCounter == 11 && !isReady(1)) {

            // One projectile for each registered target
            for (int i = 0; i < spawnList.size(); i++) {
                SpawnEntry ei = (SpawnEntry) spawnList.get(i);
                Actor t;
                if (ei != null && (t = Actor.findActor((int) ei.id, ei.kind)) != null) {
                    Mover p = new Mover();
                    // Projectiles leave from 30 units to the reserved side of the player and 10
                    // above the player's middle.
                    p.x = player.x + reserved * 30;
                    p.y = player.y - player.height / 2 - 10;

                    // Aim the projectile at the target
                    Mover p2 = fillScaledSize(t.x - p.x, (t.y - t.height / 2) - p.y, p);
                    p2.target = t;
                    p2.ticks = 1;
                    bullets.add(p2);
                }
                // spawnIndex advances for every entry, including null entries and targets that are
                // not found. The fill below therefore tops up to five entries, not five
                // projectiles, and with five or more entries no random projectile is launched.
                spawnIndex++;
            }

            // Fill up to five projectiles with randomly aimed ones
            for (int i = spawnIndex; i < 5; i++) {
                Mover p = new Mover();
                p.x = player.x + reserved * 30;
                p.y = player.y - player.height / 2 - 10;

                // Aim the projectile at a random point
                Mover p2 = fillScaledSize(MathUtil.randomRange(60, 140), 
                        MathUtil.randomInt(60), p);
                p2.target = null;
                p2.ticks = 0;
                // Random shots are forced to take at least 3 steps.
                if (p2.height < 3) {
                    p2.height = 3;
                }
                bullets.add(p2);
            }
        }

        // End attack when all projectiles are gone
        if ((tickCounter >= maxAttempts) && (bullets.size() == 0)) {
            // Ends only once tickCounter has reached maxAttempts and every projectile has expired.
            onStop();
        }
    }
/**
     * Intro sequence.
     * Hides the player briefly, moves the player in front of the target,
     * spawns effects and hits the target. End triggers onStop().
     */
    private void updateIntro() {
        // Hide player for the first few ticks
        if (tickCounter < 4) {
            // The player is hidden on ticks 0 to 3 and shown from tick 4.
            player.hidden = true;
        } else {
            player.hidden = false;
        }

        // At tick 2, position player and spawn the effect
        if (tickCounter == 2 && !isReady(3)) {
            // Save original player position
            savedX = player.x;
            // The saved position is taken before the move, and only when isReady(3) is false.
            savedY = player.y;

            // Move player to just in front of the target
            if (!isReady(2)) {
                player.x = target.x - reserved * 30;
                player.y = target.y;
                // posX/posY follow the moved player. When isReady(2) holds they keep their
                // previous values, and the effect below spawns there.
                posX = player.x;
                posY = player.y;
            }
            WorldScreen.spawnEffect((short) 30, 0, posX, posY - player.height / 2 - 10, 140, facing, followEntity);
        }

        // At tick 14, spawn a hit effect on the target
        if (tickCounter == 14) {
            WorldScreen.spawnEffect((short) 123, 0, target.x + MathUtil.randomInt(15), 
                    target.y - target.height / 2 - 15 + MathUtil.randomInt(15), 
                    facing, followEntity);

            // Apply the hit to the target
            applyCommand(2, target);
        }

        // End the sequence when duration expires
        if (tickCounter >= maxAttempts) {
            onStop();
        }
    }
/**
     * Updates a sweeping shot attack.
     * Spawns the shot at tick 10, hits the target when the shot is 10 ticks old, and ends when complete.
     */
    private void updateShots2() {
        // Update all active particles
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            p.update();

            // Count the timer down faster once the particle is older than 10 ticks
            if (p.age > 10) {
                // After age 10 the timer falls by 2 per tick instead of 1.
                p.timer -= 2;
            } else {
                p.timer--;
            }

            // At particle age 10, hit the target
            if (p.age == 10 && !isReady(2)) {
                // The hit needs age to equal exactly 10, so it happens at most once per particle;
                // isReady(2) suppresses it.
                WorldScreen.spawnEffect((short) 123, 0, target.x, target.y - target.height / 2, facing, followEntity);

                // Apply the hit to the target
                applyCommand(2, target);
            }

            // Remove particle when max age reached
            if (p.age >= p.lifetime) {
                // i-- keeps the element that shifts into slot i from being skipped.
                bullets.remove(p);
                i--;
            }
        }

        // At tick 10, spawn the shot
        if (tickCounter == 10) {
            Particle p2 = new Particle();
            // When isReady(2) holds, the shot aims at limitX/limitY and target is not read.
            int tx = limitX;
            int ty = limitY;

            if (!isReady(2)) {
                tx = target.x;
                ty = target.y - target.height / 2;
            }
            // The shot starts 240 units to the reserved side of the aim point and 55 above it.
            p2.x = tx - reserved * 240;
            p2.velY = 24 * reserved;
            p2.y = ty - 55;
            p2.timer = 9;
            p2.parity = facing;
            p2.lifetime = 20;
            bullets.add(p2);
        }

        // End animation when duration expires and all particles are cleared
        if ((tickCounter >= maxAttempts) && (bullets.size() == 0)) {
            onStop();
        }
    }
/**
     * Updates animated arc shock wave particles.
     * Rotates a growing ellipse shape and triggers target actions at tick 20.
     */
    private void updateArc() {
        // Update all active arc particles
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            p.age++;

            // Remove particle when max age reached
            if (p.age >= p.lifetime) {
                bullets.removeAt(i);
                i--;
            }
        }

        // At tick 10, shift the center forward and set movement
        if (tickCounter == 10) {
            posX += reserved * 20;
            if (facing == 0) {
                // Facing 0 shifts the centre a further 30 to the left.
                posX -= 30;
            }
            scaleBase = 5;
            // velX is reserved * 5, since scaleBase was just set to 5.
            velX = reserved * scaleBase;
        }

        // After tick 10, create the spinning arc formation
        if (tickCounter > 10) {
            // Angle for circular arc (starts at 360 degrees, decreases each tick)
            int angleDeg = 360 - tickCounter % 12 * 30;  // 12 positions around the circle

            // Distance from center (increases as attack progresses)
            int radius = 26 + tickCounter / 4 * 3;

            // Offset from the center to create the arc
            savedX = MathUtil.cos(MathUtil.toIndex(angleDeg)) * ((radius << 1) / 3);
            // angleDeg is 360 - (tickCounter % 12) * 30, so tick 11 gives 30, tick 12 gives 360
            // and tick 13 gives 330. The point steps 30 degrees back per tick and repeats every 12
            // ticks. The radius grows by 3 every fourth tick: 26 + 2 * 3 = 32 at tick 11 and 26 +
            // 5 * 3 = 41 at tick 20. The x offset uses two thirds of the radius, so the path is
            // narrower than it is tall. Offsets stay in thousandths until they are divided by 1000
            // below.
            savedY = MathUtil.sin(MathUtil.toIndex(angleDeg)) * radius;

            // Spawn arc particle at this position (if still attacking)
            if (tickCounter < maxAttempts) {
                Particle p2 = new Particle(posX + savedX / 1000, 
                        posY + savedY / 1000);
                // Spawning stops at maxAttempts, and the last particles need 12 more ticks to age
                // out before onStop can run.
                p2.lifetime = 12;
                bullets.add(p2);
            }
        }

        // At tick 20, apply the attack to all registered targets
        if (tickCounter == 20) {
            for (int i = 0; i < spawnList.size(); i++) {
                SpawnEntry ei = (SpawnEntry) spawnList.get(i);
                if (ei == null) {
                    continue;
                }
                Actor t = Actor.findActor((int) ei.id, ei.kind);
                if (t == null) {
                    continue;
                }
                // Command 1 here, where the other scripts use 2.
                applyCommand(1, t);
            }
        }

        // End the entire animation when duration expires and all particles are cleared
        if ((tickCounter >= maxAttempts) && (bullets.size() == 0)) {
            onStop();
        }
    }
/**
     * Updates burst projectile animation.
     * Spawns burst particles each tick until the trigger tick, then a discharge effect.
     */
    private void updateBurst() {
        // Update all active burst particles
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            p.update();

            // Remove particle when max age reached
            if (p.age >= p.lifetime) {
                bullets.removeAt(i);
                i--;
            }
        }

        // Particles spawn on every tick before savedTimer, the discharge fires only on savedTimer
        // itself, and nothing spawns after it.
        if (tickCounter == savedTimer) {
            // At trigger tick, spawn discharge effect
            WorldScreen.spawnEffect((short) 1, 0, limitX + MathUtil.randomInt(12), 
                    limitY + MathUtil.randomInt(12), facing, followEntity);

        } else if (tickCounter < savedTimer) {
            // Before the trigger tick, spawn a burst particle every tick
            Particle p2 = new Particle();
            p2.x = posX;
            p2.y = posY;
            p2.lifetime = 6;
            bullets.add(p2);
        }

        // End the entire animation when duration expires and all particles are cleared
        if ((tickCounter >= maxAttempts) && (bullets.size() == 0)) {
            onStop();
        }
    }
/**
     * Updates a quick flash/burst animation.
     * Spawns rapid-fire burst particles at the attack position.
     */
    private void updateFlash() {
        // Update all active flash particles
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            p.age++;

            // Remove particle when max age reached
            if (p.age >= p.lifetime) {
                bullets.removeAt(i);
                i--;
            }
        }

        // Spawn flash particles continuously during attack
        if (tickCounter < maxAttempts) {
            Particle p2 = new Particle(posX, posY);
            p2.lifetime = 5;
            bullets.add(p2);
        }

        // Spawn burst discharge effect when attack phase ends
        if (tickCounter == maxAttempts) {
            // Fires once, on the same tick that spawning stops. Particles live 5 ticks, so onStop
            // follows about 5 ticks later.
            WorldScreen.spawnEffect((short) 25, 4, limitX, limitY, facing, followEntity);
        }

        // End the entire animation when duration expires and all particles are cleared
        if ((tickCounter >= maxAttempts) && (bullets.size() == 0)) {
            onStop();
        }
    }
/**
     * Updates a charging animation.
     * Steps back, speeds up forward, and launches a heavy attack at tick 8.
     */
    private void updateCharge() {
        // Step back on ticks 2, 4 and 6 before lunging
        if (tickCounter == 2 || tickCounter == 4 || tickCounter == 6) {
            // posX is set from savedX each time rather than moved. All three step-backs therefore
            // land on the same spot, 24 units behind savedX.
            posX = savedX - reserved * 24;
        }

        // Speed up toward the target until the speed exceeds 20
        if (tickCounter >= 7) {
            // The check comes before the add, so with reserved 1 and velX starting at 0, velX
            // climbs 2, 4, ... up to 22 and then stops changing.
            if (velX <= 20) {
                velX += reserved << 1;
            }
        }

        // Play charging sound at tick 6
        if (tickCounter == 6) {
            if (soundEnabled) {
                float volume = AudioPlayer.volume;
                AudioPlayer.play();

                if (extentA == 1) {
                    // powered charge plays a second sound
                    float volume2 = AudioPlayer.volume;
                    AudioPlayer.play();
                }
            }
        }

        // At tick 8, hit the target and spawn the attack effect
        if (tickCounter == 8) {
            applyCommand(2, target);

            WorldScreen.spawnEffect((short) 132, (byte) extentA, posX + reserved * 10,
                    player.y - player.height / 2 - 5,
                    0, facing, followEntity);
        }

        // Update all active charge particles
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            p.update();

            // For non-powered charge, switch particles to type 0 at age 2
            if (extentA == 0) {
                if (p.age == 2) {
                    p.kind = 0;
                }
            }

            // Remove particle when max age reached
            if (p.age >= p.lifetime) {
                bullets.remove(p);
                i--;
            }
        }

        // Spawn charge trail particles based on lunge distance and powered status
        if (tickCounter < maxAttempts) {

            // pathX is indexed by tickCounter, so it needs an entry for every tick below
            // maxAttempts. A powered column has pathX[tickCounter] + 1 particles spaced 20 apart
            // and centred on posY: for 2 they sit at posY - 20, posY and posY + 20.
            if (extentA == 1) {
                // Powered charge: spawn a vertical column of particles

                for (int i = 0; i <= pathX[tickCounter]; i++) {
                    Particle p2 = new Particle();
                    p2.x = posX;
                    p2.y = posY - pathX[tickCounter] * 10 + i * 20;

                    // Particle lifetimes depend on the column size
                    if (pathX[tickCounter] >= 2) {
                        if (pathX[tickCounter] == 2) {
                            // Column of three: middle particle lasts longer
                            if (i == 1) {
                                p2.lifetime = 4;
                            } else {
                                p2.lifetime = 2;
                            }
                        } else if (pathX[tickCounter] == 3) {
                            // Column of four: particles 1-2 last longer
                            if (i != 1 && i != 2) {
                                p2.lifetime = 2;
                            } else {
                                p2.lifetime = 4;
                            }
                        } else {
                            // Larger column: lifetimes fall off from the center
                            if (i == 2) {
                                p2.lifetime = 6;  // center particle extra long
                            } else {
                                if (i == 1 || i == 3) {
                                    p2.lifetime = 4;
                                } else {
                                    p2.lifetime = 2;
                                }
                            }
                        }
                    } else {
                        p2.lifetime = 2;  // minimal particle
                    }

                    bullets.add(p2);
                }
            } else {
                // Non-powered charge: single particle
                if (pathX[tickCounter] == 2) {
                    Particle p2 = new Particle();
                    p2.x = posX;
                    p2.y = posY;
                    p2.kind = 1;  // Use alternate particle type
                    p2.lifetime = 4;
                    bullets.add(p2);
                }
            }
        }

        // End animation when duration expires and all particles are cleared
        if ((tickCounter >= maxAttempts) && (bullets.size() == 0)) {
            onStop();
        }
    }
/**
     * Updates cinematic cutscene animation.
     * Shakes the view, plays sounds, spawns explosion effects,
     * and hits the registered targets.
     */
    private void updateCutscene() {
        // Apply random offset during early-to-mid attack phase
        if (tickCounter >= 2 && tickCounter <= 22) {
            setRandomOffset(2, 5, 12, true);
        }

        // At tick 15, play sounds and pick the blast positions
        if (tickCounter == 15) {

            if (soundEnabled) {
                float volume = AudioPlayer.volume;
                AudioPlayer.play();
                float volume2 = AudioPlayer.volume;
                AudioPlayer.play();
            }

            // Relative position from the player to the hero
            int dx = player.x - WorldScreen.hero.x;
            // The vertical difference is halved. A player 40 below the hero moves posY by 20.
            int dy = (player.y - WorldScreen.hero.y) / 2;

            // The blast points are placed from the screen centre plus the player-to-hero offset,
            // with random jitter. savedX/savedY pick a second point about 90 to the left.
            posX = GameCanvas.centerX + 30 + MathUtil.randomInt(10) + dx;
            posY = GameCanvas.centerY + MathUtil.randomInt(10) + dy;

            savedX = posX - 90 + MathUtil.randomInt(10);
            savedY = posY + MathUtil.randomInt(10);
        }

        // At tick 22, spawn explosion effects at the player
        if (tickCounter == 22) {

            WorldScreen.spawnEffect((short) 133, 0, player.x, player.y,
                    facing, followEntity);
            if (stage == 243) {
                    WorldScreen.spawnEffect((short) 113, 2, 
                            player.x, player.y, facing, followEntity);
            }
            // Runs once, at tick 22, so the player stays 3 units lower for the rest of the
            // cutscene.
            player.y += 3;
        }

        // kind is reset every tick. Once set to 1 inside the loop, it stays 1 for the remaining
        // targets of that tick.
        int kind = 0;
        // Spawn impact effects during mid-to-late phase
        if (tickCounter >= 22 && tickCounter % 2 == 0 && tickCounter <= 32) {

            // Each pass reads spawnList at spawnIndex and then advances it. If spawnIndex starts
            // at 0, the first even tick from 22 hits every registered target at once. After that
            // spawnIndex is past the end, and each later even tick up to 32 takes the random
            // effect branch instead.
            if (spawnIndex < spawnList.size()) {
                for (int i = 0; i < spawnList.size(); i++) {
                    SpawnEntry ei = (SpawnEntry) spawnList.get(spawnIndex);

                    if (stage == 243) {
                        if (MathUtil.randomBelow(2) == 0) {
                            kind = 1;
                        }
                    }
                    Actor t;
                    if (ei != null && (t = Actor.findActor((int) ei.id, ei.kind)) != null) {
                        // Apply the hit to the target
                        applyCommand(2, t);

                        // Spawn visual effect at target
                        WorldScreen.spawnEffect((short) 134, kind, 
                                t.x, t.y, facing, followEntity);
                    }

                    spawnIndex++;
                }
            } else {

                if (stage == 243) {
                    if (MathUtil.randomBelow(2) == 0) {
                        kind = 1;
                    }
                }
                WorldScreen.spawnEffect((short) 134, kind, 
                        player.x + MathUtil.randomRange(110, 140), 
                        player.y + MathUtil.randomRange(10, 40), 
                        facing, followEntity);

            }
        }

        // End the cutscene when all particles have dissipated
        if ((tickCounter >= maxAttempts) && (bullets.size() == 0)) {
            onStop();
        }
    }
/**
     * Updates a swirling particle storm around the attack position.
     * Creates rings of particles around the center, then an inner spiral.
     */
    private void updateParticles2() {
        // Update all active particles with lifecycle and ground interaction
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            p.age++;

            // On first update cycle: check the ground and spawn debris
            if (p.age == 1) {
                // Only parity 0 particles sample the ground
                if (p.parity == 0) {
                    // Particle coordinates are in thousandths, hence the division by 1000 for tile
                    // lookups and effects.
                    int tile = GameState.tileMap.tileAt(p.x / 1000, p.y / 1000);

                    // Tiles 0 and 2 show debris; any other tile removes the particle
                    if (tile != 0 && tile != 2) {
                        p.dead = true;
                    } else {
                        // Spawn normal debris particle cloud
                        if (p.kind == 0) {
                            WorldScreen.spawnEffect((short) 63, 0, 
                                    p.x / 1000, p.y / 1000, facing, followEntity);
                        }
                        // Spawn alternative debris based on particle type
                        if (p.kind == 1) {
                            WorldScreen.spawnEffect((short) 63, 3, 
                                    p.x / 1000, p.y / 1000, facing, followEntity);
                        }
                    }
                }
                // Random effect at the particle location
                if (MathUtil.randomBelow(6) == 0) {
                    WorldScreen.spawnEffect((short) 110, p.kind, 
                            p.x / 1000, p.y / 1000, facing, followEntity);
                }
            }

            // Remove particle when max age reached or removed by the ground check
            if ((p.age / 2) >= levelInfo.frameLimit || p.dead) {
                // A particle lives for twice frameLimit updates: with frameLimit 3 it is removed
                // when its age reaches 6. Particles flagged dead by the ground check are removed
                // in the same pass.
                bullets.remove(p);
                i--;
            }
        }

        if (tickCounter < 7) {

            // Shrinking phase - four particles on an ellipse that gets smaller each tick
            int baseAngle = 0;
            if (stage == 239) {
                // For stage 239 the points turn 10 degrees per tick; otherwise they stay at fixed
                // angles.
                baseAngle = tickCounter * 10;
            }
            Particle p2 = new Particle();
            // The factor (6 - tickCounter) runs from 6 at tick 0 to 1 at tick 5 and 0 at tick 6,
            // so the four points close in on the centre. The horizontal scale is scaleBase and the
            // vertical scale is scaleBase - 4.
            p2.x = posX * 1000 + MathUtil.cos(baseAngle + 35) * (6 - tickCounter) * scaleBase;
            p2.y = posY * 1000 + MathUtil.sin(baseAngle + 35) * (6 - tickCounter) * (scaleBase - 4);
            // parity alternates with the tick, so only particles from even ticks sample the ground
            // on their first update.
            p2.parity = tickCounter % 2;
            p2.index = 0;
            bullets.add(p2);

            Particle p3 = new Particle();
            p3.x = posX * 1000 + MathUtil.cos(baseAngle + 145) * (6 - tickCounter) * scaleBase;
            p3.y = posY * 1000 + MathUtil.sin(baseAngle + 145) * (6 - tickCounter) * (scaleBase - 4);
            p3.parity = tickCounter % 2;
            p3.index = 1;
            bullets.add(p3);

            Particle p4 = new Particle();
            p4.x = posX * 1000 + MathUtil.cos(baseAngle + 215) * (6 - tickCounter) * scaleBase;
            p4.y = posY * 1000 + MathUtil.sin(baseAngle + 215) * (6 - tickCounter) * (scaleBase - 4);
            p4.parity = tickCounter % 2;
            p4.index = 2;
            bullets.add(p4);

            Particle p5 = new Particle();
            p5.x = posX * 1000 + MathUtil.cos(MathUtil.toIndex(baseAngle + 325)) 
                * (6 - tickCounter) * scaleBase;
            p5.y = posY * 1000 + MathUtil.sin(MathUtil.toIndex(baseAngle + 325)) 
                * (6 - tickCounter) * (scaleBase - 4);
            p5.parity = tickCounter % 2;
            p5.index = 3;
            bullets.add(p5);

            int tile;
            if (p2.age % 2 == 1 && ((tile = GameState.tileMap.tileAt(p2.x / 10, p2.y / 10)) == 0 || tile == 2)) {
                WorldScreen.spawnEffect((short) 63, 0, 
                        p2.x / 10, p2.y / 10, facing, followEntity);
            }

            // Plays on ticks 2 and 6 of this phase.
            if (tickCounter % 4 == 2 && soundEnabled) {
                float volume = AudioPlayer.volume;
                AudioPlayer.play();
            }
        } else if (tickCounter < 20) {

            // The first hit lands at tick 7, the start of the growing phase. isReady(2) skips it
            // together with its sound.
            if (tickCounter == 7 && !isReady(2)) {
                applyCommand(2, target);

                if (soundEnabled) {
                    float volume = AudioPlayer.volume;
                    AudioPlayer.play();
                }
            }
            WorldScreen.spawnEffect((short) 108, 7, posX, 
                    posY - MathUtil.randomBelow(240), facing, followEntity);

            // Random effect at the center
            if (MathUtil.randomBelow(3) == 0) {
                WorldScreen.spawnEffect((short) 110, 1, posX, 
                        posY, facing, followEntity);
            }

            // savedY grows by 60 per tick and is capped at 480, reached after eight steps.
            savedY += 60;
            if (savedY > (60 * 8)) {
                savedY = (60 * 8);
            }

            // Growing phase - four particles on an ellipse that gets larger every other tick
            if (tickCounter % 2 == 1) {

                // Rings spawn on odd ticks 7 to 19. (tickCounter - 5) / 2 gives a radius factor of
                // 1 at tick 7 up to 7 at tick 19. For stage 239 the base angle turns 5 degrees per
                // ring, from 0 to 30.
                int baseAngle = 0;
                if (stage == 239) {
                    baseAngle = (tickCounter - 7) / 2 * 5;
                }

                // loopCount is not reset in this method, so a ring's parity depends on how many
                // rings came before. Alternating it makes every other ring sample the ground.
                loopCount++;

                Particle p2 = new Particle();
                p2.x = posX * 1000 + MathUtil.cos(MathUtil.toIndex(baseAngle)) 
                    * ((tickCounter - 5) / 2) * scaleBase;
                p2.y = posY * 1000 + MathUtil.sin(MathUtil.toIndex(baseAngle)) 
                    * ((tickCounter - 5) / 2) * (scaleBase - 4);
                p2.kind = 1;
                p2.parity = loopCount % 2;
                p2.index = 0;
                bullets.add(p2);

                Particle p3 = new Particle();
                p3.x = posX * 1000 + MathUtil.cos(baseAngle + 90) * ((tickCounter - 5) / 2) * scaleBase;
                p3.y = posY * 1000 + MathUtil.sin(baseAngle + 90) * ((tickCounter - 5) / 2) 
                    * (scaleBase - 4);
                p3.kind = 1;
                p3.index = 1;
                p3.parity = loopCount % 2;
                bullets.add(p3);

                Particle p4 = new Particle();
                p4.x = posX * 1000 + MathUtil.cos(baseAngle + 180) * ((tickCounter - 5) / 2) * scaleBase;
                p4.y = posY * 1000 + MathUtil.sin(baseAngle + 180) * ((tickCounter - 5) / 2) 
                    * (scaleBase - 4);
                p4.kind = 1;
                p4.parity = loopCount % 2;
                p4.index = 2;
                bullets.add(p4);

                Particle p5 = new Particle();
                p5.x = posX * 1000 + MathUtil.cos(
                        MathUtil.toIndex(baseAngle + 270)) * ((tickCounter - 5) / 2) * scaleBase;
                p5.y = posY * 1000 + MathUtil.sin(
                        MathUtil.toIndex(baseAngle + 270)) * ((tickCounter - 5) / 2) 
                    * (scaleBase - 4);
                p5.kind = 1;
                p5.index = 3;
                p5.parity = loopCount % 2;
                bullets.add(p5);
            }
        }

        // Five ticks before the end, hit the target and spawn the final blast
        if (tickCounter == maxAttempts - 5) {
            // Runs on the single tick maxAttempts - 5, and, unlike the tick-7 hit, regardless of
            // isReady(2).
            applyCommand(2, target);
            WorldScreen.spawnEffect((short) 112, 1, posX, 
                    posY, facing, followEntity);
        }

        // This script stops at maxAttempts without waiting for bullets to empty.
        if (tickCounter >= maxAttempts) {
            onStop();
        } else {

            // Smoke effect every fourth tick during attack
            if (tickCounter % 4 == 0) {
                // soundId is set before the smoke effect on ticks 0, 4, 8 and so on.
                GameConfig.soundId = 105;

                WorldScreen.spawnEffect((short) 59, 0, 
                        posX + MathUtil.randomInt(15), 
                        posY + 5 + MathUtil.randomInt(5), 
                        facing, followEntity);
            }
        }
    }
/**
     * Updates a charging particle effect at the attack position.
     * Holds the player in place, spawns charging particles, and releases a hit when done.
     */
    private void updateCountdown() {
        if (tickCounter < maxAttempts) {
            // Hold the player at the attack position
            if (!isReady(1)) {
                // The hold applies only below maxAttempts; isReady(1) leaves the player free.
                player.x = posX;
                player.y = posY;
                player.state = 4;
            }

            // Spawn charging particle every other tick
            if (tickCounter % 2 == 1) {
                // Odd ticks only. Each particle is removed at age 4 by the loop below.
                Particle p = new Particle(posX, posY);
                p.kind = 0;
                bullets.add(p);
            }
        }

        // Update all active particles
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            p.age++;

            // Remove particle when age reaches threshold (4)
            if (p.age >= 4) {
                bullets.remove(p);
                i--;
            }
        }

        // When charge phase completes, release the hit effect
        if (tickCounter == maxAttempts) {

            // At maxAttempts the controller returns to mode 0 and velocity is cleared before the
            // release particle is added.
            player.controller.setMode((byte) 0);
            velX = 0;
            velY = 0;

            // Release the player
            if (!isReady(1)) {
                player.state = 0;
            }

            Particle p2;

            // This particle is added after the aging loop, so onStop cannot run until it has aged
            // to 4, four updates later.
            p2 = new Particle(limitX, limitY - 24);
            p2.kind = 1;

            bullets.add(p2);

        }

        // End the animation when charging completes
        if ((tickCounter >= maxAttempts) && (bullets.size() == 0)) {
            onStop();
        }
    }

/**
     * Update spawner attack animation.
     * Fires projectiles from the attack position toward targets, then cleanup at duration.
     */
    private void updateSpawner() {
        // At tick 4, spawn a launch effect at the attack position
        if (tickCounter == 4) {
            WorldScreen.spawnEffect((short) 30, 0, posX, posY, 
                    200, facing, followEntity);
        }

        // From tick 9 onward, every 3 ticks, fire a projectile
        if ((tickCounter >= 9 && (tickCounter <= maxAttempts))) {
            // Fires on multiples of 3 from 9 up to and including maxAttempts.
            if (tickCounter % 3 == 0) {
                // Fire at the next registered target
                if (spawnIndex < spawnList.size()) {
                    SpawnEntry ei = (SpawnEntry) spawnList.get(spawnIndex);
                    // spawnIndex advances even for null entries or missing targets, so each entry
                    // uses one firing slot. Once all entries are used, every shot goes to a random
                    // point.
                    spawnIndex++;
                    if (ei == null) {
                    	// Do nothing - skip null entries but continue running
                    } else {
                            Actor t = Actor.findActor((int) ei.id, ei.kind);
                            if (t == null) {
                            	// Do nothing - skip null targets but continue running
                            } else {

                                    Mover p = new Mover();

                                    // Launch projectile toward target
                                    Mover p2 = fillScaledSize(t.x - posX, 
                                            (t.y - t.height / 2) - posY, p);

                                    // Add to active projectiles list
                                    bullets.add(p2);
                            }
                    }

                } else {
                    // Fire at a random point in the facing direction
                    Mover p = new Mover();

                    // Random shots travel 120 or more units; facing 0 mirrors them to negative x.
                    int units = 120 + MathUtil.randomInt(30);
                    int height = MathUtil.randomInt(50);
                    if (facing == 0) {
                        units = -units;
                    }

                    Mover p2 = fillScaledSize(units, height, p);

                    bullets.add(p2);

                }
            }
        }

        // Update all active projectiles
        for (int i = 0; i < bullets.size(); i++) {
            Mover p = (Mover) bullets.get(i);
            // Spawner projectiles only spawn an effect on arrival; no hit is applied.
            p.advance();

            // Remove projectile when it reaches target range
            if (p.steps >= p.height) {
                // Spawn effect at projectile final position
                WorldScreen.spawnEffect((short) 57, 0, p.x, p.y, 
                        facing, followEntity);

                bullets.remove(p);
                i--;
            }

        }

        // End the animation when duration expires
        if ((tickCounter >= maxAttempts) && bullets.size() == 0) {
            onStop();
        }

    }
/**
     * Update round attack animation logic.
     * Fires projectiles toward targets at tick 9, processes projectile updates,
     * spawns impact effects, applies hits, and manages cleanup.
     */
    private void updateRound() {
        // Process all active projectiles
        for (int i = 0; i < bullets.size(); i++) {
            Mover p = (Mover) bullets.get(i);
            p.advance();

            // When projectile reaches target, spawn impact effect
            if (p.steps >= p.height) {
                // Spawn impact effect at projectile end position
                WorldScreen.spawnEffect((short) 103, 0, p.targetX, p.targetY, 
                        facing, followEntity);

                // Apply the hit to the target
                if (p.target != null) {
                    applyCommand(2, p.target);

                    WorldScreen.spawnEffect((short) 8, 0, 
                            p.target.x, 
                            p.target.y - p.target.height / 2, 
                            facing, p.target);
                }

                // Remove projectile from list
                bullets.remove(p);
                i--;
            }

        }

        // At tick 9, fire projectiles toward targets
        if (tickCounter == 9 && !isReady(2)) {
            // With more than one entry, each found target gets its own projectile and the end is
            // fixed at tick 25. With one entry or none, a single shot goes at target and spawnList
            // is not read.
            if (spawnList.size() > 1) {
                // Fire one projectile toward each registered target
                maxAttempts = 25;

                for (int i = 0; i < spawnList.size(); i++) {
                    SpawnEntry ei = (SpawnEntry) spawnList.get(i);
                    if (ei == null) {
                    	// Do nothing - skip null entries but continue running
                    } else {
                        Actor t = Actor.findActor((int) ei.id, ei.kind);
                        if (t == null) {
                        	// Do nothing - skip null targets but continue running
                        } else {
                                // fillScaledRect aims at t.y itself, not at the middle t.y -
                                // t.height / 2 used by the single shot and the other scripts.
                                Mover p = new Mover();

                                // Create projectile targeting this specific target
                                Mover p2 = fillScaledRect(t.x - posX, 
                                        t.y - posY, p, 
                                        posX, posY, 
                                        t.x, t.y);
                                p2.width = facing;
                                p2.target = t;
                                bullets.add(p2);
                        }
                    }
                }

            } else {

                // Fire single projectile toward attack target
                if (facing == 0) {
                    // The end point sits 10 units to one side of target, chosen by facing, and 5
                    // below target.y. It is written into limitX/limitY.
                    limitX = target.x + 10;
                } else {
                    limitX = target.x - 10;
                }

                limitY = target.y + 5;

                // p2.height is the step count the loop above compares with steps, and the end tick
                // becomes 15 plus that count. For example, a 6-step flight sets maxAttempts to 21,
                // which leaves room after the launch at tick 9.
                Mover p2 = fillScaledSize(limitX - posX, 
                        limitY - posY, new Mover());

                p2.width = facing;

                // Set this projectile's target for the hit
                p2.target = target;
                bullets.add(p2);

                // Update duration to accommodate travel time
                maxAttempts = 15 + p2.height;
            }
        }

        // End the animation when duration expires
        if (tickCounter >= maxAttempts) {
            // Stops at maxAttempts even while projectiles are in flight. A projectile that has not
            // arrived by then never applies its hit, so maxAttempts has to cover the travel time.
            onStop();
        }
    }
}
