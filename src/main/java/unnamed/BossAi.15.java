/*
 * Per-frame update routines for a boss's attack patterns, each driven by the inherited `age`
 * counter and ending with `onReset()` once `age` reaches `scale`. Most of them fill `bullets` with
 * Movers or waypoint Particles and step them every frame. Some also keep trail or splash Particles
 * in `particles`. Effects and sounds go out through `WorldScreen.playEffect` and `Sound.play` at
 * fixed ages. Each routine expects `age` to rise by one between calls, since many steps fire on
 * one exact value. The fields below are shared between routines, so their contents depend on which
 * one ran last.
 */
package unnamed;

public final class BossAi extends MovingEntity {
	/**
	 * Next entry of `controller` to aim a shot at. It rises once per volley in both shot combos,
	 * including the fallback branch, so its parity (or value mod 4) also picks each shot's
	 * `elapsed`.
	 */
	private int spawnIndex4;

	/**
	 * Gates every `Sound.play()` call in this class.
	 */
	private boolean soundOn;

	/**
	 * Actor used as the hit and placement reference. Only `updateTargetTrackingBurst` checks it
	 * for null before reading `x`, `y` and `height`.
	 */
	private Actor2 target15;

	/**
	 * Holds Movers in the shot routines but Particles in `updateRainCascade` and the waypoint
	 * routine. Each routine casts every element to its own type, so the list must hold only that
	 * type while it runs.
	 */
	private ObjectList bullets;

	/**
	 * Trail particles in the shot combos, which expire after `deathSprite.lifetime` updates.
	 * Splash particles in the rain cascade, which expire after their `duration` in frames.
	 */
	private ObjectList particles;

	/**
	 * Launch x for the triple and spread patterns. Teleport destination x for
	 * `updateScrollTeleportStrike`.
	 */
	private int savedX2;

	/**
	 * In the rain cascade, drops at an index at or above this value are discarded on landing
	 * instead of being recycled.
	 */
	private int burstIndex;

	/**
	 * From age 6 through `scale`, one shot fires on every age divisible by 3, so at 6, 9, 12 and
	 * so on. Shots aim at `controller` entries in order until those run out, then fly in random
	 * directions unless paused. The attack ends only once `age >= scale` and every trail particle
	 * has expired.
	 */
	private void updateSummonedShotCombo() {
		// Picks the target at age 4, two ages before the first volley can fire.
		if (age == 4) {
			setRandomTarget(5, 5, 10, true);
		}
		if ((age >= 6) && (age <= scale)) {
			// When `nextRoll(2)` returns 0, the target's turn is re-rolled and copied into
			// `turnRate`.
			if (!isTargetDead(1)) {
				if (RandomUtil.nextRoll(2) == 0) {
					target.turn = RandomUtil.nextInt(2);
					turnRate = target.turn;
				}
			}
			if (age % 3 == 0) {
				if (soundOn) {
					float volume = Sound.volume;
					Sound.play();
				}
				// A null entry or a failed lookup still uses up its slot, because the index has
				// already been incremented.
				if (spawnIndex4 < controller.size()) {
					SpriteData spriteData = (SpriteData) controller.get(spawnIndex4);
					spawnIndex4++;
					if (spriteData != null) {
						Actor2 shotData = Actor2.lookup((int) spriteData.kind, spriteData.level);
						if (shotData != null) {
							int dx = shotData.x - posX;
							int dy = shotData.y - (target.height / 2) - posY;
							Mover shot = new Mover();
							int savedY = posY;
							// shift the launch height by a random amount for this shot only
							posY += RandomUtil.nextInt(15);
							Mover s = fitSize(dx, dy, shot);
							// Restored right away so the random offset doesn't pile up across
							// shots.
							posY = savedY;
							// `originX` 1 marks aimed shots. Only these trigger the arrival
							// effects in the bullet loop below.
							s.originX = 1;
							s.tolerance = 0;
							// States 220 and 293 keep the shot alive 5 moves past arrival, because
							// the removal test adds `tolerance` to `originY`.
							if ((state == 220) || (state == 293)) {
								s.tolerance = 5;
							}
							// Alternates 0 and 1 between consecutive shots and is copied into each
							// trail particle's frame.
							s.elapsed = spawnIndex4 % 2;
							bullets.add(s);
						}
					}
				} else if (!GameState2.paused) {
					spawnIndex4++;
					// The horizontal reach scales with `hitPoints`. For example, `hitPoints` 1
					// gives 140 plus `nextInt(20)`.
					int dx = 140 * hitPoints + RandomUtil.nextInt(20);
					int dy = RandomUtil.nextInt(80);
					Mover shot = new Mover();
					int savedY = posY;
					posY += RandomUtil.nextInt(15);
					Mover s = fitSize(dx, dy, shot);
					posY = savedY;
					s.originX = 0;
					if ((state == 220) || (state == 293)) {
						s.tolerance = 5;
					}
					s.elapsed = spawnIndex4 % 2;
					bullets.add(s);
				}
			}
		}
		// Waiting for `particles` to empty lets the last trails fade before the reset. The
		// target's turn is cleared first.
		if (age >= scale && particles.size() == 0) {
			if (!isTargetDead(1)) {
				target.turn = 0;
			}
			onReset();
		}
		for (int i = 0; i < particles.size(); i++) {
			Particle s = (Particle) particles.get(i);
			s.age++;
			if (s.age >= deathSprite.lifetime) {
				// After removing by object, `i--` keeps the loop on the element that shifted into
				// this slot.
				particles.remove(s);
				i--;
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Mover s = (Mover) bullets.get(i);
			// Each advance leaves one particle at the shot's new position, which forms the trail.
			s.advance();
			Particle p = new Particle(s.x, s.y);
			p.frame = s.elapsed;
			particles.add(p);
			// `moves` equals `originY` on exactly one update, so the impact effects play once per
			// aimed shot, on arrival.
			if ((s.moves == s.originY) && (s.originX == 1)) {
				WorldScreen.playEffect((short) 35, 0, s.x, s.y, facing, owner);
				int variant = 7;
				// State 293 swaps effect 108 to variant 0 from 7.
				if (state == 293) {
					variant = 0;
				}
				WorldScreen.playEffect((short) 108, variant, s.x, s.y, facing, owner);
			}
			if (s.moves >= (s.originY + s.tolerance)) {
				bullets.remove(s);
				i--;
			}
		}
	}

	/**
	 * Same timeline and ending as `updateSummonedShotCombo`, but each volley fires a mirrored
	 * pair. The second shot of each pair uses `-dx`, and the two shots get opposite `kind` values
	 * chosen by facing. Here `elapsed` cycles mod 4 and trail particles also copy `kind`.
	 */
	private void updateSummonedShotPairs() {
		if (age == 4) {
			setRandomTarget(5, 5, 10, true);
		}
		if ((age >= 6) && (age <= scale)) {
			if (!isTargetDead(1)) {
				if (RandomUtil.nextRoll(2) == 0) {
					target.turn = RandomUtil.nextInt(2);
					turnRate = target.turn;
				}
			}
			if (age % 3 == 0) {
				if (soundOn) {
					float volume = Sound.volume;
					Sound.play();
				}
				if (spawnIndex4 < controller.size()) {
					SpriteData spriteData = (SpriteData) controller.get(spawnIndex4);
					spawnIndex4++;
					if (spriteData != null) {
						Actor2 shotData = Actor2.lookup((int) spriteData.kind, spriteData.level);
						if (shotData != null) {
							int dx = shotData.x - posX;
							int dy = shotData.y - (target.height / 2) - posY;
							Mover shot = new Mover();
							int savedY = posY;
							// shift the launch height by a random amount for this shot only
							posY += RandomUtil.nextInt(15);
							Mover s = fitSize(dx, dy, shot);
							posY = savedY;
							s.originX = 1;
							s.tolerance = 0;
							// In this pattern every aimed shot lingers 5 moves after arrival,
							// whatever the state.
							s.tolerance = 5;
							s.elapsed = spawnIndex4 % 4;
							if (facing == 2) {
								s.kind = 2;
							} else {
								s.kind = 0;
							}
							bullets.add(s);
							// The mirror shot is fitted after `posY` was restored, so it launches
							// from the unshifted height.
							s = fitSize(-dx, dy, new Mover());
							s.originX = 1;
							s.tolerance = 5;
							s.elapsed = spawnIndex4 % 4;
							if (facing == 2) {
								s.kind = 0;
							} else {
								s.kind = 2;
							}
							bullets.add(s);
						}
					}
				} else if (!GameState2.paused) {
					spawnIndex4++;
					int dx = 140 * hitPoints + RandomUtil.nextInt(20);
					int dy = RandomUtil.nextInt(80);
					Mover shot = new Mover();
					int savedY = posY;
					posY += RandomUtil.nextInt(15);
					Mover s = fitSize(dx, dy, shot);
					posY = savedY;
					s.originX = 0;
					s.tolerance = 5;
					s.elapsed = spawnIndex4 % 4;
					if (facing == 2) {
						s.kind = 2;
					} else {
						s.kind = 0;
					}
					bullets.add(s);
					Mover pair = new Mover();
					pair.originX = 0;
					pair.tolerance = 5;
					pair.elapsed = spawnIndex4 % 4;
					// As with the aimed pair, the mirror is fitted after `posY` was restored on
					// the previous lines.
					s = fitSize(-dx, dy, pair);
					if (facing == 2) {
						s.kind = 0;
					} else {
						s.kind = 2;
					}
					bullets.add(s);
				}
			}
		}
		if (age >= scale && particles.size() == 0) {
			if (!isTargetDead(1)) {
				target.turn = 0;
			}
			onReset();
		}
		for (int i = 0; i < particles.size(); i++) {
			Particle s = (Particle) particles.get(i);
			s.age++;
			if (s.age >= deathSprite.lifetime) {
				particles.remove(s);
				i--;
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Mover s = (Mover) bullets.get(i);
			s.advance();
			Particle p = new Particle(s.x, s.y);
			p.frame = s.elapsed;
			p.kind = s.kind;
			particles.add(p);
			if ((s.moves == s.originY) && (s.originX == 1)) {
				WorldScreen.playEffect((short) 35, 0, s.x, s.y, facing, owner);
				// Unlike the single combo, effect 108 always uses variant 0 here.
				WorldScreen.playEffect((short) 108, 0, s.x, s.y, facing, owner);
			}
			if (s.moves >= (s.originY + s.tolerance)) {
				bullets.remove(s);
				i--;
			}
		}
	}

	/**
	 * Steps Movers already held in `bullets` with staggered starts: bullet i first moves once `age
	 * > 3 + 4*i`, so index 2 starts at age 12. Removal shifts later bullets down, which lowers
	 * their start threshold and makes the next one index 0.
	 */
	private void updateRowProjectiles() {
		if ((age >= 3) && (soundOn)) {
			float volume = Sound.volume;
			Sound.play();
		}
		Mover m;
		for (int i = 0; i < bullets.size(); i++) {
			if (age > (3 + (i << 2))) {
				m = (Mover) bullets.get(i);
				m.advance();
				// Only the current index-0 bullet plays the arrival effects, on the update where
				// it arrives.
				if (((i == 0) & (m.moves == m.originY))) {
					WorldScreen.playEffect((short) 19, 0, m.targetX, m.targetY, facing, owner);
					WorldScreen.playEffect((short) 108, 8, m.targetX, m.targetY, facing, owner);
				}
				// A bullet stays 15 moves past arrival, then leaves the list.
				if (m.moves >= (m.originY + 15)) {
					bullets.removeAt(i);
					i--;
				}
			}
		}
		// The attack finishes only after `scale` is reached and every bullet is gone, ending with
		// effect 1 at `limitX, limitY`.
		if (age >= scale && bullets.size() == 0) {
			WorldScreen.playEffect((short) 1, 0, limitX, limitY, facing, owner);
			onReset();
		}
	}

	/**
	 * Fires three bullets from a point `30 * hitPoints` ahead of `posX`: two at dy -8 and +8 on
	 * age 2, and one level shot on age 4. Each is dropped 25 moves after arrival, and the attack
	 * ends once all are gone and `age >= scale`.
	 */
	private void updateTripleProjectiles() {
		if ((age >= 2) && (soundOn)) {
			float volume = Sound.volume;
			Sound.play();
		}
		// Recomputed every frame, so `dx` always equals `30 * hitPoints`. For example, `hitPoints`
		// -1 gives -30.
		savedX2 = posX + (30 * hitPoints);
		int dx = savedX2 - posX;
		if (age == 2) {
			bullets.add(fitSizeAt(dx, -8, new Mover(), savedX2, posY, limitX, limitY));
			bullets.add(fitSizeAt(dx, 8, new Mover(), savedX2, posY, limitX, limitY));
		}
		if (age == 4) {
			bullets.add(fitSizeAt(dx, 0, new Mover(), savedX2, posY, limitX, limitY));
		}
		Mover s;
		for (int i = 0; i < bullets.size(); i++) {
			s = (Mover) bullets.get(i);
			s.advance();
			// Only the current first bullet triggers the arrival effects. After it is removed, the
			// next bullet takes index 0.
			if (((i == 0) & (s.moves == s.originY))) {
				WorldScreen.playEffect((short) 123, 3, s.targetX, s.targetY, facing, owner);
				WorldScreen.playEffect((short) 108, 3, s.targetX, s.targetY, facing, owner);
			}
			if (s.moves >= (s.originY + 25)) {
				bullets.removeAt(i);
				i--;
			}
		}
		if (age >= scale && bullets.size() == 0) {
			WorldScreen.playEffect((short) 1, 0, limitX, limitY, facing, owner);
			onReset();
		}
	}

	/**
	 * Five-shot fan from the same launch point as the triple pattern: dy ±14 on age 2, ±8 on age
	 * 4, and 0 on age 6. Lifetime and ending rules are the same.
	 */
	private void updateSpreadProjectiles() {
		if ((age >= 2) && (soundOn)) {
			float volume = Sound.volume;
			Sound.play();
		}
		savedX2 = posX + (30 * hitPoints);
		int dx = savedX2 - posX;
		if (age == 2) {
			bullets.add(fitSizeAt(dx, -14, new Mover(), savedX2, posY, limitX, limitY));
			bullets.add(fitSizeAt(dx, 14, new Mover(), savedX2, posY, limitX, limitY));
		}
		if (age == 4) {
			bullets.add(fitSizeAt(dx, -8, new Mover(), savedX2, posY, limitX, limitY));
			bullets.add(fitSizeAt(dx, 8, new Mover(), savedX2, posY, limitX, limitY));
		}
		if (age == 6) {
			bullets.add(fitSizeAt(dx, 0, new Mover(), savedX2, posY, limitX, limitY));
		}
		Mover s;
		for (int i = 0; i < bullets.size(); i++) {
			s = (Mover) bullets.get(i);
			s.advance();
			if (((i == 0) & (s.moves == s.originY))) {
				WorldScreen.playEffect((short) 19, 0, s.targetX, s.targetY, facing, owner);
				WorldScreen.playEffect((short) 108, 7, s.targetX, s.targetY, facing, owner);
			}
			if (s.moves >= (s.originY + 25)) {
				bullets.removeAt(i);
				i--;
			}
		}
		if (age >= scale && bullets.size() == 0) {
			WorldScreen.playEffect((short) 1, 0, limitX, limitY, facing, owner);
			onReset();
		}
	}

	/**
	 * `bullets` holds falling Particles moved by their velocity each frame. When a drop reaches y
	 * 40 it is either re-initialised by `initParticle` and spawns a splash, or discarded if its
	 * index is at or above `burstIndex`. Unlike the projectile patterns, the reset doesn't wait
	 * for either list to empty.
	 */
	private void updateRainCascade() {
		if ((age >= 4) && (soundOn)) {
			float volume = Sound.volume;
			Sound.play();
		}
		if (age == 5) {
			// Fires one effect at `target15`'s mid-height on age 5.
			WorldScreen.playEffect((short) 19, 0, target15.x, target15.y - (target15.height / 2), facing, owner);
		}
		Particle s;
		Particle p;
		for (int i = 0; i < bullets.size(); i++) {
			s = (Particle) bullets.get(i);
			s.x += s.vx;
			s.y += s.vy;
			if (s.y >= 40) {
				if (i >= burstIndex) {
					bullets.removeAt(i);
					i--;
					// Skips the recycle step for the discarded drop. The index was already stepped
					// back.
					continue;
				}
				initParticle(s);
				p = new Particle();
				p.x = RandomUtil.nextInt(40);
				p.y = RandomUtil.nextInt(30);
				p.kind = 5;
				// State 279 gives splashes a random kind from `nextRoll(10)` in place of the fixed
				// 5.
				if (state == 279) {
					p.kind = RandomUtil.nextRoll(10);
				}
				p.frame = 0;
				p.duration = 3;
				particles.add(p);
			}
		}
		for (int i = 0; i < particles.size(); i++) {
			s = (Particle) particles.get(i);
			// Starting from frame 0 with duration 3, a splash is removed on its third update.
			s.frame++;
			if (s.frame >= s.duration) {
				particles.removeAt(i);
				i--;
			}
		}
		if (age >= scale) {
			onReset();
		}
	}

	/**
	 * From age 3 on, advances the first Mover in `bullets` each time through the loop and plays
	 * its effects at age 4. Nothing is removed from `bullets` here, and the reset happens at
	 * `scale` whatever the list holds.
	 */
	private void updateSideSweep() {
		if (age > 2) {
			for (int i = 0; i < bullets.size(); i++) {
				Mover m = (Mover) bullets.get(0);
				m.advance();
				if (age == 4) {
					WorldScreen.playEffect((short) 35, 0, m.targetX, m.targetY, facing, owner);
					WorldScreen.playEffect((short) 108, 5, m.targetX, m.targetY, facing, owner);
				}
			}
		}
		if (age >= scale) {
			WorldScreen.playEffect((short) 1, 0, limitX, limitY, facing, owner);
			onReset();
		}
	}

	/**
	 * Teleport timeline: save `posX` at age 1, vanish at 6, choose a spot `40 * hitPoints` past
	 * `target15` at 15, reappear there facing the other way at 20, and strike at 23. Age 15 must
	 * come before 20, or the target would reappear at the x saved on age 1.
	 */
	private void updateScrollTeleportStrike() {
		if (age == 1) {
			savedX2 = posX;
		}
		if (age == 15) {
			savedX2 = target15.x + (40 * hitPoints);
		}
		if (age == 6) {
			target.teleporting = true;
			WorldScreen.playEffect((short) 80, 0, target.x, posY, facing, owner);
		}
		if (age == 20) {
			target.x = savedX2;
			toggleFacing();
			target.savedFacing = facing;
			WorldScreen.playEffect((short) 80, 0, target.x, posY, facing, owner);
			target.teleporting = false;
		}
		if (age == 23) {
			WorldScreen.playEffect((short) 123, 2, target15.x, posY, facing, owner);
		}
		if (age >= scale) {
			onReset();
		}
	}

	/**
	 * Records a teleport waypoint as a Particle used only for its x and y.
	 */
	private void addBullet(int px, int py) {
		Particle point = new Particle();
		point.x = px;
		point.y = py;
		bullets.add(point);
	}

	/**
	 * Waypoints are added on ages 2, 6, 8, 12, 16 and 20 and read on ages 4, 8, …, 24 at index
	 * `(age-4)/4`. For example, age 12 reads index 2, added on age 8. Each waypoint therefore
	 * exists before it is read. The final reappearance comes at 25, two ages after the strike
	 * effect at 23.
	 */
	private void updateTeleportOrbitStrike() {
		if ((age >= 2) && (age <= 20)) {
			if (age == 2) {
				addBullet(posX, posY);
			}
			if (age == 6) {
				// Orbit points sit 90 units times `hitPoints` to either side of `target15`, 60
				// above or below `posY`.
				addBullet(target15.x + (90 * hitPoints), posY - 60);
			}
			if (age == 8) {
				addBullet(target15.x - (90 * hitPoints), posY - 60);
			}
			if (age == 12) {
				addBullet(target15.x + (90 * hitPoints), posY + 60);
			}
			if (age == 16) {
				addBullet(target15.x - (90 * hitPoints), posY + 60);
			}
			if (age == 20) {
				addBullet(target15.x + (40 * hitPoints), posY);
			}
		}
		if ((age >= 4) && (age <= 25) && ((age - 4) % 4 == 0)) {
			Particle point = (Particle) bullets.get((age - 4) / 4);
			target.teleporting = true;
			WorldScreen.playEffect((short) 80, 0, point.x, point.y, facing, owner);
		}
		if (age == 25) {
			target.x = target15.x + (40 * hitPoints);
			toggleFacing();
			target.savedFacing = facing;
			target.teleporting = false;
			WorldScreen.playEffect((short) 80, 0, target.x, posY, facing, owner);
		}
		if (age == 23) {
			WorldScreen.playEffect((short) 123, 2, target15.x, posY, facing, owner);
		}
		if (age >= scale) {
			onReset();
		}
	}

	/**
	 * Does nothing but the reset check unless `target15` exists and has positive height. Every
	 * fourth age it attacks with slot 0 in state 14 or slot 1 in state 44, and scatters hit
	 * effects over `target15`.
	 */
	private void updateTargetTrackingBurst() {
		if ((target15 != null) && (target15.height > 0)) {
			if ((age == 1) && (soundOn)) {
				float volume = Sound.volume;
				Sound.play();
			}
			if (age % 4 == 0) {
				if (state == 14) {
					attack(0, target15);
				}
				if (!isTargetDead(2)) {
					// The effect y is raised by `nextRange(0, (height/4)*3)`. For a height of 40
					// that is a range from 0 to 30.
					WorldScreen.playEffect((short) 1, 0, target15.x + RandomUtil.nextInt(15), target15.y
							- RandomUtil.nextRange(0, (target15.height / 4) * 3), facing, owner);
					WorldScreen.playEffect((short) 93, 2, target15.x + RandomUtil.nextInt(15), target15.y
							- RandomUtil.nextRange(0, (target15.height / 4) * 3), facing, owner);
				}
				if (state == 44) {
					attack(1, target15);
					if (!isTargetDead(2)) {
						WorldScreen.playEffect((short) 1, 0, target15.x + RandomUtil.nextInt(15), target15.y
								- RandomUtil.nextRange(0, (target15.height / 4) * 3), facing, owner);
					}
					int dx = 25;
					// The horizontal offset is mirrored by facing: facing 0 gives -25.
					if (facing == 0) {
						dx = -25;
					}
					if (!isTargetDead(1)) {
						// For height 60 and lift 0, y works out to `target.y - 40 + 10`, that is
						// 30 above its base.
						WorldScreen.playEffect((short) 35, 0, target.x + dx, target.y - target.lift
								- ((target.height / 3) << 1) + 10, facing, owner);
					}
				}
			}
		}
		if (age >= scale) {
			onReset();
		}
	}

	/**
	 * Lifts the target along a 14-per-age ramp: 14, 28, 42, 56 on ages 1–4, held at 56 through age
	 * 13, then 42, 28, 14, 0 on ages 14–17. Two volleys fire: flashes on ages 5 and 11, summons on
	 * ages 6 and 12. The lift is cleared at the end.
	 */
	private void updateVolleySummon() {
		if (((age == 4) || (age == 10)) && !isTargetDead(1)) {
			WorldScreen.playEffect((short) 30, 0, target.x, target.y - (target.height / 2), 200, facing, owner);
		}
		if ((age > 0) && (age <= 4) && !isTargetDead(1)) {
			// Age 4 gives 56, the same value that is held next, so the lift doesn't jump.
			target.lift = age * 14;
		}
		if ((age >= 5) && (age <= 13) && !isTargetDead(1)) {
			target.lift = 56;
		}
		if ((age >= 14) && (age <= 17) && !isTargetDead(1)) {
			target.lift = (17 - age) * 14;
		}
		if ((age == 5) || (age == 11)) {
			if (soundOn) {
				float volume = Sound.volume;
				Sound.play();
			}
			int dx = 20;
			if (facing == 0) {
				dx = -20;
			}
			if (!isTargetDead(1)) {
				WorldScreen.playEffect((short) 16, 0, posX, target.y - (target.height / 2) - 10 - target.lift, facing,
						owner);
				WorldScreen.playEffect((short) 16, 1, posX + dx, target.y - (target.height / 2) - 10 - target.lift,
						facing, owner);
			}
		}
		if (!isTargetDead(3) && ((age == 6) || (age == 12))) {
			// A fresh random target is chosen before each summon, so the two volleys can hit
			// different actors.
			setRandomTarget(5, 5, 10, true);
			int roll = 0;
			// `roll` is 2 when the target is left of `target15`, otherwise 0, and is passed as a
			// byte to effect 27.
			if (target.x < target15.x) {
				roll = 2;
			}
			int dx = 18;
			if (facing == 0) {
				dx = -18;
			}
			WorldScreen.playEffect((short) 27, 2, target.x + dx, target.y - target.lift - (target.height / 2),
					target15.spriteId, target15.paletteId, (byte) roll, owner);
		}
		if (age >= scale && (bullets.size() == 0)) {
			if (!isTargetDead(1)) {
				target.lift = 0;
			}
			WorldScreen.playEffect((short) 1, 0, limitX, limitY, facing, owner);
			onReset();
		}
	}

	/**
	 * One cycle: warning effect 30 with 300 on age 1, flash pair on age 11, and summon variant 0
	 * on age 12. The target's `lift` is read on age 12 but never set here.
	 */
	private void updateSingleTelegraphedSummon() {
		if ((age == 1) && !isTargetDead(1)) {
			WorldScreen.playEffect((short) 30, 0, target.x, target.y - (target.height / 2), 300, facing, owner);
		}
		if (age == 11) {
			if (soundOn) {
				float volume = Sound.volume;
				Sound.play();
			}
			int dx = 20;
			if (facing == 0) {
				dx = -20;
			}
			if (!isTargetDead(1)) {
				WorldScreen.playEffect((short) 16, 0, posX, target.y - (target.height / 2) - 10, facing, owner);
				WorldScreen.playEffect((short) 16, 1, posX + dx, target.y - (target.height / 2) - 10, facing, owner);
			}
		}
		if (!isTargetDead(3) && (age == 12)) {
			int roll = 0;
			if (target.x < target15.x) {
				roll = 2;
			}
			int dx = 18;
			if (facing == 0) {
				dx = -18;
			}
			WorldScreen.playEffect((short) 27, 0, target.x + dx, target.y - target.lift - (target.height / 2),
					target15.spriteId, target15.paletteId, (byte) roll, owner);
		}
		if (age >= scale && (bullets.size() == 0)) {
			WorldScreen.playEffect((short) 1, 0, limitX, limitY, facing, owner);
			onReset();
		}
	}

	/**
	 * Warning at the top of the target on age 7. Two flash-and-summon cycles on ages 4/5 and
	 * 16/17, using summon variant 1.
	 */
	private void updateDoorBeamBurst() {
		if ((age == 7) && !isTargetDead(1)) {
			WorldScreen.playEffect((short) 30, 0, target.x, target.y - target.height, 250, facing, owner);
		}
		if ((age == 4) || (age == 16)) {
			if (soundOn) {
				float volume = Sound.volume;
				Sound.play();
			}
			if (!isTargetDead(1)) {
				int dx = 20;
				if (facing == 0) {
					dx = -20;
				}
				if (!isTargetDead(1)) {
					WorldScreen.playEffect((short) 16, 0, posX, target.y - (target.height / 2) - 10, facing, owner);
					WorldScreen.playEffect((short) 16, 1, posX + dx, target.y - (target.height / 2) - 10, facing, owner);
				}
			}
		}
		if (!isTargetDead(3) && ((age == 5) || (age == 17))) {
			int roll = 0;
			if (target.x < target15.x) {
				roll = 2;
			}
			int dx = 18;
			if (facing == 0) {
				dx = -18;
			}
			WorldScreen.playEffect((short) 27, 1, target.x + dx, target.y - target.lift - (target.height / 2),
					target15.spriteId, target15.paletteId, (byte) roll, owner);
		}
		if (age >= scale && (bullets.size() == 0)) {
			WorldScreen.playEffect((short) 1, 0, limitX, limitY, facing, owner);
			onReset();
		}
	}

	/**
	 * Three timed hits: slot 0 on ages 5 and 10 with effect 10, and slot 1 on age 15 with effect
	 * 19. Each hit comes with a flash effect 16 offset 20, 30 and 20 ahead by facing. The attack
	 * resets at `scale` without waiting on any list.
	 */
	private void updateRetreatCombo() {
		if (age == 5) {
			if (soundOn) {
				float volume = Sound.volume;
				Sound.play();
			}
			int dx = 20;
			if (facing == 0) {
				dx = -20;
			}
			attack(0, target15);
			if (!isTargetDead(2)) {
				WorldScreen.playEffect((short) 10, 0, target15.x, target15.y - (target15.height / 2), facing, owner);
				WorldScreen.playEffect((short) 93, 0, target15.x, target15.y - (target15.height / 2), facing, owner);
			}
			if (!isTargetDead(1)) {
				// `-10 + 5` places this flash 5 units above the target's mid-height.
				WorldScreen.playEffect((short) 16, 1, posX + dx, target.y - (target.height / 2) - 10 + 5, facing, owner);
			}
		}
		if (age == 10) {
			if (soundOn) {
				float volume = Sound.volume;
				Sound.play();
			}
			int dx = 30;
			if (facing == 0) {
				dx = -30;
			}
			attack(0, target15);
			if (!isTargetDead(2)) {
				WorldScreen.playEffect((short) 10, 0, target15.x, target15.y - (target15.height / 2), facing, owner);
				WorldScreen.playEffect((short) 93, 0, target15.x, target15.y - (target15.height / 2), facing, owner);
			}
			if (!isTargetDead(1)) {
				WorldScreen.playEffect((short) 16, 2, posX + dx, target.y - (target.height / 2) + 5, facing, owner);
			}
		}
		if (age == 15) {
			if (soundOn) {
				float volume = Sound.volume;
				Sound.play();
			}
			int dx = 20;
			if (facing == 0) {
				dx = -20;
			}
			attack(1, target15);
			if (!isTargetDead(2)) {
				WorldScreen.playEffect((short) 19, 0, target15.x, target15.y - (target15.height / 2), facing, owner);
				WorldScreen.playEffect((short) 93, 0, target15.x, target15.y - (target15.height / 2), facing, owner);
			}
			if (!isTargetDead(1)) {
				WorldScreen.playEffect((short) 16, 1, posX + dx, target.y - (target.height / 2) - 10 + 5, facing, owner);
			}
		}
		if (age >= scale) {
			onReset();
		}
	}
}
