/*
 * Runs one boss attack as a frame-by-frame script, one private method per attack phase, each
 * called with the inherited tick counter and using the inherited scale as that phase's length. The
 * methods move the shared target unit through its sway, lift, hidden and px fields, strike
 * knockbackUnit, and post visuals through WorldScreen.addEffect. Every phase ends through
 * onFinish, on its own condition. The effects and particles lists, subTick and fx carry state from
 * one tick to the next. Events keyed to one exact tick value fire only if the method is called on
 * that tick.
 */
package game6;

/**
 * The teleporting phases keep posX and facing in step with the target's px and faceDir, so effects
 * placed from either agree after the jump.
 */
public final class BossStage extends MovableEntity {

    /**
     * Cursor shared between phases: in the shoot phase it walks the path entries, and in the spawn
     * and turret phases it walks the rows of fx. Those two phases reset it to 0 at tick == scale;
     * the shoot phase does not reset it here.
     */
    private int subTick;
    // Each row: x offset, y offset, effect variant
    private int[][] fx;
    /**
     * Gates every SoundPlayer.play call in this class.
     */
    private boolean soundEnabled;
    /**
     * Unit struck by the attack: set to stance -10 on the wind-up tick, given applyAction on the
     * hit tick, and used as the anchor for hit effects. Its height also lowers the aim point in
     * the spawn and turret phases.
     */
    private Unit knockbackUnit;
    /**
     * Short-lived trail particles. The shoot phase drops them at age 3. The jump, dash and swing
     * phases add one on every even tick of the slide and drop it once age / 2 reaches 3, that is,
     * at age 6.
     */
    private ObjectList effects;
    /**
     * In the shoot phase, mirror copies of the target placed at ticks 3, 5 and 10, which later
     * serve as extra firing origins. In the dash and swing phases, ground afterimages carrying an
     * animation frame.
     */
    private ObjectList particles;
    /**
     * Set in the turret phase from fitScale, aimed 80 px to the right of the target point, and
     * advanced once per tick until the phase reaches scale.
     */
    private Projectile projectileA;
    /**
     * Same as projectileA, but aimed 80 px to the left of the target point.
     */
    private Projectile projectileB;
    /**
     * Direction index from angleToIndex for the path of projectileA.
     */
    private int countA;
    /**
     * Direction index for the path of projectileB.
     */
    private int countB;

    /**
     * Lifts the target, places mirror copies around it, then from tick 18 fires at the path units
     * or at random points from the target and every copy. It runs until the trail list is empty.
     */
    private void updateShootPhase() {
        // && binds tighter than ||, so this reads (tick >= scale && no trail left) || target down.
        // Reaching scale alone does not end the phase while trail particles remain.
        if (tick >= scale && effects.size() == 0 || isTargetDown(1)) {
            onFinish();
            return;
        }

        // Rise over ticks 0 to 3: lift grows by 20, 17, 14 and 11, a total of 62 from zero.
        // Meanwhile sway follows stateTime scaled by -7.
        if (tick < 4) {
            target.sway = -(this.stateTime * 7);
            target.lift += 20 - tick * 3;
        }
        else if (tick < scale - 3) {
            target.lift = 60;
            target.sway = 0;
        }
        else {
            if (target.lift <= 10) {
                target.lift = 0;
            }
            if (target.lift != 0) {
                target.lift /= 3;
            }
        }

        int dx, dir;
        // First copy: 150 px on the side opposite facing, with the opposite variant (2 when facing
        // is not 2, otherwise 0).
        if (tick == 3) {
            dx = -150;
            dir = 2;
            if (this.facing == 2) {
                dx = 150;
                dir = 0;
            }
            Particle p;
            (p = new Particle(target.px + dx, target.py - target.lift)).variant = dir;
            particles.add(p);
        }

        // Two more copies: one 40 px ahead with the boss's own facing, and one mirrored at -dx +
        // dx2. With facing 0 the mirrored one lands at target.px - 190 with variant 2.
        if (tick == 5) {
            dx = 40;
            if (this.facing == 2) {
                dx = -40;
            }

            int dx2 = -150;
            int dir2 = 2;
            if (this.facing == 2) {
                dx2 = 150;
                dir2 = 0;
            }

            Particle p;
            (p = new Particle(target.px + dx, target.py - target.lift)).variant = this.facing;
            particles.add(p);
            Particle p2;
            (p2 = new Particle(target.px - dx + dx2, target.py - target.lift)).variant = dir2;
            particles.add(p2);
        }

        // Four copies, 45 px above and below the target's lifted position: a pair 15 px ahead, and
        // a mirrored pair at target.px - 15 - 150 when facing is 0. Together with ticks 3 and 5,
        // this phase has added 7 copies.
        if (tick == 10) {
            dx = 15;
            if (this.facing == 2) {
                dx = -15;
            }

            Particle p;
            (p = new Particle(target.px + dx, target.py - target.lift - 45)).variant = this.facing;
            particles.add(p);
            Particle p2;
            (p2 = new Particle(target.px + dx, target.py - target.lift + 45)).variant = this.facing;
            particles.add(p2);

            int dx3 = -150;
            int dir3 = 2;
            if (this.facing == 2) {
                dx3 = 150;
                dir3 = 0;
            }

            Particle p3;
            (p3 = new Particle(target.px - dx + dx3, target.py - target.lift - 45)).variant = dir3;
            particles.add(p3);
            Particle p4;
            (p4 = new Particle(target.px - dx + dx3, target.py - target.lift + 45)).variant = dir3;
            particles.add(p4);
        }

        if ((tick == 22 || tick == 25) && soundEnabled) {
            float scaleFactor = SoundPlayer.scaleFactor;
            SoundPlayer.play();
        }

        // Firing window: shots go out on ticks 18, 21, 24 and so on (every multiple of 3). The
        // wobble below runs on every tick from 18.
        if (tick >= 18) {
            if (tick % 3 == 0) {
                // Consumes one path entry per firing tick. A null entry, or a unit that findUnit
                // does not find, still uses up its slot, so that tick fires nothing.
                if (this.subTick < this.path.size()) {
                    SpawnEntry entry = (SpawnEntry) this.path.get(this.subTick);
                    this.subTick++;

                    if (entry != null) {
                        Unit sprite = Unit.findUnit((int) entry.kind, entry.level);
                        if (sprite != null) {
                            // dir4 is 2 when the sprite lies at a greater px than the target,
                            // otherwise 0. dx4 moves the muzzle 12 px toward the boss's facing
                            // side.
                            int dir4 = 0;
                            if (target.px < sprite.px) {
                                dir4 = 2;
                            }

                            int dx4 = 12;
                            if (this.facing == 0) {
                                dx4 = -12;
                            }

                            // The mirrored shot starts 150 px toward the side opposite dir4 and
                            // uses the opposite variant, so both shots use the same sprite's
                            // spriteId and frameSet.
                            int dx2_4 = -150;
                            int dir2_4 = 2;
                            if (dir4 == 2) {
                                dx2_4 = 150;
                                dir2_4 = 0;
                            }

                            // Origin height is py - lift - 2*(height/3) + 10. For height 90 and
                            // lift 60 this is py - 110.
                            WorldScreen.addEffect((short) 13, 5,
                                target.px + dx4,
                                target.py - target.lift - ((target.height / 3) << 1) + 10,
                                sprite.spriteId, sprite.frameSet, (byte) dir4, this.owner);

                            WorldScreen.addEffect((short) 13, 5,
                                target.px + dx4 + dx2_4,
                                target.py - target.lift - ((target.height / 3) << 1) + 10,
                                sprite.spriteId, sprite.frameSet, (byte) dir2_4, this.owner);

                            // Every copy in particles also fires at the same sprite, shifted by 20
                            // px toward facing and drawn at half-height with its own variant.
                            for (int i6 = 0; i6 < particles.size(); i6++) {
                                Particle p = (Particle) particles.get(i6);
                                int dx6 = -20;
                                if (this.facing == 2) {
                                    dx6 = 20;
                                }
                                WorldScreen.addEffect((short) 13, 5,
                                    p.x + dx4 + dx6,
                                    p.y - target.height / 2,
                                    sprite.spriteId, sprite.frameSet, (byte) p.variant, this.owner);
                            }
                        }
                    }
                } else if (!GameState2.suspended) {
                    // Once the path is exhausted, and only while GameState2.suspended is false,
                    // firing switches to random target points.
                    int dx7 = -150;
                    int dir7 = 2;
                    if (this.facing == 2) {
                        dx7 = 150;
                        dir7 = 0;
                    }

                    int dx8 = 12;
                    if (this.facing == 0) {
                        dx8 = -12;
                    }

                    if (MathUtil.roll(3) == 0) {
                        // Target point: about 120 px per stateTime unit ahead of the origin plus
                        // up to 20 px of jitter, and half a body above the origin plus up to 80 px
                        // of jitter. The mirrored shot reuses it shifted by dx7.
                        int x1 = target.px + dx8 + this.stateTime * 120 + MathUtil.randomBelow(20);
                        int y1 = target.py - target.lift - ((target.height / 3) << 1) + 10 - target.height / 2 + MathUtil.randomBelow(80);

                        WorldScreen.addEffect((short) 13, 5,
                            target.px + dx8,
                            target.py - target.lift - ((target.height / 3) << 1) + 10,
                            x1, y1, this.facing, this.owner);

                        WorldScreen.addEffect((short) 13, 5,
                            target.px - dx8 + dx7,
                            target.py - target.lift - ((target.height / 3) << 1) + 10,
                            x1 + dx7, y1, (byte) dir7, this.owner);
                    }

                    // Each copy gets its own MathUtil.roll(3) check, so the copies fire
                    // independently of the main pair.
                    for (int i7 = 0; i7 < particles.size(); i7++) {
                        Particle p = (Particle) particles.get(i7);
                        if (MathUtil.roll(3) == 0) {
                            int dx10 = -20;
                            if (this.facing == 2) {
                                dx10 = 20;
                            }

                            int x1 = p.x + dx8 + dx10 + this.stateTime * 120 + MathUtil.randomBelow(20);
                            int y1 = p.y - target.height / 2 + MathUtil.randomBelow(80);

                            WorldScreen.addEffect((short) 13, 5,
                                p.x + dx8 + dx10 + dx7,
                                p.y - target.height / 2,
                                x1 + dx7, y1, (byte) p.variant, this.owner);
                        }
                    }
                }
            }

            randomizeWobble(15, 5, 10, true);
        }

        // Copies here are only aged, never removed, so the list keeps its entries for the whole
        // phase.
        for (int i8 = 0; i8 < particles.size(); i8++) {
            ((Particle) particles.get(i8)).age++;
        }

        // The trail is aged and removed at age 3. The i9-- step re-reads the current index after a
        // removal shifts the later elements down, so that no element is skipped.
        for (int i9 = 0; i9 < effects.size(); i9++) {
            Particle p = (Particle) effects.get(i9);
            p.age++;
            if (p.age >= 3) {
                effects.remove(p);
                i9--;
            }
        }
    }

    /**
     * Teleport strike: the target hides over ticks 12 to 20, jumps 220 px and turns around at tick
     * 16, slides over ticks 21 to 26, and the hit lands at tick 29.
     */
    private void updateJumpPhase() {
        // On finish the local player's view is also paused through WorldScreen.setPaused(true).
        if (tick >= scale || isTargetDown(1)) {
            onFinish();
            if (target == WorldScreen.localPlayer) {
                WorldScreen.setPaused(true);
            }
            return;
        }

        // Hidden on ticks 12 to 20 inclusive. For the local player GameData.initialized is
        // cleared, and the slide branch below sets it back once tick reaches 27. The else branch
        // unhides the target on every other tick.
        if (tick >= 12 && tick <= 20) {
            target.hidden = true;
            if (target == WorldScreen.localPlayer) {
                GameData.initialized = false;
            }
        }
        else {
            target.hidden = false;
        }

        // Moves 220 px in the facing direction and then flips facing: 0 becomes 2, and any other
        // value becomes 0. For example, facing 2 at px 500 moves to 720 with facing 0. posX and
        // faceDir are updated so later effects follow.
        if (tick == 16) {
            int dx = 220;
            if (this.facing == 0) {
                dx = -220;
            }
            target.px += dx;
            this.posX = target.px;
            this.facing = (this.facing == 0) ? (byte) 2 : (byte) 0;
            target.faceDir = this.facing;
        }

        // Wind-up: knockbackUnit takes stance -10, and an effect appears 20 px ahead of the target
        // at mid-height + 2.
        if (tick == 12) {
            MovableEntity.setStance(-10, this.knockbackUnit);
            int dx = 20;
            if (this.facing == 0) {
                dx = -20;
            }
            WorldScreen.addEffect((short) 0, 0,
                target.px + dx,
                target.py - target.height / 2 + 2,
                this.facing, this.owner);

            if (soundEnabled) {
                float scaleFactor = SoundPlayer.scaleFactor;
                SoundPlayer.play();
            }
        }

        // Hit tick. Because facing was flipped at tick 16, dx here points the other way from the
        // wind-up offset.
        if (tick == 29) {
            randomizeWobble(5, 5, 10, true);
            applyAction(2, this.knockbackUnit);
            int dx = 20;
            if (this.facing == 0) {
                dx = -20;
            }

            // The impact effect on knockbackUnit is posted only while isTargetDown(2) is false.
            // The target-side effect and the sound are posted regardless.
            if (!isTargetDown(2)) {
                WorldScreen.addEffect((short) 8, 0,
                    this.knockbackUnit.px, this.knockbackUnit.py - this.knockbackUnit.height / 2,
                    this.facing, this.owner);
            }

            WorldScreen.addEffect((short) 0, 0,
                target.px + dx,
                target.py - target.height / 2 + 2,
                this.facing, this.owner);

            if (soundEnabled) {
                float scaleFactor = SoundPlayer.scaleFactor;
                SoundPlayer.play();
            }
        }

        // Slide over ticks 21 to 26: sway is range * 4 (<< 2), negative when facing is 0. For
        // example, range 10 gives -40.
        if (tick > 20) {
            if (tick < 27) {
                if (this.facing == 0) {
                    target.sway = -(target.range << 2);
                } else {
                    target.sway = target.range << 2;
                }

                // A trail particle is added on even ticks, or on every tick when index is 35. It
                // sits half the sway behind the target, so sway -40 puts it at px + 20.
                if (tick % 2 == 0 || this.index == 35) {
                    Particle p = new Particle(target.px - target.sway / 2, target.py);
                    effects.add(p);
                }
            } else {
                if (target == WorldScreen.localPlayer) {
                    GameData.initialized = true;
                }
                target.sway = 0;
            }

            // Trail particles are dropped once age / 2 >= 3, so each one lasts until it reaches
            // age 6.
            for (int i = 0; i < effects.size(); i++) {
                Particle p = (Particle) effects.get(i);
                p.age++;
                if (p.age / 2 >= 3) {
                    effects.remove(p);
                    i--;
                }
            }
        }
    }

    /**
     * Same scheme as the jump phase on a shorter schedule: hidden over ticks 4 to 11, a 320 px
     * jump at 7, wind-up at 3, hit at 20, slide over ticks 12 to 17. Index values 181, 213 and 272
     * add extra effects, and 213 and 272 add afterimages.
     */
    private void updateDashPhase() {
        // For index 213 or 272 the phase also waits for its afterimages to expire. Any other index
        // ends as soon as tick reaches scale, and a downed target ends the phase at once.
        if (tick >= scale && (this.index != 213 && this.index != 272 || this.particles.size() == 0) || isTargetDown(1)) {
            onFinish();
            if (target == WorldScreen.localPlayer) {
                WorldScreen.setPaused(true);
            }
            return;
        }

        if (tick >= 4 && tick <= 11) {
            target.hidden = true;
            if (target == WorldScreen.localPlayer) {
                GameData.initialized = false;
            }
        }
        else {
            target.hidden = false;
        }

        if (tick == 7) {
            int dx = 320;
            if (this.facing == 0) {
                dx = -320;
            }
            target.px += dx;
            this.posX = target.px;
            this.facing = (this.facing == 0) ? (byte) 2 : (byte) 0;
            target.faceDir = this.facing;
        }

        if (tick == 3) {
            MovableEntity.setStance(-10, this.knockbackUnit);
            int dx = 20;
            if (this.facing == 0) {
                dx = -20;
            }
            WorldScreen.addEffect((short) 0, 0,
                target.px + dx,
                target.py - target.height / 2 + 2,
                this.facing, this.owner);

            if (soundEnabled) {
                float scaleFactor = SoundPlayer.scaleFactor;
                SoundPlayer.play();
            }
        }

        if (tick == 20) {
            randomizeWobble(5, 5, 10, true);
            applyAction(2, this.knockbackUnit);
            int dx = 20;
            if (this.facing == 0) {
                dx = -20;
            }

            if (!isTargetDown(2)) {
                WorldScreen.addEffect((short) 8, 0,
                    this.knockbackUnit.px, this.knockbackUnit.py - this.knockbackUnit.height / 2,
                    this.facing, this.owner);

                // shakeMode is 5, or 3 for index 272.
                int shakeMode = 5;
                if (this.index == 272) {
                    shakeMode = 3;
                }

                WorldScreen.addEffect((short) 108, shakeMode,
                    this.knockbackUnit.px, this.knockbackUnit.py - this.knockbackUnit.height / 2,
                    this.facing, this.owner);
            }

            // These effects are posted only while isTargetDown(1) is false. The mode for effect
            // 119 is 0 for index 181, 3 for 213 and 4 for 272.
            if (!isTargetDown(1)) {
                WorldScreen.addEffect((short) 0, 0,
                    target.px + dx,
                    target.py - target.height / 2 + 2,
                    this.facing, this.owner);

                if (this.index == 181 || this.index == 213 || this.index == 272) {
                    int dx3 = 10;
                    if (this.facing == 0) {
                        dx3 = -10;
                    }

                    int mode = 0;
                    if (this.index == 213) {
                        mode = 3;
                    } else if (this.index == 272) {
                        mode = 4;
                    }

                    WorldScreen.addEffect((short) 119, mode,
                        target.px + dx3,
                        target.py - target.height / 2 + 2,
                        this.facing, this.owner);
                }
            }

            if (soundEnabled) {
                float scaleFactor = SoundPlayer.scaleFactor;
                SoundPlayer.play();
            }
        }

        // Index 272 only: one more effect two ticks after the hit.
        if (tick == 22 && this.index == 272) {
            int dx = 10;
            if (this.facing == 0) {
                dx = -10;
            }
            WorldScreen.addEffect((short) 173, 0,
                target.px + dx,
                target.py - target.height / 2 + 2,
                this.facing, this.owner);
        }

        // Slide window from tick 12 to 17. From tick 18 on, sway is zeroed and initialized is
        // restored, but aging continues for as long as the phase runs.
        if (tick > 11) {
            if (tick < 18) {
                if (this.facing == 0) {
                    target.sway = -(target.range << 2);
                } else {
                    target.sway = target.range << 2;
                }

                if (tick % 2 == 0 || this.index == 35) {
                    Particle p = new Particle(target.px - target.sway / 2, target.py);
                    effects.add(p);
                }

                if (!isTargetDown(1)) {
                    WorldScreen.addEffect((short) 109, 0,
                        target.px, target.py + 5, this.facing, this.owner);
                }

                // Afterimage frame is (tick - 12) / 2, which gives 0, 0, 1, 1, 2, 2 over ticks 12
                // to 17. It is capped at animation.frameCount - 1, so a 2-frame animation stops at
                // frame 1.
                if (this.index == 213 || this.index == 272) {
                    Particle pp;
                    (pp = new Particle(target.px, target.py + 2)).frame = (tick - 12) / 2;
                    if (pp.frame >= animation.frameCount) {
                        pp.frame = animation.frameCount - 1;
                    }
                    particles.add(pp);
                }

            } else {
                if (target == WorldScreen.localPlayer) {
                    GameData.initialized = true;
                }
                target.sway = 0;
            }

            for (int i = 0; i < effects.size(); i++) {
                Particle p = (Particle) effects.get(i);
                p.age++;
                if (p.age / 2 >= 3) {
                    effects.remove(p);
                    i--;
                }
            }

            // Afterimages are removed by index once their age reaches 5. The i2-- step keeps the
            // loop from skipping the element that shifts into the freed slot.
            if (this.index == 213 || this.index == 272) {
                for (int i2 = 0; i2 < particles.size(); i2++) {
                    Particle pp = (Particle) particles.get(i2);
                    pp.age++;
                    if (pp.age >= 5) {
                        particles.removeAt(i2);
                        i2--;
                    }
                }
            }
        }
    }

    /**
     * Shorter teleport strike with the same timing as the dash phase but a 120 px jump.
     * Afterimages are added for every index, so finishing always waits for particles to empty.
     */
    private void updateSwingPhase() {
        // Ends when tick has reached scale and every afterimage has expired, or at once when the
        // target is down.
        if (tick >= scale && particles.size() == 0 || isTargetDown(1)) {
            onFinish();
            if (target == WorldScreen.localPlayer) {
                WorldScreen.setPaused(true);
            }
            return;
        }

        if (tick >= 4 && tick <= 11) {
            target.hidden = true;
            if (target == WorldScreen.localPlayer) {
                GameData.initialized = false;
            }
        }
        else {
            target.hidden = false;
        }

        if (tick == 7) {
            int dx = 120;
            if (this.facing == 0) {
                dx = -120;
            }
            target.px += dx;
            this.posX = target.px;
            this.facing = (this.facing == 0) ? (byte) 2 : (byte) 0;
            target.faceDir = this.facing;
        }

        if (tick == 3) {
            MovableEntity.setStance(-10, this.knockbackUnit);
            int dx = 20;
            if (this.facing == 0) {
                dx = -20;
            }
            // Variant 1 of effect 0 is used here, where the jump and dash phases use 0.
            WorldScreen.addEffect((short) 0, 1,
                target.px + dx,
                target.py - target.height / 2 + 2,
                this.facing, this.owner);

            if (soundEnabled) {
                float scaleFactor = SoundPlayer.scaleFactor;
                SoundPlayer.play();
            }
        }

        if (tick == 20) {
            randomizeWobble(5, 5, 10, true);
            applyAction(2, this.knockbackUnit);
            int dx = 20;
            if (this.facing == 0) {
                dx = -20;
            }

            if (!isTargetDown(2)) {
                WorldScreen.addEffect((short) 8, 0,
                    this.knockbackUnit.px, this.knockbackUnit.py - this.knockbackUnit.height / 2,
                    this.facing, this.owner);

                WorldScreen.addEffect((short) 108, 3,
                    this.knockbackUnit.px, this.knockbackUnit.py - this.knockbackUnit.height / 2,
                    this.facing, this.owner);
            }

            if (!isTargetDown(1)) {
                WorldScreen.addEffect((short) 0, 1,
                    target.px + dx,
                    target.py - target.height / 2 + 2,
                    this.facing, this.owner);

                int dx3 = 10;
                if (this.facing == 0) {
                    dx3 = -10;
                }
                WorldScreen.addEffect((short) 119, 4,
                    target.px + dx3,
                    target.py - target.height / 2 + 2,
                    this.facing, this.owner);
            }

            if (soundEnabled) {
                float scaleFactor = SoundPlayer.scaleFactor;
                SoundPlayer.play();
            }
        }

        // Two ticks after the hit, effect 173 is posted with variant 1.
        if (tick == 22) {
            int dx = 10;
            if (this.facing == 0) {
                dx = -10;
            }
            WorldScreen.addEffect((short) 173, 1,
                target.px + dx,
                target.py - target.height / 2 + 2,
                this.facing, this.owner);
        }

        if (tick > 11) {
            if (tick < 18) {
                if (this.facing == 0) {
                    target.sway = -(target.range << 2);
                } else {
                    target.sway = target.range << 2;
                }

                if (tick % 2 == 0 || this.index == 35) {
                    Particle p = new Particle(target.px - target.sway / 2, target.py);
                    effects.add(p);
                }

                if (!isTargetDown(1)) {
                    WorldScreen.addEffect((short) 109, 0,
                        target.px, target.py + 5, this.facing, this.owner);
                }

                // The afterimage frame follows the same formula and cap as in the dash phase.
                Particle pp;
                (pp = new Particle(target.px, target.py + 2)).frame = (tick - 12) / 2;
                if (pp.frame >= animation.frameCount) {
                    pp.frame = animation.frameCount - 1;
                }
                particles.add(pp);

            } else {
                if (target == WorldScreen.localPlayer) {
                    GameData.initialized = true;
                }
                target.sway = 0;
            }

            for (int i = 0; i < effects.size(); i++) {
                Particle p = (Particle) effects.get(i);
                p.age++;
                if (p.age / 2 >= 3) {
                    effects.remove(p);
                    i--;
                }
            }

            for (int i2 = 0; i2 < particles.size(); i2++) {
                Particle pp = (Particle) particles.get(i2);
                pp.age++;
                if (pp.age >= 5) {
                    particles.removeAt(i2);
                    i2--;
                }
            }
        }
    }

    /**
     * Short recoil: sway is +swayAmount on ticks 0 and 1, -swayAmount on ticks 2 to 4, then 0. An
     * impact near (offsetZ, offsetY) follows at tick == scale.
     */
    private void updateEndPhase() {
        if (!isTargetDown(1)) {
            if (tick < 2) {
                target.sway = this.swayAmount;
            } else if (tick < 5) {
                target.sway = -this.swayAmount;
            } else {
                target.sway = 0;
            }
        }

        // Jitter is up to 5 by 10 px for index 144, which also applies action 0 to knockbackUnit.
        // Other indices get up to 15 by 15 px and no action.
        if (tick == scale) {
            if (!isTargetDown(1)) {
                target.sway = 0;
            }

            if (this.index == 144) {
                WorldScreen.addEffect((short) 11, 0,
                    this.offsetZ + MathUtil.randomBelow(5),
                    this.offsetY + MathUtil.randomBelow(10),
                    this.facing, this.owner);

                applyAction(0, this.knockbackUnit);
            } else {
                WorldScreen.addEffect((short) 1, 0,
                    this.offsetZ + MathUtil.randomBelow(15),
                    this.offsetY + MathUtil.randomBelow(15),
                    this.facing, this.owner);
            }

            // The finish tick is max(scale, 4), because short phases must still let the shake run
            // out. With scale 2, the impact comes at tick 2 and the finish at tick 4. With scale
            // 6, both come at tick 6.
            if (scale >= 4) {
                if (!isTargetDown(1)) {
                    target.sway = 0;
                }
                onFinish();
            }
        }

        if (scale < 4 && tick == 4) {
            if (!isTargetDown(1)) {
                target.sway = 0;
            }
            onFinish();
        }
    }

    /**
     * Shakes the target by velX: positive on ticks 0 and 1, negative after that. Once tick reaches
     * scale it posts one impact and finishes.
     */
    private void updateChargePhase() {
        if (!isTargetDown(1)) {
            if (tick < 2) {
                target.sway = this.velX;
            } else {
                target.sway = -this.velX;
            }
        }

        if (tick >= scale) {
            if (!isTargetDown(1)) {
                target.sway = 0;
            }

            // Index 149 and index 143 each post their own effect with tight jitter and apply
            // action 0. Any other index gets effect 1 with wider jitter and no action.
            if (this.index == 149) {
                WorldScreen.addEffect((short) 8, 0,
                    this.offsetZ + MathUtil.randomBelow(5),
                    this.offsetY + MathUtil.randomBelow(10),
                    this.facing, this.owner);

                applyAction(0, this.knockbackUnit);
            }
            else if (this.index == 143) {
                WorldScreen.addEffect((short) 11, 0,
                    this.offsetZ + MathUtil.randomBelow(5),
                    this.offsetY + MathUtil.randomBelow(10),
                    this.facing, this.owner);

                applyAction(0, this.knockbackUnit);
            } else {
                WorldScreen.addEffect((short) 1, 0,
                    this.offsetZ + MathUtil.randomBelow(15),
                    this.offsetY + MathUtil.randomBelow(15),
                    this.facing, this.owner);
            }

            onFinish();
        }
    }

    /**
     * Recovery: at tick 7 a hit sound and an effect 15 px toward facing at posY + 20. velY is set
     * to 6 on every tick from 7 on. At scale, every resolved path unit gets two effects.
     */
    private void updateFinishPhase() {
        int x;
        if (tick == 7) {
            playHitSound();
            x = this.posX;
            if (this.facing == 0) {
                x -= 15;
            } else {
                x += 15;
            }
            WorldScreen.addEffect((short) 89, 0, x, this.posY + 20, this.facing, this.owner);
        }

        if (tick >= 7) {
            this.velY = 6;
        }

        if (tick >= scale) {
            randomizeWobble(3, 5, 10, false);

            // Null entries and units that findUnit cannot resolve are skipped. Effect 52 is placed
            // 10 px below the unit's py, and effect 8 at its mid-height.
            for (int i = 0; i < this.path.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.path.get(i);
                if (entry != null) {
                    Unit sprite = Unit.findUnit((int) entry.kind, entry.level);
                    if (sprite != null) {
                        WorldScreen.addEffect((short) 52, 0,
                            sprite.px, sprite.py + 10,
                            this.facing, this.owner);

                        WorldScreen.addEffect((short) 8, 0,
                            sprite.px, sprite.py - sprite.height / 2,
                            this.facing, this.owner);
                    }
                }
            }

            onFinish();
        }
    }

    /**
     * Fills fx at tick 1, aims at tick 10, bursts at tick == scale, and then emits one mirrored
     * pair per fx row on odd ticks until the rows run out. The row reads depend on the method
     * having run at tick 1.
     */
    private void updateSpawnPhase() {
        if (tick == 1) {
            this.fx = new int[][]{
                {34, -30, 1},
                {67, -44, 1},
                {100, -42, 2},
                {126, -17, 1}
            };
        }

        // Aims at a point 50 px above knockbackUnit's height over (offsetZ, offsetY) and sets
        // frameIndex from that angle. Adding 10 to scale then moves the burst 10 ticks later. When
        // isTargetDown(3) is true, this step and the extension are skipped.
        if (tick == 10 && !isTargetDown(3)) {
            int dx = this.offsetZ - this.posX;
            int dy = this.offsetY - this.knockbackUnit.height - this.posY - 50;
            fitScale(dx, dy, (Projectile) null);
            this.frameIndex = angleToIndex(MathUtil.angleOf(dx, dy));
            scale += 10;
        }

        int i;
        int x;
        int y;
        // The burst puts effect 93 near the top of every resolved path unit. Resetting subTick to
        // 0 starts the row walk below, and velX and velY are cleared.
        if (tick == scale) {
            randomizeWobble(5, 5, 10, true);
            WorldScreen.addEffect((short) 120, 0, this.posX, this.posY, this.facing, this.owner);

            for (i = 0; i < this.path.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.path.get(i);
                if (entry != null) {
                    Unit sprite = Unit.findUnit((int) entry.kind, entry.level);
                    if (sprite != null) {
                        x = sprite.px + MathUtil.randomBelow(10);
                        y = sprite.py - sprite.height + MathUtil.randomBelow(10);

                        WorldScreen.addEffect((short) 93, 2, x, y, this.facing, this.owner);
                    }
                }
            }

            this.subTick = 0;
            this.velX = 0;
            this.velY = 0;
        }

        // Every odd tick after scale uses the next fx row. For the row {100, -42, 2} with posX
        // 300, it emits variant 2 at x 400 and x 200, posY - 42. With 4 rows and scale 20, this
        // runs on ticks 21, 23, 25 and 27, and finishes at 27.
        if (tick > scale && tick % 2 == 1) {
            if (!GameState2.suspended) {
                for (i = 0; i < 2; i++) {
                    x = this.posX + this.fx[this.subTick][0] * (i == 0 ? 1 : -1);
                    y = this.posY + this.fx[this.subTick][1];

                    WorldScreen.addEffect((short) 120, this.fx[this.subTick][2], x, y, this.facing, this.owner);
                }
            }

            // subTick also advances while suspended, so the schedule and the finish tick do not
            // depend on whether effects were drawn.
            this.subTick++;
            if (this.subTick >= this.fx.length) {
                onFinish();
            }
        }
    }

    /**
     * Follows the spawn phase with effect 168 in place of 120 and random variants in fx. At tick
     * 10 it also sets scaleDivisor to 14 and launches two side projectiles, which it advances
     * every tick from 11 until scale.
     */
    private void updateTurretPhase() {
        if (tick == 1) {
            this.fx = new int[][]{
                {40, -60, MathUtil.randomBetween(2, 4)},
                {80, -25, MathUtil.randomBetween(1, 3)},
                {120, -60, MathUtil.randomBetween(2, 4)},
                {160, -25, MathUtil.randomBetween(2, 4)}
            };
        }

        if (tick == 10 && !isTargetDown(3)) {
            int dx = this.offsetZ - this.posX;
            int dy = this.offsetY - this.knockbackUnit.height - this.posY - 50;
            fitScale(dx, dy, (Projectile) null);
            this.frameIndex = angleToIndex(MathUtil.angleOf(dx, dy));
            scale += 10;
            this.scaleDivisor = 14;

            // The side projectiles aim 80 px right and left of the main target x with the same dy.
            // Their direction indices are kept in countA and countB.
            this.projectileA = fitScale(this.offsetZ + 80 - this.posX, dy, new Projectile());
            this.projectileB = fitScale(this.offsetZ - 80 - this.posX, dy, new Projectile());

            this.countA = angleToIndex(MathUtil.angleOf(this.offsetZ + 80 - this.posX, dy));
            this.countB = angleToIndex(MathUtil.angleOf(this.offsetZ - 80 - this.posX, dy));
        }

        // Advances the projectiles only on ticks strictly between 10 and scale, and only when both
        // are set. When the aiming step was skipped, that test relies on earlier values of
        // projectileA and projectileB.
        if (tick > 10 && tick < scale && this.projectileA != null && this.projectileB != null) {
            this.projectileA.advance();
            this.projectileB.advance();
        }

        int i;
        int x;
        int y;
        if (tick == scale) {
            randomizeWobble(5, 5, 10, true);
            WorldScreen.addEffect((short) 168, 1, this.posX, this.posY, this.facing, this.owner);

            for (i = 0; i < this.path.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.path.get(i);
                if (entry != null) {
                    Unit sprite = Unit.findUnit((int) entry.kind, entry.level);
                    if (sprite != null) {
                        x = sprite.px + MathUtil.randomBelow(10);
                        y = sprite.py - sprite.height + MathUtil.randomBelow(10);

                        WorldScreen.addEffect((short) 93, 2, x, y, this.facing, this.owner);
                    }
                }
            }

            this.subTick = 0;
            this.velX = 0;
            this.velY = 0;
        }

        // As in the spawn phase, one mirrored pair per odd tick after scale, ending once subTick
        // passes the fourth row.
        if (tick > scale && tick % 2 == 1) {
            if (!GameState2.suspended) {
                for (i = 0; i < 2; i++) {
                    x = this.posX + this.fx[this.subTick][0] * (i == 0 ? 1 : -1);
                    y = this.posY + this.fx[this.subTick][1];

                    WorldScreen.addEffect((short) 168, this.fx[this.subTick][2], x, y, this.facing, this.owner);
                }
            }

            this.subTick++;
            if (this.subTick >= this.fx.length) {
                onFinish();
            }
        }
    }

}
