/*
 * Scripts timed skill animations and hit effects. Each private update routine runs once per tick,
 * reads tickCount, and at fixed ticks spawns effects through GameWorld around `target` and
 * `target11`. The routines share `projectiles` as their working list, `anchorX` as a horizontal
 * reference, and `spawnIndex` as a cursor into SpawnTable. Each routine calls onUpdate once
 * tickCount reaches `zoom`; some also wait for the list to be empty. Steps keyed to ticks above
 * `zoom` are only reached if the caller keeps ticking.
 */
package game8;

public final class Stage2 extends SkillEffect {
	private Actor2 target11;// ataque
	/**
	 * The shown code stores two element types here. The teleport, jump, shot and dash routines
	 * store Particle objects, and the spawn and burst routines store Mover objects. Each routine
	 * casts every element to its own type, so one effect run must not mix routines that use
	 * different types.
	 */
	private Vector projectiles;// projeteis
	private boolean soundEnabled; // tocar som
	/**
	 * Only updateTeleport writes this field in the shown code. The spawn and burst routines place
	 * posX 20 to one side of it on every tick.
	 */
	private int anchorX;// posicao x ancora
	/**
	 * Advances once for each SpawnTable entry consumed, null entries included. This class never
	 * resets it, so each entry is taken at most once per instance.
	 */
	private int spawnIndex; // cursor da lista

	/**
	 * Target hides at tick 6 with a type-80 puff. At tick 20 it moves to anchorX and reappears
	 * with a second puff, and tick 23 adds a type-123 effect on target11.
	 */
	private void updateTeleport() {
		if (tickCount == 1) {
			anchorX = posX;
		}
		if (tickCount == 15) {
			// Overwrites the tick-1 value, so the tick-20 move lands beside target11. For example,
			// with target11.x 200 and direction -1, target lands at 160.
			anchorX = target11.x + 40 * direction;
		}
		if (tickCount == 6) {
			target.hidden = true;
			GameWorld.spawnProjectileSimple((short) 80, 0, target.x, posY,
					facing, owner);
		}
		if (tickCount == 20) {
			// reposiciona o caster no ponto ancora
			target.x = anchorX;
			refreshCaster();
			target.state = facing;
			GameWorld.spawnProjectileSimple((short) 80, 0, target.x, posY,
					facing, owner);
			target.hidden = false;
		}
		if (tickCount == 23) {
			GameWorld.spawnProjectileSimple((short) 123, 2, target11.x, posY,
					facing, owner);
		}
		if (tickCount >= zoom) {
			onUpdate();
		}
	}

	/**
	 * Records a waypoint. updateMultiTeleport reads the waypoints back by index, so insertion
	 * order is playback order.
	 */
	private void addShot(int x, int y) {
		Particle particle = new Particle();
		particle.x = x;
		particle.y = y;
		projectiles.add(particle);
	}

	/**
	 * Records six waypoints around target11. From tick 4 to tick 24 it puffs at the next waypoint
	 * every fourth tick while target stays hidden, and it places target beside target11 at tick
	 * 25.
	 */
	private void updateMultiTeleport() {
		if (tickCount >= 2 && tickCount <= 20) {
			// guarda os pontos por onde o caster passa
			if (tickCount == 2) {
				addShot(posX, posY);
			}
			if (tickCount == 6) {
				addShot(target11.x + 90 * direction, posY - 60);
			}
			if (tickCount == 8) {
				addShot(target11.x - 90 * direction, posY - 60);
			}
			if (tickCount == 12) {
				addShot(target11.x + 90 * direction, posY + 60);
			}
			if (tickCount == 16) {
				addShot(target11.x - 90 * direction, posY + 60);
			}
			if (tickCount == 20) {
				addShot(target11.x + 40 * direction, posY);
			}
		}
		// Ticks 4, 8, 12, 16, 20 and 24 map to indices 0 to 5. For example, tick 12 gives (12-4)/4
		// = 2, the waypoint added at tick 8. Each index is read after it was added, as long as the
		// list held nothing earlier.
		if (tickCount >= 4 && tickCount <= 25 && (tickCount - 4) % 4 == 0) {
			Particle particle = (Particle) projectiles.get((tickCount - 4) / 4);
			target.hidden = true;
			GameWorld.spawnProjectileSimple((short) 80, 0, particle.x,
					particle.y, facing, owner);
		}
		// Tick 25 comes after the last puff at tick 24, so target reappears only once every
		// waypoint has been shown.
		if (tickCount == 25) {
			target.x = target11.x + 40 * direction;
			refreshCaster();
			target.state = facing;
			target.hidden = false;
			GameWorld.spawnProjectileSimple((short) 80, 0, target.x, posY,
					facing, owner);
		}
		// This step runs at tick 23, while target is still hidden, even though it appears after
		// the tick-25 block.
		if (tickCount == 23) {
			GameWorld.spawnProjectileSimple((short) 123, 2, target11.x, posY,
					facing, owner);
		}
		if (tickCount >= zoom) {
			onUpdate();
		}
	}

	/**
	 * Every fourth tick, while target11 exists with positive height, effects appear at a random
	 * point on target11. Flags 14 and 44 add applyAction calls, and 44 also adds a type-35 effect
	 * in front of target.
	 */
	private void updateRepeatedHits() {
		if (target11 != null && target11.height > 0) {
			if (tickCount == 1 && soundEnabled) {
				float factor = Tuning.factor;
				Tuning.noOpB();
			}
			if (tickCount % 4 == 0) {
				if (flags == 14) {
					applyAction(0, target11);
				}
				// Throughout this class, argument 2 guards effects placed on target11, argument 1
				// guards those on target, and argument 3 guards the type-27 effects.
				if (!isInactive(2)) {
					// x gets a random offset from nextInt(15). The y lift is capped at height/4*3,
					// computed left to right: height 80 gives 60, and height 3 gives 0.
					GameWorld.spawnProjectileSimple((short) 1, 0,
							target11.x + RandomUtil.nextInt(15),
							target11.y - RandomUtil.nextIntRange(0,
									target11.height / 4 * 3), facing, owner);
					GameWorld.spawnProjectileSimple((short) 93, 2,
							target11.x + RandomUtil.nextInt(15),
							target11.y - RandomUtil.nextIntRange(0,
									target11.height / 4 * 3), facing, owner);
				}
				if (flags == 44) {
					applyAction(1, target11);
					if (!isInactive(2)) {
						GameWorld.spawnProjectileSimple((short) 1, 0,
								target11.x + RandomUtil.nextInt(15),
								target11.y - RandomUtil.nextIntRange(0,
										target11.height / 4 * 3), facing, owner);
					}
					int offsetX = 25;
					if (facing == 0) {
						offsetX = -25;
					}
					// The y value works out as target.y minus elevation minus (height/3)*2 plus
					// 10. For example, with height 90 and elevation 0 it is target.y - 50.
					if (!isInactive(1)) {
						GameWorld.spawnProjectileSimple((short) 35, 0,
								target.x + offsetX, target.y - target.elevation
										- (target.height / 3 << 1) + 10,
								facing, owner);
					}
				}
			}
		}
		if (tickCount >= zoom) {
			onUpdate();
		}
	}

	/**
	 * Raises target, fires two type-16 shots at ticks 5 and 11 from the raised height, and sends a
	 * type-27 effect with an impact one tick after each shot. The routine finishes on the ground.
	 */
	private void updateJumpAttack() {
		if ((tickCount == 4 || tickCount == 10) && !isInactive(1)) {
			GameWorld.spawnProjectileTimed((short) 30, 0, target.x,
					target.y - target.height / 2, 200, facing, owner);
		}
		// sobe, fica no alto e desce
		if (tickCount > 0 && tickCount <= 4 && !isInactive(1)) {
			// Ticks 1 to 4 give 14, 28, 42, 56, which meets the plateau of 56. Ticks 14 to 17 give
			// 42, 28, 14, 0, so the arc has no jumps.
			target.elevation = tickCount * 14;
		}
		if (tickCount >= 5 && tickCount <= 13 && !isInactive(1)) {
			target.elevation = 56;
		}
		if (tickCount >= 14 && tickCount <= 17 && !isInactive(1)) {
			target.elevation = (17 - tickCount) * 14;
		}
		if (tickCount == 5 || tickCount == 11) {
			if (soundEnabled) {
				float factor = Tuning.factor;
				Tuning.noOpB();
			}
			int offsetX = 20;
			if (facing == 0) {
				offsetX = -20;
			}
			if (!isInactive(1)) {
				GameWorld.spawnProjectileSimple((short) 16, 0, posX,
						target.y - target.height / 2 - 10 - target.elevation,
						facing, owner);
				GameWorld.spawnProjectileSimple((short) 16, 1, posX + offsetX,
						target.y - target.height / 2 - 10 - target.elevation,
						facing, owner);
			}
		}
		if (!isInactive(3) && (tickCount == 6 || tickCount == 12)) {
			triggerImpact(5, 5, 10, true);
			// side is 2 when target is left of target11 and 0 otherwise. It is passed as a byte
			// together with target11's sprite id and frame.
			int side = 0;
			if (target.x < target11.x) {
				side = 2;
			}
			int offsetX = 18;
			if (facing == 0) {
				offsetX = -18;
			}
			GameWorld.spawnProjectileFull((short) 27, 2, target.x + offsetX,
					target.y - target.elevation - target.height / 2,
					target11.spriteId, target11.spriteFrame, (byte) side, owner);
		}
		// Nothing in this routine adds to the list, so the end depends on it already being empty.
		// Elevation is forced to 0 in case zoom comes before tick 17.
		if (tickCount >= zoom && projectiles.size() == 0) {
			if (!isInactive(1)) {
				target.elevation = 0;
			}
			GameWorld.spawnProjectileSimple((short) 1, 0, hitX, hitY, facing,
					owner);
			onUpdate();
		}
	}

	/**
	 * Same pattern as updateJumpAttack, but with one shot at tick 11 and type-27 variant 0 at tick
	 * 12. The shot height ignores elevation.
	 */
	private void updateShotAttack() {
		if (tickCount == 1 && !isInactive(1)) {
			GameWorld.spawnProjectileTimed((short) 30, 0, target.x,
					target.y - target.height / 2, 300, facing, owner);
		}
		if (tickCount == 11) {
			if (soundEnabled) {
				float factor = Tuning.factor;
				Tuning.noOpB();
			}
			int offsetX = 20;
			if (facing == 0) {
				offsetX = -20;
			}
			if (!isInactive(1)) {
				GameWorld.spawnProjectileSimple((short) 16, 0, posX,
						target.y - target.height / 2 - 10, facing, owner);
				GameWorld.spawnProjectileSimple((short) 16, 1, posX + offsetX,
						target.y - target.height / 2 - 10, facing, owner);
			}
		}
		if (!isInactive(3) && tickCount == 12) {
			int side = 0;
			if (target.x < target11.x) {
				side = 2;
			}
			int offsetX = 18;
			if (facing == 0) {
				offsetX = -18;
			}
			GameWorld.spawnProjectileFull((short) 27, 0, target.x + offsetX,
					target.y - target.elevation - target.height / 2,
					target11.spriteId, target11.spriteFrame, (byte) side, owner);
		}
		if (tickCount >= zoom && projectiles.size() == 0) {
			GameWorld.spawnProjectileSimple((short) 1, 0, hitX, hitY, facing,
					owner);
			onUpdate();
		}
	}

	/**
	 * Shots fire at ticks 4 and 16, each followed one tick later by type-27 variant 1. The timed
	 * type-30 effect at tick 7 sits at target's full height rather than half height.
	 */
	private void updateDelayedShot() {
		if (tickCount == 7 && !isInactive(1)) {
			GameWorld.spawnProjectileTimed((short) 30, 0, target.x,
					target.y - target.height, 250, facing, owner);
		}
		if (tickCount == 4 || tickCount == 16) {
			if (soundEnabled) {
				float factor = Tuning.factor;
				Tuning.noOpB();
			}
			if (!isInactive(1)) {
				int offsetX = 20;
				if (facing == 0) {
					offsetX = -20;
				}
				if (!isInactive(1)) {
					GameWorld.spawnProjectileSimple((short) 16, 0, posX,
							target.y - target.height / 2 - 10, facing, owner);
					GameWorld.spawnProjectileSimple((short) 16, 1,
							posX + offsetX, target.y - target.height / 2 - 10,
							facing, owner);
				}
			}
		}
		if (!isInactive(3) && (tickCount == 5 || tickCount == 17)) {
			int side = 0;
			if (target.x < target11.x) {
				side = 2;
			}
			int offsetX = 18;
			if (facing == 0) {
				offsetX = -18;
			}
			GameWorld.spawnProjectileFull((short) 27, 1, target.x + offsetX,
					target.y - target.elevation - target.height / 2,
					target11.spriteId, target11.spriteFrame, (byte) side, owner);
		}
		if (tickCount >= zoom && projectiles.size() == 0) {
			GameWorld.spawnProjectileSimple((short) 1, 0, hitX, hitY, facing,
					owner);
			onUpdate();
		}
	}

	/**
	 * Three hits land at ticks 5, 10 and 15. The first two use applyAction(0) with type 10, and
	 * the last uses applyAction(1) with type 19.
	 */
	private void updateTripleStrike() {
		if (tickCount == 5) {
			if (soundEnabled) {
				float factor = Tuning.factor;
				Tuning.noOpB();
			}
			int offsetX = 20;
			if (facing == 0) {
				offsetX = -20;
			}
			applyAction(0, target11);
			if (!isInactive(2)) {
				GameWorld.spawnProjectileSimple((short) 10, 0, target11.x,
						target11.y - target11.height / 2, facing, owner);
				GameWorld.spawnProjectileSimple((short) 93, 0, target11.x,
						target11.y - target11.height / 2, facing, owner);
			}
			if (!isInactive(1)) {
				// -10 + 5 nets -5 from mid-height. The tick-10 shot instead uses +5 and a 30-pixel
				// offset.
				GameWorld.spawnProjectileSimple((short) 16, 1, posX + offsetX,
						target.y - target.height / 2 - 10 + 5, facing, owner);
			}
		}
		if (tickCount == 10) {
			if (soundEnabled) {
				float factor = Tuning.factor;
				Tuning.noOpB();
			}
			int offsetX = 30;
			if (facing == 0) {
				offsetX = -30;
			}
			applyAction(0, target11);
			if (!isInactive(2)) {
				GameWorld.spawnProjectileSimple((short) 10, 0, target11.x,
						target11.y - target11.height / 2, facing, owner);
				GameWorld.spawnProjectileSimple((short) 93, 0, target11.x,
						target11.y - target11.height / 2, facing, owner);
			}
			if (!isInactive(1)) {
				GameWorld.spawnProjectileSimple((short) 16, 2, posX + offsetX,
						target.y - target.height / 2 + 5, facing, owner);
			}
		}
		if (tickCount == 15) {
			if (soundEnabled) {
				float factor = Tuning.factor;
				Tuning.noOpB();
			}
			int offsetX = 20;
			if (facing == 0) {
				offsetX = -20;
			}
			applyAction(1, target11);
			if (!isInactive(2)) {
				GameWorld.spawnProjectileSimple((short) 19, 0, target11.x,
						target11.y - target11.height / 2, facing, owner);
				GameWorld.spawnProjectileSimple((short) 93, 0, target11.x,
						target11.y - target11.height / 2, facing, owner);
			}
			if (!isInactive(1)) {
				GameWorld.spawnProjectileSimple((short) 16, 1, posX + offsetX,
						target.y - target.height / 2 - 10 + 5, facing, owner);
			}
		}
		if (tickCount >= zoom) {
			onUpdate();
		}
	}

	/**
	 * Dashes target forward for ticks 0 to 6, then stops and hits target11 at tick 7. It ends at
	 * zoom or as soon as isInactive(1) holds.
	 */
	private void updateMovement() {
		// This check runs before the velocity step, so on the ending tick velX is still written
		// afterwards.
		if ((tickCount >= zoom) || isInactive(1)) {
			// finalizar atual
			onUpdate();
			if (target == GameWorld.player) {
				GameWorld.setLoading(false);
			}
		}

		if (tickCount < 7) {
			if (facing == 0) {
				// With moveSpeed 4 and facing 0, velX is -12 for ticks below 7, then 0.
				target.velX = -target.moveSpeed * 3;
			} else {
				target.velX = target.moveSpeed * 3;
			}
		} else {
			target.velX = 0;
		}
		if (tickCount == 7) {
			applyAction(1, target11);

			int offsetX = 20;
			if (facing == 0) {
				offsetX = -20;
			}
			short hitTypeA = 1;

			GameWorld.spawnProjectileSimple((short) hitTypeA, 0,
					target11.x + RandomUtil.nextInt(15),
					target11.y - RandomUtil.nextIntRange(0,
							target11.height / 4 * 3), facing, owner);
			if (soundEnabled) {
				float factor = Tuning.factor;
				Tuning.noOpB();
			}
			GameWorld
					.spawnProjectileSimple(
							(short) 93,
							0,
							target11.x + RandomUtil.nextInt(15),
							target11.y
									- RandomUtil.nextIntRange(0,
											target11.height / 4 * 3),
							facing, owner);

			GameWorld.spawnProjectileSimple((short) 0, 0, target.x + offsetX,
					target.y - target.height / 2 + 2, facing, owner);
		}
	}

	// ------------------------------------------------------------
	// Move + spawn projectiles
	// ------------------------------------------------------------
	private void advanceShots() {
		// While ticks remain and isInactive(1) is false, target dashes for ticks 0 to 5, leaves
		// short-lived trail points and hits target11 at tick 6. Otherwise the routine ends at
		// once.
		if ((tickCount < zoom) && !isInactive(1)) {
			if (tickCount < 6) {

				if (facing == 0) {
					target.velX = -target.moveSpeed * 3;
				} else {
					target.velX = target.moveSpeed * 3;
				}

				// Odd ticks 1, 3 and 5 drop a point half a step behind target. For example, with x
				// 100 and velX 12 the point sits at x 94.
				if (tickCount % 2 == 1) {
					Particle particle = new Particle(target.x - target.velX / 2,
							target.y);
					// adicionar efeito na lista
					projectiles.add(particle);
				}
			} else {
				target.velX = 0;
			}

			for (int i = 0; i < projectiles.size(); i++) {
				Particle particle = (Particle) projectiles.get(i);
				particle.age++;
				// age/2 >= 3 means age >= 6, so each point lasts six calls. i-- revisits the
				// element that shifted into the removed slot.
				if ((particle.age / 2) >= 3) {
					projectiles.remove(particle);
					i--;
				}
			}

			if (tickCount == 6) {

				if (soundEnabled) {
					float factor = Tuning.factor;
					Tuning.noOpB();
				}

				applyAction(2, target11);

				short hitTypeA = (short) (8);

				int offsetX = 20;
				if (facing == 0) {
					offsetX = -20;
				}
				GameWorld.spawnProjectileSimple((short) hitTypeA, 0,
						target11.x, target11.y - target.height / 2, facing,
						owner);

				GameWorld.spawnProjectileSimple((short) 0, 0, target.x + offsetX,
						target.y - target.height / 2 + 2, facing, owner);
			}

		} else {
			// finalizar atual
			onUpdate();
			if (target == GameWorld.player) {
				GameWorld.setLoading(false);
			}
		}
	}

	/**
	 * Sends Movers from beside anchorX toward actors listed in SpawnTable. When a Mover arrives,
	 * it spawns a flag-dependent effect plus a type-93 effect and is dropped.
	 */
	private void updateSpawnedParticles() {
		if (!isInactive(1)) {
			if (target.state == 0) {
				posX = anchorX - 20;
			} else {
				posX = anchorX + 20;
			}
		}

		// For flags 55 or 31, spawning starts at tick 6. Otherwise the `% 3` test first passes at
		// tick 12, so launches fall on ticks 6, 9, 12 and so on, or 12, 15 and so on.
		if (tickCount > 5
				&& ((flags == 55) || (flags == 31) || (tickCount >= 10))) {
			int i = tickCount % 3;
			if ((i == 0) && (tickCount <= zoom)) {
				Actor2 t1;
				// The cursor moves even when the entry is null or no actor matches, so a bad entry
				// is skipped rather than retried.
				if (spawnIndex < SpawnTable.size()) {
					Point3D pnt = (Point3D) SpawnTable.get((spawnIndex));
					spawnIndex++;
					if (pnt != null) {
						if ((t1 = Actor2.find((int) pnt.kind, pnt.flag)) != null) {
							// adiciona o particulas na lista
							int dy = (t1.height / 2);
							// The aim point rises to above the actor's head for these flags. For
							// example, with height 60, dy is 80 instead of 30.
							if ((flags == 56 || flags == 191 || flags == 223)) {
								dy = (t1.height + 20);
							}

							// Passes the offset from (posX, posY) to the aim point, not absolute
							// coordinates.
							Mover proj = fitRect(t1.x - posX, t1.y - dy - posY,
									new Mover());
							proj.target = t1;
							projectiles.add(proj);
						}
					}
				} else if (flags == 223) {
					if (!(GameState.paused)) {
						Mover proj = fitRect(RandomUtil.nextInt(100), -50
								+ RandomUtil.nextInt(60), new Mover());
						projectiles.add(proj);
					}
				}
			}
		}

		for (int i = 0; i < projectiles.size(); i++) {
			Mover particle = (Mover) projectiles.get(i);
			particle.advance();
			// The arrival test compares the Mover's steps with its startY. Once steps reaches
			// startY, the effects below fire and the Mover leaves the list.
			if (particle.steps >= particle.startY) {
				if (soundEnabled) {
					float factor = Tuning.factor;
					Tuning.noOpB();
				}
				if (flags == 31) {
					GameWorld.spawnProjectileSimple((short) 38, 0, particle.x,
							particle.y, facing, owner);
				} else if (flags == 55) {
					GameWorld.spawnProjectileSimple((short) 41, 0, particle.x,
							particle.y, facing, owner);

				} else if (flags == 56 || flags == 191 || flags == 223) {
					if (soundEnabled) {
						float factor = Tuning.factor;
						Tuning.noOpB();
					}
					triggerImpact(5, 5, 10, true);
					short hitTypeA = 39;
					int i1 = 0;

					// The type-39 variant is 0 by default, 1 for flag 191 and 2 for flag 223.
					if (this.flags == 191) {
						i1 = 1;
					} else if (this.flags == 223) {
						i1 = 2;
					}

					// Random fallback Movers have no target and spawn at their own position.
					// Table-driven Movers spawn above their actor, at y minus height minus 20,
					// with its sprite id and frame.
					if (particle.target == null) {
						GameWorld.spawnProjectileSimple((short) hitTypeA, i1,
								particle.x, particle.y, facing, owner);
					} else {
						Actor2 t4 = particle.target;

						int id = t4.spriteId;
						int fraxis = t4.spriteFrame;
						GameWorld.spawnProjectileFull((short) hitTypeA, i1,
								t4.x, t4.y - t4.height - 20, id, fraxis,
								(byte) 0, owner);
					}

				}

				short hitTypeA = (short) (93);
				GameWorld.spawnProjectileSimple((short) hitTypeA, 1,
						particle.x, particle.y, facing, owner);

				projectiles.remove(particle);
				i--;
			}
		}
		// Launches are allowed up to and including tick zoom, so the routine can only finish after
		// zoom and once the last Mover has landed.
		if ((tickCount > zoom) && projectiles.size() == 0) {
			// finalizar atual do ultimo
			onUpdate();
		}
	}

	/**
	 * Launches one Mover straight up at tick 10, then one per tick from tick 10 to tick 19 around
	 * an ellipse above target. Each landing triggers an impact, and the end applies four effects
	 * to every actor found in SpawnTable.
	 */
	private void updateBurst() {
		Mover projectile;
		if (!isInactive(1)) {
			if (target.state == 0) {
				posX = anchorX - 20;
			} else {
				posX = anchorX + 20;
			}
		}

		if (tickCount == 10) {
			int targetY = -(target.height + 50);
			projectile = new Mover();
			projectile = fitRect(0, targetY, projectile);
			projectiles.add(projectile);
		}

		if ((tickCount >= 10) && (tickCount <= 19)) {
			// um projetil por tick, em volta de uma elipse acima do caster
			int targetY = target.height + 50;

			// The angle steps 36 degrees per tick. For example, tick 12 gives angle 72 and x =
			// 100*cos(72)/1000, so the values are treated as thousandths.
			int targetX = (100 * RandomUtil.cos((tickCount - 10) * (360) / (10)) / 1000);
			targetY = -(targetY) + (30 * RandomUtil.sin((tickCount - 10) * (360) / (10)) / 1000);

			projectile = new Mover();

			projectile = fitRectAt((targetX), (targetY), projectile, (posX),
					(posY), (targetX - posX), (targetY - posY));

			projectile.target = target;
			projectiles.add(projectile);
		}

		for (int i = 0; i < projectiles.size(); i++) {
			Mover particle = (Mover) projectiles.get(i);
			particle.advance();
			if (particle.steps >= particle.startY) {
				// remove particulas da lista
				// adiciona novo projectil na posicao
				short hitTypeA = 39;

				if (soundEnabled) {
					float factor = Tuning.factor;
					Tuning.noOpB();
				}
				short hitTypeB = (byte) (93);
				if (soundEnabled) {
					float factor = Tuning.factor;
					Tuning.noOpB();
				}
				triggerImpact(5, 5, 10, true);
				int i1 = 2;
				// Ring Movers carry target and use variant 2. The tick-10 Mover has no target, so
				// it uses variant 3.
				if (particle.target == null) {
					i1 = 3;
				}

				GameWorld.spawnProjectileSimple((short) hitTypeA, i1,
						particle.x, particle.y, facing, owner);

				GameWorld.spawnProjectileSimple((short) hitTypeB, 1,
						particle.x, particle.y, facing, owner);

				projectiles.remove(particle);
				i--;
			}
		}
		if ((tickCount > zoom) && projectiles.size() == 0) {
			// finalizar atual do ultimo
			for (int j = 0; j < SpawnTable.size(); j++) {
				Point3D pnt = (Point3D) SpawnTable.get((j));
				if (pnt == null) {
					continue;
				}
				Actor2 t = Actor2.find((int) pnt.kind, pnt.flag);
				if (t == null) {
					continue;
				}
				GameWorld.spawnProjectileSimple((short) 42, 0, t.x,
						t.y - t.height / 2, facing, t);
				GameWorld.spawnProjectileSimple((short) 41, 0, t.x,
						t.y - t.height / 2, facing, t);
				GameWorld.spawnProjectileSimple((short) 8, 0, t.x,
						t.y - t.height / 2, facing, t);
				GameWorld.spawnProjectileSimple((short) 108, 8, t.x,
						t.y - t.height / 2, facing, t);

			}
			onUpdate();
		}
	}

	/**
	 * Works like updateBurst, but launches two Movers per tick on rings of radius 100 and 150 and
	 * uses their ticks field to pick type 39 or 185 on landing.
	 */
	private void updateDoubleBurst() {
		Mover projectile;

		if (!isInactive(1)) {
			if (target.state == 0) {
				posX = anchorX - 20;
			} else {
				posX = anchorX + 20;
			}
		}

		if (tickCount == 10) {
			int targetY = -(target.height + 50);
			projectile = new Mover();
			projectile = fitRect(0, targetY, projectile);
			projectiles.add(projectile);
		}

		if ((tickCount >= 10) && (tickCount <= 19)) {
			// dois aneis: um interno (ticks 0) e um externo (ticks 1)
			int off = 25;

			int lift = target.height + off;
			int targetX = (100 * RandomUtil.cos((tickCount - 10) * (360) / (10)) / 1000);
			int targetY = -(lift) + (30 * RandomUtil.sin((tickCount - 10) * (360) / (10)) / 1000);

			projectile = new Mover();
			projectile = fitRectAt((targetX), (targetY), projectile, (posX),
					(posY), (targetX - posX), (targetY - posY));
			projectile.target = target;
			projectile.ticks = 0;
			projectiles.add(projectile);

			// The outer lift becomes height + 50, matching updateBurst's single ring. For example,
			// with height 60 the inner lift is 85 and the outer is 110.
			lift += off;
			targetX = (150 * RandomUtil.cos((tickCount - 10) * (360) / (10)) / 1000);
			targetY = -(lift) + (30 * RandomUtil.sin((tickCount - 10) * (360) / (10)) / 1000);
			projectile = new Mover();

			projectile = fitRectAt((targetX), (targetY), projectile, (posX),
					(posY), (targetX - posX), (targetY - posY));
			projectile.ticks = 1;
			projectile.target = target;
			projectiles.add(projectile);
		}

		for (int i = 0; i < projectiles.size(); i++) {
			Mover particle = (Mover) projectiles.get(i);
			particle.advance();
			if (particle.steps >= particle.startY) {
				// remove particulas da lista
				// adiciona novo projectil na posicao
				short hitTypeA = 39;

				if (soundEnabled) {
					float factor = Tuning.factor;
					Tuning.noOpB();
				}

				short hitTypeB = (byte) (93);
				if (soundEnabled) {
					float factor = Tuning.factor;
					Tuning.noOpB();
				}

				triggerImpact(5, 5, 10, true);
				int i1 = 2;
				if (particle.target == null) {
					i1 = 3;
				}

				if (particle.ticks == 0) {
					GameWorld.spawnProjectileSimple((short) hitTypeA, i1,
							particle.x, particle.y, facing, owner);
				} else {
					GameWorld.spawnProjectileSimple((short) 185, i1,
							particle.x, particle.y, facing, owner);
				}

				GameWorld.spawnProjectileSimple((short) hitTypeB, 1,
						particle.x, particle.y, facing, owner);

				projectiles.remove(particle);
				i--;
			}
		}
		// Same finale as updateBurst. Each actor still listed in SpawnTable receives effects 42,
		// 41, 8 and 108.
		if ((tickCount > zoom) && projectiles.size() == 0) {
			for (int j = 0; j < SpawnTable.size(); j++) {
				Point3D pnt = (Point3D) SpawnTable.get((j));
				if (pnt == null) {
					continue;
				}
				Actor2 t = Actor2.find((int) pnt.kind, pnt.flag);
				if (t == null) {
					continue;
				}
				GameWorld.spawnProjectileSimple((short) 42, 0, t.x,
						t.y - t.height / 2, facing, t);
				GameWorld.spawnProjectileSimple((short) 41, 0, t.x,
						t.y - t.height / 2, facing, t);
				GameWorld.spawnProjectileSimple((short) 8, 0, t.x,
						t.y - t.height / 2, facing, t);
				GameWorld.spawnProjectileSimple((short) 108, 8, t.x,
						t.y - t.height / 2, facing, t);

			}
			onUpdate();
		}
	}

	/**
	 * From tick 5 until zoom, every fifth tick hits target11 at a random point. Flag 16 uses
	 * applyAction(0) with type 3, and flag 51 uses applyAction(1) with type 1. A type-93 effect
	 * follows regardless of flag.
	 */
	private void drawPeriodicEffect() {

		if (tickCount == 8) {
			if (soundEnabled) {
				float factor = Tuning.factor;
				Tuning.noOpB();
			}
		}

		if (tickCount >= zoom) {
			// finalizar atual
			// final do efeito
			onUpdate();
		} else if (tickCount > 4) {
			// Sets the hit rhythm to ticks 10, 15 and so on; tick 5 is excluded by the > 4 test
			// above. These early returns skip only effects, because the ending check is in the
			// branch above.
			if (tickCount % 5 != 0) {
				return;
			}
			if (isInactive(2)) {
				return;
			}

			if (flags == 16) {
				applyAction(0, target11);

				short effectType = (byte) (3);

				GameWorld.spawnProjectileSimple((short) effectType, 0,
						target11.x + RandomUtil.nextInt(15),
						target11.y - RandomUtil.nextIntRange(0,
								target11.height / 4 * 3), facing, owner);

			} else if (flags == 51) {
				applyAction(1, target11);

				short effectType = (byte) (1);

				GameWorld.spawnProjectileSimple((short) effectType, 0,
						target11.x + RandomUtil.nextInt(15),
						target11.y - RandomUtil.nextIntRange(0,
								target11.height / 4 * 3), facing, owner);

			}
			// Runs for every flag, including values other than 16 and 51, whenever isInactive(2)
			// is false.
			short effectType = (byte) (93);
			GameWorld.spawnProjectileSimple((short) effectType, 1, target11.x
					+ RandomUtil.nextInt(15), target11.y
					- RandomUtil.nextIntRange(0, target11.height / 4 * 3),
					facing, owner);
		}
	}
}
