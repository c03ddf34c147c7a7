/*
 * Handles a fixed set of effect type ids for StageScene objects: initEffect sets a start position
 * and lifetime, updateEffect keeps some effects on their owner and ends effects, and drawEffect
 * sends each id to a routine that layers sprite animations on a timeline keyed by s.tick. Sprites
 * load lazily into a shared static array of fixed slots, which the static initializer creates
 * through cinitclone. Positions come from the owner when there is one, else from the effect's own
 * coordinates, and the target point defaults to 70 pixels ahead of the source.
 */
package game10;

/**
 * Sets up, updates and draws the animated effects with ids 4017-4019 and 4024-4029.
 */
public final class EffectRenderer {

    /**
     * Slot cache filled by loadSprite; each drawing routine uses fixed indices, and slots 17 and
     * 18 are shared by drawBlast and drawStrike with the same paths.
     */
    private static AnimatedSprite[] sprites;

    static {
        Static.regClass(119);
        // Creates the sprite array before any method can index it.
        cinitclone();
    }

    private EffectRenderer() {}

    /**
     * Check if an effectId is handled by this renderer.
     */
    public static boolean isEffectId(int effectId) {
        // Ids 4020 to 4023 fall between the two ranges and are not handled.
        return (effectId >= 4017 && effectId <= 4019)
                || (effectId >= 4024 && effectId <= 4029);
    }

    /**
     * Initialize an effect when it's created.
     */
    public static void initEffect(StageScene s) {
        final int effId = s.typeId;
        s.tick = -1;
        if (s.owner != null) {
            s.x = s.owner.x;
            // Anchors the effect at the owner's vertical middle, e.g. owner y 200 and height 80
            // give y 160.
            s.y = s.owner.y - s.owner.height / 2;
        }

        if (effId == 4017) {
            s.duration = 56;
        } else if (effId == 4018) {
            s.duration = 65;
        } else if (effId == 4019 || effId == 4026 || effId == 4029) {
            s.duration = 540;
            s.attachMode = -1;
        } else if (effId == 4024 || effId == 4027) {
            s.duration = 72;
        } else {
            // Covers 4025 and 4028, and any other id that reaches this method.
            s.duration = 68;
        }
    }

    /**
     * Update an effect each frame.
     */
    public static void updateEffect(StageScene s) {
        if (s.owner != null) {
            // Returning here skips both the reattach and the duration check, so the effect does
            // not move to a dead owner.
            if (s.owner.isDead() || s.owner.hp <= 0) {
                s.finish();
                return;
            }
            // these effects stay attached to their owner
            if (s.typeId == 4019 || s.typeId == 4026 || s.typeId == 4029) {
                s.x = s.owner.x;
                s.y = s.owner.y - s.owner.height / 2;
            }
        }
        // With >=, an effect of duration 56 ends on the update where tick reaches 56.
        if (s.tick >= s.duration) {
            s.finish();
        }
    }

    /**
     * Render an effect.
     */
    public static void drawEffect(StageScene s, ScreenGraphics g) {
        final int effId = s.typeId;

        // 4019 uses drawOrb while 4026 and 4029 use drawPillar; ids matching no branch draw
        // nothing.
        if (effId == 4017) {
            drawSpin(s, g);
        } else if (effId == 4018) {
            drawRain(s, g);
        } else if (effId == 4019) {
            drawOrb(s, g);
        } else if (effId == 4024 || effId == 4027) {
            drawBlast(s, g);
        } else if (effId == 4025 || effId == 4028) {
            drawStrike(s, g);
        } else if (effId == 4026 || effId == 4029) {
            drawPillar(s, g);
        }
    }

    // ---- Sprite loading helpers ----

    private static AnimatedSprite loadSprite(int index, String path, int frameW, int frameH) {
        // Each slot is loaded once. A failed load leaves null, so the load is tried again on the
        // next call. The first call that fills a slot decides its image and frame size.
        if (sprites[index] == null) {
            GameImage img = GameImage.loadFromPath(path);
            if (img != null) {
                sprites[index] = new AnimatedSprite(img, frameW, frameH);
            }
        }
        return sprites[index];
    }

    private static void drawFrame(AnimatedSprite spr, int frame, int x, int y, int flip, int anchor, ScreenGraphics g) {
        if (spr == null || spr.frameCount <= 0) {
            return;
        }
        // The modulo loops animations past the end of the sheet, e.g. frame 25 of a 12-frame
        // sprite draws frame 1.
        spr.drawFrame(frame % spr.frameCount, x, y, flip, anchor, g);
    }

    // Linear interpolation from min to max as value goes from 0 to span (clamped).
    private static int interpolate(int value, int min, int max, int span) {
        if (span <= 0) {
            return min;
        }
        if (value < 0) {
            value = 0;
        } else if (value > span) {
            value = span;
        }
        // Integer division truncates, e.g. interpolate(10, 100, 200, 19) gives 100 + 1000/19 =
        // 152.
        return min + (max - min) * value / span;
    }

    private static int getFacing(StageScene s) {
        // Facing comes from the target's side of the effect. On a tie it falls back to direction,
        // where 0 means left.
        if (s.targetX > s.x) {
            return 1;
        }
        if (s.targetX < s.x) {
            return -1;
        }
        return s.direction == 0 ? -1 : 1;
    }

    private static int getFlip(StageScene s) {
        // Flip is 0 when facing right and 2 when facing left, and is passed straight to drawFrame.
        return getFacing(s) > 0 ? 0 : 2;
    }

    private static int getX(StageScene s) {
        return s.owner != null ? s.owner.x : s.x;
    }

    private static int getY(StageScene s) {
        // With no owner, the effect's own y plus 30 is used.
        return s.owner != null ? s.owner.y : s.y + 30;
    }

    private static int getTargetX(StageScene s) {
        // A targetX of zero counts as unset and defaults to 70 pixels ahead, e.g. x 300 facing
        // left gives 230. A real target at x 0 is therefore also replaced.
        return s.targetX == 0 ? getX(s) + getFacing(s) * 70 : s.targetX;
    }

    private static int getTargetY(StageScene s) {
        return s.targetY == 0 ? getY(s) : s.targetY + 30;
    }

    // ---- Effect renderers ----

    private static void drawSpin(StageScene s, ScreenGraphics g) {
        int t = s.tick;
        int cx = getX(s);
        int cy = getY(s);
        int tx = getTargetX(s);
        int ty = getTargetY(s);
        int flip = getFlip(s);
        int facing = getFacing(s);
        AnimatedSprite charge = loadSprite(0, "/ptkfx/v467.png", 100, 100);
        AnimatedSprite wind = loadSprite(1, "/ptkfx/v468.png", 240, 180);
        AnimatedSprite trail = loadSprite(2, "/ptkfx/v469.png", 180, 80);
        AnimatedSprite impact = loadSprite(3, "/ptkfx/v470.png", 240, 240);
        AnimatedSprite aura = loadSprite(4, "/ptkfx/v471.png", 260, 140);
        AnimatedSprite base = loadSprite(5, "/ptkfx/v472.png", 80, 140);
        AnimatedSprite rune = loadSprite(6, "/ptkfx/v473.png", 180, 180);

        // Timeline in ticks: charge and rune run from 0 to 14, wind from 5 to 27, trail from 12 to
        // 31, aura from 27 until the effect ends, and impact with base from 29 to 51.
        if (t <= 14) {
            drawFrame(charge, t / 2, cx, cy - 42, 0, 3, g);
            drawFrame(rune, t / 3, cx - facing * 35, cy - 70, flip, 3, g);
        }
        if (t >= 5 && t <= 27) {
            drawFrame(wind, (t - 5) / 2, cx + facing * 34, cy - 62, flip, 3, g);
        }
        if (t >= 12 && t <= 31) {
            // The trail moves from the caster to the target over a span of 19 ticks and arrives
            // exactly at t 31.
            drawFrame(trail, t - 12,
                    interpolate(t - 12, cx, tx, 19),
                    interpolate(t - 12, cy - 55, ty - 38, 19),
                    flip, 3, g);
        }
        if (t >= 27) {
            drawFrame(aura, (t - 27) / 3, tx, ty, 0, 33, g);
        }
        if (t >= 29 && t <= 51) {
            drawFrame(impact, (t - 29) / 2, tx, ty - 42, 0, 3, g);
            drawFrame(base, (t - 29) / 2, tx, ty, 0, 33, g);
        }
    }

    private static void drawRain(StageScene s, ScreenGraphics g) {
        int t = s.tick;
        int tx = getTargetX(s);
        int ty = getTargetY(s);
        AnimatedSprite drop = loadSprite(7, "/ptkfx/v474.png", 36, 48);
        AnimatedSprite splash = loadSprite(8, "/ptkfx/v475.png", 64, 36);
        AnimatedSprite mist = loadSprite(9, "/ptkfx/v476.png", 30, 30);
        AnimatedSprite circle = loadSprite(10, "/ptkfx/v478.png", 110, 50);
        AnimatedSprite cloud = loadSprite(11, "/ptkfx/v490.png", 240, 34);

        if (t >= 2) {
            drawFrame(cloud, t / 2, tx, ty - 145, 0, 3, g);
        }
        if (t >= 8) {
            for (int i = 0; i < 5; i++) {
                // Five drops are staggered by 7 ticks on a 30-tick cycle. For p 0 to 23 a drop
                // falls 5 pixels a tick from the cloud at ty-145 to ty-30; for p 24 to 29 it
                // becomes a splash on the ground. The columns sit 41 pixels apart, from tx-82 to
                // tx+82.
                int p = (t + i * 7) % 30;
                int x = tx - 82 + i * 41;
                int y = ty - 145 + p * 5;
                if (p < 24) {
                    drawFrame(drop, p, x, y, 0, 3, g);
                } else {
                    drawFrame(splash, p - 24, x, ty - 5, 0, 33, g);
                }
            }
        }
        if (t >= 12) {
            drawFrame(circle, (t - 12) / 2, tx, ty, 0, 33, g);
            drawFrame(mist, (t - 12) / 2, tx - 42, ty - 12, 0, 3, g);
            // The second mist runs two frames ahead of the first, so the two puffs do not animate
            // in step.
            drawFrame(mist, (t - 8) / 2, tx + 38, ty - 8, 0, 3, g);
        }
    }

    private static void drawOrb(StageScene s, ScreenGraphics g) {
        AnimatedSprite orb = loadSprite(12, "/ptkfx/v477.png", 100, 120);
        int cx = getX(s);
        int cy = getY(s);
        // This routine has no timeline: the orb loops for the whole 540-tick life and follows the
        // owner through updateEffect.
        drawFrame(orb, s.tick / 2, cx, cy - 58, getFlip(s), 3, g);
    }

    private static void drawBlast(StageScene s, ScreenGraphics g) {
        int t = s.tick;
        int cx = getX(s);
        int cy = getY(s);
        int tx = getTargetX(s);
        int ty = getTargetY(s);
        int facing = getFacing(s);
        int flip = getFlip(s);
        AnimatedSprite core = loadSprite(13, "/ptkfx/p501.png", 240, 240);
        AnimatedSprite streak = loadSprite(14, "/ptkfx/p503.png", 140, 100);
        AnimatedSprite ring = loadSprite(15, "/ptkfx/p504.png", 220, 220);
        AnimatedSprite lowRing = loadSprite(16, "/ptkfx/p505.png", 120, 220);
        AnimatedSprite flare = loadSprite(17, "/ptkfx/p507.png", 220, 220);
        AnimatedSprite rune = loadSprite(18, "/ptkfx/p508.png", 200, 200);
        AnimatedSprite pad = loadSprite(19, "/ptkfx/p509.png", 220, 132);

        if (t <= 10) {
            drawFrame(flare, t / 2, cx, cy, 0, 33, g);
        }
        // The launch point lies 65 pixels ahead of the caster and 135 pixels above.
        int launchX = cx + facing * 65;
        int launchY = cy - 135;
        // The core rises to the launch point over 21 ticks. The streak then flies from the launch
        // point to the target during ticks 21 to 39, overlapping the rise by ten ticks.
        if (t >= 10 && t <= 31) {
            int px = interpolate(t - 10, cx, launchX, 21);
            int py = interpolate(t - 10, cy - 50, launchY, 21);
            drawFrame(rune, t - 10, px - facing * 45, py + 20, flip, 3, g);
            drawFrame(core, t - 10, px, py, flip, 3, g);
        }
        if (t >= 21 && t <= 39) {
            drawFrame(streak, t - 21,
                    interpolate(t - 21, launchX, tx, 18),
                    interpolate(t - 21, launchY, ty - 30, 18),
                    flip, 3, g);
        }
        if (t >= 32 && t <= 56) {
            drawFrame(ring, (t - 32) / 2, tx, ty - 30, flip, 3, g);
        }
        if (t >= 28) {
            drawFrame(pad, (t - 28) / 5, tx, ty, 0, 33, g);
        }
        if (t >= 55) {
            // The duration is 72 for 4024 and 4027, so the low ring plays for frames 0 to 16.
            drawFrame(lowRing, t - 55, tx, ty, 0, 33, g);
        }
    }

    private static void drawStrike(StageScene s, ScreenGraphics g) {
        int t = s.tick;
        int cx = getX(s);
        int cy = getY(s);
        int tx = getTargetX(s);
        int ty = getTargetY(s);
        int facing = getFacing(s);
        int flip = getFlip(s);
        AnimatedSprite seal = loadSprite(20, "/ptkfx/p521.png", 240, 180);
        AnimatedSprite pillar = loadSprite(21, "/ptkfx/p522.png", 150, 150);
        AnimatedSprite wave = loadSprite(22, "/ptkfx/p523.png", 200, 200);
        AnimatedSprite burst = loadSprite(23, "/ptkfx/p524.png", 220, 220);
        AnimatedSprite glow = loadSprite(24, "/ptkfx/p525.png", 280, 140);
        // These two slots and paths match drawBlast, so both effects share the loaded images.
        AnimatedSprite flare = loadSprite(17, "/ptkfx/p507.png", 220, 220);
        AnimatedSprite rune = loadSprite(18, "/ptkfx/p508.png", 200, 200);
        int launchX = cx + facing * 45;
        int launchY = cy - 135;
        if (t <= 14) {
            drawFrame(flare, t / 2, cx, cy, 0, 33, g);
            int px = interpolate(t, cx, launchX, 14);
            int py = interpolate(t, cy, launchY, 14);
            drawFrame(rune, t / 2, px - facing * 45, py + 25, flip, 3, g);
        }
        if (t >= 15 && t <= 28) {
            // The seal starts at sheet frame 3 rather than 0.
            drawFrame(seal, 3 + (t - 15) / 2, launchX, launchY, flip, 3, g);
        }
        if (t >= 29 && t <= 42) {
            drawFrame(wave, t - 29,
                    interpolate(t - 29, launchX, tx, 13),
                    interpolate(t - 29, launchY, ty - 25, 13),
                    flip, 3, g);
        }
        // Burst, glow and pillar advance at different rates, one frame every 4, 3 and 2 ticks,
        // until the 68-tick duration ends the effect.
        if (t >= 40) {
            drawFrame(burst, (t - 40) / 4, tx, ty, 0, 33, g);
            drawFrame(glow, (t - 40) / 3, tx, ty, 0, 33, g);
            drawFrame(pillar, (t - 40) / 2, tx, ty - 30, 0, 3, g);
        }
    }

    private static void drawPillar(StageScene s, ScreenGraphics g) {
        AnimatedSprite shockwave = loadSprite(25, "/ptkfx/p526.png", 196, 98);
        AnimatedSprite pillar = loadSprite(26, "/ptkfx/p528.png", 220, 220);
        int cx = getX(s);
        int cy = getY(s);
        // The pillar and shockwave share one frame index, drawn above and below the source point.
        drawFrame(pillar, s.tick / 2, cx, cy - 38, getFlip(s), 3, g);
        drawFrame(shockwave, s.tick / 2, cx, cy + 52, 0, 33, g);
    }

    public static void cinitclone() {
        // There are 32 slots, and index 26 is the highest any routine uses.
        sprites = new AnimatedSprite[32];
    }

    public static void clears() {
        // loadSprite indexes this array directly, so cinitclone must run again before the next
        // draw.
        sprites = null;
    }
}
