/*
 * Drives a non-player actor in two ways. findTarget wanders to random waypoints or, after enough
 * idle ticks, queues an attack on a nearby team-1 unit. setMode, updateAi and checkTimeout run a
 * scripted sequence tied to the cursor in WorldScreen.modifiers whose id equals this actor's.
 * setMode must come first: it picks behaviorMode 1 to 4, resets the phase counters and sets
 * target, goal and home positions. updateAi then steps phase 0 (approach, then a jump shaped by
 * stepCount) and phase 1 (walk off and be removed, or walk home), and checkTimeout ends a sequence
 * still holding a cursor after 120 updateAi calls.
 */
package game9;

public class Monster extends Actor {
	/**
	 * Six groups of three short pairs, filled by initStatics and set to null by clearStatics.
	 */
	public static short[][][] spawnTable;
	public int idleTicks; // ticks since the last target scan
	private int attackSkillIndex; // next index into attackSkills
	public int hitCount = 0;
	public ObjectList queueA = new ObjectList((byte) 0);
	public ObjectList partyInfoLines = new ObjectList((byte) 0);
	private int ageTicks; // ticks since the behavior mode was set

	/**
	 * Setting the goal to the current position stops travel toward an old goal; states 2 (a
	 * running task, see assignTask) and 4 survive the reset.
	 */
	public void resetMotion() { velocityY = 0; velocityX = 0; goalX = posX;
		goalY = posY;
		if (state != 2 &&
state != 4) state = 0; }

	/**
	 * State 2 also blocks the wander roll in findTarget and is kept by resetMotion.
	 */
	public final void assignTask(Command2 action, ObjectList targets) {
		currentTask = new ActionTask(action, this, targets);
		beginTask(); state = 2;
	}

	/**
	 * Any running behavior gets finish() before the new UnitBehavior is appended to behaviorQueue.
	 */
	public void queueAttack(Command2 action, ObjectList targets) {
		if (currentBehavior != null) {
			currentBehavior.finish();
		}
		behaviorQueue.add((new UnitBehavior(this, targets, action)));
	}

	// Now and then wanders to a random waypoint; otherwise, every 80 idle ticks,
	// attacks the first team-1 unit within range with the next attack skill.
	public void findTarget() {
		// The wander roll happens only on ticks where tick + tickOffset is a multiple of 75, so
		// actors with different offsets roll on different ticks. It then needs MathUtil.randomInt(3)
		// to return 0, state other than 2 and no running behavior.
		if ((GameState.frameCount + tickOffset) % 75 == 0 && MathUtil.randomInt(3) == 0 && state != 2 && currentBehavior == null && moveTarget == null) {
			int idx = MathUtil.randomInt(Actor.idleWaypoints.length);
			goalX = Actor.idleWaypoints[idx][0] ;
			goalY = Actor.idleWaypoints[idx][1] ;
		} else {
			// Counts only on ticks when no wander goal was picked.
			idleTicks++;
			// The scan runs on the 81st counted tick; idleTicks is reset only when attackSkills is
			// non-null, so without skills it keeps growing.
			if (idleTicks > 80) {
				if (attackSkills != null) {
					idleTicks = 0;
					// Goal set to the current position so the actor stands still for the attack.
					goalX = posX ;
					goalY = posY ;

					// Check team-1 units within attack range
					ObjectList targets = new ObjectList();
					Actor unit = null;
					for (int i = 0; i < WorldScreen.units.size(); i++) {
						unit = (Actor) WorldScreen.units.get(i);
						int distance = distance(posX, posY, unit.posX, unit.posY);
						if (distance < HeroActor.attackRange && unit.team == 1) {
							// Position fields come from the target's hit points, e.g. maxHp 200
							// and hp 150 give 20 and 130.
							SpriteData effect = new SpriteData(unit.id, unit.team);
							effect.setPosition(unit.maxHp / 10, unit.hp - unit.maxHp / 10, 0);
							targets.add((effect));
							queueAttack(new Command2((short) -1, attackSkills[attackSkillIndex]), targets);
							// Skills are used in turn: with three skills the index runs 0, 1, 2,
							// 0.
							attackSkillIndex++;
							if (attackSkillIndex >= attackSkills.length) {
								attackSkillIndex = 0;
							}
							// Only the first in-range team-1 unit in list order is attacked per
							// scan.
							break;
						}
					}
				}
			}
		}
	}

	// Steps the cursor-linked behavior chosen by setMode (modes 1 to 4).
	// Modes 1 and 3 move to the cursor, take it and leave; modes 2 and 4
	// carry the cursor to the target, drop it and return to homeX/homeY.
	public final void updateAi() {
		if (behaviorMode == 1) {
			Monster self = this;
			if (behaviorPhase == 0) {
				if (state == 5) {
					// Height ramp: rise, hold, fall
					if (stepCount < 2) { jumpHeight = (stepCount + 1) * 5; }
					else if (stepCount == 2 || stepCount == 3) { jumpHeight = 12; }
					else if (stepCount > 3) { jumpHeight = 12 - (stepCount - 3) * 5; }
					// Snapping to the target absorbs the remainder of the integer /6 velocity,
					// e.g. a dx of 100 gives velocityX 16.
					if (stepCount == 6) {
						posX = targetX ;
						posY = targetY ;
						goalX = posX;
						goalY = posY;
						jumpHeight = 0; state = 0; velocityX = 0; velocityY = 0;
						behaviorPhase = 1;
						setAnimation(3, 3);
						// Take this unit's cursor
						for (int i = 0; i < WorldScreen.modifiers.size(); i++) {
							Cursor cursor = (Cursor) WorldScreen.modifiers.get(i);
							if (cursor.id == self.id) {
								cursor.active = false; self.linkedCursor = cursor; break;
							}
						}
						if (self.linkedCursor == null) { self.requestRemoval(); }
					}
					self.moveDirection = 2; self.direction = 2;
				} else {
					phaseTicks++;
					if (activeMove == null) {
						// Jump when close or after a timeout
						int dist = distance(posX, posY, targetX, targetY);
						// The jump starts within 48 units or after 40 approach ticks; phaseTicks
						// is reset so phase 1 counts from 0.
						if (dist <= 48 || phaseTicks > 40) {
							velocityX = (targetX - posX) / 6; velocityY = (targetY - posY) / 6; stepCount = 0;
							state = 5; moveDirection = 2; direction = 2; phaseTicks = 0;
						}
					}
				}
			} else if (behaviorPhase == 1) {
				phaseTicks++;
				// Phase 1 walks 120 units right at tick 20 and removes the actor at tick 50.
				if (phaseTicks == 20) { setGoal(posX + 120, posY); }
				if (phaseTicks == 50) { requestRemoval(); }
			}
		} else if (behaviorMode == 2) {
			if (behaviorPhase == 0) {
				if (state == 5) {
					// Modes 2 and 4 land one step sooner, at stepCount 5, with no position snap,
					// and then head home.
					if (stepCount == 5) {
						jumpHeight = 0; state = 0; velocityX = 0; velocityY = 0;
						behaviorPhase = 1;
						setAnimation(7, 7);
						setGoal(homeX, homeY);
					} else {
						if (stepCount < 2) { jumpHeight = (stepCount + 1) * 5; }
						else if (stepCount == 2 || stepCount == 3) { jumpHeight = 12; }
						else if (stepCount > 3) { jumpHeight = 12 - (stepCount - 3) * 5; }
					}
				} else if (activeMove == null) {
					phaseTicks++;
					int dist = distance(posX, posY, targetX, targetY);
					// Looser trigger than mode 1: within 72 units or after 10 ticks, with a purely
					// vertical jump.
					if (dist <= 72 || phaseTicks >= 10) {
						velocityX = 0; velocityY = 6;
						stepCount = 0; state = 5; moveDirection = 2; direction = 2;
						// The held cursor goes back into the world via addModifier, and clearing
						// the reference stops checkTimeout from acting.
						if (linkedCursor != null) { WorldScreen.addModifier(linkedCursor, true); linkedCursor = null; }
					}
				}
			} else if (behaviorPhase == 1) {
				// Once within 48 units of home the mode drops to 0 and updateAi stops doing
				// anything.
				if (activeMove == null && distance(posX, posY, homeX, homeY) <= 48) {
					behaviorMode = 0;
				}
			}
		} else if (behaviorMode == 3) {
			// Same sequence as mode 1 but triggered within 72 units, and offsetTarget puts its
			// goal 12 units below the target rather than above.
			Monster self = this;
			if (behaviorPhase == 0) {
				if (state == 5) {
					if (stepCount < 2) { jumpHeight = (stepCount + 1) * 5; }
					else if (stepCount == 2 || stepCount == 3) { jumpHeight = 12; }
					else if (jumpHeight > 3) { jumpHeight = 12 - (stepCount - 3) * 5; }
					if (stepCount == 6) {
						posX = targetX ;
						posY = targetY ;
						jumpHeight = 0; state = 0; velocityX = 0; velocityY = 0;
						behaviorPhase = 1;
						setAnimation(3, 3);
						for (int i = 0; i < WorldScreen.modifiers.size(); i++) {
							Cursor cursor = (Cursor) WorldScreen.modifiers.get(i);
							if (cursor.id == self.id) {
								cursor.active = false; self.linkedCursor = cursor; break;
							}
						}
						if (self.linkedCursor == null) { self.requestRemoval(); }
					}
					self.moveDirection = 2; self.direction = 2;
				} else {
					phaseTicks++;
					if (activeMove == null) {
						int dist = distance(posX, posY, targetX, targetY);
						if (dist <= 72 || phaseTicks > 40) {
							velocityX = (targetX - posX) / 6; velocityY = (targetY - posY) / 6; stepCount = 0;
							state = 5; moveDirection = 2; direction = 2; phaseTicks = 0;
						}
					}
				}
			} else if (behaviorPhase == 1) {
				phaseTicks++;
				if (phaseTicks == 20) { setGoal(posX + 120, posY); }
				if (phaseTicks == 50) { requestRemoval(); }
			}
		} else if (behaviorMode == 4) {
			if (behaviorPhase == 0) {
				if (state == 5) {
					if (stepCount < 2) { jumpHeight = (stepCount + 1) * 5; }
					else if (stepCount == 2 || stepCount == 3) { jumpHeight = 12; }
					else if (jumpHeight > 3) { jumpHeight = 12 - (stepCount - 3) * 5; }
					if (stepCount == 5) {
						jumpHeight = 0; state = 0; velocityX = 0; velocityY = 0;
						behaviorPhase = 1;
						setAnimation(7, 7);
						setGoal(homeX, homeY);
					}
				} else if (activeMove == null) {
					// Unlike mode 2, there is no timeout here: only coming within 48 units starts
					// the upward jump of -12 per step.
					int dist = distance(posX, posY, targetX, targetY);
					if (dist <= 48) {
						velocityX = 0; velocityY = -12;
						stepCount = 0; state = 5; moveDirection = 2; direction = 2;
						if (linkedCursor != null) { WorldScreen.addModifier(linkedCursor, true); linkedCursor = null; }
					}
				}
			} else if (behaviorPhase == 1) {
				if (activeMove == null && distance(posX, posY, homeX, homeY) <= 48) {
					behaviorMode = 0;
				}
			}
		}

		// Counts every call in any mode; setMode resets it and checkTimeout reads it.
		ageTicks++;
	}

	public final void setMode(byte mode, int x, int y) {
		behaviorMode = mode;
		phaseTicks = 0;
		activeMove = null;
		behaviorPhase = 0; // 0 = approach, 1 = leave
		// Zeroed so the checks below can tell that no cursor was found; a target with 0 in either
		// coordinate counts as missing too.
		targetX = 0;
		targetY = 0;
		ageTicks = 0;
		if (behaviorMode == 1) {
			for (int i = 0; i < WorldScreen.modifiers.size(); i++) {
				Cursor cursor = (Cursor) WorldScreen.modifiers.get(i);
				if (cursor.id == id) {
					setTargetFromCursor(cursor);
					break;
				}
			}
			if (targetX != 0 && targetY != 0) {
				offsetTarget();
			} else { requestRemoval(); behaviorMode = 0; return; }
		} else if (behaviorMode == 2) {
			targetX = x; targetY = y;
			// The actor is moved 80 units left of the target at its height, after home is saved
			// for the return leg.
			homeX = posX; homeY = posY; // remember the current position
			posY = targetY; posX = targetX - 80;
			// A new cursor at the moved position replaces the first existing cursor with this id,
			// which is taken out of modifiers.
			linkedCursor = new Cursor(id, posX, posY, (byte) moveDirection);
			linkedCursor.setStyle(cursorStyle, cursorColor);
			aimAtTarget();
			for (int i = 0; i < WorldScreen.modifiers.size(); i++) {
				Cursor cursor = (Cursor) WorldScreen.modifiers.get(i);
				if (cursor.id == id) {
					WorldScreen.modifiers.remove(cursor);
					break;
				}
			}
			setAnimation(3, 3);
			moveMode = 4;
		} else if (behaviorMode == 3) {
			for (int i = 0; i < WorldScreen.modifiers.size(); i++) {
				Cursor cursor = (Cursor) WorldScreen.modifiers.get(i);
				if (cursor.id == id) {
					// E.g. cursor posX 100 and halfWidth 10 give 90 when facing is 2 and 110
					// otherwise.
					targetX = cursor.posX - (cursor.facing == 2 ? cursor.halfWidth : -cursor.halfWidth);
					targetY = cursor.posY;
					break;
				}
			}
			if (targetX != 0 && targetY != 0) {
				offsetTarget();
			} else { requestRemoval(); behaviorMode = 0; return; }
		} else if (behaviorMode == 4) {
			targetX = x; targetY = y;
			homeX = posX; homeY = posY;
			posY = targetY; posX = targetX - 80;
			// Same setup as mode 2, except the goal is aimed before the cursor is built.
			aimAtTarget();
			linkedCursor = new Cursor(id, posX, posY, (byte) moveDirection);
			linkedCursor.setStyle(cursorStyle, cursorColor);
			for (int i = 0; i < WorldScreen.modifiers.size(); i++) {
				Cursor cursor = (Cursor) WorldScreen.modifiers.get(i);
				if (cursor.id == id) {
					WorldScreen.modifiers.remove(cursor);
					break;
				}
			}
			setAnimation(3, 3);
			moveMode = 4;
		}
	}

	private void setTargetFromCursor(Cursor cursor) {
		targetX = cursor.posX - (cursor.facing == 2 ? cursor.halfWidth : -cursor.halfWidth); // offset by cursor half-width
		targetY = cursor.posY; // match cursor Y
	}

	public final void checkTimeout() {
		// Applies only while a cursor is held and Config3.mapType is not 4.
		if (linkedCursor != null && Config3.mapType != 4) {
			// After 120 ticks, modes 1 and 3 remove the actor; modes 2 and 4 drop the cursor
			// reference, play animation 7 and restart the count. The mode becomes 0 either way.
			if (ageTicks > 120) {
				if (behaviorMode == 1 || behaviorMode == 3) {
					requestRemoval();
				} else if (behaviorMode == 2 || behaviorMode == 4) {
					setAnimation(7, 7);
					linkedCursor = null;
					ageTicks = 0;
				}
				behaviorMode = 0;
			}
		}
	}

	public void aimAtTarget() {
		goalX = targetX;
		goalY = targetY;
	}

	// Flags this actor for removal
	public void requestRemoval() {
		removed = true;
	}

	/**
	 * E.g. target (200, 100) gives goal (176, 88) in mode 1 and (176, 112) in mode 3; other modes
	 * leave the goal as it was.
	 */
	public void offsetTarget() {
		if (behaviorMode == 1) {
			goalX = targetX  - 24;
			goalY = targetY  - 12;
		} else if (behaviorMode == 3) {
			goalX = targetX  - 24;
			goalY = targetY  + 12;
		}
	}

	public void setGoal(int x, int y) {
		goalX = x;
		goalY = y;
	}

	public final MapActor getCenterButton() {
		// Null outside touch mode.
		return GameState.touchMode ? WorldScreen.targetActionButton : null;
	}

	public static void initStatics() {
		spawnTable = new short[][][] {
				{{4, 11}, {16, 10}, {24, 10}},
				{{9, 9}, {16, 7}, {23, 8}},
				{{11, 9}, {20, 8}, {16, 7}},
				{{7, 9}, {15, 13}, {24, 10}},
				{{11, 11}, {16, 9}, {21, 12}},
				{{10, 11}, {17, 10}, {23, 12}}
		};
	}

	public static void clearStatics() {
		spawnTable = null;
	}

	static {
		// Registers under id 42 and fills spawnTable when the class loads.
		Static.regClass(42);
		initStatics();
	}
}
