/*
 * Runs a boss actor's attack and transition states, one private method per state. Each method
 * reads the inherited tickCount and uses zoomDivisor as the tick at which the state's main effect
 * fires or the state ends. The methods move currentTarget by setting its speedX, x, altitude and
 * intangible flag, spawn visuals through GameScreen.spawnEffect, and call linkTarget on target.
 * Two lists carry short-lived particles from tick to tick: projectiles holds dash trail points,
 * and particles holds blade copies or afterimages. spawnIndex and stepOffsets are shared by
 * several states, as a cursor and a table, and each method calls onStart() once its state is over.
 */
package game7;

public final class BossStage extends SteeringActor {

    /**
     * Cursor shared by the states. In updateThrowState it walks the animator entries. In
     * updateBurstState and updateVolleyState it walks the rows of stepOffsets, and those two reset
     * it to 0 on their hit tick.
     */
    private int spawnIndex;

    /**
     * Rows of {x offset, y offset, effect variant}, rebuilt on tick 1 of the burst and volley
     * states. Each row is used twice, once at +x and once mirrored at -x.
     */
    private int[][] stepOffsets;

    /**
     * Gates every GameConfig.setupAudio call in this class; when it is false, the states run
     * silently.
     */
    private boolean soundEnabled;

    /**
     * The actor the jump, spin, slide, entry and exit states nudge, link to and spawn hit effects
     * on; its height also sets the aim point of the burst and volley launches.
     */
    private Actor target;

    /**
     * Trail points dropped behind currentTarget during a dash. Each tick they are aged and then
     * removed after a few ticks.
     */
    private ObjectList projectiles;

    /**
     * Blade copies in the throw state and afterimages in the spin and slide states. The spin and
     * slide states also use its size to keep running past zoomDivisor.
     */
    private ObjectList particles;

    /**
     * Extra movers launched on tick 10 of the volley state and advanced each tick until its hit
     * tick.
     */
    private Mover auxItemA;

    private Mover auxItemB;

    /**
     * Angle index of auxItemA's launch direction, computed the same way as spareI.
     */
    private int auxIndexA;

    /**
     * Angle index of auxItemB's launch direction, set in updateVolleyState alongside auxIndexA.
     */
    private int attackPhase;

    /**
     * Lifts currentTarget, scatters blade copies around it and its mirror point, and from tick 18
     * fires effect 13 from every blade. The effects go at each animator minion in turn, then at
     * random points once the list is used up.
     */
    private void updateThrowState() {
        // The state keeps running past zoomDivisor while projectiles is non-empty, and it ends at
        // once when isActive(1) holds.
        if ((this.tickCount < this.zoomDivisor || this.projectiles.size() != 0) && !isActive(1)) {
            // Rise: starting from altitude 0, ticks 0 to 3 give 20, 37, 51 and 62, because each
            // tick adds 20 and subtracts tickCount*3. Meanwhile speedX pushes against stepCount.
            if (this.tickCount < 4) {
                this.currentTarget.speedX = -(this.stepCount * 7);
                Actor actor = this.currentTarget;
                actor.altitude = 20 + (actor.altitude - (this.tickCount * 3));
            } else if (this.tickCount < this.zoomDivisor - 3) {
                this.currentTarget.altitude = 60;
                this.currentTarget.speedX = 0;
            } else {
                // Landing during the last three ticks: 60 becomes 20, then 6, then 0, because any
                // value at or below 10 (negatives included) snaps to 0.
                if (this.currentTarget.altitude <= 10) {
                    this.currentTarget.altitude = 0;
                }
                if (this.currentTarget.altitude != 0) {
                    Actor actor2 = this.currentTarget;
                    actor2.altitude = actor2.altitude / 3;
                }
            }
            // Mirror images appear on the opposite side, facing the other way
            if (this.tickCount == 3) {
                // With facing 2 the copy sits 150 to higher x and gets side 0. Any other facing
                // puts it 150 to lower x with side 2.
                int mirrorX = -150;
                int mirrorSide = 2;
                if (this.facing == 2) {
                    mirrorX = 150;
                    mirrorSide = 0;
                }
                Particle blade = new Particle(this.currentTarget.x + mirrorX, this.currentTarget.y - this.currentTarget.altitude);
                blade.side = mirrorSide;
                this.particles.add(blade);
            }
            if (this.tickCount == 5) {
                // Example with facing 0: init is 40 and mirrorX is -150, so one blade appears at
                // x+40 and its copy at x-190.
                int init = 40;
                if (this.facing == 2) {
                    init = -40;
                }
                int mirrorX = -150;
                int mirrorSide = 2;
                if (this.facing == 2) {
                    mirrorX = 150;
                    mirrorSide = 0;
                }
                Particle blade2 = new Particle(this.currentTarget.x + init, this.currentTarget.y - this.currentTarget.altitude);
                blade2.side = this.facing;
                this.particles.add(blade2);
                Particle blade3 = new Particle(this.currentTarget.x - init + mirrorX, this.currentTarget.y - this.currentTarget.altitude);
                blade3.side = mirrorSide;
                this.particles.add(blade3);
            }
            if (this.tickCount == 10) {
                // Adds two blades 45 above and below the current height, plus two mirrored ones.
                // That brings particles to seven after tick 10 if the list was empty before tick
                // 3.
                int offset = 15;
                if (this.facing == 2) {
                    offset = -15;
                }
                Particle blade4 = new Particle(this.currentTarget.x + offset, (this.currentTarget.y - this.currentTarget.altitude) - 45);
                blade4.side = this.facing;
                this.particles.add(blade4);
                Particle blade5 = new Particle(this.currentTarget.x + offset, (this.currentTarget.y - this.currentTarget.altitude) + 45);
                blade5.side = this.facing;
                this.particles.add(blade5);
                int mirrorX = -150;
                int mirrorSide = 2;
                if (this.facing == 2) {
                    mirrorX = 150;
                    mirrorSide = 0;
                }
                Particle blade6 = new Particle(this.currentTarget.x - offset + mirrorX, (this.currentTarget.y - this.currentTarget.altitude) - 45);
                blade6.side = mirrorSide;
                this.particles.add(blade6);
                Particle blade7 = new Particle(this.currentTarget.x - offset + mirrorX, (this.currentTarget.y - this.currentTarget.altitude) + 45);
                blade7.side = mirrorSide;
                this.particles.add(blade7);
            }
            // Two sound cues, at ticks 22 and 25, only when soundEnabled is set.
            if (this.tickCount == 22 || this.tickCount == 25) {
                if (this.soundEnabled) {
                    float volume = GameConfig.volume;
                    GameConfig.setupAudio();
                }
            }
            if (this.tickCount >= 18) {
                // Fires on ticks 18, 21, 24 and so on; every third tick from 18.
                if (this.tickCount % 3 == 0) {
                    // One animator entry per firing tick. Null entries and entries whose actor is
                    // not found still use up that tick and advance the cursor.
                    if (this.spawnIndex < this.animator.size()) {
                        Offset3 entry = (Offset3) this.animator.get(this.spawnIndex);
                        this.spawnIndex++;
                        Actor minion;
                        if (entry != null && (minion = Actor.findActor((int) entry.kindCode, entry.tier)) != null) {
                            int minionSide = 0;
                            // Side 2 when the minion has a larger x than currentTarget, else 0.
                            // otherSide is the opposite side, used for the mirrored shot.
                            if (this.currentTarget.x < minion.x) {
                                minionSide = 2;
                            }
                            int handX = 12;
                            if (this.facing == 0) {
                                handX = -12;
                            }
                            int mirrorX = -150;
                            int otherSide = 2;
                            if (minionSide == 2) {
                                mirrorX = 150;
                                otherSide = 0;
                            }
                            // The start point sits two thirds up the height, plus 10. For example,
                            // height 90 gives 90/3=30, shifted left once to 60, so the start is y
                            // - altitude - 50.
                            GameScreen.spawnEffect((short) 13, 5, this.currentTarget.x + handX, ((this.currentTarget.y - this.currentTarget.altitude) - (this.currentTarget.height / 3 << 1)) + 10, minion.spriteA, minion.spriteB, (byte) minionSide, this.lastTarget);
                            GameScreen.spawnEffect((short) 13, 5, this.currentTarget.x + handX + mirrorX, ((this.currentTarget.y - this.currentTarget.altitude) - (this.currentTarget.height / 3 << 1)) + 10, minion.spriteA, minion.spriteB, (byte) otherSide, this.lastTarget);
                            // Every blade copy also fires at the same minion, from 20 units toward
                            // facing and half a height above the blade.
                            for (int k = 0; k < this.particles.size(); k++) {
                                Particle blade = (Particle) this.particles.get(k);
                                int trailX = -20;
                                if (this.facing == 2) {
                                    trailX = 20;
                                }
                                GameScreen.spawnEffect((short) 13, 5, blade.x + handX + trailX, blade.y - (this.currentTarget.height / 2), minion.spriteA, minion.spriteB, (byte) blade.side, this.lastTarget);
                            }
                        }
                    } else if (!GameState.paused) {
                        // Once every entry is used up, and while the game is not paused, shots go
                        // to random points instead.
                        int mirrorX = -150;
                        int mirrorSide = 2;
                        if (this.facing == 2) {
                            mirrorX = 150;
                            mirrorSide = 0;
                        }
                        int handX = 12;
                        if (this.facing == 0) {
                            handX = -12;
                        }
                        // Each shot fires only when MathUtil.rollDie(3) returns 0. Each unit of
                        // stepCount pushes the target point 120 further along x.
                        if (MathUtil.rollDie(3) == 0) {
                            int setX = this.currentTarget.x + handX + this.stepCount * 120 + MathUtil.randomBelow(20);
                            int setY = ((this.currentTarget.y - this.currentTarget.altitude) - (this.currentTarget.height / 3 << 1)) + 10 - this.currentTarget.height / 2 + MathUtil.randomBelow(80);
                            GameScreen.spawnEffect((short) 13, 5, this.currentTarget.x + handX, ((this.currentTarget.y - this.currentTarget.altitude) - (this.currentTarget.height / 3 << 1)) + 10, setX, setY, this.facing, this.lastTarget);
                            GameScreen.spawnEffect((short) 13, 5, (this.currentTarget.x - handX) + mirrorX, ((this.currentTarget.y - this.currentTarget.altitude) - (this.currentTarget.height / 3 << 1)) + 10, setX + mirrorX, setY, (byte) mirrorSide, this.lastTarget);
                        }
                        // Each blade rolls independently, so a given tick can fire from any subset
                        // of them.
                        for (int k3 = 0; k3 < this.particles.size(); k3++) {
                            Particle blade21 = (Particle) this.particles.get(k3);
                            if (MathUtil.rollDie(3) == 0) {
                                int trailX = -20;
                                if (this.facing == 2) {
                                    trailX = 20;
                                }
                                int setX2 = blade21.x + handX + trailX + this.stepCount * 120 + MathUtil.randomBelow(20);
                                int setY2 = blade21.y - (this.currentTarget.height / 2) + MathUtil.randomBelow(80);
                                GameScreen.spawnEffect((short) 13, 5, blade21.x + handX + trailX + mirrorX, blade21.y - (this.currentTarget.height / 2), setX2 + mirrorX, setY2, (byte) blade21.side, this.lastTarget);
                            }
                        }
                    }
                }
                // Runs on every tick from 18 on, not only on the firing ticks.
                setRandomOffset(15, 5, 10, true);
            }
            // In this state blades are only aged, never removed, so they stay in particles after
            // it ends.
            for (int i2 = 0; i2 < this.particles.size(); i2++) {
                ((Particle) this.particles.get(i2)).age++;
            }
            // Nothing is added to projectiles here. Leftover entries are aged and dropped at age
            // 3, and i is stepped back so that the element shifted into the freed slot is not
            // skipped.
            for (int i3 = 0; i3 < this.projectiles.size(); i3++) {
                Particle blade23 = (Particle) this.projectiles.get(i3);
                blade23.age++;
                if (blade23.age >= 3) {
                    this.projectiles.remove(blade23);
                    i3--;
                }
            }
            return;
        }
        // Reached once the time is up with no projectiles left, or as soon as isActive(1) holds.
        onStart();
    }

    /**
     * Jump attack: vanish on tick 12, reappear 220 units ahead facing back on tick 16, dash on
     * ticks 21 to 26, and hit target on tick 29. The state ends at zoomDivisor or when isActive(1)
     * holds.
     */
    private void updateJumpState() {
        if (this.tickCount < this.zoomDivisor && !isActive(1)) {
            // currentTarget is intangible on ticks 12 to 20 inclusive. If it is the player,
            // Player.started is cleared until the dash ends on tick 27.
            if (this.tickCount < 12 || this.tickCount > 20) {
                this.currentTarget.intangible = false;
            } else {
                this.currentTarget.intangible = true;
                if (this.currentTarget == GameScreen.player) {
                    Player.started = false;
                }
            }
            // Moves 220 toward facing (-220 when facing is 0), syncs posX, then flips facing
            // between 0 and 2. The move has to come before the flip, because the flip reverses the
            // sign.
            if (this.tickCount == 16) {
                int init = 220;
                if (this.facing == 0) {
                    init = -220;
                }
                Actor actor = this.currentTarget;
                actor.x += init;
                this.posX = this.currentTarget.x;
                this.facing = (byte) (this.facing == 0 ? 2 : 0);
                this.currentTarget.lastFacing = this.facing;
            }
            // Start of the vanish: target is nudged and effect 0 appears 20 units in front at mid
            // height.
            if (this.tickCount == 12) {
                SteeringActor.nudge(-10, this.target);
                int init2 = 20;
                if (this.facing == 0) {
                    init2 = -20;
                }
                GameScreen.spawnEffect((short) 0, 0, this.currentTarget.x + init2, (this.currentTarget.y - (this.currentTarget.height / 2)) + 2, this.facing, this.lastTarget);
                if (this.soundEnabled) {
                    float volume = GameConfig.volume;
                    GameConfig.setupAudio();
                }
            }
            // The hit lands on tick 29, after the dash, and uses the facing that was flipped on
            // tick 16.
            if (this.tickCount == 29) {
                setRandomOffset(5, 5, 10, true);
                linkTarget(2, this.target);
                int init3 = 20;
                if (this.facing == 0) {
                    init3 = -20;
                }
                // The burst effect 8 on target is skipped while isActive(2) holds; linkTarget is
                // still called.
                if (!isActive(2)) {
                    GameScreen.spawnEffect((short) 8, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.lastTarget);
                }
                GameScreen.spawnEffect((short) 0, 0, this.currentTarget.x + init3, (this.currentTarget.y - (this.currentTarget.height / 2)) + 2, this.facing, this.lastTarget);
                if (this.soundEnabled) {
                    float volume = GameConfig.volume;
                    GameConfig.setupAudio();
                }
            }
            if (this.tickCount > 20) {
                if (this.tickCount < 27) {
                    if (this.facing == 0) {
                        // Dash speed is strength times 4 in the facing direction; for example,
                        // strength 3 with facing 0 gives speedX -12.
                        this.currentTarget.speedX = -(this.currentTarget.strength << 2);
                    } else {
                        this.currentTarget.speedX = this.currentTarget.strength << 2;
                    }
                    if (this.tickCount % 2 == 0 || this.mode == 35) {
                        // Trail point half a step behind. With x 100 and speedX 12 it lands at 94.
                        // Mode 35 drops one every tick instead of on even ticks.
                        Particle blade = new Particle(this.currentTarget.x - (this.currentTarget.speedX / 2), this.currentTarget.y);
                        this.projectiles.add(blade);
                    }
                } else {
                    // From tick 27 the dash stops and player control is restored.
                    if (this.currentTarget == GameScreen.player) {
                        Player.started = true;
                    }
                    this.currentTarget.speedX = 0;
                }
                for (int i = 0; i < this.projectiles.size(); i++) {
                    Particle blade2 = (Particle) this.projectiles.get(i);
                    blade2.age++;
                    // Integer halving makes entries last until age 6; the removal happens as age
                    // goes from 5 to 6.
                    if (blade2.age / 2 >= 3) {
                        this.projectiles.remove(blade2);
                        i--;
                    }
                }
            }
        } else {
            // On exit, the player also gets its panel back through setPanelActive(true).
            onStart();
            if (this.currentTarget == GameScreen.player) {
                GameScreen.setPanelActive(true);
            }
        }
    }

    /**
     * Spin attack with the same shape as the jump, but sooner and longer. Vanish on tick 3,
     * intangible on ticks 4 to 11, reappear 320 units ahead on tick 7, dash on ticks 12 to 17, hit
     * on tick 20. Modes 181, 213 and 272 add effects, and modes 213 and 272 add afterimages.
     */
    private void updateSpinState() {
        // Only mode 213 may run past zoomDivisor, and only while afterimages remain in particles;
        // mode 272 stops at zoomDivisor.
        if ((this.tickCount < this.zoomDivisor || (this.mode == 213 && this.mode != 272 && this.particles.size() != 0)) && !isActive(1)) {
            if (this.tickCount >= 4 && this.tickCount <= 11) {
                this.currentTarget.intangible = true;
                if (this.currentTarget == GameScreen.player) {
                    Player.started = false;
                }
            } else {
                this.currentTarget.intangible = false;
            }
            // Moves 320 toward facing and then flips facing, in the same order as the jump state.
            if (this.tickCount == 7) {
                int init = 320;
                if (this.facing == 0) {
                    init = -320;
                }
                Actor actor = this.currentTarget;
                actor.x += init;
                this.posX = this.currentTarget.x;
                this.facing = (byte) (this.facing == 0 ? 2 : 0);
                this.currentTarget.lastFacing = this.facing;
            }
            if (this.tickCount == 3) {
                SteeringActor.nudge(-10, this.target);
                int init2 = 20;
                if (this.facing == 0) {
                    init2 = -20;
                }
                GameScreen.spawnEffect((short) 0, 0, this.currentTarget.x + init2, (this.currentTarget.y - (this.currentTarget.height / 2)) + 2, this.facing, this.lastTarget);
                if (this.soundEnabled) {
                    float volume = GameConfig.volume;
                    GameConfig.setupAudio();
                }
            }
            if (this.tickCount == 20) {
                setRandomOffset(5, 5, 10, true);
                linkTarget(2, this.target);
                int init3 = 20;
                if (this.facing == 0) {
                    init3 = -20;
                }
                if (!isActive(2)) {
                    GameScreen.spawnEffect((short) 8, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.lastTarget);
                    // The effect 108 variant is 5, or 3 in mode 272.
                    int i = 5;
                    if (this.mode == 272) {
                        i = 3;
                    }
                    GameScreen.spawnEffect((short) 108, i, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.lastTarget);
                }
                if (!isActive(1)) {
                    GameScreen.spawnEffect((short) 0, 0, this.currentTarget.x + init3, (this.currentTarget.y - (this.currentTarget.height / 2)) + 2, this.facing, this.lastTarget);
                    // The effect 119 variant comes from mode: 0 for 181, 3 for 213 and 4 for 272.
                    // No other mode spawns it.
                    if (this.mode == 181 || this.mode == 213 || this.mode == 272) {
                        int init4 = 10;
                        if (this.facing == 0) {
                            init4 = -10;
                        }
                        int setId = 0;
                        if (this.mode == 213) {
                            setId = 3;
                        } else if (this.mode == 272) {
                            setId = 4;
                        }
                        GameScreen.spawnEffect((short) 119, setId, this.currentTarget.x + init4, (this.currentTarget.y - (this.currentTarget.height / 2)) + 2, this.facing, this.lastTarget);
                    }
                }
                if (this.soundEnabled) {
                    float volume = GameConfig.volume;
                    GameConfig.setupAudio();
                }
            }
            // Mode 272 alone adds effect 173 two ticks after the hit.
            if (this.tickCount == 22 && this.mode == 272) {
                int init5 = 10;
                if (this.facing == 0) {
                    init5 = -10;
                }
                GameScreen.spawnEffect((short) 173, 0, this.currentTarget.x + init5, (this.currentTarget.y - (this.currentTarget.height / 2)) + 2, this.facing, this.lastTarget);
            }
            if (this.tickCount > 11) {
                if (this.tickCount < 18) {
                    if (this.facing == 0) {
                        this.currentTarget.speedX = -(this.currentTarget.strength << 2);
                    } else {
                        this.currentTarget.speedX = this.currentTarget.strength << 2;
                    }
                    if (this.tickCount % 2 == 0 || this.mode == 35) {
                        Particle blade = new Particle(this.currentTarget.x - (this.currentTarget.speedX / 2), this.currentTarget.y);
                        this.projectiles.add(blade);
                    }
                    if (!isActive(1)) {
                        GameScreen.spawnEffect((short) 109, 0, this.currentTarget.x, this.currentTarget.y + 5, this.facing, this.lastTarget);
                    }
                    // Afterimage frame is (tickCount-12)/2, capped at the last animation frame.
                    // Tick 17 gives 2, which becomes 1 when frameCount is 2.
                    if (this.mode == 213 || this.mode == 272) {
                        Particle blade22 = new Particle(this.currentTarget.x, this.currentTarget.y + 2);
                        blade22.rank = (this.tickCount - 12) / 2;
                        if (blade22.rank >= this.animation.frameCount) {
                            blade22.rank = this.animation.frameCount - 1;
                        }
                        this.particles.add(blade22);
                    }
                } else {
                    if (this.currentTarget == GameScreen.player) {
                        Player.started = true;
                    }
                    this.currentTarget.speedX = 0;
                }
                for (int i2 = 0; i2 < this.projectiles.size(); i2++) {
                    Particle blade3 = (Particle) this.projectiles.get(i2);
                    blade3.age++;
                    if (blade3.age / 2 >= 3) {
                        this.projectiles.remove(blade3);
                        i2--;
                    }
                }
                // Afterimages are removed by index at age 5; i3 is stepped back so that the
                // element shifted into the freed slot is not skipped.
                if (this.mode == 213 || this.mode == 272) {
                    for (int i3 = 0; i3 < this.particles.size(); i3++) {
                        Particle blade4 = (Particle) this.particles.get(i3);
                        blade4.age++;
                        if (blade4.age >= 5) {
                            this.particles.removeAt(i3);
                            i3--;
                        }
                    }
                }
            }
        } else {
            onStart();
            if (this.currentTarget == GameScreen.player) {
                GameScreen.setPanelActive(true);
            }
        }
    }

    /**
     * Slide attack with the same timing as the spin, but the reappear step is 120 units. Every
     * mode adds afterimages and uses fixed variants: 1 for effect 0, 3 for 108, 4 for 119 and 1
     * for 173.
     */
    private void updateSlideState() {
        // Runs past zoomDivisor in any mode while afterimages remain; they are added only on ticks
        // 12 to 17, so the list drains within a few ticks.
        if ((this.tickCount < this.zoomDivisor || this.particles.size() != 0) && !isActive(1)) {
            if (this.tickCount >= 4 && this.tickCount <= 11) {
                this.currentTarget.intangible = true;
                if (this.currentTarget == GameScreen.player) {
                    Player.started = false;
                }
            } else {
                this.currentTarget.intangible = false;
            }
            // A shorter move than the spin's 320, with facing flipped after it in the same order.
            if (this.tickCount == 7) {
                int init = 120;
                if (this.facing == 0) {
                    init = -120;
                }
                Actor actor = this.currentTarget;
                actor.x += init;
                this.posX = this.currentTarget.x;
                this.facing = (byte) (this.facing == 0 ? 2 : 0);
                this.currentTarget.lastFacing = this.facing;
            }
            if (this.tickCount == 3) {
                SteeringActor.nudge(-10, this.target);
                int init2 = 20;
                if (this.facing == 0) {
                    init2 = -20;
                }
                GameScreen.spawnEffect((short) 0, 1, this.currentTarget.x + init2, (this.currentTarget.y - (this.currentTarget.height / 2)) + 2, this.facing, this.lastTarget);
                if (this.soundEnabled) {
                    float volume = GameConfig.volume;
                    GameConfig.setupAudio();
                }
            }
            if (this.tickCount == 20) {
                setRandomOffset(5, 5, 10, true);
                linkTarget(2, this.target);
                int init3 = 20;
                if (this.facing == 0) {
                    init3 = -20;
                }
                if (!isActive(2)) {
                    GameScreen.spawnEffect((short) 8, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.lastTarget);
                    GameScreen.spawnEffect((short) 108, 3, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.lastTarget);
                }
                if (!isActive(1)) {
                    GameScreen.spawnEffect((short) 0, 1, this.currentTarget.x + init3, (this.currentTarget.y - (this.currentTarget.height / 2)) + 2, this.facing, this.lastTarget);
                    int init4 = 10;
                    if (this.facing == 0) {
                        init4 = -10;
                    }
                    GameScreen.spawnEffect((short) 119, 4, this.currentTarget.x + init4, (this.currentTarget.y - (this.currentTarget.height / 2)) + 2, this.facing, this.lastTarget);
                }
                if (this.soundEnabled) {
                    float volume = GameConfig.volume;
                    GameConfig.setupAudio();
                }
            }
            if (this.tickCount == 22) {
                int init5 = 10;
                if (this.facing == 0) {
                    init5 = -10;
                }
                GameScreen.spawnEffect((short) 173, 1, this.currentTarget.x + init5, (this.currentTarget.y - (this.currentTarget.height / 2)) + 2, this.facing, this.lastTarget);
            }
            if (this.tickCount > 11) {
                if (this.tickCount < 18) {
                    if (this.facing == 0) {
                        this.currentTarget.speedX = -(this.currentTarget.strength << 2);
                    } else {
                        this.currentTarget.speedX = this.currentTarget.strength << 2;
                    }
                    if (this.tickCount % 2 == 0 || this.mode == 35) {
                        Particle blade = new Particle(this.currentTarget.x - (this.currentTarget.speedX / 2), this.currentTarget.y);
                        this.projectiles.add(blade);
                    }
                    if (!isActive(1)) {
                        GameScreen.spawnEffect((short) 109, 0, this.currentTarget.x, this.currentTarget.y + 5, this.facing, this.lastTarget);
                    }
                    // Added on each dash tick, ticks 12 to 17, in every mode; unlike the spin
                    // state, no mode check applies.
                    Particle blade22 = new Particle(this.currentTarget.x, this.currentTarget.y + 2);
                    blade22.rank = (this.tickCount - 12) / 2;
                    if (blade22.rank >= this.animation.frameCount) {
                        blade22.rank = this.animation.frameCount - 1;
                    }
                    this.particles.add(blade22);
                } else {
                    if (this.currentTarget == GameScreen.player) {
                        Player.started = true;
                    }
                    this.currentTarget.speedX = 0;
                }
                for (int i = 0; i < this.projectiles.size(); i++) {
                    Particle blade3 = (Particle) this.projectiles.get(i);
                    blade3.age++;
                    if (blade3.age / 2 >= 3) {
                        this.projectiles.remove(blade3);
                        i--;
                    }
                }
                for (int i2 = 0; i2 < this.particles.size(); i2++) {
                    Particle blade4 = (Particle) this.particles.get(i2);
                    blade4.age++;
                    if (blade4.age >= 5) {
                        this.particles.removeAt(i2);
                        i2--;
                    }
                }
            }
        } else {
            onStart();
            if (this.currentTarget == GameScreen.player) {
                GameScreen.setPanelActive(true);
            }
        }
    }

    /**
     * Short hit reaction: a push and pull on speedX, then a hit effect at boundaryX/boundaryY on
     * tick zoomDivisor. The state ends on that tick, or on tick 4 when zoomDivisor is below 4.
     */
    private void updateEntryState() {
        if (!isActive(1)) {
            // Speed profile: dx on ticks 0 and 1, -dx on ticks 2 to 4, then 0. None of it is
            // applied while isActive(1) holds.
            if (this.tickCount < 2) {
                this.currentTarget.speedX = this.dx;
            } else if (this.tickCount < 5) {
                this.currentTarget.speedX = -this.dx;
            } else {
                this.currentTarget.speedX = 0;
            }
        }
        // The equality test means this fires only if tickCount lands exactly on zoomDivisor.
        if (this.tickCount == this.zoomDivisor) {
            if (!isActive(1)) {
                this.currentTarget.speedX = 0;
            }
            // Mode 144 uses effect 11 with up to 5 and 10 of jitter and links target; other modes
            // use effect 1 with up to 15 of jitter on each axis.
            if (this.mode == 144) {
                GameScreen.spawnEffect((short) 11, 0, this.boundaryX + MathUtil.randomBelow(5), this.boundaryY + MathUtil.randomBelow(10), this.facing, this.lastTarget);
                linkTarget(0, this.target);
            } else {
                GameScreen.spawnEffect((short) 1, 0, this.boundaryX + MathUtil.randomBelow(15), this.boundaryY + MathUtil.randomBelow(15), this.facing, this.lastTarget);
            }
            // Example: with zoomDivisor 2 the hit fires on tick 2 and the state ends on tick 4;
            // with zoomDivisor 6 both happen on tick 6.
            if (this.zoomDivisor >= 4) {
                if (!isActive(1)) {
                    this.currentTarget.speedX = 0;
                }
                onStart();
            }
        }
        if (this.zoomDivisor < 4 && this.tickCount == 4) {
            if (!isActive(1)) {
                this.currentTarget.speedX = 0;
            }
            onStart();
        }
    }

    /**
     * Like the entry state, but speed is velX on ticks 0 and 1 and then -velX until the end. It
     * finishes on the first tick at or past zoomDivisor, so a skipped tick still ends it.
     */
    private void updateExitState() {
        if (!isActive(1)) {
            if (this.tickCount < 2) {
                this.currentTarget.speedX = this.velX;
            } else {
                this.currentTarget.speedX = -this.velX;
            }
        }
        if (this.tickCount >= this.zoomDivisor) {
            if (!isActive(1)) {
                this.currentTarget.speedX = 0;
            }
            // The effect depends on mode: 8 with a link for 149, 11 with a link for 143, else 1
            // with wider jitter.
            if (this.mode == 149) {
                GameScreen.spawnEffect((short) 8, 0, this.boundaryX + MathUtil.randomBelow(5), this.boundaryY + MathUtil.randomBelow(10), this.facing, this.lastTarget);
                linkTarget(0, this.target);
            } else if (this.mode == 143) {
                GameScreen.spawnEffect((short) 11, 0, this.boundaryX + MathUtil.randomBelow(5), this.boundaryY + MathUtil.randomBelow(10), this.facing, this.lastTarget);
                linkTarget(0, this.target);
            } else {
                GameScreen.spawnEffect((short) 1, 0, this.boundaryX + MathUtil.randomBelow(15), this.boundaryY + MathUtil.randomBelow(15), this.facing, this.lastTarget);
            }
            onStart();
        }
    }

    /**
     * Death: on tick 7 sound is flushed and effect 89 spawns. From then on velY is held at 6, and
     * at zoomDivisor each animator minion gets a pair of effects before the state ends.
     */
    private void updateDeathState() {
        if (this.tickCount == 7) {
            flushSound();
            int spawnX = this.posX;
            // The effect sits 15 units toward facing, so facing 0 moves it to lower x, and 20
            // below posY.
            if (this.facing == 0) {
                spawnX -= 15;
            } else {
                spawnX += 15;
            }
            GameScreen.spawnEffect((short) 89, 0, spawnX, this.posY + 20, this.facing, this.lastTarget);
        }
        if (this.tickCount >= 7) {
            this.velY = 6;
        }
        // Uses >= so that the state still ends if tickCount passes zoomDivisor without landing on
        // it.
        if (this.tickCount >= this.zoomDivisor) {
            setRandomOffset(3, 5, 10, false);
            for (int i = 0; i < this.animator.size(); i++) {
                Offset3 entry;
                Actor minion;
                if ((entry = (Offset3) this.animator.get(i)) != null && (minion = Actor.findActor((int) entry.kindCode, entry.tier)) != null) {
                    GameScreen.spawnEffect((short) 52, 0, minion.x, minion.y + 10, this.facing, this.lastTarget);
                    GameScreen.spawnEffect((short) 8, 0, minion.x, minion.y - (minion.height / 2), this.facing, this.lastTarget);
                }
            }
            onStart();
        }
    }

    /**
     * Burst attack: launch on tick 10, an impact at zoomDivisor that is moved 10 ticks later, then
     * one mirrored pair from stepOffsets on each odd tick until the table runs out.
     */
    private void updateBurstState() {
        if (this.tickCount == 1) {
            // Fixed table; row {100, -42, 2} spawns variant 2 at posX±100, 42 above posY.
            this.stepOffsets = new int[][]{{34, -30, 1}, {67, -44, 1}, {100, -42, 2}, {126, -17, 1}};
        }
        // Aims at boundaryX and at a point target.height plus 50 above boundaryY, measured from
        // this actor's position. When isActive(3) holds, no launch happens and zoomDivisor is not
        // extended.
        if (this.tickCount == 10 && !isActive(3)) {
            int relX = this.boundaryX - this.posX;
            int relY = this.boundaryY - this.target.height - this.posY - 50;
            launchProjectile(relX, relY, (Mover) null);
            this.spareI = angleToIndex(MathUtil.angleOf(relX, relY));
            // Example: zoomDivisor 20 moves the impact to tick 30, and the pairs then fall on
            // ticks 31, 33, 35 and 37.
            this.zoomDivisor += 10;
        }
        if (this.tickCount == this.zoomDivisor) {
            setRandomOffset(5, 5, 10, true);
            GameScreen.spawnEffect((short) 120, 0, this.posX, this.posY, this.facing, this.lastTarget);
            for (int i = 0; i < this.animator.size(); i++) {
                Offset3 entry;
                Actor minion;
                if ((entry = (Offset3) this.animator.get(i)) != null && (minion = Actor.findActor((int) entry.kindCode, entry.tier)) != null) {
                    GameScreen.spawnEffect((short) 93, 2, minion.x + MathUtil.randomBelow(10), (minion.y - minion.height) + MathUtil.randomBelow(10), this.facing, this.lastTarget);
                }
            }
            // The cursor is reset here, so the pairs that follow start at row 0 whatever the
            // cursor held before.
            this.spawnIndex = 0;
            this.velX = 0;
            this.velY = 0;
        }
        // Every other tick after the hit, spawn one mirrored pair from the step table
        if (this.tickCount > this.zoomDivisor && this.tickCount % 2 == 1) {
            if (!GameState.paused) {
                for (int s = 0; s < 2; s++) {
                    // s=0 places the effect at +x and s=1 at -x, both at the same height.
                    GameScreen.spawnEffect((short) 120, this.stepOffsets[this.spawnIndex][2], this.posX + (this.stepOffsets[this.spawnIndex][0] * (s == 0 ? 1 : -1)), this.posY + this.stepOffsets[this.spawnIndex][1], this.facing, this.lastTarget);
                }
            }
            // The row is used up even while paused, so pausing drops that pair and does not delay
            // it.
            this.spawnIndex++;
            // With four rows the state ends on the fourth odd tick after the impact.
            if (this.spawnIndex >= this.stepOffsets.length) {
                onStart();
            }
        }
    }

    /**
     * Volley attack: works like updateBurstState, but it uses effect 168 and random variants, and
     * adds two side movers aimed 80 units to either side of the main shot.
     */
    private void updateVolleyState() {
        if (this.tickCount == 1) {
            // Variants are drawn once per volley, on tick 1, so both halves of a mirrored pair
            // share the same variant.
            this.stepOffsets = new int[][]{{40, -60, MathUtil.randomBetween(2, 4)}, {80, -25, MathUtil.randomBetween(1, 3)}, {120, -60, MathUtil.randomBetween(2, 4)}, {160, -25, MathUtil.randomBetween(2, 4)}};
        }
        if (this.tickCount == 10 && !isActive(3)) {
            int relX = this.boundaryX - this.posX;
            int relY = this.boundaryY - this.target.height - this.posY - 50;
            launchProjectile(relX, relY, (Mover) null);
            this.spareI = angleToIndex(MathUtil.angleOf(relX, relY));
            this.zoomDivisor += 10;
            // unitScale is set to 14 before the two side launches, so they use that value, while
            // the main launch above used whatever value unitScale held before.
            this.unitScale = 14;
            this.auxItemA = launchProjectile((this.boundaryX + 80) - this.posX, relY, new Mover());
            this.auxItemB = launchProjectile((this.boundaryX - 80) - this.posX, relY, new Mover());
            this.auxIndexA = angleToIndex(MathUtil.angleOf((this.boundaryX + 80) - this.posX, relY));
            this.attackPhase = angleToIndex(MathUtil.angleOf((this.boundaryX - 80) - this.posX, relY));
        }
        // The side movers advance only between the launch and the impact, and a null mover is
        // skipped.
        if (this.tickCount > 10 && this.tickCount < this.zoomDivisor) {
            if (this.auxItemA != null) {
                this.auxItemA.advance();
            }
            if (this.auxItemB != null) {
                this.auxItemB.advance();
            }
        }
        if (this.tickCount == this.zoomDivisor) {
            setRandomOffset(5, 5, 10, true);
            // Impact effect 168 uses variant 1, in place of the burst state's effect 120.
            GameScreen.spawnEffect((short) 168, 1, this.posX, this.posY, this.facing, this.lastTarget);
            for (int i = 0; i < this.animator.size(); i++) {
                Offset3 entry;
                Actor minion;
                if ((entry = (Offset3) this.animator.get(i)) != null && (minion = Actor.findActor((int) entry.kindCode, entry.tier)) != null) {
                    GameScreen.spawnEffect((short) 93, 2, minion.x + MathUtil.randomBelow(10), (minion.y - minion.height) + MathUtil.randomBelow(10), this.facing, this.lastTarget);
                }
            }
            this.spawnIndex = 0;
            this.velX = 0;
            this.velY = 0;
        }
        if (this.tickCount > this.zoomDivisor && this.tickCount % 2 == 1) {
            if (!GameState.paused) {
                for (int s = 0; s < 2; s++) {
                    GameScreen.spawnEffect((short) 168, this.stepOffsets[this.spawnIndex][2], this.posX + (this.stepOffsets[this.spawnIndex][0] * (s == 0 ? 1 : -1)), this.posY + this.stepOffsets[this.spawnIndex][1], this.facing, this.lastTarget);
                }
            }
            this.spawnIndex++;
            // Ends after the fourth row, which also falls on the fourth odd tick after the impact.
            if (this.spawnIndex >= this.stepOffsets.length) {
                onStart();
            }
        }
    }
}
