/*
 * ActorSprite is a MovingEntity whose one shown method, initEffect, turns the inherited effect
 * number in type and the byte variant in kind into a ready-to-run effect. It chooses idle, walk,
 * attack and death sprites and sets lifetime, frameDelay, speed, velocities, layer and origin, and
 * it can fill pattern, frameSequences or the particles list. initEffect reads x, y, targetX,
 * targetY, facing, owner, target and target14, so those fields must hold their values before it
 * runs. Many types hand off to initTypeNN helpers or to aimAt, initBurst and initScaledMotion.
 * Some spawn companion effects through WorldScreen.spawnEffect, and a few lock or re-task the
 * actor in target14.
 */
package unnamed;

public final class ActorSprite extends MovingEntity {
    /**
     * Actor that several types take their position from. Types 13, 27, 39, 40, 55, 56, 175 and 185
     * check it for null first. Types 149 to 153, 156, 158 and 178 read it directly, so it must be
     * set before initEffect runs for those. Types 153, 158 and 178 also overwrite its state and
     * currentAction.
     */
    private Actor2 target14;

    /**
     * Particles created during setup by types 11, 95, 111, 146 and 180. They live beside the
     * sprite fields and are not a replacement for them.
     */
    private ObjectList particles = new ObjectList();

    private ObjectList effects = new ObjectList();

    /**
     * Per-tick lists of frame indices. Types 88, 124, 125, 139 and 142 set lifetime to the array
     * length, so each tick of life gets one entry. Types 26, 91, 92, 121 and 152 set it without
     * tying lifetime to its length.
     */
    private int[] pattern;

    /**
     * Only type 136 fills this. Each element is the list of frames for one tick, and lifetime is
     * set to the outer length.
     */
    private int[][] frameSequences;

    private int lastIndex = 0;

    private boolean active = true;

    /**
     * Variant selector read by many cases to pick sprites or timings. It is not always just a
     * selector: type 11 overwrites it with 14 or 16, type 123 clamps it to 3, type 17 uses it as
     * the lifetime, type 141 copies it into colorIndex, and types 63 and 79 copy it into style.
     */
    private byte kind = 0;

    private int animationStep;

    /**
     * Starting frame offset. Type 13 draws it from the idle sprite's frameCount and type 20 from
     * MathUtil.random(8), so copies of the same effect do not animate in step.
     */
    private int frameOffset = 0;

    private long lastUpdateTime;

    /**
     * Spread settings written by the burst types 30, 85, 144 and 145. They are stored in these
     * fields and also passed straight to initBurst.
     */
    private int spreadCount = 0;

    /**
     * Copy of kind taken by the burst types before any other setup runs.
     */
    private int savedKind = 0;

    private int spreadMin;

    private int spreadMax;

    // Sets up sprites, lifetime and motion according to the effect type.
    private void initEffect() {
        // Offset from the current position to the target, used by types 23, 75 and 78 for aiming.
        // dx and dy are also reused as scratch: types 53 and 77 keep a computed lifetime in dx,
        // type 95 uses them as count and loop index, and type 146 uses dx as a loop index. Types
        // 13 and 27 recompute them after refreshing the target.
        int dx = targetX - x;
        int dy = targetY - y;
        // Most cases return at once. Those that end with break fall out of the switch, which has
        // the same effect because nothing follows it. Types with no case, such as 43, 67, 94 and
        // 165, reach default and leave every field unchanged. Type 166 returns without doing
        // anything.
        switch (type) {
            case 0:
                frameDelay = 2;
                lifetime = 6;
                idleSprite = new AnimatedSprite(3, 30, 50);
                // Variant 1 swaps to a different sprite and a shorter lifetime.
                if (kind == 1) {
                    lifetime = 5;
                    idleSprite = new AnimatedSprite(449, 5);
                    return;
                }
                break;
            case 1:
                frameDelay = 1;
                lifetime = 4;
                idleSprite = new AnimatedSprite(6, 38, 38);
                return;
            case 2:
                idleSprite = new AnimatedSprite(195, 40, 27, 40, 27);
                walkSprite = new AnimatedSprite(32, 45, 45, 34, 34);
                lifetime = 5;
                return;
            case 3:
                idleSprite = new AnimatedSprite(18, 20, 21);
                frameDelay = 1;
                lifetime = 4;
                return;
            case 4:
                idleSprite = new AnimatedSprite(19, 50, 54, 35, 38);
                // A positive kind switches to the alternate sprite and also spawns a type 47
                // effect with kind minus one. For example, kind 1 spawns variant 0 and kind 3
                // spawns variant 2.
                if (kind > 0) {
                    idleSprite = new AnimatedSprite(107, 50, 54, 38, 41);
                    WorldScreen.spawnEffect((short) 47, (byte) (kind - 1), x, y, facing, owner);
                }
                frameDelay = 1;
                lifetime = 5;
                return;
            case 5:
                idleSprite = new AnimatedSprite(21, 20, 21);
                frameDelay = 1;
                lifetime = 4;
                return;
            case 6:
                // Speed 100 and the multiplications by 100 below put this effect on scaled
                // coordinates before initScaledMotion runs. Type 87 uses the same scaling.
                speed = 100;
                idleSprite = new AnimatedSprite(298, 24, 24, 6);
                // Kinds 1 to 3 add a walk sprite. Kinds 2 and 3 also swap the idle sprite, and
                // only kind 3 adds an attack sprite.
                if (kind == 1 || kind == 2 || kind == 3) {
                    if (kind == 2 || kind == 3) {
                        idleSprite = new AnimatedSprite(299, 26, 26, 2);
                    }
                    walkSprite = new AnimatedSprite(27, 24, 24);
                    if (kind == 3) {
                        attackSprite = new AnimatedSprite(326, 26, 26, 3);
                    }
                }
                // The effect's damage comes from the owner's attack value. Without an owner,
                // damage keeps whatever value it already had.
                if (owner != null) {
                    damage = owner.attack;
                }
                frameDelay = 1;
                lifetime = MathUtil.randomRange(12, 20);
                x *= 100;
                y *= 100;
                initScaledMotion();
                return;
            case 7:
                // The effect follows its owner, so owner must not be null here, because
                // target.posY is read below.
                target = owner;
                idleSprite = new AnimatedSprite(12, 15, 15);
                speed = 24;
                lifetime = 20;
                y -= 6;
                // Facing 0 shifts the effect 20 pixels left, and any other facing shifts it 20
                // pixels right.
                if (facing == 0) {
                    x -= 20;
                } else {
                    x += 20;
                }
                // The final height is the middle of the owner's body. For example, posY 200 with
                // bodyHeight 40 gives y = 180.
                y = target.posY - target.bodyHeight / 2;
                return;
            case 8:
                idleSprite = new AnimatedSprite(30, 38, 38);
                frameDelay = 2;
                lifetime = 6;
                return;
            case 9:
                idleSprite = new AnimatedSprite(34, 62, 64, 45, 46);
                frameDelay = 2;
                lifetime = 6;
                return;
            case 10:
                // The sprite number is picked at random from 15 upward, so repeated spawns can
                // look different.
                idleSprite = new AnimatedSprite(15 + MathUtil.random(3), 55, 55, 40, 40);
                frameDelay = 2;
                lifetime = 6;
                return;
            case 11:
                {
                    // kind becomes 14 plus MathUtil.random(2) shifted left by one. If random(2)
                    // yields 0 or 1, kind becomes 14 or 16, and that value is then used directly
                    // as the particle's sprite number.
                    kind = (byte) (14 + (MathUtil.random(2) << 1));
                    Particle particle;
                    (particle = new Particle()).x = x;
                    particle.y = y;
                    particle.life = 6;
                    // Sprite 14 is built with the three-argument form and 16 with the
                    // five-argument form, the same way type 19 builds them.
                    if (kind == 14) {
                        particle.sprite = new AnimatedSprite(kind, 55, 55);
                    } else {
                        particle.sprite = new AnimatedSprite(kind, 55, 55, 40, 40);
                    }
                    particles.add(particle);
                    frameDelay = 2;
                    lifetime = 6;
                    // Alongside the particle, the effect spawns a companion type 93 effect at the
                    // same spot.
                    WorldScreen.spawnEffect((short) 93, 0, x, y, facing, owner);
                    return;
                }
            case 12:
                idleSprite = new AnimatedSprite(36, 28, 28);
                if (kind == 1) {
                    idleSprite = new AnimatedSprite(106, 28, 28);
                    WorldScreen.spawnEffect((short) 36, 0, x, y, facing, owner);
                }
                frameDelay = 2;
                lifetime = 6;
                return;
            case 13:
                {
                    // The target is refreshed from target14 so the aim points at the centre of its
                    // body, and dx and dy are recomputed from that point.
                    if (target14 != null) {
                        targetX = target14.posX;
                        targetY = target14.posY - target14.bodyHeight / 2;
                    }
                    dx = targetX - x;
                    dy = targetY - y;
                    // Kinds 3, 4 and 5 always get walk and attack sprites. Kinds 4 and 5 then
                    // replace the idle sprite, and kind 5 also replaces the walk sprite. Kinds 1
                    // and 2 get a walk sprite, kind 2 also gets an attack sprite, and all other
                    // kinds get only the idle sprite.
                    if (kind != 3 && kind != 4 && kind != 5) {
                        if (kind == 1 || kind == 2) {
                            walkSprite = new AnimatedSprite(69, 14, 48);
                            if (kind == 2) {
                                attackSprite = new AnimatedSprite(27, 24, 32);
                            }
                        }
                        idleSprite = new AnimatedSprite(44, 25, 15);
                    } else {
                        walkSprite = new AnimatedSprite(69, 14, 48);
                        attackSprite = new AnimatedSprite(27, 24, 32);
                        idleSprite = new AnimatedSprite(275, 35, 25);
                        if (kind == 4 || kind == 5) {
                            idleSprite = new AnimatedSprite(318, 35, 25);
                        }
                        if (kind == 5) {
                            walkSprite = new AnimatedSprite(410, 3);
                        }
                    }
                    frameDelay = 1;
                    speed = 12;
                    // Sets the heading toward the offset computed above. A null TrackTarget is
                    // passed, so the aim uses only dx and dy.
                    aimAt(dx, dy, (TrackTarget) null);
                    frameOffset = MathUtil.random(idleSprite.frameCount);
                    return;
                }
            case 14:
                idleSprite = new AnimatedSprite(42, 53, 48);
                velocityY = 4;
                lifetime = 4;
                frameDelay = 2;
                return;
            case 15:
                target = owner;
                lifetime = 15;
                return;
            case 16:
                lifetime = 3;
                // A negative kind selects the taller sprite variant.
                if (kind < 0) {
                    idleSprite = new AnimatedSprite(301, 80, 32, 3);
                } else {
                    idleSprite = new AnimatedSprite(300, 80, 25, 3);
                }
                if (owner != null) {
                    damage = owner.attack;
                }
                frameDelay = 2;
                // The velocity defaults to moving left, and only facing 2 moves right. Facing 0
                // and any other value keep the leftward motion.
                velocityX = -4;
                if (facing == 2) {
                    velocityX = 4;
                    return;
                }
                break;
            case 17:
                idleSprite = new AnimatedSprite(39, 53, 28);
                // The variant value is used as the duration. Types 88 and 142 spawn this type with
                // kind from randomRange(20, 30), which becomes its lifetime here.
                lifetime = kind;
                layer = -1;
                return;
            case 18:
                idleSprite = new AnimatedSprite(33, 62, 42, 40, 27);
                lifetime = 10;
                frameDelay = 2;
                velocityY = -2;
                return;
            case 19:
                if (kind == 0) {
                    idleSprite = new AnimatedSprite(14, 55, 55);
                    walkSprite = new AnimatedSprite(15, 55, 55, 40, 40);
                } else if (kind == 1) {
                    idleSprite = new AnimatedSprite(16, 55, 55, 40, 40);
                    walkSprite = new AnimatedSprite(17, 55, 55, 40, 40);
                }
                lifetime = 8;
                frameDelay = 2;
                return;
            case 20:
                idleSprite = new AnimatedSprite(49, 70, 70, 50, 50);
                frameDelay = 2;
                lifetime = 6;
                frameOffset = MathUtil.random(8);
                return;
            case 21:
                initType21();
                return;
            case 22:
                initType22();
                return;
            case 23:
                {
                    // Speed is set before initType23 runs so the helper and the aimAt call that
                    // follows both see it.
                    speed = 14;
                    initType23();
                    aimAt(dx, dy, (TrackTarget) null);
                    return;
                }
            case 24:
                initType24();
                return;
            case 25:
                // Kind 4 gets its own sprite. Otherwise kinds 1 to 3 add a walk sprite and kinds 2
                // and 3 add an attack sprite on top of it.
                if (kind == 4) {
                    idleSprite = new AnimatedSprite(281, 29, 50);
                } else {
                    idleSprite = new AnimatedSprite(68, 28, 44);
                    if (kind == 1 || kind == 2 || kind == 3) {
                        walkSprite = new AnimatedSprite(69, 14, 48);
                        if (kind == 2 || kind == 3) {
                            attackSprite = new AnimatedSprite(27, 24, 32);
                        }
                    }
                }
                // originX sits 5 pixels to one side of x: left of it normally, and right of it
                // when facing is 0.
                originX = x - 5;
                if (facing == 0) {
                    originX = x + 5;
                }
                frameDelay = 2;
                lifetime = 6;
                // Kind 3 is the only kind that ends early, after 4 ticks instead of 6.
                if (kind == 3) {
                    lifetime = 4;
                    return;
                }
                break;
            case 26:
                // Kinds 2 to 5 each pick a distinct sprite, and every other kind falls back to the
                // default one.
                if (kind == 2) {
                    idleSprite = new AnimatedSprite(278, 70, 70);
                } else if (kind == 3) {
                    idleSprite = new AnimatedSprite(279, 70, 70);
                } else if (kind == 4) {
                    idleSprite = new AnimatedSprite(420, 70, 70);
                } else if (kind == 5) {
                    idleSprite = new AnimatedSprite(466, 4);
                } else {
                    idleSprite = new AnimatedSprite(70, 52, 60, 36, 41);
                }
                frameDelay = 1;
                lifetime = 6;
                // Frame order over the lifetime. With the default lifetime of 6 and a 5-entry
                // pattern, frame 0 appears twice and the sequence ends on frame 3.
                pattern = new int[]{0, 1, 2, 0, 3};
                // Kind 1 shortens the effect to 4 ticks with a 3-entry pattern.
                if (kind == 1) {
                    lifetime = 4;
                    pattern = new int[]{0, 2, 0};
                    return;
                }
                break;
            case 27:
                {
                    // This type works like type 13, but it aims at target14's feet (posY) rather
                    // than the middle of its body.
                    if (target14 != null) {
                        targetX = target14.posX;
                        targetY = target14.posY;
                    }
                    dx = targetX - x;
                    dy = targetY - y;
                    idleSprite = new AnimatedSprite(72, 32, 60);
                    walkSprite = new AnimatedSprite(27, 24, 32);
                    frameDelay = 2;
                    speed = 12;
                    aimAt(dx, dy, (TrackTarget) null);
                    return;
                }
            case 28:
                frameDelay = 1;
                idleSprite = new AnimatedSprite(9, 63, 21);
                lifetime = 24;
                velocityY = -3;
                // If a target is set, the effect starts at the middle of its body before the type
                // 50 companion is spawned, so the companion appears at that same point.
                if (target != null) {
                    x = target.posX;
                    y = target.posY - target.bodyHeight / 2;
                }
                WorldScreen.spawnEffect((short) 50, 0, x, y, facing, owner);
                return;
            case 29:
                originX = x;
                originY = y;
                lifetime = 20;
                idleSprite = new AnimatedSprite(74, 60, 74);
                walkSprite = new AnimatedSprite(75, 82, 25);
                attackSprite = new AnimatedSprite(18, 20, 21);
                return;
            case 30:
                savedKind = kind;
                // The origin is kept multiplied by 1000 as a fixed-point value, unlike the plain
                // pixel coordinates in x and y.
                originX = x * 1000;
                originY = y * 1000;
                lifetime = MathUtil.randomRange(4, 6);
                speed = 5;
                spreadMin = 10;
                spreadMax = 20;
                spreadCount = 4;
                // Spawns the burst with speed 5, a spread from 10 to 20, a fourth argument of 0
                // and a count of 4. Type 85 passes 10 as the fourth argument, type 144 uses 7, 15
                // to 20 and 8, and type 145 uses 5, 10 to 15 and 4.
                initBurst(speed, spreadMin, spreadMax, 0, spreadCount);
                return;
            case 31:
                initType31();
                return;
            case 32:
                initType32();
                return;
            case 33:
                lifetime = 8;
                target = owner;
                return;
            case 34:
                idleSprite = new AnimatedSprite(104, 30, 30);
                frameDelay = 2;
                lifetime = 6;
                return;
            case 35:
                idleSprite = new AnimatedSprite(89, 28, 44);
                frameDelay = 2;
                lifetime = 6;
                return;
            case 36:
                if (kind == 1) {
                    idleSprite = new AnimatedSprite(283, 22, 28);
                } else {
                    idleSprite = new AnimatedSprite(78, 22, 28);
                }
                // Gives a random sideways drift from randomSigned(2) while the effect rises at 3
                // per tick.
                velocityX = MathUtil.randomSigned(2);
                velocityY = -3;
                lifetime = MathUtil.randomRange(7, 12);
                return;
            case 37:
                originX = x;
                originY = y;
                lifetime = 20;
                idleSprite = new AnimatedSprite(69, 14, 48);
                // Kind 1 uses a different walk sprite and adds an attack sprite. Every other kind
                // gets only the plain walk sprite.
                if (kind == 1) {
                    walkSprite = new AnimatedSprite(103, 35, 19, 35, 19);
                    attackSprite = new AnimatedSprite(18, 20, 21);
                    return;
                }
                walkSprite = new AnimatedSprite(102, 35, 19);
                return;
            case 38:
                lifetime = 5;
                // Kinds 1, 2 and 3 are checked in turn. Kind 3 gives the same sprite as any
                // unmatched kind.
                if (kind == 1) {
                    idleSprite = new AnimatedSprite(104, 30, 30);
                    return;
                }
                if (kind == 2) {
                    idleSprite = new AnimatedSprite(243, 36, 36);
                    return;
                }
                if (kind == 3) {
                    idleSprite = new AnimatedSprite(82, 30, 30);
                    return;
                }
                idleSprite = new AnimatedSprite(82, 30, 30);
                return;
            case 39:
                lifetime = 8;
                // Places the effect 20 pixels above the top of target14's body, for example posY
                // 200 and bodyHeight 40 give y = 140. The same placement is used by types 40, 175
                // and 185.
                if (target14 != null) {
                    x = target14.posX;
                    y = target14.posY - target14.bodyHeight - 20;
                }
                if (kind == 3) {
                    idleSprite = new AnimatedSprite(25, 80, 40);
                    return;
                }
                if (kind == 2) {
                    idleSprite = new AnimatedSprite(328, 38, 27);
                    return;
                }
                idleSprite = new AnimatedSprite(95, 32, 27);
                return;
            case 40:
                lifetime = 6;
                if (target14 != null) {
                    x = target14.posX;
                    y = target14.posY - target14.bodyHeight - 20;
                }
                // Kinds 2 and 4 use the alternate walk sprite. Every kind gets the same attack
                // sprite.
                if (kind == 2) {
                    idleSprite = new AnimatedSprite(328, 38, 27);
                    walkSprite = new AnimatedSprite(329, 56, 31);
                } else if (kind == 4) {
                    idleSprite = new AnimatedSprite(462, 4);
                    walkSprite = new AnimatedSprite(329, 56, 31);
                } else {
                    idleSprite = new AnimatedSprite(95, 32, 27);
                    walkSprite = new AnimatedSprite(97, 56, 31);
                }
                attackSprite = new AnimatedSprite(96, 28, 79, 1);
                return;
            case 41:
                lifetime = 4;
                idleSprite = new AnimatedSprite(93, 64, 48, 41, 31);
                return;
            case 42:
                lifetime = 4;
                idleSprite = new AnimatedSprite(98, 78, 70, 56, 50);
                return;
            case 44:
                lifetime = 9;
                target = owner;
                return;
            case 45:
                layer = -1;
                idleSprite = new AnimatedSprite(168, 112, 69, 89, 55);
                lifetime = 8;
                frameDelay = 2;
                return;
            case 46:
            // Types 46 and 159 share one setup helper.
            case 159:
                initType46();
                return;
            case 47:
                initType47();
                return;
            case 48:
                initType48();
                return;
            case 49:
                initType49();
                return;
            case 50:
                initType50();
                return;
            case 51:
                target = owner;
                // Like type 7, this reads the owner through target for the height, so owner must
                // be set.
                lifetime = 16;
                if (facing == 0) {
                    x -= 20;
                } else {
                    x += 20;
                }
                y = target.posY - target.bodyHeight / 2;
                walkSprite = new AnimatedSprite(23, 24, 24);
                idleSprite = new AnimatedSprite(27, 24, 24);
                return;
            case 52:
                idleSprite = new AnimatedSprite(118, 62, 64, 47, 48);
                lifetime = 8;
                frameDelay = 2;
                WorldScreen.spawnEffect((short) 63, 0, x, y, facing, owner);
                return;
            case 53:
                idleSprite = new AnimatedSprite(121, 32, 32);
                // The duration shrinks as the speed bonuses grow: 12 divided by (1 + bonus/100),
                // truncated, with a minimum of 1. A total bonus of 50 gives 8 and 200 gives 4. A
                // bonus of 1200 gives about 0.92, which truncates to 0 and is raised to 1. Type 77
                // uses the same formula.
                if ((dx = (int) (12.0 / (1.0 + (GameState.speedBonus + GameState.extraSpeedBonus) / 100.0))) <= 0) {
                    dx = 1;
                }
                lifetime = dx;
                frameDelay = 2;
                return;
            case 54:
                initType54();
                return;
            case 55:
                idleSprite = new AnimatedSprite(100, 15, 20);
                lifetime = 10;
                frameDelay = 2;
                if (target14 != null) {
                    x = target14.posX;
                    y = target14.posY;
                    return;
                }
                break;
            case 56:
                idleSprite = new AnimatedSprite(8, 40, 47, 40, 47);
                lifetime = 4;
                // The target is locked only when one exists and its state is not 4. If that check
                // fails, the case falls out with just sprite and lifetime set.
                if (target14 != null && target14.state != 4) {
                    target14.locked = true;
                    return;
                }
                break;
            case 57:
                idleSprite = new AnimatedSprite(107, 50, 54, 38, 41);
                lifetime = 10;
                frameDelay = 2;
                return;
            case 58:
                idleSprite = new AnimatedSprite(138, 62, 64, 47, 48);
                lifetime = 8;
                frameDelay = 2;
                WorldScreen.spawnEffect((short) 63, 0, x, y, facing, owner);
                return;
            case 59:
                initType59();
                return;
            case 60:
                initType60();
                return;
            case 61:
                frameDelay = 1;
                lifetime = 4;
                idleSprite = new AnimatedSprite(143, 38, 38);
                return;
            case 62:
                layer = -1;
                // The sprite depends on the global Settings.mode value.
                if (Settings.mode == 2) {
                    idleSprite = new AnimatedSprite(154, 20, 15);
                } else {
                    idleSprite = new AnimatedSprite(151, 20, 15);
                }
                // The duration grows with horizontal distance and is then forced to be odd. A
                // distance of 135 gives 13 + 20 = 33, which stays. A distance of 100 gives 30,
                // which is bumped to 31.
                lifetime = MathUtil.abs(targetX - x) / 10 + 20;
                if (lifetime % 2 == 0) {
                    lifetime++;
                }
                velocityX = 10;
                // The effect moves 10 per tick toward targetX, or left when the target lies to the
                // left.
                if (targetX < x) {
                    velocityX = -10;
                    return;
                }
                break;
            case 63:
                layer = -1;
                if (kind <= 2) {
                    // Kinds up to 2 get a random style from MathUtil.random(3), and larger kinds
                    // use their own value as the style.
                    style = MathUtil.random(3);
                } else {
                    style = kind;
                }
                idleSprite = new AnimatedSprite(245, 25, 21, 3);
                lifetime = MathUtil.randomRange(30, 50);
                return;
            case 64:
                if (kind == 1) {
                    idleSprite = new AnimatedSprite(279, 70, 70);
                } else if (kind == 2) {
                    idleSprite = new AnimatedSprite(420, 70, 70);
                } else if (kind == 3) {
                    idleSprite = new AnimatedSprite(466, 4);
                } else {
                    idleSprite = new AnimatedSprite(169, 52, 60, 40, 46);
                }
                frameDelay = 1;
                lifetime = 4;
                return;
            case 65:
                idleSprite = new AnimatedSprite(171, 153, 84, 100, 54);
                frameDelay = 2;
                lifetime = 8;
                layer = -1;
                return;
            case 66:
                layer = -1;
                idleSprite = new AnimatedSprite(226, 13, 11, 3);
                lifetime = MathUtil.randomRange(15, 20);
                return;
            case 68:
                idleSprite = new AnimatedSprite(177, 48, 56, 40, 47);
                lifetime = 8;
                frameDelay = 2;
                WorldScreen.spawnEffect((short) 59, 0, x, y - 10, facing, owner);
                return;
            case 69:
                // Records the creation time and sets phase 2 so timeLimit can be measured against
                // startTime.
                startTime = GameState.currentTime;
                setPhase(2);
                timeLimit = 3000;
                return;
            case 70:
                lifetime = 40;
                setPhase(5);
                return;
            case 71:
                idleSprite = new AnimatedSprite(190, 30, 30);
                lifetime = 6;
                frameDelay = 2;
                return;
            case 72:
                lifetime = 3;
                idleSprite = new AnimatedSprite(191, 60, 17);
                frameDelay = 2;
                velocityX = -3;
                if (facing == 2) {
                    velocityX = 3;
                    return;
                }
                break;
            case 73:
                speed = 2;
                // The duration equals the ticks needed to cover the horizontal distance at this
                // speed, plus one. A distance of 9 gives 9 / 2 + 1 = 5, and a distance of 0 still
                // gives 1. Type 74 does the same and also sets layer -1.
                lifetime = MathUtil.abs(targetX - x) / speed + 1;
                return;
            case 74:
                speed = 2;
                lifetime = MathUtil.abs(targetX - x) / speed + 1;
                layer = -1;
                return;
            case 75:
                {
                    speed = 5;
                    idleSprite = new AnimatedSprite(192, 25, 25);
                    walkSprite = new AnimatedSprite(51, 9, 9);
                    attackSprite = new AnimatedSprite(52, 5, 5);
                    dx = targetX - x;
                    dy = targetY - y;
                    aimAt(dx, dy, (TrackTarget) null);
                    return;
                }
            case 76:
                initType76();
                return;
            case 77:
                frameDelay = 2;
                idleSprite = new AnimatedSprite(85, 34, 34, 28, 28);
                if ((dx = (int) (12.0 / (1.0 + (GameState.speedBonus + GameState.extraSpeedBonus) / 100.0))) <= 0) {
                    dx = 1;
                }
                lifetime = dx;
                return;
            case 78:
                {
                    speed = 8;
                    idleSprite = new AnimatedSprite(192, 25, 25);
                    walkSprite = new AnimatedSprite(51, 9, 9);
                    attackSprite = new AnimatedSprite(52, 5, 5);
                    dx = targetX - x;
                    dy = targetY - y;
                    aimAt(dx, dy, (TrackTarget) null);
                    return;
                }
            case 79:
                // The level-up image is loaded only once and cached in SpriteCache, so later type
                // 79 effects share the same sprite object.
                if (SpriteCache.levelUpSprite == null) {
                    SpriteCache.levelUpSprite = new AnimatedSprite(ImageHolder.fromResource("/interface/levelup.png"), 115, 35);
                }
                idleSprite = SpriteCache.levelUpSprite;
                velocityY = -3;
                // Odd kinds rise more slowly. In Java a negative odd kind has remainder -1, so it
                // keeps the faster rise.
                if (kind % 2 == 1) {
                    velocityY = -2;
                }
                lifetime = 18;
                style = kind;
                return;
            case 80:
                idleSprite = new AnimatedSprite(11, 40, 50);
                lifetime = 4;
                frameDelay = 2;
                return;
            case 81:
                idleSprite = new AnimatedSprite(106, 28, 28);
                lifetime = 6;
                frameDelay = 2;
                return;
            case 82:
                idleSprite = new AnimatedSprite(198, 40, 40);
                walkSprite = new AnimatedSprite(85, 34, 34, 28, 28);
                lifetime = 6;
                frameDelay = 2;
                return;
            case 83:
                initType83();
                return;
            case 84:
                initType84();
                return;
            case 85:
                savedKind = kind;
                originX = x * 1000;
                originY = y * 1000;
                lifetime = MathUtil.randomRange(4, 6);
                speed = 5;
                spreadMin = 10;
                spreadMax = 20;
                spreadCount = 4;
                initBurst(speed, spreadMin, spreadMax, 10, spreadCount);
                idleSprite = new AnimatedSprite(51, 9, 9);
                walkSprite = new AnimatedSprite(52, 5, 5);
                return;
            case 86:
                frameDelay = 2;
                lifetime = 6;
                idleSprite = new AnimatedSprite(84, 64, 40);
                return;
            case 87:
                speed = 100;
                idleSprite = new AnimatedSprite(80, 30, 15);
                frameDelay = 2;
                lifetime = MathUtil.randomRange(6, 12);
                x *= 100;
                y *= 100;
                initScaledMotion();
                return;
            case 88:
                idleSprite = new AnimatedSprite(46, 70, 100, 49, 70);
                // Each value is the frame for one tick: frames 0, 1 and 3 are held for 3 ticks,
                // frame 2 for 7 and frame 4 for 5, which totals 21 ticks to match lifetime.
                pattern = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4};
                lifetime = pattern.length;
                // The companion type 17 effect takes the random value as its kind, which that type
                // then uses as its lifetime.
                WorldScreen.spawnEffect((short) 17, MathUtil.randomRange(20, 30), x, y, facing, owner);
                return;
            case 89:
                idleSprite = new AnimatedSprite(34, 62, 64, 45, 46);
                lifetime = 6;
                frameDelay = 2;
                return;
            case 90:
                if (kind == 1) {
                    idleSprite = new AnimatedSprite(195, 40, 27, 40, 27);
                } else {
                    idleSprite = new AnimatedSprite(26, 40, 20);
                }
                frameDelay = 2;
                lifetime = 4;
                return;
            case 91:
                lifetime = 4;
                pattern = new int[]{4, 3, 2, 0};
                idleSprite = new AnimatedSprite(121, 32, 32);
                return;
            case 92:
                lifetime = 4;
                pattern = new int[]{4, 4, 5, 5};
                idleSprite = new AnimatedSprite(85, 34, 34, 28, 28);
                return;
            case 93:
                initType93();
                return;
            case 95:
                // dx becomes the particle count, from randomRange(5, 8), and dy is the loop index.
                dx = MathUtil.randomRange(5, 8);
                for (dy = 0; dy < dx; dy++) {
                    // Each particle starts at a random offset, records that height in baseY, and
                    // gets an upward velocity.
                    Particle particle = new Particle(MathUtil.randomSigned(20), MathUtil.random(10));
                    particle.baseY = particle.y;
                    particle.velocityY = -MathUtil.randomRange(2, 4);
                    particles.add(particle);
                }
                return;
            case 96:
                initType96();
                return;
            case 97:
                initType97();
                return;
            case 98:
                idleSprite = new AnimatedSprite(92, 64, 126, 45, 89, 1);
                walkSprite = new AnimatedSprite(99, 32, 32);
                lifetime = 16;
                return;
            case 99:
                idleSprite = new AnimatedSprite(201, 64, 50, 45, 35);
                walkSprite = new AnimatedSprite(202, 40, 92, 30, 69, 1);
                attackSprite = new AnimatedSprite(99, 32, 32);
                lifetime = 12;
                return;
            case 100:
                idleSprite = new AnimatedSprite(144, 37, 55);
                frameDelay = 3;
                lifetime = 6;
                return;
            case 101:
                initType101();
                return;
            case 102:
                initType102();
                return;
            case 103:
                initType103();
                return;
            case 104:
                initType104();
                return;
            case 105:
                initType105();
                return;
            case 106:
                lifetime = 10;
                idleSprite = new AnimatedSprite(101, 40, 47);
                return;
            case 107:
                initType59();
                return;
            case 108:
                // A disabled-effects setting marks the effect finished, but setup still runs in
                // full afterwards. Types 109, 110 and 115 follow the same order.
                if (GameState.effectsDisabled()) {
                    finished = true;
                }
                initType108();
                return;
            case 109:
                if (GameState.effectsDisabled()) {
                    finished = true;
                }
                idleSprite = new AnimatedSprite(223, 19, 15);
                frameDelay = 2;
                // The lifetime is exactly one pass through the animation: frame count times frame
                // delay.
                lifetime = idleSprite.frameCount * frameDelay;
                // Shifts the sprite up by its frame height so its bottom edge sits at the spawn
                // point. With facing 2 it is also shifted left by one frame width.
                y -= idleSprite.frameHeight;
                if (facing == 2) {
                    x -= idleSprite.frameWidth;
                    return;
                }
                break;
            case 110:
            case 115:
                if (GameState.effectsDisabled()) {
                    finished = true;
                }
                initType59();
                return;
            case 111:
                lifetime = 60;
                idleSprite = new AnimatedSprite(238, 30, 73);
                walkSprite = new AnimatedSprite(67, 3, 25, 1);
                attackSprite = new AnimatedSprite(239, 38, 22, 38, 22);
                for (int index = 0; index < 3; index++) {
                    Particle particle;
                    (particle = new Particle(MathUtil.randomSigned(20), -5 + MathUtil.random(10))).velocityY = -MathUtil.randomRange(12, 20);
                    particle.frame = MathUtil.random(walkSprite.frameCount);
                    particles.add(particle);
                }
                return;
            case 112:
                layer = -1;
                idleSprite = new AnimatedSprite(246, 49, 21, 35, 15, 4);
                lifetime = 40;
                return;
            case 113:
                idleSprite = new AnimatedSprite(252, 62, 64, 40, 41);
                walkSprite = new AnimatedSprite(174, 40, 40, 4);
                speed = 12;
                // Kind 2 moves faster, with speed 14 instead of 12.
                if (kind == 2) {
                    speed = 14;
                }
                lifetime = 10;
                // The heading is drawn from MathUtil.random(90).
                heading = MathUtil.random(90);
                return;
            case 114:
                velocityX = 3;
                // Facing 0 moves the effect left, and any other facing moves it right.
                if (facing == 0) {
                    velocityX = -3;
                }
                idleSprite = new AnimatedSprite(259, 30, 14);
                lifetime = 4;
                frameDelay = 2;
                return;
            case 116:
                if (kind == 1) {
                    layer = -1;
                }
                idleSprite = new AnimatedSprite(268, 24, 32);
                lifetime = 20;
                return;
            case 117:
                layer = -1;
                idleSprite = new AnimatedSprite(269, 24, 10);
                if (MathUtil.random(3) == 0) {
                    style = 1;
                }
                lifetime = MathUtil.randomRange(16, 30);
                return;
            case 118:
                idleSprite = new AnimatedSprite(144, 37, 55);
                frameDelay = 3;
                lifetime = 6;
                return;
            case 119:
                initType119();
                return;
            case 120:
                initType120();
                return;
            case 121:
                pattern = new int[]{-1448732, -659216, -198408, -1, -1};
                lifetime = 16;
                return;
            case 122:
                lifetime = 10;
                frameDelay = 2;
                idleSprite = new AnimatedSprite(289, 60, 60, 3);
                return;
            case 123:
                lifetime = 8;
                frameDelay = 2;
                idleSprite = new AnimatedSprite(290, 60, 60, 4);
                // Kinds above 3 are clamped down to 3.
                if (kind > 3) {
                    kind = 3;
                    return;
                }
                break;
            case 124:
                idleSprite = new AnimatedSprite(246, 49, 21, 4);
                pattern = new int[]{3, 1, 0, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 0, 1, 2, 3};
                // The frames play in the order stored, one entry per tick, and lifetime equals the
                // array length.
                lifetime = pattern.length;
                layer = -1;
                return;
            case 125:
                // The frame index climbs to 4, holds there, then climbs back down, giving a
                // rise-hold-fall animation.
                pattern = new int[]{0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 2, 1, 0};
                lifetime = pattern.length;
                idleSprite = new AnimatedSprite(294, 57, 57, 3);
                return;
            case 126:
                initType126();
                return;
            case 127:
                initType127();
                return;
            case 128:
                initType128();
                return;
            case 129:
                return;
            case 130:
                initType130();
                return;
            case 131:
                idleSprite = new AnimatedSprite(306, 38, 22, 3);
                return;
            case 132:
                idleSprite = new AnimatedSprite(309, 78, 70, 4);
                // Kind 0 is a short, slow sweep: 4 ticks at speed 6. Any other kind lasts 16 ticks
                // at speed 16. Both move left unless facing is 2.
                if (kind == 0) {
                    lifetime = 4;
                    frameDelay = 1;
                    velocityX = -6;
                    if (facing == 2) {
                        velocityX = 6;
                        return;
                    }
                    break;
                }
                lifetime = 16;
                frameDelay = 1;
                velocityX = -16;
                if (facing == 2) {
                    velocityX = 16;
                    return;
                }
                break;
            case 133:
                if (kind == 1) {
                    idleSprite = new AnimatedSprite(314, 96, 39);
                } else {
                    idleSprite = new AnimatedSprite(312, 121, 77);
                }
                lifetime = 30;
                layer = -1;
                return;
            case 134:
                idleSprite = new AnimatedSprite(314, 96, 39);
                walkSprite = new AnimatedSprite(315, 77, 54, 3);
                lifetime = 30;
                layer = -1;
                return;
            case 135:
                idleSprite = new AnimatedSprite(320, 62, 44);
                lifetime = 4;
                frameDelay = 2;
                velocityX = -20;
                if (facing == 2) {
                    velocityX = 20;
                    return;
                }
                break;
            case 136:
                idleSprite = new AnimatedSprite(321, 52, 70, 3);
                frameDelay = 1;
                // new int[1] is a one-entry list holding frame 0. Empty entries list no frames for
                // that tick. There are 20 entries in all, so the lifetime is 20.
                frameSequences = new int[][]{new int[1], {3}, new int[0], new int[0], new int[0], {1}, {4}, new int[0], new int[0],
                        new int[0], {2}, {5}, new int[0], {3, 2, 1}, {0, 2, 4}, {3, 5, 4}, new int[0], {3, 2, 1},
                        {0, 2, 4}, {3, 5, 4}};
                lifetime = frameSequences.length;
                return;
            case 137:
                initType137();
                return;
            case 138:
                lifetime = 5;
                idleSprite = new AnimatedSprite(243, 36, 36, 4);
                return;
            case 139:
                // Kind 1 picks the wider sprite and its own frame pattern. Every other kind uses
                // the narrower sprite.
                if (kind == 1) {
                    idleSprite = new AnimatedSprite(407, 52, 199, 1);
                } else {
                    idleSprite = new AnimatedSprite(327, 38, 198, 1);
                }
                if (kind == 1) {
                    pattern = new int[]{0, 0, -1, 1, -1, 0, 0, -1, 1, 1};
                } else {
                    pattern = new int[]{0, 0, -1, 1, -1, 2, 2, -1, 3};
                }
                lifetime = pattern.length;
                return;
            case 140:
            case 167:
                initType140();
                return;
            case 141:
                // The variant doubles as the colour index handed to the sprite constructor.
                colorIndex = kind;
                idleSprite = new AnimatedSprite(335, 80, 80, (byte) 2, colorIndex);
                lifetime = 8;
                frameDelay = 2;
                return;
            case 142:
                idleSprite = new AnimatedSprite(46, 70, 100, 49, 70);
                // Kind 1 holds frame 1 for most of its life, while other kinds hold frame 0. Both
                // versions end on frame 4 and, like type 88, spawn a type 17 companion.
                if (kind == 1) {
                    pattern = new int[]{0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4};
                } else {
                    pattern = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4};
                }
                lifetime = pattern.length;
                WorldScreen.spawnEffect((short) 17, MathUtil.randomRange(20, 30), x, y, facing, owner);
                return;
            case 143:
                // Only kinds 0 to 11 are valid. They map to sprite numbers 338 to 349, so kind 5
                // uses sprite 343. Any other kind marks the effect finished at once without
                // assigning a sprite.
                if (kind >= 0 && kind <= 11) {
                    idleSprite = new AnimatedSprite(338 + kind, 1);
                    lifetime = 30;
                    // The upward speed is 9, varied by randomSigned(3).
                    velocityY = -9 + MathUtil.randomSigned(3);
                    return;
                }
                finished = true;
                return;
            case 144:
                savedKind = kind;
                layer = -1;
                originX = x * 1000;
                originY = y * 1000;
                lifetime = MathUtil.randomRange(4, 6);
                speed = 7;
                spreadMin = 15;
                spreadMax = 20;
                spreadCount = 8;
                initBurst(speed, spreadMin, spreadMax, 0, spreadCount);
                return;
            case 145:
                savedKind = kind;
                layer = -1;
                originX = x * 1000;
                originY = y * 1000;
                lifetime = MathUtil.randomRange(4, 6);
                speed = 5;
                spreadMin = 10;
                spreadMax = 15;
                spreadCount = 4;
                initBurst(speed, spreadMin, spreadMax, 0, spreadCount);
                return;
            case 146:
                {
                    idleSprite = new AnimatedSprite(85, 34, 34, 28, 28);
                    // First ring of four particles at speed factor 7. The angle steps by 120, then
                    // 60, then 120, so the particles use angles 30, 150, 210 and 330. Their
                    // positions start at x and y scaled by 1000.
                    int angle = 30;
                    for (dx = 0; dx < 4; dx++) {
                        Particle particle;
                        (particle = new Particle(x * 1000, y * 1000)).velocityX = MathUtil.cos(angle) * 7;
                        particle.velocityY = MathUtil.sin(angle) * 7;
                        particles.add(particle);
                        if (dx != 0 && dx != 2) {
                            angle += 60;
                        } else {
                            angle += 120;
                        }
                    }
                    // Second ring of four particles at speed factor 12, using angles 0, 90, 180
                    // and 270.
                    angle = 0;
                    for (dx = 0; dx < 4; dx++) {
                        Particle particle;
                        (particle = new Particle(x * 1000, y * 1000)).velocityX = MathUtil.cos(angle) * 12;
                        particle.velocityY = MathUtil.sin(angle) * 12;
                        particles.add(particle);
                        angle += 90;
                    }
                    lifetime = 10;
                    return;
                }
            case 147:
                initType147();
                return;
            case 148:
                idleSprite = new AnimatedSprite(312, 121, 77);
                lifetime = 20;
                layer = -1;
                return;
            case 149:
                idleSprite = new AnimatedSprite(327, 38, 198, 1);
                lifetime = 4;
                frameDelay = 1;
                // target14 is read without a null check here. Types 150 to 153, 156, 158 and 178
                // do the same, so they need target14 set before this runs.
                y = target14.posY;
                return;
            case 150:
                idleSprite = new AnimatedSprite(367, 35, 14);
                lifetime = 1000;
                frameDelay = 2;
                y = target14.posY - target14.bodyHeight;
                return;
            case 151:
                idleSprite = new AnimatedSprite(87, 35, 35, 5);
                lifetime = 5;
                frameDelay = 1;
                y = target14.posY - target14.bodyHeight / 2;
                return;
            case 152:
                idleSprite = new AnimatedSprite(368, 56, 92);
                lifetime = 1000;
                pattern = new int[]{-1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1};
                y = target14.posY + 4;
                return;
            case 153:
                {
                    idleSprite = new AnimatedSprite(369, 37, 59);
                    walkSprite = new AnimatedSprite(370, 14, 16);
                    attackSprite = new AnimatedSprite(221, 5, 5, 4);
                    lifetime = 250;
                    // Puts target14 into state 2 and gives it a fresh AttackAction built from an
                    // ActorRef. Types 158 and 178 repeat this with 257 and 280 in place of 256.
                    target14.state = 2;
                    ActorRef skillRef = new ActorRef((short) 9999, (short) 256);
                    target14.currentAction = new AttackAction(skillRef, target14, (ObjectList) null);
                    x = target14.posX + 3;
                    // The effect sits 3 pixels to the right of target14, or 3 pixels to the left
                    // when its direction is 0.
                    if (target14.direction == 0) {
                        x = target14.posX - 3;
                        return;
                    }
                    break;
                }
            case 154:
            case 155:
                initType154();
                return;
            case 156:
                idleSprite = new AnimatedSprite(381, 64, 35);
                velocityY = -6;
                y = target14.posY - target14.bodyHeight;
                originY = 0;
                lifetime = 1000;
                return;
            case 157:
                idleSprite = new AnimatedSprite(382, 58, 80, 3);
                // A random sideways speed from MathUtil.random(3), reversed when facing is 0.
                velocityX = MathUtil.random(3);
                if (facing == 0) {
                    velocityX = -velocityX;
                }
                // % binds tighter than <<, so y goes up by (tick % 10) * 2. For example, tick 27
                // gives 7, which raises y by 14.
                y -= GameState.tick % 10 << 1;
                lifetime = 15;
                startFrame = MathUtil.random(4);
                layer = -1;
                return;
            case 158:
                {
                    // Takes the facing from target14's direction. The facing-0 test below then
                    // mirrors the placement.
                    facing = (byte) target14.direction;
                    idleSprite = new AnimatedSprite(385, 15, 27);
                    walkSprite = new AnimatedSprite(386, 12, 22);
                    attackSprite = new AnimatedSprite(221, 5, 5, 4);
                    deathSprite = new AnimatedSprite(18, 20, 21);
                    lifetime = 130;
                    target14.state = 2;
                    ActorRef skillRef = new ActorRef((short) 9999, (short) 257);
                    y -= 15;
                    target14.currentAction = new AttackAction(skillRef, target14, (ObjectList) null);
                    // The effect is placed 25 pixels ahead of target14, with its origin 14 pixels
                    // back toward it. With posX 100 and direction 2, x = 125, originX = 111 and
                    // directionSign = -1.
                    x = target14.posX + 25;
                    originX = x - 14;
                    if (facing == 0) {
                        x = target14.posX - 25;
                        originX = x + 14;
                    }
                    originY = y;
                    // directionSign is 1 by default and -1 only when facing is 2.
                    directionSign = 1;
                    if (facing == 2) {
                        directionSign = -1;
                        return;
                    }
                    break;
                }
            case 160:
                initType160();
                return;
            case 161:
                initType161();
                return;
            case 162:
                initType162();
                return;
            case 163:
                idleSprite = new AnimatedSprite(392, 101, 44);
                layer = -1;
                lifetime = 190;
                originX = x;
                originY = y + 24;
                // Records the creation time in startTime along with a fixed origin set 24 pixels
                // below the spawn point.
                startTime = GameState.currentTime;
                return;
            case 164:
                initType164();
                layer = -1;
                return;
            case 166:
                return;
            case 168:
                initType168();
                return;
            case 169:
                initType169();
                return;
            case 170:
                idleSprite = new AnimatedSprite(414, 8);
                lifetime = 16;
                layer = -1;
                return;
            case 171:
                idleSprite = new AnimatedSprite(408, 4);
                lifetime = 8;
                frameDelay = 2;
                // Kind 1 swaps to a longer sprite with a 10-tick life and a frame delay of 1.
                if (kind == 1) {
                    idleSprite = new AnimatedSprite(448, 10);
                    lifetime = 10;
                    frameDelay = 1;
                    return;
                }
                break;
            case 172:
                idleSprite = new AnimatedSprite(402, 4);
                lifetime = 12;
                // Kind 1 adds a walk sprite and stretches the lifetime from 12 to 18 ticks.
                if (kind == 1) {
                    walkSprite = new AnimatedSprite(468, 6);
                    lifetime = 18;
                    return;
                }
                break;
            case 173:
                idleSprite = new AnimatedSprite(403, 2);
                lifetime = 4;
                frameDelay = 2;
                // Kind 1 doubles both the lifetime and the frame delay, so the same frames play at
                // half speed.
                if (kind == 1) {
                    lifetime = 8;
                    frameDelay = 4;
                    return;
                }
                break;
            case 174:
                idleSprite = new AnimatedSprite(411, 3);
                lifetime = 12;
                return;
            case 175:
                lifetime = 15;
                if (target14 != null) {
                    x = target14.posX;
                    y = target14.posY - target14.bodyHeight - 20;
                }
                idleSprite = new AnimatedSprite(25, 80, 40);
                walkSprite = new AnimatedSprite(329, 56, 31);
                attackSprite = new AnimatedSprite(238, 30, 73);
                deathSprite = new AnimatedSprite(195, 2);
                return;
            case 176:
                idleSprite = new AnimatedSprite(71, 5);
                lifetime = 5;
                return;
            case 177:
                // Kinds 0 and 1 each load their own banner image. Any other kind leaves idleSprite
                // unset. Odd kinds rise more slowly, as in type 79.
                if (kind == 0) {
                    idleSprite = new AnimatedSprite(ImageHolder.fromResource("/interface/pvp3_e.png"), 1);
                } else if (kind == 1) {
                    idleSprite = new AnimatedSprite(ImageHolder.fromResource("/interface/pvp4_e.png"), 1);
                }
                velocityY = -3;
                if (kind % 2 == 1) {
                    velocityY = -2;
                }
                lifetime = 18;
                style = 0;
                return;
            case 178:
                {
                    idleSprite = new AnimatedSprite(ImageHolder.fromResource("/eff/goal.png"), 4);
                    lifetime = 30;
                    attackSprite = new AnimatedSprite(ImageHolder.fromResource("/eff/khungthanh.png"), 1);
                    walkSprite = new AnimatedSprite(ImageHolder.fromResource("/eff/ball.png"), 4);
                    // The effect starts at target14 and aims 200 pixels to the right and 30 pixels
                    // up. An extra random amount below 20 is taken from dy, which makes the aim
                    // rise a little more.
                    x = target14.posX;
                    y = target14.posY;
                    targetX = x + 200;
                    targetY = y - 30;
                    velocityX = 5;
                    velocityY = -1;
                    speed = 10;
                    dx = targetX - x;
                    dy = targetY - y - MathUtil.random(20);
                    aimAt(dx, dy, (TrackTarget) null);
                    lifetime = 40;
                    // Puts target14 into move state 2 and state 2 and gives it a new AttackAction,
                    // in the same way as types 153 and 158.
                    target14.moveState = 2;
                    target14.state = 2;
                    ActorRef skillRef = new ActorRef((short) 9999, (short) 280);
                    target14.currentAction = new AttackAction(skillRef, target14, (ObjectList) null);
                    return;
                }
            case 179:
                initType179();
                break;
            case 180:
                {
                    idleSprite = new AnimatedSprite(446, 10);
                    walkSprite = new AnimatedSprite(411, 3);
                    frameDelay = 2;
                    lifetime = 20;
                    Particle particle;
                    (particle = new Particle()).x = x;
                    particle.y = y - 20;
                    if (facing == 0) {
                        particle.velocityX = -6;
                    } else {
                        particle.velocityX = 6;
                    }
                    particle.life = 20;
                    particles.add(particle);
                    return;
                }
            case 181:
                idleSprite = new AnimatedSprite(443, 5);
                lifetime = 30;
                frameDelay = 2;
                layer = -1;
                return;
            case 182:
                initType182();
                return;
            case 183:
                initType183();
                return;
            case 184:
                idleSprite = new AnimatedSprite(464, 6);
                frameDelay = 4;
                lifetime = 24;
                return;
            case 185:
                lifetime = 8;
                if (target14 != null) {
                    x = target14.posX;
                    y = target14.posY - target14.bodyHeight - 20;
                }
                if (kind == 3) {
                    idleSprite = new AnimatedSprite(25, 80, 40);
                    return;
                }
                if (kind == 2) {
                    idleSprite = new AnimatedSprite(462, 4);
                    return;
                }
                idleSprite = new AnimatedSprite(95, 32, 27);
                return;
            default:
                break;
        }
    }
}
