/*
 * Runs timed attack sequences for a sprite and draws them, one tick at a time. Each update method
 * reads the inherited tickCounter and acts at fixed ticks: it moves the acting entity
 * (targetEntity) next to the target Actor or back to posX/posY, switches its invulnerable flag,
 * spawns effects through WorldScreen, and applies commands to the target. Most sequences call
 * onStop once tickCounter reaches maxAttempts, or when isReady(3) holds. The bullets and effects
 * lists are filled and emptied by the update methods and read by render, so the active update and
 * the draw calls must agree on what the lists hold. Sounds only go out as Config.onStop calls, and
 * only when soundEnabled is set.
 */
package game5;

/**
 * Secuencias de habilidades por tick: movimiento, efectos y dibujo.
 */
public final class BossStage extends Sprite {
    /**
     * Horizontal anchor for the head frame in render, which adds one or two multiples of auxZ to
     * it on certain ticks.
     */
    private int baseX;
    /**
     * Pairs of x/y offsets added to posX/posY in drawBackEffect; rows 0 and 1 are read, so the
     * array needs at least two rows of two values.
     */
    private int[][] offsets;
    /**
     * Gates every Config.onStop call in this class, including the one in stopAudioTrack.
     */
    private boolean soundEnabled;
    /**
     * Actor the sequences aim at and strike; the hit-effect blocks check it for null, but most
     * other steps read its fields directly, so it must be set before those ticks run.
     */
    private Actor target;
    /**
     * Its contents depend on the running sequence: updateProjectiles2 and render cast entries to
     * Mover, while updateWaveEffects casts them to Particle, so the list must only hold the type
     * that the active code expects.
     */
    private ObjectList bullets;
    /**
     * Trail particles added and aged by updateProjectiles2 and drawn in the last loop of render.
     */
    private ObjectList effects;
    /**
     * Horizontal offset from targetEntity.x where drawFrontEffect places its frames.
     */
    private int savedX;
    /**
     * Vertical offset from targetEntity.y for drawFrontEffect; the second frame range adds another
     * 10 pixels.
     */
    private int savedY;

    /**
     * Facing code compared throughout; any value other than FACING_WEST takes the eastward branch
     * in the side-choosing ternaries and ifs.
     */
    private static final byte FACING_WEST = 0;
    private static final byte FACING_EAST = 2;

    /**
     * Projectile sequence. Each tick it moves live shots, lands those that are finished, ages
     * trail particles, and raises and lowers targetEntity in an arc over ticks 10 to 20. It fires
     * two aimed shots on tick 3 and again on tick 6, plus one more from the raised height on tick
     * 15. It only stops when the time is up and the list is empty, so it can run past maxAttempts
     * until the last shot lands.
     */
    private void updateProjectiles2() {
        // After a removal i is decremented, so the loop looks at the same index again instead of
        // stepping past the next entry.
        for (int i = 0; i < bullets.size(); i++) {
            Mover b = (Mover) bullets.get(i);

            // Movemos bala
            b.advance();

            // Si terminó su trayectoria
            if (b.steps >= b.height) {
                WorldScreen.spawnEffect((short) 8, 0, b.x, b.y, facing, followEntity);

                WorldScreen.spawnEffect((short) 108, 4, b.x, b.y, facing, followEntity);

                bullets.remove(b);
                i--;
            }

            // Efecto visual opcional
            else if (stage == 135) {
                Particle p = new Particle(b.x, b.y);
                effects.add(p);
            }
        }

        // Actualizar efectos
        for (int i = 0; i < effects.size(); i++) {
            Particle p = (Particle) effects.get(i);
            p.age++;

            // A particle is removed on the tick its age reaches 4, with the same index rewind as
            // the bullet loop.
            if (p.age >= 4) {
                effects.remove(p);
                i--;
            }
        }

        // Subtraction binds tighter than the shift, so ticks 10 to 13 give (1..4)<<3 = 8, 16, 24,
        // 32 as the rising lift.
        if (tickCounter >= 10 && tickCounter <= 13 && !isReady(1)) {
            targetEntity.lift = tickCounter - 9 << 3;
        }

        // The lift holds at its peak of 32 for ticks 14 to 16.
        if (tickCounter >= 14 && tickCounter <= 16 && !isReady(1)) {
            targetEntity.lift = 32;
        }

        // On the way down, (20 - tick)<<3 gives 24, 16, 8 and 0 for ticks 17 to 20, which brings
        // the entity back to ground level.
        if (tickCounter >= 17 && tickCounter <= 20 && !isReady(1)) {
            targetEntity.lift = 20 - tickCounter << 3;
        }

        // ======= DISPAROS (2 PROYECTILES) =======
        if (tickCounter == 3 || tickCounter == 6) {

            if (soundEnabled) {
                float level = Config.level;
                Config.onStop();
            }

            // Two shots per firing tick, so a full run of ticks 3 and 6 puts four aimed shots in
            // the list.
            if (!isReady(2)) {

                for (int i = 0; i < 2; i++) {

                    // Proyectil dirigido al objetivo
                    Mover shot = new Mover(posX, posY);
                    int distX = target.x - posX;
                    // Aims at the target's vertical middle: its y minus half its height.
                    int distY = target.y - target.height / 2 - posY;

                    // The returned Mover replaces shot, and the fields set below go onto the
                    // returned object.
                    shot = fillScaledSize(distX, distY, shot);

                    // Random starting value for the shot's ticks field, so shots fired on the same
                    // tick do not move in step.
                    shot.ticks = MathUtil.randomInt(3);
                    // The shot's width field carries the current facing code.
                    shot.width = facing;

                    if (stage == 135) {
                        shot.threshold = 1;
                    }

                    bullets.add(shot);
                }
            }
        }

        if (tickCounter == 12 && soundEnabled) {
            float level = Config.level;
            Config.onStop();
        }

        // The third shot starts from the entity's raised height. With lift at 32 on tick 15, it
        // leaves from posY - 32, and distY is measured from that point rather than from posY.
        if (tickCounter == 15 && !isReady(3)) {
            Mover shot = new Mover(posX, posY);

            int distX = target.x - posX;
            int distY = target.y - target.height / 2 - (posY - targetEntity.lift);

            shot = fillScaledRect(
                    distX,
                    distY,
                    shot,
                    posX,
                    posY - targetEntity.lift,
                    target.x,
                    target.y - target.height / 2);

            // Unlike the paired shots, this one always gets threshold 1, whatever the stage.
            shot.threshold = 1;
            shot.ticks = MathUtil.randomInt(4);
            shot.width = facing;

            bullets.add(shot);
        }

        // ======= TERMINAR SI YA NO HAY BALAS Y TERMINÓ EL TIEMPO =======
        if (tickCounter >= maxAttempts && bullets.size() == 0) {

            // Clears any lift left over from the arc before the sequence stops.
            if (!isReady(1)) {
                targetEntity.lift = 0;
            }

            onStop();
        }
    }

    /**
     * Approach-and-strike sequence. targetEntity is invulnerable through tick 4 and on ticks 11 to
     * 15, and vulnerable on ticks 5 to 10 and from 16 on. It jumps beside the target on tick 2 and
     * returns on tick 12. Hit effects come on ticks 6 and 9.
     */
    private void updateApproachPhase() {
        // VULNERABILIDAD
        if (tickCounter > 4 && (tickCounter < 11 || tickCounter > 15)) {
            if (!isReady(1)) {
                targetEntity.invulnerable = false;
            }
        } else {
            if (!isReady(1)) {
                targetEntity.invulnerable = true;
            }
        }

        // Movimiento inicial hacia el objetivo
        if (tickCounter == 2 && !isReady(3)) {

            // Stands 20 pixels on the near side: facing west puts it at target.x + 20, any other
            // facing at target.x - 20.
            int desiredX = target.x - 20;

            if (facing == FACING_WEST) {
                desiredX = target.x + 20;
            }

            targetEntity.x = desiredX;
            targetEntity.y = target.y;
        }

        // Regreso al punto original
        if (tickCounter == 12 && !isReady(1)) {
            // Goes back to the sequence's own position; the end block repeats this in case the run
            // is cut short.
            targetEntity.x = posX;
            targetEntity.y = posY;
        }

        // ======= EFECTOS DE GOLPE =======

        if (target != null && target.height > 0) {

            // Two hit effects per strike tick, with sound only on the first strike.
            if (tickCounter == 6 || tickCounter == 9) {

                // Sonido solo en el primer golpe
                if (soundEnabled && tickCounter == 6) {
                    float level = Config.level;
                    Config.onStop();
                }

                if (!isReady(2)) {

                    // The vertical spot is picked within the top three quarters of the target's
                    // height; integer division comes first, so a height of 50 gives 50/4*3 = 36.
                    WorldScreen.spawnEffect(
                            (short) 1,
                            0,
                            target.x + MathUtil.randomOffset(15),
                            target.y
                                    - MathUtil.randomBetween(0, target.height / 4 * 3),
                            facing,
                            followEntity);

                    WorldScreen.spawnEffect(
                            (short) 93,
                            2,
                            target.x + MathUtil.randomOffset(15),
                            target.y
                                    - MathUtil.randomBetween(0, target.height / 4 * 3),
                            facing,
                            followEntity);
                }
            }
        }

        // ======= FIN DE LA ACCIÓN =======
        if (tickCounter >= maxAttempts) {

            // Puts targetEntity back at posX/posY before stopping, since the sequence may end
            // without passing tick 12.
            if (!isReady(1)) {
                targetEntity.x = posX;
                targetEntity.y = posY;
            }

            onStop();
        }
    }

    /**
     * Two-sided strike sequence. It places targetEntity on the near side on tick 2 and jumps it to
     * the far side with its aim reversed on tick 12. It comes home on tick 19. Vulnerable ticks
     * are 5 to 7, 14 to 18, and from 20 on, leaving tick 19 covered. Strikes land on ticks 4, 6,
     * 14 and 16, with sound on the first of each pair.
     */
    private void updateJumpPhase() {

        // ======= VULNERABILIDAD =======
        if (tickCounter > 4 && (tickCounter < 8 || tickCounter > 13) && tickCounter != 19) {
            if (!isReady(1)) {
                targetEntity.invulnerable = false;
            }
        } else {
            if (!isReady(1)) {
                targetEntity.invulnerable = true;
            }
        }

        // Movimiento inicial hacia el objetivo
        if (tickCounter == 2 && !isReady(3)) {

            int desiredX = target.x - 20;
            if (facing == FACING_WEST) {
                desiredX = target.x + 20;
            }

            targetEntity.x = desiredX;
            targetEntity.y = target.y;
            targetEntity.aimDir = facing;
        }

        // Cambio al otro lado del objetivo
        if (tickCounter == 12 && !isReady(3)) {

            // These are the mirror of the tick-2 offsets: facing west now puts the entity at
            // target.x - 20, on the other side of the target.
            int desiredX = target.x + 20;
            if (facing == FACING_WEST) {
                desiredX = target.x - 20;
            }

            targetEntity.x = desiredX;
            targetEntity.y = target.y;
            // Turns the entity around so that it faces the target from the far side.
            targetEntity.aimDir = facing == FACING_WEST ? FACING_EAST : FACING_WEST;
        }

        // Regreso al punto original
        if (tickCounter == 19 && !isReady(1)) {
            targetEntity.x = posX;
            targetEntity.y = posY;
            targetEntity.aimDir = facing;
        }

        // ======= EFECTOS DE GOLPE =======

        if (target != null && target.height > 0) {

            if (tickCounter == 4 || tickCounter == 6
                    || tickCounter == 14 || tickCounter == 16) {

                if (soundEnabled && (tickCounter == 4 || tickCounter == 14)) {
                    float level = Config.level;
                    Config.onStop();
                }

                if (!isReady(3)) {

                    if (targetEntity.height > 0) {

                        // The hand effect sits 25 pixels ahead of the entity in the way it aims;
                        // aimDir 0 (west) flips it to -25.
                        int offsetX = 25;

                        // Ajustar si mira hacia el otro lado
                        if (targetEntity.aimDir == 0) {
                            offsetX = -25;
                        }

                        // Height is two thirds of the entity's height above its lifted base, plus
                        // 10. For a height of 60, (60/3)<<1 = 40, so the effect sits 30 pixels
                        // above y - lift.
                        WorldScreen.spawnEffect(
                                (short) 36,
                                0,
                                targetEntity.x + offsetX,
                                targetEntity.y - targetEntity.lift
                                        - (targetEntity.height / 3 << 1) + 10,
                                facing,
                                followEntity);
                    }

                    // Stage 137 uses a plain hit effect; the other stages raise the effect 10
                    // pixels and shake the view with setRandomOffset.
                    if (stage == 137) {

                        WorldScreen.spawnEffect((short) 1, 0,
                                target.x + MathUtil.randomOffset(15),
                                target.y
                                        - MathUtil.randomBetween(0, target.height / 4 * 3),
                                facing, followEntity);
                    } else {

                        WorldScreen.spawnEffect((short) 4, 0,
                                target.x + MathUtil.randomOffset(15),
                                target.y
                                        - MathUtil.randomBetween(0, target.height / 4 * 3)
                                        - 10,
                                facing, followEntity);
                        setRandomOffset(5, 5, 10, true);
                    }
                }
            }
        }

        // ======= FIN DE LA ACCIÓN =======
        if (tickCounter >= maxAttempts) {

            // Restores position, aim and vulnerability together, because ending early can skip the
            // tick-19 return.
            if (!isReady(1)) {
                targetEntity.x = posX;
                targetEntity.y = posY;
                targetEntity.aimDir = facing;
                targetEntity.invulnerable = false;
            }

            onStop();
        }
    }

    /**
     * On tick 1 only, it scans every world entity and applies command -1 to each one whose state
     * is 0 within 60 units of targetEntity. An effect spawns at each one's middle. The local
     * target shadows the field, so the field is not touched here.
     */
    private void updateSpecialSearch() {
        if (tickCounter == 1 && !isReady(1)) {
            for (int i = 0; i < WorldScreen.entities.size(); i++) {
                Actor target = (Actor) WorldScreen.entities.get(i);

                if (target.state == 0 &&
                        Actor.distance(target.x, target.y, targetEntity.x, targetEntity.y) <= 60) {
                    applyCommand(-1, target);
                    WorldScreen.spawnEffect(
                            (short) 3,
                            0,
                            target.x,
                            target.y - target.height / 2,
                            facing,
                            followEntity);
                }
            }
        }

        if (tickCounter >= maxAttempts) {
            onStop();
        }
    }

    /**
     * Throw sequence. It checks for the end first, so a tick at or past maxAttempts does nothing
     * else. On tick 15 it records the aim point, steps 6 up and 30 forward, and sets the velocity
     * signs. It then trails effects in stage 225, and lands a single hit at a stage-dependent tick
     * before the end.
     */
    private void updateThrowPhase() {
        if (tickCounter >= maxAttempts) {
            onStop();
            return;
        }

        // ======= PREPARACIÓN DEL LANZAMIENTO =======
        if (tickCounter == 15) {

            if (soundEnabled) {
                float level = Config.level;
                Config.onStop();
            }

            // Guardamos el objetivo X/Y
            limitX = target.x;
            // limitX/limitY hold the aim point for this throw, taken from the target's horizontal
            // centre and vertical middle at tick 15.
            limitY = target.y - target.height / 2;

            // Ajustes de posición inicial
            posY -= 6;
            // The 30-pixel forward step is applied before the velocity signs are chosen, so the
            // comparisons below use the moved position.
            if (facing == FACING_WEST) {
                posX -= 30;
            } else {
                posX += 30;
            }

            // Velocidad hacia el objetivo
            if (limitX > posX) {
                // Only the sign comes from the target's side: horizontal speed is always 12 and
                // vertical speed 2. For example, a target right of the moved posX gives velX 12.
                velX = 12;
            } else {
                velX = -12;
            }

            if (limitY > posY) {
                velY = 2;
            } else {
                velY = -2;
            }

            updateFacing();

            WorldScreen.spawnEffect((short) 57, 0, posX, posY, facing, followEntity);
            setRandomOffset(5, 5, 10, true);
        }

        // The trail runs from tick 16 until the end, only in stage 225 and only while the game is
        // not paused.
        if (tickCounter > 15 && tickCounter < maxAttempts) {
            if (stage == 225 && !GameState.paused) {
                WorldScreen.spawnEffect((short) 140, 0, posX, posY + 40, facing, followEntity);
            }
        }

        // ======= IMPACTO =======
        if ((stage != 225 && tickCounter == maxAttempts - 10)
                || (stage == 225 && tickCounter == maxAttempts - 16)) {

            // Impact tick: for maxAttempts 40 this is tick 30, or tick 24 in stage 225. The
            // command is applied before the isReady check, so it lands even when the effects are
            // skipped.
            applyCommand(2, target);

            if (!isReady(2)) {

                WorldScreen.spawnEffect(
                        (short) 4,
                        2,
                        target.x + MathUtil.randomOffset(12),
                        target.y - target.height / 2 + MathUtil.randomOffset(12),
                        facing,
                        followEntity);

                WorldScreen.spawnEffect(
                        (short) 108,
                        7,
                        target.x,
                        target.y - target.height / 2,
                        facing,
                        followEntity);
            }
        }
    }

    /**
     * Shot sequence with the same tick-15 setup as the throw and different effects. It strikes
     * twice, at maxAttempts - 16 and maxAttempts - 10, in every stage. On ticks 3 to 5 it steers
     * the first entry of bullets, so bullets must hold a Mover by then. invulnerable is cleared at
     * the end.
     */
    private void updateShootPhaseA() {
        // ======= FINALIZACIÓN DE LA FASE =======
        if (tickCounter >= maxAttempts) {

            targetEntity.invulnerable = false;
            onStop();

        } else {

            // ======= PREPARACIÓN DEL DISPARO =======
            if (tickCounter == 15) {

                if (soundEnabled) {
                    float level = Config.level;
                    Config.onStop();
                }

                limitX = target.x;
                limitY = target.y - target.height / 2;

                posY -= 6;

                if (facing == FACING_WEST) {
                    posX -= 30;
                } else {
                    posX += 30;
                }

                // Velocidad hacia el objetivo
                velX = (limitX > posX) ? 12 : -12;
                velY = (limitY > posY) ? 2 : -2;

                updateFacing();

                WorldScreen.spawnEffect((short) 168, 2, posX, posY, facing, followEntity);
                setRandomOffset(5, 5, 10, true);
            }

            if (tickCounter > 15 && tickCounter < maxAttempts) {
                if (!GameState.paused) {
                    WorldScreen.spawnEffect((short) 167, 0, posX, posY + 40, facing, followEntity);
                }
            }

            // ======= IMPACTO =======
            if (tickCounter == maxAttempts - 10 || tickCounter == maxAttempts - 16) {

                applyCommand(2, target);

                if (!isReady(2)) {

                    WorldScreen.spawnEffect((short) 4, 2,
                            target.x + MathUtil.randomOffset(12),
                            target.y - target.height / 2 + MathUtil.randomOffset(12),
                            facing, followEntity);

                    WorldScreen.spawnEffect((short) 108, 7,
                            target.x, target.y - target.height / 2, facing, followEntity);
                }
            }

            // Mover el primer proyectil
            if (tickCounter > 2 && tickCounter < 6) {
                Mover p = (Mover) bullets.get(0);
                p.moveTowardTarget();
            }

            // targetEntity is invulnerable on ticks 3 to 14, the window before the tick-15 launch.
            if (tickCounter > 2 && tickCounter < 15) {
                targetEntity.invulnerable = true;
            } else {
                targetEntity.invulnerable = false;
            }
        }
    }

    /**
     * Double-shot form of updateShootPhaseA. The setup, the two impacts and the invulnerable
     * window are the same. It adds a second launch effect and a second trail offset 40 pixels to
     * the side and 20 pixels up.
     */
    private void updateShootPhaseB() {
        // ======= FINALIZACIÓN =======
        if (tickCounter >= maxAttempts) {

            targetEntity.invulnerable = false;
            onStop();

        } else {

            // ======= PREPARACIÓN DEL TIRO =======
            if (tickCounter == 15) {

                if (soundEnabled) {
                    float level = Config.level;
                    Config.onStop();
                }

                limitX = target.x;
                limitY = target.y - target.height / 2;

                posY -= 6;

                if (facing == FACING_WEST) {
                    posX -= 30;
                } else {
                    posX += 30;
                }

                // Velocidad hacia el objetivo
                velX = (limitX > posX) ? 12 : -12;
                velY = (limitY > posY) ? 2 : -2;

                updateFacing();

                // Desplazamiento horizontal del segundo efecto
                int leftOffset = 40;
                // The side offset is +40 except when facing east, where it is -40.
                if (facing == FACING_EAST) {
                    leftOffset = -40;
                }
                WorldScreen.spawnEffect((short) 168, 2, posX, posY, facing, followEntity);
                WorldScreen.spawnEffect((short) 168, 2, posX + leftOffset, posY - 20, facing, followEntity);

                setRandomOffset(5, 5, 10, true);
            }

            if (tickCounter > 15 && tickCounter < maxAttempts) {

                if (!GameState.paused) {
                    int leftOffset = 40;
                    if (facing == FACING_EAST) {
                        leftOffset = -40;
                    }
                    WorldScreen.spawnEffect((short) 167, 0, posX, posY + 40, facing, followEntity);

                    // posY - 20 + 40 puts the second trail 20 pixels below posY, 20 above the
                    // first trail at posY + 40.
                    WorldScreen.spawnEffect((short) 167, 0, posX + leftOffset, posY - 20 + 40,
                            facing, followEntity);
                }
            }

            // ======= IMPACTO =======
            if (tickCounter == maxAttempts - 10 || tickCounter == maxAttempts - 16) {

                applyCommand(2, target);

                if (!isReady(2)) {

                    WorldScreen.spawnEffect((short) 4, 2,
                            target.x + MathUtil.randomOffset(12),
                            target.y - target.height / 2 + MathUtil.randomOffset(12),
                            facing, followEntity);

                    WorldScreen.spawnEffect((short) 108, 7,
                            target.x, target.y - target.height / 2, facing, followEntity);
                }
            }

            // Mover el primer proyectil
            if (tickCounter > 2 && tickCounter < 6) {

                Mover p = (Mover) bullets.get(0);
                p.moveTowardTarget();
            }

            if (tickCounter > 2 && tickCounter < 15) {
                targetEntity.invulnerable = true;
            } else {
                targetEntity.invulnerable = false;
            }
        }
    }

    /**
     * Wave sequence. Starting at tick 24, a new wave particle is added every 12 ticks at
     * targetEntity, or at posX/posY when isReady(1) holds. It ends on elapsed game time,
     * GameState.time minus startTime reaching frameIndex, rather than on tickCounter.
     */
    private void updateWaveEffects() {
        // Cada 12 ticks aparece una onda nueva
        if (tickCounter > 12 && tickCounter % 12 == 0) {

            Particle p = new Particle();
            // Elsewhere reserved holds -1 or 1, which would make the offset ±15 pixels.
            p.offset = reserved * 15;

            if (!isReady(1)) {
                p.y = targetEntity.y;
                p.x = targetEntity.x + p.offset;
            } else {
                p.y = posY;
                p.x = posX + p.offset;
            }

            bullets.add(p);
        }

        // Actualiza las ondas existentes
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            p.update();

            // Once age passes 6, each update adds one to stepCount, and the wave is removed when
            // stepCount reaches 3.
            if (p.age > 6) {
                p.stepCount++;
            }

            if (p.stepCount >= 3) {
                bullets.remove(p);
                i--;
            }
        }

        if (GameState.time - startTime >= frameIndex) {
            onStop();
        }
    }

    /**
     * Slash sequence over ticks 10 to 42. It places the entity beside the target on tick 10, then
     * switches sides on ticks 20 and 30. Strikes land on ticks 12, 17, 22, 27, 32 and 37, each
     * applying command 0. On tick 42 it turns around and goes home. It also stops early when
     * isReady(3) holds.
     */
    private void updateSlashPhase() {
        if (tickCounter >= maxAttempts || isReady(3)) {
            if (!isReady(1)) {
                targetEntity.invulnerable = false;
            }
            onStop();
            return;
        }

        // For non-negative ticks this leaves the entity invulnerable only on ticks 10, 11, 20, 21,
        // 30 and 31, the two ticks after each repositioning.
        if (tickCounter % 10 <= 9 && tickCounter % 10 > 1 || tickCounter <= 5 || tickCounter >= 35) {
            targetEntity.invulnerable = false;
        } else {
            targetEntity.invulnerable = true;
        }

        // Reposicionamiento en los ticks 10, 20 y 30 (cambia de lado desde el 20)
        if (tickCounter == 10 || tickCounter == 20 || tickCounter == 30) {
            // Tick 10 keeps the current side and reserved value; only ticks 20 and 30 turn around.
            // reserved becomes 1 when facing east, otherwise -1.
            if (tickCounter > 10) {
                toggleFacing();
                reserved = -1;
                if (facing == FACING_EAST) {
                    reserved = 1;
                }

                targetEntity.aimDir = facing;
            }

            // For reserved 1 this gives target.x - 30, so the entity stands on the side it faces
            // from.
            targetEntity.x = target.x - reserved * 30;
            targetEntity.y = target.y;
        }

        // Golpes
        if (tickCounter < 40 && tickCounter >= 10 && (tickCounter % 10 == 2 || tickCounter % 10 == 7)) {

            // Sound plays on the first strike of each ten-tick block: ticks 12, 22 and 32.
            if (soundEnabled && tickCounter % 10 == 2) {
                float level = Config.level;
                Config.onStop();
            }

            setRandomOffset(5, 5, 10, true);

            // mano
            WorldScreen.spawnEffect(
                    (short) 36,
                    0,
                    targetEntity.x + reserved * 25,
                    targetEntity.y - targetEntity.lift - (targetEntity.height / 3 << 1) + 10,
                    facing,
                    followEntity);

            // The impact lands 5 pixels from the target's centre, toward the attacker.
            WorldScreen.spawnEffect(
                    (short) 25,
                    0,
                    target.x - reserved * 5,
                    target.y - target.height / 2 + MathUtil.randomOffset(10),
                    facing,
                    followEntity);

            applyCommand(0, target);

        }

        // Tick 42: vuelve al punto original
        if (tickCounter == 42) {
            targetEntity.invulnerable = true;
            toggleFacing();
            reserved = -1;
            if (facing == FACING_EAST) {
                reserved = 1;
            }

            targetEntity.aimDir = facing;

            targetEntity.x = posX;
            targetEntity.y = posY;
        }
    }

    /**
     * Dash sequence. It switches sides and repositions on ticks 1, 10 and 20, and strikes on ticks
     * 2, 7, 12, 17 and 22. On tick 22 it goes home. Invulnerability only covers ticks 10, 11, 20
     * and 21. Stage 187 adds extra effects and uses variant 4 of the impact.
     */
    private void updateDashPhase() {
        if (tickCounter >= maxAttempts || isReady(3)) {
            if (!isReady(1)) {
                targetEntity.invulnerable = false;
            }

            onStop();

            return;
        }

        // Same rule as the slash sequence with the cut-off at 25, so ticks 6 to 24 are
        // invulnerable only when tick % 10 is 0 or 1.
        if (tickCounter % 10 <= 9 && tickCounter % 10 > 1 || tickCounter <= 5 || tickCounter >= 25) {

            targetEntity.invulnerable = false;
        } else {
            targetEntity.invulnerable = true;
        }

        // Cambio de lado en los ticks 1, 10 y 20
        if (tickCounter == 1 || tickCounter == 10 || tickCounter == 20) {
            toggleFacing();
            reserved = -1;
            if (facing == FACING_EAST) {
                reserved = 1;
            }

            targetEntity.aimDir = facing;

            targetEntity.x = target.x - reserved * 30;
            targetEntity.y = target.y;
        }

        // Golpes
        if (tickCounter < 24 && (tickCounter % 10 == 2 || tickCounter % 10 == 7)) {

            if (soundEnabled && tickCounter % 10 == 2) {
                float level = Config.level;
                Config.onStop();
            }

            // The 108 effect appears on the first strike of each pair, or on every strike in stage
            // 187.
            if (tickCounter % 10 == 2 || stage == 187) {

                WorldScreen.spawnEffect((short) 108, 7,
                        target.x - reserved * 5,
                        target.y - target.height / 2 + MathUtil.randomOffset(10),
                        facing, followEntity);
            }

            setRandomOffset(5, 5, 10, true);

            // mano
            WorldScreen.spawnEffect((short) 36, 0,
                    targetEntity.x + reserved * 25,
                    targetEntity.y - targetEntity.lift
                            - (targetEntity.height / 3 << 1) + 10,
                    facing, followEntity);

            int attackID = 0;
            if (stage == 187) {
                attackID = 4;
            }
            WorldScreen.spawnEffect(
                    (short) 25,
                    attackID,
                    target.x - reserved * 5,
                    target.y - target.height / 2 + MathUtil.randomOffset(10),
                    facing,
                    followEntity);

            if (stage == 187) {
                WorldScreen.spawnEffect(
                        (short) 119,
                        2,
                        targetEntity.x + reserved * 25,
                        targetEntity.y - targetEntity.height / 2 + 2,
                        (byte) targetEntity.aimDir,
                        followEntity);
            }

            applyCommand(0, target);

        }

        // Tick 22: vuelve al punto original
        if (tickCounter == 22) {
            targetEntity.invulnerable = true;
            toggleFacing();
            reserved = -1;
            if (facing == FACING_EAST) {
                reserved = 1;
            }

            targetEntity.aimDir = facing;

            targetEntity.x = posX;
            targetEntity.y = posY;
        }
    }

    /**
     * Roll sequence. It strikes on ticks 12 and 17, then lifts the target over ticks 20 to 27 and
     * holds both lifts at 105 until tick 40. A final strike on tick 40 drops the target over ticks
     * 41 to 46 while pushing it sideways. Its end branch resets invulnerable and the target's
     * speed only when isReady(3) is false.
     */
    private void updateRollPhase() {
        if (tickCounter >= maxAttempts || isReady(3)) {
            if (!isReady(3)) {
                targetEntity.invulnerable = false;
                target.moveSpeed = 0;
            }

            onStop();

            return;
        }

        if (tickCounter == 10) {
            targetEntity.x = target.x - reserved * 30;
            targetEntity.y = target.y;

        }

        // Golpes
        if (tickCounter == 12 || tickCounter == 17) {

            if (soundEnabled) {
                float level = Config.level;
                Config.onStop();
            }

            if (stage == 177) {
                WorldScreen.spawnEffect((short) 19, 0,
                        targetEntity.x + reserved * 25,
                        targetEntity.y - targetEntity.lift
                                - (targetEntity.height / 3 << 1) + 10,
                        facing,
                        followEntity);

                WorldScreen.spawnEffect((short) 108, 1,
                        targetEntity.x + reserved * 25,
                        targetEntity.y - targetEntity.lift
                                - (targetEntity.height / 3 << 1) + 10,
                        facing,
                        followEntity);
            } else {
                WorldScreen.spawnEffect((short) 36, 0,
                        targetEntity.x + reserved * 25,
                        targetEntity.y - targetEntity.lift
                                - (targetEntity.height / 3 << 1) + 10,
                        facing,
                        followEntity);

            }

            WorldScreen.spawnEffect(
                    (short) 25,
                    0,
                    target.x - reserved * 5,
                    target.y - target.height / 2 + MathUtil.randomOffset(10),
                    facing,
                    followEntity);

        }

        // Elevación del objetivo
        if (tickCounter == 20) {
            // Starts the rise: deltaY shrinks by 5 each tick, giving steps of 35, 30, 25 and so on
            // down to 0.
            deltaY = 35;
            targetEntity.invulnerable = true;
        }
        if (tickCounter >= 20 && tickCounter <= 27) {
            // Lift is applied before auxAa grows, so starting from auxAa 0 the target's lift runs
            // 0, 35, 65, 90, 110, 125, 135 on ticks 20 to 26. The tick-27 value is overwritten by
            // the 105 hold below.
            target.lift = auxAa;
            auxAa += deltaY;
            if (deltaY > 0) {
                deltaY -= 5;
            }
            applyCommand(-1, target);
        }
        if (tickCounter == 25) {
            targetEntity.invulnerable = false;
        }

        // Tick 23 moves the entity up to lift 105 and over to the other side. It also starts a
        // 400-length timed effect at that raised height.
        if (tickCounter == 23) {
            targetEntity.lift = 105;
            toggleFacing();
            reserved = -1;
            if (facing == FACING_EAST) {
                reserved = 1;
            }

            targetEntity.aimDir = facing;

            targetEntity.x = target.x - reserved * 30;

            WorldScreen.spawnTimedEffect((short) 30, 0, targetEntity.x - reserved * 5,
                    targetEntity.y - targetEntity.height / 2 - targetEntity.lift, 400, facing,
                    followEntity);

        }

        // From tick 27 the target is pinned at the same 105 lift, and command -1 keeps being
        // applied each tick through tick 40.
        if (tickCounter >= 23 && tickCounter <= 40) {
            targetEntity.lift = 105;
            if (tickCounter >= 27) {
                target.lift = 105;
            }

            applyCommand(-1, target);
        }

        if (tickCounter == 40) {
            if (soundEnabled) {
                float level = Config.level;
                Config.onStop();
            }

            setRandomOffset(5, 5, 10, true);

            if (stage == 177) {
                WorldScreen.spawnEffect((short) 19, 0,
                        targetEntity.x + reserved * 25,
                        targetEntity.y - targetEntity.lift
                                - (targetEntity.height / 3 << 1) + 10,
                        facing,
                        followEntity);

                WorldScreen.spawnEffect((short) 108, 1,
                        targetEntity.x + reserved * 25,
                        targetEntity.y - targetEntity.lift
                                - (targetEntity.height / 3 << 1) + 10,
                        facing,
                        followEntity);
            } else {
                WorldScreen.spawnEffect((short) 36, 0,
                        targetEntity.x + reserved * 25,
                        targetEntity.y - targetEntity.lift
                                - (targetEntity.height / 3 << 1) + 10,
                        facing,
                        followEntity);

                WorldScreen.spawnEffect((short) 35, 0,
                        target.x - reserved * 5,
                        target.y - target.lift - target.height / 2,
                        facing, followEntity);
            }

            // Sets up the fall: 120 minus 10, 15, 20, 25, 30 and 35 gives lift 110, 95, 75, 50, 20
            // and then 0 (clamped from -15) on ticks 41 to 46.
            deltaY = 10;
            auxAa = 120;
        }

        // Caída del objetivo
        if (tickCounter >= 41 && tickCounter <= 46) {
            auxAa -= deltaY;
            target.lift = auxAa;
            deltaY += 5;
            if (target.lift < 0) {
                target.lift = 0;
            }

            // Pushes the target 15 units per tick toward the side reserved points to. The speed
            // stays set through tick 47 and is cleared from tick 48.
            target.moveSpeed = reserved * 15;
            targetEntity.resetAim();
        }

        if (tickCounter > 47) {
            target.moveSpeed = 0;
        }
    }

    /**
     * Combo sequence. The entity is placed beside the target on tick 1 and strikes on ticks 7, 10
     * and 13, applying command 0 each time. The middle strike adds extra effects. It has no return
     * step, and only stops at maxAttempts or when isReady(3) holds.
     */
    private void updateHitPhase() {
        if (tickCounter >= maxAttempts || isReady(3)) {
            if (!isReady(3)) {
                targetEntity.invulnerable = false;
                target.moveSpeed = 0;
            }

            onStop();

            return;
        }

        if (tickCounter == 1) {
            targetEntity.x = target.x - reserved * 30;
            targetEntity.y = target.y;

        }

        // Golpes
        if (tickCounter == 7 || tickCounter == 10 || tickCounter == 13) {

            if (soundEnabled) {
                float level = Config.level;
                Config.onStop();
            }

            applyCommand(0, target);

            // The hand effect uses variant 1 only in stage 218 and only on ticks 7 and 13; every
            // other case uses 0.
            int typeII = 1;
            if (stage != 218 || tickCounter == 10) {
                typeII = 0;
            }
            WorldScreen.spawnEffect((short) 36, typeII,
                    targetEntity.x + reserved * 25,
                    targetEntity.y - targetEntity.lift
                            - (targetEntity.height / 3 << 1) + 10,
                    facing,
                    followEntity);

            // Stage 186 uses impact variant 4; all other stages use 0.
            int typeT = 0;
            if (stage == 186) {
                typeT = 4;
            }
            WorldScreen.spawnEffect(
                    (short) 25,
                    typeT,
                    target.x - reserved * 5,
                    target.y - target.height / 2 + MathUtil.randomOffset(10),
                    facing,
                    followEntity);

            // Tick 10 is the heavy strike: it adds a 108 burst at the hand and a stage-specific
            // 119 effect for stages 186 and 218.
            if (tickCounter == 10) {
                WorldScreen.spawnEffect((short) 108, 7,
                        targetEntity.x + reserved * 25,
                        targetEntity.y - targetEntity.lift
                                - (targetEntity.height / 3 << 1) + 10,
                        facing,
                        followEntity);
                if (stage == 186) {
                    WorldScreen.spawnEffect((short) 119, 1,
                            targetEntity.x + reserved * 25,
                            targetEntity.y - targetEntity.height / 2 + 2,
                            facing,
                            followEntity);
                }

                if (stage == 218) {
                    WorldScreen.spawnEffect((short) 119, 4,
                            targetEntity.x + reserved * 20,
                            targetEntity.y - targetEntity.height / 2 + 2,
                            facing,
                            followEntity);
                }
            }

        }
    }

    /**
     * Shared helper that issues Config.onStop only when sound is enabled.
     */
    private void stopAudioTrack() {
        if (soundEnabled) {
            float level = Config.level;
            Config.onStop();
        }
    }

    /**
     * Each phase from 1 to 5 reaches stopAudioTrack; any other phase value does nothing.
     */
    private void handleHitStateAudio() {
        if (targetEntity.phase == 1) {
            stopAudioTrack();
        } else if (targetEntity.phase == 2) {
            stopAudioTrack();
        } else if (targetEntity.phase == 3) {
            stopAudioTrack();
        } else if (targetEntity.phase == 4) {
            stopAudioTrack();
        } else if (targetEntity.phase == 5) {
            stopAudioTrack();
        }
    }

    /**
     * Same phase check as handleHitStateAudio: phases 1 to 5 call stopAudioTrack, and other values
     * do nothing.
     */
    private void handleGuardStateAudio() {
        if (targetEntity.phase == 1) {
            stopAudioTrack();
        } else if (targetEntity.phase == 2) {
            stopAudioTrack();
        } else if (targetEntity.phase == 3) {
            stopAudioTrack();
        } else if (targetEntity.phase == 4) {
            stopAudioTrack();
        } else if (targetEntity.phase == 5) {
            stopAudioTrack();
        }
    }

    /**
     * Draws head frames at targetEntity plus the saved offsets, in two tick ranges; ticks 21 to 24
     * draw nothing.
     */
    private void drawFrontEffect(Painter painter) {
        if (tickCounter >= 15 && tickCounter <= 20) {

            // (tickCounter - 11) / 3 → da valores del 1 al 3
            int frameIndex = (tickCounter - 11) / 3;

            // Integer division gives frame 1 on ticks 15 and 16, frame 2 on 17 to 19, and frame 3
            // on tick 20.
            headPart.drawFrame(
                    frameIndex,
                    targetEntity.x + savedX,
                    targetEntity.y + savedY,
                    facing,
                    3,
                    painter
            );
        }

        // Segundo rango de frames: 10 px más abajo
        else if (tickCounter >= 25 && tickCounter <= 30) {

            // Ticks 25 to 27 give frame 0 and ticks 28 to 30 give frame 1.
            int frameIndex = (tickCounter - 25) / 3;

            headPart.drawFrame(
                    frameIndex, // frame 0–1
                    targetEntity.x + savedX,
                    targetEntity.y + savedY + 10,
                    facing,
                    3,
                    painter
            );
        }
    }

    /**
     * Draws a back-layer head frame at posX/posY shifted by the offsets table: row 0 and frame 0
     * on ticks 11 and 12, row 1 and frame 1 on ticks 13 to 17.
     */
    private void drawBackEffect(Painter painter) {
        // Este efecto aparece entre el tick 10 y 17
        if (tickCounter > 10 && tickCounter < 18) {
            // Por defecto se usa el offset en la posición 1 del array
            int drawX = posX + offsets[1][0];
            int drawY = posY + offsets[1][1];
            int frameIndex = 1;

            // Si el tick es menor a 13, usar el offset en la posición 0 del array
            if (tickCounter < 13) {
                drawX = posX + offsets[0][0];
                drawY = posY + offsets[0][1];
                frameIndex = 0;
            }

            headPart.drawFrame(frameIndex, drawX, drawY, facing, 3, painter);
        }
    }

    /**
     * Draws the head frame while the sequence is timed, then every bullet as torso frame 0, then
     * every trail as an arm frame cycling with its step count.
     */
    private void render(Painter painter) {
        // Parte 1
        if (tickCounter < maxAttempts) {
            int JY = this.baseX;
            // Ticks 0 to 3 give frames 0, 0, 1, 1. Ticks 4 to 16 use 2, and ticks 17 to 22 count
            // down 5, 4, 3, 2, 1, 0.
            int index = tickCounter / 2;
            if (tickCounter > 16) {
                index = 22 - tickCounter;
                if (tickCounter > 20) {
                    // The horizontal anchor moves by auxZ on ticks 19 and 20 and by twice auxZ
                    // from tick 21. Ticks 10 to 12 get a single auxZ shift below.
                    JY = this.baseX + (auxZ << 1);
                } else if (tickCounter > 18) {
                    JY = this.baseX + auxZ;
                }
            } else if (tickCounter >= 4) {
                index = 2;
            }

            // Frame 2 is never drawn: both the tick 4 to 16 hold and tick 20 show frame 3 instead.
            if (index == 2) {
                index = 3;
            }

            if (tickCounter >= 10 && tickCounter <= 12) {
                JY = this.baseX + auxZ;
            }

            headPart.drawFrame(index, JY, posY, facing, 3, painter);
        }

        // Parte 2
        for (int i = 0; i < bullets.size(); i++) {
            Mover b = (Mover) bullets.get(i);
            torsoPart.drawFrame(0, b.x, b.y, facing, 3, painter);
        }

        // Parte 3
        for (int i = 0; i < effects.size(); i++) {
            Mover p = (Mover) effects.get(i);
            // Each trail cycles through the arm frames with the remainder of steps, so the index
            // stays below frameCount.
            armPart.drawFrame(p.steps % armPart.frameCount, p.x, p.y, facing, 3, painter);
        }
    }
}
