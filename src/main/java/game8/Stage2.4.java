/*
 * Draws a stage actor's effects with Graphics2, rendering the projectiles and particles lists
 * through the inherited idleAnim and walkAnim animations. Each private method is its own visual
 * style: most walk one list and pick a frame from an element's frame, state or steps counter, and
 * several add sprites tied to tickCount windows or to the target's centre. The methods read the
 * lists and counters but change neither.
 */
package game8;

public final class Stage2 extends Actor {

	private ObjectList projectiles;
	private ObjectList particles;

	/**
	 * Offset from BaseScreen.cachedSlotA for the walk image in drawLevelIndicator, as posX and
	 * posY place the idle image.
	 */
	private int anchorX;
	private int anchorY;

	private void drawBaseSprites(Graphics2 g) {
		for (int i = 0; i < projectiles.size(); i++) {
			Projectile b = (Projectile) projectiles.get(i);
			idleAnim.drawFrame(0, b.x, b.y, 0, 3, g);
		}

		for (int i = 0; i < particles.size(); i++) {
			Particle p = (Particle) particles.get(i);
			idleAnim.drawFrame(p.frame, p.x, p.y, 0, 3, g);
		}
	}

	private void drawHighlights(Graphics2 g) {
		for (int i = 0; i < particles.size(); i++) {
			final Particle p;
			// The walk animation is used only for particles in state 0 while storedState is 244;
			// dividing frame by 3 holds each image for three frames, e.g. frame 10 with 4 frames
			// gives 3 % 4 = 3.
			if ((p = (Particle) particles.get(i)).state == 0 && storedState == 244) {
				walkAnim.drawFrameAlt((p.frame / 3) % walkAnim.frameCount, p.x, p.y, facing,
						33, g);
			} else {
				idleAnim.drawFrameAlt((p.frame / 3) % idleAnim.frameCount, p.x, p.y, facing,
						33, g);
			}
		}
	}

	// Both images are revealed from a centred slice that widens as the ticks go by.
	private void drawLevelIndicator(Graphics2 g) {
		// Nothing shows until tick 21, and nothing is drawn while the idle image is absent.
		if (tickCount > 20 && idleAnim.getImage() != null) {
			int stripH = 1, srcX, srcW;
			// Ticks 21-23 show the middle third, 24-26 the middle half, then full width from 0;
			// e.g. width 60 at tick 22 gives srcW 20 and srcX 20, spanning 20 to 40.
			if (tickCount < 24) {
				stripH = 3;
				srcW = idleAnim.width / stripH;
				srcX = (idleAnim.width / 2) - (srcW / 2);
			} else if (tickCount < 27) {
				stripH = 2;
				srcW = idleAnim.width / stripH;
				srcX = (idleAnim.width / 2) - (srcW / 2);
			} else {
				stripH = 1;
				srcW = idleAnim.width / stripH;
				srcX = 0;
			}

			g.drawRegion(idleAnim.getImage(), srcX, 0, srcW, idleAnim.height, 0,
					BaseScreen.cachedSlotA.x + posX, BaseScreen.cachedSlotA.y + posY, 3);

			// The walk image repeats the slicing with its own width; in the middle branch stripH
			// keeps the 2 set by the first pass.
			if (tickCount < 24) {
				stripH = 3;
				srcW = walkAnim.width / stripH;
				srcX = (walkAnim.width / 2) - (srcW / 2);
			} else if (tickCount < 27) {
				srcW = walkAnim.width / stripH;
				srcX = (walkAnim.width / 2) - (srcW / 2);
			} else {
				stripH = 1;
				srcW = walkAnim.width / stripH;
				srcX = 0;
			}

			g.drawRegion(walkAnim.getImage(), srcX, 0, srcW, walkAnim.height, 0,
					BaseScreen.cachedSlotA.x + anchorX, BaseScreen.cachedSlotA.y + anchorY, 3);
		}
	}

	private void drawFrontSprites(Graphics2 g) {
		// The idle frame 0 at the actor's position is drawn while tickCount is no greater than
		// zoom.
		if (tickCount <= zoom) {
			idleAnim.drawFrame(0, posX, posY, 0, 3, g);
		}

		for (int i = 0; i < projectiles.size(); i++) {
			Particle p = (Particle) projectiles.get(i);
			idleAnim.drawFrame(p.frame, p.x, p.y, 0, 3, g);
		}
	}

	private void drawPowerIcons(Graphics2 g) {
		// originX picks one of three four-sprite patterns, with speed scaling the horizontal
		// spread; e.g. speed 2 in pattern 0 gives x offsets -8, +8, +16 and +24.
		if (originX == 0) {
			idleAnim.drawFrameAlt(4, posX - (speed << 2), (posY + 14 - 4) - 8, facing, 33, g);
			idleAnim.drawFrameAlt(4, posX + (speed << 2), (posY + 14 - 2) - 8, facing, 33, g);
			idleAnim.drawFrameAlt(5, posX + (speed << 3), (posY + 14) - 8, facing, 33, g);
			idleAnim.drawFrameAlt(5, posX + (speed * 12), (posY + 14 + 2) - 8, facing, 33, g);
		} else if (originX == 1) {
			idleAnim.drawFrameAlt(2, posX - (speed * 5), (posY - 6 - 24), facing, 33, g);
			idleAnim.drawFrameAlt(2, posX + (speed * 5), (posY - 3 - 16), facing, 33, g);
			idleAnim.drawFrameAlt(3, posX + (speed * 15), (posY + 2 - 10), facing, 33, g);
			idleAnim.drawFrameAlt(3, posX + (speed * 25), (posY + 13 - 10), facing, 33, g);
		} else if (originX == 2) {
			idleAnim.drawFrameAlt(0, posX - (speed * 5), (posY - 6 - 24), facing, 33, g);
			idleAnim.drawFrameAlt(0, posX + (speed * 5), (posY - 3 - 6 - 10), facing, 33, g);
			idleAnim.drawFrameAlt(0, posX + (speed * 15), (posY + 2 - 10), facing, 33, g);
			idleAnim.drawFrameAlt(0, posX + (speed * 25), (posY + 13 - 10), facing, 33, g);
		}

		// True for ticks 10-13 only, giving frames 2, 2, 3, 3, drawn 20 times speed across and 50
		// above the target centre.
		if (!(tickCount < 10 || tickCount >= 14)) {
			if (!isInactive(1)) {
				walkAnim.drawFrameAlt(2 + (tickCount - 10) / 2, target.centerX + (speed * 20), target.centerY - 50,
						facing, 3, g);
			}
		}
	}

	private void drawReverseSprites(Graphics2 g) {
		// Iterating backwards draws later elements first, so earlier ones end up on top.
		for (int i = projectiles.size() - 1; i >= 0; i--) {
			Particle p = (Particle) projectiles.get(i);
			idleAnim.drawFrame(p.state, p.x, p.y, facing, 33, g);
		}
	}

	private void drawOverlay(Graphics2 g) {
		int type = 0;
		// type takes the place of facing as the fourth drawing argument.
		if (!isInactive(1) && target.phase == 2) {
			type = 2;
		}

		// Ticks 0-5 give frames 0, 0, 1, 1, 2, 2, wrapped by frameCount, ten times speed to one
		// side of posX.
		if (tickCount < 6) {
			walkAnim.drawFrameAlt((tickCount / 2) % walkAnim.frameCount, posX - (10 * speed), posY, type,
					3, g);
		}

		for (int i = projectiles.size() - 1; i >= 0; i--) {
			Projectile b = (Projectile) projectiles.get(i);
			// steps / 2 advances the image every two steps and wraps at frameCount.
			idleAnim.drawFrame((b.steps / 2) % idleAnim.frameCount, b.x, b.y, facing, 3, g);
		}
	}

	private void drawTopSprites(Graphics2 g) {
		for (int i = 0; i < projectiles.size(); i++) {
			Particle p = (Particle) projectiles.get(i);
			// Cycles through frames 2, 3 and 4.
			idleAnim.drawFrame(2 + p.frame % 3, p.x, p.y, facing, 33, g);
		}
	}

	private void drawGridMarkers(Graphics2 g) {
		for (int i = 0; i < particles.size(); i++) {
			Particle p = (Particle) particles.get(i);
			// Particle coordinates are divided by ten here, truncating, e.g. 125 becomes 12.
			walkAnim.drawFrame(p.frame % walkAnim.frameCount, p.x / 10, p.y / 10, 0,
					33, g);
		}

		// Ticks 0-2 play frames 0, 1, 2, and ticks 10-12 play them back as 2, 1, 0.
		if (tickCount <= 2) {
			idleAnim.drawFrame(tickCount, posX, posY, 0, 33, g);
		}
		if (tickCount >= 10 && tickCount <= 12) {
			idleAnim.drawFrame(12 - tickCount, posX, posY, 0, 33, g);
		}
	}

	private void drawLevelBanner(Graphics2 g) {
		// Draws 10 above the target centre in three two-tick windows: ticks 3-4, 13-14 and 19-20.
		if (tickCount > 2 && tickCount < 5) {
			idleAnim.drawFrame(tickCount - 13, target.centerX, target.centerY - 10, facing, 33, g);
		} else if (tickCount > 12 && tickCount < 15) {
			idleAnim.drawFrame(tickCount - 23, target.centerX, target.centerY - 10, facing, 33, g);
		} else if (tickCount > 18 && tickCount < 21) {
			idleAnim.drawFrame(tickCount - 29, target.centerX, target.centerY - 10, facing, 33, g);
		}
	}

}
