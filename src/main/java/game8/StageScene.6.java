/*
 * Sets up and plays skill effects for one actor: each init routine picks sprite animations, a
 * duration and a speed, and places the scene relative to the owner or target. Each update routine
 * reads the inherited tick counter timer and spawns world effects, fires projectiles or moves the
 * owner at fixed ticks. Shots and sparks live in the shared particles list, and several updates
 * call finish only once timer has reached duration and that list is empty. An init routine is
 * expected to run before the matching update, since the updates read the positions, targets and
 * animations it sets.
 */
package game8;

public final class StageScene extends Actor2 {
    /**
     * Records which way initDriftShot nudged targetX: 0 after adding 6, 1 after subtracting 6.
     */
    private int driftSide;
    /**
     * Cursor into targets for updateCast; it advances once per firing tick, so each queued entry
     * is tried at most once.
     */
    private int targetIndex;
    private int ownerStartX;
    private int ownerStartY;
    /**
     * Three (x, y) pairs filled by initTripleSlotSkill; the first and third y values include
     * owner.groundOffset, the second is a fixed -67.
     */
    private int[][] slotOffsets;
    /**
     * Gates the Tuning reads made at impact ticks in the update routines.
     */
    private boolean feedbackEnabled;
    private Actor target;
    /**
     * Holds Particle objects in updateCast and Projectile objects in the volley, barrage, spread
     * and hit updates; each routine casts every entry to its own type, so the casts assume the
     * list holds only that kind.
     */
    private ObjectList particles;
    /**
     * Set by the charge and cast inits from the scene position before any facing offset is
     * applied.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Angles and radius used by placeRing to lay effects on an ellipse.
     */
    private int[] angles;
    private int radius;

    /**
     * Maps skillId 262, 263 and 264 to tier 1, 2 and 3, and any other id to tier 0; the tier is
     * passed to all four animations, so skillId 263 builds every sprite with tier 2.
     */
    private void initTieredSkill() {
        resetState();
        tier = 0;
        if (skillId == 262) {
            tier = 1;
        } else if (skillId == 263) {
            tier = 2;
        } else if (skillId == 264) {
            tier = 3;
        }
        primaryAnim = new SpriteAnim(32, 45, 45, (byte) 5, tier);
        secondaryAnim = new SpriteAnim(78, 22, 28, (byte) 5, tier);
        thirdAnim = new SpriteAnim(224, 22, 28, (byte) 5, tier);
        fourthAnim = new SpriteAnim(38, 50, 80, (byte) 3, tier);
        duration = 30;
        speed = 12;
        // posY is snapped to the owner's feet before the spawn, so the effect appears at half the
        // owner's height above them: owner.y 200 and height 40 give y 180.
        posY = owner.y;
        World.spawnEffect((short) 30, 0, posX, posY - owner.height / 2, 1200, facing, layer);
    }

    /**
     * Centres on the first queued target when it can still be found, otherwise keeps the current
     * posX and posY, then spawns one effect per angle.
     */
    private void placeRing() {
        TargetRef ref;
        Actor found;
        if ((ref = (TargetRef) targets.get(0)) != null && (found = Actor.find((int) ref.type, ref.id)) != null) {
            posX = found.x;
            posY = found.y;
        }
        // fixed-point circle: sin/cos scaled by 1024, x stretched twice
        for (int i = 0; i < angles.length; i++) {
            // Multiplying before dividing keeps precision in integer maths: with radius 30 and cos
            // value 512 (half of 1024), x = 2*512*30/1024 = 30 past posX, while a sin value of 887
            // gives y = 25 after truncation.
            World.spawnEffect((short) 166, 0, 2 * MathUtil.cos(angles[i]) * radius / 1024 + posX, MathUtil.sin(angles[i]) * radius / 1024 + posY, facing, layer);
        }
    }

    private void initHopSkill() {
        resetState();
        primaryAnim = new SpriteAnim(37, 31, 74);
        thirdAnim = new SpriteAnim(40, 63, 20);
        fourthAnim = new SpriteAnim(41, 40, 40);
        posY = owner.y;
        World.spawnEffect((short) 30, 0, posX, posY - owner.height / 2, 1200, facing, layer);
        // Offsets rise from -1 in steps that each last four entries, hold at 3 for fifteen
        // entries, then fall back to 0, for 41 entries in all.
        hopOffsets = new int[]{-1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
                2, 2, 2, 2, 1, 1, 1, 0, 0, 0};
        duration = 30;
    }

    private void initTripleSlotSkill() {
        resetState();
        primaryAnim = new SpriteAnim(5, 80, 50);
        fourthAnim = new SpriteAnim(41, 40, 40);
        secondaryAnim = new SpriteAnim(43, 84, 110);
        // Each slot needs its own two-element row before the offsets below can be stored.
        slotOffsets = new int[3][];
        slotOffsets[0] = new int[2];
        slotOffsets[1] = new int[2];
        slotOffsets[2] = new int[2];
        slotOffsets[0][0] = -40;
        slotOffsets[0][1] = -35 + owner.groundOffset;
        slotOffsets[1][0] = 20;
        slotOffsets[1][1] = -67;
        slotOffsets[2][0] = 47;
        slotOffsets[2][1] = -50 + owner.groundOffset;
        duration = 30;
        speed = 10;
        posY = owner.y;
        World.spawnEffect((short) 30, 0, posX, posY - owner.height / 2, 1200, facing, layer);
    }

    /**
     * Only skillId 232 gets a fourth animation here.
     */
    private void initStrikeSkill() {
        resetState();
        primaryAnim = new SpriteAnim(58, 40, 27);
        secondaryAnim = new SpriteAnim(57, 42, 50, 32, 38);
        thirdAnim = new SpriteAnim(61, 24, 30);
        if (skillId == 232) {
            fourthAnim = new SpriteAnim(85, 34, 34, 28, 28);
        }
        duration = 30;
        speed = 12;
    }

    /**
     * Only skillId 234 gets a fifth animation here.
     */
    private void initHeavyStrikeSkill() {
        resetState();
        primaryAnim = new SpriteAnim(64, 50, 45);
        secondaryAnim = new SpriteAnim(63, 71, 60, 50, 40);
        thirdAnim = new SpriteAnim(65, 59, 65);
        fourthAnim = new SpriteAnim(61, 24, 30);
        if (skillId == 234) {
            fifthAnim = new SpriteAnim(85, 34, 34, 28, 28);
        }
        duration = 30;
        speed = 26;
    }

    /**
     * Spawns its effect at the current posY instead of snapping to owner.y as the tiered and slot
     * inits do.
     */
    private void initDashStrikeSkill() {
        primaryAnim = new SpriteAnim(64, 50, 45);
        secondaryAnim = new SpriteAnim(63, 71, 60, 51, 43);
        thirdAnim = new SpriteAnim(86, 32, 79);
        fourthAnim = new SpriteAnim(61, 24, 30);
        World.spawnEffect((short) 30, 0, posX, posY, 100, facing, layer);
        duration = 20;
        speed = 26;
    }

    private void initLeapSkill() {
        primaryAnim = new SpriteAnim(86, 32, 79);
        secondaryAnim = new SpriteAnim(87, 35, 35, 28, 28);
        World.spawnEffect((short) 30, 0, posX, posY, 100, facing, layer);
        // Frame 5 is the default and frame 6 is used when facing is 2.
        frame = 5;
        if (facing == 2) {
            frame = 6;
        }
        duration = 20;
        speed = 14;
    }

    private void initBriefSkill() {
        duration = 6;
    }

    private void initFlashSkill() {
        primaryAnim = new SpriteAnim(212, 33, 24);
        duration = 24;
    }

    private void initBurstSkill() {
        primaryAnim = new SpriteAnim(211, 35, 22);
        secondaryAnim = new SpriteAnim(32, 45, 45, 34, 34);
        thirdAnim = new SpriteAnim(160, 9, 14);
        duration = 20;
        speed = 16;
    }

    private void initQuakeSkill() {
        primaryAnim = new SpriteAnim(211, 35, 22);
        World.spawnEffect((short) 30, 0, posX, posY, 300, facing, layer);
        duration = 20;
        speed = 16;
    }

    /**
     * Moves the start 25 px toward the facing side, left when facing is 0, and stores a signed
     * velocity of 48; updateCharge copies velocityX into the owner every tick, and anchorX keeps
     * the shifted start.
     */
    private void initChargeSkill() {
        primaryAnim = new SpriteAnim(20, 10, 10);
        if (facing == 0) {
            posX -= 25;
            velocityX = -48;
        } else {
            posX += 25;
            velocityX = 48;
        }
        posY += 7;
        anchorX = posX;
        duration = 20;
    }

    private void initThrustSkill() {
        primaryAnim = new SpriteAnim(20, 10, 10);
        if (facing == 0) {
            posX -= 5;
        } else {
            posX += 5;
        }
        posY += 7;
        duration = 25;
        speed = 14;
    }

    /**
     * Render mode 2 with velocityY -3 makes a short upward rise that lasts four ticks.
     */
    private void initRiseSkill() {
        primaryAnim = new SpriteAnim(209, 32, 46);
        if (facing == 0) {
            posX -= 10;
        } else {
            posX += 10;
        }
        posY -= 5;
        renderMode = 2;
        velocityY = -3;
        duration = 4;
    }

    /**
     * Reads target.y directly, so target must be set before this runs; targetX is not assigned
     * here and comes from earlier state. Listener state 1 set here is reset to 0 when
     * updateTeleport ends.
     */
    private void initTeleportSkill() {
        phase = -1;
        primaryAnim = new SpriteAnim(208, 50, 57);
        secondaryAnim = new SpriteAnim(144, 37, 55);
        speed = 14;
        posY = owner.y;
        targetY = target.y;
        if (owner.listener != null) {
            owner.listener.setState((byte) 1);
        }
        aimProjectile(targetX - posX, targetY - posY, (Projectile) null);
    }

    private void initDriftShot() {
        primaryAnim = new SpriteAnim(207, 14, 14);
        speed = 14;
        if (facing == 0) {
            posX -= 5;
        } else {
            posX += 5;
        }
        posY -= 20;
        // Picks a random side: with targetX 100, side 0 aims at 106 and side 1 aims at 94.
        if (MathUtil.randomInt(2) == 0) {
            driftSide = 0;
            targetX += 6;
        } else {
            driftSide = 1;
            targetX -= 6;
        }
        // Aims at the target's vertical middle only while slot 2 is active; the +14 below is added
        // in both cases.
        if (!isInactive(2)) {
            targetY = target.y - target.height / 2;
        }
        targetY += 14;
        aimProjectile(targetX - posX, targetY - posY, (Projectile) null);
    }

    private void initAimedShot() {
        primaryAnim = new SpriteAnim(205, 20, 20);
        secondaryAnim = new SpriteAnim(206, 20, 20);
        speed = 18;
        if (facing == 0) {
            posX -= 10;
        } else {
            posX += 10;
        }
        posY -= 10;
        // The vector is measured after the muzzle offset, so the direction frame matches the path
        // the shot actually flies.
        int dx = targetX - posX;
        int dy = targetY - posY;
        int angle = MathUtil.angle(dx, dy);
        aimProjectile(dx, dy, (Projectile) null);
        this.frame = directionFrame(angle);
    }

    private void initCastSkill() {
        facing = (byte) owner.facing;
        // Skills 185 and 217 use the large 280 sprite, and any other id uses 165.
        if (skillId != 185 && skillId != 217) {
            primaryAnim = new SpriteAnim(165, 27, 50);
        } else {
            primaryAnim = new SpriteAnim(280, 50, 74, 2);
        }
        secondaryAnim = new SpriteAnim(167, 78, 22);
        thirdAnim = new SpriteAnim(16, 55, 55);
        fourthAnim = new SpriteAnim(17, 55, 55);
        fifthAnim = new SpriteAnim(8, 40, 47, 40, 47);
        duration = 30;
        speed = 12;
        // Skill 283 overrides the defaults above, so this block has to come after them.
        if (skillId == 283) {
            primaryAnim = new SpriteAnim(421, 50, 74, 2);
            thirdAnim = new SpriteAnim(409, 4);
        }
        // anchorX is taken from the unshifted posX, and posX is shifted afterwards: with posX 100
        // and facing 2, anchorX becomes 27 and posX 115; with any other facing, anchorX is 95 and
        // posX 85.
        int offsetX = -15;
        ownerStartX = owner.x;
        ownerStartY = owner.y;
        anchorX = posX - 5;
        anchorY = owner.y - 22;
        owner.elevation = 0;
        if (facing == 2) {
            offsetX = 15;
            anchorX = posX - 73;
        }
        posX += offsetX;
        posY -= 5;
    }

    /**
     * Uses the same owner-relative geometry as initCastSkill but with its own sprites and render
     * mode 2.
     */
    private void initAltCastSkill() {
        facing = (byte) owner.facing;
        primaryAnim = new SpriteAnim(440, 12);
        secondaryAnim = new SpriteAnim(442, 14);
        thirdAnim = new SpriteAnim(445, 9);
        fourthAnim = new SpriteAnim(17, 55, 55);
        fifthAnim = new SpriteAnim(8, 40, 47, 40, 47);
        duration = 30;
        speed = 12;
        renderMode = 2;
        int offsetX = -15;
        ownerStartX = owner.x;
        ownerStartY = owner.y;
        anchorX = posX - 5;
        anchorY = owner.y - 22;
        owner.elevation = 0;
        if (facing == 2) {
            offsetX = 15;
            anchorX = posX - 73;
        }
        posX += offsetX;
        posY -= 5;
    }

    private void initFinisherSkill() {
        duration = 24;
        speed = 12;
        primaryAnim = new SpriteAnim(8, 40, 47, 40, 47);
    }

    /**
     * Fires at most one queued target per firing tick (0, 3, 6, ...) until targets runs out, then
     * waits for the particles to expire before finishing.
     */
    private void updateCast() {
        // every third tick, fire at the next queued target
        if (target != null && timer % 3 == 0 && targetIndex < targets.size()) {
            TargetRef ref = (TargetRef) targets.get(targetIndex);
            targetIndex++;
            Actor found;
            if (ref != null && (found = Actor.find((int) ref.type, ref.id)) != null) {
                int side = 0;
                // Side is 2 when the owner stands left of the target and 0 otherwise, including
                // equal x.
                if (owner.x < found.x) {
                    side = 2;
                }
                int offsetX = 12;
                if (facing == 0) {
                    offsetX = -12;
                }
                int variant = 0;
                if (skillId == 37) {
                    variant = 2;
                }
                // Height is cut to two thirds before it is subtracted: owner height 60 gives
                // (60/3)<<1 = 40, so y = owner.y - elevation - 30.
                World.spawnEffect((short) 13, variant, owner.x + offsetX, owner.y - owner.elevation - (owner.height / 3 << 1) + 10, found.kind, found.serial,
                        (byte) side, layer);
            }
        }
        if (timer >= duration) {
            // Finishing waits for the particle list to drain so late sparks still play out.
            if (particles.size() == 0) {
                finish();
            }
        } else if (skillId == 37 && timer % 2 == 0) {
            Particle particle = new Particle(posX + MathUtil.randomRange(15), posY + MathUtil.randomRange(20));
            particles.add(particle);
        }
        // Sparks die at age 3; after a removal the next entry is expected at index i, so i-- stops
        // it from being skipped.
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            particle.age++;
            if (particle.age >= 3) {
                particles.remove(particle);
                i--;
            }
        }
    }

    /**
     * At tick 1 an effect is placed 15 px in front; at tick 8, skills 47 and 48 send variant 0 or
     * 1 from 27 px in front toward the target.
     */
    private void updateSlash() {
        if (timer == 1) {
            if (feedbackEnabled) {
                float level = Tuning.intensity;
                Tuning.noOpB();
            }
            int offsetX = 15;
            if (facing == 0) {
                offsetX = -15;
            }
            World.spawnEffect((short) 30, 0, posX + offsetX, posY - owner.height / 2, 300, facing, layer);
        }
        if (timer == 8 && owner != null) {
            int offsetX = 27;
            if (facing == 0) {
                offsetX = -27;
            }
            if (this.skillId == 47 || this.skillId == 48) {
                int variant = 0;
                if (this.skillId == 48) {
                    variant = 1;
                }
                if (!isInactive(2)) {
                    World.spawnEffect((short) 37, variant, posX + offsetX, posY - owner.height / 2, target.kind, target.serial, facing, layer);
                }
            }
        }
        // The owner's action state is cleared before finish so the owner leaves the skill pose.
        if (timer >= duration) {
            owner.actionState = 0;
            finish();
        }
    }

    /**
     * While slot 1 is active, the owner's input stays locked and its x velocity is forced every
     * tick; both are released only at the end.
     */
    private void updateCharge() {
        if (!isInactive(1)) {
            owner.inputLocked = true;
            owner.inputState = 2;
            owner.velX = velocityX;
        }
        if (timer >= duration) {
            if (!isInactive(1)) {
                owner.inputLocked = false;
                owner.inputState = 0;
            }
            // Effect 86 lands 20 px on the side opposite the facing, and the second effect marks
            // the target point 25 px lower.
            World.spawnEffect((short) 86, 0, posX + (facing == 0 ? 20 : -20), posY, facing, layer);
            World.spawnEffect((short) 9, 0, targetX, targetY + 25, facing, layer);
            finish();
        }
    }

    /**
     * Lift runs -3 then 0 over ticks 0 and 1, is held at 0 when the jump happens at tick 4, then
     * drops by 3 per tick after tick 5 (tick 7 gives -3).
     */
    private void updateTeleport() {
        if (timer < 2) {
            lift = -3 + timer * 3;
        }
        if (timer == 4) {
            if (!isInactive(1) && owner == World.player) {
                // Lands the owner half the sprite height below targetY: with the 57 px sprite this
                // adds 28.
                int destY = targetY + primaryAnim.height / 2;
                int startY = this.posY;
                int destX = this.targetX;
                int startX = this.posX;
                StageScene self = this;
                if (owner != World.player) {
                    owner.x = destX;
                    owner.y = destY;
                } else {
                    if (Actor.distance(startX, startY, startX, startY) <= 30) {
                        owner.x = destX;
                        owner.y = destY;
                    }
                    // The step count follows the longer axis at 20 px per step, at least one:
                    // moving 80 px in x and 30 px in y gives span 80, four steps and stepX 20.
                    int span;
                    if ((span = MathUtil.abs(startX - destX)) < MathUtil.abs(startY - destY)) {
                        span = MathUtil.abs(startY - destY);
                    }
                    int steps;
                    if ((steps = span / 20) == 0) {
                        steps = 1;
                    }
                    int stepX = (destX - startX) / steps;
                    int stepY = (destX - startX) / steps;
                    for (int step = 0; step < steps; step++) {
                        self.owner.x += stepX;
                        self.owner.y += stepY;
                    }
                    // Snapping to the destination after the loop removes any leftover from integer
                    // division in the steps.
                    self.owner.x = destX;
                    self.owner.y = destY;
                }
            }
            lift = 0;
            // The scene itself jumps to the target at tick 4 whether or not the owner moved.
            this.posX = this.targetX;
            this.posY = targetY;
        }
        if (timer > 5) {
            lift = 3 - (timer - 5) * 3;
        }
        // At the end, owner input and listener state are restored before the landing effects and
        // finish.
        if (timer >= duration) {
            if (!isInactive(1)) {
                owner.inputLocked = false;
                if (owner.listener != null) {
                    owner.listener.setState((byte) 0);
                }
            }
            if (!isInactive(2)) {
                World.spawnEffect((short) 9, 0, target.x, target.y + 25, facing, layer);
            }
            World.spawnEffect((short) 86, 0, this.posX + (facing == 0 ? -10 : 10), this.posY - 25, facing, layer);
            finish();
        }
    }

    /**
     * Fires three shots, at ticks 10, 13 and 15, each aimed again at the target with random
     * vertical jitter; expired shots burst in place, and finish waits for all of them.
     */
    private void updateVolley() {
        if ((timer == 8 || timer == 12) && feedbackEnabled) {
            float level = Tuning.intensity;
            Tuning.noOpB();
        }
        for (int i = 0; i < particles.size(); i++) {
            Projectile shot;
            (shot = (Projectile) particles.get(i)).update();
            if (shot.age >= shot.lifetime) {
                particles.remove(shot);
                World.spawnEffect((short) 1, 0, shot.x, shot.y, facing, layer);
                i--;
            }
        }
        if (timer == 10 || timer == 13 || timer == 15) {
            if (!isInactive(2)) {
                targetX = target.x;
                // Aims at the target's vertical middle plus jitter, and only while slot 2 is
                // active; otherwise the last target point is reused.
                targetY = target.y - target.height / 2 + MathUtil.randomRange(8);
            }
            faceTarget();
            if (!isInactive(1)) {
                owner.lookDirection = facing;
            }
            int dx = targetX - posX;
            int dy = targetY - posY;
            int angle = MathUtil.angle(dx, dy);
            Projectile shot;
            (shot = aimProjectile(dx, dy, new Projectile())).frame = directionFrame(angle);
            particles.add(shot);
            World.spawnEffect((short) 3, 0, posX, posY, facing, layer);
            World.spawnEffect((short) 93, 2, posX, posY, facing, layer);
        }
        if (timer >= duration && particles.size() == 0) {
            finish();
        }
    }

    /**
     * Fires at ticks 4, 9, 14 and 19, two shots on ticks 9 and 19, so six shots in all; while slot
     * 3 is active the muzzle is reset to 22 px beside the owner and 6 px above its middle.
     */
    private void updateBarrage() {
        if ((timer == 8 || timer == 12) && feedbackEnabled) {
            float level = Tuning.intensity;
            Tuning.noOpB();
        }
        for (int i = 0; i < particles.size(); i++) {
            Projectile shot;
            (shot = (Projectile) particles.get(i)).update();
            if (shot.age >= shot.lifetime) {
                World.spawnEffect((short) 81, 0, shot.x, shot.y, facing, layer);
                World.spawnEffect((short) 1, 0, shot.x, shot.y, facing, layer);
                particles.remove(shot);
                i--;
            }
        }
        if (timer == 4 || timer == 9 || timer == 14 || timer == 19) {
            if (!isInactive(3)) {
                targetX = target.x;
                targetY = target.y - target.height / 2 + MathUtil.randomRange(8);
                posY = owner.y - owner.height / 2 - 6;
                if (facing == 0) {
                    posX = owner.x - 22;
                } else {
                    posX = owner.x + 22;
                }
            }
            World.spawnEffect((short) 3, 0, posX, posY, facing, layer);
            faceTarget();
            if (!isInactive(1)) {
                owner.lookDirection = facing;
            }
            int shots = 1;
            if (timer == 9 || timer == 19) {
                shots = 2;
            }
            for (int n = 0; n < shots; n++) {
                // The second shot starts 10 px higher, and posY stays raised until the next firing
                // tick resets it.
                if (n == 1) {
                    posY -= 10;
                }
                int dx = targetX - posX;
                int dy = targetY - posY;
                int angle = MathUtil.angle(dx, dy);
                Projectile shot;
                (shot = aimProjectile(dx, dy, new Projectile())).frame = directionFrame(angle);
                particles.add(shot);
            }
        }
        if (timer >= duration && particles.size() == 0) {
            finish();
        }
    }

    /**
     * Fires volleys on ticks 6, 9, 12, 15 and 18, each a vertical fan of MathUtil.randomBetween(6,
     * 9) shots, with a camera shake after every volley.
     */
    private void updateSpread() {
        if ((timer == 4 || timer == 8 || timer == 12 || timer == 16) && feedbackEnabled) {
            float level = Tuning.intensity;
            Tuning.noOpB();
            if (timer == 8 || timer == 16) {
                float extraLevel = Tuning.intensity;
                Tuning.noOpB();
            }
        }
        if (timer == 10 && !isInactive(2)) {
            World.spawnEffect((short) 108, 1, target.x, target.y - target.height / 2, facing, layer);
        }
        for (int i = 0; i < particles.size(); i++) {
            Projectile shot;
            (shot = (Projectile) particles.get(i)).update();
            if (shot.age >= shot.lifetime) {
                particles.remove(shot);
                i--;
            }
        }
        if (timer > 4 && timer % 3 == 0 && timer <= 19) {
            World.spawnEffect((short) 3, 0, posX, posY, facing, layer);
            int count = MathUtil.randomBetween(6, 9);
            // fan of shots in fixed point (x10), spaced 13 apart vertically
            for (int i = 0; i < count; i++) {
                Projectile shot;
                (shot = new Projectile()).fixedX = posX * 10;
                shot.fixedY = posY * 10;
                // Position and velocity are in tenths of a pixel; speed 16 gives 160 along
                // direction plus a small random spread.
                shot.velX = speed * 10 * direction + MathUtil.randomRange(7);
                // For 7 shots the first vertical speed is -(91)/2 = -45 (integer division), and
                // each following shot adds 13: -45, -32, ... 33.
                shot.velY = -(count * 13) / 2 + i * 13;
                shot.frame = 0;
                shot.lifetime = 16;
                shot.facing = facing;
                particles.add(shot);
            }
            shake(5, 5, 10, true);
        }
        if (timer >= this.duration && particles.size() == 0) {
            finish();
        }
    }

    /**
     * Plays the launch effect at tick 3 and an impact pair both two ticks before the end and at
     * the end.
     */
    private void updateBlast() {
        if (timer == 3) {
            World.spawnEffect((short) 3, 0, posX, posY, facing, layer);
        }
        if ((timer == 0 || timer == 3) && feedbackEnabled) {
            float level = Tuning.intensity;
            Tuning.noOpB();
        }
        if (timer == duration - 2) {
            World.spawnEffect((short) 1, 0, targetX + MathUtil.randomRange(12), targetY + MathUtil.randomRange(12), facing, layer);
            World.spawnEffect((short) 93, 1, targetX + MathUtil.randomRange(12), targetY + MathUtil.randomRange(12), facing, layer);
        }
        if (timer >= duration) {
            World.spawnEffect((short) 1, 0, targetX + MathUtil.randomRange(12), targetY + MathUtil.randomRange(12), facing, layer);
            World.spawnEffect((short) 93, 1, targetX + MathUtil.randomRange(12), targetY + MathUtil.randomRange(12), facing, layer);
            finish();
        }
    }

    private void updateImpact() {
        if (timer == 3 && feedbackEnabled) {
            float level = Tuning.intensity;
            Tuning.noOpB();
        }
        if (timer == 1) {
            World.spawnEffect((short) 5, 0, posX, posY, facing, layer);
        }
        // Every impact ends with effects 1 and 93; skill 64 adds effect 12, and skill 66 also
        // applies a hit to the target.
        if (timer >= duration) {
            World.spawnEffect((short) 1, 0, targetX + MathUtil.randomRange(12), targetY + MathUtil.randomRange(12), facing, layer);
            if (this.skillId == 64) {
                if (feedbackEnabled) {
                    float level = Tuning.intensity;
                    Tuning.noOpB();
                }
                World.spawnEffect((short) 12, 1, targetX + MathUtil.randomRange(12), targetY + MathUtil.randomRange(12), facing, layer);
            } else if (this.skillId == 66) {
                if (feedbackEnabled) {
                    float level = Tuning.intensity;
                    Tuning.noOpB();
                }
                applyHit(1, target);
                World.spawnEffect((short) 4, 2, targetX + MathUtil.randomRange(12), targetY + MathUtil.randomRange(12), facing, layer);
            }
            World.spawnEffect((short) 93, 2, targetX + MathUtil.randomRange(12), targetY + MathUtil.randomRange(12), facing, layer);
            finish();
        }
    }

    /**
     * Does nothing on ticks 0 and 1; after that, each shot that reaches its lifetime applies one
     * hit to the target, so three shots land three hits.
     */
    private void updateProjectileHit() {
        if (timer > 1) {
            for (int i = 0; i < particles.size(); i++) {
                Projectile shot;
                (shot = (Projectile) particles.get(i)).update();
                if (shot.age >= shot.lifetime) {
                    if (feedbackEnabled) {
                        float level = Tuning.intensity;
                        Tuning.noOpB();
                    }
                    applyHit(1, target);
                    // Skills 53 and 163 switch the final hit effect to variant 1; skill 9 and any
                    // other id keep variant 0.
                    int variant = 0;
                    if (this.skillId == 9) {
                        World.spawnEffect((short) 3, 0, targetX, targetY, facing, layer);
                    } else if (this.skillId == 53) {
                        World.spawnEffect((short) 38, 1, targetX, targetY, facing, layer);
                        variant = 1;
                    } else if (this.skillId == 163) {
                        if (feedbackEnabled) {
                            float level = Tuning.intensity;
                            Tuning.noOpB();
                        }
                        shake(5, 5, 10, true);
                        World.spawnEffect((short) 42, 0, targetX, targetY, facing, layer);
                        variant = 1;
                    }
                    World.spawnEffect((short) 6, variant, targetX, targetY, facing, layer);
                    World.spawnEffect((short) 93, 1, targetX, targetY, facing, layer);
                    particles.remove(shot);
                    i--;
                }
            }
            // Checked every tick after tick 1, so a list that is already empty finishes the scene
            // at tick 2.
            if (particles.size() == 0) {
                finish();
            }
        }
    }
}
