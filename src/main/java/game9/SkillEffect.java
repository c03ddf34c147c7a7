package game9;

/**
 * A skill's visual and hit effect: built from a skill (or a list of hit entries) and its caster,
 * it sets itself up from its mode (sprites, duration, position and the units it hits), advances
 * one tick at a time and draws itself. Skill ids 4017-4029 are handed to SkillEffects.
 */
public final class SkillEffect extends ChaserEntity {
	private static final short EFFECT_BULLET = 1;
	private static final short EFFECT_BULLET_HALF = 3;
	private static final short EFFECT_LIGHTNING = 12;
	private static final short EFFECT_COBRA_FLAME = 30;
	private static final short EFFECT_PARAGUAYOKE = 48;
	private static final short EFFECT_BOOMERANG = 57;
	private static final short EFFECT_ROAR = 58;
	private static final short EFFECT_ROAR_TRAIL = 59;
	private static final short EFFECT_SPREAD_TOWARD = 120;
	private static final short EFFECT_ENEMY_BLAST = 168;
	private static final short EFFECT_FIRE = 5;
	private static final short EFFECT_SPARKS = 93;
	private static final short EFFECT_SPARKS_LONG = 183;
	private int[][] partOffsets = new int[][] { { 3, -15, -35 }, { 4, -25, -32 }, { 5, -25, -27 }, { 0, -30, -20 }, { 1, -30, -20 }, { 2, -30, -20 } };
	private int localPlayer;
	private int enemy;
	private int frame0;
	private int holdTicks;
	private int[][] pathPoints;
	private int[][] trailPoints;
	private int turn;
	private AnimatedSprite[] sprites;
	private boolean pulse;
	private Actor actor;
	private ObjectList bullets;
	private ObjectList particles;
	private ObjectList attackTiles;
	private int[] tileXOffset;
	private int[] tileYOffset;
	private short[] offset;
	private int startX;
	private int startY;
	private int targetX;
	private int targetY;
	private int burstIndex;
	private int angle;
	private int[] intensity;
	private int attacking;
	private int radius;
	private int spin;
	private int fade;
	private int elapsed;
	private Tween startMover;
	private Tween endMover;
	private int trailX;
	private int trailY;
	private int matched;
	private boolean cameraMoved;
	/** Copy of the target's shakeX taken by the homing barrage (written only). */
	private int shakeOffset;

	// Layout table that is built for every instance but never read.
	{
		int[][][] layouts = { { { 4, -26, -23 }, { 1, -10, 20 } },
				{ { 3, -15, -43 }, { 1, 5, -26 }, { 3, -28, -4 }, { 4, -28, 10 } },
				{ { 0, -27, -90 }, { 3, -27, -76 }, { 4, -22, -58 }, { 2, -10, -30 }, { 1, 0, -14 } },
				{ { 3, -44, -70 }, { 0, -44, -45 }, { 4, -36, -21 }, { 3, -24, 0 } } };
	}

	public SkillEffect(Command2 ref, Actor actor, int x, int y, ObjectList objects) {
		this.enemy = 0;
		this.turn = 0;
		this.pulse = false;
		this.bullets = new ObjectList();
		this.particles = new ObjectList();
		this.attackTiles = new ObjectList();
		new ObjectList();
		this.offset = new short[] { 0, 50, 75, 100, 20, 110, 30 };
		this.intensity = new int[] { 0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330 };
		this.attacking = 15;
		this.fade = 0;
		this.matched = 0;
		this.enemy = 0;
		this.width = 0;
		if (LevelScreen.render) {
			this.posX = x;
			this.posY = y;
			// This replaces the list created above, and it may be null. The check below handles
			// both null and empty.
			this.attackTiles = objects;
			this.facing = ref.direction;
			// The target is the first attack tile's position. Without tiles it is the start point
			// itself, so there is no travel.
			if (this.attackTiles != null && this.attackTiles.size() > 0) {
				Tween tile = (Tween) this.attackTiles.get(0);
				this.offsetX = tile.x;
				this.offsetY = tile.y;
			} else {
				this.offsetX = x;
				this.offsetY = y;
			}
			this.turnRate = -1;
			this.actor = actor;
			this.locked = false;
			this.hidden = false;
			this.tickCount = -1;
			this.mode = ref.category;
			this.localPlayer = ref.damage;
			this.spawnTime = ref.startTime;
			this.animSpeed = ref.amount;
			this.target = actor;
			this.reachedTarget = true;
			this.moveStep = 1;
		}
	}

	public SkillEffect(Command2 ref, Actor actor) {
		this.enemy = 0;
		this.turn = 0;
		this.pulse = false;
		this.bullets = new ObjectList();
		this.particles = new ObjectList();
		this.attackTiles = new ObjectList();
		new ObjectList();
		this.offset = new short[] { 0, 50, 75, 100, 20, 110, 30 };
		this.intensity = new int[] { 0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330 };
		this.attacking = 15;
		this.fade = 0;
		this.matched = 0;
		this.enemy = 0;
		this.width = 0;
		if (LevelScreen.render) {
			this.turnRate = -1;
			this.actor = actor;
			this.locked = false;
			this.hidden = false;
			this.tickCount = -1;
			this.mode = ref.category;
			this.localPlayer = ref.damage;
			this.spawnTime = ref.startTime;
			this.target = actor;
			this.reachedTarget = true;
			this.moveStep = 1;
		}
	}

	public SkillEffect() {
		this.enemy = 0;
		this.turn = 0;
		this.pulse = false;
		this.bullets = new ObjectList();
		this.particles = new ObjectList();
		this.attackTiles = new ObjectList();
		new ObjectList();
		this.offset = new short[] { 0, 50, 75, 100, 20, 110, 30 };
		this.intensity = new int[] { 0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330 };
		this.attacking = 15;
		this.fade = 0;
		this.matched = 0;
	}

	public SkillEffect(int x, int y, Actor caster, ObjectList vector) {
		this.enemy = 0;
		this.turn = 0;
		this.pulse = false;
		this.bullets = new ObjectList();
		this.particles = new ObjectList();
		this.attackTiles = new ObjectList();
		new ObjectList();
		this.offset = new short[] { 0, 50, 75, 100, 20, 110, 30 };
		this.intensity = new int[] { 0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330 };
		this.attacking = 15;
		this.fade = 0;
		this.matched = 0;
		this.enemy = 0;
		this.width = 0;
		if (LevelScreen.render) {
			this.turnRate = -1;
			this.actor = null;
			this.localPlayer = 0;
			this.locked = false;
			this.hidden = false;
			// A null or empty vector leaves the instance with only its default fields set.
			if (vector != null && vector.size() != 0) {
				this.state = vector;
				this.tickCount = -1;
				this.mode = x;
				this.spawnTime = GameState.nowMillis;
				this.target = caster;
				SpriteData first;
				if ((first = (SpriteData) this.state.get(0)) != null) {
					this.actor = Actor.findActor((int) first.typeId, first.level);
				}

				if (this.actor != null && this.target != null) {
					this.reachedTarget = false;
					// The local player's caster keeps moving, except in stage 3. Any other caster
					// stops.
					if (this.target == WorldScreen.session && Config3.mapType != 3) {
						this.reachedTarget = true;
					}

					this.moveStep = 1;
					this.posX = this.target.posX;
					// The start point is raised by half the caster's height, for example 20 units
					// for a height of 40. The target at 178 gets the same adjustment.
					this.posY = this.target.posY - this.target.height / 2;
					this.offsetX = this.actor.posX;
					this.offsetY = this.actor.posY - this.actor.height / 2;
					// When caster and actor are the same object, this returns before
					// updateFacing, so the caster's facing is left as it was.
					if (this.target == this.actor) {
						return;
					}

					this.updateFacing();
					// The computed direction is copied into both caster fields so the caster turns
					// toward the target.
					this.target.direction = this.facing;
					this.target.lastFacing = this.facing;
				}
			}
		}
	}

	/**
	 * Unlike the other constructors, this one reads vector.size() with no null check, so vector
	 * must not be null. An empty vector returns with instances, actor and position left unset. The
	 * start point comes from x and y, not from the caster.
	 */
	public SkillEffect(int id, Actor caster, ObjectList vector, int x, int y) {
		this.enemy = 0;
		this.turn = 0;
		this.pulse = false;
		this.bullets = new ObjectList();
		this.particles = new ObjectList();
		this.attackTiles = new ObjectList();
		new ObjectList();
		this.offset = new short[] { 0, 50, 75, 100, 20, 110, 30 };
		this.intensity = new int[] { 0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330 };
		this.attacking = 15;
		this.fade = 0;
		this.matched = 0;
		this.enemy = 0;
		this.width = 0;
		if (LevelScreen.render) {
			this.turnRate = -1;
			this.actor = null;
			this.localPlayer = 0;
			this.locked = false;
			this.hidden = false;
			if (vector.size() == 0) {
				return;
			}

			this.state = vector;
			this.tickCount = -1;
			this.mode = -1;
			this.spawnTime = GameState.nowMillis;
			this.target = caster;
			SpriteData first;
			if ((first = (SpriteData) this.state.get(0)) != null) {
				this.actor = Actor.findActor((int) first.typeId, first.level);
			}

			if (this.actor != null && this.target != null) {
				this.reachedTarget = false;
				if (this.target == WorldScreen.session && Config3.mapType != 3) {
					this.reachedTarget = true;
				}

				this.moveStep = 1;
				this.posX = x;
				this.posY = y;
				this.offsetX = this.actor.posX;
				this.offsetY = this.actor.posY - this.actor.height / 2;
				if (this.target == this.actor) {
					return;
				}

				this.updateFacing();
				this.target.direction = this.facing;
				this.target.lastFacing = this.facing;
			}
		}
	}

	private void initSkill2Effect() {
		if (this.pulse) {
			float volume = Preferences.scaleFactor;
			Preferences.stopTimer();
		}

		this.energy = 0;
		this.headPart = new AnimatedSprite(GameImage.loadImage("/test_eff/skill2/eff.png"), 18);
		this.posX = WorldScreen.session.posX;
		this.posY = WorldScreen.session.posY;
		// Player input stays off until updateSkill2Effect completes a loop.
		HeroActor.disabled = true;
	}

	private void initSkill1Effect() {
		this.energy = 0;
		// The counters start at -1 so the first increment shows frame 0.
		this.shieldLevel = -1;
		this.lives = -1;
		this.ammo = -1;
		this.durationTicks = 24;
		this.headPart = new AnimatedSprite(GameImage.loadImage("/test_eff/skill1/eff1.png"), 4);
		this.bodyPart = new AnimatedSprite(GameImage.loadImage("/test_eff/skill1/eff2.png"), 4);
		this.legPart = new AnimatedSprite(GameImage.loadImage("/test_eff/skill1/eff3.png"), 4);
		// This requires actor to be non-null, as does every tick of updateSkill1Effect.
		this.posX = this.actor.posX;
		this.posY = this.actor.posY;
		// These four x offsets pair by index with the y offsets in tileYOffset. Recreating the arrays
		// here undoes any flips made by the previous run.
		this.tileXOffset = new int[] { -50, 70, 55, -30 };
		this.tileYOffset = new int[] { -30, -20, 30, 20 };
		if (this.pulse) {
			float volume = Preferences.scaleFactor;
			Preferences.stopTimer();
		}

	}

	private void updateSkill2Effect() {
		// The index advances on ticks where the timer is a multiple of 3.
		if (this.tickCount % 3 == 0 && !this.grounded) {
			++this.shieldLevel;
		}

		if (this.shieldLevel > 18) {
			this.shieldLevel = 0;
			++this.energy;
		}

		// The effect ends after one full loop, when the index has gone past 18. At that point
		// player input is turned back on.
		if (this.energy > 0) {
			HeroActor.disabled = false;
			this.finish();
		}

	}

	private void updateSkill1Effect() {
		this.posX = this.actor.posX;
		this.posY = this.actor.posY;
		int index = 0;

		while (true) {
			if (index >= this.tileXOffset.length) {
				// Each of the three sprites advances its frame every third tick and
				// holds 300 ms after finishing a loop.
				if (this.energy < 5) {
					if (this.tickCount % 3 == 0 && !this.grounded) {
						++this.shieldLevel;
					}

					if (this.shieldLevel > 3) {
						this.startTime = System.currentTimeMillis();
						this.grounded = true;
						this.shieldLevel = 0;
						++this.energy;
					}

					if (this.grounded) {
						// Both effects are spawned on every tick of the first sprite's 300 ms
						// hold, not just once.
						WorldScreen.addEffect((short) 63, 0, this.posX, this.posY, this.facing, this.chaseTarget);
						WorldScreen.addEffect((short) 59, 0, this.posX, this.posY, this.facing, this.chaseTarget);
						if (System.currentTimeMillis() - this.startTime >= 300L) {
							this.grounded = false;
						}
					}
				}

				if (this.armor < 4) {
					// The second and third sprites start advancing only after the first sprite
					// finishes one loop.
					if (this.tickCount % 3 == 0 && !this.airborne && this.energy > 0) {
						++this.ammo;
					}

					if (this.ammo > 3) {
						this.lastTime = System.currentTimeMillis();
						this.airborne = true;
						this.ammo = 0;
						++this.armor;
					}

					if (this.airborne && System.currentTimeMillis() - this.lastTime >= 300L) {
						this.airborne = false;
					}
				}

				if (this.stamina < 4) {
					if (this.tickCount % 3 == 0 && !this.stunned && this.energy > 0) {
						++this.lives;
					}

					if (this.lives > 3) {
						this.elapsedTime = System.currentTimeMillis();
						this.stunned = true;
						this.lives = 0;
						++this.stamina;
					}

					if (this.stunned && System.currentTimeMillis() - this.elapsedTime >= 300L) {
						this.stunned = false;
					}
				}

				// The effect ends only after the first sprite has done 5 loops and the other two
				// have done 4 loops each.
				if (this.energy == 5 && this.armor == 4 && this.stamina == 4) {
					this.finish();
				}

				return;
			}

			// Offsets that land on a blocked tile are flipped and jittered.
			if (GameState.map.tileAt(this.posX + this.tileXOffset[index], this.posY + this.tileYOffset[index]) == 1) {
				// The offset changes sign and gets a random amount added. For example, -30 on a
				// blocked tile becomes 30 plus the jitter. Because tileYOffset is changed in place, the
				// next check uses the new value.
				this.tileYOffset[index] = -this.tileYOffset[index] + MathUtil.randomRange(10, 20);
			}

			++index;
		}
	}

    /**
     * Sets up the current state and reports whether this effect stays active. It returns false
     * when target or actor is missing or dead, or when applyDamage leaves the controller list
     * empty.
     */
    public final boolean isVisible()
    {
        // Animated effect states are handed to EffectAnimator and return at once, before the
        // direction sign and per-state setup run.
        if (SkillEffects.isEffectId(this.mode)) {
            SkillEffects.initEffect(this);
            return true;
        }

        // Both target and target15 must be present and alive. Many branches read target15.x and
        // target15.y directly, and the rest read target fields.
        if (this.target != null && this.actor != null && !this.target.isDead() && !this.actor.isDead()) {
            // pulse is only ever raised here: always for the local player, otherwise when
            // nextInt(3) yields 0. This branch does not clear it, so a value already true stays
            // true.
            if (this.target == WorldScreen.session || MathUtil.randomInt(3) == 0) {
                pulse = true;
            }

            // owner is set to the caster, and score is reset to -1 on every call. From here on
            // score is a horizontal sign, not health: -1 by default and +1 when facing is 2,
            // so "posX += score * 30" moves 30 px toward the facing side.
            this.chaseTarget = this.target;
            this.score = -1;
            // In hard mode, effects cast by other players are dropped through onReset when the
            // caster is more than 120 units from the local player, or when more than 30 items are
            // pending. The call still returns true.
            if (GameState.lowEndMode && this.target != WorldScreen.session) {
                if (Actor.distance(WorldScreen.session.posX, WorldScreen.session.posY, this.target.posX, this.target.posY) > 120) {
                    finish();
                    return true;
                }

                if (WorldScreen.incomingPackets.size() > 30) {
                    finish();
                    return true;
                }
            }

            // score is derived from facing once, before the switch. Branches that later change
            // facing (17, 83, 165, 166, 180, 212, 271, 471) leave score as it was. Only state
            // 200 recomputes it.
            if (this.facing == 2) {
                this.score = 1;
            }

            // Each state id picks its durationTicks, sprites and starting position here. Several ids share
            // one branch, and an id with no case keeps whatever values were already set.
            switch (this.mode) {
                case -1:
                    this.durationTicks = 60;
                    this.headPart = new AnimatedSprite(GameImage.loadImage("/eff/n1.png"), 14, 15);
                    this.bodyPart = new AnimatedSprite(GameImage.loadImage("/eff/n1.png"), 14, 15);
                    this.scaleBase = 16000;
                    this.initRandomDirection();
                    this.spriteIndex = this.angleIndex(this.angle);
                    break;
                case 0:
                    this.configure();
                    break;
                case 1:
                case 37:
                    this.setupCharge();
                    break;
                case 2:
                case 228:
                case 259:
                case 260:
                case 261:
                    this.initTowerA();
                    break;
                case 3:
                case 229:
                case 262:
                case 263:
                case 264:
                    this.initTowerB();
                    break;
                case 4:
                case 230:
                    this.initRingGuard();
                    break;
                case 5:
                case 231:
                    this.initTurretGuard();
                    break;
                case 6:
                case 232:
                    this.initHeavyA();
                    break;
                case 7:
                    this.setupThrow();
                    break;
                case 9:
                case 53:
                case 163:
                    this.setupIdleHit();
                    break;
                case 10:
                case 234:
                    this.initHeavyB();
                    break;
                case 11:
                    this.durationTicks = 15;
                    this.setupLeapAttack();
                    break;
                case 12:
                case 49:
                case 50:
                case 188:
                case 220:
                case 293:
                    this.setupCannonAttack();
                    break;
                case 13:
                case 258:
                    this.initSplitFire();
                    break;
                case 14:
                case 44:
                    this.durationTicks = 9;
                    break;
                case 15:
                case 38:
                    this.setupTimer();
                    break;
                case 16:
                case 51:
                    this.setupStun();
                    break;
                case 17:
                    this.reachedTarget = true;
                    this.facing = (byte) this.target.effectFacing;
                    this.playHitSound();
                    posY = this.target.posY;
                    // The target's current coordinates are stored on the target itself before this
                    // state returns.
                    this.target.lastX = this.target.posX;
                    this.target.lastY = this.target.posY;
                    this.headPart = new AnimatedSprite(101, 40, 47);
                    this.durationTicks = 20;
                    // Returning here skips both the local-player unit pass and applyDamage for
                    // this call. States 17, 46, 165 and 166 follow this pattern after setting
                    // selected.
                    return true;
                case 18:
                    this.initMeleeRush();
                    break;
                case 19:
                    this.setupWait();
                    break;
                case 20:
                    this.durationTicks = 24;
                    this.fireCooldown = -1;
                    this.headPart = new AnimatedSprite(171, 153, 84, 100, 54);
                    WorldScreen.addEffectToward((short) 30, 0, this.posX, this.target.posY - this.target.height / 2, 600, this.facing, this.chaseTarget);
                    // The effect is anchored at the target's mid-height, and the caster sits 20 px
                    // below the target's y.
                    posY = this.target.posY + 20;
                    break;
                case 21:
                case 33:
                case 176:
                    this.durationTicks = 8;
                    break;
                // posX moves 30 px toward the facing side: +30 when score is 1, -30 when it is
                // -1.
                case 22:
                case 98:
                    this.initGuard();
                    break;
                case 23:
                    this.durationTicks = 3;
                    this.headPart = new AnimatedSprite(20, 10, 10);
                    this.scaleBase = 18;
                    posY -= 5;
                    if (this.facing == 0) {
                        // Facing 0 moves the start 10 px to the left; any other facing moves it 10
                        // px to the right.
                        this.posX -= 10;
                    } else {
                        this.posX += 10;
                    }

                    // The distances are measured after the -5 y and ±10 x shift above, so fitInto
                    // aims from the shifted start point rather than the caster's spot.
                    this.fitInto(this.offsetX - this.posX, this.offsetY - posY, (Tween) null);
                    WorldScreen.addEffect((short) 3, 0, this.posX, posY, this.facing, this.chaseTarget);
                    // turn takes durationTicks as it stands after fitInto, before the floor of 5
                    // below. Moving the clamp above this line would change turn for short
                    // throws.
                    this.turn = this.durationTicks;
                    if (this.durationTicks < 5) {
                        this.durationTicks = 5;
                    }
                    break;
                case 24:
                case 80:
                    this.durationTicks = 14;
                    break;
                case 25:
                case 235:
                    this.initMarkTarget();
                    break;
                case 26:
                case 236:
                    this.setRandomTarget(10, 5, 10, true);
                    this.durationTicks = 20;
                    this.headPart = new AnimatedSprite(99, 32, 32);
                    posY = this.target.posY;
                    if (this.pulse) {
                        this.playHitSound();
                    }
                    break;
                case 27:
                    this.setupAimedShot();
                    break;
                case 28:
                    this.setupSlash2();
                    break;
                case 29:
                    this.aimAtTarget();
                    break;
                case 30:
                    this.setupJump2();
                    break;
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                case 313:
                    this.setupHitReaction();
                    break;
                case 32:
                    this.initChase();
                    break;
                case 34:
                case 35:
                    this.setupApproach();
                    break;
                case 36:
                    this.initStep();
                    break;
                case 39:
                    this.initHop();
                    break;
                case 40:
                    this.initLeapLeft();
                    break;
                case 41:
                    this.initStun();
                    break;
                case 42:
                    this.durationTicks = 15;
                    this.resetToGround();
                    break;
                case 43:
                    this.durationTicks = 20;
                    this.resetToGround();
                    break;
                case 45:
                    this.initPulse();
                    break;
                case 46:
                    this.playHitSound();
                    this.target.lastX = this.target.posX;
                    this.target.lastY = this.target.posY;
                    if (this.target.carried != null) {
                        this.target.carried = null;
                    }

                    WorldScreen.addEffectToward((short) 85, 0, this.posX, posY, 500, this.facing, this.chaseTarget);
                    this.reachedTarget = true;
                    this.durationTicks = 1;
                    return true;
                case 47:
                case 48:
                    this.setupHover();
                    break;
                case 52:
                case 189:
                case 221:
                case 311:
                    this.spawnDust();
                    break;
                case 54:
                    this.initHeal();
                    break;
                case 57:
                case 64:
                case 66:
                case 206:
                case 207:
                    this.setupSpawnAnim();
                    break;
                case 58:
                    this.setupSwipe();
                    break;
                case 59:
                case 60:
                    this.initFlinch();
                    break;
                case 61:
                    this.initSmallShot();
                    break;
                case 62:
                    this.initAnchoredDrop();
                    break;
                case 63:
                case 190:
                case 222:
                case 312:
                    this.setupBlast();
                    break;
                case 65:
                case 70:
                case 107:
                    this.initDive();
                    break;
                case 67:
                case 68:
                case 69:
                case 194:
                case 226:
                    this.setupSlash();
                    break;
                case 71:
                case 145:
                case 146:
                case 147:
                case 148:
                    this.setupPickup();
                    break;
                case 72:
                case 92:
                    this.setupCharge2();
                    break;
                case 73:
                case 74:
                    this.setupHopDown();
                    break;
                case 75:
                    this.setupFollow();
                    break;
                case 76:
                    this.setupStep();
                    break;
                case 77:
                    this.setupThrow2();
                    break;
                case 78:
                    this.durationTicks = 6;
                    break;
                case 79:
                    this.durationTicks = 8;
                    break;
                case 81:
                case 143:
                case 149:
                    this.setupSlide();
                    break;
                case 82:
                case 144:
                    this.setupAimedDash();
                    break;
                case 83:
                    this.durationTicks = 16;
                    // Only sides 0 and 2 result: any target side other than 0 makes the caster
                    // face 2. score keeps the sign computed before the switch.
                    if (this.target.effectFacing == 0) {
                        this.facing = 0;
                    } else {
                        this.facing = 2;
                    }
                    break;
                case 84:
                case 181:
                case 213:
                case 272:
                    this.setupRushB();
                    break;
                case 85:
                case 182:
                case 214:
                case 273:
                    this.setupWindup();
                    break;
                case 86:
                case 183:
                case 215:
                    this.setupRiseB();
                    break;
                case 87:
                case 184:
                case 216:
                    this.setupAttackWave();
                    break;
                case 88:
                    WorldScreen.addEffectToward((short) 30, 0, this.posX, posY - 30, 300, this.facing, this.chaseTarget);
                    this.durationTicks = 8;
                    this.playSoundIfEnabled();
                    break;
                case 89:
                    this.shootEffect();
                    break;
                case 90:
                case 91:
                    this.durationTicks = 1;
                    break;
                case 93:
                    // offsetY is taken from actor while posY stays unchanged in this state.
                    this.offsetY = this.actor.posY;
                    this.durationTicks = 32;
                    this.headPart = new AnimatedSprite(8, 40, 47, 40, 47);
                    break;
                case 94:
                    this.initStateD();
                    break;
                case 95:
                    this.initStateC();
                    break;
                case 96:
                    this.initStateB();
                    break;
                case 97:
                    this.initStateA();
                    break;
                case 99:
                    this.initStateI();
                    break;
                case 100:
                    this.initCharge();
                    break;
                case 101:
                    this.initApproach();
                    break;
                case 102:
                    this.initStateF();
                    break;
                case 103:
                    this.initTrackOwner();
                    break;
                case 104:
                    this.initTrackPosition();
                    break;
                case 105:
                    this.initLunge();
                    break;
                case 106:
                    this.initScatterShot();
                    break;
                case 108:
                    this.initDoubleShot();
                    break;
                case 109:
                    this.initSideStep();
                    break;
                case 110:
                    this.initSideStepSaved();
                    break;
                case 111:
                    this.initShieldVolley();
                    break;
                case 112:
                    this.moveStep = 2;
                    this.headPart = new AnimatedSprite(140, 70, 70);
                    if (this.facing == 0) {
                        // Same side rule as state 23, with a 20 px shift.
                        this.posX -= 20;
                    } else {
                        this.posX += 20;
                    }

                    this.durationTicks = 15;
                    break;
                case 113:
                case 150:
                case 151:
                case 152:
                case 153:
                    this.initStateN();
                    break;
                case 114:
                    this.initStateM();
                    break;
                case 115:
                    this.initFireBurst();
                    break;
                case 116:
                    this.initRetreat();
                    break;
                case 117:
                    this.initSnipe();
                    break;
                case 118:
                    this.initTargetSeek();
                    break;
                case 119:
                    this.initArmored();
                    break;
                case 120:
                    this.initSweepAttack();
                    break;
                case 121:
                    this.initBlast();
                    break;
                case 122:
                    this.initCannon();
                    break;
                case 123:
                case 185:
                case 217:
                case 283:
                    this.setupBigAttack();
                    break;
                case 124:
                case 186:
                case 218:
                    this.initIdle();
                    break;
                case 125:
                case 187:
                    this.initHoldPosition();
                    break;
                case 126:
                case 192:
                    this.initMissileB();
                    break;
                case 127:
                case 193:
                case 225:
                case 302:
                    this.initSpawnMinions();
                    break;
                case 128:
                    this.durationTicks = 10;
                    break;
                case 129:
                case 130:
                    this.durationTicks = 16;
                    break;
                case 131:
                    this.durationTicks = 6;
                    break;
                case 132:
                    this.durationTicks = 10;
                    break;
                case 133:
                    this.headPart = new AnimatedSprite(193, 25, 15);
                    this.bodyPart = new AnimatedSprite(68, 28, 44);
                    this.durationTicks = 15;
                    this.scaleBase = 18;
                    break;
                case 134:

                // State 134 shares this setup with 135; only 135 also gets a death sprite.
                case 135:
                    this.headPart = new AnimatedSprite(193, 25, 15);
                    this.bodyPart = new AnimatedSprite(68, 28, 44);
                    this.legPart = new AnimatedSprite(194, 48, 34, 1);
                    if (this.mode == 135) {
                        this.armPart = new AnimatedSprite(30, 38, 38);
                    }

                    this.durationTicks = 20;
                    this.scaleBase = 18;
                    break;
                case 136:
                    this.headPart = new AnimatedSprite(183, 20, 54);
                    this.bodyPart = new AnimatedSprite(8, 40, 47, 40, 47);
                    this.durationTicks = 15;
                    posY = this.target.posY;
                    break;
                case 137:
                case 138:
                    this.headPart = new AnimatedSprite(183, 20, 54);
                    this.bodyPart = new AnimatedSprite(8, 40, 47, 40, 47);
                    this.durationTicks = 20;
                    posY = this.target.posY;
                    break;
                case 139:
                    this.durationTicks = 20;
                    this.setupLeapAttack();
                    break;
                case 140:
                    this.durationTicks = 40;
                    this.setupSplitAttack();
                    break;
                case 141:
                    this.setupBurst();
                    break;
                case 142:
                    this.setupFireball();
                    break;
                case 154:
                    this.setupLunge();
                    break;
                case 155:
                    this.setupJump();
                    break;
                case 156:
                    this.durationTicks = 33;
                    break;
                case 157:
                    this.setupRise();
                    break;
                case 158:
                case 177:
                    this.initFinalStrike();
                    break;
                case 159:
                    this.initMissileA();
                    break;
                case 160:
                    this.setupRush();
                    break;
                case 161:
                    this.setupMinimal();
                    break;
                case 162:
                    this.initDropBomb();
                    break;
                case 164:
                case 227:
                    initSpawnPair();
                    break;
                case 165:
                    this.playHitSound();
                    this.reachedTarget = true;
                    this.facing = (byte) this.target.effectFacing;
                    this.playHitSound();
                    WorldScreen.addEffectToward((short) 85, 0, this.posX, posY, 900, this.facing, this.chaseTarget);
                    WorldScreen.addEffectToward((short) 85, 0, this.posX, posY, 900, this.facing, this.chaseTarget);
                    posY = this.target.posY;
                    this.target.lastX = this.target.posX;
                    this.target.lastY = this.target.posY;
                    this.headPart = new AnimatedSprite(101, 40, 47);
                    this.durationTicks = 40;
                    return true;
                case 166:
                    this.reachedTarget = true;
                    this.facing = (byte) this.target.effectFacing;
                    this.playHitSound();
                    posY = this.target.posY;
                    this.target.lastX = this.target.posX;
                    this.target.lastY = this.target.posY;
                    this.headPart = new AnimatedSprite(101, 40, 47);
                    this.durationTicks = 20;
                    return true;
                case 167:
                    this.headPart = new AnimatedSprite(152, 25, 21);
                    this.bodyPart = new AnimatedSprite(201, 64, 50, 45, 35);
                    this.legPart = new AnimatedSprite(217, 39, 18);
                    this.armPart = new AnimatedSprite(92, 64, 126, 45, 89, 1);
                    this.weaponPart = new AnimatedSprite(218, 64, 64);
                    this.posX = this.target.posX;
                    posY = this.target.posY + 10;
                    this.durationTicks = 30;
                    this.startX = this.posX;
                    this.startY = posY;
                    this.fireCooldown = -1;
                    break;
                case 168:
                    this.durationTicks = 10;
                    this.headPart = new AnimatedSprite(255, 42, 50, 3);
                    posY = this.target.posY;
                    break;
                case 169:
                case 237:
                    this.headPart = new AnimatedSprite(240, 30, 73, 1);
                    this.bodyPart = new AnimatedSprite(241, 40, 27, 2);
                    this.legPart = new AnimatedSprite(104, 30, 30);
                    this.armPart = new AnimatedSprite(242, 49, 28, 2);
                    this.weaponPart = new AnimatedSprite(243, 36, 39);
                    this.durationTicks = 33;
                    this.posX = this.actor.posX;
                    posY = this.actor.posY;
                    this.startY = 240;
                    break;
                case 170:
                case 238:
                    this.headPart = new AnimatedSprite(244, 20, 37, 3);
                    this.bodyPart = new AnimatedSprite(152, 25, 21);
                    this.weaponPart = new AnimatedSprite(243, 36, 39);
                    this.legPart = new AnimatedSprite(240, 30, 73, 1);
                    this.armPart = new AnimatedSprite(241, 40, 27, 2);
                    this.durationTicks = 43;
                    this.scaleBase = 30;
                    if (this.pulse) {
                        this.playBlockSound();
                    }
                    break;
                case 171:
                case 239:
                    posY = this.actor.posY;
                    this.posX = this.actor.posX;
                    this.headPart = new AnimatedSprite(118, 62, 64, 47, 48);
                    this.bodyPart = new AnimatedSprite(174, 40, 40);
                    this.legPart = new AnimatedSprite(247, 49, 28);
                    this.armPart = new AnimatedSprite(254, 30, 40);
                    this.scaleBase = 16;
                    this.durationTicks = 24;
                    break;
                case 172:
                case 240:
                    this.durationTicks = 24;
                    this.headPart = new AnimatedSprite(254, 30, 40);
                    if (this.pulse) {
                        this.playBlockSound();
                    }
                    break;
                case 173:
                    this.durationTicks = 8;
                    this.headPart = new AnimatedSprite(257, 15, 51);
                    this.bodyPart = new AnimatedSprite(3, 30, 50);
                    this.scaleBase = 12;
                    this.posX += this.score * 30;
                    break;
                case 174:
                    this.durationTicks = 12;
                    this.headPart = new AnimatedSprite(219, 47, 7);
                    this.scaleBase = 7;
                    break;
                case 175:
                    this.fireCooldown = -1;
                    this.durationTicks = 8;
                    this.headPart = new AnimatedSprite(258, 35, 28);
                    break;
                case 178:
                    this.headPart = new AnimatedSprite(266, 80, 100, 64, 80, 2);
                    this.bodyPart = new AnimatedSprite(201, 64, 50, 45, 35);
                    this.durationTicks = 35;
                    WorldScreen.addEffectToward((short) 30, 0, this.posX, this.target.posY - this.target.height, 200, this.facing, this.chaseTarget);
                    // This state shifts 15 px away from the facing side, opposite to the other
                    // offsets that add score.
                    this.posX -= this.score * 15;
                    posY = this.target.posY;
                    this.scaleBase = 10;
                    this.spriteIndex = -1;
                    break;
                case 179:
                case 241:
                    this.durationTicks = 26;
                    if (this.target.buildings != null) {
                        for (int buffIndex = 0; buffIndex < this.target.buildings.size(); ++buffIndex) {
                            // Only the first buff of type 2037 is used. It selects the alternate
                            // sprite set with frame 1; the extra hurt sprite goes only to state
                            // 241.
                            if (((StatusEffect) this.target.buildings.get(buffIndex)).buffId == 2037) {
                                this.headPart = new AnimatedSprite(267, 46, 53);
                                this.bodyPart = new AnimatedSprite(270, 80, 47);
                                this.legPart = new AnimatedSprite(271, 130, 80, 3);
                                this.armPart = new AnimatedSprite(272, 50, 24);
                                if (this.mode == 241) {
                                    this.weaponPart = new AnimatedSprite(224, 22, 28);
                                }

                                this.spriteIndex = 1;
                                break;
                            }
                        }
                    }

                    // The default sprites depend on headPart being null when this branch starts.
                    // A sprite left over from earlier would suppress this fallback and frame 0.
                    if (this.headPart == null) {
                        this.headPart = new AnimatedSprite(10, 40, 47);
                        this.bodyPart = new AnimatedSprite(260, 54, 54, 1);
                        this.spriteIndex = 0;
                    }

                    if (this.mode == 241) {
                        this.gravity = 1;
                    }
                    break;
                case 180:
                case 212:
                    this.durationTicks = 20;
                    if (this.target.effectFacing == 0) {
                        this.facing = 0;
                    } else {
                        this.facing = 2;
                    }

                    if (this.mode == 212) {
                        this.headPart = new AnimatedSprite(61, 24, 30);
                    }
                    break;
                case 195:
                    this.headPart = new AnimatedSprite(238, 30, 73);
                    this.bodyPart = new AnimatedSprite(195, 40, 27);
                    this.durationTicks = 20;
                    // The effect spawns 20 px behind the caster and 5 px above the target's
                    // mid-height.
                    WorldScreen.addEffectToward((short) 30, 0, this.posX - this.score * 20, this.target.posY - this.target.height / 2 - 5, 300, this.facing, this.chaseTarget);
                    break;
                case 196:
                    this.headPart = new AnimatedSprite(225, 24, 32);
                    this.bodyPart = new AnimatedSprite(286, 50, 100);
                    this.legPart = new AnimatedSprite(98, 78, 70);
                    WorldScreen.addEffectToward((short) 30, 0, this.posX, this.target.posY - this.target.height / 2, 800, this.facing, this.chaseTarget);
                    this.durationTicks = 25;
                    break;
                case 197:
                    this.headPart = new AnimatedSprite(287, 76, 27);
                    this.durationTicks = 8;
                    this.posX += this.score * 20;
                    posY -= 10;
                    break;
                case 198:
                    this.headPart = new AnimatedSprite(288, 30, 30);
                    this.durationTicks = 20;
                    this.scaleBase = 12;
                    this.posX += this.score * 25;
                    break;
                case 199:
                    this.headPart = new AnimatedSprite(291, 47, 48);
                    this.durationTicks = 16;
                    posY = this.chaseTarget.posY;
                    break;
                case 200:
                    this.facing = (byte) this.target.effectFacing;
                    // This branch recomputes the direction sign after taking facing from the
                    // target's side. The +30 x offset and the spawned effect therefore use the new
                    // facing, unlike the other branches that change facing.
                    this.score = -1;
                    if (this.facing == 2) {
                        this.score = 1;
                    }

                    this.headPart = new AnimatedSprite(292, 78, 24);
                    this.bodyPart = new AnimatedSprite(293, 50, 14);
                    this.durationTicks = 16;
                    this.scaleBase = 10;
                    // While this state is set up, the target is flagged as not hittable.
                    this.target.canBeHit = false;
                    this.posX += this.score * 30;
                    posY -= 5;
                    WorldScreen.addEffectToward((short) 30, 0, this.posX, posY, 800, this.facing, this.chaseTarget);
                    break;
                case 201:
                    this.durationTicks = 16;
                    this.scaleBase = 10;
                    WorldScreen.addEffectToward((short) 30, 0, this.posX, posY, 400, this.facing, this.chaseTarget);
                    posY = this.target.posY;
                    break;
                case 202:
                    this.headPart = new AnimatedSprite(295, 34, 24);
                    this.scaleBase = 12;
                    WorldScreen.addEffectToward((short) 30, 0, this.posX, this.target.posY - this.target.height - 10, 400, this.facing, this.chaseTarget);
                    this.durationTicks = 16;
                    break;
                case 203:
                    this.headPart = new AnimatedSprite(296, 36, 63);
                    this.durationTicks = 16;
                    posY = this.chaseTarget.posY;
                    break;
                case 204:
                    this.durationTicks = 26;
                    this.bodyPart = new AnimatedSprite(297, 83, 47);
                    this.legPart = new AnimatedSprite(272, 50, 24);
                    break;
                case 205:
                    this.headPart = new AnimatedSprite(224, 22, 28);
                    this.bodyPart = new AnimatedSprite(32, 45, 45);
                    this.durationTicks = 60;
                    break;
                case 208:
                    this.setupDormant();
                    break;
                case 209:
                case 242:
                    this.initDash();
                    break;
                case 210:
                case 243:
                    this.initLargeBurst();
                    break;
                case 211:
                case 244:
                    this.initDoubleBurst();
                    break;
                case 219:
                    this.headPart = new AnimatedSprite(323, 92, 64);
                    this.bodyPart = new AnimatedSprite(183, 20, 54);
                    this.durationTicks = 26;
                    WorldScreen.addEffectToward((short) 30, 0, this.posX + this.score * 15, posY, 200, this.facing, this.chaseTarget);
                    // startX and startY copy the target's coordinates at setup. Later target
                    // movement does not change them.
                    this.frameTable = new int[]{-1, -1, -1, -1, -1, 0, 0, 1, 1, -1, 2, 2, 2, 4, 4, 5, 5, -1, 6, 6, 7, -1};
                    this.startX = this.target.posX;
                    this.startY = this.target.posY;
                    break;
                case 224:
                case 301:
                    this.initBeam();
                    break;
                case 233:
                    this.headPart = new AnimatedSprite(107, 50, 54);
                    this.durationTicks = 20;
                    break;
                case 245:
                case 251:
                    this.headPart = new AnimatedSprite(357, 100, 100, 2);
                    this.bodyPart = new AnimatedSprite(358, 51, 22);
                    this.durationTicks = 22;
                    this.posX += this.score * 30;
                    // Rows hold three ints, grouped by a first column running 0 to 3 with three
                    // rows per group.
                    this.trailPoints = new int[][]{{0, 0, 0}, {0, 10, 0}, {0, 25, 0}, {1, 0, -15}, {1, 10, -5}, {1, 20, 5}, {2, 10, 0}, {2, 15, 5}, {2, 30, 15}, {3, 0, 0}, {3, 10, 0}, {3, 30, 0}};
                    break;
                case 246:
                case 253:
                    this.headPart = new AnimatedSprite(351, 35, 62);
                    this.bodyPart = new AnimatedSprite(354, 40, 47);
                    this.durationTicks = 26;
                    if (this.pulse) {
                        this.playBlockSound();
                    }

                    WorldScreen.addEffectToward((short) 30, 0, this.posX, posY, 400, this.facing, this.chaseTarget);
                    break;
                case 247:
                case 254:
                    // The effect starts 8 px below the top of the target's body (y minus height,
                    // plus 8).
                    posY = this.target.posY - this.target.height + 8;
                    this.headPart = new AnimatedSprite(352, 52, 15);
                    this.bodyPart = new AnimatedSprite(353, 9, 7);
                    this.legPart = new AnimatedSprite(355, 9, 10);
                    this.armPart = new AnimatedSprite(224, 22, 28);
                    this.durationTicks = 24;
                    WorldScreen.addEffectToward((short) 30, 0, this.posX, posY, 400, this.facing, this.chaseTarget);
                    this.scaleBase = 140;
                    if (MathUtil.abs(this.target.posX - this.actor.posX) < 32) {
                        // score << 5 equals score * 32. When the two actors stand within
                        // 32 px of each other, target is moved 32 px opposite the facing side.
                        this.target.posX -= this.score << 5;
                    }
                    break;
                case 248:
                case 255:
                    this.initAnchoredEffect();
                    break;
                case 249:
                case 252:
                    this.headPart = new AnimatedSprite(357, 100, 100, 2);
                    this.bodyPart = new AnimatedSprite(359, 64, 64);
                    this.legPart = new AnimatedSprite(183, 20, 54);
                    this.durationTicks = 22;
                    this.posX += this.score * 30;
                    this.playBlockSound();
                    // Same layout as the 245/251 table, with larger values in the last row of
                    // groups 0, 1 and 2 and in group 3.
                    this.trailPoints = new int[][]{{0, 0, 0}, {0, 10, 0}, {0, 35, 0}, {1, 0, -15}, {1, 10, -5}, {1, 30, 5}, {2, 10, 0}, {2, 15, 5}, {2, 40, 15}, {3, 0, 0}, {3, 10, 0}, {3, 40, 0}};
                    break;
                case 250:
                    this.initTargetedShots();
                    break;
                case 266:
                    this.fireSpread();
                    break;
                case 267:
                    this.fireSingleShot();
                    break;
                case 268:
                case 269:
                    this.setupDormant();
                    break;
                case 270:
                    this.moveStep = 2;
                    this.headPart = new AnimatedSprite(427, 4);
                    if (this.facing == 0) {
                        this.posX -= 20;
                    } else {
                        this.posX += 20;
                    }

                    this.durationTicks = 15;
                    break;
                case 271:
                    this.durationTicks = 15;
                    if (this.target.effectFacing == 0) {
                        this.facing = 0;
                    } else {
                        this.facing = 2;
                    }

                    this.headPart = new AnimatedSprite(61, 24, 30);
                    break;
                case 274:
                case 275:
                    this.durationTicks = 15;
                    this.headPart = new AnimatedSprite(431, 2);
                    break;
                case 276:
                case 277:
                    this.setupFlash();
                    break;
                case 278:
                case 279:
                    this.spawnParticles();
                    break;
                case 280:

                    this.headPart = new AnimatedSprite(GameImage.loadImage("/eff/khungthanh.png"), 1);
                    this.bodyPart = new AnimatedSprite(GameImage.loadImage("/eff/ball.png"), 4);
                    this.posX = this.target.posX;
                    posY = this.target.posY;
                    // The aim point is 200 px right of and 30 px above the target. fitInto then
                    // gets a further random nextInt(20) subtracted from the vertical distance, so
                    // the height varies per cast.
                    this.offsetX = this.posX + 200;
                    this.offsetY = posY - 30;
                    this.velX = 5;
                    this.velY = -1;
                    this.scaleBase = 10;
                    this.fitInto(this.offsetX - this.posX, this.offsetY - posY - MathUtil.randomInt(20), (Tween) null);
                    this.durationTicks = 40;
                    // Setting target.mode to 2 here affects the caster actor, not this effect.
                    this.target.direction = 2;
                    break;
                case 281:
                    this.setupCastA();
                    break;
                case 282:
                    this.durationTicks = 34;
                    this.scaleBase = 12;
                    this.headPart = new AnimatedSprite(413, 91, 73);
                    if (this.pulse) {
                        float volume = Preferences.scaleFactor;
                        Preferences.stopTimer();
                    }

                    WorldScreen.addEffectToward((short) 30, 0, this.posX, posY, 300, this.facing, this.chaseTarget);
                    this.bodyPart = new AnimatedSprite(415, 3);
                    break;
                case 291:
                    this.headPart = new AnimatedSprite(323, 92, 64);
                    this.bodyPart = new AnimatedSprite(183, 20, 54);
                    this.durationTicks = 18;
                    WorldScreen.addEffectToward((short) 30, 0, this.posX + this.score * 15, posY, 200, this.facing, this.chaseTarget);
                    this.frameTable = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 6, -1};
                    this.startX = this.target.posX;
                    this.startY = this.target.posY;
                    break;
                case 292:
                    this.headPart = new AnimatedSprite(323, 92, 64);
                    this.bodyPart = new AnimatedSprite(183, 20, 54);
                    this.durationTicks = 26;
                    WorldScreen.addEffectToward((short) 30, 0, this.posX + this.score * 15, posY, 200, this.facing, this.chaseTarget);
                    this.frameTable = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1};
                    this.startX = this.target.posX;
                    this.startY = this.target.posY;
                    break;
                case 303:
                    this.setupDash();
                    break;
                case 400:
                    int index = 0;

                    while (true) {
                        if (index >= this.state.size()) {
                            break;
                        }

                        SpriteData entry;
                        Actor unit;
                        // Null controller entries and entries with no matching unit are skipped,
                        // with no effect spawned for them.
                        if ((entry = (SpriteData) this.state.get(index)) != null && (unit = Actor.findActor((int) entry.typeId, entry.level)) != null) {
                            WorldScreen.addTrap((short) 2, unit.posX, unit.posY);
                            // shakeTime is overwritten for every unit found, so only the roll made
                            // for the last matched unit remains.
                            Config3.shakeTime = MathUtil.randomRange(6, 20);
                            WorldScreen.addEffect((short) 112, 0, unit.posX, unit.posY, this.facing, this.chaseTarget);
                            // Case 400 adds to the existing particles list without creating it, so
                            // particles must already be non-null when this state is entered.
                            this.particles.add(new Particle(unit.posX, unit.posY));
                        }

                        ++index;
                    }
                    break;
                case 401:
                    this.fireCooldown = 1;
                    // The caster snaps onto actor before spawning, so every effect lands at
                    // that actor's position.
                    this.posX = this.actor.posX;
                    posY = this.actor.posY;
                    WorldScreen.addTrap((short) 4, this.posX, posY);
                    WorldScreen.addEffect((short) 63, 0, this.posX, posY, this.facing, this.chaseTarget);
                    WorldScreen.addEffect((short) 110, 0, this.posX, posY, this.facing, this.chaseTarget);
                    Config3.shakeTime = MathUtil.randomRange(1, 5);
                    // onReset runs without returning, so the local-player pass and the damage step
                    // below still run for states 401 and 403.
                    this.finish();
                    break;
                case 402:
                    // Case 402 starts a fresh particles list before collecting one Particle per
                    // hit unit. Any earlier particles are dropped.
                    this.particles = new ObjectList();
                    index = 0;

                    while (index < this.state.size()) {
                        SpriteData entry;
                        Actor unit;
                        if ((entry = (SpriteData) this.state.get(index)) != null && (unit = Actor.findActor((int) entry.typeId, entry.level)) != null) {
                            WorldScreen.addTrap((short) 2, unit.posX, unit.posY);
                            Config3.shakeTime = MathUtil.randomRange(6, 20);
                            WorldScreen.addEffect((short) 112, 0, unit.posX, unit.posY, this.facing, this.chaseTarget);
                            this.particles.add(new Particle(unit.posX, unit.posY));
                        }

                        ++index;
                    }

                    this.direction = 4;
                    // direction is assigned before the sprite is built so the sprite receives mode
                    // 4.
                    this.headPart = new AnimatedSprite(32, 45, 45, (byte) 5, this.direction);
                    this.durationTicks = 30;
                    this.scaleBase = 12;
                    posY = this.target.posY;
                    break;
                case 403:
                    this.fireCooldown = 1;
                    this.posX = this.actor.posX;
                    posY = this.actor.posY;
                    WorldScreen.addTrap((short) 8, this.posX, posY);
                    WorldScreen.addEffect((short) 63, 0, this.posX, posY, this.facing, this.chaseTarget);
                    WorldScreen.addEffect((short) 110, 0, this.posX, posY, this.facing, this.chaseTarget);
                    Config3.shakeTime = MathUtil.randomRange(1, 5);
                    this.finish();
                    break;
                case 471:
                    this.durationTicks = 21;
                    if (this.target.effectFacing == 0) {
                        this.facing = 0;
                    } else {
                        this.facing = 2;
                    }

                    this.headPart = new AnimatedSprite(61, 24, 30);
                    break;
                case 472:
                    this.setupRushC();
                    break;
                case 473:
                    this.setupWindupB();
                    break;
                case 481:
                    this.setupCastB();
                    break;
                case 482:
                    this.durationTicks = 42;
                    this.scaleBase = 12;
                    this.headPart = new AnimatedSprite(413, 91, 73);
                    // frameTable and keyTable both hold 42 entries in this state.
                    this.frameTable = new int[]{-2, -2, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2};
                    this.bodyPart = new AnimatedSprite(440, 12);
                    this.keyTable = new int[]{0, 0, 1, 1, 2, 2, -1, -1, -1, 3, 3, 4, 4, 5, 5, -1, -1, -1, 6, -1, 7, -1, 8, 8, -1, -1, -1, 9, -1, 10, -1, 11, 11, -1, -1, -1, 9, -1, 10, -1, 11, 11};
                    // startX sits 30 px toward the facing side, so offset is +30 or -30. For
                    // score -1, the two movers are fitted toward -30 and +30, mirrored about
                    // the caster.
                    this.startX = this.posX + 30 * this.score;
                    int offset = this.startX - this.posX;
                    // Both movers start a third of the target's height above posY. This requires
                    // particles to be non-null here.
                    this.particles.add(this.fitIntoRect(offset, 0, new Tween(), this.posX, posY - this.target.height / 3, this.offsetX, this.offsetY));
                    this.particles.add(this.fitIntoRect(-offset, 0, new Tween(), this.posX, posY - this.target.height / 3, this.offsetX, this.offsetY));
                    if (this.pulse) {
                        float volume = Preferences.scaleFactor;
                        Preferences.stopTimer();
                    }

                    WorldScreen.addEffectToward((short) 30, 0, this.posX, posY, 300, this.facing, this.chaseTarget);
                    break;
                case 483:
                    this.setupTwinAttack();
                    break;
                case 491:
                    this.headPart = new AnimatedSprite(323, 92, 64);
                    this.legPart = new AnimatedSprite(460, 13);
                    this.bodyPart = new AnimatedSprite(183, 20, 54);
                    this.durationTicks = 29;
                    WorldScreen.addEffectToward((short) 30, 0, this.posX + this.score * 15, posY, 200, this.facing, this.chaseTarget);
                    this.frameTable = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 6, -1};
                    this.startX = this.target.posX;
                    this.startY = this.target.posY;
                    break;
                case 492:
                    this.headPart = new AnimatedSprite(323, 92, 64);
                    this.bodyPart = new AnimatedSprite(183, 20, 54);
                    this.legPart = new AnimatedSprite(468, 6);
                    this.durationTicks = 26;
                    WorldScreen.addEffectToward((short) 30, 0, this.posX + this.score * 15, posY, 200, this.facing, this.chaseTarget);
                    this.frameTable = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1};
                    this.startX = this.target.posX;
                    this.startY = this.target.posY;
                    break;
                case 493:
                    this.setupCannonFire();
                    break;
                case 501:
                    this.initForcedBeam();
                    break;
                case 502:
                    this.initLaunchPair();
                    break;
                case 503:
                    this.setupDoubleDash();
                    break;
                case 511:
                    this.spawnSparks();
                    break;
                case 512:
                    this.setupBlastAlt();
                    break;
                case 513:
                    this.setupHitReactionB();
                    break;
                case 1998:
                case 1999:
                    this.initSkill1Effect();
                    break;
                case 2000:
                    this.initSkill2Effect();
                    break;
                case 10001:
                    this.headPart = new AnimatedSprite(173, 70, 42, 50, 30);
                    this.bodyPart = new AnimatedSprite(172, 60, 43);
                    this.posX = this.target.posX;
                    posY = this.target.posY - this.target.height / 2;
                    this.fireCooldown = -1;
                    break;
                case 10002:
                    this.headPart = new AnimatedSprite(76, 32, 70);
                    this.bodyPart = new AnimatedSprite(129, 40, 80);
                    this.posX = this.target.posX;
                    posY = this.target.posY;
                    this.durationTicks = 22;
                    break;
                case 10003:
                    this.headPart = new AnimatedSprite(77, 64, 75, 43, 50);
                    this.posX = this.target.posX;
                    posY = this.target.posY - this.target.height / 4;
                    break;
                case 10004:
                    this.headPart = new AnimatedSprite(174, 40, 40);
                    this.bodyPart = new AnimatedSprite(26, 40, 40);
                    this.posX = this.target.posX;
                    posY = this.target.posY;
                    this.durationTicks = 30;
                    break;
                case 10005:
                    // The target's mode is set to the caster's facing value (0 or 2 after the sign
                    // logic above).
                    this.target.direction = this.facing;
                    this.posX = this.target.posX;
                    posY = this.target.posY - this.target.height / 2;
                    break;
                case 10006:
                case 10011:
                    this.bodyPart = new AnimatedSprite(172, 60, 43);
                    this.fireCooldown = -1;
                    break;
                case 10007:
                    this.headPart = new AnimatedSprite(118, 62, 64, 47, 48);
                    this.bodyPart = new AnimatedSprite(173, 70, 42, 50, 30);
                    break;
                case 10008:
                    this.fireCooldown = -1;
                    this.headPart = new AnimatedSprite(175, 13, 11);
                    this.target.direction = this.facing;
                    this.posX = this.target.posX;
                    posY = this.target.posY - this.target.height / 2;
                    break;
                case 10009:
                    this.target.direction = this.facing;
                    this.durationTicks = 30;
                    break;
                case 10010:
                case 10013:
                    this.posX = this.target.posX;
                    posY = this.target.posY - this.target.height / 2;
                    this.headPart = new AnimatedSprite(178, 70, 65);
                    this.moveStep = 2;
                    break;
                case 10012:
                    this.initTimedDescent();
                    break;
                case 10015:
                    this.initBarrage();
                    break;
                case 10017:
                    this.target.direction = this.facing;
                    this.posX = this.target.posX;
                    posY = this.target.posY - this.target.height / 4;
                    this.headPart = new AnimatedSprite(180, 32, 63);
                    this.moveStep = 3;
                    break;
                case 10018:
                    this.target.direction = this.facing;
                    this.posX = this.target.posX;
                    posY = this.target.posY;
                    this.headPart = new AnimatedSprite(8, 40, 47, 40, 47);
                    break;
                case 10019:
                    this.target.direction = this.facing;
                    this.posX = this.target.posX;
                    posY = this.target.posY;
                    this.durationTicks = 8;
                    break;
                case 10020:
                    this.target.direction = this.facing;
                    this.posX = this.target.posX;
                    posY = this.target.posY - this.target.height / 2;
                    this.headPart = new AnimatedSprite(189, 37, 62);
                    this.moveStep = 3;
                    this.fireCooldown = -1;
                    break;
                case 10021:
                case 10022:
                    this.target.direction = this.facing;
                    this.posX = this.target.posX;
                    posY = this.target.posY - this.target.height / 2;
                    this.headPart = new AnimatedSprite(181, 47, 63, 38, 51);
                    this.moveStep = 3;
                    this.fireCooldown = -1;
                    break;
                case 10023:
                    this.durationTicks = 4;
                    break;
                case 10024:
                    this.updateFacing();
                    this.target.direction = this.facing;
                    this.posX = this.target.posX;
                    posY = this.target.posY - this.target.height / 2;
                    this.headPart = new AnimatedSprite(181, 47, 63, 38, 51);
                    this.bodyPart = new AnimatedSprite(172, 60, 43);
                    this.moveStep = 3;
                    this.fireCooldown = -1;
                    break;
                case 10025:
                    // updateFacing runs before the target's mode is set and before the drop phase
                    // is configured.
                    this.updateFacing();
                    this.target.direction = this.facing;
                    this.initDashAttack();
                    break;
                case 10026:
                    this.posX = this.target.posX;
                    posY = this.target.posY - this.target.height / 2;
                    this.headPart = new AnimatedSprite(182, 56, 80, 40, 57);
                    this.moveStep = 2;
                    this.fireCooldown = -1;
                    break;
                case 10027:
                    // Case 10027 emits effect 22 30 px above every mover in attackTiles, carrying
                    // the caster's damage, team and mode. attackTiles must be non-null.
                    for (index = 0; index < this.attackTiles.size(); ++index) {
                        Tween mover = (Tween) this.attackTiles.get(index);
                        WorldScreen.addEffectBetween((short) 22, 0, mover.x, mover.y - 30, this.target.damage, this.target.side, (byte) this.target.behaviorMode, this.chaseTarget);
                    }

                    this.durationTicks = 10;
                    break;
                case 10028:
                    this.armPart = new AnimatedSprite(242, 49, 28, 2);
                    this.durationTicks = 33;
                    this.posX = this.actor.posX;
                    posY = this.actor.posY;
                    this.startY = 240;
                    index = 0;

                    while (index < this.state.size()) {
                        SpriteData entry;
                        if ((entry = (SpriteData) this.state.get(index)) != null) {
                            // Each controller entry gets three spawns. Each uses a random offset
                            // value added to posX, 200 px above posY, with ±10 vertical jitter.
                            WorldScreen.addSingleHit(this.target, entry, this.posX + this.offset[MathUtil.randomInt(this.offset.length - 1)], posY - 200 + MathUtil.randomRange(-10, 10));
                            WorldScreen.addSingleHit(this.target, entry, this.posX + this.offset[MathUtil.randomInt(this.offset.length - 1)], posY - 200 + MathUtil.randomRange(-10, 10));
                            WorldScreen.addSingleHit(this.target, entry, this.posX + this.offset[MathUtil.randomInt(this.offset.length - 1)], posY - 200 + MathUtil.randomRange(-10, 10));
                        }

                        ++index;
                    }

                    // The closing effect is placed 10 px below the snapped actor position.
                    WorldScreen.addEffect((short) 112, 0, this.posX, posY + 10, this.facing, this.chaseTarget);
                    break;
                case 10030:
                    this.setupWindup();
            }

            // Local caster: mark the hit units, or push team-1 units standing close to the caster aside
            if (this.target == WorldScreen.session) {
                // Each controller entry is looked up by kind and level. In drag mode 1 every found
                // unit is marked; otherwise only team-1 units near the caster are pushed.
                for (int i = 0; i < this.state.size(); ++i) {
                    SpriteData entry;
                    if ((entry = (SpriteData) this.state.get(i)) != null) {
                        Actor unit;
                        if (WorldScreen.weatherType == 1) {
                            if ((unit = Actor.findActor((int) entry.typeId, entry.level)) != null) {
                                unit.marked = true;
                            }
                        } else if ((unit = Actor.findActor((int) entry.typeId, entry.level)) != null && unit.side == 1) {
                            int distance;
                            if ((distance = MathUtil.abs(this.target.posX - unit.posX)) < 32) {
                                // Team-1 units closer than 32 px are shifted by score *
                                // (distance - 22). At distance 10 the shift is -12 * score,
                                // toward the caster's back. At distance 30 it is +8 * score,
                                // toward the facing side. A unit exactly 22 px away does not move.
                                unit.posX += this.score * (distance - 32 + 10);
                                // The integer division truncates. At distance 10 velocityX is 22 *
                                // score; at distance 11 it is (43 / 2) = 21 * score.
                                unit.velocityX = (54 - distance) / 2 * this.score;
                                // The slide set above is kept only when the unit is put into phase
                                // 3. Units in phase 2 or 4, or with hp at 0 or below, have
                                // both slide components zeroed, so they keep the x shift but get
                                // no slide.
                                if (unit.behaviorPhase != 4 && unit.behaviorPhase != 2 && unit.hp > 0) {
                                    unit.behaviorPhase = 3;
                                    unit.phaseTicks = 0;
                                    unit.idle();
                                } else {
                                    unit.velocityX = 0;
                                    unit.velocityY = 0;
                                }
                            }
                        }
                    }
                }
            }

            // Damage is applied only when selected is false. If the controller list is empty after
            // applyDamage, the caster is marked blocked and false is returned. Otherwise true is
            // returned.
            if (!this.reachedTarget) {
                this.applyDamage(this.state, this.target, false);
                if (this.state.size() == 0) {
                    this.locked = true;
                    return false;
                }

                return true;
            }

            // A selected caster reports active without applying damage.
            return true;
        }

        // Reached only when target or actor is null or dead. In that case nothing in this
        // method has been set up.
        return false;
    }

    // Picks one of the four axis directions and derives a fixed-point velocity from it.
    private void initRandomDirection() {
        switch(MathUtil.randomInt(4)) {
            case 0:
                this.angle = 90;
                break;
            case 1:
                this.angle = 270;
                break;
            case 2:
                this.angle = 180;
                break;
            case 3:
                this.angle = 0;
        }

        this.speed = 4096;
        this.velX = 0;
        this.velY = 0;
        this.stuckCount = 0;
        // The product is shifted right by 10, which divides it by 1024. For negative products the
        // shift rounds toward negative infinity, not toward zero.
        this.targetY = this.speed * MathUtil.cos(this.angle) >> 10;
        this.burstIndex = this.speed * MathUtil.sin(this.angle) >> 10;
    }

    private void initTargetedShots() {
        this.headPart = new AnimatedSprite(100, 15, 20);
        this.posY = this.target.posY - 55;
        // Type 58 replaces the default sprite and raises the start from 55 to 80 above the
        // target's feet.
        if(this.target.spriteId == 58) {
            this.headPart = new AnimatedSprite(366, 15, 20);
            this.posY = this.target.posY - 80;
        }

        this.scaleBase = 20;

        // One shot per listed actor, aimed at the middle of its body.
        for(int chance = 0; chance < this.state.size(); ++chance) {
            SpriteData data;
            Actor bomb;
            // Null entries and actors that find cannot resolve are skipped. So bullets may
            // hold fewer shots than the controller has entries.
            if((data = (SpriteData) this.state.get(chance)) != null && (bomb = Actor.findActor((int) data.typeId, data.level)) != null) {
                Tween bullet = new Tween(this.posX, this.posY);
                this.fitIntoRect(bomb.posX - this.posX, bomb.posY - bomb.height / 2 - this.posY, bullet, this.posX, this.posY, bomb.posX, bomb.posY - bomb.height / 2);
                bullet.width = 0;
                if(bomb.posX > this.posX) {
                    // A target to the right gets originX 2. A target at exactly the same x keeps
                    // 0.
                    bullet.width = 2;
                }

                this.bullets.add(bullet);
            }
        }

    }

    private void initAnchoredEffect() {
        this.headPart = new AnimatedSprite(356, 40, 80);
        this.bodyPart = new AnimatedSprite(183, 20, 54);
        this.offsetY = this.actor.posY;
        this.durationTicks = 22;
    }

    private void initMarkTarget() {
        this.durationTicks = 20;
        this.posY = this.target.posY;
        this.headPart = new AnimatedSprite(200, 54, 70, 40, 52);
        this.target.affected = true;
        if(this.pulse) {
            float volume = Preferences.scaleFactor;
            Preferences.stopTimer();
        }

        if(this.mode == 235) {
            this.scaleBase = 120;
            this.bodyPart = new AnimatedSprite(118, 62, 64);
        }

    }

    private void initBeam() {
        this.headPart = new AnimatedSprite(183, 20, 54);
        this.bodyPart = new AnimatedSprite(330, 46, 49);
        this.trailPoints = new int[][]{{-5, -15}, {5, 15}, {15, -5}, {-15, 5}, {-10, -10}, {10, 10}};
        this.posY = this.target.posY;
        this.durationTicks = 18;
        this.scaleBase = 24;
        // Only mode 301 fires beams here. initForcedBeam fires them unconditionally with a
        // different attack sprite.
        if(this.mode == 301) {
            // xDiff below is always 30*score. For example, score 2 puts anchorX 60 units
            // right of posX.
            this.turn = this.posX + 30 * this.score;
            this.legPart = new AnimatedSprite(416, 4);
            int xDiff = this.turn - this.posX;
            // Integer division happens before the multiply. With a height of 10 this gives 10/4*3
            // = 6, not 7.
            this.particles.add(this.fitIntoRect(xDiff, 0, new Tween(), this.posX, this.posY - this.target.height / 4 * 3, this.offsetX, this.offsetY));
            this.particles.add(this.fitIntoRect(xDiff, 0, new Tween(), this.posX, this.posY - this.target.height / 2, this.offsetX, this.offsetY));
        }

    }

    private void initForcedBeam() {
        this.headPart = new AnimatedSprite(183, 20, 54);
        this.bodyPart = new AnimatedSprite(330, 46, 49);
        this.trailPoints = new int[][]{{-5, -15}, {5, 15}, {15, -5}, {-15, 5}, {-10, -10}, {10, 10}};
        this.posY = this.target.posY;
        this.durationTicks = 18;
        this.scaleBase = 24;
        this.turn = this.posX + 30 * this.score;
        this.legPart = new AnimatedSprite(453, 4);
        int xDiff = this.turn - this.posX;
        this.particles.add(this.fitIntoRect(xDiff, 0, new Tween(), this.posX, this.posY - this.target.height / 4 * 3, this.offsetX, this.offsetY));
        this.particles.add(this.fitIntoRect(xDiff, 0, new Tween(), this.posX, this.posY - this.target.height / 2, this.offsetX, this.offsetY));
    }

    private void initDoubleBurst() {
        this.headPart = new AnimatedSprite(118, 62, 64);
        if(this.mode == 244) {
            this.bodyPart = new AnimatedSprite(138, 62, 64);
        }

        this.durationTicks = 30;
        // The two effects sit 10 units either side of posX at the target's mid-height.
        WorldScreen.addEffectToward((short) 30, 0, this.posX + 10, this.target.posY - this.target.height / 2, 600, this.facing, this.chaseTarget);
        WorldScreen.addEffectToward((short) 30, 0, this.posX - 10, this.target.posY - this.target.height / 2, 600, this.facing, this.chaseTarget);
        this.posY = this.target.posY;
        if(this.pulse) {
            this.playBlockSound();
        }

    }

    private void initLargeBurst() {
        this.headPart = new AnimatedSprite(310, 73, 59);
        this.bodyPart = new AnimatedSprite(311, 149, 179);
        WorldScreen.addEffectToward((short) 30, 0, this.posX + 10, this.target.posY - this.target.height / 2, 400, this.facing, this.chaseTarget);
        WorldScreen.addEffectToward((short) 30, 0, this.posX - 10, this.target.posY - this.target.height / 2, 400, this.facing, this.chaseTarget);
        this.durationTicks = 50;
        // The local player sees this burst at durationTicks 70 instead of 50.
        if(this.target == WorldScreen.session) {
            this.durationTicks = 70;
        }

        if(this.pulse) {
            this.playBlockSound();
        }

    }

    private void initDash() {
        this.headPart = new AnimatedSprite(274, 23, 74, 3);
        this.spriteIndex = 0;
        this.velX = this.score * 12;
        this.turn = this.posX;
        WorldScreen.addEffectToward((short) 30, 0, this.posX + this.score * 20, this.target.posY - this.target.height / 2, 400, this.facing, this.chaseTarget);
        // posX moves only after the effect above is placed, so the effect uses the original posX.
        // With score 1 the effect lands at posX+20 and the dash starts at posX-24.
        this.posX = this.turn - this.score * 24;
        this.durationTicks = 20;
        if(this.pulse) {
            float volume = Preferences.scaleFactor;
            Preferences.stopTimer();
            this.playBlockSound();
        }

        // Certain buffs on the target switch the dash to a stronger frame set.
        if(this.target.buildings != null) {
            for(int i = 0; i < this.target.buildings.size(); ++i) {
                StatusEffect buff;
                // The first matching buff wins. 2040 or 2064 gives frame 1, 2061 gives frame 3,
                // and with no match frame stays 0.
                if((buff = (StatusEffect) this.target.buildings.get(i)).buffId == 2040 || buff.buffId == 2064) {
                    this.bodyPart = new AnimatedSprite(273, 24, 24, 4);
                    this.spriteIndex = 1;
                    break;
                }
                if(buff.buffId == 2061) {
                    this.bodyPart = new AnimatedSprite(273, 24, 24, 4);
                    this.spriteIndex = 3;
                    break;
                }
            }
        }

        // Frame 0 gets the 23-step path, and any stronger frame gets the 20-step path.
        if(this.spriteIndex == 0) {
            this.frameTable = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        } else {
            this.frameTable = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4};
        }

        if(this.mode == 242) {
            // The chosen frame is narrowed to a byte for the effect variant.
            WorldScreen.addEffectToward((short) 147, (byte) this.spriteIndex, this.posX + this.score * 120, this.target.posY - this.target.height / 2, 400, this.facing, this.chaseTarget);
        }

    }

    private void initHomingShot() {
        this.headPart = new AnimatedSprite(100, 15, 20);
        this.scaleBase = 20;
        this.posY = this.target.posY - 55;
        this.fitInto(this.offsetX - this.posX, this.offsetY - this.posY, (Tween) null);
    }

    private void initAnchoredDrop() {
        this.headPart = new AnimatedSprite(118, 62, 64, 47, 48);
        this.offsetY = this.actor.posY + 5;
        this.moveStep = 2;
        this.durationTicks = 8;
    }

    private void initSmallShot() {
        this.scaleBase = 16;
        this.headPart = new AnimatedSprite(213, 15, 15);
        this.fitInto(this.offsetX - this.posX, this.offsetY - this.posY, (Tween) null);
    }

    /**
     * tileXOffset and tileYOffset need at least four entries. legPart and bodyPart must
     * be set whenever this is not flipped.
     */
    private void drawParts(ScreenGraphics graphics) {
        if(!this.grounded) {
            if(this.mode == 1999) {
                this.headPart.drawFrame(this.shieldLevel, this.posX + this.tileXOffset[0], this.posY + this.tileYOffset[0], 0, 33, graphics);
            }

            this.legPart.drawFrame(this.shieldLevel, this.posX, this.posY, 0, 33, graphics);
            this.bodyPart.drawFrame(this.shieldLevel, this.posX + this.tileXOffset[1], this.posY + this.tileYOffset[1], 0, 33, graphics);
        }

        if(!this.airborne && this.mode == 1999) {
            this.headPart.drawFrame(this.ammo, this.posX + this.tileXOffset[2], this.posY + this.tileYOffset[2], 0, 33, graphics);
        }

        if(!this.stunned) {
            // bodyPart is drawn here too, so it must be non-null whenever paused is false.
            this.bodyPart.drawFrame(this.lives, this.posX + this.tileXOffset[3], this.posY + this.tileYOffset[3], 0, 33, graphics);
        }

    }

    /**
     * Draws the boss for the current frame by switching on state. The lists hold Particle or Mover
     * objects depending on the state, and each case casts them to the type it expects. Any
     * exception thrown while drawing, such as a wrong cast, a null sprite, a bad array index or a
     * zero divisor, is caught and discarded. It ends this entity's drawing for the frame, but
     * draws already issued stay on screen.
     */
    public final void draw(ScreenGraphics graphics) {

        // states with a shared effect renderer are drawn there
        if (SkillEffects.isEffectId(mode)) {
            SkillEffects.drawEffect(this, graphics);
            return;
        }

        // Everything inside this try shares the one catch below. An exception in one sprite call
        // skips every later call in the same case for this frame, so put the most important draws
        // first.
        try {
            switch (mode) {
                case -1: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        // Each frame is held two ticks. With 4 frames, age 5 shows frame 2.
                        bodyPart.drawFrame((p.age / 2) % bodyPart.frameCount, p.x, p.y, 0, 3, graphics);
                    }
                    break;
                }
                case 0:
                case 36:
                case 61:
                case 71:
                case 76:
                case 81:
                case 143:
                case 145:
                case 146:
                case 148: {
                    // The division happens before the modulo, so layer is the number of ticks per
                    // frame. With layer 3 and 4 frames, tickCount 10 shows frame 3. A layer of 0 throws,
                    // and the catch ends the frame.
                    headPart.drawFrame(this.tickCount / moveStep % headPart.frameCount,
                        this.posX, this.posY, this.facing, 3, graphics);
                    break;
                }
                case 1:
                case 37: {
                    headPart.drawFrame(this.tickCount / moveStep % headPart.frameCount,
                        this.posX, this.posY, this.facing, 3, graphics);
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        bodyPart.drawFrame((p.age) % bodyPart.frameCount, p.x, p.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 2: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        headPart.drawFrameByIndex(p.frame, p.x, p.y, 0, 33, graphics);
                    }
                    break;
                }
                case 3:
                case 229:
                case 262:
                case 263:
                case 264: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;

                        // The coordinates of these bullets are stored scaled by 1000 (drawn at x /
                        // 1000). The particles loop below uses plain pixels. Before the last three
                        // ticks, kind 0 alternates tiles 0 and 1.
                        if ((p = (Particle) bullets.get(m)).frame == 0) {

                            int s;
                            if (p.age < p.lifetime - 3) {
                                s = p.age % 2;
                            } else {
                                // The last three ticks of life step through the final three
                                // columns. With columns 6 and lifetime 20, ages 17, 18 and 19 give
                                // tiles 3, 4 and 5.
                                s = bodyPart.columns - (p.lifetime - p.age);
                            }

                            bodyPart.drawFrameOffset(s, p.x / 1000, p.y / 1000, 0, 3, graphics);

                        } else {

                            int tile;
                            if (p.age < p.lifetime - 3) {
                                // variant offsets the three-tile cycle, so bullets spawned on the
                                // same tick do not animate in step. Age 4 with variant 2 gives
                                // tile 0.
                                tile = (p.age + p.variant) % 3;
                            } else {
                                tile = headPart.columns - (p.lifetime - p.age);
                            }

                            headPart.drawFrameOffset(tile, p.x / 1000, p.y / 1000, 0, 3, graphics);
                        }
                    }

                    for (int m = 0; m < particles.size(); m++) {

                        Particle p;

                        if ((p = (Particle) particles.get(m)).frame == 0) {
                            // Particles in this state use plain pixel coordinates, unlike the
                            // scaled bullets above.
                            bodyPart.drawFrameOffset(p.age % bodyPart.columns, p.x, p.y, 0, 3, graphics);

                        } else if (p.frame == 1) {
                            legPart.drawFrameOffset((p.age / 2) % 3, p.x, p.y, 0, 33, graphics);
                        }
                    }

                    // tickCount 13 to 23 take this branch, so the else branch only covers tickCount 8 to 12
                    // and 24 to 28.
                    if (this.tickCount >= 13 && this.tickCount <= 23) {
                        armPart.drawFrameOffset((this.tickCount / 2) % 3, this.posX, this.posY + 8, 0, 33, graphics);

                    } else if (this.tickCount >= 8 && this.tickCount <= 28) {
                        headPart.drawFrameOffset(this.tickCount % 5, this.posX, this.posY + 3, 0, 33, graphics);
                    }

                    break;
                }
                case 4:
                case 230: {
                    // The range check keeps frameTable from being indexed outside its length. tickCount
                    // past the table simply draw nothing.
                    if (this.tickCount >= 0 && this.tickCount < frameTable.length) {
                        legPart.drawFrame(frameTable[this.tickCount],
                            this.posX, this.posY + 4, 0, 33, graphics);
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        armPart.drawFrame((p.age / 2) % armPart.frameCount,
                            p.x, p.y, 0, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        // Here variant works as a start delay: a bullet stays invisible until its
                        // age reaches variant.
                        if ((p = (Particle) bullets.get(m)).age >= p.variant) {

                            if (p.frame == 0) {

                                headPart.drawFrame(0, p.x, p.y, 0, 3, graphics);

                            } else if (p.frame == 1 && headPart.getImage() != null) {

                                // The source height is shortened by p.facing, so for kind 1 that
                                // field sets how much of the sprite strip is cut off. The getImage
                                // null check avoids an exception that would end the whole frame.
                                graphics.drawRegion(headPart.getImage(), 0, 0, headPart.frameWidth,
                                    headPart.frameHeight - p.facing, 0, p.x, p.y, 33);
                            }
                        }
                    }
                    break;
                }
                case 5:
                case 231: {
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        armPart.drawFrame((p.age / 2) % armPart.frameCount,
                            p.x, p.y, 0, 3, graphics);
                    }
                    if (this.tickCount >= 10 && this.tickCount <= 15) {
                        // The three windows of tickCount are contiguous: 10 to 15, 16 to 17, and 18 to
                        // 26. Only the x offset is multiplied by score. With offsets[0][0] =
                        // 12, a score of 1 gives +12 and -1 gives -12.
                        headPart.drawFrame(0, this.posX + pathPoints[0][0] * this.score,
                            this.posY + pathPoints[0][1], this.facing, 3, graphics);
                    }
                    if (this.tickCount > 15 && this.tickCount <= 17) {
                        headPart.drawFrame(1, this.posX + pathPoints[1][0] * this.score,
                            this.posY + pathPoints[1][1], this.facing, 3, graphics);
                    }
                    if (this.tickCount > 17 && this.tickCount <= 26) {
                        // Steps through bodyPart frames 0, 1 and 2, each held three ticks, over
                        // tickCount 18 to 26.
                        bodyPart.drawFrame((this.tickCount - 18) / 3,
                            this.posX + pathPoints[2][0] * this.score,
                            this.posY + pathPoints[2][1], this.facing, 3, graphics);
                    }
                    break;
                }
                case 6:
                case 232: {
                    if (this.tickCount >= 20 && this.tickCount <= 24) {
                        headPart.drawFrame((this.tickCount - 20) / 2, this.posX, this.posY,
                            this.facing, 3, graphics);
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p;
                        if ((p = (Particle) particles.get(m)).frame == 1) {

                            armPart.drawFrame(3 + p.age % 3, p.x, p.y, 0, 3, graphics);

                        } else {
                            legPart.drawFrame(p.age % legPart.frameCount,
                                p.x, p.y, 0, 3, graphics);
                        }
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        bodyPart.drawFrame(mv.hits / 2,
                            mv.x, mv.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 7:
                case 141: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        drawPart(graphics, headPart, mv.hits, mv.x, mv.y);
                    }
                    break;
                }
                case 9:
                case 53:
                case 163: {
                    // A break inside this if ends the case. During tickCount 0 to 2 only the wind-up
                    // frame is drawn and the bullets are skipped.
                    if (this.tickCount < 3) {

                        headPart.drawFrame(this.tickCount, this.posX, this.posY, this.facing, 3, graphics);
                        break;
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        // damage picks the sprite row and moves the column within it. With columns
                        // 4, damage 2 and moves 5, the index is 2 * 4 + 5 % 4 = 9.
                        bodyPart.drawFrameByIndex(this.reloadTime * bodyPart.columns + mv.age % bodyPart.columns,
                            mv.x, mv.y, 0, 3, graphics);

                        // Only states 53 and 163 add the random legPart overlay on each
                        // bullet. State 9 draws the bare row.
                        if (mode != 9) {
                            legPart.drawFrame(MathUtil.randomInt(legPart.frameCount),
                                mv.x, mv.y, 0, 3, graphics);
                        }
                    }
                    break;
                }
                case 10:
                case 234: {
                    // Target fields are read only while isTargetDead(1) is false. The particle and
                    // bullet loops below still run after the target dies.
                    if (!isTargetDead(1)) {

                        if (this.tickCount >= 7) {
                            headPart.drawFrame((this.tickCount - 7) / 2, target.posX, target.posY,
                                this.facing, 33, graphics);
                        }
                        if (this.tickCount >= 7 && this.tickCount <= 16) {
                            bodyPart.drawFrame(((this.tickCount - 11) / 2) % bodyPart.frameCount,
                                target.posX, target.posY - target.lift + 5, this.facing, 33, graphics);
                        }
                        if (this.tickCount >= 24 && this.tickCount <= 29) {

                            int f = (2 - (this.tickCount - 34)) / 2 % bodyPart.frameCount;
                            bodyPart.drawFrame(f, target.posX, target.posY - target.lift + 5,
                                this.facing, 33, graphics);
                        }
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p;
                        if ((p = (Particle) particles.get(m)).frame == 1) {

                            weaponPart.drawFrame(3 + p.age % 3, p.x, p.y, 0, 3, graphics);

                        } else {
                            armPart.drawFrame(p.age % armPart.frameCount,
                                p.x, p.y, 0, 3, graphics);
                        }
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        legPart.drawFrame((mv.age / 2) % legPart.frameCount,
                            mv.x, mv.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 11: {
                    if (this.tickCount > 3 && this.tickCount < 12) {

                        // In this state, animTime and animFrame are used as the x and y of the
                        // impact point, not the boss position.
                        legPart.drawFrameByIndex(this.reloadTime * legPart.columns + this.tickCount % legPart.columns,
                            this.animTime, this.animFrame, this.facing, 3, graphics);

                        armPart.drawFrame(MathUtil.randomInt(armPart.frameCount),
                            this.animTime, this.animFrame, this.facing, 3, graphics);

                        bodyPart.drawFrame(this.tickCount % bodyPart.frameCount,
                            this.posX, this.posY, 0, 33, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        headPart.drawFrame(mv.age % headPart.frameCount,
                            mv.x, mv.y, 0, 33, graphics);
                    }
                    break;
                }
                case 12:
                case 49:
                case 50:
                case 188:
                case 220:
                case 293: {
                    drawImpacts(graphics);
                    break;
                }
                case 13:
                case 258: {
                    if (!isTargetDead(1)) {

                        if (this.tickCount >= 7 && this.tickCount <= 12) {
                            headPart.drawFrame((this.tickCount - 7) / 2, target.posX, target.posY,
                                this.facing, 33, graphics);
                        }
                        if (this.tickCount >= 9 && this.tickCount <= 11) {

                            int f = (this.tickCount - 9) % bodyPart.frameCount;
                            bodyPart.drawFrame(f, target.posX, target.posY - target.lift + 5,
                                this.facing, 33, graphics);
                        }
                        if (this.tickCount >= 18 && this.tickCount <= 20) {

                            int frame = ((2 - (this.tickCount - 18))) % bodyPart.frameCount;
                            bodyPart.drawFrame(frame, target.posX, target.posY - target.lift + 5,
                                this.facing, 33, graphics);
                        }
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        if (mode == 13) {

                            legPart.drawFrame(0, mv.x, mv.y, this.facing, 3, graphics);

                        } else if (legPart.getImage() != null) {

                            graphics.drawRegion(legPart.getImage(), 0, 0, legPart.frameWidth, 62,
                                0, mv.x, mv.y, 33);
                        }
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        armPart.drawFrame(p.age % armPart.frameCount,
                            p.x, p.y, 0, 3, graphics);
                    }
                    break;
                }
                case 16:
                case 51: {
                    // durationTicks serves as the duration of the effect. Once tickCount reaches it, nothing is
                    // drawn.
                    if (this.tickCount < this.durationTicks) {

                        bodyPart.drawFrameByIndex(this.reloadTime * bodyPart.columns + this.tickCount % bodyPart.columns,
                            this.posX, this.posY, this.facing, 3, graphics);

                        // headPart may be absent in these states. The overlay picks a random
                        // column inside the row selected by damage.
                        if (headPart != null) {
                            headPart.drawFrameByIndex(this.reloadTime * headPart.columns + MathUtil.randomInt(headPart.columns),
                                this.posX, this.posY, this.facing, 3, graphics);
                        }
                    }
                    break;
                }
                case 18: {
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        bodyPart.drawFrame((p.age / 2) % bodyPart.frameCount,
                            p.x, p.y, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        headPart.drawFrame(0, mv.x, mv.y, this.spriteIndex, 3, graphics);
                    }
                    break;
                }
                case 19: {
                    if (!isTargetDead(1) && this.tickCount > 0 && this.tickCount <= 12) {
                        headPart.drawFrame((this.tickCount / 2) % headPart.frameCount,
                            target.posX, target.posY, 0, 33, graphics);
                    }
                    break;
                }
                case 20: {
                    if (this.tickCount >= 17 && this.tickCount <= 24) {
                        headPart.drawFrame((this.tickCount - 17) / 2, this.posX, this.posY,
                            this.facing, 33, graphics);
                    }
                    break;
                }
                case 22:
                case 98: {
                    if (!isTargetDead(1)) {

                        if (this.tickCount < 5) {

                            bodyPart.drawFrame(this.tickCount % bodyPart.frameCount,
                                target.posX, target.posY - target.lift, 0, 33, graphics);
                        }
                        if (this.tickCount >= 10 && this.tickCount <= 14) {

                            headPart.drawFrame(this.tickCount % headPart.frameCount,
                                target.posX, target.posY - target.lift, 0, 33, graphics);
                        }
                    }
                    break;
                }
                case 23: {
                    // Frame 3 stays up until tickCount reaches turn, then the case draws nothing.
                    if (this.tickCount < turn) {
                        headPart.drawFrame(3, this.posX, this.posY, 0, 3, graphics);
                    }
                    break;
                }
                case 25:
                case 235: {
                    drawCounter(graphics);

                    break;
                }
                case 26:
                case 236: {
                    drawFrames(graphics);

                    break;
                }
                case 27: {
                    // alternates between the two sprites every two ticks
                    if (this.tickCount % 4 < 2) {
                        drawPart(graphics, headPart, this.spriteIndex, this.posX, this.posY);

                    } else {
                        drawPart(graphics, bodyPart, this.spriteIndex, this.posX, this.posY);
                    }
                    break;
                }
                case 28: {
                    headPart.drawFrame((this.tickCount / 2) % headPart.frameCount,
                        this.posX, this.posY, 0, 3, graphics);
                    break;
                }
                case 29: {
                    headPart.drawFrame(this.tickCount % headPart.frameCount,
                        target.posX, target.posY + 5, this.facing, 33, graphics);
                    break;
                }
                case 30: {
                    if (this.tickCount < 3) {

                        headPart.drawFrame(this.tickCount / moveStep % headPart.frameCount,
                            this.posX, this.posY, this.facing, 3, graphics);

                    } else {

                        // From tickCount 3 on, the second sprite appears at the point saved in
                        // targetX/targetY instead of the boss position.
                        bodyPart.drawFrame(0, targetX, targetY, this.facing, 3, graphics);
                    }
                    break;
                }
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                case 313: {
                    if (this.tickCount < this.durationTicks) {

                        bodyPart.drawFrameByIndex(this.reloadTime * bodyPart.columns + this.tickCount % bodyPart.columns,
                            this.posX, this.posY, this.facing, 3, graphics);

                        if (legPart != null) {

                            legPart.drawFrame(this.tickCount % bodyPart.frameCount,
                                this.posX, this.posY, this.facing, 3, graphics);
                        }
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv;
                        headPart.drawFrame((mv = (Tween) bullets.get(m)).age % headPart.frameCount,
                            mv.x, mv.y, this.facing, 3, graphics);

                        if (legPart != null) {
                            legPart.drawFrame(mv.age % legPart.frameCount,
                                mv.x, mv.y, this.facing, 3, graphics);
                        }
                    }
                    break;
                }
                case 32: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        if ((p = (Particle) bullets.get(m)).frame == 0) {

                            headPart.drawFrame(0, p.x, p.y, this.facing, 33, graphics);

                        } else {

                            bodyPart.drawFrame((p.age / 2) % bodyPart.frameCount,
                                p.x, p.y, this.facing, 33, graphics);
                        }
                    }
                    break;
                }
                case 34: {
                    // Unlike most target-based cases, this one checks target for null itself, so
                    // tickCount alone decides what is drawn.
                    if (this.tickCount <= 1 && target != null) {

                        if (this.tickCount == 0) {
                            bodyPart.drawFrame(this.tickCount, this.posX, this.posY + target.height / 2,
                                this.facing, 33, graphics);

                        } else {
                            bodyPart.drawFrame(this.tickCount, target.posX, target.posY,
                                this.facing, 33, graphics);
                        }
                    }
                    if (this.tickCount >= 7 && target != null) {

                        // The icon sits 16 pixels to the right of the target's center, or 16
                        // pixels to the left when facing is 0.
                        int s = 16;
                        if (this.facing == 0) {
                            s = -16;
                        }
                        headPart.drawFrame(2, target.posX + s,
                            target.posY - target.height / 2 + 2, this.facing, 3, graphics);
                    }
                    break;
                }
                case 35: {
                    if (this.tickCount == 0 && target != null) {
                        bodyPart.drawFrame(0, this.posX, this.posY + target.height / 2,
                            this.facing, 33, graphics);
                    }
                    if (this.tickCount >= 5 && target != null) {

                        int s = 16;
                        if (this.facing == 0) {
                            s = -16;
                        }
                        headPart.drawFrame(2, target.posX + s,
                            target.posY - target.height / 2 + 2, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        bodyPart.drawFrame(p.age / 2, p.x, p.y, this.facing, 33, graphics);
                    }
                    break;
                }
                case 39: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        headPart.drawFrame(2, mv.x, mv.y, this.facing, 33, graphics);
                    }
                    break;
                }
                case 40: {
                    // three stacked bars form a horizontal beam
                    if (this.facing == 0) {

                        // The bars are filled widest first, so each narrower one covers the middle
                        // of the one before. Heights 6, 4 and 2 start at posY - 3, posY - 2 and
                        // posY - 1, so all three are centred on posY. When facing is 0 they run
                        // from posX to targetX.
                        graphics.setColor(-820712);
                        graphics.fillRect(this.posX, this.posY - 3, this.targetX - this.posX, 6);
                        graphics.setColor(-791797);
                        graphics.fillRect(this.posX, this.posY - 2, this.targetX - this.posX, 4);
                        graphics.setColor(-1);
                        graphics.fillRect(this.posX, this.posY - 1, this.targetX - this.posX, 2);

                    } else {
                        graphics.setColor(-820712);
                        graphics.fillRect(this.targetX, this.posY - 3, this.posX - this.targetX, 6);
                        graphics.setColor(-791797);
                        graphics.fillRect(this.targetX, this.posY - 2, this.posX - this.targetX, 4);
                        graphics.setColor(-1);
                        graphics.fillRect(this.targetX, this.posY - 1, this.posX - this.targetX, 2);
                    }

                    break;
                }
                case 45: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        headPart.drawFrame(1, mv.x, mv.y, mv.width, 3, graphics);
                    }
                    break;
                }
                case 52:
                case 189:
                case 221:
                case 311: {
                    if (this.tickCount < this.durationTicks) {

                        bodyPart.drawFrameByIndex(this.reloadTime * bodyPart.columns + this.tickCount % bodyPart.columns,
                            this.posX, this.posY, this.facing, 3, graphics);

                        // The random column is added to 12. With columns 4, the row is 12 to 15.
                        // In states 221 and 311, about half the frames move it back 4, to 8 to 11.
                        int s = 12 + MathUtil.randomInt(headPart.columns);
                        if ((this.mode == 221 || this.mode == 311) && MathUtil.randomInt(2) == 0) {
                            s = s - 4;
                        }
                        headPart.drawFrameByIndex(s, this.posX, this.posY, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        // kind shifts the base row down by 4 per step: kind 0 starts at 12 and
                        // kind 1 at 8. age then advances within that block.
                        headPart.drawFrameByIndex(12 - (p.frame << 2) + p.age,
                            p.x, p.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 54: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv;
                        // A bullet with elapsed 0 shows the idle sprite, and after that it shows
                        // the attack animation. mv.originX is passed as the facing.
                        if ((mv = (Tween) bullets.get(m)).hits == 0) {

                            headPart.drawFrame(0, mv.x, mv.y, mv.width, 3, graphics);

                        } else {

                            legPart.drawFrame((mv.age / 2) % 3, mv.x, mv.y, mv.width, 3, graphics);
                        }
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p;
                        // Attached particles follow their owner's position. Those with no owner,
                        // or a dead one, are skipped but stay in the list.
                        if ((p = (Particle) particles.get(m)).target != null && !p.target.isDead()) {

                            if (p.frame == 0) {

                                headPart.drawFrame(2, p.target.posX,
                                    p.target.posY - p.target.height / 2, p.facing, 3, graphics);

                            } else if (p.frame == 1) {

                                bodyPart.drawFrame((p.age / 2) % bodyPart.frameCount,
                                    p.target.posX, p.target.posY - (p.target.height / 2) + 5,
                                    p.facing, 33, graphics);
                            }
                        }
                    }
                    break;
                }
                case 57:
                case 64:
                case 66: {
                    if (this.tickCount < turn) {
                        headPart.drawFrame(0, this.posX, this.posY, 0, 3, graphics);
                    }
                    break;
                }
                case 58: {
                    headPart.drawFrame(2, this.posX, this.posY, 0, 3, graphics);
                    break;
                }
                case 59: {
                    if (!isTargetDead(2)) {

                        // A break inside this if ends the case. tickCount 0 to 5 show frames 0 to 2,
                        // each held two ticks.
                        if (this.tickCount < 6) {

                            headPart.drawFrame(this.tickCount / 2, actor.posX,
                                actor.posY - actor.height / 2, 0, 3, graphics);
                            break;
                        }
                        // After the opening, frame 3 blinks: it is shown when tickCount % 4 is 0 or 1
                        // and hidden when it is 2 or 3.
                        if (this.tickCount % 4 < 2) {

                            headPart.drawFrame(3, actor.posX, actor.posY - actor.height / 2,
                                0, 3, graphics);
                        }
                    }
                    break;
                }
                case 60: {
                    if (!isTargetDead(2)) {

                        // tickCount 0 to 8 show frames 4, 5 and 6, each held three ticks. After that,
                        // frame 7 is shown three ticks out of every four.
                        if (this.tickCount < 9) {

                            headPart.drawFrame(4 + this.tickCount / 3, actor.posX,
                                actor.posY - actor.height / 2, 0, 3, graphics);
                            break;
                        }
                        if (this.tickCount % 4 < 3) {

                            headPart.drawFrame(7, actor.posX,
                                actor.posY - actor.height / 2, 0, 3, graphics);
                        }
                    }
                    break;
                }
                case 62: {
                    headPart.drawFrame(this.tickCount / moveStep % headPart.frameCount,
                        this.offsetX, this.offsetY, 0, 33, graphics);

                    break;
                }
                case 63:
                case 190:
                case 222:
                case 312: {
                    // The two windows are tickCount 10 to 12 and 20 to 22. tickCount % 10 maps both to frames
                    // 0, 1 and 2, so the same burst plays twice.
                    if (this.tickCount >= 20 && this.tickCount < 23 || this.tickCount >= 10 && this.tickCount < 13) {
                        headPart.drawFrame(this.tickCount % 10, this.posX, this.posY, this.facing, 3, graphics);
                    }
                    // Only states 222 and 312 draw the particle layer. States 63 and 190 share the
                    // rest.
                    if (this.mode == 222 || this.mode == 312) {
                        for (int m = 0; m < particles.size(); m++) {

                            Particle p = (Particle) particles.get(m);
                            armPart.drawFrame(p.age / 2, p.x, p.y, 0, 3, graphics);
                        }
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        bodyPart.drawFrameByIndex(this.reloadTime * bodyPart.columns + mv.age % bodyPart.columns,
                            mv.x, mv.y, 0, 3, graphics);

                        legPart.drawFrame(MathUtil.randomInt(legPart.frameCount),
                            mv.x, mv.y, 0, 3, graphics);
                    }
                    break;
                }
                case 65:
                case 107: {
                    if (this.tickCount < 4) {
                        headPart.drawFrame(this.tickCount / 2, this.posX, this.posY, this.facing, 33, graphics);
                    }
                    break;
                }
                case 67:
                case 68:
                case 69:
                case 194:
                case 226: {
                    // The sprite is visible from tickCount 10 up to and including durationTicks.
                    if (this.tickCount < 10 || this.tickCount > this.durationTicks) {
                        break;
                    }
                    drawPart(graphics, headPart, this.spriteIndex, this.posX, this.posY);
                    break;
                }
                case 70: {
                    if (this.tickCount < 4) {
                        headPart.drawFrame(this.tickCount / 2, this.posX, this.posY, this.facing, 33, graphics);

                    } else {

                        bodyPart.drawFrame(this.tickCount % bodyPart.frameCount, this.posX, this.posY,
                            this.facing, 33, graphics);
                    }
                    break;
                }
                case 72:
                case 92: {
                    headPart.drawFrame(3, this.posX, this.posY, this.facing, 3, graphics);
                    break;
                }
                case 73:
                case 74: {
                    if (this.tickCount < 2) {
                        headPart.drawFrame(0, this.posX, this.posY, this.facing, 3, graphics);
                    }
                    break;
                }
                case 75: {
                    if (this.tickCount < 2) {
                        bodyPart.drawFrame(0, this.targetX, this.targetY, this.facing, 3, graphics);
                    }
                    headPart.drawFrame(this.spriteIndex, this.posX, this.posY, this.facing, 3, graphics);
                    break;
                }
                case 77: {
                    int bx = this.posX;
                    final int by;
                    if (this.tickCount > 7) {

                        // by is assigned inside the call, and the second sprite is drawn 15 pixels
                        // below it.
                        headPart.drawFrame(0, bx, by = this.posY,
                            this.facing, 3, graphics);

                        bodyPart.drawFrame(0, bx, by + 15, this.facing, 3, graphics);
                    }
                    break;
                }
                case 82:
                case 144: {
                    if (this.tickCount <= this.durationTicks) {

                        headPart.drawFrame(this.tickCount / moveStep % headPart.frameCount,
                            this.posX, this.posY, this.facing, 3, graphics);
                    }
                    break;
                }
                case 84:
                case 181:
                case 213:
                case 272: {
                    drawBurst(graphics);

                    break;
                }
                case 85:
                case 182:
                case 214:
                case 273: {
                    drawSummons(graphics);

                    break;
                }
                case 86:
                case 157:
                case 183:
                case 215: {
                    // each shot is revealed from the bottom as it grows
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv;
                        int h;
                        // The visible height grows a third per move and is capped at the full
                        // height. With a height of 30, moves 0, 1 and 2 give 10, 20 and 30, and
                        // moves 3 would give 40 but is capped at 30.
                        if ((h = (mv = (Tween) bullets.get(m)).age
                            * headPart.frameHeight / 3 + headPart.frameHeight / 3) > headPart.frameHeight) {

                            h = headPart.frameHeight;
                        }
                        if (headPart.getImage() != null) {

                            // The frames are stacked vertically in the image. The source y starts
                            // at the bottom h rows of frame moves % frameCount, so the shot
                            // appears to rise out of its base.
                            graphics.drawRegion(headPart.getImage(), 0,
                                headPart.frameHeight - h + (mv.age % headPart.frameCount) * headPart.frameHeight,
                                headPart.frameWidth, h, 0, mv.x, mv.y, 33);
                        }
                    }
                    break;
                }
                case 87:
                case 184:
                case 216: {
                    if (this.tickCount > 12 && this.tickCount < 15) {

                        // There are four two-tick bursts, at tickCount 13 to 14, 23 to 24, 29 to 30 and
                        // 35 to 36. Each shows frames 0 and 1 above the target.
                        headPart.drawFrame(this.tickCount - 13, target.posX, target.posY - 10,
                            this.facing, 33, graphics);

                    } else if (this.tickCount > 22 && this.tickCount < 25) {

                        headPart.drawFrame(this.tickCount - 23, target.posX, target.posY - 10,
                            this.facing, 33, graphics);

                    } else if (this.tickCount > 28 && this.tickCount < 31) {

                        headPart.drawFrame(this.tickCount - 29, target.posX, target.posY - 10,
                            this.facing, 33, graphics);

                    } else if (this.tickCount > 34 && this.tickCount < 37) {

                        headPart.drawFrame(this.tickCount - 35, target.posX, target.posY - 10,
                            this.facing, 33, graphics);
                    }

                    break;
                }
                case 93: {
                    if (this.tickCount > 2 && this.tickCount < 6) {

                        headPart.drawFrame(this.tickCount - 3, target.posX, target.posY - 10,
                            this.facing, 33, graphics);
                    }
                    if (this.tickCount > 8 && this.tickCount < 12) {

                        // Plays backwards: tickCount 9, 10 and 11 show frames 2, 1 and 0, reversing the
                        // 3 to 5 opening.
                        headPart.drawFrame(11 - this.tickCount, target.posX, target.posY - 10,
                            this.facing, 33, graphics);
                    }
                    if (this.tickCount > 26 && this.tickCount < 29) {

                        headPart.drawFrame(this.tickCount - 27, target.posX, target.posY - 10,
                            this.facing, 33, graphics);
                    }

                    break;
                }
                case 94: {
                    if (this.tickCount <= 3) {
                        headPart.drawFrame(this.tickCount / 2, this.posX, this.posY, this.facing, 33, graphics);
                    }
                    if (this.tickCount > 3 && this.tickCount <= 7) {
                        // tickCount 0 to 3 play frames 0 to 1 with the boss's facing. tickCount 4 to 7
                        // replay them mirrored, swapping facing 0 and 2.
                        headPart.drawFrame((this.tickCount - 4) / 2, this.posX, this.posY,
                            this.facing == 0 ? 2 : 0, 33, graphics);
                    }
                    break;
                }
                case 95: {
                    if (this.tickCount < 2) {

                        headPart.drawFrame(this.tickCount, this.posX, this.posY + 3, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        headPart.drawFrame(mv.hits, mv.x, mv.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 96: {
                    drawDash(graphics);
                    break;
                }
                case 97: {
                    if (this.tickCount < 4) {
                        legPart.drawFrame(this.tickCount, this.posX, this.posY, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv;
                        if ((mv = (Tween) bullets.get(m)).hits == 0) {

                            headPart.drawFrame(this.tickCount % headPart.frameCount,
                                mv.x, mv.y, this.facing, 3, graphics);

                        } else {
                            bodyPart.drawFrame(this.tickCount % bodyPart.frameCount,
                                mv.x, mv.y, this.facing, 3, graphics);
                        }
                    }
                    break;
                }
                case 99: {
                    int ch;
                    // For non-negative tickCount, tickCount % 4 is at most 3, so tickCount alone ends the effect.
                    // tickCount 0 to 7 run ch through 0 to 3 twice.
                    if ((ch = this.tickCount % 4) >= 4 || this.tickCount >= 8) {
                        break;
                    }
                    // Each step lifts the sprite 2 pixels (ch << 1). The mirrored copy below sits
                    // 20 pixels higher, with facing 1 or 3.
                    headPart.drawFrame(ch, this.posX, this.posY - (ch << 1) + 5, this.facing, 3, graphics);

                    int flip = 1;
                    if (this.facing == 2) {
                        flip = 3;
                    }
                    headPart.drawFrame(ch, this.posX, this.posY - (ch << 1) - 15, flip, 3, graphics);
                    break;
                }
                case 100: {
                    if (this.tickCount >= 5 && this.tickCount <= 11) {

                        headPart.drawFrame(0, target.posX, target.posY, this.facing, 33, graphics);
                    }

                    break;
                }
                case 101: {
                    if (this.tickCount >= 6 && this.tickCount <= 15) {

                        // Over tickCount 6 to 15, frame cycles 0, 1, 2, 3 starting at tickCount 6. The pair is
                        // drawn around the target, shifted by targetX.
                        int frame = (this.tickCount - 2) % 4;
                        headPart.drawFrame(frame, target.posX + this.targetX,
                            target.posY - target.height / 2 - (frame << 1) + 5, this.facing, 3, graphics);

                        int flip = 1;
                        if (this.facing == 2) {
                            flip = 3;
                        }
                        headPart.drawFrame(frame, target.posX + this.targetX,
                            target.posY - target.height / 2 - (frame << 1) - 15, flip, 3, graphics);
                    }
                    break;
                }
                case 102: {
                    if (this.tickCount < 4) {

                        legPart.drawFrame(this.tickCount, this.posX, this.posY, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        headPart.drawFrame(mv.age % headPart.frameCount,
                            mv.x, mv.y, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        bodyPart.drawFrame((p.age + p.frame) % bodyPart.frameCount,
                            p.x, p.y, this.facing, 3, graphics);
                    }

                    break;
                }
                case 103: {
                    if (this.tickCount < 4) {
                        bodyPart.drawFrame(0, this.posX, this.posY, this.facing, 33, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        int dir = this.facing;
                        if (p.frame == 2) {
                            dir = 5;
                        }
                        // kind 2 has a special render dir of 5
                        headPart.drawFrame(p.frame, p.x, p.y, dir, 3, graphics);
                    }

                    break;
                }
                case 104: {
                    if (this.tickCount < 8 && this.tickCount % 2 == 1) {
                        bodyPart.drawFrame(0, this.posX, this.posY, this.facing, 33, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        if ((p = (Particle) bullets.get(m)).frame == 4) {

                            bodyPart.drawFrame(0, p.x, p.y, this.facing, 33, graphics);

                        } else {

                            int dir = p.facing;
                            int imgY = p.frame;
                            // kind 3 reuses frame 2 but keeps the particle's own facing. kind 2
                            // uses frame 2 with facing 5. kind 4 was drawn with bodyPart above.
                            if (p.frame == 2) {

                                dir = 5;

                            } else if (p.frame == 3) {

                                imgY = 2;
                            }

                            headPart.drawFrame(imgY, p.x, p.y, dir, 3, graphics);
                        }
                    }

                    break;
                }
                case 106: {
                    // Bullets stay visible for the first 10 ticks, then blink: shown when tickCount % 4
                    // is 2 or 3.
                    if (this.tickCount < 10 || this.tickCount % 4 > 1) {

                        for (int m = 0; m < bullets.size(); m++) {

                            Particle p = (Particle) bullets.get(m);
                            headPart.drawFrame((this.tickCount / 2 + p.frame) % 3,
                                p.x, p.y, this.facing, 3, graphics);
                        }
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Tween mv = (Tween) particles.get(m);
                        headPart.drawFrame((this.tickCount + mv.hits) % 3,
                            mv.x, mv.y - 4, this.facing, 3, graphics);

                        // The shadow under each particle Mover shows only on even moves.
                        if (mv.age % 2 == 0) {

                            bodyPart.drawFrame(0, mv.x, mv.y + 4, this.facing, 3, graphics);
                        }
                    }
                    break;
                }
                case 108: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        // p.facing divides tickCount here, so it sets how many ticks each frame lasts
                        // for this particle. A zero value throws, and the catch ends the rest of
                        // the frame.
                        headPart.drawFrame((p.frame + this.tickCount / p.facing)
                            % headPart.frameCount, p.x, p.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 109: {
                    drawBossWithParts(graphics);

                    break;
                }
                case 110: {
                    drawBoss(graphics);

                    break;
                }
                case 111: {
                    drawLegs(graphics);

                    break;
                }
                case 112:
                case 270: {
                    headPart.drawFrame(this.tickCount / moveStep % headPart.frameCount,
                        this.posX, this.posY, this.facing, 3, graphics);
                    break;
                }
                case 113:
                case 150: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        headPart.drawFrame(this.tickCount % headPart.frameCount,
                            mv.x, mv.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 114:
                case 115: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        headPart.drawFrame(4, mv.x, mv.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 116: {
                    if (this.tickCount >= 11 && this.tickCount <= 16) {

                        headPart.drawFrame((this.tickCount - 11) / 3, this.posX + this.targetX,
                            this.posY, this.facing, 3, graphics);

                    } else if (this.tickCount >= 26 && this.tickCount <= 31) {

                        headPart.drawFrame((this.tickCount - 26) / 3, this.posX + this.targetX,
                            this.posY, this.facing, 3, graphics);
                    }

                    break;
                }
                case 117: {
                    drawArms(graphics);

                    break;
                }
                case 118: {
                    // With at most one controller entry, the boss itself is animated. Otherwise
                    // each bullet Particle is drawn with its own facing.
                    if (state.size() <= 1) {
                        headPart.drawFrame(this.tickCount / 2, this.posX, this.posY, this.facing, 3, graphics);

                    } else {
                        for (int m = 0; m < bullets.size(); m++) {

                            Particle p = (Particle) bullets.get(m);
                            headPart.drawFrame(p.age / 2, p.x, p.y, p.facing, 3, graphics);
                        }
                    }
                    break;
                }
                case 119: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        headPart.drawFrame(0, mv.x, mv.y, mv.width, 3, graphics);
                        bodyPart.drawFrame(0, mv.x, mv.y + 30, mv.width, 3, graphics);
                        if (this.tickCount % 2 == 0) {

                            // The muzzle flash is drawn 25 pixels ahead of the mover on the side
                            // given by originX 0 or 2. Other originX values get no flash. It shows
                            // on even tickCount only.
                            if (mv.width == 0) {
                                legPart.drawFrame(MathUtil.randomInt(2), mv.x - 25, mv.y, 0, 3, graphics);

                            } else if (mv.width == 2) {
                                legPart.drawFrame(MathUtil.randomInt(2), mv.x + 25, mv.y, 2, 3, graphics);
                            }
                        }
                    }

                    break;
                }
                case 120: {
                    // Three phases read different offsets rows: rows 2 up to tickCount 9, rows 0 and 3
                    // at tickCount 10 to 11, and rows 1 and 4 at tickCount 12 to 13. offsets needs at least
                    // five rows.
                    if (this.tickCount <= 9) {

                        bodyPart.drawFrame(0, this.posX + pathPoints[2][0],
                            this.posY + (pathPoints[2][1]), this.facing, 3, graphics);

                    } else if (this.tickCount >= 10 && this.tickCount <= 11) {

                        headPart.drawFrame(0, this.posX + pathPoints[0][0],
                            this.posY + (pathPoints[0][1]), this.facing, 3, graphics);

                        bodyPart.drawFrame(1, this.posX + pathPoints[3][0],
                            this.posY + (pathPoints[3][1]), this.facing, 3, graphics);

                    } else if (this.tickCount >= 12 && this.tickCount <= 13) {

                        headPart.drawFrame(1, this.posX + pathPoints[1][0],
                            this.posY + (pathPoints[1][1]), this.facing, 3, graphics);

                        bodyPart.drawFrame(2, this.posX + pathPoints[4][0],
                            this.posY + (pathPoints[4][1]), this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        legPart.drawFrame(p.frame, p.x, p.y, this.facing, 33, graphics);
                    }
                    break;
                }
                case 121: {
                    if (this.tickCount >= 13) {

                        headPart.drawFrame((this.tickCount / 2) % headPart.frameCount,
                            this.posX, this.posY, this.facing, 3, graphics);
                    }

                    break;
                }
                case 122: {
                    if (this.tickCount >= 16) {

                        headPart.drawFrame((this.tickCount / 2) % headPart.frameCount,
                            this.posX, this.posY, this.facing, 3, graphics);

                        bodyPart.drawFrame((this.tickCount / 2) % 2, this.targetX,
                            this.targetY, this.facing, 0, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        legPart.drawFrame(mv.age % legPart.frameCount,
                            mv.x, mv.y, this.facing, 33, graphics);
                    }

                    break;
                }
                case 123:
                case 185:
                case 217:
                case 283: {
                    // The hurt flash appears at tickCount 9 to 11 and 24 to 26. The boss body below is
                    // hidden at tickCount 12 to 25.
                    if (this.tickCount >= 9 && this.tickCount <= 11 || this.tickCount >= 24 && this.tickCount <= 26) {

                        weaponPart.drawFrame(0, target.posX, target.posY, this.facing, 33, graphics);
                    }

                    if (this.tickCount <= 11 || this.tickCount >= 26) {

                        // States 185, 217 and 283 draw the body shifted 5 pixels per score.
                        // 217 and 283 use a frame two further along.
                        if (this.mode == 185 || this.mode == 217 || this.mode == 283) {

                            int f = (this.tickCount / 2) % headPart.frameCount;
                            if (this.mode == 217 || this.mode == 283) {
                                f += 2;
                            }

                            headPart.drawFrameByIndex(f, this.posX + this.score * 5,
                                this.posY, this.facing, 3, graphics);

                        } else {

                            headPart.drawFrame((this.tickCount / 2) % headPart.frameCount,
                                this.posX, this.posY, this.facing, 3, graphics);
                        }

                        bodyPart.drawFrame((this.tickCount / 2) % 2, this.targetX,
                            this.targetY, this.facing, 0, graphics);
                    }

                    // Only state 283 stores Movers in bullets here. The other three states of this
                    // case store Particles.
                    if (this.mode != 283) {

                        for (int m = 0; m < bullets.size(); m++) {

                            Particle p;
                            // The attack frames 0 to 2 run over ages 3 to 8, two ticks each. The
                            // death frames 0 to 2 run over ages 0 to 5, so the flash leads the
                            // burst by three ticks.
                            if ((p = (Particle) bullets.get(m)).age >= 3 && (p.age - 3) / 2 < 3) {
                                legPart.drawFrame((p.age - 3) / 2, p.x, p.y, this.facing, 3, graphics);
                            }

                            if (p.age / 2 < 3) {
                                armPart.drawFrame(p.age / 2, p.x, p.y, this.facing, 3, graphics);
                            }
                        }

                    } else {
                        for (int m = 0; m < bullets.size(); m++) {

                            Tween mv = (Tween) bullets.get(m);
                            legPart.drawFrame(mv.age % legPart.frameCount,
                                mv.x, mv.y, this.facing, 33, graphics);
                        }
                    }

                    break;
                }
                case 124:
                case 186:
                case 218: {
                    if (this.tickCount >= 0 && this.tickCount <= 5) {

                        headPart.drawFrame(0, target.posX,
                            target.posY - target.lift, this.facing, 33, graphics);
                    }

                    break;
                }
                case 125:
                case 162:
                case 187: {
                    // target is read without a null check. A null target throws, and the catch
                    // ends this frame's drawing.
                    if (target.targetVisible) {

                        headPart.drawFrame(0, target.posX,
                            target.posY - target.lift, this.facing, 33, graphics);
                    }

                    break;
                }
                case 126:
                case 159:
                case 192: {
                    // Frame 2 is drawn at the boss position once per bullet, so with no bullets it
                    // is not drawn at all.
                    for (int m = 0; m < bullets.size(); m++) {
                        headPart.drawFrame(2, this.posX, this.posY, 0, 3, graphics);
                    }
                    if (target.targetVisible) {

                        bodyPart.drawFrame(0, target.posX,
                            target.posY - target.lift, this.facing, 33, graphics);
                    }

                    break;
                }
                case 127:
                case 193:
                case 225:
                case 302: {
                    // Reads bullets.get(0), so state 302 needs at least one bullet during tickCount 3
                    // to 14. The frame index tickCount / 3 is clamped to the last frame: with 3 frames,
                    // tickCount 14 gives 4, which becomes 2. facing ^ 2 swaps facing 0 and 2.
                    if (this.mode == 302 && this.tickCount > 2 && this.tickCount < 15) {

                        Tween mv;
                        armPart.drawFrame(this.tickCount / 3 < armPart.frameCount ?
                            this.tickCount / 3 : armPart.frameCount - 1,
                            (mv = (Tween) bullets.get(0)).x, mv.y, this.facing ^ 2, 3, graphics);
                    }
                    if (this.tickCount >= 7 && this.tickCount <= 15) {
                        headPart.drawFrame((this.tickCount / 2) % headPart.frameCount,
                            target.posX + (this.score * 40),
                            target.posY - (target.height / 2) - 10, this.facing, 3, graphics);
                    }

                    if (this.tickCount >= 15) {

                        legPart.drawFrame(0, this.posX, this.posY + 50,
                            this.facing, 3, graphics);

                        // The frameTable index wraps with modulo, so this walk loop can run for any
                        // tickCount from 15 on.
                        bodyPart.drawFrame(frameTable[((this.tickCount / 2)) % frameTable.length],
                            this.posX, this.posY, this.facing, 3, graphics);
                    }
                    break;
                }
                case 133: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        // randomSpread adds fresh jitter to each draw, so the sprite shakes even
                        // when the Mover stands still.
                        headPart.drawFrame((mv.hits + ((mv.age / 2))) % headPart.frameCount,
                            mv.x + MathUtil.randomSpread(3), mv.y + (MathUtil.randomSpread(3)),
                            mv.width, 3, graphics);
                    }
                    if (this.tickCount >= 2 && this.tickCount <= 4) {

                        bodyPart.drawFrame(this.tickCount - 7, this.posX + this.score * 17,
                            this.posY, this.facing == 2 ? 0 : 2, 3, graphics);
                    }

                    if (this.tickCount >= 10 && this.tickCount <= 12) {

                        bodyPart.drawFrame(this.tickCount - 15, this.posX + this.score * 17,
                            this.posY, this.facing == 2 ? 0 : 2, 3, graphics);
                    }
                    break;
                }
                case 134:
                case 135: {
                    if (this.armPart != null) {

                        for (int m = 0; m < particles.size(); m++) {

                            Particle p = (Particle) particles.get(m);
                            armPart.drawFrame(1 + (p.age / 2), p.x, p.y, 0, 3, graphics);
                        }
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv;
                        // A tolerance of 1 marks movers drawn from the attack sprite sheet. All
                        // others use the idle animation.
                        if ((mv = (Tween) bullets.get(m)).arriveRadius == 1) {

                            legPart.drawFrameByIndex(mv.hits % legPart.frameCount,
                                mv.x + MathUtil.randomSpread(5), mv.y + MathUtil.randomSpread(5),
                                mv.width, 3, graphics);

                        } else {
                            headPart.drawFrame((mv.hits + (mv.age / 2)) % headPart.frameCount,
                                mv.x + MathUtil.randomSpread(5), mv.y + MathUtil.randomSpread(5),
                                mv.width, 3, graphics);
                        }
                    }

                    if (this.tickCount >= 2 && this.tickCount <= 4) {
                        bodyPart.drawFrame(this.tickCount - 7, this.posX + this.score * 17,
                            this.posY, this.facing == 2 ? 0 : 2, 3, graphics);
                    }
                    if (this.tickCount >= 5 && this.tickCount <= 7) {
                        bodyPart.drawFrame(this.tickCount - 15, this.posX + this.score * 17,
                            this.posY, this.facing == 2 ? 0 : 2, 3, graphics);
                    }

                    if (!isTargetDead(1) && this.tickCount >= 10 && this.tickCount <= 13) {
                        bodyPart.drawFrame(this.tickCount - 15, this.posX + this.score * 17,
                            this.posY - (target.lift), this.facing == 2 ? 0 : 2, 3, graphics);
                    }

                    break;
                }
                case 136: {
                    if (this.tickCount == 4 || this.tickCount == 10 || this.tickCount == 14) {
                        bodyPart.drawFrame(0, target.posX, target.posY, this.facing, 33, graphics);
                    }
                    if (this.tickCount == 1 || this.tickCount == 3 || this.tickCount == 11 || this.tickCount == 13) {
                        headPart.drawFrame(0, target.posX, target.posY, 0, 33, graphics);
                    }
                    break;
                }
                case 137:
                case 138: {
                    if (this.tickCount == 2 || this.tickCount == 13 || this.tickCount == 18) {
                        bodyPart.drawFrame(0, target.posX, target.posY, this.facing, 33, graphics);
                    }
                    if (this.tickCount == 3 || this.tickCount == 12 || this.tickCount == 19) {
                        headPart.drawFrame(0, target.posX, target.posY, 0, 33, graphics);
                    }
                    break;
                }
                case 139: {
                    if (this.tickCount > 2 && this.tickCount < 16) {

                        legPart.drawFrameByIndex(this.reloadTime * legPart.columns + this.tickCount % legPart.columns,
                            this.animTime, this.animFrame, this.facing, 3, graphics);

                        armPart.drawFrame(MathUtil.randomInt(armPart.frameCount),
                            this.animTime, this.animFrame, this.facing, 3, graphics);

                        bodyPart.drawFrame(this.tickCount % bodyPart.frameCount,
                            this.posX, this.posY, 0, 33, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        headPart.drawFrame(mv.age % headPart.frameCount,
                            mv.x, mv.y, 0, 33, graphics);

                        armPart.drawFrame(MathUtil.randomInt(armPart.frameCount),
                            mv.x + MathUtil.randomSpread(10),
                            mv.y - MathUtil.randomInt(10), 0, 33, graphics);
                    }

                    break;
                }
                case 140: {
                    if (this.tickCount > 2 && this.tickCount < 18) {

                        legPart.drawFrameByIndex(this.reloadTime * legPart.columns + this.tickCount % legPart.columns,
                            this.animTime, this.animFrame, this.facing, 3, graphics);

                        armPart.drawFrame(MathUtil.randomInt(armPart.frameCount),
                            this.animTime, this.animFrame, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        sprites[2].drawFrame(mv.age % sprites[2].frameCount,
                            mv.x, mv.y, 0, 3, graphics);
                    }
                    // Sparks are skipped on frames where nextInt(4) returns 0. When drawn,
                    // randomRange decides how many appear, each at a random x to the right of
                    // actor's center.
                    if (this.tickCount >= 32 && this.tickCount <= 36 && !isTargetDead(2)
                        && MathUtil.randomInt(4) != 0) {

                        int count = MathUtil.randomRange(1, 5);
                        for (int m = 0; m < count; m++) {

                            int rx = MathUtil.randomRange(0, 25) + actor.posX;
                            sprites[1].drawFrame(MathUtil.randomInt(sprites[1].frameCount),
                                rx, actor.posY - 70, 0, 0, graphics);
                        }
                    }
                    // sprites[0] shows frame 0 at tickCount 20 to 23, frame 1 at 24 to 27, frame
                    // 2 at 28 to 35, and frame 0 again at 36 to 38.
                    if (this.tickCount >= 20 && this.tickCount <= 38) {

                        if (this.tickCount >= 24 && this.tickCount < 36) {
                            if (this.tickCount < 28) {
                                sprites[0].drawFrame(1, actor.posX,
                                    actor.posY - 60, 0, 33, graphics);

                            } else if (this.tickCount < 36) {
                                sprites[0].drawFrame(2, actor.posX,
                                    actor.posY - 60, 0, 33, graphics);
                            }

                        } else {
                            sprites[0].drawFrame(0, actor.posX,
                                actor.posY - 60, 0, 33, graphics);
                        }
                    }
                    break;
                }
                case 142: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        // Mover coordinates in this state are scaled by 10.
                        headPart.drawFrame((mv.hits + this.tickCount) % headPart.frameCount,
                            mv.x / 10, mv.y / 10, mv.width, 3, graphics);
                    }

                    break;
                }
                case 147: {
                    headPart.drawFrame(5, this.posX, this.posY, this.facing, 3, graphics);

                    break;
                }
                case 149: {
                    int frame;
                    // The frame follows tickCount up to 2 and then holds at 2.
                    if ((frame = this.tickCount) > 2) {
                        frame = 2;
                    }
                    headPart.drawFrame(frame, this.posX, this.posY, this.facing, 3, graphics);

                    break;
                }
                case 151:
                case 152:
                case 153: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        // frame picks a group of three sprite frames, and the first two alternate
                        // every two ticks.
                        headPart.drawFrame(this.spriteIndex * 3 + (this.tickCount / 2) % 2,
                            mv.x, mv.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 154: {
                    headPart.drawFrame(this.tickCount % headPart.frameCount,
                        this.posX, this.posY, this.facing, 3, graphics);
                    break;
                }
                case 155: {
                    if (this.tickCount < 2 || this.tickCount > 5) {
                        headPart.drawFrame(this.tickCount % headPart.frameCount,
                            this.posX + animTime, this.posY, this.facing, 3, graphics);
                    }

                    // During tickCount 2 to 5 the idle sprite is replaced by bodyPart frames 0, 1, 1
                    // and 0, for tickCount 2, 3, 4 and 5.
                    if (this.tickCount < 6 && this.tickCount > 1) {
                        bodyPart.drawFrame((this.tickCount + ((this.tickCount > 3) ? 1 : 0)) % 2,
                            this.posX + animTime, this.posY, 0, 3, graphics);
                    }

                    break;
                }
                case 158:
                case 177: {
                    if (this.tickCount >= 20 && this.tickCount <= 25) {

                        headPart.drawFrame(0, target.posX,
                            target.posY - target.lift, this.facing, 33, graphics);
                    }
                    break;
                }
                case 160: {
                    drawThrow(graphics);

                    break;
                }
                case 161: {
                    drawBanner(graphics);
                    break;
                }
                case 164:
                case 227: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        if ((p = (Particle) bullets.get(m)).facing == 0) {
                            headPart.drawFrame(p.frame, p.x, p.y, this.facing, 3, graphics);

                        } else {
                            bodyPart.drawFrame(p.frame, p.x, p.y, this.facing, 3, graphics);
                        }
                    }

                    break;
                }
                case 165:
                case 166: {
                    int frame;
                    // Shown for 4 of every 12 ticks: (tickCount / 2) % 6 is 0 or 1 for tickCount 0 to 3, 12
                    // to 15, and so on.
                    if ((frame = (this.tickCount / 2) % 6) < 2) {
                        headPart.drawFrame(frame, this.posX, this.posY, this.facing, 33, graphics);
                    }
                    break;
                }
                case 167: {
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        legPart.drawFrame(p.frame, p.x, p.y, 0, 33, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        armPart.drawFrameByIndex(p.age / 3, p.x, p.y, 0, 33, graphics);
                    }

                    if (this.tickCount >= 4 && this.tickCount <= 5) {

                        // At tickCount 4 the full height is drawn, and at tickCount 5 half of it. The divisor
                        // is tickCount - 3, which is never zero inside this window.
                        graphics.drawRegion(weaponPart.getImage(), 0, 0, weaponPart.frameWidth,
                            weaponPart.frameHeight / (this.tickCount - 3), 0, this.targetX, this.targetY, 33);
                    }

                    if (this.tickCount > 4) {

                        // Over the last ticks, the frame counts down to 0 at tickCount == durationTicks: tickCount
                        // durationTicks - 3, durationTicks - 2 and durationTicks - 1 show frames 3, 2 and 1. Before that,
                        // frame 3 is held, so the switch from one branch to the other has no jump.
                        if (this.tickCount > this.durationTicks - 4) {

                            legPart.drawFrame(this.durationTicks - this.tickCount,
                                this.targetX, this.targetY, 0, 33, graphics);

                        } else {

                            legPart.drawFrame(3, this.targetX, this.targetY, 0, 33, graphics);
                        }
                    }

                    if (this.tickCount < 8) {
                        bodyPart.drawFrame(this.tickCount / 2, this.targetX, this.targetY, 0, 33, graphics);
                    }

                    break;
                }
                case 168: {
                    if (this.tickCount < 12) {

                        // Rows 0 to 5 are read over tickCount 0 to 11, two ticks each. When the live
                        // target's stance is 2, the x offset is negated and facing 2 is used to
                        // mirror the sprite.
                        int xo = this.trailPoints[this.tickCount / 2][1];
                        int yo = this.trailPoints[this.tickCount / 2][2];
                        int ff = 0;
                        if (!isTargetDead(1) && target.direction == 2) {

                            ff = 2;
                            xo = -this.trailPoints[this.tickCount / 2][1];
                        }
                        headPart.drawFrameByIndex((this.tickCount / 2) % headPart.frameCount,
                            this.posX + xo, this.posY + yo, ff, 3, graphics);
                    }

                    break;
                }
                case 169:
                case 237: {
                    if (this.tickCount <= 20 && !isTargetDead(1)) {
                        weaponPart.drawFrame(MathUtil.randomInt(weaponPart.frameCount),
                            target.posX, target.posY - (target.height / 2) + 3, 0, 3, graphics);
                    }

                    // odd-indexed particles are drawn behind the column
                    for (int m = 0; m < particles.size(); m++) {

                        if (m % 2 == 1) {

                            // Odd-indexed particles are drawn here, before the column. The even
                            // ones are drawn after it in the loop further down, so the particles
                            // sit on both sides of the beam in depth.
                            Particle p = (Particle) particles.get(m);

                            // Animates on the global tick, not on tickCount, so the phase is shared
                            // across entities. Particle coordinates are scaled by 10. With columns
                            // 4 and tick 7, the column is 7 / 2 % 4 = 3.
                            bodyPart.drawFrameByIndex(p.frame * bodyPart.columns
                                    + GameState.frameCount / 2 % bodyPart.columns,
                                p.x / 10, p.y / 10, 0, 3, graphics);

                            // Four copies are stacked 73 pixels apart going up. Each copy picks a
                            // random facing of 0 or 2 every frame.
                            for (int copy = 0; copy < 4; copy++) {

                                headPart.drawFrameByIndex(p.frame * headPart.columns,
                                    p.x / 10, (p.y / 10) - copy * 73,
                                    MathUtil.randomInt(2) == 0 ? 0 : 2, 33, graphics);
                            }
                        }
                    }
                    if (this.tickCount > 16) {
                        // shimmer is 0 or 2 on alternate ticks. The three inner bars move right by shimmer
                        // and shrink by 2 * shimmer, so they narrow while staying centred. With shimmer = 2,
                        // the bar from posX - 10 with width 20 becomes one from posX - 8 with
                        // width 16.
                        int shimmer = (GameState.frameCount) % 2 << 1;
                        // The base sprite is drawn only when targetY is 0. A non-zero targetY
                        // raises the whole column by that many pixels.
                        if (targetY == 0) {
                            armPart.drawFrameByIndex(GameState.frameCount / 3 % armPart.frameCount,
                                this.posX, this.posY + 7, 0, 3, graphics);
                        }
                        graphics.setColor(-16369695);
                        // Each bar is 360 pixels tall, from posY - 350 - targetY down to 10 pixels
                        // below posY - targetY. The outer bar spans posX - 16 to posX + 16.
                        graphics.fillRect(this.posX - 20 + 4, this.posY - 350 - targetY, 32, 360);

                        graphics.setColor(-16745233);
                        graphics.fillRect(this.posX - 18 + 4, this.posY - 350 - targetY, 28, 360);

                        graphics.setColor(-5116164);
                        graphics.fillRect(this.posX - 16 + 4, this.posY - 350 - targetY, 24, 360);

                        graphics.setColor(-16745233);
                        graphics.fillRect(this.posX - 14 + 4 + shimmer, this.posY - 350 - targetY, 20 - (shimmer << 1), 360);

                        graphics.setColor(-5116164);
                        graphics.fillRect(this.posX - 12 + 4 + shimmer, this.posY - 350 - targetY, 16 - (shimmer << 1), 360);

                        graphics.setColor(-262402);
                        graphics.fillRect(this.posX - 10 + 4 + shimmer, this.posY - 350 - targetY, 12 - (shimmer << 1), 360);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        legPart.drawFrame(p.age / 2, p.x, p.y, 0, 3, graphics);
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        if (m % 2 == 0) {

                            Particle p = (Particle) particles.get(m);

                            bodyPart.drawFrameByIndex(p.frame * bodyPart.columns +
                                    (GameState.frameCount) / 2 % bodyPart.columns,
                                p.x / 10, p.y / 10, 0, 3, graphics);

                            for (int copy = 0; copy < 4; copy++) {

                                headPart.drawFrameByIndex(p.frame * headPart.columns,
                                    p.x / 10, (p.y / 10) - copy * 73,
                                    MathUtil.randomInt(2) == 0 ? 0 : 2, 33, graphics);
                            }
                        }
                    }

                    break;
                }
                case 170:
                case 238: {
                    if (this.tickCount <= 20 && !isTargetDead(1)) {

                        weaponPart.drawFrame(MathUtil.randomInt(weaponPart.frameCount),
                            target.posX, target.posY - (target.height / 2) + 3, 0, 3, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        int flip = 0;
                        if (this.facing == 2) {
                            flip = 2;
                        }

                        // Until moves reaches radius, the mover is drawn as a sprite row. For the
                        // next 8 moves, a cropped image of height tolerance is drawn. Both skip
                        // every move where moves % 5 == 2, which makes it flicker.
                        if (mv.age >= mv.height) {

                            if (headPart.getImage() != null && mv.age % 5 != 2
                                && mv.age < mv.height + 8) {

                                graphics.drawRegion(headPart.getImage(),
                                    mv.bottom * headPart.frameWidth,
                                    mv.hits * headPart.frameHeight, headPart.frameWidth,
                                    mv.arriveRadius, flip, mv.x, mv.y, 33);
                            }

                        } else if (mv.age % 5 != 2) {

                            headPart.drawFrameByIndex(mv.bottom * headPart.columns + mv.hits,
                                mv.x, mv.y, flip, 3, graphics);
                        }
                    }

                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);

                        armPart.drawFrameByIndex(p.frame * armPart.columns +
                                (GameState.frameCount) / 2 % armPart.columns,
                            p.x / 10, p.y / 10, 0, 3, graphics);

                        for (int copy = 0; copy < 4; copy++) {

                            legPart.drawFrameByIndex(p.frame * legPart.columns,
                                p.x / 10, (p.y / 10) - copy * 73,
                                MathUtil.randomInt(2) == 0 ? 0 : 2, 33, graphics);
                        }
                    }
                    break;
                }
                case 171:
                case 239: {
                    if (this.tickCount < 20 && !isTargetDead(1)) {
                        if (this.tickCount <= 8 || this.tickCount >= 13) {
                            armPart.drawFrame((this.tickCount / 2) % armPart.frameCount,
                                target.posX, target.posY + target.lift, this.facing, 33, graphics);
                        }
                    }

                    // particles behind the column
                    for (int m = bullets.size() - 1; m >= 0; m--) {

                        Particle p;

                        // Split by kind and variant: kind 0 with variant 2 or more, and kind 1
                        // with variant 3, go behind the column. The loop after the column draws
                        // the rest, so each kind 0 or kind 1 bullet is drawn exactly once and
                        // other kinds are never drawn.
                        if ((p = (Particle) bullets.get(m)).frame == 0 && p.variant >= 2) {

                            headPart.drawFrame((p.age / 2) % headPart.frameCount,
                                p.x / 1000, p.y / 1000, 0, 33, graphics);

                        } else if (p.frame == 1 && p.variant == 3) {

                            bodyPart.drawFrame((p.age / 2) % bodyPart.frameCount,
                                p.x / 1000, p.y / 1000, 0, 33, graphics);
                        }
                    }

                    if (this.tickCount > 6 && this.tickCount < this.durationTicks) {

                        // Same shimmer as the tall column, but this column's height is targetY and
                        // it rises from posY.
                        int shimmer = (GameState.frameCount) % 2 << 1;
                        legPart.drawFrame(GameState.frameCount / 3 % legPart.frameCount,
                            this.posX, this.posY - 3, 0, 3, graphics);
                        graphics.setColor(-54784);
                        graphics.fillRect(this.posX - 20 + 4, this.posY - targetY, 32, targetY);

                        graphics.setColor(-31744);
                        graphics.fillRect(this.posX - 18 + 4, this.posY - targetY, 28, targetY);

                        graphics.setColor(-12032);
                        graphics.fillRect(this.posX - 16 + 4, this.posY - targetY, 24, targetY);

                        graphics.setColor(-31744);
                        graphics.fillRect(this.posX - 14 + 4 + shimmer, this.posY - targetY, 20 - (shimmer << 1), targetY);

                        graphics.setColor(-12032);
                        graphics.fillRect(this.posX - 12 + 4 + shimmer, this.posY - targetY, 16 - (shimmer << 1), targetY);

                        graphics.setColor(-131);
                        graphics.fillRect(this.posX - 10 + 4 + shimmer, this.posY - targetY, 12 - (shimmer << 1), targetY);
                    }

                    // particles in front of the column
                    for (int m = bullets.size() - 1; m >= 0; m--) {

                        Particle p;

                        if ((p = (Particle) bullets.get(m)).frame == 0 && p.variant < 2) {

                            headPart.drawFrame((p.age / 2) % headPart.frameCount,
                                p.x / 1000, p.y / 1000, 0, 33, graphics);

                        } else if (p.frame == 1 && p.variant != 3) {

                            bodyPart.drawFrame((p.age / 2) % bodyPart.frameCount,
                                p.x / 1000, p.y / 1000, 0, 33, graphics);
                        }
                    }
                    break;
                }
                case 172:
                case 240: {
                    if (this.tickCount < 20 && !isTargetDead(1)
                        && (this.tickCount <= 8 || this.tickCount >= 13)) {
                        headPart.drawFrame((this.tickCount / 2) % headPart.frameCount,
                            target.posX, target.posY + target.lift, this.facing, 33, graphics);
                    }
                    break;
                }
                case 173: {
                    drawSprites(graphics);

                    break;
                }
                case 174: {
                    if (this.tickCount >= 4 && this.tickCount <= this.durationTicks && !isTargetDead(1)) {
                        int f;
                        // Frame 0 at tickCount 4 to 5, then frame 1. It is placed 36 pixels per
                        // score beside the target, with the target's facing.
                        if (this.tickCount < 6) {
                            f = 0;
                        } else {
                            f = 1;
                        }
                        headPart.drawFrame(f,
                            target.posX + this.score * 36,
                            target.posY - 25, target.direction, 3, graphics);
                    }
                    break;
                }
                case 175: {
                    drawTrail(graphics);
                    break;
                }
                case 178: {
                    drawIndicators(graphics);
                    break;
                }
                case 179:
                case 241: {
                    if (this.tickCount > 0 && this.tickCount <= 2 || this.tickCount >= 24 && this.tickCount <= 25) {
                        headPart.drawFrame(0, this.posX + this.score * 5,
                            this.posY, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p;
                        if ((p = (Particle) particles.get(m)).frame == 0) {
                            if (this.spriteIndex == 1) {
                                weaponPart.drawFrameByIndex((p.age / 2) % weaponPart.frameCount,
                                    p.x, p.y, p.facing, 3, graphics);

                            } else {
                                bodyPart.drawFrameByIndex((p.age + p.frame) % bodyPart.frameCount,
                                    p.x, p.y, p.facing, 3, graphics);
                            }
                        }
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        if (this.spriteIndex == 1) {
                            bodyPart.drawFrame(p.age % bodyPart.frameCount,
                                p.x, p.y, p.facing, 3, graphics);

                            armPart.drawFrame(0, p.x, p.y + 60, p.facing, 3, graphics);

                            if (p.age % 2 == 0) {

                                legPart.drawFrameByIndex(gravity * legPart.columns +
                                    ((p.age / 3)) % legPart.columns, p.x + this.score * 10,
                                    p.y + 5, p.facing, 3, graphics);
                            }

                        } else {
                            bodyPart.drawFrameByIndex(p.age % bodyPart.frameCount,
                                p.x, p.y, p.facing, 3, graphics);
                        }
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p;
                        // kind 1 particles are drawn after the bullets so they appear in front of
                        // them, and only when frame is 1. kind 0 was drawn before the bullets.
                        if ((p = (Particle) particles.get(m)).frame == 1 && this.spriteIndex == 1) {

                            weaponPart.drawFrameByIndex((p.age / 2) % weaponPart.frameCount,
                                p.x, p.y, p.facing, 3, graphics);
                        }
                    }

                    break;
                }
                case 195: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        for (int copy = 0; copy < 4; copy++) {

                            // Four copies are drawn starting 73 pixels above the point and 73
                            // apart. nextInt(2) << 1 gives a random facing of 0 or 2.
                            headPart.drawFrame(0, p.x / 10, p.y / 10 - 73 - copy * 73,
                                MathUtil.randomInt(2) << 1, 0, graphics);
                        }

                        bodyPart.drawFrame((p.age / 2) % bodyPart.frameCount, (p.x / 10) + 15,
                            (p.y / 10) + 4, MathUtil.randomInt(2) << 1, 33, graphics);
                    }
                    break;
                }
                case 196: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        headPart.drawFrame(p.age % headPart.frameCount, p.x, p.y, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);

                        if (p.frame == 0) {

                            legPart.drawFrame(p.age % legPart.frameCount,
                                p.x, p.y, this.facing, 3, graphics);

                        } else {

                            bodyPart.drawFrame((p.age / 2) % bodyPart.frameCount,
                                p.x - 50, p.y - 50, 0, 0, graphics);

                            bodyPart.drawFrame((p.age / 2) % bodyPart.frameCount,
                                p.x, p.y - 50, 2, 0, graphics);
                        }
                    }

                    break;
                }
                case 197: {
                    // beam grows with tickCount up to 76 pixels
                    int bw = 30 + ((this.tickCount / 2)) * 15;
                    int shiftX = 0;
                    if (bw > 76) {
                        bw = 76;
                    }
                    // With facing 0 the beam is moved left by its own width, so it ends at posX
                    // instead of starting there.
                    if (this.facing == 0) {
                        shiftX = bw;
                    }
                    if (headPart.getImage() != null) {
                        graphics.drawRegion(headPart.getImage(), 0, 0, bw, 27, this.facing,
                            this.posX - shiftX, this.posY - 13, 0);
                    }

                    break;
                }
                case 198: {
                    if (this.tickCount < 8) {
                        headPart.drawFrame(this.tickCount / 4, this.posX, this.posY, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        headPart.drawFrame(mv.hits, mv.x, mv.y, 0, 3, graphics);
                    }

                    break;
                }
                case 199: {
                    if (!isTargetDead(1) && target.targetVisible) {
                        headPart.drawFrame(0, this.posX, this.posY, this.facing, 33, graphics);
                    }

                    break;
                }
                case 200: {
                    if (this.tickCount < 20) {

                        // (tickCount % 4) / 2 * 3 is 0 or 3, so the sprite bobs between posY + 2 and
                        // posY - 1 every two ticks.
                        bodyPart.drawFrame((this.tickCount / 2) % bodyPart.frameCount,
                            this.posX + 4 * this.score,
                            this.posY - (this.tickCount % 4) / 2 * 3 + 2, this.facing, 3, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        headPart.drawFrame((mv.hits + mv.age) % headPart.frameCount,
                            mv.x, mv.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 202: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        headPart.drawFrame((mv.age / 2) % 2, mv.x, mv.y, 0, 3, graphics);
                    }

                    if (!isTargetDead(1)) {
                        // tickCount 0 to 9 play frames 0 to 4 above the target's head. tickCount 10 to 11
                        // show frame 2 beside it, 20 pixels per score.
                        if (this.tickCount < 10) {
                            headPart.drawFrame(this.tickCount / 2, this.posX,
                                target.posY - target.height - 15, 0, 3, graphics);

                        } else if (this.tickCount < 12) {
                            headPart.drawFrame(2, this.posX + this.score * 20,
                                target.posY - (target.height / 2) - 20, 0, 3, graphics);
                        }
                    }

                    break;
                }
                case 203: {
                    if (!isTargetDead(1) && target.targetVisible) {
                        headPart.drawFrame(0, this.posX, this.posY, this.facing, 33, graphics);
                    }

                    break;
                }
                case 204: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        bodyPart.drawFrame((p = (Particle) bullets.get(m)).age % bodyPart.frameCount,
                            p.x, p.y, p.facing, 3, graphics);

                        legPart.drawFrame(0, p.x, p.y + 60, p.facing, 3, graphics);
                    }

                    break;
                }
                case 205: {
                    if (this.tickCount > 10 && this.tickCount <= this.durationTicks) {

                        // targetX and targetY are stored scaled by 1000 in this state and added as
                        // offsets to the boss position.
                        headPart.drawFrame(0, this.posX + (targetX / 1000),
                            this.posY + (targetY / 1000), 0, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        headPart.drawFrame(1 + (p.age / 3), p.x, p.y, 0, 3, graphics);
                    }

                    break;
                }
                case 206: {
                    if (this.tickCount < turn) {
                        drawPart(graphics, headPart, this.spriteIndex, this.posX, this.posY);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        bodyPart.drawFrame((p.age / 2) % bodyPart.frameCount,
                            p.x, p.y, 0, 3, graphics);
                    }
                    break;
                }
                case 207: {
                    if (this.tickCount < turn) {
                        headPart.drawFrame(3, this.posX, this.posY, 0, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        bodyPart.drawFrame((p = (Particle) bullets.get(m)).age / 2 % bodyPart.frameCount,
                            p.x, p.y, 0, 3, graphics);
                    }
                    break;
                }
                case 208:

                    drawBackdrop(graphics);

                    break;

                case 209:
                case 242: {
                    // Only state 242 draws the target's overlay, mirrored and shifted 120 pixels
                    // per score, for its first 11 ticks.
                    if (mode == 242 && target != null && tickCount < 11) {
                        target.drawActor(graphics, target.posX + score * 120,
                            target.posY, target.frame, target.direction == 0 ? 2 : 0, true);
                    }
                    if (this.spriteIndex == 1) {
                        for (int m = 0; m < bullets.size(); m++) {
                            Particle pb = (Particle) bullets.get(m);
                            // Both bodyPart and its frames are checked before the random row is
                            // drawn, so the bullet row below still draws without them.
                            if (this.bodyPart != null && this.bodyPart.image != null) {
                                this.bodyPart.drawFrameByIndex(MathUtil.randomInt(this.bodyPart.columns),
                                    pb.x, pb.y, 0, 3, graphics);
                            }
                            this.headPart.drawFrameByIndex(6 + pb.frame, pb.x, pb.y, 0, 3, graphics);
                        }
                    } else {
                        for (int m = 0; m < this.bullets.size(); m++) {
                            Particle pb = (Particle) this.bullets.get(m);
                            this.headPart.drawFrameByIndex(6 + pb.frame, pb.x, pb.y, 0, 3, graphics);
                        }
                    }
                    if (this.tickCount < this.durationTicks) {
                        // Indexes frameTable by tickCount while tickCount < durationTicks, so frameTable needs at least durationTicks
                        // entries.
                        this.headPart.drawFrameByIndex(6 + this.frameTable[this.tickCount],
                            this.posX, this.posY, this.facing, 3, graphics);
                    }
                    break;
                }
                case 210:
                case 243: {
                    drawHud(graphics);

                    break;
                }
                case 211:
                case 244: {
                    drawObstacles(graphics);

                    break;
                }
                case 212:
                case 271:
                case 274:
                case 275: {
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        headPart.drawFrame(p.age % headPart.frameCount, p.x, p.y, 0, 3, graphics);
                    }

                    break;
                }
                case 219:
                case 292: {
                    if (this.tickCount == 4) {
                        bodyPart.drawFrame(0, this.posX, this.posY, this.facing, 3, graphics);
                    }

                    if (this.tickCount == 24) {
                        bodyPart.drawFrame(0, this.targetX, this.targetY, this.facing, 33, graphics);
                    }

                    // A negative entry in frameTable marks a tick with no frame. tickCount must stay below
                    // frameTable.length.
                    if (frameTable[this.tickCount] >= 0) {
                        headPart.drawFrame(frameTable[this.tickCount], this.posX, this.posY + 5,
                            this.facing, 33, graphics);
                    }

                    break;
                }
                case 224: {
                    if (this.tickCount == 1 || this.tickCount == 15) {
                        headPart.drawFrame(0, this.posX, this.posY, 0, 33, graphics);
                    }
                    if (target.targetVisible) {
                        // Each row of trailPoints serves two ticks. Java division truncates toward
                        // zero, so tickCount 1 to 3 use row 0 and tickCount 4 to 5 use row 1.
                        bodyPart.drawFrame((this.tickCount / 2) % bodyPart.frameCount,
                            this.posX + trailPoints[(this.tickCount - 2) / 2][0],
                            this.posY + trailPoints[(this.tickCount - 2) / 2][1],
                            this.facing, 33, graphics);
                    }
                    break;
                }
                case 228:
                case 259:
                case 260:
                case 261: {
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        legPart.drawFrameOffset(p.age, p.x, p.y, 0, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        headPart.drawFrameOffset(p.frame, p.x, p.y, 0, 33, graphics);
                    }

                    if (!isTargetDead(1) && this.tickCount >= 4 && this.tickCount <= 12) {

                        bodyPart.drawFrameOffset(this.tickCount % bodyPart.columns,
                            target.posX - this.score * 20,
                            target.posY - target.lift - 15, target.direction, 3, graphics);
                    }

                    break;
                }
                // Draws nothing in this state.
                case 233: {
                    break;
                }
                case 245:
                case 251: {
                    // The length check keeps tickCount - 8 inside trailPoints. Column 0 is the sprite
                    // row, column 1 plus 20 is the x offset scaled by score, and column 2
                    // lifts the sprite.
                    if (!isTargetDead(1) && this.tickCount >= 8 && this.tickCount <= 19 && this.tickCount - 8 < trailPoints.length) {

                        headPart.drawFrameByIndex(trailPoints[this.tickCount - 8][0],
                            target.posX + this.score * (trailPoints[this.tickCount - 8][1] + 20),
                            target.posY - (target.height / 2) - trailPoints[this.tickCount - 8][2]
                                - target.lift, target.direction, 3, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        bodyPart.drawFrame((p = (Particle) bullets.get(m)).age / 2 % bodyPart.frameCount,
                            p.x, p.y, p.facing, 3, graphics);
                    }

                    break;
                }
                case 246:
                case 253: {
                    // Between tickCount 10 and durationTicks - 4, the sprite is shown two ticks out of every
                    // three.
                    if (this.tickCount >= 10 && this.tickCount <= this.durationTicks - 4 && this.tickCount % 3 != 2) {
                        bodyPart.drawFrame((this.tickCount / 2) % bodyPart.frameCount,
                            this.posX, this.posY + 3, this.facing, 3, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        if ((p = (Particle) bullets.get(m)).frame == 0) {

                            headPart.drawFrame(0, p.x, p.y, 0, 3, graphics);

                        } else if (p.frame == 1) {

                            if (headPart.getImage() != null) {
                                graphics.drawRegion(headPart.getImage(), 0, 0, headPart.frameWidth,
                                    headPart.frameHeight - p.facing, 0, p.x, p.y, 33);
                            }

                        } else if (p.frame == 2 || p.frame == 3) {

                            if (headPart.getImage() != null) {
                                // kind 2 and kind 3 read the strips one and two heights down the
                                // image. All kinds shorten the strip by p.facing, as kind 1 does.
                                graphics.drawRegion(headPart.getImage(), 0,
                                    (p.frame - 1) * (headPart.frameHeight), headPart.frameWidth,
                                    headPart.frameHeight - p.facing, 0, p.x, p.y, 33);
                            }
                        }
                    }
                    break;
                }
                case 247:
                case 254: {
                    if (this.tickCount >= 5 && this.tickCount <= 7) {
                        if (headPart.getImage() != null) {
                            // The drawn width grows a quarter per tick. With a width of 80, tickCount
                            // 5, 6 and 7 show 20, 40 and 60 pixels.
                            graphics.drawRegion(headPart.getImage(), 0, 0,
                                headPart.frameWidth / 4 * (this.tickCount - 4), headPart.frameHeight,
                                this.facing, this.posX, this.posY, 3);
                        }
                        if (!isTargetDead(1)) {
                            legPart.drawFrame(0, this.posX - this.score * 10,
                                target.posY - target.height + 10, this.facing, 3, graphics);
                        }
                    }
                    if (this.tickCount == 7 || this.tickCount == 8 || this.tickCount == 14 || this.tickCount == 15) {

                        headPart.drawFrame((this.tickCount / 2) % headPart.frameCount,
                            this.posX - this.score * 14, this.posY, this.facing, 3, graphics);

                        if (!isTargetDead(1)) {
                            legPart.drawFrame(0, this.posX - this.score * 10,
                                target.posY - target.height + 10, this.facing, 3, graphics);
                        }
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        if (this.mode == 254 && MathUtil.randomInt(2) == 0) {
                            // Mover coordinates here are scaled by 10. Only state 254 adds the
                            // random sparks on either side.
                            armPart.drawFrame(MathUtil.randomInt(5),
                                mv.x / 10 + (MathUtil.randomSpread(5)) + this.score * 5,
                                (mv.y / 10) - 8, mv.kind, 3, graphics);
                        }
                        headPart.drawFrame((mv.age / 2) % headPart.frameCount,
                            mv.x / 10, mv.y / 10, mv.kind, 3, graphics);

                        if (this.mode == 254 && MathUtil.randomInt(2) == 0) {
                            armPart.drawFrame(MathUtil.randomInt(5),
                                mv.x / 10 + (MathUtil.randomSpread(5)) + this.score * 20,
                                (mv.y / 10) - 8, mv.kind, 3, graphics);
                        }
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p;

                        // A lifetime of 5 selects the death animation. Any other lifetime uses
                        // bodyPart.
                        if ((p = (Particle) particles.get(m)).lifetime == 5) {
                            armPart.drawFrame(p.age % armPart.frameCount,
                                p.x, p.y, 0, 3, graphics);

                        } else {
                            bodyPart.drawFrame(p.age % bodyPart.frameCount,
                                p.x, p.y, 0, 3, graphics);
                        }
                    }

                    break;
                }
                case 248:
                case 255: {
                    if (!isTargetDead(1)) {

                        if (this.tickCount == 5 || this.tickCount == 6 || this.tickCount == 10
                            || this.tickCount == 11 || this.tickCount == 14) {

                            bodyPart.drawFrame(0, target.posX,
                                target.posY - target.lift, 0, 33, graphics);
                        }

                        if (this.tickCount >= 15 && this.tickCount <= 19) {

                            headPart.drawFrame((this.tickCount / 2) % headPart.frameCount,
                                target.posX,
                                target.posY - target.lift, 0, 33, graphics);
                        }
                    }

                    break;
                }
                case 249:
                case 252: {
                    if (!isTargetDead(1)
                        && (this.tickCount == 6 || this.tickCount == 8 || this.tickCount == 19 || this.tickCount == 21)) {

                        legPart.drawFrame(0, target.posX, target.posY, 0, 33, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        // row wraps around trailPoints, and kind shifts where each particle starts
                        // in it, so neighbours do not pose in step. p.rise lifts both sprites
                        // together.
                        int row = ((p = (Particle) bullets.get(m)).age + p.frame) % trailPoints.length;

                        bodyPart.drawFrameByIndex(p.age % bodyPart.frameCount,
                            p.x, p.y - p.lift, p.facing, 3, graphics);

                        headPart.drawFrameByIndex(trailPoints[row][0],
                            p.x + (p.variant) * (trailPoints[row][1] + 20),
                            p.y - trailPoints[row][2] - p.lift, p.facing, 3, graphics);
                    }

                    break;
                }
                case 250: {
                    drawShots(graphics);

                    break;
                }
                case 266: {
                    for (int m = 0; m < bullets.size(); m++) {
                        // Bullets appear one after another, four ticks apart: bullet 0 after tickCount
                        // 3, bullet 1 after tickCount 7, bullet 2 after tickCount 11.
                        if (this.tickCount > (3 + (m << 2))) {

                            Tween mv;
                            int flip = 0;
                            if (this.facing == 2) {
                                flip = 2;
                            }
                            headPart.drawFrame(0, (mv = (Tween) bullets.get(m)).x, mv.y, flip, 3, graphics);
                        }
                    }
                    break;
                }
                case 267: {
                    if (this.tickCount > 2) {

                        for (int m = 0; m < bullets.size(); m++) {

                            Tween mv = (Tween) bullets.get(m);
                            int flip = 0;
                            if (this.facing == 2) {
                                flip = 2;
                            }

                            headPart.drawFrame(0, mv.x, mv.y - 5, flip, 3, graphics);
                        }
                    }
                    break;
                }
                case 268: {
                    if (this.tickCount >= 2 && this.tickCount <= 11 || this.tickCount >= 16 && this.tickCount <= 25) {

                        headPart.drawFrame(GameState.frameCount % 2, this.targetX, this.posY + 3, 0, 3, graphics);
                    }

                    break;
                }
                case 269: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        headPart.drawFrame((GameState.frameCount) % 2, p.x, p.y, this.facing, 3, graphics);
                    }

                    break;
                }
                case 276:
                case 277: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv = (Tween) bullets.get(m);
                        headPart.drawFrame((mv.hits + mv.age) % headPart.frameCount,
                            mv.x, mv.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 278:
                case 279: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        // Positions are offsets from actor's center and the boss's y. The row
                        // is kind plus 5 per facing step.
                        headPart.drawFrameByIndex(p.frame + p.facing * 5,
                            actor.posX + p.x, this.posY + p.y, 0, 3, graphics);
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        // Particles use 4 rows per facing step, against 5 for bullets above.
                        bodyPart.drawFrameByIndex(p.frame + (p.facing << 2),
                            actor.posX + p.x, this.posY + p.y, 0, 3, graphics);
                    }

                    break;
                }
                case 280: {
                    bodyPart.drawFrame(this.tickCount % bodyPart.frameCount,
                        this.posX, this.posY, 0, 3, graphics);

                    headPart.drawFrame(0, this.offsetX, this.offsetY, 0, 3, graphics);

                    break;
                }
                case 281: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Tween mv;
                        int h;
                        if ((h = (mv = (Tween) bullets.get(m)).age
                            * headPart.frameHeight / 3 + headPart.frameHeight / 3) > headPart.frameHeight) {
                            h = headPart.frameHeight;
                        }
                        if (headPart.getImage() != null) {

                            graphics.drawRegion(headPart.getImage(), 0,
                                headPart.frameHeight - h + (mv.age % headPart.frameCount) * headPart.frameHeight,
                                headPart.frameWidth, h, 0, mv.x, mv.y, 33);
                        }
                    }

                    for (int m = 0; m < particles.size(); m++) {

                        // The flashes start later than the bullets in state 266: particle 0 after
                        // tickCount 8, then one more every 4 ticks.
                        if (this.tickCount > (8 + (m << 2))) {

                            Tween mv;
                            int flip = 0;
                            if (this.facing == 2) {
                                flip = 2;
                            }
                            legPart.drawFrame(this.tickCount % legPart.frameCount,
                                (mv = (Tween) particles.get(m)).x, mv.y, flip, 3, graphics);
                        }
                    }
                    break;
                }
                case 282: {
                    if (this.tickCount > 12 && this.tickCount < 15) {

                        headPart.drawFrame(this.tickCount - 13, target.posX, target.posY - 10, this.facing, 33, graphics);

                    } else if (this.tickCount > 22 && this.tickCount < 25) {

                        headPart.drawFrame(this.tickCount - 23, target.posX, target.posY - 10, this.facing, 33, graphics);

                    } else if (this.tickCount > 28 && this.tickCount < 31) {

                        headPart.drawFrame(this.tickCount - 29, target.posX, target.posY - 10, this.facing, 33, graphics);

                    } else if (this.tickCount > 34 && this.tickCount < 37) {

                        headPart.drawFrame(this.tickCount - 35, target.posX, target.posY - 10, this.facing, 33, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        int transform;
                        Particle p = (Particle) bullets.get(m);

                        transform = p.facing;
                        int v = p.frame;

                        if (p.frame == 2) {

                            transform = 5;

                        } else if (p.frame == 3) {

                            v = 2;
                        }

                        bodyPart.drawFrame(v, p.x, p.y, transform, 3, graphics);
                    }

                    break;
                }
                case 291: {
                    if (this.tickCount == 4) {
                        bodyPart.drawFrame(0, this.targetX, this.targetY, this.facing, 33, graphics);
                    }

                    if (frameTable[this.tickCount] >= 0) {

                        headPart.drawFrame(frameTable[this.tickCount],
                            actor.posX - this.score * 30, actor.posY + 5, this.facing, 33, graphics);
                    }

                    break;
                }
                case 301: {
                    if (this.tickCount == 1 || this.tickCount == 15) {
                        headPart.drawFrame(0, this.posX, this.posY, 0, 33, graphics);
                    }

                    if (target.targetVisible) {
                        bodyPart.drawFrame((this.tickCount / 2) % bodyPart.frameCount,
                            this.posX + trailPoints[(this.tickCount - 2) / 2][0],
                            this.posY + trailPoints[(this.tickCount - 2) / 2][1],
                            this.facing, 33, graphics);
                    }

                    for (int m = 0; m < particles.size(); m++) {

                        // Particle 0 shows from tickCount 1, and each later one 4 ticks after the one
                        // before. The flip is the reverse of state 281: facing 0 gets 2.
                        if (this.tickCount > (m << 2)) {

                            Tween mv;
                            int flip = 0;
                            if (this.facing == 0) {
                                flip = 2;
                            }
                            legPart.drawFrame(this.tickCount % legPart.frameCount,
                                (mv = (Tween) particles.get(m)).x, mv.y, flip, 3, graphics);
                        }
                    }

                    break;
                }
                case 303:
                case 503: {
                    if (this.tickCount >= 10 && this.tickCount <= this.durationTicks) {

                        drawPart(graphics, headPart, this.spriteIndex, this.posX, this.posY);
                        // The side movers are missing when the target was dead at tick 10.
                        if (startMover != null) {
                            drawPart(graphics, headPart, frame0, startMover.x, startMover.y);
                            drawPart(graphics, headPart, holdTicks, endMover.x, endMover.y);
                        }
                    }

                    break;
                }
                case 401: {
                    break;
                }
                case 402: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        if ((p = (Particle) bullets.get(m)).frame != 0) {

                            int frame;
                            if (p.age < p.lifetime - 3) {
                                frame = (p.age + p.variant) % 3;
                            } else {
                                frame = headPart.columns - (p.lifetime - p.age);
                            }
                            headPart.drawFrameOffset(frame, p.x / 1000, p.y / 1000, 0, 3, graphics);
                        }
                    }

                    break;
                }
                case 471: {
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p;
                        headPart.drawFrame((p = (Particle) particles.get(m)).age % headPart.frameCount,
                            p.x, p.y, 0, 3, graphics);
                    }

                    break;
                }
                case 472: {
                    drawBurstAll(graphics);

                    break;
                }
                case 473: {
                    drawSummonsFacing(graphics);

                    break;
                }
                case 481: {
                    for (int m = 0; m < bullets.size(); m++) {
                        int bh;
                        Tween mv;
                        // Same reveal as the three-step case above, but in frameCount steps. With
                        // a height of 40 and 4 frames, moves 0 to 3 give 10, 20, 30 and 40.
                        if ((bh = (mv = (Tween) bullets.get(m)).age
                            * headPart.frameHeight / headPart.frameCount
                            + headPart.frameHeight / headPart.frameCount) > headPart.frameHeight) {
                            bh = headPart.frameHeight;
                        }
                        if (headPart.getImage() != null) {

                            graphics.drawRegion(headPart.getImage(), 0,
                                headPart.frameHeight - bh + (mv.age % headPart.frameCount) * headPart.frameHeight,
                                headPart.frameWidth, bh, 0, this.posX, this.posY, 33);
                        }
                    }

                    for (int m = 0; m < particles.size(); m++) {
                        Tween st;
                        int flip = 2;
                        if (this.facing == 2) {
                            flip = 0;
                        }
                        if (this.tickCount > 8) {
                            // layer sets how many ticks each flash frame lasts, counted from tickCount
                            // 8. A layer of 0 throws, and the catch ends the frame.
                            legPart.drawFrame((this.tickCount - 8) / moveStep % legPart.frameCount,
                                (st = (Tween) particles.get(m)).x, st.y + 5, flip, 3, graphics);
                        }
                    }

                    break;
                }
                case 482: {
                    if (frameTable[this.tickCount] >= 0) {

                        headPart.drawFrame(frameTable[this.tickCount],
                            target.posX, target.posY - 10, this.facing, 33, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        // keyTable is indexed by each particle's own age, and a negative entry hides
                        // it on that tick.
                        if (keyTable[(p = (Particle) bullets.get(m)).age] >= 0) {

                            bodyPart.drawFrame(keyTable[p.age],
                                p.x, p.y, this.facing == 2 ? 0 : 2, 3, graphics);
                        }
                    }

                    if (this.tickCount > 30) {

                        for (int m = 0; m < particles.size(); m++) {

                            Tween fl;
                            // Particle 0 and the others face opposite ways, and the pair swaps
                            // when the boss faces 2.
                            if (this.facing == 2) {
                                bodyPart.drawFrame(7, (fl = (Tween) particles.get(m)).x,
                                    fl.y, m == 0 ? 2 : 0, 3, graphics);

                            } else {
                                bodyPart.drawFrame(7, (fl = (Tween) particles.get(m)).x,
                                    fl.y, m == 0 ? 0 : 2, 3, graphics);
                            }
                        }
                    }

                    break;
                }
                case 483: {
                    if (this.tickCount >= 9 && this.tickCount <= 11 || this.tickCount >= 24 && this.tickCount <= 26) {

                        weaponPart.drawFrame(0, target.posX, target.posY, this.facing, 33, graphics);
                    }
                    if (this.tickCount <= 11 || this.tickCount >= 26) {

                        headPart.drawFrameByIndex(this.tickCount / moveStep % headPart.frameCount,
                            this.posX + this.score * 5,
                            this.posY, this.facing == 0 ? 2 : 0, 3, graphics);
                    }
                    bodyPart.drawFrame(this.tickCount % bodyPart.frameCount,
                        target.posX, target.posY + 20, this.facing == 0 ? 2 : 0, 33, graphics);

                    for (int m = 0; m < bullets.size(); m++) {
                        Tween mv = (Tween) bullets.get(m);
                        legPart.drawFrame(mv.age / moveStep % legPart.frameCount,
                            mv.x, mv.y, this.facing, 33, graphics);
                    }

                    break;
                }
                case 491: {
                    if (this.tickCount == 4) {
                        bodyPart.drawFrame(0, this.targetX, this.targetY, this.facing, 33, graphics);
                    }

                    if (this.tickCount > 4 && this.tickCount < this.durationTicks) {

                        legPart.drawFrame((this.tickCount - 5) / 2
                                % legPart.frameCount,
                            actor.posX - this.score * 30,
                            actor.posY, this.facing, 33, graphics);
                    }

                    if (frameTable[this.tickCount] >= 0) {

                        headPart.drawFrame(frameTable[this.tickCount],
                            actor.posX - this.score * 30,
                            actor.posY + 5, this.facing, 33, graphics);
                    }

                    break;
                }
                case 492: {
                    if (this.tickCount == 4) {
                        bodyPart.drawFrame(0, this.posX, this.posY, this.facing, 3, graphics);
                    }

                    if (this.tickCount == 24) {
                        bodyPart.drawFrame(0, this.targetX, this.targetY, this.facing, 33, graphics);
                    }

                    if (frameTable[this.tickCount] >= 0) {

                        headPart.drawFrame(frameTable[this.tickCount],
                            this.posX, this.posY + 5, this.facing, 33, graphics);
                    }

                    break;
                }
                case 493: {
                    drawImpactsFacing(graphics);

                    break;
                }
                case 501: {
                    if (this.tickCount == 1 || this.tickCount == 15) {
                        headPart.drawFrame(0, this.posX, this.posY, 0, 33, graphics);
                    }
                    if (target.targetVisible) {
                        bodyPart.drawFrame((this.tickCount / 2) % bodyPart.frameCount,
                            this.posX + trailPoints[(this.tickCount - 2) / 2][0],
                            this.posY + trailPoints[(this.tickCount - 2) / 2][1],
                            this.facing, 33, graphics);
                    }

                    for (int m = 0; m < particles.size(); m++) {

                        if (this.tickCount > (m << 2)) {

                            Tween mv;
                            legPart.drawFrame(this.tickCount % legPart.frameCount,
                                (mv = (Tween) particles.get(m)).x, mv.y, this.facing, 3, graphics);
                        }
                    }

                    break;
                }
                case 502: {
                    if (this.tickCount > 2 && this.tickCount < 15) {

                        Tween mv;
                        // Same clamp as state 302: tickCount / 3 stops at the last frame. bullets must
                        // hold at least one Mover.
                        armPart.drawFrame(this.tickCount / 3 < armPart.frameCount ? this.tickCount / 3
                                : armPart.frameCount - 1,
                            (mv = (Tween) bullets.get(0)).x, mv.y, this.facing ^ 2, 3, graphics);
                    }
                    if (this.tickCount >= 7 && this.tickCount <= 15) {
                        headPart.drawFrame((this.tickCount / 2) % headPart.frameCount,
                            target.posX + (this.score * 40),
                            target.posY - (target.height / 2) - 10, this.facing, 3, graphics);
                    }

                    if (this.tickCount >= 15) {

                        // The second copy is drawn 40 pixels ahead and 20 pixels higher, or 40
                        // behind when facing is 2. Each base sprite sits 50 pixels below its
                        // walker.
                        int off = 40;
                        if (this.facing == 2) {
                            off = -40;
                        }

                        legPart.drawFrame(0, this.posX, this.posY + 50, this.facing, 3, graphics);

                        bodyPart.drawFrame(frameTable[((this.tickCount / 2)) % frameTable.length],
                            this.posX, this.posY, this.facing, 3, graphics);

                        legPart.drawFrame(0, this.posX + off, this.posY - 20 + 50, this.facing, 3, graphics);

                        bodyPart.drawFrame(frameTable[((this.tickCount / 2)) % frameTable.length],
                            this.posX + off, this.posY - 20, this.facing, 3, graphics);
                    }
                    break;
                }
                case 511: {
                    if (this.tickCount < this.durationTicks) {

                        bodyPart.drawFrameByIndex(this.reloadTime * bodyPart.columns + this.tickCount % bodyPart.columns,
                            this.posX, this.posY, this.facing, 3, graphics);

                        // Like states 221 and 311, but the 4-row shift is chosen at random on
                        // every frame.
                        int index = 12 + MathUtil.randomInt(headPart.columns);
                        if (MathUtil.randomInt(2) == 0) {
                            index = index - 4;
                        }

                        headPart.drawFrameByIndex(index, this.posX, this.posY, this.facing, 3, graphics);
                    }

                    if (this.tickCount >= 5 && this.tickCount < this.durationTicks) {

                        legPart.drawFrame((this.tickCount - 5) / 2
                                % legPart.frameCount,
                            actor.posX - this.score * 30,
                            actor.posY, this.facing, 33, graphics);
                    }

                    // The death row appears on every fourth tick after tickCount 5: 8, 12, 16 and so on.
                    if (this.tickCount > 5 && this.tickCount % 4 == 0) {

                        armPart.drawFrameByIndex(this.tickCount % armPart.frameCount,
                            actor.posX - this.score * 30,
                            actor.posY, this.facing, 33, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        headPart.drawFrameByIndex(12 - (p.frame << 2) + p.age, p.x, p.y, this.facing, 3, graphics);
                    }

                    break;
                }
                case 512: {
                    if (this.tickCount >= 20 && this.tickCount < 23 || this.tickCount >= 10 && this.tickCount < 13) {
                        headPart.drawFrame(this.tickCount % 10, this.posX, this.posY, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        armPart.drawFrame((p.age / 2), p.x, p.y, 0, 3, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {
                        Tween mv = (Tween) bullets.get(m);
                        bodyPart.drawFrameByIndex(this.reloadTime * bodyPart.columns + mv.age % bodyPart.columns,
                            mv.x, mv.y, 0, 3, graphics);

                        legPart.drawFrame(MathUtil.randomInt(legPart.frameCount), mv.x, mv.y, 0, 3, graphics);
                    }
                    break;
                }
                case 513: {
                    if (this.tickCount < this.durationTicks) {

                        bodyPart.drawFrameByIndex(this.reloadTime * bodyPart.columns + this.tickCount % bodyPart.columns,
                            this.posX, this.posY, this.facing, 3, graphics);

                        if (legPart != null) {

                            legPart.drawFrame(this.tickCount % bodyPart.frameCount,
                                this.posX, this.posY, this.facing, 3, graphics);
                        }
                    }

                    for (int m = 0; m < bullets.size(); m++) {
                        Tween mv = (Tween) bullets.get(m);
                        headPart.drawFrame(mv.age % headPart.frameCount,
                            mv.x, mv.y, this.facing, 3, graphics);

                        if (legPart != null) {

                            legPart.drawFrame(mv.age % legPart.frameCount,
                                mv.x, mv.y, this.facing, 3, graphics);
                        }
                    }

                    break;
                }
                case 1998:
                case 1999: {
                    drawParts(graphics);
                    break;
                }
                case 2000: {
                    headPart.drawFrame(spriteIndex, this.posX, this.posY - 22, 0, 3, graphics);

                    break;
                }
                case 10001: {
                    drawOrbit(graphics);

                    break;
                }
                case 10002: {
                    if (this.tickCount < 6) {
                        headPart.drawFrame(this.tickCount % headPart.frameCount,
                            this.posX, this.posY - target.lift, this.facing, 33, graphics);
                    }

                    if (this.tickCount >= 13 && this.tickCount <= 18) {

                        bodyPart.drawFrame(this.tickCount % bodyPart.frameCount,
                            target.posX,
                            target.posY - target.lift, this.facing, 33, graphics);
                    }

                    break;
                }
                case 10003: {
                    drawAura(graphics);

                    break;
                }
                case 10004: {
                    if (this.tickCount < 4) {
                        bodyPart.drawFrame((this.tickCount / 2) % bodyPart.frameCount,
                            this.posX, this.posY, this.facing, 3, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        headPart.drawFrame((p.age / 2) % headPart.frameCount,
                            p.x, p.y, this.facing, 33, graphics);
                    }
                    break;
                }
                case 10006:
                case 10011: {
                    for (int m = 0; m < attackTiles.size(); m++) {
                        Tween mv = (Tween) attackTiles.get(m);
                        // One frame is drawn with facings 0, 2, 1 and 3 to make a four-way figure.
                        // It alternates between two frames every three moves, starting at elapsed.
                        // A 3 by 3 square centred on the point is filled last.
                        bodyPart.drawFrame(mv.hits + ((mv.age / 3) % 2), mv.x, mv.y, 0, 40, graphics);
                        bodyPart.drawFrame(mv.hits + ((mv.age / 3) % 2), mv.x, mv.y, 2, 36, graphics);
                        bodyPart.drawFrame(mv.hits + ((mv.age / 3) % 2), mv.x, mv.y, 1, 24, graphics);
                        bodyPart.drawFrame(mv.hits + ((mv.age / 3) % 2), mv.x, mv.y, 3, 0, graphics);
                        graphics.setColor(0);
                        graphics.fillRect(mv.x - 1, mv.y - 1, 3, 3);
                    }

                    break;
                }
                case 10007: {
                    for (int m = 0; m < attackTiles.size(); m++) {

                        Tween tile = (Tween) attackTiles.get(m);
                        headPart.drawFrame((tile.age / 2) % headPart.frameCount,
                            tile.x, tile.y, this.facing, 33, graphics);

                        bodyPart.drawFrame((tile.age / 2) % bodyPart.frameCount,
                            tile.x, tile.y, this.facing, 3, graphics);
                    }

                    break;
                }
                case 10008: {
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        headPart.drawFrame(p.frame, p.x, p.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 10010:
                case 10013: {
                    // Animates on the global tick divided by layer, not on tickCount, so the loop keeps
                    // going when the state restarts.
                    headPart.drawFrame(GameState.frameCount / moveStep % headPart.frameCount,
                        target.posX,
                        target.posY - (target.height / 2), this.facing, 3, graphics);

                    break;
                }
                case 10012: {
                    if (this.tickCount <= this.durationTicks) {
                        headPart.drawFrame(1, this.targetX / 1000,
                            this.targetY, this.facing, 3, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        // Each particle carries its own sprite in this state, and it must be set
                        // before render.
                        p.sprite.drawFrame(p.age / 2, p.x,
                            p.y, this.facing, 3, graphics);
                    }

                    break;
                }
                case 10015: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        headPart.drawFrame(p.frame, target.posX,
                            target.posY + p.y, this.facing, 33, graphics);
                    }

                    break;
                }
                case 10017: {
                    headPart.drawFrame(GameState.frameCount / moveStep % headPart.frameCount,
                        target.posX, target.posY - target.height / 4, this.facing, 3, graphics);

                    break;
                }
                case 10018: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        headPart.drawFrame(p.frame, p.x, p.y, this.facing, 33, graphics);
                    }

                    break;
                }
                case 10020:
                case 10021:
                case 10022:
                case 10026: {
                    // Same drawing as state 10024, without the four-way movers.
                    headPart.drawFrame((GameState.frameCount / moveStep) % headPart.frameCount,
                        target.posX,
                        target.posY - target.height / 2, this.facing, 3, graphics);

                    break;
                }
                case 10024: {
                    headPart.drawFrame((GameState.frameCount / moveStep) % headPart.frameCount,
                        target.posX,
                        target.posY - target.height / 2, this.facing, 3, graphics);
                    for (int m = 0; m < attackTiles.size(); m++) {

                        Tween tile = (Tween) attackTiles.get(m);
                        bodyPart.drawFrame(tile.hits + (tile.age / 3) % 2, tile.x,
                            tile.y, 0, 40, graphics);

                        bodyPart.drawFrame(tile.hits + (tile.age / 3) % 2, tile.x,
                            tile.y, 2, 36, graphics);

                        bodyPart.drawFrame(tile.hits + (tile.age / 3) % 2, tile.x,
                            tile.y, 1, 24, graphics);

                        bodyPart.drawFrame(tile.hits + (tile.age / 3) % 2, tile.x,
                            tile.y, 3, 0, graphics);
                    }
                    break;
                }
                case 10025: {
                    headPart.drawFrame(this.tickCount / 2 % headPart.frameCount,
                        this.posX, this.posY, this.facing, 3, graphics);

                    break;
                }
                case 10028: {
                    if (this.tickCount > 16) {

                        int shimmer = (GameState.frameCount) % 2 << 1;
                        // Same column layout as states 169 and 237, drawn with a different set of
                        // colours.
                        if (targetY == 0) {
                            armPart.drawFrameByIndex(GameState.frameCount / 3 % armPart.frameCount,
                                this.posX, this.posY + 7, 0, 3, graphics);
                        }

                        graphics.setColor(-15263716);
                        graphics.fillRect(this.posX - 20 + 4, this.posY - 350 - targetY, 32, 360);

                        graphics.setColor(-14868960);
                        graphics.fillRect(this.posX - 18 + 4, this.posY - 350 - targetY, 28, 360);

                        graphics.setColor(-9736336);
                        graphics.fillRect(this.posX - 16 + 4, this.posY - 350 - targetY, 24, 360);

                        graphics.setColor(-14276565);
                        graphics.fillRect(this.posX - 14 + 4 + shimmer, this.posY - 350 - targetY, 20 - (shimmer << 1), 360);

                        graphics.setColor(-7236459);
                        graphics.fillRect(this.posX - 12 + 4 + shimmer, this.posY - 350 - targetY, 16 - (shimmer << 1), 360);

                        graphics.setColor(-262402);
                        graphics.fillRect(this.posX - 10 + 4 + shimmer, this.posY - 350 - targetY, 12 - (shimmer << 1), 360);
                    }

                    break;
                }
                case 10030: {

                    break;
                }
                default: {
                    break;
                }
            }

        } catch (Exception exception) {
        }
    }

    private void drawShots(ScreenGraphics graphics) {
        for (int i = 0; i < bullets.size(); i++) {
            Tween bullet = (Tween) bullets.get(i);
            headPart.drawFrame(0, bullet.x, bullet.y, 0, 3, graphics);
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            headPart.drawFrame(particle.age, particle.x, particle.y, 0, 3, graphics);
        }
    }

    private void drawObstacles(ScreenGraphics graphics) {
        for (int i = 0; i < particles.size(); i++) {
            Particle particle;
            // Only variant-0 particles use the walk sprite, and only while state is 244. The frame
            // advances once every three ticks.
            if ((particle = (Particle) particles.get(i)).frame == 0 && mode == 244)
                bodyPart.drawFrameOffset(particle.age / 3 % bodyPart.frameCount, particle.x, particle.y, facing, 33, graphics);
            else
                headPart.drawFrameOffset(particle.age / 3 % headPart.frameCount, particle.x, particle.y, facing, 33, graphics);
        }
    }

    private void drawHud(ScreenGraphics graphics) {
        if (tickCount > 20 && headPart.getImage() != null) {
            // The visible slice of each sprite widens as the animation advances
            int divisor = 1;
            int sliceWidth;
            int sliceX;
            // Only tickCount after 20 reach here. tickCount 21–23 show the middle third of each sprite and
            // tickCount 24–26 the middle half; from 27 on the whole sprite shows. For example, a width
            // of 30 at tickCount 22 gives sliceWidth 10 and sliceX 15 − 5 = 10, a centred strip.
            if (tickCount < 24) {
                divisor = 3;
                sliceWidth = headPart.frameWidth / divisor;
                sliceX = headPart.frameWidth / 2 - (sliceWidth / 2);
            }
            else if (tickCount < 27) {
                divisor = 2;
                sliceWidth = headPart.frameWidth / divisor;
                sliceX = headPart.frameWidth / 2 - (sliceWidth / 2);
            }
            else {
                sliceWidth = headPart.frameWidth;
                sliceX = 0;
            }
            graphics.drawRegion(headPart.getImage(), sliceX, 0, sliceWidth, headPart.frameHeight, 0, Screen.worldView.x + posX, Screen.worldView.y + posY, 3);
            // The walk slice reuses the divisor picked above, so both sprites widen in step with
            // the same tickCount bands.
            if (tickCount < 24) {
                sliceWidth = bodyPart.frameWidth / divisor;
                sliceX = bodyPart.frameWidth / 2 - (sliceWidth / 2);
            }
            else if (tickCount < 27) {
                sliceWidth = bodyPart.frameWidth / divisor;
                sliceX = bodyPart.frameWidth / 2 - (sliceWidth / 2);
            }
            else {
                sliceWidth = bodyPart.frameWidth;
                sliceX = 0;
            }
            graphics.drawRegion(bodyPart.getImage(), sliceX, 0, sliceWidth, bodyPart.frameHeight, 0, Screen.worldView.x + targetX, Screen.worldView.y + targetY, 3);
        }
    }

    private void drawBackdrop(ScreenGraphics graphics) {
        if (tickCount <= durationTicks) {
            headPart.drawFrame(0, posX, posY, 0, 3, graphics);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            headPart.drawFrame(particle.age, particle.x, particle.y, 0, 3, graphics);
        }
    }

    private void drawIndicators(ScreenGraphics graphics) {
        if (spriteIndex == 0) {
            // Horizontal offsets scale with score. With score 2 they are −8, +8, +16 and
            // +24, while the vertical offsets step 2, 4, 6, 8 below posY.
            headPart.drawFrameOffset(4, posX - (score << 2), posY + 14 - 4 - 8, facing, 33, graphics);
            headPart.drawFrameOffset(4, posX + (score << 2), posY + 14 - 2 - 8, facing, 33, graphics);
            headPart.drawFrameOffset(5, posX + (score << 3), posY + 14 - 8, facing, 33, graphics);
            headPart.drawFrameOffset(5, posX + score * 12, posY + 14 + 2 - 8, facing, 33, graphics);
        }
        else if (spriteIndex == 1) {
            headPart.drawFrameOffset(2, posX - score * 5, posY - 6 - 24, facing, 33, graphics);
            headPart.drawFrameOffset(2, posX + score * 5, posY - 3 - 16, facing, 33, graphics);
            headPart.drawFrameOffset(3, posX + score * 15, posY + 2 - 10, facing, 33, graphics);
            headPart.drawFrameOffset(3, posX + score * 25, posY + 13 - 10, facing, 33, graphics);
        }
        else if (spriteIndex == 2) {
            headPart.drawFrameOffset(0, posX - score * 5, posY - 6 - 24, facing, 33, graphics);
            headPart.drawFrameOffset(0, posX + score * 5, posY - 3 - 6 - 10, facing, 33, graphics);
            headPart.drawFrameOffset(0, posX + score * 15, posY + 2 - 10, facing, 33, graphics);
            headPart.drawFrameOffset(0, posX + score * 25, posY + 13 - 10, facing, 33, graphics);
        }
        // Over tickCount 10–13 the integer halving gives tiles 2, 2, 3, 3. Nothing is drawn when
        // isTargetDead(1) holds.
        if (tickCount >= 10 && tickCount < 14 && !isTargetDead(1)) {
            bodyPart.drawFrameOffset(2 + ((tickCount - 10) / 2), target.posX + score * 20, target.posY - 50, facing, 3, graphics);
        }
    }

    private void drawTrail(ScreenGraphics graphics) {
        // Walking backwards draws index 0 last, so earlier entries land on top.
        for (int i = bullets.size() - 1; i >= 0; i--) {
            Particle bullet = (Particle) bullets.get(i);
            headPart.drawFrame(bullet.frame, bullet.x, bullet.y, facing, 33, graphics);
        }
    }

    private void drawSprites(ScreenGraphics graphics) {
        int animationOffset = 0;
        // This value is passed where other calls pass facing.
        if (!isTargetDead(1) && target.behaviorMode == 2) animationOffset = 2;
        // tickCount 0–5 give tiles 0, 0, 1, 1, 2, 2, wrapped by frameCount.
        if (tickCount < 6) bodyPart.drawFrameOffset(tickCount / 2 % bodyPart.frameCount, posX - 10 * score, posY, animationOffset, 3, graphics);
        for (int i = bullets.size() - 1; i >= 0; i--) {
            Tween bullet = (Tween) bullets.get(i);
            // Each frame is held for two moves.
            headPart.drawFrame(bullet.age / 2 % headPart.frameCount, bullet.x, bullet.y, facing, 3, graphics);
        }
    }

    private void drawFrames(ScreenGraphics graphics) {
        for (int i = 0; i < bullets.size(); i++) {
            Particle bullet = (Particle) bullets.get(i);
            // This cycles through frames 2, 3, 4.
            headPart.drawFrame(2 + bullet.age % 3, bullet.x, bullet.y, facing, 33, graphics);
        }
    }

    private void drawCounter(ScreenGraphics graphics) {
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            // Particle coordinates are ten times pixel scale, so x 1234 draws at 123.
            bodyPart.drawFrame(particle.age % bodyPart.frameCount, particle.x / 10, particle.y / 10, 0, 33, graphics);
        }
        if (tickCount <= 2) {
            headPart.drawFrame(tickCount, posX, posY, 0,33, graphics);
        }
        // tickCount 10–12 give frames 2, 1, 0, replaying the opening frames in reverse.
        if (tickCount >= 10 && tickCount <= 12) {
            headPart.drawFrame(12 - tickCount, posX, posY, 0,33, graphics);
        }
    }

    private void drawBanner(ScreenGraphics graphics) {
        if (tickCount > 2 && tickCount < 5) {
            headPart.drawFrame(tickCount - 2 - 11, target.posX, target.posY - 10, facing, 33, graphics);
        }
        else if (tickCount > 12 && tickCount < 15) {
            headPart.drawFrame(tickCount - 3 - 20, target.posX, target.posY - 10, facing, 33, graphics);
        }
        else if (tickCount > 18 && tickCount < 21) {
            headPart.drawFrame(tickCount - 5 - 24, target.posX, target.posY - 10, facing, 33, graphics);
        }
    }

   // Per-tick update: dispatches on the current state
   public final void tick() {
      // Animated-effect states skip both the game-over check and the state switch.
      if (SkillEffects.isEffectId(this.mode)) {
         super.tick();
         SkillEffects.updateEffect(this);
      } else if (this.target != null && (this.target.isDead() || this.target.behaviorPhase == 4)) {
         this.finish();
      } else {
         // The switch reads positions and timers after super.advance has run.
         super.tick();
         // Cases that call a helper return. Inline cases break only to reach the end of the
         // method, where nothing follows. Each inline case ends its own state with onReset.
         switch(this.mode) {
         case -1:
            // Steering and the angle-based frame update run only before moves is reached.
            if (this.tickCount < this.durationTicks) {
               this.steerAndFire();
               this.spriteIndex = this.angleIndex(this.angle);
            }

            // This empty check runs before the aging loop. A list that empties this tick resets
            // the state on the next tick. onReset does not end this tick either, so aging and the
            // moves check below still run.
            if (this.bullets.size() == 0 && this.tickCount > this.durationTicks) {
               this.finish();
            }

            for(int i = 0; i < this.bullets.size(); ++i) {
               Particle particle = (Particle)this.bullets.get(i);
               ++particle.age;
               // Integer division means a particle survives through age 7 (7 / 2 = 3) and is
               // removed at age 8.
               if (particle.age / 2 > 3) {
                  this.bullets.remove(particle);
                  --i;
               }
            }

            // Effect 108 fires exactly once, on the tick elapsed equals moves.
            if (this.tickCount != this.durationTicks) {
               return;
            }

            WorldScreen.addEffect((short)108, 0, this.posX, this.posY + 10, this.facing, this.chaseTarget);
            return;
         case 0:
            this.steerToward(this.actor);
            return;
         case 1:
         case 37:
            this.updateEmitter();
            return;
         case 2:
            this.updateDropPhase();
            return;
         case 3:
         case 229:
         case 262:
         case 263:
         case 264:
            this.updateMainPhase();
            return;
         case 4:
         case 230:
            this.updateSpawnPhase();
            return;
         case 5:
         case 231:
            this.updateStage1();
            return;
         case 6:
         case 232:
            this.updateStage2();
            return;
         case 7:
            this.updateThrow();
            return;
         case 9:
         case 53:
         case 163:
            this.updateProjectileHits();
            return;
         case 10:
         case 234:
            this.updateStage3();
            return;
         case 11:
            this.updateChase();
            return;
         case 12:
         case 188:
         case 220:
         case 293:
            this.updateSummonedShotCombo();
            return;
         case 13:
         case 258:
            this.updateStage4();
            return;
         case 14:
         case 44:
            this.updateTargetTrackingBurst();
            return;
         case 15:
         case 38:
            this.updateRetreatCombo();
            return;
         case 16:
         case 51:
            this.updateChargeWarning();
            return;
         case 17:
         case 165:
         case 166:
            if (this.tickCount >= this.durationTicks) {
               // isTargetDead(1) is used before touching target, (2) before touching actor, and
               // (3) where both are used.
               if (!this.isTargetDead(1)) {
                  this.target.attacking = false;
               }

               this.finish();
               return;
            }
            break;
         case 18:
            this.updateStage5();
            return;
         case 19:
            this.updateVolleySummon();
            return;
         case 20:
            this.updateStage7();
            return;
         case 21:
         case 33:
         case 176:
            this.updateRepeatedHit();
            return;
         case 22:
         case 98:
            this.stepCharge();
            return;
         case 23:
            this.updateStage8();
            return;
         case 24:
         case 80:
            // Three hit ticks, 2, 7 and 12. Each spawns an effect jittered around offsetX and
            // offsetY.
            if (this.tickCount == 7 || this.tickCount == 2 || this.tickCount == 12) {
               if (!this.isTargetDead(1)) {
                  this.target.hit = true;
               }

               WorldScreen.addEffect((short)1, 0, this.offsetX + MathUtil.randomSpread(15), this.offsetY + MathUtil.randomSpread(15), this.facing, this.chaseTarget);
               if (this.mode == 24 && !this.isTargetDead(2)) {
                  // Only state 24 adds this spark. It sits 10 px plus up to three quarters of
                  // actor's height above its feet. For example, height 40 gives a bound of 30
                  // above the 10 px offset.
                  WorldScreen.addEffect((short)4, 0, this.actor.posX + MathUtil.randomSpread(15), this.actor.posY - MathUtil.randomRange(0, this.actor.height / 4 * 3) - 10, this.facing, this.chaseTarget);
               }
            }

            if (this.tickCount >= this.durationTicks) {
               this.finish();
               return;
            }
            break;
         case 25:
         case 235:
            this.updateStage9();
            return;
         case 26:
         case 236:
            this.updateStage10();
            return;
         case 27:
            if (this.tickCount >= this.durationTicks) {
               if (!this.isTargetDead(2)) {
                  this.applyAction(0, this.actor);
                  WorldScreen.addEffect((short)36, 0, this.actor.posX, this.actor.posY - this.actor.height / 2, this.facing, this.chaseTarget);
               }

               this.finish();
               return;
            }
            break;
         case 28:
            if (this.tickCount >= this.durationTicks) {
               if (!this.isTargetDead(2)) {
                  this.applyAction(0, this.actor);
                  WorldScreen.addEffectBetween((short)102, this.localPlayer, this.offsetX, this.offsetY, this.actor.hitX, this.actor.hitY, this.facing, (Actor)null);
               }

               this.finish();
               return;
            }
            break;
         case 29:
            this.updateMove();
            return;
         case 30:
            if (this.tickCount >= this.durationTicks) {
               WorldScreen.addEffect((short)3, 0, this.posX, this.posY, this.facing, this.chaseTarget);
               this.finish();
               return;
            }
            break;
         case 31:
         case 55:
         case 56:
         case 191:
         case 223:
            this.updateBarrage2();
            return;
         case 32:
            this.stepFade();
            return;
         case 34:
            this.updateEntrance();
            return;
         case 35:
            this.updateThrow2();
            return;
         case 36:
            if (this.tickCount >= this.durationTicks) {
               this.applyAction(1, this.actor);
               this.finish();
               return;
            }
            break;
         case 39:
            this.stepThrow();
            return;
         case 40:
            this.updateStage11();
            return;
         case 41:
            this.updateIntroPhase();
            return;
         case 42:
            this.updateSingleTelegraphedSummon();
            return;
         case 43:
            this.updateTeleportOrbitStrike();
            return;
         case 45:
            this.stepChase();
            return;
         case 46:
            if (this.tickCount >= this.durationTicks) {
               this.finish();
               return;
            }
            break;
         case 47:
         case 48:
            this.updateSummon();
            return;
         case 49:
         case 50:
            this.updateHomingBarrage();
            return;
         case 52:
         case 189:
         case 221:
         case 311:
            this.updateFlurryStrike();
            return;
         case 54:
            this.stepFinale();
            return;
         case 57:
            this.updateImpact();
            return;
         case 58:
            this.updateSpread();
            return;
         case 59:
         case 60:
         case 62:
            if (this.tickCount >= this.durationTicks) {
               this.finish();
               return;
            }
            break;
         case 61:
            if (this.tickCount >= this.durationTicks) {
               WorldScreen.addEffect((short)60, 2, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
               this.finish();
               return;
            }
            break;
         case 63:
         case 190:
         case 222:
         case 312:
            this.updateSwoop();
            return;
         case 64:
         case 66:
            this.updateCastSpell();
            return;
         case 65:
            if (this.tickCount >= this.durationTicks) {
               this.playSoundIfEnabled();
               this.setRandomTarget(3, 5, 10, false);
               WorldScreen.addEffect((short)35, 0, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
               WorldScreen.addEffect((short)21, 0, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
               WorldScreen.addEffect((short)107, 0, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
               this.applyAction(2, this.actor);
               this.finish();
               return;
            }
            break;
         case 67:
         case 68:
         case 69:
         case 194:
            this.updateBurstFire();
            return;
         case 70:
            // This runs only on tick 4. It nudges the boss 20 px along score and 10 px up,
            // then adds 4 ticks to moves once, so the state lasts 4 ticks longer.
            if (this.tickCount == 4) {
               this.posX += this.score * 20;
               this.posY -= 10;
               this.fitInto(this.offsetX - this.posX, this.offsetY - this.posY, (Tween)null);
               this.durationTicks += 4;
            }

            if (this.tickCount >= this.durationTicks) {
               WorldScreen.addEffect((short)4, 0, this.offsetX + MathUtil.randomSpread(15), this.offsetY + MathUtil.randomSpread(15), this.facing, this.chaseTarget);
               this.finish();
               return;
            }
            break;
         case 71:
         case 72:
         case 75:
         case 92:
         case 145:
         case 146:
         case 147:
         case 148:
            if (this.tickCount >= this.durationTicks) {
               if (!this.isTargetDead(1)) {
                  this.target.hit = true;
               }

               WorldScreen.addEffect((short)1, 0, this.offsetX + MathUtil.randomSpread(15), this.offsetY + MathUtil.randomSpread(15), this.facing, this.chaseTarget);
               this.finish();
               return;
            }
            break;
         case 73:
         case 78:
            // Two hit ticks, 0 and 5, then the state ends at moves.
            if (this.tickCount == 5 || this.tickCount == 0) {
               if (!this.isTargetDead(1)) {
                  this.target.hit = true;
               }

               WorldScreen.addEffect((short)1, 0, this.offsetX + MathUtil.randomSpread(15), this.offsetY + MathUtil.randomSpread(15), this.facing, this.chaseTarget);
            }

            if (this.tickCount >= this.durationTicks) {
               this.finish();
               return;
            }
            break;
         case 74:
            this.updateStage6();
            return;
         case 76:
            if (this.tickCount >= this.durationTicks) {
               WorldScreen.addEffect((short)8, 0, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
               this.finish();
               return;
            }
            break;
         case 77:
            this.stepAreaBurst();
            return;
         case 79:
            if (this.tickCount == 6 || this.tickCount == 0) {
               if (!this.isTargetDead(1)) {
                  this.target.hit = true;
               }

               WorldScreen.addEffect((short)1, 0, this.offsetX + MathUtil.randomSpread(15), this.offsetY + MathUtil.randomSpread(15), this.facing, this.chaseTarget);
            }

            if (this.tickCount >= this.durationTicks) {
               this.finish();
               return;
            }
            break;
         case 81:
         case 143:
         case 149:
            this.stepLunge();
            return;
         case 82:
         case 144:
            this.stepHopAttack();
            return;
         case 83:
         case 180:
         case 212:
            this.updateVariantCombo();
            return;
         case 84:
         case 181:
         case 213:
         case 272:
            this.stepDashSlash();
            return;
         case 85:
         case 182:
            this.updateSpawnWave();
            return;
         case 86:
         case 183:
         case 215:
            this.updateBossPhaseTwo();
            return;
         case 87:
         case 184:
         case 216:
            this.runDashSequence();
            return;
         case 88:
            this.strikeFront();
            return;
         case 89:
            this.strikeBack();
            return;
         case 90:
         case 91:
            // The test uses > rather than >=, so the burst comes one tick after moves.
            if (this.tickCount > this.durationTicks) {
               this.playSoundIfEnabled();
               WorldScreen.addEffect((short)3, 0, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
               this.finish();
               return;
            }
            break;
         case 93:
            this.updateSpeechBubble();
            return;
         case 94:
            this.updateTossBubble();
            return;
         case 95:
            this.updateSwapShots();
            return;
         case 96:
            this.updateScrollingRow();
            return;
         case 97:
            this.updateTargetedShots();
            return;
         case 99:
            if (this.tickCount == 2) {
               this.playSoundIfEnabled();
            }

            if (this.tickCount == 2 || this.tickCount == 8) {
               WorldScreen.addEffect((short)3, 0, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
            }

            // This also uses >, so the final hit lands one tick past moves, after the effects on
            // ticks 2 and 8.
            if (this.tickCount > this.durationTicks) {
               this.applyAction(0, this.actor);
               this.finish();
               return;
            }
            break;
         case 100:
            this.stepApproach();
            return;
         case 101:
            this.stepRetreat();
            return;
         case 102:
            this.stepHomingVolleys();
            return;
         case 103:
            this.stepEntry();
            return;
         case 104:
            this.updateSpawnPhase2();
            return;
         case 105:
         case 107:
            if (this.tickCount >= this.durationTicks) {
               this.playSoundIfEnabled();
               this.setRandomTarget(3, 5, 10, false);
               WorldScreen.addEffect((short)35, 0, this.posX, this.posY, this.facing, this.chaseTarget);
               this.applyAction(1, this.actor);
               this.finish();
               return;
            }
            break;
         case 106:
            this.stepSupport();
            return;
         case 108:
            this.stepTrail();
            return;
         case 109:
            this.updateSpreadFire();
            return;
         case 110:
            this.updateChaseShots();
            return;
         case 111:
            this.updateWaveFire();
            return;
         case 112:
         case 270:
            this.stepFlashes();
            return;
         case 113:
         case 150:
         case 151:
         case 152:
         case 153:
            this.stepBombardment();
            return;
         case 114:
            this.stepRain();
            return;
         case 115:
            this.stepAlternatingSpawn();
            return;
         case 116:
            this.stepFinale2();
            return;
         case 117:
            this.stepWaves();
            return;
         case 118:
            this.stepBurst2();
            return;
         case 119:
            this.stepTargetedFire();
            return;
         case 120:
            this.stepSweep();
            return;
         case 121:
            this.updateMassStrike();
            return;
         case 122:
            this.updateHomingVolley();
            return;
         case 123:
         case 185:
         case 217:
            this.updateDashMarks();
            return;
         case 124:
         case 186:
         case 218:
            this.updateStrike();
            return;
         case 125:
         case 187:
            this.updateHop();
            return;
         case 126:
         case 192:
            this.updateHomingVariant();
            return;
         case 127:
         case 193:
         case 225:
            this.updateShotBurst();
            return;
         case 128:
            if (this.tickCount == 0 || this.tickCount == 8) {
               WorldScreen.addEffect((short)8, 0, this.offsetX + MathUtil.randomSpread(15), this.offsetY + MathUtil.randomSpread(15), this.facing, this.chaseTarget);
            }

            if (this.tickCount >= this.durationTicks) {
               this.finish();
               return;
            }
            break;
         case 129:
         case 130:
            if (this.tickCount == 0 || this.tickCount == 8 || this.tickCount == 14) {
               WorldScreen.addEffect((short)8, 0, this.offsetX + MathUtil.randomSpread(15), this.offsetY + MathUtil.randomSpread(15), this.facing, this.chaseTarget);
            }

            if (this.tickCount >= this.durationTicks) {
               this.finish();
               return;
            }
            break;
         case 131:
         case 132:
            this.updateFocusedStrike();
            return;
         case 133:
            this.updateFlankShots();
            return;
         case 134:
         case 135:
            this.updateAttackPatterns();
            return;
         case 136:
            this.updateCharge();
            return;
         case 137:
         case 138:
            this.updateDash();
            return;
         case 139:
            this.updateRoar();
            return;
         case 140:
            this.updateBarrage();
            return;
         case 141:
            this.updateVolley();
            return;
         case 142:
            this.updateBurst();
            return;
         case 154:
            this.updateTaunt();
            return;
         case 155:
            this.updateLunge();
            return;
         case 156:
            this.updateChargedCombo();
            return;
         case 157:
            this.updateBossPhaseOne();
            return;
         case 158:
         case 177:
            this.updateSlam();
            return;
         case 159:
            this.updateHomingShots();
            return;
         case 160:
            this.stepDashThrough();
            return;
         case 161:
            this.runCarrySequence();
            return;
         case 162:
            this.updateJump();
            return;
         case 164:
         case 227:
            for(int i = 0; i < this.bullets.size(); ++i) {
               Particle particle;
               (particle = (Particle)this.bullets.get(i)).update();
               ++particle.frame;
               if (particle.facing == 0) {
                  // phase wraps at the frame count of the animation that matches kind: primary for
                  // kind 0, secondary otherwise.
                  if (particle.frame >= this.headPart.frameCount) {
                     particle.frame = 0;
                  }
               } else if (particle.frame >= this.bodyPart.frameCount) {
                  particle.frame = 0;
               }

               // An expiring particle hits actor only on a passing random roll.
               if (particle.age >= particle.lifetime) {
                  if (MathUtil.randomInt(2) == 1) {
                     this.applyAction(0, this.actor);
                  }

                  this.bullets.remove(particle);
                  --i;
               }
            }

            // A particle spawns every third tick up to moves - 5. For example, with moves 20 that
            // is ticks 0, 3, 6, 9, 12 and 15. This leaves the last particles time to expire before
            // moves.
            if (this.tickCount <= this.durationTicks - 5 && this.tickCount % 3 == 0) {
               Particle particle;
               (particle = new Particle()).x = this.posX + this.score * 15;
               particle.y = this.posY;
               particle.velX = this.score * (5 + MathUtil.randomInt(2));
               if (this.mode == 227) {
                  particle.velX = this.score * (5 + MathUtil.randomInt(2));
               }

               particle.velY = MathUtil.randomSpread(2);
               particle.lifetime = 6 + MathUtil.randomInt(3);
               particle.facing = MathUtil.randomInt(3) == 0 ? 0 : 1;
               this.bullets.add(particle);
               if (MathUtil.randomInt(2) == 0) {
                  this.playSoundIfEnabled();
                  if (!this.isTargetDead(2)) {
                     WorldScreen.addEffect((short)108, 1, this.actor.posX, this.actor.posY - this.actor.height / 2, this.facing, this.chaseTarget);
                  }
               }
            }

            // Reset waits for both the timer and an empty list, so this state can run past moves.
            if (this.tickCount >= this.durationTicks && this.bullets.size() == 0) {
               this.finish();
               return;
            }
            break;
         case 167:
            this.updateAttackPhase();
            return;
         case 168:
            this.showMarkers();
            return;
         case 169:
         case 237:
            this.updateSpreadShots();
            return;
         case 170:
         case 238:
            this.updateRandomBombs();
            return;
         case 171:
         case 239:
            this.stepSmoke();
            return;
         case 172:
         case 240:
            this.updateStage12();
            return;
         case 173:
            this.updateShots();
            return;
         case 174:
            this.updateHeroEffect();
            return;
         case 175:
            this.updateParticles();
            return;
         case 178:
            this.updatePhase();
            return;
         case 179:
         case 241:
            this.updateSparks();
            return;
         case 195:
            this.updateBursts();
            return;
         case 196:
            this.spawnRings();
            return;
         case 197:
            this.flashTargets();
            return;
         case 198:
            this.updateArrows();
            return;
         case 199:
            this.updateCamera();
            return;
         case 200:
            this.updateBullets();
            return;
         case 201:
            this.updateDrops();
            return;
         case 202:
            this.updateBombs();
            return;
         case 203:
            this.stepIntro();
            return;
         case 204:
            this.stepDrop();
            return;
         case 205:
            this.stepRise();
            return;
         case 206:
         case 207:
            this.stepBurst();
            return;
         case 208:
            this.stepPulse();
            return;
         case 209:
         case 242:
            this.stepWave();
            return;
         case 210:
         case 243:
            this.stepCrowd();
            return;
         case 211:
         case 244:
            this.updateCircleSpawns();
            return;
         case 214:
         case 273:
            this.updateBarrageWave();
            return;
         case 219:
            // The end check does not return. On the tick that ends the state, the rest of the
            // block still runs after onReset.
            if (this.tickCount >= this.durationTicks || this.isTargetDead(3)) {
               this.target.attacking = false;
               this.finish();
            }

            // On ticks 5 and 14 the target snaps onto actor only when it is within 160.
            // Otherwise it stays where it is but is still marked as attacking.
            if (this.tickCount == 5 || this.tickCount == 14) {
               if (Actor.distance(this.target.posX, this.target.posY, this.actor.posX, this.actor.posY) < 160) {
                  this.target.posX = this.actor.posX;
                  this.target.posY = this.actor.posY;
               }

               this.target.attacking = true;
               this.flipFacing();
               // score is reused here as a side sign: facing 2 gives +1 and any other facing
               // gives -1.
               this.score = -1;
               if (this.facing == 2) {
                  this.score = 1;
               }

               this.target.direction = this.facing;
               // The boss is placed 30 px on that side of actor. For example, actor.posX 200
               // with facing 2 puts the boss at 230.
               this.posX = this.actor.posX + this.score * 30;
               this.posY = this.actor.posY;
            }

            // Ticks 9 and 19 flip sides again without snapping the target.
            if (this.tickCount == 9 || this.tickCount == 19) {
               this.target.attacking = true;
               this.flipFacing();
               this.score = -1;
               if (this.facing == 2) {
                  this.score = 1;
               }

               this.target.direction = this.facing;
               this.posX = this.actor.posX + this.score * 30;
               this.posY = this.actor.posY;
            }

            // There are four hits, on ticks 6, 11, 15 and 20. Ticks 6 and 15 also play the sound
            // and use effect variant 1.
            if (this.tickCount == 6 || this.tickCount == 11 || this.tickCount == 15 || this.tickCount == 20) {
               int variant = 0;
               if (this.tickCount == 6 || this.tickCount == 15) {
                  if (this.pulse) {
                     float volume = Preferences.scaleFactor;
                     Preferences.stopTimer();
                  }

                  variant = 1;
               }

               WorldScreen.addEffect((short)108, 7, this.actor.posX - this.score * 5, this.actor.posY - this.actor.height / 2 + MathUtil.randomSpread(10), this.facing, this.chaseTarget);
               this.setRandomTarget(5, 5, 10, true);
               WorldScreen.addEffect((short)36, variant, this.actor.posX - this.score * 5, this.actor.posY - this.actor.height / 2 + MathUtil.randomSpread(10), this.facing, this.chaseTarget);
               WorldScreen.addEffect((short)25, 4, this.actor.posX - this.score * 5, this.actor.posY - this.actor.height / 2 + MathUtil.randomSpread(10), this.facing, this.chaseTarget);
               this.applyAction(1, this.actor);
            }

            // Tick 24 releases the target and puts it back at startX and startY.
            if (this.tickCount == 24) {
               this.target.attacking = false;
               this.target.posX = this.startX;
               this.target.posY = this.startY;
               return;
            }
            break;
         case 224:
         case 301:
            this.updateWaveTrail();
            return;
         case 226:
            this.stepBarrage();
            return;
         case 228:
         case 259:
         case 260:
         case 261:
            this.updateSweepPhase();
            return;
         // State 233 gets only super.advance. Nothing in this method ends it.
         case 233:
            return;
         case 245:
         case 251:
            for(int i = 0; i < this.bullets.size(); ++i) {
               Particle particle = (Particle)this.bullets.get(i);
               ++particle.age;
               if (particle.age >= particle.lifetime) {
                  this.bullets.removeAt(i);
                  --i;
               }
            }

            // On tick 6 the target starts attacking, and a 6-tick particle appears 30 px ahead of
            // it in the score direction.
            if (this.tickCount == 6 && !this.isTargetDead(1)) {
               this.target.attacking = true;
               Particle particle;
               (particle = new Particle(this.target.posX + this.score * 30, this.target.posY - this.target.height / 2)).lifetime = 6;
               particle.facing = this.target.direction;
               this.bullets.add(particle);
            }

            // On tick 7 the target moves 30 px to the far side of actor, but only when the
            // owner is within 260 of actor and both actors are alive.
            if (this.tickCount == 7 && Actor.distance(this.chaseTarget.posX, this.chaseTarget.posY, this.actor.posX, this.actor.posY) < 260 && !this.isTargetDead(3)) {
               this.target.posX = this.actor.posX - this.score * 30;
               this.target.posY = this.actor.posY;
               Particle particle;
               (particle = new Particle(this.target.posX - this.score * 30, this.target.posY - this.target.height / 2)).lifetime = 6;
               particle.facing = this.target.direction;
               this.bullets.add(particle);
            }

            if (this.tickCount == 8 && !this.isTargetDead(1)) {
               this.target.attacking = false;
            }

            if (this.mode == 251 && this.tickCount >= 8 && this.tickCount <= 20 && !this.isTargetDead(3)) {
               // This lift rises in steps of 12 every third tick: elapsed 8 gives 0, 11 gives 12,
               // 14 gives 24, 17 gives 36 and 20 gives 48. The target and actor get the same
               // lift, so they rise together.
               this.target.lift = (this.tickCount - 8) / 3 * 12;
               this.actor.lift = this.target.lift;
            }

            // Hit effects play on ticks 9, 12, 15 and 18, drawn at actor's current lift. Damage
            // is dealt only on 9 and 15.
            if (!this.isTargetDead(2) && (this.tickCount == 9 || this.tickCount == 12 || this.tickCount == 15 || this.tickCount == 18)) {
               if (this.pulse) {
                  float volume = Preferences.scaleFactor;
                  Preferences.stopTimer();
               }

               WorldScreen.addEffect((short)10, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
               if (this.tickCount == 9 || this.tickCount == 15) {
                  this.applyAction(1, this.actor);
               }
            }

            // The state ends only after moves has passed and every particle has aged out.
            if (this.tickCount >= this.durationTicks && this.bullets.size() == 0) {
               this.finish();
               return;
            }
            break;
         case 246:
         case 253:
            for(int i = 0; i < this.bullets.size(); ++i) {
               Particle particle;
               (particle = (Particle)this.bullets.get(i)).update();
               // Each drop runs through four phases. In phase 0 it falls until age equals life,
               // then lands: it freezes, picks a dwell of 16 to 24 and hits its target if it has
               // one. These checks use ==, so each stage fires only on the exact age.
               if (particle.frame == 0 && particle.age == particle.lifetime) {
                  particle.frame = 1;
                  particle.velX = 0;
                  particle.velY = 0;
                  particle.variant = MathUtil.randomRange(16, 24);
                  WorldScreen.addEffect((short)133, 1, particle.x, particle.y, this.facing, this.chaseTarget);
                  WorldScreen.addEffect((short)59, 0, particle.x, particle.y + 5, this.facing, this.chaseTarget);
                  if (particle.target != null) {
                     this.applyAction(1, particle.target);
                  }
               }

               // Once the dwell is over, phase 2 starts with age reset to 0.
               if (particle.frame == 1 && particle.age == particle.lifetime + particle.variant) {
                  particle.frame = 2;
                  particle.age = 0;
               }

               // Phase 2 lasts 4 ticks.
               if (particle.frame == 2 && particle.age == 4) {
                  particle.frame = 3;
                  particle.age = 0;
               }

               // Phase 3 lasts 2 ticks, then the drop is removed. The index steps back so the next
               // drop is not skipped.
               if (particle.frame == 3 && particle.age == 2) {
                  this.bullets.remove(particle);
                  --i;
               }
            }

            // The whole volley is built on the single tick elapsed == 12.
            if (this.tickCount == 12) {
               if (this.pulse) {
                  this.playSoundIfEnabled();
               }

               int i = 0;

               while(true) {
                  if (i >= this.state.size()) {
                     if (this.isTargetDead(1)) {
                        break;
                     }

                     // After every controller entry is handled, a live target also gets 1 to 3
                     // loose drops scattered around actor. Their lives start after the last
                     // entry's, so they land last.
                     int count = MathUtil.randomRange(1, 3);

                     for(int j = 0; j < count; ++j) {
                        Particle drop;
                        (drop = new Particle()).velY = MathUtil.randomRange(30, 40);
                        drop.facing = MathUtil.randomRange(14, 26);
                        drop.lifetime = 4 + this.state.size() + j;
                        drop.x = this.actor.posX + MathUtil.randomSpread(100);
                        drop.y = this.actor.posY + MathUtil.randomSpread(80);
                        drop.frame = 0;
                        // A loose drop is kept only where the grid reads 0 at its landing point.
                        // It has no target, so landing spawns effects but deals no hit.
                        if (GameState.map.tileAt(drop.x, drop.y) == 0) {
                           drop.y += -(drop.velY * drop.lifetime) + MathUtil.randomInt(5);
                           this.bullets.add(drop);
                        }
                     }
                     break;
                  }

                  SpriteData spriteData;
                  Actor actor;
                  // Entries that are null, or whose actor Actor2.find cannot find, get no drop.
                  // The index still advances, so a gap shifts nothing else.
                  if ((spriteData = (SpriteData)this.state.get(i)) != null && (actor = Actor.findActor((int)spriteData.typeId, spriteData.level)) != null) {
                     Particle drop;
                     (drop = new Particle()).velY = MathUtil.randomRange(30, 40);
                     drop.facing = MathUtil.randomRange(14, 26);
                     // Lives are staggered by list index, so entry 0 lands after 4 ticks and entry
                     // 3 after 7. Null or unmatched entries still use up an index.
                     drop.lifetime = i + 4;
                     drop.x = actor.posX;
                     drop.y = actor.posY + MathUtil.randomInt(5);
                     // State 253 adds two side drops with a kind 10 higher than the centre drop.
                     // They land one and two ticks after it.
                     if (this.mode == 253) {
                        for(int j = 0; j < 2; ++j) {
                           Particle sideDrop;
                           (sideDrop = new Particle()).velY = MathUtil.randomRange(30, 40);
                           sideDrop.facing = drop.facing + 10;
                           sideDrop.lifetime = i + 5 + j;
                           // j = 0 puts the side drop 25 px left of the actor and j = 1 puts it 25
                           // px right.
                           sideDrop.x = actor.posX - 25 + j * 50;
                           sideDrop.y = drop.y - sideDrop.velY * sideDrop.lifetime;
                           sideDrop.frame = 0;
                           this.bullets.add(sideDrop);
                        }
                     }

                     // The drop starts velY * life above its landing y, so life steps of velY
                     // bring it back to the actor. For example, velY 30 and life 5 start it 150
                     // above.
                     drop.y += -drop.velY * drop.lifetime;
                     drop.frame = 0;
                     drop.target = actor;
                     this.bullets.add(drop);
                  }

                  ++i;
               }
            }

            if (this.tickCount >= this.durationTicks && this.bullets.size() == 0) {
               this.finish();
               return;
            }
            break;
         case 247:
         case 254:
            for(int i = 0; i < this.particles.size(); ++i) {
               Particle particle = (Particle)this.particles.get(i);
               ++particle.age;
               if (particle.age >= particle.lifetime) {
                  this.particles.remove(particle);
               }
            }

            for(int i = 0; i < this.bullets.size(); ++i) {
               Tween mover;
               (mover = (Tween)this.bullets.get(i)).advance();
               // A shot is dropped once its elapsed is 10 past its moves. It leaves trail
               // particles on every tick until then.
               if (mover.age >= mover.height + 10) {
                  this.bullets.remove(mover);
               } else {
                  int count = MathUtil.randomRange(1, 4);

                  for(int j = 0; j < count; ++j) {
                     Particle trail;
                     (trail = new Particle(mover.x / 10 + MathUtil.randomSpread(4) - mover.velX / 10, mover.y / 10 + MathUtil.randomSpread(4) - mover.velY / 10)).lifetime = 4;
                     if (this.mode == 254 && j == 0 && MathUtil.randomInt(3) == 0) {
                        trail.lifetime = 5;
                     }

                     this.particles.add(trail);
                  }
               }

               // Damage lands only on the exact tick the shot's elapsed equals its moves, and only
               // if actor is alive on that tick.
               if (mover.age == mover.height && !this.isTargetDead(2)) {
                  this.applyAction(1, this.actor);
                  WorldScreen.addEffect((short)8, 0, mover.x / 10, mover.y / 10, this.facing, this.chaseTarget);
                  if (this.mode == 254) {
                     WorldScreen.addEffect((short)108, 1, mover.x / 10, mover.y / 10 + MathUtil.randomSpread(10), this.facing, this.chaseTarget);
                  }
               }
            }

            // Shots are fired on two ticks, 10 and 15. Both aim at the middle of actor's
            // height.
            if (this.tickCount == 10 || this.tickCount == 15) {
               if (this.pulse) {
                  this.playSoundIfEnabled();
               }

               // Mover coordinates are in tenths of a pixel. The origin is posX * 10, and trail
               // and effect positions divide by 10 to get back to pixels.
               Tween origin = new Tween(this.posX * 10, this.posY * 10);
               if (!this.isTargetDead(2)) {
                  int dx = this.actor.posX - this.posX;
                  Tween shot;
                  (shot = this.fitIntoRect(dx * 10, (this.actor.posY - this.actor.height / 2 - this.posY) * 10, origin, this.posX * 10, this.posY * 10, this.actor.posX * 10, (this.actor.posY - this.actor.height / 2) * 10)).kind = 0;
                  // A shot uses kind 2 when actor is to the right of the boss and kind 0
                  // otherwise, including dx == 0.
                  if (dx > 0) {
                     shot.kind = 2;
                  }

                  this.bullets.add(shot);
               }
            }

            if (this.tickCount >= this.durationTicks && this.bullets.size() == 0) {
               this.finish();
               return;
            }
            break;
         case 248:
         case 255:
            if (!this.isTargetDead(1)) {
               if (this.tickCount == 6 || this.tickCount == 11) {
                  this.target.attacking = true;
               }

               if (this.tickCount == 7) {
                  this.target.attacking = false;
               }

               if (this.tickCount == 12) {
                  if (this.pulse) {
                     this.playSoundIfEnabled();
                  }

                  // The target is pulled onto actor (5 px lower) and raised to lift 400 only
                  // when it is within 260. Tick 14 forces lift 400 either way.
                  if (Actor.distance(this.target.posX, this.target.posY, this.actor.posX, this.actor.posY) < 260) {
                     this.target.posX = this.actor.posX;
                     this.target.posY = this.actor.posY + 5;
                     this.target.lift = 400;
                  }
               }

               if (this.tickCount == 14) {
                  this.target.attacking = false;
                  this.target.lift = 400;
               }

               // The lift falls from 400 by 80 a tick, only while it is not negative. That gives
               // 320, 240, 160 and 80 on ticks 15 to 18, and tick 19 brings it to 0 just before
               // the impact block sets it to 0 anyway.
               if (this.tickCount >= 15 && this.tickCount <= 19) {
                  if (this.mode == 255) {
                     WorldScreen.addEffect((short)108, 5, this.target.posX, this.target.posY - this.target.lift, this.facing, this.chaseTarget);
                     WorldScreen.addEffect((short)108, 5, this.target.posX, this.target.posY - this.target.lift + 40, this.facing, this.chaseTarget);
                  }

                  // The check stops the lift from being driven below zero once it has reached 0.
                  if (this.target.lift >= 0) {
                     this.target.lift -= 80;
                  }
               }

               if (this.tickCount == 19) {
                  if (this.pulse) {
                     this.playSoundIfEnabled();
                  }

                  // This is the impact tick: the lift is cleared, actor takes the hit and the
                  // landing effects spawn at the target's feet.
                  this.target.lift = 0;
                  this.applyAction(1, this.actor);
                  WorldScreen.addEffect((short)148, 0, this.target.posX, this.target.posY, this.facing, this.chaseTarget);
                  if (this.mode == 255) {
                     WorldScreen.addEffect((short)54, 12, this.target.posX, this.target.posY, this.facing, this.chaseTarget);
                  }

                  WorldScreen.addEffect((short)45, 0, this.target.posX, this.target.posY + 25, this.facing, this.chaseTarget);
               }
            }

            // The test uses > rather than >=, so this state runs one tick past moves.
            if (this.tickCount > this.durationTicks) {
               this.finish();
               return;
            }
            break;
         case 249:
         case 252:
            for(int i = 0; i < this.bullets.size(); ++i) {
               Particle particle = (Particle)this.bullets.get(i);
               ++particle.age;
               if (this.mode == 252) {
                  // In state 252 each particle lifts its own actor in steps of 12: age 1 gives 0,
                  // 4 gives 12, 7 gives 24 and 10 gives 36. The actor's lift is overwritten every
                  // tick the particle lives.
                  particle.lift = (particle.age - 1) / 3 * 12;
                  particle.target.lift = particle.lift;
               }

               // Hit effects play at ages 1, 4, 7 and 10, but damage is dealt only at ages 1 and
               // 7.
               if (particle.age == 1 || particle.age == 4 || particle.age == 7 || particle.age == 10) {
                  WorldScreen.addEffect((short)10, 0, particle.target.posX, particle.target.posY - particle.target.lift - particle.target.height / 2, this.facing, this.chaseTarget);
                  if (particle.age == 1 || particle.age == 7) {
                     this.applyAction(1, particle.target);
                  }
               }

               if (particle.age >= particle.lifetime) {
                  this.bullets.removeAt(i);
                  --i;
               }
            }

            if (this.tickCount == 7 && !this.isTargetDead(1)) {
               this.target.attacking = true;
            }

            if (this.tickCount == 8) {
               for(int i = 0; i < this.state.size(); ++i) {
                  SpriteData spriteData;
                  Actor actor;
                  if ((spriteData = (SpriteData)this.state.get(i)) != null && (actor = Actor.findActor((int)spriteData.typeId, spriteData.level)) != null) {
                     Particle particle;
                     (particle = new Particle()).facing = MathUtil.randomInt(2) << 1;
                     // The sign follows kind: kind 0 gets -1 and kind 2 gets +1. x = posX - 30 *
                     // sign, so kind 0 starts 30 px right of the actor and kind 2 starts 30 px
                     // left.
                     particle.variant = -1;
                     if (particle.facing == 2) {
                        particle.variant = 1;
                     }

                     int offset = 30 * particle.variant;
                     particle.x = actor.posX - offset;
                     // A particle lives for as many ticks as trailPoints has rows.
                     particle.lifetime = this.trailPoints.length;
                     particle.y = actor.posY - actor.height / 2;
                     // The starting phase is a random multiple of 3.
                     particle.frame = MathUtil.randomInt(4) * 3;
                     particle.target = actor;
                     this.bullets.add(particle);
                  }
               }
            }

            // These ticks only roll sounds. Damage comes from the particles above.
            if (!this.isTargetDead(2) && (this.tickCount == 9 || this.tickCount == 12 || this.tickCount == 15 || this.tickCount == 18)) {
               if (this.pulse) {
                  float volume = Preferences.scaleFactor;
                  Preferences.stopTimer();
               }

               if (MathUtil.randomInt(2) == 0) {
                  float volume = Preferences.scaleFactor;
                  Preferences.stopTimer();
               }
            }

            if (this.tickCount == 20 && !this.isTargetDead(1)) {
               this.target.attacking = false;
            }

            if (this.tickCount >= this.durationTicks && this.bullets.size() == 0) {
               this.finish();
               return;
            }
            break;
         case 250:
            this.updateBursts2();
            return;
         case 266:
            this.updateRowProjectiles();
            return;
         case 267:
            this.updateSmokeFinisher();
            return;
         case 268:
            this.updateScrollTeleportStrike();
            return;
         case 269:
            this.updateTeleportOrbitStrike();
            return;
         case 271:
            this.updateSmokeFinisher();
            return;
         case 274:
         case 275:
            this.updateProjectiles();
            return;
         case 276:
            this.updateTripleProjectiles();
            return;
         case 277:
            this.updateSpreadProjectiles();
            return;
         case 278:
         case 279:
            this.updateRainCascade();
            return;
         case 280:
            // The boss's x is clamped to offsetX. While clamped it steps down 5 at a time until it
            // is within 20 below offsetY.
            if (this.posX > this.offsetX) {
               this.posX = this.offsetX;
               if (this.posY < this.offsetY + 20) {
                  this.posY += 5;
               }
            }

            if (this.tickCount == 15) {
               WorldScreen.addEffect((short)178, 0, this.offsetX, this.offsetY - 55, this.facing, this.chaseTarget);
            }

            if (this.tickCount == 10) {
               WorldScreen.addEffect((short)119, 4, this.target.posX + 20, this.target.posY - this.target.height / 2 + 2, this.facing, this.chaseTarget);
            }

            if (this.tickCount >= this.durationTicks) {
               this.finish();
               return;
            }
            break;
         case 281:
            this.updateBossPhaseThree();
            return;
         case 282:
            this.runSpinSequence();
            return;
         case 283:
            this.updateDashShotsA();
            return;
         case 291:
            // As in state 219, onReset here does not stop the rest of this tick's block from
            // running.
            if (this.tickCount >= this.durationTicks || this.isTargetDead(3)) {
               this.target.attacking = false;
               this.finish();
            }

            // State 291 re-places the boss on ticks 0, 8, 15 and 25 without toggling facing, so it
            // stays on one side of actor.
            if (this.tickCount == 0 || this.tickCount == 8 || this.tickCount == 15 || this.tickCount == 25) {
               this.target.attacking = true;
               this.score = -1;
               if (this.facing == 2) {
                  this.score = 1;
               }

               this.target.direction = this.facing;
               this.posX = this.actor.posX + this.score * 30;
               this.posY = this.actor.posY;
               // Ticks 8 and 15 also spawn an effect 10 px in front of actor.
               if (this.tickCount == 8 || this.tickCount == 15) {
                  WorldScreen.addEffect((short)119, 4, this.actor.posX + this.score * 10, this.actor.posY - this.actor.height / 2 - 5, this.facing, this.chaseTarget);
               }
            }

            if (this.tickCount == 6 || this.tickCount == 11 || this.tickCount == 15 || this.tickCount == 20) {
               int variant = 0;
               if (this.tickCount == 6 || this.tickCount == 15) {
                  if (this.pulse) {
                     float volume = Preferences.scaleFactor;
                     Preferences.stopTimer();
                  }

                  variant = 1;
               }

               WorldScreen.addEffect((short)108, 7, this.actor.posX - this.score * 5, this.actor.posY - this.actor.height / 2 + MathUtil.randomSpread(10), this.facing, this.chaseTarget);
               this.setRandomTarget(5, 5, 10, true);
               WorldScreen.addEffect((short)36, variant, this.actor.posX - this.score * 5, this.actor.posY - this.actor.height / 2 + MathUtil.randomSpread(10), this.facing, this.chaseTarget);
               WorldScreen.addEffect((short)25, 4, this.actor.posX - this.score * 5, this.actor.posY - this.actor.height / 2 + MathUtil.randomSpread(10), this.facing, this.chaseTarget);
               this.applyAction(1, this.actor);
            }
            break;
         case 292:
            if (this.tickCount >= this.durationTicks || this.isTargetDead(3)) {
               this.target.attacking = false;
               this.finish();
            }

            // State 292 toggles facing at each reposition, so the boss alternates sides of
            // actor.
            if (this.tickCount == 0 || this.tickCount == 8 || this.tickCount == 15 || this.tickCount == 25) {
               if (Actor.distance(this.target.posX, this.target.posY, this.actor.posX, this.actor.posY) < 160) {
                  this.target.posX = this.actor.posX;
                  this.target.posY = this.actor.posY;
               }

               this.target.attacking = true;
               this.flipFacing();
               this.score = -1;
               if (this.facing == 2) {
                  this.score = 1;
               }

               this.target.direction = this.facing;
               this.posX = this.actor.posX + this.score * 30;
               this.posY = this.actor.posY;
            }

            // The rise and fall mirror each other. Ticks 15 to 19 lift the boss by 12, 24, 36, 48
            // and 60 (180 in all), and ticks 20 to 24 lower it by the same 180. Tick 15 first
            // re-places the boss at actor.posY in the block above and only then subtracts 12,
            // so the reposition block must stay ahead of this one.
            if (this.tickCount >= 15 && this.tickCount <= 19) {
               this.posY -= 12 * (this.tickCount - 14);
               this.target.attacking = true;
            }

            if (this.tickCount >= 20 && this.tickCount <= 24) {
               this.posY += 12 * (this.tickCount - 19);
               this.target.attacking = true;
            }

            if (this.tickCount == 25) {
               WorldScreen.addEffect((short)172, 0, this.actor.posX, this.posY + 5, this.facing, this.chaseTarget);
            }

            if (this.tickCount == 6 || this.tickCount == 11 || this.tickCount == 15 || this.tickCount == 20) {
               int variant = 0;
               if (this.tickCount == 6 || this.tickCount == 15) {
                  if (this.pulse) {
                     float volume = Preferences.scaleFactor;
                     Preferences.stopTimer();
                  }

                  variant = 1;
               }

               WorldScreen.addEffect((short)108, 7, this.actor.posX - this.score * 5, this.actor.posY - this.actor.height / 2 + MathUtil.randomSpread(10), this.facing, this.chaseTarget);
               this.setRandomTarget(5, 5, 10, true);
               WorldScreen.addEffect((short)36, variant, this.actor.posX - this.score * 5, this.actor.posY - this.actor.height / 2 + MathUtil.randomSpread(10), this.facing, this.chaseTarget);
               WorldScreen.addEffect((short)25, 4, this.actor.posX - this.score * 5, this.actor.posY - this.actor.height / 2 + MathUtil.randomSpread(10), this.facing, this.chaseTarget);
               this.applyAction(1, this.actor);
            }
            break;
         case 302:
            this.updateSpreadAttack();
            return;
         case 303:
            this.stepSpreadBarrage();
            return;
         case 313:
            this.updateRingBurst();
            return;
         // State 401 likewise only advances. Nothing in this method ends it.
         case 401:
            return;
         case 402:
            this.updateFinalPhase();
            return;
         case 471:
            this.updateSmokeFinisherAlt();
            return;
         case 472:
            this.stepDashSlashTrail();
            return;
         case 473:
            this.stepFire();
            return;
         case 481:
            this.updateBossPhaseFour();
            return;
         case 482:
            this.runLongSequence();
            return;
         case 483:
            this.updateDashShotsB();
            return;
         case 491:
            if (this.tickCount >= this.durationTicks || this.isTargetDead(3)) {
               this.target.attacking = false;
               this.finish();
            }

            if (this.tickCount == 0 || this.tickCount == 8 || this.tickCount == 15 || this.tickCount == 25) {
               this.target.attacking = true;
               this.score = -1;
               if (this.facing == 2) {
                  this.score = 1;
               }

               this.target.direction = this.facing;
               this.posX = this.actor.posX + this.score * 30;
               this.posY = this.actor.posY;
               // State 491 deals an extra hit at every reposition, on top of the four timed hits
               // below.
               this.applyAction(2, this.actor);
               if (this.tickCount == 8 || this.tickCount == 15) {
                  WorldScreen.addEffect((short)119, 4, this.actor.posX + this.score * 15, this.actor.posY - this.actor.height / 2 - 5, this.facing, this.chaseTarget);
               }
            }

            if (this.tickCount == 6 || this.tickCount == 11 || this.tickCount == 15 || this.tickCount == 20) {
               int variant = 0;
               if (this.tickCount == 6 || this.tickCount == 15) {
                  if (this.pulse) {
                     float volume = Preferences.scaleFactor;
                     Preferences.stopTimer();
                  }

                  variant = 1;
               }

               WorldScreen.addEffect((short)108, 7, this.actor.posX - this.score * 5, this.actor.posY - this.actor.height / 2 + MathUtil.randomSpread(10), this.facing, this.chaseTarget);
               this.setRandomTarget(3, 5, 10, true);
               WorldScreen.addEffect((short)36, variant, this.actor.posX - this.score * 35, this.actor.posY - this.actor.height / 2 + MathUtil.randomSpread(10), this.facing, this.chaseTarget);
               WorldScreen.addEffect((short)25, 4, this.actor.posX - this.score * 5, this.actor.posY - this.actor.height / 2 + MathUtil.randomSpread(10), this.facing, this.chaseTarget);
               // Each timed hit pushes actor 18 px in the score direction. Four hits add up
               // to 72 px.
               this.actor.posX += this.score * 18;
               this.applyAction(2, this.actor);
            }
            break;
         // This is the same rise and fall as state 292. At tick 25 it also spawns an effect owned
         // by the target, placed target.reach behind it.
         case 492:
            if (this.tickCount >= this.durationTicks || this.isTargetDead(3)) {
               this.target.attacking = false;
               this.finish();
            }

            if (this.tickCount == 0 || this.tickCount == 8 || this.tickCount == 15 || this.tickCount == 25) {
               if (Actor.distance(this.target.posX, this.target.posY, this.actor.posX, this.actor.posY) < 160) {
                  this.target.posX = this.actor.posX;
                  this.target.posY = this.actor.posY;
               }

               this.target.attacking = true;
               this.flipFacing();
               this.score = -1;
               if (this.facing == 2) {
                  this.score = 1;
               }

               this.target.direction = this.facing;
               this.posX = this.actor.posX + this.score * 30;
               this.posY = this.actor.posY;
            }

            if (this.tickCount >= 15 && this.tickCount <= 19) {
               this.posY -= 12 * (this.tickCount - 14);
               this.target.attacking = true;
            }

            if (this.tickCount >= 20 && this.tickCount <= 24) {
               this.posY += 12 * (this.tickCount - 19);
               this.target.attacking = true;
            }

            if (this.tickCount == 25) {
               WorldScreen.addEffect((short)172, 1, this.actor.posX, this.posY + 5, this.facing, this.chaseTarget);
               WorldScreen.addEffect((short)112, 2, this.target.posX - this.target.speed, this.target.posY + 10, this.facing, this.target);
            }

            if (this.tickCount == 6 || this.tickCount == 11 || this.tickCount == 15 || this.tickCount == 20) {
               int variant = 0;
               if (this.tickCount == 6 || this.tickCount == 15) {
                  if (this.pulse) {
                     float volume = Preferences.scaleFactor;
                     Preferences.stopTimer();
                  }

                  variant = 1;
               }

               WorldScreen.addEffect((short)108, 7, this.actor.posX - this.score * 5, this.actor.posY - this.actor.height / 2 + MathUtil.randomSpread(10), this.facing, this.chaseTarget);
               this.setRandomTarget(5, 5, 10, true);
               WorldScreen.addEffect((short)36, variant, this.actor.posX - this.score * 5, this.actor.posY - this.actor.height / 2 + MathUtil.randomSpread(10), this.facing, this.chaseTarget);
               WorldScreen.addEffect((short)25, 4, this.actor.posX - this.score * 5, this.actor.posY - this.actor.height / 2 + MathUtil.randomSpread(10), this.facing, this.chaseTarget);
               this.applyAction(1, this.actor);
            }
            break;
         case 493:
            this.updateSummonedShotPairs();
            return;
         case 501:
            this.fireProjectiles();
            return;
         case 502:
            this.updateTwinSpread();
            return;
         case 503:
            this.updateArcFire();
            return;
         case 511:
            this.updateDashFlurry();
            return;
         case 512:
            this.updateDiveAttack();
            return;
         case 513:
            this.updateDoubleRing();
            return;
         case 1998:
         case 1999:
            this.updateSkill1Effect();
            return;
         case 2000:
            this.updateSkill2Effect();
            return;
         case 10001:
            this.updateSlimeDrop();
            return;
         case 10002:
            this.updateLeap();
            return;
         case 10003:
         case 10017:
         case 10020:
         case 10021:
         case 10022:
         case 10026:
            // These states are timed by GameState.nowMillis since spawnTime against animSpeed, not by
            // elapsed against moves.
            if (GameState.nowMillis - this.spawnTime >= this.animSpeed) {
               this.finish();
               return;
            }
            break;
         case 10004:
            this.updateBlast();
            return;
         case 10005:
            this.updateChainBolts();
            return;
         case 10006:
            this.advanceMarks();
            return;
         case 10007:
            this.updateImpactMarks();
            return;
         case 10008:
            this.updateStreams();
            return;
         case 10009:
            this.updateColumnStrikes();
            return;
         case 10010:
         case 10013:
            this.stepTimeout();
            return;
         case 10011:
         case 10024:
            this.stepCountdown();
            return;
         case 10012:
            this.stepSpiral();
            return;
         case 10015:
            this.stepBounce();
            return;
         case 10018:
            this.updateRings();
            return;
         case 10019:
            if (!this.isTargetDead(1)) {
               // The sway is set on every tick the state runs. At the end it is cleared only when
               // the target is alive.
               this.target.sway = this.score * 15;
            }

            if (this.tickCount >= this.durationTicks) {
               if (!this.isTargetDead(1)) {
                  this.target.sway = 0;
               }

               this.finish();
               return;
            }
            break;
         case 10023:
            this.updateSummon2();
            return;
         case 10025:
            if (this.tickCount >= this.durationTicks) {
               WorldScreen.addEffect((short)57, 0, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
               this.finish();
               return;
            }
            break;
         case 10027:
            if (this.tickCount >= this.durationTicks) {
               this.finish();
               return;
            }
            break;
         case 10028:
            this.updateBallistics();
            break;
         case 10030:
            this.updateOrbitSparks();
            return;
         default:
            break;
         }

      }
   }

    private void steerAndFire() {
        // With state -1 the trail point is recorded before the move; for other states it is
        // recorded after the move, below.
        if (this.mode == -1) {
            Particle trail = new Particle();
            trail.x = posX;
            trail.y = posY;
            this.bullets.add(trail);
        }

        // The chase runs only while actor exists, is not hidden and tickCount is below durationTicks;
        // otherwise tickCount is set to durationTicks, which ends the phase.
        if (this.actor != null && !this.actor.dead && this.tickCount < this.durationTicks) {
            int dx = actor.posX - this.posX;
            // This aims at the target's vertical middle, its y minus half its height.
            int dy = actor.posY - (this.actor.height >> 1) - this.posY;
            ++this.stuckCount;

            // Being within 16 pixels on both axes counts as a hit, and stepCount passing durationTicks
            // ends the chase too; both end the phase by setting tickCount to durationTicks.
            if (MathUtil.abs(dx) < 16 && MathUtil.abs(dy) < 16 || this.stuckCount > this.durationTicks) {
                this.tickCount = this.durationTicks;
                return;
            }


            // The heading changes only when the target lies within 90 degrees of it or more than
            // 64 pixels away (4096 is 64 squared); a close target behind the boss leaves the
            // heading as it is.
            int targetAngle;

            // Turn towards the target by at most 15 degrees per tick
            if (MathUtil.abs((targetAngle = MathUtil.angleOf(dx, dy)) - this.burstIndex) < 90 || dx * dx + dy * dy > 4096) {
                if (MathUtil.abs(targetAngle - this.burstIndex) < 15) {
                    this.burstIndex = targetAngle;
                } else if (targetAngle - this.burstIndex >= 0 && targetAngle - this.burstIndex < 180 || targetAngle - this.burstIndex < -180) {
                    this.burstIndex = MathUtil.normalizeAngle(this.burstIndex + 15);
                } else {
                    this.burstIndex = MathUtil.normalizeAngle(this.burstIndex - 15);
                }
            }

            // Speed rises by 3096 per tick until it is at least 8192, so it can overshoot: from 0
            // it goes 3096, 6192, 9288 and then stays there.
            if (this.speed < 8192) {
                this.speed += 3096;
            }

            // Fixed-point velocity with 10 fractional bits
            this.targetX = this.speed * MathUtil.cos(this.burstIndex) >> 10;
            this.targetY = this.speed * MathUtil.sin(this.burstIndex) >> 10;
            // The shift applies to the sum dx + velocityX, because + binds tighter than >> in
            // Java; stepY below is formed the same way.
            int stepX = dx + this.targetX >> 10;
            this.posX += stepX;
            int stepY = dy + this.targetY >> 10;
            this.posY += stepY;
            if (this.mode != -1) {
                Particle trail = new Particle();
                trail.x = this.posX;
                trail.y = this.posY;
                this.bullets.add(trail);
            }

        } else {
            this.tickCount = this.durationTicks;
        }
    }

    private void updateBursts2() {
        int index;
        Particle particle;

        for (index = 0; index < this.particles.size(); ++index) {
            particle = (Particle) this.particles.get(index);
            ++particle.age;

            if (particle.age >= particle.lifetime) {
                // Stepping index back after a removal keeps the next element from being skipped;
                // every loop here that removes does the same.
                this.particles.removeAt(index);
                --index;
            }
        }

        Tween mover;

        for (index = 0; index < this.bullets.size(); ++index) {
            mover = (Tween) this.bullets.get(index);
            mover.advance();

            // A mover finishes once moves reaches originY, and its originX goes to the effect as a
            // byte; until then it leaves a 5-tick particle every tick.
            if (mover.age >= mover.height) {
                WorldScreen.addEffect((short) 25, 4, mover.x, mover.y, (byte) mover.width, this.chaseTarget);
                this.bullets.removeAt(index);
                --index;
            } else {
                particle = new Particle(mover.x, mover.y);
                particle.lifetime = 5;
                this.particles.add(particle);
            }
        }

        // The ending waits for the trail particles to expire, not for the bullets.
        if (this.tickCount >= this.durationTicks && this.particles.size() == 0) {
            this.finish();
        }

    }

    private void updateCircleSpawns() {
        int index;
        Particle particle;

        for (index = 0; index < this.particles.size(); ++index) {
            particle = (Particle) this.particles.get(index);
            ++particle.age;
            // Mode 1 particles hold for 6 ticks, then restart as mode 0 with timer 0; removal at
            // timer 12 (timer / 3 >= 4) gives them 18 ticks in total.
            if (particle.frame == 1 && particle.age >= 6) {
                particle.frame = 0;
                particle.age = 0;
            }

            if (particle.age / 3 >= 4) {
                this.particles.remove(particle);
                --index;
            }
        }

        // This runs on even tickCount from 12 to 30. ring = (tickCount - 12) / 4 grows every 4 ticks: tickCount 12
        // gives 4 sparks at radius 30, and tickCount 20 gives 6 sparks at radius 100 with spacing 100 /
        // 6 = 16.
        if (this.tickCount >= 12 && this.tickCount % 2 == 0 && this.tickCount <= 30) {
            int ring = (this.tickCount - 12) / 4;
            int count = 4 + ring;
            int radius = 30 + ring * 35;
            int spacing = 100 / count;
            // tickCount divisible by 4 lay an arc near 180 going down in angle; the others (tickCount % 4 ==
            // 2) lay one near 360 going up, 15 further out. At tickCount 12: count 4, spacing 25, angles
            // 230, 205, 180, 155.
            if (this.tickCount % 4 == 0) {
                int spawnAngle = 180 + count * spacing / 2;

                for (int n = 0; n < count; ++n) {
                    Particle spark = new Particle();
                    spark.x = this.posX + MathUtil.cos(MathUtil.normalizeAngle(spawnAngle)) * radius / 1000;
                    spark.y = this.posY + MathUtil.sin(MathUtil.normalizeAngle(spawnAngle)) * radius / 1000;
                    if (this.mode == 244) {
                        spark.frame = 1;
                    }

                    int cell;
                    // Sparks are kept only on grid cells 0 or 2; a rejected spark makes no effect,
                    // but the angle still advances.
                    if ((cell = GameState.map.tileAt(spark.x, spark.y)) == 0 || cell == 2) {
                        this.particles.add(spark);
                        if (n % 2 == 0) {
                            WorldScreen.addEffect((short) 110, 0, spark.x, spark.y, this.facing, this.chaseTarget);
                        }

                        WorldScreen.addEffect((short) 63, 0, spark.x, spark.y + 5, this.facing, this.chaseTarget);
                    }

                    spawnAngle -= spacing;
                }
            }

            if (this.tickCount % 4 == 2) {
                radius += 15;
                int spawnAngle = 360 - count * spacing / 2;

                for (int n = 0; n < count; ++n) {
                    Particle spark = new Particle();
                    spark.x = this.posX + MathUtil.cos(MathUtil.normalizeAngle(spawnAngle)) * radius / 1000;
                    spark.y = this.posY + MathUtil.sin(MathUtil.normalizeAngle(spawnAngle)) * radius / 1000;
                    if (this.mode == 244) {
                        spark.frame = 1;
                    }

                    int cell;
                    if ((cell = GameState.map.tileAt(spark.x, spark.y)) == 0 || cell == 2) {
                        this.particles.add(spark);
                        if (n % 2 == 0) {
                            WorldScreen.addEffect((short) 110, 0, spark.x, spark.y, this.facing, this.chaseTarget);
                        }

                        WorldScreen.addEffect((short) 63, 0, spark.x, spark.y + 5, this.facing, this.chaseTarget);
                    }

                    spawnAngle += spacing;
                }
            }

            // The sound plays on tickCount divisible by 4, once per pair of arcs.
            if (this.pulse && this.tickCount % 4 == 0) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
        }

        if (this.tickCount >= this.durationTicks && this.particles.size() == 0) {
            this.finish();
        }

    }

    private void updateDropPhase() {
        int index;
        Particle particle;

        for (index = 0; index < this.bullets.size(); ++index) {
            particle = (Particle) this.bullets.get(index);
            particle.update();
            if (particle.age >= particle.lifetime) {
                if (MathUtil.randomInt(2) == 0) {
                    this.playSoundIfEnabled();
                }

                this.bullets.remove(particle);
                WorldScreen.addEffect((short) 2, 0, particle.x, particle.y, this.facing, this.chaseTarget);
                if (MathUtil.randomInt(4) == 0) {
                    WorldScreen.addEffect((short) 110, 1, particle.x, particle.y, this.facing, this.chaseTarget);
                    WorldScreen.addEffect((short) 63, 0, particle.x, particle.y + 5, this.facing, this.chaseTarget);
                }

                --index;
            }
        }

        // Zoom ramps up 30 per tick, from 30 at tickCount 7 to 180 at tickCount 12.
        if (this.tickCount >= 7 && this.tickCount <= 12 && !this.isTargetDead(1)) {
            this.target.zoom = (this.tickCount - 6) * 30;
        }

        if (this.tickCount >= 14 && this.tickCount <= 26) {
            // At tickCount 14 the strike point is taken from actor, and target's position is stored
            // in startX and startY.
            if (this.tickCount == 14 && !this.isTargetDead(3)) {
                this.offsetY = this.actor.posY;
                this.offsetX = this.actor.posX;
                this.startX = this.target.posX;
                this.startY = this.target.posY;
            }

            if (!this.isTargetDead(1)) {
                this.target.marked = true;
            }

            if (this.tickCount > 15 && this.tickCount < 26 && this.tickCount % 5 == 0) {
                this.playSoundIfEnabled();
            }

            // Odd tickCount 17 to 25 each drop randomRange(2, 4) shards around the strike point.
            if (this.tickCount > 15 && this.tickCount % 2 == 1 && this.tickCount <= 25) {
                int count = MathUtil.randomRange(2, 4);

                for (int n = 0; n < count; ++n) {
                    particle = new Particle();
                    int fallSpeed = MathUtil.randomRange(25, 35);
                    particle.velY = fallSpeed;
                    particle.x = this.offsetX + MathUtil.randomRange(0, 50);
                    // The start height is three falls of fallSpeed above offsetY, matching duration
                    // 3; the random offset and the +5 scatter the landing row.
                    particle.y = this.offsetY - fallSpeed * 3 + MathUtil.randomRange(0, 20) + 5;
                    particle.frame = MathUtil.randomInt(this.headPart.frameCount);
                    particle.lifetime = 3;
                    this.bullets.add(particle);
                }
            }

            // Within tickCount 14 to 26 this fires at tickCount 19 and 25.
            if (this.tickCount % 6 == 1) {
                this.applyAction(0, this.actor);
                this.setRandomTarget(1, 6, 12, false);
            }
        }

        // At tickCount 27 the zoom drops to 80 and the lock is released; tickCount 28 to 30 ease it down to
        // 60, 40 and 20.
        if (this.tickCount == 27 && !this.isTargetDead(1)) {
            this.target.zoom = 80;
            this.target.marked = false;
        }

        if (this.tickCount > 27 && this.tickCount <= 30 && !this.isTargetDead(1)) {
            this.target.zoom = 80 - (this.tickCount - 27) * 20;
        }

        // target is unlocked before onReset unless isTargetDead(1).
        if (this.tickCount >= this.durationTicks) {
            if (!this.isTargetDead(1)) {
                this.target.marked = false;
            }

            this.finish();
        }

    }

    /**
     * This follows the same schedule as updateDropPhase, with a faster zoom (40 per tick, up to
     * 240) and one smoke particle per falling shard per tick; target.frozen is cleared for tickCount 4
     * to 26 and set again at 27.
     */
    private void updateSweepPhase() {
        int index;
        Particle particle;

        for (index = 0; index < this.particles.size(); ++index) {
            particle = (Particle) this.particles.get(index);
            ++particle.age;
            // These particles are moved here rather than by step, and they expire after
            // legPart.frameCount ticks.
            particle.y += particle.velY;
            if (particle.age >= this.legPart.frameCount) {
                this.particles.removeAt(index);
                --index;
            }
        }

        for (index = 0; index < this.bullets.size(); ++index) {
            particle = (Particle) this.bullets.get(index);
            Particle smoke = new Particle(particle.x, particle.y - 30);
            smoke.velY = -4;
            this.particles.add(smoke);
            particle.update();
            if (particle.age >= particle.lifetime) {
                if (MathUtil.randomInt(2) == 0) {
                    this.playSoundIfEnabled();
                }

                this.bullets.remove(particle);
                byte variant;
                // Half the impacts use effect 141 with variant direction + 1, or 0 when state is
                // 228.
                if (MathUtil.randomInt(2) == 0) {
                    variant = (byte) (this.direction + 1);
                    if (this.mode == 228) {
                        variant = 0;
                    }

                    WorldScreen.addEffect((short) 141, variant, particle.x, particle.y, this.facing, this.chaseTarget);
                } else {
                    WorldScreen.addEffect((short) 2, 0, particle.x, particle.y, this.facing, this.chaseTarget);
                }

                if (MathUtil.randomInt(2) == 0) {
                    WorldScreen.addEffect((short) 110, 1, particle.x, particle.y, this.facing, this.chaseTarget);
                    WorldScreen.addEffect((short) 63, 0, particle.x, particle.y + 5, this.facing, this.chaseTarget);
                }

                --index;
            }
        }

        if (this.tickCount >= 4 && this.tickCount <= 26) {
            this.target.frozen = false;
        }

        if (this.tickCount >= 7 && this.tickCount <= 12 && !this.isTargetDead(1)) {
            this.target.zoom = (this.tickCount - 6) * 40;
        }

        if (this.tickCount >= 14 && this.tickCount <= 26) {
            if (this.tickCount == 14 && !this.isTargetDead(3)) {
                this.offsetY = this.actor.posY;
                this.offsetX = this.actor.posX;
                this.startX = this.target.posX;
                this.startY = this.target.posY;
            }

            if (!this.isTargetDead(1)) {
                this.target.marked = true;
            }

            if (this.tickCount > 15 && this.tickCount < 26 && this.tickCount % 5 == 0) {
                this.playSoundIfEnabled();
            }

            if (this.tickCount > 15 && this.tickCount % 2 == 1 && this.tickCount <= 25) {
                int count = MathUtil.randomRange(2, 4);

                for (int n = 0; n < count; ++n) {
                    particle = new Particle();
                    int fallSpeed = MathUtil.randomRange(25, 35);
                    particle.velY = fallSpeed;
                    particle.x = this.offsetX + MathUtil.randomRange(0, 50);
                    particle.y = this.offsetY - fallSpeed * 3 + MathUtil.randomRange(0, 20) + 5;
                    particle.frame = MathUtil.randomInt(this.headPart.frameCount);
                    particle.lifetime = 3;
                    this.bullets.add(particle);
                }
            }

            if (this.tickCount % 6 == 1) {
                this.applyAction(0, this.actor);
                this.setRandomTarget(1, 6, 12, false);
            }
        }

        if (this.tickCount == 27 && !this.isTargetDead(1)) {
            this.target.zoom = 80;
            this.target.marked = false;
            this.target.frozen = true;
        }

        if (this.tickCount > 27 && this.tickCount <= 30 && !this.isTargetDead(1)) {
            this.target.zoom = 80 - (this.tickCount - 27) * 20;
        }

        if (this.tickCount >= this.durationTicks) {
            if (!this.isTargetDead(1)) {
                this.target.marked = false;
            }

            this.finish();
        }

    }

    private void updateMainPhase() {
        int index;
        int spawnAngle;
        int count;
        int n;
        Particle particle;
        for (index = 0; index < this.particles.size(); ++index) {
            (particle = (Particle) this.particles.get(index)).update();
            if (particle.frame == 0) {
                // Mode 0 particles last until timer reaches 10 (timer / 2 >= 5); other modes use
                // their own duration.
                if (particle.age / 2 >= 5) {
                    this.particles.remove(particle);
                    --index;
                }
            } else if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --index;
            }
        }

        for (index = 0; index < this.bullets.size(); ++index) {
            (particle = (Particle) this.bullets.get(index)).update();
            // Bullet positions are scaled by 1000; trail sparks use plain coordinates
            if (particle.frame == 1 && this.tickCount % 4 == 0) {
                Particle spark = new Particle();
                spark.x = particle.x / 1000;
                spark.y = particle.y / 1000;
                spark.frame = 1;
                spark.lifetime = MathUtil.randomRange(8, 10);
                spark.age = MathUtil.randomInt(3);
                // Adding the random start timer to duration staggers the sparks while keeping each
                // spark's remaining life at the value drawn from randomRange(8, 10).
                spark.lifetime += spark.age;
                this.particles.add(spark);
            }

            if (particle.age >= particle.lifetime) {
                this.playSoundIfEnabled();
                this.bullets.remove(particle);
                --index;
            }
        }

        Particle spawned;
        if (this.tickCount <= 10 && MathUtil.randomInt(2) == 0) {
            spawned = new Particle();
            spawned.x = this.posX + MathUtil.randomSpread(10);
            spawned.y = this.posY - 10 - MathUtil.randomInt(20);
            spawned.velX = MathUtil.randomSpread(3);
            spawned.velY = -MathUtil.randomRange(3, 7);
            this.particles.add(spawned);
        }

        if (this.tickCount == 15) {
            this.playSoundIfEnabled();
            count = 12;
            if (this.mode != 3) {
                count = 16;
            }

            spawnAngle = 0;

            for (n = 0; n < count; ++n) {
                int wrapped = spawnAngle % 360;
                // Multiplying the position by 1000 matches the bullet scale that trail sparks
                // divide back out.
                spawned = new Particle(this.posX * 1000, this.posY * 1000);
                spawned.velX = MathUtil.cos(wrapped) * this.scaleBase;
                // Halving scaleBase for velY flattens the ring into an ellipse half as tall as
                // it is wide.
                spawned.velY = MathUtil.sin(wrapped) * (this.scaleBase / 2);
                spawned.lifetime = 7;
                spawned.frame = 0;
                this.bullets.add(spawned);
                // 360 / count is integer division: 12 bullets step 30 degrees and 16 step 22, so
                // the last of 16 sits at 330.
                spawnAngle = wrapped + 360 / count;
            }
        }

        if (this.tickCount == 20) {
            this.playSoundIfEnabled();
            this.setRandomTarget(1, 6, 12, true);
            // Starting at 15 offsets this ring from the age-15 ring; 20 bullets step 18 degrees.
            spawnAngle = 15;
            count = 16;
            if (this.mode != 3) {
                count = 20;
            }

            for (n = 0; n < count; ++n) {
                int wrapped = spawnAngle % 360;
                particle = new Particle(this.posX * 1000, this.posY * 1000);
                particle.velX = MathUtil.cos(wrapped) * this.scaleBase;
                particle.velY = MathUtil.sin(wrapped) * (this.scaleBase / 2);
                particle.lifetime = 12;
                particle.variant = MathUtil.randomInt(this.headPart.frameCount);
                particle.frame = 1;
                this.bullets.add(particle);
                spawnAngle = wrapped + 360 / count;
            }
        }

        if (this.mode != 3 && this.tickCount == 23) {
            this.playSoundIfEnabled();
            this.setRandomTarget(1, 6, 12, true);
            spawnAngle = 30;

            for (n = 0; n < 24; ++n) {
                spawnAngle %= 360;
                particle = new Particle(this.posX * 1000, this.posY * 1000);
                particle.velX = MathUtil.cos(spawnAngle) * this.scaleBase;
                particle.velY = MathUtil.sin(spawnAngle) * (this.scaleBase / 2);
                particle.lifetime = 16;
                particle.variant = MathUtil.randomInt(this.headPart.frameCount);
                particle.frame = 1;
                this.bullets.add(particle);
                spawnAngle += 15;
            }
        }

        SpriteData entry;
        if (this.tickCount == 26) {
            for (index = 0; index < this.state.size(); ++index) {
                if ((entry = (SpriteData) this.state.get(index)) != null) {
                    this.applyAction(1, Actor.findActor((int) entry.typeId, entry.level));
                }
            }
        }

        // The phase ends only when tickCount has reached durationTicks and both lists are empty.
        if (this.tickCount >= this.durationTicks && this.bullets.size() == 0 && this.particles.size() == 0) {
            if (!this.isTargetDead(1)) {
                this.target.marked = false;
            }

            this.finish();
        }

    }

    private void updateFinalPhase() {
        int index;
        Particle particle;
        int spawnAngle;

        for (index = 0; index < this.bullets.size(); ++index) {
            particle = (Particle) this.bullets.get(index);
            particle.update();
            if (particle.age >= particle.lifetime) {
                this.playSoundIfEnabled();
                this.bullets.remove(particle);
                --index;
            }
        }

        Particle bullet;
        int count;
        int source;
        // Rings are fired from every current particle position; particles are not stepped or
        // removed in this method, so they act as fixed sources.
        if (this.tickCount == 7) {
            this.playSoundIfEnabled();
            count = 12;
            if (this.mode != 3) {
                count = 16;
            }

            spawnAngle = 0;

            // spawnAngle is not reset for each source, so each ring carries on from the previous
            // one. With 12 bullets the step is 30 and every ring ends back at 0; with 16 the step
            // 360 / 16 truncates to 22, so the next source starts at 352.
            for (source = 0; source < this.particles.size(); ++source) {
                int originX = (particle = (Particle) this.particles.get(source)).x;
                int originY = particle.y;

                for (int n = 0; n < count; ++n) {
                    int wrapped = spawnAngle % 360;
                    bullet = new Particle(originX * 1000, originY * 1000);
                    bullet.velX = MathUtil.cos(wrapped) * this.scaleBase;
                    bullet.velY = MathUtil.sin(wrapped) * (this.scaleBase / 2);
                    bullet.lifetime = 7;
                    bullet.frame = 0;
                    this.bullets.add(bullet);
                    spawnAngle = wrapped + 360 / count;
                }
            }
        }

        if (this.tickCount == 12) {
            this.playSoundIfEnabled();
            this.setRandomTarget(1, 6, 12, true);
            spawnAngle = 15;
            count = 16;
            if (this.mode != 3) {
                count = 20;
            }

            for (source = 0; source < this.particles.size(); ++source) {
                int originX = (particle = (Particle) this.particles.get(source)).x;
                int originY = particle.y;

                for (int n = 0; n < count; ++n) {
                    int wrapped = spawnAngle % 360;
                    bullet = new Particle(originX * 1000, originY * 1000);
                    bullet.velX = MathUtil.cos(wrapped) * this.scaleBase;
                    bullet.velY = MathUtil.sin(wrapped) * (this.scaleBase / 2);
                    bullet.lifetime = 12;
                    bullet.variant = MathUtil.randomInt(this.headPart.frameCount);
                    bullet.frame = 1;
                    this.bullets.add(bullet);
                    spawnAngle = wrapped + 360 / count;
                }
            }
        }

        SpriteData entry;
        if (this.tickCount == 26) {
            for (index = 0; index < this.state.size(); ++index) {
                if ((entry = (SpriteData) this.state.get(index)) != null) {
                    this.applyAction(1, Actor.findActor((int) entry.typeId, entry.level));
                }
            }
        }

        // The ending waits only on bullets; leftover particles are not checked.
        if (this.tickCount >= this.durationTicks && this.bullets.size() == 0) {
            if (!this.isTargetDead(1)) {
                this.target.marked = false;
            }

            this.finish();
        }

    }

    private void updateOrbitSparks() {
        this.attacking += 5;
        ++this.matched;
        if (this.matched % 2 == 0) {
            for (int index = 0; index < this.intensity.length; ++index) {
                // The x offset is doubled, so the sparks trace an ellipse twice as wide as it is
                // tall; moveStep grows by 5 per call, widening it.
                WorldScreen.addEffect((short) 166, 0, 2 * MathUtil.cos(this.intensity[index]) * this.attacking / 1024 + this.posX, MathUtil.sin(this.intensity[index]) * this.attacking / 1024 + this.posY, this.facing, this.chaseTarget);
                this.intensity[index] += 15;
                // Angles stop at 360, so each spark stops turning once it gets there.
                if (this.intensity[index] > 360) {
                    this.intensity[index] = 360;
                    this.intensity[index] = 360;
                }
            }
        }

        ++this.trailY;
        // onReset runs on every fifth call; trailY is not cleared here.
        if (this.trailY % 5 == 0) {
            this.finish();
        }

    }

    private void updateSpawnPhase() {
        int index;
        Particle particle;

        for (index = 0; index < this.particles.size(); ++index) {
            (particle = (Particle) this.particles.get(index)).update();
            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --index;
            }
        }

        for (index = 0; index < this.bullets.size(); ++index) {
            // Bullets wait for their delay before moving
            if ((particle = (Particle) this.bullets.get(index)).age >= particle.variant) {
                // With state 230, each moving shard leaves rising smoke 25 pixels above it.
                if (this.mode == 230) {
                    Particle smoke = new Particle(particle.x, particle.y - 25);
                    smoke.velY = -4;
                    smoke.age = MathUtil.randomInt(2);
                    smoke.lifetime = 6;
                    this.particles.add(smoke);
                }

                particle.update();
            } else {
                ++particle.age;
            }

            // Mode 0 is the fall. At duration the shard stops (velY 0), switches to mode 1 with a
            // fresh randomRange(10, 12) timer and plays impact effects. A mode 1 shard is
            // removed when timer equals duration.
            if (particle.frame == 0) {
                if (particle.age >= particle.lifetime) {
                    particle.velY = 0;
                    particle.frame = 1;
                    particle.lifetime = MathUtil.randomRange(10, 12);
                    particle.age = 0;
                    WorldScreen.addEffect((short) 17, MathUtil.randomRange(20, 30), particle.x, particle.y, this.facing, this.chaseTarget);
                    if (MathUtil.randomInt(2) == 0) {
                        WorldScreen.addEffect((short) 110, 2, particle.x, particle.y, this.facing, this.chaseTarget);
                    }
                }
            } else if (particle.frame == 1 && particle.age == particle.lifetime) {
                WorldScreen.addEffect((short) 14, 0, particle.x, particle.y, this.facing, this.chaseTarget);
                this.bullets.remove(particle);
                --index;
            }
        }

        if (this.tickCount <= 25 && MathUtil.randomInt(4) == 0) {
            Particle spark = new Particle();
            spark.x = this.posX + MathUtil.randomSpread(15);
            spark.y = this.posY - MathUtil.randomInt(20);
            spark.velX = MathUtil.randomSpread(3);
            spark.velY = -MathUtil.randomRange(3, 7);
            spark.lifetime = 10;
            this.particles.add(spark);
        }

        // With state 230, one delayed shard is added per tick at tickCount 16 to 19.
        if (this.mode == 230 && this.tickCount >= 16 && this.tickCount < 20) {
            Particle drop = new Particle();
            int fallSpeed = MathUtil.randomRange(30, 40);
            drop.velY = fallSpeed;
            drop.facing = MathUtil.randomRange(25, 35);
            drop.variant = 10;
            drop.x = this.target.posX + MathUtil.randomSpread(GameCanvas.screenWidth / 2);
            // The shard starts fallSpeed * 4 + 60 above target, up to half the screen width to
            // either side; with fallSpeed 30 that is 180 pixels up. duration = 5 + delay + random
            // keeps it falling for at least 5 ticks after its delay.
            drop.y = this.target.posY - (fallSpeed << 2) - 60;
            drop.frame = 0;
            drop.lifetime = 5 + drop.variant + MathUtil.randomInt(3);
            this.bullets.add(drop);
        }

        if (this.tickCount == 20) {
            this.playSoundIfEnabled();

            Actor actor;
            SpriteData entry;
            for (index = 0; index < this.state.size(); ++index) {
                if ((entry = (SpriteData) this.state.get(index)) != null && (actor = Actor.findActor((int) entry.typeId, entry.level)) != null) {
                    Particle drop = new Particle();
                    int fallSpeed = MathUtil.randomRange(30, 40);
                    drop.velY = fallSpeed;
                    drop.facing = MathUtil.randomRange(25, 35);
                    drop.lifetime = 4;
                    drop.x = actor.posX;
                    // duration 4 matches the four falls of fallSpeed in the start height above the
                    // actor.
                    drop.y = actor.posY - fallSpeed * drop.lifetime + MathUtil.randomInt(5);
                    drop.frame = 0;
                    this.bullets.add(drop);
                }
            }

            if (!this.isTargetDead(1)) {
                for (index = 0; index < 5; ++index) {
                    Particle drop = new Particle();
                    int fallSpeed = MathUtil.randomRange(30, 40);
                    drop.velY = fallSpeed;
                    drop.facing = MathUtil.randomRange(25, 35);
                    // Delays of 0, 3, 6, 9 and 12 stagger the five shards.
                    drop.variant = index * 3;
                    drop.x = this.target.posX + MathUtil.randomSpread(GameCanvas.screenWidth / 2);
                    drop.y = this.target.posY - (fallSpeed << 2) - 60;
                    drop.frame = 0;
                    drop.lifetime = 5 + drop.variant + MathUtil.randomInt(3);
                    this.bullets.add(drop);
                }
            }
        }

        if (this.tickCount == 24) {
            this.setRandomTarget(1, 6, 12, true);

            for (index = 0; index < this.state.size(); ++index) {
                SpriteData entry;
                if ((entry = (SpriteData) this.state.get(index)) != null) {
                    this.applyAction(1, Actor.findActor((int) entry.typeId, entry.level));
                }
            }
        }

        // The phase ends once tickCount reaches durationTicks and every shard has been removed.
        if (this.tickCount >= this.durationTicks && this.bullets.size() == 0) {
            this.finish();
        }

    }

	private void updateStage1() {
		Tween shot;
		int ii;
		Tween mover;
		Particle particle;

		// パーティクル更新、寿命切れは削除
		for (ii = 0; ii < particles.size(); ii++) {
			particle = (Particle) particles.get(ii);
			particle.update();

			// Integer division: the particle is dropped once ticks reaches 10 (10 / 2 = 5).
			if (particle.age / 2 >= 5) {
				// Removing shifts the next element into index ii, so ii is stepped back to avoid
				// skipping it. Every removal loop in this class relies on this.
				particles.remove(particle);
				ii--;
			}
		}

		// 弾の移動と到達時の処理
		for (ii = 0; ii < bullets.size(); ii++) {
			mover = (Tween) bullets.get(ii);
			mover.advance();

			particle = new Particle(mover.x, mover.y);
			particle.velX = MathUtil.randomInt(3);
			particle.velY = -MathUtil.randomRange(3, 7);
			particles.add(particle);

			// Strict equality, so impact handling runs only on the step where moves equals originY
			// exactly.
			if (mover.age == mover.height) {
				if (!isTargetDead(2)) {
					this.applyAction(1, actor);
				}

				if (this.mode == 231) {
					// Distance must be strictly under 60. The check is skipped whenever target 3
					// is dead.
					if (!isTargetDead(3)
							&& Actor.distance(
									this.target.posX,
									this.target.posY,
									this.actor.posX,
									this.actor.posY) < 60) {
						WorldScreen.addEffect((short) 142, 1,
								mover.x - (30), mover.y + (8),
								facing, chaseTarget);
						WorldScreen.addEffect((short) 142, 1,
								mover.x + (30), mover.y + (8),
								facing, chaseTarget);
					} else {
						// 弾のY速度の向きで発生位置をずらす
						int dirY = 1;
						// dirY is the sign of velY (-1, 0 or 1). With velY = 3 the first effect
						// lands at y + 8 - 15 = y - 7, and with velY = 0 both sit at y + 8.
						if (mover.velY < 0) dirY = -1;
						if (mover.velY == 0) dirY = 0;
						WorldScreen.addEffect((short) 142, 0,
								mover.x - (40 * score),
								mover.y + (8) + (-(dirY * 15)),
								facing, chaseTarget);
						WorldScreen.addEffect((short) 142, 1,
								mover.x - (20 * score),
								mover.y + (8) + (-(dirY * 7)),
								facing, chaseTarget);
					}
				}

				WorldScreen.addEffect((short) 88, 0,
						mover.x, mover.y + (8), facing,
						chaseTarget);
				this.setRandomTarget(2, 6,
						12, true);
				bullets.remove(mover);
				ii--;
			}
		}

		// 60 >> 2 is 15, so puffs appear only for tickCount 0..15, with a 1 in 4 chance per tick.
		if ((tickCount <= 60 >> 2)
				&& (MathUtil.randomInt(4) == 0)) {
			particle = new Particle();

			particle.x = (this.posX
					+ MathUtil.randomInt(15));
			particle.y = (this.posY
					- MathUtil.randomInt(20));
			particle.velX = MathUtil.randomInt(3);
			particle.velY = -MathUtil.randomRange(3, 7);
			particles.add(particle);
		}

		// 弾の発射
		if (tickCount == 18) {
			// If the target is dead, offsetX and offsetY keep their previous values and the shot
			// aims there.
			if (isTargetDead(2) == false) {
				offsetX = actor.posX;
				offsetY = actor.posY;
			}

			mover = new Tween();

			// The delta is measured from the same shifted origin the shot starts at. With
			// score 1 and posX 100 the shot starts at x 175.
			shot = this.fitIntoRect(offsetX - (posX
					+ (score * 75)), offsetY - posY, mover,
					posX + (score * 75), posY, offsetX,
					offsetY);
			bullets.add(shot);

			this.setRandomTarget(2, 6,
					12, true);

			WorldScreen.addEffect((short) 110, 2,
					shot.x, shot.y, facing,
					chaseTarget);
			WorldScreen.addEffect((short) 110, 2,
					shot.x, shot.y, facing,
					chaseTarget);
		}

		// Reset here waits only on particles. Shots still in the bullets list are not checked.
		if (tickCount >= durationTicks && particles.size() == 0) {
			this.finish();
		}
	}
	private void updateStage2() {
		Tween shot;
		Particle particle;
		int ii;
		Tween mover;

		// パーティクル更新、寿命切れは削除
		for (ii = 0; ii < particles.size(); ii++) {
			particle = (Particle) particles.get(ii);
			particle.update();

			if (particle.age >= particle.lifetime) {
				particles.remove(particle);
				ii--;
			}
		}

		// 弾の移動と到達時の処理
		for (ii = 0; ii < bullets.size(); ii++) {
			mover = (Tween) bullets.get(ii);
			mover.advance();

			if (this.mode == 232) {
				// Trail is added every other tick and never in lite mode.
				if ((tickCount % 2 == 0)
						&& (GameState.lowEndMode == false)) {
					Particle trail;
					trail = new Particle();
					trail.x = mover.x;
					trail.y = mover.y;
					trail.lifetime = 7;
					trail.frame = 1;
					particles.add(trail);
				}
			}

			particle = new Particle();
			particle.x = (mover.x + MathUtil
					.randomInt(4 + 1));
			particle.y = mover.y;
			particle.velX = 0;
			particle.velY = -MathUtil.randomRange(1,
					1 + 3);
			// 2 << 1 is 4, so lifetime is between(4, 7).
			particle.lifetime = MathUtil.randomRange(2 << 1,
					(2 << 1) + 3);
			particles.add(particle);

			// elapsed counts ticks, and the animation frame is elapsed / 2.
			mover.hits++;

			// 到達後は目標地点に固定し、アニメーションを最後のコマで止める
			if (mover.age >= mover.height) {
				mover.velX = 0;
				mover.velY = 0;
				mover.x = mover.targetX;
				mover.y = mover.targetY;
			}
			else if (mover.hits / 2 > legPart.frameCount - 1) {
				mover.hits = (legPart.frameCount - 1) << 1;
			}

			// Impact needs both arrival and elapsed >= frameCount. A shot that arrives early waits
			// in place until enough ticks pass.
			if ((mover.age >= mover.height)
					&& (mover.hits >= legPart.frameCount)) {
				if (!isTargetDead(2)) {
					this.applyAction(2, actor);
				}

				this.playSoundIfEnabled();
				WorldScreen.addEffect((short) 18, 0,
						mover.x, mover.y, facing, chaseTarget);
				WorldScreen.addEffect((short) 108, 4,
						mover.x, mover.y, facing, chaseTarget);
				WorldScreen.addEffect((short) 54, 3,
						offsetX, offsetY, facing, chaseTarget);

				if (this.mode == 232) {
					WorldScreen.addEffect((short) 146, 0,
							offsetX, offsetY, facing, chaseTarget);
				}

				bullets.remove(mover);
				ii--;
			}
		}

		// True for tickCount 11..20 and for tickCount 26 onward. The else branch covers tickCount 0..10 and 21..25.
		if (tickCount > 10
				&& !(tickCount > (10 << 1)
						&& tickCount < (10 << 1) + 6)) {
			// Inside the first branch only tickCount 11..20 spawns, with a 1 in 2 chance. Lifetime is
			// between(8, 14).
			if ((tickCount <= (10 << 1))
					&& (MathUtil.randomInt(2) == 0)) {
				particle = new Particle();

				particle.x = (this.posX
						+ MathUtil.randomInt(15) - (score * 10));
				particle.y = (this.posY
						+ MathUtil.randomInt(20));
				particle.velX = MathUtil.randomInt(4);
				particle.velY = -MathUtil.randomRange(4, 8);
				particle.lifetime = MathUtil.randomRange((2 << 1) + 4,
						14);
				particles.add(particle);
			}
		} else {
			if (MathUtil.randomInt(4) == 0) {
				particle = new Particle();

				particle.x = (this.posX
						+ MathUtil.randomInt(15));
				particle.y = (this.posY
						+ MathUtil.randomInt(20));
				particle.velX = MathUtil.randomInt(3);
				particle.velY = -MathUtil.randomRange(3, 7);
				// Lifetime is between(6, 10).
				particle.lifetime = MathUtil.randomRange((2 << 1) + 2,
						(2 << 1) + 6);
				particles.add(particle);
			}
		}

		// 弾の発射
		if (tickCount == 24) {
			this.playSoundIfEnabled();

			if (!(this.isTargetDead(2))) {
				offsetX = actor.posX;
				// Aims at the vertical middle of the target instead of its feet.
				offsetY = actor.posY - (actor.height / 2);
			}

			mover = new Tween();
			shot = this.fitIntoRect(offsetX - posX,
					offsetY - posY, mover, posX, posY, offsetX,
					offsetY);
			bullets.add(shot);

			// Equals setRandomTarget(5, 6, 12, true).
			this.setRandomTarget(10 >> 1, 6, 10 + 2, true);
		}

		// Reset waits until both shots and particles are gone.
		if (tickCount >= this.durationTicks && bullets.size() == 0
				&& particles.size() == 0) {
			this.finish();
		}
	}
	private void updateStage3() {
		Particle particle;
		Tween shot;
		int ii;
		Tween mover;

		// パーティクル更新、寿命切れは削除
		for (ii = 0; ii < particles.size(); ii++) {
			particle = (Particle) particles.get(ii);
			particle.update();

			if (particle.age >= particle.lifetime) {
				particles.remove(particle);
				ii--;
			}
		}

		// 弾の移動と到達時の処理
		for (ii = 0; ii < bullets.size(); ii++) {
			mover = (Tween) bullets.get(ii);
			mover.advance();

			if (this.mode == 234) {
				if (!(GameState.lowEndMode)) {
					Particle trail;
					trail = new Particle();
					trail.x = mover.x;
					trail.y = mover.y;
					trail.lifetime = 3;
					trail.frame = 1;
					particles.add(trail);
				}
			}

			particle = new Particle();
			particle.x = mover.x;
			particle.y = mover.y;
			particle.velX = 0;
			particle.velY = -MathUtil.randomRange(1, 3);
			particle.lifetime = MathUtil.randomRange(3, 3 + 3);
			particles.add(particle);

			if (mover.age >= mover.height) {
				this.setRandomTarget(10 >> 1, 6, 10 + 2, true);
				Config3.shakeTime = (MathUtil
						.randomRange(6, 6 + 6));

				WorldScreen.addEffect((short) 18, 0,
						mover.x, mover.y, facing, chaseTarget);
				WorldScreen.addEffect((short) 63, 0,
						mover.x, mover.y, facing, chaseTarget);
				WorldScreen.addEffect((short) 110, 0,
						mover.x, mover.y, facing, chaseTarget);

				bullets.remove(mover);
				ii--;
			}
		}

		if ((tickCount <= 5)
				&& (MathUtil.randomInt(3) == 0)) {
			particle = new Particle();
			particle.x = (this.posX
					+ MathUtil.randomInt(15));
			particle.y = (this.posY
					+ MathUtil.randomInt(20));
			particle.velX = MathUtil.randomInt(3);
			particle.velY = -MathUtil.randomRange(3, 3 + 4);
			particle.lifetime = MathUtil.randomRange((2 << 1) + 2,
					(2 << 1) + 6);

			particles.add(particle);
		}

		// Schedule for this stage: the target is frozen at tickCount 8, hidden at 10, and restored at
		// 26.
		if (tickCount == 8) {
			if (!(this.isTargetDead(1))) {
				target.canAct = false;
			}
		}

		if (tickCount == 10) {
			if (!(this.isTargetDead(1))) {
				target.vanished = true;
			}
		}

		// 上空から一覧の各対象へ弾を放つ
		if (tickCount == 15 || tickCount == 20
				|| (tickCount == 12 || tickCount == 17) && this.mode == 234
						&& !GameState.lowEndMode) {
			this.playSoundIfEnabled();

			// One start point is shared by every shot of the volley. Each shot gets its own random
			// landing offset.
			int startX = this.posX - (score * 40)
					+ MathUtil.randomInt(30);
			int startY = this.posY - 160 + MathUtil
					.randomInt(20);

			for (int i = 0; i < state.size(); i++) {
				SpriteData exCoord = ((SpriteData) state
						.get(i));
				Actor enemy;

				// Null entries and entries that Actor2.find does not resolve are skipped.
				if (exCoord != null) {
					enemy = Actor.findActor((int) (exCoord.typeId), exCoord.level);
				} else {
					enemy = null;
				}

				if (enemy != null) {
					mover = new Tween();
					int offsetX = MathUtil.randomInt(15);
					int offsetY = MathUtil.randomInt(10);

					shot = this
							.fitIntoRect(
									enemy.posX + offsetX - startX,
									enemy.posY + offsetY - startY,
									mover, startX,
									startY,
									enemy.posX + offsetX,
									enemy.posY + offsetY);
					bullets.add(shot);
				}
			}
		}

		// Only this step clears vanished and canAct set at tickCount 8 and 10 in this stage.
		if (tickCount == 26) {
			if (!(this.isTargetDead(1))) {
				target.frameIndex = (0);
				target.vanished = (false);
				target.canAct = true;
			}
		}

		if (tickCount >= this.durationTicks
				&& bullets.size() == 0
				&& particles.size() == 0) {
			this.finish();
		}
	}
	private void updateStage4() {
		Particle particle;
		Tween shot;
		int ii;
		Tween mover;

		// パーティクル更新、寿命切れは削除
		for (ii = 0; ii < particles.size(); ii++) {
			particle = (Particle) particles.get(ii);
			particle.update();

			if (particle.age >= particle.lifetime) {
				particles.remove(particle);
				ii--;
			}
		}

		// 弾の移動と到達時の処理
		for (ii = 0; ii < bullets.size(); ii++) {
			mover = (Tween) bullets.get(ii);
			mover.advance();

			particle = new Particle();
			particle.x = mover.x;
			particle.y = mover.y;
			particle.velX = 0;
			particle.velY = -MathUtil.randomRange(1, 3);
			particle.lifetime = MathUtil.randomRange(3, 3 + 3);
			particles.add(particle);

			if (mover.age >= mover.height) {
				this.playSoundIfEnabled();
				this.setRandomTarget(10 >> 1, 10 >> 1,
						1 * 10, false);

				WorldScreen.addEffect((short) 18, 0,
						mover.x, mover.y, facing, chaseTarget);

				bullets.remove(mover);
				ii--;
			}
		}

		if ((tickCount <= 7)
				&& (MathUtil.randomInt(4) == 0)) {
			particle = new Particle();
			particle.x = (this.posX
					+ MathUtil.randomInt(15));
			particle.y = (this.posY
					+ MathUtil.randomInt(20));
			particle.velX = MathUtil.randomInt(3);
			particle.velY = -MathUtil.randomRange(3, 3 + 4);
			particle.lifetime = MathUtil.randomRange((2 << 1) + 2,
					(2 << 1) + 6);

			particles.add(particle);
		}

		// Schedule for this stage: the target is frozen at tickCount 9, hidden at 11, and restored at
		// 18.
		if (tickCount == 9) {
			if (!(this.isTargetDead(1))) {
				target.canAct = false;
			}
		}

		if (tickCount == 11) {
			this.playSoundIfEnabled();

			if (!(this.isTargetDead(1))) {
				target.vanished = true;
			}
		}

		// 各対象の真上から弾を落とす
		if (tickCount == 15) {
			int startY = this.posY - 160 + MathUtil
					.randomInt(20);

			for (int i = 0; i < state.size(); i++) {
				SpriteData exCoord = ((SpriteData) state
						.get(i));
				Actor enemy;

				if (exCoord != null) {
					enemy = Actor.findActor((int) (exCoord.typeId), exCoord.level);
				} else {
					enemy = null;
				}

				if (enemy != null) {
					mover = new Tween();
					int offsetX = MathUtil.randomInt(15);
					int offsetY = MathUtil.randomInt(10);
					// enemy.x cancels out, so dx equals offsetX. The shot starts straight above
					// the enemy and drifts at most by that offset, e.g. offsetX 5 gives dx 5.
					int dx = enemy.posX + offsetX - enemy.posX;
					int dy = enemy.posY + offsetY - startY;
					int startX = enemy.posX;

					shot = this
							.fitIntoRect(
									dx,
									dy,
									mover,
									startX,
									startY,
									startX + offsetX,
									enemy.posY + offsetY);
					bullets.add(shot);
				}
			}
		}

		if (tickCount == 18) {
			if (!(this.isTargetDead(1))) {
				target.frameIndex = (0);
				target.vanished = (false);
				target.canAct = true;
			}
		}

		if (tickCount >= this.durationTicks
				&& bullets.size() == 0
				&& particles.size() == 0) {
			this.finish();
		}
	}
	private void updateStage5() {
		Particle particle;
		int ii;
		Tween mover;
		Tween shot;

		// パーティクルはアニメーションのコマ数分で削除
		for (ii = 0; ii < particles.size(); ii++) {
			particle = (Particle) particles.get(ii);
			// ticks is bumped directly instead of calling update, so these particles stay still.
			// They are dropped after 2 * frameCount ticks, e.g. 12 ticks for frameCount 6.
			particle.age++;

			if (particle.age / 2 >= legPart.frameCount) {
				particles.remove(particle);
				ii--;
			}
		}

		// 弾の移動と到達時の処理
		for (ii = 0; ii < bullets.size(); ii++) {
			mover = (Tween) bullets.get(ii);
			mover.advance();

			// Trail particles only on even tickCount.
			if (tickCount % 2 == 0) {
				particle = new Particle();
				particle.x = mover.x;
				particle.y = mover.y;
				particles.add(particle);
			}

			// Strict equality, as in stage 1.
			if (mover.age == mover.height) {
				this.playSoundIfEnabled();
				WorldScreen.addEffect((short) 18, 0,
						mover.x, mover.y, facing, chaseTarget);

				bullets.remove(mover);
				ii--;
			}
		}

		// 一覧の各対象の中心へ弾を放つ
		if (tickCount == 8) {
			this.playSoundIfEnabled();

			for (int i = 0; i < state.size(); i++) {
				SpriteData exCoord = ((SpriteData) state
						.get(i));
				Actor enemy;

				if (exCoord != null) {
					enemy = Actor.findActor((int) (exCoord.typeId), exCoord.level);
				} else {
					enemy = null;
				}

				if (enemy != null) {
					mover = new Tween();
					// Each shot aims at the vertical middle of its enemy.
					shot = this
							.fitIntoRect(enemy.posX - posX,
									((enemy.posY - (enemy.height / 2)) - posY),
									mover, posX, posY, enemy.posX,
									enemy.posY - (enemy.height / 2));
					bullets.add(shot);
				}
			}
		}

		if (tickCount >= this.durationTicks && bullets.size() == 0
				&& particles.size() == 0) {
			this.finish();
		}
	}
	private void updateStage6() {
		if (tickCount == 3 && !(isTargetDead(1))) {
			int j = 20;

			// Effect sits 20 to the side of posX, mirrored to -20 when facing is 0.
			if (this.facing == 0) {
				j = -20;
			}

			WorldScreen.addEffect((short) 72, 2,
					this.posX + j,
					target.posY - (target.height / 2),
					this.facing, this.chaseTarget);
		}

		if (tickCount >= this.durationTicks) {
			if (!(this.isTargetDead(1))) {
				// The target is marked finished before the reset.
				target.finished = true;
			}

			WorldScreen.addEffect((short) 1, 0,
					this.offsetX + MathUtil.randomInt(15),
					this.offsetY + MathUtil.randomInt(15),
					this.facing, this.chaseTarget);
			this.finish();
		}
	}
	private void updateStage7() {
		Actor enemy;

		if (tickCount == 16) {
			for (int i = 0; i < state.size(); i++) {
				SpriteData exCoord = ((SpriteData) state
						.get(i));

				if (exCoord != null) {
					enemy = Actor.findActor((int) (exCoord.typeId), exCoord.level);
				} else {
					enemy = null;
				}

				if (enemy != null) {
					WorldScreen.addEffect((short) 63, 0,
							enemy.posX, enemy.posY, this.facing,
							this.chaseTarget);
					WorldScreen.addEffect((short) 59, 0,
							enemy.posX, enemy.posY, this.facing,
							this.chaseTarget);

					this.applyAction(1, enemy);
				}
			}

			// (2 << 2) + 2 is a shake of 10.
			Config3.shakeTime = ((2 << 2) + 2);

			if (!(this.isTargetDead(1))) {
				target.posY += (4);
			}
		}

		if (tickCount >= this.durationTicks) {
			this.finish();
		}
	}
	private void updateStage8() {
		Actor enemy;

		if (tickCount >= this.durationTicks) {
			// Reset runs first, and the hit loop below still runs in the same call.
			this.finish();

			for (int i = 0; i < state.size(); i++) {
				SpriteData exCoord = ((SpriteData) state
						.get(i));

				if (exCoord != null) {
					enemy = Actor.findActor((int) (exCoord.typeId), exCoord.level);
				} else {
					enemy = null;
				}

				if (enemy != null) {
					// With height 40 the range is (40 / 4) * 3 = 30, so y falls between enemy.y -
					// 40 and enemy.y - 10.
					WorldScreen.addEffect((short) 4, 0,
							enemy.posX + MathUtil.randomInt(15),
							(enemy.posY
									- MathUtil
											.randomRange(0,
													(enemy.height / 4)
															* 3) - 10),
							this.facing, this.chaseTarget);

					this.applyAction(1, enemy);
				}
			}
		}
	}
	private void updateStage9() {
		Particle particle;
		Tween mover;

		// パーティクル更新、寿命切れは削除
		for (int ii = 0; ii < particles.size(); ii++) {
			particle = (Particle) particles.get(ii);
			particle.update();

			if (particle.age >= particle.lifetime) {
				particles.removeAt(ii);
				ii--;
			}
		}

		// 弾の移動、到達したら削除
		for (int ii = 0; ii < bullets.size(); ii++) {
			mover = (Tween) bullets.get(ii);
			mover.advance();

			// Trail particle on every even move count.
			if (mover.age % 2 == 0) {
				particle = new Particle(mover.x,
						mover.y);
				particle.lifetime = 4;
				particles.add(particle);
			}

			if (mover.age >= mover.height) {
				bullets.removeAt(ii);
				ii--;
			}
		}

		// 対象の手前へ瞬間移動（軌跡用の弾も出す）
		if (tickCount == 3 * 3) {
			if (!(this.isTargetDead(2))) {
				if (this.mode == 235) {
					if (!(GameState.lowEndMode)) {
						int i = (actor.posX
								- (score * 48) - target.posX);
						int j = actor.posY - target.posY;

						// Start point and deltas here are passed multiplied by 10.
						mover = new Tween((target.posX) * 10,
								(target.posY) * 10);
						this.fitIntoRect(i * 10, j * 10, mover,
								target.posX * 10, target.posY * 10,
								(actor.posX - (score * 48)) * 10,
								actor.posY * 10);
						bullets.add(mover);
					}
				}

				// The target lands 48 * score to the side of actor, e.g. x 152 for
				// actor.x 200 and score 1.
				target.posX = actor.posX
						- score * 48;
				target.posY = actor.posY;
			}
		}

		if (tickCount == 3 * 4) {
			if (!(this.isTargetDead(1))) {
				target.vanished = false;
			}
		}

		if (tickCount == 3 * 5) {
			if (!(this.isTargetDead(2))) {
				if (this.pulse) {
					float volume = Preferences.scaleFactor;
					Preferences.stopTimer();
				}

				this
						.setRandomTarget(10, (10 >> 1), 1 * 10,
								true);

				// 対象が複数いる場合は全員に当てる
				if (state.size() > 1) {
					for (int i = 0; i < state
							.size(); i++) {
						SpriteData exCoord = ((SpriteData) state
								.get(i));
						Actor enemy;

						if (exCoord != null) {
							enemy = Actor.findActor((int) (exCoord.typeId),
									exCoord.level);
						} else {
							enemy = null;
						}

						if (enemy != null) {
							WorldScreen.addEffect((short) 63, 0,
									enemy.posX + 10, enemy.posY,
									this.facing, enemy);

							WorldScreen.addEffect((short) 98, 0,
									enemy.posX, enemy.posY + (4 + 1),
									this.facing, enemy);

							WorldScreen.addEffect((short) 110, 0,
									enemy.posX, enemy.posY + (4 + 1),
									this.facing, enemy);

							WorldScreen.addEffect((short) 108, 4 + 1,
									enemy.posX, enemy.posY
											- (enemy.height / 2),
									this.facing, enemy);

							this.applyAction(1, enemy);
						}
					}
				} else {
					WorldScreen.addEffect((short) 63, 0, actor.posX,
							actor.posY, this.facing, this.chaseTarget);

					WorldScreen.addEffect((short) 63, 0,
							actor.posX - 10, actor.posY,
							this.facing, this.chaseTarget);

					WorldScreen.addEffect((short) 63, 0,
							actor.posX + 10, actor.posY,
							this.facing, this.chaseTarget);

					WorldScreen.addEffect((short) 98, 0,
							actor.posX, actor.posY + (4 + 1),
							this.facing, this.chaseTarget);

					WorldScreen.addEffect((short) 59, 0,
							actor.posX, actor.posY + (4 + 1),
							this.facing, this.chaseTarget);

					WorldScreen.addEffect((short) 110, 0,
							actor.posX, actor.posY + (4 + 1),
							this.facing, this.chaseTarget);

					WorldScreen.addEffect((short) 108, 4 + 1,
							actor.posX, actor.posY
									- (actor.height / 2),
							this.facing, this.chaseTarget);
				}

				if (this.mode == 235) {
					if (!(GameState.lowEndMode)) {
						WorldScreen.addEffect((short) 54,
								10, actor.posX, actor.posY,
								this.facing, this.chaseTarget);
					}
				}
			}

			// Runs at tickCount 15 whether or not the target check above passed.
			this.applyAction(2, this.actor);
		}

		if (tickCount >= this.durationTicks) {
			if (!(this.isTargetDead(1))) {
				target.vanished = false;
			}

			this.finish();
		}
	}
	private void updateStage10() {
		Particle particle;

		// Spawning stops at durationTicks - 3 so the list can drain before the reset check. This stage
		// stores particles in the bullets list.
		if (tickCount % 2 == 0 && tickCount <= this.durationTicks - 3) {
			particle = new Particle(this.posX
					+ MathUtil.randomInt(10),
					this.posY + 10
							+ MathUtil.randomInt(10));

			particle.velX = MathUtil.randomInt(3);
			particle.velY = -MathUtil.randomRange(3, 3 + 2);
			// Lifetime is between(10, 14).
			particle.lifetime = MathUtil.randomRange((4 << 1)
					+ (4 - 2), (4 << 1) + (4 << 1) - 2);
			bullets.add(particle);
		}

		// The reset check runs before this tick's update and removal pass.
		if (tickCount >= this.durationTicks
				&& bullets.size() == 0) {
			this.finish();
		}

		// パーティクル更新、寿命切れは削除
		for (int ii = 0; ii < bullets.size(); ii++) {
			particle = (Particle) bullets.get(ii);
			particle.update();

			if (particle.age >= particle.lifetime) {
				bullets.remove(particle);
				ii--;
			}
		}

		// tickCount 13. The effect variant is 1, or 11 for state 236 outside lite mode.
		if (tickCount == 5 * 3 - 2) {
			if (!(this.isTargetDead(1))) {
				int i = 1;

				if (this.mode == 236) {
					if (!(GameState.lowEndMode)) {
						i += 1 * 10;
					}
				}

				WorldScreen.addEffect((short) 54, i,
						target.posX, target.posY - (target.height / 2),
						this.facing, this.chaseTarget);
			}
		}

		if (tickCount == 15) {
			for (int i = 0; i < state.size(); i++) {
				SpriteData exCoord = ((SpriteData) state
						.get(i));
				Actor enemy;

				if (exCoord != null) {
					enemy = Actor.findActor((int) (exCoord.typeId), exCoord.level);
				} else {
					enemy = null;
				}

				if (enemy != null) {
					// One effect per resolved entry, all stacked at actor.
					WorldScreen.addEffect((short) 63, 0,
							actor.posX, actor.posY, this.facing,
							this.chaseTarget);

					WorldScreen.addEffect((short) 99, 0,
							enemy.posX, enemy.posY, this.facing,
							this.chaseTarget);

					WorldScreen.addEffect((short) 59, 0,
							enemy.posX, enemy.posY, this.facing,
							this.chaseTarget);

					this.applyAction(1, enemy);
				}
			}
		}

		if (this.pulse) {
			// Sound at tickCount 14, 17 and 20.
			if ((tickCount == 5 * 3 - 1)
					|| (tickCount == 5 * 3 + 2)
					|| (tickCount == 5 * 3 + 5)) {
				float volume = Preferences.scaleFactor;
				Preferences.stopTimer();
			}
		}
	}
	private void updateStage11() {
		if (this.tickCount == 5
				&& !(this.isTargetDead(2))) {
			WorldScreen.addEffect((short) 57, 0,
					this.actor.posX, this.actor.posY
							- (actor.height / 2), this.facing,
					this.chaseTarget);

			this.applyAction(1, actor);
		}

		// Horizontal movement stops at tickCount 8, after the hit at tickCount 5.
		if (this.tickCount == 8) {
			this.velX = 0;
		}
		if (this.tickCount >= this.durationTicks) {
			this.finish();
		}
	}

	private void updateStage12() {
		// Fires at tickCount 12, 15, 18 and so on.
		if ((tickCount > (5 * 2))
				&& (this.tickCount % 3 == 0)) {
			int i = 0;
			if (this.mode == 240) {
				i = 1;
			}

			if (this.enemy < state.size()) {
				// 一覧の対象を順番に狙う
				SpriteData exCoord = ((SpriteData) state
						.get(this.enemy));
				Actor enemy;

				// The index advances even when the entry is null or unresolved, so such entries
				// still use up a tick. One entry is handled per firing tick.
				this.enemy++;

				if (exCoord != null) {
					enemy = Actor.findActor((int) (exCoord.typeId), exCoord.level);
				} else {
					enemy = null;
				}

				if (enemy != null) {
					WorldScreen.addEffect((short) 113, i,
							enemy.posX, enemy.posY, this.facing,
							this.chaseTarget);

					this.applyAction(2, enemy);
				}
			} else {
				// 残りはランダムな位置
				if (MathUtil.randomInt(2) == 0) {
					WorldScreen.addEffect((short) 113, i,
							this.actor.posX + MathUtil.randomInt(16 * 10),
							this.actor.posY + MathUtil.randomInt(16 * 5),
							this.facing, this.chaseTarget);
				}
			}

			// Combined with the tickCount % 3 check, the sound plays at tickCount 12, 18, 24 and so on.
			if (this.tickCount % (5 + 1) == 0) {
				this.playSoundIfEnabled();
			}

			this.setRandomTarget(3, (10 >> 1), 1 * 10,
					false);
		}

		if (this.tickCount >= this.durationTicks) {
			this.finish();
		}
	}

	private void showMarkers() {
		if (tickCount >= durationTicks) {
			finish();
			return;
		}
		// Markers and hits repeat every fourth tick until tickCount reaches durationTicks.
		if (tickCount % 4 == 0) {
			for (int i = 0; i < state.size(); i++) {
				SpriteData spawn = (SpriteData) state.get(i);
				if (spawn != null) {
					Actor target = Actor.findActor((int) spawn.typeId, spawn.level);
					if (target != null) {
						applyAction(1, target);
						if (!isTargetDead(2))
							WorldScreen.addEffect((short) 1, 0, target.posX + MathUtil.randomSpread(10), target.posY - (target.height / 2) + MathUtil.randomSpread(10), facing, chaseTarget);
					}
				}
			}
		}
	}

	private void updateShots() {
		for (int i = 0; i < bullets.size(); i++) {
			Tween shot = (Tween) bullets.get(i);
			shot.advance();
			// The hit lands when the shot reaches its fitted length. The shot then lingers six
			// more steps and is removed at originY + 6.
			if (shot.age == shot.height) {
				WorldScreen.addEffect((short) 1, 0, shot.x + MathUtil.randomSpread(10), shot.y + MathUtil.randomSpread(10), facing, chaseTarget);
				applyAction(1, shot.parent);
			}
			if (shot.age >= shot.height + 6) {
				bullets.remove(shot);
				// Stepping i back after a removal keeps the element that shifted into slot i from
				// being skipped. The other removal loops rely on the same rule.
				i--;
			}
		}
		if (tickCount == 2) {
			for (int i = 0; i < state.size(); i++) {
				SpriteData spawn = (SpriteData) state.get(i);
				if (spawn != null) {
					Actor target = Actor.findActor((int) spawn.typeId, spawn.level);
					if (target != null) {
						Tween shot = new Tween();
						shot.x = posX;
						shot.y = posY;
						shot = fitInto(target.posX - shot.x, (target.posY - (target.height / 2)) - shot.y, shot);
						shot.parent = target;
						shot.width = 0;
						if (posX < target.posX)
							shot.width = 2;
						bullets.add(shot);
					}
				}
			}
		}
		if (tickCount >= durationTicks && bullets.size() == 0) {
			finish();
			return;
		}
	}

	private void updateHeroEffect() {
		if (!isTargetDead(1)) {
			// Shield power is nonzero only on ticks 4 through 10 inclusive.
			if (tickCount >= 4 && tickCount <= 10)
				target.shieldPower = scaleBase * score;
			else
				target.shieldPower = 0;
		}
		if (tickCount >= durationTicks) {
			if (!isTargetDead(2))
				WorldScreen.addEffect((short) 10, 0, actor.posX, (actor.posY - actor.bobBase) - (actor.height / 2), facing, chaseTarget);
			finish();
			return;
		}
	}

	private void updateParticles() {
		for (int i = 0; i < bullets.size(); i++) {
			Particle shot = (Particle) bullets.get(i);
			shot.update();
			// The frame ramps up, holds, then ramps down. With lifetime 30, ages 0 to 3 give
			// frames 0, 0, 1, 1, ages 4 to 28 give frame 2, and age 29 gives frame 1.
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
		if (tickCount == 2) {
			for (int i = 0; i < state.size(); i++) {
				SpriteData spawn = (SpriteData) state.get(i);
				if (spawn != null) {
					Actor target = Actor.findActor((int) spawn.typeId, spawn.level);
					if (target != null) {
						Particle shot = new Particle();
						shot.x = target.posX;
						shot.y = target.posY + 4;
						// Lifetimes fall in the range 30 to 41.
						shot.lifetime = 30 + MathUtil.randomInt(12);
						WorldScreen.addEffect((short) 10, 0, target.posX, (target.posY - target.bobBase) - (target.height / 2), facing,
								chaseTarget);
						bullets.add(shot);
					}
				}
			}
			if (actor != null)
				for (int i = 0; i < 4; i++) {
					Particle shot = new Particle();
					shot.x = actor.posX + MathUtil.randomSpread(160);
					shot.y = actor.posY + 4 + MathUtil.randomSpread(80);
					shot.lifetime = 30 + MathUtil.randomInt(12);
					bullets.add(shot);
				}
		}
		if (tickCount >= durationTicks && bullets.size() == 0) {
			finish();
			return;
		}
	}

	private void updatePhase() {
		// The effects at tickCount 15 read this speed: each one ends 20 × velX from posX.
		if (tickCount == 10 && !isTargetDead(2))
			velX = score * scaleBase;
		if (tickCount == 15) {
			// The four effects are staggered by 10 × score in x and by 10 in y.
			WorldScreen.addEffectBetween((short) 62, 0, posX, posY - 30, posX + velX * 20, posY - 30, facing, chaseTarget);
			WorldScreen.addEffectBetween((short) 62, 0, posX + 10 * score, posY - 20, posX + velX * 20, posY - 20, facing, chaseTarget);
			WorldScreen.addEffectBetween((short) 62, 0, posX + 20 * score, posY - 10, posX + velX * 20, posY - 10, facing, chaseTarget);
			WorldScreen.addEffectBetween((short) 62, 0, posX + 30 * score, posY, posX + velX * 20, posY, facing, chaseTarget);
		}
		if (tickCount < 10)
			spriteIndex = -1;
		else if (tickCount < 14)
			spriteIndex = 0;
		else if (tickCount < 30)
			spriteIndex = 1;
		else if (tickCount < 35)
			spriteIndex = 2;
		if (tickCount >= durationTicks) {
			finish();
			for (int i = 0; i < state.size(); i++) {
				SpriteData spawn = (SpriteData) state.get(i);
				if (spawn != null) {
					Actor target = Actor.findActor((int) spawn.typeId, spawn.level);
					if (target != null)
						applyAction(2, target);
				}
			}
		}
	}

	private void updateSparks() {
		// The cutscene flag holds for tickCount 2 through 25.
		if (tickCount > 1 && tickCount < 26)
			target.cutscene = true;
		else
			target.cutscene = false;
		for (int i = 0; i < particles.size(); i++) {
			Particle shot = (Particle) particles.get(i);
			shot.update();
			if (spriteIndex == 1)
				shot.frame = MathUtil.randomInt(2);
			if (shot.age >= shot.lifetime) {
				particles.remove(shot);
				i--;
				continue;
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Particle shot = (Particle) bullets.get(i);
			shot.update();
			// Trail particles are spawned only while state is 241. Frame 1 adds two rising 10-tick
			// particles per shot, and any other frame adds one 3-tick particle.
			if (mode == 241) {
				Particle p = new Particle(shot.x, shot.y);
				if (spriteIndex == 1) {
					p.x = shot.x + shot.velX + MathUtil.randomSpread(5);
					p.y = shot.y + shot.velY + 5 + MathUtil.randomSpread(15);
					p.lifetime = 10;
					p.velX = MathUtil.randomSpread(2);
					p.velY = -MathUtil.randomRange(2, 5);
					Particle extra = new Particle(shot.x + shot.velX + MathUtil.randomSpread(5), shot.y + shot.velY + 5 + MathUtil.randomSpread(15));
					extra.lifetime = 10;
					extra.velX = MathUtil.randomSpread(2);
					extra.velY = -MathUtil.randomRange(2, 5);
					particles.add(extra);
				} else {
					p.lifetime = 3;
					p.frame = MathUtil.randomInt(3);
				}
				particles.add(p);
			}
			if (shot.age > 10)
				shot.velY -= 2;
			else
				shot.velY--;
			if (shot.age == 10 && !isTargetDead(2)) {
				if (spriteIndex == 1) {
					WorldScreen.addEffect((short) 118, 0, actor.posX, actor.posY - (actor.height / 2), facing, chaseTarget);
					WorldScreen.addEffect((short) 54, 0, actor.posX, actor.posY - (actor.height / 2), facing, chaseTarget);
				} else {
					WorldScreen.addEffect((short) 1, 0, actor.posX, actor.posY - (actor.height / 2), facing, chaseTarget);
				}
				applyAction(2, actor);
			}
			if (shot.age >= shot.lifetime) {
				bullets.remove(shot);
				i--;
				continue;
			}
		}
		if (tickCount == 4) {
			if (pulse) {
				if (spriteIndex == 0)
					Preferences.stopTimer();
				else
					Preferences.stopTimer();
			}
			Particle shot = new Particle();
			int targetX = offsetX;
			int targetY = offsetY;
			// If the target counts as dead, the shot still flies toward offsetX and offsetY, so the
			// animation plays without a target.
			if (!isTargetDead(2)) {
				targetX = actor.posX;
				targetY = actor.posY - (actor.height / 2);
			}
			// Starting 240 × score back at 24 × score per step puts the shot on targetX
			// after 10 advances, the same shot age at which the hit lands below.
			shot.x = targetX - score * 240;
			shot.velX = 24 * score;
			shot.y = targetY - 55;
			shot.velY = 9;
			shot.facing = facing;
			shot.lifetime = 20;
			bullets.add(shot);
		}
		if (tickCount >= durationTicks && bullets.size() == 0) {
			finish();
			return;
		}
	}

	private void updateBursts() {
		for (int i = 0; i < bullets.size(); i++) {
			Particle shot = (Particle) bullets.get(i);
			shot.update();
			if (shot.age >= shot.lifetime) {
				bullets.removeAt(i);
				i--;
			}
		}
		if (tickCount > 10 && tickCount < durationTicks && tickCount % 2 == 0) {
			if (enemy < state.size()) {
				for (int i = 0; i < state.size(); i++) {
					SpriteData spawn = (SpriteData) state.get(enemy);
					if (spawn != null) {
						Actor target = Actor.findActor((int) spawn.typeId, spawn.level);
						if (target != null) {
							Particle shot = new Particle();
							// Burst positions are kept at ten times world scale, so a target at x
							// 37 starts at 370.
							shot.x = target.posX * 10;
							shot.y = (target.posY + 4) * 10;
							shot.velX = MathUtil.randomSpread(30);
							shot.velY = MathUtil.randomSpread(30);
							shot.lifetime = 15 + MathUtil.randomInt(6);
							WorldScreen
									.addEffect((short) 10, 0, target.posX, target.posY - target.bobBase - (target.height / 2), facing, chaseTarget);
							applyAction(2, target);
							bullets.add(shot);
						}
					}
					enemy++;
				}
			} else {
				Particle shot = new Particle();
				shot.x = (actor.posX + MathUtil.randomSpread(100)) * 10;
				shot.y = (actor.posY + MathUtil.randomSpread(80)) * 10;
				shot.velX = MathUtil.randomSpread(30);
				shot.velY = MathUtil.randomSpread(30);
				shot.lifetime = 10 + MathUtil.randomInt(6);
				bullets.add(shot);
			}
		}
		if (tickCount >= durationTicks && bullets.size() == 0) {
			finish();
			return;
		}
	}

	private void spawnRings() {
		// There is no return here, so the remaining particles still age and tick 22 can still fire
		// on this call.
		if (tickCount >= durationTicks)
			finish();
		for (int i = 0; i < bullets.size(); i++) {
			Particle shot = (Particle) bullets.get(i);
			shot.age++;
			// Ring points live for exactly three ticks.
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
		// Rings grow over time: 8 points at radius 30 by 25, then 12 at 40 by 30, then 16 at 55 by
		// 35. Sin and cos are divided by 1000, so a value of 1000 gives the full radius.
		if (tickCount == 0 || tickCount == 9) {
			int angle = 0;
			for (int a = 0; a < 8; a++) {
				Particle p = new Particle(posX + (MathUtil.cos(angle) * 30 / 1000), posY + (MathUtil.sin(angle) * 25 / 1000));
				bullets.add(p);
				angle += 45;
			}
		}
		if (tickCount == 3 || tickCount == 12) {
			int angle = 0;
			for (int a = 0; a < 12; a++) {
				Particle p = new Particle(posX + (MathUtil.cos(angle) * 40 / 1000), posY + (MathUtil.sin(angle) * 30 / 1000));
				bullets.add(p);
				angle += 30;
			}
		}
		if (tickCount == 15) {
			int angle = 0;
			for (int a = 0; a < 16; a++) {
				Particle p = new Particle(posX + (MathUtil.cos(angle) * 55 / 1000), posY + (MathUtil.sin(angle) * 35 / 1000));
				bullets.add(p);
				angle += 22;
			}
			Particle p = new Particle(posX, posY);
			p.frame = 0;
			p.lifetime = 4;
			particles.add(p);
		}
		if (tickCount == 18) {
			Particle p = new Particle(posX, posY);
			p.frame = 1;
			p.lifetime = 4;
			particles.add(p);
		}
		if (tickCount == 22) {
			for (int i = 0; i < state.size(); i++) {
				SpriteData spawn = (SpriteData) state.get(i);
				if (spawn != null)
					applyAction(2, Actor.findActor((int) spawn.typeId, spawn.level));
			}
			WorldScreen.addEffect((short) 121, 0, posX, posY, facing, chaseTarget);
		}
	}

	private void flashTargets() {
		if (tickCount == 4) {
			// This equals score × 8.
			velX = score << 3;
			for (int i = 0; i < state.size(); i++) {
				SpriteData spawn = (SpriteData) state.get(i);
				if (spawn != null) {
					Actor target = Actor.findActor((int) spawn.typeId, spawn.level);
					if (target != null) {
						applyAction(2, target);
						WorldScreen.addEffect((short) 42, 0, target.posX, target.posY, facing, target);
					}
				}
			}
		}
		if (tickCount >= durationTicks)
			finish();
	}

	private void updateArrows() {
		for (int i = 0; i < bullets.size(); i++) {
			Tween shot = (Tween) bullets.get(i);
			shot.advance();
			// Elapsed alternates between 2 and 3 with the parity of moves.
			shot.hits = 2 + shot.age % 2;
			if (shot.age >= shot.height) {
				WorldScreen.addEffect((short) 122, 0, shot.x, shot.y, facing, chaseTarget);
				bullets.removeAt(i);
				i--;
			}
		}
		if (tickCount == 8) {
			for (int i = 0; i < state.size(); i++) {
				SpriteData spawn = (SpriteData) state.get(i);
				if (spawn != null) {
					Actor target = Actor.findActor((int) spawn.typeId, spawn.level);
					if (target != null) {
						Tween shot = new Tween();
						shot.x = posX;
						shot.y = posY;
						shot = fitInto(target.posX - shot.x, (target.posY - (target.height / 2)) - shot.y, shot);
						shot.parent = target;
						shot.hits = 1;
						// Arrows take at least three steps, even to a target that is very close.
						if (shot.height < 3)
							shot.height = 3;
						bullets.add(shot);
					}
				}
				enemy++;
			}
			// fill up to five arrows with untargeted ones
			for (int i = enemy; i < 5; i++) {
				Tween shot = new Tween();
				shot.x = posX;
				shot.y = posY;
				shot = fitInto(110 * score + MathUtil.randomSpread(50), MathUtil.randomSpread(40), shot);
				shot.parent = null;
				shot.hits = 1;
				if (shot.height < 3)
					shot.height = 3;
				bullets.add(shot);
			}
		}
		if (tickCount >= durationTicks && bullets.size() == 0) {
			finish();
			return;
		}
	}

	private void updateCamera() {
		// The cutscene flag is set on tickCount 0 to 3 and 9 to 12 and cleared otherwise.
		if ((tickCount >= 4 && tickCount < 9) || tickCount >= 13)
			target.cutscene = false;
		else
			target.cutscene = true;
		if (tickCount == 2 && !isTargetDead(3)) {
			// The player's position is saved here and restored at tickCount 11. Meanwhile the player
			// stands 30 × score beside the target.
			startX = target.posX;
			matched = target.posY;
			target.posX = actor.posX - score * 30;
			target.posY = actor.posY;
			posX = target.posX;
			posY = target.posY;
			cameraMoved = true;
		}
		if (tickCount == 11 && cameraMoved) {
			cameraMoved = false;
			target.posX = startX;
			target.posY = matched;
			posX = target.posX;
			posY = target.posY;
		}
		if (tickCount == 7) {
			WorldScreen.addEffect((short) 123, 1, actor.posX + MathUtil.randomSpread(15), actor.posY - (actor.height / 2) - 10
					+ MathUtil.randomSpread(15), facing, chaseTarget);
			applyAction(2, actor);
		}
		if (tickCount >= durationTicks)
			finish();
	}

	private void updateBullets() {
		for (int i = 0; i < bullets.size(); i++) {
			Tween shot = (Tween) bullets.get(i);
			shot.advance();
			if (shot.age == shot.height) {
				if (shot.parent != null) {
					WorldScreen.addEffect((short) 123, 3, shot.x, shot.y, facing, chaseTarget);
					applyAction(2, shot.parent);
				}
			}
			if (shot.age >= shot.height + 3) {
				bullets.removeAt(i);
				i--;
			}
		}
		// Volleys fire on tickCount 10, 12, 14, 16 and 18.
		if (tickCount >= 10 && tickCount % 2 == 0 && tickCount < 20) {
			if (enemy < state.size()) {
				for (int i = 0; i < state.size(); i++) {
					SpriteData spawn = (SpriteData) state.get(i);
					if (spawn != null) {
						Actor target = Actor.findActor((int) spawn.typeId, spawn.level);
						if (target != null) {
							Tween shot = new Tween();
							shot.x = posX;
							shot.y = posY;
							shot = fitInto(target.posX - shot.x, (target.posY - (target.height / 2)) - shot.y, shot);
							shot.parent = target;
							shot.hits = MathUtil.randomInt(4);
							bullets.add(shot);
						}
						// Only non-null slots are counted here. While the table holds null slots,
						// enemy stays below its size, so the targeted volley repeats on
						// later even ticks.
						enemy++;
					}
				}
			} else {
				Tween shot = new Tween();
				shot.x = posX;
				shot.y = posY;
				shot = fitInto(150 * score + MathUtil.randomSpread(50), MathUtil.randomSpread(40), shot);
				shot.parent = null;
				shot.hits = MathUtil.randomInt(4);
				// Untargeted shots fly five extra steps past their fitted length.
				shot.height += 5;
				bullets.add(shot);
			}
		}
		// The finale flag is raised on the same tick as the last volley.
		if (tickCount == 20)
			target.finaleReady = true;
		if (tickCount >= durationTicks && bullets.size() == 0) {
			finish();
			return;
		}
	}

	private void updateDrops() {
		for (int i = 0; i < bullets.size(); i++) {
			Tween shot = (Tween) bullets.get(i);
			shot.advance();
			// A trail effect is spawned on every odd step.
			if (shot.age % 2 == 1)
				WorldScreen.addEffect((short) 66, 0, shot.x, shot.y, facing, chaseTarget);
			if (shot.age == shot.height) {
				int cell = GameState.map.tileAt(shot.x, shot.y);
				// Impact effects are drawn only on grid cells 0 and 2, but the hit lands
				// regardless of the cell.
				if (cell == 0 || cell == 2) {
					WorldScreen.addEffect((short) 124, 0, shot.x, shot.y, facing, chaseTarget);
					WorldScreen.addEffect((short) 125, 0, shot.x, shot.y + 8, facing, chaseTarget);
				}
				if (shot.parent != null)
					applyAction(2, shot.parent);
				bullets.removeAt(i);
				i--;
			}
		}
		if (tickCount == 10) {
			for (int i = 0; i < state.size(); i++) {
				SpriteData spawn = (SpriteData) state.get(i);
				if (spawn != null) {
					Actor target = Actor.findActor((int) spawn.typeId, spawn.level);
					if (target != null) {
						Tween shot = new Tween();
						shot.x = posX;
						shot.y = posY;
						shot = fitInto(target.posX - shot.x, (target.posY - (target.height / 2)) - shot.y, shot);
						shot.parent = target;
						shot.hits = 1;
						if (shot.height < 3)
							shot.height = 3;
						bullets.add(shot);
					}
				}
				enemy++;
			}
			for (int i = enemy; i < 5; i++) {
				Tween shot = new Tween();
				shot.x = posX;
				shot.y = posY;
				shot = fitInto(MathUtil.randomRange(60, 140), MathUtil.randomSpread(60), shot);
				shot.parent = null;
				shot.hits = 1;
				if (shot.height < 3)
					shot.height = 3;
				bullets.add(shot);
			}
		}
		if (tickCount >= durationTicks && bullets.size() == 0) {
			finish();
			return;
		}
	}

	private void updateBombs() {
		for (int i = 0; i < bullets.size(); i++) {
			Tween shot = (Tween) bullets.get(i);
			shot.advance();
			// once arrived, the bomb sticks to its target
			if (shot.age > shot.height && shot.parent != null) {
				shot.x = shot.parent.posX;
				shot.y = shot.parent.posY - (shot.parent.height / 2);
			}
			// The hit lands at originY + 6. An untargeted bomb is already removed at originY, so
			// anchor is never null here.
			if (shot.age > shot.height + 5) {
				WorldScreen.addEffect((short) 123, 0, shot.x, shot.y, facing, chaseTarget);
				applyAction(2, shot.parent);
				bullets.removeAt(i);
				i--;
				continue;
			}
			if (shot.age == shot.height) {
				if (shot.parent == null) {
					WorldScreen.addEffect((short) 123, 0, shot.x, shot.y, facing, chaseTarget);
					bullets.removeAt(i);
					i--;
				} else {
					shot.velX = 0;
					shot.velY = 0;
					shot.x = shot.parent.posX;
					shot.y = shot.parent.posY - (shot.parent.height / 2);
				}
			}
		}
		if (tickCount == 11 && !isTargetDead(1)) {
			for (int i = 0; i < state.size(); i++) {
				SpriteData spawn = (SpriteData) state.get(i);
				if (spawn != null) {
					Actor target = Actor.findActor((int) spawn.typeId, spawn.level);
					if (target != null) {
						Tween shot = new Tween();
						// Bombs start beside the player, offset 30 × score, not at posX and
						// posY.
						shot.x = target.posX + score * 30;
						shot.y = target.posY - (target.height / 2) - 10;
						shot = fitInto(target.posX - shot.x, (target.posY - (target.height / 2)) - shot.y, shot);
						shot.parent = target;
						shot.hits = 1;
						bullets.add(shot);
					}
				}
				enemy++;
			}
			for (int i = enemy; i < 5; i++) {
				Tween shot = new Tween();
				shot.x = target.posX + score * 30;
				shot.y = target.posY - (target.height / 2) - 10;
				shot = fitInto(MathUtil.randomRange(60, 140), MathUtil.randomSpread(60), shot);
				shot.parent = null;
				// Untargeted bombs get elapsed 0, unlike the targeted ones, which get elapsed 1.
				shot.hits = 0;
				if (shot.height < 3)
					shot.height = 3;
				bullets.add(shot);
			}
		}
		if (tickCount >= durationTicks && bullets.size() == 0) {
			finish();
			return;
		}
	}

    private void stepIntro() {
        // The target is invulnerable only for tickCount 0 to 3.
        if (tickCount < 4) {
            target.hidden = true;
        } else {
            target.hidden = false;
        }

        // The target's position is saved before it is moved 30 per score from actor.
        // posX and posY follow so the effect spawns at the new spot.
        if (tickCount == 2 && !isTargetDead(3)) {
            targetX = target.posX;
            targetY = target.posY;
            if (!isTargetDead(2)) {
                target.posX = actor.posX - score * 30;
                target.posY = actor.posY;
                posX = target.posX;
                posY = target.posY;
            }

            WorldScreen.addEffectToward((short) 30, 0, posX, posY - target.height / 2 - 10, 140, facing, chaseTarget);
        }

        if (tickCount == 14) {
            WorldScreen.addEffect((short) 123, 0, actor.posX + MathUtil.randomInt(15), actor.posY - actor.height / 2 - 15 + MathUtil.randomInt(15), facing, chaseTarget);
            applyAction(2, actor);
        }

        // The intro ends at durationTicks whether or not anything is pending.
        if (tickCount >= durationTicks) {
            finish();
        }
    }

    private void stepDrop() {
        for (int i = 0; i < bullets.size(); ++i) {
            Particle particle;
            (particle = (Particle) bullets.get(i)).update();
            if (particle.age > 10) {
                particle.velY -= 2;
            } else {
                --particle.velY;
            }

            // The hit is tied to the particle's age, not the boss's, so it lands while the drop is
            // in flight.
            if (particle.age == 10 && !isTargetDead(2)) {
                WorldScreen.addEffect((short) 123, 0, actor.posX, actor.posY - actor.height / 2, facing, chaseTarget);
                applyAction(2, actor);
            }

            if (particle.age >= particle.lifetime) {
                // Stepping the index back after a removal keeps the next element from being
                // skipped. The same rule applies to every list loop here.
                bullets.remove(particle);
                --i;
            }
        }

        if (tickCount == 10) {
            Particle particle = new Particle();
            int startX = offsetX;
            int startY = offsetY;
            if (!isTargetDead(2)) {
                startX = actor.posX;
                startY = actor.posY - actor.height / 2;
            }

            // The start is 240 = 10 * 24 back along the score direction, and the speed is 24
            // per step. This lines up with the attack fired when the particle reaches age 10.
            particle.x = startX - score * 240;
            particle.velX = 24 * score;
            particle.y = startY - 55;
            particle.velY = 9;
            particle.facing = facing;
            particle.lifetime = 20;
            bullets.add(particle);
        }

        // Each phase resets only after both tickCount reaches durationTicks and its bullets are gone. This lets
        // the last effects finish.
        if (tickCount >= durationTicks && bullets.size() == 0) {
            finish();
        }

    }

    private void stepRise() {
        for (int i = 0; i < bullets.size(); ++i) {
            Particle particle = (Particle) bullets.get(i);
            particle.age++;
            if (particle.age >= particle.lifetime) {
                bullets.removeAt(i);
                --i;
            }
        }

        // At tickCount 10 the boss jumps 20 per score, with 30 less when facing is 0, and starts
        // moving at 5 per score.
        if (tickCount == 10) {
            posX += score * 20;
            if (facing == 0) {
                posX -= 30;
            }

            scaleBase = 5;
            velX = score * scaleBase;
        }

        if (tickCount > 10) {
            int angle = 360 - tickCount % 12 * 30;
            // The spiral radius grows by 3 every 4 ticks, and the angle steps back 30 degrees a
            // tick, wrapping every 12 ticks. At tickCount 11 the angle is 360 - 330 = 30 and the radius
            // is 26 + 2 * 3 = 32.
            int radius = 26 + tickCount / 4 * 3;
            // The horizontal reach is two thirds of the radius, giving an ellipse that is wider
            // vertically. With radius 32 it is 64 / 3 = 21. The stored values stay scaled and are
            // divided by 1000 when a particle is placed.
            targetX = MathUtil.cos(MathUtil.normalizeAngle(angle)) * ((radius << 1) / 3);
            targetY = MathUtil.sin(MathUtil.normalizeAngle(angle)) * radius;
            if (tickCount < durationTicks) {
                Particle particle;
                (particle = new Particle(posX + targetX / 1000, posY + targetY / 1000)).lifetime = 12;
                bullets.add(particle);
            }
        }

        // Every controller entry that resolves to an actor is hit once. Null entries and entries
        // with no actor are skipped.
        if (tickCount == 20) {
            for (int i = 0; i < state.size(); ++i) {
                SpriteData ref;
                Actor actor;
                if ((ref = (SpriteData) state.get(i)) != null && (actor = Actor.findActor((int) ref.typeId, ref.level)) != null) {
                    applyAction(1, actor);
                }
            }
        }

        if (tickCount >= durationTicks && bullets.size() == 0) {
            finish();
        }

    }

    private void stepBurst() {
        for (int i = 0; i < bullets.size(); ++i) {
            Particle particle;
            (particle = (Particle) bullets.get(i)).update();
            if (particle.age >= particle.lifetime) {
                bullets.removeAt(i);
                --i;
            }
        }

        // Trail particles appear on every tick before turn, and the single impact effect
        // appears on that tick itself.
        if (tickCount == turn) {
            WorldScreen.addEffect((short) 1, 0, offsetX + MathUtil.randomInt(12), offsetY + MathUtil.randomInt(12), facing, chaseTarget);
        } else if (tickCount < turn) {
            Particle particle = new Particle();
            particle.x = posX;
            particle.y = posY;
            particle.lifetime = 6;
            bullets.add(particle);
        }

        if (tickCount >= durationTicks && bullets.size() == 0) {
            finish();
        }

    }

    private void stepPulse() {
        for (int i = 0; i < bullets.size(); ++i) {
            Particle particle = (Particle) bullets.get(i);
            particle.age++;
            if (particle.age >= particle.lifetime) {
                bullets.removeAt(i);
                --i;
            }
        }

        if (tickCount < durationTicks) {
            Particle particle;
            (particle = new Particle(posX, posY)).lifetime = 5;
            bullets.add(particle);
        }

        // The effect fires only on the exact durationTicks tick. The reset then waits until the last
        // 5-tick trail particles expire.
        if (tickCount == durationTicks) {
            WorldScreen.addEffect((short) 25, 4, offsetX, offsetY, facing, chaseTarget);
        }

        if (tickCount >= durationTicks && bullets.size() == 0) {
            finish();
        }

    }

    private void stepWave() {
        // The snap back to targetX - score * 24 is repeated on tickCount 2, 4 and 6, which undoes any
        // drift between them.
        if (tickCount == 2 || tickCount == 4 || tickCount == 6) {
            posX = targetX - score * 24;
        }

        // The speed keeps growing while it is at most 20, so the last step can overshoot. From 20
        // with score 1 it ends at 22.
        if (tickCount >= 7 && MathUtil.abs(velX) <= 20) {
            velX += score << 1;
        }

        if (tickCount == 6 && pulse) {
            float volume = Preferences.scaleFactor;
            Preferences.stopTimer();
            if (spriteIndex == 1) {
                float nextVolume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
        }

        if (tickCount == 8) {
            applyAction(2, actor);
            WorldScreen.addEffectToward((short) 132, (byte) spriteIndex, posX + score * 10, target.posY - target.height / 2 - 5, 0, facing, chaseTarget);
        }

        for (int i = 0; i < bullets.size(); ++i) {
            Particle particle;
            (particle = (Particle) bullets.get(i)).update();
            if (spriteIndex == 0 && particle.age == 2) {
                particle.frame = 0;
            }

            if (particle.age >= particle.lifetime) {
                bullets.remove(particle);
                --i;
            }
        }

        if (tickCount < durationTicks) {
            if (spriteIndex == 1) {
                // frameTable is indexed by tickCount for every tickCount below durationTicks, so it needs at least
                // durationTicks entries. A count of n spawns n + 1 particles.
                for (int row = 0; row <= frameTable[tickCount]; ++row) {
                    Particle particle;
                    (particle = new Particle()).x = posX;
                    // The rows are 20 apart and centred on posY. For n = 2 the offsets are -20, 0
                    // and +20.
                    particle.y = posY - frameTable[tickCount] * 10 + row * 20;
                    // Inner rows live 4 ticks and the outer rows 2. With four or more the middle
                    // row (row 2) lives 6.
                    if (frameTable[tickCount] >= 2) {
                        if (frameTable[tickCount] == 2) {
                            if (row == 1) {
                                particle.lifetime = 4;
                            } else {
                                particle.lifetime = 2;
                            }
                        } else if (frameTable[tickCount] == 3) {
                            if (row != 1 && row != 2) {
                                particle.lifetime = 2;
                            } else {
                                particle.lifetime = 4;
                            }
                        } else if (row == 2) {
                            particle.lifetime = 6;
                        } else if (row != 1 && row != 3) {
                            particle.lifetime = 2;
                        } else {
                            particle.lifetime = 4;
                        }
                    } else {
                        particle.lifetime = 2;
                    }

                    bullets.add(particle);
                }
            } else if (frameTable[tickCount] == 2) {
                Particle particle;
                (particle = new Particle()).x = posX;
                particle.y = posY;
                particle.frame = 1;
                particle.lifetime = 4;
                bullets.add(particle);
            }
        }

        if (tickCount >= durationTicks && bullets.size() == 0) {
            finish();
        }

    }

    private void stepCrowd() {
        if (tickCount >= 2 && tickCount <= 22) {
            setRandomTarget(2, 5, 12, true);
        }

        if (tickCount == 15) {
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
                float nextVolume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }

            // The position is taken relative to the local player so that it lands near the screen
            // centre. The vertical difference is halved.
            int offsetX = target.posX - WorldScreen.session.posX;
            int offsetY = (target.posY - WorldScreen.session.posY) / 2;
            posX = GameCanvas.centerX + 30 + MathUtil.randomInt(10) + offsetX;
            posY = GameCanvas.centerY + MathUtil.randomInt(10) + offsetY;
            // targetX is placed about 90 to the left of the new position.
            targetX = posX - 90 + MathUtil.randomInt(10);
            targetY = posY + MathUtil.randomInt(10);
        }

        if (tickCount == 22) {
            WorldScreen.addEffect((short) 133, 0, target.posX, target.posY, facing, chaseTarget);
            if (mode == 243) {
                WorldScreen.addEffect((short) 113, 2, target.posX, target.posY, facing, chaseTarget);
            }

            target.posY += 3;
        }

        int variant = 0;
        // Strikes fall on even tickCount 22 through 32, which makes six rounds.
        if (tickCount >= 22 && tickCount % 2 == 0 && tickCount <= 32) {
            if (enemy < state.size()) {
                for (int i = 0; i < state.size(); ++i) {
                    SpriteData ref = (SpriteData) state.get(enemy);
                    if (mode == 243 && MathUtil.randomInt(2) == 0) {
                        variant = 1;
                    }

                    Actor actor;
                    if (ref != null && (actor = Actor.findActor((int) ref.typeId, ref.level)) != null) {
                        applyAction(2, actor);
                        WorldScreen.addEffect((short) 134, variant, actor.posX, actor.posY, facing, chaseTarget);
                    }

                    ++enemy;
                }
            } else {
                if (mode == 243 && MathUtil.randomInt(2) == 0) {
                    variant = 1;
                }

                WorldScreen.addEffect((short) 134, variant, target.posX + MathUtil.randomRange(110, 140), target.posY + MathUtil.randomRange(10, 40), facing, chaseTarget);
            }
        }

        if (tickCount >= durationTicks && bullets.size() == 0) {
            finish();
        }

    }

    private void stepSmoke() {
        for (int i = 0; i < bullets.size(); ++i) {
            Particle particle = (Particle) bullets.get(i);
            particle.age++;
            if (particle.age == 1) {
                if (particle.facing == 0) {
                    int tile;
                    // Only tiles 0 and 2 let the smoke show. Any other tile marks the particle
                    // expired straight away.
                    if ((tile = GameState.map.tileAt(particle.x / 1000, particle.y / 1000)) != 0 && tile != 2) {
                        particle.removed = true;
                    } else {
                        if (particle.frame == 0) {
                            WorldScreen.addEffect((short) 63, 0, particle.x / 1000, particle.y / 1000, facing, chaseTarget);
                        }

                        if (particle.frame == 1) {
                            WorldScreen.addEffect((short) 63, 3, particle.x / 1000, particle.y / 1000, facing, chaseTarget);
                        }
                    }
                }

                if (MathUtil.randomInt(6) == 0) {
                    WorldScreen.addEffect((short) 110, particle.frame, particle.x / 1000, particle.y / 1000, facing, chaseTarget);
                }
            }

            // Smoke particles live twice effectInfo.duration ticks. An expired flag drops them on
            // the same tick it is set.
            if (particle.age / 2 >= headPart.frameCount || particle.removed) {
                bullets.remove(particle);
                --i;
            }
        }

        if (tickCount < 7) {
            int angleOffset = 0;
            if (mode == 239) {
                angleOffset = tickCount * 10;
            }

            // four particles around the centre, positions scaled by 1000
            Particle first;
            (first = new Particle()).x = posX * 1000 + MathUtil.cos(angleOffset + 35) * (6 - tickCount) * scaleBase;
            first.y = posY * 1000 + MathUtil.sin(angleOffset + 35) * (6 - tickCount) * (scaleBase - 4);
            first.facing = tickCount % 2;
            first.variant = 0;
            bullets.add(first);
            Particle second;
            (second = new Particle()).x = posX * 1000 + MathUtil.cos(angleOffset + 145) * (6 - tickCount) * scaleBase;
            second.y = posY * 1000 + MathUtil.sin(angleOffset + 145) * (6 - tickCount) * (scaleBase - 4);
            second.facing = tickCount % 2;
            second.variant = 1;
            bullets.add(second);
            Particle third;
            (third = new Particle()).x = posX * 1000 + MathUtil.cos(angleOffset + 215) * (6 - tickCount) * scaleBase;
            third.y = posY * 1000 + MathUtil.sin(angleOffset + 215) * (6 - tickCount) * (scaleBase - 4);
            third.facing = tickCount % 2;
            third.variant = 2;
            bullets.add(third);
            Particle fourth;
            (fourth = new Particle()).x = posX * 1000 + MathUtil.cos(MathUtil.normalizeAngle(angleOffset + 325)) * (6 - tickCount) * scaleBase;
            fourth.y = posY * 1000 + MathUtil.sin(MathUtil.normalizeAngle(angleOffset + 325)) * (6 - tickCount) * (scaleBase - 4);
            fourth.facing = tickCount % 2;
            fourth.variant = 3;
            bullets.add(fourth);
            int tile;
            if (first.age % 2 == 1 && ((tile = GameState.map.tileAt(first.x / 10, first.y / 10)) == 0 || tile == 2)) {
                WorldScreen.addEffect((short) 63, 0, first.x / 10, first.y / 10, facing, chaseTarget);
            }

            if (tickCount % 4 == 2 && pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
        } else if (tickCount < 20) {
            if (tickCount == 7 && !isTargetDead(2)) {
                applyAction(2, actor);
                if (pulse) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }
            }

            WorldScreen.addEffect((short) 108, 7, posX, posY - MathUtil.randomInt(240), facing, chaseTarget);
            if (MathUtil.randomInt(3) == 0) {
                WorldScreen.addEffect((short) 110, 1, posX, posY, facing, chaseTarget);
            }

            // targetY climbs 60 a tick and is capped at 480.
            targetY += 60;
            if (targetY > 480) {
                targetY = 480;
            }

            if (tickCount % 2 == 1) {
                int angleOffset = 0;
                if (mode == 239) {
                    angleOffset = (tickCount - 7) / 2 * 5;
                }

                ++matched;
                Particle first;
                (first = new Particle()).x = posX * 1000 + MathUtil.cos(MathUtil.normalizeAngle(angleOffset)) * ((tickCount - 5) / 2) * scaleBase;
                first.y = posY * 1000 + MathUtil.sin(MathUtil.normalizeAngle(angleOffset)) * ((tickCount - 5) / 2) * (scaleBase - 4);
                first.frame = 1;
                first.facing = matched % 2;
                first.variant = 0;
                bullets.add(first);
                Particle second;
                (second = new Particle()).x = posX * 1000 + MathUtil.cos(angleOffset + 90) * ((tickCount - 5) / 2) * scaleBase;
                second.y = posY * 1000 + MathUtil.sin(angleOffset + 90) * ((tickCount - 5) / 2) * (scaleBase - 4);
                second.frame = 1;
                second.variant = 1;
                second.facing = matched % 2;
                bullets.add(second);
                Particle third;
                (third = new Particle()).x = posX * 1000 + MathUtil.cos(angleOffset + 180) * ((tickCount - 5) / 2) * scaleBase;
                third.y = posY * 1000 + MathUtil.sin(angleOffset + 180) * ((tickCount - 5) / 2) * (scaleBase - 4);
                third.frame = 1;
                third.facing = matched % 2;
                third.variant = 2;
                bullets.add(third);
                Particle fourth;
                (fourth = new Particle()).x = posX * 1000 + MathUtil.cos(MathUtil.normalizeAngle(angleOffset + 270)) * ((tickCount - 5) / 2) * scaleBase;
                fourth.y = posY * 1000 + MathUtil.sin(MathUtil.normalizeAngle(angleOffset + 270)) * ((tickCount - 5) / 2) * (scaleBase - 4);
                fourth.frame = 1;
                fourth.variant = 3;
                fourth.facing = matched % 2;
                bullets.add(fourth);
            }
        }

        if (tickCount == durationTicks - 5) {
            applyAction(2, actor);
            WorldScreen.addEffect((short) 112, 1, posX, posY, facing, chaseTarget);
        }

        // This phase ends at durationTicks without waiting for its particles. The else keeps the music cue
        // and dust to pre-end ticks that are multiples of 4.
        if (tickCount >= durationTicks) {
            finish();
        } else if (tickCount % 4 == 0) {
            Minimap.loadingTrack = 105;
            WorldScreen.addEffect((short) 59, 0, posX + MathUtil.randomInt(15), posY + 5 + MathUtil.randomInt(5), facing, chaseTarget);
        }

    }

    private void stepFade() {
        // While the fade runs, the target is pinned to the boss position in mode 4.
        if (tickCount < durationTicks) {
            if (!isTargetDead(1)) {
                target.posX = posX;
                target.posY = posY;
                target.behaviorMode = 4;
            }

            if (tickCount % 2 == 1) {
                Particle particle;
                (particle = new Particle(posX, posY)).frame = 0;
                bullets.add(particle);
            }
        }

        for (int i = 0; i < bullets.size(); ++i) {
            Particle particle = (Particle) bullets.get(i);
            particle.age++;
            // These particles are removed at age 4 regardless of lifetime.
            if (particle.age >= 4) {
                bullets.remove(particle);
                --i;
            }
        }

        // The last particle spawned at durationTicks holds the reset back for 4 more ticks.
        if (tickCount == durationTicks) {
            target.worldScreen.setViewMode((byte) 0);
            velX = 0;
            velY = 0;
            if (!isTargetDead(1)) {
                target.behaviorMode = 0;
            }

            Particle particle;
            (particle = new Particle(offsetX, offsetY - 24)).frame = 1;
            bullets.add(particle);
        }

        if (tickCount >= durationTicks && bullets.size() == 0) {
            finish();
        }

    }

    private void stepThrow() {
        if (tickCount == 4) {
            WorldScreen.addEffectToward((short) 30, 0, posX, posY, 200, facing, chaseTarget);
        }

        // From tickCount 9 up to and including durationTicks, one mover is launched every third tick. Each
        // launch consumes one controller entry.
        if (tickCount >= 9 && tickCount <= durationTicks && tickCount % 3 == 0) {
            if (enemy < state.size()) {
                SpriteData ref = (SpriteData) state.get(enemy);
                ++enemy;
                Actor actor;
                if (ref != null && (actor = Actor.findActor((int) ref.typeId, ref.level)) != null) {
                    Tween mover = new Tween();
                    Tween fitted = fitInto(actor.posX - posX, actor.posY - actor.height / 2 - posY, mover);
                    bullets.add(fitted);
                }
            } else {
                Tween mover = new Tween();
                // Once the entries run out, a throw lands 120 ± 30 ahead in the facing direction
                // and ±50 vertically.
                int offsetX = 120 + MathUtil.randomInt(30);
                int offsetY = MathUtil.randomInt(50);
                if (facing == 0) {
                    offsetX = -offsetX;
                }

                Tween fitted = fitInto(offsetX, offsetY, mover);
                bullets.add(fitted);
            }
        }

        for (int i = 0; i < bullets.size(); ++i) {
            Tween mover;
            (mover = (Tween) bullets.get(i)).advance();
            // A mover is finished once its move count reaches originY, and it leaves an impact
            // effect there.
            if (mover.age >= mover.height) {
                WorldScreen.addEffect((short) 57, 0, mover.x, mover.y, facing, chaseTarget);
                bullets.remove(mover);
                --i;
            }
        }

        if (tickCount >= durationTicks && bullets.size() == 0) {
            finish();
        }

    }

    private void stepChase() {
        int index;
        for (index = 0; index < bullets.size(); ++index) {
            Tween mover;
            (mover = (Tween) bullets.get(index)).advance();
            if (mover.age >= mover.height) {
                WorldScreen.addEffect((short) 103, 0, mover.targetX, mover.targetY, facing, chaseTarget);
                if (mover.parent != null) {
                    applyAction(2, mover.parent);
                    WorldScreen.addEffect((short) 8, 0, mover.parent.posX, mover.parent.posY - mover.parent.height / 2, facing, mover.parent);
                }

                bullets.remove(mover);
                --index;
            }
        }

        if (tickCount == 9 && !isTargetDead(2)) {
            if (state.size() > 1) {
                // durationTicks changes only at tickCount 9, after the mover loop has already run this tick.
                durationTicks = 25;
                index = 0;

                while (true) {
                    if (index >= state.size()) {
                        break;
                    }

                    SpriteData ref;
                    Actor actor;
                    if ((ref = (SpriteData) state.get(index)) != null
                            && (actor = Actor.findActor((int) ref.typeId, ref.level)) != null) {
                        Tween mover = new Tween();
                        Tween fitted;
                        (fitted = fitIntoRect(actor.posX - posX, actor.posY - posY, mover, posX, posY, actor.posX, actor.posY)).width = facing;
                        fitted.parent = actor;
                        bullets.add(fitted);
                    }

                    ++index;
                }
            } else {
                if (facing == 0) {
                    offsetX = actor.posX + 10;
                } else {
                    offsetX = actor.posX - 10;
                }

                offsetY = actor.posY + 5;
                Tween fitted;
                (fitted = fitInto(offsetX - posX, offsetY - posY, new Tween())).width = facing;
                fitted.parent = actor;
                bullets.add(fitted);
                // With a single target, the phase lasts 15 ticks beyond the mover's travel count.
                // With several targets it is fixed at 25. Either way durationTicks is rewritten here, so
                // the end test below uses the new value.
                durationTicks = 15 + fitted.height;
            }
        }

        if (tickCount >= durationTicks) {
            finish();
        }

    }

    private void stepFinale() {
        if (tickCount == 1 || tickCount == 10) {
            for (int i = 0; i < state.size(); ++i) {
                SpriteData ref;
                Actor actor;
                if ((ref = (SpriteData) state.get(i)) != null && (actor = Actor.findActor((int) ref.typeId, ref.level)) != null) {
                    Tween mover;
                    (mover = new Tween()).parent = actor;
                    Tween fitted = fitInto(actor.posX - posX, actor.posY - actor.height / 2 - posY, mover);
                    // elapsed tags which volley a mover came from, 0 for tickCount 1 and 1 for tickCount 10.
                    // It becomes the particle kind on arrival.
                    if (tickCount == 1) {
                        fitted.hits = 0;
                    }

                    if (tickCount == 10) {
                        fitted.hits = 1;
                    }

                    bullets.add(fitted);
                }
            }
        }

        if (tickCount == 6 && !isTargetDead(1)) {
            target.pendingChat = Strings.bossTaunt;
        }

        for (int i = 0; i < bullets.size(); ++i) {
            Tween mover;
            (mover = (Tween) bullets.get(i)).advance();
            if (mover.age >= mover.height) {
                if (mover.hits == 0) {
                    Particle particle;
                    (particle = new Particle()).frame = mover.hits;
                    // The first wave's marks last twice the mover's travel count plus 10, so a
                    // count of 8 gives 26 ticks. The second wave gets a random 12 to 20.
                    particle.lifetime = (mover.height << 1) + 10;
                    particle.target = mover.parent;
                    particles.add(particle);
                } else {
                    Particle particle;
                    (particle = new Particle()).frame = mover.hits;
                    particle.lifetime = MathUtil.randomRange(12, 20);
                    particle.target = mover.parent;
                    particles.add(particle);
                }

                bullets.remove(mover);
                --i;
            }
        }

        for (int i = 0; i < particles.size(); ++i) {
            Particle particle;
            (particle = (Particle) particles.get(i)).update();
            if (particle.age >= particle.lifetime) {
                particles.remove(particle);
                --i;
            }
        }

        // Both lists must drain before the phase resets, because arrivals keep refilling
        // particles.
        if (tickCount >= durationTicks && bullets.size() == 0 && particles.size() == 0) {
            finish();
        }

    }

    /** Holds the target, spawns hit effects on each affected entity, then updates the effects. */
    private void updateAttackPhase() {
        // Lock the target's input, then release it with a camera offset at ticks 30 to 33
        if (tickCount < 30) {
            // The target's input stays locked from tick 2 up to tick 29.
            if (tickCount >= 2 && !isTargetDead(1)) target.lockInput = true;
        } else {
            // Ticks 30 to 33 step the camera offset through -20, -10, 10 and 20. lockedDown is set
            // only for the last two.
            if (!isTargetDead(1) && tickCount == 30) {
                target.lockInput = false; target.lockedDown = false; target.lift = -20;
            }
            if (!isTargetDead(1) && tickCount == 31) {
                target.lockInput = false; target.lockedDown = false; target.lift = -10;
            }
            if (!isTargetDead(1) && tickCount == 32) {
                target.lockInput = false; target.lockedDown = true; target.lift = 10;
            }
            if (!isTargetDead(1) && tickCount == 33) {
                target.lockInput = false; target.lockedDown = true; target.lift = 20;
            }
        }

        // Spawn attack projectiles periodically
        if (tickCount >= 8 && tickCount % 5 == 0 && enemy < state.size()) {
            playSoundIfEnabled();
            SpriteData data = (SpriteData) state.get(enemy);
            enemy++;

            if (data != null) {
                Actor entity = Actor.findActor((int) data.typeId, data.level);
                if (entity != null) {
                    Particle p1 = new Particle();
                    p1.x = entity.posX; p1.y = entity.posY; p1.lifetime = 12;
                    bullets.add(p1);
                    Particle p2 = new Particle();
                    p2.x = entity.posX; p2.y = entity.posY + 10; p2.lifetime = 20;
                    particles.add(p2);
                    applyAction(2, entity);
                }
            }
            setRandomTarget(3, 5, 10, false);
        }

        // Update projectile sprites
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            p.update();
            // Removing shifts the later items down one slot, so i-- makes the next item take this
            // index instead of being skipped.
            if (p.age >= p.lifetime) { bullets.remove(p); i--; }
        }

        // Update particles
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.update();
            // Frame ramps up over the first three ticks and down over the last three. For lifetime
            // 20, ages 0..2 give frames 0..2 and ages 18 and 19 give frames 2 and 1.
            if (p.age < 3) p.frame = p.age;
            if (p.age > p.lifetime - 3) p.frame = p.lifetime - p.age;
            if (p.age >= p.lifetime) { particles.remove(p); i--; }
        }

        // Stage transitions
        if (tickCount >= durationTicks) {
            // Clears the lock at the end of the phase, whatever state ticks 30 to 33 left it in.
            if (!isTargetDead(1)) target.lockInput = false;
            finish();
        }
    }

    /** Projectile phase — timed particle bursts around the position. */
    private void updateBallistics() {
        // Spawn effects periodically
        if (GameState.frameCount % 20 == 0) {
            for (int i = 0; i < state.size(); i++) {
                SpriteData data = (SpriteData) state.get(i);
                if (data != null) {
                    WorldScreen.addSingleHit(target, data, posX + offset[MathUtil.randomInt(offset.length - 1)], posY - 200 + MathUtil.randomRange(-10, 10));
                    WorldScreen.addSingleHit(target, data, posX + offset[MathUtil.randomInt(offset.length - 1)], posY - 200 + MathUtil.randomRange(-10, 10));
                }
            }
        }

        // Effect at tick 16, at most twice
        if (tickCount == 16 && elapsed <= 1) {
            elapsed++;
            WorldScreen.addEffect((short) 164, 0, posX, posY, facing, chaseTarget);
        }

        // Launch particles
        int count = 4;
        if (tickCount == 10 || tickCount == 16) {
            for (int i = 0; i < count; i++) {
                Particle p = new Particle();
                if (i == 0) {
                    // Particle positions are in tenths of a unit. The four start left, above,
                    // below and right of the position, each moving toward the opposite side.
                    p.x = (posX - 80) * 10; p.y = (posY) * 10;
                    p.velX = MathUtil.randomRange(30, 50); p.velY = MathUtil.randomRange(30, 50);
                } else if (i == 1) {
                    p.x = (posX) * 10; p.y = (posY - 40) * 10;
                    p.velX = -MathUtil.randomRange(40, 60); p.velY = MathUtil.randomRange(20, 40);
                } else if (i == 2) {
                    p.x = (posX) * 10; p.y = (posY + 40) * 10;
                    p.velX = MathUtil.randomRange(40, 60); p.velY = -MathUtil.randomRange(25, 45);
                } else if (i == 3) {
                    p.x = (posX + 80) * 10; p.y = (posY) * 10;
                    p.velX = -MathUtil.randomRange(30, 50); p.velY = -MathUtil.randomRange(30, 50);
                }
                // && binds before ||. Odd-indexed particles get frame 1 in the tick-10 burst and
                // even-indexed ones in the tick-16 burst, so the two bursts alternate.
                if (i % 2 == 1 && tickCount == 10 || i % 2 == 0 && tickCount == 16)
                    p.frame = 1;
                p.lifetime = 22;
                particles.add(p);
            }
        }

        // The reset waits until every projectile sprite has expired, even after the phase time has
        // passed.
        if (tickCount >= durationTicks && bullets.size() == 0) finish();

        // Update projectile sprites
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            p.age++;
            if (p.age >= 6) { bullets.remove(p); i--; }
        }

        // After tick 16, count startY down, then keep spawning particles until the end
        if (tickCount > 16) {
            // The delay counts down by 120 per tick and clamps at 0. For example, 300 becomes 180,
            // then 60, then 0, so spawning starts on the third tick after 16.
            if (startY > 0) { startY -= 120; if (startY < 0) startY = 0; }
            if (startY == 0 && tickCount < durationTicks) {
                if (MathUtil.randomInt(2) == 0) {
                    Particle p = new Particle(
                            posX + MathUtil.randomSpread(20),
                            posY + 5 + MathUtil.randomSpread(10));
                    bullets.add(p);
                }
                // Reapplied every fourth tick while spawning runs.
                if (tickCount % 4 == 0) Minimap.loadingTrack = 105;
            }
        }
    }

    /** Spread shot phase — particle bursts, a final shot and trail effects. */
    private void updateSpreadShots() {
        int count = 4;
        // Launch particle burst
        if (tickCount == 10 || tickCount == 16 && mode == 237) {
            for (int i = 0; i < count; i++) {
                Particle p = new Particle();
                if (i == 0) {
                    p.x = (posX - 80) * 10; p.y = (posY) * 10;
                    p.velX = MathUtil.randomRange(30, 50); p.velY = MathUtil.randomRange(30, 50);
                } else if (i == 1) {
                    p.x = (posX) * 10; p.y = (posY - 40) * 10;
                    p.velX = -MathUtil.randomRange(40, 60); p.velY = MathUtil.randomRange(20, 40);
                } else if (i == 2) {
                    p.x = (posX) * 10; p.y = (posY + 40) * 10;
                    p.velX = MathUtil.randomRange(40, 60); p.velY = -MathUtil.randomRange(25, 45);
                } else if (i == 3) {
                    p.x = (posX + 80) * 10; p.y = (posY) * 10;
                    p.velX = -MathUtil.randomRange(30, 50); p.velY = -MathUtil.randomRange(30, 50);
                }
                if (mode == 237 && (i % 2 == 1 && tickCount == 10 || i % 2 == 0 && tickCount == 16))
                    p.frame = 1;
                p.lifetime = 22;
                particles.add(p);
            }
            if (pulse) { float v = Preferences.scaleFactor; Preferences.stopTimer(); }
        }

        // Final shot
        if (tickCount == durationTicks - 5) {
            // Fires 5 ticks before the phase time runs out.
            applyAction(2, actor);
            WorldScreen.addEffect((short) 112, 0, posX, posY + 10, facing, chaseTarget);
        }

        if (tickCount >= durationTicks && bullets.size() == 0) finish();

        // Update projectile sprites
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            p.age++;
            // The sprite lives for two ticks per animation frame. A 6-frame legPart gives 12
            // ticks.
            if (p.age >= legPart.frameCount << 1) { bullets.remove(p); i--; }
        }

        // Spawn trail particles
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.update();
            if (p.age % 5 == 0) {
                // Particle coordinates are in tenths, so they are divided by 10 before the tile
                // lookup. Only tiles 0 and 2 get the trail effect.
                int tile = GameState.map.tileAt(p.x / 10, p.y / 10);
                if (tile == 0 || tile == 2)
                    WorldScreen.addEffect((short) 63, 0, p.x / 10, p.y / 10, facing, chaseTarget);
            }
            if (p.age >= p.lifetime) { particles.remove(p); i--; }
        }

        // Sound at tick 16
        if (tickCount == 16 && pulse) { float v = Preferences.scaleFactor; Preferences.stopTimer(); }

        if (tickCount > 16) {
            if (startY > 0) { startY -= 120; if (startY < 0) startY = 0; }
            if (startY == 0 && tickCount < durationTicks) {
                WorldScreen.addEffect((short) 108, 6, posX,
                        posY - MathUtil.randomInt(240), facing, chaseTarget);
                if (MathUtil.randomInt(2) == 0) {
                    Particle p = new Particle(
                            posX + MathUtil.randomSpread(20),
                            posY + 5 + MathUtil.randomSpread(10));
                    bullets.add(p);
                }
                if (tickCount % 4 == 0) {
                    Minimap.loadingTrack = 105;
                    WorldScreen.addEffect((short) 110, 0,
                            posX + MathUtil.randomSpread(15),
                            posY + 5 + MathUtil.randomSpread(5), facing, chaseTarget);
                }
            }
        }
    }

    /** Falling projectile phase — movers drop from above onto their targets. */
    private void updateRandomBombs() {
        // Spawn bombs at intervals
        if (tickCount >= 10 && tickCount <= 20) {
            if (pulse && tickCount % 3 == 0) { float v = Preferences.scaleFactor; Preferences.stopTimer(); }

            if (enemy < state.size()) {
                SpriteData data = (SpriteData) state.get(enemy);
                enemy++;
                if (data != null) {
                    Actor entity = Actor.findActor((int) data.typeId, data.level);
                    if (entity != null) {
                        int c = 1 + MathUtil.randomInt(2);
                        for (int j = 0; j < c; j++) {
                            Tween p = new Tween();
                            p.x = entity.posX + 300;
                            // Movers start 400 above the target and 300 to its right, or to its
                            // left when facing is 2.
                            if (facing == 2) p.x = entity.posX - 300;
                            p.y = entity.posY - 400;
                            p.targetX = entity.posX + MathUtil.randomSpread(20);
                            p.targetY = entity.posY + MathUtil.randomSpread(10);
                            Tween mover = fitIntoRect(p.targetX - p.x, p.targetY - p.y, p, p.x, p.y, p.targetX, p.targetY);
                            mover.width = MathUtil.randomRange(16, 30);
                            mover.arriveRadius = MathUtil.randomRange(10, 25);
                            mover.hits = MathUtil.randomInt(headPart.frameCount);
                            // The first mover of each group gets cols = 1, so its landing always
                            // throws a particle. Later movers do so only on a one-in-three roll.
                            if (j == 0) mover.top = 1;
                            if (mode == 238 && MathUtil.randomInt(2) == 0)
                                mover.bottom = 1;
                            bullets.add(mover);
                        }
                    }
                }
            } else if (!isTargetDead(2)) {
                // Integer division means only a roll of 3 adds a second mover; lower rolls give
                // one.
                int count = 1 + MathUtil.randomInt(4) / 3;
                for (int i = 0; i < count; i++) {
                    Tween p = new Tween();
                    p.x = actor.posX + 300;
                    if (facing == 2) p.x = actor.posX - 300;
                    p.y = actor.posY - 400;
                    p.targetX = actor.posX + MathUtil.randomSpread(160);
                    p.targetY = actor.posY + MathUtil.randomSpread(80);
                    Tween mover = fitIntoRect(p.targetX - p.x, p.targetY - p.y, p, p.x, p.y, p.targetX, p.targetY);
                    mover.width = MathUtil.randomRange(16, 30);
                    mover.arriveRadius = MathUtil.randomRange(10, 25);
                    mover.hits = MathUtil.randomInt(headPart.frameCount);
                    if (mode == 238 && MathUtil.randomInt(2) == 0)
                        mover.bottom = 1;
                    bullets.add(mover);
                }
            }
        }

        // Update mover sprites
        for (int i = 0; i < bullets.size(); i++) {
            Tween p = (Tween) bullets.get(i);
            p.advance();
            // The mover reaches its target when moves equals originY. It snaps there and stops,
            // then stays until originY + originX moves have passed, unless the tile marks it
            // arrived.
            if (p.age == p.height) {
                p.velX = 0; p.velY = 0;
                p.x = p.targetX; p.y = p.targetY;
                if (MathUtil.randomInt(3) == 0 || p.top == 1) {
                    Particle s = new Particle();
                    s.x = p.x * 10; s.y = p.y * 10;
                    s.velX = MathUtil.randomSpread(30);
                    s.velY = MathUtil.randomSpread(30);
                    s.lifetime = 14 + MathUtil.randomInt(6);
                    s.frame = p.bottom;
                    particles.add(s);
                    WorldScreen.addEffect((short) 59, 0, p.x, p.y, facing, chaseTarget);
                }
                int tile = GameState.map.tileAt(p.x, p.y);
                // Tile -1 marks the mover arrived, which removes it this tick. Other tiles get
                // effect 63, and the mover lingers.
                if (tile == -1) {
                    p.arrived = true;
                } else {
                    WorldScreen.addEffect((short) 63, 0, p.x, p.y, facing, chaseTarget);
                }
            }
            // The animation advances on every other move and wraps at headPart.columns.
            if (p.age % 2 == 0) {
                p.hits++;
                if (p.hits >= headPart.columns) p.hits = 0;
            }
            if (p.age >= p.height + p.width || p.arrived) { bullets.remove(p); i--; }
        }

        // Update particles
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.update();
            if (p.age % 8 == 0) {
                int tile = GameState.map.tileAt(p.x / 10, p.y / 10);
                if (tile == 0 || tile == 2)
                    WorldScreen.addEffect((short) 63, 0, p.x / 10, p.y / 10, facing, chaseTarget);
            }
            if (p.age >= p.lifetime) { particles.remove(p); i--; }
        }
        // This phase ends only when both the falling movers and their particles are gone.
        if (tickCount >= durationTicks && bullets.size() == 0 && particles.size() == 0) finish();
    }

    /** Short sequence — spawns effects on the target and on actor at fixed ticks. */
    private void updateIntroPhase() {
        if (tickCount == 1) {
            if (pulse) { float v = Preferences.scaleFactor; Preferences.stopTimer(); }
            WorldScreen.addEffect((short) 16, 0,
                    target.posX, target.posY - target.lift - target.height / 2, facing, chaseTarget);
        }
        if (tickCount == 2)
            WorldScreen.addEffect((short) 26, 1, actor.posX, actor.posY, (byte) 0, chaseTarget);
        if (tickCount == 4) {
            if (pulse) { float v = Preferences.scaleFactor; Preferences.stopTimer(); }
            // The second strike effect is shifted 10 toward the facing side.
            int d = facing == 0 ? -10 : 10;
            WorldScreen.addEffect((short) 16, 1,
                    target.posX + d, target.posY - target.lift - target.height / 2, facing, chaseTarget);
        }
        if (tickCount == 5)
            WorldScreen.addEffect((short) 26, 1, actor.posX, actor.posY, (byte) 2, chaseTarget);
        if (tickCount >= durationTicks) finish();
    }

    /** Ends the effect at once. */
    public final void onArrive() { finish(); }

    /* ── Reset ───────────────────────────────────────── */

    public final void finish() {
        // Effects are cleared only when the local player is the target and weatherType is 1.
        if (target == WorldScreen.session && WorldScreen.weatherType == 1)
            WorldScreen.clearWeather();

        // Hit effects run only when not selected and the controller has entries. The lists are
        // cleared and the tickCount is reset in every case.
        if (!reachedTarget && state != null && state.size() != 0) {
            for (int i = 0; i < state.size(); i++) {
                SpriteData data = (SpriteData) state.get(i);
                Actor entity = Actor.findActor((int) data.typeId, data.level);
                if (entity == null || entity.isProtected()) continue;

                boolean flag = applyEffects(data, entity, target, chaseTarget);
                // An entity at zero health or below attacks the target unless its faction is 4.
                if (entity.hp <= 0 && entity.faction != 4)
                    entity.die(target);

                // The default type is 15. It is 13 when the target is the local player and alive,
                // and 14 when the target is mirrored, which also negates the effect id.
                int type = 15;
                if (!isTargetDead(1) && target == WorldScreen.session) type = 13;
                int effectId = data.posX;
                if (target.side == 1) { type = 14; effectId = -effectId; }

                // Shown when the local player is involved, or whenever ownDamageOnly is off.
                if (target == WorldScreen.session || entity == WorldScreen.session || !GameState.ownDamageOnly) {
                    // An originX of 0 always uses type 17. Otherwise the applyEffects result
                    // switches the type to 16.
                    if (data.posX == 0) {
                        WorldScreen.addFloatNumber(effectId, data.posZ,
                                entity.posX, entity.posY - entity.height, (byte) 17);
                    } else {
                        if (flag) type = 16;
                        WorldScreen.addFloatNumber(effectId, data.posZ,
                                entity.posX, entity.posY - entity.height, (byte) type);
                    }

                    // Find the first key frame 1058 and show its effect
                    Actor attacker = chaseTarget, defender = target;
                    int frameIndex = -1;
                    if (data != null && entity != null && defender != null) {
                        for (int j = 0; j < data.frameTable.length; j++) {
                            switch (data.frameTable[j]) {
                                case 1058: {
                                    WorldScreen.addEffect((short) 20, 0,
                                            entity.posX, entity.posY - entity.height / 2,
                                            (byte) entity.direction, attacker);
                                    frameIndex = j;
                                    break;
                                }
                            }
                            // The break inside the switch leaves only the switch, so this check is
                            // what stops the scan at the first 1058 key frame.
                            if (frameIndex >= 0) break;
                        }
                    }

                    // Extra effect for that key frame's timing
                    if (frameIndex >= 0 && data.hitTable[frameIndex] > 0)
                        WorldScreen.addFloatNumber(data.hitTable[frameIndex], data.posZ,
                                entity.posX, entity.posY - entity.height, (byte) 25);
                }
            }
            // Handled after the loop, so the target's own check comes after every hit has been
            // applied.
            if (target != WorldScreen.session && target.hp <= 0
                    && target.faction != 4) target.die(target);
        }
        bullets.clear();
        particles.clear();
        locked = true;
        // tickCount -1 marks the effect as finished.
        tickCount = -1;
    }

    /* ── Configuration ───────────────────────────────── */

    /** Configure parameters by type. */
    private void configure() {
        // The default phase length is 60 ticks.
        durationTicks = 60;
        switch (localPlayer) {
            case 0:
                headPart = new AnimatedSprite(0, 14, 14);
                break;
        }
        scaleBase = 8000;
        moveStep = 2;
        if (target != null)
            switch (target.direction) {
                // Direction 0 maps to 180, 1 to 270, 2 to 0 and 3 to 90.
                case 0: heading = 180; break;
                case 1: heading = 270; break;
                case 2: heading = 0; break;
                case 3: heading = 90; break;
            }
        else heading = 0;
        speed = 4096; velX = 0; velY = 0; stuckCount = 0;
        // >> 10 divides by 1024. With a cosine scaled to 1024, heading 0 gives deltaX 4096.
        deltaX = speed * MathUtil.cos(heading) >> 10;
        deltaY = speed * MathUtil.sin(heading) >> 10;
    }

    /** Setup the slash attack phase. */
    private void setupSlash() {
        posY -= 6;
        if (facing == 0) posX -= 30; else posX += 30;
        durationTicks = 20; scaleBase = 10; moveStep = 2;
        headPart = new AnimatedSprite(111, 40, 30 , 40, 30);
        WorldScreen.addEffectToward((short) 30, 0, posX, target.posY - target.height / 2 - 3, 300, facing, chaseTarget);
        if (pulse) { float v = Preferences.scaleFactor; Preferences.stopTimer(); }
    }

    /** Setup the dash attack phase. */
    private void setupDash() {
        posY -= 6;
        posX += 30 * score;
        durationTicks = 20; scaleBase = 10; moveStep = 2;
        headPart = new AnimatedSprite(418, 6);
        WorldScreen.addEffectToward((short) 53, 0, posX, target.posY - target.height / 2 - 3, 300, facing, chaseTarget);
        WorldScreen.addEffectToward((short) 30, 0, posX, target.posY - target.height / 2 - 3, 300, facing, chaseTarget);
        if (pulse) { float v = Preferences.scaleFactor; Preferences.stopTimer(); }
    }

    /** Setup the double-dash attack phase. */
    private void setupDoubleDash() {
        posY -= 6;
        posX += 30 * score;
        durationTicks = 20; scaleBase = 10; moveStep = 2;
        headPart = new AnimatedSprite(418, 6);
        bodyPart = new AnimatedSprite(456, 10);
        WorldScreen.addEffectToward((short) 53, 0, posX, target.posY - target.height / 2 - 3, 300, facing, chaseTarget);
        WorldScreen.addEffectToward((short) 30, 0, posX, target.posY - target.height / 2 - 3, 300, facing, chaseTarget);
        if (pulse) { float v = Preferences.scaleFactor; Preferences.stopTimer(); }
    }

    /** Setup the charge attack phase. */
    private void setupCharge() {
        // Three ticks per controller entry plus 6, with a minimum of 12. Five entries give 21; one
        // entry gives 9, which is raised to 12.
        durationTicks = state.size() * 3 + 6;
        if (durationTicks < 12) durationTicks = 12;
        headPart = new AnimatedSprite(1, 80, 40);
        if (mode == 37) bodyPart = new AnimatedSprite(27, 24, 32);
        if (facing == 0) posX -= 20; else posX += 20;
        if (pulse) { float v = Preferences.scaleFactor; Preferences.stopTimer(); }
    }

    /** Setup the hover attack phase. */
    private void setupHover() { posY = target.posY; durationTicks = 12; }

    /** Setup the lunge attack phase. */
    private void setupLunge() {
        headPart = new AnimatedSprite(10, 40, 47);
        int dx = target.posX - actor.posX;
        // Both branches cover |dx| - 24. Beyond 50, the distance is covered in 5 ticks: dx 74
        // gives velX 10. Between 25 and 50 the speed is fixed at 5: dx 49 gives 5 ticks.
        if (MathUtil.abs(dx) > 50) {
            durationTicks = 5; velX = (MathUtil.abs(dx) - 24) / 5;
        } else if (MathUtil.abs(dx) > 24) {
            velX = 5; durationTicks = (MathUtil.abs(dx) - 24) / 5;
        } else { durationTicks = 1; velX = 0; }
        // Facing 0 moves toward negative x and turns with a positive rate.
        if (facing == 0) { animTime = 20; velX = -velX; } else animTime = -20;
    }

    /** Setup the jump attack phase. */
    private void setupJump() {
        headPart = new AnimatedSprite(10, 40, 47);
        bodyPart = new AnimatedSprite(11, 40, 50);
        // heightOffset is half of actor's height.
        durationTicks = 7; animFrame = actor.height / 2;
        if (target != null) {
            target.lockInput = true;
            if (target.worldScreen != null) target.worldScreen.setViewMode((byte) 1);
        }
        if (facing == 0) offsetX += 30; else offsetX -= 30;
    }

    /** Setup the throw attack phase. */
    private void setupThrow() {
        headPart = new AnimatedSprite(12, 15, 15);
        scaleBase = 24; durationTicks = 15;
        posY -= 6;
        if (facing == 0) posX -= 20; else posX += 20;
        WorldScreen.addEffectToward((short) 30, 0, posX, target.posY - target.height / 2, 300, facing, chaseTarget);
    }

    /** Setup the burst attack phase. */
    private void setupBurst() {
        headPart = new AnimatedSprite(196, 15, 15);
        scaleBase = 24; durationTicks = 20;
        posY -= 6;
        if (facing == 0) posX -= 20; else posX += 20;
    }

    /** Setup the fireball attack phase. */
    private void setupFireball() {
        headPart = new AnimatedSprite(197, 15, 10);
        // Facing is taken from the target's side before the offsets below use it.
        facing = (byte) target.effectFacing;
        scaleBase = 12; durationTicks = 20;
        posY -= 6;
        if (facing == 0) posX -= 20; else posX += 20;
        WorldScreen.addEffectToward((short) 30, 0, posX, target.posY - target.height / 2, 600, facing, chaseTarget);
    }

    /**
     * Spawn setup: states 206 and 207 switch to their own sprites and scaleBase 16, and every
     * other state keeps the default sprite with scaleBase 24.
     */
    private void setupSpawnAnim() {
        this.headPart = new AnimatedSprite(20, 10, 10);
        this.scaleBase = 24;
        if (this.mode == 206) {
            this.updateFacing();
            this.headPart = new AnimatedSprite(305, 16, 12);
            this.bodyPart = new AnimatedSprite(304, 10, 7);
            this.scaleBase = 16;
        } else if (this.mode == 207) {
            this.updateFacing();
            this.headPart = new AnimatedSprite(20, 10, 10);
            this.bodyPart = new AnimatedSprite(304, 10, 7);
            this.scaleBase = 16;
        }
        this.durationTicks = 5;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        // dx and dy are measured from the shifted spawn point, so the 30-unit offset above must
        // come first.
        int dx = this.offsetX - this.posX;
        int dy = this.offsetY - this.posY;
        this.fitInto(dx, dy, null);
        if (this.mode == 206) {
            // Only state 206 picks its starting frame from the travel angle. Every other state
            // keeps its current frame.
            int angle = MathUtil.angleOf(dx, dy);
            this.spriteIndex = this.angleIndex(angle);
        }
        WorldScreen.addEffect((short) 3, 0, this.posX, this.posY, this.facing, this.chaseTarget);
        // turn keeps durationTicks as fitInto left it, before the lower bound of 5 below applies, so
        // it can hold a value under 5.
        this.turn = this.durationTicks;
        if (this.durationTicks < 5) {
            this.durationTicks = 5;
        }
    }

    private void setupSwipe() {
        this.headPart = new AnimatedSprite(53, 9, 9);
        this.bodyPart = new AnimatedSprite(20, 10, 10);
        this.scaleBase = 24;
        this.durationTicks = 5;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        int dx = this.offsetX - this.posX;
        int dy = this.offsetY - this.posY;
        Tween m = new Tween();
        // The Mover returned by fitInto is the one kept and queued, not necessarily the one passed
        // in. elapsed starts at 1 here and at 0 in setupIdleHit.
        m = this.fitInto(dx, dy, m);
        m.hits = 1;
        WorldScreen.addEffect((short) 1, 0, this.posX, this.posY, this.facing, this.chaseTarget);
        this.bullets.add(m);
    }

    private void setupIdleHit() {
        this.headPart = new AnimatedSprite(22, 70, 50);
        this.bodyPart = new AnimatedSprite(298, 24, 24, 6);
        this.durationTicks = 10;
        if (this.mode == 53 || this.mode == 163) {
            this.legPart = new AnimatedSprite(27, 24, 24);
        }
        // damage is copied from the target's layer when the attack is set up.
        this.reloadTime = this.target.layer;
        this.scaleBase = 12;
        this.posY += 5;
        int dx = this.offsetX - this.posX;
        int dy = this.offsetY - this.posY;
        Tween m = new Tween();
        m = this.fitInto(dx, dy, m);
        m.hits = 0;
        this.bullets.add(m);
        if (this.pulse) {
            float vol = Preferences.scaleFactor;
            Preferences.stopTimer();
        }
    }

    private void setupBlast() {
        this.headPart = new AnimatedSprite(22, 70, 50);
        this.bodyPart = new AnimatedSprite(298, 24, 24, 6);
        if (this.mode == 190 || this.mode == 222 || this.mode == 312) {
            this.bodyPart = new AnimatedSprite(299, 26, 26, 2);
            if (this.mode == 222 || this.mode == 312) {
                this.headPart = new AnimatedSprite(324, 70, 50);
                this.armPart = new AnimatedSprite(326, 26, 26, 3);
            }
        }
        this.reloadTime = this.target.layer;
        this.durationTicks = 24;
        this.legPart = new AnimatedSprite(27, 24, 24);
        this.scaleBase = 12;
        if (this.pulse) {
            float vol = Preferences.scaleFactor;
            Preferences.stopTimer();
        }
        int x = 0;
        if (this.facing == 0) {
            x += 15;
        } else {
            x -= 15;
        }
        // The effect spawns at the target's mid-height: baseY 200 with height 40 gives 180.
        WorldScreen.addEffectToward((short) 30, 0, this.posX + x, this.target.posY - this.target.height / 2, 500, this.facing, this.chaseTarget);
    }

    /**
     * Same setup as setupBlast gives states 222 and 312.
     */
    private void setupBlastAlt() {
        this.headPart = new AnimatedSprite(324, 70, 50);
        this.bodyPart = new AnimatedSprite(299, 26, 26, 2);
        this.armPart = new AnimatedSprite(326, 26, 26, 3);
        this.reloadTime = this.target.layer;
        this.durationTicks = 24;
        this.legPart = new AnimatedSprite(27, 24, 24);
        this.scaleBase = 12;
        if (this.pulse) {
            float vol = Preferences.scaleFactor;
            Preferences.stopTimer();
        }
        int x = 0;
        if (this.facing == 0) {
            x += 15;
        } else {
            x -= 15;
        }
        WorldScreen.addEffectToward((short) 30, 0, this.posX + x, this.target.posY - this.target.height / 2, 500, this.facing, this.chaseTarget);
    }

    private void setupLeapAttack() {
        // animFrame keeps posY before the half-height drop, and animTime a point 20 ahead of
        // posX before the 30-unit shift. Moving the shifts above them changes both saved values.
        this.animFrame = this.posY;
        this.posY += this.target.height / 2;
        this.scaleBase = 12;
        this.headPart = new AnimatedSprite(28, 46, 50, 46, 50);
        this.bodyPart = new AnimatedSprite(29, 28, 30, 28, 30);
        this.legPart = new AnimatedSprite(298, 24, 24, 6);
        this.reloadTime = this.target.layer;
        if (this.facing == 0) {
            this.animTime = this.posX - 20;
        } else {
            this.animTime = this.posX + 20;
        }
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        if (this.mode == 139) {
            this.armPart = new AnimatedSprite(27, 24, 24);
            // State 139 passes 500 to the effect and every other state passes 300.
            WorldScreen.addEffectToward((short) 30, 0, this.posX, this.target.posY - this.target.height / 2, 500, this.facing, this.chaseTarget);
        } else {
            this.armPart = new AnimatedSprite(13, 24, 24);
            WorldScreen.addEffectToward((short) 30, 0, this.posX, this.target.posY - this.target.height / 2, 300, this.facing, this.chaseTarget);
        }
        if (this.pulse) {
            float vol = Preferences.scaleFactor;
            Preferences.stopTimer();
        }
    }

    private void setupSplitAttack() {
        this.animFrame = this.posY;
        this.posY += this.target.height / 2;
        this.scaleBase = 12;
        this.legPart = new AnimatedSprite(298, 24, 24, 6);
        this.reloadTime = this.target.layer;
        if (this.facing == 0) {
            this.animTime = this.posX - 20;
        } else {
            this.animTime = this.posX + 20;
        }
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        if (this.pulse) {
            float vol = Preferences.scaleFactor;
            Preferences.stopTimer();
        }
        this.armPart = new AnimatedSprite(27, 24, 24);
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.target.posY - this.target.height / 2, 500, this.facing, this.chaseTarget);
        // Every call replaces sprites with a new three-element array.
        this.sprites = new AnimatedSprite[3];
        this.sprites[0] = new AnimatedSprite(25, 80, 40, 60, 30);
        this.sprites[1] = new AnimatedSprite(24, 15, 60);
        this.sprites[2] = new AnimatedSprite(81, 24, 24);
    }

    private void setupCannonAttack() {
        this.moveStep = 2;
        this.scaleBase = 16;
        this.durationTicks = 16;
        this.headPart = new AnimatedSprite(31, 70, 70);
        this.facing = (byte) this.target.direction;
        int x = 300;
        if (this.mode == 12) {
            this.bodyPart = new AnimatedSprite(77, 64, 75, 43, 50);
            this.legPart = new AnimatedSprite(224, 22, 28);
            this.armPart = new AnimatedSprite(78, 22, 28);
            this.durationTicks = 24;
            x = 600;
        } else if (this.mode == 188 || this.mode == 220 || this.mode == 293) {
            this.bodyPart = new AnimatedSprite(282, 64, 75);
            if (this.mode == 293) {
                this.legPart = new AnimatedSprite(406, 42, 34);
                this.weaponPart = new AnimatedSprite(283, 22, 28);
                this.bodyPart = new AnimatedSprite(412, 64, 75);
            } else if (this.mode == 220) {
                this.legPart = new AnimatedSprite(325, 32, 31);
                this.weaponPart = new AnimatedSprite(224, 22, 28);
            } else {
                this.legPart = new AnimatedSprite(224, 22, 28);
            }
            this.armPart = new AnimatedSprite(283, 22, 28);
            this.headPart = new AnimatedSprite(284, 70, 70);
            this.durationTicks = 24;
            x = 600;
        } else if (this.mode == 49) {
            this.bodyPart = new AnimatedSprite(78, 22, 28);
            this.legPart = new AnimatedSprite(102, 35, 19);
        } else if (this.mode == 50) {
            this.legPart = new AnimatedSprite(103, 35, 19, 35, 19);
            this.bodyPart = new AnimatedSprite(78, 22, 28);
        }
        // startX records the position before the 16-unit shift below, and attacking the target's
        // ground line. The shift must stay after these lines.
        this.startX = this.posX;
        this.attacking = this.target.posY;
        if (this.facing == 0) {
            this.posX -= 16;
        } else {
            this.posX += 16;
        }
        if (this.pulse) {
            float vol = Preferences.scaleFactor;
            Preferences.stopTimer();
        }
        // height / 3 << 1 parses as (height / 3) * 2: about two thirds of the target's
        // height, truncated before doubling. A height of 40 gives 13 * 2 = 26, not 27.
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.target.posY - (this.target.height / 3 << 1), x, this.facing, this.chaseTarget);
    }

    private void setupCannonFire() {
        this.moveStep = 2;
        this.scaleBase = 16;
        this.headPart = new AnimatedSprite(31, 70, 70);
        this.facing = (byte) this.target.direction;
        this.headPart = new AnimatedSprite(284, 70, 70);
        this.bodyPart = new AnimatedSprite(470, 12);
        this.legPart = new AnimatedSprite(406, 42, 34);
        this.armPart = new AnimatedSprite(283, 22, 28);
        this.weaponPart = new AnimatedSprite(283, 22, 28);
        this.durationTicks = 24;
        this.startX = this.posX;
        this.attacking = this.target.posY;
        if (this.facing == 0) {
            this.posX -= 16;
        } else {
            this.posX += 16;
        }
        if (this.pulse) {
            float vol = Preferences.scaleFactor;
            Preferences.stopTimer();
        }
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.target.posY - (this.target.height / 3 << 1), 600, this.facing, this.chaseTarget);
    }

    private void fireSpread() {
        this.scaleBase = 16;
        this.durationTicks = 22;
        this.facing = (byte) this.target.direction;
        this.headPart = new AnimatedSprite(428, 1);
        // score acts as a signed multiplier here. dx is always 30 * score, so score -1
        // aims 30 units toward negative X.
        this.startX = this.posX + 30 * this.score;
        int dx = this.startX - this.posX;
        int dy = 0;
        Tween proj = new Tween();
        proj = fitIntoRect(dx, dy, proj, this.posX, this.posY, this.offsetX, this.offsetY);
        this.bullets.add(proj);
        // The same dx is reused for all three shots. Only dy changes (0, -7, +7), which fans them
        // out from one start point.
        dy = -7;
        proj = new Tween();
        proj = fitIntoRect(dx, dy, proj, this.posX, this.posY, this.offsetX, this.offsetY);
        this.bullets.add(proj);
        dy = 7;
        proj = new Tween();
        proj = fitIntoRect(dx, dy, proj, this.posX, this.posY, this.offsetX, this.offsetY);
        this.bullets.add(proj);
    }

    private void setupFlash() {
        this.scaleBase = 12;
        this.durationTicks = 20;
        this.facing = (byte) this.target.direction;
        this.headPart = new AnimatedSprite(429, 4);
        if (this.mode == 277) {
            this.headPart = new AnimatedSprite(430, 4);
        }
    }

    private void fireSingleShot() {
        this.scaleBase = 17;
        this.durationTicks = 14;
        this.facing = (byte) this.target.direction;
        this.headPart = new AnimatedSprite(75, 1);
        this.startX = this.posX + 30 * this.score;
        int dx = this.startX - this.posX;
        Tween m = new Tween();
        m = fitIntoRect(dx, 0, m, this.posX, this.posY, this.offsetX, this.offsetY);
        this.bullets.add(m);
        // The effect sits halfway along the shot: 15 * score against the shot's 30 *
        // score.
        int x = this.posX + 15 * this.score;
        // The effect is two thirds up the target, using the same truncating (height / 3) * 2
        // as the cannon setups.
        int y = this.target.posY - (this.target.height / 3 << 1);
        WorldScreen.addEffectToward((short) 30, 0, x, y, 200, this.facing, this.chaseTarget);
    }

    private void setupDormant() {
        this.durationTicks = 26;
        this.headPart = new AnimatedSprite(426, 2);
        // A dormant boss gets fireCooldown -1, the same value setupWindup uses by default.
        this.fireCooldown = -1;
    }

    private void spawnParticles() {
        this.durationTicks = 20;
        this.headPart = new AnimatedSprite(176, 3, 25, 1);
        this.bodyPart = new AnimatedSprite(220, 9, 9, 4);
        this.radius = 30;
        if (this.mode == 279) {
            this.radius = 60;
        }
        // The hard-mode check runs after the state check, so hard mode gives 10 particles even for
        // state 279.
        if (GameState.isLowDetail()) {
            this.radius = 10;
        }
        int i = 0;
        while (i < this.radius) {
            Particle p = new Particle();
            initParticle(p);
            // age is set here because initParticle sets only variant, speeds and radius. These
            // particles go into bullets, not particles.
            p.age = 20;
            this.bullets.add(p);
            i++;
        }
    }

    private Particle initParticle(Particle p) {
        p.frame = MathUtil.randomInt(5);
        // State 279 uses a wider horizontal speed range (60 against 40) and a random radius. Other
        // states use radius 2.
        if (this.mode == 279) {
            p.velX = MathUtil.randomSpread(60);
            p.velY = -10 - MathUtil.randomInt(60);
            p.facing = MathUtil.randomInt(6);
        } else {
            p.velX = MathUtil.randomSpread(40);
            p.velY = -10 - MathUtil.randomInt(60);
            p.facing = 2;
        }
        return p;
    }

    private void setupTimer() {
        this.durationTicks = 12;
        if (this.mode == 15) {
            this.durationTicks = 15;
        }
    }

    private void setupWait() {
        this.legPart = new AnimatedSprite(71, 64, 25);
        this.headPart = new AnimatedSprite(88, 32, 70);
        this.durationTicks = 20;
        this.scaleBase = 12;
    }

    private void resetToGround() {
        this.scaleBase = 12;
        this.posY = this.target.posY + 5;
    }

    private void aimAtTarget() {
        this.headPart = new AnimatedSprite(8, 40, 47, 40, 47);
        this.target.lockInput = true;
        if (this.target.worldScreen != null) {
            this.target.worldScreen.setViewMode((byte) 1);
        }
        this.posX = this.target.posX;
        this.posY = this.target.posY;
        // offsetX and offsetY hold actor's position only long enough to get the angle. The lines
        // below overwrite them with the 90-unit point.
        this.offsetX = this.actor.posX;
        this.offsetY = this.actor.posY;
        this.scaleBase = 20;
        int dx = this.offsetX - this.posX;
        int dy = this.offsetY - this.posY;
        int angle = MathUtil.angleOf(dx, dy);
        // Projects a point a fixed 90 units along the angle to actor. Sin and cos come back
        // scaled by 1000 here, and multiplying by 90 before dividing keeps the precision. With cos
        // 707 the X offset is 90 * 707 / 1000 = 63.
        this.offsetX = this.posX + 90 * MathUtil.cos(angle) / 1000;
        this.offsetY = this.posY + 90 * MathUtil.sin(angle) / 1000;
        dx = this.offsetX - this.posX;
        dy = this.offsetY - this.posY;
        // A zero component is bumped to 1, so the step split below always works with a nonzero
        // direction on both axes.
        if (dy == 0) {
            dy = 1;
        }
        if (dx == 0) {
            dx = 1;
        }
        int dist = Actor.distance(dx, dy);
        // The step count is distance over scaleBase, raised to at least 1 so the divisions below
        // never divide by zero. A 90-unit path with scaleBase 20 gives 4 steps, and velX = dx
        // / 4.
        int seg = dist / this.scaleBase;
        if (seg == 0) {
            seg = 1;
        }
        int speed = seg;
        int sx = dx / speed;
        int sy = dy / speed;
        if (MathUtil.abs(sx) > MathUtil.abs(dx)) {
            sx = dx;
        }
        if (MathUtil.abs(sy) > MathUtil.abs(dy)) {
            sy = dy;
        }
        this.velX = sx;
        this.velY = sy;
        // durationTicks becomes the step count and direction half of it, so 4 steps give 2.
        this.durationTicks = seg;
        if (this.durationTicks > 0) {
            this.direction = (byte) (this.durationTicks / 2);
        }
    }

    private void setupApproach() {
        // The camera locks only when the target is the local player.
        if (this.target == WorldScreen.session) {
            WorldScreen.setPaused(true);
        }
        this.durationTicks = 11;
        if (!this.isTargetDead(3)) {
            // The target is pinned spacing * 21 units from actor, on the other side when facing
            // is 2. Nothing moves when isTargetDead(3) is true.
            this.target.posX = this.actor.posX + this.target.speed * 3 * 7;
            if (this.facing == 2) {
                this.target.posX = this.actor.posX - this.target.speed * 3 * 7;
            }
            this.target.posY = this.actor.posY;
        }
        this.headPart = new AnimatedSprite(4, 20, 20);
        this.bodyPart = new AnimatedSprite(8, 40, 47, 40, 47);
    }

    private void spawnDust() {
        this.facing = (byte) this.target.direction;
        int i = 0;
        while (i < 2) {
            int spread = 25;
            // Vertical spread is half the target's height when that height is above 1, else 25. A
            // 60-high target scatters within about ±30 vertically, while horizontal scatter is
            // always ±20.
            if (this.target.height > 1) {
                spread = this.target.height / 2;
            }
            Particle p = new Particle(this.posX + MathUtil.randomSpread(20), this.posY + MathUtil.randomSpread(spread));
            this.bullets.add(p);
            i++;
        }
        this.durationTicks = 16;
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        this.bodyPart = new AnimatedSprite(299, 26, 26, 2);
        this.headPart = new AnimatedSprite(273, 24, 24, 4);
        this.reloadTime = this.target.layer;
        if (this.pulse) {
            float vol = Preferences.scaleFactor;
            Preferences.stopTimer();
        }
    }

    private void spawnSparks() {
        this.facing = (byte) this.target.direction;
        int i = 0;
        while (i < 2) {
            int spread = 25;
            if (this.target.height > 1) {
                spread = this.target.height / 2;
            }
            Particle p = new Particle(this.posX + MathUtil.randomSpread(20), this.posY + MathUtil.randomSpread(spread));
            this.bullets.add(p);
            i++;
        }
        this.durationTicks = 25;
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        this.headPart = new AnimatedSprite(273, 24, 24, 4);
        this.bodyPart = new AnimatedSprite(299, 26, 26, 2);
        this.legPart = new AnimatedSprite(446, 10);
        this.armPart = new AnimatedSprite(411, 3);
        if (this.pulse) {
            float vol = Preferences.scaleFactor;
            Preferences.stopTimer();
        }
    }

    private void setupHitReaction() {
        this.durationTicks = 20;
        this.scaleBase = 10;
        this.startX = this.posX;
        // The push direction follows the target's facingDir, not this entity's facing.
        if (this.target.facingDir == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        this.reloadTime = this.target.layer;
        if (this.mode == 31) {
            this.headPart = new AnimatedSprite(83, 14, 14);
            this.bodyPart = new AnimatedSprite(298, 24, 24, 6);
        } else if (this.mode == 55 || this.mode == 56 || this.mode == 191 || this.mode == 223 || this.mode == 313) {
            this.headPart = new AnimatedSprite(81, 24, 24);
            this.bodyPart = new AnimatedSprite(299, 26, 26, 2);
            this.legPart = new AnimatedSprite(27, 24, 24);
            // These states also spawn a 1000 effect at two-thirds height and raise durationTicks from 20
            // to 26.
            if (this.mode == 56 || this.mode == 191 || this.mode == 223 || this.mode == 313) {
                int x = this.posX;
                int y = this.target.posY - (this.target.height / 3 << 1);
                WorldScreen.addEffectToward((short) 30, 0, x, y, 1000, this.facing, this.chaseTarget);
                this.durationTicks = 26;
            }
        }
        if (this.pulse) {
            float vol = Preferences.scaleFactor;
            Preferences.stopTimer();
        }
    }

    private void setupHitReactionB() {
        this.scaleBase = 10;
        this.startX = this.posX;
        if (this.target.facingDir == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        this.reloadTime = this.target.layer;
        this.headPart = new AnimatedSprite(81, 24, 24);
        this.bodyPart = new AnimatedSprite(299, 26, 26, 2);
        this.legPart = new AnimatedSprite(27, 24, 24);
        int x = this.posX;
        int y = this.target.posY - (this.target.height / 3 << 1);
        WorldScreen.addEffectToward((short) 30, 0, x, y, 1000, this.facing, this.chaseTarget);
        this.durationTicks = 26;
        if (this.pulse) {
            float vol = Preferences.scaleFactor;
            Preferences.stopTimer();
        }
    }

    private void setupStun() {
        this.durationTicks = 16;
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        this.reloadTime = this.target.layer;
        this.bodyPart = new AnimatedSprite(298, 24, 24, 6);
        // Only state 51 replaces headPart. Other states keep whatever headPart already held.
        if (this.mode == 51) {
            this.headPart = new AnimatedSprite(299, 26, 26, 2);
        }
        if (this.pulse) {
            float vol = Preferences.scaleFactor;
            Preferences.stopTimer();
        }
    }

    private void setupThrow2() {
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        this.posY -= 15;
        this.headPart = new AnimatedSprite(116, 38, 53);
        this.bodyPart = new AnimatedSprite(117, 38, 22);
        this.durationTicks = 10;
        // The effect sits 45 beyond the shifted position. With facing 0, posX 100 moves to 70 and
        // the effect spawns at 115.
        int x = this.posX;
        if (this.facing == 0) {
            x += 45;
        } else {
            x -= 45;
        }
        WorldScreen.addEffectToward((short) 30, 0, x, this.posY - 30, 300, this.facing, this.chaseTarget);
    }

    private void setupStep() {
        if (this.facing == 0) {
            this.posX -= 26;
        } else {
            this.posX += 26;
        }
        this.posY -= 15;
        this.headPart = new AnimatedSprite(116, 38, 53);
        this.durationTicks = 2;
        this.playSoundIfEnabled();
    }

    private void setupHopDown() {
        if (this.facing == 0) {
            this.posX -= 14;
        } else {
            this.posX += 14;
        }
        this.posY -= 10;
        this.durationTicks = 6;
        if (this.mode == 73) {
            this.headPart = new AnimatedSprite(115, 34, 27);
        } else {
            this.headPart = new AnimatedSprite(35, 34, 27);
        }
    }

    private void setupFollow() {
        if (this.facing == 0) {
            this.posX -= 14;
        } else {
            this.posX += 14;
        }
        this.startX = this.posX;
        this.attacking = this.posY - 10;
        this.scaleBase = 14;
        this.headPart = new AnimatedSprite(47, 41, 14);
        this.bodyPart = new AnimatedSprite(35, 34, 27);
        int dx = this.offsetX - this.posX;
        int dy = this.offsetY - this.posY;
        this.fitInto(dx, dy, null);
        // Starts at a random frame of the walk cycle.
        this.spriteIndex = MathUtil.randomInt(this.bodyPart.frameCount);
    }

    private void setupCharge2() {
        if (this.facing == 0) {
            this.posX -= 25;
        } else {
            this.posX += 25;
        }
        this.scaleBase = 14;
        this.headPart = new AnimatedSprite(20, 10, 10);
        int dx = this.offsetX - this.posX;
        int dy = this.offsetY - this.posY;
        this.fitInto(dx, dy, null);
        WorldScreen.addEffect((short) 3, 0, this.posX, this.posY, this.facing, this.chaseTarget);
    }

    private void setupPickup() {
        this.scaleBase = 12;
        if (this.mode == 145) {
            this.headPart = new AnimatedSprite(60, 15, 15);
        } else if (this.mode == 146) {
            this.headPart = new AnimatedSprite(59, 23, 23);
        } else if (this.mode == 147) {
            this.headPart = new AnimatedSprite(20, 10, 10);
        } else if (this.mode == 148) {
            this.headPart = new AnimatedSprite(73, 20, 20);
            this.moveStep = 2;
            this.scaleBase = 14;
        } else {
            this.headPart = new AnimatedSprite(114, 21, 14);
        }
        int dx = this.offsetX - this.posX;
        int dy = this.offsetY - this.posY;
        this.fitInto(dx, dy, null);
        // Setting up the pickup clears the target's pickupPending flag.
        this.target.pickupPending = false;
    }

    private void setupAttackWave() {
        this.durationTicks = 44;
        this.scaleBase = 12;
        this.headPart = new AnimatedSprite(8, 40, 47, 40, 47);
        if (this.pulse) {
            float vol = Preferences.scaleFactor;
            Preferences.stopTimer();
        }
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.posY, 300, this.facing, this.chaseTarget);
    }

    private void setupRise() {
        this.durationTicks = 50;
        this.scaleBase = 12;
        this.headPart = new AnimatedSprite(88, 32, 70);
        this.posY = this.target.posY;
    }

    private void setupRiseB() {
        this.durationTicks = 16;
        if (this.mode == 183 || this.mode == 215) {
            this.durationTicks = 18;
        }
        this.scaleBase = 12;
        this.headPart = new AnimatedSprite(88, 32, 70);
        if (this.mode == 215) {
            this.headPart = new AnimatedSprite(319, 32, 70);
        }
        this.posY = this.target.posY;
    }

    private void setupCastA() {
        this.durationTicks = 20;
        this.scaleBase = 18;
        this.headPart = new AnimatedSprite(422, 32, 70);
        this.posY = this.target.posY;
        this.startX = this.posX + 30 * this.score;
        this.legPart = new AnimatedSprite(417, 3);
        int dx = this.startX - this.posX;
        int dy = 0;
        int yOffset = this.posY - this.target.height - 20;
        Tween mover = new Tween();
        mover = this.fitIntoRect(dx, dy, mover, this.posX, yOffset, this.offsetX, this.offsetY);
        // Cast movers go into particles rather than bullets. They start 20 and 15 units above the
        // target's top (posY - height). With baseY 200 and height 50 they start at y 130 and
        // 135.
        this.particles.add(mover);
        dy = 0;
        int secondYOffset = this.posY - this.target.height - 15;
        mover = new Tween();
        mover = this.fitIntoRect(dx, dy, mover, this.posX, secondYOffset, this.offsetX, this.offsetY);
        this.particles.add(mover);
    }

    private void setupCastB() {
        this.durationTicks = 32;
        this.scaleBase = 18;
        this.headPart = new AnimatedSprite(467, 3);
        this.posY = this.target.posY;
        this.startX = this.posX + 30 * this.score;
        this.legPart = new AnimatedSprite(441, 7);
        this.moveStep = 3;
        int dx = this.startX - this.posX;
        int dy = 0;
        int yOffset = this.posY - this.target.height - 20;
        Tween mover = new Tween();
        mover = this.fitIntoRect(dx, dy, mover, this.posX, yOffset, this.offsetX, this.offsetY);
        // Same placement as setupCastA: both movers are added to particles.
        this.particles.add(mover);
        dy = 0;
        int secondYOffset = this.posY - this.target.height - 15;
        mover = new Tween();
        mover = this.fitIntoRect(dx, dy, mover, this.posX, secondYOffset, this.offsetX, this.offsetY);
        this.particles.add(mover);
    }

    private void setupWindup() {
        // fireCooldown defaults to -1. Only states 214 and 273 set it to 0.
        this.fireCooldown = -1;
        this.durationTicks = 30;
        if (this.mode == 182) {
            this.headPart = new AnimatedSprite(276, 90, 50);
        } else if (this.mode == 214 || this.mode == 273) {
            this.headPart = new AnimatedSprite(317, 90, 50);
            this.fireCooldown = 0;
        } else {
            this.headPart = new AnimatedSprite(1, 80, 40);
        }
        this.bodyPart = new AnimatedSprite(27, 24, 32);
        this.legPart = new AnimatedSprite(8, 40, 47, 40, 47);
        this.facing = (byte) this.target.direction;
    }

    private void setupWindupB() {
        this.durationTicks = 30;
        this.fireCooldown = 0;
        this.headPart = new AnimatedSprite(317, 90, 50);
        this.bodyPart = new AnimatedSprite(27, 24, 32);
        this.legPart = new AnimatedSprite(8, 40, 47, 40, 47);
        this.facing = (byte) this.target.direction;
    }

    private void setupRush() {
        if (this.target == WorldScreen.session) {
            WorldScreen.setPaused(true);
        }
        if (!this.isTargetDead(3)) {
            // The target is pinned 30 units from actor, mirrored when facing is 2, and only
            // while isTargetDead(3) is false.
            this.target.posX = this.actor.posX + 30;
            if (this.facing == 2) {
                this.target.posX = this.actor.posX - 30;
            }
            this.target.posY = this.actor.posY;
        }
        // The effect offset is +15 for facing 0 and -15 otherwise.
        int x = -15;
        if (this.facing == 0) {
            x = 15;
        }
        WorldScreen.addEffectToward((short) 30, 0, this.posX + x, this.posY, 300, this.facing, this.chaseTarget);
        this.headPart = new AnimatedSprite(4, 20, 20);
        this.bodyPart = new AnimatedSprite(8, 40, 47, 40, 47);
        this.legPart = new AnimatedSprite(11, 40, 50);
        this.durationTicks = 34;
    }

    private void setupRushB() {
        if (this.target == WorldScreen.session) {
            WorldScreen.setPaused(true);
        }
        if (!this.isTargetDead(3)) {
            this.target.posX = this.actor.posX + 30;
            if (this.facing == 2) {
                this.target.posX = this.actor.posX - 30;
            }
            this.target.posY = this.actor.posY;
        }
        this.headPart = new AnimatedSprite(4, 20, 20);
        this.bodyPart = new AnimatedSprite(8, 40, 47, 40, 47);
        this.legPart = new AnimatedSprite(11, 40, 50);
        if (this.mode == 213 || this.mode == 272) {
            this.armPart = new AnimatedSprite(316, 44, 47);
        }
        this.durationTicks = 24;
    }

    private void setupRushC() {
        if (this.target == WorldScreen.session) {
            WorldScreen.setPaused(true);
        }
        if (!this.isTargetDead(3)) {
            this.target.posX = this.actor.posX + 30;
            if (this.facing == 2) {
                this.target.posX = this.actor.posX - 30;
            }
            this.target.posY = this.actor.posY;
        }
        this.headPart = new AnimatedSprite(4, 20, 20);
        this.bodyPart = new AnimatedSprite(8, 40, 47, 40, 47);
        this.legPart = new AnimatedSprite(11, 40, 50);
        this.armPart = new AnimatedSprite(316, 44, 47);
        this.durationTicks = 24;
    }

    private void setupJump2() {
        if (this.facing == 0) {
            this.startX = this.posX - 10;
            this.posX -= 20;
        } else {
            this.startX = this.posX + 10;
            this.posX += 20;
        }
        this.attacking = this.posY - 12;
        this.headPart = new AnimatedSprite(114, 16, 13);
        this.bodyPart = new AnimatedSprite(35, 34, 27);
        this.durationTicks = 6;
        // velX scales with score, 3 per point, so its sign follows score.
        this.velX = 3 * this.score;
    }

    private void setupSlide() {
        this.durationTicks = 5;
        this.headPart = new AnimatedSprite(120, 50, 25);
        if (this.mode == 143) {
            this.headPart = new AnimatedSprite(2, 53, 29);
        }
        if (this.mode == 149) {
            this.headPart = new AnimatedSprite(68, 28, 44);
        }
        this.moveStep = 1;
        if (this.facing == 0) {
            this.posX -= 10;
        } else {
            this.posX += 10;
        }
        if (this.facing == 0) {
            // The slide speed is a fixed ±8 and follows facing. States 143 and 149 only swap the
            // sprite.
            this.velX = -8;
        } else {
            this.velX = 8;
        }
    }

    private void setupAimedDash() {
        this.moveStep = 1;
        if (this.facing == 0) {
            this.posX -= 10;
        } else {
            this.posX += 10;
        }
        if (this.facing == 0) {
            // The dash sets deltaX at ±12 rather than velX.
            this.deltaX = -12;
        } else {
            this.deltaX = 12;
        }
        this.scaleBase = 12;
        this.headPart = new AnimatedSprite(120, 50, 25);
        if (this.mode == 144) {
            this.headPart = new AnimatedSprite(2, 53, 29);
        }
        int dx = this.offsetX - this.posX;
        int dy = this.offsetY - this.posY;
        this.fitInto(dx, dy, null);
    }

    private void initSpawnPair() {
        this.durationTicks = 26;

        if (this.mode == 227) {
            this.headPart = new AnimatedSprite(317, 90, 50);
            this.bodyPart = new AnimatedSprite(334, 75, 42);
        } else {
            this.headPart = new AnimatedSprite(1, 80, 40);
            this.bodyPart = new AnimatedSprite(62, 48, 34);
        }

        // The repositioning reads both target and actor, so it is skipped when either is
        // missing or dead. The particles below are still spawned from the current position.
        if (!this.isTargetDead(3)) {
            // score scales and signs every placement. With 1, the target goes 48 below
            // actor in x, and the particles start 15 ahead of the entity with positive velX.
            // With -1, all of these mirror.
            this.target.posX = this.actor.posX - this.score * 48;
            this.target.posY = this.actor.posY;
            this.posX = this.target.posX;
            this.posY = this.target.posY - this.target.height / 2;
        }
        for (int k = 0; k < 2; ++k) {
            Particle p;
            (p = new Particle()).x = this.posX + this.score * 15;
            p.y = this.posY;
            p.velX = this.score * (5 + MathUtil.randomInt(2));
            p.velY = MathUtil.randomSpread(2);
            p.lifetime = 6 + MathUtil.randomInt(3);
            // Kind 0 when the draw is 0, otherwise 1.
            p.facing = (MathUtil.randomInt(3) == 0) ? 0 : 1;
            this.bullets.add(p);
        }
    }

    private void shootEffect() {
        int xOff = 20;
        if (this.facing == 2) xOff = -xOff;
        WorldScreen.addEffectToward((short) 30, 0, this.posX + xOff, this.posY, 300, this.facing, this.chaseTarget);
        this.durationTicks = 8;
        this.playSoundIfEnabled();
    }

    private void initStateA() {
        this.durationTicks = 5;
        this.headPart = new AnimatedSprite(186, 19, 22);
        this.bodyPart = new AnimatedSprite(187, 20, 20);
        this.legPart = new AnimatedSprite(120, 50, 25);
        this.scaleBase = 14;
        int xDir = -14;
        if (this.facing == 2) xDir = 14;
        this.posX += xDir;
    }

    private void initStateB() {
        this.headPart = new AnimatedSprite(125, 60, 44, 60, 44);
        this.bodyPart = new AnimatedSprite(126, 45, 45);
        this.legPart = new AnimatedSprite(3, 30, 50);
        this.armPart = new AnimatedSprite(128, 16, 16);
        this.scaleBase = 24;

        int xDir = -14;
        if (this.facing == 2) xDir = 14;

        this.localPlayer = this.posX + xDir;
        this.enemy = this.posY + 14;
        this.durationTicks = 49;
    }

    private void initStateC() {
        this.durationTicks = 5;
        int xDir = -25;
        if (this.facing == 2) xDir = 25;

        this.posX += xDir;
        this.headPart = new AnimatedSprite(124, 27, 22);
        this.scaleBase = 10;
    }

    private void initStateD() {
        this.durationTicks = 8;
        this.headPart = new AnimatedSprite(120, 50, 25);
        int xDir = -25;
        if (this.facing == 2) xDir = 25;

        this.posX += xDir;
        this.posY += 10;
    }

    private void initTrackOwner() {
        this.headPart = new AnimatedSprite(45, 80, 25);
        this.bodyPart = new AnimatedSprite(8, 40, 47, 40, 47);
        this.durationTicks = 18;
        this.target.spawnLocked = true;
        this.offsetY = this.actor.posY;
        this.posY = this.target.posY;
    }

    private void initStateF() {
        this.durationTicks = 5;
        this.headPart = new AnimatedSprite(131, 20, 10);
        this.bodyPart = new AnimatedSprite(27, 12, 12);
        this.legPart = new AnimatedSprite(120, 50, 25);
        this.scaleBase = 14;
        int xDir = -14;
        if (this.facing == 2) xDir = 14;

        this.posX += xDir;
    }

    private void initApproach() {
        this.headPart = new AnimatedSprite(120, 50, 25);
        this.durationTicks = 27;
        this.localPlayer = -15;
        if (this.facing == 2) this.localPlayer = 15;
        // Integer division truncates toward zero, so the gap from the offset point to offsetX is
        // covered in about five steps. With offsetX 100, posX 40 and facing 2: (100 - 55) / 5 = 9.
        this.velX = (this.offsetX - (this.posX + this.localPlayer)) / 5;
    }

    private void initCharge() {
        this.headPart = new AnimatedSprite(130, 48, 39);
        this.durationTicks = 12;
        // Measured from posX with no offset. A gap of -23 gives -4, because division truncates
        // toward zero.
        this.velX = (this.offsetX - this.posX) / 5;
    }

    private void initStateI() {
        this.durationTicks = 10;
        this.headPart = new AnimatedSprite(120, 50, 25);

        int xDir = -14;
        if (this.facing == 2) xDir = 14;

        this.posX += xDir;
    }

    private void initGuard() {
        this.headPart = new AnimatedSprite(129, 40, 80);
        this.bodyPart = new AnimatedSprite(76, 32, 70);
        this.offsetY = this.actor.posY;
        this.durationTicks = 15;
    }

    private void initRetreat() {
        this.durationTicks = 32;
        this.headPart = new AnimatedSprite(144, 37, 55);
        this.localPlayer = -30;
        if (this.facing == 2) this.localPlayer = 30;
        this.posY -= 5;
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.posY, 300, this.facing, this.chaseTarget);
    }

    private void initFireBurst() {
        this.scaleBase = 14;
        this.headPart = new AnimatedSprite(20, 10, 10);
        this.durationTicks = 40;
        this.posY -= 5;
        int xDir = 10;
        if (this.facing == 2) xDir = -10;

        // The shift comes before the effect, so the effect spawns at the shifted point.
        // initRetreat spawns at the unshifted x.
        this.posX += xDir;
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.posY, 300, this.facing, this.chaseTarget);
    }

    private void initStateM() {
        this.scaleBase = 14;
        this.headPart = new AnimatedSprite(20, 10, 10);
        this.durationTicks = 20;
        this.posY -= 5;
        int xDir = 10;
        if (this.facing == 2) xDir = -10;
        this.posX += xDir;
    }

    private void initStateN() {
        this.scaleBase = 14;
        this.headPart = new AnimatedSprite(81, 24, 24);
        // States outside 150 to 153 keep the default sprite. States 151 to 153 share one sprite
        // and differ only in frame 0, 1 or 2.
        if (this.mode == 150) {
            this.headPart = new AnimatedSprite(83, 14, 14);
        } else if (this.mode == 151) {
            this.headPart = new AnimatedSprite(80, 30, 15);
            this.spriteIndex = 0;
        } else if (this.mode == 152) {
            this.headPart = new AnimatedSprite(80, 30, 15);
            this.spriteIndex = 1;
        } else if (this.mode == 153) {
            this.headPart = new AnimatedSprite(80, 30, 15);
            this.spriteIndex = 2;
        }
        this.durationTicks = 24;
        this.posY -= 10;
        int xDir = 10;
        if (this.facing == 2) xDir = -10;

        // Only state 113 spawns the effect and keeps durationTicks 24. Every other state drops to durationTicks 8
        // and scaleBase 16.
        if (this.mode == 113) {
            WorldScreen.addEffectToward((short) 30, 0, this.posX, this.posY, 600, this.facing, this.chaseTarget);
        } else {
            this.durationTicks = 8;
            this.scaleBase = 16;
        }
        // The x shift comes after the optional effect, so the effect uses the old x but the
        // lowered y.
        this.posX += xDir;
        this.playSoundIfEnabled();
    }

    private void initShieldVolley() {
        this.durationTicks = 30;
        this.headPart = new AnimatedSprite(137, 75, 65);
        this.partOffsets = new int[2][];
        this.partOffsets[0] = new int[2];
        this.partOffsets[1] = new int[2];
        this.partOffsets[0][0] = 0;
        this.partOffsets[0][1] = -37;
        this.partOffsets[1][0] = -28;
        this.partOffsets[1][1] = -28;
        int xDir = 25;
        if (this.facing == 2) {
            // Only offsets[1] is mirrored, since offsets[0] has x 0. The effect uses xDir, not the
            // offsets.
            this.partOffsets[1][0] = 28;
            xDir = -25;
        }
        WorldScreen.addEffectToward((short) 30, 0, this.posX + xDir, this.posY, 300, this.facing, this.chaseTarget);
    }

    private void initSideStep() {
        this.headPart = new AnimatedSprite(134, 30, 42);
        this.bodyPart = new AnimatedSprite(135, 20, 20);
        this.scaleBase = 12;
        int xDir = 10;
        this.localPlayer = 15;
        this.animTime = -10;
        // This method and initSideStepSaved test facing 0 and treat every other value as the
        // positive side. Most other methods test facing 2, so a facing other than 0 or 2 lands on
        // different sides in the two groups.
        if (this.facing == 0) {
            xDir = -10;
            this.localPlayer = -15;
            this.animTime = 10;
        }
        this.posX += xDir;
        this.posY -= 5;
        this.durationTicks = 22;
    }

    private void initSideStepSaved() {
        this.headPart = new AnimatedSprite(134, 30, 42);
        this.bodyPart = new AnimatedSprite(136, 16, 12);
        this.legPart = new AnimatedSprite(131, 20, 10);
        this.scaleBase = 8;
        int xDir = 10;
        this.localPlayer = 15;
        this.animTime = -10;
        if (this.facing == 0) {
            xDir = -10;
            this.localPlayer = -15;
            this.animTime = 10;
        }
        this.posX += xDir;
        this.posY -= 5;
        this.durationTicks = 22;
        // Saved after the shift, so holdTicks and turn hold the moved position.
        this.holdTicks = this.posX;
        this.turn = this.posY;
    }

    private void initDoubleShot() {
        this.target.effectsOn = false;
        this.durationTicks = 30;
        this.headPart = new AnimatedSprite(133, 36, 44);
        int yDir = 3;
        // -8 by default, 8 for facing 2.
        this.velX = -8;
        if (this.facing == 2) {
            yDir = -3;
            this.velX = 8;
        }
        Particle p;
        (p = new Particle(this.posX - 15, this.posY + yDir)).frame = 0;
        p.facing = 4;
        this.bullets.add(p);
        Particle p2;
        (p2 = new Particle(this.posX + 15, this.posY - yDir)).frame = 1;
        p2.facing = 4;
        this.bullets.add(p2);
    }

    private void initDive() {
        this.headPart = new AnimatedSprite(132, 60, 35);
        int xDir = 25;
        int yDir = 10;
        if (this.facing == 0) xDir = -25;
        // States 65 and 70 use the alternate sprite, an x offset of 28 and a y offset of 13. Only
        // state 70 also gets the walk sprite and scaleBase 16.
        if (this.mode == 65 || this.mode == 70) {
            this.headPart = new AnimatedSprite(215, 60, 35);
            if (this.mode == 70) {
                this.scaleBase = 16;
                this.bodyPart = new AnimatedSprite(216, 18, 18);
            }
            xDir = 28;
            if (this.facing == 0) xDir = -28;
            yDir = 13;
            this.fireCooldown = -1;
        }
        this.durationTicks = 6;
        this.posX += xDir;
        this.posY += yDir;
    }

    /**
     * Two particles with a random side each.
     */
    private void initScatterShot() {
        this.durationTicks = 34;
        this.scaleBase = 12;
        this.headPart = new AnimatedSprite(78, 22, 28);
        this.bodyPart = new AnimatedSprite(20, 10, 10);
        Particle p;
        (p = new Particle(this.posX - 18, this.posY - 10)).frame = MathUtil.randomInt(3);
        this.bullets.add(p);
        Particle p2;
        (p2 = new Particle(this.posX + 18, this.posY - 10)).frame = MathUtil.randomInt(3);
        this.bullets.add(p2);
    }

    private void initLunge() {
        this.durationTicks = 10;
        int xDir = 15;
        if (this.facing == 0) xDir = -15;
        // The effect goes on the side opposite the move, before posX changes. Facing 0 puts it at
        // posX + 15 and then moves the entity to posX - 15, 30 apart.
        WorldScreen.addEffectToward((short) 30, 0, this.posX - xDir, this.posY, 300, this.facing, this.chaseTarget);
        this.posX += xDir;
    }

    private void initTrackPosition() {
        this.headPart = new AnimatedSprite(45, 80, 25);
        this.bodyPart = new AnimatedSprite(8, 40, 47, 40, 47);
        this.durationTicks = 38;
        this.posY = this.target.posY;
        // Saved after posY is snapped to the target, not the entry position.
        this.localPlayer = this.posX;
        this.enemy = this.posY;
    }

    private void initSweepAttack() {
        this.headPart = new AnimatedSprite(148, 104, 85);
        this.bodyPart = new AnimatedSprite(149, 73, 73);
        this.legPart = new AnimatedSprite(150, 66, 70, 42, 45);
        this.target.spawnLocked = false;
        this.partOffsets = new int[5][];
        this.partOffsets[0] = new int[2];
        this.partOffsets[1] = new int[2];
        this.partOffsets[2] = new int[2];
        this.partOffsets[3] = new int[2];
        this.partOffsets[4] = new int[2];
        this.partOffsets[0][0] = -15;
        this.partOffsets[0][1] = -30;
        this.partOffsets[1][0] = -30;
        this.partOffsets[1][1] = 10;
        this.partOffsets[2][0] = 38;
        this.partOffsets[2][1] = -30;
        this.partOffsets[3][0] = -30;
        this.partOffsets[3][1] = -20;
        this.partOffsets[4][0] = -20;
        this.partOffsets[4][1] = 20;
        if (this.facing == 2) {
            // Every x offset is negated for facing 2 before the effect below reads offsets[2], so
            // on that facing the effect appears at posX - 38. Spawning the effect before this loop
            // would put it on the other side.
            for (int k = 0; k < this.partOffsets.length; ++k) {
                this.partOffsets[k][0] = -this.partOffsets[k][0];
            }
        }
        WorldScreen.addEffectToward((short) 30, 0, this.posX + this.partOffsets[2][0], this.posY + this.partOffsets[2][1], 350, this.facing, this.chaseTarget);
        this.durationTicks = 20;
    }

    private void initArmored() {
        this.headPart = new AnimatedSprite(146, 96, 24);
        this.bodyPart = new AnimatedSprite(147, 48, 12);
        this.legPart = new AnimatedSprite(256, 80, 40);
        this.target.spawnLocked = false;
        this.durationTicks = 40;
        this.scaleBase = 30;
    }

    /**
     * Spawns a particle at each tracked actor when several are tracked; otherwise steps forward.
     */
    private void initTargetSeek() {
        this.headPart = new AnimatedSprite(145, 80, 80, 60, 60);
        this.durationTicks = 12;
        this.target.spawnLocked = false;
        // With zero or one entry no particle is spawned. The entity only shifts 15 along its
        // facing and 10 up.
        if (this.state.size() > 1) {
            for (int k = 0; k < this.state.size(); ++k) {
                SpriteData d;
                if ((d = (SpriteData) this.state.get(k)) != null) {
                    Actor m;
                    // Null entries and actors that are not found are skipped, so fewer particles
                    // than entries may be spawned.
                    if ((m = Actor.findActor((int) d.typeId, d.level)) != null) {
                        Particle p = new Particle(m.posX, m.posY - m.height / 2);
                        // Kind 2 when the actor's x is greater than the entity's, kind 0 when it
                        // is smaller or equal.
                        if (this.posX < p.x) p.facing = 2;
                        else p.facing = 0;
                        this.bullets.add(p);
                    }
                }
            }
        } else {
            int xDir = -15;
            if (this.facing == 2) xDir = 15;

            this.posX += xDir;
            this.posY -= 10;
        }
    }

    private void initSnipe() {
        this.headPart = new AnimatedSprite(144, 37, 55);
        this.durationTicks = 30;
        this.localPlayer = -25;
        this.enemy = -25;
        if (this.facing == 2) this.localPlayer = 25;

        // Same five-step speed as initApproach, measured from posX plus the 25 offset. enemy
        // stays -25 on both facings.
        this.velX = (this.offsetX - (this.posX + this.localPlayer)) / 5;
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.posY, 300, this.facing, this.chaseTarget);
    }

    /**
     * Volley of five particles.
     */
    private void initBarrage() {
        this.durationTicks = 40;
        this.headPart = new AnimatedSprite(179, 54, 25);
        for (int k = 0; k < 5; ++k) {
            Particle p;
            (p = new Particle()).y = -MathUtil.randomInt(30);
            p.velY = MathUtil.randomRange(3, 8);
            p.frame = MathUtil.randomInt(3);
            this.bullets.add(p);
        }
    }

    /**
     * Builds an arc whose length depends on the vertical gap. The result is stored in durationTicks as a
     * frame count rather than a fixed value.
     */
    private void initTimedDescent() {
        this.animTime = 4;
        this.animFrame = 6;
        int bestEta = 0;
        // bestEta ends as -(1 + 2 + ... + animFrame) * animTime. With animTime 4 and animFrame
        // 6 that is -(21 * 4) = -84.
        for (int i = 1; i <= this.animFrame; ++i) {
            bestEta -= i * this.animTime;
        }
        this.headPart = new AnimatedSprite(83, 14, 14);
        this.bodyPart = new AnimatedSprite(51, 9, 9);
        this.legPart = new AnimatedSprite(52, 5, 5);
        this.posX = this.target.posX;
        this.posY = this.target.posY - this.target.height / 2;
        this.localPlayer = this.posX * 1000;
        this.enemy = this.posY;
        // dropDist first holds the vertical gap to offsetY. It is then folded into bestEta, so it
        // becomes the negative of 84 plus the gap.
        int dropDist = this.offsetY - this.posY;
        dropDist = bestEta - dropDist;
        int strikeFrames = this.animFrame - 1;
        // Adds 4, 8, 12, ... until the sum covers the deficit, then extends strikeFrames by the
        // number of steps taken. A gap of 0 gives a deficit of 84, which is met at the sixth step
        // (4 + 8 + ... + 24 = 84), so strikeFrames = 5 + 6 = 11. When offsetY - posY is below -84
        // no steps run. When the deficit exceeds 4 * (1 + ... + 59) = 7080 the loop ends without a
        // break. Both cases leave strikeFrames at 5.
        if (dropDist < 0) {
            int eta;
            for (eta = 1; eta < 60; ++eta) {
                if ((dropDist += eta * this.animTime) >= 0) {
                    strikeFrames += eta;
                    break;
                }
            }
        }
        // Equals -(4 * 6) = -24, using the same animTime and animFrame as the sum above, so the
        // two must change together.
        this.deltaY = -(this.animTime * this.animFrame);
        // In thousandths, to match localPlayer = posX * 1000, so the remainder of the gap is kept. A
        // gap of 110 over 11 frames gives 10000. strikeFrames is at least 5, so this never divides
        // by zero.
        this.deltaX = (this.offsetX - this.posX) * 1000 / strikeFrames;
        this.durationTicks = strikeFrames;
    }

    private void initCannon() {
        this.headPart = new AnimatedSprite(165, 27, 50);
        this.bodyPart = new AnimatedSprite(167, 78, 22);
        this.legPart = new AnimatedSprite(166, 50, 60);
        this.durationTicks = 36;
        this.scaleBase = 12;
        if (this.pulse) {
            final float vol = Preferences.scaleFactor;
            Preferences.stopTimer();
        }
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.posY, 500, this.facing, this.chaseTarget);
        int xDir = -15;
        this.localPlayer = this.posX + 15;
        // Uses the target's y, not the entity's.
        this.enemy = this.target.posY - 22;
        if (this.facing == 2) {
            xDir = 15;
            // Not symmetric: the saved x is posX + 15 for the default facing and posX - 63 for
            // facing 2.
            this.localPlayer = this.posX - 63;
        }
        this.posX += xDir;
        this.posY -= 5;
    }

    private void initBlast() {
        this.headPart = new AnimatedSprite(165, 27, 50);
        this.durationTicks = 30;
        if (this.pulse) {
            final float vol = Preferences.scaleFactor;
            Preferences.stopTimer();
        }
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.posY, 400, this.facing, this.chaseTarget);
        int xDir = -15;
        if (this.facing == 2) xDir = 15;

        this.posX += xDir;
        this.posY -= 5;
    }

    private void initDashAttack() {
        this.headPart = new AnimatedSprite(188, 9, 16);
        this.scaleBase = 12;
        this.posY = this.target.posY - this.actor.height / 2;
        if (this.facing == 0) {
            this.posX -= 15;
        } else {
            this.posX += 15;
        }
        // The vertical gap uses target.posY minus half of actor's height.
        this.fitInto(this.offsetX - this.posX, this.offsetY - this.posY, (Tween) null);
    }

    private void initSpawnMinions() {
        this.scaleBase = 12;
        this.durationTicks = 34;
        WorldScreen.addEffectToward((short) 30, 0, this.posX + this.score * 25, this.posY - 5, 400, this.facing, this.chaseTarget);
        this.headPart = new AnimatedSprite(185, 55, 25);
        if (this.mode == 193) {
            this.bodyPart = new AnimatedSprite(285, 111, 90);
            this.frameTable = new int[]{0, 1, 2, 1};
        } else if (this.mode == 225) {
            // Overrides the durationTicks of 34 set above, so this must come after that assignment.
            this.durationTicks = 40;
            this.headPart = new AnimatedSprite(333, 55, 25);
            this.bodyPart = new AnimatedSprite(332, 111, 90);
            this.frameTable = new int[]{0, 1, 2, 1};
        } else if (this.mode == 302) {
            this.headPart = new AnimatedSprite(419, 2);
            this.bodyPart = new AnimatedSprite(404, 3);
            this.frameTable = new int[]{0, 1, 2, 1};
            this.armPart = new AnimatedSprite(405, 3);
            int offX;
            int dx = (offX = this.posX - 50 * this.score) - this.posX;
            this.bullets.add(this.fitIntoRect(dx, 0, new Tween(), this.posX, this.posY, offX, this.posY));
        } else {
            this.bodyPart = new AnimatedSprite(184, 111, 70, 79, 50);
            this.frameTable = new int[]{0, 1};
        }
        // Set after the branches, so every state gets this attack sprite.
        this.legPart = new AnimatedSprite(251, 52, 21);
    }

    private void initLaunchPair() {
        this.scaleBase = 12;
        this.durationTicks = 34;
        WorldScreen.addEffectToward((short) 30, 0, this.posX + this.score * 25, this.posY - 5, 400, this.facing, this.chaseTarget);
        this.headPart = new AnimatedSprite(419, 2);
        this.bodyPart = new AnimatedSprite(404, 3);
        this.legPart = new AnimatedSprite(251, 52, 21);
        this.armPart = new AnimatedSprite(405, 3);
        this.frameTable = new int[]{0, 1, 2, 1};
        int offX;
        // offX is posX - 50 * score, so dx is -50 * score. With score 1 the mover runs
        // from posX to posX - 50 at the same height.
        int dx = (offX = this.posX - 50 * this.score) - this.posX;
        this.bullets.add(this.fitIntoRect(dx, 0, new Tween(), this.posX, this.posY, offX, this.posY));
    }

    private void initMissileA() {
        this.headPart = new AnimatedSprite(53, 9, 9);
        this.bodyPart = new AnimatedSprite(183, 20, 54);
        this.scaleBase = 24;
        this.durationTicks = 25;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        Tween bomb;
        (bomb = this.fitInto(this.offsetX - this.posX, this.offsetY - this.posY, new Tween())).hits = 1;
        WorldScreen.addEffect((short) 1, 0, this.posX, this.posY, this.facing, this.chaseTarget);
        this.bullets.add(bomb);
        this.holdTicks = this.target.posX;
        this.turn = this.target.posY;
    }

    private void initMissileB() {
        this.headPart = new AnimatedSprite(53, 9, 9);
        this.bodyPart = new AnimatedSprite(183, 20, 54);
        this.scaleBase = 24;
        this.durationTicks = 16;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        Tween bomb;
        (bomb = this.fitInto(this.offsetX - this.posX, this.offsetY - this.posY, new Tween())).hits = 1;
        WorldScreen.addEffect((short) 1, 0, this.posX, this.posY, this.facing, this.chaseTarget);
        this.bullets.add(bomb);
        this.holdTicks = this.target.posX;
        this.turn = this.target.posY;
    }

    private void initDropBomb() {
        this.posY = this.target.posY;
        this.headPart = new AnimatedSprite(183, 20, 54);
        this.durationTicks = 44;
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.posY - this.target.height / 2, 300, this.facing, this.chaseTarget);
    }

    private void initHoldPosition() {
        this.posY = this.target.posY;
        this.headPart = new AnimatedSprite(183, 20, 54);
        this.durationTicks = 24;
    }

    private void initFinalStrike() {
        this.headPart = new AnimatedSprite(183, 20, 54);
        if (this.mode == 177) {
            this.headPart = new AnimatedSprite(265, 20, 54);
        }
        this.durationTicks = 50;
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.posY, 300, this.facing, this.chaseTarget);
    }

    private void initIdle() {
        this.headPart = new AnimatedSprite(183, 20, 54);
        this.durationTicks = 16;
    }

    /**
     * Whether the target (1), the second actor (2) or either of them (3) is missing or dead.
     */
    private boolean isTargetDead(int mask) {
        // Each mask value is checked on its own. 3 is not read as 1 | 2, and any other value
        // returns false.
        if (mask == 1 && (this.target == null || this.target.isDead())) {
            return true;
        }
        if (mask == 2 && (this.actor == null || this.actor.isDead())) {
            return true;
        }
        return mask == 3 && (this.target == null || this.target.isDead() || this.actor == null || this.actor.isDead());
    }

    private void initTowerA() {
        this.playBlockSound();
        // direction is set only for states 259 to 261. Other states keep its previous value, and
        // only state 228 replaces the walk and attack sprites.
        if (this.mode == 259 || this.mode == 260 || this.mode == 261) {
            if (this.mode == 259) {
                this.direction = 1;
            } else if (this.mode == 260) {
                this.direction = 2;
            } else if (this.mode == 261) {
                this.direction = 3;
            }
            this.bodyPart = new AnimatedSprite(336, 74, 30, (byte) 3, this.direction);
            this.legPart = new AnimatedSprite(78, 22, 28, (byte) 5, this.direction);
            this.headPart = new AnimatedSprite(7, 34, 64, (byte) 2, this.direction);
        } else {
            this.headPart = new AnimatedSprite(7, 34, 64, 2);
            if (this.mode == 228) {
                this.bodyPart = new AnimatedSprite(336, 74, 30, 3);
                this.legPart = new AnimatedSprite(78, 22, 28, 5);
            }
        }
        this.durationTicks = 30;
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.posY, 250, this.facing, this.chaseTarget);
        // Reads actor, so this state needs a second actor.
        this.offsetY = this.actor.posY;
    }

    private void initTowerB() {
        this.playBlockSound();

        // Reset first, so states other than 262 to 264 use direction 0.
        this.direction = 0;
        if (this.mode == 262) {
            this.direction = 1;
        } else if (this.mode == 263) {
            this.direction = 2;
        } else if (this.mode == 264) {
            this.direction = 3;
        }
        this.headPart = new AnimatedSprite(32, 45, 45, (byte) 5, this.direction);
        this.bodyPart = new AnimatedSprite(78, 22, 28, (byte) 5, this.direction);
        this.legPart = new AnimatedSprite(224, 22, 28, (byte) 5, this.direction);
        this.armPart = new AnimatedSprite(38, 50, 80, (byte) 3, this.direction);
        this.durationTicks = 30;
        this.scaleBase = 12;
        this.posY = this.target.posY;
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.posY - this.target.height / 2, 1200, this.facing, this.chaseTarget);
    }

    private void followTargetParticles() {
        SpriteData d;
        Actor m;
        // Moves onto the first tracked actor only when entry 0 is non-null and its actor is found.
        // Otherwise the ring is placed around the current position. intensity must be set before
        // this runs.
        if ((d = (SpriteData) this.state.get(0)) != null && (m = Actor.findActor((int) d.typeId, d.level)) != null) {
            this.posX = m.posX;
            this.posY = m.posY;
        }
        for (int k = 0; k < this.intensity.length; ++k) {
            // The x term is doubled, so the effects lie on an ellipse twice as wide as tall. The
            // sin and cos results are divided by 1024: a value of 1024 with moveStep 20 gives
            // offsets of 40 in x and 20 in y.
            WorldScreen.addEffect((short) 166, 0, 2 * MathUtil.cos(this.intensity[k]) * this.frame0 / 1024 + this.posX, MathUtil.sin(this.intensity[k]) * this.frame0 / 1024 + this.posY, this.facing, this.chaseTarget);
        }
    }

    private void initRingGuard() {
        this.playBlockSound();
        this.headPart = new AnimatedSprite(37, 31, 74);
        this.legPart = new AnimatedSprite(40, 63, 20);
        this.armPart = new AnimatedSprite(41, 40, 40);
        this.posY = this.target.posY;
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.posY - this.target.height / 2, 1200, this.facing, this.chaseTarget);
        this.frameTable = new int[]{-1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 1, 0, 0, 0};
        this.durationTicks = 30;
    }

    private void initTurretGuard() {
        this.playBlockSound();
        this.headPart = new AnimatedSprite(5, 80, 50);
        this.armPart = new AnimatedSprite(41, 40, 40);
        this.bodyPart = new AnimatedSprite(43, 84, 110);
        this.partOffsets = new int[3][];
        this.partOffsets[0] = new int[2];
        this.partOffsets[1] = new int[2];
        this.partOffsets[2] = new int[2];
        this.partOffsets[0][0] = -40;
        // bobOffset is read once here. The two offsets do not follow later changes to it until
        // this method runs again.
        this.partOffsets[0][1] = -35 + this.target.bobOffset;
        this.partOffsets[1][0] = 20;
        this.partOffsets[1][1] = -67;
        this.partOffsets[2][0] = 47;
        this.partOffsets[2][1] = -50 + this.target.bobOffset;
        this.durationTicks = 30;
        this.scaleBase = 10;
        this.posY = this.target.posY;
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.posY - this.target.height / 2, 1200, this.facing, this.chaseTarget);
    }

    private void initHeavyA() {
        this.playBlockSound();
        this.headPart = new AnimatedSprite(58, 40, 27);
        this.bodyPart = new AnimatedSprite(57, 42, 50, 32, 38);
        this.legPart = new AnimatedSprite(61, 24, 30);
        if (this.mode == 232) {
            this.armPart = new AnimatedSprite(85, 34, 34, 28, 28);
        }
        this.durationTicks = 30;
        this.scaleBase = 12;
    }

    private void initHeavyB() {
        this.playBlockSound();
        this.headPart = new AnimatedSprite(64, 50, 45);
        this.bodyPart = new AnimatedSprite(63, 71, 60, 50, 40);
        this.legPart = new AnimatedSprite(65, 59, 65);
        this.armPart = new AnimatedSprite(61, 24, 30);
        if (this.mode == 234) {
            this.weaponPart = new AnimatedSprite(85, 34, 34, 28, 28);
        }
        this.durationTicks = 30;
        this.scaleBase = 26;
    }

    private void initSplitFire() {
        this.headPart = new AnimatedSprite(64, 50, 45);
        this.bodyPart = new AnimatedSprite(63, 71, 60, 51, 43);
        this.legPart = new AnimatedSprite(86, 32, 79);
        this.armPart = new AnimatedSprite(61, 24, 30);
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.posY, 100, this.facing, this.chaseTarget);
        this.durationTicks = 20;
        this.scaleBase = 26;
    }

    private void initMeleeRush() {
        this.headPart = new AnimatedSprite(86, 32, 79);
        this.bodyPart = new AnimatedSprite(87, 35, 35, 28, 28);
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.posY, 100, this.facing, this.chaseTarget);
        this.spriteIndex = 5;
        // Frame 5 for the default facing, frame 6 for facing 2.
        if (this.facing == 2) this.spriteIndex = 6;
        this.durationTicks = 20;
        this.scaleBase = 14;
    }

    private void initStun() {
        this.durationTicks = 6;
    }

    private void initFlinch() {
        this.headPart = new AnimatedSprite(212, 33, 24);
        this.durationTicks = 24;
    }

    private void initHeal() {
        this.headPart = new AnimatedSprite(211, 35, 22);
        this.bodyPart = new AnimatedSprite(32, 45, 45, 34, 34);
        this.legPart = new AnimatedSprite(160, 9, 14);
        this.durationTicks = 20;
        this.scaleBase = 16;
    }

    private void initPulse() {
        this.headPart = new AnimatedSprite(211, 35, 22);
        WorldScreen.addEffectToward((short) 30, 0, this.posX, this.posY, 300, this.facing, this.chaseTarget);
        this.durationTicks = 20;
        this.scaleBase = 16;
    }

    private void initLeapLeft() {
        this.headPart = new AnimatedSprite(20, 10, 10);
        if (this.facing == 0) {
            this.posX -= 25;
            this.velX = -48;
        } else {
            this.posX += 25;
            this.velX = 48;
        }
        this.posY += 7;
        // Records x after the 25-step shift.
        this.targetX = this.posX;
        this.durationTicks = 20;
    }

    private void initHop() {
        this.headPart = new AnimatedSprite(20, 10, 10);
        if (this.facing == 0) {
            this.posX -= 5;
        } else {
            this.posX += 5;
        }
        this.posY += 7;
        this.durationTicks = 25;
        this.scaleBase = 14;
    }

    private void initStep() {
        this.headPart = new AnimatedSprite(209, 32, 46);
        if (this.facing == 0) {
            this.posX -= 10;
        } else {
            this.posX += 10;
        }
        this.posY -= 5;
        this.moveStep = 2;
        this.velY = -3;
        this.durationTicks = 4;
    }

    private void initChase() {
        this.fireCooldown = -1;
        this.headPart = new AnimatedSprite(208, 50, 57);
        this.bodyPart = new AnimatedSprite(144, 37, 55);
        this.scaleBase = 14;
        this.posY = this.target.posY;
        this.offsetY = this.actor.posY;
        // The chase target is optional; only an existing one is switched to mode 1.
        if (this.target.worldScreen != null) {
            this.target.worldScreen.setViewMode((byte) 1);
        }
        // posY and offsetY must be set before this call, which fits the gap between them.
        this.fitInto(this.offsetX - this.posX, this.offsetY - this.posY, (Tween) null);
    }

	private void setupSlash2() 
	{
		headPart = new AnimatedSprite(207, 14, 14);
		scaleBase = 14;
		if (facing == 0) {
			posX -= 5;
		} else {
			posX += 5;
		}
		posY -= 20;
		// A coin flip picks holdTicks and nudges the aim 6 pixels right for 0 or left for 1.
		if (MathUtil.randomInt(2) == 0) {
			holdTicks = 0;
			offsetX += 6;
		} else {
			holdTicks = 1;
			offsetX -= 6;
		}
		// When actor is alive, the aim is its mid height; otherwise the old offsetY is kept.
		// Either way it is then lowered by 14.
		if (!isTargetDead(2)) {
			offsetY = actor.posY - (actor.height / 2);
		}
		offsetY += 14;
		fitInto(offsetX - posX, offsetY - posY, (Tween) null);
	}

	private void setupAimedShot() 
	{
		headPart = new AnimatedSprite(205, 20, 20);
		bodyPart = new AnimatedSprite(206, 20, 20);
		scaleBase = 18;
		if (facing == 0) {
			posX -= 10;
		} else {
			posX += 10;
		}
		posY -= 10;
		int dx = offsetX - posX;
		int dy = offsetY - posY;
		int angle = MathUtil.angleOf(dx, dy);
		fitInto(dx, dy, (Tween) null);
		// The frame comes from the angle of the offset measured after the position shift.
		spriteIndex = angleIndex(angle);
	}

	private void setupBigAttack() {
		facing = (byte) target.direction;
		// States 185 and 217 use the larger idle sprite.
		if ((mode != 185) && (mode != 217)) {
			headPart = new AnimatedSprite(165, 27, 50);
		} else {
			headPart = new AnimatedSprite(280, 50, 74, 2);
		}
		bodyPart = new AnimatedSprite(167, 78, 22);
		legPart = new AnimatedSprite(16, 55, 55);
		armPart = new AnimatedSprite(17, 55, 55);
		weaponPart = new AnimatedSprite(8, 40, 47, 40, 47);
		durationTicks = 30;
		scaleBase = 12;
		// State 283 overrides sprites set above, so this check must stay after them.
		if (mode == 283) {
			headPart = new AnimatedSprite(421, 50, 74, 2);
			legPart = new AnimatedSprite(409, 4);
		}
		int nx = -15;
		// The target's position is saved. enemy and the boss shift depend on facing: facing 2
		// gives posX - 73 and +15, any other facing gives posX - 5 and -15.
		startX = target.posX;
		localPlayer = target.posY;
		enemy = posX - 5;
		frame0 = target.posY - 22;
		// Clears the target's lift for the duration of the attack.
		target.lift = 0;
		if (facing == 2) {
			nx = 15;
			enemy = posX - 73;
		}
		posX += nx;
		posY -= 5;
	}

	private void setupTwinAttack() 
	{
		facing = (byte) target.direction;
		headPart = new AnimatedSprite(440, 12);
		bodyPart = new AnimatedSprite(442, 14);
		legPart = new AnimatedSprite(445, 9);
		armPart = new AnimatedSprite(17, 55, 55);
		weaponPart = new AnimatedSprite(8, 40, 47, 40, 47);
		durationTicks = 30;
		scaleBase = 12;
		// Same layout as setupBigAttack, with the boss drawn on layer 2.
		moveStep = 2;
		int nx = -15;
		startX = target.posX;
		localPlayer = target.posY;
		enemy = posX - 5;
		frame0 = target.posY - 22;
		target.lift = 0;
		if (facing == 2) {
			nx = 15;
			enemy = posX - 73;
		}
		posX += nx;
		posY -= 5;
	}

	private void setupMinimal() 
	{
		durationTicks = 24;
		scaleBase = 12;
		headPart = new AnimatedSprite(8, 40, 47, 40, 47);
	}

	private void updateEmitter() {
		// One controller entry is taken every third tick. turn advances even when the entry
		// is null or yields no actor, so such entries are skipped, not retried.
		if (actor != null && tickCount % 3 == 0 && turn < state.size()) {
			SpriteData entry = (SpriteData) state.get(turn);
			turn++;
			Actor spawned;
			if (entry != null && (spawned = Actor.findActor((int) entry.typeId, entry.level)) != null) {
				int color = 0;
				// Colour 2 marks a spawned actor that is to the right of the target.
				if (target.posX < spawned.posX) {
					color = 2;
				}
				int dx = 12;
				if (facing == 0) {
					dx = -dx;
				}
				int variant = 0;
				if (mode == 37) {
					variant = 2;
				}
				// The effect starts two thirds of the way up the target, less its lift, plus 10.
				// With y 100, lift 0 and height 48, that gives 100 - 32 + 10 = 78.
				WorldScreen.addEffectBetween((short) 13, variant, target.posX + dx,
						((target.posY - target.lift) - ((target.height / 3) << 1)) + 10,
						spawned.posX, spawned.posY, (byte) color, chaseTarget);
			}
		}
		// Once the duration is reached, no new particles spawn, and the phase waits for the list
		// to empty before resetting.
		if (tickCount >= durationTicks) {
			if (bullets.size() == 0) {
				finish();
			}
		} else if (mode == 37 && tickCount % 2 == 0) {
			Particle particle = new Particle(posX + MathUtil.randomSpread(15), posY + MathUtil.randomSpread(20));
			bullets.add(particle);
		}
		// Each particle lives three ticks. i is stepped back after a removal so the element that
		// slides into slot i is not skipped.
		for (int i = 0; i < bullets.size(); i++) {
			Particle particle = (Particle) bullets.get(i);
			particle.age++;
			if (particle.age >= 3) {
				bullets.remove(particle);
				i--;
			}
		}
	}

	private void updateSummon() {
		if (tickCount == 1) {
			if (pulse) {
				float volume = Preferences.scaleFactor;
				Preferences.stopTimer();
			}
			int nx = 15;
			if (facing == 0) {
				nx = -nx;
			}
			WorldScreen.addEffectToward((short) 30, 0, posX + nx, posY - (target.height / 2), 300, facing, chaseTarget);
		}
		if (tickCount == 8 && target != null) {
			int nx = 27;
			if (facing == 0) {
				nx = -nx;
			}
			// The age-8 effect fires only in states 47 and 48; state 48 uses variant 1.
			if ((mode == 47) || (mode == 48)) {
				int variant = 0;
				if (mode == 48) {
					variant = 1;
				}
				if (!isTargetDead(2)) {
					WorldScreen.addEffectBetween((short) 37, variant, posX + nx, posY - (target.height / 2),
							actor.posX, actor.posY, facing, chaseTarget);
				}
			}
		}
		if (tickCount >= durationTicks) {
			// Clears the target's pose before handing control back.
			target.pose = 0;
			finish();
		}
	}

	private void updateTaunt() {
		if (!isTargetDead(1)) {
			// The target is held frozen on every tick of the phase, and savedSpeedX tracks the
			// boss's current speed.
			target.frozen = true;
			target.direction = 2;
			target.savedSpeedX = velX;
		}
		if (tickCount >= durationTicks) {
			// The target is released before the closing effects and onReset.
			if (!isTargetDead(1)) {
				target.frozen = false;
				target.direction = 0;
			}
			WorldScreen.addEffect((short) 86, 0, posX + (facing == 0 ? 20 : -20), posY, facing, chaseTarget);
			WorldScreen.addEffect((short) 9, 0, offsetX, offsetY + 25, facing, chaseTarget);
			finish();
		}
	}

	private void updateLunge() {
		if (tickCount < 2) {
			// The turn rate ramps over the first ticks: tickCount 0 gives -3 and tickCount 1 gives 0.
			animTime = -3 + (tickCount * 3);
		}
		if (tickCount == 4) {
			if (!isTargetDead(1) && target == WorldScreen.session) {
				int targetY = offsetY + (headPart.frameHeight / 2);
				int localY = posY;
				int targetX = offsetX;
				int localX = posX;
				if (target != WorldScreen.session) {
					target.posX = targetX;
					target.posY = targetY;
				} else {
					if (Actor.distance(localX, localY, localX, localY) <= 30) {
						target.posX = targetX;
						target.posY = targetY;
					}
					int dx;
					int dy;
					// The step count follows the larger of the two axis distances, so a diagonal
					// move is split by its longer side.
					if ((dx = (MathUtil.abs(localX - targetX))) < (dy = (MathUtil.abs(localY - targetY)))) {
						dx = dy;
					}
					// move the target in steps of about 20 pixels, then snap it to the end point
					int steps;
					// There is always at least one step, so the divisions below never divide by
					// zero; any move under 20 pixels becomes a single step.
					if ((steps = dx / 20) == 0) {
						steps = 1;
					}
					int stepX = (targetX - localX) / steps;
					int stepY = (targetX - localX) / steps;
					for (int j = 0; j < steps; j++) 
					{
						target.posX += stepX;
						target.posY += stepY;
					} 
					// Integer division in stepX drops the remainder, so the loop can stop short of
					// the end point; this snap lands the target exactly. For a 65-pixel move, 3
					// steps of 21 reach 63 and the snap adds the last 2.
					target.posX = targetX;
					target.posY = targetY;
				}
			}
			animTime = 0;
			// The boss moves to the limit point at tickCount 4 whether or not the target was moved.
			posX = offsetX;
			posY = offsetY;
		}
		if (tickCount > 5) {
			// After the snap at tickCount 4, the turn rate falls by 3 per tick: tickCount 6 gives 0, tickCount 7
			// gives -3 and tickCount 8 gives -6.
			animTime = 3 - ((tickCount - 5) * 3);
		}
		if (tickCount >= durationTicks) {
			if (!isTargetDead(1)) {
				target.frozen = false;
				if (target.worldScreen != null) {
					target.worldScreen.setViewMode((byte) 0);
				}
			}
			if (!isTargetDead(2)) {
				WorldScreen.addEffect((short) 9, 0, actor.posX, actor.posY + 25, facing, chaseTarget);
			}
			WorldScreen.addEffect((short) 86, 0, posX + (facing == 0 ? -10 : 10), posY - 25, facing, chaseTarget);
			finish();
		}
	}

	private void updateThrow() {
		if ((tickCount == 8 || tickCount == 12) && pulse) {
			float volume = Preferences.scaleFactor;
			Preferences.stopTimer();
		}
		for (int i = 0; i < bullets.size(); i++) {
			Tween mover;
			(mover = (Tween) bullets.get(i)).advance();
			if (mover.age >= mover.height) {
				bullets.remove(mover);
				WorldScreen.addEffect((short) 1, 0, mover.targetX, mover.targetY, facing, chaseTarget);
				i--;
			}
		}
		// Three aimed shots fire at tickCount 10, 13 and 15, each re-aimed at actor with a random
		// vertical offset.
		if (tickCount == 10 || tickCount == 13 || tickCount == 15) {
			if (!isTargetDead(2)) {
				offsetX = actor.posX;
				offsetY = actor.posY - (actor.height / 2) + MathUtil.randomSpread(8);
			}
			updateFacing();
			if (!isTargetDead(1)) {
				target.lastFacing = facing;
			}
			int dx = offsetX - posX;
			int dy = offsetY - posY;
			int angle = MathUtil.angleOf(dx, dy);
			Tween mover;
			(mover = fitInto(dx, dy, new Tween())).hits = angleIndex(angle);
			bullets.add(mover);
			WorldScreen.addEffect((short) 3, 0, posX, posY, facing, chaseTarget);
			WorldScreen.addEffect((short) 93, 2, posX, posY, facing, chaseTarget);
		}
		if (tickCount >= durationTicks && bullets.size() == 0) {
			finish();
		}
	}

	private void updateVolley() {
		if ((tickCount == 8 || tickCount == 12) && pulse) {
			float volume = Preferences.scaleFactor;
			Preferences.stopTimer();
		}
		for (int i = 0; i < bullets.size(); i++) {
			Tween mover;
			(mover = (Tween) bullets.get(i)).advance();
			if (mover.age >= mover.height) {
				WorldScreen.addEffect((short) 81, 0, mover.targetX, mover.targetY, facing, chaseTarget);
				WorldScreen.addEffect((short) 1, 0, mover.targetX, mover.targetY, facing, chaseTarget);
				bullets.remove(mover);
				i--;
			}
		}
		if (tickCount == 4 || tickCount == 9 || tickCount == 14 || tickCount == 19) {
			if (!isTargetDead(3)) {
				offsetX = actor.posX;
				offsetY = actor.posY - (actor.height / 2) + MathUtil.randomSpread(8);
				// The boss moves beside the target, 22 pixels out on the side given by facing and
				// 6 above its mid height.
				posY = target.posY - (target.height / 2) - 6;
				if (facing == 0) {
					posX = target.posX - 22;
				} else {
					posX = target.posX + 22;
				}
			}
			WorldScreen.addEffect((short) 3, 0, posX, posY, facing, chaseTarget);
			// The boss was placed beside the target using the facing from before this update.
			updateFacing();
			if (!isTargetDead(1)) {
				target.lastFacing = facing;
			}
			int shots = 1;
			if (tickCount == 9 || tickCount == 19) {
				shots = 2;
			}
			// tickCount 9 and 19 fire a second shot 10 pixels higher; the raised posY stays for later
			// ticks.
			for (int shot = 0; shot < shots; shot++) {
				if (shot == 1) {
					posY -= 10;
				}
				int dx = offsetX - posX;
				int dy = offsetY - posY;
				int angle = MathUtil.angleOf(dx, dy);
				Tween mover;
				(mover = fitInto(dx, dy, new Tween())).hits = angleIndex(angle);
				bullets.add(mover);
			}
		}
		if (tickCount >= durationTicks) {
			if (bullets.size() == 0) {
				finish();
			}
		}
	}

	private void updateBurst() {
		if ((tickCount == 4 || tickCount == 8 || tickCount == 12 || tickCount == 16) && pulse) {
			float volume = Preferences.scaleFactor;
			Preferences.stopTimer();
			// On tickCount 8 and 16 the sound triggers twice.
			if (tickCount == 8 || tickCount == 16) {
				float volumeAgain = Preferences.scaleFactor;
				Preferences.stopTimer();
			}
		}
		if (tickCount == 10 && !isTargetDead(2)) {
			WorldScreen.addEffect((short) 108, 1, actor.posX, actor.posY - (actor.height / 2),
					facing, chaseTarget);
		}
		for (int i = 0; i < bullets.size(); i++) {
			Tween mover;
			(mover = (Tween) bullets.get(i)).advance();
			if (mover.age >= mover.height) {
				bullets.remove(mover);
				i--;
			}
		}
		// Fires on tickCount 6, 9, 12, 15 and 18, five bursts in all.
		if (tickCount > 4 && (tickCount % 3) == 0 && tickCount <= 19) {
			WorldScreen.addEffect((short) 3, 0, posX, posY, facing, chaseTarget);
			int count = MathUtil.randomRange(6, 9);
			for (int i = 0; i < count; i++) {
				Tween mover;
				(mover = new Tween()).x = posX * 10;
				mover.y = posY * 10;
				mover.velX = (scaleBase * 10 * score) + MathUtil.randomSpread(7);
				// Spreads the movers vertically 13 apart, centred on zero. With count 7 the start
				// is -45, so velY runs -45, -32, -19, -6, 7, 20, 33.
				mover.velY = -((count * 13) / 2) + (i * 13);
				mover.hits = 0;
				// originY serves as the flight length: a mover is dropped once its moves reach
				// this value.
				mover.height = 16;
				mover.width = facing;
				bullets.add(mover);
			}
			setRandomTarget(5, 5, 10, true);
		}
		if (tickCount >= durationTicks && bullets.size() == 0) {
			finish();
		}
	}

	private void updateImpact() {
		if (tickCount == 3) {
			WorldScreen.addEffect((short) 3, 0, posX, posY, facing, chaseTarget);
		}
		if ((tickCount == 0 || tickCount == 3) && pulse) {
			float volume = Preferences.scaleFactor;
			Preferences.stopTimer();
		}
		// Impact effects play twice: two ticks before the end and again when tickCount reaches durationTicks.
		if (tickCount == durationTicks - 2) {
			WorldScreen.addEffect((short) 1, 0, offsetX + MathUtil.randomSpread(12),
					offsetY + MathUtil.randomSpread(12), facing, chaseTarget);
			WorldScreen.addEffect((short) 93, 1, offsetX + MathUtil.randomSpread(12),
					offsetY + MathUtil.randomSpread(12), facing, chaseTarget);
		}
		if (tickCount >= durationTicks) {
			WorldScreen.addEffect((short) 1, 0, offsetX + MathUtil.randomSpread(12),
					offsetY + MathUtil.randomSpread(12), facing, chaseTarget);
			WorldScreen.addEffect((short) 93, 1, offsetX + MathUtil.randomSpread(12),
					offsetY + MathUtil.randomSpread(12), facing, chaseTarget);
			finish();
		}
	}

	private void updateCastSpell() {
		if (tickCount == 3 && pulse) {
			float volume = Preferences.scaleFactor;
			Preferences.stopTimer();
		}
		if (tickCount == 1) {
			WorldScreen.addEffect((short) 5, 0, posX, posY, facing, chaseTarget);
		}
		if (tickCount >= durationTicks) {
			WorldScreen.addEffect((short) 1, 0, offsetX + MathUtil.randomSpread(12),
					offsetY + MathUtil.randomSpread(12), facing, chaseTarget);
			// State 64 adds a second effect; state 66 also strikes actor.
			if (mode == 64) {
				if (pulse) {
					float volume = Preferences.scaleFactor;
					Preferences.stopTimer();
				}
				WorldScreen.addEffect((short) 12, 1, offsetX + MathUtil.randomSpread(12),
						offsetY + MathUtil.randomSpread(12), facing, chaseTarget);
			} else if (mode == 66) {
				if (pulse) {
					float volume = Preferences.scaleFactor;
					Preferences.stopTimer();
				}
				applyAction(1, actor);
				WorldScreen.addEffect((short) 4, 2, offsetX + MathUtil.randomSpread(12),
						offsetY + MathUtil.randomSpread(12), facing, chaseTarget);
			}
			WorldScreen.addEffect((short) 93, 2, offsetX + MathUtil.randomSpread(12),
					offsetY + MathUtil.randomSpread(12), facing, chaseTarget);
			finish();
		}
	}

	private void updateProjectileHits() {
		// Movers are not advanced before tickCount 2. After that, the phase resets as soon as the list
		// is empty, without waiting for durationTicks.
		if (tickCount > 1) {
			for (int i = 0; i < bullets.size(); i++) {
				Tween mover;
				(mover = (Tween) bullets.get(i)).advance();
				if (mover.age >= mover.height) {
					if (pulse) {
						float volume = Preferences.scaleFactor;
						Preferences.stopTimer();
					}
					// Every arriving mover strikes actor once.
					applyAction(1, actor);
					int variant = 0;
					if (mode == 9) {
						WorldScreen.addEffect((short) 3, 0, offsetX, offsetY, facing, chaseTarget);
					} else if (mode == 53) {
						WorldScreen.addEffect((short) 38, 1, offsetX, offsetY, facing, chaseTarget);
						variant = 1;
					} else if (mode == 163) {
						if (pulse) {
							float volume = Preferences.scaleFactor;
							Preferences.stopTimer();
						}
						setRandomTarget(5, 5, 10, true);
						WorldScreen.addEffect((short) 42, 0, offsetX, offsetY, facing, chaseTarget);
						variant = 1;
					}
					WorldScreen.addEffect((short) 6, variant, offsetX, offsetY, facing, chaseTarget);
					WorldScreen.addEffect((short) 93, 1, offsetX, offsetY, facing, chaseTarget);
					bullets.remove(mover);
					i--;
				}
			}
			if (bullets.size() == 0) {
				finish();
			}
		}
	}

	private void updateSwoop() {
		if (tickCount == 12 || tickCount == 22) {
			// Each launch lowers the boss by 5 more, so the second mover starts 10 below the
			// position held before tickCount 12.
			posY += 5;
			Tween mover = fitInto(offsetX - posX, offsetY - posY, new Tween());
			if (tickCount == 22) {
				mover.hits = 1;
			}
			bullets.add(mover);
			if (pulse) {
				float volume = Preferences.scaleFactor;
				Preferences.stopTimer();
			}
		}
		if (mode == 222 || mode == 312) {
			for (int i = 0; i < particles.size(); i++) {
				Particle particle = (Particle) particles.get(i);
				particle.age++;
				// A trail particle shows each death-sprite frame for two ticks; with 5 frames it
				// is removed when frames reaches 10.
				if (particle.age / 2 >= armPart.frameCount) {
					particles.removeAt(i);
					i--;
				}
			}
		}
		// Arrival here uses "moves > originY", one advance later than the ">=" test in the other
		// phases.
		if (tickCount > 1) {
			for (int i = 0; i < bullets.size(); i++) {
				Tween mover = (Tween) bullets.get(i);
				// Trail particles are added only while not paused, and only in states 222 and 312.
				if ((mode == 222 || mode == 312) && !GameState.lowEndMode) {
					Particle trail = new Particle(mover.x, mover.y);
					particles.add(trail);
				}
				mover.advance();
				if (mover.age > mover.height) {
					if (pulse) {
						float volume = Preferences.scaleFactor;
						Preferences.stopTimer();
					}
					applyAction(1, actor);
					int variant = 1;
					if (mode == 190) {
						variant = 2;
					} else if (mode == 222 || mode == 312) {
						variant = 3;
					}
					if (pulse) {
						float volume = Preferences.scaleFactor;
						Preferences.stopTimer();
					}
					setRandomTarget(5, 5, 10, true);
					// elapsed is 1 only on the mover launched at tickCount 22; its arrival gets the
					// larger finishing effects.
					if (mover.hits == 1) {
						int burstVariant = 2;
						if (mode == 190 || mode == 222 || mode == 312) {
							burstVariant = 8;
							WorldScreen.addEffect((short) 108, 3, offsetX, offsetY, facing, chaseTarget);
						}
						WorldScreen.addEffect((short) 54, burstVariant, offsetX, offsetY, facing, chaseTarget);
					} else if (!GameState.lowEndMode) {
						if (mode == 222) {
							WorldScreen.addEffect((short) 139, 0, offsetX, offsetY, facing, chaseTarget);
						}
						if (mode == 312) {
							WorldScreen.addEffect((short) 139, 1, actor.posX, actor.posY, facing,
									chaseTarget);
						}
					}
					WorldScreen.addEffect((short) 42, 0, offsetX, offsetY, facing, chaseTarget);
					WorldScreen.addEffect((short) 6, variant, offsetX, offsetY, facing, chaseTarget);
					WorldScreen.addEffect((short) 108, 8, offsetX, offsetY, facing, chaseTarget);
					bullets.remove(mover);
					i--;
				}
			}
		}
		if (tickCount >= durationTicks && bullets.size() == 0) {
			finish();
		}
	}

	private void updateDiveAttack() {
		if (tickCount == 12 || tickCount == 22) {
			posY += 5;
			Tween mover = fitInto(offsetX - posX, offsetY - posY, new Tween());
			if (tickCount == 22) {
				mover.hits = 1;
			}
			bullets.add(mover);
			if (pulse) {
				float volume = Preferences.scaleFactor;
				Preferences.stopTimer();
			}
		}
		for (int i = 0; i < particles.size(); i++) {
			Particle particle = (Particle) particles.get(i);
			particle.age++;
			if (particle.age / 2 >= armPart.frameCount) {
				particles.removeAt(i);
				i--;
			}
		}
		if (tickCount > 1) {
			for (int i = 0; i < bullets.size(); i++) {
				Tween mover = (Tween) bullets.get(i);
				// Unlike the swoop, the trail is drawn in every state.
				if (!GameState.lowEndMode) {
					Particle trail = new Particle(mover.x, mover.y);
					particles.add(trail);
				}
				mover.advance();
				if (mover.age > mover.height) {
					if (pulse) {
						float volume = Preferences.scaleFactor;
						Preferences.stopTimer();
					}
					applyAction(1, actor);
					if (pulse) {
						float volume = Preferences.scaleFactor;
						Preferences.stopTimer();
					}
					setRandomTarget(5, 5, 10, true);
					if (mover.hits == 1) {
						WorldScreen.addEffect((short) 108, 3, offsetX, offsetY, facing, chaseTarget);
						WorldScreen.addEffect((short) 54, 8, offsetX, offsetY, facing, chaseTarget);
					} else if (!GameState.lowEndMode) {
						WorldScreen.addEffect((short) 184, 0, actor.posX, actor.posY, facing, chaseTarget);
					}
					WorldScreen.addEffect((short) 42, 0, offsetX, offsetY, facing, chaseTarget);
					WorldScreen.addEffect((short) 6, 3, offsetX, offsetY, facing, chaseTarget);
					WorldScreen.addEffect((short) 108, 8, offsetX, offsetY, facing, chaseTarget);
					bullets.remove(mover);
					i--;
				}
			}
		}
		if (tickCount >= durationTicks) {
			if (bullets.size() == 0) {
				finish();
			}
		}
	}

	private void updateChase() {
		if (tickCount == 4 && pulse) {
			float volume = Preferences.scaleFactor;
			Preferences.stopTimer();
		}
		if (tickCount == 10 && !isTargetDead(2)) {
			Tween mover = fitInto(actor.posX - posX, actor.posY - posY, new Tween());
			bullets.add(mover);
		}
		for (int i = 0; i < bullets.size(); i++) {
			Tween mover;
			(mover = (Tween) bullets.get(i)).advance();
			if (mover.age >= mover.height) {
				bullets.remove(mover);
				i--;
			}
		}
		if (tickCount >= durationTicks && bullets.size() == 0) {
			if (!isTargetDead(2)) {
				if (pulse) {
					float volume = Preferences.scaleFactor;
					Preferences.stopTimer();
				}
				WorldScreen.addEffect((short) 8, 0, actor.posX, actor.posY - (actor.height / 2), facing, chaseTarget);
				WorldScreen.addEffect((short) 93, 1, actor.posX, actor.posY - (actor.height / 2), facing, chaseTarget);
			}
			finish();
		}
	}

	private void updateRoar() {
		if (tickCount == 8 && pulse) {
			float volume = Preferences.scaleFactor;
			Preferences.stopTimer();
		}
		// The target is shown from tickCount 2 to 16 and hidden on every other tick, including tickCount 0
		// and 1.
		if (tickCount >= 2 && tickCount <= 16) {
			if (!isTargetDead(1)) {
				target.hidden = false;
			}
		} else {
			target.hidden = true;
		}
		if (tickCount == 14 && !isTargetDead(2)) {
			Tween mover = fitInto(actor.posX - posX, actor.posY - posY, new Tween());
			bullets.add(mover);
		}
		for (int i = 0; i < bullets.size(); i++) {
			Tween mover;
			(mover = (Tween) bullets.get(i)).advance();
			if (mover.age >= mover.height) {
				bullets.remove(mover);
				i--;
			}
		}
		if (tickCount >= durationTicks && bullets.size() == 0) {
			if (!isTargetDead(2)) {
				if (pulse) {
					float volume = Preferences.scaleFactor;
					Preferences.stopTimer();
				}
				WorldScreen.addEffect((short) 41, 0, actor.posX, actor.posY - (actor.height / 2),
						facing, chaseTarget);
				WorldScreen.addEffect((short) 8, 0, actor.posX, actor.posY - (actor.height / 2), facing, chaseTarget);
			}
			finish();
		}
	}

	private void updateBarrage() {
		if (tickCount == 2 && pulse) {
			float volume = Preferences.scaleFactor;
			Preferences.stopTimer();
		}
		if (tickCount >= 2 && tickCount <= 16) {
			if (!isTargetDead(1)) {
				target.hidden = false;
			}
		} else {
			target.hidden = true;
		}
		// From tickCount 24 to 34, three ticks in four spawn one to three strikes spread up to 25 pixels
		// to the right of actor.
		if (tickCount >= 24 && tickCount <= 34 && !isTargetDead(2) && MathUtil.randomInt(4) != 0) {
			int count = MathUtil.randomRange(1, 3);
			for (int i = 0; i < count; i++) {
				WorldScreen.addEffect((short) 90, 1,
						MathUtil.randomRange(0, 25) + actor.posX, actor.posY - 10, facing, chaseTarget);
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Tween mover;
			(mover = (Tween) bullets.get(i)).advance();
			if (mover.age >= mover.height) {
				bullets.remove(mover);
				i--;
			}
		}
		if ((tickCount == 10 || tickCount == 16) && !isTargetDead(3)) {
			Tween mover;
			(mover = fitIntoRect(actor.posX - posX, (actor.posY - 60) - posY, new Tween(), posX,
					target.posY - (target.height / 2), actor.posX, actor.posY - 70)).hits = 1;
			bullets.add(mover);
		}
		if (tickCount >= durationTicks && bullets.size() == 0) {
			if (!isTargetDead(2)) {
				if (pulse) {
					float volume = Preferences.scaleFactor;
					Preferences.stopTimer();
				}
				setRandomTarget(5, 5, 10, true);
				WorldScreen.addEffect((short) 41, 0, actor.posX, actor.posY - (actor.height / 2),
						facing, chaseTarget);
				WorldScreen.addEffect((short) 8, 0, actor.posX, actor.posY - (actor.height / 2), facing,
						chaseTarget);
				WorldScreen.addEffect((short) 108, 8, actor.posX, actor.posY - (actor.height / 2), facing,
						chaseTarget);
			}
			finish();
		}
	}

	private void updateSummonedShotCombo() {
		if (tickCount == 4) {
			setRandomTarget(5, 5, 10, true);
		}
		if ((tickCount >= 6) && (tickCount <= durationTicks)) {
			if (!isTargetDead(1)) {
				if (MathUtil.randomInt(2) == 0) {
					target.turn = MathUtil.randomInt(2);
					animTime = target.turn;
				}
			}
			if (tickCount % 3 == 0) {
				if (pulse) {
					float volume = Preferences.scaleFactor;
					Preferences.stopTimer();
				}
				// Aimed shots are taken one per volley from controller entries. Once the list is
				// used up, shots go to random offsets instead.
				if (enemy < state.size()) {
					SpriteData spriteData = (SpriteData) state.get(enemy);
					enemy++;
					if (spriteData != null) {
						Actor shotData = Actor.findActor((int) spriteData.typeId, spriteData.level);
						if (shotData != null) {
							int dx = shotData.posX - posX;
							int dy = shotData.posY - (target.height / 2) - posY;
							Tween shot = new Tween();
							int savedY = posY;
							// shift the launch height by a random amount for this shot only
							posY += MathUtil.randomInt(15);
							Tween s = fitInto(dx, dy, shot);
							// posY is restored right after fitInto so the random offset affects
							// only this shot's launch point, not the entity's position.
							posY = savedY;
							s.width = 1;
							s.arriveRadius = 0;
							if ((mode == 220) || (mode == 293)) {
								s.arriveRadius = 5;
							}
							// elapsed alternates 0/1 with enemy's parity and is copied to
							// each trail particle's frame.
							s.hits = enemy % 2;
							bullets.add(s);
						}
					}
				} else if (!GameState.lowEndMode) {
					// The index still advances after controller runs out, so the 0/1 alternation
					// of elapsed carries on for the fallback shots.
					enemy++;
					int dx = 140 * score + MathUtil.randomInt(20);
					int dy = MathUtil.randomInt(80);
					Tween shot = new Tween();
					int savedY = posY;
					posY += MathUtil.randomInt(15);
					Tween s = fitInto(dx, dy, shot);
					posY = savedY;
					s.width = 0;
					if ((mode == 220) || (mode == 293)) {
						s.arriveRadius = 5;
					}
					s.hits = enemy % 2;
					bullets.add(s);
				}
			}
		}
		// The pattern ends only when tickCount has reached durationTicks and every trail particle has expired,
		// so trails finish fading first.
		if (tickCount >= durationTicks && particles.size() == 0) {
			if (!isTargetDead(1)) {
				target.turn = 0;
			}
			finish();
		}
		for (int i = 0; i < particles.size(); i++) {
			Particle s = (Particle) particles.get(i);
			s.age++;
			if (s.age >= armPart.frameCount) {
				particles.remove(s);
				// Step back after removing, so the element that shifted into slot i is not
				// skipped.
				i--;
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Tween s = (Tween) bullets.get(i);
			s.advance();
			Particle p = new Particle(s.x, s.y);
			p.facing = s.hits;
			particles.add(p);
			// The impact effect fires only on the move where the shot reaches originY, and only
			// for shots aimed at a looked-up actor (originX 1).
			if ((s.age == s.height) && (s.width == 1)) {
				WorldScreen.addEffect((short) 35, 0, s.x, s.y, facing, chaseTarget);
				int variant = 7;
				if (mode == 293) {
					variant = 0;
				}
				WorldScreen.addEffect((short) 108, variant, s.x, s.y, facing, chaseTarget);
			}
			// A shot stays in the list for tolerance extra moves past originY. That is 5 in states
			// 220 and 293, otherwise 0.
			if (s.age >= (s.height + s.arriveRadius)) {
				bullets.remove(s);
				i--;
			}
		}
	}

	private void updateSummonedShotPairs() {
		if (tickCount == 4) {
			setRandomTarget(5, 5, 10, true);
		}
		if ((tickCount >= 6) && (tickCount <= durationTicks)) {
			if (!isTargetDead(1)) {
				if (MathUtil.randomInt(2) == 0) {
					target.turn = MathUtil.randomInt(2);
					animTime = target.turn;
				}
			}
			if (tickCount % 3 == 0) {
				if (pulse) {
					float volume = Preferences.scaleFactor;
					Preferences.stopTimer();
				}
				if (enemy < state.size()) {
					SpriteData spriteData = (SpriteData) state.get(enemy);
					enemy++;
					if (spriteData != null) {
						Actor shotData = Actor.findActor((int) spriteData.typeId, spriteData.level);
						if (shotData != null) {
							int dx = shotData.posX - posX;
							int dy = shotData.posY - (target.height / 2) - posY;
							Tween shot = new Tween();
							int savedY = posY;
							// shift the launch height by a random amount for this shot only
							posY += MathUtil.randomInt(15);
							Tween s = fitInto(dx, dy, shot);
							posY = savedY;
							s.width = 1;
							s.arriveRadius = 0;
							s.arriveRadius = 5;
							s.hits = enemy % 4;
							if (facing == 2) {
								s.kind = 2;
							} else {
								s.kind = 0;
							}
							bullets.add(s);
							// The mirrored shot uses -dx and the unshifted posY, because posY was
							// already restored. Its kind is the opposite of the first shot's, so
							// the pair faces in opposite directions.
							s = fitInto(-dx, dy, new Tween());
							s.width = 1;
							s.arriveRadius = 5;
							s.hits = enemy % 4;
							if (facing == 2) {
								s.kind = 0;
							} else {
								s.kind = 2;
							}
							bullets.add(s);
						}
					}
				} else if (!GameState.lowEndMode) {
					enemy++;
					int dx = 140 * score + MathUtil.randomInt(20);
					int dy = MathUtil.randomInt(80);
					Tween shot = new Tween();
					int savedY = posY;
					posY += MathUtil.randomInt(15);
					Tween s = fitInto(dx, dy, shot);
					posY = savedY;
					s.width = 0;
					s.arriveRadius = 5;
					s.hits = enemy % 4;
					if (facing == 2) {
						s.kind = 2;
					} else {
						s.kind = 0;
					}
					bullets.add(s);
					Tween pair = new Tween();
					pair.width = 0;
					pair.arriveRadius = 5;
					pair.hits = enemy % 4;
					s = fitInto(-dx, dy, pair);
					if (facing == 2) {
						s.kind = 0;
					} else {
						s.kind = 2;
					}
					bullets.add(s);
				}
			}
		}
		if (tickCount >= durationTicks && particles.size() == 0) {
			if (!isTargetDead(1)) {
				target.turn = 0;
			}
			finish();
		}
		for (int i = 0; i < particles.size(); i++) {
			Particle s = (Particle) particles.get(i);
			s.age++;
			if (s.age >= armPart.frameCount) {
				particles.remove(s);
				i--;
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Tween s = (Tween) bullets.get(i);
			s.advance();
			Particle p = new Particle(s.x, s.y);
			p.facing = s.hits;
			p.frame = s.kind;
			particles.add(p);
			if ((s.age == s.height) && (s.width == 1)) {
				WorldScreen.addEffect((short) 35, 0, s.x, s.y, facing, chaseTarget);
				WorldScreen.addEffect((short) 108, 0, s.x, s.y, facing, chaseTarget);
			}
			if (s.age >= (s.height + s.arriveRadius)) {
				bullets.remove(s);
				i--;
			}
		}
	}

	private void updateRowProjectiles() {
		if ((tickCount >= 3) && (pulse)) {
			float volume = Preferences.scaleFactor;
			Preferences.stopTimer();
		}
		Tween m;
		for (int i = 0; i < bullets.size(); i++) {
			// Bullet i starts moving only once tickCount > 3 + 4*i, so launches are staggered 4 ticks
			// apart: bullet 0 at tickCount 4, bullet 1 at tickCount 8, bullet 2 at tickCount 12.
			if (tickCount > (3 + (i << 2))) {
				m = (Tween) bullets.get(i);
				m.advance();
				if (((i == 0) & (m.age == m.height))) {
					WorldScreen.addEffect((short) 19, 0, m.targetX, m.targetY, facing, chaseTarget);
					WorldScreen.addEffect((short) 108, 8, m.targetX, m.targetY, facing, chaseTarget);
				}
				if (m.age >= (m.height + 15)) {
					bullets.removeAt(i);
					i--;
				}
			}
		}
		if (tickCount >= durationTicks && bullets.size() == 0) {
			WorldScreen.addEffect((short) 1, 0, offsetX, offsetY, facing, chaseTarget);
			finish();
		}
	}

	private void updateTripleProjectiles() {
		if ((tickCount >= 2) && (pulse)) {
			float volume = Preferences.scaleFactor;
			Preferences.stopTimer();
		}
		// This is recomputed every tick from the current posX. With score 1 the launch point
		// is 30 right of posX; with -1 it is 30 left.
		targetX = posX + (30 * score);
		int dx = targetX - posX;
		if (tickCount == 2) {
			bullets.add(fitIntoRect(dx, -8, new Tween(), targetX, posY, offsetX, offsetY));
			bullets.add(fitIntoRect(dx, 8, new Tween(), targetX, posY, offsetX, offsetY));
		}
		if (tickCount == 4) {
			bullets.add(fitIntoRect(dx, 0, new Tween(), targetX, posY, offsetX, offsetY));
		}
		Tween s;
		for (int i = 0; i < bullets.size(); i++) {
			s = (Tween) bullets.get(i);
			s.advance();
			// Only the current head of the list triggers the effect. After a removal the next
			// bullet becomes index 0.
			if (((i == 0) & (s.age == s.height))) {
				WorldScreen.addEffect((short) 123, 3, s.targetX, s.targetY, facing, chaseTarget);
				WorldScreen.addEffect((short) 108, 3, s.targetX, s.targetY, facing, chaseTarget);
			}
			if (s.age >= (s.height + 25)) {
				bullets.removeAt(i);
				i--;
			}
		}
		if (tickCount >= durationTicks && bullets.size() == 0) {
			WorldScreen.addEffect((short) 1, 0, offsetX, offsetY, facing, chaseTarget);
			finish();
		}
	}

	private void updateSpreadProjectiles() {
		if ((tickCount >= 2) && (pulse)) {
			float volume = Preferences.scaleFactor;
			Preferences.stopTimer();
		}
		targetX = posX + (30 * score);
		int dx = targetX - posX;
		if (tickCount == 2) {
			bullets.add(fitIntoRect(dx, -14, new Tween(), targetX, posY, offsetX, offsetY));
			bullets.add(fitIntoRect(dx, 14, new Tween(), targetX, posY, offsetX, offsetY));
		}
		if (tickCount == 4) {
			bullets.add(fitIntoRect(dx, -8, new Tween(), targetX, posY, offsetX, offsetY));
			bullets.add(fitIntoRect(dx, 8, new Tween(), targetX, posY, offsetX, offsetY));
		}
		if (tickCount == 6) {
			bullets.add(fitIntoRect(dx, 0, new Tween(), targetX, posY, offsetX, offsetY));
		}
		Tween s;
		for (int i = 0; i < bullets.size(); i++) {
			s = (Tween) bullets.get(i);
			s.advance();
			if (((i == 0) & (s.age == s.height))) {
				WorldScreen.addEffect((short) 19, 0, s.targetX, s.targetY, facing, chaseTarget);
				WorldScreen.addEffect((short) 108, 7, s.targetX, s.targetY, facing, chaseTarget);
			}
			if (s.age >= (s.height + 25)) {
				bullets.removeAt(i);
				i--;
			}
		}
		if (tickCount >= durationTicks && bullets.size() == 0) {
			WorldScreen.addEffect((short) 1, 0, offsetX, offsetY, facing, chaseTarget);
			finish();
		}
	}

	private void updateRainCascade() {
		if ((tickCount >= 4) && (pulse)) {
			float volume = Preferences.scaleFactor;
			Preferences.stopTimer();
		}
		if (tickCount == 5) {
			WorldScreen.addEffect((short) 19, 0, actor.posX, actor.posY - (actor.height / 2), facing, chaseTarget);
		}
		Particle s;
		Particle p;
		for (int i = 0; i < bullets.size(); i++) {
			// In this pattern, bullets holds Particles with velocities rather than Movers.
			s = (Particle) bullets.get(i);
			s.x += s.velX;
			s.y += s.velY;
			// Once a drop reaches y 40, drops at index burstIndex or beyond are discarded. Lower
			// ones are re-initialised and leave a short splash.
			if (s.y >= 40) {
				if (i >= matched) {
					bullets.removeAt(i);
					i--;
					// A discarded drop gets no splash.
					continue;
				}
				initParticle(s);
				p = new Particle();
				p.x = MathUtil.randomInt(40);
				p.y = MathUtil.randomInt(30);
				p.frame = 5;
				if (mode == 279) {
					p.frame = MathUtil.randomInt(10);
				}
				p.facing = 0;
				// The splash lasts 3 ticks, counted by frame below.
				p.lifetime = 3;
				particles.add(p);
			}
		}
		for (int i = 0; i < particles.size(); i++) {
			s = (Particle) particles.get(i);
			s.facing++;
			if (s.facing >= s.lifetime) {
				particles.removeAt(i);
				i--;
			}
		}
		if (tickCount >= durationTicks) {
			finish();
		}
	}

	private void updateSideSweep() {
		if (tickCount > 2) {
			for (int i = 0; i < bullets.size(); i++) {
				Tween m = (Tween) bullets.get(0);
				m.advance();
				if (tickCount == 4) {
					WorldScreen.addEffect((short) 35, 0, m.targetX, m.targetY, facing, chaseTarget);
					WorldScreen.addEffect((short) 108, 5, m.targetX, m.targetY, facing, chaseTarget);
				}
			}
		}
		if (tickCount >= durationTicks) {
			WorldScreen.addEffect((short) 1, 0, offsetX, offsetY, facing, chaseTarget);
			finish();
		}
	}

	private void updateScrollTeleportStrike() {
		if (tickCount == 1) {
			targetX = posX;
		}
		// The destination is taken at tickCount 15, so it follows actor's position at that moment
		// rather than at the start.
		if (tickCount == 15) {
			targetX = actor.posX + (40 * score);
		}
		if (tickCount == 6) {
			target.teleporting = true;
			WorldScreen.addEffect((short) 80, 0, target.posX, posY, facing, chaseTarget);
		}
		if (tickCount == 20) {
			target.posX = targetX;
			flipFacing();
			// Facing is stored after the flip so the teleported target keeps the new facing.
			target.savedFacing = facing;
			WorldScreen.addEffect((short) 80, 0, target.posX, posY, facing, chaseTarget);
			target.teleporting = false;
		}
		if (tickCount == 23) {
			WorldScreen.addEffect((short) 123, 2, actor.posX, posY, facing, chaseTarget);
		}
		if (tickCount >= durationTicks) {
			finish();
		}
	}

	private void addBullet(int px, int py) {
		Particle point = new Particle();
		point.x = px;
		point.y = py;
		bullets.add(point);
	}

	private void updateTeleportOrbitStrike() {
		if ((tickCount >= 2) && (tickCount <= 20)) {
			if (tickCount == 2) {
				addBullet(posX, posY);
			}
			if (tickCount == 6) {
				addBullet(actor.posX + (90 * score), posY - 60);
			}
			if (tickCount == 8) {
				addBullet(actor.posX - (90 * score), posY - 60);
			}
			if (tickCount == 12) {
				addBullet(actor.posX + (90 * score), posY + 60);
			}
			if (tickCount == 16) {
				addBullet(actor.posX - (90 * score), posY + 60);
			}
			if (tickCount == 20) {
				addBullet(actor.posX + (40 * score), posY);
			}
		}
		if ((tickCount >= 4) && (tickCount <= 25) && ((tickCount - 4) % 4 == 0)) {
			// Waypoints are read back in the order they were added. At tickCount 8 the add at line 428
			// runs first, so index (8-4)/4 = 1 is still the age-6 point. tickCount 4, 8, …, 24 read
			// indices 0 to 5. This assumes the list was empty at tickCount 2.
			Particle point = (Particle) bullets.get((tickCount - 4) / 4);
			target.teleporting = true;
			WorldScreen.addEffect((short) 80, 0, point.x, point.y, facing, chaseTarget);
		}
		// The last teleport lands on the same x as the age-20 waypoint, provided actor has not
		// moved since.
		if (tickCount == 25) {
			target.posX = actor.posX + (40 * score);
			flipFacing();
			target.savedFacing = facing;
			target.teleporting = false;
			WorldScreen.addEffect((short) 80, 0, target.posX, posY, facing, chaseTarget);
		}
		if (tickCount == 23) {
			WorldScreen.addEffect((short) 123, 2, actor.posX, posY, facing, chaseTarget);
		}
		if (tickCount >= durationTicks) {
			finish();
		}
	}

	private void updateTargetTrackingBurst() {
		// Nothing happens while actor is missing or has no height. The pattern still ends at
		// durationTicks.
		if ((actor != null) && (actor.height > 0)) {
			if ((tickCount == 1) && (pulse)) {
				float volume = Preferences.scaleFactor;
				Preferences.stopTimer();
			}
			if (tickCount % 4 == 0) {
				if (mode == 14) {
					applyAction(0, actor);
				}
				if (!isTargetDead(2)) {
					WorldScreen.addEffect((short) 1, 0, actor.posX + MathUtil.randomInt(15), actor.posY
							- MathUtil.randomRange(0, (actor.height / 4) * 3), facing, chaseTarget);
					WorldScreen.addEffect((short) 93, 2, actor.posX + MathUtil.randomInt(15), actor.posY
							- MathUtil.randomRange(0, (actor.height / 4) * 3), facing, chaseTarget);
				}
				if (mode == 44) {
					applyAction(1, actor);
					if (!isTargetDead(2)) {
						WorldScreen.addEffect((short) 1, 0, actor.posX + MathUtil.randomInt(15), actor.posY
								- MathUtil.randomRange(0, (actor.height / 4) * 3), facing, chaseTarget);
					}
					int dx = 25;
					if (facing == 0) {
						dx = -25;
					}
					if (!isTargetDead(1)) {
						WorldScreen.addEffect((short) 35, 0, target.posX + dx, target.posY - target.lift
								- ((target.height / 3) << 1) + 10, facing, chaseTarget);
					}
				}
			}
		}
		if (tickCount >= durationTicks) {
			finish();
		}
	}

	private void updateVolleySummon() {
		if (((tickCount == 4) || (tickCount == 10)) && !isTargetDead(1)) {
			WorldScreen.addEffectToward((short) 30, 0, target.posX, target.posY - (target.height / 2), 200, facing, chaseTarget);
		}
		if ((tickCount > 0) && (tickCount <= 4) && !isTargetDead(1)) {
			// Lift rises 14 per tick from tickCount 1 to 4 (14 to 56) and holds at 56 through tickCount 13.
			// From tickCount 14 to 17 it falls back as 42, 28, 14, 0.
			target.lift = tickCount * 14;
		}
		if ((tickCount >= 5) && (tickCount <= 13) && !isTargetDead(1)) {
			target.lift = 56;
		}
		if ((tickCount >= 14) && (tickCount <= 17) && !isTargetDead(1)) {
			target.lift = (17 - tickCount) * 14;
		}
		if ((tickCount == 5) || (tickCount == 11)) {
			if (pulse) {
				float volume = Preferences.scaleFactor;
				Preferences.stopTimer();
			}
			int dx = 20;
			// The horizontal offset is mirrored when facing is 0.
			if (facing == 0) {
				dx = -20;
			}
			if (!isTargetDead(1)) {
				WorldScreen.addEffect((short) 16, 0, posX, target.posY - (target.height / 2) - 10 - target.lift, facing,
						chaseTarget);
				WorldScreen.addEffect((short) 16, 1, posX + dx, target.posY - (target.height / 2) - 10 - target.lift,
						facing, chaseTarget);
			}
		}
		if (!isTargetDead(3) && ((tickCount == 6) || (tickCount == 12))) {
			setRandomTarget(5, 5, 10, true);
			int roll = 0;
			// roll is 2 when the target stands left of actor, otherwise 0.
			if (target.posX < actor.posX) {
				roll = 2;
			}
			int dx = 18;
			if (facing == 0) {
				dx = -18;
			}
			WorldScreen.addEffectBetween((short) 27, 2, target.posX + dx, target.posY - target.lift - (target.height / 2),
					actor.hitX, actor.hitY, (byte) roll, chaseTarget);
		}
		if (tickCount >= durationTicks && (bullets.size() == 0)) {
			if (!isTargetDead(1)) {
				// Lift is cleared on exit so the target is not left raised.
				target.lift = 0;
			}
			WorldScreen.addEffect((short) 1, 0, offsetX, offsetY, facing, chaseTarget);
			finish();
		}
	}

	private void updateSingleTelegraphedSummon() {
		if ((tickCount == 1) && !isTargetDead(1)) {
			WorldScreen.addEffectToward((short) 30, 0, target.posX, target.posY - (target.height / 2), 300, facing, chaseTarget);
		}
		if (tickCount == 11) {
			if (pulse) {
				float volume = Preferences.scaleFactor;
				Preferences.stopTimer();
			}
			int dx = 20;
			if (facing == 0) {
				dx = -20;
			}
			if (!isTargetDead(1)) {
				WorldScreen.addEffect((short) 16, 0, posX, target.posY - (target.height / 2) - 10, facing, chaseTarget);
				WorldScreen.addEffect((short) 16, 1, posX + dx, target.posY - (target.height / 2) - 10, facing, chaseTarget);
			}
		}
		if (!isTargetDead(3) && (tickCount == 12)) {
			int roll = 0;
			if (target.posX < actor.posX) {
				roll = 2;
			}
			int dx = 18;
			if (facing == 0) {
				dx = -18;
			}
			WorldScreen.addEffectBetween((short) 27, 0, target.posX + dx, target.posY - target.lift - (target.height / 2),
					actor.hitX, actor.hitY, (byte) roll, chaseTarget);
		}
		if (tickCount >= durationTicks && (bullets.size() == 0)) {
			WorldScreen.addEffect((short) 1, 0, offsetX, offsetY, facing, chaseTarget);
			finish();
		}
	}

	private void updateDoorBeamBurst() {
		if ((tickCount == 7) && !isTargetDead(1)) {
			WorldScreen.addEffectToward((short) 30, 0, target.posX, target.posY - target.height, 250, facing, chaseTarget);
		}
		if ((tickCount == 4) || (tickCount == 16)) {
			if (pulse) {
				float volume = Preferences.scaleFactor;
				Preferences.stopTimer();
			}
			if (!isTargetDead(1)) {
				int dx = 20;
				if (facing == 0) {
					dx = -20;
				}
				if (!isTargetDead(1)) {
					WorldScreen.addEffect((short) 16, 0, posX, target.posY - (target.height / 2) - 10, facing, chaseTarget);
					WorldScreen.addEffect((short) 16, 1, posX + dx, target.posY - (target.height / 2) - 10, facing, chaseTarget);
				}
			}
		}
		if (!isTargetDead(3) && ((tickCount == 5) || (tickCount == 17))) {
			int roll = 0;
			if (target.posX < actor.posX) {
				roll = 2;
			}
			int dx = 18;
			if (facing == 0) {
				dx = -18;
			}
			WorldScreen.addEffectBetween((short) 27, 1, target.posX + dx, target.posY - target.lift - (target.height / 2),
					actor.hitX, actor.hitY, (byte) roll, chaseTarget);
		}
		if (tickCount >= durationTicks && (bullets.size() == 0)) {
			WorldScreen.addEffect((short) 1, 0, offsetX, offsetY, facing, chaseTarget);
			finish();
		}
	}

	private void updateRetreatCombo() {
		if (tickCount == 5) {
			if (pulse) {
				float volume = Preferences.scaleFactor;
				Preferences.stopTimer();
			}
			int dx = 20;
			if (facing == 0) {
				dx = -20;
			}
			applyAction(0, actor);
			if (!isTargetDead(2)) {
				WorldScreen.addEffect((short) 10, 0, actor.posX, actor.posY - (actor.height / 2), facing, chaseTarget);
				WorldScreen.addEffect((short) 93, 0, actor.posX, actor.posY - (actor.height / 2), facing, chaseTarget);
			}
			if (!isTargetDead(1)) {
				WorldScreen.addEffect((short) 16, 1, posX + dx, target.posY - (target.height / 2) - 10 + 5, facing, chaseTarget);
			}
		}
		if (tickCount == 10) {
			if (pulse) {
				float volume = Preferences.scaleFactor;
				Preferences.stopTimer();
			}
			int dx = 30;
			if (facing == 0) {
				dx = -30;
			}
			applyAction(0, actor);
			if (!isTargetDead(2)) {
				WorldScreen.addEffect((short) 10, 0, actor.posX, actor.posY - (actor.height / 2), facing, chaseTarget);
				WorldScreen.addEffect((short) 93, 0, actor.posX, actor.posY - (actor.height / 2), facing, chaseTarget);
			}
			if (!isTargetDead(1)) {
				WorldScreen.addEffect((short) 16, 2, posX + dx, target.posY - (target.height / 2) + 5, facing, chaseTarget);
			}
		}
		if (tickCount == 15) {
			if (pulse) {
				float volume = Preferences.scaleFactor;
				Preferences.stopTimer();
			}
			int dx = 20;
			if (facing == 0) {
				dx = -20;
			}
			// The third hit uses attack type 1; the two earlier ones use type 0.
			applyAction(1, actor);
			if (!isTargetDead(2)) {
				WorldScreen.addEffect((short) 19, 0, actor.posX, actor.posY - (actor.height / 2), facing, chaseTarget);
				WorldScreen.addEffect((short) 93, 0, actor.posX, actor.posY - (actor.height / 2), facing, chaseTarget);
			}
			if (!isTargetDead(1)) {
				WorldScreen.addEffect((short) 16, 1, posX + dx, target.posY - (target.height / 2) - 10 + 5, facing, chaseTarget);
			}
		}
		if (tickCount >= durationTicks) {
			finish();
		}
	}

    /**
     * Melee dash. The target dashes for frames 0 to 6 and lands one hit on frame 7.
     */
    private void updateEntrance() {
        // There is no return after onReset here, so the dash and hit steps below still run in the
        // frame that ends the move.
        if (tickCount >= durationTicks || isTargetDead(1)) {
            finish();
            if (target == WorldScreen.session) {
                WorldScreen.setPaused(false);
            }
        }

        // dash forward during the first frames
        if (tickCount < 7) {
            // Facing 0 means moving toward negative X. The dash runs at three times the target's
            // speed.
            if (facing == 0) {
                target.velX = -target.speed * 3;
            } else {
                target.velX = target.speed * 3;
            }
        } else {
            target.velX = 0;
        }

        if (tickCount == 7) {
            applyAction(1, actor);
            // The effect is placed 20 px in front of the target on its facing side.
            int i = 20;
            if (facing == 0) {
                i = -20;
            }

            // The Y spread covers the top three quarters of actor, computed with integer
            // division first. For height 50 that is 50 / 4 * 3 = 36, not 37.
            WorldScreen.addEffect((short) 1, 0, actor.posX + MathUtil.randomInt(15), actor.posY - MathUtil.randomRange(0, actor.height / 4 * 3), facing, chaseTarget);
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }

            WorldScreen.addEffect((short) 93, 0, actor.posX + MathUtil.randomInt(15), actor.posY - MathUtil.randomRange(0, actor.height / 4 * 3), facing, chaseTarget);
            WorldScreen.addEffect((short) 0, 0, target.posX + i, target.posY - target.height / 2 + 2, facing, chaseTarget);
        }

    }

    private void updateThrow2() {
        // This one returns after reset, so no velocity or trail is set on the ending frame.
        if (tickCount >= durationTicks || isTargetDead(1)) {
            finish();
            if (target == WorldScreen.session) {
                WorldScreen.setPaused(false);
            }
            return;
        }

        if (tickCount < 6) {
            if (facing == 0) {
                target.velX = -target.speed * 3;
            } else {
                target.velX = target.speed * 3;
            }

            // leave a trail behind the dashing target
            if (tickCount % 2 == 1) {
                Particle trail = new Particle(target.posX - target.velX / 2, target.posY);
                bullets.add(trail);
            }
        } else {
            target.velX = 0;
        }

        for (int i = 0; i < bullets.size(); ++i) {
            Particle particle = (Particle) bullets.get(i);
            ++particle.age;
            // A trail particle lives until its timer reaches 6. Stepping i back after a removal
            // keeps the loop from skipping the next entry.
            if (particle.age / 2 >= 3) {
                bullets.remove(particle);
                --i;
            }
        }

        if (tickCount == 6) {
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }

            applyAction(2, actor);
            int i = 20;
            if (facing == 0) {
                i = -20;
            }

            WorldScreen.addEffect((short) 8, 0, actor.posX, actor.posY - target.height / 2, facing, chaseTarget);
            WorldScreen.addEffect((short) 0, 0, target.posX + i, target.posY - target.height / 2 + 2, facing, chaseTarget);
        }

    }

    private void updateBarrage2() {
        if (!isTargetDead(1)) {
            if (target.heading == 0) {
                posX = targetX - 20;
            } else {
                posX = targetX + 20;
            }
        }

        Tween mover;
        // Spawns fall on every third frame up to durationTicks. States 55 and 31 start at tickCount 6 (6, 9, 12
        // and so on). Other states start at tickCount 12.
        if (tickCount > 5 && (mode == 55 || mode == 31 || tickCount >= 10) && tickCount % 3 == 0 && tickCount <= durationTicks) {
            if (enemy < state.size()) {
                SpriteData spawnData = (SpriteData) state.get(enemy);
                // The index advances even when the entry is null or create fails, so each frame
                // uses up exactly one controller entry.
                ++enemy;
                Actor actor;
                if (spawnData != null && (actor = Actor.findActor((int) spawnData.typeId, spawnData.level)) != null) {
                    int i = actor.height / 2;
                    // These states aim 20 px above the actor's head. Others aim at mid-body.
                    if (mode == 56 || mode == 191 || mode == 223) {
                        i = actor.height + 20;
                    }

                    mover = this.fitInto(actor.posX - posX, actor.posY - i - posY, new Tween());
                    mover.parent = actor;
                    bullets.add(mover);
                }
            } else if (mode == 223 && !GameState.lowEndMode) {
                mover = this.fitInto(MathUtil.randomInt(100), -50 + MathUtil.randomInt(60), new Tween());
                bullets.add(mover);
            }
        }

        for (int i = 0; i < bullets.size(); ++i) {
            mover = (Tween) bullets.get(i);
            mover.advance();
            // A shot lands once moves reaches originY.
            if (mover.age >= mover.height) {
                if (pulse) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                if (mode == 31) {
                    WorldScreen.addEffect((short) 38, 0, mover.x, mover.y, facing, chaseTarget);
                } else if (mode == 55) {
                    WorldScreen.addEffect((short) 41, 0, mover.x, mover.y, facing, chaseTarget);
                } else if (mode == 56 || mode == 191 || mode == 191 || mode == 223) {
                    if (pulse) {
                        float volume = Preferences.scaleFactor;
                        Preferences.stopTimer();
                    }

                    setRandomTarget(5, 5, 10, true);
                    int effectVariant = 0;
                    if (mode == 191) {
                        effectVariant = 1;
                    } else if (mode == 223) {
                        effectVariant = 2;
                    }

                    // A shot without an anchor plays at its own position. An anchored shot plays
                    // above the anchor's head, using the anchor's mirroring and layer.
                    if (mover.parent == null) {
                        WorldScreen.addEffect((short) 39, effectVariant, mover.x, mover.y, facing, chaseTarget);
                    } else {
                        WorldScreen.addEffectBetween((short) 39, effectVariant, mover.parent.posX, mover.parent.posY - mover.parent.height - 20, mover.parent.hitX, mover.parent.hitY, (byte) 0, chaseTarget);
                    }
                }

                WorldScreen.addEffect((short) 93, 1, mover.x, mover.y, facing, chaseTarget);
                bullets.remove(mover);
                --i;
            }
        }

        // The move ends only after durationTicks has passed and every shot in flight has landed.
        if (tickCount > durationTicks && bullets.size() == 0) {
            finish();
        }

    }

    private void updateRingBurst() {
        Actor actor;
        if (!isTargetDead(1)) {
            if (target.heading == 0) {
                posX = targetX - 20;
            } else {
                posX = targetX + 20;
            }
        }

        // One centre shot with no anchor. When it lands it uses effect variant 3, while the
        // anchored ring shots use variant 2.
        if (tickCount == 10) {
            Tween mover = this.fitInto(0, -(target.height + 50), new Tween());
            bullets.add(mover);
        }

        // place one projectile per frame along an ellipse above the target
        if (tickCount >= 10 && tickCount <= 19) {
            int i = target.height + 50;
            int ringX = 100 * MathUtil.cos((tickCount - 10) * 360 / 10) / 1000;
            int ringY = -i + 30 * MathUtil.sin((tickCount - 10) * 360 / 10) / 1000;
            Tween shot = this.fitIntoRect(ringX, ringY, new Tween(), posX, posY, ringX - posX, ringY - posY);
            shot.parent = target;
            bullets.add(shot);
        }

        for (int i = 0; i < bullets.size(); ++i) {
            Tween shot = (Tween) bullets.get(i);
            shot.advance();
            if (shot.age >= shot.height) {
                if (pulse) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                if (pulse) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                setRandomTarget(5, 5, 10, true);
                int effectVariant = 2;
                if (shot.parent == null) {
                    effectVariant = 3;
                }

                WorldScreen.addEffect((short) 39, effectVariant, shot.x, shot.y, facing, chaseTarget);
                WorldScreen.addEffect((short) 93, 1, shot.x, shot.y, facing, chaseTarget);
                bullets.remove(shot);
                --i;
            }
        }

        // After the last shot lands, every controller entry gets the finishing effects, and then
        // the move resets.
        if (tickCount > durationTicks && bullets.size() == 0) {
            for (int i = 0; i < state.size(); ++i) {
                SpriteData data = (SpriteData) state.get(i);
                if (data != null && (actor = Actor.findActor((int) data.typeId, data.level)) != null) {
                    WorldScreen.addEffect((short) 42, 0, actor.posX, actor.posY - actor.height / 2, facing, actor);
                    WorldScreen.addEffect((short) 41, 0, actor.posX, actor.posY - actor.height / 2, facing, actor);
                    WorldScreen.addEffect((short) 8, 0, actor.posX, actor.posY - actor.height / 2, facing, actor);
                    WorldScreen.addEffect((short) 108, 8, actor.posX, actor.posY - actor.height / 2, facing, actor);
                }
            }

            finish();
        }

    }

    private void updateDoubleRing() {
        Actor actor;
        if (!isTargetDead(1)) {
            if (target.heading == 0) {
                posX = targetX - 20;
            } else {
                posX = targetX + 20;
            }
        }

        if (tickCount == 10) {
            Tween mover = this.fitInto(0, -(target.height + 50), new Tween());
            bullets.add(mover);
        }

        // an inner and an outer ring of projectiles above the target
        if (tickCount >= 10 && tickCount <= 19) {
            int i = target.height + 25;
            int ringX = 100 * MathUtil.cos((tickCount - 10) * 360 / 10) / 1000;
            int ringY = -i + 30 * MathUtil.sin((tickCount - 10) * 360 / 10) / 1000;
            Tween inner = this.fitIntoRect(ringX, ringY, new Tween(), posX, posY, ringX - posX, ringY - posY);
            inner.parent = target;
            // elapsed tags the ring. 0 (inner) plays effect 39 on landing and 1 (outer) plays
            // effect 185.
            inner.hits = 0;
            bullets.add(inner);
            i += 25;
            ringX = 150 * MathUtil.cos((tickCount - 10) * 360 / 10) / 1000;
            ringY = -i + 30 * MathUtil.sin((tickCount - 10) * 360 / 10) / 1000;
            Tween outer = this.fitIntoRect(ringX, ringY, new Tween(), posX, posY, ringX - posX, ringY - posY);
            outer.hits = 1;
            outer.parent = target;
            bullets.add(outer);
        }

        for (int i = 0; i < bullets.size(); ++i) {
            Tween shot = (Tween) bullets.get(i);
            shot.advance();
            if (shot.age >= shot.height) {
                if (pulse) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                if (pulse) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                setRandomTarget(5, 5, 10, true);
                int effectVariant = 2;
                if (shot.parent == null) {
                    effectVariant = 3;
                }

                if (shot.hits == 0) {
                    WorldScreen.addEffect((short) 39, effectVariant, shot.x, shot.y, facing, chaseTarget);
                } else {
                    WorldScreen.addEffect((short) 185, effectVariant, shot.x, shot.y, facing, chaseTarget);
                }

                WorldScreen.addEffect((short) 93, 1, shot.x, shot.y, facing, chaseTarget);
                bullets.remove(shot);
                --i;
            }
        }

        // Same finish as updateRingBurst: every controller entry gets the finishing effects, then
        // the move resets.
        if (tickCount > durationTicks && bullets.size() == 0) {
            for (int i = 0; i < state.size(); ++i) {
                SpriteData data = (SpriteData) state.get(i);
                if (data != null && (actor = Actor.findActor((int) data.typeId, data.level)) != null) {
                    WorldScreen.addEffect((short) 42, 0, actor.posX, actor.posY - actor.height / 2, facing, actor);
                    WorldScreen.addEffect((short) 41, 0, actor.posX, actor.posY - actor.height / 2, facing, actor);
                    WorldScreen.addEffect((short) 8, 0, actor.posX, actor.posY - actor.height / 2, facing, actor);
                    WorldScreen.addEffect((short) 108, 8, actor.posX, actor.posY - actor.height / 2, facing, actor);
                }
            }

            finish();
        }

    }

    private void updateChargeWarning() {
        if (tickCount == 8 && pulse) {
            float volume = Preferences.scaleFactor;
            Preferences.stopTimer();
        }

        if (tickCount >= durationTicks) {
            finish();
        } else if (tickCount > 4 && tickCount % 5 == 0 && !isTargetDead(2)) {
            if (mode == 16) {
                applyAction(0, actor);
                WorldScreen.addEffect((short) 3, 0, actor.posX + MathUtil.randomInt(15), actor.posY - MathUtil.randomRange(0, actor.height / 4 * 3), facing, chaseTarget);
            } else if (mode == 51) {
                applyAction(1, actor);
                WorldScreen.addEffect((short) 1, 0, actor.posX + MathUtil.randomInt(15), actor.posY - MathUtil.randomRange(0, actor.height / 4 * 3), facing, chaseTarget);
            }

            WorldScreen.addEffect((short) 93, 1, actor.posX + MathUtil.randomInt(15), actor.posY - MathUtil.randomRange(0, actor.height / 4 * 3), facing, chaseTarget);
        }
    }

    private void updateMove() {
        if (tickCount < durationTicks && !isTargetDead(1)) {
            target.velX = velX;
            target.velY = velY;
            // stop before walking into a blocked tile
            if (Config3.isBlocked(GameState.map.tileAt(target.posX + target.velX, target.posY + target.velY))) {
                target.velX = 0;
                target.velY = 0;
            }
        } else {
            if (!isTargetDead(1)) {
                target.velX = 0;
                target.velY = 0;
                target.guarding = false;
                if (target.worldScreen != null) {
                    target.worldScreen.setViewMode((byte) 0);
                }
            }

            // The closing effect is placed 30 px in front of the target on its facing side.
            int i = 30;
            if (facing == 0) {
                i = -30;
            }

            if (!isTargetDead(1)) {
                if (pulse) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                if (mode == 29) {
                    applyAction(2, actor);
                    WorldScreen.addEffect((short) 26, 0, actor.posX, actor.posY, facing, chaseTarget);
                } else {
                    WorldScreen.addEffect((short) 19, 0, target.posX + i, target.posY - target.height / 2, facing, chaseTarget);
                    applyAction(1, actor);
                }

                WorldScreen.addEffect((short) 93, 0, target.posX + i, target.posY - target.height / 2, facing, chaseTarget);
            }

            finish();
        }

    }

    private void updateSpread() {
        // The reset check comes first, but shots already in flight still advance this frame.
        if (tickCount >= durationTicks && bullets.size() == 0) {
            finish();
        }

        if (tickCount == 0 || tickCount == 3) {
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
        }

        Tween shot;
        for (int i = 0; i < bullets.size(); ++i) {
            shot = (Tween) bullets.get(i);
            shot.advance();
            if (shot.age >= shot.height) {
                if (pulse) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                // Impacts play at offsetX and offsetY, not at the shot's own position.
                if (shot.hits == 0) {
                    WorldScreen.addEffect((short) 1, 0, offsetX + MathUtil.randomInt(20), offsetY + MathUtil.randomInt(20), facing, chaseTarget);
                    WorldScreen.addEffect((short) 35, 0, offsetX, offsetY, facing, chaseTarget);
                } else if (shot.hits == 1) {
                    WorldScreen.addEffect((short) 1, 0, offsetX + MathUtil.randomInt(20), offsetY + MathUtil.randomInt(20), facing, chaseTarget);
                    WorldScreen.addEffect((short) 35, 0, offsetX, offsetY, facing, chaseTarget);
                }

                bullets.remove(shot);
                --i;
            }
        }

        // A single shot from posX/posY to offsetX/offsetY, tagged elapsed 1.
        if (tickCount == 3) {
            shot = this.fitInto(offsetX - posX, offsetY - posY, new Tween());
            shot.hits = 1;
            WorldScreen.addEffect((short) 1, 0, posX, posY, facing, chaseTarget);
            bullets.add(shot);
        }

    }

    private void updateHomingShots() {
        // The move ends when the target dies, or after durationTicks once all shots have landed.
        if (tickCount >= durationTicks && bullets.size() == 0 || isTargetDead(1)) {
            finish();
        }

        if (tickCount == 0 || tickCount == 3 || tickCount == 10 || tickCount == 13 || tickCount == 20 || tickCount == 23) {
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
        }

        int i;
        Tween shot;
        for (i = 0; i < bullets.size(); ++i) {
            shot = (Tween) bullets.get(i);
            shot.advance();
            if (shot.age >= shot.height) {
                setRandomTarget(5, 5, 10, true);

                if (shot.hits == 0) {
                    WorldScreen.addEffect((short) 1, 0, shot.targetX + MathUtil.randomInt(20), shot.targetY + MathUtil.randomInt(20), facing, chaseTarget);
                    WorldScreen.addEffect((short) 35, 0, shot.targetX, shot.targetY, facing, chaseTarget);
                } else if (shot.hits == 1) {
                    WorldScreen.addEffect((short) 1, 0, shot.targetX + MathUtil.randomInt(20), shot.targetY + MathUtil.randomInt(20), facing, chaseTarget);
                    WorldScreen.addEffect((short) 35, 0, shot.targetX, shot.targetY, facing, chaseTarget);
                }

                bullets.remove(shot);
                --i;
            }
        }

        // The target guards on frames 5 to 9 and again on frames 15 to 19.
        if (tickCount == 5 || tickCount == 15) {
            target.guarding = true;
        }

        // jump away, then return to the saved position at frame 17
        if (tickCount == 7) {
            // The jump always shifts toward negative X by score * 10, whatever the facing. For
            // example, score 3 gives 30 px. It shifts down by randomRange(1, 2) * 20.
            target.posX -= score * 10;
            target.posY += MathUtil.randomRange(1, 2) * 20;
            // The muzzle is reset to 6 px above mid-body and 30 px in front of the new spot, so
            // shots come from where the target now stands.
            posY = target.posY - target.height / 2;
            posX = target.posX;
            posY -= 6;
            if (facing == 0) {
                posX -= 30;
            } else {
                posX += 30;
            }
        }

        if (tickCount == 9 || tickCount == 19) {
            target.guarding = false;
        }

        // The target returns to frame0/holdTicks and the muzzle follows.
        if (tickCount == 17) {
            target.posX = frame0;
            target.posY = holdTicks;
            posY = target.posY - target.height / 2;
            posX = target.posX;
            posY -= 6;
            if (facing == 0) {
                posX -= 30;
            } else {
                posX += 30;
            }
        }

        // Shots fire on frames 3, 10, 13, 20 and 23. Each flies from 30 px in front of the target's
        // mid-body to actor's mid-body.
        if ((tickCount == 3 || tickCount == 10 || tickCount == 13 || tickCount == 20 || tickCount == 23) && !isTargetDead(3)) {
            i = 30;
            if (facing == 0) {
                i = -30;
            }

            shot = this.fitIntoRect(actor.posX - (target.posX + i), actor.posY - actor.height / 2 - (target.posY - target.height / 2), new Tween(), target.posX + i, target.posY - target.height / 2, actor.posX, actor.posY - actor.height / 2);
            shot.hits = 1;
            WorldScreen.addEffect((short) 1, 0, posX, posY, facing, chaseTarget);
            bullets.add(shot);
        }

    }

    private void updateHomingVariant() {
        if (tickCount >= durationTicks && bullets.size() == 0 || isTargetDead(1)) {
            finish();
        }

        if (tickCount == 0 || tickCount == 3 || tickCount == 10 || tickCount == 13) {
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
        }

        int i;
        Tween shot;
        for (i = 0; i < bullets.size(); ++i) {
            shot = (Tween) bullets.get(i);
            shot.advance();
            if (shot.age >= shot.height) {
                setRandomTarget(5, 5, 10, true);
                if (mode == 192) {
                    WorldScreen.addEffect((short) 25, 4, shot.targetX + MathUtil.randomInt(20), shot.targetY + MathUtil.randomInt(20), facing, chaseTarget);
                    WorldScreen.addEffect((short) 108, 7, shot.targetX, shot.targetY, facing, chaseTarget);
                } else {
                    WorldScreen.addEffect((short) 1, 0, shot.targetX + MathUtil.randomInt(20), shot.targetY + MathUtil.randomInt(20), facing, chaseTarget);
                    if (shot.hits == 2) {
                        WorldScreen.addEffect((short) 108, 5, shot.targetX, shot.targetY, facing, chaseTarget);
                    }
                }

                WorldScreen.addEffect((short) 35, 0, shot.targetX, shot.targetY, facing, chaseTarget);
                bullets.remove(shot);
                --i;
            }
        }

        // Here guarding covers frames 5 to 8 and 14. Guarding ends and the target returns in the
        // same frame, 15.
        if (tickCount == 5 || tickCount == 14) {
            target.guarding = true;
        }

        if (tickCount == 7) {
            // Same jump as in updateHomingShots.
            target.posX -= score * 10;
            target.posY += MathUtil.randomRange(1, 2) * 20;
            posY = target.posY - target.height / 2;
            posX = target.posX;
            posY -= 6;
            if (facing == 0) {
                posX -= 30;
            } else {
                posX += 30;
            }
        }

        if (tickCount == 15) {
            target.posX = frame0;
            target.posY = holdTicks;
            posY = target.posY - target.height / 2;
            posX = target.posX;
            posY -= 6;
            if (facing == 0) {
                posX -= 30;
            } else {
                posX += 30;
            }
        }

        if (tickCount == 9 || tickCount == 15) {
            target.guarding = false;
        }

        if ((tickCount == 3 || tickCount == 10 || tickCount == 13) && !isTargetDead(3)) {
            i = 30;
            if (facing == 0) {
                i = -30;
            }

            shot = this.fitIntoRect(actor.posX - (target.posX + i), actor.posY - actor.height / 2 - (target.posY - target.height / 2), new Tween(), target.posX + i, target.posY - target.height / 2, actor.posX, actor.posY - actor.height / 2);
            shot.hits = 1;
            // The frame-10 shot is tagged 2. Outside state 192 it adds effect 108 variant 5 when
            // it lands.
            if (tickCount == 10) {
                shot.hits = 2;
            }

            WorldScreen.addEffect((short) 1, 0, posX, posY, facing, chaseTarget);
            bullets.add(shot);
        }

    }

    private void updateWaveTrail() {
        // On reset the guard flag is cleared here too, but only if a target is still set.
        if (tickCount >= durationTicks && bullets.size() == 0 || isTargetDead(1)) {
            if (target != null) {
                target.guarding = false;
            }

            finish();
        }

        if (tickCount == 2 || tickCount == 6 || tickCount == 10 || tickCount == 14) {
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
        }

        int i;
        Tween shot;
        for (i = 0; i < bullets.size(); ++i) {
            shot = (Tween) bullets.get(i);
            shot.advance();
            if (shot.age >= shot.height) {
                setRandomTarget(5, 5, 10, true);
                int effectVariant = 4;
                if (shot.hits == 2) {
                    effectVariant = 3;
                }

                WorldScreen.addEffect((short) 25, effectVariant, shot.targetX + MathUtil.randomInt(20), shot.targetY + MathUtil.randomInt(20), facing, chaseTarget);
                WorldScreen.addEffect((short) 108, 7, shot.targetX, shot.targetY, facing, chaseTarget);
                WorldScreen.addEffect((short) 35, 0, shot.targetX, shot.targetY, facing, chaseTarget);
                bullets.remove(shot);
                --i;
            }
        }

        // The target guards from frame 2 until frame 15.
        if (tickCount == 2) {
            target.guarding = true;
        } else if (tickCount == 15) {
            target.guarding = false;
        }

        // every other frame fires from the next entry of the offset table
        if (tickCount > 3 && tickCount % 2 == 0 && !isTargetDead(3) && (tickCount - 2) / 2 < trailPoints.length) {
            i = 25;
            int row;
            // row = (tickCount - 2) / 2. The first shot is at tickCount 4, which gives row 1, and tickCount 6 gives
            // row 2, so row 0 is never read. Past the end of trailPoints no shot is fired, and the
            // state 301 step below still runs.
            if ((row = (tickCount - 2) / 2) >= trailPoints.length) {
                return;
            }

            if (facing == 0) {
                i = -25;
            }

            shot = this.fitIntoRect(actor.posX - (target.posX + trailPoints[row][0] + i), actor.posY - actor.height / 2 - (target.posY - target.height / 2 + trailPoints[row][1]), new Tween(), target.posX + trailPoints[row][0] + i, target.posY - target.height / 2 + trailPoints[row][1], actor.posX, actor.posY - actor.height / 2);
            shot.hits = 1;
            // Shots fired on frames 8 and 14 are tagged 2 and land with effect 25 variant 3
            // instead of 4.
            if (tickCount == 8 || tickCount == 14) {
                shot.hits = 2;
            }

            WorldScreen.addEffect((short) 1, 0, target.posX + trailPoints[row][0] + i, target.posY - target.height / 2 + trailPoints[row][1] - 10, facing, chaseTarget);
            bullets.add(shot);
        }

        if (mode == 301) {
            for (i = 0; i < particles.size(); ++i) {
                // Particle i starts moving only once tickCount passes 4 * i, for example at tickCount 13 for i
                // = 3. This staggers the trail.
                if (tickCount > i << 2) {
                    shot = (Tween) particles.get(i);
                    shot.advance();
                }
            }
        }

    }

    // Volley: fires a projectile from each offset slot every other tick and bursts it on arrival.
    private void fireProjectiles() {
        // && binds tighter than ||, so the volley ends either when time is up and every projectile
        // has landed, or at once when isTargetDead(1) holds. There is no return after finish,
        // so the rest of this tick still runs.
        if (tickCount >= durationTicks && bullets.size() == 0 || isTargetDead(1)) {
            if (target != null) {
                target.guarding = false;
            }
            finish();
        }
        // The volley sound plays on ticks 2, 6, 10 and 14 only.
        if ((tickCount == 2 || tickCount == 6 || tickCount == 10 || tickCount == 14) && pulse) {
            float volume = Preferences.scaleFactor;
            Preferences.stopTimer();
        }
        for (int i = 0; i < bullets.size(); i++) {
            Tween projectile = (Tween) bullets.get(i);
            projectile.advance();
            if (projectile.age >= projectile.height) {
                setRandomTarget(5, 5, 10, true);
                int burstVariant = 4;
                if (projectile.hits == 2) {
                    burstVariant = 3;
                }
                WorldScreen.addEffect((short) 25, burstVariant, projectile.targetX + MathUtil.randomInt(20),
                        projectile.targetY + MathUtil.randomInt(20), facing, chaseTarget);
                WorldScreen.addEffect((short) 108, 7, projectile.targetX, projectile.targetY, facing, chaseTarget);
                WorldScreen.addEffect((short) 35, 0, projectile.targetX, projectile.targetY, facing, chaseTarget);
                // Removing shifts later entries down one slot; the i-- below makes the loop look
                // at the same index again so no projectile is skipped.
                bullets.remove(projectile);
                i--;
            }
        }
        // The attacker stays busy from tick 2 to tick 15. The end branch above also clears the
        // flag if the volley stops early.
        if (tickCount == 2) {
            target.guarding = true;
        } else if (tickCount == 15) {
            target.guarding = false;
        }
        if (tickCount > 3 && tickCount % 2 == 0 && !isTargetDead(3) && (tickCount - 2) / 2 < trailPoints.length) {
            int sideOffset = 25;
            // Only even ticks above 3 get here, so row starts at 1: tick 4 gives row 1, tick 6
            // gives row 2. Row 0 of trailPoints is never read.
            int row = (tickCount - 2) / 2;
            // Once the table runs out no shot is fired; the particle updates below still run.
            if (row >= trailPoints.length) {
                return;
            }
            // The launch point is 25 units to the right, or to the left when facing is 0.
            if (facing == 0) {
                sideOffset = -25;
            }
            Tween projectile = fitIntoRect(
                    actor.posX - (target.posX + trailPoints[row][0] + sideOffset),
                    actor.posY - actor.height / 2 - (target.posY - target.height / 2 + trailPoints[row][1]),
                    new Tween(), target.posX + trailPoints[row][0] + sideOffset,
                    target.posY - target.height / 2 + trailPoints[row][1], actor.posX,
                    actor.posY - actor.height / 2);
            projectile.hits = 1;
            // Shots fired on ticks 8 and 14 get variant 2, which picks burst variant 3 when they
            // land.
            if (tickCount == 8 || tickCount == 14) {
                projectile.hits = 2;
            }
            WorldScreen.addEffect((short) 1, 0, target.posX + trailPoints[row][0] + sideOffset,
                    target.posY - target.height / 2 + trailPoints[row][1] - 10, facing, chaseTarget);
            bullets.add(projectile);
        }
        for (int i = 0; i < particles.size(); i++) {
            // Shift binds tighter than >, so this reads tickCount > i * 4 and staggers the particles.
            // Particle 2, for example, starts updating only once tickCount passes 8.
            if (tickCount > i << 2) {
                ((Tween) particles.get(i)).advance();
            }
        }
    }

    // Flurry of strikes on the target, with trailing particles behind the attacker.
    private void updateFlurryStrike() {
        if (tickCount >= durationTicks) {
            finish();
        } else {
            if (pulse && tickCount == 8) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
            if ((tickCount == 5 || tickCount == 15) && pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
            if (tickCount == 5 && mode == 311) {
                WorldScreen.addEffect((short) 174, 0, actor.posX, actor.posY, facing, actor);
            }
            // Hits land on ticks 5, 10, 15 and so on.
            if (tickCount > 4 && tickCount % 5 == 0 && actor != null) {
                setRandomTarget(5, 5, 10, true);
                applyAction(1, actor);
                int hitVariant = 1;
                if ((mode == 221 || mode == 311) && MathUtil.randomInt(2) == 0) {
                    hitVariant = 3;
                }
                WorldScreen.addEffect((short) 38, hitVariant, actor.posX + MathUtil.randomInt(15),
                        actor.posY - MathUtil.randomRange(0, actor.height / 4 * 3), facing, chaseTarget);
                // A second spark appears on tick 10 only, except for skills 221 and 311, which get
                // one on every hit.
                if (tickCount == 10 || mode == 221 || mode == 311) {
                    int sparkVariant = 3;
                    if ((mode == 221 || mode == 311) && MathUtil.randomInt(2) == 0) {
                        sparkVariant = 8;
                    }
                    WorldScreen.addEffect((short) 108, sparkVariant, actor.posX + MathUtil.randomInt(15),
                            actor.posY - MathUtil.randomRange(0, actor.height / 4 * 3), facing, chaseTarget);
                }
            }
            // Skills 189, 221 and 311 add extra sparks every third tick from tick 6.
            if ((mode == 189 || mode == 221 || mode == 311) && tickCount > 4 && tickCount % 3 == 0 && actor != null) {
                int effectId = 38;
                if ((mode == 221 || mode == 311) && MathUtil.randomInt(2) == 0) {
                    effectId = 138;
                }
                WorldScreen.addEffect((short) effectId, 2, actor.posX + MathUtil.randomInt(15),
                        actor.posY - MathUtil.randomRange(0, actor.height / 4 * 3), facing, chaseTarget);
            }
            if (target != null && !GameState.lowEndMode) {
                // The trail starts 20 units behind the attacker: to the left normally, to the
                // right when facing is 0.
                int trailX = posX - 20;
                if (facing == 0) {
                    trailX = posX + 20;
                }
                int trailSpread = 25;
                // The trail spreads over half the attacker's height, or 25 units when the height
                // is 1 or less.
                if (target.height > 1) {
                    trailSpread = target.height / 2;
                }
                Particle particle = new Particle(trailX + MathUtil.randomInt(20),
                        posY + MathUtil.randomInt(trailSpread));
                if ((mode == 221 || mode == 311) && MathUtil.randomInt(2) == 0) {
                    particle.frame = 1;
                }
                bullets.add(particle);
            }
        }
        // In this action the bullets list holds Particles, not Projectiles, and the cast depends
        // on that. Each trail particle is dropped once its age counter reaches 4.
        for (int i = 0; i < bullets.size(); i++) {
            Particle tracked = (Particle) bullets.get(i);
            tracked.age++;
            if (tracked.age >= 4) {
                bullets.remove(tracked);
                i--;
            }
        }
    }

    // Dashing flurry: pushes the target forward on set ticks while striking it.
    private void updateDashFlurry() {
        if (tickCount >= durationTicks) {
            finish();
        } else {
            if (pulse && tickCount == 8) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
            if ((tickCount == 5 || tickCount == 15) && pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
            // Ticks 1 to 4 each spawn one opening effect on the target, in reverse order of tickCount in
            // this chain.
            if (tickCount == 4) {
                WorldScreen.addEffect((short) 138, 0, actor.posX, actor.posY, facing, actor);
            } else if (tickCount == 3) {
                WorldScreen.addEffect((short) 38, 2, actor.posX, actor.posY, facing, actor);
            } else if (tickCount == 2) {
                WorldScreen.addEffect((short) 38, 1, actor.posX, actor.posY, facing, actor);
            } else if (tickCount == 1) {
                WorldScreen.addEffect((short) 38, 3, actor.posX, actor.posY, facing, actor);
            } else if (tickCount == 6 || tickCount == 10 || tickCount == 14 || tickCount == 18) {
                actor.posX += score * 18;
                applyAction(2, actor);
            }
            if (tickCount > 4 && tickCount % 5 == 0 && actor != null) {
                setRandomTarget(5, 5, 10, true);
                applyAction(2, actor);
                int hitVariant = 1;
                if (MathUtil.randomInt(2) == 0) {
                    hitVariant = 3;
                }
                WorldScreen.addEffect((short) 38, hitVariant, actor.posX + MathUtil.randomInt(15),
                        actor.posY - MathUtil.randomRange(0, actor.height / 4 * 3), facing, chaseTarget);
                int sparkVariant = 3;
                if (MathUtil.randomInt(2) == 0) {
                    sparkVariant = 8;
                }
                WorldScreen.addEffect((short) 108, sparkVariant, actor.posX + MathUtil.randomInt(15),
                        actor.posY - MathUtil.randomRange(0, actor.height / 4 * 3), facing, chaseTarget);
            }
            if (tickCount > 4 && tickCount % 3 == 0 && actor != null) {
                int effectId = 38;
                if (MathUtil.randomInt(2) == 0) {
                    effectId = 138;
                }
                WorldScreen.addEffect((short) effectId, 2, actor.posX + MathUtil.randomInt(15),
                        actor.posY - MathUtil.randomRange(0, actor.height / 4 * 3), facing, chaseTarget);
            }
            if (target != null && !GameState.lowEndMode) {
                int trailX = posX - 20;
                if (facing == 0) {
                    trailX = posX + 20;
                }
                int trailSpread = 25;
                if (target.height > 1) {
                    trailSpread = target.height / 2;
                }
                Particle particle = new Particle(trailX + MathUtil.randomInt(20),
                        posY + MathUtil.randomInt(trailSpread));
                if (MathUtil.randomInt(2) == 0) {
                    particle.frame = 1;
                }
                bullets.add(particle);
            }
        }
        // The bullets list holds Particles in this action; each one is dropped when its age
        // counter reaches 4.
        for (int i = 0; i < bullets.size(); i++) {
            Particle tracked = (Particle) bullets.get(i);
            tracked.age++;
            if (tracked.age >= 4) {
                bullets.remove(tracked);
                i--;
            }
        }
    }

    // Barrage: every other tick aims a projectile at the next entry of the target list.
    private void updateHomingBarrage() {
        // From tick 4 on, the sound plays and the attacker may shake on every tick, not just the
        // ticks that fire.
        if (tickCount >= 4) {
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
            if (target != null && MathUtil.randomInt(2) == 0) {
                target.shakeX = MathUtil.randomInt(2);
                shakeOffset = target.shakeX;
            }
            // One entry per even tick from tick 4 on. enemy moves on before the lookup, so a
            // null entry or a member that can't be found still uses up its slot and fires nothing.
            if (tickCount % 2 == 0 && enemy < state.size()) {
                SpriteData targetRef = (SpriteData) state.get(enemy);
                enemy++;
                Actor actor;
                if (targetRef != null && (actor = Actor.findActor((int) targetRef.typeId, targetRef.level)) != null) {
                    Tween projectile = fitInto(actor.posX - posX,
                            actor.posY - target.height / 2 - posY, new Tween());
                    projectile.hits = MathUtil.randomInt(6);
                    bullets.add(projectile);
                }
            }
        }
        // The barrage ends only after every projectile in flight has landed, and the shake set
        // above is cleared then.
        if (tickCount >= durationTicks && bullets.size() == 0) {
            if (target != null) {
                target.shakeX = 0;
            }
            finish();
        }
        // Removing shifts later projectiles down; i-- makes the loop recheck the same index.
        for (int i = 0; i < bullets.size(); i++) {
            Tween projectile = (Tween) bullets.get(i);
            projectile.advance();
            // A projectile that has used all its steps bursts where it is. Skills 49 and 50 add
            // their own effect, and effect 93 is spawned for every skill.
            if (projectile.age >= projectile.height) {
                if (mode == 49) {
                    WorldScreen.addEffect((short) 1, 0, projectile.x, projectile.y, facing, chaseTarget);
                } else if (mode == 50) {
                    WorldScreen.addEffect((short) 35, 0, projectile.x, projectile.y, facing, chaseTarget);
                }
                WorldScreen.addEffect((short) 93, 2, projectile.x, projectile.y, facing, chaseTarget);
                bullets.remove(projectile);
                i--;
            }
        }
    }

    // Repeated hit every fifth tick while the target still has a body.
    private void updateRepeatedHit() {
        // tickCount 0 also passes tickCount % 5 == 0, so the first hit lands on the opening tick if the target
        // has a body.
        if (actor != null && actor.height > 0 && tickCount % 5 == 0) {
            int hitType = 0;
            if (mode == 33) {
                hitType = 2;
                if (!isTargetDead(2)) {
                    WorldScreen.addEffect((short) 8, 0, actor.posX, actor.posY - actor.height / 2, facing,
                            chaseTarget);
                }
            }
            applyAction(hitType, actor);
            if (!isTargetDead(1)) {
                int handOffset = 28;
                // This side follows attacker.direction, not facing, and skill 176 passes
                // direction as the effect's direction too.
                if (target.direction == 0) {
                    handOffset = -28;
                }
                if (pulse) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }
                if (mode == 176) {
                    WorldScreen.addEffect((short) 114, 0, target.posX + handOffset - (score << 3),
                            target.posY - target.lift - (target.height / 3 << 1) + 5, (byte) target.direction,
                            chaseTarget);
                    WorldScreen.addEffect((short) 10, 0, actor.posX, actor.posY - actor.lift - actor.height / 2,
                            facing, chaseTarget);
                } else {
                    WorldScreen.addEffect((short) 25, hitType, target.posX + handOffset,
                            target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
                    WorldScreen.addEffect((short) 93, 0, target.posX + handOffset,
                            target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
                }
            }
        }
        if (tickCount >= durationTicks) {
            // Skill 176 gets one more impact on the target on the closing tick, unless
            // isTargetDead(1) holds.
            if (mode == 176 && !isTargetDead(1)) {
                WorldScreen.addEffect((short) 10, 0, actor.posX, actor.posY - actor.lift - actor.height / 2,
                        facing, chaseTarget);
            }
            finish();
        }
    }

    // Combo: light hits up to tick 20, a charge at 20 and a heavy hit at 32.
    private void updateChargedCombo() {
        // Light hits fall on ticks 0, 5, 10 and 15.
        if (tickCount < 20 && tickCount % 5 == 0) {
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
            int handOffset = 28;
            if (facing == 0) {
                handOffset = -28;
            }
            if (!isTargetDead(2)) {
                ChaserEntity.setSpeedState(-6, actor);
                // Only bodyType 1 targets change pose, and a target already in pose 4 keeps it.
                if (actor.kind == 1 && actor.state != 4) {
                    actor.state = 3;
                }
                WorldScreen.addEffect((short) 8, 0, actor.posX, actor.posY - target.height / 2, facing,
                        chaseTarget);
            }
            if (!isTargetDead(1)) {
                WorldScreen.addEffect((short) 25, 2, target.posX + handOffset,
                        target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
            }
        }
        // The charge effect is spawned once, on tick 20, and the heavy hit follows on tick 32.
        if (tickCount == 20) {
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
            int chargeOffset = -15;
            if (facing == 0) {
                chargeOffset = 15;
            }
            WorldScreen.addEffectToward((short) 171, 0, posX + chargeOffset, posY, 450, facing, chaseTarget);
        }
        if (tickCount == 32) {
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
            setRandomTarget(5, 5, 10, true);
            applyAction(2, actor);
            int handOffset = 28;
            if (facing == 0) {
                handOffset = -28;
            }
            if (!isTargetDead(2)) {
                WorldScreen.addEffect((short) 8, 0, actor.posX, actor.posY - target.height / 2, facing,
                        chaseTarget);
            }
            if (!isTargetDead(1)) {
                WorldScreen.addEffect((short) 54, 2, target.posX + handOffset,
                        target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
            }
        }
        if (tickCount >= durationTicks) {
            finish();
        }
    }

    // Combo whose finishing hits depend on the skill (83, 180 or 212).
    private void updateVariantCombo() {
        // The opening hit comes on tick 4 and the charge on tick 5, for every skill that uses this
        // combo.
        if (tickCount == 4) {
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
            int handOffset = 28;
            if (facing == 0) {
                handOffset = -28;
            }
            if (!isTargetDead(2)) {
                ChaserEntity.setSpeedState(-6, actor);
                if (actor.kind == 1 && actor.state != 4) {
                    actor.state = 3;
                }
                WorldScreen.addEffect((short) 8, 0, actor.posX, actor.posY - target.height / 2, facing,
                        chaseTarget);
            }
            if (!isTargetDead(1)) {
                WorldScreen.addEffect((short) 25, 2, target.posX + handOffset,
                        target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
            }
        }
        if (tickCount == 5) {
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
            int chargeOffset = -15;
            if (facing == 0) {
                chargeOffset = 15;
            }
            WorldScreen.addEffectToward((short) 30, 0, posX + chargeOffset, posY, 150, facing, chaseTarget);
        }
        // Every path that reaches the shared spawn after this block must assign handOffset,
        // finisherEffect and finisherVariant first. Any path that shouldn't spawn it leaves with
        // break finisher. Skill 180 spawns its own finisher and breaks, so only skills 83 and 212
        // fall through.
        finisher: {
            int handOffset;
            int finisherEffect;
            int finisherVariant;
            if (mode == 83) {
                if (tickCount != 15) {
                    break finisher;
                }
                if (pulse) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }
                setRandomTarget(5, 5, 10, true);
                applyAction(2, actor);
                handOffset = 28;
                if (facing == 0) {
                    handOffset = -28;
                }
                if (!isTargetDead(2)) {
                    WorldScreen.addEffect((short) 8, 0, actor.posX, actor.posY - target.height / 2, facing,
                            chaseTarget);
                    WorldScreen.addEffect((short) 108, 0, actor.posX, actor.posY - target.height / 2, facing,
                            chaseTarget);
                }
                if (isTargetDead(1)) {
                    break finisher;
                }
                WorldScreen.addEffect((short) 25, 2, target.posX + handOffset,
                        target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
                finisherEffect = 54;
                finisherVariant = 0;
            } else {
                if (mode == 180) {
                    // Skill 180 strikes on ticks 13 and 17, using finisher variant 7 on tick 13
                    // and 6 on tick 17.
                    if (tickCount != 13 && tickCount != 17) {
                        break finisher;
                    }
                    if (pulse) {
                        float volume = Preferences.scaleFactor;
                        Preferences.stopTimer();
                    }
                    setRandomTarget(5, 5, 10, true);
                    applyAction(2, actor);
                    int sideOffset = 28;
                    if (facing == 0) {
                        sideOffset = -28;
                    }
                    if (!isTargetDead(2)) {
                        WorldScreen.addEffect((short) 8, 0, actor.posX, actor.posY - target.height / 2, facing,
                                chaseTarget);
                        WorldScreen.addEffect((short) 108, 0, actor.posX, actor.posY - target.height / 2,
                                facing, chaseTarget);
                    }
                    if (!isTargetDead(1)) {
                        WorldScreen.addEffect((short) 25, 2, target.posX + sideOffset,
                                target.posY - target.lift - (target.height / 3 << 1) + 10, facing,
                                chaseTarget);
                        WorldScreen.addEffect((short) 54, tickCount == 13 ? 7 : 6, target.posX + sideOffset,
                                target.posY - target.lift - (target.height / 3 << 1) + 10, facing,
                                chaseTarget);
                    }
                    break finisher;
                }
                if (mode != 212) {
                    break finisher;
                }
                // Skill 212 advances its smoke on every tick, even on ticks without a hit, so the
                // smoke keeps rising and expiring until it is gone.
                for (int index = 0; index < particles.size(); index++) {
                    Particle particle = (Particle) particles.get(index);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        index--;
                    }
                }
                if (tickCount < durationTicks && tickCount % 3 == 0 && !GameState.lowEndMode) {
                    Particle particle = new Particle();
                    particle.x = posX + MathUtil.randomInt(15);
                    particle.y = posY + 15 + MathUtil.randomInt(5);
                    particle.velX = MathUtil.randomInt(2);
                    particle.velY = -MathUtil.randomRange(1, 4);
                    particle.lifetime = MathUtil.randomRange(10, 14);
                    particles.add(particle);
                }
                // Skill 212 strikes on ticks 13 and 17 only.
                if (tickCount != 13 && tickCount != 17) {
                    break finisher;
                }
                if (pulse) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }
                setRandomTarget(5, 5, 10, true);
                applyAction(2, actor);
                handOffset = 28;
                if (facing == 0) {
                    handOffset = -28;
                }
                if (!isTargetDead(2)) {
                    WorldScreen.addEffect((short) 8, 0, actor.posX, actor.posY - target.height / 2, facing,
                            chaseTarget);
                    WorldScreen.addEffect((short) 108, 0, actor.posX, actor.posY - target.height / 2, facing,
                            chaseTarget);
                }
                if (isTargetDead(1)) {
                    break finisher;
                }
                WorldScreen.addEffect((short) 25, 2, target.posX + handOffset,
                        target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
                finisherEffect = 54;
                // Tick 13 ends with variant 7 and tick 17 with variant 9.
                finisherVariant = tickCount == 13 ? 7 : 9;
            }
            WorldScreen.addEffect((short) finisherEffect, finisherVariant, target.posX + handOffset,
                    target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
        }
        // Skill 212 waits until its smoke has all expired before ending; other skills end as soon
        // as tickCount reaches durationTicks.
        if (tickCount >= durationTicks && (mode != 212 || particles.size() == 0)) {
            finish();
        }
    }

    // Finisher with a charge at tick 1, a heavy hit at 10 and rising smoke.
    private void updateSmokeFinisher() {
        // This end check runs first, so the charge, hit and particle steps below still run on the
        // tick that ends the action.
        if (tickCount >= durationTicks && particles.size() == 0) {
            finish();
        }
        if (tickCount == 1) {
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
            int chargeOffset = -15;
            if (facing == 0) {
                chargeOffset = 15;
            }
            WorldScreen.addEffectToward((short) 171, 0, posX + chargeOffset, posY, 450, facing, chaseTarget);
        }
        if (tickCount == 10) {
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
            setRandomTarget(5, 5, 10, true);
            applyAction(2, actor);
            int handOffset = 28;
            if (facing == 0) {
                handOffset = -28;
            }
            if (!isTargetDead(2)) {
                WorldScreen.addEffect((short) 8, 0, actor.posX, actor.posY - target.height / 2, facing,
                        chaseTarget);
                WorldScreen.addEffect((short) 108, 5, actor.posX, actor.posY - target.height / 2, facing,
                        chaseTarget);
            }
            if (!isTargetDead(1)) {
                WorldScreen.addEffect((short) 54, 5, target.posX + handOffset,
                        target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
            }
            // This effect sits 20 units times score out from the attacker, level with its
            // mid-height.
            WorldScreen.addEffect((short) 119, 3, target.posX + score * 20,
                    target.posY - target.height / 2 + 2, facing, chaseTarget);
        }
        if (tickCount == 14) {
            int handOffset = 28;
            if (facing == 0) {
                handOffset = -28;
            }
            if (!isTargetDead(1)) {
                WorldScreen.addEffect((short) 54, 6, target.posX + handOffset,
                        target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
            }
        }
        // Removing shifts later particles down; i-- makes the loop recheck the same index.
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                particles.remove(particle);
                i--;
            }
        }
        // New smoke is added after the update loop, so a particle is not advanced on the tick it
        // is created. No smoke is added while GameState.lowEndMode is set.
        if (tickCount < durationTicks && tickCount % 3 == 0 && !GameState.lowEndMode) {
            Particle particle = new Particle();
            particle.x = posX + MathUtil.randomInt(15);
            particle.y = posY + 15 + MathUtil.randomInt(5);
            particle.velX = MathUtil.randomInt(2);
            particle.velY = -MathUtil.randomRange(1, 4);
            particle.lifetime = MathUtil.randomRange(10, 14);
            particles.add(particle);
        }
    }

    // Variant of the smoke finisher with a different charge and impact effect.
    private void updateSmokeFinisherAlt() {
        if (tickCount >= durationTicks && particles.size() == 0) {
            finish();
        }
        // This variant charges on tick 0 with effect variant 1, one tick earlier than the plain
        // smoke finisher.
        if (tickCount == 0) {
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
            int chargeOffset = -15;
            if (facing == 0) {
                chargeOffset = 15;
            }
            WorldScreen.addEffectToward((short) 171, 1, posX + chargeOffset, posY, 450, facing, chaseTarget);
        }
        if (tickCount == 10) {
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }
            setRandomTarget(5, 5, 10, true);
            applyAction(2, actor);
            int handOffset = 28;
            if (facing == 0) {
                handOffset = -28;
            }
            if (!isTargetDead(2)) {
                WorldScreen.addEffect((short) 8, 0, actor.posX, actor.posY - target.height / 2, facing,
                        chaseTarget);
                WorldScreen.addEffect((short) 108, 5, actor.posX, actor.posY - target.height / 2, facing,
                        chaseTarget);
            }
            if (!isTargetDead(1)) {
                WorldScreen.addEffect((short) 54, 5, target.posX + handOffset,
                        target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
            }
            WorldScreen.addEffect((short) 182, 3, target.posX + score * 20,
                    target.posY - target.height / 2 + 2, facing, chaseTarget);
        }
        if (tickCount == 14) {
            int handOffset = 28;
            if (facing == 0) {
                handOffset = -28;
            }
            if (!isTargetDead(1)) {
                WorldScreen.addEffect((short) 54, 6, target.posX + handOffset,
                        target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
            }
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                particles.remove(particle);
                i--;
            }
        }
        // New smoke is added after the update loop, every third tick while tickCount is below durationTicks and
        // GameState.lowEndMode is not set.
        if (tickCount < durationTicks && tickCount % 3 == 0 && !GameState.lowEndMode) {
            Particle particle = new Particle();
            particle.x = posX + MathUtil.randomInt(15);
            particle.y = posY + 15 + MathUtil.randomInt(5);
            particle.velX = MathUtil.randomInt(2);
            particle.velY = -MathUtil.randomRange(1, 4);
            particle.lifetime = MathUtil.randomRange(10, 14);
            particles.add(particle);
        }
    }

    /**
     * Moves the particles and turns each expired one into effects. While tickCount is below durationTicks it
     * also adds new particles around actor.
     */
    private void updateProjectiles() {
        // Reset waits until tickCount has reached durationTicks and the particle list is empty, so particles
        // already in flight still expire and spawn their effects.
        if (this.tickCount >= this.durationTicks && this.particles.size() == 0) {
            this.finish();
        }

        for (int i = 0; i < this.particles.size(); ++i) {
            Particle p = (Particle) this.particles.get(i);
            p.update();

            if (p.age >= p.lifetime) {
                // Picks the effect variant at random. State 274 always forces variant 2.
                int t = MathUtil.randomInt(3) + 1;
                if (this.mode == 274) {
                    t = 2;
                }

                if (t == 2) {
                    WorldScreen.addEffect((short) 71, 0, p.x, p.y, this.facing, this.chaseTarget);
                    if (MathUtil.randomInt(4) == 0) {
                        WorldScreen.addEffect((short) 108, 4, p.x, p.y, this.facing, this.chaseTarget);
                    }
                } else {
                    WorldScreen.addEffect((short) 38, t, p.x, p.y, this.facing, this.chaseTarget);
                    if (MathUtil.randomInt(4) == 0) {
                        if (t == 1) {
                            WorldScreen.addEffect((short) 108, 3, p.x, p.y, this.facing, this.chaseTarget);
                        } else {
                            WorldScreen.addEffect((short) 108, 8, p.x, p.y, this.facing, this.chaseTarget);
                        }
                    }
                }

                // Removing shifts the list under the loop, so i steps back and the same slot is
                // read again; without that the next particle would be skipped for this tick.
                this.particles.remove(p);
                --i;
            }
        }

        // Two particles per tick, none while paused. They start around the middle of actor's
        // height (y minus half the height), with small random offsets and velocities.
        if (this.tickCount < this.durationTicks && !GameState.lowEndMode) {
            for (int i = 0; i < 2; ++i) {
                Particle p = new Particle();
                p.x = this.actor.posX + MathUtil.randomInt(15);
                p.y = this.actor.posY - this.actor.height / 2 + MathUtil.randomInt(10);
                p.velX = MathUtil.randomInt(4);
                p.velY = MathUtil.randomInt(5);
                p.lifetime = MathUtil.randomRange(10, 14);
                this.particles.add(p);
            }
        }
    }

    /**
     * Finishing hit. It only acts once tickCount has reached durationTicks, and then resets on that same tick.
     */
    private void strikeFront() {
        if (this.tickCount >= this.durationTicks) {
            if (!this.isTargetDead(1)) {
                // Three effects sit at 20, 13 and 5 in front of the target, mirrored to negative
                // when facing is 0, all 10 above its lifted mid-height.
                int mirror = 20;
                if (this.facing == 0) {
                    mirror = -20;
                }

                WorldScreen.addEffect((short) 16, 1, this.target.posX + mirror, this.target.posY - this.target.lift - this.target.height / 2 - 10, this.facing, this.chaseTarget);
                mirror = 13;
                if (this.facing == 0) {
                    mirror = -13;
                }

                WorldScreen.addEffect((short) 16, 1, this.target.posX + mirror, this.target.posY - this.target.lift - this.target.height / 2 - 10, this.facing, this.chaseTarget);
                mirror = 5;
                if (this.facing == 0) {
                    mirror = -5;
                }

                WorldScreen.addEffect((short) 16, 1, this.target.posX + mirror, this.target.posY - this.target.lift - this.target.height / 2 - 10, this.facing, this.chaseTarget);
            }

            if (!this.isTargetDead(2)) {
                // A new actor is picked before the hit, so the hit and its effect land on the
                // newly chosen target.
                this.setRandomTarget(3, 5, 10, false);
                this.applyAction(1, this.actor);
                WorldScreen.addEffect((short) 10, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
            }

            this.finish();
        }
    }

    /**
     * Like strikeFront, but the three effects use a different variant and rising heights of -10,
     * -7 and -4. It hits the current actor without picking a new one.
     */
    private void strikeBack() {
        if (this.tickCount >= this.durationTicks) {
            if (!this.isTargetDead(1)) {
                int mirror = 20;
                if (this.facing == 0) {
                    mirror = -20;
                }

                WorldScreen.addEffect((short) 16, 0, this.target.posX + mirror, this.target.posY - this.target.lift - this.target.height / 2 - 10, this.facing, this.chaseTarget);
                mirror = 15;
                if (this.facing == 0) {
                    mirror = -13;
                }

                WorldScreen.addEffect((short) 16, 0, this.target.posX + mirror, this.target.posY - this.target.lift - this.target.height / 2 - 7, this.facing, this.chaseTarget);
                mirror = 10;
                if (this.facing == 0) {
                    mirror = -5;
                }

                WorldScreen.addEffect((short) 16, 0, this.target.posX + mirror, this.target.posY - this.target.lift - this.target.height / 2 - 4, this.facing, this.chaseTarget);
            }

            if (!this.isTargetDead(2)) {
                this.applyAction(1, this.actor);
                WorldScreen.addEffect((short) 10, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
            }

            this.finish();
        }
    }

    /**
     * Dash: a hop from tickCount 17 to 19, strikes at tickCount 20, 26 and 32, and at 38 a launch back toward
     * the start point. Finishing hits run once tickCount reaches durationTicks or target 3 is dead.
     */
    private void runDashSequence() {
        boolean inDash = this.tickCount < this.durationTicks && !this.isTargetDead(3);

        if (inDash) {
            // inAttack is true for tickCount 13-19, 23-25, 29-31 and 35-37 and false in the gaps. For
            // example, tickCount 20 through 22 counts as not attacking.
            inDash = this.tickCount > 12 && this.tickCount < 20
                || this.tickCount > 22 && this.tickCount < 26
                || this.tickCount > 28 && this.tickCount < 32
                || this.tickCount > 34 && this.tickCount < 38;

            if (inDash) {
                this.target.inAttack = true;
            } else {
                this.target.inAttack = false;
            }

            // This has to stay before the hop block below, so that at tickCount 17 the 8 is set before
            // it is first added.
            if (this.tickCount == 17) {
                this.target.posY = this.actor.posY;
                this.matched = 8;
            }

            if (this.tickCount < 20 && this.tickCount >= 17) {
                this.actor.lift += this.matched;
                this.matched /= 2;
            }

            // These lifts overwrite whatever the hop added; tickCount 20-25 hold 20 and 15.
            if (this.tickCount >= 20 && this.tickCount < 26) {
                this.matched = 0;
                this.actor.lift = 20;
                this.target.lift = 15;
            }

            // The lifts set just above for tickCount 20 are already in place when the effect positions
            // below read them.
            if (this.tickCount == 20) {
                if (this.pulse) {
                    float v = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                this.setRandomTarget(5, 5, 10, true);
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                // The actor is placed 20 short of the limit point on the side given by facing,
                // with its y moved down by half of actor's height.
                this.target.posX = this.offsetX - offset;
                this.target.posY = this.offsetY + this.actor.height / 2;
                this.applyAction(0, this.actor);
                WorldScreen.addEffect((short) 10, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
                int fx = 1;

                // States 184 and 216 reverse the effect variant and place it 10 out instead, using
                // the same facing sign.
                if (this.mode == 184 || this.mode == 216) {
                    fx = -1;
                    offset = 10;
                    if (this.facing == 0) {
                        offset = -10;
                    }
                }

                WorldScreen.addEffect((short) 16, fx, this.target.posX + offset, this.target.posY - this.target.lift - this.target.height / 2 - 10 + 5, this.facing, this.chaseTarget);
                if (this.mode == 216) {
                    WorldScreen.addEffect((short) 136, 0, this.target.posX + offset, this.target.posY - this.target.lift - this.target.height / 2 - 10 + 5, this.facing, this.chaseTarget);
                }
            }

            // tickCount 26-31 hold 30 and 25. tickCount 32 raises them to 40 and 35, and they stay there
            // until tickCount 38 zeroes them.
            if (this.tickCount >= 26 && this.tickCount < 32) {
                this.actor.lift = 30;
                this.target.lift = 25;
            }

            if (this.tickCount == 26) {
                if (this.pulse) {
                    float v = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                this.setRandomTarget(5, 5, 10, true);
                // Facing is toggled before offset is chosen, so this strike is placed on the
                // opposite side from the last one.
                this.flipFacing();
                this.target.facingDir = this.facing;
                int offset = 30;
                if (this.facing == 0) {
                    offset = -30;
                }

                this.target.posX = this.offsetX - offset;
                this.target.posY = this.offsetY + this.actor.height / 2;
                this.applyAction(0, this.actor);
                WorldScreen.addEffect((short) 10, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
                int fx = 2;
                if (this.mode == 184 || this.mode == 216) {
                    fx = -2;
                    offset = 15;
                    if (this.facing == 0) {
                        offset = -15;
                    }
                }

                WorldScreen.addEffect((short) 16, fx, this.target.posX + offset, this.target.posY - this.target.lift - this.target.height / 2 + 5, this.facing, this.chaseTarget);
            }

            if (this.tickCount == 32) {
                if (this.pulse) {
                    float v = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                this.flipFacing();
                this.target.facingDir = this.facing;
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                this.target.posX = this.offsetX - offset;
                this.target.posY = this.offsetY + this.actor.height / 2;
                this.applyAction(0, this.actor);
                // The lifts are raised before the effect so that the effect's height uses the new
                // values.
                this.actor.lift = 40;
                this.target.lift = 35;
                WorldScreen.addEffect((short) 19, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
                int fx = 1;

                if (this.mode == 184 || this.mode == 216) {
                    fx = -1;
                    offset = 10;
                    if (this.facing == 0) {
                        offset = -10;
                    }
                }

                WorldScreen.addEffect((short) 16, fx, this.target.posX + offset, this.target.posY - this.target.lift - this.target.height / 2 - 10 + 5, this.facing, this.chaseTarget);
            }

            if (this.tickCount == 38) {
                this.flipFacing();
                this.target.facingDir = this.facing;
                Tween tmp = new Tween();

                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                // swap the limit point with the position
                int tx = this.offsetX;
                int ty = this.offsetY;
                this.offsetX = this.posX;
                this.offsetY = this.posY;
                this.posX = tx;
                this.posY = ty;
                // After the swap, posX holds the old limit and offsetX holds the old position. For
                // example, offsetX 100, posX 40 and offset 20 put target.x at 80 and give cx = 40 -
                // 80 = -40, which points back to the start.
                int cx = this.offsetX - (this.posX - offset);
                int cy = this.offsetY - this.posY;

                this.target.posX = this.posX - offset;
                this.target.posY = this.posY;
                this.target.lift = 0;
                this.actor.lift = 0;
                // fitInto fills tmp from the vector (cx, cy). Only the vertical velocity is
                // sign-reversed when it is copied; the target point is taken as given.
                this.fitInto(cx, cy, tmp);

                this.target.velX = tmp.velX;
                this.target.velY = -tmp.velY;
                this.target.targetX = tmp.targetX;
                this.target.targetY = tmp.targetY;
            }

            // Once within scaleBase of its target point, the actor is stopped and its target is
            // pinned to where it is, so it does not keep moving past that point on later ticks.
            if (this.tickCount > 38 && Actor.distance(this.target.posX, this.target.posY, this.target.targetX, this.target.targetY) < this.scaleBase) {
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.posX;
                this.target.targetY = this.target.posY;
            }
        } else {
            // End branch. It runs on the first tick where tickCount reaches durationTicks or target 3 is dead,
            // and onReset closes the sequence.
            if (this.pulse) {
                float v = Preferences.scaleFactor;
                Preferences.stopTimer();
            }

            if (!this.isTargetDead(2)) {
                this.applyAction(2, this.actor);
                WorldScreen.addEffect((short) 19, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
            }

            if (!this.isTargetDead(1)) {
                // The power variant is 0 by default, 2 for state 184 and 3 for state 216.
                int powerType = 0;
                if (this.mode == 184) {
                    powerType = 2;
                } else if (this.mode == 216) {
                    powerType = 3;
                }

                WorldScreen.addEffect((short) 26, powerType, this.actor.posX, this.actor.posY, this.facing, this.chaseTarget);
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.posX;
                this.target.targetY = this.target.posY;
                this.target.inAttack = false;
            }

            this.finish();
        }
    }

    /**
     * Spin: the same inAttack windows and hop as the dash, but strikes at tickCount 10, 16 and 22, the
     * launch at 28, and a pair spawned at each strike.
     */
    private void runSpinSequence() {
        boolean spinning = this.tickCount < this.durationTicks && !this.isTargetDead(3);

        if (spinning) {
            spinning = this.tickCount > 12 && this.tickCount < 20
                || this.tickCount > 22 && this.tickCount < 26
                || this.tickCount > 28 && this.tickCount < 32
                || this.tickCount > 34 && this.tickCount < 38;

            if (spinning) {
                this.target.inAttack = true;
            } else {
                this.target.inAttack = false;
            }

            if (this.tickCount == 17) {
                this.target.posY = this.actor.posY;
                this.matched = 8;
            }

            if (this.tickCount < 20 && this.tickCount >= 17) {
                this.actor.lift += this.matched;
                this.matched /= 2;
            }

            if (this.tickCount >= 20 && this.tickCount < 26) {
                this.matched = 0;
                this.actor.lift = 20;
                this.target.lift = 15;
            }

            if (this.tickCount == 10) {
                if (this.pulse) {
                    float v = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                this.setRandomTarget(5, 5, 10, true);
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                this.target.posX = this.offsetX - offset;
                this.target.posY = this.offsetY + this.actor.height / 2;
                this.applyAction(0, this.actor);
                WorldScreen.addEffect((short) 10, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
                this.spawnPair(1, this.offsetX + MathUtil.randomInt(5), this.offsetY - 20);
            }

            // This block comes after the 20-25 block, so for tickCount 20 and 21 the values 30 and 25
            // win.
            if (this.tickCount >= 16 && this.tickCount < 22) {
                this.actor.lift = 30;
                this.target.lift = 25;
            }

            if (this.tickCount == 16) {
                if (this.pulse) {
                    float v = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                this.setRandomTarget(5, 5, 10, true);
                this.flipFacing();
                this.target.facingDir = this.facing;
                int offset = 30;
                if (this.facing == 0) {
                    offset = -30;
                }

                this.target.posX = this.offsetX - offset;
                this.target.posY = this.offsetY + this.actor.height / 2;
                this.applyAction(0, this.actor);
                WorldScreen.addEffect((short) 10, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
                this.spawnPair(0, this.offsetX + MathUtil.randomInt(5), this.offsetY - 20);
            }

            if (this.tickCount == 22) {
                if (this.pulse) {
                    float v = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                this.flipFacing();
                this.target.facingDir = this.facing;
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                this.target.posX = this.offsetX - offset;
                this.target.posY = this.offsetY + this.actor.height / 2;
                this.applyAction(0, this.actor);
                this.actor.lift = 40;
                this.target.lift = 35;
                WorldScreen.addEffect((short) 19, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
                this.spawnPair(1, this.offsetX + MathUtil.randomInt(5), this.offsetY - 20);
            }

            if (this.tickCount == 28) {
                this.flipFacing();
                this.target.facingDir = this.facing;
                Tween tmp = new Tween();

                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                // swap the limit point with the position
                int tx = this.offsetX;
                int ty = this.offsetY;
                this.offsetX = this.posX;
                this.offsetY = this.posY;
                this.posX = tx;
                this.posY = ty;
                int cx = this.offsetX - (this.posX - offset);
                int cy = this.offsetY - this.posY;

                this.target.posX = this.posX - offset;
                this.target.posY = this.posY;
                this.target.lift = 0;
                this.actor.lift = 0;
                this.fitInto(cx, cy, tmp);

                this.target.velX = tmp.velX;
                this.target.velY = -tmp.velY;
                this.target.targetX = tmp.targetX;
                this.target.targetY = tmp.targetY;
            }

            if (this.tickCount > 28 && Actor.distance(this.target.posX, this.target.posY, this.target.targetX, this.target.targetY) < this.scaleBase) {
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.posX;
                this.target.targetY = this.target.posY;
            }

            // Bullets advance only while the sequence runs. Expired ones are removed, with the
            // same step back so none is skipped.
            for (int i = 0; i < this.bullets.size(); ++i) {
                Particle p = (Particle) this.bullets.get(i);
                p.update();

                if (p.age >= p.lifetime) {
                    this.bullets.remove(p);
                    --i;
                }
            }
        } else {
            if (this.pulse) {
                float v = Preferences.scaleFactor;
                Preferences.stopTimer();
            }

            if (!this.isTargetDead(2)) {
                this.applyAction(2, this.actor);
                WorldScreen.addEffect((short) 19, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
            }

            if (!this.isTargetDead(1)) {
                WorldScreen.addEffect((short) 26, 4, this.actor.posX, this.actor.posY, this.facing, this.chaseTarget);
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.posX;
                this.target.targetY = this.target.posY;
                this.target.inAttack = false;
            }

            this.finish();
        }
    }

    /**
     * Long: inAttack comes from frameTable instead of fixed windows; otherwise the timing matches the
     * spin, with a hop from tickCount 14 to 17.
     */
    private void runLongSequence() {
        boolean inLong = this.tickCount < this.durationTicks && !this.isTargetDead(3);

        if (inLong) {
            // frameTable must have an entry for every tickCount below durationTicks, or this index throws. A value
            // above -2 marks an attacking tick.
            inLong = this.frameTable[this.tickCount] > -2;

            if (inLong) {
                this.target.inAttack = true;
            } else {
                this.target.inAttack = false;
            }

            if (this.tickCount == 14) {
                this.target.posY = this.actor.posY;
                this.matched = 8;
            }

            if (this.tickCount < 18 && this.tickCount >= 14) {
                this.actor.lift += this.matched;
                this.matched /= 2;
            }

            if (this.tickCount >= 18 && this.tickCount < 26) {
                this.matched = 0;
                this.actor.lift = 20;
                this.target.lift = 15;
            }

            if (this.tickCount == 10) {
                if (this.pulse) {
                    float v = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                this.setRandomTarget(5, 5, 10, true);
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                this.target.posX = this.offsetX - offset;
                this.target.posY = this.offsetY + this.actor.height / 2;
                this.applyAction(0, this.actor);
                WorldScreen.addEffect((short) 10, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
                this.spawnPair(1, this.offsetX + MathUtil.randomInt(5), this.offsetY - 20);
            }

            // This runs after the earlier lift blocks, so for tickCount 14 through 21 its 30 and 25 are
            // the values left in place.
            if (this.tickCount >= 14 && this.tickCount < 22) {
                this.actor.lift = 30;
                this.target.lift = 25;
            }

            if (this.tickCount == 16) {
                if (this.pulse) {
                    float v = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                this.setRandomTarget(5, 5, 10, true);
                this.flipFacing();
                this.target.facingDir = this.facing;
                int offset = 30;
                if (this.facing == 0) {
                    offset = -30;
                }

                this.target.posX = this.offsetX - offset;
                this.target.posY = this.offsetY + this.actor.height / 2;
                this.applyAction(0, this.actor);
                WorldScreen.addEffect((short) 10, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
                this.spawnPair(0, this.offsetX + MathUtil.randomInt(5), this.offsetY - 20);
            }

            if (this.tickCount == 22) {
                if (this.pulse) {
                    float v = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                this.flipFacing();
                this.target.facingDir = this.facing;
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                this.target.posX = this.offsetX - offset;
                this.target.posY = this.offsetY + this.actor.height / 2;
                this.applyAction(0, this.actor);
                this.actor.lift = 40;
                this.target.lift = 35;
                WorldScreen.addEffect((short) 19, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
                this.spawnPair(1, this.offsetX + MathUtil.randomInt(5), this.offsetY - 20);
            }

            if (this.tickCount == 28) {
                this.flipFacing();
                this.target.facingDir = this.facing;
                Tween tmp = new Tween();

                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                // swap the limit point with the position
                int tx = this.offsetX;
                int ty = this.offsetY;
                this.offsetX = this.posX;
                this.offsetY = this.posY;
                this.posX = tx;
                this.posY = ty;
                int cx = this.offsetX - (this.posX - offset);
                int cy = this.offsetY - this.posY;

                this.target.posX = this.posX - offset;
                this.target.posY = this.posY;
                this.target.lift = 0;
                this.actor.lift = 0;
                this.fitInto(cx, cy, tmp);

                this.target.velX = tmp.velX;
                this.target.velY = -tmp.velY;
                this.target.targetX = tmp.targetX;
                this.target.targetY = tmp.targetY;
            }

            if (this.tickCount > 28 && Actor.distance(this.target.posX, this.target.posY, this.target.targetX, this.target.targetY) < this.scaleBase) {
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.posX;
                this.target.targetY = this.target.posY;
            }

            for (int i = 0; i < this.bullets.size(); ++i) {
                Particle p = (Particle) this.bullets.get(i);
                p.update();

                if (p.age >= p.lifetime) {
                    this.bullets.remove(p);
                    --i;
                }
            }

            // After tickCount 30, every entry in particles is advanced as a Mover. In this sequence the
            // list must hold only Movers, or the cast throws.
            if (this.tickCount > 30) {
                for (int i = 0; i < this.particles.size(); ++i) {
                    Tween m = (Tween) this.particles.get(i);
                    m.advance();
                }
            }
        } else {
            if (this.pulse) {
                float v = Preferences.scaleFactor;
                Preferences.stopTimer();
            }

            if (!this.isTargetDead(2)) {
                this.applyAction(2, this.actor);
                WorldScreen.addEffect((short) 19, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
            }

            if (!this.isTargetDead(1)) {
                // Power variant 5 marks the end of this sequence.
                WorldScreen.addEffect((short) 26, 5, this.actor.posX, this.actor.posY, this.facing, this.chaseTarget);
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.posX;
                this.target.targetY = this.target.posY;
                this.target.inAttack = false;
            }

            this.finish();
        }
    }

    /**
     * Carry: a shorter timeline with a hop at tickCount 7-9, strikes at 10, 16 and 22, and the closing
     * hit already dealt at tickCount 22, so the end branch spawns effects only.
     */
    private void runCarrySequence() {
        boolean carrying = this.tickCount < this.durationTicks && !this.isTargetDead(3);

        if (carrying) {
            // inAttack is true for tickCount 3-9, 13-15 and 19-21.
            carrying = this.tickCount > 2 && this.tickCount < 10
                || this.tickCount > 12 && this.tickCount < 16
                || this.tickCount > 18 && this.tickCount < 22;

            if (carrying) {
                this.target.inAttack = true;
            } else {
                this.target.inAttack = false;
            }

            if (this.tickCount == 7) {
                this.target.posY = this.actor.posY;
                this.matched = 8;
            }

            if (this.tickCount < 10 && this.tickCount >= 7) {
                this.actor.lift += this.matched;
                this.matched /= 2;
            }

            // tickCount 10-15 hold 20 and 15, which overwrites the hop.
            if (this.tickCount >= 10 && this.tickCount < 16) {
                this.matched = 0;
                this.actor.lift = 20;
                this.target.lift = 15;
            }

            if (this.tickCount == 10) {
                if (this.pulse) {
                    float v = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                this.setRandomTarget(5, 5, 10, true);
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                this.target.posX = this.offsetX - offset;
                this.target.posY = this.offsetY + this.actor.height / 2;
                this.applyAction(0, this.actor);
                WorldScreen.addEffect((short) 10, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
                // The effect is placed by the same offset that placed the actor, using the lift
                // just set for tickCount 10.
                WorldScreen.addEffect((short) 16, 1, this.target.posX + offset, this.target.posY - this.target.lift - this.target.height / 2 - 10 + 5, this.facing, this.chaseTarget);
            }

            if (this.tickCount >= 16 && this.tickCount < 22) {
                this.actor.lift = 30;
                this.target.lift = 25;
            }

            if (this.tickCount == 16) {
                if (this.pulse) {
                    float v = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                this.setRandomTarget(5, 5, 10, true);
                this.flipFacing();
                this.target.facingDir = this.facing;
                int offset = 30;
                if (this.facing == 0) {
                    offset = -30;
                }

                this.target.posX = this.offsetX - offset;
                this.target.posY = this.offsetY + this.actor.height / 2;
                this.applyAction(0, this.actor);
                WorldScreen.addEffect((short) 10, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
                WorldScreen.addEffect((short) 16, 2, this.target.posX + offset, this.target.posY - this.target.lift - this.target.height / 2 + 5, this.facing, this.chaseTarget);
            }

            if (this.tickCount == 22) {
                if (this.pulse) {
                    float v = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                this.flipFacing();
                this.target.facingDir = this.facing;
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                this.target.posX = this.offsetX - offset;
                this.target.posY = this.offsetY + this.actor.height / 2;
                this.applyAction(0, this.actor);
                this.actor.lift = 40;
                this.target.lift = 35;
                WorldScreen.addEffect((short) 19, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
                WorldScreen.addEffect((short) 16, 1, this.target.posX + offset, this.target.posY - this.target.lift - this.target.height / 2 - 10 + 5, this.facing, this.chaseTarget);
                if (this.pulse) {
                    float v = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                // This closing hit happens here, at tickCount 22, instead of in the end branch, and only
                // if target 2 is still alive.
                if (!this.isTargetDead(2)) {
                    this.applyAction(2, this.actor);
                    WorldScreen.addEffect((short) 19, 0, this.actor.posX, this.actor.posY - this.actor.lift - this.actor.height / 2, this.facing, this.chaseTarget);
                }
            }

            // From tickCount 24 on, the actor stops once it is within scaleBase of its target point.
            if (this.tickCount > 23
                && Actor.distance(this.target.posX, this.target.posY, this.target.targetX, this.target.targetY) < this.scaleBase) {
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.posX;
                this.target.targetY = this.target.posY;
            }
        } else {
            if (!this.isTargetDead(1)) {
                // End effects sit 30 in front of the actor, mirrored to negative when facing is 0.
                int mirror = 30;
                if (this.facing == 0) {
                    mirror = -30;
                }

                // The power variant is 0 by default, 2 for state 184 and 5 for state 482.
                int powerType = 0;
                if (this.mode == 184) {
                    powerType = 2;
                }

                if (this.mode == 482) {
                    powerType = 5;
                }

                // The same variant is spawned both in front of the actor and at actor.
                WorldScreen.addEffect((short) 26, powerType, this.target.posX + mirror, this.target.posY - 5, this.facing, this.chaseTarget);
                WorldScreen.addEffect((short) 26, powerType, this.actor.posX, this.actor.posY, this.facing, this.chaseTarget);
                WorldScreen.addEffect((short) 108, 3, this.target.posX + mirror, this.target.posY - 35, this.facing, this.chaseTarget);
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.posX;
                this.target.targetY = this.target.posY;
                this.target.inAttack = false;
            }

            this.finish();
        }
    }

	/**
	 * Per-tick update of the first lift-and-strike action.
	 */
	private void updateBossPhaseOne() {
		// The action ends when tickCount reaches durationTicks or the check with 3 reports the target dead. The
		// target's speed and lift are cleared only if the check with 1 still reports it alive.
		if(tickCount >= durationTicks || isTargetDead(3)) {
			if(isTargetDead(1) == false) {
				target.speed = 0;
				target.lift = 0;
			}
			finish();
			return;
		}
	
		// Each bullet flies for rows ticks, snaps onto actor on the next tick, and is dropped
		// nine ticks after that.
		for(int i = 0; i < bullets.size(); i++) {
			Tween bullet = (Tween) bullets.get(i);
			bullet.advance();
			if(bullet.age == bullet.height + 1) {
				bullet.velX = 0;
				bullet.velY = 0;
				bullet.x = actor.posX;
				bullet.y = actor.posY;
			}
			if(bullet.age > bullet.height + 10) {
				bullets.remove(bullet);
				// Step the index back so the entry that moves into slot i is not skipped.
				i--;
			}
		}
	
		// tickCount is already below durationTicks here, so this block runs on every remaining tick.
		if( tickCount <= durationTicks ) {
			if(tickCount == 21) {
				// The bounce covers tickCount 21 to 26. After that the target is pinned with lift 40
				// and actor with lift 45, just above the 42 the bounce reached.
				matched = 12;
			}
			if (tickCount >= 21 && tickCount <= 26 ) {
				actor.lift += matched;
				matched -= 2;
			}
			if( tickCount > 26 ) {
				matched = 0;
		
				applyAction(-1, actor);
				target.posY = actor.posY;
				target.speed = 0;
				target.lift = 40;
				actor.lift = 45;
			} else if( tickCount == 24 ) {
				applyAction(-1, actor);
				int x = actor.posX - 10;
				if(facing == 0)
					x = actor.posX + 10;
				int dx = x - target.posX;
				// Closes the gap in about four ticks. For example, actor.x 100 with facing 0
				// gives x 110; from target.x 70, dx is 40 and speed is 10. Integer division drops
				// any remainder.
				target.speed = dx / 4;
			} else if( tickCount >= 22 ) {
				applyAction(-1, actor);
			}
		}

		// tickCount 5 and 37 show the same effects, but only tickCount 5 calls attack(0). tickCount 10 and 42
		// below follow the same pattern.
		if(tickCount == 5 || tickCount == 37) {
		    if(pulse) Preferences.stopTimer();
			
			setRandomTarget(5, 5, 10, true);
	
			if(tickCount == 5) {
				applyAction(0, actor);
			}
	
			int offset = 20;
			if(facing == 0)
				offset = -20;
			WorldScreen.addEffect((short) 10, 0,
					actor.posX, actor.posY - actor.lift - actor.height / 2,
					facing, chaseTarget);
			WorldScreen.addEffect((short) 16, 1,
					target.posX + offset, target.posY - target.lift - target.height / 2 - 10 + 5,
					facing, chaseTarget);
		}
	
		if(tickCount == 10 || tickCount == 42) {
		    if(pulse) Preferences.stopTimer();
			if(tickCount == 10) {
				applyAction(0, actor);
			}
	
			int offset = 30;
			if(facing == 0)
				offset = -30;
			WorldScreen.addEffect((short) 10, 0,
					actor.posX, actor.posY - actor.lift - actor.height / 2,
					facing, chaseTarget);
			WorldScreen.addEffect((short) 16, 2,
					target.posX + offset, target.posY - target.lift - target.height / 2 + 5,
					facing, chaseTarget);
		}
	
		if(tickCount == 47) {
		    if(pulse) Preferences.stopTimer();
			int offset = 20;
			if(facing == 0)
				offset = -20;
			WorldScreen.addEffect((short) 19, 0,
					actor.posX, actor.posY - actor.lift - actor.height / 2,
					facing, chaseTarget);
			WorldScreen.addEffect((short) 16, 1,
					target.posX + offset, target.posY - target.lift - target.height / 2 - 10 + 5,
					facing, chaseTarget);
		}
	
		if(tickCount == 12) {
			WorldScreen.addEffectToward((short) 30, 0,
					target.posX, target.posY - target.height / 2, 300,
					facing, chaseTarget);
		}
	
		// This strike effect is placed from this object's own x, not the target's. The bullet is
		// aimed from this object's position towards actor.
		if(tickCount == 22) {
		    if(pulse) Preferences.stopTimer();
		    if(pulse) Preferences.stopTimer();

			setRandomTarget(5, 5, 10, true);
	
			int offset = 20;
			if(facing == 0)
				offset = -20;
			applyAction(0, actor);
			WorldScreen.addEffect((short) 19, 0,
					actor.posX, actor.posY - actor.lift - actor.height / 2,
					facing, chaseTarget);
			WorldScreen.addEffect((short) 16, 1,
					posX + offset, target.posY - target.lift - target.height / 2 - 10 + 5,
					facing, chaseTarget);
	
			Tween bullet = fitInto(actor.posX - posX, actor.posY - posY, new Tween());
			bullets.add(bullet);
		}
	}

	/**
	 * Per-tick update of the second lift-and-strike action.
	 */
	private void updateBossPhaseTwo() {
		if(tickCount >= durationTicks || isTargetDead(3)) {
			if(isTargetDead(1) == false) {
				target.speed = 0;
				target.lift = 0;
			}
			finish();
			return;
		}
	
		for(int i = 0; i < bullets.size(); i++) {
			Tween bullet = (Tween) bullets.get(i);
			bullet.advance();
			// In states 183 and 215 the bullet rises at 4 per tick after arriving and lasts seven
			// ticks past rows instead of five.
			if(bullet.age == bullet.height + 1) {
				bullet.velX = 0;
				bullet.velY = 0;
				if(mode == 183 || mode == 215) {
					bullet.velY = -4;
				}
				bullet.x = actor.posX;
				bullet.y = actor.posY;
			}
			if((mode == 183 || mode == 215)) {
				if(bullet.age > bullet.height + 7) {
					bullets.remove(bullet);
					i--;
				}
			}
			else
			if(bullet.age > bullet.height + 5) {
				bullets.remove(bullet);
				i--;
			}
		}
	
		// Same bounce as the first action, shifted to tickCount 1 to 6 and pinned from tickCount 7.
		if( tickCount <= 14 ) {
			if(tickCount == 1) {
				matched = 12;
			}
			if (tickCount > 0 && tickCount <= 6 ) {
				actor.lift += matched;
				matched -= 2;
			}
			if( tickCount > 6 ) {
				matched = 0;
		
				applyAction(-1, actor);
				target.posY = actor.posY;
				target.speed = 0;
				target.lift = 40;
				actor.lift = 45;
			} else if( tickCount == 4 ) {
				applyAction(-1, actor);
				int x = actor.posX - 10;
				if(facing == 0)
					x = actor.posX + 10;
				int dx = x - target.posX;
				target.speed = dx / 4;
			} else if( tickCount >= 2 ) {
				applyAction(-1, actor);
			}
		}

		if(tickCount == 8 || tickCount == 12) {
		    if(pulse) Preferences.stopTimer();
			setRandomTarget(5, 5, 10, true);
			applyAction(1, actor);
	
			int offset = 20;
			if(facing == 0)
				offset = -20;
			// State 215 ignores this value because it spawns effect 135 instead of 16.
			int type = 1;
			if(mode == 183)
				type = -1;
			WorldScreen.addEffect((short) 10, 0,
					actor.posX, actor.posY - actor.lift - actor.height / 2,
					facing, chaseTarget);
			WorldScreen.addEffect((short) 108, 2,
					target.posX + offset, target.posY - target.lift - target.height / 2 - 10 + 5,
					facing, chaseTarget);
			if(mode == 215) {
				WorldScreen.addEffect((short) 135, 0,
					target.posX + offset, target.posY - target.lift - target.height / 2 - 5 + 5,
					facing, chaseTarget);
			}
			else
				WorldScreen.addEffect((short) 16, type,
						target.posX + offset, target.posY - target.lift - target.height / 2 - 10 + 5,
						facing, chaseTarget);
		}
	
		// The single bullet is launched on the first bounce tick.
		if(tickCount == 1) {
			Tween bullet = fitInto(actor.posX - posX, actor.posY - posY, new Tween());
			bullets.add(bullet);
		}
	}

	/**
	 * Per-tick update of the third lift-and-strike action.
	 */
	private void updateBossPhaseThree() {
		if(tickCount >= durationTicks || isTargetDead(3)) {
			if(isTargetDead(1) == false) {
				target.speed = 0;
				target.lift = 0;
				target.marked = false;
			}
			finish();
			return;
		}
	
		for(int i = 0; i < bullets.size(); i++) {
			Tween bullet = (Tween) bullets.get(i);
			bullet.advance();
			// Bullets here keep their x and only rise once the travel ticks are used up.
			if(bullet.age == bullet.height + 1) {
				bullet.velX = 0;
				bullet.velY = -4;
			}
			if(bullet.age > bullet.height + 7) {
				bullets.remove(bullet);
				i--;
			}
		}
	
		if( tickCount <= 14 ) {
			if(tickCount == 1) {
				matched = 12;
			}
			if (tickCount > 0 && tickCount <= 6 ) {
				actor.lift += matched;
				matched -= 2;
			}
			if( tickCount > 6 ) {
				matched = 0;
		
				applyAction(-1, actor);
				target.posY = actor.posY;
				target.speed = 0;
				target.lift = 40;
				actor.lift = 45;
			} else if( tickCount == 4 ) {
				applyAction(-1, actor);
	
			} else if( tickCount >= 2 ) {
				applyAction(-1, actor);
			}
		}
	
		if(tickCount == 8 || tickCount == 12) {
		    if(pulse) Preferences.stopTimer();
			setRandomTarget(5, 5, 10, true);
			applyAction(1, actor);
	
			int offset = 20;
			if(facing == 0)
				offset = -20;
			WorldScreen.addEffect((short) 10, 0,
					actor.posX, actor.posY - actor.lift - actor.height / 2,
					facing, chaseTarget);
			WorldScreen.addEffect((short) 108, 2,
					target.posX + offset, target.posY - target.lift - target.height / 2 - 10 + 5,
					facing, chaseTarget);
		}
	
		if(tickCount == 1) {
			// With zero horizontal distance, the bullet starts on actor and moves only
			// vertically.
			Tween bullet = fitInto(0, actor.posY - posY, new Tween());
			bullet.x = actor.posX;
			bullet.y = actor.posY;
			bullets.add(bullet);
	
			int offset = 5;
			// The sign test is the reverse of the others, so this offset points the other way from
			// the strike offsets.
			if(facing != 0)
				offset = -5;
			WorldScreen.addEffect((short) 170, 0,
					target.posX + offset, target.posY + 22,
					facing, chaseTarget);
		}

		// each particle starts moving four ticks after the previous one
		for(int i = 0; i < particles.size(); i++) {
			// Particle 0 starts at tickCount 9, particle 1 at 13 and particle 2 at 17.
			if(tickCount > 8 + (i << 2)) {
				Tween particle = (Tween) particles.get(i);
				particle.advance();
			}
		}
	}

	/**
	 * Per-tick update of the fourth lift-and-strike action.
	 */
	private void updateBossPhaseFour() {
		if(tickCount >= durationTicks || isTargetDead(3)) {
			if(isTargetDead(1) == false) {
				target.speed = 0;
				target.lift = 0;
				target.marked = false;
			}
			finish();
			return;
		}

		for(int i = 0; i < bullets.size(); i++) {
			Tween bullet = (Tween) bullets.get(i);
			bullet.advance();
			if(bullet.age == bullet.height + 1) {
				bullet.velX = 0;
				bullet.velY = -4;
			}
			if(bullet.age > bullet.height + 7) {
				bullets.remove(bullet);
				i--;
			}
		}
	
		if( tickCount <= 14 ) {
			if(tickCount == 1) {
				matched = 12;
			}
			if (tickCount > 0 && tickCount <= 6 ) {
				actor.lift += matched;
				matched -= 2;
			}
			if( tickCount > 6 ) {
				matched = 0;

				applyAction(-1, actor);
				target.posY = actor.posY;
				target.speed = 0;
				target.lift = 40;
				actor.lift = 45;
			} else if( tickCount == 4 ) {
				applyAction(-1, actor);
	
			} else if( tickCount >= 2 ) {
				applyAction(-1, actor);
			}
		}

		if(tickCount == 8 || tickCount == 12) {
		    if(pulse) Preferences.stopTimer();
			setRandomTarget(5, 5, 10, true);
			applyAction(1, actor);

			int offset = 20;
			if(facing == 0)
				offset = -20;
			WorldScreen.addEffect((short) 10, 0,
					actor.posX, actor.posY - actor.lift - actor.height / 2,
					facing, chaseTarget);
			WorldScreen.addEffect((short) 108, 2,
					target.posX + offset, target.posY - target.lift - target.height / 2 - 10 + 5,
					facing, chaseTarget);
		}

		if(tickCount == 1) {
			// Same launch as the third action; only the effect id differs.
			Tween bullet = fitInto(0, actor.posY - posY, new Tween());
			bullet.x = actor.posX;
			bullet.y = actor.posY;
			bullets.add(bullet);

			int offset = 5;
			if(facing != 0)
				offset = -5;
			WorldScreen.addEffect((short) 181, 0,
					target.posX + offset, target.posY + 22,
					facing, chaseTarget);
		}

		// each particle starts moving four ticks after the previous one
		for(int i = 0; i < particles.size(); i++) {
			if(tickCount > 8 + (i << 2)) {
				Tween particle = (Tween) particles.get(i);
				particle.advance();
			}
		}
	}

	/**
	 * Places three copies around the target and spawns effects from them
	 * towards the listed actors, or randomly once the list is used up.
	 */
	private void updateSpawnWave() {
		// Past durationTicks, the wave keeps running until every entry in bullets has been aged out.
		if(( tickCount >= durationTicks && bullets.size() == 0) || isTargetDead(1)) {
			finish();
			return;
		}
	
		// Three copies appear at tickCount 5, 10 and 15, before spawning starts at 18. Their offsets
		// flip on facing 2, while the spawn offsets flip on facing 0.
		if(tickCount == 5) {
			int offset = 30;
			if(facing == 2)
				offset = -30;
			Particle particle = new Particle(target.posX + offset, target.posY);
			particles.add(particle);
		}
	
		if(tickCount == 10) {
			int offset = -10;
			if(facing == 2)
				offset = 10;
			Particle particle = new Particle(target.posX + offset, target.posY - 35);
			particles.add(particle);
		}
	
		if(tickCount == 15) {
			int offset = -10;
			if(facing == 2)
				offset = 10;
			Particle particle = new Particle(target.posX + offset, target.posY + 35);
			particles.add(particle);
		}
	
		if(tickCount == 22 || tickCount == 25) {
		    if(pulse) Preferences.stopTimer();
		}
		
		if(tickCount >= 18) {
			// Spawns on tickCount 18, 21, 24 and so on.
			if((tickCount % 3) == 0) {
				// Each listed actor gets one spawn tick. A null entry or an unknown actor still
				// uses up its tick without an effect.
				if(enemy < state.size()) {
					SpriteData sprData = (SpriteData) state.get(enemy);
					enemy++;
		
					if(sprData != null) {
						Actor actor = Actor.findActor((int) sprData.typeId, sprData.level);
						if(actor != null) {
							int r = 0;
		
							// Style 2 when the actor lies right of the target, 0 otherwise.
							if(target.posX < actor.posX)
								r = 2;
		
							int offset = 12;
							if(facing == 0)
								offset = -12;
							int spawnStyle = 2;
							if(mode == 182)
								spawnStyle = 3;
		
							// (size / 3) << 1 is two thirds of size, rounded down first. For
							// example, size 50 gives 16 << 1 = 32.
							WorldScreen.addEffectBetween((short) 13, spawnStyle,
								target.posX + offset, target.posY - target.lift - (((target.height / 3) << 1)) + 10,
								actor.hitX, actor.hitY, (byte) r,
								chaseTarget);
		
							for(int i = 0; i < particles.size(); i++)
							{
								Particle particle = (Particle) particles.get(i);
								int tof = -20;
								if(facing == 2)
									tof = 20;
								WorldScreen.addEffectBetween((short) 13, spawnStyle,
									particle.x + offset + tof, particle.y - target.height / 2,
									actor.hitX, actor.hitY, (byte) r,
									chaseTarget);
							}
						}
					}
				}
				else
				{
					int offset = 12;
					if(facing == 0)
						offset = -12;
					int spawnStyle = 0;
					if(mode == 182)
						spawnStyle = 3;
					// Once the list is used up, the target and each copy fire only when chance(3)
					// returns 0.
					if(MathUtil.randomInt(3) == 0)
					{
						int dtox = target.posX + offset + (score * 120) + MathUtil.randomSpread(20);
						int dtoy = target.posY - target.lift - (((target.height / 3) << 1)) + 10 - target.height / 2 + MathUtil.randomSpread(80);
						WorldScreen.addEffectBetween((short) 13, spawnStyle,
							target.posX + offset, target.posY - target.lift - (((target.height / 3) << 1)) + 10,
							dtox, dtoy,
							facing,
							chaseTarget);
					}
					for(int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						if(MathUtil.randomInt(3) == 0)
						{
							int tof = -20;
							if(facing == 2)
								tof = 20;
							int dtox = particle.x + offset + tof + (score * 120) + MathUtil.randomSpread(20);
							int dtoy = particle.y - target.height / 2 + MathUtil.randomSpread(80);
							WorldScreen.addEffectBetween((short) 13, spawnStyle,
								particle.x + offset + tof, particle.y - target.height / 2,
								dtox, dtoy,
								facing,
								chaseTarget);
						}
					}
				}
			}
			// Called on every tick from tickCount 18, not only on spawn ticks.
			setRandomTarget(15, 5, 10, true);
	
		}
	
		for(int i = 0; i < particles.size(); i++)
		 {
			Particle p = (Particle) particles.get(i);
			p.age++;
		 }
		
		// In the wave actions bullets is read as Particle, so it must hold only Particle entries
		// while one runs. Each entry is removed after its third tick.
		for(int i = 0; i < bullets.size(); i++)
		 {
			Particle p = (Particle) bullets.get(i);
			p.age++;
			if(p.age >= 3)
			{
				bullets.remove(p);
				i--;
			}
		 }
	}

	/**
	 * Lifts the target, places copies around it and spawns effects from them
	 * towards the listed actors, or randomly once the list is used up.
	 */
	private void updateBarrageWave() {
		// Ends like the spawn wave: past durationTicks only once bullets is empty, or when the check with
		// 1 reports the target dead.
		if(( tickCount >= durationTicks && bullets.size() == 0) || isTargetDead(1)) {
			finish();
			return;
		}
	    // tickCount 0 to 3 add 20, 17, 14 and 11 lift, 62 in total, while the target is pushed back by
	    // score * 7 per tick.
	    if(tickCount < 4)
	    {
	    	target.speed = -(score * 7);
	    	target.lift += 20 - (tickCount * 3);
	    }
	    else if(tickCount < (durationTicks - 3))
	    {
	    	target.lift = 60;
	    	target.speed = 0;
	    } 
	    else
	    {
	    	// Over the last three ticks, lift 60 becomes 20, then 6, then 0. Values of 10 or less
	    	// snap to 0 so the target lands.
	    	if(target.lift <= 10)
	    		target.lift = 0;
	    	if(target.lift != 0)
	    		target.lift = target.lift / 3;
	    }
	    
		if(tickCount == 5) {
			int offset = 40;
			if(facing == 2)
				offset = -40;
			Particle particle = new Particle(target.posX + offset, target.posY - target.lift);
			particles.add(particle);
		}

		// State 273 places five copies in total. Other states place three.
		if(mode == 273) 
		{
			if(tickCount == 10) 
			{
				int offset = 15;
				if(facing == 2)
					offset = -15;
				Particle particle = new Particle(target.posX + offset, target.posY - target.lift - 45);
				particles.add(particle);
				Particle lowerParticle = new Particle(target.posX + offset, target.posY - target.lift + 45);
				particles.add(lowerParticle);
			}
		
			if(tickCount == 15) 
			{
				int offset = 40;
				if(facing == 2)
					offset = -40;
				Particle particle = new Particle(target.posX + offset, target.posY - target.lift - 90);
				particles.add(particle);
				Particle lowerParticle = new Particle(target.posX + offset, target.posY - target.lift + 90);
				particles.add(lowerParticle);
			}
		}
		else
		{
			if(tickCount == 10) 
			{
				int offset = 15;
				if(facing == 2)
					offset = -15;
				Particle particle = new Particle(target.posX + offset, target.posY - target.lift - 45);
				particles.add(particle);
			}
		
			if(tickCount == 15) 
			{
				int offset = 15;
				if(facing == 2)
					offset = -15;
				Particle particle = new Particle(target.posX + offset, target.posY - target.lift + 45);
				particles.add(particle);
			}

		}
		
		
		if(tickCount == 22 || tickCount == 25) {
		    if(pulse) Preferences.stopTimer();
		}
		
		if(tickCount >= 18) {
			if((tickCount % 3) == 0) 
			{
				if(enemy < state.size()) {
					SpriteData sprData = (SpriteData) state.get(enemy);
					enemy++;

					if(sprData != null) 
					{
						Actor actor = Actor.findActor((int) sprData.typeId, sprData.level);
						if(actor != null) {
							int r = 0;

							if(target.posX < actor.posX)
								r = 2;

							int offset = 12;
							if(facing == 0)
								offset = -12;
							int spawnStyle = 4;
							if(mode == 273)
								spawnStyle = 5;

							WorldScreen.addEffectBetween((short) 13, spawnStyle,
								target.posX + offset, target.posY - target.lift - (((target.height / 3) << 1)) + 10,
								actor.hitX, actor.hitY, (byte) r,
								chaseTarget);

							for(int i = 0; i < particles.size(); i++)
							{
								Particle particle = (Particle) particles.get(i);
								int tof = -20;
								if(facing == 2)
									tof = 20;
								WorldScreen.addEffectBetween((short) 13, spawnStyle,
									particle.x + offset + tof, particle.y - target.height / 2,
									actor.hitX, actor.hitY, (byte) r,
									chaseTarget);
							}
						}
					}
				}
				else
				{
				    // Only the random fallback is skipped while paused. Listed spawns still
				    // consume entries.
				    if(GameState.lowEndMode == false)
				    {
						int offset = 12;
						if(facing == 0)
							offset = -12;
						int spawnStyle = 4;
						if(mode == 273)
							spawnStyle = 5;
						if(MathUtil.randomInt(3) == 0)
						{
							int dtox = target.posX + offset + (score * 120) + MathUtil.randomSpread(20);
							int dtoy = target.posY - target.lift - (((target.height / 3) << 1)) + 10 - target.height / 2 + MathUtil.randomSpread(80);
							WorldScreen.addEffectBetween((short) 13, spawnStyle,
								target.posX + offset, target.posY - target.lift - (((target.height / 3) << 1)) + 10,
								dtox, dtoy,
								facing,
								chaseTarget);
						}
						for(int i = 0; i < particles.size(); i++)
						{
							Particle particle = (Particle) particles.get(i);
							if(MathUtil.randomInt(3) == 0)
							{
								int tof = -20;
								if(facing == 2)
									tof = 20;
								int dtox = particle.x + offset + tof + (score * 120) + MathUtil.randomSpread(20);
								int dtoy = particle.y - target.height / 2 + MathUtil.randomSpread(80);
								WorldScreen.addEffectBetween((short) 13, spawnStyle,
									particle.x + offset + tof, particle.y - target.height / 2,
									dtox, dtoy,
									facing,
									chaseTarget);
							}
						}
					}
				}
			}
			setRandomTarget(15, 5, 10, true);
		}

		for(int i = 0; i < particles.size(); i++)
		 {
			Particle p = (Particle) particles.get(i);
			p.age++;
		 }
		
		for(int i = 0; i < bullets.size(); i++)
		 {
			Particle p = (Particle) bullets.get(i);
			p.age++;
			if(p.age >= 3)
			{
				bullets.remove(p);
				i--;
			}
		 }
	}

    private void stepFire() {
        // && binds tighter than ||, so a dead target ends the step at any tickCount. Otherwise the step
        // runs past durationTicks until every bullet has expired.
        if (this.tickCount >= this.durationTicks && this.bullets.size() == 0 || isTargetDead(1)) {
            finish();
            return;
        }
        int mirrorX;
        int copyFacing;
        // Lift rises by 20, 17, 14 and 11 over tickCount 0 to 3 while the body is pushed back by
        // score * 7. It then holds at 60. From durationTicks - 3 on, it falls by thirds and snaps to
        // zero at 10 or below: 60, 20, 6, 0.
        if (this.tickCount < 4) {
            this.target.velocityX = -(this.score * 7);
            this.target.lift += 20 - this.tickCount * 3;
        } else if (this.tickCount < this.durationTicks - 3) {
            this.target.lift = 60;
            this.target.velocityX = 0;
        } else {
            if (this.target.lift <= 10) {
                this.target.lift = 0;
            }
            if (this.target.lift != 0) {
                this.target.lift /= 3;
            }
        }
        // tickCount 3, 5 and 10 add the copies that later fire with the boss. tickCount 3 adds only a
        // far-side copy. tickCount 5 adds a pair 40 px in. tickCount 10 adds two pairs, 45 px above and 45 px
        // below.
        if (this.tickCount == 3) {
            mirrorX = -150;
            copyFacing = 2;
            if (this.facing == 2) {
                mirrorX = 150;
                copyFacing = 0;
            }
            Particle eff;
            (eff = new Particle(this.target.posX + mirrorX, this.target.posY - this.target.lift)).facing = copyFacing;
            this.particles.add(eff);
        }
        int sign;
        if (this.tickCount == 5) {
            sign = 40;
            if (this.facing == 2) {
                sign = -40;
            }
            mirrorX = -150;
            copyFacing = 2;
            if (this.facing == 2) {
                mirrorX = 150;
                copyFacing = 0;
            }
            Particle eff;
            (eff = new Particle(this.target.posX + sign, this.target.posY - this.target.lift)).facing = this.facing;
            this.particles.add(eff);
            Particle mirrored;
            (mirrored = new Particle(this.target.posX - sign + mirrorX, this.target.posY - this.target.lift)).facing = copyFacing;
            this.particles.add(mirrored);
        }
        if (this.tickCount == 10) {
            sign = 15;
            if (this.facing == 2) {
                sign = -15;
            }
            Particle eff;
            (eff = new Particle(this.target.posX + sign, this.target.posY - this.target.lift - 45)).facing = this.facing;
            this.particles.add(eff);
            Particle lowerEff;
            (lowerEff = new Particle(this.target.posX + sign, this.target.posY - this.target.lift + 45)).facing = this.facing;
            this.particles.add(lowerEff);
            mirrorX = -150;
            copyFacing = 2;
            if (this.facing == 2) {
                mirrorX = 150;
                copyFacing = 0;
            }
            Particle mirroredEff;
            (mirroredEff = new Particle(this.target.posX - sign + mirrorX, this.target.posY - this.target.lift - 45)).facing = copyFacing;
            this.particles.add(mirroredEff);
            Particle mirroredLowerEff;
            (mirroredLowerEff = new Particle(this.target.posX - sign + mirrorX, this.target.posY - this.target.lift + 45)).facing = copyFacing;
            this.particles.add(mirroredLowerEff);
        }
        if ((this.tickCount == 22 || this.tickCount == 25) && this.pulse) {
            float t = Preferences.frameCount;
            Preferences.stopTimer();
        }
        // From tickCount 18, a volley goes out every third tick. Each volley uses up one controller
        // entry through enemy. When a null entry or an entry Actor2.find cannot resolve
        // comes up, that volley fires nothing. Once the entries run out, shots go to random points
        // ahead instead.
        if (this.tickCount >= 18) {
            if (this.tickCount % 3 == 0) {
                if (this.enemy < this.state.size()) {
                    SpriteData data = (SpriteData) this.state.get(this.enemy);
                    this.enemy++;
                    Actor actor;
                    if (data != null && (actor = Actor.findActor((int) data.typeId, data.level)) != null) {
                        copyFacing = 0;
                        // The shot turns toward the actor: kind 2 when the actor's posX is greater
                        // than the shooter's, else 0.
                        if (this.target.posX < actor.posX) {
                            copyFacing = 2;
                        }
                        sign = 12;
                        if (this.facing == 0) {
                            sign = -12;
                        }
                        mirrorX = -150;
                        int mod = 2;
                        if (copyFacing == 2) {
                            mirrorX = 150;
                            mod = 0;
                        }
                        // Muzzle height is two thirds of the body above posY minus lift, plus 10.
                        // With height 90, (90 / 3 << 1) gives 60.
                        WorldScreen.addEffectBetween((short) 13, 5, this.target.posX + sign,
                                this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10, actor.hitX,
                                actor.hitY, (byte) copyFacing, this.chaseTarget);
                        WorldScreen.addEffectBetween((short) 13, 5, this.target.posX + sign + mirrorX,
                                this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10, actor.hitX,
                                actor.hitY, (byte) mod, this.chaseTarget);
                        // Every particle placed so far fires its own copy of the shot, 20 px
                        // further in the facing direction, using the kind it was created with.
                        for (int i = 0; i < this.particles.size(); i++) {
                            Particle eff = (Particle) this.particles.get(i);
                            int aheadX = -20;
                            if (this.facing == 2) {
                                aheadX = 20;
                            }
                            WorldScreen.addEffectBetween((short) 13, 5, eff.x + sign + aheadX, eff.y - this.target.height / 2,
                                    actor.hitX, actor.hitY, (byte) eff.facing, this.chaseTarget);
                        }
                    }
                } else if (!GameState.lowEndMode) {
                    // no targets left: shots go off at random points ahead
                    mirrorX = -150;
                    int mirrorFacing = 2;
                    if (this.facing == 2) {
                        mirrorX = 150;
                        mirrorFacing = 0;
                    }
                    sign = 12;
                    if (this.facing == 0) {
                        sign = -12;
                    }
                    if (MathUtil.randomInt(3) == 0) {
                        // The aim point lies score * 120 px ahead, with random spread in both
                        // axes.
                        int aimX = this.target.posX + sign + this.score * 120 + MathUtil.randomInt(20);
                        int aimY = this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10
                                - this.target.height / 2 + MathUtil.randomInt(80);
                        WorldScreen.addEffectBetween((short) 13, 5, this.target.posX + sign,
                                this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10, aimX, aimY,
                                this.facing, this.chaseTarget);
                        WorldScreen.addEffectBetween((short) 13, 5, this.target.posX - sign + mirrorX,
                                this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10, aimX + mirrorX,
                                aimY, (byte) mirrorFacing, this.chaseTarget);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle eff = (Particle) this.particles.get(i);
                        if (MathUtil.randomInt(3) == 0) {
                            int aheadX = -20;
                            if (this.facing == 2) {
                                aheadX = 20;
                            }
                            int aimX = eff.x + sign + aheadX + this.score * 120 + MathUtil.randomInt(20);
                            int aimY = eff.y - this.target.height / 2 + MathUtil.randomInt(80);
                            WorldScreen.addEffectBetween((short) 13, 5, eff.x + sign + aheadX + mirrorX,
                                    eff.y - this.target.height / 2, aimX + mirrorX, aimY, (byte) eff.facing, this.chaseTarget);
                        }
                    }
                }
            }
            // This runs on every tick from tickCount 18, not only on volley ticks.
            setRandomTarget(15, 5, 10, true);
        }
        for (int i = 0; i < this.particles.size(); i++) {
            ((Particle) this.particles.get(i)).age++;
        }
        // Removing an entry shifts the later ones down, so i-- keeps the next one from being
        // skipped. A bullet is dropped once its age reaches 3.
        for (int i = 0; i < this.bullets.size(); i++) {
            Particle bullet = (Particle) this.bullets.get(i);
            bullet.age++;
            if (bullet.age >= 3) {
                this.bullets.remove(bullet);
                i--;
            }
        }
    }

    private void stepDashThrough() {
        if (this.tickCount < this.durationTicks && !isTargetDead(1)) {
            // The body is hidden for tickCount 12 to 20. For the player, input is off from tickCount 12 until
            // the dash stops at tickCount 27.
            if (this.tickCount >= 12 && this.tickCount <= 20) {
                this.target.hidden = true;
                if (this.target == WorldScreen.session) {
                    HeroActor.started = false;
                }
            } else {
                this.target.hidden = false;
            }
            // While hidden, the body jumps 220 px ahead and turns round. originX follows the jump,
            // so later effects anchor to the new spot. The effects at tickCount 29 use the flipped
            // facing.
            if (this.tickCount == 16) {
                // jump to the other side and turn around
                int shift = 220;
                if (this.facing == 0) {
                    shift = -220;
                }
                this.target.posX += shift;
                this.posX = this.target.posX;
                this.facing = (byte) (this.facing == 0 ? 2 : 0);
                this.target.direction = this.facing;
            }
            if (this.tickCount == 12) {
                ChaserEntity.setSpeedState(-10, this.actor);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                WorldScreen.addEffect((short) 0, 0, this.target.posX + offsetX,
                        this.target.posY - this.target.height / 2 + 2, this.facing, this.chaseTarget);
                if (this.pulse) {
                    float t = Preferences.frameCount;
                    Preferences.stopTimer();
                }
            }
            if (this.tickCount == 29) {
                setRandomTarget(5, 5, 10, true);
                applyAction(2, this.actor);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                if (!isTargetDead(2)) {
                    WorldScreen.addEffect((short) 8, 0, this.actor.posX,
                            this.actor.posY - this.actor.height / 2, this.facing, this.chaseTarget);
                }
                WorldScreen.addEffect((short) 0, 0, this.target.posX + offsetX,
                        this.target.posY - this.target.height / 2 + 2, this.facing, this.chaseTarget);
                if (this.pulse) {
                    float t = Preferences.frameCount;
                    Preferences.stopTimer();
                }
            }
            if (this.tickCount > 20) {
                if (this.tickCount < 27) {
                    if (this.facing == 0) {
                        // Unary minus binds before <<, so this is -speed * 4. A speed of 5
                        // gives -20.
                        this.target.velocityX = -this.target.speed << 2;
                    } else {
                        this.target.velocityX = this.target.speed << 2;
                    }
                    // A trail mark is dropped every other tick, or every tick for skill 35, half a
                    // move behind the body.
                    if (this.tickCount % 2 == 0 || this.mode == 35) {
                        Particle trail = new Particle(this.target.posX - this.target.velocityX / 2, this.target.posY);
                        this.bullets.add(trail);
                    }
                } else {
                    if (this.target == WorldScreen.session) {
                        HeroActor.started = true;
                    }
                    this.target.velocityX = 0;
                }
                for (int i = 0; i < this.bullets.size(); i++) {
                    Particle trail = (Particle) this.bullets.get(i);
                    trail.age++;
                    // Trail marks live for six ticks, since age / 2 first reaches 3 at age 6.
                    if (trail.age / 2 >= 3) {
                        this.bullets.remove(trail);
                        i--;
                    }
                }
            }
        } else {
            // This runs when tickCount reaches durationTicks or the target dies, whichever comes first.
            finish();
            if (this.target == WorldScreen.session) {
                WorldScreen.setPaused(true);
            }
        }
    }

    private void stepDashSlash() {
        // && binds tighter than ||, so a dead target ends the step at any tickCount. Past durationTicks, every
        // skill except 213 ends at once. Skill 213 keeps running until all of its ground marks
        // have aged out.
        if (this.tickCount >= this.durationTicks && (this.mode != 213 || this.mode == 272 || this.particles.size() == 0)
                || isTargetDead(1)) {
            finish();
            if (this.target == WorldScreen.session) {
                WorldScreen.setPaused(true);
            }
        } else {
            // The body is hidden for tickCount 4 to 11. It jumps at tickCount 7, dashes during tickCount 12 to 17
            // and hits at tickCount 20.
            if (this.tickCount >= 4 && this.tickCount <= 11) {
                this.target.hidden = true;
                if (this.target == WorldScreen.session) {
                    HeroActor.started = false;
                }
            } else {
                this.target.hidden = false;
            }
            if (this.tickCount == 7) {
                int shift = 320;
                if (this.facing == 0) {
                    shift = -320;
                }
                this.target.posX += shift;
                this.posX = this.target.posX;
                this.facing = (byte) (this.facing == 0 ? 2 : 0);
                this.target.direction = this.facing;
            }
            if (this.tickCount == 3) {
                ChaserEntity.setSpeedState(-10, this.actor);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                WorldScreen.addEffect((short) 0, 0, this.target.posX + offsetX,
                        this.target.posY - this.target.height / 2 + 2, this.facing, this.chaseTarget);
                if (this.pulse) {
                    float t = Preferences.frameCount;
                    Preferences.stopTimer();
                }
            }
            if (this.tickCount == 20) {
                setRandomTarget(5, 5, 10, true);
                applyAction(2, this.actor);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                if (!isTargetDead(2)) {
                    WorldScreen.addEffect((short) 8, 0, this.actor.posX,
                            this.actor.posY - this.actor.height / 2, this.facing, this.chaseTarget);
                    // Skill 272 uses variant 3 of effect 108; the other skills use 5.
                    int variant = 5;
                    if (this.mode == 272) {
                        variant = 3;
                    }
                    WorldScreen.addEffect((short) 108, variant, this.actor.posX,
                            this.actor.posY - this.actor.height / 2, this.facing, this.chaseTarget);
                }
                if (!isTargetDead(1)) {
                    WorldScreen.addEffect((short) 0, 0, this.target.posX + offsetX,
                            this.target.posY - this.target.height / 2 + 2, this.facing, this.chaseTarget);
                    // Only these three skills add the slash effect: variant 0 for 181, 3 for 213
                    // and 4 for 272.
                    if (this.mode == 181 || this.mode == 213 || this.mode == 272) {
                        int slashX = 10;
                        if (this.facing == 0) {
                            slashX = -10;
                        }
                        int variant = 0;
                        if (this.mode == 213) {
                            variant = 3;
                        } else if (this.mode == 272) {
                            variant = 4;
                        }
                        WorldScreen.addEffect((short) 119, variant, this.target.posX + slashX,
                                this.target.posY - this.target.height / 2 + 2, this.facing, this.chaseTarget);
                    }
                }
                if (this.pulse) {
                    float t = Preferences.frameCount;
                    Preferences.stopTimer();
                }
            }
            if (this.tickCount == 22 && this.mode == 272) {
                int slashX = 10;
                if (this.facing == 0) {
                    slashX = -10;
                }
                WorldScreen.addEffect((short) 173, 0, this.target.posX + slashX,
                        this.target.posY - this.target.height / 2 + 2, this.facing, this.chaseTarget);
            }
            if (this.tickCount > 11) {
                if (this.tickCount < 18) {
                    if (this.facing == 0) {
                        this.target.velocityX = -this.target.speed << 2;
                    } else {
                        this.target.velocityX = this.target.speed << 2;
                    }
                    if (this.tickCount % 2 == 0 || this.mode == 35) {
                        Particle trail = new Particle(this.target.posX - this.target.velocityX / 2, this.target.posY);
                        this.bullets.add(trail);
                    }
                    if (!isTargetDead(1)) {
                        WorldScreen.addEffect((short) 109, 0, this.target.posX, this.target.posY + 5, this.facing,
                                this.chaseTarget);
                    }
                    // Skills 213 and 272 leave a ground mark on each dash tick. The frame (tickCount -
                    // 12) / 2 gives 0, 0, 1, 1, 2, 2 for tickCount 12 to 17, capped at the last frame
                    // of armPart.
                    if (this.mode == 213 || this.mode == 272) {
                        Particle mark;
                        (mark = new Particle(this.target.posX, this.target.posY + 2)).frame = (this.tickCount - 12) / 2;
                        if (mark.frame >= this.armPart.frameCount) {
                            mark.frame = this.armPart.frameCount - 1;
                        }
                        this.particles.add(mark);
                    }
                } else {
                    if (this.target == WorldScreen.session) {
                        HeroActor.started = true;
                    }
                    this.target.velocityX = 0;
                }
                for (int i = 0; i < this.bullets.size(); i++) {
                    Particle trail = (Particle) this.bullets.get(i);
                    trail.age++;
                    if (trail.age / 2 >= 3) {
                        this.bullets.remove(trail);
                        i--;
                    }
                }
                if (this.mode == 213 || this.mode == 272) {
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle mark = (Particle) this.particles.get(i);
                        mark.age++;
                        // A mark is dropped once its age reaches 5. i-- keeps the loop index on
                        // the entry that moved into the freed slot.
                        if (mark.age >= 5) {
                            this.particles.removeAt(i);
                            i--;
                        }
                    }
                }
            }
        }
    }

    private void stepDashSlashTrail() {
        // Unlike stepDashSlash, this step always waits past durationTicks for its ground marks to fade.
        if (this.tickCount >= this.durationTicks && this.particles.size() == 0 || isTargetDead(1)) {
            finish();
            if (this.target == WorldScreen.session) {
                WorldScreen.setPaused(true);
            }
        } else {
            if (this.tickCount >= 4 && this.tickCount <= 11) {
                this.target.hidden = true;
                if (this.target == WorldScreen.session) {
                    HeroActor.started = false;
                }
            } else {
                this.target.hidden = false;
            }
            // This follows the same schedule as stepDashSlash, with a shorter 120 px jump, variant
            // 1 of effect 0 and a fixed 119/173 slash pair.
            if (this.tickCount == 7) {
                int shift = 120;
                if (this.facing == 0) {
                    shift = -120;
                }
                this.target.posX += shift;
                this.posX = this.target.posX;
                this.facing = (byte) (this.facing == 0 ? 2 : 0);
                this.target.direction = this.facing;
            }
            if (this.tickCount == 3) {
                ChaserEntity.setSpeedState(-10, this.actor);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                WorldScreen.addEffect((short) 0, 1, this.target.posX + offsetX,
                        this.target.posY - this.target.height / 2 + 2, this.facing, this.chaseTarget);
                if (this.pulse) {
                    float t = Preferences.frameCount;
                    Preferences.stopTimer();
                }
            }
            if (this.tickCount == 20) {
                setRandomTarget(5, 5, 10, true);
                applyAction(2, this.actor);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                if (!isTargetDead(2)) {
                    WorldScreen.addEffect((short) 8, 0, this.actor.posX,
                            this.actor.posY - this.actor.height / 2, this.facing, this.chaseTarget);
                    WorldScreen.addEffect((short) 108, 3, this.actor.posX,
                            this.actor.posY - this.actor.height / 2, this.facing, this.chaseTarget);
                }
                if (!isTargetDead(1)) {
                    WorldScreen.addEffect((short) 0, 1, this.target.posX + offsetX,
                            this.target.posY - this.target.height / 2 + 2, this.facing, this.chaseTarget);
                    int slashX = 10;
                    if (this.facing == 0) {
                        slashX = -10;
                    }
                    WorldScreen.addEffect((short) 119, 4, this.target.posX + slashX,
                            this.target.posY - this.target.height / 2 + 2, this.facing, this.chaseTarget);
                }
                if (this.pulse) {
                    float t = Preferences.frameCount;
                    Preferences.stopTimer();
                }
            }
            if (this.tickCount == 22) {
                int slashX = 10;
                if (this.facing == 0) {
                    slashX = -10;
                }
                WorldScreen.addEffect((short) 173, 1, this.target.posX + slashX,
                        this.target.posY - this.target.height / 2 + 2, this.facing, this.chaseTarget);
            }
            if (this.tickCount > 11) {
                if (this.tickCount < 18) {
                    if (this.facing == 0) {
                        this.target.velocityX = -this.target.speed << 2;
                    } else {
                        this.target.velocityX = this.target.speed << 2;
                    }
                    if (this.tickCount % 2 == 0 || this.mode == 35) {
                        Particle trail = new Particle(this.target.posX - this.target.velocityX / 2, this.target.posY);
                        this.bullets.add(trail);
                    }
                    if (!isTargetDead(1)) {
                        WorldScreen.addEffect((short) 109, 0, this.target.posX, this.target.posY + 5, this.facing,
                                this.chaseTarget);
                    }
                    // A mark is left on every dash tick whatever the skill; its frame is capped as
                    // in stepDashSlash.
                    Particle mark;
                    (mark = new Particle(this.target.posX, this.target.posY + 2)).frame = (this.tickCount - 12) / 2;
                    if (mark.frame >= this.armPart.frameCount) {
                        mark.frame = this.armPart.frameCount - 1;
                    }
                    this.particles.add(mark);
                } else {
                    if (this.target == WorldScreen.session) {
                        HeroActor.started = true;
                    }
                    this.target.velocityX = 0;
                }
                for (int i = 0; i < this.bullets.size(); i++) {
                    Particle trail = (Particle) this.bullets.get(i);
                    trail.age++;
                    if (trail.age / 2 >= 3) {
                        this.bullets.remove(trail);
                        i--;
                    }
                }
                for (int i = 0; i < this.particles.size(); i++) {
                    Particle mark = (Particle) this.particles.get(i);
                    mark.age++;
                    if (mark.age >= 5) {
                        this.particles.removeAt(i);
                        i--;
                    }
                }
            }
        }
    }

    private void stepHopAttack() {
        if (!isTargetDead(1)) {
            // The hop moves forward for tickCount 0 to 1 and back for tickCount 2 to 4, then stays still.
            if (this.tickCount < 2) {
                this.target.velocityX = this.deltaX;
            } else if (this.tickCount < 5) {
                this.target.velocityX = -this.deltaX;
            } else {
                this.target.velocityX = 0;
            }
        }
        if (this.tickCount == this.durationTicks) {
            if (!isTargetDead(1)) {
                this.target.velocityX = 0;
            }
            // Only skill 144 calls applyAction here; every other skill shows effect 1 alone.
            if (this.mode == 144) {
                WorldScreen.addEffect((short) 11, 0, this.offsetX + MathUtil.randomInt(5),
                        this.offsetY + MathUtil.randomInt(10), this.facing, this.chaseTarget);
                applyAction(0, this.actor);
            } else {
                WorldScreen.addEffect((short) 1, 0, this.offsetX + MathUtil.randomInt(15),
                        this.offsetY + MathUtil.randomInt(15), this.facing, this.chaseTarget);
            }
            if (this.durationTicks >= 4) {
                if (!isTargetDead(1)) {
                    this.target.velocityX = 0;
                }
                finish();
            }
        }
        // When durationTicks is under 4, the impact still fires at tickCount == durationTicks, but the step ends at tickCount
        // 4, once the hop has moved back. When durationTicks is 4 or more, the step ends at the impact
        // itself.
        if (this.durationTicks < 4 && this.tickCount == 4) {
            if (!isTargetDead(1)) {
                this.target.velocityX = 0;
            }
            finish();
        }
    }

    private void stepLunge() {
        if (!isTargetDead(1)) {
            // The lunge moves forward for tickCount 0 to 1 and back from then until the impact at
            // durationTicks.
            if (this.tickCount < 2) {
                this.target.velocityX = this.velX;
            } else {
                this.target.velocityX = -this.velX;
            }
        }
        if (this.tickCount >= this.durationTicks) {
            if (!isTargetDead(1)) {
                this.target.velocityX = 0;
            }
            // Only skills 149 and 143 call applyAction; every other skill gets the plain effect.
            if (this.mode == 149) {
                WorldScreen.addEffect((short) 8, 0, this.offsetX + MathUtil.randomInt(5),
                        this.offsetY + MathUtil.randomInt(10), this.facing, this.chaseTarget);
                applyAction(0, this.actor);
            } else if (this.mode == 143) {
                WorldScreen.addEffect((short) 11, 0, this.offsetX + MathUtil.randomInt(5),
                        this.offsetY + MathUtil.randomInt(10), this.facing, this.chaseTarget);
                applyAction(0, this.actor);
            } else {
                WorldScreen.addEffect((short) 1, 0, this.offsetX + MathUtil.randomInt(15),
                        this.offsetY + MathUtil.randomInt(15), this.facing, this.chaseTarget);
            }
            finish();
        }
    }

    private void stepAreaBurst() {
        if (this.tickCount == 7) {
            playSoundIfEnabled();
            // The cast effect sits 15 px past the origin in the facing direction and 20 px down
            // from originY.
            int x = this.posX;
            if (this.facing == 0) {
                x -= 15;
            } else {
                x += 15;
            }
            WorldScreen.addEffect((short) 89, 0, x, this.posY + 20, this.facing, this.chaseTarget);
        }
        // From tickCount 7, waitTicks is set back to 6 on every tick until the step ends.
        if (this.tickCount >= 7) {
            this.velY = 6;
        }
        if (this.tickCount >= this.durationTicks) {
            setRandomTarget(3, 5, 10, false);
            // Every resolvable controller entry gets its own pair of effects; null or unresolved
            // entries are skipped.
            for (int i = 0; i < this.state.size(); i++) {
                SpriteData data;
                Actor actor;
                if ((data = (SpriteData) this.state.get(i)) != null
                        && (actor = Actor.findActor((int) data.typeId, data.level)) != null) {
                    WorldScreen.addEffect((short) 52, 0, actor.posX, actor.posY + 10, this.facing, this.chaseTarget);
                    WorldScreen.addEffect((short) 8, 0, actor.posX, actor.posY - actor.height / 2, this.facing,
                            this.chaseTarget);
                }
            }
            finish();
        }
    }

    private void stepBarrage() {
        // The rows must exist before tickCount passes durationTicks, because the burst phase indexes them with
        // enemy.
        if (this.tickCount == 1) {
            // x offset, y offset, effect variant of each mirrored burst pair
            this.trailPoints = new int[][]{{34, -30, 1}, {67, -44, 1}, {100, -42, 2}, {126, -17, 1}};
        }
        if (this.tickCount == 10 && !isTargetDead(3)) {
            int dx = this.offsetX - this.posX;
            // The aim point is 50 px above the top of the target actor (targetY minus its height),
            // measured from the origin.
            int dy = this.offsetY - this.actor.height - this.posY - 50;
            fitInto(dx, dy, (Tween) null);
            this.spriteIndex = angleIndex(MathUtil.angleOf(dx, dy));
            // This pushes the end tick back by 10, so the path launched on this tick has time to
            // run before the impact at tickCount == durationTicks. If isTargetDead(3) holds at tickCount 10, durationTicks
            // stays as it was.
            this.durationTicks += 10;
        }
        if (this.tickCount == this.durationTicks) {
            setRandomTarget(5, 5, 10, true);
            WorldScreen.addEffect((short) 120, 0, this.posX, this.posY, this.facing, this.chaseTarget);
            for (int i = 0; i < this.state.size(); i++) {
                SpriteData data;
                Actor actor;
                if ((data = (SpriteData) this.state.get(i)) != null
                        && (actor = Actor.findActor((int) data.typeId, data.level)) != null) {
                    WorldScreen.addEffect((short) 93, 2, actor.posX + MathUtil.randomInt(10),
                            actor.posY - actor.height + MathUtil.randomInt(10), this.facing, this.chaseTarget);
                }
            }
            // The row index starts at 0 for the burst phase that follows.
            this.enemy = 0;
            this.velX = 0;
            this.velY = 0;
        }
        // Bursts go off on odd ticks after durationTicks, one mirrored pair per row, so four rows end the
        // step on the fourth such tick. With durationTicks 20, pairs fire at 21, 23, 25 and 27. The row
        // index advances even while paused, so a pause drops that pair rather than delaying it.
        if (this.tickCount > this.durationTicks && this.tickCount % 2 == 1) {
            if (!GameState.lowEndMode) {
                for (int i = 0; i < 2; i++) {
                    WorldScreen.addEffect((short) 120, this.trailPoints[this.enemy][2],
                            this.posX + this.trailPoints[this.enemy][0] * (i == 0 ? 1 : -1),
                            this.posY + this.trailPoints[this.enemy][1], this.facing, this.chaseTarget);
                }
            }
            this.enemy++;
            if (this.enemy >= this.trailPoints.length) {
                finish();
            }
        }
    }

    private void stepSpreadBarrage() {
        if (this.tickCount == 1) {
            // Variants are drawn once at tickCount 1, so each row keeps the same random variant for the
            // whole barrage.
            this.trailPoints = new int[][]{{40, -60, MathUtil.randomRange(2, 4)}, {80, -25, MathUtil.randomRange(1, 3)},
                    {120, -60, MathUtil.randomRange(2, 4)}, {160, -25, MathUtil.randomRange(2, 4)}};
        }
        if (this.tickCount == 10 && !isTargetDead(3)) {
            int dx = this.offsetX - this.posX;
            int dy = this.offsetY - this.actor.height - this.posY - 50;
            fitInto(dx, dy, (Tween) null);
            this.spriteIndex = angleIndex(MathUtil.angleOf(dx, dy));
            this.durationTicks += 10;
            this.scaleBase = 14;
            // two extra paths aimed 80 px to either side of the target
            this.startMover = fitInto(this.offsetX + 80 - this.posX, dy, new Tween());
            this.endMover = fitInto(this.offsetX - 80 - this.posX, dy, new Tween());
            this.trailX = angleIndex(MathUtil.angleOf(this.offsetX + 80 - this.posX, dy));
            this.trailY = angleIndex(MathUtil.angleOf(this.offsetX - 80 - this.posX, dy));
        }
        if (this.tickCount > 10 && this.tickCount < this.durationTicks && this.startMover != null) {
            this.startMover.advance();
            this.endMover.advance();
        }
        if (this.tickCount == this.durationTicks) {
            setRandomTarget(5, 5, 10, true);
            WorldScreen.addEffect((short) 168, 1, this.posX, this.posY, this.facing, this.chaseTarget);
            for (int i = 0; i < this.state.size(); i++) {
                SpriteData data;
                Actor actor;
                if ((data = (SpriteData) this.state.get(i)) != null
                        && (actor = Actor.findActor((int) data.typeId, data.level)) != null) {
                    WorldScreen.addEffect((short) 93, 2, actor.posX + MathUtil.randomInt(10),
                            actor.posY - actor.height + MathUtil.randomInt(10), this.facing, this.chaseTarget);
                }
            }
            this.enemy = 0;
            this.velX = 0;
            this.velY = 0;
        }
        // This uses the same cadence as stepBarrage: one mirrored pair per row on odd ticks past
        // durationTicks, with a reset after the last row. A paused tick still uses up its row.
        if (this.tickCount > this.durationTicks && this.tickCount % 2 == 1) {
            if (!GameState.lowEndMode) {
                for (int i = 0; i < 2; i++) {
                    WorldScreen.addEffect((short) 168, this.trailPoints[this.enemy][2],
                            this.posX + this.trailPoints[this.enemy][0] * (i == 0 ? 1 : -1),
                            this.posY + this.trailPoints[this.enemy][1], this.facing, this.chaseTarget);
                }
            }
            this.enemy++;
            if (this.enemy >= this.trailPoints.length) {
                finish();
            }
        }
    }

    private void updateArcFire() {
        int frame;
        int source;
        int dx;
        int dy;
        // The table is rebuilt on tick 1 of each arc attack. Its columns are the x offset, the y
        // offset and the level passed to addEffect, and the level is rolled afresh each time. The
        // four rows set how many volleys fire.
        if (tickCount == 1) {
            trailPoints = new int[][]{{40, -60, MathUtil.randomRange(2, 4)}, {80, -25, MathUtil.randomRange(1, 3)},
                    {120, -60, MathUtil.randomRange(2, 4)}, {160, -25, MathUtil.randomRange(2, 4)}};
        }

        if (tickCount == 10 && !isTargetDead(3)) {
            dx = offsetX - posX;
            dy = (offsetY - actor.height) - posY - 50;
            fitInto(dx, dy, (Tween) null);
            frame = angleIndex(MathUtil.angleOf(dx, dy));
            this.spriteIndex = frame;
            // This stretches the attack by 10 ticks, and the volleys wait for the new durationTicks.
            durationTicks += 10;
            scaleBase = 14;
            // These two movers aim 80 units to either side of the point above the target, at the
            // same height as the main aim.
            startMover = fitInto(offsetX + 80 - posX, dy, new Tween());
            endMover = fitInto(offsetX - 80 - posX, dy, new Tween());
            trailX = angleIndex(MathUtil.angleOf(offsetX + 80 - posX, dy));
            trailY = angleIndex(MathUtil.angleOf(offsetX - 80 - posX, dy));
        }

        // The side movers built on tick 10 advance only until durationTicks.
        if ((tickCount > 10) && (tickCount < durationTicks) && startMover != null) {
            startMover.advance();
            endMover.advance();
        }

        if (tickCount == 15) {
            setRandomTarget(5, 5, 10, true);
            WorldScreen.addEffect(EFFECT_ENEMY_BLAST, 1, posX, posY, facing, chaseTarget);

            int index = 0;
            while (index < state.size()) {
                SpriteData kind = (SpriteData) state.get(index);
                if (kind != null) {
                    Actor enemy = Actor.findActor((int) kind.typeId, kind.level);
                    if (enemy != null) {
                        WorldScreen.addEffect(EFFECT_SPARKS_LONG, 0, enemy.posX, enemy.posY - (enemy.height / 3), facing, chaseTarget);
                        WorldScreen.addEffect(EFFECT_SPARKS, 2, enemy.posX + MathUtil.randomSpread(10), enemy.posY - enemy.height + MathUtil.randomSpread(10), facing, chaseTarget);
                    }
                }
                index++;
            }

            // matched is the row cursor for the volleys and must start at 0 before the first
            // one.
            matched = 0;
            velX = 0;
            velY = 0;
        }

        if (tickCount == durationTicks) {
            WorldScreen.addEffect(EFFECT_SPARKS_LONG, 1, chaseTarget.posX, chaseTarget.posY - (chaseTarget.height / 3), facing, chaseTarget);
        }

        // Every other tick fires a mirrored pair of blasts from the next row of the offset table.
        if ((tickCount > durationTicks) && (tickCount % 2 == 1)) {
            if (!GameState.lowEndMode) {
                source = 0;
                while (source < 2) {
                    // Source 0 uses the x offset as is, and source 1 mirrors it. For example, row
                    // 0 puts blasts at posX+40 and posX-40, both at posY-60.
                    WorldScreen.addEffect(EFFECT_ENEMY_BLAST, trailPoints[matched][2],
                            posX + (trailPoints[matched][0] * (source == 0 ? 1 : -1)), posY + trailPoints[matched][1],
                            facing, chaseTarget);
                    source++;
                }
            }

            // The row advances even while paused. Paused ticks skip their blasts but still use up
            // rows of the table.
            matched++;
            if (matched >= trailPoints.length) {
                // With four rows fired on odd ticks only, the volleys end about eight ticks after
                // durationTicks.
                finish();
            }
        }
    }

    private void updateBurstFire() {
        int dx;
        int dy;
        int angle;
        int cols;
        if (tickCount == 10 && !isTargetDead(3)) {
            dx = offsetX - posX;
            dy = (offsetY - actor.height) - posY - 30;
            fitInto(dx, dy, (Tween) null);
            angle = angleIndex(MathUtil.angleOf(dx, dy));
            this.spriteIndex = angle;
            // States 69 and 194 skip this fire flash, because they draw their own effects when the
            // burst goes off.
            if ((mode != 69) && (mode != 194)) {
                WorldScreen.addEffect(EFFECT_FIRE, 0, posX, posY, facing, chaseTarget);
            }
            durationTicks += 10;
        }

        if (tickCount >= durationTicks) {
            // The level passed to the main blast is 1 for state 68, 2 for states 69 and 194, and 0
            // otherwise.
            cols = 0;
            if (mode == 68) {
                cols = 1;
            } else if (mode == 69) {
                setRandomTarget(5, 5, 10, true);
                cols = 2;
                WorldScreen.addEffect(EFFECT_PARAGUAYOKE, 0, posX - 30 + MathUtil.randomSpread(10), posY - 30 + MathUtil.randomSpread(10), facing, chaseTarget);
                WorldScreen.addEffect(EFFECT_PARAGUAYOKE, 0, posX + 30 + MathUtil.randomSpread(10), posY - 30 + MathUtil.randomSpread(10), facing, chaseTarget);
            } else if (mode == 194) {
                setRandomTarget(5, 5, 10, true);
                cols = 2;
                WorldScreen.addEffect(EFFECT_SPREAD_TOWARD, 0, posX - 30 + MathUtil.randomSpread(10), posY - 30 + MathUtil.randomSpread(10), facing, chaseTarget);
                WorldScreen.addEffect(EFFECT_SPREAD_TOWARD, 0, posX + 30 + MathUtil.randomSpread(10), posY - 30 + MathUtil.randomSpread(10), facing, chaseTarget);
                WorldScreen.addEffect(EFFECT_SPREAD_TOWARD, 0, posX - 60 + MathUtil.randomSpread(10), posY + MathUtil.randomSpread(10), facing, chaseTarget);
                WorldScreen.addEffect(EFFECT_SPREAD_TOWARD, 0, posX + 60 + MathUtil.randomSpread(10), posY + MathUtil.randomSpread(10), facing, chaseTarget);
            }

            WorldScreen.addEffect(EFFECT_PARAGUAYOKE, cols, posX, posY, facing, chaseTarget);

            int index = 0;
            while (index < state.size()) {
                SpriteData entry = (SpriteData) state.get(index);
                if (entry != null) {
                    Actor enemy = Actor.findActor((int) entry.typeId, entry.level);
                    if (enemy != null) {
                        // State 194 has no branch here, so its targets get only the sparks below
                        // and no attack.
                        if (mode == 67) {
                            if (pulse) {
                                float volume = Preferences.scaleFactor;
                                Preferences.stopTimer();
                            }

                            applyAction(0, enemy);
                            WorldScreen.addEffect(EFFECT_BULLET, 0, enemy.posX, enemy.posY - (enemy.height / 2), facing, chaseTarget);
                        } else if (mode == 68) {
                            if (pulse) {
                                float volume = Preferences.scaleFactor;
                                Preferences.stopTimer();
                            }

                            applyAction(1, enemy);
                            WorldScreen.addEffect(EFFECT_BULLET, 0, enemy.posX + MathUtil.randomSpread(10), enemy.posY - (enemy.height / 2) + MathUtil.randomSpread(10), facing, chaseTarget);
                            WorldScreen.addEffect(EFFECT_BULLET, 0, enemy.posX + MathUtil.randomSpread(10), enemy.posY - (enemy.height / 2) + MathUtil.randomSpread(10), facing, chaseTarget);
                        } else if (mode == 69) {
                            if (pulse) {
                                float volume = Preferences.scaleFactor;
                                Preferences.stopTimer();
                            }

                            // Only the entry at controller index 0 takes attack(2). If that entry
                            // is null or does not resolve, no target gets it, and the rest get
                            // effect 49 drawn from the boss to the enemy.
                            if (index == 0) {
                                applyAction(2, enemy);
                            } else {
                                WorldScreen.addEffectBetween((short) 49, 0, posX, posY, enemy.hitX, enemy.hitY, facing, chaseTarget);
                            }
                        }

                        WorldScreen.addEffect(EFFECT_SPARKS, 2, enemy.posX + MathUtil.randomSpread(10), enemy.posY - (enemy.height / 2) + MathUtil.randomSpread(10), facing, chaseTarget);
                    }
                }
                index++;
            }

            // The burst fires once, on the first tick at or past durationTicks, and the attack then ends.
            finish();
        }
    }

    private void updateSpeechBubble() {
        int dx;
        if ((tickCount >= durationTicks) || isTargetDead(1)) {
            // The target is touched only while it is alive.
            if (!isTargetDead(1)) {
                target.speaking = false;
            }

            finish();
        } else {
            // The target speaks during ticks 3 to 11 and 26 to 30.
            if (((tickCount >= 3) && (tickCount <= 11)) || ((tickCount >= 26) && (tickCount <= 30))) {
                target.speaking = true;
            } else {
                target.speaking = false;
            }

            if (tickCount == 8) {
                dx = 20;
                // On tick 8 the target is moved 20 units beside the limit point, to the left when
                // facing is 2.
                if (facing == 2) {
                    dx = -20;
                }

                target.posX = offsetX + dx;
                target.posY = offsetY;
            }

            if ((tickCount == 12) || (tickCount == 16)) {
                playSoundIfEnabled();
            }

            if (tickCount == 12) {
                WorldScreen.addEffect(EFFECT_BULLET, 0, offsetX + MathUtil.randomSpread(10), offsetY - 5 + MathUtil.randomSpread(10), facing, chaseTarget);
            }

            if (tickCount == 20) {
                WorldScreen.addEffect(EFFECT_BULLET, 0, offsetX + MathUtil.randomSpread(10), offsetY - 5 + MathUtil.randomSpread(10), facing, chaseTarget);
                applyAction(0, actor);
            }

            if (tickCount == 30) {
                target.posX = posX;
                target.posY = posY;
            }
        }
    }

    private void updateTossBubble() {
        if (tickCount == 2) {
            playSoundIfEnabled();
            WorldScreen.addEffect(EFFECT_BULLET, 0, offsetX + MathUtil.randomSpread(10), offsetY + MathUtil.randomSpread(10), facing, chaseTarget);
            applyAction(0, actor);
        }

        if (tickCount == 6) {
            WorldScreen.addEffect(EFFECT_BULLET, 0, offsetX + MathUtil.randomSpread(10), offsetY + MathUtil.randomSpread(10), facing, chaseTarget);
            applyAction(0, actor);
        }

        if (tickCount >= durationTicks) {
            finish();
        }
    }

    private void updateSwapShots() {
        Tween effect;
        int dx;
        int dy;
        int savedX;
        int savedY;
        if (tickCount == 2) {
            playSoundIfEnabled();
            // sideState is set to 1 here and back to 0 when the action ends.
            if (!isTargetDead(1) && target.worldScreen != null) {
                target.worldScreen.setViewMode((byte) 1);
            }

            effect = new Tween();
            dx = offsetX - posX;
            dy = offsetY - posY;
            effect.kind = facing;
            effect.hits = 1;
            fitInto(dx, dy, effect);
            bullets.add(effect);
        }

        int index = 0;
        while (index < bullets.size()) {
            effect = (Tween) bullets.get(index);
            effect.advance();
            if (effect.age >= effect.height) {
                if (effect.hits == 1) {
                    playSoundIfEnabled();
                    Tween swapped = new Tween();

                    WorldScreen.addEffect(EFFECT_BULLET, 0, offsetX, offsetY, facing, chaseTarget);
                    applyAction(1, actor);

                    // Swap the current and the target position for the return shot.
                    savedX = posX;
                    savedY = posY;
                    posX = offsetX;
                    posY = offsetY;
                    offsetX = savedX;
                    offsetY = savedY;

                    // After the swap, the return shot aims back at the original position. Its
                    // frame 2 keeps its landing from swapping again. The swapped positions stay in
                    // place after this action ends.
                    dx = offsetX - posX;
                    dy = offsetY - posY;
                    swapped.kind = facing;
                    swapped.hits = 2;
                    fitInto(dx, dy, swapped);
                    // The return shot is appended to the list being walked, so this same loop
                    // reaches it and advances it once this tick.
                    bullets.add(swapped);
                }

                bullets.remove(effect);
                // Stepping back keeps the loop on the element that slid into the removed slot.
                index--;
            }
            index++;
        }

        // The end waits for the return shot to land as well.
        if ((tickCount >= durationTicks) && (bullets.size() == 0)) {
            if (!isTargetDead(1) && target.worldScreen != null) {
                target.worldScreen.setViewMode((byte) 0);
            }

            finish();
        }
    }

    private void updateScrollingRow() {
        if (tickCount == 18) {
            WorldScreen.addEffectToward(EFFECT_COBRA_FLAME, 0, targetX, targetY, 300, facing, chaseTarget);
        }

        if (tickCount == 28) {
            playSoundIfEnabled();
            setRandomTarget(2, 6, 10, false);

            // The row travels 260 units sideways, toward positive x when facing is 2. Its y is
            // pinned to targetY.
            int dx = -260;
            if (facing == 2) {
                dx = 260;
            }

            Tween effect = fitInto(dx, 0, new Tween());
            effect.y = targetY;
            bullets.add(effect);
        }

        // This check comes before the advance loop. The action therefore ends one tick after the
        // last shot is removed, and the rest of the tick still runs after onReset.
        if ((tickCount >= durationTicks) && (bullets.size() == 0)) {
            finish();
        }

        for (int index = 0; index < bullets.size();) {
            Tween effect = (Tween) bullets.get(index);
            effect.advance();
            if (effect.age >= effect.height) {
                bullets.remove(effect);
                index--;
            }
            index++;
        }

        // One target is hit every other tick while the row scrolls.
        if (tickCount > 28) {
            playSoundIfEnabled();
            // matched is the cursor into controller. A null or unresolved entry still uses up
            // its turn. The sound plays on every tick after 28.
            if (tickCount % 2 == 0 && matched < state.size()) {
                SpriteData targetData = (SpriteData) state.get(matched);
                matched++;
                if (targetData != null) {
                    Actor enemy = Actor.findActor((int) targetData.typeId, targetData.level);
                    if (enemy != null) {
                        applyAction(1, enemy);
                        WorldScreen.addEffect(EFFECT_PARAGUAYOKE, 1, enemy.posX, enemy.posY - (enemy.height / 2), facing, chaseTarget);
                    }
                }
            }
        }
    }

    private void updateTargetedShots() {
        int index = 0;
        while (index < bullets.size()) {
            Tween effect = (Tween) bullets.get(index);
            effect.advance();
            // The landing flash is drawn at the anchor's current spot, not the mover's. This
            // method never calls attack.
            if (effect.age >= effect.height) {
                WorldScreen.addEffect(EFFECT_BULLET, 0, effect.parent.posX + MathUtil.randomSpread(5), effect.parent.posY - (effect.parent.height / 2) + MathUtil.randomSpread(5), facing, chaseTarget);
                bullets.remove(effect);
                index--;
            }
            index++;
        }

        // Shots created here are first advanced on the next tick, because the advance loop already
        // ran above.
        if (tickCount == 2) {
            playSoundIfEnabled();

            index = 0;
            while (index < state.size()) {
                SpriteData targetData = (SpriteData) state.get(index);
                if (targetData != null) {
                    Actor enemy = Actor.findActor((int) targetData.typeId, targetData.level);
                    if (enemy != null) {
                        Tween effect = new Tween();
                        Tween created = fitInto(enemy.posX - posX, enemy.posY - (enemy.height / 2) - posY, effect);

                        created.parent = enemy;
                        created.hits = MathUtil.randomInt(2);
                        bullets.add(created);
                    }
                }
                index++;
            }
        }

        if ((tickCount >= durationTicks) && (bullets.size() == 0)) {
            finish();
        }
    }

    private void updateWaveFire() {
        if (tickCount == 18) {
            playSoundIfEnabled();

            int offset = -45;
            if (facing == 2) {
                offset = 45;
            }

            WorldScreen.addEffect(EFFECT_BOOMERANG, 0, posX + offset, posY + 12, facing, chaseTarget);
        }

        if ((tickCount > 18) && (tickCount < 28)) {
            if ((tickCount == 20) || (tickCount == 26)) {
                playSoundIfEnabled();
            }

            // Each odd tick moves the roar 30 units further out.
            if (tickCount % 2 == 1) {
                // The roar is placed on odd ticks 19 to 27. The offset is 40 plus 30 per step: 70
                // at tickCount 19, 100 at 21, then 130, 160 and 190 at 27. It is negated unless facing
                // is 2.
                int offset = -40 - (((tickCount - 18) / 2 + 1) * 30);
                if (facing == 2) {
                    offset = 40 + (((tickCount - 18) / 2 + 1) * 30);
                }

                WorldScreen.addEffect(EFFECT_ROAR, 0, posX + offset, posY + 30, facing, chaseTarget);
                WorldScreen.addEffect(EFFECT_ROAR_TRAIL, 0, posX + offset, posY + 30, facing, chaseTarget);
                setRandomTarget(2, 5, 10, false);
            }
        }

        if (tickCount >= durationTicks) {
            finish();
        }
    }

    private void updateChaseShots() {
        if (tickCount == 2) {
            // startX grows by targetX every time this attack reaches tick 2.
            startX = startX + targetX;
        }

        if (tickCount == 10) {
            playSoundIfEnabled();
            if (!isTargetDead(2)) {
                setRandomTarget(3, 5, 10, false);
                Tween effect = new Tween();
                Tween created = fitInto(actor.posX - posX, actor.posY - (actor.height / 2) - posY, effect);

                WorldScreen.addEffect(EFFECT_LIGHTNING, 1, posX, posY, facing, chaseTarget);
                bullets.add(created);
            }
        }

        int index = 0;
        while (index < bullets.size()) {
            Tween effect = (Tween) bullets.get(index);
            effect.advance();
            if (effect.age >= effect.height) {
                // The main shot has landed: burst into shots at every target from there.
                posX = effect.x;
                posY = effect.y;

                int inner = 0;
                while (inner < state.size()) {
                    SpriteData targetData = (SpriteData) state.get(inner);
                    if (targetData != null) {
                        Actor enemy = Actor.findActor((int) targetData.typeId, targetData.level);
                        if (enemy != null) {
                            Tween created;
                            // scaleBase is rolled afresh before each shot is built.
                            scaleBase = 8 + MathUtil.randomInt(5);
                            Tween creator = new Tween();
                            created = fitInto(enemy.posX - posX, enemy.posY - (enemy.height / 2) - posY, creator);
                            created.parent = enemy;
                            particles.add(created);
                        }
                    }
                    inner++;
                }

                WorldScreen.addEffect(EFFECT_BOOMERANG, 0, posX, posY, facing, chaseTarget);

                if (particles.size() < 8) {
                    inner = 0;
                    // The bound uses bullets.size(), which still holds the landed main shot, and
                    // it does not change inside this loop. With one main shot this adds 7 fillers.
                    // Fillers get no anchor, so they never attack.
                    while (inner < 8 - bullets.size()) {
                        Tween created;
                        scaleBase = 8 + MathUtil.randomInt(5);
                        Tween creator = new Tween();
                        created = fitInto(MathUtil.randomSpread(120), MathUtil.randomSpread(50), creator);
                        particles.add(created);
                        inner++;
                    }
                }

                bullets.remove(effect);
                index--;
            }
            index++;
        }

        index = 0;
        while (index < particles.size()) {
            Tween creator = (Tween) particles.get(index);
            creator.advance();
            // Each anchored shot hits exactly once, on the tick it arrives. It then lingers for 8
            // more ticks before removal.
            if ((creator.age == creator.height) && (creator.parent != null)) {
                WorldScreen.addEffect(EFFECT_BULLET, 0, creator.x + MathUtil.randomSpread(5), creator.y + MathUtil.randomSpread(5), facing, chaseTarget);
                applyAction(0, creator.parent);
            }

            if (creator.age > (creator.height + 8)) {
                particles.remove(creator);
                index--;
            }
            index++;
        }

        // The action ends only when both the main shots and the burst shots are gone.
        if ((tickCount >= durationTicks) && (particles.size() == 0) && (bullets.size() == 0)) {
            finish();
        }
    }

    private void updateSpreadFire() {
        if (tickCount == 2) {
            // The origin is shifted by targetX, and then targetX and targetY are overwritten with
            // the new origin. Each shot below restores the origin from them, so the jitter never
            // adds up.
            posX += targetX;
            targetX = posX;
            targetY = posY;
        }

        if (tickCount == 10) {
            playSoundIfEnabled();

            int index = 0;
            while (index < state.size()) {
                SpriteData targetData = (SpriteData) state.get(index);
                if (targetData != null) {
                    Actor enemy = Actor.findActor((int) targetData.typeId, targetData.level);
                    if (enemy != null) {
                        int inner = 0;
                        while (inner < 2) {
                            int dx;
                            int dy;
                            Tween extra;
                            Tween creator = new Tween();
                            if (facing == 0) {
                                posX += MathUtil.randomInt(10);
                            } else {
                                posX -= MathUtil.randomInt(10);
                            }

                            posY += MathUtil.randomSpread(25);
                            dx = enemy.posX - posX;
                            dy = enemy.posY - (enemy.height / 2) - posY;
                            extra = fitInto(dx, dy, creator);
                            extra.hits = angleIndex(MathUtil.angleOf(dx, dy));
                            WorldScreen.addEffect(EFFECT_BULLET_HALF, 0, posX, posY, facing, chaseTarget);
                            // Only the first of the two shots deals the hit.
                            if (inner == 0) {
                                extra.parent = enemy;
                            }

                            bullets.add(extra);
                            posX = targetX;
                            posY = targetY;
                            inner++;
                        }
                    }
                }
                index++;
            }

            if (bullets.size() < 8) {
                index = 0;
                // The bound shrinks as each added shot grows bullets. Starting from 0 shots this
                // adds 4, and starting from 2 shots it adds 3, ending with 5.
                while (index < 8 - bullets.size()) {
                    Tween creator = new Tween();
                    Tween extra;
                    int dx;
                    int dy;
                    if (facing == 0) {
                        posX += MathUtil.randomInt(10);
                    } else {
                        posX -= MathUtil.randomInt(10);
                    }

                    posY += MathUtil.randomSpread(25);
                    dx = 120 + MathUtil.randomSpread(30);
                    dy = MathUtil.randomSpread(50);
                    // Filler shots fly about 120 units sideways with random height, toward
                    // negative x when facing is 0.
                    if (facing == 0) {
                        dx = -dx;
                    }

                    extra = fitInto(dx, dy, creator);
                    extra.hits = angleIndex(MathUtil.angleOf(dx, dy));
                    WorldScreen.addEffect(EFFECT_BULLET_HALF, 0, posX, posY, facing, chaseTarget);
                    bullets.add(extra);
                    posX = targetX;
                    posY = targetY;
                    index++;
                }
            }
        }

        int i = 0;
        while (i < bullets.size()) {
            Tween timer = (Tween) bullets.get(i);
            timer.advance();
            // Each anchored shot hits exactly once, on arrival, and it is removed 10 ticks later.
            if ((timer.age == timer.height) && (timer.parent != null)) {
                WorldScreen.addEffect(EFFECT_BULLET, 0, timer.x + MathUtil.randomSpread(5), timer.y + MathUtil.randomSpread(5), facing, chaseTarget);
                applyAction(0, timer.parent);
            }

            if (timer.age > (timer.height + 10)) {
                bullets.remove(timer);
                i--;
            }
            i++;
        }

        if ((tickCount >= durationTicks) && (bullets.size() == 0)) {
            finish();
        }
    }

    private void updateSpawnPhase2() {
        // onReset does not return from this method, so the rest of this tick still runs after it.
        if (((tickCount >= durationTicks) && (bullets.size() == 0)) || isTargetDead(1)) {
            if (!isTargetDead(1)) {
                target.speaking = false;
            }

            finish();
        }

        if ((tickCount == 10) || (tickCount == 24)) {
            playSoundIfEnabled();
        }

        if ((tickCount == 32) || (tickCount == 18)) {
            playSoundIfEnabled();
        }

        // Ticks 0 to 8 shake the target 3 units each way around posX.
        if (tickCount <= 8) {
            if ((tickCount == 0) || (tickCount == 4)) {
                target.posX = posX + 3;
            }

            if ((tickCount == 2) || (tickCount == 8)) {
                target.posX = posX - 3;
            }
        } else if (tickCount < durationTicks) {
            // The first volley is always type 0 on tick 10. After that, a volley of random type
            // fires on every tick divisible by 4 before durationTicks.
            if (tickCount == 10) {
                spawnVolley(0, offsetX + MathUtil.randomSpread(30), offsetY - 10 + MathUtil.randomSpread(30), MathUtil.randomRange(2, 5));
                applyAction(0, actor);
            } else if (tickCount % 4 == 0) {
                spawnVolley(MathUtil.randomInt(4), offsetX + MathUtil.randomSpread(30), offsetY - 10 + MathUtil.randomSpread(30), MathUtil.randomRange(2, 5));
                applyAction(0, actor);
            }

            if (target.speaking) {
                if (MathUtil.randomInt(5) == 0) {
                    target.speaking = false;
                }
            } else if (MathUtil.randomInt(3) == 0) {
                target.speaking = true;
                target.posX = offsetX + MathUtil.randomSpread(30);
                target.posY = offsetY + MathUtil.randomSpread(30);
            }

            if (MathUtil.randomInt(5) == 0) {
                Particle timer = new Particle();
                timer.x = offsetX + MathUtil.randomSpread(30);
                timer.y = offsetY + MathUtil.randomSpread(30);
                timer.frame = 4;
                timer.lifetime = 3;
                timer.facing = MathUtil.randomInt(2) == 0 ? 0 : 2;
                bullets.add(timer);
                setRandomTarget(3, 5, 10, false);
            }
        }

        // A last particle is placed at the saved spot two ticks before the end.
        if (tickCount == durationTicks - 2) {
            Particle timer = new Particle();
            timer.x = targetX;
            timer.y = targetY;
            timer.frame = 4;
            timer.lifetime = 2;
            timer.facing = facing;
            bullets.add(timer);
        }

        // The target returns to the saved spot when the phase ends.
        if (tickCount == durationTicks) {
            target.speaking = false;
            target.posX = targetX;
            target.posY = targetY;
        }

        int i = 0;
        while (i < bullets.size()) {
            // The cast requires bullets to hold only Particle objects while this phase runs. The
            // other attacks fill the same list with Mover objects.
            Particle particle = (Particle) bullets.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                bullets.remove(particle);
                i--;
            }
            i++;
        }
    }

    // Spawns a line of particles 7 units apart; the type picks direction and look.
    private void spawnVolley(int type, int x, int y, int amount) {
        int i = 0;
        // A type outside 0 to 3, or an amount of 0 or less, spawns nothing. Type 0 lays a
        // horizontal row that rises, extending to the right when facing is 2.
        if (type == 0) {
            while (i < amount) {
                Particle particle = new Particle();
                particle.y = y;
                if (facing == 2) {
                    particle.x = x + (i * 7);
                } else {
                    particle.x = x - (i * 7);
                }

                particle.velY = -7;
                particle.frame = 2;
                particle.lifetime = 5;
                particle.facing = MathUtil.randomInt(2) == 0 ? 0 : 2;
                bullets.add(particle);
                i++;
            }
        } else if (type == 1) {
            while (i < amount) {
                Particle particle = new Particle();
                // Types 1 to 3 lay a column going down from y. Type 1 always drifts at -5 whatever
                // the facing.
                particle.y = y + (i * 7);
                particle.x = x;
                particle.velX = -5;
                particle.frame = 3;
                particle.lifetime = 5;
                particle.facing = MathUtil.randomInt(2) == 0 ? 0 : 2;
                bullets.add(particle);
                i++;
            }
        } else if (type == 2) {
            while (i < amount) {
                Particle particle = new Particle();
                particle.y = y + (i * 7);
                particle.x = x;
                particle.velX = -3;
                if (facing == 0) {
                    particle.velX = 3;
                }

                // Types 2 and 3 differ only in kind.
                particle.frame = 0;
                particle.lifetime = 4;
                particle.facing = MathUtil.randomInt(2) == 0 ? 0 : 2;
                bullets.add(particle);
                i++;
            }
        } else if (type == 3) {
            while (i < amount) {
                Particle particle = new Particle();
                particle.y = y + (i * 7);
                particle.x = x;
                particle.velX = -3;
                if (facing == 0) {
                    particle.velX = 3;
                }

                particle.frame = 1;
                particle.lifetime = 4;
                particle.facing = MathUtil.randomInt(2) == 0 ? 0 : 2;
                bullets.add(particle);
                i++;
            }
        }
    }

    /**
     * Spawns two particles 15 units apart, in the same layouts as volley types 0 and 1 but with
     * lifetime 4. Any other type spawns nothing.
     */
    private void spawnPair(int type, int x, int y) {
        int amount = 0;
        if (type == 0) {
            while (amount < 2) {
                Particle particle = new Particle();
                particle.y = y;
                if (facing == 2) {
                    particle.x = x + (amount * 15);
                } else {
                    particle.x = x - (amount * 15);
                }

                particle.velY = -7;
                particle.frame = 2;
                particle.lifetime = 4;
                particle.facing = MathUtil.randomInt(2) == 0 ? 0 : 2;
                bullets.add(particle);
                amount++;
            }
        } else if (type == 1) {
            while (amount < 2) {
                Particle particle = new Particle();
                particle.y = y + (amount * 15);
                particle.x = x;
                particle.velX = -5;
                particle.frame = 3;
                particle.lifetime = 4;
                particle.facing = MathUtil.randomInt(2) == 0 ? 0 : 2;
                bullets.add(particle);
                amount++;
            }
        }
    }

    private void stepEntry() {
        // At tickCount 2 posX is offset 14 from offsetX, and at tickCount 5 the opposite offset is applied.
        // With facing 0, posX goes offsetX+14 and then back to offsetX.
        if (tickCount == 2) {
            int shift = 14;
            if (facing == 2) {
                shift = -14;
            }
            posX = offsetX + shift;
            posY = offsetY - target.height / 2;
            target.posX = posX;
            target.posY = offsetY;
        }
        if (tickCount == 4) target.frozen = false;
        if (tickCount == 5) {
            int shift = -14;
            if (facing == 2) {
                shift = 14;
            }
            posX = posX + shift;
            for (int n = 0; n < 3; n++) {
                Particle particle = new Particle();
                particle.y = posY;
                if (facing == 2)
                    particle.x = posX + n * 7;
                else
                    particle.x = posX - n * 7;

                // velY is read by stepBounce as a vertical step. Here -10 starts the particle
                // moving up.
                particle.velY = -10;
                particle.frame = 2;
                particle.lifetime = 5;
                bullets.add(particle);
            }
        }
        // Ramp for tickCount 6 to 10 is target 0,10,20,30,40 and actor 0,12,24,36,48. tickCount 11 to 14
        // hold 50 and 60.
        if (tickCount > 5) {
            if (tickCount < 11) {
                target.speed = 10 * (tickCount - 6);
                actor.speed = 12 * (tickCount - 6);
            }
            else if (tickCount < 15) {
                target.speed = 50;
                actor.speed = 60;
                target.driftX = -5;
                if (facing == 0) target.driftX = 5;
            }
        }
        if (tickCount == 8) {
            playSoundIfEnabled();
            applyAction(0, actor);
        }

        // The i-- after each removal keeps the loop from skipping the element that shifts into
        // slot i.
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                bullets.remove(particle);
                i--;
            }
        }
        if (tickCount == 13) {
            playSoundIfEnabled();
            applyAction(1, actor);
            for (int i = 0; i < 3; i++) {
                Particle particle = new Particle();
                // Spawn height follows target.speed, which is 50 at tickCount 13, with the three
                // particles spaced 7 apart.
                particle.y = posY - target.speed + i * 7;
                particle.x = posX;

                particle.velX = -3;
                if (facing == 0) particle.velX = 3;
                particle.frame = 0;
                particle.lifetime = 4;
                bullets.add(particle);
            }
        }
        // The phase ends only once the tickCount limit has passed and every particle has expired.
        if (tickCount >= durationTicks && bullets.size() == 0) {
            setRandomTarget(3, 5, 10, false);
            target.speed = 0;
            finish();
        }
    }
    private void stepApproach() {
        // This check comes first, so the ramp below never runs on the tick that resets.
        if (tickCount > durationTicks || isTargetDead(1)) {
            if (!isTargetDead(1)) {
                target.homeX = posX;
                target.frozen = false;
                target.speed = 0;
            }
            applyAction(0, actor);
            finish();
        }
        else {
            if (tickCount == 1) playSoundIfEnabled();
            // tickCount 1 to 4 give speeds 40, 80, 120 and 160. tickCount 5 to 7 hold the target frozen.
            if (tickCount < 5) {
                target.speed = 40 * tickCount;
                target.driftX = velX;
            }
            else if (tickCount < 8) {
                target.frozen = true;
            }
            if (tickCount == 5) {
                target.posX = offsetX;
                target.driftX = 0;
                target.speed = 100;
            }
            if (tickCount == 6) {
                playSoundIfEnabled();
                setRandomTarget(2, 5, 10, false);
                target.speed = 0;
                applyAction(1, actor);

                WorldScreen.addEffect((short) 1, 0, offsetX + MathUtil.randomSpread(5), actor.posY - actor.height / 2 + MathUtil.randomSpread(5), facing, chaseTarget);
                WorldScreen.addEffect((short) 90, 0, offsetX, actor.posY + 10, facing, chaseTarget);
            }
        }
    }
    private void stepRetreat() {
        // There is no else after onReset, so the tickCount checks below still run on the tick that
        // resets.
        if (tickCount > durationTicks || isTargetDead(1)) {
            if (!isTargetDead(1)) {
                target.homeX = posX;
                target.speed = 0;
                target.driftX = 0;
            }
            finish();
        }
        // tickCount 1 and 2 give speeds 10 and 20, and tickCount 3 to 5 give 30, 20 and 10. tickCount 6 stops the
        // target.
        if (tickCount < 3) {
            target.speed = 10 * tickCount;
            target.driftX = velX;
        }
        else if (tickCount < 6) {
            target.speed = 10 * (6 - tickCount);
            target.driftX = velX;
        }
        if (tickCount == 6) {
            target.speed = 0;
            target.driftX = 0;
        }
        if (tickCount == 17) {
            // phase toggles between 0 and 2, and velX takes the matching sign for the second
            // ramp.
            target.behaviorPhase = target.behaviorPhase == 0 ? 2 : 0;
            velX = 20;
            if (target.behaviorPhase == 0) velX = -20;
            applyAction(0, actor);
        }
        if (tickCount == 8 || tickCount == 13) {
            playSoundIfEnabled();
            WorldScreen.addEffect((short) 1, 0, offsetX + MathUtil.randomSpread(5), actor.posY - actor.height / 2 + MathUtil.randomSpread(5), facing, chaseTarget);
        }
        // tickCount 18 to 21 give speeds 5 to 20, and tickCount 22 to 25 give 15, 10, 5 and 0.
        if (tickCount > 17) {
            if (tickCount < 22) {
                target.speed = 5 * (tickCount - 17);
                target.driftX = velX;
            }
            else if (tickCount < 26) {
                target.speed = 5 * (25 - tickCount);
                target.driftX = velX;
            }
        }
    }
    private void stepHomingVolleys() {
        // Every live mover leaves one trail particle per tick. The loop below expires each trail
        // particle after 2 ticks.
        for (int i = 0; i < bullets.size(); i++) {
            Tween mover = (Tween) bullets.get(i);
            Particle particle = new Particle(mover.x, mover.y);

            particle.frame = MathUtil.randomInt(bodyPart.frameCount);
            particles.add(particle);
            mover.advance();
            // A mover is finished once its step count reaches originY. It then plays a hit effect
            // at the anchored actor and is dropped.
            if (mover.age >= mover.height) {
                WorldScreen.addEffect((short) 1, 0, mover.parent.posX + MathUtil.randomSpread(5), mover.parent.posY - mover.parent.height / 2 + MathUtil.randomSpread(5), facing, chaseTarget);
                bullets.remove(mover);
                i--;
            }
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            particle.age++;
            if (particle.age >= 2) {
                particles.remove(particle);
                i--;
            }
        }
        if (tickCount == 2) {
            playSoundIfEnabled();
            // Null entries and actors that Actor2.find does not return are skipped, so the volley
            // can hold fewer movers than controller entries.
            for (int i = 0; i < state.size(); i++) {
                SpriteData spriteData = (SpriteData) state.get(i);
                if (spriteData != null) {
                    Actor actor = Actor.findActor((int) spriteData.typeId, spriteData.level);
                    if (actor != null) {
                        Tween mover = new Tween();
                        mover = fitInto(actor.posX - posX, actor.posY - actor.height / 2 - posY, mover);
                        mover.parent = actor;
                        bullets.add(mover);
                    }
                }
            }
        }
        if (tickCount >= durationTicks && bullets.size() == 0) finish();
    }
    private void stepCharge() {
        if (tickCount >= durationTicks || isTargetDead(1)) {
            if (!isTargetDead(1)) target.homeX = posX;
            finish();
        } else {
            if (tickCount == 1) playSoundIfEnabled();
            // Speed runs 70 to 280 over tickCount 1 to 4 and holds 330 for tickCount 5 to 10. tickCount 11 to 13
            // give 220, 110 and 0.
            if (tickCount < 5) {
                target.speed = 70 * tickCount;
            } else if (tickCount >= 5 && tickCount <= 10) {
                target.speed = 330;
            } else if (tickCount <= 13) {
                target.speed = (13 - tickCount) * 110;
            }
            if (tickCount == 10) {
                target.posX = offsetX;
                target.posY = offsetY;
            }
            if (tickCount == 13) {
                playSoundIfEnabled();
                setRandomTarget(3, 5, 10, false);
                target.speed = 0;
                if (!isTargetDead(2))
                    WorldScreen.addEffect((short) 1, 0, offsetX + MathUtil.randomSpread(5), actor.posY - actor.height / 2 + MathUtil.randomSpread(5), facing, chaseTarget);

                WorldScreen.addEffect((short) 9, 0, offsetX, offsetY, facing, chaseTarget);
                applyAction(2, actor);
                if (mode == 22)
                    WorldScreen.addEffect((short) 45, 0, offsetX, offsetY + 20, facing, chaseTarget);
            }
        }
    }
    private void stepSweep() {
        if (tickCount == 12) {
            playSoundIfEnabled();
            // With more than one controller entry, every resolvable actor is hit. Otherwise only
            // actor is hit.
            if (state.size() > 1) {
                for (int i = 0; i < state.size(); i++) {
                    SpriteData spriteData = (SpriteData) state.get(i);
                    if (spriteData != null) {
                        Actor actor = Actor.findActor((int) spriteData.typeId, spriteData.level);
                        if (actor != null)
                            applyAction(1, actor);
                    }
                }
            } else {
                applyAction(1, actor);
            }

            WorldScreen.addEffect((short) 8, 0, offsetX, offsetY, facing, chaseTarget);
            Particle particle = new Particle(posX + pathPoints[4][0], posY + 30);
            particle.velX = -10;
            if (facing == 2) particle.velX = 10;
            particle.lifetime = 12;
            bullets.add(particle);
        }
        if (tickCount == 18 || tickCount == 22)
            playSoundIfEnabled();
        if (tickCount == 13) {
            setRandomTarget(1, 6, 12, false);
            int shift = -10;

            if (facing == 2) shift = 10;
            WorldScreen.addEffectBetween((short) 62, 0, posX + pathPoints[4][0], posY + 30, posX + pathPoints[4][0] + shift * 12, posY + 30, facing, chaseTarget);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            particle.update();
            // The random frame 0 or 1 is used until two ticks before lifetime, then frame 2.
            if (particle.age < particle.lifetime - 2)
                particle.frame = MathUtil.randomInt(2);
            else
                particle.frame = 2;

            // This effect fires on ticks where tickCount is a multiple of 3, once per live particle.
            if (tickCount % 3 == 0)
                WorldScreen.addEffect((short) 59, 0, particle.x, particle.y, facing, chaseTarget);

            if (particle.age >= particle.lifetime) {
                bullets.remove(particle);
                i--;
            }
        }
        if (tickCount >= durationTicks && bullets.size() == 0) finish();
    }
    private void stepTargetedFire() {
        // Checked before any other step of the method. The animator mode is put back only while
        // target 1 is alive.
        if ((tickCount >= durationTicks && bullets.size() == 0) || isTargetDead(3)) {
            if (!isTargetDead(1) && target.worldScreen != null)
                target.worldScreen.setViewMode((byte) 0);

            finish();
        }
        if (tickCount == 2 || tickCount == 12 || tickCount == 22)
            playSoundIfEnabled();
        if (tickCount == 2) {
            setRandomTarget(3, 5, 10, false);
            target.frozen = true;
            if (target.worldScreen != null)
                target.worldScreen.setViewMode((byte) 1);

            // This is the first leg of a three-leg chain. Its elapsed value is 0 and originX
            // stores the facing.
            Tween mover = new Tween();
            int dx = actor.posX - posX;
            int dy = actor.posY - actor.height / 2 - posY;

            mover.parent = actor;
            mover = fitInto(dx, dy, mover);
            mover.hits = 0;
            mover.width = facing;
            bullets.add(mover);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Tween mover = (Tween) bullets.get(i);
            mover.advance();
            // Past the end of its path, a leg with elapsed 2 releases the target and is dropped.
            // Legs 0 and 1 hit only on the tick where moves equals originY exactly, so the hit
            // never repeats.
            if (mover.age >= mover.height) {
                if (mover.hits == 2) {
                    target.frozen = false;
                    if (target.worldScreen != null)
                        target.worldScreen.setViewMode((byte) 0);

                    bullets.remove(mover);
                    i--;
                }
                else if (mover.age == mover.height) {
                    WorldScreen.addEffect((short) 8, 0, offsetX, offsetY, facing, chaseTarget);
                    applyAction(1, actor);
                }
            }
            // After 8 moves the first leg is replaced by a leg aimed at actor from its current
            // point, with the facing flipped.
            if (mover.hits == 0 && mover.age >= 8) {
                Tween leg = new Tween();
                int dx = actor.posX - mover.x;
                int dy = actor.posY - actor.height / 2 - mover.y;
                leg.parent = actor;
                leg = fitIntoRect(dx, dy, leg, mover.x, mover.y, actor.posX, actor.posY - actor.height / 2);
                leg.hits = 1;
                leg.width = facing == 0 ? 2 : 0;
                bullets.add(leg);
                bullets.remove(mover);
                i--;
            }
            else if (mover.age >= 22 && mover.hits == 1) {
                scaleBase = 20;
                Tween leg = new Tween();
                leg = fitIntoRect(posX - mover.x, posY - mover.y, leg, mover.x, mover.y, posX, posY);
                leg.hits = 2;
                leg.width = facing;
                bullets.add(leg);
                bullets.remove(mover);
                i--;
            }
        }
    }
    private void stepBurst2() {
        // Bullets only age here and never move. This phase ends on tickCount alone, whatever bullets
        // remain.
        for (int i = 0; i < bullets.size(); i++) ((Particle) bullets.get(i)).age++;

        if (tickCount == 6) {
            playSoundIfEnabled();
            setRandomTarget(3, 5, 10, false);
            if (state.size() > 1) {
                for (int i = 0; i < state.size(); i++) {
                    SpriteData spriteData = (SpriteData) state.get(i);
                    if (spriteData != null) {
                        Actor actor = Actor.findActor((int) spriteData.typeId, spriteData.level);
                        if (actor != null) {
                            WorldScreen.addEffect((short) 8, 0, actor.posX, actor.posY - actor.height / 2, facing, chaseTarget);
                            applyAction(1, actor);
                        }
                    }
                }
            } else {
                WorldScreen.addEffect((short) 8, 0, offsetX, offsetY, facing, chaseTarget);
                applyAction(1, actor);
            }
        }
        if (tickCount >= durationTicks)
            finish();
    }
    private void stepWaves() {
        if (tickCount >= durationTicks || isTargetDead(1)) {
            finish();
        } else {
            // tickCount 10 to 12 give speeds 0, 10 and 20, and tickCount 13 to 15 give 30, 20 and 10. tickCount 16
            // stops and attacks.
            if (tickCount >= 10 && tickCount <= 16) {
                if (tickCount < 13) {
                    target.speed = 10 * (tickCount - 10);
                    target.driftX = velX;
                }
                else if (tickCount < 16) {
                    target.speed = 10 * (16 - tickCount);
                    target.driftX = velX;
                }
                if (tickCount == 16) {
                    if (!isTargetDead(2))
                        WorldScreen.addEffect((short) 25, 0, actor.posX, actor.posY - ((actor.height / 3) << 1) + 10, facing, chaseTarget);
                    target.speed = 0;
                    target.driftX = 0;
                    applyAction(1, actor);
                }
            }
            if (tickCount == 18)
                WorldScreen.addEffectToward((short) 30, 0, posX, posY + 10, 200, facing, chaseTarget);

            if (tickCount == 26) {
                playSoundIfEnabled();
                if (!isTargetDead(2)) {
                    setRandomTarget(2, 5, 10, false);
                    WorldScreen.addEffect((short) 25, 0, actor.posX, actor.posY - ((actor.height / 3) << 1) + 5, facing, chaseTarget);
                }
                target.speed = 0;
                target.driftX = 0;
                applyAction(1, actor);
            }
        }
    }
    private void stepFinale2() {
        if (tickCount == 12 || tickCount == 27) {
            playSoundIfEnabled();
            if (!isTargetDead(2)) {
                setRandomTarget(2, 5, 10, false);
                WorldScreen.addEffect((short) 25, 0, actor.posX, actor.posY - ((actor.height / 3) << 1) + 10, facing, chaseTarget);
                applyAction(0, actor);
            }
        }
        if (tickCount == 15)
            WorldScreen.addEffectToward((short) 30, 0, posX, posY, 300, facing, chaseTarget);

        if (tickCount >= durationTicks && bullets.size() == 0) finish();
    }
    private void stepAlternatingSpawn() {
        // The tick runs only at multiples of 4 from 12. tickCount that are multiples of 8 fire at the
        // next controller entry, and the others fire two random movers.
        if (tickCount >= 10 && tickCount < durationTicks && tickCount % 4 == 0) {
            // enemy only grows here. Once it reaches controller.size(), every firing tick
            // takes the random branch.
            if (tickCount % 8 == 0 && enemy < state.size()) {
                playSoundIfEnabled();
                SpriteData spriteData = (SpriteData) state.get(enemy);
                enemy++;
                Actor actor;
                if (spriteData != null) {
                    actor = Actor.findActor((int) spriteData.typeId, spriteData.level);
                    if (actor != null) {
                        Tween mover = new Tween();
                        int dx = actor.posX - posX;
                        int dy = actor.posY - actor.height / 2 - posY;
                        mover.parent = actor;
                        mover = fitInto(dx, dy, mover);
                        bullets.add(mover);
                    }
                }
                setRandomTarget(3, 5, 10, false);
            } else {
                for (int i = 0; i < 2; i++) {
                    Tween mover = new Tween();
                    // The horizontal distance is 120 plus up to 30 of jitter, mirrored to the left
                    // when facing is 0.
                    int x = 120 + MathUtil.randomSpread(30);
                    int offset = MathUtil.randomSpread(50);
                    if (facing == 0) x = -x;
                    mover = fitInto(x, offset, mover);
                    bullets.add(mover);
                }
            }
        }

        for (int i = 0; i < bullets.size(); i++) {
            Tween mover = (Tween) bullets.get(i);
            mover.advance();
            if (mover.age >= mover.height) {
                WorldScreen.addEffect((short) 61, 0, mover.x, mover.y, facing, chaseTarget);
                if (mover.parent != null)
                    applyAction(0, mover.parent);
                bullets.remove(mover);
                i--;
            }
        }
        if (tickCount >= durationTicks && bullets.size() == 0) finish();
    }
    private void stepRain() {
        if (tickCount == 10 || tickCount == 14 || tickCount == 18) {
            playSoundIfEnabled();
            if (!isTargetDead(2)) {
                Tween mover = new Tween();
                mover = fitInto(actor.posX - posX, actor.posY - actor.height / 2 - posY, mover);
                bullets.add(mover);
            }
        }

        for (int i = 0; i < bullets.size(); i++) {
            Tween mover = (Tween) bullets.get(i);
            mover.advance();
            if (mover.age >= mover.height) {
                WorldScreen.addEffect((short) 61, 0, mover.x, mover.y, facing, chaseTarget);
                // Only about one landing in three calls attack.
                if (MathUtil.randomInt(3) == 0)
                    applyAction(0, actor);

                bullets.remove(mover);
                i--;
            }
        }

        if (tickCount >= durationTicks && bullets.size() == 0) finish();
    }
    private void stepBombardment() {
        // A single shot is fired four ticks before the tickCount limit, so it usually lands after durationTicks.
        // The end check waits for it.
        if (tickCount == durationTicks - 4 && !isTargetDead(2)) {
            Tween mover = new Tween();
            mover = fitInto(actor.posX - posX, actor.posY - actor.height / 2 - posY, mover);
            bullets.add(mover);
        }

        for (int i = 0; i < bullets.size(); i++) {
            Tween mover = (Tween) bullets.get(i);
            mover.advance();
            // The effect depends on state: 113 gives kind 0, 150 gives kind 1, and any other state
            // gives kind 2.
            int kind = 0;
            if (mode == 150) kind = 1;
            else if (mode != 113) kind = 2;
            if (mover.age >= mover.height) {
                if (kind < 2) WorldScreen.addEffect((short) 60, kind, mover.x, mover.y, facing, chaseTarget);
                else {
                    WorldScreen.addEffect((short) 34, 0, mover.x, mover.y, facing, chaseTarget);
                    WorldScreen.addEffect((short) 87, spriteIndex, mover.x, mover.y, facing, chaseTarget);
                }
                bullets.remove(mover);
                i--;
            }
        }
        if (tickCount >= durationTicks && bullets.size() == 0) finish();
    }
    private void stepFlashes() {
        if (tickCount == 1) playSoundIfEnabled();
        // Fires on tickCount 3, 6 and 9.
        if (tickCount < 10) {
            if (tickCount % 3 == 0) {
                applyAction(0, actor);
                WorldScreen.addEffect((short) 1, 0, offsetX + MathUtil.randomSpread(15), offsetY + MathUtil.randomSpread(15), facing, chaseTarget);
                setRandomTarget(3, 5, 10, false);
            }
        }
        if (tickCount >= durationTicks) finish();
    }
    private void stepTrail() {
        if (tickCount == 1 || tickCount == 8) playSoundIfEnabled();
        if (tickCount == 4) {
            for (int i = 0; i < bullets.size(); i++) {
                Particle particle = (Particle) bullets.get(i);
                particle.facing = 2;
            }
        }
        if (tickCount == 12) {
            for (int i = 0; i < bullets.size(); i++) {
                Particle particle = (Particle) bullets.get(i);
                if (!isTargetDead(1)) {
                    // The particles are placed 20 px to the side of target chosen by facing.
                    if (facing == 0)
                        particle.x = target.posX + 20;
                    else
                        particle.x = target.posX - 20;
                } else {
                    particle.x = posX;
                }

                // The particles are stacked 4 px apart: index 3 sits at target.y - 16.
                particle.y = target.posY - 28 + (i << 2);
                particle.velX = velX;
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            particle.update();
            // Only the first particle tests for a hit, and only on every fourth tick, within 30 px
            // of actor.
            if (!isTargetDead(2) && i == 0 && tickCount % 4 == 0) {
                if (MathUtil.abs(particle.x - actor.posX) < 30) {
                    WorldScreen.addEffect((short) 1, 0, actor.posX + MathUtil.randomSpread(5), actor.posY - actor.height / 2 + MathUtil.randomSpread(5), facing, chaseTarget);
                    applyAction(0, actor);
                }
            }
        }
        if (tickCount >= durationTicks) {
            if (!isTargetDead(1)) {
                target.dead = true;
                target.driftX = 0;
            }
            finish();
        }
        else if (tickCount >= 12 && !isTargetDead(1))
            target.driftX = velX;
    }
    private void stepSupport() {
        // Firing ticks are the multiples of 4 from 12 below durationTicks. This shares enemy with
        // stepAlternatingSpawn.
        if (tickCount > 10 && tickCount < durationTicks && tickCount % 4 == 0) {
            playSoundIfEnabled();
            if (enemy < state.size()) {
                SpriteData spriteData = (SpriteData) state.get(enemy);
                enemy++;
                Actor actor;
                if (spriteData != null && (actor = Actor.findActor((int) spriteData.typeId, spriteData.level)) != null) {
                    Tween mover = fitInto(actor.posX - posX, actor.posY - actor.height / 2 - posY, new Tween());
                    mover.hits = MathUtil.randomInt(3);
                    mover.parent = actor;
                    particles.add(mover);
                }
            } else {
                if (!isTargetDead(2)) {
                    Tween mover = fitInto(actor.posX + MathUtil.randomSpread(30) - posX, actor.posY + MathUtil.randomSpread(30) - actor.height / 2 - posY, new Tween());
                    mover.hits = MathUtil.randomInt(3);
                    particles.add(mover);
                }
            }
        }

        // This phase keeps its movers in particles, so the end check waits on that list.
        for (int i = 0; i < particles.size(); i++) {
            Tween mover = (Tween) particles.get(i);
            mover.advance();
            if (mover.age >= mover.height) {
                if (mover.parent != null)
                    WorldScreen.addEffectBetween((short) 55, 0, mover.parent.posX, mover.parent.posY - mover.parent.height / 2, mover.parent.hitX, mover.parent.hitY, facing, chaseTarget);
                else
                    WorldScreen.addEffect((short) 55, 0, mover.x, mover.y, facing, chaseTarget);
                particles.remove(mover);
                i--;
            }
        }
        if (tickCount >= durationTicks && particles.size() == 0) finish();
    }
    private void stepBounce() {
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            // && binds tighter than ||. The step reverses once y reaches 0 while moving down or
            // -30 while moving up, which keeps the particle bouncing between them.
            if (particle.velY > 0 && particle.y >= 0 || particle.velY < 0 && particle.y <= -30) {
                particle.velY = -particle.velY;
            }
            particle.y += particle.velY;
        }

        if (tickCount == 30) {
            if (!isTargetDead(1)) {
                target.posX = offsetX;
                target.posY = offsetY;
            }
        }
        if (tickCount >= durationTicks) finish();
    }
    private void stepSpiral() {
        // deltaY grows by animTime each tick, so the vertical motion accelerates.
        deltaY += animTime;
        // the horizontal position is kept scaled by 1000
        targetX += deltaX;
        targetY += deltaY;

        // At the tickCount limit the position jumps back to the limit point and is no longer scaled from
        // limitY.
        if (tickCount == durationTicks) {
            targetX = offsetX * 1000;
            targetY = offsetY;
            WorldScreen.addEffect((short) 68, 0, offsetX, offsetY + 10, facing, chaseTarget);
        }
        if (tickCount >= durationTicks) {
            if (bullets.size() == 0) finish();
        } else {
            int i = 0;

            // This runs exactly once, adding one particle per tick. About one in three uses
            // bodyPart.
            while (i <= 0) {
                Particle particle = new Particle();
                particle.x = targetX / 1000;
                particle.y = targetY;
                if (MathUtil.randomInt(3) == 0)
                    particle.sprite = bodyPart;
                else
                    particle.sprite = legPart;

                bullets.add(particle);
                i++;
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            particle.age++;
            // Each spiral particle lasts 8 ticks.
            if (particle.age >= 8) {
                bullets.remove(particle);
                i--;
            }
        }
    }
    private void stepCountdown() {
        if (tickCount > 10)  {
            for (int i = 0; i < attackTiles.size(); i++) ((Tween) attackTiles.get(i)).age++;
        }
        // This phase ends on elapsed game time rather than tickCount, with animSpeed as the duration.
        if (GameState.nowMillis - spawnTime >= animSpeed)
            finish();
    }
    private void stepTimeout() {
        // The effect is given the remaining time less 200, narrowed to short. Values outside the
        // short range wrap.
        if (tickCount == 5 && !isTargetDead(1))
            WorldScreen.addEffectToward((short) 30, 2, target.posX, target.posY - target.height / 2, (short) (int) (animSpeed - (GameState.nowMillis - spawnTime) - 200L), facing, chaseTarget);

        if (GameState.nowMillis - spawnTime >= animSpeed)
            finish();
    }

	/** Streams of particles moving forward from the target's position. */
	private void updateStreams() {
		if (tickCount == 5 && !isTargetDead(1)) {
			// The duration is the time left before this skill triggers, minus 200. For example,
			// with animSpeed 1000 and 300 already elapsed, it is 500. The result is narrowed to a
			// short.
			WorldScreen.addEffectToward((short)30, 2, target.posX, target.posY - target.height / 2, (short)(int)(animSpeed - (GameState.nowMillis - spawnTime) - 200L), facing, chaseTarget);
			// The stream origin is fixed where the target stood at step 5, so later volleys don't
			// follow the target.
			posX = target.posX;
			posY = target.posY;
		}

		// Two volleys of four rows each, at y offsets -30, -10, 10 and 30. The sign of score
		// sets the direction, and each row starts 20 ahead.
		if (tickCount == 20 || tickCount == 40) {
			for (int i = 0; i < 4; i++) {
				Particle particle = new Particle();
				particle.x = posX + score * 20;
				particle.y = posY - 30 + (i * 20);
				particle.velX = score * 40;
				bullets.add(particle);
			}
		}

		for (int i = 0; i < particles.size(); i++) {
			Particle particle = (Particle)(particles.get(i));
			particle.age++;

			// After age 6, every even age raises the layer by one. The particle is dropped once
			// its layer passes 2.
			if (particle.age > 6 && particle.age % 2 == 0) {
				particle.frame++;
			}

			if (particle.frame > 2) {
				particles.remove(particle);
				// Stepping back keeps the element shifted into slot i from being skipped.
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

				// A bullet moves only on trail steps (ages 1, 4, 7, 10, 13), five moves of stepX
				// in all. The trail is placed before the move, so it marks the spot just left.
				particle.x += particle.velX;
			}
			if (particle.age > 13) {
				bullets.remove(particle);
			}
		}

		// Ends by elapsed time, not by step count.
		if (GameState.nowMillis - spawnTime >= animSpeed) {
			finish();
		}
	}

	/** Columns of strikes that move forward every six steps. */
	private void updateColumnStrikes() {
		// Strikes fall at tickCount 3, 9, 15, 21 and 27, with multiplier 0 to 4. Each column is 40
		// further along than the last.
		int multiplier = tickCount / 6;
		if (tickCount < 30 && tickCount % 6 == 3) {
			setRandomTarget(3, 5, 10, false);
			for (int i = 0; i < 4; i++) {
				WorldScreen.addEffect((short)52, 0, posX + score * 20 + (score * multiplier * 40), posY - 30 + (i * 20), facing, chaseTarget);
			}
		}
		if (tickCount >= durationTicks) {
			finish();
		}
	}

	private void updateImpactMarks() {
		for (int i = 0; i < attackTiles.size(); i++) {
			Tween mark = (Tween)(attackTiles.get(i));
			// Impact effects fire only on a mark's first step. Each mark then lives 8 steps.
			if (mark.age == 0) {
				setRandomTarget(2, 6, 10, false);
				WorldScreen.addEffect((short)63, 0, mark.x, mark.y, facing, chaseTarget);
				WorldScreen.addEffect((short)59, 0, mark.x, mark.y, facing, chaseTarget);
			}
			mark.age++;
			if (mark.age >= 8) {
				attackTiles.remove(mark);
				i--;
			}
		}

		// The skill waits until every mark has expired, even after durationTicks is reached.
		if (tickCount >= durationTicks && attackTiles.size() == 0) {
			finish();
		}
	}

	private void advanceMarks() {
		// Marks are only advanced from tickCount 26 on.
		if (tickCount > 25) {
			for (int i = 0; i < attackTiles.size(); i++) {
				((Tween)(attackTiles.get(i))).age++;
			}
		}
		if (GameState.nowMillis - spawnTime >= animSpeed) {
			finish();
		}
	}

	/** Jumps from the target to a nearby actor, continuing the search where the last one stopped. */
	private void updateChainBolts() {
		if (tickCount == 5) {
			WorldScreen.addEffectToward((short)30, 2, target.posX, target.posY - target.height / 2, (short)(int)(animSpeed - (GameState.nowMillis - spawnTime) - 200L), facing, chaseTarget);
		}
		// A jump is tried on about one step in six.
		if (MathUtil.randomInt(6) == 0) {
			// The search resumes at enemy, so successive jumps cycle through the actor list
			// instead of always hitting the first actor in range.
			if (this.enemy >= WorldScreen.units.size()) {
				this.enemy = 0;
			}
			for (int index = this.enemy; index < WorldScreen.units.size(); index++) {
				Actor actor = (Actor)(WorldScreen.units.get(index));
				if (index == WorldScreen.units.size() - 1) {
					this.enemy = 0;
				}
				// Only actors other than the target within 220 of it qualify.
				if (actor != target && Actor.distance(target.posX, target.posY, actor.posX, actor.posY) <= 220) {
					this.enemy = index + 1;
					if (this.enemy >= WorldScreen.units.size()) {
						this.enemy = 0;
					}
					WorldScreen.addEffectBetween((short)22, 0, actor.posX, actor.posY - actor.height / 2, target.hitX, target.hitY, (byte)target.direction, chaseTarget);
					break;
				}
			}
		}
		// The chain also ends as soon as the target dies.
		if (GameState.nowMillis - spawnTime >= animSpeed || isTargetDead(1)) {
			finish();
		}
	}

	/** Three growing rings of particles around the position. */
	private void updateBlast() {
		if (tickCount == 2) {
			int angle = 0;
			// The first ring has 8 points 45 degrees apart. Its radius factors 43 and 23 make it
			// wider than tall.
			for (int n = 0; n < 8; n++) {
				angle %= 360;
				Particle particle = new Particle(posX + MathUtil.cos(angle) * 43 / 1000, posY + MathUtil.sin(angle) * 23 / 1000);
				bullets.add(particle);
				WorldScreen.addEffect((short)66, 0, particle.x, particle.y, facing, chaseTarget);
				angle += 45;
			}
		}
		if (tickCount == 8) {
			int angle = 22;
			// The second ring has 12 points 30 degrees apart, starting at 22.
			for (int n = 0; n < 12; n++) {
				angle %= 360;
				Particle particle = new Particle(posX + MathUtil.cos(angle) * 65 / 1000, posY + MathUtil.sin(angle) * 40 / 1000);
				bullets.add(particle);
				WorldScreen.addEffect((short)66, 0, particle.x, particle.y, facing, chaseTarget);
				angle += 30;
			}
		}
		if (tickCount == 14) {
			int angle = 45;
			setRandomTarget(2, 6, 12, false);
			// The third ring has 16 points 22 degrees apart, starting at 45. The modulo keeps each
			// angle below 360.
			for (int n = 0; n < 16; n++) {
				angle %= 360;
				Particle particle = new Particle(posX + MathUtil.cos(angle) * 100 / 1000, posY + MathUtil.sin(angle) * 65 / 1000);
				bullets.add(particle);
				WorldScreen.addEffect((short)66, 0, particle.x, particle.y, facing, chaseTarget);
				angle += 22;
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Particle particle = (Particle)(bullets.get(i));
			particle.age++;
			// Each ring point lasts 8 steps.
			if (particle.age >= 8) {
				bullets.remove(particle);
				i--;
			}
		}
		if (tickCount >= durationTicks) {
			finish();
		}
	}

	/** Lifts the target up, moves it to the limit position and lands it again. */
	private void updateLeap() {
		if (tickCount < durationTicks && !isTargetDead(1)) {
			if (tickCount < 6) {
				// Lift climbs 0 to 200 over tickCount 0 to 5. It then holds at 480 while the target is
				// hidden.
				target.lift = tickCount * 40;
			}
			if (tickCount >= 6 && tickCount <= 12) {
				target.lift = 480;
				target.hidden = true;
			}
			// The target is moved while still hidden and lifted, so the jump to offsetX/offsetY
			// isn't seen.
			if (tickCount == 13) {
				target.hidden = false;
				target.posX = offsetX;
				target.posY = offsetY;
			}
			if (tickCount > 13 && tickCount < 18) {
				// The descent is 360, 240, 120 and 0 at tickCount 14 to 17.
				target.lift = (17 - tickCount) * 120;
			}
			if (tickCount >= 18) {
				target.lift = 0;
			}
			if (tickCount == 18) {
				setRandomTarget(2, 6, 10, false);
				WorldScreen.addEffect((short)65, 0, target.posX, target.posY + 22, facing, chaseTarget);
				WorldScreen.addEffect((short)59, 0, target.posX + MathUtil.randomSpread(10), target.posY, facing, chaseTarget);
				WorldScreen.addEffect((short)59, 0, target.posX + MathUtil.randomSpread(10), target.posY, facing, chaseTarget);
			}
		} else {
			finish();
		}
	}

	private void updateSlimeDrop() {
		if (tickCount == 15) {
			Particle p = new Particle(offsetX, offsetY);
			bullets.add(p);
		}

		if (GameState.nowMillis - spawnTime >= animSpeed) {
			finish();
		}

		if (tickCount == 17) {
			Particle p = new Particle(offsetX, offsetY);
			p.frame = 2;
			bullets.add(p);
		}

		// Slimes on layer 2 step to 4 at tickCount 19 and to 6 at tickCount 21. From tickCount 26 every slime ages
		// each step instead.
		if (tickCount == 19 || tickCount == 21 || tickCount > 25) {
			for (int i = 0; i < bullets.size(); i++) {
				Particle slime = (Particle)(bullets.get(i));
				if (tickCount >= 25) {
					slime.age++;
				} else if (slime.frame == 2 || slime.frame == 4) {
					slime.frame += 2;
				}
			}
		}
	}

	/** Dashes through, marks every actor in the controller list and strikes them all at the end. */
	private void updateDashMarks() {
		if (tickCount < durationTicks && !isTargetDead(1)) {
			// The shadow slides by velX. Speed is ±8 by facing from step 6 until it is zeroed at
			// 14, so about 64 in all.
			startX += velX;
			if (tickCount == 6) {
				velX = 8;
				if (facing == 0) {
					velX = -8;
				}
				target.velocityX = velX;
			}
			if (tickCount == 10 && this.mode == 217 && !GameState.lowEndMode) {
				WorldScreen.addEffect((short)137, 0, target.posX, target.posY + 10, facing, chaseTarget);
			}
			if (tickCount == 12) {
				target.hidden = true;
			}
			if (tickCount == 14) {
				velX = 0;
				target.velocityX = velX;
				target.hidden = true;
			}
			if (tickCount == 20) {
				for (int i = 0; i < state.size(); i++) {
					SpriteData data;
					Actor actor;
					if ((data = (SpriteData)(state.get(i))) != null
							&& (actor = Actor.findActor((int)data.typeId, data.level)) != null) {
						WorldScreen.addEffect((short)108, 1, actor.posX, actor.posY - actor.height / 2, facing, chaseTarget);
						WorldScreen.addEffectBetween((short)24, 0, actor.posX, actor.posY, actor.hitX, actor.hitY, (byte)0,
								(Actor)null);
					}
				}
			}
			// One mark is added every third step from tickCount 18. enemy walks the controller list
			// once, and null or missing entries still use up a slot.
			if (tickCount >= 16 && tickCount % 3 == 0 && enemy < state.size()) {
				SpriteData data = (SpriteData)(state.get(enemy));
				enemy++;
				Actor actor;
				if (data != null && (actor = Actor.findActor((int)data.typeId, data.level)) != null) {
					Particle mark = new Particle(actor.posX, actor.posY - actor.height / 2);
					mark.target = actor;
					bullets.add(mark);
				}
			}
			// Marks follow the actors they belong to.
			for (int i = 0; i < bullets.size(); i++) {
				Particle mark = (Particle)(bullets.get(i));
				mark.age++;
				mark.x = mark.target.posX;
				mark.y = mark.target.posY - mark.target.height / 2;
			}
			// At 24 the target turns round and is put back at frame0/holdTicks. The effect origin
			// is shifted 15 toward the new facing.
			if (tickCount == 24) {
				flipFacing();
				target.direction = facing;
				target.posX = frame0;
				target.posY = holdTicks;
				posX = target.posX;
				posY = target.posY - target.height / 2;
				startX = posX - 15;
				matched = target.posY - 22;
				int offset = -15;
				if (facing == 2) {
					offset = 15;
					startX = posX - 63;
				}
				posX += offset;
				posY -= 5;
			}
			if (tickCount == 26) {
				target.hidden = false;
			}
		} else {
			// Reached when durationTicks runs out or the target dies. Every mark strikes at once, then the
			// skill ends.
			if (pulse) {
				float volume = Preferences.scaleFactor;
				Preferences.stopTimer();
			}
			setRandomTarget(10, 5, 10, true);
			for (int i = 0; i < bullets.size(); i++) {
				Particle mark = (Particle)(bullets.get(i));
				int variant = 0;
				// State 185 selects effect variant 1.
				if (this.mode == 185) {
					variant = 1;
				}
				WorldScreen.addEffect((short)64, variant, mark.x, mark.y, facing, chaseTarget);
				applyAction(1, mark.target);
			}
			finish();
		}
	}

	/** Dashes through and sends homing shots at every actor in the controller list. */
	private void updateDashShotsA() {
		if (tickCount < durationTicks && !isTargetDead(1)) {
			startX += velX;
			if (tickCount == 6) {
				velX = 8;
				if (facing == 0) {
					velX = -8;
				}
				target.velocityX = velX;
			}
			if (tickCount == 10 && !GameState.lowEndMode) {
				WorldScreen.addEffect((short)137, 1, target.posX, target.posY + 10, facing, chaseTarget);
			}
			if (tickCount == 12) {
				target.hidden = true;
			}
			if (tickCount == 14) {
				velX = 0;
				target.velocityX = velX;
				target.hidden = true;
			}
			if (tickCount == 20) {
				for (int i = 0; i < state.size(); i++) {
					SpriteData data;
					Actor actor;
					if ((data = (SpriteData)(state.get(i))) != null
							&& (actor = Actor.findActor((int)data.typeId, data.level)) != null) {
						WorldScreen.addEffect((short)108, 1, actor.posX, actor.posY - actor.height / 2, facing, chaseTarget);
					}
				}
			}
			// The first shot leaves at tickCount 12, the first multiple of 3 from 10 on.
			if (tickCount >= 10 && tickCount % 3 == 0 && enemy < state.size()) {
				SpriteData data = (SpriteData)(state.get(enemy));
				enemy++;
				Actor actor;
				if (data != null && (actor = Actor.findActor((int)data.typeId, data.level)) != null) {
					Tween mover = new Tween();
					// Shots start at the target's feet while it lives, otherwise at posY.
					int startY = this.posY;
					if (!isTargetDead(1)) {
						startY = target.posY;
					}
					Tween shot = fitIntoRect(actor.posX - posX, actor.posY - startY, mover, posX, startY, actor.posX, actor.posY);
					shot.parent = actor;
					bullets.add(shot);
				}
			}
			// Shots keep flying and hitting during the return step at 24.
			updateHomingShotsAlt();
			if (tickCount == 24) {
				flipFacing();
				target.direction = facing;
				target.posX = frame0;
				target.posY = holdTicks;
				posX = target.posX;
				this.posY = target.posY - target.height / 2;
				startX = posX - 15;
				matched = target.posY - 22;
				int offset = -15;
				if (facing == 2) {
					offset = 15;
					startX = posX - 63;
				}
				posX += offset;
				this.posY -= 5;
			}
			if (tickCount == 26) {
				target.hidden = false;
			}
		} else {
			if (pulse) {
				float volume = Preferences.scaleFactor;
				Preferences.stopTimer();
			}
			setRandomTarget(10, 5, 10, true);
			for (int i = 0; i < bullets.size(); i++) {
				Tween shot = (Tween)(bullets.get(i));
				WorldScreen.addEffect((short)64, 2, shot.x, shot.y - shot.parent.height / 2, facing, chaseTarget);
				applyAction(1, shot.parent);
			}
			finish();
		}
	}

	/** Same as the first homing dash, with other effect variants. */
	private void updateDashShotsB() {
		if (tickCount < durationTicks && !isTargetDead(1)) {
			startX += velX;
			if (tickCount == 6) {
				velX = 8;
				if (facing == 0) {
					velX = -8;
				}
				target.velocityX = velX;
			}
			if (tickCount == 10 && !GameState.lowEndMode) {
				WorldScreen.addEffect((short)137, 2, target.posX, target.posY + 10, facing, chaseTarget);
			}
			if (tickCount == 12) {
				target.hidden = true;
			}
			if (tickCount == 14) {
				velX = 0;
				target.velocityX = velX;
				target.hidden = true;
			}
			if (tickCount == 20) {
				for (int i = 0; i < state.size(); i++) {
					SpriteData data;
					Actor actor;
					if ((data = (SpriteData)(state.get(i))) != null
							&& (actor = Actor.findActor((int)data.typeId, data.level)) != null) {
						WorldScreen.addEffect((short)108, 1, actor.posX, actor.posY - actor.height / 2, facing, chaseTarget);
					}
				}
			}
			if (tickCount >= 10 && tickCount % 3 == 0 && enemy < state.size()) {
				SpriteData data = (SpriteData)(state.get(enemy));
				enemy++;
				Actor actor;
				if (data != null && (actor = Actor.findActor((int)data.typeId, data.level)) != null) {
					Tween mover = new Tween();
					int startY = this.posY;
					if (!isTargetDead(1)) {
						startY = target.posY;
					}
					Tween shot = fitIntoRect(actor.posX - posX, actor.posY - startY, mover, posX, startY, actor.posX, actor.posY);
					shot.parent = actor;
					bullets.add(shot);
				}
			}
			updateHomingShotsAlt();
			if (tickCount == 24) {
				flipFacing();
				target.direction = facing;
				target.posX = frame0;
				target.posY = holdTicks;
				posX = target.posX;
				this.posY = target.posY - target.height / 2;
				startX = posX - 15;
				matched = target.posY - 22;
				int offset = -15;
				if (facing == 2) {
					offset = 15;
					startX = posX - 63;
				}
				posX += offset;
				this.posY -= 5;
			}
			if (tickCount == 26) {
				target.hidden = false;
			}
		} else {
			if (pulse) {
				float volume = Preferences.scaleFactor;
				Preferences.stopTimer();
			}
			setRandomTarget(10, 5, 10, true);
			for (int i = 0; i < bullets.size(); i++) {
				Tween shot = (Tween)(bullets.get(i));
				WorldScreen.addEffect((short)64, 3, shot.x, shot.y - shot.parent.height / 2, facing, chaseTarget);
				applyAction(1, shot.parent);
			}
			finish();
		}
	}

	private void flipFacing() {
		// Facing toggles between 0 and 2. Any other value becomes 0.
		facing = (byte)(facing == 2 ? 0 : 2);
	}

	private void setRandomTarget(int chance, int min, int max, boolean onlyPlayer) {
		// With onlyPlayer, the camera shakes only while the target is alive and is the player. The
		// chance is one in `chance`.
		if ((!onlyPlayer || !isTargetDead(1) && target == WorldScreen.session) && MathUtil.randomInt(chance) == 0) {
			Config3.shakeTime = MathUtil.randomRange(min, max);
		}
	}

	private void updateHomingVolley() {
		if ((tickCount == 13 || tickCount == 20) && pulse) {
			float volume = Preferences.scaleFactor;
			Preferences.stopTimer();
		}
		if (tickCount == 15) {
			for (int i = 0; i < state.size(); i++) {
				SpriteData data;
				Actor actor;
				if ((data = (SpriteData)(state.get(i))) != null && (actor = Actor.findActor((int)data.typeId, data.level)) != null) {
					WorldScreen.addEffectBetween((short)24, 0, actor.posX, actor.posY, actor.hitX, actor.hitY, (byte)0,
							(Actor)null);
				}
			}
		}
		// Shots leave at tickCount 21, 24, 27 and so on, one controller entry each.
		if (tickCount > 20 && tickCount % 3 == 0 && enemy < state.size()) {
			SpriteData data = (SpriteData)(state.get(enemy));
			enemy++;
			Actor actor;
			if (data != null && (actor = Actor.findActor((int)data.typeId, data.level)) != null) {
				Tween mover = new Tween();
				int startY = this.posY;
				if (!isTargetDead(1)) {
					startY = target.posY;
				}
				Tween shot = fitIntoRect(actor.posX - posX, actor.posY - startY, mover, posX, startY, actor.posX, actor.posY);
				shot.parent = actor;
				bullets.add(shot);
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Tween shot = (Tween)(bullets.get(i));
			shot.advance();
			// On the step moves equals originY, the shot hits and snaps onto its actor. The next
			// three steps add the -1 hits.
			if (shot.age == shot.height) {
				applyAction(1, shot.parent);
				shot.velX = 0;
				shot.velY = 0;
				shot.x = shot.parent.posX;
				shot.y = shot.parent.posY;
			}
			if (shot.age > shot.height) {
				shot.parent.lift = MathUtil.randomRange(20, 30);
				if (shot.age < shot.height + 4) {
					applyAction(-1, shot.parent);
				}
				// A shot is removed 8 steps after arriving, while it keeps lifting its actor 20 to
				// 30.
				if (shot.age >= shot.height + 8) {
					bullets.remove(shot);
					i--;
				}
			}
		}
		if (tickCount >= durationTicks) {
			finish();
		}
	}

	private void updateMassStrike() {
		if ((tickCount == 13 || tickCount == 20) && pulse) {
			float volume = Preferences.scaleFactor;
			Preferences.stopTimer();
		}
		if (tickCount == 15) {
			for (int i = 0; i < state.size(); i++) {
				SpriteData data;
				Actor actor;
				if ((data = (SpriteData)(state.get(i))) != null && (actor = Actor.findActor((int)data.typeId, data.level)) != null) {
					WorldScreen.addEffectBetween((short)24, 0, actor.posX, actor.posY, actor.hitX, actor.hitY, (byte)0,
							(Actor)null);
				}
			}
		}
		// Every listed actor is struck together at tickCount 23, eight steps after the markers at 15.
		if (tickCount == 23) {
			for (int i = 0; i < state.size(); i++) {
				SpriteData data;
				Actor actor;
				if ((data = (SpriteData)(state.get(i))) != null && (actor = Actor.findActor((int)data.typeId, data.level)) != null) {
					WorldScreen.addEffect((short)11, 0, actor.posX, actor.posY - actor.height / 2, facing, chaseTarget);
					applyAction(0, actor);
				}
			}
		}
		if (tickCount >= durationTicks) {
			finish();
		}
	}

	private void updateFocusedStrike() {
		// Three hits at tickCount 1, 5 and 10. The middle one uses effect variant 2.
		if (tickCount == 1 || tickCount == 5 || tickCount == 10) {
			int offset = 20;
			if (facing == 0) {
				offset = -20;
			}
			// This hit runs even when actor is dead. Only the effects are skipped.
			applyAction(0, actor);
			if (!isTargetDead(2)) {
				WorldScreen.addEffect((short)35, 0, actor.posX, actor.posY - actor.height / 2, facing, chaseTarget);
			}
			if (!isTargetDead(1)) {
				WorldScreen.addEffect((short)72, tickCount == 5 ? 2 : 1, posX + offset, target.posY - target.height / 2, facing, chaseTarget);
			}
		}
		if (tickCount >= durationTicks) {
			finish();
		}
	}

	private void updateFlankShots() {
		for (int i = 0; i < bullets.size(); i++) {
			Tween obstacle = (Tween)(bullets.get(i));
			obstacle.advance();
			// A shot bursts once moves reaches originY.
			if (obstacle.age >= obstacle.height) {
				WorldScreen.addEffect((short)93, 0, obstacle.x, obstacle.y, facing, chaseTarget);
				WorldScreen.addEffect((short)8, 0, obstacle.x, obstacle.y, facing, chaseTarget);
				bullets.remove(obstacle);
				i--;
			}
		}

		// Two shots per volley at tickCount 3 and 11, aimed at actor's middle.
		if (tickCount == 3 || tickCount == 11) {
			if (pulse) {
				float volume = Preferences.scaleFactor;
				Preferences.stopTimer();
			}
			if (!isTargetDead(2)) {
				for (int i = 0; i < 2; i++) {
					Tween mover = new Tween(posX, posY);
					Tween obstacle = fitInto(actor.posX - posX, actor.posY - actor.height / 2 - posY, mover);
					obstacle.hits = MathUtil.randomInt(3);
					obstacle.width = facing;
					bullets.add(obstacle);
				}
			}
		}

		// The skill waits for all flank shots to burst, even after durationTicks is reached.
		if (tickCount >= durationTicks && bullets.size() == 0) {
			finish();
		}
	}

	/** Shared step of the homing shots while dashing. */
	private void updateHomingShotsAlt() {
		for (int i = 0; i < bullets.size(); i++) {
			Tween shot = (Tween)(bullets.get(i));
			shot.advance();
			if (shot.age == shot.height) {
				applyAction(1, shot.parent);
				shot.velX = 0;
				shot.velY = 0;
				shot.x = shot.parent.posX;
				shot.y = shot.parent.posY;
			}
			if (shot.age > shot.height) {
				shot.parent.lift = MathUtil.randomRange(20, 30);
				if (shot.age < shot.height + 4) {
					applyAction(-1, shot.parent);
				}
			}
		}
	}

    private void updateAttackPatterns() {
        int i;
        for (i = 0; i < bullets.size(); i++) {
            Tween mover;
            (mover = (Tween) bullets.get(i)).advance();
            // A mover expires once its moves count reaches originY. Its two impact effects are
            // spawned at its last position before it is dropped.
            if (mover.age >= mover.height) {
                WorldScreen.addEffect((short) 8, 0, mover.x, mover.y, facing, chaseTarget);
                WorldScreen.addEffect((short) 108, 4, mover.x, mover.y, facing, chaseTarget);
                bullets.remove(mover);
                // Step back after a removal so the element that moved into slot i is not skipped.
                i--;
            } else if (mode == 135) {
                Particle particle = new Particle(mover.x, mover.y);
                particles.add(particle);
            }
        }

        Particle particle;
        // Each particle is removed on the tick its life counter reaches 4, again stepping i back
        // after the removal.
        for (i = 0; i < particles.size(); i++) {
            particle = (Particle) particles.get(i);
            particle.age++;
            if (particle.age >= 4) {
                particles.remove(particle);
                i--;
            }
        }

        // Shift binds looser than minus, so this is (tickCount - 9) << 3: tickCount 10–13 give lift 8, 16,
        // 24, 32. tickCount 14–16 hold 32, and tickCount 17–20 give 24, 16, 8, 0.
        if (tickCount >= 10 && tickCount <= 13 && !isTargetDead(1)) {
            target.lift = tickCount - 9 << 3;
        }

        if (tickCount >= 14 && tickCount <= 16 && !isTargetDead(1)) {
            target.lift = 32;
        }

        if (tickCount >= 17 && tickCount <= 20 && !isTargetDead(1)) {
            target.lift = 20 - tickCount << 3;
        }

        if (tickCount == 3 || tickCount == 6) {
            if (pulse) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }

            if (!isTargetDead(2)) {
                for (i = 0; i < 2; i++) {
                    Tween seed = new Tween(posX, posY);
                    // Two shots each at tickCount 3 and 6, aimed at actor's vertical middle relative
                    // to posX/posY. Each gets a random frame in elapsed, which drawBossWithParts
                    // uses.
                    Tween placed = fitInto(actor.posX - posX, actor.posY - actor.height / 2 - posY, seed);
                    placed.hits = MathUtil.randomInt(3);
                    placed.width = facing;
                    if (mode == 135) {
                        placed.arriveRadius = 1;
                    }

                    bullets.add(placed);
                }
            }
        }

        if (tickCount == 12 && pulse) {
            float volume = Preferences.scaleFactor;
            Preferences.stopTimer();
        }

        if (tickCount == 15 && !isTargetDead(3)) {
            Tween seed = new Tween(posX, posY);
            // This shot starts from the lifted position (posY - target.lift, which is 32 at tickCount
            // 15). It is aimed at the vertical middle of actor.
            Tween placed = fitIntoRect(actor.posX - posX, actor.posY - actor.height / 2 - (posY - target.lift), seed,
                    posX, posY - target.lift, actor.posX, actor.posY - actor.height / 2);
            placed.arriveRadius = 1;
            placed.hits = MathUtil.randomInt(4);
            placed.width = facing;
            bullets.add(placed);
        }

        // The stage ends only when tickCount has reached durationTicks and every mover has expired, so shots
        // still in flight play out. Lift is cleared before onReset.
        if (tickCount >= durationTicks && bullets.size() == 0) {
            if (!isTargetDead(1)) {
                target.lift = 0;
            }

            finish();
        }

    }

    private void updateCharge() {

        // Shield is on for tickCount up to 4 and 11–15, and off for 5–10 and from 16.
        if (tickCount > 4 && (tickCount < 11 || tickCount > 15)) {
            if (!isTargetDead(1)) {
                target.hideBody = false;
            }
        } else if (!isTargetDead(1)) {
            target.hideBody = true;
        }

        // At tickCount 2 the target jumps 20 px beside actor, to the +x side when facing is 0. At tickCount
        // 12 it returns home.
        if (tickCount == 2 && !isTargetDead(3)) {
            int x = actor.posX - 20;
            if (facing == 0) {
                x = actor.posX + 20;
            }

            target.posX = x;
            target.posY = actor.posY;
        }

        if (tickCount == 12 && !isTargetDead(1)) {
            target.posX = posX;
            target.posY = posY;
        }

        // Hits at tickCount 6 and 9, with sound only on the first. The null and height checks run
        // before actor is dereferenced.
        if (actor != null && actor.height > 0 && (tickCount == 6 || tickCount == 9)) {
            if (pulse && tickCount == 6) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }

            if (!isTargetDead(2)) {
                WorldScreen.addEffect((short) 1, 0,
                        actor.posX + MathUtil.randomSpread(15),
                        actor.posY - MathUtil.randomRange(0, actor.height / 4 * 3), facing, chaseTarget);
                WorldScreen.addEffect((short) 93, 2,
                        actor.posX + MathUtil.randomSpread(15),
                        actor.posY - MathUtil.randomRange(0, actor.height / 4 * 3), facing, chaseTarget);
            }
        }

        if (tickCount >= durationTicks) {
            if (!isTargetDead(1)) {
                target.posX = posX;
                target.posY = posY;
            }

            finish();
        }

    }

    private void updateDash() {

        // Shield is on for tickCount up to 4, 8–13 and 19, and off otherwise.
        if (tickCount > 4 && (tickCount < 8 || tickCount > 13) && tickCount != 19) {
            if (!isTargetDead(1)) {
                target.hideBody = false;
            }
        } else if (!isTargetDead(1)) {
            target.hideBody = true;
        }

        if (tickCount == 2 && !isTargetDead(3)) {
            int dir = actor.posX - 20;
            if (facing == 0) {
                dir = actor.posX + 20;
            }

            target.posX = dir;
            target.posY = actor.posY;
            target.direction = facing;
        }

        // Second pass lands on the opposite side of actor, with pose turned to face it.
        if (tickCount == 12 && !isTargetDead(3)) {
            int landX = actor.posX + 20;
            if (facing == 0) {
                landX = actor.posX - 20;
            }

            target.posX = landX;
            target.posY = actor.posY;
            if (facing == 0) {
                target.direction = 2;
            } else {
                target.direction = 0;
            }
        }

        if (tickCount == 19 && !isTargetDead(1)) {
            target.posX = posX;
            target.posY = posY;
            target.direction = facing;
        }

        // Four hits at tickCount 4, 6, 14 and 16, with sound on the first of each pair.
        if (actor != null && actor.height > 0 && (tickCount == 4 || tickCount == 6 || tickCount == 14 || tickCount == 16)) {
            if (pulse && (tickCount == 4 || tickCount == 14)) {
                float volume = Preferences.scaleFactor;
                Preferences.stopTimer();
            }

            if (!isTargetDead(3)) {
                int xx;
                if (target.height > 0) {
                    xx = 25;
                    if (target.direction == 0) {
                        xx = -25;
                    }

                    WorldScreen.addEffect((short) 36, 0, target.posX + xx,
                            target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
                }

                if (mode == 137) {
                    WorldScreen.addEffect((short) 1, 0,
                            actor.posX + MathUtil.randomSpread(15),
                            actor.posY - MathUtil.randomRange(0, actor.height / 4 * 3), facing, chaseTarget);
                } else {
                    WorldScreen.addEffect((short) 4, 0,
                            actor.posX + MathUtil.randomSpread(15),
                            actor.posY - MathUtil.randomRange(0, actor.height / 4 * 3) - 10, facing, chaseTarget);
                    setRandomTarget(5, 5, 10, true);
                }
            }
        }

        if (tickCount >= durationTicks) {
            if (!isTargetDead(1)) {
                target.posX = posX;
                target.posY = posY;
                target.direction = facing;
                target.hideBody = false;
            }

            finish();
        }

    }

    private void updateSummon2() {
        if (tickCount == 1 && !isTargetDead(1)) {
            // Only units with status 0 within distance 60 (inclusive) of the target are hit, once,
            // at tickCount 1.
            for (int i = 0; i < WorldScreen.units.size(); i++) {
                Actor unit;
                if ((unit = (Actor) WorldScreen.units.get(i)).waitCount == 0
                        && Actor.distance(unit.posX, unit.posY, target.posX, target.posY) <= 60) {
                    applyAction(-1, unit);
                    WorldScreen.addEffect((short) 3, 0, unit.posX, unit.posY - unit.height / 2, facing, chaseTarget);
                }
            }
        }

        if (tickCount >= durationTicks) {
            finish();
        }

    }

    private void updateShotBurst() {
        // The else keeps the launch and hit logic from running on the tick the stage ends.
        if (tickCount >= durationTicks) {
            finish();
        } else {
            if (tickCount == 15) {
                if (pulse) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                // The aim point is taken before posX/posY move to the muzzle, 30 px ahead and 6 px
                // up. The speed signs below compare against the moved position.
                offsetX = actor.posX;
                offsetY = actor.posY - actor.height / 2;
                posY -= 6;
                if (facing == 0) {
                    posX -= 30;
                } else {
                    posX += 30;
                }

                if (offsetX > posX) {
                    velX = 12;
                } else {
                    velX = -12;
                }

                if (offsetY > posY) {
                    velY = 2;
                } else {
                    velY = -2;
                }

                updateFacing();
                WorldScreen.addEffect((short) 57, 0, posX,
                        posY, facing, chaseTarget);
                setRandomTarget(5, 5, 10, true);
            }

            if (tickCount > 15 && tickCount < durationTicks && mode == 225 && !GameState.lowEndMode) {
                WorldScreen.addEffect((short) 140, 0, posX,
                        posY + 40, facing, chaseTarget);
            }

            // One hit, at durationTicks - 10, or at durationTicks - 16 in state 225. For durationTicks 40 that is tickCount 30
            // or tickCount 24.
            if ((mode != 225 && tickCount == durationTicks - 10)
                    || (mode == 225 && tickCount == durationTicks - 16)) {
                applyAction(2, actor);
                if (!isTargetDead(2)) {
                    WorldScreen.addEffect((short) 4, 2, actor.posX
                                    + MathUtil.randomSpread(12),
                            actor.posY - actor.height / 2
                                    + MathUtil.randomSpread(12), facing, chaseTarget);
                    WorldScreen.addEffect((short) 108, 7, actor.posX,
                            actor.posY - actor.height / 2, facing, chaseTarget);
                }
            }
        }

    }

    private void updateSpreadAttack() {
        if (tickCount >= durationTicks) {
            target.hideBody = false;
            finish();
        } else {
            if (tickCount == 15) {
                if (pulse) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                offsetX = actor.posX;
                offsetY = actor.posY - actor.height / 2;
                posY -= 6;
                if (facing == 0) {
                    posX -= 30;
                } else {
                    posX += 30;
                }

                if (offsetX > posX) {
                    velX = 12;
                } else {
                    velX = -12;
                }

                if (offsetY > posY) {
                    velY = 2;
                } else {
                    velY = -2;
                }

                updateFacing();
                WorldScreen.addEffect((short) 168, 2, posX,
                        posY, facing, chaseTarget);
                setRandomTarget(5, 5, 10, true);
            }

            if (tickCount > 15 && tickCount < durationTicks && !GameState.lowEndMode) {
                WorldScreen.addEffect((short) 167, 0, posX,
                        posY + 40, facing, chaseTarget);
            }

            // Two hits. For durationTicks 40 they land at tickCount 24 and 30.
            if (tickCount == durationTicks - 10 || tickCount == durationTicks - 16) {
                applyAction(2, actor);
                if (!isTargetDead(2)) {
                    WorldScreen.addEffect((short) 4, 2, actor.posX
                                    + MathUtil.randomSpread(12),
                            actor.posY - actor.height / 2
                                    + MathUtil.randomSpread(12), facing, chaseTarget);
                    WorldScreen.addEffect((short) 108, 7, actor.posX,
                            actor.posY - actor.height / 2, facing, chaseTarget);
                }
            }

            // bullets must hold at least one Mover during tickCount 3–5.
            if (tickCount > 2 && tickCount < 6) {
                ((Tween) bullets.get(0)).moveToward();
            }

            // Shield is on for tickCount 3–14 only.
            if (tickCount > 2 && tickCount < 15) {
                target.hideBody = true;
            } else {
                target.hideBody = false;
            }
        }

    }

    private void updateTwinSpread() {
        if (tickCount >= durationTicks) {
            target.hideBody = false;
            finish();
        } else {
            if (tickCount == 15) {
                if (pulse) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                offsetX = actor.posX;
                offsetY = actor.posY - actor.height / 2;
                posY -= 6;
                if (facing == 0) {
                    posX -= 30;
                } else {
                    posX += 30;
                }

                if (offsetX > posX) {
                    velX = 12;
                } else {
                    velX = -12;
                }

                if (offsetY > posY) {
                    velY = 2;
                } else {
                    velY = -2;
                }

                updateFacing();
                // The second emitter sits 40 px ahead (-40 when facing is 2) and 20 px higher. Its
                // trail below is offset the same way.
                int aheadX = 40;
                if (facing == 2) {
                    aheadX = -40;
                }

                WorldScreen.addEffect((short) 168, 2, posX,
                        posY, facing, chaseTarget);
                WorldScreen.addEffect((short) 168, 2, posX + aheadX,
                        posY - 20, facing, chaseTarget);
                setRandomTarget(5, 5, 10, true);
            }

            if (tickCount > 15 && tickCount < durationTicks && !GameState.lowEndMode) {
                int aheadX = 40;
                if (facing == 2) {
                    aheadX = -40;
                }

                WorldScreen.addEffect((short) 167, 0, posX,
                        posY + 40, facing, chaseTarget);
                WorldScreen.addEffect((short) 167, 0, posX + aheadX,
                        posY - 20 + 40, facing, chaseTarget);
            }

            if (tickCount == durationTicks - 10 || tickCount == durationTicks - 16) {
                applyAction(2, actor);
                if (!isTargetDead(2)) {
                    WorldScreen.addEffect((short) 4, 2, actor.posX
                                    + MathUtil.randomSpread(12),
                            actor.posY - actor.height / 2
                                    + MathUtil.randomSpread(12), facing, chaseTarget);
                    WorldScreen.addEffect((short) 108, 7, actor.posX,
                            actor.posY - actor.height / 2, facing, chaseTarget);
                }
            }

            if (tickCount > 2 && tickCount < 6) {
                ((Tween) bullets.get(0)).moveToward();
            }

            if (tickCount > 2 && tickCount < 15) {
                target.hideBody = true;
            } else {
                target.hideBody = false;
            }
        }

    }

    private void updateRings() {
        int i;
        Particle particle;
        // A new ring every 12 ticks starting at tickCount 24 (24, 36, ...). It is offset 15 px toward
        // score from the target, or from the home position when the target is dead.
        if (tickCount > 12 && tickCount % 12 == 0) {
            particle = new Particle();
            particle.variant = score * 15;
            if (!isTargetDead(1)) {
                particle.y = target.posY;
                particle.x = target.posX + particle.variant;
            } else {
                particle.y = posY;
                particle.x = posX + particle.variant;
            }

            bullets.add(particle);
        }

        for (i = 0; i < bullets.size(); i++) {
            (particle = (Particle) bullets.get(i)).update();
            // A ring starts counting ticks only after its life passes 6, and is removed after 3
            // such ticks.
            if (particle.age > 6) {
                particle.frame++;
            }

            if (particle.frame >= 3) {
                bullets.remove(particle);
                i--;
            }
        }

        // This stage ends on elapsed game ticks since startTime, not on tickCount.
        if (GameState.frameCount - spawnTime >= animSpeed) {
            finish();
        }

    }

    private void updateJump() {

        if (tickCount < durationTicks && !isTargetDead(3)) {
            // tickCount % 10 <= 9 always holds for non-negative tickCount. The shield is therefore on only at
            // tickCount 6–34 ending in 0 or 1 (10, 11, 20, 21, 30, 31), and again from tickCount 42.
            if (tickCount % 10 <= 9 && tickCount % 10 > 1 || tickCount <= 5 || tickCount >= 35) {
                target.hideBody = false;
            } else {
                target.hideBody = true;
            }

            // At tickCount 10 the target is only placed. At 20 and 30 it also flips sides. score is
            // +1 when facing is 2, else -1, and the target stands 30 px from actor on the side
            // opposite score.
            if (tickCount == 10 || tickCount == 20 || tickCount == 30) {
                if (tickCount > 10) {
                    flipFacing();
                    score = -1;
                    if (facing == 2) {
                        score = 1;
                    }

                    target.direction = facing;
                }

                target.posX = actor.posX - score * 30;
                target.posY = actor.posY;
            }

            // Strikes land at tickCount 12, 17, 22, 27, 32 and 37, with sound only on the ones ending
            // in 2.
            if (tickCount < 40 && tickCount >= 10 && (tickCount % 10 == 2 || tickCount % 10 == 7)) {
                if (pulse && tickCount % 10 == 2) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                setRandomTarget(5, 5, 10, true);
                WorldScreen.addEffect((short) 36, 0, target.posX + score * 25,
                        target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
                WorldScreen.addEffect((short) 25, 0,
                        actor.posX - score * 5,
                        actor.posY - actor.height / 2 + MathUtil.randomSpread(10), facing, chaseTarget);
                applyAction(0, actor);
            }

            // Final flip back, then return to the home position.
            if (tickCount == 42) {
                target.hideBody = true;
                flipFacing();
                score = -1;
                if (facing == 2) {
                    score = 1;
                }

                target.direction = facing;
                target.posX = posX;
                target.posY = posY;
            }
        } else {
            if (!isTargetDead(1)) {
                target.hideBody = false;
            }

            finish();
        }

    }

    private void updateHop() {

        if (tickCount < durationTicks && !isTargetDead(3)) {
            // Shield on only at tickCount 10, 11, 20 and 21. tickCount 22 turns it on again below for a
            // single tick.
            if (tickCount % 10 <= 9 && tickCount % 10 > 1 || tickCount <= 5 || tickCount >= 25) {
                target.hideBody = false;
            } else {
                target.hideBody = true;
            }

            // The facing flips at tickCount 1, 10 and 20, so strikes alternate sides.
            if (tickCount == 1 || tickCount == 10 || tickCount == 20) {
                flipFacing();
                score = -1;
                if (facing == 2) {
                    score = 1;
                }

                target.direction = facing;
                target.posX = actor.posX - score * 30;
                target.posY = actor.posY;
            }

            // Strikes at tickCount 2, 7, 12, 17 and 22. State 187 adds the extra impact and variant
            // effects on every strike, not only those ending in 2.
            if (tickCount < 24 && (tickCount % 10 == 2 || tickCount % 10 == 7)) {
                if (pulse && tickCount % 10 == 2) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                if (tickCount % 10 == 2 || mode == 187) {
                    WorldScreen.addEffect((short) 108, 7,
                            actor.posX - score * 5,
                            actor.posY - actor.height / 2 + MathUtil.randomSpread(10), facing, chaseTarget);
                }

                setRandomTarget(5, 5, 10, true);
                WorldScreen.addEffect((short) 36, 0, target.posX + score * 25,
                        target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
                int variant = 0;
                if (mode == 187) {
                    variant = 4;
                }

                WorldScreen.addEffect((short) 25, variant,
                        actor.posX - score * 5,
                        actor.posY - actor.height / 2 + MathUtil.randomSpread(10), facing, chaseTarget);
                if (mode == 187) {
                    WorldScreen.addEffect((short) 119, 2,
                            target.posX + score * 25, target.posY - target.height / 2 + 2, (byte) target.direction, chaseTarget);
                }

                applyAction(0, actor);
            }

            if (tickCount == 22) {
                target.hideBody = true;
                flipFacing();
                score = -1;
                if (facing == 2) {
                    score = 1;
                }

                target.direction = facing;
                target.posX = posX;
                target.posY = posY;
            }
        } else {
            if (!isTargetDead(1)) {
                target.hideBody = false;
            }

            finish();
        }

    }

    private void updateSlam() {

        if (tickCount < durationTicks && !isTargetDead(3)) {
            if (tickCount == 10) {
                target.posX = actor.posX - score * 30;
                target.posY = actor.posY;
            }

            // Two strikes at tickCount 12 and 17. State 177 uses its own pair of effects.
            if (tickCount == 12 || tickCount == 17) {
                if (pulse) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                if (mode == 177) {
                    WorldScreen.addEffect((short) 19, 0, target.posX + score * 25,
                            target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
                    WorldScreen.addEffect((short) 108, 1, target.posX + score * 25,
                            target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
                } else {
                    WorldScreen.addEffect((short) 36, 0, target.posX + score * 25,
                            target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
                }

                WorldScreen.addEffect((short) 25, 0,
                        actor.posX - score * 5,
                        actor.posY - actor.height / 2 + MathUtil.randomSpread(10), facing, chaseTarget);
            }

            if (tickCount == 20) {
                deltaY = 35;
                target.hideBody = true;
            }

            // Rise curve: lift is assigned before the step is added, and the step shrinks 35, 30,
            // 25, ... 5, 0. By tickCount 27 lift is 140 above the animFrame held at tickCount 20, but the
            // tickCount 23–40 block further down overrides it with 105 in that same tick.
            if (tickCount >= 20 && tickCount <= 27) {
                actor.lift = animFrame;
                animFrame += deltaY;
                if (deltaY > 0) {
                    deltaY -= 5;
                }

                applyAction(-1, actor);
            }

            if (tickCount == 25) {
                target.hideBody = false;
            }

            if (tickCount == 23) {
                target.lift = 105;
                flipFacing();
                score = -1;
                if (facing == 2) {
                    score = 1;
                }

                target.direction = facing;
                target.posX = actor.posX - score * 30;
                WorldScreen.addEffectToward((short) 30, 0, target.posX - score * 5,
                        target.posY - target.height / 2 - target.lift, 400, facing, chaseTarget);
            }

            if (tickCount >= 23 && tickCount <= 40) {
                target.lift = 105;
                if (tickCount >= 27) {
                    actor.lift = 105;
                }

                applyAction(-1, actor);
            }

            if (tickCount == 40) {
                if (pulse) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                setRandomTarget(5, 5, 10, true);
                if (mode == 177) {
                    WorldScreen.addEffect((short) 19, 0, target.posX + score * 25,
                            target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
                    WorldScreen.addEffect((short) 108, 1, target.posX + score * 25,
                            target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
                } else {
                    WorldScreen.addEffect((short) 36, 0, target.posX + score * 25,
                            target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
                    WorldScreen.addEffect((short) 35, 0,
                            actor.posX - score * 5,
                            actor.posY - actor.lift - actor.height / 2, facing, chaseTarget);
                }

                deltaY = 10;
                animFrame = 120;
            }

            // Fall curve from animFrame 120 with deltaY starting at 10 and growing by 5: 110,
            // 95, 75, 50, 20, then -15 at tickCount 46, which the clamp below turns into 0.
            if (tickCount >= 41 && tickCount <= 46) {
                animFrame -= deltaY;
                actor.lift = animFrame;
                deltaY += 5;
                if (actor.lift < 0) {
                    actor.lift = 0;
                }

                // actor spins toward score while falling. The spin is cleared after tickCount 47
                // and when the stage ends.
                actor.spin = score * 15;
                target.refresh();
            }

            if (tickCount > 47) {
                actor.spin = 0;
            }
        } else {
            if (!isTargetDead(3)) {
                target.hideBody = false;
                actor.spin = 0;
            }

            finish();
        }

    }

    private void updateStrike() {
        if (tickCount < durationTicks && !isTargetDead(3)) {
            if (tickCount == 1) {
                target.posX = actor.posX - score * 30;
                target.posY = actor.posY;
            }

            // Three hits at tickCount 7, 10 and 13. State 218 picks effect variant 1 except on the
            // middle hit, and the middle hit adds its own impact effects.
            if (tickCount == 7 || tickCount == 10 || tickCount == 13) {
                if (pulse) {
                    float volume = Preferences.scaleFactor;
                    Preferences.stopTimer();
                }

                applyAction(0, actor);
                int variant = 1;
                if (mode != 218 || tickCount == 10) {
                    variant = 0;
                }

                WorldScreen.addEffect((short) 36, variant, target.posX + score * 25,
                        target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
                variant = 0;
                if (mode == 186) {
                    variant = 4;
                }

                WorldScreen.addEffect((short) 25, variant,
                        actor.posX - score * 5,
                        actor.posY - actor.height / 2 + MathUtil.randomSpread(10), facing, chaseTarget);
                if (tickCount == 10) {
                    WorldScreen.addEffect((short) 108, 7, target.posX + score * 25,
                            target.posY - target.lift - (target.height / 3 << 1) + 10, facing, chaseTarget);
                    if (mode == 186) {
                        WorldScreen.addEffect((short) 119, 1, target.posX + score * 25, target.posY - target.height / 2 + 2, facing, chaseTarget);
                    }

                    if (mode == 218) {
                        WorldScreen.addEffect((short) 119, 4,
                                target.posX + score * 20, target.posY - target.height / 2 + 2, facing, chaseTarget);
                    }
                }
            }
        } else {
            if (!isTargetDead(3)) {
                target.hideBody = false;
                actor.spin = 0;
            }

            finish();
        }

    }

    private void playSoundIfEnabled() {
        if (pulse) {
            float volume = Preferences.scaleFactor;
            Preferences.stopTimer();
        }

    }

    private void playHitSound() {
        // Sound is played only for stages 1 to 5; any other stage stays silent.
        if (target.stage == 1) {
            playSoundIfEnabled();
        } else if (target.stage == 2) {
            playSoundIfEnabled();
        } else if (target.stage == 3) {
            playSoundIfEnabled();
        } else if (target.stage == 4) {
            playSoundIfEnabled();
        } else if (target.stage == 5) {
            playSoundIfEnabled();
        }

    }

    private void playBlockSound() {
        if (target.stage == 1) {
            playSoundIfEnabled();
        } else if (target.stage == 2) {
            playSoundIfEnabled();
        } else if (target.stage == 3) {
            playSoundIfEnabled();
        } else if (target.stage == 4) {
            playSoundIfEnabled();
        } else if (target.stage == 5) {
            playSoundIfEnabled();
        }

    }

    private void drawArms(ScreenGraphics g) {
        if (tickCount >= 15 && tickCount <= 20) {
            // Frames come from integer division. tickCount 15–20 give 1, 1, 2, 2, 2, 3, and tickCount 25–30
            // give 0, 0, 0, 1, 1, 1, drawn 10 px lower.
            headPart.drawFrame((tickCount - 11) / 3,
                    target.posX + startX, target.posY + matched, facing, 3, g);
        } else if (tickCount >= 25 && tickCount <= 30) {
            headPart.drawFrame((tickCount - 25) / 3,
                    target.posX + startX, target.posY + matched + 10, facing, 3, g);
        }

    }

    private void drawLegs(ScreenGraphics g) {
        if (tickCount > 10 && tickCount < 18) {
            // Needs at least two rows in offsets: tickCount 11–12 use row 0 with frame 0, and tickCount
            // 13–17 use row 1 with frame 1.
            int ox = posX + trailPoints[1][0];
            int oy = posY + trailPoints[1][1];
            int frame = 1;
            if (tickCount < 13) {
                ox = posX + trailPoints[0][0];
                oy = posY + trailPoints[0][1];
                frame = 0;
            }

            headPart.drawFrame(frame, ox, oy, facing, 3, g);
        }

    }

    private void drawBoss(ScreenGraphics g) {
        int ox;
        int frame;
        if (tickCount < durationTicks) {
            ox = frame0;
            frame = tickCount / 2;
            if (tickCount > 16) {
                frame = 22 - tickCount;
                if (tickCount > 20) {
                    ox = frame0 + (animTime << 1);
                } else if (tickCount > 18) {
                    ox = frame0 + animTime;
                }
            } else if (tickCount >= 4) {
                frame = 2;
            }

            // Frame 2 is never drawn here. tickCount 4–16 and tickCount 20 show frame 3 instead, tickCount 0–3
            // show frames 0, 0, 1, 1, and from tickCount 17 the frame counts down 5, 4, 3, ...
            if (frame == 2) {
                frame = 3;
            }

            // Horizontal jitter: tickCount 10–12 and 19–20 shift by spin, and tickCount 21 and up shift by
            // twice spin.
            if (tickCount >= 10 && tickCount <= 12) {
                ox = frame0 + animTime;
            }

            headPart.drawFrame(frame, ox, posY, facing, 3, g);
        }

        int i;
        Tween mover;
        for (i = 0; i < bullets.size(); i++) {
            mover = (Tween) bullets.get(i);
            bodyPart.drawFrame(0,
                    mover.x, mover.y, facing, 3, g);
        }

        for (i = 0; i < particles.size(); i++) {
            mover = (Tween) particles.get(i);
            legPart.drawFrame(mover.age % legPart.frameCount, mover.x, mover.y, facing, 3, g);
        }

    }

    /**
     * Same frame timing as drawBoss, but based on posX, without the frame 2 to 3 remap. Each mover
     * is drawn with its own elapsed frame.
     */
    private void drawBossWithParts(ScreenGraphics g) {
        if (tickCount < durationTicks) {
            int ox = posX;
            int frame = tickCount / 2;
            if (tickCount > 16) {
                frame = 22 - tickCount;
                if (tickCount > 20) {
                    ox = posX + (animTime << 1);
                } else if (tickCount > 18) {
                    ox = posX + animTime;
                }
            } else if (tickCount >= 4) {
                frame = 2;
            }

            if (tickCount >= 10 && tickCount <= 12) {
                ox = posX + animTime;
            }

            headPart.drawFrame(frame, ox, posY, facing, 3, g);
        }

        for (int i = 0; i < bullets.size(); i++) {
            Tween mover = (Tween) bullets.get(i);
            drawPart(g, bodyPart, mover.hits, mover.x, mover.y);
        }

    }

    private void drawDash(ScreenGraphics g) {
        int yShift = 0;
        int xShift = 5;
        // Before tick 28 the trail has no extra length; at 28 it grows by 5 and the effect lifts 6
        // up; after 28 it grows by 10.
        if (tickCount == 28) {
            yShift = -6;
        } else if (tickCount > 28) {
            yShift = 0;
            xShift = 10;
        } else {
            xShift = 0;
        }
        for (int i = 0; i < bullets.size(); i++) {
            Tween caster = (Tween) bullets.get(i);
            // three stacked bars form the trail between the target point and the caster
            if (facing == 2) {
                g.setColor(-820712);
                // Width is the distance to the caster plus xShift; e.g. caster.x 100, targetX 60
                // and xShift 10 give a bar 50 wide starting at x 50.
                g.fillRect(targetX - xShift, targetY - 7, MathUtil.abs(caster.x - targetX) + xShift, 14);
                g.setColor(-791797);
                g.fillRect(targetX - xShift, targetY - 6, MathUtil.abs(caster.x - targetX) + xShift, 12);
                g.setColor(-131587);
                g.fillRect(targetX - xShift, targetY - 4, MathUtil.abs(caster.x - targetX) + xShift, 8);
            } else {
                g.setColor(-820712);
                // Here the bars start one distance left of targetX and end at targetX + xShift.
                g.fillRect(targetX - MathUtil.abs(caster.x - targetX), targetY - 7,
                        MathUtil.abs(caster.x - targetX) + xShift, 14);
                g.setColor(-791797);
                g.fillRect(targetX - MathUtil.abs(caster.x - targetX), targetY - 6,
                        MathUtil.abs(caster.x - targetX) + xShift, 12);
                g.setColor(-131587);
                g.fillRect(targetX - MathUtil.abs(caster.x - targetX), targetY - 4,
                        MathUtil.abs(caster.x - targetX) + xShift, 8);
            }
            armPart.drawFrame(0, caster.x, caster.y, facing, 3, g);
        }
        if (tickCount > 8 && tickCount < 42) {
            if (facing == 2) {
                // When facing is 2 the effect sprite shifts the opposite way, matching the
                // mirrored trail.
                xShift = -xShift;
            }
            int frame = 0;
            // Ticks 9 to 15 show frame 2, ticks 16 and 17 frame 1, and ticks 18 to 41 frame 0.
            if (tickCount < 16) {
                frame = 2;
            } else if (tickCount == 16 || tickCount == 17) {
                frame = 1;
            }
            bodyPart.drawFrame(frame, posX + xShift, posY + 38 + yShift, facing, 33, g);
        }
        if (tickCount >= 18 && tickCount <= 20) {
            legPart.drawFrame(tickCount % legPart.frameCount, targetX, targetY, facing, 3, g);
        }
        if (tickCount < 12) {
            // Ticks 2-3 and 6-7 give frame 2, ticks 4-5 and 8-9 frame 1; ticks 0-1 and 10-11 fall
            // back to frame 0.
            int frame = 1 + tickCount / 2 % 2;
            if (tickCount < 2 || tickCount > 9) {
                frame = 0;
            }
            headPart.drawFrame(frame, posX, posY, facing, 17, g);
        }
        if (tickCount > 40) {
            // Tick 41 gives frame 1, 42-43 frame 2, 44-45 frame 1, 46 frame 2, and from 47 on
            // frame 0.
            int frame = 1 + tickCount / 2 % 2;
            if (tickCount > 46) {
                frame = 0;
            }
            headPart.drawFrame(frame, posX, posY, facing, 17, g);
        }
    }

    private void drawSummons(ScreenGraphics g) {
        for (int i = 0; i < particles.size(); i++) {
            Particle node = (Particle) particles.get(i);
            if (node.frame < 3) {
                // The first three node frames play the hit sprite backwards (2, 1, 0) before the
                // owner figure takes over.
                legPart.drawFrame(2 - node.frame, node.x, node.y, facing, 33, g);
            } else {
                target.drawActor(g, node.x, node.y, target.frame, target.direction, true);
            }
            int sideOffset = -20;
            // The side offset follows this entity's facing, not the node's.
            if (facing == 2) {
                sideOffset = 20;
            }
            if (tickCount > 20) {
                headPart.drawFrame(tickCount / moveStep % headPart.frameCount, node.x + sideOffset,
                        node.y - target.height / 2, facing, 3, g);
            }
        }
        if (tickCount > 20) {
            headPart.drawFrame(tickCount / moveStep % headPart.frameCount, posX, posY, facing, 3, g);
        }
    }

    /**
     * Same as drawSummons, but each node's figure, hit frame and cast sprite use the node's own
     * facing.
     */
    private void drawSummonsFacing(ScreenGraphics g) {
        new StringBuffer("vestsub size   = ").append(particles.size());
        for (int i = 0; i < particles.size(); i++) {
            Particle node = (Particle) particles.get(i);
            if (node.frame < 3) {
                legPart.drawFrame(2 - node.frame, node.x, node.y, node.kind, 33, g);
            } else {
                target.drawActor(g, node.x, node.y, target.frame, node.kind, true);
            }
            int sideOffset = -20;
            if (facing == 2) {
                sideOffset = 20;
            }
            if (tickCount > 20) {
                headPart.drawFrame(tickCount / moveStep % headPart.frameCount, node.x + sideOffset,
                        node.y - target.height / 2, node.kind, 3, g);
            }
        }
        if (tickCount > 20) {
            headPart.drawFrame(tickCount / moveStep % headPart.frameCount, posX, posY, facing, 3, g);
        }
    }

    private void drawThrow(ScreenGraphics g) {
        if (target != null) {
            if (tickCount == 1) {
                bodyPart.drawFrame(0, posX, posY + target.height / 2, facing, 33, g);
            }
            if (tickCount >= 9 && tickCount <= 11 || tickCount > 25 && tickCount < 33) {
                int handOffset = 16;
                // The hand effect sits 16 pixels to the side, mirrored when facing is 0.
                if (facing == 0) {
                    handOffset = -16;
                }
                headPart.drawFrame(2, target.posX + handOffset, target.posY - target.height / 2 + 2, facing, 3, g);
            }
        }
        if (tickCount >= 12 && tickCount <= 15) {
            // Ticks 12 to 15 give frames 0, 0, 1, 1; the hit sprite below does the same for ticks
            // 17 to 20.
            bodyPart.drawFrame((tickCount - 12) / 2, posX, posY, facing, 3, g);
        }
        if (tickCount >= 17 && tickCount <= 20) {
            legPart.drawFrame((tickCount - 17) / 2, posX, posY, facing, 3, g);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle node = (Particle) bullets.get(i);
            bodyPart.drawFrame(node.frame / 2, node.x, node.y, facing, 33, g);
        }
    }

    private void drawBurst(ScreenGraphics g) {
        if (target != null && (tickCount >= 2 && tickCount <= 3 || tickCount > 16 && tickCount < 22)) {
            int handOffset = 16;
            if (facing == 0) {
                handOffset = -16;
            }
            // The owner's lift moves the hand effect up by the same amount.
            headPart.drawFrame(2, target.posX + handOffset, target.posY - target.height / 2 + 2 - target.lift,
                    facing, 3, g);
        }
        if (tickCount >= 3 && tickCount <= 6) {
            bodyPart.drawFrame((tickCount - 3) / 2, posX, posY, facing, 3, g);
        }
        if (tickCount >= 8 && tickCount <= 11) {
            legPart.drawFrame((tickCount - 8) / 2, posX, posY, facing, 3, g);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle node = (Particle) bullets.get(i);
            bodyPart.drawFrame(node.frame / 2, node.x, node.y, facing, 33, g);
        }
        // Secondary nodes are drawn only for skills 213 and 272; drawBurstAll always draws them.
        if (mode == 213 || mode == 272) {
            for (int i = 0; i < particles.size(); i++) {
                Particle node = (Particle) particles.get(i);
                armPart.drawFrame(node.variant, node.x, node.y, facing, 33, g);
            }
        }
    }

    private void drawBurstAll(ScreenGraphics g) {
        if (target != null && (tickCount >= 2 && tickCount <= 3 || tickCount > 16 && tickCount < 22)) {
            int handOffset = 16;
            if (facing == 0) {
                handOffset = -16;
            }
            headPart.drawFrame(2, target.posX + handOffset, target.posY - target.height / 2 + 2 - target.lift,
                    facing, 3, g);
        }
        if (tickCount >= 3 && tickCount <= 6) {
            bodyPart.drawFrame((tickCount - 3) / 2, posX, posY, facing, 3, g);
        }
        if (tickCount >= 8 && tickCount <= 11) {
            legPart.drawFrame((tickCount - 8) / 2, posX, posY, facing, 3, g);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle node = (Particle) bullets.get(i);
            bodyPart.drawFrame(node.frame / 2, node.x, node.y, facing, 33, g);
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle node = (Particle) particles.get(i);
            armPart.drawFrame(node.variant, node.x, node.y, facing, 33, g);
        }
    }

    private void drawImpacts(ScreenGraphics g) {
        if (tickCount >= 4 && tickCount < durationTicks) {
            // Subtracting 4 makes the animation start at frame 0 when it first appears at tick 4.
            headPart.drawFrame((tickCount - 4) / moveStep % headPart.frameCount, posX - drag, posY, facing, 3, g);
        }
        // Skills 49 and 50 keep Caster entries in bullets; every other skill draws from
        // particles.
        if (mode != 49 && mode != 50) {
            if (mode != 220 && mode != 293) {
                if (tickCount > 1 && tickCount < durationTicks - 1 && bodyPart != null) {
                    bodyPart.drawFrame(tickCount / 2 % bodyPart.frameCount, targetX, targetY + 5, facing, 33, g);
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle node = (Particle) particles.get(i);
                    if (node.frame == 0) {
                        legPart.drawFrame(node.frame, node.x, node.y, facing, 3, g);
                    } else {
                        armPart.drawFrame(node.frame, node.x, node.y, facing, 3, g);
                    }
                }
            } else {
                if (tickCount > 1 && tickCount < durationTicks - 1 && bodyPart != null) {
                    bodyPart.drawFrame(tickCount / 2 % bodyPart.frameCount, targetX, targetY + 5, facing, 33, g);
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle node = (Particle) particles.get(i);
                    if (node.frame == 0) {
                        // For these skills the hit frame comes from the variant and slides 5
                        // pixels per phase step, and the variant also picks between the projectile
                        // and alt sprites.
                        legPart.drawFrame(node.variant, node.x + score * 5, node.y + 4, facing, 3, g);
                    } else if (node.variant == 0) {
                        armPart.drawFrame(node.frame, node.x, node.y, facing, 3, g);
                    } else {
                        weaponPart.drawFrame(node.frame, node.x, node.y, facing, 3, g);
                    }
                }
            }
        } else {
            for (int i = 0; i < bullets.size(); i++) {
                Tween caster = (Tween) bullets.get(i);
                if (bodyPart != null) {
                    bodyPart.drawFrame(caster.age % bodyPart.frameCount, caster.x, caster.y, facing, 3, g);
                }
                legPart.drawFrame((caster.age + caster.hits) % legPart.frameCount, caster.x, caster.y,
                        facing, 3, g);
            }
        }
    }

    private void drawImpactsFacing(ScreenGraphics g) {
        if (tickCount >= 4 && tickCount < durationTicks) {
            headPart.drawFrame((tickCount - 4) / moveStep % headPart.frameCount, posX - drag, posY, facing, 3, g);
        }
        if (tickCount > 1 && tickCount < durationTicks - 1 && bodyPart != null) {
            bodyPart.drawFrame(tickCount / 2 % bodyPart.frameCount, targetX, targetY + 5, facing, 33, g);
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle node = (Particle) particles.get(i);
            if (node.frame == 0) {
                // The hit frame uses each node's kind (its facing); the other sprites keep this entity's
                // facing.
                legPart.drawFrame(node.variant, node.x + score * 5, node.y + 4, node.kind, 3, g);
            } else if (node.variant == 0) {
                armPart.drawFrame(node.frame, node.x, node.y, facing, 3, g);
            } else {
                weaponPart.drawFrame(node.frame, node.x, node.y, facing, 3, g);
            }
        }
    }

    private void drawAura(ScreenGraphics g) {
        int frames = 2;
        // frameDelay is a field, so these writes persist and change the delay for any other code
        // that reads it.
        moveStep = 4;
        // after the wind-up the full animation plays at double speed
        if (tickCount > 40) {
            frames = headPart.frameCount;
            moveStep = 2;
        }
        // Until tick 41 only frames 0 and 1 loop, four ticks each.
        headPart.drawFrame(tickCount / moveStep % frames, target.posX, target.posY - target.height / 2, facing, 3, g);
    }

    private void drawOrbit(ScreenGraphics g) {
        int frames = 3;
        // Only the first three frames loop until tick 21.
        if (tickCount > 20) {
            frames = headPart.frameCount;
        }
        headPart.drawFrame(tickCount / 2 % frames, target.posX, target.posY, facing, 3, g);
        for (int i = 0; i < bullets.size(); i++) {
            Particle node = (Particle) bullets.get(i);
            // The frame alternates between variant and variant + 1 every three node frames; each
            // node is drawn once for each facing value 0 to 3.
            bodyPart.drawFrame(node.variant + node.frame / 3 % 2, node.x, node.y, 0, 40, g);
            bodyPart.drawFrame(node.variant + node.frame / 3 % 2, node.x, node.y, 2, 36, g);
            bodyPart.drawFrame(node.variant + node.frame / 3 % 2, node.x, node.y, 1, 24, g);
            bodyPart.drawFrame(node.variant + node.frame / 3 % 2, node.x, node.y, 3, 0, g);
        }
    }

    /** Copies damage data from the given list into the matching entries of this skill's damage list. */
    public final void updateDamages(ObjectList source) {
        for (int i = 0; i < state.size(); i++) {
            SpriteData current = (SpriteData) state.get(i);
            // Null entries in either list are skipped.
            if (current != null) {
                for (int j = 0; j < source.size(); j++) {
                    SpriteData update = (SpriteData) source.get(j);
                    // Only the first source entry with a matching targetId is applied; the break
                    // ignores later matches.
                    if (update != null && current.typeId == update.typeId) {
                        // Logged before the overwrite, so this shows the old damage value.
                        if (WorldScreen.noTargets) {
                            GameState.chatScreen.addChatTab(Strings.systemName, "+DAM: ", "" + current.posX, (byte) 1, false);
                        }
                        current.posX = update.posX;
                        current.posZ = update.posZ;
                        // All three arrays take the length of update.frameTable, so
                        // update.hitTable and update.soundTable must be at least that long.
                        current.frameTable = new int[update.frameTable.length];
                        current.hitTable = new int[update.frameTable.length];
                        current.soundTable = new int[update.frameTable.length];
                        for (int k = 0; k < current.frameTable.length; k++) {
                            current.frameTable[k] = update.frameTable[k];
                            current.hitTable[k] = update.hitTable[k];
                            current.soundTable[k] = update.soundTable[k];
                        }
                        break;
                    }
                }
            }
        }
    }

    public static void applyDamage(ObjectList infos, Actor attacker, boolean show) {
        for (int i = 0; i < infos.size(); i++) {
            SpriteData info = (SpriteData) infos.get(i);
            Actor target = Actor.findActor((int) info.typeId, info.level);
            if (target == null) {
                // target no longer exists
                infos.remove(info);
                // Removing shifts later entries down one slot, so the index steps back to visit
                // the entry that moved into position i.
                i--;
            } else if (target.state != 4) {
                // Hp is only ever lowered here, so a report with a higher hp never heals the
                // target.
                if (info.posY < target.hp) {
                    target.hp = info.posY;
                }
                if (show) {
                    boolean special = applyEffects(info, target, attacker, attacker);
                    int textType = 15;
                    int shownDamage = info.posX;
                    if (attacker == WorldScreen.session) {
                        textType = 13;
                    }
                    // Side 1 overrides the local-player text type and shows the damage negated.
                    if (attacker.side == 1) {
                        textType = 14;
                        shownDamage = -shownDamage;
                    }
                    if (attacker == WorldScreen.session && WorldScreen.noTargets) {
                        GameState.chatScreen.addChatTab(Strings.systemName, "+DAM: ", "" + info.posX, (byte) 1, false);
                    }
                    if (attacker == WorldScreen.session || target == WorldScreen.session
                            || !GameState.ownDamageOnly) {
                        // Zero damage always uses text type 17, ignoring the special flag and the
                        // types chosen above.
                        if (info.posX == 0) {
                            WorldScreen.addFloatNumber(shownDamage, info.posZ, target.posX, target.posY - target.height,
                                    (byte) 17);
                        } else {
                            if (special) {
                                textType = 16;
                            }
                            WorldScreen.addFloatNumber(shownDamage, info.posZ, target.posX, target.posY - target.height,
                                    (byte) textType);
                        }
                    }
                    // The death check runs only when show is true, so a silent pass can lower hp
                    // without calling die.
                    if (target.hp <= 0) {
                        target.die(attacker);
                    }
                }
            }
        }
    }

    private static boolean applyEffects(SpriteData info, Actor target, Actor attacker, Actor source) {
        // Any null argument skips every effect and reports false.
        if (info != null && target != null && attacker != null) {
            boolean special = false;
            for (int i = 0; i < info.frameTable.length; i++) {
                switch (info.frameTable[i]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 15:
                    case 16:
                    case 17:
                        // The effect code itself is passed on as the status id, with its value
                        // taken from the same slot of soundTable.
                        target.applyStatus((short) info.frameTable[i], (short) info.soundTable[i]);
                        break;
                    case 12:
                        WorldScreen.addFloatLabel(info.posX + Strings.damageSuffix, target.posX, target.posY - target.height,
                                (byte) 11);
                        break;
                    case 1010:
                        // Returning here ends the loop, so effects listed after this one are never
                        // applied, and the caller gets false even if earlier entries already ran.
                        if (info.posX <= 1) {
                            return false;
                        }
                        WorldScreen.addEffect((short) 20, 0, target.posX, target.posY - target.height / 2,
                                (byte) target.direction, source);
                        special = true;
                        break;
                    case 1013:
                        WorldScreen.addEffect((short) 21, 0, target.posX, target.posY - target.height / 2,
                                (byte) target.direction, source);
                        break;
                    case 1014:
                        WorldScreen.addEffectBetween((short) 23, 0, target.posX, target.posY - target.height / 2,
                                attacker.posX, attacker.posY - attacker.height / 2, (byte) target.direction, source);
                        break;
                    case 1021:
                    case 1022:
                        // Code 1021 becomes variant 1 and 1022 becomes variant 0.
                        WorldScreen.addTimedEffect((short) 22, (byte) (info.frameTable[i] == 1021 ? 1 : 0), target.posX,
                                target.posY - target.height / 2, attacker.id, attacker.team, (byte) attacker.direction,
                                source);
                        break;
                    default:
                        break;
                }
            }
            return special;
        }
        return false;
    }
}
