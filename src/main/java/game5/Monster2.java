/*
 * Drives a server-synced world actor: each update tick counts down its cooldown, moves by its
 * speed, takes queued attack actions, periodically re-requests actor info and skill templates,
 * then advances effects, state and animation. Skill templates come from a shared cache, and create
 * builds a concrete actor only once its entry has loaded. State 4 is death, from which
 * checkRespawn later resets the actor near home or marks it expired.
 */
package game5;

public class Monster2 extends Actor {

	public static KeyValueMap skillCache;

	public int spawnHeight;

	private int idleTicks = 0;

	public long targetTime;

	public ObjectList sendBuffer = new ObjectList((byte) 0);

	public ObjectList receiveBuffer = new ObjectList((byte) 0);

	public final int getType() {
		return type;
	}

	public long idleStartTime;

	private long stateStartTime;

	public int actionTimer;

	public int hitCount;

	public int damage;

	public int moveSteps;

	public int skillId;

	public int hitPoints;

	public int pendingX;

	public int pendingY;

	public long dequeueTime;

	public int leashDistance = 24;

	public boolean hasPendingAction = false;

	public boolean isVisible = false;

	public Monster2(short id, int posX, int posY) {
		actorId = id;
		targetX = posX;
		targetY = posY;
		startX = posX;
		startY = posY;
		syncMode = 1;
	}

	public Monster2() {
	}

	/**
	 * Returns null until the template has arrived; kind 1 builds a Player2, any other kind an
	 * AnimationTable.
	 */
	public static Monster2 create(short id, int x, int y, short skillId) {
		SkillData skillData = null;
		if ((skillData = Monster2.getSkillData((int) skillId)) == null || !skillData.isLoaded) {
			return null;
		}
		if (skillData.kind == 1) {
			return new Player2(id, x, y, skillData);
		}
		return new AnimationTable(id, x, y, skillData);
	}

	public final void drawAt(Painter g, int yOffset) {
		// Only marker types 1 and 2 draw; the frame is (markerType-1)*3 plus a step cycling every
		// 3 frames, so type 2 at frameCount 7 shows frame 3+2=5.
		if (hideMarker || GameState.cutscene || markerType != 1 && markerType != 2) {
			return;
		}
		byte xOffset = 0;
		if (ownerType == 1) {
			xOffset = 2;
			if (facing == 2) {
				xOffset = -2;
			}
		}
		UiPainter.spriteNo.drawFrame((markerType - 1) * 3 + GameState.frameCount / 3 % 3, x + xOffset, y + yOffset, 0, 3, g);
	}

	public void update() {
		if (cooldown >= 0) {
			--cooldown;
		}
		if (pendingRespawn && state != 4) {
			state = 4;
			stateStartTime = GameState.now;
		}
		if (currentAction == null) {
			this.dequeueAction();
		}
		// A dead actor not yet in state 4 waits 21 ticks before switching, stamping the time
		// checkRespawn measures from.
		if (hp <= 0) {
			if (state != 4) {
				++idleTicks;
			}
			if (idleTicks > 20) {
				state = 4;
				stateStartTime = GameState.now;
				idleTicks = 0;
			}
		}
		x += speedX;
		y += speedY;
		if (x < 0 || x > GameState.map.width) {
			x = GameState.map.width / 2;
		}
		if (!skipInfoSync && GameState.frameCount % 20 == 0) {
			long elapsed = (GameState.now - lastInfoSync) / 1000;
			if (elapsed > 5) {
				lastInfoSync = GameState.now;
				Network.getInstance().requestActorInfo(actorId);
			}
		}
		if (!skipSkillSync && GameState.frameCount % 20 == 0) {
			SkillData skillData = Monster2.getSkillData(skillId);
			if (skillData.isLoaded) {
				applySkillData(skillData);
			}
		}
		updateEffects();
		updateState();
		animate(animFrame);
	}

	public final void chooseTarget() {
		// Only states 0 and 1 react: within three tiles the actor faces the player, and when idle
		// and closer than 24 pixels it targets a point 24 pixels further away.
		if (state == 1 || state == 0) {
			int distance = 0;
			if ((distance = Actor.distance(x, y, WorldScreen.player.x, WorldScreen.player.y)) < GameConfig.tileSize * 3) {
				if (x < WorldScreen.player.x) {
					facing = 2;
				} else {
					facing = 0;
				}
			}
			if (distance < 24 && state == 0) {
				if (x < WorldScreen.player.x) {
					targetX = x - 24;
				} else {
					targetX = x + 24;
				}
			}
		}
	}

	public final void dequeueAction() {
		// Takes the head of the queue; if nothing came through queueAction, the attack event is
		// attached and fired at once via onInteract.
		if (actionQueue.size() > 0) {
			currentAction = (UnitAi) actionQueue.get(0);
			target = currentAction.target;
			this.onTargetSet();
			actionQueue.removeAt(0);
			dequeueTime = GameState.now;
			if (!hasPendingAction) {
				currentAction.event = attackEvent;
				this.onInteract(currentAction.event, currentAction.targets);
			}
		}
	}

	public final void drawIcon(Painter g) {
		g.drawImage(Actor.iconImage, x, y, 3);
	}

	public static SkillData getSkillData(int id) {
		SkillData sk = null;
		// A miss stores an unloaded entry keyed by the id's decimal text and requests it; callers
		// must check isLoaded.
		if ((sk = (SkillData) skillCache.get(String.valueOf(id))) == null) {
			sk = new SkillData(id);
			sk.requestTime = GameState.now;
			skillCache.put(String.valueOf(id), sk);
			Network.getInstance().requestTemplate((byte) 1, (short) id);
		}
		// re-request data older than 20 seconds
		long elapsed = (GameState.now - sk.requestTime) / 1000L;
		if (elapsed > 20) {
			Network.getInstance().requestTemplate((byte) 1, (short) id);
		}
		return sk;
	}

	public final void wander(int speed) {
		int dir = MathUtil.randomSigned(3);
		if (MathUtil.abs(dir) > 1) {
			--speed;
		}
		// Directions 0 to 3 move left, up, right and down, with dir as sideways drift; other
		// values keep the old speeds.
		switch (direction) {
			case 0: {
				speedY = dir;
				speedX = -speed;
				break;
			}
			case 1: {
				speedY = -speed;
				speedX = dir;
				break;
			}
			case 2: {
				speedY = dir;
				speedX = speed;
				break;
			}
			case 3: {
				speedY = speed;
				speedX = dir;
				break;
			}
		}
		// A purely vertical move is cancelled, going idle, when random(3) gives 0; direction then
		// collapses to left or right, zero speed counting as left.
		if (speedX == 0 && MathUtil.random(3) == 0) {
			targetTime = 0L;
			state = 0;
			speedX = 0;
			speedY = 0;
		}
		if (speedX > 0) {
			direction = 2;
		} else {
			direction = 0;
		}
	}

	public final void followPath() {
		// While the path has steps only the step index advances; once it ends a queued action
		// takes over, and only without one does the actor go idle.
		if (path != null) {
			int step = path.nextStep();
			if (step != -1) {
				pathStep = step;
				return;
			}
			path = null;
			if (currentAction == null) {
				this.dequeueAction();
			}
			if (currentAction != null) {
				return;
			}
		}
		state = 0;
		this.onPathDone();
	}

	public final void reset() {
		// Type 19 keeps its position; others are moved near home before combat state is cleared
		// and hp restored.
		if (type != 19) {
			this.respawnNearHome();
		}
		hasPendingAction = false;
		target = null;
		isLocked = false;
		actionQueue.clear();
		effectList.clear();
		popupList.clear();
		this.clearEffects();
		if (ownerType == 0) {
			stopMoving();
		}
		damage = 0;
		cooldown = -1;
		attackCount = 0;
		this.actionTimer = 10;
		idleTicks = 0;
		attackTick = 0;
		state = 0;
		targetTime = 0L;
		pendingRespawn = false;
		knockbackX = 0;
		knockbackY = 0;
		hp = maxHp;
		pendingX = pendingY = 0;
	}

	public void respawnNearHome() {
		boolean validSpot = false;
		int attempts = 0;
		// Tries random points within 48 pixels of home until the tile is neither 1 nor -1; the
		// 16th attempt falls back to home itself.
		do {
			x = homeX + MathUtil.randomSigned(48);
			y = homeY + MathUtil.randomSigned(48);
			int terrainType = GameState.map.tileAt(x, y);
			validSpot = terrainType != 1 && terrainType != -1;
			++attempts;
			if (attempts > 15) {
				validSpot = true;
				x = homeX;
				y = homeY;
			}
		} while (!validSpot);
	}

	public final void checkRespawn() {
		// state 4 is the dead state
		if (state == 4) {
			// Every 10th frame: -2 disables this, a positive delay resets once pendingRespawn is
			// set and that many seconds have passed, anything else expires the actor.
			if (GameState.frameCount % 10 == 0 && respawnDelay != -2) {
				if (respawnDelay > 0) {
					if (pendingRespawn && (GameState.now - stateStartTime) / 1000L > respawnDelay) {
						this.reset();
					}
				} else {
					expired = true;
				}
			}
			if (attachment != null) {
				attachment = null;
			}
		}
	}

	public void startAttack() {
		// Applies the action, enters state 2 and drops it so the next tick dequeues another.
		if (currentAction != null && currentAction.event != null && currentAction.targets != null) {
			WorldScreen.applyAction(currentAction.event, this, currentAction.targets);
			state = 2;
			attackTick = 0;
			currentAction = null;
		}
	}

	public final void onAttacked(Actor attacker) {
		this.actionTimer = 10;
		hp = 0;
		state = 4;
		stateStartTime = GameState.now;
		stopMoving();
		// On death, the current and each queued action still apply attackEvent to their targets,
		// and the queue is emptied.
		if (currentAction != null && currentAction.targets != null && attackEvent != null) {
			WorldScreen.applyAction(attackEvent, this, currentAction.targets);
		}
		int i = 0;
		while (i < actionQueue.size()) {
			currentAction = (UnitAi) actionQueue.get(i);
			if (currentAction != null && currentAction.targets != null && attackEvent != null) {
				WorldScreen.applyAction(attackEvent, this, currentAction.targets);
			}
			actionQueue.remove(currentAction);
		}
		currentAction = null;
		// Type 19 spawns two effects above itself and flags respawn; for other types, ownerType 0
		// is knocked back, any other ownerType defers to Actor.
		if (type == 19) {
			WorldScreen.spawnEffect((short) 110, 0, x, y - 30, (byte) direction, this);
			WorldScreen.spawnEffect((short) 110, 0, x, y - 45, (byte) direction, this);
			pendingRespawn = true;
			id = 0L;
		} else {
			if (attacker == null) {
				return;
			}
			if (ownerType != 0) {
				super.onAttacked(attacker);
				return;
			}
			short id = attacker.actorId;
			attacker = Actor.findById((int) id, (byte) 0);
			if (attacker != null && this != null) {
				int diffX = 0;
				int diffY = 0;
				if (attacker != null) {
					// Knockback starts at twice the offset and shrinks to two thirds per round, so
					// 24 becomes 16 after one round.
					diffX = x - attacker.x << 1;
					diffY = y - attacker.y << 1;
					// shrink the knockback vector to a length of at most 20
					int length;
					for (length = Actor.length(diffX, diffY); length > 20; length = Actor.length(diffX, diffY)) {
						diffX = (diffX << 1) / 3;
						diffY = (diffY << 1) / 3;
					}
				}
				stateStartTime = GameState.now;
				state = 4;
				speedX = 0;
				speedY = 0;
				knockbackX = diffX;
				knockbackY = diffY;
				pendingX = 0;
				pendingY = 0;
				actionTimer = 10;
				pendingRespawn = false;
			}
		}
	}

	public void onInteract(ActionEvent source, ObjectList targets) {
		this.startAttack();
	}

	public final void queueAction(ActionEvent source, ObjectList targets) {
		// Runs the current action first; the flag stops dequeueAction from firing queued actions
		// immediately.
		if (currentAction != null) {
			currentAction.execute();
		}
		actionQueue.add(new UnitAi(this, targets, source));
		hasPendingAction = true;
	}

	public final void tryAttack() {
		// Only living actors outside towns, and not in the player's party, can be attacked.
		if (state != 4 && !GameState.map.isTown() && (!this.inParty() || WorldScreen.player.partyId != partyId)) {
			WorldScreen.player.attack();
		}
	}

	public final void tryUseSkill(int index) {
		if (state != 4 && !GameState.map.isTown() && (!this.inParty() || WorldScreen.player.partyId != partyId)) {
			WorldScreen.player.useSkill(index);
		}
	}

	public static void initStatics() {
		new ObjectList((byte) 0);
		skillCache = new KeyValueMap();
	}

	public static void clearStatics() {
		skillCache = null;
	}

	static {
		Static.regClass(115);
		Monster2.initStatics();
	}

}
