/*
 * Runs a skill's effect timeline one call at a time, each update method acting at fixed values of
 * the inherited age counter or once the time since startTime reaches spawnIndex. Transient objects
 * live in three lists: bullets holds Particles or Movers depending on the method, particles holds
 * stream trails, and attackList holds impact marks. Most update methods end by calling trigger()
 * once age reaches scale, time runs out or the target dies. The dash and volley methods walk the
 * controller list with the shared nextIndex cursor, resolving each entry through Actor2.findAt and
 * skipping entries that resolve to null.
 */
package unnamed;

/** Runs the timed steps of a skill's effects. */
public final class BossAi extends MovingEntity {

	/** Streams of particles moving forward from the target's position. */
	private void updateStreams() {
		// posX/posY are recorded here so the volleys at ages 20 and 40 start from where the target
		// stood at age 5. The short argument is the time left minus 200: spawnIndex 1000 with 300
		// elapsed gives 500.
		if (age == 5 && !isTargetDead(1)) {
			WorldScreen.spawnEffect((short)30, 2, target.x, target.y - target.height / 2, (short)(int)(spawnIndex - (GameState2.time - startTime) - 200L), facing, owner);
			posX = target.x;
			posY = target.y;
		}

		// Each volley adds four rows, from posY - 30 down to posY + 30 in steps of 20. With
		// hitPoints 1 the first x is posX + 20 and each step adds 40; hitPoints -1 gives the same
		// numbers mirrored to the left.
		if (age == 20 || age == 40) {
			for (int i = 0; i < 4; i++) {
				Particle particle = new Particle();
				particle.x = posX + hitPoints * 20;
				particle.y = posY - 30 + (i * 20);
				particle.stepX = hitPoints * 40;
				bullets.add(particle);
			}
		}

		for (int i = 0; i < particles.size(); i++) {
			Particle particle = (Particle)(particles.get(i));
			particle.age++;

			// Layer rises by one at each even age from 8, so a particle starting at layer 0
			// reaches layer 3 at age 12 and is dropped.
			if (particle.age > 6 && particle.age % 2 == 0) {
				particle.layer++;
			}

			if (particle.layer > 2) {
				particles.remove(particle);
				// Stepping i back makes the loop visit this index again after the removal.
				i--;
			}
		}

		for (int i = 0; i < bullets.size(); i++) {
			Particle particle = (Particle)(bullets.get(i));
			particle.age++;
			// Leaves a trail particle behind every third step.
			if (particle.age % 3 == 1) {
				Particle p = new Particle();
				p.x = particle.x;
				p.y = particle.y;
				particles.add(p);

				particle.x += particle.stepX;
			}
			if (particle.age > 13) {
				bullets.remove(particle);
			}
		}

		// The end of this skill depends on elapsed time, not on age.
		if (GameState2.time - startTime >= spawnIndex) {
			trigger();
		}
	}

	/** Columns of strikes that move forward every six steps. */
	private void updateColumnStrikes() {
		// Column number: strikes fire at ages 3, 9, 15, 21 and 27, where age / 6 is 0 to 4. With
		// hitPoints 1 the columns sit at posX + 20, 60, 100, 140 and 180, four rows each.
		int multiplier = age / 6;
		if (age < 30 && age % 6 == 3) {
			// One chance in three of a camera shake between 5 and 10.
			setRandomTarget(3, 5, 10, false);
			for (int i = 0; i < 4; i++) {
				WorldScreen.spawnEffect((short)52, 0, posX + hitPoints * 20 + (hitPoints * multiplier * 40), posY - 30 + (i * 20), facing, owner);
			}
		}
		// Columns stop after age 27 through the age < 30 check, but the skill lasts until scale.
		if (age >= scale) {
			trigger();
		}
	}

	private void updateImpactMarks() {
		for (int i = 0; i < attackList.size(); i++) {
			Mover mark = (Mover)(attackList.get(i));
			// A mark spawns its two effects only on its first pass, while moves is still 0, and is
			// dropped after its eighth pass.
			if (mark.moves == 0) {
				setRandomTarget(2, 6, 10, false);
				WorldScreen.spawnEffect((short)63, 0, mark.x, mark.y, facing, owner);
				WorldScreen.spawnEffect((short)59, 0, mark.x, mark.y, facing, owner);
			}
			mark.moves++;
			if (mark.moves >= 8) {
				attackList.remove(mark);
				i--;
			}
		}

		// Waiting for an empty list lets marks still in attackList finish even after age passes
		// scale.
		if (age >= scale && attackList.size() == 0) {
			trigger();
		}
	}

	private void advanceMarks() {
		// After age 25 every mark's moves counter rises by one per call; this method never removes
		// marks.
		if (age > 25) {
			for (int i = 0; i < attackList.size(); i++) {
				((Mover)(attackList.get(i))).moves++;
			}
		}
		if (GameState2.time - startTime >= spawnIndex) {
			trigger();
		}
	}

	/** Jumps from the target to a nearby actor, continuing the search where the last one stopped. */
	private void updateChainBolts() {
		if (age == 5) {
			WorldScreen.spawnEffect((short)30, 2, target.x, target.y - target.height / 2, (short)(int)(spawnIndex - (GameState2.time - startTime) - 200L), facing, owner);
		}
		// One chance in six per call to jump. The scan starts at nextIndex and stops at the first
		// actor other than the target within distance 220 of it; if none is found before the end
		// of WorldScreen.actors, nothing is spawned this call.
		if (RandomUtil.nextInt(6) == 0) {
			for (int index = this.nextIndex; index < WorldScreen.actors.size(); index++) {
				Actor2 actor = (Actor2)(WorldScreen.actors.get(index));
				// When the cursor is on the last index it is reset to 0, so a later scan starts
				// from the front.
				if (this.nextIndex == WorldScreen.actors.size() - 1) {
					this.nextIndex = 0;
				}
				if (actor != target && Actor2.distance(target.x, target.y, actor.x, actor.y) <= 220) {
					// Storing the index past the chosen actor makes the next jump resume after it,
					// wrapping to 0 at the end of the list.
					this.nextIndex = index + 1;
					if (this.nextIndex >= WorldScreen.actors.size()) {
						this.nextIndex = 0;
					}
					WorldScreen.spawnEffect((short)22, 0, actor.x, actor.y - actor.height / 2, target.groupId, target.memberId, (byte)target.facing, owner);
					break;
				}
			}
		}
		// Ends on time or as soon as the target dies.
		if (GameState2.time - startTime >= spawnIndex || isTargetDead(1)) {
			trigger();
		}
	}

	/** Three growing rings of particles around the position. */
	private void updateRings() {
		// Three rings at ages 2, 8 and 14 with 8, 12 and 16 points. Each point is posX/posY plus
		// RandomUtil.cos/sin times a factor divided by 1000; the vertical factors (23, 40, 65) are
		// smaller than the horizontal ones (43, 65, 100), giving flattened rings.
		if (age == 2) {
			int angle = 0;
			for (int n = 0; n < 8; n++) {
				angle %= 360;
				Particle particle = new Particle(posX + RandomUtil.cos(angle) * 43 / 1000, posY + RandomUtil.sin(angle) * 23 / 1000);
				bullets.add(particle);
				WorldScreen.spawnEffect((short)66, 0, particle.x, particle.y, facing, owner);
				angle += 45;
			}
		}
		if (age == 8) {
			int angle = 22;
			for (int n = 0; n < 12; n++) {
				// Keeps the angle within 0 to 359; in the third ring the 16th point would be 45 +
				// 15 × 22 = 375, which wraps to 15.
				angle %= 360;
				Particle particle = new Particle(posX + RandomUtil.cos(angle) * 65 / 1000, posY + RandomUtil.sin(angle) * 40 / 1000);
				bullets.add(particle);
				WorldScreen.spawnEffect((short)66, 0, particle.x, particle.y, facing, owner);
				angle += 30;
			}
		}
		if (age == 14) {
			int angle = 45;
			setRandomTarget(2, 6, 12, false);
			for (int n = 0; n < 16; n++) {
				angle %= 360;
				Particle particle = new Particle(posX + RandomUtil.cos(angle) * 100 / 1000, posY + RandomUtil.sin(angle) * 65 / 1000);
				bullets.add(particle);
				WorldScreen.spawnEffect((short)66, 0, particle.x, particle.y, facing, owner);
				angle += 22;
			}
		}
		// Ring particles are only tracked for timing; each is removed once its own age reaches 8.
		for (int i = 0; i < bullets.size(); i++) {
			Particle particle = (Particle)(bullets.get(i));
			particle.age++;
			if (particle.age >= 8) {
				bullets.remove(particle);
				i--;
			}
		}
		if (age >= scale) {
			trigger();
		}
	}

	/** Lifts the target up, moves it to the limit position and lands it again. */
	private void updateLeap() {
		// Timeline: lift rises by 40 per age to 200 at age 5, holds at 480 hidden for ages 6 to
		// 12, and at age 13 the target reappears at limitX/limitY. It then falls 360, 240, 120, 0
		// over ages 14 to 17 and stays 0 from 18. Target death ends the leap at once.
		if (age < scale && !isTargetDead(1)) {
			if (age < 6) {
				target.lift = age * 40;
			}
			if (age >= 6 && age <= 12) {
				target.lift = 480;
				target.hidden = true;
			}
			if (age == 13) {
				target.hidden = false;
				target.x = limitX;
				target.y = limitY;
			}
			if (age > 13 && age < 18) {
				target.lift = (17 - age) * 120;
			}
			if (age >= 18) {
				target.lift = 0;
			}
			// Landing effects: one below the target and two with x varied by
			// RandomUtil.randomSpread(10).
			if (age == 18) {
				setRandomTarget(2, 6, 10, false);
				WorldScreen.spawnEffect((short)65, 0, target.x, target.y + 22, facing, owner);
				WorldScreen.spawnEffect((short)59, 0, target.x + RandomUtil.randomSpread(10), target.y, facing, owner);
				WorldScreen.spawnEffect((short)59, 0, target.x + RandomUtil.randomSpread(10), target.y, facing, owner);
			}
		} else {
			trigger();
		}
	}

	private void updateSlimeDrop() {
		if (age == 15) {
			// First slime, at the limit position; the second follows at age 17 with layer 2.
			Particle p = new Particle(limitX, limitY);
			bullets.add(p);
		}

		// trigger() does not return from this method, so the age-based steps below still run in
		// the same call.
		if (GameState2.time - startTime >= spawnIndex) {
			trigger();
		}

		if (age == 17) {
			Particle p = new Particle(limitX, limitY);
			p.layer = 2;
			bullets.add(p);
		}

		// At ages 19 and 21 particles on layer 2 or 4 move up by two, taking the second slime from
		// 2 to 4 to 6. From age 26 every particle ages by one per call instead.
		if (age == 19 || age == 21 || age > 25) {
			for (int i = 0; i < bullets.size(); i++) {
				Particle slime = (Particle)(bullets.get(i));
				if (age >= 25) {
					slime.age++;
				} else if (slime.layer == 2 || slime.layer == 4) {
					slime.layer += 2;
				}
			}
		}
	}

	/** Dashes through, marks every actor in the controller list and strikes them all at the end. */
	private void updateDashMarks() {
		// Dash: from age 6 the target moves 8 per step, negative when facing is 0, and hides at
		// 12. It stops at 14, returns to returnX/returnY facing the other way at 24, and shows
		// again at 26. shadowX follows speedX on every call.
		if (age < scale && !isTargetDead(1)) {
			shadowX += speedX;
			if (age == 6) {
				speedX = 8;
				if (facing == 0) {
					speedX = -8;
				}
				target.velocityX = speedX;
			}
			// Extra effect only in state 217, and only when GameState2.reducedEffects is off.
			if (age == 10 && this.state == 217 && !GameState2.reducedEffects) {
				WorldScreen.spawnEffect((short)137, 0, target.x, target.y + 10, facing, owner);
			}
			if (age == 12) {
				target.hidden = true;
			}
			if (age == 14) {
				speedX = 0;
				target.velocityX = speedX;
				target.hidden = true;
			}
			// Age 20 spawns two effects on every resolvable actor in the controller list at once;
			// marks still arrive one by one below.
			if (age == 20) {
				for (int i = 0; i < controller.size(); i++) {
					SpriteData data;
					Actor2 actor;
					if ((data = (SpriteData)(controller.get(i))) != null
							&& (actor = Actor2.findAt((int)data.kind, data.level)) != null) {
						WorldScreen.spawnEffect((short)108, 1, actor.x, actor.y - actor.height / 2, facing, owner);
						WorldScreen.spawnEffect((short)24, 0, actor.x, actor.y, actor.groupId, actor.memberId, (byte)0,
								(Actor2)null);
					}
				}
			}
			// From age 16, each age divisible by 3 (18, 21, 24 and so on) takes the next
			// controller entry. Entries that resolve to null use up their turn without a mark.
			if (age >= 16 && age % 3 == 0 && nextIndex < controller.size()) {
				SpriteData data = (SpriteData)(controller.get(nextIndex));
				nextIndex++;
				Actor2 actor;
				if (data != null && (actor = Actor2.findAt((int)data.kind, data.level)) != null) {
					Particle mark = new Particle(actor.x, actor.y - actor.height / 2);
					mark.target = actor;
					bullets.add(mark);
				}
			}
			// Marks follow the actors they belong to.
			for (int i = 0; i < bullets.size(); i++) {
				Particle mark = (Particle)(bullets.get(i));
				mark.age++;
				mark.x = mark.target.x;
				mark.y = mark.target.y - mark.target.height / 2;
			}
			if (age == 24) {
				flipFacing();
				target.facing = facing;
				target.x = returnX;
				target.y = returnY;
				posX = target.x;
				posY = target.y - target.height / 2;
				shadowX = posX - 15;
				shadowY = target.y - 22;
				// With facing 2 and target.x 100, posX ends at 115 and shadowX at 37; with facing
				// 0, posX and shadowX both end at 85.
				int offset = -15;
				if (facing == 2) {
					offset = 15;
					shadowX = posX - 63;
				}
				posX += offset;
				posY -= 5;
			}
			if (age == 26) {
				target.hidden = false;
			}
		} else {
			if (soundOn) {
				float volume = SoundPlayer.volume;
				SoundPlayer.changeVolume();
			}
			// Shake chance is one in ten, and only when the live target is WorldScreen.player.
			setRandomTarget(10, 5, 10, true);
			// Each mark lands on its own actor, with effect variant 1 in state 185 and 0
			// otherwise, then the skill ends.
			for (int i = 0; i < bullets.size(); i++) {
				Particle mark = (Particle)(bullets.get(i));
				int variant = 0;
				if (this.state == 185) {
					variant = 1;
				}
				WorldScreen.spawnEffect((short)64, variant, mark.x, mark.y, facing, owner);
				hitTarget(1, mark.target);
			}
			trigger();
		}
	}

	/** Dashes through and sends homing shots at every actor in the controller list. */
	private void updateDashShotsA() {
		// Same dash timeline as updateDashMarks, but shots start at age 10 (12, 15, 18 and so on)
		// and the age-10 effect ignores state.
		if (age < scale && !isTargetDead(1)) {
			shadowX += speedX;
			if (age == 6) {
				speedX = 8;
				if (facing == 0) {
					speedX = -8;
				}
				target.velocityX = speedX;
			}
			if (age == 10 && !GameState2.reducedEffects) {
				WorldScreen.spawnEffect((short)137, 1, target.x, target.y + 10, facing, owner);
			}
			if (age == 12) {
				target.hidden = true;
			}
			if (age == 14) {
				speedX = 0;
				target.velocityX = speedX;
				target.hidden = true;
			}
			if (age == 20) {
				for (int i = 0; i < controller.size(); i++) {
					SpriteData data;
					Actor2 actor;
					if ((data = (SpriteData)(controller.get(i))) != null
							&& (actor = Actor2.findAt((int)data.kind, data.level)) != null) {
						WorldScreen.spawnEffect((short)108, 1, actor.x, actor.y - actor.height / 2, facing, owner);
					}
				}
			}
			if (age >= 10 && age % 3 == 0 && nextIndex < controller.size()) {
				SpriteData data = (SpriteData)(controller.get(nextIndex));
				nextIndex++;
				Actor2 actor;
				if (data != null && (actor = Actor2.findAt((int)data.kind, data.level)) != null) {
					Mover mover = new Mover();
					// The shot starts at target.y while the target lives and at posY otherwise.
					int startY = this.posY;
					if (!isTargetDead(1)) {
						startY = target.y;
					}
					// fitPath gets the offset to the actor plus both end points; the returned
					// Mover keeps the actor so the hit lands on it.
					Mover shot = fitPath(actor.x - posX, actor.y - startY, mover, posX, startY, actor.x, actor.y);
					shot.target = actor;
					bullets.add(shot);
				}
			}
			updateHomingShots();
			if (age == 24) {
				flipFacing();
				target.facing = facing;
				target.x = returnX;
				target.y = returnY;
				posX = target.x;
				this.posY = target.y - target.height / 2;
				shadowX = posX - 15;
				shadowY = target.y - 22;
				int offset = -15;
				if (facing == 2) {
					offset = 15;
					shadowX = posX - 63;
				}
				posX += offset;
				this.posY -= 5;
			}
			if (age == 26) {
				target.hidden = false;
			}
		} else {
			if (soundOn) {
				float volume = SoundPlayer.volume;
				SoundPlayer.changeVolume();
			}
			setRandomTarget(10, 5, 10, true);
			// Every shot still in bullets hits its actor once more when the dash ends; the effect
			// is drawn at the actor's mid-height.
			for (int i = 0; i < bullets.size(); i++) {
				Mover shot = (Mover)(bullets.get(i));
				WorldScreen.spawnEffect((short)64, 2, shot.x, shot.y - shot.target.height / 2, facing, owner);
				hitTarget(1, shot.target);
			}
			trigger();
		}
	}

	/** Same as the first homing dash, with other effect variants. */
	private void updateDashShotsB() {
		// Differs from updateDashShotsA only in the effect variants: 2 at age 10 and 3 at the end.
		if (age < scale && !isTargetDead(1)) {
			shadowX += speedX;
			if (age == 6) {
				speedX = 8;
				if (facing == 0) {
					speedX = -8;
				}
				target.velocityX = speedX;
			}
			if (age == 10 && !GameState2.reducedEffects) {
				WorldScreen.spawnEffect((short)137, 2, target.x, target.y + 10, facing, owner);
			}
			if (age == 12) {
				target.hidden = true;
			}
			if (age == 14) {
				speedX = 0;
				target.velocityX = speedX;
				target.hidden = true;
			}
			if (age == 20) {
				for (int i = 0; i < controller.size(); i++) {
					SpriteData data;
					Actor2 actor;
					if ((data = (SpriteData)(controller.get(i))) != null
							&& (actor = Actor2.findAt((int)data.kind, data.level)) != null) {
						WorldScreen.spawnEffect((short)108, 1, actor.x, actor.y - actor.height / 2, facing, owner);
					}
				}
			}
			if (age >= 10 && age % 3 == 0 && nextIndex < controller.size()) {
				SpriteData data = (SpriteData)(controller.get(nextIndex));
				nextIndex++;
				Actor2 actor;
				if (data != null && (actor = Actor2.findAt((int)data.kind, data.level)) != null) {
					Mover mover = new Mover();
					int startY = this.posY;
					if (!isTargetDead(1)) {
						startY = target.y;
					}
					Mover shot = fitPath(actor.x - posX, actor.y - startY, mover, posX, startY, actor.x, actor.y);
					shot.target = actor;
					bullets.add(shot);
				}
			}
			updateHomingShots();
			if (age == 24) {
				flipFacing();
				target.facing = facing;
				target.x = returnX;
				target.y = returnY;
				posX = target.x;
				this.posY = target.y - target.height / 2;
				shadowX = posX - 15;
				shadowY = target.y - 22;
				int offset = -15;
				if (facing == 2) {
					offset = 15;
					shadowX = posX - 63;
				}
				posX += offset;
				this.posY -= 5;
			}
			if (age == 26) {
				target.hidden = false;
			}
		} else {
			if (soundOn) {
				float volume = SoundPlayer.volume;
				SoundPlayer.changeVolume();
			}
			setRandomTarget(10, 5, 10, true);
			for (int i = 0; i < bullets.size(); i++) {
				Mover shot = (Mover)(bullets.get(i));
				WorldScreen.spawnEffect((short)64, 3, shot.x, shot.y - shot.target.height / 2, facing, owner);
				hitTarget(1, shot.target);
			}
			trigger();
		}
	}

	private void flipFacing() {
		// Any facing other than 2 becomes 2, and 2 becomes 0.
		facing = (byte)(facing == 2 ? 0 : 2);
	}

	private void setRandomTarget(int chance, int min, int max, boolean onlyPlayer) {
		// Sets Camera.shake only when RandomUtil.nextInt(chance) returns 0. With onlyPlayer the
		// target must be alive and be WorldScreen.player; when that fails, short-circuiting skips
		// the random draw.
		if ((!onlyPlayer || !isTargetDead(1) && target == WorldScreen.player) && RandomUtil.nextInt(chance) == 0) {
			Camera.shake = RandomUtil.between(min, max);
		}
	}

	private void updateHomingVolley() {
		if ((age == 13 || age == 20) && soundOn) {
			float volume = SoundPlayer.volume;
			SoundPlayer.changeVolume();
		}
		if (age == 15) {
			for (int i = 0; i < controller.size(); i++) {
				SpriteData data;
				Actor2 actor;
				if ((data = (SpriteData)(controller.get(i))) != null && (actor = Actor2.findAt((int)data.kind, data.level)) != null) {
					WorldScreen.spawnEffect((short)24, 0, actor.x, actor.y, actor.groupId, actor.memberId, (byte)0,
							(Actor2)null);
				}
			}
		}
		// Shots start from age 21 and then every third age, one controller entry each.
		if (age > 20 && age % 3 == 0 && nextIndex < controller.size()) {
			SpriteData data = (SpriteData)(controller.get(nextIndex));
			nextIndex++;
			Actor2 actor;
			if (data != null && (actor = Actor2.findAt((int)data.kind, data.level)) != null) {
				Mover mover = new Mover();
				int startY = this.posY;
				if (!isTargetDead(1)) {
					startY = target.y;
				}
				Mover shot = fitPath(actor.x - posX, actor.y - startY, mover, posX, startY, actor.x, actor.y);
				shot.target = actor;
				bullets.add(shot);
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Mover shot = (Mover)(bullets.get(i));
			shot.advance();
			// originY serves as the arrival step: on that step the shot hits, stops and sits on
			// the actor. On the next three steps it hits with -1 and sets a random lift of 20 to
			// 30. It is removed after eight steps past arrival.
			if (shot.moves == shot.originY) {
				hitTarget(1, shot.target);
				shot.velX = 0;
				shot.velY = 0;
				shot.x = shot.target.x;
				shot.y = shot.target.y;
			}
			if (shot.moves > shot.originY) {
				shot.target.lift = RandomUtil.between(20, 30);
				if (shot.moves < shot.originY + 4) {
					hitTarget(-1, shot.target);
				}
				if (shot.moves >= shot.originY + 8) {
					bullets.remove(shot);
					i--;
				}
			}
		}
		if (age >= scale) {
			trigger();
		}
	}

	private void updateMassStrike() {
		if ((age == 13 || age == 20) && soundOn) {
			float volume = SoundPlayer.volume;
			SoundPlayer.changeVolume();
		}
		// Age 15 marks every resolvable actor, and age 23 strikes them all together with
		// hitTarget(0).
		if (age == 15) {
			for (int i = 0; i < controller.size(); i++) {
				SpriteData data;
				Actor2 actor;
				if ((data = (SpriteData)(controller.get(i))) != null && (actor = Actor2.findAt((int)data.kind, data.level)) != null) {
					WorldScreen.spawnEffect((short)24, 0, actor.x, actor.y, actor.groupId, actor.memberId, (byte)0,
							(Actor2)null);
				}
			}
		}
		if (age == 23) {
			for (int i = 0; i < controller.size(); i++) {
				SpriteData data;
				Actor2 actor;
				if ((data = (SpriteData)(controller.get(i))) != null && (actor = Actor2.findAt((int)data.kind, data.level)) != null) {
					WorldScreen.spawnEffect((short)11, 0, actor.x, actor.y - actor.height / 2, facing, owner);
					hitTarget(0, actor);
				}
			}
		}
		if (age >= scale) {
			trigger();
		}
	}

	private void updateFocusedStrike() {
		// Three strikes on target15 at ages 1, 5 and 10. Effect 72 sits 20 ahead of posX by facing
		// and uses variant 2 only at age 5.
		if (age == 1 || age == 5 || age == 10) {
			int offset = 20;
			if (facing == 0) {
				offset = -20;
			}
			hitTarget(0, target15);
			if (!isTargetDead(2)) {
				WorldScreen.spawnEffect((short)35, 0, target15.x, target15.y - target15.height / 2, facing, owner);
			}
			if (!isTargetDead(1)) {
				WorldScreen.spawnEffect((short)72, age == 5 ? 2 : 1, posX + offset, target.y - target.height / 2, facing, owner);
			}
		}
		if (age >= scale) {
			trigger();
		}
	}

	private void updateFlankShots() {
		// Existing shots advance before new ones are added, so a new shot first moves on the next
		// call. Each shot bursts and is removed once moves reaches originY.
		for (int i = 0; i < bullets.size(); i++) {
			Mover obstacle = (Mover)(bullets.get(i));
			obstacle.advance();
			if (obstacle.moves >= obstacle.originY) {
				WorldScreen.spawnEffect((short)93, 0, obstacle.x, obstacle.y, facing, owner);
				WorldScreen.spawnEffect((short)8, 0, obstacle.x, obstacle.y, facing, owner);
				bullets.remove(obstacle);
				i--;
			}
		}

		// At ages 3 and 11 two shots head from posX/posY toward target15's mid-height. Each gets a
		// random elapsed from RandomUtil.nextInt(3), and originX holds the facing.
		if (age == 3 || age == 11) {
			if (soundOn) {
				float volume = SoundPlayer.volume;
				SoundPlayer.changeVolume();
			}
			if (!isTargetDead(2)) {
				for (int i = 0; i < 2; i++) {
					Mover mover = new Mover(posX, posY);
					Mover obstacle = fitSize(target15.x - posX, target15.y - target15.height / 2 - posY, mover);
					obstacle.elapsed = RandomUtil.nextInt(3);
					obstacle.originX = facing;
					bullets.add(obstacle);
				}
			}
		}

		// The skill waits for all shots to burst before ending.
		if (age >= scale && bullets.size() == 0) {
			trigger();
		}
	}

	/** Shared step of the homing shots while dashing. */
	private void updateHomingShots() {
		// Same arrival rules as updateHomingVolley, but shots are never removed here; they stay in
		// bullets for the final hit when the dash ends.
		for (int i = 0; i < bullets.size(); i++) {
			Mover shot = (Mover)(bullets.get(i));
			shot.advance();
			if (shot.moves == shot.originY) {
				hitTarget(1, shot.target);
				shot.velX = 0;
				shot.velY = 0;
				shot.x = shot.target.x;
				shot.y = shot.target.y;
			}
			if (shot.moves > shot.originY) {
				shot.target.lift = RandomUtil.between(20, 30);
				if (shot.moves < shot.originY + 4) {
					hitTarget(-1, shot.target);
				}
			}
		}
	}

	/**
	 * Cursor into the controller list for the dash and volley methods, and into WorldScreen.actors
	 * for the chain bolts.
	 */
	private int nextIndex;
	/**
	 * Where the target is put back at age 24 of a dash.
	 */
	private int returnX;
	private int returnY;
	/**
	 * Enables the SoundPlayer.changeVolume calls.
	 */
	private boolean soundOn;
	/**
	 * Second actor, used by the focused strike and flank shots alongside isTargetDead(2) checks.
	 */
	private Actor2 target15;
	/**
	 * Holds Particles in some methods and Movers in others; each method casts to the type it adds.
	 */
	private ObjectList bullets;
	private ObjectList particles;
	private ObjectList attackList;
	/**
	 * Shadow position moved by the dash and reset at age 24.
	 */
	private int shadowX;
	private int shadowY;
}
