/*
 * Advances one battle visual effect by one tick: step bumps frame, then switches on the stage
 * number and either handles that stage inline or delegates to an updateStageN helper. Most stages
 * finish by calling onIdle once frame reaches scale. Others finish when their sprites list has
 * emptied, when elapsed time measured from time exceeds cooldown, or when the tracked unit is
 * gone. The sprites list is state shared by every stage, and the stage decides whether it holds
 * Particle or Projectile objects. Many stages spawn follow-up effects through
 * TurnBattleEffectFactory, or sounds through SoundEffectFactory, on fixed frames or just before
 * they finish.
 */
package game.ui2;

/**
 * Effect actor. {@link #step()} advances the current effect stage by one frame:
 * it moves the effect, updates its particles and projectiles, spawns follow-up
 * effects and ends the effect once its stage is over.
 */
public final class ActorEffectController extends Actor {

	/**
	 * Start time in GameState2.now units; stages 96, 130, 131, 150, 152 and 156 subtract it from
	 * GameState2.now to measure elapsed time against cooldown.
	 */
	private long time;

	/**
	 * Sub-type of the current stage, read differently by each stage; for example 3 enables the
	 * spark trail in stage 6 and switches the follow-up to effect 175 in stages 39 and 185.
	 */
	private byte variant = 0;

	/**
	 * Child objects of the effect: stages 7, 96 and 126 cast entries to Projectile and all other
	 * stages cast them to Particle, so whatever fills the list must match the stage that reads it.
	 */
	private ObjectList sprites = new ObjectList();

	/**
	 * Read only by stage 161, where the random direction flipping lasts while frame < 20 -
	 * footFrame.
	 */
	private int footFrame = 0;

	/**
	 * Read only by stage 161, which adds it to 20 - footFrame to pick the one frame on which its
	 * particle burst spawns.
	 */
	private int lastY;

	/**
	 * Unit the effect follows or acts on. Most stages null-check it and treat state 4 as the unit
	 * being gone. Stages 49, 70 and 162 use it without a check, so it must be set before they run.
	 */
	private Unit target6;

	/**
	 * Stage 88 indexes this by the current frame while velY is still 0, so it must have an entry
	 * for every frame reached before the value 4 is found; stage 119 uses its length as a particle
	 * lifetime.
	 */
	private int[] pattern;

	/**
	 * Time limit compared against GameState2.now - time. The divisor differs by stage: none in 96,
	 * 1000 in 130, 131, 150 and 152, and 100 in 156, so the same value gives a different length in
	 * each.
	 */
	private int cooldown;
	/**
	 * Animation frame sequence for stage 166: each of the frames 0 to 4 is held for three steps.
	 */
	private int[] cycle = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};

	/**
	 * Position in cycle; stage 166 advances it once per step.
	 */
	private int cycleIndex;

	/**
	 * frame is incremented before the switch, so every case sees the new value. Nothing follows
	 * the switch, so break and return only differ in whether later statements inside the same case
	 * still run.
	 */
	public final void step() {
		frame++;
		switch (stage) {
			// Timer-only stages: they do nothing per frame and end once frame reaches scale.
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
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			// Same timer-only behaviour as the group above.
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
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 6:
				// Only variant 3 keeps a spark trail. Each spark ages by one tick and is dropped
				// when its age reaches auxAnimation.frames.
				if (variant == 3) {
					for (int i = 0; i < sprites.size(); i++) {
						Particle spark = (Particle) sprites.get(i);
						spark.age++;
						if (spark.age >= auxAnimation.frames) {
							sprites.removeAt(i);
						}
					}
					// A new spark is added every third frame while the effect is still running,
					// except in low-detail mode.
					if (frame < scale && frame % 3 == 0 && !GameState2.lowDetail) {
						Particle spark = new Particle(posX, posY);
						sprites.add(spark);
					}
				}
				// Ballistic motion: velocity is added to the position, then scaleBase is added to
				// velY as gravity.
				posX += velX;
				posY += velY;
				velY += scaleBase;
				// With variant 3 the stage keeps going past scale until the trail has emptied, so
				// the sparks can finish their animation.
				if (frame >= scale && (variant != 3 || sprites.size() == 0)) {
					if (stage == 128) {
						TurnBattleEffectFactory.create((short) 92, 0, posX / 100, posY / 100, fx, causer);
					}
					onIdle();
					return;
				}
				break;
			case 7: {
				// Each lob moves one step and is removed when steps reaches its height, playing
				// sound 1 at its target; i-- revisits the slot the next entry shifted into.
				for (int i = 0; i < sprites.size(); i++) {
					Projectile lob = (Projectile) sprites.get(i);
					lob.update();
					if (lob.steps >= lob.height) {
						sprites.remove(lob);
						SoundEffectFactory.play((short) 1, 0, lob.targetX, lob.targetY, fx, causer);
						i--;
					}
				}
				// Four bombs are thrown, on frames 10, 13, 16 and 19.
				if (frame == 10 || frame == 13 || frame == 16 || frame == 19) {
					// The throw lands 140 to the left of the effect when the target's teamSide is
					// 0, and 140 to the right otherwise, at the same height.
					boundaryX = posX + (target.teamSide == 0 ? -140 : 140);
					boundaryY = posY;
					updateFacing();
					int tdx = boundaryX - posX;
					int tdy = boundaryY - posY;
					// The angle of the throw offset chooses the bomb's sprite through
					// angleToSprite. fillViewport receives the offset and a fresh Projectile, and
					// returns the projectile that is queued.
					int topArcAngle = DirectionBase.angleOf(tdx, tdy);
					Projectile bombProj = fillViewport(tdx, tdy, new Projectile());
					bombProj.timer = angleToSprite(topArcAngle);
					sprites.add(bombProj);
					SoundEffectFactory.play((short) 3, 0, posX, posY, fx, causer);
				}
				// The stage waits until every bomb has landed, even after frame passes scale.
				if (frame >= scale && sprites.size() == 0) {
					onIdle();
					return;
				}
				break;
			}
			// Delegating stages return right after their helper, so nothing else in this case runs
			// for them.
			case 11:
				updateStage11();
				return;
			case 12:
			case 19:
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 13:
				updateStage13();
				return;
			case 14:
			case 18:
				posY += velY;
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 15:
				// Three sounds fire on frames 5, 10 and 15. The horizontal offset flips to the
				// negative side when fx is 0.
				if (frame == 5) {
					byte xOff = 20;
					if (fx == 0) {
						xOff = -20;
					}
					SoundEffectFactory.play((short) 16, 1, posX + xOff, causer.y - target.height / 2 - 10 + 5, fx, causer);
				}
				if (frame == 10) {
					byte xOff = 30;
					if (fx == 0) {
						xOff = -30;
					}
					SoundEffectFactory.play((short) 16, 2, posX + xOff, target.y - target.height / 2 + 5, fx, causer);
				}
				if (frame == 15) {
					byte xOff = 20;
					if (fx == 0) {
						xOff = -20;
					}
					SoundEffectFactory.play((short) 16, 1, posX + xOff, target.y - target.height / 2 - 10 + 5, fx, causer);
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 16:
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 17:
				// This stage runs six frames longer than scale.
				if (frame >= scale + 6) {
					onIdle();
					return;
				}
				break;
			case 20:
			case 26:
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 21:
			case 105:
				updateStage21();
				return;
			case 22:
				updateStage22();
				return;
			case 23:
				updateStage23();
				return;
			case 24:
				updateStage24();
				return;
			case 25:
				updateStage25();
				return;
			case 27:
				updateStage27();
				return;
			case 28:
				posY += velY;
				if (frame >= scale) {
					// onIdle is not followed by return, so the spawn and follow code below still
					// runs on the final frame.
					onIdle();
				}
				// Spawns effect 50 on frames 3, 9 and 15, randomly spread around posX.
				if (frame % 6 == 3 && frame < 16) {
					TurnBattleEffectFactory.create((short) 50, 0, posX + DirectionBase.nextSpread(20), posY, fx, causer);
				}
				// While the unit exists and its state is not 4, the effect is pinned to the unit's
				// mid-height, overriding the drift applied above.
				if (target6 != null && target6.state != 4) {
					posX = target6.x;
					posY = target6.y - target6.height / 2;
					return;
				}
				break;
			case 29:
				updateStage29();
				return;
			case 30:
				// The comparison is > instead of >=, so this stage lasts one frame longer than the
				// stages that test frame >= scale.
				if (frame > scale) {
					onIdle();
					return;
				}
				break;
			case 31: {
				posY += velY;
				// Frame 6 adds a single kind-1 mote; the loop below overwrites its dy with velY
				// every tick, so it moves with the effect.
				if (frame == 6) {
					Particle mote = new Particle(posX, posY);
					mote.dy = 0;
					mote.kind = 1;
					mote.image = 0;
					mote.lifetime = 10;
					sprites.add(mote);
				}
				// From frame 8 the effect moves by -25 per frame, and the kind-1 mote follows it.
				if (frame == 8) {
					velY = -25;
				}
				for (int i = 0; i < sprites.size(); i++) {
					Particle tear = (Particle) sprites.get(i);
					tear.update();
					if (tear.kind == 1) {
						tear.dy = velY;
					}
					if (tear.age >= tear.lifetime) {
						sprites.remove(tear);
						i--;
					}
				}
				// On frames 2, 5 and 8, four kind-0 motes spawn around the effect. Each drifts
				// with dy of -2 minus nextInt(4), with a random image and a lifetime from
				// nextRange(12, 20).
				if (frame < 10 && frame % 3 == 2) {
					for (int i = 0; i < 4; i++) {
						Particle mote = new Particle(posX + DirectionBase.nextSpread(20),
								posY - DirectionBase.nextInt(30) + 10);
						mote.dy = -2 - DirectionBase.nextInt(4);
						mote.kind = 0;
						mote.image = DirectionBase.nextInt(animation.variants);
						mote.lifetime = DirectionBase.nextRange(12, 20);
						sprites.add(mote);
					}
				}
				if (frame >= scale && sprites.size() == 0) {
					onIdle();
					return;
				}
				break;
			}
			case 32:
				// After frame 5 the effect sticks to the unit's position.
				if (target6 != null && frame > 5) {
					posX = target6.x;
					posY = target6.y;
				}
				// Batches of four falling motes spawn about 72 above the effect. For example,
				// while below scale this happens on frames 1, 2, 5, 8, 11 and so on.
				if (frame < scale && (frame % 3 == 2 || frame < 3)) {
					for (int i = 0; i < 4; i++) {
						Particle mote = new Particle(posX + DirectionBase.nextSpread(20),
								posY + DirectionBase.nextInt(30) - 72);
						mote.dy = 2 + DirectionBase.nextInt(4);
						mote.kind = 0;
						mote.image = DirectionBase.nextInt(animation.variants);
						mote.lifetime = DirectionBase.nextRange(12, 20);
						sprites.add(mote);
					}
				}
				// Vertical motion stops on frame 5, just before position tracking of target6
				// begins.
				if (frame == 5) {
					velY = 0;
				}
				posY += velY;
				for (int i = 0; i < sprites.size(); i++) {
					Particle tear = (Particle) sprites.get(i);
					tear.update();
					if (tear.kind == 1) {
						tear.dy = velY;
					}
					if (tear.age >= tear.lifetime) {
						sprites.remove(tear);
						i--;
					}
				}
				if (frame >= scale && sprites.size() == 0) {
					onIdle();
					return;
				}
				break;
			case 33:
				// Every fifth frame a sound plays beside the causer. The y value subtracts (height
				// / 3) * 2, because << binds after /; a height of 60 gives 40. The x offset of 28
				// flips for fx 0.
				if (frame % 5 == 0) {
					byte xOff = 28;
					if (fx == 0) {
						xOff = -28;
					}
					SoundEffectFactory.play((short) 25, 2,
							causer.x + xOff, causer.y - causer.z - (causer.height / 3 << 1) + 10,
							fx, causer);
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 35:
				// This case adds no sprites itself; it ends only when the list is empty and frame
				// has reached scale.
				if (frame >= scale && sprites.size() == 0) {
					onIdle();
					return;
				}
				break;
			case 36:
				// The effect moves up to and including frame scale, and ends on the next frame.
				if (frame <= scale) {
					posX += velX;
					posY += velY;
				}
				if (frame > scale) {
					onIdle();
					return;
				}
				break;
			case 37:
				updateStage37();
				return;
			case 38:
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 39:
				// The effect hovers 20 above the top of the unit.
				if (target6 != null) {
					posX = target6.x;
					posY = target6.y - target6.height - 20;
				}
				// On ending, the stage chains a follow-up: effect 40 with the same variant, or 175
				// when variant is 3, placed on the unit's layer and owner, plus effect 108 at
				// mid-body. With no unit it falls back to the effect's own position and fx.
				if (frame > scale) {
					onIdle();
					if (target6 != null) {
						if (variant != 3) {
							TurnBattleEffectFactory.create((short) 40,
									variant, target6.x, target6.y - target6.height - 20, target6.layer, target6.owner, variant, causer);
						} else {
							TurnBattleEffectFactory.create((short) 175,
									0, target6.x, target6.y - target6.height - 20, target6.layer, target6.owner, variant, causer);
						}
						TurnBattleEffectFactory.create((short) 108,
								8, target6.x, target6.y - target6.height / 2, (byte) 0, causer);
						return;
					}
					if (variant != 3) {
						TurnBattleEffectFactory.create((short) 40, variant, posX, posY, fx, causer);
						return;
					}
					TurnBattleEffectFactory.create((short) 175, 0, posX, posY, fx, causer);
					return;
				}
				break;
			case 40: {
				if (target6 != null) {
					posX = target6.x;
					posY = target6.y - target6.height - 20;
					// On frame 4, hit effect 38 is spawned at the unit's middle.
					if (frame == 4) {
						TurnBattleEffectFactory.create((short) 38,
								0, target6.x, target6.y - target6.height / 2, fx, causer);
					}
				}
				// Also on frame 4, unless in low detail, three ground effects are spawned 75 below
				// the effect when the tile 85 below is of type 0 or 2.
				if (frame == 4 && !GameState2.lowDetail) {
					int tile = GameState2.terrain.tileAt(posX, posY + 85);
					if (tile == 0 || tile == 2) {
						TurnBattleEffectFactory.create((short) 63,
								0, posX - 10, posY + 75, fx, causer);
						TurnBattleEffectFactory.create((short) 110,
								0, posX, posY + 75, fx, causer);
						TurnBattleEffectFactory.create((short) 63,
								0, posX + 10, posY + 75, fx, causer);
					}
				}
				if (frame > scale) {
					onIdle();
					return;
				}
				break;
			}
			case 41:
				// Variant 1 snaps to the unit on its first frame and spawns effect 39 at that
				// point.
				if (variant == 1 && frame == 1 && target6 != null) {
					posX = target6.x;
					posY = target6.y - target6.height - 20;
					TurnBattleEffectFactory.create((short) 39,
							0, target6.x, target6.y - target6.height - 20, target6.layer, target6.owner, (byte) 0, causer);
				}
				if (frame > scale) {
					onIdle();
					return;
				}
				break;
			case 42:
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 44:
				// Every fourth frame a sound plays beside the target at two thirds of its height,
				// with the same placement rule as stage 33 but an offset of 25.
				if (frame % 4 == 0) {
					byte xOff = 25;
					if (fx == 0) {
						xOff = -25;
					}
					SoundEffectFactory.play((short) 35, 0,
							target.x + xOff, target.y - target.z - (target.height / 3 << 1) + 10,
							fx, causer);
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 47:
				// There is no frame limit here: the stage lasts exactly as long as its particles.
				for (int i = 0; i < sprites.size(); i++) {
					Particle mote = (Particle) sprites.get(i);
					mote.update();
					if (mote.age >= mote.lifetime) {
						sprites.remove(mote);
						i--;
					}
				}
				if (sprites.size() == 0) {
					onIdle();
					return;
				}
				break;
			case 48:
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 49:
				posX += velX;
				posY += velY;
				// On the final frame, effect 50 is spawned on target6 and combat style 2 is
				// applied to it.
				if (frame >= scale) {
					TurnBattleEffectFactory.create((short) 50, 0, target6.x, target6.y - target6.height / 2, fx, causer);
					applyCombatStyle(2, target6);
					onIdle();
					return;
				}
				break;
			case 50:
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 51:
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 54:
				updateStage54();
				return;
			case 55:
				// The effect follows the unit's position every frame.
				if (target6 != null) {
					posX = target6.x;
					posY = target6.y;
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 56:
				// On frame 3 a live unit is moved onto the effect. destX and destY are set as
				// well, so its movement target matches the new position.
				if (frame == 3 && target6 != null && target6.state != 4) {
					target6.x = posX;
					target6.y = posY;
					target6.destX = posX;
					target6.destY = posY;
				}
				// The grabbed flag on the unit is cleared when the stage ends.
				if (frame >= scale) {
					if (target6 != null) {
						target6.grabbed = false;
					}
					onIdle();
					return;
				}
				break;
			case 59:
				updateStage59();
				return;
			case 60:
			case 107:
				// Particles are updated but never removed here; only the frame count ends the
				// stage.
				for (int i = 0; i < sprites.size(); i++) {
					((Particle) sprites.get(i)).update();
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 62:
				// A trail particle is dropped on each odd frame up to scale - 20: image 0 first,
				// image 2 on frame scale - 20, image 1 in between. For example, scale 31 drops on
				// frames 1 to 11, and frame 11 gets image 2. When scale is even, image 2 is never
				// used.
				if (frame <= scale - 20 && frame % 2 == 1) {
					Particle mote = new Particle(posX, posY);
					if (frame == 1) {
						mote.image = 0;
					} else if (frame == scale - 20) {
						mote.image = 2;
					} else {
						mote.image = 1;
					}
					sprites.add(mote);
				}
				posX += velX;
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 69:
			case 83:
				// This stage ends by elapsed time since lastUpdate compared with heightOffset, not
				// by frame count. onIdle does not return here, so the bounce still runs this tick.
				if (GameState2.now - lastUpdate >= heightOffset) {
					onIdle();
				}
				// bounce each particle between y = -30 and y = 0
				for (int i = 0; i < sprites.size(); i++) {
					Particle mote = (Particle) sprites.get(i);
					if (mote.dy > 0 && mote.y >= 0
							|| mote.dy < 0 && mote.y <= -30) {
						mote.dy = -mote.dy;
					}
					mote.y += mote.dy;
				}
				return;
			case 70:
				for (int i = 0; i < sprites.size(); i++) {
					Particle mote = (Particle) sprites.get(i);
					if (mote.dy > 0 && mote.y >= 0
							|| mote.dy < 0 && mote.y <= -30) {
						mote.dy = -mote.dy;
					}
					mote.y += mote.dy;
				}
				// On frame 30 the unit is moved to the stored boundary point, so target6 must be
				// set.
				if (frame == 30) {
					target6.x = boundaryX;
					target6.y = boundaryY;
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 72:
				posX += velX;
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 73:
			case 74:
				// Each variant moves one of posX or posY and one of boundaryX or boundaryY by
				// scaleBase per frame. A variant outside 0 to 4 leaves both ends still.
				if (variant == 3) {
					posX += scaleBase;
					boundaryY += scaleBase;
				} else if (variant == 0) {
					boundaryX -= scaleBase;
					posY += scaleBase;
				} else if (variant == 1) {
					posX -= scaleBase;
					boundaryY -= scaleBase;
				} else if (variant == 2) {
					boundaryX += scaleBase;
					posY -= scaleBase;
				} else if (variant == 4) {
					boundaryX += scaleBase;
					posY += scaleBase;
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 75:
			case 78:
				// The effect holds still for the first 10 frames, then moves.
				if (frame > 10) {
					posX += velX;
					posY += velY;
				}
				// Variant 1 emits no dust, variant 0 emits one particle per frame, and other
				// variants emit nextRange(1, 4), continuing until 10 frames after scale.
				if (variant != 1 && frame < scale + 10) {
					int count = DirectionBase.nextRange(1, 4);
					if (variant == 0) {
						count = 1;
					}
					for (int i = 0; i < count; i++) {
						Particle dust = new Particle(posX + DirectionBase.nextSpread(4),
								posY + DirectionBase.nextSpread(4));
						dust.image = DirectionBase.nextInt(3);
						dust.dy = -1 + DirectionBase.nextInt(3);
						dust.dx = DirectionBase.nextSpread(2);
						dust.lifetime = 8 + DirectionBase.nextInt(4);
						sprites.add(dust);
					}
				}
				for (int i = 0; i < sprites.size(); i++) {
					Particle dust = (Particle) sprites.get(i);
					dust.update();
					// Incrementing dy after each update acts as gravity on the dust.
					dust.dy++;
					if (dust.age >= dust.lifetime) {
						sprites.remove(dust);
						i--;
					}
				}
				// The stage ends only after the extra 10 frames and once all dust has expired.
				if (frame >= scale + 10 && sprites.size() == 0) {
					onIdle();
					return;
				}
				break;
			case 76:
				for (int i = 0; i < sprites.size(); i++) {
					Particle mote = (Particle) sprites.get(i);
					mote.update();
					if (mote.age >= mote.lifetime) {
						sprites.remove(mote);
						i--;
					}
				}
				if (sprites.size() == 0) {
					onIdle();
					return;
				}
				break;
			case 79:
				posY += velY;
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 84:
				for (int i = 0; i < sprites.size(); i++) {
					Particle mote = (Particle) sprites.get(i);
					mote.update();
					// Past its lifetime a mote fades out: image 2 when age - lifetime is 2, image
					// 3 at 4, and removal at 6. For example, lifetime 10 gives ages 12, 14 and 16.
					if (mote.age > mote.lifetime) {
						if (mote.age - mote.lifetime == 2) {
							mote.image = 2;
						}
						if (mote.age - mote.lifetime == 4) {
							mote.image = 3;
						}
						if (mote.age - mote.lifetime == 6) {
							sprites.remove(mote);
							i--;
						}
					}
				}
				if (sprites.size() == 0 && frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 85:
				updateStage85();
				return;
			case 87:
			case 128:
				// position is kept in hundredths of a pixel
				posX += velX;
				posY += velY;
				velY += scaleBase;
				// On landing, stage 128 spawns effect 4 when variant is above 20 and effect 92
				// otherwise, at the position converted back to pixels.
				if (frame >= scale) {
					if (stage == 128) {
						if (variant > 20) {
							TurnBattleEffectFactory.create((short) 4, 0, posX / 100, posY / 100, fx, causer);
						} else {
							TurnBattleEffectFactory.create((short) 92, 0, posX / 100, posY / 100, fx, causer);
						}
					}
					onIdle();
					return;
				}
				break;
			case 88:
				posY += velY;
				// Once the pattern entry for the current frame is 4, the effect starts falling at
				// 3 per frame. After that velY is no longer 0, so pattern is not read again.
				if (velY == 0 && pattern[frame] == 4) {
					velY = 3;
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 93:
				for (int i = 0; i < sprites.size(); i++) {
					Particle sd = (Particle) sprites.get(i);
					sd.update();
					sd.dy++;
					if (sd.age >= sd.lifetime) {
						sprites.remove(sd);
						i--;
					}
				}
				// The stage ends as soon as its particles are gone, regardless of scale.
				if (frame > 0 && sprites.size() == 0) {
					onIdle();
					return;
				}
				break;
			case 95:
				// Particles loop: one that rises more than 60 above its baseY jumps back to baseY.
				// This case never calls onIdle.
				for (int i = 0; i < sprites.size(); i++) {
					Particle vpp = (Particle) sprites.get(i);
					vpp.update();
					if (vpp.y < vpp.baseY - 60) {
						vpp.y = vpp.baseY;
					}
				}
				return;
			case 96: {
				for (int i = 0; i < sprites.size(); i++) {
					Projectile orb = (Projectile) sprites.get(i);
					// Each orb moves along dx, dy for height steps, then latches onto the unit's
					// mid-height.
					orb.steps++;
					if (orb.steps < orb.height) {
						orb.x += orb.dx;
						orb.y += orb.dy;
					} else {
						if (target6 != null) {
							orb.dx = 0;
							orb.dy = 0;
							orb.x = target6.x;
							orb.y = target6.y - target6.height / 2;
						}
						// If the unit is missing, in state 4 or dying, every orb is discarded and
						// the effect ends. The loop then stops, because the list is now empty.
						if (target6 == null || target6.state == 4 || target6.isDying()) {
							sprites.clear();
							onIdle();
						}
					}
				}
				// After cooldown has elapsed, in raw GameState2.now units, each orb bursts into
				// three effect-4 spawns at x offsets -20, 0 and +20 and y offsets -20, 0 and -20.
				if (GameState2.now - time >= cooldown) {
					for (int i = 0; i < sprites.size(); i++) {
						Projectile orb = (Projectile) sprites.get(i);
						for (int j = 0; j < 3; j++) {
							TurnBattleEffectFactory.create((short) 4, 0, orb.x - 20 + j * 20, orb.y - 20 + j % 2 * 20,
									fx, causer);
						}
					}
					sprites.clear();
					onIdle();
					return;
				}
				break;
			}
			case 97:
				posX += velX;
				posY += velY;
				// On frame scale, hit effect 35 lands on the unit; the effect then lingers for
				// five more frames.
				if (frame == scale && target6 != null) {
					TurnBattleEffectFactory.create((short) 35,
							0, target6.x, target6.y - target6.height / 2, fx, causer);
				}
				if (frame >= scale + 5) {
					onIdle();
					return;
				}
				break;
			case 98:
			case 99:
				// An aura particle spawns every third frame until five frames before scale. Each
				// aura lives five ticks.
				if (frame % 3 == 0 && frame <= scale - 5) {
					Particle aura = new Particle(posX + DirectionBase.nextSpread(30),
							posY + DirectionBase.nextSpread(10));
					sprites.add(aura);
				}
				// onIdle is not followed by return here, so the aging loop still runs this tick.
				if (frame >= scale && sprites.size() == 0) {
					onIdle();
				}
				for (int i = 0; i < sprites.size(); i++) {
					Particle aura = (Particle) sprites.get(i);
					aura.age++;
					if (aura.age >= 5) {
						sprites.remove(aura);
						i--;
					}
				}
				return;
			case 101:
			case 104:
				// Two bursts, on frames 3 and 6, each of nextRange(4, 7) particles rising at
				// nextRange(5, 7).
				if (frame == 3 || frame == 6) {
					int count = DirectionBase.nextRange(4, 7);
					for (int n = 0; n < count; n++) {
						Particle other = new Particle(posX + DirectionBase.nextSpread(20),
								posY + DirectionBase.nextSpread(10));
						other.lifetime = DirectionBase.nextRange(8, 11);
						other.dy = -DirectionBase.nextRange(5, 7);
						sprites.add(other);
					}
				}
				for (int i = 0; i < sprites.size(); i++) {
					Particle oth = (Particle) sprites.get(i);
					oth.update();
					// The test is >, so each particle survives one tick past its lifetime.
					if (oth.age > oth.lifetime) {
						sprites.remove(oth);
						i--;
					}
				}
				if (sprites.size() == 0 && frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 102:
				if (target6 != null) {
					// Variant 0 sits 6 to the right of the unit, other variants 6 to the left, at
					// the unit's mid-height plus 14.
					if (variant == 0) {
						posX = target6.x + 6;
					} else {
						posX = target6.x - 6;
					}
					posY = target6.y - target6.height / 2 + 14;
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 103:
				if (frame == 15) {
					actionState = -1;
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 106:
				// A unit in state 4 is put back into state 2 with action 10, and this is rechecked
				// on every frame of the stage.
				if (target6 != null && target6.state == 4) {
					target6.state = 2;
					target6.action = 10;
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 108:
				for (int i = 0; i < sprites.size(); i++) {
					Particle mote = (Particle) sprites.get(i);
					// dy grows only on ticks where the mote's age is even, so gravity acts at half
					// rate.
					if (mote.age % 2 == 0) {
						mote.dy++;
					}
					mote.update();
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 110:
			case 115:
				updateStage110();
				return;
			case 111: {
				if (target6 != null) {
					posX = target6.x;
					posY = target6.y;
				}
				// These particles are positioned relative to the effect, spawned around 0,0, and
				// are dropped once y goes below -210.
				for (int i = 0; i < sprites.size(); i++) {
					Particle rm = (Particle) sprites.get(i);
					rm.update();
					if (rm.y < -210) {
						sprites.removeAt(i);
						i--;
					}
				}
				// Three new particles spawn on every odd frame, each with an upward speed of
				// nextRange(12, 20).
				if (frame % 2 == 1) {
					for (int i = 0; i < 3; i++) {
						Particle rm = new Particle(DirectionBase.nextSpread(20),
								-5 + DirectionBase.nextInt(10));
						rm.dy = -DirectionBase.nextRange(12, 20);
						rm.image = DirectionBase.nextInt(animation.variants);
						sprites.add(rm);
					}
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			}
			case 112:
				// width ramps up over the last six frames: 3 - (scale - frame) / 2 gives 0 at
				// scale - 6, 1 at scale - 5 and scale - 4, 2 at scale - 3 and scale - 2, and 3
				// from scale - 1.
				if (frame >= scale - 6) {
					width = 3 - (scale - frame) / 2;
				} else {
					width = 0;
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 113:
				if (frame == 1) {
					TurnBattleEffectFactory.create((short) 63, 3, posX, posY, fx, causer);
				}
				// During frames 1 to 7, a ring of points is laid out: 4 points by default, 5 with
				// point 0 marked for variant 1, and 8 with even points marked for variant 2.
				// Points are spaced 360 / count apart from a random start; for example, variant 2
				// uses step 45.
				if (frame < 8) {
					byte count = 4;
					byte marked = -1;
					if (variant == 1) {
						count = 5;
						marked = 0;
					} else if (variant == 2) {
						count = 8;
					}
					int step = 360 / count;
					int start = DirectionBase.nextInt(step);
					// ring points are kept in thousandths of a pixel
					for (int n = 0; n < count; n++) {
						Particle ring = new Particle();
						// The radius grows as frame times scaleBase, the vertical radius uses
						// scaleBase - 4, and the whole ring turns by frame * 5.
						ring.x = posX * 1000
								+ DirectionBase.cos(DirectionBase.wrapAngle(start + step * n) + frame * 5) * frame * scaleBase;
						ring.y = posY * 1000
								+ DirectionBase.sin(DirectionBase.wrapAngle(start + step * n) + frame * 5) * frame * (scaleBase - 4);
						ring.kind = 0;
						ring.style = 1;
						if (variant == 2) {
							if (n % 2 == 0) {
								ring.image = 1;
							}
						} else if (marked == n) {
							ring.image = 1;
						}
						sprites.add(ring);
					}
				}
				for (int i = 0; i < sprites.size(); i++) {
					Particle ring = (Particle) sprites.get(i);
					ring.age++;
					// On its first tick, each point checks the tile under it. A point off tile
					// types 0 and 2 dies; any other point spawns effect 66. Independently, any
					// point spawns effect 110 when nextInt(6) returns 0.
					if (ring.age == 1) {
						if (ring.kind == 0) {
							int tile = GameState2.terrain.tileAt(ring.x / 1000, ring.y / 1000);
							if (tile != 0 && tile != 2) {
								ring.dead = true;
							} else {
								TurnBattleEffectFactory.create((short) 66,
										ring.image == 1 ? 0 : 1, ring.x / 1000, ring.y / 1000, fx, causer);
							}
						}
						if (DirectionBase.nextInt(6) == 0) {
							TurnBattleEffectFactory.create((short) 110,
									ring.image == 1 ? 0 : 1, ring.x / 1000, ring.y / 1000, fx, causer);
						}
					}
					// Dividing age by 3 holds each animation frame for three ticks before the
					// point is removed.
					if (ring.age / 3 >= animation.frames || ring.dead) {
						sprites.remove(ring);
						i--;
					}
				}
				if (frame >= scale && sprites.size() == 0) {
					onIdle();
					return;
				}
				break;
			case 114:
				posX += velX;
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 116:
				for (int i = 0; i < sprites.size(); i++) {
					Particle rm = (Particle) sprites.get(i);
					rm.update();
					if (rm.age >= rm.lifetime) {
						sprites.remove(rm);
						i--;
					}
				}
				// Two spawn streams run here. When frame % 5 == 1 and a coin flip succeeds, a
				// narrower, longer-lived particle spawns (spread 10, lifetime 12 to 18). When
				// frame % 4 == 1, a wider, short-lived one spawns (spread 15, lifetime 4 to 7).
				if (frame % 5 == 1 && frame < scale && DirectionBase.nextInt(2) == 0) {
					Particle snow = new Particle();
					snow.x = posX + DirectionBase.nextSpread(10);
					snow.y = posY + DirectionBase.nextInt(20);
					snow.dx = DirectionBase.nextSpread(3);
					snow.dy = -DirectionBase.nextRange(3, 7);
					snow.lifetime = DirectionBase.nextRange(12, 18);
					sprites.add(snow);
				}
				if (frame % 4 == 1 && frame < scale) {
					Particle snow = new Particle();
					snow.x = posX + DirectionBase.nextSpread(15);
					snow.y = posY + DirectionBase.nextInt(20);
					snow.dx = DirectionBase.nextSpread(3);
					snow.dy = -DirectionBase.nextRange(3, 7);
					snow.lifetime = DirectionBase.nextRange(4, 7);
					sprites.add(snow);
				}
				if (frame >= scale && sprites.size() == 0) {
					onIdle();
					return;
				}
				break;
			case 117:
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 119:
				for (int i = 0; i < sprites.size(); i++) {
					Particle rm = (Particle) sprites.get(i);
					rm.update();
					if (rm.age >= rm.lifetime) {
						sprites.removeAt(i);
						i--;
					}
				}
				// Every third frame a particle leaves the effect moving 6 per tick, toward the
				// left when fx is 0. It lives pattern.length ticks, so pattern must be set for
				// this stage.
				if (frame % 3 == 0 && frame < scale) {
					Particle mv = new Particle();
					mv.x = posX;
					mv.y = posY;
					if (fx == 0) {
						mv.dx = -6;
					} else {
						mv.dx = 6;
					}
					mv.lifetime = pattern.length;
					sprites.add(mv);
				}
				if (frame >= scale && sprites.size() == 0) {
					onIdle();
					return;
				}
				break;
			case 120:
				for (int i = 0; i < sprites.size(); i++) {
					Particle mover = (Particle) sprites.get(i);
					mover.update();
					mover.dy++;
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 126:
				for (int i = 0; i < sprites.size(); i++) {
					Projectile shot = (Projectile) sprites.get(i);
					shot.update();
					if (shot.steps >= shot.height) {
						sprites.removeAt(i);
						i--;
					}
				}
				// phase moves from 0 to 3. Phase 0: ballistic flight until the apex. Phase 1:
				// width grows to 8. Phase 2: a shot flies from the causer to the effect. Phase 3:
				// a final upward shot is launched. The blocks are checked in reverse phase order,
				// so each phase change takes effect on the following step.
				if (phase == 2 && sprites.size() == 0) {
					phase = 3;
					Projectile shot = new Projectile();
					shot.timer = 1;
					shot.height = 8;
					shot.x = posX / 100;
					shot.y = posY / 100;
					shot.dy = -4;
					sprites.add(shot);
					TurnBattleEffectFactory.create((short) 108, 7, posX / 100 - 4, posY / 100, fx, causer);
					TurnBattleEffectFactory.create((short) 108, 7, posX / 100 + 4, posY / 100, fx, causer);
				}
				if (phase == 1) {
					width++;
					if (width == 8) {
						phase = 2;
						// anchorX and rotZ store the launch point, 15 above the causer, and the
						// shot is aimed from there to the effect's pixel position.
						anchorX = causer.x;
						rotZ = causer.y - 15;
						Projectile shot = new Projectile();
						int dx = posX / 100 - anchorX;
						int dy = posY / 100 - rotZ;
						shot.timer = 0;
						aimProjectile(dx, dy, shot, anchorX, rotZ, posX / 100, posY / 100);
						sprites.add(shot);
						causer.marked = true;
					}
				}
				if (phase == 0) {
					posX += velX;
					posY += velY;
					velY += scaleBase;
					// velY reaching 0 marks the apex. Motion stops there and effect 85 is spawned
					// with an extra argument of 500.
					if (velY >= 0) {
						velX = 0;
						velY = 0;
						scaleBase = 6;
						phase = 1;
						TurnBattleEffectFactory.create((short) 85, 0, posX / 100, posY / 100, 500, fx, causer);
						width = 0;
					}
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 127:
				// While frame is below 4, the causer is held in action 33 facing fx.
				if (frame < 4) {
					causer.action = 33;
					causer.facing = fx;
				}
				posX += velX;
				posY += velY;
				if (frame >= scale) {
					// The follow-up depends on variant. 20 or above spawns 128. Otherwise, a last
					// digit of 4, 5, 6, 8 or 9 sets the unit's status, high from 10 upward and low
					// below 10. The rest spawn 128 from 10 upward and 126 below. For example, 15
					// sets STATUS_HIGH, 13 spawns 128 and 7 spawns 126.
					if (variant >= 20) {
						TurnBattleEffectFactory.create((short) 128, variant, posX, posY, (byte) 0, target6);
					} else if (variant % 10 > 3 && variant % 10 != 7) {
						if (target6 != null) {
							if (variant >= 10) {
								target6.status = SelectState.STATUS_HIGH;
							} else {
								target6.status = SelectState.STATUS_LOW;
							}
						}
					} else if (variant >= 10) {
						TurnBattleEffectFactory.create((short) 128, variant, posX, posY, (byte) 0, target6);
					} else {
						TurnBattleEffectFactory.create((short) 126, variant, posX, posY, (byte) 0, target6);
					}
					onIdle();
					return;
				}
				break;
			case 130: {
				// These particles are relative to the effect: they move by their own dx and dy and
				// vanish at y -60, and five new ones spawn every tenth frame.
				for (int i = 0; i < sprites.size(); i++) {
					Particle mv = (Particle) sprites.get(i);
					mv.x += mv.dx;
					mv.y += mv.dy;
					if (mv.y <= -60) {
						sprites.removeAt(i);
						i--;
					}
				}
				if (frame % 10 == 0) {
					for (int i = 0; i < 5; i++) {
						Particle mv = new Particle();
						mv.x = DirectionBase.nextSpread(15);
						mv.y = 10 - DirectionBase.nextInt(40);
						mv.kind = 1 + DirectionBase.nextInt(3);
						mv.dy = -4;
						mv.image = DirectionBase.nextInt(12);
						sprites.add(mv);
					}
				}
				// lasts cooldown seconds, or until the target is gone
				if ((GameState2.now - time) / 1000L < cooldown && target6 != null) {
					break;
				}
				onIdle();
				return;
			}
			case 131:
			case 152:
				// The same timeout as stage 130, with no visuals of its own.
				if ((GameState2.now - time) / 1000L < cooldown && target6 != null) {
					break;
				}
				onIdle();
				return;
			case 132:
				posX += velX;
				// Variant 1 reduces velX by 2 per frame while it is at most 20, but when fx is 2
				// the +2 cancels this and the speed stays the same.
				if (variant == 1 && velX <= 20) {
					velX -= 2;
					if (fx == 2) {
						velX += 2;
					}
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 135:
				posX += velX;
				// velX is halved every frame, so the slide slows down quickly.
				velX /= 2;
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 137:
				for (int i = 0; i < sprites.size(); i++) {
					Particle mv = (Particle) sprites.get(i);
					// These particles slide with the effect's velX and age by one per tick.
					mv.x += velX;
					mv.age++;
					if (mv.age >= mv.lifetime) {
						sprites.removeAt(i);
						i--;
					}
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 138:
				updateStage138();
				return;
			case 139:
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 140:
			case 167:
				for (int i = 0; i < sprites.size(); i++) {
					Particle mv = (Particle) sprites.get(i);
					// Each particle independently re-jitters to within 3 of the effect when
					// nextInt(3) returns 0, and otherwise stays where it is.
					if (DirectionBase.nextInt(3) == 0) {
						mv.x = posX + DirectionBase.nextSpread(3);
						mv.y = posY + DirectionBase.nextSpread(3);
					}
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 141:
			case 148:
			case 149:
			case 151:
			case 159:
			case 170:
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 143:
				posY += velY;
				// A negative velY moves one closer to 0 each frame, so the rise slows to a stop.
				if (velY < 0) {
					velY++;
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 144:
				if (frame > scale) {
					onIdle();
					return;
				}
				break;
			case 145:
				updateStage145();
				return;
			case 146:
				for (int i = 0; i < sprites.size(); i++) {
					((Particle) sprites.get(i)).update();
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 147:
				updateStage147();
				return;
			case 150:
				// The effect sits on top of the unit's head, with the same seconds-based timeout
				// as stage 130.
				if (target6 != null) {
					posX = target6.x;
					posY = target6.y - target6.height;
				}
				if ((GameState2.now - time) / 1000L < cooldown && target6 != null) {
					break;
				}
				onIdle();
				return;
			case 153: {
				// Scripted timeline: width becomes 1 at frame 20 and 2 at frame 40, and the effect
				// starts moving by -1 per frame at frame 50 and by -2 from frame 60.
				if (frame == 20) {
					width = 1;
				} else if (frame == 40) {
					width = 2;
				} else if (frame == 50) {
					velY = -1;
				} else if (frame == 60) {
					velY = -2;
				}
				// Random horizontal twitch, checked with nextInt(6) from frame 50 and with
				// nextInt(10) before that.
				if (frame >= 50) {
					if (DirectionBase.nextInt(6) == 0) {
						velX = DirectionBase.nextSignedRange(1, 2);
					} else {
						velX = 0;
					}
				} else if (DirectionBase.nextInt(10) == 0) {
					velX = DirectionBase.nextSignedRange(1, 2);
				} else {
					velX = 0;
				}
				// particles wrap around horizontally within the visible screen
				for (int i = 0; i < sprites.size(); i++) {
					Particle drop = (Particle) sprites.get(i);
					drop.update();
					if (drop.x < BaseScreen.pendingScreen.x) {
						drop.x += Screen2.screenWidth;
					} else if (drop.x > BaseScreen.pendingScreen.x + Screen2.screenWidth) {
						drop.x -= Screen2.screenWidth;
					}
					if (drop.age >= drop.lifetime) {
						sprites.removeAt(i);
						i--;
					}
				}
				// From frame 140 to 180, a row of drops is tried every 10 pixels across the
				// screen, each column spawning when nextInt(4) returns 0. Drops fall at 5 per tick
				// for about screenHeight / 5 ticks, which is roughly one screen height.
				if (frame >= 140 && frame <= 180) {
					for (int col = 0; col < Screen2.screenWidth / 10 - 1; col++) {
						if (DirectionBase.nextInt(4) == 0) {
							Particle drop = new Particle(BaseScreen.pendingScreen.x + 5 + col * 10 + DirectionBase.nextInt(3), posY);
							drop.dy = 5;
							drop.dx = DirectionBase.nextSpread(2);
							drop.lifetime = Screen2.screenHeight / 5 + DirectionBase.nextSpread(10);
							drop.image = DirectionBase.nextInt(9);
							sprites.add(drop);
						}
					}
				}
				posX += velX;
				posY += velY;
				if (frame >= scale && sprites.size() == 0) {
					onIdle();
					return;
				}
				break;
			}
			case 154:
			case 155:
				// particles circle the effect on a shrinking radius
				for (int i = 0; i < sprites.size(); i++) {
					Particle mote = (Particle) sprites.get(i);
					// kind holds each mote's angle and advances by 30 per frame; scaleBase is the
					// radius factor and shrinks by 2 per frame.
					mote.x = DirectionBase.cos(DirectionBase.wrapAngle(mote.kind)) * scaleBase / 1000 + posX;
					mote.y = DirectionBase.sin(DirectionBase.wrapAngle(mote.kind)) * scaleBase / 1000 + posY;
					mote.kind += 30;
				}
				scaleBase -= 2;
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 156:
				// This timeout divides by 100 rather than 1000. onIdle does not return here, so
				// tracking and the rotation step still run this tick.
				if ((GameState2.now - time) / 100L >= cooldown || target6 == null) {
					onIdle();
				}
				if (target6 != null) {
					posX = target6.x;
					posY = target6.y - target6.height;
				}
				// While velY is negative, it is added to rotZ and moved one closer to 0, so the
				// turn slows to a stop.
				rotZ += velY;
				if (velY < 0) {
					velY++;
					return;
				}
				break;
			case 157:
				posX += velX;
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 158: {
				// Effect 108 sparks appear behind the effect every third frame, and both behind
				// and ahead on every frame from 30 on.
				if (frame % 3 == 0 || frame >= 30) {
					TurnBattleEffectFactory.create((short) 108, (byte) DirectionBase.nextRange(7, 9), posX - dirSign * 5, posY + 5, (byte) 0, causer);
				}
				if (frame >= 30) {
					TurnBattleEffectFactory.create((short) 108, (byte) DirectionBase.nextRange(7, 9), posX + dirSign * 5, posY - 5, (byte) 0, causer);
				}
				// During frames 30 to 36, velY drops by 3 and velX moves by one against dirSign
				// each frame.
				if (frame >= 30 && frame <= 36) {
					velY -= 3;
					velX -= dirSign;
				}
				for (int i = 0; i < sprites.size(); i++) {
					Particle drop = (Particle) sprites.get(i);
					drop.update();
					if (drop.x < BaseScreen.pendingScreen.x) {
						drop.x += Screen2.screenWidth;
					} else if (drop.x > BaseScreen.pendingScreen.x + Screen2.screenWidth) {
						drop.x -= Screen2.screenWidth;
					}
					if (drop.age >= drop.lifetime) {
						sprites.removeAt(i);
						i--;
					}
				}
				if (frame == 50) {
					actionState = 0;
				}
				// Five strikes of effect 120 land on even frames 40 to 48, each a fifth of the
				// screen width further from the left edge plus 20, or from the right edge when fx
				// is 2. For example, frame 44 is step 2, at left + 20 + 2 * (screenWidth / 5).
				if (frame >= 40 && frame <= 48 && frame % 2 == 0 && !GameState2.lowDetail) {
					int strikeX = BaseScreen.pendingScreen.x + 20 + (frame - 40) / 2 * (Screen2.screenWidth / 5);
					if (fx == 2) {
						strikeX = BaseScreen.pendingScreen.x + Screen2.screenWidth - 20 - (frame - 40) / 2 * (Screen2.screenWidth / 5);
					}
					TurnBattleEffectFactory.create((short) 120, 0, strikeX, BaseScreen.pendingScreen.y + 50, fx, causer);
				}
				// Three lower strikes land on frames 50, 52 and 54, each a third of the screen
				// width apart.
				if (frame >= 50 && frame <= 54 && frame % 2 == 0) {
					int strikeX = BaseScreen.pendingScreen.x + 40 + (frame - 50) / 2 * (Screen2.screenWidth / 3);
					if (fx == 2) {
						strikeX = BaseScreen.pendingScreen.x + Screen2.screenWidth - 20 - (frame - 50) / 2 * (Screen2.screenWidth / 3);
					}
					TurnBattleEffectFactory.create((short) 120, 0, strikeX, BaseScreen.pendingScreen.y + 30, fx, causer);
				}
				// From frame 40 to 90, rows of drops spawn just above the top of the screen.
				if (frame >= 40 && frame <= 90) {
					for (int col = 0; col < Screen2.screenWidth / 10 - 1; col++) {
						if (DirectionBase.nextInt(4) == 0) {
							Particle drop = new Particle(BaseScreen.pendingScreen.x + 5 + col * 10 + DirectionBase.nextInt(3), BaseScreen.pendingScreen.y - 10);
							drop.dy = 5;
							drop.dx = DirectionBase.nextSpread(2);
							drop.lifetime = Screen2.screenHeight / 5 + DirectionBase.nextSpread(10);
							drop.image = DirectionBase.nextInt(9);
							sprites.add(drop);
						}
					}
				}
				posX += velX;
				posY += velY;
				if (frame >= scale && sprites.size() == 0) {
					onIdle();
					return;
				}
				break;
			}
			case 160:
				for (int i = 0; i < sprites.size(); i++) {
					Particle mv = (Particle) sprites.get(i);
					mv.x += mv.dx;
					mv.y += mv.dy;
					// Position is updated before dy changes, so the new direction takes effect on
					// the next tick. Particles move down during frames 6 to 12 and up otherwise.
					if (frame >= 6 && frame <= 12) {
						mv.dy = 1;
					} else {
						mv.dy = -1;
					}
					// After frame 10, the first and last particles are marked dead and the inner
					// ones switch randomly between images 2 and 3.
					if (frame > 10) {
						if (i != 0 && i != sprites.size() - 1) {
							mv.image = 2 + DirectionBase.nextInt(2);
						} else {
							mv.dead = true;
						}
					} else if (frame > 14 && i == 1) {
						mv.dead = true;
					}
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 161: {
				for (int i = 0; i < sprites.size(); i++) {
					Particle cbp = (Particle) sprites.get(i);
					cbp.update();
					if (cbp.age >= cbp.lifetime) {
						sprites.removeAt(i);
						i--;
					}
				}
				// While frame < 20 - footFrame, velX randomly flips sign. After that, velX and a
				// negative velY are damped toward 0 by one per frame.
				if (frame < 20 - footFrame) {
					if (DirectionBase.nextInt(4) == 0) {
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
				// The burst of 7 + nextInt(3) particles is positioned and moved in hundredths,
				// which is why posX and posY are multiplied by 100.
				if (frame == 20 + lastY - footFrame) {
					int count = 7 + DirectionBase.nextInt(3);
					for (int n = 0; n < count; n++) {
						Particle tf = new Particle();
						tf.x = posX * 100 + DirectionBase.nextSpread(200);
						tf.y = posY * 100 + DirectionBase.nextSpread(200);
						tf.dx = DirectionBase.nextSpread(200);
						tf.dy = DirectionBase.nextSpread(200);
						tf.image = 2 + DirectionBase.nextInt(2);
						tf.lifetime = 6 + DirectionBase.nextInt(3);
						sprites.add(tf);
					}
				}
				posX += velX;
				posY += velY;
				if (frame >= scale && sprites.size() == 0) {
					onIdle();
					return;
				}
				break;
			}
			case 162:
				// This finishing sequence requires target6. The effect stops at frame 20, and from
				// frame 31 to 119 the unit's z is (frame - 20) / 10, for example 1 at frame 31 and
				// 9 at frame 119.
				if (frame == 20) {
					velY = 0;
				}
				// A screen shake and hit effect 10 occur on frames 100, 105 and 110.
				if (frame == 100 || frame == 105 || frame == 110) {
					float shakeAmount = ScreenShake.amount;
					ScreenShake.start();
					TurnBattleEffectFactory.create((short) 10, 0, target6.x, target6.y - target6.z - target6.height / 2, fx, target6);
				}
				if (frame > 30 && frame < 120) {
					target6.z = (frame - 20) / 10;
				}
				posY += velY;
				posX += velX;
				// On frame 114 the effect jumps onto the unit, in hundredths, and flies off at x
				// speed 50, mirrored to -50 when the unit faces 0, and y speed -15.
				if (frame == 114) {
					posX = target6.x * 100;
					posY = (target6.y - target6.z - target6.height / 2) * 100;
					velX = 50;
					if (target6.facing == 0) {
						velX = -50;
					}
					velY = -15;
				}
				// When the unit is the player, the battle ends and the result page opens at cursor
				// 0. In every case, all effects are then cleared.
				if (frame >= scale) {
					if (target6 == TurnBattleEffectFactory.player) {
						BattleState.playerDown = true;
						GameState2.menu.mode = 1;
						GameState2.menu.open(GameState2.resultPage);
						GameState2.menu.cursor = 0;
						TurnBattleEffectFactory.player.reset();
						GameState2.endBattle();
					}
					TurnBattleEffectFactory.clearAll();
					onIdle();
					return;
				}
				break;
			case 163:
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 164: {
				// animFrame cycles through 0, 1 and 2.
				animFrame++;
				if (animFrame > 2) {
					animFrame = 0;
				}
				// A particle with age 0 is in flight and switches to age 1 once frame reaches
				// scale. Positive ages play out and are removed once (age - 1) / 2 reaches 5,
				// which is at age 11. The stage ends when no particle has an age of 0 or more.
				boolean finished = true;
				for (int i = 0; i < sprites.size(); i++) {
					Particle mv = (Particle) sprites.get(i);
					if (mv.age == 0) {
						finished = false;
						if (frame >= scale) {
							mv.age = 1;
						} else {
							mv.x += mv.dx;
							mv.y += mv.dy;
						}
					} else if (mv.age > 0) {
						mv.age++;
						if ((mv.age - 1) / 2 >= 5) {
							mv.age = -1;
							sprites.remove(mv);
						}
						finished = false;
					}
				}
				if (finished) {
					onIdle();
					return;
				}
				break;
			}
			case 165:
				// animFrame advances on even game ticks and wraps after 3. The stage lasts only
				// while causer.pose is 5.
				if (GameState2.tick % 2 == 0) {
					animFrame++;
				}
				if (animFrame > 3) {
					animFrame = 0;
				}
				if (causer.pose != 5) {
					onIdle();
					return;
				}
				break;
			case 166:
				// The stage steps through cycle one entry per call, writing the entry to
				// animFrame; the index resets to 0 when onIdle is called.
				cycleIndex++;
				if (cycleIndex > cycle.length) {
					cycleIndex = 0;
					onIdle();
				}
				if (cycleIndex < cycle.length - 1) {
					animFrame = cycle[cycleIndex];
					return;
				}
				break;
			case 168:
				for (int i = 0; i < sprites.size(); i++) {
					Particle mv = (Particle) sprites.get(i);
					mv.update();
					mv.dy++;
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 171:
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 175: {
				if (target6 != null) {
					posX = target6.x;
					posY = target6.y - target6.height - 20;
					if (frame == 4) {
						TurnBattleEffectFactory.create((short) 38,
								0, target6.x, target6.y - target6.height / 2, fx, causer);
					}
				}
				// Like stage 40, but only one effect 63 is spawned, centred on posX.
				if (frame == 4 && !GameState2.lowDetail) {
					int tile = GameState2.terrain.tileAt(posX, posY + 85);
					if (tile == 0 || tile == 2) {
						TurnBattleEffectFactory.create((short) 63,
								0, posX, posY + 75, fx, causer);
						TurnBattleEffectFactory.create((short) 110,
								0, posX, posY + 75, fx, causer);
					}
				}
				if (frame > scale) {
					onIdle();
					return;
				}
				break;
			}
			case 177:
				posY += velY;
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 178:
				posX += velX;
				posY += velY;
				// Past boundaryX the effect is clamped to it, and it keeps moving down by 5 per
				// frame while posY is below boundaryY + 20.
				if (posX > boundaryX) {
					posX = boundaryX;
					if (posY < boundaryY + 20) {
						posY += 5;
					}
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 179:
				// The same causer hold as stage 127, but with no follow-up effect.
				if (frame < 4) {
					causer.action = 33;
					causer.facing = fx;
				}
				posX += velX;
				posY += velY;
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 180:
				// One particle per frame is added before scale, with its image set to the frame
				// number, moving 6 per tick toward the left when fx is 0.
				if (frame < scale) {
					Particle mv = new Particle();
					mv.x = posX;
					mv.y = posY;
					if (fx == 0) {
						mv.dx = -6;
					} else {
						mv.dx = 6;
					}
					mv.image = frame;
					sprites.add(mv);
				}
				// The stage ends one frame after scale at the earliest, once emptied. The update
				// loop still runs after onIdle.
				if (frame > scale && sprites.size() == 0) {
					onIdle();
				}
				for (int i = 0; i < sprites.size(); i++) {
					Particle cl = (Particle) sprites.get(i);
					cl.update();
					if (cl.age >= cl.lifetime) {
						sprites.removeAt(i);
						i--;
					}
				}
				return;
			case 181:
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 182:
				for (int i = 0; i < sprites.size(); i++) {
					Particle cb = (Particle) sprites.get(i);
					cb.update();
					if (cb.age >= cb.lifetime) {
						sprites.removeAt(i);
						i--;
					}
				}
				if (frame >= scale && sprites.size() == 0) {
					onIdle();
					return;
				}
				break;
			case 183:
				// Particles only animate, with gravity, when variant is above 0.
				if (variant > 0) {
					for (int i = 0; i < sprites.size(); i++) {
						Particle gv = (Particle) sprites.get(i);
						gv.update();
						gv.dy++;
					}
				}
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 184:
				if (frame >= scale) {
					onIdle();
					return;
				}
				break;
			case 185:
				if (target6 != null) {
					posX = target6.x;
					posY = target6.y - target6.height - 20;
				}
				// The same chain as stage 39, except that effect 40 always gets 4 as its second
				// argument instead of the variant.
				if (frame > scale) {
					onIdle();
					if (target6 != null) {
						if (variant != 3) {
							TurnBattleEffectFactory.create((short) 40,
									4, target6.x, target6.y - target6.height - 20, target6.layer, target6.owner, variant, causer);
						} else {
							TurnBattleEffectFactory.create((short) 175,
									0, target6.x, target6.y - target6.height - 20, target6.layer, target6.owner, variant, causer);
						}
						TurnBattleEffectFactory.create((short) 108,
								8, target6.x, target6.y - target6.height / 2, (byte) 0, causer);
						return;
					}
					if (variant != 3) {
						TurnBattleEffectFactory.create((short) 40, 4, posX, posY, fx, causer);
						return;
					}
					TurnBattleEffectFactory.create((short) 175, 0, posX, posY, fx, causer);
					return;
				}
				break;
			default:
				// Any unlisted stage simply times out at scale.
				if (frame >= scale) {
					onIdle();
				}
				break;
		}
	}

}
