/*
 * Prepares one attack effect per setup method by choosing sprites, a duration and a frame
 * interval, then moving posX/posY relative to the caster's facing. Some setups also spawn effects
 * through EffectFactory, queue particles or aimed projectiles into the projectiles list, or change
 * caster flags. The methods share inherited state such as posX, posY, facing, dirSign, kind,
 * caster and targets, plus the fields declared here, and several read caster or target without a
 * null check. For a given kind, the position must already be set before its setup runs, since
 * nearly every offset is added to the current posX/posY.
 */
package game7;

public final class Stage2 extends SteeringActor {
    /**
     * Snapshot of a position: setupSwingWithTrail stores the shifted effect position, while the
     * volley setups store the caster's world position.
     */
    private int savedX;
    private int savedY;
    /**
     * Pairs of {dx, dy} relative to posX/posY, one per hit point; only the double-, multi- and
     * triple-hit setups fill it.
     */
    private int[][] hitOffsets;
    /**
     * Gates the SoundPlayer setup in the two cannon setups.
     */
    private boolean playSound;
    /**
     * Actor being aimed at; dereferenced without a check by setupGroundDrop, setupPillar,
     * setupPaletteAura and setupFinisher, so it must be non-null before those run.
     */
    private Actor target;
    /**
     * Collects every particle and projectile these setups create.
     */
    private ObjectList projectiles;
    /**
     * Meaning depends on the setup: an absolute point (anchored shot, cannon blast, ground anchor,
     * rush), a facing-signed offset (drift and lift setups), or an x scaled by 1000 (arc throw).
     */
    private int anchorX;
    private int anchorY;
    /**
     * Angles used by spawnRing, passed to MathUtil.cos/sin whose results are divided by 1024.
     */
    private int[] angles;
    private int radius;

    private void setupDashBurst() {
        duration = 26;
        if (kind == 227) {
            headSprite = new AnimatedSprite(317, 90, 50);
            bodySprite = new AnimatedSprite(334, 75, 42);
        } else {
            headSprite = new AnimatedSprite(1, 80, 40);
            bodySprite = new AnimatedSprite(62, 48, 34);
        }
        // Runs only when both caster and target exist; otherwise the effect stays at the current
        // posX/posY.
        if (!isMissing(3)) {
            // place the caster right in front of the target
            caster.worldX = target.worldX - dirSign * 48;
            caster.worldY = target.worldY;
            // posY is set to the middle of the caster's box, i.e. worldY minus half its height.
            posX = caster.worldX;
            posY = caster.worldY - caster.boxHeight / 2;
        }
        for (int i = 0; i < 2; i++) {
            Particle particle;
            (particle = new Particle()).x = posX + dirSign * 15;
            particle.y = posY;
            // Horizontal speed takes the sign of dirSign, so both particles fly in the same
            // direction the caster was offset from.
            particle.vx = dirSign * (5 + MathUtil.randomInt(2));
            particle.vy = MathUtil.randomSigned(2);
            particle.life = 6 + MathUtil.randomInt(3);
            // randomInt(3) == 0 picks frame 0; any other result picks frame 1.
            particle.frame = MathUtil.randomInt(3) == 0 ? 0 : 1;
            projectiles.add(particle);
        }
    }

    private void setupShortHit() {
        int i = 20;
        // The effect is spawned 20 units along +x unless facing is 2, where it goes to -20; the
        // effect's own position is not changed.
        if (facing == 2) {
            i = -20;
        }
        EffectFactory.spawn((short) 30, 0, posX + i, posY, 300, facing, owner);
        duration = 8;
        // Called after duration is set so the current posX/posY are synced for this effect.
        syncPosition();
    }

    private void setupSlash() {
        duration = 5;
        headSprite = new AnimatedSprite(186, 19, 22);
        bodySprite = new AnimatedSprite(187, 20, 20);
        tailSprite = new AnimatedSprite(120, 50, 25);
        frameInterval = 14;
        // Default shift is -14, and facing 2 flips it to +14; the same pattern repeats in several
        // setups below.
        int i = -14;
        if (facing == 2) {
            i = 14;
        }
        posX += i;
    }

    private void setupAnchoredShot() {
        headSprite = new AnimatedSprite(125, 60, 44, 60, 44);
        bodySprite = new AnimatedSprite(126, 45, 45);
        tailSprite = new AnimatedSprite(3, 30, 50);
        auxSprite = new AnimatedSprite(128, 16, 16);
        frameInterval = 24;
        int i = -14;
        if (facing == 2) {
            i = 14;
        }
        // Anchor is an absolute point, 14 units to the side and 14 below the current position,
        // while posX itself is not moved.
        anchorX = posX + i;
        anchorY = posY + 14;
        duration = 49;
    }

    private void setupQuickThrust() {
        duration = 5;
        int i = -25;
        if (facing == 2) {
            i = 25;
        }
        posX += i;
        headSprite = new AnimatedSprite(124, 27, 22);
        frameInterval = 10;
    }

    private void setupLowThrust() {
        duration = 8;
        headSprite = new AnimatedSprite(120, 50, 25);
        int i = -25;
        if (facing == 2) {
            i = 25;
        }
        posX += i;
        posY += 10;
    }

    private void setupGroundDrop() {
        headSprite = new AnimatedSprite(45, 80, 25);
        bodySprite = new AnimatedSprite(8, 40, 47, 40, 47);
        duration = 18;
        // Locks the caster; setupMultiHit, setupBeam and setupTargetMarkers set the same flag back
        // to false.
        caster.actionLocked = true;
        targetY = target.worldY;
        // posY drops to the caster's feet, while targetY records the target's foot level.
        posY = caster.worldY;
    }

    private void setupSparkThrust() {
        duration = 5;
        headSprite = new AnimatedSprite(131, 20, 10);
        bodySprite = new AnimatedSprite(27, 12, 12);
        tailSprite = new AnimatedSprite(120, 50, 25);
        frameInterval = 14;
        int i = -14;
        if (facing == 2) {
            i = 14;
        }
        posX += i;
    }

    private void setupDriftToTarget() {
        headSprite = new AnimatedSprite(120, 50, 25);
        duration = 27;
        // Here anchorX is a facing-signed offset (±15), not a coordinate.
        anchorX = -15;
        if (facing == 2) {
            anchorX = 15;
        }
        // Closes one fifth of the gap per unit of velocity, truncated by integer division: targetX
        // 200, posX 100, facing 2 gives (200 - 115) / 5 = 17.
        velX = (targetX - (posX + anchorX)) / 5;
    }

    private void setupGlideToTarget() {
        headSprite = new AnimatedSprite(130, 48, 39);
        duration = 12;
        // Integer division truncates toward zero, so a gap of -12 gives velX -2 and any gap under
        // 5 units gives 0.
        velX = (targetX - posX) / 5;
    }

    private void setupJab() {
        duration = 10;
        headSprite = new AnimatedSprite(120, 50, 25);
        int i = -14;
        if (facing == 2) {
            i = 14;
        }
        posX += i;
    }

    private void setupPillar() {
        headSprite = new AnimatedSprite(129, 40, 80);
        bodySprite = new AnimatedSprite(76, 32, 70);
        targetY = target.worldY;
        duration = 15;
    }

    private void setupLiftStrike() {
        duration = 32;
        headSprite = new AnimatedSprite(144, 37, 55);
        // Offset only; posX itself is not shifted in this setup, only raised by 5.
        anchorX = -30;
        if (facing == 2) {
            anchorX = 30;
        }
        posY -= 5;
        EffectFactory.spawn((short) 30, 0, posX, posY, 300, facing, owner);
    }

    private void setupLongSpark() {
        frameInterval = 14;
        headSprite = new AnimatedSprite(20, 10, 10);
        duration = 40;
        posY -= 5;
        int i = 10;
        if (facing == 2) {
            i = -10;
        }
        posX += i;
        // The longer of the two spark setups also spawns an effect at the shifted position;
        // setupShortSpark skips it and lasts half as long.
        EffectFactory.spawn((short) 30, 0, posX, posY, 300, facing, owner);
    }

    private void setupShortSpark() {
        frameInterval = 14;
        headSprite = new AnimatedSprite(20, 10, 10);
        duration = 20;
        posY -= 5;
        int i = 10;
        if (facing == 2) {
            i = -10;
        }
        posX += i;
    }

    private void setupOrbShot() {
        frameInterval = 14;
        headSprite = new AnimatedSprite(81, 24, 24);
        // The first sprite is the default; kinds 150 to 153 replace it, and kinds 151 to 153 also
        // pick variant 0, 1 or 2.
        if (kind == 150) {
            headSprite = new AnimatedSprite(83, 14, 14);
        } else if (kind == 151) {
            headSprite = new AnimatedSprite(80, 30, 15);
            variant = 0;
        } else if (kind == 152) {
            headSprite = new AnimatedSprite(80, 30, 15);
            variant = 1;
        } else if (kind == 153) {
            headSprite = new AnimatedSprite(80, 30, 15);
            variant = 2;
        }
        duration = 24;
        posY -= 10;
        int i = 10;
        if (facing == 2) {
            i = -10;
        }
        // Only kind 113 keeps the 24-frame duration and spawns an effect, at the position before
        // the x shift; every other kind is cut to 8 frames at frame interval 16.
        if (kind == 113) {
            EffectFactory.spawn((short) 30, 0, posX, posY, 600, facing, owner);
        } else {
            duration = 8;
            frameInterval = 16;
        }
        posX += i;
        // Syncs after the x shift, so the synced position includes the ±10 offset.
        syncPosition();
    }

    private void setupDoubleHit() {
        duration = 30;
        headSprite = new AnimatedSprite(137, 75, 65);
        hitOffsets = new int[2][];
        hitOffsets[0] = new int[2];
        hitOffsets[1] = new int[2];
        // The first hit point sits 37 units straight above posX/posY, so it needs no mirroring;
        // only the second point's x flips with facing 2.
        hitOffsets[0][0] = 0;
        hitOffsets[0][1] = -37;
        hitOffsets[1][0] = -28;
        hitOffsets[1][1] = -28;
        int i = 25;
        if (facing == 2) {
            hitOffsets[1][0] = 28;
            i = -25;
        }
        EffectFactory.spawn((short) 30, 0, posX + i, posY, 300, facing, owner);
    }

    private void setupSwing() {
        headSprite = new AnimatedSprite(134, 30, 42);
        bodySprite = new AnimatedSprite(135, 20, 20);
        frameInterval = 12;
        int i = 10;
        anchorX = 15;
        // accel always has the opposite sign to the x shift: facing 0 gives shift -10 and accel
        // +10, any other facing gives shift +10 and accel -10.
        accel = -10;
        if (facing == 0) {
            i = -10;
            anchorX = -15;
            accel = 10;
        }
        posX += i;
        posY -= 5;
        duration = 22;
    }

    private void setupSwingWithTrail() {
        headSprite = new AnimatedSprite(134, 30, 42);
        bodySprite = new AnimatedSprite(136, 16, 12);
        tailSprite = new AnimatedSprite(131, 20, 10);
        frameInterval = 8;
        int i = 10;
        anchorX = 15;
        accel = -10;
        if (facing == 0) {
            i = -10;
            anchorX = -15;
            accel = 10;
        }
        posX += i;
        posY -= 5;
        duration = 22;
        // Saved after the shift and lift, so savedX/savedY hold the effect's start point, not the
        // caster's.
        savedX = posX;
        savedY = posY;
    }

    private void setupTwinParticles() {
        // Stops the caster from acting while the two particles are out.
        caster.canAct = false;
        duration = 30;
        headSprite = new AnimatedSprite(133, 36, 44);
        int i = 3;
        velX = -8;
        if (facing == 2) {
            i = -3;
            velX = 8;
        }
        Particle first;
        (first = new Particle(posX - 15, posY + i)).type = 0;
        first.frame = 4;
        projectiles.add(first);
        Particle second;
        (second = new Particle(posX + 15, posY - i)).type = 1;
        second.frame = 4;
        projectiles.add(second);
    }

    private void setupGroundWave() {
        headSprite = new AnimatedSprite(132, 60, 35);
        int shiftX = 25;
        int shiftY = 10;
        if (facing == 0) {
            shiftX = -25;
        }
        // Kinds 65 and 70 use another sprite, a wider and lower offset (±28, +13) and drawOrder
        // -1; only kind 70 adds a body sprite at frame interval 16.
        if (kind == 65 || kind == 70) {
            headSprite = new AnimatedSprite(215, 60, 35);
            if (kind == 70) {
                frameInterval = 16;
                bodySprite = new AnimatedSprite(216, 18, 18);
            }
            shiftX = 28;
            if (facing == 0) {
                shiftX = -28;
            }
            shiftY = 13;
            drawOrder = -1;
        }
        duration = 6;
        posX += shiftX;
        posY += shiftY;
    }

    private void setupTwinRandomParticles() {
        duration = 34;
        frameInterval = 12;
        headSprite = new AnimatedSprite(78, 22, 28);
        bodySprite = new AnimatedSprite(20, 10, 10);
        Particle left;
        (left = new Particle(posX - 18, posY - 10)).type = MathUtil.randomInt(3);
        projectiles.add(left);
        Particle right;
        (right = new Particle(posX + 18, posY - 10)).type = MathUtil.randomInt(3);
        projectiles.add(right);
    }

    private void setupPushForward() {
        duration = 10;
        int i = 15;
        if (facing == 0) {
            i = -15;
        }
        // The effect is spawned before the move, on the opposite side: with posX 100 and facing
        // not 0, the effect lands at 85 and posX becomes 115.
        EffectFactory.spawn((short) 30, 0, posX - i, posY, 300, facing, owner);
        posX += i;
    }

    private void setupGroundAnchor() {
        headSprite = new AnimatedSprite(45, 80, 25);
        bodySprite = new AnimatedSprite(8, 40, 47, 40, 47);
        duration = 38;
        posY = caster.worldY;
        // Captures the position after posY is set to the caster's feet, as an absolute anchor.
        anchorX = posX;
        anchorY = posY;
    }

    private void setupMultiHit() {
        headSprite = new AnimatedSprite(148, 104, 85);
        bodySprite = new AnimatedSprite(149, 73, 73);
        tailSprite = new AnimatedSprite(150, 66, 70, 42, 45);
        // Releases the lock set by setupGroundDrop.
        caster.actionLocked = false;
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
        // mirror the horizontal offsets when facing the other way
        if (facing == 2) {
            for (int i = 0; i < hitOffsets.length; i++) {
                hitOffsets[i][0] = -hitOffsets[i][0];
            }
        }
        // Must follow the mirroring so the effect lands on the third hit point for either facing:
        // (posX+38, posY-30), or posX-38 when facing 2.
        EffectFactory.spawn((short) 30, 0, posX + hitOffsets[2][0], posY + hitOffsets[2][1], 350, facing, owner);
        duration = 20;
    }

    private void setupBeam() {
        headSprite = new AnimatedSprite(146, 96, 24);
        bodySprite = new AnimatedSprite(147, 48, 12);
        tailSprite = new AnimatedSprite(256, 80, 40);
        caster.actionLocked = false;
        duration = 40;
        frameInterval = 30;
    }

    private void setupTargetMarkers() {
        headSprite = new AnimatedSprite(145, 80, 80, 60, 60);
        duration = 12;
        caster.actionLocked = false;
        // With more than one target, a marker is placed on each one and posX/posY stay put; with
        // zero or one target the effect shifts 15 units and rises 10 instead.
        if (targets.size() > 1) {
            // one marker on every target that can still be found
            for (int i = 0; i < targets.size(); i++) {
                TargetRef ref;
                Actor found;
                // Entries that are null, or whose actor can no longer be found, are skipped
                // without a marker.
                if ((ref = (TargetRef) targets.get(i)) != null && (found = Actor.find((int) ref.side, ref.index)) != null) {
                    Particle marker = new Particle(found.worldX, found.worldY - found.boxHeight / 2);
                    // Frame 2 is used when the marker lies at greater x than the effect, and frame
                    // 0 otherwise, including equal x.
                    if (posX < marker.x) {
                        marker.frame = 2;
                    } else {
                        marker.frame = 0;
                    }
                    projectiles.add(marker);
                }
            }
        } else {
            int i = -15;
            if (facing == 2) {
                i = 15;
            }
            posX += i;
            posY -= 10;
        }
    }

    private void setupDriftStrike() {
        headSprite = new AnimatedSprite(144, 37, 55);
        duration = 30;
        anchorX = -25;
        // anchorY is -25 for both facings; only anchorX flips sign.
        anchorY = -25;
        if (facing == 2) {
            anchorX = 25;
        }
        velX = (targetX - (posX + anchorX)) / 5;
        EffectFactory.spawn((short) 30, 0, posX, posY, 300, facing, owner);
    }

    private void setupRain() {
        duration = 40;
        headSprite = new AnimatedSprite(179, 54, 25);
        for (int i = 0; i < 5; i++) {
            Particle drop;
            (drop = new Particle()).y = -MathUtil.randomInt(30);
            drop.vy = MathUtil.randomRange(3, 8);
            drop.type = MathUtil.randomInt(3);
            projectiles.add(drop);
        }
    }

    private void setupArcThrow() {
        accel = 4;
        accelSteps = 6;
        int rise = 0;
        // rise is the total climb of the accelerating phase: -(4 * (1 + 2 + ... + 6)) = -84.
        for (int step = 1; step <= accelSteps; step++) {
            rise -= step * accel;
        }
        headSprite = new AnimatedSprite(83, 14, 14);
        bodySprite = new AnimatedSprite(51, 9, 9);
        tailSprite = new AnimatedSprite(52, 5, 5);
        posX = caster.worldX;
        posY = caster.worldY - caster.boxHeight / 2;
        // anchorX holds x scaled by 1000, matching fixedVelX below, so sub-unit steps are kept.
        anchorX = posX * 1000;
        anchorY = posY;
        // count the frames the arc needs to come back down to the target's height
        int remaining = rise - (targetY - posY);
        int frames = accelSteps - 1;
        // If remaining starts at zero or above, or no step below 60 closes the gap, frames stays
        // at accelSteps - 1 = 5, so it is never zero for the division below.
        if (remaining < 0) {
            for (int step = 1; step < 60; step++) {
                if ((remaining += step * accel) >= 0) {
                    frames += step;
                    break;
                }
            }
        }
        fixedVelY = -(accel * accelSteps);
        // Horizontal speed in thousandths of a unit per frame: a 240-unit gap over 12 frames gives
        // 20000.
        fixedVelX = (targetX - posX) * 1000 / frames;
        duration = frames;
    }

    private void setupCannonBlast() {
        headSprite = new AnimatedSprite(165, 27, 50);
        bodySprite = new AnimatedSprite(167, 78, 22);
        tailSprite = new AnimatedSprite(166, 50, 60);
        duration = 36;
        frameInterval = 12;
        if (playSound) {
            float speed = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
        EffectFactory.spawn((short) 30, 0, posX, posY, 500, facing, owner);
        int i = -15;
        // The anchor uses posX before the ±15 shift: +15 by default, -63 when facing 2, and 22
        // units above the caster's feet.
        anchorX = posX + 15;
        anchorY = caster.worldY - 22;
        if (facing == 2) {
            i = 15;
            anchorX = posX - 63;
        }
        posX += i;
        posY -= 5;
    }

    private void setupCannonShot() {
        headSprite = new AnimatedSprite(165, 27, 50);
        duration = 30;
        if (playSound) {
            float speed = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
        EffectFactory.spawn((short) 30, 0, posX, posY, 400, facing, owner);
        int i = -15;
        if (facing == 2) {
            i = 15;
        }
        posX += i;
        posY -= 5;
    }

    private void setupAimedThrow() {
        headSprite = new AnimatedSprite(188, 9, 16);
        frameInterval = 12;
        // posY uses the caster's foot level minus half the target's box height.
        posY = caster.worldY - target.boxHeight / 2;
        if (facing == 0) {
            posX -= 15;
        } else {
            posX += 15;
        }
        // aim is given no projectile, so no shot is added to projectiles here.
        aim(targetX - posX, targetY - posY, (Projectile) null);
    }

    private void setupSweep() {
        frameInterval = 12;
        duration = 34;
        // The effect goes 25 units along dirSign and 5 units up.
        EffectFactory.spawn((short) 30, 0, posX + dirSign * 25, posY - 5, 400, facing, owner);
        headSprite = new AnimatedSprite(185, 55, 25);
        if (kind == 193) {
            bodySprite = new AnimatedSprite(285, 111, 90);
            frameSequence = new int[]{0, 1, 2, 1};
        } else if (kind == 225) {
            duration = 40;
            headSprite = new AnimatedSprite(333, 55, 25);
            bodySprite = new AnimatedSprite(332, 111, 90);
            frameSequence = new int[]{0, 1, 2, 1};
        } else if (kind == 302) {
            headSprite = new AnimatedSprite(419, 2);
            bodySprite = new AnimatedSprite(404, 3);
            frameSequence = new int[]{0, 1, 2, 1};
            auxSprite = new AnimatedSprite(405, 3);
            int startX;
            // startX lies 50 units against dirSign, so dx is -50 * dirSign: with dirSign 1 and
            // posX 200, startX is 150 and dx is -50.
            int dx = (startX = posX - 50 * dirSign) - posX;
            projectiles.add(launch(dx, 0, new Projectile(), posX, posY, startX, posY));
        } else {
            bodySprite = new AnimatedSprite(184, 111, 70, 79, 50);
            frameSequence = new int[]{0, 1};
        }
        // Set after the kind branches, so every kind gets the same tail sprite.
        tailSprite = new AnimatedSprite(251, 52, 21);
    }

    /**
     * Same sprites, frame sequence and launched projectile as the kind 302 branch of setupSweep,
     * chosen without checking kind.
     */
    private void setupSweepLaunch() {
        frameInterval = 12;
        duration = 34;
        EffectFactory.spawn((short) 30, 0, posX + dirSign * 25, posY - 5, 400, facing, owner);
        headSprite = new AnimatedSprite(419, 2);
        bodySprite = new AnimatedSprite(404, 3);
        tailSprite = new AnimatedSprite(251, 52, 21);
        auxSprite = new AnimatedSprite(405, 3);
        frameSequence = new int[]{0, 1, 2, 1};
        int startX;
        int dx = (startX = posX - 50 * dirSign) - posX;
        projectiles.add(launch(dx, 0, new Projectile(), posX, posY, startX, posY));
    }

    private void setupLongVolley() {
        headSprite = new AnimatedSprite(53, 9, 9);
        bodySprite = new AnimatedSprite(183, 20, 54);
        frameInterval = 24;
        duration = 25;
        posY -= 6;
        if (facing == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        Projectile shot;
        (shot = aim(targetX - posX, targetY - posY, new Projectile())).style = 1;
        // Uses the spawn overload without the numeric argument that the other spawns pass.
        EffectFactory.spawn((short) 1, 0, posX, posY, facing, owner);
        projectiles.add(shot);
        // Records the caster's world position rather than the shot's start.
        savedX = caster.worldX;
        savedY = caster.worldY;
    }

    private void setupShortVolley() {
        headSprite = new AnimatedSprite(53, 9, 9);
        bodySprite = new AnimatedSprite(183, 20, 54);
        frameInterval = 24;
        // Same as setupLongVolley except the duration is 16 instead of 25.
        duration = 16;
        posY -= 6;
        if (facing == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        Projectile shot;
        (shot = aim(targetX - posX, targetY - posY, new Projectile())).style = 1;
        EffectFactory.spawn((short) 1, 0, posX, posY, facing, owner);
        projectiles.add(shot);
        savedX = caster.worldX;
        savedY = caster.worldY;
    }

    private void setupLongStand() {
        posY = caster.worldY;
        headSprite = new AnimatedSprite(183, 20, 54);
        duration = 44;
        // The effect is spawned at the caster's mid-height, while posY is left at its feet.
        EffectFactory.spawn((short) 30, 0, posX, posY - caster.boxHeight / 2, 300, facing, owner);
    }

    private void setupShortStand() {
        posY = caster.worldY;
        headSprite = new AnimatedSprite(183, 20, 54);
        duration = 24;
    }

    private void setupStandBlast() {
        headSprite = new AnimatedSprite(183, 20, 54);
        // Kind 177 swaps in another head sprite; everything else matches the other stand setups.
        if (kind == 177) {
            headSprite = new AnimatedSprite(265, 20, 54);
        }
        duration = 50;
        EffectFactory.spawn((short) 30, 0, posX, posY, 300, facing, owner);
    }

    private void setupStandIdle() {
        headSprite = new AnimatedSprite(183, 20, 54);
        duration = 16;
    }

    // 1: caster gone, 2: target gone, 3: either of them gone
    private boolean isMissing(int which) {
        if (which == 1 && (caster == null || caster.isDead())) {
            return true;
        }
        if (which == 2 && (target == null || target.isDead())) {
            return true;
        }
        // Any other value of which returns false; the null checks come first, so isDead is never
        // called on null.
        return which == 3 && (caster == null || caster.isDead() || target == null || target.isDead());
    }

    private void setupPaletteAura() {
        clearSprites();
        // Kinds other than 259 to 261 use the four-argument sprites with no palette, and kind 228
        // adds body and tail sprites.
        if (kind != 259 && kind != 260 && kind != 261) {
            headSprite = new AnimatedSprite(7, 34, 64, 2);
            if (kind == 228) {
                bodySprite = new AnimatedSprite(336, 74, 30, 3);
                tailSprite = new AnimatedSprite(78, 22, 28, 5);
            }
        } else {
            // Kinds 259, 260 and 261 map to palettes 1, 2 and 3, and all three sprites share that
            // palette.
            if (kind == 259) {
                palette = 1;
            } else if (kind == 260) {
                palette = 2;
            } else if (kind == 261) {
                palette = 3;
            }
            bodySprite = new AnimatedSprite(336, 74, 30, (byte) 3, palette);
            tailSprite = new AnimatedSprite(78, 22, 28, (byte) 5, palette);
            headSprite = new AnimatedSprite(7, 34, 64, (byte) 2, palette);
        }
        duration = 30;
        EffectFactory.spawn((short) 30, 0, posX, posY, 250, facing, owner);
        targetY = target.worldY;
    }

    private void setupPaletteBurst() {
        clearSprites();
        // Any kind other than 262 to 264 keeps palette 0.
        palette = 0;
        if (kind == 262) {
            palette = 1;
        } else if (kind == 263) {
            palette = 2;
        } else if (kind == 264) {
            palette = 3;
        }
        headSprite = new AnimatedSprite(32, 45, 45, (byte) 5, palette);
        bodySprite = new AnimatedSprite(78, 22, 28, (byte) 5, palette);
        tailSprite = new AnimatedSprite(224, 22, 28, (byte) 5, palette);
        auxSprite = new AnimatedSprite(38, 50, 80, (byte) 3, palette);
        duration = 30;
        frameInterval = 12;
        posY = caster.worldY;
        EffectFactory.spawn((short) 30, 0, posX, posY - caster.boxHeight / 2, 1200, facing, owner);
    }

    // spawns effects on a ring around the first target, angles scaled by 1024
    private void spawnRing() {
        TargetRef ref;
        Actor found;
        // Centres the ring on the first target when it can be resolved; otherwise it keeps the
        // current posX/posY.
        if ((ref = (TargetRef) targets.get(0)) != null && (found = Actor.find((int) ref.side, ref.index)) != null) {
            posX = found.worldX;
            posY = found.worldY;
        }
        for (int i = 0; i < angles.length; i++) {
            // Doubling the cosine term makes the ring twice as wide as it is tall: with cos and
            // sin both 1024 and radius 30, the offset is (60, 30). Multiplying before dividing
            // keeps precision in integer math.
            EffectFactory.spawn((short) 166, 0, 2 * MathUtil.cos(angles[i]) * radius / 1024 + posX, MathUtil.sin(angles[i]) * radius / 1024 + posY, facing, owner);
        }
    }

    private void setupPulse() {
        clearSprites();
        headSprite = new AnimatedSprite(37, 31, 74);
        tailSprite = new AnimatedSprite(40, 63, 20);
        auxSprite = new AnimatedSprite(41, 40, 40);
        posY = caster.worldY;
        EffectFactory.spawn((short) 30, 0, posX, posY - caster.boxHeight / 2, 1200, facing, owner);
        // 41 entries: four -1 lead-ins, then four frames each of 0, 1 and 2, a hold of fifteen 3s,
        // and a ramp back down through 2, 1 and 0.
        frameSequence = new int[]{-1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
                2, 2, 2, 2, 1, 1, 1, 0, 0, 0};
        duration = 30;
    }

    private void setupTripleHit() {
        clearSprites();
        headSprite = new AnimatedSprite(5, 80, 50);
        auxSprite = new AnimatedSprite(41, 40, 40);
        bodySprite = new AnimatedSprite(43, 84, 110);
        hitOffsets = new int[3][];
        hitOffsets[0] = new int[2];
        hitOffsets[1] = new int[2];
        hitOffsets[2] = new int[2];
        hitOffsets[0][0] = -40;
        // The first and third hit heights shift with caster.headOffset; the x offsets here do not
        // depend on facing.
        hitOffsets[0][1] = -35 + caster.headOffset;
        hitOffsets[1][0] = 20;
        hitOffsets[1][1] = -67;
        hitOffsets[2][0] = 47;
        hitOffsets[2][1] = -50 + caster.headOffset;
        duration = 30;
        frameInterval = 10;
        posY = caster.worldY;
        EffectFactory.spawn((short) 30, 0, posX, posY - caster.boxHeight / 2, 1200, facing, owner);
    }

    private void setupCombo() {
        clearSprites();
        headSprite = new AnimatedSprite(58, 40, 27);
        bodySprite = new AnimatedSprite(57, 42, 50, 32, 38);
        tailSprite = new AnimatedSprite(61, 24, 30);
        // Only kind 232 adds the aux sprite.
        if (kind == 232) {
            auxSprite = new AnimatedSprite(85, 34, 34, 28, 28);
        }
        duration = 30;
        frameInterval = 12;
    }

    private void setupHeavyCombo() {
        clearSprites();
        headSprite = new AnimatedSprite(64, 50, 45);
        bodySprite = new AnimatedSprite(63, 71, 60, 50, 40);
        tailSprite = new AnimatedSprite(65, 59, 65);
        auxSprite = new AnimatedSprite(61, 24, 30);
        // Only kind 234 adds the extra sprite on top of the four others.
        if (kind == 234) {
            extraSprite = new AnimatedSprite(85, 34, 34, 28, 28);
        }
        duration = 30;
        frameInterval = 26;
    }

    private void setupHeavyStrike() {
        headSprite = new AnimatedSprite(64, 50, 45);
        bodySprite = new AnimatedSprite(63, 71, 60, 51, 43);
        tailSprite = new AnimatedSprite(86, 32, 79);
        auxSprite = new AnimatedSprite(61, 24, 30);
        EffectFactory.spawn((short) 30, 0, posX, posY, 100, facing, owner);
        duration = 20;
        frameInterval = 26;
    }

    private void setupSideStrike() {
        headSprite = new AnimatedSprite(86, 32, 79);
        bodySprite = new AnimatedSprite(87, 35, 35, 28, 28);
        EffectFactory.spawn((short) 30, 0, posX, posY, 100, facing, owner);
        variant = 5;
        // variant records the facing: 5 by default, 6 when facing 2.
        if (facing == 2) {
            variant = 6;
        }
        duration = 20;
        frameInterval = 14;
    }

    private void setupPause() {
        duration = 6;
    }

    private void setupFlash() {
        headSprite = new AnimatedSprite(212, 33, 24);
        duration = 24;
    }

    private void setupFlare() {
        headSprite = new AnimatedSprite(211, 35, 22);
        bodySprite = new AnimatedSprite(32, 45, 45, 34, 34);
        tailSprite = new AnimatedSprite(160, 9, 14);
        duration = 20;
        frameInterval = 16;
    }

    private void setupFlareBlast() {
        headSprite = new AnimatedSprite(211, 35, 22);
        EffectFactory.spawn((short) 30, 0, posX, posY, 300, facing, owner);
        duration = 20;
        frameInterval = 16;
    }

    private void setupRush() {
        headSprite = new AnimatedSprite(20, 10, 10);
        if (facing == 0) {
            posX -= 25;
            // Moves fast, 48 per step along the facing; anchorX keeps the start x after the
            // 25-unit shift and 7-unit drop.
            velX = -48;
        } else {
            posX += 25;
            velX = 48;
        }
        posY += 7;
        anchorX = posX;
        duration = 20;
    }

    private void setupStep() {
        headSprite = new AnimatedSprite(20, 10, 10);
        if (facing == 0) {
            posX -= 5;
        } else {
            posX += 5;
        }
        posY += 7;
        duration = 25;
        frameInterval = 14;
    }

    private void setupHop() {
        headSprite = new AnimatedSprite(209, 32, 46);
        if (facing == 0) {
            posX -= 10;
        } else {
            posX += 10;
        }
        posY -= 5;
        // Starts moving upward with velY -3, has two bounces and lasts only 4 frames.
        bounces = 2;
        velY = -3;
        duration = 4;
    }

    private void setupFinisher() {
        drawOrder = -1;
        headSprite = new AnimatedSprite(208, 50, 57);
        bodySprite = new AnimatedSprite(144, 37, 55);
        frameInterval = 14;
        posY = caster.worldY;
        targetY = target.worldY;
        // The caster's controller, when present, is put into mode 1 before aiming.
        if (caster.controller != null) {
            caster.controller.setMode((byte) 1);
        }
        // Aims from the caster's foot level at the target's foot level, with no projectile
        // created.
        aim(targetX - posX, targetY - posY, (Projectile) null);
    }
}
