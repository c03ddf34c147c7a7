/*
 * Models a world object whose type picks its sprite sheet, and moves it each tick. The object
 * either hops in along an arc or flies straight to a spawn point. Once those scripted steps run
 * out, update starts a straight flight toward a target actor or an exit point, and flags the
 * object removed when that flight ends. The object is also removed after lifetimeSec seconds, or
 * when trigger opens its dialog. draw reads the position and bob state left by update and wobble,
 * and measures sprite size and animation lazily on first use.
 */
package game10;

public final class Creature extends Actor {
	/**
	 * Spawns with a hop. The start is clamped 48 px inside the world bounds, the sideways step is
	 * random and the vertical step is negative. With moveMode 0, update adds 2 to stepY each tick,
	 * so the path bends into an arc over stepsLeft ticks.
	 */
	public Creature(short id, byte kind, String label, int startX, int startY,
			short sprite, byte style) {
		netId = id;
		type = kind;
		name = label;
		if (startX < 48) { startX = 48; }
		if (startX > GameState2.worldBounds.width - 48) {
			startX = GameState2.worldBounds.width - 48;
		}
		if (startY < 48) { startY = 48; }
		if (startY > GameState2.worldBounds.height - 48) {
			startY = GameState2.worldBounds.height - 48;
		}
		x = startX;
		y = startY;
		spriteId = sprite;
		textStyle = style;
		// -1 marks the sprite size as not yet measured; draw fills it from the image on first use.
		spriteHeight = -1;
		spriteWidth = -1;
		stepX = MathUtil.randomRange(1, 5);
		stepY = -MathUtil.randomSpan(3, 10);
		stepsLeft = MathUtil.randomSpan(5, 12);
		speedDivisor = 16;
		bobSpeed = 4;
		heightBonus = 0;
		// These two type 4 sprites get heightBonus, which lowers the extra image that draw places
		// under a landed creature.
		if (type == 4 && (sprite == 10 || sprite == 286)) {
			heightBonus = 20;
		}
		spawnMillis = GameState2.timeMillis;
		lifetimeSec = 60;
		hurt = false;
		moveMode = 0;
	}

	/**
	 * Spawns flying in a straight line to (destX, destY) with no arc. The trip is split into count
	 * = distance / 8 steps, at least 1. For example, if distance reports 80 for dx 80 and dy 1,
	 * count is 10 and the step is (8, 0).
	 */
	public Creature(short id, byte kind, String label, int startX, int startY,
			short sprite, byte style, int destX, int destY) {
		netId = id;
		type = kind;
		name = label;
		if (startX < 48) { startX = 48; }
		if (startX > GameState2.worldBounds.width - 48) {
			startX = GameState2.worldBounds.width - 48;
		}
		if (startY < 48) { startY = 48; }
		if (startY > GameState2.worldBounds.height - 48) {
			startY = GameState2.worldBounds.height - 48;
		}
		x = startX;
		y = startY;
		spriteId = sprite;
		textStyle = style;
		spriteHeight = -1;
		spriteWidth = -1;
		speedDivisor = 8;
		spawnMillis = GameState2.timeMillis;
		lifetimeSec = 60;
		hurt = false;
		moveMode = 1;
		int dxl; int dyl; int count;
		// After clamping, startX and startY are reused below to hold the per-step deltas.
		dxl = destX - startX;
		dyl = destY - startY;
		// Zero deltas become 1, so neither axis passes zero into distance.
		if (dyl == 0) { dyl = 1; }
		if (dxl == 0) { dxl = 1; }
		if ((count = distance(dxl, dyl) / speedDivisor) == 0) { count = 1; }
		startX = dxl / count;
		startY = dyl / count;
		if (MathUtil.absValue(startX) > MathUtil.absValue(dxl)) {
			startX = dxl;
		}
		if (MathUtil.absValue(startY) > MathUtil.absValue(dyl)) {
			startY = dyl;
		}
		stepsLeft = count;
		stepX = startX;
		stepY = startY;
	}

	public final void draw(ScreenGraphics gfx) {
		// While exiting, x was shifted by the navigation scroll in update; the scroll is added
		// back here and only the bare sprite is drawn.
		if (exiting) {
			drawSprite(gfx, NavScreen.firstNav.scrollX + x, y);
			return;
		}
		ImageCursor sprite = pickSprite();
		if (!animInit) { loadAnimation(sprite); }
		if (sprite != null && sprite.source != null) {
			if (spriteWidth < 0) {
				spriteWidth = GameImage.scaledWidth(sprite.source.image);
			}
			if (spriteHeight < 0) {
				spriteHeight = GameImage.scaledHeight(sprite.source.image);
			}
			int baseY;
			baseY = y;
			// A landed creature, with no scripted steps left, gets HudPanel.image15 underneath,
			// moved by the bob offset and heightBonus.
			if (stepsLeft <= 0) {
				gfx.drawImage(HudPanel.image15, x,
						y - bobOffset / 10 - 4 + heightBonus,
						33);
			}
			if (animation != null) {
				int frame; AnimatedSprite sheet;
				// Advances one frame every 3 animation ticks, wrapping by frameCount; the guard
				// below falls back to frame 0 if the result is out of range.
				frame = GameState2.animTick / 3
						% animation.frameCount;
				sheet = animation;
				sheet.drawFrame(
						frame > sheet.frameCount - 1 ? 0
								: frame, x, y, 0, 3, gfx);
			}
			else if (bobOffset / 10 != 0) {
				// While bobbing, bobOffset/10 trims rows from the bottom of the sprite. Within
				// wobble's range that value is between -5 and 0; for example, bobOffset -37 trims
				// 3 rows.
				gfx.drawRegion(sprite.source, 0, 0, spriteWidth,
						spriteHeight + bobOffset / 10, 0, x, baseY,
						33);
			}
			else {
				gfx.drawImage(sprite.source, x, baseY,
						33);
			}
		}
		// In BattleScreen mode 1 the name label is drawn, except for the two type 4 sprites that
		// also get heightBonus; otherwise only a pending hit count shows.
		if (BattleScreen.mode == 1) {
			if (type == 4
					&& (spriteId == 10 || spriteId == 286)) { return; }
			byte labelStyle;
			labelStyle = 0;
			if (type == 3) { labelStyle = textStyle; }
			drawLabel(gfx, labelStyle, 0);
		}
		else if (hitCount > 0) {
			HudPanel.drawOutlinedText(gfx, new StringBuffer()
					.append("( ").append(hitCount)
					.append(" )").toString(), x,
					y - labelOffset - spriteHeight - 18, 2, 6, 7);
		}
	}

	/**
	 * Draws only the sprite, as an animated frame or still image, at the given point with anchor
	 * 3, and skips when no sprite or image is available yet.
	 */
	public final void drawSprite(ScreenGraphics gfx, int x, int y) {
		ImageCursor sprite;
		if ((sprite = pickSprite()) == null) {
			return;
		}
		if (sprite.source == null) {
			return;
		}
		if (!animInit) { loadAnimation(sprite); }
		if (animation != null) {
			int frame; AnimatedSprite sheet;
			frame = GameState2.animTick / 3
					% animation.frameCount;
			sheet = animation;
			sheet.drawFrame(
					frame > sheet.frameCount - 1 ? 0
							: frame, x, y, 0, 3, gfx);
		}
		else {
			if (spriteHeight == 0) {
				spriteHeight = GameImage
						.scaledHeight(sprite.source.image);
			}
			gfx.drawImage(sprite.source, x, y,
					3);
		}
	}
	/**
	 * An image at least twice as tall as it is wide is treated as a vertical strip of square
	 * frames; for example, 32x96 gives 32x32 frames. animInit is set only once the image exists,
	 * so a sprite still loading is retried on the next draw.
	 */
	private void loadAnimation(ImageCursor sprite) {
		int frameSize;
		if (sprite != null) {
			if (sprite.source != null) {
				frameSize = GameImage.scaledWidth(
						sprite.source.image);
				if (GameImage.scaledHeight(
						sprite.source.image)
						/ 2 >= frameSize) {
					animation = new AnimatedSprite(
							sprite.source, frameSize,
							frameSize);
				}
				animInit = true;
				spriteHeight = frameSize;
			}
		}
	}
	/**
	 * Stacks text above the sprite top: the name 18 px up (for part 0 only), then, while hits are
	 * pending, the hit count 28 px up and subLabel 38 px up. Nothing is drawn while
	 * WorldScreen.isBlocked(0) holds.
	 */
	public final void drawLabel(ScreenGraphics gfx, byte style,
			int part) {
		if (WorldScreen.isBlocked((byte) 0)) {
			return;
		}
		if (part == 0) {
			HudPanel.getTextStyle(textStyle).drawText(gfx,
					name, x,
					y - labelOffset
							- spriteHeight - 18,
					2);
		}
		if (hitCount > 0) {
			HudPanel.drawOutlinedText(gfx, new StringBuffer()
					.append("( ").append(hitCount)
					.append(" )").toString(), x,
					y - labelOffset - spriteHeight - 28, 2, 6, 7);
			HudPanel.drawOutlinedText(gfx, subLabel, x,
					y - labelOffset - spriteHeight - 38, 2, 5, 7);
		}
	}

	/**
	 * Maps type to a SpriteCache sheet, and type 99 uses the shared fallbackSprite. A negative
	 * spriteId or an unlisted type gives null, which both draw methods skip.
	 */
	private ImageCursor pickSprite() {
		if (spriteId < 0) {
			return null;
		}
		if (type == 99) {
			return fallbackSprite;
		}
		if (type == 3) {
			return SpriteCache.get(spriteId,
					SpriteCache.monsterSheet,
					(short) 3000);
		}
		if (type == 4) {
			return SpriteCache.get(spriteId,
					SpriteCache.itemSheet, (short) 2000);
		}
		if (type == 5) {
			return SpriteCache.get(spriteId,
					SpriteCache.npcSheet, (short) 6000);
		}
		if (type == 7) {
			return SpriteCache.get(spriteId,
					SpriteCache.effectSheet,
					(short) 6500);
		}
		if (type == 109) {
			return SpriteCache.get(spriteId,
					SpriteCache.objectSheet,
					(short) 23000);
		}
		if (type == 105) {
			return SpriteCache.get(spriteId,
					SpriteCache.tileSheet, (short) 20000);
		}
		return null;
	}
	public final void drawName(ScreenGraphics gfx, int x, int y) {
		HudPanel.drawStyledText(gfx, name, x + 48, y, 1,
				textStyle);
	}
	public final void update() {
		if (removed) {
			return;
		}
		// Scripted phase: moves by the step, and in moveMode 0 adds 2 to stepY, so an upward start
		// slows, turns and falls.
		if (stepsLeft > 0) {
			x += stepX;
			y += stepY;
			if (moveMode == 0) { stepY += 2; }
			stepsLeft--;
		}
		// This runs on every tick where stepsLeft is 0, including ticks during the final flight.
		if (stepsLeft == 0 && WorldScreen.tutorialStep == 8) {
			TutorialHint.advance(false);
		}
		// Final flight: the step stays fixed, and removal is flagged once walkSteps ticks (count +
		// 1) have passed.
		if (moving) {
			walkTicks++;
			x += stepX;
			y += stepY;
			if (walkTicks >= walkSteps) {
				removed = true;
			}
		}
		else if (stepsLeft <= 0) {
			// With scripted steps used up, a target or exit point starts the final flight. The
			// step count then uses divisor 8 instead of the 16 set for hopping spawns.
			if (stepsLeft == 0) {
				speedDivisor = 8;
			}
			if (target != null) {
				// Aims at the target's vertical middle, captured once; later moves of the target
				// are not followed.
				targetX = target.x;
				targetY = target.y
						- target.spriteHeight / 2;
				int dxl; int dyl; int count;
				dxl = targetX - x;
				dyl = targetY - y;
				if (dyl == 0) { dyl = 1; }
				if (dxl == 0) { dxl = 1; }
				if ((count = distance(dxl, dyl) / speedDivisor) == 0) {
					count = 1;
				}
				stepX = dxl / count;
				stepY = dyl / count;
				if (MathUtil.absValue(stepX) > MathUtil.absValue(dxl)) {
					stepX = dxl;
				}
				if (MathUtil.absValue(stepY) > MathUtil.absValue(dyl)) {
					stepY = dyl;
				}
				walkTicks = 0;
				walkSteps = count + 1;
				stepsLeft = 0;
				moving = true;
			}
			// When both a target and an exit point exist, this block runs second and its path
			// replaces the target's.
			if (exitPoint != null) {
				if (exitPoint.z == 0) {
					// The exit point's z chooses the destination: 40 px left of screen center or
					// 100 px right, both at y 60.
					targetX = GameCanvas.centerX - 40;
				}
				else {
					targetX = GameCanvas.centerX
							+ 100;
				}
				targetY = 60;
				// Shifts x by the navigation scroll before aiming at the screen-relative point;
				// draw adds the scroll back while exiting.
				x -= NavScreen.firstNav.scrollX;
				int dxl; int dyl; int count;
				dxl = targetX - x;
				dyl = targetY - y;
				if (dyl == 0) { dyl = 1; }
				if (dxl == 0) { dxl = 1; }
				if ((count = distance(dxl, dyl) / speedDivisor) == 0) {
					count = 1;
				}
				stepX = dxl / count;
				stepY = dyl / count;
				if (MathUtil.absValue(stepX) > MathUtil.absValue(dxl)) {
					stepX = dxl;
				}
				if (MathUtil.absValue(stepY) > MathUtil.absValue(dyl)) {
					stepY = dyl;
				}
				walkTicks = 0;
				walkSteps = count + 1;
				stepsLeft = 0;
				moving = true;
				exiting = true;
			}
		}
		if (hurt) {
			// The hurt flag set by trigger clears after 41 ticks.
			flashTimer++;
			if (flashTimer > 40) {
				hurt = false;
				flashTimer = 0;
			}
		}
		// Compares whole seconds since spawn, so with lifetimeSec 60 removal comes 60000 ms after
		// spawnMillis.
		if ((GameState2.timeMillis - spawnMillis) / 1000L >= lifetimeSec) {
			removed = true;
		}
		if (GameState4.state == 4) {
			wobble();
		}
		// The hit count drops by one per elapsed second. Adding 1000 to lastHitTime, instead of
		// setting it to now, keeps the one-second cadence when ticks run late; for example, 3
		// pending hits fade over about 3 s.
		if (hitCount > 0
				&& (GameState2.timeMillis
						- lastHitTime) > 1000L) {
			hitCount--;
			lastHitTime += 1000L;
		}
	}
	/**
	 * Moves bobOffset by bobSpeed, which is ±4, with a 1 in 40 chance per call of a random
	 * direction. The flips at the limits keep it between -54 and 4 once it is inside that range.
	 */
	public final void wobble() {
		if (MathUtil.randomBelow(40) == 0) {
			if (MathUtil.randomBelow(2) == 0) {
				bobSpeed = 4;
			}
			else {
				bobSpeed = -4;
			}
		}
		if (bobOffset > 0 && bobSpeed > 0) {
			bobSpeed = -4;
		}
		else if (bobOffset < -50 && bobSpeed < 0) {
			bobSpeed = 4;
		}
		bobOffset += bobSpeed;
	}
	public final void flee() {
		trigger(2);
	}
	/**
	 * Does nothing once removed. When a dialog body exists and the subLabel check passes, it shows
	 * a dialog titled with the name and removes the creature. Otherwise it sends netId and type to
	 * the network and sets hurt.
	 */
	public final void trigger(int code) {
		if (removed) {
			return;
		}
		if (subLabel == "" && dialogBody != null) {
			Dialog dialog;
			(dialog = new Dialog()).configure((byte) 1,
					name, Strings.promptTitle,
					dialogBody, (short) -1);
			GameState2.pushDialog(dialog);
			removed = true;
		}
		else {
			Network.getInstance().sendInteract(netId, type);
			hurt = true;
		}
	}
	/**
	 * Sprite for type 99, shared by all creatures and reset by clears.
	 */
	public static ImageCursor fallbackSprite;
	/**
	 * True during the final flight toward a target or exit point.
	 */
	private boolean moving;
	private long spawnMillis;
	private int walkTicks;
	public byte tier;
	private int walkSteps;
	/**
	 * Set when the final flight heads for an exit point; it switches draw to scroll-relative
	 * drawing.
	 */
	private boolean exiting = false;
	private AnimatedSprite animation = null;
	/**
	 * Set once loadAnimation has seen a loaded image; animation stays null for single-frame
	 * images.
	 */
	private boolean animInit = false;
	private int flashTimer;
	/**
	 * 0 adds the falling arc to scripted steps; 1 moves in a straight line.
	 */
	private byte moveMode;
	public int bonus;
	/**
	 * Ticks left in the scripted spawn movement; 0 or below means the creature has landed.
	 */
	private int stepsLeft;
	static {
		Static.regClass(94);
		cinitclone();
	}
	public static void cinitclone() 
	{
	}
	public static void clears() {
		fallbackSprite = null;
	}

}
