/*
 * Runs a boss entity's attack patterns, one private step method per pattern. Each method reads the
 * inherited tick counter `age`, acts at particular values and finishes through onReset, so it
 * expects to be called again as `age` advances. A step can drive the `target` entity through
 * speed, speedX, frozen and position, hit `target15` or controller actors through attack, and play
 * effects through WorldScreen.playEffect. Projectiles live in the shared lists `bullets`,
 * `particles` and `attackList`; a step advances them every tick and drops finished ones. Most
 * steps end only once `age` reaches `scale` and their list is empty, and some end early through
 * isTargetDead. stepCountdown and stepTimeout end by elapsed GameState2.time instead.
 */
package unnamed;

public final class BossAi extends MovingEntity {
    /**
     * Cursor into controller for stepAlternatingSpawn and stepSupport; it goes up by one per entry
     * read, null entries included, so an entry is used at most once until something else lowers
     * it.
     */
    private int spawnIndex4;
    /**
     * Only offsets[4][0] is read here, as a horizontal offset from posX for the sweep projectile
     * and its effect.
     */
    private int[][] offsets;
    private Actor2 target15;
    /**
     * Holds Particle objects in some steps and Mover objects in others; each step casts every
     * element to its own type, so the list must hold only that type while that step runs, or the
     * cast throws ClassCastException.
     */
    private ObjectList bullets;
    /**
     * Short-lived trail Particles in stepHomingVolleys and in-flight Movers in stepSupport.
     */
    private ObjectList particles;
    /**
     * Only stepCountdown touches this list, raising the moves counter of each Mover in it.
     */
    private ObjectList attackList;
    /**
     * Emitter position for stepSpiral, built up from deltaX and deltaY; x is stored times 1000 and
     * divided back when a particle is placed.
     */
    private int savedX2;
    private int savedY2;

    private void stepEntry() {
        if (age == 2) {
            // With facing 2 the entity starts 14 px before limitX, otherwise 14 px past it; for
            // example, limitX 100 and facing 0 give posX 114.
            int shift = 14;
            if (facing == 2) {
                shift = -14;
            }
            posX = limitX + shift;
            // posY sits half of target.height away from limitY, while target.y is put on limitY
            // itself.
            posY = limitY - target.height / 2;
            target.x = posX;
            target.y = limitY;
        }
        if (age == 4) target.frozen = false;
        if (age == 5) {
            // Opposite sign to the age-2 shift, so posX returns to limitX at age 5 if limitX has
            // not changed; 114 + (-14) = 100.
            int shift = -14;
            if (facing == 2) {
                shift = 14;
            }
            posX = posX + shift;
            for (int n = 0; n < 3; n++) {
                Particle particle = new Particle();
                particle.y = posY;
                // The three particles are 7 px apart, going forward for facing 2 (posX, +7, +14)
                // and backward otherwise.
                if (facing == 2)
                    particle.x = posX + n * 7;
                else
                    particle.x = posX - n * 7;

                // stepBounce adds hitPoints to y each tick, so there this value acts as a vertical
                // step of 10 px.
                particle.hitPoints = -10;
                particle.frame = 2;
                particle.lifetime = 5;
                bullets.add(particle);
            }
        }
        if (age > 5) {
            // Ages 6 to 10 ramp target.speed 0, 10, 20, 30, 40 and target15.speed 0, 12, 24, 36,
            // 48. Ages 11 to 14 then hold 50 and 60.
            if (age < 11) {
                target.speed = 10 * (age - 6);
                target15.speed = 12 * (age - 6);
            }
            else if (age < 15) {
                target.speed = 50;
                target15.speed = 60;
                target.speedX = -5;
                if (facing == 0) target.speedX = 5;
            }
        }
        if (age == 8) {
            playSoundIfEnabled();
            attack(0, target15);
        }

        // Removing an element shifts the later ones down by one, so i-- keeps the next element
        // from being skipped; the same pattern recurs in the other list loops.
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            particle.advance();
            if (particle.age >= particle.lifetime) {
                bullets.remove(particle);
                i--;
            }
        }
        if (age == 13) {
            playSoundIfEnabled();
            attack(1, target15);
            for (int i = 0; i < 3; i++) {
                Particle particle = new Particle();
                // At age 13 target.speed is 50, so the particles start at posY-50, posY-43 and
                // posY-36.
                particle.y = posY - target.speed + i * 7;
                particle.x = posX;

                particle.velX = -3;
                if (facing == 0) particle.velX = 3;
                particle.frame = 0;
                particle.lifetime = 4;
                bullets.add(particle);
            }
        }
        // The step finishes only after `scale` ticks and once every entry particle has run out its
        // lifetime.
        if (age >= scale && bullets.size() == 0) {
            setRandomTarget(3, 5, 10, false);
            target.speed = 0;
            onReset();
        }
    }
    /**
     * Ends when `age` passes `scale` or isTargetDead(1) is true. Before that, ages 1 to 4
     * accelerate the target to 40, 80, 120 and 160, ages 5 to 7 freeze it, age 5 snaps it to
     * limitX at speed 100, and age 6 lands the hit.
     */
    private void stepApproach() {
        if (age > scale || isTargetDead(1)) {
            // Ages 5 to 7 leave the target frozen, so a live target is unfrozen, stopped and given
            // posX as homeX before the reset.
            if (!isTargetDead(1)) {
                target.homeX = posX;
                target.frozen = false;
                target.speed = 0;
            }
            attack(0, target15);
            onReset();
        }
        else {
            if (age == 1) playSoundIfEnabled();
            if (age < 5) {
                target.speed = 40 * age;
                target.speedX = speedX;
            }
            else if (age < 8) {
                target.frozen = true;
            }
            if (age == 5) {
                target.x = limitX;
                target.speedX = 0;
                target.speed = 100;
            }
            if (age == 6) {
                playSoundIfEnabled();
                setRandomTarget(2, 5, 10, false);
                target.speed = 0;
                attack(1, target15);

                // The effect lands within jitter(5) of limitX and of target15's y raised by half
                // its height.
                WorldScreen.playEffect((short) 1, 0, limitX + RandomUtil.jitter(5), target15.y - target15.height / 2 + RandomUtil.jitter(5), facing, owner);
                WorldScreen.playEffect((short) 90, 0, limitX, target15.y + 10, facing, owner);
            }
        }
    }
    /**
     * Speed rises 0, 10, 20 over ages 0 to 2, falls 30, 20, 10 over ages 3 to 5 and stops at 6.
     * Age 17 reverses direction, then ages 18 to 21 give 5 to 20 and ages 22 to 25 give 15 down to
     * 0.
     */
    private void stepRetreat2() {
        if (age > scale || isTargetDead(1)) {
            if (!isTargetDead(1)) {
                target.homeX = posX;
                target.speed = 0;
                target.speedX = 0;
            }
            onReset();
        }
        if (age < 3) {
            target.speed = 10 * age;
            target.speedX = speedX;
        }
        else if (age < 6) {
            target.speed = 10 * (6 - age);
            target.speedX = speedX;
        }
        if (age == 6) {
            target.speed = 0;
            target.speedX = 0;
        }
        if (age == 17) {
            // Phase 0 becomes 2 and any other phase becomes 0; speedX is then -20 for phase 0 and
            // 20 otherwise.
            target.phase = target.phase == 0 ? 2 : 0;
            speedX = 20;
            if (target.phase == 0) speedX = -20;
            attack(0, target15);
        }
        if (age == 8 || age == 13) {
            playSoundIfEnabled();
            WorldScreen.playEffect((short) 1, 0, limitX + RandomUtil.jitter(5), target15.y - target15.height / 2 + RandomUtil.jitter(5), facing, owner);
        }
        if (age > 17) {
            if (age < 22) {
                target.speed = 5 * (age - 17);
                target.speedX = speedX;
            }
            else if (age < 26) {
                target.speed = 5 * (25 - age);
                target.speedX = speedX;
            }
        }
    }
    /**
     * At age 2 one Mover is fired from posX/posY toward each controller actor that can be found.
     * Each tick every mover leaves a Particle at its current spot and then advances. On arrival an
     * effect plays on its anchor and the mover is dropped, while trail particles last 2 ticks.
     */
    private void stepHomingVolleys() {
        for (int i = 0; i < bullets.size(); i++) {
            Mover mover = (Mover) bullets.get(i);
            // The trail particle takes the mover's position before advance, so it marks the
            // previous step.
            Particle particle = new Particle(mover.x, mover.y);

            // The frame is a random index below walkSprite.count.
            particle.frame = RandomUtil.nextInt(walkSprite.count);
            particles.add(particle);
            mover.advance();
            // A mover counts as arrived once its moves counter reaches originY.
            if (mover.moves >= mover.originY) {
                WorldScreen.playEffect((short) 1, 0, mover.anchor.x + RandomUtil.jitter(5), mover.anchor.y - mover.anchor.height / 2 + RandomUtil.jitter(5), facing, owner);
                bullets.remove(mover);
                i--;
            }
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            particle.age++;
            if (particle.age >= 2) {
                particles.remove(particle);
                i--;
            }
        }
        if (age == 2) {
            playSoundIfEnabled();
            for (int i = 0; i < controller.size(); i++) {
                SpriteData spriteData = (SpriteData) controller.get(i);
                // Null entries and actors Actor2.find cannot locate are skipped, so fewer movers
                // than controller entries may be launched.
                if (spriteData != null) {
                    Actor2 actor = Actor2.find((int) spriteData.kind, spriteData.level);
                    if (actor != null) {
                        Mover mover = new Mover();
                        // The offsets are relative to posX/posY and aim at the actor's y less half
                        // its height.
                        mover = fitSize(actor.x - posX, actor.y - actor.height / 2 - posY, mover);
                        mover.anchor = actor;
                        bullets.add(mover);
                    }
                }
            }
        }
        if (age >= scale && bullets.size() == 0) onReset();
    }
    /**
     * Speed runs 70, 140, 210, 280 over ages 1 to 4, holds 330 from 5 to 10, then falls 220, 110,
     * 0 over ages 11 to 13. Age 10 snaps the target to limitX/limitY and age 13 lands the hit.
     */
    private void stepCharge() {
        if (age >= scale || isTargetDead(1)) {
            if (!isTargetDead(1)) target.homeX = posX;
            onReset();
        } else {
            if (age == 1) playSoundIfEnabled();
            if (age < 5) {
                target.speed = 70 * age;
            } else if (age >= 5 && age <= 10) {
                target.speed = 330;
            } else if (age <= 13) {
                target.speed = (13 - age) * 110;
            }
            if (age == 10) {
                target.x = limitX;
                target.y = limitY;
            }
            if (age == 13) {
                playSoundIfEnabled();
                setRandomTarget(3, 5, 10, false);
                target.speed = 0;
                // isTargetDead(2) gates only this jittered effect; effect 9 and attack(2) at age
                // 13 still happen.
                if (!isTargetDead(2))
                    WorldScreen.playEffect((short) 1, 0, limitX + RandomUtil.jitter(5), target15.y - target15.height / 2 + RandomUtil.jitter(5), facing, owner);

                WorldScreen.playEffect((short) 9, 0, limitX, limitY, facing, owner);
                attack(2, target15);
                // Extra effect 45, 20 px below limitY, only while state is 22.
                if (state == 22)
                    WorldScreen.playEffect((short) 45, 0, limitX, limitY + 20, facing, owner);
            }
        }
    }
    /**
     * Age 12 hits every found controller actor when there is more than one controller entry, and
     * otherwise only target15. It also fires one particle from posX+offsets[4][0], posY+30 at 10
     * px per tick toward the facing side, with lifetime 12.
     */
    private void stepSweep() {
        if (age == 12) {
            playSoundIfEnabled();
            if (controller.size() > 1) {
                for (int i = 0; i < controller.size(); i++) {
                    SpriteData spriteData = (SpriteData) controller.get(i);
                    if (spriteData != null) {
                        Actor2 actor = Actor2.find((int) spriteData.kind, spriteData.level);
                        if (actor != null)
                            attack(1, actor);
                    }
                }
            } else {
                attack(1, target15);
            }

            WorldScreen.playEffect((short) 8, 0, limitX, limitY, facing, owner);
            Particle particle = new Particle(posX + offsets[4][0], posY + 30);
            particle.velX = -10;
            if (facing == 2) particle.velX = 10;
            particle.lifetime = 12;
            bullets.add(particle);
        }
        if (age == 18 || age == 22)
            playSoundIfEnabled();
        if (age == 13) {
            setRandomTarget(1, 6, 12, false);
            // shift*12 puts the far end of effect 62 120 px ahead of the particle's start, to the
            // right for facing 2 and to the left otherwise.
            int shift = -10;

            if (facing == 2) shift = 10;
            WorldScreen.playEffect((short) 62, 0, posX + offsets[4][0], posY + 30, posX + offsets[4][0] + shift * 12, posY + 30, facing, owner);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            particle.advance();
            // With lifetime 12, particle ages below 10 flicker between frames 0 and 1, and later
            // ages show frame 2.
            if (particle.age < particle.lifetime - 2)
                particle.frame = RandomUtil.nextInt(2);
            else
                particle.frame = 2;

            // Effect 59 follows the particle only on ticks where the step's own age is a multiple
            // of 3.
            if (age % 3 == 0)
                WorldScreen.playEffect((short) 59, 0, particle.x, particle.y, facing, owner);

            if (particle.age >= particle.lifetime) {
                bullets.remove(particle);
                i--;
            }
        }
        if (age >= scale && bullets.size() == 0) onReset();
    }
    /**
     * One projectile travels in three legs, with elapsed as the leg number. Leg 0 flies from the
     * boss toward target15 with originX equal to facing. After 8 moves it becomes leg 1, fired
     * from its own position at target15 with the opposite originX. After 22 moves leg 1 becomes
     * leg 2, which returns to posX/posY.
     */
    private void stepTargetedFire() {
        // Finishes after `scale` ticks once the list is empty, or at once when isTargetDead(3) is
        // true.
        if ((age >= scale && bullets.size() == 0) || isTargetDead(3)) {
            if (!isTargetDead(1) && target.animator != null)
                target.animator.setMode((byte) 0);

            onReset();
        }
        if (age == 2 || age == 12 || age == 22)
            playSoundIfEnabled();
        if (age == 2) {
            setRandomTarget(3, 5, 10, false);
            // Freezing the target and setting animator mode 1 last until leg 2 arrives, or until
            // the reset branch restores mode 0.
            target.frozen = true;
            if (target.animator != null)
                target.animator.setMode((byte) 1);

            Mover mover = new Mover();
            int dx = target15.x - posX;
            int dy = target15.y - target15.height / 2 - posY;

            mover.anchor = target15;
            mover = fitSize(dx, dy, mover);
            mover.elapsed = 0;
            mover.originX = facing;
            bullets.add(mover);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Mover mover = (Mover) bullets.get(i);
            mover.advance();
            if (mover.moves >= mover.originY) {
                // A finished leg 2 unfreezes the target and is removed; legs 0 and 1 stay in the
                // list past arrival until their replacement condition fires.
                if (mover.elapsed == 2) {
                    target.frozen = false;
                    if (target.animator != null)
                        target.animator.setMode((byte) 0);

                    bullets.remove(mover);
                    i--;
                }
                else if (mover.moves == mover.originY) {
                    WorldScreen.playEffect((short) 8, 0, limitX, limitY, facing, owner);
                    attack(1, target15);
                }
            }
            if (mover.elapsed == 0 && mover.moves >= 8) {
                Mover mover2 = new Mover();
                int dx = target15.x - mover.x;
                int dy = target15.y - target15.height / 2 - mover.y;
                mover2.anchor = target15;
                mover2 = fitSizeAt(dx, dy, mover2, mover.x, mover.y, target15.x, target15.y - target15.height / 2);
                mover2.elapsed = 1;
                // Leg 1 flips originX: facing 0 gives 2, and anything else gives 0.
                mover2.originX = facing == 0 ? 2 : 0;
                bullets.add(mover2);
                bullets.remove(mover);
                i--;
            }
            else if (mover.moves >= 22 && mover.elapsed == 1) {
                scaleFactor = 20;
                Mover mover2 = new Mover();
                // The return leg aims from the current leg's position back to posX/posY.
                mover2 = fitSizeAt(posX - mover.x, posY - mover.y, mover2, mover.x, mover.y, posX, posY);
                mover2.elapsed = 2;
                mover2.originX = facing;
                bullets.add(mover2);
                bullets.remove(mover);
                i--;
            }
        }
    }
    /**
     * Particles in the list only age by one here; they are never advanced or removed by this step.
     */
    private void stepBurst2() {
        for (int i = 0; i < bullets.size(); i++) ((Particle) bullets.get(i)).age++;

        if (age == 6) {
            playSoundIfEnabled();
            setRandomTarget(3, 5, 10, false);
            // Same choice as stepSweep: spread over all found controller actors when there is more
            // than one entry, otherwise only target15.
            if (controller.size() > 1) {
                for (int i = 0; i < controller.size(); i++) {
                    SpriteData spriteData = (SpriteData) controller.get(i);
                    if (spriteData != null) {
                        Actor2 actor = Actor2.find((int) spriteData.kind, spriteData.level);
                        if (actor != null) {
                            WorldScreen.playEffect((short) 8, 0, actor.x, actor.y - actor.height / 2, facing, owner);
                            attack(1, actor);
                        }
                    }
                }
            } else {
                WorldScreen.playEffect((short) 8, 0, limitX, limitY, facing, owner);
                attack(1, target15);
            }
        }
        if (age >= scale)
            onReset();
    }
    /**
     * Ages 10 to 12 push the target 0, 10, 20 and ages 13 to 15 ease off 30, 20, 10. Age 16 stops
     * it for the first hit, age 18 plays effect 30 with an extra argument of 200, and age 26 lands
     * the second hit.
     */
    private void stepWaves() {
        if (age >= scale || isTargetDead(1)) {
            onReset();
        } else {
            if (age >= 10 && age <= 16) {
                if (age < 13) {
                    target.speed = 10 * (age - 10);
                    target.speedX = speedX;
                }
                else if (age < 16) {
                    target.speed = 10 * (16 - age);
                    target.speedX = speedX;
                }
                if (age == 16) {
                    if (!isTargetDead(2))
                        WorldScreen.playEffect((short) 25, 0, target15.x, target15.y - ((target15.height / 3) << 1) + 10, facing, owner);
                    target.speed = 0;
                    target.speedX = 0;
                    attack(1, target15);
                }
            }
            if (age == 18)
                WorldScreen.playEffect((short) 30, 0, posX, posY + 10, 200, facing, owner);

            if (age == 26) {
                playSoundIfEnabled();
                if (!isTargetDead(2)) {
                    setRandomTarget(2, 5, 10, false);
                    WorldScreen.playEffect((short) 25, 0, target15.x, target15.y - ((target15.height / 3) << 1) + 5, facing, owner);
                }
                target.speed = 0;
                target.speedX = 0;
                attack(1, target15);
            }
        }
    }
    /**
     * Two hits at ages 12 and 27, each only while isTargetDead(2) is false.
     */
    private void stepFinale2() {
        if (age == 12 || age == 27) {
            playSoundIfEnabled();
            if (!isTargetDead(2)) {
                setRandomTarget(2, 5, 10, false);
                WorldScreen.playEffect((short) 25, 0, target15.x, target15.y - ((target15.height / 3) << 1) + 10, facing, owner);
                attack(0, target15);
            }
        }
        if (age == 15)
            WorldScreen.playEffect((short) 30, 0, posX, posY, 300, facing, owner);

        if (age >= scale && bullets.size() == 0) onReset();
    }
    /**
     * From age 10 until `scale`, every fourth tick either fires at the next controller actor or
     * fires two decoys. The controller shot comes on multiples of 8 while entries remain. Decoys
     * come on the other multiples of 4, and on every one once controller is used up. Decoys aim
     * 120 px plus jitter(30) ahead, mirrored for facing 0, with a vertical offset of jitter(50).
     */
    private void stepAlternatingSpawn() {
        if (age >= 10 && age < scale && age % 4 == 0) {
            if (age % 8 == 0 && spawnIndex4 < controller.size()) {
                playSoundIfEnabled();
                SpriteData spriteData = (SpriteData) controller.get(spawnIndex4);
                spawnIndex4++;
                Actor2 actor;
                if (spriteData != null) {
                    actor = Actor2.find((int) spriteData.kind, spriteData.level);
                    if (actor != null) {
                        Mover mover = new Mover();
                        int dx = actor.x - posX;
                        int dy = actor.y - actor.height / 2 - posY;
                        mover.anchor = actor;
                        mover = fitSize(dx, dy, mover);
                        bullets.add(mover);
                    }
                }
                // Called whenever a controller entry is read, even if it is null or its actor is
                // not found.
                setRandomTarget(3, 5, 10, false);
            } else {
                for (int i = 0; i < 2; i++) {
                    Mover mover = new Mover();
                    int x = 120 + RandomUtil.jitter(30);
                    int offset = RandomUtil.jitter(50);
                    if (facing == 0) x = -x;
                    mover = fitSize(x, offset, mover);
                    bullets.add(mover);
                }
            }
        }

        for (int i = 0; i < bullets.size(); i++) {
            Mover mover = (Mover) bullets.get(i);
            mover.advance();
            if (mover.moves >= mover.originY) {
                WorldScreen.playEffect((short) 61, 0, mover.x, mover.y, facing, owner);
                // Decoys carry no anchor, so only controller shots call attack on arrival.
                if (mover.anchor != null)
                    attack(0, mover.anchor);
                bullets.remove(mover);
                i--;
            }
        }
        if (age >= scale && bullets.size() == 0) onReset();
    }
    /**
     * Fires at target15 on ages 10, 14 and 18 while it lives. On arrival each shot plays effect 61
     * and attacks only when RandomUtil.nextInt(3) returns 0.
     */
    private void stepRain() {
        if (age == 10 || age == 14 || age == 18) {
            playSoundIfEnabled();
            if (!isTargetDead(2)) {
                Mover mover = new Mover();
                mover = fitSize(target15.x - posX, target15.y - target15.height / 2 - posY, mover);
                bullets.add(mover);
            }
        }

        for (int i = 0; i < bullets.size(); i++) {
            Mover mover = (Mover) bullets.get(i);
            mover.advance();
            if (mover.moves >= mover.originY) {
                WorldScreen.playEffect((short) 61, 0, mover.x, mover.y, facing, owner);
                if (RandomUtil.nextInt(3) == 0)
                    attack(0, target15);

                bullets.remove(mover);
                i--;
            }
        }

        if (age >= scale && bullets.size() == 0) onReset();
    }
    private void stepBombardment() {
        // A single shot, launched 4 ticks before `scale` so the step then waits for it to land.
        if (age == scale - 4 && !isTargetDead(2)) {
            Mover mover = new Mover();
            mover = fitSize(target15.x - posX, target15.y - target15.height / 2 - posY, mover);
            bullets.add(mover);
        }

        for (int i = 0; i < bullets.size(); i++) {
            Mover mover = (Mover) bullets.get(i);
            mover.advance();
            int kind = 0;
            // The impact look depends on state: 150 gives effect 60 variant 1, 113 gives effect 60
            // variant 0, and any other state plays effects 34 and 87.
            if (state == 150) kind = 1;
            else if (state != 113) kind = 2;
            if (mover.moves >= mover.originY) {
                if (kind < 2) WorldScreen.playEffect((short) 60, kind, mover.x, mover.y, facing, owner);
                else {
                    WorldScreen.playEffect((short) 34, 0, mover.x, mover.y, facing, owner);
                    WorldScreen.playEffect((short) 87, frame, mover.x, mover.y, facing, owner);
                }
                bullets.remove(mover);
                i--;
            }
        }
        if (age >= scale && bullets.size() == 0) onReset();
    }
    private void stepFlashes() {
        if (age == 1) playSoundIfEnabled();
        // While age is below 10, every multiple of 3 (3, 6 and 9, plus 0 if the step sees it) hits
        // target15 and flashes within jitter(15) of limitX/limitY.
        if (age < 10) {
            if (age % 3 == 0) {
                attack(0, target15);
                WorldScreen.playEffect((short) 1, 0, limitX + RandomUtil.jitter(15), limitY + RandomUtil.jitter(15), facing, owner);
                setRandomTarget(3, 5, 10, false);
            }
        }
        if (age >= scale) onReset();
    }
    private void stepTrail() {
        if (age == 1 || age == 8) playSoundIfEnabled();
        // Every particle in the list gets mode 2 at age 4.
        if (age == 4) {
            for (int i = 0; i < bullets.size(); i++) {
                Particle particle = (Particle) bullets.get(i);
                particle.mode = 2;
            }
        }
        if (age == 12) {
            for (int i = 0; i < bullets.size(); i++) {
                Particle particle = (Particle) bullets.get(i);
                if (!isTargetDead(1)) {
                    // Particles start 20 px to the right of target.x for facing 0 and 20 px to the
                    // left otherwise, or at posX when the target is dead.
                    if (facing == 0)
                        particle.x = target.x + 20;
                    else
                        particle.x = target.x - 20;
                } else {
                    particle.x = posX;
                }

                // Stacked 4 px apart starting 28 above target.y: -28, -24, -20 and so on.
                particle.y = target.y - 28 + (i << 2);
                particle.velX = speedX;
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            particle.advance();
            // Only the first particle is tested, on every fourth tick, and it hits when it is
            // within 30 px of target15.x horizontally.
            if (!isTargetDead(2) && i == 0 && age % 4 == 0) {
                if (RandomUtil.abs(particle.x - target15.x) < 30) {
                    WorldScreen.playEffect((short) 1, 0, target15.x + RandomUtil.jitter(5), target15.y - target15.height / 2 + RandomUtil.jitter(5), facing, owner);
                    attack(0, target15);
                }
            }
        }
        if (age >= scale) {
            if (!isTargetDead(1)) {
                // A live target is marked dying and stopped when the step ends.
                target.dying = true;
                target.speedX = 0;
            }
            onReset();
        }
        else if (age >= 12 && !isTargetDead(1))
            target.speedX = speedX;
    }
    private void stepSupport() {
        // After age 10 and before `scale`, every fourth tick launches one Mover into particles.
        // The next controller actor is used while entries remain, then a jittered point around
        // target15's middle. The reset waits for particles, not bullets, to empty.
        if (age > 10 && age < scale && age % 4 == 0) {
            playSoundIfEnabled();
            if (spawnIndex4 < controller.size()) {
                SpriteData spriteData = (SpriteData) controller.get(spawnIndex4);
                spawnIndex4++;
                if (spriteData != null) {
                    Actor2 actor = Actor2.find((int) spriteData.kind, spriteData.level);
                    if (actor != null) {
                        Mover mover = fitSize(actor.x - posX, actor.y - actor.height / 2 - posY, new Mover());
                        // elapsed is a random value from RandomUtil.nextInt(3).
                        mover.elapsed = RandomUtil.nextInt(3);
                        mover.anchor = actor;
                        particles.add(mover);
                    }
                }
            } else {
                if (!isTargetDead(2)) {
                    Mover mover = fitSize(target15.x + RandomUtil.jitter(30) - posX, target15.y + RandomUtil.jitter(30) - target15.height / 2 - posY, new Mover());
                    mover.elapsed = RandomUtil.nextInt(3);
                    particles.add(mover);
                }
            }
        }

        for (int i = 0; i < particles.size(); i++) {
            Mover mover = (Mover) particles.get(i);
            mover.advance();
            if (mover.moves >= mover.originY) {
                if (mover.anchor != null)
                    WorldScreen.playEffect((short) 55, 0, mover.anchor.x, mover.anchor.y - mover.anchor.height / 2, mover.anchor.anchorX, mover.anchor.anchorY, facing, owner);
                else
                    WorldScreen.playEffect((short) 55, 0, mover.x, mover.y, facing, owner);
                particles.remove(mover);
                i--;
            }
        }
        if (age >= scale && particles.size() == 0) onReset();
    }
    private void stepBounce() {
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            // && binds tighter than ||, so the sign flips when moving up-positive at y >= 0 or
            // negative at y <= -30. With hitPoints -10 from y 0, y goes -10, -20, -30, flips, then
            // climbs -20, -10, 0 and flips again.
            if (particle.hitPoints > 0 && particle.y >= 0 || particle.hitPoints < 0 && particle.y <= -30) {
                particle.hitPoints = -particle.hitPoints;
            }
            particle.y += particle.hitPoints;
        }

        // At age 30 a live target is snapped to limitX/limitY.
        if (age == 30) {
            if (!isTargetDead(1)) {
                target.x = limitX;
                target.y = limitY;
            }
        }
        if (age >= scale) onReset();
    }
    private void stepSpiral() {
        // deltaY grows by turnRate each tick, so the vertical motion curves while deltaX stays
        // constant.
        deltaY += turnRate;
        // the horizontal position is kept scaled by 1000
        savedX2 += deltaX;
        savedY2 += deltaY;

        // The emitter is reset to the limit point at age `scale`. The accumulation above has
        // already run this tick, so the reset value is where the next tick starts from.
        if (age == scale) {
            savedX2 = limitX * 1000;
            // x is stored times 1000 and y is not, matching how each is read below.
            savedY2 = limitY;
            WorldScreen.playEffect((short) 68, 0, limitX, limitY + 10, facing, owner);
        }
        if (age >= scale) {
            if (bullets.size() == 0) onReset();
        } else {
            int i = 0;

            // The loop body runs once, so one particle is emitted per tick before `scale`.
            while (i <= 0) {
                Particle particle = new Particle();
                particle.x = savedX2 / 1000;
                particle.y = savedY2;
                // Roughly one particle in three uses walkSprite when RandomUtil.nextInt(3) returns
                // 0; the rest use attackSprite.
                if (RandomUtil.nextInt(3) == 0)
                    particle.sprite = walkSprite;
                else
                    particle.sprite = attackSprite;

                bullets.add(particle);
                i++;
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            particle.age++;
            // Spiral particles live 8 ticks, so after `scale` the step waits at most 8 more ticks
            // for the list to empty.
            if (particle.age >= 8) {
                bullets.remove(particle);
                i--;
            }
        }
    }
    private void stepCountdown() {
        // From age 11 on, each Mover in attackList gains one move per tick.
        if (age > 10)  {
            for (int i = 0; i < attackList.size(); i++) ((Mover) attackList.get(i)).moves++;
        }
        // Ends by elapsed GameState2.time, not by age: for example, startTime 1000 and spawnIndex
        // 500 end it once time reaches 1500.
        if (GameState2.time - startTime >= spawnIndex)
            onReset();
    }
    private void stepTimeout() {
        if (age == 5 && !isTargetDead(1))
            WorldScreen.playEffect((short) 30, 2, target.x, target.y - target.height / 2, (short) (int) (spawnIndex - (GameState2.time - startTime) - 200L), facing, owner);

        if (GameState2.time - startTime >= spawnIndex)
            onReset();
    }
}
