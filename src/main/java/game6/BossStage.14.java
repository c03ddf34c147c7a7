/*
 * Drives a boss's per-tick attack scripts. Each update method reads the shared tick counter, plays
 * sounds and places WorldScreen effects on fixed ticks, and moves the target and target9 actors.
 * Each calls onFinish once tick reaches scale or isTargetDown reports the target down. The four
 * attack phases advance Steering objects in projectiles that travel to target9, stop there and are
 * culled a few ticks later. The spread and burst updates instead fill particles with emitter
 * points and, from tick 18, fire a volley every third tick, aimed at actors taken in order from
 * path via spawnIndex, or at random points once path is used up; index selects variants inside
 * each method.
 */
package game6;

// Boss attack-phase scripts and the spread and burst shot updates, which spawn effects, steer
// projectiles and move particles.
public final class BossStage extends MovableEntity {

    // constants
    private static final int PHASE_VARIANT_E       = 273;
    /**
     * Together with PHASE_VARIANT_E above, these values are compared against index to pick
     * variants: PHASE_VARIANT_E adds emitters and uses shot kind 5, PHASE_SIMULTANEOUS_C changes
     * projectile lift and effect direction, PHASE_INTERCEPT_B switches spread shots to kind 3.
     */
    private static final int PHASE_SIMULTANEOUS_C  = 183;
    private static final int PHASE_INTERCEPT_B     = 182;


    /**
     * Gates every playSound call in these scripts; effects and movement run either way.
     */
    private boolean soundEnabled;
    private Actor target9;
    /**
     * Altitude added to target9 per hop tick: set to 12 when the hop starts and cut by 2 each
     * tick, so six ticks add 12+10+8+6+4+2 = 42.
     */
    private int bounceStep;
    /**
     * Next path entry for aimed volleys; it only increases here, and once it reaches path.size()
     * the volleys become random.
     */
    private int spawnIndex;

    /**
     * Live shots; the spread and burst updates wait for this list to empty before they finish.
     */
    private ObjectList projectiles;
    /**
     * Emitter points added on fixed ticks; each one becomes an extra shot origin beside the
     * target.
     */
    private ObjectList particles;

	/**
	 * Runs while tick < scale and the target is not down at level 3. Effect pairs land on ticks 5,
	 * 10, 22, 37, 42 and 47, the target9 hop runs ticks 21 to 26, and the single projectile
	 * launches at tick 22.
	 */
	private void updateAttackPhaseA() {
		if (tick < scale && !isTargetDown(3)) {
			// k-- after a removal keeps the loop from skipping the entry that shifts into slot k.
			for (int k = 0; k < projectiles.size(); k++) {
	            Steering steer;
	            (steer = (Steering) projectiles.get(k)).advance();
				// One tick past anchorY the projectile stops and snaps onto target9; it stays
				// there until ticks exceeds anchorY + 10.
				if (steer.ticks == steer.anchorY + 1) {
					steer.vx = 0;
					steer.vy = 0;
					steer.x = target9.x;
					steer.y = target9.y;
				}
				if (steer.ticks > steer.anchorY + 10) {
					projectiles.remove(steer);
					k--;
				}
			}
			if (tick <= scale) {
				if (tick == 21)
					bounceStep = 12;
				// Hop of target9 over ticks 21 to 26, raising it by 42 in total.
				if (tick >= 21 && tick <= 26) {
					target9.altitude += bounceStep;
					bounceStep -= 2;
				}
				// After the hop, each tick pins target to target9's y with fixed altitudes 40 and
				// 45 and no horizontal speed.
				if (tick > 26) {
					bounceStep = 0;
					applyAction(-1, target9);
					target.y = target9.y;
					target.velocityX = 0;
					target.altitude = 40;
					target9.altitude = 45;
				} else if (tick == 24) {
					applyAction(-1, target9);
					// At tick 24 target gets a quarter of the gap to a point 10 beside target9 as
					// velocity; e.g. target9.x 100, target.x 60, facing 1: (90 - 60) / 4 = 7.
					int targetX = target9.x - 10;
					if (facing == 0)
						targetX = target9.x + 10;
					int diff = targetX - target.x;
					target.velocityX = diff / 4;
				} else if (tick >= 22)
					applyAction(-1, target9);
			}
			// Only the tick-5 pass applies action 0. The second effect sits 20 units to the side
			// set by facing (-20 when facing is 0) and 5 above mid height, since -10 + 5 = -5.
			if (tick == 5 || tick == 37) {
				if (soundEnabled) {
					float volume = Settings2.volume;
					Settings2.playSound();
				}
				randomizeWobble(5, 5, 10, true);
				if (tick == 5)
					applyAction(0, target9);
				int off = 20;
				if (facing == 0)
					off = -20;
				WorldScreen.addEffect((short) 10, 0, target9.x, target9.y - target9.altitude - target9.height / 2, facing, owner);
				WorldScreen.addEffect((short) 16, 1, (target.x + off), target.y - target.altitude - target.height / 2 - 10 + 5, facing, owner);
			}
			// Wider 30-unit offset and effect variant 2 at mid height; only tick 10 applies action
			// 0.
			if (tick == 10 || tick == 42) {
				if (soundEnabled) {
					float volume = Settings2.volume;
					Settings2.playSound();
				}
				if (tick == 10)
					applyAction(0, target9);
				int off = 30;
				if (facing == 0)
					off = -30;
				WorldScreen.addEffect((short) 10, 0, target9.x, target9.y - target9.altitude - target9.height / 2, facing, owner);
				WorldScreen.addEffect((short) 16, 2, (target.x + off), target.y - target.altitude - target.height / 2 + 5, facing, owner);
			}
			// Final pair uses effect 19 on target9 and applies no action.
			if (tick == 47) {
				if (soundEnabled) {
					float volume = Settings2.volume;
					Settings2.playSound();
				}
				int off = 20;
				if (facing == 0)
					off = -20;
				WorldScreen.addEffect((short) 19, 0, target9.x, target9.y - target9.altitude - target9.height / 2, facing, owner);
				WorldScreen.addEffect((short) 16, 1, (target.x + off), target.y - target.altitude - target.height / 2 - 10 + 5, facing, owner);
			}
			// This addEffect call passes an extra 300 argument before facing.
			if (tick == 12)
				WorldScreen.addEffect((short) 30, 0, target.x, target.y - target.height / 2, 300, facing, owner);
			// Sound plays twice here. The side effect is placed from posX rather than target.x,
			// and the projectile is built by fitScale from the vector between posX, posY and
			// target9.
			if (tick == 22) {
				if (soundEnabled) {
					float volume = Settings2.volume;
					Settings2.playSound();
					float volume2 = Settings2.volume;
					Settings2.playSound();
				}
				randomizeWobble(5, 5, 10, true);
				int off = 20;
				if (facing == 0)
					off = -20;
				applyAction(0, target9);
				WorldScreen.addEffect((short) 19, 0, target9.x, target9.y - target9.altitude - target9.height / 2, facing, owner);
				WorldScreen.addEffect((short) 16, 1, (posX + off), target.y - target.altitude - target.height / 2 - 10 + 5, facing, owner);
				Steering steer = fitScale(target9.x - posX, target9.y - posY, new Steering());
				projectiles.add(steer);
			}
		} else {
			// Unless the target is down at level 1, its speed and altitude are cleared before
			// onFinish.
			if (!isTargetDown(1)) {
				target.velocityX = 0;
				target.altitude = 0;
			}
            onFinish();
		}
	}

	/**
	 * Same structure as updateAttackPhaseA compressed into ticks 1 to 14: launch at tick 1, hop
	 * over ticks 1 to 6, effect pairs at ticks 8 and 12. For PHASE_SIMULTANEOUS_C or 215 the
	 * projectile rises by 4 per tick after arriving and lives two ticks longer.
	 */
	private void updateAttackPhaseB() {
		if (tick < scale && !isTargetDown(3)) {
			for (int k = 0; k < projectiles.size(); k++) {
	            Steering steer;
	            (steer = (Steering) projectiles.get(k)).advance();
				if (steer.ticks == steer.anchorY + 1) {
					steer.vx = 0;
					steer.vy = 0;
					if (index == PHASE_SIMULTANEOUS_C || index == 215)
						steer.vy = -4;
					steer.x = target9.x;
					steer.y = target9.y;
				}
				// Removal happens at anchorY + 8 for the rising variants and at anchorY + 6
				// otherwise.
				if (index == PHASE_SIMULTANEOUS_C || index == 215) {
					if (steer.ticks > steer.anchorY + 7) {
						projectiles.remove(steer);
						k--;
					}
				} else {
					if (steer.ticks > steer.anchorY + 5) {
						projectiles.remove(steer);
						k--;
					}
				}
			}
			if (tick <= 14) {
				if (tick == 1)
					bounceStep = 12;
				if (tick > 0 && tick <= 6) {
					target9.altitude += bounceStep;
					bounceStep -= 2;
				}
				if (tick > 6) {
					bounceStep = 0;
					applyAction(-1, target9);
					target.y = target9.y;
					target.velocityX = 0;
					target.altitude = 40;
					target9.altitude = 45;
				} else if (tick == 4) {
					applyAction(-1, target9);
					int targetX = target9.x - 10;
					if (facing == 0)
						targetX = target9.x + 10;
					int diff = targetX - target.x;
					target.velocityX = diff / 4;
				} else if (tick >= 2)
					applyAction(-1, target9);
			}
			if (tick == 8 || tick == 12) {
				if (soundEnabled) {
					float volume = Settings2.volume;
					Settings2.playSound();
				}
				randomizeWobble(5, 5, 10, true);
				applyAction(1, target9);
				int off = 20;
				if (facing == 0)
					off = -20;
				// PHASE_SIMULTANEOUS_C passes -1 as effect 16's variant; index 215 draws effect
				// 135 instead, with a y offset of 0 rather than -5.
				int dir = 1;
				if (index == PHASE_SIMULTANEOUS_C)
					dir = -1;
				WorldScreen.addEffect((short) 10, 0, target9.x, target9.y - target9.altitude - target9.height / 2, facing, owner);
				WorldScreen.addEffect((short) 108, 2, (target.x + off), target.y - target.altitude - target.height / 2 - 10 + 5, facing, owner);
				if (index == 215)
					WorldScreen.addEffect((short) 135, 0, (target.x + off), target.y - target.altitude - target.height / 2 - 5 + 5, facing, owner);
				else
					WorldScreen.addEffect((short) 16, dir, (target.x + off), target.y - target.altitude - target.height / 2 - 10 + 5, facing, owner);
			}
			if (tick == 1) {
				Steering steer = fitScale(target9.x - posX, target9.y - posY, new Steering());
				projectiles.add(steer);
			}
		} else {
			if (!isTargetDown(1)) {
				target.velocityX = 0;
				target.altitude = 0;
			}
            onFinish();
		}
	}

	/**
	 * Like updateAttackPhaseB without the sideways pull at tick 4: the projectile starts on
	 * target9, then stops horizontally and rises by 4 per tick until ticks exceeds anchorY + 7.
	 * Effect 170 is placed 22 below the target's y, and the ending also clears airborne.
	 */
	private void updateAttackPhaseC() {
		if (tick < scale && !isTargetDown(3)) {
			for (int k = 0; k < projectiles.size(); k++) {
	            Steering steer;
	            (steer = (Steering) projectiles.get(k)).advance();
				if (steer.ticks == steer.anchorY + 1) {
					steer.vx = 0;
					steer.vy = -4;
				}
				if (steer.ticks > steer.anchorY + 7) {
					projectiles.remove(steer);
					k--;
				}
			}
			if (tick <= 14) {
				if (tick == 1)
					bounceStep = 12;
				if (tick > 0 && tick <= 6) {
					target9.altitude += bounceStep;
					bounceStep -= 2;
				}
				if (tick > 6) {
					bounceStep = 0;
					applyAction(-1, target9);
					target.y = target9.y;
					target.velocityX = 0;
					target.altitude = 40;
					target9.altitude = 45;
				} else if (tick == 4)
					applyAction(-1, target9);
				else if (tick >= 2)
					applyAction(-1, target9);
			}
			if (tick == 8 || tick == 12) {
				if (soundEnabled) {
					float volume = Settings2.volume;
					Settings2.playSound();
				}
				randomizeWobble(5, 5, 10, true);
				applyAction(1, target9);
				int off = 20;
				if (facing == 0)
					off = -20;
				WorldScreen.addEffect((short) 10, 0, target9.x, target9.y - target9.altitude - target9.height / 2, facing, owner);
				WorldScreen.addEffect((short) 108, 2, (target.x + off), target.y - target.altitude - target.height / 2 - 10 + 5, facing, owner);
			}
			if (tick == 1) {
				// fitScale gets a zero x component, and the start point is then set to target9's
				// position.
				Steering steer = fitScale(0, target9.y - posY, new Steering());
				steer.x = target9.x;
				steer.y = target9.y;
				projectiles.add(steer);
				int off = -5;
				if (facing == 0)
					off = 5;
				WorldScreen.addEffect((short) 170, 0, (target.x + off), target.y + 22, facing, owner);
			}
			// Staggered release: particle k advances only after tick 8 + 4k, so the first moves
			// from tick 9, the second from 13, the third from 17.
			for (int k = 0; k < particles.size(); k++) {
				if (tick > 8 + (k << 2))
					((Steering) particles.get(k)).advance();
			}
		} else {
			if (!isTargetDown(1)) {
				target.velocityX = 0;
				target.altitude = 0;
				target.airborne = false;
			}
            onFinish();
		}
	}

	/**
	 * Identical to updateAttackPhaseC except that effect 181 is placed at launch.
	 */
	private void updateAttackPhaseD() {
		if (tick < scale && !isTargetDown(3)) {
			for (int k = 0; k < projectiles.size(); k++) {
	            Steering steer;
	            (steer = (Steering) projectiles.get(k)).advance();
				if (steer.ticks == steer.anchorY + 1) {
					steer.vx = 0;
					steer.vy = -4;
				}
				if (steer.ticks > steer.anchorY + 7) {
					projectiles.remove(steer);
					k--;
				}
			}
			if (tick <= 14) {
				if (tick == 1)
					bounceStep = 12;
				if (tick > 0 && tick <= 6) {
					target9.altitude += bounceStep;
					bounceStep -= 2;
				}
				if (tick > 6) {
					bounceStep = 0;
					applyAction(-1, target9);
					target.y = target9.y;
					target.velocityX = 0;
					target.altitude = 40;
					target9.altitude = 45;
				} else if (tick == 4)
					applyAction(-1, target9);
				else if (tick >= 2)
					applyAction(-1, target9);
			}
			if (tick == 8 || tick == 12) {
				if (soundEnabled) {
					float volume = Settings2.volume;
					Settings2.playSound();
				}
				randomizeWobble(5, 5, 10, true);
				applyAction(1, target9);
				int off = 20;
				if (facing == 0)
					off = -20;
				WorldScreen.addEffect((short) 10, 0, target9.x, target9.y - target9.altitude - target9.height / 2, facing, owner);
				WorldScreen.addEffect((short) 108, 2, (target.x + off), target.y - target.altitude - target.height / 2 - 10 + 5, facing, owner);
			}
			if (tick == 1) {
				Steering steer = fitScale(0, target9.y - posY, new Steering());
				steer.x = target9.x;
				steer.y = target9.y;
				projectiles.add(steer);
				int off = -5;
				if (facing == 0)
					off = 5;
				WorldScreen.addEffect((short) 181, 0, (target.x + off), target.y + 22, facing, owner);
			}
			for (int k = 0; k < particles.size(); k++) {
				if (tick > 8 + (k << 2))
					((Steering) particles.get(k)).advance();
			}
		} else {
			if (!isTargetDown(1)) {
				target.velocityX = 0;
				target.altitude = 0;
				target.airborne = false;
			}
            onFinish();
		}
	}



	/**
	 * Finishes once tick has reached scale and projectiles is empty, or at once when the target is
	 * down at level 1. Emitters appear at ticks 5, 10 and 15.
	 */
	private void updateSpreadShots() {
		if ((tick >= scale && projectiles.size() == 0) || isTargetDown(1))
            onFinish();
		else {
			// First emitter 30 to one side (-30 when facing is 2); the next two sit 10 the other
			// way, 35 above and 35 below.
			if (tick == 5) {
				int off = 30;
				if (facing == 2)
					off = -30;
				Particle burst = new Particle(target.x + off, target.y);
				particles.add(burst);
			}
			if (tick == 10) {
				int off = -10;
				if (facing == 2)
					off = 10;
				Particle burst = new Particle(target.x + off, target.y - 35);
				particles.add(burst);
			}
			if (tick == 15) {
				int off = -10;
				if (facing == 2)
					off = 10;
				Particle burst = new Particle(target.x + off, target.y + 35);
				particles.add(burst);
			}
			if (tick == 22 || tick == 25)
				if (soundEnabled) {
					float volume = Settings2.volume;
					Settings2.playSound();
				}
			if (tick >= 18) {
				if (tick % 3 == 0) {
					// A null entry, or one that Actor.find cannot resolve, still uses up its slot
					// and fires nothing that volley.
					if (spawnIndex < path.size()) {
						Placement placement = (Placement) path.get(spawnIndex);
						spawnIndex++;
						if (placement != null) {
							Actor unit = Actor.find((int) placement.actorType, placement.actorId);
							if (unit != null) {
								// side is 2 when the unit has a larger x than the target, else 0,
								// and is passed where the random branch passes facing.
								int side = 0;
								if (target.x < unit.x)
									side = 2;
								int dx = 12;
								if (facing == 0)
									dx = -12;
								int kind = 2;
								if (index == PHASE_INTERCEPT_B)
									kind = 3;
								// Muzzle height doubles height / 3, e.g. height 60 gives 40, so
								// the shot starts at y - altitude - 30.
								WorldScreen.addEffect((short) 13, kind, (target.x + dx), target.y - target.altitude - ((target.height / 3) << 1) + 10, (unit.centerX), (unit.centerY), (byte) side, owner);
								// Each emitter fires from 20 further along (+20 when facing is 2)
								// at mid height, toward the same unit centre.
								for (int j = 0; j < particles.size(); j++) {
									Particle p = (Particle) particles.get(j);
									int dy = -20;
									if (facing == 2)
										dy = 20;
									WorldScreen.addEffect((short) 13, kind, (p.x + dx + dy), p.y - target.height / 2, (unit.centerX), (unit.centerY), (byte) side, owner);
								}
							}
						}
					} else {
						// Each origin fires with one chance in three, toward a point stateTime *
						// 120 ahead, jittered by randomOffset(20) across and randomOffset(80)
						// vertically.
						int dx = 12;
						if (facing == 0)
							dx = -12;
						int kind = 0;
						if (index == PHASE_INTERCEPT_B)
							kind = 3;
						if (MathUtil.randomInt(3) == 0) {
							int rx = (target.x + dx + (stateTime * 120) + MathUtil.randomOffset(20));
							int ry = (target.y - target.altitude - ((target.height / 3) << 1) + 10 - target.height / 2 + MathUtil.randomOffset(80));
							WorldScreen.addEffect((short) 13, kind, (target.x + dx), target.y - target.altitude - ((target.height / 3) << 1) + 10, rx, ry, facing, owner);
						}
						for (int j = 0; j < particles.size(); j++) {
							Particle p = (Particle) particles.get(j);
							if (MathUtil.randomInt(3) == 0) {
								int off = -20;
								if (facing == 2)
									off = 20;
								int rx = (p.x + dx + off + (stateTime * 120) + MathUtil.randomOffset(20));
								int ry = (p.y - target.height / 2 + MathUtil.randomOffset(80));
								WorldScreen.addEffect((short) 13, kind, (p.x + dx + off), p.y - target.height / 2, rx, ry, facing, owner);
							}
						}
					}
				}
				// The shake runs on every tick from 18, not only on firing ticks.
				randomizeWobble(15, 5, 10, true);
			}
			// Emitters only age; nothing in this method removes them.
			for (int k = 0; k < particles.size(); k++)
				((Particle) particles.get(k)).age++;
			// Each entry ages by one per tick and drops out at age 3; k-- keeps the index on the
			// entry that slides down.
			for (int k = 0; k < projectiles.size(); k++) {
				Particle p = (Particle) projectiles.get(k);
				Particle q = p;
				p.age++;
				if (q.age >= 3) {
					projectiles.remove(q);
					k--;
				}
			}
		}
	}

	/**
	 * Like updateSpreadShots, but the target lifts off first and lands at the end, and
	 * PHASE_VARIANT_E adds symmetric emitter pairs at 45 and 90 above and below. Shot kind is 4,
	 * or 5 for that variant.
	 */
	private void updateBurstShots() {
		if ((tick >= scale && projectiles.size() == 0) || isTargetDown(1))
            onFinish();
		else {
			// Lift: pushed along x at -(stateTime * 7) while altitude grows by 20 - 3 * tick, e.g.
			// ticks 1 to 3 add 17, 14 and 11. It holds at 60, then from scale - 3 is divided by 3
			// until at most 10 and zeroed: 60, 20, 6, 0.
			if (tick < 4) {
				target.velocityX = -(stateTime * 7);
				target.altitude += 20 - tick * 3;
			} else if (tick < scale - 3) {
				target.altitude = 60;
				target.velocityX = 0;
			} else {
				if (target.altitude <= 10)
					target.altitude = 0;
				if (target.altitude != 0)
					target.altitude /= 3;
			}
			if (tick == 5) {
				int off = 40;
				if (facing == 2)
					off = -40;
				// Emitter heights subtract altitude so they follow the raised target; the offset
				// flips side when facing is 2.
				Particle burst = new Particle(target.x + off, target.y - target.altitude);
				particles.add(burst);
			}
			if (index == PHASE_VARIANT_E) {
				if (tick == 10) {
					int off = 15;
					if (facing == 2)
						off = -15;
					Particle burst = new Particle(target.x + off, target.y - target.altitude - 45);
					particles.add(burst);
					burst = new Particle(target.x + off, target.y - target.altitude + 45);
					particles.add(burst);
				}
				if (tick == 15) {
					int off = 40;
					if (facing == 2)
						off = -40;
					Particle burst = new Particle(target.x + off, target.y - target.altitude - 90);
					particles.add(burst);
					burst = new Particle(target.x + off, target.y - target.altitude + 90);
					particles.add(burst);
				}
			} else {
				if (tick == 10) {
					int off = 15;
					if (facing == 2)
						off = -15;
					Particle burst = new Particle(target.x + off, target.y - target.altitude - 45);
					particles.add(burst);
				}
				if (tick == 15) {
					int off = 15;
					if (facing == 2)
						off = -15;
					Particle burst = new Particle(target.x + off, target.y - target.altitude + 45);
					particles.add(burst);
				}
			}
			if (tick == 22 || tick == 25)
				if (soundEnabled) {
					float volume = Settings2.volume;
					Settings2.playSound();
				}
			if (tick >= 18) {
				if (tick % 3 == 0) {
					if (spawnIndex < path.size()) {
						Placement placement = (Placement) path.get(spawnIndex);
						spawnIndex++;
						if (placement != null) {
							Actor unit = Actor.find((int) placement.actorType, placement.actorId);
							if (unit != null) {
								int side = 0;
								if (target.x < unit.x)
									side = 2;
								int dx = 12;
								if (facing == 0)
									dx = -12;
								int kind = 4;
								if (index == PHASE_VARIANT_E)
									kind = 5;
								WorldScreen.addEffect((short) 13, kind, (target.x + dx), target.y - target.altitude - ((target.height / 3) << 1) + 10, (unit.centerX), (unit.centerY), (byte) side, owner);
								for (int j = 0; j < particles.size(); j++) {
									Particle p = (Particle) particles.get(j);
									int dy = -20;
									if (facing == 2)
										dy = 20;
									WorldScreen.addEffect((short) 13, kind, (p.x + dx + dy), p.y - target.height / 2, (unit.centerX), (unit.centerY), (byte) side, owner);
								}
							}
						}
					} else if (!GameState.reducedEffects) {
						int dx = 12;
						if (facing == 0)
							dx = -12;
						int kind = 4;
						if (index == PHASE_VARIANT_E)
							kind = 5;
						if (MathUtil.randomInt(3) == 0) {
							int rx = (target.x + dx + (stateTime * 120) + MathUtil.randomOffset(20));
							int ry = (target.y - target.altitude - ((target.height / 3) << 1) + 10 - target.height / 2 + MathUtil.randomOffset(80));
							WorldScreen.addEffect((short) 13, kind, (target.x + dx), target.y - target.altitude - ((target.height / 3) << 1) + 10, rx, ry, facing, owner);
						}
						for (int j = 0; j < particles.size(); j++) {
							Particle p = (Particle) particles.get(j);
							if (MathUtil.randomInt(3) == 0) {
								int off = -20;
								if (facing == 2)
									off = 20;
								int rx = (p.x + dx + off + (stateTime * 120) + MathUtil.randomOffset(20));
								int ry = (p.y - target.height / 2 + MathUtil.randomOffset(80));
								WorldScreen.addEffect((short) 13, kind, (p.x + dx + off), p.y - target.height / 2, rx, ry, facing, owner);
							}
						}
					}
				}
				randomizeWobble(15, 5, 10, true);
			}
			for (int k = 0; k < particles.size(); k++)
				((Particle) particles.get(k)).age++;
			for (int k = 0; k < projectiles.size(); k++) {
				Particle p = (Particle) projectiles.get(k);
				Particle q = p;
				p.age++;
				if (q.age >= 3) {
					projectiles.remove(q);
					k--;
				}
			}
		}
	}


}
