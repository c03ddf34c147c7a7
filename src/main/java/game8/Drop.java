/*
 * Models a map unit that moves each update, fetches and applies a shared template, and enters
 * state 4 after long idle spells, when fading, or when hit. Templates are looked up by id through
 * a static cache. On a miss the cache stores a placeholder and asks the network for the data, and
 * create returns a Creature or Monster only once that template is valid. Queued UnitAi actions are
 * taken one at a time by takeNextAction. onHit flushes the queue, pushes the unit away from the
 * attacker and restarts the state-4 clock that checkTimeout uses to reset or remove the unit.
 */
package game8;

public class Drop extends Actor {

    public int cooldown;
    /**
     * Counts updates with pauseTicks at or below zero outside state 4; passing 20 forces state 4
     * and starts over from zero.
     */
    private int idleTicks = 0;

    public boolean busy = false;

    public int templateId;
    public int health;
    public int level;

    public long lastTargetTime;

    public int spawnX;

    public boolean stopped = false;

    public int moveStep;

    public int idleCount;
    public int stepCount;

    /**
     * Game time when state 4 was last entered; checkTimeout measures idleLimit in whole seconds
     * from it.
     */
    private long stateTime;

    public long waitTime;

    public long lastMoveTime;

    public int size = 24;

    public ObjectList pathQueue = new ObjectList((byte) 0);
    public ObjectList targetQueue = new ObjectList((byte) 0);

    public int frameCounter;

    /**
     * Keyed by the decimal string of the template id.
     */
    public static ObjectMap templateCache;

    static {
        // Registers the class id and builds the template cache when the class first loads.
        game8.Static.regClass(0x73);
        initStatics();
    }


    public Drop() {
    }

    /**
     * Sets target and previous coordinates to the spawn point and places the unit on layer 1; posX
     * and posY are not set here.
     */
    public Drop(short sId, int sX, int sY) {
        id = sId;
        targetX = sX;
        targetY = sY;
        prevX = sX;
        prevY = sY;
        layer = 1;
    }

    /**
     * Returns null whenever the template is null or not valid, and getTemplate only queues a
     * request for an unseen id, so callers may need to retry; type 1 selects Creature and every
     * other type Monster.
     */
    public static game8.Drop create(short sId, int sX, int sY, short sTempId) {
        game8.MonsterDefinition mOD = getTemplate(sTempId);

        if (mOD != null && mOD.valid) {

            if (mOD.type == 1) {
                return new game8.Creature(sId, sX, sY, mOD);
            } else {
                return new game8.Monster(sId, sX, sY, mOD);
            }
        }


        return null;
    }

    /**
     * Only shapes 1 and 2 are drawn, each owning three cells that advance every third frame: shape
     * 2 at frame 7 gives 3*(2-1) + (7/3)%3 = 3 + 2 = 5. In layout 1 the sprite shifts 2 pixels
     * right, or 2 left when facing is 2.
     */
    public final void draw(game8.Painter graphics, int sYO) {
        if (!hidden && !game8.GameState.paused && (shape == 1 || shape == 2)) {

            byte bXO = 0;

            if (layout == 1) {
                bXO = 2;

                if (facing == 2) {
                    bXO = -2;
                }
            }

            game8.Draw.shopSprites.drawCell(
                    (3 * (shape - 1)) + ((game8.GameState.frame / 3) % 3),
                    posX + bXO, sYO + posY, 0, 3, graphics);

        }
    }

    public void update() {

        // hitCooldown counts down and stops at -1, the value reset sets.
        if (hitCooldown >= 0) {
            hitCooldown--;
        }

        // Stamps stateTime only on the transition, so a fading unit's timeout clock is not
        // restarted every frame.
        if (fading && state != 4) {
            state = 4;
            stateTime = game8.GameState.time;
        }

        if (currentAi == null) {
            takeNextAction();
        }


        // With pauseTicks at zero or below, 21 updates outside state 4 trigger state 4; idleTicks
        // is not cleared when pauseTicks rises again.
        if (pauseTicks <= 0) {
            if (state != 4) {
                idleTicks++;
            }

            if (idleTicks > 20) {
                state = 4;
                stateTime = game8.GameState.time;
                idleTicks = 0;
            }
        }


        posX += velX;
        posY += velY;

        // Leaving the map horizontally snaps the unit to the centre: with width 800, x 805 becomes
        // 400. Vertical position is not checked.
        if (posX < 0 || posX > game8.GameState.map.width) {
            posX = game8.GameState.map.width / 2;
        }


        // Checked every 20th frame; integer division means at least 6000 ms must pass since
        // lastSync, so an unsynced unit sends at most one request per 6 seconds.
        if (!synced && game8.GameState.frame % 20 == 0
                && (game8.GameState.time - lastSync) / 1000L > 5L) {

            lastSync = game8.GameState.time;

            game8.Network.get().sendSync(id);
        }


        // The assignment inside the condition below runs only when the first two checks pass, so
        // the template lookup, which may send a network request, is limited to every 20th frame
        // while unconfigured.
        game8.MonsterDefinition o;

        // apply the template once the server has delivered it
        if (!configured && game8.GameState.frame % 20 == 0
                && (o = getTemplate(templateId)).valid) {

            loadConfig(o);
        }

        updateFacing();
        updateFrames();

        applyVelocity(moveSpeed);
    }

    /**
     * Acts only in states 0 and 1. Within three unit sizes of the player the unit turns toward it,
     * with facing 2 when the player is to the right. In state 0, closer than 24, it targets a spot
     * 24 pixels away on its own side: posX 100 with the player at 110 gives targetX 76.
     */
    public final void moveTowardTarget() {
        int iD;

        if (state != 1 && state != 0) {
            return;
        }

        iD = game8.Actor.distance(posX, posY, game8.GameWorld.player.posX, game8.GameWorld.player.posY);

        if (iD < game8.GameState2.unitSize * 3) {
            if (posX < game8.GameWorld.player.posX) {
                facing = 2;
            } else {
                facing = 0;
            }
        }

        // step away when the player gets too close
        if (iD < 24 && state == 0) {
            if (posX < game8.GameWorld.player.posX) {
                targetX = posX - 24;
            } else {
                targetX = posX + 24;
            }
        }
    }

    /**
     * Takes the head of actionQueue as currentAi, copies its target, calls loadOrder, then removes
     * it. The action is dispatched through handleEvent only when busy is false, with its order
     * overwritten by pendingOrder as it stands after loadOrder. When busy, it stays current
     * without being handled.
     */
    public final void takeNextAction() {
        if (actionQueue.size() <= 0) {
            return;
        }

        currentAi = (game8.UnitAi) actionQueue.get(0);

        actionTarget = currentAi.target;

        game8.Drop.this.loadOrder();

        actionQueue.removeAt(0);

        lastMoveTime = game8.GameState.time;
        if (!busy) {
            currentAi.order = game8.Drop.this.pendingOrder;
            handleEvent(currentAi.order, currentAi.finish);
        }
    }

    public final void paint(game8.Painter g) {
        g.drawImage(game8.Actor.shadow, posX, posY, 3);
    }

    /**
     * On a miss it caches a new MonsterDefinition stamped with the current time and requests its
     * data. The entry is returned at once either way, so callers must check valid. Entries whose
     * loadedAt is 21 or more whole seconds old trigger another request on every call.
     */
    public static game8.MonsterDefinition getTemplate(int sId) {

        game8.MonsterDefinition mOD = (game8.MonsterDefinition) templateCache.get(String.valueOf(sId));

        if (mOD == null) {
            mOD = new game8.MonsterDefinition(sId);

            mOD.loadedAt = game8.GameState.time;

            templateCache.put(String.valueOf(sId), mOD);

            game8.Network.get().requestTemplate((byte) 1, (short) sId);
        }

        // re-request templates older than 20 seconds
        if ((game8.GameState.time - mOD.loadedAt) / 1000L > 20L) {

            game8.Network.get().requestTemplate((byte) 1, (short) sId);
        }

        return mOD;
    }

    /**
     * If the random side value's absolute value exceeds 1, the main speed drops by one. Direction
     * 0 moves along negative x, 1 negative y, 2 positive x and 3 positive y, with the random value
     * on the other axis.
     */
    public final void chooseDirection(int iSpeed) {
        int iOSpeed;

        iOSpeed = game8.MathUtil.randomRange(3);

        if (game8.MathUtil.abs(iOSpeed) > 1) {
            iSpeed--;
        }

        switch (direction) {
            case 0:
                velY = iOSpeed;
                velX = -iSpeed;
                break;

            case 1:
                velY = -iSpeed;
                velX = iOSpeed;
                break;

            case 2:
                velY = iOSpeed;
                velX = iSpeed;
                break;

            case 3:
                velY = iSpeed;
                velX = iOSpeed;
                break;
        }

        // With no horizontal motion, a randomChance(3) result of 0 halts the unit in state 0 with
        // waitTime cleared.
        if (velX == 0 && game8.MathUtil.randomChance(3) == 0) {
            waitTime = 0L;

            state = 0;

            velX = velY = 0;
        }

        // Direction collapses to 2 for rightward motion and 0 otherwise, so 1 and 3 never remain
        // after this call.
        if (velX > 0) {
            direction = 2;
        } else {
            direction = 0;
        }
    }

    /**
     * While a dialog yields steps, each step becomes currentFrame and nothing else runs. At -1 the
     * dialog is dropped and the next queued action is pulled. Only if none is running does the
     * unit go to state 0 and call onIdle, as it does at once when there is no dialog.
     */
    public final void followPath() {
        int iStep;

        if (dialog != null) {
            iStep = dialog.nextStep();

            if (iStep != -1) {
                currentFrame = iStep;
                return;
            }

            dialog = null;

            if (currentAi == null) {
                takeNextAction();
            }

            if (currentAi != null) {
                return;
            }
        }

        state = 0;

        onIdle();
    }

    /**
     * Kind 19 keeps its position while other kinds move to a random free spot near home. All
     * queues and the path are emptied, the target is reset only in layout 0, and cooldown,
     * pauseTicks and the counters return to their start values.
     */
    public final void reset() {
        if (kind != 19)
            randomizePosition();
        busy = false;

        actionTarget = null;

        locked = false;

        actionQueue.clear();

        waitQueue.clear();

        messageQueue.clear();

        clearPath();

        if (layout == 0) {
            resetTarget();
        }

        frameCounter = 0;
        hitCooldown = -1;

        mode = 0;

        cooldown = 10;

        idleTicks = 0;

        frameIndex = 0;
        state = 0;
        waitTime = 0L;

        fading = false;

        knockX = knockY = 0;

        pauseTicks = pauseDuration;

        idleCount = stepCount = 0;

    }

    /**
     * Each attempt offsets home by randomRange(48) on both axes and accepts unless tileAt gives 1
     * or -1. The 16th attempt always puts the unit exactly at home, so the loop ends.
     */
    public void randomizePosition() {
        boolean bPos;
        int iTC;
        int iAC = 0;

        // try random spots around home, fall back to home after 15 attempts
        do {
            posX = homeX + game8.MathUtil.randomRange(48);
            posY = homeY + game8.MathUtil.randomRange(48);

            iTC = game8.GameState.map.tileAt(posX, posY);

            bPos = iTC != 1 && iTC != -1;

            if (++iAC > 15) {
                bPos = true;

                posX = homeX;
                posY = homeY;
            }
        } while (!bPos);
    }

    /**
     * In state 4, every 10th frame: idleLimit -2 disables the check, and a positive limit resets a
     * fading unit once more than idleLimit whole seconds have passed since stateTime. Zero or any
     * other negative value marks the unit removable. The temporary caption is cleared on every
     * call in state 4.
     */
    public final void checkTimeout() {
        if (state == 4) {

            if (game8.GameState.frame % 10 == 0 && idleLimit != -2) {
                if (idleLimit > 0) {

                    if (fading && (game8.GameState.time - stateTime) / 1000L > idleLimit) {

                        reset();

                    }
                } else {

                    removable = true;

                }
            }
            if (tempCaption != null) {

                tempCaption = null;

            }
        }
    }

    /**
     * Only an action with both an order and a finish list spawns its hit, moves the unit to state
     * 2 at frame 0 and is dropped; otherwise currentAi stays set.
     */
    public void finishAction() {

        if (currentAi != null && currentAi.order != null && currentAi.finish != null) {
            game8.GameWorld.spawnSkillHit(currentAi.order, this, currentAi.finish);

            state = 2;

            frameIndex = 0;

            currentAi = null;
        }

    }

    public final void onHit(game8.Actor atk) {
        short sPID;
        game8.Actor o;

        // Every hit enters state 4 with a fresh stateTime and clears the target, whatever the
        // source.
        cooldown = 10;
        pauseTicks = 0;

        state = 4;
        stateTime = game8.GameState.time;

        resetTarget();

        // The running action and each queued one spawn their hit with pendingOrder rather than
        // their own order.
        if (currentAi != null && currentAi.finish != null && pendingOrder != null) {
            game8.GameWorld.spawnSkillHit(pendingOrder, this, currentAi.finish);
        }

        // flush all queued actions
        while (0 < actionQueue.size()) {

            // Each pass inspects the head and removes it, so the loop ends once the queue is
            // empty.
            currentAi = (game8.UnitAi) actionQueue.get(0);

            if (currentAi != null && currentAi.finish != null && pendingOrder != null) {
                game8.GameWorld.spawnSkillHit(pendingOrder, this, currentAi.finish);

            }

            actionQueue.remove(currentAi);
        }

        currentAi = null;

        // Kind 19 ignores the attacker: it fires two type-110 projectiles at 30 and 45 pixels
        // above itself and starts fading with idleStart zeroed.
        if (kind == 19) {
            game8.GameWorld.spawnProjectileSimple((short) 110, 0, posX, posY - 30, (byte) direction, this);
            game8.GameWorld.spawnProjectileSimple((short) 110, 0, posX, posY - 45, (byte) direction, this);
            fading = true;
            idleStart = 0;
        } else if (atk != null) {

            // Units with a non-zero layout use Actor's own hit handling.
            if (layout != 0) {
                super.onHit(atk);
                return;
            }

            sPID = atk.id;

            // The attacker is found again by id with kind 0, and knockback applies only if that
            // lookup succeeds.
            o = game8.Actor.find(sPID, (byte) 0);

            if (o != null && this != null) {
                int iX = 0;
                int iY = 0;

                // knock back away from the attacker, clamped to length 20
                if (o != null) {
                    // The offset is doubled, then cut to two thirds per pass until its magnitude
                    // is at most 20: an offset of (15, 0) becomes (30, 0), then (20, 0), where it
                    // stops.
                    iX = (posX - o.posX) << 1;
                    iY = (posY - o.posY) << 1;

                    while (game8.Actor.magnitude(iX, iY) > 20) {
                        iX = (iX << 1) / 3;
                        iY = (iY << 1) / 3;
                    }
                }

                // Velocity is zeroed so knockX and knockY alone move the unit. With fading
                // cleared, a positive idleLimit does not reset it through checkTimeout.
                stateTime = game8.GameState.time;

                state = 4;

                velX = 0;

                velY = 0;

                knockX = iX;

                knockY = iY;

                stepCount = 0;
                idleCount = 0;
                cooldown = 10;
                fading = false;
            }
        }

    }

    /**
     * Ignores both arguments and completes the current action at once.
     */
    public void handleEvent(game8.ActionSpec o, game8.ObjectList l) {
        finishAction();
    }

    /**
     * Cancels the running action, queues a new one and sets busy. While busy stays set,
     * takeNextAction does not pass actions to handleEvent; reset clears it.
     */
    public final void enqueueAction(game8.ActionSpec o, game8.ObjectList l) {
        if (currentAi != null) {
            currentAi.cancel();
        }

        actionQueue.add(new game8.UnitAi(this, l, o));

        busy = true;
    }


    /**
     * Acts only outside state 4 on an unlocked map, when the unit is not engaged or is in a
     * different group from the player.
     */
    public final void tryAttack() {
        if (state != 4 && !game8.GameState.map.isLocked()
                && (!isEngaged()
                        || game8.GameWorld.player.group != group)) {
            game8.GameWorld.player.stopAttack();
        }
    }

    /**
     * Same conditions as tryAttack, passing iI to the player's attackWith.
     */
    public final void tryAttackWith(int iI) {
        if (state != 4 && !game8.GameState.map.isLocked()
                && (!isEngaged()
                        || game8.GameWorld.player.group != group)) {
            game8.GameWorld.player.attackWith(iI);
        }
    }

    public final int getKind() {
        return kind;
    }

    /**
     * Replaces the template cache with an empty one, so every template is requested again.
     */
    public static void initStatics() {
        new game8.ObjectList((byte) 0);

        templateCache = new game8.ObjectMap();

    }

    /**
     * getTemplate dereferences the cache, so initStatics must run again before further lookups.
     */
    public static void clearStatics() {

        templateCache = null;
    }
}
