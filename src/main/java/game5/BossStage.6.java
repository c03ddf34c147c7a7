/*
 * Runs a set of timed attack patterns for a sprite, with one private update method per pattern.
 * Each method is keyed to the inherited tickCounter and calls onStop once tickCounter reaches
 * maxAttempts; several wait until bullets has emptied first. Targets come from the inherited
 * effect list: each Placement is resolved through Actor.find, and the actor found is passed to
 * applyCommand, either at a fixed tick or when a projectile arrives. Projectiles and particles
 * live in the bullets and effects lists, which persist across ticks and are advanced, aged and
 * pruned by the method that created them.
 */
package game5;

public final class BossStage extends Sprite {

    /**
     * Counts Placement entries already aimed at. updateShots and updateSmoke add random shots only
     * for the slots left below five, and updateBursts and updateChargeShots switch to random
     * spawns once it reaches the list size.
     */
    private int spawnIndex;

    /**
     * Checked only at tick 4 of updateParticles.
     */
    private boolean soundEnabled;

    /**
     * Focus actor for the single-target patterns; several of them read its fields without a null
     * check, so it has to be set before they run.
     */
    private Actor target;

    /**
     * Shared store for whichever pattern is running: some methods keep Mover objects here and
     * others Particle objects. Each method casts every entry, so the list must hold only the type
     * the current method expects.
     */
    private ObjectList bullets;

    /**
     * Secondary particles (trails and flash markers in updateParticles and spawnEmitters), aged
     * separately from bullets.
     */
    private ObjectList effects;

    /**
     * Position of targetEntity saved at tick 2 of updateCamera and written back at tick 11.
     */
    private int savedX;

    private int savedY;

    /* Every fourth tick, hits each tracked actor and spawns an effect near it. */
    private void updateHitEffects() {
        // Once the limit is reached the pattern stops on that tick without a further hit, so hits
        // land on ticks 0, 4, 8 and so on below maxAttempts.
        if (tickCounter >= maxAttempts) {
            onStop();
        } else if (tickCounter % 4 == 0) {
            Placement ls;
            Actor t;
            for (int i = 0; i < effect.size(); i++) {
                ls = (Placement)effect.get(i);
                // Null placements and actors that Actor.find cannot resolve are skipped rather
                // than ending the loop.
                if (ls != null) {
                    t = Actor.find((int) ls.id, ls.kind);
                    if (t != null) {
                        applyCommand(1, t);
                        // The hit is applied either way, but the visual only when isReady(2) is
                        // false.
                        if (!isReady(2)) {
                            // The effect's y is offset by half the actor's height from its y, plus
                            // a small random spread on both axes.
                            WorldScreen.spawnEffect((short)1, 0,
                                    t.x + MathUtil.randomUpTo(10),
                                    t.y - t.height / 2 + MathUtil.randomUpTo(10), facing, followEntity);
                        }
                    }
                }
            }
        }
    }

    // Bullets fired at each tracked actor; each one hits its actor on arrival.
    private void updateMissiles() {
        Placement ls;
        Actor s;
        Mover bul;
        int i;
        // The index steps back after a removal because later entries shift down one slot; without
        // it the next missile would miss a tick.
        for (i = 0; i < bullets.size(); i++) {
            bul = (Mover)bullets.get(i);
            bul.advance();
            // Arrival is the step where steps equals height. The hit fires exactly once there, and
            // the missile lingers six more steps before removal at height + 6.
            if (bul.steps == bul.height) {
                WorldScreen.spawnEffect((short)1, 0, bul.x + MathUtil.randomUpTo(10), bul.y + MathUtil.randomUpTo(10), facing, followEntity);
                applyCommand(1, bul.target);
            }
            if (bul.steps >= bul.height + 6) {
                bullets.remove(bul);
                i -= 1;
            }
        }
        // Missiles are launched only at tick 2, one per resolvable actor.
        if (tickCounter == 2) {
            for (i = 0; i < effect.size(); i++) {
                ls = (Placement)effect.get(i);
                if (ls != null) {
                    s = Actor.find((int) ls.id, ls.kind);
                    if (s != null) {
                        bul = new Mover();
                        bul.x = posX;
                        bul.y = posY;
                        // The offset passed runs from the launch point to the actor's mid-height
                        // point; the Mover returned by fillScaledSize replaces bul, so the
                        // following fields are set on that object.
                        bul = fillScaledSize(s.x - bul.x, s.y - s.height / 2 - bul.y, bul);
                        bul.target = s;
                        bul.width = 0;
                        // width becomes 2 when the actor is right of posX and stays 0 otherwise;
                        // for example, posX 100 and s.x 140 give 2.
                        if (posX < s.x) {
                            bul.width = 2;
                        }
                        bullets.add(bul);
                    }
                }
            }
        }
        // Waiting for an empty list lets missiles still in flight arrive and hit after the tick
        // limit.
        if (tickCounter >= maxAttempts
                && bullets.size() == 0) {
            onStop();
        }
    }

    // Moves the target entity during ticks 4 to 10, then ends with an effect on the target.
    private void updateStatusAndDraw() {
        // Speed is only touched when isReady(1) is false; otherwise the entity keeps whatever
        // speed it had.
        if (!isReady(1)) {
            // Ticks 4 to 10 inclusive (seven ticks) use scaleBase times reserved; every other tick
            // forces speed to 0.
            if ((tickCounter >= 4)
                    && (tickCounter <= 10)) {
                targetEntity.speed = scaleBase * reserved;
            } else {
                targetEntity.speed = 0;
            }
        }
        if (tickCounter >= maxAttempts) {
            // The final effect is placed off the target's y by its lift plus half its height.
            if (!isReady(2)) {
                WorldScreen.spawnEffect((short)10, 0, target.x,
                        target.y - target.lift - target.height / 2, facing, followEntity);
            }
            onStop();
        }
    }

    // Particles at each tracked actor and scattered around the target.
    private void updateBeams() {
        Placement ls;
        Actor source;
        Particle p;
        int i;
        for (i = 0; i < bullets.size(); i++) {
            p = (Particle)bullets.get(i);
            p.update();
            // State ramps 0, 0, 1, 1 over ages 0 to 3, holds 2 until life - 2, then counts down.
            // With life 35, ages 4 to 33 give 2, age 34 gives 1, and age 35 gives 0, the age at
            // which the particle is removed.
            if (p.age < 4) {
                p.state = p.age / 2;
            } else if ((p.age >= 4)
                    && (p.age <= p.life - 2)) {
                p.state = 2;
            } else {
                p.state = p.life - p.age;
            }
            if (p.age >= p.life) {
                // Removing by index and stepping back keeps the loop from skipping the particle
                // that slides into this slot.
                bullets.removeAt(i);
                i -= 1;
            }
        }
        // Every particle is made on tick 2; after that the list only shrinks, and onStop waits for
        // it to empty.
        if (tickCounter == 2) {
            for (i = 0; i < effect.size(); i++) {
                ls = (Placement)effect.get(i);
                if (ls != null) {
                    source = Actor.find((int) ls.id, ls.kind);
                    if (source != null) {
                        p = new Particle();
                        p.x = source.x;
                        // Actor particles sit 4 off the actor's y, the same offset used for the
                        // ones scattered around target.
                        p.y = source.y + 4;
                        p.life = 30 + MathUtil.randomBelow(12);
                        WorldScreen.spawnEffect((short)10, 0, source.x, source.y - source.lift - source.height / 2, facing, followEntity);
                        bullets.add(p);
                    }
                }
            }
            // Four more particles are scattered from target by randomUpTo(160) horizontally and
            // randomUpTo(80) vertically; only this branch checks target for null.
            if (target != null) {
                for (i = 0; i < 4; i++) {
                    p = new Particle();
                    p.x = target.x + MathUtil.randomUpTo(160);
                    p.y = target.y + 4 + MathUtil.randomUpTo(80);
                    p.life = 30 + MathUtil.randomBelow(12);
                    bullets.add(p);
                }
            }
        }
        if (tickCounter >= maxAttempts
                && bullets.size() == 0) {
            onStop();
        }
    }

    /* Four beams at tick 15; every tracked actor is hit when the pattern ends. */
    private void updateStageTimer() {
        // velX is set once, at tick 10, and only when isReady(2) is false; otherwise the beams at
        // tick 15 use its earlier value.
        if (tickCounter == 10) {
            if (!isReady(2)) {
                velX = reserved * scaleBase;
            }
        }
        // The four beams start 10 apart along reserved and 10 apart vertically, from (posX, posY -
        // 30) to (posX + 30 * reserved, posY), and all end at x = posX + velX * 20. For example,
        // velX 3 makes them converge on posX + 60.
        if (tickCounter == 15) {
            WorldScreen.spawnBeam((short)62, 0, posX, posY - 30, posX + velX * 20, posY - 30, facing, followEntity);
            WorldScreen.spawnBeam((short)62, 0, posX + 10 * reserved, posY - 20, posX + velX * 20, posY - 20, facing, followEntity);
            WorldScreen.spawnBeam((short)62, 0, posX + 20 * reserved, posY - 10, posX + velX * 20, posY - 10, facing, followEntity);
            WorldScreen.spawnBeam((short)62, 0, posX + 30 * reserved, posY, posX + velX * 20, posY, facing, followEntity);
        }
        // extentA steps through -1, 0, 1 and 2 over ticks 0-9, 10-13, 14-29 and 30-34; from tick
        // 35 on it keeps its last value.
        if (tickCounter < 10) {
            extentA = -1;
        } else if (tickCounter < 14) {
            extentA = 0;
        } else if (tickCounter < 30){
            extentA = 1;
        } else if (tickCounter < 35){
            extentA = 2;
        }
        // onStop comes first, and the hits on tracked actors follow in the same call.
        if (tickCounter >= maxAttempts) {
            onStop();
            Placement ls;
            Actor source;
            for (int i = 0; i < effect.size(); i++) {
                ls = (Placement)effect.get(i);
                if (ls != null) {
                    source = Actor.find((int) ls.id, ls.kind);
                    if (source != null) {
                        applyCommand(2, source);
                    }
                }
            }
        }
    }

    // A projectile flies at the target leaving a trail and hits it at age 10.
    private void updateParticles() {
        int i;
        // Controls stay locked on ticks 2 through 25 and are unlocked on every other tick.
        if ((tickCounter > 1)
                && (tickCounter < 26)) {
            targetEntity.controlsLocked = true;
        } else {
            targetEntity.controlsLocked = false;
        }
        Particle effect;
        Particle bullet;
        Particle p;
        for (i = 0; i < effects.size(); i++) {
            effect = (Particle)effects.get(i);
            effect.update();
            // When extentA is 1, each trail particle gets a fresh random state of 0 or 1 every
            // step.
            if (extentA == 1) {
                effect.state = MathUtil.randomBelow(2);
            }
            if (effect.age >= effect.life) {
                effects.remove(effect);
                i -= 1;
            }
        }
        for (i = 0; i < bullets.size(); i++) {
            bullet = (Particle)bullets.get(i);
            bullet.update();
            // Trails appear only while stage equals 241. With extentA 1, each step adds two
            // particles with life 10, placed ahead of the projectile by its velocity and given a
            // negative vertical velocity. Otherwise each step adds one particle at the projectile
            // with life 3 and a random state.
            if (stage == 241) {
                p = new Particle(bullet.x, bullet.y);
                if (extentA == 1) {
                    p.x = bullet.x + bullet.velocityX + MathUtil.randomUpTo(5);
                    p.y = bullet.y + bullet.velocityY + 5 + MathUtil.randomUpTo(15);
                    p.life = 10;
                    p.velocityX = MathUtil.randomUpTo(2);
                    p.velocityY = -MathUtil.randomRange(2, 5);
                    effect = new Particle(bullet.x + bullet.velocityX + MathUtil.randomUpTo(5), bullet.y + bullet.velocityY + 5 + MathUtil.randomUpTo(15));
                    effect.life = 10;
                    effect.velocityX = MathUtil.randomUpTo(2);
                    effect.velocityY = -MathUtil.randomRange(2, 5);
                    effects.add(effect);
                } else {
                    p.life = 3;
                    p.state = MathUtil.randomBelow(3);
                }
                effects.add(p);
            }
            // Vertical velocity drops by 1 per step through age 10 and by 2 per step afterwards,
            // so the path bends more sharply after the hit.
            if (bullet.age > 10) {
                bullet.velocityY -= 2;
            } else {
                bullet.velocityY -= 1;
            }
            // The hit is tied to age 10 rather than to reaching the target; the horizontal start
            // offset of 240 is ten steps of the speed 24. When isReady(2) is true, no hit or
            // effect happens.
            if (bullet.age == 10) {
                if (!isReady(2)) {
                    if (extentA == 1) {
                        WorldScreen.spawnEffect((short)118, 0, target.x, target.y - target.height / 2, facing, followEntity);
                        WorldScreen.spawnEffect((short)54, 0, target.x, target.y - target.height / 2, facing, followEntity);
                    } else {
                        WorldScreen.spawnEffect((short)1, 0, target.x, target.y - target.height / 2, facing, followEntity);
                    }
                    applyCommand(2, target);
                }
            }
            if (bullet.age >= bullet.life) {
                bullets.remove(bullet);
                i -= 1;
            }
        }
        // The single projectile is launched at tick 4.
        if (tickCounter == 4) {
            if (soundEnabled) {
                if (extentA == 0) {
                    float volume = Config.scaleFactor;
                    Config.onStop();
                } else {
                    float volume = Config.scaleFactor;
                    Config.onStop();
                }
            }
            bullet = new Particle();
            int bx = limitX;
            int by = limitY;
            // The aim defaults to limitX and limitY, and is replaced by the target's mid-height
            // point when isReady(2) is false.
            if (!isReady(2)) {
                bx = target.x;
                by = target.y - target.height / 2;
            }
            // The start is 240 back along reserved, moving at 24 * reserved; for example, aim x
            // 500 with reserved 1 starts at 260 and moves 24 per step.
            bullet.x = bx - reserved * 240;
            bullet.velocityX = 24 * reserved;
            bullet.y = by - 55;
            bullet.velocityY = 9;
            bullet.tint = facing;
            bullet.life = 20;
            bullets.add(bullet);
        }
        if (tickCounter >= maxAttempts
                && bullets.size() == 0) {
            onStop();
        }
    }

    // Bursts at each tracked actor, then random bursts around the target.
    private void updateBursts() {
        Placement ls;
        Actor source;
        Particle p;
        int i;
        // These particles are only aged and pruned; they apply no hit of their own.
        for (i = 0; i < bullets.size(); i++) {
            p = (Particle)bullets.get(i);
            p.update();
            if (p.age >= p.life) {
                bullets.removeAt(i);
                i -= 1;
            }
        }
        // Spawning happens on even ticks from 12 up to maxAttempts - 1.
        if ((tickCounter > 10)
                && (tickCounter < maxAttempts)) {
            if (tickCounter % 2 == 0) {
                // Each pass reads the entry at spawnIndex and advances it. Starting from zero, one
                // spawn tick walks the whole list, hitting each resolvable actor and leaving
                // spawnIndex at the list size, so later even ticks take the random branch.
                if (spawnIndex < effect.size()) {
                    for (i = 0; i < effect.size(); i++) {
                        ls = (Placement)effect.get(spawnIndex);
                        if (ls != null) {
                            source = Actor.find((int) ls.id, ls.kind);
                            if (source != null) {
                                p = new Particle();
                                // Positions are stored multiplied by 10; the random-branch
                                // particles use the same scaling.
                                p.x = source.x * 10;
                                p.y = (source.y + 4) * 10;
                                p.velocityX = MathUtil.randomUpTo(30);
                                p.velocityY = MathUtil.randomUpTo(30);
                                p.life = 15 + MathUtil.randomBelow(6);
                                WorldScreen.spawnEffect((short)10, 0, source.x, source.y - source.lift - source.height / 2, facing, followEntity);
                                applyCommand(2, source);
                                bullets.add(p);
                            }
                        }
                        spawnIndex += 1;
                    }
                } else {
                    // Random bursts fall within randomUpTo(100) and randomUpTo(80) of target,
                    // which is read without a null check.
                    p = new Particle();
                    p.x = (target.x + MathUtil.randomUpTo(100)) * 10;
                    p.y = (target.y + MathUtil.randomUpTo(80)) * 10;
                    p.velocityX = MathUtil.randomUpTo(30);
                    p.velocityY = MathUtil.randomUpTo(30);
                    p.life = 10 + MathUtil.randomBelow(6);
                    bullets.add(p);
                }
            }
        }
        if (tickCounter >= maxAttempts
                && bullets.size() == 0) {
            onStop();
        }
    }

    // Growing rings of particles around this position; tracked actors are hit at tick 22.
    private void spawnEmitters() {
        // onStop does not wait for the lists to empty, and the rest of the method still runs on
        // that tick.
        if (tickCounter >= maxAttempts) {
            onStop();
        }
        Particle p;
        Particle p0;
        Particle q;
        int a;
        int i;
        // Ring particles are aged by hand instead of through update, so their positions stay fixed
        // and they vanish after three ticks.
        for (i = 0; i < bullets.size(); i++) {
            p = (Particle)bullets.get(i);
            p.age += 1;
            if (p.age >= 3) {
                bullets.remove(p);
                i -= 1;
            }
        }
        for (i = 0; i < effects.size(); i++) {
            p = (Particle)effects.get(i);
            p.age += 1;
            if (p.age >= p.life) {
                effects.remove(p);
                i -= 1;
            }
        }
        // Rings have 8 points at 45-step angles (ticks 0 and 9), 12 points at 30-step angles
        // (ticks 3 and 12) and 16 points at 22-step angles (tick 15). Since 16 × 22 = 352, the
        // last gap on the largest ring is 30.
        if ((tickCounter == 0)
                || (tickCounter == 9)) {
            a = 0;
            for (i = 0; i < 8; i++) {
                // Multiplying by the radius before dividing by 1000 keeps integer division from
                // truncating the trig value before it is scaled. Each ring is wider than it is
                // tall: 30/25, then 40/30, then 55/35.
                p0 = new Particle(posX + MathUtil.cos(a) * 30 / 1000, posY + MathUtil.sin(a) * 25 / 1000);
                bullets.add(p0);
                a += 45;
            }
        }
        if ((tickCounter == 3)
                || (tickCounter == 12)) {
            a = 0;
            for (i = 0; i < 12; i++) {
                p0 = new Particle(posX + MathUtil.cos(a) * 40 / 1000, posY + MathUtil.sin(a) * 30 / 1000);
                bullets.add(p0);
                a += 30;
            }
        }
        if (tickCounter == 15) {
            a = 0;
            for (i = 0; i < 16; i++) {
                p0 = new Particle(posX + MathUtil.cos(a) * 55 / 1000, posY + MathUtil.sin(a) * 35 / 1000);
                bullets.add(p0);
                a += 22;
            }
            // Single particles with state 0 and state 1, each with life 4, mark ticks 15 and 18.
            q = new Particle(posX, posY);
            q.state = 0;
            q.life = 4;
            effects.add(q);
        }
        if (tickCounter == 18) {
            q = new Particle(posX, posY);
            q.state = 1;
            q.life = 4;
            effects.add(q);
        }
        // Tracked actors are hit once at tick 22, followed by an effect at the sprite's own
        // position.
        if (tickCounter == 22) {
            Placement ls;
            for (i = 0; i < effect.size(); i++) {
                ls = (Placement)effect.get(i);
                if (ls != null) {
                    applyCommand(2, Actor.find((int) ls.id, ls.kind));
                }
            }
            WorldScreen.spawnEffect((short)121, 0, posX, posY, facing, followEntity);
        }
    }

    /* At tick 4, hits every tracked actor with an effect on it. */
    private void updateFlashes() {
        if (tickCounter == 4) {
            Placement ls;
            // This local shadows the target field, so this pattern neither reads nor changes the
            // field.
            Actor target;
            // reserved << 3 equals reserved * 8, e.g. -8 when reserved is -1.
            velX = reserved << 3;
            for (int i = 0; i < effect.size(); i++) {
                ls = (Placement)effect.get(i);
                if (ls != null) {
                    target = Actor.find((int) ls.id, ls.kind);
                    if (target != null) {
                        applyCommand(2, target);
                        // The effect is attached to the hit actor, passed in place of
                        // followEntity.
                        WorldScreen.spawnEffect((short)42, 0, target.x, target.y, facing, target);
                    }
                }
            }
        }
        if (tickCounter >= maxAttempts) {
            onStop();
        }
    }

    // Shots at tracked actors at tick 8; the rest of five shots go ahead at random.
    private void updateShots() {
        Mover bul;
        Placement ls;
        Actor ta;
        int i;
        for (i = 0; i < bullets.size(); i++) {
            bul = (Mover)bullets.get(i);
            bul.advance();
            // ticks alternates between 2 and 3 with the parity of steps.
            bul.ticks = 2 + bul.steps % 2;
            // Arrival ends the shot with an impact effect and removal; this loop applies no hit.
            if (bul.steps >= bul.height) {
                WorldScreen.spawnEffect((short)122, 0, bul.x, bul.y, facing, followEntity);
                bullets.removeAt(i);
                i -= 1;
            }
        }
        // At tick 8, spawnIndex counts every placement, including null or unresolved ones, and the
        // random shots fill only the remaining slots of five. For example, 2 placements leave i =
        // 2, 3, 4, so three random shots.
        if (tickCounter == 8) {
            for (i = 0; i < effect.size(); i++) {
                ls = (Placement)effect.get(i);
                if (ls != null) {
                    ta = Actor.find((int) ls.id, ls.kind);
                    if (ta != null) {
                        bul = new Mover();
                        bul.x = posX;
                        bul.y = posY;
                        bul = fillScaledSize(ta.x - bul.x, ta.y - ta.height / 2 - bul.y, bul);
                        bul.target = ta;
                        bul.ticks = 1;
                        // height is raised to at least 3 steps.
                        if (bul.height < 3) {
                            bul.height = 3;
                        }
                        bullets.add(bul);
                    }
                }
                spawnIndex += 1;
            }
            for (i = spawnIndex; i < 5; i++) {
                bul = new Mover();
                bul.x = posX;
                bul.y = posY;
                // Untargeted shots aim 110 * reserved plus randomUpTo(50) horizontally and
                // randomUpTo(40) vertically from the launch point.
                bul = fillScaledSize(110 * reserved + MathUtil.randomUpTo(50), MathUtil.randomUpTo(40), bul);
                bul.target = null;
                bul.ticks = 1;
                if (bul.height < 3) {
                    bul.height = 3;
                }
                bullets.add(bul);
            }
        }
        if (tickCounter >= maxAttempts && bullets.size() == 0) {
            onStop();
        }
    }

    /* Moves the target entity next to the target, strikes it, then moves it back. */
    private void updateCamera() {
        // Controls are locked on ticks 0-3 and 9-12, and free on ticks 4-8 and from 13 on.
        if ((tickCounter >= 4)
                && ((tickCounter < 9) || (tickCounter >= 13))) {
            targetEntity.controlsLocked = false;
        } else {
            targetEntity.controlsLocked = true;
        }
        if (tickCounter == 2) {
            if (!isReady(3)) {
                savedX = targetEntity.x;
                savedY = targetEntity.y;
                // The entity is placed 30 units from the target on the side opposite reserved; for
                // example, target.x 200 with reserved 1 puts it at 170. posX and posY follow, so
                // later spawns start there.
                targetEntity.x = target.x - reserved * 30;
                targetEntity.y = target.y;
                posX = targetEntity.x;
                posY = targetEntity.y;
            }
        }
        if (tickCounter == 11) {
            if (!isReady(3)) {
                targetEntity.x = savedX;
                targetEntity.y = savedY;
                posX = targetEntity.x;
                posY = targetEntity.y;
            }
        }
        // The strike at tick 7 falls between the move at tick 2 and the return at tick 11, and it
        // is not guarded by isReady(3).
        if (tickCounter == 7) {
            WorldScreen.spawnEffect((short)123, 1, target.x + MathUtil.randomUpTo(15), target.y - target.height / 2 - 10 + MathUtil.randomUpTo(15), facing, followEntity);
            applyCommand(2, target);
        }
        if (tickCounter >= maxAttempts) {
            onStop();
        }
    }

    // Shots at each tracked actor, then random shots ahead.
    private void updateChargeShots() {
        Placement ls;
        Actor ta;
        Mover bul;
        int i;
        for (i = 0; i < bullets.size(); i++) {
            bul = (Mover)bullets.get(i);
            bul.advance();
            // A hit fires only on the arrival step and only for targeted shots; every shot lingers
            // three steps after arrival.
            if (bul.steps == bul.height) {
                if (bul.target != null) {
                    WorldScreen.spawnEffect((short)123, 3, bul.x, bul.y, facing, followEntity);
                    applyCommand(2, bul.target);
                }
            }
            if (bul.steps >= bul.height + 3) {
                bullets.removeAt(i);
                i -= 1;
            }
        }
        // Spawns happen on ticks 10, 12, 14, 16 and 18.
        if ((tickCounter >= 10)
                && (tickCounter % 2 == 0)
                && (tickCounter < 20)) {
            // Here spawnIndex rises only for non-null placements. With no null entries, the first
            // spawn tick aims at every actor and leaves spawnIndex at the list size, so later
            // ticks each send one random shot.
            if (spawnIndex < effect.size()) {
                for (i = 0; i < effect.size(); i++) {
                    ls = (Placement)effect.get(i);
                    if (ls != null) {
                        ta = Actor.find((int) ls.id, ls.kind);
                        if (ta != null) {
                            bul = new Mover();
                            bul.x = posX;
                            bul.y = posY;
                            bul = fillScaledSize(ta.x - bul.x, ta.y - ta.height / 2 - bul.y, bul);
                            bul.target = ta;
                            bul.ticks = MathUtil.randomBelow(4);
                            bullets.add(bul);
                        }
                        spawnIndex += 1;
                    }
                }
            } else {
                bul = new Mover();
                bul.x = posX;
                bul.y = posY;
                // Random shots aim 150 * reserved plus randomUpTo(50) ahead and get 5 extra steps
                // added to height.
                bul = fillScaledSize(150 * reserved + MathUtil.randomUpTo(50), MathUtil.randomUpTo(40), bul);
                bul.target = null;
                bul.ticks = MathUtil.randomBelow(4);
                bul.height += 5;
                bullets.add(bul);
            }
        }
        // cutscene is set at tick 20, just after the last spawn tick.
        if (tickCounter == 20) {
            targetEntity.cutscene = true;
        }
        if (tickCounter >= maxAttempts
                && bullets.size() == 0) {
            onStop();
        }
    }

    // Shots at tracked actors at tick 10; landing on grid cells 0 or 2 spawns impact effects.
    private void updateSmoke() {
        Placement ls;
        Actor ta;
        Mover bul;
        int cell;
        int i;
        for (i = 0; i < bullets.size(); i++) {
            bul = (Mover)bullets.get(i);
            bul.advance();
            // Each odd-numbered step leaves a trail effect at the shot's position.
            if (bul.steps % 2 == 1) {
                WorldScreen.spawnEffect((short)66, 0, bul.x, bul.y, facing, followEntity);
            }
            // On arrival, the grid cell under the shot decides the impact visuals: cells 0 and 2
            // get two effects, the second 8 off in y. The hit on a target and the removal happen
            // whatever the cell.
            if (bul.steps == bul.height) {
                cell = GameState.grid.cellAt(bul.x, bul.y);
                if ((cell == 0)
                        || (cell == 2)) {
                    WorldScreen.spawnEffect((short)124, 0, bul.x, bul.y, facing, followEntity);
                    WorldScreen.spawnEffect((short)125, 0, bul.x, bul.y + 8, facing, followEntity);
                }
                if (bul.target != null) {
                    applyCommand(2, bul.target);
                }
                bullets.removeAt(i);
                i -= 1;
            }
        }
        // Uses the same five-shot fill as updateShots, at tick 10, but random shots aim
        // randomRange(60, 140) horizontally without reserved, so they do not flip with it.
        if (tickCounter == 10) {
            for (i = 0; i < effect.size(); i++) {
                ls = (Placement)effect.get(i);
                if (ls != null) {
                    ta = Actor.find((int) ls.id, ls.kind);
                    if (ta != null) {
                        bul = new Mover();
                        bul.x = posX;
                        bul.y = posY;
                        bul = fillScaledSize(ta.x - bul.x, ta.y - ta.height / 2 - bul.y, bul);
                        bul.target = ta;
                        bul.ticks = 1;
                        if (bul.height < 3) {
                            bul.height = 3;
                        }
                        bullets.add(bul);
                    }
                }
                spawnIndex += 1;
            }
            for (i = spawnIndex; i < 5; i++) {
                bul = new Mover();
                bul.x = posX;
                bul.y = posY;
                bul = fillScaledSize(MathUtil.randomRange(60, 140), MathUtil.randomUpTo(60), bul);
                bul.target = null;
                bul.ticks = 1;
                if (bul.height < 3) {
                    bul.height = 3;
                }
                bullets.add(bul);
            }
        }
        if (tickCounter >= maxAttempts && bullets.size() == 0) {
            onStop();
        }
    }



}
