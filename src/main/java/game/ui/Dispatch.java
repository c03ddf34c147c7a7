/*
 * Turns numeric effect ids into timed sprite animations. isEffectId lists the accepted ids, and
 * initEffect sets a new stage's timer, position and duration. tickEffect ends the stage when its
 * owner fails or its timer reaches duration, and drawEffect hands each id to one drawing routine.
 * Each routine turns the timer into frame indices and positions between an origin and a target.
 * Sprites load on first use into the shared static sprites array and are reused by slot, so
 * cinitclone must have run before any draw.
 */
package game.ui;

public final class Dispatch {
	// Lazily loaded effect sprites, indexed by slot
	private static Sprite[] sprites;

	private Dispatch()  { }

	static {
		// Runs once when the class loads, so the sprite cache exists before any draw call can
		// reach it.
		Static.regClass(119);
		cinitclone();
	}

	/**
	 * Accepts two closed ranges, 4017–4019 and 4024–4029, so 4020–4023 are rejected; every
	 * accepted id has a branch in drawEffect.
	 */
	public static boolean isEffectId(int type) {
		return type >= 4017 && type <= 4019
				|| type >= 4024 && type <= 4029;
	}

	/**
	 * Sets timer to -1. With an owner, it places the stage at the owner's x and half the owner's
	 * height above its y.
	 */
	public static void initEffect(Stage2 stage) {
		int type = stage.type;
		stage.timer = -1;
		if (stage.owner != null) {
			stage.x = stage.owner.ownerX;
			stage.y = stage.owner.ownerY - stage.owner.ownerHeight / 2;
		}
		// Durations are 56 for 4017, 65 for 4018 and 72 for 4024/4027; any other id, including
		// 4025/4028, falls through to 68.
		if (type == 4017)
			stage.duration = 56;
		else if (type == 4018)
			stage.duration = 65;
		else if (type == 4019 || type == 4026 || type == 4029) {
			// The three ids that follow their owner in tickEffect get the long 540 duration and
			// lifetime -1.
			stage.duration = 540;
			stage.lifetime = -1;
		} else if (type == 4024 || type == 4027)
			stage.duration = 72;
		else stage.duration = 68;
	}

	public static void tickEffect(Stage2 stage) {
		if (stage.owner != null) {
			// An owner warning or an owner timer at or below zero ends the effect at once,
			// skipping the duration check.
			if (stage.owner.updateWarning()  || stage.owner.ownerTimer <= 0) {
				stage.onStuck();
				return;
			}
			// Only these ids re-read the owner's position each tick; all others keep the position
			// set in initEffect.
			if (stage.type == 4019 || stage.type == 4026 || stage.type == 4029) {
				stage.x = stage.owner.ownerX;
				stage.y = stage.owner.ownerY - stage.owner.ownerHeight / 2;
			}
		}
		// Timer is only compared here, never changed; with duration 56 the stage ends on the tick
		// its timer reads 56.
		if (stage.timer >= stage.duration) stage.onStuck();
	}

	/**
	 * 4024/4027, 4025/4028 and 4026/4029 each share one routine; an id with no branch draws
	 * nothing.
	 */
	public static void drawEffect(Stage2 stage, Graphics2 graphics) {
		int type = stage.type;
		if (type == 4017) drawWave(stage, graphics);
		else if (type == 4018) drawVolley(stage, graphics);
		else if (type == 4019)
			drawPulse(stage, graphics);
		else if (type == 4024 || type == 4027) drawBlast(stage, graphics);
		else if (type == 4025 || type == 4028)
			drawSweep(stage, graphics);
		else if (type == 4026 || type == 4029) drawHalo(stage, graphics);
	}

	/**
	 * Loads slot i on its first request and returns it. If the loader returns null, the slot stays
	 * empty and a later call tries again. w and h only matter on that first load.
	 */
	private static Sprite loadSprite(int i, String spritePath, int w, int h) {
		if (sprites[i] == null) {
			ImageLoader2 imageLoader = ImageLoader2.loadFromPath(spritePath);
			if (imageLoader != null) sprites[i] = new Sprite(imageLoader, w, h);
		}
        return sprites[i];
	}

	private static void drawFrame(Sprite sprite, int frame, int x, int y,
                                  int orientation, int anchor, Graphics2 graphics) {
		// A missing or empty sprite is skipped, so a failed load leaves a gap rather than an
		// exception. The frame index wraps, so frame 13 of a 10-frame sprite draws frame 3 and
		// open-ended phases loop.
		if (sprite == null || sprite.frameCount <= 0) return;
		sprite.drawFrame(frame % sprite.frameCount, x, y, orientation,
                anchor, graphics);
	}

	/**
	 * Clamps timer to [0, duration] and interpolates in integers, e.g. lerp(5, 0, 100, 20) =
	 * 100*5/20 = 25. A non-positive duration returns start, avoiding division by zero.
	 */
	private static int lerp(int timer, int start, int end, int duration) {
		if (duration <= 0) return start;
		if (timer < 0) timer = 0;
		else if (timer > duration) timer = duration;
		return start + (end - start) * timer / duration;
	}

	/**
	 * A nonzero targetX right of x gives 1 and left of x gives -1. A zero targetX, or one equal to
	 * x, falls back to facing, where 0 means -1 and anything else 1.
	 */
	private static int direction(Stage2 stage) {
		if (stage.targetX != 0 && stage.targetX > stage.x) return 1;
		else if (stage.targetX != 0 && stage.targetX < stage.x) return -1;
		return stage.facing == 0 ? -1 : 1;
	}

	/**
	 * Gives the orientation passed to drawFrame: 0 when direction is 1, otherwise 2.
	 */
	private static int facingIndex(Stage2 stage) {
		return direction(stage) > 0 ? 0 : 2;
	}

	private static int originX(Stage2 stage) {
		return (stage.owner != null ? stage.owner.ownerX : stage.x);
	}

	/**
	 * Without an owner, the origin is 30 below the stage's y, matching the +30 that targetY adds
	 * to an explicit target.
	 */
	private static int originY(Stage2 stage) {
		return (stage.owner != null ? stage.owner.ownerY : stage.y + 30);
	}

	/**
	 * A zero targetX counts as no target, so the effect lands 70 ahead of the origin; origin 200
	 * facing left gives 130.
	 */
	private static int targetX(Stage2 stage) {
		return (stage.targetX == 0 ? originX(stage) + direction(stage) * 70
                : stage.targetX);
	}

	/**
	 * A zero targetY uses the origin height, so an untargeted effect lands level with its source.
	 */
	private static int targetY(Stage2 stage) {
		return stage.targetY == 0 ? originY(stage) : stage.targetY + 30;
	}

	/**
	 * Schedule by timer: sprite and backSprite for 0–14, frontSprite for 5–27, the projectile for
	 * 12–31, groundSprite from 27 on, and both impact sprites for 29–51.
	 */
	private static void drawWave(Stage2 stage, Graphics2 graphics) {
		int timer = stage.timer;
		int startX = originX(stage);
		int startY = originY(stage);
		int endX = targetX(stage);
		int endY = targetY(stage);
		int facing = facingIndex(stage);
		int dir = direction(stage);
		Sprite sprite = loadSprite(0, "/ptkfx/v467.png", 100, 100);
		Sprite frontSprite = loadSprite(1, "/ptkfx/v468.png", 240, 180);
		Sprite projectileSprite = loadSprite(2, "/ptkfx/v469.png", 180, 80);
		Sprite impactSprite = loadSprite(3, "/ptkfx/v470.png", 240, 240);
		Sprite groundSprite = loadSprite(4, "/ptkfx/v471.png", 260, 140);
		Sprite impactGroundSprite = loadSprite(5, "/ptkfx/v472.png", 80, 140);
		Sprite backSprite = loadSprite(6, "/ptkfx/v473.png", 180, 180);
		if (timer <= 14) {
			drawFrame(sprite, timer / 2, startX, startY - 42, 0, 3, graphics);
			drawFrame(backSprite, timer / 3, startX - dir * 35, startY - 70, facing, 3, graphics);
		}
		if (timer >= 5 && timer <= 27)
			drawFrame(frontSprite, (timer - 5) / 2, startX + dir * 34, startY - 62, facing, 3, graphics);
		// The projectile crosses from origin to target in 19 ticks; at timer 21 it is 9/19 of the
		// way, and at 31 it reaches endX.
		if (timer >= 12 && timer <= 31)
			drawFrame(projectileSprite, timer - 12, lerp(timer - 12, startX, endX, 19),
                    lerp(timer - 12, startY - 55, endY - 38, 19), facing,
                    3, graphics);
		// With no upper bound, this sprite loops until tickEffect ends the stage.
		if (timer >= 27) drawFrame(groundSprite, (timer - 27) / 3, endX, endY, 0, 33, graphics);
		if (timer >= 29 && timer <= 51) {
			drawFrame(impactSprite, (timer - 29) / 2, endX, endY - 42, 0, 3, graphics);
			drawFrame(impactGroundSprite, (timer - 29) / 2, endX, endY, 0, 33, graphics);
		}
	}

	/**
	 * Draws only around the target and uses no origin.
	 */
	private static void drawVolley(Stage2 stage, Graphics2 graphics) {
		int timer = stage.timer;
		int endX = targetX(stage);
		int endY = targetY(stage);
		Sprite sprite = loadSprite(7, "/ptkfx/v474.png", 36, 48);
		Sprite landSprite = loadSprite(8, "/ptkfx/v475.png", 64, 36);
		Sprite sparkSprite = loadSprite(9, "/ptkfx/v476.png", 30, 30);
		Sprite groundSprite = loadSprite(10, "/ptkfx/v478.png", 110, 50);
		Sprite skySprite = loadSprite(11, "/ptkfx/v490.png", 240, 34);
		if (timer >= 2) drawFrame(skySprite, timer / 2, endX, endY - 145, 0, 3, graphics);
		if (timer >= 8) {
			// Five staggered drops falling from above the target
			for (int n = 0; n < 5; n++) {
				// Each drop runs a 30-tick cycle offset by 7 per index: 24 falling frames moving 5
				// pixels each, then 6 landing frames. At timer 10, drop 2 gets (10+14)%30 = 24,
				// its first landing frame.
				int frame = (timer + n * 7) % 30;
				// Drops sit 41 apart, centred on the target, from endX-82 to endX+82.
				int dropX = endX - 82 + n * 41;
				int dropY = endY - 145 + frame * 5;
				if (frame < 24) drawFrame(sprite, frame, dropX, dropY, 0, 3, graphics);
				else drawFrame(landSprite, frame - 24, dropX, endY - 5, 0, 33, graphics);
			}
		}
		if (timer >= 12) {
			drawFrame(groundSprite, (timer - 12) / 2, endX, endY, 0, 33, graphics);
			drawFrame(sparkSprite, (timer - 12) / 2, endX - 42, endY - 12, 0, 3, graphics);
			// This uses timer-8, so the second spark runs two frames ahead of the first.
			drawFrame(sparkSprite, (timer - 8) / 2, endX + 38, endY - 8, 0, 3, graphics);
		}
	}

	private static void drawPulse(Stage2 stage, Graphics2 graphics) {
		Sprite sprite = loadSprite(12, "/ptkfx/v477.png", 100, 120);
		int x = originX(stage);
		int y = originY(stage);
		drawFrame(sprite, stage.timer / 2, x, y - 58, facingIndex(stage), 3, graphics);
	}

	private static void drawBlast(Stage2 stage, Graphics2 graphics) {
		int timer = stage.timer;
		int startX = originX(stage);
		int startY = originY(stage);
		int endX = targetX(stage);
		int endY = targetY(stage);
		int dir = direction(stage);
		int facing = facingIndex(stage);
		Sprite sprite = loadSprite(13, "/ptkfx/p501.png", 240, 240);
		Sprite projectileSprite = loadSprite(14, "/ptkfx/p503.png", 140, 100);
		Sprite impactSprite = loadSprite(15, "/ptkfx/p504.png", 220, 220);
		Sprite finishSprite = loadSprite(16, "/ptkfx/p505.png", 120, 220);
		Sprite castSprite = loadSprite(17, "/ptkfx/p507.png", 220, 220);
		Sprite trailSprite = loadSprite(18, "/ptkfx/p508.png", 200, 200);
		Sprite groundSprite = loadSprite(19, "/ptkfx/p509.png", 220, 132);
		if (timer <= 10) drawFrame(castSprite, timer / 2, startX, startY, 0, 33, graphics);
		// The peak sits 65 ahead of the origin and 135 above it. The rise (10–31) and the
		// projectile from peak to target (21–39) overlap for ticks 21–31.
		int peakX = startX + dir * 65;
		int peakY = startY - 135;
		if (timer >= 10 && timer <= 31) {
			int riseX = lerp(timer - 10, startX, peakX, 21);
			int riseY = lerp(timer - 10, startY - 50, peakY, 21);
			drawFrame(trailSprite, timer - 10, riseX - dir * 45, riseY + 20, facing, 3, graphics);
			drawFrame(sprite, timer - 10, riseX, riseY, facing, 3, graphics);
		}
		if (timer >= 21 && timer <= 39)
			drawFrame(projectileSprite, timer - 21, lerp(timer - 21, peakX, endX, 18),
                    lerp(timer - 21, peakY, endY - 30, 18), facing,
                    3, graphics);
		if (timer >= 32 && timer <= 56)
			drawFrame(impactSprite, (timer - 32) / 2, endX, endY - 30, facing, 3, graphics);
		// Starts at 28 with no end, advancing one frame every 5 ticks and looping.
		if (timer >= 28) drawFrame(groundSprite, (timer - 28) / 5, endX, endY, 0, 33, graphics);
		if (timer >= 55) drawFrame(finishSprite, timer - 55, endX, endY, 0, 33, graphics);
	}

	/**
	 * Same layout as drawBlast with a peak 45 ahead: rise for 0–14, peak sprite for 15–28 starting
	 * at frame 3, and strike from 29–42. Ground and impact sprites start at 40.
	 */
	private static void drawSweep(Stage2 stage, Graphics2 graphics) {
		int timer = stage.timer;
		int startX = originX(stage);
		int startY = originY(stage);
		int endX = targetX(stage);
		int endY = targetY(stage);
		int dir = direction(stage);
		int facing = facingIndex(stage);
		Sprite sprite = loadSprite(20, "/ptkfx/p521.png", 240, 180);
		Sprite impactSprite = loadSprite(21, "/ptkfx/p522.png", 150, 150);
		Sprite projectileSprite = loadSprite(22, "/ptkfx/p523.png", 200, 200);
		Sprite groundSprite = loadSprite(23, "/ptkfx/p524.png", 220, 220);
		Sprite wideGroundSprite = loadSprite(24, "/ptkfx/p525.png", 280, 140);
		// Slots 17 and 18 use the same files and sizes as drawBlast, so both routines share these
		// cached sprites.
		Sprite castSprite = loadSprite(17, "/ptkfx/p507.png", 220, 220);
		Sprite trailSprite = loadSprite(18, "/ptkfx/p508.png", 200, 200);
		int peakX = startX + dir * 45;
		int peakY = startY - 135;
		if (timer <= 14) {
			drawFrame(castSprite, timer / 2, startX, startY, 0, 33, graphics);
			int riseX = lerp(timer, startX, peakX, 14);
			int riseY = lerp(timer, startY, peakY, 14);
			drawFrame(trailSprite, timer / 2, riseX - dir * 45, riseY + 25, facing, 3, graphics);
		}
		if (timer >= 15 && timer <= 28)
			drawFrame(sprite, 3 + (timer - 15) / 2, peakX, peakY, facing, 3, graphics);
		if (timer >= 29 && timer <= 42)
			drawFrame(projectileSprite, timer - 29, lerp(timer - 29, peakX, endX, 13),
                    lerp(timer - 29, peakY, endY - 25, 13), facing, 3,
                    graphics);
		if (timer >= 40) {
			drawFrame(groundSprite, (timer - 40) / 4, endX, endY, 0, 33, graphics);
			drawFrame(wideGroundSprite, (timer - 40) / 3, endX, endY, 0, 33, graphics);
			drawFrame(impactSprite, (timer - 40) / 2, endX, endY - 30, 0, 3, graphics);
		}
	}

	/**
	 * Draws auraSprite 38 above the origin, turned by facing, and the other sprite 52 below with a
	 * fixed orientation.
	 */
	private static void drawHalo(Stage2 stage, Graphics2 graphics) {
		Sprite sprite = loadSprite(25, "/ptkfx/p526.png", 196, 98);
		Sprite auraSprite = loadSprite(26, "/ptkfx/p528.png", 220, 220);
		int x = originX(stage);
		int y = originY(stage);
		drawFrame(auraSprite, stage.timer / 2, x, y - 38, facingIndex(stage), 3, graphics);
		drawFrame(sprite, stage.timer / 2, x, y + 52, 0, 33, graphics);
	}

	/**
	 * Allocates 32 empty slots, of which 0–26 are used; calling it again discards every loaded
	 * sprite.
	 */
	public static void cinitclone() { sprites = new Sprite[32]; }

	/**
	 * loadSprite indexes the array directly, so cinitclone must run again before the next draw.
	 */
	public static void clears() { sprites = null; }
}
