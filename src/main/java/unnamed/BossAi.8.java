/*
 * Runs a boss's attack stages: each private updateStageN advances one stage along the inherited
 * age counter, firing at fixed ages and ending with onReset once age reaches scale. The stages
 * that shoot share two lists: bullets holds Movers, which fitSizeAt sets up between a start and an
 * end point and which are stepped on each call, and particles holds short-lived Particles. A
 * bullet counts as arrived when its moves reaches originY; it then hits, spawns WorldScreen
 * effects, may call setRandomTarget, and is removed. Shots aim at target15 (guarded by
 * isTargetDead(2)) or at each controller entry resolved through Actor2.find, while target (guarded
 * by isTargetDead(1)) is hidden, frozen or moved during some stages.
 */
package unnamed;

public final class BossAi extends MovingEntity {
	/**
	 * Cursor into controller for stage 12; only increased here, one entry per volley.
	 */
	private int spawnIndex4;
	/**
	 * Gates the direct SoundPlayer.play calls in stages 9 and 10.
	 */
	private boolean soundOn;
	private Actor2 target15;
	/**
	 * Shots in flight; stage 10 keeps Particles in this list instead of Movers.
	 */
	private ObjectList bullets;
	private ObjectList particles;

	private void updateStage1() {
		Mover shot;
		int ii;
		Mover mover;
		Particle particle;

		// パーティクル更新、寿命切れは削除
		for (ii = 0; ii < particles.size(); ii++) {
			particle = (Particle) particles.get(ii);
			particle.update();

			// Integer halving means a particle is dropped once ticks reaches 10, since 10 / 2 = 5.
			if (particle.ticks / 2 >= 5) {
				particles.remove(particle);
				// Step the index back so the loop looks at this slot again after the removal.
				ii--;
			}
		}

		// 弾の移動と到達時の処理
		for (ii = 0; ii < bullets.size(); ii++) {
			mover = (Mover) bullets.get(ii);
			mover.step();

			// Each step leaves one rising particle at the shot's current position.
			particle = new Particle(mover.x, mover.y);
			particle.velX = RandomUtil.nextSigned(3);
			particle.velY = -RandomUtil.between(3, 7);
			particles.add(particle);

			// Arrival is an exact match of moves with originY here, unlike the >= test in later
			// stages.
			if (mover.moves == mover.originY) {
				if (!isTargetDead(2)) {
					this.attack(1, target15);
				}

				if (this.state == 231) {
					// The paired effect is used only when target and target15 are both checked
					// alive and are less than 60 apart.
					if (!isTargetDead(3)
							&& Actor2.distance(
									this.target.x,
									this.target.y,
									this.target15.x,
									this.target15.y) < 60) {
						WorldScreen.spawnEffect((short) 142, 1,
								mover.x - (30), mover.y + (8),
								facing, owner);
						WorldScreen.spawnEffect((short) 142, 1,
								mover.x + (30), mover.y + (8),
								facing, owner);
					} else {
						// 弾のY速度の向きで発生位置をずらす
						int dirY = 1;
						// dirY takes the sign of velY: -1, 0 or 1.
						if (mover.velY < 0) dirY = -1;
						if (mover.velY == 0) dirY = 0;
						// Offsets scale with hitPoints and move against dirY: with hitPoints 1 and
						// velY -4, the effects land 40 and 20 left of the shot and 15 and 7 lower
						// than mover.y + 8.
						WorldScreen.spawnEffect((short) 142, 0,
								mover.x - (40 * hitPoints),
								mover.y + (8) + (-(dirY * 15)),
								facing, owner);
						WorldScreen.spawnEffect((short) 142, 1,
								mover.x - (20 * hitPoints),
								mover.y + (8) + (-(dirY * 7)),
								facing, owner);
					}
				}

				WorldScreen.spawnEffect((short) 88, 0,
						mover.x, mover.y + (8), facing,
						owner);
				this.setRandomTarget(2, 6,
						12, true);
				bullets.remove(mover);
				ii--;
			}
		}

		// 60 >> 2 is 15, so for ages 0 to 15 a particle appears with a one in four chance.
		if ((age <= 60 >> 2)
				&& (RandomUtil.nextInt(4) == 0)) {
			particle = new Particle();

			particle.x = (this.posX
					+ RandomUtil.nextSigned(15));
			particle.y = (this.posY
					- RandomUtil.nextInt(20));
			particle.velX = RandomUtil.nextSigned(3);
			particle.velY = -RandomUtil.between(3, 7);
			particles.add(particle);
		}

		// 弾の発射
		if (age == 18) {
			// If target15 is dead, limitX and limitY keep their earlier values and the shot goes
			// there.
			if (isTargetDead(2) == false) {
				limitX = target15.x;
				limitY = target15.y;
			}

			mover = new Mover();

			// The shot starts 75 * hitPoints to the side of the boss; the first two arguments are
			// the end point minus that start.
			shot = this.fitSizeAt(limitX - (posX
					+ (hitPoints * 75)), limitY - posY, mover,
					posX + (hitPoints * 75), posY, limitX,
					limitY);
			bullets.add(shot);

			this.setRandomTarget(2, 6,
					12, true);

			WorldScreen.spawnEffect((short) 110, 2,
					shot.x, shot.y, facing,
					owner);
			WorldScreen.spawnEffect((short) 110, 2,
					shot.x, shot.y, facing,
					owner);
		}

		// Only particles must be empty here; shots still in flight do not delay the reset.
		if (age >= scale && particles.size() == 0) {
			this.onReset();
		}
	}
	private void updateStage2() {
		Mover shot;
		Particle particle0;
		int ii;
		Mover mover;

		// パーティクル更新、寿命切れは削除
		for (ii = 0; ii < particles.size(); ii++) {
			particle0 = (Particle) particles.get(ii);
			particle0.update();

			// From this stage on a particle lives until ticks reaches its own lifetime.
			if (particle0.ticks >= particle0.lifetime) {
				particles.remove(particle0);
				ii--;
			}
		}

		// 弾の移動と到達時の処理
		for (ii = 0; ii < bullets.size(); ii++) {
			mover = (Mover) bullets.get(ii);
			mover.step();

			if (this.state == 232) {
				// In state 232 a kind-1 trail particle with lifetime 7 is left on even ages,
				// except in lite mode.
				if ((age % 2 == 0)
						&& (GameState2.liteMode == false)) {
					Particle particle1;
					particle1 = new Particle();
					particle1.x = mover.x;
					particle1.y = mover.y;
					particle1.lifetime = 7;
					particle1.kind = 1;
					particles.add(particle1);
				}
			}

			particle0 = new Particle();
			// Jitter is nextSigned(5), rise speed between(1, 4), lifetime between(4, 7) since 2 <<
			// 1 is 4.
			particle0.x = (mover.x + RandomUtil
					.nextSigned(4 + 1));
			particle0.y = mover.y;
			particle0.velX = 0;
			particle0.velY = -RandomUtil.between(1,
					1 + 3);
			particle0.lifetime = RandomUtil.between(2 << 1,
					(2 << 1) + 3);
			particles.add(particle0);

			// elapsed counts the shot's animation ticks, two per animation frame.
			mover.elapsed++;

			// 到達後は目標地点に固定し、アニメーションを最後のコマで止める
			if (mover.moves >= mover.originY) {
				mover.velX = 0;
				mover.velY = 0;
				mover.x = mover.targetX;
				mover.y = mover.targetY;
			}
			else if (mover.elapsed / 2 > effectAnim.frameCount - 1) {
				mover.elapsed = (effectAnim.frameCount - 1) << 1;
			}

			// Impact needs both arrival and at least frameCount ticks of animation, so a fast shot
			// waits at its target point until elapsed catches up.
			if ((mover.moves >= mover.originY)
					&& (mover.elapsed >= effectAnim.frameCount)) {
				if (!isTargetDead(2)) {
					this.attack(2, target15);
				}

				this.playSoundIfEnabled();
				WorldScreen.spawnEffect((short) 18, 0,
						mover.x, mover.y, facing, owner);
				WorldScreen.spawnEffect((short) 108, 4,
						mover.x, mover.y, facing, owner);
				// This effect goes to the aim point limitX/limitY rather than to the shot's
				// position.
				WorldScreen.spawnEffect((short) 54, 3,
						limitX, limitY, facing, owner);

				if (this.state == 232) {
					WorldScreen.spawnEffect((short) 146, 0,
							limitX, limitY, facing, owner);
				}

				bullets.remove(mover);
				ii--;
			}
		}

		// Ages 11 to 20 take the first branch with a one in two chance; ages up to 10 and 21 to 25
		// take the else branch with one in four; age 26 and later spawn nothing.
		if (age > 10
				&& !(age > (10 << 1)
						&& age < (10 << 1) + 6)) {
			if ((age <= (10 << 1))
					&& (RandomUtil.nextInt(2) == 0)) {
				particle0 = new Particle();

				// This fountain is shifted 10 * hitPoints to the side; its lifetime is between(8,
				// 14).
				particle0.x = (this.posX
						+ RandomUtil.nextSigned(15) - (hitPoints * 10));
				particle0.y = (this.posY
						+ RandomUtil.nextInt(20));
				particle0.velX = RandomUtil.nextSigned(4);
				particle0.velY = -RandomUtil.between(4, 8);
				particle0.lifetime = RandomUtil.between((2 << 1) + 4,
						14);
				particles.add(particle0);
			}
		} else {
			if (RandomUtil.nextInt(4) == 0) {
				particle0 = new Particle();

				particle0.x = (this.posX
						+ RandomUtil.nextSigned(15));
				particle0.y = (this.posY
						+ RandomUtil.nextInt(20));
				particle0.velX = RandomUtil.nextSigned(3);
				particle0.velY = -RandomUtil.between(3, 7);
				particle0.lifetime = RandomUtil.between((2 << 1) + 2,
						(2 << 1) + 6);
				particles.add(particle0);
			}
		}

		// 弾の発射
		if (age == 24) {
			this.playSoundIfEnabled();

			if (!(this.isTargetDead(2))) {
				limitX = target15.x;
				// Aims at target15's vertical middle, height / 2 above its y.
				limitY = target15.y - (target15.height / 2);
			}

			mover = new Mover();
			shot = this.fitSizeAt(limitX - posX,
					limitY - posY, mover, posX, posY, limitX,
					limitY);
			bullets.add(shot);

			this.setRandomTarget(10 >> 1, 6, 10 + 2, true);
		}

		// Unlike stage 1, both shots and particles must be gone before the reset.
		if (age >= this.scale && bullets.size() == 0
				&& particles.size() == 0) {
			this.onReset();
		}
	}
	private void updateStage3() {
		Particle particle;
		Mover shot;
		int ii;
		Mover mover;

		// パーティクル更新、寿命切れは削除
		for (ii = 0; ii < particles.size(); ii++) {
			particle = (Particle) particles.get(ii);
			particle.update();

			if (particle.ticks >= particle.lifetime) {
				particles.remove(particle);
				ii--;
			}
		}

		// 弾の移動と到達時の処理
		for (ii = 0; ii < bullets.size(); ii++) {
			mover = (Mover) bullets.get(ii);
			mover.step();

			// In state 234 each step leaves a kind-1 trail particle with lifetime 3, unless lite
			// mode is on.
			if (this.state == 234) {
				if (!(GameState2.liteMode)) {
					Particle particle2;
					particle2 = new Particle();
					particle2.x = mover.x;
					particle2.y = mover.y;
					particle2.lifetime = 3;
					particle2.kind = 1;
					particles.add(particle2);
				}
			}

			particle = new Particle();
			particle.x = mover.x;
			particle.y = mover.y;
			particle.velX = 0;
			particle.velY = -RandomUtil.between(1, 3);
			particle.lifetime = RandomUtil.between(3, 3 + 3);
			particles.add(particle);

			if (mover.moves >= mover.originY) {
				this.setRandomTarget(10 >> 1, 6, 10 + 2, true);
				// Each arrival sets screenShake to between(6, 12).
				GameState3.screenShake = (RandomUtil
						.between(6, 6 + 6));

				WorldScreen.spawnEffect((short) 18, 0,
						mover.x, mover.y, facing, owner);
				WorldScreen.spawnEffect((short) 63, 0,
						mover.x, mover.y, facing, owner);
				WorldScreen.spawnEffect((short) 110, 0,
						mover.x, mover.y, facing, owner);

				bullets.remove(mover);
				ii--;
			}
		}

		if ((age <= 5)
				&& (RandomUtil.nextInt(3) == 0)) {
			particle = new Particle();
			particle.x = (this.posX
					+ RandomUtil.nextSigned(15));
			particle.y = (this.posY
					+ RandomUtil.nextInt(20));
			particle.velX = RandomUtil.nextSigned(3);
			particle.velY = -RandomUtil.between(3, 3 + 4);
			particle.lifetime = RandomUtil.between((2 << 1) + 2,
					(2 << 1) + 6);

			particles.add(particle);
		}

		// target is frozen at age 8, hidden at age 10, and restored at age 26.
		if (age == 8) {
			if (!(this.isTargetDead(1))) {
				target.canAct = false;
			}
		}

		if (age == 10) {
			if (!(this.isTargetDead(1))) {
				target.vanished = true;
			}
		}

		// 上空から一覧の各対象へ弾を放つ
		if (age == 15 || age == 20
				|| (age == 12 || age == 17) && this.state == 234
						&& !GameState2.liteMode) {
			this.playSoundIfEnabled();

			// One start point 160 above the boss, shifted 40 * hitPoints sideways with random
			// jitter, is shared by every shot of a volley.
			int startX = this.posX - (hitPoints * 40)
					+ RandomUtil.nextSigned(30);
			int startY = this.posY - 160 + RandomUtil
					.nextSigned(20);

			for (int i = 0; i < controller.size(); i++) {
				SpriteData exCoord = ((SpriteData) controller
						.get(i));
				Actor2 enemy;

				// Null entries and ids that Actor2.find cannot resolve are skipped, so they get no
				// shot.
				if (exCoord != null) {
					enemy = Actor2.find((int) (exCoord.group), exCoord.id);
				} else {
					enemy = null;
				}

				if (enemy != null) {
					mover = new Mover();
					// Each enemy gets its own random offset, so shots from one volley spread
					// around their targets.
					int offsetX = RandomUtil.nextSigned(15);
					int offsetY = RandomUtil.nextSigned(10);

					shot = this
							.fitSizeAt(
									enemy.x + offsetX - startX,
									enemy.y + offsetY - startY,
									mover, startX,
									startY,
									enemy.x + offsetX,
									enemy.y + offsetY);
					bullets.add(shot);
				}
			}
		}

		if (age == 26) {
			if (!(this.isTargetDead(1))) {
				// Brings target back: first frame, visible, and able to act again.
				target.frame = (0);
				target.vanished = (false);
				target.canAct = true;
			}
		}

		if (age >= this.scale
				&& bullets.size() == 0
				&& particles.size() == 0) {
			this.onReset();
		}
	}
	private void updateStage4() {
		Particle particle;
		Mover shot;
		int ii;
		Mover mover;

		// パーティクル更新、寿命切れは削除
		for (ii = 0; ii < particles.size(); ii++) {
			particle = (Particle) particles.get(ii);
			particle.update();

			if (particle.ticks >= particle.lifetime) {
				particles.remove(particle);
				ii--;
			}
		}

		// 弾の移動と到達時の処理
		for (ii = 0; ii < bullets.size(); ii++) {
			mover = (Mover) bullets.get(ii);
			mover.step();

			particle = new Particle();
			particle.x = mover.x;
			particle.y = mover.y;
			particle.velX = 0;
			particle.velY = -RandomUtil.between(1, 3);
			particle.lifetime = RandomUtil.between(3, 3 + 3);
			particles.add(particle);

			if (mover.moves >= mover.originY) {
				this.playSoundIfEnabled();
				// Arrival in this stage calls setRandomTarget with false as its last argument,
				// unlike stages 2 and 3.
				this.setRandomTarget(10 >> 1, 10 >> 1,
						1 * 10, false);

				WorldScreen.spawnEffect((short) 18, 0,
						mover.x, mover.y, facing, owner);

				bullets.remove(mover);
				ii--;
			}
		}

		if ((age <= 7)
				&& (RandomUtil.nextInt(4) == 0)) {
			particle = new Particle();
			particle.x = (this.posX
					+ RandomUtil.nextSigned(15));
			particle.y = (this.posY
					+ RandomUtil.nextInt(20));
			particle.velX = RandomUtil.nextSigned(3);
			particle.velY = -RandomUtil.between(3, 3 + 4);
			particle.lifetime = RandomUtil.between((2 << 1) + 2,
					(2 << 1) + 6);

			particles.add(particle);
		}

		// target is frozen at age 9 and hidden at age 11, then restored at age 18 while these
		// shots may still be falling.
		if (age == 9) {
			if (!(this.isTargetDead(1))) {
				target.canAct = false;
			}
		}

		if (age == 11) {
			this.playSoundIfEnabled();

			if (!(this.isTargetDead(1))) {
				target.vanished = true;
			}
		}

		// 各対象の真上から弾を落とす
		if (age == 15) {
			int startY = this.posY - 160 + RandomUtil
					.nextSigned(20);

			for (int i = 0; i < controller.size(); i++) {
				SpriteData exCoord = ((SpriteData) controller
						.get(i));
				Actor2 enemy;

				if (exCoord != null) {
					enemy = Actor2.find((int) (exCoord.group), exCoord.id);
				} else {
					enemy = null;
				}

				if (enemy != null) {
					mover = new Mover();
					int offsetX = RandomUtil.nextSigned(15);
					int offsetY = RandomUtil.nextSigned(10);
					// enemy.x cancels out, so dx is just offsetX: with offsetX 7 the shot starts
					// straight above the enemy and drifts 7 to the side while falling about 160.
					int dx = enemy.x + offsetX - enemy.x;
					int dy = enemy.y + offsetY - startY;
					int startX = enemy.x;

					shot = this
							.fitSizeAt(
									dx,
									dy,
									mover,
									startX,
									startY,
									startX + offsetX,
									enemy.y + offsetY);
					bullets.add(shot);
				}
			}
		}

		if (age == 18) {
			if (!(this.isTargetDead(1))) {
				target.frame = (0);
				target.vanished = (false);
				target.canAct = true;
			}
		}

		if (age >= this.scale
				&& bullets.size() == 0
				&& particles.size() == 0) {
			this.onReset();
		}
	}
	private void updateStage5() {
		Particle particle;
		int ii;
		Mover mover;
		Mover shot;

		// パーティクルはアニメーションのコマ数分で削除
		for (ii = 0; ii < particles.size(); ii++) {
			particle = (Particle) particles.get(ii);
			// These particles only count ticks and never move; they leave after two ticks per
			// animation frame, 8 ticks when frameCount is 4.
			particle.ticks++;

			if (particle.ticks / 2 >= effectAnim.frameCount) {
				particles.remove(particle);
				ii--;
			}
		}

		// 弾の移動と到達時の処理
		for (ii = 0; ii < bullets.size(); ii++) {
			mover = (Mover) bullets.get(ii);
			mover.step();

			// A trail particle is left on even ages only.
			if (age % 2 == 0) {
				particle = new Particle();
				particle.x = mover.x;
				particle.y = mover.y;
				particles.add(particle);
			}

			if (mover.moves == mover.originY) {
				this.playSoundIfEnabled();
				WorldScreen.spawnEffect((short) 18, 0,
						mover.x, mover.y, facing, owner);

				bullets.remove(mover);
				ii--;
			}
		}

		// 一覧の各対象の中心へ弾を放つ
		if (age == 8) {
			this.playSoundIfEnabled();

			for (int i = 0; i < controller.size(); i++) {
				SpriteData exCoord = ((SpriteData) controller
						.get(i));
				Actor2 enemy;

				if (exCoord != null) {
					enemy = Actor2.find((int) (exCoord.group), exCoord.id);
				} else {
					enemy = null;
				}

				if (enemy != null) {
					mover = new Mover();
					// Shots leave from the boss's own position toward each enemy's vertical
					// middle.
					shot = this
							.fitSizeAt(enemy.x - posX,
									((enemy.y - (enemy.height / 2)) - posY),
									mover, posX, posY, enemy.x,
									enemy.y - (enemy.height / 2));
					bullets.add(shot);
				}
			}
		}

		if (age >= this.scale && bullets.size() == 0
				&& particles.size() == 0) {
			this.onReset();
		}
	}
	private void updateStage6() {
		// The effect goes 20 ahead of the boss: -20 when facing is 0, +20 otherwise, at target's
		// vertical middle.
		if (age == 3 && !(isTargetDead(1))) {
			int j = 20;

			if (this.facing == 0) {
				j = -20;
			}

			WorldScreen.spawnEffect((short) 72, 2,
					this.posX + j,
					target.y - (target.height / 2),
					this.facing, this.owner);
		}

		if (age >= this.scale) {
			if (!(this.isTargetDead(1))) {
				// Stage 6 keeps no lists, so it ends as soon as age reaches scale.
				target.finished = true;
			}

			WorldScreen.spawnEffect((short) 1, 0,
					this.limitX + RandomUtil.nextSigned(15),
					this.limitY + RandomUtil.nextSigned(15),
					this.facing, this.owner);
			this.onReset();
		}
	}
	private void updateStage7() {
		Actor2 enemy;

		if (age == 16) {
			for (int i = 0; i < controller.size(); i++) {
				SpriteData exCoord = ((SpriteData) controller
						.get(i));

				if (exCoord != null) {
					enemy = Actor2.find((int) (exCoord.group), exCoord.id);
				} else {
					enemy = null;
				}

				if (enemy != null) {
					WorldScreen.spawnEffect((short) 63, 0,
							enemy.x, enemy.y, this.facing,
							this.owner);
					WorldScreen.spawnEffect((short) 59, 0,
							enemy.x, enemy.y, this.facing,
							this.owner);

					// At age 16 every resolved controller entry is hit once.
					this.attack(1, enemy);
				}
			}

			// (2 << 2) + 2 gives a shake of 10.
			GameState3.screenShake = ((2 << 2) + 2);

			if (!(this.isTargetDead(1))) {
				target.y += (4);
			}
		}

		if (age >= this.scale) {
			this.onReset();
		}
	}
	private void updateStage8() {
		Actor2 enemy;

		if (age >= this.scale) {
			// onReset runs before this loop, so these hits read controller after the reset.
			this.onReset();

			for (int i = 0; i < controller.size(); i++) {
				SpriteData exCoord = ((SpriteData) controller
						.get(i));

				if (exCoord != null) {
					enemy = Actor2.find((int) (exCoord.group), exCoord.id);
				} else {
					enemy = null;
				}

				if (enemy != null) {
					// Effect height: with enemy height 40 the range is between(0, 30), so it sits
					// 10 to 40 above enemy.y.
					WorldScreen.spawnEffect((short) 4, 0,
							enemy.x + RandomUtil.nextSigned(15),
							(enemy.y
									- RandomUtil
											.between(0,
													(enemy.height / 4)
															* 3) - 10),
							this.facing, this.owner);

					this.attack(1, enemy);
				}
			}
		}
	}
	private void updateStage9() {
		Particle particle;
		Mover mover;

		// パーティクル更新、寿命切れは削除
		for (int ii = 0; ii < particles.size(); ii++) {
			particle = (Particle) particles.get(ii);
			particle.update();

			if (particle.ticks >= particle.lifetime) {
				// This stage removes by index instead of by object.
				particles.removeAt(ii);
				ii--;
			}
		}

		// 弾の移動、到達したら削除
		for (int ii = 0; ii < bullets.size(); ii++) {
			mover = (Mover) bullets.get(ii);
			mover.step();

			// A trail particle with lifetime 4 is left on every even step count.
			if (mover.moves % 2 == 0) {
				particle = new Particle(mover.x,
						mover.y);
				particle.lifetime = 4;
				particles.add(particle);
			}

			// Arrived shots here are removed with no hit or effect; they only draw the trail.
			if (mover.moves >= mover.originY) {
				bullets.removeAt(ii);
				ii--;
			}
		}

		// 対象の手前へ瞬間移動（軌跡用の弾も出す）
		if (age == 3 * 3) {
			if (!(this.isTargetDead(2))) {
				if ((this).state == 235) {
					if (!(GameState2.liteMode)) {
						// The landing point is 48 * hitPoints to the side of target15, level with
						// it.
						int i = (target15.x
								- (hitPoints * 48) - target.x);
						int j = target15.y - target.y;

						// The trail mover works in tenths: start and target offsets are multiplied
						// by 10.
						mover = new Mover((target.x) * 10,
								(target.y) * 10);
						this.fitSizeAt(i * 10, j * 10, mover,
								target.x * 10, target.y * 10,
								(target15.x - (hitPoints * 48)) * 10,
								target15.y);
						// The return value of fitSizeAt is not kept; the mover passed in is what
						// goes into bullets.
						bullets.add(mover);
					}
				}

				// target moves to the landing point at once at age 9, hidden until age 12.
				target.x = target15.x
						- hitPoints * 48;
				target.y = target15.y;
			}
		}

		if (age == 3 * 4) {
			if (!(this.isTargetDead(1))) {
				target.vanished = false;
			}
		}

		if (age == 3 * 5) {
			if (!(this.isTargetDead(2))) {
				if (this.soundOn) {
					float volume = SoundPlayer.volume;
					SoundPlayer.play();
				}

				this
						.setRandomTarget(10, (10 >> 1), 1 * 10,
								true);

				// 対象が複数いる場合は全員に当てる
				if (controller.size() > 1) {
					for (int i = 0; i < controller
							.size(); i++) {
						SpriteData exCoord = ((SpriteData) controller
								.get(i));
						Actor2 enemy;

						if (exCoord != null) {
							enemy = Actor2.find((int) (exCoord.group),
									exCoord.id);
						} else {
							enemy = null;
						}

						if (enemy != null) {
							WorldScreen.spawnEffect((short) 63, 0,
									enemy.x + 10, enemy.y,
									this.facing, enemy);

							WorldScreen.spawnEffect((short) 98, 0,
									enemy.x, enemy.y + (4 + 1),
									this.facing, enemy);

							WorldScreen.spawnEffect((short) 110, 0,
									enemy.x, enemy.y + (4 + 1),
									this.facing, enemy);

							WorldScreen.spawnEffect((short) 108, 4 + 1,
									enemy.x, enemy.y
											- (enemy.height / 2),
									this.facing, enemy);

							this.attack(1, enemy);
						}
					}
				} else {
					WorldScreen.spawnEffect((short) 63, 0, target15.x,
							target15.y, this.facing, this.owner);

					WorldScreen.spawnEffect((short) 63, 0,
							target15.x - 10, target15.y,
							this.facing, this.owner);

					WorldScreen.spawnEffect((short) 63, 0,
							target15.x + 10, target15.y,
							this.facing, this.owner);

					WorldScreen.spawnEffect((short) 98, 0,
							target15.x, target15.y + (4 + 1),
							this.facing, this.owner);

					WorldScreen.spawnEffect((short) 59, 0,
							target15.x, target15.y + (4 + 1),
							this.facing, this.owner);

					WorldScreen.spawnEffect((short) 110, 0,
							target15.x, target15.y + (4 + 1),
							this.facing, this.owner);

					WorldScreen.spawnEffect((short) 108, 4 + 1,
							target15.x, target15.y
									- (target15.height / 2),
							this.facing, this.owner);
				}

				if (this.state == 235) {
					if (!(GameState2.liteMode)) {
						WorldScreen.spawnEffect((short) 54,
								10, target15.x, target15.y,
								this.facing, this.owner);
					}
				}
			}

			// This hit on target15 runs at age 15 whether or not the branch above ran.
			this.attack(2, this.target15);
		}

		if (age >= this.scale) {
			if (!(this.isTargetDead(1))) {
				target.vanished = false;
			}

			this.onReset();
		}
	}
	private void updateStage10() {
		Particle particle;

		// Spawns on even ages until 3 ticks before scale, lifetime between(10, 14): (4 << 1) + 2
		// is 10 and (4 << 1) + (4 << 1) - 2 is 14.
		if (age % 2 == 0 && age <= this.scale - 3) {
			particle = new Particle(this.posX
					+ RandomUtil.nextSigned(10),
					this.posY + 10
							+ RandomUtil.nextSigned(10));

			particle.velX = RandomUtil.nextSigned(3);
			particle.velY = -RandomUtil.between(3, 3 + 2);
			particle.lifetime = RandomUtil.between((4 << 1)
					+ (4 - 2), (4 << 1) + (4 << 1) - 2);
			bullets.add(particle);
		}

		// The reset check comes before this call's particle update, so it sees the list as left by
		// the previous call.
		if (age >= this.scale
				&& bullets.size() == 0) {
			this.onReset();
		}

		// パーティクル更新、寿命切れは削除
		for (int ii = 0; ii < bullets.size(); ii++) {
			particle = (Particle) bullets.get(ii);
			particle.update();

			if (particle.ticks >= particle.lifetime) {
				bullets.remove(particle);
				ii--;
			}
		}

		// 5 * 3 - 2 is age 13; the effect variant is 1, or 11 in state 236 outside lite mode.
		if (age == 5 * 3 - 2) {
			if (!(this.isTargetDead(1))) {
				int i = 1;

				if ((this).state == 236) {
					if (!(GameState2.liteMode)) {
						i += 1 * 10;
					}
				}

				WorldScreen.spawnEffect((short) 54, i,
						target.x, target.y - (target.height / 2),
						this.facing, this.owner);
			}
		}

		if (age == 15) {
			for (int i = 0; i < controller.size(); i++) {
				SpriteData exCoord = ((SpriteData) controller
						.get(i));
				Actor2 enemy;

				if (exCoord != null) {
					enemy = Actor2.find((int) (exCoord.group), exCoord.id);
				} else {
					enemy = null;
				}

				if (enemy != null) {
					// This effect is placed at target15 once for each resolved enemy, not at the
					// enemy.
					WorldScreen.spawnEffect((short) 63, 0,
							target15.x, target15.y, this.facing,
							this.owner);

					WorldScreen.spawnEffect((short) 99, 0,
							enemy.x, enemy.y, this.facing,
							this.owner);

					WorldScreen.spawnEffect((short) 59, 0,
							enemy.x, enemy.y, this.facing,
							this.owner);

					this.attack(1, enemy);
				}
			}
		}

		if (this.soundOn) {
			// Sounds play at ages 14, 17 and 20 when soundOn is set.
			if ((age == 5 * 3 - 1)
					|| (age == 5 * 3 + 2)
					|| (age == 5 * 3 + 5)) {
				float volume = SoundPlayer.volume;
				SoundPlayer.play();
			}
		}
	}
	private void updateStage11() {
		if (this.age == 5
				&& !(this.isTargetDead(2))) {
			// Placed at target15's vertical middle, then one hit on target15.
			WorldScreen.spawnEffect((short) 57, 0,
					this.target15.x, this.target15.y
							- (target15.height / 2), this.facing,
					this.owner);

			this.attack(1, target15);
		}

		if (this.age == 8) {
			// Horizontal speed is stopped at age 8.
			this.speedX = 0;
		}
		if (this.age >= this.scale) {
			this.onReset();
		}
	}

	private void updateStage12() {
		// After age 10 the stage acts on every third age: 12, 15, 18 and so on.
		if ((age > (5 * 2))
				&& (this.age % 3 == 0)) {
			int i = 0;
			// Effect variant 1 is used only in state 240.
			if (this.state == 240) {
				i = 1;
			}

			// Each firing takes the next controller entry: with three entries, ages 12, 15 and 18
			// hit entries 0, 1 and 2.
			if (this.spawnIndex4 < controller.size()) {
				// 一覧の対象を順番に狙う
				SpriteData exCoord = ((SpriteData) controller
						.get(this.spawnIndex4));
				Actor2 enemy;

				this.spawnIndex4++;

				if (exCoord != null) {
					enemy = Actor2.find((int) (exCoord.group), exCoord.id);
				} else {
					enemy = null;
				}

				if (enemy != null) {
					WorldScreen.spawnEffect((short) 113, i,
							enemy.x, enemy.y, this.facing,
							this.owner);

					this.attack(2, enemy);
				}
			} else {
				// 残りはランダムな位置
				if (RandomUtil.nextInt(2) == 0) {
					WorldScreen.spawnEffect((short) 113, i,
							this.target15.x + RandomUtil.nextSigned(16 * 10),
							this.target15.y + RandomUtil.nextSigned(16 * 5),
							this.facing, this.owner);
				}
			}

			// Combined with the every-third-age test, sound plays on ages divisible by 6: 12, 18,
			// 24.
			if (this.age % (5 + 1) == 0) {
				this.playSoundIfEnabled();
			}

			this.setRandomTarget(3, (10 >> 1), 1 * 10,
					false);
		}

		if (this.age >= this.scale) {
			this.onReset();
		}
	}
}
