/*
 * A MovableEntity variant made of many private setup routines, each putting the entity into one
 * visual or motion pose. A routine sets up to five AnimatedSprite models, a `scale` and often a
 * `scaleDivisor`. It may nudge `posX`/`posY`, and may also spawn world effects through
 * WorldScreen.addEffect or add Particle and Steering objects to `projectiles`. Horizontal offsets
 * are written for one facing and negated for the other, tested as `facing == 2` in most routines
 * and `facing == 0` in some. The routines share `target`, `target9`, `homeX`/`homeY`,
 * `savedX`/`savedY` and `offsets2`, which later routines overwrite in place.
 */
package game6;

public final class Stage2 extends MovableEntity
{
	/**
	 * Written by rememberGuard with the entity's own adjusted position, and by
	 * summonMinion/summonMinionAlt with the target's position, so its meaning depends on which
	 * routine ran last.
	 */
	private int savedX;
	private int savedY;
	/**
	 * Rows of {x, y} offset pairs, rebuilt with a different row count by windUpSwipe (2),
	 * enterStrikePhase (3) and bombardPattern (5).
	 */
	private int[][] offsets2;
	/**
	 * Gates the Settings2.apply() call in heavyAttack and chargeAttack.
	 */
	private boolean soundEnabled;

	/**
	 * Second actor whose position and height feed fireSpread, startChase, prepareLeap,
	 * launchMissile, setupPhaseForm and engageTarget; none of these checks it for null except
	 * fireSpread, through isTargetDown(3).
	 */
	private Actor target9;
	private ObjectList projectiles;

	/**
	 * Some routines store an absolute anchor here (prepareCharge, lockOnTarget, dashSideways,
	 * heavyAttack). Others store a signed offset (startApproach, castSpell, dashAttack,
	 * guardStance). computeJumpArc stores x multiplied by 1000.
	 */
	private int homeX;
	private int homeY;
	/**
	 * Angles read by orbitEffects, one effect per entry; chargeTimer is the radius used there.
	 */
	private int[] angleTable3;
	private int chargeTimer;
	
	/**
	 * Chooses the sprite pair by index 227. When both targets exist and are alive, it repositions
	 * `target` relative to `target9` and then snaps the entity to the target. Two particles are
	 * always added, whether or not the snap happened.
	 */
	private void fireSpread()
	{
		this.scale = 26;
		if(this.index == 227)
		{
			this.bodyModel = new AnimatedSprite(317, 90, 50);
			this.headModel = new AnimatedSprite(334, 75, 42);
		}
		else
		{
			this.bodyModel = new AnimatedSprite(1, 80, 40);
			this.headModel = new AnimatedSprite(62, 48, 34);
		}
		if(!this.isTargetDown(3))
		{
			// Example: with stateTime 1 and target9.x 200, target.x becomes 200 - 48 = 152; with
			// stateTime -1 it becomes 248.
			this.target.x = this.target9.x - this.stateTime * 12 * 4;
			this.target.y = this.target9.y;
			this.posX = this.target.x;
			// The entity sits at the target's vertical middle, half its height above its y.
			this.posY = this.target.y - this.target.height / 2;
		}
		for(int loop = 0; loop < 2; loop++)
		{
			Particle particle = new Particle();
			// With stateTime 1 each particle starts 15 units to the right of posX; its speed
			// scales with stateTime the same way.
			particle.x = this.posX + (this.stateTime * (12 + 3));
			particle.y = this.posY;
			particle.velX = this.stateTime * (5 + MathUtil.nextInt(2));
			particle.velY = MathUtil.randomSigned(2);
			particle.life = 6 + MathUtil.nextInt(3);
			// Type is 0 only when nextInt(3) returns 0, otherwise 1.
			particle.type = MathUtil.nextInt(3) == 0 ? 0 : 1;
			this.projectiles.add(particle);
		}
	}
	
	/**
	 * 충격 효과 나타내는 함수
	 */
	private void strikeEffect()
	{
		// The effect is placed 20 units to one side, or 20 to the other when facing is 2, at the
		// current position without moving the entity.
		int horzAdjust = 20;
		if(this.facing == 2)
		{
			horzAdjust = -horzAdjust;
		}
		WorldScreen.addEffect((short) 30, 0,
				this.posX + horzAdjust, this.posY, 300,
				this.facing, this.owner);
		this.scale = 8;
		this.playHitSound();
	}
	
	private void lungeStart()
	{
		this.scale = 5;
		this.bodyModel = new AnimatedSprite(186, 19, 22);
		this.headModel = new AnimatedSprite(187, 20, 20);
		this.legModel = new AnimatedSprite(120, 50, 25);
		this.scaleDivisor = 14;
		int horzAdjust = -14;
		if(this.facing == 2)
		{
			horzAdjust = -horzAdjust;
		}
		this.posX += horzAdjust;
	}
	
	/**
	 * Unlike lungeStart, this leaves posX unchanged and records the shifted point in homeX/homeY
	 * instead. For example, posX 100, posY 50 and facing 0 give homeX 86 and homeY 64.
	 */
	private void prepareCharge()
	{
		this.bodyModel = new AnimatedSprite(125, 60, 44, 60, 44);
		this.headModel = new AnimatedSprite(126, 45, 45);
		this.legModel = new AnimatedSprite(3, 30, 50);
		this.weaponModel = new AnimatedSprite(128, 16, 16);
		this.scaleDivisor = 12 * 2;
		int horzAdjust = -14;
		if(this.facing == 2)
		{
			horzAdjust = -horzAdjust;
		}
		this.homeX = this.posX + horzAdjust;
		this.homeY = this.posY + 8 + 6;
		this.scale = 12 * 4 + 1;
	}

	private void jumpBack()
	{
		this.scale = 5;
		int horzAdjust = -25;
		if(this.facing == 2)
		{
			horzAdjust = -horzAdjust;
		}
		this.posX += horzAdjust;
		this.bodyModel = new AnimatedSprite(124, 27, 22);
		this.scaleDivisor = 10;
	}
	
	/**
	 * Same 25-unit horizontal shift as jumpBack, plus a 10-unit move in +y.
	 */
	private void fallBack()
	{
		this.scale = 8;
		this.bodyModel = new AnimatedSprite(120, 50, 25);
		int horzAdjust = -25;
		if(this.facing == 2)
		{
			horzAdjust = -horzAdjust;
		}
		this.posX += horzAdjust;
		this.posY += 10;
	}

	/**
	 * Locks the target, copies target9.y into offsetY, and snaps the entity's y to the target.
	 */
	private void startChase()
	{
		this.bodyModel = new AnimatedSprite(45, 80, 25);
		this.headModel = new AnimatedSprite(8, 40, 47, 40, 47);
		this.scale = 12 + 6;
		this.target.locked = true;
		this.offsetY = this.target9.y;
		this.posY = this.target.y;
	}

	private void retreatAndHide()
	{
		this.scale = 5;
		this.bodyModel = new AnimatedSprite(131, 20, 10);
		this.headModel = new AnimatedSprite(27, 12, 12);
		this.legModel = new AnimatedSprite(120, 50, 25);
		this.scaleDivisor = 14;
		int horzAdjust = -14;
		if(this.facing == 2)
		{
			horzAdjust = -horzAdjust;
		}
		this.posX += horzAdjust;
	}

	/**
	 * homeX is a signed offset here, -15 or +15 for facing 2. velX is one fifth of the remaining
	 * gap, truncated toward zero. Example: offsetZ 100, posX 40, facing 0 gives (100 - 25) / 5 =
	 * 15.
	 */
	private void startApproach()
	{
		this.bodyModel = new AnimatedSprite(120, 50, 25);
		this.scale = 12 * 2 + 3;
		this.homeX = -15;
		if(this.facing == 2)
		{
			this.homeX = -this.homeX;
		}
		this.velX = (this.offsetZ - (this.posX + this.homeX)) / 5;
	}

	/**
	 * Same idea without an offset: offsetZ 100 and posX 42 give velX 58 / 5 = 11.
	 */
	private void approachPlayer()
	{
		this.bodyModel = new AnimatedSprite(130, 48, 39);
		this.scale = 12;
		this.velX = (this.offsetZ - this.posX) / 5;
	}

	private void sidestep()
	{
		this.scale = 10;
		this.bodyModel = new AnimatedSprite(120, 50, 25);
		int horzAdjust = -14;
		if(this.facing == 2)
		{
			horzAdjust = -horzAdjust;
		}
		this.posX += horzAdjust;
	}
	
	/**
	 * Records target9's y in offsetY for later routines that aim at (offsetZ, offsetY).
	 */
	private void prepareLeap()
	{
		this.bodyModel = new AnimatedSprite(129, 40, 80);
		this.headModel = new AnimatedSprite(76, 32, 70);
		this.offsetY = this.target9.y;
		this.scale = 12 + 3;
	}
	/**
	 * homeX is set as a ±30 offset, but posX is not moved. The effect spawns at the position after
	 * the 5-unit rise.
	 */
	private void castSpell()
	{
		this.scale = 12 * 2 + 8;
		this.bodyModel = new AnimatedSprite(144, 37, 55);
		this.homeX = -30;
		if(this.facing == 2)
		{
			this.homeX = -this.homeX;
		}
		this.posY -= 5;
		WorldScreen.addEffect((short) 30, 0,
				this.posX, this.posY, 300,
				this.facing, this.owner);
	}
	/**
	 * The local velX is only a displacement added to posX; the velX field is left as it was. The
	 * effect spawns after the move, at the new position.
	 */
	private void releaseBurst()
	{
		this.scaleDivisor = 12 + 2;
		this.bodyModel = new AnimatedSprite(20, 10, 10);
		this.scale = 12 * 3 + 4;
		this.posY -= 5;
		int velX = 10;
		if(this.facing == 2)
		{
			velX = -velX;
		}
		this.posX += velX;
		WorldScreen.addEffect((short) 30, 0,
				this.posX, this.posY, 300,
				this.facing, this.owner);
	}
	/**
	 * Same model, rise and 10-unit shift as releaseBurst, with a smaller scale and no effect.
	 */
	private void flinchStep()
	{
		this.scaleDivisor = 12 + 2;
		this.bodyModel = new AnimatedSprite(20, 10, 10);
		this.scale = 12 + 8;
		this.posY -= 5;
		int velX = 10;
		if(this.facing == 2)
		{
			velX = -velX;
		}
		this.posX += velX;
	}
	/**
	 * Indices 150 to 153 replace the default body sprite; 151, 152 and 153 share one sprite and
	 * select frames 0, 1 and 2.
	 */
	private void summonPhase()
	{
		this.scaleDivisor = 12 + 2;
		this.bodyModel = new AnimatedSprite(81, 24, 24);
		if(this.index == 150)
		{
			this.bodyModel = new AnimatedSprite(83, 14, 14);
		}
		else if(this.index == 151)
		{
			this.bodyModel = new AnimatedSprite(80, 30, 15);
			this.frameIndex = 0;
		}
		else if(this.index == 152)
		{
			this.bodyModel = new AnimatedSprite(80, 30, 15);
			this.frameIndex = 1;
		}
		else if(this.index == 153)
		{
			this.bodyModel = new AnimatedSprite(80, 30, 15);
			this.frameIndex = 2;
		}
		this.scale = 12 * 2;
		this.posY -= 10;
		int velX = 10;
		if(this.facing == 2)
		{
			velX = -velX;
		}
		// Only index 113 keeps scale 24 and spawns an effect, at the raised position before the
		// horizontal shift. Every other index drops to scale 8 and scaleDivisor 16.
		if(this.index == 113)
		{
			WorldScreen.addEffect((short) 30, 0,
					this.posX, this.posY, 600,
					this.facing, this.owner);
		}
		else
		{
			this.scale = 12 * 0 + 8;
			this.scaleDivisor = 12 + 4;
		}
		this.posX += velX;
		this.playHitSound();
	}
	/**
	 * Row 0 has x 0, so only row 1's x needs flipping to 28 for facing 2. The effect goes 25 units
	 * to the side.
	 */
	private void windUpSwipe()
	{
		this.scale = 12 * 2 + 6;
		this.bodyModel = new AnimatedSprite(137, 75, 65);
		this.offsets2 = new int[2][];
		this.offsets2[0] = new int[2];
		this.offsets2[1] = new int[2];
		this.offsets2[0][0] = 0;
		this.offsets2[0][1] = -37;
		this.offsets2[1][0] = -28;
		this.offsets2[1][1] = -28;
		int velX = 25;
		if(this.facing == 2)
		{
			this.offsets2[1][0] = 28;
			velX = -velX;
		}
		WorldScreen.addEffect((short) 30, 0,
				this.posX + velX, this.posY, 300,
				this.facing, this.owner);
	}
	/**
	 * Here the mirror test is facing == 0. For that facing velX, homeX and lifeTime all flip sign,
	 * giving -10, -15 and 10.
	 */
	private void guardStance()
	{
		this.bodyModel = new AnimatedSprite(134, 30, 42);
		this.headModel = new AnimatedSprite(135, 20, 20);
		this.scaleDivisor = 12;
		int velX = 10;
		this.homeX = 15;
		this.lifeTime = -10;
		if(this.facing == 0)
		{
			velX = -velX;
			this.homeX = -this.homeX;
			this.lifeTime = -this.lifeTime;
		}
		this.posX += velX;
		this.posY -= 5;
		this.scale = 12 * 1 + 10;
	}
	/**
	 * Same pose math as guardStance. It then stores the adjusted position in savedX/savedY, after
	 * the 10-unit shift and 5-unit rise.
	 */
	private void rememberGuard()
	{
		this.bodyModel = new AnimatedSprite(134, 30, 42);
		this.headModel = new AnimatedSprite(136, 16, 12);
		this.legModel = new AnimatedSprite(131, 20, 10);
		this.scaleDivisor = 8;
		int velX = 10;
		this.homeX = 15;
		this.lifeTime = -10;
		if(this.facing == 0)
		{
			velX = -velX;
			this.homeX = -this.homeX;
			this.lifeTime = -this.lifeTime;
		}
		this.posX += velX;
		this.posY -= 5;
		this.scale = 12 * 1 + 10;
		this.savedX = this.posX;
		this.savedY = this.posY;
	}
	/**
	 * Clears the target's guard flag and sets the velX field to -8, or 8 for facing 2. Two
	 * particles are placed 15 units either side, with opposite vertical offsets of 3 that swap
	 * sides for facing 2. They are tagged variant 0 and 1.
	 */
	private void fireTwoShots()
	{
		this.target.guarding = false;
		this.scale = 12 * 2 + 6;
		this.bodyModel = new AnimatedSprite(133, 36, 44);
		int velY = 3;
		this.velX = -8;
		if(this.facing == 2)
		{
			velY = -velY;
			this.velX = -this.velX;
		}
		Particle particle = new Particle(this.posX - 15, this.posY + velY);
		particle.variant = 0;
		particle.type = 4;
		this.projectiles.add(particle);
		particle = new Particle(this.posX + 15, this.posY - velY);
		particle.variant = 1;
		particle.type = 4;
		this.projectiles.add(particle);
	}
	/**
	 * The default offset is 25 across and 10 down. For indices 65 and 70, horzAdjust is recomputed
	 * and mirrored again, so the earlier negation does not carry over.
	 */
	private void hopStep()
	{
		this.bodyModel = new AnimatedSprite(132, 60, 35);
		int horzAdjust = 25;
		int vertAdjust = 8 + 2;
		if(this.facing == 0)
		{
			horzAdjust = -horzAdjust;
		}
		if(this.index == 65 || this.index == 70)
		{
			this.bodyModel = new AnimatedSprite(215, 60, 35);
			if(this.index == 70)
			{
				this.scaleDivisor = 16;
				this.headModel = new AnimatedSprite(216, 18, 18);
			}
			horzAdjust = 28;
			if(this.facing == 0)
			{
				horzAdjust = -horzAdjust;
			}
			vertAdjust = 13;
			this.pauseTicks = -1;
		}
		this.scale = 3 * 2;
		this.posX += horzAdjust;
		this.posY += vertAdjust;
	}
	/**
	 * Two particles 18 units either side and 10 up, each with its own random variant.
	 */
	private void fireSideShots()
	{
		this.scale = 12 * 2 + 10;
		this.scaleDivisor = 12;
		this.bodyModel = new AnimatedSprite(78, 22, 28);
		this.headModel = new AnimatedSprite(20, 10, 10);
		Particle particle = new Particle(this.posX - 18, this.posY - 10);
		particle.variant = MathUtil.nextInt(3);
		this.projectiles.add(particle);
		particle = new Particle(this.posX + 18, this.posY - 10);
		particle.variant = MathUtil.nextInt(3);
		this.projectiles.add(particle);
	}
	/**
	 * The effect spawns 15 units behind the entity before the entity moves 15 units forward. The
	 * mirror test is facing == 0.
	 */
	private void shoveStep()
	{
		
		this.scale = 10;
		int velX = 12 + 3;
		if(this.facing == 0)
		{
			velX = -velX;
		}
		WorldScreen.addEffect((short) 30, 0,
				this.posX - velX, this.posY, 300,
				this.facing, this.owner);
		this.posX += velX;
	}
	/**
	 * Snaps y to the target first, so homeX/homeY record the snapped position.
	 */
	private void lockOnTarget()
	{
		this.bodyModel = new AnimatedSprite(45, 80, 25);
		this.headModel = new AnimatedSprite(8, 40, 47, 40, 47);
		this.scale = 12 * 3 + 2;
		this.posY = this.target.y;
		this.homeX = this.posX;
		this.homeY = this.posY;
	}
	/**
	 * Five offset pairs are laid out for one facing. For facing 2 every x is negated, so the
	 * effect, placed at pair 2, lands at posX - 38, posY - 30 instead of posX + 38.
	 */
	private void bombardPattern()
	{
		this.bodyModel = new AnimatedSprite(148, 104, 85);
		this.headModel = new AnimatedSprite(149, 73, 73);
		this.legModel = new AnimatedSprite(150, 66, 70, 42, 45);
		this.target.locked = false;
		this.offsets2 = new int[5][];
		this.offsets2[0] = new int[2];
		this.offsets2[1] = new int[2];
		this.offsets2[2] = new int[2];
		this.offsets2[3] = new int[2];
		this.offsets2[4] = new int[2];
		this.offsets2[0][0] = -15;
		this.offsets2[0][1] = -30;
		this.offsets2[1][0] = -30;
		this.offsets2[1][1] = 10;
		this.offsets2[2][0] = 38;
		this.offsets2[2][1] = -30;
		this.offsets2[3][0] = -30;
		this.offsets2[3][1] = -20;
		this.offsets2[4][0] = -20;
		this.offsets2[4][1] = 20;
		if(this.facing == 2)
		{
			for(int loop = 0; loop < this.offsets2.length; loop++)
			{
				this.offsets2[loop][0] = -this.offsets2[loop][0];
			}
		}
		WorldScreen.addEffect((short) 30, 0,
				this.posX + this.offsets2[2][0], this.posY + this.offsets2[2][1], 350,
				this.facing, this.owner);
		this.scale = 12 * 1 + 8;
	}
	private void enterRage()
	{
		this.bodyModel = new AnimatedSprite(146, 96, 24);
		this.headModel = new AnimatedSprite(147, 48, 12);
		this.legModel = new AnimatedSprite(256, 80, 40);
		this.target.locked = false;
		this.scale = 12 * 3 + 4;
		this.scaleDivisor = 12 * 2 + 6;
	}
	/**
	 * A path with more than one entry spawns a particle at each entry's actor that can be found. A
	 * path of zero or one entry instead moves the entity 15 units and 10 up.
	 */
	private void aimAtTargets()
	{
		this.bodyModel = new AnimatedSprite(145, 80, 80, 60, 60);
		this.scale = 12;
		this.target.locked = false;
		if(this.path.size() > 1)
		{
			for(int loop = 0; loop < this.path.size(); loop++)
			{
				SpawnEntry spawnPointOther =
						(SpawnEntry) this.path.get(loop);
				if(spawnPointOther != null)
				{
					Actor actorOther = Actor.find((int) spawnPointOther.id,
							spawnPointOther.kind);
					if(actorOther != null)
					{
						Particle particle = new Particle(actorOther.x,
								actorOther.y - actorOther.height / 2);
						// Type 2 marks an actor strictly to the right of posX. Equal or smaller x
						// gives type 0.
						if(this.posX < particle.x)
						{
							particle.type = 2;
						}
						else
						{
							particle.type = 0;
						}
						this.projectiles.add(particle);
					}
				}
			}
		}
		else
		{
			int velX = -15;
			if(this.facing == 2)
			{
				velX = -velX;
			}
			this.posX += velX;
			this.posY -= 10;
		}
	}
	/**
	 * homeY is -25 for both facings and only homeX is mirrored. Example: offsetZ 0, posX 50,
	 * facing 2 gives homeX 25 and velX (0 - 75) / 5 = -15.
	 */
	private void dashAttack()
	{
		this.bodyModel = new AnimatedSprite(144, 37, 55);
		this.scale = 12 * 2 + 6;
		this.homeX = -25;
		this.homeY = -25;
		if(this.facing == 2)
		{
			this.homeX = -this.homeX;
		}
		this.velX = (this.offsetZ - (this.posX + this.homeX)) / 5;
		WorldScreen.addEffect((short) 30, 0,
				this.posX, this.posY, 300,
				this.facing, this.owner);
	}
	/**
	 * Five particles start at or above y 0, offset by up to nextInt(30), and fall with a random
	 * velY from randomBetween(3, 8). Their x is left at the Particle default.
	 */
	private void rainDrop()
	{
		this.scale = 12 * 3 + 4;
		this.bodyModel = new AnimatedSprite(179, 54, 25);
		for(int loop = 0; loop < 5; loop++)
		{
			Particle particle = new Particle();
			particle.y = -MathUtil.nextInt(12 * 2 + 6);
			particle.velY = MathUtil.randomBetween(3, 8);
			particle.variant = MathUtil.nextInt(3);
			this.projectiles.add(particle);
		}
	}
	/**
	 * Plans a jump arc measured in frames. The rise lasts spawnDelay frames with steps growing by
	 * lifeTime. The search then counts falling frames until the accumulated drop reaches offsetY.
	 * That frame total becomes scale, and dxStep is the per-frame horizontal step in thousandths.
	 */
	private void computeJumpArc()
	{
		this.lifeTime = 4;
		this.spawnDelay = 6;
		// 상승 구간 동안 움직이는 세로 거리의 합
		int sum = 0;
		for(int loop = 1; loop <= this.spawnDelay; loop++)
		{
			sum -= loop * this.lifeTime;
		}
		this.bodyModel = new AnimatedSprite(83, 14, 14);
		this.headModel = new AnimatedSprite(51, 9, 9);
		this.legModel = new AnimatedSprite(52, 5, 5);
		this.posX = this.target.x;
		this.posY = this.target.y - this.target.height / 2;
		// homeX holds x in thousandths, matching dxStep's units.
		this.homeX = this.posX * 1000;
		this.homeY = this.posY;
		// Example: if offsetY equals posY, sum stays -(4+8+...+24) = -84.
		sum -= (this.offsetY - this.posY);
		// Starts at 5 (spawnDelay - 1). If sum is already non-negative, or the search below never
		// reaches zero, the total stays 5, so the later division never divides by zero.
		int loop = this.spawnDelay - 1;
		// 목표 높이에 닿을 때까지 떨어지는 프레임 수를 더한다
		if(sum < 0)
		{
			// Continuing the example, the drops 4, 8, 12, ... total 84 after 6 frames, so loop
			// becomes 11. If offsetY - posY is 40, sum -124 first becomes non-negative at 8 frames
			// (144), giving 13.
			for(int loop2 = 1; loop2 < 12 * 5; loop2++)
			{
				sum += loop2 * this.lifeTime;
				if(sum >= 0)
				{
					loop += loop2;
					break;
				}
			}
		}
		this.dyStep = -(this.lifeTime * this.spawnDelay);
		this.dxStep =
				(((this.offsetZ - this.posX) * 1000) / loop);
		this.scale = loop;
	}
	private void heavyAttack()
	{
		this.bodyModel = new AnimatedSprite(165, 27, 50);
		this.headModel = new AnimatedSprite(167, 78, 22);
		this.legModel = new AnimatedSprite(166, 50, 60);
		this.scale = 12 * 3;
		this.scaleDivisor = 12;
		// freq is read but not used afterwards; only Settings2.apply() acts.
		if(this.soundEnabled)
		{
			float freq = Settings2.scaleFactor;
			Settings2.apply();
		}
		WorldScreen.addEffect((short) 30, 0,
				this.posX, this.posY, 500,
				this.facing, this.owner);
		// homeX/homeY are taken from posX before the move. homeX is posX + 15, or posX - 63 for
		// facing 2, and homeY sits 22 above the target's y.
		int velX = -15;
		this.homeX = this.posX + 15;
		this.homeY = this.target.y - 20 - 2;
		if(this.facing == 2)
		{
			velX = -velX;
			this.homeX = this.posX - 63;
		}
		this.posX += velX;
		this.posY -= 5;
	}
	/**
	 * Same flow as heavyAttack without the home anchor, with a single body model and a 400 effect
	 * value.
	 */
	private void chargeAttack()
	{
		this.bodyModel = new AnimatedSprite(165, 27, 50);
		this.scale = 12 * 2 + 6;
		if(this.soundEnabled)
		{
			float freq = Settings2.scaleFactor;
			Settings2.apply();
		}
		WorldScreen.addEffect((short) 30, 0,
				this.posX, this.posY, 400,
				this.facing, this.owner);
		int velX = -15;
		if(this.facing == 2)
		{
			velX = -velX;
		}
		this.posX += velX;
		this.posY -= 5;
	}
	
	/**
	 * posY mixes the target's y with half of target9's height. The Steering returned by fitScale
	 * is discarded, since null is passed in.
	 */
	private void launchMissile()
	{
		this.bodyModel = new AnimatedSprite(188, 9, 16);
		this.scaleDivisor = 12;
		this.posY =
				this.target.y - this.target9.height / 2;
		if(this.facing == 0)
		{
			this.posX -= 15;
		}
		else
		{
			this.posX += 15;
		}
		this.fitScale(this.offsetZ - this.posX,
				this.offsetY - this.posY, (Steering) null);
	}
	
	private void morphForm()
	{
		this.scaleDivisor = 12;
		this.scale = 12 * 2 + 10;
		// The effect is placed stateTime * 25 from posX before any model changes, so it does not
		// depend on the index chosen below.
		WorldScreen.addEffect((short) 30, 0,
				this.posX + this.stateTime * 25, this.posY - 5, 400,
				this.facing, this.owner);
		this.bodyModel = new AnimatedSprite(185, 55, 25);
		if(this.index == 193)
		{
			this.headModel = new AnimatedSprite(285, 111, 90);
			this.pathX = new int[] { 0, 1, 2, 1 };
		}
		else if(this.index == 225)
		{
			this.scale = 12 * 3 + 4;
			this.bodyModel = new AnimatedSprite(333, 55, 25);
			this.headModel = new AnimatedSprite(332, 111, 90);
			this.pathX = new int[] { 0, 1, 2, 1 };
		}
		else if(this.index == 302)
		{
			this.bodyModel = new AnimatedSprite(419, 2);
			this.headModel = new AnimatedSprite(404, 3);
			this.pathX = new int[] { 0, 1, 2, 1 };
			this.weaponModel = new AnimatedSprite(405, 3);
			final int range = 50;
			int vel = -range * this.stateTime;
			int dx = vel;
			this.projectiles.add(this.fitScaleTo(dx, 0, new Steering(),
					this.posX, this.posY,
					this.posX + vel, this.posY));
		}
		else
		{
			this.headModel = new AnimatedSprite(184, 111, 70, 79, 50);
			this.pathX = new int[] { 0, 1 };
		}
		// Set last, so every index ends with the same leg model.
		this.legModel = new AnimatedSprite(251, 52, 21);
	}
	/**
	 * Runs the same steps as morphForm's index-302 branch, without checking the index.
	 */
	private void fireHomingShot()
	{
		this.scaleDivisor = 12;
		this.scale = 12 * 2 + 10;
		WorldScreen.addEffect((short) 30, 0,
				this.posX + this.stateTime * 25, this.posY - 5, 400,
				this.facing, this.owner);
		this.bodyModel = new AnimatedSprite(419, 2);
		this.headModel = new AnimatedSprite(404, 3);
		this.legModel = new AnimatedSprite(251, 52, 21);
		this.weaponModel = new AnimatedSprite(405, 3);
		this.pathX = new int[] { 0, 1, 2, 1 };
		final int range = 50;
		int vel = -range * this.stateTime;
		int dx = vel;
		this.projectiles.add(this.fitScaleTo(dx, 0, new Steering(),
				this.posX, this.posY,
				this.posX + vel, this.posY));
	}
	/**
	 * Places the entity 30 units to the side and 6 up. It then fits a Steering toward (offsetZ,
	 * offsetY), marks it type 1 and queues it. The effect call uses the addEffect form without the
	 * value argument.
	 */
	private void summonMinion()
	{
		this.bodyModel = new AnimatedSprite(53, 9, 9);
		this.headModel = new AnimatedSprite(183, 20, 54);
		this.scaleDivisor = 12 * 2;
		this.scale = 12 * 2 + 1;
		this.posY -= 6;
		if(this.facing == 0)
		{
			this.posX -= 30;
		}
		else
		{
			this.posX += 30;
		}
		Steering projectile =
				this.fitScale(this.offsetZ - this.posX,
				this.offsetY - this.posY, new Steering());
		projectile.type = 1;
		WorldScreen.addEffect((short) 1, 0,
				this.posX, this.posY, this.facing, this.owner);
		this.projectiles.add(projectile);
		this.savedX = this.target.x;
		this.savedY = this.target.y;
	}
	/**
	 * Identical to summonMinion except for scale 16 instead of 25.
	 */
	private void summonMinionAlt()
	{
		this.bodyModel = new AnimatedSprite(53, 9, 9);
		this.headModel = new AnimatedSprite(183, 20, 54);
		this.scaleDivisor = 12 * 2;
		this.scale = 12 * 1 + 4;
		this.posY -= 6;
		if(this.facing == 0)
		{
			this.posX -= 30;
		}
		else
		{
			this.posX += 30;
		}
		Steering projectile =
				this.fitScale(this.offsetZ - this.posX,
				this.offsetY - this.posY, new Steering());
		projectile.type = 1;
		WorldScreen.addEffect((short) 1, 0,
				this.posX, this.posY, this.facing, this.owner);
		this.projectiles.add(projectile);
		this.savedX = this.target.x;
		this.savedY = this.target.y;
	}
	/**
	 * Snaps y to the target, but places the effect at the target's vertical middle.
	 */
	private void showPortal()
	{
		this.posY = this.target.y;
		this.bodyModel = new AnimatedSprite(183, 20, 54);
		this.scale = 12 * 3 + 8;
		WorldScreen.addEffect((short) 30, 0,
				this.posX, this.posY - this.target.height / 2, 300,
				this.facing, this.owner);
	}
	private void resetToGround()
	{
		this.posY = this.target.y;
		this.bodyModel = new AnimatedSprite(183, 20, 54);
		this.scale = 12 * 2;
	}

	/**
	 * Index 177 swaps in a different body sprite; all others use the shared 183 sprite.
	 */
	private void flashWarning()
	{
		this.bodyModel = new AnimatedSprite(183, 20, 54);
		if(this.index == 177)
		{
			this.bodyModel = new AnimatedSprite(265, 20, 54);
		}
		this.scale = 12 * 4 + 2;
		WorldScreen.addEffect((short) 30, 0,
				this.posX, this.posY, 300,
				this.facing, this.owner);
	}
	private void idleWait()
	{
		this.bodyModel = new AnimatedSprite(183, 20, 54);
		this.scale = 12 * 1 + 4;
	}
	/**
	 * 타겟 다운 현황
	 * @param targ 1은 target, 2는 target9, 3은 둘 다 검사한다
	 * @return 검사한 대상 중 하나라도 없거나 다운되어 있으면 true를 전달한다.
	 */
	private boolean isTargetDown(int targ)
	{
		if(targ == 1 &&
				(this.target == null || this.target.isDead()))
		{
			return true;
		}
		if(targ == 2 &&
				(this.target9 == null || this.target9.isDead()))
		{
			return true;
		}
		// Any targ other than 1, 2 or 3 fails every test and returns false.
		return targ == 3 &&
				(this.target == null || this.target.isDead() ||
				this.target9 == null || this.target9.isDead());
	}
	private void setupPhaseForm()
	{
		this.playLowHitSound();
		// Indices 259, 260 and 261 map to mode 1, 2 and 3 and build all three models with that
		// mode. Other indices keep their previous head and leg models unless the index is 228.
		if(this.index == 259 || this.index == 260 || this.index == 261)
		{
			if(this.index == 259)
			{
				this.mode = 1;
			}
			else if(this.index == 260)
			{
				this.mode = 2;
			}
			else if(this.index == 261)
			{
				this.mode = 3;
			}
			this.headModel = new AnimatedSprite(336, 74, 30, (byte) 3, this.mode);
			this.legModel = new AnimatedSprite(78, 22, 28, (byte) 5, this.mode);
			this.bodyModel = new AnimatedSprite(7, 34, 64, (byte) 2, this.mode);
		}
		else
		{
			this.bodyModel = new AnimatedSprite(7, 34, 64, 2);
			if(this.index == 228)
			{
				this.headModel = new AnimatedSprite(336, 74, 30, 3);
				this.legModel = new AnimatedSprite(78, 22, 28, 5);
			}
		}
		this.scale = 12 * 2 + 6;
		WorldScreen.addEffect((short) 30, 0,
				this.posX, this.posY, 250,
				this.facing, this.owner);
		// Reads target9 without a null check, unlike fireSpread.
		this.offsetY = this.target9.y;
	}
	private void setupAltForm()
	{
		this.playLowHitSound();
		// mode is reset to 0 first, so indices outside 262 to 264 draw with mode 0 instead of a
		// leftover value.
		this.mode = 0;
		if(this.index == 262)
		{
			this.mode = 1;
		}
		else if(this.index == 263)
		{
			this.mode = 2;
		}
		else if(this.index == 264)
		{
			this.mode = 3;
		}
		this.bodyModel = new AnimatedSprite(32, 45, 45, (byte) 5, this.mode);
		this.headModel = new AnimatedSprite(78, 22, 28, (byte) 5, this.mode);
		this.legModel = new AnimatedSprite(224, 22, 28, (byte) 5, this.mode);
		this.weaponModel = new AnimatedSprite(38, 50, 80, (byte) 3, this.mode);
		this.scale = 12 * 2 + 6;
		this.scaleDivisor = 12;
		this.posY = this.target.y;
		WorldScreen.addEffect((short) 30, 0,
				this.posX, this.posY - this.target.height / 2, 1200,
				this.facing, this.owner);
	}

	/**
	 * angleTable3의 각도마다 chargeTimer 반경의 타원 위에 효과를 만든다.
	 */
	private void orbitEffects()
	{
		// Recenters on the actor named by the first path entry when it exists. Otherwise the
		// current position is kept.
		SpawnEntry spawnPoint = (SpawnEntry) this.path.get(0);
		if(spawnPoint != null)
		{
			Actor actorOther = Actor.find((int) spawnPoint.id, spawnPoint.kind);
			if(actorOther != null)
			{
				this.posX = actorOther.x;
				this.posY = actorOther.y;
			}
		}
		for(int loop = 0; loop < this.angleTable3.length; loop++)
		{
			// The horizontal term is doubled. For example, with chargeTimer 100 and a cosine
			// result of 1024, the effect sits 200 units across from the centre.
			WorldScreen.addEffect((short) 166, 0,
					2 * MathUtil.cos(this.angleTable3[loop]) * this.chargeTimer / 1024 + this.posX,
					MathUtil.sin(this.angleTable3[loop]) * this.chargeTimer / 1024 + this.posY,
					this.facing, this.owner);
		}
	}
	private void enterFloatPhase()
	{
		this.playLowHitSound();
		this.bodyModel = new AnimatedSprite(37, 31, 74);
		this.legModel = new AnimatedSprite(40, 63, 20);
		this.weaponModel = new AnimatedSprite(41, 40, 40);
		this.posY = this.target.y;
		WorldScreen.addEffect((short) 30, 0,
				this.posX, this.posY - this.target.height / 2, 1200,
				this.facing, this.owner);
		// The offset sequence ramps from -1 up to 3, holds at 3, then steps back down to 0.
		this.pathX = new int[] { -1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1,
				2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
				2, 2, 2, 2, 1, 1, 1, 0, 0, 0 };
		this.scale = 12 * 2 + 6;
	}
	private void enterStrikePhase()
	{
		this.playLowHitSound();
		this.bodyModel = new AnimatedSprite(5, 80, 50);
		this.weaponModel = new AnimatedSprite(41, 40, 40);
		this.headModel = new AnimatedSprite(43, 84, 110);
		this.offsets2 = new int[3][];
		this.offsets2[0] = new int[2];
		this.offsets2[1] = new int[2];
		this.offsets2[2] = new int[2];
		// These offsets are not mirrored by facing. Rows 0 and 2 include the target's bodyOffset
		// in their y, and row 1 does not.
		this.offsets2[0][0] = -40;
		this.offsets2[0][1] = -35 + this.target.bodyOffset;
		this.offsets2[1][0] = 20;
		this.offsets2[1][1] = -67;
		this.offsets2[2][0] = 47;
		this.offsets2[2][1] = -50 + this.target.bodyOffset;
		this.scale = 12 * 2 + 6;
		this.scaleDivisor = 10;
		this.posY = this.target.y;
		WorldScreen.addEffect((short) 30, 0,
				this.posX, this.posY - this.target.height / 2, 1200,
				this.facing, this.owner);
	}
	private void enterGuardPhase()
	{
		this.playLowHitSound();
		this.bodyModel = new AnimatedSprite(58, 40, 27);
		this.headModel = new AnimatedSprite(57, 42, 50, 32, 38);
		this.legModel = new AnimatedSprite(61, 24, 30);
		// Only index 232 replaces the weapon model; other indices keep whatever weapon model was
		// set before.
		if(this.index == 232)
		{
			this.weaponModel = new AnimatedSprite(85, 34, 34, 28, 28);
		}
		this.scale = 12 * 2 + 6;
		this.scaleDivisor = 12;
	}
	private void enterBlockPhase()
	{
		this.playLowHitSound();
		this.bodyModel = new AnimatedSprite(64, 50, 45);
		this.headModel = new AnimatedSprite(63, 71, 60, 50, 40);
		this.legModel = new AnimatedSprite(65, 59, 65);
		this.weaponModel = new AnimatedSprite(61, 24, 30);
		// Only index 234 sets a shadow model.
		if(this.index == 234)
		{
			this.shadowModel = new AnimatedSprite(85, 34, 34, 28, 28);
		}
		this.scale = 12 * 2 + 6;
		this.scaleDivisor = 12 * 2 + 2;
	}
	private void enterRunPhase()
	{
		this.bodyModel = new AnimatedSprite(64, 50, 45);
		this.headModel = new AnimatedSprite(63, 71, 60, 51, 43);
		this.legModel = new AnimatedSprite(86, 32, 79);
		this.weaponModel = new AnimatedSprite(61, 24, 30);
		WorldScreen.addEffect((short) 30, 0,
				this.posX, this.posY, 100,
				this.facing, this.owner);
		this.scale = 12 * 1 + 8;
		this.scaleDivisor = 12 * 2 + 2;
	}
	private void enterSwoopPhase()
	{
		this.bodyModel = new AnimatedSprite(86, 32, 79);
		this.headModel = new AnimatedSprite(87, 35, 35, 28, 28);
		WorldScreen.addEffect((short) 30, 0,
				this.posX, this.posY, 100,
				this.facing, this.owner);
		// Frame 5, or frame 6 when facing is 2.
		this.frameIndex = 5;
		if(this.facing == 2)
		{
			this.frameIndex = 6;
		}
		this.scale = 12 * 1 + 8;
		this.scaleDivisor = 12 + 2;
	}
	private void pause()
	{
		this.scale = 12 / 2;
	}
	private void enterHurt()
	{
		this.bodyModel = new AnimatedSprite(212, 33, 24);
		this.scale = 12 * 2;
	}
	private void enterStun()
	{
		this.bodyModel = new AnimatedSprite(211, 35, 22);
		this.headModel = new AnimatedSprite(32, 45, 45, 34, 34);
		this.legModel = new AnimatedSprite(160, 9, 14);
		this.scale = 12 * 1 + 8;
		this.scaleDivisor = 12 + 4;
	}
	private void showStun()
	{
		this.bodyModel = new AnimatedSprite(211, 35, 22);
		WorldScreen.addEffect((short) 30, 0,
				this.posX, this.posY, 300,
				this.facing, this.owner);
		this.scale = 12 * 1 + 8;
		this.scaleDivisor = 12 + 4;
	}
	/**
	 * Moves 25 units and sets velX to 48 in the same direction; the mirror test is facing == 0.
	 * homeX records the position after the shift.
	 */
	private void dashSideways()
	{
		this.bodyModel = new AnimatedSprite(20, 10, 10);
		if(this.facing == 0)
		{
			this.posX -= 25;
			this.velX = -48;
		}
		else
		{
			this.posX += 25;
			this.velX = 48;
		}
		this.posY += 7;
		this.homeX = this.posX;
		this.scale = 12 * 1 + 8;
	}
	private void hopSideways()
	{
		this.bodyModel = new AnimatedSprite(20, 10, 10);
		if(this.facing == 0)
		{
			this.posX -= 5;
		}
		else
		{
			this.posX += 5;
		}
		this.posY += 7;
		this.scale = 12 * 2 + 1;
		this.scaleDivisor = 12 + 2;
	}
	/**
	 * Moves 10 units to the side and 5 up. It then sets speedLevel 2, an upward velY of -3 and a
	 * short scale of 4.
	 */
	private void recoilStep()
	{
		this.bodyModel = new AnimatedSprite(209, 32, 46);
		if(this.facing == 0)
		{
			this.posX -= 10;
		}
		else
		{
			this.posX += 10;
		}
		this.posY -= 5;
		this.speedLevel = 2;
		this.velY = -3;
		this.scale = 4;
	}
	/**
	 * Snaps y to the target and aims at target9's y. Any controller on the target is put into
	 * state 1 before the steering fit. The Steering returned by fitScale is discarded.
	 */
	private void engageTarget()
	{
		this.pauseTicks = -1;
		this.bodyModel = new AnimatedSprite(208, 50, 57);
		this.headModel = new AnimatedSprite(144, 37, 55);
		this.scaleDivisor = 12 + 2;
		this.posY = this.target.y;
		this.offsetY = this.target9.y;
		if(this.target.controller != null)
		{
			this.target.controller.setState((byte) 1);
		}
		this.fitScale(this.offsetZ - this.posX,
				this.offsetY - this.posY, (Steering) null);
	}
}
