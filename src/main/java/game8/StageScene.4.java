/*
 * Runs the per-tick routines of a staged attack. Each private method reads the inherited tickCount
 * and, at fixed ticks, finds units through the SpawnEntry records in spawnTable, adds Mover or
 * Particle objects to the live lists, fires visual effects via GameWorld.createEffectFull, and
 * calls applyAction on the units hit. Most routines follow the same order: first advance and prune
 * their live list, then spawn at a trigger tick, then call onUpdate once tickCount reaches zoom.
 * Several of them wait for the projectiles list to drain before that call. spawnIndex carries a
 * cursor through spawnTable across ticks, and updateEffects branches on originX, which updatePhase
 * assigns.
 */
package game8;

public final class StageScene extends Actor2 {
    /**
     * The main live list. The shot, missile, drop and explosion routines cast its items to Mover,
     * and the other routines cast them to Particle, so it must only hold the type that the running
     * routine expects.
     */
    private ObjectList projectiles;
    /**
     * A second Particle list. updateEffects uses it for trails and sparks, and spawnBursts uses it
     * for centre flashes.
     */
    private ObjectList particles;
    /**
     * A cursor into spawnTable that advances across ticks. In updateMissiles and updateExplosions,
     * its value after the targeting pass sets how many untargeted extras are added to reach five.
     */
    private int spawnIndex;
    /**
     * The fallback unit for effects and positions. Most routines read its fields directly, so it
     * must be set before they run; only updateParticles tests it for null.
     */
    private Actor target11;
    /**
     * Holds gameState's position, saved at tick 2 of updatePlayerState and written back at tick
     * 11.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Gates the tick-4 Tuning branch in updateEffects.
     */
    private boolean soundEnabled;

    /**
     * From tick 11 on, it acts on every tick divisible by 3. Ticks 12, 15 and 18 each consume one
     * spawnTable entry and hit that unit with action 2. Once the table is used up, each such tick
     * has a RandomUtil.nextInt(2) chance to scatter an effect around target11, with offsets scaled
     * by 160 horizontally and 80 vertically.
     */
    private void spawnSprites() {
        if ((this.tickCount > 10) && (this.tickCount % 3 == 0)) {
            int variant = 0;
            // A flags value of 240 switches effect 113 to variant 1.
            if (this.flags == 240) {
                variant = 1;
            }
            if (this.spawnIndex < spawnTable.size()) {
                SpawnEntry entry = (SpawnEntry) spawnTable.get(this.spawnIndex);
                // The cursor advances before the null checks, so a null entry or a unit that
                // cannot be found still uses up one spawn tick.
                this.spawnIndex++;
                if (entry != null) {
                    Actor unit = Actor.findUnit((int) entry.kind, entry.flag);
                    if (unit != null) {
                        GameWorld.createEffectFull(((short) 113), variant, unit.posX, unit.posY, this.facing, this.owner);
                        applyAction(2, unit);
                    }
                }
            } else if (RandomUtil.nextInt(2) == 0) {
                GameWorld.createEffectFull(((short) 113), variant, this.target11.posX + RandomUtil.nextOffset(160), this.target11.posY + RandomUtil.nextOffset(80), this.facing, this.owner);
            }
            // Sound plays on ticks divisible by 6, i.e. every second spawn tick (12, 18, 24...).
            if (this.tickCount % 6 == 0) {
                playHitSound();
            }
            applyRandomVariance(3, 5, 10, false);
        }
        // The end check runs whether or not anything spawned this tick.
        if (this.tickCount >= this.zoom) {
            onUpdate();
        }
    }

    /**
     * Until tickCount reaches zoom, every fourth tick applies action 1 to each unit found in
     * spawnTable. Unless isInactive(2), it also puts a jittered effect at the unit's mid-height
     * (posY minus half its height). The end check comes first, so the tick that reaches zoom
     * applies nothing.
     */
    private void drawTargets() {
        if (this.tickCount >= this.zoom) {
            onUpdate();
        } else if (this.tickCount % 4 == 0) {
            for (int i = 0; i < spawnTable.size(); i++) {
                SpawnEntry entry = (SpawnEntry) spawnTable.get(i);
                if (entry != null) {
                    Actor unit = Actor.findUnit((int) entry.kind, entry.flag);
                    if (unit != null) {
                        applyAction(1, unit);
                        if (!isInactive(2)) {
                            GameWorld.createEffectFull(((short) 1), 0, unit.posX + RandomUtil.nextOffset(10), (unit.posY - (unit.height / 2)) + RandomUtil.nextOffset(10), this.facing, this.owner);
                        }
                    }
                }
            }
        }
    }

    /**
     * At tick 2, one Mover per found unit is fitted from the caster to the unit's mid-height. On
     * every tick each Mover advances; when steps equals startY it fires a hit effect and action 1.
     * It stays on the list six more steps before removal, and the routine ends only after zoom is
     * reached and the list is empty.
     */
    private void updateShots() {
        for (int i = 0; i < projectiles.size(); i = i + 1) {
            Mover m = (Mover) projectiles.get(i);
            m.advance();
            // The equality test fires the hit once. With startY 8, for example, the hit comes at
            // step 8 and the Mover is removed at step 14.
            if (m.steps == m.startY) {
                GameWorld.createEffectFull((short) 1, 0, m.x + RandomUtil.nextOffset(10), m.y + RandomUtil.nextOffset(10), this.facing, this.owner);
                applyAction(1, m.target);
            }
            if (m.steps >= m.startY + 6) {
                projectiles.remove(m);
                // Stepping back keeps the element that shifted into slot i from being skipped.
                i--;
            }
        }
        if (this.tickCount == 2) {
            for (int j = 0; j < spawnTable.size(); j++) {
                SpawnEntry entry = (SpawnEntry) spawnTable.get(j);
                if (entry != null) {
                    Actor unit = Actor.findUnit((int) entry.kind, entry.flag);
                    if (unit != null) {
                        Mover shot = new Mover();
                        shot.x = this.posX;
                        shot.y = this.posY;
                        // fitRect receives the dx/dy from caster to target and returns the Mover
                        // to use, so its result replaces shot.
                        shot = fitRect(unit.posX - shot.x, (unit.posY - unit.height / 2) - shot.y, shot);
                        shot.target = unit;
                        shot.startX = 0;
                        // startX becomes 2 only when the target lies to the right of the caster;
                        // otherwise it stays 0.
                        if (this.posX < unit.posX) {
                            shot.startX = 2;
                        }
                        projectiles.add(shot);
                    }
                }
            }
        }
        if ((this.tickCount >= this.zoom) && (projectiles.size() == 0)) {
            onUpdate();
        }
    }

    /**
     * Unless isInactive(1), the gauge holds scaleUnit*speed on ticks 4 through 10 inclusive and 0
     * on every other tick. At zoom it puts an impact effect at target11's head height (posY minus
     * headOffset minus half its height), unless isInactive(2), then finishes.
     */
    private void updateGauge() {
        if (!isInactive(1)) {
            if ((this.tickCount >= 4) && (this.tickCount <= 10)) {
                gameState.gaugeValue = this.scaleUnit * this.speed;
            } else {
                gameState.gaugeValue = 0;
            }
        }
        if (this.tickCount >= this.zoom) {
            if (!isInactive(2)) {
                GameWorld.createEffectFull((short) 10, 0, this.target11.posX, (this.target11.posY - this.target11.headOffset) - (this.target11.height / 2), this.facing, this.owner);
            }
            onUpdate();
        }
    }

    /**
     * Each tick it updates the particles and sets their frame as a ramp. Ages 0 to 3 give age/2
     * (0,0,1,1), and frame 2 holds until lifetime-2, after which lifetime-age counts down. With
     * lifetime 30, age 28 gives 2, age 29 gives 1, and age 30 gives 0 and the particle is removed.
     */
    private void updateParticles() {
        for (int i = 0; i < this.projectiles.size(); i++) {
            Particle p = (Particle) this.projectiles.get(i);
            p.update();
            if (p.age < 4) {
                p.frame = p.age / 2;
            } else if ((p.age >= 4) && (p.age <= p.lifetime - 2)) {
                p.frame = 2;
            } else {
                p.frame = p.lifetime - p.age;
            }
            if (p.age >= p.lifetime) {
                this.projectiles.removeAt(i);
                i--;
            }
        }
        // At tick 2 there is one particle 4 px below each found unit, with an effect at its head.
        // If target11 exists, four more are scattered around it with offsets scaled by 160 and 80.
        if (this.tickCount == 2) {
            for (int j = 0; j < this.spawnTable.size(); j++) {
                SpawnEntry e = (SpawnEntry) this.spawnTable.get(j);
                if (e != null) {
                    Actor a = Actor.findUnit((int) e.kind, e.flag);
                    if (a != null) {
                        Particle p = new Particle();
                        p.x = a.posX;
                        p.y = a.posY + 4;
                        // Lifetime is 30 plus RandomUtil.nextInt(12), so the frame plateau length
                        // varies per particle.
                        p.lifetime = 30 + RandomUtil.nextInt(12);
                        GameWorld.createEffectFull((short) 10, 0, a.posX, (a.posY - a.headOffset) - (a.height / 2), this.facing, this.owner);
                        this.projectiles.add(p);
                    }
                }
            }
            if (this.target11 != null) {
                for (int j2 = 0; j2 < 4; j2++) {
                    Particle p = new Particle();
                    p.x = this.target11.posX + RandomUtil.nextOffset(160);
                    p.y = (this.target11.posY + 4) + RandomUtil.nextOffset(80);
                    p.lifetime = 30 + RandomUtil.nextInt(12);
                    this.projectiles.add(p);
                }
            }
        }
        if ((this.tickCount >= this.zoom) && (this.projectiles.size() == 0)) {
            onUpdate();
        }
    }

    /**
     * Sets velX at tick 10, unless isInactive(2), to speed*scaleUnit. The value set at tick 10
     * fixes where the four tick-15 effect lines end, at posX+velX*20. For example, speed 1 and
     * scaleUnit 3 give velX 3 and an end x of posX+60.
     */
    private void updatePhase() {
        if ((this.tickCount == 10) && (!isInactive(2))) {
            this.velX = this.speed * this.scaleUnit;
        }
        if (this.tickCount == 15) {
            // The four lines start 30, 20, 10 and 0 px above posY. Their start x steps by speed*10
            // per line, and they share one end x, so they fan toward a single point.
            GameWorld.createEffectFull((short) 62, 0, this.posX, this.posY - 30, this.posX + this.velX * 20, this.posY - 30, this.facing, this.owner);
            GameWorld.createEffectFull((short) 62, 0, this.posX + this.speed * 10, this.posY - 20, this.posX + this.velX * 20, this.posY - 20, this.facing, this.owner);
            GameWorld.createEffectFull((short) 62, 0, this.posX + this.speed * 20, this.posY - 10, this.posX + this.velX * 20, this.posY - 10, this.facing, this.owner);
            GameWorld.createEffectFull((short) 62, 0, this.posX + this.speed * 30, this.posY, this.posX + this.velX * 20, this.posY, this.facing, this.owner);
        }
        // Sets the stage value read by updateEffects: -1 before tick 10, 0 for ticks 10 to 13, 1
        // for ticks 14 to 29 and 2 for ticks 30 to 34. From tick 35 it keeps its last value.
        if (this.tickCount < 10) {
            this.originX = -1;
        } else if (this.tickCount < 14) {
            this.originX = 0;
        } else if (this.tickCount < 30) {
            this.originX = 1;
        } else if (this.tickCount < 35) {
            this.originX = 2;
        }
        // Action 2 reaches the table units only after onUpdate has been called.
        if (this.tickCount >= this.zoom) {
            onUpdate();
            for (int i = 0; i < this.spawnTable.size(); i++) {
                SpawnEntry se = (SpawnEntry) this.spawnTable.get(i);
                if (se != null) {
                    Actor tgt = Actor.findUnit((int) se.kind, se.flag);
                    if (tgt != null) {
                        applyAction(2, tgt);
                    }
                }
            }
        }
    }

    /**
     * Shows the HUD on ticks 2 through 25. It updates the trails, giving them random frames while
     * originX is 1, then moves the shots. With flags 241, each shot drops sparks every tick: two
     * rising sparks with lifetime 10 in stage 1, and otherwise one spark with lifetime 3 and a
     * random frame at the shot's position.
     */
    private void updateEffects() {
        if ((this.tickCount > 1) && (this.tickCount < 26)) {
            gameState.showHud = true;
        } else {
            gameState.showHud = false;
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Particle trail = (Particle) this.particles.get(i);
            trail.update();
            if (this.originX == 1) {
                trail.frame = RandomUtil.nextInt(2);
            }
            if (trail.age >= trail.lifetime) {
                this.particles.remove(trail);
                i--;
            }
        }
        for (int i = 0; i < this.projectiles.size(); i++) {
            Particle shot = (Particle) this.projectiles.get(i);
            shot.update();
            if (this.flags == 241) {
                Particle spark = new Particle(shot.x, shot.y);
                if (this.originX == 1) {
                    spark.x = shot.x + shot.velX + RandomUtil.nextOffset(5);
                    spark.y = (shot.y + shot.velY + 5) + RandomUtil.nextOffset(15);
                    spark.lifetime = 10;
                    spark.velX = RandomUtil.nextOffset(2);
                    spark.velY = -RandomUtil.randomBetween(2, 5);
                    Particle extraSpark = new Particle(shot.x + shot.velX + RandomUtil.nextOffset(5), (shot.y + shot.velY + 5) + RandomUtil.nextOffset(15));
                    extraSpark.lifetime = 10;
                    extraSpark.velX = RandomUtil.nextOffset(2);
                    extraSpark.velY = -RandomUtil.randomBetween(2, 5);
                    this.particles.add(extraSpark);
                } else {
                    spark.lifetime = 3;
                    spark.frame = RandomUtil.nextInt(3);
                }
                this.particles.add(spark);
            }
            // velY falls by 1 per tick up to age 10 and by 2 after that, so the arc steepens after
            // the hit.
            if (shot.age > 10) {
                shot.velY -= 2;
            } else {
                shot.velY--;
            }
            // The hit fires once, at age 10, and stage 1 uses the heavier effects 118 and 54 in
            // place of effect 1.
            if ((shot.age == 10) && (!isInactive(2))) {
                if (this.originX == 1) {
                    GameWorld.createEffectFull(((short) 118), 0, this.target11.posX, this.target11.posY - (this.target11.height / 2), this.facing, this.owner);
                    GameWorld.createEffectFull(((short) 54), 0, this.target11.posX, this.target11.posY - (this.target11.height / 2), this.facing, this.owner);
                } else {
                    GameWorld.createEffectFull(((short) 1), 0, this.target11.posX, this.target11.posY - (this.target11.height / 2), this.facing, this.owner);
                }
                applyAction(2, this.target11);
            }
            if (shot.age >= shot.lifetime) {
                this.projectiles.remove(shot);
                i--;
            }
        }
        if (this.tickCount == 4) {
            if (this.soundEnabled) {
                if (this.originX == 0) {
                    float scale = Tuning.speedScale;
                    Tuning.noOpB();
                } else {
                    float scale = Tuning.speedScale;
                    Tuning.noOpB();
                }
            }
            // At tick 4 a single shot starts speed*240 px behind and 55 px above the impact point.
            // velX is speed*24, and ten ticks of that equal the 240-speed lead, matching the
            // age-10 hit.
            Particle p = new Particle();
            // If isInactive(2), the impact point falls back to boundWidth/boundHeight in place of
            // target11's mid-height.
            int ex = this.boundWidth;
            int ey = this.boundHeight;
            if (!isInactive(2)) {
                ex = this.target11.posX;
                ey = this.target11.posY - (this.target11.height / 2);
            }
            p.x = ex - this.speed * 240;
            p.velX = this.speed * 24;
            p.y = ey - 55;
            p.velY = 9;
            // color carries facing onto the particle.
            p.color = this.facing;
            p.lifetime = 20;
            this.projectiles.add(p);
        }
        if ((this.tickCount >= this.zoom) && (this.projectiles.size() == 0)) {
            onUpdate();
        }
    }

    /**
     * Particles here store positions multiplied by 10, so a unit at x 50 is stored as 500, and
     * velocities take offsets scaled by 30. On even ticks from 12 until zoom, it spawns particles
     * at units while spawnIndex is below the table size, advancing spawnIndex and applying action
     * 2. After that it spawns one random particle around target11 per tick.
     */
    private void updateBullets() {
        for (int i = 0; i < this.projectiles.size(); i++) {
            Particle p = (Particle) this.projectiles.get(i);
            p.update();
            if (p.age >= p.lifetime) {
                this.projectiles.removeAt(i);
                i--;
            }
        }
        if ((this.tickCount > 10) && (this.tickCount < this.zoom) && (this.tickCount % 2 == 0)) {
            if (this.spawnIndex < spawnTable.size()) {
                for (int j = 0; j < spawnTable.size(); j++) {
                    SpawnEntry se = (SpawnEntry) spawnTable.get(this.spawnIndex);
                    if (se != null) {
                        Actor tgt = Actor.findUnit((int) se.kind, se.flag);
                        if (tgt != null) {
                            Particle p = new Particle();
                            int tx = tgt.posX;
                            int ty = tgt.posY + 4;
                            p.x = tx * 10;
                            p.y = ty * 10;
                            p.velX = RandomUtil.nextOffset(30);
                            p.velY = RandomUtil.nextOffset(30);
                            p.lifetime = 15 + RandomUtil.nextInt(6);
                            GameWorld.createEffectFull((short) 10, 0, tgt.posX, (tgt.posY - tgt.headOffset) - (tgt.height / 2), this.facing, this.owner);
                            applyAction(2, tgt);
                            this.projectiles.add(p);
                        }
                    }
                    this.spawnIndex++;
                }
            } else {
                Particle ext = new Particle();
                int jx = this.target11.posX;
                int jy = this.target11.posY;
                ext.x = (jx + RandomUtil.nextOffset(100)) * 10;
                ext.y = (jy + RandomUtil.nextOffset(80)) * 10;
                ext.velX = RandomUtil.nextOffset(30);
                ext.velY = RandomUtil.nextOffset(30);
                // Extras live 10 plus RandomUtil.nextInt(6) ticks, shorter than the 15-based
                // lifetime of the targeted ones.
                ext.lifetime = 10 + RandomUtil.nextInt(6);
                this.projectiles.add(ext);
            }
        }
        if ((this.tickCount >= this.zoom) && (this.projectiles.size() == 0)) {
            onUpdate();
        }
    }

    /**
     * Calls onUpdate at zoom but keeps running the rest of the tick. Ring particles age by hand
     * and are removed at age 3, and flashes are removed at their lifetime of 4.
     */
    private void spawnBursts() {
        Particle burst;
        if (this.tickCount >= this.zoom) {
            onUpdate();
        }
        for (int i = 0; i < this.projectiles.size(); i++) {
            Particle ring = (Particle) this.projectiles.get(i);
            ring.age++;
            if (ring.age >= 3) {
                this.projectiles.remove(ring);
                i--;
            }
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Particle flash = (Particle) this.particles.get(i);
            flash.age++;
            if (flash.age >= flash.lifetime) {
                this.particles.remove(flash);
                i--;
            }
        }
        int angle = 0;
        // rings of particles spread around the caster, angles in degrees
        if ((this.tickCount == 0) || (this.tickCount == 9)) {
            int ringAngle = 0;
            int count = 0;
            while (count < 8) {
                // The sin and cos results are divided by 1000, so they are treated as thousandths.
                // If cos(0) returns 1000, for example, the first particle sits 30 px right of
                // posX.
                burst = new Particle((this.posX + RandomUtil.cos(ringAngle) * 30 / 1000), (this.posY + RandomUtil.sin(ringAngle) * 25 / 1000));
                this.projectiles.add(burst);
                ringAngle += 45;
                count++;
            }
        }
        // Ticks 3 and 12 draw a wider ellipse with 12 points at 30-degree steps and radii 40 and
        // 30.
        if ((this.tickCount == 3) || (this.tickCount == 12)) {
            angle = 0;
            for (int n = 0; n < 12; n++) {
                burst = new Particle((this.posX + RandomUtil.cos(angle) * 40 / 1000), (this.posY + RandomUtil.sin(angle) * 30 / 1000));
                this.projectiles.add(burst);
                angle += 30;
            }
        }
        // At tick 15 there are 16 points at 22-degree steps, which reach 330 degrees, on radii 55
        // and 35, plus a frame-0 centre flash. Tick 18 adds a frame-1 flash.
        if (this.tickCount == 15) {
            angle = 0;
            for (int n = 0; n < 16; n++) {
                burst = new Particle((this.posX + RandomUtil.cos(angle) * 55 / 1000), (this.posY + RandomUtil.sin(angle) * 35 / 1000));
                this.projectiles.add(burst);
                angle += 22;
            }
            burst = new Particle(this.posX, this.posY);
            burst.frame = 0;
            burst.lifetime = 4;
            this.particles.add(burst);
        }
        if (this.tickCount == 18) {
            burst = new Particle(this.posX, this.posY);
            burst.frame = 1;
            burst.lifetime = 4;
            this.particles.add(burst);
        }
        // Tick 22 applies action 2 to every table entry and places effect 121 on the caster.
        if (this.tickCount == 22) {
            for (int i = 0; i < spawnTable.size(); i++) {
                SpawnEntry entry = (SpawnEntry) spawnTable.get(i);
                if (entry != null) {
                    applyAction(2, Actor.findUnit((int) entry.kind, entry.flag));
                }
            }
            GameWorld.createEffectFull(((short) 121), 0, this.posX, this.posY, this.facing, this.owner);
        }
    }

    /**
     * At tick 4, velX becomes speed*8 (the shift by 3 also keeps the sign for negative speed, e.g.
     * -1 gives -8). The same tick applies action 2 to each found unit and creates effect 42 with
     * that unit as the owner argument.
     */
    private void updateCharge() {
        if (this.tickCount == 4) {
            this.velX = this.speed << 3;
            for (int i = 0; i < spawnTable.size(); i++) {
                SpawnEntry entry = (SpawnEntry) spawnTable.get(i);
                if (entry != null) {
                    Actor unit = Actor.findUnit((int) entry.kind, entry.flag);
                    if (unit != null) {
                        applyAction(2, unit);
                        GameWorld.createEffectFull(((short) 42), 0, unit.posX, unit.posY, this.facing, unit);
                    }
                }
            }
        }
        if (this.tickCount >= this.zoom) {
            onUpdate();
        }
    }

    /**
     * Missiles alternate ticks between 2 and 3 by step parity, and each is removed with effect 122
     * once steps reaches startY. At tick 8 one missile goes to each found unit, then untargeted
     * ones are added from spawnIndex up to 5. With spawnIndex starting at 0 and three entries, for
     * example, two strays are added.
     */
    private void updateMissiles() {
        for (int i = 0; i < this.projectiles.size(); i++) {
            Mover m = (Mover) this.projectiles.get(i);
            m.advance();
            m.ticks = 2 + (m.steps % 2);
            if (m.steps >= m.startY) {
                GameWorld.createEffectFull((short) 122, 0, m.x, m.y, this.facing, this.owner);
                this.projectiles.removeAt(i);
                i--;
            }
        }
        if (this.tickCount == 8) {
            for (int j = 0; j < this.spawnTable.size(); j++) {
                SpawnEntry entry = (SpawnEntry) this.spawnTable.get(j);
                if (entry != null) {
                    Actor unit = Actor.findUnit((int) entry.kind, entry.flag);
                    if (unit != null) {
                        Mover missile = new Mover();
                        missile.x = this.posX;
                        missile.y = this.posY;
                        missile = fitRect(unit.posX - missile.x, (unit.posY - (unit.height / 2)) - missile.y, missile);
                        missile.target = unit;
                        missile.ticks = 1;
                        // The startY floor of 3 gives even a very close target a flight of at
                        // least three steps.
                        if (missile.startY < 3) {
                            missile.startY = 3;
                        }
                        this.projectiles.add(missile);
                    }
                }
                // The cursor moves for every entry, null or not, so entries alone set the stray
                // count. A spawnIndex left high by an earlier routine yields fewer strays.
                this.spawnIndex++;
            }
            // fill up to five missiles with untargeted ones
            for (int j2 = this.spawnIndex; j2 < 5; j2++) {
                Mover stray = new Mover();
                stray.x = this.posX;
                stray.y = this.posY;
                // Strays aim 110*speed ahead with offsets scaled by 50 and 40, so they follow the
                // caster's speed sign.
                stray = fitRect(110 * this.speed + RandomUtil.nextOffset(50), RandomUtil.nextOffset(40), stray);
                stray.target = null;
                stray.ticks = 1;
                if (stray.startY < 3) {
                    stray.startY = 3;
                }
                this.projectiles.add(stray);
            }
        }
        if ((this.tickCount >= this.zoom) && (this.projectiles.size() == 0)) {
            onUpdate();
        }
    }

    /**
     * Hides the HUD on ticks 4 to 8 and from 13 on, and shows it on ticks 0 to 3 and 9 to 12. Tick
     * 7 hits target11 with effect 123 variant 1 and action 2.
     */
    private void updatePlayerState() {
        if ((this.tickCount >= 4) && ((this.tickCount < 9) || (this.tickCount >= 13))) {
            gameState.showHud = false;
        } else {
            gameState.showHud = true;
        }
        // move next to the target, then back to the saved spot
        if ((this.tickCount == 2) && (!isInactive(3))) {
            this.anchorX = gameState.posX;
            this.anchorY = gameState.posY;
            // Places the caster speed*30 px before the target; for example, speed 1 and a target
            // at x 200 give x 170.
            gameState.posX = this.target11.posX - this.speed * 30;
            gameState.posY = this.target11.posY;
            this.posX = gameState.posX;
            this.posY = gameState.posY;
        }
        // This check is separate from the one at tick 2, so the anchor is written back only if
        // isInactive(3) is also false at tick 11.
        if ((this.tickCount == 11) && (!isInactive(3))) {
            gameState.posX = this.anchorX;
            gameState.posY = this.anchorY;
            this.posX = gameState.posX;
            this.posY = gameState.posY;
        }
        if (this.tickCount == 7) {
            GameWorld.createEffectFull((short) 123, 1, this.target11.posX + RandomUtil.nextOffset(15), (this.target11.posY - (this.target11.height / 2)) - 10 + RandomUtil.nextOffset(15), this.facing, this.owner);
            applyAction(2, this.target11);
        }
        if (this.tickCount >= this.zoom) {
            onUpdate();
        }
    }

    /**
     * Drops hit their target when steps equals startY and are removed three steps later. On even
     * ticks 10 to 18 it sends shots at units while spawnIndex is below the table size, and
     * otherwise sends one untargeted drop per tick. Tick 20 sets bonusReady.
     */
    private void updateDrops() {
        for (int i = 0; i < this.projectiles.size(); i++) {
            Mover m = (Mover) this.projectiles.get(i);
            m.advance();
            if (m.steps == m.startY && m.target != null) {
                GameWorld.createEffectFull((short) 123, 3, m.x, m.y, this.facing, this.owner);
                applyAction(2, m.target);
            }
            if (m.steps >= m.startY + 3) {
                this.projectiles.removeAt(i);
                i--;
            }
        }
        if (this.tickCount >= 10 && this.tickCount % 2 == 0 && this.tickCount < 20) {
            if (this.spawnIndex < this.spawnTable.size()) {
                for (int j = 0; j < this.spawnTable.size(); j++) {
                    SpawnEntry se = (SpawnEntry) this.spawnTable.get(j);
                    if (se != null) {
                        Actor tgt = Actor.findUnit((int) se.kind, se.flag);
                        if (tgt != null) {
                            Mover s = new Mover();
                            s.x = this.posX;
                            s.y = this.posY;
                            s = fitRect(tgt.posX - s.x, (tgt.posY - tgt.height / 2) - s.y, s);
                            s.target = tgt;
                            // The random ticks value from RandomUtil.nextInt(4) staggers shots
                            // spawned on the same tick.
                            s.ticks = RandomUtil.nextInt(4);
                            this.projectiles.add(s);
                        }
                        // The cursor counts only non-null entries, unlike the missile and
                        // explosion routines.
                        this.spawnIndex++;
                    }
                }
            } else {
                Mover s2 = new Mover();
                s2.x = this.posX;
                s2.y = this.posY;
                s2 = fitRect(150 * this.speed + RandomUtil.nextOffset(50), RandomUtil.nextOffset(40), s2);
                s2.target = null;
                s2.ticks = RandomUtil.nextInt(4);
                // Adding 5 to startY lengthens the untargeted drop's flight past its fitted
                // length. With no target it makes no hit, and it is removed at startY+3.
                s2.startY = s2.startY + 5;
                this.projectiles.add(s2);
            }
        }
        if (this.tickCount == 20) {
            gameState.bonusReady = true;
        }
        if (this.tickCount >= this.zoom && this.projectiles.size() == 0) {
            onUpdate();
        }
    }

    /**
     * Each Mover leaves effect 66 on odd steps. On reaching startY it checks the tile under it:
     * tiles 0 or 2 get effects 124 and 125 (the latter 8 px lower), and then action 2 if it has a
     * target. It is removed on that same step.
     */
    private void updateExplosions() {
        for (int j = 0; j < this.projectiles.size(); j++) {
            Mover m = (Mover) this.projectiles.get(j);
            m.advance();
            if (m.steps % 2 == 1) {
                GameWorld.createEffectFull((short) 66, 0, m.x, m.y, this.facing, this.owner);
            }
            if (m.steps == m.startY) {
                int t = GameState.tiles.tileAt(m.x, m.y);
                if (t == 0 || t == 2) {
                    GameWorld.createEffectFull((short) 124, 0, m.x, m.y, this.facing, this.owner);
                    GameWorld.createEffectFull((short) 125, 0, m.x, m.y + 8, this.facing, this.owner);
                }
                if (m.target != null) {
                    applyAction(2, m.target);
                }
                this.projectiles.removeAt(j);
                j--;
            }
        }
        // Tick 10 spawns targeted movers like updateMissiles and fills up to five with strays.
        if (this.tickCount == 10) {
            for (int j = 0; j < this.spawnTable.size(); j++) {
                SpawnEntry se = (SpawnEntry) this.spawnTable.get(j);
                if (se != null) {
                    Actor tgt = Actor.findUnit((int) se.kind, se.flag);
                    if (tgt != null) {
                        Mover s = new Mover();
                        s.x = this.posX;
                        s.y = this.posY;
                        s = fitRect(tgt.posX - s.x, (tgt.posY - tgt.height / 2) - s.y, s);
                        s.target = tgt;
                        s.ticks = 1;
                        if (s.startY < 3) {
                            s.startY = 3;
                        }
                        this.projectiles.add(s);
                    }
                }
                this.spawnIndex++;
            }
            for (int k2 = this.spawnIndex; k2 < 5; k2++) {
                Mover s2 = new Mover();
                s2.x = this.posX;
                s2.y = this.posY;
                // Unlike updateMissiles, the stray's x offset comes straight from
                // RandomUtil.randomBetween(60, 140) and is not multiplied by speed.
                s2 = fitRect(RandomUtil.randomBetween(60, 140), RandomUtil.nextOffset(60), s2);
                s2.target = null;
                s2.ticks = 1;
                if (s2.startY < 3) {
                    s2.startY = 3;
                }
                this.projectiles.add(s2);
            }
        }
        if (this.tickCount >= this.zoom && this.projectiles.size() == 0) {
            onUpdate();
        }
    }
}
