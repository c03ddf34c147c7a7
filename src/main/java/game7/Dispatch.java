/*
 * Runs a set of timed sprite effects, each picked by a numeric id and driven by a Stage2 record.
 * initEffect sets the stage's start tick, position and duration. tickEffect calls onStart when the
 * target reports a burst phase or has nothing remaining, or when the tick reaches the duration.
 * renderEffect sends each id to a routine that draws animation frames chosen from the tick.
 * Sprites load on first use into one shared static array that the static initializer fills through
 * cinitclone, and clears empties it, so cinitclone must run again before rendering.
 */
package game7;

public final class Dispatch {
    /**
     * Shared sprite cache indexed by fixed slot numbers; slots 17 and 18 are used by both the
     * pillar and beam routines.
     */
    private static Sprite[] sprites;

    static {
        Static.regClass(119);
        cinitclone();
    }

    private Dispatch() {
    }

    /**
     * Accepts 4017–4019 and 4024–4029 and rejects 4020–4023; these nine ids are the only ones
     * renderEffect draws.
     */
    public static boolean isEffectId(int effectId) {
        return (effectId >= 4017 && effectId <= 4019) || (effectId >= 4024 && effectId <= 4029);
    }

    /**
     * Resets the stage tick, anchors it on its target and sets the duration for the effect id.
     */
    public static void initEffect(Stage2 stage) {
        int effectId = stage.effectId;
        // The tick starts one below zero.
        stage.tick = -1;
        if (stage.target != null) {
            stage.posX = stage.target.anchorX;
            // Places the effect at the target's vertical middle, for example anchorY 200 and
            // anchorHeight 80 give posY 160.
            stage.posY = stage.target.anchorY - (stage.target.anchorHeight / 2);
        }
        if (effectId == 4017) {
            stage.duration = 56;
        } else if (effectId == 4018) {
            stage.duration = 65;
        } else if (effectId == 4019 || effectId == 4026 || effectId == 4029) {
            stage.duration = 540;
            stage.slot = -1;
        } else if (effectId == 4024 || effectId == 4027) {
            stage.duration = 72;
        } else {
            // Covers 4025, 4028 and any other id.
            stage.duration = 68;
        }
    }

    public static void tickEffect(Stage2 stage) {
        if (stage.target != null) {
            // The early return keeps onStart from being called a second time by the duration check
            // below.
            if (stage.target.updateBurstPhase() || stage.target.remaining <= 0) {
                stage.onStart();
                return;
            }
            // Only these ids keep tracking the target; the rest stay where initEffect placed them.
            if (stage.effectId == 4019 || stage.effectId == 4026 || stage.effectId == 4029) {
                stage.posX = stage.target.anchorX;
                stage.posY = stage.target.anchorY - (stage.target.anchorHeight / 2);
            }
        }
        // For example 4017, with duration 56, reaches this once its tick is 56.
        if (stage.tick >= stage.duration) {
            stage.onStart();
        }
    }

    /**
     * Ids outside these branches draw nothing.
     */
    public static void renderEffect(Stage2 stage, Graphics2 g) {
        int effectId = stage.effectId;
        if (effectId == 4017) {
            renderGroundBurst(stage, g);
        } else if (effectId == 4018) {
            renderSpiralRise(stage, g);
        } else if (effectId == 4019) {
            renderOrbCircle(stage, g);
        } else if (effectId == 4024 || effectId == 4027) {
            renderPillarStrike(stage, g);
        } else if (effectId == 4025 || effectId == 4028) {
            renderBeamSweep(stage, g);
        } else if (effectId == 4026 || effectId == 4029) {
            renderShieldPulse(stage, g);
        }
    }

    private static Sprite loadSprite(int index, String path, int width, int height) {
        // A failed load leaves the slot null, so the load is tried again on the next call and
        // drawFrame skips the missing sprite.
        if (sprites[index] == null) {
            ImageLoader2 loader = ImageLoader2.loadFromPath(path);
            if (loader != null) {
                sprites[index] = new Sprite(loader, width, height);
            }
        }
        return sprites[index];
    }

    private static void drawFrame(Sprite sprite, int tick, int x, int y, int layer, int alpha, Graphics2 g) {
        if (sprite != null && sprite.frameCount > 0) {
            // Wraps the tick into the sprite's frames, for example 10 ticks on an 8-frame sprite
            // shows frame 2.
            sprite.drawFrame(tick % sprite.frameCount, x, y, layer, alpha, g);
        }
    }

    /**
     * Linear interpolation with the elapsed time clamped to 0..duration and integer division;
     * elapsed 5 from 100 to 170 over 19 gives 100 + 350/19 = 118.
     */
    private static int interpolate(int elapsed, int start, int end, int duration) {
        if (duration <= 0) {
            return start;
        }
        int elapsedClamped = elapsed < 0 ? 0 : (elapsed > duration ? duration : elapsed);
        return start + ((end - start) * elapsedClamped / duration);
    }

    private static int direction(Stage2 stage) {
        // A targetX of 0 counts as unset, so facing then decides the direction, with 0 meaning
        // left (-1).
        if (stage.targetX != 0 && stage.targetX > stage.posX) {
            return 1;
        }
        if (stage.targetX != 0 && stage.targetX < stage.posX) {
            return -1;
        }
        return stage.facing == 0 ? -1 : 1;
    }

    private static int layerOf(Stage2 stage) {
        // Right-facing effects use layer 0 and left-facing ones layer 2.
        return direction(stage) > 0 ? 0 : 2;
    }

    private static int originX(Stage2 stage) {
        return stage.target != null ? stage.target.anchorX : stage.posX;
    }

    private static int originY(Stage2 stage) {
        // Without a target the origin sits 30 below posY.
        return stage.target != null ? stage.target.anchorY : stage.posY + 30;
    }

    private static int targetX(Stage2 stage) {
        // With no explicit target the effect aims 70 px ahead of the origin in its facing
        // direction.
        return stage.targetX == 0 ? originX(stage) + direction(stage) * 70 : stage.targetX;
    }

    private static int targetY(Stage2 stage) {
        // An explicit targetY gets the same 30 px offset that originY adds to posY.
        return stage.targetY == 0 ? originY(stage) : stage.targetY + 30;
    }

    private static void renderGroundBurst(Stage2 stage, Graphics2 g) {
        int tick = stage.tick;
        int x = originX(stage);
        int y = originY(stage);
        int targetX = targetX(stage);
        int targetY = targetY(stage);
        int layer = layerOf(stage);
        int dir = direction(stage);
        Sprite ex0 = loadSprite(0, "/ptkfx/v467.png", 100, 100);
        Sprite ex1 = loadSprite(1, "/ptkfx/v468.png", 240, 180);
        Sprite pr0 = loadSprite(2, "/ptkfx/v469.png", 180, 80);
        Sprite ex23 = loadSprite(3, "/ptkfx/v470.png", 240, 240);
        Sprite elementImpact = loadSprite(4, "/ptkfx/v471.png", 260, 140);
        Sprite ex25 = loadSprite(5, "/ptkfx/v472.png", 80, 140);
        Sprite stageRibbon = loadSprite(6, "/ptkfx/v473.png", 180, 180);

        // Timeline: windup at the origin for ticks 0–14, a charge from 5, a projectile from 12, an
        // impact looping from 27 and a secondary burst for 29–51.
        if (tick <= 14) {
            drawFrame(ex0, tick / 2, x, y - 42, 0, 3, g);
            drawFrame(stageRibbon, tick / 3, x - dir * 35, y - 70, layer, 3, g);
        }
        if (tick >= 5 && tick <= 27) {
            drawFrame(ex1, (tick - 5) / 2, x + dir * 34, y - 62, layer, 3, g);
        }
        if (tick >= 12 && tick <= 31) {
            int t = tick - 12;
            // The projectile flies from origin to target over 19 ticks, so at tick 31 it reaches
            // targetX.
            drawFrame(pr0, tick - 12, interpolate(t, x, targetX, 19), interpolate(t, y - 55, targetY - 38, 19), layer, 3, g);
        }
        if (tick >= 27) {
            drawFrame(elementImpact, (tick - 27) / 3, targetX, targetY, 0, 33, g);
        }
        if (tick >= 29 && tick <= 51) {
            drawFrame(ex23, (tick - 29) / 2, targetX, targetY - 42, 0, 3, g);
            drawFrame(ex25, (tick - 29) / 2, targetX, targetY, 0, 33, g);
        }
    }

    private static void renderSpiralRise(Stage2 stage, Graphics2 g) {
        int tick = stage.tick;
        int targetX = targetX(stage);
        int targetY = targetY(stage);
        Sprite ex4 = loadSprite(7, "/ptkfx/v474.png", 36, 48);
        Sprite ex5 = loadSprite(8, "/ptkfx/v475.png", 64, 36);
        Sprite pr1 = loadSprite(9, "/ptkfx/v476.png", 30, 30);
        Sprite ex27 = loadSprite(10, "/ptkfx/v478.png", 110, 50);
        Sprite bs0 = loadSprite(11, "/ptkfx/v490.png", 240, 34);

        if (tick >= 2) {
            drawFrame(bs0, tick / 2, targetX, targetY - 145, 0, 3, g);
        }
        if (tick >= 8) {
            for (int i = 0; i < 5; i++) {
                // Each of five columns is 7 ticks out of step within a 30-tick cycle; at tick 20,
                // column 2 has phase 4.
                int phase = (tick + i * 7) % 30;
                // Columns sit 41 px apart, centered on the target from -82 to +82.
                int x = targetX - 82 + i * 41;
                // Drops 5 px per tick from 145 above the target, and phases 24–29 switch to the
                // landing sprite at ground level.
                int y = targetY - 145 + phase * 5;
                if (phase < 24) {
                    drawFrame(ex4, phase, x, y, 0, 3, g);
                } else {
                    drawFrame(ex5, phase - 24, x, targetY - 5, 0, 33, g);
                }
            }
        }
        if (tick >= 12) {
            drawFrame(ex27, (tick - 12) / 2, targetX, targetY, 0, 33, g);
            drawFrame(pr1, (tick - 12) / 2, targetX - 42, targetY - 12, 0, 3, g);
            // The second sprite runs two frames ahead of the first.
            drawFrame(pr1, (tick - 8) / 2, targetX + 38, targetY - 8, 0, 3, g);
        }
    }

    private static void renderOrbCircle(Stage2 stage, Graphics2 g) {
        Sprite pr2 = loadSprite(12, "/ptkfx/v477.png", 100, 120);
        int x = originX(stage);
        int y = originY(stage);
        // Advances one frame every two ticks at the origin, which tickEffect keeps on the target.
        drawFrame(pr2, stage.tick / 2, x, y - 58, layerOf(stage), 3, g);
    }

    private static void renderPillarStrike(Stage2 stage, Graphics2 g) {
        int tick = stage.tick;
        int x = originX(stage);
        int y = originY(stage);
        int targetX = targetX(stage);
        int targetY = targetY(stage);
        int dir = direction(stage);
        int layer = layerOf(stage);
        Sprite pillar = loadSprite(13, "/ptkfx/p501.png", 240, 240);
        Sprite projectile = loadSprite(14, "/ptkfx/p503.png", 140, 100);
        Sprite impact = loadSprite(15, "/ptkfx/p504.png", 220, 220);
        Sprite affix = loadSprite(16, "/ptkfx/p505.png", 120, 220);
        Sprite stageGroundGlowA = loadSprite(17, "/ptkfx/p507.png", 220, 220);
        Sprite stageGroundGlowB = loadSprite(18, "/ptkfx/p508.png", 200, 200);
        Sprite editorGlyph = loadSprite(19, "/ptkfx/p509.png", 220, 132);

        if (tick <= 10) {
            drawFrame(stageGroundGlowA, tick / 2, x, y, 0, 33, g);
        }
        // Apex the rising sprites reach: 65 px ahead of the origin and 135 above it.
        int skyX = x + dir * 65;
        int skyY = y - 135;
        if (tick >= 10 && tick <= 31) {
            int elapsed = tick - 10;
            // Rises from the origin to the apex over ticks 10–31.
            int meteorX = interpolate(elapsed, x, skyX, 21);
            int meteorY = interpolate(elapsed, y - 50, skyY, 21);
            drawFrame(stageGroundGlowB, elapsed, meteorX - dir * 45, meteorY + 20, layer, 3, g);
            drawFrame(pillar, elapsed, meteorX, meteorY, layer, 3, g);
        }
        if (tick >= 21 && tick <= 39) {
            // From tick 21 the projectile descends from the apex to the target over 18 ticks,
            // overlapping the rise.
            drawFrame(projectile, tick - 21, interpolate(tick - 21, skyX, targetX, 18), interpolate(tick - 21, skyY, targetY - 30, 18), layer, 3, g);
        }
        if (tick >= 32 && tick <= 56) {
            drawFrame(impact, (tick - 32) / 2, targetX, targetY - 30, layer, 3, g);
        }
        // Loops from tick 28 with no end tick, as does the sprite from 55.
        if (tick >= 28) {
            drawFrame(editorGlyph, (tick - 28) / 5, targetX, targetY, 0, 33, g);
        }
        if (tick >= 55) {
            drawFrame(affix, tick - 55, targetX, targetY, 0, 33, g);
        }
    }

    private static void renderBeamSweep(Stage2 stage, Graphics2 g) {
        int tick = stage.tick;
        int x = originX(stage);
        int y = originY(stage);
        int targetX = targetX(stage);
        int targetY = targetY(stage);
        int dir = direction(stage);
        int layer = layerOf(stage);
        Sprite beam = loadSprite(20, "/ptkfx/p521.png", 240, 180);
        Sprite muzzle = loadSprite(21, "/ptkfx/p522.png", 150, 150);
        Sprite impact = loadSprite(22, "/ptkfx/p523.png", 200, 200);
        Sprite afterAura = loadSprite(23, "/ptkfx/p524.png", 220, 220);
        Sprite floorImpact = loadSprite(24, "/ptkfx/p525.png", 280, 140);
        // Reuses the ground glow slots from the pillar routine, so both effects share these
        // sprites.
        Sprite stageGroundGlowA = loadSprite(17, "/ptkfx/p507.png", 220, 220);
        Sprite stageGroundGlowB = loadSprite(18, "/ptkfx/p508.png", 200, 200);

        if (tick <= 14) {
            drawFrame(stageGroundGlowA, tick / 2, x, y, 0, 33, g);
        }
        int skyX = x + dir * 45;
        int skyY = y - 135;
        if (tick <= 14) {
            // Rises over ticks 0–14 to an apex 45 px ahead and 135 above the origin.
            int meteorX = interpolate(tick, x, skyX, 14);
            int meteorY = interpolate(tick, y, skyY, 14);
            drawFrame(stageGroundGlowB, tick / 2, meteorX - dir * 45, meteorY + 25, layer, 3, g);
        }
        if (tick >= 15 && tick <= 28) {
            // The beam starts at frame 3 and holds at the apex for ticks 15–28.
            drawFrame(beam, 3 + (tick - 15) / 2, skyX, skyY, layer, 3, g);
        }
        if (tick >= 29 && tick <= 42) {
            // The impact travels from the apex to the target over ticks 29–42.
            drawFrame(impact, tick - 29, interpolate(tick - 29, skyX, targetX, 13), interpolate(tick - 29, skyY, targetY - 25, 13), layer, 3, g);
        }
        if (tick >= 40) {
            // Three sprites loop at the target from tick 40 at different frame rates.
            drawFrame(afterAura, (tick - 40) / 4, targetX, targetY, 0, 33, g);
            drawFrame(floorImpact, (tick - 40) / 3, targetX, targetY, 0, 33, g);
            drawFrame(muzzle, (tick - 40) / 2, targetX, targetY - 30, 0, 3, g);
        }
    }

    private static void renderShieldPulse(Stage2 stage, Graphics2 g) {
        Sprite ground = loadSprite(25, "/ptkfx/p526.png", 196, 98);
        Sprite ring = loadSprite(26, "/ptkfx/p528.png", 220, 220);
        int x = originX(stage);
        int y = originY(stage);
        // Ring above the origin and ground sprite below it, both one frame every two ticks.
        drawFrame(ring, stage.tick / 2, x, y - 38, layerOf(stage), 3, g);
        drawFrame(ground, stage.tick / 2, x, y + 52, 0, 33, g);
    }

    /**
     * Allocates empty slots for the lazily loaded effect sprites.
     */
    public static void cinitclone() {
        // Slots 0–26 are in use.
        sprites = new Sprite[32];
    }

    /**
     * Drops the effect sprite slots.
     */
    public static void clears() {
        sprites = null;
    }
}
