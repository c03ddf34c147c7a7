/*
 * Runs the frame-by-frame attack phases of a boss-controlled move, where each private update
 * method reads the inherited age counter and ends the move through onReset once age reaches scale
 * or the acting target dies. The phases move the acting target, spawn projectiles into the shared
 * bullets list and strike target15 through attack. On every frame each phase advances its live
 * projectiles, plays impact effects when a projectile's moves count reaches its originY, and
 * removes it. savedX, savedY and savedX2 give the anchor and return positions that several phases
 * read back, and offsetTable feeds the wave trail.
 */
package unnamed;

/**
 * Extends MovingEntity, so age, scale, state, facing, target, posX and posY all come from the
 * parent. Only one update method runs per frame, chosen by the caller, which shares the bullets
 * list.
 */
public final class BossAi extends MovingEntity {
    /**
     * Next entry of controller that updateBarrage2 will turn into a projectile. It only grows here
     * and is never reset, so one barrage works through the controller list a single time.
     */
    private int spawnIndex4;

    /**
     * Position that the homing phases put the target back to after the age-7 jump.
     */
    private int savedX;
    private int savedY;
    /**
     * Base x for posX in the barrage and ring phases, offset by 20 toward the target's heading.
     */
    private int savedX2;

    /**
     * Rows of {dx, dy} that updateWaveTrail adds to the target's centre as launch points, indexed
     * by (age - 2) / 2.
     */
    private int[][] offsetTable;
    /**
     * Guards every SoundPlayer.play call, so a false value silences the whole move without
     * changing any effects or hits.
     */
    private boolean soundOn;
    /**
     * Actor that attacks and aimed shots land on, as opposed to target, which is the actor doing
     * the move.
     */
    private Actor2 target15;
    /**
     * Live projectiles of the current phase. updateThrow2 casts its entries to Particle and every
     * other phase casts them to Mover, so the list must hold only the type the running phase
     * expects.
     */
    private ObjectList bullets;
    /**
     * Staggered movers that updateWaveTrail advances only while state is 301.
     */
    private ObjectList particles;

    /**
     * Melee entrance: the target dashes at three times its speed for ages 0 to 6 and lands one hit
     * at age 7. The end check runs first but does not return, so the dash and hit code below still
     * runs on the reset frame. The camera lock is released only when the local player is the one
     * acting.
     */
    private void updateEntrance() {
        if (age >= scale || isTargetDead(1)) {
            onReset();
            if (target == WorldScreen.localPlayer) {
                WorldScreen.setLocalCameraLock(false);
            }
        }

        // dash forward during the first frames
        if (age < 7) {
            if (facing == 0) {
                target.velX = -target.speed * 3;
            } else {
                target.velX = target.speed * 3;
            }
        } else {
            target.velX = 0;
        }

        if (age == 7) {
            attack(1, target15);
            // Effect x offset of 20 in front of the target, flipped to -20 when facing left.
            int i = 20;
            if (facing == 0) {
                i = -20;
            }

            WorldScreen.playEffect((short) 1, 0, target15.x + RandomUtil.randomInt(15), target15.y - RandomUtil.randomRange(0, target15.height / 4 * 3), facing, owner);
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }

            WorldScreen.playEffect((short) 93, 0, target15.x + RandomUtil.randomInt(15), target15.y - RandomUtil.randomRange(0, target15.height / 4 * 3), facing, owner);
            WorldScreen.playEffect((short) 0, 0, target.x + i, target.y - target.height / 2 + 2, facing, owner);
        }

    }

    /**
     * Dash with a trail, hitting at age 6. Unlike updateEntrance, it returns right after onReset,
     * so nothing else runs on the ending frame.
     */
    private void updateThrow2() {
        if (age >= scale || isTargetDead(1)) {
            onReset();
            if (target == WorldScreen.localPlayer) {
                WorldScreen.setLocalCameraLock(false);
            }
            return;
        }

        if (age < 6) {
            if (facing == 0) {
                target.velX = -target.speed * 3;
            } else {
                target.velX = target.speed * 3;
            }

            // leave a trail behind the dashing target
            if (age % 2 == 1) {
                Particle trail = new Particle(target.x - target.velX / 2, target.y);
                bullets.add(trail);
            }
        } else {
            target.velX = 0;
        }

        // Each trail particle lives until timer / 2 reaches 3, which is 6 frames after it is
        // added. Stepping i back after remove keeps the next element from being skipped as the
        // list shifts down.
        for (int i = 0; i < bullets.size(); ++i) {
            Particle particle = (Particle) bullets.get(i);
            ++particle.timer;
            if (particle.timer / 2 >= 3) {
                bullets.remove(particle);
                --i;
            }
        }

        if (age == 6) {
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }

            attack(2, target15);
            int i = 20;
            if (facing == 0) {
                i = -20;
            }

            WorldScreen.playEffect((short) 8, 0, target15.x, target15.y - target.height / 2, facing, owner);
            WorldScreen.playEffect((short) 0, 0, target.x + i, target.y - target.height / 2 + 2, facing, owner);
        }

    }

    /**
     * Barrage that launches one Mover per controller entry toward the actor that entry describes,
     * then detonates each Mover on arrival with effects chosen by state. It ends only after age
     * passes scale and every projectile has landed.
     */
    private void updateBarrage2() {
        // posX follows the target's heading, so shots launch from 20 px behind or ahead of
        // savedX2.
        if (!isTargetDead(1)) {
            if (target.heading == 0) {
                posX = savedX2 - 20;
            } else {
                posX = savedX2 + 20;
            }
        }

        Mover mover;
        // Spawns on every third frame up to scale. In states 55 and 31 the first spawn is at age
        // 6. In other states it waits for age 10 or more, so the first spawn is at age 12, then 15
        // and 18.
        if (age > 5 && (state == 55 || state == 31 || age >= 10) && age % 3 == 0 && age <= scale) {
            if (spawnIndex4 < controller.size()) {
                SpriteData spawnData = (SpriteData) controller.get(spawnIndex4);
                ++spawnIndex4;
                Actor2 actor;
                // Entries that are null, or for which Actor2.create returns null, still use up
                // their index, so the barrage moves on without firing.
                if (spawnData != null && (actor = Actor2.create((int) spawnData.kind, spawnData.level)) != null) {
                    int i = actor.height / 2;
                    // In these states the aim point is 20 px above the actor's head. Otherwise it
                    // is the actor's mid-height.
                    if (state == 56 || state == 191 || state == 223) {
                        i = actor.height + 20;
                    }

                    // fitSize gets the offset from the launch point (posX, posY) to the aim point.
                    mover = this.fitSize(actor.x - posX, actor.y - i - posY, new Mover());
                    mover.anchor = actor;
                    bullets.add(mover);
                }
            } else if (state == 223 && !GameState2.finished) {
                mover = this.fitSize(RandomUtil.randomInt(100), -50 + RandomUtil.randomInt(60), new Mover());
                bullets.add(mover);
            }
        }

        for (int i = 0; i < bullets.size(); ++i) {
            mover = (Mover) bullets.get(i);
            mover.advance();
            // A Mover has arrived once its moves count reaches originY. Only then do its impact
            // effects play and is it removed.
            if (mover.moves >= mover.originY) {
                if (soundOn) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }

                if (state == 31) {
                    WorldScreen.playEffect((short) 38, 0, mover.x, mover.y, facing, owner);
                } else if (state == 55) {
                    WorldScreen.playEffect((short) 41, 0, mover.x, mover.y, facing, owner);
                } else if (state == 56 || state == 191 || state == 191 || state == 223) {
                    if (soundOn) {
                        float volume = SoundPlayer.volume;
                        SoundPlayer.play();
                    }

                    // Only the 56/191/223 group calls setRandomTarget on impact.
                    setRandomTarget(5, 5, 10, true);
                    // Effect 39 variant: 0 by default, 1 for state 191, 2 for state 223.
                    int effectVariant = 0;
                    if (state == 191) {
                        effectVariant = 1;
                    } else if (state == 223) {
                        effectVariant = 2;
                    }

                    // Random shots have no anchor and burst where they land. Anchored shots burst
                    // 20 px above the anchor's head, using the anchor's own mirroring and layer.
                    if (mover.anchor == null) {
                        WorldScreen.playEffect((short) 39, effectVariant, mover.x, mover.y, facing, owner);
                    } else {
                        WorldScreen.playEffect((short) 39, effectVariant, mover.anchor.x, mover.anchor.y - mover.anchor.height - 20, mover.anchor.mirrored, mover.anchor.layer, (byte) 0, owner);
                    }
                }

                WorldScreen.playEffect((short) 93, 1, mover.x, mover.y, facing, owner);
                bullets.remove(mover);
                --i;
            }
        }

        if (age > scale && bullets.size() == 0) {
            onReset();
        }

    }

    /**
     * Builds a ring of ten projectiles above the target, one per frame from age 10 to 19. Once age
     * passes scale and all have landed, it plays a four-effect burst on every controller actor and
     * resets.
     */
    private void updateRingBurst() {
        Actor2 actor;
        if (!isTargetDead(1)) {
            if (target.heading == 0) {
                posX = savedX2 - 20;
            } else {
                posX = savedX2 + 20;
            }
        }

        if (age == 10) {
            // At age 10 one extra Mover is also sent straight up, 50 px above the target's head.
            Mover mover = this.fitSize(0, -(target.height + 50), new Mover());
            bullets.add(mover);
        }

        // place one projectile per frame along an ellipse above the target
        if (age >= 10 && age <= 19) {
            int i = target.height + 50;
            // The angle argument steps by 36 per frame, from 0 at age 10 to 324 at age 19, so ten
            // shots make one lap. The x radius is 100 and the y radius is 30, giving a flattened
            // ellipse centred at -(height + 50).
            int ringX = 100 * RandomUtil.cos((age - 10) * 360 / 10) / 1000;
            int ringY = -i + 30 * RandomUtil.sin((age - 10) * 360 / 10) / 1000;
            // fitSizeAt gets both the relative offset from (posX, posY) and the absolute start and
            // end points.
            Mover shot = this.fitSizeAt(ringX, ringY, new Mover(), posX, posY, ringX - posX, ringY - posY);
            shot.anchor = target;
            bullets.add(shot);
        }

        for (int i = 0; i < bullets.size(); ++i) {
            Mover shot = (Mover) bullets.get(i);
            shot.advance();
            if (shot.moves >= shot.originY) {
                if (soundOn) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }

                if (soundOn) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }

                setRandomTarget(5, 5, 10, true);
                // Ring shots carry the target as anchor and get variant 2. The anchorless centre
                // shot gets variant 3.
                int effectVariant = 2;
                if (shot.anchor == null) {
                    effectVariant = 3;
                }

                WorldScreen.playEffect((short) 39, effectVariant, shot.x, shot.y, facing, owner);
                WorldScreen.playEffect((short) 93, 1, shot.x, shot.y, facing, owner);
                bullets.remove(shot);
                --i;
            }
        }

        if (age > scale && bullets.size() == 0) {
            for (int i = 0; i < controller.size(); ++i) {
                SpriteData data = (SpriteData) controller.get(i);
                if (data != null && (actor = Actor2.create((int) data.kind, data.level)) != null) {
                    WorldScreen.playEffect((short) 42, 0, actor.x, actor.y - actor.height / 2, facing, actor);
                    WorldScreen.playEffect((short) 41, 0, actor.x, actor.y - actor.height / 2, facing, actor);
                    WorldScreen.playEffect((short) 8, 0, actor.x, actor.y - actor.height / 2, facing, actor);
                    WorldScreen.playEffect((short) 108, 8, actor.x, actor.y - actor.height / 2, facing, actor);
                }
            }

            onReset();
        }

    }

    /**
     * Same timing as updateRingBurst, but each frame adds two projectiles: an inner one and an
     * outer one.
     */
    private void updateDoubleRing() {
        Actor2 actor;
        if (!isTargetDead(1)) {
            if (target.heading == 0) {
                posX = savedX2 - 20;
            } else {
                posX = savedX2 + 20;
            }
        }

        if (age == 10) {
            Mover mover = this.fitSize(0, -(target.height + 50), new Mover());
            bullets.add(mover);
        }

        // an inner and an outer ring of projectiles above the target
        if (age >= 10 && age <= 19) {
            // Inner ring: x radius 100, centred 25 px above the head.
            int i = target.height + 25;
            int ringX = 100 * RandomUtil.cos((age - 10) * 360 / 10) / 1000;
            int ringY = -i + 30 * RandomUtil.sin((age - 10) * 360 / 10) / 1000;
            Mover inner = this.fitSizeAt(ringX, ringY, new Mover(), posX, posY, ringX - posX, ringY - posY);
            inner.anchor = target;
            inner.elapsed = 0;
            bullets.add(inner);
            // Outer ring: x radius 150, centred 50 px above the head. The y radius of 30 is
            // shared, so the outer ring sits 25 px higher.
            i += 25;
            ringX = 150 * RandomUtil.cos((age - 10) * 360 / 10) / 1000;
            ringY = -i + 30 * RandomUtil.sin((age - 10) * 360 / 10) / 1000;
            Mover outer = this.fitSizeAt(ringX, ringY, new Mover(), posX, posY, ringX - posX, ringY - posY);
            // elapsed marks the ring, and on impact it picks effect 39 for the inner ring and 185
            // for the outer ring.
            outer.elapsed = 1;
            outer.anchor = target;
            bullets.add(outer);
        }

        for (int i = 0; i < bullets.size(); ++i) {
            Mover shot = (Mover) bullets.get(i);
            shot.advance();
            if (shot.moves >= shot.originY) {
                if (soundOn) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }

                if (soundOn) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }

                setRandomTarget(5, 5, 10, true);
                int effectVariant = 2;
                if (shot.anchor == null) {
                    effectVariant = 3;
                }

                if (shot.elapsed == 0) {
                    WorldScreen.playEffect((short) 39, effectVariant, shot.x, shot.y, facing, owner);
                } else {
                    WorldScreen.playEffect((short) 185, effectVariant, shot.x, shot.y, facing, owner);
                }

                WorldScreen.playEffect((short) 93, 1, shot.x, shot.y, facing, owner);
                bullets.remove(shot);
                --i;
            }
        }

        if (age > scale && bullets.size() == 0) {
            for (int i = 0; i < controller.size(); ++i) {
                SpriteData data = (SpriteData) controller.get(i);
                if (data != null && (actor = Actor2.create((int) data.kind, data.level)) != null) {
                    WorldScreen.playEffect((short) 42, 0, actor.x, actor.y - actor.height / 2, facing, actor);
                    WorldScreen.playEffect((short) 41, 0, actor.x, actor.y - actor.height / 2, facing, actor);
                    WorldScreen.playEffect((short) 8, 0, actor.x, actor.y - actor.height / 2, facing, actor);
                    WorldScreen.playEffect((short) 108, 8, actor.x, actor.y - actor.height / 2, facing, actor);
                }
            }

            onReset();
        }

    }

    /**
     * Repeated strikes at ages 5, 10, 15 and so on below scale, while target15 is alive. A sound
     * plays at age 8.
     */
    private void updateChargeWarning() {
        if (age == 8 && soundOn) {
            float volume = SoundPlayer.volume;
            SoundPlayer.play();
        }

        if (age >= scale) {
            onReset();
        } else if (age > 4 && age % 5 == 0 && !isTargetDead(2)) {
            // State 16 hits with attack type 0 and effect 3. State 51 hits with type 1 and effect
            // 1. Other states only get the generic effect 93.
            if (state == 16) {
                attack(0, target15);
                WorldScreen.playEffect((short) 3, 0, target15.x + RandomUtil.randomInt(15), target15.y - RandomUtil.randomRange(0, target15.height / 4 * 3), facing, owner);
            } else if (state == 51) {
                attack(1, target15);
                WorldScreen.playEffect((short) 1, 0, target15.x + RandomUtil.randomInt(15), target15.y - RandomUtil.randomRange(0, target15.height / 4 * 3), facing, owner);
            }

            WorldScreen.playEffect((short) 93, 1, target15.x + RandomUtil.randomInt(15), target15.y - RandomUtil.randomRange(0, target15.height / 4 * 3), facing, owner);
        }
    }

    /**
     * Moves the target at (speedX, speedY) until age reaches scale, then stops it, lands one hit
     * and resets. A dead target skips both the stop and the hit but still resets.
     */
    private void updateMove() {
        if (age < scale && !isTargetDead(1)) {
            target.velX = speedX;
            target.velY = speedY;
            // stop before walking into a blocked tile
            if (GameState3.isBlockedTile(GameState2.map.tileAt(target.x + target.velX, target.y + target.velY))) {
                target.velX = 0;
                target.velY = 0;
            }
        } else {
            if (!isTargetDead(1)) {
                target.velX = 0;
                target.velY = 0;
                target.guarding = false;
                if (target.animator != null) {
                    // Puts the animator back to mode 0 when the move ends.
                    target.animator.setMode((byte) 0);
                }
            }

            int i = 30;
            if (facing == 0) {
                i = -30;
            }

            if (!isTargetDead(1)) {
                if (soundOn) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }

                // State 29 uses attack type 2 with effect 26 at target15. All other states use
                // type 1 with effect 19, 30 px in front of the mover.
                if (state == 29) {
                    attack(2, target15);
                    WorldScreen.playEffect((short) 26, 0, target15.x, target15.y, facing, owner);
                } else {
                    WorldScreen.playEffect((short) 19, 0, target.x + i, target.y - target.height / 2, facing, owner);
                    attack(1, target15);
                }

                WorldScreen.playEffect((short) 93, 0, target.x + i, target.y - target.height / 2, facing, owner);
            }

            onReset();
        }

    }

    /**
     * Single-shot spread: one Mover is launched at age 3 from (posX, posY) toward (limitX,
     * limitY). The phase resets once age reaches scale and the shot has landed.
     */
    private void updateSpread() {
        if (age >= scale && bullets.size() == 0) {
            onReset();
        }

        if (age == 0 || age == 3) {
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
        }

        Mover shot;
        for (int i = 0; i < bullets.size(); ++i) {
            shot = (Mover) bullets.get(i);
            shot.advance();
            if (shot.moves >= shot.originY) {
                if (soundOn) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }

                // The only shot spawned here has elapsed 1. Both branches play the same impacts at
                // the limit point.
                if (shot.elapsed == 0) {
                    WorldScreen.playEffect((short) 1, 0, limitX + RandomUtil.randomInt(20), limitY + RandomUtil.randomInt(20), facing, owner);
                    WorldScreen.playEffect((short) 35, 0, limitX, limitY, facing, owner);
                } else if (shot.elapsed == 1) {
                    WorldScreen.playEffect((short) 1, 0, limitX + RandomUtil.randomInt(20), limitY + RandomUtil.randomInt(20), facing, owner);
                    WorldScreen.playEffect((short) 35, 0, limitX, limitY, facing, owner);
                }

                bullets.remove(shot);
                --i;
            }
        }

        if (age == 3) {
            // fitSize gets the vector from the launch point to (limitX, limitY).
            shot = this.fitSize(limitX - posX, limitY - posY, new Mover());
            shot.elapsed = 1;
            WorldScreen.playEffect((short) 1, 0, posX, posY, facing, owner);
            bullets.add(shot);
        }

    }

    /**
     * Aimed shots fired from 30 px in front of the target at target15's mid-height. Meanwhile the
     * target jumps away at age 7, comes back at age 17, and guards during ages 5 to 8 and 15 to
     * 18.
     */
    private void updateHomingShots() {
        if (age >= scale && bullets.size() == 0 || isTargetDead(1)) {
            onReset();
        }

        // Sounds play at ages 0, 3, 10, 13, 20 and 23, but shots are only fired at 3, 10, 13 and
        // 20.
        if (age == 0 || age == 3 || age == 10 || age == 13 || age == 20 || age == 23) {
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
        }

        int i;
        Mover shot;
        for (i = 0; i < bullets.size(); ++i) {
            shot = (Mover) bullets.get(i);
            shot.advance();
            if (shot.moves >= shot.originY) {
                setRandomTarget(5, 5, 10, true);

                if (shot.elapsed == 0) {
                    // Impacts play at the Mover's own targetX and targetY, which fitSizeAt set to
                    // target15's centre at firing time.
                    WorldScreen.playEffect((short) 1, 0, shot.targetX + RandomUtil.randomInt(20), shot.targetY + RandomUtil.randomInt(20), facing, owner);
                    WorldScreen.playEffect((short) 35, 0, shot.targetX, shot.targetY, facing, owner);
                } else if (shot.elapsed == 1) {
                    WorldScreen.playEffect((short) 1, 0, shot.targetX + RandomUtil.randomInt(20), shot.targetY + RandomUtil.randomInt(20), facing, owner);
                    WorldScreen.playEffect((short) 35, 0, shot.targetX, shot.targetY, facing, owner);
                }

                bullets.remove(shot);
                --i;
            }
        }

        if (age == 5 || age == 15) {
            target.guarding = true;
        }

        // jump away, then return to the saved position at frame 17
        if (age == 7) {
            // The jump moves x back by hitPoints * 10 and y down by 20 times randomBetween(1, 2).
            // For example, with hitPoints 3 and a roll of 2, the target moves 30 px left and 40 px
            // down.
            target.x -= hitPoints * 10;
            target.y += RandomUtil.randomBetween(1, 2) * 20;
            // The launch point is rebuilt as 6 px above mid-height and 30 px toward the facing
            // side.
            posY = target.y - target.height / 2;
            posX = target.x;
            posY -= 6;
            if (facing == 0) {
                posX -= 30;
            } else {
                posX += 30;
            }
        }

        if (age == 9 || age == 19) {
            target.guarding = false;
        }

        // Puts the target back at savedX and savedY and rebuilds the launch point the same way.
        if (age == 17) {
            target.x = savedX;
            target.y = savedY;
            posY = target.y - target.height / 2;
            posX = target.x;
            posY -= 6;
            if (facing == 0) {
                posX -= 30;
            } else {
                posX += 30;
            }
        }

        // Shots need target15 alive (check type 3). They start at the target's front, 30 px ahead
        // in the facing direction, and aim at target15's centre.
        if ((age == 3 || age == 10 || age == 13 || age == 20 || age == 13) && !isTargetDead(3)) {
            i = 30;
            if (facing == 0) {
                i = -30;
            }

            shot = this.fitSizeAt(target15.x - (target.x + i), target15.y - target15.height / 2 - (target.y - target.height / 2), new Mover(), target.x + i, target.y - target.height / 2, target15.x, target15.y - target15.height / 2);
            shot.elapsed = 1;
            WorldScreen.playEffect((short) 1, 0, posX, posY, facing, owner);
            bullets.add(shot);
        }

    }

    /**
     * A shorter form of updateHomingShots. The target jumps away at age 7 and returns at age 15,
     * guards during ages 5 to 8 and from 14 to 15, and fires at ages 3, 10 and 13.
     */
    private void updateHomingVariant() {
        if (age >= scale && bullets.size() == 0 || isTargetDead(1)) {
            onReset();
        }

        if (age == 0 || age == 3 || age == 10 || age == 13) {
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
        }

        int i;
        Mover shot;
        for (i = 0; i < bullets.size(); ++i) {
            shot = (Mover) bullets.get(i);
            shot.advance();
            if (shot.moves >= shot.originY) {
                setRandomTarget(5, 5, 10, true);
                // State 192 swaps in fire-style effects (25 variant 4 and 108 variant 7). Other
                // states play effect 1, plus effect 108 variant 5 only for the age-10 shot.
                if (state == 192) {
                    WorldScreen.playEffect((short) 25, 4, shot.targetX + RandomUtil.randomInt(20), shot.targetY + RandomUtil.randomInt(20), facing, owner);
                    WorldScreen.playEffect((short) 108, 7, shot.targetX, shot.targetY, facing, owner);
                } else {
                    WorldScreen.playEffect((short) 1, 0, shot.targetX + RandomUtil.randomInt(20), shot.targetY + RandomUtil.randomInt(20), facing, owner);
                    if (shot.elapsed == 2) {
                        WorldScreen.playEffect((short) 108, 5, shot.targetX, shot.targetY, facing, owner);
                    }
                }

                WorldScreen.playEffect((short) 35, 0, shot.targetX, shot.targetY, facing, owner);
                bullets.remove(shot);
                --i;
            }
        }

        if (age == 5 || age == 14) {
            target.guarding = true;
        }

        if (age == 7) {
            target.x -= hitPoints * 10;
            target.y += RandomUtil.randomBetween(1, 2) * 20;
            posY = target.y - target.height / 2;
            posX = target.x;
            posY -= 6;
            if (facing == 0) {
                posX -= 30;
            } else {
                posX += 30;
            }
        }

        if (age == 15) {
            target.x = savedX;
            target.y = savedY;
            posY = target.y - target.height / 2;
            posX = target.x;
            posY -= 6;
            if (facing == 0) {
                posX -= 30;
            } else {
                posX += 30;
            }
        }

        // At age 15 the return above and the guard release both happen on the same frame.
        if (age == 9 || age == 15) {
            target.guarding = false;
        }

        if ((age == 3 || age == 10 || age == 13) && !isTargetDead(3)) {
            i = 30;
            if (facing == 0) {
                i = -30;
            }

            shot = this.fitSizeAt(target15.x - (target.x + i), target15.y - target15.height / 2 - (target.y - target.height / 2), new Mover(), target.x + i, target.y - target.height / 2, target15.x, target15.y - target15.height / 2);
            shot.elapsed = 1;
            // The age-10 shot is tagged 2, which is what triggers the extra 108 effect on its
            // impact.
            if (age == 10) {
                shot.elapsed = 2;
            }

            WorldScreen.playEffect((short) 1, 0, posX, posY, facing, owner);
            bullets.add(shot);
        }

    }

    /**
     * Fires from the launch points in offsetTable every second frame from age 4, aiming each shot
     * at target15. The target guards from age 2 to 14. On exit, guarding is cleared only if target
     * is non-null.
     */
    private void updateWaveTrail() {
        if (age >= scale && bullets.size() == 0 || isTargetDead(1)) {
            if (target != null) {
                target.guarding = false;
            }

            onReset();
        }

        if (age == 2 || age == 6 || age == 10 || age == 14) {
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
        }

        int i;
        Mover shot;
        for (i = 0; i < bullets.size(); ++i) {
            shot = (Mover) bullets.get(i);
            shot.advance();
            if (shot.moves >= shot.originY) {
                setRandomTarget(5, 5, 10, true);
                // Effect 25 uses variant 4, or variant 3 for the shots tagged 2 at ages 8 and 14.
                int effectVariant = 4;
                if (shot.elapsed == 2) {
                    effectVariant = 3;
                }

                WorldScreen.playEffect((short) 25, effectVariant, shot.targetX + RandomUtil.randomInt(20), shot.targetY + RandomUtil.randomInt(20), facing, owner);
                WorldScreen.playEffect((short) 108, 7, shot.targetX, shot.targetY, facing, owner);
                WorldScreen.playEffect((short) 35, 0, shot.targetX, shot.targetY, facing, owner);
                bullets.remove(shot);
                --i;
            }
        }

        if (age == 2) {
            target.guarding = true;
        } else if (age == 15) {
            target.guarding = false;
        }

        // every other frame fires from the next entry of the offset table
        if (age > 3 && age % 2 == 0 && !isTargetDead(3)) {
            i = 25;
            int row;
            if ((row = (age - 2) / 2) >= offsetTable.length) {
                return;
            }

            // The ±25 x shift is applied on top of the table offset and flips with facing.
            if (facing == 0) {
                i = -25;
            }

            // The first two arguments are the launch point minus target15's centre. The last four
            // give the absolute start (table point) and end (target15's centre).
            shot = this.fitSizeAt(target.x + offsetTable[row][0] - target15.x + i, target.y - target.height / 2 + offsetTable[row][1] - (target15.y - target15.height / 2), new Mover(), target.x + offsetTable[row][0] + i, target.y - target.height / 2 + offsetTable[row][1], target15.x, target15.y - target15.height / 2);
            shot.elapsed = 1;
            if (age == 8 || age == 14) {
                shot.elapsed = 2;
            }

            // The muzzle effect plays 10 px above the launch point.
            WorldScreen.playEffect((short) 1, 0, target.x + offsetTable[row][0] + i, target.y - target.height / 2 + offsetTable[row][1] - 10, facing, owner);
            bullets.add(shot);
        }

        if (state == 301) {
            for (i = 0; i < particles.size(); ++i) {
                // Mover i only starts advancing once age exceeds 4 * i. For example, mover 0
                // starts after age 0 and mover 2 after age 8, so they set off 4 frames apart.
                if (age > i << 2) {
                    shot = (Mover) particles.get(i);
                    shot.advance();
                }
            }
        }

    }

}
