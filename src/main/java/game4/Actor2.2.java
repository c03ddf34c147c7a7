/*
 * Runs one map unit on the client. Each update tick counts down timers, moves the unit by its
 * velocity, takes the next queued MoveController when none is active, asks the server for fresh
 * unit data now and then, and applies its monster definition once that has loaded. Actions enter
 * moveQueue through queueAction. loadNextAction makes the head current and, unless pendingQueued
 * is set, dispatches it through onCommand and applyPendingAction. Death puts the unit in state 4,
 * and updateDeath then respawns it through reset, leaves it, or marks it removed, depending on
 * respawnDelay. Monster definitions come from a shared static cache that is filled lazily over the
 * network.
 */
package game4;

public class Actor2 extends Unit
{
    /**
     * Counts update ticks spent with hp at or below zero while state is not 4. After more than 20
     * such ticks, state is forced to 4. reset sets it back to zero.
     */
    private int idleTicks = 0;

    public int idleFrames;
    public int spawnRow;
    public int cooldown;
    public int hitCount;
    public int leashRange = 24;
    public boolean paused = false;
    public long idleSince;
    public long lastSeenTime;
    public long actionStartTime;
    public int stepCount;
    public int sprintCount;
    public int pathLength;
    private long stateTime;
    public int templateId;
    public int moveDelay;
    public ObjectList inputPacket = new ObjectList((byte) 0);
    public ObjectList outputPacket = new ObjectList((byte) 0);
    /**
     * Shared MonsterDefinition cache keyed by String.valueOf(id). It is built by cinitclone in the
     * static initializer and set to null by clears.
     */
    public static ObjectTable templateCache;
    /**
     * Set by queueAction and cleared by reset. While it is true, loadNextAction makes the next
     * move current but does not dispatch it through onCommand.
     */
    public boolean pendingQueued = false;

    public final int getKind()
    {
        return this.kind;
    }

    public Actor2()
    {
    }

    /**
     * Target and origin both start at the spawn coordinates, so the unit begins with nothing to
     * walk to.
     */
    public Actor2(short unitId, int x, int y)
    {
        this.unitId = unitId;
        this.targetX = x;
        this.targetY = y;
        this.originX = x;
        this.originY = y;
        this.activeFlag = 1;
    }




    /**
     * Returns null until the definition for templateId has loaded, so callers have to try again
     * later. The first call for an id also starts the network request through getMonsterInfo.
     * Definition type 1 gives a Creature, and any other type gives a Monster.
     */
    public static Actor2 create(short id, int x, int y, short templateId)
    {
        MonsterDefinition mon = getMonsterInfo(templateId);
        return mon != null && mon.loaded ? (mon.type == 1 ? new Creature(id, x, y, mon) : new Monster(id, x, y, mon)) : null;
    }

    /**
     * Draws the overlay only for statusEffect 1 or 2, each of which has three frames shown three
     * ticks apart. For example, statusEffect 2 at frameCount 10 gives 3 + 10/3%3 = 3 + 0 = frame
     * 3. Variant 1 shifts the overlay 2 px right, or 2 px left when facing is 2.
     */
    public final void draw(Graphics2 g, int viewY)
    {
        if (!hidden && !GameState2.effectsHidden && (statusEffect == 1 || statusEffect == 2))
        {
            byte xOffset = 0;
            if (variant == 1)
            {
                xOffset = 2;
                if (facing == 2)
                {
                    xOffset = -2;
                }
            }
            Draw.effectAnimNo.drawFrame((statusEffect - 1) * 3 + GameState2.frameCount / 3 % 3, this.x + xOffset, this.y + viewY, 0, 3, g);
        }
    }

    public void update()
    {
        if (this.countdown >= 0)
            this.countdown--;
        // Stamping stateTime here lets updateDeath measure the respawn delay from the moment the
        // dead flag was first noticed.
        if (this.dead && state != 4)
        {
            state = 4;
            stateTime = GameState2.currentTime;
        }


        if (this.currentMove == null)
        {
            loadNextAction();
        }



        if (hp <= 0)
        {

            if (state != 4)
            {
                idleTicks++;
            }

            if (idleTicks > 20)
            {
                state = 4;
                stateTime = GameState2.currentTime;
                idleTicks = 0;
            }
        }


        this.x += this.velocityX;
        this.y += this.velocityY;
        // Only x is checked: any x outside 0..map.width snaps to the middle of the map, and y is
        // not clamped.
        if (this.x < 0 || this.x > GameState2.map.width)
        {
            this.x = GameState2.map.width / 2;
        }
        // ask the server for a fresh state at most every five seconds
        if (!this.localOnly && GameState2.frameCount % 20 == 0 && (GameState2.currentTime - this.lastSyncTime) / 1000L > 5L)
        {
            // This check runs only on frames divisible by 20. Elapsed milliseconds are divided by
            // 1000 before being compared with 5, so a request needs at least 6000 ms, and 5999 ms
            // still gives 5 and waits.
            this.lastSyncTime = GameState2.currentTime;
            Network.getInstance().requestUnit(this.unitId);
        }
        // Until the definition loads, this is tried again on every twentieth frame. getMonsterInfo
        // itself re-requests the data once the definition is older than 20 s.
        if (!this.templateApplied && GameState2.frameCount % 20 == 0)
        {
            MonsterDefinition mon = getMonsterInfo(this.templateId);
            if (mon.loaded)
            {
                this.applyDefinition(mon);
            }
        }
        this.updateEffects();
        this.updateStatus();
        this.setAction(this.pendingAction);
    }

    /**
     * Acts only in states 0 and 1. Within three tiles of the local player, the unit turns toward
     * them, using facing 2 when the player is to the right and 0 otherwise. Within 24 px and idle,
     * it sets targetX 24 px away on the far side from the player.
     */
    public final void faceTarget()
    {
        if (state == 1 || state == 0)
        {
            int distance = distance(x, y, Effects.localPlayer.x, Effects.localPlayer.y);
            if (distance < GameState4.tileSize * 3)
            {
                if (x < Effects.localPlayer.x)
                {
                    facing = 2;
                }
                else
                {
                    facing = 0;
                }
            }
            if (distance < 24 && state == 0)
            {
                if (x < Effects.localPlayer.x)
                {
                    targetX = x - 24;
                }
                else
                {
                    this.targetX = this.x + 24;
                }
            }
        }
    }

    /**
     * Takes the oldest queued move, index 0, so the queue is first in, first out. onTargetChanged
     * runs before the entry is removed, and actionStartTime records when the move became current.
     */
    public final void loadNextAction()
    {
        if (moveQueue.size() > 0)
        {
            int n = 0;
            currentMove = (MoveController) moveQueue.get(n);
            currentTarget = currentMove.target;
            onTargetChanged();
            moveQueue.removeAt(n);
            this.actionStartTime = GameState2.currentTime;
            if (!pendingQueued)
            {
                // currentOrder overwrites the order that was stored when the move was queued.
                currentMove.order = currentOrder;
                onCommand(currentMove.order, currentMove.path);
            }
        }
    }

    /**
     * Ignores both arguments and only tries to send the current move.
     */
    public void onCommand(Event event, ObjectList args)
    {
        applyPendingAction();
    }

    /**
     * Needs currentMove, its order and its path. If any of them is null, currentMove stays set,
     * and neither update nor followPath loads another queued move until it is cleared.
     */
    public void applyPendingAction()
    {
        if (currentMove == null || currentMove.order == null || currentMove.path == null)
            return;

        Effects.sendOrder(currentMove.order, this, currentMove.path);
        state = 2;
        actionTicks = 0;
        currentMove = null;
    }

    /**
     * Tries random offsets from the spawn point and rejects tiles 1 and -1. attempts is checked
     * after the validity test, so even a valid point found on the sixteenth try is replaced by the
     * spawn point. At most fifteen random picks can therefore be kept.
     */
    public void randomizePosition()
    {
        boolean valid = false;
        int attempts = 0;

        while (!valid)
        {
            x = spawnX + MathUtil.random(48);
            y = spawnY + MathUtil.random(48);


            int tile = GameState2.map.tileAt(x, y);
            valid = (tile != 1 && tile != -1);

            attempts++;
            // give up and use the spawn point itself
            if (attempts > 15)
            {
                valid = true;
                x = spawnX;
                y = spawnY;
            }
        }
    }


    /**
     * Finishes the active move's step before appending. Setting pendingQueued stops loadNextAction
     * from dispatching the queued moves.
     */
    public final void queueAction(Event event, ObjectList args)
    {
        if (currentMove != null)
            currentMove.finishStep();
        moveQueue.add(new MoveController(this, args, event));
        pendingQueued = true;
    }

    public static void cinitclone()
    {
        new ObjectList((byte) 0);
        templateCache = new ObjectTable();
    }

    public static void clears()
    {
        templateCache = null;
    }

    /**
     * Runs once at class load: it registers the class under 115 and builds the definition cache.
     */
    static
    {
        Static.regClass(115);
        cinitclone();
    }



    /**
     * Sends currentOrder for the active move and for every queued move's path, emptying moveQueue,
     * before choosing the death form. Kind 19 spawns two effects 15 px apart and is marked dead.
     * Otherwise, with an attacker, a non-zero variant hands over to Unit.die, and variant 0 is
     * knocked back.
     */
    public final void die(Unit attacker)
    {
        moveDelay = 10;
        hp = 0;
        state = 4;
        stateTime = GameState2.currentTime;

        resetAnimation();

        if (currentMove != null && currentMove.path != null && currentOrder != null)
        {
            Effects.sendOrder(currentOrder, this, currentMove.path);
        }

        while (0 < moveQueue.size())
        {
            currentMove = (MoveController) moveQueue.get(0);
            if (currentMove != null && currentMove.path != null && currentOrder != null)
            {
                Effects.sendOrder(currentOrder, this, currentMove.path);
            }
            moveQueue.remove(currentMove);
        }
        currentMove = null;

        if (kind == 19)
        {
            Effects.spawnEffect((short) 110, 0, x, y - 30, (byte) direction, this);
            Effects.spawnEffect((short) 110, 0, x, y - 45, (byte) direction, this);
            dead = true;
            lastActionTime = 0L;
        }
        else if (attacker != null)
        {
            if (variant != 0)
            {
                super.die(attacker);
                return;
            }

            short attackerId = attacker.unitId;
            Unit entity = findUnit(attackerId, (byte) 0);
            if (entity != null && this != null)
            {
                int dirX = 0;
                int dirY = 0;
                if (entity != null)
                {
                    // knock back away from the attacker, shrinking the push until it is short enough
                    dirX = (this.x - entity.x) << 1;
                    dirY = (this.y - entity.y) << 1;
                    // Each pass scales both parts by two thirds. For example, a 30 px horizontal
                    // gap gives 60, then 40, 26 and 17, stopping once length reports 20 or less.
                    for (; length(dirX, dirY) > 20; dirY = (dirY << 1) / 3)
                    {
                        dirX = (dirX << 1) / 3;
                    }
                }

                stateTime = GameState2.currentTime;
                state = 4;
                velocityX = 0;
                velocityY = 0;
                knockbackX = dirX;
                knockbackY = dirY;
                cooldown = 0;
                sprintCount = 0;
                moveDelay = 10;
                dead = false;
            }
        }
    }

    /**
     * Does nothing while dead, on a peaceful map, or when both sides share a team. Otherwise it is
     * the local player, not this unit, that attacks.
     */
    public final void attackIfReady()
    {
        if (state == 4 || GameState2.map.isPeaceful() || hasTeam() && Effects.localPlayer.teamId == this.teamId)
            return;
        Effects.localPlayer.attackTarget();
    }

    /**
     * Has the same guards as attackIfReady and makes the local player cast the given slot.
     */
    public final void useSkill(int skillSlot)
    {
        if (state == 4 || GameState2.map.isPeaceful() || hasTeam() && Effects.localPlayer.teamId == this.teamId)
            return;
        Effects.localPlayer.castSkill(skillSlot);
    }

    public final void updateDeath()
    {
        if (state == 4)
        {
            // respawnDelay: -2 stays dead, > 0 respawns after that many seconds, otherwise removed
            if (GameState2.frameCount % 10 == 0 && this.respawnDelay != -2)
            {
                if (this.respawnDelay > 0)
                {
                    // Whole seconds are compared, so respawnDelay 3 needs at least 4000 ms since
                    // stateTime. The respawn also waits for the dead flag.
                    if (this.dead && (GameState2.currentTime - stateTime) / 1000L > this.respawnDelay)
                    {
                        reset();
                    }
                }
                else
                {
                    removed = true;
                }
            }

            // Any attack target is dropped on every call while the unit is in state 4.
            if (this.attackTarget != null)
                this.attackTarget = null;
        }
    }


    /**
     * Restores full hp and idle state 0, and empties the move, effect and status queues. Position
     * is re-randomized for every kind except 19, and the animation is reset only for variant 0.
     */
    public final void reset()
    {
        if (kind != 19)
        {
            randomizePosition();
        }
        pendingQueued = false;
        currentTarget = null;
        busy = false;
        moveQueue.clear();
        effectQueue.clear();
        statusQueue.clear();
        clearStatus();
        if (variant == 0)
        {
            resetAnimation();
        }
        idleFrames = 0;
        this.countdown = -1;
        comboCount = 0;
        moveDelay = 10;
        idleTicks = 0;
        actionTicks = 0;
        state = 0;
        idleSince = 0;
        dead = false;
        knockbackX = 0;
        knockbackY = 0;
        hp = maxHp;
        sprintCount = 0;
        cooldown = 0;
    }


    public final void render(Graphics2 graphics2D)
    {
        // Draws the shared shadow image at the unit's position with anchor 3.
        graphics2D.drawImage(Unit.shadowImage, this.x, this.y, 3);
    }




    /**
     * A miss stores a new definition and requests it from the server, and create and update check
     * its loaded flag. fetchTime is set only when that entry is created here, so every call more
     * than 20 s later sends another request.
     */
    public static MonsterDefinition getMonsterInfo(int id)
    {
        MonsterDefinition mon = (MonsterDefinition) templateCache.get(String.valueOf(id));
        if (mon == null)
        {
            mon = new MonsterDefinition(id);
            mon.fetchTime = GameState2.currentTime;
            templateCache.put(String.valueOf(id), mon);
            Network.getInstance().requestInfo((byte) 1, (short) id);
        }
        if ((GameState2.currentTime - mon.fetchTime) / 1000L > 20)
        {
            Network.getInstance().requestInfo((byte) 1, (short) id);
        }
        return mon;
    }

    /**
     * moveDir is a random drift across the walking axis, and a drift with absolute value above 1
     * lowers speed by one. Directions 0 to 3 walk left, up, right and down. When velocityX ends at
     * zero, there is a one in three chance the unit stops and goes idle. Afterwards direction
     * keeps only the horizontal sense: 2 when moving right, otherwise 0.
     */
    public final void wander(int speed)
    {
        int moveDir;
        if (MathUtil.abs(moveDir = MathUtil.random(3)) > 1)
        {
            speed--;
        }
        switch (direction)
        {
            case 0:
            {
                this.velocityY = moveDir;
                this.velocityX = -speed;
                break;
            }
            case 1:
            {
                this.velocityY = -speed;
                this.velocityX = moveDir;
                break;
            }
            case 2:
            {
                this.velocityY = moveDir;
                this.velocityX = speed;
                break;
            }
            case 3:
            {
                this.velocityY = speed;
                this.velocityX = moveDir;
                break;
            }
        }
        if (this.velocityX == 0 && MathUtil.randomInt(3) == 0)
        {
            idleSince = 0L;
            state = 0;
            velocityX = 0;
            velocityY = 0;
        }
        if (this.velocityX > 0)
        {
            direction = 2;
            return;
        }
        direction = 0;
    }

    /**
     * nextStep returning -1 ends the path, so the walker is dropped and the next queued move is
     * loaded. With no walker, or no move left to run, the unit goes idle and onPathFinished is
     * called.
     */
    public final void followPath()
    {
        if (pathWalker != null)
        {
            int moveDecision = pathWalker.nextStep();
            if (moveDecision != -1)
            {
                nextMove = moveDecision;
                return;
            }
            pathWalker = null;
            if (currentMove == null)
            {
                loadNextAction();
            }


            if (currentMove != null)
                return;
        }
        state = 0;
        onPathFinished();
    }
}
