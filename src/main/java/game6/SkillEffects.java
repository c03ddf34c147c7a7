/*
 * Runs a family of timed skill effects on Stage2 objects, for types 4017–4019 and 4024–4029.
 * resetEffect sets the starting tick, the anchor position and a duration for each type.
 * checkEffectEnd ends an effect when its owner dies or its tick reaches that duration, and keeps
 * some types pinned to the owner. drawEffect sends each type to a routine that draws sprite layers
 * on a timeline keyed by tick. Sprites load on first use into a shared 32-slot static cache, which
 * cinitclone creates and clears drops, so cinitclone must run again before any later drawing.
 */
package game6;

public final class SkillEffects {

    // Lazily loaded effect sprites, indexed by resource slot
    private static Sprite[] spriteCache;

    static {
        Static.regClass(119);
        cinitclone();
    }

    private SkillEffects() {
    }

    /**
     * Two ranges are accepted, so types 4020–4023 are not effect types.
     */
    public static boolean isEffectType(int type) {
        return type >= 4017 && type <= 4019
                || type >= 4024 && type <= 4029;
    }

    /**
     * The tick restarts at -1 and the anchor is the owner's vertical middle (y minus half its
     * height). Types 4025 and 4028 reach the final branch and get 68. Only the three long types
     * also set state to -1.
     */
    public static void resetEffect(Stage2 effect) {
        int type = effect.type;
        effect.tick = -1;
        if (effect.owner != null) {
            effect.x = effect.owner.x;
            effect.y = effect.owner.y - effect.owner.height / 2;
        }
        if (type == 4017) {
            effect.duration = 56;
        } else if (type == 4018) {
            effect.duration = 65;
        } else if (type == 4019 || type == 4026 || type == 4029) {
            effect.duration = 540;
            effect.state = -1;
        } else if (type == 4024 || type == 4027) {
            effect.duration = 72;
        } else {
            effect.duration = 68;
        }
    }

    /**
     * Owner death is checked first and returns, so onFinish is not reached a second time through
     * the duration test. An effect without an owner ends only by its tick.
     */
    public static void checkEffectEnd(Stage2 skill) {
        if (skill.owner != null) {
            if (skill.owner.isDead() || skill.owner.hp <= 0) {
                skill.onFinish();
                return;
            }
            // These effects stay attached to their owner
            if (skill.type == 4019
                    || skill.type == 4026
                    || skill.type == 4029) {
                skill.x = skill.owner.x;
                skill.y = skill.owner.y - skill.owner.height / 2;
            }
        }
        if (skill.tick >= skill.duration) {
            skill.onFinish();
        }
    }

    /**
     * Any type not listed here draws nothing.
     */
    public static void drawEffect(Stage2 skill, Graphics2 g) {
        int type = skill.type;
        if (type == 4017) {
            drawStrike(skill, g);
        } else if (type == 4018) {
            drawVolley(skill, g);
        } else if (type == 4019) {
            drawPillar(skill, g);
        } else if (type == 4024 || type == 4027) {
            drawBlast(skill, g);
        } else if (type == 4025 || type == 4028) {
            drawNova(skill, g);
        } else if (type == 4026 || type == 4029) {
            drawRing(skill, g);
        }
    }

    /**
     * A failed load leaves the slot null, so the load is tried again on every call, and drawFrame
     * skips the null sprite. Slots 17 and 18 are shared by drawBlast and drawNova with the same
     * paths and sizes, so whichever runs first fills them.
     */
    private static Sprite loadSprite(int index, String path, int width, int height) {
        if (spriteCache[index] == null) {
            ImageLoader2 image = ImageLoader2.loadFromPath(path);
            if (image != null) {
                spriteCache[index] = new Sprite(image, width, height);
            }
        }
        return spriteCache[index];
    }

    /**
     * Frame indices past the sheet wrap around. With 8 frames, frame 10 draws frame 2.
     */
    private static void drawFrame(Sprite sprite, int frame, int x, int y, int trans, int anchor, Graphics2 g) {
        if (sprite == null || sprite.frameCount <= 0) {
            return;
        }
        sprite.drawFrame(frame % sprite.frameCount, x, y, trans, anchor, g);
    }

    /**
     * Progress is clamped to 0..total and uses integer division. For example, lerp(9, 100, 290,
     * 19) gives 100 + 190*9/19 = 190, and a current of 25 with a total of 19 yields 290.
     */
    private static int lerp(int current, int from, int to, int total) {
        if (total <= 0) {
            return from;
        }
        if (current < 0) {
            current = 0;
        } else if (current > total) {
            current = total;
        }
        return from + (to - from) * current / total;
    }

    // 1 when facing right, -1 when facing left
    private static int getFacing(Stage2 effect) {
        // A targetX of 0 counts as no target, so the direction falls back to the stored facing.
        if (effect.targetX != 0 && effect.targetX > effect.x) {
            return 1;
        }
        if (effect.targetX != 0 && effect.targetX < effect.x) {
            return -1;
        }
        // Used when targetX equals x or is 0 (no target); a facing of 0 means left.
        return effect.facing == 0 ? -1 : 1;
    }

    /**
     * Gives 0 for right-facing and 2 for left-facing. Callers pass it as the trans value for
     * layers that depend on direction.
     */
    private static int getRowOffset(Stage2 effect) {
        return getFacing(effect) > 0 ? 0 : 2;
    }

    private static int getBaseX(Stage2 effect) {
        return effect.owner != null ? effect.owner.x : effect.x;
    }

    /**
     * With an owner this is the owner's own y, not the middle point that resetEffect stores.
     */
    private static int getBaseY(Stage2 effect) {
        if (effect.owner != null) {
            return effect.owner.y;
        }
        return effect.y + 30;
    }

    /**
     * Without a target, the effect aims 70 pixels ahead of the base in the facing direction. A
     * base x of 200 facing left gives 130.
     */
    private static int getTargetX(Stage2 effect) {
        if (effect.targetX == 0) {
            return getBaseX(effect) + getFacing(effect) * 70;
        }
        return effect.targetX;
    }

    private static int getTargetY(Stage2 effect) {
        // A stored targetY gets the same +30 offset that getBaseY adds to an effect without an
        // owner.
        if (effect.targetY == 0) {
            return getBaseY(effect);
        }
        return effect.targetY + 30;
    }

    private static void drawStrike(Stage2 effect, Graphics2 g) {
        int time = effect.tick;
        int startX = getBaseX(effect);
        int startY = getBaseY(effect);
        int targetX = getTargetX(effect);
        int targetY = getTargetY(effect);
        int trans = getRowOffset(effect);
        int face = getFacing(effect);
        Sprite strikePower = loadSprite(0, "/ptkfx/v467.png", 100, 100);
        Sprite strikeWave = loadSprite(1, "/ptkfx/v468.png", 240, 180);
        Sprite strikeHand = loadSprite(2, "/ptkfx/v469.png", 180, 80);
        Sprite strikeBurst = loadSprite(3, "/ptkfx/v470.png", 240, 240);
        Sprite strikeLight = loadSprite(4, "/ptkfx/v471.png", 260, 140);
        Sprite strikeBeam = loadSprite(5, "/ptkfx/v472.png", 80, 140);
        Sprite strikeCharge = loadSprite(6, "/ptkfx/v473.png", 180, 180);

        // The timeline runs in stages: charge at the start (ticks up to 14), a wave from tick 5 to
        // 27, the hand travelling to the target over ticks 12–31, then impact layers. A tick of -1
        // still gives frame 0 here, because Java division truncates toward zero.
        if (time <= 14) {
            drawFrame(strikePower, time / 2, startX, startY - 42, 0, 3, g);
            drawFrame(strikeCharge, time / 3, startX - face * 35, startY - 70, trans, 3, g);
        }
        if (time >= 5 && time <= 27) {
            drawFrame(strikeWave, (time - 5) / 2, startX + face * 34, startY - 62, trans, 3, g);
        }
        if (time >= 12 && time <= 31) {
            // The hand covers 19 steps of travel. At tick 21 it sits 9/19 of the way from the
            // start toward the target, aimed 38 pixels above targetY.
            drawFrame(strikeHand, time - 12, lerp(time - 12, startX, targetX, 19), lerp(time - 12, startY - 55, targetY - 38, 19), trans, 3, g);
        }
        // This layer has no upper bound, so it repeats through its frames until the effect ends at
        // tick 56.
        if (time >= 27) {
            drawFrame(strikeLight, (time - 27) / 3, targetX, targetY, 0, 33, g);
        }
        if (time >= 29 && time <= 51) {
            drawFrame(strikeBurst, (time - 29) / 2, targetX, targetY - 42, 0, 3, g);
            drawFrame(strikeBeam, (time - 29) / 2, targetX, targetY, 0, 33, g);
        }
    }

    private static void drawVolley(Stage2 effect, Graphics2 g) {
        int time = effect.tick;
        int targetX = getTargetX(effect);
        int targetY = getTargetY(effect);
        Sprite rain = loadSprite(7, "/ptkfx/v474.png", 36, 48);
        Sprite hit = loadSprite(8, "/ptkfx/v475.png", 64, 36);
        Sprite tap = loadSprite(9, "/ptkfx/v476.png", 30, 30);
        Sprite area = loadSprite(10, "/ptkfx/v478.png", 110, 50);
        Sprite spot = loadSprite(11, "/ptkfx/v490.png", 240, 34);
        int i;
        if (time >= 2) {
            drawFrame(spot, time / 2, targetX, targetY - 145, 0, 3, g);
        }
        if (time >= 8) {
            // Five falling drops, staggered in phase; each lands and plays a hit
            for (i = 0; i < 5; i++) {
                int step = (time + i * 7) % 30;
                // The drops are spread from 82 pixels left of the target to 82 pixels right, 41
                // pixels apart.
                int x = targetX - 82 + i * 41;
                int y = targetY - 145 + step * 5;
                if (step < 24) {
                    drawFrame(rain, step, x, y, 0, 3, g);
                } else {
                    drawFrame(hit, step - 24, x, targetY - 5, 0, 33, g);
                }
            }
        }
        if (time >= 12) {
            drawFrame(area, (time - 12) / 2, targetX, targetY, 0, 33, g);
            drawFrame(tap, (time - 12) / 2, targetX - 42, targetY - 12, 0, 3, g);
            // This second tap uses time-8, so it runs two frames ahead of the first.
            drawFrame(tap, (time - 8) / 2, targetX + 38, targetY - 8, 0, 3, g);
        }
    }

    private static void drawPillar(Stage2 effect, Graphics2 g) {
        Sprite pillar = loadSprite(12, "/ptkfx/v477.png", 100, 120);
        int x = getBaseX(effect);
        int y = getBaseY(effect);
        // This reads the owner's position directly when one exists, so the pillar follows the
        // owner during its 540-tick life.
        drawFrame(pillar, effect.tick / 2, x, y - 58, getRowOffset(effect), 3, g);
    }

    private static void drawBlast(Stage2 effect, Graphics2 g) {
        int time = effect.tick;
        int startX = getBaseX(effect);
        int startY = getBaseY(effect);
        int targetX = getTargetX(effect);
        int targetY = getTargetY(effect);
        int face = getFacing(effect);
        int trans = getRowOffset(effect);
        Sprite core = loadSprite(13, "/ptkfx/p501.png", 240, 240);
        Sprite slash = loadSprite(14, "/ptkfx/p503.png", 140, 100);
        Sprite burst = loadSprite(15, "/ptkfx/p504.png", 220, 220);
        Sprite column = loadSprite(16, "/ptkfx/p505.png", 120, 220);
        Sprite ring = loadSprite(17, "/ptkfx/p507.png", 220, 220);
        Sprite wave = loadSprite(18, "/ptkfx/p508.png", 200, 200);
        Sprite wind = loadSprite(19, "/ptkfx/p509.png", 220, 132);
        // The opening ring plays during ticks 0–10 only, at the base position.
        if (time <= 10) {
            drawFrame(ring, time / 2, startX, startY, 0, 33, g);
        }
        // The midpoint sits 65 pixels ahead of the base and 135 pixels above it. The core rises
        // there over ticks 10–31, and the slash then flies from it to the target over ticks 21–39.
        int midX = startX + face * 65;
        int midY = startY - 135;
        if (time >= 10 && time <= 31) {
            int x = lerp(time - 10, startX, midX, 21);
            int y = lerp(time - 10, startY - 50, midY, 21);
            drawFrame(wave, time - 10, x - face * 45, y + 20, trans, 3, g);
            drawFrame(core, time - 10, x, y, trans, 3, g);
        }
        if (time >= 21 && time <= 39) {
            drawFrame(slash, time - 21, lerp(time - 21, midX, targetX, 18), lerp(time - 21, midY, targetY - 30, 18), trans, 3, g);
        }
        if (time >= 32 && time <= 56) {
            drawFrame(burst, (time - 32) / 2, targetX, targetY - 30, trans, 3, g);
        }
        // The wind and column layers have no end tick. They loop until the effect ends at tick 72,
        // or 68 for other types routed here.
        if (time >= 28) {
            drawFrame(wind, (time - 28) / 5, targetX, targetY, 0, 33, g);
        }
        if (time >= 55) {
            drawFrame(column, time - 55, targetX, targetY, 0, 33, g);
        }
    }

    private static void drawNova(Stage2 effect, Graphics2 g) {
        int time = effect.tick;
        int startX = getBaseX(effect);
        int startY = getBaseY(effect);
        int targetX = getTargetX(effect);
        int targetY = getTargetY(effect);
        int face = getFacing(effect);
        int trans = getRowOffset(effect);
        Sprite core = loadSprite(20, "/ptkfx/p521.png", 240, 180);
        Sprite slash = loadSprite(21, "/ptkfx/p522.png", 150, 150);
        Sprite orb = loadSprite(22, "/ptkfx/p523.png", 200, 200);
        Sprite burst = loadSprite(23, "/ptkfx/p524.png", 220, 220);
        Sprite ring = loadSprite(24, "/ptkfx/p525.png", 280, 140);
        Sprite base = loadSprite(17, "/ptkfx/p507.png", 220, 220);
        Sprite wave = loadSprite(18, "/ptkfx/p508.png", 200, 200);
        // The midpoint is closer than in drawBlast, 45 pixels ahead. The wave rises to it by tick
        // 14, the core holds there from tick 15, and the orb travels to the target over ticks
        // 29–42.
        int midX = startX + face * 45;
        int midY = startY - 135;
        if (time <= 14) {
            drawFrame(base, time / 2, startX, startY, 0, 33, g);
            int x = lerp(time, startX, midX, 14);
            int y = lerp(time, startY, midY, 14);
            drawFrame(wave, time / 2, x - face * 45, y + 25, trans, 3, g);
        }
        if (time >= 15 && time <= 28) {
            // The core starts at frame 3 rather than 0.
            drawFrame(core, 3 + (time - 15) / 2, midX, midY, trans, 3, g);
        }
        if (time >= 29 && time <= 42) {
            drawFrame(orb, time - 29, lerp(time - 29, midX, targetX, 13), lerp(time - 29, midY, targetY - 25, 13), trans, 3, g);
        }
        // The impact layers overlap the orb's last ticks and run at different frame rates: every
        // 4, 3 and 2 ticks respectively.
        if (time >= 40) {
            drawFrame(burst, (time - 40) / 4, targetX, targetY, 0, 33, g);
            drawFrame(ring, (time - 40) / 3, targetX, targetY, 0, 33, g);
            drawFrame(slash, (time - 40) / 2, targetX, targetY - 30, 0, 3, g);
        }
    }

    private static void drawRing(Stage2 effect, Graphics2 g) {
        Sprite ring = loadSprite(25, "/ptkfx/p526.png", 196, 98);
        Sprite shock = loadSprite(26, "/ptkfx/p528.png", 220, 220);
        int x = getBaseX(effect);
        int y = getBaseY(effect);
        // The shock is drawn 38 pixels above the base and the ring 52 pixels below it, both
        // following the owner for the whole duration.
        drawFrame(shock, effect.tick / 2, x, y - 38, getRowOffset(effect), 3, g);
        drawFrame(ring, effect.tick / 2, x, y + 52, 0, 33, g);
    }

    public static void cinitclone() {
        // Thirty-two slots are allocated, while the highest slot used by the draw routines is 26.
        spriteCache = new Sprite[32];
    }

    public static void clears() {
        // After this, loadSprite has no array to index until cinitclone runs again.
        spriteCache = null;
    }
}
