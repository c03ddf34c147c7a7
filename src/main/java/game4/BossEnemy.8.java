/*
 * Drives a boss's scripted attack patterns one tick at a time, and each private method is one
 * pattern keyed on the inherited tick counter. A pattern finds its victims from the SpawnEntry
 * list in animation through Actor.find. It launches Projectile or Particle objects into bullets,
 * and some also into effects, then advances and expires them each tick and applies stances and
 * scene effects when they land. Every pattern calls onStart once tick reaches scaleDivisor, and
 * most also wait until bullets is empty, so shots still in flight can stretch a pattern past that
 * tick. The lists and spawnIndex are shared by all patterns.
 */
package game4;

// Timed attack steps: each method runs once per tick and keys its work on the current tick.
public final class BossEnemy extends Actor2 {
    /**
     * Count of spawn entries already served. The patterns here only ever add to it and compare it
     * with animation.size() or with five, so its value on entry decides how many targeted and
     * untargeted shots a pattern produces.
     */
    private int spawnIndex;
    /**
     * Gates the Settings calls made at tick 4 of updateEffects.
     */
    private boolean soundEnabled;
    /**
     * Actor hit by the area patterns. Most uses read its position without a null check; only
     * updateParticles tests it first.
     */
    private Actor target3;
    /**
     * Holds Projectile objects in some patterns and Particle objects in others, and each pattern
     * casts every element to its own type, so the list must hold only that type when a pattern
     * runs. Each removal inside a loop is followed by i-- so the element that slides into slot i
     * is not skipped.
     */
    private ObjectList bullets;
    /**
     * Second Particle list for trails and flashes, used by updateEffects and spawnBursts.
     */
    private ObjectList effects;
    /**
     * Position of target saved at tick 2 of updateHeroPosition and written back at tick 11.
     */
    private int anchorX;
    private int anchorY;

    /**
     * Pulses a hit on every found target on ticks divisible by four (0, 4, 8, ...) while tick is
     * below scaleDivisor. Because of the else, the finishing tick applies no hit and only calls
     * onStart.
     */
    private void updateFangs() {
        if (tick >= scaleDivisor) {
            onStart();
        } else if (tick % 4 == 0) {
            for (int i = 0; i < animation.size(); i++) {
                SpawnEntry anim;
                if ((anim = (SpawnEntry) animation.get(i)) != null) {
                    Actor target;
                    // Entries whose Actor.find lookup returns null are skipped, here and in the
                    // matching loops below.
                    if ((target = Actor.find((int) anim.kind, anim.level)) != null) {
                        applyStance(1, target);
                        // The spark is drawn only when isReady(2) is false, but the stance above
                        // is applied either way.
                        if (!isReady(2)) {
                            // The spark sits at the target's mid-height, screenY minus half its
                            // height, with randomUpTo(10) added on each axis.
                            PlayScene.spawnEffect((short) 1, 0, target.screenX + RandomUtil.randomUpTo(10),
                                    target.screenY - target.height / 2 + RandomUtil.randomUpTo(10), facing, attacker);
                        }
                    }
                }
            }
        }
    }

    /**
     * Homing volley: shots are launched at tick 2, each hits its target on the step where steps
     * equals duration, and it stays on screen until steps reaches duration plus six.
     */
    private void updateProjectiles() {
        for (int i = 0; i < bullets.size(); i++) {
            Projectile proj;
            (proj = (Projectile) bullets.get(i)).advance();
            if (proj.steps == proj.duration) {
                PlayScene.spawnEffect((short) 1, 0, proj.x + RandomUtil.randomUpTo(10), proj.y + RandomUtil.randomUpTo(10), facing, attacker);
                applyStance(1, proj.target);
            }
            if (proj.steps >= proj.duration + 6) {
                bullets.remove(proj);
                i--;
            }
        }
        if (tick == 2) {
            for (int i = 0; i < animation.size(); i++) {
                SpawnEntry anim;
                if ((anim = (SpawnEntry) animation.get(i)) != null) {
                    Actor target;
                    if ((target = Actor.find((int) anim.kind, anim.level)) != null) {
                        Projectile proj;
                        (proj = new Projectile()).x = worldX;
                        proj.y = worldY;
                        Projectile proj2;
                        (proj2 = computeDrawSize(target.screenX - proj.x, target.screenY - target.height / 2 - proj.y, proj)).target = target;
                        proj2.direction = 0;
                        // direction stays 0 when the boss is level with or right of the target,
                        // and becomes 2 only when worldX is strictly less than the target's
                        // screenX.
                        if (worldX < target.screenX)
                            proj2.direction = 2;
                        bullets.add(proj2);
                    }
                }
            }
        }
        // Finishing needs both the tick limit and an empty list, so shots still in flight keep
        // this pattern running past scaleDivisor.
        if (tick >= scaleDivisor && bullets.size() == 0)
            onStart();
    }

    private void updateStage() {
        // With no braces, the else pairs with the inner if. When isReady(1) is true, speedBonus is
        // left untouched. Otherwise it is scaleBase times deathTimer for ticks 4 through 10
        // inclusive and 0 on every other tick; for example, scaleBase 3 and deathTimer -1 give -3
        // during that window.
        if (!isReady(1))
            if (tick >= 4 && tick <= 10) {
                target.speedBonus = scaleBase * deathTimer;
            } else {
                target.speedBonus = 0;
            }
        if (tick >= scaleDivisor) {
            if (!isReady(2))
                PlayScene.spawnEffect((short) 10, 0, target3.screenX, target3.screenY - target3.headOffset - target3.height / 2, facing, attacker);
            onStart();
        }
    }

    private void updateParticles() {
        for (int i = 0; i < bullets.size(); i++) {
            Particle p;
            (p = (Particle) bullets.get(i)).update();
            // Frames ramp 0, 0, 1, 1 over ages 0 to 3, hold at 2 until lifetime minus 2, then
            // count down as lifetime minus age. With lifetime 30, ages 4 to 28 show frame 2, age
            // 29 shows 1, and age 30 shows 0 and is removed in the same pass.
            if (p.age < 4) {
                p.frame = p.age / 2;
            } else if (p.age >= 4 && p.age <= p.lifetime - 2) {
                p.frame = 2;
            } else {
                p.frame = p.lifetime - p.age;
            }
            if (p.age >= p.lifetime) {
                bullets.removeAt(i);
                i--;
            }
        }
        if (tick == 2) {
            for (int i = 0; i < animation.size(); i++) {
                SpawnEntry anim;
                if ((anim = (SpawnEntry) animation.get(i)) != null) {
                    Actor target;
                    if ((target = Actor.find((int) anim.kind, anim.level)) != null) {
                        Particle p;
                        (p = new Particle()).x = target.screenX;
                        p.y = target.screenY + 4;
                        // Lifetime is 30 plus randomBelow(12), so the bursts end at staggered
                        // times.
                        p.lifetime = 30 + RandomUtil.randomBelow(12);
                        PlayScene.spawnEffect((short) 10, 0, target.screenX, target.screenY - target.headOffset - target.height / 2, facing, attacker);
                        bullets.add(p);
                    }
                }
            }
            // Only this pattern checks target3 for null; when it is null the four scattered
            // particles are skipped.
            if (target3 != null) {
                for (int i = 0; i < 4; i++) {
                    Particle p;
                    (p = new Particle()).x = target3.screenX + RandomUtil.randomUpTo(160);
                    p.y = target3.screenY + 4 + RandomUtil.randomUpTo(80);
                    p.lifetime = 30 + RandomUtil.randomBelow(12);
                    bullets.add(p);
                }
            }
        }
        if (tick >= scaleDivisor && bullets.size() == 0)
            onStart();
    }

    private void updateLevelPhase() {
        // speedX is set only on tick 10 and only when isReady(2) is false; otherwise the beams at
        // tick 15 use whatever speedX already holds.
        if (tick == 10 && !isReady(2))
            speedX = deathTimer * scaleBase;
        if (tick == 15) {
            // Every beam ends at worldX plus speedX*20 at its own height. The starts step by
            // 10*deathTimer across heights -30, -20, -10 and 0, so deathTimer 1 and speedX 4 give
            // starts at worldX +0, +10, +20 and +30, all ending at worldX+80.
            PlayScene.spawnBeam((short) 62, 0, worldX, worldY - 30, worldX + speedX * 20, worldY - 30, facing, attacker);
            PlayScene.spawnBeam((short) 62, 0, worldX + 10 * deathTimer, worldY - 20, worldX + speedX * 20, worldY - 20, facing, attacker);
            PlayScene.spawnBeam((short) 62, 0, worldX + 20 * deathTimer, worldY - 10, worldX + speedX * 20, worldY - 10, facing, attacker);
            PlayScene.spawnBeam((short) 62, 0, worldX + 30 * deathTimer, worldY, worldX + speedX * 20, worldY, facing, attacker);
        }
        // targetX is -1 before tick 10, 0 for ticks 10 to 13, 1 for 14 to 29 and 2 for 30 to 34.
        // From tick 35 no branch fires, so it keeps its last value. updateEffects reads targetX to
        // pick its variants.
        if (tick < 10) {
            targetX = -1;
        } else if (tick < 14) {
            targetX = 0;
        } else if (tick < 30) {
            targetX = 1;
        } else if (tick < 35) {
            targetX = 2;
        }
        if (tick >= scaleDivisor) {
            // onStart is called before the stance loop, and the loop still runs in the same call.
            onStart();
            for (int i = 0; i < animation.size(); i++) {
                SpawnEntry anim;
                if ((anim = (SpawnEntry) animation.get(i)) != null) {
                    Actor target;
                    if ((target = Actor.find((int) anim.kind, anim.level)) != null)
                        applyStance(2, target);
                }
            }
        }
    }

    private void updateEffects() {
        // The HUD is hidden for ticks 2 through 25 inclusive and shown otherwise.
        if (tick > 1 && tick < 26) {
            target.hideHud = true;
        } else {
            target.hideHud = false;
        }
        for (int i = 0; i < effects.size(); i++) {
            Particle p;
            (p = (Particle) effects.get(i)).update();
            // In stage 1, each effect particle gets a fresh frame from randomBelow(2) every tick.
            if (targetX == 1)
                p.frame = RandomUtil.randomBelow(2);
            if (p.age >= p.lifetime) {
                effects.remove(p);
                i--;
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle p;
            (p = (Particle) bullets.get(i)).update();
            // Trails are emitted only while pathState equals 241. Stage 1 adds two rising sparks
            // (negative velY) with lifetime 10, placed one velocity step ahead. Any other stage
            // adds one 3-tick flash at the particle's spot with frame randomBelow(3).
            if (pathState == 241) {
                Particle p2 = new Particle(p.x, p.y);
                if (targetX == 1) {
                    p2.x = p.x + p.velX + RandomUtil.randomUpTo(5);
                    p2.y = p.y + p.velY + 5 + RandomUtil.randomUpTo(15);
                    p2.lifetime = 10;
                    p2.velX = RandomUtil.randomUpTo(2);
                    p2.velY = -RandomUtil.randomRange(2, 5);
                    Particle p3;
                    (p3 = new Particle(p.x + p.velX + RandomUtil.randomUpTo(5), p.y + p.velY + 5 + RandomUtil.randomUpTo(15))).lifetime = 10;
                    p3.velX = RandomUtil.randomUpTo(2);
                    p3.velY = -RandomUtil.randomRange(2, 5);
                    effects.add(p3);
                } else {
                    p2.lifetime = 3;
                    p2.frame = RandomUtil.randomBelow(3);
                }
                effects.add(p2);
            }
            // velY drops by 1 per tick through age 10 and by 2 after that; from the initial 9, ten
            // single decrements reach -1.
            if (p.age > 10) {
                p.velY -= 2;
            } else {
                p.velY--;
            }
            // The hit fires on the update where age is exactly 10, and only if isReady(2) is
            // false. Stage 1 uses effects 118 and 54 in place of the plain effect 1.
            if (p.age == 10 && !isReady(2)) {
                if (targetX == 1) {
                    PlayScene.spawnEffect((short) 118, 0, target3.screenX, target3.screenY - target3.height / 2, facing, attacker);
                    PlayScene.spawnEffect((short) 54, 0, target3.screenX, target3.screenY - target3.height / 2, facing, attacker);
                } else {
                    PlayScene.spawnEffect((short) 1, 0, target3.screenX, target3.screenY - target3.height / 2, facing, attacker);
                }
                applyStance(2, target3);
            }
            if (p.age >= p.lifetime) {
                bullets.remove(p);
                i--;
            }
        }
        if (tick == 4) {
            if (soundEnabled) {
                if (targetX == 0) {
                    float bounce = Settings.bounceFactor;
                    Settings.shutdown();
                } else {
                    float bounce = Settings.bounceFactor;
                    Settings.shutdown();
                }
            }
            Particle p = new Particle();
            // The default aim point is (turnThreshold, tileSpanY); when isReady(2) is false it is
            // replaced by target3's mid-height.
            int x = turnThreshold;
            int y = tileSpanY;
            if (!isReady(2)) {
                x = target3.screenX;
                y = target3.screenY - target3.height / 2;
            }
            // The particle starts 240*deathTimer before the aim x and 55 above it, and moves with
            // velX 24*deathTimer and velY 9. 240 is ten times 24, the same count as the age-10 hit
            // check.
            p.x = x - deathTimer * 240;
            p.velX = 24 * deathTimer;
            p.y = y - 55;
            p.velY = 9;
            p.direction = facing;
            p.lifetime = 20;
            bullets.add(p);
        }
        if (tick >= scaleDivisor && bullets.size() == 0)
            onStart();
    }

    private void updateSpawns() {
        for (int i = 0; i < bullets.size(); i++) {
            Particle p;
            (p = (Particle) bullets.get(i)).update();
            if (p.age >= p.lifetime) {
                bullets.removeAt(i);
                i--;
            }
        }
        // The outer if has no braces, so the if/else that follows is its whole body and runs only
        // on even ticks strictly between 10 and scaleDivisor.
        if (tick > 10 && tick < scaleDivisor && tick % 2 == 0)
            if (spawnIndex < animation.size()) {
                for (int i = 0; i < animation.size(); i++) {
                    SpawnEntry anim;
                    // The entry read is the one at spawnIndex, not i; i only counts iterations.
                    if ((anim = (SpawnEntry) animation.get(spawnIndex)) != null) {
                        Actor target;
                        if ((target = Actor.find((int) anim.kind, anim.level)) != null) {
                            Particle p;
                            (p = new Particle()).x = target.screenX * 10;
                            p.y = (target.screenY + 4) * 10;
                            p.velX = RandomUtil.randomUpTo(30);
                            p.velY = RandomUtil.randomUpTo(30);
                            p.lifetime = 15 + RandomUtil.randomBelow(6);
                            PlayScene.spawnEffect((short) 10, 0, target.screenX, target.screenY - target.headOffset - target.height / 2, facing, attacker);
                            applyStance(2, target);
                            bullets.add(p);
                        }
                    }
                    spawnIndex++;
                }
            } else {
                Particle p;
                (p = new Particle()).x = (target3.screenX + RandomUtil.randomUpTo(100)) * 10;
                p.y = (target3.screenY + RandomUtil.randomUpTo(80)) * 10;
                p.velX = RandomUtil.randomUpTo(30);
                p.velY = RandomUtil.randomUpTo(30);
                p.lifetime = 10 + RandomUtil.randomBelow(6);
                bullets.add(p);
            }
        if (tick >= scaleDivisor && bullets.size() == 0)
            onStart();
    }

    private void spawnBursts() {
        // onStart is called first, but the rest of the method still runs in the same call, so the
        // lists keep ageing that tick.
        if (tick >= scaleDivisor)
            onStart();
        // These particles are aged by hand instead of through update(), so they are never moved
        // here and vanish after three ticks.
        for (int i = 0; i < bullets.size(); i++) {
            Particle p2;
            Particle p = p2 = (Particle) bullets.get(i);
            p2.age++;
            if (p2.age >= 3) {
                bullets.remove(p2);
                i--;
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            Particle p2;
            Particle p = p2 = (Particle) effects.get(i);
            p2.age++;
            if (p2.age >= p2.lifetime) {
                effects.remove(p2);
                i--;
            }
        }
        if (tick == 0 || tick == 9) {
            int i = 0;
            for (int n = 0; n < 8; n++) {
                // sine and cosine are divided by 1000, so they give thousandths. Eight points 45
                // apart make a full 360 ring, with radius 30 across and 25 down.
                Particle p = new Particle(worldX + RandomUtil.cosine(i) * 30 / 1000, worldY + RandomUtil.sine(i) * 25 / 1000);
                bullets.add(p);
                i += 45;
            }
        }
        if (tick == 3 || tick == 12) {
            int i = 0;
            // Twelve points 30 apart, with radius 40 across and 30 down.
            for (int n = 0; n < 12; n++) {
                Particle p = new Particle(worldX + RandomUtil.cosine(i) * 40 / 1000, worldY + RandomUtil.sine(i) * 30 / 1000);
                bullets.add(p);
                i += 30;
            }
        }
        if (tick == 15) {
            int i = 0;
            // Sixteen points 22 apart run from 0 to 330, which leaves a 30 gap before 360; the
            // radius is 55 across and 35 down.
            for (int n = 0; n < 16; n++) {
                Particle p = new Particle(worldX + RandomUtil.cosine(i) * 55 / 1000, worldY + RandomUtil.sine(i) * 35 / 1000);
                bullets.add(p);
                i += 22;
            }
            Particle p;
            (p = new Particle(worldX, worldY)).frame = 0;
            p.lifetime = 4;
            effects.add(p);
        }
        if (tick == 18) {
            Particle p;
            (p = new Particle(worldX, worldY)).frame = 1;
            p.lifetime = 4;
            effects.add(p);
        }
        if (tick == 22) {
            for (int i = 0; i < animation.size(); i++) {
                SpawnEntry anim;
                if ((anim = (SpawnEntry) animation.get(i)) != null)
                    applyStance(2, Actor.find((int) anim.kind, anim.level));
            }
            PlayScene.spawnEffect((short) 121, 0, worldX, worldY, facing, attacker);
        }
    }

    private void updateFinale() {
        if (tick == 4) {
            // deathTimer shifted left by three is deathTimer times 8, so -1 gives -8. Effect 42
            // below is credited to the target itself rather than attacker.
            speedX = deathTimer << 3;
            for (int i = 0; i < animation.size(); i++) {
                SpawnEntry anim;
                if ((anim = (SpawnEntry) animation.get(i)) != null) {
                    Actor target;
                    if ((target = Actor.find((int) anim.kind, anim.level)) != null) {
                        applyStance(2, target);
                        PlayScene.spawnEffect((short) 42, 0, target.screenX, target.screenY, facing, target);
                    }
                }
            }
        }
        if (tick >= scaleDivisor)
            onStart();
    }

    private void updateShots() {
        for (int i = 0; i < bullets.size(); i++) {
            Projectile proj;
            (proj = (Projectile) bullets.get(i)).advance();
            // Shots alternate between frames 2 and 3 on odd and even steps, and burst with effect
            // 122 once steps reaches duration.
            proj.frame = 2 + proj.steps % 2;
            if (proj.steps >= proj.duration) {
                PlayScene.spawnEffect((short) 122, 0, proj.x, proj.y, facing, attacker);
                bullets.removeAt(i);
                i--;
            }
        }
        if (tick == 8) {
            int n;
            for (n = 0; n < animation.size(); n++) {
                SpawnEntry anim;
                if ((anim = (SpawnEntry) animation.get(n)) != null) {
                    Actor target;
                    if ((target = Actor.find((int) anim.kind, anim.level)) != null) {
                        Projectile proj;
                        (proj = new Projectile()).x = worldX;
                        proj.y = worldY;
                        Projectile proj2;
                        (proj2 = computeDrawSize(target.screenX - proj.x, target.screenY - target.height / 2 - proj.y, proj)).target = target;
                        proj2.frame = 1;
                        // Duration is raised to at least 3, so a very close target still gets a
                        // three-step flight.
                        if (proj2.duration < 3)
                            proj2.duration = 3;
                        bullets.add(proj2);
                    }
                }
                // spawnIndex counts every entry, null or not. With spawnIndex at 0 and three
                // entries, the fill loop adds two untargeted shots; with five or more entries it
                // adds none.
                ++spawnIndex;
            }
            // Fill up to five shots with untargeted ones.
            for (n = spawnIndex; n < 5; n++) {
                Projectile proj;
                (proj = new Projectile()).x = worldX;
                proj.y = worldY;
                Projectile proj2;
                (proj2 = computeDrawSize(110 * deathTimer + RandomUtil.randomUpTo(50), RandomUtil.randomUpTo(40), proj)).target = null;
                proj2.frame = 1;
                if (proj2.duration < 3)
                    proj2.duration = 3;
                bullets.add(proj2);
            }
        }
        if (tick >= scaleDivisor && bullets.size() == 0)
            onStart();
    }

    private void updateHeroPosition() {
        // hideHud is true for ticks 0 to 3 and 9 to 12, and false otherwise.
        if (tick >= 4 && (tick < 9 || tick >= 13)) {
            target.hideHud = false;
        } else {
            target.hideHud = true;
        }
        // The old position goes into anchorX and anchorY before the move so that tick 11 can
        // restore it. The new x is target3.screenX minus 30*deathTimer, and worldX and worldY
        // follow target.
        if (tick == 2 && !isReady(3)) {
            anchorX = target.screenX;
            anchorY = target.screenY;
            target.screenX = target3.screenX - deathTimer * 30;
            target.screenY = target3.screenY;
            worldX = target.screenX;
            worldY = target.screenY;
        }
        // The restore runs under the same isReady(3) test as the tick-2 move.
        if (tick == 11 && !isReady(3)) {
            target.screenX = anchorX;
            target.screenY = anchorY;
            worldX = target.screenX;
            worldY = target.screenY;
        }
        if (tick == 7) {
            // This strike lands at tick 7, while target is next to target3.
            PlayScene.spawnEffect((short) 123, 1, target3.screenX + RandomUtil.randomUpTo(15),
                    target3.screenY - target3.height / 2 - 10 + RandomUtil.randomUpTo(15), facing, attacker);
            applyStance(2, target3);
        }
        if (tick >= scaleDivisor)
            onStart();
    }

    private void updateAttackWaves() {
        for (int i = 0; i < bullets.size(); i++) {
            Projectile proj;
            (proj = (Projectile) bullets.get(i)).advance();
            // Untargeted shots reach duration without a hit and simply linger three steps.
            if (proj.steps == proj.duration && proj.target != null) {
                PlayScene.spawnEffect((short) 123, 3, proj.x, proj.y, facing, attacker);
                applyStance(2, proj.target);
            }
            if (proj.steps >= proj.duration + 3) {
                bullets.removeAt(i);
                i--;
            }
        }
        if (tick >= 10 && tick % 2 == 0 && tick < 20) {
            int i;
            // spawnIndex grows only for non-null entries here. With three non-null entries, the
            // tick-10 wave fires at every found target and raises it to 3, and ticks 12 to 18 then
            // fire one untargeted shot each. A null entry keeps it below size, so every wave again
            // fires at every found target.
            if (spawnIndex < animation.size()) {
                for (i = 0; i < animation.size(); i++) {
                    SpawnEntry anim;
                    if ((anim = (SpawnEntry) animation.get(i)) != null) {
                        Actor target;
                        if ((target = Actor.find((int) anim.kind, anim.level)) != null) {
                            Projectile proj;
                            (proj = new Projectile()).x = worldX;
                            proj.y = worldY;
                            Projectile proj2;
                            (proj2 = computeDrawSize(target.screenX - proj.x, target.screenY - target.height / 2 - proj.y, proj)).target = target;
                            proj2.frame = RandomUtil.randomBelow(4);
                            bullets.add(proj2);
                        }
                        spawnIndex++;
                    }
                }
            } else {
                Projectile proj;
                (proj = new Projectile()).x = worldX;
                proj.y = worldY;
                Projectile proj2;
                (proj2 = computeDrawSize(150 * deathTimer + RandomUtil.randomUpTo(50), RandomUtil.randomUpTo(40), proj)).target = null;
                proj2.frame = RandomUtil.randomBelow(4);
                // Five extra steps make untargeted flights longer than the computed duration.
                proj2.duration += 5;
                bullets.add(proj2);
            }
        }
        if (tick == 20)
            target.phaseDone = true;
        if (tick >= scaleDivisor && bullets.size() == 0)
            onStart();
    }

    private void updateHitTargets() {
        for (int i = 0; i < bullets.size(); i++) {
            Projectile proj;
            (proj = (Projectile) bullets.get(i)).advance();
            if (proj.steps % 2 == 1)
                PlayScene.spawnEffect((short) 66, 0, proj.x, proj.y, facing, attacker);
            if (proj.steps == proj.duration) {
                int cd;
                // Effects 124 and 125 appear only when tileAt at the landing point returns 0 or 2;
                // the stance and the removal happen either way.
                if ((cd = GameState.collision.tileAt(proj.x, proj.y)) == 0 || cd == 2) {
                    PlayScene.spawnEffect((short) 124, 0, proj.x, proj.y, facing, attacker);
                    PlayScene.spawnEffect((short) 125, 0, proj.x, proj.y + 8, facing, attacker);
                }
                if (proj.target != null)
                    applyStance(2, proj.target);
                bullets.removeAt(i);
                i--;
            }
        }
        if (tick == 10) {
            int n;
            for (n = 0; n < animation.size(); n++) {
                SpawnEntry anim;
                if ((anim = (SpawnEntry) animation.get(n)) != null) {
                    Actor target;
                    if ((target = Actor.find((int) anim.kind, anim.level)) != null) {
                        Projectile proj;
                        (proj = new Projectile()).x = worldX;
                        proj.y = worldY;
                        Projectile proj2;
                        (proj2 = computeDrawSize(target.screenX - proj.x, target.screenY - target.height / 2 - proj.y, proj)).target = target;
                        proj2.frame = 1;
                        if (proj2.duration < 3)
                            proj2.duration = 3;
                        bullets.add(proj2);
                    }
                }
                // As in updateShots, every entry advances spawnIndex, which sets how many
                // untargeted shots top the volley up to five.
                ++spawnIndex;
            }
            for (n = spawnIndex; n < 5; n++) {
                Projectile proj;
                (proj = new Projectile()).x = worldX;
                proj.y = worldY;
                Projectile proj2;
                (proj2 = computeDrawSize(RandomUtil.randomRange(60, 140), RandomUtil.randomUpTo(60), proj)).target = null;
                proj2.frame = 1;
                if (proj2.duration < 3)
                    proj2.duration = 3;
                bullets.add(proj2);
            }
        }
        if (tick >= scaleDivisor && bullets.size() == 0)
            onStart();
    }

    private void updateReturnShots() {
        for (int i = 0; i < bullets.size(); i++) {
            Projectile proj;
            (proj = (Projectile) bullets.get(i)).advance();
            // After arrival, a targeted shot takes its position from its target each step, so it
            // stays on a moving target.
            if (proj.steps > proj.duration && proj.target != null) {
                proj.x = proj.target.screenX;
                proj.y = proj.target.screenY - proj.target.height / 2;
            }
            // This check runs before the arrival check. With duration 4, a targeted shot is placed
            // on its target at step 4, follows it for steps 5 to 9, and hits and is removed at
            // step 10.
            if (proj.steps > proj.duration + 5) {
                PlayScene.spawnEffect((short) 123, 0, proj.x, proj.y, facing, attacker);
                applyStance(2, proj.target);
                bullets.removeAt(i);
                i--;
            }
            if (proj.steps == proj.duration)
                if (proj.target == null) {
                    PlayScene.spawnEffect((short) 123, 0, proj.x, proj.y, facing, attacker);
                    bullets.removeAt(i);
                    i--;
                } else {
                    proj.velX = 0;
                    proj.velY = 0;
                    proj.x = proj.target.screenX;
                    proj.y = proj.target.screenY - proj.target.height / 2;
                }
        }
        if (tick == 11 && !isReady(1)) {
            for (int i = 0; i < animation.size(); i++) {
                SpawnEntry anim;
                if ((anim = (SpawnEntry) animation.get(i)) != null) {
                    Actor target;
                    if ((target = Actor.find((int) anim.kind, anim.level)) != null) {
                        Projectile proj;
                        (proj = new Projectile()).x = this.target.screenX + deathTimer * 30;
                        proj.y = this.target.screenY - this.target.height / 2 - 10;
                        Projectile proj2;
                        (proj2 = computeDrawSize(target.screenX - proj.x, target.screenY - target.height / 2 - proj.y, proj)).target = target;
                        proj2.frame = 1;
                        bullets.add(proj2);
                    }
                }
                ++spawnIndex;
            }
            for (int n = spawnIndex; n < 5; n++) {
                Projectile proj;
                (proj = new Projectile()).x = target.screenX + deathTimer * 30;
                proj.y = target.screenY - target.height / 2 - 10;
                Projectile proj2;
                (proj2 = computeDrawSize(RandomUtil.randomRange(60, 140), RandomUtil.randomUpTo(60), proj)).target = null;
                // Untargeted shots use frame 0, while targeted ones use frame 1.
                proj2.frame = 0;
                if (proj2.duration < 3)
                    proj2.duration = 3;
                bullets.add(proj2);
            }
        }
        if (tick >= scaleDivisor && bullets.size() == 0)
            onStart();
    }

}
