/*
 * Runs a skill object's staged attack routines off the inherited tick counter, with each update
 * routine calling onStart once tick reaches scaleDivisor (some also wait for their lists to
 * empty). The init methods set the run length (scaleDivisor), animation clips, reach, draw layer,
 * position offsets and launch values. The update methods put Particle and Mover objects into
 * bullets and effects, age or update them on each call, and drop them when they expire. The
 * animation list holds Mesh hit records, which the staged routines take one at a time through
 * spawnIndex. onStart then applies every record through resolveHit, shows the numbers, clears both
 * lists and sets finished with tick -1.
 */
package game4;

// Skill object that runs the boss attack routines below on its own tick counter.
public final class BossEnemy extends Actor2 {

	// Selects the animation set in initDirectionalLaunch.
	private int camp;

	// Index of the next hit record handled by the staged routines.
	private int spawnIndex;

	// Gates the GameSettings calls made at the start of several routines.
	private boolean soundEnabled;

	// Secondary actor used as the anchor of several effects.
	private Actor target3;

	// Primary list of moving objects updated by the routines.
	private ObjectList bullets;

	// Particle list updated by the routines.
	private ObjectList effects;

	private ObjectList effects2;

	private int[] drawOffsetX;

	private int[] drawOffsetY;

	// X offsets picked at random for dropped projectiles.
	private short[] dropOffsets;

	private int anchorX;

	// Countdown that gates the falling particles after tick 16.
	private int phaseTimer;

	private int anchorY;

	private int burstCount;

	private int burstDelay;

	private int angle;

	private int[] angleTable2;

	private int effectScale;

	private int ammo;

	// Number of times the tick-16 flash effect has been spawned.
	private int flashCount;

	// MARK: Update Helpers

	// Moves the target through its lift sequence and spawns particles on each hit record every fifth tick.
	private void updateIntro() {
		// The lift sequence runs only while isReady(1) is false: ticks 30 to 33 set elevation to
		// -20, -10, 10, 20, with lifted turning true from tick 32, and ticks 2 to 29 hold the
		// target locked.
		if (tick >= 30) {
			if (!isReady(1) && tick == 30) {
				target.locked = false;
				target.lifted = false;
				target.elevation = -20;
			}
			if (!isReady(1) && tick == 31) {
				target.locked = false;
				target.lifted = false;
				target.elevation = -10;
			}
			if (!isReady(1) && tick == 32) {
				target.locked = false;
				target.lifted = true;
				target.elevation = 10;
			}
			if (!isReady(1) && tick == 33) {
				target.locked = false;
				target.lifted = true;
				target.elevation = 20;
			}
		} else if (tick >= 2 && tick < 30) {
			if (!isReady(1)) {
				target.locked = true;
			}
		}

		// From tick 8, every tick divisible by 5 (10, 15, 20, ...) takes the next record;
		// spawnIndex advances even when the record is null or its actor is not found, so each
		// record is visited once, and the jitter below runs on every such tick.
		if (tick >= 8 && tick % 5 == 0 && spawnIndex < animation.size()) {
			playSoundIfEnabled();
			Mesh hit = (Mesh) animation.get(spawnIndex);
			spawnIndex++;
			Actor preview;
			if (hit != null && (preview = Actor.find((int) hit.kind, hit.level)) != null) {
				Particle spark = new Particle();
				spark.x = preview.posX;
				spark.y = preview.posY;
				spark.lifetime = 12;
				// The spark goes to bullets with lifetime 12; the glow, 10 units lower, goes to
				// effects with lifetime 20.
				bullets.add(spark);

				Particle glow = new Particle();
				glow.x = preview.posX;
				glow.y = preview.posY + 10;
				glow.lifetime = 20;
				effects.add(glow);
				applyStance(2, preview);
			}
			setRandomJitter(3, 5, 10, false);
		}

		for (int i = 0; i < bullets.size(); i++) {
			Particle particle;
			(particle = (Particle) bullets.get(i)).update();
			if (particle.age >= particle.lifetime) {
				// Stepping i back after a removal keeps the element that shifts into the freed
				// slot from being skipped.
				bullets.remove(particle);
				i--;
			}
		}
		// variant ramps up over the first three ages and down over the last three; with lifetime
		// 20, ages 0,1,2 give 0,1,2 and ages 18,19 give 2,1, and age 20 removes it. The i-- and
		// the i++ below cancel out after a removal.
		int i = 0;
		while (i < effects.size()) {
			Particle particle;
			(particle = (Particle) effects.get(i)).update();
			if (particle.age < 3) {
				particle.variant = particle.age;
			}
			if (particle.age > particle.lifetime - 3) {
				particle.variant = particle.lifetime - particle.age;
			}
			if (particle.age >= particle.lifetime) {
				effects.remove(particle);
				i--;
			}
			i++;
		}

		// Releases the target lock (unless isReady(1)) before finishing, so a target locked during
		// ticks 2 to 29 is not left locked.
		if (tick >= scaleDivisor) {
			if (!isReady(1)) {
				target.locked = false;
			}
			onStart();
		}
	}

	// Drops projectiles on every hit record every 20 frames and bursts particles from four corners.
	private void updateDrops() {
		// Timed by the global GameState.frameCount rather than tick, so the drops fall every 20th
		// frame whatever this skill's tick is. Each non-null record gets two projectiles, each at
		// a random dropOffsets x and 200 above worldY with a little vertical jitter.
		if (GameState.frameCount % 20 == 0) {
			for (int j = 0; j < animation.size(); j++) {
				Mesh hit;
				if ((hit = (Mesh) animation.get(j)) != null) {
					PlayScene.dropProjectile(target, hit, worldX + dropOffsets[RandomUtil.nextInt(dropOffsets.length - 1)], worldY - 200 + RandomUtil.between(-10, 10));
					PlayScene.dropProjectile(target, hit, worldX + dropOffsets[RandomUtil.nextInt(dropOffsets.length - 1)], worldY - 200 + RandomUtil.between(-10, 10));
				}
			}
		}

		if (tick == 16) {
			// flashCount is only incremented here, so this flash is spawned at most twice while
			// the count is kept.
			if (flashCount <= 1) {
				flashCount++;
				PlayScene.spawnEffect((short) 164, 0, worldX, worldY, facing, attacker);
			}
		}
		if (tick == 10 || tick == 16) {
			// Positions are stored in tenths (times 10). Corner 0 starts 80 left and moves right
			// and down. Corner 1 starts 40 above and moves left and down. Corner 2 starts 40 below
			// and moves right and up. Corner 3 starts 80 right and moves left and up.
			for (int corner = 0; corner < 4; corner++) {
				Particle particle = new Particle();
				if (corner == 0) {
					particle.x = (worldX - 80) * 10;
					particle.y = worldY * 10;
					particle.velocityX = RandomUtil.range(30, 50);
					particle.velocityY = RandomUtil.range(30, 50);
				} else if (corner == 1) {
					particle.x = worldX * 10;
					particle.y = (worldY - 40) * 10;
					particle.velocityX = -RandomUtil.range(40, 60);
					particle.velocityY = RandomUtil.range(20, 40);
				} else if (corner == 2) {
					particle.x = worldX * 10;
					particle.y = (worldY + 40) * 10;
					particle.velocityX = RandomUtil.range(40, 60);
					particle.velocityY = -RandomUtil.range(25, 45);
				} else if (corner == 3) {
					particle.x = (worldX + 80) * 10;
					particle.y = worldY * 10;
					particle.velocityX = -RandomUtil.range(30, 50);
					particle.velocityY = -RandomUtil.range(30, 50);
				}
				// At tick 10 corners 1 and 3 get variant 1, at tick 16 corners 0 and 2 do, so the
				// marked pair alternates between the two bursts.
				if (corner % 2 == 1 && tick == 10 || corner % 2 == 0 && tick == 16) {
					particle.variant = 1;
				}
				particle.lifetime = 22;
				effects.add(particle);
			}
		}

		// Finishing waits until every bullet has aged out, so the run can go past scaleDivisor.
		if (tick >= scaleDivisor && bullets.size() == 0) {
			onStart();
		}
		// Bullets here are only aged, not updated, and are dropped at age 6.
		for (int i = 0; i < bullets.size(); i++) {
			Particle particle;
			(particle = (Particle) bullets.get(i)).age++;
			if (particle.age >= 6) {
				bullets.remove(particle);
				i--;
			}
		}
		if (tick > 16) {
			// Past tick 16 the timer drops 120 per call and stops at 0; from 300 it goes 180, 60,
			// 0, so spawning begins on the third call after tick 16.
			if (phaseTimer > 0) {
				phaseTimer -= 120;
				if (phaseTimer < 0) {
					phaseTimer = 0;
				}
			}
			// Each call after that has a random chance of a small particle near the anchor, and
			// ticks divisible by 4 set the screen shake, but only before scaleDivisor.
			if (phaseTimer == 0 && tick < scaleDivisor) {
				if (RandomUtil.nextInt(2) == 0) {
					Particle particle = new Particle(worldX + RandomUtil.spread(20), worldY + 5 + RandomUtil.spread(10));
					bullets.add(particle);
				}
				if (tick % 4 == 0) {
					GameConfig.screenShake = 105;
				}
			}
		}
	}

	// Corner particle burst variant; skill 237 also fires the burst on tick 16.
	private void updateSpray() {
		// Operator precedence groups this as tick 10, or tick 16 with pathState 237, so other
		// skills burst only once.
		if (tick == 10 || tick == 16 && pathState == 237) {
			for (int corner = 0; corner < 4; corner++) {
				Particle particle = new Particle();
				if (corner == 0) {
					particle.x = (worldX - 80) * 10;
					particle.y = worldY * 10;
					particle.velocityX = RandomUtil.range(30, 50);
					particle.velocityY = RandomUtil.range(30, 50);
				} else if (corner == 1) {
					particle.x = worldX * 10;
					particle.y = (worldY - 40) * 10;
					particle.velocityX = -RandomUtil.range(40, 60);
					particle.velocityY = RandomUtil.range(20, 40);
				} else if (corner == 2) {
					particle.x = worldX * 10;
					particle.y = (worldY + 40) * 10;
					particle.velocityX = RandomUtil.range(40, 60);
					particle.velocityY = -RandomUtil.range(25, 45);
				} else if (corner == 3) {
					particle.x = (worldX + 80) * 10;
					particle.y = worldY * 10;
					particle.velocityX = -RandomUtil.range(30, 50);
					particle.velocityY = -RandomUtil.range(30, 50);
				}
				// Only skill 237 marks variants, with the same alternation as in updateDrops.
				if (pathState == 237 && (corner % 2 == 1 && tick == 10 || corner % 2 == 0 && tick == 16)) {
					particle.variant = 1;
				}
				particle.lifetime = 22;
				effects.add(particle);
			}
			if (soundEnabled) {
				float factor = GameSettings.bounceFactor;
				GameSettings.shutdown();
			}
		}
		// Fires five ticks before the run length ends.
		if (tick == scaleDivisor - 5) {
			applyStance(2, target3);
			PlayScene.spawnEffect((short) 112, 0, worldX, worldY + 10, facing, attacker);
		}
		if (tick >= scaleDivisor && bullets.size() == 0) {
			onStart();
		}
		for (int i = 0; i < bullets.size(); i++) {
			Particle particle;
			(particle = (Particle) bullets.get(i)).age++;
			// Bullets expire after twice the effect model's frame count, e.g. 8 frames gives age
			// 16.
			if (particle.age >= effectModel.frameCount << 1) {
				bullets.remove(particle);
				i--;
			}
		}
		for (int i = 0; i < effects.size(); i++) {
			Particle particle;
			(particle = (Particle) effects.get(i)).update();
			// Every fifth age the position is converted back from tenths to world units (x 2345
			// becomes 234), and tile types 0 or 2 there get effect 63.
			if (particle.age % 5 == 0) {
				int type = GameState.terrain.tileAt(particle.x / 10, particle.y / 10);
				if (type == 0 || type == 2) {
					PlayScene.spawnEffect((short) 63, 0, particle.x / 10, particle.y / 10, facing, attacker);
				}
			}
			if (particle.age >= particle.lifetime) {
				effects.remove(particle);
				i--;
			}
		}
		if (tick == 16) {
			if (soundEnabled) {
				float factor = GameSettings.bounceFactor;
				GameSettings.shutdown();
			}
		}
		if (tick > 16) {
			if (phaseTimer > 0) {
				phaseTimer -= 120;
				if (phaseTimer < 0) {
					phaseTimer = 0;
				}
			}
			if (phaseTimer == 0 && tick < scaleDivisor) {
				// Each active call spawns effect 108 at a random height up to 240 above the
				// anchor.
				PlayScene.spawnEffect((short) 108, 6, worldX, worldY - RandomUtil.nextInt(240), facing, attacker);
				if (RandomUtil.nextInt(2) == 0) {
					Particle particle = new Particle(worldX + RandomUtil.spread(20), worldY + 5 + RandomUtil.spread(10));
					bullets.add(particle);
				}
				if (tick % 4 == 0) {
					GameConfig.screenShake = 105;
					PlayScene.spawnEffect((short) 110, 0, worldX + RandomUtil.spread(15), worldY + 5 + RandomUtil.spread(5), facing, attacker);
				}
			}
		}
	}

	// Fires movers from above onto each hit record (or around target3 once all are used) between ticks 10 and 20.
	private void updateShots2() {
		// Ticks 10 to 20 inclusive, with the sound call on ticks 12, 15 and 18.
		if (tick >= 10 && tick <= 20) {
			if (soundEnabled && tick % 3 == 0) {
				float factor = GameSettings.bounceFactor;
				GameSettings.shutdown();
			}
			// One hit record per tick; its actor gets 1 + nextInt(2) shots.
			if (spawnIndex < animation.size()) {
				Mesh value = (Mesh) animation.get(spawnIndex);
				spawnIndex++;
				Actor actor;
				if (value != null && (actor = Actor.find((int) value.kind, value.level)) != null) {
					for (int count = 1 + RandomUtil.nextInt(2), shot = 0; shot < count; ++shot) {
						Mover mover;
						(mover = new Mover()).x = actor.posX + 300;
						if (facing == 2) {
							mover.x = actor.posX - 300;
						}
						mover.y = actor.posY - 400;
						mover.targetX = actor.posX + RandomUtil.spread(20);
						mover.targetY = actor.posY + RandomUtil.spread(10);
						Mover mover2;
						(mover2 = setDrawSize(mover.targetX - mover.x, mover.targetY - mover.y, mover, mover.x, mover.y, mover.targetX, mover.targetY)).holdTime = RandomUtil.range(16, 30);
						mover2.speed = RandomUtil.range(10, 25);
						mover2.frame = RandomUtil.nextInt(idleModel.frameCount);
						if (shot == 0) {
							// The first shot of each record is marked primary, so it always makes
							// an impact burst on landing.
							mover2.primary = 1;
						}
						if (pathState == 238) {
							if (RandomUtil.nextInt(2) == 0) {
								mover2.variant = 1;
							}
						}
						bullets.add(mover2);
					}
				}
			} else if (!isReady(2)) {
				// Once the records run out and isReady(2) is false, shots rain on a wider area
				// (spread 160 by 80) around target3; integer division by 3 gives a second shot
				// only when nextInt(4) returns 3 or more.
				for (int count = 1 + RandomUtil.nextInt(4) / 3, shot = 0; shot < count; ++shot) {
					Mover mover3;
					(mover3 = new Mover()).x = target3.posX + 300;
					if (facing == 2) {
						mover3.x = target3.posX - 300;
					}
					mover3.y = target3.posY - 400;
					mover3.targetX = target3.posX + RandomUtil.spread(160);
					mover3.targetY = target3.posY + RandomUtil.spread(80);
					Mover mover4;
					(mover4 = setDrawSize(mover3.targetX - mover3.x, mover3.targetY - mover3.y, mover3, mover3.x, mover3.y, mover3.targetX, mover3.targetY)).holdTime = RandomUtil.range(16, 30);
					mover4.speed = RandomUtil.range(10, 25);
					mover4.frame = RandomUtil.nextInt(idleModel.frameCount);
					if (pathState == 238) {
						if (RandomUtil.nextInt(2) == 0) {
							mover4.variant = 1;
						}
					}
					bullets.add(mover4);
				}
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Mover mover5;
			(mover5 = (Mover) bullets.get(i)).update();
			// On arrival the mover is snapped to its target and its step motion zeroed, so it sits
			// still during holdTime.
			if (mover5.step == mover5.travelSteps) {
				mover5.stepX = 0;
				mover5.stepY = 0;
				mover5.x = mover5.targetX;
				mover5.y = mover5.targetY;
				// Non-primary shots make the particle and effect 59 one time in three.
				if (RandomUtil.nextInt(3) == 0 || mover5.primary == 1) {
					Particle particle;
					(particle = new Particle()).x = mover5.x * 10;
					particle.y = mover5.y * 10;
					particle.velocityX = RandomUtil.spread(30);
					particle.velocityY = RandomUtil.spread(30);
					particle.lifetime = 14 + RandomUtil.nextInt(6);
					particle.variant = mover5.variant;
					effects.add(particle);
					PlayScene.spawnEffect((short) 59, 0, mover5.x, mover5.y, facing, attacker);
				}
				// A tile of -1 flags the mover for removal at once; any other tile gets effect 63.
				if (GameState.terrain.tileAt(mover5.x, mover5.y) == -1) {
					mover5.removed = true;
				} else {
					PlayScene.spawnEffect((short) 63, 0, mover5.x, mover5.y, facing, attacker);
				}
			}
			// The animation frame advances every other step and wraps at the idle clip's loop
			// length.
			if (mover5.step % 2 == 0) {
				mover5.frame++;
				if (mover5.frame >= idleModel.loopLength) {
					mover5.frame = 0;
				}
			}
			// A mover lasts travelSteps plus holdTime steps unless flagged removed on landing.
			if (mover5.step >= mover5.travelSteps + mover5.holdTime || mover5.removed) {
				bullets.remove(mover5);
				i--;
			}
		}
		for (int i = 0; i < effects.size(); i++) {
			Particle particle;
			(particle = (Particle) effects.get(i)).update();
			if (particle.age % 8 == 0) {
				int tile = GameState.terrain.tileAt(particle.x / 10, particle.y / 10);
				if (tile == 0 || tile == 2) {
					PlayScene.spawnEffect((short) 63, 0, particle.x / 10, particle.y / 10, facing, attacker);
				}
			}
			if (particle.age >= particle.lifetime) {
				effects.remove(particle);
				i--;
			}
		}
		// Both lists must be empty before finishing, so the run can go past scaleDivisor.
		if (tick >= scaleDivisor && bullets.size() == 0 && effects.size() == 0) {
			onStart();
		}
	}

	// Spawns the paired effects on the target and target3 at ticks 1, 2, 4 and 5.
	private void updateIntroEffects() {
		if (tick == 1) {
			if (soundEnabled) {
				float factor = GameSettings.bounceFactor;
				GameSettings.shutdown();
			}
			// The effect is placed at the target's middle, lifted by its elevation.
			PlayScene.spawnEffect((short) 16, 0, target.posX, target.posY - target.elevation - target.height / 2, facing, attacker);
		}
		if (tick == 2) {
			PlayScene.spawnEffect((short) 26, 1, target3.posX, target3.posY, (byte) 0, attacker);
		}
		if (tick == 4) {
			if (soundEnabled) {
				float factor = GameSettings.bounceFactor;
				GameSettings.shutdown();
			}
			// Shifts the second effect 10 units, to the left when facing is 0 and to the right
			// otherwise.
			int offset = 10;
			if (facing == 0) {
				offset = -10;
			}
			PlayScene.spawnEffect((short) 16, 1, target.posX + offset, target.posY - target.elevation - target.height / 2, facing, attacker);
		}
		if (tick == 5) {
			PlayScene.spawnEffect((short) 26, 1, target3.posX, target3.posY, (byte) 2, attacker);
		}
		if (tick >= scaleDivisor) {
			onStart();
		}
	}

	/**
	 * Ends the skill at once by running the same hit application and cleanup as a normal finish.
	 */
	public final void end() {
		onStart();
	}

	// Applies every hit record, shows the damage numbers, then clears the lists and marks the skill finished.
	public final void onStart() {
		// A player-owned skill in control state 1 hands control back first.
		if (this.target == PlayScene.player && PlayScene.controlState == 1) {
			PlayScene.resetControl();
		}
		// With suppressHits set, no hits are applied, but the lists are still cleared and the
		// skill still finishes.
		if (!suppressHits) {
			ObjectList hits = this.animation;
			BossEnemy self = this;
			if (hits != null && hits.size() != 0) {
				for (int i = 0; i < hits.size(); i++) {
					Mesh hit;
					Actor victim;
					// Null records are skipped here, as in the staged routines.
					if ((hit = (Mesh) hits.get(i)) != null && (victim = Actor.find((int) hit.kind, hit.level)) != null
							&& !victim.isRemoved()) {
						boolean strong = resolveHit(hit, victim, self.target, self.attacker);
						// Victims left at hp 0 or below get onKilled, except those already in
						// state 4.
						if (victim.hp <= 0 && victim.state != 4) {
							victim.onKilled(self.target);
						}
						// Style is 15 by default, 13 for a player-owned skill when isReady(1) is
						// false, and 14 with the amount negated when the owner is on side 1, which
						// overrides 13.
						int style = 15;
						if (!self.isReady(1) && self.target == PlayScene.player) {
							style = 13;
						}
						int amount = hit.amount;
						if (self.target.side == 1) {
							style = 14;
							amount = -amount;
						}
						// Numbers are shown only when the owner or the victim is the player, or
						// when the game is not online.
						if (self.target == PlayScene.player || victim == PlayScene.player || !GameState.online) {
							// A zero amount always uses style 17; otherwise a strong hit from
							// resolveHit switches to style 16.
							if (hit.amount == 0) {
								PlayScene.showNumber(amount, hit.popupType, victim.posX, victim.posY - victim.height, (byte) 17);
							} else {
								if (strong) {
									style = 16;
								}
								PlayScene.showNumber(amount, hit.popupType, victim.posX, victim.posY - victim.height, (byte) style);
							}
							Actor source = self.attacker;
							Actor owner = self.target;
							Mesh record = hit;
							int effectIndex;
							// Finds the first 1058 effect code and spawns its effect.
							findEffect: {
								if (hit != null && victim != null && owner != null) {
									int index = 0;
									while (index < record.effectCodes.length) {
										switch (record.effectCodes[index]) {
											case 1058:
												PlayScene.spawnEffect((short) 20, 0, victim.posX, victim.posY - victim.height / 2,
														(byte) victim.heading, source);
												effectIndex = index;
												break findEffect;
											default:
												index++;
												continue;
										}
									}
									effectIndex = -1;
								} else {
									effectIndex = -1;
								}
							}
							int index = effectIndex;
							// The found index is reused to read effectAmounts, which must be at
							// least as long as effectCodes at that position; a positive amount is
							// shown with style 25.
							if (effectIndex >= 0 && hit.effectAmounts[index] > 0) {
								PlayScene.showNumber(hit.effectAmounts[index], hit.popupType, victim.posX, victim.posY - victim.height, (byte) 25);
							}
						}
					}
				}
				// After all records are applied, a non-player owner left at hp 0 or below (and not
				// in state 4) gets onKilled with itself as the killer.
				if (self.target != PlayScene.player && self.target.hp <= 0 && self.target.state != 4) {
					self.target.onKilled(self.target);
				}
			}
		}
		bullets.clear();
		effects.clear();
		finished = true;
		// Setting tick to -1 alongside finished leaves the counter outside every tick window the
		// routines test.
		tick = -1;
	}

	// Sets up a launch along the target's heading.
	private void initDirectionalLaunch() {
		scaleDivisor = 60;
		// Only camp 0 replaces the idle clip; other camps keep the current one.
		switch (camp) {
			case 0:
				idleModel = new AnimationClip(0, 14, 14);
				break;
			default:
				break;
		}
		reach = 8000;
		drawLayer = 2;
		Actor owner = this.target;
		if (owner != null) {
			// Heading 0 to 3 maps to 180, 270, 0 and 90 degrees; any other heading keeps the
			// previous launchAngle, and a missing owner gives 0.
			switch (owner.heading) {
				case 0:
					launchAngle = 180;
					break;
				case 1:
					launchAngle = 270;
					break;
				case 2:
					launchAngle = 0;
					break;
				case 3:
					launchAngle = 90;
					break;
				default:
					break;
			}
		} else {
			launchAngle = 0;
		}
		launchSpeed = 4096;
		velocityX = 0;
		velocityY = 0;
		launchTick = 0;
		// The shift by 10 scales the product of speed 4096 and the cos or sin value down by 1024.
		launchVelocityX = launchSpeed * RandomUtil.cos(launchAngle) >> 10;
		launchVelocityY = launchSpeed * RandomUtil.sin(launchAngle) >> 10;
	}

	private void initSlash() {
		// Moves 6 units up and 30 toward the facing side, which is left when facing is 0.
		worldY -= 6;
		if (facing == 0) {
			worldX -= 30;
		} else {
			worldX += 30;
		}
		scaleDivisor = 20;
		reach = 10;
		drawLayer = 2;
		idleModel = new AnimationClip(111, 40, 30, 40, 30);
		PlayScene.spawnTimedEffect((short) 30, 0, worldX, target.posY - target.height / 2 - 3, 300, facing, attacker);
		if (soundEnabled) {
			float factor = GameSettings.bounceFactor;
			GameSettings.shutdown();
		}
	}

	private void initHeavySlash() {
		worldY -= 6;
		// Uses the direction multiplier for the 30-unit shift instead of testing facing.
		worldX += 30 * direction;
		scaleDivisor = 20;
		reach = 10;
		drawLayer = 2;
		idleModel = new AnimationClip(418, 6);
		PlayScene.spawnTimedEffect((short) 53, 0, worldX, target.posY - target.height / 2 - 3, 300, facing, attacker);
		PlayScene.spawnTimedEffect((short) 30, 0, worldX, target.posY - target.height / 2 - 3, 300, facing, attacker);
		if (soundEnabled) {
			float factor = GameSettings.bounceFactor;
			GameSettings.shutdown();
		}
	}

	private void initHeavySlashOverlay() {
		worldY -= 6;
		worldX += 30 * direction;
		scaleDivisor = 20;
		reach = 10;
		drawLayer = 2;
		idleModel = new AnimationClip(418, 6);
		// Same placement and effects as initHeavySlash, plus an overlay clip.
		overlayModel = new AnimationClip(456, 10);
		PlayScene.spawnTimedEffect((short) 53, 0, worldX, target.posY - target.height / 2 - 3, 300, facing, attacker);
		PlayScene.spawnTimedEffect((short) 30, 0, worldX, target.posY - target.height / 2 - 3, 300, facing, attacker);
		if (soundEnabled) {
			float factor = GameSettings.bounceFactor;
			GameSettings.shutdown();
		}
	}

	// Duration grows with the number of hit records, at least 12 ticks.
	private void initMultiHit() {
		// One record gives 9, which is raised to the 12 minimum; four records give 18.
		scaleDivisor = animation.size() * 3 + 6;
		if (scaleDivisor < 12) {
			scaleDivisor = 12;
		}
		idleModel = new AnimationClip(1, 80, 40);
		if (this.pathState == 37) {
			overlayModel = new AnimationClip(27, 24, 32);
		}
		if (facing == 0) {
			worldX -= 20;
		} else {
			worldX += 20;
		}
		if (soundEnabled) {
			float factor = GameSettings.bounceFactor;
			GameSettings.shutdown();
		}
	}

	private void initAtTargetLine() {
		worldY = target.posY;
		scaleDivisor = 12;
	}

	// Picks speed and duration from the horizontal distance between target and target3.
	private void initDashToTarget() {
		idleModel = new AnimationClip(10, 40, 47);
		int distance;
		// Over 50 apart, the dash takes 5 ticks at (|d| - 24) / 5 per tick; d = 124 gives 20 per
		// tick, covering 100 and stopping 24 short.
		if (RandomUtil.abs(distance = target.posX - target3.posX) > 50) {
			scaleDivisor = 5;
			velocityX = (RandomUtil.abs(distance) - 24) / 5;
		} else if (RandomUtil.abs(distance) > 24) {
			velocityX = 5;
			scaleDivisor = (RandomUtil.abs(distance) - 24) / 5;
		} else {
			scaleDivisor = 1;
			velocityX = 0;
		}
		// Facing 0 reverses the velocity and puts the draw offset 20 to the right.
		if (facing == 0) {
			offsetX = 20;
			velocityX = -velocityX;
		} else {
			offsetX = -20;
		}
	}

	private void initGrab() {
		idleModel = new AnimationClip(10, 40, 47);
		overlayModel = new AnimationClip(11, 40, 50);
		scaleDivisor = 7;
		// Draws the grab at half of target3's height.
		offsetY = target3.height / 2;
		if (target != null) {
			// Locks the target and sets its motion mode to 1 before the grab plays.
			target.locked = true;
			if (target.motion != null) {
				target.motion.setMode((byte) 1);
			}
		}
		if (facing == 0) {
			// destinationX moves 30 away from the facing side.
			destinationX += 30;
		} else {
			destinationX -= 30;
		}
	}

	private void initThrust() {
		idleModel = new AnimationClip(12, 15, 15);
		reach = 24;
		scaleDivisor = 15;
		worldY -= 6;
		if (facing == 0) {
			worldX -= 20;
		} else {
			worldX += 20;
		}
		// Unlike initThrustNoEffect, this spawns the timed effect at the target's middle.
		PlayScene.spawnTimedEffect((short) 30, 0, worldX, target.posY - target.height / 2, 300, facing, attacker);
	}

	private void initThrustNoEffect() {
		idleModel = new AnimationClip(196, 15, 15);
		reach = 24;
		scaleDivisor = 20;
		worldY -= 6;
		if (facing == 0) {
			worldX -= 20;
		} else {
			worldX += 20;
		}
	}

	// Takes the facing from the target before placing the thrust.
	private void initFacingThrust() {
		idleModel = new AnimationClip(197, 15, 10);
		facing = (byte) target.facing;
		reach = 12;
		scaleDivisor = 20;
		worldY -= 6;
		if (facing == 0) {
			worldX -= 20;
		} else {
			worldX += 20;
		}
		// The timed effect lasts 600 here against 300 in the other thrusts.
		PlayScene.spawnTimedEffect((short) 30, 0, worldX, target.posY - target.height / 2, 600, facing, attacker);
	}

}
