/*
 * Plays a unit's skill moves one tick at a time. Each step method reads the inherited age counter
 * and compares it with scale, the move's end tick. From that it moves and hides the acting unit
 * (target), spawns effects through WorldScreen, applies hits through hitTarget, and calls onReset
 * when the move is over. The bullets and particles lists hold short-lived Particle records that
 * are aged on every call and dropped past a threshold. spawnIndex4 is a shared cursor, either into
 * the controller list or into the rows of burstOffsets. The barrage steps build burstOffsets at
 * age 1 and read it only after scale.
 */
package unnamed;

public final class BossAi extends MovingEntity {

    /**
     * Cursor shared by two moves. In stepFire it is the next controller entry to shoot at. In the
     * barrage steps it is the current burstOffsets row, reset to 0 when age equals scale.
     */
    private int spawnIndex4;
    /**
     * Rows of {x offset, y offset, effect variant}, built at age 1 by the barrage steps. Each odd
     * tick after scale consumes one row, firing a pair of effects mirrored across originX.
     */
    private int[][] burstOffsets;
    /**
     * Gates every SoundPlayer.play call in the step methods.
     */
    private boolean soundOn;
    /**
     * Unit that the dash steps knock back, hit and mark with a spark. The barrage steps subtract
     * its height to aim above its head.
     */
    private Actor2 targetActor;
    /**
     * Trail records behind a dashing unit, each aged once per tick and removed when its age passes
     * the step's limit. In stepFire it must be empty before the move can end.
     */
    private ObjectList bullets;
    /**
     * In stepFire, extra firing points set beside the unit. In the slash steps, ground marks that
     * carry an animation frame.
     */
    private ObjectList particles;
    /**
     * Side flight paths for stepSpreadBarrage. They are created at age 10 and advanced each tick
     * until scale.
     */
    private FlightPath rightPath;
    private FlightPath leftPath;
    /**
     * Directions derived from the side paths' aim angles with toDirection, kept alongside the two
     * paths.
     */
    private int rightDirection;
    private int leftDirection;

    /**
     * Multi-shot move. The unit is lifted, firing points are added beside it at ages 3, 5 and 10,
     * and from age 18 every third tick fires at the next controller entry, or at random points
     * once the entries run out.
     */
    private void stepFire() {
        // Ends once age has reached scale and no bullets remain, or at once when isTargetDead(1)
        // is true.
        if (this.age >= this.scale && this.bullets.size() == 0 || isTargetDead(1)) {
            onReset();
            return;
        }
        int temp;
        int temp2;
        // The lift rises by 20, 17, 14 and 11 over ages 0–3 while the unit is pushed by
        // hitPoints*7 against moveX. It then holds at 60 until three ticks before scale, and after
        // that falls.
        if (this.age < 4) {
            this.target.moveX = -(this.hitPoints * 7);
            this.target.lift += 20 - this.age * 3;
        } else if (this.age < this.scale - 3) {
            this.target.lift = 60;
            this.target.moveX = 0;
        } else {
            // Ramp-down trace: 60 becomes 20, then 6, and a value of 10 or less snaps to 0, so the
            // lift lands in three ticks.
            if (this.target.lift <= 10) {
                this.target.lift = 0;
            }
            if (this.target.lift != 0) {
                this.target.lift /= 3;
            }
        }
        // Places one firing point 150 px away on the side set by facing. When facing is 2 the
        // point gets kind 0, otherwise kind 2.
        if (this.age == 3) {
            temp = -150;
            temp2 = 2;
            if (this.facing == 2) {
                temp = 150;
                temp2 = 0;
            }
            Particle eff;
            (eff = new Particle(this.target.posX + temp, this.target.posY - this.target.lift)).kind = temp2;
            this.particles.add(eff);
        }
        int sign;
        // Adds a point 40 px off the unit with the unit's own facing as kind, and a copy on the
        // far side that is offset 150 px and has the opposite kind.
        if (this.age == 5) {
            sign = 40;
            if (this.facing == 2) {
                sign = -40;
            }
            temp = -150;
            temp2 = 2;
            if (this.facing == 2) {
                temp = 150;
                temp2 = 0;
            }
            Particle eff;
            (eff = new Particle(this.target.posX + sign, this.target.posY - this.target.lift)).kind = this.facing;
            this.particles.add(eff);
            Particle mirrored;
            (mirrored = new Particle(this.target.posX - sign + temp, this.target.posY - this.target.lift)).kind = temp2;
            this.particles.add(mirrored);
        }
        // Adds four more points, 45 px above and below the lift height on both sides. After ages
        // 3, 5 and 10 there are seven points in all.
        if (this.age == 10) {
            sign = 15;
            if (this.facing == 2) {
                sign = -15;
            }
            Particle eff;
            (eff = new Particle(this.target.posX + sign, this.target.posY - this.target.lift - 45)).kind = this.facing;
            this.particles.add(eff);
            Particle eff2;
            (eff2 = new Particle(this.target.posX + sign, this.target.posY - this.target.lift + 45)).kind = this.facing;
            this.particles.add(eff2);
            temp = -150;
            temp2 = 2;
            if (this.facing == 2) {
                temp = 150;
                temp2 = 0;
            }
            Particle eff3;
            (eff3 = new Particle(this.target.posX - sign + temp, this.target.posY - this.target.lift - 45)).kind = temp2;
            this.particles.add(eff3);
            Particle eff4;
            (eff4 = new Particle(this.target.posX - sign + temp, this.target.posY - this.target.lift + 45)).kind = temp2;
            this.particles.add(eff4);
        }
        // Sound fires on two fixed ticks of the shooting phase.
        if ((this.age == 22 || this.age == 25) && this.soundOn) {
            float t = SoundPlayer.level;
            SoundPlayer.play();
        }
        if (this.age >= 18) {
            // Shots leave on every third tick only. setRandomTarget below still runs on every tick
            // from age 18.
            if (this.age % 3 == 0) {
                // Each controller entry is used at most once. Entries that are null or whose
                // Actor2.find fails still advance the cursor, so no shot is fired for them.
                if (this.spawnIndex4 < this.controller.size()) {
                    SpriteData data = (SpriteData) this.controller.get(this.spawnIndex4);
                    this.spawnIndex4++;
                    Actor2 actor;
                    if (data != null && (actor = Actor2.find((int) data.kind, data.level)) != null) {
                        temp2 = 0;
                        // Shot kind 2 when the actor lies to the right of the unit, else 0. The
                        // copy from the far side uses the opposite kind and a 150 px shift.
                        if (this.target.posX < actor.posX) {
                            temp2 = 2;
                        }
                        sign = 12;
                        if (this.facing == 0) {
                            sign = -12;
                        }
                        temp = -150;
                        int mod = 2;
                        if (temp2 == 2) {
                            temp = 150;
                            mod = 0;
                        }
                        // The shot starts about two thirds up the body. For example, height 90
                        // gives 90/3 = 30, shifted to 60, so y is posY - lift - 50. The actor's
                        // spriteId and frameIndex are handed to spawnEffect.
                        WorldScreen.spawnEffect((short) 13, 5, this.target.posX + sign,
                                this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10, actor.spriteId,
                                actor.frameIndex, (byte) temp2, this.owner);
                        WorldScreen.spawnEffect((short) 13, 5, this.target.posX + sign + temp,
                                this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10, actor.spriteId,
                                actor.frameIndex, (byte) mod, this.owner);
                        // Each firing point also shoots at the same actor. It aims from its own
                        // position, nudged 20 px in the facing direction and raised by half the
                        // unit's height.
                        for (int i = 0; i < this.particles.size(); i++) {
                            Particle eff = (Particle) this.particles.get(i);
                            int mod2 = -20;
                            if (this.facing == 2) {
                                mod2 = 20;
                            }
                            WorldScreen.spawnEffect((short) 13, 5, eff.x + sign + mod2, eff.y - this.target.height / 2,
                                    actor.spriteId, actor.frameIndex, (byte) eff.kind, this.owner);
                        }
                    }
                } else if (!GameState2.paused) {
                    // no targets left: shots go off at random points ahead
                    temp = -150;
                    // Once the cursor has passed every entry and the game is not paused, shots go
                    // out at random points instead.
                    int temp3 = 2;
                    if (this.facing == 2) {
                        temp = 150;
                        temp3 = 0;
                    }
                    sign = 12;
                    if (this.facing == 0) {
                        sign = -12;
                    }
                    // The pair is fired only when RandomUtil.oneIn(3) returns 0. The aim lies
                    // hitPoints*120 px ahead. For example, hitPoints 1 and facing 2 give aimX =
                    // posX + 12 + 120 plus a random offset of up to 20.
                    if (RandomUtil.oneIn(3) == 0) {
                        int aimX = this.target.posX + sign + this.hitPoints * 120 + RandomUtil.randomOffset(20);
                        int aimY = this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10
                                - this.target.height / 2 + RandomUtil.randomOffset(80);
                        WorldScreen.spawnEffect((short) 13, 5, this.target.posX + sign,
                                this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10, aimX, aimY,
                                this.facing, this.owner);
                        WorldScreen.spawnEffect((short) 13, 5, this.target.posX - sign + temp,
                                this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10, aimX + temp,
                                aimY, (byte) temp3, this.owner);
                    }
                    // Each firing point makes its own oneIn(3) check, so on a given tick some
                    // points fire and others stay quiet.
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle eff = (Particle) this.particles.get(i);
                        if (RandomUtil.oneIn(3) == 0) {
                            int mod2 = -20;
                            if (this.facing == 2) {
                                mod2 = 20;
                            }
                            int aimX = eff.x + sign + mod2 + this.hitPoints * 120 + RandomUtil.randomOffset(20);
                            int aimY = eff.y - this.target.height / 2 + RandomUtil.randomOffset(80);
                            WorldScreen.spawnEffect((short) 13, 5, eff.x + sign + mod2 + temp,
                                    eff.y - this.target.height / 2, aimX + temp, aimY, (byte) eff.kind, this.owner);
                        }
                    }
                }
            }
            // Runs on every tick from age 18, outside the every-third-tick gate.
            setRandomTarget(15, 5, 10, true);
        }
        // Firing points are aged but never removed here.
        for (int i = 0; i < this.particles.size(); i++) {
            ((Particle) this.particles.get(i)).age++;
        }
        // Records are removed in place once their age reaches 3. The index steps back after a
        // removal so that the next element is not skipped.
        for (int i = 0; i < this.bullets.size(); i++) {
            Particle p = (Particle) this.bullets.get(i);
            Particle bullet = p;
            p.age++;
            if (bullet.age >= 3) {
                this.bullets.remove(bullet);
                i--;
            }
        }
    }

    /**
     * Vanish-and-strike dash. The unit hides over ages 12–20, reappears 220 px away facing the
     * other way, dashes during ages 21–26 and hits at age 29.
     */
    private void stepDashThrough() {
        // On timeout or when isTargetDead(1) is true, the else branch resets. If the unit is the
        // player, it also calls WorldScreen.updatePlayerState(true).
        if (this.age < this.scale && !isTargetDead(1)) {
            // While the unit is hidden, player input is turned off when the unit is the player. It
            // is turned back on from age 27 in the dash block below.
            if (this.age >= 12 && this.age <= 20) {
                this.target.hidden = true;
                if (this.target == WorldScreen.player) {
                    InputState.enabled = false;
                }
            } else {
                this.target.hidden = false;
            }
            if (this.age == 16) {
                // jump to the other side and turn around
                int shift = 220;
                // The shift uses the facing from before the flip, so the unit jumps forward and
                // then turns back toward where it started.
                if (this.facing == 0) {
                    shift = -220;
                }
                this.target.posX += shift;
                this.originX = this.target.posX;
                this.facing = (byte) (this.facing == 0 ? 2 : 0);
                this.target.facing = this.facing;
            }
            // Start of the vanish: the target unit is knocked back by -10, a burst appears 20 px
            // ahead, and sound plays if enabled.
            if (this.age == 12) {
                MovingEntity.knockBack(-10, this.targetActor);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                WorldScreen.spawnEffectAt((short) 0, 0, this.target.posX + offsetX,
                        this.target.posY - this.target.height / 2 + 2, this.facing, this.owner);
                if (this.soundOn) {
                    float t = SoundPlayer.level;
                    SoundPlayer.play();
                }
            }
            // Strike tick. setRandomTarget picks up to its limits, then the hit lands, and the
            // spark on targetActor appears only while isTargetDead(2) is false.
            if (this.age == 29) {
                setRandomTarget(5, 5, 10, true);
                hitTarget(2, this.targetActor);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                if (!isTargetDead(2)) {
                    WorldScreen.spawnEffectAt((short) 8, 0, this.targetActor.posX,
                            this.targetActor.posY - this.targetActor.height / 2, this.facing, this.owner);
                }
                WorldScreen.spawnEffectAt((short) 0, 0, this.target.posX + offsetX,
                        this.target.posY - this.target.height / 2 + 2, this.facing, this.owner);
                if (this.soundOn) {
                    float t = SoundPlayer.level;
                    SoundPlayer.play();
                }
            }
            // From age 21, every tick ages and culls trails. Only ages 21–26 move the unit and add
            // new trails.
            if (this.age > 20) {
                if (this.age < 27) {
                    if (this.facing == 0) {
                        // Unary minus binds before the shift, so this is -4*walkSpeed. For
                        // example, walkSpeed 5 gives -20.
                        this.target.moveX = -this.target.walkSpeed << 2;
                    } else {
                        this.target.moveX = this.target.walkSpeed << 2;
                    }
                    // A trail is added on even ages, or on every age for skill 35. It is placed
                    // half a step behind the unit.
                    if (this.age % 2 == 0 || this.skillId == 35) {
                        Particle trail = new Particle(this.target.posX - this.target.moveX / 2, this.target.posY);
                        this.bullets.add(trail);
                    }
                } else {
                    // From age 27 on, input comes back for the player and horizontal motion stops.
                    if (this.target == WorldScreen.player) {
                        InputState.enabled = true;
                    }
                    this.target.moveX = 0;
                }
                // age/2 >= 3 first holds at age 6, so each trail lasts six aging passes before
                // removal.
                for (int i = 0; i < this.bullets.size(); i++) {
                    Particle p = (Particle) this.bullets.get(i);
                    Particle trail = p;
                    p.age++;
                    if (trail.age / 2 >= 3) {
                        this.bullets.remove(trail);
                        i--;
                    }
                }
            }
        } else {
            // Both timeout and the death check lead here. The player's state is refreshed only
            // when the unit is the player.
            onReset();
            if (this.target == WorldScreen.player) {
                WorldScreen.updatePlayerState(true);
            }
        }
    }

    /**
     * Dash-slash with the same shape as stepDashThrough but on a shorter timeline. It knocks back
     * at age 3, hides over ages 4–11, jumps 320 px at age 7, dashes during ages 12–17 and strikes
     * at age 20. Skills 213 and 272 also leave ground marks.
     */
    private void stepDashSlash() {
        // Since 272 is not 213, the middle clause reduces to: every skill except 213 ends at
        // scale, while 213 also waits until all its ground marks have expired.
        if (this.age >= this.scale && (this.skillId != 213 || this.skillId == 272 || this.particles.size() == 0)
                || isTargetDead(1)) {
            onReset();
            if (this.target == WorldScreen.player) {
                WorldScreen.updatePlayerState(true);
            }
        } else {
            if (this.age >= 4 && this.age <= 11) {
                this.target.hidden = true;
                if (this.target == WorldScreen.player) {
                    InputState.enabled = false;
                }
            } else {
                this.target.hidden = false;
            }
            // The jump is 320 px in the pre-flip facing, followed by a turn to face the way the
            // unit came.
            if (this.age == 7) {
                int shift = 320;
                if (this.facing == 0) {
                    shift = -320;
                }
                this.target.posX += shift;
                this.originX = this.target.posX;
                this.facing = (byte) (this.facing == 0 ? 2 : 0);
                this.target.facing = this.facing;
            }
            if (this.age == 3) {
                MovingEntity.knockBack(-10, this.targetActor);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                WorldScreen.spawnEffectAt((short) 0, 0, this.target.posX + offsetX,
                        this.target.posY - this.target.height / 2 + 2, this.facing, this.owner);
                if (this.soundOn) {
                    float t = SoundPlayer.level;
                    SoundPlayer.play();
                }
            }
            // On the strike tick the impact effect 108 uses variant 5, or variant 3 for skill 272.
            // It is drawn only while isTargetDead(2) is false.
            if (this.age == 20) {
                setRandomTarget(5, 5, 10, true);
                hitTarget(2, this.targetActor);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                if (!isTargetDead(2)) {
                    WorldScreen.spawnEffectAt((short) 8, 0, this.targetActor.posX,
                            this.targetActor.posY - this.targetActor.height / 2, this.facing, this.owner);
                    int variant = 5;
                    if (this.skillId == 272) {
                        variant = 3;
                    }
                    WorldScreen.spawnEffectAt((short) 108, variant, this.targetActor.posX,
                            this.targetActor.posY - this.targetActor.height / 2, this.facing, this.owner);
                }
                if (!isTargetDead(1)) {
                    WorldScreen.spawnEffectAt((short) 0, 0, this.target.posX + offsetX,
                            this.target.posY - this.target.height / 2 + 2, this.facing, this.owner);
                    // Skills 181, 213 and 272 add a slash effect 10 px ahead, with variant 0, 3 or
                    // 4 in that order.
                    if (this.skillId == 181 || this.skillId == 213 || this.skillId == 272) {
                        int slashX = 10;
                        if (this.facing == 0) {
                            slashX = -10;
                        }
                        int variant = 0;
                        if (this.skillId == 213) {
                            variant = 3;
                        } else if (this.skillId == 272) {
                            variant = 4;
                        }
                        WorldScreen.spawnEffectAt((short) 119, variant, this.target.posX + slashX,
                                this.target.posY - this.target.height / 2 + 2, this.facing, this.owner);
                    }
                }
                if (this.soundOn) {
                    float t = SoundPlayer.level;
                    SoundPlayer.play();
                }
            }
            // Skill 272 adds a follow-up effect two ticks after the strike.
            if (this.age == 22 && this.skillId == 272) {
                int slashX = 10;
                if (this.facing == 0) {
                    slashX = -10;
                }
                WorldScreen.spawnEffectAt((short) 173, 0, this.target.posX + slashX,
                        this.target.posY - this.target.height / 2 + 2, this.facing, this.owner);
            }
            // As in stepDashThrough, ticks after age 11 age the trails, and only ages 12–17 move
            // the unit and spawn dash effects.
            if (this.age > 11) {
                if (this.age < 18) {
                    if (this.facing == 0) {
                        this.target.moveX = -this.target.walkSpeed << 2;
                    } else {
                        this.target.moveX = this.target.walkSpeed << 2;
                    }
                    if (this.age % 2 == 0 || this.skillId == 35) {
                        Particle trail = new Particle(this.target.posX - this.target.moveX / 2, this.target.posY);
                        this.bullets.add(trail);
                    }
                    if (!isTargetDead(1)) {
                        WorldScreen.spawnEffectAt((short) 109, 0, this.target.posX, this.target.posY + 5, this.facing,
                                this.owner);
                    }
                    // Marks take frame (age-12)/2, so ages 12–17 give frames 0, 0, 1, 1, 2, 2.
                    // Frames are clamped to effectAnim.frameCount-1, so with two frames the last
                    // two marks use frame 1.
                    if (this.skillId == 213 || this.skillId == 272) {
                        Particle mark;
                        (mark = new Particle(this.target.posX, this.target.posY + 2)).frame = (this.age - 12) / 2;
                        if (mark.frame >= this.effectAnim.frameCount) {
                            mark.frame = this.effectAnim.frameCount - 1;
                        }
                        this.particles.add(mark);
                    }
                } else {
                    if (this.target == WorldScreen.player) {
                        InputState.enabled = true;
                    }
                    this.target.moveX = 0;
                }
                for (int i = 0; i < this.bullets.size(); i++) {
                    Particle p = (Particle) this.bullets.get(i);
                    Particle trail = p;
                    p.age++;
                    if (trail.age / 2 >= 3) {
                        this.bullets.remove(trail);
                        i--;
                    }
                }
                // Marks are removed by index once their age reaches 5. The index steps back so
                // that the shifted element is still visited.
                if (this.skillId == 213 || this.skillId == 272) {
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        Particle mark = p;
                        p.age++;
                        if (mark.age >= 5) {
                            this.particles.removeAt(i);
                            i--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Variant of the dash-slash with a 120 px jump and fixed effect variants. It lays ground marks
     * on every dash tick and ends only after they have all expired.
     */
    private void stepDashSlashTrail() {
        // Ends when age has reached scale and no marks remain, or when isTargetDead(1) is true.
        // The player's state is refreshed on the way out.
        if (this.age >= this.scale && this.particles.size() == 0 || isTargetDead(1)) {
            onReset();
            if (this.target == WorldScreen.player) {
                WorldScreen.updatePlayerState(true);
            }
        } else {
            if (this.age >= 4 && this.age <= 11) {
                this.target.hidden = true;
                if (this.target == WorldScreen.player) {
                    InputState.enabled = false;
                }
            } else {
                this.target.hidden = false;
            }
            // The jump is 120 px in the pre-flip facing, then the unit turns.
            if (this.age == 7) {
                int shift = 120;
                if (this.facing == 0) {
                    shift = -120;
                }
                this.target.posX += shift;
                this.originX = this.target.posX;
                this.facing = (byte) (this.facing == 0 ? 2 : 0);
                this.target.facing = this.facing;
            }
            if (this.age == 3) {
                MovingEntity.knockBack(-10, this.targetActor);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                // The start burst uses variant 1 of effect 0, where the other dash steps use
                // variant 0.
                WorldScreen.spawnEffectAt((short) 0, 1, this.target.posX + offsetX,
                        this.target.posY - this.target.height / 2 + 2, this.facing, this.owner);
                if (this.soundOn) {
                    float t = SoundPlayer.level;
                    SoundPlayer.play();
                }
            }
            // Strike tick. The impact uses effect 108 variant 3 and the slash uses effect 119
            // variant 4, with no skill-based choice.
            if (this.age == 20) {
                setRandomTarget(5, 5, 10, true);
                hitTarget(2, this.targetActor);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                if (!isTargetDead(2)) {
                    WorldScreen.spawnEffectAt((short) 8, 0, this.targetActor.posX,
                            this.targetActor.posY - this.targetActor.height / 2, this.facing, this.owner);
                    WorldScreen.spawnEffectAt((short) 108, 3, this.targetActor.posX,
                            this.targetActor.posY - this.targetActor.height / 2, this.facing, this.owner);
                }
                if (!isTargetDead(1)) {
                    WorldScreen.spawnEffectAt((short) 0, 1, this.target.posX + offsetX,
                            this.target.posY - this.target.height / 2 + 2, this.facing, this.owner);
                    int slashX = 10;
                    if (this.facing == 0) {
                        slashX = -10;
                    }
                    WorldScreen.spawnEffectAt((short) 119, 4, this.target.posX + slashX,
                            this.target.posY - this.target.height / 2 + 2, this.facing, this.owner);
                }
                if (this.soundOn) {
                    float t = SoundPlayer.level;
                    SoundPlayer.play();
                }
            }
            // Follow-up effect 173 variant 1 on every run of this step, two ticks after the
            // strike.
            if (this.age == 22) {
                int slashX = 10;
                if (this.facing == 0) {
                    slashX = -10;
                }
                WorldScreen.spawnEffectAt((short) 173, 1, this.target.posX + slashX,
                        this.target.posY - this.target.height / 2 + 2, this.facing, this.owner);
            }
            if (this.age > 11) {
                if (this.age < 18) {
                    if (this.facing == 0) {
                        this.target.moveX = -this.target.walkSpeed << 2;
                    } else {
                        this.target.moveX = this.target.walkSpeed << 2;
                    }
                    if (this.age % 2 == 0 || this.skillId == 35) {
                        Particle trail = new Particle(this.target.posX - this.target.moveX / 2, this.target.posY);
                        this.bullets.add(trail);
                    }
                    if (!isTargetDead(1)) {
                        WorldScreen.spawnEffectAt((short) 109, 0, this.target.posX, this.target.posY + 5, this.facing,
                                this.owner);
                    }
                    // Same frame rule as in stepDashSlash: (age-12)/2, clamped to the last frame
                    // of effectAnim.
                    Particle mark;
                    (mark = new Particle(this.target.posX, this.target.posY + 2)).frame = (this.age - 12) / 2;
                    if (mark.frame >= this.effectAnim.frameCount) {
                        mark.frame = this.effectAnim.frameCount - 1;
                    }
                    this.particles.add(mark);
                } else {
                    if (this.target == WorldScreen.player) {
                        InputState.enabled = true;
                    }
                    this.target.moveX = 0;
                }
                for (int i = 0; i < this.bullets.size(); i++) {
                    Particle p = (Particle) this.bullets.get(i);
                    Particle trail = p;
                    p.age++;
                    if (trail.age / 2 >= 3) {
                        this.bullets.remove(trail);
                        i--;
                    }
                }
                // Marks expire at age 5. Because they keep aging after scale, the end check in
                // this step eventually passes.
                for (int i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    Particle mark = p;
                    p.age++;
                    if (mark.age >= 5) {
                        this.particles.removeAt(i);
                        i--;
                    }
                }
            }
        }
    }

    /**
     * Short step attack. The unit moves forward for two ticks and back for three, and impact comes
     * at age scale.
     */
    private void stepHopAttack() {
        // While alive, moveX is stepSpeed at ages 0–1, -stepSpeed at ages 2–4 and 0 after that.
        if (!isTargetDead(1)) {
            if (this.age < 2) {
                this.target.moveX = this.stepSpeed;
            } else if (this.age < 5) {
                this.target.moveX = -this.stepSpeed;
            } else {
                this.target.moveX = 0;
            }
        }
        // Skill 144 lands a hit with effect 11 and a tight spread. Every other skill only shows
        // effect 1 with a ±15 spread and no hitTarget call.
        if (this.age == this.scale) {
            if (!isTargetDead(1)) {
                this.target.moveX = 0;
            }
            if (this.skillId == 144) {
                WorldScreen.spawnEffectAt((short) 11, 0, this.targetX + RandomUtil.randomOffset(5),
                        this.targetY + RandomUtil.randomOffset(10), this.facing, this.owner);
                hitTarget(0, this.targetActor);
            } else {
                WorldScreen.spawnEffectAt((short) 1, 0, this.targetX + RandomUtil.randomOffset(15),
                        this.targetY + RandomUtil.randomOffset(15), this.facing, this.owner);
            }
            // When scale is 4 or more, the move ends on the impact tick.
            if (this.scale >= 4) {
                if (!isTargetDead(1)) {
                    this.target.moveX = 0;
                }
                onReset();
            }
        }
        // When scale is under 4, the move ends at age 4 instead. For example, scale 2 shows impact
        // at age 2, and the back step then finishes before the reset at age 4.
        if (this.scale < 4 && this.age == 4) {
            if (!isTargetDead(1)) {
                this.target.moveX = 0;
            }
            onReset();
        }
    }

    /**
     * Lunge. The unit moves forward at lungeSpeed for ages 0–1 and back after that, then resolves
     * the impact once age reaches scale.
     */
    private void stepLunge() {
        if (!isTargetDead(1)) {
            if (this.age < 2) {
                this.target.moveX = this.lungeSpeed;
            } else {
                this.target.moveX = -this.lungeSpeed;
            }
        }
        // Skill 149 hits with effect 8 and skill 143 hits with effect 11. Any other skill shows
        // effect 1 and deals no hit. The step resets in every case.
        if (this.age >= this.scale) {
            if (!isTargetDead(1)) {
                this.target.moveX = 0;
            }
            if (this.skillId == 149) {
                WorldScreen.spawnEffectAt((short) 8, 0, this.targetX + RandomUtil.randomOffset(5),
                        this.targetY + RandomUtil.randomOffset(10), this.facing, this.owner);
                hitTarget(0, this.targetActor);
            } else if (this.skillId == 143) {
                WorldScreen.spawnEffectAt((short) 11, 0, this.targetX + RandomUtil.randomOffset(5),
                        this.targetY + RandomUtil.randomOffset(10), this.facing, this.owner);
                hitTarget(0, this.targetActor);
            } else {
                WorldScreen.spawnEffectAt((short) 1, 0, this.targetX + RandomUtil.randomOffset(15),
                        this.targetY + RandomUtil.randomOffset(15), this.facing, this.owner);
            }
            onReset();
        }
    }

    /**
     * Cast with a delayed area hit. The cast starts at age 7, and at age scale every resolvable
     * controller entry gets ground and body effects.
     */
    private void stepAreaBurst() {
        // The cast effect appears 15 px in front of originX and 20 px below originY.
        if (this.age == 7) {
            beginCast();
            int x = this.originX;
            if (this.facing == 0) {
                x -= 15;
            } else {
                x += 15;
            }
            WorldScreen.spawnEffectAt((short) 89, 0, x, this.originY + 20, this.facing, this.owner);
        }
        // From age 7 on, waitTicks is set to 6 on every call.
        if (this.age >= 7) {
            this.waitTicks = 6;
        }
        // setRandomTarget is called with false here, unlike the other steps. Entries that are null
        // or whose actor cannot be found are skipped.
        if (this.age >= this.scale) {
            setRandomTarget(3, 5, 10, false);
            for (int i = 0; i < this.controller.size(); i++) {
                SpriteData data;
                Actor2 actor;
                if ((data = (SpriteData) this.controller.get(i)) != null
                        && (actor = Actor2.find((int) data.kind, data.level)) != null) {
                    WorldScreen.spawnEffectAt((short) 52, 0, actor.posX, actor.posY + 10, this.facing, this.owner);
                    WorldScreen.spawnEffectAt((short) 8, 0, actor.posX, actor.posY - actor.height / 2, this.facing,
                            this.owner);
                }
            }
            onReset();
        }
    }

    private void stepBarrage() {
        // The burst table must exist before the post-scale phase reads it, so it is built at age
        // 1.
        if (this.age == 1) {
            // x offset, y offset, effect variant of each mirrored burst pair
            this.burstOffsets = new int[][]{{34, -30, 1}, {67, -44, 1}, {100, -42, 2}, {126, -17, 1}};
        }
        // The shot is fired only while isTargetDead(3) is false. Otherwise scale is not extended
        // and the impact stays at the original tick.
        if (this.age == 10 && !isTargetDead(3)) {
            int dx = this.targetX - this.originX;
            // Aims 50 px above the target's head. For example, target (300,200) with height 80 and
            // origin (100,180) give dx 200 and dy 200-80-180-50 = -110.
            int dy = this.targetY - this.targetActor.height - this.originY - 50;
            launchPath(dx, dy, (FlightPath) null);
            this.direction = toDirection(RandomUtil.angleOf(dx, dy));
            // Moves the impact tick 10 later so the path has time to fly.
            this.scale += 10;
        }
        // Impact: a blast at the origin, effect 93 near the top of each resolved actor, and the
        // cursor and counters zeroed for the burst phase.
        if (this.age == this.scale) {
            setRandomTarget(5, 5, 10, true);
            WorldScreen.spawnEffectAt((short) 120, 0, this.originX, this.originY, this.facing, this.owner);
            for (int i = 0; i < this.controller.size(); i++) {
                SpriteData data;
                Actor2 actor;
                if ((data = (SpriteData) this.controller.get(i)) != null
                        && (actor = Actor2.find((int) data.kind, data.level)) != null) {
                    WorldScreen.spawnEffectAt((short) 93, 2, actor.posX + RandomUtil.randomOffset(10),
                            actor.posY - actor.height + RandomUtil.randomOffset(10), this.facing, this.owner);
                }
            }
            this.spawnIndex4 = 0;
            this.lungeSpeed = 0;
            this.waitTicks = 0;
        }
        // Each odd age after scale fires one row as a mirrored pair at ±x. With scale 20, ages 21,
        // 23, 25 and 27 use rows 0–3, and the move resets at 27.
        if (this.age > this.scale && this.age % 2 == 1) {
            if (!GameState2.paused) {
                for (int i = 0; i < 2; i++) {
                    WorldScreen.spawnEffectAt((short) 120, this.burstOffsets[this.spawnIndex4][2],
                            this.originX + this.burstOffsets[this.spawnIndex4][0] * (i == 0 ? 1 : -1),
                            this.originY + this.burstOffsets[this.spawnIndex4][1], this.facing, this.owner);
                }
            }
            // The cursor advances even while paused, so paused ticks skip rows instead of delaying
            // them.
            this.spawnIndex4++;
            if (this.spawnIndex4 >= this.burstOffsets.length) {
                onReset();
            }
        }
    }

    /**
     * Same timeline as stepBarrage, but with a random variant per row, two extra side paths and
     * effect 168.
     */
    private void stepSpreadBarrage() {
        if (this.age == 1) {
            // Rows step out 40 px at a time, alternating between heights 60 and 25 above originY.
            // Each variant comes from RandomUtil.randomRange.
            this.burstOffsets = new int[][]{{40, -60, RandomUtil.randomRange(2, 4)}, {80, -25, RandomUtil.randomRange(1, 3)},
                    {120, -60, RandomUtil.randomRange(2, 4)}, {160, -25, RandomUtil.randomRange(2, 4)}};
        }
        if (this.age == 10 && !isTargetDead(3)) {
            int dx = this.targetX - this.originX;
            int dy = this.targetY - this.targetActor.height - this.originY - 50;
            launchPath(dx, dy, (FlightPath) null);
            this.direction = toDirection(RandomUtil.angleOf(dx, dy));
            this.scale += 10;
            // Sets pathSpeed to 14 before the side paths are launched.
            this.pathSpeed = 14;
            // two extra paths aimed 80 px to either side of the target
            this.rightPath = launchPath(this.targetX + 80 - this.originX, dy, new FlightPath());
            this.leftPath = launchPath(this.targetX - 80 - this.originX, dy, new FlightPath());
            this.rightDirection = toDirection(RandomUtil.angleOf(this.targetX + 80 - this.originX, dy));
            this.leftDirection = toDirection(RandomUtil.angleOf(this.targetX - 80 - this.originX, dy));
        }
        // The side paths are advanced only between launch and impact, and only after age 10 has
        // created them.
        if (this.age > 10 && this.age < this.scale) {
            this.rightPath.update();
            this.leftPath.update();
        }
        // Impact matches stepBarrage except that the origin blast is effect 168 variant 1.
        if (this.age == this.scale) {
            setRandomTarget(5, 5, 10, true);
            WorldScreen.spawnEffectAt((short) 168, 1, this.originX, this.originY, this.facing, this.owner);
            for (int i = 0; i < this.controller.size(); i++) {
                SpriteData data;
                Actor2 actor;
                if ((data = (SpriteData) this.controller.get(i)) != null
                        && (actor = Actor2.find((int) data.kind, data.level)) != null) {
                    WorldScreen.spawnEffectAt((short) 93, 2, actor.posX + RandomUtil.randomOffset(10),
                            actor.posY - actor.height + RandomUtil.randomOffset(10), this.facing, this.owner);
                }
            }
            this.spawnIndex4 = 0;
            this.lungeSpeed = 0;
            this.waitTicks = 0;
        }
        // Burst phase as in stepBarrage: one mirrored pair per odd tick, and the move resets after
        // the fourth row.
        if (this.age > this.scale && this.age % 2 == 1) {
            if (!GameState2.paused) {
                for (int i = 0; i < 2; i++) {
                    WorldScreen.spawnEffectAt((short) 168, this.burstOffsets[this.spawnIndex4][2],
                            this.originX + this.burstOffsets[this.spawnIndex4][0] * (i == 0 ? 1 : -1),
                            this.originY + this.burstOffsets[this.spawnIndex4][1], this.facing, this.owner);
                }
            }
            this.spawnIndex4++;
            if (this.spawnIndex4 >= this.burstOffsets.length) {
                onReset();
            }
        }
    }
}
