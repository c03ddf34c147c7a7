/*
 * Runs the tick-by-tick choreography of several skill attacks. The update methods read tickCount
 * and, at fixed ticks, move the acting character (target) next to the struck actor (victim), hide
 * or show it, and spawn effects through GameWorld.createEffectFull. They also apply actions to the
 * victim, call Tuning.pulse when feedbackEnabled is set, and call onUpdate once their end
 * condition is met. posX/posY hold the home spot that target is sent back to, and hasStatus checks
 * decide whether movement and effects happen. The draw methods use the same tickCount to pick
 * animation frames and positions, and they walk the projectiles and particles lists that the
 * update methods fill.
 */
package game8;

public final class StageScene extends SkillEffect {

    private int savedX;
    /**
     * Two rows of {x, y} offsets from posX/posY; drawStrikeFrames reads row 0 for frame 0 and row
     * 1 for frame 1.
     */
    private int[][] frameOffsets;
    /**
     * When set, Tuning.pulse is called on the hit ticks of each sequence.
     */
    private boolean feedbackEnabled;
    /**
     * Actor being struck; most positions and effect spots are derived from its x, y, height and
     * elevation.
     */
    private Actor victim;
    /**
     * Holds Movers or Particles: the flame shots move element 0, updateParticleTrail fills and
     * prunes it, and the draw methods render it.
     */
    private ObjectList projectiles;
    /**
     * Movers drawn by drawShotWithTrails, each cycling through attackAnim frames.
     */
    private ObjectList particles;
    /**
     * Added to target's position when drawSlashFrames draws.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Target vanishes on ticks 0–4 and 11–15, is placed in front of the victim on tick 2, and is
     * sent home on tick 12. The victim is hit on ticks 6 and 9.
     */
    private void updateStrikeAndReturn() {
        if (tickCount <= 4 || tickCount >= 11 && tickCount <= 15) {
            if (!hasStatus(1)) {
                target.hidden = true;
            }
        } else if (!hasStatus(1)) {
            target.hidden = false;
        }

        if (tickCount == 2 && !hasStatus(3)) {
            // Facing 0 puts the target 20 px to the victim's right, any other facing 20 px to its
            // left; with victim.x 300 and facing 0, target.x becomes 320.
            target.x = (facing == 0) ? (victim.x + 20) : (victim.x - 20);
            target.y = victim.y;
        }
        if (tickCount == 12 && !hasStatus(1)) {
            target.x = posX;
            target.y = posY;
        }

        // Requires a positive height, so the random vertical spread below has a range to draw
        // from.
        if (victim != null && victim.height > 0 && (tickCount == 6 || tickCount == 9)) {
            // Only the first of the two hits pulses.
            if (feedbackEnabled && tickCount == 6) {
                float scale = Tuning.speedScale;
                Tuning.pulse();
            }
            if (!hasStatus(2)) {
                // Spot is jittered by randomSpread(15) horizontally and raised up to three
                // quarters of the victim's height; integer division runs first, so height 50 gives
                // 50/4*3 = 36, not 37.
                GameWorld.createEffectFull((short) 1, 0, victim.x + RandomUtil.randomSpread(15), victim.y - RandomUtil.randomRange(0, victim.height / 4 * 3), this.facing, this.owner);
                GameWorld.createEffectFull((short) 93, 2, victim.x + RandomUtil.randomSpread(15), victim.y - RandomUtil.randomRange(0, victim.height / 4 * 3), this.facing, this.owner);
            }
        }

        // Snaps the target home again on the end tick, in case the tick-12 return was skipped,
        // before onUpdate ends the sequence.
        if (tickCount >= zoom) {
            if (!hasStatus(1)) {
                target.x = posX;
                target.y = posY;
            }
            onUpdate();
        }
    }

    /**
     * Target strikes from the front on tick 2 and from behind on tick 12, then returns home on
     * tick 19. Hits land on ticks 4 and 6 for the first side and 14 and 16 for the second.
     */
    private void updateTwoSidedStrike() {
        if (tickCount <= 4 || tickCount >= 8 && tickCount <= 13 || tickCount == 19) {
            if (!hasStatus(1)) {
                target.hidden = true;
            }
        } else if (!hasStatus(1)) {
            target.hidden = false;
        }

        if (tickCount == 2 && !hasStatus(3)) {
            target.x = (facing == 0) ? (victim.x + 20) : (victim.x - 20);
            target.y = victim.y;
            target.facing = facing;
        }

        if (tickCount == 12 && !hasStatus(3)) {
            // Mirror of the tick-2 placement, and target.facing is swapped between 0 and 2 so the
            // target faces back toward the victim.
            target.x = (facing == 0) ? (victim.x - 20) : (victim.x + 20);
            target.y = victim.y;
            target.facing = (facing == 0) ? 2 : 0;
        }

        if (tickCount == 19 && !hasStatus(1)) {
            target.x = posX;
            target.y = posY;
            target.facing = facing;
        }

        // Pulse only on the first hit of each pair (4 and 14).
        if (victim != null && victim.height > 0 && (tickCount == 4 || tickCount == 6 || tickCount == 14 || tickCount == 16)) {
            if (feedbackEnabled && (tickCount == 4 || tickCount == 14)) {
                float scale = Tuning.speedScale;
                Tuning.pulse();
            }
            if (!hasStatus(3)) {
                // Slash effect sits 25 px ahead of the target (-25 when target.facing is 0), about
                // two thirds up its body: height 60 gives 60/3<<1 = 40, so y = target.y -
                // elevation - 30.
                if (target.height > 0) {
                    int i2 = 25;
                    if (target.facing == 0) {
                        i2 = -25;
                    }
                    GameWorld.createEffectFull((short) 36, 0, target.x + i2, (target.y - target.elevation) - (target.height / 3 << 1) + 10, this.facing, this.owner);
                }
                // Flags value 137 chooses effect 1; every other value uses effect 4, 10 px higher,
                // plus the random variance call.
                if (this.flags == 137) {
                    GameWorld.createEffectFull((short) 1, 0, victim.x + RandomUtil.randomSpread(15), victim.y - RandomUtil.randomRange(0, victim.height / 4 * 3), this.facing, this.owner);
                } else {
                    GameWorld.createEffectFull((short) 4, 0, victim.x + RandomUtil.randomSpread(15), (victim.y - RandomUtil.randomRange(0, victim.height / 4 * 3)) - 10, this.facing, this.owner);
                    applyRandomVariance(5, 5, 10, true);
                }
            }
        }

        // Restores position, facing and visibility before handing off, since the sequence may end
        // while the target is hidden or flipped.
        if (tickCount >= zoom) {
            if (!hasStatus(1)) {
                target.x = posX;
                target.y = posY;
                target.facing = facing;
                target.hidden = false;
            }
            onUpdate();
        }
    }


    /**
     * Runs once, on tick 1: every team-0 entity within 60 units of the target gets action -1 and a
     * hit effect at half its height.
     */
    private void updateAreaHit() {
        if (tickCount == 1 && !hasStatus(1)) {
            // Each element of GameWorld.entities is cast to Actor, so any other type in that list
            // throws ClassCastException here.
            for (int i = 0; i < GameWorld.entities.size(); i++) {
                Actor from2;
                if ((from2 = (Actor) GameWorld.entities.get(i)).team == 0 &&
                        Actor.distance(from2.x, from2.y, target.x, target.y) <= 60) {
                    applyAction(-1, from2);
                    GameWorld.createEffectFull((short) 3, 0, from2.x, from2.y - from2.height / 2, facing, owner);
                }
            }
        }
        if (tickCount >= zoom) {
            onUpdate();
        }
    }

    /**
     * On tick 15 the shot leaves from a point beside the caster and flies toward the victim's
     * mid-height. The victim is hit 10 ticks before zoom, or 16 ticks before for flags 225.
     */
    private void updateShot() {
        // Returning here means nothing else in the method runs on the end tick.
        if (tickCount >= zoom) {
            onUpdate();
            return;
        }
        if (tickCount == 15) {
            if (feedbackEnabled) {
                float scale = Tuning.speedScale;
                Tuning.pulse();
            }
            aimX = victim.x;
            aimY = victim.y - victim.height / 2;
            // The launch point is moved up 6 and 30 px toward the side set by facing (left for
            // facing 0).
            posY -= 6;
            if (facing == 0) {
                posX -= 30;
            } else {
                posX += 30;
            }
            // Only the sign of the aim difference is used, giving a fixed speed of 12 horizontally
            // and 2 vertically; with posX 100 and aimX 180, velX is 12.
            if (aimX > posX) {
                velX = 12;
            } else {
                velX = -12;
            }
            if (aimY > posY) {
                velY = 2;
            } else {
                velY = -2;
            }
            updateFacing();
            GameWorld.createEffectFull((short) 57, 0, posX, posY, facing, owner);
            applyRandomVariance(5, 5, 10, true);
        }
        if (tickCount > 15 && tickCount < zoom) {
            // Flags 225 draws a trail effect 40 px below the shot on every tick of its flight,
            // unless low-effects mode is on.
            if (flags == 225 && !GameState.lowEffects) {
                GameWorld.createEffectFull((short) 140, 0, posX, posY + 40, facing, owner);
            }
        }
        // With zoom 40, the hit lands on tick 30 normally and on tick 24 for flags 225.
        if (flags != 225 && tickCount == zoom - 10 || flags == 225 && tickCount == zoom - 16) {
            applyAction(2, victim);
            if (!hasStatus(2)) {
                GameWorld.createEffectFull((short) 4, 2, victim.x + RandomUtil.randomSpread(12), victim.y - victim.height / 2 + RandomUtil.randomSpread(12), facing, owner);
                GameWorld.createEffectFull((short) 108, 7, victim.x, victim.y - victim.height / 2, facing, owner);
            }
        }
    }

    /**
     * Works like updateShot, but it fires flame effects and hits the victim twice. It also moves
     * the first projectile on ticks 3–5 and hides the target on ticks 3–14.
     */
    private void updateFlameShot() {
        if (tickCount >= zoom) {
            // The target is made visible before returning, since the hidden window could otherwise
            // outlive the sequence.
            target.hidden = false;
            onUpdate();
            return;
        }
        if (tickCount == 15) {
            if (feedbackEnabled) {
                float scale = Tuning.speedScale;
                Tuning.pulse();
            }
            aimX = victim.x;
            aimY = victim.y - victim.height / 2;
            posY -= 6;
            if (facing == 0) {
                posX -= 30;
            } else {
                posX += 30;
            }
            if (aimX > posX) {
                velX = 12;
            } else {
                velX = -12;
            }
            if (aimY > posY) {
                velY = 2;
            } else {
                velY = -2;
            }
            updateFacing();
            GameWorld.createEffectFull((short) 168, 2, posX, posY, facing, owner);
            applyRandomVariance(5, 5, 10, true);
        }
        if (tickCount > 15 && tickCount < zoom) {
            if (!GameState.lowEffects) {
                GameWorld.createEffectFull((short) 167, 0, posX, posY + 40, facing, owner);
            }
        }
        // Two hits: with zoom 40 these are ticks 24 and 30.
        if (tickCount == zoom - 10 || tickCount == zoom - 16) {
            applyAction(2, victim);
            if (!hasStatus(2)) {
                GameWorld.createEffectFull((short) 4, 2, victim.x + RandomUtil.randomSpread(12), victim.y - victim.height / 2 + RandomUtil.randomSpread(12), facing, owner);
                GameWorld.createEffectFull((short) 108, 7, victim.x, victim.y - victim.height / 2, facing, owner);
            }
        }
        // Needs at least one element in projectiles, because get(0) is read on ticks 3–5.
        if (tickCount > 2 && tickCount < 6) {
            ((Mover) projectiles.get(0)).moveTowardTarget();
        }
        // Target is shown on ticks 0–2 and from 15 on, hidden in between.
        if (tickCount <= 2 || tickCount >= 15) {
            target.hidden = false;
        } else {
            target.hidden = true;
        }
    }

    /**
     * Same flow as updateFlameShot, with a second flame 40 px forward and 20 px up that gets its
     * own trail.
     */
    private void updateDoubleFlameShot() {
        if (tickCount >= zoom) {
            target.hidden = false;
            onUpdate();
            return;
        }
        if (tickCount == 15) {
            if (feedbackEnabled) {
                float scale = Tuning.speedScale;
                Tuning.pulse();
            }
            aimX = victim.x;
            aimY = victim.y - victim.height / 2;
            posY -= 6;
            if (facing == 0) {
                posX -= 30;
            } else {
                posX += 30;
            }
            if (aimX > posX) {
                velX = 12;
            } else {
                velX = -12;
            }
            if (aimY > posY) {
                velY = 2;
            } else {
                velY = -2;
            }
            updateFacing();
            int i2 = 40;
            // Facing 2 mirrors the second flame's forward offset to -40.
            if (facing == 2) {
                i2 = -40;
            }
            GameWorld.createEffectFull((short) 168, 2, posX, posY, facing, owner);
            GameWorld.createEffectFull((short) 168, 2, posX + i2, posY - 20, facing, owner);
            applyRandomVariance(5, 5, 10, true);
        }
        if (tickCount > 15 && tickCount < zoom) {
            if (!GameState.lowEffects) {
                int i3 = 40;
                if (facing == 2) {
                    i3 = -40;
                }
                GameWorld.createEffectFull((short) 167, 0, posX, posY + 40, facing, owner);
                // The second trail sits at posY + 20, which is 40 below its flame at posY - 20,
                // just as the first trail sits 40 below its flame.
                GameWorld.createEffectFull((short) 167, 0, posX + i3, (posY - 20) + 40, facing, owner);
            }
        }
        if (tickCount == zoom - 10 || tickCount == zoom - 16) {
            applyAction(2, victim);
            if (!hasStatus(2)) {
                GameWorld.createEffectFull((short) 4, 2, victim.x + RandomUtil.randomSpread(12), victim.y - victim.height / 2 + RandomUtil.randomSpread(12), facing, owner);
                GameWorld.createEffectFull((short) 108, 7, victim.x, victim.y - victim.height / 2, facing, owner);
            }
        }
        if (tickCount > 2 && tickCount < 6) {
            ((Mover) projectiles.get(0)).moveTowardTarget();
        }
        if (tickCount <= 2 || tickCount >= 15) {
            target.hidden = false;
        } else {
            target.hidden = true;
        }
    }

    /**
     * Spawns particles beside the target (or beside the home spot when status 1 is set), advances
     * each one, and drops a particle after three updates with frame above 6. It ends on elapsed
     * time instead of ticks.
     */
    private void updateParticleTrail() {
        Particle particle;
        // A new particle every 12 ticks
        if (tickCount > 12 && tickCount % 12 == 0) {
            particle = new Particle();
            // Offset is 15 px in the direction of speed, so speed -1 places the particle 15 px
            // left.
            particle.offsetX = speed * 15;
            if (!hasStatus(1)) {
                particle.y = target.y;
                particle.x = target.x + particle.offsetX;
            } else {
                particle.y = posY;
                particle.x = posX + particle.offsetX;
            }
            projectiles.add(particle);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            particle = (Particle) projectiles.get(i);
            particle.update();
            if (particle.frame > 6) {
                // Cycles only count while frame is above 6, so a particle is removed on the third
                // update past that frame.
                particle.cycles++;
            }
            if (particle.cycles >= 3) {
                projectiles.remove(particle);
                // Stepping back keeps the element that slid into slot i from being skipped.
                i--;
            }
        }
        // Ends on real time elapsed since startTime, compared against soundId, rather than on
        // tickCount.
        if (GameState.currentTime - startTime >= soundId) {
            onUpdate();
        }
    }

    /**
     * Target reappears beside the victim on ticks 10, 20 and 30, switching sides on the last two.
     * It strikes on ticks 12, 17, 22, 27, 32 and 37, then returns home on tick 42.
     */
    private void updateTeleportSlashes() {
        // Status 3 cuts the sequence short on any tick.
        if (tickCount >= zoom || hasStatus(3)) {
            if (!hasStatus(1)) {
                target.hidden = false;
            }
            onUpdate();
            return;
        }
        // Between ticks 6 and 34, the target is hidden on ticks whose last digit is 0 or 1 (10,
        // 11, 20, 21, 30, 31), which covers each side switch.
        if (!((tickCount % 10 > 9 || tickCount % 10 <= 1) && tickCount > 5 && tickCount < 35)) {
            target.hidden = false;
        } else {
            target.hidden = true;
        }
        if (tickCount == 10 || tickCount == 20 || tickCount == 30) {
            if (tickCount > 10) {
                toggleFacing();
                // speed is +1 when facing is 2 and -1 otherwise, and later positions are offset by
                // it.
                speed = -1;
                if (facing == 2) {
                    speed = 1;
                }
                target.facing = facing;
            }
            // With speed 1 the target lands 30 px left of the victim; with speed -1, 30 px right.
            target.x = victim.x - speed * 30;
            target.y = victim.y;
        }
        // Every tick that is not a hit tick leaves here; tick 42 also hides the target, flips it
        // and sends it home before leaving.
        if (tickCount >= 40 || tickCount < 10 || tickCount % 10 != 2 && tickCount % 10 != 7) {
            if (tickCount == 42) {
                target.hidden = true;
                toggleFacing();
                speed = -1;
                if (facing == 2) {
                    speed = 1;
                }
                target.facing = facing;
                target.x = posX;
                target.y = posY;
                return;
            }
            return;
        }
        // Only the first hit after each reposition (12, 22, 32) pulses.
        if (feedbackEnabled && tickCount % 10 == 2) {
            float scale = Tuning.speedScale;
            Tuning.pulse();
        }
        applyRandomVariance(5, 5, 10, true);
        GameWorld.createEffectFull((short) 36, 0, target.x + speed * 25, (target.y - target.elevation) - (target.height / 3 << 1) + 10, this.facing, this.owner);
        GameWorld.createEffectFull((short) 25, 0, victim.x - speed * 5, (victim.y - victim.height / 2) + RandomUtil.randomSpread(10), this.facing, this.owner);
        applyAction(0, victim);
    }

    /**
     * Target flips sides and lands beside the victim on ticks 1, 10 and 20. It hits on ticks 2, 7,
     * 12, 17 and 22, then goes home on tick 22.
     */
    private void updateFlurrySlashes() {
        if (tickCount >= zoom || hasStatus(3)) {
            if (!hasStatus(1)) {
                target.hidden = false;
            }
            onUpdate();
            return;
        }
        // Hidden on ticks 10, 11, 20 and 21, during the side switches.
        if (!((tickCount % 10 > 9 || tickCount % 10 <= 1) && tickCount > 5 && tickCount < 25)) {
            target.hidden = false;
        } else {
            target.hidden = true;
        }
        if (tickCount == 1 || tickCount == 10 || tickCount == 20) {
            toggleFacing();
            speed = -1;
            if (facing == 2) {
                speed = 1;
            }
            target.facing = facing;
            target.x = victim.x - speed * 30;
            target.y = victim.y;
        }
        if (tickCount < 24 && (tickCount % 10 == 2 || tickCount % 10 == 7)) {
            if (feedbackEnabled && tickCount % 10 == 2) {
                float scale = Tuning.speedScale;
                Tuning.pulse();
            }
            // Flags 187 adds effect 108 to every hit; otherwise it only appears on ticks 2, 12 and
            // 22.
            if (tickCount % 10 == 2 || this.flags == 187) {
                GameWorld.createEffectFull((short) 108, 7, victim.x - speed * 5, (victim.y - victim.height / 2) + RandomUtil.randomSpread(10), this.facing, this.owner);
            }
            applyRandomVariance(5, 5, 10, true);
            GameWorld.createEffectFull((short) 36, 0, target.x + speed * 25, (target.y - target.elevation) - (target.height / 3 << 1) + 10, this.facing, this.owner);
            int i2 = 0;
            // Flags 187 also picks variant 4 of effect 25 and adds effect 119 at the target.
            if (this.flags == 187) {
                i2 = 4;
            }
            GameWorld.createEffectFull((short) 25, i2, victim.x - speed * 5, (victim.y - victim.height / 2) + RandomUtil.randomSpread(10), this.facing, this.owner);
            if (this.flags == 187) {
                GameWorld.createEffectFull((short) 119, 2, target.x + speed * 25, (target.y - target.height / 2) + 2, (byte) target.facing, this.owner);
            }
            applyAction(0, victim);
        }
        // Runs after the tick-22 hit in the same call, so that hit's effects use the position
        // beside the victim before the target moves home.
        if (tickCount == 22) {
            target.hidden = true;
            toggleFacing();
            speed = -1;
            if (facing == 2) {
                speed = 1;
            }
            target.facing = facing;
            target.x = posX;
            target.y = posY;
        }
    }

    /**
     * Target strikes twice, launches the victim upward, holds both in the air, then slams the
     * victim down while pushing it sideways.
     */
    private void updateLaunchAndSlam() {
        if (tickCount >= zoom || hasStatus(3)) {
            // On a normal end the target is shown and the victim's push is stopped; both are left
            // as they are if status 3 ended it.
            if (!hasStatus(3)) {
                target.hidden = false;
                victim.pushSpeed = 0;
            }
            onUpdate();
            return;
        }
        if (tickCount == 10) {
            target.x = victim.x - speed * 30;
            target.y = victim.y;
        }
        if (tickCount == 12 || tickCount == 17) {
            if (feedbackEnabled) {
                float scale = Tuning.speedScale;
                Tuning.pulse();
            }
            // Flags 177 swaps the slash effect for effects 19 and 108; the victim hit effect is
            // the same either way.
            if (this.flags == 177) {
                GameWorld.createEffectFull((short) 19, 0, target.x + speed * 25, (target.y - target.elevation) - (target.height / 3 << 1) + 10, this.facing, this.owner);
                GameWorld.createEffectFull((short) 108, 1, target.x + speed * 25, (target.y - target.elevation) - (target.height / 3 << 1) + 10, this.facing, this.owner);
            } else {
                GameWorld.createEffectFull((short) 36, 0, target.x + speed * 25, (target.y - target.elevation) - (target.height / 3 << 1) + 10, this.facing, this.owner);
            }
            GameWorld.createEffectFull((short) 25, 0, victim.x - speed * 5, (victim.y - victim.height / 2) + RandomUtil.randomSpread(10), this.facing, this.owner);
        }
        if (tickCount == 20) {
            dyStep = 35;
            target.hidden = true;
        }
        // Elevation is set before delay grows, so the victim trails the computed height by one
        // tick. The step drops 35, 30, …, 5, 0, so delay gains 140 over the eight ticks.
        if (tickCount >= 20 && tickCount <= 27) {
            victim.elevation = delay;
            delay += dyStep;
            if (dyStep > 0) {
                dyStep -= 5;
            }
            applyAction(-1, victim);
        }
        if (tickCount == 25) {
            target.hidden = false;
        }
        // Target jumps to elevation 105, flips sides and fires projectile 30 from just behind
        // itself at that height.
        if (tickCount == 23) {
            target.elevation = 105;
            toggleFacing();
            speed = -1;
            if (facing == 2) {
                speed = 1;
            }
            target.facing = facing;
            target.x = victim.x - speed * 30;
            GameWorld.spawnProjectile((short) 30, 0, target.x - speed * 5, (target.y - target.height / 2) - target.elevation, 400, this.facing, this.owner);
        }
        if (tickCount >= 23 && tickCount <= 40) {
            target.elevation = 105;
            // From tick 27 the victim is pinned at 105, overriding the value written by the rising
            // block on the same tick.
            if (tickCount >= 27) {
                victim.elevation = 105;
            }
            applyAction(-1, victim);
        }
        if (tickCount == 40) {
            if (feedbackEnabled) {
                float scale = Tuning.speedScale;
                Tuning.pulse();
            }
            applyRandomVariance(5, 5, 10, true);
            if (this.flags == 177) {
                GameWorld.createEffectFull((short) 19, 0, target.x + speed * 25, (target.y - target.elevation) - (target.height / 3 << 1) + 10, this.facing, this.owner);
                GameWorld.createEffectFull((short) 108, 1, target.x + speed * 25, (target.y - target.elevation) - (target.height / 3 << 1) + 10, this.facing, this.owner);
            } else {
                GameWorld.createEffectFull((short) 36, 0, target.x + speed * 25, (target.y - target.elevation) - (target.height / 3 << 1) + 10, this.facing, this.owner);
                GameWorld.createEffectFull((short) 35, 0, victim.x - speed * 5, (victim.y - victim.elevation) - victim.height / 2, this.facing, this.owner);
            }
            // Starts the fall from 120 with a step that grows by 5 each tick.
            dyStep = 10;
            delay = 120;
        }
        // Delay falls by 10, 15, 20, 25, 30, 35: 120, 110, 95, 75, 50, 20, then -15, which is
        // clamped to 0 on tick 46.
        if (tickCount >= 41 && tickCount <= 46) {
            delay -= dyStep;
            victim.elevation = delay;
            dyStep += 5;
            if (victim.elevation < 0) {
                victim.elevation = 0;
            }
            // Victim is pushed 15 per tick along speed's direction while it falls; the push is
            // cleared after tick 47.
            victim.pushSpeed = speed * 15;
            target.refresh();
        }
        if (tickCount > 47) {
            victim.pushSpeed = 0;
        }
    }

    /**
     * Target lands behind the victim on tick 1 and hits on ticks 7, 10 and 13. The middle hit adds
     * extra effects.
     */
    private void updateTripleHit() {
        if (tickCount >= zoom || hasStatus(3)) {
            if (!hasStatus(3)) {
                target.hidden = false;
                victim.pushSpeed = 0;
            }
            onUpdate();
            return;
        }
        if (tickCount == 1) {
            target.x = victim.x - speed * 30;
            target.y = victim.y;
        }
        // Every other tick returns here, so the code below runs only on the three hit ticks.
        if (tickCount != 7 && tickCount != 10 && tickCount != 13) {
            return;
        }
        if (feedbackEnabled) {
            float scale = Tuning.speedScale;
            Tuning.pulse();
        }
        applyAction(0, victim);
        int i2 = 0;
        // Flags 218 uses slash variant 1 on the outer hits and variant 0 on tick 10.
        if (this.flags == 218 && tickCount != 10) {
            i2 = 1;
        }
        GameWorld.createEffectFull((short) 36, i2, target.x + speed * 25, (target.y - target.elevation) - (target.height / 3 << 1) + 10, this.facing, this.owner);
        int i3 = 0;
        if (this.flags == 186) {
            i3 = 4;
        }
        GameWorld.createEffectFull((short) 25, i3, victim.x - speed * 5, (victim.y - victim.height / 2) + RandomUtil.randomSpread(10), this.facing, this.owner);
        if (tickCount == 10) {
            GameWorld.createEffectFull((short) 108, 7, target.x + speed * 25, (target.y - target.elevation) - (target.height / 3 << 1) + 10, this.facing, this.owner);
            if (this.flags == 186) {
                GameWorld.createEffectFull((short) 119, 1, target.x + speed * 25, (target.y - target.height / 2) + 2, this.facing, this.owner);
            }
            if (this.flags == 218) {
                GameWorld.createEffectFull((short) 119, 4, target.x + speed * 20, (target.y - target.height / 2) + 2, this.facing, this.owner);
            }
        }
    }

    private void playFeedback() {
        // Tuning.speedScale is read into scale before the pulse.
        if (feedbackEnabled) {
            float scale = Tuning.speedScale;
            Tuning.pulse();
        }
    }

    private void playFeedbackForLevel() {
        // Levels 1 to 5 each call playFeedback; any other level gives no feedback.
        if (target.level == 1) {
            playFeedback();
        } else if (target.level == 2) {
            playFeedback();
        } else if (target.level == 3) {
            playFeedback();
        } else if (target.level == 4) {
            playFeedback();
        } else if (target.level == 5) {
            playFeedback();
        }
    }

    private void playSecondaryFeedbackForLevel() {
        // Levels 1 to 5 each call playFeedback; any other level gives no feedback.
        if (target.level == 1) {
            playFeedback();
        } else if (target.level == 2) {
            playFeedback();
        } else if (target.level == 3) {
            playFeedback();
        } else if (target.level == 4) {
            playFeedback();
        } else if (target.level == 5) {
            playFeedback();
        }
    }

    private void drawSlashFrames(Painter painter) {
        // Frames from (tick-11)/3: ticks 15–16 give 1, 17–19 give 2, and 20 gives 3.
        if (tickCount >= 15 && tickCount <= 20) {
            idleAnim.draw((tickCount - 11) / 3, target.x + offsetX, target.y + offsetY, facing, 3, painter);
        } else if (tickCount >= 25 && tickCount <= 30) {
            // Second window uses frames 0 for ticks 25–27 and 1 for ticks 28–30, drawn 10 px
            // lower.
            idleAnim.draw((tickCount - 25) / 3, target.x + offsetX, target.y + offsetY + 10, facing, 3, painter);
        }
    }

    private void drawStrikeFrames(Painter painter) {
        // Draws only on ticks 11–17.
        if (tickCount <= 10 || tickCount >= 18) {
            return;
        }
        int i = posX + frameOffsets[1][0];
        int i2 = posY + frameOffsets[1][1];
        int i3 = 1;
        // Ticks 11–12 use frame 0 with offset row 0; ticks 13–17 use frame 1 with row 1.
        if (tickCount < 13) {
            i = posX + frameOffsets[0][0];
            i2 = posY + frameOffsets[0][1];
            i3 = 0;
        }
        idleAnim.draw(i3, i, i2, facing, 3, painter);
    }

    private void drawShotWithTrails(Painter painter) {
        if (tickCount < zoom) {
            int x = this.savedX;
            // Frame is tick/2 for ticks 0–3 (0, 0, 1, 1), 2 for ticks 4–16, and 22 - tick after 16
            // (17 gives 5, 21 gives 1).
            int min = tickCount / 2;
            if (tickCount > 16) {
                min = 22 - tickCount;
                if (tickCount > 20) {
                    // The drawn x is pushed by twice lifetime after tick 20, and by lifetime on
                    // ticks 19–20.
                    x = this.savedX + (lifetime << 1);
                } else if (tickCount > 18) {
                    x = this.savedX + lifetime;
                }
            } else if (tickCount >= 4) {
                min = 2;
            }
            // Frame 2 is drawn as 3, which covers ticks 4–16 and tick 20.
            if (min == 2) {
                min = 3;
            }
            // Ticks 10–12 also shift the drawn x by lifetime.
            if (tickCount >= 10 && tickCount <= 12) {
                x = this.savedX + lifetime;
            }
            idleAnim.draw(min, x, posY, facing, 3, painter);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Mover mover = (Mover) projectiles.get(i);
            walkAnim.draw(0, mover.x, mover.y, facing, 3, painter);
        }
        for (int i2 = 0; i2 < particles.size(); i2++) {
            Mover mover2 = (Mover) particles.get(i2);
            // Each particle cycles through attackAnim by its step count modulo frameCount, so
            // frameCount must be nonzero.
            attackAnim.draw(mover2.steps % attackAnim.frameCount, mover2.x, mover2.y, facing, 3, painter);
        }
    }

    /**
     * Same frame schedule as drawShotWithTrails, but based on posX, without the 2-to-3 remap and
     * without particles. Frame 2 is shown on ticks 4–16 and 20.
     */
    private void drawShotWithParts(Painter painter) {
        if (tickCount < zoom) {
            int x = this.posX;
            int min = tickCount / 2;
            if (tickCount > 16) {
                min = 22 - tickCount;
                if (tickCount > 20) {
                    x = this.posX + (lifetime << 1);
                } else if (tickCount > 18) {
                    x = this.posX + lifetime;
                }
            } else if (tickCount >= 4) {
                min = 2;
            }
            if (tickCount >= 10 && tickCount <= 12) {
                x = this.posX + lifetime;
            }
            idleAnim.draw(min, x, posY, facing, 3, painter);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Mover mover = (Mover) projectiles.get(i);
            // Projectile frames come from each mover's own ticks through drawPart.
            drawPart(painter, walkAnim, mover.ticks, mover.x, mover.y);
        }
    }
}
