/*
 * Runs a boss's timed skill sequences, each driven by the inherited age counter. Setup methods
 * place the entity, choose sprites and set the aim point limitX/limitY. Update methods then act on
 * set ages: they play sounds, spawn effects through WorldScreen.spawnEffect, and advance
 * projectiles kept in bullets. A skill ends with onReset once age reaches scale, and usually only
 * after bullets is empty. The skills share target, target15, the aim point and the two lists, so
 * state one skill leaves behind is seen by the next.
 */
package unnamed;

public final class BossAi extends MovingEntity {
	/**
	 * Target x and y, recorded by setupBigAttack and setupTwinAttack before they shift this
	 * entity.
	 */
	private int savedX;
	private int savedY;
	/**
	 * Anchor point set together with savedY2 (target.y - 22): posX - 5, or posX - 73 when facing
	 * is 2, taken from posX before the 15 px shift.
	 */
	private int savedX2;
	private int savedY2;
	/**
	 * Secondary actor whose position and height give limitX/limitY, effect end points and attack
	 * targets; most reads follow an isTargetDead(2) or (3) check.
	 */
	private Actor2 target15;
	/**
	 * Set to 0 or 1 at random in setupSlash2, matching a +6 or -6 nudge of limitX.
	 */
	private int bossType;
	/**
	 * Cursor into controller, advanced every third tick by updateEmitter until it reaches
	 * controller.size().
	 */
	private int spawnIndex4;
	/**
	 * Gates each SoundPlayer.trigger call in this class.
	 */
	private boolean soundOn;
	/**
	 * Holds Particle objects in updateEmitter but Mover objects in the other update methods; each
	 * method casts entries to its own type, so a list left with the other type would fail the
	 * cast.
	 */
	private ObjectList bullets;
	/**
	 * Trail particles for updateSwoop and updateDiveAttack, one added per mover per unpaused tick,
	 * dropped once frames / 2 reaches deathSprite.frameCount.
	 */
	private ObjectList particles;

	/**
	 * Offsets the origin 5 px (toward negative x when facing is 0) and 20 px up, then sizes the
	 * path from that origin to the aim point without a Mover. Example: target15.y 100 and height
	 * 40 give limitY = 80 + 14 = 94.
	 */
	private void setupSlash2() 
	{
		idleSprite = new AnimatedSprite(207, 14, 14);
		scaleFactor = 14;
		if (facing == 0) {
			posX -= 5;
		} else {
			posX += 5;
		}
		posY -= 20;
		if (RandomUtil.randomInt(2) == 0) {
			bossType = 0;
			limitX += 6;
		} else {
			bossType = 1;
			limitX -= 6;
		}
		// When target15 is dead, limitY keeps its earlier value but still gets the +14 below.
		if (!isTargetDead(2)) {
			limitY = target15.y - (target15.height / 2);
		}
		limitY += 14;
		fitSize(limitX - posX, limitY - posY, (Mover) null);
	}

	/**
	 * The 10 px shift comes before dx/dy are taken, so both the size and the frame chosen by angle
	 * are measured from the shifted origin.
	 */
	private void setupAimedShot() 
	{
		idleSprite = new AnimatedSprite(205, 20, 20);
		walkSprite = new AnimatedSprite(206, 20, 20);
		scaleFactor = 18;
		if (facing == 0) {
			posX -= 10;
		} else {
			posX += 10;
		}
		posY -= 10;
		int dx = limitX - posX;
		int dy = limitY - posY;
		int angle = RandomUtil.angle(dx, dy);
		fitSize(dx, dy, (Mover) null);
		frame = getFrameForAngle(angle);
	}

	/**
	 * Copies the target's facing, picks sprites by state, and records the target's position before
	 * moving this entity 15 px and up 5.
	 */
	private void setupBigAttack() {
		facing = (byte) target.facing;
		if ((state != 185) && (state != 217)) {
			idleSprite = new AnimatedSprite(165, 27, 50);
		} else {
			idleSprite = new AnimatedSprite(280, 50, 74, 2);
		}
		walkSprite = new AnimatedSprite(167, 78, 22);
		attackSprite = new AnimatedSprite(16, 55, 55);
		deathSprite = new AnimatedSprite(17, 55, 55);
		hurtSprite = new AnimatedSprite(8, 40, 47, 40, 47);
		scale = 30;
		scaleFactor = 12;
		// Checked after the 185/217 choice, so state 283 replaces whichever idle sprite was set
		// and the attack sprite too.
		if (state == 283) {
			idleSprite = new AnimatedSprite(421, 50, 74, 2);
			attackSprite = new AnimatedSprite(409, 4);
		}
		int nx = -15;
		savedX = target.x;
		savedY = target.y;
		savedX2 = posX - 5;
		savedY2 = target.y - 22;
		target.lift = 0;
		// Example: posX 100 with facing 2 gives savedX2 27 and posX 115; any other facing gives
		// savedX2 95 and posX 85.
		if (facing == 2) {
			nx = 15;
			savedX2 = posX - 73;
		}
		posX += nx;
		posY -= 5;
	}

	/**
	 * Same placement as setupBigAttack, but with fixed sprites and layer 2.
	 */
	private void setupTwinAttack() 
	{
		facing = (byte) target.facing;
		idleSprite = new AnimatedSprite(440, 12);
		walkSprite = new AnimatedSprite(442, 14);
		attackSprite = new AnimatedSprite(445, 9);
		deathSprite = new AnimatedSprite(17, 55, 55);
		hurtSprite = new AnimatedSprite(8, 40, 47, 40, 47);
		scale = 30;
		scaleFactor = 12;
		layer = 2;
		int nx = -15;
		savedX = target.x;
		savedY = target.y;
		savedX2 = posX - 5;
		savedY2 = target.y - 22;
		target.lift = 0;
		if (facing == 2) {
			nx = 15;
			savedX2 = posX - 73;
		}
		posX += nx;
		posY -= 5;
	}

	private void setupMinimal() 
	{
		scale = 24;
		scaleFactor = 12;
		idleSprite = new AnimatedSprite(8, 40, 47, 40, 47);
	}

	/**
	 * Every third tick, takes the next entry from controller, builds an Actor2 from it and spawns
	 * effect 13 from near the target to the new actor's screen position. Meanwhile it keeps a
	 * short-lived particle trail in bullets.
	 */
	private void updateEmitter() {
		if (target15 != null && age % 3 == 0 && spawnIndex4 < controller.size()) {
			SpriteData spriteData1 = (SpriteData) controller.get(spawnIndex4);
			// Advanced before the null checks, so an entry that is null or that Actor2.create
			// rejects is skipped, not retried.
			spawnIndex4++;
			Actor2 spawned;
			if (spriteData1 != null && (spawned = Actor2.create((int) spriteData1.kind, spriteData1.level)) != null) {
				int color = 0;
				// Color 2 when the spawned actor lies to the right of the target, else 0.
				if (target.x < spawned.x) {
					color = 2;
				}
				int dx = 12;
				if (facing == 0) {
					dx = -dx;
				}
				int variant = 0;
				if (state == 37) {
					variant = 2;
				}
				// Start y is two thirds of the target's height above its lifted base, plus 10.
				// Example: y 200, lift 0, height 30 gives 200 - 20 + 10 = 190.
				WorldScreen.spawnEffect((short) 13, variant, target.x + dx,
						((target.y - target.lift) - ((target.height / 3) << 1)) + 10,
						spawned.screenX, spawned.screenY, (byte) color, owner);
			}
		}
		// Once age reaches scale no particles are added, and reset waits until the existing ones
		// expire.
		if (age >= scale) {
			if (bullets.size() == 0) {
				onReset();
			}
		} else if (state == 37 && age % 2 == 0) {
			Particle particle1 = new Particle(posX + RandomUtil.randomOffset(15), posY + RandomUtil.randomOffset(20));
			bullets.add(particle1);
		}
		for (int i = 0; i < bullets.size(); i++) {
			Particle particle1 = (Particle) bullets.get(i);
			Particle particle = particle1;
			particle1.frames++;
			// Each particle lives three calls; the i-- after removal keeps the loop from skipping
			// the element that shifts into slot i.
			if (particle.frames >= 3) {
				bullets.remove(particle);
				i--;
			}
		}
	}

	/**
	 * Age 1 plays a sound and spawns effect 30 15 px ahead; age 8 fires effect 37 at target15 for
	 * states 47 and 48. At scale the target's pose goes back to 0.
	 */
	private void updateSummon() {
		if (age == 1) {
			if (soundOn) {
				float volume = SoundPlayer.volume;
				SoundPlayer.trigger();
			}
			int nx = 15;
			if (facing == 0) {
				nx = -nx;
			}
			WorldScreen.spawnEffect((short) 30, 0, posX + nx, posY - (target.height / 2), 300, facing, owner);
		}
		if (age == 8 && target != null) {
			int nx = 27;
			if (facing == 0) {
				nx = -nx;
			}
			if ((state == 47) || (state == 48)) {
				int variant = 0;
				if (state == 48) {
					variant = 1;
				}
				if (!isTargetDead(2)) {
					WorldScreen.spawnEffect((short) 37, variant, posX + nx, posY - (target.height / 2),
							target15.screenX, target15.screenY, facing, owner);
				}
			}
		}
		if (age >= scale) {
			target.pose = 0;
			onReset();
		}
	}

	/**
	 * Holds the target frozen in stance 2 every tick, copying this entity's speedX into it. At
	 * scale it releases the target and spawns two effects.
	 */
	private void updateTaunt() {
		if (!isTargetDead(1)) {
			target.frozen = true;
			target.stance = 2;
			target.savedSpeedX = speedX;
		}
		if (age >= scale) {
			if (!isTargetDead(1)) {
				target.frozen = false;
				target.stance = 0;
			}
			// The x offset is +20 when facing is 0 and -20 otherwise, the side opposite the facing
			// shifts used in the setup methods.
			WorldScreen.spawnEffect((short) 86, 0, posX + (facing == 0 ? 20 : -20), posY, facing, owner);
			WorldScreen.spawnEffect((short) 9, 0, limitX, limitY + 25, facing, owner);
			onReset();
		}
	}

	/**
	 * turnRate ramps from -3 at age 0 to 0 at age 1, and after age 5 falls by 3 per tick (age 6
	 * gives 0, age 7 gives -3). At age 4 this entity jumps to the aim point.
	 */
	private void updateLunge() {
		if (age < 2) {
			turnRate = -3 + (age * 3);
		}
		if (age == 4) {
			if (!isTargetDead(1) && target == WorldScreen.localPlayer) {
				// Target end point: the aim point lowered by half the idle sprite height.
				int targetY = limitY + (idleSprite.height / 2);
				int localY = posY;
				int targetX = limitX;
				int localX = posX;
				BossAi self = this;
				if (target != WorldScreen.localPlayer) {
					target.x = targetX;
					target.y = targetY;
				} else {
					if (Actor2.distance(localX, localY, localX, localY) <= 30) {
						target.x = targetX;
						target.y = targetY;
					}
					int dx;
					int dy;
					// Uses the larger of the absolute x and y gaps as the distance for the step
					// count. Example: gaps 65 and 10 give 65, so steps is 3 and stepX is 21.
					if ((dx = (RandomUtil.abs(localX - targetX))) < (dy = (RandomUtil.abs(localY - targetY)))) {
						dx = dy;
					}
					// move the target in steps of about 20 pixels, then snap it to the end point
					int steps;
					// A distance under 20 gives 0 steps, which is raised to 1 so the division
					// below never divides by zero.
					if ((steps = dx / 20) == 0) {
						steps = 1;
					}
					int stepX = (targetX - localX) / steps;
					int stepY = (targetX - localX) / steps;
					for (int j = 0; j < steps; j++) 
					{
						self.target.x += stepX;
						self.target.y += stepY;
					} 
					// The snap covers the remainder lost to integer division, e.g. 3 * 21 = 63 of
					// a 65 px gap.
					self.target.x = targetX;
					self.target.y = targetY;
				}
			}
			turnRate = 0;
			posX = limitX;
			posY = limitY;
		}
		if (age > 5) {
			turnRate = 3 - ((age - 5) * 3);
		}
		// At scale, unfreezes the target, puts its animator in mode 0 and spawns landing effects
		// at target15 and just beside this entity.
		if (age >= scale) {
			if (!isTargetDead(1)) {
				target.frozen = false;
				if (target.animator != null) {
					target.animator.setMode((byte) 0);
				}
			}
			if (!isTargetDead(2)) {
				WorldScreen.spawnEffect((short) 9, 0, target15.x, target15.y + 25, facing, owner);
			}
			WorldScreen.spawnEffect((short) 86, 0, posX + (facing == 0 ? -10 : 10), posY - 25, facing, owner);
			onReset();
		}
	}

	/**
	 * Throws at ages 10, 13 and 15, each aimed again at target15 with a random vertical offset.
	 * Each mover advances once per tick and is removed with effect 1 at its end point once moves
	 * reaches originY.
	 */
	private void updateThrow() {
		if ((age == 8 || age == 12) && soundOn) {
			float volume = SoundPlayer.volume;
			SoundPlayer.trigger();
		}
		// Existing movers advance before new ones are added, so a new throw first moves on the
		// next tick.
		for (int i = 0; i < bullets.size(); i++) {
			Mover mover;
			(mover = (Mover) bullets.get(i)).advance();
			if (mover.moves >= mover.originY) {
				bullets.remove(mover);
				WorldScreen.spawnEffect((short) 1, 0, mover.targetX, mover.targetY, facing, owner);
				i--;
			}
		}
		if (age == 10 || age == 13 || age == 15) {
			if (!isTargetDead(2)) {
				limitX = target15.x;
				limitY = target15.y - (target15.height / 2) + RandomUtil.randomOffset(8);
			}
			updateFacing();
			if (!isTargetDead(1)) {
				// Copies the facing chosen by updateFacing onto the target, so both face the same
				// way.
				target.lastFacing = facing;
			}
			int dx = limitX - posX;
			int dy = limitY - posY;
			int angle = RandomUtil.angle(dx, dy);
			Mover mover;
			(mover = fitSize(dx, dy, new Mover())).elapsed = getFrameForAngle(angle);
			bullets.add(mover);
			WorldScreen.spawnEffect((short) 3, 0, posX, posY, facing, owner);
			WorldScreen.spawnEffect((short) 93, 2, posX, posY, facing, owner);
		}
		// Waiting for an empty list lets the last throw land before the skill resets.
		if (age >= scale && bullets.size() == 0) {
			onReset();
		}
	}

	/**
	 * At ages 4, 9, 14 and 19 this entity moves 22 px beside the target, 6 px above its
	 * mid-height, and fires at target15. Ages 9 and 19 fire two shots, so a full volley has six
	 * movers.
	 */
	private void updateVolley() {
		if ((age == 8 || age == 12) && soundOn) {
			float volume = SoundPlayer.volume;
			SoundPlayer.trigger();
		}
		for (int i = 0; i < bullets.size(); i++) {
			Mover mover;
			(mover = (Mover) bullets.get(i)).advance();
			if (mover.moves >= mover.originY) {
				WorldScreen.spawnEffect((short) 81, 0, mover.targetX, mover.targetY, facing, owner);
				WorldScreen.spawnEffect((short) 1, 0, mover.targetX, mover.targetY, facing, owner);
				bullets.remove(mover);
				i--;
			}
		}
		if (age == 4 || age == 9 || age == 14 || age == 19) {
			if (!isTargetDead(3)) {
				limitX = target15.x;
				limitY = target15.y - (target15.height / 2) + RandomUtil.randomOffset(8);
				// The side is target.x - 22 when facing is 0, else target.x + 22. This runs only
				// while target15 is alive, so otherwise the shot leaves from the previous
				// position.
				posY = target.y - (target.height / 2) - 6;
				if (facing == 0) {
					posX = target.x - 22;
				} else {
					posX = target.x + 22;
				}
			}
			WorldScreen.spawnEffect((short) 3, 0, posX, posY, facing, owner);
			updateFacing();
			if (!isTargetDead(1)) {
				target.lastFacing = facing;
			}
			int shots = 1;
			if (age == 9 || age == 19) {
				shots = 2;
			}
			for (int shot = 0; shot < shots; shot++) {
				if (shot == 1) {
					// The second shot leaves 10 px higher, and posY keeps that offset until the
					// next reposition.
					posY -= 10;
				}
				int dx = limitX - posX;
				int dy = limitY - posY;
				int angle = RandomUtil.angle(dx, dy);
				Mover mover;
				(mover = fitSize(dx, dy, new Mover())).elapsed = getFrameForAngle(angle);
				bullets.add(mover);
			}
		}
		if (age >= scale) {
			if (bullets.size() == 0) {
				onReset();
			}
		}
	}

	/**
	 * Fires bursts at ages 6, 9, 12, 15 and 18 (age over 4, divisible by 3, at most 19). Each
	 * burst adds six to nine fanned movers and picks a random target.
	 */
	private void updateBurst() {
		if ((age == 4 || age == 8 || age == 12 || age == 16) && soundOn) {
			float volume = SoundPlayer.volume;
			SoundPlayer.trigger();
			// Ages 8 and 16 trigger the sound twice.
			if (age == 8 || age == 16) {
				float volume1 = SoundPlayer.volume;
				SoundPlayer.trigger();
			}
		}
		if (age == 10 && !isTargetDead(2)) {
			WorldScreen.spawnEffect((short) 108, 1, target15.x, target15.y - (target15.height / 2),
					facing, owner);
		}
		for (int i = 0; i < bullets.size(); i++) {
			Mover mover;
			(mover = (Mover) bullets.get(i)).advance();
			if (mover.moves >= mover.originY) {
				bullets.remove(mover);
				i--;
			}
		}
		if (age > 4 && (age % 3) == 0 && age <= 19) {
			WorldScreen.spawnEffect((short) 3, 0, posX, posY, facing, owner);
			int count = RandomUtil.randomBetween(6, 9);
			for (int i = 0; i < count; i++) {
				Mover mover;
				(mover = new Mover()).x = posX * 10;
				mover.y = posY * 10;
				mover.velX = (scaleFactor * 10 * hitPoints) + RandomUtil.randomOffset(7);
				// Spreads vertical speeds 13 apart around zero. Example: count 6 gives -39, -26,
				// -13, 0, 13, 26.
				mover.velY = -((count * 13) / 2) + (i * 13);
				mover.elapsed = 0;
				// originY acts as the lifetime: each mover is removed after 16 advances. originX
				// carries the facing.
				mover.originY = 16;
				mover.originX = facing;
				bullets.add(mover);
			}
			setRandomTarget(5, 5, 10, true);
		}
		if (age >= scale && bullets.size() == 0) {
			onReset();
		}
	}

	/**
	 * Impact effects land at jittered spots near the aim point twice: two ticks before scale and
	 * at scale. With scale 20 that is ages 18 and 20.
	 */
	private void updateImpact() {
		if (age == 3) {
			WorldScreen.spawnEffect((short) 3, 0, posX, posY, facing, owner);
		}
		if ((age == 0 || age == 3) && soundOn) {
			float volume = SoundPlayer.volume;
			SoundPlayer.trigger();
		}
		if (age == scale - 2) {
			WorldScreen.spawnEffect((short) 1, 0, limitX + RandomUtil.randomOffset(12),
					limitY + RandomUtil.randomOffset(12), facing, owner);
			WorldScreen.spawnEffect((short) 93, 1, limitX + RandomUtil.randomOffset(12),
					limitY + RandomUtil.randomOffset(12), facing, owner);
		}
		if (age >= scale) {
			WorldScreen.spawnEffect((short) 1, 0, limitX + RandomUtil.randomOffset(12),
					limitY + RandomUtil.randomOffset(12), facing, owner);
			WorldScreen.spawnEffect((short) 93, 1, limitX + RandomUtil.randomOffset(12),
					limitY + RandomUtil.randomOffset(12), facing, owner);
			onReset();
		}
	}

	/**
	 * Effect 5 at age 1 and a sound at age 3. At scale, state 64 adds effect 12, and state 66 adds
	 * a hit on target15 with effect 4.
	 */
	private void updateCastSpell() {
		if (age == 3 && soundOn) {
			float volume = SoundPlayer.volume;
			SoundPlayer.trigger();
		}
		if (age == 1) {
			WorldScreen.spawnEffect((short) 5, 0, posX, posY, facing, owner);
		}
		if (age >= scale) {
			WorldScreen.spawnEffect((short) 1, 0, limitX + RandomUtil.randomOffset(12),
					limitY + RandomUtil.randomOffset(12), facing, owner);
			if (state == 64) {
				if (soundOn) {
					float volume = SoundPlayer.volume;
					SoundPlayer.trigger();
				}
				WorldScreen.spawnEffect((short) 12, 1, limitX + RandomUtil.randomOffset(12),
						limitY + RandomUtil.randomOffset(12), facing, owner);
			} else if (state == 66) {
				if (soundOn) {
					float volume = SoundPlayer.volume;
					SoundPlayer.trigger();
				}
				attack(1, target15);
				WorldScreen.spawnEffect((short) 4, 2, limitX + RandomUtil.randomOffset(12),
						limitY + RandomUtil.randomOffset(12), facing, owner);
			}
			WorldScreen.spawnEffect((short) 93, 2, limitX + RandomUtil.randomOffset(12),
					limitY + RandomUtil.randomOffset(12), facing, owner);
			onReset();
		}
	}

	/**
	 * From age 2, each mover that reaches originY hits target15 and spawns effects chosen by
	 * state. The skill resets as soon as bullets is empty, not at scale. If no mover is in the
	 * list by age 2, it resets on that tick.
	 */
	private void updateProjectileHits() {
		if (age > 1) {
			for (int i = 0; i < bullets.size(); i++) {
				Mover mover;
				(mover = (Mover) bullets.get(i)).advance();
				if (mover.moves >= mover.originY) {
					if (soundOn) {
						float volume = SoundPlayer.volume;
						SoundPlayer.trigger();
					}
					attack(1, target15);
					int variant = 0;
					if (state == 9) {
						WorldScreen.spawnEffect((short) 3, 0, limitX, limitY, facing, owner);
					} else if (state == 53) {
						WorldScreen.spawnEffect((short) 38, 1, limitX, limitY, facing, owner);
						// States 53 and 163 switch the shared effect 6 to variant 1; other states
						// keep 0.
						variant = 1;
					} else if (state == 163) {
						if (soundOn) {
							float volume = SoundPlayer.volume;
							SoundPlayer.trigger();
						}
						setRandomTarget(5, 5, 10, true);
						WorldScreen.spawnEffect((short) 42, 0, limitX, limitY, facing, owner);
						variant = 1;
					}
					WorldScreen.spawnEffect((short) 6, variant, limitX, limitY, facing, owner);
					WorldScreen.spawnEffect((short) 93, 1, limitX, limitY, facing, owner);
					bullets.remove(mover);
					i--;
				}
			}
			if (bullets.size() == 0) {
				onReset();
			}
		}
	}

	/**
	 * Launches two movers, at ages 12 and 22, each after dropping the origin 5 px. The second is
	 * marked with elapsed 1 and triggers the larger finale effect. States 222 and 312 also leave a
	 * particle trail.
	 */
	private void updateSwoop() {
		if (age == 12 || age == 22) {
			posY += 5;
			Mover mover = fitSize(limitX - posX, limitY - posY, new Mover());
			if (age == 22) {
				mover.elapsed = 1;
			}
			bullets.add(mover);
			if (soundOn) {
				float volume = SoundPlayer.volume;
				SoundPlayer.trigger();
			}
		}
		if (state == 222 || state == 312) {
			for (int i = 0; i < particles.size(); i++) {
				Particle particle1 = (Particle) particles.get(i);
				Particle particle = particle1;
				particle1.frames++;
				// Two ticks per deathSprite frame: a 4-frame sprite keeps each particle 8 ticks.
				if (particle.frames / 2 >= deathSprite.frameCount) {
					particles.removeAt(i);
					i--;
				}
			}
		}
		if (age > 1) {
			for (int i = 0; i < bullets.size(); i++) {
				Mover mover = (Mover) bullets.get(i);
				if ((state == 222 || state == 312) && !GameState2.paused) {
					Particle particle1 = new Particle(mover.x, mover.y);
					particles.add(particle1);
				}
				mover.advance();
				// Strict > means a mover hits one advance later than the >= test in updateThrow.
				if (mover.moves > mover.originY) {
					if (soundOn) {
						float volume = SoundPlayer.volume;
						SoundPlayer.trigger();
					}
					attack(1, target15);
					int variant = 1;
					if (state == 190) {
						variant = 2;
					} else if (state == 222 || state == 312) {
						variant = 3;
					}
					if (soundOn) {
						float volume = SoundPlayer.volume;
						SoundPlayer.trigger();
					}
					setRandomTarget(5, 5, 10, true);
					// Here elapsed is a 0/1 marker for the second mover, not a sprite frame.
					if (mover.elapsed == 1) {
						int count2 = 2;
						// States 190, 222 and 312 raise the count passed to effect 54 from 2 to 8
						// and add effect 108.
						if (state == 190 || state == 222 || state == 312) {
							count2 = 8;
							WorldScreen.spawnEffect((short) 108, 3, limitX, limitY, facing, owner);
						}
						WorldScreen.spawnEffect((short) 54, count2, limitX, limitY, facing, owner);
					} else if (!GameState2.paused) {
						if (state == 222) {
							WorldScreen.spawnEffect((short) 139, 0, limitX, limitY, facing, owner);
						}
						if (state == 312) {
							WorldScreen.spawnEffect((short) 139, 1, target15.x, target15.y, facing,
									owner);
						}
					}
					WorldScreen.spawnEffect((short) 42, 0, limitX, limitY, facing, owner);
					WorldScreen.spawnEffect((short) 6, variant, limitX, limitY, facing, owner);
					WorldScreen.spawnEffect((short) 108, 8, limitX, limitY, facing, owner);
					bullets.remove(mover);
					i--;
				}
			}
		}
		if (age >= scale && bullets.size() == 0) {
			onReset();
		}
	}

	/**
	 * Follows updateSwoop, but always leaves the trail, uses fixed variant 3 and always passes
	 * count 8 to the finale.
	 */
	private void updateDiveAttack() {
		if (age == 12 || age == 22) {
			posY += 5;
			Mover mover = fitSize(limitX - posX, limitY - posY, new Mover());
			if (age == 22) {
				mover.elapsed = 1;
			}
			bullets.add(mover);
			if (soundOn) {
				float volume = SoundPlayer.volume;
				SoundPlayer.trigger();
			}
		}
		for (int i = 0; i < particles.size(); i++) {
			Particle particle1 = (Particle) particles.get(i);
			Particle particle = particle1;
			particle1.frames++;
			if (particle.frames / 2 >= deathSprite.frameCount) {
				particles.removeAt(i);
				i--;
			}
		}
		if (age > 1) {
			for (int i = 0; i < bullets.size(); i++) {
				Mover mover = (Mover) bullets.get(i);
				if (!GameState2.paused) {
					Particle particle1 = new Particle(mover.x, mover.y);
					particles.add(particle1);
				}
				mover.advance();
				if (mover.moves > mover.originY) {
					if (soundOn) {
						float volume = SoundPlayer.volume;
						SoundPlayer.trigger();
					}
					attack(1, target15);
					if (soundOn) {
						float volume = SoundPlayer.volume;
						SoundPlayer.trigger();
					}
					setRandomTarget(5, 5, 10, true);
					if (mover.elapsed == 1) {
						WorldScreen.spawnEffect((short) 108, 3, limitX, limitY, facing, owner);
						WorldScreen.spawnEffect((short) 54, 8, limitX, limitY, facing, owner);
					} else if (!GameState2.paused) {
						WorldScreen.spawnEffect((short) 184, 0, target15.x, target15.y, facing, owner);
					}
					WorldScreen.spawnEffect((short) 42, 0, limitX, limitY, facing, owner);
					WorldScreen.spawnEffect((short) 6, 3, limitX, limitY, facing, owner);
					WorldScreen.spawnEffect((short) 108, 8, limitX, limitY, facing, owner);
					bullets.remove(mover);
					i--;
				}
			}
		}
		if (age >= scale) {
			if (bullets.size() == 0) {
				onReset();
			}
		}
	}

	/**
	 * A single mover is launched toward target15 at age 10. When it has landed and age has reached
	 * scale, the hit effects play at target15's mid-height.
	 */
	private void updateChase() {
		if (age == 4 && soundOn) {
			float volume = SoundPlayer.volume;
			SoundPlayer.trigger();
		}
		if (age == 10 && !isTargetDead(2)) {
			Mover mover = fitSize(target15.x - posX, target15.y - posY, new Mover());
			bullets.add(mover);
		}
		for (int i = 0; i < bullets.size(); i++) {
			Mover mover;
			(mover = (Mover) bullets.get(i)).advance();
			if (mover.moves >= mover.originY) {
				bullets.remove(mover);
				i--;
			}
		}
		if (age >= scale && bullets.size() == 0) {
			if (!isTargetDead(2)) {
				if (soundOn) {
					float volume = SoundPlayer.volume;
					SoundPlayer.trigger();
				}
				WorldScreen.spawnEffect((short) 8, 0, target15.x, target15.y - (target15.height / 2), facing, owner);
				WorldScreen.spawnEffect((short) 93, 1, target15.x, target15.y - (target15.height / 2), facing, owner);
			}
			onReset();
		}
	}

	/**
	 * The target is shown only for ages 2 to 16 and hidden otherwise. A mover fires at age 14, and
	 * the finish waits until it lands.
	 */
	private void updateRoar() {
		if (age == 8 && soundOn) {
			float volume = SoundPlayer.volume;
			SoundPlayer.trigger();
		}
		if (age >= 2 && age <= 16) {
			if (!isTargetDead(1)) {
				target.hidden = false;
			}
		} else {
			target.hidden = true;
		}
		if (age == 14 && !isTargetDead(2)) {
			Mover mover = fitSize(target15.x - posX, target15.y - posY, new Mover());
			bullets.add(mover);
		}
		for (int i = 0; i < bullets.size(); i++) {
			Mover mover;
			(mover = (Mover) bullets.get(i)).advance();
			if (mover.moves >= mover.originY) {
				bullets.remove(mover);
				i--;
			}
		}
		if (age >= scale && bullets.size() == 0) {
			if (!isTargetDead(2)) {
				if (soundOn) {
					float volume = SoundPlayer.volume;
					SoundPlayer.trigger();
				}
				WorldScreen.spawnEffect((short) 41, 0, target15.x, target15.y - (target15.height / 2),
						facing, owner);
				WorldScreen.spawnEffect((short) 8, 0, target15.x, target15.y - (target15.height / 2), facing, owner);
			}
			onReset();
		}
	}

	/**
	 * The target is visible for ages 2 to 16. From age 24 to 34, three ticks in four drop one to
	 * three effects 90 at random x up to 25 px right of target15.
	 */
	private void updateBarrage() {
		if (age == 2 && soundOn) {
			float volume = SoundPlayer.volume;
			SoundPlayer.trigger();
		}
		if (age >= 2 && age <= 16) {
			if (!isTargetDead(1)) {
				target.hidden = false;
			}
		} else {
			target.hidden = true;
		}
		if (age >= 24 && age <= 34 && !isTargetDead(2) && RandomUtil.randomInt(4) != 0) {
			int count = RandomUtil.randomBetween(1, 3);
			for (int i = 0; i < count; i++) {
				WorldScreen.spawnEffect((short) 90, 1,
						RandomUtil.randomRange(0, 25) + target15.x, target15.y - 10, facing, owner);
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Mover mover;
			(mover = (Mover) bullets.get(i)).advance();
			if (mover.moves >= mover.originY) {
				bullets.remove(mover);
				i--;
			}
		}
		if ((age == 10 || age == 16) && !isTargetDead(3)) {
			Mover mover;
			(mover = fitSizeAt(target15.x - posX, (target15.y - 60) - posY, new Mover(), posX,
					target.y - (target.height / 2), target15.x, target15.y - 70)).elapsed = 1;
			bullets.add(mover);
		}
		// The finish waits for both movers to land, then picks a random target and plays three
		// effects at target15.
		if (age >= scale && bullets.size() == 0) {
			if (!isTargetDead(2)) {
				if (soundOn) {
					float volume = SoundPlayer.volume;
					SoundPlayer.trigger();
				}
				setRandomTarget(5, 5, 10, true);
				WorldScreen.spawnEffect((short) 41, 0, target15.x, target15.y - (target15.height / 2),
						facing, owner);
				WorldScreen.spawnEffect((short) 8, 0, target15.x, target15.y - (target15.height / 2), facing,
						owner);
				WorldScreen.spawnEffect((short) 108, 8, target15.x, target15.y - (target15.height / 2), facing,
						owner);
			}
			onReset();
		}
	}

}
