/*
 * Runs one tick of a spell's visual effect: update() bumps tickCount, then switches on the
 * inherited mode to that mode's per-tick behaviour. Depending on the mode, a tick moves the effect
 * by its velocity, follows target, steps the effect's own particles list, or spawns follow-up
 * effects and sounds through Effects and SoundEffectFactory. Most modes end by calling onStart()
 * once tickCount reaches zoomDivisor. Others end when their particle list drains, or when
 * GameState.now has moved far enough past startTime4 or startTime. Several modes hand the whole
 * tick to a helper method and return straight after it.
 */
package game7;

public final class SpellEffect extends SteeringActor {
	/**
	 * Picks a sub-behaviour inside modes such as 6, 39, 73/74, 75/78, 102, 113, 127, 128, 132, 183
	 * and 185; each mode reads its own range of values.
	 */
	private byte variant = 0;
	/**
	 * Holds Particle objects in most modes, but modes 7, 96 and 126 store Projectile objects here,
	 * so every cast must match the mode that filled the list.
	 */
	private ObjectList particles = new ObjectList();
	/**
	 * In mode 161 this shortens the opening phase in which velX flips at random, and moves the
	 * burst tick earlier by the same amount.
	 */
	private int animTick = 0;
	/**
	 * In mode 161 this delays the particle burst past tick 20 - animTick.
	 */
	private int cloneIndex;
	/**
	 * The actor this effect sticks to or acts on; most modes that read it check for null first and
	 * fall back to the effect's own position.
	 */
	private Actor target;
	/**
	 * Mode 88 indexes this by tickCount, and mode 119 uses its length as each new particle's
	 * lifetime.
	 */
	private int[] pattern;
	/**
	 * Reference time that time-limited modes subtract from GameState.now.
	 */
	private long startTime4;
	/**
	 * The scale depends on the mode: mode 96 compares it with the raw difference from startTime4,
	 * modes 130, 131, 150 and 152 with that difference divided by 1000, and mode 156 with it
	 * divided by 100.
	 */
	private int duration;
	/**
	 * Fifteen frame indices, each repeated three times, so mode 166 shows every sprite frame for
	 * three ticks.
	 */
	private int[] directionFrames = { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4 };
	/**
	 * Position in directionFrames for mode 166; it runs one past the end of the table before it is
	 * reset.
	 */
	private int currentFrame;

	/**
	 * Advances the effect by exactly one tick; the caller drives it once per game frame, and every
	 * timing below counts those calls.
	 */
	public final void update() {
		// Incremented before the switch, so the first call sees tickCount 1; checks such as
		// tickCount == 1 in modes 41, 62 and 113 fire on that first call.
		tickCount++;
		switch (mode) {
		// Any mode without its own case simply lives for zoomDivisor ticks.
		default:
			if (tickCount >= zoomDivisor) {
				onStart();
			}
			break;

		// These modes draw only from their state and need nothing per tick except the lifetime
		// check.
		case 0:
		case 1:
		case 3:
		case 4:
		case 5:
		case 8:
		case 9:
		case 10:
		case 86:
		case 90:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 2:
		case 34:
		case 45:
		case 46:
		case 52:
		case 53:
		case 57:
		case 58:
		case 61:
		case 63:
		case 64:
		case 65:
		case 66:
		case 68:
		case 71:
		case 77:
		case 80:
		case 81:
		case 82:
		case 89:
		case 91:
		case 92:
		case 100:
		case 109:
		case 118:
		case 121:
		case 122:
		case 123:
		case 124:
		case 125:
		case 133:
		case 134:
		case 136:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 19:
		case 12:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 16:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Particles here move on their own each tick, and the effect ends on its timer even if
		// some are still alive.
		case 107:
		case 60:
			for (int idx = 0; idx < particles.size(); idx++) {
				((Particle) particles.get(idx)).update();
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Only vertical drift; velY is never changed here, so the motion is linear.
		case 18:
		case 14:
			posY += velY;
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// These four modes hand the tick to a helper and then fall through the break, so no
		// lifetime check runs here for them.
		case 85:
			resetWithDelay();
			break;

		case 147:
			emitParticles();
			break;

		case 23:
			updateStun();
			break;

		// Ballistic arc: velocity moves the position, then unitScale is added to velY as gravity.
		// For example, velY -10 with unitScale 2 gives -8, then -6, so the effect rises, stops and
		// falls.
		case 6:
			// Variant 3 also leaves a trail: particles age by one per tick and are dropped once
			// their age reaches tailSprite.limit.
			if (variant == 3) {
				for (int idx = 0; idx < particles.size(); idx++) {
					Particle particle2 = (Particle) particles.get(idx);
					particle2.age++;
					if (particle2.age >= tailSprite.limit) {
						particles.removeAt(idx);
					}
				}

				// A new trail particle is laid every third tick until the timer runs out, and none
				// while the game is paused.
				if (tickCount < zoomDivisor && tickCount % 3 == 0 && !GameState.paused) {
					Particle particle2 = new Particle(posX, posY);
					particles.add(particle2);
				}
			}

			posX += velX;
			posY += velY;
			velY += unitScale;

			// For variant 3 the effect outlives its timer until the trail has fully faded, so the
			// last trail particles are not cut off.
			if (tickCount >= zoomDivisor && (variant != 3 || particles.size() == 0)) {
				if (mode == 128) {
					Effects.spawnEffect((short) 92, 0, posX / 100, posY / 100, facing, lastTarget);
				}
				onStart();
				return;
			}
			break;

		// Particles rise on their own; when one climbs more than 60 above its baseY (-30 + baseY -
		// 30), it jumps back to baseY. For example, with baseY 100 it resets as soon as y drops
		// below 40, so the column loops forever and only onStart elsewhere can end it.
		case 95:
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle = (Particle) particles.get(idx);
				particle.update();
				if (particle.y < -30 + particle.baseY - 30) {
					particle.y = particle.baseY;
				}
			}
			break;

		// Each Projectile flies by its velocity until its own tick count reaches originY, which
		// serves as its flight length. After that it is pinned to target's mid-height.
		case 96:
			for (int idx = 0; idx < particles.size(); idx++) {
				Projectile projectile = (Projectile) particles.get(idx);
				projectile.ticks++;
				if (projectile.ticks < projectile.originY) {
					projectile.x += projectile.velX;
					projectile.y += projectile.velY;
				} else {
					// Pinning happens only while target is non-null; if target is null or dead, or
					// its state becomes 4, the list is cleared and the effect ends right away.
					if (target != null) {
						projectile.velX = 0;
						projectile.velY = 0;
						projectile.x = target.posX;
						projectile.y = target.posY - target.height / 2;
					}
					if (target == null || target.state == 4 || target.isDead()) {
						particles.clear();
						onStart();
					}
				}
			}

			// When the time window closes, each projectile bursts into three effect-4 spawns. y %
			// 2 * 20 gives vertical offsets -20, 0, -20 against horizontal offsets -20, 0, +20,
			// which makes a shallow V around the projectile.
			if (GameState.now - startTime4 >= duration) {
				for (int idx = 0; idx < particles.size(); idx++) {
					Projectile projectile = (Projectile) particles.get(idx);
					for (int y = 0; y < 3; y++) {
						Effects.spawnEffect((short) 4, 0, -20 + projectile.x + y * 20, -20 + projectile.y + y % 2 * 20,
								facing, lastTarget);
					}
				}
				particles.clear();
				onStart();
			}
			break;

		// For its first three ticks (1 to 3) this mode keeps lastTarget's stateTimer at 33 and
		// turns it to the effect's facing.
		case 127:
			if (tickCount < 4) {
				lastTarget.stateTimer = 33;
				lastTarget.facing = facing;
			}
			posX += velX;
			posY += velY;

			// On expiry, variant picks the outcome. At 20 or more it always spawns effect 128.
			// Otherwise, when the last digit is 4, 5, 6, 8 or 9, it tints target: colorA for
			// variants 10 and up, colorB below 10. For example, variant 14 gives colorA. Other
			// digits spawn effect 128 for variants 10 and up and 126 below 10, so variant 12
			// spawns 128 and variant 7 spawns 126.
			if (tickCount >= zoomDivisor) {
				if (variant >= 20) {
					Effects.spawnEffect((short) 128, variant, posX, posY, (byte) 0, target);
				} else {
					if (variant % 10 > 3 && variant % 10 != 7) {
						if (target != null) {
							if (variant >= 10) {
								target.color = Strings.colorA;
							} else {
								target.color = Strings.colorB;
							}
						}
					} else {
						if (variant >= 10) {
							Effects.spawnEffect((short) 128, variant, posX, posY, (byte) 0, target);
						} else {
							Effects.spawnEffect((short) 126, variant, posX, posY, (byte) 0, target);
						}
					}
				}
				onStart();
				return;
			}
			break;

		// Each tick every particle has a one-in-three chance of being re-placed at a small random
		// offset from randSym(3) around the effect, which makes the cluster flicker in place.
		case 140:
		case 167:
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle = (Particle) particles.get(idx);
				if (MathUtil.randBelow(3) == 0) {
					particle.x = posX + MathUtil.randSym(3);
					particle.y = posY + MathUtil.randSym(3);
				}
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// The effect moves freely until posX passes boundaryX. After that it is held on that line
		// and slides down 5 per tick while posY is below boundaryY + 20.
		case 178:
			posX += velX;
			posY += velY;
			if (posX > boundaryX) {
				posX = boundaryX;
				if (posY < boundaryY + 4 * 5) {
					posY += 5;
				}
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Follows target each tick; particles here hold offsets relative to the effect rather than
		// world positions, as their small spawn coordinates show.
		case 111:
			if (target != null) {
				posX = target.posX;
				posY = target.posY;
			}
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle2 = (Particle) particles.get(idx);
				particle2.update();
				// Removal walks idx back one step so the particle that moves into the freed slot
				// is not skipped.
				if (particle2.y < -210) {
					particles.removeAt(idx);
					idx--;
				}
			}
			// On odd ticks three particles start within a random randSym(20) offset of the centre
			// and rise at speeds between 12 and 20 per tick (randRange(12, 20)), each with a
			// random spark frame.
			if (tickCount % 2 == 1) {
				for (int idx = 0; idx < 3; idx++) {
					Particle particle2;
					(particle2 = new Particle(MathUtil.randSym(4 * 5), -5 + MathUtil.randBelow(10))).dy = -MathUtil
							.randRange(12, 12 + 2 * 4);
					particle2.kind = MathUtil.randBelow(sparkSprite.frameCount);
					particles.add(particle2);
				}
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Same arc as mode 6, but positions here are kept at 100 times world scale, so the spawn
		// calls divide by 100.
		case 87:
		case 128:
			posX += velX;
			posY += velY;
			velY += unitScale;
			if (tickCount >= zoomDivisor) {
				// Mode 128 always ends in an impact effect: effect 4 above variant 20, effect 92
				// otherwise.
				if (mode == 128) {
					if (variant > 20) {
						Effects.spawnEffect((short) 4, 0, posX / 100, posY / 100, facing, lastTarget);
						onStart();
						return;
					} else {
						Effects.spawnEffect((short) 92, 0, posX / 100, posY / 100, facing, lastTarget);
					}
				}
				onStart();
				return;
			}
			break;

		// The Projectile objects advance on their own; when one's ticks reach its originY it is
		// removed and sound 1 plays at its target point.
		case 7:
			for (int idx = 0; idx < particles.size(); idx++) {
				Projectile projectile2 = (Projectile) particles.get(idx);
				projectile2.advance();
				if (projectile2.ticks >= projectile2.originY) {
					particles.remove(projectile2);
					SoundEffectFactory.play((short) 1, 0, projectile2.targetX, projectile2.targetY, facing, lastTarget);
					idx--;
				}
			}

			// On ticks 10, 13, 16 and 19 one more projectile is fired at a point 140 units to the
			// side of the effect at the same height. It goes left when currentTarget.heading is 0
			// and right otherwise, and angleToIndex turns the aim angle into the projectile's
			// speed field.
			if (tickCount == 10 || tickCount == 13 || tickCount == 16 || tickCount == 19) {
				boundaryX = posX;
				boundaryX += currentTarget.heading == 0 ? -7 * 20 : 7 * 20;
				boundaryY = posY;
				updateFacing();
				int dx = boundaryX - posX;
				int dy = boundaryY - posY;
				int angle = MathUtil.atan2Index(dx, dy);
				Projectile projectile = new Projectile();
				projectile = aimAt(dx, dy, projectile);
				projectile.speed = angleToIndex(angle);
				particles.add(projectile);
				SoundEffectFactory.play((short) 3, 0, posX, posY, facing, lastTarget);
			}

			// The effect waits for every fired projectile to land, so it can run past zoomDivisor.
			if (tickCount >= zoomDivisor && particles.size() == 0) {
				onStart();
				return;
			}
			break;

		case 11:
			attackChargeUpdate();
			return;

		// Every fifth tick sound 25 plays 28 units in front of lastTarget (mirrored when facing is
		// 0). It plays at lastTarget's lifted position minus two thirds of its height, plus 10:
		// for height 60, (60 / 3) << 1 is 40, so it sits 30 above posY - lift.
		case 33:
			if (tickCount % 5 == 0) {
				int offset = 7 * 4;
				offset = facing == 0 ? -offset : offset;
				SoundEffectFactory.play((short) 25, 2, lastTarget.posX + offset,
						lastTarget.posY - lastTarget.lift - (lastTarget.height / 3 << 1) + 10, facing, lastTarget);
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Sticks to target while it exists, otherwise stays where it last was.
		case 55:
			if (target != null) {
				posX = target.posX;
				posY = target.posY;
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 146:
			for (int idx = 0; idx < particles.size(); idx++) {
				((Particle) particles.get(idx)).update();
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// On ticks 3 and 6 a puff of 4 to 7 particles appears, each living 8 to 11 ticks and
		// rising at 5 to 7 per tick.
		case 104:
		case 101:
			if (tickCount == 3 || tickCount == 6) {
				int count = MathUtil.randRange(4, 7);
				for (int idx = 0; idx < count; idx++) {
					Particle particle3 = new Particle(posX + MathUtil.randSym(20), posY + MathUtil.randSym(10));
					particle3.life = MathUtil.randRange(8, 11);
					particle3.dy = -MathUtil.randRange(5, 7);
					particles.add(particle3);
				}
			}
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle3 = (Particle) particles.get(idx);
				particle3.update();
				// The strict > keeps a particle alive one tick past its life.
				if (particle3.age > particle3.life) {
					particles.remove(particle3);
					idx--;
				}
			}
			if (particles.size() == 0 && tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// The effect holds still for its first 10 ticks, then moves by its velocity.
		case 75:
		case 78:
			if (tickCount > 10) {
				posX += velX;
				posY += velY;
			}
			// Variant 1 emits nothing and variant 0 emits one particle per tick; any other variant
			// emits 1 to 4. Emission runs until zoomDivisor + 10, and each particle falls as dy
			// grows by one per tick.
			if (variant != 1 && tickCount < zoomDivisor + 10) {
				int count = MathUtil.randRange(1, 4);
				count = variant != 0 ? count : 1;
				for (int idx = 0; idx < count; idx++) {
					Particle particle4 = new Particle(posX + MathUtil.randSym(4), posY + MathUtil.randSym(4));
					particle4.kind = MathUtil.randBelow(3);
					particle4.dy = -1 + MathUtil.randBelow(3);
					particle4.dx = MathUtil.randSym(2);
					particle4.life = 8 + MathUtil.randBelow(4);
					particles.add(particle4);
				}
			}
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle4 = (Particle) particles.get(idx);
				particle4.update();
				particle4.dy++;
				if (particle4.age >= particle4.life) {
					particles.remove(particle4);
					idx--;
				}
			}
			// The end waits for both the extended timer and an empty list, so the last sparks
			// finish falling.
			if (tickCount >= zoomDivisor + 10 && particles.size() == 0) {
				onStart();
				return;
			}
			break;

		// onStart is called without returning, so the effect-50 spawns and the target tracking
		// below still run on the ending tick.
		case 28:
			posY += velY;
			if (tickCount >= zoomDivisor) {
				onStart();
			}
			// Effect 50 is spawned on ticks 3, 9 and 15 (tick % 6 == 3 below 16) near the effect.
			if (tickCount % 6 == 3 && tickCount < 16) {
				Effects.spawnEffect((short) 50, 0, posX + MathUtil.randSym(20), posY, facing, lastTarget);
			}
			// Tracking stops once target reaches state 4, leaving the effect where it was.
			if (target != null && target.state != 4) {
				posX = target.posX;
				posY = target.posY - target.height / 2;
			}
			break;

		// Moves horizontally only; onStart runs without an early return, but nothing follows it in
		// this case.
		case 114:
			posX += velX;
			if (tickCount >= zoomDivisor) {
				onStart();
			}
			break;

		// Two emitters share the list. On ticks where tickCount % 5 == 1, a coin flip may add a
		// wider, longer-lived particle (life 12 to 18). On ticks where tickCount % 4 == 1, a
		// narrow particle living 4 to 7 ticks is always added.
		case 116:
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle5 = (Particle) particles.get(idx);
				particle5.update();
				if (particle5.age >= particle5.life) {
					particles.remove(particle5);
					idx--;
				}
			}
			if (tickCount % 5 == 1 && tickCount < zoomDivisor && MathUtil.randBelow(2) == 0) {
				Particle particle5 = new Particle();
				particle5.x = posX + MathUtil.randSym(10);
				particle5.y = posY + MathUtil.randBelow(20);
				particle5.dx = MathUtil.randSym(3);
				particle5.dy = -MathUtil.randRange(3, 7);
				particle5.life = MathUtil.randRange(12, 12 + 3 * 2);
				particles.add(particle5);
			}
			if (tickCount % 4 == 1 && tickCount < zoomDivisor) {
				Particle particle5 = new Particle();
				particle5.x = posX + MathUtil.randSym(15);
				particle5.y = posY + MathUtil.randBelow(20);
				particle5.dx = MathUtil.randSym(3);
				particle5.dy = -MathUtil.randRange(3, 7);
				particle5.life = MathUtil.randRange(4, 4 + 1 * 3);
				particles.add(particle5);
			}
			// Ends only after the timer and once the last particle has expired.
			if (tickCount >= zoomDivisor && particles.size() == 0) {
				onStart();
				return;
			}
			break;

		case 25:
			updateTrail();
			break;

		// Fixed timeline: spareI becomes 1 at tick 20 and 2 at tick 40; the effect starts rising
		// at tick 50 (velY -1) and speeds up at tick 60 (velY -2).
		case 153:
			if (tickCount == 4 * 5) {
				spareI = 1;
			} else if (tickCount == 8 * 5) {
				spareI = 2;
			} else if (tickCount == 10 * 5) {
				velY = -1;
			} else if (tickCount == 12 * 5) {
				velY = -2;
			}
			// Horizontal jitter: from tick 50 velX gets a random value from randSpan(1, 2) one
			// tick in six, before that one tick in ten; otherwise velX is 0, so the effect wobbles
			// rather than drifts.
			if (tickCount >= 10 * 5) {
				if (MathUtil.randBelow(6) == 0) {
					velX = MathUtil.randSpan(1, 2);
				} else {
					velX = 0;
				}
			} else if (MathUtil.randBelow(10) == 0) {
				velX = MathUtil.randSpan(1, 2);
			} else {
				velX = 0;
			}
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle6 = (Particle) particles.get(idx);
				particle6.update();
				// particles leaving the screen wrap around to the other side
				if (particle6.x < Viewport.primaryScreen.x) {
					particle6.x += Display.screenWidth;
				} else if (particle6.x > Viewport.primaryScreen.x + Display.screenWidth) {
					particle6.x -= Display.screenWidth;
				}
				if (particle6.age >= particle6.life) {
					particles.removeAt(idx);
					idx--;
				}
			}
			// From tick 140 to 180 a row of falling particles is seeded across the visible screen,
			// one chance in four per 10-unit column. With a screen width of 240 that is 23
			// columns; each particle falls 5 per tick for about a fifth of the screen height in
			// ticks, give or take 10.
			if (tickCount >= 28 * 5 && tickCount <= 36 * 5) {
				for (int idx = 0; idx < Display.screenWidth / 10 - 1; idx++) {
					if (MathUtil.randBelow(4) == 0) {
						Particle particle7 = new Particle(Viewport.primaryScreen.x + 5 + idx * 10 + MathUtil.randBelow(3),
								posY);
						particle7.dy = 5;
						particle7.dx = MathUtil.randSym(2);
						particle7.life = Display.screenHeight / 5 + MathUtil.randSym(10);
						particle7.kind = MathUtil.randBelow(9);
						particles.add(particle7);
					}
				}
			}
			posX += velX;
			posY += velY;
			if (tickCount >= zoomDivisor && particles.size() == 0) {
				onStart();
				return;
			}
			break;

		case 38:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Three sounds on ticks 5, 10 and 15. The outer two use variant 1 and sit 20 units ahead;
		// the middle one uses variant 2, sits 30 ahead and 10 lower. All are mirrored when facing
		// is 0.
		case 15:
			if (tickCount == 5) {
				int offset = 4 * 5;
				offset = facing == 0 ? -offset : offset;
				SoundEffectFactory.play((short) 16, 1, posX + offset, lastTarget.posY - currentTarget.height / 2 - 10 + 5,
						facing, lastTarget);
			}
			if (tickCount == 10) {
				int offset = 6 * 5;
				offset = facing == 0 ? -offset : offset;
				SoundEffectFactory.play((short) 16, 2, posX + offset, currentTarget.posY - currentTarget.height / 2 + 5,
						facing, lastTarget);
			}
			if (tickCount == 15) {
				int offset = 4 * 5;
				offset = facing == 0 ? -offset : offset;
				SoundEffectFactory.play((short) 16, 1, posX + offset,
						currentTarget.posY - currentTarget.height / 2 - 10 + 5, facing, lastTarget);
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// These modes hand the tick to updateCharge and return, so no lifetime check runs here.
		case 21:
		case 105:
			updateCharge();
			return;

		// Effect-108 puffs (variant 7 to 9) trail stepCount * 5 behind the effect every third
		// tick. From tick 30 they are emitted every tick, together with a mirrored puff on the
		// other side.
		case 158:
			if (tickCount % 3 == 0 || tickCount >= 30) {
				Effects.spawnEffect((short) 108, (byte) MathUtil.randRange(7, 9),
						posX - stepCount * 5, posY + (4 + 1 * 1), (byte) 0, lastTarget);
			}
			if (tickCount >= 30) {
				Effects.spawnEffect((short) 108, (byte) MathUtil.randRange(7, 9),
						posX + stepCount * 5, posY - (4 + 1 * 1), (byte) 0, lastTarget);
			}
			// Ticks 30 to 36 accelerate the effect upward by 3 and sideways by -stepCount per
			// tick.
			if (tickCount >= 30 && tickCount <= 36) {
				velY -= 3 * 1;
				velX -= stepCount;
			}
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle = (Particle) particles.get(idx);
				particle.update();
				if (particle.x < Viewport.primaryScreen.x) {
					particle.x += Display.screenWidth;
				} else if (particle.x > Viewport.primaryScreen.x + Display.screenWidth) {
					particle.x -= Display.screenWidth;
				}
				if (particle.age >= particle.life) {
					particles.removeAt(idx);
					idx--;
				}
			}
			// health is zeroed at tick 50 (5 * 10).
			if (tickCount == 5 * 10) {
				health = 0;
			}
			// On ticks 40 to 48 (even ticks only) effect 120 is dropped across the screen in
			// fifths. For a width of 240 that is x = screen.x + 20 + k * 48 for k = 0 to 4, giving
			// 20, 68, 116, 164, 212. Facing 2 mirrors this from the right edge.
			if (tickCount >= 40 && tickCount <= 48 && tickCount % 2 == 0 && !GameState.paused) {
				int x = Viewport.primaryScreen.x + 4 * 5 + (tickCount - 4 * 10) / 2 * (Display.screenWidth / 5);
				if (facing == 2) {
					x = Viewport.primaryScreen.x + Display.screenWidth - 4 * 5
							- (tickCount - 4 * 10) / 2 * (Display.screenWidth / 5);
				}
				Effects.spawnEffect((short) 120, 0, x, Viewport.primaryScreen.y + (4 + 1 * 1) * 10, facing,
						lastTarget);
			}
			// Ticks 50, 52 and 54 add three more effect-120 drops at thirds of the screen. For a
			// width of 240 the offsets are 40, 120 and 200, or, mirrored for facing 2, the width
			// minus 20 minus k * 80.
			if (tickCount >= 50 && tickCount <= 54 && tickCount % 2 == 0) {
				int x = Viewport.primaryScreen.x + 8 * 5 + (tickCount - 5 * 10) / 2 * (Display.screenWidth / 3);
				if (facing == 2) {
					x = Viewport.primaryScreen.x + Display.screenWidth - 4 * 5
							- (tickCount - 5 * 10) / 2 * (Display.screenWidth / 3);
				}
				Effects.spawnEffect((short) 120, 0, x, Viewport.primaryScreen.y + 30, facing, lastTarget);
			}
			// From tick 40 to 90 a row of falling particles is seeded just above the top of the
			// screen, as in mode 153.
			if (tickCount >= 40 && tickCount <= 90) {
				for (int idx = 0; idx < Display.screenWidth / 10 - 1; idx++) {
					if (MathUtil.randBelow(4) == 0) {
						Particle particle7 = new Particle(
								Viewport.primaryScreen.x + 5 + idx * 10 + MathUtil.randBelow(3),
								Viewport.primaryScreen.y - 10);
						particle7.dy = 5;
						particle7.dx = MathUtil.randSym(2);
						particle7.life = Display.screenHeight / 5 + MathUtil.randSym(10);
						particle7.kind = MathUtil.randBelow(9);
						particles.add(particle7);
					}
				}
			}
			posX += velX;
			posY += velY;
			if (tickCount >= zoomDivisor && particles.size() == 0) {
				onStart();
				return;
			}
			break;

		case 42:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 20:
		case 26:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 117:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 48:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// At exactly zoomDivisor effect 35 appears at target's middle; the effect itself lingers
		// five more ticks.
		case 97:
			posX += velX;
			posY += velY;
			if (tickCount == zoomDivisor && target != null) {
				Effects.spawnEffect((short) 35, 0, target.posX, target.posY - target.height / 2, facing, lastTarget);
			}
			if (tickCount >= zoomDivisor + 5) {
				onStart();
				return;
			}
			break;

		// Ends as soon as the list is empty, with no timer, so a mode-76 effect that starts with
		// no particles ends on its first tick.
		case 76:
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle8 = (Particle) particles.get(idx);
				particle8.update();
				if (particle8.age >= particle8.life) {
					particles.remove(particle8);
					idx--;
				}
			}
			if (particles.size() == 0) {
				onStart();
				return;
			}
			break;

		case 51:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Each particle bounces between y 0 and y -30: dy reverses when it is moving down and has
		// reached 0, or moving up and has reached -30.
		case 70:
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle9 = (Particle) particles.get(idx);
				if (particle9.dy > 0 && particle9.y >= 0 || particle9.dy < 0 && particle9.y <= -30) {
					particle9.dy = -particle9.dy;
				}
				particle9.y += particle9.dy;
			}

			// At tick 30 target is moved onto boundaryX/boundaryY.
			if (tickCount == 3 * 10) {
				target.posX = boundaryX;
				target.posY = boundaryY;
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Lifetime comes from startTime and weight, not from ticks. onStart runs without a return,
		// so the bounce still steps on the ending tick.
		case 69:
		case 83:
			if (GameState.now - startTime >= weight) {
				onStart();
			}
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle9 = (Particle) particles.get(idx);
				if (particle9.dy > 0 && particle9.y >= 0 || particle9.dy < 0 && particle9.y <= -30) {
					particle9.dy = -particle9.dy;
				}
				particle9.y += particle9.dy;
			}
			break;

		// Particles live in 100x coordinates (posX * 100 plus a randSym(200) offset), so the
		// renderer must divide them back down.
		case 161:
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle10 = (Particle) particles.get(idx);
				particle10.update();
				if (particle10.age >= particle10.life) {
					particles.remove(particle10);
					idx--;
				}
			}
			// Until tick 20 - animTick, velX flips sign one tick in four, a random shake. After
			// that, velX decays by one per tick toward zero and upward velY weakens by one per
			// tick.
			if (tickCount < 20 - animTick) {
				if (MathUtil.randBelow(4) == 0) {
					velX = -velX;
				}
			} else {
				if (velX > 0) {
					velX--;
				}
				if (velX < 0) {
					velX++;
				}
				if (velY < 0) {
					velY++;
				}
			}
			// One burst of 7 to 9 particles at tick 20 + cloneIndex - animTick. For example, with
			// cloneIndex 3 and animTick 2 it fires at tick 21.
			if (tickCount == 20 + cloneIndex - animTick) {
				int count = 7 + MathUtil.randBelow(3);
				for (int idx = 0; idx < count; idx++) {
					Particle particle10 = new Particle();
					particle10.x = posX * 100 + MathUtil.randSym(200);
					particle10.y = posY * 100 + MathUtil.randSym(200);
					particle10.dx = MathUtil.randSym(200);
					particle10.dy = MathUtil.randSym(200);
					particle10.kind = 2 + MathUtil.randBelow(2);
					particle10.life = 6 + MathUtil.randBelow(3);
					particles.add(particle10);
				}
			}
			posX += velX;
			posY += velY;
			if (tickCount >= zoomDivisor && particles.size() == 0) {
				onStart();
				return;
			}
			break;

		// Hovers a full target height above target's posY.
		case 150:
			if (target != null) {
				posX = target.posX;
				posY = target.posY - target.height;
			}
			// lasts for duration seconds while the target exists
			if ((GameState.now - startTime4) / 1000L < duration && target != null) {
				break;
			}
			onStart();
			return;

		// While this lasts, a target in state 4 is put back into state 2 with stateTimer 10 on
		// every tick.
		case 106:
			if (target != null && target.state == 4) {
				target.state = 2;
				target.stateTimer = 10;
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 54:
			updateFreeze();
			break;

		// Each variant moves one coordinate of the effect and one of the boundary point by
		// unitScale per tick, always on opposite axes. For example, variant 3 moves posX and
		// boundaryY up. A variant outside 0 to 4 leaves both still.
		case 73:
		case 74:
			if (variant == 3) {
				posX += unitScale;
				boundaryY += unitScale;
			} else if (variant == 0) {
				boundaryX -= unitScale;
				posY += unitScale;
			} else if (variant == 1) {
				posX -= unitScale;
				boundaryY -= unitScale;
			} else if (variant == 2) {
				boundaryX += unitScale;
				posY -= unitScale;
			} else if (variant == 4) {
				boundaryX += unitScale;
				posY += unitScale;
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// pattern is read at index tickCount only while velY is still 0, so pattern must hold at
		// least zoomDivisor + 1 entries unless an entry equal to 4 appears earlier. The first 4
		// starts a fall at 3 per tick, and after that the array is no longer read.
		case 88:
			posY += velY;
			if (velY == 0 && pattern[tickCount] == 4) {
				velY = 3;
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 141:
		case 148:
		case 149:
		case 151:
		case 159:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 72:
			posX += velX;
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Particles fall under gravity (dy grows by one each tick), and the effect ends once all
		// have expired, with no timer.
		case 93:
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle11 = (Particle) particles.get(idx);
				particle11.update();
				particle11.dy++;
				if (particle11.age >= particle11.life) {
					particles.remove(particle11);
					idx--;
				}
			}
			if (tickCount > 0 && particles.size() == 0) {
				onStart();
				return;
			}
			break;

		// Each particle moves before its dy is reset: dy is 1 from tick 6 to 12 and -1 otherwise,
		// so the change shows one tick later.
		case 160:
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle12 = (Particle) particles.get(idx);
				particle12.x += particle12.dx;
				particle12.y += particle12.dy;
				if (tickCount >= 6 && tickCount <= 12) {
					particle12.dy = 1;
				} else {
					particle12.dy = -1;
				}
				if (tickCount <= 10) {
					if (tickCount > 14 && idx == 1) {
						particle12.dead = true;
					}
				} else {
					if (idx == 0 || idx == particles.size() - 1) {
						particle12.dead = true;
					} else {
						particle12.kind = 2 + MathUtil.randBelow(2);
					}
				}
			}
			if (tickCount >= zoomDivisor) {
				onStart();

				return;
			}
			break;

		case 163:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 13:
			updateDrip();
			break;

		case 24:
			updateFlash();
			break;

		case 37:
			updateChase();
			return;

		// Uses > rather than >=, so this mode lasts one tick longer than most.
		case 30:
			if (tickCount > zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Scripted sequence: vertical motion stops at tick 20, effect 10 bursts on target on ticks
		// 100, 105 and 110, and target is raised by (tick - 20) / 10 during ticks 31 to 119. At
		// tick 50, for example, the lift is 3.
		case 162:
			if (tickCount == 20) {
				velY = 0;
			}
			if (tickCount == 100 || tickCount == 105 || tickCount == 110) {
				float oldV = SoundPlayer.volume;
				SoundPlayer.refresh();
				Effects.spawnEffect((short) 10, 0, target.posX,
						target.posY - target.lift - target.height / 2, facing, target);
			}
			if (tickCount > 3 * 10 && tickCount < 120) {
				target.lift = (tickCount - 20) / 10;
			}
			posY += velY;
			posX += velX;
			// At tick 114 the effect jumps to target at 100x scale and flies off at velX 50, or
			// -50 when target faces 0, with velY -15.
			if (tickCount == 100 + 2 * 7) {
				posX = target.posX * 100;
				posY = (target.posY - target.lift - target.height / 2) * 100;
				velX = 50;
				if (target.facing == 0) {
					velX = -50;
				}
				velY = -15;
			}
			// If target is the player, the dungeon is marked completed, the hero is sent back to
			// the spawn point in lane 0, and game state is reset. clearPendingFlags runs for any
			// target.
			if (tickCount >= zoomDivisor) {
				if (target == Effects.player) {
					Dungeon.completed = true;
					GameState.hero.state = 1;
					GameState.hero.moveTo(GameState.spawnPoint);
					GameState.hero.lane = 0;
					Effects.player.resetMotion();
					GameState.reset();
				}
				Effects.clearPendingFlags();
				onStart();
				return;
			}
			break;

		// Over the last six ticks spareI climbs from 0 to 3. With zoomDivisor 20: tick 14 gives 3
		// - 3 = 0, ticks 15 and 16 give 1, ticks 17 and 18 give 2, and ticks 19 and 20 give 3.
		case 112:
			if (tickCount >= zoomDivisor - 3 * 2) {
				spareI = 3 - (zoomDivisor - tickCount) / 2;
			} else {
				spareI = 0;
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Each particle keeps its angle in its mode field and is placed on a circle around the
		// effect: the cos or sin table value times unitScale, divided by 1000.
		case 154:
		case 155:
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle13 = (Particle) particles.get(idx);
				particle13.x = MathUtil.cosTable(MathUtil.wrapAngle(particle13.mode)) * unitScale / 1000 + posX;
				particle13.y = MathUtil.sinTable(MathUtil.wrapAngle(particle13.mode)) * unitScale / 1000 + posY;
				// The angle grows by 30 per tick while the radius shrinks by 2, so the particles
				// spiral inward. For example, unitScale 60 falls to 40 after 10 ticks; past zero
				// the radius turns negative and the ring flips through the centre.
				particle13.mode += 30;
			}

			unitScale -= 2;
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 145:
			updateApproach();
			return;

		case 29:
			updateSparks();
			return;

		case 110:
		case 115:
			updateSparks2();
			return;

		case 139:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Particles are moved by the effect's own velX rather than their dx, and they age by hand.
		case 137:
			for (int i2 = 0; i2 < particles.size(); i2++) {
				Particle particle13 = (Particle) particles.get(i2);
				particle13.x += velX;
				particle13.age++;
				if (particle13.age >= particle13.life) {
					particles.removeAt(i2);
					i2--;
				}
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// velX halves each tick with integer division, so 16 becomes 8, 4, 2, 1 and then 0. The
		// effect coasts 31 units in total and then stops.
		case 135:
			posX += velX;
			velX /= 2;
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// For variant 1, velX drops by 2 per tick while it is 20 or less, except when facing is 2,
		// where the +2 cancels it.
		case 132:
			posX += velX;
			if (variant == 1 && velX <= 20) {
				velX -= 2;
				if (facing == 2) {
					velX += 2;
				}
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Lives while the time window is open and target exists, and nothing else.
		case 131:
		case 152:
			if ((GameState.now - startTime4) / 1000L < duration && target != null) {
				break;
			}
			onStart();
			return;

		// Particles hold offsets from the effect; every 10th tick five new ones rise from near the
		// base at 4 per tick, and each is dropped once it reaches y -60.
		case 130:
			for (int i2 = 0; i2 < particles.size(); i2++) {
				Particle particle13 = (Particle) particles.get(i2);
				particle13.x += particle13.dx;
				particle13.y += particle13.dy;
				if (particle13.y <= -60) {
					particles.removeAt(i2);
					i2--;
				}
			}
			if (tickCount % 10 == 0) {
				for (int idx = 0; idx < 5; idx++) {
					Particle particle13;
					(particle13 = new Particle()).x = MathUtil.randSym(3 * 5);
					particle13.y = 10 - MathUtil.randBelow(4 * 10);
					particle13.mode = 1 + MathUtil.randBelow(3);
					particle13.dy = -4;
					particle13.kind = MathUtil.randBelow(12);
					particles.add(particle13);
				}
			}
			if ((GameState.now - startTime4) / 1000L < duration && target != null) {
				break;
			}
			onStart();
			return;

		// hitRadius serves as a phase counter: 0 means falling, 1 settling, 2 a projectile in
		// flight, 3 done. The checks run in the order 2, 1, 0, so each change of phase takes
		// effect on the next tick rather than the same one.
		case 126:
			for (int i2 = 0; i2 < particles.size(); i2++) {
				Projectile projectile4 = (Projectile) particles.get(i2);
				projectile4.advance();
				if (projectile4.ticks >= projectile4.originY) {
					particles.removeAt(i2);
					i2--;
				}
			}
			// Phase 2 ends when the aimed projectile has landed. A short rising projectile (velY
			// -4, life 8) and two effect-108 puffs 4 units either side then appear, at world scale
			// (posX / 100).
			if (hitRadius == 2 && particles.size() == 0) {
				hitRadius = 3;
				Projectile p;
				(p = new Projectile()).speed = 1;
				p.originY = 4 * 2;
				p.x = posX / 100;
				p.y = posY / 100;
				p.velY = -4;
				particles.add(p);
				Effects.spawnEffect((short) 108, 7, posX / 100 - 4, posY / 100, facing, lastTarget);
				Effects.spawnEffect((short) 108, 7, posX / 100 + 4, posY / 100, facing, lastTarget);
			}
			// Phase 1 waits eight ticks, then stores lastTarget's position in targetY and
			// turnRate, launches a projectile at it and locks lastTarget.
			if (hitRadius == 1) {
				spareI++;
				if (spareI == 8) {
					hitRadius = 2;
					targetY = lastTarget.posX;
					turnRate = lastTarget.posY - 15;
					Projectile p = new Projectile();
					int dx = posX / 100 - targetY;
					int dy = posY / 100 - turnRate;
					p.speed = 0;
					launch(dx, dy, p, targetY, turnRate, posX / 100, posY / 100);
					particles.add(p);
					lastTarget.locked = true;
				}
			}
			// Phase 0 is a ballistic arc at 100x scale. At the apex (velY reaches 0) the effect
			// stops, spawns effect 85 and moves to phase 1.
			if (hitRadius == 0) {
				posX += velX;
				posY += velY;
				velY += unitScale;
				if (velY >= 0) {
					velX = 0;
					velY = 0;
					hitRadius = 1;
					unitScale = 6 * 1 * 1;
					Effects.spawnEffect((short) 85, 0, posX / 100, posY / 100, 5 * 1 * 100, facing,
							lastTarget);
					spareI = 0;
				}
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// While the timer runs, one particle per tick is emitted sideways at 6 per tick, its kind
		// set to the tick number so each tick's particle can be drawn differently.
		case 180:
			if (tickCount < zoomDivisor) {
				Particle p;
				(p = new Particle()).x = posX;
				p.y = posY;
				if (facing == 0) {
					p.dx = -6;
				} else {
					p.dx = 6;
				}
				p.kind = tickCount;
				particles.add(p);
			}
			// The end needs the timer passed and the list empty; onStart runs without a return, so
			// the particles still step once on that tick.
			if (tickCount > zoomDivisor && particles.size() == 0) {
				onStart();
			}
			for (int i2 = 0; i2 < particles.size(); i2++) {
				Particle particle13 = (Particle) particles.get(i2);
				particle13.update();
				if (particle13.age >= particle13.life) {
					particles.removeAt(i2);
					i2--;
				}
			}
			break;

		case 181:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 183:
			if (variant > 0) {
				for (int idx = 0; idx < particles.size(); idx++) {
					Particle particleI2 = (Particle) particles.get(idx);
					particleI2.update();
					particleI2.dy++;
				}
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// spriteFrame cycles 0, 1, 2 each tick. A particle with age 0 is in flight; once the timer
		// runs out it switches to age 1 and counts up. It is removed when (age - 1) / 2 reaches 5,
		// that is at age 11.
		case 164:
			spriteFrame++;
			if (spriteFrame > 2) {
				spriteFrame = 0;
			}
			boolean done = true;
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle p5 = (Particle) particles.get(idx);
				if (p5.age == 0) {
					done = false;
					if (tickCount >= zoomDivisor) {
						p5.age = 1;
					} else {
						p5.x += p5.dx;
						p5.y += p5.dy;
					}
				} else if (p5.age > 0) {
					p5.age++;
					if ((p5.age - 1) / 2 >= 5) {
						p5.age = -1;
						particles.remove(p5);
					}
					done = false;
				}
			}
			// done stays true only when no particle has age 0 or more, so an empty list ends the
			// effect on its first tick.
			if (done) {
				onStart();
				return;
			}
			break;

		case 184:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 171:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 170:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Rising speed fades by one per tick until it stops at zero.
		case 143:
			posY += velY;
			if (velY < 0) {
				velY++;
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Hovers 20 above target's head. On expiry, onStart is called first and the follow-up
		// spawns come after it: effect 175 for variant 3, otherwise effect 40 with variant 4, plus
		// an effect-108 puff at target's middle.
		case 185:
			if (target != null) {
				posX = target.posX;
				posY = target.posY - target.height - 20;
			}
			if (tickCount > zoomDivisor) {
				onStart();
				if (target != null) {
					if (variant != 3) {
						Effects.spawnEffect((short) 40, 4, target.posX,
								target.posY - target.height - 20,
								target.orientation, target.layer, variant, lastTarget);
					} else {
						Effects.spawnEffect((short) 175, 0, target.posX,
								target.posY - target.height - 20,
								target.orientation, target.layer, variant, lastTarget);
					}
					Effects.spawnEffect((short) 108, 8, target.posX, target.posY - target.height / 2, (byte) 0,
							lastTarget);
				} else if (variant != 3) {
					Effects.spawnEffect((short) 40, 4, posX, posY, facing, lastTarget);
				} else {
					Effects.spawnEffect((short) 175, 0, posX, posY, facing, lastTarget);
				}
				return;
			}
			break;

		// On tick 4, when not paused, the terrain cell 85 units below the effect is checked. Types
		// 0 and 2 get two effect-63 spawns 10 to either side and an effect-110 spawn, 75 units
		// below.
		case 40:
			if (target != null) {
				posX = target.posX;
				posY = target.posY - target.height - 20;
				if (tickCount == 4) {
					Effects.spawnEffect((short) 38, 0, target.posX, target.posY - target.height / 2, facing,
							lastTarget);
				}
			}
			if (tickCount == 4 && !GameState.paused) {
				int i6;
				if ((i6 = GameState.terrain.cellAt(posX, posY + 8 * 10 + 5)) == 0 || i6 == 2) {
					Effects.spawnEffect((short) 63, 0, posX - 2 * 5, posY + 7 * 10 + 5, facing, lastTarget);
					Effects.spawnEffect((short) 110, 0, posX, posY + 7 * 10 + 5, facing, lastTarget);
					Effects.spawnEffect((short) 63, 0, posX + 2 * 5, posY + 7 * 10 + 5, facing, lastTarget);
				}
			}
			if (tickCount > zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Same as mode 40, but only a single effect-63 spawn is placed under the centre.
		case 175:
			if (target != null) {
				posX = target.posX;
				posY = target.posY - target.height - 20;
				if (tickCount == 4) {
					Effects.spawnEffect((short) 38, 0, target.posX, target.posY - target.height / 2, facing,
							lastTarget);
				}
			}
			if (tickCount == 4 && !GameState.paused) {
				int i6;
				if ((i6 = GameState.terrain.cellAt(posX, posY + 8 * 10 + 5)) == 0 || i6 == 2) {
					Effects.spawnEffect((short) 63, 0, posX, posY + 7 * 10 + 5, facing, lastTarget);
					Effects.spawnEffect((short) 110, 0, posX, posY + 7 * 10 + 5, facing, lastTarget);
				}
			}
			if (tickCount > zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Like mode 185, except that effect 40 receives this effect's own variant.
		case 39:
			if (target != null) {
				posX = target.posX;
				posY = target.posY - target.height - 20;
			}
			if (tickCount > zoomDivisor) {
				onStart();

				if (target != null) {
					if (variant != 3) {
						Effects.spawnEffect((short) 40, variant, target.posX, target.posY - target.height - 20,
								target.orientation, target.layer, variant, lastTarget);
					} else {
						Effects.spawnEffect((short) 175, 0, target.posX, target.posY - target.height - 20,
								target.orientation, target.layer, variant, lastTarget);
					}
					Effects.spawnEffect((short) 108, 8, target.posX, target.posY - target.height / 2, (byte) 0,
							lastTarget);
				} else {
					if (variant != 3) {
						Effects.spawnEffect((short) 40, variant, posX, posY, facing, lastTarget);
					} else {
						Effects.spawnEffect((short) 175, 0, posX, posY, facing, lastTarget);
					}
				}
				return;
			}
			break;

		// For variant 1 only, the first tick snaps the effect over target's head and spawns a
		// mode-39 effect there.
		case 41:
			if (variant == 1 && tickCount == 1 && target != null) {
				posX = target.posX;
				posY = target.posY - target.height - 20;
				Effects.spawnEffect((short) 39, 0, target.posX, target.posY - target.height - 20,
						target.orientation, target.layer, (byte) 0, lastTarget);
			}
			if (tickCount > zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Every fourth tick sound 35 plays 25 units in front of currentTarget, two thirds up its
		// lifted body plus 10, mirrored when facing is 0.
		case 44:
			if (tickCount % 4 == 0) {
				int offset = 5 * 5;
				offset = facing == 0 ? -offset : offset;
				SoundEffectFactory.play((short) 35, 0, currentTarget.posX + offset,
						currentTarget.posY - currentTarget.lift - (currentTarget.height / 3 << 1) + 10, facing, lastTarget);
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Moves on every tick up to and including zoomDivisor, and ends one tick later.
		case 36:
			if (tickCount <= zoomDivisor) {
				posX += velX;
				posY += velY;
			}
			if (tickCount > zoomDivisor) {
				onStart();
				return;
			}
			break;

		// On odd ticks up to zoomDivisor - 20 a particle is left behind: kind 0 on tick 1, kind 2
		// on the last tick, kind 1 between. For example, zoomDivisor 31 emits on ticks 1, 3, ...
		// 11, and tick 11 gets kind 2; if zoomDivisor - 20 is even, no kind-2 particle is ever
		// made.
		case 62:
			if (tickCount <= zoomDivisor - 4 * 5 && tickCount % 2 == 1) {
				Particle particle15 = new Particle(posX, posY);
				if (tickCount == 1) {
					particle15.kind = 0;
				} else if (tickCount == zoomDivisor - 4 * 5) {
					particle15.kind = 2;
				} else {
					particle15.kind = 1;
				}
				particles.add(particle15);
			}
			posX += velX;
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 22:
			updateAttack();
			break;

		case 35:
			if (tickCount >= zoomDivisor && particles.size() == 0) {
				onStart();
				return;
			}
			break;

		case 27:
			updateBurstEmit();
			break;

		// At tick 6 one mode-1 particle is created whose dy is tied to the effect's velY each
		// tick; at tick 8 velY becomes -25, so that particle shoots up with the effect.
		case 31:
			posY += velY;

			if (tickCount == 6) {
				Particle particle16;
				(particle16 = new Particle(posX, posY)).dy = 0;
				particle16.mode = 1;
				particle16.kind = 0;
				particle16.life = 2 * 5;
				particles.add(particle16);
			}
			if (tickCount == 8) {
				velY = -25;
			}
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle16 = (Particle) particles.get(idx);
				particle16.update();
				if (particle16.mode == 1) {
					particle16.dy = velY;
				}
				if (particle16.age >= particle16.life) {
					particles.remove(particle16);
					idx--;
				}
			}
			// Sparks (mode 0) burst four at a time on ticks 2, 5 and 8, rising at 2 to 5 per tick.
			if (tickCount < 10 && tickCount % 3 == 2) {
				for (int idx = 0; idx < 4; idx++) {
					Particle particle16;
					(particle16 = new Particle(posX + MathUtil.randSym(20),
							posY - MathUtil.randBelow(3 * 10) + 10)).dy = -2 - MathUtil.randBelow(4);
					particle16.mode = 0;
					particle16.kind = MathUtil.randBelow(sparkSprite.frameCount);
					particle16.life = MathUtil.randRange(2 * 6, 2 * 6 + 2 * 4);
					particles.add(particle16);
				}
			}
			if (tickCount >= zoomDivisor && particles.size() == 0) {
				onStart();
				return;
			}
			break;

		// From tick 6 the effect follows target. Sparks start about 72 units above and fall at 2
		// to 5 per tick, in bursts on ticks 1 and 2 and then every third tick while the timer
		// runs.
		case 32:
			if (target != null && tickCount > 5) {
				posX = target.posX;
				posY = target.posY;
			}
			if (tickCount < zoomDivisor && (tickCount % 3 == 2 || tickCount < 3)) {
				for (int idx = 0; idx < 4; idx++) {
					Particle particle17;
					(particle17 = new Particle(posX + MathUtil.randSym(20),
							posY + MathUtil.randBelow(3 * 10) - 72)).dy = 2 + MathUtil.randBelow(4);
					particle17.mode = 0;
					particle17.kind = MathUtil.randBelow(sparkSprite.frameCount);
					particle17.life = MathUtil.randRange(12, 12 + 2 * 4);
					particles.add(particle17);
				}
			}
			if (tickCount == 5) {
				velY = 0;
			}
			posY += velY;

			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle17 = (Particle) particles.get(idx);
				particle17.update();
				if (particle17.mode == 1) {
					particle17.dy = velY;
				}
				if (particle17.age >= particle17.life) {
					particles.remove(particle17);
					idx--;
				}
			}
			if (tickCount >= zoomDivisor && particles.size() == 0) {
				onStart();
				return;
			}
			break;

		// Ends only when the last particle expires.
		case 47:
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle18 = (Particle) particles.get(idx);
				particle18.update();
				if (particle18.age >= particle18.life) {
					particles.remove(particle18);
					idx--;
				}
			}
			if (particles.size() == 0) {
				onStart();
				return;
			}
			break;

		// On impact an effect-50 burst and two pieces of debris appear at target; target is read
		// without a null check, so this mode needs a target.
		case 49:
			posX += velX;
			posY += velY;
			if (tickCount >= zoomDivisor) {
				Effects.spawnEffect((short) 50, 0, target.posX, target.posY - target.height / 2, facing,
						lastTarget);

				spawnDebris(2, target);
				onStart();
				return;
			}
			break;

		case 17:
			if (tickCount >= zoomDivisor + 6) {
				onStart();
				return;
			}
			break;

		case 50:
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// At tick 3 a target that is not in state 4 is moved onto the effect, and its anchor is
		// set there. When the effect ends, target's held flag is cleared.
		case 56:
			if (tickCount == 3 && target != null && target.state != 4) {
				target.posX = posX;
				target.posY = posY;
				target.anchorX = posX;
				target.anchorY = posY;
			}
			if (tickCount >= zoomDivisor) {
				target.held = false;
				onStart();
				return;
			}
			break;

		case 59:
			updateMode59();
			return;

		case 79:
			posY += velY;
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// After a particle's life runs out its kind steps to 2 two ticks later and to 3 two ticks
		// after that, and it is removed six ticks past its life.
		case 84:
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle = (Particle) particles.get(idx);
				particle.update();
				if (particle.age > particle.life) {
					if (particle.age - particle.life == 2) {
						particle.kind = 2;
					}
					if (particle.age - particle.life == 4) {
						particle.kind = 3;
					}
					if (particle.age - particle.life == 6) {
						particles.remove(particle);
						idx--;
					}
				}
			}
			if (particles.size() == 0 && tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Every third tick until five before the end a particle appears nearby and lives exactly 5
		// ticks. onStart runs without a return, so aging still happens on that tick.
		case 98:
		case 99:
			if (tickCount % 3 == 0 && tickCount <= zoomDivisor - 5) {
				Particle particle = new Particle(posX + MathUtil.randSym(30), posY + MathUtil.randSym(10));
				particles.add(particle);
			}
			if (tickCount >= zoomDivisor && particles.size() == 0) {
				onStart();
			}
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle = (Particle) particles.get(idx);
				particle.age++;
				if (particle.age >= 5) {
					particles.remove(particle);
					idx--;
				}
			}
			break;

		// Sits 6 units to the right of target for variant 0 and 6 to the left otherwise, 14 below
		// its middle.
		case 102:
			if (target != null) {
				if (variant == 0) {
					posX = target.posX + 6;
				} else {
					posX = target.posX - 6;
				}
				posY = target.posY - target.height / 2 + 14;
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// health becomes -1 at tick 15.
		case 103:
			if (tickCount == 15) {
				health = -1;
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Gravity is applied only on even ages, so particles fall at half the usual rate of gain.
		case 108:
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle = (Particle) particles.get(idx);
				if (particle.age % 2 == 0) {
					particle.dy++;
				}
				particle.update();
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// On the first tick effect 63 with variant 3 marks the centre.
		case 113:
			if (tickCount == 1) {
				Effects.spawnEffect((short) 63, 3, posX, posY, facing, lastTarget);
			}
			// For ticks 1 to 7 a ring is added: 4 particles (90 degrees apart) by default, 5 for
			// variant 1 (72 degrees) and 8 for variant 2 (45 degrees). The ring starts at a random
			// angle within one step and turns 5 more each tick.
			if (tickCount < 8) {
				byte count = 4;
				byte highlighted = -1;
				if (variant == 1) {
					count = 5;
					highlighted = 0;
				} else if (variant == 2) {
					count = 8;
				}
				int step = 360 / count;
				int start = MathUtil.randBelow(step);
				// ring of particles in fixed-point (x1000) coordinates, growing each tick
				for (int idx = 0; idx < count; idx++) {
					Particle particle = new Particle();
					// The ring's radius grows with tickCount: unitScale wide and unitScale - 4
					// tall, so it spreads as a flattened ellipse.
					particle.x = posX * 1000
							+ MathUtil.cosTable(MathUtil.wrapAngle(start + step * idx) + tickCount * 5) * tickCount
									* unitScale;
					particle.y = posY * 1000
							+ MathUtil.sinTable(MathUtil.wrapAngle(start + step * idx) + tickCount * 5) * tickCount
									* (unitScale - 4);
					particle.mode = 0;
					particle.precise = 1;
					// Variant 2 marks every other particle as kind 1, and variant 1 marks only the
					// first.
					if (variant == 2) {
						if (idx % 2 == 0) {
							particle.kind = 1;
						}
					} else if (highlighted == idx) {
						particle.kind = 1;
					}
					particles.add(particle);
				}
			}
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle = (Particle) particles.get(idx);
				particle.age++;
				// On a particle's first aged tick the terrain under it is checked. Cells other
				// than 0 and 2 kill the particle; otherwise effect 66 lands there, with variant 0
				// for kind-1 particles. One in six also spawns effect 110.
				if (particle.age == 1) {
					if (particle.mode == 0) {
						int cell;
						if ((cell = GameState.terrain.cellAt(particle.x / 1000, particle.y / 1000)) != 0 && cell != 2) {
							particle.dead = true;
						} else {
							Effects.spawnEffect((short) 66, particle.kind == 1 ? 0 : 1, particle.x / 1000,
									particle.y / 1000, facing, lastTarget);
						}
					}
					if (MathUtil.randBelow(6) == 0) {
						Effects.spawnEffect((short) 110, particle.kind == 1 ? 0 : 1, particle.x / 1000,
								particle.y / 1000, facing, lastTarget);
					}
				}
				// A particle survives three ticks for each frame up to sparkSprite.limit, unless
				// it was killed by terrain.
				if (particle.age / 3 >= sparkSprite.limit || particle.dead) {
					particles.remove(particle);
					idx--;
				}
			}
			if (tickCount >= zoomDivisor && particles.size() == 0) {
				onStart();
				return;
			}
			break;

		// Every third tick a particle is fired sideways at 6 per tick, in the facing direction,
		// with a life equal to pattern's length.
		case 119:
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle = (Particle) particles.get(idx);
				particle.update();
				if (particle.age >= particle.life) {
					particles.removeAt(idx);
					idx--;
				}
			}
			if (tickCount % 3 == 0 && tickCount < zoomDivisor) {
				Particle particle = new Particle();
				particle.x = posX;
				particle.y = posY;
				if (facing == 0) {
					particle.dx = -6;
				} else {
					particle.dx = 6;
				}
				particle.life = pattern.length;
				particles.add(particle);
			}
			if (tickCount >= zoomDivisor && particles.size() == 0) {
				onStart();
				return;
			}
			break;

		// Particles fall with gravity, and the timer alone ends the effect.
		case 120:
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle = (Particle) particles.get(idx);
				particle.update();
				particle.dy++;
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 138:
			updateMode138();
			return;

		case 144:
			if (tickCount > zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 156:
			// lasts for duration tenths of a second while the target exists
			if ((GameState.now - startTime4) / 100L >= duration || target == null) {
				onStart();
			}
			if (target != null) {
				posX = target.posX;
				posY = target.posY - target.height;
			}
			// turnRate accumulates velY while velY rises toward zero. The early return while velY
			// is negative skips the break, with the same result.
			turnRate += velY;
			if (velY < 0) {
				velY++;
				return;
			}
			break;

		case 157:
			posX += velX;
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// spriteFrame advances on every second global frame and wraps from 3 to 0; the effect
		// lasts only while lastTarget's action is 5.
		case 165:
			if (GameState.frameCounter % 2 == 0) {
				spriteFrame++;
			}
			if (spriteFrame > 3) {
				spriteFrame = 0;
			}
			if (lastTarget.action != 5) {
				onStart();
				return;
			}
			break;

		// currentFrame runs 1, 2 and so on. spriteFrame follows the table while the index is below
		// 14, nothing changes at 14 and 15, and at 16 the index resets to 0 and the effect ends,
		// so a 15-entry table plays for 16 ticks.
		case 166:
			currentFrame++;
			if (currentFrame > directionFrames.length) {
				currentFrame = 0;
				onStart();
			}
			if (currentFrame < directionFrames.length - 1) {
				spriteFrame = directionFrames[currentFrame];
				return;
			}
			break;

		case 168:
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle = (Particle) particles.get(idx);
				particle.update();
				particle.dy++;
			}
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		case 177:
			posY += velY;
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Same opening as mode 127: lastTarget is held with stateTimer 33 and turned to this
		// facing for ticks 1 to 3, then the effect moves straight on its velocity.
		case 179:
			if (tickCount < 4) {
				lastTarget.stateTimer = 33;
				lastTarget.facing = facing;
			}
			posX += velX;
			posY += velY;
			if (tickCount >= zoomDivisor) {
				onStart();
				return;
			}
			break;

		// Plain particle burst: steps and expires particles and ends after the timer once the list
		// is empty.
		case 182:
			for (int idx = 0; idx < particles.size(); idx++) {
				Particle particle = (Particle) particles.get(idx);
				particle.update();
				if (particle.age >= particle.life) {
					particles.removeAt(idx);
					idx--;
				}
			}
			if (tickCount >= zoomDivisor && particles.size() == 0) {
				onStart();
				return;
			}
			break;

		}
	}
}
