/*
 * Runs one monster unit on the client. Each updateTick counts down timers, moves the unit by its
 * velocity and pulls the next queued UnitAi through acquireAction. It also periodically asks the
 * network client for fresh info and refreshes the definition from the shared templateCache. Death,
 * being attacked or idling too long puts the unit in state 4, which updateRespawn later turns into
 * a reset or a removal request. Actions travel from the actions list through finishAction or
 * onAttacked to WorldScene as projectiles; initStatics must have run before create or getTemplate.
 */
package game.ui;

public class Monster2 extends Actor {

    public int templateId;
    /**
     * Set by queueAction and cleared only by the constructors and reset; while true, acquireAction
     * fetches an action without starting it.
     */
    public boolean hasPendingAction;
    public int maxHp;
    public int idleTicks;
    public int stepX;
    public int stepY;

    // respawn & combat state
    public int respawnTimer;
    public boolean isHidden;
    public int attackRange;

    // movement counters
    public int moveCounterX;
    public int moveCounterY;

    // timers
    private long stateStartTime;
    public long waitStartTime;
    public long lastSeenTime;
    public long lastMoveTime;

    // path & state buffers
    public ObjectList pathBuffer;
    public ObjectList stateBuffer;

    /**
     * Ticks spent outside state 4 while not stunned; once it passes 20, updateTick forces state 4
     * and zeroes it.
     */
    private int idleCounter;
    /**
     * Maps a template id written as a decimal string to its MonsterDef; null after clearStatics
     * until initStatics runs again.
     */
    public static ObjectMap templateCache;

    public Monster2() {
        this.hasPendingAction = false;
        this.stateBuffer = new ObjectList((byte) 0);
        this.idleCounter = 0;
        this.pathBuffer = new ObjectList((byte) 0);
    }

    /**
     * Uses the given coordinates as both the movement target and the home position.
     */
    public Monster2(short unitId, int x, int y) {
        this.hasPendingAction = false;
        this.stateBuffer = new ObjectList((byte) 0);
        this.idleCounter = 0;
        this.pathBuffer = new ObjectList((byte) 0);
        this.id = unitId;
        this.targetX = x;
        this.targetY = y;
        this.homeX = x;
        this.homeY = y;
        this.spawnKind = 1;
    }

    /**
     * Returns null until the cached definition is marked loaded; a kind of 1 yields a Monster, any
     * other kind a NormalMonster.
     */
    public static Monster2 create(short id, int x, int y, short templateId) {
        MonsterDef def;
        if ((def = getTemplate((int) templateId)) != null && def.loaded) {
            if (def.kind == 1) {
                return new Monster(id, x, y, def);
            }
            return new NormalMonster(id, x, y, def);
        }
        return null;
    }

    public int chaseDistance = 24;

    /**
     * Rejects tiles reported as 1 or -1; on the sixteenth pass tries exceeds 15 and the unit is
     * put on the spawn point itself, so the loop always ends.
     */
    public void randomizePosition() {
        int tries = 0;
        boolean valid;
        do {
            this.posX = this.spawnX + MathUtil.randomRange(48);
            this.posY = this.spawnY + MathUtil.randomRange(48);
            final int tile;
            valid = ((tile = GameState.map.tileAt(this.posX, this.posY)) != 1 && tile != -1);
            if (++tries > 15) {
                valid = true;
                this.posX = this.spawnX;
                this.posY = this.spawnY;
            }
        } while (!valid);
    }

    public final void updateRespawn() {
        // stateStartTime holds the moment the unit entered state 4. The delay check runs only on
        // every tenth frame, and a respawnDelay of -2 skips it entirely.
        if (this.state == 4) {
            if (GameState.frame % 10 == 0 && this.respawnDelay != -2) {
                // Positive delays count whole seconds with integer division: with respawnDelay 5
                // the reset comes at 6000 ms, not 5000, because 5 > 5 is false. A zero or other
                // negative delay requests removal instead.
                if (this.respawnDelay > 0) {
                    if (this.dead && (GameState.time - this.stateStartTime) / 1000L > this.respawnDelay) {
                        reset();
                    }
                } else {
                    this.removeRequested = true;
                }
            }
            if (this.pendingNotice != null) {
                this.pendingNotice = null;
            }
        }
    }

    public void updateTick() {
        // Stops at -1, since the decrement runs only while the value is non-negative.
        if (this.cooldown >= 0) {
            --this.cooldown;
        }
        // Stamps the time only on the transition into state 4, so the respawn clock is not
        // restarted every tick.
        if (this.dead && this.state != 4) {
            this.state = 4;
            this.stateStartTime = GameState.time;
        }
        if (this.action == null) {
            acquireAction();
        }
        // An unstunned unit outside state 4 is sent to state 4 on its 21st such tick.
        if (this.stunTicks <= 0) {
            if (this.state != 4) {
                ++this.idleCounter;
            }
            if (this.idleCounter > 20) {
                this.state = 4;
                this.stateStartTime = GameState.time;
                this.idleCounter = 0;
            }
        }
        this.posX += this.velX;
        this.posY += this.velY;
        // Only X is checked: a position left of 0 or past the map width snaps to the horizontal
        // middle.
        if (this.posX < 0 || this.posX > GameState.map.width) {
            this.posX = GameState.map.width / 2;
        }
        // On every 20th frame, asks the server for this unit's info once more than five whole
        // seconds have passed since lastNetTime.
        if (!super.offline && GameState.frame % 20 == 0 && (GameState.time - super.lastNetTime) / 1000L > 5L) {
            super.lastNetTime = GameState.time;
            NetworkClient.instance().requestInfo(this.id);
        }
        MonsterDef def;
        // getTemplate may itself send a template request; applyDefinition runs only when the
        // target is not locked and the definition is loaded.
        if (!super.targetLocked && GameState.frame % 20 == 0 && (def = getTemplate(this.templateId)).loaded) {
            applyDefinition(def);
        }
        updateAnimation();
        updateMovement();
        snapToGround(super.groundLevel);
    }

    public final void faceTarget() {
        // Within three tiles the unit turns toward the player (facing 2 when the player is to the
        // right). If closer than 24 pixels in state 0, it targets a point 24 pixels away from the
        // player: posX 100 with the player at 110 gives targetX 76.
        if (this.state == 1 || this.state == 0) {
            int dist;
            if ((dist = Actor.distance(this.posX, this.posY, WorldScene.player.posX, WorldScene.player.posY)) < GameConfig.tileSize * 3) {
                if (this.posX < WorldScene.player.posX) {
                    super.facing = 2;
                } else {
                    super.facing = 0;
                }
            }
            if (dist < 24 && this.state == 0) {
                if (this.posX < WorldScene.player.posX) {
                    this.targetX = this.posX - 24;
                    return;
                }
                this.targetX = this.posX + 24;
            }
        }
    }

    /**
     * Takes the head of actions as the current action and removes it only after prepareAction.
     * Unless hasPendingAction is set, the order is replaced with doneCallback and started at once,
     * which in this class ends in finishAction.
     */
    public final void acquireAction() {
        if (super.actions.size() > 0) {
            super.action = (UnitAi) super.actions.get(0);
            super.aiTarget = super.action.target;

            prepareAction();
            super.actions.removeAt(0);
            this.lastMoveTime = GameState.time;
            if(!hasPendingAction) {
                super.action.order = super.doneCallback;
                startInteraction(action.order, action.targets);
            }
        }
    }

    public final void render(final DrawContext graphics) {
        graphics.drawImage(Actor.shadowImage, this.posX, this.posY, 3);
    }

    /**
     * The base behaviour ignores both arguments and finishes the current action immediately.
     */
    public void startInteraction(Callback event, ObjectList targets) {
        finishAction();
    }

    public void finishAction() {
        // Does nothing unless the action, its order and its targets are all set; clearing action
        // afterwards lets acquireAction fetch the next one.
        if (super.action != null && super.action.order != null && super.action.targets != null) {
            WorldScene.queueProjectile(super.action.order, this, super.action.targets);
            super.state = 2;
            super.actionTicks = 0;
            super.action = null;
        }
    }

    /**
     * Flushes the current action and every queued one: each with targets is sent to WorldScene
     * with doneCallback before being dropped.
     */
    public final void onAttacked(Actor attacker) {
        this.respawnTimer = 10;
        super.stunTicks = 0;
        super.state = 4;
        this.stateStartTime = GameState.time;
        clearPending();
        if (super.action != null && super.action.targets != null && super.doneCallback != null) {
            WorldScene.queueProjectile(super.doneCallback, this, super.action.targets);
        }
        while (0 < super.actions.size()) {
            super.action = (UnitAi) super.actions.get(0);
            if (super.action != null && super.action.targets != null && super.doneCallback != null) {
                WorldScene.queueProjectile(super.doneCallback, this, super.action.targets);
            }
            super.actions.remove(super.action);
        }
        super.action = null;
        // Type 19 shows two effects, 30 and 45 pixels above the unit, and dies at once; other
        // types, hit by a unit that can be found, are knocked back instead.
        if (super.type == 19) {
            WorldScene.spawnEffectShort((short) 110, 0, this.posX, this.posY - 30, (byte) super.direction, this);
            WorldScene.spawnEffectShort((short) 110, 0, this.posX, this.posY - 45, (byte) super.direction, this);
            this.dead = true;
            this.deadSince = 0L;
        }
        else if (attacker != null) {
            // Units of nonzero kind use the inherited reaction.
            if (super.kind != 0) {
                super.onAttacked(attacker);
                return;
            }
            short targetId = attacker.id;
            Actor found;
            if ((found = Actor.findById((int) targetId, (byte) 0)) != null && this != null) {
                int offX = 0, offY = 0;
                if (found != null) {
                    // The offset from the attacker is doubled, then cut to two thirds until
                    // Actor.magnitude is at most 20: (30, 0) becomes 60, 40, 26, then 17 with
                    // integer division.
                    offX = this.posX - found.posX << 1;
                    offY = this.posY - found.posY << 1;
                    // shrink the knockback until its length is at most 20
                    while (Actor.magnitude(offX, offY) > 20) {
                        offX = (offX << 1) / 3;
                        offY = (offY << 1) / 3;
                    }
                }
                this.stateStartTime = GameState.time;
                super.state = 4;
                super.velX = 0;
                super.velY = 0;
                super.knockX = offX;
                super.knockY = offY;
                this.moveCounterX = 0;
                this.moveCounterY = 0;
                this.respawnTimer = 10;
                // dead is cleared, so with a positive respawnDelay updateRespawn will not reset
                // this knocked-back unit.
                this.dead = false;
            }
        }
    }

    /**
     * Returns the unit to idle state 0 at a new random spot, unless it is type 19, with empty
     * queues and stunTicks refilled from stunDuration. Clearing hasPendingAction lets
     * acquireAction start actions by itself again.
     */
    public final void reset() {
        if (super.type != 19) {
            randomizePosition();
        }
        this.hasPendingAction = false;
        super.aiTarget = null;
        super.movementLocked = false;
        super.actions.clear();
        super.queuedShots.clear();
        super.queuedHits.clear();
        resetTimers();
        if (super.kind == 0) {
            super.clearPending();
        }
        this.idleTicks = 0;
        super.cooldown = -1;
        super.actionCount = 0;
        this.respawnTimer = 10;
        this.idleCounter = 0;
        super.actionTicks = 0;
        super.state = 0;
        this.waitStartTime = 0L;
        super.dead = false;
        super.knockX = 0;
        super.knockY = 0;
        super.stunTicks = super.stunDuration;
        this.moveCounterY = 0;
        this.moveCounterX = 0;
    }

    public final void queueAction(Callback event, ObjectList targets) {
        // Any current action is executed before the new one is queued; hasPendingAction then keeps
        // acquireAction from starting queued actions until reset.
        if (super.action != null) {
            super.action.execute();
        }
        super.actions.add(new UnitAi(this, targets, event));
        hasPendingAction = true;
    }

    /**
     * A roll with magnitude above 1 lowers the speed by one; direction picks which axis gets range
     * and which gets the roll.
     */
    public final void wander(int range) {
        int roll;
        if (MathUtil.abs(roll = MathUtil.randomRange(3)) > 1) {
            --range;
        }
        switch (direction) {
            case 0: {
                super.velY = roll;
                super.velX = -range;
                break;
            }
            case 1: {
                super.velY = -range;
                super.velX = roll;
                break;
            }
            case 2: {
                super.velY = roll;
                super.velX = range;
                break;
            }
            case 3: {
                super.velY = range;
                super.velX = roll;
                break;
            }
        }
        // A unit with no horizontal speed stops and goes idle when randomIndex(3) returns 0.
        if (super.velX == 0 && MathUtil.randomIndex(3) == 0) {
            this.waitStartTime = 0L;
            super.state = 0;
            super.velX = 0;
            super.velY = 0;
        }
        // direction is rewritten to 2 or 0 even after a vertical step: direction 1 with range 3
        // and roll 2 gives velY -2, velX 2 and direction 2.
        if (super.velX > 0) {
            super.direction = 2;
        } else {
            super.direction = 0;
        }
    }

    public final void tryAttack() {
        // Acts only outside state 4, while the map is not busy, and when the unit is not engaged
        // or is on another team from the player.
        if (super.state != 4 && !GameState.map.isBusy() && (!isEngaged() || WorldScene.player.teamId != teamId)) {
            WorldScene.player.retreat();
        }
    }

    public final void chaseTarget() {
        // A pending interaction keeps the chase going while poll returns ids. Once it returns -1
        // it is dropped, and the unit falls back to idle unless an action exists.
        if (super.pendingInteraction != null) {
            int result;
            if ((result = super.pendingInteraction.poll()) != -1) {
                super.interactionId = result;
                return;
            }
            super.pendingInteraction = null;
            if (super.action == null) {
                acquireAction();
            }
            if (super.action != null) {
                return;
            }
        }
        super.state = 0;
        super.returnToIdle();
    }

    public final void drawSprite(final DrawContext graphics, final int offsetY) {
        if (!super.invisible && !GameState.paused) {
            if (super.stance == 1 || super.stance == 2) {
                byte offset = 0;
                if (super.kind == 1) {
                    offset = 2;
                    if (super.facing == 2) {
                        offset = -2;
                    }
                }
                // Stance 1 uses frames 0 to 2 and stance 2 frames 3 to 5, each held for three game
                // frames; stance 2 at frame 10 draws frame 3. Kind 1 units shift 2 pixels,
                // leftward when facing 2.
                UiFrames.animSprite25.drawFrame((super.stance - 1) * 3 + GameState.frame / 3 % 3, this.posX + offset, this.posY + offsetY, 0, 3, graphics);
            }
        }
    }

    public final void castSkill(int skill) {
        if (super.state != 4 && !GameState.map.isBusy() && (!isEngaged() || WorldScene.player.teamId != teamId)) {
            WorldScene.player.command(skill);
        }
    }

    public final int getType() {
        return super.type;
    }

    // cached template; requested again when missing or older than 20 seconds
    public static MonsterDef getTemplate(int id) {
        MonsterDef def;
        // A missing id gets a new definition stamped with the current time, so it is not requested
        // again here for 20 seconds. Whole seconds are compared, so the next request comes after
        // 21000 ms. This method never refreshes fetchTime, so while the entry stays old every call
        // sends another request.
        if ((def = (MonsterDef)Monster2.templateCache.get(String.valueOf(id))) == null) {
            (def = new MonsterDef(id)).fetchTime = GameState.time;
            Monster2.templateCache.put(String.valueOf(id), def);
            NetworkClient.instance().requestTemplate((byte)1, (short)id);
        }
        if ((GameState.time - def.fetchTime) / 1000L > 20L) {
            NetworkClient.instance().requestTemplate((byte)1, (short)id);
        }
        return def;
    }

    public static void initStatics() {
        new ObjectList((byte) 0);
        Monster2.templateCache = new ObjectMap();
    }

    public static void clearStatics() {
        // After this, getTemplate and create fail with a NullPointerException until initStatics
        // runs again.
        Monster2.templateCache = null;
    }

    static {
        Static.regClass(115);
        initStatics();
    }
}
