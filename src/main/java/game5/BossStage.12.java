/*
 * Runs timed skill routines for a sprite: each private method reads the inherited tickCounter and
 * acts at fixed tick values, moving targetEntity, calling applyCommand on target and asking
 * WorldScreen to spawn effects. Several routines share the bullets list as a pool of in-flight
 * items. They append new items on spawn ticks, advance the existing ones on every call, and remove
 * each one whose steps reach its height, spawning impact effects as they do. A routine ends by
 * calling onStop once tickCounter reaches maxAttempts; the projectile routines also wait for
 * bullets to empty. posX and posY serve as the emitter point, rebuilt from savedX or targetEntity
 * before projectiles are made.
 */
package game5;

// Skill sequences driven by the tick counter; each step moves the entities involved
// and spawns the effects and projectiles of the skill.
public final class BossStage extends Sprite {
    /**
     * Cursor into spawnList used by updateShotFire; it is only ever incremented here, so each
     * Placement becomes at most one shot.
     */
    private int spawnIndex;
    /**
     * X coordinate that updateJumpArc and updateJumpArcAlt write back into targetEntity.x on their
     * return tick (17 or 15).
     */
    private int baseX;
    /**
     * Y coordinate written back into targetEntity.y together with baseX on the return tick of the
     * jump routines.
     */
    private int chargeLevel;
    /**
     * Gates every Config.onStop() call in this class; when false, only those calls are skipped and
     * the rest of each step still runs.
     */
    private boolean soundEnabled;
    /**
     * Actor that receives applyCommand hits and anchors most impact effects; the jump routines aim
     * their projectiles at its body centre.
     */
    private Actor target;
    /**
     * Shared in-flight list holding Particle entries in updateThrow and Mover entries elsewhere;
     * each routine casts elements to its own type, so the list must only hold that type while the
     * routine runs.
     */
    private ObjectList bullets;
    /**
     * Anchor from which posX is rebuilt 20 units to the side targetEntity faces, with direction 0
     * giving savedX - 20.
     */
    private int savedX;

    /**
     * Wind-up: at ticks 4 and 16, two type-16 effects flank posX; at ticks 5 and 17, an effect
     * tied to target's sheet and frame is placed 18 units toward facing from targetEntity. The
     * routine finishes at maxAttempts, but only with bullets empty.
     */
    private void drawWindup() {
        if (tickCounter == 7 && !isReady(1)) {
            // Subtracting the full height puts this effect at the top of targetEntity rather than
            // its centre.
            WorldScreen.spawnEffect((short) 30, 0, targetEntity.x, targetEntity.y - targetEntity.height, 250, facing, followEntity);
        }
        if (tickCounter == 4 || tickCounter == 16) {
            if (soundEnabled) Config.onStop();
            if (!isReady(1)) {
                // offset is +20 or -20 by facing, so the second effect sits 20 units to the facing
                // side of the first; both are 10 above targetEntity's vertical middle.
                int offset = 20;
                if (facing == 0) offset = -20;
                if (!isReady(1)) {
                    WorldScreen.spawnEffect((short) 16, 0, posX, targetEntity.y - targetEntity.height / 2 - 10, facing, followEntity);
                    WorldScreen.spawnEffect((short) 16, 1, posX + offset, targetEntity.y - targetEntity.height / 2 - 10, facing, followEntity);
                }
            }
        }
        if (!isReady(3) && (tickCounter == 5 || tickCounter == 17)) {
            int vx = 0;
            // vx is 2 only when targetEntity is left of target, and 0 otherwise; it is passed to
            // the effect as a byte.
            if (targetEntity.x < target.x) vx = 2;
            int offset = 18;
            if (facing == 0) offset = -18;
            // The y subtracts both hoverOffset and half the height, so the effect stays centred on
            // the body while the entity floats.
            WorldScreen.spawnEffect((short) 27, 1, targetEntity.x + offset, targetEntity.y - targetEntity.hoverOffset - targetEntity.height / 2, target.sheet, target.frame, (byte) vx, followEntity);
        }
        // Completion also needs bullets to be empty, so leftover items delay both the closing
        // effect at limitX, limitY and the call to onStop.
        if (tickCounter >= maxAttempts && bullets.size() == 0) {
            WorldScreen.spawnEffect((short) 1, 0, limitX, limitY, facing, followEntity);
            onStop();
        }
    }
    /**
     * Three-hit combo at ticks 5, 10 and 15. The first two hits call applyCommand(0) with effect
     * 10 and the third calls applyCommand(1) with effect 19. Each hit adds effect 93 on target's
     * centre and a type-16 effect (variants 1, 2, 1) beside posX.
     */
    private void drawHitReaction() {
        if (tickCounter == 5) {
            if (soundEnabled) Config.onStop();
            int offset = 20;
            if (facing == 0) offset = -20;
            applyCommand(0, target);
            if (!isReady(2)) {
                WorldScreen.spawnEffect((short) 10, 0, target.x, target.y - target.height / 2, facing, followEntity);
                WorldScreen.spawnEffect((short) 93, 0, target.x, target.y - target.height / 2, facing, followEntity);
            }
            if (!isReady(1)) WorldScreen.spawnEffect((short) 16, 1, posX + offset, targetEntity.y - targetEntity.height / 2 - 10 + 5, facing, followEntity);
        }
        if (tickCounter == 10) {
            if (soundEnabled) Config.onStop();
            // The second hit uses a 30-unit offset and drops the extra -10 lift. With facing 1 it
            // lands at posX + 30, targetEntity.y - height/2 + 5, while the other two land at posX
            // + 20, height/2 - 5.
            int offset = 30;
            if (facing == 0) offset = -30;
            applyCommand(0, target);
            if (!isReady(2)) {
                WorldScreen.spawnEffect((short) 10, 0, target.x, target.y - target.height / 2, facing, followEntity);
                WorldScreen.spawnEffect((short) 93, 0, target.x, target.y - target.height / 2, facing, followEntity);
            }
            if (!isReady(1)) WorldScreen.spawnEffect((short) 16, 2, posX + offset, targetEntity.y - targetEntity.height / 2 + 5, facing, followEntity);
        }
        if (tickCounter == 15) {
            if (soundEnabled) Config.onStop();
            int offset = 20;
            if (facing == 0) offset = -20;
            applyCommand(1, target);
            if (!isReady(2)) {
                WorldScreen.spawnEffect((short) 19, 0, target.x, target.y - target.height / 2, facing, followEntity);
                WorldScreen.spawnEffect((short) 93, 0, target.x, target.y - target.height / 2, facing, followEntity);
            }
            if (!isReady(1)) WorldScreen.spawnEffect((short) 16, 1, posX + offset, targetEntity.y - targetEntity.height / 2 - 10 + 5, facing, followEntity);
        }
        // This ends on tickCounter alone, because the combo never adds to bullets.
        if (tickCounter >= maxAttempts) onStop();
    }
    /**
     * Dash: before tick 7, targetEntity moves at three times its speed in the facing direction
     * (facing 0 means negative X), and from tick 7 its velocity is zero. Tick 7 lands the hit with
     * applyCommand(1) and its effects.
     */
    private void updateApproach2() {
        // The stop branch does not return, so on the stopping call the velocity and tick-7 code
        // below still run; follow is switched off only when targetEntity is WorldScreen.clearAll.
        if (tickCounter >= maxAttempts || isReady(1)) {
            onStop();
            if (targetEntity == WorldScreen.clearAll) WorldScreen.setFollow(false);
        }
        if (tickCounter < 7) {
            if (facing == 0) targetEntity.velX = -targetEntity.speed * 3;
            else targetEntity.velX = targetEntity.speed * 3;
        } else targetEntity.velX = 0;
        if (tickCounter == 7) {
            applyCommand(1, target);
            int offset = 20;
            if (facing == 0) offset = -20;
            // Impact effects scatter: x by MathUtil.random(15), and y by randomInRange(0,
            // target.height / 4 * 3). Integer division means a height of 42 gives 42/4 = 10, times
            // 3 = 30.
            WorldScreen.spawnEffect((short) 1, 0, target.x + MathUtil.random(15), target.y - MathUtil.randomInRange(0, target.height / 4 * 3), facing, followEntity);
            if (soundEnabled) Config.onStop();
            WorldScreen.spawnEffect((short) 93, 0, target.x + MathUtil.random(15), target.y - MathUtil.randomInRange(0, target.height / 4 * 3), facing, followEntity);
            WorldScreen.spawnEffect((short) 0, 0, targetEntity.x + offset, targetEntity.y - targetEntity.height / 2 + 2, facing, followEntity);
        }
    }
    /**
     * Charge with a trail. Before tick 6, targetEntity moves at triple speed and every odd tick
     * drops a Particle half a velocity step behind it; for example, velX 12 places the Particle at
     * x - 6. Tick 6 lands applyCommand(2) and two effects.
     */
    private void updateThrow() {
        if (tickCounter >= maxAttempts || isReady(1)) {
            onStop();
            if (targetEntity == WorldScreen.clearAll) WorldScreen.setFollow(false);
        } else {
            if (tickCounter < 6) {
                if (facing == 0) targetEntity.velX = -targetEntity.speed * 3;
                else targetEntity.velX = targetEntity.speed * 3;
                if (tickCounter % 2 == 1) {
                    Particle p = new Particle(targetEntity.x - targetEntity.velX / 2, targetEntity.y);
                    bullets.add(p);
                }
            } else targetEntity.velX = 0;
            for (int i = 0; i < bullets.size(); i++) {
                Particle p = (Particle) bullets.get(i);
                p.age++;
                // age is incremented before the test, so age/2 >= 3 removes a Particle on the call
                // where its age reaches 6.
                if (p.age / 2 >= 3) {
                    bullets.remove(p);
                    // Stepping i back is needed because remove shifts later items down one index;
                    // without it the item after a removed one would be skipped this call.
                    i--;
                }
            }
            if (tickCounter == 6) {
                if (soundEnabled) Config.onStop();
                applyCommand(2, target);
                int offset = 20;
                if (facing == 0) offset = -20;
                WorldScreen.spawnEffect((short) 8, 0, target.x, target.y - targetEntity.height / 2, facing, followEntity);
                WorldScreen.spawnEffect((short) 0, 0, targetEntity.x + offset, targetEntity.y - targetEntity.height / 2 + 2, facing, followEntity);
            }
        }
    }
    /**
     * Volley from the spawn list. On every third tick after 5 (from 6 for stages 55 and 31, from
     * 12 for other stages, up to maxAttempts), the next Placement becomes an Actor and a Mover is
     * aimed at it from posX, posY. Once spawnList is used up, stage 223 keeps firing random Movers
     * while the game is not paused.
     */
    private void updateShotFire() {
        if (!isReady(1)) {
            if (targetEntity.direction == 0) posX = savedX - 20;
            else posX = savedX + 20;
        }
        if (tickCounter > 5 && (this.stage == 55 || this.stage == 31 || tickCounter >= 10) && tickCounter % 3 == 0 && tickCounter <= maxAttempts) {
            if (spawnIndex < spawnList.size()) {
                Placement so = (Placement) spawnList.get(spawnIndex);
                spawnIndex++;
                Actor t;
                if (so != null && (t = Actor.create((int) so.id, so.kind)) != null) {
                    // v is how far above the actor's feet the shot aims: half its height by
                    // default, or height + 20 for stages 56, 191 and 223. A height of 40 gives 20
                    // or 60.
                    int v = t.height / 2;
                    if (this.stage == 56 || this.stage == 191 || this.stage == 223) v = t.height + 20;
                    Mover p = new Mover();
                    // The code keeps the reference that fillScaledSize returns, not the one passed
                    // in, and aims it by the offset from the emitter to the aim point.
                    p = fillScaledSize(t.x - posX, t.y - v - posY, p);
                    p.target = t;
                    bullets.add(p);
                }
            } else {
                if (this.stage == 223 && !GameState.paused) {
                    Mover p = new Mover();
                    // Random shot: the x offset comes from MathUtil.random(100) and the y offset
                    // is -50 + random(60). No target is set, so its impact is placed at p.x, p.y.
                    p = fillScaledSize(MathUtil.random(100), -50 + MathUtil.random(60), p);
                    bullets.add(p);
                }
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Mover p = (Mover) bullets.get(i);
            p.advance();
            // A Mover counts as landed once its steps counter reaches its height field, checked
            // right after this call's advance().
            if (p.steps >= p.height) {
                if (soundEnabled) Config.onStop();
                if (this.stage == 31) WorldScreen.spawnEffect((short) 38, 0, p.x, p.y, facing, followEntity);
                else if (this.stage == 55) WorldScreen.spawnEffect((short) 41, 0, p.x, p.y, facing, followEntity);
                else if (this.stage == 56 || this.stage == 191 || this.stage == 191 || this.stage == 223) {
                    if (soundEnabled) Config.onStop();
                    setRandomOffset(5, 5, 10, true);
                    // k selects the variant of effect 39: 0 for stage 56, 1 for 191 and 2 for 223.
                    int k = 0;
                    if (this.stage == 191) k = 1;
                    else if (this.stage == 223) k = 2;
                    if (p.target == null) WorldScreen.spawnEffect((short) 39, k, p.x, p.y, facing, followEntity);
                    else {
                        // With a target, the impact is placed 20 above the actor's top and carries
                        // its sheet and frame, so it aligns with the actor rather than with the
                        // Mover's end point.
                        WorldScreen.spawnEffect((short) 39, k, p.target.x, p.target.y - p.target.height - 20, p.target.sheet, p.target.frame, (byte) 0, followEntity);
                    }
                }
                WorldScreen.spawnEffect((short) 93, 1, p.x, p.y, facing, followEntity);
                bullets.remove(p);
                i--;
            }
        }
        // This test is strictly greater than, so the spawn on tick maxAttempts itself still
        // happens before completion becomes possible.
        if (tickCounter > maxAttempts && bullets.size() == 0) {
            onStop();
        }
    }
    /**
     * Ring attack. At tick 10 a Mover goes straight up by height + 50. On ticks 10 to 19, each
     * tick adds a Mover aimed at one of ten points on an ellipse (x radius 100, y radius 30)
     * centred at that height. After maxAttempts, once everything has landed, each Placement's
     * Actor receives four effects.
     */
    private void updateRingBurst() {
        if (!isReady(1)) {
            if (targetEntity.direction == 0) posX = savedX - 20;
            else posX = savedX + 20;
        }
        if (tickCounter == 10) {
            Mover p = new Mover();
            p = fillScaledSize(0, -(targetEntity.height + 50), p);
            bullets.add(p);
        }
        if (tickCounter >= 10 && tickCounter <= 19) {
            // points on an ellipse above the entity; cos/sin come scaled by 1000
            int y = targetEntity.height + 50;
            // The angle argument advances by 36 per tick, a full 360 over the ten ticks. At tick
            // 12 it is 72, and cos scaled to about 309 gives v1 = 100*309/1000 = 30.
            int v1 = (100 * MathUtil.cos((tickCounter - 10) * 360 / 10)) / 1000;
            int v2 = -y + (30 * MathUtil.sin((tickCounter - 10) * 360 / 10)) / 1000;
            Mover p = new Mover();
            p = fillScaledRect(v1, v2, p, posX, posY, v1 - posX, v2 - posY);
            p.target = targetEntity;
            bullets.add(p);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Mover p = (Mover) bullets.get(i);
            p.advance();
            if (p.steps >= p.height) {
                if (soundEnabled) Config.onStop();
                if (soundEnabled) Config.onStop();
                setRandomOffset(5, 5, 10, true);
                int k = 2;
                // Movers given targetEntity land with variant 2 of effect 39; a Mover whose target
                // field is null uses variant 3.
                if (p.target == null) k = 3;
                WorldScreen.spawnEffect((short) 39, k, p.x, p.y, facing, followEntity);
                WorldScreen.spawnEffect((short) 93, 1, p.x, p.y, facing, followEntity);
                bullets.remove(p);
                i--;
            }
        }
        if (tickCounter > maxAttempts && bullets.size() == 0) {
            // Completion recreates an Actor from each non-null Placement through Actor.create and
            // passes that actor, not followEntity, as the follow argument of its four effects.
            for (int i = 0; i < spawnList.size(); i++) {
                Placement so = (Placement) spawnList.get(i);
                if (so != null) {
                    Actor t = Actor.create((int) so.id, so.kind);
                    if (t != null) {
                        WorldScreen.spawnEffect((short) 42, 0, t.x, t.y - t.height / 2, facing, t);
                        WorldScreen.spawnEffect((short) 41, 0, t.x, t.y - t.height / 2, facing, t);
                        WorldScreen.spawnEffect((short) 8, 0, t.x, t.y - t.height / 2, facing, t);
                        WorldScreen.spawnEffect((short) 108, 8, t.x, t.y - t.height / 2, facing, t);
                    }
                }
            }
            onStop();
        }
    }
    /**
     * Two rings instead of one. Each tick from 10 to 19 adds an inner Mover (x radius 100, height
     * + 25 up) tagged ticks 0 and an outer Mover (x radius 150, height + 50 up) tagged ticks 1. On
     * landing, the tag selects effect 39 or 185.
     */
    private void updateDoubleBurst() {
        if (!isReady(1)) {
            if (targetEntity.direction == 0) posX = savedX - 20;
            else posX = savedX + 20;
        }
        if (tickCounter == 10) {
            Mover p = new Mover();
            p = fillScaledSize(0, -(targetEntity.height + 50), p);
            bullets.add(p);
        }
        if (tickCounter >= 10 && tickCounter <= 19) {
            // inner and outer ellipse above the entity; cos/sin come scaled by 1000
            int y = targetEntity.height + 25;
            int v1 = (100 * MathUtil.cos((tickCounter - 10) * 360 / 10)) / 1000;
            int v2 = -y + (30 * MathUtil.sin((tickCounter - 10) * 360 / 10)) / 1000;
            Mover p = new Mover();
            p = fillScaledRect(v1, v2, p, posX, posY, v1 - posX, v2 - posY);
            p.target = targetEntity;
            // Here ticks serves as a ring tag and is read back in the landing loop.
            p.ticks = 0;
            bullets.add(p);
            // Raising y by 25 after the inner point puts the outer ring at height + 50, the same
            // height as the single ring in updateRingBurst.
            y += 25;
            int v3 = (150 * MathUtil.cos((tickCounter - 10) * 360 / 10)) / 1000;
            int v4 = -y + (30 * MathUtil.sin((tickCounter - 10) * 360 / 10)) / 1000;
            p = new Mover();
            p = fillScaledRect(v3, v4, p, posX, posY, v3 - posX, v4 - posY);
            p.ticks = 1;
            p.target = targetEntity;
            bullets.add(p);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Mover p = (Mover) bullets.get(i);
            p.advance();
            if (p.steps >= p.height) {
                if (soundEnabled) Config.onStop();
                if (soundEnabled) Config.onStop();
                setRandomOffset(5, 5, 10, true);
                int k = 2;
                if (p.target == null) k = 3;
                if (p.ticks == 0) WorldScreen.spawnEffect((short) 39, k, p.x, p.y, facing, followEntity);
                else WorldScreen.spawnEffect((short) 185, k, p.x, p.y, facing, followEntity);
                WorldScreen.spawnEffect((short) 93, 1, p.x, p.y, facing, followEntity);
                bullets.remove(p);
                i--;
            }
        }
        if (tickCounter > maxAttempts && bullets.size() == 0) {
            for (int i = 0; i < spawnList.size(); i++) {
                Placement so = (Placement) spawnList.get(i);
                if (so != null) {
                    Actor t = Actor.create((int) so.id, so.kind);
                    if (t != null) {
                        WorldScreen.spawnEffect((short) 42, 0, t.x, t.y - t.height / 2, facing, t);
                        WorldScreen.spawnEffect((short) 41, 0, t.x, t.y - t.height / 2, facing, t);
                        WorldScreen.spawnEffect((short) 8, 0, t.x, t.y - t.height / 2, facing, t);
                        WorldScreen.spawnEffect((short) 108, 8, t.x, t.y - t.height / 2, facing, t);
                    }
                }
            }
            onStop();
        }
    }
    /**
     * Repeated hits on ticks 5, 10, 15 and so on, below maxAttempts. Stage 16 applies command 0
     * with effect 3, stage 51 applies command 1 with effect 1, and every stage adds a scattered
     * effect 93.
     */
    private void drawCharge() {
        if (tickCounter == 8) {
            if (soundEnabled) Config.onStop();
        }
        // The stop test comes first and the hits sit in its else branch, so no hit is dealt on the
        // tick that ends the routine.
        if (tickCounter >= maxAttempts) onStop();
        else {
            if (tickCounter > 4 && tickCounter % 5 == 0 && 
                !isReady(2)) {
                if (this.stage == 16){
                    applyCommand(0, target);
                    WorldScreen.spawnEffect((short) 3, 0, target.x + MathUtil.random(15), target.y - MathUtil.randomInRange(0, target.height / 4 * 3), facing, followEntity);
                }
                else if (this.stage == 51){
                    applyCommand(1, target);
                    WorldScreen.spawnEffect((short) 1, 0, target.x + MathUtil.random(15), target.y - MathUtil.randomInRange(0, target.height / 4 * 3), facing, followEntity);
                }
                WorldScreen.spawnEffect((short) 93, 1, target.x + MathUtil.random(15), target.y - MathUtil.randomInRange(0, target.height / 4 * 3), facing, followEntity);
            }
        }
    }
    /**
     * Pushes targetEntity by this sprite's velX and velY on each call. At the end it releases
     * targetEntity (zero velocity, unfrozen, controller mode 0) and lands the finishing hit: stage
     * 29 uses command 2 with effect 26, and other stages use command 1 with effect 19.
     */
    private void updateMovement() {
        if (tickCounter >= maxAttempts || isReady(1)) {
            // When the stop comes from isReady(1), both the release and the finishing hit are
            // skipped and only onStop runs.
            if (!isReady(1)) {
                targetEntity.velX = 0;
                targetEntity.velY = 0;
                targetEntity.frozen = false;
                if (targetEntity.controller != null) {
                    targetEntity.controller.setMode((byte) 0);
                }
            }
            int offset = 30;
            if (facing == 0) offset = -30;
            if (!isReady(1)) {
                if (soundEnabled) Config.onStop();
                if (this.stage == 29) {
                    applyCommand(2, target);
                    WorldScreen.spawnEffect((short) 26, 0, target.x, target.y, facing, followEntity);
                } else {
                    WorldScreen.spawnEffect((short) 19, 0, targetEntity.x + offset, targetEntity.y - targetEntity.height / 2, facing, followEntity);
                    applyCommand(1, target);
                }
                WorldScreen.spawnEffect((short) 93, 0, targetEntity.x + offset, targetEntity.y - targetEntity.height / 2, facing, followEntity);
            }
            onStop();
        } else {
            targetEntity.velX = velX;
            targetEntity.velY = velY;
            // Only the destination tile is tested, with both axes applied together, so a blocked
            // tile cancels movement on both axes even if one axis alone would be free.
            if (GameConfig.isSolid(GameState.map.tileAt(targetEntity.x + targetEntity.velX, targetEntity.y + targetEntity.velY))) {
                targetEntity.velX = 0;
                targetEntity.velY = 0;
            }
        }
    }
    /**
     * Single shot: at tick 3, a Mover tagged ticks 1 is aimed from posX, posY to limitX, limitY,
     * and a launch effect appears at the emitter. On landing, effect 1 (scattered by up to 20) and
     * effect 35 appear at limitX, limitY.
     */
    private void updateProjectileArc() {
        if (tickCounter >= maxAttempts && bullets.size() == 0) onStop();
        if (tickCounter == 0 || tickCounter == 3) {
            if (soundEnabled) Config.onStop();
        }
        for (int i = 0; i < bullets.size(); i++) {
            Mover p = (Mover) bullets.get(i);
            p.advance();
            if (p.steps >= p.height) {
                if (soundEnabled) Config.onStop();
                if (p.ticks == 0) {
                    WorldScreen.spawnEffect((short) 1, 0, limitX + MathUtil.random(20), limitY + MathUtil.random(20), facing, followEntity);
                    WorldScreen.spawnEffect((short) 35, 0, limitX, limitY, facing, followEntity);
                }
                else if (p.ticks == 1) {
                    WorldScreen.spawnEffect((short) 1, 0, limitX + MathUtil.random(20), limitY + MathUtil.random(20), facing, followEntity);
                    WorldScreen.spawnEffect((short) 35, 0, limitX, limitY, facing, followEntity);
                }
                bullets.remove(p);
                i--;
            }
        }
        // The Mover is added after the landing loop, so its first advance happens on the next
        // call.
        if (tickCounter == 3) {
            Mover p = new Mover();
            p = fillScaledSize(limitX - posX, limitY - posY, p);
            p.ticks = 1;
            WorldScreen.spawnEffect((short) 1, 0, posX, posY, facing, followEntity);
            bullets.add(p);
        }
    }
    /**
     * Blink and fire. At tick 7, targetEntity moves back by reserved * 10 in x and its y grows by
     * MathUtil.randomBetween(1, 2) * 20; at tick 17 it returns to baseX, chargeLevel. frozen is
     * set on ticks 5 and 15 and cleared on 9 and 19. Shots go out from beside targetEntity toward
     * target's centre, and each lands at its own targetX, targetY.
     */
    private void updateJumpArc() {
        if ((tickCounter >= maxAttempts && bullets.size() == 0) || isReady(1)) onStop();
        if (tickCounter == 0 || tickCounter == 3 || tickCounter == 10 || tickCounter == 13 || tickCounter == 20 || tickCounter == 23) {
            if (soundEnabled) Config.onStop();
        }
        for (int i = 0; i < bullets.size(); i++) {
            Mover p = (Mover) bullets.get(i);
            p.advance();
            if (p.steps >= p.height) {
                setRandomOffset(5, 5, 10, true);
                if (p.ticks == 0) {
                    WorldScreen.spawnEffect((short) 1, 0, p.targetX + MathUtil.random(20), p.targetY + MathUtil.random(20), facing, followEntity);
                    WorldScreen.spawnEffect((short) 35, 0, p.targetX, p.targetY, facing, followEntity);
                }
                else if (p.ticks == 1) {
                    WorldScreen.spawnEffect((short) 1, 0, p.targetX + MathUtil.random(20), p.targetY + MathUtil.random(20), facing, followEntity);
                    WorldScreen.spawnEffect((short) 35, 0, p.targetX, p.targetY, facing, followEntity);
                }
                bullets.remove(p);
                i--;
            }
        }

        if (tickCounter == 5 || tickCounter == 15) targetEntity.frozen = true;
        if (tickCounter == 7) {
            targetEntity.x -= reserved * 10;
            targetEntity.y += MathUtil.randomBetween(1, 2) * 20;
            // The emitter is rebuilt after each move so that shots leave from the new spot. With y
            // 200, height 40, x 100 and facing 1, this gives posY = 200 - 20 - 6 = 174 and posX =
            // 130.
            posY = targetEntity.y - targetEntity.height / 2;
            posX = targetEntity.x;
            posY -= 6;
            if (facing == 0) posX -= 30;
            else posX += 30;
        }
        if (tickCounter == 9 || tickCounter == 19) targetEntity.frozen = false;
        if (tickCounter == 17) {
            targetEntity.x = baseX;
            targetEntity.y = chargeLevel;
            posY = targetEntity.y - targetEntity.height / 2;
            posX = targetEntity.x;
            posY -= 6;
            if (facing == 0) posX -= 30;
            else posX += 30;
        }
        if ((tickCounter == 3 || tickCounter == 10 || tickCounter == 13 || tickCounter == 20 || tickCounter == 13) && !isReady(3)) {
            int offset = 30;
            if (facing == 0) offset = -30;
            Mover p = new Mover();
            // The offset runs from the muzzle (targetEntity.x ± 30, body centre) to target's body
            // centre. A muzzle at (130, 180) and a target centre at (250, 160) give an offset of
            // (120, -20).
            p = fillScaledRect(target.x - (targetEntity.x + offset), target.y - target.height / 2 - (targetEntity.y - targetEntity.height / 2), p, targetEntity.x + offset, targetEntity.y - targetEntity.height / 2, target.x, target.y - target.height / 2);
            p.ticks = 1;
            WorldScreen.spawnEffect((short) 1, 0, posX, posY, facing, followEntity);
            bullets.add(p);
        }
    }

    /**
     * Shorter form of updateJumpArc: the blink is at tick 7, the return at 15, and shots go out on
     * ticks 3, 10 and 13, with the tick-10 shot tagged ticks 2. Stage 192 landings use effect 25
     * and effect 108 variant 7. Other stages use effect 1, and add effect 108 variant 5 only for
     * the tag-2 shot.
     */
    private void updateJumpArcAlt() {
        if ((tickCounter >= maxAttempts && bullets.size() == 0) || isReady(1)) onStop();

        if (tickCounter == 0 || tickCounter == 3 || tickCounter == 10 || tickCounter == 13) {
            if (soundEnabled) Config.onStop();
        }

        for (int i = 0; i < bullets.size(); i++) {
            Mover p = (Mover) bullets.get(i);
            p.advance();
            if (p.steps >= p.height) {
                setRandomOffset(5, 5, 10, true);
                if (this.stage == 192) {
                    WorldScreen.spawnEffect((short) 25, 4, p.targetX + MathUtil.random(20), p.targetY + MathUtil.random(20), facing, followEntity);
                    WorldScreen.spawnEffect((short) 108, 7, p.targetX, p.targetY, facing, followEntity);
                }
                else {
                    WorldScreen.spawnEffect((short) 1, 0, p.targetX + MathUtil.random(20), p.targetY + MathUtil.random(20), facing, followEntity);
                    if (p.ticks == 2) WorldScreen.spawnEffect((short) 108, 5, p.targetX, p.targetY, facing, followEntity);
                }
                WorldScreen.spawnEffect((short) 35, 0, p.targetX, p.targetY, facing, followEntity);
                bullets.remove(p);
                i--;
            }
        }

        if (tickCounter == 5 || tickCounter == 14) targetEntity.frozen = true;
        if (tickCounter == 7) {
            targetEntity.x -= reserved * 10;
            targetEntity.y += MathUtil.randomBetween(1, 2) * 20;
            posY = targetEntity.y - targetEntity.height / 2;
            posX = targetEntity.x;
            posY -= 6;
            if (facing == 0) posX -= 30;
            else posX += 30;
        }
        if  (tickCounter == 15) {
            targetEntity.x = baseX;
            targetEntity.y = chargeLevel;
            posY = targetEntity.y - targetEntity.height / 2;
            posX = targetEntity.x;
            posY -= 6;
            if (facing == 0) posX -= 30;
            else posX += 30;
        }
        // Tick 14 sets frozen, and tick 15 clears it in the same call that restores the position,
        // so the entity stays frozen from tick 14 until the return.
        if (tickCounter == 9 || tickCounter == 15) targetEntity.frozen = false;
            
        if ((tickCounter == 3 || tickCounter == 10 || tickCounter == 13) && !isReady(3)) {
            int offset = 30;
            if (facing == 0) offset = -30;
            Mover p = new Mover();
            p = fillScaledRect(target.x - (targetEntity.x + offset), target.y - target.height / 2 - (targetEntity.y - targetEntity.height / 2), p, targetEntity.x + offset, targetEntity.y - targetEntity.height / 2, target.x, target.y - target.height / 2);
            p.ticks = 1;
            if (tickCounter == 10) p.ticks = 2;
            WorldScreen.spawnEffect((short) 1, 0, posX, posY, facing, followEntity);
            bullets.add(p);
        }
    }
}
