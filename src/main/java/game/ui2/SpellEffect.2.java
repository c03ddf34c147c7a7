/*
 * Configures a freshly placed spell or UI effect from its kind code. `setupAnimation` switches on
 * the inherited `stepCount` and reads `variant`, `facing`, `owner`, `target6`, the current
 * position and the boundary point. From these it picks up to four sprite sheets (head, body, legs,
 * weapon) and sets `scale`, `direction`, velocities and the frame arrays. Some kinds spawn a
 * companion effect through `MapScene.addEffectAt`, add `Particle` objects to `sprites`, or take
 * over `target6` by giving it a new `AttackTask`. Many kinds hand off to helper methods such as
 * `spawnRing` or `setupStrike`. `variant` and `target6` have to be set before this runs, because
 * the branches read them straight away.
 */
package game.ui2;

public final class SpellEffect extends Actor2 {
    /**
     * Sub-kind selector that most cases read to choose a sheet, scale or speed. Case 11 overwrites
     * it with a computed sheet id. Case 123 clamps it to at most 3. Cases 30, 85, 144 and 145 copy
     * it into `index`.
     */
    private byte variant = 0;
    /**
     * Holds the `Particle` objects created at setup. Cases 11, 95, 111, 146 and 180 add to it;
     * every other case leaves it empty.
     */
    private ObjectList sprites = new ObjectList();
    private ObjectList debris = new ObjectList();
    /**
     * Starting frame. Cases 13 and 20 randomize it so that several copies of the same effect are
     * out of step; other kinds start at 0.
     */
    private int frameIndex = 0;

    private int frameCount = 0;
    private int lastY;
    /**
     * Actor the effect aims at or sits on. Cases 13, 27, 39, 40, 55, 56, 175 and 185 test it for
     * null first. Cases 149 to 153, 156, 158 and 178 read it directly, so for those kinds it must
     * be set before setup.
     */
    private Actor target6;
    private boolean active = true;
    /**
     * Frame sequence for kinds that play frames out of order. Cases 88, 124, 125, 139 and 142 set
     * `scale` to its length so the two stay matched. Cases 26, 91, 92 and 121 set `scale`
     * separately.
     */
    private int[] pattern;
    /**
     * Per-step groups of frame indices, set only by case 136. An empty group is a step with no
     * entries; `scale` is set to the group count, 20.
     */
    private int[][] frameGroups;
    private long startTime2;
    /**
     * `burstCount`, `index`, `savedX` and `effectRange` are ring parameters. Cases 30, 85, 144 and
     * 145 set them and pass the first three of these fields, with `scaleBase`, to `spawnRing`.
     */
    private int burstCount = 0;
    private int index = 0;
    private int savedX;
    private int effectRange;

    // Sets up sprites, duration and motion for the effect kind selected by stepCount.
    private void setupAnimation() {
        // Offsets from the current position to the boundary point, taken before any case moves
        // either one. Case 23 uses them as they are. Cases 13, 27, 75, 78 and 178 recompute them
        // after changing the boundary or the position.
        int dx = boundaryX - posX;
        int dy = boundaryY - posY;

        // A `stepCount` with no case, such as 43, 67, 94, 165 or anything above 185, leaves every
        // field untouched. Cases 129 and 166 return explicitly with the same result.
        switch (stepCount) {
            case 0:
                direction = 2;

                scale = 6;
                modelHead = new SpriteSheet(3, 30, 50);

                // Variant 1 replaces both the sheet and the scale chosen just above. Every other
                // variant keeps scale 6 and the first sheet.
                if (variant == 1) {
                    scale = 5;
                    modelHead = new SpriteSheet(449, 5);
                    return;
                }

                return;
            case 1:
                direction = 1;

                scale = 4;
                modelHead = new SpriteSheet(6, 38, 38);
                return;
            case 2:
                modelHead = new SpriteSheet(195, 40, 27, 40, 27);
                modelBody = new SpriteSheet(32, 45, 45, 34, 34);
                scale = 5;
                return;
            case 3:
                modelHead = new SpriteSheet(18, 20, 21);
                direction = 1;

                scale = 4;
                return;
            case 4:
                modelHead = new SpriteSheet(19, 50, 54, 35, 38);

                if (variant > 0) {
                    modelHead = new SpriteSheet(107, 50, 54, 38, 41);

                    // The companion effect gets `variant - 1` as its own variant, so variant 1
                    // passes 0 and variant 2 passes 1.
                    MapScene.addEffectAt((short) 47, (byte) (variant - 1), posX, posY, facing, owner);
                }

                direction = 1;

                scale = 5;
                return;
            case 5:
                modelHead = new SpriteSheet(21, 20, 21);
                direction = 1;

                scale = 4;
                return;
            case 6:
                // Position is moved into units of 1/100. A posX of 30 becomes 3000. `initSpeed` is
                // called after the multiplication, so it sees the scaled coordinates.
                scaleBase = 100;
                modelHead = new SpriteSheet(298, 24, 24, 6);

                // Variants 1 to 3 add a body sheet. Variants 2 and 3 also swap the head, and
                // variant 3 adds a legs sheet. Other variants keep only the head chosen above.
                if (variant == 1 || variant == 2 || variant == 3) {
                    if (variant == 2 || variant == 3) {
                        modelHead = new SpriteSheet(299, 26, 26, 2);
                    }

                    modelBody = new SpriteSheet(27, 24, 24);

                    if (variant == 3) {
                        modelLegs = new SpriteSheet(326, 26, 26, 3);
                    }
                }

                // The owner's `hostId` is copied only when an owner exists; otherwise `targetId`
                // keeps whatever it held before.
                if (owner != null) {
                    targetId = owner.hostId;
                }

                direction = 1;
                scale = MathUtil.randomBetween(12, 20);
                posX *= scaleBase;
                posY *= scaleBase;
                initSpeed();
                return;
            case 7:
                // This case dereferences `target`, which is just set to `owner`, so `owner` must
                // be non-null. The 20-pixel step goes left for facing 0 and right for any other
                // facing.
                target = owner;

                modelHead = new SpriteSheet(12, 15, 15);

                scaleBase = 24;
                scale = 20;
                posY -= 6;

                if (facing == 0) {
                    posX -= 20;
                } else {
                    posX += 20;
                }

                // Vertical position is placed at the target's mid-height using integer halving. A
                // target at posY 200 with height 41 gives 200 - 20 = 180. This replaces the
                // earlier adjustment of posY.
                posY = target.posY - target.height / 2;
                return;
            case 8:
                modelHead = new SpriteSheet(30, 38, 38);
                direction = 2;

                scale = 6;
                return;
            case 9:
                modelHead = new SpriteSheet(34, 62, 64, 45, 46);
                direction = 2;

                scale = 6;
                return;
            case 10:
                modelHead = new SpriteSheet(15 + MathUtil.randomBelow(3), 55, 55, 40, 40);
                direction = 2;

                scale = 6;
                return;
            case 11:
                // The sheet id is 14 plus twice the random value. The test below gives id 14 the
                // three-argument sheet and any other id the five-argument form. One particle of
                // life 6 is queued at the current position.
                variant = (byte) (14 + (MathUtil.randomBelow(2) << 1));

                Particle particle;

                (particle = new Particle()).x = posX;
                particle.y = posY;
                particle.life = 6;

                if (variant == 14) {
                    particle.sprite = new SpriteSheet(variant, 55, 55);
                } else {
                    particle.sprite = new SpriteSheet(variant, 55, 55, 40, 40);
                }

                sprites.add(particle);
                direction = 2;

                scale = 6;

                MapScene.addEffectAt((short) 93, 0, posX, posY, facing, owner);

                return;
            case 12:
                modelHead = new SpriteSheet(36, 28, 28);

                if (variant == 1) {
                    modelHead = new SpriteSheet(106, 28, 28);

                    MapScene.addEffectAt((short) 36, 0, posX, posY, facing, owner);
                }

                direction = 2;

                scale = 6;
                return;
            case 13:
                // When `target6` is present the boundary is moved to its mid-height. `dx` and `dy`
                // are then recomputed, because the values taken before the switch used the old
                // boundary.
                if (target6 != null) {
                    boundaryX = target6.posX;
                    boundaryY = target6.posY - target6.height / 2;
                }

                dx = boundaryX - posX;
                dy = boundaryY - posY;

                // Variants 3, 4 and 5 always get body and legs sheets, with variant 4 or 5
                // swapping the head and variant 5 swapping the body. Variants 1 and 2 add a body
                // sheet, and only 2 adds legs.
                if (variant != 3 && variant != 4 && variant != 5) {
                    if (variant == 1 || variant == 2) {
                        modelBody = new SpriteSheet(69, 14, 48);

                        if (variant == 2) {
                            modelLegs = new SpriteSheet(27, 24, 32);
                        }
                    }

                    modelHead = new SpriteSheet(44, 25, 15);
                } else {
                    modelBody = new SpriteSheet(69, 14, 48);
                    modelLegs = new SpriteSheet(27, 24, 32);
                    modelHead = new SpriteSheet(275, 35, 25);

                    if (variant == 4 || variant == 5) {
                        modelHead = new SpriteSheet(318, 35, 25);
                    }

                    if (variant == 5) {
                        modelBody = new SpriteSheet(410, 3);
                    }
                }

                direction = 1;
                scaleBase = 12;
                fillViewport(dx, dy, (Mover) null);
                // The random start frame is drawn after the final head sheet is chosen, so it is
                // bounded by that sheet's own frame count.
                frameIndex = MathUtil.randomBelow(modelHead.frameCount);
                return;
            case 14:
                modelHead = new SpriteSheet(42, 53, 48);

                velY = 4;
                scale = 4;
                direction = 2;

                return;
            case 15:
                target = owner;

                scale = 15;
                return;
            case 16:
                scale = 3;

                // Negative variants take the taller sheet. Motion is 4 per step, leftward unless
                // facing is 2.
                if (variant < 0) {
                    modelHead = new SpriteSheet(301, 80, 32, 3);
                } else {
                    modelHead = new SpriteSheet(300, 80, 25, 3);
                }

                if (owner != null) {
                    targetId = owner.hostId;
                }

                direction = 2;

                velX = -4;

                if (facing == 2) {
                    velX = 4;
                }

                return;
            case 17:
                modelHead = new SpriteSheet(39, 53, 28);
                // `scale` is taken straight from `variant`, so a variant of 0 or below gives a
                // non-positive scale.
                scale = variant;
                actionState = -1;
                return;
            case 18:
                modelHead = new SpriteSheet(33, 62, 42, 40, 27);

                scale = 10;
                direction = 2;

                velY = -2;

                return;
            case 19:
                if (variant == 0) {
                    modelHead = new SpriteSheet(14, 55, 55);
                    modelBody = new SpriteSheet(15, 55, 55, 40, 40);
                } else if (variant == 1) {
                    modelHead = new SpriteSheet(16, 55, 55, 40, 40);
                    modelBody = new SpriteSheet(17, 55, 55, 40, 40);
                }

                scale = 8;
                direction = 2;

                return;
            case 20:
                modelHead = new SpriteSheet(49, 70, 70, 50, 50);

                direction = 2;
                scale = 6;

                frameIndex = MathUtil.randomBelow(8);

                return;
            case 21:
                initPhase();
                return;
            case 22:
                initDrift();
                return;
            case 23:
                scaleBase = 14;

                initRing();

                fillViewport(dx, dy, (Mover) null);
                return;
            case 24:
                initPosition();
                return;
            case 25:
                if (variant == 4) {
                    modelHead = new SpriteSheet(281, 29, 50);
                } else {
                    modelHead = new SpriteSheet(68, 28, 44);

                    if (variant == 1 || variant == 2 || variant == 3) {
                        modelBody = new SpriteSheet(69, 14, 48);

                        if (variant == 2 || variant == 3) {
                            modelLegs = new SpriteSheet(27, 24, 32);
                        }
                    }
                }

                // `rotY` is set 5 pixels to one side of the effect. For facing 0 it is posX + 5;
                // otherwise it is posX - 5.
                rotY = posX - 5;

                if (facing == 0) {
                    rotY = posX + 5;
                }

                direction = 2;

                scale = 6;

                if (variant == 3) {
                    scale = 4;
                }

                return;
            case 26:
                if (variant == 2) {
                    modelHead = new SpriteSheet(278, 70, 70);
                } else if (variant == 3) {
                    modelHead = new SpriteSheet(279, 70, 70);
                } else if (variant == 4) {
                    modelHead = new SpriteSheet(420, 70, 70);
                } else if (variant == 5) {
                    modelHead = new SpriteSheet(466, 4);
                } else {
                    modelHead = new SpriteSheet(70, 52, 60, 36, 41);
                }

                direction = 1;
                scale = 6;
                // The default five-entry sequence replays frame 0 in the middle. Variant 1
                // shortens it to three entries with scale 4.
                pattern = new int[] { 0, 1, 2, 0, 3 };

                if (variant == 1) {
                    scale = 4;
                    pattern = new int[] { 0, 2, 0 };
                }

                return;
            case 27:
                // Unlike case 13, the boundary goes to `target6`'s base point with no height
                // offset before the offsets are recomputed.
                if (target6 != null) {
                    boundaryX = target6.posX;
                    boundaryY = target6.posY;
                }

                dx = boundaryX - posX;
                dy = boundaryY - posY;

                modelHead = new SpriteSheet(72, 32, 60);
                modelBody = new SpriteSheet(27, 24, 32);

                direction = 2;
                scaleBase = 12;

                fillViewport(dx, dy, (Mover) null);
                return;
            case 28:
                direction = 1;

                modelHead = new SpriteSheet(9, 63, 21);
                scale = 24;
                velY = -3;

                // The effect snaps to the target's mid-height when a target is already set. The
                // companion effect 50 is then spawned at that updated position.
                if (target != null) {
                    posX = target.posX;
                    posY = target.posY - target.height / 2;
                }

                MapScene.addEffectAt((short) 50, 0, posX, posY, facing, owner);

                return;
            case 29:
                rotY = posX;
                rotZ = posY;
                scale = 20;
                modelHead = new SpriteSheet(74, 60, 74);
                modelBody = new SpriteSheet(75, 82, 25);
                modelLegs = new SpriteSheet(18, 20, 21);
                return;
            case 30:
                // Position is copied into `rotY` and `rotZ` at a scale of 1000, so posX 12 becomes
                // 12000. `spawnRing` then gets `scaleBase` 5, `savedX` 10, `effectRange` 20, a
                // fourth argument of 0 and `burstCount` 4.
                index = variant;

                rotY = posX * 1000;
                rotZ = posY * 1000;
                scale = MathUtil.randomBetween(4, 6);
                scaleBase = 5;
                savedX = 10;
                effectRange = 20;
                burstCount = 4;

                this.spawnRing(scaleBase, savedX, effectRange, 0, burstCount);
                return;
            case 31:
                spawnEnemyRow();
                return;
            case 32:
                spawnTurret();
                return;
            case 33:
                scale = 8;
                target = owner;

                return;
            case 34:
                modelHead = new SpriteSheet(104, 30, 30);
                direction = 2;

                scale = 6;
                return;
            case 35:
                modelHead = new SpriteSheet(89, 28, 44);
                direction = 2;

                scale = 6;
                return;
            case 36:
                if (variant == 1) {
                    modelHead = new SpriteSheet(283, 22, 28);
                } else {
                    modelHead = new SpriteSheet(78, 22, 28);
                }

                velX = MathUtil.randomSpread(2);
                velY = -3;
                scale = MathUtil.randomBetween(7, 12);
                return;
            case 37:
                rotY = posX;
                rotZ = posY;
                scale = 20;
                modelHead = new SpriteSheet(69, 14, 48);

                if (variant == 1) {
                    modelBody = new SpriteSheet(103, 35, 19, 35, 19);
                    modelLegs = new SpriteSheet(18, 20, 21);
                } else {
                    modelBody = new SpriteSheet(102, 35, 19);
                }

                return;
            case 38:
                scale = 5;

                if (variant == 1) {
                    modelHead = new SpriteSheet(104, 30, 30);
                } else if (variant == 2) {
                    modelHead = new SpriteSheet(243, 36, 36);
                } else if (variant == 3) {
                    modelHead = new SpriteSheet(82, 30, 30);
                } else {
                    modelHead = new SpriteSheet(82, 30, 30);
                }

                return;
            case 39:
                scale = 8;

                if (target6 != null) {
                    posX = target6.posX;
                    posY = target6.posY - target6.height - 20;
                }

                if (variant == 3) {
                    modelHead = new SpriteSheet(25, 80, 40);
                } else if (variant == 2) {
                    modelHead = new SpriteSheet(328, 38, 27);
                } else {
                    modelHead = new SpriteSheet(95, 32, 27);
                }

                return;
            case 40:
                scale = 6;

                if (target6 != null) {
                    posX = target6.posX;
                    posY = target6.posY - target6.height - 20;
                }

                if (variant == 2) {
                    modelHead = new SpriteSheet(328, 38, 27);
                    modelBody = new SpriteSheet(329, 56, 31);
                } else if (variant == 4) {
                    modelHead = new SpriteSheet(462, 4);
                    modelBody = new SpriteSheet(329, 56, 31);
                } else {
                    modelHead = new SpriteSheet(95, 32, 27);
                    modelBody = new SpriteSheet(97, 56, 31);
                }

                modelLegs = new SpriteSheet(96, 28, 79, 1);
                return;
            case 41:
                scale = 4;

                modelHead = new SpriteSheet(93, 64, 48, 41, 31);
                return;
            case 42:
                scale = 4;
                modelHead = new SpriteSheet(98, 78, 70, 56, 50);
                return;
            case 44:
                scale = 9;

                target = owner;

                return;
            case 45:
                actionState = -1;

                modelHead = new SpriteSheet(168, 112, 69, 89, 55);

                scale = 8;
                direction = 2;

                return;
            case 46:
            case 159:
                this.spawnShieldBonus();
                return;
            case 47:
                this.spawnFlyers();
                return;
            case 48:
                this.spawnSwarm();
                return;
            case 49:
                this.spawnPlatform();
                return;
            case 50:
                this.spawnCross();
                return;
            case 51:
                // As in case 7, `owner` must be non-null because it is read through `target`. Here
                // posY is set only once, to the owner's mid-height.
                target = owner;

                scale = 16;

                if (facing == 0) {
                    posX -= 20;
                } else {
                    posX += 20;
                }

                posY = target.posY - target.height / 2;

                modelBody = new SpriteSheet(23, 24, 24);
                modelHead = new SpriteSheet(27, 24, 24);

                return;
            case 52:
                modelHead = new SpriteSheet(118, 62, 64, 47, 48);
                scale = 8;
                direction = 2;

                MapScene.addEffectAt((short) 63, 0, posX, posY, facing, owner);

                return;
            case 53:
                modelHead = new SpriteSheet(121, 32, 32);

                // The value shrinks as the two global bonuses grow. A sum of 0 gives 12, 50 gives
                // 12 / 1.5 = 8, and 1200 gives 12 / 13 = 0.92, which truncates to 0 and is raised
                // to 1 below.
                int duration = (int) (12.0 / (1.0 + (GameState2.attackBonus + GameState2.defenseBonus) / 100.0));

                if (duration <= 0) {
                    duration = 1;
                }

                scale = duration;
                direction = 2;

                return;
            case 54:
                this.spawnBurst();
                return;
            case 55:
                modelHead = new SpriteSheet(100, 15, 20);
                scale = 10;
                direction = 2;

                if (target6 != null) {
                    posX = target6.posX;
                    posY = target6.posY;
                }

                return;
            case 56:
                modelHead = new SpriteSheet(8, 40, 47, 40, 47);
                scale = 4;

                // `target6` is flagged for redraw unless its state code is 4.
                if (target6 != null && target6.stateCode != 4) {
                    target6.needsRedraw = true;
                }

                return;
            case 57:
                modelHead = new SpriteSheet(107, 50, 54, 38, 41);

                scale = 10;
                direction = 2;

                return;
            case 58:
                modelHead = new SpriteSheet(138, 62, 64, 47, 48);

                scale = 8;
                direction = 2;

                MapScene.addEffectAt((short) 63, 0, posX, posY, facing, owner);
                return;
            case 59:
                this.setupStrike();
                return;
            case 60:
                this.spawnWave();
                return;
            case 61:
                direction = 1;
                scale = 4;

                modelHead = new SpriteSheet(143, 38, 38);

                return;
            case 62:
                actionState = -1;

                // The platform setting picks between two sheets of the same size.
                if (Config.platform == 2) {
                    modelHead = new SpriteSheet(154, 20, 15);
                } else {
                    modelHead = new SpriteSheet(151, 20, 15);
                }

                // The scale grows with horizontal distance and is then forced odd. A distance of
                // 100 gives 10 + 20 = 30, bumped to 31. A distance of 95 gives 9 + 20 = 29, which
                // is kept.
                scale = MathUtil.absValue(boundaryX - posX) / 10 + 20;

                if (scale % 2 == 0) {
                    ++scale;
                }

                // Speed is 10 toward the boundary: positive when the boundary is at or right of
                // the effect, negative when it lies to the left.
                velX = 10;

                if (boundaryX < posX) {
                    velX = -10;
                }

                return;
            case 63:
                actionState = -1;

                // `width` is reused as a style selector. Variants up to 2 get a random pick, and
                // larger variants pass through unchanged.
                if (variant <= 2) {
                    width = MathUtil.randomBelow(3);
                } else {
                    width = variant;
                }

                modelHead = new SpriteSheet(245, 25, 21, 3);
                scale = MathUtil.randomBetween(30, 50);

                return;
            case 64:
                if (variant == 1) {
                    modelHead = new SpriteSheet(279, 70, 70);
                } else if (variant == 2) {
                    modelHead = new SpriteSheet(420, 70, 70);
                } else if (variant == 3) {
                    modelHead = new SpriteSheet(466, 4);
                } else {
                    modelHead = new SpriteSheet(169, 52, 60, 40, 46);
                }

                direction = 1;

                scale = 4;

                return;
            case 65:
                modelHead = new SpriteSheet(171, 153, 84, 100, 54);

                direction = 2;
                scale = 8;

                actionState = -1;

                return;
            case 66:
                actionState = -1;

                modelHead = new SpriteSheet(226, 13, 11, 3);
                scale = MathUtil.randomBetween(15, 20);

                return;
            case 68:
                modelHead = new SpriteSheet(177, 48, 56, 40, 47);
                scale = 8;
                direction = 2;

                MapScene.addEffectAt((short) 59, 0, posX, posY - 10, facing, owner);
                return;
            case 69:
                // `lastUpdate` is taken from the game tick before `retreat(2)` runs.
                // `heightOffset` is assigned after `retreat` returns, so it holds 3000 when setup
                // ends.
                lastUpdate = GameState2.gameTick;

                this.retreat(2);

                heightOffset = 3000;
                return;
            case 70:
                scale = 40;

                this.retreat(5);
                return;
            case 71:
                modelHead = new SpriteSheet(190, 30, 30);
                scale = 6;
                direction = 2;

                return;
            case 72:
                scale = 3;

                modelHead = new SpriteSheet(191, 60, 17);

                direction = 2;

                velX = -3;

                if (facing == 2) {
                    velX = 3;
                }

                return;
            case 73:
                scaleBase = 2;

                // Scale is half the horizontal distance plus one, so it is at least 1. A distance
                // of 0 gives 1 and a distance of 9 gives 5. Case 74 repeats this and also sets
                // `actionState` to -1.
                scale = MathUtil.absValue(boundaryX - posX) / scaleBase + 1;

                return;
            case 74:
                scaleBase = 2;

                scale = MathUtil.absValue(boundaryX - posX) / scaleBase + 1;

                actionState = -1;

                return;
            case 75:
                scaleBase = 5;
                modelHead = new SpriteSheet(192, 25, 25);
                modelBody = new SpriteSheet(51, 9, 9);
                modelLegs = new SpriteSheet(52, 5, 5);

                dx = boundaryX - posX;
                dy = boundaryY - posY;

                fillViewport(dx, dy, (Mover) null);
                return;
            case 76:
                this.spawnRocks();
                return;
            case 77:
                direction = 2;

                modelHead = new SpriteSheet(85, 34, 34, 28, 28);

                // `duration` is the local declared in case 53's part of the same switch block.
                // Java allows this assignment, but the case 53 initializer does not run on this
                // path, so it must be assigned here before being read.
                duration = (int) (12.0 / (1.0 + (GameState2.attackBonus + GameState2.defenseBonus) / 100.0));

                if (duration <= 0) {
                    duration = 1;
                }

                scale = duration;

                return;
            case 78:
                scaleBase = 8;
                modelHead = new SpriteSheet(192, 25, 25);
                modelBody = new SpriteSheet(51, 9, 9);
                modelLegs = new SpriteSheet(52, 5, 5);

                dx = boundaryX - posX;
                dy = boundaryY - posY;

                fillViewport(dx, dy, (Mover) null);
                return;
            case 79:
                // The level-up image is loaded once into a static on `HudPanel2` and shared by
                // every later effect of this kind. `width` carries the variant.
                if (HudPanel2.levelUpSprite == null) {
                    HudPanel2.levelUpSprite = new SpriteSheet(GameImage.loadImage("/interface/levelup.png"), 115, 35);
                }

                modelHead = HudPanel2.levelUpSprite;

                velY = -3;

                // Odd positive variants rise more slowly. A negative odd variant gives -1 for `%
                // 2` and keeps -3.
                if (variant % 2 == 1) {
                    velY = -2;
                }

                scale = 18;
                width = variant;
                return;
            case 80:
                modelHead = new SpriteSheet(11, 40, 50);
                scale = 4;
                direction = 2;

                return;
            case 81:
                modelHead = new SpriteSheet(106, 28, 28);

                scale = 6;
                direction = 2;

                return;
            case 82:
                modelHead = new SpriteSheet(198, 40, 40);
                modelBody = new SpriteSheet(85, 34, 34, 28, 28);

                scale = 6;
                direction = 2;

                return;
            case 83:
                this.spawnDust();
                return;
            case 84:
                this.spawnDebris();
                return;
            case 85:
                index = variant;

                rotY = posX * 1000;
                rotZ = posY * 1000;
                scale = MathUtil.randomBetween(4, 6);
                scaleBase = 5;

                savedX = 10;
                effectRange = 20;
                burstCount = 4;

                // This is the same ring as case 30 but with 10 as the fourth argument. The head
                // and body sheets are assigned only after `spawnRing` returns.
                this.spawnRing(scaleBase, savedX, effectRange, 10, burstCount);

                modelHead = new SpriteSheet(51, 9, 9);
                modelBody = new SpriteSheet(52, 5, 5);

                return;
            case 86:
                direction = 2;
                scale = 6;

                modelHead = new SpriteSheet(84, 64, 40);
                return;
            case 87:
                scaleBase = 100;
                modelHead = new SpriteSheet(80, 30, 15);
                direction = 2;

                scale = MathUtil.randomBetween(6, 12);
                posX *= scaleBase;
                posY *= scaleBase;
                initSpeed();
                return;
            case 88:
                modelHead = new SpriteSheet(46, 70, 100, 49, 70);
                // The 21-entry sequence holds frames 2 and 4 longer than the others; `scale`
                // follows its length. Companion effect 17 is spawned with a random argument from
                // the `randomBetween(20, 30)` call.
                pattern = new int[] {
                        0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4
                };

                scale = pattern.length;

                MapScene.addEffectAt((short) 17, MathUtil.randomBetween(20, 30), posX, posY, facing, owner);

                return;
            case 89:
                modelHead = new SpriteSheet(34, 62, 64, 45, 46);
                direction = 2;

                scale = 6;
                return;
            case 90:
                if (variant == 1) {
                    modelHead = new SpriteSheet(195, 40, 27, 40, 27);
                } else {
                    modelHead = new SpriteSheet(26, 40, 20);
                }

                direction = 2;
                scale = 4;

                return;
            case 91:
                scale = 4;
                pattern = new int[] {
                        4, 3, 2, 0
                };

                modelHead = new SpriteSheet(121, 32, 32);

                return;
            case 92:
                scale = 4;
                pattern = new int[] { 4, 4, 5, 5 };
                modelHead = new SpriteSheet(85, 34, 34, 28, 28);
                return;
            case 93:
                spawnFromWeapon();
                return;
            case 95:
                // A random number of drops is created, each with a spread x offset and small y.
                // Each records its starting y in `baseY` and gets an upward speed from the
                // `randomBetween(2, 4)` call.
                int count = MathUtil.randomBetween(5, 8);

                for (int n = 0; n < count; ++n) {
                    Particle drop;

                    (drop = new Particle(MathUtil.randomSpread(20), MathUtil.randomBelow(10))).baseY = drop.y;
                    drop.velY = -MathUtil.randomBetween(2, 4);
                    sprites.add(drop);
                }

                return;
            case 96:
                this.fireAtTarget();
                return;
            case 97:
                this.spawnGroundBurst();
                return;
            case 98:
                modelHead = new SpriteSheet(92, 64, 126, 45, 89, 1);

                modelBody = new SpriteSheet(99, 32, 32);

                scale = 16;
                return;
            case 99:
                modelHead = new SpriteSheet(201, 64, 50, 45, 35);

                modelBody = new SpriteSheet(202, 40, 92, 30, 69, 1);

                modelLegs = new SpriteSheet(99, 32, 32);

                scale = 12;
                return;
            case 100:
                modelHead = new SpriteSheet(144, 37, 55);
                direction = 3;

                scale = 6;
                return;
            case 101:
                this.spawnGroundWave();
                return;
            case 102:
                this.spawnOnTarget();
                return;
            case 103:
                this.initWavePattern();
                return;
            case 104:
                this.spawnGroundTargets();
                return;
            case 105:
                this.aimAtTarget2();
                return;
            case 106:
                scale = 10;

                modelHead = new SpriteSheet(101, 40, 47);

                return;
            case 107:
                this.setupStrike();
                return;
            case 108:
                // `isFlying` is set only while `GameState2.isReady()` reports true; otherwise it
                // keeps its prior value.
                if (GameState2.isReady()) {
                    isFlying = true;
                }

                this.setupSwarmStrike();
                return;
            case 109:
                if (GameState2.isReady()) {
                    isFlying = true;
                }

                modelHead = new SpriteSheet(223, 19, 15);
                direction = 2;

                // Scale is frames times `direction`, so a 4-frame sheet gives 8. The effect is
                // lifted by the sheet height and, for facing 2, shifted left by the sheet width.
                scale = modelHead.frameCount * direction;
                posY -= modelHead.height;

                if (facing == 2) {
                    posX -= modelHead.width;
                }

                return;
            case 110:
            case 115:
                if (GameState2.isReady()) {
                    isFlying = true;
                }

                this.setupStrike();
                return;
            case 111:
                scale = 60;

                modelHead = new SpriteSheet(238, 30, 73);
                modelBody = new SpriteSheet(67, 3, 25, 1);
                modelLegs = new SpriteSheet(239, 38, 22, 38, 22);

                Particle ember;

                // Three embers are spawned with fast upward speeds. Each starts at a random phase
                // within the body sheet assigned above, so that sheet must exist first.
                for (int n = 0; n < 3; ++n) {
                    (ember = new Particle(MathUtil.randomSpread(20), -5 + MathUtil.randomBelow(10))).velY =
                            -MathUtil.randomBetween(12, 20);

                    ember.phase = MathUtil.randomBelow(modelBody.frameCount);
                    sprites.add(ember);
                }

                return;
            case 112:
                actionState = -1;
                modelHead = new SpriteSheet(246, 49, 21, 35, 15, 4);
                scale = 40;

                return;
            case 113:
                modelHead = new SpriteSheet(252, 62, 64, 40, 41);

                modelBody = new SpriteSheet(174, 40, 40, 4);
                scaleBase = 12;

                // Variant 2 uses 14 instead of 12 for `scaleBase`. `heading` is a random value
                // from `randomBelow(90)`.
                if (variant == 2) {
                    scaleBase = 14;
                }

                scale = 10;
                heading = MathUtil.randomBelow(90);

                return;
            case 114:
                velX = 3;

                if (facing == 0) {
                    velX = -3;
                }

                modelHead = new SpriteSheet(259, 30, 14);
                scale = 4;
                direction = 2;

                return;
            case 116:
                if (variant == 1) {
                    actionState = -1;
                }

                modelHead = new SpriteSheet(268, 24, 32);
                scale = 20;
                return;
            case 117:
                actionState = -1;

                modelHead = new SpriteSheet(269, 24, 10);

                if (MathUtil.randomBelow(3) == 0) {
                    width = 1;
                }

                scale = MathUtil.randomBetween(16, 30);

                return;
            case 118:
                modelHead = new SpriteSheet(144, 37, 55);
                direction = 3;

                scale = 6;
                return;
            case 119:
                this.spawnPickups();
                return;
            case 120:
                this.spawnSegmentedLine();
                return;
            case 121:
                // Five raw integer entries are stored in `pattern`. `scale` is fixed at 16 and not
                // tied to their count.
                pattern = new int[] { -1448732, -659216, -198408, -1, -1 };
                scale = 16;
                return;
            case 122:
                scale = 10;
                direction = 2;

                modelHead = new SpriteSheet(289, 60, 60, 3);

                return;
            case 123:
                scale = 8;
                direction = 2;

                modelHead = new SpriteSheet(290, 60, 60, 4);

                // Variants above 3 are clamped to 3 here; the clamped value stays in `variant`
                // after setup.
                if (variant > 3) {
                    variant = 3;
                }

                return;
            case 124:
                modelHead = new SpriteSheet(246, 49, 21, 4);

                pattern = new int[] {
                        3, 1, 0, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 0, 1, 2, 3
                };

                scale = pattern.length;
                actionState = -1;

                return;
            case 125:
                pattern = new int[] {
                        0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 2, 1, 0
                };

                scale = pattern.length;
                modelHead = new SpriteSheet(294, 57, 57, 3);
                return;
            case 126:
                this.spawnFallingBlocks();
                return;
            case 127:
                this.setupChaser();
                return;
            case 128:
                this.spawnSmallRain();
                return;
            case 129:
                return;
            case 130:
                this.spawnVolley();
                return;
            case 131:
                modelHead = new SpriteSheet(306, 38, 22, 3);
                return;
            case 132:
                modelHead = new SpriteSheet(309, 78, 70, 4);

                // Variant 0 gives a short, slow effect: scale 4, speed 6. Any other variant gives
                // scale 16 and speed 16. Both move left unless facing is 2.
                if (variant == 0) {
                    scale = 4;
                    direction = 1;

                    velX = -6;

                    if (facing == 2) {
                        velX = 6;
                    }
                } else {
                    scale = 16;
                    direction = 1;

                    velX = -16;

                    if (facing == 2) {
                        velX = 16;
                    }
                }

                return;
            case 133:
                if (variant == 1) {
                    modelHead = new SpriteSheet(314, 96, 39);
                } else {
                    modelHead = new SpriteSheet(312, 121, 77);
                }

                scale = 30;
                actionState = -1;
                return;
            case 134:
                modelHead = new SpriteSheet(314, 96, 39);

                modelBody = new SpriteSheet(315, 77, 54, 3);

                scale = 30;
                actionState = -1;
                return;
            case 135:
                modelHead = new SpriteSheet(320, 62, 44);

                scale = 4;
                direction = 2;

                velX = -20;

                if (facing == 2) {
                    velX = 20;
                }

                return;
            case 136:
                modelHead = new SpriteSheet(321, 52, 70, 3);

                direction = 1;

                // There are 20 groups: some hold one frame, some hold three, and many are empty.
                // `scale` equals the group count.
                frameGroups = new int[][] {
                        new int[1], { 3 }, new int[0], new int[0], new int[0],
                        { 1 }, { 4 }, new int[0], new int[0], new int[0],
                        { 2 }, { 5 }, new int[0], { 3, 2, 1 }, { 0, 2, 4 },
                        { 3, 5, 4 }, new int[0], { 3, 2, 1 }, { 0, 2, 4 }, { 3, 5, 4 }
                };

                scale = frameGroups.length;
                return;
            case 137:
                this.spawnArrowRain();
                return;
            case 138:
                scale = 5;

                modelHead = new SpriteSheet(243, 36, 36, 4);
                return;
            case 139:
                if (variant == 1) {
                    modelHead = new SpriteSheet(407, 52, 199, 1);
                } else {
                    modelHead = new SpriteSheet(327, 38, 198, 1);
                }

                // A -1 entry appears in both sequences. Variant 1 uses 10 entries on the 407
                // sheet; other variants use 9 entries on the 327 sheet. `scale` follows the chosen
                // length.
                if (variant == 1) {
                    pattern = new int[] {
                            0, 0, -1, 1, -1, 0, 0, -1, 1, 1
                    };
                } else {
                    pattern = new int[] { 0,
                            0, -1, 1, -1, 2, 2, -1, 3
                    };
                }

                scale = pattern.length;
                return;
            case 140:
            case 167:
                this.spawnWeakPoints();
                return;
            case 141:
                moveType = variant;

                // `variant` is stored in `moveType` and passed to the sheet constructor along with
                // the byte 2.
                modelHead = new SpriteSheet(335, 80, 80, (byte) 2, moveType);

                scale = 8;
                direction = 2;

                return;
            case 142:
                modelHead = new SpriteSheet(46, 70, 100, 49, 70);

                if (variant == 1) {
                    pattern = new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4 };
                } else {
                    pattern = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4 };
                }

                scale = pattern.length;

                MapScene.addEffectAt((short) 17, MathUtil.randomBetween(20, 30), posX, posY, facing, owner);

                return;
            case 143:
                // Variants outside 0 to 11 only set `isFlying` and get no sheet. Otherwise the
                // sheet id is offset by the variant, so variant 5 uses 343, with a rising speed
                // spread around -9.
                if (variant < 0 || variant > 11) {
                    isFlying = true;
                } else {
                    modelHead = new SpriteSheet(338 + variant, 1);
                    scale = 30;

                    velY = -9 + MathUtil.randomSpread(3);
                }

                return;
            case 144:
                // Cases 144 and 145 differ from case 30 only in ring size (7 and 15, or 5 and 10),
                // range (20 or 15) and count (8 or 4). Both also set `actionState` to -1.
                index = variant;

                actionState = -1;

                rotY = posX * 1000;
                rotZ = posY * 1000;
                scale = MathUtil.randomBetween(4, 6);
                scaleBase = 7;
                savedX = 15;
                effectRange = 20;
                burstCount = 8;

                this.spawnRing(scaleBase, savedX, effectRange, 0, burstCount);
                return;
            case 145:
                index = variant;

                actionState = -1;

                rotY = posX * 1000;
                rotZ = posY * 1000;
                scale = MathUtil.randomBetween(4, 6);
                scaleBase = 5;
                savedX = 10;
                effectRange = 15;
                burstCount = 4;

                this.spawnRing(scaleBase, savedX, effectRange, 0, burstCount);
                return;
            case 146:
                modelHead = new SpriteSheet(85, 34, 34, 28, 28);
                // The first loop fires four shards at speed factor 7. Tracing the steps: 30, then
                // +120 to 150, +60 to 210, +120 to 330. The final +60 is never used. Positions are
                // scaled by 1000 like the ring kinds.
                int angle = 30;

                int step;

                for (step = 0; step < 4; ++step) {
                    Particle shard;

                    (shard = new Particle(posX * 1000, posY * 1000)).velX = MathUtil.cosDeg(angle) * 7;
                    shard.velY = MathUtil.sinDeg(angle) * 7;
                    sprites.add(shard);

                    if (step == 0 || step == 2) {
                        angle += 120;
                    } else {
                        angle += 60;
                    }
                }

                // The second loop fires four faster shards at 0, 90, 180 and 270 degrees with
                // factor 12, for eight particles in total.
                angle = 0;

                for (step = 0; step < 4; ++step) {
                    Particle shard;

                    (shard = new Particle(posX * 1000, posY * 1000)).velX = MathUtil.cosDeg(angle) * 12;
                    shard.velY = MathUtil.sinDeg(angle) * 12;
                    sprites.add(shard);
                    angle += 90;
                }

                scale = 10;

                return;
            case 147:
                resetGame();
                return;
            case 148:
                modelHead = new SpriteSheet(312, 121, 77);

                scale = 20;
                actionState = -1;

                return;
            case 149:
                modelHead = new SpriteSheet(327, 38, 198, 1);

                scale = 4;
                direction = 1;

                // From here, cases 149 to 153 read `target6` without a null test, so the caller
                // must supply it.
                posY = target6.posY;

                return;
            case 150:
                modelHead = new SpriteSheet(367, 35, 14);

                scale = 1000;
                direction = 2;

                posY = target6.posY - target6.height;

                return;
            case 151:
                modelHead = new SpriteSheet(87, 35, 35, 5);

                scale = 5;
                direction = 1;

                posY = target6.posY - target6.height / 2;

                return;
            case 152:
                modelHead = new SpriteSheet(368, 56, 92);

                scale = 1000;
                pattern = new int[] {
                        -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1
                };

                posY = target6.posY + 4;

                return;
            case 153:
                modelHead = new SpriteSheet(369, 37, 59);
                modelBody = new SpriteSheet(370, 14, 16);
                modelLegs = new SpriteSheet(221, 5, 5, 4);

                scale = 250;

                // `target6` is put into state 2 and given a fresh `AttackTask` built from
                // `Attack(9999, 256)`, replacing any task it had. The effect sits 3 pixels to the
                // target's facing side: -3 for facing 0, +3 otherwise.
                target6.stateCode = 2;

                Attack attack1 = new Attack((short) 9999, (short) 256);

                target6.attackTask = new AttackTask(attack1, target6, (ObjectList) null);
                posX = target6.posX + 3;

                if (target6.facingDir == 0) {
                    posX = target6.posX - 3;
                }

                return;
            case 154:
            case 155:
                spawnRing2();

                return;
            case 156:
                modelHead = new SpriteSheet(381, 64, 35);

                velY = -6;
                posY = target6.posY - target6.height;

                rotZ = 0;
                scale = 1000;
                return;
            case 157:
                modelHead = new SpriteSheet(382, 58, 80, 3);

                velX = MathUtil.randomBelow(3);

                if (facing == 0) {
                    velX = -velX;
                }

                // `%` binds tighter than `<<`, so the lift is `(frameCounter % 10) * 2`. A counter
                // of 37 gives 7 * 2 = 14 pixels.
                posY -= GameState2.frameCounter % 10 << 1;

                scale = 15;
                frame = MathUtil.randomBelow(4);

                actionState = -1;
                return;
            case 158:
                // Facing is copied from `target6`. For facing 0 the effect sits 25 left of the
                // target with `rotY` 14 back toward it, at target - 11; otherwise it sits 25 right
                // with `rotY` at target + 11.
                facing = (byte) target6.facingDir;
                modelHead = new SpriteSheet(385, 15, 27);
                modelBody = new SpriteSheet(386, 12, 22);
                modelLegs = new SpriteSheet(221, 5, 5, 4);
                modelWeapon = new SpriteSheet(18, 20, 21);

                scale = 130;

                target6.stateCode = 2;

                Attack attack = new Attack((short) 9999, (short) 257);

                posY -= 15;

                target6.attackTask = new AttackTask(attack, target6, (ObjectList) null);
                posX = target6.posX + 25;
                rotY = posX - 14;

                if (facing == 0) {
                    posX = target6.posX - 25;
                    rotY = posX + 14;
                }

                rotZ = posY;
                // `mode` is -1 only for facing 2. Facing 0 and any other value keep 1.
                mode = 1;

                if (facing == 2) {
                    mode = -1;
                }

                return;

            case 160:
                this.spawnSparks();
                return;
            case 161:
                this.spawnShape();
                return;
            case 162:
                this.setupFinale();
                return;
            case 163:
                modelHead = new SpriteSheet(392, 101, 44);

                actionState = -1;

                scale = 190;

                rotY = posX;
                rotZ = posY + 24;

                // `rotZ` is 24 below the position, and `lastUpdate` is stamped from the current
                // game tick.
                lastUpdate = GameState2.gameTick;

                return;
            case 164:
                this.setupBeam();

                actionState = -1;
                return;
            case 166:
                return;
            case 168:
                this.spawnOrbit();
                return;
            case 169:
                this.spawnFlock();
                return;
            case 170:
                modelHead = new SpriteSheet(414, 8);

                scale = 16;
                actionState = -1;

                return;
            case 171:
                modelHead = new SpriteSheet(408, 4);
                scale = 8;
                direction = 2;

                if (variant == 1) {
                    modelHead = new SpriteSheet(448, 10);
                    scale = 10;
                    direction = 1;
                }

                return;
            case 172:
                modelHead = new SpriteSheet(402, 4);
                scale = 12;

                if (variant == 1) {
                    modelBody = new SpriteSheet(468, 6);
                    scale = 18;
                }

                return;
            case 173:
                modelHead = new SpriteSheet(403, 2);
                scale = 4;
                direction = 2;

                if (variant == 1) {
                    scale = 8;
                    direction = 4;
                }

                return;
            case 174:
                modelHead = new SpriteSheet(411, 3);
                scale = 12;
                return;
            case 175:
                scale = 15;

                if (target6 != null) {
                    posX = target6.posX;
                    posY = target6.posY - target6.height - 20;
                }

                modelHead = new SpriteSheet(25, 80, 40);
                modelBody = new SpriteSheet(329, 56, 31);
                modelLegs = new SpriteSheet(238, 30, 73);

                modelWeapon = new SpriteSheet(195, 2);

                return;
            case 176:
                modelHead = new SpriteSheet(71, 5);
                scale = 5;
                return;
            case 177:
                if (variant == 0) {
                    // Variants other than 0 and 1 keep whatever head sheet was already set.
                    // `width` is forced to 0.
                    modelHead = new SpriteSheet(GameImage.loadImage("/interface/pvp3_e.png"), 1);
                } else if (variant == 1) {
                    modelHead = new SpriteSheet(GameImage.loadImage("/interface/pvp4_e.png"), 1);
                }

                velY = -3;

                if (variant % 2 == 1) {
                    velY = -2;
                }

                scale = 18;
                width = 0;

                return;
            case 178:
                // The three images are loaded on every setup of this kind; unlike case 79, nothing
                // is cached.
                modelHead = new SpriteSheet(GameImage.loadImage("/eff/goal.png"), 4);

                scale = 30;

                modelLegs = new SpriteSheet(GameImage.loadImage("/eff/khungthanh.png"), 1);

                modelBody = new SpriteSheet(GameImage.loadImage("/eff/ball.png"), 4);

                posX = target6.posX;
                posY = target6.posY;
                // The boundary is set 200 to the right of and 30 above `target6`. `dy` subtracts
                // an extra random amount from `randomBelow(20)` before `fillViewport`, and `scale`
                // is then overwritten with 40.
                boundaryX = posX + 200;
                boundaryY = posY - 30;
                velX = 5;
                velY = -1;
                scaleBase = 10;
                dx = boundaryX - posX;
                dy = boundaryY - posY - MathUtil.randomBelow(20);

                fillViewport(dx, dy, (Mover) null);

                scale = 40;

                // `target6` gets hit mode 2, state 2 and a new `AttackTask` from `Attack(9999,
                // 280)`, replacing its current task.
                target6.hitMode = 2;
                target6.stateCode = 2;

                Attack attack2 = new Attack((short) 9999, (short) 280);

                target6.attackTask = new AttackTask(attack2, target6, (ObjectList) null);

                return;
            case 179:
                setupTrail();
                return;
            case 180:
                modelHead = new SpriteSheet(446, 10);
                modelBody = new SpriteSheet(411, 3);

                direction = 2;
                scale = 20;

                Particle p2;

                (p2 = new Particle()).x = posX;
                p2.y = posY - 20;

                if (facing == 0) {
                    p2.velX = -6;
                } else {
                    p2.velX = 6;
                }

                p2.life = 20;

                sprites.add(p2);

                return;
            case 181:
                modelHead = new SpriteSheet(443, 5);
                scale = 30;
                direction = 2;
                actionState = -1;

                return;
            case 182:
                this.spawnShards();
                return;
            case 183:
                this.spawnSmoke();
                return;
            case 184:
                modelHead = new SpriteSheet(464, 6);
                // This is one of the few kinds using `direction` 4; case 173 variant 1 is another.
                direction = 4;
                scale = 24;

                return;
            case 185:
                scale = 8;

                // Like cases 39 and 40, the effect is placed 20 above `target6`'s full height when
                // a target exists. Variant 2 here uses the 462 sheet rather than 328.
                if (target6 != null) {
                    posX = target6.posX;
                    posY = target6.posY - target6.height - 20;
                }

                if (variant == 3) {
                    modelHead = new SpriteSheet(25, 80, 40);
                } else if (variant == 2) {
                    modelHead = new SpriteSheet(462, 4);
                } else {
                    modelHead = new SpriteSheet(95, 32, 27);
                }

                return;
        }
    }

}
