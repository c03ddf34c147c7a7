/*
 * Runs a boss's timed attack moves, one update method per move, each keyed on the tick counter age
 * and ended by calling onReset once age reaches scale, for several moves only after their
 * in-flight lists are empty. The moves read and write shared position fields: posX/posY act as the
 * shot origin and limitX/limitY as the aim point, and some moves swap or shift them while they
 * run. Movers and Particles in flight sit in bullets, and in particles for the chase move. Each
 * move advances them every tick and drops them once they arrive or expire. Area hits walk
 * controller, resolving each SpriteData entry through Actor2.find and skipping null entries and
 * actors that cannot be found.
 */
package unnamed;

public final class BossAi extends MovingEntity {

    /**
     * Effect ids passed as the first argument of WorldScreen.addEffect.
     */
    private static final short EFFECT_BULLET = 1;
    private static final short EFFECT_BULLET_HALF = 3;
    private static final short EFFECT_LIGHTNING = 12;
    private static final short EFFECT_COBRA_FLAME = 30;
    private static final short EFFECT_PARAGUAYOKE = 48;
    private static final short EFFECT_BOOMERANG = 57;
    private static final short EFFECT_ROAR = 58;
    private static final short EFFECT_ROAR_TRAIL = 59;
    private static final short EFFECT_SPREAD_TOWARD = 120;
    private static final short EFFECT_ENEMY_BLAST = 168;
    private static final short EFFECT_FIRE = 5;
    private static final short EFFECT_SPARKS = 93;
    private static final short EFFECT_SPARKS_LONG = 183;

    /**
     * Actor hit by attack() in the single-target moves, and whose height sets how far above limitY
     * the aimed moves point.
     */
    private Actor2 target15;
    /**
     * In-flight Movers, or Particles in updateSpawnPhase2, advanced once per tick; most moves wait
     * for this list to empty before calling onReset.
     */
    private ObjectList bullets;
    /**
     * Second in-flight list, used only by updateChaseShots for the burst that follows the landed
     * main shot.
     */
    private ObjectList particles;
    private boolean soundOn;
    /**
     * Changed only in updateChaseShots, where savedX2 is added to it at age 2.
     */
    private int savedX;
    /**
     * updateSpreadFire stores the firing origin here so posX/posY can be restored after each
     * jittered shot; updateScrollingRow and updateSpawnPhase2 read this pair as a fixed point.
     */
    private int savedX2;
    private int savedY2;
    /**
     * Movers aimed 80 units right of the aim point (leftLimb) and 80 units left of it
     * (anchorPoint); both are advanced from age 11 until age reaches scale.
     */
    private Mover leftLimb;
    private Mover anchorPoint;
    /**
     * Here this field and actionCounter hold the frame indices for the directions of leftLimb and
     * anchorPoint.
     */
    private int idleTimer;
    private int actionCounter;
    /**
     * Cursor into the rows of offsetTable in updateArcFire, and into the entries of controller in
     * updateScrollingRow.
     */
    private int spawnIndex4;
    /**
     * Rows of {x offset, y offset, blast variant} for the mirrored volley in updateArcFire.
     */
    private int[][] offsetTable;

    /**
     * Aims at age 10, blasts every controller target at age 15, then fires one mirrored pair per
     * offsetTable row on odd ticks after scale. It calls onReset after the fourth row, so with
     * scale 30 the rows fire at ages 31, 33, 35 and 37 and the move ends at 37.
     */
    private void updateArcFire() {
        int frame;
        int source;
        int dx;
        int dy;
        // Rebuilt at age 1, so each run of the move draws fresh random variants for column 2.
        if (age == 1) {
            offsetTable = new int[][]{{40, -60, RandomUtil.between(2, 4)}, {80, -25, RandomUtil.between(1, 3)},
                    {120, -60, RandomUtil.between(2, 4)}, {160, -25, RandomUtil.between(2, 4)}};
        }

        // When isTargetDead(3) is true, none of this runs, so scale is not extended and leftLimb
        // keeps its earlier value.
        if (age == 10 && !isTargetDead(3)) {
            dx = limitX - posX;
            // Aims 50 units above limitY minus the target's height; the same dy is reused for both
            // side Movers below.
            dy = (limitY - target15.height) - posY - 50;
            fitSize(dx, dy, (Mover) null);
            frame = getFrameForAngle(RandomUtil.angleOf(dx, dy));
            this.frame = frame;
            // Ten more ticks are added to the move before the volley starts. scaleFactor is set
            // before the fitSize calls below, as updateChaseShots also does before each of its
            // fitSize calls.
            scale += 10;
            scaleFactor = 14;
            leftLimb = fitSize(limitX + 80 - posX, dy, new Mover());
            anchorPoint = fitSize(limitX - 80 - posX, dy, new Mover());
            idleTimer = getFrameForAngle(RandomUtil.angleOf(limitX + 80 - posX, dy));
            actionCounter = getFrameForAngle(RandomUtil.angleOf(limitX - 80 - posX, dy));
        }

        // leftLimb and anchorPoint are assigned together, so checking one for null covers both.
        if ((age > 10) && (age < scale) && (leftLimb != null)) {
            leftLimb.advance();
            anchorPoint.advance();
        }

        // spawnIndex4 is zeroed here so that the volley after scale starts at row 0.
        if (age == 15) {
            setRandomTarget(5, 5, 10, true);
            WorldScreen.addEffect(EFFECT_ENEMY_BLAST, 1, posX, posY, facing, owner);

            int index = 0;
            // Puts two spark effects on each target: one a third of the way down from its y, and
            // one near its top with a random jitter.
            while (index < controller.size()) {
                SpriteData kind = (SpriteData) controller.get(index);
                if (kind != null) {
                    var enemy = Actor2.find((int) kind.kind, kind.level);
                    if (enemy != null) {
                        WorldScreen.addEffect(EFFECT_SPARKS_LONG, 0, enemy.x, enemy.y - (enemy.height / 3), facing, owner);
                        WorldScreen.addEffect(EFFECT_SPARKS, 2, enemy.x + RandomUtil.signed(10), enemy.y - enemy.height + RandomUtil.signed(10), facing, owner);
                    }
                }
                index++;
            }

            spawnIndex4 = 0;
            speedX = 0;
            speedY = 0;
        }

        // Runs once, at exactly age == scale; the first volley pair needs an odd age above scale.
        if (age == scale) {
            WorldScreen.addEffect(EFFECT_SPARKS_LONG, 1, owner.x, owner.y - (owner.height / 3), facing, owner);
        }

        // Every other tick fires a mirrored pair of blasts from the next row of the offset table.
        if ((age > scale) && (age % 2 == 1)) {
            // While paused, no blasts spawn, but spawnIndex4 still advances, so that row is lost
            // rather than delayed.
            if (!GameState2.paused) {
                source = 0;
                while (source < 2) {
                    // Source 0 adds the x offset and source 1 subtracts it. Row {40, -60, v}
                    // therefore puts blasts at posX+40 and posX-40, both at posY-60, with variant
                    // v.
                    WorldScreen.addEffect(EFFECT_ENEMY_BLAST, offsetTable[spawnIndex4][2],
                            posX + (offsetTable[spawnIndex4][0] * (source == 0 ? 1 : -1)), posY + offsetTable[spawnIndex4][1],
                            facing, owner);
                    source++;
                }
            }

            spawnIndex4++;
            // Ends the move after the last row, so the length of offsetTable decides how many
            // pairs are fired.
            if (spawnIndex4 >= offsetTable.length) {
                onReset();
            }
        }
    }

    /**
     * Aims 30 units above the target's top at age 10, then fires in full on the first tick where
     * age >= scale and calls onReset in that same tick, so the firing block runs once. The value
     * of state picks the pattern. 67 gives one bullet and attack(0) per target, 68 gives two
     * jittered bullets and attack(1), and 69 gives attack(2) on controller entry 0 and effect 49
     * on each other target. 194 adds four spread effects, and its targets get only sparks.
     */
    private void updateBurstFire() {
        int dx;
        int dy;
        int angle;
        int cols;
        if (age == 10 && !isTargetDead(3)) {
            dx = limitX - posX;
            dy = (limitY - target15.height) - posY - 30;
            fitSize(dx, dy, (Mover) null);
            angle = getFrameForAngle(RandomUtil.angleOf(dx, dy));
            this.frame = angle;
            // States 69 and 194 get no muzzle effect.
            if ((state != 69) && (state != 194)) {
                WorldScreen.addEffect(EFFECT_FIRE, 0, posX, posY, facing, owner);
            }
            scale += 10;
        }

        if (age >= scale) {
            // Variant of the central effect: 0 by default, 1 for state 68 and 2 for states 69 and
            // 194.
            cols = 0;
            if (state == 68) {
                cols = 1;
            } else if (state == 69) {
                setRandomTarget(5, 5, 10, true);
                cols = 2;
                WorldScreen.addEffect(EFFECT_PARAGUAYOKE, 0, posX - 30 + RandomUtil.signed(10), posY - 30 + RandomUtil.signed(10), facing, owner);
                WorldScreen.addEffect(EFFECT_PARAGUAYOKE, 0, posX + 30 + RandomUtil.signed(10), posY - 30 + RandomUtil.signed(10), facing, owner);
            } else if (state == 194) {
                setRandomTarget(5, 5, 10, true);
                cols = 2;
                WorldScreen.addEffect(EFFECT_SPREAD_TOWARD, 0, posX - 30 + RandomUtil.signed(10), posY - 30 + RandomUtil.signed(10), facing, owner);
                WorldScreen.addEffect(EFFECT_SPREAD_TOWARD, 0, posX + 30 + RandomUtil.signed(10), posY - 30 + RandomUtil.signed(10), facing, owner);
                WorldScreen.addEffect(EFFECT_SPREAD_TOWARD, 0, posX - 60 + RandomUtil.signed(10), posY + RandomUtil.signed(10), facing, owner);
                WorldScreen.addEffect(EFFECT_SPREAD_TOWARD, 0, posX + 60 + RandomUtil.signed(10), posY + RandomUtil.signed(10), facing, owner);
            }

            WorldScreen.addEffect(EFFECT_PARAGUAYOKE, cols, posX, posY, facing, owner);

            int index = 0;
            while (index < controller.size()) {
                SpriteData target2 = (SpriteData) controller.get(index);
                if (target2 != null) {
                    var enemy = Actor2.find((int) target2.kind, target2.level);
                    if (enemy != null) {
                        if (state == 67) {
                            // Sound plays only when soundOn is set.
                            if (soundOn) {
                                float volume = SoundPlayer.volume;
                                SoundPlayer.play();
                            }

                            attack(0, enemy);
                            WorldScreen.addEffect(EFFECT_BULLET, 0, enemy.x, enemy.y - (enemy.height / 2), facing, owner);
                        } else if (state == 68) {
                            if (soundOn) {
                                float volume = SoundPlayer.volume;
                                SoundPlayer.play();
                            }

                            attack(1, enemy);
                            WorldScreen.addEffect(EFFECT_BULLET, 0, enemy.x + RandomUtil.signed(10), enemy.y - (enemy.height / 2) + RandomUtil.signed(10), facing, owner);
                            WorldScreen.addEffect(EFFECT_BULLET, 0, enemy.x + RandomUtil.signed(10), enemy.y - (enemy.height / 2) + RandomUtil.signed(10), facing, owner);
                        } else if (state == 69) {
                            if (soundOn) {
                                float volume = SoundPlayer.volume;
                                SoundPlayer.play();
                            }

                            // Tested against the index in controller. If entry 0 is null or cannot
                            // be resolved, no target in state 69 receives attack(2).
                            if (index == 0) {
                                attack(2, enemy);
                            } else {
                                WorldScreen.addEffect((short) 49, 0, posX, posY, enemy.effectX, enemy.effectY, facing, owner);
                            }
                        }

                        WorldScreen.addEffect(EFFECT_SPARKS, 2, enemy.x + RandomUtil.signed(10), enemy.y - (enemy.height / 2) + RandomUtil.signed(10), facing, owner);
                    }
                }
                index++;
            }

            // Called inside the firing block, which ends the move in the tick it fires.
            onReset();
        }
    }

    /**
     * Sets target.speaking to true for ages 3–11 and 26–30, moves target beside the aim point at
     * age 8 and back to posX/posY at age 30, and hits target15 at age 20. The move ends at scale
     * or as soon as isTargetDead(1) reports true.
     */
    private void updateSpeechBubble() {
        int dx;
        if ((age >= scale) || isTargetDead(1)) {
            // When the target is dead, speaking is left alone and only onReset runs.
            if (!isTargetDead(1)) {
                target.speaking = false;
            }

            onReset();
        } else {
            if (((age >= 3) && (age <= 11)) || ((age >= 26) && (age <= 30))) {
                target.speaking = true;
            } else {
                target.speaking = false;
            }

            if (age == 8) {
                dx = 20;
                // With facing 2 the target goes 20 units to the left of limitX; otherwise it goes
                // 20 units to the right.
                if (facing == 2) {
                    dx = -20;
                }

                target.x = limitX + dx;
                target.y = limitY;
            }

            // Sound plays at ages 12 and 16, and the bullet effects follow at 12 and 20.
            if ((age == 12) || (age == 16)) {
                playSoundIfEnabled();
            }

            if (age == 12) {
                WorldScreen.addEffect(EFFECT_BULLET, 0, limitX + RandomUtil.signed(10), limitY - 5 + RandomUtil.signed(10), facing, owner);
            }

            if (age == 20) {
                WorldScreen.addEffect(EFFECT_BULLET, 0, limitX + RandomUtil.signed(10), limitY - 5 + RandomUtil.signed(10), facing, owner);
                attack(0, target15);
            }

            if (age == 30) {
                target.x = posX;
                target.y = posY;
            }
        }
    }

    /**
     * Hits target15 at age 2 and again at age 6, with sound only on the first hit. Because onReset
     * is checked after the hits, a scale below 6 drops the second hit.
     */
    private void updateTossBubble() {
        if (age == 2) {
            playSoundIfEnabled();
            WorldScreen.addEffect(EFFECT_BULLET, 0, limitX + RandomUtil.signed(10), limitY + RandomUtil.signed(10), facing, owner);
            attack(0, target15);
        }

        if (age == 6) {
            WorldScreen.addEffect(EFFECT_BULLET, 0, limitX + RandomUtil.signed(10), limitY + RandomUtil.signed(10), facing, owner);
            attack(0, target15);
        }

        if (age >= scale) {
            onReset();
        }
    }

    /**
     * Sends one shot from posX/posY to limitX/limitY and back. When the outbound shot (frame 1)
     * arrives, it hits target15, the origin and aim point trade places, and a return shot (frame
     * 2) is launched. The return shot is only removed on arrival. The move ends once age >= scale
     * and no shot is left, which also sets the target's sideState back to 0.
     */
    private void updateSwapShots() {
        Mover effect;
        int dx;
        int dy;
        int savedX;
        int savedY;
        if (age == 2) {
            playSoundIfEnabled();
            // State 1 is set here, for the length of the move.
            if (!isTargetDead(1) && target.sideState != null) {
                target.sideState.setState((byte) 1);
            }

            effect = new Mover();
            dx = limitX - posX;
            dy = limitY - posY;
            effect.kind = facing;
            effect.frame = 1;
            fitSize(dx, dy, effect);
            bullets.add(effect);
        }

        int index = 0;
        while (index < bullets.size()) {
            effect = (Mover) bullets.get(index);
            effect.advance();
            // The test elapsed >= originY counts as arrival, here and in the other Mover loops.
            if (effect.elapsed >= effect.originY) {
                if (effect.frame == 1) {
                    playSoundIfEnabled();
                    Mover swapped = new Mover();

                    WorldScreen.addEffect(EFFECT_BULLET, 0, limitX, limitY, facing, owner);
                    attack(1, target15);

                    // Swap the current and the target position for the return shot.
                    savedX = posX;
                    savedY = posY;
                    posX = limitX;
                    posY = limitY;
                    limitX = savedX;
                    limitY = savedY;

                    // After the swap this vector is the first leg negated: from pos (0,0) to limit
                    // (100,40) the return leg is (-100,-40). The swap is not undone, so posX/posY
                    // stay at the old aim point.
                    dx = limitX - posX;
                    dy = limitY - posY;
                    swapped.kind = facing;
                    swapped.frame = 2;
                    fitSize(dx, dy, swapped);
                    bullets.add(swapped);
                }

                // Removing shifts later entries down one place, so index is stepped back to avoid
                // skipping the next one.
                bullets.remove(effect);
                index--;
            }
            index++;
        }

        if ((age >= scale) && (bullets.size() == 0)) {
            if (!isTargetDead(1) && target.sideState != null) {
                target.sideState.setState((byte) 0);
            }

            onReset();
        }
    }

    /**
     * A flame effect appears at the saved point at age 18, and at age 28 a Mover is sent 260 units
     * sideways at height savedY2. After that, one controller target is hit on every even age. The
     * move ends once age >= scale and the row Mover has finished.
     */
    private void updateScrollingRow() {
        if (age == 18) {
            WorldScreen.addEffect(EFFECT_COBRA_FLAME, 0, savedX2, savedY2, 300, facing, owner);
        }

        if (age == 28) {
            playSoundIfEnabled();
            setRandomTarget(2, 6, 10, false);

            // Moves left by default and right when facing is 2.
            int dx = -260;
            if (facing == 2) {
                dx = 260;
            }

            Mover effect = fitSize(dx, 0, new Mover());
            effect.y = savedY2;
            bullets.add(effect);
        }

        // This check comes before the Mover loop below, so the move ends on the tick after the
        // list empties.
        if ((age >= scale) && (bullets.size() == 0)) {
            onReset();
        }

        for (int index = 0; index < bullets.size();) {
            Mover effect = (Mover) bullets.get(index);
            effect.advance();
            if (effect.elapsed >= effect.originY) {
                bullets.remove(effect);
                index--;
            }
            index++;
        }

        // One target is hit every other tick while the row scrolls.
        if (age > 28) {
            // Sound plays on every tick after 28, not just on hit ticks.
            playSoundIfEnabled();
            // Starting from spawnIndex4 0, ages 30, 32 and 34 handle controller entries 0, 1 and
            // 2; null or unresolved entries still use up their turn.
            if (age % 2 == 0 && spawnIndex4 < controller.size()) {
                SpriteData targetData = (SpriteData) controller.get(spawnIndex4);
                spawnIndex4++;
                if (targetData != null) {
                    Actor2 enemy = Actor2.find((int) targetData.kind, targetData.level);
                    if (enemy != null) {
                        attack(1, enemy);
                        WorldScreen.addEffect(EFFECT_PARAGUAYOKE, 1, enemy.x, enemy.y - (enemy.height / 2), facing, owner);
                    }
                }
            }
        }
    }

    /**
     * At age 2, launches one Mover per resolved controller target toward the middle of its body.
     * Each Mover is anchored to its target and given a random frame. Arrival shows a bullet effect
     * only, since this move calls no attack(). It ends once age >= scale and every Mover has
     * arrived.
     */
    private void updateTargetedShots() {
        int index = 0;
        while (index < bullets.size()) {
            Mover effect = (Mover) bullets.get(index);
            effect.advance();
            if (effect.elapsed >= effect.originY) {
                // The effect is placed on the anchor's current position, so it follows a target
                // that has moved since launch.
                WorldScreen.addEffect(EFFECT_BULLET, 0, effect.anchor.x + RandomUtil.signed(5), effect.anchor.y - (effect.anchor.height / 2) + RandomUtil.signed(5), facing, owner);
                bullets.remove(effect);
                index--;
            }
            index++;
        }

        // Movers launched here are first advanced on the next tick, because the advance loop runs
        // above.
        if (age == 2) {
            playSoundIfEnabled();

            index = 0;
            while (index < controller.size()) {
                SpriteData targetData = (SpriteData) controller.get(index);
                if (targetData != null) {
                    Actor2 enemy = Actor2.find((int) targetData.kind, targetData.level);
                    if (enemy != null) {
                        Mover effect = new Mover();
                        Mover created = fitSize(enemy.x - posX, enemy.y - (enemy.height / 2) - posY, effect);

                        created.anchor = enemy;
                        created.frame = RandomUtil.below(2);
                        bullets.add(created);
                    }
                }
                index++;
            }
        }

        if ((age >= scale) && (bullets.size() == 0)) {
            onReset();
        }
    }

    /**
     * Throws a boomerang effect 45 units in front at age 18, then on each odd age from 19 to 27
     * places a roar further out. The move ends at scale.
     */
    private void updateWaveFire() {
        if (age == 18) {
            playSoundIfEnabled();

            int offset = -45;
            if (facing == 2) {
                offset = 45;
            }

            WorldScreen.addEffect(EFFECT_BOOMERANG, 0, posX + offset, posY + 12, facing, owner);
        }

        if ((age > 18) && (age < 28)) {
            if ((age == 20) || (age == 26)) {
                playSoundIfEnabled();
            }

            // Each odd tick moves the roar 30 units further out.
            if (age % 2 == 1) {
                // (age - 18) / 2 + 1 gives steps 1–5 for ages 19, 21, 23, 25 and 27. The offsets
                // are therefore -70, -100, -130, -160 and -190, or their positive mirrors when
                // facing 2.
                int offset = -40 - (((age - 18) / 2 + 1) * 30);
                if (facing == 2) {
                    offset = 40 + (((age - 18) / 2 + 1) * 30);
                }

                WorldScreen.addEffect(EFFECT_ROAR, 0, posX + offset, posY + 30, facing, owner);
                WorldScreen.addEffect(EFFECT_ROAR_TRAIL, 0, posX + offset, posY + 30, facing, owner);
                setRandomTarget(2, 5, 10, false);
            }
        }

        if (age >= scale) {
            onReset();
        }
    }

    /**
     * At age 10, one main shot is launched at the middle of target15's body. Where it lands, the
     * boss position is moved and a burst is released into particles. Burst entries anchored to
     * targets deal attack(0) on arrival. Filler entries carry no anchor and are visual only. The
     * move ends when age >= scale and both lists are empty.
     */
    private void updateChaseShots() {
        if (age == 2) {
            savedX = savedX + savedX2;
        }

        if (age == 10) {
            playSoundIfEnabled();
            // When isTargetDead(2) reports true, no main shot is launched, and the move only waits
            // for scale.
            if (!isTargetDead(2)) {
                setRandomTarget(3, 5, 10, false);
                Mover effect = new Mover();
                Mover created = fitSize(target15.x - posX, target15.y - (target15.height / 2) - posY, effect);

                WorldScreen.addEffect(EFFECT_LIGHTNING, 1, posX, posY, facing, owner);
                bullets.add(created);
            }
        }

        int index = 0;
        while (index < bullets.size()) {
            Mover effect = (Mover) bullets.get(index);
            effect.advance();
            if (effect.elapsed >= effect.originY) {
                // The main shot has landed: burst into shots at every target from there.
                posX = effect.x;
                posY = effect.y;

                int inner = 0;
                while (inner < controller.size()) {
                    SpriteData targetData = (SpriteData) controller.get(inner);
                    if (targetData != null) {
                        Actor2 enemy = Actor2.find((int) targetData.kind, targetData.level);
                        if (enemy != null) {
                            Mover created;
                            // Rerolled before each fitSize, so each burst entry gets its own
                            // scaleFactor.
                            scaleFactor = 8 + RandomUtil.below(5);
                            Mover creator = new Mover();
                            created = fitSize(enemy.x - posX, enemy.y - (enemy.height / 2) - posY, creator);
                            created.anchor = enemy;
                            particles.add(created);
                        }
                    }
                    inner++;
                }

                WorldScreen.addEffect(EFFECT_BOOMERANG, 0, posX, posY, facing, owner);

                // The filler count is 8 minus bullets.size(), which is fixed during this loop and
                // still includes the landed shot. With 3 targets and only that shot in bullets, 7
                // fillers are added, for 10 particles.
                if (particles.size() < 8) {
                    inner = 0;
                    while (inner < 8 - bullets.size()) {
                        Mover created;
                        scaleFactor = 8 + RandomUtil.below(5);
                        Mover creator = new Mover();
                        created = fitSize(RandomUtil.signed(120), RandomUtil.signed(50), creator);
                        particles.add(created);
                        inner++;
                    }
                }

                bullets.remove(effect);
                index--;
            }
            index++;
        }

        index = 0;
        while (index < particles.size()) {
            Mover creator = (Mover) particles.get(index);
            creator.advance();
            // The equality test makes each anchored entry hit exactly once, on its arrival tick.
            if ((creator.elapsed == creator.originY) && (creator.anchor != null)) {
                WorldScreen.addEffect(EFFECT_BULLET, 0, creator.x + RandomUtil.signed(5), creator.y + RandomUtil.signed(5), facing, owner);
                attack(0, creator.anchor);
            }

            // Entries stay in the list 8 ticks past arrival before they are removed.
            if (creator.elapsed > (creator.originY + 8)) {
                particles.remove(creator);
                index--;
            }
            index++;
        }

        if ((age >= scale) && (particles.size() == 0) && (bullets.size() == 0)) {
            onReset();
        }
    }

    /**
     * Shifts the origin by savedX2 at age 2 and saves it. At age 10, fires two jittered shots at
     * each resolved target, then adds untargeted fillers. Only the first shot of each pair is
     * anchored and deals attack(0) on arrival. The move ends once age >= scale and every shot has
     * expired.
     */
    private void updateSpreadFire() {
        if (age == 2) {
            posX += savedX2;
            savedX2 = posX;
            savedY2 = posY;
        }

        if (age == 10) {
            playSoundIfEnabled();

            int index = 0;
            while (index < controller.size()) {
                SpriteData targetData = (SpriteData) controller.get(index);
                if (targetData != null) {
                    Actor2 enemy = Actor2.find((int) targetData.kind, targetData.level);
                    if (enemy != null) {
                        int inner = 0;
                        while (inner < 2) {
                            int dx;
                            int dy;
                            Mover extra;
                            Mover creator = new Mover();
                            // The origin is jittered up to 10 units along x, forward for facing 0
                            // and back otherwise, and up to 25 units along y. posX/posY are
                            // restored from the saved pair after each shot.
                            if (facing == 0) {
                                posX += RandomUtil.below(10);
                            } else {
                                posX -= RandomUtil.below(10);
                            }

                            posY += RandomUtil.signed(25);
                            dx = enemy.x - posX;
                            dy = enemy.y - (enemy.height / 2) - posY;
                            extra = fitSize(dx, dy, creator);
                            extra.frame = getFrameForAngle(RandomUtil.angleOf(dx, dy));
                            WorldScreen.addEffect(EFFECT_BULLET_HALF, 0, posX, posY, facing, owner);
                            // Only the first of the two shots deals the hit.
                            if (inner == 0) {
                                extra.anchor = enemy;
                            }

                            bullets.add(extra);
                            posX = savedX2;
                            posY = savedY2;
                            inner++;
                        }
                    }
                }
                index++;
            }

            // Both index and bullets.size() grow each pass, so about half the gap is filled. With
            // 6 aimed shots, 1 filler is added; with no targets, 4 are added.
            if (bullets.size() < 8) {
                index = 0;
                while (index < 8 - bullets.size()) {
                    Mover creator = new Mover();
                    Mover extra;
                    int dx;
                    int dy;
                    if (facing == 0) {
                        posX += RandomUtil.below(10);
                    } else {
                        posX -= RandomUtil.below(10);
                    }

                    posY += RandomUtil.signed(25);
                    // Fillers fly 120±30 units sideways, negated for facing 0, and up to 50 units
                    // up or down.
                    dx = 120 + RandomUtil.signed(30);
                    dy = RandomUtil.signed(50);
                    if (facing == 0) {
                        dx = -dx;
                    }

                    extra = fitSize(dx, dy, creator);
                    extra.frame = getFrameForAngle(RandomUtil.angleOf(dx, dy));
                    WorldScreen.addEffect(EFFECT_BULLET_HALF, 0, posX, posY, facing, owner);
                    bullets.add(extra);
                    posX = savedX2;
                    posY = savedY2;
                    index++;
                }
            }
        }

        int index2 = 0;
        while (index2 < bullets.size()) {
            Mover timer = (Mover) bullets.get(index2);
            timer.advance();
            // A hit lands once, on the tick elapsed equals originY; entries are removed 10 ticks
            // after arrival.
            if ((timer.elapsed == timer.originY) && (timer.anchor != null)) {
                WorldScreen.addEffect(EFFECT_BULLET, 0, timer.x + RandomUtil.signed(5), timer.y + RandomUtil.signed(5), facing, owner);
                attack(0, timer.anchor);
            }

            if (timer.elapsed > (timer.originY + 10)) {
                bullets.remove(timer);
                index2--;
            }
            index2++;
        }

        if ((age >= scale) && (bullets.size() == 0)) {
            onReset();
        }
    }

    /**
     * Shakes the target for ages 0–8, then until scale fires volleys at the aim point, hitting
     * target15 on age 10 and on every later age divisible by 4. In that span speaking is toggled
     * at random, and each tick has a chance to add a kind 4 particle. At age scale the target
     * returns to savedX2/savedY2. Every bullets entry is cast to Particle, so the list must hold
     * only Particles while this move runs.
     */
    private void updateSpawnPhase2() {
        // The rest of the method still runs in the tick that calls onReset.
        if (((age >= scale) && (bullets.size() == 0)) || isTargetDead(1)) {
            if (!isTargetDead(1)) {
                target.speaking = false;
            }

            onReset();
        }

        if ((age == 10) || (age == 24)) {
            playSoundIfEnabled();
        }

        if ((age == 32) || (age == 18)) {
            playSoundIfEnabled();
        }

        if (age <= 8) {
            // Ages 0 and 4 put the target 3 units right of posX, and ages 2 and 8 put it 3 units
            // left, giving a shake.
            if ((age == 0) || (age == 4)) {
                target.x = posX + 3;
            }

            if ((age == 2) || (age == 8)) {
                target.x = posX - 3;
            }
        } else if (age < scale) {
            // The first volley is always type 0; later ones pick a type from 0–3 at random.
            if (age == 10) {
                spawnVolley(0, limitX + RandomUtil.signed(30), limitY - 10 + RandomUtil.signed(30), RandomUtil.between(2, 5));
                attack(0, target15);
            } else if (age % 4 == 0) {
                spawnVolley(RandomUtil.below(4), limitX + RandomUtil.signed(30), limitY - 10 + RandomUtil.signed(30), RandomUtil.between(2, 5));
                attack(0, target15);
            }

            // A speaking target stops with chance 1 in 5. A silent one starts with chance 1 in 3
            // and is moved near the aim point.
            if (target.speaking) {
                if (RandomUtil.below(5) == 0) {
                    target.speaking = false;
                }
            } else if (RandomUtil.below(3) == 0) {
                target.speaking = true;
                target.x = limitX + RandomUtil.signed(30);
                target.y = limitY + RandomUtil.signed(30);
            }

            if (RandomUtil.below(5) == 0) {
                Particle timer = new Particle();
                timer.x = limitX + RandomUtil.signed(30);
                timer.y = limitY + RandomUtil.signed(30);
                timer.kind = 4;
                timer.lifetime = 3;
                timer.variant = RandomUtil.below(2) == 0 ? 0 : 2;
                bullets.add(timer);
                setRandomTarget(3, 5, 10, false);
            }
        }

        // Two ticks before the end, a particle of variant facing is placed at the saved point.
        if (age == scale - 2) {
            Particle timer = new Particle();
            timer.x = savedX2;
            timer.y = savedY2;
            timer.kind = 4;
            timer.lifetime = 2;
            timer.variant = facing;
            bullets.add(timer);
        }

        if (age == scale) {
            target.speaking = false;
            target.x = savedX2;
            target.y = savedY2;
        }

        int index2 = 0;
        while (index2 < bullets.size()) {
            Particle particle = (Particle) bullets.get(index2);
            particle.advance();
            // A particle is removed once its age reaches its lifetime.
            if (particle.age >= particle.lifetime) {
                bullets.remove(particle);
                index2--;
            }
            index2++;
        }
    }

    // Spawns a line of particles 7 units apart; the type picks direction and look.
    private void spawnVolley(int type, int x, int y, int amount) {
        int amount2 = 0;
        // Type 0 makes a horizontal row extending in the facing direction, rising at velY -7 with
        // lifetime 5. With facing 2, x 100 and amount 3, the x values are 100, 107 and 114.
        if (type == 0) {
            while (amount2 < amount) {
                Particle particle = new Particle();
                particle.y = y;
                if (facing == 2) {
                    particle.x = x + (amount2 * 7);
                } else {
                    particle.x = x - (amount2 * 7);
                }

                particle.velY = -7;
                particle.kind = 2;
                particle.lifetime = 5;
                particle.variant = RandomUtil.below(2) == 0 ? 0 : 2;
                bullets.add(particle);
                amount2++;
            }
        } else if (type == 1) {
            while (amount2 < amount) {
                Particle particle = new Particle();
                particle.y = y + (amount2 * 7);
                particle.x = x;
                particle.velX = -5;
                particle.kind = 3;
                particle.lifetime = 5;
                particle.variant = RandomUtil.below(2) == 0 ? 0 : 2;
                bullets.add(particle);
                amount2++;
            }
        } else if (type == 2) {
            while (amount2 < amount) {
                Particle particle = new Particle();
                particle.y = y + (amount2 * 7);
                particle.x = x;
                particle.velX = -3;
                if (facing == 0) {
                    particle.velX = 3;
                }

                particle.kind = 0;
                particle.lifetime = 4;
                particle.variant = RandomUtil.below(2) == 0 ? 0 : 2;
                bullets.add(particle);
                amount2++;
            }
        } else if (type == 3) {
            while (amount2 < amount) {
                Particle particle = new Particle();
                particle.y = y + (amount2 * 7);
                particle.x = x;
                particle.velX = -3;
                if (facing == 0) {
                    particle.velX = 3;
                }

                particle.kind = 1;
                particle.lifetime = 4;
                particle.variant = RandomUtil.below(2) == 0 ? 0 : 2;
                bullets.add(particle);
                amount2++;
            }
        }
    }

    /**
     * Works like types 0 and 1 of spawnVolley, but always adds exactly two particles 15 units
     * apart, each with lifetime 4; other types add nothing.
     */
    private void spawnPair(int type, int x, int y) {
        int amount = 0;
        if (type == 0) {
            while (amount < 2) {
                Particle particle = new Particle();
                particle.y = y;
                if (facing == 2) {
                    particle.x = x + (amount * 15);
                } else {
                    particle.x = x - (amount * 15);
                }

                particle.velY = -7;
                particle.kind = 2;
                particle.lifetime = 4;
                particle.variant = RandomUtil.below(2) == 0 ? 0 : 2;
                bullets.add(particle);
                amount++;
            }
        } else if (type == 1) {
            while (amount < 2) {
                Particle particle = new Particle();
                particle.y = y + (amount * 15);
                particle.x = x;
                particle.velX = -5;
                particle.kind = 3;
                particle.lifetime = 4;
                particle.variant = RandomUtil.below(2) == 0 ? 0 : 2;
                bullets.add(particle);
                amount++;
            }
        }
    }

}
