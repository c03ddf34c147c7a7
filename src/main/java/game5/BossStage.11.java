/*
 * Drives a boss attack sequence, one routine per attack, with private setup methods and private
 * per-tick update routines. Each setup method picks the SpriteAnimation parts, the duration in
 * maxAttempts and the speed base in scaleBase, and some also shift posX/posY or aim at
 * limitX/limitY through fillScaledSize. Each update routine reads tickCounter, fires effects
 * through WorldScreen.playEffect at fixed ticks, and advances or ages the objects in bullets and
 * effects. Most routines call onStop once tickCounter reaches maxAttempts and bullets is empty.
 * Statuses set on the target entity (stunned, pose, statusTarget) are set in one method and
 * cleared in another, so a started routine has to run to its end.
 */
package game5;

public final class BossStage extends Sprite {
    /**
     * Set only by setupLunge: 0 when limitX was moved 6 units right, 1 when it was moved 6 units
     * left.
     */
    private int levelKind;
    /**
     * Next position in the inherited effect list that updateEffects2 reads; it is only advanced in
     * this class.
     */
    private int spawnIndex;
    /**
     * baseX and chargeLevel receive the target entity's unitX and unitY when either init method
     * runs.
     */
    private int baseX;
    private int chargeLevel;
    /**
     * When set, the update routines read Config.scaleFactor and call Config.onStop() at their
     * chosen ticks; nothing else depends on it.
     */
    private boolean soundEnabled;
    /**
     * Second unit whose unitX, unitY and height give aim and impact points; most reads sit behind
     * !isReady(2), but resetAim reads it unconditionally.
     */
    private Unit target;
    /**
     * Holds Particle objects in updateEffects2 and Mover objects in the other routines, so the
     * casts only hold if one instance runs one family of routines.
     */
    private ObjectList bullets;
    /**
     * Trail particles dropped behind live Movers by the two attack-sequence routines and aged out
     * there.
     */
    private ObjectList effects;
    /**
     * setupDodge stores the shifted posX here; the init methods set savedX 5 or 73 left of posX
     * and savedY 22 above the target entity's unitY.
     */
    private int savedX;
    private int savedY;

    /**
     * extentA is 5, or 6 when facing is 2; effect 30 plays at the position before any change,
     * because this method moves nothing.
     */
    private void setupEntrance() {
        this.headPart = new SpriteAnimation(86, 32, 79);
        this.torsoPart = new SpriteAnimation(87, 35, 35, 28, 28);
        WorldScreen.playEffect((short) 30, 0, this.posX, this.posY, 100, this.facing, this.followEntity);
        this.extentA = 5;
        if (this.facing == 2) {
            this.extentA = 6;
        }

        this.maxAttempts = 20;
        this.scaleBase = 14;
    }

    /**
     * Shortens the duration to 6 ticks and leaves the parts as they are.
     */
    private void setDelayShort() {
        this.maxAttempts = 6;
    }

    private void setupRetreat2() {
        this.headPart = new SpriteAnimation(212, 33, 24);
        this.maxAttempts = 24;
    }

    private void setupCharge() {
        this.headPart = new SpriteAnimation(211, 35, 22);
        this.torsoPart = new SpriteAnimation(32, 45, 45, 34, 34);
        this.armPart = new SpriteAnimation(160, 9, 14);
        this.maxAttempts = 20;
        this.scaleBase = 16;
    }

    private void setupWarning() {
        this.headPart = new SpriteAnimation(211, 35, 22);
        WorldScreen.playEffect((short) 30, 0, this.posX, this.posY, 300, this.facing, this.followEntity);
        this.maxAttempts = 20;
        this.scaleBase = 16;
    }

    /**
     * Moves 25 units toward the facing side, where facing 0 means negative x, and sets velX to
     * ±48; updateDisplayPose copies that velX into the target entity's pushX. Example: facing 0
     * and posX 100 give posX 75 and velX -48, and savedX keeps 75.
     */
    private void setupDodge() {
        this.headPart = new SpriteAnimation(20, 10, 10);
        if (this.facing == 0) {
            this.posX -= 25;
            this.velX = -48;
        } else {
            this.posX += 25;
            this.velX = 48;
        }

        this.posY += 7;
        this.savedX = this.posX;
        this.maxAttempts = 20;
    }

    /**
     * Same pattern as setupDodge, with a 5-unit shift, no velocity and a 25-tick duration.
     */
    private void setupHop2() {
        this.headPart = new SpriteAnimation(20, 10, 10);
        if (this.facing == 0) {
            this.posX -= 5;
        } else {
            this.posX += 5;
        }

        this.posY += 7;
        this.maxAttempts = 25;
        this.scaleBase = 14;
    }

    /**
     * Shifts 10 units toward the facing side and 5 up, then sets direction 2 and an upward velY of
     * -3 for a 4-tick run.
     */
    private void setupSpin2() {
        this.headPart = new SpriteAnimation(209, 32, 46);
        if (this.facing == 0) {
            this.posX -= 10;
        } else {
            this.posX += 10;
        }

        this.posY -= 5;
        this.direction = 2;
        this.velY = -3;
        this.maxAttempts = 4;
    }

    /**
     * posY takes the target entity's base line and limitY takes target's base line, so
     * fillScaledSize spans the vertical gap between the two units while limitX stays unchanged.
     * statusTarget is set to state 1 here, and updateApproach sets it back to 0 at its end.
     */
    private void resetAim() {
        this.flagAd = -1;
        this.headPart = new SpriteAnimation(208, 50, 57);
        this.torsoPart = new SpriteAnimation(144, 37, 55);
        this.scaleBase = 14;
        this.posY = this.targetEntity.unitY;
        this.limitY = this.target.unitY;
        if (this.targetEntity.statusTarget != null) {
            this.targetEntity.statusTarget.setState((byte) 1);
        }

        this.fillScaledSize(this.limitX - this.posX, this.limitY - this.posY, (Mover) null);
    }

    /**
     * limitX moves by ±6 on a coin flip. Unless isReady(2), limitY is then set to the target's
     * middle, and 14 is added in both cases. Example: target.unitY 200 and height 40 give 200 - 20
     * + 14 = 194.
     */
    private void setupLunge() {
        this.headPart = new SpriteAnimation(207, 14, 14);
        this.scaleBase = 14;
        if (this.facing == 0) {
            this.posX -= 5;
        } else {
            this.posX += 5;
        }

        this.posY -= 20;
        if (MathUtil.randomInt(2) == 0) {
            this.levelKind = 0;
            this.limitX += 6;
        } else {
            this.levelKind = 1;
            this.limitX -= 6;
        }

        // When isReady(2) holds, the previous limitY is kept and still gets the +14.
        if (!this.isReady(2)) {
            this.limitY = this.target.unitY - this.target.height / 2;
        }

        this.limitY += 14;
        this.fillScaledSize(this.limitX - this.posX, this.limitY - this.posY, (Mover) null);
    }

    /**
     * The angle is taken from the same dx and dy that fillScaledSize gets, and mapAngle turns it
     * into extentA, so the shown sprite matches the travel direction.
     */
    private void setupProjectile() {
        this.headPart = new SpriteAnimation(205, 20, 20);
        this.torsoPart = new SpriteAnimation(206, 20, 20);
        this.scaleBase = 18;
        if (this.facing == 0) {
            this.posX -= 10;
        } else {
            this.posX += 10;
        }

        this.posY -= 10;
        int dx = this.limitX - this.posX;
        int dy = this.limitY - this.posY;
        int angle = MathUtil.angleBetween(dx, dy);
        this.fillScaledSize(dx, dy, (Mover) null);
        this.extentA = this.mapAngle(angle);
    }

    /**
     * Facing is copied from the target entity's rawFacing, so all offsets below follow that
     * entity. Stages 185 and 217 get a different head. Stage 283 replaces head and arm after the
     * defaults are set, so that override has to stay after the default assignments.
     */
    private void initBossEntry() {
        this.facing = (byte) this.targetEntity.rawFacing;
        if (this.stage != 185 && this.stage != 217) {
            this.headPart = new SpriteAnimation(165, 27, 50);
        } else {
            this.headPart = new SpriteAnimation(280, 50, 74, 2);
        }

        this.torsoPart = new SpriteAnimation(167, 78, 22);
        this.armPart = new SpriteAnimation(16, 55, 55);
        this.legPart = new SpriteAnimation(17, 55, 55);
        this.footPart = new SpriteAnimation(8, 40, 47, 40, 47);
        this.maxAttempts = 30;
        this.scaleBase = 12;
        if (this.stage == 283) {
            this.headPart = new SpriteAnimation(421, 50, 74, 2);
            this.armPart = new SpriteAnimation(409, 4);
        }

        // Offset is -15, or +15 with savedX at posX - 73 when facing is 2. Example: posX 200
        // facing 2 gives savedX 127, then posX 215 and posY lowered by 5.
        int offset = -15;
        this.baseX = this.targetEntity.unitX;
        this.chargeLevel = this.targetEntity.unitY;
        this.savedX = this.posX - 5;
        this.savedY = this.targetEntity.unitY - 22;
        // jumpOffset is zeroed so later placements use the entity's ground unitY.
        this.targetEntity.jumpOffset = 0;
        if (this.facing == 2) {
            offset = 15;
            this.savedX = this.posX - 73;
        }

        this.posX += offset;
        this.posY -= 5;
    }

    /**
     * Same geometry and bookkeeping as initBossEntry, with fixed parts for every stage and
     * direction forced to 2.
     */
    private void initBossSecondary() {
        this.facing = (byte) this.targetEntity.rawFacing;
        this.headPart = new SpriteAnimation(440, 12);
        this.torsoPart = new SpriteAnimation(442, 14);
        this.armPart = new SpriteAnimation(445, 9);
        this.legPart = new SpriteAnimation(17, 55, 55);
        this.footPart = new SpriteAnimation(8, 40, 47, 40, 47);
        this.maxAttempts = 30;
        this.scaleBase = 12;
        this.direction = 2;
        int offset = -15;
        this.baseX = this.targetEntity.unitX;
        this.chargeLevel = this.targetEntity.unitY;
        this.savedX = this.posX - 5;
        this.savedY = this.targetEntity.unitY - 22;
        this.targetEntity.jumpOffset = 0;
        if (this.facing == 2) {
            offset = 15;
            this.savedX = this.posX - 73;
        }

        this.posX += offset;
        this.posY -= 5;
    }

    private void setupFlinch() {
        this.maxAttempts = 24;
        this.scaleBase = 12;
        this.headPart = new SpriteAnimation(8, 40, 47, 40, 47);
    }

    /**
     * Every third tick while target is set, takes one Placement from the effect list and resolves
     * it with Unit.find to a unit. Effect 13 then plays from near the target entity toward that
     * unit's screen position. The routine ends only after the duration has passed and every
     * particle has expired.
     */
    private void updateEffects2() {
        Particle particle;
        int index;
        int offsetX;
        if (this.target != null && this.tickCounter % 3 == 0 && this.spawnIndex < this.effect.size()) {
            index = this.spawnIndex;
            Placement temp = (Placement) this.effect.get(index);
            // The index advances before the null checks, so an empty entry or a unit that cannot
            // be found is skipped for good and not retried.
            ++this.spawnIndex;
            if (temp != null) {
                Unit e = Unit.find((int) temp.id, temp.kind);
                if (e != null) {

                    // offsetX is 2 when the target entity stands left of the found unit, otherwise
                    // 0, and reaches playEffect as the byte argument.
                    offsetX = 0;
                    if (this.targetEntity.unitX < e.unitX) {
                        offsetX = 2;
                    }

                    // Despite its name, this is the horizontal offset: +12 unless facing is 0,
                    // then -12.
                    int offsetY = 12;
                    if (this.facing == 0) {
                        offsetY = -12;
                    }

                    int variant = 0;
                    if (this.stage == 37) {
                        variant = 2;
                    }

                    // The start height is two thirds of the way up the body plus 10: height 60
                    // gives (60/3) << 1 = 40, so unitY 300 with jumpOffset 0 gives 270.
                    WorldScreen.playEffect((short) 13, variant,
                            this.targetEntity.unitX + offsetY,
                            this.targetEntity.unitY - this.targetEntity.jumpOffset
                                    - (this.targetEntity.height / 3 << 1) + 10,
                            e.screenX,
                            e.screenY,
                            (byte) offsetX,
                            this.followEntity);
                }
            }
        }

        // In stage 37, a particle spawns every second tick until the duration ends, at up to 15
        // units right and 20 down from posX/posY.
        if (this.tickCounter >= this.maxAttempts) {
            if (this.bullets.size() == 0) {
                this.onStop();
            }
        } else if (this.stage == 37 && this.tickCounter % 2 == 0) {
            particle = new Particle(this.posX + MathUtil.randomUpTo(15), this.posY + MathUtil.randomUpTo(20));
            this.bullets.add(particle);
        }

        // Each particle lives 3 ticks. After a removal, index is stepped back so the element that
        // shifted into its slot is not skipped: with [a, b] and a removed at 0, index goes to -1,
        // then 0, where b now sits.
        index = 0;

        while (index < this.bullets.size()) {
            particle = (Particle) this.bullets.get(index);
            particle.age++;
            if (particle.age >= 3) {
                this.bullets.remove(particle);
                --index;
            }

            ++index;
        }
    }

    /**
     * Tick 1 plays effect 30 at mid-height 15 units ahead. Tick 8 fires effect 37 toward target
     * for stages 47 and 48, with chunk 1 for 48. At the end guardState is cleared before onStop.
     */
    private void updateCharge2() {
        int x;
        if (this.tickCounter == 1) {
            if (this.soundEnabled) {
                float gain = Config.scaleFactor;
                Config.onStop();
            }

            x = 15;
            if (this.facing == 0) {
                x = -15;
            }

            WorldScreen.playEffect((short) 30, 0, this.posX + x, this.posY - this.targetEntity.height / 2, 300, this.facing, this.followEntity);
        }

        if (this.tickCounter == 8 && this.targetEntity != null) {
            x = 27;
            if (this.facing == 0) {
                x = -27;
            }

            if (this.stage == 47 || this.stage == 48) {
                int chunk = 0;
                if (this.stage == 48) {
                    chunk = 1;
                }

                // Only when isReady(2) is false is target read, so no shot goes out without a
                // usable target.
                if (!this.isReady(2)) {
                    WorldScreen.playEffect((short) 37, chunk, this.posX + x, this.posY - this.targetEntity.height / 2,
                            this.target.screenX, this.target.screenY, this.facing, this.followEntity);
                }
            }
        }

        if (this.tickCounter >= this.maxAttempts) {
            this.targetEntity.guardState = 0;
            this.onStop();
        }

    }

    /**
     * Each tick while isReady(1) is false, the target entity is held stunned in pose 2 and pushed
     * by velX, as set in setupDodge. At the end the stun is released and two effects mark the
     * arrival. The first sits 20 units to the +x side when facing is 0 and 20 to the -x side
     * otherwise.
     */
    private void updateDisplayPose() {
        if (!this.isReady(0x01)) {
            this.targetEntity.stunned = true;
            this.targetEntity.pose = 0x02;
            this.targetEntity.pushX = this.velX;
        }

        if (this.tickCounter >= this.maxAttempts) {
            if (!this.isReady(0x01)) {
                this.targetEntity.stunned = false;
                this.targetEntity.pose = 0x00;
            }

            WorldScreen.playEffect((short) 86, 0x00,
                    this.posX + (this.facing == 0 ? 0x14 : -0x14),
                    this.posY, this.facing, this.followEntity);
            WorldScreen.playEffect((short) 9, 0x00, this.limitX, this.limitY + 0x19, this.facing, this.followEntity);
            this.onStop();
        }
    }

    /**
     * auxZ rises from -3 at tick 0 to 0 at tick 1, stays at 0 from tick 4, then falls by 3 per
     * tick after tick 5 (tick 6 gives 0, tick 7 gives -3). At tick 4 this sprite moves to
     * limitX/limitY. The end clears the stun and resets statusTarget to 0, pairing with resetAim.
     */
    private void updateApproach() {
        int a;
        int b;
        int c;
        int d;
        if (this.tickCounter < 0x02) {
            this.auxZ = -3 + this.tickCounter * 3;
        }

        if (this.tickCounter == 0x04) {
            // Only the player is moved, and only when isReady(1) is false; it goes to limitX and
            // to limitY plus half the head height.
            if (!this.isReady(0x01) && this.targetEntity == WorldScreen.player) {
                a = this.limitY + this.headPart.height / 2;
                b = this.posX;
                c = this.posY;
                d = this.limitX;
                if (this.targetEntity != WorldScreen.player) {
                    this.targetEntity.unitX = d;
                    this.targetEntity.unitY = a;
                } else {
                    if (Unit.distanceBetween(b, c, b, c) <= 0x1E) {
                        this.targetEntity.unitX = d;
                        this.targetEntity.unitY = a;
                    }

                    // step the target towards the destination, then snap it there
                    int steps = MathUtil.abs(b - d);
                    if (steps < MathUtil.abs(c - a)) {
                        steps = MathUtil.abs(c - a);
                    }

                    // The larger axis span is cut into 20-unit steps, with at least one. Example:
                    // a 107-unit x span gives 5 steps of 107/5 = 21, which moves 105, and the snap
                    // below adds the last 2.
                    steps /= 20;
                    if (steps == 0) {
                        steps = 1;
                    }

                    int i = (d - b) / steps;
                    int j = (d - b) / steps;

                    for (int n = 0; n < steps; ++n) {
                        this.targetEntity.unitX += i;
                        this.targetEntity.unitY += j;
                    }

                    // The final assignments make the end point exact, whatever the integer
                    // division dropped.
                    this.targetEntity.unitX = d;
                    this.targetEntity.unitY = a;
                }
            }

            // This sprite snaps to the limit point on the same tick as the player, so both stand
            // at the destination from tick 4 on.
            this.auxZ = 0;
            this.posX = this.limitX;
            this.posY = this.limitY;
        }

        if (this.tickCounter > 0x05) {
            this.auxZ = 0x03 - (this.tickCounter - 0x05) * 3;
        }

        if (this.tickCounter >= this.maxAttempts) {
            if (!this.isReady(0x01)) {
                this.targetEntity.stunned = false;
                if (this.targetEntity.statusTarget != null) {
                    this.targetEntity.statusTarget.setState((byte) 0);
                }
            }

            if (!this.isReady(0x02)) {
                WorldScreen.playEffect((short) 9, 0x00, this.target.unitX,
                        this.target.unitY + 0x19, this.facing, this.followEntity);
            }

            WorldScreen.playEffect((short) 86, 0x00, this.posX + (this.facing == 0 ? -10 : 10),
                    this.posY - 0x19, this.facing, this.followEntity);
            this.onStop();
        }

    }

    /**
     * Each tick advances every Mover, and one whose steps reach its height is dropped with effect
     * 1 at its target point. The routine ends only after the duration with no shot left in flight.
     */
    private void updateShots3() {
        int i;
        if ((this.tickCounter == 0x08 || this.tickCounter == 0x0C) && this.soundEnabled) {
            float a = Config.scaleFactor;
            Config.onStop();
        }

        Mover b;
        for (i = 0; i < this.bullets.size(); ++i) {
            b = (Mover) this.bullets.get(i);
            b.advance();
            if (b.steps >= b.height) {
                this.bullets.remove(b);
                WorldScreen.playEffect((short) 1, 0x00, b.targetX, b.targetY, this.facing, this.followEntity);
                --i;
            }
        }

        // One shot each at ticks 10, 13 and 15. Each re-aims at target's middle with up to 8 units
        // of jitter and turns to face it; the aim angle goes through mapAngle into the Mover's
        // ticks.
        if (this.tickCounter == 0x0A || this.tickCounter == 0x0D || this.tickCounter == 0x0F) {
            int a;
            if (!this.isReady(0x02)) {
                this.limitX = this.target.unitX;
                this.limitY = this.target.unitY - this.target.height / 2 + MathUtil.randomUpTo(8);
            }

            this.updateFacing();
            if (!this.isReady(0x01)) {
                this.targetEntity.facingHint = this.facing;
            }

            a = this.limitX - this.posX;
            int dy = this.limitY - this.posY;
            int b2 = MathUtil.angleBetween(a, dy);
            b = this.fillScaledSize(a, dy, new Mover());
            b.ticks = this.mapAngle(b2);
            this.bullets.add(b);
            WorldScreen.playEffect((short) 3, 0x00, this.posX, this.posY, this.facing, this.followEntity);
            WorldScreen.playEffect((short) 93, 0x02, this.posX, this.posY, this.facing, this.followEntity);
        }

        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            this.onStop();
        }

    }

    /**
     * Shots in flight are advanced and, on reaching their height, leave effects 81 and 1 at their
     * target point.
     */
    private void updateVolley() {
        int i;
        if ((this.tickCounter == 0x08 || this.tickCounter == 0x0C) && this.soundEnabled) {
            float a = Config.scaleFactor;
            Config.onStop();
        }

        Mover b;
        for (i = 0; i < this.bullets.size(); ++i) {
            b = (Mover) this.bullets.get(i);
            b.advance();
            if (b.steps >= b.height) {
                WorldScreen.playEffect((short) 81, 0x00, b.targetX, b.targetY, this.facing, this.followEntity);
                WorldScreen.playEffect((short) 1, 0x00, b.targetX, b.targetY, this.facing, this.followEntity);
                this.bullets.remove(b);
                --i;
            }
        }

        int dx;
        // Volleys come at ticks 4, 9, 14 and 19. Unless isReady(3), the muzzle resets to 22 units
        // beside the target entity on the facing side and 6 above its middle. Two shots go out at
        // ticks 9 and 19 and one at the others, six in all.
        if (this.tickCounter == 0x04 || this.tickCounter == 0x09 || this.tickCounter == 0x0E || this.tickCounter == 0x13) {
            if (!this.isReady(0x03)) {
                this.limitX = this.target.unitX;
                this.limitY = this.target.unitY - this.target.height / 2 + MathUtil.randomUpTo(8);
                this.posY = this.targetEntity.unitY - this.targetEntity.height / 2 - 6;
                if (this.facing == 0) {
                    this.posX = this.targetEntity.unitX - 22;
                } else {
                    this.posX = this.targetEntity.unitX + 22;
                }
            }

            WorldScreen.playEffect((short) 3, 0x00, this.posX, this.posY, this.facing, this.followEntity);
            this.updateFacing();
            if (!this.isReady(0x01)) {
                this.targetEntity.facingHint = this.facing;
            }

            i = 1;
            if (this.tickCounter == 0x09 || this.tickCounter == 0x13) {
                i = 2;
            }

            int a2;
            // The second shot of a pair starts 10 units higher, so its dx/dy and mapped angle are
            // recomputed from the raised posY.
            for (a2 = 0; a2 < i; ++a2) {
                if (a2 == 1) {
                    this.posY -= 0x0A;
                }

                dx = this.limitX - this.posX;
                int dy = this.limitY - this.posY;
                int ang = MathUtil.angleBetween(dx, dy);
                b = this.fillScaledSize(dx, dy, new Mover());
                b.ticks = this.mapAngle(ang);
                this.bullets.add(b);
            }
        }

        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            this.onStop();
        }

    }

    /**
     * Tick 10 marks target's middle with effect 108 when isReady(2) is false. Shots are dropped
     * once steps reach height, with no impact effect.
     */
    private void updateBurst2() {
        int i;
        if ((this.tickCounter == 0x04 || this.tickCounter == 0x08 || this.tickCounter == 0x0C || this.tickCounter == 0x10) && this.soundEnabled) {
            float a = Config.scaleFactor;
            Config.onStop();
            if (this.tickCounter == 0x08 || this.tickCounter == 0x10) {
                a = Config.scaleFactor;
                Config.onStop();
            }
        }

        if (this.tickCounter == 0x0A && !this.isReady(0x02)) {
            WorldScreen.playEffect((short) 108, 0x01, this.target.unitX,
                    this.target.unitY - this.target.height / 2,
                    this.facing, this.followEntity);
        }

        Mover b;
        for (i = 0; i < this.bullets.size(); ++i) {
            b = (Mover) this.bullets.get(i);
            b.advance();
            if (b.steps >= b.height) {
                this.bullets.remove(b);
                --i;
            }
        }

        // Bursts fire at ticks 6, 9, 12, 15 and 18, because the tick must be over 4, divisible by
        // 3 and at most 19.
        if (this.tickCounter > 0x04 && this.tickCounter % 3 == 0 && this.tickCounter <= 0x13) {
            WorldScreen.playEffect((short) 3, 0x00, this.posX, this.posY, this.facing, this.followEntity);
            int b2 = MathUtil.randomBetween(6, 9);

            // fan of shots spread evenly around the horizontal
            for (int n = 0; n < b2; ++n) {
                // Positions are stored times 10, matching the other fields set here, and velocityX
                // adds up to 7 units of random speed.
                b = new Mover();
                b.x = this.posX * 10;
                b.y = this.posY * 10;
                b.velocityX = this.scaleBase * 10 * this.reserved + MathUtil.randomUpTo(7);
                // Vertical speeds are 13 apart and centred on zero: 7 shots give -91/2 = -45, then
                // -32, -19, -6, 7, 20, 33.
                b.velocityY = -(b2 * 13) / 2 + n * 13;
                b.ticks = 0;
                // The loop at the top of the method drops each shot once its steps reach this
                // height of 16.
                b.height = 16;
                b.width = this.facing;
                this.bullets.add(b);
            }

            this.setRandomOffset(5, 5, 0xA, true);
        }

        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            this.onStop();
        }

    }

    /**
     * Effect 3 plays at tick 3. Jittered effects 1 and 93 within 12 units of the limit point fire
     * two ticks before the end and again on the last tick.
     */
    private void updateExplosion() {
        if (this.tickCounter == 3) {
            WorldScreen.playEffect((short) 3, 0x00, this.posX, this.posY, this.facing, this.followEntity);
        }

        if ((this.tickCounter == 0 || this.tickCounter == 3) && this.soundEnabled) {
            float a = Config.scaleFactor;
            Config.onStop();
        }

        if (this.tickCounter == this.maxAttempts - 2) {
            WorldScreen.playEffect((short) 1, 0x00, this.limitX + MathUtil.randomUpTo(12),
                    this.limitY + MathUtil.randomUpTo(12), this.facing, this.followEntity);
            WorldScreen.playEffect((short) 93, 0x01, this.limitX + MathUtil.randomUpTo(12),
                    this.limitY + MathUtil.randomUpTo(12), this.facing, this.followEntity);
        }

        if (this.tickCounter >= this.maxAttempts) {
            WorldScreen.playEffect((short) 1, 0x00, this.limitX + MathUtil.randomUpTo(12),
                    this.limitY + MathUtil.randomUpTo(12), this.facing, this.followEntity);
            WorldScreen.playEffect((short) 93, 0x01, this.limitX + MathUtil.randomUpTo(12),
                    this.limitY + MathUtil.randomUpTo(12), this.facing, this.followEntity);
            this.onStop();
        }

    }

    /**
     * Effect 5 plays at tick 1. The final tick adds extras for two stages: stage 64 gets effect
     * 12, and stage 66 applies command 1 to target and plays effect 4.
     */
    private void updateDeath() {
        if (this.tickCounter == 0x03 && this.soundEnabled) {
            float a = Config.scaleFactor;
            Config.onStop();
        }

        if (this.tickCounter == 0x01) {
            WorldScreen.playEffect((short) 5, 0x00, this.posX, this.posY, this.facing, this.followEntity);
        }

        if (this.tickCounter >= this.maxAttempts) {
            WorldScreen.playEffect((short) 1, 0x00, this.limitX + MathUtil.randomUpTo(12),
                    this.limitY + MathUtil.randomUpTo(12), this.facing, this.followEntity);
            if (this.stage == 64) {
                if (this.soundEnabled) {
                    float a = Config.scaleFactor;
                    Config.onStop();
                }

                WorldScreen.playEffect((short) 12, 0x01, this.limitX +
                        MathUtil.randomUpTo(12), this.limitY + MathUtil.randomUpTo(12),
                        this.facing, this.followEntity);
            } else if (this.stage == 66) {
                if (this.soundEnabled) {
                    float a = Config.scaleFactor;
                    Config.onStop();
                }

                this.applyCommand(0x01, this.target);
                WorldScreen.playEffect((short) 4, 0x02, this.limitX +
                        MathUtil.randomUpTo(12), this.limitY +
                        MathUtil.randomUpTo(12),
                        this.facing, this.followEntity);
            }

            WorldScreen.playEffect((short) 93, 0x02, this.limitX +
                    MathUtil.randomUpTo(12), this.limitY +
                    MathUtil.randomUpTo(12),
                    this.facing, this.followEntity);
            this.onStop();
        }

    }

    /**
     * There is no duration check: after tick 1 the routine stops as soon as bullets is empty, so
     * it must hold at least one Mover by tick 2 or it ends then.
     */
    private void updateBlocks() {
        int i;

        Mover b;
        if (this.tickCounter > 0x01) {
            for (i = 0; i < this.bullets.size(); ++i) {
                b = (Mover) this.bullets.get(i);
                b.advance();
                // Each landing applies command 1 to target and plays stage-specific effects at the
                // limit point. Stage 53 and stage 163 also switch effect 6 to variant 1, and stage
                // 163 adds a random screen offset.
                if (b.steps >= b.height) {
                    if (this.soundEnabled) {
                        float a = Config.scaleFactor;
                        Config.onStop();
                    }

                    this.applyCommand(0x01, this.target);
                    int variant = 0;
                    if (this.stage == 9) {
                        WorldScreen.playEffect((short) 3, 0x00, this.limitX,
                                this.limitY, this.facing, this.followEntity);
                    } else if (this.stage == 53) {
                        WorldScreen.playEffect((short) 38, 0x01, this.limitX,
                                this.limitY, this.facing, this.followEntity);
                        variant = 1;
                    } else if (this.stage == 163) {
                        if (this.soundEnabled) {
                            float a = Config.scaleFactor;
                            Config.onStop();
                        }

                        this.setRandomOffset(5, 5, 0xA, true);
                        WorldScreen.playEffect((short) 42, 0x00, this.limitX,
                                this.limitY, this.facing, this.followEntity);
                        variant = 1;
                    }

                    WorldScreen.playEffect((short) 6, variant,
                            this.limitX, this.limitY, this.facing, this.followEntity);
                    WorldScreen.playEffect((short) 93, 0x01, this.limitX,
                            this.limitY, this.facing, this.followEntity);
                    this.bullets.remove(b);
                    --i;
                }
            }

            if (this.bullets.size() == 0) {
                this.onStop();
            }
        }

    }

    /**
     * Two shots fire at the limit point, at ticks 12 and 22, each from 5 units lower than the
     * last. The second is flagged with ticks = 1, which picks the larger blast on landing.
     */
    private void updateAttackSequence() {
        int i;
        if (this.tickCounter == 0x0C || this.tickCounter == 0x16) {
            this.posY += 5;
            Mover p = this.fillScaledSize(this.limitX - this.posX, this.limitY - this.posY, new Mover());
            if (this.tickCounter == 0x16) {
                p.ticks = 1;
            }

            this.bullets.add(p);
            if (this.soundEnabled) {
                float a = Config.scaleFactor;
                Config.onStop();
            }
        }

        Particle p;
        // Stages 222 and 312 keep a trail. Each particle survives until age/2 reaches the leg
        // animation's frame count, so it lasts two ticks per frame, and removeAt with the index
        // stepped back keeps the scan from skipping.
        if (this.stage == 222 || this.stage == 312) {
            for (i = 0; i < this.effects.size(); ++i) {
                p = (Particle) this.effects.get(i);
                p.age++;
                if (p.age / 2 >= this.legPart.frameCount) {
                    this.effects.removeAt(i);
                    --i;
                }
            }
        }

        Mover b;
        if (this.tickCounter > 0x01) {
            for (i = 0; i < this.bullets.size(); ++i) {
                b = (Mover) this.bullets.get(i);
                // The trail point is recorded before advance, so it marks where the shot just was;
                // no particles are added while the game is paused.
                if ((this.stage == 222 || this.stage == 312) && !GameState.paused) {
                    p = new Particle(b.x, b.y);
                    this.effects.add(p);
                }

                b.advance();
                // The test is steps > height, so these shots land one step later than in the
                // routines that test >=.
                if (b.steps > b.height) {
                    if (this.soundEnabled) {
                        float a = Config.scaleFactor;
                        Config.onStop();
                    }

                    this.applyCommand(0x01, this.target);
                    int debrisVariant = 1;
                    if (this.stage == 190) {
                        debrisVariant = 2;
                    } else if (this.stage == 222 || this.stage == 312) {
                        debrisVariant = 3;
                    }

                    if (this.soundEnabled) {
                        float a = Config.scaleFactor;
                        Config.onStop();
                    }

                    this.setRandomOffset(5, 5, 0xA, true);
                    // Blast variant 2, or 8 with an extra effect 108 for stages 190, 222 and 312,
                    // plays only for the flagged second shot; unflagged shots in stages 222 and
                    // 312 get effect 139 instead while not paused.
                    if (b.ticks == 1) {
                        int blastVariant = 2;
                        if (this.stage == 190 || this.stage == 222 || this.stage == 312) {
                            blastVariant = 8;
                            WorldScreen.playEffect((short) 108, 3, this.limitX, this.limitY, this.facing, this.followEntity);
                        }

                        WorldScreen.playEffect((short) 54, blastVariant, this.limitX, this.limitY, this.facing, this.followEntity);
                    } else if (!GameState.paused) {
                        if (this.stage == 222) {
                            WorldScreen.playEffect((short) 139, 0, this.limitX, this.limitY, this.facing, this.followEntity);
                        }

                        if (this.stage == 312) {
                            WorldScreen.playEffect((short) 139, 1, this.target.unitX, this.target.unitY, this.facing, this.followEntity);
                        }
                    }

                    WorldScreen.playEffect((short) 42, 0, this.limitX, this.limitY, this.facing, this.followEntity);
                    WorldScreen.playEffect((short) 6, debrisVariant, this.limitX, this.limitY, this.facing, this.followEntity);
                    WorldScreen.playEffect((short) 108, 8, this.limitX, this.limitY, this.facing, this.followEntity);
                    this.bullets.remove(b);
                    --i;
                }
            }
        }

        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            this.onStop();
        }

    }

    /**
     * Same two-shot timing and landing rules as updateAttackSequence, with the trail kept for
     * every stage and the landing variants fixed rather than chosen by stage.
     */
    private void updateAttackSequenceAlt() {
        int i;
        if (this.tickCounter == 0x0C || this.tickCounter == 0x16) {
            this.posY += 5;
            Mover p = this.fillScaledSize(this.limitX - this.posX, this.limitY - this.posY, new Mover());
            if (this.tickCounter == 0x16) {
                p.ticks = 1;
            }

            this.bullets.add(p);
            if (this.soundEnabled) {
                float a = Config.scaleFactor;
                Config.onStop();
            }
        }

        Particle p;
        // The particles age before new ones are added below, so a particle dropped this tick is
        // not counted twice.
        for (i = 0; i < this.effects.size(); ++i) {
            p = (Particle) this.effects.get(i);
            p.age++;
            if (p.age / 2 >= this.legPart.frameCount) {
                this.effects.removeAt(i);
                --i;
            }
        }

        Mover b;
        if (this.tickCounter > 0x01) {
            for (i = 0; i < this.bullets.size(); ++i) {
                b = (Mover) this.bullets.get(i);
                if (!GameState.paused) {
                    p = new Particle(b.x, b.y);
                    this.effects.add(p);
                }

                b.advance();
                if (b.steps > b.height) {
                    if (this.soundEnabled) {
                        float a = Config.scaleFactor;
                        Config.onStop();
                    }

                    this.applyCommand(0x01, this.target);
                    if (this.soundEnabled) {
                        float a = Config.scaleFactor;
                        Config.onStop();
                    }

                    this.setRandomOffset(5, 5, 0xA, true);
                    // The flagged second shot gets effects 108 and 54 at the limit point; an
                    // unflagged one, while not paused, gets effect 184 on the target's own
                    // position.
                    if (b.ticks == 1) {
                        WorldScreen.playEffect((short) 108, 3, this.limitX, this.limitY,
                                this.facing, this.followEntity);
                        WorldScreen.playEffect((short) 54, 8, this.limitX, this.limitY,
                                this.facing, this.followEntity);
                    } else if (!GameState.paused) {
                        WorldScreen.playEffect((short) 184, 0, this.target.unitX, this.target.unitY, this.facing, this.followEntity);
                    }

                    WorldScreen.playEffect((short) 42, 0, this.limitX, this.limitY, this.facing, this.followEntity);
                    WorldScreen.playEffect((short) 6, 3, this.limitX, this.limitY, this.facing, this.followEntity);
                    WorldScreen.playEffect((short) 108, 8, this.limitX, this.limitY, this.facing, this.followEntity);
                    this.bullets.remove(b);
                    --i;
                }
            }
        }

        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            this.onStop();
        }

    }

    /**
     * At tick 10, when isReady(2) is false, one Mover heads for target's base point. At the end,
     * target's middle is marked with effects 8 and 93, again only when isReady(2) is false.
     */
    private void updateReturn() {
        int i;
        if (this.tickCounter == 0x04 && this.soundEnabled) {
            float a = Config.scaleFactor;
            Config.onStop();
        }

        Mover b;
        if (this.tickCounter == 0x0A && !this.isReady(0x02)) {
            b = this.fillScaledSize(this.target.unitX - this.posX, this.target.unitY - this.posY, new Mover());
            this.bullets.add(b);
        }

        for (i = 0; i < this.bullets.size(); ++i) {
            b = (Mover) this.bullets.get(i);
            b.advance();
            if (b.steps >= b.height) {
                this.bullets.remove(b);
                --i;
            }
        }

        // Waiting for the list to empty keeps the closing effects from firing while the shot is
        // still travelling.
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            if (!this.isReady(0x02)) {
                if (this.soundEnabled) {
                    float a = Config.scaleFactor;
                    Config.onStop();
                }

                WorldScreen.playEffect((short) 8, 0x00, this.target.unitX, this.target.unitY - this.target.height / 2, this.facing, this.followEntity);
                WorldScreen.playEffect((short) 93, 0x01, this.target.unitX, this.target.unitY - this.target.height / 2, this.facing, this.followEntity);
            }

            this.onStop();
        }

    }
}
