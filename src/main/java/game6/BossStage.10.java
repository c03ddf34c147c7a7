/*
 * Runs one boss attack tick by tick: each private update routine reads the inherited tick counter,
 * fires world effects at fixed ticks, spawns or advances projectiles, and calls onFinish once its
 * end condition holds. The routines share the types list, which holds Steering projectiles in the
 * shot and barrage routines but plain Particle waypoints or drops in updateRain, spawnEffectAt and
 * updateWarpChain, so one routine's contents must not be read by another. trailParticles holds
 * short-lived trail or splash particles that age out on their own. destinationX carries an aim or
 * teleport point between ticks.
 */
package game6;

public final class BossStage extends MovableEntity
{
	/**
	 * Counts barrage shots fired so far; it indexes path while placements remain, and its parity
	 * or remainder mod 4 tags each projectile.
	 */
	private int spawnIndex;
	private boolean soundEnabled;
	/**
	 * Second actor the attack aims at and hits; effects are drawn at its position and it supplies
	 * power and flag to hit effects.
	 */
	private Actor target9;
	/**
	 * Live projectiles, waypoints or drops of the running routine; the element type depends on
	 * which routine fills it.
	 */
	private ObjectList types;
	private ObjectList trailParticles;
	private int destinationX;
	/**
	 * In updateRain, drops at list positions below this value are recycled on landing and the rest
	 * are dropped.
	 */
	private int respawnLimit;

	/**
	 * Barrage: from tick 6 to duration, one projectile is spawned every third tick, so with
	 * duration 30 shots go out at ticks 6, 9, ..., 30, nine in all.
	 */
	private void updateBarrage()
	{
		if (tick == 4)
		{
			triggerShake(5, 5, 10, true);
		}

		// Each tick in the window there is a one-in-randomInt(2) chance of rerolling the
		// attacker's combo count; lastCombo keeps the same value.
		if ((tick >= 6) && (tick <= duration))
		{
			if (!isSuppressed(1))
			{
				if (MathUtil.randomInt(2) == 0)
				{
					target.comboCount = MathUtil.random(2);
					lastCombo = target.comboCount;
				}
			}
		}

		int dY = 0;

		if ((tick % 3 == 0) && (tick >= 6) && (tick <= duration))
		{
			if (soundEnabled)
			{
				float soundRate = Settings2.scaleFactor;

				Settings2.hookB();
			}

			// While path still has placements, each shot aims at the actor built from the next
			// one; afterwards, unless the game is over, shots go forward a stateTime-scaled
			// distance with random spread.
			if (spawnIndex < path.size())
			{
				Placement aux = (Placement)path.get(spawnIndex);

				spawnIndex += 1;

				Actor physics = null;

				if (aux != null)
				{
					physics = Actor.create((int)aux.kind, aux.level);
				}

				if (physics != null)
				{
					int dX = physics.x - posX;

					// Aims at the placement actor's position raised by half the attacker's height.
					dY = physics.y - (target.height / 2) - posY;

					Steering ballistics2 = new Steering();

					Steering ballistics;

					// jitter the launch height for this projectile only
					int formerPosY = posY;

					// fitScale reads posY, so posY is raised by a random amount only for this call
					// and restored straight after; skipping the restore would drift the boss
					// upward with every shot.
					posY += MathUtil.random(0xF);
					ballistics = fitScale(dX, dY, ballistics2);
					posY = formerPosY;
					// anchorX 1 marks a shot that triggers impact effects when its ticks reach
					// anchorY; the forward shots below use 0 and land silently.
					ballistics.anchorX = 1;
					ballistics.tolerance = 0;

					if ((index == 220) || (index == 293))
					{
						ballistics.tolerance = 5;
					}

					// Alternates 1, 0, 1, ... with the shot count; the value is copied to each
					// trail particle's phase.
					ballistics.accelLimit = spawnIndex % 2;
					types.add(ballistics);
				}
			}
			else if (!GameState.over)
			{
				spawnIndex += 1;
				int dX = (stateTime * 140) + MathUtil.random(20);

				dY = MathUtil.random(80);

				Steering ballistics2 = new Steering();

				Steering ballistics;

				int formerPosY = posY;

				posY += MathUtil.random(0xF);
				ballistics = fitScale(dX, dY, ballistics2);
				posY = formerPosY;
				ballistics.anchorX = 0;

				if ((index == 220) || (index == 293))
				{
					ballistics.tolerance = 5;
				}

				ballistics.accelLimit = spawnIndex % 2;
				types.add(ballistics);
			}
		}

		// Finishing waits for an empty trail list; since every live projectile adds a trail
		// particle each tick, this also waits for all projectiles to be removed and their trails
		// to age out.
		if ((tick >= duration) && (trailParticles.size() == 0))
		{
			if (!isSuppressed(1))
			{
				target.comboCount = 0;
			}

			onFinish();
		}

		for (int x = 0; x < trailParticles.size(); x++)
		{
			Particle particle = (Particle)trailParticles.get(x);

			particle.age += 1;

			// Trail particles live for weaponModel.frames ticks; after removeAt-style removal the
			// index steps back so the element that slid into this slot is not skipped.
			if (particle.age >= weaponModel.frames)
			{
				trailParticles.remove(particle);
				x--;
			}
		}

		for (int n = 0; n < types.size(); n++)
		{
			Steering ballistics = (Steering)types.get(n);

			ballistics.advance();

			Particle particle = new Particle(ballistics.x, ballistics.y);

			particle.phase = ballistics.accelLimit;
			trailParticles.add(particle);

			// Impact effects fire once, on the exact tick the projectile reaches anchorY, and only
			// for aimed shots; index 293 gets variant 0 of effect 108, others variant 7.
			if ((ballistics.ticks == ballistics.anchorY) && (ballistics.anchorX == 1))
			{
				WorldScreen.addEffect((short)35, 0, ballistics.x, ballistics.y, facing, owner);

				boolean isHeatWave = true;

				if (index == 293)
				{
					isHeatWave = false;
				}

				if (isHeatWave)
				{
					WorldScreen.addEffect((short)108, 7, ballistics.x, ballistics.y, facing, owner);
				}
				else
				{
					WorldScreen.addEffect((short)108, 0, ballistics.x, ballistics.y, facing, owner);
				}
			}

			// A projectile stays tolerance ticks past anchorY before removal, so tolerance 5 on
			// indices 220 and 293 keeps it drawing trails five ticks longer.
			if (ballistics.ticks >= (ballistics.anchorY + ballistics.tolerance))
			{
				types.remove(ballistics);
				n--;
			}
		}
	}

	/**
	 * Mirrored barrage: same timing as updateBarrage, but every spawn adds a pair, the second
	 * fitted with -dX, and the pair's kinds are swapped by facing so both sides draw the right way
	 * round.
	 */
	private void updateMirroredBarrage()
	{
		if (tick == 4)
		{
			triggerShake(5, 5, 10, true);
		}

		if ((tick >= 6) && (tick <= duration))
		{
			if (!isSuppressed(1))
			{
				if (MathUtil.randomInt(2) == 0)
				{
					target.comboCount = MathUtil.random(2);
					lastCombo = target.comboCount;
				}
			}
		}

		int dY = 0;

		if ((tick % 3 == 0) && (tick >= 6) && (tick <= duration))
		{
			if (soundEnabled)
			{
				float soundRate = Settings2.scaleFactor;

				Settings2.hookB();
			}

			if (spawnIndex < path.size())
			{
				Placement aux = (Placement)path.get(spawnIndex);

				spawnIndex += 1;

				Actor physics = null;

				if (aux != null)
				{
					physics = Actor.create((int)aux.kind, aux.level);
				}

				if (physics != null)
				{
					int dX = physics.x - posX;

					dY = physics.y - (target.height / 2) - posY;

					Steering ballistics2 = new Steering();

					Steering ballistics;

					int formerPosY = posY;

					posY += MathUtil.random(0xF);
					ballistics = fitScale(dX, dY, ballistics2);
					posY = formerPosY;
					ballistics.anchorX = 1;
					ballistics.tolerance = 0;
					// Tolerance ends as 5 for every shot here, so each pair lingers five ticks
					// past anchorY.
					ballistics.tolerance = 5;
					// Cycles 1, 2, 3, 0 with the shot count instead of the two-step cycle of
					// updateBarrage.
					ballistics.accelLimit = spawnIndex % 4;

					// facing 2 gives the primary kind 2 and its twin kind 0; any other facing
					// gives the primary 0 and the twin 2.
					if (facing == 2)
					{
						ballistics.kind = 2;
					}
					else
					{
						ballistics.kind = 0;
					}

					types.add(ballistics);

					// mirrored twin on the other side
					Steering ballistics3 = fitScale(-dX, dY, new Steering());

					ballistics3.anchorX = 1;
					ballistics3.tolerance = 5;
					ballistics3.accelLimit = spawnIndex % 4;

					if (facing == 2)
					{
						ballistics3.kind = 0;
					}
					else
					{
						ballistics3.kind = 2;
					}

					types.add(ballistics3);
				}
			}
			else if (!GameState.over)
			{
				spawnIndex += 1;
				int dX = (stateTime * 140) + MathUtil.random(20);

				dY = MathUtil.random(80);

				Steering ballistics2 = new Steering();

				Steering ballistics;

				int formerPosY = posY;

				posY += MathUtil.random(0xF);
				ballistics = fitScale(dX, dY, ballistics2);
				posY = formerPosY;
				ballistics.anchorX = 0;
				ballistics.tolerance = 5;
				ballistics.accelLimit = spawnIndex % 4;

				if (facing == 2)
				{
					ballistics.kind = 2;
				}
				else
				{
					ballistics.kind = 0;
				}

				types.add(ballistics);

				ballistics = new Steering();

				ballistics.anchorX = 0;
				ballistics.tolerance = 5;
				ballistics.accelLimit = spawnIndex % 4;

				Steering ballistics3 = fitScale(-dX, dY, ballistics);

				if (facing == 2)
				{
					ballistics3.kind = 0;
				}
				else
				{
					ballistics3.kind = 2;
				}

				types.add(ballistics3);
			}
		}

		if ((tick >= duration) && (trailParticles.size() == 0))
		{
			if (!isSuppressed(1))
			{
				target.comboCount = 0;
			}

			onFinish();
		}

		for (int x = 0; x < trailParticles.size(); x++)
		{
			Particle particle = (Particle)trailParticles.get(x);

			particle.age += 1;

			if (particle.age >= weaponModel.frames)
			{
				trailParticles.remove(particle);
				x--;
			}
		}

		for (int n = 0; n < types.size(); n++)
		{
			Steering ballistics = (Steering)types.get(n);

			ballistics.advance();

			Particle particle = new Particle(ballistics.x, ballistics.y);

			particle.phase = ballistics.accelLimit;
			// Unlike updateBarrage, trail particles also copy kind, so each side's trail follows
			// its projectile's orientation.
			particle.kind = ballistics.kind;
			trailParticles.add(particle);

			if ((ballistics.ticks == ballistics.anchorY) && (ballistics.anchorX == 1))
			{
				WorldScreen.addEffect((short)35, 0, ballistics.x, ballistics.y, facing, owner);
				// Both members of an aimed pair fire the same two effects on reaching anchorY.
				WorldScreen.addEffect((short)108, 0, ballistics.x, ballistics.y, facing, owner);
			}

			if (ballistics.ticks >= (ballistics.anchorY + ballistics.tolerance))
			{
				types.remove(ballistics);
				n--;
			}
		}
	}

	/**
	 * Volley: advances the projectiles already in types in a staggered sequence and finishes once
	 * tick passes duration and all have been removed.
	 */
	private void updateVolley()
	{
		if ((tick >= 3) && (soundEnabled))
		{
			float soundRate = Settings2.scaleFactor;

			Settings2.hookB();
		}

		for (int p = 0; p < types.size(); p++)
		{
			// each projectile starts four ticks after the previous one
			if (tick > 3 + (p << 2))
			{
				Steering ballistics = (Steering)types.get(p);

				ballistics.advance();
				// Both sides are 0 or 1, so the bitwise and acts as a logical and; only the
				// projectile at position 0 fires impact effects, on the tick it reaches anchorY.
				if (((p == 0 ? 1 : 0) & (ballistics.ticks == ballistics.anchorY ? 1 : 0)) != 0)
				{
					WorldScreen.addEffect((short)19, 0, ballistics.impactX, ballistics.impactY, facing, owner);
					WorldScreen.addEffect((short)108, 8, ballistics.impactX, ballistics.impactY, facing, owner);
				}

				// Projectiles stay 15 ticks past anchorY before removal.
				if (ballistics.ticks >= (ballistics.anchorY + 15))
				{
					types.removeAt(p);
					p--;
				}
			}
		}

		if (tick >= duration)
		{
			if (types.size() == 0)
			{
				// The closing effect is placed at offsetZ, offsetY, the same point every shot
				// routine uses on finish.
				WorldScreen.addEffect((short)1, 0, offsetZ, offsetY, facing, owner);
				onFinish();
			}
		}
	}

	private void updateDoubleShot()
	{
		if ((tick >= 2) && (soundEnabled))
		{
			float soundRate = Settings2.scaleFactor;

			Settings2.hookB();
		}

		// Recomputed every tick, so dX always equals 30 times stateTime relative to the current
		// posX.
		destinationX = posX + (30 * stateTime);

		int dX = destinationX - posX;

		// Tick 2 fires two shots fanned by -8 and +8, tick 4 a centred one, three in total.
		if (tick == 2)
		{
			Steering ballistics = new Steering();

			ballistics = fitScaleTo(dX, -8, ballistics, destinationX, posY, offsetZ, offsetY);
			types.add(ballistics);

			ballistics = new Steering();
			ballistics = fitScaleTo(dX, 8, ballistics, destinationX, posY, offsetZ, offsetY);
			types.add(ballistics);
		}

		if (tick == 4)
		{
			Steering ballistics = new Steering();

			ballistics = fitScaleTo(dX, 0, ballistics, destinationX, posY, offsetZ, offsetY);
			types.add(ballistics);
		}

		for (int p = 0; p < types.size(); p++)
		{
			Steering ballistics = (Steering)types.get(p);

			ballistics.advance();

			if (((p == 0 ? 1 : 0) & (ballistics.ticks == ballistics.anchorY ? 1 : 0)) != 0)
			{
				WorldScreen.addEffect((short)123, 3, ballistics.impactX, ballistics.impactY, facing, owner);
				WorldScreen.addEffect((short)108, 3, ballistics.impactX, ballistics.impactY, facing, owner);
			}

			// Shots stay 25 ticks past anchorY before removal; finishing needs the list empty, so
			// the attack can outlast duration.
			if (ballistics.ticks >= (ballistics.anchorY + 25))
			{
				types.removeAt(p);
				p--;
			}
		}

		if (tick >= duration)
		{
			if (types.size() == 0)
			{
				WorldScreen.addEffect((short)1, 0, offsetZ, offsetY, facing, owner);
				onFinish();
			}
		}
	}

	/**
	 * Same scheme as updateDoubleShot with a wider fan: ±14 at tick 2, ±8 at tick 4 and 0 at tick
	 * 6, five shots in total.
	 */
	private void updateTripleShot()
	{
		if ((tick >= 2) && (soundEnabled))
		{
			float soundRate = Settings2.scaleFactor;

			Settings2.hookB();
		}

		destinationX = posX + (30 * stateTime);

		int dX = destinationX - posX;

		if (tick == 2)
		{
			Steering ballistics = new Steering();

			ballistics = fitScaleTo(dX, -14, ballistics, destinationX, posY, offsetZ, offsetY);
			types.add(ballistics);

			ballistics = new Steering();
			ballistics = fitScaleTo(dX, 14, ballistics, destinationX, posY, offsetZ, offsetY);
			types.add(ballistics);
		}

		if (tick == 4)
		{
			Steering ballistics = new Steering();

			ballistics = fitScaleTo(dX, -8, ballistics, destinationX, posY, offsetZ, offsetY);
			types.add(ballistics);

			ballistics = new Steering();
			ballistics = fitScaleTo(dX, 8, ballistics, destinationX, posY, offsetZ, offsetY);
			types.add(ballistics);
		}

		if (tick == 6)
		{
			Steering ballistics = new Steering();

			ballistics = fitScaleTo(dX, 0, ballistics, destinationX, posY, offsetZ, offsetY);
			types.add(ballistics);
		}

		for (int p = 0; p < types.size(); p++)
		{
			Steering ballistics = (Steering)types.get(p);

			ballistics.advance();

			if (((p == 0 ? 1 : 0) & (ballistics.ticks == ballistics.anchorY ? 1 : 0)) != 0)
			{
				WorldScreen.addEffect((short)19, 0, ballistics.impactX, ballistics.impactY, facing, owner);
				WorldScreen.addEffect((short)108, 7, ballistics.impactX, ballistics.impactY, facing, owner);
			}

			if (ballistics.ticks >= (ballistics.anchorY + 25))
			{
				types.removeAt(p);
				p--;
			}
		}

		if (tick >= duration)
		{
			if (types.size() == 0)
			{
				WorldScreen.addEffect((short)1, 0, offsetZ, offsetY, facing, owner);
				onFinish();
			}
		}
	}

	/**
	 * Rain: types holds Particle drops moved by their velocity each tick; landing drops are
	 * recycled or removed, and each recycled drop leaves a short splash in trailParticles.
	 */
	private void updateRain()
	{
		if ((tick >= 4) && (soundEnabled))
		{
			float soundRate = Settings2.scaleFactor;

			Settings2.hookB();
		}

		if (tick == 5)
		{
			WorldScreen.addEffect((short)19, 0, target9.x, target9.y - (target9.height / 2), facing, owner);
		}

		for (int p = 0; p < types.size(); p++)
		{
			Particle particle = (Particle)types.get(p);

			particle.x += particle.vx;
			particle.y += particle.vy;

			// A drop lands once its y reaches 40.
			if (particle.y >= 40)
			{
				// Drops at positions respawnLimit and above are removed; since later drops then
				// shift down, the limit applies to list position, not to a fixed set of drops.
				if (p >= respawnLimit)
				{
					types.removeAt(p);
					p--;
				}
				else
				{
					// initParticle resets the landed drop in place, then a new splash particle is
					// placed at a random spot in the 40 by 30 area.
					initParticle(particle);

					particle = new Particle();
					particle.x = MathUtil.random(40);
					particle.y = MathUtil.random(30);
					particle.kind = 5;

					if (index == 279)
					{
						particle.kind = MathUtil.randomInt(10);
					}

					particle.phase = 0;
					// A splash is aged in the loop below in the same call that adds it, so with
					// lifespan 3 it reaches phase 1, 2, then 3 and is removed on its third update.
					particle.lifespan = 3;
					trailParticles.add(particle);
				}
			}
		}

		for (int p = 0; p < trailParticles.size(); p++)
		{
			Particle particle = (Particle)trailParticles.get(p);

			particle.phase += 1;

			if (particle.phase >= particle.lifespan)
			{
				trailParticles.removeAt(p);
				p--;
			}
		}

		// Finishes at duration without waiting for drops or splashes to clear.
		if (tick >= duration)
		{
			onFinish();
		}
	}

	/**
	 * Blast: from tick 3 every projectile in types advances each tick, each fires impact effects
	 * at tick 4, and the attack ends at duration whatever is left in the list.
	 */
	private void updateBlast()
	{
		if (tick > 2)
		{
			for (int p = 0; p < types.size(); p++)
			{
				Steering ballistics = (Steering)types.get(p);

				ballistics.advance();

				if (tick == 4)
				{
					WorldScreen.addEffect((short)35, 0, ballistics.impactX, ballistics.impactY, facing, owner);
					WorldScreen.addEffect((short)108, 5, ballistics.impactX, ballistics.impactY, facing, owner);
				}
			}
		}

		if (tick >= duration)
		{
			WorldScreen.addEffect((short)1, 0, offsetZ, offsetY, facing, owner);
			onFinish();
		}
	}

	/**
	 * Teleport: marks the start at tick 6, picks the destination at tick 15 from target9's
	 * position then, and moves the attacker there at tick 20, locking the camera in between.
	 */
	private void updateTeleport()
	{
		if (tick == 1)
		{
			destinationX = posX;
		}

		// Tick 15 overwrites the tick 1 value, so the jump uses target9.x as of tick 15 plus 40
		// times stateTime, even if target9 moves before tick 20.
		if (tick == 15)
		{
			destinationX = target9.x + (40 * stateTime);
		}

		if (tick == 6)
		{
			target.cameraLock = true;
			WorldScreen.addEffect((short)80, 0, target.x, posY, facing, owner);
		}

		if (tick == 20)
		{
			// toggleDirection runs after the move and its resulting facing is copied into
			// facingLock, so the attacker keeps that orientation.
			target.x = destinationX;
			toggleDirection();
			target.facingLock = facing;
			WorldScreen.addEffect((short)80, 0, target.x, posY, facing, owner);
			target.cameraLock = false;
		}

		if (tick == 23)
		{
			WorldScreen.addEffect((short)123, 2, target9.x, posY, facing, owner);
		}

		if (tick >= duration)
		{
			onFinish();
		}
	}

	/**
	 * Appends a waypoint Particle at the given position to types; updateWarpChain reads these back
	 * by list position.
	 */
	private void spawnEffectAt(int x, int y)
	{
		Particle particle = new Particle();

		particle.x = x;
		particle.y = y;
		types.add(particle);
	}

	/**
	 * Warp chain: six waypoints are appended at ticks 2, 6, 8, 12, 16 and 20 (start, ahead high,
	 * behind high, ahead low, behind low, final spot), and every fourth tick from 4 a warp effect
	 * is shown at the next one before the final jump at tick 25.
	 */
	private void updateWarpChain()
	{
		if ((tick >= 2) && (tick <= 20))
		{
			if (tick == 2)
			{
				spawnEffectAt(posX, posY);
			}

			if (tick == 6)
			{
				spawnEffectAt(target9.x + (90 * stateTime), posY - 60);
			}

			if (tick == 8)
			{
				spawnEffectAt(target9.x - (90 * stateTime), posY - 60);
			}

			if (tick == 12)
			{
				spawnEffectAt(target9.x + (90 * stateTime), posY + 60);
			}

			if (tick == 16)
			{
				spawnEffectAt(target9.x - (90 * stateTime), posY + 60);
			}

			if (tick == 20)
			{
				spawnEffectAt(target9.x + (40 * stateTime), posY);
			}
		}

		// Ticks 4, 8, ..., 24 read waypoints 0 to 5 via (tick - 4) / 4; each is appended at least
		// two ticks before it is read (at tick 8, waypoint 2 is added just before waypoint 1 is
		// read), and types must start empty for the positions to line up.
		if ((tick >= 4) && (tick <= 25) && ((tick - 4) % 4 == 0))
		{
			Particle particle = (Particle)types.get((tick - 4) / 4);

			target.cameraLock = true;
			WorldScreen.addEffect((short)80, 0, particle.x, particle.y, facing, owner);
		}

		if (tick == 25)
		{
			// Jumps to target9.x plus 40 times stateTime as of tick 25, which matches the last
			// waypoint only if target9 has not moved since tick 20.
			target.x = target9.x + (40 * stateTime);
			toggleDirection();
			target.facingLock = facing;
			target.cameraLock = false;
			WorldScreen.addEffect((short)80, 0, target.x, posY, facing, owner);
		}

		if (tick == 23)
		{
			WorldScreen.addEffect((short)123, 2, target9.x, posY, facing, owner);
		}

		if (tick >= duration)
		{
			onFinish();
		}
	}

	/**
	 * Drain: while target9 exists with positive height, every fourth tick applies an action to it
	 * by index and scatters hit effects over its body; ends at duration.
	 */
	private void updateDrain()
	{
		if ((target9 != null) && (target9.height > 0))
		{
			if (tick == 1)
			{
				if (soundEnabled)
				{
					float soundRate = Settings2.scaleFactor;

					Settings2.hookB();
				}
			}

			// Effects land within the lower three quarters of target9's height; with height 42,
			// (42 / 4) * 3 = 30, so up to 30 above its base.
			if (tick % 4 == 0)
			{
				if (index == 14)
				{
					applyAction(0, target9);
				}

				if (!isSuppressed(2))
				{
					WorldScreen.addEffect(
						(short)1,
						0,
						target9.x + MathUtil.random(15),
						target9.y - MathUtil.randomBetween(0, (target9.height / 4) * 3),
						facing,
						owner
					);
					WorldScreen.addEffect(
						(short)93,
						2,
						target9.x + MathUtil.random(15),
						target9.y - MathUtil.randomBetween(0, (target9.height / 4) * 3),
						facing,
						owner
					);
				}

				if (index == 44)
				{
					applyAction(1, target9);

					if (!isSuppressed(2))
					{
						WorldScreen.addEffect(
							(short)1,
							0,
							target9.x + MathUtil.random(15),
							target9.y - MathUtil.randomBetween(0, (target9.height / 4) * 3),
							facing,
							owner
						);
					}

					int dX = 25;

					if (facing == 0)
					{
						// The attacker-side effect sits 25 units in front, mirrored to -25 when
						// facing is 0.
						dX = -25;
					}

					if (!isSuppressed(1))
					{
						WorldScreen.addEffect(
							(short)35,
							0,
							target.x + dX,
							(target.y - target.shake) - ((target.height / 3) << 1) + 10,
							facing,
							owner
						);
					}
				}
			}
		}

		if (tick >= duration)
		{
			onFinish();
		}
	}

	/**
	 * Lift slash: lifts the attacker by setting target.shake, slashes twice at ticks 5 and 11,
	 * hits at ticks 6 and 12, and lands back before finishing.
	 */
	private void updateLiftSlash()
	{
		if (((tick == 4) || (tick == 10)) &&
			(!isSuppressed(1)))
		{
			WorldScreen.addEffect((short)30, 0, target.x, target.y - (target.height / 2), 200, facing, owner);
		}

		// lift the attacker up, hold, then bring it back down
		if (tick > 0)
		{
			// shake rises 14 per tick to 56 at tick 4, holds 56 through tick 13, then falls (17 -
			// tick) * 14: 42, 28, 14, 0 at ticks 14 to 17.
			if ((tick <= 4) && (!isSuppressed(1)))
			{
				target.shake = tick * 14;
			}
		}

		if ((tick >= 5) && (tick <= 13) && (!isSuppressed(1)))
		{
			target.shake = 56;
		}

		if ((tick >= 14) && (tick <= 17) && (!isSuppressed(1)))
		{
			target.shake = (17 - tick) * 14;
		}

		if (
			(tick == 5) ||
			(tick == 11))
		{
			if (soundEnabled)
			{
				float soundRate = Settings2.scaleFactor;

				Settings2.hookB();
			}

			int dX = 20;

			if (facing == 0)
			{
				dX = -20;
			}

			if (!isSuppressed(1))
			{
				// Slash effects are raised by the current shake so they follow the lifted
				// attacker.
				WorldScreen.addEffect((short)16, 0, posX, target.y - (target.height / 2) - 10 - target.shake, facing, owner);
				WorldScreen.addEffect(
					(short)16,
					1,
					posX + dX,
					target.y - (target.height / 2) - 10 - target.shake,
					facing,
					owner
				);
			}
		}

		if ((!isSuppressed(3)) && ((tick == 6) || (tick == 12)))
		{
			triggerShake(5, 5, 10, true);

			// Hit direction is 2 when the attacker is left of target9 and 0 otherwise; it is
			// passed to the hit effect with target9's power and flag.
			byte badHitDir = 0;

			if (target.x < target9.x)
			{
				badHitDir = 2;
			}

			int dX = 18;

			if (facing == 0)
			{
				dX = -18;
			}

			WorldScreen.addEffect(
				(short)27,
				2,
				target.x + dX,
				target.y - target.shake - (target.height / 2),
				target9.power,
				target9.flag,
				badHitDir,
				owner
			);
		}

		if (tick >= duration)
		{
			if (types.size() == 0)
			{
				// shake is reset on finish so the attacker is not left lifted if duration ends
				// before tick 17.
				if (!isSuppressed(1))
				{
					target.shake = 0;
				}

				WorldScreen.addEffect((short)1, 0, offsetZ, offsetY, facing, owner);
				onFinish();
			}
		}
	}

	/**
	 * Charged slash: a charge effect at tick 1 with value 300, one slash at tick 11 and a single
	 * hit of variant 0 at tick 12.
	 */
	private void updateChargedSlash()
	{
		if ((tick == 1) && (!isSuppressed(1)))
		{
			WorldScreen.addEffect((short)30, 0, target.x, target.y - (target.height / 2), 300, facing, owner);
		}

		if (tick == 11)
		{
			if (soundEnabled)
			{
				float soundRate = Settings2.scaleFactor;

				Settings2.hookB();
			}

			int dX = 20;

			if (facing == 0)
			{
				dX = -20;
			}

			if (!isSuppressed(1))
			{
				WorldScreen.addEffect((short)16, 0, posX, target.y - (target.height / 2) - 10, facing, owner);
				WorldScreen.addEffect((short)16, 1, posX + dX, target.y - (target.height / 2) - 10, facing, owner);
			}
		}

		if ((!isSuppressed(3)) && (tick == 12))
		{
			byte badHitDir = 0;

			if (target.x < target9.x)
			{
				badHitDir = 2;
			}

			int dX = 18;

			if (facing == 0)
			{
				dX = -18;
			}

			WorldScreen.addEffect(
				(short)27,
				0,
				target.x + dX,
				target.y - target.shake - (target.height / 2),
				target9.power,
				target9.flag,
				badHitDir,
				owner
			);
		}

		if (tick >= duration)
		{
			if (types.size() == 0)
			{
				WorldScreen.addEffect((short)1, 0, offsetZ, offsetY, facing, owner);
				onFinish();
			}
		}
	}

	/**
	 * Rising slash: a charge effect at the top of the attacker at tick 7, slashes at ticks 4 and
	 * 16, each followed one tick later by a hit of variant 1.
	 */
	private void updateRisingSlash()
	{
		if ((tick == 7) && (!isSuppressed(1)))
		{
			WorldScreen.addEffect((short)30, 0, target.x, target.y - target.height, 250, facing, owner);
		}

		if ((tick == 4) || (tick == 16))
		{
			if (soundEnabled)
			{
				float soundRate = Settings2.scaleFactor;

				Settings2.hookB();
			}

			if (!isSuppressed(1))
			{
				int dX = 20;

				if (facing == 0)
				{
					dX = -20;
				}

				if (!isSuppressed(1))
				{
					WorldScreen.addEffect((short)16, 0, posX, target.y - (target.height / 2) - 10, facing, owner);
					WorldScreen.addEffect((short)16, 1, posX + dX, target.y - (target.height / 2) - 10, facing, owner);
				}
			}
		}

		if ((!isSuppressed(3)) && ((tick == 5) || (tick == 17)))
		{
			byte badHitDir = 0;

			if (target.x < target9.x)
			{
				badHitDir = 2;
			}

			int dX = 18;

			if (facing == 0)
			{
				dX = -18;
			}

			WorldScreen.addEffect(
				(short)27,
				1,
				target.x + dX,
				target.y - target.shake - (target.height / 2),
				target9.power,
				target9.flag,
				badHitDir,
				owner
			);
		}

		if (tick >= duration)
		{
			if (types.size() == 0)
			{
				WorldScreen.addEffect((short)1, 0, offsetZ, offsetY, facing, owner);
				onFinish();
			}
		}
	}

	/**
	 * Combo strike: three hits on target9 at ticks 5, 10 and 15; the first two apply action 0 with
	 * effect 10 and the last applies action 1 with effect 19, and the slash offsets go 20, 30, 20
	 * in front, mirrored when facing is 0.
	 */
	private void updateComboStrike()
	{
		if (tick == 5)
		{
			if (soundEnabled)
			{
				float soundRate = Settings2.scaleFactor;

				Settings2.hookB();
			}

			int dX = 20;

			if (facing == 0)
			{
				dX = -20;
			}

			applyAction(0, target9);

			if (!isSuppressed(2))
			{
				WorldScreen.addEffect((short)10, 0, target9.x, target9.y - (target9.height / 2), facing, owner);
				WorldScreen.addEffect((short)93, 0, target9.x, target9.y - (target9.height / 2), facing, owner);
			}

			if (!isSuppressed(1))
			{
				WorldScreen.addEffect(
					(short)16,
					1,
					posX + dX,
					target.y - (target.height / 2) - 10 + 5,
					facing,
					owner
				);
			}
		}

		if (tick == 10)
		{
			if (soundEnabled)
			{
				float soundRate = Settings2.scaleFactor;

				Settings2.hookB();
			}

			int dX = 30;

			if (facing == 0)
			{
				dX = -30;
			}

			applyAction(0, target9);

			if (!isSuppressed(2))
			{
				WorldScreen.addEffect((short)10, 0, target9.x, target9.y - (target9.height / 2), facing, owner);
				WorldScreen.addEffect((short)93, 0, target9.x, target9.y - (target9.height / 2), facing, owner);
			}

			if (!isSuppressed(1))
			{
				WorldScreen.addEffect(
					(short)16,
					2,
					posX + dX,
					target.y - (target.height / 2) + 5,
					facing,
					owner
				);
			}
		}

		if (tick == 15)
		{
			if (soundEnabled)
			{
				float soundRate = Settings2.scaleFactor;

				Settings2.hookB();
			}

			int dX = 20;

			if (facing == 0)
			{
				dX = -20;
			}

			applyAction(1, target9);

			if (!isSuppressed(2))
			{
				WorldScreen.addEffect((short)19, 0, target9.x, target9.y - (target9.height / 2), facing, owner);
				WorldScreen.addEffect((short)93, 0, target9.x, target9.y - (target9.height / 2), facing, owner);
			}

			if (!isSuppressed(1))
			{
				WorldScreen.addEffect(
					(short)16,
					1,
					posX + dX,
					target.y - (target.height / 2) - 10 + 5,
					facing,
					owner
				);
			}
		}

		// Finishes at duration without checking types, since this routine never adds to it.
		if (tick >= duration)
		{
			onFinish();
		}
	}
}
