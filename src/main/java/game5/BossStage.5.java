/*
 * Runs a boss attack as a sequence of ticks. Each updateXStage method reads the inherited
 * tickCounter and, at fixed tick values, launches Mover projectiles, scatters Particle effects,
 * spawns WorldScreen effects and calls applyCommand on the target or on actors looked up through
 * spawnList. The stages share the bullets and effects lists. On each tick a stage first moves or
 * ages what those lists hold and drops finished entries, then adds new ones. A stage ends by
 * calling onStop once tickCounter reaches maxAttempts, and several stages also wait for the lists
 * to empty first.
 */
package game5;

public final class BossStage extends Sprite {

    /**
     * Actor the attacks aim at and the usual receiver of applyCommand; its x, y and height set
     * projectile end points and effect positions.
     */
    private Actor target;
    /**
     * updateTenthStage fills this list with Particle objects instead of Mover objects, so the
     * casts in each stage depend on which stage populated it.
     */
    private ObjectList bullets;      // active projectile/particle list
    private ObjectList effects;      // particle effect list
    /**
     * When true, the ninth and tenth stages call Config.onStop at their sound ticks.
     */
    private boolean soundEnabled;
    /**
     * Cursor into spawnList for updateTwelfthStage, which hits one placement per firing tick; it
     * is only advanced there.
     */
    private int spawnIndex;

    private void updateFirstStage() {
        // Removing by element and then stepping i back keeps the loop on the entry that shifted
        // into the freed slot. The same pattern recurs in every stage.
        for (int i = 0; i < this.effects.size(); i++) {
            Particle e = (Particle) this.effects.get(i);
            e.update();
            // Integer halving means a particle is dropped once its age reaches 10 (10 / 2 = 5),
            // not 5.
            if (e.age / 2 >= 5) {
                this.effects.remove(e);
                i--;
            }
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Mover m = (Mover) this.bullets.get(i);
            m.advance();
            // Every bullet adds one trail particle per tick before its arrival check, so effects
            // is never empty on a tick that processed a bullet; the end check below therefore
            // waits for bullets too.
            Particle e = new Particle(m.x, m.y);
            e.velX = MathUtil.randomBelow(3);
            e.velY = -MathUtil.randomRange(3, 7);
            this.effects.add(e);
            // Arrival uses exact equality with height, so advance is assumed to step steps by one
            // at a time.
            if (m.steps == m.height) {
                if (!isReady(2)) {
                    applyCommand(1, this.target);
                }
                // For stage 231, a target within 60 units of targetEntity gets two symmetric
                // bursts 30 units either side of the impact. Otherwise two bursts trail behind the
                // impact, offset vertically along the shot's slope.
                if (this.stage == 231) {
                    if (!isReady(3) && Actor.distance(this.targetEntity.x, this.targetEntity.y, this.target.x, this.target.y) < 60) {
                        WorldScreen.spawnEffect((short) 142, 1, m.x - 30, m.y + 8, this.facing, this.followEntity);
                        WorldScreen.spawnEffect((short) 142, 1, m.x + 30, m.y + 8, this.facing, this.followEntity);
                    } else {
                        // sinI is the sign of velocityY. For example, velocityY = -3 gives sinI =
                        // -1, so the bursts land at y + 23 and y + 15; a flat shot puts both at y
                        // + 8.
                        int sinI = 1;
                        if (m.velocityY < 0) {
                            sinI = -1;
                        }
                        if (m.velocityY == 0) {
                            sinI = 0;
                        }
                        WorldScreen.spawnEffect((short) 142, 0, m.x - 40 * this.direction, m.y + 8 - sinI * 15, this.facing, this.followEntity);
                        WorldScreen.spawnEffect((short) 142, 1, m.x - 20 * this.direction, m.y + 8 - sinI * 7, this.facing, this.followEntity);
                    }
                }
                WorldScreen.spawnEffect((short) 88, 0, m.x, m.y + 8, this.facing, this.followEntity);
                setRandomOffset(2, 6, 12, true);
                this.bullets.remove(m);
                i--;
            }
        }
        // Ambient rising sparks at the caster appear only during the first 16 ticks, on ticks
        // where roll(4) returns 0.
        if (this.tickCounter <= 15 && MathUtil.roll(4) == 0) {
            Particle e = new Particle();
            e.x = this.posX + MathUtil.randomBelow(15);
            e.y = this.posY - MathUtil.roll(20);
            e.velX = MathUtil.randomBelow(3);
            e.velY = -MathUtil.randomRange(3, 7);
            this.effects.add(e);
        }
        // Tick 18 fires the single shot. When isReady(2) is false, the aim point is refreshed from
        // the target's current position; otherwise the previous limitX and limitY are reused.
        if (this.tickCounter == 18) {
            if (!isReady(2)) {
                this.limitX = this.target.x;
                this.limitY = this.target.y;
            }
            Mover m = new Mover();
            // The shot starts 75 units ahead of posX in the facing direction, and the first two
            // arguments are the delta from that start to the aim point.
            m = fillScaledRect(this.limitX - (this.posX + this.direction * 75), this.limitY - this.posY, m, this.posX + this.direction * 75, this.posY, this.limitX, this.limitY);
            this.bullets.add(m);
            setRandomOffset(2, 6, 12, true);
            WorldScreen.spawnEffect((short) 110, 2, m.x, m.y, this.facing, this.followEntity);
            WorldScreen.spawnEffect((short) 110, 2, m.x, m.y, this.facing, this.followEntity);
        }
        // Only effects is checked, but because of the trail rule above this is also false while
        // any bullet is still flying.
        if (this.tickCounter >= this.maxAttempts && this.effects.size() == 0) {
            onStop();
        }
    }

    private void updateSecondStage() {
        for (int i = 0; i < this.effects.size(); i++) {
            Particle e = (Particle) this.effects.get(i);
            e.update();
            if (e.age >= e.lifetime) {
                this.effects.remove(e);
                i--;
            }
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Mover m = (Mover) this.bullets.get(i);
            m.advance();
            // For stage 232, every even tick while the game is not halted adds a short (7-tick)
            // layer-1 trail at the bullet.
            if (this.stage == 232 && this.tickCounter % 2 == 0 && !GameState.halted) {
                Particle s2 = new Particle();
                s2.x = m.x;
                s2.y = m.y;
                s2.lifetime = 7;
                s2.layer = 1;
                this.effects.add(s2);
            }
            Particle e = new Particle();
            e.x = m.x + MathUtil.randomBelow(5);
            e.y = m.y;
            e.velX = 0;
            e.velY = -MathUtil.randomRange(1, 4);
            e.lifetime = MathUtil.randomRange(4, 7);
            this.effects.add(e);
            // m.ticks counts the bullet's animation frames at two ticks per frame.
            m.ticks++;
            // On arrival the bullet is pinned exactly to its target and stopped, so later advance
            // calls cannot overshoot.
            if (m.steps >= m.height) {
                m.velocityX = 0;
                m.velocityY = 0;
                m.x = m.targetX;
                m.y = m.targetY;
            } else if (m.ticks / 2 > this.animation.frameCount - 1) {
                m.ticks = this.animation.frameCount - 1 << 1;
            }
            // The impact fires only after arrival and once ticks has reached frameCount, so the
            // animation must have run at least frameCount ticks.
            if (m.steps >= m.height && m.ticks >= this.animation.frameCount) {
                if (!isReady(2)) {
                    applyCommand(2, this.target);
                }
                stopAudioTrack();
                WorldScreen.spawnEffect((short) 18, 0, m.x, m.y, this.facing, this.followEntity);
                WorldScreen.spawnEffect((short) 108, 4, m.x, m.y, this.facing, this.followEntity);
                WorldScreen.spawnEffect((short) 54, 3, this.limitX, this.limitY, this.facing, this.followEntity);
                if (this.stage == 232) {
                    WorldScreen.spawnEffect((short) 146, 0, this.limitX, this.limitY, this.facing, this.followEntity);
                }
                this.bullets.remove(m);
                i--;
            }
        }
        // Sparks fall sparsely (1 in 4) on ticks 0–10 and 21–25. On ticks 11–20 the else branch
        // makes them denser (1 in 2), larger, longer-lived and shifted 10 units behind the caster.
        if (this.tickCounter <= 10 || (this.tickCounter > 20 && this.tickCounter < 26)) {
            if (MathUtil.roll(4) == 0) {
                Particle e = new Particle();
                e.x = this.posX + MathUtil.randomBelow(15);
                e.y = this.posY + MathUtil.roll(20);
                e.velX = MathUtil.randomBelow(3);
                e.velY = -MathUtil.randomRange(3, 7);
                e.lifetime = MathUtil.randomRange(6, 10);
                this.effects.add(e);
            }
        } else if (this.tickCounter <= 20 && MathUtil.roll(2) == 0) {
            Particle e = new Particle();
            e.x = this.posX + MathUtil.randomBelow(15) - this.direction * 10;
            e.y = this.posY + MathUtil.roll(20);
            e.velX = MathUtil.randomBelow(4);
            e.velY = -MathUtil.randomRange(4, 8);
            e.lifetime = MathUtil.randomRange(8, 14);
            this.effects.add(e);
        }
        // Tick 24 launches the shot from the caster's own position toward the target's vertical
        // middle, because the target's height / 2 is subtracted from its y.
        if (this.tickCounter == 24) {
            stopAudioTrack();
            if (!isReady(2)) {
                this.limitX = this.target.x;
                this.limitY = this.target.y - this.target.height / 2;
            }
            Mover m = new Mover();
            m = fillScaledRect(this.limitX - this.posX, this.limitY - this.posY, m, this.posX, this.posY, this.limitX, this.limitY);
            this.bullets.add(m);
            setRandomOffset(5, 6, 12, true);
        }
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0 && this.effects.size() == 0) {
            onStop();
        }
    }

    private void updateThirdStage() {
        for (int i = 0; i < this.effects.size(); i++) {
            Particle e = (Particle) this.effects.get(i);
            e.update();
            if (e.age >= e.lifetime) {
                this.effects.remove(e);
                i--;
            }
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Mover m = (Mover) this.bullets.get(i);
            m.advance();
            // For stage 234 while not halted, every bullet leaves a 3-tick layer-1 trail on every
            // tick.
            if (this.stage == 234 && !GameState.halted) {
                Particle s2 = new Particle();
                s2.x = m.x;
                s2.y = m.y;
                s2.lifetime = 3;
                s2.layer = 1;
                this.effects.add(s2);
            }
            Particle e = new Particle();
            e.x = m.x;
            e.y = m.y;
            e.velX = 0;
            e.velY = -MathUtil.randomRange(1, 3);
            e.lifetime = MathUtil.randomRange(3, 6);
            this.effects.add(e);
            if (m.steps >= m.height) {
                setRandomOffset(5, 6, 12, true);
                // Each impact rerolls GameConfig.bossTimer to a value from randomRange(6, 12).
                GameConfig.bossTimer = MathUtil.randomRange(6, 12);
                WorldScreen.spawnEffect((short) 18, 0, m.x, m.y, this.facing, this.followEntity);
                WorldScreen.spawnEffect((short) 63, 0, m.x, m.y, this.facing, this.followEntity);
                WorldScreen.spawnEffect((short) 110, 0, m.x, m.y, this.facing, this.followEntity);
                this.bullets.remove(m);
                i--;
            }
        }
        if (this.tickCounter <= 5 && MathUtil.roll(3) == 0) {
            Particle e = new Particle();
            e.x = this.posX + MathUtil.randomBelow(15);
            e.y = this.posY + MathUtil.roll(20);
            e.velX = MathUtil.randomBelow(3);
            e.velY = -MathUtil.randomRange(3, 7);
            e.lifetime = MathUtil.randomRange(6, 10);
            this.effects.add(e);
        }
        // Ticks 8 and 10 lock targetEntity out of shooting and enrage it, and tick 26 undoes both
        // and clears its ammo. All three steps are skipped when isReady(1) holds.
        if (this.tickCounter == 8 && !isReady(1)) {
            this.targetEntity.canShoot = false;
        }
        if (this.tickCounter == 10 && !isReady(1)) {
            this.targetEntity.enraged = true;
        }
        // A volley fires on ticks 15 and 20. Stage 234 adds ticks 12 and 17 unless the game is
        // halted.
        if (this.tickCounter == 15 || this.tickCounter == 20 || ((this.tickCounter == 12 || this.tickCounter == 17) && this.stage == 234 && !GameState.halted)) {
            stopAudioTrack();
            // The volley origin is picked once per volley, about 160 units above the caster and
            // behind it, so every shot in the volley starts at the same point.
            int destX = this.posX - this.direction * 40 + MathUtil.randomBelow(30);
            int destY = this.posY - 160 + MathUtil.randomBelow(20);
            // One bullet is created per spawnList placement whose actor Actor.find still resolves.
            // A null placement or a missing actor is skipped. Each end point is jittered by up to
            // 15 units in x and 10 in y.
            for (int i = 0; i < this.spawnList.size(); i++) {
                Placement t;
                Actor m;
                if ((t = (Placement) this.spawnList.get(i)) != null) {
                    m = Actor.find((int) t.id, t.kind);
                    if (m != null) {
                        Mover mo = new Mover();
                        int sinI = MathUtil.randomBelow(15);
                        int ti = MathUtil.randomBelow(10);
                        Mover mo2 = fillScaledRect(m.x + sinI - destX, m.y + ti - destY, mo, destX, destY, m.x + sinI, m.y + ti);
                        this.bullets.add(mo2);
                    }
                }
            }
        }
        if (this.tickCounter == 26 && !isReady(1)) {
            this.targetEntity.ammo = 0;
            this.targetEntity.enraged = false;
            this.targetEntity.canShoot = true;
        }
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0 && this.effects.size() == 0) {
            onStop();
        }
    }

    private void updateFourthStage() {
        for (int i = 0; i < this.effects.size(); i++) {
            Particle e = (Particle) this.effects.get(i);
            e.update();
            if (e.age >= e.lifetime) {
                this.effects.remove(e);
                i--;
            }
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Mover m = (Mover) this.bullets.get(i);
            m.advance();
            Particle e = new Particle();
            e.x = m.x;
            e.y = m.y;
            e.velX = 0;
            e.velY = -MathUtil.randomRange(1, 3);
            e.lifetime = MathUtil.randomRange(3, 6);
            this.effects.add(e);
            if (m.steps >= m.height) {
                stopAudioTrack();
                setRandomOffset(5, 5, 10, false);
                WorldScreen.spawnEffect((short) 18, 0, m.x, m.y, this.facing, this.followEntity);
                this.bullets.remove(m);
                i--;
            }
        }
        if (this.tickCounter <= 7 && MathUtil.roll(4) == 0) {
            Particle e = new Particle();
            e.x = this.posX + MathUtil.randomBelow(15);
            e.y = this.posY + MathUtil.roll(20);
            e.velX = MathUtil.randomBelow(3);
            e.velY = -MathUtil.randomRange(3, 7);
            e.lifetime = MathUtil.randomRange(6, 10);
            this.effects.add(e);
        }
        // Ticks 9 and 11 disable shooting and then enrage targetEntity; tick 18 restores it. Each
        // step applies only when isReady(1) is false.
        if (this.tickCounter == 9 && !isReady(1)) {
            this.targetEntity.canShoot = false;
        }
        if (this.tickCounter == 11) {
            stopAudioTrack();
            if (!isReady(1)) {
                this.targetEntity.enraged = true;
            }
        }
        if (this.tickCounter == 15) {
            // All shots in this volley start from one shared height about 160 units above posY,
            // each directly above its own actor. The x delta reduces to the jitter sinI, so each
            // shot falls nearly straight down.
            int destY = this.posY - 160 + MathUtil.randomBelow(20);
            for (int i = 0; i < this.spawnList.size(); i++) {
                Placement t;
                Actor m;
                if ((t = (Placement) this.spawnList.get(i)) != null) {
                    m = Actor.find((int) t.id, t.kind);
                    if (m != null) {
                        Mover mo = new Mover();
                        int sinI = MathUtil.randomBelow(15);
                        int ti = MathUtil.randomBelow(10);
                        Mover mo2 = fillScaledRect(m.x + sinI - m.x, m.y + ti - destY, mo, m.x, destY, m.x + sinI, m.y + ti);
                        this.bullets.add(mo2);
                    }
                }
            }
        }
        if (this.tickCounter == 18) {
            boolean ready = isReady(1);
            if (!ready) {
                this.targetEntity.ammo = 0;
                this.targetEntity.enraged = false;
                this.targetEntity.canShoot = true;
            }
        }
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0 && this.effects.size() == 0) {
            onStop();
        }
    }

    private void updateFifthStage() {
        // Here particles are only aged, never moved through update, so they stay where they were
        // dropped.
        for (int i = 0; i < this.effects.size(); i++) {
            Particle e = (Particle) this.effects.get(i);
            Particle e2 = e;
            e.age++;
            // A particle lives for frameCount animation frames at two ticks each. For example,
            // frameCount = 5 removes it when age reaches 10.
            if (e2.age / 2 >= this.animation.frameCount) {
                this.effects.remove(e2);
                i--;
            }
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Mover m2 = (Mover) this.bullets.get(i);
            m2.advance();
            // Trail particles are added on even ticks only and keep their default fields.
            if (this.tickCounter % 2 == 0) {
                Particle s2 = new Particle();
                s2.x = m2.x;
                s2.y = m2.y;
                this.effects.add(s2);
            }
            if (m2.steps == m2.height) {
                stopAudioTrack();
                WorldScreen.spawnEffect((short) 18, 0, m2.x, m2.y, this.facing, this.followEntity);
                this.bullets.remove(m2);
                i--;
            }
        }
        // Tick 8 fires one shot from the caster at the vertical middle of each resolvable
        // spawnList actor.
        if (this.tickCounter == 8) {
            stopAudioTrack();
            for (int i = 0; i < this.spawnList.size(); i++) {
                Placement t;
                Actor m;
                if ((t = (Placement) this.spawnList.get(i)) != null) {
                    m = Actor.find((int) t.id, t.kind);
                    if (m != null) {
                        Mover m2 = new Mover();
                        m2 = fillScaledRect(m.x - this.posX, m.y - m.height / 2 - this.posY, m2, this.posX, this.posY, m.x, m.y - m.height / 2);
                        this.bullets.add(m2);
                    }
                }
            }
        }
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0 && this.effects.size() == 0) {
            onStop();
        }
    }

    private void updateSixthStage() {
        if (this.tickCounter == 3 && !isReady(1)) {
            int sinI = 20;
            // The effect is placed 20 units to the side chosen by facing: negative when facing is
            // 0, positive otherwise.
            if (this.facing == 0) {
                sinI = -20;
            }
            WorldScreen.spawnEffect((short) 72, 2, this.posX + sinI, this.targetEntity.y - this.targetEntity.height / 2, this.facing, this.followEntity);
        }
        // On the final tick, targetEntity is marked defeated unless isReady(1) holds, and an
        // effect lands near the stored limitX and limitY with up to 15 units of jitter.
        if (this.tickCounter >= this.maxAttempts) {
            boolean ready = isReady(1);
            if (!ready) {
                this.targetEntity.defeated = true;
            }
            WorldScreen.spawnEffect((short) 1, 0, this.limitX + MathUtil.randomBelow(15), this.limitY + MathUtil.randomBelow(15), this.facing, this.followEntity);
            onStop();
        }
    }

    private void updateSeventhStage() {
        // Tick 16 hits every resolvable spawnList actor at once, then sets bossTimer to 10 and,
        // unless isReady(1), moves targetEntity down by 4.
        if (this.tickCounter == 16) {
            for (int i = 0; i < this.spawnList.size(); i++) {
                Placement t;
                Actor m;
                if ((t = (Placement) this.spawnList.get(i)) != null && (m = Actor.find((int) t.id, t.kind)) != null) {
                    WorldScreen.spawnEffect((short) 63, 0, m.x, m.y, this.facing, this.followEntity);
                    WorldScreen.spawnEffect((short) 59, 0, m.x, m.y, this.facing, this.followEntity);
                    applyCommand(1, m);
                }
            }
            GameConfig.bossTimer = 10;
            if (!isReady(1)) {
                this.targetEntity.y += 4;
            }
        }
        if (this.tickCounter >= this.maxAttempts) {
            onStop();
        }
    }

    private void updateEighthStage() {
        if (this.tickCounter >= this.maxAttempts) {
            // onStop runs before the loop, so the hits on spawnList actors come after the stop
            // call within the same tick.
            onStop();
            for (int i = 0; i < this.spawnList.size(); i++) {
                Placement t;
                Actor m;
                if ((t = (Placement) this.spawnList.get(i)) != null && (m = Actor.find((int) t.id, t.kind)) != null) {
                    // Each hit rises up to three quarters of the actor's height plus 10. The
                    // height is divided before multiplying, so a height of 30 allows up to 7 * 3 =
                    // 21.
                    WorldScreen.spawnEffect((short) 4, 0, m.x + MathUtil.randomBelow(15), m.y - MathUtil.randomRange(0, m.height / 4 * 3) - 10, this.facing, this.followEntity);
                    applyCommand(1, m);
                }
            }
        }
    }

    private void updateNinthStage() {
        for (int i = 0; i < this.effects.size(); i++) {
            Particle e = (Particle) this.effects.get(i);
            e.update();
            if (e.age >= e.lifetime) {
                // This stage removes by index, which keeps the loop correct even if a list holds
                // the same object twice.
                this.effects.removeAt(i);
                i--;
            }
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Mover m = (Mover) this.bullets.get(i);
            m.advance();
            // A 4-tick trail particle is added on every even step count, not every tick.
            if (m.steps % 2 == 0) {
                Particle s = new Particle(m.x, m.y);
                s.lifetime = 4;
                this.effects.add(s);
            }
            if (m.steps >= m.height) {
                this.bullets.removeAt(i);
                i--;
            }
        }
        // At tick 9 targetEntity jumps to a point 48 units behind the target in the facing
        // direction. For stage 235 while not halted, a Mover is first built along that jump so it
        // leaves a trail.
        if (this.tickCounter == 9 && !isReady(2)) {
            if (this.stage == 235 && !GameState.halted) {
                int xi = this.target.x - this.direction * 48 - this.targetEntity.x;
                int yi = this.target.y - this.targetEntity.y;
                // Every coordinate of this Mover is multiplied by 10, so its path is laid out in
                // tenths of a unit.
                Mover m = new Mover(this.targetEntity.x * 10, this.targetEntity.y * 10);
                fillScaledRect(xi * 10, yi * 10, m, this.targetEntity.x * 10, this.targetEntity.y * 10, (this.target.x - this.direction * 48) * 10, this.target.y * 10);
                this.bullets.add(m);
            }
            this.targetEntity.x = this.target.x - this.direction * 48;
            this.targetEntity.y = this.target.y;
        }
        if (this.tickCounter == 12 && !isReady(1)) {
            this.targetEntity.enraged = false;
        }
        // At tick 15, when isReady(2) is false, the stage shakes, then either bursts and commands
        // every resolvable spawnList actor (only if the list holds more than one placement) or
        // bursts around the target alone. applyCommand(2, target) follows whatever isReady(2)
        // returned.
        if (this.tickCounter == 15) {
            if (!isReady(2)) {
                if (this.soundEnabled) {
                    float v = Config.scaleFactor;
                    Config.onStop();
                }
                setRandomOffset(10, 5, 10, true);
                // With one placement or none, the else branch draws a three-wide burst centred on
                // the target instead of per-actor effects.
                if (this.spawnList.size() > 1) {
                    for (int i = 0; i < this.spawnList.size(); i++) {
                        Placement t;
                        Actor m;
                        if ((t = (Placement) this.spawnList.get(i)) != null && (m = Actor.find((int) t.id, t.kind)) != null) {
                            WorldScreen.spawnEffect((short) 63, 0, m.x + 10, m.y, this.facing, m);
                            WorldScreen.spawnEffect((short) 98, 0, m.x, m.y + 5, this.facing, m);
                            WorldScreen.spawnEffect((short) 110, 0, m.x, m.y + 5, this.facing, m);
                            WorldScreen.spawnEffect((short) 108, 5, m.x, m.y - m.height / 2, this.facing, m);
                            applyCommand(1, m);
                        }
                    }
                } else {
                    WorldScreen.spawnEffect((short) 63, 0, this.target.x, this.target.y, this.facing, this.followEntity);
                    WorldScreen.spawnEffect((short) 63, 0, this.target.x - 10, this.target.y, this.facing, this.followEntity);
                    WorldScreen.spawnEffect((short) 63, 0, this.target.x + 10, this.target.y, this.facing, this.followEntity);
                    WorldScreen.spawnEffect((short) 98, 0, this.target.x, this.target.y + 5, this.facing, this.followEntity);
                    WorldScreen.spawnEffect((short) 59, 0, this.target.x, this.target.y + 5, this.facing, this.followEntity);
                    WorldScreen.spawnEffect((short) 110, 0, this.target.x, this.target.y + 5, this.facing, this.followEntity);
                    WorldScreen.spawnEffect((short) 108, 5, this.target.x, this.target.y - this.target.height / 2, this.facing, this.followEntity);
                }
                if (this.stage == 235 && !GameState.halted) {
                    WorldScreen.spawnEffect((short) 54, 10, this.target.x, this.target.y, this.facing, this.followEntity);
                }
            }
            applyCommand(2, this.target);
        }
        if (this.tickCounter >= this.maxAttempts) {
            if (!isReady(1)) {
                this.targetEntity.enraged = false;
            }
            onStop();
        }
    }

    private void updateTenthStage() {
        // Particles spawn on even ticks and stop 3 ticks before maxAttempts, giving them time to
        // expire before the end check. For example, with maxAttempts = 20 the last spawn is tick
        // 16.
        if (this.tickCounter % 2 == 0 && this.tickCounter <= this.maxAttempts - 3) {
            Particle e = new Particle(this.posX + MathUtil.randomBelow(10), this.posY + 10 + MathUtil.randomBelow(10));
            e.velX = MathUtil.randomBelow(3);
            e.velY = -MathUtil.randomRange(3, 5);
            e.lifetime = MathUtil.randomRange(10, 14);
            this.bullets.add(e);
        }
        // The stop check runs before this tick's aging pass, so onStop fires on the first tick at
        // or past maxAttempts on which bullets is already empty.
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            onStop();
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Particle e = (Particle) this.bullets.get(i);
            e.update();
            if (e.age >= e.lifetime) {
                this.bullets.remove(e);
                i--;
            }
        }
        if (this.tickCounter == 13 && !isReady(1)) {
            int sinI = 1;
            // The tick-13 effect uses variant 11 for stage 236 while not halted, and variant 1
            // otherwise.
            if (this.stage == 236 && !GameState.halted) {
                sinI = 11;
            }
            WorldScreen.spawnEffect((short) 54, sinI, this.targetEntity.x, this.targetEntity.y - this.targetEntity.height / 2, this.facing, this.followEntity);
        }
        if (this.tickCounter == 15) {
            for (int i = 0; i < this.spawnList.size(); i++) {
                Placement t;
                Actor m;
                // Each resolvable actor gets its own effects, but the effect 63 spawn is placed at
                // the target, so it repeats once per actor.
                if ((t = (Placement) this.spawnList.get(i)) != null && (m = Actor.find((int) t.id, t.kind)) != null) {
                    WorldScreen.spawnEffect((short) 63, 0, this.target.x, this.target.y, this.facing, this.followEntity);
                    WorldScreen.spawnEffect((short) 99, 0, m.x, m.y, this.facing, this.followEntity);
                    WorldScreen.spawnEffect((short) 59, 0, m.x, m.y, this.facing, this.followEntity);
                    applyCommand(1, m);
                }
            }
        }
        // Config.onStop fires three times, on ticks 14, 17 and 20, and only when soundEnabled is
        // set.
        if (this.soundEnabled && (this.tickCounter == 14 || this.tickCounter == 17 || this.tickCounter == 20)) {
            float v = Config.scaleFactor;
            Config.onStop();
        }
    }

    private void updateEleventhStage() {
        // At tick 5, unless isReady(2) holds, the target is hit at its vertical middle. Tick 8
        // then zeroes the caster's horizontal velocity.
        if (this.tickCounter == 5 && !isReady(2)) {
            WorldScreen.spawnEffect((short) 57, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.followEntity);
            applyCommand(1, this.target);
        }
        if (this.tickCounter == 8) {
            this.velX = 0;
        }
        if (this.tickCounter >= this.maxAttempts) {
            onStop();
        }
    }

    private void updateTwelfthStage() {
        // Firing ticks are multiples of 3 after tick 10 (12, 15, 18, …). Stage 240 switches the
        // effect variant from 0 to 1.
        if (this.tickCounter > 10 && this.tickCounter % 3 == 0) {
            int sinI = 0;
            if (this.stage == 240) {
                sinI = 1;
            }
            // Each firing tick consumes one placement. spawnIndex advances even when the placement
            // is null or its actor is gone, so one bad entry costs that tick's hit.
            if (this.spawnIndex < this.spawnList.size()) {
                Placement t = (Placement) this.spawnList.get(this.spawnIndex);
                this.spawnIndex++;
                Actor m;
                if (t != null && (m = Actor.find((int) t.id, t.kind)) != null) {
                    WorldScreen.spawnEffect((short) 113, sinI, m.x, m.y, this.facing, this.followEntity);
                    applyCommand(2, m);
                }
            } else if (MathUtil.roll(2) == 0) {
                WorldScreen.spawnEffect((short) 113, sinI, this.target.x + MathUtil.randomBelow(160), this.target.y + MathUtil.randomBelow(80), this.facing, this.followEntity);
            }
            // Only every second firing tick, at the multiples of 6, calls stopAudioTrack, while
            // the shake below runs on every firing tick.
            if (this.tickCounter % 6 == 0) {
                stopAudioTrack();
            }
            setRandomOffset(3, 5, 10, false);
        }
        if (this.tickCounter >= this.maxAttempts) {
            onStop();
        }
    }
}
