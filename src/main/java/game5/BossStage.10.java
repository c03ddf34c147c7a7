/*
 * Sets up the boss sprite for each of its attack and movement behaviours, one private init method
 * per behaviour. Each init chooses the part sheets, sets the frame budget in maxAttempts and moves
 * posX and posY by an offset that depends on facing. Many inits also spawn a WorldScreen effect,
 * or queue Particle and Mover objects into bullets for the behaviour to drive later. The inits
 * share state: savedX, savedY, anchorX, anchorY and offsets are written here as starting points,
 * and target and targetEntity supply the positions the boss is placed against. isReady(3) guards
 * any step that reads both units.
 */
package game5;

public final class BossStage extends Sprite {
    /**
     * Fixed point recorded by initSpin (the sprite after its shift) and by initRecall and
     * initRecall2 (targetEntity's position at cast time).
     */
    private int anchorX;
    private int anchorY;
    /**
     * Table of [x, y] point offsets from the sprite. Its row count depends on which init last
     * built it: 2 in initBarrage, 3 in initArc, 5 in initRing.
     */
    private int[][] offsets;
    /**
     * When true, initDrain and initPulse call Config.onStop() before spawning their effect.
     */
    private boolean soundEnabled;
    /**
     * Second unit, separate from targetEntity, whose position anchors placement and limitY. Any
     * method that reads it while it is null throws, which is why some reads are guarded by
     * isReady.
     */
    private Unit target;
    /**
     * Receives every Particle and Mover queued by the inits. It must be non-null before any init
     * that calls add.
     */
    private ObjectList bullets;
    /**
     * Holds an absolute point in initDash, initDive, initLock and initDrain, a relative offset in
     * initAim, initShoot, initPull, initFlank and initSpin, and posX times 1000 in initSwoop.
     */
    private int savedX;
    private int savedY;
    /**
     * Angles that spawnCircleEffects places one effect at each.
     */
    private int[] angles;
    /**
     * Used as the ellipse radius in spawnCircleEffects.
     */
    private int fireCooldown;

    private void initSpawn() {
        // Turns on camera follow only when the moved entity is the focus unit.
        if (targetEntity == WorldScreen.focusUnit) {
            WorldScreen.setFollow(true);
        }
        // Copies target's position only when both units are present; otherwise targetEntity is
        // left where it is.
        if (!isReady(3)) {
            // Puts targetEntity 30 to the right of target, or 30 to the left when facing is 2.
            targetEntity.posX = target.posX + 30;
            if (facing == 2) {
                targetEntity.posX = target.posX - 30;
            }
            targetEntity.posY = target.posY;
        }
        headPart = new SpriteSheet(4, 20, 20);
        torsoPart = new SpriteSheet(8, 40, 47, 40, 47);
        armPart = new SpriteSheet(11, 40, 50);
        footPart = new SpriteSheet(316, 44, 47);
        maxAttempts = 24;
    }

    private void initDash() {
        // The saved point lies halfway along the 20-unit step. From posX 100 facing 0, savedX is
        // 90 and posX becomes 80.
        if (facing == 0) {
            savedX = posX - 10;
            posX -= 20;
        } else {
            savedX = posX + 10;
            posX += 20;
        }
        savedY = posY - 12;
        headPart = new SpriteSheet(114, 16, 13);
        torsoPart = new SpriteSheet(35, 34, 27);
        maxAttempts = 6;
        // Speed 3 scaled by reserved, so its sign follows reserved.
        velX = 3 * reserved;
    }

    private void initWalk() {
        maxAttempts = 5;
        headPart = new SpriteSheet(120, 50, 25);
        // stage holds one value, so at most one of these overrides replaces the default head
        // sheet.
        if (stage == 143) {
            headPart = new SpriteSheet(2, 53, 29);
        }
        if (stage == 149) {
            headPart = new SpriteSheet(68, 28, 44);
        }
        direction = 1;
        // Facing 0 moves and heads left; every other facing value goes right.
        if (facing == 0) {
            posX -= 10;
        } else {
            posX += 10;
        }
        if (facing == 0) {
            velX = -8;
        } else {
            velX = 8;
        }
    }

    private void initRetreat() {
        direction = 1;
        if (facing == 0) {
            posX -= 10;
        } else {
            posX += 10;
        }
        if (facing == 0) {
            deltaX = -12;
        } else {
            deltaX = 12;
        }
        scaleBase = 12;
        headPart = new SpriteSheet(120, 50, 25);
        if (stage == 144) {
            headPart = new SpriteSheet(2, 53, 29);
        }
        // Passes the remaining distance to (limitX, limitY), measured after the 10-unit shift,
        // with no Mover.
        fillScaledSize(limitX - posX, limitY - posY, (Mover) null);
    }

    private void initVolley() {
        maxAttempts = 26;
        if (stage == 227) {
            headPart = new SpriteSheet(317, 90, 50);
            torsoPart = new SpriteSheet(334, 75, 42);
        } else {
            headPart = new SpriteSheet(1, 80, 40);
            torsoPart = new SpriteSheet(62, 48, 34);
        }
        // When both units exist, targetEntity is placed 48 × reserved behind target, and the
        // sprite sits at targetEntity's mid-height.
        if (!isReady(3)) {
            targetEntity.posX = target.posX - reserved * 48;
            targetEntity.posY = target.posY;
            posX = targetEntity.posX;
            posY = targetEntity.posY - targetEntity.height / 2;
        }
        for (int i = 0; i < 2; i++) {
            Particle particle = new Particle();
            // Two particles start 15 × reserved ahead, with horizontal speed reserved × (5 +
            // randomInt(2)). Facing is 0 only when randomInt(3) returns 0.
            particle.x = posX + reserved * 15;
            particle.y = posY;
            particle.vx = reserved * (5 + MathUtil.randomInt(2));
            particle.vy = MathUtil.randomSign(2);
            particle.life = 6 + MathUtil.randomInt(3);
            particle.facing = MathUtil.randomInt(3) == 0 ? 0 : 1;
            bullets.add(particle);
        }
    }

    private void initCast() {
        int shift = 20;
        if (facing == 2) {
            shift = -20;
        }
        // The effect is spawned 20 ahead of the sprite, and endCast then runs in the same call,
        // right after the frame budget is set.
        WorldScreen.spawnEffect((short) 30, 0, posX + shift, posY, 300, facing, followEntity);
        maxAttempts = 8;
        endCast();
    }

    private void initJump() {
        maxAttempts = 5;
        headPart = new SpriteSheet(186, 19, 22);
        torsoPart = new SpriteSheet(187, 20, 20);
        armPart = new SpriteSheet(120, 50, 25);
        scaleBase = 14;
        int shift = -14;
        if (facing == 2) {
            shift = 14;
        }
        // Facing 2 shifts right by 14; all other facings shift left.
        posX += shift;
    }

    private void initDive() {
        headPart = new SpriteSheet(125, 60, 44, 60, 44);
        torsoPart = new SpriteSheet(126, 45, 45);
        armPart = new SpriteSheet(3, 30, 50);
        footPart = new SpriteSheet(128, 16, 16);
        scaleBase = 24;
        int shift = -14;
        if (facing == 2) {
            shift = 14;
        }
        // The saved point is offset 14 sideways and 14 down from the sprite, which itself does not
        // move.
        savedX = posX + shift;
        savedY = posY + 14;
        maxAttempts = 49;
    }

    private void initHop() {
        maxAttempts = 5;
        int shift = -25;
        if (facing == 2) {
            shift = 25;
        }
        posX += shift;
        headPart = new SpriteSheet(124, 27, 22);
        scaleBase = 10;
    }

    private void initSink() {
        maxAttempts = 8;
        headPart = new SpriteSheet(120, 50, 25);
        int shift = -25;
        if (facing == 2) {
            shift = 25;
        }
        posX += shift;
        posY += 10;
    }

    private void initCharge() {
        headPart = new SpriteSheet(45, 80, 25);
        torsoPart = new SpriteSheet(8, 40, 47, 40, 47);
        maxAttempts = 18;
        // Immobilizes targetEntity; initRing, initRoar and initScan are the inits that set this
        // back to false.
        targetEntity.immobilized = true;
        // Stores target's vertical position as limitY, while the sprite lines up with
        // targetEntity.
        limitY = target.posY;
        posY = targetEntity.posY;
    }

    private void initSlide() {
        maxAttempts = 5;
        headPart = new SpriteSheet(131, 20, 10);
        torsoPart = new SpriteSheet(27, 12, 12);
        armPart = new SpriteSheet(120, 50, 25);
        scaleBase = 14;
        int shift = -14;
        if (facing == 2) {
            shift = 14;
        }
        posX += shift;
    }

    private void initAim() {
        headPart = new SpriteSheet(120, 50, 25);
        maxAttempts = 27;
        // Relative offset from posX, not a coordinate. velX then covers the gap from that offset
        // point to limitX in fifths, using integer division: posX 100, facing 2, limitX 200 gives
        // (200 − 115) / 5 = 17.
        savedX = -15;
        if (facing == 2) {
            savedX = 15;
        }
        velX = (limitX - (posX + savedX)) / 5;
    }

    private void initLunge() {
        headPart = new SpriteSheet(130, 48, 39);
        maxAttempts = 12;
        // Covers the distance to limitX in fifths, with no offset, and truncates toward zero.
        velX = (limitX - posX) / 5;
    }

    private void initStep() {
        maxAttempts = 10;
        headPart = new SpriteSheet(120, 50, 25);
        int shift = -14;
        if (facing == 2) {
            shift = 14;
        }
        posX += shift;
    }

    private void initGuard() {
        headPart = new SpriteSheet(129, 40, 80);
        torsoPart = new SpriteSheet(76, 32, 70);
        limitY = target.posY;
        maxAttempts = 15;
    }

    private void initShoot() {
        maxAttempts = 32;
        headPart = new SpriteSheet(144, 37, 55);
        savedX = -30;
        if (facing == 2) {
            savedX = 30;
        }
        // The rise is applied before spawnEffect, so the effect appears 5 above the starting
        // point; savedX stays a ±30 offset.
        posY -= 5;
        WorldScreen.spawnEffect((short) 30, 0, posX, posY, 300, facing, followEntity);
    }

    private void initBlast() {
        scaleBase = 14;
        headPart = new SpriteSheet(20, 10, 10);
        maxAttempts = 40;
        posY -= 5;
        int shift = 10;
        if (facing == 2) {
            shift = -10;
        }
        // The shift comes before the effect, so the effect is placed at the shifted point.
        posX += shift;
        WorldScreen.spawnEffect((short) 30, 0, posX, posY, 300, facing, followEntity);
    }

    private void initBurst() {
        scaleBase = 14;
        headPart = new SpriteSheet(20, 10, 10);
        maxAttempts = 20;
        posY -= 5;
        int shift = 10;
        if (facing == 2) {
            shift = -10;
        }
        posX += shift;
    }

    private void initSummon() {
        scaleBase = 14;
        headPart = new SpriteSheet(81, 24, 24);
        // Stages 151 to 153 share one head sheet and differ only in extentA (0, 1 or 2).
        if (stage == 150) {
            headPart = new SpriteSheet(83, 14, 14);
        } else if (stage == 151) {
            headPart = new SpriteSheet(80, 30, 15);
            extentA = 0;
        } else if (stage == 152) {
            headPart = new SpriteSheet(80, 30, 15);
            extentA = 1;
        } else if (stage == 153) {
            headPart = new SpriteSheet(80, 30, 15);
            extentA = 2;
        }
        maxAttempts = 24;
        posY -= 10;
        int shift = 10;
        if (facing == 2) {
            shift = -10;
        }
        // Only stage 113 spawns an effect and keeps 24 frames with scaleBase 14; every other stage
        // drops to 8 frames and scaleBase 16.
        if (stage == 113) {
            WorldScreen.spawnEffect((short) 30, 0, posX, posY, 600, facing, followEntity);
        } else {
            maxAttempts = 8;
            scaleBase = 16;
        }
        // The shift comes after the effect, so for stage 113 the effect sits at the unshifted
        // position. endCast then runs last.
        posX += shift;
        endCast();
    }

    private void initBarrage() {
        maxAttempts = 30;
        headPart = new SpriteSheet(137, 75, 65);
        offsets = new int[2][];
        offsets[0] = new int[2];
        offsets[1] = new int[2];
        offsets[0][0] = 0;
        offsets[0][1] = -37;
        offsets[1][0] = -28;
        offsets[1][1] = -28;
        int shift = 25;
        // Only row 1's x is mirrored for facing 2; row 0's x is 0 and needs no mirroring.
        if (facing == 2) {
            offsets[1][0] = 28;
            shift = -25;
        }
        WorldScreen.spawnEffect((short) 30, 0, posX + shift, posY, 300, facing, followEntity);
    }

    private void initFlank() {
        headPart = new SpriteSheet(134, 30, 42);
        torsoPart = new SpriteSheet(135, 20, 20);
        scaleBase = 12;
        int shift = 10;
        savedX = 15;
        accel = -10;
        // Defaults are for non-zero facing. Facing 0 flips shift, savedX and accel together, so
        // accel always opposes the shift.
        if (facing == 0) {
            shift = -10;
            savedX = -15;
            accel = 10;
        }
        posX += shift;
        posY -= 5;
        maxAttempts = 22;
    }

    private void initSpin() {
        headPart = new SpriteSheet(134, 30, 42);
        torsoPart = new SpriteSheet(136, 16, 12);
        armPart = new SpriteSheet(131, 20, 10);
        scaleBase = 8;
        int shift = 10;
        savedX = 15;
        accel = -10;
        if (facing == 0) {
            shift = -10;
            savedX = -15;
            accel = 10;
        }
        posX += shift;
        posY -= 5;
        maxAttempts = 22;
        // The anchor is taken after the shift and rise, so it records the sprite's own start
        // point.
        anchorX = posX;
        anchorY = posY;
    }

    private void initTwinShot() {
        // Clears targetEntity's guarding flag before the shots.
        targetEntity.guarding = false;
        maxAttempts = 30;
        headPart = new SpriteSheet(133, 36, 44);
        int shift = 3;
        velX = -8;
        if (facing == 2) {
            shift = -3;
            velX = 8;
        }
        // The two particles sit 15 either side of posX with opposite vertical offsets. For facing
        // 2, the first is 3 above and the second 3 below.
        Particle particle = new Particle(posX - 15, posY + shift);
        particle.variant = 0;
        particle.facing = 4;
        bullets.add(particle);
        particle = new Particle(posX + 15, posY - shift);
        particle.variant = 1;
        particle.facing = 4;
        bullets.add(particle);
    }

    private void initCharge2() {
        headPart = new SpriteSheet(132, 60, 35);
        int shiftX = 25;
        int shiftY = 10;
        if (facing == 0) {
            shiftX = -25;
        }
        // Stages 65 and 70 use a wider 28, 13 offset and drawOrder -1; stage 70 also adds a torso
        // sheet and scaleBase 16.
        if (stage == 65 || stage == 70) {
            headPart = new SpriteSheet(215, 60, 35);
            if (stage == 70) {
                scaleBase = 16;
                torsoPart = new SpriteSheet(216, 18, 18);
            }
            shiftX = 28;
            if (facing == 0) {
                shiftX = -28;
            }
            shiftY = 13;
            drawOrder = -1;
        }
        maxAttempts = 6;
        posX += shiftX;
        posY += shiftY;
    }

    private void initPair() {
        maxAttempts = 34;
        scaleBase = 12;
        headPart = new SpriteSheet(78, 22, 28);
        torsoPart = new SpriteSheet(20, 10, 10);
        // Two particles sit 18 either side of posX and 10 above it, each with its own random
        // variant.
        Particle particle = new Particle(posX - 18, posY - 10);
        particle.variant = MathUtil.randomInt(3);
        bullets.add(particle);
        particle = new Particle(posX + 18, posY - 10);
        particle.variant = MathUtil.randomInt(3);
        bullets.add(particle);
    }

    private void initPush() {
        maxAttempts = 10;
        int shift = 15;
        if (facing == 0) {
            shift = -15;
        }
        // The effect lands on the opposite side from the step: facing 0 spawns at posX + 15 and
        // moves the sprite to posX − 15.
        WorldScreen.spawnEffect((short) 30, 0, posX - shift, posY, 300, facing, followEntity);
        posX += shift;
    }

    private void initLock() {
        headPart = new SpriteSheet(45, 80, 25);
        torsoPart = new SpriteSheet(8, 40, 47, 40, 47);
        maxAttempts = 38;
        // Records the start point after aligning vertically with targetEntity.
        posY = targetEntity.posY;
        savedX = posX;
        savedY = posY;
    }

    private void initRing() {
        headPart = new SpriteSheet(148, 104, 85);
        torsoPart = new SpriteSheet(149, 73, 73);
        armPart = new SpriteSheet(150, 66, 70, 42, 45);
        targetEntity.immobilized = false;
        offsets = new int[5][];
        offsets[0] = new int[2];
        offsets[1] = new int[2];
        offsets[2] = new int[2];
        offsets[3] = new int[2];
        offsets[4] = new int[2];
        offsets[0][0] = -15;
        offsets[0][1] = -30;
        offsets[1][0] = -30;
        offsets[1][1] = 10;
        offsets[2][0] = 38;
        offsets[2][1] = -30;
        offsets[3][0] = -30;
        offsets[3][1] = -20;
        offsets[4][0] = -20;
        offsets[4][1] = 20;
        // Negates every x for facing 2 before use, so the effect at row 2 appears at posX − 38,
        // posY − 30 instead of posX + 38.
        if (facing == 2) {
            for (int i = 0; i < offsets.length; i++) {
                offsets[i][0] = -offsets[i][0];
            }
        }
        WorldScreen.spawnEffect((short) 30, 0, posX + offsets[2][0], posY + offsets[2][1], 350, facing, followEntity);
        maxAttempts = 20;
    }

    private void initRoar() {
        headPart = new SpriteSheet(146, 96, 24);
        torsoPart = new SpriteSheet(147, 48, 12);
        armPart = new SpriteSheet(256, 80, 40);
        targetEntity.immobilized = false;
        maxAttempts = 40;
        scaleBase = 30;
    }

    private void initScan() {
        headPart = new SpriteSheet(145, 80, 80, 60, 60);
        maxAttempts = 12;
        targetEntity.immobilized = false;
        // With more than one placement, one particle is made per placement whose unit resolves.
        // Null placements and unresolved units are skipped, and only this branch leaves posX and
        // posY unchanged.
        if (effect.size() > 1) {
            for (int i = 0; i < effect.size(); i++) {
                Placement placement;
                Unit unit;
                if ((placement = (Placement) effect.get(i)) != null && (unit = Unit.findUnit((int) placement.id, placement.kind)) != null) {
                    // Each particle starts at its unit's mid-height. Facing 2 means the unit is to
                    // the right of the boss, and facing 0 covers left or level.
                    Particle particle = new Particle(unit.posX, unit.posY - unit.height / 2);
                    if (posX < particle.x) {
                        particle.facing = 2;
                    } else {
                        particle.facing = 0;
                    }
                    bullets.add(particle);
                }
            }
        } else {
            int shift = -15;
            if (facing == 2) {
                shift = 15;
            }
            posX += shift;
            posY -= 10;
        }
    }

    private void initPull() {
        headPart = new SpriteSheet(144, 37, 55);
        maxAttempts = 30;
        savedX = -25;
        // savedY is −25 for both facings; only savedX mirrors.
        savedY = -25;
        if (facing == 2) {
            savedX = 25;
        }
        velX = (limitX - (posX + savedX)) / 5;
        WorldScreen.spawnEffect((short) 30, 0, posX, posY, 300, facing, followEntity);
    }

    private void initScatter() {
        maxAttempts = 40;
        headPart = new SpriteSheet(179, 54, 25);
        for (int i = 0; i < 5; i++) {
            Particle particle = new Particle();
            // Each of five particles starts at a random height at or above 0, falls at a speed
            // from randomRange(3, 8) and takes a random variant.
            particle.y = -MathUtil.randomInt(30);
            particle.vy = MathUtil.randomRange(3, 8);
            particle.variant = MathUtil.randomInt(3);
            bullets.add(particle);
        }
    }

    private void initSwoop() {
        // climb sums step × accel over steps 1 to 6: −4 × 21 = −84.
        accel = 4;
        riseSteps = 6;
        int climb = 0;
        for (int step = 1; step <= riseSteps; step++) {
            climb -= step * accel;
        }
        headPart = new SpriteSheet(83, 14, 14);
        torsoPart = new SpriteSheet(51, 9, 9);
        armPart = new SpriteSheet(52, 5, 5);
        posX = targetEntity.posX;
        posY = targetEntity.posY - targetEntity.height / 2;
        savedX = posX * 1000;
        savedY = posY;
        // lengthen the flight until the falling part covers the remaining height to the landing point
        int gap = climb - (limitY - posY);
        int frames = riseSteps - 1;
        if (gap < 0) {
            for (int step = 1; step < 60; step++) {
                if ((gap += step * accel) >= 0) {
                    frames += step;
                    break;
                }
            }
        }
        // Upward start speed of accel × riseSteps, which is −24.
        deltaY = -(accel * riseSteps);
        // Horizontal speed in thousandths, matching savedX = posX × 1000: a 120-unit gap over 12
        // frames gives 10000.
        deltaX = (limitX - posX) * 1000 / frames;
        maxAttempts = frames;
    }

    private void initDrain() {
        headPart = new SpriteSheet(165, 27, 50);
        torsoPart = new SpriteSheet(167, 78, 22);
        armPart = new SpriteSheet(166, 50, 60);
        maxAttempts = 36;
        scaleBase = 12;
        if (soundEnabled) {
            float scale = Config.scaleFactor;
            Config.onStop();
        }
        WorldScreen.spawnEffect((short) 30, 0, posX, posY, 500, facing, followEntity);
        int shift = -15;
        // savedX comes from the pre-shift posX (15 right, or 63 left when facing 2), and savedY
        // sits 22 above targetEntity.
        savedX = posX + 15;
        savedY = targetEntity.posY - 22;
        if (facing == 2) {
            shift = 15;
            savedX = posX - 63;
        }
        posX += shift;
        posY -= 5;
    }

    private void initPulse() {
        headPart = new SpriteSheet(165, 27, 50);
        maxAttempts = 30;
        if (soundEnabled) {
            float scale = Config.scaleFactor;
            Config.onStop();
        }
        WorldScreen.spawnEffect((short) 30, 0, posX, posY, 400, facing, followEntity);
        int shift = -15;
        if (facing == 2) {
            shift = 15;
        }
        posX += shift;
        posY -= 5;
    }

    private void initBackstep() {
        headPart = new SpriteSheet(188, 9, 16);
        scaleBase = 12;
        // Aligns with targetEntity's position but subtracts half of target's height.
        posY = targetEntity.posY - target.height / 2;
        if (facing == 0) {
            posX -= 15;
        } else {
            posX += 15;
        }
        fillScaledSize(limitX - posX, limitY - posY, (Mover) null);
    }

    private void initBolt() {
        scaleBase = 12;
        maxAttempts = 34;
        WorldScreen.spawnEffect((short) 30, 0, posX + reserved * 25, posY - 5, 400, facing, followEntity);
        headPart = new SpriteSheet(185, 55, 25);
        // Stage 193 and stage 225 add a wide torso sheet and a four-step pathX; 225 also raises
        // the budget to 40 frames. Any stage outside the three listed uses a two-step pathX.
        if (stage == 193) {
            torsoPart = new SpriteSheet(285, 111, 90);
            pathX = new int[]{0, 1, 2, 1};
        } else if (stage == 225) {
            maxAttempts = 40;
            headPart = new SpriteSheet(333, 55, 25);
            torsoPart = new SpriteSheet(332, 111, 90);
            pathX = new int[]{0, 1, 2, 1};
        } else if (stage == 302) {
            headPart = new SpriteSheet(419, 2);
            torsoPart = new SpriteSheet(404, 3);
            pathX = new int[]{0, 1, 2, 1};
            footPart = new SpriteSheet(405, 3);
            // endX lies 50 × reserved behind posX, so distance is −50 × reserved and the Mover
            // spans a flat horizontal line at posY.
            int endX = posX - 50 * reserved;
            int distance = endX - posX;
            bullets.add(fillScaledRect(distance, 0, new Mover(), posX, posY, endX, posY));
        } else {
            torsoPart = new SpriteSheet(184, 111, 70, 79, 50);
            pathX = new int[]{0, 1};
        }
        // Set after the branches, so every stage gets this arm sheet.
        armPart = new SpriteSheet(251, 52, 21);
    }

    /**
     * Same setup as the stage 302 branch of initBolt, applied without a stage check.
     */
    private void initCrossfire() {
        scaleBase = 12;
        maxAttempts = 34;
        WorldScreen.spawnEffect((short) 30, 0, posX + reserved * 25, posY - 5, 400, facing, followEntity);
        headPart = new SpriteSheet(419, 2);
        torsoPart = new SpriteSheet(404, 3);
        armPart = new SpriteSheet(251, 52, 21);
        footPart = new SpriteSheet(405, 3);
        pathX = new int[]{0, 1, 2, 1};
        int endX = posX - 50 * reserved;
        int distance = endX - posX;
        bullets.add(fillScaledRect(distance, 0, new Mover(), posX, posY, endX, posY));
    }

    private void initRecall() {
        headPart = new SpriteSheet(53, 9, 9);
        torsoPart = new SpriteSheet(183, 20, 54);
        scaleBase = 24;
        maxAttempts = 25;
        posY -= 6;
        if (facing == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        Mover mover;
        (mover = fillScaledSize(limitX - posX, limitY - posY, new Mover())).ticks = 1;
        WorldScreen.spawnEffect((short) 1, 0, posX, posY, facing, followEntity);
        bullets.add(mover);
        anchorX = targetEntity.posX;
        anchorY = targetEntity.posY;
    }

    /**
     * Matches initRecall except for a 16-frame budget instead of 25.
     */
    private void initRecall2() {
        headPart = new SpriteSheet(53, 9, 9);
        torsoPart = new SpriteSheet(183, 20, 54);
        scaleBase = 24;
        maxAttempts = 16;
        posY -= 6;
        if (facing == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        Mover mover;
        (mover = fillScaledSize(limitX - posX, limitY - posY, new Mover())).ticks = 1;
        WorldScreen.spawnEffect((short) 1, 0, posX, posY, facing, followEntity);
        bullets.add(mover);
        anchorX = targetEntity.posX;
        anchorY = targetEntity.posY;
    }

    private void initRise() {
        posY = targetEntity.posY;
        headPart = new SpriteSheet(183, 20, 54);
        maxAttempts = 44;
        WorldScreen.spawnEffect((short) 30, 0, posX, posY - targetEntity.height / 2, 300, facing, followEntity);
    }

    private void initEmerge() {
        posY = targetEntity.posY;
        headPart = new SpriteSheet(183, 20, 54);
        maxAttempts = 24;
    }

    private void initFlash() {
        headPart = new SpriteSheet(183, 20, 54);
        if (stage == 177) {
            headPart = new SpriteSheet(265, 20, 54);
        }
        maxAttempts = 50;
        WorldScreen.spawnEffect((short) 30, 0, posX, posY, 300, facing, followEntity);
    }

    private void initIdle() {
        headPart = new SpriteSheet(183, 20, 54);
        maxAttempts = 16;
    }

    private boolean isReady(int check) {
        // Despite its name, this returns true when the unit chosen by check is absent: 1 tests
        // targetEntity, 2 tests target, 3 tests either, and any other value gives false. Callers
        // therefore use !isReady(3) to mean both units exist.
        return check == 1 && (targetEntity == null || targetEntity.isGone()) ? true : (check == 2 && (target == null || target.isGone()) ? true : check == 3 && (targetEntity == null || targetEntity.isGone() || target == null || target.isGone()));
    }

    private void initWhirl() {
        beginPhase();
        // Stages 259, 260 and 261 map to mode 1, 2 and 3 and pass it to the byte-tagged sheets.
        // Other stages use untagged sheets, and only 228 adds a torso and arm.
        if (stage == 259 || stage == 260 || stage == 261) {
            if (stage == 259) {
                mode = 1;
            } else if (stage == 260) {
                mode = 2;
            } else if (stage == 261) {
                mode = 3;
            }
            torsoPart = new SpriteSheet(336, 74, 30, (byte) 3, mode);
            armPart = new SpriteSheet(78, 22, 28, (byte) 5, mode);
            headPart = new SpriteSheet(7, 34, 64, (byte) 2, mode);
        } else {
            headPart = new SpriteSheet(7, 34, 64, 2);
            if (stage == 228) {
                torsoPart = new SpriteSheet(336, 74, 30, 3);
                armPart = new SpriteSheet(78, 22, 28, 5);
            }
        }
        maxAttempts = 30;
        WorldScreen.spawnEffect((short) 30, 0, posX, posY, 250, facing, followEntity);
        limitY = target.posY;
    }

    private void initBloom() {
        beginPhase();
        // mode resets to 0 first, so stages other than 262 to 264 draw with mode 0.
        mode = 0;
        if (stage == 262) {
            mode = 1;
        } else if (stage == 263) {
            mode = 2;
        } else if (stage == 264) {
            mode = 3;
        }
        headPart = new SpriteSheet(32, 45, 45, (byte) 5, mode);
        torsoPart = new SpriteSheet(78, 22, 28, (byte) 5, mode);
        armPart = new SpriteSheet(224, 22, 28, (byte) 5, mode);
        footPart = new SpriteSheet(38, 50, 80, (byte) 3, mode);
        maxAttempts = 30;
        scaleBase = 12;
        posY = targetEntity.posY;
        WorldScreen.spawnEffect((short) 30, 0, posX, posY - targetEntity.height / 2, 1200, facing, followEntity);
    }

    private void spawnCircleEffects() {
        Placement placement;
        Unit unit;
        // Moves the circle's centre to the unit of the first placement when it resolves; otherwise
        // the current position is kept.
        if ((placement = (Placement) effect.get(0)) != null && (unit = Unit.findUnit((int) placement.id, placement.kind)) != null) {
            posX = unit.posX;
            posY = unit.posY;
        }
        // one effect per angle on an ellipse twice as wide as it is high
        for (int i = 0; i < angles.length; i++) {
            // Multiplying before dividing by 1024 keeps precision. If cos returns 512 and
            // fireCooldown is 40, the x offset is 2 × 512 × 40 / 1024 = 40.
            WorldScreen.spawnEffect((short) 166, 0, 2 * MathUtil.cos(angles[i]) * fireCooldown / 1024 + posX, MathUtil.sin(angles[i]) * fireCooldown / 1024 + posY, facing, followEntity);
        }
    }

    private void initHalo() {
        beginPhase();
        headPart = new SpriteSheet(37, 31, 74);
        armPart = new SpriteSheet(40, 63, 20);
        footPart = new SpriteSheet(41, 40, 40);
        posY = targetEntity.posY;
        WorldScreen.spawnEffect((short) 30, 0, posX, posY - targetEntity.height / 2, 1200, facing, followEntity);
        // 41 entries: four each of −1, 0, 1 and 2, fifteen of 3, then four of 2, three of 1 and
        // three of 0.
        pathX = new int[]{-1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
                2, 2, 2, 2, 1, 1, 1, 0, 0, 0};
        maxAttempts = 30;
    }

    private void initArc() {
        beginPhase();
        headPart = new SpriteSheet(5, 80, 50);
        footPart = new SpriteSheet(41, 40, 40);
        torsoPart = new SpriteSheet(43, 84, 110);
        offsets = new int[3][];
        offsets[0] = new int[2];
        offsets[1] = new int[2];
        offsets[2] = new int[2];
        offsets[0][0] = -40;
        // The y values of rows 0 and 2 follow targetEntity.bodyOffset, and no x value is mirrored
        // by facing.
        offsets[0][1] = -35 + targetEntity.bodyOffset;
        offsets[1][0] = 20;
        offsets[1][1] = -67;
        offsets[2][0] = 47;
        offsets[2][1] = -50 + targetEntity.bodyOffset;
        maxAttempts = 30;
        scaleBase = 10;
        posY = targetEntity.posY;
        WorldScreen.spawnEffect((short) 30, 0, posX, posY - targetEntity.height / 2, 1200, facing, followEntity);
    }

    private void initBrace() {
        beginPhase();
        headPart = new SpriteSheet(58, 40, 27);
        torsoPart = new SpriteSheet(57, 42, 50, 32, 38);
        armPart = new SpriteSheet(61, 24, 30);
        // Only stage 232 gets a foot sheet.
        if (stage == 232) {
            footPart = new SpriteSheet(85, 34, 34, 28, 28);
        }
        maxAttempts = 30;
        scaleBase = 12;
    }

    private void initVault() {
        beginPhase();
        headPart = new SpriteSheet(64, 50, 45);
        torsoPart = new SpriteSheet(63, 71, 60, 50, 40);
        armPart = new SpriteSheet(65, 59, 65);
        footPart = new SpriteSheet(61, 24, 30);
        // Only stage 234 gets a leg sheet.
        if (stage == 234) {
            legPart = new SpriteSheet(85, 34, 34, 28, 28);
        }
        maxAttempts = 30;
        scaleBase = 26;
    }

    private void initCoil() {
        // Unlike initBrace and initVault, this does not call beginPhase.
        headPart = new SpriteSheet(64, 50, 45);
        torsoPart = new SpriteSheet(63, 71, 60, 51, 43);
        armPart = new SpriteSheet(86, 32, 79);
        footPart = new SpriteSheet(61, 24, 30);
        WorldScreen.spawnEffect((short) 30, 0, posX, posY, 100, facing, followEntity);
        maxAttempts = 20;
        scaleBase = 26;
    }
}
