/*
 * Configures a freshly created visual or gameplay effect from its numeric variant and subType. The
 * sole method, initState, switches on the inherited variant and then often on subType. Each branch
 * picks sprites, draw layer, zoomDivisor, velocities and scale. Some branches hand the work to
 * helper methods, some spawn a follow-up effect through GameScreen.spawnEffect, and a few take
 * control of a target actor by replacing its state and interaction. Several branches read
 * target_mover, lastTarget or currentTarget, so those must be set before initState runs.
 */
package game7;

/**
 * A SteeringActor whose per-variant setup lives in initState; most configuration is written into
 * inherited fields such as headSprite, bodySprite, tailSprite, zoomDivisor, layer, velX and velY.
 */
public final class SpellEffect extends SteeringActor {

    /**
     * Secondary selector read by most variants to swap sprites or timing; case 11 overwrites it
     * with a random value and case 123 clamps it to at most 3.
     */
    private byte subType = 0;
    /**
     * Particles owned by this effect. Cases 11, 95, 111, 146 and 180 fill it during setup, each
     * with its own starting position and velocity.
     */
    private ObjectList par_list = new ObjectList();
    private ObjectList extraList = new ObjectList();
    /**
     * Random starting offset into the head animation, drawn in case 13 within the head sprite's
     * frame count and in case 20 from nextInt(8).
     */
    private int frameOffset = 0;
    private int phase = 0;
    private int am_len;
    /**
     * Actor the effect attaches to. Cases 13, 27, 39, 40, 55, 56, 175 and 185 check it for null
     * first; cases 149 to 153, 156, 158 and 178 read it directly, so for those variants the
     * spawner must supply one.
     */
    private Actor target_mover;
    private boolean active = true;
    /**
     * Per-step values for variants that step through a fixed sequence; several cases set
     * zoomDivisor to its length so the count and the sequence stay matched.
     */
    private int[] pattern;
    /**
     * Table of frame-index groups used by case 136, where an entry may hold zero, one or three
     * indices; zoomDivisor is set to its length, 20.
     */
    private int[][] frameTable2;
    private long startTime4;
    /**
     * Count passed to spawnRadialShots by the radial variants: 4 in cases 30, 85 and 145, 8 in
     * case 144.
     */
    private int debrisCount = 0;
    /**
     * Copy of the subType as it was at setup, kept by the radial variants 30, 85, 144 and 145.
     */
    private int baseSubType = 0;
    /**
     * Radial-shot parameter: 10 in cases 30, 85 and 145, 15 in case 144.
     */
    private int hitPoints;
    /**
     * Radial-shot parameter: 20 in cases 30, 85 and 144, 15 in case 145.
     */
    private int energy;

    /** Sets up sprites, timing and motion for this effect's variant. */
    private void initState() {
        // Offset from the current position to the boundary point, computed once before the switch.
        // Case 23 steers with these values as they are. Cases 13, 27, 75, 78 and 178 recompute
        // them after they move the boundary or position, so their steering uses the updated point.
        int cx = this.boundaryX - this.posX;
        int cy = this.boundaryY - this.posY;
        // Every branch returns directly except case 129, which breaks out of the switch; since
        // nothing follows the switch, both end setup. Variants with no matching case, such as 43
        // or 67, leave all fields untouched.
        switch (this.variant) {
            case 0:
                this.layer = 2;
                this.zoomDivisor = 6;
                this.headSprite = new AnimatedSprite(3, 30, 50);
                // Only subType 1 changes anything here; it replaces the head sprite and shortens
                // zoomDivisor from 6 to 5, while the layer stays 2.
                switch (this.subType) {
                    case 1:
                        this.zoomDivisor = 5;
                        this.headSprite = new AnimatedSprite(449, 5);
                        return;
                    default:
                        return;
                }
            case 1:
                this.layer = 1;
                this.zoomDivisor = 4;
                this.headSprite = new AnimatedSprite(6, 38, 38);
                return;
            case 2:
                // Both sprites are built with the five-argument constructor, which passes two size
                // pairs, unlike the three-argument form used by most variants.
                this.headSprite = new AnimatedSprite(195, 40, 27, 40, 27);
                this.bodySprite = new AnimatedSprite(32, 45, 45, 34, 34);
                this.zoomDivisor = 5;
                return;
            case 3:
                this.headSprite = new AnimatedSprite(18, 20, 21);
                this.layer = 1;
                this.zoomDivisor = 4;
                return;
            case 4:
                this.headSprite = new AnimatedSprite(19, 50, 54, 35, 38);
                // A positive subType swaps the head sprite and spawns a companion effect 47 whose
                // subType is one less; for example, subType 3 spawns effect 47 with subType 2. The
                // companion starts at this effect's position, facing and lastTarget.
                if (this.subType > 0) {
                    this.headSprite = new AnimatedSprite(107, 50, 54, 38, 41);
                    GameScreen.spawnEffect((short) 47, (byte) (this.subType - 1), this.posX, this.posY, this.facing, this.lastTarget);
                }
                this.layer = 1;
                this.zoomDivisor = 5;
                return;
            case 5:
                this.headSprite = new AnimatedSprite(21, 20, 21);
                this.layer = 1;
                this.zoomDivisor = 4;
                return;
            case 6:
                // Positions for this variant are held in units scaled by 100: unitScale is 100,
                // and posX and posY are multiplied by 100 before initFixedPoint runs, so that call
                // sees the scaled coordinates.
                this.unitScale = 100;
                this.headSprite = new AnimatedSprite(298, 24, 24, 6);

                // subTypes 1 to 3 add a body sprite. subTypes 2 and 3 also replace the head, and
                // subType 3 adds a tail; any other subType keeps just the default head.
                switch (this.subType) {
                    case 1:
                    case 2:
                    case 3:
                        if (this.subType == 2 || this.subType == 3) {
                            this.headSprite = new AnimatedSprite(299, 26, 26, 2);
                        }
                        this.bodySprite = new AnimatedSprite(27, 24, 24);
                        if (this.subType == 3) {
                            this.tailSprite = new AnimatedSprite(326, 26, 26, 3);
                        }
                        break;
                }
                // The score is inherited from lastTarget when one exists; otherwise the existing
                // score is kept.
                if (this.lastTarget != null) {
                    this.score = this.lastTarget.score;
                }
                this.layer = 1;
                // zoomDivisor is randomized between 12 and 20 so that effects of this variant
                // spawned together do not stay in step.
                this.zoomDivisor = MathUtil.randomBetween(12, 20);
                // This scaling must come after the sprite and target setup and before
                // initFixedPoint; running it twice would scale the position by 10000.
                this.posX *= 100;
                this.posY *= 100;
                initFixedPoint();
                return;
            case 7:
                // The effect binds to lastTarget through currentTarget. The lines below read
                // currentTarget.y and height without a null check, so this variant needs a
                // lastTarget.
                this.currentTarget = this.lastTarget;
                this.headSprite = new AnimatedSprite(12, 15, 15);
                this.unitScale = 24;
                this.zoomDivisor = 20;
                this.posY -= 6;

                // The x offset is 20 units to the left when facing is 0 and to the right for any
                // other facing.
                if (this.facing == 0) {
                    this.posX -= 20;
                } else {

                    this.posX += 20;
                }
                // posY is set to the target's vertical middle, its y minus half its height; for a
                // target at y 200 with height 60 this gives 170.
                this.posY = this.currentTarget.y - this.currentTarget.height / 2;
                return;
            case 8:
                this.headSprite = new AnimatedSprite(30, 38, 38);
                this.layer = 2;
                this.zoomDivisor = 6;
                return;
            case 9:
                this.headSprite = new AnimatedSprite(34, 62, 64, 45, 46);
                this.layer = 2;
                this.zoomDivisor = 6;
                return;
            case 10:
                this.headSprite = new AnimatedSprite(15 + MathUtil.nextInt(3), 55, 55, 40, 40);
                this.layer = 2;
                this.zoomDivisor = 6;
                return;
            case 11: {
                // subType becomes 14 plus twice a random draw from nextInt(2): a draw of 0 gives
                // 14 and a draw of 1 gives 16. The same value then selects the particle's sprite.
                this.subType = (byte) (14 + (MathUtil.nextInt(2) << 1));
                Particle part1 = new Particle();
                part1.x = this.posX;
                part1.y = this.posY;
                part1.life = 6;
                // Sprite 14 is built with one size pair; the other choice uses the four-size
                // constructor.
                if (this.subType == 14) {
                    part1.sprite = new AnimatedSprite(this.subType, 55, 55);
                } else {
                    part1.sprite = new AnimatedSprite(this.subType, 55, 55, 40, 40);
                }
                // The one particle carries the visual here; headSprite is not assigned, and the
                // particle's life is 6.
                this.par_list.add(part1);
                this.layer = 2;
                this.zoomDivisor = 6;
                // A companion effect 93 is spawned at the same position and facing.
                GameScreen.spawnEffect((short) 93, 0, this.posX, this.posY, this.facing, this.lastTarget);
                return;
            }
            case 12:
                this.headSprite = new AnimatedSprite(36, 28, 28);
                // subType 1 swaps the head sprite and also spawns effect 36 at this position;
                // other subTypes keep sprite 36 with no companion.
                switch (this.subType) {
                    case 1:
                        this.headSprite = new AnimatedSprite(106, 28, 28);
                        GameScreen.spawnEffect((short) 36, 0, this.posX, this.posY, this.facing, this.lastTarget);
                        break;
                }
                this.layer = 2;
                this.zoomDivisor = 6;
                return;
            case 13: {
                // When a target_mover exists, the boundary becomes its vertical middle; otherwise
                // the boundary passed in at creation is kept.
                if (this.target_mover != null) {
                    this.boundaryX = this.target_mover.x;
                    this.boundaryY = this.target_mover.y - this.target_mover.height / 2;
                }
                cx = this.boundaryX - this.posX;
                cy = this.boundaryY - this.posY;
                // subTypes 3 to 5 share body, tail and head, then 4 and 5 change the head and 5
                // also changes the body. subTypes 1 and 2 use a shorter set, with a tail only for
                // 2, and every other subType has just the default head.
                switch (this.subType) {
                    case 3:
                    case 4:
                    case 5:
                        this.bodySprite = new AnimatedSprite(69, 14, 48);
                        this.tailSprite = new AnimatedSprite(27, 24, 32);
                        this.headSprite = new AnimatedSprite(275, 35, 25);

                        if (this.subType == 4 || this.subType == 5) {
                            this.headSprite = new AnimatedSprite(318, 35, 25);
                        }

                        if (this.subType == 5) {
                            this.bodySprite = new AnimatedSprite(410, 3);
                        }
                        break;
                    case 1:
                    case 2:
                        this.bodySprite = new AnimatedSprite(69, 14, 48);
                        if (this.subType == 2) {
                            this.tailSprite = new AnimatedSprite(27, 24, 32);
                        }
                        this.headSprite = new AnimatedSprite(44, 25, 15);
                        break;
                    default:
                        this.headSprite = new AnimatedSprite(44, 25, 15);
                }

                this.layer = 1;
                this.unitScale = 12;
                // steerTowards receives the recomputed offset. frameOffset is drawn afterwards
                // from the head sprite the subType chose, so it stays within that sprite's frame
                // count.
                this.steerTowards(cx, cy, null);
                this.frameOffset = MathUtil.nextInt(this.headSprite.frameCount);
                return;

            }

            case 14:
                this.headSprite = new AnimatedSprite(42, 53, 48);
                // A positive velY is set here, while most moving variants in this method start
                // with a negative velY.
                this.velY = 4;
                this.zoomDivisor = 4;
                this.layer = 2;
                return;

            case 15:
                // Only the target binding and zoomDivisor are set here; no sprite is assigned in
                // this method.
                this.currentTarget = this.lastTarget;
                this.zoomDivisor = 15;
                return;
            case 16:
                this.zoomDivisor = 3;
                // A negative subType selects sprite 301 and any other value selects 300. Both use
                // the same width, but the heights differ, 32 against 25.
                if (this.subType < 0) {
                    this.headSprite = new AnimatedSprite(301, 80, 32, 3);
                } else {
                    this.headSprite = new AnimatedSprite(300, 80, 25, 3);
                }
                if (this.lastTarget != null) {

                    this.score = this.lastTarget.score;
                }
                this.layer = 2;

                // Horizontal speed is 4 units, leftward by default and rightward only when facing
                // is 2.
                this.velX = -4;

                if (this.facing == 2) {
                    this.velX = 4;
                }
                return;
            case 17:
                this.headSprite = new AnimatedSprite(39, 53, 28);
                // zoomDivisor comes straight from subType, so the spawner's subType sets this
                // variant's timing; a subType of 0 leaves it at 0.
                this.zoomDivisor = this.subType;

                // health is set to -1 here, as it is in many variants below.
                this.health = -1;
                return;

            case 18:
                this.headSprite = new AnimatedSprite(33, 62, 42, 40, 27);
                this.zoomDivisor = 10;
                this.layer = 2;
                this.velY = -2;
                return;
            case 19:
                // Only subTypes 0 and 1 assign sprites; any other subType leaves head and body as
                // they were.
                if (this.subType == 0) {
                    this.headSprite = new AnimatedSprite(14, 55, 55);
                    this.bodySprite = new AnimatedSprite(15, 55, 55, 40, 40);
                } else if (this.subType == 1) {
                    this.headSprite = new AnimatedSprite(16, 55, 55, 40, 40);
                    this.bodySprite = new AnimatedSprite(17, 55, 55, 40, 40);
                }
                this.zoomDivisor = 8;
                this.layer = 2;
                return;
            case 20:
                this.headSprite = new AnimatedSprite(49, 70, 70, 50, 50);
                this.layer = 2;
                this.zoomDivisor = 6;
                // The random frameOffset staggers the head animation between effects of this
                // variant.
                this.frameOffset = MathUtil.nextInt(8);
                return;
            case 21:
                // Cases 21, 22 and 24 hand all of their setup to a helper; case 23 sets unitScale
                // first, then calls moveUpDown and steers with the offset computed before the
                // switch.
                this.particle();
                return;
            case 22:
                this.speedHorizontal();
                return;
            case 23:
                this.unitScale = 14;
                this.moveUpDown();
                this.steerTowards(cx, cy, null);
                return;

            case 24:
                this.letterBall();
                return;
            case 25:
                // subType 4 takes a single sprite. Otherwise subTypes 1 to 3 add a body, subTypes
                // 2 and 3 add a tail, and the default head is 68.
                if (this.subType == 4) {
                    this.headSprite = new AnimatedSprite(281, 29, 50);
                } else {
                    this.headSprite = new AnimatedSprite(68, 28, 44);

                    switch (this.subType) {
                        case 1:
                        case 2:
                        case 3:
                            this.bodySprite = new AnimatedSprite(69, 14, 48);
                            if (this.subType == 2 || this.subType == 3) {
                                this.tailSprite = new AnimatedSprite(27, 24, 32);
                            }
                            break;
                    }
                }
                // targetY here holds an x coordinate: 5 units left of posX by default, or 5 units
                // right when facing is 0. For posX 100 facing 0 it becomes 105.
                this.targetY = this.posX - 5;
                if (this.facing == 0) {
                    this.targetY = this.posX + 5;
                }
                this.layer = 2;
                this.zoomDivisor = 6;
                // subType 3 gets the shorter zoomDivisor of 4 instead of 6.
                if (this.subType == 3) {
                    this.zoomDivisor = 4;
                }
                return;
            case 26:
                // subTypes 2 to 5 pick alternate heads; any other subType, including 1, uses the
                // default head 70.
                if (this.subType == 2) {
                    this.headSprite = new AnimatedSprite(278, 70, 70);
                } else if (this.subType == 3) {
                    this.headSprite = new AnimatedSprite(279, 70, 70);
                } else if (this.subType == 4) {
                    this.headSprite = new AnimatedSprite(420, 70, 70);
                } else if (this.subType == 5) {
                    this.headSprite = new AnimatedSprite(466, 4);
                } else {
                    this.headSprite = new AnimatedSprite(70, 52, 60, 36, 41);
                }
                this.layer = 1;
                this.zoomDivisor = 6;
                // pattern lists five frame steps, returning to frame 0 between 2 and 3. subType 1
                // swaps in the three-step {0, 2, 0} and a zoomDivisor of 4.
                this.pattern = new int[]{0, 1, 2, 0, 3};
                if (this.subType == 1) {
                    this.zoomDivisor = 4;
                    this.pattern = new int[]{0, 2, 0};
                }
                return;
            case 27: {
                // Unlike case 13, the boundary becomes the target's y itself, without subtracting
                // half its height.
                if (this.target_mover != null) {
                    this.boundaryX = this.target_mover.x;
                    this.boundaryY = this.target_mover.y;
                }
                cx = this.boundaryX - this.posX;
                cy = this.boundaryY - this.posY;
                this.headSprite = new AnimatedSprite(72, 32, 60);
                this.bodySprite = new AnimatedSprite(27, 24, 32);
                this.layer = 2;
                this.unitScale = 12;
                this.steerTowards(cx, cy, null);
                return;

            }

            case 28:
                this.layer = 1;
                this.headSprite = new AnimatedSprite(9, 63, 21);
                this.zoomDivisor = 24;
                this.velY = -3;
                // With a currentTarget, the effect starts at that target's vertical middle;
                // without one, the spawn position is kept.
                if (this.currentTarget != null) {
                    this.posX = this.currentTarget.x;

                    this.posY = this.currentTarget.y - this.currentTarget.height / 2;
                }
                // Effect 50 is spawned after the position may have moved, so the companion starts
                // at the adjusted spot.
                GameScreen.spawnEffect((short) 50, 0, this.posX, this.posY, this.facing, this.lastTarget);
                return;

            case 29:
                // targetY and turnRate keep the spawn x and y; case 37 below does the same.
                this.targetY = this.posX;
                this.turnRate = this.posY;
                this.zoomDivisor = 20;
                this.headSprite = new AnimatedSprite(74, 60, 74);
                this.bodySprite = new AnimatedSprite(75, 82, 25);
                this.tailSprite = new AnimatedSprite(18, 20, 21);
                return;
            case 30:
                // subType is saved before spawnRadialShots runs.
                this.baseSubType = this.subType;
                // The spawn position is stored in units scaled by 1000, so posX 12 becomes targetY
                // 12000.
                this.targetY = this.posX * 1000;
                this.turnRate = this.posY * 1000;
                this.zoomDivisor = MathUtil.randomBetween(4, 6);
                this.unitScale = 5;
                this.hitPoints = 10;
                this.energy = 20;
                this.debrisCount = 4;
                // spawnRadialShots takes unitScale, hitPoints, energy, an extra value and
                // debrisCount. Case 30 passes 5, 10, 20, 0 and 4. Cases 85, 144 and 145 differ
                // only in these arguments and in the sprites or health they add.
                this.spawnRadialShots(this.unitScale, this.hitPoints, this.energy, 0, this.debrisCount);

                return;
            case 31:
                this.spawnEnemyWave();
                return;
            case 32:
                this.spawnTopTurret();
                return;
            case 33:
                this.zoomDivisor = 8;
                // Only the binding to lastTarget and zoomDivisor are set; no sprite is assigned
                // here.
                this.currentTarget = this.lastTarget;
                return;
            case 34:
                this.headSprite = new AnimatedSprite(104, 30, 30);
                this.layer = 2;
                this.zoomDivisor = 6;
                return;
            case 35:
                this.headSprite = new AnimatedSprite(89, 28, 44);
                this.layer = 2;
                this.zoomDivisor = 6;
                return;
            case 36:
                if (this.subType == 1) {
                    this.headSprite = new AnimatedSprite(283, 22, 28);
                } else {
                    this.headSprite = new AnimatedSprite(78, 22, 28);
                }
                // The effect drifts horizontally by a random spread of 2 while moving upward at 3,
                // and zoomDivisor is randomized between 7 and 12.
                this.velX = MathUtil.randomSpread(2);
                this.velY = -3;
                this.zoomDivisor = MathUtil.randomBetween(7, 12);
                return;
            case 37:
                this.targetY = this.posX;
                this.turnRate = this.posY;
                this.zoomDivisor = 20;
                this.headSprite = new AnimatedSprite(69, 14, 48);
                // subType 1 adds a tail and uses a body with a second size pair; any other subType
                // gets the smaller body only.
                if (this.subType == 1) {
                    this.bodySprite = new AnimatedSprite(103, 35, 19, 35, 19);
                    this.tailSprite = new AnimatedSprite(18, 20, 21);
                } else {
                    this.bodySprite = new AnimatedSprite(102, 35, 19);
                }
                return;
            case 38:
                this.zoomDivisor = 5;
                // subType 3 and the default both select sprite 82; only subTypes 1 and 2 change
                // the head.
                if (this.subType == 1) {
                    this.headSprite = new AnimatedSprite(104, 30, 30);
                } else if (this.subType == 2) {
                    this.headSprite = new AnimatedSprite(243, 36, 36);
                } else if (this.subType == 3) {
                    this.headSprite = new AnimatedSprite(82, 30, 30);
                } else {
                    this.headSprite = new AnimatedSprite(82, 30, 30);
                }
                return;
            case 39:
                this.zoomDivisor = 8;
                // With a target_mover, the effect sits 20 units above the target's top, at y minus
                // height minus 20; a target at y 300 with height 50 places it at 230.
                if (this.target_mover != null) {
                    this.posX = this.target_mover.x;

                    this.posY = this.target_mover.y - this.target_mover.height - 20;
                }
                if (this.subType == 3) {
                    this.headSprite = new AnimatedSprite(25, 80, 40);
                } else if (this.subType == 2) {
                    this.headSprite = new AnimatedSprite(328, 38, 27);
                } else {
                    this.headSprite = new AnimatedSprite(95, 32, 27);
                }
                return;
            case 40:
                this.zoomDivisor = 6;
                if (this.target_mover != null) {
                    this.posX = this.target_mover.x;
                    this.posY = this.target_mover.y - this.target_mover.height - 20;
                }
                // subTypes 2 and 4 share body 329 but use different heads, and any other subType
                // uses head 95 with body 97. Every subType gets the same tail sprite 96.
                if (this.subType == 2) {
                    this.headSprite = new AnimatedSprite(328, 38, 27);
                    this.bodySprite = new AnimatedSprite(329, 56, 31);
                } else if (this.subType == 4) {
                    this.headSprite = new AnimatedSprite(462, 4);
                    this.bodySprite = new AnimatedSprite(329, 56, 31);
                } else {
                    this.headSprite = new AnimatedSprite(95, 32, 27);
                    this.bodySprite = new AnimatedSprite(97, 56, 31);
                }

                this.tailSprite = new AnimatedSprite(96, 28, 79, 1);
                return;
            case 41:
                this.zoomDivisor = 4;
                this.headSprite = new AnimatedSprite(93, 64, 48, 41, 31);
                return;
            case 42:
                this.zoomDivisor = 4;
                this.headSprite = new AnimatedSprite(98, 78, 70, 56, 50);
                return;

            case 44:
                this.zoomDivisor = 9;
                this.currentTarget = this.lastTarget;
                return;
            case 45:
                this.health = -1;
                this.headSprite = new AnimatedSprite(168, 112, 69, 89, 55);
                this.zoomDivisor = 8;
                this.layer = 2;
                return;
            case 46:
            // Variants 46 and 159 share one explosion setup, and each case from 47 to 50 delegates
            // to its own helper.
            case 159:
                this.spawnExplosion();
                return;
            case 47:
                this.spawnTwinShot();
                return;
            case 48:
                this.spawnWave();
                return;
            case 49:
                this.aimAtTarget();
                return;
            case 50:
                this.spawnSwarm();
                return;
            case 51:
                // Like case 7, this binds to lastTarget, shifts x by 20 by facing and centres y on
                // the target. It reads currentTarget without a null check, so lastTarget must be
                // set.
                this.currentTarget = this.lastTarget;
                this.zoomDivisor = 16;

                if (this.facing == 0) {
                    this.posX -= 20;
                } else {

                    this.posX += 20;
                }
                this.posY = this.currentTarget.y - this.currentTarget.height / 2;
                this.bodySprite = new AnimatedSprite(23, 24, 24);
                this.headSprite = new AnimatedSprite(27, 24, 24);
                return;
            case 52:
                this.headSprite = new AnimatedSprite(118, 62, 64, 47, 48);
                this.zoomDivisor = 8;
                this.layer = 2;
                // Cases 52 and 58 both spawn effect 63 at the same position after choosing their
                // head sprite.
                GameScreen.spawnEffect((short) 63, 0, this.posX, this.posY, this.facing, this.lastTarget);
                return;
            case 53:
                this.headSprite = new AnimatedSprite(121, 32, 32);

                // zoomDivisor shrinks as the combined speed bonus grows. A total bonus of 50 gives
                // 12 / 1.5 = 8, and 100 gives 6. A total of 1200 gives 12 / 13, which truncates to
                // 0 and is then raised to 1.
                this.zoomDivisor = (int) (12.0 / (1.0 + (GameState.speedBonus + GameState.extraSpeedBonus) / 100.0));
                // The clamp keeps zoomDivisor at 1 or more when the bonus is large.
                if (this.zoomDivisor <= 0) {

                    this.zoomDivisor = 1;
                }
                this.layer = 2;
                return;
            case 54:
                this.setupIdle();
                return;
            case 55:
                this.headSprite = new AnimatedSprite(100, 15, 20);
                this.zoomDivisor = 10;
                this.layer = 2;
                if (this.target_mover != null) {
                    this.posX = this.target_mover.x;

                    this.posY = this.target_mover.y;
                }

                return;


            case 56:
                this.headSprite = new AnimatedSprite(8, 40, 47, 40, 47);
                this.zoomDivisor = 4;



                // The target is flagged unless its state is 4; a null target is skipped.
                if (this.target_mover != null && this.target_mover.state != 4) {
                    this.target_mover.flagged = true;
                }
                return;
            case 57:
                this.headSprite = new AnimatedSprite(107, 50, 54, 38, 41);
                this.zoomDivisor = 10;
                this.layer = 2;
                return;
            case 58:
                this.headSprite = new AnimatedSprite(138, 62, 64, 47, 48);
                this.zoomDivisor = 8;
                this.layer = 2;
                GameScreen.spawnEffect((short) 63, 0, this.posX, this.posY, this.facing, this.lastTarget);
                return;
            case 59:
                this.spawnSparks();
                return;
            case 60:
                this.spawnBurst();
                return;
            case 61:
                this.layer = 1;
                this.zoomDivisor = 4;
                this.headSprite = new AnimatedSprite(143, 38, 38);


                return;
            case 62:
                this.health = -1;
                // displayMode 2 selects sprite 154 and any other mode selects 151; both have the
                // same size.
                if (Settings.displayMode == 2) {
                    this.headSprite = new AnimatedSprite(154, 20, 15);

                } else {
                    this.headSprite = new AnimatedSprite(151, 20, 15);
                }
                // zoomDivisor grows by one step for every 10 units of horizontal distance to the
                // boundary, on top of a base of 20. A distance of 155 gives 15 + 20 = 35.
                this.zoomDivisor = MathUtil.abs(this.boundaryX - this.posX) / 10 + 20;
                // An even result is bumped to the next odd number: a distance of 100 gives 30,
                // which becomes 31, so zoomDivisor is always odd here.
                if (this.zoomDivisor % 2 == 0) {

                    this.zoomDivisor++;
                }




                // The effect moves 10 units per step toward boundaryX, rightward unless the
                // boundary lies to the left of the start.
                this.velX = 10;
                if (this.boundaryX < this.posX) {


                    this.velX = -10;
                }
                return;
            case 63:
                this.health = -1;
                // For subType 2 or below, spareI is a random nextInt(3) draw; larger subTypes
                // store the subType itself.
                if (this.subType <= 2) {
                    this.spareI = MathUtil.nextInt(3);
                } else {
                    this.spareI = this.subType;
                }
                this.headSprite = new AnimatedSprite(245, 25, 21, 3);
                this.zoomDivisor = MathUtil.randomBetween(30, 50);
                return;
            case 64:
                // subTypes 1 to 3 pick alternate heads, and any other subType uses head 169.
                if (this.subType == 1) {
                    this.headSprite = new AnimatedSprite(279, 70, 70);
                } else if (this.subType == 2) {
                    this.headSprite = new AnimatedSprite(420, 70, 70);
                } else if (this.subType == 3) {
                    this.headSprite = new AnimatedSprite(466, 4);
                } else {
                    this.headSprite = new AnimatedSprite(169, 52, 60, 40, 46);
                }

                this.layer = 1;
                this.zoomDivisor = 4;
                return;
            case 65:
                this.headSprite = new AnimatedSprite(171, 153, 84, 100, 54);
                this.layer = 2;
                this.zoomDivisor = 8;
                this.health = -1;
                return;
            case 66:
                this.health = -1;
                this.headSprite = new AnimatedSprite(226, 13, 11, 3);
                this.zoomDivisor = MathUtil.randomBetween(15, 20);

                return;

            case 68:
                this.headSprite = new AnimatedSprite(177, 48, 56, 40, 47);
                this.zoomDivisor = 8;
                this.layer = 2;
                GameScreen.spawnEffect((short) 59, 0, this.posX, this.posY - 10, this.facing, this.lastTarget);
                return;

            case 69:
                // Case 69 stamps the current time into startTime before spawnDebris(2) and sets
                // weight 3000; case 70 spawns 5 debris with zoomDivisor 40.
                this.startTime = GameState.currentTime;
                this.spawnDebris(2);
                this.weight = 3000;
                return;

            case 70:
                this.zoomDivisor = 40;
                this.spawnDebris(5);
                return;
            case 71:
                this.headSprite = new AnimatedSprite(190, 30, 30);
                this.zoomDivisor = 6;
                this.layer = 2;
                return;
            case 72:
                this.zoomDivisor = 3;
                this.headSprite = new AnimatedSprite(191, 60, 17);
                this.layer = 2;
                // Same facing rule as case 16: leftward at 3 by default, rightward only when
                // facing is 2.
                this.velX = -3;

                if (this.facing == 2) {
                    this.velX = 3;
                }
                return;
            case 73:
                this.unitScale = 2;
                // zoomDivisor counts steps of unitScale, here 2 units, across the horizontal
                // distance, plus one. A distance of 41 gives 20 + 1 = 21, and a distance of 0
                // still gives 1.
                this.zoomDivisor = MathUtil.abs(this.boundaryX - this.posX) / this.unitScale + 1;
                return;
            case 74:
                this.unitScale = 2;
                this.zoomDivisor = MathUtil.abs(this.boundaryX - this.posX) / this.unitScale + 1;

                this.health = -1;
                return;
            case 75:
                // Cases 75 and 78 are the same except for unitScale, 5 here and 8 there. Both
                // steer toward the boundary using a freshly computed offset.
                this.unitScale = 5;

                this.headSprite = new AnimatedSprite(192, 25, 25);
                this.bodySprite = new AnimatedSprite(51, 9, 9);
                this.tailSprite = new AnimatedSprite(52, 5, 5);
                cx = this.boundaryX - this.posX;
                cy = this.boundaryY - this.posY;
                this.steerTowards(cx, cy, null);
                return;

            case 76:
                this.spawnDebrisField();
                return;
            case 77:
                this.layer = 2;
                this.headSprite = new AnimatedSprite(85, 34, 34, 28, 28);
                // Same speed-bonus formula and minimum of 1 as case 53.
                this.zoomDivisor = (int) (12.0 / (1.0 + (GameState.speedBonus + GameState.extraSpeedBonus) / 100.0));
                if (this.zoomDivisor <= 0) {

                    this.zoomDivisor = 1;
                }
                return;
            case 78: {
                this.unitScale = 8;

                this.headSprite = new AnimatedSprite(192, 25, 25);
                this.bodySprite = new AnimatedSprite(51, 9, 9);
                this.tailSprite = new AnimatedSprite(52, 5, 5);
                cx = this.boundaryX - this.posX;
                cy = this.boundaryY - this.posY;
                this.steerTowards(cx, cy, null);
                return;
            }

            case 79:
                // The level-up sprite is loaded once and cached in UiRenderer.uiAnim16; later
                // effects of this variant reuse that same object.
                if (UiRenderer.uiAnim16 == null) {
                    UiRenderer.uiAnim16 = new AnimatedSprite(GameImage.loadFromPath("/interface/levelup.png"), 115, 35);
                }
                this.headSprite = UiRenderer.uiAnim16;
                this.velY = -3;
                // Odd positive subTypes rise at 2 instead of 3. In Java the remainder of a
                // negative odd number is -1, so negative odd subTypes keep -3.
                if (this.subType % 2 == 1) {
                    this.velY = -2;
                }
                this.zoomDivisor = 18;
                this.spareI = this.subType;
                return;
            case 80:
                this.headSprite = new AnimatedSprite(11, 40, 50);
                this.zoomDivisor = 4;
                this.layer = 2;
                return;
            case 81:
                this.headSprite = new AnimatedSprite(106, 28, 28);
                this.zoomDivisor = 6;
                this.layer = 2;
                return;
            case 82:
                this.headSprite = new AnimatedSprite(198, 40, 40);
                this.bodySprite = new AnimatedSprite(85, 34, 34, 28, 28);
                this.zoomDivisor = 6;
                this.layer = 2;
                return;

            case 83:
                this.spawnCoinRing();
                return;
            case 84:
                this.spawnPickups();
                return;
            case 85:
                this.baseSubType = this.subType;
                this.targetY = this.posX * 1000;
                this.turnRate = this.posY * 1000;
                this.zoomDivisor = MathUtil.randomBetween(4, 6);
                this.unitScale = 5;
                this.hitPoints = 10;
                this.energy = 20;
                this.debrisCount = 4;
                // Unlike cases 30, 144 and 145, the fourth argument is 10. spawnRadialShots runs
                // before the head and body sprites are assigned here.
                this.spawnRadialShots(this.unitScale, this.hitPoints, this.energy, 10, this.debrisCount);
                this.headSprite = new AnimatedSprite(51, 9, 9);
                this.bodySprite = new AnimatedSprite(52, 5, 5);
                return;
            case 86:
                this.layer = 2;
                this.zoomDivisor = 6;
                this.headSprite = new AnimatedSprite(84, 64, 40);
                return;
            case 87:
                this.unitScale = 100;
                this.headSprite = new AnimatedSprite(80, 30, 15);
                this.layer = 2;
                this.zoomDivisor = MathUtil.randomBetween(6, 12);
                // Same order as case 6: the position is scaled by 100 before initFixedPoint runs.
                this.posX *= 100;
                this.posY *= 100;
                initFixedPoint();
                return;
            case 88:
                this.headSprite = new AnimatedSprite(46, 70, 100, 49, 70);
                // The 21-entry pattern holds frame 2 for 7 steps and frame 4 for 5. zoomDivisor
                // matches its length.
                this.pattern = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4};
                this.zoomDivisor = this.pattern.length;

                // Companion effect 17 receives a random subType from randomBetween(20, 30).
                GameScreen.spawnEffect((short) 17, MathUtil.randomBetween(20, 30), this.posX, this.posY, this.facing, this.lastTarget);
                return;

            case 89:
                this.headSprite = new AnimatedSprite(34, 62, 64, 45, 46);
                this.zoomDivisor = 6;
                this.layer = 2;
                return;
            case 90:
                if (this.subType == 1) {
                    this.headSprite = new AnimatedSprite(195, 40, 27, 40, 27);
                } else {
                    this.headSprite = new AnimatedSprite(26, 40, 20);
                }
                this.layer = 2;
                this.zoomDivisor = 4;
                return;
            case 91:
                this.zoomDivisor = 4;
                // Cases 91 and 92 each pair a four-step pattern with zoomDivisor 4, equal to the
                // pattern length.
                this.pattern = new int[]{4, 3, 2, 0};
                this.headSprite = new AnimatedSprite(121, 32, 32);
                return;
            case 92:
                this.zoomDivisor = 4;
                this.pattern = new int[]{4, 4, 5, 5};
                this.headSprite = new AnimatedSprite(85, 34, 34, 28, 28);
                return;
            case 93:
                this.spawnRandomEnemies();
                return;
            case 95:
                // randomBetween(5, 8) decides how many particles are made.
                int n = MathUtil.randomBetween(5, 8);
                for (int i = 0; i < n; i++) {
                    // Each particle starts at a random horizontal spread of 20 and a nextInt(10)
                    // height. baseY keeps that starting y, and vy is a random upward speed of 2 to
                    // 4.
                    Particle p1 = new Particle(MathUtil.randomSpread(20), MathUtil.nextInt(10));
                    p1.baseY = p1.y;
                    p1.vy = -MathUtil.randomBetween(2, 4);
                    this.par_list.add(p1);
                }
                return;
            case 96:
                this.fireAtTarget();
                return;
            case 97:
                this.initHomingMissile();
                return;
            case 98:

                // Cases 98 and 99 build sprites with a trailing argument of 1 on one of them and
                // have no layer assignment.
                this.headSprite = new AnimatedSprite(92, 64, 126, 45, 89, 1);
                this.bodySprite = new AnimatedSprite(99, 32, 32);
                this.zoomDivisor = 16;
                return;
            case 99:

                this.headSprite = new AnimatedSprite(201, 64, 50, 45, 35);
                this.bodySprite = new AnimatedSprite(202, 40, 92, 30, 69, 1);
                this.tailSprite = new AnimatedSprite(99, 32, 32);
                this.zoomDivisor = 12;
                return;
            case 100:
                this.headSprite = new AnimatedSprite(144, 37, 55);
                this.layer = 3;
                this.zoomDivisor = 6;
                return;


            case 101:
                this.spawnSwarm2();
                return;
            case 102:
                this.initFollowerBot();
                return;
            case 103:
                this.initPathPattern();
                return;
            case 104:
                this.spawnFlyers();
                return;

            case 105:
                this.spawnPillarRow();
                return;
            case 106:
                this.zoomDivisor = 10;
                this.headSprite = new AnimatedSprite(101, 40, 47);
                return;
            case 107:
                this.spawnSparks();
                return;
            case 110:
            case 115:
                // With low effects on, finished is set but setup still continues, so spawnSparks
                // runs anyway. Cases 108 and 109 follow the same rule.
                if (GameState.isLowEffects()) {
                    this.finished = true;
                }
                this.spawnSparks();
                return;
            case 108:
                if (GameState.isLowEffects()) {
                    this.finished = true;
                }
                this.spawnPattern2();
                return;
            case 109:
                if (GameState.isLowEffects()) {
                    this.finished = true;
                }
                this.headSprite = new AnimatedSprite(223, 19, 15);
                this.layer = 2;
                // zoomDivisor is the frame count times the layer value of 2; a 6-frame sprite
                // gives 12. The head sprite must exist first, since its frame count, height and
                // width are read here.
                this.zoomDivisor = this.headSprite.frameCount * this.layer;
                // The effect is lifted by the sprite's height, and when facing is 2 it is also
                // shifted left by the sprite's width.
                this.posY -= this.headSprite.height;
                if (this.facing == 2) {
                    this.posX -= this.headSprite.width;
                }
                return;
            case 111:
                this.zoomDivisor = 60;
                this.headSprite = new AnimatedSprite(238, 30, 73);
                this.bodySprite = new AnimatedSprite(67, 3, 25, 1);
                this.tailSprite = new AnimatedSprite(239, 38, 22, 38, 22);
                // bodySprite is assigned above, so each of the three particles can draw a starting
                // frame within its frame count. Each also gets a random upward speed of 12 to 20.
                for (int i = 0; i < 3; i++) {
                    Particle part1 = new Particle(MathUtil.randomSpread(20), -5 + MathUtil.nextInt(10));
                    part1.vy = -MathUtil.randomBetween(12, 20);
                    part1.frame = MathUtil.nextInt(bodySprite.frameCount);
                    this.par_list.add(part1);
                }
                return;
            case 112:
                this.health = -1;
                this.headSprite = new AnimatedSprite(246, 49, 21, 35, 15, 4);
                this.zoomDivisor = 40;
                return;
            case 113:
                this.headSprite = new AnimatedSprite(252, 62, 64, 40, 41);
                this.bodySprite = new AnimatedSprite(174, 40, 40, 4);
                this.unitScale = 12;
                // subType 2 gets unitScale 14 and other subTypes get 12. heading starts at a
                // random nextInt(90) value.
                if (this.subType == 2) {
                    this.unitScale = 14;
                }
                this.zoomDivisor = 10;
                this.heading = MathUtil.nextInt(90);
                return;
            case 114:
                this.velX = 3;
                // Rightward at 3 unless facing is 0, which is the reverse of the facing rule used
                // by cases 16 and 72.
                if (this.facing == 0) {
                    this.velX = -3;
                }
                this.headSprite = new AnimatedSprite(259, 30, 14);
                this.zoomDivisor = 4;
                this.layer = 2;
                return;

            case 116:
                // Only subType 1 sets health to -1 here.
                if (this.subType == 1) {
                    this.health = -1;
                }
                this.headSprite = new AnimatedSprite(268, 24, 32);
                this.zoomDivisor = 20;
                return;
            case 117:
                this.health = -1;
                this.headSprite = new AnimatedSprite(269, 24, 10);
                // spareI is set to 1 only when nextInt(3) returns 0; otherwise it keeps its
                // current value.
                if (MathUtil.nextInt(3) == 0) {
                    this.spareI = 1;
                }
                this.zoomDivisor = MathUtil.randomBetween(16, 30);
                return;
            case 118:
                this.headSprite = new AnimatedSprite(144, 37, 55);
                this.layer = 3;
                this.zoomDivisor = 6;
                return;
            case 119:
                this.initChaser2();
                return;
            case 120:
                this.spawnMixed();
                return;
            case 121:
                this.pattern = new int[]{-1448732, -659216, -198408, -1, -1};
                this.zoomDivisor = 16;
                return;
            case 122:
                this.zoomDivisor = 10;
                this.layer = 2;
                this.headSprite = new AnimatedSprite(289, 60, 60, 3);
                return;
            case 123:
                this.zoomDivisor = 8;
                this.layer = 2;
                this.headSprite = new AnimatedSprite(290, 60, 60, 4);
                // subType is clamped so that any value above 3 becomes 3.
                if (this.subType > 3) {
                    this.subType = 3;
                }
                return;
            case 124:
                this.headSprite = new AnimatedSprite(246, 49, 21, 4);
                // A 28-step pattern: three lead-in frames, frame 5 held for 21 steps, then four
                // closing frames. zoomDivisor equals the length.
                this.pattern = new int[]{3, 1, 0, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 0, 1, 2, 3};
                this.zoomDivisor = this.pattern.length;
                this.health = -1;
                return;
            case 125:
                // An 18-step pattern that climbs from 0 to 4, holds 4 for ten steps and steps back
                // down to 0; zoomDivisor equals 18.
                this.pattern = new int[]{0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 2, 1, 0};
                this.zoomDivisor = this.pattern.length;
                this.headSprite = new AnimatedSprite(294, 57, 57, 3);
                return;
            case 126:
                initHeavyBoss();
                return;
            case 127:
                this.initChaser();
                return;
            case 128:
                this.initLightBoss();
                return;
            case 129:
                break;
            case 130:
                this.initSpecialEffect();
                return;
            case 131:
                this.headSprite = new AnimatedSprite(306, 38, 22, 3);
                return;
            case 132:
                headSprite = new AnimatedSprite(309, 78, 70, 4);
                // subType 0 moves at 6 units with zoomDivisor 4, and any other subType moves at 16
                // with zoomDivisor 16. In both, motion is leftward unless facing is 2.
                if (subType == 0) {
                    zoomDivisor = 4;
                    layer = 1;
                    velX = -6;
                    if (facing == 2) {
                        velX = 6;
                    }
                } else {
                    zoomDivisor = 16;
                    layer = 1;
                    velX = -16;
                    if (facing == 2) {
                        velX = 16;
                    }
                }
                return;
            case 133:
                if (this.subType == 1) {
                    this.headSprite = new AnimatedSprite(314, 96, 39);
                } else {
                    this.headSprite = new AnimatedSprite(312, 121, 77);
                }
                this.zoomDivisor = 30;
                this.health = -1;
                return;
            case 134:
                this.headSprite = new AnimatedSprite(314, 96, 39);
                this.bodySprite = new AnimatedSprite(315, 77, 54, 3);
                this.zoomDivisor = 30;
                this.health = -1;
                return;
            case 135:
                this.headSprite = new AnimatedSprite(320, 62, 44);
                this.zoomDivisor = 4;
                this.layer = 2;
                this.velX = -20;
                if (this.facing == 2) {
                    this.velX = 20;
                }
                return;
            case 136:
                this.headSprite = new AnimatedSprite(321, 52, 70, 3);
                this.layer = 1;
                // Each entry is one step, listing the frames shown at that step. Empty arrays are
                // steps with no frame, and the last seven steps repeat three-frame groups.
                this.frameTable2 = new int[][]{{0}, {3}, new int[0], new int[0], new int[0], {1}, {4}, new int[0], new int[0], new int[0], {2}, {5}, new int[0], {3, 2, 1}, {0, 2, 4}, {3, 5, 4}, new int[0], {3, 2, 1}, {0, 2, 4}, {3, 5, 4}};
                this.zoomDivisor = this.frameTable2.length;

                return;
            case 137:
                this.fireTriShots();
                return;
            case 138: {
                this.zoomDivisor = 5;
                this.headSprite = new AnimatedSprite(243, 36, 36, 4);
                return;
            }
            case 139: {
                // subType 1 picks the wider sprite and a 10-step pattern; any other subType uses a
                // 9-step pattern. Both patterns contain -1 entries among the frame indices, and
                // zoomDivisor follows the chosen length.
                if (this.subType == 1) {
                    this.headSprite = new AnimatedSprite(407, 52, 199, 1);
                } else {
                    this.headSprite = new AnimatedSprite(327, 38, 198, 1);
                }
                if (this.subType == 1) {
                    this.pattern = new int[]{0, 0, -1, 1, -1, 0, 0, -1, 1, 1};
                } else {
                    this.pattern = new int[]{0, 0, -1, 1, -1, 2, 2, -1, 3};
                }
                this.zoomDivisor = this.pattern.length;
                return;
            }
            case 141: {
                // subType doubles as the palette index handed to the sprite constructor.
                this.paletteIndex = this.subType;
                this.headSprite = new AnimatedSprite(335, 80, 80, (byte) 2, this.paletteIndex);
                this.zoomDivisor = 8;
                this.layer = 2;
                return;
            }
            case 140:
            // Variants 140 and 167 share spawnPortals.
            case 167: {
                this.spawnPortals();
                return;
            }
            case 142: {
                this.headSprite = new AnimatedSprite(46, 70, 100, 49, 70);

                // Same sprite and companion effect 17 as case 88. subType 1 uses a 15-step pattern
                // that mostly holds frame 1, and any other subType uses 11 steps that mostly hold
                // frame 0.
                if (this.subType == 1) {
                    this.pattern = new int[]{0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4};
                } else {
                    this.pattern = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4};
                }
                this.zoomDivisor = this.pattern.length;

                GameScreen.spawnEffect((short) 17, MathUtil.randomBetween(20, 30), this.posX, this.posY, this.facing, this.lastTarget);
                return;

            }
            case 143: {
                // subTypes 0 to 11 map to sprites 338 to 349, with a randomly spread upward speed
                // around 9. Any other subType marks the effect finished without a sprite.
                if (this.subType >= 0 && this.subType <= 11) {
                    this.headSprite = new AnimatedSprite(338 + this.subType, 1);
                    this.zoomDivisor = 30;
                    this.velY = -9 + MathUtil.randomSpread(3);
                } else {
                    this.finished = true;
                }
                return;
            }
            case 144: {
                this.baseSubType = this.subType;
                this.health = -1;
                this.targetY = this.posX * 1000;
                this.turnRate = this.posY * 1000;
                this.zoomDivisor = MathUtil.randomBetween(4, 6);
                this.unitScale = 7;
                this.hitPoints = 15;
                this.energy = 20;
                this.debrisCount = 8;
                this.spawnRadialShots(this.unitScale, this.hitPoints, this.energy, 0, this.debrisCount);
                return;
            }
            case 145: {
                this.baseSubType = this.subType;
                this.health = -1;
                this.targetY = this.posX * 1000;
                this.turnRate = this.posY * 1000;
                this.zoomDivisor = MathUtil.randomBetween(4, 6);
                this.unitScale = 5;
                this.hitPoints = 10;
                this.energy = 15;
                this.debrisCount = 4;
                this.spawnRadialShots(this.unitScale, this.hitPoints, this.energy, 0, this.debrisCount);
                return;
            }
            case 146: {
                this.headSprite = new AnimatedSprite(85, 34, 34, 28, 28);
                // The first loop starts at 30 and adds 120, 60, 120, giving directions 30, 150,
                // 210 and 330 at speed 7. The second loop fires at 0, 90, 180 and 270 at speed 12.
                // Particles start at the position scaled by 1000.
                int angle = 30;
                Particle pt;
                for (int i = 0; i < 4; i++) {
                    pt = new Particle(this.posX * 1000, this.posY * 1000);
                    pt.vx = MathUtil.cos(angle) * 7;
                    pt.vy = MathUtil.sin(angle) * 7;
                    this.par_list.add(pt);
                    if (i == 0 || i == 2) {
                        angle += 120;
                    } else {
                        angle += 60;
                    }
                }
                angle = 0;
                for (int i = 0; i < 4; i++) {
                    pt = new Particle(this.posX * 1000, this.posY * 1000);
                    pt.vx = MathUtil.cos(angle) * 12;
                    pt.vy = MathUtil.sin(angle) * 12;
                    this.par_list.add(pt);
                    angle += 90;
                }
                this.zoomDivisor = 10;
                return;
            }
            case 147:
                this.resetState();
                return;
            case 148: {
                headSprite = new AnimatedSprite(312, 121, 77);
                zoomDivisor = 20;
                health = -1;
                return;
            }
            case 149: {
                headSprite = new AnimatedSprite(327, 38, 198, 1);
                zoomDivisor = 4;
                layer = 1;
                // Cases 149 to 152 and 156 read target_mover directly to set posY, so they need a
                // non-null target.
                posY = target_mover.y;
                return;
            }
            case 150: {
                headSprite = new AnimatedSprite(367, 35, 14);
                zoomDivisor = 1000;
                layer = 2;
                posY = target_mover.y - target_mover.height;
                return;
            }
            case 152: {
                headSprite = new AnimatedSprite(368, 56, 92);
                zoomDivisor = 1000;
                // Leading -1 entries appear before the frame indices. zoomDivisor is fixed at 1000
                // rather than tied to the pattern's length.
                pattern = new int[]{-1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1};
                posY = target_mover.y + 4;
                return;
            }
            case 151: {
                headSprite = new AnimatedSprite(87, 35, 35, 5);
                zoomDivisor = 5;
                layer = 1;
                posY = target_mover.y - target_mover.height / 2;
                return;
            }
            case 153: {
                headSprite = new AnimatedSprite(369, 37, 59);
                bodySprite = new AnimatedSprite(370, 14, 16);
                tailSprite = new AnimatedSprite(221, 5, 5, 4);
                zoomDivisor = 250;
                // The target is put into state 2, and its interaction is replaced with one built
                // from action (9999, 256). The effect then sits 3 units to the target's right, or
                // 3 to its left when the target's direction is 0.
                target_mover.state = 2;
                Action act = new Action((short) 9999, (short) 256);
                target_mover.interaction = new Interaction(act, target_mover, null);
                posX = target_mover.x + 3;
                if (target_mover.direction == 0) {
                    posX = target_mover.x - 3;
                }

                return;
            }
            case 154:
            case 155: {
                spawnRing();
                return;
            }

            case 156: {
                headSprite = new AnimatedSprite(381, 64, 35);
                velY = -6;
                posY = target_mover.y - target_mover.height;
                turnRate = 0;
                zoomDivisor = 1000;
                return;
            }
            case 157: {
                headSprite = new AnimatedSprite(382, 58, 80, 3);
                // Horizontal speed is a random nextInt(3) draw, negated when facing is 0.
                velX = MathUtil.nextInt(3);
                if (facing == 0) {
                    velX = -velX;
                }
                // The start height is lifted by twice the frame counter's remainder mod 10; a
                // counter of 37 lifts it by 14. Effects spawned on different frames therefore
                // start at different heights.
                posY -= (GameState.frameCounter % 10) << 1;
                zoomDivisor = 15;
                tickCount = MathUtil.nextInt(4);
                health = -1;
                return;
            }
            case 158: {
                // facing is copied from the target's direction before any facing-based choice
                // below.
                facing = (byte) target_mover.direction;
                headSprite = new AnimatedSprite(385, 15, 27);
                bodySprite = new AnimatedSprite(386, 12, 22);
                tailSprite = new AnimatedSprite(221, 5, 5, 4);
                leftSprite = new AnimatedSprite(18, 20, 21);
                zoomDivisor = 130;
                target_mover.state = 2;
                Action act = new Action((short) 9999, (short) 257);
                // posY is lowered by 15 before turnRate copies it, so turnRate records the lifted
                // height.
                posY -= 15;
                target_mover.interaction = new Interaction(act, target_mover, null);
                // The effect starts 25 units beside the target, with targetY 14 units back toward
                // the target: to the right with x - 14 by default, or to the left with x + 14 when
                // facing is 0.
                posX = target_mover.x + 25;
                targetY = posX - 14;
                if (facing == 0) {
                    posX = target_mover.x - 25;
                    targetY = posX + 14;
                }
                turnRate = posY;
                // stepCount is -1 when facing is 2 and 1 otherwise.
                stepCount = 1;
                if (facing == 2) {
                    stepCount = -1;
                }
                return;
            }
            case 160: {
                this.spawnParticles2();
                return;
            }
            case 161: {
                this.spawnPattern();
                return;
            }
            case 162: {
                this.initScene();
                return;
            }
            case 163: {
                this.headSprite = new AnimatedSprite(392, 101, 44);

                this.health = -1;
                this.zoomDivisor = 190;
                // targetY and turnRate record the start point, with y moved down by 24, and
                // startTime stamps the current time.
                this.targetY = this.posX;
                this.turnRate = this.posY + 24;
                this.startTime = GameState.currentTime;
                return;
            }
            case 164: {
                this.spawnRadialBurst();
                this.health = -1;
                return;
            }
            case 166: {
                return;
            }
            case 168: {
                this.spawnByKind();
                return;
            }
            case 169: {
                this.chooseRandomSprite();
                return;
            }
            case 170: {
                this.headSprite = new AnimatedSprite(414, 8);
                this.zoomDivisor = 16;
                this.health = -1;
                return;
            }
            case 171: {
                this.headSprite = new AnimatedSprite(408, 4);
                this.zoomDivisor = 8;
                this.layer = 2;
                // subType 1 switches the head and uses zoomDivisor 10 and layer 1 instead of 8 and
                // 2.
                if (this.subType == 1) {
                    this.headSprite = new AnimatedSprite(448, 10);
                    this.zoomDivisor = 10;

                    this.layer = 1;
                }
                return;
            }
            case 172: {
                this.headSprite = new AnimatedSprite(402, 4);
                this.zoomDivisor = 12;
                // subType 1 adds a body sprite and lengthens zoomDivisor from 12 to 18.
                if (this.subType == 1) {
                    this.bodySprite = new AnimatedSprite(468, 6);
                    this.zoomDivisor = 18;
                }
                return;
            }
            case 173: {
                this.headSprite = new AnimatedSprite(403, 2);
                this.zoomDivisor = 4;
                this.layer = 2;
                // subType 1 doubles zoomDivisor to 8 and moves the effect to layer 4.
                if (this.subType == 1) {
                    this.zoomDivisor = 8;
                    this.layer = 4;
                }
                return;
            }
            case 174: {
                this.headSprite = new AnimatedSprite(411, 3);
                this.zoomDivisor = 12;
                return;
            }
            case 175: {
                this.zoomDivisor = 15;

                if (this.target_mover != null) {
                    this.posX = this.target_mover.x;

                    this.posY = this.target_mover.y - this.target_mover.height - 20;
                }

                this.headSprite = new AnimatedSprite(25, 80, 40);
                this.bodySprite = new AnimatedSprite(329, 56, 31);
                this.tailSprite = new AnimatedSprite(238, 30, 73);
                this.leftSprite = new AnimatedSprite(195, 2);
                return;
            }
            case 176: {
                this.headSprite = new AnimatedSprite(71, 5);

                this.zoomDivisor = 5;
                return;
            }
            case 177: {
                // Only subTypes 0 and 1 load an image; other subTypes leave headSprite unchanged
                // while still getting speed and timing.
                if (this.subType == 0) {
                    this.headSprite = new AnimatedSprite(GameImage.loadFromPath("/interface/pvp3_e.png"), 1);
                } else if (this.subType == 1) {
                    this.headSprite = new AnimatedSprite(GameImage.loadFromPath("/interface/pvp4_e.png"), 1);
                }


                this.velY = -3;
                // Same odd-subType rule as case 79: odd positive values rise at 2 instead of 3.
                if (this.subType % 2 == 1) {
                    this.velY = -2;
                }
                this.zoomDivisor = 18;
                this.spareI = 0;
                return;
            }
            case 178: {

                this.headSprite = new AnimatedSprite(GameImage.loadFromPath("/eff/goal.png"), 4);

                this.zoomDivisor = 30;
                this.tailSprite = new AnimatedSprite(GameImage.loadFromPath("/eff/khungthanh.png"), 1);
                this.bodySprite = new AnimatedSprite(GameImage.loadFromPath("/eff/ball.png"), 4);

                // The effect starts at the target and aims at a point 200 units right and 30 up.
                // cy subtracts a random amount of up to 20 more, so the aim height varies between
                // shots.
                this.posX = this.target_mover.x;
                this.posY = this.target_mover.y;
                this.boundaryX = this.posX + 200;
                this.boundaryY = this.posY - 30;


                this.velX = 5;
                this.velY = -1;
                this.unitScale = 10;
                cx = this.boundaryX - this.posX;
                cy = this.boundaryY - this.posY - MathUtil.nextInt(20);
                steerTowards(cx, cy, null);

                this.zoomDivisor = 40;

                // The target's pose and state are both set to 2, and its interaction is replaced
                // with one built from action (9999, 280), as cases 153 and 158 do.
                this.target_mover.pose = 2;
                this.target_mover.state = 2;
                Action actTap = new Action((short) 9999, (short) 280);
                this.target_mover.interaction = new Interaction(actTap, this.target_mover, null);

                return;
            }
            case 180: {
                this.headSprite = new AnimatedSprite(446, 10);

                this.bodySprite = new AnimatedSprite(411, 3);

                this.layer = 2;
                this.zoomDivisor = 20;
                Particle pt = new Particle();
                pt.x = this.posX;
                pt.y = this.posY - 20;
                // The single particle starts 20 units above the effect and moves at 6 units per
                // step, leftward when facing is 0. Its life is 20.
                if (this.facing == 0) {
                    pt.vx = -6;
                } else {
                    pt.vx = 6;
                }
                pt.life = 20;
                this.par_list.add(pt);
                return;
            }
            case 181: {
                this.headSprite = new AnimatedSprite(443, 5);
                this.zoomDivisor = 30;
                this.layer = 2;
                this.health = -1;
                return;
            }
            case 179: {

                this.spawnWeaponVolley();
                return;
            }
            case 182: {
                this.spawnDiagonalRow();
                return;
            }
            case 183: {
                this.setupDrone();
                return;

            }
            case 184: {
                this.headSprite = new AnimatedSprite(464, 6);
                this.layer = 4;
                this.zoomDivisor = 24;
                return;
            }
            case 185: {
                this.zoomDivisor = 8;

                if (this.target_mover != null) {
                    this.posX = this.target_mover.x;

                    this.posY = this.target_mover.y - this.target_mover.height - 20;
                }

                // Same placement as case 39, 20 above the target's top, but subType 2 picks head
                // 462 instead of 328.
                if (this.subType == 3) {
                    this.headSprite = new AnimatedSprite(25, 80, 40);
                } else if (this.subType == 2) {
                    this.headSprite = new AnimatedSprite(462, 4);
                } else {
                    this.headSprite = new AnimatedSprite(95, 32, 27);
                }

                return;
            }



        }

    }

}
