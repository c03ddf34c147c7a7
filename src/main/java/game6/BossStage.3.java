package game6;

/**
 * Groups private setup routines that assign the sprite models, position, scale and motion fields
 * inherited from MovableEntity. It also has a drawing helper that layers sprite frames, using
 * per-slot offsets for all layers except legModel.
 */
public final class BossStage extends MovableEntity {
	/**
	 * Holds six two-value offset pairs, which are filled only by the two bullet setups.
	 */
	private int[][] spawnPattern;
	private boolean soundEnabled;
	private Actor target9;
	private ObjectList projectiles;
	private ObjectList particles;
	/**
	 * Indexed by slots 0 to 3 in drawSprites, together with offsetY4, so both arrays need at least
	 * four entries.
	 */
	private int[] offsetX;
	private int[] offsetY4;
	private int homeX;
	private int velX2;
	private int velY2;
	private int angle;

	/**
	 * Picks one of four axis-aligned angles at random, resets speed and step state, then derives
	 * velX2 and velY2 from that angle.
	 */
	private void initAngle() {
		switch (MathUtil.randomIndex(4)) {
			case 0:
				angle = 90;
				break;
			case 1:
				angle = 270;
				break;
			case 2:
				angle = 180;
				break;
			case 3:
				angle = 0;
				break;
		}

		speed = 4096;
		velX = 0;
		velY = 0;
		stepCount = 0;
		// The shift right by 10 divides speed times the MathUtil.cos result by 1024, and velY2 is
		// scaled the same way using sin.
		velX2 = speed * MathUtil.cos(angle) >> 10;
		velY2 = speed * MathUtil.sin(angle) >> 10;
	}

	private void addTargetSprites() {
		bodyModel = new AnimatedSprite(100, 15, 20);
		// posY is set before the loop because every Steering starts from the current posX and
		// posY.
		posY = target.centerY - 55;
		// Type 58 swaps the sprite and starts 80 above the target's centerY instead of 55.
		if (target.typeId == 58) {
			bodyModel = new AnimatedSprite(366, 15, 20);
			posY = target.centerY - 80;
		}

		scaleDivisor = 20;
		int i;
		for (i = 0; i < party.size(); ++i) {
			Placement placement1;
			if ((placement1 = (Placement) party.get(i)) != null) {
				Actor actor1;
				if ((actor1 = Actor.findUnit((int) placement1.kind, placement1.level)) != null) {
					Steering steering1 = new Steering(posX, posY);
					// Aims at each actor's vertical middle. For example, an actor at centerX 200,
					// centerY 300, height 60, seen from (100, 245), gives dx 100 and dy 300 - 30 -
					// 245 = 25.
					fitScaleTo(actor1.centerX - posX, actor1.centerY - actor1.height / 2 - posY, steering1, posX, posY, actor1.centerX, actor1.centerY - actor1.height / 2);
					steering1.anchorX = 0;
					// anchorX becomes 2 when the actor lies to the right, and stays 0 otherwise.
					if (actor1.centerX > posX) {
						steering1.anchorX = 2;
					}

					projectiles.add(steering1);
				}
			}
		}

	}

	private void initStyleA() {
		bodyModel = new AnimatedSprite(356, 40, 80);
		headModel = new AnimatedSprite(183, 20, 54);
		offsetY = target9.centerY;
		scale = 22;
	}

	private void initStyleB() {
		scale = 20;
		posY = target.centerY;
		bodyModel = new AnimatedSprite(200, 54, 70, 40, 52);
		target.flagged = true;
		if (soundEnabled) {
			float scaleValue = Settings2.scaleFactor;
			Settings2.hookB();
		}

		// Only index 235 gets a head sprite and the larger scaleDivisor of 120.
		if (this.index == 235) {
			scaleDivisor = 120;
			headModel = new AnimatedSprite(118, 62, 64);
		}

	}

	private void initBulletLevel() {
		bodyModel = new AnimatedSprite(183, 20, 54);
		headModel = new AnimatedSprite(330, 46, 49);
		spawnPattern = new int[][]{{-5, -15}, {5, 15}, {15, -5}, {-15, 5}, {-10, -10}, {10, 10}};
		posY = target.centerY;
		scale = 18;
		scaleDivisor = 24;
		// Only index 301 gets homeX, a leg sprite and the two particles.
		if (index == 301) {
			// homeX lies 30 px per stateTime unit to the right. For example, posX 100 with
			// stateTime 2 gives homeX 160 and a horizontal distance i of 60.
			homeX = posX + 30 * stateTime;
			legModel = new AnimatedSprite(416, 4);
			int i = homeX - posX;
			// Integer division runs first, so a target height of 40 gives 40 / 4 * 3 = 30 above
			// posY, while the next particle sits 20 above.
			particles.add(fitScaleTo(i, 0, new Steering(), posX, posY - target.height / 4 * 3, offsetZ, offsetY));
			particles.add(fitScaleTo(i, 0, new Steering(), posX, posY - target.height / 2, offsetZ, offsetY));
		}

	}

	/**
	 * Runs the same steps as the index 301 path of initBulletLevel with no index check, using leg
	 * sprite 453.
	 */
	private void initBulletSpawn() {
		bodyModel = new AnimatedSprite(183, 20, 54);
		headModel = new AnimatedSprite(330, 46, 49);
		spawnPattern = new int[][]{{-5, -15}, {5, 15}, {15, -5}, {-15, 5}, {-10, -10}, {10, 10}};
		posY = target.centerY;
		scale = 18;
		scaleDivisor = 24;
		homeX = posX + 30 * stateTime;
		legModel = new AnimatedSprite(453, 4);
		int i = homeX - posX;
		particles.add(fitScaleTo(i, 0, new Steering(), posX, posY - target.height / 4 * 3, offsetZ, offsetY));
		particles.add(fitScaleTo(i, 0, new Steering(), posX, posY - target.height / 2, offsetZ, offsetY));
	}

	private void initFireA() {
		bodyModel = new AnimatedSprite(118, 62, 64);
		if (index == 244) {
			headModel = new AnimatedSprite(138, 62, 64);
		}

		scale = 30;
		// Places one effect 10 px to each side of posX at the target's mid-height.
		WorldScreen.addEffect((short) 30, 0, posX + 10, target.centerY - target.height / 2, 600, facing, owner);
		WorldScreen.addEffect((short) 30, 0, posX - 10, target.centerY - target.height / 2, 600, facing, owner);
		posY = target.centerY;
		if (soundEnabled) {
			playHighHitSound();
		}

	}

	private void initFireB() {
		bodyModel = new AnimatedSprite(310, 73, 59);
		headModel = new AnimatedSprite(311, 149, 179);
		WorldScreen.addEffect((short) 30, 0, posX + 10, target.centerY - target.height / 2, 400, facing, owner);
		WorldScreen.addEffect((short) 30, 0, posX - 10, target.centerY - target.height / 2, 400, facing, owner);
		scale = 50;
		// The local player's target uses scale 70; every other target uses 50.
		if (target == WorldScreen.localPlayer) {
			scale = 70;
		}

		if (soundEnabled) {
			playHighHitSound();
		}

	}

	private void initSpecialShots() {
		bodyModel = new AnimatedSprite(274, 23, 74, 3);
		this.frameIndex = 0;
		velX = stateTime * 12;
		homeX = posX;
		// The effect position uses posX before the shift below. With posX 100 and stateTime 2, the
		// effect sits at 140, posX becomes 52 and homeX keeps 100.
		WorldScreen.addEffect((short) 30, 0, posX + stateTime * 20, target.centerY - target.height / 2, 400, facing, owner);
		posX = homeX - stateTime * 24;
		scale = 20;
		if (soundEnabled) {
			float scaleValue = Settings2.scaleFactor;
			Settings2.hookB();
			playHighHitSound();
		}

		int i;
		Item2 item1;
		// Scans the inventory in order and stops at the first match: item 2040 or 2064 sets
		// frameIndex 1, and 2061 sets 3. With no match, frameIndex stays 0.
		if (target.inventory != null) {
			for (i = 0; i < target.inventory.size(); ++i) {
				if ((item1 = (Item2) target.inventory.get(i)).id == 2040 || item1.id == 2064) {
					headModel = new AnimatedSprite(273, 24, 24, 4);
					this.frameIndex = 1;
					break;
				}

				if (item1.id == 2061) {
					headModel = new AnimatedSprite(273, 24, 24, 4);
					this.frameIndex = 3;
					break;
				}
			}
		}

		// frameIndex 0 gets a 23-entry path that levels off at 2. Any other value gets a 20-entry
		// path that levels off at 4.
		if (this.frameIndex == 0) {
			pathX = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
		} else {
			pathX = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4};
		}

		if (this.index == 242) {
			// This effect uses posX after the shift, and passes frameIndex as its byte argument.
			WorldScreen.addEffect((short) 147, (byte) this.frameIndex, posX + stateTime * 120, target.centerY - target.height / 2, 400, facing, owner);
		}

	}

	private void initSlow() {
		bodyModel = new AnimatedSprite(118, 62, 64, 47, 48);
		offsetY = target9.centerY + 5;
		speedLevel = 2;
		scale = 8;
	}

	private void initAimedSimple() {
		scaleDivisor = 16;
		bodyModel = new AnimatedSprite(213, 15, 15);
		// Aims from the current position toward (offsetZ, offsetY).
		fitScale(offsetZ - posX, offsetY - posY, null);
	}

	private void initAimed() {
		bodyModel = new AnimatedSprite(100, 15, 20);
		scaleDivisor = 20;
		posY = target.centerY - 55;
		// posY is set first, so the vertical distance is measured from 55 above the target's
		// centerY.
		fitScale(offsetZ - posX, offsetY - posY, null);
	}

	/**
	 * The locked, blocked and paused flags each gate their own layers, and index 1999 adds body
	 * layers at slots 0 and 2. The first drawFrame argument is targetX for slots 0 and 1, targetY
	 * for slot 2 and startX for slot 3.
	 */
	private void drawSprites(CanvasPainter canvas) {
		if (!locked) {
			if (index == 1999) {
				bodyModel.drawFrame(targetX, posX + offsetX[0], posY + offsetY4[0], 0, 33, canvas);
			}

			// legModel is drawn at posX and posY with no slot offset.
			legModel.drawFrame(targetX, posX, posY, 0, 33, canvas);
			headModel.drawFrame(targetX, posX + offsetX[1], posY + offsetY4[1], 0, 33, canvas);
		}

		if (!blocked && index == 1999) {
			bodyModel.drawFrame(targetY, posX + offsetX[2], posY + offsetY4[2], 0, 33, canvas);
		}

		if (!paused) {
			headModel.drawFrame(startX, posX + offsetX[3], posY + offsetY4[3], 0, 33, canvas);
		}

	}
}
