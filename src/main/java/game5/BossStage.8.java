/*
 * Runs a multi-tick attack sequence on top of Sprite. Each private update routine reads the
 * inherited tickCounter and, on chosen ticks, spawns Mover or Particle objects into bullets and
 * effects. On every call it advances those objects and removes the ones whose age or step count
 * has run out. Placements in the inherited effect list are turned into actors through Actor.find.
 * The setup routines set maxAttempts, sprite sheets and position, and the update routines compare
 * tickCounter against that maxAttempts to decide when to call onStop. onStop applies each
 * placement's damage outcome, then clears both lists, pauses the sprite and sets tickCounter to
 * -1.
 */
package game5;

public final class BossStage extends Sprite {
	private int levelKind;
	/**
	 * Cursor into the effect list, shared by updateTimedWave and updateShooters, which each
	 * consume one placement per step and advance it.
	 */
	private int spawnIndex;
	/**
	 * Gates every Config.onStop call in the routines below.
	 */
	private boolean soundEnabled;
	/**
	 * Single actor used by playIntroCues, by the command near the end of updateEffects and by the
	 * fallback shower in updateShooters.
	 */
	private Actor target;
	/**
	 * Holds Mover objects in updateSpawns and updateShooters but Particle objects in the other
	 * update routines, so the casts only hold if one instance is driven by a single update
	 * routine.
	 */
	private ObjectList bullets;
	private ObjectList effects;
	private ObjectList bulletList;
	private int[] frameCounts;
	private int[] frameIds;
	private short[] spawnOffsets;
	/**
	 * savedY is drained by 120 per tick after tick 16 and clamped at 0; for example 300 becomes
	 * 180, then 60, then 0, so the shower starts on the third draining tick.
	 */
	private int savedX;
	private int savedY;
	private int burstCount;
	private int burstDelay;
	/**
	 * Lets the tick-16 effect in updateBurstSpawns fire while it is 0 or 1, so at most twice for
	 * as long as it is not reset.
	 */
	private int attackTimer;

	// triggers placement spawns on designated ticks and advances all projectiles/flashes
	private void updateSpawns() {
		Placement placement;
		Particle p;
		Actor t;
		Mover b;
		// On ticks 1 and 10, each placement whose actor can be found gets a Mover aimed from the
		// stage position to the actor's mid-height, with offsets relative to posX and posY; null
		// placements and missing actors are skipped.
		if (super.tickCounter == 1 || super.tickCounter == 10) {
			for (int i = 0; i < super.effect.size(); i++) {
				placement = (Placement) super.effect.get(i);
				if (placement != null && (t = Actor.find((int) placement.id, placement.kind)) != null) {
					b = new Mover();
					b.target = t;
					Mover j = spawnMover(t.x - super.posX, t.y - t.height / 2 - super.posY, b);
					// ticks records the wave, 0 for tick 1 and 1 for tick 10, and later picks the
					// lifetime of the particle left on arrival.
					if (super.tickCounter == 1) {
						j.ticks = 0;
					}
					if (super.tickCounter == 10) {
						j.ticks = 1;
					}
					bullets.add(j);
				}
			}
		}
		if (super.tickCounter == 6 && !isReady(1)) {
			super.targetEntity.say(Strings.gridMessage);
		}
		for (int i = 0; i < bullets.size(); i++) {
			b = (Mover) bullets.get(i);
			b.advance();
			// height acts as the travel length, so the Mover arrives once steps reaches it; a
			// wave-0 particle lives 2*height+10 ticks, for example 40 ticks for height 15, while a
			// wave-1 particle lives a random 12 to 20 ticks.
			if (b.steps >= b.height) {
				if (b.ticks == 0) {
					p = new Particle();
					p.frame = b.ticks;
					p.life = (b.height << 1) + 10;
					p.target = b.target;
					effects.add(p);
				} else {
					p = new Particle();
					p.frame = b.ticks;
					p.life = MathUtil.randRange(12, 20);
					p.target = b.target;
					effects.add(p);
				}
				// The index steps back after removal so the element that shifts into slot i is not
				// skipped.
				bullets.remove(b);
				i--;
			}
		}
		for (int i = 0; i < effects.size(); i++) {
			p = (Particle) effects.get(i);
			p.update();
			if (p.age >= p.life) {
				effects.remove(p);
				i--;
			}
		}
		// Stopping waits until both lists are empty, so objects still in flight after maxAttempts
		// play out first.
		if (super.tickCounter >= super.maxAttempts && bullets.size() == 0
				&& effects.size() == 0) {
			onStop();
		}
	}

	// runs the placement volley every fifth tick from tick 8 on, and lifts
	// the attacker over ticks 30 to 33
	private void updateTimedWave() {
		// While the attacker is not ready in slot 1, ticks 30 to 33 set lift to -20, -10, 10 and
		// 20, and airborne turns on from tick 32; before that, ticks 2 to 29 hold the attacker
		// invulnerable.
		if (super.tickCounter >= 30) {
			if (!isReady(1) && super.tickCounter == 30) {
				super.targetEntity.invulnerable = false;
				super.targetEntity.airborne = false;
				super.targetEntity.lift = -20;
			}
			if (!isReady(1) && super.tickCounter == 31) {
				super.targetEntity.invulnerable = false;
				super.targetEntity.airborne = false;
				super.targetEntity.lift = -10;
			}
			if (!isReady(1) && super.tickCounter == 32) {
				super.targetEntity.invulnerable = false;
				super.targetEntity.airborne = true;
				super.targetEntity.lift = 10;
			}
			if (!isReady(1) && super.tickCounter == 33) {
				super.targetEntity.invulnerable = false;
				super.targetEntity.airborne = true;
				super.targetEntity.lift = 20;
			}
		} else if (super.tickCounter >= 2 && super.tickCounter < 30
				&& !isReady(1)) {
			super.targetEntity.invulnerable = true;
		}
		Particle p;
		Placement placement;
		Particle b;
		Actor t;
		// The first volley falls on tick 10, the first multiple of five at or after 8, so four
		// placements fire on ticks 10, 15, 20 and 25; setRandomOffset runs even when the placement
		// or its actor is missing.
		if (super.tickCounter >= 8 && super.tickCounter % 5 == 0
				&& spawnIndex < super.effect.size()) {
			onVolleyStep();
			placement = (Placement) super.effect.get(spawnIndex);
			spawnIndex++;
			if (placement != null && (t = Actor.find((int) placement.id, placement.kind)) != null) {
				// A 12-tick flash sits on the actor and a 20-tick effect sits 10 below it, and the
				// command is applied to the actor at the same moment.
				b = new Particle();
				b.x = t.x;
				b.y = t.y;
				b.life = 12;
				bullets.add(b);
				p = new Particle();
				p.x = t.x;
				p.y = t.y + 10;
				p.life = 20;
				effects.add(p);
				applyCommand(2, t);
			}
			setRandomOffset(3, 5, 10, false);
		}
		for (int i = 0; i < bullets.size(); i++) {
			b = (Particle) bullets.get(i);
			b.update();
			if (b.age >= b.life) {
				bullets.remove(b);
				i--;
			}
		}
		for (int i = 0; i < effects.size(); i++) {
			p = (Particle) effects.get(i);
			p.update();
			// frame ramps up over the first three ticks and down over the last three: with life
			// 20, age 1 gives frame 1, and age 18 gives 20-18 = 2.
			if (p.age < 3) {
				p.frame = p.age;
			}
			if (p.age > p.life - 3) {
				p.frame = p.life - p.age;
			}
			if (p.age >= p.life) {
				effects.remove(p);
				i--;
			}
		}
		// Unlike updateSpawns, this stops at maxAttempts even with objects left, because onStop
		// clears both lists anyway.
		if (super.tickCounter >= super.maxAttempts) {
			if (!isReady(1)) {
				super.targetEntity.invulnerable = false;
			}
			onStop();
		}
	}

	// spawns placements above the stage every 20 frames and fires the
	// four-way particle bursts on ticks 10 and 16
	private void updateBurstSpawns() {
		Placement placement;
		Particle d;
		int j;
		Particle q;
		// Driven by the global frameTick rather than the stage tick; every 20 frames each
		// placement spawns twice, about 200 above the stage at a random entry of spawnOffsets,
		// with up to 10 of vertical jitter.
		if (GameState.frameTick % 20 == 0) {
			for (j = 0; j < effect.size(); j++) {
				if ((placement = (Placement) effect.get(j)) != null) {
				WorldScreen.spawnPlacement(super.targetEntity, placement,
							super.posX + spawnOffsets[MathUtil
									.randInt(spawnOffsets.length - 1)],
							super.posY - 200 + MathUtil.randBetween(-10, 10));
				WorldScreen.spawnPlacement(super.targetEntity, placement,
							super.posX + spawnOffsets[MathUtil
									.randInt(spawnOffsets.length - 1)],
							super.posY - 200 + MathUtil.randBetween(-10, 10));
				}
			}
		}
		if (super.tickCounter == 16 && attackTimer <= 1) {
			attackTimer++;
			WorldScreen.spawnEffect((short) 164, 0, super.posX, super.posY, super.facing,
					super.followEntity);
		}
		// Four particles in tenth-unit coordinates (position times 10) start left, above, below
		// and right of the stage, each with a velocity heading back across it.
		if (super.tickCounter == 10 || super.tickCounter == 16) {
			for (int k = 0; k < 4; k++) {
				d = new Particle();
				if (k == 0) {
					d.x = (super.posX - 80) * 10;
					d.y = super.posY * 10;
					d.velocityX = MathUtil.randRange(30, 50);
					d.velocityY = MathUtil.randRange(30, 50);
				} else if (k == 1) {
					d.x = super.posX * 10;
					d.y = (super.posY - 40) * 10;
					d.velocityX = -MathUtil.randRange(40, 60);
					d.velocityY = MathUtil.randRange(20, 40);
				} else if (k == 2) {
					d.x = super.posX * 10;
					d.y = (super.posY + 40) * 10;
					d.velocityX = MathUtil.randRange(40, 60);
					d.velocityY = -MathUtil.randRange(25, 45);
				} else if (k == 3) {
					d.x = (super.posX + 80) * 10;
					d.y = super.posY * 10;
					d.velocityX = -MathUtil.randRange(30, 50);
					d.velocityY = -MathUtil.randRange(30, 50);
				}
				// Frame 1 marks odd-indexed particles on tick 10 and even-indexed ones on tick 16,
				// so the two bursts alternate; for example on tick 10, particles 1 and 3 get frame
				// 1.
				if (k % 2 == 1 && super.tickCounter == 10
						|| k % 2 == 0 && super.tickCounter == 16) {
					d.frame = 1;
				}
				d.life = 22;
				effects.add(d);
			}
		}
		// Only bullets are checked before stopping; particles still left in effects are cleared by
		// onStop.
		if (super.tickCounter >= super.maxAttempts && bullets.size() == 0) {
			onStop();
		}
		// These bullets are Particles aged by hand and removed after 6 ticks, without calling
		// update.
		for (int l = 0; l < bullets.size(); l++) {
			q = (Particle) bullets.get(l);
			q.age++;
			if (q.age >= 6) {
				bullets.remove(q);
				l--;
			}
		}
		// After tick 16 the shower waits for savedY to drain to 0, then adds a particle near the
		// stage with even odds and sets the sound cue on every fourth tick until maxAttempts.
		if (super.tickCounter > 16) {
			if (savedY > 0) {
				savedY -= 120;
				if (savedY < 0) {
					savedY = 0;
				}
			}
			if (savedY == 0 && super.tickCounter < super.maxAttempts) {
				if (MathUtil.randInt(2) == 0) {
					Particle b = new Particle(super.posX
							+ MathUtil.randSigned(20), super.posY + 5
							+ MathUtil.randSigned(10));
					bullets.add(b);
				}
				if (super.tickCounter % 4 == 0) {
					GameConfig.soundCue = 105;
				}
			}
		}
	}

	// fires the four-way particle bursts, applies the command to the target
	// near the end, and spawns ground effects while the particles fly
	private void updateEffects() {
		Particle p;
		Particle s;
		Particle b;
		Particle b1;
		// && binds tighter than ||, so the burst fires on tick 10 for every stage and on tick 16
		// only for stage 237.
		if (super.tickCounter == 10
				|| super.tickCounter == 16 && super.stage == 237) {
			for (int i = 0; i < 4; i++) {
				s = new Particle();
				if (i == 0) {
					s.x = (super.posX - 80) * 10;
					s.y = super.posY * 10;
					s.velocityX = MathUtil.randRange(30, 50);
					s.velocityY = MathUtil.randRange(30, 50);
				} else if (i == 1) {
					s.x = super.posX * 10;
					s.y = (super.posY - 40) * 10;
					s.velocityX = -MathUtil.randRange(40, 60);
					s.velocityY = MathUtil.randRange(20, 40);
				} else if (i == 2) {
					s.x = super.posX * 10;
					s.y = (super.posY + 40) * 10;
					s.velocityX = MathUtil.randRange(40, 60);
					s.velocityY = -MathUtil.randRange(25, 45);
				} else if (i == 3) {
					s.x = (super.posX + 80) * 10;
					s.y = super.posY * 10;
					s.velocityX = -MathUtil.randRange(30, 50);
					s.velocityY = -MathUtil.randRange(30, 50);
				}
				// The alternating frame marking is limited to stage 237, the only stage that gets
				// the second burst.
				if (super.stage == 237
						&& (i % 2 == 1 && super.tickCounter == 10
								|| i % 2 == 0 && super.tickCounter == 16)) {
					s.frame = 1;
				}
				s.life = 22;
				effects.add(s);
			}
			if (soundEnabled) {
				float f1 = Config.scaleFactor;
				Config.onStop();
			}
		}
		// The command and its effect land five ticks before the end, for example on tick 55 when
		// maxAttempts is 60.
		if (super.tickCounter == super.maxAttempts - 5) {
			applyCommand(2, target);
			WorldScreen.spawnEffect((short) 112, 0, super.posX, super.posY + 10,
					super.facing, super.followEntity);
		}
		if (super.tickCounter >= super.maxAttempts && bullets.size() == 0) {
			onStop();
		}
		for (int i = 0; i < bullets.size(); i++) {
			b1 = (Particle) bullets.get(i);
			b1.age++;
			// Bullets expire at twice armPart.frameCount; a frameCount of 4 removes them at age 8.
			if (b1.age >= armPart.frameCount << 1) {
				bullets.remove(b1);
				i--;
			}
		}
		for (int i = 0; i < effects.size(); i++) {
			p = (Particle) effects.get(i);
			p.update();
			// Every fifth tick of a particle's age, the tile under it is looked up in world units
			// (tenth-units divided by 10), and a ground effect spawns on tiles 0 or 2.
			if (p.age % 5 == 0) {
				int t1 = GameState.tileMap.tileAt(p.x / 10, p.y / 10);
				if (t1 == 0 || t1 == 2) {
					WorldScreen.spawnEffect((short) 63, 0, p.x / 10, p.y / 10,
							super.facing, super.followEntity);
				}
			}
			if (p.age >= p.life) {
				effects.remove(p);
				i--;
			}
		}
		if (super.tickCounter == 16 && soundEnabled) {
			float f2 = Config.scaleFactor;
			Config.onStop();
		}
		// Same draining shower as updateBurstSpawns, plus a random-height effect up to 240 above
		// the stage on each tick and an extra effect together with each fourth-tick sound cue.
		if (super.tickCounter > 16) {
			if (savedY > 0) {
				savedY -= 120;
				if (savedY < 0) {
					savedY = 0;
				}
			}
			if (savedY == 0 && super.tickCounter < super.maxAttempts) {
				WorldScreen.spawnEffect((short) 108, 6, super.posX,
						super.posY - MathUtil.randInt(240), super.facing,
						super.followEntity);
				if (MathUtil.randInt(2) == 0) {
					b = new Particle(super.posX + MathUtil.randSigned(20),
							super.posY + 5 + MathUtil.randSigned(10));
					bullets.add(b);
				}
				if (super.tickCounter % 4 == 0) {
					GameConfig.soundCue = 105;
					WorldScreen.spawnEffect((short) 110, 0, super.posX
							+ MathUtil.randSigned(15), super.posY + 5
							+ MathUtil.randSigned(5), super.facing,
							super.followEntity);
				}
			}
		}
	}

	// drops movers from above onto each placement target, then onto the stage
	// target, and advances them and their splash particles
	private void updateShooters() {
		Particle s1;
		Mover d;
		// From tick 10 to tick 20 inclusive, each tick consumes one placement; once the placements
		// run out, the shower falls back to target while the attacker is not ready in slot 2.
		if (super.tickCounter >= 10 && super.tickCounter <= 20) {
			if (soundEnabled && super.tickCounter % 3 == 0) {
				float f3 = Config.scaleFactor;
				Config.onStop();
			}
			Placement placement;
			Actor t;
			if (spawnIndex < super.effect.size()) {
				placement = (Placement) super.effect.get(spawnIndex);
				spawnIndex++;
				if (placement != null && (t = Actor.find((int) placement.id, placement.kind)) != null) {
					// One or two movers per placement start 300 to the side (to the left when
					// facing is 2) and 400 above, landing within 20 by 10 of the actor.
					int ni1 = 1 + MathUtil.randInt(2);
					for (int i1 = 0; i1 < ni1; i1++) {
						d = new Mover();
						d.x = t.x + 300;
						if (super.facing == 2) {
							d.x = t.x - 300;
						}
						d.y = t.y - 400;
						d.targetX = t.x + MathUtil.randSigned(20);
						d.targetY = t.y + MathUtil.randSigned(10);
						Mover b = spawnMoverPath(
								d.targetX - d.x,
								d.targetY - d.y,
								d,
								d.x, d.y, d.targetX, d.targetY);
						b.width = MathUtil.randRange(16, 30);
						b.threshold = MathUtil.randRange(10, 25);
						b.ticks = MathUtil
								.randInt(headPart.frameCount);
						// The leader always splashes on landing, so every placement shows at least
						// one splash.
						if (i1 == 0) {
							b.leader = 1;
						}
						if (super.stage == 238
								&& MathUtil.randInt(2) == 0) {
							b.frame = 1;
						}
						bullets.add(b);
					}
				}
			} else if (!isReady(2)) {
				// Integer division keeps the count at 1 unless randInt(4) returns 3 or more; these
				// land in a wider 160 by 80 area around target.
				int ni = 1 + MathUtil.randInt(4) / 3;
				for (int i1 = 0; i1 < ni; i1++) {
					d = new Mover();
					d.x = target.x + 300;
					if (super.facing == 2) {
						d.x = target.x - 300;
					}
					d.y = target.y - 400;
					d.targetX = target.x
							+ MathUtil.randSigned(160);
					d.targetY = target.y
							+ MathUtil.randSigned(80);
					Mover b = spawnMoverPath(
							d.targetX - d.x,
							d.targetY - d.y,
							d,
							d.x, d.y, d.targetX, d.targetY);
					b.width = MathUtil.randRange(16, 30);
					b.threshold = MathUtil.randRange(10, 25);
					b.ticks = MathUtil.randInt(headPart.frameCount);
					if (super.stage == 238
							&& MathUtil.randInt(2) == 0) {
						b.frame = 1;
					}
					bullets.add(b);
				}
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			d = (Mover) bullets.get(i);
			d.advance();
			// The exact-equality check snaps the mover to its target once on arrival; a tile of -1
			// marks it reached, so it is removed this tick; otherwise it leaves a ground effect
			// and lingers for width more steps.
			if (d.steps == d.height) {
				d.velocityX = 0;
				d.velocityY = 0;
				d.x = d.targetX;
				d.y = d.targetY;
				if (MathUtil.randInt(3) == 0 || d.leader == 1) {
					s1 = new Particle();
					s1.x = d.x * 10;
					s1.y = d.y * 10;
					s1.velocityX = MathUtil.randSigned(30);
					s1.velocityY = MathUtil.randSigned(30);
					s1.life = 14 + MathUtil.randInt(6);
					s1.frame = d.frame;
					effects.add(s1);
					WorldScreen.spawnEffect((short) 59, 0, d.x, d.y, super.facing,
							super.followEntity);
				}
				if (GameState.tileMap.tileAt(d.x, d.y) == -1) {
					d.reached = true;
				} else {
					WorldScreen.spawnEffect((short) 63, 0, d.x, d.y, super.facing,
							super.followEntity);
				}
			}
			// The animation column moves every second step and wraps at headPart.columns; the
			// start column was drawn from headPart.frameCount.
			if (d.steps % 2 == 0) {
				d.ticks++;
				if (d.ticks >= headPart.columns) {
					d.ticks = 0;
				}
			}
			if (d.steps >= d.height + d.width || d.reached) {
				bullets.remove(d);
				i--;
			}
		}
		for (int i = 0; i < effects.size(); i++) {
			s1 = (Particle) effects.get(i);
			s1.update();
			// The ground check for splash particles runs every eighth tick of age here, against
			// every fifth in updateEffects.
			if (s1.age % 8 == 0) {
				int t1 = GameState.tileMap.tileAt(s1.x / 10, s1.y / 10);
				if (t1 == 0 || t1 == 2) {
					WorldScreen.spawnEffect((short) 63, 0, s1.x / 10, s1.y / 10,
							super.facing, super.followEntity);
				}
			}
			if (s1.age >= s1.life) {
				effects.remove(s1);
				i--;
			}
		}
		if (super.tickCounter >= super.maxAttempts && bullets.size() == 0
				&& effects.size() == 0) {
			onStop();
		}
	}

	// plays the two-step intro effects on the attacker and on the target.
	private void playIntroCues() {
		// Ticks 1 and 4 spawn on the attacker at mid-height raised by lift; tick 4 shifts 10 in
		// the facing direction (-10 when facing is 0).
		if (super.tickCounter == 1) {
			if (soundEnabled) {
				float f3 = Config.scaleFactor;
				Config.onStop();
			}
			WorldScreen.spawnEffect((short) 16, 0, super.targetEntity.x,
					super.targetEntity.y - super.targetEntity.lift
							- super.targetEntity.height / 2, super.facing,
					super.followEntity);
		}
		if (super.tickCounter == 2) {
			// Ticks 2 and 5 spawn on target, passing 0 and then 2 where the other calls pass
			// facing.
			WorldScreen.spawnEffect((short) 26, 1, target.x, target.y,
					(byte) 0, super.followEntity);
		}
		if (super.tickCounter == 4) {
			if (soundEnabled) {
				float f3 = Config.scaleFactor;
				Config.onStop();
			}
			int xOff = 10;
			if (super.facing == 0) {
				xOff = -10;
			}
			WorldScreen.spawnEffect((short) 16, 1, super.targetEntity.x + xOff,
					super.targetEntity.y - super.targetEntity.lift
							- super.targetEntity.height / 2, super.facing,
					super.followEntity);
		}
		if (super.tickCounter == 5) {
			WorldScreen.spawnEffect((short) 26, 1, target.x, target.y,
					(byte) 2, super.followEntity);
		}
		if (super.tickCounter >= super.maxAttempts) {
			onStop();
		}
	}

	public final void onArrive() {
		// Arrival ends the sequence at once, with the same outcome handling as the timed end.
		onStop();
	}

	/**
	 * The outcome loop runs only while finished is false, but the clearing, pausing and
	 * tickCounter reset at the end always run.
	 */
	public final void onStop() {
		Actor tempTarget = null;
		Placement tempSpawn = null;
		if (targetEntity == WorldScreen.clearAll && WorldScreen.phase == 1) {
			WorldScreen.resetDebris();
		}
		if (!finished) {
			ObjectList currentQueue = effect;
			BossStage me = this;
			if (currentQueue != null && currentQueue.size() != 0) {
				boolean hit;
				for (int j = 0; j < currentQueue.size(); j++) {
					tempSpawn = (Placement) currentQueue.get(j);
					tempTarget = Actor.find((int) tempSpawn.id, tempSpawn.kind);
					// Placements whose actor is missing or dead are skipped before any damage is
					// applied.
					if (tempTarget == null || tempTarget.isDead()) {
						continue;
					}
					hit = applyDamageEffects(tempSpawn, tempTarget,
							me.targetEntity, me.followEntity);
					// A target with no health left dies with the attacker credited, unless its
					// state is already 4.
					if (tempTarget.health <= 0 && tempTarget.state != 4) {
						tempTarget.die(me.targetEntity);
					}
					// The sprite starts at 15 and becomes 13 for an unready clearAll attacker or
					// 14 for side 1, which also negates the value; then 17 (posX 0) or 16 (hit)
					// overrides it. For example side 1, posX 30 and a hit give value -30 with
					// sprite 16.
					int sprite = 15;
					if (!me.isReady(1)
							&& me.targetEntity == WorldScreen.clearAll) {
						sprite = 13;
					}
					int value = tempSpawn.posX;
					if (me.targetEntity.side == 1) {
						sprite = 14;
						value *= -1;
					}
					// When GameState.idle is set and neither actor is clearAll, damage is still
					// applied but the number and follow-up effects are skipped.
					if (me.targetEntity != WorldScreen.clearAll
							&& tempTarget != WorldScreen.clearAll
							&& GameState.idle) {
						continue;
					}
					if (tempSpawn.posX == 0) {
						sprite = 17;
					} else {
						if (hit) {
							sprite = 16;
						}
					}
					WorldScreen.spawnParticle(value, tempSpawn.depth,
								tempTarget.x,
								tempTarget.y - tempTarget.height, (byte) sprite);
					Actor owner = me.followEntity;
					Actor attacker = me.targetEntity;
					// the first 1058 entry spawns effect 20; its delay, if set, adds a follow-up particle
					int found = -1;
					if (tempSpawn != null && tempTarget != null
							&& attacker != null) {
						search:
						for (int i = 0; i < tempSpawn.frameIndexes.length; i++) {
							switch (tempSpawn.frameIndexes[i]) {
								case 1058 :
									WorldScreen.spawnEffect((short) 20, 0, tempTarget.x,
												tempTarget.y
														- tempTarget.height / 2,
												(byte) tempTarget.stance, owner);
									found = i;
									break search;
							}
						}
					}
					// frameDelays is read at the index found in frameIndexes, so it must be at
					// least that long.
					if (found >= 0 && tempSpawn.frameDelays[found] > 0) {
						WorldScreen.spawnParticle(
									tempSpawn.frameDelays[found],
									tempSpawn.depth,
									tempTarget.x,
									tempTarget.y - tempTarget.height,
									(byte) 25);
					}
				}
				// The attacker's own death check comes after every placement is handled, so it
				// reflects any health change made during the loop.
				if (me.targetEntity != WorldScreen.clearAll) {
					if (me.targetEntity.health <= 0
							&& me.targetEntity.state != 4) {
						me.targetEntity.die(me.targetEntity);
					}
				}
			}
		}
		bullets.clear();
		effects.clear();
		paused = true;
		// -1 marks the sequence as stopped.
		tickCounter = -1;
	}

	// sets the duration and sprite for the level kind and seeds the heading
	// and speed from the attacker's stance.
	private void initLevel() {
		maxAttempts = 60;
		// Only levelKind 0 loads a sheet; any other kind keeps the existing headPart.
		switch (levelKind) {
			case 0 :
				{
					headPart = new SpriteSheet(0, 14, 14);
				}
				break;
			default :
				break;
		}
		scaleBase = 8000;
		direction = 2;
		Actor tempTarget1_ = super.targetEntity;
		if (tempTarget1_ != null) {
			// Stances 0 to 3 map to headings 180, 270, 0 and 90; any other stance leaves heading
			// unchanged.
			switch (tempTarget1_.stance) {
				case 0 :
					heading = 180;
					break;
				case 1 :
					heading = 270;
					break;
				case 2 :
					heading = 0;
					break;
				case 3 :
					heading = 90;
					break;
			}
		} else {
			heading = 0;
		}
		speed = 4096;
		velX = 0;
		velY = 0;
		stepCount = 0;
		// With speed 4096, the shift by 10 makes each delta four times the MathUtil value; a
		// cosine result C gives deltaX = 4*C.
		deltaX = (speed * MathUtil.cos(heading)) >> 10;
		deltaY = (speed * MathUtil.sin(heading)) >> 10;
	}

	// moves the stage in front of the attacker and spawns the slash effect
	private void attackSlash() {
		// Raises the stage 6 and moves it 30 forward: left when facing is 0, right otherwise.
		super.posY -= 6;
		if (super.facing == 0) {
			super.posX -= (30);
		} else {
			super.posX += (30);
		}
		maxAttempts = 20;
		scaleBase = 10;
		direction = 2;
		headPart = new SpriteSheet(111, 40, 30, 40, 30);
		WorldScreen.spawnEffect((short) 30, 0, super.posX,
				super.targetEntity.y
				- super.targetEntity.height / 2
				- 3, 300, super.facing, super.followEntity);
		if (soundEnabled) {
			float f3 = Config.scaleFactor;
			Config.onStop();
		}
	}

	// moves the stage ahead along the current direction and spawns the dash effects
	private void attackDash() {
		super.posY -= 6;
		// reserved scales the 30-pixel step, so its sign picks the direction and its size the
		// distance.
		super.posX += 30 * reserved;
		maxAttempts = 20;
		scaleBase = 10;
		direction = 2;
		headPart = new SpriteSheet(418, 6);
		WorldScreen.spawnEffect((short) 53, 0, super.posX, super.targetEntity.y
				- super.targetEntity.height / 2 - 3, 300, super.facing,
				super.followEntity);
		WorldScreen.spawnEffect((short) 30, 0, super.posX, super.targetEntity.y
				- super.targetEntity.height / 2 - 3, 300, super.facing,
				super.followEntity);
		if (soundEnabled) {
			float f3 = Config.scaleFactor;
			Config.onStop();
		}
	}

	// like the dash, with an extra torso sprite
	private void attackCombo() {
		super.posY -= 6;
		super.posX += 30 * reserved;
		maxAttempts = 20;
		scaleBase = 10;
		direction = 2;
		headPart = new SpriteSheet(418, 6);
		torsoPart = new SpriteSheet(456, 10);
		WorldScreen.spawnEffect((short) 53, 0, super.posX, super.targetEntity.y
				- super.targetEntity.height / 2 - 3, 300, super.facing,
				super.followEntity);
		WorldScreen.spawnEffect((short) 30, 0, super.posX, super.targetEntity.y
				- super.targetEntity.height / 2 - 3, 300, super.facing,
				super.followEntity);
		if (soundEnabled) {
			float f3 = Config.scaleFactor;
			Config.onStop();
		}
	}

	// scales the duration with the number of placements, at least 12 ticks
	private void initCountdown() {
		// Three ticks per placement plus six: three placements give 15, while one placement gives
		// 9, which is raised to 12.
		maxAttempts = effect.size() * 3 + 6;
		if (maxAttempts < 12) {
			maxAttempts = 12;
		}
		headPart = new SpriteSheet(1, 80, 40);
		if (super.stage == 37) {
			torsoPart = new SpriteSheet(27, 24, 32);
		}
		if (super.facing == 0) {
			super.posX -= 20;
		} else {
			super.posX += 20;
		}
		if (soundEnabled) {
			float f3 = Config.scaleFactor;
			Config.onStop();
		}
	}

	// places the stage at the attacker's height with a short duration
	private void resetHeight() {
		// The stage takes the attacker's y, so the effects that follow line up with it.
		super.posY = super.targetEntity.y;
		maxAttempts = 12;
	}

}
