/*
 * Draws timed sprite effects for a BossStage and chooses them by its stage value. initEffect
 * places the effect on its target and sets a tick limit in maxAttempts. updateEffect stops the
 * effect when the target dies or tickCounter reaches that limit. drawEffect sends each frame to
 * one of six routines, and each routine picks sheets and frame indices from the current tick.
 * Sheets load lazily into one static slot cache, which the static initializer creates through
 * cinitclone and clears drops.
 */
package game5;

public final class SkillEffects {
    /**
     * Lazily filled sheet cache indexed by slot; the routines below use slots 0 to 26, and
     * drawSpiral and drawWave share slots 17 and 18.
     */
    private static SpriteSheet[] sprites;

    static {
        Static.regClass(119);
        // This must run before any loadSprite call, because loadSprite indexes the array without
        // checking it for null.
        SkillEffects.cinitclone();
    }

    private SkillEffects() {
    }

    /**
     * Accepts 4017 to 4019 and 4024 to 4029 and rejects 4020 to 4023; these are the same values
     * that drawEffect and initEffect branch on.
     */
    public static boolean isEffectType(int type) {
        return type >= 4017 && type <= 4019 || type >= 4024 && type <= 4029;
    }

    /**
     * Resets tickCounter to -1 and, when a target exists, puts posX at its centerX and posY at
     * centerY minus half of sizeH (centerY 200 with sizeH 60 gives 170).
     */
    public static void initEffect(BossStage bossStage) {
        int stage = bossStage.stage;
        bossStage.tickCounter = -1;
        if (bossStage.targetEntity != null) {
            bossStage.posX = bossStage.targetEntity.centerX;
            bossStage.posY = bossStage.targetEntity.centerY - bossStage.targetEntity.sizeH / 2;
        }
        if (stage == 4017) {
            bossStage.maxAttempts = 56;
            return;
        }
        if (stage == 4018) {
            bossStage.maxAttempts = 65;
            return;
        }
        // These three stages get the longest limit and the only flagAd change; 4025, 4028 and any
        // other value fall through to 68.
        if (stage == 4019 || stage == 4026 || stage == 4029) {
            bossStage.maxAttempts = 540;
            bossStage.flagAd = -1;
            return;
        }
        if (stage == 4024 || stage == 4027) {
            bossStage.maxAttempts = 72;
            return;
        }
        bossStage.maxAttempts = 68;
    }

    /**
     * A dead target or one with health at or below 0 stops the effect at once, and the return
     * avoids a second onStop call from the limit check.
     */
    public static void updateEffect(BossStage bossStage) {
        if (bossStage.targetEntity != null) {
            if (bossStage.targetEntity.isDead() || bossStage.targetEntity.health <= 0) {
                bossStage.onStop();
                return;
            }
            // Only these stages re-anchor each update, so the effect follows a moving target; the
            // other stages keep the position set in initEffect.
            if (bossStage.stage == 4019 || bossStage.stage == 4026 || bossStage.stage == 4029) {
                bossStage.posX = bossStage.targetEntity.centerX;
                bossStage.posY = bossStage.targetEntity.centerY - bossStage.targetEntity.sizeH / 2;
            }
        }
        // The limit applies with or without a target; for stage 4017 the effect stops once
        // tickCounter reaches 56.
        if (bossStage.tickCounter >= bossStage.maxAttempts) {
            bossStage.onStop();
        }
    }

    /**
     * A stage outside the handled values draws nothing.
     */
    public static void drawEffect(BossStage bossStage, Painter painter) {
        int stage = bossStage.stage;
        if (stage == 4017) {
            SkillEffects.drawBurst(bossStage, painter);
            return;
        }
        if (stage == 4018) {
            SkillEffects.drawRain(bossStage, painter);
            return;
        }
        if (stage == 4019) {
            SkillEffects.drawOrbit(bossStage, painter);
            return;
        }
        if (stage == 4024 || stage == 4027) {
            SkillEffects.drawSpiral(bossStage, painter);
            return;
        }
        if (stage == 4025 || stage == 4028) {
            SkillEffects.drawWave(bossStage, painter);
            return;
        }
        if (stage == 4026 || stage == 4029) {
            SkillEffects.drawPulse(bossStage, painter);
        }
    }

    /**
     * On the first request for a slot the image is loaded; if loadImage returns null the slot
     * stays null, a later call tries again, and drawFrame skips the null sheet.
     */
    private static SpriteSheet loadSprite(int slot, String path, int width, int height) {
        if (sprites[slot] == null) {
            ImageHolder imageHolder = ImageHolder.loadImage(path);
            if (imageHolder != null) {
                sprites[slot] = new SpriteSheet(imageHolder, width, height);
            }
        }
        return sprites[slot];
    }

    private static void drawFrame(SpriteSheet sheet, int frame, int x, int y, int transform, int anchor, Painter painter) {
        if (sheet == null || sheet.frameCount <= 0) {
            return;
        }
        // Taking the frame modulo frameCount lets each timeline pass growing indices; with 8
        // frames, frame 10 draws frame 2.
        sheet.drawFrame(frame % sheet.frameCount, x, y, transform, anchor, painter);
    }

    // Linear interpolation from 'from' to 'to', with step clamped to [0, steps].
    private static int lerp(int step, int from, int to, int steps) {
        if (steps <= 0) {
            return from;
        }
        if (step < 0) {
            step = 0;
        } else if (step > steps) {
            step = steps;
        }
        // Integer division truncates, so lerp(5, 100, 170, 19) gives 100 + 350 / 19 = 118.
        return from + (to - from) * step / steps;
    }

    /**
     * Faces toward limitX whenever it is set and differs from posX, and otherwise falls back to
     * the facing flag.
     */
    private static int facingDirection(BossStage bossStage) {
        if (bossStage.limitX != 0 && bossStage.limitX > bossStage.posX) {
            return 1;
        }
        if (bossStage.limitX != 0 && bossStage.limitX < bossStage.posX) {
            return -1;
        }
        // The facing flag is used only when limitX is 0 or equals posX; facing 0 means left.
        return bossStage.facing == 0 ? -1 : 1;
    }

    private static int spriteRow(BossStage bossStage) {
        // Direction +1 maps to transform 0 and -1 maps to 2; the result goes to drawFrame as its
        // transform argument.
        return SkillEffects.facingDirection(bossStage) > 0 ? 0 : 2;
    }

    private static int anchorX(BossStage bossStage) {
        // Prefers the live target's centre, so effects move with the target even on stages where
        // posX is not updated.
        return bossStage.targetEntity != null ? bossStage.targetEntity.centerX : bossStage.posX;
    }

    private static int anchorY(BossStage bossStage) {
        // Without a target, 30 is added to posY, which matches the 30 that targetY adds to limitY.
        return bossStage.targetEntity != null ? bossStage.targetEntity.centerY : bossStage.posY + 30;
    }

    /**
     * With no limitX the destination is 70 px ahead of the anchor; an anchorX of 300 facing -1
     * gives 230.
     */
    private static int targetX(BossStage bossStage) {
        if (bossStage.limitX == 0) {
            return SkillEffects.anchorX(bossStage) + SkillEffects.facingDirection(bossStage) * 70;
        }
        return bossStage.limitX;
    }

    private static int targetY(BossStage bossStage) {
        if (bossStage.limitY == 0) {
            return SkillEffects.anchorY(bossStage);
        }
        return bossStage.limitY + 30;
    }

    /**
     * Layers a timeline: cast and trail for ticks 0 to 14, slash for 5 to 27, a projectile for 12
     * to 31, ground frames from 27 on, and impact plus pillar for 29 to 51.
     */
    private static void drawBurst(BossStage bossStage, Painter painter) {
        SpriteSheet projectileSheet;
        int tick = bossStage.tickCounter;
        int originX = SkillEffects.anchorX(bossStage);
        int originY = SkillEffects.anchorY(bossStage);
        int destX = SkillEffects.targetX(bossStage);
        int destY = SkillEffects.targetY(bossStage);
        int transform = SkillEffects.spriteRow(bossStage);
        int direction = SkillEffects.facingDirection(bossStage);
        SpriteSheet castSheet = SkillEffects.loadSprite(0, "/ptkfx/v467.png", 100, 100);
        SpriteSheet slashSheet = SkillEffects.loadSprite(1, "/ptkfx/v468.png", 240, 180);
        projectileSheet = SkillEffects.loadSprite(2, "/ptkfx/v469.png", 180, 80);
        SpriteSheet impactSheet = SkillEffects.loadSprite(3, "/ptkfx/v470.png", 240, 240);
        SpriteSheet groundSheet = SkillEffects.loadSprite(4, "/ptkfx/v471.png", 260, 140);
        SpriteSheet pillarSheet = SkillEffects.loadSprite(5, "/ptkfx/v472.png", 80, 140);
        SpriteSheet trailSheet = SkillEffects.loadSprite(6, "/ptkfx/v473.png", 180, 180);
        if (tick <= 14) {
            SkillEffects.drawFrame(castSheet, tick / 2, originX, originY - 42, 0, 3, painter);
            SkillEffects.drawFrame(trailSheet, tick / 3, originX - direction * 35, originY - 70, transform, 3, painter);
        }
        if (tick >= 5 && tick <= 27) {
            SkillEffects.drawFrame(slashSheet, (tick - 5) / 2, originX + direction * 34, originY - 62, transform, 3, painter);
        }
        if (tick >= 12 && tick <= 31) {
            // The projectile moves in 19 steps from 55 px above the origin to 38 px above the
            // destination; at tick 21 it has covered 9/19 of the way.
            SkillEffects.drawFrame(projectileSheet, tick - 12, SkillEffects.lerp(tick - 12, originX, destX, 19), SkillEffects.lerp(tick - 12, originY - 55, destY - 38, 19), transform, 3, painter);
        }
        if (tick >= 27) {
            // There is no upper tick bound, so the ground layer keeps cycling at one frame per 3
            // ticks until updateEffect stops the effect.
            SkillEffects.drawFrame(groundSheet, (tick - 27) / 3, destX, destY, 0, 33, painter);
        }
        if (tick >= 29 && tick <= 51) {
            SkillEffects.drawFrame(impactSheet, (tick - 29) / 2, destX, destY - 42, 0, 3, painter);
            SkillEffects.drawFrame(pillarSheet, (tick - 29) / 2, destX, destY, 0, 33, painter);
        }
    }

    /**
     * Draws a cloud, five falling drops and ground sparks, all centred on the destination.
     */
    private static void drawRain(BossStage bossStage, Painter painter) {
        SpriteSheet sparkSheet;
        int tick = bossStage.tickCounter;
        int destX = SkillEffects.targetX(bossStage);
        int destY = SkillEffects.targetY(bossStage);
        SpriteSheet dropSheet = SkillEffects.loadSprite(7, "/ptkfx/v474.png", 36, 48);
        SpriteSheet splashSheet = SkillEffects.loadSprite(8, "/ptkfx/v475.png", 64, 36);
        sparkSheet = SkillEffects.loadSprite(9, "/ptkfx/v476.png", 30, 30);
        SpriteSheet groundSheet = SkillEffects.loadSprite(10, "/ptkfx/v478.png", 110, 50);
        SpriteSheet cloudSheet = SkillEffects.loadSprite(11, "/ptkfx/v490.png", 240, 34);
        if (tick >= 2) {
            SkillEffects.drawFrame(cloudSheet, tick / 2, destX, destY - 145, 0, 3, painter);
        }
        if (tick >= 8) {
            for (int i = 0; i < 5; ++i) {
                // Each drop runs a 30-tick cycle offset by 7 ticks per index; at tick 10, drop 2
                // has phase 24.
                int phase = (tick + i * 7) % 30;
                int dropX = destX - 82 + i * 41;
                // Drops sit 41 px apart from destX - 82 to destX + 82 and fall 5 px per tick, from
                // destY - 145 at phase 0 to destY - 30 at phase 23.
                int dropY = destY - 145 + phase * 5;
                if (phase < 24) {
                    SkillEffects.drawFrame(dropSheet, phase, dropX, dropY, 0, 3, painter);
                    continue;
                }
                // Phases 24 to 29 show splash frames 0 to 5 at ground level in place of the drop.
                SkillEffects.drawFrame(splashSheet, phase - 24, dropX, destY - 5, 0, 33, painter);
            }
        }
        if (tick >= 12) {
            SkillEffects.drawFrame(groundSheet, (tick - 12) / 2, destX, destY, 0, 33, painter);
            SkillEffects.drawFrame(sparkSheet, (tick - 12) / 2, destX - 42, destY - 12, 0, 3, painter);
            // Using tick - 8 keeps this spark's frame 2 ahead of the first spark.
            SkillEffects.drawFrame(sparkSheet, (tick - 8) / 2, destX + 38, destY - 8, 0, 3, painter);
        }
    }

    /**
     * Draws one looping sheet above the anchor at one frame per 2 ticks, with drawFrame wrapping
     * the index.
     */
    private static void drawOrbit(BossStage bossStage, Painter painter) {
        SpriteSheet sheet = SkillEffects.loadSprite(12, "/ptkfx/v477.png", 100, 120);
        int originX = SkillEffects.anchorX(bossStage);
        int originY = SkillEffects.anchorY(bossStage);
        SkillEffects.drawFrame(sheet, bossStage.tickCounter / 2, originX, originY - 58, SkillEffects.spriteRow(bossStage), 3, painter);
    }

    /**
     * Layers a cast at the origin, a rise to a peak, a projectile from the peak to the
     * destination, then impact, ground and finish layers.
     */
    private static void drawSpiral(BossStage bossStage, Painter painter) {
        int tick = bossStage.tickCounter;
        int originX = SkillEffects.anchorX(bossStage);
        int originY = SkillEffects.anchorY(bossStage);
        int destX = SkillEffects.targetX(bossStage);
        int destY = SkillEffects.targetY(bossStage);
        int direction = SkillEffects.facingDirection(bossStage);
        int transform = SkillEffects.spriteRow(bossStage);
        SpriteSheet riseSheet = SkillEffects.loadSprite(13, "/ptkfx/p501.png", 240, 240);
        SpriteSheet projectileSheet = SkillEffects.loadSprite(14, "/ptkfx/p503.png", 140, 100);
        SpriteSheet impactSheet = SkillEffects.loadSprite(15, "/ptkfx/p504.png", 220, 220);
        SpriteSheet finishSheet = SkillEffects.loadSprite(16, "/ptkfx/p505.png", 120, 220);
        SpriteSheet castSheet = SkillEffects.loadSprite(17, "/ptkfx/p507.png", 220, 220);
        SpriteSheet trailSheet = SkillEffects.loadSprite(18, "/ptkfx/p508.png", 200, 200);
        SpriteSheet groundSheet = SkillEffects.loadSprite(19, "/ptkfx/p509.png", 220, 132);
        if (tick <= 10) {
            SkillEffects.drawFrame(castSheet, tick / 2, originX, originY, 0, 33, painter);
        }
        // The peak is 65 px ahead in the facing direction and 135 px above the anchor; the rise
        // reaches it in 21 steps from tick 10.
        int peakX = originX + direction * 65;
        int peakY = originY - 135;
        if (tick >= 10 && tick <= 31) {
            int riseX = SkillEffects.lerp(tick - 10, originX, peakX, 21);
            int riseY = SkillEffects.lerp(tick - 10, originY - 50, peakY, 21);
            SkillEffects.drawFrame(trailSheet, tick - 10, riseX - direction * 45, riseY + 20, transform, 3, painter);
            SkillEffects.drawFrame(riseSheet, tick - 10, riseX, riseY, transform, 3, painter);
        }
        if (tick >= 21 && tick <= 39) {
            // The projectile starts at the final peak at tick 21, while the rise is still drawn
            // until tick 31, and reaches 30 px above the destination after 18 steps.
            SkillEffects.drawFrame(projectileSheet, tick - 21, SkillEffects.lerp(tick - 21, peakX, destX, 18), SkillEffects.lerp(tick - 21, peakY, destY - 30, 18), transform, 3, painter);
        }
        if (tick >= 32 && tick <= 56) {
            SkillEffects.drawFrame(impactSheet, (tick - 32) / 2, destX, destY - 30, transform, 3, painter);
        }
        if (tick >= 28) {
            // The ground layer has no end tick and advances one frame per 5 ticks.
            SkillEffects.drawFrame(groundSheet, (tick - 28) / 5, destX, destY, 0, 33, painter);
        }
        if (tick >= 55) {
            SkillEffects.drawFrame(finishSheet, tick - 55, destX, destY, 0, 33, painter);
        }
    }

    /**
     * Rises to a peak 45 px ahead over ticks 0 to 14, holds there for 15 to 28, fires over 29 to
     * 42, and from tick 40 draws three impact layers at different rates.
     */
    private static void drawWave(BossStage bossStage, Painter painter) {
        int tick = bossStage.tickCounter;
        int originX = SkillEffects.anchorX(bossStage);
        int originY = SkillEffects.anchorY(bossStage);
        int destX = SkillEffects.targetX(bossStage);
        int destY = SkillEffects.targetY(bossStage);
        int direction = SkillEffects.facingDirection(bossStage);
        int transform = SkillEffects.spriteRow(bossStage);
        SpriteSheet holdSheet = SkillEffects.loadSprite(20, "/ptkfx/p521.png", 240, 180);
        SpriteSheet sparkSheet = SkillEffects.loadSprite(21, "/ptkfx/p522.png", 150, 150);
        SpriteSheet projectileSheet = SkillEffects.loadSprite(22, "/ptkfx/p523.png", 200, 200);
        SpriteSheet groundSheet = SkillEffects.loadSprite(23, "/ptkfx/p524.png", 220, 220);
        SpriteSheet ringSheet = SkillEffects.loadSprite(24, "/ptkfx/p525.png", 280, 140);
        // Slots 17 and 18 use the same paths and sizes as drawSpiral, so both routines share one
        // loaded copy.
        SpriteSheet castSheet = SkillEffects.loadSprite(17, "/ptkfx/p507.png", 220, 220);
        SpriteSheet trailSheet = SkillEffects.loadSprite(18, "/ptkfx/p508.png", 200, 200);
        int peakX = originX + direction * 45;
        int peakY = originY - 135;
        if (tick <= 14) {
            SkillEffects.drawFrame(castSheet, tick / 2, originX, originY, 0, 33, painter);
            int riseX = SkillEffects.lerp(tick, originX, peakX, 14);
            int riseY = SkillEffects.lerp(tick, originY, peakY, 14);
            SkillEffects.drawFrame(trailSheet, tick / 2, riseX - direction * 45, riseY + 25, transform, 3, painter);
        }
        if (tick >= 15 && tick <= 28) {
            // The hold animation starts at frame 3 and advances every 2 ticks.
            SkillEffects.drawFrame(holdSheet, 3 + (tick - 15) / 2, peakX, peakY, transform, 3, painter);
        }
        if (tick >= 29 && tick <= 42) {
            // The projectile reaches 25 px above the destination in 13 steps, and the impact
            // layers begin 2 ticks before it arrives.
            SkillEffects.drawFrame(projectileSheet, tick - 29, SkillEffects.lerp(tick - 29, peakX, destX, 13), SkillEffects.lerp(tick - 29, peakY, destY - 25, 13), transform, 3, painter);
        }
        if (tick >= 40) {
            SkillEffects.drawFrame(groundSheet, (tick - 40) / 4, destX, destY, 0, 33, painter);
            SkillEffects.drawFrame(ringSheet, (tick - 40) / 3, destX, destY, 0, 33, painter);
            SkillEffects.drawFrame(sparkSheet, (tick - 40) / 2, destX, destY - 30, 0, 3, painter);
        }
    }

    /**
     * Draws an aura above the anchor, turned by spriteRow, and an unturned base below it, both at
     * one frame per 2 ticks.
     */
    private static void drawPulse(BossStage bossStage, Painter painter) {
        SpriteSheet baseSheet = SkillEffects.loadSprite(25, "/ptkfx/p526.png", 196, 98);
        SpriteSheet auraSheet = SkillEffects.loadSprite(26, "/ptkfx/p528.png", 220, 220);
        int originX = SkillEffects.anchorX(bossStage);
        int originY = SkillEffects.anchorY(bossStage);
        SkillEffects.drawFrame(auraSheet, bossStage.tickCounter / 2, originX, originY - 38, SkillEffects.spriteRow(bossStage), 3, painter);
        SkillEffects.drawFrame(baseSheet, bossStage.tickCounter / 2, originX, originY + 52, 0, 33, painter);
    }

    public static void cinitclone() {
        // Making a new array drops every loaded sheet, so each slot reloads on its next use.
        sprites = new SpriteSheet[32];
    }

    public static void clears() {
        // After this the cache array is gone until cinitclone runs again.
        sprites = null;
    }
}
