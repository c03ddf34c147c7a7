/*
 * Runs one boss actor's scripted attack phases, each a per-tick timeline keyed on the inherited
 * tickCount and duration. Each run method is called once per tick. While tickCount is below
 * duration and isActive(3) is false, it fires events at fixed ticks: it moves currentTarget and
 * the target field, sets their z heights and airborne flag, and spawns effects through
 * GameScreen.spawnEffect. Otherwise it plays a closing pose and effects and calls init(). The
 * bounceDecay field carries a halving rise across a few ticks, and every horizontal offset is
 * negated when facing is 0.
 */
package game7;

public final class BossStage extends SteeringActor {
    /**
     * When true, each timeline beat calls GameConfig.setupAudio().
     */
    private boolean soundEnabled;
    /**
     * Actor whose position and mid height anchor most poses and effects; the timelines raise and
     * reset its z alongside currentTarget's.
     */
    private Actor target;
    /**
     * Updated each tick by the dash and spin timelines; an entry is dropped once its age reaches
     * its lifetime.
     */
    private ObjectList projectiles;
    /**
     * Entries are cast to Mover and advanced by runSpinPhase after tick 30, so each entry must be
     * a Mover.
     */
    private ObjectList particles;
    /**
     * Per-tick rise added to target.z and halved after each use; set to 8, it adds 8, 4 and 2 over
     * three ticks for a rise of 14 and leaves 1, which the next hold block clears.
     */
    private int bounceDecay;

    /**
     * Closes a burst attack once tickCount reaches duration. It spawns three staggered effects
     * when isActive(1) is false, then a pose and effect when isActive(2) is false, and then calls
     * init().
     */
    private void endBurstPhase() {
        if(tickCount >= duration) {
            // Three variant 1 effects at x offsets 20, 13 and 5 from currentTarget (negated for
            // facing 0), all at y minus z minus half height minus 10.
            if(!isActive(1)) {
                int x = 20;
                if(facing == 0) x = -20;
                GameScreen.spawnEffect((short)16, 1, currentTarget.x + x, currentTarget.y - currentTarget.z - (currentTarget.height / 2) - 10, facing, lastTarget);
                int x2 = 13;
                if(facing == 0) x2 = -13;
                GameScreen.spawnEffect((short)16, 1, currentTarget.x + x2, currentTarget.y - currentTarget.z - (currentTarget.height / 2) - 10, facing, lastTarget);
                int x3 = 5;
                if(facing == 0) x3 = -5;
                GameScreen.spawnEffect((short)16, 1, currentTarget.x + x3, currentTarget.y - currentTarget.z - (currentTarget.height / 2) - 10, facing, lastTarget);
            }
            if(!isActive(2)) {
                // Only this closing calls setRandomOffset, before playing pose 1 on target and
                // spawning an effect at target's mid height.
                setRandomOffset(3, 5, 10, false);
                playPose(1, target);
                GameScreen.spawnEffect((short)10, 0, target.x,
                    target.y - target.z - (target.height / 2), facing, lastTarget);
            }
            // init() runs whenever the duration is reached, whether or not either guarded block
            // fired.
            init();
        }
    }

    /**
     * Same closing shape as endBurstPhase, but it uses variant 0 effects and makes no
     * setRandomOffset call.
     */
    private void endFanPhase() {
        if(tickCount >= duration) {
            // Facing 0 uses x offsets -20, -13 and -5; any other facing uses 20, 15 and 10. The y
            // offsets are -10, -7 and -4, so each effect sits 3 lower than the one before.
            if(!isActive(1)) {
                int x = 20;
                if(facing == 0) x = -20;
                GameScreen.spawnEffect((short)16, 0, currentTarget.x + x, currentTarget.y - currentTarget.z - (currentTarget.height / 2) - 10, facing, lastTarget);
                int x2 = 15;
                if(facing == 0) x2 = -13;
                GameScreen.spawnEffect((short)16, 0, currentTarget.x + x2, currentTarget.y - currentTarget.z - (currentTarget.height / 2) - 7, facing, lastTarget);
                int x3 = 10;
                if(facing == 0) x3 = -5;
                GameScreen.spawnEffect((short)16, 0, currentTarget.x + x3, currentTarget.y - currentTarget.z - (currentTarget.height / 2) - 4, facing, lastTarget);
            }
            if(!isActive(2)) {
                playPose(1, target);
                GameScreen.spawnEffect((short)10, 0, target.x,
                    target.y - target.z - (target.height / 2), facing, lastTarget);
            }
            init();
        }
    }
    
    /**
     * Jump timeline: a bounce from tick 17, beats at ticks 20, 26 and 32, and at tick 38 a swap of
     * the boundary and pos points followed by a launch toward the new boundary. The closing branch
     * ends the phase.
     */
    private void runJumpPhase() {
        // isActive(3) turning true sends control to the closing branch, just as reaching duration
        // does, so the script can be cut short.
        if (tickCount < duration && !isActive(3)) {
            // Bounds are exclusive, so currentTarget is airborne on ticks 13-19, 23-25, 29-31 and
            // 35-37 and grounded on every other tick.
            if((tickCount>12&&tickCount<20) ||
               (tickCount>22&&tickCount<26) ||
               (tickCount>28&&tickCount<32) ||
               (tickCount>34&&tickCount<38)) {
                currentTarget.airborne = true;
            } else {
                currentTarget.airborne = false;
            }
            // Snaps currentTarget's y to target's and primes the rise used on ticks 17 to 19.
            if(tickCount == 17) {
                currentTarget.y = target.y;
                bounceDecay = 8;
            }
            // Adds 8, 4 and 2 to target.z on ticks 17, 18 and 19; the halving must follow the add
            // or the first step would be 4.
            if(tickCount<20&&tickCount>=17) {
                target.z+=bounceDecay;
                bounceDecay/=2;
            }
            // Holds heights at 20 and 15 on ticks 20-25 and clears the 1 left over from the
            // halving.
            if(tickCount>=20&&tickCount<26) {
                bounceDecay = 0;
                target.z = 20;
                currentTarget.z = 15;
            }
            // First beat: currentTarget is placed 2 units off boundaryX on the facing side and
            // half of target's height below boundaryY, then pose 0 plays and effects spawn.
            if(tickCount == 20) {
                if(soundEnabled) {
                    final float test = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                setRandomOffset(5, 5, 10, true);
                int x = 2;
                if(facing == 0) x = -x;
                currentTarget.x = boundaryX - x;
                currentTarget.y = boundaryY + target.height / 2;
                playPose(0, target);
                GameScreen.spawnEffect((short)10, 0, target.x,
                    target.y - target.z - (target.height / 2), facing, lastTarget);
                // Modes 184 and 216 negate the effect's second argument and widen its offset to
                // 10. In other modes x still holds the ±2 used for placement, so the effect lands
                // exactly on boundaryX.
                int dir = 1;
                if(this.mode == 184 || this.mode == 216) {
                    dir = -1;
                    x = 10;
                    if(facing == 0) {
                        x = -x;
                    }
                }
                GameScreen.spawnEffect((short)16, dir, currentTarget.x + x, currentTarget.y - currentTarget.z - (currentTarget.height / 2) - 10 + 5, facing, lastTarget);
                // Mode 216 adds one more effect at the same point.
                if(this.mode == 216) {
                    GameScreen.spawnEffect((short)136, 0, currentTarget.x + x, currentTarget.y - currentTarget.z - (currentTarget.height / 2) - 10 + 5, facing, lastTarget);
                }
            }
            // Raised hold of 30 and 25 on ticks 26-31.
            if(tickCount>=26&&tickCount<32) {
                target.z = 30;
                currentTarget.z = 25;
            }
            // Second beat turns around first and records the new facing on currentTarget, so the
            // 30 unit placement uses the updated side.
            if(tickCount == 26) {
                if(soundEnabled) {
                    final float test = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                setRandomOffset(5, 5, 10, true);
                toggleDirection();
                currentTarget.lastFacing = facing;
                int x = 30;
                if(facing == 0) x = -x;
                currentTarget.x = boundaryX - x;
                currentTarget.y = boundaryY + target.height / 2;
                playPose(0, target);
                GameScreen.spawnEffect((short)10, 0, target.x,
                    target.y - target.z - (target.height / 2), facing, lastTarget);
                // The second argument here is 2, or -2 with a 15 unit offset in modes 184 and 216.
                int dir = 2;
                if(this.mode == 184 || this.mode == 216) {
                    dir = -2;
                    x = 15;
                    if(facing == 0) {
                        x = -x;
                    }
                }
                GameScreen.spawnEffect((short)16, dir, currentTarget.x + x, currentTarget.y - currentTarget.z - (currentTarget.height / 2) + 5, facing, lastTarget);
            }
            // Third beat turns again and lifts target and currentTarget to 40 and 35; nothing
            // changes those heights until tick 38 sets them to 0.
            if(tickCount == 32) {
                if(soundEnabled) {
                    final float test = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                toggleDirection();
                currentTarget.lastFacing = facing;
                int x = 20;
                if(facing == 0) x = -x;
                currentTarget.x = boundaryX - x;
                currentTarget.y = boundaryY + target.height / 2;
                playPose(0, target);
                target.z = 40;
                currentTarget.z = 35;
                GameScreen.spawnEffect((short)19, 0, target.x,
                    target.y - target.z - (target.height / 2), facing, lastTarget);
                int dir = 1;
                if(this.mode == 184 || this.mode == 216) {
                    dir = -1;
                    x = 10;
                    if(facing == 0) {
                        x = -x;
                    }
                }
                GameScreen.spawnEffect((short)16, dir, currentTarget.x + x, currentTarget.y - currentTarget.z - (currentTarget.height / 2) - 10 + 5, facing, lastTarget);
            }
            // Final beat swaps the boundary and pos points, places currentTarget dv from the new
            // pos, and launches it toward the new boundary. Example: boundaryX 100, posX 40 and
            // facing not 0 give boundaryX 40 and posX 100 after the swap, so currentTarget.x is 80
            // and dx is 40 - 80 = -40.
            if(tickCount == 38) {
                toggleDirection();
                currentTarget.lastFacing = facing;
                // Swap start and end points, then launch toward the new end point
                Mover mover = new Mover();
                int dv = 20;
                if(facing == 0) dv = -dv;
                int x = boundaryX;
                int y = boundaryY;
                boundaryX = posX;
                boundaryY = posY;
                posX = x;
                posY = y;
                int dx = boundaryX - (posX - dv);
                int dy = boundaryY - posY;
                currentTarget.x = posX - dv;
                currentTarget.y = posY;
                currentTarget.z = 0;
                target.z = 0;
                launchMover(dx, dy, mover);
                currentTarget.velX = mover.velX;
                // velY is copied with its sign inverted, while velX is copied as is.
                currentTarget.velY = -mover.velY;
                currentTarget.targetX = mover.targetX;
                currentTarget.targetY = mover.targetY;
            }
            // After the launch, once currentTarget comes within range of its target point, it is
            // stopped: velocity is zeroed and the target point becomes its own position, so the
            // check keeps holding on later ticks.
            if(tickCount > 38 && 
                Actor.distance(currentTarget.x, currentTarget.y,
                currentTarget.targetX, currentTarget.targetY) < range) {
                currentTarget.velX = 0;
                currentTarget.velY = 0;
                currentTarget.targetX = currentTarget.x;
                currentTarget.targetY = currentTarget.y;
            }
        } else {
            // Closing runs when duration is reached or isActive(3) is true.
            if(soundEnabled) {
                final float test = GameConfig.speedFactor;
                GameConfig.setupAudio();
            }
            if(!isActive(2)) {
                playPose(2, target);
                GameScreen.spawnEffect((short)19, 0, target.x,
                    target.y - target.z - (target.height / 2), facing, lastTarget);
            }
            // Landing effect variant is 0, 2 in mode 184 or 3 in mode 216; currentTarget is halted
            // and grounded in the same step.
            if(!isActive(1)) {
                int type = 0;
                if(this.mode == 184) {
                    type = 2;
                } else if(this.mode == 216) {
                    type = 3;
                }
                GameScreen.spawnEffect((short)26, type, target.x, target.y, facing, lastTarget);
                currentTarget.velX = 0;
                currentTarget.velY = 0;
                currentTarget.targetX = currentTarget.x;
                currentTarget.targetY = currentTarget.y;
                currentTarget.airborne = false;
            }
            // init() is called on every closing call, even when both guarded blocks are skipped.
            init();
        }
    }
    
    /**
     * Dash timeline: the same airborne windows and bounce as runJumpPhase, but its beats fall at
     * ticks 10, 16 and 22 and fire side shots. The launch comes at tick 28, and live projectiles
     * are updated every tick.
     */
    private void runDashPhase() {
        if (tickCount < duration && !isActive(3)) {
            if((tickCount>12&&tickCount<20) ||
               (tickCount>22&&tickCount<26) ||
               (tickCount>28&&tickCount<32) ||
               (tickCount>34&&tickCount<38)) {
                currentTarget.airborne = true;
            } else {
                currentTarget.airborne = false;
            }
            // The bounce starts at tick 17 even though the beats start at tick 10, so the rise
            // overlaps the second beat's hold.
            if(tickCount == 17) {
                currentTarget.y = target.y;
                bounceDecay = 8;
            }
            if(tickCount<20&&tickCount>=17) {
                target.z+=bounceDecay;
                bounceDecay/=2;
            }
            if(tickCount>=20&&tickCount<26) {
                bounceDecay = 0;
                target.z = 20;
                currentTarget.z = 15;
            }
            // First beat places currentTarget 20 units off boundaryX and fires side shots with
            // first argument 1 from boundaryX plus MathUtil.randomInt(5), at boundaryY - 20.
            if(tickCount == 10) {
                if(soundEnabled) {
                    final float test = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                setRandomOffset(5, 5, 10, true);
                int dv = 20;
                if(facing == 0) dv = -dv;
                currentTarget.x = boundaryX - dv;
                currentTarget.y = boundaryY + target.height / 2;
                playPose(0, target);
                GameScreen.spawnEffect((short)10, 0, target.x,
                    target.y - target.z - (target.height / 2), facing, lastTarget);
                spawnSideShots(1, boundaryX + MathUtil.randomInt(5), boundaryY - 20);
            }
            // This block runs after the bounce and the 20-25 hold, so target.z ends at 30 on ticks
            // 16-21 whatever those set; the 20 hold shows only on ticks 23-25.
            if(tickCount>=16&&tickCount<22) {
                target.z = 30;
                currentTarget.z = 25;
            }
            // Second beat turns first, so the 30 unit placement and the side shots (first argument
            // 0) use the new facing.
            if(tickCount == 16) {
                if(soundEnabled) {
                    final float test = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                setRandomOffset(5, 5, 10, true);
                toggleDirection();
                currentTarget.lastFacing = facing;
                int dv = 30;
                if(facing == 0) dv = -dv;
                currentTarget.x = boundaryX - dv;
                currentTarget.y = boundaryY + target.height / 2;
                playPose(0, target);
                GameScreen.spawnEffect((short)10, 0, target.x,
                    target.y - target.z - (target.height / 2), facing, lastTarget);
                spawnSideShots(0, boundaryX + MathUtil.randomInt(5), boundaryY - 20);
            }
            // Third beat lifts target and currentTarget to 40 and 35 for this tick only; the hold
            // above brings them back to 20 and 15 on ticks 23-25, and they stay there until tick
            // 28 sets them to 0.
            if(tickCount == 22) {
                if(soundEnabled) {
                    final float test = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                toggleDirection();
                currentTarget.lastFacing = facing;
                int dv = 20;
                if(facing == 0) dv = -dv;
                currentTarget.x = boundaryX - dv;
                currentTarget.y = boundaryY + target.height / 2;
                playPose(0, target);
                target.z = 40;
                currentTarget.z = 35;
                GameScreen.spawnEffect((short)19, 0, target.x,
                    target.y - target.z - (target.height / 2), facing, lastTarget);
                spawnSideShots(1, boundaryX + MathUtil.randomInt(5), boundaryY - 20);
            }
            // Same swap and launch as runJumpPhase's tick 38 beat, here ten ticks into the dash.
            if(tickCount == 28) {
                toggleDirection();
                currentTarget.lastFacing = facing;
                // Swap start and end points, then launch toward the new end point
                Mover mover = new Mover();
                int dv = 20;
                if(facing == 0) dv = -dv;
                int x = boundaryX;
                int y = boundaryY;
                boundaryX = posX;
                boundaryY = posY;
                posX = x;
                posY = y;
                int dx = boundaryX - (posX - dv);
                int dy = boundaryY - posY;
                currentTarget.x = posX - dv;
                currentTarget.y = posY;
                currentTarget.z = 0;
                target.z = 0;
                launchMover(dx, dy, mover);
                currentTarget.velX = mover.velX;
                currentTarget.velY = -mover.velY;
                currentTarget.targetX = mover.targetX;
                currentTarget.targetY = mover.targetY;
            }
            if(tickCount > 28 && 
                Actor.distance(currentTarget.x, currentTarget.y,
                currentTarget.targetX, currentTarget.targetY) < range) {
                currentTarget.velX = 0;
                currentTarget.velY = 0;
                currentTarget.targetX = currentTarget.x;
                currentTarget.targetY = currentTarget.y;
            }
            // Updates every projectile and drops any whose age has reached its lifetime; i is
            // stepped back after a removal so the loop revisits the same index.
            for(int i=0;i<projectiles.size();i++) {
                final Particle p = (Particle) projectiles.get(i);
                p.update();
                if(p.age >= p.lifetime) {
                    projectiles.remove(p);
                    i--;
                }
            }
        } else {
            // Closing mirrors runJumpPhase's, except that the landing effect has a fixed variant.
            if(soundEnabled) {
                final float test = GameConfig.speedFactor;
                GameConfig.setupAudio();
            }
            if(!isActive(2)) {
                playPose(2, target);
                GameScreen.spawnEffect((short)19, 0, target.x,
                    target.y - target.z - (target.height / 2), facing, lastTarget);
            }
            if(!isActive(1)) {
                // Landing effect uses variant 4 in every mode.
                GameScreen.spawnEffect((short)26, 4, target.x, target.y, facing, lastTarget);
                currentTarget.velX = 0;
                currentTarget.velY = 0;
                currentTarget.targetX = currentTarget.x;
                currentTarget.targetY = currentTarget.y;
                currentTarget.airborne = false;
            }
            init();
        }
    }
    
    /**
     * Spin timeline: airborne state comes from pathXs instead of fixed windows, and the bounce
     * starts at tick 14. Beats and the launch match runDashPhase, and after tick 30 each particle
     * is also advanced.
     */
    private void runSpinPhase() {
        if (tickCount < duration && !isActive(3)) {
            // pathXs is indexed by tickCount, so it needs an entry for every tick below duration;
            // values above -2 mean airborne.
            if(pathXs[tickCount] > -2) {
                currentTarget.airborne = true;
            } else {
                currentTarget.airborne = false;
            }
            if(tickCount == 14) {
                currentTarget.y = target.y;
                bounceDecay = 8;
            }
            // Ticks 14-17 add 8, 4, 2 and 1, draining bounceDecay to 0; the 14-21 block below then
            // overrides target.z on those ticks.
            if(tickCount<18&&tickCount>=14) {
                target.z+=bounceDecay;
                bounceDecay/=2;
            }
            // Because of the later blocks, this hold only shows on ticks 23-25; tick 22 sets 40
            // instead.
            if(tickCount>=18&&tickCount<26) {
                bounceDecay = 0;
                target.z = 20;
                currentTarget.z = 15;
            }
            // The first beat comes at tick 10, before the bounce begins.
            if(tickCount == 10) {
                if(soundEnabled) {
                    final float test = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                setRandomOffset(5, 5, 10, true);
                int dv = 20;
                if(facing == 0) dv = -dv;
                currentTarget.x = boundaryX - dv;
                currentTarget.y = boundaryY + target.height / 2;
                playPose(0, target);
                GameScreen.spawnEffect((short)10, 0, target.x,
                    target.y - target.z - (target.height / 2), facing, lastTarget);
                spawnSideShots(1, boundaryX + MathUtil.randomInt(5), boundaryY - 20);
            }
            // Covers ticks 14-21 and runs after the bounce and hold blocks, so target.z ends at 30
            // on each of them.
            if(tickCount>=14&&tickCount<22) {
                target.z = 30;
                currentTarget.z = 25;
            }
            if(tickCount == 16) {
                if(soundEnabled) {
                    final float test = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                setRandomOffset(5, 5, 10, true);
                toggleDirection();
                currentTarget.lastFacing = facing;
                int dv = 30;
                if(facing == 0) dv = -dv;
                currentTarget.x = boundaryX - dv;
                currentTarget.y = boundaryY + target.height / 2;
                playPose(0, target);
                GameScreen.spawnEffect((short)10, 0, target.x,
                    target.y - target.z - (target.height / 2), facing, lastTarget);
                spawnSideShots(0, boundaryX + MathUtil.randomInt(5), boundaryY - 20);
            }
            if(tickCount == 22) {
                if(soundEnabled) {
                    final float test = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                toggleDirection();
                currentTarget.lastFacing = facing;
                int dv = 20;
                if(facing == 0) dv = -dv;
                currentTarget.x = boundaryX - dv;
                currentTarget.y = boundaryY + target.height / 2;
                playPose(0, target);
                target.z = 40;
                currentTarget.z = 35;
                GameScreen.spawnEffect((short)19, 0, target.x,
                    target.y - target.z - (target.height / 2), facing, lastTarget);
                spawnSideShots(1, boundaryX + MathUtil.randomInt(5), boundaryY - 20);
            }
            if(tickCount == 28) {
                toggleDirection();
                currentTarget.lastFacing = facing;
                // Swap start and end points, then launch toward the new end point
                Mover mover = new Mover();
                int dv = 20;
                if(facing == 0) dv = -dv;
                int x = boundaryX;
                int y = boundaryY;
                boundaryX = posX;
                boundaryY = posY;
                posX = x;
                posY = y;
                int dx = boundaryX - (posX - dv);
                int dy = boundaryY - posY;
                currentTarget.x = posX - dv;
                currentTarget.y = posY;
                currentTarget.z = 0;
                target.z = 0;
                launchMover(dx, dy, mover);
                currentTarget.velX = mover.velX;
                currentTarget.velY = -mover.velY;
                currentTarget.targetX = mover.targetX;
                currentTarget.targetY = mover.targetY;
            }
            if(tickCount > 28 && 
                Actor.distance(currentTarget.x, currentTarget.y,
                currentTarget.targetX, currentTarget.targetY) < range) {
                currentTarget.velX = 0;
                currentTarget.velY = 0;
                currentTarget.targetX = currentTarget.x;
                currentTarget.targetY = currentTarget.y;
            }
            for(int i=0;i<projectiles.size();i++) {
                final Particle p = (Particle) projectiles.get(i);
                p.update();
                if(p.age >= p.lifetime) {
                    projectiles.remove(p);
                    i--;
                }
            }
            // Particles only start moving after tick 30, two ticks after the launch at tick 28.
            if(tickCount>30) {
                for(int i=0;i<particles.size();i++) {
                    ((Mover) particles.get(i)).advance();
                }
            }
        } else {
            if(soundEnabled) {
                final float test = GameConfig.speedFactor;
                GameConfig.setupAudio();
            }
            if(!isActive(2)) {
                playPose(2, target);
                GameScreen.spawnEffect((short)19, 0, target.x,
                    target.y - target.z - (target.height / 2), facing, lastTarget);
            }
            if(!isActive(1)) {
                // Landing effect uses variant 5 in every mode.
                GameScreen.spawnEffect((short)26, 5, target.x, target.y, facing, lastTarget);
                currentTarget.velX = 0;
                currentTarget.velY = 0;
                currentTarget.targetX = currentTarget.x;
                currentTarget.targetY = currentTarget.y;
                currentTarget.airborne = false;
            }
            init();
        }
    }
    
    /**
     * Slam timeline: airborne windows 3-9, 13-15 and 19-21, a bounce from tick 7, and beats at 10,
     * 16 and 22 that each spawn an effect dv from currentTarget's new spot. There is no launch,
     * and the pose 2 step comes at the third beat.
     */
    private void runSlamPhase() {
        if (tickCount < duration && !isActive(3)) {
            if((tickCount>2&&tickCount<10) ||
                (tickCount>12&&tickCount<16) ||
                (tickCount>18&&tickCount<22)) {
                currentTarget.airborne = true;
            } else {
                currentTarget.airborne = false;
            }
            // Ticks 7, 8 and 9 add 8, 4 and 2 for a rise of 14; the leftover 1 is cleared at tick
            // 10.
            if(tickCount == 7) {
                currentTarget.y = target.y;
                bounceDecay = 8;
            }
            if(tickCount<10&&tickCount>=7) {
                target.z+=bounceDecay;
                bounceDecay/=2;
            }
            if(tickCount>=10&&tickCount<16) {
                bounceDecay = 0;
                target.z = 20;
                currentTarget.z = 15;
            }
            // currentTarget is placed at boundaryX - dv, so the effect at currentTarget.x + dv
            // lands exactly on boundaryX; for example, boundaryX 100 with facing not 0 gives
            // currentTarget.x 80 and the effect at 100.
            if(tickCount == 10) {
                if(soundEnabled) {
                    final float test = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                setRandomOffset(5, 5, 10, true);
                int dv = 20;
                if(facing == 0) dv = -dv;
                currentTarget.x = boundaryX - dv;
                currentTarget.y = boundaryY + target.height / 2;
                playPose(0, target);
                GameScreen.spawnEffect((short)10, 0, target.x,
                    target.y - target.z - (target.height / 2), facing, lastTarget);
                GameScreen.spawnEffect((short)16, 1, currentTarget.x + dv, currentTarget.y - currentTarget.z - (currentTarget.height / 2) - 10 + 5, facing, lastTarget);
            }
            if(tickCount>=16&&tickCount<22) {
                target.z = 30;
                currentTarget.z = 25;
            }
            // Second beat turns first, so the 30 unit placement and the variant 2 effect, which
            // again lands on boundaryX, follow the new facing.
            if(tickCount == 16) {
                if(soundEnabled) {
                    final float test = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                setRandomOffset(5, 5, 10, true);
                toggleDirection();
                currentTarget.lastFacing = facing;
                int dv = 30;
                if(facing == 0) dv = -dv;
                currentTarget.x = boundaryX - dv;
                currentTarget.y = boundaryY + target.height / 2;
                playPose(0, target);
                GameScreen.spawnEffect((short)10, 0, target.x,
                    target.y - target.z - (target.height / 2), facing, lastTarget);
                GameScreen.spawnEffect((short)16, 2, currentTarget.x + dv, currentTarget.y - currentTarget.z - (currentTarget.height / 2) + 5, facing, lastTarget);
            }
            // Third beat lifts to 40 and 35 and ends with pose 2 when isActive(2) is false, the
            // step the other timelines take in their closing branch.
            if(tickCount == 22) {
                if(soundEnabled) {
                    final float test = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                toggleDirection();
                currentTarget.lastFacing = facing;
                int dv = 20;
                if(facing == 0) dv = -dv;
                currentTarget.x = boundaryX - dv;
                currentTarget.y = boundaryY + target.height / 2;
                playPose(0, target);
                target.z = 40;
                currentTarget.z = 35;
                GameScreen.spawnEffect((short)19, 0, target.x,
                    target.y - target.z - (target.height / 2), facing, lastTarget);
                GameScreen.spawnEffect((short)16, 1, currentTarget.x + dv, currentTarget.y - currentTarget.z - (currentTarget.height / 2) - 10 + 5, facing, lastTarget);
                if(soundEnabled) {
                    final float test2 = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                if(!isActive(2)) {
                    playPose(2, target);
                    GameScreen.spawnEffect((short)19, 0, target.x,
                        target.y - target.z - (target.height / 2), facing, lastTarget);
                }
            }
            // With no launch here, the stop check from tick 24 on compares against whatever target
            // point currentTarget already has.
            if(tickCount > 23 && 
               Actor.distance(currentTarget.x, currentTarget.y,
               currentTarget.targetX, currentTarget.targetY) < range) {
                currentTarget.velX = 0;
                currentTarget.velY = 0;
                currentTarget.targetX = currentTarget.x;
                currentTarget.targetY = currentTarget.y;
            }
        } else {
            // Closing makes no sound or pose call. The type is 0, or 2 in mode 184 or 5 in mode
            // 482. Two landing effects go 30 units along from currentTarget and at target, plus
            // one more at currentTarget's y minus 35, before currentTarget is halted and grounded.
            if(!isActive(1)) {
                int dv = 30;
                if(facing == 0) dv = -dv;
                int type = 0;
                if(this.mode == 184) {
                    type = 2;
                }
                if(this.mode == 482) {
                    type = 5;
                }
                GameScreen.spawnEffect((short)26, type, currentTarget.x + dv, currentTarget.y - 5, facing, lastTarget);
                GameScreen.spawnEffect((short)26, type, target.x, target.y, facing, lastTarget);
                GameScreen.spawnEffect((short)108, 3, currentTarget.x + dv, currentTarget.y - 35, facing, lastTarget);
                currentTarget.velX = 0;
                currentTarget.velY = 0;
                currentTarget.targetX = currentTarget.x;
                currentTarget.targetY = currentTarget.y;
                currentTarget.airborne = false;
            }
            // init() is called on every closing call, as in the other timelines.
            init();
        }
    }
    
}
