package game9;

/**
 * A short-lived attack or effect object. Its kind and variant pick sprites, timing and motion in
 * setup, and the particles list holds sub-parts spawned there.
 */
public final class AttackPattern extends ChaserEntity {
	private byte variant = 0;
	private ObjectList particles = new ObjectList();
	private ObjectList debris = new ObjectList();
	private int animDelay = 0;
	private int patternIndex = 0;
	private int preFireWait;
	private Actor target12;
	private boolean active = true;
	private int[] frameIds;
	private int[][] frameTable4;
	private long startTime6;
	private int burstCount = 0;
	private int startVariant = 0;
	private int burstMin;
	private int burstMax;

	// Sets up sprites, timing and motion according to the effect kind.
	private void setup() {
		// The offset from the start position to the target point. Cases that move the target point
		// must recompute these before aiming.
		int dx = targetX - x;
		int dy = targetY - y;
		// Nothing runs after this switch, so break and return end setup the same way. Kinds with
		// no case here, and kinds 129 and 166, leave every field as it was.
		switch (kind) {
			case 0:
				frameDelay = 2;
				duration = 6;
				headPart = new AnimatedSprite(3, 30, 50);
				if (variant == 1) {
					duration = 5;
					headPart = new AnimatedSprite(449, 5);
					return;
				}
				break;
			case 1:
				frameDelay = 1;
				duration = 4;
				headPart = new AnimatedSprite(6, 38, 38);
				return;
			case 2:
				headPart = new AnimatedSprite(195, 40, 27, 40, 27);
				bodyPart = new AnimatedSprite(32, 45, 45, 34, 34);
				duration = 5;
				return;
			case 3:
				headPart = new AnimatedSprite(18, 20, 21);
				frameDelay = 1;
				duration = 4;
				return;
			case 4:
				headPart = new AnimatedSprite(19, 50, 54, 35, 38);
				if (variant > 0) {
					headPart = new AnimatedSprite(107, 50, 54, 38, 41);
					// The companion effect gets variant - 1, so variant 1 passes 0 and variant 2
					// passes 1.
					WorldScreen.addTimedEffect((short) 47, (byte) (variant - 1), x, y, facing, owner);
				}
				frameDelay = 1;
				duration = 5;
				return;
			case 5:
				headPart = new AnimatedSprite(21, 20, 21);
				frameDelay = 1;
				duration = 4;
				return;
			case 6:
				speed = 100;
				headPart = new AnimatedSprite(298, 24, 24, 6);
				if (variant == 1 || variant == 2 || variant == 3) {
					if (variant == 2 || variant == 3) {
						headPart = new AnimatedSprite(299, 26, 26, 2);
					}
					bodyPart = new AnimatedSprite(27, 24, 24);
					if (variant == 3) {
						legPart = new AnimatedSprite(326, 26, 26, 3);
					}
				}
				if (owner != null) {
					// The layer comes from the owner only when there is one. Otherwise the current
					// layer is kept.
					layer = owner.layer;
				}
				frameDelay = 1;
				duration = MathUtil.randomRange(12, 20);
				// position is kept in hundredths from here on
				x *= 100;
				y *= 100;
				initScaledMotion();
				return;
			case 7:
				followTarget = owner;
				headPart = new AnimatedSprite(12, 15, 15);
				speed = 24;
				duration = 20;
				y -= 6;
				if (facing == 0) {
					x -= 20;
				} else {
					x += 20;
				}
				// y is taken from followTarget, which is owner, so kinds 7 and 51 need a non-null
				// owner. This assignment replaces the earlier y adjustment.
				y = followTarget.y - followTarget.height / 2;
				return;
			case 8:
				headPart = new AnimatedSprite(30, 38, 38);
				frameDelay = 2;
				duration = 6;
				return;
			case 9:
				headPart = new AnimatedSprite(34, 62, 64, 45, 46);
				frameDelay = 2;
				duration = 6;
				return;
			case 10:
				headPart = new AnimatedSprite(15 + MathUtil.randomInt(3), 55, 55, 40, 40);
				frameDelay = 2;
				duration = 6;
				return;
			case 11:
				{
					// The sprite id is 14 plus twice the random value: 14 when that value is 0, 16
					// when it is 1. Only id 14 is built without the second size pair.
					variant = (byte) (14 + (MathUtil.randomInt(2) << 1));
					Particle particle = new Particle();
					particle.x = x;
					particle.y = y;
					particle.lifeLeft = 6;
					if (variant == 14) {
						particle.sprite = new AnimatedSprite(variant, 55, 55);
					} else {
						particle.sprite = new AnimatedSprite(variant, 55, 55, 40, 40);
					}
					particles.add(particle);
					frameDelay = 2;
					duration = 6;
					WorldScreen.addTimedEffect((short) 93, 0, x, y, facing, owner);
					return;
				}
			case 12:
				headPart = new AnimatedSprite(36, 28, 28);
				if (variant == 1) {
					headPart = new AnimatedSprite(106, 28, 28);
					WorldScreen.addTimedEffect((short) 36, 0, x, y, facing, owner);
				}
				frameDelay = 2;
				duration = 6;
				return;
			case 13:
				{
					// A live target overrides the stored target point, aiming at half its height.
					// dx and dy must then be recomputed, because the values from the top of the
					// method used the old point.
					if (target12 != null) {
						targetX = target12.x;
						targetY = target12.y - target12.height / 2;
					}
					dx = targetX - x;
					dy = targetY - y;
					if (variant != 3 && variant != 4 && variant != 5) {
						if (variant == 1 || variant == 2) {
							bodyPart = new AnimatedSprite(69, 14, 48);
							if (variant == 2) {
								legPart = new AnimatedSprite(27, 24, 32);
							}
						}
						headPart = new AnimatedSprite(44, 25, 15);
					} else {
						bodyPart = new AnimatedSprite(69, 14, 48);
						legPart = new AnimatedSprite(27, 24, 32);
						headPart = new AnimatedSprite(275, 35, 25);
						if (variant == 4 || variant == 5) {
							headPart = new AnimatedSprite(318, 35, 25);
						}
						if (variant == 5) {
							bodyPart = new AnimatedSprite(410, 3);
						}
					}
					frameDelay = 1;
					speed = 12;
					aimAt(dx, dy, (AimTarget) null);
					// The animation starts at a random offset within the head sprite's frame
					// count.
					animDelay = MathUtil.randomInt(headPart.frameCount);
					return;
				}
			case 14:
				headPart = new AnimatedSprite(42, 53, 48);
				velY = 4;
				duration = 4;
				frameDelay = 2;
				return;
			case 15:
				followTarget = owner;
				duration = 15;
				return;
			case 16:
				duration = 3;
				if (variant < 0) {
					headPart = new AnimatedSprite(301, 80, 32, 3);
				} else {
					headPart = new AnimatedSprite(300, 80, 25, 3);
				}
				if (owner != null) {
					layer = owner.layer;
				}
				frameDelay = 2;
				velX = -4;
				if (facing == 2) {
					velX = 4;
					return;
				}
				break;
			case 17:
				headPart = new AnimatedSprite(39, 53, 28);
				// The caller picks the lifetime through variant, so it is limited to the byte
				// range. A variant of 0 or below gives no frames.
				duration = variant;
				drawOrder = -1;
				return;
			case 18:
				headPart = new AnimatedSprite(33, 62, 42, 40, 27);
				duration = 10;
				frameDelay = 2;
				velY = -2;
				return;
			case 19:
				if (variant == 0) {
					headPart = new AnimatedSprite(14, 55, 55);
					bodyPart = new AnimatedSprite(15, 55, 55, 40, 40);
				} else if (variant == 1) {
					headPart = new AnimatedSprite(16, 55, 55, 40, 40);
					bodyPart = new AnimatedSprite(17, 55, 55, 40, 40);
				}
				duration = 8;
				frameDelay = 2;
				return;
			case 20:
				headPart = new AnimatedSprite(49, 70, 70, 50, 50);
				frameDelay = 2;
				duration = 6;
				animDelay = MathUtil.randomInt(8);
				return;
			case 21:
				initKind21();
				return;
			case 22:
				initKind22();
				return;
			case 23:
				{
					speed = 14;
					initKind23();
					// This uses dx and dy from the top of the method, taken before initKind23
					// runs. A target point changed inside initKind23 is not seen here.
					aimAt(dx, dy, (AimTarget) null);
					return;
				}
			case 24:
				initKind24();
				return;
			case 25:
				if (variant == 4) {
					headPart = new AnimatedSprite(281, 29, 50);
				} else {
					headPart = new AnimatedSprite(68, 28, 44);
					if (variant == 1 || variant == 2 || variant == 3) {
						bodyPart = new AnimatedSprite(69, 14, 48);
						if (variant == 2 || variant == 3) {
							legPart = new AnimatedSprite(27, 24, 32);
						}
					}
				}
				// The origin sits 5 pixels behind x: at x + 5 for facing 0, at x - 5 otherwise.
				originX = x - 5;
				if (facing == 0) {
					originX = x + 5;
				}
				frameDelay = 2;
				duration = 6;
				if (variant == 3) {
					duration = 4;
					return;
				}
				break;
			case 26:
				if (variant == 2) {
					headPart = new AnimatedSprite(278, 70, 70);
				} else if (variant == 3) {
					headPart = new AnimatedSprite(279, 70, 70);
				} else if (variant == 4) {
					headPart = new AnimatedSprite(420, 70, 70);
				} else if (variant == 5) {
					headPart = new AnimatedSprite(466, 4);
				} else {
					headPart = new AnimatedSprite(70, 52, 60, 36, 41);
				}
				frameDelay = 1;
				duration = 6;
				frameIds = new int[]{0, 1, 2, 0, 3};
				if (variant == 1) {
					duration = 4;
					frameIds = new int[]{0, 2, 0};
					return;
				}
				break;
			case 27:
				{
					if (target12 != null) {
						targetX = target12.x;
						targetY = target12.y;
					}
					// Recomputed after the target override. Unlike kind 13, this aims at the
					// target's base, not its middle.
					dx = targetX - x;
					dy = targetY - y;
					headPart = new AnimatedSprite(72, 32, 60);
					bodyPart = new AnimatedSprite(27, 24, 32);
					frameDelay = 2;
					speed = 12;
					aimAt(dx, dy, (AimTarget) null);
					return;
				}
			case 28:
				frameDelay = 1;
				headPart = new AnimatedSprite(9, 63, 21);
				duration = 24;
				velY = -3;
				if (followTarget != null) {
					x = followTarget.x;
					y = followTarget.y - followTarget.height / 2;
				}
				WorldScreen.addTimedEffect((short) 50, 0, x, y, facing, owner);
				return;
			case 29:
				originX = x;
				originY = y;
				duration = 20;
				headPart = new AnimatedSprite(74, 60, 74);
				bodyPart = new AnimatedSprite(75, 82, 25);
				legPart = new AnimatedSprite(18, 20, 21);
				return;
			case 30:
				startVariant = variant;
				// The origin is kept in thousandths (x = 12 gives 12000). startVariant keeps the
				// variant as given. The burst fields keep the values handed to spawnRing so the
				// same ring can be described again later.
				originX = x * 1000;
				originY = y * 1000;
				duration = MathUtil.randomRange(4, 6);
				speed = 5;
				burstMin = 10;
				burstMax = 20;
				burstCount = 4;
				spawnRing(speed, burstMin, burstMax, 0, burstCount);
				return;
			case 31:
				initKind31();
				return;
			case 32:
				initKind32();
				return;
			case 33:
				duration = 8;
				followTarget = owner;
				return;
			case 34:
				headPart = new AnimatedSprite(104, 30, 30);
				frameDelay = 2;
				duration = 6;
				return;
			case 35:
				headPart = new AnimatedSprite(89, 28, 44);
				frameDelay = 2;
				duration = 6;
				return;
			case 36:
				if (variant == 1) {
					headPart = new AnimatedSprite(283, 22, 28);
				} else {
					headPart = new AnimatedSprite(78, 22, 28);
				}
				velX = MathUtil.randomSigned(2);
				velY = -3;
				duration = MathUtil.randomRange(7, 12);
				return;
			case 37:
				originX = x;
				originY = y;
				duration = 20;
				headPart = new AnimatedSprite(69, 14, 48);
				if (variant == 1) {
					bodyPart = new AnimatedSprite(103, 35, 19, 35, 19);
					legPart = new AnimatedSprite(18, 20, 21);
					return;
				}
				bodyPart = new AnimatedSprite(102, 35, 19);
				return;
			case 38:
				duration = 5;
				if (variant == 1) {
					headPart = new AnimatedSprite(104, 30, 30);
					return;
				}
				if (variant == 2) {
					headPart = new AnimatedSprite(243, 36, 36);
					return;
				}
				if (variant == 3) {
					headPart = new AnimatedSprite(82, 30, 30);
					return;
				}
				headPart = new AnimatedSprite(82, 30, 30);
				return;
			case 39:
				duration = 8;
				if (target12 != null) {
					x = target12.x;
					y = target12.y - target12.height - 20;
				}
				if (variant == 3) {
					headPart = new AnimatedSprite(25, 80, 40);
					return;
				}
				if (variant == 2) {
					headPart = new AnimatedSprite(328, 38, 27);
					return;
				}
				headPart = new AnimatedSprite(95, 32, 27);
				return;
			case 40:
				duration = 6;
				if (target12 != null) {
					x = target12.x;
					y = target12.y - target12.height - 20;
				}
				if (variant == 2) {
					headPart = new AnimatedSprite(328, 38, 27);
					bodyPart = new AnimatedSprite(329, 56, 31);
				} else if (variant == 4) {
					headPart = new AnimatedSprite(462, 4);
					bodyPart = new AnimatedSprite(329, 56, 31);
				} else {
					headPart = new AnimatedSprite(95, 32, 27);
					bodyPart = new AnimatedSprite(97, 56, 31);
				}
				legPart = new AnimatedSprite(96, 28, 79, 1);
				return;
			case 41:
				duration = 4;
				headPart = new AnimatedSprite(93, 64, 48, 41, 31);
				return;
			case 42:
				duration = 4;
				headPart = new AnimatedSprite(98, 78, 70, 56, 50);
				return;
			case 44:
				duration = 9;
				followTarget = owner;
				return;
			case 45:
				drawOrder = -1;
				headPart = new AnimatedSprite(168, 112, 69, 89, 55);
				duration = 8;
				frameDelay = 2;
				return;
			case 46:
			// Kinds 46 and 159 share one set-up. Kinds 107, 110 and 115 reuse initKind59, and
			// kinds 140 and 167 share initKind140.
			case 159:
				initKind46();
				return;
			case 47:
				initKind47();
				return;
			case 48:
				initKind48();
				return;
			case 49:
				initKind49();
				return;
			case 50:
				initKind50();
				return;
			case 51:
				followTarget = owner;
				duration = 16;
				if (facing == 0) {
					x -= 20;
				} else {
					x += 20;
				}
				y = followTarget.y - followTarget.height / 2;
				bodyPart = new AnimatedSprite(23, 24, 24);
				headPart = new AnimatedSprite(27, 24, 24);
				return;
			case 52:
				headPart = new AnimatedSprite(118, 62, 64, 47, 48);
				duration = 8;
				frameDelay = 2;
				WorldScreen.addTimedEffect((short) 63, 0, x, y, facing, owner);
				return;
			case 53:
				{
					headPart = new AnimatedSprite(121, 32, 32);
					// shortened by the speed bonuses, at least one frame
					int frames;
					// Worked example: bonuses of 20 and 30 give 12 / 1.5 = 8 frames. The cast
					// drops the fraction, and a bonus sum above 1100 would give 0, which is raised
					// to 1.
					if ((frames = (int) (12.0 / (1.0 + (GameState.attackSpeedBonus + GameState.castSpeedBonus) / 100.0))) <= 0) {
						frames = 1;
					}
					duration = frames;
					frameDelay = 2;
					return;
				}
			case 54:
				initKind54();
				return;
			case 55:
				headPart = new AnimatedSprite(100, 15, 20);
				duration = 10;
				frameDelay = 2;
				if (target12 != null) {
					x = target12.x;
					y = target12.y;
					return;
				}
				break;
			case 56:
				headPart = new AnimatedSprite(8, 40, 47, 40, 47);
				duration = 4;
				// A target in state 4 is not marked.
				if (target12 != null && target12.state != 4) {
					target12.marked = true;
					return;
				}
				break;
			case 57:
				headPart = new AnimatedSprite(107, 50, 54, 38, 41);
				duration = 10;
				frameDelay = 2;
				return;
			case 58:
				headPart = new AnimatedSprite(138, 62, 64, 47, 48);
				duration = 8;
				frameDelay = 2;
				WorldScreen.addTimedEffect((short) 63, 0, x, y, facing, owner);
				return;
			case 59:
				initKind59();
				return;
			case 60:
				initKind60();
				return;
			case 61:
				frameDelay = 1;
				duration = 4;
				headPart = new AnimatedSprite(143, 38, 38);
				return;
			case 62:
				drawOrder = -1;
				if (Settings.graphicsMode == 2) {
					headPart = new AnimatedSprite(154, 20, 15);
				} else {
					headPart = new AnimatedSprite(151, 20, 15);
				}
				// The duration grows by one per 10 pixels of horizontal distance and is then made
				// odd. A distance of 85 gives 8 + 20 = 28, bumped to 29.
				duration = MathUtil.abs(targetX - x) / 10 + 20;
				if (duration % 2 == 0) {
					duration++;
				}
				velX = 10;
				if (targetX < x) {
					velX = -10;
					return;
				}
				break;
			case 63:
				drawOrder = -1;
				if (variant <= 2) {
					// Variants up to 2 pick a random subType. Higher variants pass straight
					// through as subType.
					subType = MathUtil.randomInt(3);
				} else {
					subType = variant;
				}
				headPart = new AnimatedSprite(245, 25, 21, 3);
				duration = MathUtil.randomRange(30, 50);
				return;
			case 64:
				if (variant == 1) {
					headPart = new AnimatedSprite(279, 70, 70);
				} else if (variant == 2) {
					headPart = new AnimatedSprite(420, 70, 70);
				} else if (variant == 3) {
					headPart = new AnimatedSprite(466, 4);
				} else {
					headPart = new AnimatedSprite(169, 52, 60, 40, 46);
				}
				frameDelay = 1;
				duration = 4;
				return;
			case 65:
				headPart = new AnimatedSprite(171, 153, 84, 100, 54);
				frameDelay = 2;
				duration = 8;
				drawOrder = -1;
				return;
			case 66:
				drawOrder = -1;
				headPart = new AnimatedSprite(226, 13, 11, 3);
				duration = MathUtil.randomRange(15, 20);
				return;
			case 68:
				headPart = new AnimatedSprite(177, 48, 56, 40, 47);
				duration = 8;
				frameDelay = 2;
				WorldScreen.addTimedEffect((short) 59, 0, x, y - 10, facing, owner);
				return;
			case 69:
				startTime = GameState.currentTime;
				applyPreset(2);
				lifetimeMs = 3000;
				return;
			case 70:
				duration = 40;
				applyPreset(5);
				return;
			case 71:
				headPart = new AnimatedSprite(190, 30, 30);
				duration = 6;
				frameDelay = 2;
				return;
			case 72:
				duration = 3;
				headPart = new AnimatedSprite(191, 60, 17);
				frameDelay = 2;
				velX = -3;
				if (facing == 2) {
					velX = 3;
					return;
				}
				break;
			case 73:
				speed = 2;
				// One frame per speed step plus one, so speed * duration always covers the
				// distance. A distance of 41 gives 20 + 1 = 21 frames, or 42 pixels at speed 2.
				duration = MathUtil.abs(targetX - x) / speed + 1;
				return;
			case 74:
				speed = 2;
				duration = MathUtil.abs(targetX - x) / speed + 1;
				drawOrder = -1;
				return;
			case 75:
				{
					speed = 5;
					headPart = new AnimatedSprite(192, 25, 25);
					bodyPart = new AnimatedSprite(51, 9, 9);
					legPart = new AnimatedSprite(52, 5, 5);
					dx = targetX - x;
					dy = targetY - y;
					aimAt(dx, dy, (AimTarget) null);
					return;
				}
			case 76:
				initKind76();
				return;
			case 77:
				{
					frameDelay = 2;
					headPart = new AnimatedSprite(85, 34, 34, 28, 28);
					int frames;
					// Same formula and lower bound as kind 53. Bonuses summing to 100 give 12 / 2
					// = 6 frames.
					if ((frames = (int) (12.0 / (1.0 + (GameState.attackSpeedBonus + GameState.castSpeedBonus) / 100.0))) <= 0) {
						frames = 1;
					}
					duration = frames;
					return;
				}
			case 78:
				{
					speed = 8;
					headPart = new AnimatedSprite(192, 25, 25);
					bodyPart = new AnimatedSprite(51, 9, 9);
					legPart = new AnimatedSprite(52, 5, 5);
					dx = targetX - x;
					dy = targetY - y;
					aimAt(dx, dy, (AimTarget) null);
					return;
				}
			case 79:
				// the level-up sprite is loaded once and shared
				if (Hud.levelUpSprite == null) {
					Hud.levelUpSprite = new AnimatedSprite(ImageLoader.load("/interface/levelup.png"), 115, 35);
				}
				headPart = Hud.levelUpSprite;
				velY = -3;
				// Java keeps the sign of the dividend in %, so a negative odd variant gives -1
				// here and keeps the faster rise of -3.
				if (variant % 2 == 1) {
					velY = -2;
				}
				duration = 18;
				subType = variant;
				return;
			case 80:
				headPart = new AnimatedSprite(11, 40, 50);
				duration = 4;
				frameDelay = 2;
				return;
			case 81:
				headPart = new AnimatedSprite(106, 28, 28);
				duration = 6;
				frameDelay = 2;
				return;
			case 82:
				headPart = new AnimatedSprite(198, 40, 40);
				bodyPart = new AnimatedSprite(85, 34, 34, 28, 28);
				duration = 6;
				frameDelay = 2;
				return;
			case 83:
				initKind83();
				return;
			case 84:
				initKind84();
				return;
			case 85:
				startVariant = variant;
				// Same ring setup as kind 30, but with 10 instead of 0 as the fourth spawnRing
				// argument, and with sprites.
				originX = x * 1000;
				originY = y * 1000;
				duration = MathUtil.randomRange(4, 6);
				speed = 5;
				burstMin = 10;
				burstMax = 20;
				burstCount = 4;
				spawnRing(speed, burstMin, burstMax, 10, burstCount);
				headPart = new AnimatedSprite(51, 9, 9);
				bodyPart = new AnimatedSprite(52, 5, 5);
				return;
			case 86:
				frameDelay = 2;
				duration = 6;
				headPart = new AnimatedSprite(84, 64, 40);
				return;
			case 87:
				speed = 100;
				headPart = new AnimatedSprite(80, 30, 15);
				frameDelay = 2;
				duration = MathUtil.randomRange(6, 12);
				x *= 100;
				y *= 100;
				initScaledMotion();
				return;
			case 88:
				headPart = new AnimatedSprite(46, 70, 100, 49, 70);
				// The duration is tied to the array length (21 here), so each entry is used for
				// one step. Kinds 124, 125, 139 and 142 follow the same rule.
				frameIds = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4};
				duration = frameIds.length;
				WorldScreen.addTimedEffect((short) 17, MathUtil.randomRange(20, 30), x, y, facing, owner);
				return;
			case 89:
				headPart = new AnimatedSprite(34, 62, 64, 45, 46);
				duration = 6;
				frameDelay = 2;
				return;
			case 90:
				if (variant == 1) {
					headPart = new AnimatedSprite(195, 40, 27, 40, 27);
				} else {
					headPart = new AnimatedSprite(26, 40, 20);
				}
				frameDelay = 2;
				duration = 4;
				return;
			case 91:
				duration = 4;
				frameIds = new int[]{4, 3, 2, 0};
				headPart = new AnimatedSprite(121, 32, 32);
				return;
			case 92:
				duration = 4;
				frameIds = new int[]{4, 4, 5, 5};
				headPart = new AnimatedSprite(85, 34, 34, 28, 28);
				return;
			case 93:
				initKind93();
				return;
			case 95:
				{
					int count = MathUtil.randomRange(5, 8);
					for (int i = 0; i < count; i++) {
						Particle particle = new Particle(MathUtil.randomSigned(20), MathUtil.randomInt(10));
						particle.baseY = particle.y;
						particle.velY = -MathUtil.randomRange(2, 4);
						particles.add(particle);
					}
					return;
				}
			case 96:
				initKind96();
				return;
			case 97:
				initKind97();
				return;
			case 98:
				headPart = new AnimatedSprite(92, 64, 126, 45, 89, 1);
				bodyPart = new AnimatedSprite(99, 32, 32);
				duration = 16;
				return;
			case 99:
				headPart = new AnimatedSprite(201, 64, 50, 45, 35);
				bodyPart = new AnimatedSprite(202, 40, 92, 30, 69, 1);
				legPart = new AnimatedSprite(99, 32, 32);
				duration = 12;
				return;
			case 100:
				headPart = new AnimatedSprite(144, 37, 55);
				frameDelay = 3;
				duration = 6;
				return;
			case 101:
				initKind101();
				return;
			case 102:
				initKind102();
				return;
			case 103:
				initKind103();
				return;
			case 104:
				initKind104();
				return;
			case 105:
				initKind105();
				return;
			case 106:
				duration = 10;
				headPart = new AnimatedSprite(101, 40, 47);
				return;
			case 107:
				initKind59();
				return;
			case 108:
				// Setting finished does not stop setup. The sprites below are still built, and
				// whatever reads finished must discard the effect.
				if (GameState.isFrozen()) {
					finished = true;
				}
				initKind108();
				return;
			case 109:
				if (GameState.isFrozen()) {
					finished = true;
				}
				headPart = new AnimatedSprite(223, 19, 15);
				frameDelay = 2;
				// The duration spans each frame exactly frameDelay times; 5 frames at delay 2 give
				// 10. When facing is 2, x shifts left by one frame width.
				duration = headPart.frameCount * frameDelay;
				y -= headPart.frameHeight;
				if (facing == 2) {
					x -= headPart.frameWidth;
					return;
				}
				break;
			case 110:
			case 115:
				if (GameState.isFrozen()) {
					finished = true;
				}
				initKind59();
				return;
			case 111:
				duration = 60;
				headPart = new AnimatedSprite(238, 30, 73);
				bodyPart = new AnimatedSprite(67, 3, 25, 1);
				legPart = new AnimatedSprite(239, 38, 22, 38, 22);
				for (int i = 0; i < 3; i++) {
					Particle particle = new Particle(MathUtil.randomSigned(20), -5 + MathUtil.randomInt(10));
					particle.velY = -MathUtil.randomRange(12, 20);
					particle.frameIndex = MathUtil.randomInt(bodyPart.frameCount);
					particles.add(particle);
				}
				return;
			case 112:
				drawOrder = -1;
				headPart = new AnimatedSprite(246, 49, 21, 35, 15, 4);
				duration = 40;
				return;
			case 113:
				headPart = new AnimatedSprite(252, 62, 64, 40, 41);
				bodyPart = new AnimatedSprite(174, 40, 40, 4);
				speed = 12;
				if (variant == 2) {
					speed = 14;
				}
				duration = 10;
				angle = MathUtil.randomInt(90);
				return;
			case 114:
				velX = 3;
				if (facing == 0) {
					velX = -3;
				}
				headPart = new AnimatedSprite(259, 30, 14);
				duration = 4;
				frameDelay = 2;
				return;
			case 116:
				if (variant == 1) {
					drawOrder = -1;
				}
				headPart = new AnimatedSprite(268, 24, 32);
				duration = 20;
				return;
			case 117:
				drawOrder = -1;
				headPart = new AnimatedSprite(269, 24, 10);
				if (MathUtil.randomInt(3) == 0) {
					subType = 1;
				}
				duration = MathUtil.randomRange(16, 30);
				return;
			case 118:
				headPart = new AnimatedSprite(144, 37, 55);
				frameDelay = 3;
				duration = 6;
				return;
			case 119:
				initKind119();
				return;
			case 120:
				initKind120();
				return;
			case 121:
				// colour values, one per frame
				frameIds = new int[]{-1448732, -659216, -198408, -1, -1};
				duration = 16;
				return;
			case 122:
				duration = 10;
				frameDelay = 2;
				headPart = new AnimatedSprite(289, 60, 60, 3);
				return;
			case 123:
				duration = 8;
				frameDelay = 2;
				headPart = new AnimatedSprite(290, 60, 60, 4);
				// Variants above 3 are clamped to 3. Lower values, including negatives, are kept.
				if (variant > 3) {
					variant = 3;
					return;
				}
				break;
			case 124:
				headPart = new AnimatedSprite(246, 49, 21, 4);
				frameIds = new int[]{3, 1, 0, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 0, 1, 2, 3};
				duration = frameIds.length;
				drawOrder = -1;
				return;
			case 125:
				frameIds = new int[]{0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 2, 1, 0};
				duration = frameIds.length;
				headPart = new AnimatedSprite(294, 57, 57, 3);
				return;
			case 126:
				initKind126();
				return;
			case 127:
				initKind127();
				return;
			case 128:
				initKind128();
				return;
			case 129:
				return;
			case 130:
				initKind130();
				return;
			case 131:
				headPart = new AnimatedSprite(306, 38, 22, 3);
				return;
			case 132:
				headPart = new AnimatedSprite(309, 78, 70, 4);
				if (variant == 0) {
					duration = 4;
					frameDelay = 1;
					velX = -6;
					if (facing == 2) {
						velX = 6;
						return;
					}
					break;
				}
				duration = 16;
				frameDelay = 1;
				velX = -16;
				if (facing == 2) {
					velX = 16;
					return;
				}
				break;
			case 133:
				if (variant == 1) {
					headPart = new AnimatedSprite(314, 96, 39);
				} else {
					headPart = new AnimatedSprite(312, 121, 77);
				}
				duration = 30;
				drawOrder = -1;
				return;
			case 134:
				headPart = new AnimatedSprite(314, 96, 39);
				bodyPart = new AnimatedSprite(315, 77, 54, 3);
				duration = 30;
				drawOrder = -1;
				return;
			case 135:
				headPart = new AnimatedSprite(320, 62, 44);
				duration = 4;
				frameDelay = 2;
				velX = -20;
				if (facing == 2) {
					velX = 20;
					return;
				}
				break;
			case 136:
				headPart = new AnimatedSprite(321, 52, 70, 3);
				frameDelay = 1;
				// frames drawn at each step
				frameTable4 = new int[][]{new int[1], {3}, new int[0], new int[0], new int[0], {1}, {4}, new int[0], new int[0],
						new int[0], {2}, {5}, new int[0], {3, 2, 1}, {0, 2, 4}, {3, 5, 4}, new int[0], {3, 2, 1},
						{0, 2, 4}, {3, 5, 4}};
				// Each step draws the frames listed in its entry, and empty entries draw none. The
				// duration equals the table length, 20 steps.
				duration = frameTable4.length;
				return;
			case 137:
				initKind137();
				return;
			case 138:
				duration = 5;
				headPart = new AnimatedSprite(243, 36, 36, 4);
				return;
			case 139:
				if (variant == 1) {
					headPart = new AnimatedSprite(407, 52, 199, 1);
				} else {
					headPart = new AnimatedSprite(327, 38, 198, 1);
				}
				if (variant == 1) {
					frameIds = new int[]{0, 0, -1, 1, -1, 0, 0, -1, 1, 1};
				} else {
					frameIds = new int[]{0, 0, -1, 1, -1, 2, 2, -1, 3};
				}
				duration = frameIds.length;
				return;
			case 140:
			case 167:
				initKind140();
				return;
			case 141:
				// The variant doubles as the tint for both the effect and its sprite.
				tint = variant;
				headPart = new AnimatedSprite(335, 80, 80, (byte) 2, tint);
				duration = 8;
				frameDelay = 2;
				return;
			case 142:
				headPart = new AnimatedSprite(46, 70, 100, 49, 70);
				if (variant == 1) {
					frameIds = new int[]{0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4};
				} else {
					frameIds = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4};
				}
				duration = frameIds.length;
				WorldScreen.addTimedEffect((short) 17, MathUtil.randomRange(20, 30), x, y, facing, owner);
				return;
			case 143:
				// Variants 0 to 11 map to sprite ids 338 to 349. Any other variant ends the effect
				// at once without a sprite.
				if (variant >= 0 && variant <= 11) {
					headPart = new AnimatedSprite(338 + variant, 1);
					duration = 30;
					velY = -9 + MathUtil.randomSigned(3);
					return;
				}
				finished = true;
				return;
			case 144:
				startVariant = variant;
				drawOrder = -1;
				originX = x * 1000;
				originY = y * 1000;
				duration = MathUtil.randomRange(4, 6);
				speed = 7;
				burstMin = 15;
				burstMax = 20;
				burstCount = 8;
				spawnRing(speed, burstMin, burstMax, 0, burstCount);
				return;
			case 145:
				startVariant = variant;
				drawOrder = -1;
				originX = x * 1000;
				originY = y * 1000;
				duration = MathUtil.randomRange(4, 6);
				speed = 5;
				burstMin = 10;
				burstMax = 15;
				burstCount = 4;
				spawnRing(speed, burstMin, burstMax, 0, burstCount);
				return;
			case 146:
				{
					headPart = new AnimatedSprite(85, 34, 34, 28, 28);
					int angleDeg = 30;
					int i;
					for (i = 0; i < 4; i++) {
						// Both rings start in thousandths of the position. The steps alternate
						// +120 and +60, so the first ring uses angles 30, 150, 210 and 330 at
						// speed 7. The second ring uses 0, 90, 180 and 270 at speed 12.
						Particle particle = new Particle(x * 1000, y * 1000);
						particle.velX = MathUtil.cos(angleDeg) * 7;
						particle.velY = MathUtil.sin(angleDeg) * 7;
						particles.add(particle);
						if (i != 0 && i != 2) {
							angleDeg += 60;
						} else {
							angleDeg += 120;
						}
					}
					angleDeg = 0;
					for (i = 0; i < 4; i++) {
						Particle particle = new Particle(x * 1000, y * 1000);
						particle.velX = MathUtil.cos(angleDeg) * 12;
						particle.velY = MathUtil.sin(angleDeg) * 12;
						particles.add(particle);
						angleDeg += 90;
					}
					duration = 10;
					return;
				}
			case 147:
				initKind147();
				return;
			case 148:
				headPart = new AnimatedSprite(312, 121, 77);
				duration = 20;
				drawOrder = -1;
				return;
			case 149:
				headPart = new AnimatedSprite(327, 38, 198, 1);
				duration = 4;
				frameDelay = 1;
				// Kinds 149 to 153, 156, 158 and 178 read target12 without a null check, so they
				// need a target to be set.
				y = target12.y;
				return;
			case 150:
				headPart = new AnimatedSprite(367, 35, 14);
				duration = 1000;
				frameDelay = 2;
				y = target12.y - target12.height;
				return;
			case 151:
				headPart = new AnimatedSprite(87, 35, 35, 5);
				duration = 5;
				frameDelay = 1;
				y = target12.y - target12.height / 2;
				return;
			case 152:
				headPart = new AnimatedSprite(368, 56, 92);
				duration = 1000;
				frameIds = new int[]{-1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1};
				y = target12.y + 4;
				return;
			case 153:
				{
					headPart = new AnimatedSprite(369, 37, 59);
					bodyPart = new AnimatedSprite(370, 14, 16);
					legPart = new AnimatedSprite(221, 5, 5, 4);
					duration = 250;
					// The target's own behaviour is replaced. Its state is set to 2 and its
					// current task to a VariableActionTask built on command 9999/256. Kinds 158
					// and 178 do the same with 257 and 280.
					target12.state = 2;
					Command2 command = new Command2((short) 9999, (short) 256);
					target12.currentTask = new VariableActionTask(command, target12, (ObjectList) null);
					x = target12.x + 3;
					if (target12.dir == 0) {
						x = target12.x - 3;
						return;
					}
					break;
				}
			case 154:
			case 155:
				initKind154();
				return;
			case 156:
				headPart = new AnimatedSprite(381, 64, 35);
				velY = -6;
				y = target12.y - target12.height;
				originY = 0;
				duration = 1000;
				return;
			case 157:
				headPart = new AnimatedSprite(382, 58, 80, 3);
				velX = MathUtil.randomInt(3);
				if (facing == 0) {
					velX = -velX;
				}
				// Shift binds looser than %, so this is (tick % 10) * 2. For a non-negative tick
				// it lifts the start by 0 to 18 pixels; tick 37 gives 7, so 14.
				y -= GameState.tick % 10 << 1;
				duration = 15;
				phase = MathUtil.randomInt(4);
				drawOrder = -1;
				return;
			case 158:
				{
					facing = (byte) target12.dir;
					headPart = new AnimatedSprite(385, 15, 27);
					bodyPart = new AnimatedSprite(386, 12, 22);
					legPart = new AnimatedSprite(221, 5, 5, 4);
					tailPart = new AnimatedSprite(18, 20, 21);
					duration = 130;
					target12.state = 2;
					Command2 command = new Command2((short) 9999, (short) 257);
					y -= 15;
					target12.currentTask = new VariableActionTask(command, target12, (ObjectList) null);
					x = target12.x + 25;
					// The origin sits 14 pixels from x on the target's side, and the offset is
					// mirrored for facing 0. dirSign is -1 only for facing 2.
					originX = x - 14;
					if (facing == 0) {
						x = target12.x - 25;
						originX = x + 14;
					}
					originY = y;
					dirSign = 1;
					if (facing == 2) {
						dirSign = -1;
						return;
					}
					break;
				}
			case 160:
				initKind160();
				return;
			case 161:
				initKind161();
				return;
			case 162:
				initKind162();
				return;
			case 163:
				headPart = new AnimatedSprite(392, 101, 44);
				drawOrder = -1;
				duration = 190;
				originX = x;
				originY = y + 24;
				startTime = GameState.currentTime;
				return;
			case 164:
				initKind164();
				drawOrder = -1;
				return;
			case 166:
				return;
			case 168:
				initKind168();
				return;
			case 169:
				initKind169();
				return;
			case 170:
				headPart = new AnimatedSprite(414, 8);
				duration = 16;
				drawOrder = -1;
				return;
			case 171:
				headPart = new AnimatedSprite(408, 4);
				duration = 8;
				frameDelay = 2;
				if (variant == 1) {
					headPart = new AnimatedSprite(448, 10);
					duration = 10;
					frameDelay = 1;
					return;
				}
				break;
			case 172:
				headPart = new AnimatedSprite(402, 4);
				duration = 12;
				if (variant == 1) {
					bodyPart = new AnimatedSprite(468, 6);
					duration = 18;
					return;
				}
				break;
			case 173:
				headPart = new AnimatedSprite(403, 2);
				duration = 4;
				frameDelay = 2;
				if (variant == 1) {
					duration = 8;
					frameDelay = 4;
					return;
				}
				break;
			case 174:
				headPart = new AnimatedSprite(411, 3);
				duration = 12;
				return;
			case 175:
				duration = 15;
				if (target12 != null) {
					x = target12.x;
					y = target12.y - target12.height - 20;
				}
				headPart = new AnimatedSprite(25, 80, 40);
				bodyPart = new AnimatedSprite(329, 56, 31);
				legPart = new AnimatedSprite(238, 30, 73);
				tailPart = new AnimatedSprite(195, 2);
				return;
			case 176:
				headPart = new AnimatedSprite(71, 5);
				duration = 5;
				return;
			case 177:
				if (variant == 0) {
					headPart = new AnimatedSprite(ImageLoader.load("/interface/pvp3_e.png"), 1);
				} else if (variant == 1) {
					headPart = new AnimatedSprite(ImageLoader.load("/interface/pvp4_e.png"), 1);
				}
				velY = -3;
				// As in kind 79, only a positive odd variant slows the rise to -2.
				if (variant % 2 == 1) {
					velY = -2;
				}
				duration = 18;
				subType = 0;
				return;
			case 178:
				{
					headPart = new AnimatedSprite(ImageLoader.load("/eff/goal.png"), 4);
					duration = 30;
					legPart = new AnimatedSprite(ImageLoader.load("/eff/khungthanh.png"), 1);
					bodyPart = new AnimatedSprite(ImageLoader.load("/eff/ball.png"), 4);
					x = target12.x;
					y = target12.y;
					targetX = x + 200;
					targetY = y - 30;
					velX = 5;
					velY = -1;
					speed = 10;
					dx = targetX - x;
					// The aim point is 200 pixels right of and 30 pixels above the target, raised
					// by up to 20 more pixels at random.
					dy = targetY - y - MathUtil.randomInt(20);
					aimAt(dx, dy, (AimTarget) null);
					duration = 40;
					target12.pose = 2;
					target12.state = 2;
					Command2 command = new Command2((short) 9999, (short) 280);
					target12.currentTask = new VariableActionTask(command, target12, (ObjectList) null);
					return;
				}
			case 179:
				initKind179();
				break;
			case 180:
				{
					headPart = new AnimatedSprite(446, 10);
					bodyPart = new AnimatedSprite(411, 3);
					frameDelay = 2;
					duration = 20;
					Particle particle = new Particle();
					particle.x = x;
					particle.y = y - 20;
					if (facing == 0) {
						particle.velX = -6;
					} else {
						particle.velX = 6;
					}
					particle.lifeLeft = 20;
					particles.add(particle);
					return;
				}
			case 181:
				headPart = new AnimatedSprite(443, 5);
				duration = 30;
				frameDelay = 2;
				drawOrder = -1;
				return;
			case 182:
				initKind182();
				return;
			case 183:
				initKind183();
				return;
			case 184:
				headPart = new AnimatedSprite(464, 6);
				frameDelay = 4;
				duration = 24;
				return;
			case 185:
				duration = 8;
				if (target12 != null) {
					x = target12.x;
					y = target12.y - target12.height - 20;
				}
				if (variant == 3) {
					headPart = new AnimatedSprite(25, 80, 40);
					return;
				}
				if (variant == 2) {
					headPart = new AnimatedSprite(462, 4);
					return;
				}
				headPart = new AnimatedSprite(95, 32, 27);
				return;
			default:
				break;
		}
	}
}
