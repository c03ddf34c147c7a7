/*
 * Drives a server-backed monster actor. create picks a Creature for templates of kind 1 and a
 * RangedMob otherwise, and it returns null until the template is ready. Each update counts down
 * delays, pulls the next queued task, forces the knocked-out state 4 after a stretch without stun,
 * moves and bounds the position, and on every 20th frame refreshes the unit and template from the
 * network. Tasks flow through enqueueTask, takeNextTask and finishTask, which hand orders to
 * GameScreen.dispatchTask. State 4 is later resolved by checkDespawn, which can call reset.
 * Templates live in a shared static cache that cinitclone must create before getTemplate runs.
 */
package game7;

public class Mob extends Actor
{
    public int templateId;

    public int spawnX;

    public int idleCounter;

    public int cooldown;

    public int stepSize = 24;

    public int frame;

    public int delay;

    public int pushX;

    public int pushY;

    /**
     * Time at which state 4 was entered; checkDespawn measures the despawn delay from it.
     */
    private long stateStart;

    public long moveTime;

    public long spawnTime;

    /**
     * Keyed by the decimal string of the template id, and shared by all mobs.
     */
    public static ObjectTable templateCache;

    /**
     * Set by enqueueTask and cleared by reset. While it is false, takeNextTask finishes each task
     * immediately through onTaskDone.
     */
    public boolean hasPendingTask = false;

    public boolean isInvisible = false;

    public int spawnRange;

    public long lastActionTime;

    public ObjectList pendingMoves = new ObjectList((byte) 0);

    public ObjectList targetMoves = new ObjectList((byte) 0);

    /**
     * Counts updates spent with stunTimer at or below zero outside state 4. The 21st such update
     * forces state 4 and restarts the count.
     */
    private int stuckCounter = 0;

    public Mob()
    {
    }

    public Mob(short type, int x, int y)
    {
        typeId = type;
        startX = x;
        startY = y;
        originX = x;
        originY = y;
        activeFlag = 1;
    }

    public static Mob create(short type, int x, int y, short templateId)
    {
        MobTemplate template;

        // Returns null while the template is not yet marked ready, so callers must retry later.
        if ((template = getTemplate((int) templateId)) == null || !template.ready)
        {
            return null;
        }
        else
        {
            if (template.kind == 1)
            {
                return new Creature(type, x, y, template);
            }
            else
            {
                return new RangedMob(type, x, y, template);
            }
        }
    }

    public final void render(ScreenGraphics g, int yOffset)
    {
        // Only living, unpaused mobs in stance 1 or 2 draw this overlay.
        if (!dead && !GameState.paused && (stance == 1 || stance == 2))
        {
            byte shift = 0;

            if (mode == 1)
            {
                shift = 2;

                if (facing == 2)
                {
                    shift = (byte) -shift;
                }
            }

            // Stance 1 cycles frames 0 to 2 and stance 2 cycles frames 3 to 5, each held for 3
            // game frames. For example, stance 2 at game frame 10 gives 3 + (10 / 3) % 3 = 3.
            UiRenderer.uiAnim25.drawFrame((stance - 1) * 3 + GameState.frame / 3 % 3, posX + shift, posY + yOffset, 0, 3, g);
        }
    }

    public void update()
    {
        // Counts down to -1 and stays there.
        if (delayTicks >= 0)
        {
            --delayTicks;
        }

        if (dying && state != 4)
        {
            state = 4;
            stateStart = GameState.time;
        }

        if (task == null)
        {
            takeNextTask();
        }

        if (stunTimer <= 0)
        {
            if (state != 4)
            {
                ++stuckCounter;
            }

            if (stuckCounter > 20)
            {
                state = 4;
                stateStart = GameState.time;
                stuckCounter = 0;
            }
        }

        posX += velX;
        posY += velY;

        // Only x is bounded: a position outside 0 to the level width snaps to the level's middle.
        if (posX < 0 || posX > GameState.level.width)
        {
            posX = GameState.level.width / 2;
        }

        // Whole-second division means at least 6000 ms must pass between unit refresh requests.
        if (!fixed && GameState.frame % 20 == 0 && (GameState.time - lastRefresh) / 1000L > 5L)
        {
            lastRefresh = GameState.time;
            Network.getInstance().requestUnit(typeId);
        }

        if (!locked && GameState.frame % 20 == 0)
        {
            MobTemplate template;

            if ((template = getTemplate(templateId)).ready)
            {
                applyConfig(template);
            }
        }

        updateMovement();
        updateAnimation();
        setTimer(timer);
    }

    public final void faceTarget()
    {
        if (state == 1 || state == 0)
        {
            int dist;

            // The distance is computed even when out of facing range, because the idle step below
            // reuses it.
            if ((dist = Actor.distance(posX, posY, GameScreen.player.posX, GameScreen.player.posY)) < Settings.tileSize * 3)
            {
                if (posX < GameScreen.player.posX)
                {
                    facing = 2;
                }
                else
                {
                    facing = 0;
                }
            }

            // Closer than 24 px while idle, the start point is moved 24 px to the side away from
            // the player.
            if (dist < 24 && state == 0)
            {
                if (posX < GameScreen.player.posX)
                {
                    startX = posX - 24;
                    return;
                }

                startX = posX + 24;
            }
        }
    }

    public final void takeNextTask()
    {
        if (taskQueue.size() > 0)
        {
            task = (UnitTask) taskQueue.get(0);
            goal = task.target;
            prepareGoal();
            taskQueue.removeAt(0);
            lastActionTime = GameState.time;

            // The default onTaskDone calls finishTask, which dispatches the order and clears task
            // again.
            if (!hasPendingTask)
            {
                task.order = pendingOrder;
                onTaskDone(task.order, task.path);
            }
        }
    }

    public final void draw(ScreenGraphics g)
    {
        g.drawImage(Actor.unitImage, posX, posY, 3);
    }

    public static MobTemplate getTemplate(int id)
    {
        MobTemplate template;

        // A missing template is created unready, stamped with the current time, cached and
        // requested from the server.
        if ((template = (MobTemplate) templateCache.get(String.valueOf(id))) == null)
        {
            (template = new MobTemplate(id)).loadTime = GameState.time;
            templateCache.put(String.valueOf(id), template);
            Network.getInstance().requestTemplate((byte) 1, (short) id);
        }

        // Requests again whenever more than 20 whole seconds have passed since loadTime.
        if ((GameState.time - template.loadTime) / 1000L > 20L)
        {
            Network.getInstance().requestTemplate((byte) 1, (short) id);
        }

        return template;
    }

    public final void wander(int speed)
    {
        int drift;

        // When the random drift's magnitude exceeds 1, the main-axis speed drops by one.
        if (MathUtil.magnitude(drift = MathUtil.nextInt(3)) > 1)
        {
            --speed;
        }

        switch (direction)
        {
            case 0:
                velX = -speed;
                velY = drift;
                break;

            case 1:
                velX = drift;
                velY = -speed;
                break;

            case 2:
                velX = speed;
                velY = drift;
                break;

            case 3:
                velX = drift;
                velY = speed;
                break;
        }

        // Movement with no horizontal component stops the mob, sending it to idle with probability
        // depending on chance(3).
        if (velX == 0 && MathUtil.chance(3) == 0)
        {
            moveTime = 0L;
            state = 0;
            velX = 0;
            velY = 0;
        }

        // Vertical directions are folded back to a horizontal one. For example, direction 1 with
        // drift 1 gives velX 1 and therefore direction 2.
        if (velX > 0)
        {
            direction = 2;
        }
        else
        {
            direction = 0;
        }
    }

    public final void followPath()
    {
        if (pendingTask != null)
        {
            int next;

            // An index of -1 means the path is exhausted.
            if ((next = pendingTask.next()) != -1)
            {
                pathIndex = next;
                return;
            }

            pendingTask = null;

            if (task == null)
            {
                takeNextTask();
            }

            // A newly taken task keeps the mob moving; otherwise it falls through to idle.
            if (task != null)
            {
                return;
            }
        }

        state = 0;
        idle();
    }

    public final void reset()
    {
        // Mobs with actionType 19 keep their current position.
        if (actionType != 19)
        {
            randomizePosition();
        }

        hasPendingTask = false;
        goal = null;
        hasTask = false;
        taskQueue.clear();
        orders.clear();
        events.clear();
        clearFlags();

        if (mode == 0)
        {
            resetMoves();
        }

        idleCounter = 0;
        delayTicks = -1;
        actionIndex = 0;
        cooldown = 10;
        stuckCounter = 0;
        phase = 0;
        state = 0;
        moveTime = 0L;
        dying = false;
        offsetX = 0;
        offsetY = 0;
        // Refilling stunTimer stops the stuck counter in update from forcing state 4 straight
        // away.
        stunTimer = stunDuration;
        pushX = 0;
        pushY = 0;
    }

    public void randomizePosition()
    {
        int attempts = 0;
        boolean placed;

        do
        {
            posX = anchorX + MathUtil.nextInt(48);
            posY = anchorY + MathUtil.nextInt(48);
            int tile;
            // Tiles 1 and -1 are rejected. The 16th attempt always falls back to the anchor, even
            // if its random spot was usable.
            placed = (tile = GameState.level.tileAt(posX, posY)) != 1 && tile != -1;

            if (++attempts > 15)
            {
                placed = true;
                posX = anchorX;
                posY = anchorY;
            }
        }
        while (!placed);
    }

    public final void checkDespawn()
    {
        if (state == 4)
        {
            // Checked every 10th frame. A delay of -2 disables despawning.
            if (GameState.frame % 10 == 0 &&
                    despawnDelay != -2)
            {
                if (despawnDelay > 0)
                {
                    // A positive delay resets the mob only once dying is set and more than that
                    // many whole seconds have passed in state 4. A zero or negative delay instead
                    // flags despawnReady.
                    if (dying && (GameState.time - stateStart) / 1000L > despawnDelay)
                    {
                        reset();
                    }
                }
                else
                {
                    despawnReady = true;
                }
            }

            if (carried != null)
            {
                carried = null;
            }
        }
    }

    public void finishTask()
    {
        // A task without an order or a path is kept.
        if (task != null && task.order != null && task.path != null)
        {
            GameScreen.dispatchTask(task.order, this, task.path);
            state = 2;
            phase = 0;
            task = null;
        }
    }

    public final void onCollide(Actor source)
    {
        cooldown = 10;
        stunTimer = 0;
        state = 4;
        stateStart = GameState.time;
        resetMoves();

        // The current task and every queued task receive pendingOrder before the queue is drained.
        if (task != null && task.path != null && pendingOrder != null)
        {
            GameScreen.dispatchTask(pendingOrder, this, task.path);
        }

        while (0 < taskQueue.size())
        {
            task = (UnitTask) taskQueue.get(0);

            if (task != null && task.path != null && pendingOrder != null)
            {
                GameScreen.dispatchTask(pendingOrder, this, task.path);
            }

            taskQueue.remove(task);
        }

        task = null;

        // ActionType 19 spawns two effects at 30 and 45 px above the mob and starts dying.
        if (actionType == 19)
        {
            GameScreen.spawnEffect((short) 110, 0, posX, posY - 30, (byte) direction, this);
            GameScreen.spawnEffect((short) 110, 0, posX, posY - 45, (byte) direction, this);
            dying = true;
            deathTime = 0L;
        }
        else if (source != null)
        {
            if (mode != 0)
            {
                super.onCollide(source);
                return;
            }

            short sourceType = source.typeId;
            Actor attacker;

            // With no attacker found, the mob stays in state 4 without knockback.
            if ((attacker = Actor.findUnit((int) sourceType, (byte) 0)) == null ||
                    this == null)
            {
                return;
            }

            int dx = 0;
            int dy = 0;

            if (attacker != null)
            {
                dx = (posX - attacker.posX) * 2;
                dy = (posY - attacker.posY) * 2;

                // Shrink the knockback vector until it is short enough
                for (; Actor.lengthOf(dx, dy) > 20; dy = dy * 2 / 3)
                {
                    dx = dx * 2 / 3;
                }
            }

            stateStart = GameState.time;
            state = 4;
            velX = 0;
            velY = 0;
            offsetX = dx;
            offsetY = dy;
            pushX = 0;
            pushY = 0;
            cooldown = 10;
            // Clearing dying keeps checkDespawn from resetting a merely knocked-back mob.
            dying = false;
        }
    }

    public final void enqueueTask(Action action, ObjectList path)
    {
        if (task != null)
        {
            // Any running task is executed before the new one is queued behind it.
            task.execute();
        }

        taskQueue.add(new UnitTask(this, path, action));
        hasPendingTask = true;
    }

    public void onTaskDone(Action action, ObjectList path)
    {
        finishTask();
    }

    public final void interact()
    {
        // Acts only when the mob is not in state 4 and the level is idle. It also requires that
        // the mob is not busy or that the player is in a different group.
        if (state != 4 && !GameState.level.isBusy() && (!isBusy() ||
                GameScreen.player.groupId != groupId))
        {
            GameScreen.player.stopAction();
        }
    }

    public final void interactWith(int value)
    {
        if (state != 4 && !GameState.level.isBusy() && (!isBusy() ||
                GameScreen.player.groupId != groupId))
        {
            GameScreen.player.applyAction(value);
        }
    }

    public final int getType()
    {
        return actionType;
    }

    static
    {
        Static.regClass(115);
        cinitclone();
    }

    public static void cinitclone()
    {
        new ObjectList((byte) 0);
        // clears sets this to null, so getTemplate fails until cinitclone runs again.
        templateCache = new ObjectTable();
    }

    public static void clears()
    {
        templateCache = null;
    }
}
