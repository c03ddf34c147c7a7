/*
 * Runs timed visual effects for nine effect ids. initEffect sets the starting tick, lifetime and
 * position. updateEffect makes lasting effects follow their target and calls onUpdate when the
 * target's updateStageSeven returns true, its remaining drops to zero or below, or the lifetime is
 * reached. drawEffect sends each id to one of six drawing routines, which pick frames and
 * positions from tickCount inside fixed tick windows. Sprites are loaded lazily into a shared
 * static cache indexed by fixed slots; after clearCache, initCache must run again before any
 * drawing.
 */
package game8;

public final class Dispatch {
    /**
     * Has 32 slots, of which the draw routines use 0 to 26; slots 17 and 18 are shared by the
     * blast and wave routines with the same image paths.
     */
    private static Sprite[] spriteCache;

    private Dispatch() {
    }

    /**
     * Accepts 4017 to 4019 and 4024 to 4029, the nine ids that initEffect and drawEffect
     * distinguish.
     */
    public static boolean isEffectId(int effectId) {
        return effectId >= 4017 && effectId <= 4019 || effectId >= 4024 && effectId <= 4029;
    }

    public static void initEffect(Stage2 vm) {
        int effectId = vm.effectId;
        // Starts at -1, so integer division in the draw routines still yields frame 0 (for example
        // -1 / 2 is 0 in Java).
        vm.tickCount = -1;
        if (vm.target != null) {
            vm.posX = vm.target.centerX;
            // The effect is raised by half the target's height above its centre.
            vm.posY = vm.target.centerY - vm.target.height / 2;
        }

        if (effectId == 4017) {
            vm.lifetime = 56;
        } else if (effectId == 4018) {
            vm.lifetime = 65;
        } else if (effectId != 4019 && effectId != 4026 && effectId != 4029) {
            if (effectId != 4024 && effectId != 4027) {
                vm.lifetime = 68;
            } else {
                vm.lifetime = 72;
            }
        } else {
            vm.lifetime = 540;
            vm.priority = -1;
        }

    }

    public static void updateEffect(Stage2 vm) {
        if (vm.target != null) {
            // The early return skips the lifetime check, so onUpdate runs only once in a call even
            // if both conditions hold.
            if (!vm.target.updateStageSeven() && vm.target.remaining > 0) {
                // Lasting effects follow their target.
                if (vm.effectId == 4019 || vm.effectId == 4026 || vm.effectId == 4029) {
                    vm.posX = vm.target.centerX;
                    vm.posY = vm.target.centerY - vm.target.height / 2;
                }
            } else {
                vm.onUpdate();
                return;
            }
        }

        // tickCount is compared but not advanced here, so the caller must increment it for the
        // lifetime to expire.
        if (vm.tickCount >= vm.lifetime) {
            vm.onUpdate();
        }

    }

    public static void drawEffect(Stage2 vm, Graphics2 graphics) {
        int effectId = vm.effectId;
        if (effectId == 4017) {
            drawStrikeEffect(vm, graphics);
        } else if (effectId == 4018) {
            drawBurstEffect(vm, graphics);
        } else if (effectId == 4019) {
            drawAuraEffect(vm, graphics);
        } else if (effectId != 4024 && effectId != 4027) {
            if (effectId != 4025 && effectId != 4028) {
                if (effectId == 4026 || effectId == 4029) {
                    drawShieldEffect(vm, graphics);
                }
            } else {
                drawWaveEffect(vm, graphics);
            }
        } else {
            drawBlastEffect(vm, graphics);
        }

    }

    private static Sprite loadSprite(int slot, String path, int frameWidth, int frameHeight) {
        // A failed load leaves the slot null, so the next call tries the path again and drawFrame
        // skips the null sprite.
        if (spriteCache[slot] == null) {
            ImageLoader2 image = ImageLoader2.loadFromPath(path);
            if (image != null) {
                spriteCache[slot] = new Sprite(image, frameWidth, frameHeight);
            }
        }

        return spriteCache[slot];
    }

    private static void drawFrame(Sprite sprite, int frame, int x, int y, int row, int anchor, Graphics2 graphics) {
        if (sprite != null && sprite.frameCount > 0) {
            // The modulo wraps the frame index, so effects with long lifetimes such as the aura
            // loop their animation instead of running past the last cell.
            sprite.drawCell(frame % sprite.frameCount, x, y, row, anchor, graphics);
        }

    }

    private static int lerp(int step, int from, int to, int steps) {
        // With no steps the start value is returned, which also avoids dividing by zero.
        if (steps <= 0) {
            return from;
        } else {
            if (step < 0) {
                step = 0;
            } else if (step > steps) {
                step = steps;
            }

            // Integer division truncates, for example lerp(5, 100, 170, 19) is 100 + 70 * 5 / 19 =
            // 100 + 18 = 118.
            return from + (to - from) * step / steps;
        }
    }

    // Falls back to the facing when the end point is unset or straight above or below.
    private static int directionSign(Stage2 effect) {
        if (effect.endX != 0 && effect.endX > effect.posX) {
            return 1;
        } else if (effect.endX != 0 && effect.endX < effect.posX) {
            return -1;
        } else {
            return effect.facing == 0 ? -1 : 1;
        }
    }

    private static int getFrameRow(Stage2 effect) {
        // Row 0 holds the frames for the positive direction and row 2 those for the negative one.
        return directionSign(effect) > 0 ? 0 : 2;
    }

    private static int getAnchorX(Stage2 effect) {
        return effect.target != null ? effect.target.centerX : effect.posX;
    }

    private static int getAnchorY(Stage2 effect) {
        // Without a target, 30 is added to posY, matching the 30 that getTargetY adds to endY.
        return effect.target != null ? effect.target.centerY : effect.posY + 30;
    }

    private static int getTargetX(Stage2 effect) {
        // With no end point the target lies 70 pixels ahead, for example anchorX 200 and sign -1
        // give 130.
        return effect.endX == 0 ? getAnchorX(effect) + directionSign(effect) * 70 : effect.endX;
    }

    private static int getTargetY(Stage2 effect) {
        return effect.endY == 0 ? getAnchorY(effect) : effect.endY + 30;
    }

    private static void drawStrikeEffect(Stage2 effect, Graphics2 graphics) {
        int tick = effect.tickCount;
        int anchorX = getAnchorX(effect);
        int anchorY = getAnchorY(effect);
        int targetX = getTargetX(effect);
        int targetY = getTargetY(effect);
        int row = getFrameRow(effect);
        int sign = directionSign(effect);
        Sprite chargeSprite = loadSprite(0, "/ptkfx/v467.png", 100, 100);
        Sprite swingSprite = loadSprite(1, "/ptkfx/v468.png", 240, 180);
        Sprite projectileSprite = loadSprite(2, "/ptkfx/v469.png", 180, 80);
        Sprite impactSprite = loadSprite(3, "/ptkfx/v470.png", 240, 240);
        Sprite groundSprite = loadSprite(4, "/ptkfx/v471.png", 260, 140);
        Sprite pillarSprite = loadSprite(5, "/ptkfx/v472.png", 80, 140);
        Sprite backSprite = loadSprite(6, "/ptkfx/v473.png", 180, 180);
        // Within the strike's 56 ticks, charge and back frames run to tick 14, the swing from 5 to
        // 27, the projectile from 12 to 31, the impact and pillar from 29 to 51, and the ground
        // mark from 27 to the end.
        if (tick <= 14) {
            drawFrame(chargeSprite, tick / 2, anchorX, anchorY - 42, 0, 3, graphics);
            drawFrame(backSprite, tick / 3, anchorX - sign * 35, anchorY - 70, row, 3, graphics);
        }

        if (tick >= 5 && tick <= 27) {
            drawFrame(swingSprite, (tick - 5) / 2, anchorX + sign * 34, anchorY - 62, row, 3, graphics);
        }

        if (tick >= 12 && tick <= 31) {
            // The projectile moves over 19 steps from 55 pixels above the anchor to 38 pixels
            // above the target.
            drawFrame(projectileSprite, tick - 12
                    , lerp(tick - 12, anchorX, targetX, 19), lerp(tick - 12, anchorY - 55, targetY - 38, 19), row, 3, graphics);
        }

        if (tick >= 27) {
            drawFrame(groundSprite, (tick - 27) / 3, targetX, targetY, 0, 33, graphics);
        }

        if (tick >= 29 && tick <= 51) {
            drawFrame(impactSprite, (tick - 29) / 2, targetX, targetY - 42, 0, 3, graphics);
            drawFrame(pillarSprite, (tick - 29) / 2, targetX, targetY, 0, 33, graphics);
        }

    }

    private static void drawBurstEffect(Stage2 effect, Graphics2 graphics) {
        int tick = effect.tickCount;
        int targetX = getTargetX(effect);
        int targetY = getTargetY(effect);
        Sprite dropSprite = loadSprite(7, "/ptkfx/v474.png", 36, 48);
        Sprite splashSprite = loadSprite(8, "/ptkfx/v475.png", 64, 36);
        Sprite sparkSprite = loadSprite(9, "/ptkfx/v476.png", 30, 30);
        Sprite groundSprite = loadSprite(10, "/ptkfx/v478.png", 110, 50);
        Sprite cloudSprite = loadSprite(11, "/ptkfx/v490.png", 240, 34);
        if (tick >= 2) {
            // The cloud sits 145 pixels above the target, which is where the drops start.
            drawFrame(cloudSprite, tick / 2, targetX, targetY - 145, 0, 3, graphics);
        }

        int index;
        int phase;
        int dropX;
        int dropY;
        if (tick >= 8) {
            // Five staggered drops fall for 24 ticks, then splash on the ground.
            for(index = 0; index < 5; ++index) {
                // Offsets of 7 ticks stagger the five drops over a 30-tick cycle; for tick 10 and
                // index 2 the phase is (10 + 14) % 30 = 24, so that drop shows splash frame 0.
                phase = (tick + index * 7) % 30;
                // The five columns lie at offsets -82, -41, 0, 41 and 82 from targetX.
                dropX = targetX - 82 + index * 41;
                // A drop falls 5 pixels per tick, so at phase 23 it is 30 pixels above the target,
                // just before it turns into a splash.
                dropY = targetY - 145 + phase * 5;
                if (phase < 24) {
                    drawFrame(dropSprite, phase, dropX, dropY, 0, 3, graphics);
                } else {
                    drawFrame(splashSprite, phase - 24
                            , dropX, targetY - 5, 0, 33, graphics);
                }
            }
        }

        if (tick >= 12) {
            drawFrame(groundSprite, (tick - 12) / 2, targetX, targetY, 0, 33, graphics);
            drawFrame(sparkSprite, (tick - 12) / 2, targetX - 42, targetY - 12, 0, 3, graphics);
            // The second spark uses tick - 8, so it runs two frames ahead of the first.
            drawFrame(sparkSprite, (tick - 8) / 2, targetX + 38, targetY - 8, 0, 3, graphics);
        }

    }

    private static void drawAuraEffect(Stage2 effect, Graphics2 graphics) {
        Sprite auraSprite = loadSprite(12, "/ptkfx/v477.png", 100, 120);
        int anchorX = getAnchorX(effect);
        int anchorY = getAnchorY(effect);
        // Runs for the whole 540-tick lifetime, the frame wrapping in drawFrame.
        drawFrame(auraSprite, effect.tickCount / 2, anchorX, anchorY - 58, getFrameRow(effect), 3, graphics);
    }

    private static void drawBlastEffect(Stage2 effect, Graphics2 graphics) {
        int tick = effect.tickCount;
        int anchorX = getAnchorX(effect);
        int anchorY = getAnchorY(effect);
        int targetX = getTargetX(effect);
        int targetY = getTargetY(effect);
        int sign = directionSign(effect);
        int row = getFrameRow(effect);
        Sprite riseSprite = loadSprite(13, "/ptkfx/p501.png", 240, 240);
        Sprite projectileSprite = loadSprite(14, "/ptkfx/p503.png", 140, 100);
        Sprite impactSprite = loadSprite(15, "/ptkfx/p504.png", 220, 220);
        Sprite finishSprite = loadSprite(16, "/ptkfx/p505.png", 120, 220);
        Sprite startGroundSprite = loadSprite(17, "/ptkfx/p507.png", 220, 220);
        Sprite trailSprite = loadSprite(18, "/ptkfx/p508.png", 200, 200);
        Sprite groundSprite = loadSprite(19, "/ptkfx/p509.png", 220, 132);
        // Within the blast's 72 ticks, the start mark runs to tick 10, the rise and trail from 10
        // to 31, the projectile from 21 to 39, the impact from 32 to 56, the ground from 28 on,
        // and the finish from 55 on.
        if (tick <= 10) {
            drawFrame(startGroundSprite, tick / 2, anchorX, anchorY, 0, 33, graphics);
        }

        // The rise ends 65 pixels ahead of the anchor and 135 above it, where the projectile
        // starts.
        int peakX = anchorX + sign * 65;
        int peakY = anchorY - 135;
        if (tick >= 10 && tick <= 31) {
            int x = lerp(tick - 10, anchorX, peakX, 21);
            int y = lerp(tick - 10, anchorY - 50, peakY, 21);
            // The trail is drawn 45 pixels behind and 20 below the rising sprite.
            drawFrame(trailSprite, tick - 10
                    , x - sign * 45, y + 20, row, 3, graphics);
            drawFrame(riseSprite, tick - 10
                    , x, y, row, 3, graphics);
        }

        if (tick >= 21 && tick <= 39) {
            drawFrame(projectileSprite, tick - 21
                    , lerp(tick - 21, peakX, targetX, 18), lerp(tick - 21, peakY, targetY - 30, 18), row, 3, graphics);
        }

        if (tick >= 32 && tick <= 56) {
            drawFrame(impactSprite, (tick - 32) / 2, targetX, targetY - 30, row, 3, graphics);
        }

        if (tick >= 28) {
            // The ground mark advances one frame every 5 ticks.
            drawFrame(groundSprite, (tick - 28) / 5, targetX, targetY, 0, 33, graphics);
        }

        if (tick >= 55) {
            drawFrame(finishSprite, tick - 55, targetX, targetY, 0, 33, graphics);
        }

    }

    private static void drawWaveEffect(Stage2 effect, Graphics2 graphics) {
        int tick = effect.tickCount;
        int anchorX = getAnchorX(effect);
        int anchorY = getAnchorY(effect);
        int targetX = getTargetX(effect);
        int targetY = getTargetY(effect);
        int sign = directionSign(effect);
        int row = getFrameRow(effect);
        Sprite chargeSprite = loadSprite(20, "/ptkfx/p521.png", 240, 180);
        Sprite impactSprite = loadSprite(21, "/ptkfx/p522.png", 150, 150);
        Sprite projectileSprite = loadSprite(22, "/ptkfx/p523.png", 200, 200);
        Sprite groundSprite = loadSprite(23, "/ptkfx/p524.png", 220, 220);
        Sprite shockSprite = loadSprite(24, "/ptkfx/p525.png", 280, 140);
        Sprite startGroundSprite = loadSprite(17, "/ptkfx/p507.png", 220, 220);
        Sprite trailSprite = loadSprite(18, "/ptkfx/p508.png", 200, 200);
        // The wave peaks 45 pixels ahead, closer than the blast's 65.
        int peakX = anchorX + sign * 45;
        int peakY = anchorY - 135;
        if (tick <= 14) {
            drawFrame(startGroundSprite, tick / 2, anchorX, anchorY, 0, 33, graphics);
            int x = lerp(tick, anchorX, peakX, 14);
            int y = lerp(tick, anchorY, peakY, 14);
            drawFrame(trailSprite, tick / 2, x - sign * 45, y + 25, row, 3, graphics);
        }

        if (tick >= 15 && tick <= 28) {
            // The charge starts at frame 3 and advances every two ticks.
            drawFrame(chargeSprite, 3 + (tick - 15) / 2, peakX, peakY, row, 3, graphics);
        }

        // The projectile takes 13 steps from the peak to 25 pixels above the target; its last
        // ticks 40 to 42 overlap the start of the impact.
        if (tick >= 29&tick<=42) {
            drawFrame(projectileSprite, tick - 29
                   , lerp(tick - 29, peakX, targetX, 13), lerp(tick - 29, peakY, targetY - 25, 13), row, 3, graphics);
        }

        if (tick >= 40) {
            drawFrame(groundSprite, (tick - 40) / 4, targetX, targetY, 0, 33, graphics);
            drawFrame(shockSprite, (tick - 40) / 3, targetX, targetY, 0, 33, graphics);
            drawFrame(impactSprite, (tick - 40) / 2, targetX, targetY - 30, 0, 3, graphics);
        }

    }

    private static void drawShieldEffect(Stage2 effect, Graphics2 graphics) {
        Sprite baseSprite = loadSprite(25, "/ptkfx/p526.png", 196, 98);
        Sprite shieldSprite = loadSprite(26, "/ptkfx/p528.png", 220, 220);
        int anchorX = getAnchorX(effect);
        int anchorY = getAnchorY(effect);
        // The shield frame is raised 38 pixels above the anchor and the base is drawn 52 pixels
        // below it, both stepping every two ticks.
        drawFrame(shieldSprite, effect.tickCount / 2, anchorX, anchorY - 38, getFrameRow(effect), 3, graphics);
        drawFrame(baseSprite, effect.tickCount / 2, anchorX, anchorY + 52, 0, 33, graphics);
    }

    public static void initCache() {
        // Any cached sprites are dropped, so each slot is loaded again on its next use.
        spriteCache = new Sprite[32];
    }

    public static void clearCache() {
        spriteCache = null;
    }

    static {
        Static.regClass(119);
        // Creates the cache when the class is first used, so the draw routines work without an
        // explicit initCache call.
        initCache();
    }
}
