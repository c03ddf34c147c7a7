/*
 * Sets up the opening configuration of each enemy attack state. Each private init method chooses
 * sprites, writes `scale` and often `scaleFactor`, and moves the entity or stores points in
 * savedX/savedY or savedX2/savedY2, with horizontal offsets mirrored by `facing`. Some methods
 * test for facing 2 and others for facing 0, so the two groups treat facings other than 0 and 2
 * differently. Many read or write the tracked `target` and `target15` actors, and those methods
 * need them to be non-null. Spawned particles and movers are appended to the shared `bullets`
 * list, and visual effects go through WorldScreen.spawnEffect.
 */
package unnamed;

/**
 * Enemy behaviour; these methods set up attack states: sprites, timers, offsets and spawned
 * particles and movers.
 */
public final class BossAi extends MovingEntity {

    /** Attack point offsets relative to the entity's position. */
    private int[][]    offsets;
    /** Saved point used by the current attack. */
    private int        savedX2, savedY2;
    /** Radius of the effect ring spawned around the tracked actor. */
    private int        moveStep;

    /**
     * When true, initCannon and initBlast call SoundPlayer.play.
     */
    private boolean    soundOn;
    /** Saved point used by the current attack. */
    private int        savedX, savedY;
    /** Projectiles and particles spawned by attacks. */
    private ObjectList bullets;

    /** Angles at which ring effects are spawned around the tracked actor. */
    private int[]      angleSteps;
    /** Second actor involved in the attack. */
    private Actor2       target15;

    /**
     * Picks one of two sprite pairs depending on whether the state is 227. When both actors are
     * alive, it moves `target` beside `target15` and puts this entity on it. It then emits two
     * particles ahead of that spot.
     */
    private void initSpawnPair() {
        this.scale = 26;

        if (this.state == 227) {
            this.idleSprite = new AnimatedSprite(317, 90, 50);
            this.walkSprite = new AnimatedSprite(334, 75, 42);
        } else {
            this.idleSprite = new AnimatedSprite(1, 80, 40);
            this.walkSprite = new AnimatedSprite(62, 48, 34);
        }

        // Mask 3 is true if either actor is missing or dead, so the repositioning runs only when
        // both exist. Otherwise the current position is kept.
        if (!this.isTargetDead(3)) {
            // The target goes hitPoints times 48 away from target15 on x. For example, hitPoints 1
            // and target15.posX 300 give target.posX 252.
            this.target.posX = this.target15.posX - this.hitPoints * 48;
            this.target.posY = this.target15.posY;
            this.posX = this.target.posX;
            // The entity sits half the target's height above the target's y, so 200 with height 40
            // gives 180.
            this.posY = this.target.posY - this.target.height / 2;
        }
        for (int k = 0; k < 2; ++k) {
            Particle p;
            (p = new Particle()).x = this.posX + this.hitPoints * 15;
            p.y = this.posY;
            p.velX = this.hitPoints * (5 + RandomUtil.nextInt(2));
            p.velY = RandomUtil.nextSpeed(2);
            p.life = 6 + RandomUtil.nextInt(3);
            // Kind is 0 only when nextInt(3) returns 0; every other result gives kind 1.
            p.kind = (RandomUtil.nextInt(3) == 0) ? 0 : 1;
            this.bullets.add(p);
        }
    }

    /**
     * Spawns an effect 20 units ahead (minus 20 when facing is 2), sets scale 8, and calls
     * playSoundIfEnabled.
     */
    private void shootEffect() {
        int xOff = 20;
        if (this.facing == 2) xOff = -xOff;
        WorldScreen.spawnEffect((short) 30, 0, this.posX + xOff, this.posY, 300, this.facing, this.owner);
        this.scale = 8;
        this.playSoundIfEnabled();
    }

    /**
     * Sets sprites, scale 5 and scaleFactor 14, then shifts x by 14: plus for facing 2, minus
     * otherwise.
     */
    private void initStateA() {
        this.scale = 5;
        this.idleSprite = new AnimatedSprite(186, 19, 22);
        this.walkSprite = new AnimatedSprite(187, 20, 20);
        this.attackSprite = new AnimatedSprite(120, 50, 25);
        this.scaleFactor = 14;
        int xDir = -14;
        if (this.facing == 2) xDir = 14;
        this.posX += xDir;
    }

    /**
     * Leaves the entity in place and stores the shifted point, 14 across and 14 down, in
     * savedX2/savedY2.
     */
    private void initStateB() {
        this.idleSprite = new AnimatedSprite(125, 60, 44, 60, 44);
        this.walkSprite = new AnimatedSprite(126, 45, 45);
        this.attackSprite = new AnimatedSprite(3, 30, 50);
        this.deathSprite = new AnimatedSprite(128, 16, 16);
        this.scaleFactor = 24;

        int xDir = -14;
        if (this.facing == 2) xDir = 14;

        // With facing 2 and posX 100, posY 50, the saved point is (114, 64).
        this.savedX2 = this.posX + xDir;
        this.savedY2 = this.posY + 14;
        this.scale = 49;
    }

    /**
     * Shifts x by 25 toward the facing-2 side (plus) or the other side (minus), with scale 5 and
     * scaleFactor 10.
     */
    private void initStateC() {
        this.scale = 5;
        int xDir = -25;
        if (this.facing == 2) xDir = 25;

        this.posX += xDir;
        this.idleSprite = new AnimatedSprite(124, 27, 22);
        this.scaleFactor = 10;
    }

    /**
     * Same 25-unit horizontal shift as initStateC, plus 10 on y, with scale 8. No walk or attack
     * sprite is set.
     */
    private void initStateD() {
        this.scale = 8;
        this.idleSprite = new AnimatedSprite(120, 50, 25);
        int xDir = -25;
        if (this.facing == 2) xDir = 25;

        this.posX += xDir;
        this.posY += 10;
    }

    /**
     * Sets target.spawnLocked, which initSweepAttack, initArmored and initTargetSeek clear again.
     * It takes limitY from target15 and aligns the entity's y with the target.
     */
    private void initTrackOwner() {
        this.idleSprite = new AnimatedSprite(45, 80, 25);
        this.walkSprite = new AnimatedSprite(8, 40, 47, 40, 47);
        this.scale = 18;
        this.target.spawnLocked = true;
        this.limitY = this.target15.posY;
        this.posY = this.target.posY;
    }

    private void initStateF() {
        this.scale = 5;
        this.idleSprite = new AnimatedSprite(131, 20, 10);
        this.walkSprite = new AnimatedSprite(27, 12, 12);
        this.attackSprite = new AnimatedSprite(120, 50, 25);
        this.scaleFactor = 14;
        int xDir = -14;
        if (this.facing == 2) xDir = 14;

        this.posX += xDir;
    }

    /**
     * savedX2 holds a signed offset of 15 here, not a coordinate. Speed is one fifth of the x
     * distance left from the offset point to limitX.
     */
    private void initApproach() {
        this.idleSprite = new AnimatedSprite(120, 50, 25);
        this.scale = 27;
        this.savedX2 = -15;
        if (this.facing == 2) this.savedX2 = 15;
        // Integer division truncates toward zero. With limitX 200, posX 100 and facing 2: (200 -
        // 115) / 5 = 17.
        this.speedX = (this.limitX - (this.posX + this.savedX2)) / 5;
    }

    private void initCharge() {
        this.idleSprite = new AnimatedSprite(130, 48, 39);
        this.scale = 12;
        // Covers one fifth of the distance to limitX per step. Example: limitX 50, posX 100 gives
        // speedX -10.
        this.speedX = (this.limitX - this.posX) / 5;
    }

    /**
     * Scale 10, one sprite, and a 14-unit shift whose sign follows facing as in initStateA.
     */
    private void initStateI() {
        this.scale = 10;
        this.idleSprite = new AnimatedSprite(120, 50, 25);

        int xDir = -14;
        if (this.facing == 2) xDir = 14;

        this.posX += xDir;
    }

    /**
     * Copies target15's y into limitY. It does not move the entity.
     */
    private void initGuard() {
        this.idleSprite = new AnimatedSprite(129, 40, 80);
        this.walkSprite = new AnimatedSprite(76, 32, 70);
        this.limitY = this.target15.posY;
        this.scale = 15;
    }

    /**
     * savedX2 is a signed 30-unit offset (positive for facing 2). The effect is spawned after y is
     * raised by 5, so it appears at the new height.
     */
    private void initRetreat() {
        this.scale = 32;
        this.idleSprite = new AnimatedSprite(144, 37, 55);
        this.savedX2 = -30;
        if (this.facing == 2) this.savedX2 = 30;
        this.posY -= 5;
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.posY, 300, this.facing, this.owner);
    }

    /**
     * Here facing 2 gives a negative shift, the reverse of initStateA. The shift runs before the
     * effect, so the effect spawns at the moved position.
     */
    private void initFireBurst() {
        this.scaleFactor = 14;
        this.idleSprite = new AnimatedSprite(20, 10, 10);
        this.scale = 40;
        this.posY -= 5;
        int xDir = 10;
        if (this.facing == 2) xDir = -10;

        this.posX += xDir;
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.posY, 300, this.facing, this.owner);
    }

    /**
     * Same as initFireBurst, but with scale 20 and no spawned effect.
     */
    private void initStateM() {
        this.scaleFactor = 14;
        this.idleSprite = new AnimatedSprite(20, 10, 10);
        this.scale = 20;
        this.posY -= 5;
        int xDir = 10;
        if (this.facing == 2) xDir = -10;
        this.posX += xDir;
    }

    /**
     * States 150 to 153 replace the default sprite. States 151, 152 and 153 share one sprite and
     * differ only in the starting frame (0, 1, 2).
     */
    private void initStateN() {
        this.scaleFactor = 14;
        this.idleSprite = new AnimatedSprite(81, 24, 24);
        if (this.state == 150) {
            this.idleSprite = new AnimatedSprite(83, 14, 14);
        } else if (this.state == 151) {
            this.idleSprite = new AnimatedSprite(80, 30, 15);
            this.frame = 0;
        } else if (this.state == 152) {
            this.idleSprite = new AnimatedSprite(80, 30, 15);
            this.frame = 1;
        } else if (this.state == 153) {
            this.idleSprite = new AnimatedSprite(80, 30, 15);
            this.frame = 2;
        }
        // Scale 24 survives only for state 113; the else branch below overwrites it.
        this.scale = 24;
        this.posY -= 10;
        int xDir = 10;
        if (this.facing == 2) xDir = -10;

        // Only state 113 spawns the long 600 effect, at the raised y but before the horizontal
        // shift. Every other state gets scale 8 and scaleFactor 16 instead.
        if (this.state == 113) {
            WorldScreen.spawnEffect((short) 30, 0, this.posX, this.posY, 600, this.facing, this.owner);
        } else {
            this.scale = 8;
            this.scaleFactor = 16;
        }
        this.posX += xDir;
        this.playSoundIfEnabled();
    }

    /**
     * Builds two attack points relative to the entity and spawns an effect 25 units to the side.
     * The side is mirrored for facing 2.
     */
    private void initShieldVolley() {
        this.scale = 30;
        this.idleSprite = new AnimatedSprite(137, 75, 65);
        this.offsets = new int[2][];
        this.offsets[0] = new int[2];
        this.offsets[1] = new int[2];
        this.offsets[0][0] = 0;
        this.offsets[0][1] = -37;
        this.offsets[1][0] = -28;
        this.offsets[1][1] = -28;
        int xDir = 25;
        // Only the second point's x needs mirroring, because the first has x 0. Facing 2 turns
        // (-28, -28) into (28, -28).
        if (this.facing == 2) {
            this.offsets[1][0] = 28;
            xDir = -25;
        }
        WorldScreen.spawnEffect((short) 30, 0, this.posX + xDir, this.posY, 300, this.facing, this.owner);
    }

    /**
     * This tests facing 0, so any other facing takes the default +10 shift, savedX2 15 and
     * turnRate -10. Facing 0 negates all three.
     */
    private void initSideStep() {
        this.idleSprite = new AnimatedSprite(134, 30, 42);
        this.walkSprite = new AnimatedSprite(135, 20, 20);
        this.scaleFactor = 12;
        int xDir = 10;
        this.savedX2 = 15;
        this.turnRate = -10;
        if (this.facing == 0) {
            xDir = -10;
            this.savedX2 = -15;
            this.turnRate = 10;
        }
        this.posX += xDir;
        this.posY -= 5;
        this.scale = 22;
    }

    /**
     * Same setup as initSideStep with different walk and attack sprites and scaleFactor 8. It also
     * records the shifted position in savedX/savedY.
     */
    private void initSideStepSaved() {
        this.idleSprite = new AnimatedSprite(134, 30, 42);
        this.walkSprite = new AnimatedSprite(136, 16, 12);
        this.attackSprite = new AnimatedSprite(131, 20, 10);
        this.scaleFactor = 8;
        int xDir = 10;
        this.savedX2 = 15;
        this.turnRate = -10;
        if (this.facing == 0) {
            xDir = -10;
            this.savedX2 = -15;
            this.turnRate = 10;
        }
        this.posX += xDir;
        this.posY -= 5;
        this.scale = 22;
        // The save happens after the shift and the 5-unit rise. With posX 100, posY 50 and facing
        // 0, the saved point is (90, 45).
        this.savedX = this.posX;
        this.savedY = this.posY;
    }

    /**
     * Clears target.effectsOn and gives the entity a horizontal speed of 8 (minus 8 unless facing
     * is 2). It adds two kind-4 particles 15 units either side of the entity.
     */
    private void initDoubleShot() {
        this.target.effectsOn = false;
        this.scale = 30;
        this.idleSprite = new AnimatedSprite(133, 36, 44);
        int yDir = 3;
        this.speedX = -8;
        if (this.facing == 2) {
            yDir = -3;
            this.speedX = 8;
        }
        Particle p;
        (p = new Particle(this.posX - 15, this.posY + yDir)).side = 0;
        p.kind = 4;
        this.bullets.add(p);
        Particle p2;
        (p2 = new Particle(this.posX + 15, this.posY - yDir)).side = 1;
        p2.kind = 4;
        this.bullets.add(p2);
    }

    /**
     * The default is a 25-unit forward and 10-unit downward shift, negative x for facing 0. States
     * 65 and 70 use a different sprite, larger 28/13 offsets and hitCooldown -1. Only state 70
     * also sets a walk sprite and scaleFactor 16.
     */
    private void initDive() {
        this.idleSprite = new AnimatedSprite(132, 60, 35);
        int xDir = 25;
        int yDir = 10;
        if (this.facing == 0) xDir = -25;
        if (this.state == 65 || this.state == 70) {
            this.idleSprite = new AnimatedSprite(215, 60, 35);
            if (this.state == 70) {
                this.scaleFactor = 16;
                this.walkSprite = new AnimatedSprite(216, 18, 18);
            }
            xDir = 28;
            if (this.facing == 0) xDir = -28;
            yDir = 13;
            this.hitCooldown = -1;
        }
        this.scale = 6;
        this.posX += xDir;
        this.posY += yDir;
    }

    /**
     * Two particles with a random side each.
     */
    private void initScatterShot() {
        this.scale = 34;
        this.scaleFactor = 12;
        this.idleSprite = new AnimatedSprite(78, 22, 28);
        this.walkSprite = new AnimatedSprite(20, 10, 10);
        Particle p;
        (p = new Particle(this.posX - 18, this.posY - 10)).side = RandomUtil.nextInt(3);
        this.bullets.add(p);
        Particle p2;
        (p2 = new Particle(this.posX + 18, this.posY - 10)).side = RandomUtil.nextInt(3);
        this.bullets.add(p2);
    }

    /**
     * The effect appears behind the starting point and the entity steps the same distance forward.
     * With facing 2 and posX 100, the effect is at 85 and the entity moves to 115.
     */
    private void initLunge() {
        this.scale = 10;
        int xDir = 15;
        if (this.facing == 0) xDir = -15;
        WorldScreen.spawnEffect((short) 30, 0, this.posX - xDir, this.posY, 300, this.facing, this.owner);
        this.posX += xDir;
    }

    /**
     * Uses the same sprites as initTrackOwner but leaves spawnLocked unchanged. It aligns y with
     * the target first, so savedX2/savedY2 hold the aligned start point.
     */
    private void initTrackPosition() {
        this.idleSprite = new AnimatedSprite(45, 80, 25);
        this.walkSprite = new AnimatedSprite(8, 40, 47, 40, 47);
        this.scale = 38;
        this.posY = this.target.posY;
        this.savedX2 = this.posX;
        this.savedY2 = this.posY;
    }

    /**
     * Builds five attack points, mirrors them for facing 2, spawns a 350 effect at the third
     * point, and clears target.spawnLocked.
     */
    private void initSweepAttack() {
        this.idleSprite = new AnimatedSprite(148, 104, 85);
        this.walkSprite = new AnimatedSprite(149, 73, 73);
        this.attackSprite = new AnimatedSprite(150, 66, 70, 42, 45);
        this.target.spawnLocked = false;
        this.offsets = new int[5][];
        this.offsets[0] = new int[2];
        this.offsets[1] = new int[2];
        this.offsets[2] = new int[2];
        this.offsets[3] = new int[2];
        this.offsets[4] = new int[2];
        this.offsets[0][0] = -15;
        this.offsets[0][1] = -30;
        this.offsets[1][0] = -30;
        this.offsets[1][1] = 10;
        this.offsets[2][0] = 38;
        this.offsets[2][1] = -30;
        this.offsets[3][0] = -30;
        this.offsets[3][1] = -20;
        this.offsets[4][0] = -20;
        this.offsets[4][1] = 20;
        // Only x components are negated. Point 2 (38, -30) becomes (-38, -30) when facing is 2,
        // and the effect uses the mirrored value.
        if (this.facing == 2) {
            for (int k = 0; k < this.offsets.length; ++k) {
                this.offsets[k][0] = -this.offsets[k][0];
            }
        }
        WorldScreen.spawnEffect((short) 30, 0, this.posX + this.offsets[2][0], this.posY + this.offsets[2][1], 350, this.facing, this.owner);
        this.scale = 20;
    }

    private void initArmored() {
        this.idleSprite = new AnimatedSprite(146, 96, 24);
        this.walkSprite = new AnimatedSprite(147, 48, 12);
        this.attackSprite = new AnimatedSprite(256, 80, 40);
        // Clears target.spawnLocked and sets scale 40 and scaleFactor 30. It does not move the
        // entity.
        this.target.spawnLocked = false;
        this.scale = 40;
        this.scaleFactor = 30;
    }

    /**
     * Spawns a particle at each tracked actor when several are tracked; otherwise steps forward.
     */
    private void initTargetSeek() {
        this.idleSprite = new AnimatedSprite(145, 80, 80, 60, 60);
        this.scale = 12;
        this.target.spawnLocked = false;
        // Entries of `controller` are cast to SpriteData. Null entries, and entries for which
        // Actor2.find returns null, are skipped without adding a particle.
        if (this.controller.size() > 1) {
            for (int k = 0; k < this.controller.size(); ++k) {
                SpriteData d;
                if ((d = (SpriteData) this.controller.get(k)) != null) {
                    Actor2 m;
                    if ((m = Actor2.find((int) d.kind, d.level)) != null) {
                        // Each particle starts at its actor's x and half the actor's height above
                        // its y.
                        Particle p = new Particle(m.posX, m.posY - m.height / 2);
                        // Kind 2 marks a particle lying at greater x than the entity. Equal or
                        // smaller x gives kind 0.
                        if (this.posX < p.x) p.kind = 2;
                        else p.kind = 0;
                        this.bullets.add(p);
                    }
                }
            }
        } else {
            // With one or no entries, the entity steps 15 toward the facing-2 side (plus) or the
            // other side (minus) and rises by 10.
            int xDir = -15;
            if (this.facing == 2) xDir = 15;

            this.posX += xDir;
            this.posY -= 10;
        }
    }

    /**
     * Same speed formula as initApproach with a 25-unit offset. savedY2 stays -25 for both
     * facings.
     */
    private void initSnipe() {
        this.idleSprite = new AnimatedSprite(144, 37, 55);
        this.scale = 30;
        this.savedX2 = -25;
        this.savedY2 = -25;
        if (this.facing == 2) this.savedX2 = 25;

        // Example: limitX 40, posX 100 and facing 0 give (40 - 75) / 5 = -7.
        this.speedX = (this.limitX - (this.posX + this.savedX2)) / 5;
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.posY, 300, this.facing, this.owner);
    }

    /**
     * Volley of five particles.
     */
    private void initBarrage() {
        this.scale = 40;
        this.idleSprite = new AnimatedSprite(179, 54, 25);
        // Each particle starts at or above y 0 by a random amount under nextInt(30). It gets a
        // fall speed from randomRange(3, 8) and a random side. x is left at what the no-argument
        // constructor gives.
        for (int k = 0; k < 5; ++k) {
            Particle p;
            (p = new Particle()).y = -RandomUtil.nextInt(30);
            p.velY = RandomUtil.randomRange(3, 8);
            p.side = RandomUtil.nextInt(3);
            this.bullets.add(p);
        }
    }

    /**
     * Computes how many frames a falling drop needs to reach limitY, with turnRate 4 and
     * weaponRange 6. It sets vertical speed, fixed-point horizontal speed and `scale` from that
     * frame count.
     */
    private void initTimedDescent() {
        this.turnRate = 4;
        this.weaponRange = 6;
        int bestEta = 0;
        // bestEta becomes minus turnRate times 1 + 2 + ... + weaponRange, which is -4 * 21 = -84.
        for (int i = 1; i <= this.weaponRange; ++i) {
            bestEta -= i * this.turnRate;
        }
        this.idleSprite = new AnimatedSprite(83, 14, 14);
        this.walkSprite = new AnimatedSprite(51, 9, 9);
        this.attackSprite = new AnimatedSprite(52, 5, 5);
        // The drop starts at the target, half its height above the target's y.
        this.posX = this.target.posX;
        this.posY = this.target.posY - this.target.height / 2;
        // savedX2 keeps x multiplied by 1000, the same scale as deltaX below.
        this.savedX2 = this.posX * 1000;
        this.savedY2 = this.posY;
        int dropDist = this.limitY - this.posY;
        // dropDist = -84 - (limitY - posY). When it is negative, the loop adds 4, 8, 12, ... until
        // it is no longer negative.
        dropDist = bestEta - dropDist;
        int strikeFrames = this.weaponRange - 1;
        if (dropDist < 0) {
            int eta;
            // Example: limitY - posY = 40 gives -124. After eta 1 to 8 the running sum reaches 20,
            // so strikeFrames = 5 + 8 = 13. If 59 steps never reach zero, strikeFrames stays 5.
            for (eta = 1; eta < 60; ++eta) {
                if ((dropDist += eta * this.turnRate) >= 0) {
                    strikeFrames += eta;
                    break;
                }
            }
        }
        this.deltaY = -(this.turnRate * this.weaponRange);
        // strikeFrames is at least 5, so the divisor is never zero. With limitX - posX = 130 and
        // 13 frames, deltaX = 10000 (10 units per frame at the 1000 scale).
        this.deltaX = (this.limitX - this.posX) * 1000 / strikeFrames;
        this.scale = strikeFrames;
    }

    /**
     * Optionally plays a sound and spawns a 500 effect. It stores an aim point and then steps 15
     * units.
     */
    private void initCannon() {
        this.idleSprite = new AnimatedSprite(165, 27, 50);
        this.walkSprite = new AnimatedSprite(167, 78, 22);
        this.attackSprite = new AnimatedSprite(166, 50, 60);
        this.scale = 36;
        this.scaleFactor = 12;
        if (this.soundOn) {
            final float vol = SoundPlayer.volume;
            SoundPlayer.play();
        }
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.posY, 500, this.facing, this.owner);
        int xDir = -15;
        // The aim point uses posX before the step below. Facing 2 gives posX - 63, otherwise posX
        // + 15, and y is 22 above the target's y.
        this.savedX2 = this.posX + 15;
        this.savedY2 = this.target.posY - 22;
        if (this.facing == 2) {
            xDir = 15;
            this.savedX2 = this.posX - 63;
        }
        this.posX += xDir;
        this.posY -= 5;
    }

    /**
     * Like initCannon with a shorter 400 effect, no walk or attack sprites, and no saved point.
     */
    private void initBlast() {
        this.idleSprite = new AnimatedSprite(165, 27, 50);
        this.scale = 30;
        if (this.soundOn) {
            final float vol = SoundPlayer.volume;
            SoundPlayer.play();
        }
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.posY, 400, this.facing, this.owner);
        int xDir = -15;
        if (this.facing == 2) xDir = 15;

        this.posX += xDir;
        this.posY -= 5;
    }

    private void initDashAttack() {
        this.idleSprite = new AnimatedSprite(188, 9, 16);
        this.scaleFactor = 12;
        // The y mixes two actors: the target's y minus half of target15's height.
        this.posY = this.target.posY - this.target15.height / 2;
        if (this.facing == 0) {
            this.posX -= 15;
        } else {
            this.posX += 15;
        }
        // The call's result is not kept here. It is passed the remaining x and y distance to
        // limitX/limitY from the shifted position, and a null mover.
        this.fitSize(this.limitX - this.posX, this.limitY - this.posY, (Mover) null);
    }

    /**
     * Spawns a 400 effect 25 times hitPoints to the side, then chooses sprites and pathXs by
     * state. States 193, 225 and 302 use a four-step 0,1,2,1 path; other states use 0,1.
     */
    private void initSpawnMinions() {
        this.scaleFactor = 12;
        this.scale = 34;
        WorldScreen.spawnEffect((short) 30, 0, this.posX + this.hitPoints * 25, this.posY - 5, 400, this.facing, this.owner);
        this.idleSprite = new AnimatedSprite(185, 55, 25);
        if (this.state == 193) {
            this.walkSprite = new AnimatedSprite(285, 111, 90);
            this.pathXs = new int[]{0, 1, 2, 1};
        } else if (this.state == 225) {
            this.scale = 40;
            this.idleSprite = new AnimatedSprite(333, 55, 25);
            this.walkSprite = new AnimatedSprite(332, 111, 90);
            this.pathXs = new int[]{0, 1, 2, 1};
        } else if (this.state == 302) {
            this.idleSprite = new AnimatedSprite(419, 2);
            this.walkSprite = new AnimatedSprite(404, 3);
            this.pathXs = new int[]{0, 1, 2, 1};
            this.deathSprite = new AnimatedSprite(405, 3);
            int offX;
            // offX is 50 times hitPoints back along x, so dx is just -50 * hitPoints. hitPoints 1
            // and posX 200 give offX 150 and dx -50.
            int dx = (offX = this.posX - 50 * this.hitPoints) - this.posX;
            this.bullets.add(this.fitSizeAt(dx, 0, new Mover(), this.posX, this.posY, offX, this.posY));
        } else {
            this.walkSprite = new AnimatedSprite(184, 111, 70, 79, 50);
            this.pathXs = new int[]{0, 1};
        }
        // The attack sprite is set after the branch, so every state gets it.
        this.attackSprite = new AnimatedSprite(251, 52, 21);
    }

    /**
     * Does the same setup as the state-302 branch of initSpawnMinions, whatever the current state.
     */
    private void initLaunchPair() {
        this.scaleFactor = 12;
        this.scale = 34;
        WorldScreen.spawnEffect((short) 30, 0, this.posX + this.hitPoints * 25, this.posY - 5, 400, this.facing, this.owner);
        this.idleSprite = new AnimatedSprite(419, 2);
        this.walkSprite = new AnimatedSprite(404, 3);
        this.attackSprite = new AnimatedSprite(251, 52, 21);
        this.deathSprite = new AnimatedSprite(405, 3);
        this.pathXs = new int[]{0, 1, 2, 1};
        int offX;
        int dx = (offX = this.posX - 50 * this.hitPoints) - this.posX;
        this.bullets.add(this.fitSizeAt(dx, 0, new Mover(), this.posX, this.posY, offX, this.posY));
    }

    /**
     * Steps 30 toward the facing-2 side (plus) or the facing-0 side (minus) and rises 6. It builds
     * a Mover aimed at limitX/limitY, sets its elapsed to 1, and adds it to bullets.
     */
    private void initMissileA() {
        this.idleSprite = new AnimatedSprite(53, 9, 9);
        this.walkSprite = new AnimatedSprite(183, 20, 54);
        this.scaleFactor = 24;
        this.scale = 25;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        Mover bomb;
        (bomb = this.fitSize(this.limitX - this.posX, this.limitY - this.posY, new Mover())).elapsed = 1;
        // This spawnEffect call takes one argument fewer than the others: no duration-like value
        // after the coordinates.
        WorldScreen.spawnEffect((short) 1, 0, this.posX, this.posY, this.facing, this.owner);
        this.bullets.add(bomb);
        // Stores the target's position as it is when the missile launches.
        this.savedX = this.target.posX;
        this.savedY = this.target.posY;
    }

    /**
     * Identical to initMissileA except for scale 16 instead of 25.
     */
    private void initMissileB() {
        this.idleSprite = new AnimatedSprite(53, 9, 9);
        this.walkSprite = new AnimatedSprite(183, 20, 54);
        this.scaleFactor = 24;
        this.scale = 16;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        Mover bomb;
        (bomb = this.fitSize(this.limitX - this.posX, this.limitY - this.posY, new Mover())).elapsed = 1;
        WorldScreen.spawnEffect((short) 1, 0, this.posX, this.posY, this.facing, this.owner);
        this.bullets.add(bomb);
        this.savedX = this.target.posX;
        this.savedY = this.target.posY;
    }

    /**
     * Aligns y with the target and spawns a 300 effect at half the target's height above that y.
     */
    private void initDropBomb() {
        this.posY = this.target.posY;
        this.idleSprite = new AnimatedSprite(183, 20, 54);
        this.scale = 44;
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.posY - this.target.height / 2, 300, this.facing, this.owner);
    }

    private void initHoldPosition() {
        this.posY = this.target.posY;
        this.idleSprite = new AnimatedSprite(183, 20, 54);
        this.scale = 24;
    }

    /**
     * Only state 177 swaps in the alternate sprite; every other caller keeps the default.
     */
    private void initFinalStrike() {
        this.idleSprite = new AnimatedSprite(183, 20, 54);
        if (this.state == 177) {
            this.idleSprite = new AnimatedSprite(265, 20, 54);
        }
        this.scale = 50;
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.posY, 300, this.facing, this.owner);
    }

    private void initIdle() {
        this.idleSprite = new AnimatedSprite(183, 20, 54);
        this.scale = 16;
    }

    /**
     * Whether the target (1), the second actor (2) or either of them (3) is missing or dead.
     */
    private boolean isTargetDead(int mask) {
        // Each mask is compared by equality and each check tests for null before calling isDead.
        // Any mask other than 1, 2 or 3 returns false.
        if (mask == 1 && (this.target == null || this.target.isDead())) {
            return true;
        }
        if (mask == 2 && (this.target15 == null || this.target15.isDead())) {
            return true;
        }
        return mask == 3 && (this.target == null || this.target.isDead() || this.target15 == null || this.target15.isDead());
    }

    /**
     * Calls prepareAttack before anything else. States 259, 260 and 261 map to moveType 1, 2 and
     * 3, and that value goes into all three sprite constructors.
     */
    private void initTowerA() {
        this.prepareAttack();
        if (this.state == 259 || this.state == 260 || this.state == 261) {
            if (this.state == 259) {
                this.moveType = 1;
            } else if (this.state == 260) {
                this.moveType = 2;
            } else if (this.state == 261) {
                this.moveType = 3;
            }
            this.walkSprite = new AnimatedSprite(336, 74, 30, (byte) 3, this.moveType);
            this.attackSprite = new AnimatedSprite(78, 22, 28, (byte) 5, this.moveType);
            this.idleSprite = new AnimatedSprite(7, 34, 64, (byte) 2, this.moveType);
        } else {
            this.idleSprite = new AnimatedSprite(7, 34, 64, 2);
            if (this.state == 228) {
                this.walkSprite = new AnimatedSprite(336, 74, 30, 3);
                this.attackSprite = new AnimatedSprite(78, 22, 28, 5);
            }
        }
        this.scale = 30;
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.posY, 250, this.facing, this.owner);
        // limitY is copied from target15 after the effect spawns, so target15 must be non-null.
        this.limitY = this.target15.posY;
    }

    private void initTowerB() {
        this.prepareAttack();

        // Unlike initTowerA, moveType is reset to 0 first. States other than 262 to 264 therefore
        // always build sprites with 0.
        this.moveType = 0;
        if (this.state == 262) {
            this.moveType = 1;
        } else if (this.state == 263) {
            this.moveType = 2;
        } else if (this.state == 264) {
            this.moveType = 3;
        }
        this.idleSprite = new AnimatedSprite(32, 45, 45, (byte) 5, this.moveType);
        this.walkSprite = new AnimatedSprite(78, 22, 28, (byte) 5, this.moveType);
        this.attackSprite = new AnimatedSprite(224, 22, 28, (byte) 5, this.moveType);
        this.deathSprite = new AnimatedSprite(38, 50, 80, (byte) 3, this.moveType);
        this.scale = 30;
        this.scaleFactor = 12;
        this.posY = this.target.posY;
        // The 1200 effect is placed half the target's height above the entity's newly aligned y.
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.posY - this.target.height / 2, 1200, this.facing, this.owner);
    }

    private void followTargetParticles() {
        SpriteData d;
        Actor2 m;
        // The first controller entry names the actor to follow. If it is null or no actor is
        // found, the entity keeps its position.
        if ((d = (SpriteData) this.controller.get(0)) != null && (m = Actor2.find((int) d.kind, d.level)) != null) {
            this.posX = m.posX;
            this.posY = m.posY;
        }
        // One effect per entry of angleSteps, placed around the current position at radius
        // moveStep. The x term is doubled, so the ring is twice as wide as it is tall.
        for (int k = 0; k < this.angleSteps.length; ++k) {
            // Dividing by 1024 scales the trig value. A trig value of 512 with moveStep 20 gives
            // an x offset of 2*512*20/1024 = 20, and the same value on y gives 10.
            WorldScreen.spawnEffect((short) 166, 0, 2 * RandomUtil.cos(this.angleSteps[k]) * this.moveStep / 1024 + this.posX, RandomUtil.sin(this.angleSteps[k]) * this.moveStep / 1024 + this.posY, this.facing, this.owner);
        }
    }

    private void initRingGuard() {
        this.prepareAttack();
        this.idleSprite = new AnimatedSprite(37, 31, 74);
        this.attackSprite = new AnimatedSprite(40, 63, 20);
        this.deathSprite = new AnimatedSprite(41, 40, 40);
        this.posY = this.target.posY;
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.posY - this.target.height / 2, 1200, this.facing, this.owner);
        // The path rises from -1 to 3 in runs of four, holds 3 for a long run, then steps back
        // down to 0.
        this.pathXs = new int[]{-1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 1, 0, 0, 0};
        this.scale = 30;
    }

    private void initTurretGuard() {
        this.prepareAttack();
        this.idleSprite = new AnimatedSprite(5, 80, 50);
        this.deathSprite = new AnimatedSprite(41, 40, 40);
        this.walkSprite = new AnimatedSprite(43, 84, 110);
        // Three attack points. Two of the y values add the target's waveOffset, and no component
        // is mirrored by facing.
        this.offsets = new int[3][];
        this.offsets[0] = new int[2];
        this.offsets[1] = new int[2];
        this.offsets[2] = new int[2];
        this.offsets[0][0] = -40;
        this.offsets[0][1] = -35 + this.target.waveOffset;
        this.offsets[1][0] = 20;
        this.offsets[1][1] = -67;
        this.offsets[2][0] = 47;
        this.offsets[2][1] = -50 + this.target.waveOffset;
        this.scale = 30;
        this.scaleFactor = 10;
        this.posY = this.target.posY;
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.posY - this.target.height / 2, 1200, this.facing, this.owner);
    }

    private void initHeavyA() {
        this.prepareAttack();
        this.idleSprite = new AnimatedSprite(58, 40, 27);
        this.walkSprite = new AnimatedSprite(57, 42, 50, 32, 38);
        this.attackSprite = new AnimatedSprite(61, 24, 30);
        // Only state 232 gets a death sprite; other states keep whatever deathSprite already held.
        if (this.state == 232) {
            this.deathSprite = new AnimatedSprite(85, 34, 34, 28, 28);
        }
        this.scale = 30;
        this.scaleFactor = 12;
    }

    private void initHeavyB() {
        this.prepareAttack();
        this.idleSprite = new AnimatedSprite(64, 50, 45);
        this.walkSprite = new AnimatedSprite(63, 71, 60, 50, 40);
        this.attackSprite = new AnimatedSprite(65, 59, 65);
        this.deathSprite = new AnimatedSprite(61, 24, 30);
        // Only state 234 sets hurtSprite.
        if (this.state == 234) {
            this.hurtSprite = new AnimatedSprite(85, 34, 34, 28, 28);
        }
        this.scale = 30;
        this.scaleFactor = 26;
    }

    /**
     * Same sprite family as initHeavyB, with a different walk sprite size and attack sprite. It
     * spawns a short 100 effect and sets scale 20. It does not call prepareAttack.
     */
    private void initSplitFire() {
        this.idleSprite = new AnimatedSprite(64, 50, 45);
        this.walkSprite = new AnimatedSprite(63, 71, 60, 51, 43);
        this.attackSprite = new AnimatedSprite(86, 32, 79);
        this.deathSprite = new AnimatedSprite(61, 24, 30);
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.posY, 100, this.facing, this.owner);
        this.scale = 20;
        this.scaleFactor = 26;
    }

    private void initMeleeRush() {
        this.idleSprite = new AnimatedSprite(86, 32, 79);
        this.walkSprite = new AnimatedSprite(87, 35, 35, 28, 28);
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.posY, 100, this.facing, this.owner);
        // The starting frame is 6 for facing 2 and 5 otherwise.
        this.frame = 5;
        if (this.facing == 2) this.frame = 6;
        this.scale = 20;
        this.scaleFactor = 14;
    }

    /**
     * Only sets scale to 6; sprites and position stay as they were.
     */
    private void initStun() {
        this.scale = 6;
    }

    private void initFlinch() {
        this.idleSprite = new AnimatedSprite(212, 33, 24);
        this.scale = 24;
    }

    /**
     * Three sprites, scale 20 and scaleFactor 16. It does not move the entity.
     */
    private void initHeal() {
        this.idleSprite = new AnimatedSprite(211, 35, 22);
        this.walkSprite = new AnimatedSprite(32, 45, 45, 34, 34);
        this.attackSprite = new AnimatedSprite(160, 9, 14);
        this.scale = 20;
        this.scaleFactor = 16;
    }

    /**
     * Same scale values as initHeal with a single sprite and a 300 effect at the current position.
     */
    private void initPulse() {
        this.idleSprite = new AnimatedSprite(211, 35, 22);
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.posY, 300, this.facing, this.owner);
        this.scale = 20;
        this.scaleFactor = 16;
    }

    /**
     * Facing 0 moves 25 left with speed -48; any other facing moves 25 right with speed 48.
     * savedX2 records x after that move and the 7-unit drop.
     */
    private void initLeapLeft() {
        this.idleSprite = new AnimatedSprite(20, 10, 10);
        if (this.facing == 0) {
            this.posX -= 25;
            this.speedX = -48;
        } else {
            this.posX += 25;
            this.speedX = 48;
        }
        this.posY += 7;
        this.savedX2 = this.posX;
        this.scale = 20;
    }

    /**
     * A 5-unit shift away from the facing-0 side, or toward it for facing 0, plus 7 on y. Scale 25
     * and scaleFactor 14.
     */
    private void initHop() {
        this.idleSprite = new AnimatedSprite(20, 10, 10);
        if (this.facing == 0) {
            this.posX -= 5;
        } else {
            this.posX += 5;
        }
        this.posY += 7;
        this.scale = 25;
        this.scaleFactor = 14;
    }

    /**
     * Shifts 10 by facing, raises y by 5, moves the entity to layer 2 with vertical speed -3, and
     * sets a short scale of 4.
     */
    private void initStep() {
        this.idleSprite = new AnimatedSprite(209, 32, 46);
        if (this.facing == 0) {
            this.posX -= 10;
        } else {
            this.posX += 10;
        }
        this.posY -= 5;
        this.layer = 2;
        this.speedY = -3;
        this.scale = 4;
    }

    private void initChase() {
        // Sets hitCooldown to -1, the same value initDive uses for states 65 and 70.
        this.hitCooldown = -1;
        this.idleSprite = new AnimatedSprite(208, 50, 57);
        this.walkSprite = new AnimatedSprite(144, 37, 55);
        this.scaleFactor = 14;
        this.posY = this.target.posY;
        this.limitY = this.target15.posY;
        // The target's chaseTarget is optional and is switched to mode 1 only when present.
        if (this.target.chaseTarget != null) {
            this.target.chaseTarget.setMode((byte) 1);
        }
        // As in initDashAttack, the mover argument is null and the result is not kept. It receives
        // the distance from the target-aligned y to limitY taken from target15.
        this.fitSize(this.limitX - this.posX, this.limitY - this.posY, (Mover) null);
    }
}
