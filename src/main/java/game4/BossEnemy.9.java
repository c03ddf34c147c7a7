/*
 * Runs the boss's effect phases one game tick at a time, each method switching on the inherited
 * tick counter to spawn scene effects, move particles or movers, and push stances onto actors.
 * Every phase reuses the shared bullets list, so only one phase can be running at a time. Most
 * phases end only once tick has reached scaleDivisor and bullets has drained. Target actors come
 * from the Mesh entries in animation, looked up through Actor.find. offsetX and offsetY carry
 * positions between ticks, and one phase can leave a value there for another.
 */
package game4;

// Per-tick update routines for the individual effect phases; each one finishes through onStart ().
public final class BossEnemy extends Actor2 {
	private int[][] pathTable;
	private int stepCount;
	private int spawnIndex;
	private int phaseIndex;
	private int repeatCount;
	private int[][] frameTable;
	private int[][] layerTable;
	/**
	 * Tick on which tickRingPulse stops laying trail particles and fires its single impact effect.
	 */
	private int impactTick;
	private EffectLayer[] effectLayers;
	/**
	 * When false, every GameSettings call in these phases is skipped.
	 */
	private boolean soundEnabled;
	private Actor actor;
	/**
	 * Working list for the current phase. It holds Particle objects in most phases and Mover
	 * objects in tickProjectiles, tickBossAttack and tickAttackWave, so a phase must start with it
	 * empty or its casts will fail.
	 */
	private ObjectList bullets;
	/**
	 * Second-stage particles created by tickAttackWave when a mover arrives.
	 */
	private ObjectList effects;
	private int offsetX;
	private int offsetY;
	/**
	 * Counts the odd-tick rings in tickFireworkBurst so that successive rings alternate their
	 * phase between 0 and 1.
	 */
	private int tickAccumulator;

	private void tickIntro() {
		// The target stays locked only for ticks 0 to 3 and is released from tick 4 on.
		if (tick < 4) {
			target.locked = true;
		} else {
			target.locked = false;
		}
		if (tick == 2 && !isReady (3)) {
			// Saves the target's position before any repositioning; tickChargeCloud later builds
			// worldX from offsetX.
			offsetX = target.posX;
			offsetY = target.posY;
			if (!isReady (2)) {
				// Places the target 30 × scaleBase to the side of the actor and aligns the effect
				// origin with it.
				target.posX = actor.posX - scaleBase * 30;
				target.posY = actor.posY;
				worldX = target.posX;
				worldY = target.posY;
			}
			PlayScene.spawnSizedEffect ((short) 30, 0, worldX, worldY - target.height / 2 - 10, 140, facing, attacker);
		}
		if (tick == 14) {
			PlayScene.spawnEffect ((short) 123, 0, actor.posX + RandomUtil.randomOffset (15), actor.posY - actor.height / 2 - 15 + RandomUtil.randomOffset (15), facing, attacker);
			applyStance (2, actor);
		}
		if (tick >= scaleDivisor) {
			onStart ();
		}
	}

	private void tickParticleBurst() {
		// Removing an element shifts the rest down, so k is stepped back to avoid skipping the
		// next particle.
		for (int k = 0; k < bullets.size (); k++) {
			Particle y;
			(y = (Particle) bullets.get (k)).update ();
			// Vertical velocity drops by 1 per tick until age 10 and by 2 after that, so the arc
			// steepens once the hit has fired.
			if (y.age > 10) {
				y.velocityY -= 2;
			} else {
				y.velocityY--;
			}
			// The hit lands at age 10 of the particle, which is 20 ticks into the phase because
			// the particle is created at tick 10.
			if (y.age == 10 && !isReady (2)) {
				PlayScene.spawnEffect ((short) 123, 0, actor.posX, actor.posY - actor.height / 2, facing, attacker);
				applyStance (2, actor);
			}
			if (y.age >= y.lifetime) {
				bullets.remove (y);
				k--;
			}
		}
		if (tick == 10) {
			Particle gg = new Particle ();
			int originX = this.turnThreshold;
			int originY = this.tileSpanY;
			if (!isReady (2)) {
				originX = actor.posX;
				originY = actor.posY - actor.height / 2;
			}
			// 240 = 24 × 10, so ten steps at velocityX cover the starting offset and bring the
			// particle back over the origin.
			gg.x = originX - scaleBase * 240;
			gg.velocityX = 24 * scaleBase;
			gg.y = originY - 55;
			gg.velocityY = 9;
			gg.phase = facing;
			gg.lifetime = 20;
			bullets.add (gg);
		}
		// The phase waits for the particle to expire even after scaleDivisor has passed.
		if (tick >= scaleDivisor && bullets.size () == 0) {
			onStart ();
		}
	}

	private void tickRisingSparks() {
		for (int k = 0; k < bullets.size (); k++) {
			Particle m;
			(m = (Particle) bullets.get (k)).age++;
			if (m.age >= m.lifetime) {
				bullets.removeAt (k);
				k--;
			}
		}
		if (tick == 10) {
			// The origin shifts 20 × scaleBase forward, with a further 30 to the left when facing
			// is 0.
			worldX += scaleBase * 20;
			if (facing == 0) {
				worldX -= 30;
			}
			speedX = 5;
			speedY = scaleBase * speedX;
		}
		if (tick > 10) {
			// Traces a spiral. At tick 11 the angle is 360 - 330 = 30 and the radius is 26 + 2 × 3
			// = 32, with a horizontal radius of 64 / 3 = 21, so the ellipse is wider in y than in
			// x.
			int angle = 360 - tick % 12 * 30;
			int radius = 26 + tick / 4 * 3;
			offsetX = RandomUtil.cos (RandomUtil.normalizeAngle (angle)) * ((radius << 1) / 3);
			offsetY = RandomUtil.sin (RandomUtil.normalizeAngle (angle)) * radius;
			if (tick < scaleDivisor) {
				Particle one;
				(one = new Particle (worldX + offsetX / 1000, worldY + offsetY / 1000)).lifetime = 12;
				bullets.add (one);
			}
		}
		// Every listed target takes stance 1 on tick 20 in a single pass.
		if (tick == 20) {
			for (int k = 0; k < animation.size (); k++) {
				Mesh entry;
				Actor hit;
				if ((entry = (Mesh) animation.get (k)) != null && (hit = Actor.find ((int) entry.actorId, entry.actorType)) != null) {
					applyStance (1, hit);
				}
			}
		}
		if (tick >= scaleDivisor && bullets.size () == 0) {
			onStart ();
		}
	}

	private void tickRingPulse() {
		for (int k = 0; k < bullets.size (); k++) {
			Particle k2;
			(k2 = (Particle) bullets.get (k)).update ();
			if (k2.age >= k2.lifetime) {
				bullets.removeAt (k);
				k--;
			}
		}
		// Before impactTick a six-tick trail particle is dropped at worldX/worldY each tick. On
		// impactTick one jittered effect fires at turnThreshold/tileSpanY, and after that nothing
		// new is spawned.
		if (tick == impactTick) {
			PlayScene.spawnEffect ((short) 1, 0, turnThreshold + RandomUtil.randomOffset (12), tileSpanY + RandomUtil.randomOffset (12), facing, attacker);
		} else if (tick < impactTick) {
			Particle particle;
			(particle = new Particle ()).x = worldX;
			particle.y = worldY;
			particle.lifetime = 6;
			bullets.add (particle);
		}
		if (tick >= scaleDivisor && bullets.size () == 0) {
			onStart ();
		}
	}

	private void tickFlashBurst() {
		for (int k = 0; k < bullets.size (); k++) {
			Particle bit;
			(bit = (Particle) bullets.get (k)).age++;
			if (bit.age >= bit.lifetime) {
				bullets.removeAt (k);
				k--;
			}
		}
		// Lays a five-tick trail particle each tick until scaleDivisor. The burst effect fires on
		// that tick, and the phase ends after the last trail particle has aged out.
		if (tick < scaleDivisor) {
			Particle k2;
			(k2 = new Particle (worldX, worldY)).lifetime = 5;
			bullets.add (k2);
		}
		if (tick == scaleDivisor) {
			PlayScene.spawnEffect ((short) 25, 4, turnThreshold, tileSpanY, facing, attacker);
		}
		if (tick >= scaleDivisor && bullets.size () == 0) {
			onStart ();
		}
	}

	private void tickChargeCloud() {
		// Resets the x position on three ticks only, and speedY then climbs by 2 × scaleBase per
		// tick from tick 7 until it passes 20.
		if (tick == 2 || tick == 4 || tick == 6) {
			worldX = offsetX - scaleBase * 24;
		}
		if (tick >= 7 && speedY <= 20) {
			speedY += scaleBase << 1;
		}
		if (tick == 6 && soundEnabled) {
			float level = GameSettings.level;
			GameSettings.shutdown ();
			if (targetX == 1) {
				float secondLevel = GameSettings.level;
				GameSettings.shutdown ();
			}
		}
		if (tick == 8) {
			applyStance (2, actor);
			PlayScene.spawnVariantEffect ((short) 132, (byte) targetX, worldX + scaleBase * 10, target.posY - target.height / 2 - 5, 0, facing, attacker);
		}
		for (int k = 0; k < bullets.size (); k++) {
			Particle p;
			(p = (Particle) bullets.get (k)).update ();
			if (targetX == 0 && p.age == 2) {
				p.variant = 0;
			}
			if (p.age >= p.lifetime) {
				bullets.remove (p);
				k--;
			}
		}
		// pathX is indexed by tick, so it needs at least scaleDivisor entries.
		if (tick < scaleDivisor) {
			if (targetX == 1) {
				// A value n yields n + 1 particles spaced 20 apart and centered on worldY. For n =
				// 2 the offsets are -20, 0 and 20, the middle one lives 4 ticks and the ends 2
				// ticks.
				for (int k = 0; k <= pathX[tick]; k++) {
					Particle particle;
					(particle = new Particle ()).x = worldX;
					particle.y = worldY - pathX[tick] * 10 + k * 20;
					if (pathX[tick] >= 2) {
						if (pathX[tick] == 2) {
							if (k == 1) {
								particle.lifetime = 4;
							} else {
								particle.lifetime = 2;
							}
						} else if (pathX[tick] == 3) {
							if (k == 1 || k == 2) {
								particle.lifetime = 4;
							} else {
								particle.lifetime = 2;
							}
						} else if (k == 2) {
							particle.lifetime = 6;
						} else if (k == 1 || k == 3) {
							particle.lifetime = 4;
						} else {
							particle.lifetime = 2;
						}
					} else {
						particle.lifetime = 2;
					}
					bullets.add (particle);
				}
			} else if (pathX[tick] == 2) {
				Particle k2;
				(k2 = new Particle ()).x = worldX;
				k2.y = worldY;
				k2.variant = 1;
				k2.lifetime = 4;
				bullets.add (k2);
			}
		}
		if (tick >= scaleDivisor && bullets.size () == 0) {
			onStart ();
		}
	}

	private void tickSlideIn() {
		// Jitter runs for ticks 2 through 22 inclusive.
		if (tick >= 2 && tick <= 22) {
			setRandomJitter (2, 5, 12, true);
		}
		if (tick == 15) {
			if (soundEnabled) {
				float level = GameSettings.level;
				GameSettings.shutdown ();
				float secondLevel = GameSettings.level;
				GameSettings.shutdown ();
			}
			// Offsets the target from the local player, with the vertical difference halved, and
			// adds them to the screen center so the effect follows the target on screen.
			int dx = target.posX - PlayScene.localPlayer.posX;
			int dy = (target.posY - PlayScene.localPlayer.posY) / 2;
			worldX = GameCanvas.centerX + 30 + RandomUtil.randomOffset (10) + dx;
			worldY = GameCanvas.centerY + RandomUtil.randomOffset (10) + dy;
			offsetX = worldX - 90 + RandomUtil.randomOffset (10);
			offsetY = worldY + RandomUtil.randomOffset (10);
		}
		if (tick == 22) {
			PlayScene.spawnEffect ((short) 133, 0, target.posX, target.posY, facing, attacker);
			if (pathState == 243) {
				PlayScene.spawnEffect ((short) 113, 2, target.posX, target.posY, facing, attacker);
			}
			target.posY += 3;
		}
		int variant = 0;
		// Fires on the six even ticks 22, 24 through 32. With pathState 243, each spawn can switch
		// to variant 1 on a coin flip.
		if (tick >= 22 && tick % 2 == 0 && tick <= 32) {
			if (spawnIndex < animation.size ()) {
				for (int k = 0; k < animation.size (); k++) {
					Mesh roar = (Mesh) animation.get (spawnIndex);
					if (pathState == 243 && RandomUtil.randomInt (2) == 0) {
						variant = 1;
					}
					Actor a2;
					if (roar != null && (a2 = Actor.find ((int) roar.actorId, roar.actorType)) != null) {
						applyStance (2, a2);
						PlayScene.spawnEffect ((short) 134, variant, a2.posX, a2.posY, facing, attacker);
					}
					spawnIndex++;
				}
			} else {
				// Once the listed targets are used up, the effect lands at a random spot ahead of
				// and below the target.
				if (pathState == 243 && RandomUtil.randomInt (2) == 0) {
					variant = 1;
				}
				PlayScene.spawnEffect ((short) 134, variant, target.posX + RandomUtil.randomBetween (110, 140), target.posY + RandomUtil.randomBetween (10, 40), facing, attacker);
			}
		}
		if (tick >= scaleDivisor && bullets.size () == 0) {
			onStart ();
		}
	}

	private void tickFireworkBurst() {
		for (int k = 0; k < bullets.size (); k++) {
			Particle p;
			(p = (Particle) bullets.get (k)).age++;
			// Particles are checked once, at age 1. A phase-0 particle over a tile other than 0 or
			// 2 is marked removed, and otherwise it spawns a ground effect chosen by its variant.
			if (p.age == 1) {
				if (p.phase == 0) {
					int tile;
					// Particle coordinates are stored ×1000, so dividing by 1000 gives map
					// coordinates.
					if ((tile = GameState.tileMap.tileAt (p.x / 1000, p.y / 1000)) != 0 && tile != 2) {
						p.removed = true;
					} else {
						if (p.variant == 0) {
							PlayScene.spawnEffect ((short) 63, 0, p.x / 1000, p.y / 1000, facing, attacker);
						}
						if (p.variant == 1) {
							PlayScene.spawnEffect ((short) 63, 3, p.x / 1000, p.y / 1000, facing, attacker);
						}
					}
				}
				if (RandomUtil.randomInt (6) == 0) {
					PlayScene.spawnEffect ((short) 110, p.variant, p.x / 1000, p.y / 1000, facing, attacker);
				}
			}
			// A particle lives for two ticks per frame of idleModel.
			if (p.age / 2 >= idleModel.frameCount || p.removed) {
				bullets.remove (p);
				k--;
			}
		}
		// Ticks 0 to 6 spawn four particles at 35, 145, 215 and 325 degrees. Their distance factor
		// (6 - tick) shrinks from 6 to 0, so the ring contracts toward worldX/worldY, and the
		// vertical radius uses speedX - 4 to flatten it.
		if (tick < 7) {
			int sin = 0;
			// pathState 239 rotates the ring by 10 degrees per tick.
			if (pathState == 239) {
				sin = tick * 10;
			}
			Particle particle;
			(particle = new Particle ()).x = worldX * 1000 + RandomUtil.cos (sin + 35) * (6 - tick) * speedX;
			particle.y = worldY * 1000 + RandomUtil.sin (sin + 35) * (6 - tick) * (speedX - 4);
			particle.phase = tick % 2;
			particle.slot = 0;
			bullets.add (particle);
			Particle second;
			(second = new Particle ()).x = worldX * 1000 + RandomUtil.cos (sin + 145) * (6 - tick) * speedX;
			second.y = worldY * 1000 + RandomUtil.sin (sin + 145) * (6 - tick) * (speedX - 4);
			second.phase = tick % 2;
			second.slot = 1;
			bullets.add (second);
			Particle third;
			(third = new Particle ()).x = worldX * 1000 + RandomUtil.cos (sin + 215) * (6 - tick) * speedX;
			third.y = worldY * 1000 + RandomUtil.sin (sin + 215) * (6 - tick) * (speedX - 4);
			third.phase = tick % 2;
			third.slot = 2;
			bullets.add (third);
			Particle fourth;
			(fourth = new Particle ()).x = worldX * 1000 + RandomUtil.cos (RandomUtil.normalizeAngle (sin + 325)) * (6 - tick) * speedX;
			fourth.y = worldY * 1000 + RandomUtil.sin (RandomUtil.normalizeAngle (sin + 325)) * (6 - tick) * (speedX - 4);
			fourth.phase = tick % 2;
			fourth.slot = 3;
			bullets.add (fourth);
			int tile;
			if (particle.age % 2 == 1 && ((tile = GameState.tileMap.tileAt (particle.x / 10, particle.y / 10)) == 0 || tile == 2)) {
				PlayScene.spawnEffect ((short) 63, 0, particle.x / 10, particle.y / 10, facing, attacker);
			}
			if (tick % 4 == 2 && soundEnabled) {
				float level = GameSettings.level;
				GameSettings.shutdown ();
			}
		} else if (tick < 20) {
			if (tick == 7 && !isReady (2)) {
				applyStance (2, actor);
				if (soundEnabled) {
					float level = GameSettings.level;
					GameSettings.shutdown ();
				}
			}
			PlayScene.spawnEffect ((short) 108, 7, worldX, worldY - RandomUtil.randomInt (240), facing, attacker);
			if (RandomUtil.randomInt (3) == 0) {
				PlayScene.spawnEffect ((short) 110, 1, worldX, worldY, facing, attacker);
			}
			// offsetY grows by 60 per tick and stops at 480, which it reaches after eight ticks.
			offsetY += 60;
			if (offsetY > 480) {
				offsetY = 480;
			}
			if (tick % 2 == 1) {
				int sin = 0;
				if (pathState == 239) {
					sin = (tick - 7) / 2 * 5;
				}
				tickAccumulator++;
				Particle particle;
				(particle = new Particle ()).x = worldX * 1000 + RandomUtil.cos (RandomUtil.normalizeAngle (sin)) * ((tick - 5) / 2) * speedX;
				particle.y = worldY * 1000 + RandomUtil.sin (RandomUtil.normalizeAngle (sin)) * ((tick - 5) / 2) * (speedX - 4);
				particle.variant = 1;
				particle.phase = tickAccumulator % 2;
				particle.slot = 0;
				bullets.add (particle);
				(particle = new Particle ()).x = worldX * 1000 + RandomUtil.cos (sin + 90) * ((tick - 5) / 2) * speedX;
				particle.y = worldY * 1000 + RandomUtil.sin (sin + 90) * ((tick - 5) / 2) * (speedX - 4);
				particle.variant = 1;
				particle.slot = 1;
				particle.phase = tickAccumulator % 2;
				bullets.add (particle);
				(particle = new Particle ()).x = worldX * 1000 + RandomUtil.cos (sin + 180) * ((tick - 5) / 2) * speedX;
				particle.y = worldY * 1000 + RandomUtil.sin (sin + 180) * ((tick - 5) / 2) * (speedX - 4);
				particle.variant = 1;
				particle.phase = tickAccumulator % 2;
				particle.slot = 2;
				bullets.add (particle);
				(particle = new Particle ()).x = worldX * 1000 + RandomUtil.cos (RandomUtil.normalizeAngle (sin + 270)) * ((tick - 5) / 2) * speedX;
				particle.y = worldY * 1000 + RandomUtil.sin (RandomUtil.normalizeAngle (sin + 270)) * ((tick - 5) / 2) * (speedX - 4);
				particle.variant = 1;
				particle.slot = 3;
				particle.phase = tickAccumulator % 2;
				bullets.add (particle);
			}
		}
		// The closing stance and effect come five ticks before the end. Unlike the other phases,
		// this one ends on scaleDivisor without waiting for bullets to drain.
		if (tick == scaleDivisor - 5) {
			applyStance (2, actor);
			PlayScene.spawnEffect ((short) 112, 1, worldX, worldY, facing, attacker);
		}
		if (tick >= scaleDivisor) {
			onStart ();
		} else if (tick % 4 == 0) {
			GameConfig.effectCode = 105;
			PlayScene.spawnEffect ((short) 59, 0, worldX + RandomUtil.randomOffset (15), worldY + 5 + RandomUtil.randomOffset (5), facing, attacker);
		}
	}

	private void tickFadeOut() {
		if (tick < scaleDivisor) {
			// Until scaleDivisor, the target is pinned to worldX/worldY in motionState 4 whenever
			// isReady (1) is false.
			if (!isReady (1)) {
				target.posX = worldX;
				target.posY = worldY;
				target.motionState = 4;
			}
			if (tick % 2 == 1) {
				Particle particle;
				(particle = new Particle (worldX, worldY)).variant = 0;
				bullets.add (particle);
			}
		}
		for (int k = 0; k < bullets.size (); k++) {
			Particle p;
			(p = (Particle) bullets.get (k)).age++;
			// Trail particles last four ticks. The final marker is spawned on scaleDivisor after
			// that tick's aging pass, so it expires at scaleDivisor + 4, and the phase ends then.
			if (p.age >= 4) {
				bullets.remove (p);
				k--;
			}
		}
		if (tick == scaleDivisor) {
			target.animator.setMode ((byte) 0);
			speedY = 0;
			acceleration = 0;
			if (!isReady (1)) {
				target.motionState = 0;
			}
			Particle particle;
			(particle = new Particle (turnThreshold, tileSpanY - 24)).variant = 1;
			bullets.add (particle);
		}
		if (tick >= scaleDivisor && bullets.size () == 0) {
			onStart ();
		}
	}

	private void tickProjectiles() {
		if (tick == 4) {
			PlayScene.spawnSizedEffect ((short) 30, 0, worldX, worldY, 200, facing, attacker);
		}
		// Launches one mover on every third tick from 9 up to and including scaleDivisor, aimed at
		// the next listed target's mid-height.
		if (tick >= 9 && tick <= scaleDivisor && tick % 3 == 0) {
			if (spawnIndex < animation.size ()) {
				Mesh mesh = (Mesh) animation.get (spawnIndex);
				spawnIndex++;
				Actor hit;
				if (mesh != null && (hit = Actor.find ((int) mesh.actorId, mesh.actorType)) != null) {
					Mover mover = new Mover ();
					Mover launched = computeDrawSize (hit.posX - worldX, hit.posY - hit.height / 2 - worldY, mover);
					bullets.add (launched);
				}
			} else {
				Mover mover = new Mover ();
				// With no targets left, the shot goes to a random point about 120 ahead, which is
				// negated when facing is 0.
				int dx = 120 + RandomUtil.randomOffset (30);
				int dy = RandomUtil.randomOffset (50);
				if (facing == 0) {
					dx = -dx;
				}
				Mover launched = computeDrawSize (dx, dy, mover);
				bullets.add (launched);
			}
		}
		for (int k = 0; k < bullets.size (); k++) {
			Mover mover;
			(mover = (Mover) bullets.get (k)).update ();
			// Each mover that arrives spawns an impact at its current x/y and is removed.
			if (mover.step >= mover.duration) {
				PlayScene.spawnEffect ((short) 57, 0, mover.x, mover.y, facing, attacker);
				bullets.remove (mover);
				k--;
			}
		}
		if (tick >= scaleDivisor && bullets.size () == 0) {
			onStart ();
		}
	}

	private void tickBossAttack() {
		for (int k = 0; k < bullets.size (); k++) {
			Mover mover;
			(mover = (Mover) bullets.get (k)).update ();
			if (mover.step >= mover.duration) {
				// The impact is placed at the mover's endX/endY, and any target the mover carries
				// takes stance 2 plus a hit effect attributed to that target.
				PlayScene.spawnEffect ((short) 103, 0, mover.endX, mover.endY, facing, attacker);
				if (mover.target != null) {
					applyStance (2, mover.target);
					PlayScene.spawnEffect ((short) 8, 0, mover.target.posX, mover.target.posY - mover.target.height / 2, facing, mover.target);
				}
				bullets.remove (mover);
				k--;
			}
		}
		if (tick == 9 && !isReady (2)) {
			// With more than one target, one mover is aimed at each of them and the phase length
			// is fixed at 25.
			if (animation.size () > 1) {
				scaleDivisor = 25;
				for (int k = 0; k < animation.size (); k++) {
					Mesh battleScene;
					Actor hit;
					if ((battleScene = (Mesh) animation.get (k)) != null
							&& (hit = Actor.find ((int) battleScene.actorId, battleScene.actorType)) != null) {
						Mover mover = new Mover ();
						Mover mover2;
						(mover2 = setDrawSize (hit.posX - worldX, hit.posY - worldY, mover, worldX, worldY, hit.posX, hit.posY)).facing = facing;
						mover2.target = hit;
						bullets.add (mover2);
					}
				}
			} else {
				// With a single target, one mover is aimed just in front of the actor, and
				// scaleDivisor becomes 15 plus the travel time so the phase outlasts the mover.
				if (facing == 0) {
					turnThreshold = actor.posX + 10;
				} else {
					turnThreshold = actor.posX - 10;
				}
				tileSpanY = actor.posY + 5;
				Mover mover2;
				(mover2 = computeDrawSize (turnThreshold - worldX, tileSpanY - worldY, new Mover ())).facing = facing;
				mover2.target = actor;
				bullets.add (mover2);
				scaleDivisor = 15 + mover2.duration;
			}
		}
		// This check ignores bullets. It relies on scaleDivisor having been sized to cover the
		// movers' travel.
		if (tick >= scaleDivisor) {
			onStart ();
		}
	}

	private void tickAttackWave() {
		// Two volleys, one mover per listed target on each. Movers from tick 1 are kind 0 and
		// those from tick 10 are kind 1.
		if (tick == 1 || tick == 10) {
			for (int k = 0; k < animation.size (); k++) {
				Mesh mesh;
				Actor hit;
				if ((mesh = (Mesh) animation.get (k)) != null && (hit = Actor.find ((int) mesh.actorId, mesh.actorType)) != null) {
					Mover mover;
					(mover = new Mover ()).target = hit;
					Mover mover2 = computeDrawSize (hit.posX - worldX, hit.posY - hit.height / 2 - worldY, mover);
					if (tick == 1) {
						mover2.kind = 0;
					}
					if (tick == 10) {
						mover2.kind = 1;
					}
					bullets.add (mover2);
				}
			}
		}
		if (tick == 6 && !isReady (1)) {
			target.showText (Strings.castMessage);
		}
		for (int k = 0; k < bullets.size (); k++) {
			Mover mover2;
			(mover2 = (Mover) bullets.get (k)).update ();
			if (mover2.step >= mover2.duration) {
				// An arriving kind-0 mover leaves a particle living twice its travel time plus 10.
				// For a duration of 8 that is 26 ticks. A kind-1 mover's particle lives a random
				// 12 to 20 ticks.
				if (mover2.kind == 0) {
					Particle k2;
					(k2 = new Particle ()).variant = mover2.kind;
					k2.lifetime = (mover2.duration << 1) + 10;
					k2.target = mover2.target;
					effects.add (k2);
				} else {
					Particle k2;
					(k2 = new Particle ()).variant = mover2.kind;
					k2.lifetime = RandomUtil.randomInRange (12, 20);
					k2.target = mover2.target;
					effects.add (k2);
				}
				bullets.remove (mover2);
				k--;
			}
		}
		for (int k = 0; k < effects.size (); k++) {
			Particle g;
			(g = (Particle) effects.get (k)).update ();
			if (g.age >= g.lifetime) {
				effects.remove (g);
				k--;
			}
		}
		// The phase ends only when both the movers and their follow-up particles are gone.
		if (tick >= scaleDivisor && bullets.size () == 0 && effects.size () == 0) {
			onStart ();
		}
	}
}
