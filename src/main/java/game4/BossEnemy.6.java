/*
 * BossEnemy runs a set of scripted boss attack phases, one private update method per phase, each
 * driven by comparing the inherited tick counter with phaseTick. The phases share two lists:
 * bullets holds projectiles or path markers, and effects holds short-lived visual particles. Each
 * method ages and culls its entries, spawns new ones on chosen ticks, and fires scene effects
 * through PlayScene.spawnEffect. A phase ends with onStart once tick reaches phaseTick and the
 * list it waits on is empty, so leftover entries hold the phase open. Several phases also drive
 * the player's shakeLevel, blockInput and hideBoss, and they clear blockInput before onStart.
 */
package game4;

public final class BossEnemy extends Actor2 {

	private boolean playIntroSound;

	/**
	 * Actor the chase homes on and whose position is sampled as the strike point in the wave-shot
	 * phases.
	 */
	private Actor target;

	private ObjectList bullets;

	private ObjectList effects;

	/**
	 * Player position captured at tick 14 of the wave-shot phases, together with anchorY.
	 */
	private int anchorX;

	private int anchorY;

	/**
	 * Velocity component derived from chaseSpeed times cos(angle), shifted right by 10; height
	 * below holds the sin part.
	 */
	private int speed2;

	private int height;

	/**
	 * Current chase heading in degrees, changed by at most 15 per call.
	 */
	private int angle;

	/**
	 * Per-spoke angles for updateOrbitBurst; each grows by 15 per spawn and is clamped at 360.
	 */
	private int[] angleTable2;

	/**
	 * Orbit radius, grown by 5 on every updateOrbitBurst call.
	 */
	private int effectScale;

	private int count2;

	private int count;

	// Homes in on the target, turning at most 15 degrees per tick.
	private void steerTowardPlayer() {
		// With pathState -1, a marker is dropped before moving; otherwise the marker is dropped
		// after the move.
		if (this.pathState == -1) {

			Particle test = new Particle();
			test.x = worldX;
			test.y = worldY;
			bullets.add(test);

		}
		if (target != null && !target.dead && tick < phaseTick) {
			int dx = target.x - worldX;
			// Aims at the target's vertical middle by subtracting half its height from its y.
			int dy = target.y - (target.height >> 1) - worldY;

			waitTicks++;

			// The chase ends when the boss is within 16 units on both axes or waitTicks passes
			// phaseTick; forcing tick to phaseTick hands control to the phase-end checks.
			if (RandomUtil.abs(dx) < 16 && RandomUtil.abs(dy) < 16 || waitTicks > phaseTick) {
				tick = phaseTick;
			} else {
				int targetAngle;

				// The heading is turned only if the target lies within 90 degrees of it or farther
				// than 64 units (4096 is 64 squared), so a close target behind the boss leaves the
				// heading unchanged.
				if (RandomUtil.abs((targetAngle = RandomUtil.atan2Deg(dx, dy)) - angle) < 90 || dx * dx + dy * dy > 4096) {
					if (RandomUtil.abs(targetAngle - angle) < 15) {
						angle = targetAngle;
					} else {
						// Picks the shorter turn: with angle 350 and target 10, the difference is
						// -340, below -180, so the heading turns +15 to 365, normalized to 5.
						if ((targetAngle - angle) >= 0 && (targetAngle - angle) < 180 || targetAngle - angle < -180) {
							angle = RandomUtil.normalizeAngle(angle + 15);
						} else {
							angle = RandomUtil.normalizeAngle(angle - 15);
						}
					}
				}

				// Ramps speed while below 8192: starting from 0 it goes 3096, 6192, 9288 and then
				// stops, so it can end above 8192.
				if (chaseSpeed < 8192) {
					chaseSpeed += 3096;
				}

				speed2 = chaseSpeed * RandomUtil.cos(angle) >> 10;
				height = chaseSpeed * RandomUtil.sin(angle) >> 10;

				// The raw offset is added to the heading velocity before the shift, so the step
				// blends a direct pull toward the target with motion along the heading.
				int stepX = (dx + speed2) >> 10;
				worldX += stepX;

				int stepY = (dy + height) >> 10;
				worldY += stepY;

				if (this.pathState != -1) {

					Particle test = new Particle();
					test.x = worldX;
					test.y = worldY;
					bullets.add(test);

				}
			}
		} else {
			tick = phaseTick;
		}

	}

	/**
	 * Ages trail particles, moves each Mover in bullets, and on reaching maxSteps spawns effect 25
	 * and drops it; otherwise it leaves a 5-tick trail particle at its position.
	 */
	private void updateEffects2() {

		for (int i = 0; i < effects.size(); i++) {
			Particle p = (Particle) effects.get(i);
			p.age++;
			if (p.age >= p.life) {

				effects.removeAt(i);

				// Stepping the index back keeps the loop on the entry that removeAt shifted into
				// this slot.
				i--;

			}

		}

		for (int i = 0; i < bullets.size(); i++) {
			Mover bu = (Mover) bullets.get(i);
			bu.advance();
			if (bu.steps >= bu.maxSteps) {

				PlayScene.spawnEffect((short) 25, 4, bu.x, bu.y, (byte) bu.kind, level);
				bullets.removeAt(i);
				i--;

			} else {
				Particle part = new Particle(bu.x, bu.y);
				part.life = 5;
				effects.add(part);
			}

		}

		// The phase waits for the trail to fade out, not only for tick.
		if (tick >= phaseTick && effects.size() == 0) {
			onStart();
		}
	}

	private void updateRingBursts() {

		for (int i = 0; i < effects.size(); i++) {
			Particle p = (Particle) effects.get(i);
			p.age++;

			// Kind 1 particles, made under pathState 244, hold for 6 ticks, then restart as kind 0
			// with age 0 and run a full second cycle.
			if (p.kind == 1) {
				if (p.age >= 6) {
					p.kind = 0;
					p.age = 0;
				}

			}

			// Removed once age reaches 12, since 12 / 3 = 4.
			if (p.age / 3 >= 4) {

				effects.remove(p);
				i--;

			}

		}

		// Runs on even ticks 12 to 30: at tick 12 wave is 0, giving 4 points at radius 30 spaced
		// 25 degrees; at tick 20 wave is 2, giving 6 points at radius 100 spaced 16 degrees.
		if (tick >= 12 && tick % 2 == 0 && tick <= 30) {

			int wave = (tick - 12) / 4;

			int n = wave + 4;

			int rad = 30 + wave * 35;

			int smallAng = 100 / n;

			if (tick % 4 == 0) {
				// For tick 12 the arc starts at 180 + 4*25/2 = 230 and steps down: 230, 205, 180,
				// 155.
				int bigAng = 180 + n * smallAng / 2;
				for (int i = 0; i < n; i++) {
					Particle px = new Particle();

					px.x = worldX + RandomUtil.cos(RandomUtil.normalizeAngle(bigAng)) * rad / 1000;

					px.y = worldY + RandomUtil.sin(RandomUtil.normalizeAngle(bigAng)) * rad / 1000;

					if (this.pathState == 244) {
						px.kind = 1;
					}
					int t;
					// A point is kept only where the tile value is 0 or 2; other tiles drop it
					// silently.
					if ((t = GameState.tiles.getTile(px.x, px.y)) == 0 || t == 2) {
						effects.add(px);

						if (i % 2 == 0) {
							PlayScene.spawnEffect((short) 110, 0, px.x, px.y, this.facing, level);
						}
						PlayScene.spawnEffect((short) 63, 0, px.x, px.y + 5, this.facing, level);

					}

					bigAng = bigAng - smallAng;

				}

			}

			// Ticks that leave 2 mod 4 build the mirrored arc near 360 with radius 15 larger,
			// stepping upward: tick 14 gives radius 45 and angles 310, 335, 360, 385.
			if (tick % 4 == 2) {
				rad += 15;
				int bigAng2 = 360 - n * smallAng / 2;
				for (int i = 0; i < n; i++) {
					Particle px = new Particle();

					px.x = worldX + RandomUtil.cos(RandomUtil.normalizeAngle(bigAng2)) * rad / 1000;

					px.y = worldY + RandomUtil.sin(RandomUtil.normalizeAngle(bigAng2)) * rad / 1000;

					if (this.pathState == 244) {
						px.kind = 1;
					}

					int t;
					if ((t = GameState.tiles.getTile(px.x, px.y)) == 0 || t == 2) {

						effects.add(px);

						if (i % 2 == 0) {
							PlayScene.spawnEffect((short) 110, 0, px.x, px.y, this.facing, level);
						}
						PlayScene.spawnEffect((short) 63, 0, px.x, px.y + 5, this.facing, level);

					}
					bigAng2 = bigAng2 + smallAng;

				}

			}

			if (playIntroSound && tick % 4 == 0) {

				float val = GameSettings.bounceFactor;

				GameSettings.shutdown();
			}

		}

		if (tick >= phaseTick && effects.size() == 0) {
			onStart();
		}
	}

	private void updateWaveShots2() {

		for (int i = 0; i < bullets.size(); i++) {
			Particle p = (Particle) bullets.get(i);

			p.update();

			// The particle is used after removal only for its coordinates, to place the impact
			// effects.
			if (p.age >= p.life) {
				if (RandomUtil.nextInt(2) == 0) {
					playSoundIfEnabled();
				}
				bullets.remove(p);

				PlayScene.spawnEffect((short) 2, 0, p.x, p.y, this.facing, level);

				if (RandomUtil.nextInt(4) == 0) {

					PlayScene.spawnEffect((short) 110, 1, p.x, p.y, this.facing, level);
					PlayScene.spawnEffect((short) 63, 0, p.x, p.y + 5, this.facing, level);

				}

				i--;

			}
		}

		// Screen shake ramps 30, 60 … 180 over ticks 7 to 12 unless isReady(1).
		if (tick >= 7 && tick <= 12 && !isReady(1)) {
			player.shakeLevel = (tick - 6) * 30;
		}

		if (tick >= 14 && tick <= 26) {

			// The strike point is locked at tick 14, so later shots fall there even if the target
			// moves.
			if (tick == 14 && !isReady(3)) {

				targetY = target.y;
				targetX = target.x;

				anchorX = player.x;
				anchorY = player.y;

			}
			if (!isReady(1)) {

				player.blockInput = true;
			}

			if (tick > 15 && tick < 26 && tick % 5 == 0) {
				playSoundIfEnabled();
			}
			// Odd ticks 17 to 25 each drop a randomRange(2, 4) group of shots scattered right and
			// down from the locked point.
			if (tick > 15 && tick % 2 == 1 && tick <= 25) {
				int n = RandomUtil.randomRange(2, 4);

				for (int i = 0; i < n; i++) {

					Particle part = new Particle();

					part.velY = RandomUtil.randomRange(25, 35);
					part.x = targetX + RandomUtil.randomBetween(0, 50);
					// Each shot starts velY*3 above its landing area, matching its life of 3.
					part.y = targetY - part.velY * 3 + RandomUtil.randomBetween(0, 20) + 5;
					part.kind = RandomUtil.nextInt(idleModel.frameCount);
					part.life = 3;
					bullets.add(part);

				}
			}

			// Within ticks 14 to 26 this matches ticks 19 and 25.
			if (tick % 6 == 1) {
				applyStance(0, target);

				setRandomJitter(1, 6, 12, false);

			}

		}

		// Tick 27 holds peak shake 80 and releases input; ticks 28 to 30 then decay it to 60, 40,
		// 20.
		if (tick == 27 && !isReady(1)) {
			player.shakeLevel = 80;
			player.blockInput = false;
		}

		if (tick > 27 && tick <= 30 && !isReady(1)) {

			player.shakeLevel = 80 - ((tick - 27) * 20);

		}

		// Input is released again before onStart in case the phase ends early.
		if (tick >= phaseTick) {
			if (!isReady(1)) {
				player.blockInput = false;
			}
			onStart();
		}
	}

	private void updateWaveShotsWithTrail() {

		for (int i = 0; i < effects.size(); i++) {
			Particle p = (Particle) effects.get(i);

			p.age++;
			p.y += p.velY;

			// Trail particles expire when their age reaches runModel's frame count.
			if (p.age >= runModel.frameCount) {
				effects.removeAt(i);
				i--;

			}

		}

		for (int i = 0; i < bullets.size(); i++) {
			Particle p = (Particle) bullets.get(i);

			// Each live shot leaves a trail 30 units above it, rising 4 per tick.
			Particle p2 = new Particle(p.x, p.y - 30);
			p2.velY = -4;
			effects.add(p2);

			p.update();

			if (p.age >= p.life) {
				if (RandomUtil.nextInt(2) == 0) {
					playSoundIfEnabled();
				}

				bullets.remove(p);
				if (RandomUtil.nextInt(2) == 0) {

					// The impact animation is moveMode + 1, except pathState 228 forces 0.
					byte flyAni = (byte) (moveMode + 1);
					if (pathState == 228) {
						flyAni = 0;
					}

					PlayScene.spawnEffect((short) 141, flyAni, p.x, p.y, this.facing, level);

				} else {
					PlayScene.spawnEffect((short) 2, 0, p.x, p.y, this.facing, level);
				}

				if (RandomUtil.nextInt(2) == 0) {
					PlayScene.spawnEffect((short) 110, 1, p.x, p.y, this.facing, level);
					PlayScene.spawnEffect((short) 63, 0, p.x, p.y + 5, this.facing, level);
				}

				i--;

			}
		}

		// The boss is shown during ticks 4 to 26 and hidden again at tick 27.
		if (tick >= 4 && tick <= 26) {
			player.hideBoss = false;
		}
		if (tick >= 7 && tick <= 12 && !isReady(1)) {
			// Shake here ramps faster than updateWaveShots2: 40 to 240 over ticks 7 to 12.
			player.shakeLevel = (tick - 6) * 40;
		}

		if (tick >= 14 && tick <= 26) {

			if (tick == 14 && !isReady(3)) {

				targetY = target.y;
				targetX = target.x;

				anchorX = player.x;
				anchorY = player.y;

			}
			if (!isReady(1)) {

				player.blockInput = true;
			}

			if (tick > 15 && tick < 26 && tick % 5 == 0) {
				playSoundIfEnabled();
			}
			if (tick > 15 && tick % 2 == 1 && tick <= 25) {
				int n = RandomUtil.randomRange(2, 4);

				for (int i = 0; i < n; i++) {

					Particle part = new Particle();

					part.velY = RandomUtil.randomRange(25, 35);
					part.x = targetX + RandomUtil.randomBetween(0, 50);
					part.y = targetY - part.velY * 3 + RandomUtil.randomBetween(0, 20) + 5;
					part.kind = RandomUtil.nextInt(idleModel.frameCount);
					part.life = 3;
					bullets.add(part);

				}
			}

			if (tick % 6 == 1) {
				applyStance(0, target);

				setRandomJitter(1, 6, 12, false);

			}

		}

		if (tick == 27 && !isReady(1)) {
			player.shakeLevel = 80;
			player.blockInput = false;
			player.hideBoss = true;
		}

		if (tick > 27 && tick <= 30 && !isReady(1)) {

			player.shakeLevel = 80 - ((tick - 27) * 20);

		}

		if (tick >= phaseTick) {
			if (!isReady(1)) {
				player.blockInput = false;
			}
			onStart();
		}

	}

	private void updateWaveSpawns() {

		for (int i = 0; i < effects.size(); i++) {
			Particle p = (Particle) effects.get(i);
			p.update();
			// Kind 0 effects are removed at age 10 (age / 2 >= 5); other kinds use their own life.
			if (p.kind == 0) {
				if (p.age / 2 >= 5) {

					effects.remove(p);
					i--;

				}
			} else {
				if (p.age >= p.life) {

					effects.remove(p);
					i--;

				}
			}

		}
		for (int i = 0; i < bullets.size(); i++) {
			Particle p = (Particle) bullets.get(i);

			p.update();

			// Kind 1 shots leave a trail on every fourth tick.
			if (p.kind == 1 && tick % 4 == 0) {

				// bullet coordinates are scaled by 1000
				Particle p2 = new Particle();
				p2.x = p.x / 1000;

				p2.y = p.y / 1000;

				p2.kind = 1;
				// Lifetime is 8 to 10 plus the random starting age, so the remaining time stays 8
				// to 10 while the animation frame is staggered.
				p2.life = RandomUtil.randomRange(8, 10);

				p2.age = RandomUtil.nextInt(3);

				p2.life += p2.age;

				effects.add(p2);

			}

			if (p.age >= p.life) {
				playSoundIfEnabled();

				bullets.remove(p);

				i--;
			}

		}

		// Rising smoke around the boss for the first 10 ticks, on about half of them.
		if (tick <= 10 && RandomUtil.nextInt(2) == 0) {

			Particle s = new Particle();
			s.x = worldX + RandomUtil.randomSpread(10);
			s.y = worldY - 10 - RandomUtil.nextInt(20);
			s.velX = RandomUtil.randomSpread(3);
			s.velY = -RandomUtil.randomRange(3, 7);
			effects.add(s);

		}

		// First ring: 12 shots with pathState 3, else 16. With 16, 360 / 16 = 22 in integer math,
		// giving angles 0, 22 … 330.
		if (tick == 15) {
			playSoundIfEnabled();
			int n = 12;
			if (this.pathState != 3) {
				n = 16;
			}

			int ang = 0;

			for (int i = 0; i < n; i++) {

				int ang0 = ang % 360;
				// Positions are stored multiplied by 1000; halving the vertical speed flattens the
				// ring into an ellipse.
				Particle p = new Particle(worldX * 1000, worldY * 1000);
				p.velX = RandomUtil.cos(ang0) * this.speed;

				p.velY = RandomUtil.sin(ang0) * (this.speed / 2);

				p.life = 7;
				p.kind = 0;

				bullets.add(p);
				ang = ang0 + 360 / n;

			}

		}

		// Second ring, offset 15 degrees, longer life and random animation delay; kind 1 makes
		// these shots leave trails.
		if (tick == 20) {
			playSoundIfEnabled();
			setRandomJitter(1, 6, 12, true);
			int ang = 15;
			int n = 16;
			if (this.pathState != 3) {

				n = 20;
			}

			for (int i = 0; i < n; i++) {

				int ang0 = ang % 360;
				Particle p = new Particle(worldX * 1000, worldY * 1000);
				p.velX = RandomUtil.cos(ang0) * this.speed;

				p.velY = RandomUtil.sin(ang0) * (this.speed / 2);

				p.life = 12;

				p.delay = RandomUtil.nextInt(idleModel.frameCount);
				p.kind = 1;

				bullets.add(p);
				ang = ang0 + 360 / n;

			}

		}
		// A third ring of 24 shots, 15 degrees apart from 30, is added only when pathState is not
		// 3.
		if (this.pathState != 3 && tick == 23) {
			playSoundIfEnabled();
			setRandomJitter(1, 6, 12, true);
			int ang = 30;

			for (int i = 0; i < 24; i++) {

				ang = ang % 360;
				Particle p = new Particle(worldX * 1000, worldY * 1000);
				p.velX = RandomUtil.cos(ang) * this.speed;

				p.velY = RandomUtil.sin(ang) * (this.speed / 2);

				p.life = 16;

				p.delay = RandomUtil.nextInt(idleModel.frameCount);
				p.kind = 1;

				bullets.add(p);
				ang += 15;

			}

		}

		// Each non-null spawn entry is resolved to an actor, and stance 1 is applied to it.
		if (tick == 26) {

			for (int i = 0; i < animation.size(); i++) {
				SpawnEntry crst = (SpawnEntry) animation.get(i);
				if (crst != null) {

					applyStance(1, Actor.findAt((int) crst.kind, crst.level));

				}
			}

		}

		// This phase waits for both lists to empty.
		if (tick >= phaseTick && bullets.size() == 0 && effects.size() == 0) {
			if (!isReady(1)) {

				player.blockInput = false;
			}
			onStart();
		}

	}

	private void updateWaveBursts() {
		for (int i = 0; i < bullets.size(); i++) {
			Particle p = (Particle) bullets.get(i);

			p.update();
			if (p.age >= p.life) {
				playSoundIfEnabled();
				bullets.remove(p);

				i--;
			}
		}

		if (tick == 7) {
			playSoundIfEnabled();
			int n = 12;
			if (this.pathState != 3) {
				n = 16;
			}

			int ang = 0;

			// Rings are centered on each particle already in effects, which acts as the emitter
			// set; the angle carries over between emitters, so with 16 shots per ring the second
			// emitter starts at 352.
			for (int i = 0; i < effects.size(); i++) {

				Particle pa = (Particle) effects.get(i);

				for (int j = 0; j < n; j++) {
					int ang0 = ang % 360;
					Particle p = new Particle(pa.x * 1000, pa.y * 1000);
					p.velX = RandomUtil.cos(ang0) * this.speed;

					p.velY = RandomUtil.sin(ang0) * (this.speed / 2);

					p.life = 7;
					p.kind = 0;

					bullets.add(p);
					ang = ang0 + 360 / n;
				}

			}

		}

		if (tick == 12) {
			playSoundIfEnabled();
			setRandomJitter(1, 6, 12, true);
			int ang = 15;
			int n = 16;
			if (this.pathState != 3) {

				n = 20;
			}
			for (int i = 0; i < effects.size(); i++) {

				Particle pa = (Particle) effects.get(i);

				for (int j = 0; j < n; j++) {

					int ang0 = ang % 360;
					Particle p = new Particle(pa.x * 1000, pa.y * 1000);
					p.velX = RandomUtil.cos(ang0) * this.speed;

					p.velY = RandomUtil.sin(ang0) * (this.speed / 2);

					p.life = 12;

					p.delay = RandomUtil.nextInt(idleModel.frameCount);
					p.kind = 1;

					bullets.add(p);
					ang = ang0 + 360 / n;

				}

			}

		}

		if (tick == 26) {

			for (int i = 0; i < animation.size(); i++) {
				SpawnEntry crst = (SpawnEntry) animation.get(i);
				if (crst != null) {

					applyStance(1, Actor.findAt((int) crst.kind, crst.level));

				}
			}

		}

		// Only bullets must be empty here; effects is left as it is.
		if (tick >= phaseTick && bullets.size() == 0) {
			if (!isReady(1)) {

				player.blockInput = false;
			}
			onStart();
		}

	}

	private void updateOrbitBurst() {

		// Every second call spawns effect 166 on each spoke, with the x offset doubled to make a
		// wide ellipse.
		this.effectScale += 5;
		count++;

		if (count % 2 == 0) {
			for (int i = 0; i < this.angleTable2.length; i++) {

				PlayScene.spawnEffect((short) 166, 0, 2 * RandomUtil.cos(this.angleTable2[i]) * effectScale / 1024 + worldX,
						RandomUtil.sin(this.angleTable2[i]) * effectScale / 1024 + worldY, this.facing, level);
				this.angleTable2[i] += 15;

				if (this.angleTable2[i] > 360) {
					this.angleTable2[i] = 360;
				}

			}
		}

		count2++;

		// onStart fires whenever count2 becomes a multiple of 5, counted from whatever value
		// count2 already holds.
		if (count2 % 5 == 0) {

			onStart();
		}
	}

	private void updateWaveEnemies() {
		for (int i = 0; i < effects.size(); i++) {
			Particle p = (Particle) effects.get(i);
			p.update();
			if (p.age >= p.life) {

				effects.remove(p);
				i--;

			}

		}
		for (int i = 0; i < bullets.size(); i++) {
			Particle p = (Particle) bullets.get(i);

			// Bullets keep aging in place until age reaches delay, and only then move; under
			// pathState 230 they also leave trails.
			if (p.age >= p.delay) {

				if (this.pathState == 230) {
					Particle p2 = new Particle(p.x, p.y - 25);
					p2.velY = -4;
					p2.age = RandomUtil.nextInt(2);
					p2.life = 6;
					effects.add(p2);
				}

				p.update();
			} else {

				p.age++;
			}

			// Kind 0 shots fall; at life end they stop, become kind 1 lasting 10 to 12 ticks, and
			// spawn effect 17 with a 20 to 30 parameter.
			if (p.kind == 0) {
				if (p.age >= p.life) {

					p.velY = 0;

					p.kind = 1;
					p.life = RandomUtil.randomRange(10, 12);
					p.age = 0;

					PlayScene.spawnEffect((short) 17, RandomUtil.randomRange(20, 30), p.x, p.y, this.facing, level);
					if (RandomUtil.nextInt(2) == 0) {
						PlayScene.spawnEffect((short) 110, 2, p.x, p.y, this.facing, level);
					}

				}

			} else if (p.kind == 1 && p.age == p.life) {

				PlayScene.spawnEffect((short) 14, 0, p.x, p.y, this.facing, level);

				bullets.remove(p);
				i--;

			}

		}

		if (tick <= 25 && RandomUtil.nextInt(4) == 0) {

			Particle s = new Particle();
			s.x = worldX + RandomUtil.randomSpread(15);
			s.y = worldY - RandomUtil.nextInt(20);
			s.velX = RandomUtil.randomSpread(3);
			s.velY = -RandomUtil.randomRange(3, 7);
			s.life = 10;
			effects.add(s);

		}

		// Under pathState 230, ticks 16 to 19 add one drop per tick within half a screen width of
		// the player, starting velY*4 + 60 above them.
		if (this.pathState == 230 && tick >= 16 && tick < 20) {
			Particle s = new Particle();
			s.velY = RandomUtil.randomRange(30, 40);
			s.extra = RandomUtil.randomRange(25, 35);
			s.delay = 10;
			s.x = player.x + RandomUtil.randomSpread(GameCanvas.screenWidth / 2);
			s.y = player.y - (s.velY << 2) - 60;

			s.kind = 0;
			// Life covers the delay, 5 moving ticks and 0 to 2 extra.
			s.life = 5 + s.delay + RandomUtil.nextInt(3);

			bullets.add(s);

		}

		if (tick == 20) {
			playSoundIfEnabled();
			for (int i = 0; i < animation.size(); i++) {
				SpawnEntry crst;
				Actor front;
				// One strike per actor resolved from the spawn entries, starting velY*4 above it
				// with life 4.
				if ((crst = (SpawnEntry) animation.get(i)) != null
						&& (front = Actor.findAt((int) crst.kind, crst.level)) != null) {

					Particle s = new Particle();
					s.velY = RandomUtil.randomRange(30, 40);
					s.extra = RandomUtil.randomRange(25, 35);
					s.life = 4;
					s.x = front.x;
					s.y = front.y - (s.velY * s.life) + RandomUtil.nextInt(5);

					s.kind = 0;
					this.bullets.add(s);
				}

			}
			if (!isReady(1)) {

				// Five more drops, staggered by delays 0, 3, 6, 9, 12.
				for (int i = 0; i < 5; i++) {

					Particle s = new Particle();
					s.velY = RandomUtil.randomRange(30, 40);
					s.extra = RandomUtil.randomRange(25, 35);
					s.delay = i * 3;
					s.x = player.x + RandomUtil.randomSpread(GameCanvas.screenWidth / 2);
					s.y = player.y - (s.velY << 2) - 60;

					s.kind = 0;
					s.life = 5 + s.delay + RandomUtil.nextInt(3);

					bullets.add(s);

				}

			}

		}

		if (tick == 24) {

			setRandomJitter(1, 6, 12, true);

			for (int i = 0; i < animation.size(); i++) {
				SpawnEntry crst = (SpawnEntry) animation.get(i);
				if (crst != null) {

					applyStance(1, Actor.findAt((int) crst.kind, crst.level));

				}
			}

		}
		// Ends once bullets is empty; leftover smoke in effects does not hold the phase open.
		if (tick >= phaseTick && bullets.size() == 0) {

			onStart();
		}

	}

}
