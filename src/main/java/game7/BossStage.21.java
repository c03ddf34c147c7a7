/*
 * Drives a skill's animation one tick at a time: each update method reads the inherited tickCount,
 * spawns visual effects through GameScreen.spawnEffect and ages the entries it keeps in
 * projectiles, particles or bolts. Every update method ends its phase by calling onStart, either
 * once tickCount reaches zoomDivisor or once GameState.elapsed minus startTime reaches weight.
 * Some also wait for their list to empty first. The swoop and chase methods share the spawnIndex
 * cursor to walk the targets list, and they share posX, posY, velX, anchorX and facing.
 */
package game7;

public final class BossStage extends SteeringActor {
	/**
	 * When true, several phases call GameConfig.setupAudio on fixed ticks or when they finish.
	 */
	private boolean soundEnabled;
	/**
	 * Aim point for the movers launched in updateCloud, and the actor that updateIntro2 applies
	 * its effect to.
	 */
	private Actor target;
	/**
	 * Holds Particle entries in some methods and Mover entries in others. Each reader casts to the
	 * kind its own method adds, so one list must not carry both kinds into a method.
	 */
	private ObjectList projectiles;
	private ObjectList particles;
	private ObjectList bolts;
	/**
	 * savedX and savedY are copied back onto currentTarget at tick 24 of each swoop; anchorX
	 * drifts by velX on every active swoop tick.
	 */
	private int savedX;
	private int savedY;
	private int anchorX;
	private int savedY2;

	/**
	 * Effect ids handed to GameScreen.spawnEffect.
	 */
	private static final int CLOUD_SPREAD = 93;
	private static final int RICOCHET_EXPLOSION = 66;
	private static final int RICOCHET_TRAIL = 64;
	private static final int RING_PROJECTILE = 52;
	private static final int SPAWN_CORE = 72;
	private static final int SPAWN_BOLT = 63;
	private static final int SPAWN_TRAIL = 65;

	/**
	 * Fires two volleys of moving particles that leave fading copies behind them, and ends only on
	 * elapsed time.
	 */
	private void updateBurst3() {
		if (tickCount == 5 && !isActive(1)) {
			// The lifetime is the time left minus 200, cast to short; with weight 1000 and 100
			// elapsed that gives 700.
			GameScreen.spawnEffect((short) 30, 2, currentTarget.x,
					currentTarget.y - currentTarget.height / 2, (short) (weight - (GameState.elapsed - startTime) - 200L),
					facing, lastTarget);
			posX = currentTarget.x;
			posY = currentTarget.y;
		}
		if (tickCount == 20 || tickCount == 40) {
			// Each volley is a column of four particles at y offsets -30, -10, 10 and 30, stepping
			// 40 pixels in the facing direction.
			for (int i = 0; i < 4; i++) {
				Particle newParticle = new Particle();
				newParticle.x = posX + direction * 20;
				newParticle.y = posY - 30 + i * 20;
				newParticle.step = direction * 40;
				projectiles.add(newParticle);
			}
		}
		for (int i = 0; i < particles.size(); i++) {
			Particle p = (Particle) particles.get(i);
			p.ticks++;
			// A copy's phase rises on even ticks after tick 6, so it reaches 3 at tick 12 and is
			// dropped that same tick.
			if (p.ticks > 6 && p.ticks % 2 == 0) {
				p.phase++;
			}
			if (p.phase > 2) {
				particles.remove(p);
				i--;
			}
		}

		for (int i = 0; i < projectiles.size(); i++) {
			Particle p = (Particle) (projectiles.get(i));
			p.ticks++;
			// On ticks 1, 4, 7, 10 and 13 the projectile drops a copy at its current spot before
			// moving, so the trail starts at the launch point.
			if (p.ticks % 3 == 1) {
				Particle newP = new Particle();
				newP.x = p.x;
				newP.y = p.y;
				particles.add(newP);
				p.x += p.step;
			}
			if (p.ticks > 13) {
				projectiles.remove(p);
			}
		}
		if (GameState.elapsed - startTime >= weight) {
			onStart();
		}
	}

	/**
	 * Sends five waves of four ring effects, one wave every six ticks before tick 30.
	 */
	private void updateRing2() {
		if (tickCount < 30) {
			if (tickCount % 6 == 3) {
				setRandomOffset(3, 5, 10, false);
				for (int i = 0; i < 4; i++) {
					// tickCount / 6 is 0 to 4 for waves on ticks 3, 9, 15, 21 and 27, so the x
					// offsets are 20, 60, 100, 140 and 180 in the facing direction.
					GameScreen.spawnEffect((short) RING_PROJECTILE, 0, posX + direction * 20 + direction * (tickCount / 6) * 40,
							posY - 30 + i * 20, facing, lastTarget);
				}
			}
		}
		if (tickCount >= zoomDivisor) {
			onStart();
		}
	}

	/**
	 * Each bolt fires its two effects on its first tick only and is dropped after 8 ticks.
	 */
	private void updateMarks() {
		for (int i = 0; i < bolts.size(); i++) {
			Mover bolt;
			bolt = (Mover) bolts.get(i);
			if (bolt.ticks == 0) {
				setRandomOffset(2, 6, 10, false);
				GameScreen.spawnEffect((short) SPAWN_BOLT, 0, bolt.x, bolt.y, facing, lastTarget);
				GameScreen.spawnEffect((short) 59, 0, bolt.x, bolt.y, facing, lastTarget);
			}
			bolt.ticks++;
			if (bolt.ticks >= 8) {
				bolts.remove(bolt);
				i--;
			}
		}
		// The phase waits for the bolt list to empty, so bolts added late still finish their 8
		// ticks.
		if (tickCount >= zoomDivisor && bolts.size() == 0) {
			onStart();
		}
	}

	/**
	 * Cursor shared by updateTargeting, where it indexes GameScreen.units, and by the swoop and
	 * chase methods, where it indexes targets.
	 */
	private int spawnIndex;

	private void updateTimer() {
		// From tick 26 on, every bolt ages one tick per update. The phase still ends on elapsed
		// time alone.
		if (tickCount > 25) {
			for (int i = 0; i < bolts.size(); i++) {
				((Mover) bolts.get(i)).ticks++;
			}
		}
		if (GameState.elapsed - startTime >= weight) {
			onStart();
		}
	}

	/**
	 * Marks the target at tick 5, then on random ticks chains an effect to one nearby unit. The
	 * scan is round-robin, so successive picks move on through the unit list.
	 */
	private void updateTargeting() {
		if (tickCount == 5) {
			GameScreen.spawnEffect((short) 30, 2, currentTarget.x,
					currentTarget.y - currentTarget.height / 2, (short) (weight - (GameState.elapsed - startTime) - 200L),
					facing, lastTarget);
		}
		// About one update in six, when MathUtil.roll(6) returns 0, the scan starts at spawnIndex,
		// wraps with the modulo and stops at the first other unit within 220 of currentTarget.
		if (MathUtil.roll(6) == 0) {
			int start = spawnIndex;
			for (int k = 0; k < GameScreen.units.size(); k++) {
				int i = (start + k) % GameScreen.units.size();
				Actor u = (Actor) GameScreen.units.get(i);
				// start was captured before the loop, so this reset affects only the next scan,
				// even when nothing qualifies.
				if (spawnIndex == GameScreen.units.size() - 1) {
					spawnIndex = 0;
				}
				if (u != currentTarget && Actor.distance(currentTarget.x, currentTarget.y, u.x, u.y) <= 220) {
					// The cursor moves just past the chosen unit and wraps. With 5 units and unit
					// 4 chosen, it becomes 5 and then 0.
					spawnIndex = i + 1;
					if (spawnIndex >= GameScreen.units.size()) {
						spawnIndex = 0;
					}
					GameScreen.spawnEffect((short) 22, 0, u.x, u.y - u.height / 2, currentTarget.windup,
							currentTarget.debris, (byte) currentTarget.facing, lastTarget);
					break;
				}
			}
		}
		// Besides the time limit, the phase also ends as soon as isActive(1) holds.
		if (GameState.elapsed - startTime >= weight || isActive(1)) {
			onStart();
		}
	}

	/**
	 * Spawns three growing elliptical rings of explosions at ticks 2, 8 and 14: 8, 12 and then 16
	 * points. Each point expires after 8 ticks.
	 */
	private void updateRadialSpread() {
		if (tickCount == 2) {
			int offset = 0;
			for (int i = 0; i < 8; i++) {
				// Angles are wrapped before use. cos and sin are divided by 1000, so the radii
				// here are 43 by 23 pixels.
				offset %= 360;
				Particle p = new Particle(posX + MathUtil.cos(offset) * 43 / 1000,
						posY + MathUtil.sin(offset) * 23 / 1000);
				projectiles.add(p);
				GameScreen.spawnEffect((short) RICOCHET_EXPLOSION, 0, p.x, p.y, facing, lastTarget);
				offset += 45;
			}
		}
		if (tickCount == 8) {
			int offset = 22;
			// Starting at 22 degrees and stepping by 30 offsets the points of this ring from the
			// first ring's.
			for (int i = 0; i < 12; i++) {
				offset %= 360;
				Particle p = new Particle(posX + MathUtil.cos(offset) * 65 / 1000,
						posY + MathUtil.sin(offset) * 40 / 1000);
				projectiles.add(p);
				GameScreen.spawnEffect((short) RICOCHET_EXPLOSION, 0, p.x, p.y, facing, lastTarget);
				offset += 30;
			}
		}
		if (tickCount == 14) {
			int offset = 45;
			setRandomOffset(2, 6, 12, false);
			for (int i = 0; i < 16; i++) {
				// Sixteen steps of 22 from 45 pass 360: the last angle is 375, which wraps to 15,
				// so this ring is slightly uneven.
				offset %= 360;
				Particle p = new Particle(posX + MathUtil.cos(offset) * 100 / 1000,
						posY + MathUtil.sin(offset) * 65 / 1000);
				projectiles.add(p);
				GameScreen.spawnEffect((short) RICOCHET_EXPLOSION, 0, p.x, p.y, facing, lastTarget);
				offset += 22;
			}
		}
		for (int i = 0; i < projectiles.size(); i++) {
			Particle p = (Particle) (projectiles.get(i));
			p.ticks++;
			if (p.ticks >= 8) {
				projectiles.remove(p);
				i--;
			}
		}
		if (tickCount >= zoomDivisor) {
			onStart();
		}
	}

	/**
	 * Runs a camera sequence on currentTarget while tickCount is below zoomDivisor and isActive(1)
	 * is false; otherwise it ends the phase.
	 */
	private void updateCamera2() {
		if (tickCount < zoomDivisor && !isActive(1)) {
			if (tickCount < 6) {
				// Ticks 0 to 5 pan by 40 per tick, from 0 to 200, before the jump to 480.
				currentTarget.cameraPan = tickCount * 40;
			}
			if (tickCount >= 6 && tickCount <= 12) {
				currentTarget.cameraPan = 480;
				currentTarget.cameraLocked = true;
			}
			if (tickCount == 13) {
				currentTarget.cameraLocked = false;
				// At tick 13 the camera unlocks and the target is moved to boundaryX, boundaryY
				// while it is off screen.
				currentTarget.x = boundaryX;
				currentTarget.y = boundaryY;
			}
			if (tickCount > 13 && tickCount < 18) {
				// The pan falls from 360 at tick 14 to 0 at tick 17.
				currentTarget.cameraPan = (17 - tickCount) * 120;
			}
			if (tickCount >= 18) {
				currentTarget.cameraPan = 0;
			}
			if (tickCount == 18) {
				setRandomOffset(2, 6, 10, false);
				GameScreen.spawnEffect((short) SPAWN_TRAIL, 0, currentTarget.x,
						currentTarget.y + 22, facing, lastTarget);
				GameScreen.spawnEffect((short) 59, 0,
						currentTarget.x + MathUtil.randomInt(10), currentTarget.y, facing,
						lastTarget);
				GameScreen.spawnEffect((short) 59, 0,
						currentTarget.x + MathUtil.randomInt(10), currentTarget.y, facing,
						lastTarget);
			}
		} else {
			onStart();
		}
	}

	/**
	 * Places two particles at the boundary point and steps their phases.
	 */
	private void updateSpawnSparks() {
		if (tickCount == 15) {
			Particle p = new Particle(boundaryX, boundaryY);
			projectiles.add(p);
		}
		// This time check sits before the tick-17 spawn, so a spawn on the last tick still happens
		// after onStart.
		if (GameState.elapsed - startTime >= weight) {
			onStart();
		}
		if (tickCount == 17) {
			Particle p = new Particle(boundaryX, boundaryY);
			p.phase = 2;
			projectiles.add(p);
		}
		if (tickCount == 19 || tickCount == 21 || tickCount > 25) {
			for (int i = 0; i < projectiles.size(); i++) {
				Particle p = (Particle) (projectiles.get(i));
				// Because the outer test is tickCount > 25, aging only starts at tick 26.
				if (tickCount >= 25) {
					p.ticks++;
				} else {
					// At ticks 19 and 21 a particle that started at phase 2 goes to 4 and then 6;
					// the tick-15 particle stays at 0.
					if (p.phase == 2 || p.phase == 4) {
						p.phase += 2;
					}
				}
			}
		}
	}

	private static final int RICOCHET_HIT = 137;
	private static final int RICOCHET_DAMAGE_TEXT = 24;

	/**
	 * Steps a timed swoop: dash, a hit effect, locks, markers on targets, particles attached to
	 * each target, and a return to the saved spot. The closing branch releases every attached
	 * particle with an effect and ends the phase.
	 */
	private void updateSwoopA() {
		if (tickCount < zoomDivisor && !isActive(1)) {
			anchorX += velX;
			// velX is 8, or -8 when facing is 0; it also drives currentTarget.knockback until tick
			// 14 zeroes both.
			if (tickCount == 6) {
				velX = 8;
				if (facing == 0) {
					velX = -velX;
				}
				currentTarget.knockback = velX;
			}
			// This hit effect plays only for skill 217 and only when the intro is not skipped.
			if (tickCount == 10 && skillId == 217 && !GameState.skipIntro) {
				GameScreen.spawnEffect((short) RICOCHET_HIT, 0, currentTarget.x, currentTarget.y + 10,
						facing, lastTarget);
			}
			if (tickCount == 12) {
				currentTarget.cameraLocked = true;
			}
			if (tickCount == 14) {
				velX = 0;
				currentTarget.knockback = velX;
				currentTarget.cameraLocked = true;
			}
			if (tickCount == 20) {
				TargetRef data;
				Actor t;
				for (int i = 0; i < targets.size(); i++) {
					if ((data = (TargetRef) (targets.get(i))) != null) {
						t = Actor.findUnit((int) data.unitId, data.team);
						if (t != null) {
							GameScreen.spawnEffect((short) 108, 1, t.x,
									t.y - t.height / 2, facing,
									lastTarget);
							GameScreen.spawnEffect((short) RICOCHET_DAMAGE_TEXT, 0, t.x, t.y, t.windup, t.debris,
									(byte) 0, null);
						}
					}
				}
			}
			// From tick 18, every third tick attaches one particle to the next resolvable target.
			// spawnIndex still advances past null or missing targets.
			if (tickCount >= 16 && (tickCount % 3 == 0)) {
				if (spawnIndex < targets.size()) {
					TargetRef data = (TargetRef) (targets.get(spawnIndex));
					spawnIndex++;
					Actor t;
					if (data != null) {
						t = Actor.findUnit((int) data.unitId, data.team);
						if (t != null) {
							Particle newP = new Particle(t.x, t.y - t.height / 2);
							newP.anchor = t;
							projectiles.add(newP);
						}
					}

				}
			}
			for (int i = 0; i < projectiles.size(); i++) {
				Particle p = (Particle) (projectiles.get(i));
				p.ticks++;
				// Every particle here has a non-null anchor, because one is only added after
				// findUnit returns an actor, so each follows its actor's mid-height.
				p.x = p.anchor.x;
				p.y = p.anchor.y - p.anchor.height / 2;
			}
			if (tickCount == 24) {
				toggleDirection();
				currentTarget.facing = facing;
				currentTarget.x = savedX;
				currentTarget.y = savedY;
				posX = currentTarget.x;
				posY = currentTarget.y - currentTarget.height / 2;
				// With posX 100 and facing 0 the result is anchorX 85 and posX 85; with facing 2
				// it is anchorX 37 and posX 115. posY ends 5 above mid-height.
				anchorX = posX - 15;
				savedY2 = currentTarget.y - 22;
				int offsets = -15;
				if (facing == 2) {
					offsets = 15;
					anchorX = posX - 63;
				}
				posX += offsets;
				posY -= 5;
			}
			if (tickCount == 26) {
				currentTarget.cameraLocked = false;
			}
		} else {
			if (soundEnabled) {
				float temp = GameConfig.speedFactor;
				GameConfig.setupAudio();
			}
			setRandomOffset(10, 5, 10, true);
			for (int i = 0; i < projectiles.size(); i++) {
				Particle p = (Particle) (projectiles.get(i));
				int state = 0;
				// Skill 185 uses trail variant 1 and others variant 0.
				if (skillId == 185) {
					state = 1;
				}
				GameScreen.spawnEffect((short) RICOCHET_TRAIL, state, p.x, p.y, facing,
						lastTarget);
				applyEffect(1, p.anchor);
			}
			onStart();
		}

	}

	/**
	 * Flips facing between 2 and 0; any other value becomes 2.
	 */
	private void toggleDirection() {
		facing = (byte) (facing == 2 ? 0 : 2);
	}

	// Randomly sets the screen shake strength; with followPlayer only while the player's own unit is acting.
	private void setRandomOffset(int probability, int offsetMin, int offsetMax, boolean followPlayer) {
		// && binds first, so without followPlayer the shake roll always happens.
		if (!followPlayer || !isActive(1) && currentTarget == GameScreen.player) {
			if (MathUtil.roll(probability) == 0) {
				Settings.shake = MathUtil.randomRange(offsetMin, offsetMax);
			}
		}
	}

	/**
	 * Runs the swoop timeline like updateSwoopA, but the hit effect has no skill check. From tick
	 * 12, every third tick launches a Mover at the next target instead of attaching a particle.
	 */
	private void updateSwoopB() {
		if (tickCount < zoomDivisor && !isActive(1)) {
			anchorX += velX;
			if (tickCount == 6) {
				velX = 8;
				if (facing == 0) {
					velX = -velX;
				}
				currentTarget.knockback = velX;
			}
			if (tickCount == 10 && !GameState.skipIntro) {
				GameScreen.spawnEffect((short) RICOCHET_HIT, 1, currentTarget.x, currentTarget.y + 10,
						facing, lastTarget);
			}
			if (tickCount == 12) {
				currentTarget.cameraLocked = true;
			}
			if (tickCount == 14) {
				velX = 0;
				currentTarget.knockback = velX;
				currentTarget.cameraLocked = true;
			}
			if (tickCount == 20) {
				TargetRef data;
				Actor t;
				for (int i = 0; i < targets.size(); i++) {
					if ((data = (TargetRef) (targets.get(i))) != null) {
						t = Actor.findUnit((int) data.unitId, data.team);
						if (t != null) {
							GameScreen.spawnEffect((short) 108, 1, t.x, t.y - t.height / 2,
									facing, lastTarget);
						}
					}
				}
			}
			if ((tickCount >= 10 && (tickCount % 3 == 0))) {
				if (spawnIndex < targets.size()) {
					TargetRef data = (TargetRef) (targets.get(spawnIndex));
					spawnIndex++;
					Actor t;
					if (data != null) {
						t = Actor.findUnit((int) data.unitId, data.team);

						if (t != null) {
							Mover newP = new Mover();
							int tempY = posY;

							if (!isActive(1)) {
								tempY = currentTarget.y;
							}
							// The mover starts at posX and tempY and aims at the target's feet.
							newP = launchMover(t.x - posX, t.y - tempY, newP, posX,
									tempY, t.x, t.y);

							newP.owner = t;
							projectiles.add(newP);
						}
					}

				}
			}
			for (int i = 0; i < projectiles.size(); i++) {
				Mover p = (Mover) (projectiles.get(i));
				p.advance();
				// ticks reaching originY counts as arrival: the effect is applied once, the mover
				// stops and snaps to its owner.
				if (p.ticks == p.originY) {
					applyEffect(1, p.owner);
					p.velX = 0;
					p.velY = 0;
					p.x = p.owner.x;
					p.y = p.owner.y;
				}
				// After arrival the owner shakes by 20 to 30 each tick, and applyEffect(-1) runs
				// on the three ticks after arrival.
				if (p.ticks > p.originY) {
					p.owner.cameraPan = MathUtil.randomRange(20, 30);
					if (p.ticks < p.originY + 4) {
						applyEffect(-1, p.owner);
					}
				}
			}
			if (tickCount == 24) {
				toggleDirection();
				currentTarget.facing = facing;
				currentTarget.x = savedX;
				currentTarget.y = savedY;
				posX = currentTarget.x;
				posY = currentTarget.y - currentTarget.height / 2;
				anchorX = posX - 15;
				savedY2 = currentTarget.y - 22;
				int offsets = -15;
				if (facing == 2) {
					offsets = 15;
					anchorX = posX - 63;
				}
				posX += offsets;
				posY -= 5;
			}
			if (tickCount == 26) {
				currentTarget.cameraLocked = false;
			}
		} else {
			if (soundEnabled) {
				float temp = GameConfig.speedFactor;
				GameConfig.setupAudio();
			}
			setRandomOffset(10, 5, 10, true);
			for (int i = 0; i < projectiles.size(); i++) {
				Mover p = (Mover) (projectiles.get(i));
				// The trail effect is placed half the owner's height above the mover.
				GameScreen.spawnEffect((short) RICOCHET_TRAIL, 2, p.x, p.y -
						p.owner.height / 2, facing, lastTarget);
				applyEffect(1, p.owner);

			}

			onStart();
		}

	}

	/**
	 * Same timeline as updateSwoopB, using hit variant 2 and trail variant 3.
	 */
	private void updateSwoopC() {
		if (tickCount < zoomDivisor && !isActive(1)) {
			anchorX += velX;
			if (tickCount == 6) {
				velX = 8;
				if (facing == 0) {
					velX = -velX;
				}
				currentTarget.knockback = velX;
			}
			if (tickCount == 10 && !GameState.skipIntro) {
				GameScreen.spawnEffect((short) RICOCHET_HIT, 2, currentTarget.x, currentTarget.y + 10,
						facing, lastTarget);
			}
			if (tickCount == 12) {
				currentTarget.cameraLocked = true;
			}
			if (tickCount == 14) {
				velX = 0;
				currentTarget.knockback = velX;
				currentTarget.cameraLocked = true;
			}
			if (tickCount == 20) {
				TargetRef data;
				Actor t;
				for (int i = 0; i < targets.size(); i++) {
					if ((data = (TargetRef) (targets.get(i))) != null) {
						t = Actor.findUnit((int) data.unitId, data.team);
						if (t != null) {
							GameScreen.spawnEffect((short) 108, 1, t.x, t.y - t.height / 2,
									facing, lastTarget);
						}
					}
				}
			}
			if ((tickCount >= 10 && (tickCount % 3 == 0))) {
				if (spawnIndex < targets.size()) {
					TargetRef data = (TargetRef) (targets.get(spawnIndex));
					spawnIndex++;
					Actor t;
					if (data != null) {
						t = Actor.findUnit((int) data.unitId, data.team);

						if (t != null) {
							Mover newP = new Mover();
							int tempY = posY;

							if (!isActive(1)) {
								tempY = currentTarget.y;
							}
							newP = launchMover(t.x - posX, t.y - tempY, newP, posX,
									tempY, t.x, t.y);

							newP.owner = t;
							projectiles.add(newP);
						}
					}

				}
			}
			for (int i = 0; i < projectiles.size(); i++) {
				Mover p = (Mover) (projectiles.get(i));
				p.advance();
				if (p.ticks == p.originY) {
					applyEffect(1, p.owner);
					p.velX = 0;
					p.velY = 0;
					p.x = p.owner.x;
					p.y = p.owner.y;
				}
				if (p.ticks > p.originY) {
					p.owner.cameraPan = MathUtil.randomRange(20, 30);
					if (p.ticks < p.originY + 4) {
						applyEffect(-1, p.owner);
					}
				}
			}
			if (tickCount == 24) {
				toggleDirection();
				currentTarget.facing = facing;
				currentTarget.x = savedX;
				currentTarget.y = savedY;
				posX = currentTarget.x;
				posY = currentTarget.y - currentTarget.height / 2;
				anchorX = posX - 15;
				savedY2 = currentTarget.y - 22;
				int offsets = -15;
				if (facing == 2) {
					offsets = 15;
					anchorX = posX - 63;
				}
				posX += offsets;
				posY -= 5;
			}
			if (tickCount == 26) {
				currentTarget.cameraLocked = false;
			}
		} else {
			if (soundEnabled) {
				float temp = GameConfig.speedFactor;
				GameConfig.setupAudio();
			}

			setRandomOffset(10, 5, 10, true);
			for (int i = 0; i < projectiles.size(); i++) {
				Mover p = (Mover) (projectiles.get(i));
				GameScreen.spawnEffect((short) RICOCHET_TRAIL, 3, p.x, p.y - p.owner.height / 2,
						facing, lastTarget);
				applyEffect(1, p.owner);

			}

			onStart();
		}

	}

	/**
	 * Shows damage text at tick 15, then from tick 21 launches one mover every third tick at
	 * successive targets.
	 */
	private void updateChase() {
		if ((tickCount == 13 || tickCount == 20) && soundEnabled) {
			float temp = GameConfig.speedFactor;
			GameConfig.setupAudio();
		}
		if (tickCount == 15) {
			for (int i = 0; i < targets.size(); i++) {
				TargetRef data;
				Actor t;
				if ((data = (TargetRef) (targets.get(i))) != null) {
					t = Actor.findUnit((int) data.unitId, data.team);
					if (t != null) {
						GameScreen.spawnEffect((short) RICOCHET_DAMAGE_TEXT, 0, t.x, t.y, t.windup,
								t.debris, (byte) 0, null);
					}
				}
			}
		}
		if (tickCount > 20) {
			if (tickCount % 3 == 0) {
				if (spawnIndex < targets.size()) {
					TargetRef data = (TargetRef) (targets.get(spawnIndex));
					spawnIndex++;
					Actor t;
					if (data != null) {
						t = Actor.findUnit((int) data.unitId, data.team);
						if (t != null) {
							Mover newP = new Mover();
							int tempY = posY;

							if (!isActive(1)) {
								tempY = currentTarget.y;
							}
							newP = launchMover(t.x - posX, t.y - tempY, newP, posX,
									tempY, t.x, t.y);

							newP.owner = t;
							projectiles.add(newP);
						}
					}
				}
			}
		}
		// With originY 5 a mover arrives at tick 5, gets applyEffect(-1) at ticks 6 to 8 and is
		// removed at tick 13.
		for (int i = 0; i < projectiles.size(); i++) {
			Mover p = (Mover) (projectiles.get(i));
			p.advance();
			if (p.ticks == p.originY) {
				applyEffect(1, p.owner);
				p.velX = 0;
				p.velY = 0;
				p.x = p.owner.x;
				p.y = p.owner.y;
			}
			if (p.ticks > p.originY) {
				p.owner.cameraPan = MathUtil.randomRange(20, 30);
				if (p.ticks < p.originY + 4) {
					applyEffect(-1, p.owner);
				}
				if (p.ticks >= p.originY + 8) {
					projectiles.remove(p);
					i--;
				}
			}

		}
		// The phase ends at zoomDivisor even if movers are still in flight.
		if (tickCount >= zoomDivisor) {
			onStart();
		}
	}

	/**
	 * Shows damage text at tick 15 and then, at tick 23, strikes every resolvable target with
	 * effect 11 and applyEffect(0).
	 */
	private void updateBeam() {
		if ((tickCount == 13 || tickCount == 20) && soundEnabled) {
			float temp = GameConfig.speedFactor;
			GameConfig.setupAudio();
		}
		if (tickCount == 15) {
			for (int i = 0; i < targets.size(); i++) {
				TargetRef data;
				Actor t;
				if ((data = (TargetRef) (targets.get(i))) != null) {
					t = Actor.findUnit((int) data.unitId, data.team);
					if (t != null) {
						GameScreen.spawnEffect((short) RICOCHET_DAMAGE_TEXT, 0, t.x, t.y, t.windup,
								t.debris, (byte) 0, null);
					}
				}
			}
		}
		if (tickCount == 23) {
			for (int i = 0; i < targets.size(); i++) {
				TargetRef data;
				Actor t;
				if ((data = (TargetRef) (targets.get(i))) != null) {
					t = Actor.findUnit((int) data.unitId, data.team);
					if (t != null) {
						GameScreen.spawnEffect((short) 11, 0, t.x, t.y - t.height / 2, facing,
								lastTarget);
						applyEffect(0, t);
					}
				}
			}
		}
		if (tickCount >= zoomDivisor) {
			onStart();
		}
	}

	/**
	 * Movers are advanced before new ones launch, so a new mover first moves on the next tick.
	 */
	private void updateCloud() {
		for (int i = 0; i < projectiles.size(); i++) {
			Mover tempMover = (Mover) (projectiles.get(i));
			tempMover.advance();
			// On arrival each mover spawns two impact effects and is removed.
			if (tempMover.ticks >= tempMover.originY) {
				GameScreen.spawnEffect((short) CLOUD_SPREAD, 0, tempMover.x, tempMover.y,
						facing, lastTarget);
				GameScreen.spawnEffect((short) 8, 0, tempMover.x, tempMover.y, facing,
						lastTarget);
				projectiles.remove(tempMover);
				i--;
			}
		}
		if (tickCount == 3 || tickCount == 11) {
			if (soundEnabled) {
				float temp = GameConfig.speedFactor;
				GameConfig.setupAudio();
			}
			if (!isActive(2)) {
				// Ticks 3 and 11 each launch two movers aimed at target's mid-height unless
				// isActive(2); each gets a random speed and keeps facing in originX.
				for (int i = 0; i < 2; i++) {
					Mover num = new Mover(posX, posY);

					num = launchMover(target.x - posX, target.y - target.height / 2 - posY, num);
					num.speed = MathUtil.roll(3);
					num.originX = facing;

					projectiles.add(num);
				}
			}
		}
		// Ends only when no mover is still flying.
		if (tickCount >= zoomDivisor && projectiles.size() == 0) {
			onStart();
		}
	}

	/**
	 * On ticks 1, 5 and 10 it applies an effect to target and spawns effects on the target and 20
	 * pixels ahead of the caster; tick 5 uses core variant 2.
	 */
	private void updateIntro2() {
		if (tickCount == 1 || tickCount == 5 || tickCount == 10) {
			int tempAdd = 20;
			if (facing == 0) {
				tempAdd = -tempAdd;
			}
			applyEffect(0, target);
			if (!isActive(2)) {
				GameScreen.spawnEffect((short) 35, 0, target.x, target.y - target.height / 2, facing,
						lastTarget);
			}
			if (!isActive(1)) {
				GameScreen.spawnEffect((short) SPAWN_CORE, tickCount == 5 ? 2 : 1, posX + tempAdd,
						currentTarget.y - currentTarget.height / 2, facing, lastTarget);
			}

		}
		if (tickCount >= zoomDivisor) {
			onStart();
		}
	}
}
