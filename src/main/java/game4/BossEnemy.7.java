/*
 * Drives the boss's attack and scripted sequences, one private routine per sequence, each meant to
 * run once per frame. Each routine keys its events to exact values of the inherited particles
 * counter. It steps the effects and bullets lists, launches shots through addShot, and resolves
 * impacts with applyDamage, PlayScene.spawnEffect and setRandomJitter. Several routines hide the
 * caster and make it invincible, then restore it at a later counter value. Each routine ends by
 * calling onStart once particles reaches turnThreshold, and most of them also wait for their lists
 * to empty first.
 */
package game4;

public final class BossEnemy extends Actor2 {
    /**
     * Cursor into spawns that only updateIntroSequence reads and advances, so that routine strikes
     * spawn entries one at a time, in list order.
     */
    private int spawnIndex;
    /**
     * Gates the GameSettings calls in updateRetreatSequence and updateSpawnWave; no other routine
     * reads it.
     */
    private boolean soundEnabled;
    /**
     * Actor that shots aim at and that takes the main hits; most reads come after an isAbsent(2)
     * check.
     */
    private Actor target3;
    /**
     * Live projectiles, normally Mover instances stepped each frame until they arrive;
     * updateSpawnWave stores Particle objects here instead.
     */
    private ObjectList bullets;
    /**
     * Short-lived Particle objects for trails and ambient sparks; each routine removes them itself
     * once their lifetime is reached.
     */
    private ObjectList effects;

    /**
     * Fire volley: a single shot fired from a muzzle point 75 units ahead of the boss. Every frame
     * of its flight it sheds rising sparks, and on arrival it bursts, with an extra pair of
     * effects when pathState is 231.
     */
    private void updateFireVolley() {
        // Going back one index after a removal keeps the loop from skipping the element that
        // shifts into the freed slot.
        for (int i = 0; i < effects.size(); i++) {
            Particle particle;
            (particle = (Particle) effects.get(i)).step();
            // Integer division sets the lifetime at 10 steps: a step of 9 gives 4 and is kept, a
            // step of 10 gives 5 and is removed.
            if (particle.step / 2 >= 5) {
                effects.remove(particle);
                i--;
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Mover mover;
            (mover = (Mover) bullets.get(i)).step();
            Particle particle;
            (particle = new Particle(mover.x, mover.y)).velX = RandomUtil.jitter(3);
            particle.velY = -RandomUtil.between(3, 7);
            effects.add(particle);
            // Impact fires only on the exact frame where tick equals duration.
            if (mover.tick == mover.duration) {
                if (!isAbsent(2)) {
                    applyDamage(1, target3);
                }
                if (pathState == 231) {
                    // Near the caster, within a distance of 60, the two extra effects sit
                    // symmetrically at 30 units on each side of the impact point.
                    if (!isAbsent(3) && Actor.distance(caster.posX, caster.posY, target3.posX, target3.posY) < 60) {
                        PlayScene.spawnEffect((short) 142, 1, mover.x - 30, mover.y + 8, facing, level);
                        PlayScene.spawnEffect((short) 142, 1, mover.x + 30, mover.y + 8, facing, level);
                    } else {
                        // The slope takes the sign of velY (-1, 0 or 1) and tilts the trailing
                        // effects. For example, velY = -4 gives slope -1, so the effects land at y
                        // + 23 and y + 15, placed 40 and 20 units behind along direction.
                        int slope = 1;
                        if (mover.velY < 0) {
                            slope = -1;
                        }
                        if (mover.velY == 0) {
                            slope = 0;
                        }
                        PlayScene.spawnEffect((short) 142, 0, mover.x - 40 * direction, mover.y + 8 - slope * 15, facing, level);
                        PlayScene.spawnEffect((short) 142, 1, mover.x - 20 * direction, mover.y + 8 - slope * 7, facing, level);
                    }
                }
                PlayScene.spawnEffect((short) 88, 0, mover.x, mover.y + 8, facing, level);
                setRandomJitter(2, 6, 12, true);
                bullets.remove(mover);
                i--;
            }
        }
        // Ambient sparks rise from around the boss on early frames, when particles is 15 or less,
        // and only when RandomUtil.below(4) returns 0.
        if (particles <= 15 && RandomUtil.below(4) == 0) {
            Particle particle;
            (particle = new Particle()).x = posX + RandomUtil.jitter(15);
            particle.y = posY - RandomUtil.below(20);
            particle.velX = RandomUtil.jitter(3);
            particle.velY = -RandomUtil.between(3, 7);
            effects.add(particle);
        }
        // The aim point in velX/velY is refreshed from the target only if it is present; otherwise
        // the previous aim is reused.
        if (particles == 18) {
            if (!isAbsent(2)) {
                velX = target3.posX;
                velY = target3.posY;
            }
            Mover shot = new Mover();
            // The delta passed to addShot runs from the muzzle to the aim point, so the shot
            // travels straight there.
            Mover launched = addShot(velX - (posX + direction * 75), velY - posY, shot, posX + direction * 75, posY, velX, velY);
            bullets.add(launched);
            setRandomJitter(2, 6, 12, true);
            PlayScene.spawnEffect((short) 110, 2, launched.x, launched.y, facing, level);
            PlayScene.spawnEffect((short) 110, 2, launched.x, launched.y, facing, level);
        }
        // Only the effects list is checked, so the routine finishes once the trailing sparks have
        // died out.
        if (particles >= turnThreshold && effects.size() == 0) {
            onStart();
        }
    }

    /**
     * Charged shot: fired at particles 24 toward the target's vertical middle. It waits at its
     * destination until its frame counter reaches difficulty.limit, then deals 2 damage.
     */
    private void updateBossCharge() {
        for (int i = 0; i < effects.size(); i++) {
            Particle particle;
            (particle = (Particle) effects.get(i)).step();
            if (particle.step >= particle.totalSteps) {
                effects.remove(particle);
                i--;
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Mover mover;
            (mover = (Mover) bullets.get(i)).step();
            // The pathState 232 variant drops a trail marker on every even counter value while
            // frames are not paused.
            if (pathState == 232 && particles % 2 == 0 && !GameState.paused) {
                Particle trail;
                (trail = new Particle()).x = mover.x;
                trail.y = mover.y;
                trail.totalSteps = 7;
                trail.kind = 1;
                effects.add(trail);
            }
            Particle particle;
            (particle = new Particle()).x = mover.x + RandomUtil.jitter(5);
            particle.y = mover.y;
            particle.velX = 0;
            particle.velY = -RandomUtil.between(1, 4);
            particle.totalSteps = RandomUtil.between(4, 7);
            effects.add(particle);
            // While the shot is in flight its frame is clamped so that frame/2 never exceeds limit
            // - 1. After arrival the shot is pinned to its target and frame keeps climbing until
            // the impact check passes.
            mover.frame++;
            if (mover.tick >= mover.duration) {
                mover.velX = 0;
                mover.velY = 0;
                mover.x = mover.targetX;
                mover.y = mover.targetY;
            } else if (mover.frame / 2 > difficulty.limit - 1) {
                // Shift binds looser than subtraction, so this is (limit - 1) * 2. With limit 4,
                // frame is held at 6, so on the arrival frame it becomes 7, which is at least 4,
                // and the shot impacts at once.
                mover.frame = difficulty.limit - 1 << 1;
            }
            if (mover.tick >= mover.duration && mover.frame >= difficulty.limit) {
                if (!isAbsent(2)) {
                    applyDamage(2, target3);
                }
                playSoundIfEnabled();
                PlayScene.spawnEffect((short) 18, 0, mover.x, mover.y, facing, level);
                PlayScene.spawnEffect((short) 108, 4, mover.x, mover.y, facing, level);
                // This effect goes at the stored aim point in velX/velY, not at the bullet's
                // position.
                PlayScene.spawnEffect((short) 54, 3, velX, velY, facing, level);
                if (pathState == 232) {
                    PlayScene.spawnEffect((short) 146, 0, velX, velY, facing, level);
                }
                bullets.remove(mover);
                i--;
            }
        }
        // Emission by counter value: 11 to 20 emits with a 1-in-2 chance, 21 to 25 falls to the
        // else branch, and 26 and above emits nothing. For example, particles 23 uses the 1-in-4
        // branch.
        if (particles > 10 && (particles <= 20 || particles >= 26)) {
            if (particles <= 20 && RandomUtil.below(2) == 0) {
                Particle particle;
                (particle = new Particle()).x = posX + RandomUtil.jitter(15) - direction * 10;
                particle.y = posY + RandomUtil.below(20);
                particle.velX = RandomUtil.jitter(4);
                particle.velY = -RandomUtil.between(4, 8);
                particle.totalSteps = RandomUtil.between(8, 14);
                effects.add(particle);
            }
        } else if (RandomUtil.below(4) == 0) {
            Particle particle;
            (particle = new Particle()).x = posX + RandomUtil.jitter(15);
            particle.y = posY + RandomUtil.below(20);
            particle.velX = RandomUtil.jitter(3);
            particle.velY = -RandomUtil.between(3, 7);
            particle.totalSteps = RandomUtil.between(6, 10);
            effects.add(particle);
        }
        if (particles == 24) {
            playSoundIfEnabled();
            if (!isAbsent(2)) {
                velX = target3.posX;
                // Subtracting half the height aims at the target's middle rather than its feet.
                velY = target3.posY - target3.height / 2;
            }
            Mover shot = new Mover();
            Mover launched = addShot(velX - posX, velY - posY, shot, posX, posY, velX, velY);
            bullets.add(launched);
            setRandomJitter(5, 6, 12, true);
        }
        // Finishing needs both lists empty, so a shot still waiting to impact holds the sequence
        // open.
        if (particles >= turnThreshold && bullets.size() == 0 && effects.size() == 0) {
            onStart();
        }
    }

    /**
     * Sky barrage: the caster vanishes and becomes invincible. Volleys then fall from a point 160
     * units above the boss onto every found spawn actor, each impact shaking the camera, and at
     * particles 26 the caster reappears.
     */
    private void updateSkyBarrage() {
        for (int i = 0; i < effects.size(); i++) {
            Particle particle;
            (particle = (Particle) effects.get(i)).step();
            if (particle.step >= particle.totalSteps) {
                effects.remove(particle);
                i--;
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Mover mover;
            (mover = (Mover) bullets.get(i)).step();
            // The pathState 234 variant leaves a 3-step trail marker every unpaused frame.
            if (pathState == 234 && !GameState.paused) {
                Particle trail;
                (trail = new Particle()).x = mover.x;
                trail.y = mover.y;
                trail.totalSteps = 3;
                trail.kind = 1;
                effects.add(trail);
            }
            Particle particle;
            (particle = new Particle()).x = mover.x;
            particle.y = mover.y;
            particle.velX = 0;
            particle.velY = -RandomUtil.between(1, 3);
            particle.totalSteps = RandomUtil.between(3, 6);
            effects.add(particle);
            if (mover.tick >= mover.duration) {
                setRandomJitter(5, 6, 12, true);
                // Each landing shot sets a fresh random camera shake in the 6 to 12 range.
                Camera.shake = RandomUtil.between(6, 12);
                PlayScene.spawnEffect((short) 18, 0, mover.x, mover.y, facing, level);
                PlayScene.spawnEffect((short) 63, 0, mover.x, mover.y, facing, level);
                PlayScene.spawnEffect((short) 110, 0, mover.x, mover.y, facing, level);
                bullets.remove(mover);
                i--;
            }
        }
        if (particles <= 5 && RandomUtil.below(3) == 0) {
            Particle particle;
            (particle = new Particle()).x = posX + RandomUtil.jitter(15);
            particle.y = posY + RandomUtil.below(20);
            particle.velX = RandomUtil.jitter(3);
            particle.velY = -RandomUtil.between(3, 7);
            particle.totalSteps = RandomUtil.between(6, 10);
            effects.add(particle);
        }
        if (particles == 8 && !isAbsent(1)) {
            // Hiding at 8, invincibility at 10 and restoring all three caster flags at 26 form one
            // pairing; a change to one counter value needs the others checked.
            caster.visible = false;
        }
        if (particles == 10 && !isAbsent(1)) {
            caster.invincible = true;
        }
        // && binds tighter than ||, so volleys at 15 and 20 always fire, while 12 and 17 fire only
        // for pathState 234 on unpaused frames.
        if (particles == 15 || particles == 20 || (particles == 12 || particles == 17) && pathState == 234 && !GameState.paused) {
            playSoundIfEnabled();
            // One jittered launch point, behind the boss and high above it, is shared by every
            // shot in this volley.
            int startX = posX - direction * 40 + RandomUtil.jitter(30);
            int startY = posY - 160 + RandomUtil.jitter(20);
            for (int j = 0; j < spawns.size(); j++) {
                Mesh mesh;
                Actor actor;
                // Null spawn entries and actors that Actor.find cannot resolve are skipped, so a
                // volley holds one shot per resolvable actor.
                if ((mesh = (Mesh) spawns.get(j)) != null && (actor = Actor.find((int) mesh.kind, mesh.level)) != null) {
                    Mover shot = new Mover();
                    int offsetX = RandomUtil.jitter(15);
                    int offsetY = RandomUtil.jitter(10);
                    // A jitter of up to 15 horizontally and 10 vertically scatters each landing
                    // point around the actor.
                    Mover launched = addShot(actor.posX + offsetX - startX, actor.posY + offsetY - startY, shot, startX, startY, actor.posX + offsetX,
                            actor.posY + offsetY);
                    bullets.add(launched);
                }
            }
        }
        if (particles == 26 && !isAbsent(1)) {
            caster.fadeTimer = 0;
            caster.invincible = false;
            caster.visible = true;
        }
        if (particles >= turnThreshold && bullets.size() == 0 && effects.size() == 0) {
            onStart();
        }
    }

    /**
     * Boss barrage: the caster is hidden and invincible between particles 9 and 18. At 15, a shot
     * drops from 160 units up onto each found spawn actor, with a sound and a jitter on every
     * landing.
     */
    private void updateBossBarrage() {
        for (int i = 0; i < effects.size(); i++) {
            Particle particle;
            (particle = (Particle) effects.get(i)).step();
            if (particle.step >= particle.totalSteps) {
                effects.remove(particle);
                i--;
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Mover mover;
            (mover = (Mover) bullets.get(i)).step();
            Particle particle;
            (particle = new Particle()).x = mover.x;
            particle.y = mover.y;
            particle.velX = 0;
            particle.velY = -RandomUtil.between(1, 3);
            particle.totalSteps = RandomUtil.between(3, 6);
            effects.add(particle);
            if (mover.tick >= mover.duration) {
                playSoundIfEnabled();
                setRandomJitter(5, 5, 10, false);
                PlayScene.spawnEffect((short) 18, 0, mover.x, mover.y, facing, level);
                bullets.remove(mover);
                i--;
            }
        }
        if (particles <= 7 && RandomUtil.below(4) == 0) {
            Particle particle;
            (particle = new Particle()).x = posX + RandomUtil.jitter(15);
            particle.y = posY + RandomUtil.below(20);
            particle.velX = RandomUtil.jitter(3);
            particle.velY = -RandomUtil.between(3, 7);
            particle.totalSteps = RandomUtil.between(6, 10);
            effects.add(particle);
        }
        if (particles == 9 && !isAbsent(1)) {
            caster.visible = false;
        }
        if (particles == 11) {
            playSoundIfEnabled();
            if (!isAbsent(1)) {
                caster.invincible = true;
            }
        }
        if (particles == 15) {
            // The drop height is rolled once per volley, so every shot starts from the same y.
            int startY = posY - 160 + RandomUtil.jitter(20);
            for (int j = 0; j < spawns.size(); j++) {
                Mesh mesh;
                Actor actor;
                if ((mesh = (Mesh) spawns.get(j)) != null && (actor = Actor.find((int) mesh.kind, mesh.level)) != null) {
                    Mover shot = new Mover();
                    int offsetX = RandomUtil.jitter(15);
                    int offsetY = RandomUtil.jitter(10);
                    // actor.posX cancels out, leaving dx equal to offsetX: each shot starts
                    // directly above its actor and drifts only by the jitter.
                    int dx = actor.posX + offsetX - actor.posX;
                    int dy = actor.posY + offsetY - startY;
                    int startX = actor.posX;
                    Mover launched = addShot(dx, dy, shot, startX, startY, startX + offsetX, actor.posY + offsetY);
                    bullets.add(launched);
                }
            }
        }
        // Undoes the hide from particles 9 and the invincibility from 11.
        if (particles == 18 && !isAbsent(1)) {
            caster.fadeTimer = 0;
            caster.invincible = false;
            caster.visible = true;
        }
        if (particles >= turnThreshold && bullets.size() == 0 && effects.size() == 0) {
            onStart();
        }
    }

    /**
     * Pulse: at particles 8, one shot per found spawn actor leaves the boss toward that actor's
     * middle, dropping stationary trail markers along the way.
     */
    private void updateBossPulse() {
        for (int i = 0; i < effects.size(); i++) {
            final Particle particle;
            final Particle particle2 = particle = (Particle) effects.get(i);
            // Only the step counter advances here; the particles are never moved. Each one lives
            // until step/2 reaches difficulty.limit, which is about twice limit frames.
            particle.step++;
            if (particle2.step / 2 >= difficulty.limit) {
                effects.remove(particle2);
                i--;
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Mover mover;
            (mover = (Mover) bullets.get(i)).step();
            // Trail markers are dropped only on even counter values, which spaces them out along
            // the path.
            if (particles % 2 == 0) {
                Particle particle;
                (particle = new Particle()).x = mover.x;
                particle.y = mover.y;
                effects.add(particle);
            }
            // Impact needs tick to equal duration exactly, as in updateFireVolley.
            if (mover.tick == mover.duration) {
                playSoundIfEnabled();
                PlayScene.spawnEffect((short) 18, 0, mover.x, mover.y, facing, level);
                bullets.remove(mover);
                i--;
            }
        }
        if (particles == 8) {
            playSoundIfEnabled();
            for (int i = 0; i < spawns.size(); i++) {
                Mesh mesh;
                Actor actor;
                if ((mesh = (Mesh) spawns.get(i)) != null && (actor = Actor.find((int) mesh.kind, mesh.level)) != null) {
                    Mover shot = new Mover();
                    // The shot starts at the boss and aims at the actor's vertical middle; the
                    // first two arguments are the delta to that point.
                    Mover launched = addShot(actor.posX - posX, actor.posY - actor.height / 2 - posY, shot, posX, posY,
                            actor.posX, actor.posY - actor.height / 2);
                    bullets.add(launched);
                }
            }
        }
        if (particles >= turnThreshold && bullets.size() == 0 && effects.size() == 0) {
            onStart();
        }
    }

    /**
     * Victory banner: one effect beside the caster at particles 3, then completion is flagged at
     * the threshold.
     */
    private void updateVictoryBanner() {
        if (particles == 3 && !isAbsent(1)) {
            // The effect sits 20 units toward the caster's facing side: facing 0 gives -20, any
            // other value gives +20.
            int offset = 20;
            if (facing == 0) {
                offset = -20;
            }
            PlayScene.spawnEffect((short) 72, 2, posX + offset, caster.posY - caster.height / 2, facing, level);
        }
        if (particles >= turnThreshold) {
            if (!isAbsent(1)) {
                // actionDone is set on the caster before onStart, together with a jittered effect
                // at the stored aim point.
                caster.actionDone = true;
            }
            PlayScene.spawnEffect((short) 1, 0, velX + RandomUtil.jitter(15), velY + RandomUtil.jitter(15), facing, level);
            onStart();
        }
    }

    /**
     * Loot round: at particles 16, every found spawn actor takes 1 damage with two effects, the
     * camera shakes by 10 and the caster drops 4 units.
     */
    private void updateLootRound() {
        if (particles == 16) {
            for (int i = 0; i < spawns.size(); i++) {
                Mesh mesh;
                Actor actor;
                if ((mesh = (Mesh) spawns.get(i)) != null && (actor = Actor.find((int) mesh.kind, mesh.level)) != null) {
                    PlayScene.spawnEffect((short) 63, 0, actor.posX, actor.posY, facing, level);
                    PlayScene.spawnEffect((short) 59, 0, actor.posX, actor.posY, facing, level);
                    applyDamage(1, actor);
                }
            }
            Camera.shake = 10;
            if (!isAbsent(1)) {
                caster.posY += 4;
            }
        }
        if (particles >= turnThreshold) {
            onStart();
        }
    }

    /**
     * Celebration: nothing happens until the threshold. Then onStart runs first, and on the same
     * call each found spawn actor takes 1 damage under an effect placed at a random height within
     * its upper body.
     */
    private void updateCelebration() {
        if (particles >= turnThreshold) {
            onStart();
            for (int i = 0; i < spawns.size(); i++) {
                Mesh mesh;
                Actor actor;
                if ((mesh = (Mesh) spawns.get(i)) != null && (actor = Actor.find((int) mesh.kind, mesh.level)) != null) {
                    PlayScene.spawnEffect((short) 4, 0, actor.posX + RandomUtil.jitter(15),
                            actor.posY - RandomUtil.between(0, actor.height / 4 * 3) - 10, facing, level);
                    applyDamage(1, actor);
                }
            }
        }
    }

    /**
     * Retreat sequence: at particles 9 the caster jumps to a point 48 units from the target,
     * against direction. At 15 heavy hits land on the spawn actors or the target, and the caster's
     * invincibility is cleared at 12 and again at the threshold.
     */
    private void updateRetreatSequence() {
        for (int i = 0; i < effects.size(); i++) {
            Particle particle;
            (particle = (Particle) effects.get(i)).step();
            if (particle.step >= particle.totalSteps) {
                // Removal here goes by index instead of by object; adjusting i afterwards keeps
                // the loop in step.
                effects.removeAt(i);
                i--;
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Mover mover;
            (mover = (Mover) bullets.get(i)).step();
            // Trail particles are added on even ticks of the mover's own counter, not the shared
            // particles counter.
            if (mover.tick % 2 == 0) {
                Particle particle;
                (particle = new Particle(mover.x, mover.y)).totalSteps = 4;
                effects.add(particle);
            }
            if (mover.tick >= mover.duration) {
                bullets.removeAt(i);
                i--;
            }
        }
        if (particles == 9 && !isAbsent(2)) {
            if (pathState == 235 && !GameState.paused) {
                int dx = target3.posX - direction * 48 - caster.posX;
                int dy = target3.posY - caster.posY;
                // Every coordinate of this dash shot is scaled by 10. The Mover passed in is the
                // one added to bullets, and addShot's return value is not kept.
                Mover shot = new Mover(caster.posX * 10, caster.posY * 10);
                addShot(dx * 10, dy * 10, shot, caster.posX * 10, caster.posY * 10, (target3.posX - direction * 48) * 10, target3.posY * 10);
                bullets.add(shot);
            }
            // The caster is placed at the destination right away, whether or not the dash shot was
            // spawned.
            caster.posX = target3.posX - direction * 48;
            caster.posY = target3.posY;
        }
        if (particles == 12 && !isAbsent(1)) {
            caster.invincible = false;
        }
        if (particles == 15) {
            if (!isAbsent(2)) {
                if (soundEnabled) {
                    float intensity = GameSettings.intensity;
                    GameSettings.shutdown();
                }
                setRandomJitter(10, 5, 10, true);
                // With more than one spawn entry, the effects and 1 damage go to each found actor.
                // Otherwise a fixed cluster of effects centres on the target.
                if (spawns.size() > 1) {
                    for (int i = 0; i < spawns.size(); i++) {
                        Mesh mesh;
                        Actor actor;
                        if ((mesh = (Mesh) spawns.get(i)) != null
                                && (actor = Actor.find((int) mesh.kind, mesh.level)) != null) {
                            // Here the actor itself is passed as the final spawnEffect argument,
                            // where other calls pass level.
                            PlayScene.spawnEffect((short) 63, 0, actor.posX + 10, actor.posY, facing, actor);
                            PlayScene.spawnEffect((short) 98, 0, actor.posX, actor.posY + 5, facing, actor);
                            PlayScene.spawnEffect((short) 110, 0, actor.posX, actor.posY + 5, facing, actor);
                            PlayScene.spawnEffect((short) 108, 5, actor.posX, actor.posY - actor.height / 2, facing, actor);
                            applyDamage(1, actor);
                        }
                    }
                } else {
                    PlayScene.spawnEffect((short) 63, 0, target3.posX, target3.posY, facing, level);
                    PlayScene.spawnEffect((short) 63, 0, target3.posX - 10, target3.posY, facing, level);
                    PlayScene.spawnEffect((short) 63, 0, target3.posX + 10, target3.posY, facing, level);
                    PlayScene.spawnEffect((short) 98, 0, target3.posX, target3.posY + 5, facing, level);
                    PlayScene.spawnEffect((short) 59, 0, target3.posX, target3.posY + 5, facing, level);
                    PlayScene.spawnEffect((short) 110, 0, target3.posX, target3.posY + 5, facing, level);
                    PlayScene.spawnEffect((short) 108, 5, target3.posX, target3.posY - target3.height / 2, facing, level);
                }
                if (pathState == 235 && !GameState.paused) {
                    PlayScene.spawnEffect((short) 54, 10, target3.posX, target3.posY, facing, level);
                }
            }
            // The 2-damage hit on the target sits outside the isAbsent(2) block, so it runs on
            // every pass through particles 15.
            applyDamage(2, target3);
        }
        if (particles >= turnThreshold) {
            if (!isAbsent(1)) {
                caster.invincible = false;
            }
            onStart();
        }
    }

    /**
     * Spawn wave: rising particles are kept in bullets. At particles 13 an effect marks the
     * caster, and at 15 every found spawn actor takes 1 damage.
     */
    private void updateSpawnWave() {
        // A particle is emitted on every even value up to turnThreshold - 3; with a threshold of
        // 20 that means 0, 2, up to 16.
        if (particles % 2 == 0 && particles <= turnThreshold - 3) {
            Particle particle;
            (particle = new Particle(posX + RandomUtil.jitter(10), posY + 10 + RandomUtil.jitter(10))).velX = RandomUtil.jitter(3);
            particle.velY = -RandomUtil.between(3, 5);
            particle.totalSteps = RandomUtil.between(10, 14);
            bullets.add(particle);
        }
        // The finish check runs before this frame's stepping, so the last particle is removed one
        // call before onStart can fire.
        if (particles >= turnThreshold && bullets.size() == 0) {
            onStart();
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle;
            (particle = (Particle) bullets.get(i)).step();
            if (particle.step >= particle.totalSteps) {
                bullets.remove(particle);
                i--;
            }
        }
        if (particles == 13 && !isAbsent(1)) {
            int variant = 1;
            // The pathState 236 variant uses effect variant 11 instead of 1 on unpaused frames.
            if (pathState == 236 && !GameState.paused) {
                variant = 11;
            }
            PlayScene.spawnEffect((short) 54, variant, caster.posX, caster.posY - caster.height / 2, facing, level);
        }
        if (particles == 15) {
            for (int i = 0; i < spawns.size(); i++) {
                Mesh mesh;
                Actor actor;
                if ((mesh = (Mesh) spawns.get(i)) != null && (actor = Actor.find((int) mesh.kind, mesh.level)) != null) {
                    // This effect is placed at the target once per found actor, so several copies
                    // stack on the same spot.
                    PlayScene.spawnEffect((short) 63, 0, target3.posX, target3.posY, facing, level);
                    PlayScene.spawnEffect((short) 99, 0, actor.posX, actor.posY, facing, level);
                    PlayScene.spawnEffect((short) 59, 0, actor.posX, actor.posY, facing, level);
                    applyDamage(1, actor);
                }
            }
        }
        // Fires on particles 14, 17 and 20, and only when soundEnabled is set.
        if (soundEnabled && (particles == 14 || particles == 17 || particles == 20)) {
            float intensity = GameSettings.intensity;
            GameSettings.shutdown();
        }
    }

    /**
     * Warning: at particles 5 a marker effect and 1 damage hit the target, and at 8 horizontal
     * speed is zeroed.
     */
    private void updateWarning() {
        if (particles == 5 && !isAbsent(2)) {
            PlayScene.spawnEffect((short) 57, 0, target3.posX, target3.posY - target3.height / 2, facing, level);
            applyDamage(1, target3);
        }
        if (particles == 8) {
            speedX = 0;
        }
        if (particles >= turnThreshold) {
            onStart();
        }
    }

    /**
     * Intro sequence: strikes land from particles 12 onward, every third value. Spawn actors are
     * hit in list order first, then random points near the target, with a sound on every sixth
     * value.
     */
    private void updateIntroSequence() {
        // The strike values are 12, 15, 18 and so on, since 11 is not a multiple of 3.
        if (particles > 10 && particles % 3 == 0) {
            int variant = 0;
            if (pathState == 240) {
                variant = 1;
            }
            // Each strike uses up one spawn entry, even a null or unresolved one, so the list is
            // passed over exactly once.
            if (spawnIndex < spawns.size()) {
                Mesh mesh = (Mesh) spawns.get(spawnIndex);
                spawnIndex++;
                Actor actor;
                if (mesh != null && (actor = Actor.find((int) mesh.kind, mesh.level)) != null) {
                    PlayScene.spawnEffect((short) 113, variant, actor.posX, actor.posY, facing, level);
                    applyDamage(2, actor);
                }
            } else if (RandomUtil.below(2) == 0) {
                PlayScene.spawnEffect((short) 113, variant, target3.posX + RandomUtil.jitter(160), target3.posY + RandomUtil.jitter(80), facing, level);
            }
            // Among the strike values only multiples of 6 qualify, so the sound plays on 12, 18,
            // 24 and so on.
            if (particles % 6 == 0) {
                playSoundIfEnabled();
            }
            // Every strike value applies a jitter, whether or not anything was hit.
            setRandomJitter(3, 5, 10, false);
        }
        if (particles >= turnThreshold) {
            onStart();
        }
    }
}
