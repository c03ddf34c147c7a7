/*
 * Builds the setup of a visual effect by branching on the inherited flags value, while the kind
 * byte picks variants inside many branches. Most branches fill some of the inherited sprite slots
 * (idleAnim, walkAnim, attackAnim, deathAnim), a tick count in zoom, a frame step in moveStep,
 * velocities, draw priority and position. Some also fill the particles list, pattern or
 * animationSteps. Several branches hand setup to other methods of this class, or start companion
 * effects through Effects.createEffectFull with the same position, facing and owner.
 * configureState reads posX, posY, boundWidth, boundHeight, facing, owner, target and targetUnit,
 * so those need their values before it runs.
 */
package game8;

/**
 * Đối tượng đồ họa của một đòn đánh hoặc hiệu ứng trong trò chơi.
 */
public final class SpellEffect extends Actor {
    /**
     * Variant selector read by many cases. Case 11 overwrites it with a random sprite id and case
     * 123 caps it at 3, so its value after setup can differ from the one supplied.
     */
    private byte kind = 0x0;
    /**
     * Cases 11, 95, 111, 146 and 180 append Particle objects here during setup; other cases leave
     * it as created.
     */
    private ObjectList particles = new ObjectList();
    private ObjectList animTimer = new ObjectList();
    /**
     * Starting frame index. It stays 0 unless case 13 draws it from the idle sprite's frame count
     * or case 20 draws it with MathUtil.nextInt(8).
     */
    private int currentFrame = 0x0;
    private int index = 0x0;
    private int count;
    /**
     * Unit the effect anchors to. Cases 13, 27, 39, 40, 55, 56, 175 and 185 check it for null
     * first, but cases 149 to 153, 156, 158 and 178 read its fields directly, so it must be set
     * before configureState runs for those flags.
     */
    private Unit targetUnit;
    private boolean active = true;
    /**
     * Cases 88, 124, 125, 139 and 142 set zoom to this array's length, so zoom equals the entry
     * count, for example 21 for the sequence in case 88.
     */
    private int[] pattern;             // Mảng điều phối ảnh
    /**
     * Used only by case 136: 20 rows, some empty and some holding up to three indexes, and zoom
     * there takes the row count 20.
     */
    private int[][] animationSteps;
    private long spawnTime;
    /**
     * chargeTime, paletteIndex, burstMin and burstMax are filled only by the ring cases 30, 85,
     * 144 and 145. Those cases copy kind into paletteIndex and pass scaleUnit, burstMin, burstMax
     * and chargeTime to spawnRing.
     */
    private int chargeTime = 0x0;
    private int paletteIndex = 0x0;
    private int burstMin;
    private int burstMax;

    // Khởi tạo hình ảnh, thời lượng và chuyển động theo loại hiệu ứng.
    private void configureState() {
        // Offset from the current position to the bound point (boundWidth, boundHeight), for
        // example posX 100 and boundWidth 160 give dx 60. Case 23 uses these values as computed
        // here, while cases 13, 27 and 178 recompute them after moving the bound point or
        // position.
        int dx = boundWidth - posX;
        int dy = boundHeight - posY;
        // Flag values with no case, such as 43, 67, 94 and 165, fall to default, and cases 129 and
        // 166 are empty, so for those the effect keeps whatever fields it already had.
        switch (flags) {
            case 0:
                moveStep = 0x2;
                zoom = 0x6;
                idleAnim = new Sprite(3, 30, 50);
                // Kind 1 swaps to a two-argument sprite and shortens zoom from 6 to 5; every other
                // kind keeps the defaults set just above.
                if (kind == 1) {
                    zoom = 0x5;
                    idleAnim = new Sprite(449, 5);
                }
                break;
            case 1:
                moveStep = 0x1;
                zoom = 0x4;
                idleAnim = new Sprite(6, 38, 38);
                break;
            case 2:
                idleAnim = new Sprite(195, 40, 27, 40, 27);
                walkAnim = new Sprite(32, 45, 45, 34, 34);
                zoom = 0x5;
                break;
            case 3:
                idleAnim = new Sprite(18, 20, 21);
                moveStep = 0x1;
                zoom = 0x4;
                break;
            case 4:
                idleAnim = new Sprite(19, 50, 54, 35, 38);
                // Any positive kind switches to the alternate sprite and starts a companion effect
                // 47 whose variant is kind minus one, so kind 2 passes 1 and kind 1 passes 0.
                if (kind > 0x0) {
                    idleAnim = new Sprite(107, 50, 54, 38, 41);
                    Effects.createEffectFull((short) 47, (byte) (kind - 1), posX, posY, facing, owner);
                }
                moveStep = 0x1;
                zoom = 0x5;
                break;
            case 5:
                idleAnim = new Sprite(21, 20, 21);
                moveStep = 0x1;
                zoom = 0x4;
                break;
            case 6:
                // scaleUnit 100 goes with multiplying posX and posY by 100 below, so position is
                // held in hundredths from here on (posX 35 becomes 3500). The scaling happens
                // before randomizeVelocity is called.
                scaleUnit = 100;
                idleAnim = new Sprite(298, 24, 24, 6);
                // Kinds 1 to 3 add a walk sprite; kinds 2 and 3 also replace the idle sprite; only
                // kind 3 adds an attack sprite. Kind 0 or any other value keeps just the first
                // idle sprite.
                if (kind == 1 || kind == 2 || kind == 3) {
                    if (kind == 2 || kind == 3) {
                        idleAnim = new Sprite(299, 26, 26, 2);
                    }
                    walkAnim = new Sprite(27, 24, 24);
                    if (kind == 3) {
                        attackAnim = new Sprite(326, 26, 26, 3);
                    }
                }
                // The owner's cooldown is copied only when an owner exists; otherwise cooldown
                // keeps its prior value.
                if (owner != null) {
                    cooldown = owner.cooldown;
                }
                moveStep = 0x1;
                zoom = MathUtil.randomInt(12, 20);
                posX *= 100;
                posY *= 100;
                randomizeVelocity();
                break;
            case 7:
                // target becomes the owner and its y and height are read a few steps later, so
                // this flag needs a non-null owner.
                target = owner;
                idleAnim = new Sprite(12, 15, 15);
                scaleUnit = 24;
                zoom = 20;
                posY -= 6;
                // Horizontal offset of 20 toward the left when facing is 0 and toward the right
                // for any other facing. The vertical position is then set to the target's
                // mid-height, for example y 200 and height 40 give 180.
                if (facing == 0) {
                    posX -= 20;
                } else {
                    posX += 20;
                }
                posY = target.y - target.height / 2;
                break;
            case 8:
                idleAnim = new Sprite(30, 38, 38);
                moveStep = 0x2;
                zoom = 0x6;
                break;
            case 9:
                idleAnim = new Sprite(34, 62, 64, 45, 46);
                moveStep = 0x2;
                zoom = 0x6;
                break;
            case 10:
                // The sprite id is 15 plus a random value from MathUtil.nextInt(3), so copies of
                // this effect can show different images.
                idleAnim = new Sprite(15 + MathUtil.nextInt(3), 55, 55, 40, 40);
                moveStep = 0x2;
                zoom = 0x6;
                break;
            case 11: {
                // kind is replaced by 14 plus twice a random value, and that kind doubles as the
                // particle's sprite id. Kind 14 takes the three-argument sprite form; any other
                // result takes the five-argument form.
                kind = (byte) (14 + (MathUtil.nextInt(2) << 1));
                Particle particle = new Particle();
                particle.x = posX;
                particle.y = posY;
                // The particle starts at the effect's own position and carries a life of 6.
                particle.life = 6;
                if (kind == 14) {
                    particle.sprite = new Sprite(kind, 55, 55);
                } else {
                    particle.sprite = new Sprite(kind, 55, 55, 40, 40);
                }
                particles.add(particle);
                moveStep = 0x2;
                zoom = 0x6;
                // A companion effect 93 is started at the same position after the particle is
                // queued.
                Effects.createEffectFull((short) 93, 0, posX, posY, facing, owner);
                break;
            }
            case 12:
                idleAnim = new Sprite(36, 28, 28);
                if (kind == 1) {
                    idleAnim = new Sprite(106, 28, 28);
                    Effects.createEffectFull((short) 36, 0, posX, posY, facing, owner);
                }
                moveStep = 0x2;
                zoom = 0x6;
                break;
            case 13:
                // When a target unit exists, the bound point moves to its x and its mid-height (y
                // minus half the height), and dx and dy are recomputed from that point before
                // fitRect uses them.
                if (targetUnit != null) {
                    boundWidth = targetUnit.x;
                    boundHeight = targetUnit.y - targetUnit.height / 2;
                }
                dx = boundWidth - posX;
                dy = boundHeight - posY;
                // Kinds 3, 4 and 5 share one sprite group, with 4 and 5 changing the idle image
                // and 5 also changing the walk sprite. All other kinds use another idle image,
                // with kinds 1 and 2 adding a walk sprite and kind 2 an attack sprite.
                if (kind != 3 && kind != 4 && kind != 5) {
                    if (kind == 1 || kind == 2) {
                        walkAnim = new Sprite(69, 14, 48);
                        if (kind == 2) {
                            attackAnim = new Sprite(27, 24, 32);
                        }
                    }
                    idleAnim = new Sprite(44, 25, 15);
                } else {
                    walkAnim = new Sprite(69, 14, 48);
                    attackAnim = new Sprite(27, 24, 32);
                    idleAnim = new Sprite(275, 35, 25);
                    if (kind == 4 || kind == 5) {
                        idleAnim = new Sprite(318, 35, 25);
                    }
                    if (kind == 5) {
                        walkAnim = new Sprite(410, 3);
                    }
                }
                moveStep = 0x1;
                scaleUnit = 12;
                // fitRect receives the recomputed offset and a null Projectile; scaleUnit 12 is
                // set first, just above.
                fitRect(dx, dy, (Projectile) null);
                // Runs after both branches have assigned idleAnim, so the random start frame is
                // drawn from whichever sprite was chosen.
                currentFrame = MathUtil.nextInt(idleAnim.frameCount);
                break;
            case 14:
                idleAnim = new Sprite(42, 53, 48);
                // Unlike most cases this one sets a fixed vertical velocity of 4 together with
                // zoom 4.
                velY = 4;
                zoom = 0x4;
                moveStep = 0x2;
                break;
            case 15:
                target = owner;
                zoom = 15;
                break;
            case 16:
                zoom = 0x3;
                // kind is a byte, so a negative value is possible here and selects the other
                // sprite; zero and positive kinds take the second one.
                if (kind < 0) {
                    idleAnim = new Sprite(301, 80, 32, 3);
                } else {
                    idleAnim = new Sprite(300, 80, 25, 3);
                }
                if (owner != null) {
                    cooldown = owner.cooldown;
                }
                moveStep = 0x2;
                // Horizontal speed defaults to -4 and becomes 4 only for facing 2, so facing 0 or
                // any value other than 2 moves left.
                velX = -4;
                if (facing == 2) {
                    velX = 4;
                }
                break;
            case 17:
                idleAnim = new Sprite(39, 53, 28);
                // zoom is taken directly from kind, and priority -1 is set alongside it.
                zoom = kind;
                priority = -1;
                break;
            case 18:
                idleAnim = new Sprite(33, 62, 42, 40, 27);
                zoom = 10;
                moveStep = 0x2;
                velY = -2;
                break;
            case 19:
                if (kind == 0) {
                    idleAnim = new Sprite(14, 55, 55);
                    walkAnim = new Sprite(15, 55, 55, 40, 40);
                } else if (kind == 1) {
                    idleAnim = new Sprite(16, 55, 55, 40, 40);
                    walkAnim = new Sprite(17, 55, 55, 40, 40);
                }
                zoom = 8;
                moveStep = 0x2;
                break;
            case 20:
                idleAnim = new Sprite(49, 70, 70, 50, 50);
                moveStep = 0x2;
                zoom = 0x6;
                currentFrame = MathUtil.nextInt(8);
                break;
            case 21:
                spawnBurst();
                break;
            case 22:
                attackTarget();
                break;
            case 23:
                scaleUnit = 14;
                initDefaultSprites();
                fitRect(dx, dy, (Projectile) null);
                break;
            case 24:
                placeOnStage();
                break;
            case 25:
                if (kind == 4) {
                    idleAnim = new Sprite(281, 29, 50);
                } else {
                    idleAnim = new Sprite(68, 28, 44);
                    if (kind == 1 || kind == 2 || kind == 3) {
                        walkAnim = new Sprite(69, 14, 48);
                        if (kind == 2 || kind == 3) {
                            attackAnim = new Sprite(27, 24, 32);
                        }
                    }
                }
                // maxHealth holds an x coordinate 5 away from posX here: posX - 5 normally, posX +
                // 5 when facing is 0. For example posX 100 with facing 0 stores 105.
                maxHealth = posX - 5;
                if (facing == 0) {
                    maxHealth = posX + 5;
                }
                moveStep = 0x2;
                zoom = 0x6;
                // Kind 3 shortens zoom to 4 after the default of 6.
                if (kind == 3) {
                    zoom = 0x4;
                }
                break;
            case 26:
                if (kind == 2) {
                    idleAnim = new Sprite(278, 70, 70);
                } else if (kind == 3) {
                    idleAnim = new Sprite(279, 70, 70);
                } else if (kind == 4) {
                    idleAnim = new Sprite(420, 70, 70);
                } else if (kind == 5) {
                    idleAnim = new Sprite(466, 4);
                } else {
                    idleAnim = new Sprite(70, 52, 60, 36, 41);
                }
                moveStep = 0x1;
                zoom = 0x6;
                // Default frame sequence of five entries. Kind 1 replaces it with a three-entry
                // sequence and zoom 4, while zoom stays 6 for every other kind.
                pattern = new int[]{0, 1, 2, 0, 3};
                if (kind == 1) {
                    zoom = 0x4;
                    pattern = new int[]{0, 2, 0};
                }
                break;
            case 27:
                if (targetUnit != null) {
                    boundWidth = targetUnit.x;
                    boundHeight = targetUnit.y;
                }
                dx = boundWidth - posX;
                dy = boundHeight - posY;
                idleAnim = new Sprite(72, 32, 60);
                walkAnim = new Sprite(27, 24, 32);
                moveStep = 0x2;
                scaleUnit = 12;
                fitRect(dx, dy, (Projectile) null);
                break;
            case 28:
                moveStep = 1;
                idleAnim = new Sprite(9, 63, 21);
                zoom = 24;
                velY = -3;
                // When a target is set, the effect moves to the target's x and mid-height.
                if (target != null) {
                    posX = target.x;
                    posY = target.y - target.height / 2;
                }
                // Companion effect 50 is started after the reposition, so it receives the updated
                // coordinates rather than the original ones.
                Effects.createEffectFull((short) 50, 0, posX, posY, facing, owner);
                break;
            case 29:
                // maxHealth and level record the starting position here, as they do in cases 37
                // and 163.
                maxHealth = posX;
                level = posY;
                zoom = 20;
                idleAnim = new Sprite(74, 60, 74);
                walkAnim = new Sprite(75, 82, 25);
                attackAnim = new Sprite(18, 20, 21);
                break;
            case 30:
                paletteIndex = kind;
                // Starting position stored in thousandths (posX 12 becomes 12000), matching the
                // posX * 1000 particle origins used in case 146.
                maxHealth = posX * 1000;
                level = posY * 1000;
                zoom = MathUtil.randomInt(4, 6);
                scaleUnit = 5;
                burstMin = 10;
                burstMax = 20;
                chargeTime = 4;
                // scaleUnit, burstMin, burstMax and chargeTime are assigned first and then passed
                // to spawnRing, so the fields and the ring use the same numbers (5, 10, 20, 4
                // here, with 0 as the fourth argument).
                spawnRing(scaleUnit, burstMin, burstMax, 0, chargeTime);
                break;
            case 31:
                spawnBurst2();
                break;
            case 32:
                spawnBoss();
                break;
            case 33:
                zoom = 8;
                target = owner;
                break;
            case 34:
                idleAnim = new Sprite(104, 30, 30);
                moveStep = 0x2;
                zoom = 0x6;
                break;
            case 35:
                idleAnim = new Sprite(89, 28, 44);
                moveStep = 0x2;
                zoom = 0x6;
                break;
            case 36:
                if (kind == 1) {
                    idleAnim = new Sprite(283, 22, 28);
                } else {
                    idleAnim = new Sprite(78, 22, 28);
                }
                velX = MathUtil.randomSigned(2);
                velY = -3;
                zoom = MathUtil.randomInt(7, 12);
                break;
            case 37:
                maxHealth = posX;
                level = posY;
                zoom = 20;
                idleAnim = new Sprite(69, 14, 48);
                if (kind == 1) {
                    walkAnim = new Sprite(103, 35, 19, 35, 19);
                    attackAnim = new Sprite(18, 20, 21);
                } else {
                    walkAnim = new Sprite(102, 35, 19);
                }
                break;
            case 38:
                zoom = 5;
                if (kind == 1) {
                    idleAnim = new Sprite(104, 30, 30);
                } else if (kind == 2) {
                    idleAnim = new Sprite(243, 36, 36);
                } else if (kind == 3) {
                    idleAnim = new Sprite(82, 30, 30);
                } else {
                    idleAnim = new Sprite(82, 30, 30);
                }
                break;
            case 39:
                zoom = 8;
                if (targetUnit != null) {
                    // Placed 20 above the top of the target unit: y minus height minus 20, so y
                    // 300 and height 50 give 230. The same placement recurs in cases 40, 175 and
                    // 185.
                    posX = targetUnit.x;
                    posY = targetUnit.y - targetUnit.height - 20;
                }
                // Kind 3 and kind 2 get their own sprites; any other kind falls to the last one.
                if (kind == 3) {
                    idleAnim = new Sprite(25, 80, 40);
                } else if (kind == 2) {
                    idleAnim = new Sprite(328, 38, 27);
                } else {
                    idleAnim = new Sprite(95, 32, 27);
                }
                break;
            case 40:
                zoom = 6;
                if (targetUnit != null) {
                    posX = targetUnit.x;
                    posY = targetUnit.y - targetUnit.height - 20;
                }
                // Kinds 2 and 4 share the same walk sprite and differ only in the idle image; all
                // kinds get the same attack sprite afterward.
                if (kind == 2) {
                    idleAnim = new Sprite(328, 38, 27);
                    walkAnim = new Sprite(329, 56, 31);
                } else if (kind == 4) {
                    idleAnim = new Sprite(462, 4);
                    walkAnim = new Sprite(329, 56, 31);
                } else {
                    idleAnim = new Sprite(95, 32, 27);
                    walkAnim = new Sprite(97, 56, 31);
                }
                attackAnim = new Sprite(96, 28, 79, 1);
                break;
            case 41:
                zoom = 4;
                idleAnim = new Sprite(93, 64, 48, 41, 31);
                break;
            case 42:
                zoom = 4;
                idleAnim = new Sprite(98, 78, 70, 56, 50);
                break;
            case 44:
                zoom = 9;
                target = owner;
                break;
            case 45:
                priority = -1;
                idleAnim = new Sprite(168, 112, 69, 89, 55);
                zoom = 8;
                moveStep = 0x2;
                break;
            case 46:
            case 159:
                drawBanner();
                break;
            case 47:
                spawnWisps();
                break;
            case 48:
                spawnSwarm();
                break;
            case 49:
                aimAtTarget();
                break;
            case 50:
                spawnDust();
                break;
            case 51:
                target = owner;
                zoom = 16;
                if (facing == 0) {
                    posX -= 20;
                } else {
                    posX += 20;
                }
                posY = target.y - target.height / 2;
                walkAnim = new Sprite(23, 24, 24);
                idleAnim = new Sprite(27, 24, 24);
                break;
            case 52:
                idleAnim = new Sprite(118, 62, 64, 47, 48);
                zoom = 8;
                moveStep = 0x2;
                Effects.createEffectFull((short) 63, 0, posX, posY, facing, owner);
                break;
            case 53: {
                idleAnim = new Sprite(121, 32, 32);
                // Lifetime shrinks as the combined bonus grows: 12 / (1 + sum / 100), truncated to
                // int. A sum of 50 gives 8, 100 gives 6, and 1200 gives 12 / 13, which truncates
                // to 0 and is then raised to 1.
                int duration = (int) (12.0 / (1.0 + (GameState2.attackBonus + GameState2.defenseBonus) / 100.0));
                // Keeps zoom at least 1 whenever truncation or a negative bonus sum yields zero or
                // less.
                if (duration <= 0) {
                    duration = 1;
                }
                zoom = duration;
                moveStep = 0x2;
                break;
            }
            case 54:
                spawnSmoke();
                break;
            case 55:
                idleAnim = new Sprite(100, 15, 20);
                zoom = 10;
                moveStep = 0x2;
                if (targetUnit != null) {
                    // The effect takes the target unit's exact x and y when one exists; otherwise
                    // it keeps its own position.
                    posX = targetUnit.x;
                    posY = targetUnit.y;
                }
                break;
            case 56:
                idleAnim = new Sprite(8, 40, 47, 40, 47);
                zoom = 4;
                // The target unit is put on hold only when it exists and its state is not 4.
                if (targetUnit != null && targetUnit.state != 4) {
                    targetUnit.hold = true;
                }
                break;
            case 57:
                idleAnim = new Sprite(107, 50, 54, 38, 41);
                zoom = 10;
                moveStep = 0x2;
                break;
            case 58:
                idleAnim = new Sprite(138, 62, 64, 47, 48);
                zoom = 8;
                moveStep = 0x2;
                Effects.createEffectFull((short) 63, 0, posX, posY, facing, owner);
                break;
            case 59:
                spawnSparks();
                break;
            case 60:
                spawnShards();
                break;
            case 61:
                moveStep = 0x1;
                zoom = 0x4;
                idleAnim = new Sprite(143, 38, 38);
                break;
            case 62:
                priority = -1;
                // The sprite choice depends on the global GameState4.mode, not on kind.
                if (GameState4.mode == 2) {
                    idleAnim = new Sprite(154, 20, 15);
                } else {
                    idleAnim = new Sprite(151, 20, 15);
                }
                // Duration grows with horizontal distance: |boundWidth - posX| / 10 + 20, forced
                // odd. A distance of 95 gives 29 and stays; 100 gives 30, which becomes 31.
                zoom = MathUtil.abs(boundWidth - posX) / 10 + 20;
                if (zoom % 2 == 0) {
                    zoom++;
                }
                velX = 10;
                // Horizontal speed points toward the bound point, 10 to the right unless
                // boundWidth lies left of posX.
                if (boundWidth < posX) {
                    velX = -10;
                }
                break;
            case 63:
                priority = -1;
                if (kind <= 2) {
                    // Kinds up to 2, including negative ones, get a random originX; larger kinds
                    // use kind itself.
                    originX = MathUtil.nextInt(3);
                } else {
                    originX = kind;
                }
                idleAnim = new Sprite(245, 25, 21, 3);
                zoom = MathUtil.randomInt(30, 50);
                break;
            case 64:
                if (kind == 1) {
                    idleAnim = new Sprite(279, 70, 70);
                } else if (kind == 2) {
                    idleAnim = new Sprite(420, 70, 70);
                } else if (kind == 3) {
                    idleAnim = new Sprite(466, 4);
                } else {
                    idleAnim = new Sprite(169, 52, 60, 40, 46);
                }
                moveStep = 0x1;
                zoom = 0x4;
                break;
            case 65:
                idleAnim = new Sprite(171, 153, 84, 100, 54);
                moveStep = 0x2;
                zoom = 8;
                priority = -1;
                break;
            case 66:
                priority = -1;
                idleAnim = new Sprite(226, 13, 11, 3);
                zoom = MathUtil.randomInt(15, 20);
                break;
            case 68:
                idleAnim = new Sprite(177, 48, 56, 40, 47);
                zoom = 8;
                moveStep = 0x2;
                Effects.createEffectFull((short) 59, 0, posX, posY - 10, facing, owner);
                break;
            case 69:
                // Records the global timestamp as the start before spawning two fragments, and
                // sets soundId 3000.
                startTime = GameState2.timestamp;
                spawnFragments(2);
                soundId = 3000;
                break;
            case 70:
                zoom = 40;
                // Same fragment helper as case 69 but with 5 fragments and a fixed zoom of 40.
                spawnFragments(5);
                break;
            case 71:
                idleAnim = new Sprite(190, 30, 30);
                zoom = 6;
                moveStep = 0x2;
                break;
            case 72:
                zoom = 3;
                idleAnim = new Sprite(191, 60, 17);
                moveStep = 0x2;
                velX = -3;
                if (facing == 2) {
                    velX = 3;
                }
                break;
            case 73:
                scaleUnit = 2;
                // Duration from horizontal distance in steps of 2: |boundWidth - posX| / 2 + 1, so
                // a distance of 41 gives 21 and a distance of 0 gives 1.
                zoom = MathUtil.abs(boundWidth - posX) / scaleUnit + 1;
                break;
            case 74:
                scaleUnit = 2;
                zoom = MathUtil.abs(boundWidth - posX) / scaleUnit + 1;
                priority = -1;
                break;
            case 75:
                scaleUnit = 5;
                idleAnim = new Sprite(192, 25, 25);
                walkAnim = new Sprite(51, 9, 9);
                attackAnim = new Sprite(52, 5, 5);
                // These recompute the same values as the start of the method, since nothing
                // earlier in this case changes position or bound.
                dx = boundWidth - posX;
                dy = boundHeight - posY;
                fitRect(dx, dy, (Projectile) null);
                break;
            case 76:
                spawnStars();
                break;
            case 77: {
                moveStep = 0x2;
                idleAnim = new Sprite(85, 34, 34, 28, 28);
                int duration = (int) (12.0 / (1.0 + (GameState2.attackBonus + GameState2.defenseBonus) / 100.0));
                if (duration <= 0) {
                    duration = 1;
                }
                zoom = duration;
                break;
            }
            case 78:
                // Same sprites as case 75; only scaleUnit differs, 8 instead of 5, before fitRect
                // runs.
                scaleUnit = 8;
                idleAnim = new Sprite(192, 25, 25);
                walkAnim = new Sprite(51, 9, 9);
                attackAnim = new Sprite(52, 5, 5);
                dx = boundWidth - posX;
                dy = boundHeight - posY;
                fitRect(dx, dy, (Projectile) null);
                break;
            case 79:
                // The level-up sprite is loaded once into the shared Draw.skillSprites and reused
                // by every later effect with this flag.
                if (Draw.skillSprites == null) {
                    Draw.skillSprites = new Sprite(ImageLoader2.loadFromPath("/interface/levelup.png"), 115, 35);
                }
                idleAnim = Draw.skillSprites;
                velY = -3;
                // Odd positive kinds rise at 2 instead of 3. In Java a negative odd kind gives a
                // remainder of -1, so it keeps -3.
                if (kind % 2 == 1) {
                    velY = -2;
                }
                zoom = 18;
                // originX takes kind directly.
                originX = kind;
                break;
            case 80:
                idleAnim = new Sprite(11, 40, 50);
                zoom = 4;
                moveStep = 0x2;
                break;
            case 81:
                idleAnim = new Sprite(106, 28, 28);
                zoom = 6;
                moveStep = 0x2;
                break;
            case 82:
                idleAnim = new Sprite(198, 40, 40);
                walkAnim = new Sprite(85, 34, 34, 28, 28);
                zoom = 6;
                moveStep = 0x2;
                break;
            case 83:
                spawnMixed();
                break;
            case 84:
                spawnSparks2();
                break;
            case 85:
                paletteIndex = kind;
                maxHealth = posX * 1000;
                level = posY * 1000;
                zoom = MathUtil.randomInt(4, 6);
                scaleUnit = 5;
                burstMin = 10;
                burstMax = 20;
                chargeTime = 4;
                // Same ring parameters as case 30 except the fourth argument is 10, and the two
                // sprites are assigned after spawnRing returns.
                spawnRing(scaleUnit, burstMin, burstMax, 10, chargeTime);
                idleAnim = new Sprite(51, 9, 9);
                walkAnim = new Sprite(52, 5, 5);
                break;
            case 86:
                moveStep = 0x2;
                zoom = 0x6;
                idleAnim = new Sprite(84, 64, 40);
                break;
            case 87:
                scaleUnit = 100;
                idleAnim = new Sprite(80, 30, 15);
                moveStep = 0x2;
                // zoom is drawn at random between 6 and 12 via MathUtil.randomInt.
                zoom = MathUtil.randomInt(6, 12);
                // Same hundredths scaling as case 6, done before randomizeVelocity.
                posX *= 100;
                posY *= 100;
                randomizeVelocity();
                break;
            case 88:
                idleAnim = new Sprite(46, 70, 100, 49, 70);
                // A 21-entry frame sequence that holds frame 2 for seven entries and frame 4 for
                // five; zoom becomes 21.
                pattern = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4};
                zoom = pattern.length;
                // Companion effect 17 gets a random argument from MathUtil.randomInt(20, 30).
                Effects.createEffectFull((short) 17, MathUtil.randomInt(20, 30), posX, posY, facing, owner);
                break;
            case 89:
                idleAnim = new Sprite(34, 62, 64, 45, 46);
                zoom = 6;
                moveStep = 0x2;
                break;
            case 90:
                if (kind == 1) {
                    idleAnim = new Sprite(195, 40, 27, 40, 27);
                } else {
                    idleAnim = new Sprite(26, 40, 20);
                }
                moveStep = 0x2;
                zoom = 0x4;
                break;
            case 91:
                zoom = 4;
                pattern = new int[]{4, 3, 2, 0};
                idleAnim = new Sprite(121, 32, 32);
                break;
            case 92:
                zoom = 4;
                pattern = new int[]{4, 4, 5, 5};
                idleAnim = new Sprite(85, 34, 34, 28, 28);
                break;
            case 93:
                spawnMarks();
                break;
            case 95: {
                // The particle count comes from MathUtil.randomInt(5, 8). Each particle gets a
                // random horizontal offset and a small vertical one.
                int particleCount = MathUtil.randomInt(5, 8);
                for (int step = 0; step < particleCount; step++) {
                    Particle particle = new Particle(MathUtil.randomSigned(20), MathUtil.nextInt(10));
                    // The starting y is saved on each particle before it is given an upward
                    // velocity of 2 to 4.
                    particle.startY = particle.y;
                    particle.velY = -MathUtil.randomInt(2, 4);
                    particles.add(particle);
                }
                break;
            }
            case 96:
                spawnCross();
                break;
            case 97:
                spawnClouds();
                break;
            case 98:
                idleAnim = new Sprite(92, 64, 126, 45, 89, 1);
                walkAnim = new Sprite(99, 32, 32);
                zoom = 16;
                break;
            case 99:
                idleAnim = new Sprite(201, 64, 50, 45, 35);
                walkAnim = new Sprite(202, 40, 92, 30, 69, 1);
                attackAnim = new Sprite(99, 32, 32);
                zoom = 12;
                break;
            case 100:
                idleAnim = new Sprite(144, 37, 55);
                moveStep = 3;
                zoom = 6;
                break;
            case 101:
                launchHomingShot();
                break;
            case 102:
                fireAtTarget();
                break;
            case 103:
                setupTarget();
                break;
            case 104:
                setupPattern();
                break;
            case 105:
                spawnBeam();
                break;
            case 106:
                zoom = 10;
                idleAnim = new Sprite(101, 40, 47);
                break;
            case 107:
                spawnSparks();
                break;
            case 108:
                // Cases 108, 109, 110 and 115 set visible to true only when GameState2.isBusy()
                // reports true; otherwise visible keeps its prior value.
                if (GameState2.isBusy()) {
                    visible = true;
                }
                spawnRain();
                break;
            case 109:
                if (GameState2.isBusy()) {
                    visible = true;
                }
                idleAnim = new Sprite(223, 19, 15);
                moveStep = 2;
                // Duration covers each frame for moveStep ticks: frameCount * 2, so a 5-frame
                // sprite gives 10.
                zoom = idleAnim.frameCount * moveStep;
                // Shifted up by one frame height, and left by one frame width when facing is 2,
                // using the frame size of the sprite just created.
                posY -= idleAnim.frameHeight;
                if (facing == 2) {
                    posX -= idleAnim.frameWidth;
                }
                break;
            case 110:
            case 115:
                if (GameState2.isBusy()) {
                    visible = true;
                }
                spawnSparks();
                break;
            case 111:
                zoom = 60;
                idleAnim = new Sprite(238, 30, 73);
                // walkAnim must be assigned before the loop, since each particle's start frame is
                // drawn from its frame count.
                walkAnim = new Sprite(67, 3, 25, 1);
                attackAnim = new Sprite(239, 38, 22, 38, 22);
                // Three particles with random horizontal offsets, small vertical offsets and fast
                // upward velocities of 12 to 20.
                for (int step = 0; step < 3; step++) {
                    Particle particle = new Particle(MathUtil.randomSigned(20), -5 + MathUtil.nextInt(10));
                    particle.velY = -MathUtil.randomInt(12, 20);
                    particle.frame = MathUtil.nextInt(walkAnim.frameCount);
                    particles.add(particle);
                }
                break;
            case 112:
                priority = -1;
                idleAnim = new Sprite(246, 49, 21, 35, 15, 4);
                zoom = 40;
                break;
            case 113:
                idleAnim = new Sprite(252, 62, 64, 40, 41);
                walkAnim = new Sprite(174, 40, 40, 4);
                scaleUnit = 12;
                // Kind 2 uses scaleUnit 14; every other kind uses 12.
                if (kind == 2) {
                    scaleUnit = 14;
                }
                zoom = 10;
                // A random heading from MathUtil.nextInt(90) is stored for this effect.
                heading = MathUtil.nextInt(90);
                break;
            case 114:
                velX = 3;
                // Facing 0 moves left at 3; any other facing moves right.
                if (facing == 0) {
                    velX = -3;
                }
                idleAnim = new Sprite(259, 30, 14);
                zoom = 4;
                moveStep = 0x2;
                break;
            case 116:
                // Only kind 1 lowers the draw priority.
                if (kind == 1) {
                    priority = -1;
                }
                idleAnim = new Sprite(268, 24, 32);
                zoom = 20;
                break;
            case 117:
                priority = -1;
                idleAnim = new Sprite(269, 24, 10);
                // originX becomes 1 only when MathUtil.nextInt(3) returns 0; otherwise it keeps
                // its prior value.
                if (MathUtil.nextInt(3) == 0) {
                    originX = 1;
                }
                zoom = MathUtil.randomInt(16, 30);
                break;
            case 118:
                idleAnim = new Sprite(144, 37, 55);
                moveStep = 3;
                zoom = 6;
                break;
            case 119:
                spawnBubbles();
                break;
            case 120:
                spawnWave();
                break;
            case 121:
                // The values stored here are not frame indexes like those in the other patterns;
                // zoom is fixed at 16 instead of the array length.
                pattern = new int[]{-1448732, -659216, -198408, -1, -1};
                zoom = 16;
                break;
            case 122:
                zoom = 10;
                moveStep = 0x2;
                idleAnim = new Sprite(289, 60, 60, 3);
                break;
            case 123:
                zoom = 8;
                moveStep = 0x2;
                idleAnim = new Sprite(290, 60, 60, 4);
                // The sprite is created first, then kind is capped at 3, so later code never sees
                // a kind above 3 for this flag.
                if (kind > 3) {
                    kind = 3;
                }
                break;
            case 124:
                idleAnim = new Sprite(246, 49, 21, 4);
                // 28 entries, most of them frame 5; zoom matches the entry count and priority is
                // lowered.
                pattern = new int[]{3, 1, 0, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 0, 1, 2, 3};
                zoom = pattern.length;
                priority = -1;
                break;
            case 125:
                // Rises through frames 0 to 4, holds 4, then steps back down; zoom equals the 18
                // entries.
                pattern = new int[]{0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 2, 1, 0};
                zoom = pattern.length;
                idleAnim = new Sprite(294, 57, 57, 3);
                break;
            case 126:
                spawnFlames();
                break;
            case 127:
                sprayAtTarget();
                break;
            case 128:
                initFrames();
                break;
            case 129:
                break;
            case 130:
                spawnParticles();
                break;
            case 131:
                idleAnim = new Sprite(306, 38, 22, 3);
                break;
            case 132:
                idleAnim = new Sprite(309, 78, 70, 4);
                // Kind 0 gets a short, slower version (zoom 4, speed 6) and leaves the case early;
                // any other kind uses zoom 16 and speed 16. In both, facing 2 flips the sign to
                // positive.
                if (kind == 0) {
                    zoom = 4;
                    moveStep = 1;
                    velX = -6;
                    if (facing == 2) {
                        velX = 6;
                    }
                    break;
                }
                zoom = 16;
                moveStep = 1;
                velX = -16;
                if (facing == 2) {
                    velX = 16;
                }
                break;
            case 133:
                if (kind == 1) {
                    idleAnim = new Sprite(314, 96, 39);
                } else {
                    idleAnim = new Sprite(312, 121, 77);
                }
                zoom = 30;
                priority = -1;
                break;
            case 134:
                idleAnim = new Sprite(314, 96, 39);
                walkAnim = new Sprite(315, 77, 54, 3);
                zoom = 30;
                priority = -1;
                break;
            case 135:
                idleAnim = new Sprite(320, 62, 44);
                zoom = 4;
                moveStep = 0x2;
                velX = -20;
                if (facing == 2) {
                    velX = 20;
                }
                break;
            case 136:
                idleAnim = new Sprite(321, 52, 70, 3);
                moveStep = 1;
                animationSteps = new int[][]{new int[1], {3}, new int[0], new int[0], new int[0], {1}, {4}, new int[0], new int[0],
                        new int[0], {2}, {5}, new int[0], {3, 2, 1}, {0, 2, 4}, {3, 5, 4}, new int[0], {3, 2, 1},
                        {0, 2, 4}, {3, 5, 4}};
                // zoom equals the 20 rows of animationSteps.
                zoom = animationSteps.length;
                break;
            case 137:
                spawnSwitches();
                break;
            case 138:
                zoom = 5;
                idleAnim = new Sprite(243, 36, 36, 4);
                break;
            case 139:
                // Kind 1 gets a different sprite and a 10-entry pattern; all other kinds share the
                // 9-entry pattern, and zoom follows the chosen length.
                if (kind == 1) {
                    idleAnim = new Sprite(407, 52, 199, 1);
                } else {
                    idleAnim = new Sprite(327, 38, 198, 1);
                }
                if (kind == 1) {
                    pattern = new int[]{0, 0, -1, 1, -1, 0, 0, -1, 1, 1};
                } else {
                    pattern = new int[]{0, 0, -1, 1, -1, 2, 2, -1, 3};
                }
                zoom = pattern.length;
                break;
            case 140:
            case 167:
                chooseSprite();
                break;
            case 141:
                // variant is set from kind before the sprite is built, since the Sprite
                // constructor receives it as its last argument.
                variant = kind;
                idleAnim = new Sprite(335, 80, 80, (byte) 2, variant);
                zoom = 8;
                moveStep = 0x2;
                break;
            case 142:
                idleAnim = new Sprite(46, 70, 100, 49, 70);
                // Kind 1 uses a 15-entry sequence holding frame 1; other kinds use 11 entries
                // holding frame 0. Both end on frame 4, zoom takes the length, and companion
                // effect 17 starts with a random argument.
                if (kind == 1) {
                    pattern = new int[]{0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4};
                } else {
                    pattern = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4};
                }
                zoom = pattern.length;
                Effects.createEffectFull((short) 17, MathUtil.randomInt(20, 30), posX, posY, facing, owner);
                break;
            case 143:
                // Kinds 0 to 11 map to sprite ids 338 to 349, so kind 5 uses 343, with an upward
                // speed near 9 shifted by MathUtil.randomSigned(3). Any other kind only sets
                // visible, and no sprite is assigned.
                if (kind >= 0 && kind <= 11) {
                    idleAnim = new Sprite(338 + kind, 1);
                    zoom = 30;
                    velY = -9 + MathUtil.randomSigned(3);
                    break;
                }
                visible = true;
                break;
            case 144:
                paletteIndex = kind;
                priority = -1;
                maxHealth = posX * 1000;
                level = posY * 1000;
                zoom = MathUtil.randomInt(4, 6);
                scaleUnit = 7;
                burstMin = 15;
                burstMax = 20;
                chargeTime = 8;
                // Larger ring than case 145: scaleUnit 7, burst 15 to 20 and chargeTime 8, against
                // 5, 10 to 15 and 4 there.
                spawnRing(scaleUnit, burstMin, burstMax, 0, chargeTime);
                break;
            case 145:
                paletteIndex = kind;
                priority = -1;
                maxHealth = posX * 1000;
                level = posY * 1000;
                zoom = MathUtil.randomInt(4, 6);
                scaleUnit = 5;
                burstMin = 10;
                burstMax = 15;
                chargeTime = 4;
                spawnRing(scaleUnit, burstMin, burstMax, 0, chargeTime);
                break;
            case 146: {
                idleAnim = new Sprite(85, 34, 34, 28, 28);
                // Four particles at speed 7. The angle advances by 120 after steps 0 and 2 and by
                // 60 after step 1, giving angles 30, 150, 210 and 330.
                int angle = 30;
                for (int step = 0; step < 4; step++) {
                    // Particle origins use the position times 1000, the same thousandths scale as
                    // the ring cases.
                    Particle particle = new Particle(posX * 1000, posY * 1000);
                    particle.velX = MathUtil.cos(angle) * 7;
                    particle.velY = MathUtil.sin(angle) * 7;
                    particles.add(particle);
                    if (step != 0 && step != 2) {
                        angle += 60;
                    } else {
                        angle += 120;
                    }
                }
                // A second set of four particles at speed 12 at angles 0, 90, 180 and 270.
                angle = 0;
                for (int step = 0; step < 4; step++) {
                    Particle particle = new Particle(posX * 1000, posY * 1000);
                    particle.velX = MathUtil.cos(angle) * 12;
                    particle.velY = MathUtil.sin(angle) * 12;
                    particles.add(particle);
                    angle += 90;
                }
                zoom = 10;
                break;
            }
            case 147:
                initFlash();
                break;
            case 148:
                idleAnim = new Sprite(312, 121, 77);
                zoom = 20;
                priority = -1;
                break;
            case 149:
                idleAnim = new Sprite(327, 38, 198, 1);
                zoom = 4;
                moveStep = 1;
                // targetUnit is read without a null check here and in cases 150 to 153 and 156, so
                // the caller must provide it.
                posY = targetUnit.y;
                break;
            case 150:
                idleAnim = new Sprite(367, 35, 14);
                zoom = 1000;
                moveStep = 0x2;
                // Placed at the top of the target unit (y minus height), with zoom 1000.
                posY = targetUnit.y - targetUnit.height;
                break;
            case 151:
                idleAnim = new Sprite(87, 35, 35, 5);
                zoom = 5;
                moveStep = 1;
                posY = targetUnit.y - targetUnit.height / 2;
                break;
            case 152:
                idleAnim = new Sprite(368, 56, 92);
                zoom = 1000;
                pattern = new int[]{-1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1};
                // Placed 4 below the target unit's y.
                posY = targetUnit.y + 4;
                break;
            case 153: {
                idleAnim = new Sprite(369, 37, 59);
                walkAnim = new Sprite(370, 14, 16);
                attackAnim = new Sprite(221, 5, 5, 4);
                zoom = 250;
                // The target unit is switched to state 2 and given a Dialog built from ScriptEvent
                // 9999/256, with no extra list; cases 158 and 178 follow the same steps with
                // events 257 and 280.
                targetUnit.state = 2;
                ScriptEvent event = new ScriptEvent((short) 9999, (short) 256);
                targetUnit.dialog = new Dialog(event, targetUnit, (ObjectList) null);
                // Placed 3 to the right of the unit, or 3 to the left when the unit's direction is
                // 0.
                posX = targetUnit.x + 3;
                if (targetUnit.direction == 0) {
                    posX = targetUnit.x - 3;
                }
                break;
            }
            case 154:
            case 155:
                initSpaceEffect();
                break;
            case 156:
                idleAnim = new Sprite(381, 64, 35);
                velY = -6;
                posY = targetUnit.y - targetUnit.height;
                level = 0;
                zoom = 1000;
                break;
            case 157:
                idleAnim = new Sprite(382, 58, 80, 3);
                // Random horizontal speed from MathUtil.nextInt(3), negated when facing is 0.
                velX = MathUtil.nextInt(3);
                if (facing == 0) {
                    velX = -velX;
                }
                // In Java % binds tighter than <<, so this subtracts (frameCounter % 10) * 2; a
                // counter of 37 lowers posY by 14. For a non-negative counter the shift ranges
                // from 0 to 18.
                posY -= GameState2.frameCounter % 10 << 1;
                zoom = 15;
                // tickCount starts at a random value from MathUtil.nextInt(4).
                tickCount = MathUtil.nextInt(4);
                priority = -1;
                break;
            case 158: {
                // facing is copied from the unit's direction first, since the side chosen below
                // depends on it.
                facing = (byte) targetUnit.direction;
                idleAnim = new Sprite(385, 15, 27);
                walkAnim = new Sprite(386, 12, 22);
                attackAnim = new Sprite(221, 5, 5, 4);
                deathAnim = new Sprite(18, 20, 21);
                zoom = 130;
                targetUnit.state = 2;
                ScriptEvent event = new ScriptEvent((short) 9999, (short) 257);
                // posY moves up by 15 before the dialog is attached and before level records it,
                // so level holds the shifted value.
                posY -= 15;
                targetUnit.dialog = new Dialog(event, targetUnit, (ObjectList) null);
                // Placed 25 from the unit, with maxHealth 14 back toward it. For unit x 200 and
                // facing not 0: posX 225 and maxHealth 211. For facing 0: posX 175 and maxHealth
                // 189.
                posX = targetUnit.x + 25;
                maxHealth = posX - 14;
                if (facing == 0) {
                    posX = targetUnit.x - 25;
                    maxHealth = posX + 14;
                }
                level = posY;
                // speed is 1, or -1 when facing is 2; facing 0 therefore keeps 1 even though the
                // position sits on the unit's left.
                speed = 1;
                if (facing == 2) {
                    speed = -1;
                }
                break;
            }
            case 160:
                initLayout();
                break;
            case 161:
                initPattern();
                break;
            case 162:
                initRuneEffect();
                break;
            case 163:
                idleAnim = new Sprite(392, 101, 44);
                priority = -1;
                zoom = 190;
                // maxHealth keeps the start x and level keeps a y 24 below the start, and
                // startTime is stamped from the global timestamp.
                maxHealth = posX;
                level = posY + 24;
                startTime = GameState2.timestamp;
                break;
            case 164:
                spawnOrbs();
                priority = -1;
                break;
            case 166:
                break;
            case 168:
                spawnOrbit();
                break;
            case 169:
                spawnCharge();
                break;
            case 170:
                idleAnim = new Sprite(414, 8);
                zoom = 16;
                priority = -1;
                break;
            case 171:
                idleAnim = new Sprite(408, 4);
                zoom = 8;
                moveStep = 2;
                // Kind 1 replaces the sprite and uses zoom 10 with step 1; other kinds keep zoom 8
                // with step 2.
                if (kind == 1) {
                    idleAnim = new Sprite(448, 10);
                    zoom = 10;
                    moveStep = 0x1;
                }
                break;
            case 172:
                idleAnim = new Sprite(402, 4);
                zoom = 12;
                // Kind 1 adds a walk sprite and stretches zoom from 12 to 18.
                if (kind == 1) {
                    walkAnim = new Sprite(468, 6);
                    zoom = 18;
                }
                break;
            case 173:
                idleAnim = new Sprite(403, 2);
                zoom = 4;
                moveStep = 2;
                // Kind 1 doubles both zoom and moveStep, from 4 and 2 to 8 and 4.
                if (kind == 1) {
                    zoom = 8;
                    moveStep = 4;
                }
                break;
            case 174:
                idleAnim = new Sprite(411, 3);
                zoom = 12;
                break;
            case 175:
                zoom = 15;
                if (targetUnit != null) {
                    posX = targetUnit.x;
                    posY = targetUnit.y - targetUnit.height - 20;
                }
                idleAnim = new Sprite(25, 80, 40);
                walkAnim = new Sprite(329, 56, 31);
                attackAnim = new Sprite(238, 30, 73);
                deathAnim = new Sprite(195, 2);
                break;
            case 176:
                idleAnim = new Sprite(71, 5);
                zoom = 5;
                break;
            case 177:
                if (kind == 0) {
                    // Kind 0 and kind 1 load different images; any other kind leaves idleAnim
                    // unchanged.
                    idleAnim = new Sprite(ImageLoader2.loadFromPath("/interface/pvp3_e.png"), 1);
                } else if (kind == 1) {
                    idleAnim = new Sprite(ImageLoader2.loadFromPath("/interface/pvp4_e.png"), 1);
                }
                velY = -3;
                // Same rise rule as case 79: odd positive kinds rise at 2, all others at 3, while
                // originX is fixed at 0.
                if (kind % 2 == 1) {
                    velY = -2;
                }
                zoom = 18;
                originX = 0;
                break;
            case 178: {
                idleAnim = new Sprite(ImageLoader2.loadFromPath("/eff/goal.png"), 4);
                zoom = 30;
                attackAnim = new Sprite(ImageLoader2.loadFromPath("/eff/khungthanh.png"), 1);
                walkAnim = new Sprite(ImageLoader2.loadFromPath("/eff/ball.png"), 4);
                posX = targetUnit.x;
                posY = targetUnit.y;
                // The effect starts on the target unit, with its bound point 200 to the right and
                // 30 above.
                boundWidth = posX + 200;
                boundHeight = posY - 30;
                velX = 5;
                velY = -1;
                scaleUnit = 10;
                dx = boundWidth - posX;
                // The vertical offset is reduced by a random amount from MathUtil.nextInt(20), so
                // repeated launches reach slightly different heights.
                dy = boundHeight - posY - MathUtil.nextInt(20);
                fitRect(dx, dy, (Projectile) null);
                zoom = 40;
                // The unit gets flagValue 2 and state 2 before its dialog for event 280 is
                // attached.
                targetUnit.flagValue = 2;
                targetUnit.state = 2;
                ScriptEvent event = new ScriptEvent((short) 9999, (short) 280);
                targetUnit.dialog = new Dialog(event, targetUnit, (ObjectList) null);
                break;
            }
            case 179:
                attackWithWeapon();
                break;
            case 180: {
                idleAnim = new Sprite(446, 10);
                walkAnim = new Sprite(411, 3);
                moveStep = 0x2;
                zoom = 20;
                Particle particle = new Particle();
                particle.x = posX;
                particle.y = posY - 20;
                // The particle starts 20 above the effect and moves at 6 to the left for facing 0
                // or to the right otherwise, living 20 ticks.
                if (facing == 0) {
                    particle.velX = -6;
                } else {
                    particle.velX = 6;
                }
                particle.life = 20;
                particles.add(particle);
                break;
            }
            case 181:
                idleAnim = new Sprite(443, 5);
                zoom = 30;
                moveStep = 0x2;
                priority = -1;
                break;
            case 182:
                spawnSmoke2();
                break;
            case 183:
                spawnHalo();
                break;
            case 184:
                idleAnim = new Sprite(464, 6);
                // moveStep 4 with zoom 24 sets this effect's frame step and tick count.
                moveStep = 4;
                zoom = 24;
                break;
            case 185:
                zoom = 8;
                if (targetUnit != null) {
                    posX = targetUnit.x;
                    posY = targetUnit.y - targetUnit.height - 20;
                }
                // Kind 3 and kind 2 pick their own sprites and all other kinds share the last one,
                // after the same above-the-head placement as case 39.
                if (kind == 3) {
                    idleAnim = new Sprite(25, 80, 40);
                } else if (kind == 2) {
                    idleAnim = new Sprite(462, 4);
                } else {
                    idleAnim = new Sprite(95, 32, 27);
                }
                break;
            default:
                break;
        }
    }
}
