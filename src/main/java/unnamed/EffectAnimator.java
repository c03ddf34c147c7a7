/*
 * Draws timed, multi-layer sprite effects for a BossAi whose state is 4017-4019 or 4024-4029, with
 * the effect's age picking which layers show and which frame each one uses. initEffect sets the
 * position and stores the lifetime in scale. updateEffect resets the effect when age reaches scale
 * or its target stops. drawEffect sends each state to one drawer, which lazily loads sprite sheets
 * into a shared static cache of 32 slots. The cache must exist before any drawing, so a call to
 * clears must be followed by cinitclone before the next draw.
 */
package unnamed;

/**
 * Draws the animated sprite effects for effect states 4017-4019 and 4024-4029.
 */
public final class EffectAnimator {
    private static AnimatedSprite[] animations;

    static {
        // The cache is allocated during class loading, so the public methods can draw as soon as
        // the class is used.
        Static.regClass(119);
        cinitclone();
    }

    private EffectAnimator() {
    }

    public static boolean isAnimatedEffect(int state) {
        return state >= 4017 && state <= 4019 || state >= 4024 && state <= 4029;
    }

    /**
     * Sets age to -1 and centres the effect halfway up its target's anchor height. The value put
     * in scale is the lifetime in age ticks that updateEffect tests. States 4025 and 4028, and any
     * state not listed, fall through to 68.
     */
    public static void initEffect(BossAi effect) {
        int state = effect.state;
        effect.age = -1;
        if (effect.target != null) {
            effect.posX = effect.target.anchorX;
            effect.posY = effect.target.anchorY - effect.target.anchorH / 2;
        }
        if (state == 4017) {
            effect.scale = 56;
        } else if (state == 4018) {
            effect.scale = 65;
        } else if (state == 4019 || state == 4026 || state == 4029) {
            // The three states that follow their target get 540 ticks and also set hitCooldown to
            // -1.
            effect.scale = 540;
            effect.hitCooldown = -1;
        } else if (state == 4024 || state == 4027) {
            effect.scale = 72;
        } else {
            effect.scale = 68;
        }
    }

    /**
     * If the target's updateStage7 returns true or its hp drops to zero or below, the effect
     * resets at once and the age check is skipped. For 4017, scale is 56, so the effect resets on
     * the update where age reaches 56, after its last layer ends at 51.
     */
    public static void updateEffect(BossAi effect) {
        if (effect.target != null) {
            if (effect.target.updateStage7() || effect.target.hp <= 0) {
                effect.onReset();
                return;
            }
            // Only these states re-centre on the target every update, using the same formula as
            // initEffect.
            if (effect.state == 4019 || effect.state == 4026 || effect.state == 4029) {
                effect.posX = effect.target.anchorX;
                effect.posY = effect.target.anchorY - effect.target.anchorH / 2;
            }
        }
        if (effect.age >= effect.scale) {
            effect.onReset();
        }
    }

    /**
     * No drawer runs for a state outside the handled values.
     */
    public static void drawEffect(BossAi effect, Graphics2 g) {
        int state = effect.state;
        if (state == 4017) {
            drawBurstEffect(effect, g);
        } else if (state == 4018) {
            drawWaveEffect(effect, g);
        } else if (state == 4019) {
            drawOrbEffect(effect, g);
        } else if (state == 4024 || state == 4027) {
            drawBeamEffect(effect, g);
        } else if (state == 4025 || state == 4028) {
            drawSpiralEffect(effect, g);
        } else if (state == 4026 || state == 4029) {
            drawRingEffect(effect, g);
        }
    }

    /**
     * Loads a sheet on its first use and reuses it afterwards. If the resource is missing, the
     * slot stays null, null is returned, and loading is tried again on the next call. Slots 17 and
     * 18 are shared by the beam and spiral effects with the same paths, so those sheets load only
     * once.
     */
    private static AnimatedSprite loadSprite(int index, String path, int spriteW, int spriteH) {
        if (animations[index] == null) {
            ImageHolder img = ImageHolder.fromResource(path);
            if (img != null) {
                animations[index] = new AnimatedSprite(img, spriteW, spriteH);
            }
        }
        return animations[index];
    }

    private static void drawFrame(AnimatedSprite s, int frame, int x, int y, int trans, int anchor, Graphics2 g) {
        // A null sprite or one with no frames is skipped. The modulo makes frame counts past the
        // sheet loop: with 8 frames, frame 10 draws frame 2.
        if (s != null && s.frameCount > 0) {
            s.drawFrame(frame % s.frameCount, x, y, trans, anchor, g);
        }
    }

    /**
     * Interpolates linearly in integers, with t clamped to 0..max; a max of zero or less returns
     * from. Example: t=5, from=100, to=170, max=21 gives 100 + 70*5/21 = 116.
     */
    private static int interpolate(int t, int from, int to, int max) {
        if (max <= 0) {
            return from;
        }
        if (t < 0) {
            t = 0;
        } else if (t > max) {
            t = max;
        }
        return from + (to - from) * t / max;
    }

    /**
     * Returns 1 when the effect is right of limitX and -1 when left. On a tie it falls back to
     * facing, where 0 means -1 and anything else means 1.
     */
    private static int getDirection(BossAi effect) {
        if (effect.posX > effect.limitX) {
            return 1;
        }
        if (effect.posX < effect.limitX) {
            return -1;
        }
        return effect.facing == 0 ? -1 : 1;
    }

    /**
     * Turns the direction into the trans value passed to drawFrame: 0 for a positive direction, 2
     * otherwise.
     */
    private static int getFacing(BossAi effect) {
        return getDirection(effect) > 0 ? 0 : 2;
    }

    private static int getTargetX(BossAi effect) {
        return effect.target != null ? effect.target.anchorX : effect.posX;
    }

    private static int getTargetY(BossAi effect) {
        // With no target, the ground line is taken to be 30 below posY.
        return effect.target != null ? effect.target.anchorY : effect.posY + 30;
    }

    /**
     * When limitX is 0, the end point is 70 pixels past the target in the effect's direction.
     * Example: targetX 200, posX 300, limitX 0 gives a direction of 1 and an endX of 270.
     */
    private static int getEndX(BossAi effect) {
        return effect.limitX == 0 ? getTargetX(effect) + getDirection(effect) * 70 : effect.limitX;
    }

    private static int getEndY(BossAi effect) {
        // A zero limitY uses the target's y; otherwise limitY is pushed down by 30, matching the
        // offset in getTargetY.
        return effect.limitY == 0 ? getTargetY(effect) : effect.limitY + 30;
    }

    private static void drawBurstEffect(BossAi effect, Graphics2 g) {
        int age = effect.age;
        int targetX = getTargetX(effect);
        int targetY = getTargetY(effect);
        int endX = getEndX(effect);
        int endY = getEndY(effect);
        int trans = getFacing(effect);
        int dir = getDirection(effect);
        AnimatedSprite s467 = loadSprite(0, "/ptkfx/v467.png", 100, 100);
        AnimatedSprite s468 = loadSprite(1, "/ptkfx/v468.png", 240, 180);
        AnimatedSprite s469 = loadSprite(2, "/ptkfx/v469.png", 180, 80);
        AnimatedSprite s470 = loadSprite(3, "/ptkfx/v470.png", 240, 240);
        AnimatedSprite s471 = loadSprite(4, "/ptkfx/v471.png", 260, 140);
        AnimatedSprite s472 = loadSprite(5, "/ptkfx/v472.png", 80, 140);
        AnimatedSprite s473 = loadSprite(6, "/ptkfx/v473.png", 180, 180);

        // The layers overlap in age windows: an opening at the target, a side flash, a projectile,
        // then impact layers at the end point.
        if (age <= 14) {
            drawFrame(s467, age / 2, targetX, targetY - 42, 0, 3, g);
            drawFrame(s473, age / 3, targetX - dir * 35, targetY - 70, trans, 3, g);
        }
        if (age >= 5 && age <= 27) {
            drawFrame(s468, (age - 5) / 2, targetX + dir * 34, targetY - 62, trans, 3, g);
        }
        if (age >= 12 && age <= 31) {
            // The projectile travels from the target to the end point over 19 ticks. At age 22,
            // t=10, so x = targetX + (endX - targetX)*10/19.
            drawFrame(s469, age - 12, interpolate(age - 12, targetX, endX, 19), interpolate(age - 12, targetY - 55, endY - 38, 19), trans, 3, g);
        }
        if (age >= 27) {
            drawFrame(s471, (age - 27) / 3, endX, endY, 0, 33, g);
        }
        if (age >= 29 && age <= 51) {
            drawFrame(s470, (age - 29) / 2, endX, endY - 42, 0, 3, g);
            drawFrame(s472, (age - 29) / 2, endX, endY, 0, 33, g);
        }
    }

    private static void drawWaveEffect(BossAi effect, Graphics2 g) {
        int age = effect.age;
        int endX = getEndX(effect);
        int endY = getEndY(effect);
        AnimatedSprite s474 = loadSprite(7, "/ptkfx/v474.png", 36, 48);
        AnimatedSprite s475 = loadSprite(8, "/ptkfx/v475.png", 64, 36);
        AnimatedSprite s476 = loadSprite(9, "/ptkfx/v476.png", 30, 30);
        AnimatedSprite s478 = loadSprite(10, "/ptkfx/v478.png", 110, 50);
        AnimatedSprite s490 = loadSprite(11, "/ptkfx/v490.png", 240, 34);

        // Frame indexes divide age by 2 or 3 so those layers advance more slowly than one frame
        // per tick.
        if (age >= 2) {
            drawFrame(s490, age / 2, endX, endY - 145, 0, 3, g);
        }
        if (age >= 8) {
            // Five drops sit 41 pixels apart, centred on endX. Each is offset 7 ticks from the
            // previous one on a 30-tick cycle. Phases 0-23 fall 5 pixels per tick from endY-145.
            // Phases 24-29 draw the splash sheet at endY-5 instead. Example: age 8 and i=3 give
            // t=29 and phase 29, which is splash frame 5.
            for (int i = 0; i < 5; i++) {
                int t = age + i * 7;
                int phase = t % 30;
                int x = endX - 82 + i * 41;
                int y = endY - 145 + phase * 5;
                if (phase < 24) {
                    drawFrame(s474, phase, x, y, 0, 3, g);
                } else {
                    drawFrame(s475, phase - 24, x, endY - 5, 0, 33, g);
                }
            }
        }
        if (age >= 12) {
            drawFrame(s478, (age - 12) / 2, endX, endY, 0, 33, g);
            drawFrame(s476, (age - 12) / 2, endX - 42, endY - 12, 0, 3, g);
            drawFrame(s476, (age - 8) / 2, endX + 38, endY - 8, 0, 3, g);
        }
    }

    private static void drawOrbEffect(BossAi effect, Graphics2 g) {
        AnimatedSprite s477 = loadSprite(12, "/ptkfx/v477.png", 100, 120);
        int targetX = getTargetX(effect);
        int targetY = getTargetY(effect);
        // Single layer using age/2; with age -1, Java's truncating division gives frame 0.
        drawFrame(s477, effect.age / 2, targetX, targetY - 58, getFacing(effect), 3, g);
    }

    private static void drawBeamEffect(BossAi effect, Graphics2 g) {
        int age = effect.age;
        int targetX = getTargetX(effect);
        int targetY = getTargetY(effect);
        int endX = getEndX(effect);
        int endY = getEndY(effect);
        int dir = getDirection(effect);
        int trans = getFacing(effect);
        AnimatedSprite p501 = loadSprite(13, "/ptkfx/p501.png", 240, 240);
        AnimatedSprite p503 = loadSprite(14, "/ptkfx/p503.png", 140, 100);
        AnimatedSprite p504 = loadSprite(15, "/ptkfx/p504.png", 220, 220);
        AnimatedSprite p505 = loadSprite(16, "/ptkfx/p505.png", 120, 220);
        AnimatedSprite p507 = loadSprite(17, "/ptkfx/p507.png", 220, 220);
        AnimatedSprite p508 = loadSprite(18, "/ptkfx/p508.png", 200, 200);
        AnimatedSprite p509 = loadSprite(19, "/ptkfx/p509.png", 220, 132);

        // The charge at the target lasts ages 0-10. The bolt then rises over 21 ticks to a point
        // 65 pixels forward and 135 up, with a trailing layer 45 pixels behind.
        if (age <= 10) {
            drawFrame(p507, age / 2, targetX, targetY, 0, 33, g);
        }
        int startX = targetX + dir * 65;
        int startY = targetY - 135;
        if (age >= 10 && age <= 31) {
            int x = interpolate(age - 10, targetX, startX, 21);
            int y = interpolate(age - 10, targetY - 50, startY, 21);
            drawFrame(p508, age - 10, x - dir * 45, y + 20, trans, 3, g);
            drawFrame(p501, age - 10, x, y, trans, 3, g);
        }
        // The dive to the end point starts at 21, while the rise is still being drawn, and takes
        // 18 ticks.
        if (age >= 21 && age <= 39) {
            drawFrame(p503, age - 21, interpolate(age - 21, startX, endX, 18), interpolate(age - 21, startY, endY - 30, 18), trans, 3, g);
        }
        if (age >= 32 && age <= 56) {
            drawFrame(p504, (age - 32) / 2, endX, endY - 30, trans, 3, g);
        }
        if (age >= 28) {
            drawFrame(p509, (age - 28) / 5, endX, endY, 0, 33, g);
        }
        // This last ground layer has no end age, so it keeps looping until updateEffect resets the
        // effect.
        if (age >= 55) {
            drawFrame(p505, age - 55, endX, endY, 0, 33, g);
        }
    }

    private static void drawSpiralEffect(BossAi effect, Graphics2 g) {
        int age = effect.age;
        int targetX = getTargetX(effect);
        int targetY = getTargetY(effect);
        int endX = getEndX(effect);
        int endY = getEndY(effect);
        int dir = getDirection(effect);
        int trans = getFacing(effect);
        AnimatedSprite p521 = loadSprite(20, "/ptkfx/p521.png", 240, 180);
        AnimatedSprite p522 = loadSprite(21, "/ptkfx/p522.png", 150, 150);
        AnimatedSprite p523 = loadSprite(22, "/ptkfx/p523.png", 200, 200);
        AnimatedSprite p524 = loadSprite(23, "/ptkfx/p524.png", 220, 220);
        AnimatedSprite p525 = loadSprite(24, "/ptkfx/p525.png", 280, 140);
        AnimatedSprite p507 = loadSprite(17, "/ptkfx/p507.png", 220, 220);
        AnimatedSprite p508 = loadSprite(18, "/ptkfx/p508.png", 200, 200);

        int holdX = targetX + dir * 45;
        int holdY = targetY - 135;
        // The rise reaches a hold point 45 pixels forward and 135 up at age 14. From 15 to 28 it
        // holds there, with the hold sheet starting at frame 3.
        if (age <= 14) {
            drawFrame(p507, age / 2, targetX, targetY, 0, 33, g);
            int x = interpolate(age, targetX, holdX, 14);
            int y = interpolate(age, targetY, holdY, 14);
            drawFrame(p508, age / 2, x - dir * 45, y + 25, trans, 3, g);
        }
        if (age >= 15 && age <= 28) {
            drawFrame(p521, 3 + (age - 15) / 2, holdX, holdY, trans, 3, g);
        }
        if (age >= 29 && age <= 42) {
            // The spiral travels from the hold point to 25 above the end point over 13 ticks. The
            // impact layers begin at 40, before the travel finishes at 42.
            drawFrame(p523, age - 29, interpolate(age - 29, holdX, endX, 13), interpolate(age - 29, holdY, endY - 25, 13), trans, 3, g);
        }
        if (age >= 40) {
            drawFrame(p524, (age - 40) / 4, endX, endY, 0, 33, g);
            drawFrame(p525, (age - 40) / 3, endX, endY, 0, 33, g);
            drawFrame(p522, (age - 40) / 2, endX, endY - 30, 0, 3, g);
        }
    }

    private static void drawRingEffect(BossAi effect, Graphics2 g) {
        AnimatedSprite p526 = loadSprite(25, "/ptkfx/p526.png", 196, 98);
        AnimatedSprite p528 = loadSprite(26, "/ptkfx/p528.png", 220, 220);
        int targetX = getTargetX(effect);
        int targetY = getTargetY(effect);
        // One layer is centred 38 above the target and turned with its facing; a second, unturned
        // layer is drawn 52 below.
        drawFrame(p528, effect.age / 2, targetX, targetY - 38, getFacing(effect), 3, g);
        drawFrame(p526, effect.age / 2, targetX, targetY + 52, 0, 33, g);
    }

    public static void cinitclone() {
        // Slots 0-26 are used. Calling this again drops every cached sheet, so each one is
        // reloaded on its next draw.
        animations = new AnimatedSprite[32];
    }

    public static void clears() {
        animations = null;
    }
}
