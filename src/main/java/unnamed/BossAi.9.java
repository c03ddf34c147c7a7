package unnamed;

public final class BossAi extends MovingEntity {

	/**
	 * Counts spawn-table entries already handled by the volley methods; each advances it while it
	 * walks spawnTable, and a count of five or more leaves no untargeted shots to add.
	 */
	private int spawnIndex4;

	/**
	 * When set, updateSparks plays a sound at age 4; when clear it stays silent.
	 */
	private boolean soundOn;

	/**
	 * Fallback actor for scatter effects and single-target hits; it is dereferenced after the
	 * isTargetDead checks and in paths with no check at all.
	 */
	private Actor2 target15;

	/**
	 * Holds Mover or Particle objects depending on the update method in use, so each method casts
	 * its elements to the type it created.
	 */
	private ObjectList bullets;

	/**
	 * Secondary particle list used only by updateSparks and spawnRings, aged separately from
	 * bullets.
	 */
	private ObjectList particles;

	/**
	 * Player position captured at age 2 of updateCamera and written back at age 11.
	 */
	private int savedX2;

	private int savedY2;

	/**
	 * Runs every tick; on ages divisible by 4 (0, 4, 8, ...) it hits every resolvable target with
	 * strength 1 until age reaches scale.
	 */
	private void showMarkers() {
		if (age >= scale) {
			onReset();
			return;
		}
		if (age % 4 == 0) {
			for (int i = 0; i < spawnTable.size(); i++) {
				SpriteData spawn = (SpriteData) spawnTable.get(i);
				if (spawn != null) {
					Actor2 target = Actor2.find((int) spawn.kind, spawn.level);
					if (target != null) {
						attack(1, target);
						// The jittered hit effect is skipped when isTargetDead(2) reports true,
						// but the attack above still happens.
						if (!isTargetDead(2))
							WorldScreen.spawnEffect((short) 1, 0, target.x + RandomUtil.randomInt(10), target.y - (target.height / 2) + RandomUtil.randomInt(10), facing, level);
					}
				}
			}
		}
	}

	/**
	 * Shots hit when their move count equals originY and linger six more ticks before removal; the
	 * phase ends only once age reaches scale and every shot is gone.
	 */
	private void updateShots() {
		for (int i = 0; i < bullets.size(); i++) {
			Mover shot = (Mover) bullets.get(i);
			shot.advance();
			if (shot.moves == shot.originY) {
				WorldScreen.spawnEffect((short) 1, 0, shot.x + RandomUtil.randomInt(10), shot.y + RandomUtil.randomInt(10), facing, level);
				attack(1, shot.anchor);
			}
			// Removing shifts later elements down, so i is stepped back to avoid skipping the one
			// that moved into this slot.
			if (shot.moves >= shot.originY + 6) {
				bullets.remove(shot);
				i--;
			}
		}
		// A single volley at age 2, one Mover per target aimed at the target's mid-height (y minus
		// half its height).
		if (age == 2) {
			for (int i = 0; i < spawnTable.size(); i++) {
				SpriteData spawn = (SpriteData) spawnTable.get(i);
				if (spawn != null) {
					Actor2 target = Actor2.find((int) spawn.kind, spawn.level);
					if (target != null) {
						Mover shot = new Mover();
						shot.x = posX;
						shot.y = posY;
						shot = fitSize(target.x - shot.x, (target.y - (target.height / 2)) - shot.y, shot);
						shot.anchor = target;
						shot.originX = 0;
						// originX is 2 when the boss stands left of the target and 0 otherwise; it
						// is not read elsewhere in this class.
						if (posX < target.x)
							shot.originX = 2;
						bullets.add(shot);
					}
				}
			}
		}
		if (age >= scale && bullets.size() == 0) {
			onReset();
			return;
		}
	}

	/**
	 * While isTargetDead(1) is false, shieldPower is scaleFactor times hitPoints for ages 4
	 * through 10 inclusive and 0 at every other age.
	 */
	private void updateHeroEffect() {
		if (!isTargetDead(1)) {
			if (age >= 4 && age <= 10)
				gameState.shieldPower = scaleFactor * hitPoints;
			else
				gameState.shieldPower = 0;
		}
		// On finishing, an effect is placed at target15's centre, lifted by hoverOffset, before
		// onReset.
		if (age >= scale) {
			if (!isTargetDead(2))
				WorldScreen.spawnEffect((short) 10, 0, target15.x, (target15.y - target15.hoverOffset) - (target15.height / 2), facing, level);
			onReset();
			return;
		}
	}

	private void updateParticles() {
		for (int i = 0; i < bullets.size(); i++) {
			Particle shot = (Particle) bullets.get(i);
			shot.advance();
			// Frame ramp: ages 0 and 1 give frame 0, ages 2 and 3 give 1, then 2 until two ticks
			// before the end, then it counts down; with lifetime 30, age 29 gives frame 1.
			if (shot.age < 4)
				shot.frame = shot.age / 2;
			else if (shot.age >= 4 && shot.age <= shot.lifetime - 2)
				shot.frame = 2;
			else
				shot.frame = shot.lifetime - shot.age;
			if (shot.age >= shot.lifetime) {
				bullets.removeAt(i);
				i--;
				continue;
			}
		}
		// At age 2 one particle goes under each target, plus four scattered within 160 by 80 of
		// target15.
		if (age == 2) {
			for (int i = 0; i < spawnTable.size(); i++) {
				SpriteData spawn = (SpriteData) spawnTable.get(i);
				if (spawn != null) {
					Actor2 target = Actor2.find((int) spawn.kind, spawn.level);
					if (target != null) {
						Particle shot = new Particle();
						shot.x = target.x;
						shot.y = target.y + 4;
						shot.lifetime = 30 + RandomUtil.randomBelow(12);
						WorldScreen.spawnEffect((short) 10, 0, target.x, (target.y - target.hoverOffset) - (target.height / 2), facing,
								level);
						bullets.add(shot);
					}
				}
			}
			if (target15 != null)
				for (int i = 0; i < 4; i++) {
					Particle shot = new Particle();
					shot.x = target15.x + RandomUtil.randomInt(160);
					shot.y = target15.y + 4 + RandomUtil.randomInt(80);
					shot.lifetime = 30 + RandomUtil.randomBelow(12);
					bullets.add(shot);
				}
		}
		if (age >= scale && bullets.size() == 0) {
			onReset();
			return;
		}
	}

	/**
	 * Timeline: speedX is set at age 10, the streak effects fire at 15, and frame follows -1, 0,
	 * 1, 2 across ages below 10, 10 to 13, 14 to 29 and 30 to 34, and after that keeps its last
	 * value.
	 */
	private void updatePhase() {
		if (age == 10 && !isTargetDead(2))
			speedX = hitPoints * scaleFactor;
		if (age == 15) {
			// Four streaks stacked at 10-pixel steps from posY-30 to posY, each starting
			// 10*hitPoints further along and all ending at posX + speedX*20.
			WorldScreen.spawnEffect((short) 62, 0, posX, posY - 30, posX + speedX * 20, posY - 30, facing, level);
			WorldScreen.spawnEffect((short) 62, 0, posX + 10 * hitPoints, posY - 20, posX + speedX * 20, posY - 20, facing, level);
			WorldScreen.spawnEffect((short) 62, 0, posX + 20 * hitPoints, posY - 10, posX + speedX * 20, posY - 10, facing, level);
			WorldScreen.spawnEffect((short) 62, 0, posX + 30 * hitPoints, posY, posX + speedX * 20, posY, facing, level);
		}
		if (age < 10)
			frame = -1;
		else if (age < 14)
			frame = 0;
		else if (age < 30)
			frame = 1;
		else if (age < 35)
			frame = 2;
		if (age >= scale) {
			// onReset runs before the final strength-2 hits, so every target is struck once as the
			// phase ends.
			onReset();
			for (int i = 0; i < spawnTable.size(); i++) {
				SpriteData spawn = (SpriteData) spawnTable.get(i);
				if (spawn != null) {
					Actor2 target = Actor2.find((int) spawn.kind, spawn.level);
					if (target != null)
						attack(2, target);
				}
			}
		}
	}

	private void updateSparks() {
		// The cutscene flag is set for ages 2 through 25 and cleared at every other age.
		if (age > 1 && age < 26)
			gameState.cutscene = true;
		else
			gameState.cutscene = false;
		for (int i = 0; i < particles.size(); i++) {
			Particle shot = (Particle) particles.get(i);
			shot.advance();
			if (frame == 1)
				shot.frame = RandomUtil.randomBelow(2);
			if (shot.age >= shot.lifetime) {
				particles.remove(shot);
				i--;
				continue;
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Particle shot = (Particle) bullets.get(i);
			shot.advance();
			// In state 241 each shot leaves a trail: two rising particles of lifetime 10 when
			// frame is 1, or one short three-tick particle with a random frame otherwise.
			if (state == 241) {
				Particle p = new Particle(shot.x, shot.y);
				if (frame == 1) {
					p.x = shot.x + shot.velX + RandomUtil.randomInt(5);
					p.y = shot.y + shot.velY + 5 + RandomUtil.randomInt(15);
					p.lifetime = 10;
					p.velX = RandomUtil.randomInt(2);
					p.velY = -RandomUtil.randomBetween(2, 5);
					Particle extra = new Particle(shot.x + shot.velX + RandomUtil.randomInt(5), shot.y + shot.velY + 5 + RandomUtil.randomInt(15));
					extra.lifetime = 10;
					extra.velX = RandomUtil.randomInt(2);
					extra.velY = -RandomUtil.randomBetween(2, 5);
					particles.add(extra);
				} else {
					p.lifetime = 3;
					p.frame = RandomUtil.randomBelow(3);
				}
				particles.add(p);
			}
			// velY drops by 1 each tick up to age 10 and by 2 afterwards, so the shot's downward
			// speed shrinks and then reverses.
			if (shot.age > 10)
				shot.velY -= 2;
			else
				shot.velY--;
			// The hit lands when the shot reaches age 10; frame 1 adds a larger pair of effects in
			// place of the plain one.
			if (shot.age == 10 && !isTargetDead(2)) {
				if (frame == 1) {
					WorldScreen.spawnEffect((short) 118, 0, target15.x, target15.y - (target15.height / 2), facing, level);
					WorldScreen.spawnEffect((short) 54, 0, target15.x, target15.y - (target15.height / 2), facing, level);
				} else {
					WorldScreen.spawnEffect((short) 1, 0, target15.x, target15.y - (target15.height / 2), facing, level);
				}
				attack(2, target15);
			}
			if (shot.age >= shot.lifetime) {
				bullets.remove(shot);
				i--;
				continue;
			}
		}
		if (age == 4) {
			if (soundOn) {
				if (frame == 0)
					SoundPlayer.play();
				else
					SoundPlayer.play();
			}
			Particle shot = new Particle();
			// limitX and limitY serve as the aim point when isTargetDead(2) reports true.
			int targetX = limitX;
			int targetY = limitY;
			if (!isTargetDead(2)) {
				targetX = target15.x;
				targetY = target15.y - (target15.height / 2);
			}
			// The shot starts 240*hitPoints to one side with horizontal speed 24*hitPoints; ten
			// steps of that speed cover the 240 offset, matching the age-10 hit above.
			shot.x = targetX - hitPoints * 240;
			shot.velX = 24 * hitPoints;
			shot.y = targetY - 55;
			shot.velY = 9;
			shot.facing = facing;
			shot.lifetime = 20;
			bullets.add(shot);
		}
		if (age >= scale && bullets.size() == 0) {
			onReset();
			return;
		}
	}

	/**
	 * On even ages after 10 and before scale, the method hits targets from the spawn table in
	 * turn, then switches to decorative particles around target15 once the table is used up.
	 */
	private void updateBursts() {
		for (int i = 0; i < bullets.size(); i++) {
			Particle shot = (Particle) bullets.get(i);
			shot.advance();
			if (shot.age >= shot.lifetime) {
				bullets.removeAt(i);
				i--;
			}
		}
		if (age > 10 && age < scale && age % 2 == 0) {
			if (spawnIndex4 < spawnTable.size()) {
				for (int i = 0; i < spawnTable.size(); i++) {
					SpriteData spawn = (SpriteData) spawnTable.get(spawnIndex4);
					if (spawn != null) {
						Actor2 target = Actor2.find((int) spawn.kind, spawn.level);
						if (target != null) {
							Particle shot = new Particle();
							// Particle positions here are stored at ten times the target
							// coordinates, and the scatter branch below uses the same scaling.
							shot.x = target.x * 10;
							shot.y = (target.y + 4) * 10;
							shot.velX = RandomUtil.randomInt(30);
							shot.velY = RandomUtil.randomInt(30);
							shot.lifetime = 15 + RandomUtil.randomBelow(6);
							WorldScreen
									.spawnEffect((short) 10, 0, target.x, target.y - target.hoverOffset - (target.height / 2), facing, level);
							attack(2, target);
							bullets.add(shot);
						}
					}
					spawnIndex4++;
				}
			} else {
				Particle shot = new Particle();
				shot.x = (target15.x + RandomUtil.randomInt(100)) * 10;
				shot.y = (target15.y + RandomUtil.randomInt(80)) * 10;
				shot.velX = RandomUtil.randomInt(30);
				shot.velY = RandomUtil.randomInt(30);
				shot.lifetime = 10 + RandomUtil.randomBelow(6);
				bullets.add(shot);
			}
		}
		if (age >= scale && bullets.size() == 0) {
			onReset();
			return;
		}
	}

	/**
	 * onReset is called without returning, so the age and removal work below still runs in the
	 * tick that ends the phase.
	 */
	private void spawnRings() {
		if (age >= scale)
			onReset();
		for (int i = 0; i < bullets.size(); i++) {
			Particle shot = (Particle) bullets.get(i);
			// These ring particles age by direct increment, not advance, and vanish after three
			// ticks.
			shot.age++;
			if (shot.age >= 3) {
				bullets.remove(shot);
				i--;
				continue;
			}
		}
		for (int i = 0; i < particles.size(); i++) {
			Particle shot = (Particle) particles.get(i);
			shot.age++;
			if (shot.age >= shot.lifetime) {
				particles.remove(shot);
				i--;
				continue;
			}
		}
		if (age == 0 || age == 9) {
			int angle = 0;
			for (int a = 0; a < 8; a++) {
				// RandomUtil.cos and sin results are divided by 1000, so they are treated as
				// thousandths; this ring is eight points, 45 degrees apart, on a 30 by 25 ellipse
				// around the boss.
				Particle p = new Particle(posX + (RandomUtil.cos(angle) * 30 / 1000), posY + (RandomUtil.sin(angle) * 25 / 1000));
				bullets.add(p);
				angle += 45;
			}
		}
		if (age == 3 || age == 12) {
			int angle = 0;
			for (int a = 0; a < 12; a++) {
				// Second, wider ring: twelve points, 30 degrees apart, on a 40 by 30 ellipse.
				Particle p = new Particle(posX + (RandomUtil.cos(angle) * 40 / 1000), posY + (RandomUtil.sin(angle) * 30 / 1000));
				bullets.add(p);
				angle += 30;
			}
		}
		if (age == 15) {
			int angle = 0;
			for (int a = 0; a < 16; a++) {
				// Widest ring: sixteen points in 22-degree steps, which reach 330 degrees and
				// leave a slightly larger gap before 360.
				Particle p = new Particle(posX + (RandomUtil.cos(angle) * 55 / 1000), posY + (RandomUtil.sin(angle) * 35 / 1000));
				bullets.add(p);
				angle += 22;
			}
			Particle p = new Particle(posX, posY);
			p.frame = 0;
			p.lifetime = 4;
			particles.add(p);
		}
		if (age == 18) {
			Particle p = new Particle(posX, posY);
			p.frame = 1;
			p.lifetime = 4;
			particles.add(p);
		}
		if (age == 22) {
			// At age 22 every non-null spawn entry is hit, then a single effect plays at the boss.
			for (int i = 0; i < spawnTable.size(); i++) {
				SpriteData spawn = (SpriteData) spawnTable.get(i);
				if (spawn != null)
					attack(2, Actor2.find((int) spawn.kind, spawn.level));
			}
			WorldScreen.spawnEffect((short) 121, 0, posX, posY, facing, level);
		}
	}

	private void flashTargets() {
		if (age == 4) {
			// hitPoints shifted left by 3 is hitPoints times 8.
			speedX = hitPoints << 3;
			for (int i = 0; i < spawnTable.size(); i++) {
				SpriteData spawn = (SpriteData) spawnTable.get(i);
				if (spawn != null) {
					Actor2 target = Actor2.find((int) spawn.kind, spawn.level);
					if (target != null) {
						attack(2, target);
						// This effect is given the target itself in place of level.
						WorldScreen.spawnEffect((short) 42, 0, target.x, target.y, facing, target);
					}
				}
			}
		}
		if (age >= scale)
			onReset();
	}

	private void updateArrows() {
		for (int i = 0; i < bullets.size(); i++) {
			Mover shot = (Mover) bullets.get(i);
			shot.advance();
			// elapsed alternates between 2 and 3 as the move count changes parity.
			shot.elapsed = 2 + shot.moves % 2;
			// originY acts as the arrival move count; a shot bursts and is removed on arrival,
			// with no lingering.
			if (shot.moves >= shot.originY) {
				WorldScreen.spawnEffect((short) 122, 0, shot.x, shot.y, facing, level);
				bullets.removeAt(i);
				i--;
			}
		}
		// One volley at age 8; spawnIndex4 advances for every table entry, null or not, so with
		// two entries three untargeted arrows follow.
		if (age == 8) {
			for (int i = 0; i < spawnTable.size(); i++) {
				SpriteData spawn = (SpriteData) spawnTable.get(i);
				if (spawn != null) {
					Actor2 target = Actor2.find((int) spawn.kind, spawn.level);
					if (target != null) {
						Mover shot = new Mover();
						shot.x = posX;
						shot.y = posY;
						shot = fitSize(target.x - shot.x, (target.y - (target.height / 2)) - shot.y, shot);
						shot.anchor = target;
						shot.elapsed = 1;
						// A floor of three moves keeps close targets from being reached at once.
						if (shot.originY < 3)
							shot.originY = 3;
						bullets.add(shot);
					}
				}
				spawnIndex4++;
			}
			// fill up to five arrows with untargeted ones
			for (int i = spawnIndex4; i < 5; i++) {
				Mover shot = new Mover();
				shot.x = posX;
				shot.y = posY;
				// Untargeted arrows fly 110*hitPoints ahead, plus up to 50 more, with up to 40 of
				// vertical spread.
				shot = fitSize(110 * hitPoints + RandomUtil.randomInt(50), RandomUtil.randomInt(40), shot);
				shot.anchor = null;
				shot.elapsed = 1;
				if (shot.originY < 3)
					shot.originY = 3;
				bullets.add(shot);
			}
		}
		if (age >= scale && bullets.size() == 0) {
			onReset();
			return;
		}
	}

	private void updateCamera() {
		// The cutscene flag is cleared for ages 4 to 8 and from 13 on, and set for ages 0 to 3 and
		// 9 to 12.
		if ((age >= 4 && age < 9) || age >= 13)
			gameState.cutscene = false;
		else
			gameState.cutscene = true;
		// Moves the player and boss beside target15, 30*hitPoints back, saving the old player
		// position first so age 11 can restore it.
		if (age == 2 && !isTargetDead(3)) {
			savedX2 = gameState.playerX;
			savedY2 = gameState.playerY;
			gameState.playerX = target15.x - hitPoints * 30;
			gameState.playerY = target15.y;
			posX = gameState.playerX;
			posY = gameState.playerY;
		}
		// Restores the saved position only if isTargetDead(3) is false again at age 11.
		if (age == 11 && !isTargetDead(3)) {
			gameState.playerX = savedX2;
			gameState.playerY = savedY2;
			posX = gameState.playerX;
			posY = gameState.playerY;
		}
		if (age == 7) {
			WorldScreen.spawnEffect((short) 123, 1, target15.x + RandomUtil.randomInt(15), target15.y - (target15.height / 2) - 10
					+ RandomUtil.randomInt(15), facing, level);
			attack(2, target15);
		}
		if (age >= scale)
			onReset();
	}

	/**
	 * Shots hit on arrival if anchored and are removed three moves later; on age 20 finaleReady is
	 * raised, and the phase ends once age reaches scale and no shots remain.
	 */
	private void updateBullets() {
		for (int i = 0; i < bullets.size(); i++) {
			Mover shot = (Mover) bullets.get(i);
			shot.advance();
			if (shot.moves == shot.originY) {
				if (shot.anchor != null) {
					WorldScreen.spawnEffect((short) 123, 3, shot.x, shot.y, facing, level);
					attack(2, shot.anchor);
				}
			}
			if (shot.moves >= shot.originY + 3) {
				bullets.removeAt(i);
				i--;
			}
		}
		// Volleys fire on even ages 10 through 18, five chances in all.
		if (age >= 10 && age % 2 == 0 && age < 20) {
			if (spawnIndex4 < spawnTable.size()) {
				for (int i = 0; i < spawnTable.size(); i++) {
					SpriteData spawn = (SpriteData) spawnTable.get(i);
					if (spawn != null) {
						Actor2 target = Actor2.find((int) spawn.kind, spawn.level);
						if (target != null) {
							Mover shot = new Mover();
							shot.x = posX;
							shot.y = posY;
							shot = fitSize(target.x - shot.x, (target.y - (target.height / 2)) - shot.y, shot);
							shot.anchor = target;
							shot.elapsed = RandomUtil.randomBelow(4);
							bullets.add(shot);
						}
						// Here spawnIndex4 counts only non-null entries, so once they are all used
						// the later volleys become untargeted shots.
						spawnIndex4++;
					}
				}
			} else {
				Mover shot = new Mover();
				shot.x = posX;
				shot.y = posY;
				shot = fitSize(150 * hitPoints + RandomUtil.randomInt(50), RandomUtil.randomInt(40), shot);
				shot.anchor = null;
				shot.elapsed = RandomUtil.randomBelow(4);
				// Untargeted shots get five extra moves before counting as arrived.
				shot.originY += 5;
				bullets.add(shot);
			}
		}
		if (age == 20)
			gameState.finaleReady = true;
		if (age >= scale && bullets.size() == 0) {
			onReset();
			return;
		}
	}

	private void updateDrops() {
		for (int i = 0; i < bullets.size(); i++) {
			Mover shot = (Mover) bullets.get(i);
			shot.advance();
			// A trail effect is spawned on every odd move count.
			if (shot.moves % 2 == 1)
				WorldScreen.spawnEffect((short) 66, 0, shot.x, shot.y, facing, level);
			if (shot.moves == shot.originY) {
				// The landing effects are added only when the grid cell under the drop is 0 or 2;
				// the hit happens either way.
				int cell = GameState2.grid.cellAt(shot.x, shot.y);
				if (cell == 0 || cell == 2) {
					WorldScreen.spawnEffect((short) 124, 0, shot.x, shot.y, facing, level);
					WorldScreen.spawnEffect((short) 125, 0, shot.x, shot.y + 8, facing, level);
				}
				if (shot.anchor != null)
					attack(2, shot.anchor);
				bullets.removeAt(i);
				i--;
			}
		}
		if (age == 10) {
			for (int i = 0; i < spawnTable.size(); i++) {
				SpriteData spawn = (SpriteData) spawnTable.get(i);
				if (spawn != null) {
					Actor2 target = Actor2.find((int) spawn.kind, spawn.level);
					if (target != null) {
						Mover shot = new Mover();
						shot.x = posX;
						shot.y = posY;
						shot = fitSize(target.x - shot.x, (target.y - (target.height / 2)) - shot.y, shot);
						shot.anchor = target;
						shot.elapsed = 1;
						if (shot.originY < 3)
							shot.originY = 3;
						bullets.add(shot);
					}
				}
				spawnIndex4++;
			}
			for (int i = spawnIndex4; i < 5; i++) {
				Mover shot = new Mover();
				shot.x = posX;
				shot.y = posY;
				// Untargeted drops land at a random offset in front of the boss, with a minimum
				// travel of three moves.
				shot = fitSize(RandomUtil.randomBetween(60, 140), RandomUtil.randomInt(60), shot);
				shot.anchor = null;
				shot.elapsed = 1;
				if (shot.originY < 3)
					shot.originY = 3;
				bullets.add(shot);
			}
		}
		if (age >= scale && bullets.size() == 0) {
			onReset();
			return;
		}
	}

	private void updateBombs() {
		for (int i = 0; i < bullets.size(); i++) {
			Mover shot = (Mover) bullets.get(i);
			shot.advance();
			// once arrived, the bomb sticks to its target
			if (shot.moves > shot.originY && shot.anchor != null) {
				shot.x = shot.anchor.x;
				shot.y = shot.anchor.y - (shot.anchor.height / 2);
			}
			// The explosion check runs before the arrival check, and continue skips it so a bomb
			// is never removed twice in one pass.
			if (shot.moves > shot.originY + 5) {
				WorldScreen.spawnEffect((short) 123, 0, shot.x, shot.y, facing, level);
				attack(2, shot.anchor);
				bullets.removeAt(i);
				i--;
				continue;
			}
			if (shot.moves == shot.originY) {
				// Untargeted bombs explode on arrival; anchored ones stop and snap to the target's
				// mid-height.
				if (shot.anchor == null) {
					WorldScreen.spawnEffect((short) 123, 0, shot.x, shot.y, facing, level);
					bullets.removeAt(i);
					i--;
				} else {
					shot.velX = 0;
					shot.velY = 0;
					shot.x = shot.anchor.x;
					shot.y = shot.anchor.y - (shot.anchor.height / 2);
				}
			}
		}
		// At age 11, unless isTargetDead(1) reports true, bombs launch from 30*hitPoints ahead of
		// the player and 10 above the player's mid-height.
		if (age == 11 && !isTargetDead(1)) {
			for (int i = 0; i < spawnTable.size(); i++) {
				SpriteData spawn = (SpriteData) spawnTable.get(i);
				if (spawn != null) {
					Actor2 target = Actor2.find((int) spawn.kind, spawn.level);
					if (target != null) {
						Mover shot = new Mover();
						shot.x = gameState.playerX + hitPoints * 30;
						shot.y = gameState.playerY - (gameState.height / 2) - 10;
						shot = fitSize(target.x - shot.x, (target.y - (target.height / 2)) - shot.y, shot);
						shot.anchor = target;
						shot.elapsed = 1;
						bullets.add(shot);
					}
				}
				spawnIndex4++;
			}
			for (int i = spawnIndex4; i < 5; i++) {
				Mover shot = new Mover();
				shot.x = gameState.playerX + hitPoints * 30;
				shot.y = gameState.playerY - (gameState.height / 2) - 10;
				shot = fitSize(RandomUtil.randomBetween(60, 140), RandomUtil.randomInt(60), shot);
				shot.anchor = null;
				// Untargeted bombs use elapsed 0, while targeted ones use 1.
				shot.elapsed = 0;
				if (shot.originY < 3)
					shot.originY = 3;
				bullets.add(shot);
			}
		}
		if (age >= scale && bullets.size() == 0) {
			onReset();
			return;
		}
	}

}
