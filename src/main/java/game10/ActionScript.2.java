/*
 * Sets up a visual effect once, according to its numeric type code and a variant byte, before it
 * starts running. The chooser method switches on the inherited pathIndex and fills inherited
 * fields: up to four sprite parts (head, body, leg, weapon), a step limit, a move mode, velocities
 * and start positions. Some types instead hand off to helper methods, add particles to this
 * object's own list, or start more effects through WorldScreen.spawnEffect. Position, bounds,
 * turnSide, ownerEntity, variant and target are read as inputs, so they have to be set before the
 * chooser runs. A few types also take over the target Actor by setting its phase and installing a
 * new Controller.
 */
package game10;

// A timed visual effect: its type code selects the sprites, movement and particles it starts with.
public final class ActionScript extends MobileEntity {
    /**
     * Picks between alternatives inside one type code. Some types also use it as a number: case 17
     * takes it as the step limit, case 141 as the facing, case 143 as an offset added to a sprite
     * id, and cases 30, 85, 144 and 145 copy it into patternIndex. Case 11 overwrites it with 14
     * or 16, and case 123 caps it at 3.
     */
    private byte variant = 0;
    /**
     * Holds the particles created during setup; cases 11, 95, 111, 146 and 180 add Particle
     * objects here.
     */
    private ObjectList effects = new ObjectList();
    private ObjectList bullets = new ObjectList();
    /**
     * Random start offset for the animation: case 13 draws it using the head sprite's frame count
     * as the bound, and case 20 draws it with a bound of 8.
     */
    private int delay = 0;
    private int frameTimer = 0;
    private int subState;
    /**
     * Actor the effect is placed on or aimed at. Cases 13, 27, 39, 40, 55, 56, 175 and 185 check
     * it for null first. Cases 149 to 153, 156, 158 and 178 read it directly, so those types need
     * a target already set.
     */
    private Actor target;
    private boolean active = true;
    /**
     * Per-step value sequence. Where the step limit is set to pattern.length (cases 88, 124, 125,
     * 139, 142), the effect runs exactly one step per entry.
     */
    private int[] pattern;
    /**
     * Used only by case 136: twenty rows, some of them empty. The step limit is set to the row
     * count, giving one row per step.
     */
    private int[][] frameGroups;
    private long lastTick;
    /**
     * Together with patternIndex, anchorX and anchorY, this is filled by the radial-burst types
     * (30, 85, 144, 145) and then passed to spawnRadialBurst as its last argument.
     */
    private int burstCount = 0;
    private int patternIndex = 0;
    private int anchorX;
    private int anchorY;

    // Sets up this effect's sprites, timing and movement by its type code, and spawns its first particles.
    private void chooseAction() {
        // Offset from the current position to the bound point. Cases 13 and 27 recompute it after
        // they move the bounds onto the target, and cases 75 and 78 recompute it as well. Cases 53
        // and 77 reuse dx as scratch space for the step count, and cases 95 and 146 reuse dx and
        // dy as loop counters.
        int dx = boundX - posX;
        int dy = boundY - posY;
        // Codes without a case here, such as 43, 67, 94 and 165, leave every field unchanged, and
        // cases 129 and 166 are empty on purpose. Several codes share one setup: 46 and 159, 110
        // and 115, 140 and 167, 154 and 155.
        switch (pathIndex) {
        case 0:
            moveMode = 2;
            stepLimit = 6;
            headPart = new AnimatedSprite(3, 30, 50);
            // Variant 1 swaps in a different sprite and shortens the run from 6 steps to 5; any
            // other variant keeps the defaults set just above.
            if (variant == 1) {
                stepLimit = 5;
                headPart = new AnimatedSprite(449, 5);
                break;
            }
            break;
        case 1:
            moveMode = 1;
            stepLimit = 4;
            headPart = new AnimatedSprite(6, 38, 38);
            break;
        case 2:
            headPart = new AnimatedSprite(195, 40, 27, 40, 27);
            bodyPart = new AnimatedSprite(32, 45, 45, 34, 34);
            stepLimit = 5;
            break;
        case 3:
            headPart = new AnimatedSprite(18, 20, 21);
            moveMode = 1;
            stepLimit = 4;
            break;
        case 4:
            headPart = new AnimatedSprite(19, 50, 54, 35, 38);
            // For any positive variant this type swaps its sprite and also spawns a type-47 effect
            // one variant lower. For example, variant 2 spawns type 47 with variant 1, and variant
            // 1 spawns it with variant 0.
            if (variant > 0) {
                headPart = new AnimatedSprite(107, 50, 54, 38, 41);
                int effectVariant = ((int)(variant)) - 1;
                WorldScreen.spawnEffect((short)47, (byte)effectVariant, posX, posY, turnSide, ownerEntity);
            }
            moveMode = 1;
            stepLimit = 5;
            break;
        case 5:
            headPart = new AnimatedSprite(21, 20, 21);
            moveMode = 1;
            stepLimit = 4;
            break;
        case 6:
            // moveScale 100 is set together with multiplying posX and posY by 100 below, so a
            // start position of 37 becomes 3700. randomizeVelocity is called only after that
            // scaling. Case 87 follows the same order.
            moveScale = 100;
            headPart = new AnimatedSprite(298, 24, 24, 6);
            // The variants build up in layers: 1 adds the body sprite; 2 also swaps the head; 3
            // swaps the head, adds the body and also adds a leg sprite.
            if (variant == 1 || variant == 2 || variant == 3) {
                if (variant == 2 || variant == 3)
                    headPart = new AnimatedSprite(299, 26, 26, 2);
                bodyPart = new AnimatedSprite(27, 24, 24);
                if (variant == 3)
                    legPart = new AnimatedSprite(326, 26, 26, 3);
            }
            // ownerEntity is optional here: without it, animFrame keeps its previous value.
            if (ownerEntity != null)
                animFrame = ownerEntity.startFrame;
            moveMode = 1;
            stepLimit = MathUtil.randomRange(12, 20);
            posX = posX * 100;
            posY = posY * 100;
            randomizeVelocity();
            break;
        case 7: {
            // Reads from ownerEntity without a null check, so type 7 needs an owner. The effect is
            // moved 20 units left when turnSide is 0 and 20 right otherwise, then vertically
            // centred on the owner's height.
            targetEntity = ownerEntity;
            headPart = new AnimatedSprite(12, 15, 15);
            moveScale = 24;
            stepLimit = 20;
            posY -= 6;
            if (turnSide == 0)
                posX -= 20;
            else
                posX += 20;
            // Places the effect halfway up the owner. For example, worldY 200 and height 40 give
            // posY 180.
            posY = targetEntity.worldY - targetEntity.height / 2;
            break;
        }
        case 8:
            headPart = new AnimatedSprite(30, 38, 38);
            moveMode = 2;
            stepLimit = 6;
            break;
        case 9:
            headPart = new AnimatedSprite(34, 62, 64, 45, 46);
            moveMode = 2;
            stepLimit = 6;
            break;
        case 10:
            // The sprite id is 15 plus a random index, so one of several neighbouring sprite
            // sheets is picked for each effect.
            headPart = new AnimatedSprite(15 + MathUtil.randomIndex(3), 55, 55, 40, 40);
            moveMode = 2;
            stepLimit = 6;
            break;
        case 11: {
            // Shifting the random index left by one doubles it, so an index of 0 gives variant 14
            // and an index of 1 gives 16. That variant is then used as the particle's sprite id,
            // and only 14 uses the three-argument sprite constructor.
            variant = (byte)(14 + (MathUtil.randomIndex(2) << 1));
            Particle p = new Particle();
            p.x = posX;
            p.y = posY;
            p.life = 6;
            if (variant == 14)
                p.sprite = new AnimatedSprite(variant, 55, 55);
            else
                p.sprite = new AnimatedSprite(variant, 55, 55, 40, 40);
            // The particle has a fixed life of 6, the same as the step limit set just below; this
            // type also starts a type-93 effect.
            effects.add(p);
            moveMode = 2;
            stepLimit = 6;
            WorldScreen.spawnEffect((short)93, 0, posX, posY, turnSide, ownerEntity);
            break;
        }
        case 12:
            headPart = new AnimatedSprite(36, 28, 28);
            if (variant == 1) {
                headPart = new AnimatedSprite(106, 28, 28);
                WorldScreen.spawnEffect((short)36, 0, posX, posY, turnSide, ownerEntity);
            }
            moveMode = 2;
            stepLimit = 6;
            break;
        case 13:
            // When a target exists, the effect aims at the target's middle height, not its feet.
            // The offsets are then recomputed, because the ones taken at the top of the method
            // still point at the old bounds.
            if (target != null) {
                boundX = target.worldX;
                boundY = target.worldY - target.height / 2;
            }
            dx = boundX - posX;
            dy = boundY - posY;
            // Variants 3 to 5 use one layered sprite set, and 1 or 2 use a lighter set. Variant 0,
            // or anything else, gets only the plain head sprite.
            if (variant == 3 || variant == 4 || variant == 5) {
                bodyPart = new AnimatedSprite(69, 14, 48);
                legPart = new AnimatedSprite(27, 24, 32);
                headPart = new AnimatedSprite(275, 35, 25);
                if (variant == 4 || variant == 5)
                    headPart = new AnimatedSprite(318, 35, 25);
                if (variant == 5)
                    bodyPart = new AnimatedSprite(410, 3);
            } else {
                if (variant == 1 || variant == 2) {
                    bodyPart = new AnimatedSprite(69, 14, 48);
                    if (variant == 2)
                        legPart = new AnimatedSprite(27, 24, 32);
                }
                headPart = new AnimatedSprite(44, 25, 15);
            }
            moveMode = 1;
            moveScale = 12;
            // Works out movement toward the bound point from the offsets, with moveScale 12; the
            // step limit is not set directly in this case.
            computeScaledBounds(dx, dy, null);
            // Starts the animation on a random frame so that several of these effects created
            // together do not flicker in step.
            delay = MathUtil.randomIndex(headPart.frameCount);
            break;
        case 14:
            headPart = new AnimatedSprite(42, 53, 48);
            // This type drifts vertically (velY 4) with a fixed lifetime of 4 steps, instead of
            // following a path.
            velY = 4;
            stepLimit = 4;
            moveMode = 2;
            break;
        case 15: {
            // Type 15 only binds to its owner and sets a 15-step life; it sets no sprite and no
            // motion here.
            targetEntity = ownerEntity;
            stepLimit = 15;
            break;
        }
        case 16:
            stepLimit = 3;
            // A negative variant selects the taller sprite 301. The horizontal speed is -4 and
            // flips to +4 only when turnSide is 2.
            if (variant < 0)
                headPart = new AnimatedSprite(301, 80, 32, 3);
            else
                headPart = new AnimatedSprite(300, 80, 25, 3);
            if (ownerEntity != null)
                animFrame = ownerEntity.startFrame;
            moveMode = 2;
            velX = -4;
            if (turnSide == 2)
                velX = 4;
            break;
        case 17:
            headPart = new AnimatedSprite(39, 53, 28);
            // The lifetime comes straight from the variant, so variant 5 lasts 5 steps and variant
            // 0 gives a step limit of 0.
            stepLimit = variant;
            animOffset = -1;
            break;
        case 18:
            headPart = new AnimatedSprite(33, 62, 42, 40, 27);
            stepLimit = 10;
            moveMode = 2;
            velY = -2;
            break;
        case 19:
            // Only variants 0 and 1 get sprites here; any other variant leaves the sprite parts as
            // they were.
            if (variant == 0) {
                headPart = new AnimatedSprite(14, 55, 55);
                bodyPart = new AnimatedSprite(15, 55, 55, 40, 40);
            } else if (variant == 1) {
                headPart = new AnimatedSprite(16, 55, 55, 40, 40);
                bodyPart = new AnimatedSprite(17, 55, 55, 40, 40);
            }
            stepLimit = 8;
            moveMode = 2;
            break;
        case 20:
            headPart = new AnimatedSprite(49, 70, 70, 50, 50);
            moveMode = 2;
            stepLimit = 6;
            // A random start delay, drawn with a bound of 8.
            delay = MathUtil.randomIndex(8);
            break;
        case 21:
            spawnBullets();
            break;
        case 22:
            startMove();
            break;
        case 23:
            moveScale = 14;
            initIdleSprites();
            computeScaledBounds(dx, dy, null);
            break;
        case 24:
            setupVariant();
            break;
        case 25:
            // Variant 4 uses its own sprite; other variants stack body and leg sprites the same
            // way case 13 does.
            if (variant == 4)
                headPart = new AnimatedSprite(281, 29, 50);
            else {
                headPart = new AnimatedSprite(68, 28, 44);
                if (variant == 1 || variant == 2 || variant == 3) {
                    bodyPart = new AnimatedSprite(69, 14, 48);
                    if (variant == 2 || variant == 3)
                        legPart = new AnimatedSprite(27, 24, 32);
                }
            }
            // accelY stores a point 5 units beside the start, on the left unless turnSide is 0,
            // when it goes to the right.
            accelY = posX - 5;
            if (turnSide == 0)
                accelY = posX + 5;
            moveMode = 2;
            stepLimit = 6;
            // Variant 3 shortens the run to 4 steps; every other variant keeps 6.
            if (variant == 3) {
                stepLimit = 4;
                break;
            }
            break;
        case 26:
            if (variant == 2)
                headPart = new AnimatedSprite(278, 70, 70);
            else if (variant == 3)
                headPart = new AnimatedSprite(279, 70, 70);
            else if (variant == 4)
                headPart = new AnimatedSprite(420, 70, 70);
            else if (variant == 5)
                headPart = new AnimatedSprite(466, 4);
            else
                headPart = new AnimatedSprite(70, 52, 60, 36, 41);
            moveMode = 1;
            stepLimit = 6;
            // The default frame sequence has five entries. Variant 1 replaces it with three
            // entries and a 4-step life.
            pattern = new int[] {
                0, 1, 2, 0, 3
            };
            if (variant == 1) {
                stepLimit = 4;
                pattern = new int[] {
                    0, 2, 0
                };
                break;
            }
            break;
        case 27:
            // Unlike case 13, this type aims at the target's feet (worldY itself) and not at its
            // middle.
            if (target != null) {
                boundX = target.worldX;
                boundY = target.worldY;
            }
            dx = boundX - posX;
            dy = boundY - posY;
            headPart = new AnimatedSprite(72, 32, 60);
            bodyPart = new AnimatedSprite(27, 24, 32);
            moveMode = 2;
            moveScale = 12;
            computeScaledBounds(dx, dy, null);
            break;
        case 28:
            moveMode = 1;
            headPart = new AnimatedSprite(9, 63, 21);
            stepLimit = 24;
            velY = -3;
            // With a targetEntity, the effect starts on that entity's middle; otherwise it keeps
            // its given position. Either way it also spawns a type-50 effect at the final spot.
            if (targetEntity != null) {
                posX = targetEntity.worldX;
                posY = targetEntity.worldY - targetEntity.height / 2;
            }
            WorldScreen.spawnEffect((short)50, 0, posX, posY, turnSide, ownerEntity);
            break;
        case 29:
            // accelY and targetX keep the start x and y in unscaled units; cases 37 and 163 do the
            // same, with case 163 adding 24 to y.
            accelY = posX;
            targetX = posY;
            stepLimit = 20;
            headPart = new AnimatedSprite(74, 60, 74);
            bodyPart = new AnimatedSprite(75, 82, 25);
            legPart = new AnimatedSprite(18, 20, 21);
            break;
        case 30:
            // The start is stored multiplied by 1000 in accelY and targetX, so posX 50 becomes
            // 50000. The burst spawns with speed factor 5, anchors 10 and 20, extra value 0 and
            // count 4. Cases 85, 144 and 145 repeat this with different numbers.
            patternIndex = variant;
            accelY = posX * 1000;
            targetX = posY * 1000;
            stepLimit = MathUtil.randomRange(4, 6);
            moveScale = 5;
            anchorX = 10;
            anchorY = 20;
            burstCount = 4;
            spawnRadialBurst(moveScale, anchorX, anchorY, 0, burstCount);
            break;
        case 31:
            initRain();
            break;
        case 32:
            initIntro();
            break;
        // Type 33 only binds to its owner and sets an 8-step life; it sets no sprite here.
        case 33: {
            stepLimit = 8;
            targetEntity = ownerEntity;
            break;
        }
        case 34:
            headPart = new AnimatedSprite(104, 30, 30);
            moveMode = 2;
            stepLimit = 6;
            break;
        case 35:
            headPart = new AnimatedSprite(89, 28, 44);
            moveMode = 2;
            stepLimit = 6;
            break;
        case 36:
            if (variant == 1)
                headPart = new AnimatedSprite(283, 22, 28);
            else
                headPart = new AnimatedSprite(78, 22, 28);
            // Each spark gets a small random sideways speed, a fixed upward speed of -3 and a
            // random lifetime, so a group of them spreads out.
            velX = MathUtil.randomSigned(2);
            velY = -3;
            stepLimit = MathUtil.randomRange(7, 12);
            break;
        case 37:
            accelY = posX;
            targetX = posY;
            stepLimit = 20;
            headPart = new AnimatedSprite(69, 14, 48);
            // Variant 1 uses a two-layer body plus a leg sprite; any other variant gets only the
            // smaller body sprite.
            if (variant == 1) {
                bodyPart = new AnimatedSprite(103, 35, 19, 35, 19);
                legPart = new AnimatedSprite(18, 20, 21);
                break;
            } else {
                bodyPart = new AnimatedSprite(102, 35, 19);
                break;
            }
        case 38:
            stepLimit = 5;
            // Variants 1 and 2 each have their own sprite. Variant 3 and every other value share
            // sprite 82.
            if (variant == 1) {
                headPart = new AnimatedSprite(104, 30, 30);
                break;
            }
            if (variant == 2) {
                headPart = new AnimatedSprite(243, 36, 36);
                break;
            }
            if (variant == 3) {
                headPart = new AnimatedSprite(82, 30, 30);
                break;
            } else {
                headPart = new AnimatedSprite(82, 30, 30);
                break;
            }
        case 39:
            stepLimit = 8;
            // Places the effect 20 units above the target's top edge. For example, worldY 200 and
            // height 40 give posY 140.
            if (target != null) {
                posX = target.worldX;
                posY = (target.worldY - target.height) - 20;
            }
            if (variant == 3)
                headPart = new AnimatedSprite(25, 80, 40);
            else if (variant == 2)
                headPart = new AnimatedSprite(328, 38, 27);
            else
                headPart = new AnimatedSprite(95, 32, 27);
            break;
        case 40:
            stepLimit = 6;
            if (target != null) {
                posX = target.worldX;
                posY = (target.worldY - target.height) - 20;
            }
            if (variant == 2) {
                headPart = new AnimatedSprite(328, 38, 27);
                bodyPart = new AnimatedSprite(329, 56, 31);
            } else if (variant == 4) {
                headPart = new AnimatedSprite(462, 4);
                bodyPart = new AnimatedSprite(329, 56, 31);
            } else {
                headPart = new AnimatedSprite(95, 32, 27);
                bodyPart = new AnimatedSprite(97, 56, 31);
            }
            // Every variant of this type adds the same leg sprite, whichever head and body were
            // picked above.
            legPart = new AnimatedSprite(96, 28, 79, 1);
            break;
        case 41:
            stepLimit = 4;
            headPart = new AnimatedSprite(93, 64, 48, 41, 31);
            break;
        case 42:
            stepLimit = 4;
            headPart = new AnimatedSprite(98, 78, 70, 56, 50);
            break;
        // Type 44 only binds to its owner and sets a 9-step life.
        case 44: {
            stepLimit = 9;
            targetEntity = ownerEntity;
            break;
        }
        case 45:
            animOffset = -1;
            headPart = new AnimatedSprite(168, 112, 69, 89, 55);
            stepLimit = 8;
            moveMode = 2;
            break;
        case 46:
        case 159:
            initBeam();
            break;
        case 47:
            spawnPairShot();
            break;
        case 48:
            spawnVolley();
            break;
        case 49:
            aimAtTarget();
            break;
        case 50:
            spawnStarburst();
            break;
        case 51: {
            // Like case 7, this needs ownerEntity to be non-null; it uses the same 20-unit side
            // shift and mid-height placement, but runs for 16 steps with two sprites.
            targetEntity = ownerEntity;
            stepLimit = 16;
            if (turnSide == 0)
                posX -= 20;
            else
                posX += 20;
            posY = targetEntity.worldY - targetEntity.height / 2;
            bodyPart = new AnimatedSprite(23, 24, 24);
            headPart = new AnimatedSprite(27, 24, 24);
            break;
        }
        case 52:
            headPart = new AnimatedSprite(118, 62, 64, 47, 48);
            stepLimit = 8;
            moveMode = 2;
            WorldScreen.spawnEffect((short)63, 0, posX, posY, turnSide, ownerEntity);
            break;
        case 53:
            headPart = new AnimatedSprite(121, 32, 32);
            // The step count shrinks as the bonuses grow: 12 divided by (1 + bonus sum / 100),
            // with the fraction dropped. A sum of 0 gives 12 steps, 50 gives 8 and 100 gives 6.
            // The floor of 1 covers sums of 1100 and above, where the result would drop to 0.
            dx = (int)(12.0 / (1.0 + (double)((double)(GameState2.levelBonus + GameState2.skillBonus) / 100)));
            if (dx <= 0)
                dx = 1;
            stepLimit = dx;
            moveMode = 2;
            break;
        case 54:
            setupBodyByVariant();
            break;
        case 55:
            headPart = new AnimatedSprite(100, 15, 20);
            stepLimit = 10;
            moveMode = 2;
            if (target != null) {
                posX = target.worldX;
                posY = target.worldY;
            }
            break;
        case 56:
            headPart = new AnimatedSprite(8, 40, 47, 40, 47);
            stepLimit = 4;
            // The target is marked dismissed unless it is already in phase 4.
            if (target != null)
                if (target.phase != 4)
                    target.dismissed = true;
            break;
        case 57:
            headPart = new AnimatedSprite(107, 50, 54, 38, 41);
            stepLimit = 10;
            moveMode = 2;
            break;
        case 58:
            headPart = new AnimatedSprite(138, 62, 64, 47, 48);
            stepLimit = 8;
            moveMode = 2;
            WorldScreen.spawnEffect((short)63, 0, posX, posY, turnSide, ownerEntity);
            break;
        case 59:
            spawnSpray();
            break;
        case 60:
            spawnSwarm();
            break;
        case 61:
            moveMode = 1;
            stepLimit = 4;
            headPart = new AnimatedSprite(143, 38, 38);
            break;
        case 62:
            animOffset = -1;
            // The sprite id depends on the global Config2.mode: mode 2 uses sprite 154, and every
            // other mode uses 151.
            if (Config2.mode == 2)
                headPart = new AnimatedSprite(154, 20, 15);
            else
                headPart = new AnimatedSprite(151, 20, 15);
            // The lifetime grows with horizontal distance and is forced to be odd. A distance of
            // 95 gives 9 + 20 = 29, which stays as it is; a distance of 100 gives 30, which is
            // raised to 31. The speed is 10 toward boundX.
            stepLimit = (MathUtil.abs(boundX - posX) / 10 + 20);
            if (stepLimit % 2 == 0)
                stepLimit++;
            velX = 10;
            if (boundX < posX)
                velX = -10;
            break;
        case 63:
            animOffset = -1;
            // Variants up to 2 get a random frame; larger variants are used directly as the frame
            // index.
            if (variant <= 2)
                frameIndex = MathUtil.randomIndex(3);
            else
                frameIndex = variant;
            headPart = new AnimatedSprite(245, 25, 21, 3);
            stepLimit = MathUtil.randomRange(30, 50);
            break;
        case 64:
            if (variant == 1)
                headPart = new AnimatedSprite(279, 70, 70);
            else if (variant == 2)
                headPart = new AnimatedSprite(420, 70, 70);
            else if (variant == 3)
                headPart = new AnimatedSprite(466, 4);
            else
                headPart = new AnimatedSprite(169, 52, 60, 40, 46);
            moveMode = 1;
            stepLimit = 4;
            break;
        case 65:
            headPart = new AnimatedSprite(171, 153, 84, 100, 54);
            moveMode = 2;
            stepLimit = 8;
            animOffset = -1;
            break;
        case 66:
            animOffset = -1;
            headPart = new AnimatedSprite(226, 13, 11, 3);
            stepLimit = MathUtil.randomRange(15, 20);
            break;
        case 68:
            headPart = new AnimatedSprite(177, 48, 56, 40, 47);
            stepLimit = 8;
            moveMode = 2;
            WorldScreen.spawnEffect((short)59, 0, posX, posY - 10, turnSide, ownerEntity);
            break;
        case 69:
            // Records the current elapsed game time when the effect is created; case 163 does the
            // same.
            lastUpdateTime = GameState2.elapsed;
            spawnDropping(2);
            turnRate = 3000;
            break;
        case 70:
            stepLimit = 40;
            spawnDropping(5);
            break;
        case 71:
            headPart = new AnimatedSprite(190, 30, 30);
            stepLimit = 6;
            moveMode = 2;
            break;
        case 72:
            stepLimit = 3;
            headPart = new AnimatedSprite(191, 60, 17);
            moveMode = 2;
            velX = -3;
            if (turnSide == 2)
                velX = 3;
            break;
        case 73:
            moveScale = 2;
            // One step per moveScale units of horizontal distance, plus one, so a distance of 15
            // gives 15 / 2 + 1 = 8 steps and a distance of 0 still gives 1.
            stepLimit = (MathUtil.abs(boundX - posX) / moveScale + 1);
            break;
        case 74:
            moveScale = 2;
            stepLimit = (MathUtil.abs(boundX - posX) / moveScale + 1);
            animOffset = -1;
            break;
        case 75:
            moveScale = 5;
            headPart = new AnimatedSprite(192, 25, 25);
            bodyPart = new AnimatedSprite(51, 9, 9);
            legPart = new AnimatedSprite(52, 5, 5);
            dx = boundX - posX;
            dy = boundY - posY;
            computeScaledBounds(dx, dy, null);
            break;
        case 76:
            initDebris();
            break;
        case 77:
            moveMode = 2;
            headPart = new AnimatedSprite(85, 34, 34, 28, 28);
            // Same bonus-scaled step count as case 53, including the floor of 1.
            dx = (int)(12.0 / (1.0 + (double)((double)(GameState2.levelBonus + GameState2.skillBonus) / 100)));
            if (dx <= 0)
                dx = 1;
            stepLimit = dx;
            break;
        case 78:
            moveScale = 8;
            headPart = new AnimatedSprite(192, 25, 25);
            bodyPart = new AnimatedSprite(51, 9, 9);
            legPart = new AnimatedSprite(52, 5, 5);
            dx = boundX - posX;
            dy = boundY - posY;
            computeScaledBounds(dx, dy, null);
            break;
        case 79:
            // The level-up image is loaded once and stored in the shared HudPanel field; later
            // instances reuse that same sprite object.
            if (HudPanel.sprite14 == null)
                HudPanel.sprite14 = new AnimatedSprite(GameImage.loadFromPath("/interface/levelup.png"), 115, 35);
            headPart = HudPanel.sprite14;
            velY = -3;
            // Odd variants rise more slowly (-2 instead of -3), so two effects shown together
            // separate; the variant also picks the frame.
            if (variant % 2 == 1)
                velY = -2;
            stepLimit = 18;
            frameIndex = variant;
            break;
        case 80:
            headPart = new AnimatedSprite(11, 40, 50);
            stepLimit = 4;
            moveMode = 2;
            break;
        case 81:
            headPart = new AnimatedSprite(106, 28, 28);
            stepLimit = 6;
            moveMode = 2;
            break;
        case 82:
            headPart = new AnimatedSprite(198, 40, 40);
            bodyPart = new AnimatedSprite(85, 34, 34, 28, 28);
            stepLimit = 6;
            moveMode = 2;
            break;
        case 83:
            initTrail();
            break;
        case 84:
            initGlow();
            break;
        case 85:
            patternIndex = variant;
            accelY = posX * 1000;
            targetX = posY * 1000;
            stepLimit = MathUtil.randomRange(4, 6);
            moveScale = 5;
            anchorX = 10;
            anchorY = 20;
            burstCount = 4;
            spawnRadialBurst(moveScale, anchorX, anchorY, 10, burstCount);
            headPart = new AnimatedSprite(51, 9, 9);
            bodyPart = new AnimatedSprite(52, 5, 5);
            break;
        case 86:
            moveMode = 2;
            stepLimit = 6;
            headPart = new AnimatedSprite(84, 64, 40);
            break;
        case 87: {
            moveScale = 100;
            headPart = new AnimatedSprite(80, 30, 15);
            moveMode = 2;
            stepLimit = MathUtil.randomRange(6, 12);
            posX *= 100;
            posY *= 100;
            randomizeVelocity();
            break;
        }
        case 88:
            headPart = new AnimatedSprite(46, 70, 100, 49, 70);
            // Twenty-one entries, so the step limit is 21. The effect also spawns a type-17 effect
            // with a random variant between 20 and 30.
            pattern = new int[] {
                0, 0, 0, 1, 1, 1, 2, 2, 2, 2,
                2, 2, 2, 3, 3, 3, 4, 4, 4, 4,
                4
            };
            stepLimit = pattern.length;
            WorldScreen.spawnEffect((short)17, MathUtil.randomRange(20, 30), posX, posY, turnSide, ownerEntity);
            break;
        case 89:
            headPart = new AnimatedSprite(34, 62, 64, 45, 46);
            stepLimit = 6;
            moveMode = 2;
            break;
        case 90:
            if (variant == 1)
                headPart = new AnimatedSprite(195, 40, 27, 40, 27);
            else
                headPart = new AnimatedSprite(26, 40, 20);
            moveMode = 2;
            stepLimit = 4;
            break;
        case 91:
            stepLimit = 4;
            pattern = new int[] {
                4, 3, 2, 0
            };
            headPart = new AnimatedSprite(121, 32, 32);
            break;
        case 92:
            stepLimit = 4;
            pattern = new int[] {
                4, 4, 5, 5
            };
            headPart = new AnimatedSprite(85, 34, 34, 28, 28);
            break;
        case 93:
            spawnRandomEffects();
            break;
        case 95: {
            // dx is the particle count and dy the loop index. Each particle remembers its starting
            // y in startY and gets a random upward speed.
            dx = MathUtil.randomRange(5, 8);
            for (dy = 0; dy < dx; dy++) {
                Particle p = new Particle(MathUtil.randomSigned(20), MathUtil.randomIndex(10));
                p.startY = p.y;
                p.velY = -MathUtil.randomRange(2, 4);
                effects.add(p);
            }
            break;
        }
        case 96:
            initCloud();
            break;
        case 97:
            initSwirl();
            break;
        case 98:
            headPart = new AnimatedSprite(92, 64, 126, 45, 89, 1);
            bodyPart = new AnimatedSprite(99, 32, 32);
            stepLimit = 16;
            break;
        case 99:
            headPart = new AnimatedSprite(201, 64, 50, 45, 35);
            bodyPart = new AnimatedSprite(202, 40, 92, 30, 69, 1);
            legPart = new AnimatedSprite(99, 32, 32);
            stepLimit = 12;
            break;
        case 100:
            headPart = new AnimatedSprite(144, 37, 55);
            moveMode = 3;
            stepLimit = 6;
            break;
        case 101:
            initDust();
            break;
        case 102:
            initHalo();
            break;
        case 103:
            initWave();
            break;
        case 104:
            initCrater();
            break;
        case 105:
            initFlock();
            break;
        case 106:
            stepLimit = 10;
            headPart = new AnimatedSprite(101, 40, 47);
            break;
        case 107:
            spawnSpray();
            break;
        case 108:
            // When GameState2 reports a locked state, isAttacking is set before the setup runs.
            // Cases 109, 110 and 115 check the same thing.
            if (GameState2.isLocked()) {
                isAttacking = true;
            }
            initSkillSpawn();
            break;
        case 109:
            if (GameState2.isLocked()) {
                isAttacking = true;
            }
            headPart = new AnimatedSprite(223, 19, 15);
            moveMode = 2;
            // Each sprite frame lasts moveMode steps, so a 4-frame sprite with moveMode 2 gives 8
            // steps. The position is then moved up by one frame height, and left by one frame
            // width when turnSide is 2.
            stepLimit = headPart.frameCount * moveMode;
            posY = posY - headPart.frameHeight;
            if (turnSide == 2)
                posX = posX - headPart.frameWidth;
            break;
        case 110:
        case 115:
            if (GameState2.isLocked()) {
                isAttacking = true;
            }
            spawnSpray();
            break;
        case 111: {
            stepLimit = 60;
            headPart = new AnimatedSprite(238, 30, 73);
            bodyPart = new AnimatedSprite(67, 3, 25, 1);
            legPart = new AnimatedSprite(239, 38, 22, 38, 22);
            // Three particles start near the effect with a strong upward speed of 12 to 20, each
            // on a random frame of the body sprite.
            for (int i = 0; i < 3; i++) {
                Particle p = new Particle(MathUtil.randomSigned(20), -5 + MathUtil.randomIndex(10));
                p.velY = -MathUtil.randomRange(12, 20);
                p.frame = MathUtil.randomIndex(bodyPart.frameCount);
                effects.add(p);
            }
            break;
        }
        case 112:
            animOffset = -1;
            headPart = new AnimatedSprite(246, 49, 21, 35, 15, 4);
            stepLimit = 40;
            break;
        case 113:
            headPart = new AnimatedSprite(252, 62, 64, 40, 41);
            bodyPart = new AnimatedSprite(174, 40, 40, 4);
            // Variant 2 moves a little faster (scale 14 instead of 12); the heading starts at a
            // random value drawn with a bound of 90.
            moveScale = 12;
            if (variant == 2)
                moveScale = 14;
            stepLimit = 10;
            heading = MathUtil.randomIndex(90);
            break;
        case 114:
            velX = 3;
            if (turnSide == 0)
                velX = -3;
            headPart = new AnimatedSprite(259, 30, 14);
            stepLimit = 4;
            moveMode = 2;
            break;
        case 116:
            if (variant == 1)
                animOffset = -1;
            headPart = new AnimatedSprite(268, 24, 32);
            stepLimit = 20;
            break;
        case 117:
            animOffset = -1;
            headPart = new AnimatedSprite(269, 24, 10);
            if (MathUtil.randomIndex(3) == 0)
                frameIndex = 1;
            stepLimit = MathUtil.randomRange(16, 30);
            break;
        case 118:
            headPart = new AnimatedSprite(144, 37, 55);
            moveMode = 3;
            stepLimit = 6;
            break;
        case 119:
            initLockOn();
            break;
        case 120:
            spawnMixedVolley();
            break;
        case 121:
            pattern = new int[] {
                -1448732, -659216, -198408, -1, -1
            };
            stepLimit = 16;
            break;
        case 122:
            stepLimit = 10;
            moveMode = 2;
            headPart = new AnimatedSprite(289, 60, 60, 3);
            break;
        case 123:
            stepLimit = 8;
            moveMode = 2;
            headPart = new AnimatedSprite(290, 60, 60, 4);
            // Any variant above 3 is capped at 3 so that later uses of the variant stay within the
            // first four values.
            if (variant > 3) {
                variant = 3;
                break;
            }
            break;
        case 124:
            headPart = new AnimatedSprite(246, 49, 21, 4);
            // Twenty-eight entries: a short ramp, twenty-one entries of 5, then a ramp back,
            // giving a step limit of 28.
            pattern = new int[] {
                3, 1, 0, 5, 5, 5, 5, 5, 5, 5,
                5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
                5, 5, 5, 5, 0, 1, 2, 3
            };
            stepLimit = pattern.length;
            animOffset = -1;
            break;
        case 125:
            // Eighteen entries that ramp from 0 up to 4, hold 4 for ten steps and ramp back down,
            // giving a step limit of 18.
            pattern = new int[] {
                0, 1, 2, 3, 4, 4, 4, 4, 4, 4,
                4, 4, 4, 4, 3, 2, 1, 0
            };
            stepLimit = pattern.length;
            headPart = new AnimatedSprite(294, 57, 57, 3);
            break;
        case 126:
            initBigBoss();
            break;
        case 127:
            initTargeting();
            break;
        case 128:
            initMediumBoss();
            break;
        case 129: {
            break;
        }
        case 130:
            initFallingStars();
            break;
        case 131:
            headPart = new AnimatedSprite(306, 38, 22, 3);
            break;
        case 132:
            headPart = new AnimatedSprite(309, 78, 70, 4);
            if (variant == 0) {
                stepLimit = 4;
                moveMode = 1;
                velX = -6;
                if (turnSide == 2)
                    velX = 6;
                break;
            } else {
                stepLimit = 16;
                moveMode = 1;
                velX = -16;
                if (turnSide == 2)
                    velX = 16;
                break;
            }
        case 133:
            if (variant == 1)
                headPart = new AnimatedSprite(314, 96, 39);
            else
                headPart = new AnimatedSprite(312, 121, 77);
            stepLimit = 30;
            animOffset = -1;
            break;
        case 134:
            headPart = new AnimatedSprite(314, 96, 39);
            bodyPart = new AnimatedSprite(315, 77, 54, 3);
            stepLimit = 30;
            animOffset = -1;
            break;
        case 135:
            headPart = new AnimatedSprite(320, 62, 44);
            stepLimit = 4;
            moveMode = 2;
            velX = -20;
            if (turnSide == 2)
                velX = 20;
            break;
        case 136:
            headPart = new AnimatedSprite(321, 52, 70, 3);
            moveMode = 1;
            // Twenty rows: the first is new int[1], which holds a single 0, and rows 14 to 16
            // repeat as rows 18 to 20. The step limit becomes 20.
            frameGroups = new int[][] {
                new int[1], {
                    3
                }, {},       {},       {},       {
                    1
                }, {
                    4
                }, {},       {},       {},       {
                    2
                }, {
                    5
                }, {},       {
                    3, 2, 1
                }, {
                    0, 2, 4
                }, {
                    3, 5, 4
                }, {},       {
                    3, 2, 1
                }, {
                    0, 2, 4
                }, {
                    3, 5, 4
                }
            };
            stepLimit = frameGroups.length;
            break;
        case 137:
            initVolley();
            break;
        case 138:
            stepLimit = 5;
            headPart = new AnimatedSprite(243, 36, 36, 4);
            break;
        case 139:
            if (variant == 1)
                headPart = new AnimatedSprite(407, 52, 199, 1);
            else
                headPart = new AnimatedSprite(327, 38, 198, 1);
            // Variant 1 uses a ten-entry sequence with the wider sprite; any other variant uses
            // nine entries. The step limit follows whichever length was chosen.
            if (variant == 1)
                pattern = new int[] {
                    0, 0, -1, 1, -1, 0, 0, -1, 1, 1
                };
            else
                pattern = new int[] {
                    0, 0, -1, 1, -1, 2, 2, -1, 3
                };
            stepLimit = pattern.length;
            break;
        case 140:
        case 167:
            initBurst();
            break;
        case 141:
            // The variant becomes the facing and is passed to the sprite constructor along with
            // it.
            facing = variant;
            headPart = new AnimatedSprite(335, 80, 80, (byte)2, facing);
            stepLimit = 8;
            moveMode = 2;
            break;
        case 142:
            headPart = new AnimatedSprite(46, 70, 100, 49, 70);
            // Variant 1 gets fifteen entries and any other variant gets eleven. As in case 88, a
            // type-17 effect with a random variant is spawned at the same time.
            if (variant == 1)
                pattern = new int[] {
                    0, 0, 1, 1, 1, 1, 1, 1, 1, 1,
                    1, 1, 1, 4, 4
                };
            else
                pattern = new int[] {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 4,
                    4
                };
            stepLimit = pattern.length;
            WorldScreen.spawnEffect((short)17, MathUtil.randomRange(20, 30), posX, posY, turnSide, ownerEntity);
            break;
        case 143:
            // Variants 0 to 11 map to sprite ids 338 to 349, so variant 4 uses sprite 342. Any
            // other value gets no sprite and only sets isAttacking.
            if (variant >= 0 && variant <= 11) {
                headPart = new AnimatedSprite(338 + variant, 1);
                stepLimit = 30;
                velY = -9 + MathUtil.randomSigned(3);
                break;
            }
            isAttacking = true;
            break;
        case 144:
            patternIndex = variant;
            animOffset = -1;
            accelY = posX * 1000;
            targetX = posY * 1000;
            stepLimit = MathUtil.randomRange(4, 6);
            moveScale = 7;
            anchorX = 15;
            anchorY = 20;
            burstCount = 8;
            // Same as case 30, except for a faster speed factor of 7, anchors 15 and 20, and eight
            // pieces instead of four.
            spawnRadialBurst(moveScale, anchorX, anchorY, 0, burstCount);
            break;
        case 145: {
            patternIndex = variant;
            animOffset = -1;
            accelY = posX * 1000;
            targetX = posY * 1000;
            stepLimit = MathUtil.randomRange(4, 6);
            moveScale = 5;
            anchorX = 10;
            anchorY = 15;
            burstCount = 4;
            spawnRadialBurst(moveScale, anchorX, anchorY, 0, burstCount);
            break;
        }
        case 146: {
            headPart = new AnimatedSprite(85, 34, 34, 28, 28);
            // The first ring uses angles 30, 150, 210 and 330 (step 120, then 60, then 120) at
            // speed 7. The second ring uses 0, 90, 180 and 270 at speed 12. All particles start at
            // the position multiplied by 1000.
            int angle = 30;
            for (dx = 0; dx < 4; dx++) {
                Particle p = new Particle(posX * 1000, posY * 1000);
                p.velX = MathUtil.sinOf(angle) * 7;
                p.velY = MathUtil.cosOf(angle) * 7;
                effects.add(p);
                if (dx == 0 || dx == 2)
                    angle += 120;
                else
                    angle += 60;
            }
            angle = 0;
            for (dx = 0; dx < 4; dx++) {
                Particle p = new Particle(posX * 1000, posY * 1000);
                p.velX = MathUtil.sinOf(angle) * 12;
                p.velY = MathUtil.cosOf(angle) * 12;
                effects.add(p);
                angle += 90;
            }
            stepLimit = 10;
            break;
        }
        case 147:
            setupDirection();
            break;
        case 148:
            headPart = new AnimatedSprite(312, 121, 77);
            stepLimit = 20;
            animOffset = -1;
            break;
        case 149:
            headPart = new AnimatedSprite(327, 38, 198, 1);
            stepLimit = 4;
            moveMode = 1;
            // Cases 149 to 151 read target with no null check; they only change its vertical
            // placement: feet, top edge or middle.
            posY = target.worldY;
            break;
        case 150:
            headPart = new AnimatedSprite(367, 35, 14);
            // A step limit of 1000 effectively leaves ending the effect to other logic; cases 150,
            // 152 and 156 use it too.
            stepLimit = 1000;
            moveMode = 2;
            posY = target.worldY - target.height;
            break;
        case 151:
            headPart = new AnimatedSprite(87, 35, 35, 5);
            stepLimit = 5;
            moveMode = 1;
            posY = target.worldY - target.height / 2;
            break;
        case 152:
            headPart = new AnimatedSprite(368, 56, 92);
            stepLimit = 1000;
            pattern = new int[] {
                -1, -1, 0, 0, 0, 0, 1, 1, 1, 1,
                1, 1, 1, 1
            };
            posY = target.worldY + 4;
            break;
        case 153: {
            headPart = new AnimatedSprite(369, 37, 59);
            bodyPart = new AnimatedSprite(370, 14, 16);
            legPart = new AnimatedSprite(221, 5, 5, 4);
            stepLimit = 250;
            // Takes over the target by setting its phase to 2 and giving it a new Controller built
            // from an Action with codes 9999 and 256. The effect sits 3 units to the target's
            // right, or to its left when target.side is 0.
            target.phase = 2;
            Action action = new Action((short)9999, (short)256);
            target.controller = new Controller(action, target, null);
            posX = target.worldX + 3;
            if (target.side == 0)
                posX = target.worldX - 3;
            break;
        }
        case 154:
        case 155:
            spawnRing();
            break;
        case 156:
            headPart = new AnimatedSprite(381, 64, 35);
            velY = -6;
            posY = target.worldY - target.height;
            targetX = 0;
            stepLimit = 1000;
            break;
        case 157:
            headPart = new AnimatedSprite(382, 58, 80, 3);
            velX = MathUtil.randomIndex(3);
            if (turnSide == 0)
                velX = -velX;
            // The % operator binds tighter than <<, so the lift is (timeCounter % 10) * 2; a
            // counter of 7 raises the effect by 14.
            posY = posY - (GameState2.timeCounter % 10 << 1);
            stepLimit = 15;
            tickCount = MathUtil.randomIndex(4);
            animOffset = -1;
            break;
        case 158: {
            // Takes its side from the target before choosing offsets, so the layout below follows
            // the target's side and not the effect's own.
            turnSide = (byte)target.side;
            headPart = new AnimatedSprite(385, 15, 27);
            bodyPart = new AnimatedSprite(386, 12, 22);
            legPart = new AnimatedSprite(221, 5, 5, 4);
            weaponPart = new AnimatedSprite(18, 20, 21);
            stepLimit = 130;
            target.phase = 2;
            Action action = new Action((short)9999, (short)257);
            posY -= 15;
            target.controller = new Controller(action, target, null);
            // Sits 25 units to the target's right, with accelY 14 units back toward the target;
            // both are mirrored when turnSide is 0. width is set to -1 only when turnSide is 2.
            posX = target.worldX + 25;
            accelY = posX - 14;
            if (turnSide == 0) {
                posX = target.worldX - 25;
                accelY = posX + 14;
            }
            targetX = posY;
            width = 1;
            if (turnSide == 2)
                width = -1;
            break;
        }
        case 160:
            spawnSparks();
            break;
        case 161:
            randomizePattern();
            break;
        case 162:
            resetState();
            break;
        case 163: {
            headPart = new AnimatedSprite(392, 101, 44);
            animOffset = -1;
            stepLimit = 190;
            accelY = posX;
            targetX = posY + 24;
            lastUpdateTime = GameState2.elapsed;
            break;
        }
        case 164:
            initOrbit();
            animOffset = -1;
            break;
        case 166:
            break;
        case 168:
            spawnTypedVolley();
            break;
        case 169:
            chooseSprite();
            break;
        case 170:
            headPart = new AnimatedSprite(414, 8);
            stepLimit = 16;
            animOffset = -1;
            break;
        case 171:
            headPart = new AnimatedSprite(408, 4);
            stepLimit = 8;
            moveMode = 2;
            if (variant == 1) {
                headPart = new AnimatedSprite(448, 10);
                stepLimit = 10;
                moveMode = 1;
                break;
            }
            break;
        case 172:
            headPart = new AnimatedSprite(402, 4);
            stepLimit = 12;
            if (variant == 1) {
                bodyPart = new AnimatedSprite(468, 6);
                stepLimit = 18;
                break;
            }
            break;
        case 173:
            headPart = new AnimatedSprite(403, 2);
            stepLimit = 4;
            moveMode = 2;
            if (variant == 1) {
                stepLimit = 8;
                moveMode = 4;
                break;
            }
            break;
        case 174:
            headPart = new AnimatedSprite(411, 3);
            stepLimit = 12;
            break;
        case 175:
            stepLimit = 15;
            if (target != null) {
                posX = target.worldX;
                posY = (target.worldY - target.height) - 20;
            }
            headPart = new AnimatedSprite(25, 80, 40);
            bodyPart = new AnimatedSprite(329, 56, 31);
            legPart = new AnimatedSprite(238, 30, 73);
            weaponPart = new AnimatedSprite(195, 2);
            break;
        case 176:
            headPart = new AnimatedSprite(71, 5);
            stepLimit = 5;
            break;
        case 177:
            if (variant == 0)
                headPart = new AnimatedSprite(GameImage.loadFromPath("/interface/pvp3_e.png"), 1);
            else if (variant == 1)
                headPart = new AnimatedSprite(GameImage.loadFromPath("/interface/pvp4_e.png"), 1);
            velY = -3;
            if (variant % 2 == 1)
                velY = -2;
            stepLimit = 18;
            frameIndex = 0;
            break;
        case 178: {
            headPart = new AnimatedSprite(GameImage.loadFromPath("/eff/goal.png"), 4);
            stepLimit = 30;
            legPart = new AnimatedSprite(GameImage.loadFromPath("/eff/khungthanh.png"), 1);
            bodyPart = new AnimatedSprite(GameImage.loadFromPath("/eff/ball.png"), 4);
            posX = target.worldX;
            posY = target.worldY;
            // The end point lies 200 units to the right of and 30 units above the target, with up
            // to 20 random units of extra height. The target is then taken over through stage and
            // phase 2 and a new Controller.
            boundX = posX + 200;
            boundY = posY - 30;
            velX = 5;
            velY = -1;
            moveScale = 10;
            dx = boundX - posX;
            dy = (boundY - posY) - MathUtil.randomIndex(20);
            computeScaledBounds(dx, dy, null);
            stepLimit = 40;
            target.stage = 2;
            target.phase = 2;
            Action action = new Action((short)9999, (short)280);
            target.controller = new Controller(action, target, null);
            break;
        }
        case 179:
            initExtraEffect();
            break;
        case 180: {
            headPart = new AnimatedSprite(446, 10);
            bodyPart = new AnimatedSprite(411, 3);
            moveMode = 2;
            stepLimit = 20;
            Particle p = new Particle();
            p.x = posX;
            p.y = posY - 20;
            // The particle moves 6 units per step away from the side given by turnSide, and its
            // 20-step life matches the step limit set above.
            if (turnSide == 0)
                p.velX = -6;
            else
                p.velX = 6;
            p.life = 20;
            effects.add(p);
            break;
        }
        case 181:
            headPart = new AnimatedSprite(443, 5);
            stepLimit = 30;
            moveMode = 2;
            animOffset = -1;
            break;
        case 182:
            initSpiral();
            break;
        case 183:
            spawnSpecial();
            break;
        case 184:
            headPart = new AnimatedSprite(464, 6);
            moveMode = 4;
            stepLimit = 24;
            break;
        case 185:
            stepLimit = 8;
            if (target != null) {
                posX = target.worldX;
                posY = (target.worldY - target.height) - 20;
            }
            // Same placement as case 39, but variant 2 uses sprite 462 instead of 328.
            if (variant == 3)
                headPart = new AnimatedSprite(25, 80, 40);
            else if (variant == 2)
                headPart = new AnimatedSprite(462, 4);
            else
                headPart = new AnimatedSprite(95, 32, 27);
            break;
        }
    }
}
