/*
 * Runs one tick of several battle animations for a sprite, choosing the step by the inherited
 * tickCounter. Most routines launch Mover projectiles into bullets, call advance() on each every
 * tick, fire WorldScreen effects when one arrives, and drop it once its steps pass its height plus
 * a margin. The wave and pair routines also leave a trail Particle in effects for each Mover on
 * each tick and age those out. Within a tick the order is spawn, then update the lists, then the
 * stop check. Each routine calls onStop once tickCounter reaches maxAttempts, and some also wait
 * for bullets or effects to empty first.
 */
package game5;

public final class Stage2 extends Sprite {
    /**
     * Cursor into the inherited effect list of Placements. It grows by one for each volley slot,
     * even when the placement is null or its actor is not found. It keeps growing in the
     * random-target branch too, so its parity (or value mod 4) sets each Mover's ticks.
     */
    private int spawnIndex;
    /**
     * Controls every Audio.play call in these routines; when false, the routines run silently but
     * are otherwise unchanged.
     */
    private boolean soundEnabled;
    /**
     * The actor being aimed at. Its x, y and height give aim points and impact positions, usually
     * at its vertical middle (y - height/2).
     */
    private Actor target;
    /**
     * Holds Movers in most routines. tickFallingDebris and tickPlayerMarkers store Particles here
     * instead, so each routine's cast only holds while that routine owns the list.
     */
    private ObjectList bullets;
    /**
     * Trail or spark Particles, aged each tick and removed once they pass their age or lifetime
     * limit.
     */
    private ObjectList effects;
    /**
     * A horizontal origin or destination kept across ticks. The sweep routines recompute it each
     * tick, and tickPlayerSlide sets it at one tick and reads it at a later one.
     */
    private int savedX;
    /**
     * In tickFallingDebris, particles at an index below this count are recycled when they land,
     * and those at or above it are removed.
     */
    private int burstCount2;

    /**
     * Single aimed shot. Control of targetEntity is suspended during ticks 2–16, one Mover flies
     * from the sprite's position to the target at tick 14, and the routine finishes once that
     * Mover is gone.
     */
    private void tickTargetVolley() {
        if (this.tickCounter == 8 && this.soundEnabled) {
            float volume = Audio.volume;
            Audio.play();
        }
        // Control comes back outside ticks 2–16. Inside that window it is only switched off when
        // isReady(1) is false, so otherwise it keeps whatever value it had.
        if (this.tickCounter < 2 || this.tickCounter > 16) {
            this.targetEntity.controlEnabled = true;
        } else if (!isReady(1)) {
            this.targetEntity.controlEnabled = false;
        }
        if (this.tickCounter == 14 && !isReady(2)) {
            // The aim is the target's offset from the sprite's position, for example a target at
            // x=200 with posX=120 gives dx=80.
            bullets.add(fillScaledSize(this.target.x - this.posX, this.target.y - this.posY, new Mover()));
        }
        int i2 = 0;
        // Removing the current element shifts the next one into slot i2. The decrement offsets the
        // i2++ so that element is still visited this tick.
        while (i2 < this.bullets.size()) {
            Mover mover = (Mover) this.bullets.get(i2);
            mover.advance();
            if (mover.steps >= mover.height) {
                this.bullets.remove(mover);
                i2--;
            }
            i2++;
        }
        // The end waits for tickCounter and for an empty bullet list, so a Mover still in flight
        // delays the impact effects and onStop.
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            if (!isReady(2)) {
                if (this.soundEnabled) {
                    float volume = Audio.volume;
                    Audio.play();
                }
                WorldScreen.spawnEffect((short) 41, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.followEntity);
                WorldScreen.spawnEffect((short) 8, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.followEntity);
            }
            onStop();
        }
    }

    /**
     * Rain attack. Two Movers arc up above the target at ticks 10 and 16, random drops fall around
     * the target during ticks 24–34, and the routine ends with a screen shake and impact effects
     * once no Mover is left.
     */
    private void tickRainFall() {
        if (this.tickCounter == 2 && this.soundEnabled) {
            float volume = Audio.volume;
            Audio.play();
        }
        if (this.tickCounter < 2 || this.tickCounter > 16) {
            this.targetEntity.controlEnabled = true;
        } else if (!isReady(1)) {
            this.targetEntity.controlEnabled = false;
        }
        // Drops appear on any tick in 24–34 where roll(4) is nonzero. Each such tick adds between
        // 1 and 3 drops, scattered horizontally by randomOffset(0, 25) and placed 10 above the
        // target's y.
        if (this.tickCounter >= 24 && this.tickCounter <= 34 && !isReady(2) && MathUtil.roll(4) != 0) {
            int i2 = 0;
            int randomBetween = MathUtil.randomBetween(1, 3);
            while (i2 < randomBetween) {
                WorldScreen.spawnEffect((short) 90, 1, this.target.x + MathUtil.randomOffset(0, 25), this.target.y - 10, this.facing, this.followEntity);
                i2++;
            }
        }
        int i3 = 0;
        while (i3 < this.bullets.size()) {
            Mover mover = (Mover) this.bullets.get(i3);
            mover.advance();
            if (mover.steps >= mover.height) {
                this.bullets.remove(mover);
                i3--;
            }
            i3++;
        }
        if ((this.tickCounter == 10 || this.tickCounter == 16) && !isReady(3)) {
            // The aim is 60 above the target relative to the sprite. The rectangle runs from the
            // sprite's x at targetEntity's vertical middle to 70 above the target.
            Mover fillScaledRect = fillScaledRect(this.target.x - this.posX, (this.target.y - 60) - this.posY, new Mover(), this.posX, this.targetEntity.y - (this.targetEntity.height / 2), this.target.x, this.target.y - 70);
            fillScaledRect.ticks = 1;
            this.bullets.add(fillScaledRect);
        }
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            if (!isReady(2)) {
                if (this.soundEnabled) {
                    float volume = Audio.volume;
                    Audio.play();
                }
                shakeScreen(5, 5, 10, true);
                WorldScreen.spawnEffect((short) 41, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.followEntity);
                WorldScreen.spawnEffect((short) 8, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.followEntity);
                WorldScreen.spawnEffect((short) 108, 8, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.followEntity);
            }
            onStop();
        }
    }

    /**
     * Volley aimed at the actors listed in the effect Placements, one shot every third tick, with
     * random shots once the list runs out. Every Mover drops a trail Particle each tick, and only
     * placement shots trigger impact effects when they arrive.
     */
    private void tickSpawnWave() {
        if (this.tickCounter == 4) {
            shakeScreen(5, 5, 10, true);
        }
        // On the shooting ticks, targetEntity's variant may flicker on a coin flip, and auxZ
        // mirrors it so both stay in step.
        if (this.tickCounter >= 6 && this.tickCounter <= this.maxAttempts) {
            if (!isReady(1) && MathUtil.roll(2) == 0) {
                Actor actor = this.targetEntity;
                actor.variant = MathUtil.randomIndex(2);
                this.auxZ = this.targetEntity.variant;
            }
            // With the window starting at 6, shots come at ticks 6, 9, 12 and so on up to
            // maxAttempts.
            if (this.tickCounter % 3 == 0) {
                if (this.soundEnabled) {
                    float volume = Audio.volume;
                    Audio.play();
                }
                if (this.spawnIndex < this.effect.size()) {
                    Placement placement = (Placement) this.effect.get(this.spawnIndex);
                    this.spawnIndex++;
                    // A null placement or an actor that cannot be found still uses up its slot,
                    // because spawnIndex was already advanced.
                    Actor findActor = placement != null ? Actor.findActor((int) placement.id, placement.kind) : null;
                    if (findActor != null) {
                        int i3 = findActor.x - this.posX;
                        // Aims at the found actor's x and at its y raised by half of
                        // targetEntity's height, measured from the sprite's position.
                        int i4 = (findActor.y - (this.targetEntity.height / 2)) - this.posY;
                        Mover mover = new Mover();
                        // jitter the origin height for this shot only
                        int i5 = this.posY;
                        this.posY += MathUtil.randomIndex(15);
                        Mover fillScaledSize = fillScaledSize(i3, i4, mover);
                        // posY is restored right after building the Mover, so later code and later
                        // shots start from the unjittered origin.
                        this.posY = i5;
                        // width 1 marks a shot that fires impact effects on arrival. threshold
                        // keeps it alive for that many extra steps after it arrives, so its trail
                        // keeps going.
                        fillScaledSize.width = 1;
                        fillScaledSize.threshold = 0;
                        if (this.stage == 220 || this.stage == 293) {
                            fillScaledSize.threshold = 5;
                        }
                        // The alternating 0/1 is copied into each trail Particle's timer, so
                        // neighbouring shots' trails are stamped differently.
                        fillScaledSize.ticks = this.spawnIndex % 2;
                        this.bullets.add(fillScaledSize);
                    }
                } else if (!GameState.spawnLocked) {
                    this.spawnIndex++;
                    // Random shot once the placements are used up, and only while
                    // GameState.spawnLocked is false. The horizontal offset is reserved*140 plus
                    // randomIndex(20): with reserved=1 it lies beyond 140, and with reserved=-1 it
                    // lies around -140.
                    int randomIndex = MathUtil.randomIndex(20) + (this.reserved * 140);
                    int randomIndex2 = MathUtil.randomIndex(80);
                    Mover mover2 = new Mover();
                    int i6 = this.posY;
                    this.posY += MathUtil.randomIndex(15);
                    Mover fillScaledSize2 = fillScaledSize(randomIndex, randomIndex2, mover2);
                    this.posY = i6;
                    // width 0: random shots leave trails but fire no impact effects.
                    fillScaledSize2.width = 0;
                    if (this.stage == 220 || this.stage == 293) {
                        fillScaledSize2.threshold = 5;
                    }
                    fillScaledSize2.ticks = this.spawnIndex % 2;
                    this.bullets.add(fillScaledSize2);
                }
            }
        }
        // The stop check runs before this tick's trail update, and every live Mover added a trail
        // Particle last tick. So onStop only comes after all Movers are gone and every trail has
        // aged past legPart.maxAge.
        if (this.tickCounter >= this.maxAttempts && this.effects.size() == 0) {
            if (!isReady(1)) {
                this.targetEntity.variant = 0;
            }
            onStop();
        }
        int i7 = 0;
        // Each trail Particle gains one age per tick, and the list is walked with the same
        // remove-and-step-back pattern as bullets.
        while (i7 < this.effects.size()) {
            Particle particle = (Particle) this.effects.get(i7);
            particle.age++;
            if (particle.age >= this.legPart.maxAge) {
                this.effects.remove(particle);
                i7--;
            }
            i7++;
        }
        int i8 = 0;
        while (i8 < this.bullets.size()) {
            Mover mover3 = (Mover) this.bullets.get(i8);
            mover3.advance();
            Particle particle2 = new Particle(mover3.x, mover3.y);
            particle2.timer = mover3.ticks;
            this.effects.add(particle2);
            // steps == height is true on exactly one tick per Mover, so a width-1 shot fires its
            // impact effects once even though it stays alive for threshold more steps.
            if (mover3.steps == mover3.height && mover3.width == 1) {
                WorldScreen.spawnEffect((short) 35, 0, mover3.x, mover3.y, this.facing, this.followEntity);
                int i9 = 7;
                // Stage 293 uses variant 0 for the second impact effect, and every other stage
                // uses 7.
                if (this.stage == 293) {
                    i9 = 0;
                }
                WorldScreen.spawnEffect((short) 108, i9, mover3.x, mover3.y, this.facing, this.followEntity);
            }
            // A Mover is removed after height + threshold steps. With height 20 and threshold 5,
            // that is the tick where steps reaches 25.
            if (mover3.steps >= mover3.height + mover3.threshold) {
                this.bullets.remove(mover3);
                i8--;
            }
            i8++;
        }
    }

    /**
     * Mirrored version of tickSpawnWave. Each volley slot launches two Movers, one aimed at +dx
     * and one at -dx with the same dy. Their mode values are opposite and depend on facing, and
     * each trail Particle takes the mode of its Mover as its kind.
     */
    private void tickSpawnPair() {
        if (this.tickCounter == 4) {
            shakeScreen(5, 5, 10, true);
        }
        if (this.tickCounter >= 6 && this.tickCounter <= this.maxAttempts) {
            if (!isReady(1) && MathUtil.roll(2) == 0) {
                Actor actor = this.targetEntity;
                actor.variant = MathUtil.randomIndex(2);
                this.auxZ = this.targetEntity.variant;
            }
            if (this.tickCounter % 3 == 0) {
                if (this.soundEnabled) {
                    float volume = Audio.volume;
                    Audio.play();
                }
                if (this.spawnIndex < this.effect.size()) {
                    Placement placement = (Placement) this.effect.get(this.spawnIndex);
                    this.spawnIndex++;
                    Actor findActor = placement != null ? Actor.findActor((int) placement.id, placement.kind) : null;
                    if (findActor != null) {
                        int i = findActor.x - this.posX;
                        int i2 = (findActor.y - (this.targetEntity.height / 2)) - this.posY;
                        Mover mover = new Mover();
                        int i3 = this.posY;
                        this.posY += MathUtil.randomIndex(15);
                        Mover fillScaledSize = fillScaledSize(i, i2, mover);
                        this.posY = i3;
                        fillScaledSize.width = 1;
                        fillScaledSize.threshold = 0;
                        // threshold ends at 5 here whatever the stage, so every paired shot
                        // lingers 5 steps past arrival.
                        fillScaledSize.threshold = 5;
                        // ticks cycles through 0–3 because it uses mod 4, not the 0/1 of
                        // tickSpawnWave.
                        fillScaledSize.ticks = this.spawnIndex % 4;
                        // The two Movers of a pair always get opposite modes: facing 2 gives the
                        // first mode 2 and the mirror mode 0, and any other facing swaps them.
                        if (this.facing == 2) {
                            fillScaledSize.mode = 2;
                        } else {
                            fillScaledSize.mode = 0;
                        }
                        this.bullets.add(fillScaledSize);
                        Mover mover3 = new Mover();
                        // The mirror shot is built after posY was restored, so only the first
                        // Mover of the pair gets the vertical jitter.
                        Mover fillScaledSize2 = fillScaledSize(-i, i2, mover3);
                        fillScaledSize2.width = 1;
                        fillScaledSize2.threshold = 5;
                        fillScaledSize2.ticks = this.spawnIndex % 4;
                        if (this.facing == 2) {
                            fillScaledSize2.mode = 0;
                        } else {
                            fillScaledSize2.mode = 2;
                        }
                        this.bullets.add(fillScaledSize2);
                    }
                } else if (!GameState.spawnLocked) {
                    this.spawnIndex++;
                    int randomIndex = MathUtil.randomIndex(20) + (this.reserved * 140);
                    int randomIndex2 = MathUtil.randomIndex(80);
                    Mover mover4 = new Mover();
                    int i4 = this.posY;
                    this.posY += MathUtil.randomIndex(15);
                    Mover fillScaledSize3 = fillScaledSize(randomIndex, randomIndex2, mover4);
                    this.posY = i4;
                    fillScaledSize3.width = 0;
                    fillScaledSize3.threshold = 5;
                    fillScaledSize3.ticks = this.spawnIndex % 4;
                    if (this.facing == 2) {
                        fillScaledSize3.mode = 2;
                    } else {
                        fillScaledSize3.mode = 0;
                    }
                    this.bullets.add(fillScaledSize3);
                    Mover mover5 = new Mover();
                    mover5.width = 0;
                    mover5.threshold = 5;
                    mover5.ticks = this.spawnIndex % 4;
                    // The mirror's fields are set before fillScaledSize, and the mode is set after
                    // it, so this Mover's mode matches the facing rule of the placement branch.
                    Mover fillScaledSize4 = fillScaledSize(-randomIndex, randomIndex2, mover5);
                    if (this.facing == 2) {
                        fillScaledSize4.mode = 0;
                    } else {
                        fillScaledSize4.mode = 2;
                    }
                    this.bullets.add(fillScaledSize4);
                }
            }
        }
        // As in tickSpawnWave, onStop only comes after all Movers are gone and all trails have
        // aged past legPart.maxAge.
        if (this.tickCounter >= this.maxAttempts && this.effects.size() == 0) {
            if (!isReady(1)) {
                this.targetEntity.variant = 0;
            }
            onStop();
        }
        int i5 = 0;
        while (i5 < this.effects.size()) {
            Particle particle = (Particle) this.effects.get(i5);
            particle.age++;
            if (particle.age >= this.legPart.maxAge) {
                this.effects.remove(particle);
                i5--;
            }
            i5++;
        }
        int i6 = 0;
        while (i6 < this.bullets.size()) {
            Mover mover5 = (Mover) this.bullets.get(i6);
            mover5.advance();
            Particle particle2 = new Particle(mover5.x, mover5.y);
            particle2.timer = mover5.ticks;
            // Copying mode into kind lets each trail Particle match the direction of its Mover.
            particle2.kind = mover5.mode;
            this.effects.add(particle2);
            if (mover5.steps == mover5.height && mover5.width == 1) {
                WorldScreen.spawnEffect((short) 35, 0, mover5.x, mover5.y, this.facing, this.followEntity);
                // Unlike tickSpawnWave, the second impact effect always uses variant 0, whatever
                // the stage.
                WorldScreen.spawnEffect((short) 108, 0, mover5.x, mover5.y, this.facing, this.followEntity);
            }
            if (mover5.steps >= mover5.height + mover5.threshold) {
                this.bullets.remove(mover5);
                i6--;
            }
            i6++;
        }
    }

    /**
     * Staggered Movers from bullets, each waiting for its turn before it starts moving. Only the
     * one in slot 0 fires impact effects when it arrives, and an effect at limitX/limitY ends the
     * routine once the list is empty.
     */
    private void tickWaveRing() {
        // The play call repeats on every tick from 3 onward while sound is enabled.
        if (this.tickCounter >= 3 && this.soundEnabled) {
            float volume = Audio.volume;
            Audio.play();
        }
        int i2 = 0;
        while (i2 < this.bullets.size()) {
            // The Mover in slot i2 starts once tickCounter > 4*i2 + 3: slot 0 at tick 4, slot 1 at
            // tick 8, slot 2 at tick 12. Because removal shifts slots down, the delay applies to a
            // Mover's current slot, not the slot it started in.
            if (this.tickCounter > (i2 << 2) + 3) {
                Mover mover = (Mover) this.bullets.get(i2);
                mover.advance();
                int i3 = 1;
                // The bitwise & of two 0/1 flags means "first slot and just arrived", so impacts
                // are only fired for the Mover currently in slot 0.
                if (((i2 == 0 ? 1 : 0) & (mover.steps == mover.height ? 1 : 0)) != 0) {
                    WorldScreen.spawnEffect((short) 19, 0, mover.targetX, mover.targetY, this.facing, this.followEntity);
                    WorldScreen.spawnEffect((short) 108, 8, mover.targetX, mover.targetY, this.facing, this.followEntity);
                }
                int i4 = mover.steps;
                int i5 = mover.height + 15;
                // A Mover is removed 15 steps after arriving, which gives its last frames time to
                // show.
                if ((i4 >= i5 ? (byte) i3 : 0) != 0) {
                    this.bullets.removeAt(i2);
                    i2--;
                }
            }
            i2++;
        }
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            WorldScreen.spawnEffect((short) 1, 0, this.limitX, this.limitY, this.facing, this.followEntity);
            onStop();
        }
    }

    /**
     * Three-shot sweep from a point 30 units ahead of the sprite toward limitX/limitY. Two Movers
     * are launched at tick 2 with vertical offsets of -8 and +8, and a centre one at tick 4.
     */
    private void tickSweepCenter() {
        if (this.tickCounter >= 2 && this.soundEnabled) {
            float volume = Audio.volume;
            Audio.play();
        }
        // savedX is recomputed each tick, so i2 always equals reserved*30, for example 30 when
        // reserved is 1 and -30 when it is -1.
        this.savedX = this.posX + (reserved * 30);
        int i2 = this.savedX - this.posX;
        if (this.tickCounter == 2) {
            this.bullets.add(fillScaledRect(i2, -8, new Mover(), this.savedX, this.posY, this.limitX, this.limitY));
            this.bullets.add(fillScaledRect(i2, 8, new Mover(), this.savedX, this.posY, this.limitX, this.limitY));
        }
        if (this.tickCounter == 4) {
            this.bullets.add(fillScaledRect(i2, 0, new Mover(), this.savedX, this.posY, this.limitX, this.limitY));
        }
        int i3 = 0;
        while (i3 < this.bullets.size()) {
            Mover mover = (Mover) this.bullets.get(i3);
            mover.advance();
            int i4 = 1;
            // Only the Mover in slot 0 fires impact effects, and only on the tick it arrives.
            if (((i3 == 0 ? 1 : 0) & (mover.steps == mover.height ? 1 : 0)) != 0) {
                WorldScreen.spawnEffect((short) 123, 3, mover.targetX, mover.targetY, this.facing, this.followEntity);
                WorldScreen.spawnEffect((short) 108, 3, mover.targetX, mover.targetY, this.facing, this.followEntity);
            }
            int i5 = mover.steps;
            // Movers here stay 25 steps past arrival before removal, compared with 15 in
            // tickWaveRing.
            int i6 = mover.height + 25;
            if ((i5 >= i6 ? (byte) i4 : 0) != 0) {
                this.bullets.removeAt(i3);
                i3--;
            }
            i3++;
        }
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            WorldScreen.spawnEffect((short) 1, 0, this.limitX, this.limitY, this.facing, this.followEntity);
            onStop();
        }
    }

    /**
     * Five-shot sweep fanning in toward the centre. Pairs at ±14 go out at tick 2, pairs at ±8 at
     * tick 4, and the centre shot at tick 6, all from savedX toward limitX/limitY.
     */
    private void tickSweepSpread() {
        if (this.tickCounter >= 2 && this.soundEnabled) {
            float volume = Audio.volume;
            Audio.play();
        }
        this.savedX = this.posX + (reserved * 30);
        int i2 = this.savedX - this.posX;
        if (this.tickCounter == 2) {
            this.bullets.add(fillScaledRect(i2, -14, new Mover(), this.savedX, this.posY, this.limitX, this.limitY));
            this.bullets.add(fillScaledRect(i2, 14, new Mover(), this.savedX, this.posY, this.limitX, this.limitY));
        }
        if (this.tickCounter == 4) {
            this.bullets.add(fillScaledRect(i2, -8, new Mover(), this.savedX, this.posY, this.limitX, this.limitY));
            this.bullets.add(fillScaledRect(i2, 8, new Mover(), this.savedX, this.posY, this.limitX, this.limitY));
        }
        if (this.tickCounter == 6) {
            this.bullets.add(fillScaledRect(i2, 0, new Mover(), this.savedX, this.posY, this.limitX, this.limitY));
        }
        int i3 = 0;
        while (i3 < this.bullets.size()) {
            Mover mover = (Mover) this.bullets.get(i3);
            mover.advance();
            int i4 = 1;
            // As in tickSweepCenter, impacts come only from the Mover in slot 0 when it arrives,
            // but with effect 19 and variant 7.
            if (((i3 == 0 ? 1 : 0) & (mover.steps == mover.height ? 1 : 0)) != 0) {
                WorldScreen.spawnEffect((short) 19, 0, mover.targetX, mover.targetY, this.facing, this.followEntity);
                WorldScreen.spawnEffect((short) 108, 7, mover.targetX, mover.targetY, this.facing, this.followEntity);
            }
            int i5 = mover.steps;
            int i6 = mover.height + 25;
            if ((i5 >= i6 ? (byte) i4 : 0) != 0) {
                this.bullets.removeAt(i3);
                i3--;
            }
            i3++;
        }
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            WorldScreen.spawnEffect((short) 1, 0, this.limitX, this.limitY, this.facing, this.followEntity);
            onStop();
        }
    }

    /**
     * Falling debris Particles in bullets, each moving by its velocity every tick. When one lands,
     * either it is recycled and sends up a short-lived spark into effects, or it is removed,
     * depending on its index. The routine ends at maxAttempts without waiting for either list to
     * empty.
     */
    private void tickFallingDebris() {
        if (this.tickCounter >= 4 && this.soundEnabled) {
            float volume = Audio.volume;
            Audio.play();
        }
        if (this.tickCounter == 5) {
            WorldScreen.spawnEffect((short) 19, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.followEntity);
        }
        int i2 = 0;
        while (i2 < this.bullets.size()) {
            Particle particle = (Particle) this.bullets.get(i2);
            particle.x += particle.velX;
            particle.y += particle.velY;
            // Landing means y reaching 40. Particles that have not landed just keep moving.
            if (particle.y >= 40) {
                // Slots below burstCount2 are reset by initParticle and stay in the list, so the
                // index is not stepped back. Slots at or above it are removed.
                if (i2 >= this.burstCount2) {
                    this.bullets.removeAt(i2);
                    i2--;
                } else {
                    initParticle(particle);
                    Particle particle2 = new Particle();
                    // The spark is placed at a random point within a 40 by 30 area. Its kind is
                    // fixed at 5 unless the stage is 279, where it is rolled.
                    particle2.x = MathUtil.randomIndex(40);
                    particle2.y = MathUtil.randomIndex(30);
                    particle2.kind = 5;
                    if (this.stage == 279) {
                        particle2.kind = MathUtil.roll(10);
                    }
                    particle2.timer = 0;
                    // A spark's timer goes up in the same tick it is made. With lifetime 3 it
                    // lives through three passes of the loop below: 1 and 2 on the first two, and
                    // removal when it reaches 3.
                    particle2.lifetime = 3;
                    this.effects.add(particle2);
                }
            }
            i2++;
        }
        int i3 = 0;
        while (i3 < this.effects.size()) {
            Particle particle3 = (Particle) this.effects.get(i3);
            particle3.timer++;
            if (particle3.timer >= particle3.lifetime) {
                this.effects.removeAt(i3);
                i3--;
            }
            i3++;
        }
        if (this.tickCounter >= this.maxAttempts) {
            onStop();
        }
    }

    /**
     * Advances the barrage after tick 2, fires impact effects at tick 4, and ends at maxAttempts
     * with an effect at limitX/limitY, whatever is left in bullets.
     */
    private void tickBarrage() {
        if (this.tickCounter > 2) {
            int i2 = 0;
            while (i2 < this.bullets.size()) {
                Mover mover = (Mover) this.bullets.get(0);
                mover.advance();
                // Impact effects are fired only at tick 4, at the Mover's targetX/targetY.
                if (this.tickCounter == 4) {
                    WorldScreen.spawnEffect((short) 35, 0, mover.targetX, mover.targetY, this.facing, this.followEntity);
                    WorldScreen.spawnEffect((short) 108, 5, mover.targetX, mover.targetY, this.facing, this.followEntity);
                }
                i2++;
            }
        }
        if (this.tickCounter >= this.maxAttempts) {
            WorldScreen.spawnEffect((short) 1, 0, this.limitX, this.limitY, this.facing, this.followEntity);
            onStop();
        }
    }

    /**
     * Teleport step for targetEntity. It is cloaked at tick 6, its destination 40 units from the
     * target is taken at tick 15, and at tick 20 it reappears there facing the other way.
     */
    private void tickPlayerSlide() {
        if (this.tickCounter == 1) {
            this.savedX = this.posX;
        }
        if (this.tickCounter == 15) {
            // The destination is taken at tick 15 rather than at the start, so it follows where
            // the target is by then. It must stay before tick 20, where it is read.
            this.savedX = this.target.x + (reserved * 40);
        }
        if (this.tickCounter == 6) {
            this.targetEntity.cloaked = true;
            WorldScreen.spawnEffect((short) 80, 0, this.targetEntity.x, this.posY, this.facing, this.followEntity);
        }
        if (this.tickCounter == 20) {
            this.targetEntity.x = this.savedX;
            toggleFacing();
            // savedFacing copies the facing after toggleFacing, so the turned direction is kept on
            // the entity.
            this.targetEntity.savedFacing = this.facing;
            WorldScreen.spawnEffect((short) 80, 0, this.targetEntity.x, this.posY, this.facing, this.followEntity);
            this.targetEntity.cloaked = false;
        }
        if (this.tickCounter == 23) {
            WorldScreen.spawnEffect((short) 123, 2, this.target.x, this.posY, this.facing, this.followEntity);
        }
        if (this.tickCounter >= this.maxAttempts) {
            onStop();
        }
    }

    /**
     * Stores a bare position as a Particle in bullets. tickPlayerMarkers uses these as waypoints.
     */
    private void addMarker(int i2, int i3) {
        Particle particle = new Particle();
        particle.x = i2;
        particle.y = i3;
        bullets.add(particle);
    }

    /**
     * Zigzag teleport. Six waypoints are stored at ticks 2, 6, 8, 12, 16 and 20, the entity
     * appears at one every four ticks from tick 4, and it lands 40 units from the target at tick
     * 25.
     */
    private void tickPlayerMarkers() {
        if (this.tickCounter >= 2 && this.tickCounter <= 20) {
            if (this.tickCounter == 2) {
                addMarker(this.posX, this.posY);
            }
            if (this.tickCounter == 6) {
                // The four middle waypoints sit 90 units to either side of the target and 60 units
                // above or below the sprite's y, taken in the order: ahead-up, behind-up,
                // ahead-down, behind-down.
                addMarker(this.target.x + (reserved * 90), this.posY - 60);
            }
            if (this.tickCounter == 8) {
                addMarker(this.target.x - (reserved * 90), this.posY - 60);
            }
            if (this.tickCounter == 12) {
                addMarker(this.target.x + (reserved * 90), this.posY + 60);
            }
            if (this.tickCounter == 16) {
                addMarker(this.target.x - (reserved * 90), this.posY + 60);
            }
            if (this.tickCounter == 20) {
                addMarker(this.target.x + (reserved * 40), this.posY);
            }
        }
        // At tick t the waypoint read is (t-4)/4: tick 4 reads 0, which was added at tick 2, and
        // tick 24 reads 5, which was added at tick 20. Each waypoint is added before it is read,
        // so moving an add to a later tick would read past the list.
        if (this.tickCounter >= 4 && this.tickCounter <= 25 && (this.tickCounter - 4) % 4 == 0) {
            Particle particle = (Particle) this.bullets.get((this.tickCounter - 4) / 4);
            this.targetEntity.cloaked = true;
            WorldScreen.spawnEffect((short) 80, 0, particle.x, particle.y, this.facing, this.followEntity);
        }
        if (this.tickCounter == 25) {
            // Tick 25 puts the entity at the same place as the last waypoint, turns it, keeps the
            // new facing and uncloaks it.
            this.targetEntity.x = this.target.x + (reserved * 40);
            toggleFacing();
            this.targetEntity.savedFacing = this.facing;
            this.targetEntity.cloaked = false;
            WorldScreen.spawnEffect((short) 80, 0, this.targetEntity.x, this.posY, this.facing, this.followEntity);
        }
        if (this.tickCounter == 23) {
            WorldScreen.spawnEffect((short) 123, 2, this.target.x, this.posY, this.facing, this.followEntity);
        }
        if (this.tickCounter >= this.maxAttempts) {
            onStop();
        }
    }

    /**
     * Hit reaction on the target, run only while target is present with a positive height. Every
     * fourth tick it spawns effects scattered over the lower three quarters of the target, and
     * stages 14 and 44 add random offsets and extra effects. The maxAttempts stop sits outside the
     * guard, so the routine ends even with no target.
     */
    private void tickTargetDrop() {
        if (this.target != null && this.target.height > 0) {
            if (this.tickCounter == 1 && this.soundEnabled) {
                float volume = Audio.volume;
                Audio.play();
            }
            if (this.tickCounter % 4 == 0) {
                if (this.stage == 14) {
                    setRandomOffset(0, this.target);
                }
                if (!isReady(2)) {
                    // Heights are drawn up to (height/4)*3 above the target's base: a height of 40
                    // gives up to 30, and integer division drops any remainder first.
                    WorldScreen.spawnEffect((short) 1, 0, this.target.x + MathUtil.randomIndex(15), this.target.y - MathUtil.randomBetween(0, (this.target.height / 4) * 3), this.facing, this.followEntity);
                    WorldScreen.spawnEffect((short) 93, 2, this.target.x + MathUtil.randomIndex(15), this.target.y - MathUtil.randomBetween(0, (this.target.height / 4) * 3), this.facing, this.followEntity);
                }
                if (this.stage == 44) {
                    setRandomOffset(1, this.target);
                    if (!isReady(2)) {
                        WorldScreen.spawnEffect((short) 1, 0, this.target.x + MathUtil.randomIndex(15), this.target.y - MathUtil.randomBetween(0, (this.target.height / 4) * 3), this.facing, this.followEntity);
                    }
                    int i2 = 25;
                    // The side offset is +25, or -25 when facing is 0, so the effect appears in
                    // front of targetEntity.
                    if (this.facing == 0) {
                        i2 = -25;
                    }
                    if (!isReady(1)) {
                        // The y is raised by liftOffset and by two thirds of the height (via <<1):
                        // a height of 60 gives 40, and the result is then lowered by 10.
                        WorldScreen.spawnEffect((short) 35, 0, this.targetEntity.x + i2, (this.targetEntity.y - this.targetEntity.liftOffset) - ((this.targetEntity.height / 3) << 1) + 10, this.facing, this.followEntity);
                    }
                }
            }
        }
        if (this.tickCounter >= this.maxAttempts) {
            onStop();
        }
    }

    /**
     * Two-shot attack with a lift. targetEntity rises 14 units per tick to 56, holds, and comes
     * back down. Muzzle effects fire at ticks 5 and 11, and hits with a screen shake land on the
     * target at ticks 6 and 12.
     */
    private void tickPlayerShoot() {
        if ((this.tickCounter == 4 || this.tickCounter == 10) && !isReady(1)) {
            WorldScreen.spawnEffectValue((short) 30, 0, this.targetEntity.x, this.targetEntity.y - (this.targetEntity.height / 2), 200, this.facing, this.followEntity);
        }
        if (this.tickCounter > 0 && this.tickCounter <= 4 && !isReady(1)) {
            // Going up: ticks 1–4 give liftOffset 14, 28, 42, 56.
            this.targetEntity.liftOffset = this.tickCounter * 14;
        }
        if (this.tickCounter >= 5 && this.tickCounter <= 13 && !isReady(1)) {
            this.targetEntity.liftOffset = 56;
        }
        if (this.tickCounter >= 14 && this.tickCounter <= 17 && !isReady(1)) {
            // Going down: ticks 14–17 give 42, 28, 14, 0, so the ramp ends at ground level.
            this.targetEntity.liftOffset = (17 - this.tickCounter) * 14;
        }
        if (this.tickCounter == 5 || this.tickCounter == 11) {
            if (this.soundEnabled) {
                float volume = Audio.volume;
                Audio.play();
            }
            int i2 = 20;
            if (this.facing == 0) {
                i2 = -20;
            }
            if (!isReady(1)) {
                // Both muzzle effects are raised by the current liftOffset, so they follow the
                // lifted entity. The second is 20 units ahead in the facing direction.
                WorldScreen.spawnEffect((short) 16, 0, this.posX, (this.targetEntity.y - (this.targetEntity.height / 2)) - 10 - this.targetEntity.liftOffset, this.facing, this.followEntity);
                WorldScreen.spawnEffect((short) 16, 1, this.posX + i2, (this.targetEntity.y - (this.targetEntity.height / 2)) - 10 - this.targetEntity.liftOffset, this.facing, this.followEntity);
            }
        }
        if (!isReady(3) && (this.tickCounter == 6 || this.tickCounter == 12)) {
            shakeScreen(5, 5, 10, true);
            int i3 = 0;
            // The byte passed to spawnEffectFull is 2 when targetEntity is left of the target and
            // 0 otherwise.
            if (this.targetEntity.x < this.target.x) {
                i3 = 2;
            }
            int i4 = 18;
            if (this.facing == 0) {
                i4 = -18;
            }
            WorldScreen.spawnEffectFull((short) 27, 2, this.targetEntity.x + i4, this.targetEntity.y - this.targetEntity.liftOffset - (this.targetEntity.height / 2), this.target.iconSet, this.target.iconIndex, (byte) i3, this.followEntity);
        }
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            if (!isReady(1)) {
                // liftOffset is reset here whatever tick the ramp had reached, so a short
                // maxAttempts can't leave the entity raised.
                this.targetEntity.liftOffset = 0;
            }
            WorldScreen.spawnEffect((short) 1, 0, this.limitX, this.limitY, this.facing, this.followEntity);
            onStop();
        }
    }

    /**
     * One-shot version of tickPlayerShoot with no lift. An opening effect comes at tick 1, the
     * muzzle at tick 11, and the hit on the target at tick 12 without a screen shake.
     */
    private void tickPlayerShootHalf() {
        if (this.tickCounter == 1 && !isReady(1)) {
            WorldScreen.spawnEffectValue((short) 30, 0, this.targetEntity.x, this.targetEntity.y - (this.targetEntity.height / 2), 300, this.facing, this.followEntity);
        }
        if (this.tickCounter == 11) {
            if (this.soundEnabled) {
                float volume = Audio.volume;
                Audio.play();
            }
            int i2 = 20;
            if (this.facing == 0) {
                i2 = -20;
            }
            if (!isReady(1)) {
                WorldScreen.spawnEffect((short) 16, 0, this.posX, (this.targetEntity.y - (this.targetEntity.height / 2)) - 10, this.facing, this.followEntity);
                WorldScreen.spawnEffect((short) 16, 1, this.posX + i2, (this.targetEntity.y - (this.targetEntity.height / 2)) - 10, this.facing, this.followEntity);
            }
        }
        // liftOffset is still subtracted here although this routine never sets it, so any value
        // left on targetEntity moves the hit effect.
        if (!isReady(3) && this.tickCounter == 12) {
            int i3 = 0;
            if (this.targetEntity.x < this.target.x) {
                i3 = 2;
            }
            int i4 = 18;
            if (this.facing == 0) {
                i4 = -18;
            }
            WorldScreen.spawnEffectFull((short) 27, 0, this.targetEntity.x + i4, this.targetEntity.y - this.targetEntity.liftOffset - (this.targetEntity.height / 2), this.target.iconSet, this.target.iconIndex, (byte) i3, this.followEntity);
        }
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            WorldScreen.spawnEffect((short) 1, 0, this.limitX, this.limitY, this.facing, this.followEntity);
            onStop();
        }
    }

}
