/*
 * Drives one world creature: create builds it from a cached definition, and update runs each
 * frame. A queue of UnitController tasks feeds its actions: queueTask appends, pollNextTask moves
 * the head into pendingAttack, and executeTask, reached through onTaskFinished, applies its order
 * to the world. die puts the creature into state 4 and flushes its queued orders; tickRespawn
 * watches that state and calls reset, which clears the queues and, except for type 19, re-places
 * the creature. loadDefinition uses one static cache that the static initializer creates.
 */
package unnamed;

public class Creature3 extends Actor2 {

    public static PropertyTable definitionCache;

    public int attackRange = 24;
    public int sightRange;
    public int chaseRange;
    public int rangeLimit;
    public int pathIndex;
    public int moveStep;
    public int moveCount;

    public int retryCount;
    public int projectileType;

    /**
     * Time at which state 4 was entered; tickRespawn measures the respawn delay from it.
     */
    private long stateStartTime;
    public long moveCooldown;
    public long idleCooldown;

    public boolean hasPendingTask = false;

    public boolean isBusy = false;

    public long lastActionTime;

    /**
     * Frames counted outside state 4 once idleDelay has run out; after more than 20 the creature
     * is forced into state 4.
     */
    private int idleTicks = 0;

    public ObjectList pendingItems = new ObjectList((byte) 0);

    public ObjectList carriedItems = new ObjectList((byte) 0);

    /**
     * Id of the definition this creature loads through loadDefinition.
     */
    public int typeId;

    static {
        Static.regClass(115);
        cinitclone();
    }

    public Creature3() {

    }

    /**
     * Target and last coordinates start out equal, and level starts at 1.
     */
    public Creature3(short typeId, int levelVal, int maxHp) {
        this.kind = typeId;
        this.targetX = levelVal;
        this.targetY = maxHp;
        this.lastX = levelVal;
        this.lastY = maxHp;
        this.level = 1;
    }

    /**
     * Returns null until the definition named by the last argument reports ready. A cache miss
     * starts a network request, so a later call may succeed. Definition kind 1 yields a Creature,
     * and any other kind yields a RangedCreature.
     */
    public static Creature3 create(short type, int x, int y, short name) {
        CreatureDefinition def = loadDefinition((int) name);
        if (def != null && def.ready) {
            if (def.kind == 1) {
                return new Creature(type, x, y, def);
            }
            return new RangedCreature(type, x, y, def);
        }
        return null;
    }

    public final void drawIndicator(Graphics2 painter, int offsetY) {
        if (dead || GameState2.paused) {
            return;
        }
        if (indicatorType != 1 && indicatorType != 2) {
            return;
        }
        // offsetMode 1 shifts the icon 2 px to the right, or 2 px to the left when flip is 2.
        byte modeOffset = 0;
        if (offsetMode == 1) {
            modeOffset = 2;
            if (flip == 2) {
                modeOffset = -2;
            }
        }
        // Each indicatorType owns three frames: type 1 cycles through frames 0 to 2 and type 2
        // through frames 3 to 5, advancing every third frame tick.
        InterfaceRenderer.anim25.draw(((indicatorType - 1) * 3) + ((GameState2.frameCounter / 3) % 3), posX + modeOffset, posY + offsetY, 0, 3, painter);
    }

    public void update() {
        // The count stops at -1, the value reset sets, so it never runs further negative.
        if (this.cooldownTicks >= 0) {
            cooldownTicks -= 1;
        }
        // A hidden creature is held in state 4 with a fresh start time, which tickRespawn later
        // measures.
        if (this.hidden && this.state != 4) {
            this.state = 4;
            this.stateStartTime = GameState2.nowMillis;
        }
        if (this.pendingAttack == null) {
            pollNextTask();
        }
        if (this.idleDelay <= 0) {
            if (this.state != 4) {
                this.idleTicks++;
            }
            if (this.idleTicks > 20) {
                this.state = 4;
                this.stateStartTime = GameState2.nowMillis;
                this.idleTicks = 0;
            }
        }
        // Velocity moves the creature before the checks below; an x outside the map is pulled back
        // to the middle of the map.
        this.posX += this.velX;
        this.posY += this.velY;
        if (this.posX < 0 || this.posX > GameState2.worldMap.mapWidth) {
            this.posX = GameState2.worldMap.mapWidth / 2;
        }
        // Asks for fresh unit info on every 20th frame when online and at least six whole seconds
        // have passed: 5999 ms divides to 5 and waits, while 6000 ms passes.
        if (!(this.offline || GameState2.frameCounter % 20 != 0 || (GameState2.nowMillis - this.lastSyncTime) / 1000 <= 5)) {
            this.lastSyncTime = GameState2.nowMillis;
            NetworkClient.get().requestUnitInfo(this.kind);
        }
        CreatureDefinition def;
        // Keeps polling the definition every 20th frame until it is ready and has been applied.
        if (!this.loaded && GameState2.frameCounter % 20 == 0 && (def = loadDefinition(this.typeId)).ready) {
            applyDefinition(def);
        }
        updatePhysics();
        updateAnimation();
        tickDelay(this.delayTicks);
    }

    public final void faceTarget() {
        // This acts only in states 0 and 1. Within three tiles the creature turns toward the local
        // player (flip 2 when the player is to its right). In state 0 and closer than 24, it
        // targets a spot 24 px on its far side, so posX 100 with the player to its right targets
        // 76.
        if (this.state == 1 || this.state == 0) {
            int dist = Actor2.distance(this.posX, this.posY, WorldScreen.localPlayer.posX, WorldScreen.localPlayer.posY);
            if (dist < WorldState.tileSize * 3) {
                if (this.posX < WorldScreen.localPlayer.posX) {
                    this.flip = 2;
                } else {
                    this.flip = 0;
                }
            }
            if (dist < 24 && this.state == 0) {
                if (this.posX < WorldScreen.localPlayer.posX) {
                    this.targetX = this.posX - 24;
                } else {
                    this.targetX = this.posX + 24;
                }
            }
        }
    }

    /**
     * Takes the queue head as pendingAttack, calls beginTask before removing it, and stamps
     * lastActionTime. With hasPendingTask set it stops there; otherwise the head gets currentGoal
     * as its order and runs at once through onTaskFinished.
     */
    public final void pollNextTask() {
        if (this.taskQueue.size() > 0) {
            this.pendingAttack = (UnitController) this.taskQueue.get(0);
            this.activeTarget = this.pendingAttack.target;
            beginTask();
            this.taskQueue.removeAt(0);
            this.lastActionTime = GameState2.nowMillis;
            if (this.hasPendingTask) {
                return;
            }
            this.pendingAttack.order = this.currentGoal;
            onTaskFinished(this.pendingAttack.order, this.pendingAttack.route);
        }
    }

    public void executeTask() {
        // Needs the task, its order and its route. Clearing pendingAttack afterwards lets the next
        // update poll the queue again.
        if (this.pendingAttack != null && this.pendingAttack.order != null && this.pendingAttack.route != null) {
            WorldScreen.applyOrder(this.pendingAttack.order, this, this.pendingAttack.route);
            this.state = 2;
            this.frameIndex = 0;
            this.pendingAttack = null;
        }
    }

    public final void interactWithTarget() {
        // Allowed only outside state 4, with the map unlocked, and when the creature is not remote
        // or is in a different group from the local player; requestSkill uses the same gate.
        if (this.state != 4 && !GameState2.worldMap.isLocked() && (!isRemote() || WorldScreen.localPlayer.groupId != this.groupId)) {
            WorldScreen.localPlayer.resetTarget();
        }
    }

    public final void requestSkill(int skillId) {
        if (this.state != 4 && !GameState2.worldMap.isLocked() && (!isRemote() || WorldScreen.localPlayer.groupId != this.groupId)) {
            WorldScreen.localPlayer.useSkill(skillId);
        }
    }

    public final void drawSprite(Graphics2 painter) {
        painter.drawImage(spriteSheet, this.posX, this.posY, 3);
    }

    /**
     * Steps the running attack task; falls back to idle when no task is left.
     */
    public final void advancePath() {
        // A nextFrame of -1 ends the task; the creature then drops to state 0 unless polling
        // produced a new pendingAttack.
        if (this.attackTask != null) {
            int nextFrame = this.attackTask.nextFrame();
            if (nextFrame == -1) {
                this.attackTask = null;
                if (this.pendingAttack == null) {
                    pollNextTask();
                }
                if (this.pendingAttack != null) {
                    return;
                }
            } else {
                this.frameSprite = nextFrame;
                return;
            }
        }
        this.state = 0;
        resetState();
    }

    public final int getType() {
        return this.typeCode;
    }

    /**
     * Resets creature state for a respawn.
     */
    public final void reset() {
        // Type 19 keeps its current position; every other type gets a new spot near its spawn
        // point.
        if (typeCode != 19) {
            pickRandomPosition();
        }
        hasPendingTask = false;
        this.activeTarget = null;
        awaitingSpawn = false;
        taskQueue.clear();
        idleQueue.clear();
        waitQueue.clear();
        clearTimers();
        if (offsetMode == 0) {
            stopMovement();
        }
        pathIndex = 0;
        cooldownTicks = -1;
        taskIndex = 0;
        retryCount = 10;
        idleTicks = 0;
        frameIndex = 0;
        state = 0;
        moveCooldown = 0;
        hidden = false;
        knockbackX = 0;
        knockbackY = 0;
        // idleDelay is restored from idleReset, restarting the idle countdown that update checks.
        idleDelay = idleReset;
        moveCount = 0;
        moveStep = 0;
    }

    public void pickRandomPosition() {
        int attempts = 0;
        boolean validPos;
        do {
            // Each try adds nextInt(48) to both spawn coordinates and rejects tiles 1 and -1.
            posX = spawnX + RandomUtil.nextInt(48);
            posY = spawnY + RandomUtil.nextInt(48);
            int tile = GameState2.worldMap.tileAt(posX, posY);
            validPos = tile != 1 && tile != -1;
            // give up after 15 tries and use the spawn point itself
            if (++attempts > 15) {
                validPos = true;
                posX = spawnX;
                posY = spawnY;
            }
        } while (!validPos);
    }

    /**
     * Handles the respawn countdown while the creature is down.
     */
    public final void tickRespawn() {
        if (this.state == 4) {
            // Checked on every 10th frame; a respawnSeconds of -2 turns this branch off.
            if (GameState2.frameCounter % 10 == 0 && this.respawnSeconds != -2) {

                if (this.respawnSeconds > 0) {
                    // A positive delay resets the creature only once it is hidden and the whole
                    // seconds since stateStartTime exceed the delay; with 30, that happens at
                    // 31000 ms. A zero or negative delay only sets respawnReady.
                    if (this.hidden && (GameState2.nowMillis - this.stateStartTime) / 1000 > this.respawnSeconds) {
                        reset();
                    }
                } else {
                    this.respawnReady = true;
                }

            }
            if (this.pendingEffect != null) {
                this.pendingEffect = null;
            }
        }
    }

    /**
     * Handles this creature's death and knocks it back away from the killer.
     * @param killer source actor who triggered the death
     */
    public final void die(Actor2 killer) {
        retryCount = 10;
        idleDelay = 0;
        state = 4;
        stateStartTime = GameState2.nowMillis;
        stopMovement();

        // The current task and then each queued one are handed back through applyOrder with
        // currentGoal, so no task stays queued after death.
        if (pendingAttack != null && pendingAttack.route != null && currentGoal != null) {
            WorldScreen.applyOrder(currentGoal, this, pendingAttack.route);
        }

        while (0 < taskQueue.size()) {
            pendingAttack = (UnitController) taskQueue.get(0);
            if (pendingAttack != null && pendingAttack.route != null && currentGoal != null) {
                WorldScreen.applyOrder(currentGoal, this, pendingAttack.route);
            }
            // Removing by object on each pass is what lets the loop end once the queue is empty.
            taskQueue.remove(pendingAttack);
        }
        pendingAttack = null;

        // Type 19 spawns two effects above itself, at heights 30 and 45, hides itself and skips
        // the knockback.
        if (typeCode == 19) {
            WorldScreen.spawnEffectAt((short) 110, 0, posX, posY - 30, (byte) this.facing, this);
            WorldScreen.spawnEffectAt((short) 110, 0, posX, posY - 45, (byte) this.facing, this);
            this.hidden = true;
            this.respawnTimer = 0;
            return;
        }

        if (killer != null) {
            // With a nonzero offsetMode the base Actor2 death handling runs instead of the
            // knockback below.
            if (offsetMode != 0) {
                super.die(killer);
                return;
            }
            short sourceKind = killer.kind;
            Actor2 source = Actor2.findById((int) sourceKind, (byte) 0);
            if (source != null && this != null) {
                int dx = 0;
                int dy = 0;
                if (source != null) {
                    // Knockback starts at twice the offset from the killer and is cut to two
                    // thirds, with integer division, until Actor2.length reports 20 or less; a
                    // component goes 60, 40, 26, 17.
                    dx = (posX - source.posX) << 1;
                    dy = (posY - source.posY) << 1;
                    int length = Actor2.length(dx, dy);
                    while (length > 20) {
                        dx = (dx << 1) / 3;
                        dy = (dy << 1) / 3;
                        length = Actor2.length(dx, dy);
                    }
                }
                stateStartTime = GameState2.nowMillis;
                state = 4;
                velX = 0;
                velY = 0;
                knockbackX = dx;
                knockbackY = dy;
                moveStep = 0;
                moveCount = 0;
                retryCount = 10;
                hidden = false;
            }
        }
    }

    /**
     * Hook that pollNextTask runs when hasPendingTask is false; this version executes the task
     * immediately.
     */
    public void onTaskFinished(ActorRef actorRef, ObjectList taskItems) {
        executeTask();
    }

    public final void queueTask(ActorRef actorRef, ObjectList taskItems) {
        // The running task is told to pursue before the new one is queued; hasPendingTask then
        // makes pollNextTask skip the immediate execute path.
        if (this.pendingAttack != null) {
            this.pendingAttack.pursue();
        }
        this.taskQueue.add(new UnitController(this, taskItems, actorRef));
        this.hasPendingTask = true;
    }

    public static CreatureDefinition loadDefinition(int id) {
        CreatureDefinition def = (CreatureDefinition) definitionCache.get(String.valueOf(id));
        // On a miss a placeholder is cached and requested with request type 1, so the returned
        // definition may not be ready yet.
        if (def == null) {
            def = new CreatureDefinition(id);
            def.lastRequestTime = GameState2.nowMillis;
            definitionCache.put(String.valueOf(id), def);
            NetworkClient.get().requestDefinition((byte) 1, (short) id);
        }
        // ask the server again once the cached definition is older than 20 seconds
        if ((GameState2.nowMillis - def.lastRequestTime) / 1000 > 20) {
            NetworkClient.get().requestDefinition((byte) 1, (short) id);
        }
        return def;
    }

    public final void wander(int speed) {
        int stage = RandomUtil.nextInt(3);
        // stage is a sideways drift; when its absolute value exceeds 1, the forward speed drops by
        // one.
        if (RandomUtil.abs(stage) > 1) {
            speed--;
        }
        switch (this.facing) {
            case 0:
                this.velX = -speed;
                this.velY = stage;
                break;
            case 1:
                this.velX = stage;
                this.velY = -speed;
                break;
            case 2:
                this.velX = speed;
                this.velY = stage;
                break;
            case 3:
                this.velX = stage;
                this.velY = speed;
                break;
            default:
                break;
        }
        // A zero horizontal velocity can, depending on nextBit(3), stop the creature in state 0
        // with no move cooldown.
        if (this.velX == 0 && RandomUtil.nextBit(3) == 0) {
            this.moveCooldown = 0;
            this.state = 0;
            this.velX = 0;
            this.velY = 0;
        }
        // facing always ends as 2 or 0 from the sign of velX, so facings 1 and 3 last only until
        // the next call.
        if (this.velX > 0) {
            this.facing = 2;
        } else {
            this.facing = 0;
        }
    }

    public static void cinitclone() {
        new ObjectList((byte) 0);
        // Creates the shared definition cache; clears sets it back to null.
        definitionCache = new PropertyTable();
    }

    public static void clears() {
        definitionCache = null;
    }
}
