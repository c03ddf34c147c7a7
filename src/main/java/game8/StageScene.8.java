/*
 * Scripts six timed sequences, one per private update method, each driven by tickCount. While
 * tickCount is below zoom and isInactive(3) is false, blocks keyed on exact ticks or tick ranges
 * do the scripted work: they place the player around target11, call applyAction on target11,
 * create effects through GameWorld and set heights. Otherwise the method runs a closing branch and
 * then onUpdate. Within one call the blocks run in source order, so when two blocks write the same
 * field on a tick, the later assignment is the one that stays. All six share bounceSpeed as the
 * per-tick lift added to target11.z, and soundEnabled gates every Tuning call; five of them also
 * advance and prune the projectiles list on each active tick.
 */
package game8;

public final class StageScene extends Actor2 {

    /**
     * Every Tuning.noOpB call in these sequences sits inside a check of this flag, so when it is
     * false those calls are skipped and the rest of the tick runs unchanged.
     */
    private boolean soundEnabled;
    /**
     * The actor each sequence acts on: it is passed to applyAction, its position anchors the
     * effects, and its z is lifted and reset on scripted ticks.
     */
    private Actor target11;
    /**
     * Holds Particle objects in the first two sequences and Mover objects in levels four to six;
     * each active tick steps every entry and drops expired ones, so the entries must match the
     * cast the running method uses.
     */
    private ObjectList projectiles;
    /**
     * Movers that are only stepped, never removed here: level two steps all of them after tick 30,
     * and level six staggers their start.
     */
    private ObjectList particles;
    /**
     * Per-tick increment added to target11.z during a lift: halved each tick in levels one to
     * three (8, 4, 2), reduced by 2 each tick in levels four to six (12 down to 2, for a total
     * rise of 42).
     */
    private int bounceSpeed;


    /**
     * Runs when tickCount is below zoom and isInactive(3) is false. Its hits land at ticks 10, 16
     * and 22, the player is flung back at tick 28, and it stops once the player is within
     * scaleUnit of the flight target.
     */
    private void updateLevelOne() {
        if (tickCount < zoom && !isInactive(3)) {
            // The trail is shown on ticks 13–19, 23–25, 29–31 and 35–37 and hidden on all other
            // ticks, because each clause fails only inside one of those windows.
            if ((tickCount <= 12 || tickCount >= 20) && (tickCount <= 22 || tickCount >= 26) && (tickCount <= 28 || tickCount >= 32) && (tickCount <= 34 || tickCount >= 38))
                player.showTrail = false;
            else
                player.showTrail = true;
            // Must run before the lift block below on the same tick, because that block reads the
            // bounceSpeed set here.
            if (tickCount == 17) {
                player.y = target11.y;
                bounceSpeed = 8;
            }
            // Because later blocks run after this one, the final heights per tick are: 16–21 end
            // at target11.z 30 and player.z 25, tick 22 at 40 and 35, ticks 23–25 at 20 and 15,
            // and tick 28 at 0.
            if (tickCount < 20 && tickCount >= 17) {
                target11.z += bounceSpeed;
                bounceSpeed /= 2;
            }
            if (tickCount >= 20 && tickCount < 26) {
                bounceSpeed = 0;
                target11.z = 20;
                player.z = 15;
            }
            // First hit. The player stands 20 units from boundWidth on the side given by facing,
            // and half of target11's height below boundHeight; then the hit effect is placed at
            // target11's visual centre.
            if (tickCount == 10) {
                if (soundEnabled) {
                    float scale = Tuning.scale;
                    Tuning.noOpB();
                }
                applyRandomVariance(5, 5, 10, true);
                int lev1MirrorOff = 20;
                // With facing 1 the player goes to boundWidth − 20; with facing 0 the sign flips,
                // so the player goes to boundWidth + 20.
                if (facing == 0)
                    lev1MirrorOff = -20;
                player.x = boundWidth - lev1MirrorOff;
                player.y = boundHeight + target11.height / 2;
                applyAction(0, target11);
                // The effect's y is lifted by z and by half the height, e.g. y 120, z 30, height
                // 40 gives 70.
                GameWorld.createEffectFull((short) 10, 0, target11.x, target11.y - target11.z - target11.height / 2, facing, owner);
                spawnLine(1, boundWidth + RandomUtil.nextInt(5), boundHeight - 20);
            }
            if (tickCount >= 16 && tickCount < 22) {
                target11.z = 30;
                player.z = 25;
            }
            // Second hit from the opposite side: toggleFacing runs before player.facingDir is
            // copied, and the offset widens to 30.
            if (tickCount == 16) {
                if (soundEnabled) {
                    float scale = Tuning.scale;
                    Tuning.noOpB();
                }
                applyRandomVariance(5, 5, 10, true);
                toggleFacing();
                player.facingDir = facing;
                int lev4EndReach = 30;
                if (facing == 0)
                    lev4EndReach = -30;
                player.x = boundWidth - lev4EndReach;
                player.y = boundHeight + target11.height / 2;
                applyAction(0, target11);
                GameWorld.createEffectFull((short) 10, 0, target11.x, target11.y - target11.z - target11.height / 2, facing, owner);
                spawnLine(0, boundWidth + RandomUtil.nextInt(5), boundHeight - 20);
            }
            // Third hit, again from the reversed side. It sets the higher 40/35 heights after the
            // range block above, so these are the values that stay on this tick.
            if (tickCount == 22) {
                if (soundEnabled) {
                    float scale = Tuning.scale;
                    Tuning.noOpB();
                }
                toggleFacing();
                player.facingDir = facing;
                int lev1MirrorOff = 20;
                if (facing == 0)
                    lev1MirrorOff = -20;
                player.x = boundWidth - lev1MirrorOff;
                player.y = boundHeight + target11.height / 2;
                applyAction(0, target11);
                target11.z = 40;
                player.z = 35;
                GameWorld.createEffectFull((short) 19, 0, target11.x, target11.y - target11.z - target11.height / 2, facing, owner);
                spawnLine(1, boundWidth + RandomUtil.nextInt(5), boundHeight - 20);
            }
            // Sends the player back: swapping the pairs makes the old bound point the player's
            // start and the old position the point relX/relY measures toward.
            if (tickCount == 28) {
                toggleFacing();
                player.facingDir = facing;
                Mover mLev1Targ = new Mover();
                int lev1MirrorOff = 20;
                if (facing == 0)
                    lev1MirrorOff = -20;
                // swap the bound and position coordinates
                int lev1OldMapW = boundWidth;
                int lev1OldMapH = boundHeight;
                boundWidth = posX;
                boundHeight = posY;
                posX = lev1OldMapW;
                posY = lev1OldMapH;
                // Worked numbers: with boundWidth 300, boundHeight 200, posX 100, posY 180 and a
                // 20 offset, the swap gives relX 100 − 280 = −180 and relY −20, and the player is
                // placed at (280, 200).
                int relX = boundWidth - (posX - lev1MirrorOff);
                int relY = boundHeight - posY;
                player.x = posX - lev1MirrorOff;
                player.y = posY;
                player.z = 0;
                target11.z = 0;
                // fitRect fills the passed Mover, and its fields are copied to the player; the y
                // velocity is copied with its sign flipped.
                fitRect(relX, relY, mLev1Targ);
                player.velX = mLev1Targ.velX;
                player.velY = -mLev1Targ.velY;
                player.targetX = mLev1Targ.targetX;
                player.targetY = mLev1Targ.targetY;
            }
            // Once the player is closer than scaleUnit to its target, velocity is zeroed and the
            // target is snapped to the current position, so the player stops instead of
            // overshooting.
            if (tickCount > 28 && Actor.distance(player.x, player.y, player.targetX, player.targetY) < scaleUnit) {
                player.velX = 0;
                player.velY = 0;
                player.targetX = player.x;
                player.targetY = player.y;
            }
            // The loop rereads size() on each pass, and the index is stepped back after a removal
            // so the same slot is examined again.
            for (int lev1CullIdx = 0; lev1CullIdx < projectiles.size(); lev1CullIdx++) {
                Particle lev1Dyin = (Particle) projectiles.get(lev1CullIdx);
                lev1Dyin.update();
                if (lev1Dyin.age >= lev1Dyin.lifetime) {
                    projectiles.remove(lev1Dyin);
                    lev1CullIdx--;
                }
            }
        } else {
            // Closing branch, taken once tickCount reaches zoom or isInactive(3) is true; each
            // step is guarded by its own isInactive check.
            if (soundEnabled) {
                float scale = Tuning.scale;
                Tuning.noOpB();
            }
            if (!isInactive(2)) {
                applyAction(2, target11);
                GameWorld.createEffectFull((short) 19, 0, target11.x, target11.y - target11.z - target11.height / 2, facing, owner);
            }
            // Stops the player in place by zeroing velocity and pinning the target to its current
            // position.
            if (!isInactive(1)) {
                GameWorld.createEffectFull((short) 26, 4, target11.x, target11.y, facing, owner);
                player.velX = 0;
                player.velY = 0;
                player.targetX = player.x;
                player.targetY = player.y;
                player.showTrail = false;
            }
            onUpdate();
        }
    }


    /**
     * Same script as level one, except the lift starts at tick 14 and the trail follows the pathX
     * table. It also steps the particles list late in the sequence, and the closing effect uses
     * variant 5 instead of 4.
     */
    private void updateLevelTwo() {
        if (tickCount < zoom && !isInactive(3)) {
            // Indexes pathX by tickCount, so pathX needs an entry for every tick reached before
            // zoom or the access throws.
            if (pathX[tickCount] > -2)
                player.showTrail = true;
            else
                player.showTrail = false;
            if (tickCount == 14) {
                player.y = target11.y;
                bounceSpeed = 8;
            }
            // The lift adds 8, 4, 2 and 1 at ticks 14–17, but the block for ticks 14–21 runs after
            // it in the same call and sets the height to 30.
            if (tickCount < 18 && tickCount >= 14) {
                target11.z += bounceSpeed;
                bounceSpeed /= 2;
            }
            if (tickCount >= 18 && tickCount < 26) {
                bounceSpeed = 0;
                target11.z = 20;
                player.z = 15;
            }
            if (tickCount == 10) {
                if (soundEnabled) {
                    float scale = Tuning.scale;
                    Tuning.noOpB();
                }
                applyRandomVariance(5, 5, 10, true);
                int lev2Offset = 20;
                if (facing == 0)
                    lev2Offset = -20;
                player.x = boundWidth - lev2Offset;
                player.y = boundHeight + target11.height / 2;
                applyAction(0, target11);
                GameWorld.createEffectFull((short) 10, 0, target11.x, target11.y - target11.z - target11.height / 2, facing, owner);
                spawnLine(1, boundWidth + RandomUtil.nextInt(5), boundHeight - 20);
            }
            if (tickCount >= 14 && tickCount < 22) {
                target11.z = 30;
                player.z = 25;
            }
            if (tickCount == 16) {
                if (soundEnabled) {
                    float scale = Tuning.scale;
                    Tuning.noOpB();
                }
                applyRandomVariance(5, 5, 10, true);
                toggleFacing();
                player.facingDir = facing;
                int lev2Offset = 30;
                if (facing == 0)
                    lev2Offset = -30;
                player.x = boundWidth - lev2Offset;
                player.y = boundHeight + target11.height / 2;
                applyAction(0, target11);
                GameWorld.createEffectFull((short) 10, 0, target11.x, target11.y - target11.z - target11.height / 2, facing, owner);
                spawnLine(0, boundWidth + RandomUtil.nextInt(5), boundHeight - 20);
            }
            if (tickCount == 22) {
                if (soundEnabled) {
                    float scale = Tuning.scale;
                    Tuning.noOpB();
                }
                toggleFacing();
                player.facingDir = facing;
                int lev2Offset = 20;
                if (facing == 0)
                    lev2Offset = -20;
                player.x = boundWidth - lev2Offset;
                player.y = boundHeight + target11.height / 2;
                applyAction(0, target11);
                target11.z = 40;
                player.z = 35;
                GameWorld.createEffectFull((short) 19, 0, target11.x, target11.y - target11.z - target11.height / 2, facing, owner);
                spawnLine(1, boundWidth + RandomUtil.nextInt(5), boundHeight - 20);
            }
            if (tickCount == 28) {
                toggleFacing();
                player.facingDir = facing;
                Mover mLev2Targ = new Mover();
                int lev2Offset = 20;
                if (facing == 0)
                    lev2Offset = -20;
                // swap the bound and position coordinates
                int lev2OldMapW = boundWidth;
                int lev2OldMapH = boundHeight;
                boundWidth = posX;
                boundHeight = posY;
                posX = lev2OldMapW;
                posY = lev2OldMapH;
                int relX = boundWidth - (posX - lev2Offset);
                int relY = boundHeight - posY;
                player.x = posX - lev2Offset;
                player.y = posY;
                player.z = 0;
                target11.z = 0;
                fitRect(relX, relY, mLev2Targ);
                player.velX = mLev2Targ.velX;
                player.velY = -mLev2Targ.velY;
                player.targetX = mLev2Targ.targetX;
                player.targetY = mLev2Targ.targetY;
            }
            if (tickCount > 28 && Actor.distance(player.x, player.y, player.targetX, player.targetY) < scaleUnit) {
                player.velX = 0;
                player.velY = 0;
                player.targetX = player.x;
                player.targetY = player.y;
            }
            for (int lev2CullIdx = 0; lev2CullIdx < projectiles.size(); lev2CullIdx++) {
                Particle lev2Dyin = (Particle) projectiles.get(lev2CullIdx);
                lev2Dyin.update();
                if (lev2Dyin.age >= lev2Dyin.lifetime) {
                    projectiles.remove(lev2Dyin);
                    lev2CullIdx--;
                }
            }
            // Particles only begin to move after tick 30, once the fling from tick 28 is under
            // way.
            if (tickCount > 30)
                for (int lev2MvIdx = 0; lev2MvIdx < particles.size(); lev2MvIdx++)
                    ((Mover) particles.get(lev2MvIdx)).step();
        } else {
            if (soundEnabled) {
                float scale = Tuning.scale;
                Tuning.noOpB();
            }
            if (!isInactive(2)) {
                applyAction(2, target11);
                GameWorld.createEffectFull((short) 19, 0, target11.x, target11.y - target11.z - target11.height / 2, facing, owner);
            }
            if (!isInactive(1)) {
                GameWorld.createEffectFull((short) 26, 5, target11.x, target11.y, facing, owner);
                player.velX = 0;
                player.velY = 0;
                player.targetX = player.x;
                player.targetY = player.y;
                player.showTrail = false;
            }
            onUpdate();
        }
    }


    /**
     * A shorter variant with no projectiles list and no fling: the lift starts at tick 7, the hits
     * at ticks 10, 16 and 22 each add a second effect near the player, and the third hit also
     * applies action 2.
     */
    private void updateLevelThree() {
        if (this.tickCount < this.zoom && !isInactive(3)) {
            // The trail is shown on ticks 3–9, 13–15 and 19–21, the three windows in which one of
            // the clauses fails.
            if ((this.tickCount <= 2 || this.tickCount >= 10) && (this.tickCount <= 12 || this.tickCount >= 16) && (this.tickCount <= 18 || this.tickCount >= 22))
                player.showTrail = false;
            else
                player.showTrail = true;
            if (this.tickCount == 7) {
                player.y = this.target11.y;
                this.bounceSpeed = 8;
            }
            // Unlike the first two levels, no later block overwrites these ticks, so target11
            // really rises by 8, 4 and 2 (14 in all) before being set to 20 at tick 10.
            if (this.tickCount < 10 && this.tickCount >= 7) {
                this.target11.z += this.bounceSpeed;
                this.bounceSpeed /= 2;
            }
            if (this.tickCount >= 10 && this.tickCount < 16) {
                this.bounceSpeed = 0;
                this.target11.z = 20;
                player.z = 15;
            }
            if (this.tickCount == 10) {
                if (this.soundEnabled) {
                    float scale = Tuning.scale;
                    Tuning.noOpB();
                }
                applyRandomVariance(5, 5, 10, true);
                int lev3Offset = 20;
                if (this.facing == 0)
                    lev3Offset = -20;
                player.x = this.boundWidth - lev3Offset;
                player.y = this.boundHeight + this.target11.height / 2;
                applyAction(0, this.target11);
                GameWorld.createEffectFull((short) 10, 0, this.target11.x, this.target11.y - this.target11.z - this.target11.height / 2, this.facing, this.owner);
                // The offset sign follows facing, so the effect sits on the side the player faces,
                // 5 units above the player's visual centre.
                GameWorld.createEffectFull((short) 16, 1, player.x + lev3Offset, player.y - player.z - player.height / 2 - 10 + 5, this.facing, this.owner);
            }
            if (this.tickCount >= 16 && this.tickCount < 22) {
                this.target11.z = 30;
                player.z = 25;
            }
            if (this.tickCount == 16) {
                if (this.soundEnabled) {
                    float scale = Tuning.scale;
                    Tuning.noOpB();
                }
                applyRandomVariance(5, 5, 10, true);
                toggleFacing();
                player.facingDir = this.facing;
                int lev3Offset = 30;
                if (this.facing == 0)
                    lev3Offset = -30;
                player.x = this.boundWidth - lev3Offset;
                player.y = this.boundHeight + this.target11.height / 2;
                applyAction(0, this.target11);
                GameWorld.createEffectFull((short) 10, 0, this.target11.x, this.target11.y - this.target11.z - this.target11.height / 2, this.facing, this.owner);
                GameWorld.createEffectFull((short) 16, 2, player.x + lev3Offset, player.y - player.z - player.height / 2 + 5, this.facing, this.owner);
            }
            if (this.tickCount == 22) {
                if (this.soundEnabled) {
                    float scale = Tuning.scale;
                    Tuning.noOpB();
                }
                toggleFacing();
                player.facingDir = this.facing;
                int lev3Offset = 20;
                if (this.facing == 0)
                    lev3Offset = -20;
                player.x = this.boundWidth - lev3Offset;
                player.y = this.boundHeight + this.target11.height / 2;
                applyAction(0, this.target11);
                this.target11.z = 40;
                player.z = 35;
                GameWorld.createEffectFull((short) 19, 0, this.target11.x, this.target11.y - this.target11.z - this.target11.height / 2, this.facing, this.owner);
                GameWorld.createEffectFull((short) 16, 1, player.x + lev3Offset, player.y - player.z - player.height / 2 - 10 + 5, this.facing, this.owner);
                if (this.soundEnabled) {
                    float scale = Tuning.scale;
                    Tuning.noOpB();
                }
                // Action 2 is applied on the same tick as the third hit, which is why the closing
                // branch of this level leaves it out.
                if (!isInactive(2)) {
                    applyAction(2, this.target11);
                    GameWorld.createEffectFull((short) 19, 0, this.target11.x, this.target11.y - this.target11.z - this.target11.height / 2, this.facing, this.owner);
                }
            }
            // Starts checking from tick 24, since this level sets no flight target on the earlier
            // ticks.
            if (this.tickCount > 23 && Actor.distance(player.x, player.y, player.targetX, player.targetY) < scaleUnit) {
                player.velX = 0;
                player.velY = 0;
                player.targetX = player.x;
                player.targetY = player.y;
            }
        } else {
            if (!isInactive(1)) {
                int lev3Offset = 30;
                if (this.facing == 0)
                    lev3Offset = -30;
                int lev3StarCol = 0;
                // The effect variant depends on flags: 2 for 184, 5 for 482, and 0 otherwise.
                if (this.flags == 184)
                    lev3StarCol = 2;
                if (this.flags == 482)
                    lev3StarCol = 5;
                GameWorld.createEffectFull((short) 26, lev3StarCol, player.x + lev3Offset, player.y - 5, this.facing, this.owner);
                GameWorld.createEffectFull((short) 26, lev3StarCol, this.target11.x, this.target11.y, this.facing, this.owner);
                GameWorld.createEffectFull((short) 108, 3, player.x + lev3Offset, player.y - 35, this.facing, this.owner);
                player.velX = 0;
                player.velY = 0;
                player.targetX = player.x;
                player.targetY = player.y;
                player.showTrail = false;
            }
            onUpdate();
        }
    }


    /**
     * Repeats hits at ticks 5/10 and again at 37/42/47, and launches a projectile at tick 12. Tick
     * 22 queues a Mover aimed at target11, and ticks 21–26 lift target11 by 42 while pulling the
     * player beside it.
     */
    private void updateLevelFour() {
        if (tickCount < zoom && !isInactive(3)) {
            for (int lev4ProjIdx = 0; lev4ProjIdx < projectiles.size(); lev4ProjIdx++) {
                Mover lev4ProjX = (Mover) projectiles.get(lev4ProjIdx);
                lev4ProjX.step();
                // One frame after its start frame, each mover is frozen onto target11; it is
                // dropped once more than ten frames have passed since startFrame.
                if (lev4ProjX.frame == lev4ProjX.startFrame + 1) {
                    lev4ProjX.velX = 0;
                    lev4ProjX.velY = 0;
                    lev4ProjX.x = target11.x;
                    lev4ProjX.y = target11.y;
                }
                if (lev4ProjX.frame > lev4ProjX.startFrame + 10) {
                    projectiles.remove(lev4ProjX);
                    lev4ProjIdx--;
                }
            }
            if (tickCount <= zoom) {
                if (tickCount == 21)
                    bounceSpeed = 12;
                // bounceSpeed is set to 12 earlier in the same call on tick 21, so the lift adds
                // 12, 10, 8, 6, 4 and 2 over ticks 21–26.
                if (tickCount >= 21 && tickCount <= 26) {
                    target11.z += bounceSpeed;
                    bounceSpeed -= 2;
                }
                // After tick 26 the pair is held at heights 40/45 and aligned on y. Tick 21 calls
                // no applyAction here, while ticks 22, 23, 25 and 26 call applyAction(−1) through
                // the final else.
                if (tickCount > 26) {
                    bounceSpeed = 0;
                    applyAction(-1, target11);
                    player.y = target11.y;
                    player.velX = 0;
                    player.z = 40;
                    target11.z = 45;
                } else if (tickCount == 24) {
                    applyAction(-1, target11);
                    int lev4OffX = target11.x - 10;
                    if (facing == 0)
                        lev4OffX = target11.x + 10;
                    int lev4VelX = lev4OffX - player.x;
                    // Integer division gives a quarter of the gap each tick, e.g. target11.x 200
                    // with facing 1 aims at 190, and a player at 150 gets velX 10.
                    player.velX = lev4VelX / 4;
                } else if (tickCount >= 22)
                    applyAction(-1, target11);
            }
            // Ticks 37 and 42 replay the effects of ticks 5 and 10 without applying the action
            // again.
            if (tickCount == 5 || tickCount == 37) {
                if (soundEnabled) {
                    float scale = Tuning.scale;
                    Tuning.noOpB();
                }
                applyRandomVariance(5, 5, 10, true);
                if (tickCount == 5)
                    applyAction(0, target11);
                int lev4Offset = 20;
                if (facing == 0)
                    lev4Offset = -20;
                GameWorld.createEffectFull((short) 10, 0, target11.x, target11.y - target11.z - target11.height / 2, facing, owner);
                GameWorld.createEffectFull((short) 16, 1, player.x + lev4Offset, player.y - player.z - player.height / 2 - 10 + 5, facing, owner);
            }
            if (tickCount == 10 || tickCount == 42) {
                if (soundEnabled) {
                    float scale = Tuning.scale;
                    Tuning.noOpB();
                }
                if (tickCount == 10)
                    applyAction(0, target11);
                int lev4ReachOff = 30;
                if (facing == 0)
                    lev4ReachOff = -30;
                GameWorld.createEffectFull((short) 10, 0, target11.x, target11.y - target11.z - target11.height / 2, facing, owner);
                GameWorld.createEffectFull((short) 16, 2, player.x + lev4ReachOff, player.y - player.z - player.height / 2 + 5, facing, owner);
            }
            if (tickCount == 47) {
                if (soundEnabled) {
                    float scale = Tuning.scale;
                    Tuning.noOpB();
                }
                int lev4BurstOff = 20;
                if (facing == 0)
                    lev4BurstOff = -20;
                GameWorld.createEffectFull((short) 19, 0, target11.x, target11.y - target11.z - target11.height / 2, facing, owner);
                GameWorld.createEffectFull((short) 16, 1, player.x + lev4BurstOff, player.y - player.z - player.height / 2 - 10 + 5, facing, owner);
            }
            // A single projectile at tick 12, spawned at the player's mid-height and sent in the
            // facing direction.
            if (tickCount == 12)
                GameWorld.spawnProjectile((short) 30, 0, player.x, player.y - player.height / 2, 300, facing, owner);
            if (tickCount == 22) {
                if (soundEnabled) {
                    float scale = Tuning.scale;
                    Tuning.noOpB();
                    float scale2 = Tuning.scale;
                    Tuning.noOpB();
                }
                applyRandomVariance(5, 5, 10, true);
                int lev4BurstOff = 20;
                if (facing == 0)
                    lev4BurstOff = -20;
                applyAction(0, target11);
                GameWorld.createEffectFull((short) 19, 0, target11.x, target11.y - target11.z - target11.height / 2, facing, owner);
                // Uses posX rather than player.x for the effect. The new Mover is fitted to
                // target11's offset from (posX, posY) and added to projectiles, which the loop
                // above steps from the next tick on.
                GameWorld.createEffectFull((short) 16, 1, posX + lev4BurstOff, player.y - player.z - player.height / 2 - 10 + 5, facing, owner);
                Mover lev4Direction = fitRect(target11.x - posX, target11.y - posY, new Mover());
                projectiles.add(lev4Direction);
            }
        } else {
            // Only horizontal speed and height are reset here; velY and the target are left as
            // they are.
            if (!isInactive(1)) {
                player.velX = 0;
                player.z = 0;
            }
            onUpdate();
        }
    }


    /**
     * Runs the same lift as level four, starting at tick 1 and ending at tick 6. Its two hits at
     * ticks 8 and 12 use action 1, and flags chooses the projectile's motion, lifetime and effect
     * variants.
     */
    private void updateLevelFive() {
        if (tickCount < zoom && !isInactive(3)) {
            for (int lev5ProjIdx = 0; lev5ProjIdx < projectiles.size(); lev5ProjIdx++) {
                Mover lev5ProjX = (Mover) projectiles.get(lev5ProjIdx);
                lev5ProjX.step();
                if (lev5ProjX.frame == lev5ProjX.startFrame + 1) {
                    lev5ProjX.velX = 0;
                    lev5ProjX.velY = 0;
                    // For flags 183 and 215 the pinned mover keeps rising at 4 per step and lives
                    // to startFrame + 7; otherwise it stays still and is dropped after startFrame
                    // + 5.
                    if (flags == 183 || flags == 215)
                        lev5ProjX.velY = -4;
                    lev5ProjX.x = target11.x;
                    lev5ProjX.y = target11.y;
                }
                if (flags == 183 || flags == 215) {
                    if (lev5ProjX.frame > lev5ProjX.startFrame + 7) {
                        projectiles.remove(lev5ProjX);
                        lev5ProjIdx--;
                    }
                } else if (lev5ProjX.frame > lev5ProjX.startFrame + 5) {
                    projectiles.remove(lev5ProjX);
                    lev5ProjIdx--;
                }
            }
            if (tickCount <= 14) {
                if (tickCount == 1)
                    bounceSpeed = 12;
                // On tick 1 bounceSpeed is set to 12 just before this block, so ticks 1–6 add 12,
                // 10, 8, 6, 4 and 2, a total of 42.
                if (tickCount > 0 && tickCount <= 6) {
                    target11.z += bounceSpeed;
                    bounceSpeed -= 2;
                }
                if (tickCount > 6) {
                    bounceSpeed = 0;
                    applyAction(-1, target11);
                    player.y = target11.y;
                    player.velX = 0;
                    player.z = 40;
                    target11.z = 45;
                } else if (tickCount == 4) {
                    applyAction(-1, target11);
                    int lev5OffX = target11.x - 10;
                    if (facing == 0)
                        lev5OffX = target11.x + 10;
                    int lev5VelX = lev5OffX - player.x;
                    player.velX = lev5VelX / 4;
                } else if (tickCount >= 2)
                    applyAction(-1, target11);
            }
            if (tickCount == 8 || tickCount == 12) {
                if (soundEnabled) {
                    float scale = Tuning.scale;
                    Tuning.noOpB();
                }
                applyRandomVariance(5, 5, 10, true);
                applyAction(1, target11);
                int lev5Offset = 20;
                if (facing == 0)
                    lev5Offset = -20;
                // Flags 215 replaces the second effect with type 135 placed 5 units higher;
                // otherwise flags 183 picks variant −1 and any other value picks 1.
                int effectVariant = 1;
                if (flags == 183)
                    effectVariant = -1;
                GameWorld.createEffectFull((short) 10, 0, target11.x, target11.y - target11.z - target11.height / 2, facing, owner);
                GameWorld.createEffectFull((short) 108, 2, player.x + lev5Offset, player.y - player.z - player.height / 2 - 10 + 5, facing, owner);
                if (flags == 215) {
                    GameWorld.createEffectFull((short) 135, 0, player.x + lev5Offset, player.y - player.z - player.height / 2 - 5 + 5, facing, owner);
                } else
                    GameWorld.createEffectFull((short) 16, effectVariant, player.x + lev5Offset, player.y - player.z - player.height / 2 - 10 + 5, facing, owner);
            }
            // Created after the projectile loop has run, so its first step happens on tick 2.
            if (tickCount == 1) {
                Mover lev5Direction = fitRect(target11.x - posX, target11.y - posY, new Mover());
                projectiles.add(lev5Direction);
            }
        } else {
            if (!isInactive(1)) {
                player.velX = 0;
                player.z = 0;
            }
            onUpdate();
        }
    }


    /**
     * Same lift and hits as level five, without the horizontal pull at tick 4. Its tick-1 mover
     * starts on target11 and rises. Particle mover i steps only once tickCount exceeds 8 + 4i, so
     * mover 0 starts at tick 9, mover 1 at tick 13 and mover 2 at tick 17.
     */
    private void updateLevelSix() {
        if (tickCount < zoom && !isInactive(3)) {
            for (int lev6ProjIdx = 0; lev6ProjIdx < projectiles.size(); lev6ProjIdx++) {
                Mover lev6ProjX = (Mover) projectiles.get(lev6ProjIdx);
                lev6ProjX.step();
                // Only the velocity is set here, not the position: the mover was placed on
                // target11 when created, and from one frame after its start it rises at 4 per step
                // until it is dropped after startFrame + 7.
                if (lev6ProjX.frame == lev6ProjX.startFrame + 1) {
                    lev6ProjX.velX = 0;
                    lev6ProjX.velY = -4;
                }
                if (lev6ProjX.frame > lev6ProjX.startFrame + 7) {
                    projectiles.remove(lev6ProjX);
                    lev6ProjIdx--;
                }
            }
            if (tickCount <= 14) {
                if (tickCount == 1)
                    bounceSpeed = 12;
                if (tickCount > 0 && tickCount <= 6) {
                    target11.z += bounceSpeed;
                    bounceSpeed -= 2;
                }
                if (tickCount > 6) {
                    bounceSpeed = 0;
                    applyAction(-1, target11);
                    player.y = target11.y;
                    player.velX = 0;
                    player.z = 40;
                    target11.z = 45;
                } else if (tickCount == 4) {
                    applyAction(-1, target11);
                } else if (tickCount >= 2) {
                    applyAction(-1, target11);
                }
            }
            if (tickCount == 8 || tickCount == 12) {
                if (soundEnabled) {
                    float scale = Tuning.scale;
                    Tuning.noOpB();
                }
                applyRandomVariance(5, 5, 10, true);
                applyAction(1, target11);
                int lev6Offset = 20;
                if (facing == 0)
                    lev6Offset = -20;
                GameWorld.createEffectFull((short) 10, 0, target11.x, target11.y - target11.z - target11.height / 2, facing, owner);
                GameWorld.createEffectFull((short) 108, 2, player.x + lev6Offset, player.y - player.z - player.height / 2 - 10 + 5, facing, owner);
            }
            if (tickCount == 1) {
                // The horizontal offset is fixed at 0, so only the vertical gap between target11
                // and posY shapes the fitted mover.
                Mover lev6Direction = fitRect(0, target11.y - posY, new Mover());
                lev6Direction.x = target11.x;
                lev6Direction.y = target11.y;
                projectiles.add(lev6Direction);
                // This offset is the opposite of the hit offsets, −5 for facing 1 and +5 for
                // facing 0, placed 22 units below the player's y.
                int lev6Offset = -5;
                if (facing == 0)
                    lev6Offset = 5;
                GameWorld.createEffectFull((short) 170, 0, player.x + lev6Offset, player.y + 22, facing, owner);
            }
            // each queued mover starts four ticks after the previous one
            for (int lev6MvIdx = 0; lev6MvIdx < particles.size(); lev6MvIdx++)
                if (tickCount > 8 + (lev6MvIdx << 2))
                    ((Mover) particles.get(lev6MvIdx)).step();
        } else {
            // Also hides the trail, unlike the closing branches of levels four and five.
            if (!isInactive(1)) {
                player.velX = 0;
                player.z = 0;
                player.showTrail = false;
            }
            onUpdate();
        }
    }


}
