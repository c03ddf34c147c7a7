/*
 * Runs the timed steps of boss attack sequences, each update method handling one tick keyed on the
 * inherited tick counter. The steps spawn visual effects through WorldScreen.addEffect, move
 * Particle or Steering entries held in the projectiles, particles and targets lists, and call
 * onFinish once their end test is met: tick reaching scale, elapsed globalTime minus seed reaching
 * layer, or the target going down. Actors are found either by scanning WorldScreen.entities or by
 * looking up each Placement in path, with spawnIndex as the cursor. Sequences that move the target
 * put it back at savedX and savedY on tick 24.
 */
package game6;

public final class BossStage extends FinalBossIntro {

	/**
	 * Cursor kept between ticks: a scan position in WorldScreen.entities for updateLockOn, and the
	 * next path entry to launch at for the chain and swarm methods.
	 */
	private int spawnIndex;
	/**
	 * Position the target is put back to on tick 24 of the chain sequences, paired with savedY.
	 */
	private int savedX;
	private int savedY;
	/**
	 * When set, the chain, swarm and spark sequences call Settings2.hookB at their cue ticks.
	 */
	private boolean soundEnabled;
	/**
	 * Second actor aimed at by updateWarnings and updateSparks2, tested with isTargetDown(2) where
	 * the main target uses isTargetDown(1).
	 */
	private Actor target9;
	/**
	 * Main working list: Particle entries in some sequences and Steering entries in others, so
	 * each update method casts to the type it adds.
	 */
	private ObjectList projectiles;
	/**
	 * Short-lived trail particles left behind by the projectiles in updateDrops2.
	 */
	private ObjectList particles;
	private ObjectList targets;
	/**
	 * Drifts by velX each tick of the chain sequences and is recomputed from posX on tick 24,
	 * together with homeY.
	 */
	private int homeX;
	private int homeY;

	private void updateDrops2() {
		// On tick 5 marks the target with effect 30, whose duration is the time left until layer
		// less 200, and fixes posX/posY as the origin of the columns launched below.
		if (tick == 5 && !isTargetDown(1)) {
			WorldScreen.addEffect((short) 30, 2, target.x, target.y - target.height / 2,
					(short) (layer - (GameState.globalTime - seed) - 200L), facing, owner);
			posX = target.x;
			posY = target.y;
		}
		// Two volleys of four projectiles stacked 20 apart from posY-30 to posY+30; x starts
		// stateTime*20 from posX and each step moves stateTime*40, so the sign of stateTime sets
		// the direction.
		if (tick == 20 || tick == 40) {
			for (int i = 0; i < 4; i++) {
				Particle particle;
				(particle = new Particle()).x = posX + stateTime * 20;
				particle.y = posY - 30 + i * 20;
				particle.stepX = stateTime * 40;
				projectiles.add(particle);
			}
		}
		for (int i = 0; i < particles.size(); i++) {
			Particle particle = (Particle) particles.get(i);
			Particle current = particle;
			particle.age++;
			// Trail particles hold stage 0 until age 8, then advance one stage every other tick:
			// stage 1 at age 8, 2 at age 10, and 3 at age 12, which removes them.
			if (current.age > 6 && current.age % 2 == 0) {
				current.stage++;
			}
			if (current.stage > 2) {
				particles.remove(current);
				i--;
			}
		}
		for (int i = 0; i < projectiles.size(); i++) {
			Particle particle = (Particle) projectiles.get(i);
			Particle current = particle;
			particle.age++;
			// On ages 1, 4, 7, 10 and 13 a projectile drops a trail particle at its current spot
			// and only then steps forward, so the trail marks each place it has been; after age 13
			// it is dropped.
			if (current.age % 3 == 1) {
				Particle spawned;
				(spawned = new Particle()).x = current.x;
				spawned.y = current.y;
				particles.add(spawned);
				current.x += current.stepX;
			}
			if (current.age > 13) {
				projectiles.remove(current);
			}
		}
		if (GameState.globalTime - seed >= layer) {
			onFinish();
		}
	}

	private void updatePulse() {
		// Fires on ticks 3, 9, 15, 21 and 27; tick/6 gives columns 0 to 4, so each burst lands
		// stateTime*40 further along than the one before, four effects high.
		if (tick < 30 && tick % 6 == 3) {
			randomizeWobble(3, 5, 10, false);
			for (int i = 0; i < 4; i++) {
				WorldScreen.addEffect((short) 52, 0, posX + stateTime * 20 + stateTime * (tick / 6) * 40,
						posY - 30 + i * 20, facing, owner);
			}
		}
		if (tick >= scale) {
			onFinish();
		}
	}

	private void updateTargets() {
		// Each target fires its impact effects on its first pass, while ticks is still 0, and is
		// removed once ticks reaches 8; the i-- keeps the loop from skipping the entry that shifts
		// into the removed slot.
		for (int i = 0; i < targets.size(); i++) {
			Steering steer;
			if ((steer = (Steering) targets.get(i)).ticks == 0) {
				randomizeWobble(2, 6, 10, false);
				WorldScreen.addEffect((short) 63, 0, steer.x, steer.y, facing, owner);
				WorldScreen.addEffect((short) 59, 0, steer.x, steer.y, facing, owner);
			}
			steer.ticks++;
			if (steer.ticks >= 8) {
				targets.remove(steer);
				i--;
			}
		}
		// Waits for both the time limit and the last target to expire, so late targets still play
		// out.
		if (tick >= scale && targets.size() == 0) {
			onFinish();
		}
	}

	private void tickCountdown() {
		// Only ages the targets after tick 25 and removes none; the sequence ends on elapsed time
		// alone.
		if (tick > 25) {
			for (int i = 0; i < targets.size(); i++) {
				((Steering) targets.get(i)).ticks++;
			}
		}
		if (GameState.globalTime - seed >= layer) {
			onFinish();
		}
	}

	private void updateLockOn() {
		if (tick == 5) {
			WorldScreen.addEffect((short) 30, 2, target.x, target.y - target.height / 2,
					(short) (layer - (GameState.globalTime - seed) - 200L), facing, owner);
		}
		// On average one tick in six, strikes one other actor within 220 of the target with effect
		// 22, drawn with the target's own sprite and stance.
		if (MathUtil.randomInt(6) == 0) {
			// Resumes scanning from the last hit so successive strikes cycle through nearby actors
			if (spawnIndex >= WorldScreen.entities.size()) {
				spawnIndex = 0;
			}
			for (int index = spawnIndex; index < WorldScreen.entities.size(); index++) {
				Actor actor = (Actor) WorldScreen.entities.get(index);
				// Reaching the last entry resets the cursor before the distance test, so a pass
				// with no match restarts at 0 next time. With 5 entities, spawnIndex 3 and a match
				// at index 4, the cursor becomes 5 and wraps to 0.
				if (index == WorldScreen.entities.size() - 1) {
					spawnIndex = 0;
				}
				if (actor != target && Actor.distance(target.x, target.y, actor.x,
						actor.y) <= 220) {
					spawnIndex = index + 1;
					if (spawnIndex >= WorldScreen.entities.size()) {
						spawnIndex = 0;
					}
					WorldScreen.addEffect((short) 22, 0, actor.x, actor.y - actor.height / 2, target.spriteSet,
							target.spriteFrame, (byte) target.stance, owner);
					break;
				}
			}
		}
		if (GameState.globalTime - seed >= layer || isTargetDown(1)) {
			onFinish();
		}
	}

	private void updateBurstRings() {
		// Three rings expand from posX/posY: 8 points 45 degrees apart on tick 2, 12 points 30
		// apart from 22 degrees on tick 8, and 16 points 22 apart from 45 degrees on tick 14. Each
		// ring's x factor exceeds its y factor, so every ring is wider than it is tall.
		if (tick == 2) {
			int angle = 0;
			for (int n = 0; n < 8; n++) {
				angle %= 360;
				Particle particle = new Particle(
						posX + MathUtil.cosDeg(angle) * 43 / 1000, posY + MathUtil.sinDeg(angle) * 23 / 1000);
				projectiles.add(particle);
				WorldScreen.addEffect((short) 66, 0, particle.x, particle.y, facing, owner);
				angle += 45;
			}
		}
		if (tick == 8) {
			int angle = 22;
			for (int n = 0; n < 12; n++) {
				angle %= 360;
				Particle particle = new Particle(
						posX + MathUtil.cosDeg(angle) * 65 / 1000, posY + MathUtil.sinDeg(angle) * 40 / 1000);
				projectiles.add(particle);
				WorldScreen.addEffect((short) 66, 0, particle.x, particle.y, facing, owner);
				angle += 30;
			}
		}
		if (tick == 14) {
			int angle = 45;
			randomizeWobble(2, 6, 12, false);
			for (int n = 0; n < 16; n++) {
				angle %= 360;
				Particle particle = new Particle(
						posX + MathUtil.cosDeg(angle) * 100 / 1000, posY + MathUtil.sinDeg(angle) * 65 / 1000);
				projectiles.add(particle);
				WorldScreen.addEffect((short) 66, 0, particle.x, particle.y, facing, owner);
				angle += 22;
			}
		}
		for (int i = 0; i < projectiles.size(); i++) {
			Particle particle = (Particle) projectiles.get(i);
			Particle current = particle;
			particle.age++;
			// A ring particle is aged on the tick it is made, so one made on tick 2 reaches age 8
			// and is removed on tick 9.
			if (current.age >= 8) {
				projectiles.remove(current);
				i--;
			}
		}
		if (tick >= scale) {
			onFinish();
		}
	}

	private void updateCameraPhase() {
		if (tick < scale && !isTargetDown(1)) {
			// Shake ramps 0, 40, ... 200 over ticks 0 to 5, holds at 480 with the target frozen
			// for ticks 6 to 12, then on tick 13 the target is unfrozen and moved to
			// offsetZ/offsetY.
			if (tick < 6) {
				target.shake = tick * 40;
			}
			if (tick >= 6 && tick <= 12) {
				target.shake = 480;
				target.frozen = true;
			}
			if (tick == 13) {
				target.frozen = false;
				target.x = offsetZ;
				target.y = offsetY;
			}
			if (tick > 13 && tick < 18) {
				// Eases off as 360, 240, 120, 0 over ticks 14 to 17, before the impact effects on
				// tick 18.
				target.shake = (17 - tick) * 120;
			}
			if (tick >= 18) {
				target.shake = 0;
			}
			if (tick == 18) {
				randomizeWobble(2, 6, 10, false);
				WorldScreen.addEffect((short) 65, 0, target.x, target.y + 22, facing, owner);
				WorldScreen.addEffect((short) 59, 0, target.x + MathUtil.randomOffset(10), target.y, facing,
						owner);
				WorldScreen.addEffect((short) 59, 0, target.x + MathUtil.randomOffset(10), target.y, facing,
						owner);
			}
		} else {
			onFinish();
		}
	}

	private void updateDrips() {
		if (tick == 15) {
			Particle particle = new Particle(offsetZ, offsetY);
			projectiles.add(particle);
		}
		// This end test comes before the tick 17 and aging steps, so those steps still run on the
		// call that finishes.
		if (GameState.globalTime - seed >= layer) {
			onFinish();
		}
		if (tick == 17) {
			Particle particle;
			(particle = new Particle(offsetZ, offsetY)).stage = 2;
			projectiles.add(particle);
		}
		// On ticks 19 and 21, particles at stage 2 or 4 move up two stages; the one added at stage
		// 2 on tick 17 thus reaches 6. The outer test admits only ticks above 25 past that point,
		// so aging starts on tick 26.
		if (tick == 19 || tick == 21 || tick > 25) {
			for (int i = 0; i < projectiles.size(); i++) {
				Particle particle = (Particle) projectiles.get(i);
				if (tick >= 25) {
					particle.age++;
				} else if (particle.stage == 2 || particle.stage == 4) {
					particle.stage += 2;
				}
			}
		}
	}

	private void updateChainA() {
		if (tick < scale && !isTargetDown(1)) {
			homeX += velX;
			// Tick 6 starts a drift of 8 per tick, negative when facing is 0, mirrored into
			// target.scrollSpeed. Tick 12 freezes the target and tick 14 stops the drift.
			if (tick == 6) {
				velX = 8;
				if (facing == 0) {
					velX = -8;
				}
				target.scrollSpeed = velX;
			}
			if (tick == 10) {
				if (this.index == 217 && !GameState.muted) {
					WorldScreen.addEffect((short) 137, 0, target.x, target.y + 10, facing, owner);
				}
			}
			if (tick == 12) {
				target.frozen = true;
			}
			if (tick == 14) {
				velX = 0;
				target.scrollSpeed = velX;
				target.frozen = true;
			}
			if (tick == 20) {
				for (int i = 0; i < path.size(); i++) {
					Placement placement;
					Actor actor;
					if ((placement = (Placement) path.get(i)) != null) {
						if ((actor = Actor.findByPlacement((int) placement.kind, placement.level)) != null) {
							WorldScreen.addEffect((short) 108, 1, actor.x, actor.y - actor.height / 2, facing,
									owner);
							WorldScreen.addEffect((short) 24, 0, actor.x, actor.y, actor.spriteSet, actor.spriteFrame,
									(byte) 0, (Actor) null);
						}
					}
				}
			}
			// Launches at ticks 18, 21, 24 and so on, one path entry each time; null entries and
			// placements with no actor still use up their slot.
			if (tick >= 16 && tick % 3 == 0 && spawnIndex < path.size()) {
				Placement placement = (Placement) path.get(spawnIndex);
				spawnIndex++;
				Actor actor;
				if (placement != null) {
					if ((actor = Actor.findByPlacement((int) placement.kind, placement.level)) != null) {
						Particle particle;
						(particle = new Particle(actor.x,
								actor.y - actor.height / 2)).follow = actor;
						projectiles.add(particle);
					}
				}
			}
			// Every particle here was given a follow actor, and each tick it is snapped to that
			// actor's mid-height.
			for (int i = 0; i < projectiles.size(); i++) {
				Particle particle = (Particle) projectiles.get(i);
				Particle current = particle;
				particle.age++;
				current.x = current.follow.x;
				current.y = current.follow.y - current.follow.height / 2;
			}
			// Turns around and puts the target back at savedX/savedY. With facing 2 and target.x
			// 100, posX becomes 115 and homeX 37; with the other facing, posX is 85 and homeX 85.
			if (tick == 24) {
				toggleDirection();
				target.stance = facing;
				target.x = savedX;
				target.y = savedY;
				posX = target.x;
				posY = target.y - target.height / 2;
				homeX = posX - 15;
				homeY = target.y - 22;
				int i = -15;
				if (facing == 2) {
					i = 15;
					homeX = posX - 63;
				}
				posX += i;
				posY -= 5;
			}
			if (tick == 26) {
				target.frozen = false;
			}
		} else {
			if (soundEnabled) {
				float volume = Settings2.scaleFactor;
				Settings2.hookB();
			}
			// Ending, whether by time or by the target going down, fires the final effect on every
			// tracked actor and applies action 1 to it.
			randomizeWobble(10, 5, 10, true);
			for (int i = 0; i < projectiles.size(); i++) {
				Particle particle = (Particle) projectiles.get(i);
				int variant = 0;
				if (this.index == 185) {
					variant = 1;
				}
				WorldScreen.addEffect((short) 64, variant, particle.x, particle.y, facing, owner);
				applyAction(1, particle.follow);
			}
			onFinish();
		}
	}

	private void updateChainB() {
		if (tick < scale && !isTargetDown(1)) {
			homeX += velX;
			if (tick == 6) {
				velX = 8;
				if (facing == 0) {
					velX = -8;
				}
				target.scrollSpeed = velX;
			}
			if (tick == 10) {
				if (!GameState.muted) {
					WorldScreen.addEffect((short) 137, 1, target.x, target.y + 10, facing, owner);
				}
			}
			if (tick == 12) {
				target.frozen = true;
			}
			if (tick == 14) {
				velX = 0;
				target.scrollSpeed = velX;
				target.frozen = true;
			}
			if (tick == 20) {
				for (int i = 0; i < path.size(); i++) {
					Placement placement;
					Actor actor;
					if ((placement = (Placement) path.get(i)) != null) {
						if ((actor = Actor.findByPlacement((int) placement.kind, placement.level)) != null) {
							WorldScreen.addEffect((short) 108, 1, actor.x, actor.y - actor.height / 2, facing,
									owner);
						}
					}
				}
			}
			// Launches at ticks 12, 15, 18 and so on. The path is aimed from posX and the target's
			// feet while the target is up, and from posY once it is down.
			if (tick >= 10 && tick % 3 == 0 && spawnIndex < path.size()) {
				Placement placement = (Placement) path.get(spawnIndex);
				spawnIndex++;
				Actor actor;
				if (placement != null) {
					if ((actor = Actor.findByPlacement((int) placement.kind, placement.level)) != null) {
						Steering steer = new Steering();
						int baseY = posY;
						if (!isTargetDown(1)) {
							baseY = target.y;
						}
						(steer = fitScaleTo(actor.x - posX, actor.y - baseY, steer, posX, baseY, actor.x, actor.y)).anchor = actor;
						projectiles.add(steer);
					}
				}
			}
			for (int i = 0; i < projectiles.size(); i++) {
				Steering steer;
				(steer = (Steering) projectiles.get(i)).advance();
				// steer.anchorY is used as the arrival tick: the projectile applies action 1,
				// stops and snaps onto its actor; the actor then shakes for the rest of the
				// sequence and takes action -1 on the next three ticks.
				if (steer.ticks == steer.anchorY) {
					applyAction(1, steer.anchor);
					steer.vx = 0;
					steer.vy = 0;
					steer.x = steer.anchor.x;
					steer.y = steer.anchor.y;
				}
				if (steer.ticks > steer.anchorY) {
					steer.anchor.shake = MathUtil
							.randomRange(20, 30);
					if (steer.ticks < steer.anchorY + 4) {
						applyAction(-1, steer.anchor);
					}
				}
			}
			if (tick == 24) {
				toggleDirection();
				target.stance = facing;
				target.x = savedX;
				target.y = savedY;
				posX = target.x;
				posY = target.y - target.height / 2;
				homeX = posX - 15;
				homeY = target.y - 22;
				int i = -15;
				if (facing == 2) {
					i = 15;
					homeX = posX - 63;
				}
				posX += i;
				posY -= 5;
			}
			if (tick == 26) {
				target.frozen = false;
			}
		} else {
			if (soundEnabled) {
				float volume = Settings2.scaleFactor;
				Settings2.hookB();
			}
			randomizeWobble(10, 5, 10, true);
			for (int i = 0; i < projectiles.size(); i++) {
				Steering steer = (Steering) projectiles.get(i);
				WorldScreen.addEffect((short) 64, 2, steer.x, steer.y - steer.anchor.height / 2,
						facing, owner);
				applyAction(1, steer.anchor);
			}
			onFinish();
		}
	}

	/**
	 * Same timeline as updateChainB, differing only in the variants passed to effects 137 and 64.
	 */
	private void updateChainC() {
		if (tick < scale && !isTargetDown(1)) {
			homeX += velX;
			if (tick == 6) {
				velX = 8;
				if (facing == 0) {
					velX = -8;
				}
				target.scrollSpeed = velX;
			}
			if (tick == 10) {
				if (!GameState.muted) {
					WorldScreen.addEffect((short) 137, 2, target.x, target.y + 10, facing, owner);
				}
			}
			if (tick == 12) {
				target.frozen = true;
			}
			if (tick == 14) {
				velX = 0;
				target.scrollSpeed = velX;
				target.frozen = true;
			}
			if (tick == 20) {
				for (int i = 0; i < path.size(); i++) {
					Placement placement;
					Actor actor;
					if ((placement = (Placement) path.get(i)) != null) {
						if ((actor = Actor.findByPlacement((int) placement.kind, placement.level)) != null) {
							WorldScreen.addEffect((short) 108, 1, actor.x, actor.y - actor.height / 2, facing,
									owner);
						}
					}
				}
			}
			if (tick >= 10 && tick % 3 == 0 && spawnIndex < path.size()) {
				Placement placement = (Placement) path.get(spawnIndex);
				spawnIndex++;
				Actor actor;
				if (placement != null) {
					if ((actor = Actor.findByPlacement((int) placement.kind, placement.level)) != null) {
						Steering steer = new Steering();
						int baseY = posY;
						if (!isTargetDown(1)) {
							baseY = target.y;
						}
						(steer = fitScaleTo(actor.x - posX, actor.y - baseY, steer, posX, baseY, actor.x, actor.y)).anchor = actor;
						projectiles.add(steer);
					}
				}
			}
			for (int i = 0; i < projectiles.size(); i++) {
				Steering steer;
				(steer = (Steering) projectiles.get(i)).advance();
				if (steer.ticks == steer.anchorY) {
					applyAction(1, steer.anchor);
					steer.vx = 0;
					steer.vy = 0;
					steer.x = steer.anchor.x;
					steer.y = steer.anchor.y;
				}
				if (steer.ticks > steer.anchorY) {
					steer.anchor.shake = MathUtil
							.randomRange(20, 30);
					if (steer.ticks < steer.anchorY + 4) {
						applyAction(-1, steer.anchor);
					}
				}
			}
			if (tick == 24) {
				toggleDirection();
				target.stance = facing;
				target.x = savedX;
				target.y = savedY;
				posX = target.x;
				posY = target.y - target.height / 2;
				homeX = posX - 15;
				homeY = target.y - 22;
				int i = -15;
				if (facing == 2) {
					i = 15;
					homeX = posX - 63;
				}
				posX += i;
				posY -= 5;
			}
			if (tick == 26) {
				target.frozen = false;
			}
		} else {
			if (soundEnabled) {
				float volume = Settings2.scaleFactor;
				Settings2.hookB();
			}
			randomizeWobble(10, 5, 10, true);
			for (int i = 0; i < projectiles.size(); i++) {
				Steering steer = (Steering) projectiles.get(i);
				WorldScreen.addEffect((short) 64, 3, steer.x, steer.y - steer.anchor.height / 2,
						facing, owner);
				applyAction(1, steer.anchor);
			}
			onFinish();
		}
	}

	// Facing alternates between 0 and 2
	private void toggleDirection() {
		facing = (byte) (facing == 2 ? 0 : 2);
	}

	// With a 1-in-chance roll sets the wobble to a random value in [low, high];
	// when checkTarget is set, only while the target is up and is the local player
	private void randomizeWobble(int chance, int low, int high, boolean checkTarget) {
		// && binds tighter than ||, so with checkTarget false the roll alone decides; with it
		// true, the target must also be up and be the local player.
		if ((!checkTarget || !isTargetDown(1) && target == WorldScreen.localPlayer)
				&& MathUtil.randomInt(chance) == 0) {
			GameState2.wobble = MathUtil.randomRange(low, high);
		}
	}

	private void updateSwarm() {
		if (tick == 13 || tick == 20) {
			if (soundEnabled) {
				float volume = Settings2.scaleFactor;
				Settings2.hookB();
			}
		}
		if (tick == 15) {
			for (int i = 0; i < path.size(); i++) {
				Placement placement;
				Actor actor;
				if ((placement = (Placement) path.get(i)) != null) {
					if ((actor = Actor.findByPlacement((int) placement.kind, placement.level)) != null) {
						WorldScreen.addEffect((short) 24, 0, actor.x, actor.y, actor.spriteSet, actor.spriteFrame,
								(byte) 0, (Actor) null);
					}
				}
			}
		}
		// Launches at ticks 21, 24, 27 and so on, from the same origin as the chain sequences.
		if (tick > 20 && tick % 3 == 0 && spawnIndex < path.size()) {
			Placement placement = (Placement) path.get(spawnIndex);
			spawnIndex++;
			Actor actor;
			if (placement != null) {
				if ((actor = Actor.findByPlacement((int) placement.kind, placement.level)) != null) {
					Steering steer = new Steering();
					int baseY = posY;
					if (!isTargetDown(1)) {
						baseY = target.y;
					}
					(steer = fitScaleTo(actor.x - posX, actor.y - baseY, steer, posX, baseY, actor.x, actor.y)).anchor = actor;
					projectiles.add(steer);
				}
			}
		}
		for (int i = 0; i < projectiles.size(); i++) {
			Steering steer;
			(steer = (Steering) projectiles.get(i)).advance();
			if (steer.ticks == steer.anchorY) {
				applyAction(1, steer.anchor);
				steer.vx = 0;
				steer.vy = 0;
				steer.x = steer.anchor.x;
				steer.y = steer.anchor.y;
			}
			if (steer.ticks > steer.anchorY) {
				steer.anchor.shake = MathUtil
						.randomRange(20, 30);
				if (steer.ticks < steer.anchorY + 4) {
					applyAction(-1, steer.anchor);
				}
				// Unlike the chain sequences, each projectile is removed 8 ticks after arrival;
				// the sequence still ends at scale even if some remain.
				if (steer.ticks >= steer.anchorY + 8) {
					projectiles.remove(steer);
					i--;
				}
			}
		}
		if (tick >= scale) {
			onFinish();
		}
	}

	private void updateSwarmWithSound() {
		if (tick == 13 || tick == 20) {
			if (soundEnabled) {
				float volume = Settings2.scaleFactor;
				Settings2.hookB();
			}
		}
		if (tick == 15) {
			for (int i = 0; i < path.size(); i++) {
				Placement placement;
				Actor actor;
				if ((placement = (Placement) path.get(i)) != null) {
					if ((actor = Actor.findByPlacement((int) placement.kind, placement.level)) != null) {
						WorldScreen.addEffect((short) 24, 0, actor.x, actor.y, actor.spriteSet, actor.spriteFrame,
								(byte) 0, (Actor) null);
					}
				}
			}
		}
		// On tick 23 every actor found along the path gets effect 11 and action 0 at once, with no
		// projectiles.
		if (tick == 23) {
			for (int i = 0; i < path.size(); i++) {
				Placement placement;
				Actor actor;
				if ((placement = (Placement) path.get(i)) != null) {
					if ((actor = Actor.findByPlacement((int) placement.kind, placement.level)) != null) {
						WorldScreen.addEffect((short) 11, 0, actor.x, actor.y - actor.height / 2, facing,
								owner);
						applyAction(0, actor);
					}
				}
			}
		}
		if (tick >= scale) {
			onFinish();
		}
	}

	private void updateWarnings() {
		// Fires on ticks 1, 5 and 10, applying action 0 to target9 each time; effect 72 uses
		// variant 2 only on tick 5 and sits 20 ahead of posX in the facing direction.
		if (tick == 1 || tick == 5 || tick == 10) {
			int offset = 20;
			if (facing == 0) {
				offset = -20;
			}
			applyAction(0, target9);
			if (!isTargetDown(2)) {
				WorldScreen.addEffect((short) 35, 0, target9.x, target9.y - target9.height / 2, facing,
						owner);
			}
			if (!isTargetDown(1)) {
				WorldScreen.addEffect((short) 72, tick == 5 ? 2 : 1, posX + offset,
						target.y - target.height / 2, facing, owner);
			}
		}
		if (tick >= scale) {
			onFinish();
		}
	}

	private void updateSparks2() {
		// Each projectile is aimed at target9 and fires its two impact effects once ticks reaches
		// anchorY, then is removed.
		for (int i = 0; i < projectiles.size(); i++) {
			Steering steer;
			(steer = (Steering) projectiles.get(i)).advance();
			if (steer.ticks >= steer.anchorY) {
				WorldScreen.addEffect((short) 93, 0, steer.x, steer.y, facing, owner);
				WorldScreen.addEffect((short) 8, 0, steer.x, steer.y, facing, owner);
				projectiles.remove(steer);
				i--;
			}
		}
		if (tick == 3 || tick == 11) {
			if (soundEnabled) {
				float volume = Settings2.scaleFactor;
				Settings2.hookB();
			}
			if (!isTargetDown(2)) {
				// Two projectiles per volley on ticks 3 and 11, aimed at target9's mid-height from
				// posX/posY, each with a random accelLimit from MathUtil.randomInt(3) and the
				// current facing in anchorX.
				for (int i = 0; i < 2; i++) {
					Steering steer = new Steering(posX, posY);
					(steer = fitScale(target9.x - posX,
							target9.y - target9.height / 2 - posY,
							steer)).accelLimit = MathUtil.randomInt(3);
					steer.anchorX = facing;
					projectiles.add(steer);
				}
			}
		}
		// Waits for every projectile in flight to land before finishing.
		if (tick >= scale && projectiles.size() == 0) {
			onFinish();
		}
	}

}
