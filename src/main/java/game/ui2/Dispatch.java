/*
 * Runs a family of timed visual effects chosen by an integer type. isEffectType says which types
 * belong here, initEffect sets each one's starting position and duration, updateEffect moves or
 * ends it, and drawEffect sends it to one of six draw routines. The draw routines choose frames
 * and positions from effect.timer. They also share a lazily filled 32-slot sprite cache, which the
 * static initializer creates through cinitclone and clears releases, so cinitclone must run again
 * after clears before anything is drawn.
 */
package game.ui2;

import game.ui.Sprite;
import game.ui.ImageLoader2;
import game.ui.Graphics2;
import game.ui.Stage2;
import game.ui.Static;

public final class Dispatch {
	private Dispatch() {
	}

	/**
	 * Covers nine types, and drawEffect has a branch for each of them.
	 */
	public static boolean isEffectType(int stageType) {
		return stageType >= 4017 && stageType <= 4019 || stageType >= 4024 && stageType <= 4029;
	}

	public static void initEffect(Stage2 effect) {
		int stageType = effect.type;
		// The timer starts at -1 here, before any frame is drawn.
		effect.timer = -1;
		if (effect.target != null) {
			effect.posX = effect.target.x;
			// Anchors the effect at the target's vertical middle: a target with y 200 and height
			// 80 gives posY 160.
			effect.posY = effect.target.y - effect.target.height / 2;
		}
		if (stageType == 4017) {
			effect.duration = 56;
		} else if (stageType == 4018) {
			effect.duration = 65;
		} else if (stageType == 4019 || stageType == 4026 || stageType == 4029) {
			effect.duration = 540;
			effect.state = -1;
		} else if (stageType == 4024 || stageType == 4027) {
			effect.duration = 72;
		} else {
			effect.duration = 68;
		}
	}

	public static void updateEffect(Stage2 effect) {
		if (effect.target != null) {
			// A target that reports true from updateStage7, or that has no health left, ends the
			// effect at once, and the return skips the duration check.
			if (effect.target.updateStage7() || effect.target.health <= 0) {
				effect.onIdle();
				return;
			}
			if (effect.type == 4019 || effect.type == 4026 || effect.type == 4029) {
				effect.posX = effect.target.x;
				effect.posY = effect.target.y - effect.target.height / 2;
			}
		}
		// Ends the effect once the timer reaches its duration, for example tick 56 for type 4017.
		if (effect.timer >= effect.duration) {
			effect.onIdle();
		}
	}

	public static void drawEffect(Stage2 effect, Graphics2 graphics) {
		int stageType = effect.type;
		if (stageType == 4017) {
			drawBurst(effect, graphics);
		} else if (stageType == 4018) {
			drawSwarm(effect, graphics);
		} else if (stageType == 4019) {
			drawPulse(effect, graphics);
		} else if (stageType == 4024 || stageType == 4027) {
			drawBlast(effect, graphics);
		} else if (stageType == 4025 || stageType == 4028) {
			drawSpiral(effect, graphics);
		} else if (stageType == 4026 || stageType == 4029) {
			drawImpact(effect, graphics);
		}
	}

	/**
	 * Cache indexed by a fixed slot per sheet. Slots 17 and 18 are shared by drawBlast and
	 * drawSpiral with the same path and frame size, so one load serves both.
	 */
	private static Sprite[] sprites;

	static {
		Static.regClass(119);
		cinitclone();
	}

	/**
	 * Loads each slot at most once after a success. A failed load leaves the slot null, so it is
	 * tried again on the next call, and drawSprite skips the null.
	 */
	private static Sprite loadSprite(int slot, String resPath, int fw, int fh) {
		if (sprites[slot] == null) {
			ImageLoader2 image = ImageLoader2.loadImage(resPath);
			if (image != null) {
				sprites[slot] = new Sprite(image, fw, fh);
			}
		}
		return sprites[slot];
	}

	private static void drawSprite(Sprite sprite, int frame, int x, int y, int dir, int anchor, Graphics2 graphics) {
		if (sprite != null && sprite.frameCount > 0) {
			// The modulo wraps frame indexes that run past the sheet: frame 25 on a 24-frame sheet
			// draws frame 1.
			sprite.drawFrame(frame % sprite.frameCount, x, y, dir, anchor, graphics);
		}
	}

	/**
	 * Linear step from startVal to endVal with elapsed clamped to 0..duration. For example,
	 * elapsed 5 from 100 to 200 over 19 gives 100 + 100*5/19 = 126 after integer division.
	 */
	private static int interpolate(int elapsed, int startVal, int endVal, int duration) {
		if (duration <= 0) {
			return startVal;
		}
		int t = elapsed;
		if (t < 0) {
			t = 0;
		} else if (t > duration) {
			t = duration;
		}
		return startVal + (endVal - startVal) * t / duration;
	}

	/**
	 * The sign comes from the aim point relative to the effect position. When the two are level it
	 * falls back to facing, where 0 means -1.
	 */
	private static int directionOf(Stage2 effect) {
		if (effect.aimX > effect.posX) {
			return 1;
		} else if (effect.aimX < effect.posX) {
			return -1;
		} else {
			return effect.facing == 0 ? -1 : 1;
		}
	}

	/**
	 * The result is passed in drawFrame's direction argument: 0 when heading right, 2 otherwise.
	 */
	private static int layerOf(Stage2 effect) {
		return directionOf(effect) > 0 ? 0 : 2;
	}

	private static int getTargetX(Stage2 effect) {
		return effect.target != null ? effect.target.x : effect.posX;
	}

	private static int getTargetY(Stage2 effect) {
		// With no target, the base sits 30 below posY.
		return effect.target != null ? effect.target.y : effect.posY + 30;
	}

	private static int getPosX(Stage2 effect) {
		// An aimX of 0 means no aim point, so the end lies 70 px ahead of the base: a base x of
		// 300 with direction -1 gives 230.
		return effect.aimX == 0 ? getTargetX(effect) + directionOf(effect) * 70 : effect.aimX;
	}

	private static int getPosY(Stage2 effect) {
		// A set aimY gets the same +30 offset that getTargetY adds to posY.
		return effect.aimY == 0 ? getTargetY(effect) : effect.aimY + 30;
	}

	private static void drawBurst(Stage2 effect, Graphics2 graphics) {
		int elapsed = effect.timer;
		int bx = getTargetX(effect);
		int by = getTargetY(effect);
		int ex = getPosX(effect);
		int ey = getPosY(effect);
		int layer = layerOf(effect);
		int dir = directionOf(effect);
		Sprite ih0 = loadSprite(0, "/ptkfx/v467.png", 100, 100);
		Sprite imgProjectile = loadSprite(1, "/ptkfx/v468.png", 240, 180);
		Sprite imgTrail = loadSprite(2, "/ptkfx/v469.png", 180, 80);
		Sprite imgImpact = loadSprite(3, "/ptkfx/v470.png", 240, 240);
		Sprite imgGround = loadSprite(4, "/ptkfx/v471.png", 260, 140);
		Sprite imgBurst = loadSprite(5, "/ptkfx/v472.png", 80, 140);
		Sprite ih6 = loadSprite(6, "/ptkfx/v473.png", 180, 180);
		// Phases over 56 ticks: a charge at the base until 14, a projectile from 5 to 27, a trail
		// travelling from base to end from 12 to 31, then a ground mark from 27 and an impact from
		// 29 to 51.
		if (elapsed <= 14) {
			drawSprite(ih0, elapsed / 2, bx, by - 42, 0, 3, graphics);
			drawSprite(ih6, elapsed / 3, bx - dir * 35, by - 70, layer, 3, graphics);
		}
		if (elapsed >= 5 && elapsed <= 27) {
			int projX = bx + dir * 34;
			int projY = by - 62;
			drawSprite(imgProjectile, (elapsed - 5) / 2, projX, projY, layer, 3, graphics);
		}
		if (elapsed >= 12 && elapsed <= 31) {
			int t = elapsed - 12;
			// The trail reaches the end point exactly at t = 19, which is elapsed 31.
			int px = interpolate(t, bx, ex, 19);
			int py = interpolate(t, by - 55, ey - 38, 19);
			drawSprite(imgTrail, t, px, py, layer, 3, graphics);
		}
		if (elapsed >= 27) {
			drawSprite(imgGround, (elapsed - 27) / 3, ex, ey, 0, 33, graphics);
		}
		if (elapsed >= 29 && elapsed <= 51) {
			drawSprite(imgImpact, (elapsed - 29) / 2, ex, ey - 42, 0, 3, graphics);
			drawSprite(imgBurst, (elapsed - 29) / 2, ex, ey, 0, 33, graphics);
		}
	}

	private static void drawSwarm(Stage2 effect, Graphics2 graphics) {
		int elapsed = effect.timer;
		int ex = getPosX(effect);
		int ey = getPosY(effect);
		Sprite dot1 = loadSprite(7, "/ptkfx/v474.png", 36, 48);
		Sprite dot2 = loadSprite(8, "/ptkfx/v475.png", 64, 36);
		Sprite imgFreeze = loadSprite(9, "/ptkfx/v476.png", 30, 30);
		Sprite imgField = loadSprite(10, "/ptkfx/v478.png", 110, 50);
		Sprite imgBeam = loadSprite(11, "/ptkfx/v490.png", 240, 34);
		if (elapsed >= 2) {
			drawSprite(imgBeam, elapsed / 2, ex, ey - 145, 0, 3, graphics);
		}
		if (elapsed >= 8) {
			// Five drops 41 px apart, centred on ex, each offset by 7 ticks in a 30-tick cycle.
			// While t is below 24 a drop falls 5 px a tick from ey-145 to ey-30; it then plays
			// splash frames 0 to 5 at ey-5.
			for (int i = 0; i < 5; i++) {
				int t = (elapsed + i * 7) % 30;
				int x1 = ex - 82 + i * 41;
				int y1 = ey - 145 + t * 5;
				if (t < 24) {
					drawSprite(dot1, t, x1, y1, 0, 3, graphics);
				} else {
					drawSprite(dot2, t - 24, x1, ey - 5, 0, 33, graphics);
				}
			}
		}
		if (elapsed >= 12) {
			drawSprite(imgField, (elapsed - 12) / 2, ex, ey, 0, 33, graphics);
			drawSprite(imgFreeze, (elapsed - 12) / 2, ex - 42, ey - 12, 0, 3, graphics);
			// This second freeze sprite runs two frames ahead of the first.
			drawSprite(imgFreeze, (elapsed - 8) / 2, ex + 38, ey - 8, 0, 3, graphics);
		}
	}

	private static void drawPulse(Stage2 effect, Graphics2 graphics) {
		Sprite ih0 = loadSprite(12, "/ptkfx/v477.png", 100, 120);
		int bx = getTargetX(effect);
		int by = getTargetY(effect);
		drawSprite(ih0, effect.timer / 2, bx, by - 58, layerOf(effect), 3, graphics);
	}

	private static void drawBlast(Stage2 effect, Graphics2 graphics) {
		int elapsed = effect.timer;
		int bx = getTargetX(effect);
		int by = getTargetY(effect);
		int ex = getPosX(effect);
		int ey = getPosY(effect);
		int dir = directionOf(effect);
		int layer = layerOf(effect);
		Sprite ih0 = loadSprite(13, "/ptkfx/p501.png", 240, 240);
		Sprite fx2 = loadSprite(14, "/ptkfx/p503.png", 140, 100);
		Sprite fx3 = loadSprite(15, "/ptkfx/p504.png", 220, 220);
		Sprite fx4 = loadSprite(16, "/ptkfx/p505.png", 120, 220);
		Sprite fx6 = loadSprite(17, "/ptkfx/p507.png", 220, 220);
		Sprite imgRing = loadSprite(18, "/ptkfx/p508.png", 200, 200);
		Sprite fx9 = loadSprite(19, "/ptkfx/p509.png", 220, 132);
		if (elapsed <= 10) {
			drawSprite(fx6, elapsed / 2, bx, by, 0, 33, graphics);
		}
		// Apex of the arc, 65 px ahead of the base and 135 above it. The projectile climbs to it
		// between ticks 10 and 31, and a second sprite flies from it to the end between ticks 21
		// and 39, so the two overlap.
		int ax = bx + dir * 65;
		int ay = by - 135;
		if (elapsed >= 10 && elapsed <= 31) {
			int t = elapsed - 10;
			int px = interpolate(t, bx, ax, 21);
			int py = interpolate(t, by - 50, ay, 21);
			drawSprite(imgRing, t, px - dir * 45, py + 20, layer, 3, graphics);
			drawSprite(ih0, t, px, py, layer, 3, graphics);
		}
		if (elapsed >= 21 && elapsed <= 39) {
			int t = elapsed - 21;
			int px = interpolate(t, ax, ex, 18);
			int py = interpolate(t, ay, ey - 30, 18);
			drawSprite(fx2, t, px, py, layer, 3, graphics);
		}
		if (elapsed >= 32 && elapsed <= 56) {
			drawSprite(fx3, (elapsed - 32) / 2, ex, ey - 30, layer, 3, graphics);
		}
		if (elapsed >= 28) {
			drawSprite(fx9, (elapsed - 28) / 5, ex, ey, 0, 33, graphics);
		}
		if (elapsed >= 55) {
			// Advances one frame per tick until the 72-tick duration ends, so about 17 frames are
			// shown.
			drawSprite(fx4, elapsed - 55, ex, ey, 0, 33, graphics);
		}
	}

	private static void drawSpiral(Stage2 effect, Graphics2 graphics) {
		int elapsed = effect.timer;
		int bx = getTargetX(effect);
		int by = getTargetY(effect);
		int ex = getPosX(effect);
		int ey = getPosY(effect);
		int dir = directionOf(effect);
		int layer = layerOf(effect);
		Sprite ih0 = loadSprite(20, "/ptkfx/p521.png", 240, 180);
		Sprite imgCharge = loadSprite(21, "/ptkfx/p522.png", 150, 150);
		Sprite imgProjectile = loadSprite(22, "/ptkfx/p523.png", 200, 200);
		Sprite imgAura = loadSprite(23, "/ptkfx/p524.png", 220, 220);
		Sprite imgPillar = loadSprite(24, "/ptkfx/p525.png", 280, 140);
		// Reuses the sheets that drawBlast caches in slots 17 and 18.
		Sprite fx3 = loadSprite(17, "/ptkfx/p507.png", 220, 220);
		Sprite fx7 = loadSprite(18, "/ptkfx/p508.png", 200, 200);
		int ax = bx + dir * 45;
		int ay = by - 135;
		if (elapsed <= 14) {
			drawSprite(fx3, elapsed / 2, bx, by, 0, 33, graphics);
			int t = elapsed;
			int px = interpolate(t, bx, ax, 14);
			int py = interpolate(t, by, ay, 14);
			drawSprite(fx7, t / 2, px - dir * 45, py + 25, layer, 3, graphics);
		}
		if (elapsed >= 15 && elapsed <= 28) {
			int t = elapsed - 15;
			// Holds at the apex while playing frames from index 3 onward, between the rise and the
			// flight to the end.
			drawSprite(ih0, 3 + t / 2, ax, ay, layer, 3, graphics);
		}
		if (elapsed >= 29 && elapsed <= 42) {
			int t = elapsed - 29;
			int px = interpolate(t, ax, ex, 13);
			int py = interpolate(t, ay, ey - 25, 13);
			drawSprite(imgProjectile, t, px, py, layer, 3, graphics);
		}
		// The landing sheets advance at different rates: every 4, 3 and 2 ticks.
		if (elapsed >= 40) {
			drawSprite(imgAura, (elapsed - 40) / 4, ex, ey, 0, 33, graphics);
			drawSprite(imgPillar, (elapsed - 40) / 3, ex, ey, 0, 33, graphics);
			drawSprite(imgCharge, (elapsed - 40) / 2, ex, ey - 30, 0, 3, graphics);
		}
	}

	private static void drawImpact(Stage2 effect, Graphics2 graphics) {
		Sprite imgDisc = loadSprite(25, "/ptkfx/p526.png", 196, 98);
		Sprite imgCore = loadSprite(26, "/ptkfx/p528.png", 220, 220);
		int bx = getTargetX(effect);
		int by = getTargetY(effect);
		// Reads the target's coordinates directly, so the core and the disc below it follow the
		// target for all 540 ticks, with frames wrapping in drawSprite.
		drawSprite(imgCore, effect.timer / 2, bx, by - 38, layerOf(effect), 3, graphics);
		drawSprite(imgDisc, effect.timer / 2, bx, by + 52, 0, 33, graphics);
	}

	public static void cinitclone() {
		// A fresh array discards every cached sprite.
		sprites = new Sprite[32];
	}

	public static void clears() {
		// loadSprite indexes this array, so cinitclone must run before the next draw.
		sprites = null;
	}
}
