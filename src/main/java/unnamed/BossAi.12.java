/*
 * Configures this moving entity for one boss action per routine. Each routine picks the sprite
 * animations, sets scale and scaleFactor, moves the position forward or back based on facing, and
 * often copies damage from target. Many also spawn a screen effect through WorldScreen or queue
 * Mover and Particle objects into the bullets or particles lists. Several routines check the
 * numeric state field to pick a variant within the same setup. Flight paths come from the
 * inherited fitSize and fitSizeAt, which read the scaleFactor set earlier in the same routine.
 * Sound plays only when soundOn is set.
 */
package unnamed;

public final class BossAi extends MovingEntity {

    /**
     * Copy of scale taken in setupSpawnAnim after fitSize runs and before scale is raised back to
     * its floor of 5.
     */
    private int actionTurn;
    /**
     * Three body sprites, filled only by setupSplitAttack.
     */
    private AnimatedSprite[] bodySprites;
    /**
     * Every SoundPlayer.play call in this class is guarded by this flag; setupStep uses
     * playSoundIfEnabled instead.
     */
    private boolean soundOn;
    /**
     * Second actor whose baseX and baseY serve as the aim point in aimAtTarget and as the anchor
     * for moving target in the approach and rush setups.
     */
    private Actor2 target15;
    /**
     * Shared queue for spawned Movers and Particles from the projectile, burst and dust routines.
     */
    private ObjectList bullets;
    /**
     * Receives the pair of Movers built by setupCastA and setupCastB; the other routines use
     * bullets instead.
     */
    private ObjectList particles;
    /**
     * Saved position or aim point; its meaning depends on the routine that last wrote it, such as
     * the pre-shift posX or a point 30 * hitPoints ahead.
     */
    private int savedX2;
    private int savedY2;
    private int burstIndex;      // used by spawnParticles
    private int attackCooldown;
    private int frameCount;
    private int flashCount;
    private Mover leftLimb;
    private Mover anchorPoint;
    private int idleTimer;
    private int actionCounter;
    private int bounceStep;

    /**
     * Starts from a default sprite and scaleFactor 24, then states 206 and 207 swap in a walk
     * sprite and scaleFactor 16 before the path is fitted.
     */
    private void setupSpawnAnim() {
        this.idleSprite = new AnimatedSprite(20, 10, 10);
        this.scaleFactor = 24;
        if (this.state == 206) {
            this.updateFacing();
            this.idleSprite = new AnimatedSprite(305, 16, 12);
            this.walkSprite = new AnimatedSprite(304, 10, 7);
            this.scaleFactor = 16;
        } else if (this.state == 207) {
            this.updateFacing();
            this.idleSprite = new AnimatedSprite(20, 10, 10);
            this.walkSprite = new AnimatedSprite(304, 10, 7);
            this.scaleFactor = 16;
        }
        // scale is set here so that fitSize and the later floor check see a known starting value.
        this.scale = 5;
        // The launch point moves 6 up and 30 along the facing axis; facing 0 subtracts, so posX
        // 100 becomes 70.
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        // The offset runs from the moved launch point to the limit point, so with posX now 70 and
        // limitX 170, dx is 100.
        int dx = this.limitX - this.posX;
        int dy = this.limitY - this.posY;
        this.fitSize(dx, dy, null);
        // Only state 206 turns the sprite frame toward the flight direction; state 207 keeps frame
        // as it was.
        if (this.state == 206) {
            int angle = RandomUtil.angle(dx, dy);
            this.frame = this.getFrameForAngle(angle);
        }
        WorldScreen.spawnEffect((short) 3, 0, this.posX, this.posY, this.facing, this.owner);
        // If fitSize left scale below 5, actionTurn keeps that lower value while scale itself is
        // raised back to 5 below.
        this.actionTurn = this.scale;
        if (this.scale < 5) {
            this.scale = 5;
        }
    }

    /**
     * Same launch-point shift as setupSpawnAnim, but the path goes into a fresh Mover that is
     * queued in bullets with elapsed 1 instead of being applied to this entity.
     */
    private void setupSwipe() {
        this.idleSprite = new AnimatedSprite(53, 9, 9);
        this.walkSprite = new AnimatedSprite(20, 10, 10);
        this.scaleFactor = 24;
        this.scale = 5;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        int dx = this.limitX - this.posX;
        int dy = this.limitY - this.posY;
        Mover m = new Mover();
        m = this.fitSize(dx, dy, m);
        m.elapsed = 1;
        WorldScreen.spawnEffect((short) 1, 0, this.posX, this.posY, this.facing, this.owner);
        this.bullets.add(m);
    }

    /**
     * Builds a queued Mover with elapsed 0, unlike setupSwipe's 1. States 53 and 163 also get an
     * attack sprite.
     */
    private void setupIdleHit() {
        this.idleSprite = new AnimatedSprite(22, 70, 50);
        this.walkSprite = new AnimatedSprite(298, 24, 24, 6);
        this.scale = 10;
        if (this.state == 53 || this.state == 163) {
            this.attackSprite = new AnimatedSprite(27, 24, 24);
        }
        this.damage = this.target.hitDamage;
        this.scaleFactor = 12;
        // posY moves 5 down before dy is measured, so the fitted path starts from the lowered
        // point.
        this.posY += 5;
        int dx = this.limitX - this.posX;
        int dy = this.limitY - this.posY;
        Mover m = new Mover();
        m = this.fitSize(dx, dy, m);
        m.elapsed = 0;
        this.bullets.add(m);
        if (this.soundOn) {
            float vol = SoundPlayer.volume;
            SoundPlayer.play();
        }
    }

    /**
     * Sets the base sprite pair first; states 190, 222 and 312 replace the walk sprite, and 222
     * and 312 also replace the idle and death sprites.
     */
    private void setupBlast() {
        this.idleSprite = new AnimatedSprite(22, 70, 50);
        this.walkSprite = new AnimatedSprite(298, 24, 24, 6);
        if (this.state == 190 || this.state == 222 || this.state == 312) {
            this.walkSprite = new AnimatedSprite(299, 26, 26, 2);
            if (this.state == 222 || this.state == 312) {
                this.idleSprite = new AnimatedSprite(324, 70, 50);
                this.deathSprite = new AnimatedSprite(326, 26, 26, 3);
            }
        }
        this.damage = this.target.hitDamage;
        this.scale = 24;
        this.attackSprite = new AnimatedSprite(27, 24, 24);
        this.scaleFactor = 12;
        if (this.soundOn) {
            float vol = SoundPlayer.volume;
            SoundPlayer.play();
        }
        // The effect offset is +15 for facing 0 and -15 otherwise. This is the opposite sign of
        // the position shifts elsewhere, where facing 0 subtracts.
        int x = 0;
        if (this.facing == 0) {
            x += 15;
        } else {
            x -= 15;
        }
        // The effect sits at mid height of the target: baseY 200 and groundHeight 50 give y 175.
        WorldScreen.spawnEffect((short) 30, 0, this.posX + x, this.target.baseY - this.target.groundHeight / 2, 500, this.facing, this.owner);
    }

    /**
     * Same as setupBlast with the state-222/312 sprite set always applied and no state checks.
     */
    private void setupBlastAlt() {
        this.idleSprite = new AnimatedSprite(324, 70, 50);
        this.walkSprite = new AnimatedSprite(299, 26, 26, 2);
        this.deathSprite = new AnimatedSprite(326, 26, 26, 3);
        this.damage = this.target.hitDamage;
        this.scale = 24;
        this.attackSprite = new AnimatedSprite(27, 24, 24);
        this.scaleFactor = 12;
        if (this.soundOn) {
            float vol = SoundPlayer.volume;
            SoundPlayer.play();
        }
        int x = 0;
        if (this.facing == 0) {
            x += 15;
        } else {
            x -= 15;
        }
        WorldScreen.spawnEffect((short) 30, 0, this.posX + x, this.target.baseY - this.target.groundHeight / 2, 500, this.facing, this.owner);
    }

    /**
     * weaponRange keeps the original posY before the entity drops by half the target's
     * groundHeight.
     */
    private void setupLeapAttack() {
        this.weaponRange = this.posY;
        this.posY += this.target.groundHeight / 2;
        this.scaleFactor = 12;
        this.idleSprite = new AnimatedSprite(28, 46, 50, 46, 50);
        this.walkSprite = new AnimatedSprite(29, 28, 30, 28, 30);
        this.attackSprite = new AnimatedSprite(298, 24, 24, 6);
        this.damage = this.target.hitDamage;
        // turnRate is measured from the position before the 30-pixel shift below, so it ends 20
        // pixels from the start while posX ends 30 away.
        if (this.facing == 0) {
            this.turnRate = this.posX - 20;
        } else {
            this.turnRate = this.posX + 20;
        }
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        // State 139 pairs its death sprite with effect parameter 500; other states use a different
        // death sprite and 300.
        if (this.state == 139) {
            this.deathSprite = new AnimatedSprite(27, 24, 24);
            WorldScreen.spawnEffect((short) 30, 0, this.posX, this.target.baseY - this.target.groundHeight / 2, 500, this.facing, this.owner);
        } else {
            this.deathSprite = new AnimatedSprite(13, 24, 24);
            WorldScreen.spawnEffect((short) 30, 0, this.posX, this.target.baseY - this.target.groundHeight / 2, 300, this.facing, this.owner);
        }
        if (this.soundOn) {
            float vol = SoundPlayer.volume;
            SoundPlayer.play();
        }
    }

    /**
     * Same position handling as setupLeapAttack, with the state-139 death sprite and effect fixed.
     * It also fills the three bodySprites slots, which no other routine writes.
     */
    private void setupSplitAttack() {
        this.weaponRange = this.posY;
        this.posY += this.target.groundHeight / 2;
        this.scaleFactor = 12;
        this.attackSprite = new AnimatedSprite(298, 24, 24, 6);
        this.damage = this.target.hitDamage;
        if (this.facing == 0) {
            this.turnRate = this.posX - 20;
        } else {
            this.turnRate = this.posX + 20;
        }
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        if (this.soundOn) {
            float vol = SoundPlayer.volume;
            SoundPlayer.play();
        }
        this.deathSprite = new AnimatedSprite(27, 24, 24);
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.target.baseY - this.target.groundHeight / 2, 500, this.facing, this.owner);
        this.bodySprites = new AnimatedSprite[3];
        this.bodySprites[0] = new AnimatedSprite(25, 80, 40, 60, 30);
        this.bodySprites[1] = new AnimatedSprite(24, 15, 60);
        this.bodySprites[2] = new AnimatedSprite(81, 24, 24);
    }

    /**
     * Facing is copied from target.facingSide before any shift, so the 16-pixel move below follows
     * the target's side rather than this entity's earlier facing.
     */
    private void setupCannonAttack() {
        this.layer = 2;
        this.scaleFactor = 16;
        this.scale = 16;
        this.idleSprite = new AnimatedSprite(31, 70, 70);
        this.facing = (byte) this.target.facingSide;
        // Effect parameter defaults to 300; states 12, 188, 220 and 293 raise it to 600 along with
        // scale 24.
        int x = 300;
        if (this.state == 12) {
            this.walkSprite = new AnimatedSprite(77, 64, 75, 43, 50);
            this.attackSprite = new AnimatedSprite(224, 22, 28);
            this.deathSprite = new AnimatedSprite(78, 22, 28);
            this.scale = 24;
            x = 600;
        } else if (this.state == 188 || this.state == 220 || this.state == 293) {
            this.walkSprite = new AnimatedSprite(282, 64, 75);
            // State 293 overwrites the walk sprite that was just set for its group, and also sets
            // its own attack and hurt sprites.
            if (this.state == 293) {
                this.attackSprite = new AnimatedSprite(406, 42, 34);
                this.hurtSprite = new AnimatedSprite(283, 22, 28);
                this.walkSprite = new AnimatedSprite(412, 64, 75);
            } else if (this.state == 220) {
                this.attackSprite = new AnimatedSprite(325, 32, 31);
                this.hurtSprite = new AnimatedSprite(224, 22, 28);
            } else {
                this.attackSprite = new AnimatedSprite(224, 22, 28);
            }
            this.deathSprite = new AnimatedSprite(283, 22, 28);
            this.idleSprite = new AnimatedSprite(284, 70, 70);
            this.scale = 24;
            x = 600;
        } else if (this.state == 49) {
            this.walkSprite = new AnimatedSprite(78, 22, 28);
            this.attackSprite = new AnimatedSprite(102, 35, 19);
        } else if (this.state == 50) {
            this.attackSprite = new AnimatedSprite(103, 35, 19, 35, 19);
            this.walkSprite = new AnimatedSprite(78, 22, 28);
        }
        // The save happens before the 16-pixel shift, so savedX2 holds the unshifted posX and
        // savedY2 holds the target's ground line.
        this.savedX2 = this.posX;
        this.savedY2 = this.target.baseY;
        if (this.facing == 0) {
            this.posX -= 16;
        } else {
            this.posX += 16;
        }
        if (this.soundOn) {
            float vol = SoundPlayer.volume;
            SoundPlayer.play();
        }
        // Effect height is two thirds of groundHeight above baseY, computed as (groundHeight / 3)
        // << 1. Integer division rounds first, so groundHeight 50 gives 16 << 1 = 32 rather than
        // 33.
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.target.baseY - (this.target.groundHeight / 3 << 1), x, this.facing, this.owner);
    }

    /**
     * Fixed variant of the cannon setup with no state checks. The effect parameter is always 600,
     * with the same two-thirds-height effect point.
     */
    private void setupCannonFire() {
        this.layer = 2;
        this.scaleFactor = 16;
        this.idleSprite = new AnimatedSprite(31, 70, 70);
        this.facing = (byte) this.target.facingSide;
        this.idleSprite = new AnimatedSprite(284, 70, 70);
        this.walkSprite = new AnimatedSprite(470, 12);
        this.attackSprite = new AnimatedSprite(406, 42, 34);
        this.deathSprite = new AnimatedSprite(283, 22, 28);
        this.hurtSprite = new AnimatedSprite(283, 22, 28);
        this.scale = 24;
        this.savedX2 = this.posX;
        this.savedY2 = this.target.baseY;
        if (this.facing == 0) {
            this.posX -= 16;
        } else {
            this.posX += 16;
        }
        if (this.soundOn) {
            float vol = SoundPlayer.volume;
            SoundPlayer.play();
        }
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.target.baseY - (this.target.groundHeight / 3 << 1), 600, this.facing, this.owner);
    }

    /**
     * Fires three projectiles from the same origin toward savedX2, with vertical offsets 0, -7 and
     * +7. Each gets its own Mover so the queued entries stay separate objects.
     */
    private void fireSpread() {
        this.scaleFactor = 16;
        this.scale = 22;
        this.facing = (byte) this.target.facingSide;
        this.idleSprite = new AnimatedSprite(428, 1);
        // The aim point lies 30 * hitPoints along x, so dx is 30 * hitPoints; hitPoints 2 gives dx
        // 60, and a negative value aims the other way.
        this.savedX2 = this.posX + 30 * this.hitPoints;
        int dx = this.savedX2 - this.posX;
        int dy = 0;
        Mover proj = new Mover();
        proj = fitSizeAt(dx, dy, proj, this.posX, this.posY, this.limitX, this.limitY);
        this.bullets.add(proj);
        dy = -7;
        proj = new Mover();
        proj = fitSizeAt(dx, dy, proj, this.posX, this.posY, this.limitX, this.limitY);
        this.bullets.add(proj);
        dy = 7;
        proj = new Mover();
        proj = fitSizeAt(dx, dy, proj, this.posX, this.posY, this.limitX, this.limitY);
        this.bullets.add(proj);
    }

    /**
     * Only state 277 picks the alternate sprite; facing follows the target.
     */
    private void setupFlash() {
        this.scaleFactor = 12;
        this.scale = 20;
        this.facing = (byte) this.target.facingSide;
        this.idleSprite = new AnimatedSprite(429, 4);
        if (this.state == 277) {
            this.idleSprite = new AnimatedSprite(430, 4);
        }
    }

    /**
     * Single straight shot toward posX + 30 * hitPoints with dy 0. The effect appears halfway
     * there, at posX + 15 * hitPoints, two thirds of groundHeight above baseY.
     */
    private void fireSingleShot() {
        this.scaleFactor = 17;
        this.scale = 14;
        this.facing = (byte) this.target.facingSide;
        this.idleSprite = new AnimatedSprite(75, 1);
        this.savedX2 = this.posX + 30 * this.hitPoints;
        int dx = this.savedX2 - this.posX;
        Mover m = new Mover();
        m = fitSizeAt(dx, 0, m, this.posX, this.posY, this.limitX, this.limitY);
        this.bullets.add(m);
        int x = this.posX + 15 * this.hitPoints;
        int y = this.target.baseY - (this.target.groundHeight / 3 << 1);
        WorldScreen.spawnEffect((short) 30, 0, x, y, 200, this.facing, this.owner);
    }

    /**
     * Sets hitCooldown to -1, the same value setupWindup uses outside states 214 and 273.
     */
    private void setupDormant() {
        this.scale = 26;
        this.idleSprite = new AnimatedSprite(426, 2);
        this.hitCooldown = -1;
    }

    private void spawnParticles() {
        this.scale = 20;
        this.idleSprite = new AnimatedSprite(176, 3, 25, 1);
        this.walkSprite = new AnimatedSprite(220, 9, 9, 4);
        // burstIndex is the particle count: 30 by default and 60 for state 279. The hard-mode
        // check runs last, so hard mode always yields 10, even for state 279.
        this.burstIndex = 30;
        if (this.state == 279) {
            this.burstIndex = 60;
        }
        if (GameState2.isHard()) {
            this.burstIndex = 10;
        }
        int i = 0;
        while (i < this.burstIndex) {
            Particle p = new Particle();
            // Each particle gets random motion from initParticle and a fixed age of 20 before
            // joining bullets.
            initParticle(p);
            p.age = 20;
            this.bullets.add(p);
            i++;
        }
    }

    /**
     * Fills the given particle in place and returns it. State 279 gets a wider horizontal spread
     * and a random radius; other states get radius 2.
     */
    private Particle initParticle(Particle p) {
        p.variant = RandomUtil.randomInt(5);
        if (this.state == 279) {
            p.speedX = RandomUtil.randomSigned(60);
            // Vertical speed starts at -10 and subtracts a random amount. A random value of 25
            // gives -35, so particles start moving upward at different rates.
            p.speedY = -10 - RandomUtil.randomInt(60);
            p.radius = RandomUtil.randomInt(6);
        } else {
            p.speedX = RandomUtil.randomSigned(40);
            p.speedY = -10 - RandomUtil.randomInt(60);
            p.radius = 2;
        }
        return p;
    }

    /**
     * Only state 15 changes scale, from 12 to 15.
     */
    private void setupTimer() {
        this.scale = 12;
        if (this.state == 15) {
            this.scale = 15;
        }
    }

    private void setupWait() {
        this.attackSprite = new AnimatedSprite(71, 64, 25);
        this.idleSprite = new AnimatedSprite(88, 32, 70);
        this.scale = 20;
        this.scaleFactor = 12;
    }

    /**
     * Puts the entity 5 below the target's base line, with scaleFactor 12.
     */
    private void resetToGround() {
        this.scaleFactor = 12;
        this.posY = this.target.baseY + 5;
    }

    /**
     * Hands control of target to this action, places the entity at target's base, and derives a
     * fixed-length step toward target15.
     */
    private void aimAtTarget() {
        this.idleSprite = new AnimatedSprite(8, 40, 47, 40, 47);
        this.target.controller = true;
        if (this.target.cameraTarget != null) {
            this.target.cameraTarget.setMode((byte) 1);
        }
        // The start point is target's base, and the direction comes from target15's base.
        this.posX = this.target.baseX;
        this.posY = this.target.baseY;
        this.limitX = this.target15.baseX;
        this.limitY = this.target15.baseY;
        this.scaleFactor = 20;
        int dx = this.limitX - this.posX;
        int dy = this.limitY - this.posY;
        int angle = RandomUtil.angle(dx, dy);
        // The limit point is moved to 90 units from the start along the aim angle. Dividing by
        // 1000 treats cos and sin as returning thousandths.
        this.limitX = this.posX + 90 * RandomUtil.cos(angle) / 1000;
        this.limitY = this.posY + 90 * RandomUtil.sin(angle) / 1000;
        dx = this.limitX - this.posX;
        dy = this.limitY - this.posY;
        // Zero components are raised to 1 so the step and segment math below always has a nonzero
        // offset on both axes.
        if (dy == 0) {
            dy = 1;
        }
        if (dx == 0) {
            dx = 1;
        }
        // Segment count is distance divided by scaleFactor 20, with a minimum of 1. With dx 90 and
        // dy 1, distance is about 90, seg is 4, sx is 22 and sy is 0.
        int dist = Actor2.distance(dx, dy);
        int seg = dist / this.scaleFactor;
        if (seg == 0) {
            seg = 1;
        }
        int speed = seg;
        int sx = dx / speed;
        int sy = dy / speed;
        if (RandomUtil.abs(sx) > RandomUtil.abs(dx)) {
            sx = dx;
        }
        if (RandomUtil.abs(sy) > RandomUtil.abs(dy)) {
            sy = dy;
        }
        this.speedX = sx;
        this.speedY = sy;
        // The segment count becomes scale, and halfScale stores half of it; seg 4 gives halfScale
        // 2.
        this.scale = seg;
        if (this.scale > 0) {
            this.halfScale = (byte) (this.scale / 2);
        }
    }

    /**
     * Locks the camera only when target is the local player. Unless isTargetDead(3) holds, target
     * is moved beside target15.
     */
    private void setupApproach() {
        if (this.target == WorldScreen.localPlayer) {
            WorldScreen.setCameraLock(true);
        }
        this.scale = 11;
        if (!this.isTargetDead(3)) {
            // The horizontal gap is spacing * 21; spacing 2 puts target 42 to the right of
            // target15, or 42 to the left when facing is 2.
            this.target.baseX = this.target15.baseX + this.target.spacing * 3 * 7;
            if (this.facing == 2) {
                this.target.baseX = this.target15.baseX - this.target.spacing * 3 * 7;
            }
            this.target.baseY = this.target15.baseY;
        }
        this.idleSprite = new AnimatedSprite(4, 20, 20);
        this.walkSprite = new AnimatedSprite(8, 40, 47, 40, 47);
    }

    /**
     * Drops two particles near the current spot before the 20-pixel shift: x within 20 either way,
     * y within a spread tied to target height.
     */
    private void spawnDust() {
        this.facing = (byte) this.target.facingSide;
        int i = 0;
        while (i < 2) {
            int spread = 25;
            // Spread stays 25 unless groundHeight exceeds 1; then it is half the height, so
            // groundHeight 60 gives 30.
            if (this.target.groundHeight > 1) {
                spread = this.target.groundHeight / 2;
            }
            Particle p = new Particle(this.posX + RandomUtil.randomSigned(20), this.posY + RandomUtil.randomSigned(spread));
            this.bullets.add(p);
            i++;
        }
        this.scale = 16;
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        this.walkSprite = new AnimatedSprite(299, 26, 26, 2);
        this.idleSprite = new AnimatedSprite(273, 24, 24, 4);
        this.damage = this.target.hitDamage;
        if (this.soundOn) {
            float vol = SoundPlayer.volume;
            SoundPlayer.play();
        }
    }

    /**
     * Same particle pair and shift as spawnDust, with scale 25 and extra attack and death sprites.
     * Damage is not copied from target here.
     */
    private void spawnSparks() {
        this.facing = (byte) this.target.facingSide;
        int i = 0;
        while (i < 2) {
            int spread = 25;
            if (this.target.groundHeight > 1) {
                spread = this.target.groundHeight / 2;
            }
            Particle p = new Particle(this.posX + RandomUtil.randomSigned(20), this.posY + RandomUtil.randomSigned(spread));
            this.bullets.add(p);
            i++;
        }
        this.scale = 25;
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        this.idleSprite = new AnimatedSprite(273, 24, 24, 4);
        this.walkSprite = new AnimatedSprite(299, 26, 26, 2);
        this.attackSprite = new AnimatedSprite(446, 10);
        this.deathSprite = new AnimatedSprite(411, 3);
        if (this.soundOn) {
            float vol = SoundPlayer.volume;
            SoundPlayer.play();
        }
    }

    /**
     * Moves the entity by target.facingDir rather than its own facing. savedX2 keeps the position
     * from before the shift.
     */
    private void setupHitReaction() {
        this.scale = 20;
        this.scaleFactor = 10;
        this.savedX2 = this.posX;
        if (this.target.facingDir == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        this.damage = this.target.hitDamage;
        if (this.state == 31) {
            this.idleSprite = new AnimatedSprite(83, 14, 14);
            this.walkSprite = new AnimatedSprite(298, 24, 24, 6);
        } else if (this.state == 55 || this.state == 56 || this.state == 191 || this.state == 223 || this.state == 313) {
            this.idleSprite = new AnimatedSprite(81, 24, 24);
            this.walkSprite = new AnimatedSprite(299, 26, 26, 2);
            this.attackSprite = new AnimatedSprite(27, 24, 24);
            if (this.state == 56 || this.state == 191 || this.state == 223 || this.state == 313) {
                int x = this.posX;
                // The effect height is the same two-thirds-of-groundHeight point used by the
                // cannon setups.
                int y = this.target.baseY - (this.target.groundHeight / 3 << 1);
                WorldScreen.spawnEffect((short) 30, 0, x, y, 1000, this.facing, this.owner);
                this.scale = 26;
            }
        }
        if (this.soundOn) {
            float vol = SoundPlayer.volume;
            SoundPlayer.play();
        }
    }

    /**
     * Always takes the effect-spawning branch of setupHitReaction, with scale 26 and no state
     * check.
     */
    private void setupHitReactionB() {
        this.scaleFactor = 10;
        this.savedX2 = this.posX;
        if (this.target.facingDir == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        this.damage = this.target.hitDamage;
        this.idleSprite = new AnimatedSprite(81, 24, 24);
        this.walkSprite = new AnimatedSprite(299, 26, 26, 2);
        this.attackSprite = new AnimatedSprite(27, 24, 24);
        int x = this.posX;
        int y = this.target.baseY - (this.target.groundHeight / 3 << 1);
        WorldScreen.spawnEffect((short) 30, 0, x, y, 1000, this.facing, this.owner);
        this.scale = 26;
        if (this.soundOn) {
            float vol = SoundPlayer.volume;
            SoundPlayer.play();
        }
    }

    /**
     * Shifts 20 along facing and copies damage. Only state 51 also replaces the idle sprite.
     */
    private void setupStun() {
        this.scale = 16;
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        this.damage = this.target.hitDamage;
        this.walkSprite = new AnimatedSprite(298, 24, 24, 6);
        if (this.state == 51) {
            this.idleSprite = new AnimatedSprite(299, 26, 26, 2);
        }
        if (this.soundOn) {
            float vol = SoundPlayer.volume;
            SoundPlayer.play();
        }
    }

    /**
     * The entity moves 30 back for facing 0 and 15 up. The effect is then placed 45 the other way,
     * ending 15 ahead of the original x and 45 above the original y.
     */
    private void setupThrow2() {
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        this.posY -= 15;
        this.idleSprite = new AnimatedSprite(116, 38, 53);
        this.walkSprite = new AnimatedSprite(117, 38, 22);
        this.scale = 10;
        int x = this.posX;
        if (this.facing == 0) {
            x += 45;
        } else {
            x -= 45;
        }
        WorldScreen.spawnEffect((short) 30, 0, x, this.posY - 30, 300, this.facing, this.owner);
    }

    /**
     * Same sprite and rise as setupThrow2 with a 26-pixel shift and scale 2. Sound goes through
     * playSoundIfEnabled instead of the soundOn check.
     */
    private void setupStep() {
        if (this.facing == 0) {
            this.posX -= 26;
        } else {
            this.posX += 26;
        }
        this.posY -= 15;
        this.idleSprite = new AnimatedSprite(116, 38, 53);
        this.scale = 2;
        this.playSoundIfEnabled();
    }

    /**
     * Small hop of 14 sideways and 10 up; state 73 picks a different idle sprite.
     */
    private void setupHopDown() {
        if (this.facing == 0) {
            this.posX -= 14;
        } else {
            this.posX += 14;
        }
        this.posY -= 10;
        this.scale = 6;
        if (this.state == 73) {
            this.idleSprite = new AnimatedSprite(115, 34, 27);
        } else {
            this.idleSprite = new AnimatedSprite(35, 34, 27);
        }
    }

    /**
     * Saves the shifted position, 10 higher on y, and then fits a path to the limit point with
     * scaleFactor 14.
     */
    private void setupFollow() {
        if (this.facing == 0) {
            this.posX -= 14;
        } else {
            this.posX += 14;
        }
        this.savedX2 = this.posX;
        this.savedY2 = this.posY - 10;
        this.scaleFactor = 14;
        this.idleSprite = new AnimatedSprite(47, 41, 14);
        this.walkSprite = new AnimatedSprite(35, 34, 27);
        int dx = this.limitX - this.posX;
        int dy = this.limitY - this.posY;
        this.fitSize(dx, dy, null);
        // The starting frame is random within walkSprite's frame count, which must be positive for
        // the draw to be valid.
        this.frame = RandomUtil.randomInt(this.walkSprite.frameCount);
    }

    /**
     * Shifts 25 along facing and fits a path with scaleFactor 14, then spawns the same effect type
     * 3 that setupSpawnAnim uses.
     */
    private void setupCharge2() {
        if (this.facing == 0) {
            this.posX -= 25;
        } else {
            this.posX += 25;
        }
        this.scaleFactor = 14;
        this.idleSprite = new AnimatedSprite(20, 10, 10);
        int dx = this.limitX - this.posX;
        int dy = this.limitY - this.posY;
        this.fitSize(dx, dy, null);
        WorldScreen.spawnEffect((short) 3, 0, this.posX, this.posY, this.facing, this.owner);
    }

    /**
     * States 145 to 148 pick their own sprite, and any other state uses a default. State 148 also
     * sets scaleFactor 14 before fitSize runs, which changes its path.
     */
    private void setupPickup() {
        this.scaleFactor = 12;
        if (this.state == 145) {
            this.idleSprite = new AnimatedSprite(60, 15, 15);
        } else if (this.state == 146) {
            this.idleSprite = new AnimatedSprite(59, 23, 23);
        } else if (this.state == 147) {
            this.idleSprite = new AnimatedSprite(20, 10, 10);
        } else if (this.state == 148) {
            this.idleSprite = new AnimatedSprite(73, 20, 20);
            this.layer = 2;
            this.scaleFactor = 14;
        } else {
            this.idleSprite = new AnimatedSprite(114, 21, 14);
        }
        int dx = this.limitX - this.posX;
        int dy = this.limitY - this.posY;
        this.fitSize(dx, dy, null);
        // Clears the target's pending-pickup flag once the path is fitted.
        this.target.pickupPending = false;
    }

    /**
     * Long action with scale 44; the effect spawns at the current position with parameter 300.
     */
    private void setupAttackWave() {
        this.scale = 44;
        this.scaleFactor = 12;
        this.idleSprite = new AnimatedSprite(8, 40, 47, 40, 47);
        if (this.soundOn) {
            float vol = SoundPlayer.volume;
            SoundPlayer.play();
        }
        WorldScreen.spawnEffect((short) 30, 0, this.posX, this.posY, 300, this.facing, this.owner);
    }

    /**
     * Places the entity on target's base line with scale 50.
     */
    private void setupRise() {
        this.scale = 50;
        this.scaleFactor = 12;
        this.idleSprite = new AnimatedSprite(88, 32, 70);
        this.posY = this.target.baseY;
    }

    /**
     * Scale is 16, or 18 for states 183 and 215; state 215 also uses its own idle sprite.
     */
    private void setupRiseB() {
        this.scale = 16;
        if (this.state == 183 || this.state == 215) {
            this.scale = 18;
        }
        this.scaleFactor = 12;
        this.idleSprite = new AnimatedSprite(88, 32, 70);
        if (this.state == 215) {
            this.idleSprite = new AnimatedSprite(319, 32, 70);
        }
        this.posY = this.target.baseY;
    }

    /**
     * Emits two straight Movers toward posX + 30 * hitPoints into particles. They start 20 and 15
     * above the top of the target: baseY 200 and groundHeight 50 give y 130 and 135.
     */
    private void setupCastA() {
        this.scale = 20;
        this.scaleFactor = 18;
        this.idleSprite = new AnimatedSprite(422, 32, 70);
        this.posY = this.target.baseY;
        this.savedX2 = this.posX + 30 * this.hitPoints;
        this.attackSprite = new AnimatedSprite(417, 3);
        int dx = this.savedX2 - this.posX;
        int dy = 0;
        int yOffset = this.posY - this.target.groundHeight - 20;
        Mover mover = new Mover();
        mover = this.fitSizeAt(dx, dy, mover, this.posX, yOffset, this.limitX, this.limitY);
        this.particles.add(mover);
        dy = 0;
        int yOffset2 = this.posY - this.target.groundHeight - 15;
        mover = new Mover();
        mover = this.fitSizeAt(dx, dy, mover, this.posX, yOffset2, this.limitX, this.limitY);
        this.particles.add(mover);
    }

    /**
     * Same two-Mover emission as setupCastA with different sprites, drawing layer 3 and scale 32.
     */
    private void setupCastB() {
        this.scale = 32;
        this.scaleFactor = 18;
        this.idleSprite = new AnimatedSprite(467, 3);
        this.posY = this.target.baseY;
        this.savedX2 = this.posX + 30 * this.hitPoints;
        this.attackSprite = new AnimatedSprite(441, 7);
        this.layer = 3;
        int dx = this.savedX2 - this.posX;
        int dy = 0;
        int yOffset = this.posY - this.target.groundHeight - 20;
        Mover mover = new Mover();
        mover = this.fitSizeAt(dx, dy, mover, this.posX, yOffset, this.limitX, this.limitY);
        this.particles.add(mover);
        dy = 0;
        int yOffset2 = this.posY - this.target.groundHeight - 15;
        mover = new Mover();
        mover = this.fitSizeAt(dx, dy, mover, this.posX, yOffset2, this.limitX, this.limitY);
        this.particles.add(mover);
    }

    /**
     * hitCooldown is -1 unless the state is 214 or 273, which also share an idle sprite and reset
     * it to 0.
     */
    private void setupWindup() {
        this.hitCooldown = -1;
        this.scale = 30;
        if (this.state == 182) {
            this.idleSprite = new AnimatedSprite(276, 90, 50);
        } else if (this.state == 214 || this.state == 273) {
            this.idleSprite = new AnimatedSprite(317, 90, 50);
            this.hitCooldown = 0;
        } else {
            this.idleSprite = new AnimatedSprite(1, 80, 40);
        }
        this.walkSprite = new AnimatedSprite(27, 24, 32);
        this.attackSprite = new AnimatedSprite(8, 40, 47, 40, 47);
        this.facing = (byte) this.target.facingSide;
    }

    /**
     * Fixed form of setupWindup's state-214/273 branch.
     */
    private void setupWindupB() {
        this.scale = 30;
        this.hitCooldown = 0;
        this.idleSprite = new AnimatedSprite(317, 90, 50);
        this.walkSprite = new AnimatedSprite(27, 24, 32);
        this.attackSprite = new AnimatedSprite(8, 40, 47, 40, 47);
        this.facing = (byte) this.target.facingSide;
    }

    /**
     * Moves target 30 beside target15, or 30 on the other side when facing is 2, unless
     * isTargetDead(3) holds. The effect x is +15 for facing 0 and -15 otherwise.
     */
    private void setupRush() {
        if (this.target == WorldScreen.localPlayer) {
            WorldScreen.setCameraLock(true);
        }
        if (!this.isTargetDead(3)) {
            this.target.baseX = this.target15.baseX + 30;
            if (this.facing == 2) {
                this.target.baseX = this.target15.baseX - 30;
            }
            this.target.baseY = this.target15.baseY;
        }
        int x = -15;
        if (this.facing == 0) {
            x = 15;
        }
        WorldScreen.spawnEffect((short) 30, 0, this.posX + x, this.posY, 300, this.facing, this.owner);
        this.idleSprite = new AnimatedSprite(4, 20, 20);
        this.walkSprite = new AnimatedSprite(8, 40, 47, 40, 47);
        this.attackSprite = new AnimatedSprite(11, 40, 50);
        this.scale = 34;
    }

    /**
     * Same repositioning as setupRush without the effect, with scale 24. Only states 213 and 272
     * get the extra death sprite.
     */
    private void setupRushB() {
        if (this.target == WorldScreen.localPlayer) {
            WorldScreen.setCameraLock(true);
        }
        if (!this.isTargetDead(3)) {
            this.target.baseX = this.target15.baseX + 30;
            if (this.facing == 2) {
                this.target.baseX = this.target15.baseX - 30;
            }
            this.target.baseY = this.target15.baseY;
        }
        this.idleSprite = new AnimatedSprite(4, 20, 20);
        this.walkSprite = new AnimatedSprite(8, 40, 47, 40, 47);
        this.attackSprite = new AnimatedSprite(11, 40, 50);
        if (this.state == 213 || this.state == 272) {
            this.deathSprite = new AnimatedSprite(316, 44, 47);
        }
        this.scale = 24;
    }

    /**
     * Same as setupRushB with the death sprite always set.
     */
    private void setupRushC() {
        if (this.target == WorldScreen.localPlayer) {
            WorldScreen.setCameraLock(true);
        }
        if (!this.isTargetDead(3)) {
            this.target.baseX = this.target15.baseX + 30;
            if (this.facing == 2) {
                this.target.baseX = this.target15.baseX - 30;
            }
            this.target.baseY = this.target15.baseY;
        }
        this.idleSprite = new AnimatedSprite(4, 20, 20);
        this.walkSprite = new AnimatedSprite(8, 40, 47, 40, 47);
        this.attackSprite = new AnimatedSprite(11, 40, 50);
        this.deathSprite = new AnimatedSprite(316, 44, 47);
        this.scale = 24;
    }

    /**
     * savedX2 is set 10 ahead of the start while posX moves 20 ahead, and savedY2 sits 12 above.
     * Horizontal speed is 3 * hitPoints, so its sign follows hitPoints rather than facing.
     */
    private void setupJump2() {
        if (this.facing == 0) {
            this.savedX2 = this.posX - 10;
            this.posX -= 20;
        } else {
            this.savedX2 = this.posX + 10;
            this.posX += 20;
        }
        this.savedY2 = this.posY - 12;
        this.idleSprite = new AnimatedSprite(114, 16, 13);
        this.walkSprite = new AnimatedSprite(35, 34, 27);
        this.scale = 6;
        this.speedX = 3 * this.hitPoints;
    }

    /**
     * States 143 and 149 replace the default idle sprite. The slide moves 10 along facing and sets
     * speedX to -8 or 8 by the same rule.
     */
    private void setupSlide() {
        this.scale = 5;
        this.idleSprite = new AnimatedSprite(120, 50, 25);
        if (this.state == 143) {
            this.idleSprite = new AnimatedSprite(2, 53, 29);
        }
        if (this.state == 149) {
            this.idleSprite = new AnimatedSprite(68, 28, 44);
        }
        this.layer = 1;
        if (this.facing == 0) {
            this.posX -= 10;
        } else {
            this.posX += 10;
        }
        if (this.facing == 0) {
            this.speedX = -8;
        } else {
            this.speedX = 8;
        }
    }

    /**
     * Moves 10 along facing and sets deltaX to -12 or 12 instead of speedX. It then fits a path to
     * the limit point with scaleFactor 12; state 144 uses the alternate sprite.
     */
    private void setupDash2() {
        this.layer = 1;
        if (this.facing == 0) {
            this.posX -= 10;
        } else {
            this.posX += 10;
        }
        if (this.facing == 0) {
            this.deltaX = -12;
        } else {
            this.deltaX = 12;
        }
        this.scaleFactor = 12;
        this.idleSprite = new AnimatedSprite(120, 50, 25);
        if (this.state == 144) {
            this.idleSprite = new AnimatedSprite(2, 53, 29);
        }
        int dx = this.limitX - this.posX;
        int dy = this.limitY - this.posY;
        this.fitSize(dx, dy, null);
    }

}
