/*
 * Configures a short-lived effect actor from its numeric effect type. fromState branches on the
 * inherited effectType and on variant, and fills the inherited sprite slots (idleModel, walkModel,
 * runModel, attackModel), the timing values (scaleDivisor, walkDirection, delay) and the motion
 * values (speedX, speedY, worldX, worldY). Many branches read the position, facing, target or
 * attacker, so those must be in place before fromState runs. Some branches add particles to
 * entities or fill the index tables cells and frameGroups. Others hand the work to helper setup
 * methods or start companion effects through PlayScene.spawnEffect.
 */
package game4;

/**
 * Short-lived visual effect actor.
 */
public final class SpellEffect extends Actor2 {
    /**
     * Chooses a sub-option inside an effect type, such as an alternate sprite, speed or table. It
     * starts at 0, and fromState rewrites it in case 11 (a random pick) and in case 123 (capped at
     * 3). Because it is a byte, negative values are possible, and case 16 tests for them
     * explicitly.
     */
    private byte variant = 0;
    /**
     * Holds the particles that fromState creates during setup. Cases 11, 95, 111, 146 and 180 add
     * to this list.
     */
    private EntityList entities = new EntityList();
    /**
     * A list kept apart from entities; fromState adds nothing to it.
     */
    private EntityList trailEntities = new EntityList();
    /**
     * A random starting offset set only by case 13 (below the idle sprite's frame count) and case
     * 20 (from nextInt(8)). It lets copies created together start their animation at different
     * points.
     */
    private int delay = 0;
    private int hitThreshold = 0;
    private int attackerId;
    /**
     * The Mover the effect aims at or attaches to. Cases 13, 27, 39, 40, 55, 56, 175 and 185 check
     * it for null first. Cases 149 to 153, 156, 158 and 178 dereference it directly, so those
     * types need it set before fromState is called.
     */
    private Mover target;
    /**
     * Starts as true; fromState never changes it.
     */
    private boolean attackMissed = true;
    /**
     * A per-type step table. In cases 88, 124, 125, 139 and 142, scaleDivisor is set to
     * cells.length right after the table, so lengthening a table raises scaleDivisor to match.
     * Cases 139 and 152 include -1 entries among the indices.
     */
    private int[] cells;
    /**
     * Filled only by case 136, with one int array per step. Some arrays are empty and some hold
     * three indices, and scaleDivisor is then set to the number of arrays.
     */
    private int[][] frameGroups;
    private long startTime;
    /**
     * phase, savedX and height are set only by the radial-burst cases 30, 85, 144 and 145, and are
     * passed with scaleBase straight into spawnRadialBullets. Cases 30 and 85 use 4, 10 and 20,
     * case 144 uses 8, 15 and 20, and case 145 uses 4, 10 and 15. Every other type leaves them at
     * their defaults.
     */
    private int phase = 0;
    /**
     * In the same radial-burst cases this copies variant; otherwise it stays 0.
     */
    private int inkTimer = 0;
    private int savedX;
    private int height;

    /** Sets up sprites, timing and movement for the current effect type. */
    private void fromState() {
        // The offset from the current position to the aim point held in turnThreshold and
        // tileSpanY. Cases 13, 27, 75, 78 and 178 recompute these two values before calling
        // computeDrawSize, so the call sees the aim point as it stands at that moment. For
        // example, turnThreshold 150 with worldX 100 gives deltaX 50.
        int deltaX = turnThreshold - worldX;
        int deltaY = tileSpanY - worldY;
        // effectType values with no case, such as 43, 67, 94 or 165, reach default and get no
        // setup here. Cases 129 and 166 also do nothing.
        switch (effectType) {
            case 0:
                walkDirection = 2;
                scaleDivisor = 6;
                idleModel = new AnimatedSprite(3, 30, 50);
                // Variant 1 overrides both the divisor and the idle sprite set just above, so the
                // order of these assignments matters.
                if (variant == 1) {
                    scaleDivisor = 5;
                    idleModel = new AnimatedSprite(449, 5);
                }
                break;
            case 1:
                walkDirection = 1;
                scaleDivisor = 4;
                idleModel = new AnimatedSprite(6, 38, 38);
                break;
            case 2:
                idleModel = new AnimatedSprite(195, 40, 27, 40, 27);
                walkModel = new AnimatedSprite(32, 45, 45, 34, 34);
                scaleDivisor = 5;
                break;
            case 3:
                idleModel = new AnimatedSprite(18, 20, 21);
                walkDirection = 1;
                scaleDivisor = 4;
                break;
            case 4:
                idleModel = new AnimatedSprite(19, 50, 54, 35, 38);
                // A positive variant swaps the idle sprite and also starts a companion effect of
                // type 47, passing variant - 1 as its byte argument; variant 3, for example,
                // passes 2.
                if (variant > 0) {
                    idleModel = new AnimatedSprite(107, 50, 54, 38, 41);
                    PlayScene.spawnEffect((short) 47, (byte) (variant - 1), worldX, worldY, facing, attacker);
                }
                walkDirection = 1;
                scaleDivisor = 5;
                break;
            case 5:
                idleModel = new AnimatedSprite(21, 20, 21);
                walkDirection = 1;
                scaleDivisor = 4;
                break;
            case 6:
                // Case 6 raises scaleBase to 100 and multiplies worldX and worldY by 100 before
                // randomizeVelocity, so a position of (12, 40) is stored as (1200, 4000). Case 87
                // applies the same scaling.
                scaleBase = 100;
                idleModel = new AnimatedSprite(298, 24, 24, 6);
                // Variants 1 to 3 add a walk sprite. Variants 2 and 3 also replace the idle
                // sprite, and only variant 3 adds a run sprite. Any other variant keeps the plain
                // idle sprite with no walk or run sprite.
                if (variant == 1 || variant == 2 || variant == 3) {
                    if (variant == 2 || variant == 3) {
                        idleModel = new AnimatedSprite(299, 26, 26, 2);
                    }
                    walkModel = new AnimatedSprite(27, 24, 24);
                    if (variant == 3) {
                        runModel = new AnimatedSprite(326, 26, 26, 3);
                    }
                }
                // weaponId is copied only when an attacker exists; otherwise it keeps whatever
                // value it already had.
                if (attacker != null) {
                    weaponId = attacker.weaponId;
                }
                walkDirection = 1;
                scaleDivisor = RandomUtil.range(12, 20);
                worldX *= 100;
                worldY *= 100;
                randomizeVelocity();
                break;
            case 7:
                trackedActor = attacker;
                idleModel = new AnimatedSprite(12, 15, 15);
                scaleBase = 24;
                scaleDivisor = 20;
                worldY -= 6;
                if (facing == 0) {
                    worldX -= 20;
                } else {
                    worldX += 20;
                }
                // The final height is the tracked actor's middle, so posY 200 with height 60
                // places the effect at 170.
                worldY = trackedActor.posY - trackedActor.height / 2;
                break;
            case 8:
                idleModel = new AnimatedSprite(30, 38, 38);
                walkDirection = 2;
                scaleDivisor = 6;
                break;
            case 9:
                idleModel = new AnimatedSprite(34, 62, 64, 45, 46);
                walkDirection = 2;
                scaleDivisor = 6;
                break;
            case 10:
                // The idle sprite index is picked at random as 15 plus nextInt(3).
                idleModel = new AnimatedSprite(15 + RandomUtil.nextInt(3), 55, 55, 40, 40);
                walkDirection = 2;
                scaleDivisor = 6;
                break;
            case 11: {
                // variant is replaced here: 14 plus nextInt(2) shifted left by one. When
                // nextInt(2) yields 0 or 1, this gives 14 or 16, and the particle's sprite index
                // is taken from that value.
                variant = (byte) (14 + (RandomUtil.nextInt(2) << 1));
                Particle newSprite = new Particle();
                newSprite.posX = worldX;
                newSprite.posY = worldY;
                newSprite.lifeTime = 6;
                // Index 14 uses the three-argument sprite constructor; any other index uses the
                // five-argument one.
                if (variant == 14) {
                    newSprite.sprite = new AnimatedSprite(variant, 55, 55);
                } else {
                    newSprite.sprite = new AnimatedSprite(variant, 55, 55, 40, 40);
                }
                entities.add(newSprite);
                walkDirection = 2;
                scaleDivisor = 6;
                // This case also starts a companion type-93 effect at the same position.
                PlayScene.spawnEffect((short) 93, 0, worldX, worldY, facing, attacker);
                break;
            }
            case 12:
                idleModel = new AnimatedSprite(36, 28, 28);
                if (variant == 1) {
                    idleModel = new AnimatedSprite(106, 28, 28);
                    PlayScene.spawnEffect((short) 36, 0, worldX, worldY, facing, attacker);
                }
                walkDirection = 2;
                scaleDivisor = 6;
                break;
            case 13: {
                // When a target exists, the aim point moves to the target's middle (posX, posY
                // minus half its height), and the offsets are recomputed so computeDrawSize uses
                // the new vector.
                if (target != null) {
                    turnThreshold = target.posX;
                    tileSpanY = target.posY - target.height / 2;
                }
                deltaX = turnThreshold - worldX;
                deltaY = tileSpanY - worldY;
                // Variants 3 to 5 set all three sprites, with 4 and 5 changing the idle sprite and
                // 5 the walk sprite. Variants 1 and 2 add a walk sprite (and 2 a run sprite) over
                // the default idle sprite.
                if (variant == 3 || variant == 4 || variant == 5) {
                    walkModel = new AnimatedSprite(69, 14, 48);
                    runModel = new AnimatedSprite(27, 24, 32);
                    idleModel = new AnimatedSprite(275, 35, 25);
                    if (variant == 4 || variant == 5) {
                        idleModel = new AnimatedSprite(318, 35, 25);
                    }
                    if (variant == 5) {
                        walkModel = new AnimatedSprite(410, 3);
                    }
                } else {
                    if (variant == 1 || variant == 2) {
                        walkModel = new AnimatedSprite(69, 14, 48);
                        if (variant == 2) {
                            runModel = new AnimatedSprite(27, 24, 32);
                        }
                    }
                    idleModel = new AnimatedSprite(44, 25, 15);
                }
                walkDirection = 1;
                scaleBase = 12;
                // computeDrawSize gets the recomputed offsets and a null third argument; scaleBase
                // is set to 12 first, so that value is in place when it runs.
                computeDrawSize(deltaX, deltaY, null);
                // Draws a random starting frame below the idle sprite's frameCount. The idleModel
                // assigned just above must therefore exist at this point.
                delay = RandomUtil.nextInt(idleModel.frameCount);
                break;
            }
            case 14:
                idleModel = new AnimatedSprite(42, 53, 48);
                speedY = 4;
                scaleDivisor = 4;
                walkDirection = 2;
                break;
            case 15:
                trackedActor = attacker;
                scaleDivisor = 15;
                break;
            case 16:
                scaleDivisor = 3;
                // A negative variant picks the taller sprite. speedX is 4 when facing is 2 and -4
                // otherwise.
                if (variant < 0) {
                    idleModel = new AnimatedSprite(301, 80, 32, 3);
                } else {
                    idleModel = new AnimatedSprite(300, 80, 25, 3);
                }
                if (attacker != null) {
                    weaponId = attacker.weaponId;
                }
                walkDirection = 2;
                speedX = -4;
                if (facing == 2) {
                    speedX = 4;
                }
                break;
            case 17:
                idleModel = new AnimatedSprite(39, 53, 28);
                // scaleDivisor takes variant directly, so variant 0 gives 0 and a negative variant
                // gives a negative divisor.
                scaleDivisor = variant;
                targetIndex = -1;
                break;
            case 18:
                idleModel = new AnimatedSprite(33, 62, 42, 40, 27);
                scaleDivisor = 10;
                walkDirection = 2;
                speedY = -2;
                break;
            case 19:
                if (variant == 0) {
                    idleModel = new AnimatedSprite(14, 55, 55);
                    walkModel = new AnimatedSprite(15, 55, 55, 40, 40);
                } else if (variant == 1) {
                    idleModel = new AnimatedSprite(16, 55, 55, 40, 40);
                    walkModel = new AnimatedSprite(17, 55, 55, 40, 40);
                }
                scaleDivisor = 8;
                walkDirection = 2;
                break;
            case 20:
                idleModel = new AnimatedSprite(49, 70, 70, 50, 50);
                walkDirection = 2;
                scaleDivisor = 6;
                // delay is the only randomised value here and comes from nextInt(8).
                delay = RandomUtil.nextInt(8);
                break;
            case 21:
                spawnDebris();
                break;
            case 22:
                initVelocity();
                break;
            // computeDrawSize here receives the offsets computed at the top of the method, which
            // is before initLayout runs.
            case 23: {
                scaleBase = 14;
                initLayout();
                computeDrawSize(deltaX, deltaY, null);
                break;
            }
            case 24:
                placeByType();
                break;
            case 25:
                // Variant 4 uses its own idle sprite. Otherwise variants 1 to 3 add a walk sprite,
                // and 2 and 3 also add a run sprite.
                if (variant == 4) {
                    idleModel = new AnimatedSprite(281, 29, 50);
                } else {
                    idleModel = new AnimatedSprite(68, 28, 44);
                    if (variant == 1 || variant == 2 || variant == 3) {
                        walkModel = new AnimatedSprite(69, 14, 48);
                        if (variant == 2 || variant == 3) {
                            runModel = new AnimatedSprite(27, 24, 32);
                        }
                    }
                }
                // stepIndex is 5 units from worldX: +5 when facing is 0 and -5 otherwise. For
                // example, worldX 100 with facing 0 gives 105. Variant 3 also shortens the divisor
                // from 6 to 4.
                stepIndex = worldX - 5;
                if (facing == 0) {
                    stepIndex = worldX + 5;
                }
                walkDirection = 2;
                scaleDivisor = 6;
                if (variant == 3) {
                    scaleDivisor = 4;
                }
                break;
            case 26:
                // Variants 2 to 5 each pick their own idle sprite, and any other value falls back
                // to the default one.
                if (variant == 2) {
                    idleModel = new AnimatedSprite(278, 70, 70);
                } else if (variant == 3) {
                    idleModel = new AnimatedSprite(279, 70, 70);
                } else if (variant == 4) {
                    idleModel = new AnimatedSprite(420, 70, 70);
                } else if (variant == 5) {
                    idleModel = new AnimatedSprite(466, 4);
                } else {
                    idleModel = new AnimatedSprite(70, 52, 60, 36, 41);
                }
                walkDirection = 1;
                scaleDivisor = 6;
                // The default step table has 5 entries. Variant 1 swaps it for a 3-entry table and
                // lowers the divisor to 4.
                cells = new int[]{0, 1, 2, 0, 3};
                if (variant == 1) {
                    scaleDivisor = 4;
                    cells = new int[]{0, 2, 0};
                }
                break;
            case 27: {
                // Unlike case 13, the aim point here is the target's own posY rather than its
                // middle.
                if (target != null) {
                    turnThreshold = target.posX;
                    tileSpanY = target.posY;
                }
                deltaX = turnThreshold - worldX;
                deltaY = tileSpanY - worldY;
                idleModel = new AnimatedSprite(72, 32, 60);
                walkModel = new AnimatedSprite(27, 24, 32);
                walkDirection = 2;
                scaleBase = 12;
                computeDrawSize(deltaX, deltaY, null);
                break;
            }
            case 28:
                walkDirection = 1;
                idleModel = new AnimatedSprite(9, 63, 21);
                scaleDivisor = 24;
                speedY = -3;
                // trackedActor is not assigned in this case, so this branch runs only if it was
                // set before fromState. The effect then moves to that actor's middle before
                // spawning the type-50 companion.
                if (trackedActor != null) {
                    worldX = trackedActor.posX;
                    worldY = trackedActor.posY - trackedActor.height / 2;
                }
                PlayScene.spawnEffect((short) 50, 0, worldX, worldY, facing, attacker);
                break;
            case 29:
                // The starting position is kept in stepIndex and health so the effect can refer
                // back to it after worldX and worldY change. Case 37 does the same.
                stepIndex = worldX;
                health = worldY;
                scaleDivisor = 20;
                idleModel = new AnimatedSprite(74, 60, 74);
                walkModel = new AnimatedSprite(75, 82, 25);
                runModel = new AnimatedSprite(18, 20, 21);
                break;
            case 30:
                // stepIndex and health store the position times 1000; a position of (50, 80)
                // becomes (50000, 80000). The burst is spawned once, during setup, with a fourth
                // argument of 0 (case 85 passes 10).
                inkTimer = variant;
                stepIndex = worldX * 1000;
                health = worldY * 1000;
                scaleDivisor = RandomUtil.range(4, 6);
                scaleBase = 5;
                savedX = 10;
                height = 20;
                phase = 4;
                spawnRadialBullets(scaleBase, savedX, height, 0, phase);
                break;
            case 31:
                setUpBeam();
                break;
            case 32:
                setUpTrail();
                break;
            case 33:
                scaleDivisor = 8;
                trackedActor = attacker;
                break;
            case 34:
                idleModel = new AnimatedSprite(104, 30, 30);
                walkDirection = 2;
                scaleDivisor = 6;
                break;
            case 35:
                idleModel = new AnimatedSprite(89, 28, 44);
                walkDirection = 2;
                scaleDivisor = 6;
                break;
            case 36:
                if (variant == 1) {
                    idleModel = new AnimatedSprite(283, 22, 28);
                } else {
                    idleModel = new AnimatedSprite(78, 22, 28);
                }
                // The effect gets a random sideways speed from nextSigned(2), a fixed speedY of -3
                // and a random divisor in range(7, 12).
                speedX = RandomUtil.nextSigned(2);
                speedY = -3;
                scaleDivisor = RandomUtil.range(7, 12);
                break;
            case 37:
                stepIndex = worldX;
                health = worldY;
                scaleDivisor = 20;
                idleModel = new AnimatedSprite(69, 14, 48);
                if (variant == 1) {
                    walkModel = new AnimatedSprite(103, 35, 19, 35, 19);
                    runModel = new AnimatedSprite(18, 20, 21);
                } else {
                    walkModel = new AnimatedSprite(102, 35, 19);
                }
                break;
            case 38:
                scaleDivisor = 5;
                if (variant == 1) {
                    idleModel = new AnimatedSprite(104, 30, 30);
                } else if (variant == 2) {
                    idleModel = new AnimatedSprite(243, 36, 36);
                } else if (variant == 3) {
                    idleModel = new AnimatedSprite(82, 30, 30);
                } else {
                    idleModel = new AnimatedSprite(82, 30, 30);
                }
                break;
            case 39:
                scaleDivisor = 8;
                // The effect is placed 20 units above the target's top. For example, posY 300 with
                // height 50 gives worldY 230. Variants 3 and 2 pick other idle sprites.
                if (target != null) {
                    worldX = target.posX;
                    worldY = target.posY - target.height - 20;
                }
                if (variant == 3) {
                    idleModel = new AnimatedSprite(25, 80, 40);
                } else if (variant == 2) {
                    idleModel = new AnimatedSprite(328, 38, 27);
                } else {
                    idleModel = new AnimatedSprite(95, 32, 27);
                }
                break;
            case 40:
                scaleDivisor = 6;
                if (target != null) {
                    worldX = target.posX;
                    worldY = target.posY - target.height - 20;
                }
                if (variant == 2) {
                    idleModel = new AnimatedSprite(328, 38, 27);
                    walkModel = new AnimatedSprite(329, 56, 31);
                } else if (variant == 4) {
                    idleModel = new AnimatedSprite(462, 4);
                    walkModel = new AnimatedSprite(329, 56, 31);
                } else {
                    idleModel = new AnimatedSprite(95, 32, 27);
                    walkModel = new AnimatedSprite(97, 56, 31);
                }
                // Every variant of case 40 shares the same run sprite, set after the variant
                // branch.
                runModel = new AnimatedSprite(96, 28, 79, 1);
                break;
            case 41:
                scaleDivisor = 4;
                idleModel = new AnimatedSprite(93, 64, 48, 41, 31);
                break;
            case 42:
                scaleDivisor = 4;
                idleModel = new AnimatedSprite(98, 78, 70, 56, 50);
                break;
            case 44:
                scaleDivisor = 9;
                trackedActor = attacker;
                break;
            case 45:
                targetIndex = -1;
                idleModel = new AnimatedSprite(168, 112, 69, 89, 55);
                scaleDivisor = 8;
                walkDirection = 2;
                break;
            case 46:
            case 159:
                drawLabel();
                break;
            case 47:
                symmetricShotsPlaceholder();
                break;
            case 48:
                spawnFlock();
                break;
            case 49:
                aimAtTarget();
                break;
            case 50:
                spawnSparks();
                break;
            case 51:
                trackedActor = attacker;
                scaleDivisor = 16;
                if (facing == 0) {
                    worldX -= 20;
                } else {
                    worldX += 20;
                }
                worldY = trackedActor.posY - trackedActor.height / 2;
                walkModel = new AnimatedSprite(23, 24, 24);
                idleModel = new AnimatedSprite(27, 24, 24);
                break;
            case 52:
                idleModel = new AnimatedSprite(118, 62, 64, 47, 48);
                scaleDivisor = 8;
                walkDirection = 2;
                PlayScene.spawnEffect((short) 63, 0, worldX, worldY, facing, attacker);
                break;
            case 53: {
                idleModel = new AnimatedSprite(121, 32, 32);
                // Shrinks the frame count as the combined speed bonuses grow: 12 / (1 + sum /
                // 100). With a sum of 50 this gives (int) 8.0 = 8, and with a sum of 100 it gives
                // 6.
                int frames = (int) (12.0 / (1.0 + (GameState.attackSpeedBonus + GameState.moveSpeedBonus) / 100.0));
                // A sum of 1200 gives 12 / 13 ≈ 0.92, which truncates to 0. A sum below -100 gives
                // a negative quotient. In both cases the clamp sets the count to 1.
                if (frames <= 0) {
                    frames = 1;
                }
                scaleDivisor = frames;
                walkDirection = 2;
                break;
            }
            case 54:
                setupBody();
                break;
            case 55:
                idleModel = new AnimatedSprite(100, 15, 20);
                scaleDivisor = 10;
                walkDirection = 2;
                // With a target present the effect moves to the target's feet; otherwise it stays
                // where it was created.
                if (target != null) {
                    worldX = target.posX;
                    worldY = target.posY;
                }
                break;
            case 56:
                idleModel = new AnimatedSprite(8, 40, 47, 40, 47);
                scaleDivisor = 4;
                // Marks the target as hit unless its state is 4.
                if (target != null && target.state != 4) {
                    target.hitFlag = true;
                }
                break;
            case 57:
                idleModel = new AnimatedSprite(107, 50, 54, 38, 41);
                scaleDivisor = 10;
                walkDirection = 2;
                break;
            case 58:
                idleModel = new AnimatedSprite(138, 62, 64, 47, 48);
                scaleDivisor = 8;
                walkDirection = 2;
                PlayScene.spawnEffect((short) 63, 0, worldX, worldY, facing, attacker);
                break;
            case 59:
                spawnBurst();
                break;
            case 60:
                spawnSwarm();
                break;
            case 61:
                walkDirection = 1;
                scaleDivisor = 4;
                idleModel = new AnimatedSprite(143, 38, 38);
                break;
            case 62:
                targetIndex = -1;
                // graphicsMode 2 selects an alternate idle sprite.
                if (GameConfig.graphicsMode == 2) {
                    idleModel = new AnimatedSprite(154, 20, 15);
                } else {
                    idleModel = new AnimatedSprite(151, 20, 15);
                }
                // The divisor grows with horizontal distance: 20 plus a tenth of |turnThreshold -
                // worldX|. A distance of 85 gives 8 + 20 = 28.
                scaleDivisor = RandomUtil.abs(turnThreshold - worldX) / 10 + 20;
                // An even divisor is raised by one, so 28 becomes 29, while an odd value such as
                // 25 is kept.
                if (scaleDivisor % 2 == 0) {
                    scaleDivisor++;
                }
                speedX = 10;
                // speedX is 10 toward turnThreshold, and -10 when the aim point lies to the left.
                if (turnThreshold < worldX) {
                    speedX = -10;
                }
                break;
            case 63:
                targetIndex = -1;
                // A variant of 2 or less gets a random targetX from nextInt(3); a larger variant
                // is used as targetX itself.
                if (variant <= 2) {
                    targetX = RandomUtil.nextInt(3);
                } else {
                    targetX = variant;
                }
                idleModel = new AnimatedSprite(245, 25, 21, 3);
                scaleDivisor = RandomUtil.range(30, 50);
                break;
            case 64:
                if (variant == 1) {
                    idleModel = new AnimatedSprite(279, 70, 70);
                } else if (variant == 2) {
                    idleModel = new AnimatedSprite(420, 70, 70);
                } else if (variant == 3) {
                    idleModel = new AnimatedSprite(466, 4);
                } else {
                    idleModel = new AnimatedSprite(169, 52, 60, 40, 46);
                }
                walkDirection = 1;
                scaleDivisor = 4;
                break;
            case 65:
                idleModel = new AnimatedSprite(171, 153, 84, 100, 54);
                walkDirection = 2;
                scaleDivisor = 8;
                targetIndex = -1;
                break;
            case 66:
                targetIndex = -1;
                idleModel = new AnimatedSprite(226, 13, 11, 3);
                scaleDivisor = RandomUtil.range(15, 20);
                break;
            case 68:
                idleModel = new AnimatedSprite(177, 48, 56, 40, 47);
                scaleDivisor = 8;
                walkDirection = 2;
                PlayScene.spawnEffect((short) 59, 0, worldX, worldY - 10, facing, attacker);
                break;
            case 69:
                // lastUpdateTime is stamped with the current game time before startCharge(2), and
                // respawnTicks is set after it.
                lastUpdateTime = GameState.currentTime;
                startCharge(2);
                respawnTicks = 3000;
                break;
            case 70:
                scaleDivisor = 40;
                startCharge(5);
                break;
            case 71:
                idleModel = new AnimatedSprite(190, 30, 30);
                scaleDivisor = 6;
                walkDirection = 2;
                break;
            case 72:
                scaleDivisor = 3;
                idleModel = new AnimatedSprite(191, 60, 17);
                walkDirection = 2;
                speedX = -3;
                if (facing == 2) {
                    speedX = 3;
                }
                break;
            case 73:
                scaleBase = 2;
                // The divisor is the horizontal distance halved plus one. A distance of 15 gives
                // 15 / 2 + 1 = 8, and a distance of 0 gives 1, so it is at least 1. Case 74
                // differs only in also setting targetIndex to -1.
                scaleDivisor = RandomUtil.abs(turnThreshold - worldX) / scaleBase + 1;
                break;
            case 74:
                scaleBase = 2;
                scaleDivisor = RandomUtil.abs(turnThreshold - worldX) / scaleBase + 1;
                targetIndex = -1;
                break;
            case 75: {
                scaleBase = 5;
                idleModel = new AnimatedSprite(192, 25, 25);
                walkModel = new AnimatedSprite(51, 9, 9);
                runModel = new AnimatedSprite(52, 5, 5);
                // Cases 75 and 78 differ only in scaleBase, 5 versus 8, which is set before
                // computeDrawSize reads it.
                deltaX = turnThreshold - worldX;
                deltaY = tileSpanY - worldY;
                computeDrawSize(deltaX, deltaY, null);
                break;
            }
            case 76:
                setUpExplosion();
                break;
            case 77: {
                walkDirection = 2;
                idleModel = new AnimatedSprite(85, 34, 34, 28, 28);
                // This is the same speed-bonus formula and clamp as case 53, for example a bonus
                // sum of 50 gives 8.
                int frames = (int) (12.0 / (1.0 + (GameState.attackSpeedBonus + GameState.moveSpeedBonus) / 100.0));
                if (frames <= 0) {
                    frames = 1;
                }
                scaleDivisor = frames;
                break;
            }
            case 78: {
                scaleBase = 8;
                idleModel = new AnimatedSprite(192, 25, 25);
                walkModel = new AnimatedSprite(51, 9, 9);
                runModel = new AnimatedSprite(52, 5, 5);
                deltaX = turnThreshold - worldX;
                deltaY = tileSpanY - worldY;
                computeDrawSize(deltaX, deltaY, null);
                break;
            }
            case 79:
                // The level-up sprite is loaded from the resource once and kept in a static field
                // on HudRenderer, so later type-79 effects share that one sprite object.
                if (HudRenderer.levelUpSprite == null) {
                    HudRenderer.levelUpSprite = new AnimatedSprite(TileImage.loadFromResource("/interface/levelup.png"), 115, 35);
                }
                idleModel = HudRenderer.levelUpSprite;
                speedY = -3;
                // Odd variants rise at -2 instead of -3. In Java a negative odd variant gives a
                // remainder of -1, so it keeps -3.
                if (variant % 2 == 1) {
                    speedY = -2;
                }
                scaleDivisor = 18;
                targetX = variant;
                break;
            case 80:
                idleModel = new AnimatedSprite(11, 40, 50);
                scaleDivisor = 4;
                walkDirection = 2;
                break;
            case 81:
                idleModel = new AnimatedSprite(106, 28, 28);
                scaleDivisor = 6;
                walkDirection = 2;
                break;
            case 82:
                idleModel = new AnimatedSprite(198, 40, 40);
                walkModel = new AnimatedSprite(85, 34, 34, 28, 28);
                scaleDivisor = 6;
                walkDirection = 2;
                break;
            case 83:
                setUpShield();
                break;
            case 84:
                setUpLightning();
                break;
            case 85:
                inkTimer = variant;
                stepIndex = worldX * 1000;
                health = worldY * 1000;
                scaleDivisor = RandomUtil.range(4, 6);
                scaleBase = 5;
                savedX = 10;
                height = 20;
                phase = 4;
                spawnRadialBullets(scaleBase, savedX, height, 10, phase);
                idleModel = new AnimatedSprite(51, 9, 9);
                walkModel = new AnimatedSprite(52, 5, 5);
                break;
            case 86:
                walkDirection = 2;
                scaleDivisor = 6;
                idleModel = new AnimatedSprite(84, 64, 40);
                break;
            case 87:
                scaleBase = 100;
                idleModel = new AnimatedSprite(80, 30, 15);
                walkDirection = 2;
                // Uses the same times-100 position scaling as case 6, with a divisor drawn from
                // range(6, 12).
                scaleDivisor = RandomUtil.range(6, 12);
                worldX *= 100;
                worldY *= 100;
                randomizeVelocity();
                break;
            case 88:
                idleModel = new AnimatedSprite(46, 70, 100, 49, 70);
                // A 21-entry table, so scaleDivisor becomes 21. Each index repeats for several
                // steps, and index 2 holds for seven.
                cells = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4};
                scaleDivisor = cells.length;
                // Starts a companion type-17 effect whose second argument is random in range(20,
                // 30).
                PlayScene.spawnEffect((short) 17, RandomUtil.range(20, 30), worldX, worldY, facing, attacker);
                break;
            case 89:
                idleModel = new AnimatedSprite(34, 62, 64, 45, 46);
                scaleDivisor = 6;
                walkDirection = 2;
                break;
            case 90:
                if (variant == 1) {
                    idleModel = new AnimatedSprite(195, 40, 27, 40, 27);
                } else {
                    idleModel = new AnimatedSprite(26, 40, 20);
                }
                walkDirection = 2;
                scaleDivisor = 4;
                break;
            case 91:
                scaleDivisor = 4;
                cells = new int[]{4, 3, 2, 0};
                idleModel = new AnimatedSprite(121, 32, 32);
                break;
            case 92:
                scaleDivisor = 4;
                cells = new int[]{4, 4, 5, 5};
                idleModel = new AnimatedSprite(85, 34, 34, 28, 28);
                break;
            case 93:
                spawnEnemyWaves();
                break;
            case 95:
                // Between 5 and 8 line particles start at random offsets. baseY records each one's
                // starting height, and velocityY is a negative random value from range(2, 4).
                int lineCount = RandomUtil.range(5, 8);
                for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
                    Particle newLine = new Particle(RandomUtil.nextSigned(20), RandomUtil.nextInt(10));
                    newLine.baseY = newLine.posY;
                    newLine.velocityY = -RandomUtil.range(2, 4);
                    entities.add(newLine);
                }
                break;
            case 96:
                fireProjectile();
                break;
            case 97:
                aimAtTarget2();
                break;
            case 98:
                idleModel = new AnimatedSprite(92, 64, 126, 45, 89, 1);
                walkModel = new AnimatedSprite(99, 32, 32);
                scaleDivisor = 16;
                break;
            case 99:
                idleModel = new AnimatedSprite(201, 64, 50, 45, 35);
                walkModel = new AnimatedSprite(202, 40, 92, 30, 69, 1);
                runModel = new AnimatedSprite(99, 32, 32);
                scaleDivisor = 12;
                break;
            case 100:
                idleModel = new AnimatedSprite(144, 37, 55);
                walkDirection = 3;
                scaleDivisor = 6;
                break;
            case 101:
                spawnGuards();
                break;
            case 102:
                attachToTarget();
                break;
            case 103:
                initHeightMap();
                break;
            case 104:
                spawnFlyers();
                break;
            case 105:
                spawnTurrets();
                break;
            case 106:
                scaleDivisor = 10;
                idleModel = new AnimatedSprite(101, 40, 47);
                break;
            case 107:
                spawnBurst();
                break;
            case 108:
                // When GameState.isLowQuality() reports true, isRunning is set, and the normal
                // setup below still runs afterwards. Cases 109, 110 and 115 follow the same
                // pattern.
                if (GameState.isLowQuality()) {
                    this.isRunning = true;
                }
                spawnClouds();
                break;
            case 109:
                if (GameState.isLowQuality()) {
                    this.isRunning = true;
                }
                idleModel = new AnimatedSprite(223, 19, 15);
                walkDirection = 2;
                // The divisor is the idle sprite's frameCount times walkDirection (2); a 6-frame
                // sprite, for example, gives 12.
                scaleDivisor = idleModel.frameCount * walkDirection;
                // The effect is lifted by one frame height. When facing is 2 it is also shifted
                // left by the sprite's width.
                worldY -= idleModel.frameHeight;
                if (facing == 2) {
                    worldX -= idleModel.width;
                }
                break;
            case 110:
            case 115:
                if (GameState.isLowQuality()) {
                    this.isRunning = true;
                }
                spawnBurst();
                break;
            case 111:
                scaleDivisor = 60;
                idleModel = new AnimatedSprite(238, 30, 73);
                walkModel = new AnimatedSprite(67, 3, 25, 1);
                runModel = new AnimatedSprite(239, 38, 22, 38, 22);

                // Three particles start at a random horizontal offset and a height between -5 and
                // 4. Each gets a negative velocityY from range(12, 20) and a random starting frame
                // within walkModel. walkModel must therefore be assigned before this loop.
                for (int flakeIndex = 0; flakeIndex < 3; flakeIndex++) {
                    Particle flake = new Particle(RandomUtil.nextSigned(20),
                            -5 + RandomUtil.nextInt(10));
                    flake.velocityY = -RandomUtil.range(12, 20);
                    flake.frame = RandomUtil.nextInt(walkModel.frameCount);
                    entities.add(flake);
                }
                break;
            case 112:
                targetIndex = -1;
                idleModel = new AnimatedSprite(246, 49, 21, 35, 15, 4);
                scaleDivisor = 40;
                break;
            case 113:
                idleModel = new AnimatedSprite(252, 62, 64, 40, 41);
                walkModel = new AnimatedSprite(174, 40, 40, 4);
                scaleBase = 12;
                if (variant == 2) {
                    scaleBase = 14;
                }
                scaleDivisor = 10;
                // heading is a random value from nextInt(90). Variant 2 raises scaleBase from 12
                // to 14.
                heading = RandomUtil.nextInt(90);
                break;
            case 114:
                speedX = 3;
                if (facing == 0) {
                    speedX = -3;
                }
                idleModel = new AnimatedSprite(259, 30, 14);
                scaleDivisor = 4;
                walkDirection = 2;
                break;
            case 116:
                if (variant == 1) {
                    targetIndex = -1;
                }
                idleModel = new AnimatedSprite(268, 24, 32);
                scaleDivisor = 20;
                break;
            case 117:
                targetIndex = -1;
                idleModel = new AnimatedSprite(269, 24, 10);
                // When nextInt(3) returns 0, targetX becomes 1; otherwise it is left as it was.
                if (RandomUtil.nextInt(3) == 0) {
                    targetX = 1;
                }
                scaleDivisor = RandomUtil.range(16, 30);
                break;
            case 118:
                idleModel = new AnimatedSprite(144, 37, 55);
                walkDirection = 3;
                scaleDivisor = 6;
                break;
            case 119:
                spawnBarrier();
                break;
            case 120:
                spawnVariantSwarm();
                break;
            case 121:
                cells = new int[]{-1448732, -659216, -198408, -1, -1};
                scaleDivisor = 16;
                break;
            case 122:
                scaleDivisor = 10;
                walkDirection = 2;
                idleModel = new AnimatedSprite(289, 60, 60, 3);
                break;
            case 123:
                scaleDivisor = 8;
                walkDirection = 2;
                idleModel = new AnimatedSprite(290, 60, 60, 4);
                // Any variant above 3 is capped at 3, and this cap rewrites the field itself.
                if (variant > 3) {
                    variant = 3;
                }
                break;
            case 124:
                idleModel = new AnimatedSprite(246, 49, 21, 4);
                // The table's entries step down, hold on 5, then step back up, and scaleDivisor
                // follows the table's length.
                cells = new int[]{3, 1, 0, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 0, 1, 2, 3};
                scaleDivisor = cells.length;
                targetIndex = -1;
                break;
            case 125:
                cells = new int[]{0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 2, 1, 0};
                scaleDivisor = cells.length;
                idleModel = new AnimatedSprite(294, 57, 57, 3);
                break;
            case 126:
                initLargeBoss();
                break;
            case 127:
                setupTargetingBoss();
                break;
            case 128:
                initMediumBoss();
                break;
            case 129:
                break;
            case 130:
                spawnDust();
                break;
            case 131:
                idleModel = new AnimatedSprite(306, 38, 22, 3);
                break;
            case 132:
                idleModel = new AnimatedSprite(309, 78, 70, 4);
                if (variant == 0) {
                    scaleDivisor = 4;
                    walkDirection = 1;
                    speedX = -6;
                    if (facing == 2) {
                        speedX = 6;
                    }
                } else {
                    scaleDivisor = 16;
                    walkDirection = 1;
                    speedX = -16;
                    if (facing == 2) {
                        speedX = 16;
                    }
                }
                break;
            case 133:
                if (variant == 1) {
                    idleModel = new AnimatedSprite(314, 96, 39);
                } else {
                    idleModel = new AnimatedSprite(312, 121, 77);
                }
                scaleDivisor = 30;
                targetIndex = -1;
                break;
            case 134:
                idleModel = new AnimatedSprite(314, 96, 39);
                walkModel = new AnimatedSprite(315, 77, 54, 3);
                scaleDivisor = 30;
                targetIndex = -1;
                break;
            case 135:
                idleModel = new AnimatedSprite(320, 62, 44);
                scaleDivisor = 4;
                walkDirection = 2;
                speedX = -20;
                if (facing == 2) {
                    speedX = 20;
                }
                break;
            case 136:
                idleModel = new AnimatedSprite(321, 52, 70, 3);
                walkDirection = 1;
                // 20 groups, so scaleDivisor is 20. Empty groups mark steps that have no indices.
                frameGroups = new int[][]{{0}, {3}, {},
                        {},
                        {},
                        {1}, {4}, {},
                        {}, {},
                        {2}, {5}, {},
                        {3, 2, 1}, {0, 2, 4}, {3, 5, 4},
                        {}, {3, 2, 1}, {0, 2, 4},
                        {3, 5, 4}};
                scaleDivisor = frameGroups.length;
                break;
            case 137:
                spawnCannons();
                break;
            case 138:
                scaleDivisor = 5;
                idleModel = new AnimatedSprite(243, 36, 36, 4);
                break;
            case 139:
                if (variant == 1) {
                    idleModel = new AnimatedSprite(407, 52, 199, 1);
                } else {
                    idleModel = new AnimatedSprite(327, 38, 198, 1);
                }
                if (variant == 1) {
                    // Variant 1 uses a 10-entry table and any other variant a 9-entry one. The -1
                    // entries sit between the index runs.
                    cells = new int[]{0, 0, -1, 1, -1, 0, 0, -1, 1, 1};
                } else {
                    cells = new int[]{0, 0, -1, 1, -1, 2, 2, -1, 3};
                }
                scaleDivisor = cells.length;
                break;
            case 140:
            case 167:
                spawnPair();
                break;
            case 141:
                // moveMode takes variant and is then passed to the sprite constructor, so the
                // sprite sees the same value.
                moveMode = variant;
                idleModel = new AnimatedSprite(335, 80, 80, (byte) 2, moveMode);
                scaleDivisor = 8;
                walkDirection = 2;
                break;
            case 142:
                idleModel = new AnimatedSprite(46, 70, 100, 49, 70);
                if (variant == 1) {
                    // Variant 1 uses a 15-entry table and any other variant an 11-entry one. Both
                    // end on index 4, and both start a type-17 companion.
                    cells = new int[]{0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4};
                } else {
                    cells = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4};
                }
                scaleDivisor = cells.length;
                PlayScene.spawnEffect((short) 17, RandomUtil.range(20, 30), worldX, worldY, facing, attacker);
                break;
            case 143:
                // Variants 0 to 11 map to sprite indices 338 to 349, for example variant 5 gives
                // 343. Any other variant sets isRunning instead and assigns no sprite.
                if (variant >= 0 && variant <= 11) {
                    idleModel = new AnimatedSprite(338 + variant, 1);
                    scaleDivisor = 30;
                    // The base rise of -9 is adjusted by a random nextSigned(3).
                    speedY = -9 + RandomUtil.nextSigned(3);
                } else {
                    this.isRunning = true;
                }
                break;
            case 144:
                inkTimer = variant;
                targetIndex = -1;
                stepIndex = worldX * 1000;
                health = worldY * 1000;
                scaleDivisor = RandomUtil.range(4, 6);
                scaleBase = 7;
                savedX = 15;
                height = 20;
                phase = 8;
                spawnRadialBullets(scaleBase, savedX, height, 0, phase);
                break;
            case 145:
                inkTimer = variant;
                targetIndex = -1;
                stepIndex = worldX * 1000;
                health = worldY * 1000;
                scaleDivisor = RandomUtil.range(4, 6);
                scaleBase = 5;
                savedX = 10;
                height = 15;
                phase = 4;
                spawnRadialBullets(scaleBase, savedX, height, 0, phase);
                break;
            case 146: {
                idleModel = new AnimatedSprite(85, 34, 34, 28, 28);
                int angle = 30;
                // The first ring has four shots at speed factor 7. The angle steps by +120, +60
                // and +120 in turn, giving 30, 150, 210 and 330. Shot positions are the effect
                // position times 1000.
                for (int shotIndex = 0; shotIndex < 4; shotIndex++) {
                    Particle newShot = new Particle(worldX * 1000, worldY * 1000);
                    newShot.velocityX = RandomUtil.cos(angle) * 7;
                    newShot.velocityY = RandomUtil.sin(angle) * 7;
                    entities.add(newShot);
                    if (shotIndex == 0 || shotIndex == 2) {
                        angle += 120;
                    } else {
                        angle += 60;
                    }
                }
                angle = 0;
                // The second ring has four shots at speed factor 12, at 0, 90, 180 and 270.
                for (int shotIndex = 0; shotIndex < 4; shotIndex++) {
                    Particle newShot = new Particle(worldX * 1000, worldY * 1000);
                    newShot.velocityX = RandomUtil.cos(angle) * 12;
                    newShot.velocityY = RandomUtil.sin(angle) * 12;
                    entities.add(newShot);
                    angle += 90;
                }
                scaleDivisor = 10;
                break;
            }
            case 147:
                setUpDirection();
                break;
            case 148:
                idleModel = new AnimatedSprite(312, 121, 77);
                scaleDivisor = 20;
                targetIndex = -1;
                break;
            case 149:
                idleModel = new AnimatedSprite(327, 38, 198, 1);
                scaleDivisor = 4;
                walkDirection = 1;
                // Reads target without a null check, so type 149 requires a target. Cases 150,
                // 151, 152 and 156 have the same requirement.
                worldY = target.posY;
                break;
            case 150:
                idleModel = new AnimatedSprite(367, 35, 14);
                // A divisor of 1000 is used here and by cases 152 and 156.
                scaleDivisor = 1000;
                walkDirection = 2;
                worldY = target.posY - target.height;
                break;
            case 151:
                idleModel = new AnimatedSprite(87, 35, 35, 5);
                scaleDivisor = 5;
                walkDirection = 1;
                worldY = target.posY - target.height / 2;
                break;
            case 152:
                idleModel = new AnimatedSprite(368, 56, 92);
                scaleDivisor = 1000;
                // The table opens with two -1 entries, then four 0 entries, then eight 1 entries.
                cells = new int[]{-1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1};
                worldY = target.posY + 4;
                break;
            case 153: {
                idleModel = new AnimatedSprite(369, 37, 59);
                walkModel = new AnimatedSprite(370, 14, 16);
                runModel = new AnimatedSprite(221, 5, 5, 4);
                scaleDivisor = 250;
                // Puts the target into state 2 and replaces its action with a new ItemBuilder
                // built from this Attack. Cases 158 and 178 do the same with other Attack
                // arguments.
                target.state = 2;
                Attack attack = new Attack((short) 9999, (short) 256);
                target.action = new ItemBuilder(attack, target, null);
                worldX = target.posX + 3;
                // worldX ends 3 units left of the target when target.direction is 0, and 3 units
                // right otherwise.
                if (target.direction == 0) {
                    worldX = target.posX - 3;
                }
                break;
            }
            case 154:
            case 155:
                spawnRing2();
                break;
            case 156:
                idleModel = new AnimatedSprite(381, 64, 35);
                speedY = -6;
                worldY = target.posY - target.height;
                health = 0;
                scaleDivisor = 1000;
                break;
            case 157:
                idleModel = new AnimatedSprite(382, 58, 80, 3);
                speedX = RandomUtil.nextInt(3);
                if (facing == 0) {
                    speedX = -speedX;
                }
                // % binds before <<, so the lift is (frameCounter % 10) * 2. frameCounter 37, for
                // example, lifts by 7 << 1 = 14. A non-negative counter gives lifts from 0 to 18
                // in steps of 2.
                worldY -= GameState.frameCounter % 10 << 1;
                scaleDivisor = 15;
                // speedX is a random value from nextInt(3), negated when facing is 0.
                tick = RandomUtil.nextInt(4);
                targetIndex = -1;
                break;
            case 158: {
                // facing is copied from the target's direction, so the placement below follows the
                // target.
                facing = (byte) target.direction;
                idleModel = new AnimatedSprite(385, 15, 27);
                walkModel = new AnimatedSprite(386, 12, 22);
                runModel = new AnimatedSprite(221, 5, 5, 4);
                attackModel = new AnimatedSprite(18, 20, 21);
                scaleDivisor = 130;
                target.state = 2;
                Attack attack = new Attack((short) 9999, (short) 257);
                worldY -= 15;
                target.action = new ItemBuilder(attack, target, null);
                // The effect sits 25 units on the facing side of the target, with stepIndex 14
                // units back toward the target. With facing 2 and target posX 100, worldX is 125
                // and stepIndex is 111.
                worldX = target.posX + 25;
                stepIndex = worldX - 14;
                if (facing == 0) {
                    worldX = target.posX - 25;
                    stepIndex = worldX + 14;
                }
                health = worldY;
                // deathTimer is 1, or -1 when facing is 2.
                deathTimer = 1;
                if (facing == 2) {
                    deathTimer = -1;
                }
                break;
            }
            case 160:
                spawnSprites();
                break;
            case 161:
                buildPattern();
                break;
            case 162:
                setUpStage();
                break;
            case 163:
                idleModel = new AnimatedSprite(392, 101, 44);
                targetIndex = -1;
                scaleDivisor = 190;
                stepIndex = worldX;
                // The origin is kept as stepIndex and worldY + 24 in health, and lastUpdateTime is
                // stamped with the current game time.
                health = worldY + 24;
                lastUpdateTime = GameState.currentTime;
                break;
            case 164:
                spawnOrbit();
                // targetIndex is set to -1 after spawnOrbit runs.
                targetIndex = -1;
                break;
            case 166:
                break;
            case 168:
                spawnKindSwarm();
                break;
            case 169:
                chooseSprite();
                break;
            case 170:
                idleModel = new AnimatedSprite(414, 8);
                scaleDivisor = 16;
                targetIndex = -1;
                break;
            case 171:
                idleModel = new AnimatedSprite(408, 4);
                scaleDivisor = 8;
                walkDirection = 2;
                // Variant 1 replaces the sprite and uses divisor 10 with walkDirection 1, in place
                // of 8 and 2.
                if (variant == 1) {
                    idleModel = new AnimatedSprite(448, 10);
                    scaleDivisor = 10;
                    walkDirection = 1;
                }
                break;
            case 172:
                idleModel = new AnimatedSprite(402, 4);
                scaleDivisor = 12;
                // Variant 1 adds a walk sprite and lengthens the divisor from 12 to 18.
                if (variant == 1) {
                    walkModel = new AnimatedSprite(468, 6);
                    scaleDivisor = 18;
                }
                break;
            case 173:
                idleModel = new AnimatedSprite(403, 2);
                scaleDivisor = 4;
                walkDirection = 2;
                // Variant 1 doubles both the divisor and walkDirection, from 4 and 2 to 8 and 4.
                if (variant == 1) {
                    scaleDivisor = 8;
                    walkDirection = 4;
                }
                break;
            case 174:
                idleModel = new AnimatedSprite(411, 3);
                scaleDivisor = 12;
                break;
            case 175:
                scaleDivisor = 15;
                // This is the same above-the-head placement as cases 39, 40 and 185, and here all
                // four sprite slots are filled.
                if (target != null) {
                    worldX = target.posX;
                    worldY = target.posY - target.height - 20;
                }
                idleModel = new AnimatedSprite(25, 80, 40);
                walkModel = new AnimatedSprite(329, 56, 31);
                runModel = new AnimatedSprite(238, 30, 73);
                attackModel = new AnimatedSprite(195, 2);
                break;
            case 176:
                idleModel = new AnimatedSprite(71, 5);
                scaleDivisor = 5;
                break;
            case 177:
                // Unlike case 79, the image is loaded on every setup. A variant other than 0 or 1
                // assigns no idle sprite.
                if (variant == 0) {
                    idleModel = new AnimatedSprite(TileImage.loadFromResource("/interface/pvp3_e.png"), 1);
                } else if (variant == 1) {
                    idleModel = new AnimatedSprite(TileImage.loadFromResource("/interface/pvp4_e.png"), 1);
                }
                speedY = -3;
                if (variant % 2 == 1) {
                    speedY = -2;
                }
                scaleDivisor = 18;
                targetX = 0;
                break;
            case 178: {
                idleModel = new AnimatedSprite(TileImage.loadFromResource("/eff/goal.png"), 4);
                scaleDivisor = 30;
                runModel = new AnimatedSprite(TileImage.loadFromResource("/eff/khungthanh.png"), 1);
                walkModel = new AnimatedSprite(TileImage.loadFromResource("/eff/ball.png"), 4);
                // The effect starts at the target, and the aim point is set 200 units to the right
                // and 30 units up.
                worldX = target.posX;
                worldY = target.posY;
                turnThreshold = worldX + 200;
                tileSpanY = worldY - 30;
                speedX = 5;
                speedY = -1;
                scaleBase = 10;
                deltaX = turnThreshold - worldX;
                // deltaY adds a random extra rise from nextInt(20) on top of the 30-unit rise, so
                // each setup aims at a slightly different height.
                deltaY = tileSpanY - worldY - RandomUtil.nextInt(20);
                computeDrawSize(deltaX, deltaY, null);
                // This assignment comes after computeDrawSize, so 40, not the earlier 30, is the
                // value scaleDivisor holds when this case ends.
                scaleDivisor = 40;
                // Both moveState and state on the target are set to 2 before the target's action
                // is replaced.
                target.moveState = 2;
                target.state = 2;
                Attack attack = new Attack((short) 9999, (short) 280);
                target.action = new ItemBuilder(attack, target, null);
                break;
            }
            case 179:
                initSpecialAttack();
                break;
            case 180: {
                idleModel = new AnimatedSprite(446, 10);
                walkModel = new AnimatedSprite(411, 3);
                walkDirection = 2;
                scaleDivisor = 20;
                Particle shot = new Particle();
                shot.posX = worldX;
                shot.posY = worldY - 20;
                // A single shot particle starts 20 units above the effect. Its velocityX is -6
                // when facing is 0 and 6 otherwise, and it has a lifeTime of 20.
                if (facing == 0) {
                    shot.velocityX = -6;
                } else {
                    shot.velocityX = 6;
                }
                shot.lifeTime = 20;
                entities.add(shot);
                break;
            }
            case 181:
                idleModel = new AnimatedSprite(443, 5);
                scaleDivisor = 30;
                walkDirection = 2;
                targetIndex = -1;
                break;
            case 182:
                spawnRing();
                break;
            case 183:
                spawnCluster();
                break;
            case 184:
                idleModel = new AnimatedSprite(464, 6);
                walkDirection = 4;
                scaleDivisor = 24;
                break;
            case 185:
                scaleDivisor = 8;
                if (target != null) {
                    worldX = target.posX;
                    worldY = target.posY - target.height - 20;
                }
                // Variant 3 and variant 2 pick their own idle sprites, and any other variant uses
                // the default one.
                if (variant == 3) {
                    idleModel = new AnimatedSprite(25, 80, 40);
                } else if (variant == 2) {
                    idleModel = new AnimatedSprite(462, 4);
                } else {
                    idleModel = new AnimatedSprite(95, 32, 27);
                }
                break;
            default:
                break;
        }
    }

}
