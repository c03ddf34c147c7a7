/*
 * Drives skill animations for an actor in two phases: the prepare methods pick sprites, set scale
 * and scaleDivisor, and shift the start position (posX, posY) and the aim point (offsetZ,
 * offsetY), while the update methods act at fixed values of the inherited tick counter, adding
 * effects, firing projectiles and playing sounds. The update methods share the projectiles and
 * particles lists, advancing and pruning them on every call, and most of them end with onFinish
 * once tick reaches scale, several only after projectiles has emptied. target is the unit whose
 * state the animations change (input lock, stance, shield, facing), and target9 is the point that
 * shots and impact effects aim at. Many reads of target9 sit behind an isTargetDown check.
 */
package game6;

// Setup and per-tick update routines for skill animations.
public final class Stage2 extends Actor {

    /**
     * Sets up a short hop toward target9: the start moves 5 along the facing and 20 up, the aim
     * point gets a random ±6 on x and a fixed 14 on y, and fitScale is given the resulting vector.
     */
    private void prepareHop() {
        bodyModel = new Sprite(207, 14, 14);
        scaleDivisor = 14;
        // Facing 0 moves the start 5 to the left and any other facing moves it 5 to the right, so
        // posX 100 becomes 95 or 105.
        if (facing == 0) {
            posX -= 5;
        } else {
            posX += 5;
        }
        posY -= 20;

        // A coin flip sets facingSign and shifts the aim x by 6 in the matching direction, so
        // consecutive hops can aim at different x.
        if (MathUtil.randomBelow(2) == 0) {
            facingSign = 0;
            offsetZ += 6;
        } else {
            facingSign = 1;
            offsetZ -= 6;
        }
        // The aim y is reset to target9's vertical middle only while target9 is up; otherwise the
        // previous offsetY is kept. In both cases 14 is added, so y 200 with height 40 gives 180
        // and then 194.
        if (!isTargetDown(2)) {
            offsetY = target9.y - (target9.height / 2);
        }
        
        offsetY += 14;
        
        // The vector is taken after both the start shift and the aim shift, so it spans the
        // adjusted points; no projectile object is passed.
        fitScale(offsetZ - posX, offsetY - posY, (Projectile) null);
    }

    /**
     * Either 0 or 1, written only by prepareHop together with the matching ±6 shift of offsetZ.
     */
    private int facingSign;

    /**
     * Sets up a spit shot with body and head sprites. The start moves 10 along the facing and 10
     * up, and the angle from there to the aim point is turned by angleToIndex into frameIndex.
     */
    private void prepareSpit() {
        bodyModel = new Sprite(205, 20, 20);
        headModel = new Sprite(206, 20, 20);
        scaleDivisor = 18;
        if (facing == 0) {
            posX -= 10;
        } else {
            posX += 10;
        }
        posY -= 10;
        // dx and dy are computed after the start shift, so the angle, the fitScale call and the
        // chosen frame all use the same adjusted origin.
        int dx = offsetZ - posX;
        int dy = offsetY - posY;
        int angle = MathUtil.angleOf(dx, dy);
        fitScale(dx, dy, (Projectile) null);
        frameIndex = angleToIndex(angle);
    }

    /**
     * Next spawnTable entry that updateSpores will read. It only increases, by one per attempt.
     */
    private int spawnIndex;
    /**
     * Target position recorded by prepareBurst and prepareSwipe.
     */
    private int savedX;
    private int savedY;
    /**
     * Gates every SoundPlayer.play call in the update methods.
     */
    private boolean soundEnabled;
    /**
     * Aim and hit point for shots, impact effects and applyAction. This is a different unit from
     * target, whose flags and position the animations change.
     */
    private Unit target9;
    /**
     * Shots in flight, advanced and pruned once per update call. Several animations finish only
     * after this list is empty. updateSpores stores Particle objects in it as well.
     */
    private ObjectList projectiles;
    /**
     * Trail particles that the shoot and swipe loops drop at each shot's position. They age by one
     * per call.
     */
    private ObjectList particles;
    /**
     * Point set by prepareBurst and prepareSwipe: x is 5 left of the unshifted start (73 left when
     * facing is 2), and y is 22 above the target's y.
     */
    private int homeX;
    private int homeY;

    /**
     * Copies the target's default facing, loads the burst sprites (with index-specific overrides),
     * records the target position and homeX/homeY, and then shifts the start 15 sideways and 5 up.
     */
    private void prepareBurst() {
        facing = (byte) target.defaultFacing;
        // Indices 185 and 217 get a larger body sprite. Index 283 replaces the body and leg below,
        // after the shared head, weapon and shadow models are loaded.
        if (index == 185 || index == 217) {
            bodyModel = new Sprite(280, 50, 74, 2);
        } else {
            bodyModel = new Sprite(165, 27, 50);
        }
        headModel = new Sprite(167, 78, 22);
        legModel = new Sprite(16, 55, 55);
        weaponModel = new Sprite(17, 55, 55);
        shadowModel = new Sprite(8, 40, 47, 40, 47);
        scale = 30;
        scaleDivisor = 12;
        if (index == 283) {
            bodyModel = new Sprite(421, 50, 74, 2);
            legModel = new Sprite(409, 4);
        }
        // offX defaults to -15, and facing 2 flips it to +15. homeX is computed before posX moves,
        // so posX 200 with facing 2 gives homeX 127 and posX 215.
        int offX = -15;
        savedX = target.x;
        savedY = target.y;

        homeX = posX - 5;
        homeY = target.y - 22;

        // jumpOffset is zeroed at setup, so later heights that subtract it, such as the spawn y in
        // updateSpores, start from the target's ground y.
        target.jumpOffset = 0;

        if (facing == 2) {
            offX = 15;
            homeX = posX - 73;
        }

        posX += offX;
        posY -= 5;
    }

    /**
     * Follows the same layout as prepareBurst but uses fixed sprites and sets speedLevel 2. homeX,
     * homeY and the 15-sideways, 5-up start shift follow the same facing rule.
     */
    private void prepareSwipe() {
        facing = (byte) target.defaultFacing;
        bodyModel = new Sprite(440, 12);
        headModel = new Sprite(442, 14);
        legModel = new Sprite(445, 9);
        weaponModel = new Sprite(17, 55, 55);
        shadowModel = new Sprite(8, 40, 47, 40, 47);
        scale = 30;
        scaleDivisor = 12;
        speedLevel = 2;
        int offX = -15;
        savedX = target.x;
        savedY = target.y;

        homeX = posX - 5;
        homeY = target.y - 22;

        target.jumpOffset = 0;

        if (facing == 2) {
            offX = 15;
            homeX = posX - 73;
        }

        posX += offX;
        posY -= 5;
    }

    /**
     * Reuses the shadow sprite of the burst setups as the body, with scale 24 and divisor 12.
     */
    private void prepareCharge2() {
        scale = 24;
        scaleDivisor = 12;
        bodyModel = new Sprite(8, 40, 47, 40, 47);
    }

    /**
     * Every third tick while target9 is set, takes the next spawnTable entry, creates a unit from
     * it and adds effect 13 near the target carrying that unit's effect id and kind. It then
     * handles short-lived particles for index 37 and finishes after tick reaches scale and the
     * list is empty.
     */
    private void updateSpores() {
        if (target9 != null && tick % 3 == 0 && spawnIndex < spawnTable.size()) {
            SpawnEntry spawnPoint = (SpawnEntry) spawnTable.get(spawnIndex);
            // The index advances even when the entry is null or Unit.create returns null, so that
            // entry is skipped and not retried.
            spawnIndex++;
            Unit spawnedEnemy;
            if (spawnPoint != null && ((spawnedEnemy = Unit.create((int) spawnPoint.type, spawnPoint.elite)) != null)) {
                // This local facing shadows the field: it is 2 when the new unit is right of the
                // target and 0 otherwise. The field this.facing picks the ±12 x offset below.
                int facing = 0;
                if (target.x < spawnedEnemy.x) {
                    facing = 2;
                }
                int offX = 12;
                if (this.facing == 0) {
                    offX = -12;
                }
                int effectParam = 0;
                if (index == 37) {
                    effectParam = 2;
                }
                // The spawn y is the target's y minus jumpOffset, minus twice a third of its
                // height, plus 10. For height 30 that gives 30/3 = 10, doubled to 20, so the spawn
                // y is y - 10.
                Effects.addEffect((short) 13, effectParam, target.x + offX, target.y - target.jumpOffset - ((target.height / 3) << 1) + 10, spawnedEnemy.effectId, spawnedEnemy.effectKind, (byte) facing, owner);
            }
        }
        // From tick scale on, no new particles are made and the method waits for the existing ones
        // to expire. Before that, index 37 adds one every other tick within ±15 x and ±20 y of the
        // start.
        if (tick >= scale) {
            if (projectiles.size() == 0) {
                onFinish();
            }
        } else {
            if (index == 37 && tick % 2 == 0) {
                Particle particle = new Particle(posX + MathUtil.randomSigned(15), posY + MathUtil.randomSigned(20));
                projectiles.add(particle);
            }
        }
        // Each particle survives three passes: age goes 1, 2, 3 and it is removed at 3. The i--
        // keeps the loop on the element that moved into the freed slot.
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle) projectiles.get(i);
            particle.age++;
            if (particle.age >= 3) {
                projectiles.remove(particle);
                i--;
            }
        }
    }

    /**
     * At tick 1 plays a sound and adds effect 30 15 along the facing at half the target's height.
     * At tick 8, indices 47 and 48 add effect 37 carrying target9's effect id and kind. At scale
     * the target's attackState is cleared.
     */
    private void updateFlashCast() {
        if (tick == 1) {
            if (soundEnabled) {
                float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
            }
            int offX = 15;
            if (facing == 0) {
                offX = -15;
            }
            Effects.addEffect((short) 30, 0, posX + offX, posY - (target.height / 2), 300, facing, owner);
        }
        // Index 47 passes parameter 0 and index 48 passes 1. Other indices add nothing at tick 8.
        if (tick == 8 && target != null) {
            int offX = 27;
            if (facing == 0) {
                offX = -27;
            }
            if (index == 47 || index == 48) {
                int effectParam = 0;
                if (index == 48) {
                    effectParam = 1;
                }
                if (!isTargetDown(2)) {
                    Effects.addEffect((short) 37, effectParam, posX + offX, posY - (target.height / 2), target9.effectId, target9.effectKind, facing, owner);
                }
            }
        }
        // attackState is reset before onFinish, so the target does not stay in its attack state
        // after the cast ends.
        if (tick >= scale) {
            target.attackState = 0;
            onFinish();
        }
    }

    /**
     * While the target is up, keeps its input locked in stance 2 on every call and copies this
     * actor's velX into its savedVelX. At scale it releases both and adds effect 86 beside the
     * actor and effect 9 25 below the aim point.
     */
    private void updateRoar() {
        if (!isTargetDown(1)) {
            target.inputLocked = true;
            target.stance = 2;
            target.savedVelX = velX;
        }
        if (tick >= scale) {
            if (!isTargetDown(1)) {
                target.inputLocked = false;
                target.stance = 0;
            }
            // The 20 offset is to the right when facing is 0 and to the left otherwise.
            Effects.addEffect((short) 86, 0, posX + ((facing == 0) ? 20 : -20), posY, facing, owner);
            Effects.addEffect((short) 9, 0, offsetZ, offsetY + 25, facing, owner);
            onFinish();
        }
    }

    /**
     * Moves the actor and, when it is the local player, the target to the aim point at tick 4.
     * lifeTime ramps as a sequence: -3 at tick 0, 0 at tick 1, 0 at tick 4, then 0 at tick 6 and
     * -3 at tick 7.
     */
    private void updateDash() {
        if (tick < 2) {
            lifeTime = -3 + (tick * 3);
        }
        if (tick == 4) {
            if (!isTargetDown(1) && target == Effects.localPlayer) {
                // The target's y ends half a body frame below the aim y; with frameHeight 40 that
                // is offsetY + 20.
                int offY = offsetY + bodyModel.frameHeight / 2;
                final int startY = posY;
                final int enemyX = offsetZ;
                final int startX = posX;
                if (target != Effects.localPlayer) {
                    target.x = enemyX;
                    target.y = offY;
                } else {
                    if (Unit.distance(startX, startY, startX, startY) <= 30) {
                        target.x = enemyX;
                        target.y = offY;
                    }
                    // The step count is the larger of the x and y gaps divided by 20, with a
                    // minimum of 1. Gaps of 90 and 30 give 4 steps.
                    int distance = MathUtil.absValue(startX - enemyX);
                    if (distance < MathUtil.absValue(startY - offY)) {
                        distance = MathUtil.absValue(startY - offY);
                    }
                    distance /= 20;
                    if (distance == 0) {
                        distance = 1;
                    }
                    int dx = (enemyX - startX) / distance;
                    int dy = (enemyX - startX) / distance;
                    for (int counter = 0; counter < distance; counter++) {
                        target.x += dx;
                        target.y += dy;
                    }
                    // Whatever the stepping loop does, the target finishes at the aim x and offY.
                    target.x = enemyX;
                    target.y = offY;
                }
            }
            // The actor also jumps to the aim point, so the closing effect 86 is placed relative
            // to the new position.
            lifeTime = 0;
            posX = offsetZ;
            posY = offsetY;
        }
        if (tick > 5) {
            lifeTime = 3 - ((tick - 5) * 3);
        }
        // At scale, a target that is up gets its input unlocked and its controller, if any, reset
        // to state 0. Effect 9 lands below target9 only while target9 is up.
        if (tick >= scale) {
            if (!isTargetDown(1)) {
                target.inputLocked = false;
                if (target.controller != null) {
                    target.controller.setState((byte) 0);
                }
            }
            if (!isTargetDown(2)) {
                Effects.addEffect((short) 9, 0, target9.x, target9.y + 25, facing, owner);
            }
            Effects.addEffect((short) 86, 0, posX + ((facing == 0) ? -10 : 10), posY - 25, facing, owner);
            onFinish();
        }
    }

    /**
     * Fires three shots, at ticks 10, 13 and 15, with sounds at ticks 8 and 12, and finishes only
     * after tick reaches scale and every shot has landed.
     */
    private void updateVolley() {
        if ((tick == 8 || tick == 12) && soundEnabled) {
            float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
        }
        // Each shot advances once per call. When its ticks reach anchorY it is removed and effect
        // 1 is added at its targetX/targetY, so shots end on their own schedules.
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p2;
            (p2 = (Projectile) projectiles.get(i)).advance();
            if (p2.ticks >= p2.anchorY) {
                projectiles.remove(p2);
                Effects.addEffect((short) 1, 0, p2.targetX, p2.targetY, facing, owner);
                i--;
            }
        }
        // Each shot is re-aimed at target9's vertical middle with up to 8 of random y jitter. If
        // target9 is down, the previous aim point is reused.
        if ((tick == 10 || tick == 13) || tick == 15) {
            if (!isTargetDown(2)) {
                offsetZ = target9.x;
                offsetY = target9.y - (target9.height / 2);
                offsetY += MathUtil.randomSigned(8);
            }
            // updateFacing runs after the aim changes, and the result is copied into
            // target.lastFacing while the target is up.
            updateFacing();
            if (!isTargetDown(1)) {
                target.lastFacing = facing;
            }
            final int dx = this.offsetZ - this.posX;
            final int dy = this.offsetY - this.posY;
            // Here accelLimit is given the direction frame from angleToIndex. The shoot loops use
            // the same field as a 0/1 marker instead.
            int n = MathUtil.angleOf(dx, dy);
            Projectile p;
            (p = fitScale(dx, dy, new Projectile())).accelLimit = angleToIndex(n);
            projectiles.add(p);
            
            Effects.addEffect((short) 3, 0, posX, posY, facing, owner);
            Effects.addEffect((short) 93, 2, posX, posY, facing, owner);
        }
        if (tick >= scale && projectiles.size() == 0) {
            onFinish();
        }
    }

    /**
     * Fires volleys at ticks 4, 9, 14 and 19, one shot each except two at ticks 9 and 19, for six
     * shots in total. A landed shot leaves effects 81 and 1 at its end point.
     */
    private void updateBarrage() {
        if ((tick == 8 || tick == 12) && soundEnabled) {
            float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p2;
            (p2 = (Projectile) projectiles.get(i)).advance();
            if (p2.ticks >= p2.anchorY) {
                Effects.addEffect((short) 81, 0, p2.targetX, p2.targetY, facing, owner);
                Effects.addEffect((short) 1, 0, p2.targetX, p2.targetY, facing, owner);
                projectiles.remove(p2);
                i--;
            }
        }
        if ((((tick == 4 || tick == 9) || tick == 14) || tick == 19)) {
            if (!isTargetDown(3)) {
                offsetZ = target9.x;
                offsetY = target9.y - (target9.height / 2);
                offsetY += MathUtil.randomSigned(8);
                // While target9 is up, the actor is also moved next to the target: 22 left when
                // facing is 0 and 22 right otherwise, 6 above its middle. This uses the facing
                // from before updateFacing runs below.
                posY = target.y - (target.height / 2) - 6;
                if (facing == 0) {
                    posX = target.x - 22;
                } else {
                    posX = target.x + 22;
                }
            }
            Effects.addEffect((short) 3, 0, posX, posY, facing, owner);
            updateFacing();
            if (!isTargetDown(1)) {
                target.lastFacing = facing;
            }
            // For a two-shot volley the second shot starts 10 higher. The lift is not undone, so
            // it carries into later volleys whenever the reposition above is skipped.
            int count = 1;
            if ((tick == 9) || tick == 19) {
                count = 2;
            }
            for (int i = 0; i < count; i++) {
                if (i == 1) {
                    posY -= 10;
                }
                int dx = offsetZ - posX;
                int dy = offsetY - posY;
                int n = MathUtil.angleOf(dx, dy);
                Projectile p;
                (p = fitScale(dx, dy, new Projectile())).accelLimit = angleToIndex(n);
                projectiles.add(p);
            }
        }
        if (tick >= scale && projectiles.size() == 0) {
            onFinish();
        }
    }

    /**
     * Plays sounds at ticks 4, 8, 12 and 16, doubled at 8 and 16, and marks target9 with effect
     * 108 at tick 10. It releases fans of shots, each removed once its ticks reach 16.
     */
    private void updateSpiralBurst() {
        if (((((tick == 4 || tick == 8) || tick == 12) || tick == 16) && soundEnabled)) {
            float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
            if (tick == 8 || tick == 16) {
                float volume1 = SoundPlayer.scaleFactor;SoundPlayer.play();
            }
        }
        if (tick == 10 && !isTargetDown(2)) {
            Effects.addEffect((short) 108, 1, target9.x, target9.y - (target9.height / 2), facing, owner);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p2;
            (p2 = (Projectile) projectiles.get(i)).advance();
            if (p2.ticks >= p2.anchorY) {
                projectiles.remove(p2);
                i--;
            }
        }
        
        // Fans fire at ticks 6, 9, 12, 15 and 18.
        if (tick > 4 && tick % 3 == 0 && tick <= 19) {
            Projectile p;
            Effects.addEffect((short) 3, 0, posX, posY, facing, owner);
            // x and y are stored at ten times posX and posY. The x speed is
            // scaleDivisor*10*stateTime plus up to ±7 of jitter, and anchorX carries the facing.
            final int len = MathUtil.randomRange(6, 9);
            for (int j = 0; j < len; j++) {
                (p = new Projectile()).x = posX * 10;
                p.y = posY * 10;
                p.vx = ((scaleDivisor * 10 * stateTime) + MathUtil.randomSigned(7));
                // The y speeds form an even fan around zero, 13 apart. For len 6, (6*13)/2 = 39,
                // giving -39, -26, -13, 0, 13 and 26.
                p.vy = -((len * 13) / 2) + (j * 13);
                p.accelLimit = 0;
                p.anchorY = 16;
                p.anchorX = facing;
                projectiles.add(p);
            }
            // Each fan also triggers one randomizeWobble call.
            randomizeWobble(5, 5, 10, true);
        }
        if (tick >= scale && projectiles.size() == 0) {
            onFinish();
        }
    }

    /**
     * Adds effect 3 at tick 3 and plays sounds at ticks 0 and 3. It places two impact pairs two
     * ticks apart, at scale-2 and on the finishing tick, each jittered ±12 on both axes around the
     * aim point.
     */
    private void updateBlast() {
        if (tick == 3) {
            Effects.addEffect((short) 3, 0, posX, posY, facing, owner);
        }
        if ((tick == 0 || tick == 3) && soundEnabled) {
            float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
        }
        if (tick == scale - 2) {
            Effects.addEffect((short) 1, 0, offsetZ + MathUtil.randomSigned(12), offsetY + MathUtil.randomSigned(12), facing, owner);
            Effects.addEffect((short) 93, 1, offsetZ + MathUtil.randomSigned(12), offsetY + MathUtil.randomSigned(12), facing, owner);
        }
        if (tick >= scale) {
            Effects.addEffect((short) 1, 0, offsetZ + MathUtil.randomSigned(12), offsetY + MathUtil.randomSigned(12), facing, owner);
            Effects.addEffect((short) 93, 1, offsetZ + MathUtil.randomSigned(12), offsetY + MathUtil.randomSigned(12), facing, owner);
            onFinish();
        }
    }

    /**
     * Adds effect 5 at tick 1 and plays a sound at tick 3. At scale it adds effects 1 and 93
     * around the aim point, plus a variant for index 64 or 66, and finishes.
     */
    private void updateFinish() {
        if (tick == 3 && soundEnabled) {
            float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
        }
        if (tick == 1) {
            Effects.addEffect((short) 5, 0, posX, posY, facing, owner);
        }
        if (tick >= scale) {
            Effects.addEffect((short) 1, 0, offsetZ + MathUtil.randomSigned(12), offsetY + MathUtil.randomSigned(12), facing, owner);
            if (index == 64) {
                if (soundEnabled) {
                    float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
                }
                Effects.addEffect((short) 12, 1, offsetZ + MathUtil.randomSigned(12), offsetY + MathUtil.randomSigned(12), facing, owner);
            } else if (index == 66) {
                if (soundEnabled) {
                    float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
                }
                // Only index 66 applies action 1 to target9 here, followed by effect 4.
                applyAction(1, target9);
                Effects.addEffect((short) 4, 2, offsetZ + MathUtil.randomSigned(12), offsetY + MathUtil.randomSigned(12), facing, owner);
            }
            Effects.addEffect((short) 93, 2, offsetZ + MathUtil.randomSigned(12), offsetY + MathUtil.randomSigned(12), facing, owner);
            onFinish();
        }
    }

    /**
     * From tick 2 on, advances the shots. Each one that lands plays a sound, applies action 1 to
     * target9 and adds impact effects. Index 9, 53 or 163 adds its own extra effect, and 53 and
     * 163 switch effect 6 to parameter 1.
     */
    private void updateHitEffects() {
        if (tick > 1) {
            for (int i = 0; i < projectiles.size(); i++) {
                Projectile p;
                (p = (Projectile) projectiles.get(i)).advance();
                if (p.ticks >= p.anchorY) {
                    if (soundEnabled) {
                        float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
                    }
                    applyAction(1, target9);
                    int effectParam = 0;
                    if (index == 9) {
                        Effects.addEffect((short) 3, 0, offsetZ, offsetY, facing, owner);
                    } else if (index == 53) {
                        Effects.addEffect((short) 38, 1, offsetZ, offsetY, facing, owner);
                        effectParam = 1;
                    } else if (index == 163) {
                        if (soundEnabled) {
                            float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
                        }
                        randomizeWobble(5, 5, 10, true);
                        Effects.addEffect((short) 42, 0, offsetZ, offsetY, facing, owner);
                        effectParam = 1;
                    }
                    Effects.addEffect((short) 6, effectParam, offsetZ, offsetY, facing, owner);
                    Effects.addEffect((short) 93, 1, offsetZ, offsetY, facing, owner);
                    projectiles.remove(p);
                    i--;
                }
            }
            // Nothing here checks scale: with no shots in the list, onFinish runs on the first
            // call with tick above 1.
            if (projectiles.size() == 0) {
                onFinish();
            }
        }
    }

    /**
     * Fires two shots, at ticks 12 and 22. The second has accelLimit 1 and lands with the heavier
     * effect 54. Indices 222 and 312 also leave a particle trail behind each shot unless
     * GameState2.quiet is set.
     */
    private void updateShootLoop() {
        if (tick == 12 || tick == 22) {
            // posY grows by 5 before each shot and is not reset, so the second shot starts 10
            // lower than the original start.
            posY += 5;
            Projectile p1 = fitScale(offsetZ - posX, offsetY - posY, new Projectile());
            if (tick == 22) {
                p1.accelLimit = 1;
            }
            projectiles.add(p1);
            if(soundEnabled){float volume = SoundPlayer.scaleFactor;SoundPlayer.play();}
        }
        if (index == 222 || index == 312) {
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.age++;
                // A trail particle shows each weapon frame for two ticks: with 4 frames, it is
                // removed when age reaches 8.
                if ((particle.age / 2) >= weaponModel.frameCount) {
                    particles.removeAt(i);
                    --i;
                }
            }
        }
        if (tick > 1) {
            for (int i = 0; i < projectiles.size(); i++) {
                Projectile p2 = (Projectile) projectiles.get(i);
                // The trail particle is created before advance, so it marks the shot's position
                // from before this tick's move.
                if ((index == 222 || index == 312) && !GameState2.quiet) {
                    Particle particle = new Particle(p2.x, p2.y);
                    particles.add(particle);
                }
                p2.advance();
                // This uses >, not >= as the other loops do, so these shots stay one tick past
                // anchorY.
                if (p2.ticks > p2.anchorY) {
                    if (soundEnabled) {
                        float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
                    }
                    applyAction(1, target9);
                    // Effect 6 gets parameter 1 by default, 2 for index 190, and 3 for indices 222
                    // and 312.
                    int effectParam = 1;
                    if (index == 190) {
                        effectParam = 2;
                    } else if (index == 222 || index == 312) {
                        effectParam = 3;
                    }
                    if (soundEnabled) {
                        float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
                    }
                    randomizeWobble(5, 5, 10, true);
                    if (p2.accelLimit == 1) {
                        int effectParam2 = 2;
                        if (index == 190 || index == 222 || index == 312) {
                            effectParam2 = 8;
                            Effects.addEffect((short) 108, 3, offsetZ, offsetY, facing, owner);
                        }
                        Effects.addEffect((short) 54, effectParam2, offsetZ, offsetY, facing, owner);
                    } else {
                        // The first shot adds effect 139 only for index 222 (at the aim point) or
                        // 312 (at target9), and never while quiet.
                        if (!GameState2.quiet) {
                            if (index == 222) {
                                Effects.addEffect((short) 139, 0, offsetZ, offsetY, facing, owner);
                            }
                            if (index == 312) {
                                Effects.addEffect((short) 139, 1, target9.x, target9.y, facing, owner);
                            }
                        }
                    }
                    Effects.addEffect((short) 42, 0, offsetZ, offsetY, facing, owner);
                    Effects.addEffect((short) 6, effectParam, offsetZ, offsetY, facing, owner);
                    Effects.addEffect((short) 108, 8, offsetZ, offsetY, facing, owner);
                    projectiles.remove(p2);
                    i--;
                }
            }
        }
        if (tick >= scale && projectiles.size() == 0) {
            onFinish();
        }
    }

    /**
     * Same two-shot sequence as updateShootLoop, without the index checks: every shot leaves a
     * trail unless quiet, the first shot's hit adds effect 184 on target9, and effect 6 always
     * uses parameter 3.
     */
    private void updateSwipeLoop() {
        if (tick == 12 || tick == 22) {
            posY += 5;
            Projectile p1 = fitScale(offsetZ - posX, offsetY - posY, new Projectile());
            if (tick == 22) {
                p1.accelLimit = 1;
            }
            projectiles.add(p1);
            if(soundEnabled){float volume = SoundPlayer.scaleFactor;SoundPlayer.play();}
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle particle;
            (particle = (Particle) particles.get(i)).age++;
            // As in the shoot loop, a particle is dropped once age/2 reaches the weapon sprite's
            // frame count.
            if ((particle.age / 2) >= weaponModel.frameCount) {
                particles.removeAt(i);
                --i;
            }
        }
        if (tick > 1) {
            for (int i = 0; i < projectiles.size(); i++) {
                Projectile p2 = (Projectile) projectiles.get(i);
                if (!GameState2.quiet) {
                    Particle particle = new Particle(p2.x, p2.y);
                    particles.add(particle);
                }
                p2.advance();
                if (p2.ticks > p2.anchorY) {
                    if (soundEnabled) {
                        float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
                    }
                    applyAction(1, target9);
                    if (soundEnabled) {
                        float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
                    }
                    randomizeWobble(5, 5, 10, true);
                    if (p2.accelLimit == 1) {
                        Effects.addEffect((short) 108, 3, offsetZ, offsetY, facing, owner);
                        Effects.addEffect((short) 54, 8, offsetZ, offsetY, facing, owner);
                    } else {
                        if (!GameState2.quiet) {
                            Effects.addEffect((short) 184, 0, target9.x, target9.y, facing, owner);
                        }
                    }
                    Effects.addEffect((short) 42, 0, offsetZ, offsetY, facing, owner);
                    Effects.addEffect((short) 6, 3, offsetZ, offsetY, facing, owner);
                    Effects.addEffect((short) 108, 8, offsetZ, offsetY, facing, owner);
                    projectiles.remove(p2);
                    i--;
                }
            }
        }
        if (tick >= scale && projectiles.size() == 0) {
            onFinish();
        }
    }

    /**
     * Fires one shot at tick 10, aimed at target9's x,y, and at the end marks target9's vertical
     * middle with effects 8 and 93 if it is still up.
     */
    private void updateBeamAttack() {
        if (tick == 4 && soundEnabled) {
            float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
        }
        if (tick == 10 && !isTargetDown(2)) {
            Projectile p1 = fitScale(target9.x - posX, target9.y - posY, new Projectile());
            projectiles.add(p1);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p2;
            (p2 = (Projectile) projectiles.get(i)).advance();
            if (p2.ticks >= p2.anchorY) {
                projectiles.remove(p2);
                i--;
            }
        }
        if (tick >= scale && projectiles.size() == 0) {
            if (!isTargetDown(2)) {
                if (soundEnabled) {
                    float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
                }
                Effects.addEffect((short) 8, 0, target9.x, target9.y - (target9.height / 2), facing, owner);
                Effects.addEffect((short) 93, 1, target9.x, target9.y - (target9.height / 2), facing, owner);
            }
            onFinish();
        }
    }

    /**
     * Fires one shot at tick 14 toward target9 and, after it lands and tick reaches scale, adds
     * effects 41 and 8 on target9.
     */
    private void updateShieldWait() {
        if (tick == 8 && soundEnabled) {
            float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
        }
        // Within ticks 2 to 16, shielded is cleared only while the target is up. Outside that
        // window it is set to true without an isTargetDown check.
        if (tick >= 2 && tick <= 16) {
            if (!isTargetDown(1)) {
                target.shielded = false;
            }
        } else {
            target.shielded = true;
        }
        if (tick == 14 && !isTargetDown(2)) {
            Projectile p1 = fitScale(target9.x - posX, target9.y - posY, new Projectile());
            projectiles.add(p1);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p2;
            (p2 = (Projectile) projectiles.get(i)).advance();
            if (p2.ticks >= p2.anchorY) {
                projectiles.remove(p2);
                i--;
            }
        }
        if (tick >= scale && projectiles.size() == 0) {
            if (!isTargetDown(2)) {
                if (soundEnabled) {
                    float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
                }
                Effects.addEffect((short) 41, 0, target9.x, target9.y - (target9.height / 2), facing, owner);
                Effects.addEffect((short) 8, 0, target9.x, target9.y - (target9.height / 2), facing, owner);
            }
            onFinish();
        }
    }

    /**
     * Uses the same shield window as updateShieldWait. On ticks 24 to 34 it has a 3-in-4 chance
     * per tick of dropping 1 to 3 effect 90 instances up to 25 right of target9, 10 above its y.
     */
    private void updateSummon() {
        if (tick == 2 && soundEnabled) {
            float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
        }
        if (tick >= 2 && tick <= 16) {
            if (!isTargetDown(1)) {
                target.shielded = false;
            }
        } else {
            target.shielded = true;
        }
        if (tick >= 24 && tick <= 34 && !isTargetDown(2) && MathUtil.randomBelow(4) != 0) {
            final int count = MathUtil.randomRange(1, 3);
            for (int i = 0; i < count; i++) {
                Effects.addEffect((short) 90, 1, MathUtil.randomBetween(0, 25) + target9.x, target9.y - 10, facing, owner);
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p2;
            (p2 = (Projectile) projectiles.get(i)).advance();
            if (p2.ticks >= p2.anchorY) {
                projectiles.remove(p2);
                i--;
            }
        }
        // At ticks 10 and 16, fitScaleTo gets a vector to 60 above target9, plus explicit
        // endpoints from the actor's x at the target's mid-height to 70 above target9. accelLimit
        // is set to 1 on that shot.
        if ((tick == 10 || tick == 16) && !isTargetDown(3)) {
            final Projectile p2;
            (p2 = fitScaleTo(target9.x - posX, (target9.y - 60) - posY, new Projectile(),
                    posX, target.y - (target.height / 2),
                    target9.x, target9.y - 70)).accelLimit = 1;
            projectiles.add(p2);
        }
        // The closing hit adds a wobble and effects 41, 8 and 108 on target9's middle only while
        // target9 is up. onFinish runs either way.
        if (tick >= scale && projectiles.size() == 0) {
            if (!isTargetDown(2)) {
                if (soundEnabled) {
                    float volume = SoundPlayer.scaleFactor;SoundPlayer.play();
                }
                randomizeWobble(5, 5, 10, true);
                Effects.addEffect((short) 41, 0, target9.x, target9.y - (target9.height / 2), facing, owner);
                Effects.addEffect((short) 8, 0, target9.x, target9.y - (target9.height / 2), facing, owner);
                Effects.addEffect((short) 108, 8, target9.x, target9.y - (target9.height / 2), facing, owner);
            }
            onFinish();
        }
    }
}
