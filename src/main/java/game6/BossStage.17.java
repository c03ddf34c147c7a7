/*
 * Scripts the timed steps of boss attack sequences, one private update method per sequence. Each
 * method keys its steps on the inherited tick counter. At fixed ticks it plays hit sounds, spawns
 * pickups and effects, calls applyAction, and sets sway, shield or position fields on target.
 * Moving pieces are Steering shots built by fitScale or fitScaleTo and advanced until their ticks
 * reach anchorY, or Particles that are stepped or aged out. Every method except updateTimer and
 * updateAlarm calls onFinish once tick reaches or passes scale (some also on a downed target), and
 * many wait for their list to empty first.
 */
package game6;

public final class BossStage extends MovableEntity {
	/**
	 * Next party slot to fire at, shared by updateSpawner and updateMissiles2; it only ever
	 * increases here, so each slot is used once until the value is set again.
	 */
	private int spawnIndex;
	/**
	 * Receives most applyAction calls; y minus height / 2 is used throughout as its vertical
	 * middle, the aim point for shots and pickups.
	 */
	private Actor mainTarget;
	/**
	 * Only entry [4][0] is read, as the horizontal offset from posX where the updateVolley2 beam
	 * starts.
	 */
	private int[][] partOffsets;
	/**
	 * Live moving pieces of the current sequence; holds Particles or Steering shots depending on
	 * the method, and several finish checks wait for it to be empty.
	 */
	private ObjectList projectiles;
	/**
	 * Holds short-lived trail Particles in updateShots2 and the Steering missiles in
	 * updateMissiles2, whose finish waits on this list instead of projectiles.
	 */
	private ObjectList particles;
	/**
	 * Steering entries whose ticks updateTimer advances after tick 10.
	 */
	private ObjectList targets;
	/**
	 * Emitter x for updateSpiral, kept in thousandths of a pixel and divided by 1000 when a
	 * particle is placed.
	 */
	private int homeX;
	/**
	 * Emitter y for updateSpiral in plain pixels, advanced by dyStep each call.
	 */
	private int homeY;

	/**
	 * Steps toward and away from the target, fires two sets of three particles, and ramps target
	 * and mainTarget sway before calling onFinish.
	 */
	private void updateIntro() {
		if (this.tick == 2) {
			// The x shift flips with facing, and tick 5 applies the opposite shift, so posX
			// returns to offsetZ; with facing 0 it goes offsetZ + 14, then back to offsetZ.
			int offset = 14;
			if (this.facing == 2) {
				offset = -14;
			}

			this.posX = this.offsetZ + offset;
			// Half the target height above offsetY puts posY at the target's vertical middle.
			this.posY = this.offsetY - this.target.height / 2;
			this.target.x = this.posX;
			this.target.y = this.offsetY;
		}

		if (this.tick == 4) {
			this.target.shielded = false;
		}

		Particle particle;
		int n;
		if (this.tick == 5) {
			int offset = -14;
			if (this.facing == 2) {
				offset = 14;
			}

			this.posX += offset;

			for (n = 0; n < 3; ++n) {
				(particle = new Particle()).y = this.posY;
				if (this.facing == 2) {
					// Particles are spaced 7 pixels apart, trailing behind in the facing
					// direction: offsetZ, offsetZ - 7 and offsetZ - 14 when facing is not 2.
					particle.x = this.posX + n * 7;
				} else {
					particle.x = this.posX - n * 7;
				}

				particle.velY = -10;
				particle.frame = 2;
				particle.lifetime = 5;
				this.projectiles.add(particle);
			}
		}

		if (this.tick > 5) {
			// Ticks 6 to 10 ramp target sway 0 to 40 and mainTarget sway 0 to 48; ticks 11 to 14
			// hold them at 50 and 60.
			if (this.tick < 11) {
				this.target.swayX = 10 * (this.tick - 6);
				this.mainTarget.swayX = 12 * (this.tick - 6);
			} else if (this.tick < 15) {
				this.target.swayX = 50;
				this.mainTarget.swayX = 60;
				this.target.swayY = -5;
				if (this.facing == 0) {
					this.target.swayY = 5;
				}
			}
		}

		if (this.tick == 8) {
			this.playHitSound();
			this.applyAction(0, this.mainTarget);
		}

		for (int i = 0; i < this.projectiles.size(); ++i) {
			(particle = (Particle) this.projectiles.get(i)).step();
			if (particle.age >= particle.lifetime) {
				this.projectiles.remove(particle);
				--i;
			}
		}

		if (this.tick == 13) {
			this.playHitSound();
			this.applyAction(1, this.mainTarget);

			for (n = 0; n < 3; ++n) {
				(particle = new Particle()).y = this.posY - this.target.swayX + n * 7;
				particle.x = this.posX;
				particle.velX = -3;
				if (this.facing == 0) {
					particle.velX = 3;
				}

				particle.frame = 0;
				particle.lifetime = 4;
				this.projectiles.add(particle);
			}
		}

		// Waits for the tick-13 particles to expire even when scale has passed.
		if (this.tick >= this.scale && this.projectiles.size() == 0) {
			this.randomizeWobble(3, 5, 10, false);
			this.target.swayX = 0;
			this.onFinish();
		}

	}

	/**
	 * Swings the target out over ticks 1 to 4, snaps it to offsetZ at tick 5, and lands the hit
	 * with two pickups at tick 6.
	 */
	private void updateEntrance() {
		// Uses <= scale, so the closing branch runs one tick after scale, or as soon as
		// isTargetDown(1) holds.
		if (this.tick <= this.scale && !this.isTargetDown(1)) {
			if (this.tick == 1) {
				this.playHitSound();
			}

			if (this.tick < 5) {
				// Ticks 1 to 4 give sway 40, 80, 120 and 160; ticks 5 to 7 keep the target
				// shielded.
				this.target.swayX = 40 * this.tick;
				this.target.swayY = this.velX;
			} else if (this.tick < 8) {
				this.target.shielded = true;
			}

			if (this.tick == 5) {
				this.target.x = this.offsetZ;
				this.target.swayY = 0;
				this.target.swayX = 100;
			}

			if (this.tick == 6) {
				this.playHitSound();
				this.randomizeWobble(2, 5, 10, false);
				this.target.swayX = 0;
				this.applyAction(1, this.mainTarget);
				EffectSpawner.createPickup((short) 1, 0, this.offsetZ + MathUtil.randomUpTo(5),
						this.mainTarget.y - this.mainTarget.height / 2 + MathUtil.randomUpTo(5), this.facing, this.owner);
				EffectSpawner.createPickup((short) 90, 0, this.offsetZ, this.mainTarget.y + 10, this.facing, this.owner);
			}
		} else {
			if (!this.isTargetDown(1)) {
				// Restoring anchorX and clearing sway only applies to a standing target;
				// applyAction(0) and onFinish run either way.
				this.target.anchorX = this.posX;
				this.target.shielded = false;
				this.target.swayX = 0;
			}

			this.applyAction(0, this.mainTarget);
			this.onFinish();
		}

	}

	/**
	 * Rocks the target out and back twice, with hit pickups at ticks 8 and 13, and flips
	 * target.phase at tick 17.
	 */
	private void updateWave() {
		if (this.tick > this.scale || this.isTargetDown(1)) {
			if (!this.isTargetDown(1)) {
				this.target.anchorX = this.posX;
				this.target.swayX = 0;
				this.target.swayY = 0;
			}

			// No return follows onFinish, so the remaining tick checks still run on this call.
			this.onFinish();
		}

		// Ticks 0 to 5 give sway 0, 10, 20, then 30, 20, 10; tick 6 zeroes it.
		if (this.tick < 3) {
			this.target.swayX = 10 * this.tick;
			this.target.swayY = this.velX;
		} else if (this.tick < 6) {
			this.target.swayX = 10 * (6 - this.tick);
			this.target.swayY = this.velX;
		}

		if (this.tick == 6) {
			this.target.swayX = 0;
			this.target.swayY = 0;
		}

		if (this.tick == 17) {
			// Toggles phase between 0 and 2 and sets velX to -20 for phase 0 or 20 for phase 2,
			// which the later sway steps copy into swayY.
			this.target.phase = this.target.phase == 0 ? 2 : 0;
			this.velX = 20;
			if (this.target.phase == 0) {
				this.velX = -20;
			}

			this.applyAction(0, this.mainTarget);
		}

		if (this.tick == 8 || this.tick == 13) {
			this.playHitSound();
			EffectSpawner.createPickup((short) 1, 0, this.offsetZ + MathUtil.randomUpTo(5),
					this.mainTarget.y - this.mainTarget.height / 2 + MathUtil.randomUpTo(5), this.facing, this.owner);
		}

		if (this.tick > 17) {
			// Ticks 18 to 21 give sway 5 to 20; ticks 22 to 25 give 15 down to 0 through 25 -
			// tick.
			if (this.tick < 22) {
				this.target.swayX = 5 * (this.tick - 17);
				this.target.swayY = this.velX;
			} else if (this.tick < 26) {
				this.target.swayX = 5 * (25 - this.tick);
				this.target.swayY = this.velX;
			}
		}

	}

	/**
	 * Fires one homing shot per resolvable party member at tick 2; each shot leaves a trail
	 * particle each call and spawns a pickup at its actor's middle on arrival.
	 */
	private void updateShots2() {
		int i;
		for (i = 0; i < this.projectiles.size(); ++i) {
			Steering shot;
			Particle trail;
			(trail = new Particle((shot = (Steering) this.projectiles.get(i)).x, shot.y)).frame = MathUtil
					.randomBelow(this.headModel.count);
			this.particles.add(trail);
			shot.advance();
			if (shot.ticks >= shot.anchorY) {
				EffectSpawner.createPickup((short) 1, 0, shot.anchor.x + MathUtil.randomUpTo(5),
						shot.anchor.y - shot.anchor.height / 2 + MathUtil.randomUpTo(5), this.facing, this.owner);
				this.projectiles.remove(shot);
				--i;
			}
		}

		for (i = 0; i < this.particles.size(); ++i) {
			Particle particle = (Particle) this.particles.get(i);
			Particle current = particle;
			particle.age++;
			// Trail particles last two calls of this method before removal.
			if (current.age >= 2) {
				this.particles.remove(current);
				--i;
			}
		}

		if (this.tick == 2) {
			this.playHitSound();

			for (i = 0; i < this.party.size(); ++i) {
				Placement placement;
				Actor actor;
				if ((placement = (Placement) this.party.get(i)) != null
						&& (actor = Actor.lookup((int) placement.kind, placement.level)) != null) {
					Steering shot = new Steering();
					(shot = this.fitScale(actor.x - this.posX, actor.y - actor.height / 2 - this.posY, shot)).anchor = actor;
					this.projectiles.add(shot);
				}
			}
		}

		// Only shots are awaited; leftover trail particles do not hold back onFinish.
		if (this.tick >= this.scale && this.projectiles.size() == 0) {
			this.onFinish();
		}

	}

	/**
	 * Swings the target far out and back between ticks 1 and 13, then lands a heavy hit with
	 * action 2 and extra pickups.
	 */
	private void updateApproach() {
		if (this.tick < this.scale && !this.isTargetDown(1)) {
			if (this.tick == 1) {
				this.playHitSound();
			}

			if (this.tick < 5) {
				// Sway runs 70 to 280 over ticks 1 to 4, holds 330 through tick 10, then falls
				// through (13 - tick) * 110: 220, 110, 0.
				this.target.swayX = 70 * this.tick;
			} else if (this.tick >= 5 && this.tick <= 10) {
				this.target.swayX = 330;
			} else if (this.tick <= 13) {
				this.target.swayX = (13 - this.tick) * 110;
			}

			if (this.tick == 10) {
				this.target.x = this.offsetZ;
				this.target.y = this.offsetY;
			}

			if (this.tick == 13) {
				this.playHitSound();
				this.randomizeWobble(3, 5, 10, false);
				this.target.swayX = 0;
				// The hit pickup is skipped for a downed target, while pickup 9 and applyAction(2)
				// still happen.
				if (!this.isTargetDown(2)) {
					EffectSpawner.createPickup((short) 1, 0, this.offsetZ + MathUtil.randomUpTo(5),
							this.mainTarget.y - this.mainTarget.height / 2 + MathUtil.randomUpTo(5), this.facing,
							this.owner);
				}

				EffectSpawner.createPickup((short) 9, 0, this.offsetZ, this.offsetY, this.facing, this.owner);
				this.applyAction(2, this.mainTarget);
				// Index 22 adds a further pickup 20 pixels below offsetY.
				if (this.index == 22) {
					EffectSpawner.createPickup((short) 45, 0, this.offsetZ, this.offsetY + 20, this.facing,
							this.owner);
				}
			}
		} else {
			if (!this.isTargetDown(1)) {
				this.target.anchorX = this.posX;
			}

			this.onFinish();
		}

	}

	/**
	 * Hits the whole party, or mainTarget alone, at tick 12, and launches a flickering beam
	 * particle from the partOffsets[4][0] point.
	 */
	private void updateVolley2() {
		if (this.tick == 12) {
			this.playHitSound();
			int i;
			// With a party of one or zero only mainTarget is hit; otherwise each resolvable party
			// actor is, which may not include mainTarget.
			if (this.party.size() > 1) {
				for (i = 0; i < this.party.size(); ++i) {
					Placement placement;
					Actor actor;
					if ((placement = (Placement) this.party.get(i)) != null
							&& (actor = Actor.lookup((int) placement.kind, placement.level)) != null) {
						this.applyAction(1, actor);
					}
				}
			} else {
				this.applyAction(1, this.mainTarget);
			}

			EffectSpawner.createPickup((short) 8, 0, this.offsetZ, this.offsetY, this.facing, this.owner);
			Particle beam;
			(beam = new Particle(this.posX + this.partOffsets[4][0], this.posY + 30)).velX = -10;
			if (this.facing == 2) {
				beam.velX = 10;
			}

			beam.lifetime = 12;
			this.projectiles.add(beam);
		}

		if (this.tick == 18 || this.tick == 22) {
			this.playHitSound();
		}

		int n;
		if (this.tick == 13) {
			this.randomizeWobble(1, 6, 12, false);
			// The effect runs from the beam origin to 12 * n pixels away: 120 pixels forward for
			// facing 2, 120 back otherwise.
			n = -10;
			if (this.facing == 2) {
				n = 10;
			}

			EffectSpawner.addEffect((short) 62, 0, this.posX + this.partOffsets[4][0], this.posY + 30,
					this.posX + this.partOffsets[4][0] + n * 12, this.posY + 30, this.facing, this.owner);
		}

		for (n = 0; n < this.projectiles.size(); ++n) {
			Particle particle;
			(particle = (Particle) this.projectiles.get(n)).step();
			// The beam flickers between frames 0 and 1 until its last two lifetime ticks, then
			// shows frame 2; with lifetime 12 that is from age 10.
			if (particle.age < particle.lifetime - 2) {
				particle.frame = MathUtil.randomBelow(2);
			} else {
				particle.frame = 2;
			}

			// Every tick divisible by 3 drops pickup 59 at each live beam particle.
			if (this.tick % 3 == 0) {
				EffectSpawner.createPickup((short) 59, 0, particle.x, particle.y, this.facing, this.owner);
			}

			if (particle.age >= particle.lifetime) {
				this.projectiles.remove(particle);
				--n;
			}
		}

		if (this.tick >= this.scale && this.projectiles.size() == 0) {
			this.onFinish();
		}

	}

	/**
	 * Fires one shot at tick 2 that hits mainTarget and then returns; the target stays shielded
	 * until the returning shot lands.
	 */
	private void updateChase() {
		// isTargetDown(3) ends the sequence even with shots still in flight; the fight effect is
		// switched off only for a target that is not down.
		if (this.tick >= this.scale && this.projectiles.size() == 0 || this.isTargetDown(3)) {
			if (!this.isTargetDown(1) && this.target.fightEffect != null) {
				this.target.fightEffect.setActive((byte) 0);
			}

			this.onFinish();
		}

		if (this.tick == 2 || this.tick == 12 || this.tick == 22) {
			this.playHitSound();
		}

		if (this.tick == 2) {
			this.randomizeWobble(3, 5, 10, false);
			this.target.shielded = true;
			if (this.target.fightEffect != null) {
				this.target.fightEffect.setActive((byte) 1);
			}

			Steering steering = new Steering();
			int dx = this.mainTarget.x - this.posX;
			int dy = this.mainTarget.y - this.mainTarget.height / 2 - this.posY;
			steering.anchor = this.mainTarget;
			(steering = this.fitScale(dx, dy, steering)).accelLimit = 0;
			steering.anchorX = this.facing;
			this.projectiles.add(steering);
		}

		// each shot goes through three stages: out to the target, back out, then home to this stage
		for (int i = 0; i < this.projectiles.size(); ++i) {
			Steering shot;
			(shot = (Steering) this.projectiles.get(i)).advance();
			if (shot.ticks >= shot.anchorY) {
				if (shot.accelLimit == 2) {
					this.target.shielded = false;
					if (this.target.fightEffect != null) {
						this.target.fightEffect.setActive((byte) 0);
					}

					this.projectiles.remove(shot);
					--i;
				} else if (shot.ticks == shot.anchorY) {
					EffectSpawner.createPickup((short) 8, 0, this.offsetZ, this.offsetY, this.facing, this.owner);
					this.applyAction(1, this.mainTarget);
				}
			}

			// Stages are swapped by replacing the shot: stage 0 becomes stage 1 after 8 ticks, and
			// stage 1 becomes stage 2 after 22.
			if (shot.accelLimit == 0 && shot.ticks >= 8) {
				Steering next = new Steering();
				int dx = this.mainTarget.x - shot.x;
				int dy = this.mainTarget.y - this.mainTarget.height / 2 - shot.y;
				next.anchor = this.mainTarget;
				(next = this.fitScaleTo(dx, dy, next, shot.x, shot.y, this.mainTarget.x,
						this.mainTarget.y - this.mainTarget.height / 2)).accelLimit = 1;
				// The stage-1 shot faces opposite to this stage: 2 when facing is 0, otherwise 0.
				next.anchorX = this.facing == 0 ? 2 : 0;
				this.projectiles.add(next);
				this.projectiles.remove(shot);
				--i;
			} else if (shot.ticks >= 22 && shot.accelLimit == 1) {
				// scaleDivisor is changed before fitScaleTo builds the homebound shot.
				this.scaleDivisor = 20;
				Steering back = new Steering();
				back = this.fitScaleTo(this.posX - shot.x, this.posY - shot.y, back, shot.x, shot.y, this.posX,
						this.posY);
				back.accelLimit = 2;
				back.anchorX = this.facing;
				this.projectiles.add(back);
				this.projectiles.remove(shot);
				--i;
			}
		}

	}

	/**
	 * Ages every projectile without removing any, hits the party or mainTarget once at tick 6, and
	 * ends at scale without waiting for the list.
	 */
	private void updateCharge2() {
		for (int i = 0; i < this.projectiles.size(); ++i) {
			((Particle) this.projectiles.get(i)).age++;
		}

		if (this.tick == 6) {
			this.playHitSound();
			this.randomizeWobble(3, 5, 10, false);
			if (this.party.size() > 1) {
				for (int i = 0; i < this.party.size(); ++i) {
					Placement placement;
					Actor actor;
					if ((placement = (Placement) this.party.get(i)) != null
							&& (actor = Actor.lookup((int) placement.kind, placement.level)) != null) {
						// Each party actor gets its own pickup at its vertical middle; a single
						// target uses offsetZ and offsetY instead.
						EffectSpawner.createPickup((short) 8, 0, actor.x, actor.y - actor.height / 2, this.facing,
								this.owner);
						this.applyAction(1, actor);
					}
				}
			} else {
				EffectSpawner.createPickup((short) 8, 0, this.offsetZ, this.offsetY, this.facing, this.owner);
				this.applyAction(1, this.mainTarget);
			}
		}

		if (this.tick >= this.scale) {
			this.onFinish();
		}

	}

	/**
	 * Rocks the target between ticks 10 and 16, then lands hits at ticks 16 and 26 with an effect
	 * at tick 18.
	 */
	private void updateTaunt() {
		if (this.tick < this.scale && !this.isTargetDown(1)) {
			if (this.tick >= 10 && this.tick <= 16) {
				if (this.tick < 13) {
					this.target.swayX = 10 * (this.tick - 10);
					this.target.swayY = this.velX;
				} else if (this.tick < 16) {
					this.target.swayX = 10 * (16 - this.tick);
					this.target.swayY = this.velX;
				}

				if (this.tick == 16) {
					if (!this.isTargetDown(2)) {
						EffectSpawner.createPickup((short) 25, 0, this.mainTarget.x,
								this.mainTarget.y - (this.mainTarget.height / 3 << 1) + 10, this.facing, this.owner);
					}

					this.target.swayX = 0;
					this.target.swayY = 0;
					this.applyAction(1, this.mainTarget);
				}
			}

			if (this.tick == 18) {
				EffectSpawner.addEffect((short) 30, 0, this.posX, this.posY + 10, 200, this.facing, this.owner);
			}

			if (this.tick == 26) {
				this.playHitSound();
				// A downed target skips the wobble and pickup, but sway is reset and
				// applyAction(1) still runs.
				if (!this.isTargetDown(2)) {
					this.randomizeWobble(2, 5, 10, false);
					EffectSpawner.createPickup((short) 25, 0, this.mainTarget.x,
							this.mainTarget.y - (this.mainTarget.height / 3 << 1) + 5, this.facing, this.owner);
				}

				this.target.swayX = 0;
				this.target.swayY = 0;
				this.applyAction(1, this.mainTarget);
			}
		} else {
			this.onFinish();
		}

	}

	/**
	 * Lands action-0 hits at ticks 12 and 27 only while the target is not down, with an effect at
	 * tick 15.
	 */
	private void updateBurst2() {
		if (this.tick == 12 || this.tick == 27) {
			this.playHitSound();
			if (!this.isTargetDown(2)) {
				this.randomizeWobble(2, 5, 10, false);
				EffectSpawner.createPickup((short) 25, 0, this.mainTarget.x,
						this.mainTarget.y - (this.mainTarget.height / 3 << 1) + 10, this.facing, this.owner);
				this.applyAction(0, this.mainTarget);
			}
		}

		if (this.tick == 15) {
			EffectSpawner.addEffect((short) 30, 0, this.posX, this.posY, 300, this.facing, this.owner);
		}

		if (this.tick >= this.scale && this.projectiles.size() == 0) {
			this.onFinish();
		}

	}

	private void updateSpawner() {
		// From tick 10 to scale - 1, only ticks divisible by 4 act: multiples of 8 fire at the
		// next party member, the others fire two random shots, so tick 12 gives a random pair and
		// tick 16 the first party shot.
		if (this.tick >= 10 && this.tick < this.scale && this.tick % 4 == 0) {
			// Once every party slot is used, multiples of 8 also fall through to the random pair.
			if (this.tick % 8 == 0 && this.spawnIndex < this.party.size()) {
				this.playHitSound();

				Placement placement = (Placement) this.party.get(this.spawnIndex);
				++this.spawnIndex;
				Actor actor;
				if (placement != null && (actor = Actor.lookup((int) placement.kind, placement.level)) != null) {
					Steering steering = new Steering();
					int dx = actor.x - this.posX;
					int dy = actor.y - actor.height / 2 - this.posY;
					steering.anchor = actor;
					Steering shot = this.fitScale(dx, dy, steering);
					this.projectiles.add(shot);
				}

				this.randomizeWobble(3, 5, 10, false);
			} else {
				for (int n = 0; n < 2; ++n) {
					Steering steering = new Steering();
					// Random shots fly 120 plus randomUpTo(30) pixels, mirrored for facing 0, with
					// a vertical offset of randomUpTo(50); they have no anchor and so apply no
					// action on arrival.
					int dx = 120 + MathUtil.randomUpTo(30);
					int dy = MathUtil.randomUpTo(50);
					if (this.facing == 0) {
						dx = -dx;
					}

					Steering shot = this.fitScale(dx, dy, steering);
					this.projectiles.add(shot);
				}
			}
		}

		for (int i = 0; i < this.projectiles.size(); ++i) {
			Steering shot;
			(shot = (Steering) this.projectiles.get(i)).advance();
			if (shot.ticks >= shot.anchorY) {
				EffectSpawner.createPickup((short) 61, 0, shot.x, shot.y, this.facing, this.owner);
				if (shot.anchor != null) {
					this.applyAction(0, shot.anchor);
				}

				this.projectiles.remove(shot);
				--i;
			}
		}

		if (this.tick >= this.scale && this.projectiles.size() == 0) {
			this.onFinish();
		}

	}

	/**
	 * Fires at mainTarget on ticks 10, 14 and 18, and each arriving shot applies action 0 only
	 * when randomBelow(3) returns 0.
	 */
	private void updateDropper() {
		if (this.tick == 10 || this.tick == 14 || this.tick == 18) {
			this.playHitSound();
			if (!this.isTargetDown(2)) {
				Steering steering = new Steering();
				Steering shot = this.fitScale(this.mainTarget.x - this.posX,
						this.mainTarget.y - this.mainTarget.height / 2 - this.posY, steering);
				this.projectiles.add(shot);
			}
		}

		for (int i = 0; i < this.projectiles.size(); ++i) {
			Steering shot;
			(shot = (Steering) this.projectiles.get(i)).advance();
			if (shot.ticks >= shot.anchorY) {
				EffectSpawner.createPickup((short) 61, 0, shot.x, shot.y, this.facing, this.owner);
				if (MathUtil.randomBelow(3) == 0) {
					this.applyAction(0, this.mainTarget);
				}

				this.projectiles.remove(shot);
				--i;
			}
		}

		if (this.tick >= this.scale && this.projectiles.size() == 0) {
			this.onFinish();
		}

	}

	/**
	 * Fires a single shot at mainTarget four ticks before scale and chooses its arrival pickups by
	 * this entity's index.
	 */
	private void updateFinale() {
		if (this.tick == this.scale - 4 && !this.isTargetDown(2)) {
			Steering steering = new Steering();
			Steering shot = this.fitScale(this.mainTarget.x - this.posX,
					this.mainTarget.y - this.mainTarget.height / 2 - this.posY, steering);
			this.projectiles.add(shot);
		}

		for (int i = 0; i < this.projectiles.size(); ++i) {
			Steering shot;
			(shot = (Steering) this.projectiles.get(i)).advance();
			// Index 150 gives variant 1, index 113 variant 0, and any other index variant 2, which
			// spawns pickups 34 and 87 instead of pickup 60.
			int variant = 0;
			if (this.index == 150) {
				variant = 1;
			} else if (this.index != 113) {
				variant = 2;
			}

			if (shot.ticks >= shot.anchorY) {
				if (variant < 2) {
					EffectSpawner.createPickup((short) 60, variant, shot.x, shot.y, this.facing, this.owner);
				} else {
					EffectSpawner.createPickup((short) 34, 0, shot.x, shot.y, this.facing, this.owner);
					EffectSpawner.createPickup((short) 87, this.frameIndex, shot.x, shot.y, this.facing, this.owner);
				}

				this.projectiles.remove(shot);
				--i;
			}
		}

		if (this.tick >= this.scale && this.projectiles.size() == 0) {
			this.onFinish();
		}

	}

	/**
	 * Applies action 0 with a scattered pickup and wobble on every tick below 10 that is divisible
	 * by 3, such as 3, 6 and 9.
	 */
	private void updateWarning2() {
		if (this.tick == 1) {
			this.playHitSound();
		}

		if (this.tick < 10 && this.tick % 3 == 0) {
			this.applyAction(0, this.mainTarget);
			EffectSpawner.createPickup((short) 1, 0, this.offsetZ + MathUtil.randomUpTo(15),
					this.offsetY + MathUtil.randomUpTo(15), this.facing, this.owner);
			this.randomizeWobble(3, 5, 10, false);
		}

		if (this.tick >= this.scale) {
			this.onFinish();
		}

	}

	/**
	 * Arms the particles at tick 4, lines them up beside the target at tick 12, and lets the first
	 * one hit mainTarget while it is close.
	 */
	private void updateGuard() {
		if (this.tick == 1 || this.tick == 8) {
			this.playHitSound();
		}

		if (this.tick == 4) {
			for (int i = 0; i < this.projectiles.size(); ++i) {
				((Particle) this.projectiles.get(i)).state = 2;
			}
		}

		if (this.tick == 12) {
			for (int i = 0; i < this.projectiles.size(); ++i) {
				Particle particle = (Particle) this.projectiles.get(i);
				if (!this.isTargetDown(1)) {
					if (this.facing == 0) {
						// Particles start 20 pixels on one side of the target, +20 for facing 0
						// and -20 otherwise, or at posX if the target is down, stacked 4 pixels
						// apart from 28 above target.y.
						particle.x = this.target.x + 20;
					} else {
						particle.x = this.target.x - 20;
					}
				} else {
					particle.x = this.posX;
				}

				particle.y = this.target.y - 28 + (i << 2);
				particle.velX = this.velX;
			}
		}

		for (int i = 0; i < this.projectiles.size(); ++i) {
			Particle particle;
			(particle = (Particle) this.projectiles.get(i)).step();
			// Only the first particle deals damage, on ticks divisible by 4 and while within 30
			// pixels of mainTarget horizontally.
			if (!this.isTargetDown(2) && i == 0 && this.tick % 4 == 0
					&& MathUtil.abs(particle.x - this.mainTarget.x) < 30) {
				EffectSpawner.createPickup((short) 1, 0, this.mainTarget.x + MathUtil.randomUpTo(5),
						this.mainTarget.y - this.mainTarget.height / 2 + MathUtil.randomUpTo(5), this.facing, this.owner);
				this.applyAction(0, this.mainTarget);
			}
		}

		if (this.tick >= this.scale) {
			if (!this.isTargetDown(1)) {
				this.target.finished = true;
				this.target.swayY = 0;
			}

			this.onFinish();
		} else if (this.tick >= 12 && !this.isTargetDown(1)) {
			this.target.swayY = this.velX;
		}

	}

	/**
	 * Every fourth tick after 10 fires a missile at the next party member, then random-offset
	 * missiles at mainTarget, each with accelLimit from randomBelow(3).
	 */
	private void updateMissiles2() {
		if (this.tick > 10 && this.tick < this.scale && this.tick % 4 == 0) {
			this.playHitSound();
			if (this.spawnIndex < this.party.size()) {
				Placement placement = (Placement) this.party.get(this.spawnIndex);
				++this.spawnIndex;
				Actor actor;
				if (placement != null && (actor = Actor.lookup((int) placement.kind, placement.level)) != null) {
					Steering missile;
					(missile = this.fitScale(actor.x - this.posX,
							actor.y - actor.height / 2 - this.posY, new Steering())).accelLimit = MathUtil.randomBelow(3);
					missile.anchor = actor;
					// Missiles live in the particles list, so the finish check below waits on it.
					this.particles.add(missile);
				}
			} else if (!this.isTargetDown(2)) {
				Steering missile;
				(missile = this.fitScale(this.mainTarget.x + MathUtil.randomUpTo(30) - this.posX,
						this.mainTarget.y + MathUtil.randomUpTo(30) - this.mainTarget.height / 2 - this.posY,
						new Steering())).accelLimit = MathUtil.randomBelow(3);
				this.particles.add(missile);
			}
		}

		for (int i = 0; i < this.particles.size(); ++i) {
			Steering missile;
			(missile = (Steering) this.particles.get(i)).advance();
			if (missile.ticks >= missile.anchorY) {
				if (missile.anchor != null) {
					// Anchored missiles spawn effect 55 at their actor's middle using that actor's
					// hitStyle and hitVariant; unanchored ones use a pickup at the missile itself.
					EffectSpawner.addEffect((short) 55, 0, missile.anchor.x,
							missile.anchor.y - missile.anchor.height / 2, missile.anchor.hitStyle,
							missile.anchor.hitVariant, this.facing, this.owner);
				} else {
					EffectSpawner.createPickup((short) 55, 0, missile.x, missile.y, this.facing, this.owner);
				}

				this.particles.remove(missile);
				--i;
			}
		}

		if (this.tick >= this.scale && this.particles.size() == 0) {
			this.onFinish();
		}

	}

	/**
	 * Bounces each particle vertically and snaps the target to offsetZ and offsetY at tick 30.
	 */
	private void updateMotion() {
		Particle particle;
		for (int i = 0; i < this.projectiles.size(); ++i) {
			// bounce vertically between 0 and -30
			if ((particle = (Particle) this.projectiles.get(i)).velY > 0 && particle.y >= 0
					|| particle.velY < 0 && particle.y <= -30) {
				// The flip is checked before the move, so a particle can overshoot by one step: at
				// y -28 with velY -5 it moves to -33, then flips and returns to -28.
				particle.velY = -particle.velY;
			}

			particle.y += particle.velY;
		}

		if (this.tick == 30 && !this.isTargetDown(1)) {
			this.target.x = this.offsetZ;
			this.target.y = this.offsetY;
		}

		if (this.tick >= this.scale) {
			this.onFinish();
		}

	}

	/**
	 * Moves an emitter by dxStep and an accelerating dyStep, dropping one head- or leg-sprite
	 * particle there per tick until scale.
	 */
	private void updateSpiral() {
		// lifeTime acts as a per-call change to dyStep, so homeY changes by a growing amount each
		// call.
		this.dyStep += this.lifeTime;
		this.homeX += this.dxStep;
		this.homeY += this.dyStep;
		if (this.tick == this.scale) {
			// homeX is kept in thousandths of a pixel
			this.homeX = this.offsetZ * 1000;
			this.homeY = this.offsetY;
			EffectSpawner.createPickup((short) 68, 0, this.offsetZ, this.offsetY + 10, this.facing, this.owner);
		}

		int i;
		if (this.tick >= this.scale) {
			if (this.projectiles.size() == 0) {
				this.onFinish();
			}
		} else {
			for (i = 0; i <= 0; ++i) {
				Particle particle = new Particle();
				particle.x = this.homeX / 1000;
				particle.y = this.homeY;
				// A third of particles, when randomBelow(3) returns 0, use headModel; the rest use
				// legModel.
				if (MathUtil.randomBelow(3) == 0) {
					particle.sprite = this.headModel;
				} else {
					particle.sprite = this.legModel;
				}

				this.projectiles.add(particle);
			}
		}

		for (i = 0; i < this.projectiles.size(); ++i) {
			Particle particle;
			ObjectList list;
			(particle = (Particle) (list = this.projectiles).get(i)).age++;
			// Particles are removed once aged 8, so each lasts about eight calls.
			if (particle.age >= 8) {
				list.remove(particle);
				--i;
			}
		}

	}

	private void updateTimer() {
		// After tick 10, the ticks counter of each Steering in targets advances once per call.
		if (this.tick > 10) {
			for (int i = 0; i < this.targets.size(); ++i) {
				++((Steering) this.targets.get(i)).ticks;
			}
		}

		// Ends by elapsed GameState.clock since seed reaching layer, not by tick and scale.
		if (GameState.clock - this.seed >= this.layer) {
			this.onFinish();
		}

	}

	private void updateAlarm() {
		if (this.tick == 5 && !this.isTargetDown(1)) {
			// The value passed is the clock time left minus 200, cast to short: layer 1000 and 100
			// elapsed give 700.
			EffectSpawner.addEffect((short) 30, 2, this.target.x, this.target.y - this.target.height / 2,
					(short) (int) (this.layer - (GameState.clock - this.seed) - 200L), this.facing, this.owner);
		}

		if (GameState.clock - this.seed >= this.layer) {
			this.onFinish();
		}

	}
}
