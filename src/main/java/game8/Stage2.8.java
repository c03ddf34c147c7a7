/*
 * Per-behaviour setup routines for an Actor subclass. Each init method writes inherited fields
 * (zoom, scaleUnit, the idle/walk/attack/death sprite slots, position, velocity), often branching
 * on the inherited flags value and on facing, and several also spawn an effect through Effects or
 * queue Particle and Projectile objects on the projectiles and particles lists. The methods share
 * state through target and target11, the anchorX/anchorY pair, the savedX/burstCount snapshot pair
 * and the offsets table. isInactive guards the setups that move target next to target11. Both
 * lists and target must already be set before a setup that uses them runs.
 */
package game8;

public final class Stage2 extends Actor {
    /**
     * Set to posX by initCrouchHold and to target.x by initRise and initRiseB, keeping that x
     * after the setup's own shift.
     */
    private int savedX;
    /**
     * Always written with a y coordinate (posY or target.y), alongside savedX, so the pair records
     * one point.
     */
    private int burstCount;
    /**
     * Rows of {dx, dy} pairs relative to posX/posY; initBoss mirrors every dx when facing is 2.
     */
    private int[][] offsets;
    /**
     * Gates the SoundPlayer access in initSpecialA and initSpecialB.
     */
    private boolean soundEnabled;
    /**
     * Second reference unit: position source for the guard and volley setups and y source for
     * boundHeight in initLock, initDrop and initVariant.
     */
    private Unit target11;
    private ObjectList projectiles;
    private ObjectList particles;
    /**
     * Meaning depends on the setup: an absolute x (initPatrolA, initDash), an offset from posX
     * (initSeek, initTurret, initSweep), or posX scaled by 1000 (initTimedJump).
     */
    private int anchorX;
    private int anchorY;

    private void initSpawnA() {
        zoom = 16;
        // Flags 183 and 215 both get the larger zoom; only 215 also swaps the sprite below.
        if (flags == 183 || flags == 215) {
            zoom = 18;
        }
        scaleUnit = 12;
        idleAnim = new Sprite(88, 32, 70);
        if (flags == 215) {
            idleAnim = new Sprite(319, 32, 70);
        }
        posY = target.y;
    }

    private void initPatrolA() {
        zoom = 20;
        scaleUnit = 18;
        idleAnim = new Sprite(422, 32, 70);
        posY = target.y;
        // anchorX - posX is always 30 * speed, so both fitted rects below share that horizontal
        // offset.
        anchorX = posX + 30 * speed;
        attackAnim = new Sprite(417, 3);
        int offset = anchorX - posX;
        // The two rects differ only in height, 20 and 15 above the top of target, and are queued
        // on particles rather than projectiles.
        particles.add(fitRectAt(offset, 0, new Projectile(), posX, posY - target.height - 20, boundWidth, boundHeight));
        particles.add(fitRectAt(offset, 0, new Projectile(), posX, posY - target.height - 15, boundWidth, boundHeight));
    }

    private void initPatrolB() {
        zoom = 32;
        scaleUnit = 18;
        idleAnim = new Sprite(467, 3);
        posY = target.y;
        anchorX = posX + 30 * speed;
        attackAnim = new Sprite(441, 7);
        moveStep = 3;
        int offset = anchorX - posX;
        particles.add(fitRectAt(offset, 0, new Projectile(), posX, posY - target.height - 20, boundWidth, boundHeight));
        particles.add(fitRectAt(offset, 0, new Projectile(), posX, posY - target.height - 15, boundWidth, boundHeight));
    }

    private void initAttackFirst() {
        // Priority stays -1 for every flag except 214 and 273, which reset it to 0.
        priority = -1;
        zoom = 30;
        if (flags == 182) {
            idleAnim = new Sprite(276, 90, 50);
        } else {
            if (flags == 214 || flags == 273) {
                idleAnim = new Sprite(317, 90, 50);
                priority = 0;
            } else {
                idleAnim = new Sprite(1, 80, 40);
            }
        }
        walkAnim = new Sprite(27, 24, 32);
        attackAnim = new Sprite(8, 40, 47, 40, 47);
        // The team value of target is narrowed to a byte and used as facing.
        facing = (byte) target.team;
    }

    private void initAttack() {
        zoom = 30;
        priority = 0;
        idleAnim = new Sprite(317, 90, 50);
        walkAnim = new Sprite(27, 24, 32);
        attackAnim = new Sprite(8, 40, 47, 40, 47);
        facing = (byte) target.team;
    }

    private void initGuard() {
        // Loading is switched on only when target is the player unit.
        if (target == Effects.player) {
            Effects.setLoading(true);
        }
        // Target is snapped next to target11 only when both exist and are alive; otherwise target
        // keeps its position.
        if (!isInactive(3)) {
            target.x = target11.x + 30;
            // Facing 2 puts target 30 units to the left of target11; any other facing puts it 30
            // units to the right.
            if (facing == 2) {
                target.x = target11.x - 30;
            }
            target.y = target11.y;
        }
        int shift;
        // The spawn x sits 15 to the right for facing 0 and 15 to the left for every other facing,
        // the opposite test from the snap above.
        shift = -15;
        if (facing == 0) {
            shift = 15;
        }
        Effects.spawnProjectile((short) 30, 0, posX + shift, posY, 300, facing, owner);
        idleAnim = new Sprite(4, 20, 20);
        walkAnim = new Sprite(8, 40, 47, 40, 47);
        attackAnim = new Sprite(11, 40, 50);
        zoom = 34;
    }

    private void initWait() {
        if (target == Effects.player) {
            Effects.setLoading(true);
        }
        if (!isInactive(3)) {
            target.x = target11.x + 30;
            if (facing == 2) {
                target.x = target11.x - 30;
            }
            target.y = target11.y;
        }
        idleAnim = new Sprite(4, 20, 20);
        walkAnim = new Sprite(8, 40, 47, 40, 47);
        attackAnim = new Sprite(11, 40, 50);
        // Only flags 213 and 272 get a death sprite here; initRetreat sets the same one
        // unconditionally.
        if (flags == 213 || flags == 272) {
            deathAnim = new Sprite(316, 44, 47);
        }
        zoom = 24;
    }

    private void initRetreat() {
        if (target == Effects.player) {
            Effects.setLoading(true);
        }
        if (!isInactive(3)) {
            target.x = target11.x + 30;
            if (facing == 2) {
                target.x = target11.x - 30;
            }
            target.y = target11.y;
        }
        idleAnim = new Sprite(4, 20, 20);
        walkAnim = new Sprite(8, 40, 47, 40, 47);
        attackAnim = new Sprite(11, 40, 50);
        deathAnim = new Sprite(316, 44, 47);
        zoom = 24;
    }

    private void initDash() {
        // The actor moves 20 units and anchorX sits halfway, 10 units out: posX 100 with facing 0
        // gives anchorX 90 and posX 80.
        if (facing == 0) {
            anchorX = posX - 10;
            posX -= 20;
        } else {
            anchorX = posX + 10;
            posX += 20;
        }
        anchorY = posY - 12;
        idleAnim = new Sprite(114, 16, 13);
        walkAnim = new Sprite(35, 34, 27);
        zoom = 6;
        // Horizontal speed is three times speed, so its sign follows speed rather than facing.
        velX = 3 * speed;
    }

    private void initJumpA() {
        zoom = 5;
        idleAnim = new Sprite(120, 50, 25);
        if (flags == 143) {
            idleAnim = new Sprite(2, 53, 29);
        }
        if (flags == 149) {
            idleAnim = new Sprite(68, 28, 44);
        }
        moveStep = 1;
        // Position and velocity both follow facing, 0 meaning left: facing 0 moves 10 left with
        // velX -8, anything else moves 10 right with velX 8.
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

    private void initJumpB() {
        moveStep = 1;
        if (facing == 0) {
            posX -= 10;
        } else {
            posX += 10;
        }
        if (facing == 0) {
            dxStep = -12;
        } else {
            dxStep = 12;
        }
        scaleUnit = 12;
        idleAnim = new Sprite(120, 50, 25);
        if (flags == 144) {
            idleAnim = new Sprite(2, 53, 29);
        }
        // A null Projectile is passed here, so the fitted result is not queued; the span is
        // measured from the shifted position to the bound.
        fitRect(boundWidth - posX, boundHeight - posY, (Projectile) null);
    }

    private void initFireVolley() {
        zoom = 26;
        if (flags == 227) {
            idleAnim = new Sprite(317, 90, 50);
            walkAnim = new Sprite(334, 75, 42);
        } else {
            idleAnim = new Sprite(1, 80, 40);
            walkAnim = new Sprite(62, 48, 34);
        }
        // With both units alive, target is placed 48 * speed behind target11 and the actor is
        // centred at target's mid-height; otherwise the current posX/posY are used.
        if (!isInactive(3)) {
            target.x = target11.x - speed * 48;
            target.y = target11.y;
            posX = target.x;
            posY = target.y - target.height / 2;
        }
        // Two particles start 15 * speed ahead; x speed is 5 or more times speed, life is 6 plus a
        // random amount, and kind is 0 only when nextInt(3) returns 0, else 1.
        for (int index = 0; index < 2; index++) {
            Particle particle;
            particle = new Particle();
            particle.x = posX + speed * 15;
            particle.y = posY;
            particle.velX = speed * (5 + MathUtil.nextInt(2));
            particle.velY = MathUtil.nextOffset(2);
            particle.life = 6 + MathUtil.nextInt(3);
            particle.kind = MathUtil.nextInt(3) == 0 ? 0 : 1;
            projectiles.add(particle);
        }
    }

    private void initBlast() {
        int shift;
        shift = 20;
        // Facing 2 spawns 20 to the left and any other facing 20 to the right; the hit sound plays
        // after the spawn.
        if (facing == 2) {
            shift = -20;
        }
        Effects.spawnProjectile((short) 30, 0, posX + shift, posY, 300, facing, owner);
        zoom = 8;
        playHitSound();
    }

    private void initSlide() {
        zoom = 5;
        idleAnim = new Sprite(186, 19, 22);
        walkAnim = new Sprite(187, 20, 20);
        attackAnim = new Sprite(120, 50, 25);
        scaleUnit = 14;
        int shift;
        // Facing 2 steps 14 right, any other facing steps 14 left.
        shift = -14;
        if (facing == 2) {
            shift = 14;
        }
        posX += shift;
    }

    private void initLeap() {
        idleAnim = new Sprite(125, 60, 44, 60, 44);
        walkAnim = new Sprite(126, 45, 45);
        attackAnim = new Sprite(3, 30, 50);
        deathAnim = new Sprite(128, 16, 16);
        scaleUnit = 24;
        int shift;
        shift = -14;
        if (facing == 2) {
            shift = 14;
        }
        // Unlike initSlide, posX is left alone and only the anchor takes the 14-unit offset,
        // placed 14 below posY.
        anchorX = posX + shift;
        anchorY = posY + 14;
        zoom = 49;
    }

    private void initStep() {
        zoom = 5;
        int shift;
        shift = -25;
        if (facing == 2) {
            shift = 25;
        }
        posX += shift;
        idleAnim = new Sprite(124, 27, 22);
        scaleUnit = 10;
    }

    private void initHop() {
        zoom = 8;
        idleAnim = new Sprite(120, 50, 25);
        int shift;
        shift = -25;
        if (facing == 2) {
            shift = 25;
        }
        posX += shift;
        posY += 10;
    }

    private void initLock() {
        idleAnim = new Sprite(45, 80, 25);
        walkAnim = new Sprite(8, 40, 47, 40, 47);
        zoom = 18;
        // Hold is set on target here and cleared by initBoss, initHeavy and initScan.
        target.hold = true;
        // Unlike the guard setups, target11 is read without an isInactive check, so it must be
        // non-null when this runs.
        boundHeight = target11.y;
        posY = target.y;
    }

    private void initRunA() {
        zoom = 5;
        idleAnim = new Sprite(131, 20, 10);
        walkAnim = new Sprite(27, 12, 12);
        attackAnim = new Sprite(120, 50, 25);
        scaleUnit = 14;
        int shift;
        shift = -14;
        if (facing == 2) {
            shift = 14;
        }
        posX += shift;
    }

    private void initSeek() {
        idleAnim = new Sprite(120, 50, 25);
        zoom = 27;
        // anchorX is a relative offset here, -15 or 15 by facing.
        anchorX = -15;
        if (facing == 2) {
            anchorX = 15;
        }
        // One fifth of the gap from the offset point to boundWidth, truncated toward zero: posX
        // 100, facing 2, boundWidth 215 gives (215 - 115) / 5 = 20.
        velX = (boundWidth - (posX + anchorX)) / 5;
    }

    private void initAdvance() {
        idleAnim = new Sprite(130, 48, 39);
        zoom = 12;
        // Same fifth-of-gap rule as initSeek with no offset: posX 100 and boundWidth 50 give velX
        // -10.
        velX = (boundWidth - posX) / 5;
    }

    private void initBackstep() {
        zoom = 10;
        idleAnim = new Sprite(120, 50, 25);
        int shift;
        shift = -14;
        if (facing == 2) {
            shift = 14;
        }
        posX += shift;
    }

    private void initDrop() {
        idleAnim = new Sprite(129, 40, 80);
        walkAnim = new Sprite(76, 32, 70);
        boundHeight = target11.y;
        zoom = 15;
    }

    private void initTurret() {
        zoom = 32;
        idleAnim = new Sprite(144, 37, 55);
        anchorX = -30;
        if (facing == 2) {
            anchorX = 30;
        }
        // The 5-unit lift happens before the spawn, so the projectile starts at the raised
        // position.
        posY -= 5;
        Effects.spawnProjectile((short) 30, 0, posX, posY, 300, facing, owner);
    }

    private void initShotgun() {
        scaleUnit = 14;
        idleAnim = new Sprite(20, 10, 10);
        zoom = 40;
        posY -= 5;
        int shift;
        shift = 10;
        if (facing == 2) {
            shift = -10;
        }
        // The shift is applied before spawning, so the projectile starts at the shifted x;
        // initStrafe does the same shift without spawning.
        posX += shift;
        Effects.spawnProjectile((short) 30, 0, posX, posY, 300, facing, owner);
    }

    private void initStrafe() {
        scaleUnit = 14;
        idleAnim = new Sprite(20, 10, 10);
        zoom = 20;
        posY -= 5;
        int shift;
        shift = 10;
        if (facing == 2) {
            shift = -10;
        }
        posX += shift;
    }

    private void initEnter() {
        scaleUnit = 14;
        idleAnim = new Sprite(81, 24, 24);
        // Flags 151 to 153 share one sprite and differ only in originX, 0, 1 or 2.
        if (flags == 150) {
            idleAnim = new Sprite(83, 14, 14);
        } else {
            if (flags == 151) {
                idleAnim = new Sprite(80, 30, 15);
                originX = 0;
            } else {
                if (flags == 152) {
                    idleAnim = new Sprite(80, 30, 15);
                    originX = 1;
                } else {
                    if (flags == 153) {
                        idleAnim = new Sprite(80, 30, 15);
                        originX = 2;
                    }
                }
            }
        }
        zoom = 24;
        posY -= 10;
        int shift;
        shift = 10;
        if (facing == 2) {
            shift = -10;
        }
        // Only flag 113 spawns a projectile, with 600 in place of the usual 300; other flags
        // override zoom and scaleUnit with 8 and 16.
        if (flags == 113) {
            Effects.spawnProjectile((short) 30, 0, posX, posY, 600, facing, owner);
        } else {
            zoom = 8;
            scaleUnit = 16;
        }
        // The shift comes after the spawn, so the flag 113 projectile starts at the unshifted x.
        posX += shift;
        playHitSound();
    }

    private void initBarrage() {
        zoom = 30;
        idleAnim = new Sprite(137, 75, 65);
        // Two offset pairs, only the second dx is mirrored for facing 2: {0,-37} and {-28,-28}
        // become {0,-37} and {28,-28}.
        offsets = new int[2][];
        offsets[0] = new int[2];
        offsets[1] = new int[2];
        offsets[0][0] = 0;
        offsets[0][1] = -37;
        offsets[1][0] = -28;
        offsets[1][1] = -28;
        int shift;
        shift = 25;
        if (facing == 2) {
            offsets[1][0] = 28;
            shift = -25;
        }
        // Spawned 25 right of posX by default, 25 left for facing 2.
        Effects.spawnProjectile((short) 30, 0, posX + shift, posY, 300, facing, owner);
    }

    private void initCrouch() {
        idleAnim = new Sprite(134, 30, 42);
        walkAnim = new Sprite(135, 20, 20);
        scaleUnit = 12;
        int shift;
        shift = 10;
        anchorX = 15;
        lifetime = -10;
        // Facing 0 flips all three values, so lifetime always has the opposite sign to anchorX:
        // facing 0 gives anchorX -15 and lifetime 10.
        if (facing == 0) {
            shift = -10;
            anchorX = -15;
            lifetime = 10;
        }
        posX += shift;
        posY -= 5;
        zoom = 22;
    }

    private void initCrouchHold() {
        idleAnim = new Sprite(134, 30, 42);
        walkAnim = new Sprite(136, 16, 12);
        attackAnim = new Sprite(131, 20, 10);
        scaleUnit = 8;
        int shift;
        shift = 10;
        anchorX = 15;
        lifetime = -10;
        if (facing == 0) {
            shift = -10;
            anchorX = -15;
            lifetime = 10;
        }
        posX += shift;
        posY -= 5;
        zoom = 22;
        // Snapshot of the already-shifted position.
        savedX = posX;
        burstCount = posY;
    }

    private void initDoubleShot() {
        // Clears the blocked flag on target before the shot is set up.
        target.blocked = false;
        zoom = 30;
        idleAnim = new Sprite(133, 36, 44);
        int shift;
        shift = 3;
        velX = -8;
        if (facing == 2) {
            shift = -3;
            velX = 8;
        }
        Particle particle;
        // The pair sits 15 left and 15 right with mirrored y offsets: facing 0 places them at
        // (posX-15, posY+3) and (posX+15, posY-3), and facing 2 swaps the y signs.
        particle = new Particle(posX - 15, posY + shift);
        particle.variant = 0;
        particle.kind = 4;
        projectiles.add(particle);
        Particle particle2;
        particle2 = new Particle(posX + 15, posY - shift);
        particle2.variant = 1;
        particle2.kind = 4;
        projectiles.add(particle2);
    }

    private void initFlip() {
        idleAnim = new Sprite(132, 60, 35);
        int shift;
        shift = 25;
        int lift;
        lift = 10;
        if (facing == 0) {
            shift = -25;
        }
        // Flags 65 and 70 widen the shift to 28, raise lift to 13 and lower priority; only 70 also
        // changes scaleUnit and walkAnim.
        if (flags == 65 || flags == 70) {
            idleAnim = new Sprite(215, 60, 35);
            if (flags == 70) {
                scaleUnit = 16;
                walkAnim = new Sprite(216, 18, 18);
            }
            shift = 28;
            if (facing == 0) {
                shift = -28;
            }
            lift = 13;
            priority = -1;
        }
        zoom = 6;
        posX += shift;
        posY += lift;
    }

    private void initTwinShot() {
        zoom = 34;
        scaleUnit = 12;
        idleAnim = new Sprite(78, 22, 28);
        walkAnim = new Sprite(20, 10, 10);
        Particle particle;
        // Both particles sit 10 above posY and 18 to either side, each with an independent random
        // variant.
        particle = new Particle(posX - 18, posY - 10);
        particle.variant = MathUtil.nextInt(3);
        projectiles.add(particle);
        Particle particle2;
        particle2 = new Particle(posX + 18, posY - 10);
        particle2.variant = MathUtil.nextInt(3);
        projectiles.add(particle2);
    }

    private void initKnockback() {
        zoom = 10;
        int shift;
        shift = 15;
        if (facing == 0) {
            shift = -15;
        }
        // The projectile appears on the side opposite the move: facing 0 spawns at posX+15, then
        // posX drops by 15.
        Effects.spawnProjectile((short) 30, 0, posX - shift, posY, 300, facing, owner);
        posX += shift;
    }

    private void initPursue() {
        idleAnim = new Sprite(45, 80, 25);
        walkAnim = new Sprite(8, 40, 47, 40, 47);
        zoom = 38;
        posY = target.y;
        // Anchors record the position right after posY is aligned with target.
        anchorX = posX;
        anchorY = posY;
    }

    private void initBoss() {
        idleAnim = new Sprite(148, 104, 85);
        walkAnim = new Sprite(149, 73, 73);
        attackAnim = new Sprite(150, 66, 70, 42, 45);
        target.hold = false;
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
        if (facing == 2) {
            // Mirrors every dx for facing 2, so all five offset points flip to the other side.
            for (int index = 0; index < offsets.length; index++) {
                offsets[index][0] = -offsets[index][0];
            }
        }
        // Spawns at offset row 2: {38,-30} for most facings, {-38,-30} after mirroring for facing
        // 2.
        Effects.spawnProjectile((short) 30, 0, posX + offsets[2][0], posY + offsets[2][1], 350, facing, owner);
        zoom = 20;
    }

    private void initHeavy() {
        idleAnim = new Sprite(146, 96, 24);
        walkAnim = new Sprite(147, 48, 12);
        attackAnim = new Sprite(256, 80, 40);
        target.hold = false;
        zoom = 40;
        scaleUnit = 30;
    }

    private void initScan() {
        idleAnim = new Sprite(145, 80, 80, 60, 60);
        zoom = 12;
        target.hold = false;
        // With two or more spawn entries, one particle is placed per resolved unit; zero or one
        // entry falls through to the simple shift instead.
        if (effect.size() > 1) {
            for (int index = 0; index < effect.size(); index++) {
                SpawnEntry entry;
                Unit unit;
                // Entries that are null, or whose kind and flag resolve to no unit, are skipped.
                if ((entry = (SpawnEntry) effect.get(index)) != null && (unit = Unit.findUnit((int) entry.kind, entry.flag)) != null) {
                    Particle particle;
                    particle = new Particle(unit.x, unit.y - unit.height / 2);
                    // kind 2 marks a unit to the right of the actor, kind 0 one at or left of it.
                    if (posX < particle.x) {
                        particle.kind = 2;
                    } else {
                        particle.kind = 0;
                    }
                    projectiles.add(particle);
                }
            }
        } else {
            int shift;
            shift = -15;
            if (facing == 2) {
                shift = 15;
            }
            posX += shift;
            posY -= 10;
        }
    }

    private void initSweep() {
        idleAnim = new Sprite(144, 37, 55);
        zoom = 30;
        anchorX = -25;
        anchorY = -25;
        if (facing == 2) {
            anchorX = 25;
        }
        // Same fifth-of-gap velocity as initSeek, with an offset of 25 and a fixed anchorY of -25.
        velX = (boundWidth - (posX + anchorX)) / 5;
        Effects.spawnProjectile((short) 30, 0, posX, posY, 300, facing, owner);
    }

    private void initScatter() {
        zoom = 40;
        idleAnim = new Sprite(179, 54, 25);
        for (int index = 0; index < 5; index++) {
            Particle particle;
            particle = new Particle();
            // Five particles start at random heights up to 30 above zero and fall with a random
            // vertical speed of about 3 to 8.
            particle.y = -MathUtil.nextInt(30);
            particle.velY = MathUtil.nextRange(3, 8);
            particle.variant = MathUtil.nextInt(3);
            projectiles.add(particle);
        }
    }

    private void initTimedJump() {
        lifetime = 4;
        delay = 6;
        // total is -lifetime times the sum 1..delay: with 4 and 6 that is -(1+2+3+4+5+6)*4 = -84.
        int total = 0;
        for (int n = 1; n <= delay; n++) {
            total -= n * lifetime;
        }
        idleAnim = new Sprite(83, 14, 14);
        walkAnim = new Sprite(51, 9, 9);
        attackAnim = new Sprite(52, 5, 5);
        posX = target.x;
        posY = target.y - target.height / 2;
        // Horizontal position is kept at 1000x scale so dxStep below can carry fractional movement
        // per step.
        anchorX = posX * 1000;
        anchorY = posY;
        // Example: with boundHeight - posY = 20, remaining starts at -104 and count at 5.
        int remaining = total - (boundHeight - posY);
        int count = delay - 1;
        // lengthen the flight until the accumulated fall covers the height difference
        if (remaining < 0) {
            // Each probe adds probe*lifetime: -104 becomes -100, -92, -80, -64, -44, -20, then 8
            // at probe 7, so count becomes 12; if no probe below 60 reaches zero, count stays 5.
            for (int probe = 1; probe < 60; probe++) {
                if ((remaining += probe * lifetime) >= 0) {
                    count += probe;
                    break;
                }
            }
        }
        // Initial vertical step is -(4*6) = -24.
        dyStep = -(lifetime * delay);
        // count is at least 5, so this never divides by zero; a gap of 120 over 12 steps gives
        // dxStep 10000, or 10 units per step at the 1000x scale.
        dxStep = (boundWidth - posX) * 1000 / count;
        zoom = count;
    }

    private void initSpecialA() {
        idleAnim = new Sprite(165, 27, 50);
        walkAnim = new Sprite(167, 78, 22);
        attackAnim = new Sprite(166, 50, 60);
        zoom = 36;
        scaleUnit = 12;
        // SoundPlayer is touched only when soundEnabled is set.
        if (soundEnabled) {
            float scale = SoundPlayer.speedScale;
            SoundPlayer.noOpB();
        }
        Effects.spawnProjectile((short) 30, 0, posX, posY, 500, facing, owner);
        int shift;
        shift = -15;
        // The anchor is fixed relative to the pre-shift posX: 15 to the right normally, 63 to the
        // left for facing 2, with anchorY 22 above target.
        anchorX = posX + 15;
        anchorY = target.y - 22;
        if (facing == 2) {
            shift = 15;
            anchorX = posX - 63;
        }
        posX += shift;
        posY -= 5;
    }

    private void initSpecialB() {
        idleAnim = new Sprite(165, 27, 50);
        zoom = 30;
        if (soundEnabled) {
            float scale = SoundPlayer.speedScale;
            SoundPlayer.noOpB();
        }
        Effects.spawnProjectile((short) 30, 0, posX, posY, 400, facing, owner);
        int shift;
        shift = -15;
        if (facing == 2) {
            shift = 15;
        }
        posX += shift;
        posY -= 5;
    }

    private void initRecoil() {
        idleAnim = new Sprite(188, 9, 16);
        scaleUnit = 12;
        // Height is aligned with the middle of target11 but measured from target's y.
        posY = target.y - target11.height / 2;
        if (facing == 0) {
            posX -= 15;
        } else {
            posX += 15;
        }
        fitRect(boundWidth - posX, boundHeight - posY, (Projectile) null);
    }

    private void initSpawnBarrel() {
        scaleUnit = 12;
        zoom = 34;
        Effects.spawnProjectile((short) 30, 0, posX + speed * 25, posY - 5, 400, facing, owner);
        idleAnim = new Sprite(185, 55, 25);
        // Flags 193 and 225 use a four-frame path, 302 adds a death sprite and a fitted
        // projectile, and any other flag uses a two-frame path.
        if (flags == 193) {
            walkAnim = new Sprite(285, 111, 90);
            pathX = new int[] { 0, 1, 2, 1 };
        } else {
            if (flags == 225) {
                zoom = 40;
                idleAnim = new Sprite(333, 55, 25);
                walkAnim = new Sprite(332, 111, 90);
                pathX = new int[] { 0, 1, 2, 1 };
            } else {
                if (flags == 302) {
                    idleAnim = new Sprite(419, 2);
                    walkAnim = new Sprite(404, 3);
                    pathX = new int[] { 0, 1, 2, 1 };
                    deathAnim = new Sprite(405, 3);
                    int targetX;
                    // targetX lies 50 * speed behind posX, so dist is always -50 * speed and the
                    // rect spans horizontally at the current y.
                    int dist = (targetX = posX - 50 * speed) - posX;
                    projectiles.add(fitRectAt(dist, 0, new Projectile(), posX, posY, targetX, posY));
                } else {
                    walkAnim = new Sprite(184, 111, 70, 79, 50);
                    pathX = new int[] { 0, 1 };
                }
            }
        }
        attackAnim = new Sprite(251, 52, 21);
    }

    private void initSpawnBarrelB() {
        scaleUnit = 12;
        zoom = 34;
        Effects.spawnProjectile((short) 30, 0, posX + speed * 25, posY - 5, 400, facing, owner);
        idleAnim = new Sprite(419, 2);
        walkAnim = new Sprite(404, 3);
        attackAnim = new Sprite(251, 52, 21);
        deathAnim = new Sprite(405, 3);
        pathX = new int[] { 0, 1, 2, 1 };
        int targetX;
        int dist = (targetX = posX - 50 * speed) - posX;
        // Same queued projectile as the flag 302 branch of initSpawnBarrel, without the flag test.
        projectiles.add(fitRectAt(dist, 0, new Projectile(), posX, posY, targetX, posY));
    }

    private void initRise() {
        idleAnim = new Sprite(53, 9, 9);
        walkAnim = new Sprite(183, 20, 54);
        scaleUnit = 24;
        zoom = 25;
        posY -= 6;
        if (facing == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        Projectile projectile;
        // Unlike initJumpB, a real Projectile is fitted here, marked with one tick and queued
        // after the simple spawn at the shifted position.
        projectile = fitRect(boundWidth - posX, boundHeight - posY, new Projectile());
        projectile.ticks = 1;
        Effects.spawnProjectileSimple((short) 1, 0, posX, posY, facing, owner);
        projectiles.add(projectile);
        // The snapshot holds target's position, not the actor's.
        savedX = target.x;
        burstCount = target.y;
    }

    private void initRiseB() {
        idleAnim = new Sprite(53, 9, 9);
        walkAnim = new Sprite(183, 20, 54);
        scaleUnit = 24;
        zoom = 16;
        posY -= 6;
        if (facing == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        Projectile projectile;
        projectile = fitRect(boundWidth - posX, boundHeight - posY, new Projectile());
        projectile.ticks = 1;
        Effects.spawnProjectileSimple((short) 1, 0, posX, posY, facing, owner);
        projectiles.add(projectile);
        savedX = target.x;
        burstCount = target.y;
    }

    private void initFall() {
        posY = target.y;
        idleAnim = new Sprite(183, 20, 54);
        zoom = 44;
        // The spawn sits at target's mid-height while posY stays on target's y.
        Effects.spawnProjectile((short) 30, 0, posX, posY - target.height / 2, 300, facing, owner);
    }

    private void initSink() {
        posY = target.y;
        idleAnim = new Sprite(183, 20, 54);
        zoom = 24;
    }

    private void initBomb() {
        idleAnim = new Sprite(183, 20, 54);
        if (flags == 177) {
            idleAnim = new Sprite(265, 20, 54);
        }
        zoom = 50;
        Effects.spawnProjectile((short) 30, 0, posX, posY, 300, facing, owner);
    }

    private void initWaitTimed() {
        idleAnim = new Sprite(183, 20, 54);
        zoom = 16;
    }

    /**
     * Mode 1 checks target, 2 checks target11 and 3 checks either; any other mode reports active.
     */
    private boolean isInactive(int state) {
        if (state == 1) {
            if (target == null || target.isDead()) {
                return true;
            }
        } else if (state == 2) {
            if (target11 == null || target11.isDead()) {
                return true;
            }
        } else if (state == 3) {
            if (target == null
                    || target.isDead()
                    || target11 == null
                    || target11.isDead()) {
                return true;
            }
        }
        return false;
    }

    private void initVariant() {
        playSoundForTypeA();
        // Flags 259, 260 and 261 map to dirMode 1, 2 and 3, which is passed to all three sprites.
        if (flags == 259 || flags == 260 || flags == 261) {
            if (flags == 259) {
                dirMode = 1;
            } else {
                if (flags == 260) {
                    dirMode = 2;
                } else {
                    if (flags == 261) {
                        dirMode = 3;
                    }
                }
            }
            walkAnim = new Sprite(336, 74, 30, (byte) 3, dirMode);
            attackAnim = new Sprite(78, 22, 28, (byte) 5, dirMode);
            idleAnim = new Sprite(7, 34, 64, (byte) 2, dirMode);
        } else {
            idleAnim = new Sprite(7, 34, 64, 2);
            // Outside the three directional flags, only 228 sets walk and attack sprites.
            if (flags == 228) {
                walkAnim = new Sprite(336, 74, 30, 3);
                attackAnim = new Sprite(78, 22, 28, 5);
            }
        }
        zoom = 30;
        Effects.spawnProjectile((short) 30, 0, posX, posY, 250, facing, owner);
        // Read after the spawn, and without an isInactive check, so target11 must be non-null
        // here.
        boundHeight = target11.y;
    }
}
