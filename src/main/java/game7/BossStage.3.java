/*
 * Sets up and draws a boss's attack stages. Each private setup method assigns head, body or tail
 * sprites, zoomDivisor, unitScale and posY, mostly positioned from currentTarget. Some of them
 * also launch movers into the projectiles or particles lists, or spawn screen effects beside the
 * target. drawLayers then draws these sprites by layer, gated by the canMove, canTurn and canJump
 * flags. Each layer is shifted by the matching entries of offsetX and frameTable3.
 */
package game7;

public final class BossStage extends SteeringActor {

	// Per-axis offsets for the layered sprites drawn in drawLayers().
	private int[] offsetX;
	private int[] frameTable3;
	/**
	 * Six (x, y) pairs, assigned only by setupSpecialA and setupSpecialB.
	 */
	private int[][] stepOffsets;

	private boolean soundEnabled;
	private int anchorX;
	/**
	 * Holds the horizontal velocity component that resetAngle derives, despite its name.
	 */
	private int delay;
	/**
	 * Holds the vertical velocity component that resetAngle derives.
	 */
	private int anchorY;

	private Actor target;
	/**
	 * Movers aimed at nearby minions by addNearbyActors.
	 */
	private ObjectList projectiles;
	/**
	 * Movers launched by setupSpecialA (mode 301) and setupSpecialB.
	 */
	private ObjectList particles;

	private int spindleAngle;

	// Picks one of four right-angle headings and derives the fixed-point velocity from it.
	private void resetAngle() {
		// Only cases 0 to 3 are handled; any other result leaves spindleAngle at its previous
		// value.
		switch (MathUtil.random(4)) {
		case 0:
			this.spindleAngle = 90;
			break;
		case 1:
			this.spindleAngle = 270;
			break;
		case 2:
			this.spindleAngle = 180;
			break;
		case 3:
			this.spindleAngle = 0;
			break;
		}
		this.vel = 4096;
		this.velX = 0;
		this.velY = 0;
		this.idleTicks = 0;
		// The product of vel and the cosine is shifted right by 10, which divides it by 1024.
		this.delay = (this.vel * MathUtil.cos(this.spindleAngle)) >> 10;
		this.anchorY = (this.vel * MathUtil.sin(this.spindleAngle)) >> 10;
	}

	private void addNearbyActors() {
		this.headSprite = new AnimatedSprite(100, 15, 20);
		// The head is placed 55 above the target's y. Targets of kind 58 get another sprite and
		// sit 80 above instead.
		this.posY = this.currentTarget.y - 55;
		if (this.currentTarget.kind == 58) {
			this.headSprite = new AnimatedSprite(366, 15, 20);
			this.posY = this.currentTarget.y - 80;
		}
		this.unitScale = 20;
		for (int i = 0; i < this.animator.size(); i++) {
			Actor minion;
			Offset3 minionOrigin;
			// Entries that are null, or whose kindCode and tier resolve to no actor, are skipped
			// without launching anything.
			if ((minionOrigin = (Offset3) this.animator.get(i)) != null
					&& (minion = Actor.find((int) minionOrigin.kindCode, minionOrigin.tier)) != null) {
				Mover projectile = new Mover(this.posX, this.posY);
				// Aims at the minion's vertical middle, minion.y minus half its height, rather
				// than at its feet.
				launchMover(minion.x - this.posX, minion.y - (minion.height / 2) - this.posY, projectile, this.posX,
						this.posY, minion.x, minion.y - (minion.height / 2));
				projectile.originX = 0;
				// originX becomes 2 only for minions to the right of posX. Minions at or left of
				// posX keep 0.
				if (minion.x > this.posX) {
					projectile.originX = 2;
				}
				this.projectiles.add(projectile);
			}
		}
	}

	private void initSmallSprites() {
		this.headSprite = new AnimatedSprite(356, 40, 80);
		this.bodySprite = new AnimatedSprite(183, 20, 54);
		this.boundaryY = this.target.y;
		this.zoomDivisor = 22;
	}

	private void initShotState() {
		this.zoomDivisor = 20;
		this.posY = this.currentTarget.y;
		this.headSprite = new AnimatedSprite(200, 54, 70, 40, 52);
		this.currentTarget.pinned = true;
		if (this.soundEnabled) {
			float f = GameConfig.timeScale;
			GameConfig.refresh();
		}
		if (this.mode == 235) {
			this.unitScale = 120;
			this.bodySprite = new AnimatedSprite(118, 62, 64);
		}
	}

	private void setupSpecialA() {
		this.headSprite = new AnimatedSprite(183, 20, 54);
		this.bodySprite = new AnimatedSprite(330, 46, 49);
		this.stepOffsets = new int[][] { { -5, -15 }, { 5, 15 }, { 15, -5 }, { -15, 5 }, { -10, -10 }, { 10, 10 } };
		this.posY = this.currentTarget.y;
		this.zoomDivisor = 18;
		this.unitScale = 24;
		if (this.mode == 301) {
			// anchorX lies 30 pixels from posX in the stepCount direction. For example, posX 100
			// and stepCount -1 give 70, so dx1 is -30.
			this.anchorX = this.posX + 30 * this.stepCount;
			this.tailSprite = new AnimatedSprite(416, 4);
			int dx1 = this.anchorX - this.posX;
			// Two particles share dx1 but start at three-quarters and at half of the target's
			// height above posY.
			this.particles.add(launchMover(dx1, 0, new Mover(), this.posX,
					this.posY - ((this.currentTarget.height / 4) * 3), this.boundaryX, this.boundaryY));
			this.particles.add(launchMover(dx1, 0, new Mover(), this.posX, this.posY - (this.currentTarget.height / 2),
					this.boundaryX, this.boundaryY));
		}
	}

	/**
	 * Matches setupSpecialA's mode-301 branch, except that it runs unconditionally and uses tail
	 * sprite 453.
	 */
	private void setupSpecialB() {
		this.headSprite = new AnimatedSprite(183, 20, 54);
		this.bodySprite = new AnimatedSprite(330, 46, 49);
		this.stepOffsets = new int[][] { { -5, -15 }, { 5, 15 }, { 15, -5 }, { -15, 5 }, { -10, -10 }, { 10, 10 } };
		this.posY = this.currentTarget.y;
		this.zoomDivisor = 18;
		this.unitScale = 24;
		this.anchorX = this.posX + 30 * this.stepCount;
		this.tailSprite = new AnimatedSprite(453, 4);
		int dx1 = this.anchorX - this.posX;
		this.particles.add(launchMover(dx1, 0, new Mover(), this.posX,
				this.posY - ((this.currentTarget.height / 4) * 3), this.boundaryX, this.boundaryY));
		this.particles.add(launchMover(dx1, 0, new Mover(), this.posX, this.posY - (this.currentTarget.height / 2),
				this.boundaryX, this.boundaryY));
	}

	private void spawnPair() {
		this.headSprite = new AnimatedSprite(118, 62, 64);
		if (this.mode == 244) {
			this.bodySprite = new AnimatedSprite(138, 62, 64);
		}
		this.zoomDivisor = 30;
		// The two effects mirror each other 10 pixels either side of posX, at the target's
		// mid-height.
		GameScreen.spawnEffect((short) 30, 0, this.posX + 10, this.currentTarget.y - (this.currentTarget.height / 2),
				600, this.facing, this.lastTarget);
		GameScreen.spawnEffect((short) 30, 0, this.posX - 10, this.currentTarget.y - (this.currentTarget.height / 2),
				600, this.facing, this.lastTarget);
		this.posY = this.currentTarget.y;
		if (this.soundEnabled) {
			updateStunFlash();
		}
	}

	private void spawnPairWide() {
		this.headSprite = new AnimatedSprite(310, 73, 59);
		this.bodySprite = new AnimatedSprite(311, 149, 179);
		GameScreen.spawnEffect((short) 30, 0, this.posX + 10, this.currentTarget.y - (this.currentTarget.height / 2),
				400, this.facing, this.lastTarget);
		GameScreen.spawnEffect((short) 30, 0, this.posX - 10, this.currentTarget.y - (this.currentTarget.height / 2),
				400, this.facing, this.lastTarget);
		this.zoomDivisor = 50;
		// The player as target gets a larger zoomDivisor, 70 instead of 50.
		if (this.currentTarget == GameScreen.player) {
			this.zoomDivisor = 70;
		}
		if (this.soundEnabled) {
			updateStunFlash();
		}
	}

	private void setupSlide() {
		this.headSprite = new AnimatedSprite(274, 23, 74, 3);
		this.spareI = 0;
		this.velX = this.stepCount * 12;
		this.anchorX = this.posX;
		GameScreen.spawnEffect((short) 30, 0, this.posX + (this.stepCount * 20),
				this.currentTarget.y - (this.currentTarget.height / 2), 400, this.facing, this.lastTarget);
		// With posX 100 and stepCount 1, anchorX is 100, the effect appears at 120 and posX moves
		// back to 76.
		this.posX = this.anchorX - (this.stepCount * 24);
		this.zoomDivisor = 20;
		if (this.soundEnabled) {
			float f = GameConfig.timeScale;
			GameConfig.refresh();
			updateStunFlash();
		}
		// Certain carried items switch the body sprite and the frame sequence variant.
		if (this.currentTarget.items != null) {
			for (int i = 0; i < this.currentTarget.items.size(); i++) {
				Item cell;
				// The loop stops at the first matching item. Items 2040 or 2064 give spareI 1,
				// item 2061 gives spareI 3, and any other item leaves spareI at 0.
				if ((cell = (Item) this.currentTarget.items.get(i)).id == 2040 || cell.id == 2064) {
					this.bodySprite = new AnimatedSprite(273, 24, 24, 4);
					this.spareI = 1;
					break;
				}
				if (cell.id == 2061) {
					this.bodySprite = new AnimatedSprite(273, 24, 24, 4);
					this.spareI = 3;
					break;
				}
			}
		}
		// With spareI 0, pathXs is a 23-entry sequence whose values rise to at most 2. With a
		// matched item, it is a 20-entry sequence whose values rise to 4.
		if (this.spareI == 0) {
			this.pathXs = new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 };
		} else {
			this.pathXs = new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 };
		}
		if (this.mode == 242) {
			// spareI is passed as the effect's byte variant, so the item found above also selects
			// the effect shown 120*stepCount ahead.
			GameScreen.spawnEffect((short) 147, (byte) this.spareI, this.posX + (this.stepCount * 120),
					this.currentTarget.y - (this.currentTarget.height / 2), 400, this.facing, this.lastTarget);
		}
	}

	private void setupSmall() {
		this.headSprite = new AnimatedSprite(100, 15, 20);
		this.unitScale = 20;
		this.posY = this.currentTarget.y - 55;
		// Aims along the vector to the boundary point, passing no mover.
		aimAt(this.boundaryX - this.posX, this.boundaryY - this.posY, (Mover) null);
	}

	private void initMedium() {
		this.headSprite = new AnimatedSprite(118, 62, 64, 47, 48);
		this.boundaryY = this.target.y + 5;
		this.layer = 2;
		this.zoomDivisor = 8;
	}

	private void initBurst() {
		this.unitScale = 16;
		this.headSprite = new AnimatedSprite(213, 15, 15);
		aimAt(this.boundaryX - this.posX, this.boundaryY - this.posY, (Mover) null);
	}

	private void drawLayers(ScreenGraphics g) {
		// Layers 0 and 1, and the tail, are drawn only while canMove is false. tailSprite is drawn
		// then without a null check, so it must already be assigned.
		if (!this.canMove) {
			if (this.mode == 1999) {
				this.headSprite.draw(this.frameIndex, this.posX + this.offsetX[0], this.posY + this.frameTable3[0], 0, 33,
						g);
			}
			this.tailSprite.draw(this.frameIndex, this.posX, this.posY, 0, 33, g);
			this.bodySprite.draw(this.frameIndex, this.posX + this.offsetX[1], this.posY + this.frameTable3[1], 0, 33, g);
		}
		if (!this.canTurn && this.mode == 1999) {
			// Layer 2 uses frameTotal as its frame, not frameIndex. Like layer 0, it appears only
			// in mode 1999.
			this.headSprite.draw(this.frameTotal, this.posX + this.offsetX[2], this.posY + this.frameTable3[2], 0, 33, g);
		}
		if (!this.canJump) {
			// Layer 3 passes animSpeed as the frame. It reads index 3 of offsetX and frameTable3,
			// so both arrays need at least four entries when this runs.
			this.bodySprite.draw(this.animSpeed, this.posX + this.offsetX[3], this.posY + this.frameTable3[3], 0, 33, g);
		}
	}
}
