/*
 * Runs one step of an effect per call of advanceStep. The inherited tick counter is raised, then
 * the branch for the current pathState does four things: it moves the effect, updates the Particle
 * or Projectile objects held in effects, spawns follow-up effects and sounds through PlayScene and
 * SoundFx, and decides when to call onStart. Most branches finish by comparing tick with
 * scaleDivisor, and some also wait for the effects list to empty. Ids 69, 83, 96, 130, 131, 150,
 * 152 and 156 instead finish on GameState.clockMillis measured against a stored time. Many
 * branches pin the effect to linkedActor each tick, and several rewrite that actor's position,
 * state or lift, so the actor is state shared with the rest of the scene. variant, frameSequence,
 * startTime, duration and linkedActor are read here but not assigned in this code, so the branches
 * that use them need them filled in before the first call.
 */
package game4;

/**
 * Timed effect whose behaviour is picked by its {@code pathState} id. Each tick
 * {@code advanceStep} runs the step for the current id, moving the effect and
 * the particles and projectiles it owns, and calls {@code onStart} once the
 * effect has run its course.
 */
public final class EnemyBehavior extends Actor2 {
    /**
     * Sub-type selector read by branches 6, 39, 73, 75, 102, 113, 127, 128, 132, 183 and 185. It
     * starts at 0 and nothing here assigns it, so any other value has to be set before the branch
     * runs.
     */
    private byte variant = 0;
    /**
     * Children owned by the effect. Each branch casts every element to one type: Particle for most
     * ids, Projectile for 7, 96 and 126. A list must therefore hold only the type its id expects.
     * Several branches end only once this list is empty.
     */
    private ObjectList effects = new ObjectList();
    /**
     * Case 161 timing: the wobble phase lasts until tick 20 - timeShift, and the particle burst
     * fires at tick 20 + burstDelay - timeShift.
     */
    private int timeShift = 0;
    private int burstDelay;
    /**
     * Actor the effect follows or acts on. Most branches null-check it, but 49 (at its end), 56
     * (at its end), 70 (at tick 30) and 162 dereference it directly, so those ids need it set.
     */
    private Actor linkedActor;
    /**
     * Per-tick frame ids. Case 88 reads frameSequence[tick] for as long as the effect is still, so
     * it needs an entry for each of those ticks. Case 119 uses its length as the particle
     * lifetime.
     */
    private int[] frameSequence;
    /**
     * Base time for the wall-clock branches, compared with GameState.clockMillis.
     */
    private long startTime;
    /**
     * Its unit depends on the branch. Case 96 compares raw milliseconds, 130, 131, 150 and 152
     * divide the elapsed time by 1000, and 156 divides by 100. So duration 3 ends those after 3
     * ms, 3000 ms and 300 ms respectively.
     */
    private int duration;
    /**
     * Values for case 166: each of 0 to 4 is held for three consecutive steps, so index 7 gives 2.
     */
    private int[] frameTable = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
    /**
     * Step counter for case 166; it is reset to 0 in the same call in which that branch calls
     * onStart.
     */
    private int frameStep;

    /**
     * tick is raised before the switch, so every threshold below already counts this call. With
     * tick starting at 0 and scaleDivisor 10, a plain timer branch calls onStart on its tenth
     * call.
     */
    public final void advanceStep() {
        tick++;
        switch (pathState) {
            // Plain timers: nothing moves or spawns, and onStart is called from the call where
            // tick first reaches scaleDivisor.
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 86:
            case 90:
                if (tick >= scaleDivisor) onStart();
                break;
            // Second group of pure timers with the same end rule as the group above.
            case 2:
            case 34:
            case 45:
            case 46:
            case 52:
            case 53:
            case 57:
            case 58:
            case 61:
            case 63:
            case 64:
            case 65:
            case 66:
            case 68:
            case 71:
            case 77:
            case 80:
            case 81:
            case 82:
            case 89:
            case 91:
            case 92:
            case 100:
            case 109:
            case 118:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 133:
            case 134:
            case 136:
                if (tick >= scaleDivisor) onStart();
                break;
            // Ballistic flight. The position moves by the current speed first and gravity
            // (scaleBase) is added after, so with speedY -6 and scaleBase 2, worldY moves by -6,
            // -4, -2, 0, 2 on successive ticks.
            case 6: {
                int i;
                // Variant 3 leaves a trail. Every particle is aged and dropped once its age
                // reaches walkModel.spreadRange. While time remains, a new particle is dropped at
                // the current position on every third tick unless the game is paused.
                if (variant == 3) {
                    for (i = 0; i < effects.size(); i++) {
                        Particle particle = (Particle) effects.get(i);
                        particle.age++;
                        if (particle.age >= walkModel.spreadRange) {
                            effects.removeAt(i);
                        }
                    }
                    if (tick < scaleDivisor && tick % 3 == 0 && !GameState.paused) {
                        Particle particle = new Particle(worldX, worldY);
                        effects.add(particle);
                    }
                }
                worldX += speedX;
                worldY += speedY;
                speedY += scaleBase;
                // For variant 3 the effect outlives scaleDivisor until its trail has aged out;
                // other variants end on the timer alone.
                if (tick >= scaleDivisor && (variant != 3 || effects.size() == 0)) {
                    if (pathState == 128) {
                        PlayScene.spawnEffect((short) 92, 0, worldX / 100, worldY / 100, facing, attacker);
                    }
                    onStart();
                }
                break;
            }
            // Volley: shots in flight are advanced and removed on arrival. The i-- after a removal
            // keeps the loop on the element that slid into the freed slot.
            case 7: {
                int i;
                for (i = 0; i < effects.size(); i++) {
                    Projectile projectile = (Projectile) effects.get(i);
                    projectile.advance();
                    if (projectile.steps >= projectile.totalSteps) {
                        effects.remove(projectile);
                        // The arrival sound plays at the projectile's target point, not at the
                        // effect.
                        SoundFx.play((short) 1, 0, projectile.targetX, projectile.targetY, facing, attacker);
                        i--;
                    }
                }
                // Four shots, at ticks 10, 13, 16 and 19, each aimed at a point 140 units to the
                // side the target is moving (-140 when target.moveDir is 0).
                if (tick == 10 || tick == 13 || tick == 16 || tick == 19) {
                    // The aim point is stored in turnThreshold and tileSpanY before updateFacing
                    // runs, so that call sees the new point.
                    turnThreshold = worldX + (target.moveDir == 0 ? -140 : 140);
                    tileSpanY = worldY;
                    updateFacing();
                    int diffX = turnThreshold - worldX;
                    int diffY = tileSpanY - worldY;
                    // The angle from atan2Index becomes the projectile heading through
                    // toFrameIndex, while computeDrawSize fills the projectile from the same two
                    // offsets.
                    int angle = RandomUtil.atan2Index(diffX, diffY);
                    Projectile p = computeDrawSize(diffX, diffY, new Projectile());
                    p.heading = toFrameIndex(angle);
                    effects.add(p);
                    SoundFx.play((short) 3, 0, worldX, worldY, facing, attacker);
                }
                // The branch waits for every shot to land, so it lasts past scaleDivisor while any
                // shot is still flying.
                if (tick >= scaleDivisor && effects.size() == 0) onStart();
                break;
            }
            case 11:
                updateBeam();
                break;
            case 12:
            case 19:
                if (tick >= scaleDivisor) onStart();
                break;
            case 13:
                updateExplode();
                break;
            case 14:
            case 18:
                // Vertical drift at constant speedY; x is left alone.
                worldY += speedY;
                if (tick >= scaleDivisor) onStart();
                break;
            case 15: {
                // Three sounds, at ticks 5, 10 and 15. The x offset is mirrored when facing is 0.
                // The first and third sit 10 units higher than the second, and the first takes its
                // y from the attacker's posY but the target's height.
                if (tick == 5) {
                    byte iAdd = 20;
                    if (facing == 0) iAdd = -20;
                    SoundFx.play((short) 16, 1, worldX + iAdd, attacker.posY - target.height / 2 - 10 + 5, facing, attacker);
                }
                if (tick == 10) {
                    byte iAdd = 30;
                    if (facing == 0) iAdd = -30;
                    SoundFx.play((short) 16, 2, worldX + iAdd, target.posY - target.height / 2 + 5, facing, attacker);
                }
                if (tick == 15) {
                    byte iAdd = 20;
                    if (facing == 0) iAdd = -20;
                    SoundFx.play((short) 16, 1, worldX + iAdd, target.posY - target.height / 2 - 10 + 5, facing, attacker);
                }
                if (tick >= scaleDivisor) onStart();
                break;
            }
            case 16:
                if (tick >= scaleDivisor) onStart();
                break;
            case 17:
                // Ends six ticks after scaleDivisor rather than at it.
                if (tick >= scaleDivisor + 6) onStart();
                break;
            case 20:
            case 26:
                if (tick >= scaleDivisor) onStart();
                break;
            case 21:
            case 105:
                updateFade();
                break;
            case 22:
                updateWave();
                break;
            case 23:
                updateSpray();
                break;
            case 24:
                updateAttach();
                break;
            case 25:
                updateDrips();
                break;
            case 27:
                updateSplash();
                break;
            case 28: {
                // onStart is tested before the spawn below, so a spawn can still happen in the
                // call where the effect finishes.
                worldY += speedY;
                if (tick >= scaleDivisor) onStart();
                // Spawns effect 50 at ticks 3, 9 and 15, jittered sideways by nextSigned(20).
                if (tick % 6 == 3 && tick < 16) {
                    PlayScene.spawnEffect((short) 50, 0, worldX + RandomUtil.nextSigned(20), worldY, facing, attacker);
                }
                // While an actor is followed and not in state 4, its mid-height position overrides
                // the vertical move made above, so the drift only shows without such an actor.
                if (linkedActor != null && linkedActor.state != 4) {
                    worldX = linkedActor.posX;
                    worldY = linkedActor.posY - linkedActor.height / 2;
                }
                break;
            }
            case 29:
                updateTrail();
                break;
            case 30:
                // Strict comparison, so this ends one tick later than the >= branches.
                if (tick > scaleDivisor) {
                    onStart();
                }
                break;
            case 31: {
                int i;
                // At tick 6 a kind-1 particle with limit 10 is added. At tick 8 speedY becomes
                // -25, which that particle copies in the loop below, so it travels with the
                // effect.
                worldY += speedY;
                if (tick == 6) {
                    Particle p = new Particle(worldX, worldY);
                    p.velY = 0;
                    p.kind = 1;
                    p.variant = 0;
                    p.limit = 10;
                    effects.add(p);
                }
                if (tick == 8) {
                    speedY = -25;
                }
                // Each particle is updated, kind 1 then takes speedY, and any particle whose age
                // reached its limit is dropped, with i-- keeping the index on the shifted element.
                for (i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.update();
                    if (particle.kind == 1) {
                        particle.velY = speedY;
                    }
                    if (particle.age >= particle.limit) {
                        effects.remove(particle);
                        i--;
                    }
                }
                // Bursts of four kind-0 particles at ticks 2, 5 and 8, scattered around the
                // effect. Each gets a negative velY and a random variant below
                // effectModel.variantCount.
                if (tick < 10 && tick % 3 == 2) {
                    for (i = 0; i < 4; i++) {
                        Particle p = new Particle(worldX + RandomUtil.nextSigned(20), worldY - RandomUtil.nextInt(30) + 10);
                        p.velY = -2 - RandomUtil.nextInt(4);
                        p.kind = 0;
                        p.variant = RandomUtil.nextInt(effectModel.variantCount);
                        p.limit = RandomUtil.nextRange(12, 20);
                        effects.add(p);
                    }
                }
                if (tick >= scaleDivisor && effects.size() == 0) onStart();
                break;
            }
            case 32: {
                int i;
                // After tick 5 the effect is pinned to the actor's feet. speedY is also zeroed at
                // tick 5, so from then on only the actor's position moves it.
                if (linkedActor != null && tick > 5) {
                    worldX = linkedActor.posX;
                    worldY = linkedActor.posY;
                }
                // Until the end, bursts of four particles start about 72 units above and fall with
                // positive velY. They come on ticks below 3 and on each tick with tick % 3 == 2.
                if (tick < scaleDivisor && (tick % 3 == 2 || tick < 3)) {
                    for (i = 0; i < 4; i++) {
                        Particle p = new Particle(worldX + RandomUtil.nextSigned(20), worldY + RandomUtil.nextInt(30) - 72);
                        p.velY = 2 + RandomUtil.nextInt(4);
                        p.kind = 0;
                        p.variant = RandomUtil.nextInt(effectModel.variantCount);
                        p.limit = RandomUtil.nextRange(12, 20);
                        effects.add(p);
                    }
                }
                if (tick == 5) {
                    speedY = 0;
                }
                worldY += speedY;
                for (i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.update();
                    if (particle.kind == 1) {
                        particle.velY = speedY;
                    }
                    if (particle.age >= particle.limit) {
                        effects.remove(particle);
                        i--;
                    }
                }
                if (tick >= scaleDivisor && effects.size() == 0) onStart();
                break;
            }
            case 33: {
                // Every fifth tick a sound plays at the attacker's upper body. height / 3 << 1 is
                // two thirds of the height, so with height 60, lift 0 and posY 200 the y is 200 -
                // 40 + 10 = 170.
                if (tick % 5 == 0) {
                    byte iAdd = 28;
                    if (facing == 0) iAdd = -28;
                    SoundFx.play((short) 25, 2, attacker.posX + iAdd, attacker.posY - attacker.lift - (attacker.height / 3 << 1) + 10, facing, attacker);
                }
                if (tick >= scaleDivisor) onStart();
                break;
            }
            case 35:
                // This branch adds nothing to effects. It ends only when the list is empty and the
                // time is up.
                if (tick >= scaleDivisor && effects.size() == 0) onStart();
                break;
            case 36:
                // The effect moves on every tick up to and including tick == scaleDivisor, and
                // onStart comes on the following tick.
                if (tick <= scaleDivisor) {
                    worldX += speedX;
                    worldY += speedY;
                }
                if (tick > scaleDivisor) onStart();
                break;
            case 37:
                updateLaunch();
                break;
            case 38: {
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            }
            case 39:
                // Hovers 20 units beyond the actor's head (posY - height - 20).
                if (linkedActor != null) {
                    worldX = linkedActor.posX;
                    worldY = linkedActor.posY - linkedActor.height - 20;
                }
                // onStart is called first, and the follow-ups are spawned after it in the same
                // call. Variant 3 chains to id 175; any other variant chains to id 40 with the
                // same variant, both using the actor's skin. Effect 108 variant 8 is added at the
                // actor's mid-height.
                if (tick > scaleDivisor) {
                    onStart();
                    if (linkedActor != null) {
                        if (variant != 3)
                            PlayScene.spawnEffectSkinned((short) 40, variant, linkedActor.posX, linkedActor.posY - linkedActor.height - 20, linkedActor.skinId, linkedActor.skinVariant, variant, attacker);
                        else
                            PlayScene.spawnEffectSkinned((short) 175, 0, linkedActor.posX, linkedActor.posY - linkedActor.height - 20, linkedActor.skinId, linkedActor.skinVariant, variant, attacker);
                        PlayScene.spawnEffect((short) 108, 8, linkedActor.posX, linkedActor.posY - linkedActor.height / 2, (byte) 0, attacker);
                    } else {
                        // Without an actor, the follow-up is spawned at the effect's own position
                        // and facing, with no skin and no 108.
                        if (variant != 3)
                            PlayScene.spawnEffect((short) 40, variant, worldX, worldY, facing, attacker);
                        else if (variant == 3)
                            PlayScene.spawnEffect((short) 175, 0, worldX, worldY, facing, attacker);
                    }
                }
                break;
            case 40: {
                if (linkedActor != null) {
                    worldX = linkedActor.posX;
                    worldY = linkedActor.posY - linkedActor.height - 20;
                    // At tick 4, effect 38 is spawned at the actor's mid-height.
                    if (tick == 4) {
                        PlayScene.spawnEffect((short) 38, 0, linkedActor.posX, linkedActor.posY - linkedActor.height / 2, facing, attacker);
                    }
                }
                int flag;
                // Also at tick 4, unless paused, the terrain flag 85 units below is read. Flags 0
                // and 2 get a row of effects 75 units below: 63 at -10 and +10, and 110 in the
                // middle.
                if (tick == 4 && !GameState.paused) {
                    flag = GameState.terrain.flagAt(worldX, worldY + 85);
                    if (flag == 0 || flag == 2) {
                        PlayScene.spawnEffect((short) 63, 0, worldX - 10, worldY + 75, facing, attacker);
                        PlayScene.spawnEffect((short) 110, 0, worldX, worldY + 75, facing, attacker);
                        PlayScene.spawnEffect((short) 63, 0, worldX + 10, worldY + 75, facing, attacker);
                    }
                }
                if (tick > scaleDivisor) onStart();
                break;
            }
            case 41:
                // Variant 1 snaps to the actor on the first tick and spawns effect 39 there with
                // the actor's skin; other variants only run the timer.
                if (variant == 1 && tick == 1 && linkedActor != null) {
                    worldX = linkedActor.posX;
                    worldY = linkedActor.posY - linkedActor.height - 20;
                    PlayScene.spawnEffectSkinned((short) 39, 0, linkedActor.posX, linkedActor.posY - linkedActor.height - 20, linkedActor.skinId, linkedActor.skinVariant, (byte) 0, attacker);
                }
                if (tick > scaleDivisor) onStart();
                break;
            case 42:
                if (tick >= scaleDivisor) onStart();
                break;
            case 44: {
                // Sound every fourth tick at the target, 25 units to its side (mirrored when
                // facing is 0) and two thirds of its height up.
                if (tick % 4 == 0) {
                    byte iAdd = 25;
                    if (facing == 0) iAdd = -25;
                    SoundFx.play((short) 35, 0, target.posX + iAdd, target.posY - target.lift - (target.height / 3 << 1) + 10, facing, attacker);
                }
                if (tick >= scaleDivisor) onStart();
                break;
            }
            case 47: {
                int i;
                for (i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.update();
                    if (particle.age >= particle.limit) {
                        effects.remove(particle);
                        i--;
                    }
                }
                // No time check here. The branch ends on the first call that finds the list empty,
                // so an empty list ends it at once.
                if (effects.size() == 0) onStart();
                break;
            }
            case 48:
                if (tick >= scaleDivisor) onStart();
                break;
            case 49: {
                worldX += speedX;
                worldY += speedY;
                // At the end, effect 50 is spawned at the actor's mid-height and applyStance(2,
                // linkedActor) runs before onStart, so linkedActor must be non-null here.
                if (tick >= scaleDivisor) {
                    PlayScene.spawnEffect((short) 50, 0, linkedActor.posX, linkedActor.posY - linkedActor.height / 2, facing, attacker);
                    applyStance(2, linkedActor);
                    onStart();
                }
                break;
            }
            case 50:
                if (tick >= scaleDivisor) onStart();
                break;
            case 51:
                if (tick >= scaleDivisor) onStart();
                break;
            case 54:
                updateSettle();
                break;
            case 55:
                if (linkedActor != null) {
                    worldX = linkedActor.posX;
                    worldY = linkedActor.posY;
                }
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            case 56:
                // At tick 3 the actor, unless it is in state 4, is moved onto the effect, and its
                // home point is reset there too.
                if (tick == 3) {
                    if (linkedActor != null && linkedActor.state != 4) {
                        linkedActor.posX = worldX;
                        linkedActor.posY = worldY;
                        linkedActor.homeX = worldX;
                        linkedActor.homeY = worldY;
                    }
                }
                // At the end the actor is deactivated before onStart; linkedActor is read here
                // without a null check.
                if (tick >= scaleDivisor) {
                    linkedActor.active = false;
                    onStart();
                }
                break;
            case 59:
                updateSpawn();
                break;
            case 60:
            case 107: {
                int i;
                // Particles are updated but never removed here; the branch ends by time alone.
                for (i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.update();
                }
                if (tick >= scaleDivisor) onStart();
                break;
            }
            case 62:
                // On odd ticks up to scaleDivisor - 20 a particle is dropped: variant 0 on tick 1,
                // variant 2 on the last such tick, variant 1 otherwise. With scaleDivisor 29 the
                // drops come at ticks 1, 3, 5, 7 and 9 with variants 0, 1, 1, 1, 2. When
                // scaleDivisor - 20 is even, no variant 2 is dropped.
                if (tick <= scaleDivisor - 20 && tick % 2 == 1) {
                    Particle particle = new Particle(worldX, worldY);
                    if (tick == 1) particle.variant = 0;
                    else if (tick == scaleDivisor - 20) particle.variant = 2;
                    else particle.variant = 1;
                    effects.add(particle);
                }
                // Only x moves. The dropped particles are not updated in this branch, so they stay
                // where they were dropped.
                worldX += speedX;
                if (tick >= scaleDivisor) onStart();
                break;
            case 69:
            case 83: {
                // Ends on the wall time since lastUpdateTime. The check runs before the particles
                // move, so they still move on the final call.
                if (GameState.clockMillis - lastUpdateTime >= respawnTicks) onStart();
                Particle particle;
                for (int i = 0; i < effects.size(); i++) {
                    particle = (Particle) effects.get(i);
                    // Particles bob between posY 0 and -30: velY flips once a particle has reached
                    // either bound while moving outward. With posY 0 and velY 2 the flip gives
                    // velY -2, and posY becomes -2.
                    if ((particle.velY > 0 && particle.posY >= 0) || (particle.velY < 0 && particle.posY <= -30)) {
                        particle.velY = -particle.velY;
                    }
                    particle.posY += particle.velY;
                }
                break;
            }
            case 70: {
                Particle particle;
                for (int i = 0; i < effects.size(); i++) {
                    particle = (Particle) effects.get(i);
                    if ((particle.velY > 0 && particle.posY >= 0) || (particle.velY < 0 && particle.posY <= -30)) {
                        particle.velY = -particle.velY;
                    }
                    particle.posY += particle.velY;
                }
                // At tick 30 the actor is moved to the point held in turnThreshold and tileSpanY,
                // which must be set by then; linkedActor is not null-checked here.
                if (tick == 30) {
                    linkedActor.posX = turnThreshold;
                    linkedActor.posY = tileSpanY;
                }
                if (tick >= scaleDivisor) onStart();
                break;
            }
            case 72:
                worldX += speedX;
                if (tick >= scaleDivisor) onStart();
                break;
            case 73:
            case 74:
                // Each variant moves one x value and one y value by scaleBase per tick. Variant 3
                // raises worldX and tileSpanY; 0 lowers turnThreshold and raises worldY; 1 lowers
                // worldX and tileSpanY; 2 raises turnThreshold and lowers worldY; 4 raises
                // turnThreshold and worldY. Other variants only run the timer.
                if (variant == 3) {
                    worldX = worldX + scaleBase;
                    tileSpanY = tileSpanY + scaleBase;
                } else if (variant == 0) {
                    turnThreshold = turnThreshold - scaleBase;
                    worldY = worldY + scaleBase;
                } else if (variant == 1) {
                    worldX = worldX - scaleBase;
                    tileSpanY = tileSpanY - scaleBase;
                } else if (variant == 2) {
                    turnThreshold = turnThreshold + scaleBase;
                    worldY = worldY - scaleBase;
                } else if (variant == 4) {
                    turnThreshold = turnThreshold + scaleBase;
                    worldY = worldY + scaleBase;
                }
                if (tick >= scaleDivisor) onStart();
                break;
            case 75:
            case 78: {
                int count;
                Particle particle;
                // The effect holds still for the first 10 ticks, then moves.
                if (tick > 10) {
                    worldX += speedX;
                    worldY += speedY;
                }
                // Variant 1 emits nothing. Variant 0 emits one particle per tick and other
                // variants a random count from nextRange(1, 4), until tick scaleDivisor + 10.
                if (variant != 1) {
                    if (tick < scaleDivisor + 10) {
                        count = RandomUtil.nextRange(1, 4);
                        if (variant == 0)
                            count = 1;
                        for (int j = 0; j < count; j++) {
                            particle = new Particle(worldX + RandomUtil.nextSigned(4), worldY + RandomUtil.nextSigned(4));
                            particle.variant = RandomUtil.nextInt(3);
                            particle.velY = -1 + RandomUtil.nextInt(3);
                            particle.velX = RandomUtil.nextSigned(2);
                            particle.limit = 8 + RandomUtil.nextInt(4);
                            effects.add(particle);
                        }
                    }
                }
                // velY++ after each update adds a steady pull in +y to every particle.
                for (int i = 0; i < effects.size(); i++) {
                    particle = (Particle) effects.get(i);
                    particle.update();
                    particle.velY++;
                    if (particle.age >= particle.limit) {
                        effects.remove(particle);
                        i--;
                    }
                }
                // Ends 10 ticks after scaleDivisor, once the spray has cleared.
                if (tick >= scaleDivisor + 10 && effects.size() == 0) {
                    onStart();
                }
                break;
            }
            case 76: {
                int i;
                for (i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.update();
                    if (particle.age >= particle.limit) {
                        effects.remove(particle);
                        i--;
                    }
                }

                // As in case 47, there is no time check: the branch ends as soon as no particle
                // remains.
                if (effects.size() == 0) onStart();
                break;
            }
            case 79:
                worldY += speedY;
                if (tick >= scaleDivisor) onStart();
                break;
            case 84: {
                int i;
                // Particles fade in steps after passing their limit. With limit 10, the variant
                // becomes 2 at age 12 and 3 at age 14, and the particle is removed at age 16.
                for (i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.update();
                    if (particle.age > particle.limit) {
                        if (particle.age - particle.limit == 2) {
                            particle.variant = 2;
                        }
                        if (particle.age - particle.limit == 4) {
                            particle.variant = 3;
                        }
                        if (particle.age - particle.limit == 6) {
                            effects.remove(particle);
                            i--;
                        }
                    }
                }
                if (effects.size() == 0) {
                    if (tick >= scaleDivisor) {
                        onStart();
                    }
                }
                break;
            }
            case 85:
                updateRestart();
                break;
            case 87:
            case 128:
                // Gravity flight as in case 6. For id 128 the follow-up spawns at worldX / 100, so
                // worldX 12345 spawns it at x 123. A variant above 20 gives effect 4; other
                // variants give 92.
                worldX += speedX;
                worldY += speedY;
                speedY += scaleBase;
                if (tick >= scaleDivisor) {
                    if (pathState == 128) {
                        if (variant > 20) {
                            PlayScene.spawnEffect((short) 4, 0, worldX / 100, worldY / 100, facing, attacker);
                        } else
                            PlayScene.spawnEffect((short) 92, 0, worldX / 100, worldY / 100, facing, attacker);
                    }
                    onStart();
                }
                break;
            case 88:
                worldY += speedY;
                // Stays still until frameSequence[tick] is 4, then falls at 3 per tick. Once it is
                // moving, the table is no longer read.
                if (speedY == 0)
                    if (frameSequence[tick] == 4) {
                        speedY = 3;
                    }
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            case 93:
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle;
                    (particle = (Particle) effects.get(i)).update();
                    particle.velY++;
                    if (particle.age >= particle.limit) {
                        effects.remove(particle);
                        i--;
                    }
                }

                // Ends on the first call after the start that finds no particle left.
                if (tick > 0 && effects.size() == 0) {
                    onStart();
                }
                break;
            case 95:
                // Particles that rise more than 60 above baseY are put back at baseY, forming a
                // loop. This branch has no onStart call.
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle;
                    (particle = (Particle) effects.get(i)).update();
                    if (particle.posY < particle.baseY - 60) {
                        particle.posY = particle.baseY;
                    }
                }

                break;
            case 96: {
                Projectile p;
                int i;
                // Each projectile flies for totalSteps steps; after that it is parked at the
                // actor's mid-height on every tick.
                for (i = 0; i < effects.size(); i++) {
                    p = (Projectile) effects.get(i);
                    p.steps++;
                    if (p.steps < p.totalSteps) {
                        p.x += p.velX;
                        p.y += p.velY;
                    } else {
                        if (linkedActor != null) {
                            p.velX = 0;
                            p.velY = 0;
                            p.x = linkedActor.posX;
                            p.y = linkedActor.posY - linkedActor.height / 2;
                        }
                        // If the actor is missing, in state 4 or dead, the list is cleared and
                        // onStart is called. The cleared list also ends the loop, because size()
                        // is now 0.
                        if (linkedActor == null || linkedActor.state == 4 || linkedActor.isDead()) {
                            effects.clear();
                            onStart();
                        }
                    }
                }
                // Once duration milliseconds have passed, each projectile spawns three effect 4s.
                // The x offsets are -20, 0 and +20; the y offsets are -20, 0 and -20, because j %
                // 2 * 20 gives 0, 20, 0.
                if (GameState.clockMillis - startTime >= duration) {
                    for (i = 0; i < effects.size(); i++) {
                        p = (Projectile) effects.get(i);
                        for (int j = 0; j < 3; j++) {
                            PlayScene.spawnEffect((short) 4, 0, p.x - 20 + j * 20, p.y - 20 + j % 2 * 20, facing, attacker);
                        }
                    }
                    effects.clear();
                    onStart();
                }
                break;
            }
            case 97:
                worldX += speedX;
                worldY += speedY;
                // Effect 35 is spawned on the actor exactly on tick scaleDivisor. The effect keeps
                // moving for 5 more ticks before onStart.
                if (tick == scaleDivisor) {
                    if (linkedActor != null) {
                        PlayScene.spawnEffect((short) 35, 0, linkedActor.posX, linkedActor.posY - linkedActor.height / 2, facing, attacker);
                    }
                }
                if (tick >= scaleDivisor + 5) {
                    onStart();
                }
                break;
            case 98:
            case 99:
                // Every third tick up to scaleDivisor - 5, a particle is added jittered by
                // nextSigned(30) in x and nextSigned(10) in y.
                if (tick % 3 == 0 && tick <= scaleDivisor - 5) {
                    Particle particle = new Particle(worldX + RandomUtil.nextSigned(30), worldY + RandomUtil.nextSigned(10));
                    effects.add(particle);
                }
                // The end check runs before the aging loop, so onStart comes one call after the
                // last particle is dropped.
                if (tick >= scaleDivisor && effects.size() == 0) {
                    onStart();
                }
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle;
                    (particle = (Particle) effects.get(i)).age++;
                    // A fixed lifetime of 5 ticks, counted here rather than taken from limit.
                    if (particle.age >= 5) {
                        effects.remove(particle);
                        i--;
                    }
                }
                break;
            case 101:
            case 104:
                // Two bursts, at ticks 3 and 6, each of nextRange(4, 7) particles thrown upward
                // with negative velY.
                if (tick == 3 || tick == 6) {
                    int count = RandomUtil.nextRange(4, 7);
                    for (int j = 0; j < count; j++) {
                        Particle particle = new Particle(worldX + RandomUtil.nextSigned(20), worldY + RandomUtil.nextSigned(10));
                        particle.limit = RandomUtil.nextRange(8, 11);
                        particle.velY = -RandomUtil.nextRange(5, 7);
                        effects.add(particle);
                    }
                }
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle;
                    (particle = (Particle) effects.get(i)).update();
                    // The test is a strict > limit, so these particles survive one tick longer
                    // than in the >= branches.
                    if (particle.age > particle.limit) {
                        effects.remove(particle);
                        i--;
                    }
                }
                if (effects.size() == 0 && tick >= scaleDivisor) onStart();
                break;
            case 102: {
                if (linkedActor != null) {
                    // Sits 6 units to the side of the actor (+6 for variant 0, -6 otherwise), at
                    // the actor's mid-height plus 14.
                    if (variant == 0) worldX = linkedActor.posX + 6;
                    else worldX = linkedActor.posX - 6;
                    worldY = linkedActor.posY - linkedActor.height / 2 + 14;
                }
                if (tick >= scaleDivisor) onStart();
                break;
            }
            case 103:
                if (tick == 15) {
                    targetIndex = -1;
                }
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            case 106:
                // While the actor is in state 4, each call puts it back into state 2 with 10 state
                // ticks.
                if (linkedActor != null && linkedActor.state == 4) {
                    linkedActor.state = 2;
                    linkedActor.stateTicks = 10;
                }
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            case 108: {
                int i;
                for (i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    // velY grows only on even ages, so this pull is half as strong as in the
                    // velY++ branches.
                    if (particle.age % 2 == 0) {
                        particle.velY++;
                    }
                    particle.update();
                }
                if (tick >= scaleDivisor) onStart();
                break;
            }
            case 110:
            case 115:
                updateFall();
                break;
            case 111: {
                int i;
                if (linkedActor != null) {
                    worldX = linkedActor.posX;
                    worldY = linkedActor.posY;
                }
                for (i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.update();
                    // Particle positions here are relative to the effect, since they are created
                    // near 0,0. They are dropped once above -210, and i-- keeps the index in step
                    // after removeAt.
                    if (particle.posY < -210) {
                        effects.removeAt(i);
                        i--;
                    }
                }
                // Three particles on each odd tick, each with a fast upward velY: nextRange(12,
                // 20) negated.
                if (tick % 2 == 1) {
                    for (i = 0; i < 3; i++) {
                        Particle particle = new Particle(RandomUtil.nextSigned(20), -5 + RandomUtil.nextInt(10));
                        particle.velY = -RandomUtil.nextRange(12, 20);
                        particle.variant = RandomUtil.nextInt(effectModel.variantCount);
                        effects.add(particle);
                    }
                }
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            }
            case 112:
                // The frame ramps from 0 to 3 over the last six ticks. With scaleDivisor 20, tick
                // 14 gives 0, ticks 15-16 give 1, 17-18 give 2 and 19-20 give 3; earlier ticks
                // stay at 0.
                if (tick >= scaleDivisor - 6) frameIndex = 3 - (scaleDivisor - tick) / 2;
                else frameIndex = 0;
                if (tick >= scaleDivisor) {
                    onStart();
                    break;
                }
                break;
            case 113: {
                Particle particle;
                // Effect 63 variant 3 marks the centre of the burst on tick 1.
                if (tick == 1) PlayScene.spawnEffect((short) 63, 3, worldX, worldY, facing, attacker);
                // For ticks below 8, each spoke gets a new particle. There are 4 spokes by
                // default, 5 with spoke 0 highlighted for variant 1, and 8 with the even spokes
                // highlighted for variant 2. Spokes are 360 / spokes apart (72 for five), and the
                // whole star is rotated by a random offset below that step plus tick * 5. The
                // radius grows with tick: tick * scaleBase across and tick * (scaleBase - 4) down.
                if (tick < 8) {
                    byte spokes = 4;
                    byte highlighted = -1;
                    if (variant == 1) {
                        spokes = 5;
                        highlighted = 0;
                    } else if (variant == 2) {
                        spokes = 8;
                    }
                    int step;
                    int offset = RandomUtil.nextInt(step = 360 / spokes);
                    for (int spoke = 0; spoke < spokes; spoke++) {
                        (particle = new Particle()).posX = worldX * 1000 + RandomUtil.cosOf(RandomUtil.toAngleIndex(offset + step * spoke) + tick * 5) * tick * scaleBase;
                        // Positions are held scaled by 1000 (worldX * 1000 plus the scaled
                        // cosine), which is why the reads below divide by 1000.
                        particle.posY = worldY * 1000 + RandomUtil.sinOf(RandomUtil.toAngleIndex(offset + step * spoke) + tick * 5) * tick * (scaleBase - 4);
                        particle.kind = 0;
                        particle.stuck = 1;
                        if (variant == 2) {
                            if (spoke % 2 == 0) particle.variant = 1;
                        } else if (highlighted == spoke) {
                            particle.variant = 1;
                        }
                        effects.add(particle);
                    }
                }
                // On a particle's first aged tick, the terrain under it is checked. Flags 0 and 2
                // spawn effect 66 (variant 0 for highlighted particles); other flags mark the
                // particle removed. One particle in six also spawns effect 110.
                for (int i = 0; i < effects.size(); i++) {
                    particle = (Particle) effects.get(i);
                    particle.age++;
                    if (particle.age == 1) {
                        if (particle.kind == 0) {
                            int flag;
                            if ((flag = GameState.terrain.flagAt(particle.posX / 1000, particle.posY / 1000)) == 0 || flag == 2)
                                PlayScene.spawnEffect((short) 66, particle.variant == 1 ? 0 : 1, particle.posX / 1000, particle.posY / 1000, facing, attacker);
                            else particle.removed = true;
                        }
                        if (RandomUtil.nextInt(6) == 0)
                            PlayScene.spawnEffect((short) 110, particle.variant == 1 ? 0 : 1, particle.posX / 1000, particle.posY / 1000, facing, attacker);
                    }
                    // The lifetime is three ticks per effectModel.lifeLimit, so lifeLimit 4
                    // removes a particle at age 12. A particle marked removed goes at once.
                    if (particle.age / 3 >= effectModel.lifeLimit || particle.removed == true) {
                        effects.remove(particle);
                        i--;
                    }
                }
                if (tick >= scaleDivisor && effects.size() == 0) onStart();
                break;
            }
            case 114:
                worldX += speedX;
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            case 116: {
                Particle particle;
                for (int i = 0; i < effects.size(); i++) {
                    particle = (Particle) effects.get(i);
                    particle.update();
                    if (particle.age >= particle.limit) {
                        effects.remove(particle);
                        i--;
                    }
                }
                // Two emitters. On ticks with tick % 5 == 1 there is a half chance of a long-lived
                // particle (limit from nextRange(12, 18)). On ticks with tick % 4 == 1 a
                // short-lived one is always added (nextRange(4, 7)). Both start at the effect's y
                // plus up to 20 and rise.
                if (tick % 5 == 1 && tick < scaleDivisor && RandomUtil.nextInt(2) == 0) {
                    particle = new Particle();
                    particle.posX = worldX + RandomUtil.nextSigned(10);
                    particle.posY = worldY + RandomUtil.nextInt(20);
                    particle.velX = RandomUtil.nextSigned(3);
                    particle.velY = -RandomUtil.nextRange(3, 7);
                    particle.limit = RandomUtil.nextRange(12, 18);
                    effects.add(particle);
                }
                if (tick % 4 == 1 && tick < scaleDivisor) {
                    particle = new Particle();
                    particle.posX = worldX + RandomUtil.nextSigned(15);
                    particle.posY = worldY + RandomUtil.nextInt(20);
                    particle.velX = RandomUtil.nextSigned(3);
                    particle.velY = -RandomUtil.nextRange(3, 7);
                    particle.limit = RandomUtil.nextRange(4, 7);
                    effects.add(particle);
                }
                if (tick >= scaleDivisor && effects.size() == 0) {
                    onStart();
                }
                break;
            }
            case 117:
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            case 119: {
                Particle particle;
                for (int i = 0; i < effects.size(); i++) {
                    particle = (Particle) effects.get(i);
                    particle.update();
                    if (particle.age >= particle.limit) {
                        effects.removeAt(i);
                        i--;
                    }
                }
                // Every third tick a particle is added moving 6 per tick in the facing direction
                // (-6 when facing is 0). It lives for frameSequence.length ticks, so frameSequence
                // must be set for this id.
                if (tick % 3 == 0 && tick < scaleDivisor) {
                    particle = new Particle();
                    particle.posX = worldX;
                    particle.posY = worldY;
                    if (facing == 0) {
                        particle.velX = -6;
                    } else {
                        particle.velX = 6;
                    }
                    particle.limit = frameSequence.length;
                    effects.add(particle);
                }
                if (tick >= scaleDivisor && effects.size() == 0) {
                    onStart();
                }
                break;
            }
            case 120:
                // Particles fall under a pull and are never removed here; the branch ends by time.
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle;
                    (particle = (Particle) effects.get(i)).update();
                    particle.velY++;
                }

                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            case 126: {
                Projectile projectile;
                for (int i = 0; i < effects.size(); i++) {
                    (projectile = (Projectile) effects.get(i)).advance();
                    if (projectile.steps >= projectile.totalSteps) {
                        effects.removeAt(i);
                        i--;
                    }
                }
                // maxHealth serves as a phase counter. The checks run in the order phase 2, 1, 0,
                // so a phase change made lower down takes effect only in the next call. Phase 2
                // waits for the list to empty, then moves to phase 3: it launches an upward
                // projectile for 8 steps and spawns two effect 108s, 4 units either side.
                if (maxHealth == 2 && effects.size() == 0) {
                    maxHealth = 3;
                    (projectile = new Projectile()).heading = 1;
                    projectile.totalSteps = 8;
                    projectile.x = worldX / 100;
                    projectile.y = worldY / 100;
                    projectile.velY = -4;
                    effects.add(projectile);
                    PlayScene.spawnEffect((short) 108, 7, worldX / 100 - 4, worldY / 100, facing, attacker);
                    PlayScene.spawnEffect((short) 108, 7, worldX / 100 + 4, worldY / 100, facing, attacker);
                }
                // Phase 1 counts frameIndex up to 8. It then records the attacker's point
                // (stepIndex, and health as posY - 15) and sends a projectile along the path
                // between that point and the effect. The attacker is locked and phase 2 begins.
                if (maxHealth == 1) {
                    frameIndex++;
                    if (frameIndex == 8) {
                        maxHealth = 2;
                        stepIndex = attacker.posX;
                        health = attacker.posY - 15;
                        Projectile p = new Projectile();
                        int diffX = worldX / 100 - stepIndex;
                        int diffY = worldY / 100 - health;
                        p.heading = 0;
                        computeDrawPath(diffX, diffY, p, stepIndex, health, worldX / 100, worldY / 100);
                        effects.add(p);
                        attacker.locked = true;
                    }
                }
                // Phase 0 is a gravity arc in hundredths. At the apex (speedY no longer negative)
                // the effect stops, scaleBase becomes 6 and a timed effect 85 is spawned with 500.
                // Phase 1 then starts from frameIndex 0.
                if (maxHealth == 0) {
                    worldX = worldX + speedX;
                    worldY += speedY;
                    speedY += scaleBase;
                    if (speedY >= 0) {
                        speedX = 0;
                        speedY = 0;
                        scaleBase = 6;
                        maxHealth = 1;
                        PlayScene.spawnEffectTimed((short) 85, 0, worldX / 100, worldY / 100, 500, facing, attacker);
                        frameIndex = 0;
                    }
                }
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            }
            case 127:
                // For the first three ticks the attacker gets stateTicks 33 and is turned to the
                // effect's facing.
                if (tick < 4) {
                    attacker.stateTicks = 33;
                    attacker.facing = facing;
                }
                worldX += speedX;
                worldY += speedY;
                if (tick >= scaleDivisor) {
                    // The follow-up is chosen by variant. 20 and above spawns 128. A last digit of
                    // 4, 5, 6, 8 or 9 swaps the actor's panel image (left for 10 and above, right
                    // below) and spawns nothing. Other values spawn 128 when 10 or above and 126
                    // below. So 14 sets the left panel, 12 spawns 128 and 7 spawns 126.
                    if (variant >= 20) {
                        PlayScene.spawnEffect((short) 128, variant, worldX, worldY, (byte) 0, linkedActor);
                    } else if (variant % 10 > 3 && variant % 10 != 7) {
                        if (linkedActor != null) {
                            if (variant >= 10) {
                                linkedActor.panelImage = Strings.leftPanelSprites;
                            } else {
                                linkedActor.panelImage = Strings.rightPanelSprites;
                            }
                        }
                    } else {
                        if (variant >= 10) {
                            PlayScene.spawnEffect((short) 128, variant, worldX, worldY, (byte) 0, linkedActor);
                        } else {
                            PlayScene.spawnEffect((short) 126, variant, worldX, worldY, (byte) 0, linkedActor);
                        }
                    }
                    onStart();
                }
                break;
            case 130: {
                Particle particle;
                int i;
                // Particles drift by their own velocity and are dropped once posY reaches -60 or
                // less.
                for (i = 0; i < effects.size(); i++) {
                    (particle = (Particle) effects.get(i)).posX += particle.velX;
                    particle.posY += particle.velY;
                    if (particle.posY <= -60) {
                        effects.removeAt(i);
                        i--;
                    }
                }
                // Every tenth tick, five new particles are added: kind 1 to 3, a variant below 12,
                // rising at 4 per tick.
                if (tick % 10 == 0) {
                    for (i = 0; i < 5; i++) {
                        (particle = new Particle()).posX = RandomUtil.nextSigned(15);
                        particle.posY = 10 - RandomUtil.nextInt(40);
                        particle.kind = 1 + RandomUtil.nextInt(3);
                        particle.velY = -4;
                        particle.variant = RandomUtil.nextInt(12);
                        effects.add(particle);
                    }
                }
                // Duration counts seconds here, and a missing actor ends the effect at once.
                if ((GameState.clockMillis - startTime) / 1000L >= duration || linkedActor == null) onStart();
                break;
            }
            case 131:
            case 152:
                if ((GameState.clockMillis - startTime) / 1000L >= duration || linkedActor == null) onStart();
                break;
            case 132: {
                worldX += speedX;
                // Variant 1 slows by 2 per tick while speedX is at most 20. When facing is 2 the
                // two adjustments cancel. From speedX 10 the moves are 10, 8, 6 and so on.
                if (variant == 1 && speedX <= 20) {
                    speedX -= 2;
                    if (facing == 2) speedX += 2;
                }

                if (tick >= scaleDivisor) onStart();
                break;
            }
            case 135: {
                // Moves, then halves speedX with integer division: 16 gives moves of 16, 8, 4, 2,
                // 1 and then 0.
                worldX += speedX;
                speedX /= 2;
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            }
            case 137: {
                // Particles slide with the effect's speedX and are aged by hand here, not through
                // update.
                Particle particle;
                for (int i = 0; i < effects.size(); i++) {
                    (particle = (Particle) effects.get(i)).posX += speedX;
                    particle.age++;
                    if (particle.age >= particle.limit) {
                        effects.removeAt(i);
                        i--;
                    }
                }
                if (tick >= scaleDivisor) onStart();
                break;
            }
            case 138:
                updateSmoke();
                break;
            case 139:
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            case 140:
            case 167: {
                Particle particle;
                for (int i = 0; i < effects.size(); i++) {
                    particle = (Particle) effects.get(i);
                    // Each particle has a one-in-three chance per tick to jump to within 3 units
                    // of the effect, giving a flicker around it.
                    if (RandomUtil.nextInt(3) == 0) {
                        particle.posX = worldX + RandomUtil.nextSigned(3);
                        particle.posY = worldY + RandomUtil.nextSigned(3);
                    }
                }
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            }
            case 141:
            case 148:
            case 149:
            case 151:
            case 159:
            case 170:
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            case 143: {
                // An upward push that eases off: speedY -5 moves the effect by -5, -4, -3, -2, -1
                // and then stops it.
                worldY = worldY + speedY;
                if (speedY < 0) {
                    speedY++;
                }
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            }
            case 144:
                // Strict >, so this lasts one tick past scaleDivisor.
                if (tick > scaleDivisor) {
                    onStart();
                }
                break;
            case 145:
                updateRecycle();
                break;
            case 146: {
                int i;
                for (i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.update();
                }
                if (tick >= scaleDivisor) onStart();
                break;
            }
            case 147:
                updateBurst();
                break;
            case 150: {
                // Follows the top of the actor (posY - height); the duration counts seconds.
                if (linkedActor != null) {
                    worldX = linkedActor.posX;
                    worldY = linkedActor.posY - linkedActor.height;
                }
                if ((GameState.clockMillis - startTime) / 1000L >= duration || linkedActor == null) {
                    onStart();
                }
                break;
            }
            case 153: {
                Particle particle;
                // Timeline: frame 1 at tick 20, frame 2 at tick 40, then rising at 1 per tick from
                // tick 50 and 2 per tick from tick 60.
                if (tick == 20) {
                    frameIndex = 1;
                } else if (tick == 40) {
                    frameIndex = 2;
                } else if (tick == 50) {
                    speedY = -1;
                } else if (tick == 60) {
                    speedY = -2;
                }
                // A random sideways twitch of nextPick(1, 2): the chance is 1 in 10 before tick 50
                // and 1 in 6 from then on, with speedX 0 otherwise.
                if (tick >= 50) {
                    if (RandomUtil.nextInt(6) == 0) {
                        speedX = RandomUtil.nextPick(1, 2);
                    } else {
                        speedX = 0;
                    }
                } else {
                    if (RandomUtil.nextInt(10) == 0) {
                        speedX = RandomUtil.nextPick(1, 2);
                    } else {
                        speedX = 0;
                    }
                }

                int i;
                for (i = 0; i < effects.size(); i++) {
                    particle = (Particle) effects.get(i);
                    particle.update();
                    // wrap particles around the visible screen width
                    if (particle.posX < MenuScreen2.sharedMenu.originX) {
                        particle.posX += Screen2.screenWidth;
                    } else if (particle.posX > MenuScreen2.sharedMenu.originX + Screen2.screenWidth) {
                        particle.posX -= Screen2.screenWidth;
                    }
                    if (particle.age >= particle.limit) {
                        effects.removeAt(i);
                        i--;
                    }
                }

                // Ticks 140 to 180: a row of columns 10 units apart across the screen, screenWidth
                // / 10 - 1 of them (23 for width 240, at originX + 5, + 15 and so on). Each column
                // has a one-in-four chance per tick of a falling particle, with a limit of about a
                // fifth of the screen height.
                if (tick >= 140 && tick <= 180) {
                    for (i = 0; i < Screen2.screenWidth / 10 - 1; i++) {
                        if (RandomUtil.nextInt(4) == 0) {
                            particle = new Particle(MenuScreen2.sharedMenu.originX + 5 + i * 10 + RandomUtil.nextInt(3), worldY);
                            particle.velY = 5;
                            particle.velX = RandomUtil.nextSigned(2);
                            particle.limit = Screen2.screenHeight / 5 + RandomUtil.nextSigned(10);
                            particle.variant = RandomUtil.nextInt(9);
                            effects.add(particle);
                        }
                    }
                }

                worldX += speedX;
                worldY += speedY;

                // The branch needs both the time up and the rain cleared; a particle spawned at
                // tick 180 keeps it running past scaleDivisor.
                if (tick >= scaleDivisor && effects.size() == 0) {
                    onStart();
                }
                break;
            }
            case 154:
            case 155: {
                Particle particle;
                for (int i = 0; i < effects.size(); i++) {
                    (particle = (Particle) effects.get(i)).posX = RandomUtil.cosOf(RandomUtil.toAngleIndex(particle.kind)) * scaleBase / 1000 + worldX;
                    // particle.kind is the angle fed to toAngleIndex and grows by 30 each tick.
                    // scaleBase is the radius and shrinks by 2, so the particles circle inward
                    // around the effect.
                    particle.posY = RandomUtil.sinOf(RandomUtil.toAngleIndex(particle.kind)) * scaleBase / 1000 + worldY;
                    particle.kind += 30;
                }
                scaleBase -= 2;
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            }
            case 156: {
                // Duration counts tenths of a second here. The check runs before the follow, so
                // the effect still snaps to the actor in its final call.
                if ((GameState.clockMillis - startTime) / 100L >= duration || linkedActor == null) {
                    onStart();
                }
                if (linkedActor != null) {
                    worldX = linkedActor.posX;
                    worldY = linkedActor.posY - linkedActor.height;
                }
                // health serves as an offset that moves by speedY, and a negative speedY eases
                // back toward 0 by 1 each tick.
                health = health + speedY;
                if (speedY < 0) {
                    speedY++;
                    break;
                }
                break;
            }
            case 157: {
                worldX = worldX + speedX;
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            }
            case 158: {
                Particle particle;
                // Effect 108 (variant from nextRange(7, 9)) is trailed at worldX - deltaX * 5
                // every third tick and on every tick from 30. From tick 30 a second trail goes at
                // worldX + deltaX * 5.
                if (tick % 3 == 0 || tick >= 30) {
                    PlayScene.spawnEffect((short) 108, (byte) RandomUtil.nextRange(7, 9), worldX - deltaX * 5, worldY + 5, (byte) 0, attacker);
                }
                if (tick >= 30) {
                    PlayScene.spawnEffect((short) 108, (byte) RandomUtil.nextRange(7, 9), worldX + deltaX * 5, worldY - 5, (byte) 0, attacker);
                }
                // Ticks 30 to 36: each tick speedY drops by 3 and speedX by deltaX, so after those
                // 7 ticks speedY is 21 lower.
                if (tick >= 30 && tick <= 36) {
                    speedY -= 3;
                    speedX -= deltaX;
                }

                int i;
                for (i = 0; i < effects.size(); i++) {
                    particle = (Particle) effects.get(i);
                    particle.update();
                    // Particles wrap within the screen width, as in case 153.
                    if (particle.posX < MenuScreen2.sharedMenu.originX) {
                        particle.posX += Screen2.screenWidth;
                    } else if (particle.posX > MenuScreen2.sharedMenu.originX + Screen2.screenWidth) {
                        particle.posX -= Screen2.screenWidth;
                    }
                    if (particle.age >= particle.limit) {
                        effects.removeAt(i);
                        i--;
                    }
                }

                // Tick 50 resets targetIndex to 0, in the same call as the first of the later
                // spawns below.
                if (tick == 50) {
                    targetIndex = 0;
                }
                // Ticks 40 to 48, even ticks only and unpaused: five effect 120 spawns across the
                // top, a fifth of the screen apart. With width 240 and facing not 2, the x values
                // are originX + 20, 68, 116, 164 and 212; facing 2 mirrors them from the right
                // edge.
                if (tick >= 40 && tick <= 48 && tick % 2 == 0 && !GameState.paused) {
                    int ix = MenuScreen2.sharedMenu.originX + 20 + (tick - 40) / 2 * (Screen2.screenWidth / 5);
                    if (facing == 2) {
                        ix = MenuScreen2.sharedMenu.originX + Screen2.screenWidth - 20 - (tick - 40) / 2 * (Screen2.screenWidth / 5);
                    }
                    PlayScene.spawnEffect((short) 120, 0, ix, MenuScreen2.sharedMenu.originY + 50, facing, attacker);
                }
                // Ticks 50, 52 and 54: three more spawns at thirds of the width, 20 units higher.
                // Unlike the row above, these are not gated on pause.
                if (tick >= 50 && tick <= 54 && tick % 2 == 0) {
                    int ix = MenuScreen2.sharedMenu.originX + 40 + (tick - 50) / 2 * (Screen2.screenWidth / 3);
                    if (facing == 2) {
                        ix = MenuScreen2.sharedMenu.originX + Screen2.screenWidth - 20 - (tick - 50) / 2 * (Screen2.screenWidth / 3);
                    }
                    PlayScene.spawnEffect((short) 120, 0, ix, MenuScreen2.sharedMenu.originY + 30, facing, attacker);
                }
                // Ticks 40 to 90: falling particles across the screen as in case 153, but starting
                // just above the screen's top (originY - 10).
                if (tick >= 40 && tick <= 90) {
                    for (i = 0; i < Screen2.screenWidth / 10 - 1; i++) {
                        if (RandomUtil.nextInt(4) == 0) {
                            particle = new Particle(MenuScreen2.sharedMenu.originX + 5 + i * 10 + RandomUtil.nextInt(3), MenuScreen2.sharedMenu.originY - 10);
                            particle.velY = 5;
                            particle.velX = RandomUtil.nextSigned(2);
                            particle.limit = Screen2.screenHeight / 5 + RandomUtil.nextSigned(10);
                            particle.variant = RandomUtil.nextInt(9);
                            effects.add(particle);
                        }
                    }
                }

                worldX += speedX;
                worldY += speedY;

                if (tick >= scaleDivisor && effects.size() == 0) {
                    onStart();
                }
                break;
            }
            case 160: {
                Particle particle;
                int i;
                for (i = 0; i < effects.size(); i++) {
                    particle = (Particle) effects.get(i);
                    particle.posX += particle.velX;
                    particle.posY += particle.velY;
                    // velY is set after the move, so the new value applies on the next tick. The
                    // particles move down by 1 on ticks 7 to 13 and up by 1 otherwise.
                    if (tick >= 6 && tick <= 12) {
                        particle.velY = 1;
                    } else {
                        particle.velY = -1;
                    }

                    // After tick 10 the first and last particles are marked removed, and the
                    // others take variant 2 or 3 at random each tick. This branch does not take
                    // marked particles out of the list itself.
                    if (tick > 10) {
                        if (i == 0 || i == effects.size() - 1) {
                            particle.removed = true;
                        } else {
                            particle.variant = 2 + RandomUtil.nextInt(2);
                        }
                    } else if (tick > 14 && i == 1) {
                        particle.removed = true;
                    }
                }

                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            }
            case 161: {
                Particle particle;
                int i;
                for (i = 0; i < effects.size(); i++) {
                    particle = (Particle) effects.get(i);
                    particle.update();
                    if (particle.age >= particle.limit) {
                        effects.removeAt(i);
                        i--;
                    }
                }

                // Until tick 20 - timeShift the effect wobbles, with a one-in-four chance each
                // tick of reversing speedX. After that, speedX decays by 1 toward 0, and so does a
                // negative speedY.
                if (tick < 20 - timeShift) {
                    if (RandomUtil.nextInt(4) == 0) {
                        speedX = -speedX;
                    }
                } else {
                    if (speedX > 0) {
                        speedX--;
                    }
                    if (speedX < 0) {
                        speedX++;
                    }
                    if (speedY < 0) {
                        speedY++;
                    }
                }

                // A single burst at tick 20 + burstDelay - timeShift (18 for burstDelay 3 and
                // timeShift 5) of 7 to 9 particles. They are placed in hundredths around the
                // effect (worldX * 100 plus nextSigned(200)) with random velocities.
                if (tick == 20 + burstDelay - timeShift) {
                    int count = 7 + RandomUtil.nextInt(3);
                    for (int j = 0; j < count; j++) {
                        particle = new Particle();
                        particle.posX = worldX * 100 + RandomUtil.nextSigned(200);
                        particle.posY = worldY * 100 + RandomUtil.nextSigned(200);
                        particle.velX = RandomUtil.nextSigned(200);
                        particle.velY = RandomUtil.nextSigned(200);
                        particle.variant = 2 + RandomUtil.nextInt(2);
                        particle.limit = 6 + RandomUtil.nextInt(3);
                        effects.add(particle);
                    }
                }

                worldX += speedX;
                worldY += speedY;

                if (tick >= scaleDivisor && effects.size() == 0) {
                    onStart();
                }
                break;
            }
            case 162: {
                // Tick 20 stops the vertical drift; x keeps its speed.
                if (tick == 20) {
                    speedY = 0;
                }

                // At ticks 100, 105 and 110, GameSettings.shutdown() is called and effect 10 is
                // spawned at the actor's lifted mid-body, with the actor as owner.
                if (tick == 100 || tick == 105 || tick == 110) {
                    float bounce = GameSettings.bounceFactor;
                    GameSettings.shutdown();
                    PlayScene.spawnEffect((short) 10, 0, linkedActor.posX, linkedActor.posY - linkedActor.lift - linkedActor.height / 2, facing, linkedActor);
                }

                // From tick 31 to 119 the actor's lift is (tick - 20) / 10: 1 at tick 31, 5 at
                // tick 70 and 9 at tick 119.
                if (tick > 30 && tick < 120) {
                    linkedActor.lift = (tick - 20) / 10;
                }

                worldY += speedY;
                worldX += speedX;

                // At tick 114 the effect jumps to the actor's lifted mid-body in hundredths. It is
                // then launched at 50 per tick (-50 when the actor's facing is 0) and 15 upward.
                if (tick == 114) {
                    worldX = linkedActor.posX * 100;
                    worldY = (linkedActor.posY - linkedActor.lift - linkedActor.height / 2) * 100;
                    speedX = 50;
                    if (linkedActor.facing == 0) {
                        speedX = -50;
                    }
                    speedY = -15;
                }

                // At the end, if the actor is the local player, the player's phase, stage and
                // pauseTicks are set, its state is reset and the round is finished, in that order.
                // Specials are cleared in every case before onStart.
                if (tick >= scaleDivisor) {
                    if (linkedActor == PlayScene.localPlayer) {
                        Player.started = true;
                        GameState.player.phase = 1;
                        GameState.player.setStage(GameState.stageIndex);
                        GameState.player.pauseTicks = 0;
                        PlayScene.localPlayer.resetState();
                        GameState.finishRound();
                    }

                    PlayScene.clearSpecials();

                    onStart();
                }
                break;
            }
            case 163:
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            case 164: {
                Particle particle;
                // attackRange cycles 0, 1, 2 on successive ticks.
                attackRange++;
                if (attackRange > 2) {
                    attackRange = 0;
                }

                // A particle with age 0 is in flight: it moves until tick reaches scaleDivisor,
                // and then its age becomes 1. Positive ages count up. When (age - 1) / 2 reaches
                // 5, at age 11, the particle is set to -1 and removed. The branch ends once no
                // particle has age 0 or above, which includes an empty list.
                boolean completed = true;
                for (int i = 0; i < effects.size(); i++) {
                    particle = (Particle) effects.get(i);

                    if (particle.age == 0) {
                        completed = false;
                        if (tick >= scaleDivisor) {
                            particle.age = 1;
                        } else {
                            particle.posX += particle.velX;
                            particle.posY += particle.velY;
                        }
                    } else if (particle.age > 0) {
                        particle.age++;
                        int step = (particle.age - 1) / 2;
                        if (step >= 5) {
                            particle.age = -1;
                            effects.remove(particle);
                        }
                        completed = false;
                    }
                }

                if (completed) {
                    onStart();
                }

                break;
            }
            case 165: {
                // attackRange advances only on even frameCounter values, so each of 0 to 3 lasts
                // about two frames. The branch ends as soon as the attacker leaves mode 5.
                if (GameState.frameCounter % 2 == 0) {
                    attackRange++;
                }
                if (attackRange > 3) {
                    attackRange = 0;
                }
                if (attacker.mode != 5) {
                    onStart();
                }
                break;
            }
            case 166: {
                // frameStep counts up to 16, one past the table length of 15; at that point it
                // resets to 0 and onStart runs. attackRange takes frameTable[frameStep] while
                // frameStep is below 14.
                frameStep++;
                if (frameStep > frameTable.length) {
                    frameStep = 0;
                    onStart();
                }
                if (frameStep < frameTable.length - 1) {
                    attackRange = frameTable[frameStep];
                }
                break;
            }
            case 168: {
                Particle particle;
                for (int i = 0; i < effects.size(); i++) {
                    (particle = (Particle) effects.get(i)).update();
                    particle.velY++;
                }
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            }
            case 171:
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            case 175: {
                // Same as case 40, except only a single effect 63 is placed below, next to the
                // 110.
                if (linkedActor != null) {
                    worldX = linkedActor.posX;
                    worldY = linkedActor.posY - linkedActor.height - 20;
                    if (tick == 4) {
                        PlayScene.spawnEffect((short) 38, 0, linkedActor.posX, linkedActor.posY - linkedActor.height / 2, facing, attacker);
                    }
                }

                int flag;
                if (tick == 4 && !GameState.paused) {
                    flag = GameState.terrain.flagAt(worldX, worldY + 85);
                    if (flag == 0 || flag == 2) {
                        PlayScene.spawnEffect((short) 63, 0, worldX, worldY + 75, facing, attacker);
                        PlayScene.spawnEffect((short) 110, 0, worldX, worldY + 75, facing, attacker);
                    }
                }

                if (tick > scaleDivisor) {
                    onStart();
                }
                break;
            }
            case 177: {
                worldY += speedY;
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            }
            case 178: {
                worldX += speedX;
                worldY += speedY;
                // Once x passes turnThreshold, it is clamped there, and y moves by 5 per tick
                // until it reaches tileSpanY + 20.
                if (worldX > turnThreshold) {
                    worldX = turnThreshold;
                    if (worldY < tileSpanY + 20) {
                        worldY += 5;
                    }
                }

                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            }
            case 179: {
                // Holds the attacker for the first three ticks as in case 127, but spawns nothing
                // at the end.
                if (tick < 4) {
                    attacker.stateTicks = 33;
                    attacker.facing = facing;
                }
                worldX += speedX;
                worldY += speedY;
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            }
            case 180: {
                Particle particle;
                // Each tick before scaleDivisor adds a particle moving 6 per tick in the facing
                // direction (-6 when facing is 0). Its variant records the tick it was born on.
                if (tick < scaleDivisor) {
                    particle = new Particle();
                    particle.posX = worldX;
                    particle.posY = worldY;
                    if (facing == 0) {
                        particle.velX = -6;
                    } else {
                        particle.velX = 6;
                    }
                    particle.variant = tick;
                    effects.add(particle);
                }
                // The end check comes before this tick's updates and removals, and it needs tick
                // to be past scaleDivisor.
                if (tick > scaleDivisor && effects.size() == 0) {
                    onStart();
                }
                for (int i = 0; i < effects.size(); i++) {
                    (particle = (Particle) effects.get(i)).update();
                    if (particle.age >= particle.limit) {
                        effects.removeAt(i);
                        i--;
                    }
                }
                break;
            }
            case 181: {
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            }
            case 182: {
                int i;
                for (i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.update();
                    if (particle.age >= particle.limit) {
                        effects.removeAt(i);
                        i--;
                    }
                }
                if (tick >= scaleDivisor && effects.size() == 0) {
                    onStart();
                }
                break;
            }
            case 183: {
                Particle particle;
                // Particles are animated, with a pull in +y, only when variant is above 0;
                // otherwise they stay frozen until the timer ends.
                if (variant > 0) for (int i = 0; i < effects.size(); i++) {
                    (particle = (Particle) effects.get(i)).update();
                    particle.velY++;
                }
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            }
            case 184: {
                if (tick >= scaleDivisor) {
                    onStart();
                }
                break;
            }
            case 185:
                if (linkedActor != null) {
                    worldX = linkedActor.posX;
                    worldY = linkedActor.posY - linkedActor.height - 20;
                }
                if (tick > scaleDivisor) {
                    onStart();
                    if (linkedActor != null) {
                        // Same chain as case 39, except the id-40 follow-up always uses variant 4
                        // instead of the effect's own variant.
                        if (variant != 3)
                            PlayScene.spawnEffectSkinned((short) 40, 4, linkedActor.posX, linkedActor.posY - linkedActor.height - 20, linkedActor.skinId, linkedActor.skinVariant, variant, attacker);
                        else
                            PlayScene.spawnEffectSkinned((short) 175, 0, linkedActor.posX, linkedActor.posY - linkedActor.height - 20, linkedActor.skinId, linkedActor.skinVariant, variant, attacker);
                        PlayScene.spawnEffect((short) 108, 8, linkedActor.posX, linkedActor.posY - linkedActor.height / 2, (byte) 0, attacker);
                    } else {
                        if (variant != 3)
                            PlayScene.spawnEffect((short) 40, 4, worldX, worldY, facing, attacker);
                        else if (variant == 3)
                            PlayScene.spawnEffect((short) 175, 0, worldX, worldY, facing, attacker);
                    }
                }
                break;
            default:
                // Any id without a case of its own is a plain timer that ends when tick reaches
                // scaleDivisor.
                if (tick >= scaleDivisor) onStart();
                break;
        }
    }
}
