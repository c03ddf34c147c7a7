/*
 * Per-tick update routines for attack visuals. Each private routine moves the entity by velX/velY,
 * then spawns, ages and drops particles in the shared effects list. Each compares tickCount with
 * stepLimit to decide between making particles and winding down, and most call onIdle only once
 * stepLimit is reached and the list has emptied, so the last particles still play out. variant and
 * target pick the sub-behaviour inside a routine. updateSparks also keeps a second list of delayed
 * bullets.
 */
package game10;

public final class ActionScript extends MobileEntity {

	/**
	 * Selects the sub-behaviour inside whichever routine runs, such as trail particles, effect
	 * ids, ring counts or follow height.
	 */
	private byte variant = 0;

	/**
	 * Holds Particle objects in most routines but MovingBox objects in returnToBase and
	 * returnToBaseDelayed, so each routine's cast assumes the list was filled for that routine.
	 */
	private ObjectList effects = new ObjectList();

	// secondary effects, for attacks that reach their destination in 2 attacks
	private ObjectList bullets = new ObjectList();

	/**
	 * May be null; most routines check it before reading its position, but updateShot, updateBeam
	 * and updateTrail pass it to applyAttackMode unchecked.
	 */
	private Actor target;

	private void emitBurst() {

		posX += velX;
		posY += velY;

		// Snaps posX back on ticks 2, 4 and 6; with hitCount 2 it resets to accelY - 48.
		if (tickCount == 2 || tickCount == 4 || tickCount == 6) {

			posX = accelY - (hitCount * 24);
		}

		// From tick 7, speeds up while velX is at most 20, so it can overshoot: velX 20 with
		// hitCount 3 becomes 26.
		if (tickCount >= 7 && velX <= 20) {

			velX += (hitCount << 1);
		}

		int i;

		Particle particle;

		for (i = 0; i < effects.size(); i++) {

			particle = (Particle) effects.get(i);

			particle.update();

			if (frameIndex == 0 && particle.age == 2) {

				particle.kind = 0;
			}

			// Removing while indexing forward shifts the next element into slot i, so i is stepped
			// back to avoid skipping it; every loop below uses the same idiom.
			if (particle.age >= particle.lifetime) {

				// end
				effects.remove(particle);

				i--;
			}
		}

		// pathXs is indexed by tickCount only while tickCount < stepLimit, so it needs at least
		// stepLimit entries.
		if (tickCount < stepLimit) {

			// generating each frame
			if (frameIndex == 1) {

				// Builds a vertical column of pathXs[tickCount] + 1 particles spaced 20 apart; for
				// a value of 2 they sit at posY - 20, posY and posY + 20, and the middle one lives
				// 4 ticks while the outer ones live 2.
				for (i = 0; i <= pathXs[tickCount]; i++) {

					particle = new Particle();

					particle.x = posX;
					particle.y = posY - pathXs[tickCount] * 10 + i * 20;

					// a column of particles; the middle ones live longer
					if (pathXs[tickCount] >= 2) {

						if (pathXs[tickCount] == 2) {

							if (i == 1) {

								particle.lifetime = 4;
							}
							else {

								particle.lifetime = 2;
							}
						}
						else if (pathXs[tickCount] == 3) {

							if (i == 1 || i == 2) {

								particle.lifetime = 4;
							}
							else {

								particle.lifetime = 2;
							}
						}
						else {

							if (i == 2) {

								particle.lifetime = 6;
							}
							else {

								if (i == 1 || i == 3) {

									particle.lifetime = 4;
								}
								else {

									particle.lifetime = 2;
								}
							}
						}
					}
					else {

						particle.lifetime = 2;
					}

					effects.add(particle);
				}
			}
			else if (pathXs[tickCount] == 2) {

				particle = new Particle();

				particle.x = posX;
				particle.y = posY;
				particle.kind = 1;
				particle.lifetime = 4;

				effects.add(particle);
			}
		}

		// The final particles must expire before onIdle is called.
		if (tickCount >= stepLimit && effects.size() == 0) {

			onIdle();
		}
	}

	private void updateDrift() {

		Particle p;

		for (int i = 0; i < effects.size(); i++) {

			p = (Particle) effects.get(i);

			p.age++;

			// Each particle lives 3 ticks; variants 2 and 3 spawn one on every even tick, and
			// other variants only let existing particles expire.
			if (p.age >= 3) {

				effects.remove(p);

				i--;
			}
		}

		// generate
		if (tickCount >= stepLimit) {

			if (effects.size() == 0) {

				onIdle();
			}
		}
		else if (variant == 2 || variant == 3) {

			if (tickCount % 2 == 0) {

				p = new Particle(

					posX + MathUtil.randomOffset(15),
					posY + MathUtil.randomOffset(20));

				effects.add(p);
			}
		}
	}

	private void updateShot() {

		int i;

		Particle particle;

		// Applies the hit exactly once, on the arrival tick, with effect 25 for variant 1 and 8
		// otherwise, plus effect 93.
		if (tickCount == stepLimit) {

			applyAttackMode(1, target);

			if (variant == 1) {

				WorldScreen.spawnEffect((short)25, 0, boundX, boundY, turnSide, ownerEntity);
			}
			// default
			else {

				WorldScreen.spawnEffect((short)8, 0, boundX, boundY, turnSide, ownerEntity);
			}

			WorldScreen.spawnEffect((short)93, 2, boundX, boundY, turnSide, ownerEntity);
		}

		// attack travelling period
		if (tickCount >= stepLimit) {

			if (effects.size() == 0) {

				// no particles remaining on the screen
				onIdle();
			}
		}
		else if (tickCount > 0) {

			// generate trail of particles
			if (variant == 1) {

				particle = new Particle(posX, posY);

				effects.add(particle);
			}

			posX += velX;
			posY += velY;
		}

		// The travel block above has already moved once with the old velocity before aiming here.
		// The bound point is retargeted at mid-body, and computeScaledBounds runs with moveScale
		// 14 on the new difference. stepLimit then grows by 2.
		if (tickCount == 1) {

			if (target != null) {

				// aim at the middle of the target's body
				boundY = target.y - target.height / 2;
			}

			int xDiff = boundX - posX;
			int yDiff = boundY - posY;

			moveScale = 14;

			computeScaledBounds(xDiff, yDiff, null);

			stepLimit += 2;
		}

		for (i = 0; i < effects.size(); i++) {

			particle = (Particle) effects.get(i);

			particle.age++;

			if (particle.age >= 4) {

				effects.remove(particle);

				i--;
			}
		}
	}

	private void updateRain() {

		// onIdle is checked before this tick's aging, and it needs tickCount strictly past
		// stepLimit, so it runs at least one tick after the last particle goes.
		if (tickCount < stepLimit) {

			if (tickCount % 2 == 0) {

				Particle p = new Particle();

				p.x = posX + MathUtil.randomOffset(20);
				p.y = posY + MathUtil.randomOffset(20);

				if (pathIndex == 138) {

					p.kind = MathUtil.random(2);
				}

				effects.add(p);
			}
		}

		if (tickCount > stepLimit && effects.size() == 0) {

			onIdle();
		}

		Particle p;

		for (int i = 0; i < effects.size(); i++) {

			p = (Particle) effects.get(i);

			p.age++;

			if (p.age >= 6) {

				effects.remove(p);

				i--;
			}
		}
	}

	private void updateSparks() {

		// onIdle does not return from here, so rings and bullets below are still processed on this
		// tick.
		if (tickCount >= stepLimit) {

			onIdle();
		}

		// particle burst
		if (tickCount == 0) {

			int degrees = 0;

			Particle p;

			// Ring of 8 at 45 degree steps on a 45 by 35 ellipse; dividing by 1000 treats
			// MathUtil.cos and sin as thousandths.
			for (int i = 0; i < 8; i++) {

				p = new Particle(

					posX + ((45 * MathUtil.cos(degrees)) / 1000),
					posY + ((35 * MathUtil.sin(degrees)) / 1000));

				effects.add(p);

				degrees += 45;
			}
		}

		int degrees = 0;

		int throwCount = 0;

		Particle p;

		int tile;

		// generate bullets
		if (tickCount == 3) {

			degrees = 0;

			for (int i = 0; i < 12; i++) {

				p = new Particle(

					posX + ((75 * MathUtil.cos(degrees)) / 1000),
					posY + ((45 * MathUtil.sin(degrees)) / 1000));

				effects.add(p);

				// on tile types 0 and 2 the particle also becomes a delayed bullet
				if ((variant == 11 || variant == 12) && (

					(tile = GameState2.tileMap.tileAt(p.x, p.y)) == 0 ||

					tile == 2)) {

					bullets.add(p);

					WorldScreen.spawnEffect((short)110, 0, p.x, p.y, turnSide, ownerEntity);
				}

				degrees += 30;
			}
		}

		// Ring of 24 at 15 degree steps. throwCount counts every particle, not just bullets, so
		// effect 110 appears for bullets with an even particle count.
		if (tickCount == 6 && variant != 12) {

			degrees = 0;

			for (int i = 0; i < 24; i++) {

				// particle count
				throwCount++;

				p = new Particle(

					posX + ((85 * MathUtil.cos(degrees)) / 1000),
					posY + ((55 * MathUtil.sin(degrees)) / 1000));

				effects.add(p);

				if (variant == 1 && (

					(tile = GameState2.tileMap.tileAt(p.x, p.y)) == 0 ||

					tile == 2)) {

					bullets.add(p);

					// effect for every second bullet
					if (throwCount % 2 == 0) {

						WorldScreen.spawnEffect((short)110, 0, p.x, p.y, turnSide, ownerEntity);
					}
				}

				degrees += 15;
			}
		}

		// Ring of 32 at 11 degree steps, covering 0 to 341 degrees on a 115 by 80 ellipse.
		if (tickCount == 10 && variant == 11) {

			degrees = 0;

			for (int i = 0; i < 32; i++) {

				throwCount++;

				p = new Particle(

					posX + ((115 * MathUtil.cos(degrees)) / 1000),
					posY + ((80 * MathUtil.sin(degrees)) / 1000));

				effects.add(p);

				if (variant == 11 && (

					(tile = GameState2.tileMap.tileAt(p.x, p.y)) == 0 ||

					tile == 2)) {

					bullets.add(p);

					if (throwCount % 2 == 0) {

						WorldScreen.spawnEffect((short)110, 0, p.x, p.y, turnSide, ownerEntity);
					}
				}

				degrees += 11;
			}
		}

		for (int i = 0; i < effects.size(); i++) {

			p = (Particle) effects.get(i);

			p.age++;

			if (p.age >= 3) {

				effects.remove(p);

				i--;
			}
		}

		// A particle held in both lists ages twice per tick, once here and once above, until
		// effects drops it at age 3. Bullets expire at age 8. Resetting throwCount makes effect 63
		// appear for the first, third, and later bullets that expire on this tick.
		throwCount = 0;

		for (int i = 0; i < bullets.size(); i++) {

			p = (Particle) bullets.get(i);

			p.age++;

			if (p.age >= 8) {

				// effect
				if (throwCount % 2 == 0) {

					WorldScreen.spawnEffect((short)63, 0, p.x, p.y, turnSide, ownerEntity);
				}

				throwCount++;

				bullets.remove(p);

				i--;
			}
		}
	}

	/**
	 * Start of the whole repeating attack, compared with GameState2.gameTime; delay2 is how long
	 * the burst-and-return loop may keep restarting.
	 */
	private long startTime7;
	private int delay2;

	private void returnToBase() {

		int i;

		MovingBox particle;

		for (i = 0; i < effects.size(); i++) {

			particle = (MovingBox) effects.get(i);

			particle.update();

			// Every box gets its final update before all are removed on the tick stepLimit is
			// reached.
			if (tickCount >= stepLimit) {

				// delete them
				effects.remove(particle);

				i--;
			}
		}

		// base state
		if (tickCount >= stepLimit) {

			// if total time for this whole attack has not passed,
			// go through another burst&return loop
			if (GameState2.gameTime - startTime7 < delay2) {

				// Restarts the cycle with a new random length and tickCount 0, and spawns a new
				// burst around the anchor point.
				stepLimit = MathUtil.randomBetween(4, 6);

				tickCount = 0;

				spawnRadialBurst(moveScale, anchorX, anchorY, 0, burstCount);
			}
			// attack time has passed, idle
			else {

				effects.clear();

				onIdle();
			}
		}
	}

	/**
	 * burstCount and the anchor point are passed unchanged to spawnRadialBurst on each restart.
	 */
	private int burstCount = 0;

	private int anchorX;
	private int anchorY;

	/**
	 * Same loop as returnToBase, except spawnRadialBurst gets 10 instead of 0 as its fourth
	 * argument.
	 */
	private void returnToBaseDelayed() {

		int i;

		MovingBox particle;

		for (i = 0; i < effects.size(); i++) {

			particle = (MovingBox) effects.get(i);

			particle.update();

			if (tickCount >= stepLimit) {

				// delete them
				effects.remove(particle);

				i--;
			}
		}

		// base state
		if (tickCount >= stepLimit) {

			// if total time for this whole attack has not passed,
			// go through another burst&return loop
			if (GameState2.gameTime - startTime7 < delay2) {

				stepLimit = MathUtil.randomBetween(4, 6);

				tickCount = 0;

				spawnRadialBurst(moveScale, anchorX, anchorY, 10, burstCount);
			}
			// attack time has passed, idle
			else {

				effects.clear();

				onIdle();
			}
		}
	}

	private void updateBeam() {

		int i;

		Particle p;

		if (tickCount == stepLimit) {

			applyAttackMode(1, target);

			WorldScreen.spawnEffect((short)25, 0, boundX, boundY, turnSide, ownerEntity);
		}

		// travel
		if (tickCount >= stepLimit) {

			if (effects.size() == 0) {
				onIdle();
			}
		}
		// first phase
		else if (tickCount > 0) {

			// trail particle
			p = new Particle(posX, posY);
			effects.add(p);

			posX += velX;
			posY += velY;
		}

		if (tickCount == 1) {

			// aim at the middle of the target's body
			if (target != null) {

				boundY = target.y - target.height / 2;
			}

			int xDiff = boundX - posX;
			int yDiff = boundY - posY;

			moveScale = 14;
			computeScaledBounds(xDiff, yDiff, null);
			stepLimit += 2;
		}

		// bullet particle animation
		for (i = 0; i < effects.size(); i++) {

			p = (Particle) effects.get(i);

			p.age++;

			if (p.age >= 4) {

				effects.remove(p);

				i--;
			}
		}
	}

	private void updateFlash() {

		Particle p;

		if (tickCount == stepLimit) {

			// The hit and its effect happen only with a target; variant 5 uses mode 4 for effect
			// 25 and mode 3 for effect 93, which is placed at the current position rather than the
			// bound point.
			if (target != null) {

				applyAttackMode(1, target);

				if (variant == 5) {

					WorldScreen.spawnEffect((short)25, 4, boundX, boundY, turnSide, ownerEntity);
				}
				// default
				else {

					WorldScreen.spawnEffect((short)25, 0, boundX, boundY, turnSide, ownerEntity);
				}
			}
		}

		// travel
		if (tickCount >= stepLimit) {

			// effect
			if (tickCount == stepLimit && target != null) {

				byte eMode = 0;

				if (variant == 5) {

					eMode = 3;
				}

				WorldScreen.spawnEffect((short)93, eMode, posX, posY, turnSide, ownerEntity);
			}

			if (effects.size() == 0) {

				onIdle();
			}
		}
		// first phase
		else {

			if (variant > 0) {

				// trail particle
				p = new Particle(posX, posY);
				effects.add(p);
			}

			posX += velX;
			posY += velY;
		}

		// bullet particle animation
		for (int i = 0; i < effects.size(); i++) {

			p = (Particle) effects.get(i);

			p.age++;

			if (p.age >= 3) {

				effects.remove(p);

				i--;
			}
		}
	}

	private void updateTrail() {

		int i;

		Particle p;

		if (tickCount == stepLimit) {

			applyAttackMode(1, target);

			if (target != null) {

				// effect
				WorldScreen.spawnEffect(

					(short)19,
					tickCount / 3 == 0 ? 0 : 1,
					target.x,
					target.y - target.height / 2,
					turnSide,
					ownerEntity);

				WorldScreen.spawnEffect(

					(short)93,
					0,
					target.x,
					target.y - target.height / 2,
					turnSide,
					ownerEntity);

				if (variant == 2) {

					WorldScreen.spawnEffect(

						(short)108,
						6,
						target.x,
						target.y - target.height / 2,
						turnSide,
						ownerEntity);
				}
			}
		}

		// travel
		if (tickCount >= stepLimit) {

			if (effects.size() == 0) {

				onIdle();
			}
		}
		else {

			// Variant 2 lays two parallel trail lines, 16 above and 16 below the path.
			if (variant == 2) {

				p = new Particle(posX, posY - 16);
				effects.add(p);

				p = new Particle(posX, posY + 16);
				effects.add(p);
			}

			posX += velX;
			posY += velY;
		}

		for (i = 0; i < effects.size(); i++) {

			p = (Particle) effects.get(i);

			p.age++;

			if (p.age >= 3) {

				effects.remove(p);

				i--;
			}
		}
	}

	private void followAnchor() {

		// follow the target

		if (target != null) {

			posX = target.x;

			// Variant 0 sits at mid-body, variant 1 sits 8 above the top, and other variants keep
			// their own posY.
			if (variant == 0) {
				posY = target.y - target.height / 2;
			}
			else if (variant == 1) {

				posY = target.y - target.height - 8;
			}
		}

		if (tickCount >= stepLimit) {

			onIdle();
		}
	}

	private void fadeOut() {

		int i;

		Particle p;

		// Particles are never removed here; onIdle is called at stepLimit regardless of how many
		// remain.
		for (i = 0; i < effects.size(); i++) {

			p = (Particle) effects.get(i);

			p.update();

			p.timer++;
		}

		if (tickCount >= stepLimit) {

			onIdle();
		}
	}

	private void updateBubbles() {

		int i, j;

		Particle p;

		if (tickCount == 10) {

			animOffset = -1;
		}

		for (i = 0; i < effects.size(); i++) {

			p = (Particle) effects.get(i);

			p.update();

			// A particle counts its timer up to fadeAt, then is hidden with its timer reset. On
			// any tile other than 0 or 2, age 100 forces removal in the same pass.
			if (p.age < p.fadeAt) {

				p.timer++;
			}
			else if (p.age == p.fadeAt) {

				p.visible = 0;
				p.timer = 0;

				// on tile types other than 0 and 2, end the particle at once
				if ((j = GameState2.tileMap.tileAt(p.x, p.y)) != 0 && j != 2) {

					p.age = 100;
				}
			}

			if (p.age >= 100 || p.age >= p.lifetime) {

				effects.remove(p);

				i--;
			}
		}

		// Unlike most routines, this does not wait for the list to empty.
		if (tickCount >= stepLimit) {

			onIdle();
		}
	}

	private void updateSpores() {

		int i, j;

		Particle p;

		if (tickCount == 10) {

			animOffset = -1;
		}

		for (i = 0; i < effects.size(); i++) {

			p = (Particle) effects.get(i);

			p.update();

			if (p.mode == 1) {

				// In the last two ticks of a mode 1 particle, kind steps through 1 then 2; with
				// lifetime 10 it is 1 at age 9 and 2 at age 10, and anything out of range is
				// clamped to 2.
				if (p.age > p.lifetime - 2) {

					p.kind = 2 - (p.lifetime - p.age);
				}

				if (p.kind > 2 || p.kind < 0) {

					p.kind = 2;
				}
			}

			if (p.age < p.fadeAt) {

				p.timer++;
			}
			else if (p.age == p.fadeAt) {

				p.visible = 0;
				p.timer = 0;

				// on tile types other than 0 and 2, end the particle at once
				if ((j = GameState2.tileMap.tileAt(p.x, p.y)) != 0 && j != 2) {

					p.age = 100;
				}
				else if (pathIndex != 115) {

					// Unless pathIndex is 115, a kind 2 or 3 particle on tile type 0 or 2 switches
					// to mode 1 at kind 0 half the time.
					if (MathUtil.random(2) == 0 && (p.kind == 2 || p.kind == 3)) {

						p.mode = 1;
						p.kind = 0;
					}
				}
			}

			if (p.age >= 100 || p.age >= p.lifetime) {

				effects.remove(p);

				i--;
			}
		}

		// 80 ticks is a hard cap, so idle comes even if particles remain.
		if (
			(tickCount >= stepLimit && effects.size() == 0) ||

			tickCount >= 80) {

			onIdle();
		}
	}

	private void updateSpiral() {

		// generate
		if (tickCount <= stepLimit) {

			Particle p;

			for (int i = 0; i < 3; i++) {

				p = new Particle(posX + MathUtil.randomOffset(4), posY + MathUtil.randomOffset(4));

				p.age = MathUtil.random(3);

				effects.add(p);
			}

			posX += velX;
			posY += velY;
		}

		if (tickCount == stepLimit) {

			WorldScreen.spawnEffect((short)1, 0, boundX, boundY, turnSide, ownerEntity);
		}

		if (tickCount >= stepLimit) {

			if (effects.size() == 0) {

				// no particles remaining on the screen
				onIdle();
			}
		}

		// particle animation
		Particle p;

		for (int i = 0; i < effects.size(); i++) {

			p = (Particle) effects.get(i);

			// Particles sink 2 per tick until they expire at age 4.
			p.y += 2;

			p.age++;

			if (p.age >= 4) {

				effects.remove(p);

				i--;
			}
		}
	}

	private void updateFlare() {

		Particle p;

		for (int i = 0; i < effects.size(); i++) {

			p = (Particle) effects.get(i);

			p.age++;

			if (p.age >= p.lifetime) {

				effects.remove(p);

				i--;
			}
		}

		// Aging runs before this spawn, so the flare particle first ages on the next tick and
		// lasts 6 ticks.
		if (tickCount == 2) {

			p = new Particle();

			p.x = posX;
			p.y = posY;
			p.lifetime = 6;
			p.sprite = new AnimatedSprite(variant + 1, 55, 55);

			effects.add(p);
		}

		if (tickCount >= stepLimit && effects.size() == 0) {

			onIdle();
		}
	}

}
