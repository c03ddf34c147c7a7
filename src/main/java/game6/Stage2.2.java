/*
 * Runs a family of timed skill effects, each in its own private update method that reads the
 * inherited tick counter to decide when to move the caster, spawn particles or Steering
 * projectiles, play screen effects and apply actions to the target or party members. The
 * projectiles list holds the live Particle or Steering objects of whichever variant runs, and
 * updateMissiles also uses the particles list for hits that linger. homeX, homeY, spawnIndex and
 * burstCounter carry state from one tick to the next. Most variants call onFinish only once tick
 * reaches scale and their lists are empty, so pending projectiles play out before the effect ends.
 */
package game6;

public final class Stage2 extends game6.MovableEntity {

    private int[][] pointTable;
    private int extraCount;
    /**
     * Next party slot used by updateCrowd and updateProjectiles; it only grows, so each slot is
     * used at most once per effect.
     */
    private int spawnIndex;
    private int extraIndex;
    private int extraValue;
    private int[][] offsetTable;
    private int[][] positionTable;
    private int hitCount;
    private game6.AnimatedSprite[] sprites;
    private boolean soundEnabled;
    /**
     * Single actor hit by the startup, throwing, jump, burst and collision variants through
     * applyAction(2, ...).
     */
    private game6.Actor target9;
    /**
     * Live Particle or Steering objects of the running variant; every loop that removes an entry
     * decrements its index so the entry shifted into that slot is not skipped.
     */
    private game6.ObjectList projectiles;
    /**
     * Used only by updateMissiles, for the particles left on actors after a projectile lands.
     */
    private game6.ObjectList particles;
    /**
     * Reused per variant: the caster's saved x in updateStartup, the base x in updateJump, a
     * spiral offset in updateFlight and an end point in updateCrowd; homeY is a counter capped at
     * 480 in updateBurst.
     */
    private int homeX;
    private int homeY;
    /**
     * Counts the rings spawned in updateBurst; its parity alternates the facing of each ring's
     * four particles.
     */
    private int burstCounter;

    // Moves the caster next to the target and strikes it.
    private void updateStartup() {
        // The caster is flagged as in battle only while tick is below 4.
        if (this.tick < 4) {
            this.caster.inBattle = true;
        } else {
            this.caster.inBattle = false;
        }
        // On tick 2 the caster's position is saved in homeX/homeY before it is moved, unless
        // isTargetDown(3) holds.
        if (this.tick == 2 && !isTargetDown(3)) {
            this.homeX = this.caster.x;
            this.homeY = this.caster.y;
            if (!isTargetDown(2)) {
                // Places the caster 30 units from the target, scaled by stateTime; e.g. stateTime
                // 1 and target x 200 give caster x 170, and posX/posY follow so the effect appears
                // there.
                this.caster.x = this.target9.x - this.stateTime * 30;
                this.caster.y = this.target9.y;
                this.posX = this.caster.x;
                this.posY = this.caster.y;
            }
            // The effect sits half the caster's height plus 10 above its y.
            WorldScreen.addEffect((short) 30, 0, this.posX, (this.posY - this.caster.height / 2) - 10, 140, this.facing, this.owner);
        }
        // Tick 14 is the strike: a hit effect offset by MathUtil.random(15) near the target's
        // mid-height, then action 2.
        if (this.tick == 14) {
            WorldScreen.addEffect((short) 123, 0, this.target9.x + MathUtil.random(15), (this.target9.y - this.target9.height / 2) - 15 + MathUtil.random(15), this.facing, this.owner);
            applyAction(2, this.target9);
        }
        // Nothing to drain here, so the effect ends as soon as tick reaches scale.
        if (this.tick >= this.scale) {
            onFinish();
        }
    }

    // A thrown particle falls onto the target and hits it on its tenth tick.
    private void updateThrowing() {
        // Each particle is advanced, then vy is reduced further, by 1 per tick up to age 10 and by
        // 2 after.
        for (int i = 0; i < this.projectiles.size(); i++) {
            game6.Particle particle1;
            (particle1 = (game6.Particle) this.projectiles.get(i)).update();
            if (particle1.age > 10) {
            particle1.vy -= 2;
            } else {
            particle1.vy--;
            }
            // Age 10 is the impact, applied only when isTargetDown(2) is false.
            if (particle1.age == 10 && !isTargetDown(2)) {
                WorldScreen.addEffect((short) 123, 0, this.target9.x, this.target9.y - this.target9.height / 2, this.facing, this.owner);
                applyAction(2, this.target9);
            }
            if (particle1.age >= particle1.lifetime) {
                this.projectiles.remove(particle1);
                i--;
            }
        }
        // A single particle is thrown, on tick 10; it aims at offsetZ/offsetY, or at the target's
        // middle when isTargetDown(2) is false.
        if (this.tick == 10) {
            game6.Particle particle1 = new game6.Particle();
            int offsetX = this.offsetZ;
            int offsetY = this.offsetY;
            if (!isTargetDown(2)) {
                offsetX = this.target9.x;
                offsetY = this.target9.y - this.target9.height / 2;
            }
            // It starts 240 units back along stateTime with vx 24, a tenth of that gap, and 55
            // above the aim point; e.g. aim x 300 with stateTime 1 starts it at x 60.
            particle1.x = offsetX - this.stateTime * 240;
            particle1.vx = this.stateTime * 24;
            particle1.y = offsetY - 55;
            particle1.vy = 9;
            particle1.facing = this.facing;
            particle1.lifetime = 20;
            this.projectiles.add(particle1);
        }
        if (this.tick >= this.scale && this.projectiles.size() == 0) {
            onFinish();
        }
    }

    // Spirals particles around the current position, then acts on every party member.
    private void updateFlight() {
        int i;
        // Particles here only age; they stay where they were spawned.
        for (i = 0; i < this.projectiles.size(); i++) {
            game6.Particle particle1;
            game6.Particle particle2 = particle1 = (game6.Particle) this.projectiles.get(i);
            particle1.age++;
            if (particle2.age >= particle2.lifetime) {
                this.projectiles.removeAt(i);
                i--;
            }
        }
        // On tick 10 the origin shifts 20 along stateTime, and 30 further toward -x when facing is
        // 0; scaleDivisor is set to 5 inside the same expression, so velX becomes 5 times
        // stateTime.
        if (this.tick == 10) {
        this.posX += this.stateTime * 20;
            if (this.facing == 0) {
            this.posX -= 30;
            }
        this.velX = (this.scaleDivisor = 5) * this.stateTime;
        }
        if (this.tick > 10) {
            // Spiral step: the angle drops 30 degrees a tick, a full turn every 12 ticks, while i
            // grows by 3 every 4 ticks; e.g. tick 12 gives angle 360, i 35 and radius 70, so the x
            // reach (radius / 3, 23) is narrower than the y reach (35).
            int angle = 360 - this.tick % 12 * 30;
            int radius = (i = 26 + this.tick / 4 * 3) << 1;
            this.homeX = MathUtil.cos(MathUtil.toRadians(angle)) * (radius / 3);
            this.homeY = MathUtil.sin(MathUtil.toRadians(angle)) * i;
            // Spawning stops once tick reaches scale, letting the 12-tick particles drain so the
            // effect can finish.
            if (this.tick < this.scale) {
                game6.Particle particle1;
                (particle1 = new game6.Particle(this.posX + this.homeX / 1000, this.posY + this.homeY / 1000)).lifetime = 12;
                this.projectiles.add(particle1);
            }
        }
        // Tick 20 applies action 1 to an actor built from each non-null party placement;
        // placements for which Actor.create gives null are skipped.
        if (this.tick == 20) {
            for (i = 0; i < this.party.size(); i++) {
                game6.Placement placement1;
                game6.Actor actor1;
                if ((placement1 = (game6.Placement) this.party.get(i)) != null && (actor1 = game6.Actor.create((int) placement1.kind, placement1.level)) != null) {
                applyAction(1, actor1);
                }
            }
        }
        if (this.tick >= this.scale && this.projectiles.size() == 0) {
            onFinish();
        }
    }

    /**
     * Before hitCount, each tick adds a 6-tick particle at posX/posY; on exactly tick hitCount,
     * effect 1 plays near offsetZ/offsetY, offset by MathUtil.random(12); the effect ends once
     * scale is reached and the trail has aged out.
     */
    private void updateWarning() {
        for (int i = 0; i < this.projectiles.size(); i++) {
            game6.Particle particle1;
            (particle1 = (game6.Particle) this.projectiles.get(i)).update();
            if (particle1.age >= particle1.lifetime) {
                this.projectiles.removeAt(i);
                i--;
            }
        }
        if (this.tick == this.hitCount) {
            WorldScreen.addEffect((short) 1, 0, this.offsetZ + MathUtil.random(12), this.offsetY + MathUtil.random(12), this.facing, this.owner);
        } else if (this.tick < this.hitCount) {
           game6.Particle particle1;
            (particle1 = new game6.Particle()).x = this.posX;
            particle1.y = this.posY;
            particle1.lifetime = 6;
            this.projectiles.add(particle1);
        }
        if (this.tick >= this.scale && this.projectiles.size() == 0) {
            onFinish();
        }
    }

    /**
     * Adds a 5-tick particle at posX/posY on every tick before scale, plays effect 25 with variant
     * 4 at offsetZ/offsetY on tick scale, and finishes a few ticks later when the last particle
     * has aged out.
     */
    private void updateExplosion() {
        int i;
        for (i = 0; i < this.projectiles.size(); i++) {
            game6.Particle particle1;
            game6.Particle particle2 = particle1 = (game6.Particle) this.projectiles.get(i);
            particle1.age++;
            if (particle2.age >= particle2.lifetime) {
                this.projectiles.removeAt(i);
                i--;
            }
        }
        if (this.tick < this.scale) {
            game6.Particle particle1;
            (particle1 = new game6.Particle(this.posX, this.posY)).lifetime = 5;
            this.projectiles.add(particle1);
        }
        if (this.tick == this.scale) {
            WorldScreen.addEffect((short) 25, 4, this.offsetZ, this.offsetY, this.facing, this.owner);
        }
        if (this.tick >= this.scale && this.projectiles.size() == 0) {
            onFinish();
        }
    }

    private void updateJump() {
        // On ticks 2, 4 and 6 the effect is placed 24 units from homeX along stateTime; homeX is
        // not set in this method, so it must hold the base x already.
        if (this.tick == 2 || this.tick == 4 || this.tick == 6) {
        this.posX = this.homeX - this.stateTime * 24;
        }
        // From tick 7 velX grows by 2 times stateTime per tick while it is at most 20.
        if (this.tick >= 7 && this.velX <= 20) {
            this.velX += this.stateTime << 1;
        }
        if (this.tick == 6 && this.soundEnabled) {
            float volume = Settings2.scaleFactor;
            Settings2.refresh();
            if (this.frameIndex == 1) {
                float volume2 = Settings2.scaleFactor;
                Settings2.refresh();
            }
        }
        // Tick 8 is the hit; effect 132 uses frameIndex as its variant and sits 5 above the
        // caster's mid-height.
        if (this.tick == 8) {
            applyAction(2, this.target9);
        WorldScreen.addEffect((short) 132, (byte) this.frameIndex, this.posX + this.stateTime * 10, (this.caster.y - this.caster.height / 2) - 5, 0, this.facing, this.owner);
        }
    for (int i = 0; i < this.projectiles.size(); i++) {
        game6.Particle particle1;
            (particle1 = (game6.Particle) this.projectiles.get(i)).update();
            // With frameIndex 0 a particle's kind is reset to 0 when it reaches age 2.
            if (this.frameIndex == 0 && particle1.age == 2) {
                particle1.kind = 0;
            }
            if (particle1.age >= particle1.lifetime) {
                this.projectiles.remove(particle1);
                i--;
            }
        }

        // pathX[tick] sets this tick's spawn pattern, so pathX needs an entry for every tick below
        // scale.
        if (this.tick < this.scale) {
            if (this.frameIndex == 1) {
                // A column of particles; the middle ones last longer.
                for (int i = 0; i <= this.pathX[this.tick]; i++) {
                    game6.Particle particle1;
                    (particle1 = new game6.Particle()).x = this.posX;
                    // Particles are spaced 20 apart and centred on posY: with pathX 2, i runs 0 to
                    // 2 for offsets -20, 0 and +20, and only i = 1 lasts 4 ticks.
                    particle1.y = this.posY - this.pathX[this.tick] * 10 + i * 20;
                    if (this.pathX[this.tick] >= 2) {
                        if (this.pathX[this.tick] == 2) {
                            if(i==1){particle1.lifetime = 4;
                            }else{particle1.lifetime = 2;}
                        } else if (this.pathX[this.tick] == 3) {
                            if (i == 1 || i == 2) {particle1.lifetime = 4;
                            } else {particle1.lifetime = 2;}
                        } else {
                            // For sizes 4 and above, i = 2 lasts 6 ticks, its neighbours 4 and the
                            // rest 2; sizes below 2 give every particle 2 ticks.
                            if(i==2){particle1.lifetime = 6;
                            }else if(i==1||i==3){particle1.lifetime = 4;
                            }else{particle1.lifetime = 2;}
                        }
                    } else {particle1.lifetime = 2;
                    }
                    this.projectiles.add(particle1);
                }
            } else {
                // With frameIndex 0 only ticks whose pathX value is 2 add a single kind-1 particle
                // at posX/posY.
                if (this.pathX[this.tick] == 2) {
                   game6.Particle particle1;
                    (particle1 = new game6.Particle()).x = this.posX;
                    particle1.y = this.posY;
                    particle1.kind = 1;
                    particle1.lifetime = 4;
                    this.projectiles.add(particle1);
                }
            }
        }
        if (this.tick >= this.scale && this.projectiles.size() == 0) {
            onFinish();
        }
    }

    /**
     * Shakes via randomizeWobble on ticks 2 to 22, picks start and end points on tick 15, and on
     * even ticks from 22 to 32 hits party actors with action 2, or once every slot is used plays
     * effect 134 at random spots beside the caster.
     */
    private void updateCrowd() {
        if (this.tick >= 2 && this.tick <= 22) {
            randomizeWobble(2, 5, 12, true);
        }
        if (this.tick == 15) {
            if (this.soundEnabled) {
                float volume = Settings2.scaleFactor;
                Settings2.refresh();
                float volume2 = Settings2.scaleFactor;
                Settings2.refresh();
            }
            // dx and dy, with dy halved, are the caster's offset from the local player, added to a
            // point just beyond Screen.width and Screen.height; homeX/homeY land about 90 to the
            // left of it.
            int dx = this.caster.x - WorldScreen.localPlayer.x;
            int dy = (this.caster.y - WorldScreen.localPlayer.y) / 2;
            this.posX = Screen.width + 30 + MathUtil.random(10) + dx;
            this.posY = Screen.height + MathUtil.random(10) + dy;
            this.homeX = this.posX - 90 + MathUtil.random(10);
            this.homeY = this.posY + MathUtil.random(10);
        }
        if (this.tick == 22) {
            WorldScreen.addEffect((short) 133, 0, this.caster.x, this.caster.y, this.facing, this.owner);
            // Index 243 adds a second effect here, and below it sets i, effect 134's variant, to 1
            // when MathUtil.randomInt(2) gives 0; once set, i stays 1 for the rest of the tick.
            if (this.index == 243) {
            WorldScreen.addEffect((short) 113, 2, this.caster.x, this.caster.y, this.facing, this.owner);
            }
        // The caster's y increases by 3, once, on tick 22.
        this.caster.y += 3;
        }
        int i = 0;
        if (this.tick >= 22 && this.tick % 2 == 0 && this.tick <= 32) {
            // While unused party slots remain, the actor of each placement takes action 2 and gets
            // effect 134 at its position.
            if (this.spawnIndex < this.party.size()) {
                for (int index = 0; index < this.party.size(); index++) {
                    game6.Placement placement1 = (game6.Placement) this.party.get(this.spawnIndex);
                    if (this.index == 243 && MathUtil.randomInt(2) == 0) {
                        i = 1;
                    }
                    game6.Actor actor1;
                    if (placement1 != null && (actor1 = game6.Actor.create((int) placement1.kind, placement1.level)) != null) {
                        applyAction(2, actor1);
                        WorldScreen.addEffect((short) 134, i, actor1.x, actor1.y, this.facing, this.owner);
                    }
                    this.spawnIndex++;
                }
            } else {
                if (this.index == 243 && MathUtil.randomInt(2) == 0) {
                    i = 1;
                }
                // With every slot used, effect 134 goes to the caster's position offset by
                // randomBetween(110, 140) in x and randomBetween(10, 40) in y.
                WorldScreen.addEffect((short) 134, i, this.caster.x + MathUtil.randomBetween(110, 140), this.caster.y + MathUtil.randomBetween(10, 40), this.facing, this.owner);
            }
        }
        if (this.tick >= this.scale && this.projectiles.size() == 0) {
            onFinish();
        }
    }

    // Particle positions are kept in thousandths of a pixel.
    private void updateBurst() {
        int i;
        for (i = 0; i < this.projectiles.size(); i++) {
            game6.Particle particle1;
            game6.Particle particle2 = particle1 = (game6.Particle) this.projectiles.get(i);
            particle1.age++;
            // Only at age 1: facing-0 particles read the tile under them and draw effect 63 on
            // tile 0 or 2, variant 0 for kind 0 and 3 for kind 1, or are marked done and dropped
            // otherwise; any particle may also spawn effect 110 when randomInt(6) gives 0.
            if (particle2.age == 1) {
                if (particle2.facing == 0) {
                    int tile;
                    if (((tile = GameState.tiles.tileAt(particle2.x / 1000, particle2.y / 1000)) == 0 || tile == 2)) {
                        if (particle2.kind == 0) {
                            WorldScreen.addEffect((short) 63, 0, particle2.x / 1000, particle2.y / 1000, this.facing, this.owner);
                        }
                        if (particle2.kind == 1) {
                            WorldScreen.addEffect((short) 63, 3, particle2.x / 1000, particle2.y / 1000, this.facing, this.owner);
                        }
                    } else {
                        particle2.done = true;
                    }
                }
                if (MathUtil.randomInt(6) == 0) {
                    WorldScreen.addEffect((short) 110, particle2.kind, particle2.x / 1000, particle2.y / 1000, this.facing, this.owner);
                }
            }
            // A particle lives two ticks per animation frame, so with 8 frames it is removed at
            // age 16.
            if (particle2.age / 2 >= this.animation.frameCount || particle2.done) {
                this.projectiles.remove(particle2);
                i--;
            }
        }
        // Ticks below 7 spawn four particles at base angles 35, 145, 215 and 325 whose distance
        // shrinks as (6 - tick), closing the ring inward; index 239 turns it by 10 per tick.
        if (this.tick < 7) {
            i = 0;
            if (this.index == 239) {
                i = this.tick * 10;
            }
            game6.Particle particle1;
            (particle1 = new game6.Particle()).x = this.posX * 1000 + MathUtil.cos(i + 35) * (6 - this.tick) * this.scaleDivisor;
            // The y spread uses scaleDivisor - 4, so scaleDivisor 5 gives an x step of 5 but a y
            // step of only 1.
            particle1.y = this.posY * 1000 + MathUtil.sin(i + 35) * (6 - this.tick) * (this.scaleDivisor - 4);
            // facing follows tick parity, so only particles spawned on even ticks run the tile
            // check above.
            particle1.facing = this.tick % 2;
            particle1.index = 0;
            this.projectiles.add(particle1);
            game6.Particle particle2;
            (particle2 = new game6.Particle()).x = this.posX * 1000 + MathUtil.cos(i + 145) * (6 - this.tick) * this.scaleDivisor;
            particle2.y = this.posY * 1000 + MathUtil.sin(i + 145) * (6 - this.tick) * (this.scaleDivisor - 4);
            particle2.facing = this.tick % 2;
            particle2.index = 1;
            this.projectiles.add(particle2);
            game6.Particle particle3;
            (particle3 = new game6.Particle()).x = this.posX * 1000 + MathUtil.cos(i + 215) * (6 - this.tick) * this.scaleDivisor;
            particle3.y = this.posY * 1000 + MathUtil.sin(i + 215) * (6 - this.tick) * (this.scaleDivisor - 4);
            particle3.facing = this.tick % 2;
            particle3.index = 2;
            this.projectiles.add(particle3);
            game6.Particle particle4;
            (particle4 = new game6.Particle()).x = this.posX * 1000 + MathUtil.cos(MathUtil.toRadians(i + 325)) * (6 - this.tick) * this.scaleDivisor;
            particle4.y = this.posY * 1000 + MathUtil.sin(MathUtil.toRadians(i + 325)) * (6 - this.tick) * (this.scaleDivisor - 4);
            particle4.facing = this.tick % 2;
            particle4.index = 3;
            this.projectiles.add(particle4);
            if (particle1.age % 2 == 1 && (((i = GameState.tiles.tileAt(particle1.x / 10, particle1.y / 10)) == 0 || i == 2))) {
                WorldScreen.addEffect((short) 63, 0, particle1.x / 10, particle1.y / 10, this.facing, this.owner);
            }
            if (this.tick % 4 == 2 && this.soundEnabled) {
            float volume = Settings2.scaleFactor;
            Settings2.refresh();
            }
        } else if (this.tick < 20) {
            if (this.tick == 7 && !isTargetDown(2)) {
                applyAction(2, this.target9);
                if (this.soundEnabled) {
                float volume = Settings2.scaleFactor;
                Settings2.refresh();
                }
            }
            WorldScreen.addEffect((short) 108, 7, this.posX, this.posY - MathUtil.randomInt(240), this.facing, this.owner);
            if (MathUtil.randomInt(3) == 0) {
                WorldScreen.addEffect((short) 110, 1, this.posX, this.posY, this.facing, this.owner);
            }
            // homeY grows by 60 a tick and is capped at 480.
            this.homeY += 60;
            if (this.homeY > 480) {
                this.homeY = 480;
            }
            // Odd ticks push an outward kind-1 ring at base angles 0, 90, 180 and 270; its
            // distance is (tick - 5) / 2, e.g. 1 at tick 7 and 7 at tick 19, and index 239 turns
            // each ring by 5 more.
            if (this.tick % 2 == 1) {
                i = 0;
                if (this.index == 239) {
                    i = (this.tick - 7) / 2 * 5;
                }
                this.burstCounter++;
                game6.Particle particle1;
                (particle1 = new game6.Particle()).x = this.posX * 1000 + MathUtil.cos(MathUtil.toRadians(i)) * ((this.tick - 5) / 2) * this.scaleDivisor;
                particle1.y = this.posY * 1000 + MathUtil.sin(MathUtil.toRadians(i)) * ((this.tick - 5) / 2) * (this.scaleDivisor - 4);
                particle1.kind = 1;
                particle1.facing = this.burstCounter % 2;
                particle1.index = 0;
                this.projectiles.add(particle1);
                game6.Particle particle2;
                (particle2 = new game6.Particle()).x = this.posX * 1000 + MathUtil.cos(i + 90) * ((this.tick - 5) / 2) * this.scaleDivisor;
                particle2.y = this.posY * 1000 + MathUtil.sin(i + 90) * ((this.tick - 5) / 2) * (this.scaleDivisor - 4);
                particle2.kind = 1;
                particle2.index = 1;
                particle2.facing = this.burstCounter % 2;
                this.projectiles.add(particle2);
                game6.Particle particle3;
                (particle3 = new game6.Particle()).x = this.posX * 1000 + MathUtil.cos(i + 180) * ((this.tick - 5) / 2) * this.scaleDivisor;
                particle3.y = this.posY * 1000 + MathUtil.sin(i + 180) * ((this.tick - 5) / 2) * (this.scaleDivisor - 4);
                particle3.kind = 1;
                particle3.facing = this.burstCounter % 2;
                particle3.index = 2;
                this.projectiles.add(particle3);
                game6.Particle particle4;
                (particle4 = new game6.Particle()).x = this.posX * 1000 + MathUtil.cos(MathUtil.toRadians(i + 270)) * ((this.tick - 5) / 2) * this.scaleDivisor;
                particle4.y = this.posY * 1000 + MathUtil.sin(MathUtil.toRadians(i + 270)) * ((this.tick - 5) / 2) * (this.scaleDivisor - 4);
                particle4.kind = 1;
                particle4.index = 3;
                particle4.facing = this.burstCounter % 2;
                this.projectiles.add(particle4);
            }
        }
        // A second hit lands five ticks before the end.
        if (this.tick == this.scale - 5) {
            applyAction(2, this.target9);
            WorldScreen.addEffect((short) 112, 1, this.posX, this.posY, this.facing, this.owner);
        }
        // Ends at scale whatever particles remain; until then every fourth tick sets soundId 105
        // and plays effect 59 near posX/posY.
        if (this.tick >= this.scale) {
        onFinish();
        } else if (this.tick % 4 == 0) {
            GameState2.soundId = 105;
        WorldScreen.addEffect((short) 59, 0, this.posX + MathUtil.random(15), this.posY + 5 + MathUtil.random(5), this.facing, this.owner);
        }
    }

    // Carries the caster along with the effect until it ends.
    private void updateCharge() {
        // Before scale, each tick pins the caster to the effect in mode 4 unless isTargetDown(1),
        // and odd ticks add a kind-0 particle.
        if (this.tick < this.scale) {
            if (!isTargetDown(1)) {
                this.caster.x = this.posX;
                this.caster.y = this.posY;
                this.caster.mode = 4;
            }
            if (this.tick % 2 == 1) {
                game6.Particle particle1;
                (particle1 = new game6.Particle(this.posX, this.posY)).kind = 0;
                this.projectiles.add(particle1);
            }
        }
    for(int i = 0 ; i < this.projectiles.size() ; i++) {
        game6.Particle particle1;
        game6.Particle particle2 = particle1 =(game6.Particle)  this.projectiles.get(i);
            particle1.age++;
            // Removal here depends on age alone, so every particle lasts 4 ticks.
            if (particle2.age >= 4) {
                this.projectiles.remove(particle2);
                i--;
            }
        }
        // On tick scale the view mode is set to 0, motion stops, the caster goes to mode 0 and one
        // kind-1 particle is placed 24 above offsetZ/offsetY; the effect ends when that particle
        // ages out.
        if (this.tick == this.scale) {
        this.caster.worldScreen.setViewMode((byte) 0);
            this.velX = this.velY = 0;
            if (!isTargetDown(1)) {
                this.caster.mode = 0;
            }
            game6.Particle particle1;
            (particle1 = new game6.Particle(this.offsetZ, this.offsetY - 24)).kind = 1;
            this.projectiles.add(particle1);
        }
        if (this.tick >= this.scale && this.projectiles.size() == 0) {
            onFinish();
        }
    }

    // Every third tick one projectile flies to the next party member, or to a random spot ahead.
    private void updateProjectiles() {
        // Tick 4 plays effect 30 at posX/posY with the extra argument 200.
        if (this.tick == 4) {
            WorldScreen.addEffect((short) 30, 0, this.posX, this.posY, 200, this.facing, this.owner);
        }
        // From tick 9 up to scale, every third tick (9, 12, 15 and so on) launches one Steering.
        if (this.tick >= 9 && this.tick <= this.scale && this.tick % 3 == 0) {
            if (this.spawnIndex < this.party.size()) {
                game6.Placement placement1 = (game6.Placement) this.party.get(this.spawnIndex);
                this.spawnIndex++;
                game6.Actor actor1;
                if (placement1 != null && (actor1 = game6.Actor.create((int) placement1.kind, placement1.level)) != null) {
                    game6.Steering steering1 = new game6.Steering();
                    // fitScale takes the offset from the effect to the actor's middle, and the
                    // Steering it returns is the one stored.
                    game6.Steering steering2 = fitScale(actor1.x - this.posX, actor1.y - actor1.height / 2 - this.posY, steering1);
                    this.projectiles.add(steering2);
                }
            } else {
                game6.Steering steering1 = new game6.Steering();
                // With no slots left the shot aims 120 + random(30) in x, negated when facing is
                // 0, and random(50) in y.
                int i = 120 + MathUtil.random(30);
                int spread = MathUtil.random(50);
                if (this.facing == 0) {
                    i = -i;
                }
            Steering steering2 = fitScale(i, spread, steering1);
                this.projectiles.add(steering2);
            }
        }
        for (int i = 0; i < this.projectiles.size(); i++) {
            game6.Steering steering1;
            (steering1 = (game6.Steering) this.projectiles.get(i)).advance();
            // A Steering lands once its ticks reach anchorY, and effect 57 marks where it stopped.
            if (steering1.ticks >= steering1.anchorY) {
                WorldScreen.addEffect((short) 57, 0, steering1.x, steering1.y, this.facing, this.owner);
            this.projectiles.remove(steering1);
                i--;
            }
        }
        if (this.tick >= this.scale && this.projectiles.size() == 0) {
            onFinish();
        }
    }

    // Projectiles that reach their actor hit it.
    private void updateCollisions() {
        int i;
        for (i = 0; i < this.projectiles.size(); i++) {
            game6.Steering steering1;
            (steering1 = (game6.Steering) this.projectiles.get(i)).advance();
            // On arrival effect 103 plays at the stored target point, and when an anchor actor is
            // set it takes action 2, with effect 8 at its mid-height.
            if (steering1.ticks >= steering1.anchorY) {
                WorldScreen.addEffect((short) 103, 0, steering1.targetX, steering1.targetY, this.facing, this.owner);
                if (steering1.anchor != null) {
                    applyAction(2, steering1.anchor);
                    WorldScreen.addEffect((short) 8, 0, steering1.anchor.x, steering1.anchor.y - steering1.anchor.height / 2, this.facing, steering1.anchor);
                }
                this.projectiles.remove(steering1);
                i--;
            }
        }
        // Everything launches at once on tick 9, and scale is rewritten here to set the end.
        if (this.tick == 9 && !isTargetDown(2)) {
            // With more than one party member, scale becomes 25 and each valid actor gets a
            // Steering from posX/posY to its position via fitScaleTo.
            if (this.party.size() > 1) {
                this.scale = 25;
            for (i = 0; i < this.party.size(); i++) {
                game6.Placement placement1;
                game6.Actor actor1;
                    if ((placement1 = (game6.Placement) this.party.get(i)) != null && (actor1 = game6.Actor.create((int) placement1.kind, placement1.level)) != null) {
                        game6.Steering steering1 = new game6.Steering();
                        game6.Steering steering2;
                    (steering2 = fitScaleTo(actor1.x - this.posX, actor1.y - this.posY, steering1, this.posX, this.posY, actor1.x, actor1.y)).anchorX = this.facing;
                        steering2.anchor = actor1;
                        this.projectiles.add(steering2);
                    }
            }
            } else {
                // A lone target is aimed at 10 units toward +x when facing is 0 (-x otherwise) and
                // 5 in y, and scale becomes 15 plus the flight's anchorY; e.g. anchorY 8 ends the
                // effect at tick 23.
                if (this.facing == 0) {
                    this.offsetZ = this.target9.x + 10;
                } else {
                    this.offsetZ = this.target9.x - 10;
                }
            this.offsetY = this.target9.y + 5;
                game6.Steering steering1;
                (steering1 = fitScale(this.offsetZ - this.posX, this.offsetY - this.posY, new game6.Steering())).anchorX = this.facing;
                steering1.anchor = this.target9;
                this.projectiles.add(steering1);
                this.scale = 15 + steering1.anchorY;
            }
        }
        // No list check: the effect ends once tick reaches the rewritten scale.
        if (this.tick >= this.scale) {
            onFinish();
        }
    }

    // Two waves of projectiles to the party; each arrival leaves a lingering particle on its actor.
    private void updateMissiles() {
        // Waves go out on ticks 1 and 10; accelLimit records the wave as 0 or 1 and later becomes
        // the landing particle's kind.
        if (this.tick == 1 || this.tick == 10) {
            for (int i = 0; i < this.party.size(); i++) {
                game6.Placement placement1;
                game6.Actor actor1;
                if ((placement1 = (game6.Placement) this.party.get(i)) != null && (actor1 = game6.Actor.create((int) placement1.kind, placement1.level)) != null) {
                    game6.Steering steering1;
                    (steering1 = new game6.Steering()).anchor = actor1;
                    game6.Steering steering2 = fitScale(actor1.x - this.posX, actor1.y - actor1.height / 2 - this.posY, steering1);
                    if (this.tick == 1) {
                        steering2.accelLimit = 0;
                    }
                    if (this.tick == 10) {
                        steering2.accelLimit = 1;
                    }
                    this.projectiles.add(steering2);
                }
            }
        }
        // Tick 6 plays Strings.musicKey through the caster unless isTargetDown(1).
        if (this.tick == 6 && !isTargetDown(1)) {
            this.caster.playMusic(Strings.musicKey);
        }
        for (int i = 0; i < this.projectiles.size(); i++) {
            game6.Steering steering1;
            (steering1 = (game6.Steering) this.projectiles.get(i)).advance();
            if (steering1.ticks >= steering1.anchorY) {
                // First-wave landings linger for twice the flight length plus 10, e.g. anchorY 6
                // gives 22 ticks; second-wave ones last randomRange(12, 20).
                if (steering1.accelLimit == 0) {
                    game6.Particle particle1;
                    (particle1 = new game6.Particle()).kind = steering1.accelLimit;
                    particle1.lifetime = (steering1.anchorY << 1) + 10;
                    // owner ties the lingering particle to the actor that was hit.
                    particle1.owner = steering1.anchor;
                    this.particles.add(particle1);
            } else {
                    game6.Particle particle1;
                    (particle1 = new game6.Particle()).kind = steering1.accelLimit;
                    particle1.lifetime = MathUtil.randomRange(12, 20);
                    particle1.owner = steering1.anchor;
                    this.particles.add(particle1);
                }
            this.projectiles.remove(steering1);
                i--;
            }
        }
        for (int i = 0; i < this.particles.size(); i++) {
            game6.Particle particle1;
            (particle1 = (game6.Particle) this.particles.get(i)).update();
            if (particle1.age >= particle1.lifetime) {
                this.particles.remove(particle1);
                i--;
            }
        }
        // Both lists must be empty, so the effect ends only after the last lingering particle
        // expires.
        if (this.tick >= this.scale && this.projectiles.size() == 0 && this.particles.size() == 0) {
            onFinish();
        }
    }

}
