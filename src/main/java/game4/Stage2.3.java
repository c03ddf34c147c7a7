/*
 * Sets up the per-phase state of a skill animation: each private method assigns sprite models, a
 * duration, frame counts and position changes to fields inherited from Actor2, for one phase
 * chosen by skillId and direction. Many methods move the working position animA/animB relative to
 * its current value, so it must already hold a position before they run. Several methods also emit
 * effects through PlayScene.spawnEffect or add Particle and Projectile objects to bullets. Shared
 * state includes the two actors target and target3, the partners list and the destination
 * produceX/produceY.
 */
package game4;

public final class Stage2 extends Actor2 {
    private int anchorX;
    private int anchorY;
    /**
     * Pairs of {dx, dy} offsets from animA/animB; enterBarrier negates every dx for direction 2,
     * while enterSlam and enterArc set fixed pairs.
     */
    private int[][] hitOffsets;
    /**
     * When true, enterCannon and enterBlast stop SoundPlayer playback before spawning their
     * effect.
     */
    private boolean spell;
    /**
     * Second actor, used for placement, destination heights and the liveness check in isReady.
     */
    private Actor target3;
    /**
     * Receives every Particle and Projectile these methods create.
     */
    private ObjectList bullets;
    /**
     * Meaning depends on the method: a signed offset in enterSwoop, enterShoot and enterPounce, a
     * saved absolute position in enterTrack and enterSidestep, and animA scaled by 1000 in
     * planSteps.
     */
    private int pointX;
    private int pointY;
    /**
     * Angles for enterOrbit; pattern is the radius those positions are scaled by.
     */
    private int[] angles;
    private int pattern;

    private void spawnBarrage() {
        duration = 26;
        if (skillId == 227) {
            idleModel = new AnimatedSprite(317, 90, 50);
            walkModel = new AnimatedSprite(334, 75, 42);
        } else {
            idleModel = new AnimatedSprite(1, 80, 40);
            walkModel = new AnimatedSprite(62, 48, 34);
        }
        // isReady(3) is false only when target and target3 both exist and are alive. Only then is
        // target placed 48 px from target3, on the side flags selects. With flags = 1 and
        // target3.posX = 300, target.posX becomes 252.
        if (!isReady(3)) {
            target.posX = target3.posX - flags * 48;
            target.posY = target3.posY;
            animA = target.posX;
            // Vertical mid-point of the target, for example posY 200 with height 40 gives 180.
            animB = target.posY - target.height / 2;
        }
        // Two particles per call, each starting 15 px from animA on the flags side and moving
        // horizontally with 5 plus a random term, signed by flags.
        for (int n = 0; n < 2; n++) {
            Particle particle = new Particle();
            particle.x = animA + flags * 15;
            particle.y = animB;
            particle.velX = flags * (5 + RandomUtil.nextInt(2));
            particle.velY = RandomUtil.nextSigned(2);
            particle.life = 6 + RandomUtil.nextInt(3);
            int i;
            // kind is 0 only when nextInt(3) returns 0; every other result gives kind 1.
            if (RandomUtil.nextInt(3) == 0) {
                i = 0;
            } else {
                i = 1;
            }
            particle.kind = i;
            bullets.add(particle);
        }
    }

    private void castSpell() {
        int offset = 20;
        // Direction 2 puts the effect 20 px to the left of animA; any other direction puts it 20
        // px to the right.
        if (direction == 2) {
            offset = -20;
        }
        PlayScene.spawnEffect((short) 30, 0, animA + offset, animB, 300, direction, attacker);
        duration = 8;
        playSoundIfEnabled();
    }

    private void enterRetreat() {
        duration = 5;
        idleModel = new AnimatedSprite(186, 19, 22);
        walkModel = new AnimatedSprite(187, 20, 20);
        runModel = new AnimatedSprite(120, 50, 25);
        frameCount = 14;
        // Shifts animA by 14 px, left by default and right for direction 2.
        int i = -14;
        if (direction == 2) {
            i = 14;
        }
        animA += i;
    }

    private void enterLeap() {
        idleModel = new AnimatedSprite(
                125, 60, 44, 60, 44);
        walkModel = new AnimatedSprite(
                126, 45, 45);
        runModel = new AnimatedSprite(3, 30, 50);
        attackModel = new AnimatedSprite(
                128, 16, 16);
        frameCount = 24;
        int i = -14;
        if (direction == 2) {
            i = 14;
        }
        // pointX/pointY hold an absolute point 14 px to the side of animA and 14 px below animB;
        // animA itself does not move.
        pointX = animA + i;
        pointY = animB + 14;
        duration = 49;
    }

    private void enterDodge() {
        duration = 5;
        // The 25 px sideways shift is applied before the model is set; the model does not depend
        // on it.
        int i = -25;
        if (direction == 2) {
            i = 25;
        }
        animA += i;
        idleModel = new AnimatedSprite(124, 27, 22);
        frameCount = 10;
    }

    private void enterRecoil() {
        duration = 8;
        idleModel = new AnimatedSprite(120, 50, 25);
        int i = -25;
        if (direction == 2) {
            i = 25;
        }
        animA += i;
        // Moves the position 25 px sideways and 10 px down in one step.
        animB += 10;
    }

    private void enterLock() {
        idleModel = new AnimatedSprite(45, 80, 25);
        walkModel = new AnimatedSprite(
                8, 40, 47, 40, 47);
        duration = 18;
        // Sets target.frozen; enterBarrier, enterFreeze and enterSeek are the methods here that
        // set it back to false.
        target.frozen = true;
        // produceY takes target3's height while animB snaps to target's, so the two can differ.
        produceY = target3.posY;
        animB = target.posY;
    }

    private void enterRush() {
        duration = 5;
        idleModel = new AnimatedSprite(131, 20, 10);
        walkModel = new AnimatedSprite(
                27, 12, 12);
        runModel = new AnimatedSprite(
                120, 50, 25);
        frameCount = 14;
        int i = -14;
        if (direction == 2) {
            i = 14;
        }
        animA += i;
    }

    private void enterSwoop() {
        idleModel = new AnimatedSprite(
                120, 50, 25);
        duration = 27;
        pointX = -15;
        if (direction == 2) {
            pointX = 15;
        }
        // Horizontal speed covers one fifth of the gap to produceX, measured from the offset
        // point. With produceX 200, animA 100 and pointX 15 this is (200 - 115) / 5 = 17; integer
        // division truncates toward zero, so a gap of -17 gives -3.
        speedX = (produceX - (animA + pointX)) / 5;
    }

    private void enterHover() {
        idleModel = new AnimatedSprite(
                130, 48, 39);
        duration = 12;
        // Same one-fifth rule as enterSwoop but measured from animA itself: produceX 150 and animA
        // 100 give 10.
        speedX = (produceX - animA) / 5;
    }

    private void enterFlinch() {
        duration = 10;
        idleModel = new AnimatedSprite(
                120, 50, 25);
        int i = -14;
        if (direction == 2) {
            i = 14;
        }
        animA += i;
    }

    private void enterCharge() {
        idleModel = new AnimatedSprite(129, 40, 80);
        walkModel = new AnimatedSprite(
                76, 32, 70);
        produceY = target3.posY;
        duration = 15;
    }

    private void enterShoot() {
        duration = 32;
        idleModel = new AnimatedSprite(
                144, 37, 55);
        pointX = -30;
        if (direction == 2) {
            pointX = 30;
        }
        // animB is raised 5 px before the effect is spawned, so the effect appears at the raised
        // point.
        animB -= 5;
        PlayScene.spawnEffect((short) 30, 0, animA, animB, 300, direction, attacker);
    }

    private void enterBite() {
        frameCount = 14;
        idleModel = new AnimatedSprite(20, 10, 10);
        duration = 40;
        animB -= 5;
        // The sign is reversed compared with enterRetreat: direction 2 moves 10 px left here. The
        // effect is spawned after the shift, at the new position.
        int i = 10;
        if (direction == 2) {
            i = -10;
        }
        animA += i;
        PlayScene.spawnEffect((short) 30, 0, animA, animB, 300, direction, attacker);
    }

    private void enterGuard2() {
        frameCount = 14;
        idleModel = new AnimatedSprite(20, 10, 10);
        duration = 20;
        animB -= 5;
        // Same movement as enterBite, with a shorter duration and no effect.
        int i = 10;
        if (direction == 2) {
            i = -10;
        }
        animA += i;
    }

    private void enterTransform() {
        frameCount = 14;
        // Model 81 is the default; skills 150 to 153 replace it, and 151 to 153 also set variant
        // to 0, 1 and 2.
        idleModel = new AnimatedSprite(81, 24, 24);
        if (skillId == 150) {
            idleModel = new AnimatedSprite(
                    83, 14, 14);
        } else if (skillId == 151) {
            idleModel = new AnimatedSprite(80, 30, 15);
            variant = 0;
        } else if (skillId == 152) {
            idleModel = new AnimatedSprite(80, 30, 15);
            variant = 1;
        } else if (skillId == 153) {
            idleModel = new AnimatedSprite(80, 30, 15);
            variant = 2;
        }
        duration = 24;
        animB -= 10;
        int i = 10;
        if (direction == 2) {
            i = -10;
        }
        // Only skill 113 keeps duration 24 and spawns the wide effect. Every other skill overrides
        // this to duration 8 and frameCount 16. The sideways shift is applied after the effect, so
        // the effect uses the raised but unshifted x.
        if (skillId == 113) {
            PlayScene.spawnEffect((short) 30, 0, animA, animB, 600, direction, attacker);
        } else {
            duration = 8;
            frameCount = 16;
        }
        animA += i;
        playSoundIfEnabled();
    }

    private void enterSlam() {
        duration = 30;
        idleModel = new AnimatedSprite(
                137, 75, 65);
        // Two offset pairs, {0, -37} and {-28, -28}. Only the second x is mirrored for direction
        // 2, since the first x is 0.
        hitOffsets = new int[2][];
        hitOffsets[0] = new int[2];
        hitOffsets[1] = new int[2];
        hitOffsets[0][0] = 0;
        hitOffsets[0][1] = -37;
        hitOffsets[1][0] = -28;
        hitOffsets[1][1] = -28;
        int i = 25;
        if (direction == 2) {
            hitOffsets[1][0] = 28;
            i = -25;
        }
        // The effect is placed 25 px right of animA by default and 25 px left for direction 2.
        PlayScene.spawnEffect((short) 30, 0, animA + i, animB, 300, direction, attacker);
    }

    private void enterSpin() {
        idleModel = new AnimatedSprite(
                134, 30, 42);
        walkModel = new AnimatedSprite(
                135, 20, 20);
        frameCount = 12;
        int i = 10;
        pointX = 15;
        stepSize = -10;
        // This test is on direction 0, so every other direction, not just 2, takes the defaults
        // (shift +10, pointX 15, stepSize -10). direction 0 flips all three signs. This agrees
        // with the direction == 2 methods only when direction is 0 or 2.
        if (direction == 0) {
            i = -10;
            pointX = -15;
            stepSize = 10;
        }
        animA += i;
        animB -= 5;
        duration = 22;
    }

    private void enterJump() {
        idleModel = new AnimatedSprite(
                134, 30, 42);
        walkModel = new AnimatedSprite(
                136, 16, 12);
        runModel = new AnimatedSprite(
                131, 20, 10);
        frameCount = 8;
        int i = 10;
        pointX = 15;
        stepSize = -10;
        if (direction == 0) {
            i = -10;
            pointX = -15;
            stepSize = 10;
        }
        animA += i;
        animB -= 5;
        duration = 22;
        // The anchor records the position after the shift and the 5 px rise.
        anchorX = animA;
        anchorY = animB;
    }

    private void enterBurst() {
        // Clears target.canAct; nothing in these methods sets it back.
        target.canAct = false;
        duration = 30;
        idleModel = new AnimatedSprite(
                133, 36, 44);
        int i = 3;
        speedX = -8;
        if (direction == 2) {
            i = -3;
            speedX = 8;
        }
        // Two particles are placed 15 px either side of animA with opposite vertical offsets. For
        // direction 0 (i = 3) they sit at (animA - 15, animB + 3) with style 0 and at (animA + 15,
        // animB - 3) with style 1.
        Particle particle = new Particle(animA - 15, animB + i);
        particle.style = 0;
        particle.kind = 4;
        bullets.add(particle);
        particle = new Particle(animA + 15, animB - i);
        particle.style = 1;
        particle.kind = 4;
        bullets.add(particle);
    }

    private void enterCrouch() {
        idleModel = new AnimatedSprite(132, 60, 35);
        int i = 25;
        int j = 10;
        if (direction == 0) {
            i = -25;
        }
        // Skills 65 and 70 use model 215, offsets of 28 and 13 instead of 25 and 10, and set 循环变量
        // to -1. Only skill 70 adds the walk model and frameCount 16.
        if (skillId == 65 || skillId == 70) {
            idleModel = new AnimatedSprite(
                    215, 60, 35);
            if (skillId == 70) {
                frameCount = 16;
                walkModel = new AnimatedSprite(
                        216, 18, 18);
            }
            i = 28;
            if (direction == 0) {
                i = -28;
            }
            j = 13;
            循环变量 = -1;
        }
        duration = 6;
        animA += i;
        animB += j;
    }

    private void enterScatter() {
        duration = 34;
        frameCount = 12;
        idleModel = new AnimatedSprite(78, 22, 28);
        walkModel = new AnimatedSprite(20, 10, 10);
        // Two particles 18 px either side of animA and 10 px up, each with a random style.
        Particle particle = new Particle(animA - 18, animB - 10);
        particle.style = RandomUtil.nextInt(3);
        bullets.add(particle);
        particle = new Particle(animA + 18, animB - 10);
        particle.style = RandomUtil.nextInt(3);
        bullets.add(particle);
    }

    private void enterThrust() {
        duration = 10;
        int i = 15;
        if (direction == 0) {
            i = -15;
        }
        // The effect is spawned behind the current point (animA - i) and then animA moves forward
        // by i. The two positions end up 30 px apart.
        PlayScene.spawnEffect((short) 30, 0, animA - i, animB, 300, direction, attacker);
        animA += i;
    }

    private void enterTrack() {
        idleModel = new AnimatedSprite(45, 80, 25);
        walkModel = new AnimatedSprite(
                8, 40, 47, 40, 47);
        duration = 38;
        animB = target.posY;
        // pointX/pointY save the start position after animB snaps to the target's height.
        pointX = animA;
        pointY = animB;
    }

    private void enterBarrier() {
        idleModel = new AnimatedSprite(
                148, 104, 85);
        walkModel = new AnimatedSprite(
                149, 73, 73);
        runModel = new AnimatedSprite(
                150, 66, 70, 42, 45);
        target.frozen = false;
        hitOffsets = new int[5][];
        hitOffsets[0] = new int[2];
        hitOffsets[1] = new int[2];
        hitOffsets[2] = new int[2];
        hitOffsets[3] = new int[2];
        hitOffsets[4] = new int[2];
        hitOffsets[0][0] = -15;
        hitOffsets[0][1] = -30;
        hitOffsets[1][0] = -30;
        hitOffsets[1][1] = 10;
        hitOffsets[2][0] = 38;
        hitOffsets[2][1] = -30;
        hitOffsets[3][0] = -30;
        hitOffsets[3][1] = -20;
        hitOffsets[4][0] = -20;
        hitOffsets[4][1] = 20;
        // For direction 2 every dx is negated, so the five offsets mirror around animA. The effect
        // is spawned at pair 2, which is 38 px right by default or 38 px left when mirrored.
        if (direction == 2) {
            for (int n = 0; n < hitOffsets.length; n++) {
                hitOffsets[n][0] = -hitOffsets[n][0];
            }
        }
        PlayScene.spawnEffect((short) 30, 0, animA + hitOffsets[2][0], animB + hitOffsets[2][1], 350, direction, attacker);
        // This assignment is the only one to duration in this method.
        duration = 20;
    }

    private void enterFreeze() {
        idleModel = new AnimatedSprite(
                146, 96, 24);
        walkModel = new AnimatedSprite(
                147, 48, 12);
        runModel = new AnimatedSprite(256, 80, 40);
        target.frozen = false;
        duration = 40;
        frameCount = 30;
    }

    private void enterSeek() {
        idleModel = new AnimatedSprite(145, 80, 80, 60, 60);
        duration = 12;
        target.frozen = false;
        // With two or more partners, one particle is made per partner that is non-null and
        // resolves through findUnit. Each sits at that partner's mid-height, with kind 2 when the
        // partner is strictly right of animA and kind 0 otherwise, equal x included. Unresolved
        // entries are skipped. With fewer than two partners the actor shifts 15 px and rises 10 px
        // instead.
        if (partners.size() > 1) {
            for (int n = 0; n < partners.size(); n++) {
                Mesh stageInfo;
                Actor partner;
                if ((stageInfo = (Mesh) partners.get(n)) != null
                        && (partner = Actor.findUnit((int) stageInfo.kind, stageInfo.level)) != null) {
                    Particle particle = new Particle(partner.posX, partner.posY - partner.height / 2);
                    if (animA < particle.x) {
                        particle.kind = 2;
                    } else {
                        particle.kind = 0;
                    }
                    bullets.add(particle);
                }
            }
        } else {
            int i = -15;
            if (direction == 2) {
                i = 15;
            }
            animA += i;
            animB -= 10;
        }
    }

    private void enterPounce() {
        idleModel = new AnimatedSprite(144, 37, 55);
        duration = 30;
        // pointY is -25 for every direction; only pointX flips, to 25 for direction 2.
        pointX = -25;
        pointY = -25;
        if (direction == 2) {
            pointX = 25;
        }
        // Speed uses the same one-fifth-of-the-gap rule as enterSwoop, measured from the ±25
        // offset.
        speedX = (produceX - (animA + pointX)) / 5;
        PlayScene.spawnEffect((short) 30, 0, animA, animB, 300, direction, attacker);
    }

    private void enterShower() {
        duration = 40;
        idleModel = new AnimatedSprite(179, 54, 25);
        // Five particles, each with a negated random y, a downward speed from nextRange(3, 8) and
        // a random style; x is left as the no-argument constructor sets it.
        for (int n = 0; n < 5; n++) {
            Particle particle = new Particle();
            particle.y = -RandomUtil.nextInt(30);
            particle.velY = RandomUtil.nextRange(3, 8);
            particle.style = RandomUtil.nextInt(3);
            bullets.add(particle);
        }
    }

    private void planSteps() {
        // stepSize and stepCount define a vertical speed that starts at -(stepSize * stepCount) =
        // -24. j begins as the negated rise over the first six steps: -(1 + 2 + ... + 6) * 4 =
        // -84.
        stepSize = 4;
        stepCount = 6;
        int j = 0;
        for (int n = 1; n <= stepCount; n++) {
            j -= n * stepSize;
        }
        idleModel = new AnimatedSprite(83, 14, 14);
        walkModel = new AnimatedSprite(51, 9, 9);
        runModel = new AnimatedSprite(52, 5, 5);
        animA = target.posX;
        animB = target.posY - target.height / 2;
        // pointX holds x scaled by 1000 so that deltaX can carry a fraction of a pixel per step;
        // pointY stays unscaled.
        pointX = animA * 1000;
        pointY = animB;
        // Subtracting the drop to produceY makes j the height still to cover. With produceY -
        // animB = 40, j becomes -124.
        j -= produceY - animB;
        // The base count of 5 makes i at least 5, so the division by i below is always defined.
        int i = stepCount - 1;
        // add steps until the fall covers the height difference
        if (j < 0) {
            // Continuing the -124 example: the running sums 4, 12, 24, ..., 112, 144 bring j to
            // -12 at m = 7 and to 20 at m = 8, so i = 5 + 8 = 13. With no height difference j
            // reaches 0 at m = 6 and i = 11. If j is already non-negative, or never reaches 0
            // within 59 steps, i stays 5.
            for (int m = 1; m < 60; m++) {
                j += m * stepSize;
                if (j >= 0) {
                    i += m;
                    break;
                }
            }
        }
        deltaY = -(stepSize * stepCount);
        // Horizontal speed in thousandths of a pixel. A gap of 110 px over 11 steps gives 110000 /
        // 11 = 10000, which is 10 px per step.
        deltaX = (produceX - animA) * 1000 / i;
        // duration equals the step count, so movement ends when the computed arc does.
        duration = i;
    }

    private void enterCannon() {
        idleModel = new AnimatedSprite(165, 27, 50);
        walkModel = new AnimatedSprite(
                167, 78, 22);
        runModel = new AnimatedSprite(
                166, 50, 60);
        duration = 36;
        frameCount = 12;
        // When spell is set, playback stops before the effect is spawned.
        if (spell) {
            float level = SoundPlayer.level;
            SoundPlayer.stopPlaying();
        }
        PlayScene.spawnEffect((short) 30, 0, animA, animB, 500, direction, attacker);
        int i = -15;
        // pointX/pointY come from animA before the 15 px shift below: 15 px right by default, 63
        // px left for direction 2, and 22 px above target.posY.
        pointX = animA + 15;
        pointY = target.posY - 22;
        if (direction == 2) {
            i = 15;
            pointX = animA - 63;
        }
        animA += i;
        animB -= 5;
    }

    private void enterBlast() {
        idleModel = new AnimatedSprite(165, 27, 50);
        duration = 30;
        if (spell) {
            float level = SoundPlayer.level;
            SoundPlayer.stopPlaying();
        }
        PlayScene.spawnEffect((short) 30, 0, animA, animB, 400, direction, attacker);
        int i = -15;
        if (direction == 2) {
            i = 15;
        }
        animA += i;
        animB -= 5;
    }

    private void enterDash() {
        idleModel = new AnimatedSprite(188, 9, 16);
        frameCount = 12;
        // Height uses target's posY but target3's half-height.
        animB = target.posY - target3.height / 2;
        if (direction == 0) {
            animA -= 15;
        } else {
            animA += 15;
        }
        // blockState receives the remaining gap to produceX/produceY and a null projectile, so no
        // bullet is added here.
        blockState(produceX - animA, produceY - animB, (Projectile) null);
    }

    private void enterSummon() {
        frameCount = 12;
        duration = 34;
        // Assuming flags is a ±1 sign, the effect is offset 25 px to that side and 5 px up.
        PlayScene.spawnEffect((short) 30, 0, animA + flags * 25, animB - 5, 400, direction, attacker);
        idleModel = new AnimatedSprite(185, 55, 25);
        if (skillId == 193) {
            walkModel = new AnimatedSprite(285, 111, 90);
            frameSequence = new int[]{0, 1, 2, 1};
        } else if (skillId == 225) {
            duration = 40;
            idleModel = new AnimatedSprite(333, 55, 25);
            walkModel = new AnimatedSprite(332, 111, 90);
            frameSequence = new int[]{0, 1, 2, 1};
        } else if (skillId == 302) {
            idleModel = new AnimatedSprite(419, 2);
            walkModel = new AnimatedSprite(404, 3);
            frameSequence = new int[]{0, 1, 2, 1};
            attackModel = new AnimatedSprite(405, 3);
            // For skill 302 a horizontal projectile runs 50 px against flags: with flags = 1, endX
            // = animA - 50 and dx = -50.
            int endX = animA - 50 * flags;
            int dx = endX - animA;
            Projectile projectile = setDrawSize(dx, 0, new Projectile(), animA, animB, endX, animB);
            bullets.add(projectile);
        } else {
            walkModel = new AnimatedSprite(184, 111, 70, 79, 50);
            frameSequence = new int[]{0, 1};
        }
        // Set last, so every skill branch shares this run model.
        runModel = new AnimatedSprite(
                251, 52, 21);
    }

    private void enterHook() {
        frameCount = 12;
        duration = 34;
        PlayScene.spawnEffect((short) 30, 0, animA + flags * 25, animB - 5, 400, direction, attacker);
        idleModel = new AnimatedSprite(419, 2);
        walkModel = new AnimatedSprite(404, 3);
        runModel = new AnimatedSprite(
                251, 52, 21);
        attackModel = new AnimatedSprite(405, 3);
        frameSequence = new int[]{0, 1, 2, 1};
        // Builds the same horizontal projectile as skill 302 in enterSummon, independent of
        // skillId.
        int endX = animA - 50 * flags;
        int dx = endX - animA;
        Projectile projectile = setDrawSize(dx, 0, new Projectile(), animA, animB, endX, animB);
        bullets.add(projectile);
    }

    private void enterStrike() {
        idleModel = new AnimatedSprite(53, 9, 9);
        walkModel = new AnimatedSprite(183, 20, 54);
        frameCount = 24;
        duration = 25;
        animB -= 6;
        // Moves 30 px toward the facing side, 6 px up, before aiming the projectile at
        // produceX/produceY from that new point.
        if (direction == 0) {
            animA -= 30;
        } else {
            animA += 30;
        }
        Projectile projectile = blockState(produceX - animA, produceY - animB, new Projectile());
        projectile.kind = 1;
        // This call has no distance argument, unlike the other effect calls, and uses effect type
        // 1 at the shifted position.
        PlayScene.spawnEffect((short) 1, 0, animA, animB, direction, attacker);
        bullets.add(projectile);
        // The anchor records target's position, not the actor's own.
        anchorX = target.posX;
        anchorY = target.posY;
    }

    private void enterStrikeAlt() {
        idleModel = new AnimatedSprite(53, 9, 9);
        walkModel = new AnimatedSprite(183, 20, 54);
        frameCount = 24;
        duration = 16;
        animB -= 6;
        if (direction == 0) {
            animA -= 30;
        } else {
            animA += 30;
        }
        // Identical to enterStrike except for the shorter duration of 16.
        Projectile projectile = blockState(produceX - animA, produceY - animB, new Projectile());
        projectile.kind = 1;
        PlayScene.spawnEffect((short) 1, 0, animA, animB, direction, attacker);
        bullets.add(projectile);
        anchorX = target.posX;
        anchorY = target.posY;
    }

    private void enterRevive() {
        animB = target.posY;
        idleModel = new AnimatedSprite(183, 20, 54);
        duration = 44;
        // animB is snapped to target.posY first, so the effect appears at the target's mid-height.
        PlayScene.spawnEffect((short) 30, 0, animA, animB - target.height / 2, 300, direction, attacker);
    }

    private void enterWait() {
        animB = target.posY;
        idleModel = new AnimatedSprite(183, 20, 54);
        duration = 24;
    }

    private void enterHeal() {
        idleModel = new AnimatedSprite(183, 20, 54);
        // Only skill 177 swaps in model 265; duration and the effect do not change.
        if (skillId == 177) {
            idleModel = new AnimatedSprite(
                    265, 20, 54);
        }
        duration = 50;
        PlayScene.spawnEffect((short) 30, 0, animA, animB, 300, direction, attacker);
    }

    private void enterIdle() {
        idleModel = new AnimatedSprite(183, 20, 54);
        duration = 16;
    }

    /**
     * Returns true when the actors selected by i are missing or dead: 1 checks target, 2 checks
     * target3 and 3 checks either. Any other value returns false.
     */
    private boolean isReady(int i) {
        if (i == 1 && (target == null || target.isDead())) {
            return true;
        }
        if (i == 2 && (target3 == null || target3.isDead())) {
            return true;
        }
        return i == 3 && (target == null || target.isDead() || target3 == null || target3.isDead());
    }

    private void enterWave() {
        updateSoundCheckA();
        // Skills 259, 260 and 261 map to moveMode 1, 2 and 3 and use the constructors that take a
        // byte and moveMode. Other skills leave moveMode untouched; only skill 228 adds walk and
        // run models.
        if (skillId == 259 || skillId == 260 || skillId == 261) {
            if (skillId == 259) {
                moveMode = 1;
            } else if (skillId == 260) {
                moveMode = 2;
            } else if (skillId == 261) {
                moveMode = 3;
            }
            walkModel = new AnimatedSprite(336, 74, 30, (byte) 3, moveMode);
            runModel = new AnimatedSprite(78, 22, 28, (byte) 5, moveMode);
            idleModel = new AnimatedSprite(7, 34, 64, (byte) 2, moveMode);
        } else {
            idleModel = new AnimatedSprite(7, 34, 64, 2);
            if (skillId == 228) {
                walkModel = new AnimatedSprite(336, 74, 30, 3);
                runModel = new AnimatedSprite(78, 22, 28, 5);
            }
        }
        duration = 30;
        PlayScene.spawnEffect((short) 30, 0, animA, animB, 250, direction, attacker);
        produceY = target3.posY;
    }

    private void enterPhaseTwo() {
        updateSoundCheckA();
        // moveMode is reset to 0, so skills other than 262 to 264 pass 0 to every model.
        moveMode = 0;
        if (skillId == 262) {
            moveMode = 1;
        } else if (skillId == 263) {
            moveMode = 2;
        } else if (skillId == 264) {
            moveMode = 3;
        }
        idleModel = new AnimatedSprite(32, 45, 45, (byte) 5, moveMode);
        walkModel = new AnimatedSprite(78, 22, 28, (byte) 5, moveMode);
        runModel = new AnimatedSprite(224, 22, 28, (byte) 5, moveMode);
        attackModel = new AnimatedSprite(38, 50, 80, (byte) 3, moveMode);

        duration = 30;
        frameCount = 12;
        animB = target.posY;
        PlayScene.spawnEffect((short) 30, 0, animA, animB - target.height / 2, 1200, direction, attacker);
    }

    private void enterOrbit() {
        Mesh stageInfo;
        Actor partner;
        // When the first partner resolves to a unit, the centre moves to that unit; otherwise the
        // current animA/animB stays the centre.
        if ((stageInfo = (Mesh) partners.get(0)) != null
                && (partner = Actor.findUnit((int) stageInfo.kind, stageInfo.level)) != null) {
            animA = partner.posX;
            animB = partner.posY;
        }
        // One effect of type 166 per angle. The x term is doubled relative to y, so the spread is
        // twice as wide as tall at radius pattern. Multiplying before dividing by 1024 keeps
        // integer precision.
        for (int n = 0; n < angles.length; n++) {
            PlayScene.spawnEffect((short) 166, 0,
                    2 * RandomUtil.cosFixed(angles[n]) * pattern / 1024 + animA,
                    RandomUtil.sinFixed(angles[n]) * pattern / 1024 + animB, direction, attacker);
        }
    }

    private void enterRing() {
        updateSoundCheckA();
        idleModel = new AnimatedSprite(37, 31, 74);
        runModel = new AnimatedSprite(40, 63, 20);
        attackModel = new AnimatedSprite(41, 40, 40);

        animB = target.posY;
        PlayScene.spawnEffect((short) 30, 0, animA, animB - target.height / 2, 1200, direction, attacker);
        // The sequence opens with -1 entries, ramps from 0 up to 3, holds 3 and then steps back
        // down to 0.
        frameSequence = (new int[]{-1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 1, 0, 0, 0});
        duration = 30;
    }

    private void enterArc() {
        updateSoundCheckA();
        idleModel = new AnimatedSprite(5, 80, 50);
        attackModel = new AnimatedSprite(41, 40, 40);
        walkModel = new AnimatedSprite(43, 84, 110);
        hitOffsets = new int[3][];
        hitOffsets[0] = new int[2];
        hitOffsets[1] = new int[2];
        hitOffsets[2] = new int[2];
        hitOffsets[0][0] = -40;
        // Two of the three offsets add target.bobOffset to their y. The pairs are not mirrored for
        // direction.
        hitOffsets[0][1] = -35 + target.bobOffset;
        hitOffsets[1][0] = 20;
        hitOffsets[1][1] = -67;
        hitOffsets[2][0] = 47;
        hitOffsets[2][1] = -50 + target.bobOffset;
        duration = 30;
        frameCount = 10;
        animB = target.posY;
        PlayScene.spawnEffect((short) 30, 0, animA, animB - target.height / 2, 1200, direction, attacker);
    }

    private void enterShield() {
        updateSoundCheckA();
        idleModel = new AnimatedSprite(58, 40, 27);
        walkModel = new AnimatedSprite(
                57, 42, 50, 32, 38);
        runModel = new AnimatedSprite(
                61, 24, 30);
        // Only skill 232 gets an attack model; other skills keep whatever attackModel already
        // holds.
        if (skillId == 232) {
            attackModel = new AnimatedSprite(
                    85, 34, 34, 28, 28);
        }
        duration = 30;
        frameCount = 12;
    }

    private void enterGuardAlt() {
        updateSoundCheckA();
        idleModel = new AnimatedSprite(64, 50, 45);
        walkModel = new AnimatedSprite(
                63, 71, 60, 50, 40);
        runModel = new AnimatedSprite(
                65, 59, 65);
        attackModel = new AnimatedSprite(
                61, 24, 30);
        // Only skill 234 sets deathModel here.
        if (skillId == 234) {
            deathModel = new AnimatedSprite(
                    85, 34, 34, 28, 28);
        }
        duration = 30;
        frameCount = 26;
    }

    private void enterPierce() {
        idleModel = new AnimatedSprite(
                64, 50, 45);
        walkModel = new AnimatedSprite(
                63, 71, 60, 51, 43);
        runModel = new AnimatedSprite(
                86, 32, 79);
        attackModel = new AnimatedSprite(
                61, 24, 30);
        // The effect distance here is 100, shorter than the 300 most phases use.
        PlayScene.spawnEffect((short) 30, 0, animA, animB, 100, direction, attacker);
        duration = 20;
        frameCount = 26;
    }

    private void enterCoil() {
        idleModel = new AnimatedSprite(
                86, 32, 79);
        walkModel = new AnimatedSprite(
                87, 35, 35, 28, 28);
        PlayScene.spawnEffect((short) 30, 0, animA, animB, 100, direction, attacker);
        // variant encodes facing: 6 for direction 2, 5 otherwise.
        variant = 5;
        if (direction == 2) {
            variant = 6;
        }
        duration = 20;
        frameCount = 14;
    }

    private void enterPause() {
        duration = 6;
    }

    private void enterSleep() {
        idleModel = new AnimatedSprite(
                212, 33, 24);
        duration = 24;
    }

    private void enterRoar() {
        idleModel = new AnimatedSprite(
                211, 35, 22);
        walkModel = new AnimatedSprite(
                32, 45, 45, 34, 34);
        runModel = new AnimatedSprite(
                160, 9, 14);
        duration = 20;
        frameCount = 16;
    }

    private void enterStomp() {
        idleModel = new AnimatedSprite(
                211, 35, 22);
        PlayScene.spawnEffect((short) 30, 0, animA, animB, 300, direction, attacker);
        duration = 20;
        frameCount = 16;
    }

    private void enterSidestep() {
        idleModel = new AnimatedSprite(20, 10, 10);
        // Moves 25 px to the facing side with speedX ±48, and drops 7 px. pointX then records the
        // shifted x.
        if (direction == 0) {
            animA -= 25;
            speedX = -48;
        } else {
            animA += 25;
            speedX = 48;
        }
        animB += 7;
        pointX = animA;
        duration = 20;
    }

    private void enterStep() {
        idleModel = new AnimatedSprite(20, 10, 10);
        // Same 7 px drop as enterSidestep, but only a 5 px nudge and no speed.
        if (direction == 0) {
            animA -= 5;
        } else {
            animA += 5;
        }
        animB += 7;
        duration = 25;
        frameCount = 14;
    }

    private void enterRetreatAlt() {
        idleModel = new AnimatedSprite(209, 32, 46);
        if (direction == 0) {
            animA -= 10;
        } else {
            animA += 10;
        }
        animB -= 5;
        // Sets motionMode 2 with speedY -3 for a 4-tick phase, after a 10 px forward shift and 5
        // px rise.
        motionMode = 2;
        speedY = -3;
        duration = 4;
    }

    private void enterTarget() {
        // Sets 循环变量 to -1, as in the skill 65 and 70 branch of enterCrouch.
        循环变量 = -1;
        idleModel = new AnimatedSprite(208, 50, 57);
        walkModel = new AnimatedSprite(
                144, 37, 55);
        frameCount = 14;
        animB = target.posY;
        produceY = target3.posY;
        // The overlay is switched only when target has one.
        if (target.overlay != null) {
            target.overlay.setMode((byte) 1);
        }
        // As in enterDash, blockState gets the gap to produceX/produceY with no projectile.
        blockState(produceX - animA, produceY - animB, (Projectile) null);
    }
}
